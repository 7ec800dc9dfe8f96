/*
 * Shows a product grid for a category, search, order, catalogue or filter result. It does this by
 * hosting a MatrixGridViewFragment in content_frame and rebuilding it from activity fields
 * whenever the sort, view style, page or quick-search input changes. onCreate copies the launch
 * extras into fields, may fetch a total from Product_Matrix_Count first, then calls
 * loadMatrixFragment to pack those fields into the fragment's arguments. Shared state sits in the
 * SingletonClass instance: settings, filter maps, sort options, multi-selection lists, cart totals
 * and catalogue-edit flags. A multi-select bar sends the selected ids to cart, shortlist, sold,
 * available or delete requests, or downloads their images to share.
 */
package com.evravan.jewelflowpro.feature_matrix;

import android.content.SharedPreferences;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.evravan.jewelflowpro.common.interfaces.OnProductAddRemoveListener;
import com.evravan.jewelflowpro.common.models.OrderStatus;
import com.evravan.jewelflowpro.utils.jflib.JfAlerts;
import com.evravan.jewelflowpro.utils.jflib.JfBottomBar;
import com.evravan.jewelflowpro.utils.jflib.JfToolbar;
import com.evravan.jewelflowpro.utils.net.NetworkCommunication;
import java.util.ArrayList;
import java.util.HashMap;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.widget.CompoundButtonCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.Constants;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.interfaces.OnViewStyleSelectListener;
import com.evravan.jewelflowpro.common.models.SortSettings;
import com.evravan.jewelflowpro.common.models.ViewStyleHelper;
import com.evravan.jewelflowpro.feature_account.LoginActivity;
import com.evravan.jewelflowpro.feature_advancefilter.AdvanceFilterActivity;
import com.evravan.jewelflowpro.feature_cart.ProductCartStyle1Activity;
import com.evravan.jewelflowpro.feature_cartold.ProductCartActivity;
import com.evravan.jewelflowpro.feature_catalogue.AddCatalogueActivity;
import com.evravan.jewelflowpro.feature_category.CatSelectionActivity;
import com.evravan.jewelflowpro.feature_category.MultiCatSelectTreeActivity;
import com.evravan.jewelflowpro.feature_keywordsearch.SearchByKeywords;
import com.evravan.jewelflowpro.feature_matrix.adapter.viewStyleAdapter;
import com.evravan.jewelflowpro.feature_matrix.fragment.MatrixGridViewFragment;
import com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity;
import com.evravan.jewelflowpro.feature_other.MultiSelectionOptionList;
import com.evravan.jewelflowpro.feature_other.WebViewActivity;
import com.evravan.jewelflowpro.feature_product.AddUpdateProductActivity;
import com.evravan.jewelflowpro.utils.CartTotalUtil;
import com.evravan.jewelflowpro.utils.LoginUtil;
import com.evravan.jewelflowpro.utils.PrefManager;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.ViewUtil;
import com.evravan.jewelflowpro.utils.dialogs.CallUsDialog;
import com.evravan.jewelflowpro.utils.dialogs.TotalDialog;
import com.evravan.jewelflowpro.utils.dialogs.WhatAppNumberListDialog;
import com.evravan.jewelflowpro.utils.helper_classes.ClearCacheDir;
import com.evravan.jewelflowpro.utils.jflib.JfColors;
import com.evravan.jewelflowpro.utils.jflib.JfLoader;
import com.evravan.jewelflowpro.utils.jflib.JfServer;
import com.evravan.jewelflowpro.utils.jflib.JfToast;
import com.evravan.jewelflowpro.utils.jfview.AppGuideHome;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launch mode string in the mode field drives most decisions. The same mode names are tested
 * in onCreate, loadMatrixFragment, fetchProductMatrixCount, addToCartShortlist and
 * onCreateOptionsMenu to pick request parameters, bundle keys and menu items. A new mode therefore
 * has to be added to each of those chains before it behaves like its neighbours.
 */
public class ProductViewActivity extends AppCompatActivity {
    //region --------------------------------VARIABLES-------------------------------------
    public static final String KEY_MATRIX_GUIDE = "matrix";
    /**
     * Holds the same preference file name that onCreate passes as a literal to
     * getSharedPreferences when it checks whether the matrix app guide has been shown.
     */
    private static final String PREF_SETTING_NAME = "jewelflowSettings";
    /**
     * Static hooks that another screen can assign. addToCartShortlist calls the matrix listener
     * after an acknowledged single-product cart add, and removeToCartShortList calls it after an
     * acknowledged removal; both calls check for null first. Because the fields are static,
     * whichever assignment came last is the one every instance of this activity calls.
     */
    public static OnProductAddRemoveListener onProductAddRemoveToCartFromMatrixListener, onProductAddToCartFromFullScreenListener;
    /**
     * Held per instance, so each screen keeps its own cart icon drawable.
     */
    /**
     * Not static, so it is not shared between instances of this activity.
     */
    /**
     * This field is not static, so each instance of this activity holds its own drawable, per
     * screen.
     */
    private LayerDrawable menuCartIcon;
    private int highLightColor, bottomBarBg, bottomBarFg, buttonPrimary, navigationBg, navigationFg, bodyBg, menuHeaderColor, buttonForePrimary, buttonForeSecondary;

    /**
     * View style code sent to the fragment under image_type. It starts from the intent extra, may
     * be replaced by the saved preference, is resolved by orientation for codes "7" and "9" in
     * onCreate, and changes when the view style sheet reports a selection.
     */
    private String image_type;
    /**
     * Category title used by the toolbar and setTitle. It may be null when the intent has no
     * cat_name; onCreateOptionsMenu treats null, or the name "All", as meaning there is no single
     * category to add products to.
     */
    public String catName = "";

    /**
     * When this is 1, onCreate and fetchSortParams build the sort tab strip, and onCreate and
     * onResume wire up and restore the quick-search panel. With the default 0 all of those blocks
     * are skipped, so the quick-search views and their listeners stay unbound.
     */
    public int
            isDamaraLandScape = 0;


    /**
     * Read from the "notification" extra. When it is true, the toolbar arrow calls finish()
     * directly instead of onBackPressed.
     */
    boolean isFromPushNotification;
    /**
     * The fragment currently placed in content_frame. Several handlers cast it to
     * MatrixGridViewFragment without a type check, so they need one of the fragment-building paths
     * to have run first.
     */
    Fragment fragment;
    /**
     * Assigned in onCreate before loadMatrixFragment first runs. loadMatrixFragment begins its
     * transaction from this field and does not look the manager up itself.
     */
    FragmentManager frgManager;
    FragmentTransaction frgTransaction;
    /**
     * Written by DownloadAndShareImage.shareItem on its background thread with the last content
     * URI it produced. The list that gets shared is built from the return values, not from this
     * field.
     */
    Uri uri = null;
    /**
     * Created in onCreate. Every endpoint URL in this class except the WhatsApp request is built
     * as net.Server + net.Folder + a path, so those requests depend on this assignment.
     */
    private NetworkCommunication net;
    /**
     * Assigned only when the show_app_guide setting is YES; on every other path it stays null.
     */
    SharedPreferences settingPref;
    /**
     * Name of the quick-search section that is open: "", "designNo", "priceCode" or "weight". The
     * three section click handlers read it to collapse the open section before they expand
     * another, so through those handlers at most one section is expanded.
     */
    private String expanded = "";
    /**
     * A single field serves the sort sheet, the view style sheet and the catalogue chooser. Each
     * sheet's dismiss listener sets the field back to null, which is why the chooser's handlers
     * check it for null before dismissing.
     */
    private BottomSheetDialog mBottomSheetDialog;
    /**
     * Behaviour of the sheet that was built most recently. It is used to stop the sheet from
     * hiding and to set a peek height in landscape.
     */
    private BottomSheetBehavior<View> mDialogBehavior;
    private LinearLayout tv_AddToCart, tv_AddToShortlist;
    private TextView tvAddToCart, tvAddToShortlist;
    /**
     * show_atc_matrix defaults to "-1" when the intent omits it and is only forwarded to the
     * fragment and to FilterActivity. sortPosition holds the sort value string that is sent as
     * "sort"; it is not a row index.
     */
    private String show_atc_matrix = "-1", featured_id = "", sortPosition = "";
    /**
     * Category id sent as cat_id in the count requests and bundles. Online product search forces
     * it to "0".
     */
    private String catId = "";
    /**
     * Stays empty unless the intent carries a non-null collection_id. The count requests send it
     * only when it is non-empty.
     */
    private String collection_id = "";
    private String searchkey = "";
    FrameLayout content_frame;
    /**
     * Stays null until fetchOrderStatus receives a non-empty array. When it is still null, the
     * order status menu item shows an empty list instead.
     */
    private ArrayList<OrderStatus> orderStatusList;

    /**
     * Visible only in the pagination scroll style; it holds the page arrows and the page label.
     */
    private View bottomPageBar;
    private View bottomNavBar;
    /**
     * textViewTitle carries the category and count in pagination mode, and textViewPageNo shows
     * "Page X of Y". The separators are recoloured or hidden together with the entries they
     * divide.
     */
    private TextView textViewTitle, textViewPageNo, tv_cart_shortList_separator, tv_filter_select_separator, tv_sort_filter_separator;
    /**
     * matrix_count is the product total as a decimal string. loadMatrixFragment parses it with
     * Integer.parseInt in pagination mode and onResume compares it with "0", so it must be numeric
     * and non-null by then. mode must be non-null because almost every branch calls mode.equals on
     * it.
     */
    private String matrix_count = "", mode = "", catalogueid = "", orderId = "", multiselectmycatlogue = "";
    /**
     * Row in sortSettingList whose value equals sortPosition. It becomes the preselected row of
     * the sort sheet and is 0 when no entry matches.
     */
    private int sortIndexPosition;
    /**
     * llMultiSelect is the multi-select action bar and lay_header is the sort, filter and view
     * style header. Code that shows one of them hides the other.
     */
    private LinearLayout tv_Done, ll_delete, ll_mark_as_sold, llMultiSelect, lay_header, ll_avl;
    private TextView tvshare_image, tv_select_layout_separator, tvDelete, tvMarkAsSold, tvAvl;
    TextView tvSort, tvFilter;

    /**
     * Created in onResume, and only for the continuous_scroll style. The response handlers check
     * it for null before they update counts.
     */
    public JfBottomBar bottomBar;


    //-----VIEWS FOR QS START ----------
    private String whichMaster = "";
    /**
     * The chk_ icons are ticks beside the quick-search sections and are shown while the matching
     * input or selection holds a value. textViewPrev and textViewNext are the pagination arrows,
     * tinted grey_20 when they cannot move and black when they can.
     */
    ImageView chk_degine, chk_collection, chk_keyword, chk_pricecode, chk_weight, chk_width, chk_price, textViewPrev, textViewNext;   //view ID
    /**
     * Quick-search inputs read by DamaraMatrixFilterCount and restored by onResume. They are bound
     * only when isDamaraLandScape is 1.
     */
    EditText etDesignNo, etPriceCode, etWeightMin, etWeightMax;  //view ID
    // tvDesignNo: damara
    TextView tvDesignNo, tvCollection, tvKeywords, tvPriceCode, tvWeight, tvWidth, tvPieces, ivMulti;  //view ID
    /**
     * Starts the quick-search count request; its colours come from the button colour keys.
     */
    Button btnSearch;  // view ID
    //LinearLayout View Expanded-----
    //tv_design content
    LinearLayout llDesignNoContent;   //layout ID
    //Weight expend
    RelativeLayout llWeightExpanded;

    /**
     * Quick-search values carried in from the intent and forwarded unchanged to the fragment as
     * state, item_code, price_code, min_weight and max_weight. Any of them may be null.
     */
    private String qsItemCodeState = "";
    private String qsItemCode = "";
    private String qsPriceCode = "";
    private String qsWeightMin = "";
    private String qsWeightMax = "";
    /**
     * Branding image passed through to every fragment bundle and to FilterActivity. It stays empty
     * unless the intent carries the extra.
     */
    private String cat_branding_image = "";
    /**
     * Both maps start as null rather than empty, so readers must check for null before use.
     */
    //advance search
    private HashMap<String, String> searchDataMap = null;
    /**
     * When present, this map is added to the count request with putAll, so its keys replace
     * earlier parameters that have the same name.
     */
    private HashMap<String, String> advanceFilterSendMap = null;
    /**
     * Decides whether onCreate applies the admin toolbar layout and whether the add-product menu
     * item can be shown.
     */
    private boolean isSiyaRamSuperAdmin = false;
    /**
     * Passed to CatSelectionActivity by the add-product option of the catalogue chooser. Nothing
     * in this class changes it from empty.
     */
    private String selectedCatTreeIds = "";
    /**
     * Its checked state goes out as state "1" or "0", but only together with a non-empty design
     * number.
     */
    CheckBox cbDesignNo;
//-----VIEWS FOR QS END ----------

    TabLayout tablayout;
    CoordinatorLayout main_layout;
    /**
     * ll_matrix_layout opens the view style sheet, tv_sort opens the sort sheet and tv_filter
     * opens a filter screen. enableDisableOptions switches all three on or off together.
     */
    LinearLayout ll_matrix_layout, tv_sort, tv_filter;
    ImageView iv_layout, img_Sort, img_Filte;
    private TextView tv_viewStyle_label, tv_delete_sold_separator, tv_sold_avl_separator;
    TextView matrix_cnt;
    private LinearLayout tv_share_images, tv_multi;
    /**
     * Banner offering the full product range. It is looked up only when the banner conditions in
     * onCreate hold, so it stays null otherwise.
     */
    public LinearLayout ll_product_req;
    private ImageView iv_product_req_wa, iv_product_req_call;
    private TextView tv_product_req_txt1, tv_product_req_txt2;
    /**
     * Catalogue editing menu items captured in onCreateOptionsMenu. In catalogue modes exactly one
     * of them is visible, chosen by whether MY_CATALOGUE_MANAGE_PRODUCT_MODE is empty.
     */
    public MenuItem edit, cancel;

    /**
     * onActivityLoaded shows this alert when it is non-null.
     */
    private JfAlerts jfalert;
    private JfToolbar jfToolbar;

    /**
     * 0 is the value of Context.MODE_PRIVATE and is passed to getSharedPreferences.
     */
    int PRIVATE_MODE = 0;
    /**
     * Index of the chosen add option. 0 sends the mode only_main_product to AddToCartMatrix and
     * any other value sends with_subproduct. ItemStringAdapter rows set it when tapped, and the
     * direct add paths set it to 1 before calling prepareAddToCW.
     */
    int cwOptionIndexPosition = 0;


    //endregion

    //region----------------page count variables-------------------------
    int currPage = 0;
    /**
     * Page count from getTotalPages; currPage starts equal to it. Pages are addressed from the
     * end, so the offset sent to the fragment is totalPage minus currPage.
     */
    int totalPage = 0;
    /**
     * Offset string derived as totalPage - currPage and passed to updateItemsOnClick or as
     * matrixPerPageCount. For example, 5 pages with currPage 3 gives "2", and the starting state,
     * where currPage equals totalPage, gives "0".
     */
    private String pageNo = "0";
    //endregion


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Setup runs in three stages. First the header and multi-select views are bound and
        // coloured. Then the intent extras are read into fields and the code decides whether a
        // count request must run before the grid loads. Last, the click handlers are attached. The
        // handlers read mode, catId and the other fields that the intent stage fills, so that
        // stage has to complete first.
        super.onCreate(savedInstanceState);
        ViewUtil.init().adjustFontScale(this);
        // The admin toolbar block further down reads the value set here.
        isSiyaRamSuperAdmin = false;
        setContentView(R.layout.activity_product_view);
        main_layout = findViewById(R.id.main_content);
        // Colours are looked up by key through JfColors throughout this class rather than taken
        // from fixed resources.
        main_layout.setBackgroundColor(JfColors.get("body_background"));
        bottomPageBar=findViewById(R.id.bottom_bar_page);
        // matrix_scroll_style chooses between paging and continuous scrolling. "pagination" shows
        // the page bar here, puts the cart icon and weight total in the toolbar and makes
        // loadMatrixFragment compute page counts. "continuous_scroll" makes onResume build the
        // bottom bar. The setting must be present, because equalsIgnoreCase is called on it
        // directly.
        if (SingletonClass.getinstance().settings.get("matrix_scroll_style").equalsIgnoreCase("pagination")){
            bottomPageBar.setVisibility(View.VISIBLE);
        }else {
            bottomPageBar.setVisibility(View.GONE);
        }
        jfToolbar = new JfToolbar();
        jfToolbar.setUp(this, null, "");
        // Tapping the toolbar total sends a logged-out user (loginFlag "0") to LoginActivity.
        // Otherwise it constructs a TotalDialog for this activity, and that instance is not kept.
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

        // The toolbar arrow clears hasFilterParams and the multi-category flag before leaving. A
        // launch from a notification finishes directly, which skips the advance-filter and
        // catalogue-edit cleanup that onBackPressed performs after its super call.
        jfToolbar.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SingletonClass.getinstance().hasFilterParams = false;
                MultiCatSelectTreeActivity.isMultiCategory = false;
                if (isFromPushNotification) {
                    ProductViewActivity.this.finish();
                } else {
                    onBackPressed();
                }
            }
        });

        if (SingletonClass.getinstance() != null) {
            // With show_app_guide set to YES, the stored "matrix" key decides about the guide. A
            // value of "0", which is also the default when the key is missing, places AppGuideHome
            // in frameAppGuide with for_which "matrix"; any other value hides the frame.
            if (SingletonClass.getinstance().settings.get("show_app_guide") != null)
                if (SingletonClass.getinstance().settings.get("show_app_guide").equalsIgnoreCase("YES")) {
                    settingPref = getSharedPreferences("jewelflowSettings", PRIVATE_MODE);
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
        // Both action flags start false for this screen. addToCartShortlist sets one of them after
        // an acknowledged add, and onDestroy clears them again.
        SingletonClass.getinstance().isAddToCartAction = false;
        SingletonClass.getinstance().isAddToShortListAction = false;
        textViewPrev = findViewById(R.id.text_view_prev);

        // The previous arrow starts grey because loadMatrixFragment sets currPage equal to
        // totalPage, and that is the end where this arrow stops.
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
        // With the shortlist disabled, its button and separator are hidden. Otherwise the Done
        // button gets zero width and weight 0.8, so it shares the action bar with the other
        // buttons by weight.
        if (SingletonClass.getinstance().settings.get("enable_shortlist").equalsIgnoreCase("no")) {
            tv_AddToShortlist.setVisibility(View.GONE);
            tv_cart_shortList_separator.setVisibility(View.GONE);
        } else {
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.MATCH_PARENT, (float) 0.8);
            tv_Done.setLayoutParams(param);
        }
        // The select entry starts hidden. The admin block and the catalogue multi-selection case
        // below can show it again.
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

        // Admin layout: clears the view style label, shows the select entry, hides the cart and
        // shortlist actions, and shows the sold, delete and available actions with their
        // separators.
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
            // cat_id is read without a default and may be null; it is sent as cat_id in every
            // count request.
            catId = it.getStringExtra("cat_id");
            if (it.hasExtra("collection_id")) {
                if (it.getStringExtra("collection_id") != null) {
                    collection_id = it.getStringExtra("collection_id");
                }
            }
            // mode is required. Nearly every branch below and in the click handlers calls
            // mode.equals, so a launch without this extra fails here.
            mode = it.getStringExtra("mode");
            // Online product search ignores the category: catId becomes "0" and the search text
            // comes from search_key.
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
            // With save_view_style_option set to Yes, the saved style is used in place of the
            // intent's image_type. The intent value is passed to PrefManager.getViewStyle as its
            // second argument.
            if (SingletonClass.getinstance().settings.get("save_view_style_option").equalsIgnoreCase("Yes")) {
                image_type = PrefManager.getViewStyle(ProductViewActivity.this, image_type);
            }
            // Codes "7" and "9" are resolved by orientation before use. "7" becomes "1" in
            // landscape and "2" in portrait, while "9" becomes "2" in landscape and stays "9" in
            // portrait. Any other code, and null, passes through unchanged.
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
            // Holds a sort value string, which is matched later against SortSettings.value to find
            // its row.
            sortPosition = it.getStringExtra("sort");
            isFromPushNotification = it.getBooleanExtra("notification", false);
            whichMaster = it.getStringExtra("which_master");
            // Both maps arrive as Serializable extras. Later they are forwarded to the fragment
            // and the count request, and searchDataMap also goes to FilterActivity.
            if (it.hasExtra("searchDataMap")) {
                searchDataMap = (HashMap<String, String>) it.getSerializableExtra("searchDataMap");
            }
            if (it.hasExtra("advanceFilterSendMap")) {
                advanceFilterSendMap = (HashMap<String, String>) it.getSerializableExtra("advanceFilterSendMap");
            }

            // Without filter_data, a default filter map is built. It gets design_status from
            // selected_design_status_master for the design master, or inventory_master from
            // selected_inventory_status_master otherwise, plus vendor as the selected vendors
            // joined by commas; for example, vendors 3 and 7 give "3,7". In this case whichMaster
            // must be non-null.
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
            // The map is stored globally as filterSendMap, which loadMatrixFragment, the count
            // request and the filter screen read. It replaces whatever a previous screen left
            // there.
            SingletonClass.getinstance().filterSendMap = filterDataMap;

            // Each quick-search extra may be null; they are stored as they are and forwarded by
            // loadMatrixFragment.
            qsItemCodeState = it.getStringExtra("state");
            qsItemCode = it.getStringExtra("item_code");
            qsPriceCode = it.getStringExtra("price_code");
            qsWeightMin = it.getStringExtra("min_weight");
            qsWeightMax = it.getStringExtra("max_weight");

            // Client past-order modes hide the sort entry and its separator.
            if (mode.equalsIgnoreCase("client_past_order") || mode.equalsIgnoreCase("client_past_order_filter")) {
                tv_sort.setVisibility(View.GONE);
                tv_sort_filter_separator.setVisibility(View.GONE);
            }

            // show_view_style_in_matrix "No" hides the view style entry; any other value shows it.
            if (SingletonClass.getinstance().settings.get("show_view_style_in_matrix").equalsIgnoreCase("No")) {
                ll_matrix_layout.setVisibility(View.GONE);
                tv_select_layout_separator.setVisibility(View.GONE);
            } else {
                ll_matrix_layout.setVisibility(View.VISIBLE);
                tv_select_layout_separator.setVisibility(View.VISIBLE);
            }
            // Order modes fetch the per-status counts in the background, so the order status menu
            // item has data when it is opened later.
            if (mode.equals("order")||mode.equals("order_filter")) {
                fetchOrderStatus(orderId);
            }

            // In catalogue multi-selection with mode all_filter, the select entry appears and is
            // relabelled SELECT ALL. Its click then reloads the grid with the
            // multi_select_mycat_product flag instead of opening the normal multi-select bar.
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
             // Scans every sort entry and keeps the last one whose value matches sortPosition,
             // ignoring case. sortIndexPosition is therefore 0 when nothing matches, and also when
             // the sort extra is null, since equalsIgnoreCase(null) is false.
             sortIndexPosition = 0;
            if (SingletonClass.getinstance().sortSettingList != null) {
                for (int i = 0; i < SingletonClass.getinstance().sortSettingList.size(); i++) {

                    if (SingletonClass.getinstance().sortSettingList.get(i).value.equalsIgnoreCase(sortPosition)) {
                        sortIndexPosition = i;
                    }

                }
            }
            // A fresh multiSelectedPos list is made for this screen. The other selection lists are
            // cleared in place by reset_multi_select and by the select handler.
            SingletonClass.getinstance().multiSelectedPos = new ArrayList<>();
            // Sort options are fetched once and cached in sortSettingList. fetchSortParams repeats
            // the row search and the tab building when the server answers.
            if (SingletonClass.getinstance().sortSettingList == null) {
                fetchSortParams();
            } else {
                if (isDamaraLandScape == 1) {
                    tablayout.setSelectedTabIndicatorColor(JfColors.get("menu_bg_color"));
                    tablayout.setTabTextColors(Color.BLACK, JfColors.get("menu_bg_color"));
                    tablayout.setSelectedTabIndicatorHeight(5);
                    for (int i = 0; i < SingletonClass.getinstance().sortSettingList.size(); i++) {
                        TabLayout.Tab tab = tablayout.newTab();
                        // Each tab is labelled "label ( type )"; for example, "Price" with type
                        // "asc" gives "Price ( asc )".
                        tab.setText(SingletonClass.getinstance().sortSettingList.get(i).label + " ( " + SingletonClass.getinstance().sortSettingList.get(i).type + " )");
                        tablayout.addTab(tab);
                    }
                    // Selecting a tab recovers the sort value by rebuilding that label text for
                    // every entry and comparing. Two entries with equal label and type therefore
                    // resolve to the later entry's value.
                    tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                        @Override
                        public void onTabSelected(TabLayout.Tab tab) {
                            for (int i = 0; i < SingletonClass.getinstance().sortSettingList.size(); i++) {
                                String text = SingletonClass.getinstance().sortSettingList.get(i).label + " ( " + SingletonClass.getinstance().sortSettingList.get(i).type + " )";
                                if (text.equals(tab.getText().toString())) {
                                    sortPosition = SingletonClass.getinstance().sortSettingList.get(i).value;
                                }
                            }
                            // Tab selection hides the header and rebuilds the grid with the new
                            // sort. This bundle holds fewer keys than loadMatrixFragment's; it has
                            // no quick-search keys and no featured_id.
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
                            if (mode.equals("my_catalogue") || mode.equals("catalogue_filter") || SingletonClass.getinstance().MY_CATALOGUE_MATRIX_EDIT_MODE_ENABLED) {
                                b.putString("catalogue", "" + catalogueid);
                            }
                            b.putString("which_master", "" + whichMaster);
                            if (mode.equals("order")||mode.equals("order_filter")) {
                                b.putString("order_id", "" + orderId);
                            }
                            b.putSerializable("filter_data", SingletonClass.getinstance().filterSendMap);
                            frgManager = getSupportFragmentManager();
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

            // The toolbar title changes from the generic products label to the category name;
            // setTitle later adds the count.
            jfToolbar.setTitleText(catName);


            // Assigned before the count decision, because loadMatrixFragment begins its
            // transaction on this field whether it is called directly or from the count response.
            frgManager = getSupportFragmentManager();


            // Decides whether the total must come from the server. With show_category_count "no"
            // it always does. Otherwise it does for active filters, for search, newest, client and
            // past-order modes, and for multi-category selection. In all remaining cases the
            // matrix_count extra is used as it is and the grid loads straight away.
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

        // Each launch starts in plain select mode, whatever a previous matrix screen left in the
        // shared instance.
        if (SingletonClass.getinstance() != null) {
            SingletonClass.getinstance().matrixSelectMode = "select";
        }
        // The view-more banner appears only when the setting is Yes, the screen is not showing or
        // editing a catalogue, and the user is logged out or has no allocated category. The banner
        // views are looked up only inside this branch.
        if (SingletonClass.getinstance().settings.get("show_view_more_banner").equalsIgnoreCase("Yes")) {
            if (!mode.equalsIgnoreCase("my_catalogue") && !mode.equalsIgnoreCase("catalogue_filter")&&
                    !SingletonClass.getinstance().MY_CATALOGUE_MATRIX_EDIT_MODE_ENABLED) {
                if (SingletonClass.getinstance().loginFlag.equalsIgnoreCase("0") || SingletonClass.getinstance().is_cat_allocated.equalsIgnoreCase("0")) {
                    ll_product_req = findViewById(R.id.ll_product_req);
                    tv_product_req_txt1 = findViewById(R.id.tv_product_req_txt1);
                    tv_product_req_txt2 = findViewById(R.id.tv_product_req_txt2);
                    iv_product_req_call = findViewById(R.id.iv_product_req_call);
                    iv_product_req_wa = findViewById(R.id.iv_product_req_wa);

                    // A non-empty view_more_banner_text replaces the first banner line; an empty
                    // one keeps the text from the layout.
                    if (!SingletonClass.getinstance().settings.get("view_more_banner_text").isEmpty())
                        tv_product_req_txt1.setText(SingletonClass.getinstance().settings.get("view_more_banner_text"));
                    if (ll_product_req != null) {
                        ll_product_req.setBackgroundColor(JfColors.get("view_our_entire_product_range_bg_color"));
                        tv_product_req_txt1.setTextColor(JfColors.get("view_our_entire_product_range_fg_color"));
                        tv_product_req_txt2.setTextColor(JfColors.get("view_our_entire_product_range_fg_color"));
                        iv_product_req_call.setColorFilter(JfColors.get("view_our_entire_product_range_icon_color"));
                        iv_product_req_wa.setColorFilter(JfColors.get("view_our_entire_product_range_icon_color"));
                        ll_product_req.setVisibility(View.VISIBLE);

                        // The call icon fetches the contact list from the CallUs endpoint, which
                        // fetchCallUs then shows in a dialog.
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
                                // The message starts with a greeting and an upgrade request. A
                                // logged-in user (loginFlag "1") also gets their name, company,
                                // city and mobile appended on separate lines before the number
                                // list is fetched.
                                String txtToSend = getString(R.string.hi) + "\n" +
                                        getString(R.string.wantview_entirerange_upgrade_account) + "\n";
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

        // Sort does nothing in the all_past_orders and past_orders modes; in every other mode it
        // opens the sort sheet.
        tv_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mode.equals("all_past_orders") || mode.equals("past_orders")) {
                } else {
                    showSortBottomSheet();
                }
            }
        });
        // Filter opens AdvanceFilterActivity in advance_filter mode and does nothing in the
        // past-order modes. Otherwise it opens FilterActivity with the current query fields. The
        // mode passed on is reduced to its base form: catalogue modes send my_catalogue,
        // all_filter sends all, newest_filter sends newest and client_past_order_filter sends
        // client_past_order. Featured modes keep their own mode and replace cat_id with "0".
        tv_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                    // search_key, catalogueId and order_id go only with the modes that use them.
                    if (mode.equals("product_search_online")) {
                        it.putExtra("search_key", searchkey);
                    }
                    if (mode.equals("my_catalogue") || mode.equals("catalogue_filter")) {
                        it.putExtra("catalogueId", "" + catalogueid);
                    }
                    if (mode.equals("order") ||mode.equals("order_filter")) {
                        it.putExtra("order_id", "" + orderId);
                    }
                    // The count, title, style, branding, sort, add-to-cart flag and filter map go
                    // along in every case.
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
        // Select needs a loaded grid: it does nothing until the current fragment is a
        // MatrixGridViewFragment whose RecyclerView has an adapter. Logged-out users are sent to
        // login instead.
        tv_multi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fragment instanceof MatrixGridViewFragment && ((MatrixGridViewFragment) fragment).mRecyclerView.getAdapter() != null) {
                    if (SingletonClass.getinstance().loginFlag.equals("0")) {
                        Intent it = new Intent(ProductViewActivity.this, LoginActivity.class);
                        startActivity(it);
                    } else {
                        if (multiselectmycatlogue.equalsIgnoreCase("my_catalogue_Multi_selection")) {
                            if (mode.equals("all_filter")) {
                                // Catalogue SELECT ALL sets a shared flag and reloads the whole
                                // grid through loadMatrixFragment.
                                SingletonClass.getinstance().multiSelectProductMyCatalogue = "multi_select_mycat_product";
                                loadMatrixFragment();
                            }
                        } else {
                            // Normal multi-select switches the shared mode to multi_select,
                            // empties the id and product lists, swaps the header for the action
                            // bar with zero counts, and redraws the grid so each item view picks
                            // up the new mode.
                            if (SingletonClass.getinstance() != null) {
                                SingletonClass.getinstance().matrixSelectMode = "multi_select";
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
        // Done asks for confirmation, then restores select mode and clears every selection list
        // through reset_multi_select. Cancelling leaves the selection as it was.
        tv_Done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        // Mark as sold needs at least one selected id; otherwise it shows a toast. On confirmation
        // the ids are joined and sent to markProduct with the action "sold".
        ll_mark_as_sold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SingletonClass.getinstance().multiSelectedIds != null) {
                    if (SingletonClass.getinstance().multiSelectedIds.size() > 0) {
                        JfAlerts.with(ProductViewActivity.this).setTitle(false, getString(R.string.are_you_sure))
                                .setMessage(true, getString(R.string.wnat_mark_product_as_sold))
                                .setPrimaryButton(true, getString(R.string.YES))
                                .setSecondaryButton(true, getString(R.string.NO))
                                .setCancelable(false).setAlertType(4).setOnButtonClickListener(new JfAlerts.OnButtonClickListener() {
                            @Override
                            public void onPrimaryButtonClick() {
                                StringBuilder builder = new StringBuilder();
                                // The last id is appended without a separator and every earlier
                                // one is followed by a comma, so ids 12 and 15 give "12,15".
                                for (int i = 0; i < SingletonClass.getinstance().multiSelectedIds.size(); i++) {

                                    if ((SingletonClass.getinstance().multiSelectedIds.size() - 1) == i)
                                        builder.append(SingletonClass.getinstance().multiSelectedIds.get(i));
                                    else {
                                        builder.append(SingletonClass.getinstance().multiSelectedIds.get(i));
                                        builder.append(",");
                                    }
                                }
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
        // Delete follows the same confirmation flow, joining the ids into the same "12,15" form
        // before calling deleteProduct.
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
        // Available follows the same flow and sends the joined ids to markProduct with the action
        // "available", which switches the endpoint.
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

        // Add to cart needs loginFlag "1" and at least one selected id. Here every id is followed
        // by a comma, so 12 and 15 give "12,15,". The item codes of selected products already in
        // the cart are collected as "A1, B2, " for the duplicate warning.
        tv_AddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuilder inCartBuilder = new StringBuilder();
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
                                if (SingletonClass.getinstance().multiSelectedProducts.get(i).inCart.equalsIgnoreCase("1")) {
                                    inCartBuilder.append(SingletonClass.getinstance().multiSelectedProducts.get(i).search_item_code).append(", ");
                                }
                            }
                        }
                        // With multi_select_add_param set to yes, the quantity dialog handles the
                        // add. Otherwise the with-subproduct option (index 1) is chosen and the
                        // quantity starts at 1. If some selected products are already in the cart,
                        // the user confirms first.
                        if (builder.length() > 0) {
                            SingletonClass.getinstance().matrixSelectMode = "select";
                            if (SingletonClass.getinstance().settings.get("multi_select_add_param").equalsIgnoreCase("yes")) {
                                showAlertMultiSelectAddToCW("temp_cart", builder.toString());
                            } else {
                                cwOptionIndexPosition = 1;
                                if (inCartBuilder.length() > 0) {
                                    LayoutInflater layoutInflater = (LayoutInflater) ProductViewActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                    // The duplicate warning uses a custom layout. Its message is
                                    // the list of item codes followed by the already-in-cart text.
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
                                    // Cancel in the duplicate warning drops the whole selection.
                                    // Continue adds every selected id, including those already in
                                    // the cart.
                                    btnC.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            reset_multi_select();
                                            alertDialog.dismiss();
                                        }
                                    });

                                    // The id string is fixed at this point and is used when
                                    // Continue is pressed.
                                    final String finalSelectedIds = builder.toString();
                                    btnO.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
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
        // Add to shortlist mirrors add to cart, using the temp_wishlist table and the inWishList
        // flag. On the path without the dialog it also redraws the grid adapter after sending the
        // request, which needs the current fragment to be a MatrixGridViewFragment.
        tv_AddToShortlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        // Share does not require login. It builds the zoom image URLs, hands them to
        // DownloadAndShareImage and clears the selection straight away. The URL list is complete
        // before reset_multi_select empties multiSelectedProducts, so the download works from its
        // own list.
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
                    if (builder.length() > 0) {
                        SingletonClass.getinstance().matrixSelectMode = "select";

                        // full-size image URLs of the selected products
                        ArrayList<String> daata=new ArrayList<>();
                        for (int i=0;i<SingletonClass.getinstance().multiSelectedProducts.size();i++){
                            // Each URL is IMG_ZOOM_FOLDER followed directly by the product's
                            // designFiles value, one per selected product, in selection order.
                            daata.add(SingletonClass.getinstance().IMG_ZOOM_FOLDER+SingletonClass.getinstance().multiSelectedProducts.get(i).designFiles);

                        }
                        new DownloadAndShareImage().execute(daata);


                        // Clearing happens before the download finishes, so the action bar closes
                        // while the loader is still showing.
                        reset_multi_select();
                    } else {
                        JfToast.makeText(ProductViewActivity.this, getString(R.string.please_select_one_product), 0);
                    }
                } else {
                    JfToast.makeText(ProductViewActivity.this, getString(R.string.please_select_one_product), 0);
                }
            }
        });

        // The quick-search panel is wired only when isDamaraLandScape is 1; otherwise its views
        // stay null. onResume touches them only under the same condition, and
        // DamaraMatrixFilterCount only runs from btnSearch, which is bound here.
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
            // The design-number checkbox is tinted black, independent of the colour table.
            CompoundButtonCompat.setButtonTintList(cbDesignNo, ColorStateList.valueOf(getResources().getColor(R.color.black)));
            llWeightExpanded = findViewById(R.id.llWeightExpanded);
            etDesignNo = findViewById(R.id.etDesignNo);
            etPriceCode = findViewById(R.id.etPriceCode);
            etWeightMin = findViewById(R.id.etWeightMin);
            etWeightMax = findViewById(R.id.etWeightMax);


            // The three section headers work as an accordion driven by expanded. Tapping the open
            // section collapses it and clears expanded; tapping another section collapses the open
            // one first. For example, with priceCode open, tapping the design number collapses
            // etPriceCode, sets expanded to designNo and expands llDesignNoContent.
            tvDesignNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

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
            // The price code header follows the same accordion rules, with etPriceCode itself as
            // the expandable view.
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
            // The weight header follows the same rules for the layout holding the minimum and
            // maximum fields.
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
            // Pieces, width and keywords each open a separate selection screen with the current
            // mode. onResume later shows their tick icons from the matching SingletonClass
            // selection lists, and DamaraMatrixFilterCount sends those lists.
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


            // Cursor colours of the four inputs are set to black, independent of the colour table.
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

            // Each watcher shows its section's tick while the field has text and hides it when the
            // field becomes empty.
            etDesignNo.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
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
                    // The weight tick stays visible while either bound has text, so each weight
                    // watcher checks the other field too.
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
            // Search sends the panel's current inputs to the count endpoint, and that request then
            // replaces the grid.
            btnSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DamaraMatrixFilterCount();
                }
            });
            // The search button's background and text take the secondary and primary button
            // colours.
            btnSearch.setBackgroundColor(JfColors.get("btn_secondary_color"));
            btnSearch.setTextColor(JfColors.get("btn_primary_color"));


        }
        // With animate_filter_button_matrix set to Yes, the filter entry plays the shaking
        // animation once on creation.
        if (SingletonClass.getinstance().settings.get("animate_filter_button_matrix").equalsIgnoreCase("Yes")) {
            Animation shake = AnimationUtils.loadAnimation(this, R.anim.shaking);
            tv_filter.startAnimation(shake);

        }
        // The previous arrow moves towards the highest page number. currPage rises by one and the
        // fragment receives totalPage - currPage. For example, 5 pages at page 3 moves to page 4
        // and sends "1". At page 5 it only shows a toast.
        textViewPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            if (currPage==totalPage){
                Toast.makeText(ProductViewActivity.this,"Can't move back",Toast.LENGTH_SHORT).show();
            }else {
                currPage++;
                textViewPageNo.setText("Page "+ currPage+" of "+ totalPage);
                // After a move the next arrow turns black. Reaching totalPage also greys this
                // arrow.
                if (currPage!= totalPage){
                    textViewNext.setColorFilter(getResources().getColor(R.color.black));
                }else {
                    textViewPrev.setColorFilter(getResources().getColor(R.color.grey_20));
                    textViewNext.setColorFilter(getResources().getColor(R.color.black));
                }
                int skip= totalPage- currPage;
                pageNo= "" + skip;
                Log.e("PASSINAPIP",""+pageNo);
                if (fragment instanceof MatrixGridViewFragment)
                    ((MatrixGridViewFragment) fragment).updateItemsOnClick(pageNo);

            }

            }
        });
        // The next arrow moves towards page 1. currPage falls by one and the fragment receives
        // totalPage - currPage. For example, 5 pages at page 2 moves to page 1 and sends "4". At
        // page 1 it only shows a toast.
        textViewNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currPage==1){
                    Toast.makeText(ProductViewActivity.this,"Can't move back",Toast.LENGTH_SHORT).show();
                }else {
                    currPage--;
                    textViewPageNo.setText("Page "+ currPage+" of "+ totalPage);
                    if (currPage!= totalPage){
                        textViewPrev.setColorFilter(getResources().getColor(R.color.black));
                        // Arriving at page 1 greys the next arrow, and any move makes the previous
                        // arrow black.
                        if (currPage==1){
                            textViewNext.setColorFilter(getResources().getColor(R.color.grey_20));
                        }

                    }
                    int skip= totalPage- currPage;
                    pageNo= "" + skip;
                    Log.e("PASSINAPIN",""+pageNo);
                    if (fragment instanceof MatrixGridViewFragment)
                        ((MatrixGridViewFragment) fragment).updateItemsOnClick(pageNo);

                }

            }
        });

        // Tapping the page label opens PageNoDialog with the total and current page under
        // package-qualified keys. The newInstance() result is not used; the arguments go to f
        // itself.
        textViewPageNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                        // Choosing a different page jumps there, sends totalPage minus the chosen
                        // page and retints both arrows for the two ends. Choosing the current page
                        // only dismisses the dialog.
                        if (currPage!=i){
                            currPage=i;
                            textViewPageNo.setText("Page "+ currPage+" of "+ totalPage);
                            int skip= totalPage- currPage;
                            pageNo= "" + skip;
                            if (fragment instanceof MatrixGridViewFragment)
                                ((MatrixGridViewFragment) fragment).updateItemsOnClick(pageNo);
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

    /**
     * Shows the alert held in jfalert when one has been assigned; otherwise it does nothing.
     */
    public void onActivityLoaded() {
        if (jfalert != null) {
            jfalert.show();
        }
    }

    /**
     * Builds a new MatrixGridViewFragment from the current fields and replaces content_frame with
     * it. It needs frgManager and a numeric matrix_count to be set first, and it is the reload
     * path that sends the full set of arguments.
     */
    public void loadMatrixFragment() {
        // The title shows the count before any page work, so it updates even when the paging code
        // throws on a bad count.
        setTitle(matrix_count);
        if (SingletonClass.getinstance().settings.get("matrix_scroll_style").equalsIgnoreCase("pagination")) {
            // Paging restarts at the highest page number: currPage and totalPage both take the
            // page count. For example, 45 products at 20 per page give 3, and the label reads
            // "Page 3 of 3". pageNo is not recomputed here, so the fragment receives the offset
            // left by the last navigation, which is "0" on a first load.
            currPage = totalPage = getTotalPages(Integer.parseInt(matrix_count));
            Log.e("FALALAA", getTotalPages(Integer.parseInt(matrix_count)) + "");
            textViewPageNo.setText("Page " + currPage + " of " + totalPage);
            // With a single page the next arrow is greyed too, so both arrows show that no move is
            // possible.
            if (totalPage == 1)
                textViewNext.setColorFilter(getResources().getColor(R.color.grey_20));
        }
        fragment = new MatrixGridViewFragment();

        Bundle bundle = new Bundle();
        bundle.putString("mode", mode);
        bundle.putString("featured_id", featured_id);
        bundle.putString("cat_id", catId);
        bundle.putString("collection_id", collection_id);

        bundle.putString("matrix_count", matrix_count);
        bundle.putString("cat_branding_image", cat_branding_image);
        bundle.putString("sort", "" + sortPosition);
        bundle.putString("image_type", "" + image_type);
        bundle.putString("which_master", "" + whichMaster);

        // Search params
        bundle.putString("state", qsItemCodeState);
        // The quick-search values from the intent are forwarded even when they are null.
        bundle.putString("item_code", qsItemCode);
        bundle.putString("price_code", qsPriceCode);
        bundle.putString("min_weight", qsWeightMin);
        bundle.putString("max_weight", qsWeightMax);
        bundle.putString("show_atc_matrix", show_atc_matrix);


        // search_key goes only with online product search, even though other modes may hold a key.
        if (mode.equals("product_search_online")) {
            bundle.putString("search_key", searchkey);
        }

        // The catalogue id goes with catalogue modes and also whenever catalogue editing is
        // switched on globally.
        if (mode.equals("my_catalogue") || mode.equals("catalogue_filter") || SingletonClass.getinstance().MY_CATALOGUE_MATRIX_EDIT_MODE_ENABLED) {
            bundle.putString("catalogue", "" + catalogueid);
        }
        if (mode.equals("order") || mode.equals("order_filter")) {
            bundle.putString("order_id", "" + orderId);
        }
        // filter_data is attached only for the filter-like modes listed. Plain category, all,
        // my_catalogue, order and featuredBased modes load without it.
        if (mode.equals("filter") ||
                mode.equals("catalogue_filter") ||
                mode.equals("all_filter") ||
                mode.equals("order_filter") ||
                mode.equals("all_past_orders") ||
                mode.equals("past_orders") ||
                mode.equals("all_past_orders_filter") ||
                mode.equals("product_search_online") ||
                mode.equalsIgnoreCase("featuredBased_filter") ||
                mode.equalsIgnoreCase("client_past_order") ||
                mode.equalsIgnoreCase("client_past_order_filter") ||
                mode.equalsIgnoreCase("newest") ||
                mode.equals("newest_filter")
        ) {
            bundle.putSerializable("filter_data", SingletonClass.getinstance().filterSendMap);
        }
        if (searchDataMap != null)
            bundle.putSerializable("searchDataMap", searchDataMap);
        if (advanceFilterSendMap != null)
            bundle.putSerializable("advanceFilterSendMap", advanceFilterSendMap);

        // In pagination mode the page offset goes to the fragment under matrixPerPageCount.
        if (SingletonClass.getinstance().settings.get("matrix_scroll_style").equalsIgnoreCase("pagination")) {
            bundle.putString("matrixPerPageCount", pageNo);
        }

        fragment.setArguments(bundle);
        frgTransaction = frgManager.beginTransaction();
        frgTransaction.replace(R.id.content_frame, fragment);
        frgTransaction.commit();
    }

    /**
     * Quantity dialog for a multi-select add. The quantity field is read-only and only the minus
     * and plus icons change it. Submit passes the quantity, table and ids to prepareAddToCW. The
     * add option used is whatever cwOptionIndexPosition holds, and the option rows change that
     * field.
     */
    private void showAlertMultiSelectAddToCW(String tableName, String selectedIds) {
        // Holder so the click listeners can update the chosen quantity
        final int[] quantity = {1};
        // Holds the two option labels shown when sub-product adding is enabled.
        final ArrayList items = new ArrayList<>();
        if (SingletonClass.getinstance() != null) {
            // The shared mode returns to select as soon as the dialog is built, before the user
            // submits.
            SingletonClass.getinstance().matrixSelectMode = "select";
        }
        final Dialog dialog = new Dialog(ProductViewActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.alert_add_to_cw);
        {
            TextView alertTitle = dialog.findViewById(R.id.alertTitle);

            // The title depends on the table: temp_cart shows the cart title and temp_wishlist the
            // shortlist title.
            if (tableName.equalsIgnoreCase("temp_cart")) {
                alertTitle.setText(getString(R.string.add_to_cart));
            } else if (tableName.equalsIgnoreCase("temp_wishlist")) {
                alertTitle.setText(getString(R.string.add_to_shortlist));
            }

            alertTitle.setBackgroundColor(JfColors.get("nav_bar_bg_color"));
            alertTitle.setTextColor(JfColors.get("nav_bar_foreground_color"));

            final EditText basicEt = dialog.findViewById(R.id.etQuantity);
            // Disabling the field means the text comes only from the handlers below, so it always
            // holds a whole number.
            basicEt.setFocusable(false);
            basicEt.setEnabled(false);
            basicEt.setText("1");
            basicEt.setTextColor(Color.BLACK);

            ImageView decImage = dialog.findViewById(R.id.img_dec);
            ImageView incImage = dialog.findViewById(R.id.img_inc);

            Drawable drawableDec = ContextCompat.getDrawable(ProductViewActivity.this, R.drawable.minus);
            drawableDec.setColorFilter(JfColors.get("nav_bar_foreground_color"), PorterDuff.Mode.SRC_ATOP);
            decImage.setImageDrawable(drawableDec);

            Drawable drawableInc = ContextCompat.getDrawable(ProductViewActivity.this, R.drawable.add);
            drawableInc.setColorFilter(JfColors.get("nav_bar_foreground_color"), PorterDuff.Mode.SRC_ATOP);
            incImage.setImageDrawable(drawableInc);

            incImage.setBackgroundColor(JfColors.get("nav_bar_bg_color"));
            decImage.setBackgroundColor(JfColors.get("nav_bar_bg_color"));

            // Minus reads the field back, treating an empty field as 1, and lowers it only from 2
            // upwards. The quantity therefore stays at 1 or above.
            decImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!basicEt.getText().toString().isEmpty())
                        quantity[0] = Integer.parseInt(basicEt.getText().toString());
                    else
                        quantity[0] = 1;
                    if (quantity[0] >= 2)
                        quantity[0]--;
                    basicEt.setText("" + quantity[0]);
                }
            });

            // Plus has no upper bound: it reads the field, adds one and writes it back, so 3
            // becomes 4.
            incImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!basicEt.getText().toString().isEmpty())
                        quantity[0] = Integer.parseInt(basicEt.getText().toString());
                    else
                        quantity[0] = 1;
                    quantity[0]++;
                    basicEt.setText("" + quantity[0]);
                }
            });

            final RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.alertRecyclerView);
            TextView sub_product_notes = dialog.findViewById(R.id.sub_product_notes);
            TextView sub_product_head = dialog.findViewById(R.id.sub_product_head);
            LinearLayout quantity_block = dialog.findViewById(R.id.quntity_block);

            // With multi_select_add_param_subprod set to "no", the option list is hidden and the
            // quantity block is padded. Otherwise two rows are shown: row 0 for the main product
            // only and row 1 for sub-products, matching the index meanings in prepareAddToCW.
            if (SingletonClass.getinstance().settings.get("multi_select_add_param_subprod").equalsIgnoreCase("no")) {
                recyclerView.setVisibility(View.GONE);
                sub_product_notes.setVisibility(View.GONE);
                sub_product_head.setVisibility(View.GONE);
                quantity_block.setPadding(50, 50, 50, 50);
            } else {
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(new LinearLayoutManager(ProductViewActivity.this));
                items.add("Add Only Current Category");
                items.add("Add With Sub Products");
                recyclerView.setAdapter(new ItemStringAdapter(ProductViewActivity.this, items));
            }

            Button submitButton = dialog.findViewById(R.id.btnSubmit);
            submitButton.setBackgroundColor(JfColors.get("nav_bar_bg_color"));
            submitButton.setTextColor(JfColors.get("nav_bar_foreground_color"));

            // Submit passes the shared quantity holder, so the value sent is the last one the
            // icons wrote.
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    prepareAddToCW(quantity, tableName, selectedIds);

                    dialog.dismiss();

                }
            });
        }

        dialog.show();
    }

    /**
     * Builds one quantity per entry of multiSelectedMinQty and sends the add with the option from
     * cwOptionIndexPosition. Both option branches require login and differ only in the mode
     * string, only_main_product or with_subproduct; a logged-out user gets a toast and nothing is
     * sent.
     */
    private void prepareAddToCW(int[] quantity, String tableName, String selectedIds) {
        StringBuilder minQtys = new StringBuilder();
        if (SingletonClass.getinstance() != null) {
            // Each entry gets the larger of the chosen quantity and that product's minimum, and
            // every entry is followed by a comma. For example, quantity 2 with minimums "1" and
            // "5" gives "2,5,". When the minimum list is empty, the quantity string is empty.
            if (SingletonClass.getinstance().multiSelectedMinQty != null && SingletonClass.getinstance().multiSelectedMinQty.size() > 0) {
                for (int i = 0; i < SingletonClass.getinstance().multiSelectedMinQty.size(); i++) {
                    // quantity[0] holds the quantity shown in the field, starting at 1. Each
                    // minimum must parse as an int.
                    if (quantity[0] < Integer.parseInt(SingletonClass.getinstance().multiSelectedMinQty.get(i))) {
                        // A raised entry also redraws the grid item at position i, the index in
                        // the minimum list, through the current MatrixGridViewFragment's adapter.
                        minQtys.append(SingletonClass.getinstance().multiSelectedMinQty.get(i)).append(",");
                        ((MatrixGridViewFragment)
                                fragment).gridAdapter.notifyItemChanged(i);
                    } else {
                        minQtys.append(quantity[0]).append(",");
                    }
                }
            }
            // Index 0 means main product only; any other index adds with sub-products.
            if (cwOptionIndexPosition == 0) {
                if (tableName.equalsIgnoreCase("temp_cart")) {
                    if (SingletonClass.getinstance().loginFlag.equalsIgnoreCase("1")) {
                        addToCartShortlist(SingletonClass.getinstance().userId, "temp_cart", selectedIds, minQtys + "", "only_main_product");
                    } else {
                        JfToast.makeText(ProductViewActivity.this, getString(R.string.please_login), Toast.LENGTH_SHORT);
                    }
                } else if (tableName.equalsIgnoreCase("temp_wishlist")) {
                    if (SingletonClass.getinstance().loginFlag.equalsIgnoreCase("1")) {
                        addToCartShortlist(SingletonClass.getinstance().userId, "temp_wishlist", selectedIds, minQtys + "", "only_main_product");
                    } else {
                        JfToast.makeText(ProductViewActivity.this, getString(R.string.please_login), Toast.LENGTH_SHORT);
                    }
                }
            } else {
                if (tableName.equalsIgnoreCase("temp_cart")) {
                    if (SingletonClass.getinstance().loginFlag.equalsIgnoreCase("1")) {
                        addToCartShortlist(SingletonClass.getinstance().userId, "temp_cart", selectedIds, minQtys + "", "with_subproduct");
                    } else {
                        JfToast.makeText(ProductViewActivity.this, getString(R.string.please_login), Toast.LENGTH_SHORT);
                    }
                } else if (tableName.equalsIgnoreCase("temp_wishlist")) {
                    if (SingletonClass.getinstance().loginFlag.equalsIgnoreCase("1")) {
                        addToCartShortlist(SingletonClass.getinstance().userId, "temp_wishlist", selectedIds, minQtys + "", "with_subproduct");
                    } else {
                        JfToast.makeText(ProductViewActivity.this, getString(R.string.please_login), Toast.LENGTH_SHORT);
                    }
                }
            }
        }
    }

    /**
     * Shows the selected count on every action label; for example, 3 adds "(3)" after each label.
     * Zero or a negative count restores the plain labels. The shortlist label has no space before
     * its bracket.
     */
    public void updateProductSelectionCount(int itemcount) {
        if (itemcount <= 0) {
            tvAddToCart.setText(getString(R.string.signadd_cart));
            tvAddToShortlist.setText(getString(R.string.signadd_shortlist));
            tvshare_image.setText(getString(R.string.share));
            tvMarkAsSold.setText(getString(R.string.sold));
            tvDelete.setText(getString(R.string.del));
            tvAvl.setText(getString(R.string.avail));

        } else {
            tvAddToCart.setText(getString(R.string.signadd_cart) + " (" + itemcount + ")");
            tvAddToShortlist.setText(getString(R.string.signadd_shortlist) + "(" + itemcount + ")");
            tvshare_image.setText(getString(R.string.share) + " (" + itemcount + ")");
            tvMarkAsSold.setText(getString(R.string.sold) + " (" + itemcount + ")");
            tvDelete.setText(getString(R.string.del) + " (" + itemcount + ")");
            tvAvl.setText(getString(R.string.avail) + " (" + itemcount + ")");

        }

    }

    /**
     * Empties the four shared selection lists, clears the grid adapter's own selection, zeroes the
     * labels and swaps the action bar back for the header. It casts fragment to
     * MatrixGridViewFragment, so it needs a grid fragment to exist. The cart, shortlist, sold,
     * available, delete and share handlers call it.
     */
    private void reset_multi_select() {
        // All four shared lists must be non-null, because clear() is called on each without a
        // check.
        SingletonClass.getinstance().multiSelectedMinQty.clear();
        SingletonClass.getinstance().multiSelectedIds.clear();
        SingletonClass.getinstance().multiSelectedProducts.clear();
        SingletonClass.getinstance().multiSelectedPos.clear();
        ((MatrixGridViewFragment)
                fragment).gridAdapter.clearSelection();
        updateProductSelectionCount(0);
        ((MatrixGridViewFragment)
                fragment).gridAdapter.notifyDataSetChanged();
        llMultiSelect.setVisibility(View.GONE);
        lay_header.setVisibility(View.VISIBLE);
    }

    /**
     * Enables or disables sort, filter, select, view style and share together. While
     * hasFilterParams is set they stay enabled even for a zero count, so a filter that matched
     * nothing can still be changed from here.
     */
    public void enableDisableOptions(boolean enableDisable) {
        if (SingletonClass.getinstance().hasFilterParams) {
            enableDisable = true;
        }
        tv_sort.setEnabled(enableDisable);
        tv_filter.setEnabled(enableDisable);
        tv_multi.setEnabled(enableDisable);
        ll_matrix_layout.setEnabled(enableDisable);
        tv_share_images.setEnabled(enableDisable);
    }

    /**
     * Posts the current query to Product_Matrix_Count, stores the returned count in matrix_count
     * and then loads the grid. Parameters are layered: first mode and table, then status, search
     * key, ids and sort, then searchDataMap and advanceFilterSendMap, and last the shared filter
     * maps. Later layers can replace earlier keys in the ways described below.
     */
    public void fetchProductMatrixCount(String userId, String categoryId, String mode) {
        String url = net.Server + net.Folder + "Product_Matrix_Count";
        HashMap<String, String> params = new HashMap<>();
        params.put("company_code", Constants.getCompanyCode());
        // When selected_design_status_master is "0", only the mode is sent and no table. Otherwise
        // each mode family maps to a table and a request mode; for example, my_catalogue sends
        // table whichMaster with mode catalogue_filter, and all sends mode all_filter.
        if (SingletonClass.getinstance().settings.get("selected_design_status_master").equalsIgnoreCase("0")) {
            params.put("mode", mode);
        } else {
            if (mode.equals("filter")) {
                if (SingletonClass.getinstance().whichMaster.equalsIgnoreCase("design_master")) {
                    params.put("table", "design_master");
                } else {
                    params.put("table", "inventory_master");
                }
                params.put("mode", "filter");
            } else if (mode.equals("my_catalogue") || mode.equals("catalogue_filter")) {
                params.put("table", whichMaster);
                params.put("mode", "catalogue_filter");
            } else if (mode.equals("all") || mode.equals("all_filter")) {
                if (SingletonClass.getinstance().whichMaster.equalsIgnoreCase("design_master")) {
                    params.put("table", "design_master");
                } else {
                    params.put("table", "inventory_master");
                }
                params.put("mode", "all_filter");
            } else if (mode.equals("order") || mode.equals("order_filter")) {
                params.put("table", "design_master");
                params.put("mode", mode);
            } else if (mode.equals("all_past_orders") || mode.equals("past_orders") || mode.equals("all_past_orders_filter")) {
                params.put("table", "design_master");
                params.put("mode", mode);
            } else if (mode.equalsIgnoreCase("featuredBased") || mode.equalsIgnoreCase("featuredBased_filter")) {
                params.put("mode", mode);
                params.put("table", "" + whichMaster);
                params.put("featured_id", featured_id);
            } else {
                if (mode.equals("product_search_online")) {
                    params.put("mode", mode);
                } else if (mode.equals("newest") || mode.equals("newest_filter")) {
                    params.put("mode", mode);
                } else if (mode.equals("client_past_order") || mode.equalsIgnoreCase("client_past_order_filter")) {
                    params.put("mode", mode);
                } else if (mode.equals("advance_filter")) {
                    params.put("mode", mode);
                } else {
                    params.put("mode", "filter");
                }
                if (SingletonClass.getinstance().whichMaster.equalsIgnoreCase("design_master")) {
                    params.put("table", "design_master");
                } else {
                    params.put("table", "inventory_master");
                }
            }
        }
        // Marks the modes in which a design_status chosen in the filter map may replace the
        // default status.
        boolean filtering = false;
        if (mode.equals("filter")
                || mode.equals("all_filter")
                || mode.equals("catalogue_filter")
                || mode.equals("product_search_online")
                || mode.equals("newest")
                || mode.equals("newest_filter")
                || mode.equals("client_past_order")
                || mode.equalsIgnoreCase("client_past_order_filter")) {
            filtering = true;
        }
        // With the design master, every mode except my_catalogue sends design_status: the filter
        // map's value when filters are active, the key exists and filtering is true, otherwise the
        // configured default. Other masters skip both catalogue modes and send either the filter's
        // design_status or the default inventory_status.
        if (SingletonClass.getinstance().whichMaster.equalsIgnoreCase("design_master")) {
            if (!mode.equals("my_catalogue")) {
                if (SingletonClass.getinstance().hasFilterParams) {
                    if (SingletonClass.getinstance().hasFilterParams && SingletonClass.getinstance().filterSendMap != null && SingletonClass.getinstance().filterSendMap.containsKey("design_status") && filtering) {
                        params.put("design_status", SingletonClass.getinstance().filterSendMap.get("design_status"));
                    } else {
                        params.put("design_status", SingletonClass.getinstance().settings.get("selected_design_status_master"));
                    }
                } else {
                    params.put("design_status", SingletonClass.getinstance().settings.get("selected_design_status_master"));
                }
            }
        } else {
            if (!mode.equals("my_catalogue") && !mode.equals("catalogue_filter")) {
                if (SingletonClass.getinstance().hasFilterParams && SingletonClass.getinstance().filterSendMap != null && SingletonClass.getinstance().filterSendMap.containsKey("design_status") && filtering) {
                    params.put("design_status", SingletonClass.getinstance().filterSendMap.get("design_status"));
                } else {
                    params.put("inventory_status", SingletonClass.getinstance().settings.get("selected_inventory_status_master"));
                }
            }
        }
        // The search text is sent under the field named by product_search_based_on: item_code,
        // keyword, or mfg_code for any other value.
        if (mode.equals("product_search_online")) {
            if (SingletonClass.getinstance().settings.get("product_search_based_on").equalsIgnoreCase("item_code")) {
                params.put("search_item_code", searchkey);
            } else if (SingletonClass.getinstance().settings.get("product_search_based_on").equalsIgnoreCase("keyword")) {
                params.put("keyword", searchkey);
            } else {
                params.put("mfg_code", searchkey);
            }
        }
        // cat_id always goes out, as "0" for online search; collection_id goes only when it is
        // non-empty.
        params.put("cat_id", categoryId);
        if (collection_id != null && !collection_id.isEmpty()) {
            params.put("collection_id", this.collection_id);
        }
        params.put("user_id", userId);
        // Salespeople send their session_id; every other user type sends an empty one.
        if (SingletonClass.getinstance().userType.toLowerCase().equals("salesperson")) {
            params.put("session_id", SingletonClass.getinstance().session_id);
        } else {
            params.put("session_id", "");
        }
        // A null sortPosition, or the text "null", is sent as sort "0".
        if (sortPosition != null && !sortPosition.equals("null")) {
            params.put("sort", sortPosition);
        } else {
            params.put("sort", "0");
        }
        if (mode.equals("my_catalogue") || mode.equals("catalogue_filter")) {
            params.put("catalogue_id", catalogueid);
        }
        if (mode.equals("order") || mode.equals("order_filter")) {
            params.put("order_id", orderId);
        }
        // The two extra maps are applied with putAll after the fixed keys, so any key they share
        // with those keys wins.
        if (searchDataMap != null)
            params.putAll(searchDataMap);

        if (advanceFilterSendMap != null)
            params.putAll(advanceFilterSendMap);


        // With filters active in the listed modes, the shared filter maps are merged last.
        if (SingletonClass.getinstance().hasFilterParams) {
            if (mode.equals("product_search_online")
                    || mode.equals("filter")
                    || mode.equals("catalogue_filter")
                    || mode.equals("all_filter")
                    || mode.equals("order_filter")
                    || mode.equals("all_past_orders")
                    || mode.equals("past_orders")
                    || mode.equals("all_past_orders_filter")
                    || mode.equalsIgnoreCase("featuredBased_filter")
                    || mode.equals("newest")
                    || mode.equals("newest_filter")
                    || mode.equals("client_past_order")
                    || mode.equalsIgnoreCase("client_past_order_filter")) {
                if (SingletonClass.getinstance().filterSendMap != null) {
                    // Keys from filterSendMap fill gaps only. The four weight bounds are the
                    // exception: they replace whatever value is already present.
                    for (Map.Entry<String, String> s : SingletonClass.getinstance().filterSendMap.entrySet()) {
                        // weight bounds from the filter always override, other keys only fill gaps
                        if (params.containsKey(s.getKey()) && !s.getKey().equals("min_gross_wt") && !s.getKey().equals("max_gross_wt") && !s.getKey().equals("min_net_wt") && !s.getKey().equals("max_net_wt")) {
                            continue;
                        } else {
                            params.put(s.getKey().toString(), s.getValue().toString());
                        }
                    }
                }
                // Lists in filterHashMap are joined with commas and only fill keys that are still
                // missing. For example, ["gold", "silver"] gives "gold,silver", and an empty list
                // gives an empty string.
                for (Map.Entry<String, ArrayList<String>> filters : SingletonClass.getinstance().filterHashMap.entrySet()) {
                    if (!params.containsKey(filters.getKey())) {
                        ArrayList<String> filterValue = filters.getValue();
                        StringBuilder filterTxt = new StringBuilder();
                        for (int i = 0; i < filterValue.size(); i++) {
                            if (i == 0) {
                                filterTxt = new StringBuilder(filterValue.get(i));
                            } else {
                                filterTxt.append(",").append(filterValue.get(i));
                            }
                        }
                        params.put(filters.getKey().toString(), filterTxt.toString());
                    }
                }
            }
        }
        JfServer.request(this, url, params, 200000, 1, "ProductViewActivity", "Product_Matrix_Count", new JfServer.onJfSResponse() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // An error key, or an empty count, is treated as 0. Options are enabled only
                    // for a non-zero count, and the grid loads either way. A response without
                    // count, or one that is not a JSON object, disables the options and loads
                    // nothing.
                    if (obj.has("error")) {
                        matrix_count = "0";
                    } else {
                        matrix_count = obj.getString("count");
                        if (matrix_count != null && matrix_count.isEmpty()) {
                            matrix_count = "0";
                        }
                    }
                    enableDisableOptions(!matrix_count.equals("0"));
                    loadMatrixFragment();
                } catch (JSONException e) {
                    enableDisableOptions(false);
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // A failed request disables the options and leaves the current grid, if any, as it
                // is.
                enableDisableOptions(false);
            }

            @Override
            public void onRequestStart() {

            }
        });
    }

    /**
     * Counts products for the quick-search panel and then shows the grid. It reads the panel's
     * inputs and the quick-search or category-search selections from SingletonClass, stores the
     * entered values back so onResume can restore them, and replaces the fragment whether the
     * request succeeds or fails.
     */
    public void DamaraMatrixFilterCount() {
        String url = net.Server + net.Folder + "Product_Matrix_Count";
        HashMap<String, String> params = new HashMap<>();
        // The request mode is all_past_orders or my_catalogue when the screen is in that exact
        // mode, and quick_search for every other mode. my_catalogue also sends its catalogue id.
        if (mode.equals("all_past_orders")) {
            params.put("mode", "all_past_orders");
        } else if (mode.equals("my_catalogue")) {
            params.put("mode", "my_catalogue");
            params.put("catalogue_id", catalogueid);
        } else {
            params.put("mode", "quick_search");
        }

        params.put("company_code", Constants.getCompanyCode());
        params.put("user_id", SingletonClass.getinstance().userId);
        params.put("sort", "0");
        // In quick_search mode the starting cat_id is the shared quick-search category string
        // instead of catId.
        if (mode.equals("quick_search")) {
            params.put("cat_id", SingletonClass.getinstance().quickSearchSelectedCategories);
        } else {
            params.put("cat_id", catId);
        }
        if (collection_id != null && !collection_id.isEmpty()) {
            params.put("collection_id", this.collection_id);
        }
        // Table and status follow the shared whichMaster; there is no filter-map override here.
        if (SingletonClass.getinstance().whichMaster.equalsIgnoreCase("design_master")) {
            params.put("table", "design_master");
            params.put("design_status", SingletonClass.getinstance().settings.get("selected_design_status_master"));
        } else {
            params.put("table", "inventory_master");
            params.put("inventory_status", SingletonClass.getinstance().settings.get("selected_inventory_status_master"));
        }
        // A design number is sent with state "1" when the checkbox is ticked and "0" when it is
        // not. An empty design number sends neither key.
        String designNo = etDesignNo.getText().toString();
        boolean designState = cbDesignNo.isChecked();
        if (!designNo.isEmpty()) {
            params.put("state", designState ? "1" : "0");
            params.put("item_code", designNo);
        }
        String priceCode = etPriceCode.getText().toString();
        if (!priceCode.isEmpty()) {
            params.put("price_code", priceCode);
        }
        String wtMin = etWeightMin.getText().toString();
        String wtMax = etWeightMax.getText().toString();
        // Either weight bound on its own sends both bounds, with the empty one as "0". For
        // example, min "2" and an empty max send min_weight 2 and max_weight 0. Two empty fields
        // send no weight keys.
        if (!wtMin.isEmpty() || !wtMax.isEmpty()) {
            if (wtMin.isEmpty()) params.put("min_weight", "0");
            else params.put("min_weight", wtMin);
            if (wtMax.isEmpty()) params.put("max_weight", "0");
            else params.put("max_weight", wtMax);
        }
        // Selections come from the quick-search lists in quick_search mode and from the
        // category-search lists otherwise. Each list is sent comma-joined only when it is
        // non-empty, and a non-empty category selection replaces cat_id. Pieces send two parallel
        // keys, piece and piece_value.
        if (mode.equals("quick_search")) {
            if (!SingletonClass.getinstance().quickSearchSelectedCategories.isEmpty()) {
                params.put("cat_id", SingletonClass.getinstance().quickSearchSelectedCategories);
            }
            if (!SingletonClass.getinstance().quickSearchSelectedPieces.isEmpty()) {
                params.put("piece", TextUtils.join(",", SingletonClass.getinstance().quickSearchSelectedPieces));
                params.put("piece_value", TextUtils.join(",", SingletonClass.getinstance().quickSearchSelectedPiecesValues));
            }
            if (!SingletonClass.getinstance().quickSearchSelectedWidth.isEmpty()) {
                params.put("width_value", TextUtils.join(",", SingletonClass.getinstance().quickSearchSelectedWidth));
            }
            if (!SingletonClass.getinstance().quickSearchSelectedKeywords.isEmpty()) {
                params.put("keywords", TextUtils.join(",", SingletonClass.getinstance().quickSearchSelectedKeywords));
            }
        } else {
            if (!SingletonClass.getinstance().catSearchSelectedCategories.isEmpty()) {
                params.put("cat_id", SingletonClass.getinstance().catSearchSelectedCategories);
            }
            if (!SingletonClass.getinstance().catSearchSelectedPieces.isEmpty()) {
                params.put("piece", TextUtils.join(",", SingletonClass.getinstance().catSearchSelectedPieces));
                params.put("piece_value", TextUtils.join(",", SingletonClass.getinstance().catSearchSelectedPiecesValues));
            }
            if (!SingletonClass.getinstance().catSearchSelectedWidth.isEmpty()) {
                params.put("width_value", TextUtils.join(",", SingletonClass.getinstance().catSearchSelectedWidth));
            }
            if (!SingletonClass.getinstance().catSearchSelectedKeywords.isEmpty()) {
                params.put("keywords", TextUtils.join(",", SingletonClass.getinstance().catSearchSelectedKeywords));
            }
        }

        JfServer.request(this, url, params, 200000, 1, "ProductViewActivity", "Product_Matrix_Count", new JfServer.onJfSResponse() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject obj = new JSONObject(response);

                    // Inputs are stored before the count is read, so they are kept even when the
                    // count handling below fails.
                    if (mode.equals("quick_search")) {
                        SingletonClass.getinstance().quickSearchDesigNo = etDesignNo.getText().toString();
                        SingletonClass.getinstance().quickSearchDesigNoState = cbDesignNo.isChecked() ? "1" : "0";
                        SingletonClass.getinstance().quickSearchPriceCode = etPriceCode.getText().toString();
                        SingletonClass.getinstance().quickSearchWeightMin = etWeightMin.getText().toString();
                        SingletonClass.getinstance().quickSearchWeightMax = etWeightMax.getText().toString();
                    } else {
                        SingletonClass.getinstance().catSearchDesigNo = etDesignNo.getText().toString();
                        SingletonClass.getinstance().catSearchDesigNoState = cbDesignNo.isChecked() ? "1" : "0";
                        SingletonClass.getinstance().catSearchPriceCode = etPriceCode.getText().toString();
                        SingletonClass.getinstance().catSearchWeightMin = etWeightMin.getText().toString();
                        SingletonClass.getinstance().catSearchWeightMax = etWeightMax.getText().toString();
                    }

                    // A missing count shows "0". matrix_count takes optInt, which also gives 0
                    // when the key is absent.
                    if (obj.has("count")) {
                        matrix_cnt.setText(String.valueOf(obj.getInt("count")));
                    } else {
                        matrix_cnt.setText("0");
                    }

                    matrix_count = String.valueOf(obj.optInt("count"));

                    // Arguments for the quick-search result grid; this set does not include the
                    // quick-search keys that loadMatrixFragment sends.
                    Bundle args = new Bundle();
                    args.putString("cat_id", catId);
                    args.putString("collection_id", collection_id);

                    args.putString("mode", mode);
                    args.putString("matrix_count", String.valueOf(matrix_count));
                    args.putString("cat_branding_image", cat_branding_image);
                    args.putString("sort", sortPosition);
                    args.putString("search_key", searchkey);
                    args.putString("image_type", image_type);
                    args.putString("show_atc_matrix", show_atc_matrix);
                    if (mode.equals("my_catalogue") || mode.equals("catalogue_filter") || SingletonClass.getinstance().MY_CATALOGUE_MATRIX_EDIT_MODE_ENABLED) {
                        args.putString("catalogue", "" + catalogueid);
                    }
                    args.putString("which_master", "" + whichMaster);
                    if (mode.equals("order") || mode.equals("order_filter")) {
                        args.putString("order_id", "" + orderId);
                    }

                    args.putSerializable("filter_data", SingletonClass.getinstance().filterSendMap);

                    frgManager = getSupportFragmentManager();

                    // The header is hidden while the quick-search result is shown.
                    lay_header.setVisibility(View.GONE);
                    fragment = new MatrixGridViewFragment();
                    frgTransaction = frgManager.beginTransaction();
                    fragment.setArguments(args);
                    frgTransaction.replace(R.id.content_frame, fragment);
                    frgTransaction.commit();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // A failed request still stores the inputs and loads the grid with "0" as
                // matrix_count in its arguments. The matrix_count field keeps its previous value.
                if (mode.equals("quick_search")) {
                    SingletonClass.getinstance().quickSearchDesigNo = etDesignNo.getText().toString();
                    SingletonClass.getinstance().quickSearchDesigNoState = cbDesignNo.isChecked() ? "1" : "0";
                    SingletonClass.getinstance().quickSearchPriceCode = etPriceCode.getText().toString();
                    SingletonClass.getinstance().quickSearchWeightMin = etWeightMin.getText().toString();
                    SingletonClass.getinstance().quickSearchWeightMax = etWeightMax.getText().toString();
                } else {
                    SingletonClass.getinstance().catSearchDesigNo = etDesignNo.getText().toString();
                    SingletonClass.getinstance().catSearchDesigNoState = cbDesignNo.isChecked() ? "1" : "0";
                    SingletonClass.getinstance().catSearchPriceCode = etPriceCode.getText().toString();
                    SingletonClass.getinstance().catSearchWeightMin = etWeightMin.getText().toString();
                    SingletonClass.getinstance().catSearchWeightMax = etWeightMax.getText().toString();
                }

                Bundle args = new Bundle();
                args.putString("cat_id", catId);
                args.putString("collection_id", collection_id);

                args.putString("mode", mode);
                args.putString("matrix_count", "0");
                args.putString("cat_branding_image", cat_branding_image);
                args.putString("sort", sortPosition);
                args.putString("search_key", searchkey);
                args.putString("image_type", image_type);
                args.putString("show_atc_matrix", show_atc_matrix);
                if (mode.equals("my_catalogue") || mode.equals("catalogue_filter") || SingletonClass.getinstance().MY_CATALOGUE_MATRIX_EDIT_MODE_ENABLED) {
                    args.putString("catalogue", "" + catalogueid);
                }
                args.putString("which_master", "" + whichMaster);
                if (mode.equals("order") || mode.equals("order_filter")) {
                    args.putString("order_id", "" + orderId);
                }

                args.putSerializable("filter_data", SingletonClass.getinstance().filterSendMap);

                frgManager = getSupportFragmentManager();

                lay_header.setVisibility(View.GONE);
                fragment = new MatrixGridViewFragment();
                frgTransaction = frgManager.beginTransaction();
                fragment.setArguments(args);
                frgTransaction.replace(R.id.content_frame, fragment);
                frgTransaction.commit();
            }

            @Override
            public void onRequestStart() {

            }
        });
    }



    /**
     * Query sort list from server
     */
    private void fetchSortParams() {
        // Fetches the sort options, replaces the shared sortSettingList, finds the row matching
        // sortPosition again and, when isDamaraLandScape is 1, builds the sort tab strip. user_id
        // is sent only when it is non-null and non-empty.
        String url = net.Server + net.Folder + "SortParams";
        HashMap<String, String> map = new HashMap<>();
        map.put("company_code", Constants.getCompanyCode());
        if (!(SingletonClass.getinstance().userId == null || SingletonClass.getinstance().userId.isEmpty())) {
            map.put("user_id", SingletonClass.getinstance().userId);
        }

        JfServer.request(
                ProductViewActivity.this,
                url, map, false, "ProductViewActivity", "SortParams",
                new JfServer.onJfSResponse() {
                    @Override
                    public void onRequestStart() {
                        //Not implemented
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray ja = new JSONArray(response);

                            // The shared list is replaced before parsing. A missing field aborts
                            // the loop and leaves the list holding the entries parsed up to that
                            // point.
                            SingletonClass.getinstance().sortSettingList = new ArrayList<>();
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject jo = ja.getJSONObject(i);
                                SortSettings st = new SortSettings();
                                st.sort = jo.getString("sort");
                                st.short_code = jo.getString("short_code");
                                st.label = jo.getString("label");
                                st.type = jo.getString("type");
                                st.value = jo.getString("value");
                                SingletonClass.getinstance().sortSettingList.add(st);
                            }

                            // Same matching rule as in onCreate: the last entry whose value
                            // matches wins, and 0 is used when none match.
                            sortIndexPosition = 0;
                            if (SingletonClass.getinstance().sortSettingList != null) {
                                for (int j = 0; j < SingletonClass.getinstance().sortSettingList.size(); j++) {
                                    if(SingletonClass.getinstance().sortSettingList.get(j).value.equalsIgnoreCase(sortPosition)){
                                        sortIndexPosition = j;

                                    }
                                }

                            }
                            if(isDamaraLandScape==1){


                                tablayout.setSelectedTabIndicatorColor(JfColors.get("menu_bg_color"));
                                tablayout.setTabTextColors(Color.BLACK,JfColors.get("menu_bg_color"));
                                tablayout.setSelectedTabIndicatorHeight(5);

                                for(int i = 0; i < SingletonClass.getinstance().sortSettingList.size(); i++) {
                                    TabLayout.Tab tab = tablayout.newTab();
                                    // Tabs use the same "label ( type )" text that the selection
                                    // handler rebuilds to find the value.
                                    tab.setText(SingletonClass.getinstance().sortSettingList.get(i).label+" ( "+SingletonClass.getinstance().sortSettingList.get(i).type+" )");
                                    tablayout.addTab(tab);

                                }

                                // Selecting a tab hides the header and rebuilds the grid with the
                                // sort value found for the tab text.
                                tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                                    @Override
                                    public void onTabSelected(TabLayout.Tab tab) {

                                        for (int i=0;i<SingletonClass.getinstance().sortSettingList.size();i++){
                                            String itemSelected=SingletonClass.getinstance().sortSettingList.get(i).label+" ( "+SingletonClass.getinstance().sortSettingList.get(i).type+" )";
                                            String SortValue=tab.getText().toString();

                                            if(itemSelected.equals(SortValue)){
                                                sortPosition=(SingletonClass.getinstance().sortSettingList.get(i).value);
                                            }
                                        }

                                        // Create new fragment and transaction
                                        Bundle frg_bundle = new Bundle();
                                        // This bundle also carries featured_id, unlike the tab
                                        // handler built in onCreate.
                                        frg_bundle.putString("featured_id", featured_id);
                                        frg_bundle.putString("cat_id", catId);
                                        frg_bundle.putString("collection_id", collection_id);
                                        frg_bundle.putString("mode", mode);
                                        frg_bundle.putString("matrix_count", String.valueOf(matrix_count));
                                        frg_bundle.putString("cat_branding_image", cat_branding_image);
                                        frg_bundle.putString("sort", sortPosition);
                                        frg_bundle.putString("search_key", searchkey);
                                        frg_bundle.putString("image_type", image_type);
                                        frg_bundle.putString("show_atc_matrix", show_atc_matrix);
                                        if (mode.equals("my_catalogue") || mode.equals("catalogue_filter")||SingletonClass.getinstance().MY_CATALOGUE_MATRIX_EDIT_MODE_ENABLED) {
                                            frg_bundle.putString("catalogue", "" + catalogueid);
                                        }
                                        frg_bundle.putString("which_master", "" + whichMaster);
                                        if (mode.equals("order") || mode.equals("order_filter")) {
                                            frg_bundle.putString("order_id", "" + orderId);
                                        }
                                        frg_bundle.putSerializable("filter_data", SingletonClass.getinstance().filterSendMap);
                                        frgManager = getSupportFragmentManager();
                                        lay_header.setVisibility(View.GONE);
                                        fragment = new MatrixGridViewFragment();
                                        frgTransaction = frgManager.beginTransaction();
                                        fragment.setArguments(frg_bundle);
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

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // Not Implemented
                    }
                }
        );
    }

    /**
     * Sends the selected ids and their quantities to AddToCartMatrix for the given table
     * (temp_cart or temp_wishlist) and the option mode from prepareAddToCW, then refreshes counts
     * and marks the products. The selection is reset after every response, success or failure.
     */
    public void addToCartShortlist(final String userid, final String table, String designMasterIdStr, final String quantity, final String screenName) {
        final String url = net.Server + net.Folder + "Cart/AddToCartMatrix";

        HashMap map = new HashMap();
        map.put("company_code", Constants.getCompanyCode());
        // design_inventory follows the shared whichMaster, with three exceptions. Catalogue modes
        // use this screen's whichMaster. Order and past-order modes always send design_master.
        // Featured modes send this screen's whichMaster as text.
        if (mode.equals("filter")) {
            if (SingletonClass.getinstance().whichMaster.equalsIgnoreCase("design_master")) {
                map.put("design_inventory", "design_master");
            } else {
                map.put("design_inventory", "inventory_master");
            }
        } else if (mode.equals("my_catalogue") || mode.equals("catalogue_filter")) {
            if (whichMaster.equalsIgnoreCase("design_master")) {
                map.put("design_inventory", "design_master");
            } else {
                map.put("design_inventory", "inventory_master");
            }
        } else if (mode.equals("all") || mode.equals("all_filter")) {
            if (SingletonClass.getinstance().whichMaster.equalsIgnoreCase("design_master")) {
                map.put("design_inventory", "design_master");
            } else {
                map.put("design_inventory", "inventory_master");
            }
        } else if (mode.equals("order") || mode.equals("order_filter")
                || mode.equals("all_past_orders") || mode.equals("past_orders")
                || mode.equals("all_past_orders_filter")) {
            map.put("design_inventory", "design_master");
        } else if (mode.equalsIgnoreCase("featuredBased") || mode.equalsIgnoreCase("featuredBased_filter")) {
            map.put("design_inventory", "" + whichMaster);
        } else {
            if (SingletonClass.getinstance().whichMaster.equalsIgnoreCase("design_master")) {
                map.put("design_inventory", "design_master");
            } else {
                map.put("design_inventory", "inventory_master");
            }
        }

        map.put("table", table);
        map.put("mode", screenName);

        //Insert user_id & type_of_user in Request
        if (!SingletonClass.getinstance().loginFlag.equals("0")) {
            // user_id and type_of_user go out only when loginFlag is not "0".
            map.put("user_id", userid);
            map.put("type_of_user", "normal_user");
        }
        //Insert session_id in Request in case sales person
        if (SingletonClass.getinstance().userType.toLowerCase().equals("salesperson")) {
            map.put("session_id", SingletonClass.getinstance().session_id);
        } else {
            map.put("session_id", "");
        }
        // product_id is the comma list built by the caller, trailing comma included, and quantity
        // is the matching comma list from prepareAddToCW.
        map.put("product_id", designMasterIdStr);
        map.put("quantity", quantity);

        JfServer.request(
                ProductViewActivity.this,
                url, map, 200000, 1, "ProductViewActivity", "Cart/AddToCartMatrix",
                new JfServer.onJfSResponse() {
                    @Override
                    public void onRequestStart() {
                        //Not implemented
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jo = new JSONObject(response);

                            // An error key shows that message. A msg key shows the message and is
                            // handled further. A response with neither shows the generic server
                            // error.
                            if (jo.has("error")) {
                                String error = jo.getString("error");
                                JfToast.makeText(ProductViewActivity.this, error, Toast.LENGTH_LONG);
                            } else if (jo.has("msg")) {
                                String ack = jo.getString("ack");
                                String msg = jo.getString("msg");
                                // action defaults to 1, and a value of 2 is also reported as 1;
                                // other values reach the listener as they are.
                                int action = jo.has("action") ? jo.getInt("action") : 1;
                                if (action == 2) {
                                    action = 1;
                                }
                                JfToast.makeText(ProductViewActivity.this, msg, Toast.LENGTH_LONG);
                                // A cart_total object in a cart response updates the shared totals
                                // and, in pagination mode, the badge and weight title, plus the
                                // bottom bar when it exists. Any other response fetches the cart
                                // count again.
                                if (jo.has("cart_total") && table.equalsIgnoreCase("temp_cart")) {
                                    JSONObject obj = jo.getJSONObject("cart_total");
                                    CartTotalUtil.setCartTotalData(obj);
                                    if (SingletonClass.getinstance().settings.get("matrix_scroll_style").equalsIgnoreCase("pagination")) {
                                        ViewUtil.init().setFsvCartBadgeCount(
                                                ProductViewActivity.this,
                                                menuCartIcon,
                                                "" + SingletonClass.getinstance().cartCount,
                                                "fullScreen");
                                        jfToolbar.setTotalTitle("Total Wt : " + SingletonClass.getinstance().totalWt + " gms");
                                    }
                                    if (bottomBar != null) {
                                        bottomBar.setCartCountAndTotalWt("" + SingletonClass.getinstance().cartCount, SingletonClass.getinstance().totalWt);
                                        bottomBar.setShortListCount("" + SingletonClass.getinstance().shortlistCount);
                                    }

                                } else {
                                    fetchCartProductsCount("temp_cart", SingletonClass.getinstance().userId);

                                }
                                // On ack "1" the comma list is split back into ids. String.split
                                // drops the trailing empty entry, so "12,15," gives two ids and
                                // "12," gives one. Several cart ids are added to the in-cart list
                                // for the active master, while a single id is reported through the
                                // static listener instead.
                                if (ack.equals("1")) {
                                    String designMasterIds[] = designMasterIdStr.split(",");
                                    final ArrayList<String> designMasterIdsList = new ArrayList<String>(Arrays.asList(designMasterIds));
                                    if (table.equalsIgnoreCase("temp_cart")) {
                                        SingletonClass.getinstance().isAddToCartAction = true;
                                        ((MatrixGridViewFragment) fragment).updateRecyclerView();
                                        if (designMasterIdsList.size() > 1) {
                                            if (SingletonClass.getinstance().whichMaster.equalsIgnoreCase("design_master")) {
                                                SingletonClass.getinstance().in_cart_id_list_design.addAll(designMasterIdsList);
                                            } else {
                                                SingletonClass.getinstance().in_cart_id_list_inventory.addAll(designMasterIdsList);
                                            }
                                        } else {
                                            if (onProductAddRemoveToCartFromMatrixListener != null) {
                                                onProductAddRemoveToCartFromMatrixListener.onProductAddRemove("addToCart", action, -1, "1");
                                            }
                                        }
                                    } else {
                                        // Shortlist adds always append the ids to the wishlist
                                        // list for the active master; the split result holds at
                                        // least one entry.
                                        SingletonClass.getinstance().isAddToShortListAction = true;
                                        ((MatrixGridViewFragment) fragment).updateRecyclerView();
                                        if (designMasterIdsList.size() > 0) {
                                            if (SingletonClass.getinstance().whichMaster.equalsIgnoreCase("design_master")) {
                                                SingletonClass.getinstance().in_wishList_id_list_design.addAll(designMasterIdsList);
                                            } else {
                                                SingletonClass.getinstance().in_wishList_id_list_inventory.addAll(designMasterIdsList);
                                            }
                                        }
                                    }
                                }

                            } else {
                                //Unknown error

                                JfToast.makeText(ProductViewActivity.this, getString(R.string.servererror_tryaftersome), Toast.LENGTH_LONG);
                            }

                            // A user_expired value is handed to LoginUtil, whether or not the add
                            // succeeded.
                            if (jo.has("user_expired")) {
                                LoginUtil.init().isUserNotExpiredWithAction(ProductViewActivity.this, "main", jo.getString("user_expired"), "");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs even after a JSON parse failure, because it sits outside the try
                        // block.
                        reset_multi_select();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // A failed request still clears the selection and fetches the cart count
                        // again, so the badge reflects the server.
                        reset_multi_select();
                        fetchCartProductsCount("temp_cart", SingletonClass.getinstance().userId);
                    }
                }
        );
    }

    /**
     * Removes the given ids from a cart or wishlist table. The ids go out both as product_id and
     * as design_master_id, with design_inventory taken from the caller. Response handling matches
     * addToCartShortlist, except that an ack of "1" reports "removed" with action 0 to the static
     * listener.
     */
    public void removeToCartShortList(final String table, final String user_id, String design_master_ids, final String which_master) {
        final String url = net.Server + net.Folder + "Cart/Delete_From_Cart_Wishlist_Matrix";

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("user_id", user_id);
        map.put("product_id", design_master_ids);
        map.put("design_master_id", design_master_ids);
        map.put("design_inventory", which_master);
        map.put("table", table);
        map.put("company_code", Constants.getCompanyCode());

        JfServer.request(
                ProductViewActivity.this,
                url,
                map,
                "ProductViewActivity",
                "Delete_From_Cart_Wishlist_Matrix",
                new JfServer.onJfSResponse() {
                    @Override
                    public void onRequestStart() {
                        //Not implemented
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jo = new JSONObject(response);
                            if (jo.has("error")) {
                                String error = jo.getString("error");
                                JfToast.makeText(ProductViewActivity.this, error, Toast.LENGTH_LONG);
                            } else if (jo.has("msg")) {
                                String ack = jo.getString("ack");
                                String msg = jo.getString("msg");
                                JfToast.makeText(ProductViewActivity.this, msg, Toast.LENGTH_LONG);
                                if (jo.has("cart_total") && table.equalsIgnoreCase("temp_cart")) {
                                    JSONObject obj = jo.getJSONObject("cart_total");
                                    CartTotalUtil.setCartTotalData(obj);
                                    if (SingletonClass.getinstance().settings.get("matrix_scroll_style").equalsIgnoreCase("pagination")) {
                                        ViewUtil.init().setFsvCartBadgeCount(
                                                ProductViewActivity.this,
                                                menuCartIcon,
                                                "" + SingletonClass.getinstance().cartCount,
                                                "fullScreen");
                                        jfToolbar.setTotalTitle("Total Wt : " + SingletonClass.getinstance().totalWt + " gms");
                                    }
                                    if (bottomBar != null) {
                                        bottomBar.setCartCountAndTotalWt("" + SingletonClass.getinstance().cartCount, SingletonClass.getinstance().totalWt);
                                        bottomBar.setShortListCount("" + SingletonClass.getinstance().shortlistCount);
                                    }
                                } else {
                                    fetchCartProductsCount("temp_cart", SingletonClass.getinstance().userId);
                                }

                                if (ack.equals("1")) {
                                    if (onProductAddRemoveToCartFromMatrixListener != null) {
                                        onProductAddRemoveToCartFromMatrixListener.onProductAddRemove("removed", 0, -1, "0");
                                    }
                                }
                            } else {
                                //Unknown error
                                JfToast.makeText(ProductViewActivity.this, getString(R.string.servererror_tryaftersome), Toast.LENGTH_LONG);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        reset_multi_select();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        reset_multi_select();
                        fetchCartProductsCount("temp_cart", SingletonClass.getinstance().userId);
                    }
                }
        );
    }

    /* ===================================================================== */
    // GET TOTAL CART ITEMS COUNT
    /* ===================================================================== */
    private void fetchCartProductsCount(final String table, final String user_id) {
        // Reads the cart count, shortlist count and total weight for the user into SingletonClass
        // and refreshes the badge, weight title and bottom bar from them. A missing
        // shortlist_count is stored as 0 and a missing total_weight as "0.00"; count is required
        // and must parse as an int.
        final String url = net.Server + net.Folder + "Cart/CartCount";

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("table", table);
        //Insert user_id & status of login
        if (SingletonClass.getinstance().loginFlag.equals("0")) {
            // The user id is sent the same way whether or not the user is logged in.
            map.put("user_id", user_id);
        } else {
            map.put("user_id", user_id);
        }
        map.put("company_code", Constants.getCompanyCode());
        //Insert session_id in Request in case sales person
        if (SingletonClass.getinstance().userType.toLowerCase().equals("salesperson")) {
            map.put("session_id", SingletonClass.getinstance().session_id);
        } else {
            map.put("session_id", "");
        }

        JfServer.request(
                ProductViewActivity.this,
                url,
                map,
                false,
                "ProductViewActivity",
                "Cart/CartCount",
                new JfServer.onJfSResponse() {
                    @Override
                    public void onRequestStart() {
                        //Not implemented
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jo = new JSONObject(response);

                            Log.i("Response", "Cart Count: " + jo.getString("count"));
                            // The shared counts are written before any view is updated, so the
                            // shared values are set even if a view update fails.
                            SingletonClass.getinstance().cartCount = Integer.parseInt(jo.getString("count"));
                            SingletonClass.getinstance().shortlistCount = Integer.parseInt(jo.has("shortlist_count") ? jo.getString("shortlist_count") : "0");
                            SingletonClass.getinstance().totalWt = jo.has("total_weight") ? jo.getString("total_weight") : "0.00";
                            if (SingletonClass.getinstance().settings.get("matrix_scroll_style").equalsIgnoreCase("pagination")) {
                                ViewUtil.init().setFsvCartBadgeCount(
                                        ProductViewActivity.this,
                                        menuCartIcon,
                                        "" + SingletonClass.getinstance().cartCount,
                                        "fullScreen");
                                jfToolbar.setTotalTitle("Total Wt : " + SingletonClass.getinstance().totalWt + " gms");
                            }
                            if (bottomBar != null) {
                                bottomBar.setCartCountAndTotalWt("" + SingletonClass.getinstance().cartCount, SingletonClass.getinstance().totalWt);
                                bottomBar.setShortListCount("" + SingletonClass.getinstance().shortlistCount);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // Not Implemented
                    }
                }
        );
    }

    /* ==============================================================================
    Method to get order status
      ==============================================================================*/
    private void fetchOrderStatus(String orderId) {
        // Loads per-status counts for the order into orderStatusList for the status dialog. An
        // empty array leaves the previous list, or null, in place.
        String url = net.Server + net.Folder + "Orders/get_order_status_count";
        HashMap<String, String> map = new HashMap<>();
        map.put("order_id", orderId);
        //Insert session_id in Request in case sales person
        if (SingletonClass.getinstance().userType.toLowerCase().equals("salesperson")) {
            map.put("session_id", SingletonClass.getinstance().session_id);
        } else {
            map.put("session_id", "");
        }
        map.put("company_code", Constants.getCompanyCode());

        JfServer.request(
                ProductViewActivity.this,
                url, map, "ProductViewActivity", "Orders/get_order_status_count",
                new JfServer.onJfSResponse() {
                    @Override
                    public void onRequestStart() {
                        //Not implemented
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray ja = new JSONArray(response);
                            if (ja.length() > 0) {
                                orderStatusList = new ArrayList<>();
                                for (int i = 0; i < ja.length(); i++) {
                                    JSONObject jo = ja.getJSONObject(i);
                                    OrderStatus os = new OrderStatus();
                                    os.orderId = jo.getString("order_id");
                                    os.statusId = jo.getString("status_id");
                                    os.name = jo.getString("status_name");
                                    os.count = jo.getString("count");
                                    orderStatusList.add(os);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // Not Implemented
                    }
                }
        );
    }


    /**
     * Asks Cart/reorder to copy the current order into the cart, sending orderId as voucher_id and
     * the user id stored by PrefManager. On ack "1" it shows the key field as the message and
     * refreshes totals from cart_total, or from a fresh count when cart_total is absent. Otherwise
     * it shows the error field.
     */
    private void reOrderThis(){
        String url =  net.Server + net.Folder+"Cart/reorder";
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", PrefManager.getUserId(ProductViewActivity.this));
        params.put("voucher_id",orderId);
        params.put("company_code", Constants.getCompanyCode());

        JfServer.request(ProductViewActivity.this, url, params, "Matrix", "cart/reorder", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.has("ack") && object.getString("ack").equalsIgnoreCase("1")) {
                        JfToast.makeText(ProductViewActivity.this, object.getString("key"), Toast.LENGTH_LONG);
                        if (object.has("cart_total")) {
                            // data from server
                            CartTotalUtil.setCartTotalData(object.getJSONObject("cart_total"));
                            // update UI
                            if (SingletonClass.getinstance().settings.get("matrix_scroll_style").equalsIgnoreCase("pagination")) {
                                ViewUtil.init().setFsvCartBadgeCount(ProductViewActivity.this, menuCartIcon, SingletonClass.getinstance().cartCount + "", "fullScreen");
                                jfToolbar.setTotalTitle("Total Wt : " + SingletonClass.getinstance().totalWt + " gms");
                            }

                            if (bottomBar != null) {
                                bottomBar.setCartCountAndTotalWt(SingletonClass.getinstance().cartCount + "", SingletonClass.getinstance().totalWt);
                                bottomBar.setShortListCount(SingletonClass.getinstance().shortlistCount + "");
                            }

                        } else {
                            // fetch from server
                            fetchCartProductsCount("temp_cart", SingletonClass.getinstance().userId);
                        }
                    } else {
                        JfToast.makeText(ProductViewActivity.this, object.getString("error"), Toast.LENGTH_LONG);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });

    }

    /**
     * Fetches the contact list and opens CallUsDialog with a location and contact_no pair for each
     * entry, coloured with the nav bar colours.
     */
    final void fetchCallUs() {
        String url = net.Server + net.Folder + "CallUs";
        HashMap<String, String> params = new HashMap<>();
        params.put("company_code", Constants.getCompanyCode());
        params.put("user_id", SingletonClass.getinstance().userId);

        JfServer.request(ProductViewActivity.this, url, params, "ProductViewActivity", "CallUs", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onSuccess(String response) {
                try {
                    List<Map<String, String>> datalist = new ArrayList<>();
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Map<String, String> datanum = new HashMap<>(2);
                        JSONObject jsonobject = jsonArray.getJSONObject(i);
                        datanum.put("location", jsonobject.getString("location"));
                        datanum.put("contact", jsonobject.getString("contact_no"));

                        datalist.add(datanum);
                    }
                    new CallUsDialog(ProductViewActivity.this, datalist, JfColors.get("nav_bar_foreground_color"), JfColors.get("nav_bar_bg_color"));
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
     * Fetches the WhatsApp contacts and opens a chooser dialog with the prepared message. Each
     * contact is the country code followed directly by the number, and the person name is stored
     * under the location key, as fetchCallUs does. An empty list shows the no-data toast.
     */
    final void fetchWhatsAppNumber(final String msg) {
        // A local instance is used here, so this method does not depend on the net field.
        NetworkCommunication net = new NetworkCommunication(ProductViewActivity.this);
        String url = net.Server + net.Folder + "Whatsapp";
        HashMap<String, String> params = new HashMap<>();
        params.put("company_code", Constants.getCompanyCode());
        params.put("user_id", SingletonClass.getinstance().userId);

        JfServer.request(ProductViewActivity.this, url, params, "bottomBar", "Whatsapp", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onSuccess(String response) {
                try {
                    List<Map<String, String>> datalist = new ArrayList<>();
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Map<String, String> datanum = new HashMap<>(2);
                        JSONObject jsonobject = jsonArray.getJSONObject(i);
                        datanum.put("location", jsonobject.getString("person_name"));
                        datanum.put("contact", jsonobject.getString("whatsapp_mobile_number_country_code") + jsonobject.getString("whatsapp_mobile_number"));
                        datalist.add(datanum);
                    }
                    if (datalist.size() > 0) {
                        new WhatAppNumberListDialog(ProductViewActivity.this, datalist, msg);
                    } else {
                        JfToast.makeText(ProductViewActivity.this, getString(R.string.no_data_found), Toast.LENGTH_SHORT);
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
     * Sends comma-joined ids to mark_as_sold, or to mark_as_available when the action is
     * "available" in any letter case; any other action string keeps mark_as_sold. Any response
     * with an ack key counts as success, whatever its value. The parameter mode hides the mode
     * field, which the success handler reaches through ProductViewActivity.this.
     */
    private void markProduct(String product_id, final String mode) {
        String url = net.Server + net.Folder + "ManageProduct/mark_as_sold";
        String available = net.Server + net.Folder + "ManageProduct/mark_as_available";

        if (mode.equalsIgnoreCase("available")) {
            url = available;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("design_master_id", product_id);
        params.put("company_code", Constants.getCompanyCode());

        JfServer.request(ProductViewActivity.this, url, params, "ProductViewActivity", "ManageProduct/mark_as_sold", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    if (result.has("ack")) {
                        // Order: flag category lists for reload, put the matrix back into plain
                        // select mode, clear the multi-selection, then re-count. The count
                        // receives the activity's mode field, not the action.
                        SingletonClass.getinstance().reload_category_new_product = true;
                        SingletonClass.getinstance().matrixSelectMode = "select";
                        reset_multi_select();
                        fetchProductMatrixCount(SingletonClass.getinstance().userId, catId, ProductViewActivity.this.mode);
                    } else if (result.has("error")) {
                        String message = result.getString("error");
                        JfToast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
                    } else {
                        JfToast.makeText(getApplicationContext(), getString(R.string.servererror_tryaftersome), Toast.LENGTH_LONG);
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
     * Deletes the comma-joined ids through ManageProduct/deleteProduct. An ack key of any value
     * counts as success.
     */
    private void deleteProduct(String product_id) {
        String url = net.Server + net.Folder + "ManageProduct/deleteProduct";

        HashMap<String, String> params = new HashMap<>();
        params.put("design_master_id", product_id);
        params.put("company_code", Constants.getCompanyCode());
        JfServer.request(ProductViewActivity.this, url, params, "ProductViewActivity", "ManageProduct/deleteProduct", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    // Same success handling as markProduct; the re-count also receives the
                    // activity's mode field.
                    if (result.has("ack")) {
                        SingletonClass.getinstance().reload_category_new_product = true;
                        SingletonClass.getinstance().matrixSelectMode = "select";
                        reset_multi_select();
                        fetchProductMatrixCount(SingletonClass.getinstance().userId, catId, mode);
                    } else if (result.has("error")) {
                        String message = result.getString("error");
                        JfToast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
                    } else {
                        JfToast.makeText(getApplicationContext(), getString(R.string.servererror_tryaftersome), Toast.LENGTH_LONG);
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
     * Shows the count together with the category name. In pagination mode it reads like "Rings (42
     * Products)" in the separate title view, with the toolbar title cleared and the weight total
     * shown. Otherwise it reads "Rings (42)" in the toolbar, and the title view is hidden.
     */
    public void setTitle(String count) {
        if (SingletonClass.getinstance().settings.get("matrix_scroll_style").equalsIgnoreCase("pagination")) {
            textViewTitle.setText(catName + " (" + count + " Products)");
            textViewTitle.setVisibility(View.VISIBLE);
            //setting colors
            textViewTitle.setTextColor(JfColors.get("nav_bar_foreground_color"));
            textViewTitle.setBackgroundColor(JfColors.get("nav_bar_bg_color"));
            jfToolbar.setTotalTitle("Total Wt : " + SingletonClass.getinstance().totalWt + " gms");
            jfToolbar.setTitleText("");
        } else {
            textViewTitle.setVisibility(View.GONE);
            jfToolbar.setTitleText(catName + " (" + count + ")");
        }
    }

    /**
     * Login reminder for logged-out users. Ticking the checkbox sets login_dialog_status to false,
     * which stops onResume from showing it again while the flag stays false. Any change of the
     * checkbox dismisses the dialog.
     */
    public void ShowLoginDialog() {
        View view = View.inflate(this, R.layout.login_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.alert));
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setView(view);
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.show();
        CheckBox checkBox = view.findViewById(R.id.checkbox);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    SingletonClass.getinstance().login_dialog_status = false;
                }
                dialog.dismiss();
            }
        });
        Button dismiss = view.findViewById(R.id.dismiss);
        dismiss.setTextColor(JfColors.get("btn_primary_foreground_color"));
        dismiss.setBackgroundColor(JfColors.get("btn_secondary_foreground_color"));
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }


    /**
     * Lists the cached sort options with the current one preselected. A tap stores the option's
     * value and row, rebuilds the grid with the new sort while keeping the search and
     * advance-filter maps, and dismisses the sheet.
     */
    private void showSortBottomSheet() {
        View view = getLayoutInflater().inflate(R.layout.selection_bottomsheet, null);
        LinearLayout bottomSheet = view.findViewById(R.id.bottomSheet);
        bottomSheet.setBackgroundColor(JfColors.get("sort_popup_bg_color"));
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setTextColor(JfColors.get("highlight_color"));
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ItemSortAdapter itemSortAdapter = new ItemSortAdapter(SingletonClass.getinstance().sortSettingList, sortIndexPosition, new ItemSortAdapter.ItemListener() {
            @Override
            public void onItemClick(SortSettings item, int position, int selectedIndex, String id) {
                // The last callback argument is the option's value string, which becomes
                // sortPosition; the parsed sort number is not used here.
                sortPosition = id;
                sortIndexPosition = position;
                Bundle bn = new Bundle();
                bn.putString("featured_id", featured_id);
                bn.putString("cat_id", catId);
                bn.putString("collection_id", collection_id);
                bn.putString("mode", mode);
                bn.putString("matrix_count", matrix_count);
                bn.putString("cat_branding_image", cat_branding_image);
                bn.putString("sort", sortPosition);
                bn.putString("search_key", searchkey);
                bn.putString("image_type", image_type);
                if (mode.equals("my_catalogue") || mode.equals("catalogue_filter") || SingletonClass.getinstance().MY_CATALOGUE_MATRIX_EDIT_MODE_ENABLED)
                    bn.putString("catalogue", "" + catalogueid);
                bn.putString("which_master", "" + whichMaster);
                if (mode.equals("order") || mode.equals("order_filter")) {
                    bn.putString("order_id", "" + orderId);
                }
                bn.putSerializable("filter_data", SingletonClass.getinstance().filterSendMap);
                bn.putString("show_atc_matrix", show_atc_matrix);
                if (searchDataMap != null) {
                    bn.putSerializable("searchDataMap", searchDataMap);
                }
                if (advanceFilterSendMap != null) {
                    bn.putSerializable("advanceFilterSendMap", advanceFilterSendMap);
                }
                frgManager = getSupportFragmentManager();
                fragment = new MatrixGridViewFragment();
                frgTransaction = frgManager.beginTransaction();
                fragment.setArguments(bn);
                frgTransaction.replace(R.id.content_frame, fragment);
                frgTransaction.commit();
                mBottomSheetDialog.dismiss();
            }
        });
        recyclerView.setAdapter(itemSortAdapter);
        ImageView ivClose = view.findViewById(R.id.ivClose);
        ivClose.setColorFilter(JfColors.get("sort_fg_color"));
        ivClose.setVisibility(View.VISIBLE);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
            }
        });

        // The sheet cannot be swiped away and gets a peek height of 600 pixels in landscape. Its
        // container background is made transparent, so the colour of the inflated layout shows.
        mBottomSheetDialog = new BottomSheetDialog(this);
        mBottomSheetDialog.setContentView(view);
        mDialogBehavior = BottomSheetBehavior.from((View) view.getParent());
        mDialogBehavior.setHideable(false);
        if (ViewUtil.init().isLandScapeMode(this)) {
            mDialogBehavior.setPeekHeight(600);
        }

        ((View) view.getParent()).setBackgroundColor(getResources().getColor(android.R.color.transparent));
        mBottomSheetDialog.show();
        // The listener is attached after show() and sets the shared field back to null on any
        // dismissal.
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mBottomSheetDialog = null;
            }
        });

    }

    /**
     * Offers the view styles as a horizontal list. Landscape lists the codes "0" to "6" one by
     * one, and portrait lists the grouped codes "0,1", "2,6", "3,4,5" and "9". The id the adapter
     * reports becomes image_type, is saved when save_view_style_option is Yes, and the grid
     * reloads through loadMatrixFragment.
     */
    private void showViewStyleSheet() {
        View view = getLayoutInflater().inflate(R.layout.view_style_bottomsheet, null);
        LinearLayout bottomSheet = view.findViewById(R.id.bottomSheet);
        bottomSheet.setBackgroundColor(JfColors.get("viewstyle_popup_bg_color"));
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setTextColor(JfColors.get("highlight_color"));
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        ArrayList<ViewStyleHelper> types = new ArrayList<>();
        if (ViewUtil.init().isLandScapeMode(this)) {
            types.add(new ViewStyleHelper("0", R.drawable.image_type_tab_0));
            types.add(new ViewStyleHelper("1", R.drawable.image_type_tab_1));
            types.add(new ViewStyleHelper("2", R.drawable.image_type_tab_2));
            types.add(new ViewStyleHelper("3", R.drawable.image_type_tab_3));
            types.add(new ViewStyleHelper("4", R.drawable.image_type_tab_4));
            types.add(new ViewStyleHelper("5", R.drawable.image_type_tab_5));
            types.add(new ViewStyleHelper("6", R.drawable.image_type_tab_6));
        } else {
            types.add(new ViewStyleHelper("0,1", R.drawable.image_type_01));
            types.add(new ViewStyleHelper("2,6", R.drawable.image_type_26));
            types.add(new ViewStyleHelper("3,4,5", R.drawable.image_type_345));
            types.add(new ViewStyleHelper("9", R.drawable.image_type_9));
        }
        // The current image_type is passed to the adapter so it can mark the active style with the
        // highlight colour.
        viewStyleAdapter imageTypeAdapter = new viewStyleAdapter(ProductViewActivity.this, image_type, JfColors.get("highlight_color"), types, new OnViewStyleSelectListener() {
            @Override
            public void onViewStyleSelected(String id) {
                image_type = id;

                if (SingletonClass.getinstance().settings.get("save_view_style_option").equalsIgnoreCase("Yes")) {
                    PrefManager.setViewStyle(ProductViewActivity.this, image_type);
                }
                mBottomSheetDialog.dismiss();
                loadMatrixFragment();
            }
        });
        recyclerView.setAdapter(imageTypeAdapter);

        ImageView ivClose = view.findViewById(R.id.ivClose);
        ivClose.setColorFilter(JfColors.get("sort_fg_color"));
        ivClose.setVisibility(View.VISIBLE);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
            }
        });

        mBottomSheetDialog = new BottomSheetDialog(this);
        mBottomSheetDialog.setContentView(view);
        mDialogBehavior = BottomSheetBehavior.from((View) view.getParent());
        mDialogBehavior.setHideable(false);
        if (ViewUtil.init().isLandScapeMode(this)) {
            mDialogBehavior.setPeekHeight(600);
        }
        ((View) view.getParent()).setBackgroundColor(getResources().getColor(android.R.color.transparent));
        mBottomSheetDialog.show();
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mBottomSheetDialog = null;
            }
        });

    }

    /*
     * Product matrix screen: options menu, option item handling, the bottom sheet chooser
     * for catalogue editing, and the resume logic that restores search state and refreshes the matrix.
     */


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Tints every menu icon with the nav bar foreground colour, then shows items by mode.
        // Order modes show PDF, view and, when enabled, order status. Catalogue modes with
        // catalogue access show edit or cancel. All other modes hide the order and catalogue
        // items. The reorder item is changed only in that last case.
        getMenuInflater().inflate(R.menu.matrix, menu);
        int get = JfColors.get("nav_bar_foreground_color");
        for (int i = 0; i < menu.size(); i++)
            if (menu.getItem(i).getIcon() != null)
                menu.getItem(i).getIcon().setColorFilter(get, PorterDuff.Mode.SRC_ATOP);

        MenuItem itemPdf = menu.findItem(R.id.action_pdf);
        MenuItem itemReOrder = menu.findItem(R.id.action_reorder);
        MenuItem itemView = menu.findItem(R.id.action_view);
        MenuItem itemOrderStatus = menu.findItem(R.id.action_order_statuts);
        MenuItem cartItem = menu.findItem(R.id.action_cart);
        edit = menu.findItem(R.id.action_edit);
        cancel = menu.findItem(R.id.action_cancel);
        // The field keeps the cart icon from this screen's most recently inflated menu. The cast
        // expects the action_cart icon to be a LayerDrawable, because the
        // badge count is drawn as one of its layers.
        menuCartIcon = (LayerDrawable) cartItem.getIcon();
        // In pagination mode the cart item is shown with its badge count, and the weight total
        // takes the place of the toolbar title.
        if (SingletonClass.getinstance().settings.get("matrix_scroll_style").equalsIgnoreCase("pagination")) {
            cartItem.setVisible(true);
            ViewUtil.init().setFsvCartBadgeCount(this, menuCartIcon, SingletonClass.getinstance().cartCount + "",
                    "fullScreen");
            jfToolbar.setTotalTitle("Total Wt : " + SingletonClass.getinstance().totalWt + " gms");
            jfToolbar.setTitleText("");
        }
        if (mode.equals("order") || mode.equals("order_filter")) {
            itemPdf.setVisible(true);
            itemView.setVisible(true);
            if (SingletonClass.getinstance().settings.containsKey("view_order_status") && SingletonClass.getinstance().settings.get("view_order_status").equalsIgnoreCase("Yes"))
                itemOrderStatus.setVisible(true);
        } else if (SingletonClass.getinstance().isAllowMyCatalogue && (mode.equals("my_catalogue") || mode.equals("catalogue_filter") || SingletonClass.getinstance().MY_CATALOGUE_MATRIX_EDIT_MODE_ENABLED)) {
            // An empty manage mode means editing has not started, so edit is offered; any manage
            // mode offers cancel.
            if (SingletonClass.getinstance().MY_CATALOGUE_MANAGE_PRODUCT_MODE.equalsIgnoreCase("")) {
                edit.setVisible(true);
                cancel.setVisible(false);
            } else {
                edit.setVisible(false);
                cancel.setVisible(true);
            }
        } else {
            edit.setVisible(false);
            cancel.setVisible(false);
            itemPdf.setVisible(false);
            itemReOrder.setVisible(false);
            itemView.setVisible(false);
            itemOrderStatus.setVisible(false);
        }
        // Adding a product is hidden when there is no single category (id null or "0", name null
        // or "All"); otherwise the admin flag decides.
        if (catId == null || catName == null || catId.equalsIgnoreCase("0") || catName.equalsIgnoreCase("All")) {
            menu.findItem(R.id.action_add_product).setVisible(false);
        } else
            menu.findItem(R.id.action_add_product).setVisible(isSiyaRamSuperAdmin);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handles the matrix menu. Every case falls through to the superclass call, and its result
        // is what the method returns.
        int id = item.getItemId();
        NetworkCommunication networkCommunication = new NetworkCommunication(this);
        Intent i;
        switch (id) {
            // Leaving catalogue editing clears the edit flag, the selected ids and the manage
            // mode, then finishes. If products are selected, the user confirms first, and
            // declining keeps everything.
            case R.id.action_cancel:
                if (SingletonClass.getinstance().myCatalogueSelectedProductIds.isEmpty()) {
                    SingletonClass.getinstance().MY_CATALOGUE_MATRIX_EDIT_MODE_ENABLED = false;
                    SingletonClass.getinstance().myCatalogueSelectedProductIds.clear();
                    SingletonClass.getinstance().MY_CATALOGUE_MANAGE_PRODUCT_MODE = "";
                    finish();
                } else {
                    JfAlerts.with(ProductViewActivity.this)
                            .setTitle(true, getString(R.string.are_you_sure))
                            .setMessage(true, getString(R.string.your_selection_willbelost))
                            .setPrimaryButton(true, getString(R.string.yes))
                            .setSecondaryButton(true, getString(R.string.no))
                            .setCancelable(false)
                            .setAlertType(4)
                            .setTheme(JfColors.get("btn_primary_color"), JfColors.get("btn_primary_foreground_color"), JfColors.get("btn_primary_color"), JfColors.get("btn_primary_foreground_color"))
                            .setOnButtonClickListener(new JfAlerts.OnButtonClickListener() {
                                @Override
                                public void onPrimaryButtonClick() {
                                    SingletonClass.getinstance().MY_CATALOGUE_MATRIX_EDIT_MODE_ENABLED = false;
                                    SingletonClass.getinstance().myCatalogueSelectedProductIds.clear();
                                    SingletonClass.getinstance().MY_CATALOGUE_MANAGE_PRODUCT_MODE = "";
                                    finish();
                                }

                                @Override
                                public void onSecondaryButtonClick() {
                                }
                            }).show();
                }
                break;
            case R.id.action_pdf:
                i = new Intent(this, WebViewActivity.class);
                i.putExtra("title", catName);
                // The PDF opens in WebViewActivity from an Orders/order_pdf URL that carries
                // order_id and company_code as query parameters.
                i.putExtra("url", networkCommunication.Server + networkCommunication.Folder + "Orders/order_pdf?order_id=" + orderId + "&company_code=" + Constants.getCompanyCode());
                startActivity(i);
                break;
            case R.id.action_reorder:
                reOrderThis();
                break;
            case R.id.action_view:
                i = new Intent(this, FinalizeOrderActivity.class);
                i.putExtra("from", "orders");
                i.putExtra("orderId", orderId);
                startActivity(i);
                break;
            // The status dialog lists whatever fetchOrderStatus has stored, or nothing if that
            // request has not answered.
            case R.id.action_order_statuts:
                Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.alert_currency);
                TextView alertTitle = dialog.findViewById(R.id.alertTitle);
                alertTitle.setText(getString(R.string.order_status));
                alertTitle.setBackgroundColor(JfColors.get("nav_bar_bg_color"));
                alertTitle.setTextColor(JfColors.get("nav_bar_foreground_color"));
                RecyclerView alertRecyclerView = dialog.findViewById(R.id.alertRecyclerView);
                alertRecyclerView.setHasFixedSize(true);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
                alertRecyclerView.setLayoutManager(mLayoutManager);
                OrderStatusAdapter linearcurrencyAdapter = new OrderStatusAdapter(orderStatusList != null ? orderStatusList : new ArrayList<OrderStatus>());
                alertRecyclerView.setAdapter(linearcurrencyAdapter);
                dialog.show();
                break;
            case R.id.action_add_product:
                Intent intent = new Intent(this, AddUpdateProductActivity.class);
                intent.putExtra("cat_id", catId);
                startActivity(intent);
                break;
            case R.id.action_edit:
                createChooser();
                break;
            // Logged-out users only get a toast. cart_style "1" opens ProductCartStyle1Activity
            // and any other value opens ProductCartActivity, reordered to the front without
            // animation; in UpdateCart mode this screen then finishes.
            case R.id.action_cart:
                if (SingletonClass.getinstance() != null) {
                    if (SingletonClass.getinstance().loginFlag.equals("0")) {
                        JfToast.makeText(ProductViewActivity.this, getString(R.string.user_not_logedIn), 1);
                    } else {
                        if (SingletonClass.getinstance().settings.get("cart_style").equalsIgnoreCase("1")) {
                            intent = new Intent(ProductViewActivity.this, ProductCartStyle1Activity.class);
                        } else {
                            intent = new Intent(ProductViewActivity.this, ProductCartActivity.class);
                        }
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);

                        if (mode.equalsIgnoreCase("UpdateCart")) {
                            finish();
                        }
                    }
                }

                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Bottom sheet with three catalogue actions: edit the catalogue details, manage (remove)
     * products, or add products. Both product actions turn on
     * MY_CATALOGUE_MATRIX_EDIT_MODE_ENABLED, set the manage mode and clear the selected ids before
     * leaving. Each option first dismisses the sheet if it is still open.
     */
    private void createChooser() {
        View view = getLayoutInflater().inflate(R.layout.choose_from_bottomsheet, null);

        LinearLayout menu_layout = view.findViewById(R.id.catlog_layout);
        menu_layout.setBackgroundColor(JfColors.get("sort_popup_bg_color"));
        TextView tvcatlog = view.findViewById(R.id.tvcatlog);
        TextView tvmanage_product = view.findViewById(R.id.tvmanage_product);
        TextView tvadd_product = view.findViewById(R.id.tvadd_product);
        TextView tvCancel = view.findViewById(R.id.tvCancel);
        tvcatlog.setTextColor(JfColors.get("sort_fg_color"));
        tvmanage_product.setTextColor(JfColors.get("sort_fg_color"));
        tvadd_product.setTextColor(JfColors.get("sort_fg_color"));

        tvcatlog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mBottomSheetDialog != null) {
                    mBottomSheetDialog.dismiss();
                }
                Intent intent = new Intent(ProductViewActivity.this, AddCatalogueActivity.class);
                intent.putExtra("mode", "update_catalogue_matrix");
                intent.putExtra("catalogue_id", catalogueid);
                startActivity(intent);
            }
        });
        // Manage opens a new instance of this activity for the same catalogue in my_catalogue
        // mode, with cat_id "0", the default sort and the default image type. The manage mode set
        // here is remove_matrix.
        tvmanage_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mBottomSheetDialog != null) {
                    mBottomSheetDialog.dismiss();
                }
                SingletonClass.getinstance().MY_CATALOGUE_MATRIX_EDIT_MODE_ENABLED = true;
                SingletonClass.getinstance().MY_CATALOGUE_MANAGE_PRODUCT_MODE = "remove_matrix";
                SingletonClass.getinstance().myCatalogueSelectedProductIds.clear();
                Intent intent = new Intent(ProductViewActivity.this, ProductViewActivity.class);
                intent.putExtra("cat_id", "0");
                intent.putExtra("cat_name", catName);
                intent.putExtra("matrix_count", matrix_count);
                intent.putExtra("mode", "my_catalogue");
                intent.putExtra("catalogueId", catalogueid);
                intent.putExtra("sort", SingletonClass.getinstance().defaultSort);
                intent.putExtra("image_type", SingletonClass.getinstance().settings.get("default_image_type_matrix"));
                intent.putExtra("which_master", whichMaster);
                startActivity(intent);
            }
        });
        // Add opens CatSelectionActivity with the category list for the matching master, the
        // catalogue id and the useMode my_catalogue_selection.
        tvadd_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mBottomSheetDialog != null) {
                    mBottomSheetDialog.dismiss();
                }
                SingletonClass.getinstance().MY_CATALOGUE_MATRIX_EDIT_MODE_ENABLED = true;
                SingletonClass.getinstance().MY_CATALOGUE_MANAGE_PRODUCT_MODE = "add_matrix";
                SingletonClass.getinstance().myCatalogueSelectedProductIds.clear();
                Bundle bundle = new Bundle();
                if (whichMaster.equalsIgnoreCase("design_master")) {
                    bundle.putParcelableArrayList("list", SingletonClass.getinstance().designMasterCategoryList);
                } else {
                    bundle.putParcelableArrayList("list", SingletonClass.getinstance().inventoryMasterCategoryList);
                }
                bundle.putString("selectedCatTreeIds", selectedCatTreeIds);
                bundle.putString("useMode", "my_catalogue_selection");
                bundle.putString("whichMaster", whichMaster);
                bundle.putString("catalogue_id", catalogueid);
                Intent intent = new Intent(ProductViewActivity.this, CatSelectionActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        ImageView ivClose = view.findViewById(R.id.ivClose);
        ivClose.setColorFilter(JfColors.get("sort_fg_color"));
        ivClose.setVisibility(View.VISIBLE);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mBottomSheetDialog != null) {
                    mBottomSheetDialog.dismiss();
                }
            }
        });
        mBottomSheetDialog = new BottomSheetDialog(this);
        mBottomSheetDialog.setContentView(view);
        mDialogBehavior = BottomSheetBehavior.from((View) view.getParent());
        if (ViewUtil.init().isLandScapeMode(this)) {
            mDialogBehavior.setPeekHeight(600);
        }
        View parent = (View) view.getParent();
        parent.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        // This sheet, unlike the other two, stays hideable and requests a translucent status bar
        // on its window.
        mBottomSheetDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        mBottomSheetDialog.show();
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                mBottomSheetDialog = null;
            }
        });

    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen. It rebuilds the bottom bar in continuous_scroll
        // mode, refreshes the cart badge in pagination mode, sets the header and multi-select bar
        // visibility, offers the login reminder, restores the quick-search inputs and acts on two
        // one-shot reload flags.
        super.onResume();
        if (SingletonClass.getinstance().settings.get("matrix_scroll_style").equalsIgnoreCase("continuous_scroll")) {
            bottomBar = new JfBottomBar(this);
            // A new bottom bar is created on each resume; its last argument is false while
            // catalogue editing is on.
            bottomBar.setupBottomBar("matrix", JfColors.get("tab_bar_bg_color"), JfColors.get("tab_bar_foreground_color"), !SingletonClass.getinstance().MY_CATALOGUE_MATRIX_EDIT_MODE_ENABLED);
        }

        if (SingletonClass.getinstance().settings.get("matrix_scroll_style").equalsIgnoreCase("pagination")) {
            ViewUtil.init().setFsvCartBadgeCount(this, menuCartIcon, SingletonClass.getinstance().cartCount + "",
                    "fullScreen");
            jfToolbar.setTotalTitle("Total Wt : " + SingletonClass.getinstance().totalWt + " gms");
            jfToolbar.setTitleText("");
        }
        if (SingletonClass.getinstance() != null) {
            // matrix_count must be non-null here, since equals is called on it directly.
            if (matrix_count.equals("0")) {
                lay_header.setVisibility(View.GONE);
            } else {
                lay_header.setVisibility(View.VISIBLE);
            }

            // The multi-select bar and the header never show together: any selected id shows the
            // bar and hides the header, and no selection hides the bar and shows the header unless
            // the matrix count is "0".
            if (SingletonClass.getinstance().multiSelectedIds != null && SingletonClass.getinstance().multiSelectedIds.size() > 0) {
                llMultiSelect.setVisibility(View.VISIBLE);
                lay_header.setVisibility(View.GONE);
            } else {
                llMultiSelect.setVisibility(View.GONE);
                lay_header.setVisibility(matrix_count.equals("0") ? View.GONE : View.VISIBLE);
            }
            // The reminder needs a logged-out user, a login_for_more_design_popup setting other
            // than "no", and login_dialog_status still true.
            if (SingletonClass.getinstance().loginFlag.equals("0")
                    && !SingletonClass.getinstance().settings.get("login_for_more_design_popup").toLowerCase().equals("no")
                    && SingletonClass.getinstance().login_dialog_status) {
                ShowLoginDialog();
            }
        }

        // Restores the quick-search panel from the quick-search values when mode contains
        // quick_search, and from the category-search values otherwise. Only non-empty stored
        // values overwrite the fields, so inputs typed since are kept when nothing was stored. The
        // pieces tick is chk_price.
        if (isDamaraLandScape == 1) {
            if (mode.contains("quick_search")) {
                if (SingletonClass.getinstance() != null) {
                    if (!SingletonClass.getinstance().quickSearchDesigNo.isEmpty())
                        etDesignNo.setText(SingletonClass.getinstance().quickSearchDesigNo + "");
                    if (!SingletonClass.getinstance().quickSearchDesigNoState.isEmpty())
                        cbDesignNo.setChecked(SingletonClass.getinstance().quickSearchDesigNoState.equals("1"));
                    if (!SingletonClass.getinstance().quickSearchPriceCode.isEmpty())
                        etPriceCode.setText(SingletonClass.getinstance().quickSearchPriceCode + "");
                    if (!SingletonClass.getinstance().quickSearchWeightMin.isEmpty())
                        etWeightMin.setText(SingletonClass.getinstance().quickSearchWeightMin + "");
                    if (!SingletonClass.getinstance().quickSearchWeightMax.isEmpty())
                        etWeightMax.setText(SingletonClass.getinstance().quickSearchWeightMax + "");

                    if (!SingletonClass.getinstance().quickSearchDesigNo.isEmpty()) {
                        chk_degine.setVisibility(View.VISIBLE);
                    }
                    if (!SingletonClass.getinstance().quickSearchPriceCode.isEmpty()) {
                        chk_pricecode.setVisibility(View.VISIBLE);
                    }
                    if (!SingletonClass.getinstance().quickSearchWeightMin.isEmpty()) {
                        chk_weight.setVisibility(View.VISIBLE);
                    }
                    if (!SingletonClass.getinstance().quickSearchWeightMax.isEmpty()) {
                        chk_weight.setVisibility(View.VISIBLE);
                    }
                    if (SingletonClass.getinstance().quickSearchSelectedPieces.isEmpty()) {
                        chk_price.setVisibility(View.GONE);
                    } else {
                        chk_price.setVisibility(View.VISIBLE);
                    }
                    if (SingletonClass.getinstance().quickSearchSelectedWidth.isEmpty()) {
                        chk_width.setVisibility(View.GONE);
                    } else {
                        chk_width.setVisibility(View.VISIBLE);
                    }
                    if (SingletonClass.getinstance().quickSearchSelectedKeywords.isEmpty()) {
                        chk_keyword.setVisibility(View.GONE);
                    } else {
                        chk_keyword.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (SingletonClass.getinstance() != null) {
                    if (!SingletonClass.getinstance().catSearchDesigNo.isEmpty())
                        etDesignNo.setText(SingletonClass.getinstance().catSearchDesigNo + "");
                    if (!SingletonClass.getinstance().catSearchDesigNoState.isEmpty())
                        cbDesignNo.setChecked(SingletonClass.getinstance().catSearchDesigNoState.equals("1"));
                    if (!SingletonClass.getinstance().catSearchPriceCode.isEmpty())
                        etPriceCode.setText(SingletonClass.getinstance().catSearchPriceCode + "");
                    if (!SingletonClass.getinstance().catSearchWeightMin.isEmpty())
                        etWeightMin.setText(SingletonClass.getinstance().catSearchWeightMin + "");
                    if (!SingletonClass.getinstance().catSearchWeightMax.isEmpty())
                        etWeightMax.setText(SingletonClass.getinstance().catSearchWeightMax + "");

                    if (!SingletonClass.getinstance().catSearchDesigNo.isEmpty()) {
                        chk_degine.setVisibility(View.VISIBLE);
                    }
                    if (!SingletonClass.getinstance().catSearchPriceCode.isEmpty()) {
                        chk_pricecode.setVisibility(View.VISIBLE);
                    }
                    if (!SingletonClass.getinstance().catSearchWeightMin.isEmpty()) {
                        chk_weight.setVisibility(View.VISIBLE);
                    }
                    if (!SingletonClass.getinstance().catSearchWeightMax.isEmpty()) {
                        chk_weight.setVisibility(View.VISIBLE);
                    }
                    if (SingletonClass.getinstance().catSearchSelectedPieces.isEmpty()) {
                        chk_price.setVisibility(View.GONE);
                    } else {
                        chk_price.setVisibility(View.VISIBLE);
                    }
                    if (SingletonClass.getinstance().catSearchSelectedWidth.isEmpty()) {
                        chk_width.setVisibility(View.GONE);
                    } else {
                        chk_width.setVisibility(View.VISIBLE);
                    }
                    if (SingletonClass.getinstance().catSearchSelectedKeywords.isEmpty()) {
                        chk_keyword.setVisibility(View.GONE);
                    } else {
                        chk_keyword.setVisibility(View.VISIBLE);
                    }
                }
            }

        }

        // Both flags are cleared before acting, so each reload runs once per setting. A changed
        // default preference reloads with the current count, while a new product starts a fresh
        // count request.
        if (SingletonClass.getinstance().default_pref_updated) {
            SingletonClass.getinstance().default_pref_updated = false;
            loadMatrixFragment();
        }
        if (SingletonClass.getinstance().reload_matrix_new_product) {
            SingletonClass.getinstance().reload_matrix_new_product = false;
            fetchProductMatrixCount(SingletonClass.getinstance().userId, catId, mode);
        }

    }

    @Override
    public void onBackPressed() {

        // hasFilterParams is cleared before the superclass call; the cleanup below still runs
        // afterwards within the same call.
        SingletonClass.getinstance().hasFilterParams = false;


        super.onBackPressed();

        // With advance filters enabled, the shared advance-filter list and map are emptied and the
        // selection indices are reset to 0 and -1.
        if (SingletonClass.getinstance().settings.get("show_advance_filter").equalsIgnoreCase("Yes")) {

            if (SingletonClass.getinstance().advanceFilterParamList != null)
                SingletonClass.getinstance().advanceFilterParamList.clear();

            if (SingletonClass.getinstance().advanceFilterSendMap != null)
                SingletonClass.getinstance().advanceFilterSendMap.clear();

            SingletonClass.getinstance().selectedParamIndex = 0;
            SingletonClass.getinstance().selectedCatIndex = -1;
        }

        // Only remove-mode catalogue editing is ended here; add-mode state is left as it is.
        if (SingletonClass.getinstance().MY_CATALOGUE_MATRIX_EDIT_MODE_ENABLED && SingletonClass.getinstance().MY_CATALOGUE_MANAGE_PRODUCT_MODE.contains("remove")) {
            SingletonClass.getinstance().myCatalogueSelectedProductIds.clear();
            SingletonClass.getinstance().MY_CATALOGUE_MATRIX_EDIT_MODE_ENABLED = false;
            SingletonClass.getinstance().MY_CATALOGUE_MANAGE_PRODUCT_MODE = "";
        }
    }


    @Override
    protected void onDestroy() {
        // Clears both action flags so a later matrix screen does not see this screen's add as its
        // own.
        SingletonClass.getinstance().isAddToCartAction = false;
        SingletonClass.getinstance().isAddToShortListAction = false;
        super.onDestroy();
    }

    /**
     * Divides the item count by the configured page size and rounds up, so 45 items at size 20
     * give ceil(2.25) = 3. Counts up to the page size, including 0, give 1. The page size setting
     * must parse as an int.
     */
    private int getTotalPages(int itemCount) {
        int pageSize = Integer.parseInt(SingletonClass.getinstance().settings.get("matrix_scroll_style_continuous_scroll_page_count"));
        if (itemCount <= pageSize) {
            return 1;
        }
        return (int) Math.ceil((float) itemCount / (float) pageSize);
    }

    /**
     * Static adapter for the order status dialog. Each row shows a status name and its count from
     * the list it was given, both in sort_fg_color.
     */
    static class OrderStatusAdapter extends RecyclerView.Adapter<OrderStatusAdapter.ViewHolder> {

        private ArrayList<OrderStatus> mItems;
        /**
         * Overwritten by each onCreateViewHolder call; the holder keeps its own view reference.
         */
        private View itemView;

        public OrderStatusAdapter(ArrayList<OrderStatus> Items) {
            mItems = Items;
        }

        @Override
        public OrderStatusAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.custum_order_status_adapter, parent, false);
            return new OrderStatusAdapter.ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(OrderStatusAdapter.ViewHolder holder, int position) {

            holder.setData(mItems.get(position));
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {

            public OrderStatus item;
            public TextView tvOrderStatusName, tvOrderStatusCount;


            public ViewHolder(View itemView) {
                super(itemView);


                tvOrderStatusName = itemView.findViewById(R.id.tvOrderStatusName);
                tvOrderStatusCount = itemView.findViewById(R.id.tvOrderStatusCount);

            }

            public void setData(OrderStatus item) {
                this.item = item;
                tvOrderStatusName.setText(item.name);
                tvOrderStatusCount.setText(item.count);

                tvOrderStatusName.setTextColor(JfColors.get("sort_fg_color"));
                tvOrderStatusCount.setTextColor(JfColors.get("sort_fg_color"));


            }
        }
    }

    /**
     * Non-static, so rows can read and write the activity's cwOptionIndexPosition. The row at that
     * index shows the check icon, and a tap moves the index to the tapped row and redraws every
     * row.
     */
    class ItemStringAdapter extends RecyclerView.Adapter<ItemStringAdapter.ViewHolder> {

        private ArrayList<String> mItems;
        private View itemView;
        private Activity mContext;

        public ItemStringAdapter(Activity context, ArrayList<String> Items) {

            mContext = context;
            mItems = Items;
        }

        @Override
        public ItemStringAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter, parent, false);
            return new ItemStringAdapter.ViewHolder(itemView);
        }

        /**
         * Puts a tinted check drawable on the row's ivCheck and hides it; highlightCurrentRow does
         * the same but shows the icon.
         */
        public void unhighlightCurrentRow(View view) {

            Drawable mDrawable = ContextCompat.getDrawable(mContext, R.drawable.ic_checked);

            mDrawable.setColorFilter(JfColors.get("highlight_color"), PorterDuff.Mode.SRC_ATOP);

            ImageView imICon = view.findViewById(R.id.ivCheck);
            imICon.setImageDrawable(mDrawable);

            imICon.setVisibility(View.GONE);
        }

        public void highlightCurrentRow(View view) {

            Drawable mDrawable = ContextCompat.getDrawable(mContext, R.drawable.ic_checked);

            mDrawable.setColorFilter(JfColors.get("highlight_color"), PorterDuff.Mode.SRC_ATOP);

            ImageView imIcon = view.findViewById(R.id.ivCheck);
            imIcon.setImageDrawable(mDrawable);

            imIcon.setVisibility(View.VISIBLE);
        }

        @Override
        public void onBindViewHolder(ItemStringAdapter.ViewHolder holder, int position) {
            holder.setData(this, mItems.get(position));
            holder.textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

            // The check follows the activity field rather than any state in the holder, so a full
            // redraw moves it.
            if (position == cwOptionIndexPosition) {
                holder.check.setVisibility(View.VISIBLE);
            } else {
                holder.check.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public String item;
            public TextView textView;
            public ImageView check;
            private ItemStringAdapter adapter;

            public ViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);

                textView = itemView.findViewById(R.id.textView);
                check = itemView.findViewById(R.id.ivCheck);

                // Each holder loads and tints its own copy of the check drawable.
                Drawable mDrawable = ContextCompat.getDrawable(mContext, R.drawable.ic_checked);

                mDrawable.setColorFilter(JfColors.get("highlight_color"), PorterDuff.Mode.SRC_ATOP);

                check.setImageDrawable(mDrawable);
            }

            public void setData(ItemStringAdapter adapter, String item) {
                this.item = item;
                this.adapter = adapter;

                textView.setText("" + item);
            }

            @Override
            public void onClick(View v) {
                // Taps that arrive while the row has no adapter position, such as during a layout
                // change, are ignored.
                if (getBindingAdapterPosition() == RecyclerView.NO_POSITION) return;
                cwOptionIndexPosition = getBindingAdapterPosition();
                adapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Radio list for the sort sheet. SelectedIndex starts at the index given by the activity and
     * moves to the tapped row. The listener fires only for options whose value is non-empty.
     */
    static class ItemSortAdapter extends RecyclerView.Adapter<ItemSortAdapter.ViewHolder> {

        private ArrayList<SortSettings> mItems;
        private View itemView;
        private ItemListener mListener;
        private int SelectedIndex;

        public ItemSortAdapter(ArrayList<SortSettings> Items, int selectedIndex, ItemListener Listener) {
            mItems = Items;
            mListener = Listener;
            SelectedIndex = selectedIndex;
        }

        public void setListener(ItemListener listener) {
            mListener = listener;
        }

        @Override
        public ItemSortAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_option_view, parent, false);
            return new ItemSortAdapter.ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ItemSortAdapter.ViewHolder holder, int position) {

            holder.rbValue.setChecked(position == SelectedIndex);

            holder.rbValue.setTextColor(JfColors.get("sort_fg_color"));

            holder.setData(mItems.get(position));
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        /**
         * The third argument carries Integer.parseInt(item.sort) and the fourth carries
         * item.value, whatever the parameter names say.
         */
        public interface ItemListener {
            void onItemClick(SortSettings item, int index, int sortId, String name);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public SortSettings item;
            public RadioButton rbValue;

            public ViewHolder(View itemView) {
                super(itemView);

                rbValue = itemView.findViewById(R.id.rbValue);

                rbValue.setButtonTintList(ColorStateList.valueOf(JfColors.get("highlight_color")));

                rbValue.setHighlightColor(JfColors.get("highlight_color"));

                rbValue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The radio state is redrawn for all rows before the listener runs, so the
                        // new choice shows even if the listener rebuilds the screen.
                        if (getBindingAdapterPosition() == RecyclerView.NO_POSITION) return;
                        SelectedIndex = getBindingAdapterPosition();
                        notifyDataSetChanged();

                        if (mListener != null) {
                            if (item.value != null && !item.value.isEmpty()) {
                                String sortType = item.value;
                                // item.sort must parse as an int for the callback to run.
                                int sortid = Integer.parseInt(item.sort);
                                mListener.onItemClick(item, SelectedIndex, sortid, sortType);
                            }
                        }

                    }
                });
            }

            public void setData(SortSettings item) {
                this.item = item;

                // Unless append_asc_desc_in_sort is "no", a non-empty type is appended in title
                // case: label "Price" with type "asc" reads "Price Asc".
                if (item.type != null && !item.type.equalsIgnoreCase("") && !SingletonClass.getinstance().settings.get("append_asc_desc_in_sort").equalsIgnoreCase("no"))
                    rbValue.setText(item.label + " " + Character.toTitleCase(item.type.charAt(0)) + item.type.substring(1));
                else
                    rbValue.setText(item.label);
            }
        }
    }


    /**
     * Downloads each image URL on a background thread, saves it as a JPEG in the external cache
     * and shares all saved files through one ACTION_SEND_MULTIPLE chooser. The loader covers the
     * work from onPreExecute to onPostExecute.
     */
    class DownloadAndShareImage extends AsyncTask<ArrayList<String>, Void, ArrayList<Uri>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            JfLoader.getInstance().showLoader(ProductViewActivity.this);
        }

        @SafeVarargs
        @Override
        protected final ArrayList<Uri> doInBackground(ArrayList<String>... arratLists) {

            ArrayList<Uri> uriArray = new ArrayList<>();
            // File numbers start at 1000 and advance only after a successful save, so the saved
            // files are numbered without gaps, for example .item_1000.jpeg then .item_1001.jpeg,
            // even when an image between them fails.
            int iteration = 1000;
            for (int i = 0; i < arratLists[0].size(); i++) {
                Uri uri = shareItem(arratLists[0].get(i), "" + iteration);
                if (uri != null) {
                    uriArray.add(uri);
                    iteration++;
                }
            }

            return uriArray;
        }

        @Override
        protected void onPostExecute(ArrayList<Uri> uriArray) {

            JfLoader.getInstance().hideLoader(ProductViewActivity.this);


            if (uriArray.size() > 0) {
                Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE);
                share.setType("image/*");

                share.putExtra(Intent.EXTRA_STREAM, uriArray);
                startActivity(Intent.createChooser(share, "Share Image"));
            } else {
                ClearCacheDir.deleteAllDir(getExternalCacheDir(), false);
                JfToast.makeText(ProductViewActivity.this, getString(R.string.sorry_problem_getting_image), 1);
            }
        }

        /**
         * Downloads one URL, decodes it, writes it at JPEG quality 90 to the external cache, makes
         * the file readable and returns a FileProvider URI for it. Any exception, including one
         * caused by an image that does not decode, returns null, so the caller skips that URL.
         */
        Uri shareItem(String url, String sequence) {

            Bitmap bitmap;
            File cachePath;
            try {

                URL imgUrl = new URL(url);
                URLConnection conn = imgUrl.openConnection();
                try (InputStream inputStream = conn.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(inputStream);
                }

                //Share
                cachePath = new File(getExternalCacheDir(), ".item_" + sequence + ".jpeg");
                try (FileOutputStream stream = new FileOutputStream(cachePath)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                    stream.flush();
                }
                // If the file cannot be made readable, no URI is produced and this image is left
                // out of the share.
                boolean usbFlag = cachePath.setReadable(true, false);
                if (usbFlag) {
                    uri = FileProvider.getUriForFile(ProductViewActivity.this, "com.evravan.jewelflowpro.rmprecious.provider", cachePath);
                    return uri;
                } else {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

}
