/*
 * Requests the user's submitted designs from the SubmitYourOwnDesign endpoint when the screen
 * opens and shows them as plain text rows. show builds one row per design in the reply's order, so
 * a row's position is also that design's index in the JSON array. The click handler relies on this
 * to find the design's image names and open them in ZoomImage as full URLs.
 */
package com.evravan.jewelflowpro.feature_syod;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.Constants;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_other.ZoomImage;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.ViewUtil;
import com.evravan.jewelflowpro.utils.jflib.JfServer;
import com.evravan.jewelflowpro.utils.jflib.JfToast;
import com.evravan.jewelflowpro.utils.jflib.JfToolbar;
import com.evravan.jewelflowpro.utils.net.NetworkCommunication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The designs the user has submitted to be made (My Account, orders): title, details, date and
 * status; a tap shows the design's pictures.
 */
public class SubmitYourOwnDesignListing extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtil.init().adjustFontScale(this);
        setContentView(R.layout.activity_plain_list);
        new JfToolbar().setUp(this, null, getString(R.string.submitted_designs));
        NetworkCommunication net = new NetworkCommunication(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", SingletonClass.getinstance().userId);
        params.put("company_code", Constants.getCompanyCode());
        JfServer.request(this, net.Server + net.Folder + "SubmitYourOwnDesign", params, "SubmitYourOwnDesignListing", "SubmitYourOwnDesign", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // An error reply leaves the list empty; this screen does not request again.
                    if (obj.has("error")) {
                        JfToast.makeText(SubmitYourOwnDesignListing.this, obj.getString("error"), Toast.LENGTH_SHORT);
                        return;
                    }
                    // show can also throw JSONException, which the catch below logs, leaving no
                    // list shown.
                    show(obj.getJSONArray("data"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                JfToast.makeText(SubmitYourOwnDesignListing.this, getString(R.string.someting_went_wrong), Toast.LENGTH_SHORT);
            }
        });
    }

    private void show(final JSONArray designs) throws JSONException {
        ArrayList<String> rows = new ArrayList<>();
        for (int i = 0; i < designs.length(); i++) {
            JSONObject o = designs.getJSONObject(i);
            // A design titled Ring with remarks Plain band and status Pending shows as Ring, three
            // spaces and its date on the first line, Plain band on the second and Pending on the
            // third. getString throws when any of the four keys is missing, so one incomplete
            // design keeps the whole list from showing.
            rows.add(o.getString("title") + "   " + o.getString("date") + "\n" + o.getString("remarks") + "\n" + o.getString("status"));
        }
        ListView lvList = findViewById(R.id.lv_list);
        lvList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        lvList.setOnItemClickListener((parent, view, position, id) -> {
            ArrayList<String> images = new ArrayList<>();
            // position indexes designs directly because rows were built one per design in order. A
            // design without an images array gives an empty list.
            JSONArray names = designs.optJSONObject(position).optJSONArray("images");
            for (int i = 0; names != null && i < names.length(); i++) {
                // Each URL is the cdn setting, then uploads/custom_design/, then the stored file
                // name.
                images.add(SingletonClass.getinstance().settings.get("cdn") + "uploads/custom_design/" + names.optString(i));
            }
            Intent intent = new Intent(this, ZoomImage.class);
            intent.putStringArrayListExtra("img_names", images);
            intent.putExtra("mode", "url");
            startActivity(intent);
        });
    }
}
