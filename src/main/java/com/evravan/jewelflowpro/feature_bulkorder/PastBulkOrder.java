/*
 * Fetches the user's bulk orders once when the screen opens and shows each as a two-line text row
 * in a plain list. The BulkOrder request carries the user id and company code. A reply with an
 * error key, a malformed reply or a network failure shows a toast and leaves the list empty.
 */
package com.evravan.jewelflowpro.feature_bulkorder;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.Constants;
import com.evravan.jewelflowpro.R;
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
 * The user's past bulk orders (My Account, orders sheet): voucher no, date, quantity and status.
 */
public class PastBulkOrder extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtil.init().adjustFontScale(this);
        setContentView(R.layout.activity_plain_list);
        new JfToolbar().setUp(this, null, getString(R.string.past_bulk_orders));
        NetworkCommunication net = new NetworkCommunication(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", SingletonClass.getinstance().userId);
        params.put("company_code", Constants.getCompanyCode());
        // Nothing reloads the list later; it reflects the server at the moment the screen was
        // created.
        JfServer.request(this, net.Server + net.Folder + "BulkOrder", params, "PastBulkOrder", "BulkOrder", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // An error key wins even if data is also present.
                    if (obj.has("error")) {
                        JfToast.makeText(PastBulkOrder.this, obj.getString("error"), Toast.LENGTH_SHORT);
                        return;
                    }
                    // Every order must have voucher_no, date, quantity and status. One missing
                    // field throws and sends the whole list to the error toast.
                    JSONArray list = obj.getJSONArray("data");
                    ArrayList<String> rows = new ArrayList<>();
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject o = list.getJSONObject(i);
                        // The first line holds voucher no and date; the second holds quantity, the
                        // pieces label and status, with three spaces between the parts.
                        rows.add(o.getString("voucher_no") + "   " + o.getString("date") + "\n" + o.getString("quantity") + " "
                                + getString(R.string.pcs_hint) + "   " + o.getString("status"));
                    }
                    ((ListView) findViewById(R.id.lv_list)).setAdapter(new ArrayAdapter<>(PastBulkOrder.this, android.R.layout.simple_list_item_1, rows));
                } catch (JSONException e) {
                    e.printStackTrace();
                    JfToast.makeText(PastBulkOrder.this, getString(R.string.someting_went_wrong), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError(VolleyError error) {
                JfToast.makeText(PastBulkOrder.this, getString(R.string.someting_went_wrong), Toast.LENGTH_SHORT);
            }
        });
    }
}
