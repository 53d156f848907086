// Stand-in for the KARTE SDK: io.karte.android.tracking.TrackerDelegate, set through
// Tracker.setDelegate; told of each event that TrackingService keeps.
package io.karte.android.tracking;

import androidx.annotation.NonNull;

public interface TrackerDelegate {
    void onTrack(@NonNull Event event);
}
