package com.ralnotra.sdk.sso.model;

/**
 * The loyalty backend's answer to signing the device out (its status).
 */
public class LogoutUser extends CustomerDataResponse<Object> {
}
