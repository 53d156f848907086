/*
 * Decides whether a URL leaves the app, using the stored ex_link settings, and opens it.
 * openExternalBrowserIfNeeded looks for any matching item and then picks an opener from
 * webbrowser_android. The external type opens straight through showExternalWebView, or first
 * through showAlert when dialog_enabled is set. The custom tabs type goes to showCustomTabs. The
 * three openers are public and can also be called on their own.
 */
package it.teltarex.common.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.browser.customtabs.CustomTabsIntent;

import it.teltarex.R;
import it.teltarex.common.consts.ASLAPIConst;
import it.teltarex.common.model.api.app_info.AppInfo;
import it.teltarex.common.model.api.app_info.ExLink;
import it.teltarex.common.model.api.app_info.ExLinkItem;
import it.teltarex.util.ASLWebUtil;

public class ASLExternalBrowserLinkManager {
    private static final String TAG = "_ASLExternalBrowserLinkManager";

    /**
     * Opens the url outside the app when an ex_link item matches it, as ex_link.webbrowser_android
     * says, and returns true. "internal", no ex_link or no match returns false.
     */
    public static boolean openExternalBrowserIfNeeded(Context context, String url) {
        AppInfo appInfo = ASLLocalDataManager.readAppInfo();
        if (appInfo == null || appInfo.getExLink() == null || appInfo.getExLink().getItems() == null) {
            return false;
        }
        ExLink exLink = appInfo.getExLink();

        boolean matched = false;
        // The first matching item is enough; the rest are not checked.
        for (ExLinkItem item : exLink.getItems()) {
            if (ASLWebUtil.isMatchedURL(item, url)) {
                matched = true;
                break;
            }
        }
        // webbrowser_android is read only after a match.
        if (!matched) {
            return false;
        }
        Log.d(TAG, "openExternalBrowserIfNeeded " + exLink.getWebBrowser() + " " + url);

        // The constant is on the left, so a null webbrowser_android compares false instead of
        // throwing, and the method returns false.
        if (ASLAPIConst.kASLAPI_JSON_Common_WebBrowserType_External.equals(exLink.getWebBrowser())) {
            // dialog_enabled applies only to the external type; custom tabs always open without
            // asking.
            if (exLink.getDialogEnabled()) {
                showAlert(context, url);
            } else {
                showExternalWebView(context, url);
            }
            // Returns true as soon as the dialog is shown, before the user chooses open or cancel.
            return true;
        }
        if (ASLAPIConst.kASLAPI_JSON_Common_WebBrowserType_ChromeCustomTabs.equals(exLink.getWebBrowser())) {
            showCustomTabs(context, url);
            return true;
        }
        return false;
    }

    public static void showExternalWebView(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // If no app can handle the URI, startActivity throws ActivityNotFoundException, which
        // reaches the caller.
        context.startActivity(intent);
    }

    public static void showCustomTabs(Context context, String url) {
        // A default CustomTabsIntent with no toolbar or other settings.
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
        if (!(context instanceof Activity)) {
            customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        customTabsIntent.launchUrl(context, Uri.parse(url));
    }

    // Asks before leaving the app; the positive button opens the external browser.
    public static void showAlert(final Context context, final String url) {
        // Showing the dialog needs an Activity context, because only an Activity supplies a window
        // for it.
        AlertDialog.Builder alert = new AlertDialog.Builder(context, R.style.AlertDialogStyle);
        alert.setMessage(R.string.View_ExLink_Alert_Message);
        alert.setPositiveButton(R.string.View_ExLink_Alert_Open, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showExternalWebView(context, url);
            }
        });
        // A null listener means cancel just dismisses the dialog.
        alert.setNegativeButton(R.string.View_ExLink_Alert_Cancel, null);
        alert.show();
    }
}
