/*
 * Shows the user's orders for one of two date tabs as cards and loads them page by page. Selecting
 * a tab clears the list, bumps tabGeneration and asks the server for that tab's order count. A
 * positive count starts the first page request. After that, the scroll listener asks for more
 * pages once the list can't scroll down and it holds fewer orders than the count. Each reply keeps
 * the generation its request was made under and is ignored if another tab was selected since.
 * parseOrder turns each JSON row into an OrderHelper, and showList picks between the list and the
 * empty-state layout.
 */
package com.evravan.jewelflowpro.feature_order;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.Constants;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.OrderHelper;
import com.evravan.jewelflowpro.feature_order.adapter.MyOrdersNewAdapter;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.ViewUtil;
import com.evravan.jewelflowpro.utils.helper_classes.EqualSpacingItemDecoration;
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
 * The orders list in the new card style (MyOrdersNewAdapter), chosen by the setting
 * all_order_listing_style = new; AllOrders is the older style. Same tabs ("0" last 30 days, "1"
 * past enquiries) and paging: the count first, then pages of pageSize as the list scrolls.
 */
public class AllorderNewActivity extends AppCompatActivity {
    /**
     * The adapter holds this same list, so every add or clear here must be followed by
     * notifyDataSetChanged to keep the grid in step.
     */
    private final ArrayList<OrderHelper> orderList = new ArrayList<>();
    /**
     * Rows asked for per page; the server gets it as page_size, along with the page index in
     * currentPage, which starts at 0.
     */
    private final int pageSize = 20;
    private MyOrdersNewAdapter orderListAdapter;
    private RecyclerView recycle;
    private LinearLayout llNoData;
    private Button btnLast30days, btnPastEnquiries;
    private NetworkCommunication net;
    private String whichTab = "0";
    private int currentPage = 0;
    /**
     * Count the server reported for the current tab; paging stops once orderList.size() reaches
     * it. For example, a count of 45 leads to pages 0, 1 and 2, with 40 rows held before the last
     * request.
     */
    private int totalNumberOforder = 0;
    /**
     * True while a page request is out, so the repeated scroll callbacks at the bottom of the list
     * don't request the same page twice.
     */
    private boolean isLoading = false;
    private int tabGeneration = 0; // bumped on every tab selection, so older replies can be told apart

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtil.init().adjustFontScale(this);
        setContentView(R.layout.activity_my_orders);
        new JfToolbar().setUp(this, null, "All Orders");
        net = new NetworkCommunication(this);

        findViewById(R.id.layout_main).setBackgroundColor(JfColors.get("all_order_bg_color"));
        llNoData = findViewById(R.id.llNoData);
        recycle = findViewById(R.id.recycle_orders);
        recycle.addItemDecoration(new EqualSpacingItemDecoration(4, 0));
        // Three columns in landscape and one in portrait, chosen once when the screen is created.
        recycle.setLayoutManager(new GridLayoutManager(this, ViewUtil.init().isLandScapeMode(this) ? 3 : 1));
        orderListAdapter = new MyOrdersNewAdapter(this, orderList);
        recycle.setAdapter(orderListAdapter);
        recycle.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(1) is false once the last row is on screen; all three checks
                // must pass before the next page is requested.
                if (!isLoading && orderList.size() < totalNumberOforder && !recyclerView.canScrollVertically(1)) {
                    currentPage++;
                    fetchOrdersList();
                }
            }
        });

        btnLast30days = findViewById(R.id.btnLast30days);
        btnPastEnquiries = findViewById(R.id.btnPastEnquiries);
        btnLast30days.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab("0");
            }
        });
        btnPastEnquiries.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab("1");
            }
        });
        // Loads the first tab straight away; the buttons must be looked up first because selectTab
        // colours them.
        selectTab("0");
    }

    private void selectTab(String tab) {
        whichTab = tab;
        tabGeneration++;
        btnLast30days.setBackgroundColor(JfColors.get("nav_bar_bg_color"));
        btnPastEnquiries.setBackgroundColor(JfColors.get("nav_bar_bg_color"));
        // Both buttons share the bar background; only the selected tab's text gets the bar
        // foreground colour, and the other's text is black.
        btnLast30days.setTextColor(tab.equals("0") ? JfColors.get("nav_bar_foreground_color") : Color.BLACK);
        btnPastEnquiries.setTextColor(tab.equals("1") ? JfColors.get("nav_bar_foreground_color") : Color.BLACK);
        // Cleared before the count request so rows of the previous tab never mix with pages of the
        // new one.
        orderList.clear();
        orderListAdapter.notifyDataSetChanged();
        currentPage = 0;
        totalNumberOforder = 0; // no paging until the new tab's count is in
        fetchCount();
    }

    private void fetchCount() {
        // Captured now and compared when the reply arrives; a tab selection in between makes the
        // two differ.
        final int generation = tabGeneration;
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", SingletonClass.getinstance().userId);
        params.put("date_tab_index", whichTab);
        params.put("company_code", Constants.getCompanyCode());
        JfServer.request(this, net.Server + net.Folder + "Orders/get_order_count", params, "AllOrderNew", "get_order_count", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {
            }

            @Override
            public void onSuccess(String response) {
                if (generation != tabGeneration) return; // a reply for a tab selection since replaced
                try {
                    // The count arrives as a string field; a missing field or a non-number falls
                    // back to 0, which leads to the empty state.
                    totalNumberOforder = Integer.parseInt(new JSONObject(response).getString("count"));
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                    totalNumberOforder = 0;
                }
                // With no orders, no page request is made and showList reveals the no-data layout.
                if (totalNumberOforder > 0) {
                    fetchOrdersList();
                } else {
                    showList();
                }
            }

            @Override
            public void onError(VolleyError error) {
                showList();
            }
        });
    }

    private void fetchOrdersList() {
        final int generation = tabGeneration;
        // Set before the request goes out, so the scroll listener waits for this page's reply or
        // error.
        isLoading = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", SingletonClass.getinstance().userId);
        params.put("date_tab_index", whichTab);
        params.put("page", String.valueOf(currentPage));
        params.put("page_size", String.valueOf(pageSize));
        params.put("company_code", Constants.getCompanyCode());
        JfServer.request(this, net.Server + net.Folder + "Orders", params, "AllOrderNew", "Orders", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {
            }

            @Override
            public void onSuccess(String response) {
                if (generation != tabGeneration) return; // a reply for a tab selection since replaced
                try {
                    JSONArray jresponse = new JSONArray(response);
                    for (int i = 0; i < jresponse.length(); i++) {
                        // Rows are appended, so each page extends the list; a malformed row stops
                        // parsing for the rest of that page but keeps the rows already added.
                        orderList.add(parseOrder(jresponse.getJSONObject(i)));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                isLoading = false;
                orderListAdapter.notifyDataSetChanged();
                showList();
            }

            @Override
            public void onError(VolleyError error) {
                isLoading = false;
                showList();
            }
        });
    }

    /**
     * Copies one order row into an OrderHelper. id, voucher_no and order_date are required and
     * throw if missing; the other fields default to empty text, and can_cancel_order defaults to
     * No.
     */
    private OrderHelper parseOrder(JSONObject jOrder) throws JSONException {
        OrderHelper order = new OrderHelper();
        order.id = jOrder.getString("id");
        order.voucher_no = jOrder.getString("voucher_no");
        order.voucher_type = jOrder.optString("voucher_type");
        order.order_date = jOrder.getString("order_date");
        order.product_count = jOrder.optString("product_count");
        order.client_id = jOrder.optString("client_id");
        order.can_cancel_order = jOrder.optString("can_cancel_order", "No");
        order.client_name = jOrder.optString("client_name");
        order.session_name = jOrder.optString("session_name");
        order.status_name = jOrder.optString("status_name");
        order.cri_number = jOrder.optString("cri_number");
        order.distributor = jOrder.optString("distributor");
        order.retailer = jOrder.optString("retailer");
        order.finalizeDataList = new ArrayList<>();
        JSONArray finalizeJsonArray = jOrder.optJSONArray("finalize_fields_data");
        // A missing finalize_fields_data array leaves the list empty instead of failing the row.
        for (int j = 0; finalizeJsonArray != null && j < finalizeJsonArray.length(); j++) {
            JSONObject object = finalizeJsonArray.getJSONObject(j);
            OrderHelper.FinalizeData data = new OrderHelper.FinalizeData();
            data.key = object.getString("key");
            data.value = object.getString("value");
            data.retailer = object.optString("retailer");
            data.distributor = object.optString("distributor");
            // Without the flag a field is listed.
            data.visible_allorder_list = object.optString("visible_allorder_list", "1");
            order.finalizeDataList.add(data);
        }
        order.labels = new ArrayList<>();
        order.values = new ArrayList<>();
        JSONObject total = jOrder.optJSONObject("total");
        // Totals are read only when both arrays are present; labels and values are paired by
        // index, and the loop runs over the number of labels.
        if (total != null && total.has("label") && total.has("values")) {
            for (int j = 0; j < total.getJSONArray("label").length(); j++) {
                order.labels.add(total.getJSONArray("label").getString(j));
                order.values.add(total.getJSONArray("values").getString(j));
            }
        }
        return order;
    }

    private void showList() {
        // Called after every outcome of a load, so an error on the first page still ends on the
        // no-data view.
        recycle.setVisibility(orderList.isEmpty() ? View.GONE : View.VISIBLE);
        llNoData.setVisibility(orderList.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
