/*
 * Shows the signed-in user's orders as a paged grid, with a tab choice and a search by order id.
 * Every load starts with fetchCount. It stores the server's total, and a non-zero total leads to
 * fetchOrdersList for page currentPage. The scroll listener asks for the next page while fewer
 * orders are loaded than the total and no page request is in flight (userScrolled). The two tab
 * buttons and the group-by selector each empty orderList and reset currentPage to 0 before
 * counting again. Search works on a filtered copy of orderList, while paging always appends to
 * orderList itself.
 */
package com.evravan.jewelflowpro.feature_order;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.Constants;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.OrderHelper;
import com.evravan.jewelflowpro.feature_order.adapter.MyOrdersAdapter;
import com.evravan.jewelflowpro.utils.AlertUtil;
import com.evravan.jewelflowpro.utils.JfLogger;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.ViewUtil;
import com.evravan.jewelflowpro.utils.helper_classes.EqualSpacingItemDecoration;
import com.evravan.jewelflowpro.utils.jflib.JfColors;
import com.evravan.jewelflowpro.utils.jflib.JfServer;
import com.evravan.jewelflowpro.utils.jflib.JfToolbar;
import com.evravan.jewelflowpro.utils.jfview.JfTBG;
import com.evravan.jewelflowpro.utils.net.ConnectionDetector;
import com.evravan.jewelflowpro.utils.net.NetworkCommunication;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllOrders extends AppCompatActivity {
    /**
     * Zero-based page index sent as "page". The scroll listener raises it before a request, a
     * failed later page steps it back, and any tab or group change resets it to 0.
     */
    public int currentPage = 0;
    private JfTBG tbg_allorder_by;
    private NetworkCommunication net;
    private Button btnLast30days;
    private Button btnPastEnquiries;
    private LinearLayout layout_main;

    private RecyclerView recycle;
    private String mode = "all_order";
    /**
     * Holds every page loaded so far for the current tab, in response order. filteredList below
     * holds only the current search matches and is rebuilt on each keystroke.
     */
    private ArrayList<OrderHelper> orderList = new ArrayList<>();
    private ArrayList<OrderHelper> filteredList = new ArrayList<>();
    public LinearLayout llNoData;
    private ImageView oops_img;
    private GridLayoutManager glm;
    private MyOrdersAdapter orderListAdapter;
    /**
     * Sent as page_size with every page request. Together with currentPage it decides which slice
     * the server returns.
     */
    int pageSize = 20;
    int lastVisibleNumber = 0;
    /**
     * Total order count from get_order_count. Paging continues only while this is greater than
     * numberOFProductsFetched.
     */
    private int totalNumberOforder;
    private int tabfg;
    private int tabbg;

    /**
     * Sent as date_tab_index. The "Last 30 Days" button sets "0" and the "Past Enquiries" button
     * sets "1". The group-by selector leaves it unchanged.
     */
    private String whichTab = "0";
    /**
     * Set to orderList.size() after each page that parses. Compared with totalNumberOforder to
     * decide whether another page exists.
     */
    public int numberOFProductsFetched;
    /**
     * Blocks a second page request while one is in flight. It is cleared when a page response
     * arrives, whether it parses or fails.
     */
    private boolean userScrolled = false;
    private RelativeLayout llSearch;
    private EditText etSearch;
    private ImageView ivClearSearch;
    private int navigationBg;
    private int navigationFg;
    private int unselected_color;
    private LinearLayout ll_group_by;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The font scale is adjusted before setContentView, so the inflated layout uses it.
        ViewUtil.init().adjustFontScale(this);
        setContentView(R.layout.activity_my_orders);
        unselected_color = Color.BLACK;

        if (getIntent() != null && getIntent().hasExtra("mode")) {
            mode = getIntent().getStringExtra("mode");
        }

        new JfToolbar().setUp(this, null, "All Orders");

        // The custom_damara_tab drawable's gradientDrawble layer is tinted with the nav bar
        // background colour. The second setColor replaces the first.
        LayerDrawable layers = (LayerDrawable) ContextCompat.getDrawable(this, R.drawable.custom_damara_tab);
        GradientDrawable border = (GradientDrawable) layers.findDrawableByLayerId(R.id.gradientDrawble);
        border.setColor(Color.BLACK);
        border.setColor(JfColors.get("nav_bar_bg_color"));

        layout_main = findViewById(R.id.layout_main);
        layout_main.setBackgroundColor(JfColors.get("all_order_bg_color"));

        btnLast30days = findViewById(R.id.btnLast30days);
        // The selected tab is drawn with make_border: a foreground-coloured strip under the
        // background colour, plus foreground text. The unselected tab gets a plain background and
        // black text.
        btnLast30days.setBackground(make_border(JfColors.get("nav_bar_foreground_color"), JfColors.get("nav_bar_bg_color")));
        btnLast30days.setTextColor(JfColors.get("nav_bar_foreground_color"));

        btnPastEnquiries = findViewById(R.id.btnPastEnquiries);
        btnPastEnquiries.setBackgroundColor(JfColors.get("nav_bar_bg_color"));
        btnPastEnquiries.setTextColor(unselected_color);

        llSearch = findViewById(R.id.llSearch);
        etSearch = findViewById(R.id.etSearch);
        ivClearSearch = findViewById(R.id.ivSearchClose);

        // orderList is still empty here, so the search bar starts hidden. It is shown once a page
        // with rows has loaded.
        if (orderList != null && orderList.size() > 0) {
            llSearch.setVisibility(View.VISIBLE);
        } else {
            llSearch.setVisibility(View.GONE);
        }

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Any non-blank text filters the list. Blank text takes the else branch and shows
                // the full list again.
                if (s.toString().trim().length() > 0) {

                    ivClearSearch.setVisibility(View.VISIBLE);

                    // The match is a case-sensitive substring test on the raw id, using the
                    // trimmed, lowercased text. For example, "12" matches ids "112" and "1203".
                    String text = s.toString().trim().toLowerCase();

                    filteredList.clear();

                    ivClearSearch.setVisibility(View.VISIBLE);
                    filteredList = new ArrayList<>();
                    for (int i = 0; i < orderList.size(); i++) {
                        if (orderList.get(i).id.contains(text)) {
                            filteredList.add(orderList.get(i));
                        }
                    }
                    // When nothing matches, the empty filtered list is shown.
                    if (filteredList != null) {

                        // A new adapter over the matches is installed on every keystroke, instead
                        // of updating the existing one. Later paging then notifies this filtered
                        // adapter.
                        orderListAdapter = new MyOrdersAdapter(AllOrders.this, filteredList);
                        recycle.setAdapter(orderListAdapter);
                        orderListAdapter.notifyDataSetChanged();

                    }
                } else {

                    filteredList.clear();
                    ivClearSearch.setVisibility(View.GONE);
                    // With a blank query, an adapter over orderList is put back, so rows from
                    // later pages appear in the view again.
                    orderListAdapter = new MyOrdersAdapter(AllOrders.this, orderList);
                    recycle.setAdapter(orderListAdapter);
                    orderListAdapter.notifyDataSetChanged();

                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        ivClearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Setting empty text fires onTextChanged with blank input, which hides this icon
                // and restores the full list.
                etSearch.setText("");

            }
        });

        llNoData = findViewById(R.id.llNoData);
        oops_img = findViewById(R.id.oops_img);

        recycle = findViewById(R.id.recycle_orders);
        recycle.setBackgroundColor(JfColors.get("all_order_bg_color"));
        recycle.addItemDecoration(new EqualSpacingItemDecoration(4, 0));
        recycle.setHasFixedSize(true);

        // Landscape shows three columns and portrait shows one. The scroll test below works in
        // item positions, so it holds for both.
        if (ViewUtil.init().isLandScapeMode(this)) {
            glm = new GridLayoutManager(this, 3);
        } else {
            glm = new GridLayoutManager(this, 1);
        }

        glm.setOrientation(GridLayoutManager.VERTICAL);
        recycle.setLayoutManager(glm);

        net = new NetworkCommunication(this);
        ConnectionDetector connection = new ConnectionDetector(this);
        connection.isConnectingToInternet();

        // With no connection, only an alert is shown and nothing is fetched. The tab buttons can
        // still start fetchCount later.
        if (!connection.isConnectingToInternet()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertUtil.init().showAlertDialog(AllOrders.this, "Internet Connection", "You don't have internet connection");
                }
            });
        } else {
            whichTab = "0";
            fetchCount(SingletonClass.getinstance().userId);
        }
        btnLast30days.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                whichTab = "0";
                // The list is emptied and the adapter notified at once, so the old tab's rows
                // vanish before the new count and page arrive.
                orderList.clear();
                if (orderListAdapter != null) {
                    orderListAdapter.notifyDataSetChanged();
                }
                // Paging restarts from page 0, so the first response replaces the list rather than
                // appending to it.
                currentPage = 0;
                btnLast30days.setBackground(make_border(JfColors.get("nav_bar_foreground_color"), JfColors.get("nav_bar_bg_color")));
                btnLast30days.setTextColor(JfColors.get("nav_bar_foreground_color"));
                btnPastEnquiries.setBackground(null);
                btnPastEnquiries.setBackgroundColor(JfColors.get("nav_bar_bg_color"));
                btnPastEnquiries.setTextColor(unselected_color);
                fetchCount(SingletonClass.getinstance().userId);
            }
        });

        btnPastEnquiries.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                whichTab = "1";
                orderList.clear();
                if (orderListAdapter != null) {
                    orderListAdapter.notifyDataSetChanged();
                }
                currentPage = 0;
                // Same as the other button with the roles swapped. This tab gets the bordered
                // selected style, and "Last 30 Days" goes back to the plain style.
                btnPastEnquiries.setBackground(make_border(JfColors.get("nav_bar_foreground_color"), JfColors.get("nav_bar_bg_color")));
                btnPastEnquiries.setTextColor(JfColors.get("nav_bar_foreground_color"));
                btnLast30days.setBackground(null);
                btnLast30days.setBackgroundColor(JfColors.get("nav_bar_bg_color"));
                btnLast30days.setTextColor(unselected_color);
                fetchCount(SingletonClass.getinstance().userId);
            }
        });

        recycle.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Item count and last visible position come from the grid manager. This check runs
                // on every scroll callback, including small moves.
                int totalItemCount = glm.getItemCount();
                int lastVisible = glm.findLastVisibleItemPosition();
                // near the end of the list when within 3 items of the last one
                boolean b = lastVisible + 3 >= totalItemCount;

                JfLogger.logD("response", "totalItemCount " + totalItemCount);
                JfLogger.logD("response", "lastVisible " + lastVisible);
                JfLogger.logD("response", "lastVisible " + b);
                JfLogger.logD("response", "lastVisible " + (totalNumberOforder > numberOFProductsFetched));
                JfLogger.logD("response", "lastVisible " + userScrolled);
                JfLogger.logD("response", "lastVisible " + (totalItemCount > 0 && b));

                // All four conditions must hold. For example, with 20 of 45 orders loaded and last
                // visible position 17, 17 + 3 >= 20 is true, so page 1 is requested. The scroll
                // callbacks that follow do nothing until userScrolled is cleared.
                if (totalNumberOforder > numberOFProductsFetched && totalItemCount > 0 && b && !userScrolled) {
                    // The position at the moment of the request is recorded before the page is
                    // fetched.
                    lastVisibleNumber = lastVisible;
                    userScrolled = true;
                    // currentPage is raised before the request so the request carries the new
                    // page. A failure lowers it again.
                    currentPage++;
                    fetchOrdersList(SingletonClass.getinstance().userId);
                }
            }
        });


        // Adds a horizontal selector with four labels, "Last 30 Days" selected first. Picking any
        // item clears the list and counts again. The chosen value and index are not sent, and
        // whichTab keeps its current value.
        ll_group_by = (LinearLayout) findViewById(R.id.llStatus_allorder);
        ArrayList<String> stringArrayList = new ArrayList<>();
        stringArrayList.add("Last 30 Days");
        stringArrayList.add("Past Enquiries");
        stringArrayList.add("Design Based");
        stringArrayList.add("Inventory Based");
        tbg_allorder_by = JfTBG.with(this)
                .setRecyclerViewHeight(50)
                .setLayout_manager(JfTBG.LINEAR_LAYOUT_MANAGER)
                .setOrientation(JfTBG.ORIENTATION_HORIZONTAL)
                .setDataList(stringArrayList)
                .setGapInItem(12)
                .setIsItemBase(true)
                .setSelectedItem("Last 30 Days")
                .setHasEffectOfButtonFlowStyle(false)
                .setSelectListener(new JfTBG.ItemListener() {
                    @Override
                    public void onItemClick(String value, int index) {
                        orderList.clear();
                        if (orderListAdapter != null) {
                            orderListAdapter.notifyDataSetChanged();
                        }
                        currentPage = 0;
                        fetchCount(SingletonClass.getinstance().userId);
                    }
                });

        ll_group_by.addView(tbg_allorder_by.createView());

    }

    /**
     * Posts user_id, date_tab_index and company_code to Orders/get_order_count through JfServer.
     * The reply must be a JSON object with a "count" string. The parsed count becomes
     * totalNumberOforder, which the scroll listener's paging test relies on. The error callback
     * does nothing.
     */
    public void fetchCount(String user_id) {
        String url = net.Server + net.Folder + "Orders/get_order_count";
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("user_id".trim(), user_id);
        hashMap.put("date_tab_index".trim(), whichTab);
        hashMap.put("company_code", Constants.getCompanyCode());
        JfServer.request(this, url, hashMap, "AllOrder", "get_order_count", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jResponse = new JSONObject(response);
                    String count = jResponse.getString("count");

                    JfLogger.logD("response", "response--count " + count);

                    totalNumberOforder = Integer.parseInt(count);
                    // Only a non-zero count loads a page. When the count is "0", no request is
                    // made, and the views keep whatever visibility they had before.
                    if (!count.equalsIgnoreCase("0")) {
                        fetchOrdersList(SingletonClass.getinstance().userId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });

    }

    /**
     * Posts the tab, page and page_size with the user and company to Orders. The reply must be a
     * JSON array of order objects. Each object becomes an OrderHelper appended to orderList, and
     * then the adapter, search filter, paging counters and empty-state views are updated.
     */
    public void fetchOrdersList(String user_id) {
        String url = net.Server + net.Folder + "Orders";
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("user_id".trim(), user_id);
        hashMap.put("date_tab_index".trim(), whichTab);
        hashMap.put("page".trim(), String.valueOf(currentPage));
        hashMap.put("page_size".trim(), String.valueOf(pageSize));
        hashMap.put("company_code", Constants.getCompanyCode());
        JfServer.request(this, url, hashMap, "AllOrder", "Orders", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onSuccess(String response) {
                // Records the list size before this page. The catch uses it to remove only the
                // rows this response added.
                int loadedBefore = orderList.size();
                try {
                    JSONArray jresponse = new JSONArray(response);

                    // Page 0 replaces the list. Any other page is appended after the rows already
                    // loaded.
                    if (currentPage == 0) {
                        orderList.clear();
                    }
                    userScrolled = false;
                    Log.e("Check", "total" + jresponse.length());
                    for (int i = 0; i < jresponse.length(); i++) {
                        JSONObject jOrder = jresponse.getJSONObject(i);
                        OrderHelper order = new OrderHelper();
                        order.id = jOrder.getString("id");
                        order.voucher_no = jOrder.getString("voucher_no");

                        order.order_date = jOrder.getString("order_date");
                        order.product_count = jOrder.getString("product_count");
                        order.client_id = jOrder.getString("client_id");
                        // If can_cancel_order is missing, it defaults to "No". client_name and
                        // session_name default to "". distributor, retailer and voucher_type keep
                        // their OrderHelper defaults when missing.
                        order.can_cancel_order = jOrder.has("can_cancel_order") ? jOrder.getString("can_cancel_order") : "No";
                        if (jOrder.has("client_name")) {
                            order.client_name = jOrder.getString("client_name");
                        } else {
                            order.client_name = "";
                        }
                        if (jOrder.has("session_name")) {
                            order.session_name = jOrder.getString("session_name");
                        } else {
                            order.session_name = "";
                        }
                        if (jOrder.has("distributor")) {
                            order.distributor = jOrder.getString("distributor");
                        }
                        if (jOrder.has("retailer")) {
                            order.retailer = jOrder.getString("retailer");
                        }
                        if (jOrder.has("voucher_type")) {
                            order.voucher_type = jOrder.getString("voucher_type");
                        }
                        // finalize_fields_data and total are required. If either is missing, the
                        // rest of the response is abandoned in the catch. On a later page, orders
                        // already added from this response are removed again in the catch.
                        JSONArray finalizeJsonArray = jOrder.getJSONArray("finalize_fields_data");
                        order.finalizeDataList = new ArrayList<>();
                        for (int j = 0; j < finalizeJsonArray.length(); j++) {
                            JSONObject object = finalizeJsonArray.getJSONObject(j);
                            OrderHelper.FinalizeData orderData = new OrderHelper.FinalizeData();
                            // Each finalize entry needs "key" and "value". A missing one throws a
                            // JSONException, which abandons the whole response as described above.
                            orderData.key = object.getString("key");
                            orderData.value = object.getString("value");
                            if (object.has("retailer")) {
                                orderData.retailer = object.getString("retailer");
                            }
                            if (object.has("distributor")) {
                                orderData.distributor = object.getString("distributor");
                            }

                            order.finalizeDataList.add(orderData);
                        }

                        order.labels = new ArrayList<>();
                        order.values = new ArrayList<>();
                        // total must be present, or this line throws. Labels and values are paired
                        // by index up to the label array's length. For example, labels
                        // ["Gross","Net"] with values ["10.5","9.8"] add two entries to each list,
                        // while a shorter values array throws and goes to the catch.
                        JSONObject totalObject = jOrder.getJSONObject("total");
                        if (jOrder.has("total") && totalObject.has("label") && totalObject.has("values")) {
                            for (int j = 0; j < totalObject.getJSONArray("label").length(); j++) {
                                order.labels.add(totalObject.getJSONArray("label").get(j).toString());
                                order.values.add(totalObject.getJSONArray("values").get(j).toString());
                            }
                        }

                        orderList.add(order);
                    }
                    // The adapter is built once, on the first successful load. Later pages only
                    // notify it, and an active search is applied again.
                    if (orderListAdapter == null) {
                        orderListAdapter = new MyOrdersAdapter(AllOrders.this, orderList);
                        recycle.setAdapter(orderListAdapter);
                    } else {
                        orderListAdapter.notifyDataSetChanged();
                    }
                    // Setting the same text again fires onTextChanged, which re-filters orderList
                    // including the new rows and installs a filtered adapter. The cursor is then
                    // moved back to the end.
                    if (etSearch.getText().toString().trim().length() > 0) {
                        etSearch.setText(etSearch.getText().toString());
                        etSearch.setSelection(etSearch.length());
                    }

                    numberOFProductsFetched = orderList.size();

                    // Rows make the list and search bar visible. An empty result shows the no-data
                    // view only on page 0, and an empty later page leaves the views as they are.
                    if (orderList != null && orderList.size() > 0) {

                        llSearch.setVisibility(View.VISIBLE);
                        recycle.setVisibility(View.VISIBLE);
                        llNoData.setVisibility(View.GONE);

                    } else {
                        if (currentPage == 0) {
                            llSearch.setVisibility(View.GONE);
                            recycle.setVisibility(View.GONE);
                            llNoData.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure on a later page drops that page's rows, steps currentPage
                    // back and releases userScrolled so the page can be requested again.
                    if (currentPage == 0) {
                        llSearch.setVisibility(View.GONE);
                        recycle.setVisibility(View.GONE);
                        llNoData.setVisibility(View.VISIBLE);
                    } else {
                        // Only the rows added after loadedBefore are removed, so pages that loaded
                        // earlier stay intact.
                        orderList.subList(loadedBefore, orderList.size()).clear();
                        currentPage--;
                        userScrolled = false;
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                // A network failure on page 0 shows the no-data view. On a later page, no rows
                // were added, so only the page number and the in-flight flag are rolled back,
                // which lets the next scroll retry that page.
                if (currentPage == 0) {
                    llSearch.setVisibility(View.GONE);
                    recycle.setVisibility(View.GONE);
                    llNoData.setVisibility(View.VISIBLE);
                } else {
                    currentPage--;
                    userScrolled = false;
                }
            }
        });
    }

    /**
     * Builds a two-layer drawable. The first layer fills the view with fore_color, and the second,
     * in bg_color, is inset from the bottom by 8 px in landscape or 15 px in portrait. The
     * foreground shows only as a bottom strip of that height, which marks the selected tab.
     */
    public Drawable make_border(int fore_color, int bg_color) {

        ColorDrawable fcolor = new ColorDrawable(fore_color);
        ColorDrawable bcolor = new ColorDrawable(bg_color);
        Drawable[] irink_bitmap1 = new Drawable[2];
        irink_bitmap1[0] = fcolor;
        irink_bitmap1[1] = bcolor;
        LayerDrawable irink_bitmap = new LayerDrawable(irink_bitmap1);
        irink_bitmap.setLayerInset(0, 0, 0, 0, 0);
        if (ViewUtil.init().isLandScapeMode(this)) {
            irink_bitmap.setLayerInset(1, 0, 0, 0, 8);
        } else {
            irink_bitmap.setLayerInset(1, 0, 0, 0, 15);
        }
        return irink_bitmap;
    }
}
