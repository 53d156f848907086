/*
 * Keeps string values in one private preferences file, ASLLocalData, with a save and read pair for
 * each key. App info is stored as raw JSON and parsed with Gson on every readAppInfo call, so
 * callers always get a new object. Every access goes through BaseApplication.getInstance(), so
 * these methods only work once that returns the application.
 */
package it.teltarex.common.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;

import it.teltarex.BaseApplication;
import it.teltarex.common.model.api.app_info.AppInfo;

/**
 * Values kept in the app's SharedPreferences. The string readers return "" when nothing is
 * stored.
 */
public class ASLLocalDataManager {
    private static final String TAG = "_ASLLocalDataManager";

    private static final String PREFERENCES_NAME = "ASLLocalData";
    private static final String KEY_APP_SESSION = "app_session";
    private static final String KEY_INSTANCE_UID = "instance_uid";
    private static final String KEY_APP_INFO = "app_info";
    private static final String KEY_PUSH_TOKEN = "push_token";

    private static SharedPreferences getPreferences() {
        return BaseApplication.getInstance().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private static void saveString(String key, String value) {
        // apply() updates the in-memory preferences at once and writes to disk later, so a read
        // straight after a save sees the new value.
        getPreferences().edit().putString(key, value).apply();
    }

    private static String readString(String key) {
        // Saving null removes the key through putString, so a later read returns "".
        return getPreferences().getString(key, "");
    }

    public static void saveAppSession(String appSession) {
        saveString(KEY_APP_SESSION, appSession);
    }

    public static String readAppSession() {
        return readString(KEY_APP_SESSION);
    }

    public static void saveInstanceUid(String instanceUid) {
        saveString(KEY_INSTANCE_UID, instanceUid);
    }

    public static String readInstanceUid() {
        return readString(KEY_INSTANCE_UID);
    }

    public static void saveAppInfo(String json) {
        saveString(KEY_APP_INFO, json);
    }

    /**
     * Null when no app info is stored or the stored JSON does not parse.
     */
    public static AppInfo readAppInfo() {
        String json = readString(KEY_APP_INFO);
        // Never saved, or saved as null, reads as "", which means no app info.
        if (json.length() == 0) {
            return null;
        }
        try {
            // A new Gson with default settings, so the Expose annotations on the models have no
            // effect here.
            return new Gson().fromJson(json, AppInfo.class);
        } catch (Exception e) {
            Log.d(TAG, "readAppInfo: " + e);
            return null;
        }
    }

    public static void savePushToken(String pushToken) {
        saveString(KEY_PUSH_TOKEN, pushToken);
    }

    public static String readPushToken() {
        return readString(KEY_PUSH_TOKEN);
    }
}
