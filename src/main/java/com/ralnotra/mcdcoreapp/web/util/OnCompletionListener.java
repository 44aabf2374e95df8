/*
 * Receives bridge calls as a request type and a handler, with or without the page's argument.
 */
package com.ralnotra.mcdcoreapp.web.util;

public interface OnCompletionListener {
    void complete(Status.requestMethod requestType, CompletionHandler handler);
    void complete(Status.requestMethod requestType, Object data, CompletionHandler handler);
}
