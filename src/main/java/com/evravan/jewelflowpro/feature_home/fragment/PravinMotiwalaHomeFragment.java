/*
 * Builds a home screen from one server response: an auto-scrolling banner pager, category grids
 * with tab buttons, featured product strips and branding cards, a grid of social links and a
 * collapsible list of selling points. onCreateView inflates and binds the views and sizes the
 * banner in initialize. When a connection is detected, it requests the sort parameters and the
 * home-screen payload. The home-screen success handler parses each JSON section and calls that
 * section's builder in a fixed order. Shared state lives in SingletonClass (user id, settings,
 * category lists, selected tab, sort list) and in the static brandingList and refresh listener,
 * while a Timer thread and a main-looper Handler drive the banner until onDestroyView stops them.
 */
package com.evravan.jewelflowpro.feature_home.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.bumptech.glide.request.RequestOptions;
import com.squareup.picasso.Picasso;
import com.evravan.jewelflowpro.Constants;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.interfaces.OnCategoryClickListener;
import com.evravan.jewelflowpro.common.interfaces.OnRefreshClickedListener;
import com.evravan.jewelflowpro.common.models.Branding;
import com.evravan.jewelflowpro.common.models.Category;
import com.evravan.jewelflowpro.common.models.FeaturedProducts;
import com.evravan.jewelflowpro.common.models.FollowUsHelper;
import com.evravan.jewelflowpro.common.models.Products;
import com.evravan.jewelflowpro.common.models.SortSettings;
import com.evravan.jewelflowpro.common.models.UspPointsHelper;
import com.evravan.jewelflowpro.feature_category.fragment.SubCatFragment;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.feature_home.adapter.HomeScreenCategoryTabAdapter;
import com.evravan.jewelflowpro.feature_home.adapter.HotProductAdapter;
import com.evravan.jewelflowpro.feature_home.adapter.ViewPagerAdapter;
import com.evravan.jewelflowpro.feature_matrix.ProductViewActivity;
import com.evravan.jewelflowpro.utils.AlertUtil;
import com.evravan.jewelflowpro.utils.JfLogger;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.ViewUtil;
import com.evravan.jewelflowpro.utils.dialogs.WhatAppNumberListDialog;
import com.evravan.jewelflowpro.utils.helper_classes.EqualSpacingItemDecoration;
import com.evravan.jewelflowpro.utils.helper_classes.GlideApp;
import com.evravan.jewelflowpro.utils.jflib.JfColors;
import com.evravan.jewelflowpro.utils.jflib.JfLoader;
import com.evravan.jewelflowpro.utils.jflib.JfServer;
import com.evravan.jewelflowpro.utils.jflib.JfToast;
import com.evravan.jewelflowpro.utils.jfview.InkPageIndicator;
import com.evravan.jewelflowpro.utils.net.ConnectionDetector;
import com.evravan.jewelflowpro.utils.net.NetworkCommunication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most sections are assembled by appending inflated or code-built children to containers bound in
 * initialize. create_homeStyle1_view and the featured parsing clear their container before
 * rebuilding; the social and selling-point builders append to theirs without clearing.
 */
public class PravinMotiwalaHomeFragment extends Fragment {

    /**
     * Root view inflated in onCreateView. Every findViewById in the builders searches under it, so
     * it must be set before initialize runs.
     */
    private View main_view;
    LinearLayout homeLinear, Product_master_tabs, homestyle1_bottom_holder, llFeaturedView, llFollowUsOn, llWhyBuyFromUs;
    private int width;
    public Boolean status = false;
    /**
     * Subcategory RecyclerViews in the order their headers were processed. The last entry is
     * always the one just created, which the fade-in step reads. It is cleared at the start of
     * every create_homeStyle1_view.
     */
    ArrayList<RecyclerView> Catogeryslist = new ArrayList<>();
    /**
     * Expand and collapse icons, one per shown category header. Each is indexed by the number
     * stored as that header's tag.
     */
    ArrayList<ImageView> exp_col_list = new ArrayList<>();
    /**
     * Set to 0 each time create_homeStyle1_view reveals a subcategory grid.
     */
    int expend_status = 0;

    /**
     * Selling points parsed from the "usp" array. The list is cleared and refilled on each parse,
     * then rendered by createUsp.
     */
    private ArrayList<UspPointsHelper> uspList = new ArrayList<>();
    /**
     * Featured sections from "featured_list", replaced by a new list on each parse. View-all click
     * handlers index into this field when tapped, so they read whatever list is current at click
     * time.
     */
    private ArrayList<FeaturedProducts> thmFeaturedProduct;

    /**
     * Static so other classes can trigger a category refetch without holding a fragment reference.
     * Each initialize call replaces it with a listener bound to the newest instance's activity.
     */
    public static OnRefreshClickedListener OnRefreshClickedListener_pm;


    /**
     * Banner images keyed by their zero-based array position as a string ("0", "1", ...). The map
     * is rebuilt from the "branding" array on each home-screen success and shared through this
     * static field.
     */
    public static HashMap<String, Branding> brandingList;
    private ViewPager banner_pager;
    /**
     * Main-looper handler. The Timer's background thread posts the page change here because views
     * may only be changed on the UI thread.
     */
    private Handler handler;
    private Runnable runnable;
    private ViewPagerAdapter adapter;
    private InkPageIndicator banner_indicator;
    /**
     * Background timer that fires the banner advance. It is replaced on each home-screen success
     * and cancelled in onDestroyView.
     */
    private Timer timer;
    private NetworkCommunication net;
    private CardView banner_card;
    /**
     * Seconds between banner advances, read from the "transit_secs" setting. transition_seconds
     * holds the same interval in milliseconds; for example "2.5" becomes 2.5f * 1000 = 2500.
     */
    float transit_sec;
    Integer transition_seconds;


    public PravinMotiwalaHomeFragment() {
        // Required empty public constructor
    }

    /**
     * Stops the banner loop before the views go away. Cancelling the timer ends future posts, and
     * removing callbacks drops a scroll already queued on the handler, so the runnable never
     * touches a destroyed pager. Setting timer to null lets a later success handler create a fresh
     * one.
     */
    @Override
    public void onDestroyView() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
        super.onDestroyView();
    }

    /**
     * Views are inflated, bound and sized first, then data is requested. The request callbacks
     * later fill the containers already bound here.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        main_view = inflater.inflate(R.layout.fragment_home_pm, container, false);
        initialize();
        // Must be created before fetchHomeScreen and fetchSortParams, since both build their URLs
        // from net.Server and net.Folder.
        net = new NetworkCommunication(getActivity());
        //Checking for internet connection
        ConnectionDetector cd = new ConnectionDetector(getActivity());
        cd.isConnectingToInternet();
        // With no connection neither request is sent. Only the alert appears, and the banner,
        // categories and other sections keep the state the layout gives them.
        if (cd.isConnectingToInternet()) {
            // The two requests are independent. Their callbacks may return in either order, and
            // neither waits for the other.
            fetchHomeScreen(SingletonClass.getinstance().userId);
            fetchSortParams();
        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertUtil.init().showAlertDialog(getActivity(), getString(R.string.internet_connection),
                            getString(R.string.internetConn_message));

                }
            });

        }
        return main_view;
    }

    /**
     * Binds containers, reads the banner interval and sizes the banner card from the screen width.
     * It must run after main_view is inflated and before any fetch callback, because those
     * callbacks write into the views bound here.
     */
    private void initialize() {
        homeLinear = main_view.findViewById(R.id.home_scroll);
        banner_card = main_view.findViewById(R.id.banner_card);
        banner_pager = main_view.findViewById(R.id.banner_pager);
        banner_indicator = main_view.findViewById(R.id.banner_indicator);
        homeLinear.setBackgroundColor(JfColors.get("body_background"));
        // settings must hold a numeric "transit_secs". Float.parseFloat throws
        // NumberFormatException on non-numeric text and NullPointerException on null, and nothing
        // here catches either.
        transit_sec = Float.parseFloat(SingletonClass.getinstance().settings.get("transit_secs"));
        // Math.round on a float returns an int, which autoboxes into the Integer; for example
        // "0.75" gives 750 ms.
        transition_seconds = Math.round(transit_sec * 1000);
        Product_master_tabs = main_view.findViewById(R.id.Product_master_tabs);
        homestyle1_bottom_holder = main_view.findViewById(R.id.homestyle1_bottom_holder);
        llFeaturedView = main_view.findViewById(R.id.llFeaturedView);
        llFollowUsOn = main_view.findViewById(R.id.llFollowUsOn);
        llWhyBuyFromUs = main_view.findViewById(R.id.llWhyBuyFromUs);



        // Width in pixels from the display metrics. The banner, social grid and featured cards all
        // size themselves from this one value, read only here, so it changes only when the view is
        // recreated.
        width = getActivity().getResources().getDisplayMetrics().widthPixels;
        LinearLayout.LayoutParams params;


        // In landscape the banner height is 65% of the width less ViewUtil's pixel value for 150
        // dp. A negative page margin of 145 dp pulls the neighbouring pages into view beside the
        // current one. Example: 2000 px wide with 150 dp = 300 px gives (2000 - 300) * 0.65 = 1105
        // px.
        if (ViewUtil.init().isLandScapeMode(getActivity())) {
            double ratio;
            ratio =  0.65;
            double final_ratio=(width-ViewUtil.init().getPixelsInDP(getActivity(),150))*ratio;
            params = new LinearLayout.LayoutParams(width, (int) final_ratio);
            banner_pager.setPageMargin(-ViewUtil.init().getPixelsInDP(getActivity(),145));
        } else {
            // Portrait height is 65% of the full width; 1080 px gives 702 px, and the int cast
            // drops any fraction.
            params = new LinearLayout.LayoutParams(width, (int) (((double) width * 0.65)));
        }
        banner_card.setLayoutParams(params);

        // The listener asks MainActivity to refetch categories for the current user and master
        // type with the fixed arguments 1, true and "0". The cast requires the host activity to be
        // a MainActivity, otherwise invoking the listener throws ClassCastException.
        OnRefreshClickedListener_pm = new OnRefreshClickedListener() {
            @Override
            public void OnRefreshClicked() {
                ((MainActivity)getActivity()).fetchCat(SingletonClass.getinstance().userId,SingletonClass.getinstance().whichMaster,1,true,"0");
            }
        };
    }



    /**
     * Loads the sort options into SingletonClass.sortSettingList. Request errors are ignored and
     * leave the earlier list in place.
     */
    private void fetchSortParams() {

        String url = net.Server + net.Folder + "SortParams";
        HashMap<String, String> map = new HashMap<>();
        map.put("company_code", Constants.getCompanyCode());
        // user_id is added only when a non-empty id exists, so a request without a signed-in user
        // carries just the company code.
        if (SingletonClass.getinstance().userId != null && !SingletonClass.getinstance().userId.isEmpty()) {
            map.put("user_id", SingletonClass.getinstance().userId);
        }

        JfServer.request(getActivity(), url, map, false, "PmHomeFragment", "SortParams", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    // The list is replaced, not appended to, before parsing. If an element lacks
                    // one of the five keys, getString throws and the list keeps only the entries
                    // parsed before it.
                    SingletonClass.getinstance().sortSettingList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        SortSettings sortSettings = new SortSettings();
                        sortSettings.sort = jsonObject.getString("sort");
                        sortSettings.short_code = jsonObject.getString("short_code");
                        sortSettings.label = jsonObject.getString("label");
                        sortSettings.type = jsonObject.getString("type");
                        sortSettings.value = jsonObject.getString("value");

                        SingletonClass.getinstance().sortSettingList.add(sortSettings);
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
     * Sends the user, company code, device and preferred karat, then builds each section from the
     * response in order: banner, category grids and tabs, featured sections, social links, selling
     * points. One try block covers all of them, so an exception in an earlier section skips every
     * later one.
     */
    private void fetchHomeScreen(String uid) {
        String url = net.Server + net.Folder + "Homescreen";
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", uid);
        map.put("company_code", Constants.getCompanyCode());
        map.put("device", "Android");
        // A null or empty karat name is sent as an empty default_karat_value rather than left out,
        // so the key is present in every request.
        if (SingletonClass.getinstance().karat_name== null || SingletonClass.getinstance().karat_name.equals("")){
            map.put("default_karat_value", "");
        }else {
            map.put("default_karat_value", SingletonClass.getinstance().karat_name);
        }

        // The loader is shown from onRequestStart and hidden after onSuccess finishes or in
        // onError, so it is dismissed on both outcomes.
        JfServer.request(getActivity(), url, map, 200000, 1, false, "PmHomeFragment", "Homescreen", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {
                JfLoader.getInstance().showLoader(getActivity());
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // "branding" is required. A response without it throws JSONException here, and
                    // no section is built.
                    JSONArray jsonArray = jsonObject.getJSONArray("branding");
                    brandingList = new HashMap<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        Branding branding = new Branding();
                        branding.img = jsonObject1.getString("branding_img");
                        branding.position = jsonObject1.getString("position");

                        brandingList.put(i + "", branding);

                        // Runs once per banner. After the loop the limit equals the banner count,
                        // so every banner page stays created.
                        banner_pager.setOffscreenPageLimit(brandingList.size());

                    }

                    // The card is shown even when the branding array is empty; the pager then
                    // simply gets no adapter.
                    banner_card.setVisibility(View.VISIBLE);
                    banner_card.setBackgroundColor(JfColors.get("body_background"));

                    if (brandingList != null && !brandingList.isEmpty()) {
                        adapter = new ViewPagerAdapter(getActivity(), brandingList);
                        banner_pager.setAdapter(adapter);
                        banner_indicator.setViewPager(banner_pager);
                        // A single banner hides the page indicator, but the timer is still
                        // scheduled.
                        if (brandingList.size() == 1) {
                            banner_indicator.setVisibility(View.GONE);
                        }
                        handler = new Handler(Looper.getMainLooper());
                        // Moves to the page after the current one and wraps to page 0 once the
                        // counter has reached the banner count. With three banners the requested
                        // pages run 1, 2, 3, 0, 1, and ViewPager keeps a request past the end on
                        // the last page. Reading getCurrentItem means a manual swipe changes where
                        // the next advance starts.
                        runnable = new Runnable() {

                            private int position = 0;

                            @Override
                            public void run() {
                                if (position >= brandingList.size()) {
                                    position = 0;
                                } else {
                                    position = banner_pager.getCurrentItem()+1;
                                }
                                banner_pager.setCurrentItem(position, true);
                            }
                        };
                        // Any earlier timer is cancelled before replacement, so a repeated success
                        // never leaves two timers driving the pager.
                        if (timer != null) {
                            timer.cancel();
                        }
                        timer = new Timer();
                        //the timer posts the banner scroll to the handler once every transition interval
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // handler and runnable are assigned before the timer is scheduled,
                                // so both are set whenever this runs. The first advance comes one
                                // full interval after scheduling.
                                handler.post(runnable);
                            }
                        }, transition_seconds, transition_seconds);
                    }

                    // Design-master mode lists every design category. Any other mode shows only
                    // the first inventory category, which the tab buttons below can switch. An
                    // empty inventory list makes get(0) throw here, and the outer catch then skips
                    // every later section.
                    if (SingletonClass.getinstance().whichMaster.equalsIgnoreCase("design_master")) {
                        create_homeStyle1_view(SingletonClass.getinstance().designMasterCategoryList);
                    } else {
                        ArrayList<Category> categoryArrayList = new ArrayList<Category>();
                        categoryArrayList.add(SingletonClass.getinstance().inventoryMasterCategoryList.get(0));
                        create_homeStyle1_view(categoryArrayList);
                    }

                    // The two tab buttons show the first two inventory categories. The selected
                    // button is filled with the nav bar color and has white text; the other is
                    // white with nav-colored text. pm_selected_tab is reset to 0 to match btn1,
                    // which reloadCategory relies on.
                    if (SingletonClass.getinstance().inventoryMasterCategoryList != null && SingletonClass.getinstance().inventoryMasterCategoryList.size() > 0) {
                        SingletonClass.getinstance().pm_selected_tab = 0;
                        // make_fullBorder draws the outline and fill behind both buttons.
                        Product_master_tabs.setBackground(make_fullBorder(JfColors.get("nav_bar_bg_color")));
                        Button btn1 = main_view.findViewById(R.id.btn1), btn2 = main_view.findViewById(R.id.btn2);
                        btn1.setText(SingletonClass.getinstance().inventoryMasterCategoryList.get(0).cat_name);
                        // make_back with true rounds the left corners and with false the right
                        // ones, so the two buttons together form one rounded pill.
                        btn1.setBackground(make_back(JfColors.get("nav_bar_bg_color"), true));
                        btn1.setTextColor(Color.WHITE);
                        if (SingletonClass.getinstance().inventoryMasterCategoryList.size() >= 2) {
                            btn2.setText(SingletonClass.getinstance().inventoryMasterCategoryList.get(1).cat_name);
                            btn2.setBackground(make_back(Color.WHITE, false));
                            btn2.setTextColor(JfColors.get("nav_bar_bg_color"));
                        } else {
                            // With one inventory category btn2 is hidden, and the check below
                            // gives it no click listener.
                            btn2.setVisibility(View.GONE);
                        }
                        Product_master_tabs.setVisibility(View.VISIBLE);

                        btn1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                btn1.setBackground(null);
                                btn1.setBackground(make_back(JfColors.get("nav_bar_bg_color"), true));
                                btn1.setTextColor(Color.WHITE);

                                btn2.setBackground(null);
                                btn2.setBackground(make_back(Color.WHITE, false));
                                btn2.setTextColor(JfColors.get("nav_bar_bg_color"));
                                // The selected index is stored in SingletonClass before
                                // rebuilding, so a later reloadCategory rebuilds the same
                                // category.
                                SingletonClass.getinstance().pm_selected_tab = 0;
                                ArrayList<Category> catArrayList = new ArrayList<>();
                                catArrayList.add(SingletonClass.getinstance().inventoryMasterCategoryList.get(SingletonClass.getinstance().pm_selected_tab));
                                create_homeStyle1_view(catArrayList);
                            }
                        });
                        if (SingletonClass.getinstance().inventoryMasterCategoryList.size() >= 2) {
                            btn2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    btn1.setBackground(null);
                                    btn1.setBackground(make_back(Color.WHITE, true));
                                    btn1.setTextColor(JfColors.get("nav_bar_bg_color"));

                                    btn2.setBackground(null);
                                    btn2.setBackground(make_back(JfColors.get("nav_bar_bg_color"), false));
                                    btn2.setTextColor(Color.WHITE);
                                    SingletonClass.getinstance().pm_selected_tab = 1;
                                    ArrayList<Category> catArrayList = new ArrayList<>();
                                    catArrayList.add(SingletonClass.getinstance().inventoryMasterCategoryList.get(SingletonClass.getinstance().pm_selected_tab));
                                    create_homeStyle1_view(catArrayList);
                                }
                            });
                        }
                    }

                    // featured_list is optional. When it is present the container is cleared
                    // before refilling, so a repeated success does not duplicate featured
                    // sections.
                    if (jsonObject.has("featured_list")) {
                        JSONArray featured_list = jsonObject.getJSONArray("featured_list");
                        thmFeaturedProduct = new ArrayList<>();

                        llFeaturedView.removeAllViewsInLayout();
                        for (int j = 0; j < featured_list.length(); j++) {
                            JSONObject featured_obj = featured_list.getJSONObject(j);
                            FeaturedProducts thium_trending = new FeaturedProducts();
                            // id, name, featured_display_type, align, show_title, image_type,
                            // branding_img and position are required keys. A missing one throws
                            // and ends parsing for the whole response. The five keys checked with
                            // has() below are optional.
                            thium_trending.id = featured_obj.getString("id");
                            thium_trending.name = featured_obj.getString("name");
                            thium_trending.featured_display_type = featured_obj.getString("featured_display_type");
                            thium_trending.align = featured_obj.getString("align");
                            thium_trending.show_title = featured_obj.getString("show_title");
                            thium_trending.imageType = featured_obj.getString("image_type");
                            thium_trending.branding_img = featured_obj.getString("branding_img");
                            thium_trending.position = featured_obj.getString("position");

                            if (featured_obj.has("show_view_all")) {
                                thium_trending.show_view_all = featured_obj.getString("show_view_all");
                            }
                            if (featured_obj.has("view_all_based")) {
                                thium_trending.view_all_based = featured_obj.getString("view_all_based");
                            }
                            if (featured_obj.has("view_all_cat_id")) {
                                thium_trending.view_all_cat_id = featured_obj.getString("view_all_cat_id");
                            }
                            if (featured_obj.has("product_count")) {
                                thium_trending.product_count = featured_obj.getString("product_count");
                            }
                            if (featured_obj.has("design_inventory")) {
                                thium_trending.design_inventory = featured_obj.getString("design_inventory");
                            }
                            JSONArray array = featured_obj.getJSONArray("dataArray");
                            thium_trending.productList = new ArrayList<>();
                            for (int k = 0; k < array.length(); k++) {
                                JSONObject productObj = array.getJSONObject(k);
                                Products products = new Products();

                                // A product defaults to design_master with its design_master_id
                                // when design_inventory is absent. An inventory_master product
                                // takes its id from inventory_master_id; any other type takes it
                                // from design_master_id.
                                if (productObj.has("design_inventory")) {
                                    if (productObj.getString("design_inventory").equals("inventory_master")) {
                                        products.designType = productObj.getString("design_inventory");
                                        products.designMasterId = productObj.getString("inventory_master_id");
                                    } else {
                                        products.designType = productObj.getString("design_inventory");
                                        products.designMasterId = productObj.getString("design_master_id");
                                    }
                                } else {
                                    products.designType = "design_master";
                                    products.designMasterId = productObj.getString("design_master_id");
                                }

                                // getString throws rather than returning null for a missing key,
                                // so the length test is what decides. An empty design_files is
                                // replaced by a fixed non-empty value.
                                if (productObj.getString("design_files") != null && productObj.getString("design_files").length() > 0) {

                                    products.design_files = productObj.getString("design_files");
                                } else {
                                    products.design_files = "asd";
                                }
                                if (productObj.has("in_cart")) {
                                    products.inCart = productObj.getString("in_cart");
                                }

                                // short_code, label and values are required arrays, each copied
                                // element by element as strings.
                                JSONArray short_code_array = productObj.getJSONArray("short_code");
                                products.short_code = new ArrayList<>();
                                for (int p = 0; p < short_code_array.length(); p++) {
                                    String name = short_code_array.getString(p);
                                    products.short_code.add(name);
                                }

                                JSONArray labels_array = productObj.getJSONArray("label");
                                products.labels = new ArrayList<>();
                                for (int p = 0; p < labels_array.length(); p++) {
                                    String name = labels_array.getString(p);
                                    products.labels.add(name);
                                }

                                JSONArray values_array = productObj.getJSONArray("values");
                                products.values = new ArrayList<>();
                                for (int p = 0; p < values_array.length(); p++) {
                                    String name = values_array.getString(p);
                                    products.values.add(name);
                                }
                                // default_indexes is optional, but once present its eight price
                                // and weight keys are required. search_item_code and mfg_code stay
                                // optional within it.
                                if(productObj.has("default_indexes")) {
                                    JSONObject index = productObj.getJSONObject("default_indexes");
                                    products.indexGrossWt = index.getString("gross_wt");
                                    products.indexNetWt = index.getString("net_wt");
                                    products.indexSize = index.getString("size");
                                    products.indexKarat = index.getString("karat");
                                    products.indexKaratRate = index.getString("karat_rate");
                                    products.indexLabourCharges = index.getString("labour_charges");
                                    products.indexGoldCharges = index.getString("karat_cost");
                                    products.indexTotalCost = index.getString("total_cost");
                                    if(index.has("search_item_code")){
                                        products.indexSearchItemCode = index.getString("search_item_code");
                                    }
                                    if(index.has("mfg_code")){
                                        products.indexMFGCode = index.getString("mfg_code");
                                    }
                                }
                                    // status_details is read only when it is a JSON object. A JSON
                                    // null or a string there is skipped instead of throwing.
                                    if (productObj.has("status_details") && productObj.get("status_details") instanceof JSONObject) {
                                        JSONObject statusObj = productObj.getJSONObject("status_details");
                                        if (statusObj != null) {
                                            products.status = statusObj.getString("status_name");
                                            products.background_color = statusObj.getString("background_color");
                                            products.foreground_color = statusObj.getString("foreground_color");
                                        }
                                    }
                                thium_trending.productList.add(products);
                            }
                            thmFeaturedProduct.add(thium_trending);
                        }
                        // Views are built only after every section parses. A parse error therefore
                        // leaves the featured container empty, since it was cleared above, rather
                        // than half-built.
                        create_featured_list();
                    }

                    ArrayList<FollowUsHelper> followUsHelpers = new ArrayList<>();
                    followUsHelpers.clear();
                    // Links are gathered when either the on-screen grid or the menu wants them.
                    // Each link is added only if its key is present and passes isValidLink, and
                    // the fixed order of these checks sets the grid order.
                    if (SingletonClass.getinstance().settings.get("show_social_link").equalsIgnoreCase("Yes") || SingletonClass.getinstance().settings.get("show_social_link_in_menu").equalsIgnoreCase("Yes")) {
                        if (SingletonClass.getinstance().settings.containsKey("social_fb_link") && isValidLink(SingletonClass.getinstance().settings.get("social_fb_link"))) {
                            followUsHelpers.add(new FollowUsHelper("Facebook", SingletonClass.getinstance().settings.get("social_fb_link"), R.drawable.fb_icon));
                        }
                        if (SingletonClass.getinstance().settings.containsKey("social_insta_link") && isValidLink(SingletonClass.getinstance().settings.get("social_insta_link"))) {
                            followUsHelpers.add(new FollowUsHelper("Instagram", SingletonClass.getinstance().settings.get("social_insta_link"), R.drawable.insta_icon));
                        }
                        if (SingletonClass.getinstance().settings.containsKey("social_twitter_link") && isValidLink(SingletonClass.getinstance().settings.get("social_twitter_link"))) {
                            followUsHelpers.add(new FollowUsHelper("Twitter", SingletonClass.getinstance().settings.get("social_twitter_link"), R.drawable.twitter_icon));
                        }
                        if (SingletonClass.getinstance().settings.containsKey("social_youtube_link") && isValidLink(SingletonClass.getinstance().settings.get("social_youtube_link"))) {
                            followUsHelpers.add(new FollowUsHelper("Youtube", SingletonClass.getinstance().settings.get("social_youtube_link"), R.drawable.youtube_icon));
                        }
                        if (SingletonClass.getinstance().settings.containsKey("social_pinterest_link") && isValidLink(SingletonClass.getinstance().settings.get("social_pinterest_link"))) {
                            followUsHelpers.add(new FollowUsHelper("Pinterest", SingletonClass.getinstance().settings.get("social_pinterest_link"), R.drawable.pinterest_icon));
                        }
                        if (SingletonClass.getinstance().settings.containsKey("social_linkedin_link") && isValidLink(SingletonClass.getinstance().settings.get("social_linkedin_link"))) {
                            followUsHelpers.add(new FollowUsHelper("Linkedin", SingletonClass.getinstance().settings.get("social_linkedin_link"), R.drawable.linkedin_icon));
                        }
                        if (SingletonClass.getinstance().settings.containsKey("social_google_map_link") && isValidLink(SingletonClass.getinstance().settings.get("social_google_map_link"))) {
                            followUsHelpers.add(new FollowUsHelper("Google Map", SingletonClass.getinstance().settings.get("social_google_map_link"), R.drawable.google_map_icon));
                        }
                        if (SingletonClass.getinstance().settings.containsKey("social_google_link") && isValidLink(SingletonClass.getinstance().settings.get("social_google_link"))) {
                            followUsHelpers.add(new FollowUsHelper("Google", SingletonClass.getinstance().settings.get("social_google_link"), R.drawable.google_map_icon));
                        }
                        // The WhatsApp entry uses the value of show_whatsapp_in_social both as the
                        // switch and as the link checked by isValidLink. It appears only when that
                        // setting reads "yes" in any case, and tapping it fetches numbers rather
                        // than opening a link.
                        if (SingletonClass.getinstance().settings.get("show_whatsapp_in_social").equalsIgnoreCase("yes") && SingletonClass.getinstance().settings.containsKey("show_whatsapp_in_social") && isValidLink(SingletonClass.getinstance().settings.get("show_whatsapp_in_social"))) {
                            followUsHelpers.add(new FollowUsHelper("WhatsApp", SingletonClass.getinstance().settings.get("show_whatsapp_in_social"), R.drawable.whatsapp_icon));

                        }
                    }
                    // The grid and the menu are handled separately: show_social_link controls the
                    // on-screen grid, and show_social_link_in_menu passes the same list to
                    // MainActivity.
                    if (followUsHelpers.size() > 0) {
                        if (SingletonClass.getinstance().settings.get("show_social_link").equalsIgnoreCase("Yes")) {
                            View food_item = getLayoutInflater().inflate(R.layout.featrured_header, null, false);

                            food_item.setBackgroundColor(JfColors.get("body_background"));
                            TextView heading = food_item.findViewById(R.id.mycat_name);
                            LinearLayout llheading = food_item.findViewById(R.id.llheading);

                            heading.setText(SingletonClass.getinstance().settings.get("social_links_title_text"));
                            heading.setTextColor(JfColors.get("highlight_color"));
                            heading.setBackground(make_border(JfColors.get("highlight_color"), JfColors.get("body_background")));
                            llheading.setGravity(Gravity.START);
                            // The header goes in at index 0, so it stays above the rows added
                            // after it.
                            llFollowUsOn.addView(food_item, 0);
                            llFollowUsOn.setVisibility(View.VISIBLE);
                            // Three columns in portrait, five in landscape.
                            int spanCount = 3;

                            if (ViewUtil.init().isLandScapeMode(getActivity())) {
                                spanCount = 5;
                            }
                            // Each item gets the width less 28 dp, split evenly. Example: 1080 px
                            // with 28 dp = 84 px gives (1080 - 84) / 3 = 332 px.
                            final int newWidth = (width - ViewUtil.init().getPixelsInDP(getActivity(), 28)) / spanCount;

                            View view;
                            LinearLayout rowLayout = null;
                            LinearLayout.LayoutParams layoutParams;
                            boolean makeNew = true;
                            // A new row starts before item 0 and after every spanCount-th item.
                            // With seven links and three columns the rows hold 3, 3 and 1, and the
                            // centre gravity centres the short last row.
                            for (int i = 0; i < followUsHelpers.size(); i++) {
                                if (makeNew) {
                                    rowLayout = new LinearLayout(getActivity());
                                    layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT);
                                    int m1 = (int) ViewUtil.init().getPixelsInDP(getActivity(), 8);
                                    int m2 = (int) ViewUtil.init().getPixelsInDP(getActivity(), 2);
                                    layoutParams.setMargins(m1, m2, m1, m2);
                                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                                    rowLayout.setLayoutParams(layoutParams);
                                    rowLayout.setGravity(Gravity.CENTER);
                                    rowLayout.setWeightSum(spanCount);
                                    rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                                    llFollowUsOn.addView(rowLayout);
                                    makeNew = false;
                                }
                                if (rowLayout != null) {
                                    FollowUsHelper temp = followUsHelpers.get(i);
                                    view = getActivity().getLayoutInflater().inflate(R.layout.follow_us_item_small_flat, null);

                                    layoutParams = new LinearLayout.LayoutParams(newWidth,
                                            LinearLayout.LayoutParams.WRAP_CONTENT);
                                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                                    int m1 = (int) ViewUtil.init().getPixelsInDP(getActivity(), 2);
                                    layoutParams.setMargins(m1, m1, m1, m1);
                                    view.setLayoutParams(layoutParams);

                                    LinearLayout ll_item = view.findViewById(R.id.ll_item);
                                    ll_item.setBackgroundColor(JfColors.get("social_bg_color"));

                                    ImageView iv_icon = view.findViewById(R.id.iv_icon);
                                    TextView tv_name = view.findViewById(R.id.tv_name);

                                    // On large and extra-large screens the label gets 4 dp top and
                                    // bottom margins.
                                    if (((getResources().getConfiguration().screenLayout
                                            & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                                            Configuration.SCREENLAYOUT_SIZE_XLARGE) || ((getResources().getConfiguration().screenLayout
                                            & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                                            Configuration.SCREENLAYOUT_SIZE_LARGE)) {
                                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv_name.getLayoutParams();
                                        params.setMargins(0, ViewUtil.init().getPixelsInDP(getActivity(), 4), 0, ViewUtil.init().getPixelsInDP(getActivity(), 4));
                                        tv_name.setLayoutParams(params);
                                    }

                                    tv_name.setText(temp.getName());
                                    tv_name.setTextColor(JfColors.get("social_fg_color"));
                                    iv_icon.setImageResource(temp.getImage());
                                    ll_item.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // WhatsApp asks the server for contact numbers. Every
                                            // other entry opens its link with ACTION_VIEW, and a
                                            // failure to start the activity, such as no app
                                            // handling the URI, is only printed.
                                            if (temp.getName().equalsIgnoreCase("WhatsApp")) {
                                                fetchWhatsAppNumber("");
                                            } else {
                                                try {
                                                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(temp.getLink()));
                                                    startActivity(i);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    });
                                    rowLayout.addView(view);
                                }
                                if ((i + 1) % spanCount == 0) {
                                    makeNew = true;
                                }
                            }
                        }
                        if (SingletonClass.getinstance().settings.get("show_social_link_in_menu").equalsIgnoreCase("Yes")){
                            ((MainActivity)getActivity()).setSocialLinkInMenu(followUsHelpers);
                        }
                    }

                    // usp is optional. uspList is cleared and refilled, then createUsp appends the
                    // heading and cards.
                    if (jsonObject.has("usp")) {
                        JSONArray jsonArray1 = jsonObject.getJSONArray("usp");
                        uspList.clear();
                        for (int i = 0; i < jsonArray1.length(); i++) {
                            JSONObject usp_obj = jsonArray1.getJSONObject(i);
                            UspPointsHelper uspPointsHelper = new UspPointsHelper();
                            uspPointsHelper.setUsp_img(usp_obj.getString("usp_img"));
                            uspPointsHelper.setPosition(usp_obj.getString("position"));
                            uspPointsHelper.setTitle(usp_obj.getString("title"));
                            uspPointsHelper.setDescription(usp_obj.getString("description"));

                            uspList.add(uspPointsHelper);
                        }
                        createUsp();
                    }
                    // Reached only when every section parsed without an exception.
                    SingletonClass.getinstance().isOrderPlaced = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Placed after the try/catch, so the loader is hidden even when parsing fails.
                JfLoader.getInstance().hideLoader(getActivity());
            }

            @Override
            public void onError(VolleyError error) {
                JfLoader.getInstance().hideLoader(getActivity());
            }
        });
    }


    /**
     * Rebuilds the category grid for the tab stored in pm_selected_tab. The inventory list must
     * have an entry at that index, otherwise get throws IndexOutOfBoundsException to the caller.
     */
    public void reloadCategory() {
        ArrayList<Category> catArrayList = new ArrayList<>();
        catArrayList.add(SingletonClass.getinstance().inventoryMasterCategoryList.get(SingletonClass.getinstance().pm_selected_tab));
        create_homeStyle1_view(catArrayList);
    }


    /**
     * Shows a SubCatFragment in subcatFragmentContiner, passing the tapped subcategories, the
     * parent name and mode "home_screen" as arguments. The four animations cover enter, exit,
     * pop-enter and pop-exit in that order. Adding to the back stack under "subcat1" lets Back
     * return here, and executePendingTransactions runs the commit immediately instead of on a
     * later main-loop pass.
     */
    private void addFragWithArray(ArrayList<Category> subcat, String parentCategoryName) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        SubCatFragment subCatFragment = new SubCatFragment();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("subcat", subcat);
        bundle.putString("selectedCatName", parentCategoryName);
        bundle.putString("mode", "home_screen");
        subCatFragment.setArguments(bundle);
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_down, R.anim.slid_out_up, R.anim.slid_in_up,
                R.anim.slid_out_down);
        fragmentTransaction.replace(R.id.subcatFragmentContiner, subCatFragment);
        fragmentTransaction.addToBackStack("subcat1");
        fragmentTransaction.commit();
        getActivity().getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * Clears the holder and both tracking lists, then processes each category flagged
     * showonHomescreen "1". For each, it inflates a header and, when the category has
     * subcategories, appends a non-scrolling grid that fades in. i counts only shown categories,
     * so header tags and exp_col_list indices stay aligned even when unflagged categories sit
     * between them.
     */
    private void create_homeStyle1_view(ArrayList<Category> cat_master_list) {

        homestyle1_bottom_holder.removeAllViews();
        Catogeryslist.clear();
        exp_col_list.clear();

        int i = 0;
        for (int j = 0; j < cat_master_list.size(); j++) {
            if (cat_master_list.get(j).showonHomescreen.equalsIgnoreCase("1")) {
                View food_item = getLayoutInflater().inflate(R.layout.cat_header, null, false);

                food_item.setBackgroundColor(JfColors.get("body_background"));
                LinearLayout llheading = food_item.findViewById(R.id.llheading);
                llheading.setTag("" + i);
                TextView heading = food_item.findViewById(R.id.mycat_name);
                heading.setTextColor(JfColors.get("highlight_color"));

                heading.setText(cat_master_list.get(j).cat_name);
                heading.setBackground(make_border(JfColors.get("highlight_color"), JfColors.get("body_background")));

                ImageView mycat_img = food_item.findViewById(R.id.col_exp_btn);
                mycat_img.setImageResource(R.drawable.add);
                mycat_img.setColorFilter(JfColors.get("highlight_color"));
                mycat_img.setVisibility(View.GONE);

                exp_col_list.add(mycat_img);

                // Only categories with subcategories get a grid and make the holder visible. A
                // category without any adds nothing to the holder.
                if (cat_master_list.get(j).subcategories.size() > 0) {
                    homestyle1_bottom_holder.setVisibility(View.VISIBLE);
                    RecyclerView rView = new RecyclerView(getActivity());
                    rView.setVisibility(View.GONE);
                    int column;
                    // Two columns on large or extra-large screens, one otherwise.
                    if (((getActivity().getResources().getConfiguration().screenLayout
                            & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                            Configuration.SCREENLAYOUT_SIZE_XLARGE) || ((getActivity().getResources().getConfiguration().screenLayout
                            & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                            Configuration.SCREENLAYOUT_SIZE_LARGE)) {
                        column = 2;
                    } else {
                        column = 1;
                    }
                    // Vertical scrolling is turned off so the grid lays out all its rows and the
                    // surrounding page does the scrolling.
                    GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), column, RecyclerView.VERTICAL, false) {
                        @Override
                        public boolean canScrollVertically() {
                            return false;
                        }
                    };

                    rView.setLayoutManager(layoutManager);

                    LinearLayout.LayoutParams params = new LinearLayout
                            .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(ViewUtil.init().getPixelsInDP(getActivity(), 4), 0, ViewUtil.init().getPixelsInDP(getActivity(), 4), 0);
                    rView.setLayoutParams(params);
                    rView.setHasFixedSize(true);
                    rView.setNestedScrollingEnabled(false);

                    // A copy, so removing the "all" entry below leaves the shared category's own
                    // subcategory list unchanged.
                    ArrayList<Category> categoryArraylist = new ArrayList<>(cat_master_list.get(j).subcategories);

                    // When show_all_on_home is "No", only the first subcategory is checked and
                    // dropped if it is named "all" in any case. An "all" entry further down stays,
                    // and an empty subcategory list cannot reach here because of the size check
                    // above.
                    if (SingletonClass.getinstance().settings.get("show_all_on_home").equalsIgnoreCase("No")) {
                        if (categoryArraylist.get(0).cat_name.equalsIgnoreCase("all")) {
                            categoryArraylist.remove(0);
                        }
                    }

                    // Tapping a subcategory opens its child list through addFragWithArray.
                    HomeScreenCategoryTabAdapter homeScreenCategoryTabAdapter = new HomeScreenCategoryTabAdapter(getActivity(), column, categoryArraylist, new OnCategoryClickListener() {
                        @Override
                        public void OnCategoryClick(Category category, ArrayList<Category> categories, String parentCategoryName) {
                            addFragWithArray(categories, parentCategoryName);
                        }
                    });
                    rView.setAdapter(homeScreenCategoryTabAdapter);

                    homestyle1_bottom_holder.addView(rView);
                    Catogeryslist.add(rView);
                }

                // The grid was just created hidden, so this branch runs every time it exists. It
                // becomes visible and fades from transparent to opaque over 500 ms after a 100 ms
                // delay.
                if (cat_master_list.get(j).subcategories.size() > 0) {
                    if (Catogeryslist.get(Catogeryslist.size() - 1).getVisibility() == View.GONE) {
                        expend_status = 0;
                        Catogeryslist.get(Catogeryslist.size() - 1).setVisibility(View.VISIBLE);

                        Catogeryslist.get(Catogeryslist.size() - 1).setAlpha(0.0f);
                        // Start the animation
                        Catogeryslist.get(Catogeryslist.size() - 1).animate()
                                .alpha(1.0f)
                                .setStartDelay(100)
                                .setDuration(500)
                                .start();
                        // The header tag holds i, this header's index in exp_col_list, so the
                        // minus image is loaded into this header's own icon.
                        Picasso.get().load(R.drawable.minus).into(exp_col_list.get(Integer.parseInt(llheading.getTag().toString())));
                    }
                }

                i++;
            }
        }
    }

    /**
     * Appends a heading titled by the USP_HEADING setting at index 0, then one card per selling
     * point after it, each tagged "card_<index>". Image URLs join the cdn setting,
     * "uploads/usp_uploads/" and the image name. Tapping a card passes its tag to
     * changeUspCardState, which relies on the heading being child 0.
     */
    private void createUsp() {
        View food_item = getLayoutInflater().inflate(R.layout.featrured_header, null, false);

        food_item.setBackgroundColor(JfColors.get("body_background"));
        TextView heading = food_item.findViewById(R.id.mycat_name);

        LinearLayout llheading = food_item.findViewById(R.id.llheading);
        heading.setText(SingletonClass.getinstance().settings.get("USP_HEADING"));
        heading.setTextColor(JfColors.get("highlight_color"));
        heading.setBackground(make_border(JfColors.get("highlight_color"), JfColors.get("body_background")));
        llheading.setGravity(Gravity.START);

        llWhyBuyFromUs.addView(food_item, 0);
        llWhyBuyFromUs.setVisibility(View.VISIBLE);

        for (int i = 0; i < uspList.size(); i++) {
            View product_item = getLayoutInflater().inflate(R.layout.usp_card_item, null, false);

            product_item.setTag("card_" + i);

            ImageView product_image = product_item.findViewById(R.id.iv_usp_image);
            GlideApp.with(getActivity()).load(SingletonClass.getinstance().settings.get("cdn")
                    + "uploads/usp_uploads/" + uspList.get(i).getUsp_img()).into(product_image);

            TextView mycat_name = product_item.findViewById(R.id.tv_usp_heading);
            mycat_name.setText(uspList.get(i).getTitle());
            mycat_name.setTextColor(JfColors.get("nav_bar_bg_color"));

            TextView tv_desc = product_item.findViewById(R.id.tv_desc);
            tv_desc.setText(uspList.get(i).getDescription());

            product_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    changeUspCardState(view.getTag().toString());
                }
            });

            llWhyBuyFromUs.addView(product_item);
        }
    }
    /**
     * Requests the contact list and hands it, with filePath, to WhatAppNumberListDialog. Each
     * entry maps "location" to the person's name and "contact" to the country code and number
     * joined without a separator; for example "1" and "234" give "1234". An empty list shows a
     * toast instead, and request or parse errors are only printed.
     */
    private void fetchWhatsAppNumber(final String filePath) {
        NetworkCommunication networkCommunication = new NetworkCommunication(getActivity());
        String url = networkCommunication.Server + networkCommunication.Folder + "Whatsapp";
        HashMap<String, String> map = new HashMap<>();
        map.put("company_code", Constants.getCompanyCode());
        map.put("user_id", SingletonClass.getinstance().userId);
        JfServer.request(getActivity(), url, map, "bottomBar", "Whatsapp", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {
            }

            @Override
            public void onSuccess(String response) {
                try {
                    List<Map<String, String>> data = new ArrayList<>();
                    JSONArray array = new JSONArray(response);
                    for (int i = 0; i < array.length(); i++) {
                        Map<String, String> datum = new HashMap<>(2);
                        JSONObject jsonObject = array.getJSONObject(i);
                        datum.put("location", jsonObject.getString("person_name"));
                        datum.put("contact", jsonObject.getString("whatsapp_mobile_number_country_code") + jsonObject.getString("whatsapp_mobile_number"));
                        data.add(datum);
                    }
                    if (data.size() > 0) {
                        new WhatAppNumberListDialog(getActivity(), data, filePath);
                    } else {
                        JfToast.makeText(getActivity(), "No data found", 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
            }
        });
    }
    /**
     * Renders each featured section in list order. A "product_based" section gets a header, shown
     * only when show_title is "Yes", followed by a horizontal product strip; a section with no
     * products adds nothing. Every other type gets a branding card: phones use a full-width image
     * with a view-all button on the card, and large and extra-large screens add a header with a
     * view-designs button, then a half-width image and a product strip inside the card.
     */
    private void create_featured_list() {
        if (thmFeaturedProduct != null && !thmFeaturedProduct.isEmpty()) {

            for (int i = 0; i < thmFeaturedProduct.size(); i++) {
                if (thmFeaturedProduct.get(i).featured_display_type.equalsIgnoreCase("product_based")) {
                    View food_item = getLayoutInflater().inflate(R.layout.featrured_header, null, false);

                    food_item.setBackgroundColor(JfColors.get("body_background"));
                    TextView heading = food_item.findViewById(R.id.mycat_name);

                    LinearLayout llheading = food_item.findViewById(R.id.llheading);
                    heading.setText(thmFeaturedProduct.get(i).name.toUpperCase());
                    heading.setTextColor(JfColors.get("highlight_color"));
                    heading.setBackground(make_border(JfColors.get("highlight_color"), JfColors.get("body_background")));
                    // align "2" centres the header; any other value aligns it to the start.
                    if (thmFeaturedProduct.get(i).align.equalsIgnoreCase("2")) {
                        llheading.setGravity(Gravity.CENTER);
                    } else {
                        llheading.setGravity(Gravity.START);
                    }

                    if (thmFeaturedProduct.get(i).show_view_all.equalsIgnoreCase("yes")) {
                        View view = food_item.findViewById(R.id.space);
                        Button view_all_btn = food_item.findViewById(R.id.view_all_btn);
                        view.setVisibility(View.VISIBLE);
                        view_all_btn.setVisibility(View.VISIBLE);

                        view_all_btn.setBackgroundResource(R.drawable.round_button_background);
                        // The shared drawable is tinted with SRC_IN, so its shape is kept and
                        // filled with the nav bar color.
                        view_all_btn.getBackground().setColorFilter(JfColors.get("nav_bar_bg_color"), PorterDuff.Mode.SRC_IN);
                        view_all_btn.setTextColor(JfColors.get("nav_bar_foreground_color"));
                        view_all_btn.setText(getString(R.string.view_All));

                        int FinalI = i;
                        // Sections whose view_all_based is "featured" open ProductViewActivity
                        // with featured_id and mode featuredBased. Other sections pass
                        // view_all_cat_id with mode filter. Both also carry the name, product
                        // count, image type, default sort and master type.
                        view_all_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getActivity(), ProductViewActivity.class);
                                if (thmFeaturedProduct.get(FinalI).view_all_based.equalsIgnoreCase("featured")) {
                                    intent.putExtra("featured_id", thmFeaturedProduct.get(FinalI).id);
                                    intent.putExtra("cat_name", thmFeaturedProduct.get(FinalI).name);
                                    intent.putExtra("matrix_count", thmFeaturedProduct.get(FinalI).product_count);
                                    intent.putExtra("mode", "featuredBased");
                                } else {
                                    intent.putExtra("cat_id", thmFeaturedProduct.get(FinalI).view_all_cat_id);
                                    intent.putExtra("cat_name", thmFeaturedProduct.get(FinalI).name);
                                    intent.putExtra("matrix_count", thmFeaturedProduct.get(FinalI).product_count);
                                    intent.putExtra("mode", "filter");
                                }
                                intent.putExtra("image_type", thmFeaturedProduct.get(FinalI).imageType);
                                intent.putExtra("sort", SingletonClass.getinstance().defaultSort);
                                intent.putExtra("which_master",thmFeaturedProduct.get(FinalI).design_inventory);
                                startActivity(intent);
                            }
                        });
                    }

                    HorizontalScrollView horizontalScrollView = new HorizontalScrollView(getActivity());
                    horizontalScrollView.setHorizontalScrollBarEnabled(false);

                    LinearLayout linearLayout = new LinearLayout(getActivity());
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);

                    // A section with an empty product list skips both the strip and its header, so
                    // it leaves no trace on screen.
                    if (thmFeaturedProduct.get(i).productList.size() != 0) {
                        RecyclerView rView = new RecyclerView(getActivity());
                        int spacing = 8;
                        rView.addItemDecoration(new EqualSpacingItemDecoration(spacing, 0));
                        LinearLayoutManager lnr_footer_banner_manager = new LinearLayoutManager(getActivity());
                        lnr_footer_banner_manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        rView.setLayoutManager(lnr_footer_banner_manager);
                        // The 3 px padding is applied to the whole featured container each time a
                        // strip is added.
                        llFeaturedView.setPadding(3, 3, 3, 3);
                        LinearLayout.LayoutParams pram = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);

                        rView.setLayoutParams(pram);
                        rView.setPadding(ViewUtil.init().getPixelsInDP(getActivity(), 5), 0, 0, 0);
                        rView.setClipToPadding(false);
                        rView.setHasFixedSize(true);
                        rView.setNestedScrollingEnabled(false);

                        // HotProductAdapter receives the section's product list and image type as
                        // parsed.
                        HotProductAdapter trending_footer = new HotProductAdapter(getActivity(), thmFeaturedProduct.get(i).productList, thmFeaturedProduct.get(i).imageType);
                        rView.setAdapter(trending_footer);

                        if (thmFeaturedProduct.get(i).show_title.equalsIgnoreCase("Yes")) {
                            llFeaturedView.addView(food_item);
                        }
                        llFeaturedView.addView(rView);

                    }
                } else {
                    View brandingView;
                    if (((getActivity().getResources().getConfiguration().screenLayout
                            & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                            Configuration.SCREENLAYOUT_SIZE_XLARGE) || ((getActivity().getResources().getConfiguration().screenLayout
                            & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                            Configuration.SCREENLAYOUT_SIZE_LARGE)) {
                        brandingView = getLayoutInflater().inflate(R.layout.branding_view_tab_layout, null, false);
                    } else {
                        brandingView = getLayoutInflater().inflate(R.layout.branding_view_layout, null, false);
                    }

                    // Phone image height is (width - 16 dp) * 0.65; 1080 px with 16 dp = 48 px
                    // gives 670 px. Tablet height uses half the width: 1600 px with 16 dp = 32 px
                    // gives (800 - 32) * 0.65 = 499 px.
                    int newHeight = (int) (((double) width - ViewUtil.init().getPixelsInDP(getActivity(), 16)) * 0.65);
                    int newHeightTab = (int) (((width / 2) - ViewUtil.init().getPixelsInDP(getActivity(), 16)) * 0.65);
                    LinearLayout llMainContent = brandingView.findViewById(R.id.main_content);
                    ImageView branding_image = brandingView.findViewById(R.id.branding_image);
                    TextView branding_name = brandingView.findViewById(R.id.branding_name);
                    if (branding_name != null) {
                        branding_name.setTextColor(JfColors.get("nav_bar_bg_color"));
                    }
                    Button btnViewAll = brandingView.findViewById(R.id.viewAll_btn);

                    // phones get the full-width branding card, tablets a header with a product strip
                    if (((getActivity().getResources().getConfiguration().screenLayout
                            & Configuration.SCREENLAYOUT_SIZE_MASK) !=
                            Configuration.SCREENLAYOUT_SIZE_XLARGE) && ((getActivity().getResources().getConfiguration().screenLayout
                            & Configuration.SCREENLAYOUT_SIZE_MASK) !=
                            Configuration.SCREENLAYOUT_SIZE_LARGE)) {
                        branding_image.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, newHeight));
                        // The phone layout must contain branding_name and viewAll_btn, which this
                        // branch uses without null checks.
                        branding_name.setText(thmFeaturedProduct.get(i).name);
                        int FinalI = i;
                        btnViewAll.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getActivity(), ProductViewActivity.class);
                                if (thmFeaturedProduct.get(FinalI).view_all_based.equalsIgnoreCase("featured")) {
                                    intent.putExtra("featured_id", thmFeaturedProduct.get(FinalI).id);
                                    intent.putExtra("cat_name", thmFeaturedProduct.get(FinalI).name);
                                    intent.putExtra("matrix_count", thmFeaturedProduct.get(FinalI).product_count);
                                    intent.putExtra("mode", "featuredBased");
                                } else {
                                    intent.putExtra("cat_id", thmFeaturedProduct.get(FinalI).view_all_cat_id);
                                    intent.putExtra("cat_name", thmFeaturedProduct.get(FinalI).name);
                                    intent.putExtra("matrix_count", thmFeaturedProduct.get(FinalI).product_count);
                                    intent.putExtra("mode", "filter");
                                }
                                intent.putExtra("image_type", thmFeaturedProduct.get(FinalI).imageType);
                                intent.putExtra("sort", SingletonClass.getinstance().defaultSort);
                                intent.putExtra("which_master",thmFeaturedProduct.get(FinalI).design_inventory);
                                startActivity(intent);
                            }
                        });
                    }else {

                        View food_item = getLayoutInflater().inflate(R.layout.featrured_header, null, false);

                        food_item.setBackgroundColor(JfColors.get("body_background"));
                        TextView heading = food_item.findViewById(R.id.mycat_name);

                        heading.setText(thmFeaturedProduct.get(i).name.toUpperCase());
                        heading.setTextColor(JfColors.get("highlight_color"));
                        heading.setBackground(make_border(JfColors.get("highlight_color"), JfColors.get("body_background")));

                            View view = food_item.findViewById(R.id.space);
                            Button view_all_btn = food_item.findViewById(R.id.view_all_btn);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ViewUtil.init().getPixelsInDP(getActivity(), 35));
                            params.setMargins(ViewUtil.init().getPixelsInDP(getActivity(), 2), ViewUtil.init().getPixelsInDP(getActivity(), 2), ViewUtil.init().getPixelsInDP(getActivity(), 2), ViewUtil.init().getPixelsInDP(getActivity(), 2));
                            view_all_btn.setLayoutParams(params);
                            view_all_btn.setPadding(ViewUtil.init().getPixelsInDP(getActivity(), 8), 0, ViewUtil.init().getPixelsInDP(getActivity(), 8), 0);
                            view.setVisibility(View.VISIBLE);
                            view_all_btn.setVisibility(View.VISIBLE);

                            view_all_btn.setBackgroundResource(R.drawable.rohtak_home_view_all_btn);
                            view_all_btn.setTextColor(getResources().getColor(R.color.grey_60));
                            view_all_btn.setText(getString(R.string.view_deisgns));

                            // FinalI captures the loop index for the click handler, which reads
                            // thmFeaturedProduct at click time.
                            int FinalI = i;
                            view_all_btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(getActivity(), ProductViewActivity.class);
                                    if (thmFeaturedProduct.get(FinalI).view_all_based.equalsIgnoreCase("featured")) {
                                        intent.putExtra("featured_id", thmFeaturedProduct.get(FinalI).id);
                                        intent.putExtra("cat_name", thmFeaturedProduct.get(FinalI).name);
                                        intent.putExtra("matrix_count", thmFeaturedProduct.get(FinalI).product_count);
                                        intent.putExtra("mode", "featuredBased");
                                    } else {
                                        intent.putExtra("cat_id", thmFeaturedProduct.get(FinalI).view_all_cat_id);
                                        intent.putExtra("cat_name", thmFeaturedProduct.get(FinalI).name);
                                        intent.putExtra("matrix_count", thmFeaturedProduct.get(FinalI).product_count);
                                        intent.putExtra("mode", "filter");
                                    }
                                    intent.putExtra("image_type", thmFeaturedProduct.get(FinalI).imageType);
                                    intent.putExtra("sort", SingletonClass.getinstance().defaultSort);
                                    intent.putExtra("which_master",thmFeaturedProduct.get(FinalI).design_inventory);
                                    startActivity(intent);
                                }
                            });


                        // The header is added to the featured container ahead of the branding
                        // card, which is appended after this branch.
                        llFeaturedView.addView(food_item);
                        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(width / 2, newHeightTab);
                        imgParams.setMargins(0, ViewUtil.init().getPixelsInDP(getActivity(), 4), 0, ViewUtil.init().getPixelsInDP(getActivity(), 4));
                        branding_image.setLayoutParams(imgParams);


                        LinearLayout ShortList = brandingView.findViewById(R.id.llFeaturedShortList);
                        // The strip is sized to half the screen per product plus 40 px; 1600 px
                        // with five products gives 800 * 5 + 40 = 4040 px. The width is set even
                        // when the section has no products.
                        LinearLayout.LayoutParams paramy = new LinearLayout.LayoutParams((width/2)*thmFeaturedProduct.get(i).productList.size()+40, LinearLayout.LayoutParams.WRAP_CONTENT);
                        ShortList.setLayoutParams(paramy);
                        if (thmFeaturedProduct.get(i).productList.size() != 0) {
                            RecyclerView rView = new RecyclerView(getActivity());
                            int spacing = 8;
                            rView.addItemDecoration(new EqualSpacingItemDecoration(spacing, 0));
                            LinearLayoutManager lnr_footer_banner_manager = new LinearLayoutManager(getActivity());
                            lnr_footer_banner_manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                            rView.setLayoutManager(lnr_footer_banner_manager);
                            LinearLayout.LayoutParams pram = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);

                            rView.setLayoutParams(pram);
                            rView.setPadding(ViewUtil.init().getPixelsInDP(getActivity(), 2), 0, 0, 0);
                            rView.setClipToPadding(false);
                            rView.setHasFixedSize(true);
                            rView.setNestedScrollingEnabled(false);

                            HotProductAdapter trending_footer = new HotProductAdapter(getActivity(), thmFeaturedProduct.get(i).productList, thmFeaturedProduct.get(i).imageType);
                            rView.setAdapter(trending_footer);

                            ShortList.addView(rView);
                            // Logs the adapter's item count under the "data" tag.
                            JfLogger.logD("data",""+rView.getAdapter().getItemCount());

                        }

                    }

                    llMainContent.setBackgroundColor(JfColors.get("body_background"));
                    // Both branches load the branding image from the cdn setting,
                    // "uploads/branding_image/featured/" and the file name. default_img is used
                    // both while loading and on error.
                    GlideApp.with(getActivity()).load(SingletonClass.getinstance().settings.get("cdn")
                            + "uploads/branding_image/featured/" + thmFeaturedProduct.get(i).branding_img)
                            .apply(new RequestOptions()
                                    .error(R.drawable.default_img)
                                    .placeholder(R.drawable.default_img))
                            .into(branding_image);
                    llFeaturedView.addView(brandingView);

                }

            }
        }
    }
    /**
     * Works as an accordion. The tapped card toggles its description and rotates its arrow to -90
     * when open or 90 when closed, and every other card is closed. The loop starts at 1 because
     * child 0 is the heading, whose tag is never set, so getTag().toString() on it would throw.
     */
    private void changeUspCardState(String tag) {
        if (llWhyBuyFromUs != null) {
            for (int i = 1; i < llWhyBuyFromUs.getChildCount(); i++) {
                if (tag.equalsIgnoreCase(llWhyBuyFromUs.getChildAt(i).getTag().toString())) {
                    if (llWhyBuyFromUs.getChildAt(i).findViewById(R.id.tv_desc).getVisibility() == View.GONE) {
                        TextView tv_desc = llWhyBuyFromUs.getChildAt(i).findViewById(R.id.tv_desc);
                        ImageView iv_tic = llWhyBuyFromUs.getChildAt(i).findViewById(R.id.iv_tic);

                        tv_desc.setVisibility(View.VISIBLE);
                        iv_tic.setRotation(-90);
                    } else {
                        TextView tv_desc = llWhyBuyFromUs.getChildAt(i).findViewById(R.id.tv_desc);
                        ImageView iv_tic = llWhyBuyFromUs.getChildAt(i).findViewById(R.id.iv_tic);

                        tv_desc.setVisibility(View.GONE);
                        iv_tic.setRotation(90);
                    }
                } else {
                    TextView tv_desc = llWhyBuyFromUs.getChildAt(i).findViewById(R.id.tv_desc);
                    ImageView iv_tic = llWhyBuyFromUs.getChildAt(i).findViewById(R.id.iv_tic);

                    tv_desc.setVisibility(View.GONE);
                    iv_tic.setRotation(90);
                }
            }
        }
    }


    /**
     * Draws an underline. The full-size stroke-color layer sits beneath an item-color layer inset
     * 1.5 dp from the bottom, so only a 1.5 dp strip of stroke color shows under the heading text.
     */
    public Drawable make_border(int stoke_color, int item_color) {
        Drawable[] layers = new Drawable[2];
        layers[0] = new ColorDrawable(stoke_color);
        layers[1] = new ColorDrawable(item_color);
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        layerDrawable.setLayerInset(0, 0, 0, 0, 0);
        layerDrawable.setLayerInset(1, 0, 0, 0, ViewUtil.init().getPixelsInDP(getActivity(), 1.5F));
        return layerDrawable;
    }
    /**
     * Builds a rounded rectangle with a 3 px outline in the given color, 8 px corners, and a fill
     * taken from "menu_text_color".
     */
    private Drawable make_fullBorder(int color) {
        GradientDrawable gd = new GradientDrawable();
        gd.setStroke(3, color);
        gd.setCornerRadius(8);
        gd.setColor(JfColors.get("menu_text_color"));
        return gd;
    }
    /**
     * Corner radii come in x/y pairs for top-left, top-right, bottom-right and bottom-left. true
     * rounds the left side by 8 px; false rounds the right side.
     */
    private Drawable make_back(int color, boolean tag) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);
        if (tag) {
            gradientDrawable.setCornerRadii(new float[]{8, 8, 0, 0, 0, 0, 8, 8});
        } else {
            gradientDrawable.setCornerRadii(new float[]{0, 0, 8, 8, 8, 8, 0, 0});
        }
        return gradientDrawable;
    }
    /**
     * Accepts any string except null, empty and "#". No URL format is checked, so other text
     * reaches Uri.parse when tapped, and a failed startActivity is caught there.
     */
    private boolean isValidLink(String link) {
        if (link != null && !link.equalsIgnoreCase("") && !link.equalsIgnoreCase("#")) {
            return true;
        } else {
            return false;
        }
    }

}
