package com.ralnotra.sdk.sso.model;

/**
 * The loyalty backend's answer to a push message's status update (its status and message).
 */
public class JpushInfoResponse extends CustomerDataResponse<Object> {
}
