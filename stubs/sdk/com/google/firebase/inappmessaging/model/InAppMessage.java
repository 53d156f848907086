// Stand-in for Firebase In-App Messaging: model.InAppMessage, a shown message with its custom data
// (ASLFirebaseInAppMessagingDismissListener reads getData()).
package com.google.firebase.inappmessaging.model;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class InAppMessage {
    private final Map<String, String> mData;

    public InAppMessage(Map<String, String> data) {
        Map<String, String> copy = new HashMap<>();
        if (data != null) copy.putAll(data);
        mData = Collections.unmodifiableMap(copy);
    }

    @NonNull
    public Map<String, String> getData() {
        return mData;
    }
}
