/*
 * When a Firebase in-app message is dismissed, reads the message's custom data and, if it carries
 * a "url" entry, opens that address in WebActivity with the back, share, bookmark and close
 * buttons shown and the logo hidden.
 */
package it.teltarex;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.inappmessaging.FirebaseInAppMessagingDismissListener;
import com.google.firebase.inappmessaging.model.InAppMessage;

import java.util.Map;

public class ASLFirebaseInAppMessagingDismissListener implements FirebaseInAppMessagingDismissListener {

    private static final String TAG = "_ASLFirebaseInAppMessagingDismissListener";

    @Override
    public void messageDismissed(InAppMessage inAppMessage) {
        Map<String, String> data = inAppMessage.getData();
        // Map keys are unique, so at most one web view opens per dismissal, and a message without
        // a "url" key opens nothing.
        for (String key : data.keySet()) {
            if (key.equals("url")) {
                String url = data.get(key);
                showWebView(url);
            }
        }
    }

    private void showWebView(String url) {
        Context context = BaseApplication.getInstance();
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("title","");
        intent.putExtra("url", url);
        intent.putExtra("articleKey", "");
        intent.putExtra("productId", "");
        intent.putExtra("backButtonVisibility", true);
        intent.putExtra("shareButtonVisibility", true);
        intent.putExtra("bookmarkButtonVisibility", true);
        intent.putExtra("logoImageVisibility", false);
        intent.putExtra("closeButtnVisibility", true);
        // The application context is not an activity, so Android requires FLAG_ACTIVITY_NEW_TASK
        // to start an activity from it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
