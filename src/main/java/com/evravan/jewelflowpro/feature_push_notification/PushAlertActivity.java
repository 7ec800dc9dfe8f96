package com.evravan.jewelflowpro.feature_push_notification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_account.LoginActivity;
import com.evravan.jewelflowpro.feature_kam.KamOrderListing;
import com.evravan.jewelflowpro.feature_matrix.ProductViewActivity;
import com.evravan.jewelflowpro.utils.PrefManager;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.jflib.JfColors;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * The in-app alert for a kept push or link, shown by GlobalApplication over the screen that
 * resumes while push_mode is not "simple". Its data carries the extras under the names the
 * screens read: catalogueId, cat_name, matrix_count, featured_id, sort, which_master for the
 * product grid; id, order_no for the custom orders.
 */
public class PushAlertActivity extends AppCompatActivity {

    public static void save(Context ctx, String mode, String title, String body, JSONObject data) {
        PrefManager.getSp(ctx).edit()
                .putString("push_mode", mode)
                .putString("push_title", title)
                .putString("push_body", body)
                .putString("push_data", data.toString())
                .apply();
    }

    /**
     * Opens what a push or link names: a shared catalogue (myc) or a featured list in the product
     * grid, or the custom orders (KAM_STATUS). A guest logs in first; for myc LoginActivity goes on
     * to the catalogue itself, for the others the push stays kept and its alert comes back after
     * the login. Returns whether the push is done with.
     */
    public static boolean open(Activity act, String mode, JSONObject data) {
        boolean guest = !SingletonClass.getinstance().loginFlag.equals("1");
        boolean myc = mode.equalsIgnoreCase("myc");
        Intent it;
        if (guest) {
            it = new Intent(act, LoginActivity.class);
            it.putExtra("notification", myc);
        } else if (mode.equalsIgnoreCase("KAM_STATUS")) {
            it = new Intent(act, KamOrderListing.class);
        } else if (myc || mode.equalsIgnoreCase("FEATURED_LOGIN")) {
            it = new Intent(act, ProductViewActivity.class);
            it.putExtra("notification", true);
        } else {
            return true;
        }
        Iterator<String> keys = data.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            it.putExtra(key, data.optString(key));
        }
        it.putExtra("cat_id", "0");
        it.putExtra("mode", myc ? "my_catalogue" : "featuredBased");
        it.putExtra("sort", data.optString("sort", SingletonClass.getinstance().defaultSort));
        it.putExtra("image_type", data.optString("image_type", SingletonClass.getinstance().settings.get("default_image_type_matrix")));
        it.putExtra("which_master", data.optString("which_master", SingletonClass.getinstance().whichMaster));
        act.startActivity(it);
        return myc || !guest;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String mode = PrefManager.getPushMode(this);
        if (mode.equalsIgnoreCase("simple")) {
            finish();
            return;
        }
        // Shown once: however the alert is left, the next resume does not bring it back.
        final SharedPreferences sp = PrefManager.getSp(this);
        sp.edit().putString("push_mode", "simple").apply();
        setContentView(R.layout.activity_push_alert);
        ((TextView) findViewById(R.id.tv_push_title)).setText(sp.getString("push_title", ""));
        ((TextView) findViewById(R.id.tv_push_message)).setText(sp.getString("push_body", ""));

        Button view = findViewById(R.id.btn_push_view);
        Button close = findViewById(R.id.btn_push_close);
        view.setTextColor(JfColors.get("btn_primary_color"));
        close.setTextColor(JfColors.get("btn_primary_color"));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject data;
                try {
                    data = new JSONObject(sp.getString("push_data", "{}"));
                } catch (JSONException e) {
                    data = new JSONObject();
                }
                if (!open(PushAlertActivity.this, mode, data)) {
                    sp.edit().putString("push_mode", mode).apply();
                }
                finish();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
