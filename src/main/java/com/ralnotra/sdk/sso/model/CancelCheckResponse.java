package com.ralnotra.sdk.sso.model;

/**
 * The loyalty backend's answer whether the account can be cancelled.
 */
public class CancelCheckResponse extends CustomerDataResponse<CancelCheckResult> {
}
