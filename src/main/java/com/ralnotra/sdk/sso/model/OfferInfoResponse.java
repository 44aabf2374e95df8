package com.ralnotra.sdk.sso.model;

import java.util.List;

/**
 * The member's deals at the loyalty backend.
 */
public class OfferInfoResponse extends CustomerDataResponse<List<OfferInfo>> {
}
