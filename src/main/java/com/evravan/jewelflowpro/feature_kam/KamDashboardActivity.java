/*
 * Builds the KAM dashboard. onCreate styles the screen and wires three buttons, and every onResume
 * requests the KAM order list again to rebuild the status tiles. The tiles come from the
 * response's status_group array. It is parsed into statusList for display and statusIds for the
 * ids, and both keep the same order, so a tapped tile opens KamOrderListing for that status's id.
 * The new-order button is hidden for karigar users. When tapped, it starts kamOrder only for a
 * user who is not expired.
 */
package com.evravan.jewelflowpro.feature_kam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.utils.PrefManager;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.jflib.JfAlerts;
import com.evravan.jewelflowpro.utils.jflib.JfColors;
import com.evravan.jewelflowpro.utils.jflib.JfServer;
import com.evravan.jewelflowpro.utils.jflib.JfToolbar;
import com.evravan.jewelflowpro.utils.net.NetworkCommunication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * KAM home: the order count of every status (a tap lists that status's orders), and the ways to
 * all orders, a new order and the birthday/anniversary reports.
 */
public class KamDashboardActivity extends AppCompatActivity {
    /**
     * Tile data shown by StatusAdapter; the same list object is cleared and refilled on each
     * successful fetch.
     */
    private final ArrayList<StatusData> statusList = new ArrayList<>();
    /**
     * Status ids kept in step with statusList; the tile click handler reads the id at the tapped
     * position.
     */
    private final ArrayList<String> statusIds = new ArrayList<>();
    private RecyclerView rvStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kam_dashboard);
        new JfToolbar().setUp(this, null, SingletonClass.getinstance().settings.get("kam_module_title"));
        findViewById(R.id.ll_kam_dashboard_main).setBackgroundColor(JfColors.get("kam_bg_color"));

        rvStatus = findViewById(R.id.rv_kam_status);
        // A two-column grid. StatusAdapter adds its horizontal layout only when none is set, so
        // this grid stays.
        rvStatus.setLayoutManager(new GridLayoutManager(this, 2));

        findViewById(R.id.btn_kam_all_orders).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(KamDashboardActivity.this, KamOrderListing.class));
            }
        });
        View btnNewOrder = findViewById(R.id.btn_kam_new_order);
        // As in KamOrderListing: karigars place no orders, and an expired subscription places none.
        if (SingletonClass.getinstance().userType.equalsIgnoreCase(SingletonClass.getinstance().settings.get("user_role_id_for_karigar"))) {
            btnNewOrder.setVisibility(View.GONE);
        }
        btnNewOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only "N", in any letter case, counts as an active subscription; any other value,
                // an empty one included, shows the expiry notice.
                if (SingletonClass.getinstance().userIsExpired.equalsIgnoreCase("N")) {
                    startActivity(new Intent(KamDashboardActivity.this, kamOrder.class));
                } else {
                    JfAlerts.with(KamDashboardActivity.this)
                            .setTitle(false, "")
                            .setMessage(true, "You subscription to JewelKAM has expired. Please contact our sales representative for further assistance")
                            .setPrimaryButton(true, getString(R.string.OK))
                            .setAlertType(JfAlerts.NOTICE)
                            .show();
                }
            }
        });
        findViewById(R.id.btn_kam_reports).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(KamDashboardActivity.this, KamBirthdayAnniversaryReportActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running the fetch in onResume requests the counts again each time the screen comes back
        // to the front, such as after returning from KamOrderListing.
        fetchStatusCounts();
    }

    /**
     * The order list's status_group carries every status with its order count.
     */
    private void fetchStatusCounts() {
        NetworkCommunication net = new NetworkCommunication(this);
        // The KAM folder comes from the "append_kam_path_folder" setting and sits between the
        // server folder and kam_order_list.
        String url = net.Server + net.Folder + SingletonClass.getinstance().settings.get("append_kam_path_folder") + "/kam_order_list";
        HashMap<String, String> map = new HashMap<>();
        map.put("client_master_id", PrefManager.getLoginData(this, "client_id"));
        // The status is sent empty; only status_group from the reply is read here, not the orders
        // themselves.
        map.put("status", "");
        map.put("user_id", SingletonClass.getinstance().userId);
        map.put("sort", "0");
        // "yes" when the user's type equals the karigar role id from settings, the same test that
        // hides the new-order button.
        map.put("is_karigar", SingletonClass.getinstance().userType.equalsIgnoreCase(SingletonClass.getinstance().settings.get("user_role_id_for_karigar")) ? "yes" : "no");
        JfServer.request(this, url, map, 200000, Request.Method.PUT, "KamDashboard", "Kam/kam_order_list", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {
            }

            @Override
            public void onSuccess(String response) {
                try {
                    // getJSONArray throws when status_group is missing. That happens before the
                    // lists are cleared, so the previous tiles stay.
                    JSONArray group = new JSONObject(response).getJSONArray("status_group");
                    statusList.clear();
                    statusIds.clear();
                    for (int i = 0; i < group.length(); i++) {
                        JSONObject obj = group.getJSONObject(i);
                        statusIds.add(obj.getString("id"));
                        // order_count falls back to "0" and the colours to empty strings, and an
                        // empty background colour makes StatusAdapter keep the badge's layout
                        // colours. Every tile starts unselected.
                        statusList.add(new StatusData(obj.getString("order_status"), obj.optString("order_count", "0"), false,
                                obj.optString("order_status_badge_bg_color"), obj.optString("order_status_badge_fg_color")));
                    }
                    // A fresh adapter on each fetch, so no tile carries a selection over from a
                    // previous visit.
                    StatusAdapter adapter = new StatusAdapter(KamDashboardActivity.this, statusList);
                    adapter.setStatusClickListener(new StatusAdapter.StatusClickListener() {
                        @Override
                        public void itemClicked(int position, int oldPosition) {
                            Intent intent = new Intent(KamDashboardActivity.this, KamOrderListing.class);
                            intent.putExtra("id", statusIds.get(position));
                            startActivity(intent);
                        }
                    });
                    rvStatus.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }
}
