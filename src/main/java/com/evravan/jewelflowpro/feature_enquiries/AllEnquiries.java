/*
 * Shows the user's orders from two successive calls to Orders, date_tab_index "0" and then "1".
 * Each call asks for page 0 with up to 100 entries and appends one two-line text row per order to
 * rows. The combined list is shown only when the second call finishes.
 */
package com.evravan.jewelflowpro.feature_enquiries;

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
 * The user's enquiries: the orders of the last 30 days (Orders tab "0"), then the past ones (tab
 * "1"), each with its voucher no, date, product count and status.
 */
public class AllEnquiries extends AppCompatActivity {

    /**
     * Collects the rows of both calls, so the tab "0" orders come first, followed by the tab "1"
     * orders.
     */
    private final ArrayList<String> rows = new ArrayList<>();
    private NetworkCommunication net;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtil.init().adjustFontScale(this);
        setContentView(R.layout.activity_plain_list);
        new JfToolbar().setUp(this, null, getString(R.string.all_enquiries));
        net = new NetworkCommunication(this);
        fetchEnquiries("0");
    }

    private void fetchEnquiries(final String tab) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", SingletonClass.getinstance().userId);
        params.put("date_tab_index", tab);
        params.put("page", "0");
        params.put("page_size", "100");
        params.put("company_code", Constants.getCompanyCode());
        JfServer.request(this, net.Server + net.Folder + "Orders", params, "AllEnquiries", "Orders", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONArray list = new JSONArray(response);
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject o = list.getJSONObject(i);
                        // The first line holds the voucher number and date; the second holds the
                        // product count, the word for products and the status. status_name is read
                        // with optString, so a missing status shows as blank.
                        rows.add(o.getString("voucher_no") + "   " + o.getString("order_date") + "\n" + o.getString("product_count") + " "
                                + getString(R.string.products) + "   " + o.optString("status_name"));
                    }
                } catch (JSONException e) {
                    // A parse error drops the remaining orders of that tab, but the chain below
                    // still runs.
                    e.printStackTrace();
                }
                // Tab "1" is requested only after tab "0" has answered, which keeps the two groups
                // in order and makes show run once.
                if (tab.equals("0")) {
                    fetchEnquiries("1");
                } else {
                    show();
                }
            }

            @Override
            public void onError(VolleyError error) {
                JfToast.makeText(AllEnquiries.this, getString(R.string.someting_went_wrong), Toast.LENGTH_SHORT);
                // A failure on tab "0" ends the chain here, so tab "1" is never requested and no
                // adapter is set.
                if (tab.equals("1")) {
                    show();
                }
            }
        });
    }

    private void show() {
        // With no rows, a toast appears and the empty adapter is still set.
        if (rows.isEmpty()) {
            JfToast.makeText(this, getString(R.string.no_data_found), Toast.LENGTH_SHORT);
        }
        ((ListView) findViewById(R.id.lv_list)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }
}
