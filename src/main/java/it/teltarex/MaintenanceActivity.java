package it.teltarex;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

/**
 * Shown by SplashActivity when the API answers app_maintenance and no maintenance page URL is
 * stored. It only shows a message.
 */
public class MaintenanceActivity extends Activity {
    private static final String TAG = "_MaintenanceActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        setContentView(R.layout.activity_maintenance);
    }
}
