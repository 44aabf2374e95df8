package com.ralnotra.sdk.sso.model;

/**
 * The loyalty backend's basic data of a member.
 */
public class MemberBasicResponse extends CustomerDataResponse<MemberBasic> {
}
