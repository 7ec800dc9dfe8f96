/*
 * Builds the home screen: toolbar, side drawer, one of three home fragments and the live rates,
 * which update only between onResume and onPause. The drawer's category tab lists catMainList,
 * which fetchCat fills from the Category endpoint, and its collection tab lists what
 * fetchCollection loads. Tapping a row either pushes a SubCatFragment into mainListFrame on the
 * back stack or starts ProductViewActivity. Parsed categories are also stored on SingletonClass,
 * where the home fragments read them, and reloadHomeCategories tells the current home fragment to
 * rebuild. Live-rate updates are converted here and pushed to MixedHomeFragment's static
 * listeners.
 */
package com.evravan.jewelflowpro.feature_home;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.BuildConfig;
import com.evravan.jewelflowpro.Constants;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.interfaces.OnCollectionCategoryFetchedListener;
import com.evravan.jewelflowpro.common.interfaces.OnCollectionLoadedListener;
import com.evravan.jewelflowpro.common.interfaces.OnDrawerCategoryItemClickListener;
import com.evravan.jewelflowpro.common.interfaces.OnSubCatFetchedListener;
import com.evravan.jewelflowpro.common.models.Category;
import com.evravan.jewelflowpro.common.models.DrawerItem;
import com.evravan.jewelflowpro.common.models.FollowUsHelper;
import com.evravan.jewelflowpro.common.models.GoldRateHelper;
import com.evravan.jewelflowpro.common.models.GoldRateHelper2;
import com.evravan.jewelflowpro.feature_account.MyAccountActivityNew;
import com.evravan.jewelflowpro.feature_catalogue.MyCatalogueActivity;
import com.evravan.jewelflowpro.feature_category.fragment.SubCatFragment;
import com.evravan.jewelflowpro.feature_enquiries.AllEnquiries;
import com.evravan.jewelflowpro.feature_home.adapter.DrawerCategoryAdapter;
import com.evravan.jewelflowpro.feature_home.fragment.MixedHomeFragment;
import com.evravan.jewelflowpro.feature_home.fragment.PravinMotiwalaHomeFragment;
import com.evravan.jewelflowpro.feature_home.fragment.RankaHomeFragment;
import com.evravan.jewelflowpro.feature_invite.InviteActivity;
import com.evravan.jewelflowpro.feature_kam.KamDashboardActivity;
import com.evravan.jewelflowpro.feature_matrix.ProductViewActivity;
import com.evravan.jewelflowpro.utils.CategoryUtil;
import com.evravan.jewelflowpro.feature_video_calling.ScheduleVideoCall;
import com.evravan.jewelflowpro.utils.DateUtil;
import com.evravan.jewelflowpro.utils.PrefManager;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.ViewUtil;
import com.evravan.jewelflowpro.utils.jflib.JfAlerts;
import com.evravan.jewelflowpro.utils.jflib.JfBottomBar;
import com.evravan.jewelflowpro.utils.jflib.JfColors;
import com.evravan.jewelflowpro.utils.jflib.JfLiveRates;
import com.evravan.jewelflowpro.utils.jflib.JfServer;
import com.evravan.jewelflowpro.utils.jflib.JfToast;
import com.evravan.jewelflowpro.utils.jflib.JfToolbar;
import com.evravan.jewelflowpro.utils.net.NetworkCommunication;
import com.onesignal.OneSignal;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The home: the home screen the build picks, under the toolbar and above the bottom bar, and the
 * side drawer that browses the category tree and the collections and opens the account's other
 * screens (video call, invitations, catalogues, custom orders, enquiries). It loads the categories the
 * home screens show and keeps the live rates they show running while it is in front.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * The drawer's top-level categories, kept across home screens; login and a session change
     * clear it so that the next home loads the user's own tree.
     */
    public static ArrayList<Category> catMainList = new ArrayList<>();

    /**
     * Created in onCreate; onResume and onPause use it, so it must exist before either runs.
     */
    public JfLiveRates liveRates;
    /**
     * Replaced, not edited, on every rate update; empty until the first update arrives.
     */
    public ArrayList<GoldRateHelper> liveRateList = new ArrayList<>();

    private DrawerLayout drawer;
    Button tab_category, tab_collection;
    /**
     * Read once in initSideBar; both tab listeners restyle the tabs with them.
     */
    int segmentControlFg, segmentControlBg, segmentControlInactiveFg;
    TextView tv_category_heading, tv_sidebar_loading_label;
    RecyclerView rv_cat_list, rv_col_list;
    LinearLayout ll_sidebar_loader;
    private LinearLayout ll_social_menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the layout is inflated after whatever this changes.
        ViewUtil.init().adjustFontScale(this);
        setContentView(R.layout.activity_main);

        drawer = findViewById(R.id.drawer_layout);
        new JfToolbar().setUp(this, drawer, getString(R.string.app_name));

        liveRates = new JfLiveRates(this, "home");
        liveRates.setOnChangeListener(new JfLiveRates.OnChangeListener() {
            @Override
            public void onDataChanged(ArrayList<GoldRateHelper2> gList, int changedIndex, String shortCode) {
                onLiveRatesChanged(gList, changedIndex, shortCode);
            }
        });

        // Must come before showCategories and the tab click below, which use the lists and tabs it
        // looks up.
        initSideBar();

        // The home screens build their category blocks from these lists, so they must exist
        // before the first reply; an emptied drawer list (a new login) means they are stale.
        if (catMainList.isEmpty() || SingletonClass.getinstance().designMasterCategoryList == null) {
            SingletonClass.getinstance().designMasterCategoryList = new ArrayList<>();
        }
        if (catMainList.isEmpty() || SingletonClass.getinstance().inventoryMasterCategoryList == null) {
            SingletonClass.getinstance().inventoryMasterCategoryList = new ArrayList<>();
        }
        // Shows what catMainList already holds, since the static list outlives this activity,
        // before any new fetch returns.
        showCategories();
        // Selects the category tab; that loads the categories when none are held.
        tab_category.performClick();

        // After recreation the fragment manager restores the home fragment, so none is added.
        if (savedInstanceState == null) {
            Fragment home;
            // The mixed-style constant wins; otherwise the application id picks one of the two
            // other fragments.
            if (Constants.HAS_MIXED_HOMESCREEN_STYLE) {
                home = new MixedHomeFragment();
            } else if (BuildConfig.APPLICATION_ID.equalsIgnoreCase("com.evravan.jewelflowpro.ranka")) {
                home = new RankaHomeFragment();
            } else {
                home = new PravinMotiwalaHomeFragment();
            }
            // The commit is asynchronous, so a category reply may arrive before this fragment has
            // a view.
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, home).commit();
        }
    }

    private void initSideBar() {
        findViewById(R.id.ll_sidebar).setBackgroundColor(JfColors.get("menu_bg_color"));
        segmentControlFg = JfColors.get("menu_segment_active_fg");
        segmentControlBg = JfColors.get("menu_segment_active_bg");
        segmentControlInactiveFg = JfColors.get("menu_segment_inactive_fg");
        // The whole segment gets the inactive colour; the active tab draws its own rounded
        // background over it.
        findViewById(R.id.ll_segment).setBackground(make_tab_background(JfColors.get("menu_segment_inactive_bg")));

        tab_category = findViewById(R.id.tab_category);
        tab_collection = findViewById(R.id.tab_collection);
        // The listeners are static nested classes that reach the activity's views through the
        // reference they hold.
        tab_category.setOnClickListener(new CategoryTabClickListener(this));
        tab_collection.setOnClickListener(new CollectionTabClickListener(this));

        tv_category_heading = findViewById(R.id.tv_category_heading);
        tv_category_heading.setTextColor(JfColors.get("highlight_color"));
        ll_sidebar_loader = findViewById(R.id.ll_sidebar_loader);
        tv_sidebar_loading_label = findViewById(R.id.tv_sidebar_loading_label);
        tv_sidebar_loading_label.setTextColor(JfColors.get("menu_text_color"));
        rv_cat_list = findViewById(R.id.rv_cat_list);
        rv_cat_list.setLayoutManager(new LinearLayoutManager(this));
        rv_col_list = findViewById(R.id.rv_col_list);
        rv_col_list.setLayoutManager(new LinearLayoutManager(this));
        ll_social_menu = findViewById(R.id.ll_social_menu);

        TextView tvMyAccount = findViewById(R.id.tv_menu_my_account);
        tvMyAccount.setTextColor(JfColors.get("menu_text_color"));
        tvMyAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(GravityCompat.START);
                startActivity(new Intent(MainActivity.this, MyAccountActivityNew.class));
            }
        });

        drawerRow(R.id.tv_menu_video_call, ScheduleVideoCall.class);
        drawerRow(R.id.tv_menu_invitations, InviteActivity.class);
        drawerRow(R.id.tv_menu_my_catalogues, MyCatalogueActivity.class);
        drawerRow(R.id.tv_menu_custom_orders, KamDashboardActivity.class);
        drawerRow(R.id.tv_menu_enquiries, AllEnquiries.class);
        // The custom-order dashboard is offered as My Account offers its custom orders: module on,
        // logged in, and with user-wise gating the user's kam_basedon_user "Yes".
        boolean kamModule = SingletonClass.getinstance().settings.get("online_show_kam_module").equalsIgnoreCase("yes")
                && SingletonClass.getinstance().loginFlag.equalsIgnoreCase("1")
                && (!SingletonClass.getinstance().settings.get("show_kam_module_userwise").equalsIgnoreCase("yes")
                || PrefManager.getLoginData(this, "kam_basedon_user").equalsIgnoreCase("Yes"));
        // Example: module "yes", loginFlag "1", user-wise gating "yes" and kam_basedon_user "No"
        // hides the row; with user-wise gating off the same user sees it.
        findViewById(R.id.tv_menu_custom_orders).setVisibility(kamModule ? View.VISIBLE : View.GONE);
    }

    /**
     * A drawer row that closes the drawer and starts its screen.
     */
    private void drawerRow(int id, final Class<?> screen) {
        TextView row = findViewById(id);
        row.setTextColor(JfColors.get("menu_text_color"));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(GravityCompat.START);
                startActivity(new Intent(MainActivity.this, screen));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every return so the cart badge and total show what other screens changed.
        new JfBottomBar(this).setupBottomBar("home", JfColors.get("tab_bar_bg_color"), JfColors.get("tab_bar_foreground_color"), true);
        // Started only when one of three home-screen rate settings is "Yes".
        if (showsLiveRates()) {
            liveRates.startLiveRateUpdate();
        }
    }

    @Override
    protected void onPause() {
        // Stopped on every pause, whether or not onResume started it.
        liveRates.stopLiveRateUpDate();
        super.onPause();
    }

    /**
     * Back first leaves a sub-category page (of the drawer or of the home), then closes the
     * drawer, and on the home itself asks before leaving the app.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        // While a drawer sub-category page is in mainListFrame, Back pops that page instead of
        // closing the drawer.
        if (drawer.isDrawerOpen(GravityCompat.START) && fm.findFragmentById(R.id.mainListFrame) == null) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (fm.getBackStackEntryCount() > 0) {
            // The default handling pops the top back stack entry, such as "subcat1".
            super.onBackPressed();
        } else {
            JfAlerts.with(this)
                    .setTitle(true, getString(R.string.Alert))
                    .setMessage(true, getString(R.string.home_exit_msg))
                    .setPrimaryButton(true, getString(R.string.YES))
                    .setSecondaryButton(true, getString(R.string.NO))
                    .setAlertType(JfAlerts.NOTICE)
                    .setOnButtonClickListener(new ExitAlertButtonListener(this))
                    .show();
        }
    }

    /**
     * Calls the inherited handling directly, skipping the exit question; with an empty back stack
     * the activity finishes.
     */
    private void leaveApp() {
        super.onBackPressed();
    }

    Drawable make_tab_background(int color) {
        GradientDrawable gD = new GradientDrawable();
        gD.setColor(color);
        // The radius is in pixels, as GradientDrawable takes it.
        gD.setCornerRadius(15);
        return gD;
    }

    /**
     * Called by the home screen once its content is in place: opens the drawer when the screen
     * that sent the user home asked for it (open_drawer, e.g. "browse products" from an empty
     * cart).
     */
    public void onActivityLoaded() {
        // "true".equals also copes with a missing extra.
        if ("true".equals(getIntent().getStringExtra("open_drawer"))) {
            // Removed so a later call with the same intent does not open the drawer again.
            getIntent().removeExtra("open_drawer");
            drawer.openDrawer(GravityCompat.START);
        }
    }

    public void fetchCat(String userId, String whichMaster, int level, boolean refreshHome, String parentId) {
        // No parent name and no listener: only the shared lists and the home refresh are affected.
        fetchCat(userId, whichMaster, level, refreshHome, parentId, null, null);
    }

    /**
     * Loads the categories under parentId ("0": the whole tree). Level 1 replaces the app's
     * category lists and the drawer's; refreshHome rebuilds the home screen's category blocks.
     * The listener gets a node named parentName holding the loaded categories, or null when the
     * load failed.
     */
    public void fetchCat(String userId, final String whichMaster, final int level, final boolean refreshHome, final String parentId, final String parentName, final OnSubCatFetchedListener listener) {
        NetworkCommunication net = new NetworkCommunication(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("company_code", Constants.getCompanyCode());
        params.put("user_id", userId);
        params.put("which_master", whichMaster);
        params.put("cat_id", parentId);
        JfServer.request(this, net.Server + net.Folder + "Category", params, false, "MainActivity", "Category", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {
            }

            @Override
            public void onSuccess(String response) {
                ArrayList<Category> list;
                try {
                    // Categories are tagged with mode "", collections with "collection".
                    list = parseCategories(response, "");
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse error takes the same path as a network error.
                    onCatFailed(refreshHome, listener);
                    return;
                }
                // Only level 1 replaces shared lists; whichMaster decides which SingletonClass
                // list, and any value other than design_master goes to the inventory list.
                if (level == 1) {
                    if (whichMaster.equalsIgnoreCase("design_master")) {
                        SingletonClass.getinstance().designMasterCategoryList = list;
                    } else {
                        SingletonClass.getinstance().inventoryMasterCategoryList = list;
                    }
                    // A separate list for the drawer, holding the same Category objects.
                    catMainList = new ArrayList<>(list);
                    showCategories();
                }
                if (refreshHome) {
                    reloadHomeCategories(true);
                }
                if (listener != null) {
                    // A fresh node wraps the result; from the category tab parentName is null.
                    Category parent = new Category();
                    parent.id = parentId;
                    parent.cat_name = parentName;
                    parent.subcategories = list;
                    listener.onSubCatFetched(parent);
                }
            }

            @Override
            public void onError(VolleyError error) {
                // The listener gets null and, with refreshHome, the mixed home is told of the
                // failure.
                onCatFailed(refreshHome, listener);
            }
        });
    }

    private void onCatFailed(boolean refreshHome, OnSubCatFetchedListener listener) {
        if (refreshHome) {
            // Only the mixed home reacts to false; see reloadHomeCategories.
            reloadHomeCategories(false);
        }
        if (listener != null) {
            // Null tells the listener the load failed.
            listener.onSubCatFetched(null);
        }
    }

    /**
     * Loads the collections of whichMaster into the shared collection list; from "sideBar" they
     * also fill the drawer's collection list.
     */
    public void fetchCollection(String whichMaster, final String from, final OnCollectionLoadedListener listener) {
        NetworkCommunication net = new NetworkCommunication(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("company_code", Constants.getCompanyCode());
        params.put("user_id", SingletonClass.getinstance().userId);
        params.put("which_master", whichMaster);
        JfServer.request(this, net.Server + net.Folder + "Collection", params, from, "Collection", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {
            }

            @Override
            public void onSuccess(String response) {
                try {
                    // Always stored in designMasterCollectionList, whatever whichMaster was asked
                    // for.
                    SingletonClass.getinstance().designMasterCollectionList = parseCategories(response, "collection");
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse error the drawer list is left as it was and the listener is not
                    // called.
                    return;
                }
                if (from.equalsIgnoreCase("sideBar")) {
                    // Captured from this reply, so a click indexes the same list the adapter was
                    // built from.
                    final ArrayList<Category> collections = SingletonClass.getinstance().designMasterCollectionList;
                    rv_col_list.setAdapter(new DrawerCategoryAdapter(R.layout.custom_main_drawer_item, drawerItems(collections), "sideBar", true, new OnDrawerCategoryItemClickListener() {
                        @Override
                        public void onDrawerCategoryItemClicked(int position) {
                            Category collection = collections.get(position);
                            fetchCatOfCollection(collection, collection.id, collection.cat_name, "sideBar", new OnCollectionCategoryFetchedListener() {
                                @Override
                                public void onCollectionCategoryFetched(ArrayList<Category> list, String name) {
                                    openSubCat(list, name, "collection");
                                }
                            });
                        }
                    }));
                }
                if (listener != null) {
                    listener.onCollectionLoaded();
                }
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    /**
     * Loads the categories that hold the collection's products and hands them on; a collection
     * without categories opens its products at once.
     */
    public void fetchCatOfCollection(final Category collection, String collectionId, final String name, String from, final OnCollectionCategoryFetchedListener listener) {
        NetworkCommunication net = new NetworkCommunication(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("company_code", Constants.getCompanyCode());
        params.put("user_id", SingletonClass.getinstance().userId);
        // The master comes from SingletonClass, not from the caller.
        params.put("which_master", SingletonClass.getinstance().whichMaster);
        params.put("collection_id", collectionId);
        JfServer.request(this, net.Server + net.Folder + "Collection/categories", params, from, "Collection/categories", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {
            }

            @Override
            public void onSuccess(String response) {
                try {
                    ArrayList<Category> list = parseCategories(response, "");
                    if (list.isEmpty()) {
                        // Example: a collection with no categories starts ProductViewActivity with
                        // cat_id "0" and collection_id set to the collection's id.
                        openProducts(collection, true);
                    } else {
                        // Called only for a non-empty list, so the listener must not be null when
                        // categories exist.
                        listener.onCollectionCategoryFetched(list, name);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse error and a network error both end in the same toast.
                    onCollectionCategoryFailed();
                }
            }

            @Override
            public void onError(VolleyError error) {
                onCollectionCategoryFailed();
            }
        });
    }

    private void onCollectionCategoryFailed() {
        JfToast.makeText(this, getString(R.string.someting_went_wrong), 1);
    }

    private static ArrayList<Category> parseCategories(String response, String mode) throws JSONException {
        // The reply must be a top-level JSON array; anything else throws JSONException, which
        // every caller handles.
        JSONArray array = new JSONArray(response);
        ArrayList<Category> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            Category category = CategoryUtil.generateCatRootNode(array.getJSONObject(i));
            // Every parsed node gets the same mode tag.
            category.mode = mode;
            list.add(category);
        }
        return list;
    }

    private void reloadHomeCategories(boolean loaded) {
        Fragment home = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // With no home fragment, or one whose view is not created yet, the reply changes only the
        // stored lists.
        if (home == null || home.getView() == null) {
            return;
        }
        // Only the mixed home hears about failures; the other default fragment reloads on success
        // only when inventoryMasterCategoryList has an entry at index pm_selected_tab, and any
        // other home fragment is not notified.
        if (home instanceof MixedHomeFragment) {
            if (loaded) {
                ((MixedHomeFragment) home).reloadCategory();
            } else {
                ((MixedHomeFragment) home).reloadCategoryError();
            }
        } else if (loaded && home instanceof PravinMotiwalaHomeFragment
                && SingletonClass.getinstance().inventoryMasterCategoryList.size() > SingletonClass.getinstance().pm_selected_tab) {
            ((PravinMotiwalaHomeFragment) home).reloadCategory();
        }
    }

    private void showCategories() {
        // A new adapter on each call, built from catMainList as it is now.
        rv_cat_list.setAdapter(new DrawerCategoryAdapter(R.layout.custom_main_drawer_item, drawerItems(catMainList), "sideBar", true, new OnDrawerCategoryItemClickListener() {
            @Override
            public void onDrawerCategoryItemClicked(int position) {
                Category category = catMainList.get(position);
                // As on the drawer's sub-category pages: use_show_subCat_in_menu "No" drills into
                // any category that has sub-categories.
                boolean drillDown = category.subcategories != null && !category.subcategories.isEmpty()
                        && ("YES".equalsIgnoreCase(category.show_subcat) || SingletonClass.getinstance().settings.get("use_show_subCat_in_menu").equalsIgnoreCase("No"));
                // Example: a category with sub-categories and show_subcat "No" opens its products
                // when use_show_subCat_in_menu is "Yes", and its sub-category page when that
                // setting is "No".
                if (drillDown) {
                    openSubCat(category.subcategories, category.cat_name, "category");
                } else {
                    openProducts(category, false);
                }
            }
        }));
    }

    /**
     * Drawer rows named as the sub-category pages name them (with the short code unless
     * show_short_code_in_category is "no"); the flag marks a category without sub-categories.
     */
    private static ArrayList<DrawerItem> drawerItems(ArrayList<Category> categories) {
        ArrayList<DrawerItem> items = new ArrayList<>();
        // Short codes are shown unless the setting is "no" in any case.
        boolean showShortCode = !SingletonClass.getinstance().settings.get("show_short_code_in_category").equalsIgnoreCase("no");
        for (Category category : categories) {
            String name = category.cat_name;
            // Example: "Rings" with short code "rg" becomes "Rings (RG)"; with short code "All" or
            // "" it stays "Rings".
            if (showShortCode && !category.short_code.isEmpty() && !category.short_code.equalsIgnoreCase("ALL")) {
                name = name + " (" + category.short_code.toUpperCase() + ")";
            }
            // The flag is true when subcategories is null or empty.
            items.add(new DrawerItem(name, category.count, category.subcategories == null || category.subcategories.isEmpty()));
        }
        return items;
    }

    private void openSubCat(ArrayList<Category> subcategories, String name, String catMode) {
        SubCatFragment subCatFragment = new SubCatFragment();
        Bundle args = new Bundle();
        // A copy: the page drops its "All" entry from the list it is given.
        args.putParcelableArrayList("subcat", new ArrayList<>(subcategories));
        args.putString("selectedCatName", name);
        // Drawer pages always use mode "sideBar"; catMode is "category" or "collection".
        args.putString("mode", "sideBar");
        args.putString("catMode", catMode);
        subCatFragment.setArguments(args);
        // Enter, exit, pop-enter and pop-exit animations; the "subcat1" entry lets Back return to
        // the drawer's top list.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                .replace(R.id.mainListFrame, subCatFragment)
                .addToBackStack("subcat1")
                .commit();
    }

    private void openProducts(Category category, boolean isCollection) {
        Intent list = new Intent(this, ProductViewActivity.class);
        // Collections are opened with cat_id "0" and their own id in collection_id.
        list.putExtra("cat_id", isCollection ? "0" : category.id);
        if (isCollection) {
            list.putExtra("collection_id", category.id);
        }
        list.putExtra("mode", "filter");
        list.putExtra("cat_name", category.cat_name);
        list.putExtra("matrix_count", category.count);
        list.putExtra("cat_branding_image", category.cat_story_img);
        list.putExtra("image_type", category.image_type);
        list.putExtra("sort", category.default_sort);
        // The master comes from SingletonClass, not from the category.
        list.putExtra("which_master", SingletonClass.getinstance().whichMaster);
        startActivity(list);
    }

    /**
     * The home screen's social links, repeated at the foot of the drawer.
     */
    public void setSocialLinkInMenu(ArrayList<FollowUsHelper> followUsList) {
        // Cleared first, so repeated calls do not duplicate the links.
        ll_social_menu.removeAllViews();
        for (final FollowUsHelper followUs : followUsList) {
            View item = getLayoutInflater().inflate(R.layout.follow_us_item_small_flat, ll_social_menu, false);
            ((ImageView) item.findViewById(R.id.iv_icon)).setImageResource(followUs.getImage());
            TextView tvName = item.findViewById(R.id.tv_name);
            tvName.setText(followUs.getName());
            tvName.setTextColor(JfColors.get("menu_text_color"));
            item.findViewById(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // As on the home screen, WhatsApp lists the numbers (the bottom bar's WhatsApp
                    // tab) instead of opening a link.
                    if (followUs.getName().equalsIgnoreCase("WhatsApp")) {
                        findViewById(R.id.mr_whats_app).performClick();
                        return;
                    }
                    try {
                        // Any exception, such as ActivityNotFoundException when no app handles the
                        // link, is only logged.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(followUs.getLink())));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            ll_social_menu.addView(item);
        }
        // The block is hidden when there are no links.
        ll_social_menu.setVisibility(followUsList.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void reloadLiveRateOnce() {
        liveRates.reloadOnceWs();
    }

    private boolean showsLiveRates() {
        // Any one of the three settings set to "Yes", in any case, is enough.
        return SingletonClass.getinstance().settings.get("show_gold_rate_homescreen_bar").equalsIgnoreCase("Yes")
                || SingletonClass.getinstance().settings.get("show_gold_rate_homescreen_section").equalsIgnoreCase("Yes")
                || SingletonClass.getinstance().settings.get("show_gold_rate_homescreen_collectionview").equalsIgnoreCase("Yes");
    }

    /**
     * Passes new live rates to the home screen's rate views: the rate list as it came, and the
     * rates without section rows as liveRateList, timed "dd/MM/yyyy HH:mm:ss" for the rate strip.
     */
    private void onLiveRatesChanged(ArrayList<GoldRateHelper2> rates, int changedIndex, String shortCode) {
        // Section rows are skipped; only rate rows are converted.
        ArrayList<GoldRateHelper> list = new ArrayList<>();
        for (GoldRateHelper2 rate : rates) {
            if (rate.isSection()) {
                continue;
            }
            GoldRateHelper helper = new GoldRateHelper();
            helper.setDisplay_name(rate.getDisplay_name());
            helper.setShort_code(rate.getShort_code());
            helper.setDesc(rate.getDesc());
            helper.setAsk_rate(rate.getAsk_rate());
            helper.setBid_rate(rate.getBid_rate());
            helper.setHigh_rate(rate.getHigh_rate());
            helper.setLow_rate(rate.getLow_rate());
            helper.setTime_stamp(rate.getTime_stamp());
            // Converts the timestamp from 12-hour month-first order with AM/PM to 24-hour
            // day-first order.
            helper.setTime(DateUtil.getFormattedDate("MM/dd/yyyy hh:mm:ss a", "dd/MM/yyyy HH:mm:ss", rate.getTime_stamp()));
            list.add(helper);
        }
        // Assigned before the empty check, so an update without rate rows empties liveRateList.
        liveRateList = list;
        // With no rate rows neither listener is called.
        if (list.isEmpty()) {
            return;
        }
        if (MixedHomeFragment.rateListListener2 != null) {
            // This listener gets the unfiltered list, so changedIndex refers to positions that
            // include section rows.
            MixedHomeFragment.rateListListener2.onDataChanged(rates, changedIndex, shortCode);
        }
        if (MixedHomeFragment.rateListListener != null) {
            // This listener gets the filtered list with the converted times.
            MixedHomeFragment.rateListListener.onLiveRateListUpdate(list);
        }
    }

    static class CategoryTabClickListener implements View.OnClickListener {
        final MainActivity activity;

        CategoryTabClickListener(MainActivity mainActivity) {
            this.activity = mainActivity;
        }

        /**
         * Switches the sidebar to the category tab. Tab styling and list visibility change first, and
         * a fetch follows only when needed.
         */
        public void onClick(View view) {
            this.activity.tab_category.setTextColor( this.activity.segmentControlFg);
            this.activity.tab_category.setBackground( this.activity.make_tab_background( this.activity.segmentControlBg));
            this.activity.tab_collection.setBackground(null);
            this.activity.tab_collection.setTextColor( this.activity.segmentControlInactiveFg);
            // The background is cleared and then set to a transparent colour, so no rounded active
            // shape remains.
            this.activity.tab_collection.setBackgroundColor(Color.TRANSPARENT);
            this.activity.tv_category_heading.setText( this.activity.getString(R.string.brower_by));
            // Only one of the two lists is shown at a time.
            this.activity.rv_cat_list.setVisibility(View.VISIBLE);
            this.activity.rv_col_list.setVisibility(View.GONE);
            // Fetches only when the shared category list is null or empty. Otherwise the existing list
            // is kept and no request is made.
            if ( SingletonClass.getinstance().designMasterCategoryList == null ||  SingletonClass.getinstance().designMasterCategoryList.size() == 0) {
                // CategoryFetchedListener hides this loader again when the fetch returns.
                this.activity.ll_sidebar_loader.setVisibility(View.VISIBLE);
                this.activity.tv_sidebar_loading_label.setText( this.activity.getString(R.string.loading_catagory));
                // A level-1 fetch of the whole tree ("0") that also rebuilds the home categories.
                this.activity.fetchCat( SingletonClass.getinstance().userId,  SingletonClass.getinstance().whichMaster, 1, true, "0", null, new CategoryFetchedListener(this));
            }
        }
    }

    static class CategoryFetchedListener implements OnSubCatFetchedListener {
        /**
         * Kept to reach the activity through the tab listener.
         */
        final CategoryTabClickListener tabListener;

        CategoryFetchedListener(CategoryTabClickListener tabListener) {
            this.tabListener = tabListener;
        }

        @Override // com.evravan.jewelflowpro.common.interfaces.OnSubCatFetchedListener
        public void onSubCatFetched(Category category) {
            // Hides the sidebar loader whenever fetchCat reports back, even with a null category, so
            // the loader never stays up after a failed fetch.
            this.tabListener.activity.ll_sidebar_loader.setVisibility(View.GONE);
        }
    }

    static class CollectionTabClickListener implements View.OnClickListener {
        final MainActivity activity;

        CollectionTabClickListener(MainActivity mainActivity) {
            this.activity = mainActivity;
        }

        /**
         * Switches the sidebar to the collection tab. Unlike the category tab, this runs
         * fetchCollection on every click, with no cached-list check and no completion listener.
         */
        public void onClick(View view) {
            this.activity.tab_collection.setTextColor( this.activity.segmentControlFg);
            this.activity.tab_collection.setBackground( this.activity.make_tab_background( this.activity.segmentControlBg));
            this.activity.tab_category.setBackground(null);
            this.activity.tab_category.setTextColor( this.activity.segmentControlInactiveFg);
            this.activity.tab_category.setBackgroundColor(Color.TRANSPARENT);
            this.activity.tv_category_heading.setText( this.activity.getString(R.string.brower_by));
            // Fetches on every click; the drawer list is replaced when the reply arrives.
            this.activity.fetchCollection( SingletonClass.getinstance().whichMaster, "sideBar", null);
            this.activity.rv_cat_list.setVisibility(View.GONE);
            this.activity.rv_col_list.setVisibility(View.VISIBLE);
        }
    }

    static class ExitAlertButtonListener implements JfAlerts.OnButtonClickListener {
        final MainActivity activity;

        ExitAlertButtonListener(MainActivity mainActivity) {
            this.activity = mainActivity;
        }

        /**
         * The primary button runs leaveApp on the activity first, then clears shown OneSignal
         * notifications.
         */
        public void onPrimaryButtonClick() {
            this.activity.leaveApp();
            // Runs after leaveApp has asked the activity to finish.
            OneSignal.clearOneSignalNotifications();
        }

        /**
         * The secondary button does nothing here, so the app stays open.
         */
        public void onSecondaryButtonClick() {
        }
    }
}
