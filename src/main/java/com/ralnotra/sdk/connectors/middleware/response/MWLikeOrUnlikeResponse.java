/*
 * Envelope of the like answer; callers check getError before reading getLikes.
 */
package com.ralnotra.sdk.connectors.middleware.response;

import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.connectors.middleware.MWException;

import java.util.List;

/**
 * The middleware's answer to liking or unliking products: their likes now.
 */
public class MWLikeOrUnlikeResponse {

    private int resultCode;
    private String message;
    private List<MWLikeOrUnlike> data;

    public AsyncException getError() {
        // Only code 1 means success; any other code becomes an MWException carrying the message.
        return resultCode == 1 ? null : MWException.fromResult(resultCode, message);
    }

    public List<MWLikeOrUnlike> getLikes() {
        return data;
    }
}
