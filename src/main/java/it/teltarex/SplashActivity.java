/*
 * Launch screen that decides where the app starts. It first captures a target URL from the
 * launching intent, then creates a fresh session id. If an instance id is already stored it
 * fetches app info directly; otherwise it first registers a new instance id with the server. A
 * successful app-info response is cached and opens MainActivity with the captured URL, and a
 * maintenance code leads to a maintenance page. A network failure falls back to cached app info,
 * and any other failure shows an error dialog.
 */
package it.teltarex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import it.teltarex.common.manager.ASLAPIManager;
import it.teltarex.common.manager.ASLLocalDataManager;
import it.teltarex.common.model.api.app_info.AppInfo;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class SplashActivity extends Activity {
    private static final String TAG = "_SplashActivity";

    /**
     * Target URL handed to MainActivity; it stays empty when neither the intent extras nor a
     * matching deep link supply one.
     */
    private String mUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        setParameter();

        initData();

        // FCM topic "/topics/all" を購読
        FirebaseMessaging.getInstance().subscribeToTopic("/topics/all");
    }

    private void setParameter() {
        Intent intent = getIntent();

        Bundle extras = intent.getExtras();
        // An explicit "url" extra takes precedence, and the deep link is then not checked.
        if (((extras != null) && extras.getString("url") != null)) {
            mUrl = extras.getString("url");
            return;
        }

        Uri data = intent.getData();
        // The link is used only when its scheme equals the custom_url_scheme resource and its url
        // query parameter is non-empty; for example, <scheme>://any?url=X sets mUrl to X.
        if ((data != null) && data.getScheme() != null && data.getScheme().equals(getString(R.string.custom_url_scheme))) {
            if ((data.getQueryParameter("url") != null && data.getQueryParameter("url").length() > 0)) {
                mUrl = data.getQueryParameter("url");
            }

        }

    }

    private void initData() {
        // A new session id is generated and stored on every launch, while the instance id below
        // persists across launches.
        ASLLocalDataManager.saveAppSession(renewAppSession());

        if (ASLLocalDataManager.readInstanceUid().length() > 0) {
            getAppInfo();
        } else {
            registerInstance(createInstanceUid());
        }
    }

    private String renewAppSession() {
        String appSession;
        UUID uuid = UUID.randomUUID(); //ランダムでUUIDを作成
        // randomUUID().toString() gives 36 characters, so 123e4567-e89b-12d3-a456-426614174000
        // becomes 123E4567-E89B-12D3-A456-426614174000.
        appSession = uuid.toString().toUpperCase();
        Log.d(TAG, "appSession = " + appSession);
        return appSession;
    }

    private String createInstanceUid() {
        String instanceUid;
        UUID uuid = UUID.randomUUID(); //ランダムでUUIDを作成
        instanceUid = uuid.toString().toUpperCase();
        Log.d(TAG, "new:instanceUid = " + instanceUid);
        return instanceUid;
    }

    void registerInstance(final String instanceUid) {
        URL url;
        try {
            // Builds <API_URL>/instances/<uid>, and the same uid is also sent as the instance_uid
            // form field.
            url = new URL(getString(R.string.ASLInfo_API_URL) + "/" + String.format("instances/%s", instanceUid));
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return;
        }

        RequestBody formBody = new FormBody.Builder()
                .add("instance_uid", instanceUid)
                .add("idfa", "")
                .add("idfv", "")
                .build();
        Request request = ASLAPIManager.makePutRequest(url, formBody, getResources());
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(request);
        call.enqueue(new MainThreadCallback() {
            @Override
            public void onSuccess(@NonNull String result) {
                Log.d(TAG, "[API] PUT /instances success");
                // The uid is saved only after the server accepts it, so a failed registration
                // leaves nothing stored and the next launch registers a freshly generated uid.
                ASLLocalDataManager.saveInstanceUid(instanceUid);
                getAppInfo();
            }

            @Override
            public void onError(@NonNull Exception e) {
                Log.d(TAG, "[API] PUT /instances error");
                Log.d(TAG, String.valueOf(e.getMessage()));
                // On registration failure no app info is requested, and the user stays on the
                // splash screen behind the dialog.
                showAlert("通信エラーが発生しました。ネットワーク状況を確認して下さい。");
            }
        });
    }

    private void getAppInfo() {
        URL url;
        try {
            url = new URL(getString(R.string.ASLInfo_API_URL) + "/app_info");
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return;
        }

        Request request = ASLAPIManager.makeGetRequest(url, getResources());
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(request);
        call.enqueue(new MainThreadCallback() {
            @Override
            public void onSuccess(@NonNull String result) {
                Log.d(TAG, "[API] GET /app_info success");
                Log.d(TAG, result);
                Gson gson = new Gson();
                AppInfo appInfo;
                try {
                    // Gson errors on malformed JSON are caught here, so a bad body shows the same
                    // failure dialog instead of crashing.
                    appInfo = gson.fromJson(result, AppInfo.class);
                } catch (Exception e) {
                    Log.d(TAG, String.valueOf(e.getMessage()));
                    e.printStackTrace();
                    showAlert("アプリ情報の取得に失敗しました。ネットワーク状況を確認して下さい。");
                    return;
                }

                // Teltarex Error
                if (appInfo.getCode() == null) {
                    // A response without a code counts as success; the raw JSON string is cached
                    // so the offline path in onError can start the app on a later launch.
                    ASLLocalDataManager.saveAppInfo(result);
                    startMainScreen();
                } else {
                    // The maintenance response itself is not cached; maintenance reads the app
                    // info saved by an earlier successful launch to find its page URL.
                    if (appInfo.getCode().equals("app_maintenance")) {
                        maintenance();
                    } else {
                        showAlert("アプリ情報の取得に失敗しました。ネットワーク状況を確認して下さい。");
                    }
                }
            }

            @Override
            public void onError(@NonNull Exception e) {
                Log.d(TAG, "[API] GET /app_info failure");
                Log.d(TAG, String.valueOf(e.getMessage()));
                // offline
                if (ASLLocalDataManager.readAppInfo() != null) {
                    // With app info cached from a previous run, the app still opens when offline.
                    startMainScreen();
                } else {
                    showAlert("通信エラーが発生しました。ネットワーク状況を確認して下さい。");
                }
            }
        });

    }

    private void startMainScreen() {
        Intent intent = new Intent(getApplication(), MainActivity.class);
        intent.putExtra("url",mUrl);
        startActivity(intent);
        // Finishing the splash keeps it off the back stack, so pressing Back in MainActivity does
        // not return here.
        finish();
    }

    private void maintenance() {
        AppInfo appInfo = ASLLocalDataManager.readAppInfo();
        // Each level is null-checked because the cached info may be absent or may lack pages;
        // without a maintenance URL, MaintenanceActivity is shown instead.
        if (appInfo != null && appInfo.getPages() != null && appInfo.getPages().getMaintenanceUrl() != null) {
            showWebView(appInfo.getPages().getMaintenanceUrl());
        } else {
            showMaintenanceView();
        }
        finish();
    }

    private void showMaintenanceView() {
        Intent intent = new Intent(getApplication(), MaintenanceActivity.class);
        startActivity(intent);
        finish();
    }

    private void showWebView(String url) {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("title","");
        intent.putExtra("url", url);
        intent.putExtra("articleKey", "");
        intent.putExtra("productId", "");
        // Unlike the in-app message path, this web view hides the back, share and bookmark buttons
        // and shows the logo.
        intent.putExtra("backButtonVisibility", false);
        intent.putExtra("shareButtonVisibility", false);
        intent.putExtra("bookmarkButtonVisibility", false);
        intent.putExtra("logoImageVisibility", true);
        startActivity(intent);
    }

    private void showAlert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        builder.setTitle("エラー");
        builder.setMessage(message);
        // The OK handler is empty, so tapping it only dismisses the dialog, with no retry and no
        // navigation.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create();
        builder.show();
    }
}
