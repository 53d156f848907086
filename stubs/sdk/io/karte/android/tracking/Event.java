// Stand-in for the KARTE SDK: io.karte.android.tracking.Event, an event name with its values,
// as Tracker.track(Event) takes it and TrackingService keeps it.
package io.karte.android.tracking;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public class Event {
    private final String mEventName;
    private final JSONObject mValues;

    public Event(@NonNull String eventName, JSONObject values) {
        mEventName = eventName;
        mValues = values != null ? values : new JSONObject();
    }

    @NonNull
    public String getEventName() {
        return mEventName;
    }

    @NonNull
    public JSONObject getValues() {
        return mValues;
    }

    @NonNull
    @Override
    public String toString() {
        return mEventName + " " + mValues;
    }
}
