/*
 * Error that carries a numeric code and looks up its message when read, as an Android string
 * resource named after the code, falling back to a generic error string, or to an empty string
 * when no context is available.
 */
package com.ralnotra.sdk.connectors.cybersource;

import android.content.Context;

import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.R;

public class CSException extends AsyncException {

	int mErrorCode;

    public CSException(int errorCode) {
        mErrorCode = errorCode;
    }

    @Override
	public String getLocalizedMessage() {
		Context context = McDonalds.getContext();
        String errorMessage = "";
		if (context != null) {
			// The sign is dropped, so codes -5 and 5 both look up the resource
			// cybersource_error_5.
			String resourceName = "cybersource_error_" + Math.abs(mErrorCode);
			int resId = context.getResources().getIdentifier(resourceName, "string", context.getPackageName());
			if (resId > 0) {
				errorMessage = context.getString(resId);
			} else {
				errorMessage = context.getString(R.string.error_generic);
			}
		}

		return errorMessage;
	}
}
