/*
 * Fixes the payload type of CustomerDataResponse to a list of OfferCountData entries, so Gson can
 * parse per-type offer counts.
 */
package com.ralnotra.sdk.sso.model;

import java.util.ArrayList;

public class OfferCountResponse extends CustomerDataResponse<ArrayList<OfferCountData>> {
}
