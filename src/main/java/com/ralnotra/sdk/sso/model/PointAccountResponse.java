package com.ralnotra.sdk.sso.model;

import java.util.ArrayList;

/**
 * The member's point accounts, one per kind of points.
 */
public class PointAccountResponse extends CustomerDataResponse<ArrayList<PointAccount>> {
}
