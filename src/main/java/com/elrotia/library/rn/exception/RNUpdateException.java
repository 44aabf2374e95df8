/*
 * Unchecked exception for update failures whose detail text joins the message and this exception's
 * own stack trace with a newline.
 */
package com.elrotia.library.rn.exception;

import com.elrotia.library.utils.ExtendUtil;

public class RNUpdateException extends RuntimeException {

    public RNUpdateException(String message) {
        super(message);
    }
    public String getDetailMessage() {
        return new StringBuilder(getMessage())
                .append("\n")
                .append(ExtendUtil.getStackTrace(this))
                .toString();
    }
}
