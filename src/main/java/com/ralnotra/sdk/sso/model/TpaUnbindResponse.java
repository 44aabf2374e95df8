package com.ralnotra.sdk.sso.model;

/**
 * The loyalty backend's answer to unbinding a third-party account or cancelling the account (its status).
 */
public class TpaUnbindResponse extends CustomerDataResponse<Object> {
}
