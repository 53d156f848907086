// Stand-in for the KARTE SDK: io.karte.android.tracking.TrackCompletion, the completion handler
// that Tracker passes on to TrackingService.
package io.karte.android.tracking;

public interface TrackCompletion {
    void onComplete(boolean isSuccessful);
}
