/*
 * Keeps one process-wide object whose public, mutable fields hold login and session details,
 * display switches, image folder paths, selection lists, filter maps and reload flags, all read
 * and written directly by other code. initinstance must run first, or getinstance returns null; it
 * builds the object only once and sets show_material to "1". setInstance swaps in a different
 * object, and markUserActivity stamps the current time. Nothing here synchronizes access, so
 * fields changed on one thread may not be seen at once on another.
 */
package com.evravan.jewelflowpro.utils;

import com.evravan.jewelflowpro.common.models.AdvanceFilterParams;
import com.evravan.jewelflowpro.common.models.Category;
import com.evravan.jewelflowpro.common.models.ClientCompanyHelper;
import com.evravan.jewelflowpro.common.models.CompanyPersonHelper;
import com.evravan.jewelflowpro.common.models.Currency;
import com.evravan.jewelflowpro.common.models.DistributorHelper;
import com.evravan.jewelflowpro.common.models.HspHelper;
import com.evravan.jewelflowpro.common.models.ImageUpdate;
import com.evravan.jewelflowpro.common.models.LocationHelper;
import com.evravan.jewelflowpro.common.models.NecklaceBuilderHelper;
import com.evravan.jewelflowpro.common.models.OptionHelper;
import com.evravan.jewelflowpro.common.models.OrderHelper;
import com.evravan.jewelflowpro.common.models.Products;
import com.evravan.jewelflowpro.common.models.RetailerHelper;
import com.evravan.jewelflowpro.common.models.SortSettings;
import com.evravan.jewelflowpro.common.models.StaticPages;
import com.evravan.jewelflowpro.common.models.UspPointsHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The constructor is public, so the single shared object is kept only by going through
 * initinstance and setInstance. A direct new SingletonClass() is separate from what getinstance
 * returns, and its show_material stays null.
 */
public class SingletonClass {

    /**
     * Starts null. Only initinstance and setInstance assign it, and getinstance reads it.
     */
    private static SingletonClass instance;
    public String AMAZON_POOL_ID;
    public String BUCKET_NAME;
    public String advanceFilterData;
    public HashMap<String, String> advanceFilterSendMap;
    /**
     * Fields with no initializer, such as area, cities, states and the masterType arrays, stay
     * null until something assigns them. currencies, countries and the lists further down start as
     * empty lists, so code that reads them should not assume both kinds are non-null.
     */
    public ArrayList<LocationHelper.Area> area;
    public int backStackCount = 0;
    public int cartCount;
    public ArrayList<LocationHelper.City> cities;
    public ArrayList<LocationHelper.City> cities2;
    public String karat_name = "";
    public ArrayList<Currency> currencies = new ArrayList<>();
    public int currencyIndexPosition;
    public ArrayList<LocationHelper.Country> countries = new ArrayList<>();
    public ArrayList<Category> designMasterCategoryList;
    public ArrayList<Category> designMasterCollectionList;
    public String deviceModel;
    public HashMap<String, String> filterSendMap;
    public boolean hasFilterParams;
    public HspHelper hspData;
    public ArrayList<Category> inventoryMasterCategoryList;
    public String large_image_path;
    public ArrayList<String> masterTypeArray;
    public ArrayList<String> masterTypeArrayBk;
    public ArrayList<String> masterTypeNameArray;
    public ArrayList<String> masterTypeNameArrayBk;
    public ArrayList<String> multiSelectedIds;
    public ArrayList<String> multiSelectedMinQty;
    public ArrayList<String> multiSelectedPos;
    public ArrayList<Products> multiSelectedProducts;
    public OrderHelper selectedOrder;
    public ArrayList<OptionHelper> quickSearchPieces;
    public ArrayList<OptionHelper> quickSearchWidth;
    public String show_material;
    public String small_image_path;
    public ArrayList<SortSettings> sortSettingList;
    public ArrayList<LocationHelper.State> states;
    public ArrayList<LocationHelper.State> states2;
    public String userFullName;
    /**
     * Starts as "design_master" on every new object, so a fresh instance is in that mode until
     * this field is changed.
     */
    public String whichMaster = "design_master";
    public String zoom_image_path;
    public String show_design = "Yes";
    public String show_inventory = "Yes";
    public boolean show_design_inventory_drawer = false;
    /**
     * Starts empty. A get for any key returns null until that key has been put.
     */
    public HashMap<String, String> settings = new HashMap<>();
    /**
     * The folder strings start empty, so a path built from them before they are filled is just the
     * file name. category_image_path and collection_image_path instead carry fixed relative
     * defaults.
     */
    public String IMG_THUMB_FOLDER = "";
    public String IMG_SMALL_FOLDER = "";
    public String IMG_LARGE_FOLDER = "";
    public String IMG_ZOOM_FOLDER = "";
    public String IMG_BRANDING_FOLDER = "";
    public String VIDEO_BRANDING_FOLDER = "";
    public String HOME_SCREEN_POPUP_FOLDER = "";
    public String IMG_FEATURED_BRANDING_FOLDER = "";
    public String category_image_path = "uploads/branding_image/category/";
    public String collection_image_path = "uploads/collection/";
    public String mobile_key = "";
    public String email_key = "";
    public boolean login_via_otp = false;
    public String loginFlag = "0";
    public String login_otp = "";
    public String company_name = "";
    public String userId = "";
    public String userType = "";
    public String location_id = "";
    public String userPassword = "";
    public String userCity = "";
    public String userEmail = "";
    public String userCountryCode = "";
    public String userMobile = "";
    public String userRole = "";
    public String randomId = "";
    public String session_id = "";
    public String session_name = "";
    /**
     * These switches are strings, not booleans. Some use "0"/"1" and others use "Yes"/"No"
     * (is_verified_user, direct_retailer), so a reader must compare with the literal pair that its
     * own field uses.
     */
    public String show_past_order = "0";
    public String show_wastage = "0";
    public String show_total_amt = "1";
    public String is_cat_allocated = "1";
    public String minimum_order_wt = "";
    public String vc_presentor = "0";
    public String referralCode = "";
    public String is_verified_user = "No";
    public String user_slab_id = "";
    public String user_invite_retailer = "No";
    public String dia_mark_up_per = "";
    public String labour_mark_up_per = "";
    public String mrp_mark_up_per = "";
    public String display_type = "";
    public String show_distributor_banner = "No";
    public String distributor_name = "";
    public String show_other_charges_details = "0";
    public String direct_retailer = "No";
    public String show_watermark = "";
    public String watermark_style = "";
    public String defaultSort = "0";
    public String userIsExpired = "";
    /**
     * The account a registration signed in with (authuser) and its user id.
     */
    public String loggedUser = "";
    public String loggedUserId = "";
    /**
     * When the user last did something that reached the server (System.currentTimeMillis()).
     */
    public long lastUserActivityTime;
    public boolean show_lead = false;
    public boolean login_dialog_status = true;
    public int clickedCartItemPos;
    /**
     * ArrayList keeps duplicates and order, so adding the same id twice stores it twice. contains
     * scans the whole list.
     */
    public ArrayList<String> in_cart_id_list_design = new ArrayList<>();
    public ArrayList<String> in_cart_id_list_inventory = new ArrayList<>();
    public ArrayList<String> in_wishList_id_list_design = new ArrayList<>();
    public ArrayList<String> in_wishList_id_list_inventory = new ArrayList<>();
    public int sangam_selected_tab = 0;
    public int pm_selected_tab = 0;
    public ArrayList<StaticPages> staticPagesList = new ArrayList<>();
    public ArrayList<UspPointsHelper> uspList = new ArrayList<>();
    public int shortlistCount;
    public boolean isAddToCartAction;
    public boolean reload_category_new_product = false;
    public boolean should_close_subCat_fragment = false;
    public String matrixSelectMode = "";
    /**
     * Boxed Boolean, like retailer_added and the kam...AddedOrUpdated fields. If one is ever set
     * to null, using it in a condition throws NullPointerException on unboxing.
     */
    public Boolean default_pref_updated = false;
    public boolean moreProductDialogOpened = false;
    public boolean reload_matrix_new_product = false;
    public ArrayList<ImageUpdate> updatedImageProductList = new ArrayList<>();
    /**
     * Maps a key to a list of values. get on a key never put returns null, not an empty list.
     */
    public HashMap<String, ArrayList<String>> filterHashMap = new HashMap<>();
    public boolean reload_fsv_new_product = false;
    public boolean cartDev = false;
    public boolean hasCallUsActionAfterOrderPlace = false;
    public boolean hasOrderFeedback = true;
    public boolean hasOrderRateApp = false;
    public boolean has_signature_upload_feature = false;
    public boolean isOrderPlaced = false;
    public boolean isAddToShortListAction;
    public String totalWt = "";
    public boolean RELOAD_ALL_ORDER_LIST = false;
    public Boolean retailer_added = false;
    public ArrayList<RetailerHelper> Retailer = new ArrayList<>();
    public ArrayList<DistributorHelper> Distributor = new ArrayList<>();
    public boolean reload_bulk_order_item_list = false;
    public boolean reload_past_bulk_order_list = false;
    public boolean reload_invite_list = false;
    public boolean is_pos_sunmi = false;
    public boolean show_estimate_slip = false;
    public String multiSelectProductMyCatalogue = "";
    public boolean isAllowMyCatalogue = false;
    public boolean RELOAD_MY_CATALOGUE_LISTING = false;
    public boolean CATALOGUE_UPDATED_MATRIX = false;
    public boolean MY_CATALOGUE_ALREADY_EXIST = false;
    public boolean MY_CATALOGUE_MATRIX_EDIT_MODE_ENABLED = false;
    public String MY_CATALOGUE_MANAGE_PRODUCT_MODE = "";
    public ArrayList<String> myCatalogueSelectedProductIds = new ArrayList<>();
    public ArrayList<String> myCatalogueSelectedUserIds = new ArrayList<>();
    public ArrayList<AdvanceFilterParams> advanceFilterParamList = new ArrayList<>();
    public int selectedParamIndex = 0;
    /**
     * Starts at -1, which is outside any list's index range, as does Matrix_position. It must be
     * checked before being used to index a list.
     */
    public int selectedCatIndex = -1;
    /**
     * A fixed starting value that is not computed from countries, which starts empty. It stays 101
     * whatever the list later holds, until something assigns it.
     */
    public int indiaIndexInCountryList = 101;

    public boolean IS_LOGIN_OPENED_FOR_MYC = false;
    public boolean IS_LOGIN_OPENED_FOR_FEATURED = false;
    public boolean IS_PUSH_PLAYER_ID_UPDATED = false;
    public boolean IS_PUSH_ENABLE_DIALOG_OPENED = false;
    public ArrayList<String> pnUuidList = new ArrayList<>();
    public boolean IS_LOGIN_OPENED_FOR_KAM_STATUS = false;
    public String kam_filter_from_date = "";
    public String kam_filter_to_date = "";
    public String kam_filter_order_no = "";
    public String kam_filter_ref_no = "";
    public Boolean kamClientAddedOrUpdated = false;
    public Boolean kamVendorAddedOrUpdated = false;
    public boolean reload_kam_order_list = false;
    public boolean kamDueDateClick;
    public boolean isKamOrderFilter;


    public ArrayList<String> kamSelectedClientsIds = new ArrayList<>();
    public ArrayList<String> kamSelectedVendorsIds = new ArrayList<>();
    public ArrayList<String> kamSelectedCategoryIds = new ArrayList<>();

    public ArrayList<ClientCompanyHelper> ClientCompany = new ArrayList<>();
    public ArrayList<CompanyPersonHelper> CompanyPersonName = new ArrayList<>();
    public ArrayList<NecklaceBuilderHelper> NecklaceBuilderTopList = new ArrayList<>();
    public ArrayList<NecklaceBuilderHelper> NecklaceBuilderBottomList = new ArrayList<>();
    public ArrayList<String> selected_vendors_list = new ArrayList<>();

    //quick search===========
    public String quickSearchSelectedCategories = "";
    public String quickSearchDesigNo = "";
    public String quickSearchDesigNoState = "";
    public String quickSearchPriceCode = "";
    public String quickSearchWeightMin = "";
    public String quickSearchWeightMax = "";
    public ArrayList<String> quickSearchSelectedPieces = new ArrayList<>();
    public ArrayList<String> quickSearchSelectedPiecesValues = new ArrayList<>();
    public ArrayList<String> quickSearchSelectedWidth = new ArrayList<>();
    public ArrayList<String> quickSearchSelectedKeywords = new ArrayList<>();


    /**
     * A second set of fields that matches the quickSearch group above one for one, with the same
     * defaults. The two searches keep separate values, so clearing one group leaves the other
     * unchanged.
     */
    public String catSearchSelectedCategories = "";
    public String catSearchDesigNo = "";
    public String catSearchDesigNoState = "";
    public String catSearchPriceCode = "";
    public String catSearchWeightMin = "";
    public String catSearchWeightMax = "";
    public ArrayList<String> catSearchSelectedPieces = new ArrayList<>();
    public ArrayList<String> catSearchSelectedPiecesValues = new ArrayList<>();
    public ArrayList<String> catSearchSelectedWidth = new ArrayList<>();
    public ArrayList<String> catSearchSelectedKeywords = new ArrayList<>();
    public int Matrix_position = -1;
    public ArrayList<String> urlList = new ArrayList<>();

    /**
     * Sets only the field initializers, so each new object starts from the defaults declared
     * above.
     */
    public SingletonClass() {
    }

    /**
     * Idempotent: once instance exists, later calls do nothing, so values already in its fields
     * survive. After setInstance(null), the next call builds a new object with every default back
     * in place and show_material set to "1".
     */
    public static void initinstance() {
        if (instance == null) {
            instance = new SingletonClass();
            instance.show_material = "1";
        }
    }

    /**
     * Returns the current shared object with no lazy creation. Before initinstance, or after
     * setInstance(null), it returns null, so callers that dereference it need initinstance to have
     * run first.
     */
    public static SingletonClass getinstance() {
        return instance;
    }

    /**
     * Replaces the shared object outright, and no field is copied from the old one. References
     * already taken from getinstance keep pointing at the old object, so their later writes are
     * not seen through getinstance.
     */
    public static void setInstance(SingletonClass s) {
        instance = s;
    }

    /**
     * Uses wall-clock milliseconds, so an elapsed time is System.currentTimeMillis() minus
     * lastUserActivityTime. For example, 1,000,300,000 − 1,000,000,000 = 300,000 ms, which is five
     * minutes. Changing the device clock shifts this difference.
     */
    public void markUserActivity() {
        lastUserActivityTime = System.currentTimeMillis();
    }

}
