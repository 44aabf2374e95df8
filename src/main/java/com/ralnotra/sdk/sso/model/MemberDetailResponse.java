package com.ralnotra.sdk.sso.model;

/**
 * The loyalty backend's details of a member.
 */
public class MemberDetailResponse extends CustomerDataResponse<MemberDetail> {
}
