/*
 * Lists orders fetched from a server, with tappable status tabs, a server-supplied sort sheet,
 * pull-to-refresh, and links to the order tracking, photo zoom, filter and new-order screens.
 * onCreate reads the intent extras, styles and wires the views, then calls fetchData. Each
 * response rebuilds three things: the status tabs (two parallel lists), the sort options and the
 * order list, which then feed setStatusTabs and setAdapter. The fields selectedStatusIndex,
 * IDStatus and selectedSort carry the user's current tab and sort into every later fetch. Flags on
 * the SingletonClass instance decide whether filter parameters are sent and whether onResume
 * reloads.
 */
package com.evravan.jewelflowpro.feature_kam;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.evravan.jewelflowpro.Constants;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.interfaces.OnCustomOrderListItemClickListener;
import com.evravan.jewelflowpro.common.models.KamOrderDetail;
import com.evravan.jewelflowpro.common.models.KamOrderStatus;
import com.evravan.jewelflowpro.common.models.SortSettings;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.feature_kam.adapter.KamOrderAdapter;
import com.evravan.jewelflowpro.feature_kam.adapter.KamOrderListSortAdapter;
import com.evravan.jewelflowpro.feature_other.ZoomImage;
import com.evravan.jewelflowpro.utils.PrefManager;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.ViewUtil;
import com.evravan.jewelflowpro.utils.dialogs.CallUsDialog;
import com.evravan.jewelflowpro.utils.jflib.JfAlerts;
import com.evravan.jewelflowpro.utils.jflib.JfColors;
import com.evravan.jewelflowpro.utils.jflib.JfLoader;
import com.evravan.jewelflowpro.utils.jflib.JfServer;
import com.evravan.jewelflowpro.utils.jflib.JfToolbar;
import com.evravan.jewelflowpro.utils.net.NetworkCommunication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KamOrderListing extends AppCompatActivity {

    private JfToolbar jfToolbar;
    private LinearLayout ll_new_order_action_btn;
    private Button newOrder;
    private SwipeRefreshLayout sr_reload_list;
    private RecyclerView rv_past_custom_order;
    private LinearLayout llNoData;
    private TextView tvError,tvTitle;
    private NetworkCommunication net;
    /**
     * Filter date bounds from the intent. They are read only when an "order_no" extra exists, so
     * they can stay null. They are sent only while the singleton filter flag is on.
     */
    private String filter_part1_from_date,filter_part1_to_date;
    /**
     * Order-number filter from the intent. It stays null unless the launching intent carried
     * "order_no".
     */
    private String orderNo;
    private String ref_no;
    /**
     * Status id passed in through the "id" extra, or empty. It is the fallback status for
     * refreshes and reloads until the server has returned any status tabs.
     */
    private String dashId="";
    /**
     * Holds the sort sheet only while it is open. openSortBottomSheet assigns it and the dismiss
     * listener sets it back to null.
     */
    private BottomSheetDialog sortBsDialog;
    /**
     * Behavior of the sort sheet's parent container. It is taken after setContentView so the sheet
     * view already has a parent.
     */
    private BottomSheetBehavior sortBsBehavior;
    /**
     * Sort choices from the last response that had a "sort" array. When it is empty, the sort
     * sheet refuses to open and shows a toast instead.
     */
    private ArrayList<SortSettings> sortSettingList=new ArrayList<>();
    /**
     * Sent as the "sort" parameter on every fetch. It starts as "0" and becomes the value of the
     * SortSettings the user picks.
     */
    private String selectedSort = "0";
    private StatusAdapter statusAdapter;
    private RecyclerView recyclerViewStatus;
    private LinearLayout llStatus;
    /**
     * Index shared by orderStatusList and statusList. It is set from the server's is_selected flag
     * or from a tab tap, and it picks the status id used on refresh.
     */
    private int selectedStatusIndex=0;
    /**
     * Holds the status ids. Entry i here and entry i in statusList describe the same tab, because
     * both are cleared and filled in the same loop.
     */
    private ArrayList<KamOrderStatus> orderStatusList = new ArrayList<>();
    /**
     * Display data (name, count, badge colours, selected flag) shown by StatusAdapter for each
     * tab.
     */
    private ArrayList<StatusData> statusList = new ArrayList<>();
    /**
     * Orders from the latest response. setAdapter hands this same list to KamOrderAdapter, so
     * clearing and refilling it changes what the adapter shows.
     */
    private ArrayList<KamOrderDetail> orderList = new ArrayList<>();
    /**
     * Status id of the tab currently shown. It is reused by sort changes and resume reloads, and
     * it is passed to the tracking screen as "statusID".
     */
    private String IDStatus="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_order_listing);
        // One extra seeds both the current status and the fallback, so the first fetch and any
        // early refresh ask for the same status.
        if(getIntent()!=null && getIntent().hasExtra("id")) {
            IDStatus=dashId=getIntent().getStringExtra("id");
        }
        // The four filter values travel together. If "order_no" is absent, none of them is read,
        // even when the others were supplied.
        if(getIntent()!=null && getIntent().hasExtra("order_no")) {
            orderNo=getIntent().getStringExtra("order_no");
            ref_no=getIntent().getStringExtra("ref_no");
            filter_part1_from_date=getIntent().getStringExtra("filter_order_from_date");
            filter_part1_to_date=getIntent().getStringExtra("filter_order_to_date");
        }
        // The toolbar title comes from the server-driven settings map, not from string resources.
        String title = SingletonClass.getinstance().settings.get("kam_module_title");
        jfToolbar = new JfToolbar();
        jfToolbar.setUp(this, null, title);
        ((LinearLayout)findViewById(R.id.ll_kam_list_main)).setBackgroundColor(JfColors.get("kam_bg_color"));
        ll_new_order_action_btn = findViewById(R.id.ll_neworder_action_btn);
        ll_new_order_action_btn.setBackgroundColor(JfColors.get("fsv_bottom_toolbar_bg_color"));
        newOrder = findViewById(R.id.btn_neworder);
        recyclerViewStatus = findViewById(R.id.recycler_view_status);
        llNoData = findViewById(R.id.llNoData);
        llStatus = findViewById(R.id.llStatus);
        tvTitle = findViewById(R.id.tvTitle);
        llStatus.setBackgroundColor(JfColors.get("cart_group_by_bg_color"));
        tvTitle.setTextColor(JfColors.get("kam_cell_title_fg_color"));
        tvError = findViewById(R.id.tvError);
        tvError.setTextColor(JfColors.get("kam_cell_title_fg_color"));
        rv_past_custom_order = findViewById(R.id.rv_past_custom_order);
        // One column in portrait and three in landscape. A one-column GridLayoutManager lays the
        // orders out as a plain vertical list.
        rv_past_custom_order.setHasFixedSize(true);
        int span_count = 1;
        if(ViewUtil.init().isLandScapeMode(this)) {
            span_count=3;
        }
        GridLayoutManager linearLayoutManager = new GridLayoutManager(this,span_count);
        rv_past_custom_order.setLayoutManager(linearLayoutManager);

        // Must exist before fetchData or fetchCallUs runs, since both build their URLs from
        // net.Server and net.Folder.
        net = new NetworkCommunication(KamOrderListing.this);

        // Users whose type equals the configured karigar role id, ignoring case, never see the
        // new-order bar. Every other user gets it, styled with the primary button colours.
        if (!SingletonClass.getinstance().userType.equalsIgnoreCase(SingletonClass.getinstance().settings.get("user_role_id_for_karigar"))) {
            ll_new_order_action_btn.setVisibility(View.VISIBLE);
            //apply theme color
            newOrder.setTextColor(JfColors.get("btn_primary_foreground_color"));
            // SRC_IN replaces the colour of the button's background drawable with the theme colour
            // while keeping the drawable's shape.
            newOrder.getBackground().setColorFilter(JfColors.get("btn_primary_color"), PorterDuff.Mode.SRC_IN);
            newOrder.setOnClickListener((view)-> {
                // Only an expiry value of "N" or "n" opens the order form. Any other value shows a
                // non-cancellable alert whose primary button loads the contact list through
                // fetchCallUs.
                if (SingletonClass.getinstance().userIsExpired.equalsIgnoreCase("N")) {
                    Intent intent = new Intent(KamOrderListing.this, kamOrder.class);
                    startActivity(intent);
                } else {
                    JfAlerts.with(KamOrderListing.this)
                            .setTitle(false, "")
                            .setMessage(true, "You subscription to JewelKAM has expired. Please contact our sales representative for further assistance")
                            .setPrimaryButton(true, getString(R.string.call_us))
                            .setShowCancelBtn(false)
                            .setTheme(JfColors.get("btn_primary_color"), JfColors.get("btn_primary_foreground_color"), JfColors.get("btn_primary_color"), JfColors.get("btn_primary_foreground_color"))
                            .setAlertType(4).setOnButtonClickListener(new JfAlerts.OnButtonClickListener() {
                        @Override
                        public void onPrimaryButtonClick() {
                            fetchCallUs();
                        }

                        @Override
                        public void onSecondaryButtonClick() {

                        }
                    }).show();
                }
            });
        }else {
            ll_new_order_action_btn.setVisibility(View.GONE);
        }

        // The first load shows the blocking loader. Later swipe refreshes pass false because the
        // swipe spinner already shows progress.
        fetchData(dashId,true);
        sr_reload_list = findViewById(R.id.sr_reload_list);
        sr_reload_list.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Before any tabs arrive, a refresh reuses dashId. After that it uses the selected
                // tab's id: for example, with selectedStatusIndex 2 it refetches the third status
                // group and records that id in IDStatus.
                if (orderStatusList == null || orderStatusList.size() == 0) {
                    IDStatus=dashId;
                    fetchData(dashId,false);
                } else {
                    IDStatus=orderStatusList.get(selectedStatusIndex).getId();
                    fetchData(orderStatusList.get(selectedStatusIndex).getId(),false);
                }
            }
        });
    }

    /**
     * Fetches contact rows for the expiry alert and opens CallUsDialog with them. A JSON parse
     * failure is only printed and a network error is ignored, so in both cases no dialog appears.
     */
    private void fetchCallUs() {
        String url = net.Server + net.Folder + "CallUs";
        HashMap<String, String> map = new HashMap<>();
        map.put("company_code", Constants.getCompanyCode());
        map.put("user_id", SingletonClass.getinstance().userId);
        JfServer.request(KamOrderListing.this, url, map, "ProductViewActivity", "CallUs", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onSuccess(String res) {
                try {
                    List<Map<String, String>> call_us = new ArrayList<>();
                    // The body must be a JSON array. Each object needs both "location" and
                    // "contact_no", otherwise getString throws and no dialog is shown.
                    JSONArray jsonArray = new JSONArray(res);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Capacity 2 matches the two keys stored. "contact_no" from the server is
                        // stored under the key "contact" for the dialog.
                        Map<String, String> item_data = new HashMap<String, String>(2);
                        JSONObject obj = jsonArray.getJSONObject(i);
                        item_data.put("location", obj.getString("location"));
                        item_data.put("contact", obj.getString("contact_no"));
                        call_us.add(item_data);
                    }
                    new CallUsDialog(KamOrderListing.this, call_us, JfColors.get("nav_bar_foreground_color"), JfColors.get("nav_bar_bg_color"));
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
     * Requests orders for one status id as a PUT. The loader flag controls whether the global
     * loader is shown at start and hidden on success or error. The same role check as onCreate
     * decides the is_karigar flag.
     */
    private void fetchData(String status, boolean loader) {
        String url = net.Server + net.Folder + SingletonClass.getinstance().settings.get("append_kam_path_folder")+"/kam_order_list";
        HashMap<String, String> map = new HashMap<>();
        map.put("client_master_id", PrefManager.getLoginData(KamOrderListing.this,"client_id"));
        map.put("status",status);
        map.put("user_id",SingletonClass.getinstance().userId);
        map.put("sort",selectedSort);
        if(SingletonClass.getinstance().userType.equalsIgnoreCase(SingletonClass.getinstance().settings.get("user_role_id_for_karigar"))) {
            map.put("is_karigar","yes");
        }else {
            map.put("is_karigar","no");
        }
        // Adds type=due_date only while the singleton due-date flag is set. Otherwise the
        // parameter is left out.
        if (SingletonClass.getinstance().kamDueDateClick){
            map.put("type","due_date");
        }
        //new Kam Filter
        if (SingletonClass.getinstance().isKamOrderFilter) {
            map.put("order_no", orderNo);
            map.put("filter_client_master_id", String.valueOf(SingletonClass.getinstance().kamSelectedClientsIds).trim().replace("[", "").replace("]", ""));
            map.put("vendor_id", String.valueOf(SingletonClass.getinstance().kamSelectedVendorsIds).trim().replace("[", "").replace("]", ""));
            map.put("ref_no", ref_no);
            map.put("category_id", String.valueOf(SingletonClass.getinstance().kamSelectedCategoryIds).trim().replace("[", "").replace("]", ""));
            map.put("date_range", "");
            map.put("filter_order_from_date", filter_part1_from_date);
            map.put("filter_order_to_date", filter_part1_to_date);
        }
        JfServer.request(KamOrderListing.this, url, map,200000, Request.Method.PUT,false,"kam order list", "Kam/kam_order_list", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {
                if (loader){
                JfLoader.getInstance().showLoader(KamOrderListing.this);
                }
            }

            @Override
            public void onSuccess(String res) {
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    // Both tab lists are cleared and refilled in one loop so their indexes stay
                    // aligned. A status without "order_count" gets count "0" and empty badge
                    // colours.
                    if (jsonObject.has("status_group")) {
                        orderStatusList.clear();
                        statusList.clear();
                        for (int i = 0; i < jsonObject.getJSONArray("status_group").length(); i++) {
                            JSONObject obj = jsonObject.getJSONArray("status_group").getJSONObject(i);
                            KamOrderStatus orderStatus = new KamOrderStatus();
                            orderStatus.setId(obj.getString("id"));
                            orderStatus.setOrder_status(obj.getString("order_status"));
                            orderStatus.setIsSelected(obj.getString("is_selected"));
                            StatusData status=null;
                            if (!obj.has("order_count")){
                                status = new StatusData(obj.getString("order_status"), "0",false,"","");
                            }else {
                                status = new StatusData(obj.getString("order_status"), obj.getString("order_count"),false,obj.getString("order_status_badge_bg_color"),obj.getString("order_status_badge_fg_color"));
                            }
                            // A status with is_selected "1" becomes the selected index. If several
                            // are marked, the last one wins. If none is, selectedStatusIndex keeps
                            // its previous value.
                            if (obj.getString("is_selected").equalsIgnoreCase("1")) {
                                status.setSelected(true);
                                selectedStatusIndex = i;
                            }else {
                                status.setSelected(false);
                            }
                            orderStatusList.add(orderStatus);
                            statusList.add(status);
                        }
                        // Tabs are rebuilt only when at least one status arrived. An empty
                        // status_group leaves the lists empty but the old tab adapter in place.
                        if (statusList.size() > 0) {
                            setStatusTabs();
                        }

                    }

                    // A missing "sort" key keeps the previous options. A present one replaces them
                    // completely.
                    if (jsonObject.has("sort")){
                        JSONArray sort_array = jsonObject.getJSONArray("sort");
                        sortSettingList.clear();
                        for (int i = 0; i < sort_array.length(); i++) {
                            JSONObject sort_object = sort_array.getJSONObject(i);
                            SortSettings setting=new SortSettings();
                            setting.sort=sort_object.getString("sort");
                            setting.short_code=sort_object.getString("short_code");
                            setting.label=sort_object.getString("label");
                            setting.type=sort_object.getString("type");
                            setting.value=sort_object.getString("value");
                            sortSettingList.add(setting);
                        }
                    }

                    // Required fields use getString, which throws JSONException when a key is
                    // absent. That jumps to the catch and shows the no-data panel. Optional fields
                    // are guarded with has() and default to "" or, for the weight variation
                    // percentages, "0".
                    if (jsonObject.has("order_list")) {
                        orderList.clear();
                        for (int i = 0; i < jsonObject.getJSONArray("order_list").length(); i++) {
                            JSONObject obj = jsonObject.getJSONArray("order_list").getJSONObject(i);
                            KamOrderDetail orderDetail = new KamOrderDetail();
                            orderDetail.setId(obj.getString("id"));
                            orderDetail.setOrder_no_prefix(obj.getString("order_no_prefix"));
                            orderDetail.setOrder_no(obj.getString("order_no"));
                            orderDetail.setOrder_no_suffix(obj.getString("order_no_suffix"));
                            orderDetail.setCat_id(obj.getString("cat_id"));
                            orderDetail.setCat_name(obj.has("cat_name") ? obj.getString("cat_name") : "");
                            orderDetail.setOrder_date(obj.getString("order_date"));
                            orderDetail.setClient_due_date(obj.getString("client_due_date"));
                            //For Due Date
                            if (obj.has("client_due_date_days_left")) {
                                orderDetail.setClient_due_date_days_left(obj.getString("client_due_date_days_left"));
                            }
                            orderDetail.setKarigar_due_date(obj.getString("karigar_due_date"));
                            orderDetail.setKarigarName(obj.getString("vendor_company_name"));
                            orderDetail.setVendorId(obj.getString("vendor_id"));
                            orderDetail.setClient_master_id(obj.getString("client_master_id"));
                            orderDetail.setOrder_status_id(obj.getString("order_status_id"));
                            orderDetail.setKarigar_status_id(obj.getString("karigar_status_id"));
                            orderDetail.setReference_no(obj.getString("reference_no"));
                            orderDetail.setQuantity(obj.getString("quantity"));
                            orderDetail.setUnit_of_measurement(obj.getString("unit_of_measurement"));
                            orderDetail.setFrom_wt(obj.getString("from_wt"));
                            orderDetail.setTo_wt(obj.getString("to_wt"));
                            orderDetail.setDevice_type(obj.getString("device_type"));
                            orderDetail.setIs_in_Order_Default_status(obj.getString("is_in_Order_Default_status"));
                            orderDetail.setIs_in_karigar_Default_status(obj.getString("is_in_karigar_Default_status"));
                            orderDetail.setOrder_status_name(obj.getString("order_status_name"));
                            orderDetail.setKarigar_status_name(obj.getString("karigar_status_name"));
                            orderDetail.setShow_share_button(obj.getString("show_share_button"));
                            orderDetail.setShow_default_order(obj.getString("show_default_order"));
                            orderDetail.setUser_name(obj.has("user_name") ? obj.getString("user_name") : "");
                            orderDetail.setCompany_name(obj.has("company_name") ? obj.getString("company_name") : "");
                            orderDetail.setPlace_by_whom(obj.has("place_by_whom") ? obj.getString("place_by_whom") : "");
                            orderDetail.setKarigar_completion_date(obj.has("karigar_completion_date") ? obj.getString("karigar_completion_date") : "");
                            orderDetail.setWt_variation_percent_lower(obj.has("wt_variation_percent_lower")?obj.getString("wt_variation_percent_lower"):"0");
                            orderDetail.setWt_variation_percent_upper(obj.has("wt_variation_percent_upper")?obj.getString("wt_variation_percent_upper"):"0");
                            orderDetail.setStatusBgColor(obj.getString("order_status_badge_bg_color"));
                            orderDetail.setStatusFgColor(obj.getString("order_status_badge_fg_color"));
                            // The images, selected_value and status_log arrays are all required
                            // per order. Their items are appended to lists held by the new
                            // KamOrderDetail.
                            for (int j = 0; j < obj.getJSONArray("images").length(); j++) {
                                orderDetail.images.add(obj.getJSONArray("images").getString(j));
                            }
                            for (int j = 0; j < obj.getJSONArray("selected_value").length(); j++) {
                                JSONObject obj2 = obj.getJSONArray("selected_value").getJSONObject(j);
                                KamOrderDetail.selectedValues selectedValues = new KamOrderDetail.selectedValues();
                                selectedValues.setField_id(obj2.getString("field_id"));
                                selectedValues.setField_name(obj2.getString("field_name"));
                                selectedValues.setField_value(obj2.getString("field_value"));
                                selectedValues.setShort_code(obj2.getString("short_code"));
                                orderDetail.selectedValuesList.add(selectedValues);
                            }
                            for (int j = 0; j < obj.getJSONArray("status_log").length(); j++) {
                                JSONObject obj3 = obj.getJSONArray("status_log").getJSONObject(j);
                                KamOrderDetail.statusLog statusLog = new KamOrderDetail.statusLog();
                                statusLog.setCreated_date(obj3.getString("created_date"));
                                statusLog.setOrder_status(obj3.getString("order_status"));
                                statusLog.setStatus_id(obj3.getString("status_id"));
                                statusLog.setType(obj3.getString("type"));
                                orderDetail.logList.add(statusLog);
                            }

                            // Client and vendor blocks are optional. When present, every listed
                            // key inside them is required.
                            if (obj.has("client_details")) {
                                JSONObject obj4 = obj.getJSONObject("client_details");
                                orderDetail.getClientDetails().setId(obj4.getString("id"));
                                orderDetail.getClientDetails().setCompanyName(obj4.getString("company_name"));
                                orderDetail.getClientDetails().setMobileNo(obj4.getString("mobile_no"));
                                orderDetail.getClientDetails().setCountryCode(obj4.getString("mobile_country_code"));
                                orderDetail.getClientDetails().setEmailId(obj4.getString("official_email_id"));
                            }

                            if (obj.has("vendor_details")) {
                                JSONObject obj5 = obj.getJSONObject("vendor_details");
                                orderDetail.getVendorDetails().setId(obj5.getString("id"));
                                orderDetail.getVendorDetails().setVendorCode(obj5.getString("vendor_code"));
                                orderDetail.getVendorDetails().setVendorCompanyName(obj5.getString("vendor_company_name"));
                                orderDetail.getVendorDetails().setVendorName(obj5.getString("vendor_name"));
                                orderDetail.getVendorDetails().setCountryCode(obj5.getString("country_code"));
                                orderDetail.getVendorDetails().setVendorMobileNo(obj5.getString("vendor_mobile_no"));
                                orderDetail.getVendorDetails().setVendorEmailId(obj5.getString("vendor_email_id"));
                            }
                            orderList.add(orderDetail);
                        }
                        // With orders, a fresh adapter is attached and the list is made visible.
                        // With zero orders, the existing adapter is only notified to redraw the
                        // now empty list, and list and panel visibility stay as they were.
                        if (orderList.size() > 0) {
                            setAdapter();
                        } else if (rv_past_custom_order.getAdapter() != null) {
                            rv_past_custom_order.getAdapter().notifyDataSetChanged();
                        }
                    }

                    // Checked after the order list, so a server error message hides the list even
                    // when orders were also parsed.
                    if (jsonObject.has("error")) {
                        tvError.setText(jsonObject.getString("error"));
                        rv_past_custom_order.setVisibility(View.GONE);
                        llNoData.setVisibility(View.VISIBLE);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    rv_past_custom_order.setVisibility(View.GONE);
                    llNoData.setVisibility(View.VISIBLE);
                }
                // The spinner and loader are stopped after parsing whether parsing succeeded or
                // not.
                sr_reload_list.setRefreshing(false);
                if (loader){
                JfLoader.getInstance().hideLoader(KamOrderListing.this);
                }
            }

            @Override
            public void onError(VolleyError error) {
                // A network failure also switches the singleton filter flag off, so the next fetch
                // goes out without filter parameters unless something sets the flag again.
                if (loader){
                JfLoader.getInstance().hideLoader(KamOrderListing.this);}
                SingletonClass.getinstance().isKamOrderFilter=false;
                sr_reload_list.setRefreshing(false);
                rv_past_custom_order.setVisibility(View.GONE);
                llNoData.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Creates a new StatusAdapter over statusList on each call and scrolls so the selected tab is
     * visible.
     */
    private void setStatusTabs() {
        llStatus.setVisibility(View.VISIBLE);
        statusAdapter = new StatusAdapter(this, statusList);
        recyclerViewStatus.setAdapter(statusAdapter);
        recyclerViewStatus.scrollToPosition(selectedStatusIndex);
        statusAdapter.setStatusClickListener(new StatusAdapter.StatusClickListener() {
            @Override
            public void itemClicked(int position, int oldPosition) {
                // Tapping the tab that is already selected does nothing. Otherwise the index and
                // IDStatus move to the tapped status, both the old and new rows are redrawn, and
                // that status is fetched with the loader.
                if (position!=oldPosition) {
                    selectedStatusIndex = position;
                    IDStatus=orderStatusList.get(position).getId();
                    statusAdapter.notifyItemChanged(position);
                    statusAdapter.notifyItemChanged(oldPosition);
                    recyclerViewStatus.scrollToPosition(selectedStatusIndex);
                    fetchData(orderStatusList.get(position).getId(),true);
                }
            }
        });
    }

    /**
     * Attaches a new KamOrderAdapter over orderList and shows it in place of the no-data panel.
     * The adapter's callbacks open the photo viewer or the tracking screen.
     */
    private void setAdapter(){
        rv_past_custom_order.setVisibility(View.VISIBLE);
        llNoData.setVisibility(View.GONE);
        rv_past_custom_order.setAdapter(new KamOrderAdapter(KamOrderListing.this,orderList, new OnCustomOrderListItemClickListener() {
            @Override
            public void onCustomOrderListItemPhotoClicked(KamOrderDetail kamOrderDetail) {
                // Orders without images ignore photo taps. Otherwise ZoomImage opens at the first
                // image in "kamOrder" mode.
                if(kamOrderDetail.images!=null && kamOrderDetail.images.size()>0) {
                    Intent i = new Intent(getApplicationContext(), ZoomImage.class);
                    i.putExtra("img_names", kamOrderDetail.images);
                    i.putExtra("mode","kamOrder");
                    i.putExtra("position_vp", 0);
                    startActivity(i);
                }
            }

            @Override
            public void onCustomOrderListItemClicked(KamOrderDetail obj) {
                // Passes the whole order object plus the current status id. putExtra with a custom
                // type compiles only when KamOrderDetail is Serializable or Parcelable.
                Intent intent = new Intent(KamOrderListing.this, KamOrderTrackingActivity.class);
                intent.putExtra("order", obj);
                intent.putExtra("statusID",IDStatus);
                startActivity(intent);
            }
        }));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Uses the bulk-order menu, which supplies the filter and sort actions. Returning true
        // lets the menu be displayed.
        getMenuInflater().inflate(R.menu.menu_bulk_order, menu);
        menu.findItem(R.id.action_filter);
        menu.findItem(R.id.action_sort);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Filter opens KamFilterActivity and sort opens the bottom sheet. Every item, these two
        // included, is still passed to the superclass.
        if (item.getItemId() == R.id.action_filter){
            startActivity(new Intent(KamOrderListing.this, KamFilterActivity.class));
        }else if (item.getItemId()== R.id.action_sort){
            openSortBottomSheet();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Builds a new sheet each time from the current sort options. When there are none, it shows a
     * toast instead.
     */
    private void openSortBottomSheet() {
        if (sortSettingList!=null && sortSettingList.size()>0){
            View sheetView=getLayoutInflater().inflate(R.layout.selection_bottomsheet,null);
            LinearLayout bottomSheet=sheetView.findViewById(R.id.bottomSheet);
            bottomSheet.setBackgroundColor(JfColors.get("sort_popup_bg_color"));
            ((TextView)sheetView.findViewById(R.id.tvTitle)).setTextColor(JfColors.get("highlight_color"));
            RecyclerView rv=sheetView.findViewById(R.id.recyclerView);
            rv.setHasFixedSize(true);
            LinearLayoutManager llm =new LinearLayoutManager(this);
            rv.setLayoutManager(llm);
            // The adapter receives selectedSort so it can mark the current choice. A tap stores
            // the chosen value, refetches the current status with the loader, then closes the
            // sheet.
            KamOrderListSortAdapter adapter=new KamOrderListSortAdapter(sortSettingList, selectedSort, new KamOrderListSortAdapter.ItemListener() {
                @Override
                public void onItemClick(SortSettings item) {
                    selectedSort =item.value;
                    fetchData(IDStatus,true);
                    sortBsDialog.dismiss();
                }
            });

            rv.setAdapter(adapter);
            ImageView ivClose=sheetView.findViewById(R.id.ivClose);
            ivClose.setColorFilter(JfColors.get("sort_fg_color"));
            ivClose.setVisibility(View.VISIBLE);
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sortBsDialog.dismiss();
                }
            });
            sortBsDialog=new BottomSheetDialog(this);
            sortBsDialog.setContentView(sheetView);

            // The sheet's parent only exists after setContentView, which is why the behavior and
            // background are set after it.
            sortBsBehavior= BottomSheetBehavior.from((View) sheetView.getParent());
            // Not hideable, so dragging down cannot hide the sheet. It can still be closed with
            // the close icon or by picking an option.
            sortBsBehavior.setHideable(false);
            if(ViewUtil.init().isLandScapeMode(KamOrderListing.this)) {
                // In landscape the collapsed sheet peeks 600 pixels tall, so more options are
                // visible at once.
                sortBsBehavior.setPeekHeight(600);
            }
            ((View)sheetView.getParent()).setBackgroundColor(getResources().getColor(android.R.color.transparent));
            sortBsDialog.show();
            sortBsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    sortBsDialog=null;
                }
            });
        }else {
            Toast.makeText(this, "Sort data not found", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The singleton reload flag is cleared before fetching, so each time it is set causes only
        // one reload.
        if (SingletonClass.getinstance().reload_kam_order_list){
            SingletonClass.getinstance().reload_kam_order_list=false;
            // Once tabs exist, the current IDStatus is reloaded with the loader. Before that, the
            // reload falls back to dashId without the loader.
            if (orderStatusList != null && orderStatusList.size() != 0) {
                fetchData(IDStatus,true);
            } else {
                fetchData(dashId,false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The superclass handles the back press first, then the filter cleanup below runs.
        super.onBackPressed();
        // For user type "14", the saved KAM filter is cleared through a newly constructed
        // KamFilterActivity instance.
        if (SingletonClass.getinstance().userType.equalsIgnoreCase("14")) {
            new KamFilterActivity().clearfilter();
        }
        // When the app runs KAM-only and logs in online at startup, the filter is cleared and
        // MainActivity is brought forward. CLEAR_TOP with SINGLE_TOP reuses an existing
        // MainActivity instance instead of stacking a new one.
        if (SingletonClass.getinstance().settings.containsKey("only_kam")) {
            if (SingletonClass.getinstance().settings.get("only_kam").equalsIgnoreCase("1") && SingletonClass.getinstance().settings.get("login_on_startup_online").equalsIgnoreCase("yes")) {
                new KamFilterActivity().clearfilter();
                Intent i=new Intent(KamOrderListing.this,MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
            }
        }
    }
}
