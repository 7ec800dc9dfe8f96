package com.evravan.jewelflowpro.feature_mirrar;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.utils.jflib.JfToolbar;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Stands in for the virtual try-on screen, whose service lies outside this build: it names the
 * product of the "mirrar_data" extra ({"options": {"productData": {"Earrings": {"items": [code],
 * "type": "ear"}}}}) and says that the try-on is not available.
 */
public class MirrarJewelleryTryOnActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mirrar_try_on);
        new JfToolbar().setUp(this, null, getString(R.string.try_on));
        String product = "";
        try {
            JSONObject data = new JSONObject(getIntent().getStringExtra("mirrar_data")).getJSONObject("options").getJSONObject("productData");
            Iterator<String> categories = data.keys();
            while (categories.hasNext()) {
                String category = categories.next();
                product += category + ": " + data.getJSONObject(category).getJSONArray("items").join(", ").replace("\"", "") + "\n";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.tv_try_on)).setText(getString(R.string.try_on_unavailable, product));
    }
}
