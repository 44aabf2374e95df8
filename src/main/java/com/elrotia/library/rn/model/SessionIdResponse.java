/*
 * Holds one session id, given at construction.
 */
package com.elrotia.library.rn.model;

public class SessionIdResponse {
    public String sessionId;

    public SessionIdResponse(String id){
        sessionId = id;
    }
}
