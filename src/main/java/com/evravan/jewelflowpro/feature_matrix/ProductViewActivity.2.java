package com.evravan.jewelflowpro.feature_matrix;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.CompoundButtonCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.google.android.material.tabs.TabLayout;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_account.LoginActivity;
import com.evravan.jewelflowpro.feature_advancefilter.AdvanceFilterActivity;
import com.evravan.jewelflowpro.feature_category.MultiCatSelectTreeActivity;
import com.evravan.jewelflowpro.feature_keywordsearch.SearchByKeywords;
import com.evravan.jewelflowpro.feature_matrix.fragment.MatrixGridViewFragment;
import com.evravan.jewelflowpro.feature_other.MultiSelectionOptionList;
import com.evravan.jewelflowpro.utils.PrefManager;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.ViewUtil;
import com.evravan.jewelflowpro.utils.dialogs.TotalDialog;
import com.evravan.jewelflowpro.utils.jflib.JfAlerts;
import com.evravan.jewelflowpro.utils.jflib.JfColors;
import com.evravan.jewelflowpro.utils.jflib.JfToast;
import com.evravan.jewelflowpro.utils.jflib.JfToolbar;
import com.evravan.jewelflowpro.utils.jfview.AppGuideHome;
import com.evravan.jewelflowpro.utils.net.NetworkCommunication;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Hosts the product matrix (MatrixGridViewFragment) inside content_frame, with the sort, filter,
 * view-style and multi-select toolbar above it and an optional page bar below it. Most shared
 * state, such as settings, selections and filters, lives in SingletonClass. This screen both reads
 * that state and resets parts of it.
 */
public class ProductViewActivity extends AppCompatActivity {

    public MenuItem cancel;
    public LinearLayout ll_product_req;
    public String catName = "";
    public int isDamaraLandScape = 0;
    FrameLayout content_frame;
    CoordinatorLayout main_layout;
    int PRIVATE_MODE = 0;
    int cwOptionIndexPosition = 0;
    LinearLayout tv_filter;
    TabLayout tablayout;
    EditText etPriceCode;
    //Weight expend
    RelativeLayout llWeightExpanded;
    EditText etWeightMin;
    EditText etWeightMax;
    LinearLayout tv_sort;
    //damara
    TextView tvDesignNo;
    TextView tvPriceCode;
    TextView tvWeight;
    TextView tvCollection;
    TextView tvPieces;
    TextView tvWidth;
    TextView tvKeywords;
    private TextView textViewPageNo;
    //tv_design content
    LinearLayout llDesignNoContent;
    CheckBox cbDesignNo;
    EditText etDesignNo;
    Button btnSearch;
    ImageView img_Sort;
    ImageView img_Filte;
    LinearLayout ll_matrix_layout;
    TextView tvSort;
    TextView tvFilter;
    TextView ivMulti;
    ImageView chk_keyword;
    ImageView chk_degine;
    ImageView chk_price;
    ImageView chk_pricecode;
    ImageView chk_collection;
    ImageView chk_weight;
    ImageView chk_width;
    ImageView iv_layout;
    private String image_type;
    private View bottomPageBar;
    private JfToolbar jfToolbar;
    private NetworkCommunication net;
    private TextView textViewTitle;
    private LinearLayout lay_header;
    private LinearLayout llMultiSelect;
    private LinearLayout tv_Done;
    private TextView tvAddToCart;
    private TextView tv_delete_sold_separator;
    private TextView tv_sold_avl_separator;
    private LinearLayout ll_mark_as_sold;
    private LinearLayout ll_delete;
    private LinearLayout ll_avl;
    private LinearLayout tv_AddToCart;
    private LinearLayout tv_AddToShortlist;
    private LinearLayout tv_share_images;
    private LinearLayout tv_multi;
    private TextView tvMarkAsSold;
    private TextView tvDelete;
    private TextView tvAvl;
    private TextView tvAddToShortlist;
    /**
     * Names the one Damara search panel that is open: "", "designNo", "priceCode" or "weight".
     * Only one panel is open at a time.
     */
    private String expanded = "";
    private TextView tv_product_req_txt1;
    private TextView tv_product_req_txt2;
    private ImageView iv_product_req_call;
    private ImageView iv_product_req_wa;
    /**
     * Stays "-1" when the launching intent has no show_atc_matrix extra. It is passed on unchanged
     * to the fragment and to FilterActivity.
     */
    private String show_atc_matrix = "-1";
    private String featured_id = "";
    private TextView tv_filter_select_separator;
    private TextView tv_sort_filter_separator;
    private TextView tv_cart_shortList_separator;
    private TextView tv_select_layout_separator;
    private TextView tv_viewStyle_label;
    private TextView tvshare_image;

    private String sortPosition = "";
    private String catId = "";
    private String collection_id = "";
    private String searchkey = "";
    private String matrix_count = "";
    boolean isFromPushNotification;
    private String mode = "";
    private String catalogueid = "";
    private String orderId = "";
    private String multiselectmycatlogue = "";
    private String whichMaster = "";
    private String qsItemCodeState = "";
    private String qsItemCode = "";
    private String qsPriceCode = "";
    private String qsWeightMin = "";
    private String qsWeightMax = "";
    private String cat_branding_image = "";
    private HashMap<String, String> searchDataMap = null;
    private HashMap<String, String> advanceFilterSendMap = null;
    SharedPreferences settingPref;
    private boolean isSiyaRamSuperAdmin = false;
    FragmentManager frgManager;
    FragmentTransaction frgTransaction;
    Fragment fragment;
    ImageView textViewPrev;
    /**
     * currPage and totalPage stay 0 until something outside onCreate fills them in. The page
     * buttons only compare and step these two values.
     */
    int currPage=0;
    int totalPage=0;
    /**
     * Offset sent to the fragment. It always equals totalPage - currPage, as a string.
     */
    private String pageNo="0";
    ImageView textViewNext;
    private int sortIndexPosition;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtil.init().adjustFontScale(this);
        isSiyaRamSuperAdmin = false;
        setContentView(R.layout.activity_product_view);
        main_layout = findViewById(R.id.main_content);
        main_layout.setBackgroundColor(JfColors.get("body_background"));
        bottomPageBar=findViewById(R.id.bottom_bar_page);
        // The page bar is shown only when matrix_scroll_style is "pagination" (any case). Any
        // other value hides it.
        if (SingletonClass.getinstance().settings.get("matrix_scroll_style").equalsIgnoreCase("pagination")){
            bottomPageBar.setVisibility(View.VISIBLE);
        }else {
            bottomPageBar.setVisibility(View.GONE);
        }
        jfToolbar = new JfToolbar();
        jfToolbar.setUp(this, null, "");
        // A logged-out user (loginFlag "0") goes to login instead. When logged in, constructing
        // TotalDialog is the whole action, and the instance is not kept.
        jfToolbar.textViewTotal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SingletonClass.getinstance().loginFlag.equals("0")) {
                    Intent it = new Intent(ProductViewActivity.this, LoginActivity.class);
                    startActivity(it);
                } else {
                    TotalDialog td = new TotalDialog(ProductViewActivity.this);
                }
            }
        });

        jfToolbar.setTitleText(getString(R.string.products));

        jfToolbar.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the global filter and multi-category flags before leaving, so the next
                // matrix opened does not inherit them.
                SingletonClass.getinstance().hasFilterParams = false;
                MultiCatSelectTreeActivity.isMultiCategory = false;
                // When opened from a push notification, the activity finishes directly instead of
                // going through onBackPressed.
                if (isFromPushNotification) {
                    ProductViewActivity.this.finish();
                } else {
                    onBackPressed();
                }
            }
        });

        if (SingletonClass.getinstance() != null) {
            if (SingletonClass.getinstance().settings.get("show_app_guide") != null)
                if (SingletonClass.getinstance().settings.get("show_app_guide").equalsIgnoreCase("YES")) {
                    settingPref = getSharedPreferences("jewelflowSettings", PRIVATE_MODE);
                    // A missing "matrix" preference reads as "0", so the guide shows until
                    // something stores another value under that key.
                    String matrix = settingPref.getString("matrix", "0");
                    FrameLayout layout = findViewById(R.id.frameAppGuide);
                    if (matrix.equals("0")) {
                        layout.setVisibility(View.VISIBLE);
                        frgManager = getSupportFragmentManager();
                        fragment = new AppGuideHome();
                        frgTransaction = frgManager.beginTransaction();
                        Bundle b = new Bundle();
                        b.putString("for_which", "matrix");
                        fragment.setArguments(b);
                        frgTransaction.replace(R.id.frameAppGuide, fragment);
                        frgTransaction.commit();
                    } else {
                        layout.setVisibility(View.GONE);
                    }
                }
        }
        // Both cart and shortlist action flags are cleared each time this screen is created.
        SingletonClass.getinstance().isAddToCartAction = false;
        SingletonClass.getinstance().isAddToShortListAction = false;
        textViewPrev = findViewById(R.id.text_view_prev);

        // Prev starts greyed. Its colour is switched later by the page handlers.
        textViewPrev.setColorFilter(getResources().getColor(R.color.grey_20));
        textViewNext = findViewById(R.id.text_view_next);
        textViewTitle = findViewById(R.id.text_view_title);
        textViewPageNo = findViewById(R.id.text_view_page_no);
        lay_header = findViewById(R.id.lay_header);
        tv_sort = findViewById(R.id.tv_sort);
        tv_filter = findViewById(R.id.tv_filter);
        ll_matrix_layout = findViewById(R.id.ll_matrix_layout);
        tvSort = findViewById(R.id.tvSort);
        tvFilter = findViewById(R.id.tvFilter);
        ivMulti = findViewById(R.id.ivMulti);
        img_Sort = findViewById(R.id.img_sort);
        img_Filte = findViewById(R.id.img_filter);
        iv_layout = findViewById(R.id.iv_layout);
        content_frame = findViewById(R.id.content_frame);
        content_frame.setBackgroundColor(JfColors.get("body_background"));
        tv_filter_select_separator = findViewById(R.id.tv_filter_select_separator);
        tv_multi = findViewById(R.id.tv_multi);
        llMultiSelect = findViewById(R.id.llMultiSelect);
        tv_Done = findViewById(R.id.tv_done);
        ll_mark_as_sold = findViewById(R.id.ll_mark_as_sold);
        ll_delete = findViewById(R.id.ll_delete);
        ll_avl = findViewById(R.id.ll_avl);
        tv_AddToCart = findViewById(R.id.tv_AddToCart);
        tvAddToCart = findViewById(R.id.tvAddToCart);
        tv_AddToShortlist = findViewById(R.id.tv_AddToWishList);

        tv_share_images = findViewById(R.id.tv_share_images);
        tvshare_image = findViewById(R.id.tvshare_image);
        tvAddToShortlist = findViewById(R.id.tvAddToWishList);
        tvMarkAsSold = findViewById(R.id.tvMarkAsSold);
        tvDelete = findViewById(R.id.tvDelete);
        tvAvl = findViewById(R.id.tvAvl);
        tv_viewStyle_label = findViewById(R.id.tv_viewStyle_label);
        tv_sort_filter_separator = findViewById(R.id.tv_sort_filter_separator);
        tv_cart_shortList_separator = findViewById(R.id.tv_cart_shortList_separator);
        tv_select_layout_separator = findViewById(R.id.tv_select_layout_separator);
        tv_delete_sold_separator = findViewById(R.id.tv_delete_sold_separator);
        tv_sold_avl_separator = findViewById(R.id.tv_sold_avl_separator);
        // With shortlist disabled, its button and separator are hidden. Otherwise Done gets width
        // 0 and weight 0.8, so it takes a weighted share of the row.
        if (SingletonClass.getinstance().settings.get("enable_shortlist").equalsIgnoreCase("no")) {
            tv_AddToShortlist.setVisibility(View.GONE);
            tv_cart_shortList_separator.setVisibility(View.GONE);
        } else {
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.MATCH_PARENT, (float) 0.8);
            tv_Done.setLayoutParams(param);
        }
        tv_multi.setVisibility(View.GONE);
        tv_filter_select_separator.setVisibility(View.GONE);
        //set matrix tool bar color
        lay_header.setBackgroundColor(JfColors.get("matrix_toolbar_bg_color"));
        tvSort.setTextColor(JfColors.get("matrix_toolbar_fg_color"));
        tvFilter.setTextColor(JfColors.get("matrix_toolbar_fg_color"));
        ivMulti.setTextColor(JfColors.get("matrix_toolbar_fg_color"));
        tv_viewStyle_label.setTextColor(JfColors.get("matrix_toolbar_fg_color"));
        img_Sort.setColorFilter(JfColors.get("matrix_toolbar_fg_color"));
        img_Filte.setColorFilter(JfColors.get("matrix_toolbar_fg_color"));
        iv_layout.setColorFilter(JfColors.get("matrix_toolbar_fg_color"));
        tv_sort_filter_separator.setTextColor(JfColors.get("matrix_toolbar_hairline_color"));
        tv_filter_select_separator.setTextColor(JfColors.get("matrix_toolbar_hairline_color"));
        tv_select_layout_separator.setTextColor(JfColors.get("matrix_toolbar_hairline_color"));
        View bottomLine=findViewById(R.id.matrix_toolbar_bottom_line);
        bottomLine.setBackgroundColor(JfColors.get("matrix_toolbar_hairline_color"));

        // Admin layout: hides cart and shortlist, and shows select, mark-as-sold, delete and
        // mark-available with their separators.
        if (isSiyaRamSuperAdmin) {
            tv_viewStyle_label.setText("");
            tv_multi.setVisibility(View.VISIBLE);
            tv_filter_select_separator.setVisibility(View.VISIBLE);
            tv_AddToCart.setVisibility(View.GONE);
            tv_cart_shortList_separator.setVisibility(View.GONE);
            tv_AddToShortlist.setVisibility(View.GONE);
            ll_mark_as_sold.setVisibility(View.VISIBLE);
            ll_delete.setVisibility(View.VISIBLE);
            ll_avl.setVisibility(View.VISIBLE);
            tv_delete_sold_separator.setVisibility(View.VISIBLE);
            tv_sold_avl_separator.setVisibility(View.VISIBLE);

        }
        //Get Intent Value
        net = new NetworkCommunication(this);
        Intent it = getIntent();
        if (it != null) {
            catId = it.getStringExtra("cat_id");
            // collection_id is replaced only by a non-null extra. Otherwise it keeps its ""
            // default, unlike catId, which may become null.
            if (it.hasExtra("collection_id")) {
                if (it.getStringExtra("collection_id") != null) {
                    collection_id = it.getStringExtra("collection_id");
                }
            }
            // mode is used below without a null check, so every launcher must pass the "mode"
            // extra.
            mode = it.getStringExtra("mode");
            // Keyword search is not tied to a category, so catId is forced to "0" and the search
            // key is kept. The first mode is matched case-sensitively; the _filter variant is
            // matched ignoring case.
            if (mode.equals("product_search_online")||mode.equalsIgnoreCase("product_search_online_filter")) {
                searchkey = it.getStringExtra("search_key");
                catId = "0";
            }
            if (it.hasExtra("show_atc_matrix")) {
                show_atc_matrix = it.getStringExtra("show_atc_matrix");
            }

            if (it.hasExtra("cat_branding_image")) {
                cat_branding_image = it.getStringExtra("cat_branding_image");
            }

            featured_id = it.getStringExtra("featured_id");
            catalogueid = it.getStringExtra("catalogueId");
            orderId = it.getStringExtra("order_id");
            catName = it.getStringExtra("cat_name");
            matrix_count = it.getStringExtra("matrix_count");
            image_type = it.getStringExtra("image_type");
            // When saved view styles are enabled, the stored style takes precedence over the
            // extra. The extra's value is passed to PrefManager as the fallback.
            if (SingletonClass.getinstance().settings.get("save_view_style_option").equalsIgnoreCase("Yes")) {
                image_type = PrefManager.getViewStyle(ProductViewActivity.this, image_type);
            }
            // Style "7" becomes "1" in landscape and "2" in portrait. Style "9" becomes "2" only
            // in landscape and stays "9" in portrait. Other values pass through unchanged.
            if (image_type != null && image_type.equalsIgnoreCase("7")) {
                if (ViewUtil.init().isLandScapeMode(this)) {
                    image_type = "1";
                }else {
                    image_type = "2";
                }
            }else if (image_type != null && image_type.equalsIgnoreCase("9")) {
                if (ViewUtil.init().isLandScapeMode(this)) {
                    image_type = "2";
                }
            }
            sortPosition = it.getStringExtra("sort");
            isFromPushNotification = it.getBooleanExtra("notification", false);
            whichMaster = it.getStringExtra("which_master");
            if (it.hasExtra("searchDataMap")) {
                searchDataMap = (HashMap<String, String>) it.getSerializableExtra("searchDataMap");
            }
            if (it.hasExtra("advanceFilterSendMap")) {
                advanceFilterSendMap = (HashMap<String, String>) it.getSerializableExtra("advanceFilterSendMap");
            }

            // Without a filter_data extra, a default filter is built. Its status key depends on
            // whichMaster: "design_status" for design_master, otherwise "inventory_master". The
            // selected vendors are joined with commas, e.g. [3, 7] gives "3,7". In this case
            // which_master must be present, because it is dereferenced.
            HashMap<String, String> filterDataMap = (HashMap<String, String>) it.getSerializableExtra("filter_data");
            if (filterDataMap == null) {
                filterDataMap = new HashMap<>();
                if (whichMaster.equalsIgnoreCase("design_master")) {
                    filterDataMap.put("design_status", SingletonClass.getinstance().settings.get("selected_design_status_master"));
                } else {
                    filterDataMap.put("inventory_master", SingletonClass.getinstance().settings.get("selected_inventory_status_master"));
                }
                filterDataMap.put("vendor", TextUtils.join(",", SingletonClass.getinstance().selected_vendors_list));
            }
            // Overwrites the global filter map. The fragment bundle and FilterActivity later read
            // it back from here.
            SingletonClass.getinstance().filterSendMap = filterDataMap;

            qsItemCodeState = it.getStringExtra("state");
            qsItemCode = it.getStringExtra("item_code");
            qsPriceCode = it.getStringExtra("price_code");
            qsWeightMin = it.getStringExtra("min_weight");
            qsWeightMax = it.getStringExtra("max_weight");

            // Client past-order modes hide sorting entirely, along with its separator.
            if (mode.equalsIgnoreCase("client_past_order") || mode.equalsIgnoreCase("client_past_order_filter")) {
                tv_sort.setVisibility(View.GONE);
                tv_sort_filter_separator.setVisibility(View.GONE);
            }

            if (SingletonClass.getinstance().settings.get("show_view_style_in_matrix").equalsIgnoreCase("No")) {
                ll_matrix_layout.setVisibility(View.GONE);
                tv_select_layout_separator.setVisibility(View.GONE);
            } else {
                ll_matrix_layout.setVisibility(View.VISIBLE);
                tv_select_layout_separator.setVisibility(View.VISIBLE);
            }
            // Only order modes fetch the order status, and only they use orderId.
            if (mode.equals("order")||mode.equals("order_filter")) {
                fetchOrderStatus(orderId);
            }

            // The catalogue multi-selection entry shows a "SELECT ALL" button, but only in mode
            // "all_filter".
            if (it.hasExtra("mutiSelect_mode")) {
                multiselectmycatlogue = it.getStringExtra("mutiSelect_mode");
                if (multiselectmycatlogue.equalsIgnoreCase("my_catalogue_Multi_selection")) {
                    if (mode.equals("all_filter")) {
                        tv_filter_select_separator.setVisibility(View.VISIBLE);
                        tv_multi.setVisibility(View.VISIBLE);
                        ivMulti.setText("SELECT ALL");
                    }
                }
            }
             // Defaults to the first sort option. The loop does not break, so if several values
             // match sortPosition, the last match wins. A null sortPosition matches nothing and
             // leaves 0.
             sortIndexPosition = 0;
            if (SingletonClass.getinstance().sortSettingList != null) {
                for (int i = 0; i < SingletonClass.getinstance().sortSettingList.size(); i++) {

                    if (SingletonClass.getinstance().sortSettingList.get(i).value.equalsIgnoreCase(sortPosition)) {
                        sortIndexPosition = i;
                    }

                }
            }
            // Each creation starts with a fresh, empty list of selected positions.
            SingletonClass.getinstance().multiSelectedPos = new ArrayList<>();
            // Sort options are fetched when the global list is missing. Sort tabs are only built
            // from a list that already exists.
            if (SingletonClass.getinstance().sortSettingList == null) {
                fetchSortParams();
            } else {
                // Adds one tab per sort option, labelled "label ( type )". Selecting a tab looks
                // the sort value up by rebuilding that same text.
                if (isDamaraLandScape == 1) {
                    tablayout.setSelectedTabIndicatorColor(JfColors.get("menu_bg_color"));
                    tablayout.setTabTextColors(Color.BLACK, JfColors.get("menu_bg_color"));
                    tablayout.setSelectedTabIndicatorHeight(5);
                    for (int i = 0; i < SingletonClass.getinstance().sortSettingList.size(); i++) {
                        TabLayout.Tab tab = tablayout.newTab();
                        tab.setText(SingletonClass.getinstance().sortSettingList.get(i).label + " ( " + SingletonClass.getinstance().sortSettingList.get(i).type + " )");
                        tablayout.addTab(tab);
                    }
                    tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                        @Override
                        public void onTabSelected(TabLayout.Tab tab) {
                            // Matching is by display text, so two options with the same label and
                            // type resolve to the later option's value.
                            for (int i = 0; i < SingletonClass.getinstance().sortSettingList.size(); i++) {
                                String text = SingletonClass.getinstance().sortSettingList.get(i).label + " ( " + SingletonClass.getinstance().sortSettingList.get(i).type + " )";
                                if (text.equals(tab.getText().toString())) {
                                    sortPosition = SingletonClass.getinstance().sortSettingList.get(i).value;
                                }
                            }
                            Bundle b = new Bundle();
                            b.putString("cat_id", catId);
                            b.putString("collection_id", collection_id);
                            b.putString("mode", mode);
                            b.putString("matrix_count", "" + matrix_count);
                            b.putString("cat_branding_image", cat_branding_image);
                            b.putString("sort", sortPosition);
                            b.putString("search_key", searchkey);
                            b.putString("image_type", image_type);
                            b.putString("show_atc_matrix", show_atc_matrix);
                            // The catalogue id is sent only for catalogue modes or when catalogue
                            // edit mode is on. The order id is sent only for order modes.
                            if (mode.equals("my_catalogue") || mode.equals("catalogue_filter") || SingletonClass.getinstance().MY_CATALOGUE_MATRIX_EDIT_MODE_ENABLED) {
                                b.putString("catalogue", "" + catalogueid);
                            }
                            b.putString("which_master", "" + whichMaster);
                            if (mode.equals("order")||mode.equals("order_filter")) {
                                b.putString("order_id", "" + orderId);
                            }
                            b.putSerializable("filter_data", SingletonClass.getinstance().filterSendMap);
                            frgManager = getSupportFragmentManager();
                            // Hides the toolbar header and replaces the matrix fragment with one
                            // built from the newly chosen sort.
                            lay_header.setVisibility(View.GONE);
                            fragment = new MatrixGridViewFragment();
                            frgTransaction = frgManager.beginTransaction();
                            fragment.setArguments(b);
                            frgTransaction.replace(R.id.content_frame, fragment);
                            frgTransaction.commit();
                        }

                        @Override
                        public void onTabUnselected(TabLayout.Tab tab) {

                        }

                        @Override
                        public void onTabReselected(TabLayout.Tab tab) {

                        }
                    });


                }


            }

            jfToolbar.setTitleText(catName);


            frgManager = getSupportFragmentManager();


            // With category counts hidden, the count is always fetched first. With counts shown,
            // it is fetched only when filters are active, for the listed search, newest and
            // past-order modes, or for multi-category. All other cases load the matrix straight
            // away.
            if (SingletonClass.getinstance().settings.get("show_category_count").toLowerCase().equals("no")) {
                fetchProductMatrixCount(SingletonClass.getinstance().userId, catId, mode);
            } else {
                if (SingletonClass.getinstance().hasFilterParams) {
                    fetchProductMatrixCount(SingletonClass.getinstance().userId, catId, mode);
                } else if (mode.equals("product_search_online") ||
                        mode.equalsIgnoreCase("newest") ||
                        mode.equals("newest_filter") ||
                        mode.equalsIgnoreCase("client_past_order") ||
                        mode.equalsIgnoreCase("client_past_order_filter") ||
                        mode.equalsIgnoreCase("all_past_orders") ||
                        mode.equals("past_orders")) {
                    fetchProductMatrixCount(SingletonClass.getinstance().userId, catId, mode);
                } else if (MultiCatSelectTreeActivity.isMultiCategory){
                    fetchProductMatrixCount(SingletonClass.getinstance().userId, catId, mode);
                } else {
                    loadMatrixFragment();
                }
            }
        }

        if (SingletonClass.getinstance() != null) {
            // Every new screen starts in single-select mode.
            SingletonClass.getinstance().matrixSelectMode = "select";
        }
        if (SingletonClass.getinstance().settings.get("show_view_more_banner").equalsIgnoreCase("Yes")) {
            if (!mode.equalsIgnoreCase("my_catalogue") && !mode.equalsIgnoreCase("catalogue_filter")&&
                    !SingletonClass.getinstance().MY_CATALOGUE_MATRIX_EDIT_MODE_ENABLED) {
                // The banner only appears when the setting is on, outside catalogue modes, and for
                // logged-out users or users with no category allocated.
                if (SingletonClass.getinstance().loginFlag.equalsIgnoreCase("0") || SingletonClass.getinstance().is_cat_allocated.equalsIgnoreCase("0")) {
                    ll_product_req = findViewById(R.id.ll_product_req);
                    tv_product_req_txt1 = findViewById(R.id.tv_product_req_txt1);
                    tv_product_req_txt2 = findViewById(R.id.tv_product_req_txt2);
                    iv_product_req_call = findViewById(R.id.iv_product_req_call);
                    iv_product_req_wa = findViewById(R.id.iv_product_req_wa);

                    // An empty view_more_banner_text keeps the layout's own text.
                    if (!SingletonClass.getinstance().settings.get("view_more_banner_text").isEmpty())
                        tv_product_req_txt1.setText(SingletonClass.getinstance().settings.get("view_more_banner_text"));
                    if (ll_product_req != null) {
                        ll_product_req.setBackgroundColor(JfColors.get("view_our_entire_product_range_bg_color"));
                        tv_product_req_txt1.setTextColor(JfColors.get("view_our_entire_product_range_fg_color"));
                        tv_product_req_txt2.setTextColor(JfColors.get("view_our_entire_product_range_fg_color"));
                        iv_product_req_call.setColorFilter(JfColors.get("view_our_entire_product_range_icon_color"));
                        iv_product_req_wa.setColorFilter(JfColors.get("view_our_entire_product_range_icon_color"));
                        ll_product_req.setVisibility(View.VISIBLE);

                        iv_product_req_call.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                fetchCallUs();
                            }
                        });
                        iv_product_req_wa.setVisibility(View.VISIBLE);
                        iv_product_req_wa.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String txtToSend = getString(R.string.hi) + "\n" +
                                        getString(R.string.wantview_entirerange_upgrade_account) + "\n";
                                // The user's name, company, city and mobile are appended only when
                                // logged in. The message is then handed to fetchWhatsAppNumber.
                                if (SingletonClass.getinstance().loginFlag.equalsIgnoreCase("1")) {
                                    txtToSend += "\n" + SingletonClass.getinstance().userFullName + "\n" +
                                            SingletonClass.getinstance().company_name + " \n" +
                                            SingletonClass.getinstance().userCity + "\n" +
                                            SingletonClass.getinstance().userMobile;
                                }
                                fetchWhatsAppNumber(txtToSend);
                            }
                        });
                    }
                }
            }
        }

        tv_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In past-order modes, tapping sort does nothing.
                if (mode.equals("all_past_orders") || mode.equals("past_orders")) {
                } else {
                    showSortBottomSheet();
                }
            }
        });
        tv_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Advance filter mode reopens AdvanceFilterActivity with no extras. Past-order
                // modes ignore the tap. All other modes open FilterActivity.
                if (mode.equals("advance_filter")) {
                    if (mode.equals("all_past_orders")) {
                    } else {
                        Intent it = new Intent(ProductViewActivity.this, AdvanceFilterActivity.class);
                        startActivity(it);
                    }
                } else if (mode.equals("all_past_orders") || mode.equals("past_orders")) {
                } else {
                    Intent it = new Intent(ProductViewActivity.this, FilterActivity.class);
                    it.putExtra("cat_id", catId);
                    it.putExtra("collection_id", collection_id);
                    // FilterActivity receives the base mode. Catalogue, newest and
                    // client-past-order "_filter" variants are mapped back, e.g. "newest_filter"
                    // becomes "newest", and "all_filter" becomes "all".
                    if (mode.equals("my_catalogue") || mode.equals("catalogue_filter")) {

                        it.putExtra("mode", "my_catalogue");
                        it.putExtra("which_master", "" + whichMaster);
                    } else if (multiselectmycatlogue.equalsIgnoreCase("my_catalogue_Multi_selection")) {
                        if (mode.equals("all_filter")) {

                            it.putExtra("mode", "all");
                            it.putExtra("which_master", "" + whichMaster);
                            it.putExtra("mutiSelect_mode", "my_catalogue_Multi_selection");

                        }
                    } else if (mode.equals("all_filter")) {
                        it.putExtra("mode", "all");
                        it.putExtra("which_master", "" + whichMaster);
                    } else if (mode.equalsIgnoreCase("featuredBased") || mode.equalsIgnoreCase("featuredBased_filter")) {
                        // A later putExtra with the same key replaces the earlier one, so featured
                        // modes always send cat_id "0" with the featured id.
                        it.putExtra("cat_id", "0");
                        it.putExtra("featured_id", featured_id);
                        it.putExtra("mode", "" + mode);
                        it.putExtra("which_master", "" + whichMaster);
                    } else if (mode.equals("newest") || mode.equals("newest_filter")) {
                        it.putExtra("mode", "newest");
                        it.putExtra("which_master", "" + whichMaster);
                    } else if (mode.equals("client_past_order") || mode.equals("client_past_order_filter")) {
                        it.putExtra("mode", "client_past_order");
                        it.putExtra("which_master", "" + whichMaster);
                    } else {
                        it.putExtra("mode", "" + mode);
                        it.putExtra("which_master", "" + whichMaster);
                    }
                    if (mode.equals("product_search_online")) {
                        it.putExtra("search_key", searchkey);
                    }
                    if (mode.equals("my_catalogue") || mode.equals("catalogue_filter")) {
                        it.putExtra("catalogueId", "" + catalogueid);
                    }
                    if (mode.equals("order") ||mode.equals("order_filter")) {
                        it.putExtra("order_id", "" + orderId);
                    }
                    // These extras are sent in every filter case, so the filtered matrix reopens
                    // with the same title, style, branding and sort.
                    it.putExtra("matrix_count", matrix_count);
                    it.putExtra("cat_name", catName);
                    it.putExtra("image_type", image_type);
                    it.putExtra("cat_branding_image", cat_branding_image);
                    it.putExtra("sort", "" + sortPosition);
                    it.putExtra("show_atc_matrix", show_atc_matrix);
                    if (searchDataMap != null) {
                        it.putExtra("searchDataMap", searchDataMap);
                    }
                    it.putExtra("filter_data", SingletonClass.getinstance().filterSendMap);
                    startActivity(it);
                }

            }
        });
        tv_multi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing until the fragment has a list adapter. A logged-out user is sent to
                // login.
                if (fragment != null && ((MatrixGridViewFragment) fragment).mRecyclerView.getAdapter() != null) {
                    if (SingletonClass.getinstance().loginFlag.equals("0")) {
                        Intent it = new Intent(ProductViewActivity.this, LoginActivity.class);
                        startActivity(it);
                    } else {
                        // The catalogue multi-selection entry reloads the matrix in its own select
                        // mode, and only for "all_filter".
                        if (multiselectmycatlogue.equalsIgnoreCase("my_catalogue_Multi_selection")) {
                            if (mode.equals("all_filter")) {
                                SingletonClass.getinstance().multiSelectProductMyCatalogue = "multi_select_mycat_product";
                                loadMatrixFragment();
                            }
                        } else {
                            if (SingletonClass.getinstance() != null) {
                                SingletonClass.getinstance().matrixSelectMode = "multi_select";
                                // The previous selection is cleared before entering multi-select,
                                // so the counter starts at 0.
                                SingletonClass.getinstance().multiSelectedIds.clear();
                                SingletonClass.getinstance().multiSelectedProducts.clear();
                            }
                            lay_header.setVisibility(View.GONE);
                            llMultiSelect.setVisibility(View.VISIBLE);
                            updateProductSelectionCount(0);
                            ((MatrixGridViewFragment) fragment).mRecyclerView.getAdapter().notifyDataSetChanged();
                        }
                    }


                }
            }
        });
        ll_matrix_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showViewStyleSheet();

            }
        });
        tv_Done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for confirmation before leaving multi-select. Only OK resets the mode and
                // clears the selection.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(ProductViewActivity.this);
                alertDialog.setTitle(getString(R.string.alert));
                alertDialog.setMessage(R.string.sure_want_clear_all_selection);
                alertDialog.setIcon(R.mipmap.ic_launcher);
                alertDialog.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (SingletonClass.getinstance() != null) {
                            SingletonClass.getinstance().matrixSelectMode = "select";
                        }
                        reset_multi_select();

                        dialog.dismiss();
                    }
                });
                alertDialog.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = alertDialog.create();
                alert.show();
            }
        });
        ll_mark_as_sold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs a non-null, non-empty selection. Otherwise a toast is shown and nothing is
                // sent.
                if (SingletonClass.getinstance().multiSelectedIds != null) {
                    if (SingletonClass.getinstance().multiSelectedIds.size() > 0) {
                        JfAlerts.with(ProductViewActivity.this).setTitle(false, getString(R.string.are_you_sure))
                                .setMessage(true, getString(R.string.wnat_mark_product_as_sold))
                                .setPrimaryButton(true, getString(R.string.YES))
                                .setSecondaryButton(true, getString(R.string.NO))
                                .setCancelable(false).setAlertType(4).setOnButtonClickListener(new JfAlerts.OnButtonClickListener() {
                            @Override
                            public void onPrimaryButtonClick() {
                                // Joins the ids without a trailing comma, e.g. [12, 15] gives
                                // "12,15".
                                StringBuilder builder = new StringBuilder();
                                for (int i = 0; i < SingletonClass.getinstance().multiSelectedIds.size(); i++) {

                                    if ((SingletonClass.getinstance().multiSelectedIds.size() - 1) == i)
                                        builder.append(SingletonClass.getinstance().multiSelectedIds.get(i));
                                    else {
                                        builder.append(SingletonClass.getinstance().multiSelectedIds.get(i));
                                        builder.append(",");
                                    }
                                }
                                // The same id string is used with "sold" here and with "available"
                                // in the mark-available handler.
                                markProduct(builder.toString(), "sold");
                            }

                            @Override
                            public void onSecondaryButtonClick() {

                            }
                        }).show();
                    } else {
                        JfToast.makeText(ProductViewActivity.this, getString(R.string.please_select_one_product), 0);
                    }
                } else {
                    JfToast.makeText(ProductViewActivity.this, getString(R.string.please_select_one_product), 0);
                }
            }
        });
        ll_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SingletonClass.getinstance().multiSelectedIds != null) {
                    if (SingletonClass.getinstance().multiSelectedIds.size() > 0) {
                        JfAlerts.with(ProductViewActivity.this).setTitle(false, getString(R.string.are_you_sure))
                                .setMessage(true, getString(R.string.want_to_delete_product))
                                .setPrimaryButton(true, getString(R.string.yes))
                                .setSecondaryButton(true, getString(R.string.no))
                                .setCancelable(false).setAlertType(4).setOnButtonClickListener(new JfAlerts.OnButtonClickListener() {
                            @Override
                            public void onPrimaryButtonClick() {
                                StringBuilder builder = new StringBuilder();
                                for (int i = 0; i < SingletonClass.getinstance().multiSelectedIds.size(); i++) {

                                    if ((SingletonClass.getinstance().multiSelectedIds.size() - 1) == i)
                                        builder.append(SingletonClass.getinstance().multiSelectedIds.get(i));
                                    else {
                                        builder.append(SingletonClass.getinstance().multiSelectedIds.get(i));
                                        builder.append(",");
                                    }
                                }
                                // Delete sends the same comma-joined ids, e.g. "12,15", after its
                                // own confirmation.
                                deleteProduct(builder.toString());
                            }

                            @Override
                            public void onSecondaryButtonClick() {
                            }
                        }).show();
                        } else {
                        JfToast.makeText(ProductViewActivity.this, getString(R.string.please_select_one_product), 0);
                    }
                } else {
                    JfToast.makeText(ProductViewActivity.this, getString(R.string.please_select_one_product), 0);
                }
            }
        });
        ll_avl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SingletonClass.getinstance().multiSelectedIds != null) {
                    if (SingletonClass.getinstance().multiSelectedIds.size() > 0) {
                        JfAlerts.with(ProductViewActivity.this).setTitle(false, getString(R.string.are_you_sure))
                                .setMessage(true, getString(R.string.want_product_mark_as_available))
                                .setPrimaryButton(true, getString(R.string.yes))
                                .setSecondaryButton(true, getString(R.string.no))
                                .setCancelable(false).setAlertType(4).setOnButtonClickListener(new JfAlerts.OnButtonClickListener() {
                            @Override
                            public void onPrimaryButtonClick() {
                                StringBuilder builder = new StringBuilder();
                                for (int i = 0; i < SingletonClass.getinstance().multiSelectedIds.size(); i++) {

                                    if ((SingletonClass.getinstance().multiSelectedIds.size() - 1) == i)
                                        builder.append(SingletonClass.getinstance().multiSelectedIds.get(i));
                                    else {
                                        builder.append(SingletonClass.getinstance().multiSelectedIds.get(i));
                                        builder.append(",");
                                    }
                                }
                                markProduct(builder.toString(), "available");
                            }

                            @Override
                            public void onSecondaryButtonClick() {
                            }
                        }).show();
                    } else {
                        JfToast.makeText(ProductViewActivity.this, getString(R.string.please_select_one_product), 0);
                    }
                } else {
                    JfToast.makeText(ProductViewActivity.this, getString(R.string.please_select_one_product), 0);
                }
            }
        });

        tv_AddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lists the item codes of selected products already in the cart. Each is followed
                // by ", ", e.g. "A1, B2, ", to prefix the duplicate warning.
                StringBuilder inCartBuilder = new StringBuilder();
                // Only logged-in users (loginFlag "1") can add. Others get a login toast.
                if (SingletonClass.getinstance().loginFlag.equalsIgnoreCase("1")) {
                    StringBuilder builder = new StringBuilder();
                    if (SingletonClass.getinstance() != null) {
                        if (SingletonClass.getinstance().multiSelectedIds != null && SingletonClass.getinstance().multiSelectedIds.size() > 0) {
                            for (int i = 0; i < SingletonClass.getinstance().multiSelectedIds.size(); i++) {
                                // Unlike the sold and delete handlers, each id is followed by a
                                // comma here, e.g. [12, 15] gives "12,15,".
                                builder.append(SingletonClass.getinstance().multiSelectedIds.get(i)).append(",");
                            }
                        }
                        if (SingletonClass.getinstance().multiSelectedProducts != null && SingletonClass.getinstance().multiSelectedProducts.size() > 0) {
                            for (int i = 0; i < SingletonClass.getinstance().multiSelectedProducts.size(); i++) {
                                if (SingletonClass.getinstance().multiSelectedProducts.get(i).inCart.equalsIgnoreCase("1")) {
                                    inCartBuilder.append(SingletonClass.getinstance().multiSelectedProducts.get(i).search_item_code).append(", ");
                                }
                            }
                        }
                        if (builder.length() > 0) {
                            // The mode is set back to single-select before any dialog opens, so
                            // cancelling a dialog still leaves multi-select.
                            SingletonClass.getinstance().matrixSelectMode = "select";
                            // With multi_select_add_param "yes", the options dialog collects the
                            // parameters. Otherwise the first option and a quantity array of {1}
                            // are used.
                            if (SingletonClass.getinstance().settings.get("multi_select_add_param").equalsIgnoreCase("yes")) {
                                showAlertMultiSelectAddToCW("temp_cart", builder.toString());
                            } else {
                                cwOptionIndexPosition = 1;
                                // Shown only when at least one selected product is already in the
                                // cart. The user either adds again or cancels.
                                if (inCartBuilder.length() > 0) {
                                    LayoutInflater layoutInflater = (LayoutInflater) ProductViewActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                    View view = layoutInflater.inflate(R.layout.alert_duplicate_entry, null);
                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ProductViewActivity.this);
                                    alertDialogBuilder.setView(view);
                                    final AlertDialog alertDialog = alertDialogBuilder.create();
                                    alertDialog.setCancelable(false);
                                    alertDialog.show();
                                    TextView titleView = view.findViewById(R.id.alertTitle);
                                    titleView.setText("Alert");
                                    titleView.setBackgroundColor(JfColors.get("nav_bar_bg_color"));
                                    titleView.setTextColor(JfColors.get("nav_bar_foreground_color"));
                                    TextView textViewMessage = view.findViewById(R.id.alertMsg);
                                    textViewMessage.setText(inCartBuilder + getString(R.string.already_in_cart_want_again_add));
                                    final Button btnO = view.findViewById(R.id.btnDialogContinue);
                                    Button btnC = view.findViewById(R.id.btnDialogCancel);
                                    btnC.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Cancel drops the whole selection without adding
                                            // anything.
                                            reset_multi_select();
                                            alertDialog.dismiss();
                                        }
                                    });

                                    // The ids are copied to a String when the dialog opens, and
                                    // the Continue button uses that copy.
                                    final String finalSelectedIds = builder.toString();
                                    btnO.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Adds with quantity array {1} to "temp_cart"; the
                                            // shortlist handler sends the same to "temp_wishlist".
                                            prepareAddToCW(new int[]{1}, "temp_cart", finalSelectedIds);
                                            alertDialog.dismiss();
                                        }
                                    });
                                } else
                                    prepareAddToCW(new int[]{1}, "temp_cart", builder.toString());
                            }
                        } else {
                            JfToast.makeText(ProductViewActivity.this, getString(R.string.please_select_one_product), 0);
                        }
                    } else {
                        JfToast.makeText(ProductViewActivity.this, getString(R.string.please_select_one_product), 0);
                    }
                } else {
                    JfToast.makeText(ProductViewActivity.this, getString(R.string.please_login), 0);
                }
            }
        });
        tv_AddToShortlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as add to cart, but checks inWishList and sends to "temp_wishlist".
                // After adding, it also refreshes the fragment's grid adapter.
                StringBuilder inWishListBuilder = new StringBuilder();
                if (SingletonClass.getinstance().loginFlag.equalsIgnoreCase("1")) {
                    StringBuilder builder = new StringBuilder();
                    if (SingletonClass.getinstance() != null) {
                        if (SingletonClass.getinstance().multiSelectedIds != null && SingletonClass.getinstance().multiSelectedIds.size() > 0) {
                            for (int i = 0; i < SingletonClass.getinstance().multiSelectedIds.size(); i++) {
                                builder.append(SingletonClass.getinstance().multiSelectedIds.get(i)).append(",");
                            }
                        }
                        if (SingletonClass.getinstance().multiSelectedProducts != null && SingletonClass.getinstance().multiSelectedProducts.size() > 0) {
                            for (int i = 0; i < SingletonClass.getinstance().multiSelectedProducts.size(); i++) {
                                if (SingletonClass.getinstance().multiSelectedProducts.get(i).inWishList.equalsIgnoreCase("1")) {
                                    inWishListBuilder.append(SingletonClass.getinstance().multiSelectedProducts.get(i).search_item_code).append(", ");
                                }
                            }
                        }
                        if (builder.length() > 0) {
                            SingletonClass.getinstance().matrixSelectMode = "select";
                            if (SingletonClass.getinstance().settings.get("multi_select_add_param").equalsIgnoreCase("yes")) {
                                showAlertMultiSelectAddToCW("temp_wishlist", builder.toString());
                            } else {
                                cwOptionIndexPosition = 1;
                                if (inWishListBuilder.length() > 0) {
                                    LayoutInflater layoutInflater = (LayoutInflater) ProductViewActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                    View view = layoutInflater.inflate(R.layout.alert_duplicate_entry, null);
                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ProductViewActivity.this);
                                    alertDialogBuilder.setView(view);
                                    final AlertDialog alertDialog = alertDialogBuilder.create();
                                    alertDialog.setCancelable(false);
                                    alertDialog.show();
                                    TextView titleView = view.findViewById(R.id.alertTitle);
                                    titleView.setText("Alert");
                                    titleView.setBackgroundColor(JfColors.get("nav_bar_bg_color"));
                                    titleView.setTextColor(JfColors.get("nav_bar_foreground_color"));
                                    TextView textViewMessage = view.findViewById(R.id.alertMsg);
                                    textViewMessage.setText(inWishListBuilder + getString(R.string.already_in_wishlist_want_again_add));
                                    final Button btnO = view.findViewById(R.id.btnDialogContinue);
                                    Button btnC = view.findViewById(R.id.btnDialogCancel);
                                    btnC.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            reset_multi_select();
                                            alertDialog.dismiss();
                                        }
                                    });

                                    final String finalSelectedIds = builder.toString();
                                    btnO.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            prepareAddToCW(new int[]{1}, "temp_wishlist", finalSelectedIds);
                                            ((MatrixGridViewFragment) fragment).gridAdapter.notifyDataSetChanged();
                                            alertDialog.dismiss();
                                        }
                                    });
                                } else
                                    prepareAddToCW(new int[]{1}, "temp_wishlist", builder.toString());

                                ((MatrixGridViewFragment) fragment).gridAdapter.notifyDataSetChanged();
                            }
                        } else {
                            JfToast.makeText(ProductViewActivity.this, getString(R.string.please_select_one_product), 0);
                        }
                    } else {
                        JfToast.makeText(ProductViewActivity.this, getString(R.string.please_select_one_product), 0);
                    }
                } else {
                    JfToast.makeText(ProductViewActivity.this, getString(R.string.please_login), 0);
                }
            }
        });

        tv_share_images.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuilder inWishListBuilder = new StringBuilder();
                StringBuilder builder = new StringBuilder();
                if (SingletonClass.getinstance() != null) {
                    if (SingletonClass.getinstance().multiSelectedIds != null && SingletonClass.getinstance().multiSelectedIds.size() > 0) {
                        for (int i = 0; i < SingletonClass.getinstance().multiSelectedIds.size(); i++) {
                            builder.append(SingletonClass.getinstance().multiSelectedIds.get(i)).append(",");
                        }
                    }
                    if (SingletonClass.getinstance().multiSelectedProducts != null && SingletonClass.getinstance().multiSelectedProducts.size() > 0) {
                        for (int i = 0; i < SingletonClass.getinstance().multiSelectedProducts.size(); i++) {
                            if (SingletonClass.getinstance().multiSelectedProducts.get(i).inWishList.equalsIgnoreCase("1")) {
                                inWishListBuilder.append(SingletonClass.getinstance().multiSelectedProducts.get(i).search_item_code).append(", ");
                            }
                        }
                    }
                    // Needs at least one selected id. Otherwise a toast is shown.
                    if (builder.length() > 0) {
                        SingletonClass.getinstance().matrixSelectMode = "select";

                        // full-size image URLs of the selected products
                        ArrayList<String> daata=new ArrayList<>();
                        // Builds one URL per selected product by prefixing IMG_ZOOM_FOLDER to its
                        // designFiles.
                        for (int i=0;i<SingletonClass.getinstance().multiSelectedProducts.size();i++){
                            daata.add(SingletonClass.getinstance().IMG_ZOOM_FOLDER+SingletonClass.getinstance().multiSelectedProducts.get(i).designFiles);

                        }
                        // Download and share run from a separate list of strings, so the selection
                        // reset just after does not change what gets shared.
                        new DownloadAndShareImage().execute(daata);


                        reset_multi_select();
                    } else {
                        JfToast.makeText(ProductViewActivity.this, getString(R.string.please_select_one_product), 0);
                    }
                } else {
                    JfToast.makeText(ProductViewActivity.this, getString(R.string.please_select_one_product), 0);
                }
            }
        });

        // Damara search panels are wired only when isDamaraLandScape is 1.
        if (isDamaraLandScape == 1) {
            llDesignNoContent = findViewById(R.id.llDesignNoContent);
            tvDesignNo = findViewById(R.id.tvDesignNo);
            cbDesignNo = findViewById(R.id.cbDesignNo);
            tvPriceCode = findViewById(R.id.tvPriceCode);
            tvWeight = findViewById(R.id.tvWeight);
            tvCollection = findViewById(R.id.tvCollection);
            tvPieces = findViewById(R.id.tvPieces);
            tvWidth = findViewById(R.id.tvWidth);
            tvKeywords = findViewById(R.id.tvKeywords);
            btnSearch = findViewById(R.id.btnSearch);
            CompoundButtonCompat.setButtonTintList(cbDesignNo, ColorStateList.valueOf(getResources().getColor(R.color.black)));
            llWeightExpanded = findViewById(R.id.llWeightExpanded);
            etDesignNo = findViewById(R.id.etDesignNo);
            etPriceCode = findViewById(R.id.etPriceCode);
            etWeightMin = findViewById(R.id.etWeightMin);
            etWeightMax = findViewById(R.id.etWeightMax);


            tvDesignNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Tapping the open panel closes it. Tapping another panel collapses the open
                    // one first, then expands its own, so at most one stays open.
                    if (expanded.isEmpty()) {
                        expanded = "designNo";
                        ViewUtil.init().expand(llDesignNoContent);
                    } else if (expanded.equalsIgnoreCase("designNo")) {
                        ViewUtil.init().collapse(llDesignNoContent);
                        expanded = "";
                    } else if (expanded.equalsIgnoreCase("priceCode")) {
                        ViewUtil.init().collapse(etPriceCode);
                        expanded = "designNo";
                        ViewUtil.init().expand(llDesignNoContent);
                    } else if (expanded.equalsIgnoreCase("weight")) {
                        ViewUtil.init().collapse(llWeightExpanded);
                        expanded = "designNo";
                        ViewUtil.init().expand(llDesignNoContent);
                    }

                }
            });
            tvPriceCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (expanded.isEmpty()) {
                        expanded = "priceCode";
                        ViewUtil.init().expand(etPriceCode);
                    } else if (expanded.equalsIgnoreCase("designNo")) {
                        ViewUtil.init().collapse(llDesignNoContent);
                        expanded = "priceCode";
                        ViewUtil.init().expand(etPriceCode);
                    } else if (expanded.equalsIgnoreCase("priceCode")) {
                        ViewUtil.init().collapse(etPriceCode);
                        expanded = "";
                    } else if (expanded.equalsIgnoreCase("weight")) {
                        ViewUtil.init().collapse(llWeightExpanded);
                        expanded = "priceCode";
                        ViewUtil.init().expand(etPriceCode);
                    }
                }
            });
            tvWeight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (expanded.isEmpty()) {
                        expanded = "weight";
                        ViewUtil.init().expand(llWeightExpanded);
                    } else if (expanded.equalsIgnoreCase("designNo")) {
                        ViewUtil.init().collapse(llDesignNoContent);
                        expanded = "weight";
                        ViewUtil.init().expand(llWeightExpanded);
                    } else if (expanded.equalsIgnoreCase("priceCode")) {
                        ViewUtil.init().collapse(etPriceCode);
                        expanded = "weight";
                        ViewUtil.init().expand(llWeightExpanded);
                    } else if (expanded.equalsIgnoreCase("weight")) {
                        ViewUtil.init().collapse(llWeightExpanded);
                        expanded = "";
                    }
                }
            });
            // Pieces, width and keywords each open their own picker screen and pass only the
            // current mode.
            tvPieces.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent itpiece = new Intent(ProductViewActivity.this, MultiSelectionOptionList.class);
                    itpiece.putExtra("from", "Piece");
                    itpiece.putExtra("mode", mode);
                    startActivity(itpiece);
                }
            });

            tvWidth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent itWidth = new Intent(ProductViewActivity.this, MultiSelectionOptionList.class);
                    itWidth.putExtra("from", "Width");
                    itWidth.putExtra("mode", mode);
                    startActivity(itWidth);
                }
            });
            tvKeywords.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent it = new Intent(ProductViewActivity.this, SearchByKeywords.class);
                    it.putExtra("mode", mode);
                    startActivity(it);
                }
            });


            ViewUtil.init().setCursorColor(etDesignNo, getResources().getColor(R.color.black));
            ViewUtil.init().setCursorColor(etPriceCode, getResources().getColor(R.color.black));
            ViewUtil.init().setCursorColor(etWeightMax, getResources().getColor(R.color.black));
            ViewUtil.init().setCursorColor(etWeightMin, getResources().getColor(R.color.black));

            chk_degine = findViewById(R.id.ivs_design);
            chk_pricecode = findViewById(R.id.ivs_pricecode);
            chk_weight = findViewById(R.id.ivs_weight);
            chk_collection = findViewById(R.id.ivs_collection);
            chk_price = findViewById(R.id.ivs_price);
            chk_width = findViewById(R.id.ivs_width);
            chk_keyword = findViewById(R.id.ivs_keyword);

            etDesignNo.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // A check mark shows while the design number field has any text.
                    if (editable.length() <= 0) {
                        chk_degine.setVisibility(View.GONE);
                    } else {
                        chk_degine.setVisibility(View.VISIBLE);
                    }
                }
            });
            etPriceCode.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (editable.length() <= 0) {
                        chk_pricecode.setVisibility(View.GONE);
                    } else {
                        chk_pricecode.setVisibility(View.VISIBLE);
                    }
                }
            });
            etWeightMax.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The weight check mark stays visible while either the min or the max field
                    // has text. Both watchers test the other field too.
                    if (editable.length() <= 0 && etWeightMin.getText().length() <= 0) {
                        chk_weight.setVisibility(View.GONE);
                    } else {
                        chk_weight.setVisibility(View.VISIBLE);
                    }
                }
            });
            etWeightMin.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (editable.length() <= 0 && etWeightMax.getText().length() <= 0) {
                        chk_weight.setVisibility(View.GONE);
                    } else {
                        chk_weight.setVisibility(View.VISIBLE);
                    }
                }

            });
            // Search runs the Damara count with the values typed in these fields.
            btnSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DamaraMatrixFilterCount();
                }
            });
            btnSearch.setBackgroundColor(JfColors.get("btn_secondary_color"));
            btnSearch.setTextColor(JfColors.get("btn_primary_color"));


        }
        // The filter button shakes once on opening only when animate_filter_button_matrix is
        // "Yes".
        if (SingletonClass.getinstance().settings.get("animate_filter_button_matrix").equalsIgnoreCase("Yes")) {
            Animation shake = AnimationUtils.loadAnimation(this, R.anim.shaking);
            tv_filter.startAnimation(shake);

        }
        // Prev raises currPage by one, up to totalPage, and at that limit it shows a toast
        // instead. Next lowers currPage by one, down to 1. Each arrow is greyed when it is at its
        // limit.
        textViewPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            if (currPage==totalPage){
                Toast.makeText(ProductViewActivity.this,"Can't move back",Toast.LENGTH_SHORT).show();
            }else {
                currPage++;
                textViewPageNo.setText("Page "+ currPage+" of "+ totalPage);
                if (currPage!= totalPage){
                    textViewNext.setColorFilter(getResources().getColor(R.color.black));
                }else {
                    textViewPrev.setColorFilter(getResources().getColor(R.color.grey_20));
                    textViewNext.setColorFilter(getResources().getColor(R.color.black));
                }
                // The offset counts from the last page. With totalPage 5 and currPage 2, skip is
                // 3. On page 5 of 5, skip is 0.
                int skip= totalPage- currPage;
                pageNo= "" + skip;
                Log.e("PASSINAPIP",""+pageNo);
                    ((MatrixGridViewFragment) fragment).updateItemsOnClick(pageNo);

            }

            }
        });
        textViewNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Next stops at page 1 and shows a toast instead.
                if (currPage==1){
                    Toast.makeText(ProductViewActivity.this,"Can't move back",Toast.LENGTH_SHORT).show();
                }else {
                    currPage--;
                    textViewPageNo.setText("Page "+ currPage+" of "+ totalPage);
                    if (currPage!= totalPage){
                        textViewPrev.setColorFilter(getResources().getColor(R.color.black));
                        if (currPage==1){
                            textViewNext.setColorFilter(getResources().getColor(R.color.grey_20));
                        }

                    }
                    // Same offset rule as prev. Moving from page 3 to page 2 of 5 sends "3".
                    int skip= totalPage- currPage;
                    pageNo= "" + skip;
                    Log.e("PASSINAPIN",""+pageNo);
                        ((MatrixGridViewFragment) fragment).updateItemsOnClick(pageNo);

                }

            }
        });

        textViewPageNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker receives the total and current page under these two keys and reports
                // the page the user tapped.
                PageNoDialog f = new PageNoDialog();
                 f.newInstance();
                Bundle bundle = new Bundle();
                bundle.putInt("com.evravan.jewelflowpro.feature_matrix.total", ProductViewActivity.this.totalPage);
                bundle.putInt("com.evravan.jewelflowpro.feature_matrix.current", ProductViewActivity.this.currPage);
                f.setArguments(bundle);

                f.show(getSupportFragmentManager().beginTransaction(), "PageNo");
                f.setListener(new PageNoDialog.PageNoDialogInterface() {
                    @Override
                    public void clickedPageNo(int i) {
                        // Choosing the page already shown only closes the dialog. Otherwise the
                        // offset is recomputed as totalPage - i and the fragment is updated.
                        if (currPage!=i){
                            currPage=i;
                            textViewPageNo.setText("Page "+ currPage+" of "+ totalPage);
                            int skip= totalPage- currPage;
                            pageNo= "" + skip;
                                ((MatrixGridViewFragment) fragment).updateItemsOnClick(pageNo);
                            // Arrow colours follow the new page. Next is grey on page 1, and prev
                            // is grey on the last page.
                            if (currPage==1){
                                textViewNext.setColorFilter(getResources().getColor(R.color.grey_20));

                            }else {
                                textViewNext.setColorFilter(getResources().getColor(R.color.black));
                            }
                            if (currPage== totalPage){
                                textViewPrev.setColorFilter(getResources().getColor(R.color.grey_20));

                            }else {
                                textViewPrev.setColorFilter(getResources().getColor(R.color.black));
                            }
                        }
                        f.dismiss();
                    }
                });

            }
        });
    }
}
