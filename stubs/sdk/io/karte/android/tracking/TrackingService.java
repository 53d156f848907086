// Stand-in for the KARTE SDK: io.karte.android.tracking.TrackingService, the static members that
// the Tracker in src/main calls. Events are kept in the order sent and logged; nothing is kept
// before KarteApp.setup, and each completion is answered (true when kept, false before setup).
package io.karte.android.tracking;

import android.util.Log;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import io.karte.android.KarteApp;

/**
 * The SDK queues events and sends them to its server, answering the completion after the attempt.
 * This stub does neither. Once KarteApp.setup has made a visitor id, it keeps each event in an
 * in-memory list and tells the delegate. Before that, it drops the event. Either way, it calls the
 * completion at once on the calling thread, with whether the event was kept. An event_uuid is only
 * logged.
 */
public final class TrackingService {
    private static final String TAG = "_TrackingService";

    private static final List<Event> sSentEvents = new ArrayList<>();
    private static TrackerDelegate sDelegate;

    private TrackingService() {
    }

    public static void track(@NonNull Event event, String eventUuid, TrackCompletion completion) {
        Log.d(TAG, "track event_uuid = " + eventUuid);
        send(event, completion);
    }

    public static void track(@NonNull String eventName, Map<String, ?> values, TrackCompletion completion) {
        send(new Event(eventName, toJson(values)), completion);
    }

    public static void track(@NonNull String eventName, JSONObject values, TrackCompletion completion) {
        send(new Event(eventName, copy(values)), completion);
    }

    public static void identify(Map<String, ?> properties, TrackCompletion completion) {
        send(new Event("identify", toJson(properties)), completion);
    }

    public static void identify(JSONObject properties, TrackCompletion completion) {
        send(new Event("identify", copy(properties)), completion);
    }

    public static void identify(@NonNull String id, Map<String, ?> properties, TrackCompletion completion) {
        send(new Event("identify", put(toJson(properties), "user_id", id)), completion);
    }

    public static void identify(@NonNull String id, JSONObject properties, TrackCompletion completion) {
        send(new Event("identify", put(copy(properties), "user_id", id)), completion);
    }

    public static void attribute(Map<String, ?> attribution, TrackCompletion completion) {
        send(new Event("attribute", toJson(attribution)), completion);
    }

    public static void attribute(JSONObject attribution, TrackCompletion completion) {
        send(new Event("attribute", copy(attribution)), completion);
    }

    public static void view(@NonNull String name, String title, Map<String, ?> properties, TrackCompletion completion) {
        send(new Event("view", put(put(toJson(properties), "view_name", name), "title", title)), completion);
    }

    public static void view(@NonNull String name, String title, JSONObject properties, TrackCompletion completion) {
        send(new Event("view", put(put(copy(properties), "view_name", name), "title", title)), completion);
    }

    public static synchronized void setDelegate(TrackerDelegate delegate) {
        sDelegate = delegate;
    }

    /** The events kept so far, oldest first. */
    @NonNull
    public static synchronized List<Event> sentEvents() {
        return Collections.unmodifiableList(new ArrayList<>(sSentEvents));
    }

    private static void send(Event event, TrackCompletion completion) {
        boolean sent;
        TrackerDelegate delegate;
        synchronized (TrackingService.class) {
            sent = KarteApp.getVisitorId() != null;
            if (sent) {
                sSentEvents.add(event);
            }
            delegate = sDelegate;
        }
        if (sent) {
            Log.d(TAG, "sent " + event);
            if (delegate != null) delegate.onTrack(event);
        } else {
            Log.w(TAG, "not set up, dropped " + event.getEventName());
        }
        if (completion != null) completion.onComplete(sent);
    }

    private static JSONObject toJson(Map<String, ?> values) {
        return values == null ? new JSONObject() : new JSONObject(values);
    }

    private static JSONObject copy(JSONObject values) {
        JSONObject json = new JSONObject();
        if (values == null) return json;
        for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
            String key = keys.next();
            put(json, key, values.opt(key));
        }
        return json;
    }

    private static JSONObject put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            Log.w(TAG, "value dropped: " + key, e);
        }
        return json;
    }
}
