package com.evravan.jewelflowpro.feature_other;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.evravan.jewelflowpro.GlobalApplication;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_push_notification.PushAlertActivity;
import com.evravan.jewelflowpro.feature_splash.SplashActivity;
import com.evravan.jewelflowpro.utils.SingletonClass;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens a link jewelflowpro://<push mode>?<extras>, e.g. jewelflowpro://myc?catalogueId=12&cat_name=Bridal,
 * the way a push of that mode opens. While the app has not started (no settings loaded) the link
 * is kept for the in-app alert and the app starts from SplashActivity.
 */
public class DeepLinkActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri link = getIntent().getData();
        boolean started = GlobalApplication.isAppRunning && !SingletonClass.getinstance().settings.isEmpty();
        if (link != null && link.getHost() != null) {
            Map<String, String> extras = new HashMap<>();
            for (String key : link.getQueryParameterNames()) {
                extras.put(key, link.getQueryParameter(key));
            }
            JSONObject data = new JSONObject(extras);
            if (!started || !PushAlertActivity.open(this, link.getHost(), data)) {
                PushAlertActivity.save(this, link.getHost(), getString(R.string.app_name), link.toString(), data);
            }
        }
        if (!started) {
            Intent intent = new Intent(this, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        finish();
    }
}
