/*
 * Gives out GET and PUT requests that share one set of headers built by makeRequestBuilder. The
 * headers describe the device, OS, app and locale, and include the instance UID and session read
 * from ASLLocalDataManager. Every value, the timestamp included, is read again on each call, so a
 * request reflects the stored state at the moment it is built.
 */
package it.teltarex.common.manager;

import android.content.res.Resources;
import android.os.Build;
import android.util.Log;

import androidx.core.os.ConfigurationCompat;

import it.teltarex.BuildConfig;
import it.teltarex.common.consts.ASLAPIConst;

import java.net.URL;
import java.util.Locale;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Builds the REST API requests with the common headers. No signature header is sent.
 */
public class ASLAPIManager {
    private static final String TAG = "_ASLAPIManager";

    public static Request makeGetRequest(URL url, Resources resources) {
        Log.d(TAG, "GET " + url);
        // get() sets the GET method with no body.
        return makeRequestBuilder(url, resources).get().build();
    }

    /**
     * OkHttp replaces the Content-Type header with the body's own type (a form body sends
     * application/x-www-form-urlencoded).
     */
    public static Request makePutRequest(URL url, RequestBody body, Resources resources) {
        // The body's type replaces the common Content-Type header; the other headers stay as
        // built.
        Log.d(TAG, "PUT " + url);
        return makeRequestBuilder(url, resources).put(body).build();
    }

    private static Request.Builder makeRequestBuilder(URL url, Resources resources) {
        // header() replaces any earlier value with the same name, so each header appears once.
        // Build values pass through String.valueOf, so a null becomes the text "null"; OkHttp
        // throws on a null header value. Stored IDs are "" when never saved. The timestamp is
        // whole seconds, because integer division drops the milliseconds: 1,234,567 ms becomes
        // 1234.
        return new Request.Builder()
                .url(url)
                .header(ASLAPIConst.kASLAPI_HTTPHeader_Accept, ASLAPIConst.kASLAPI_Value_HTTPHeader_Accept)
                .header(ASLAPIConst.kASLAPI_HTTPHeader_AcceptEncoding, ASLAPIConst.kASLAPI_Value_HTTPHeader_AcceptEncoding)
                .header(ASLAPIConst.kASLAPI_HTTPHeader_ContentType, ASLAPIConst.kASLAPI_Value_HTTPHeader_ContentType)
                .header(ASLAPIConst.kASLAPI_HTTPHeader_DeviceType, ASLAPIConst.kASLAPI_Value_HTTPHeader_DeviceType)
                .header(ASLAPIConst.kASLAPI_HTTPHeader_Machine_Type, String.valueOf(Build.MODEL))
                .header(ASLAPIConst.kASLAPI_HTTPHeader_DeviceName, String.valueOf(Build.DEVICE))
                .header(ASLAPIConst.kASLAPI_HTTPHeader_OSVersion, String.valueOf(Build.VERSION.RELEASE))
                .header(ASLAPIConst.kASLAPI_HTTPHeader_InstanceUID, ASLLocalDataManager.readInstanceUid())
                .header(ASLAPIConst.kASLAPI_HTTPHeader_AppSession, ASLLocalDataManager.readAppSession())
                .header(ASLAPIConst.kASLAPI_HTTPHeader_Timestamp, String.valueOf(System.currentTimeMillis() / 1000))
                .header(ASLAPIConst.kASLAPI_HTTPHeader_AppID, BuildConfig.APPLICATION_ID)
                .header(ASLAPIConst.kASLAPI_HTTPHeader_AppVersion, BuildConfig.VERSION_NAME)
                .header(ASLAPIConst.kASLAPI_HTTPHeader_SDKVersion, BuildConfig.TELTAREX_VERSION)
                .header(ASLAPIConst.kASLAPI_HTTPHeader_Locale, getLocaleString(resources));
    }

    private static String getLocaleString(Resources resources) {
        // The first locale in the configuration's list; get(0) gives null when that list is empty.
        Locale locale = ConfigurationCompat.getLocales(resources.getConfiguration()).get(0);
        if (locale == null) {
            locale = Locale.getDefault();
        }
        // BCP 47 form, for example "it-IT" for Italian in Italy.
        return locale.toLanguageTag();
    }
}
