package com.elrotia.library.track;

/**
 * Marks the tracking helpers (app.track.TrackBase and the trackers built on it).
 */
public interface IBase {
}
