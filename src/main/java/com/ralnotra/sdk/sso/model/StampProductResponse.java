package com.ralnotra.sdk.sso.model;

import java.util.ArrayList;

/**
 * The products that a stamp card can be exchanged for.
 */
public class StampProductResponse extends CustomerDataResponse<ArrayList<StampProduct>> {
}
