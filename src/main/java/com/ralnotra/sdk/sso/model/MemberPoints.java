package com.ralnotra.sdk.sso.model;

/**
 * The points that an order earns, as the loyalty backend reckons them.
 */
public class MemberPoints extends CustomerDataResponse<MemberPointData> {
}
