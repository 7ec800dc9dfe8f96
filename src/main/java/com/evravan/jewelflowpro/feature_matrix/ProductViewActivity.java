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

/**
 * Screen state is held in instance fields, so it is lost when the activity is recreated unless it
 * is saved and restored elsewhere.
 */
public class ProductViewActivity extends AppCompatActivity {
    //region --------------------------------VARIABLES-------------------------------------
    public static final String KEY_MATRIX_GUIDE = "matrix";
    /**
     * Any code reading or writing these settings must use this same file name, or it gets a
     * separate, empty preferences file.
     */
    private static final String PREF_SETTING_NAME = "jewelflowSettings";
    /**
     * These listeners are static, so one value is shared by every instance and stays set after
     * this activity finishes until something reassigns it.
     */
    public static OnProductAddRemoveListener onProductAddRemoveToCartFromMatrixListener, onProductAddToCartFromFullScreenListener;
    /**
     * Static, so the cart icon drawable is shared across all instances of this activity.
     */
    private static LayerDrawable menuCartIcon;
    private int highLightColor, bottomBarBg, bottomBarFg, buttonPrimary, navigationBg, navigationFg, bodyBg, menuHeaderColor, buttonForePrimary, buttonForeSecondary;

    /**
     * Unlike the neighbouring strings this has no initialiser, so it is null until assigned.
     */
    private String image_type;
    public String catName = "";

    public int
            isDamaraLandScape = 0;


    boolean isFromPushNotification;
    Fragment fragment;
    FragmentManager frgManager;
    FragmentTransaction frgTransaction;
    Uri uri = null;
    private NetworkCommunication net;
    SharedPreferences settingPref;
    private String expanded = "";
    private BottomSheetDialog mBottomSheetDialog;
    private BottomSheetBehavior<View> mDialogBehavior;
    private LinearLayout tv_AddToCart, tv_AddToShortlist;
    private TextView tvAddToCart, tvAddToShortlist;
    /**
     * These flags are strings, so they must be compared with equals, not ==.
     */
    private String show_atc_matrix = "-1", featured_id = "", sortPosition = "";
    private String catId = "";
    private String collection_id = "";
    private String searchkey = "";
    FrameLayout content_frame;
    private ArrayList<OrderStatus> orderStatusList;

    private View bottomPageBar;
    private View bottomNavBar;
    private TextView textViewTitle, textViewPageNo, tv_cart_shortList_separator, tv_filter_select_separator, tv_sort_filter_separator;
    private String matrix_count = "", mode = "", catalogueid = "", orderId = "", multiselectmycatlogue = "";
    private int sortIndexPosition;
    private LinearLayout tv_Done, ll_delete, ll_mark_as_sold, llMultiSelect, lay_header, ll_avl;
    private TextView tvshare_image, tv_select_layout_separator, tvDelete, tvMarkAsSold, tvAvl;
    TextView tvSort, tvFilter;

    public JfBottomBar bottomBar;


    //-----VIEWS FOR QS START ----------
    private String whichMaster = "";
    ImageView chk_degine, chk_collection, chk_keyword, chk_pricecode, chk_weight, chk_width, chk_price, textViewPrev, textViewNext;   //view ID
    EditText etDesignNo, etPriceCode, etWeightMin, etWeightMax;  //view ID
    TextView tvDesignNo, tvCollection, tvKeywords, tvPriceCode, tvWeight, tvWidth, tvPieces, ivMulti;  //view ID
    Button btnSearch;  // view ID
    //LinearLayout View Expanded-----
    LinearLayout llDesignNoContent;   //layout ID
    RelativeLayout llWeightExpanded;

    private String qsItemCodeState = "";
    private String qsItemCode = "";
    private String qsPriceCode = "";
    private String qsWeightMin = "";
    private String qsWeightMax = "";
    private String cat_branding_image = "";
    /**
     * Both maps start as null rather than empty, so readers must check for null before use.
     */
    private HashMap<String, String> searchDataMap = null;
    private HashMap<String, String> advanceFilterSendMap = null;
    private boolean isSiyaRamSuperAdmin = false;
    private String selectedCatTreeIds = "";
    CheckBox cbDesignNo;
//-----VIEWS FOR QS END ----------

    TabLayout tablayout;
    CoordinatorLayout main_layout;
    LinearLayout ll_matrix_layout, tv_sort, tv_filter;
    ImageView iv_layout, img_Sort, img_Filte;
    private TextView tv_viewStyle_label, tv_delete_sold_separator, tv_sold_avl_separator;
    TextView matrix_cnt;
    private LinearLayout tv_share_images, tv_multi;
    public LinearLayout ll_product_req;
    private ImageView iv_product_req_wa, iv_product_req_call;
    private TextView tv_product_req_txt1, tv_product_req_txt2;
    public MenuItem edit, cancel;

    private JfAlerts jfalert;
    private JfToolbar jfToolbar;

    /**
     * Zero equals Context.MODE_PRIVATE, so preferences opened with it are private to this app.
     */
    int PRIVATE_MODE = 0;
    int cwOptionIndexPosition = 0;


    //endregion

    //region----------------page count variables-------------------------
    int currPage = 0;
    /**
     * Paging starts at zero, meaning no page has been loaded yet.
     */
    int totalPage = 0;
    /**
     * The page number is kept as text apart from currPage, so updating one does not update the
     * other.
     */
    private String pageNo = "0";
    //endregion
}
