// Stand-in for Firebase In-App Messaging: FirebaseInAppMessaging.getInstance(), addDismissListener
// and removeDismissListener (MainActivity). It also does the host's part: dismiss(message) tells
// every registered listener, in the order added, that the message was dismissed.
package com.google.firebase.inappmessaging;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.inappmessaging.model.InAppMessage;

import java.util.ArrayList;
import java.util.List;

public class FirebaseInAppMessaging {
    private static final String TAG = "_FirebaseInAppMessaging";

    private static FirebaseInAppMessaging sInstance;

    private final List<FirebaseInAppMessagingDismissListener> mDismissListeners = new ArrayList<>();

    private FirebaseInAppMessaging() {
    }

    @NonNull
    public static synchronized FirebaseInAppMessaging getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseInAppMessaging();
        }
        return sInstance;
    }

    public synchronized void addDismissListener(@NonNull FirebaseInAppMessagingDismissListener listener) {
        mDismissListeners.add(listener);
    }

    public synchronized void removeDismissListener(@NonNull FirebaseInAppMessagingDismissListener listener) {
        mDismissListeners.remove(listener);
    }

    /** The host's part: the message is dismissed and each registered listener hears it. */
    public void dismiss(@NonNull InAppMessage inAppMessage) {
        List<FirebaseInAppMessagingDismissListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<>(mDismissListeners);
        }
        Log.d(TAG, "dismiss " + inAppMessage.getData() + " to " + listeners.size() + " listener(s)");
        for (FirebaseInAppMessagingDismissListener listener : listeners) {
            listener.messageDismissed(inAppMessage);
        }
    }
}
