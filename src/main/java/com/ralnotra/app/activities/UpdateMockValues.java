/*
 * Callback through which a spoof-location map reports a newly picked latitude and longitude.
 */
package com.ralnotra.app.activities;

public interface UpdateMockValues {

	void onMockUpdated(double lat, double lng);
}
