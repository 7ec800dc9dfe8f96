/*
 * Shows the cart and the shortlist (or wishlist) as pages of a ViewPager with matching tabs,
 * coloured from JfColors, with an optional app-guide overlay on top. onCreate themes the window,
 * reads the "openWhat" extra to choose single-page mode, and may show the guide before building
 * the pager and tabs. setupViewPager adds the pages and keeps the two toolbar menus and isCartOpen
 * in step with the selected page, reloading each page's fragment through OnReloadListener when it
 * is switched to. transferAll asks the server to move every item between two tables and, on
 * success, moves the id lists and counts held in SingletonClass. It also updates the bottom bar
 * that onResume rebuilds.
 */
package com.evravan.jewelflowpro.feature_cartold;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.google.android.material.tabs.TabLayout;
import com.evravan.jewelflowpro.Constants;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.interfaces.OnReloadListener;
import com.evravan.jewelflowpro.feature_cartold.adapter.CartViewPagerAdapter;
import com.evravan.jewelflowpro.feature_cartold.fragment.CartFragment;
import com.evravan.jewelflowpro.feature_cartold.fragment.ShortListFragment;
import com.evravan.jewelflowpro.utils.CartTotalUtil;
import com.evravan.jewelflowpro.utils.Common;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.ViewUtil;
import com.evravan.jewelflowpro.utils.jflib.JfBottomBar;
import com.evravan.jewelflowpro.utils.jflib.JfColors;
import com.evravan.jewelflowpro.utils.jflib.JfServer;
import com.evravan.jewelflowpro.utils.jflib.JfToast;
import com.evravan.jewelflowpro.utils.jfview.AppGuideHome;
import com.evravan.jewelflowpro.utils.net.NetworkCommunication;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductCartActivity extends AppCompatActivity {

    private ViewPager viewPager;
    public TabLayout tabLayout;
    private CartViewPagerAdapter adapter;
    private Fragment fragment;
    private FragmentManager frgManager;
    private FragmentTransaction frgTransaction;

    /**
     * menu belongs to the cart page and menu_shortlist to the shortlist page; single-mode setup
     * and onPageSelected show one and hide the other.
     */
    public LinearLayout menu, menu_shortlist;
    public LinearLayout customToolbar;
    /**
     * Rebuilt in every onResume and null before the first one; transferAll checks it before it
     * changes any counts.
     */
    public JfBottomBar bottomBar;


    // App Guide related Data
    private final String KEY_CART_GUIDE = "cart";
    private final String PREF_SETTING_NAME = "jewelflowSettings";
    private SharedPreferences settingPref;

    /**
     * True while the cart page is showing; set by single-mode setup and by each page selection,
     * with position 0 taken as the cart.
     */
    public boolean isCartOpen = true;

    //For Wrap Network Code
    private NetworkCommunication net;

    /**
     * 0 is the value of Context.MODE_PRIVATE, so only this app can read the settings file.
     */
    private int PRIVATE_MODE = 0;

    /**
     * Set when the launching Intent has an "openWhat" extra; in that case the pager gets one page
     * chosen by mode instead of both tabs.
     */
    private boolean singleMode = false;
    private String mode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtil.init().adjustFontScale(this);
        ViewUtil.init().setActivityOrientation(this);
        setContentView(R.layout.activity_product_cart);
        // FLAG_SECURE keeps the window out of screenshots and screen recordings while the app-wide
        // screenshot block is on.
        if (SingletonClass.getinstance() != null && Common.init().isScreenShortBlocked()) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        //region Status bar color change
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Constants.status_bar_style.equalsIgnoreCase("light")) {
                // ORs the light-status-bar flag into the current flags so other system-UI flags
                // set on the decor view are kept.
                getWindow().getDecorView().setSystemUiVisibility(
                        getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
        Window window = this.getWindow();
        // Needed so that the status and navigation bar colours set below take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // Only API 23 and up uses the configured colour; older devices always get a black status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.setStatusBarColor(JfColors.get("android_status_bar_color"));
        } else {
            window.setStatusBarColor(Color.BLACK);
        }
        window.setNavigationBarColor(Color.BLACK);
        //endregion

        if (getIntent() != null && getIntent().hasExtra("openWhat")) {
            singleMode = true;
            // Any value other than "CART" (case ignored) later picks the shortlist page. A null
            // value makes setupViewPager skip single mode and build the normal tabs.
            mode = getIntent().getStringExtra("openWhat");
        }

        //region App Guide Functionality
        if (SingletonClass.getinstance() != null && SingletonClass.getinstance().settings.get("show_app_guide").equalsIgnoreCase("YES")) {
            String screenShowKey = KEY_CART_GUIDE;
            settingPref = getSharedPreferences(PREF_SETTING_NAME, PRIVATE_MODE);
            // A missing key falls back to "0", so the guide shows whenever nothing other than "0"
            // is stored under "cart".
            String appGuideCart = settingPref.getString(screenShowKey, "0");

            FrameLayout frameAppGuide = findViewById(R.id.frameAppGuide);
            if (appGuideCart.equals("0")) {
                frameAppGuide.setVisibility(View.VISIBLE);
                frgManager = getSupportFragmentManager();
                fragment = new AppGuideHome();
                frgTransaction = frgManager.beginTransaction();
                Bundle bundle = new Bundle();
                // Uses the same "cart" key as the preference to tell the guide fragment which
                // screen it is for.
                bundle.putString("for_which", KEY_CART_GUIDE);
                fragment.setArguments(bundle);
                frgTransaction.replace(R.id.frameAppGuide, fragment);
                frgTransaction.commit();
            } else {
                frameAppGuide.setVisibility(View.GONE);
            }
        }
        //endregion


        customToolbar = findViewById(R.id.customToolbar);
        customToolbar.setBackgroundColor(JfColors.get("nav_bar_bg_color"));

        // Both menu containers must be looked up before setupViewPager, which sets their
        // visibility in single mode.
        menu = findViewById(R.id.menu);
        menu_shortlist = findViewById(R.id.menu_shortlist);

        frgManager = getSupportFragmentManager();

        viewPager = findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        tabLayout = findViewById(R.id.tabs);
        tabLayout.setBackgroundColor(JfColors.get("nav_bar_bg_color"));
        tabLayout.setSelectedTabIndicatorColor(JfColors.get("nav_bar_foreground_color"));
        // Unselected tab text uses the foreground colour at alpha 130 of 255 (about 51%); selected
        // text uses the full colour.
        tabLayout.setTabTextColors(ColorUtils.setAlphaComponent(JfColors.get("nav_bar_foreground_color"), 130),
                JfColors.get("nav_bar_foreground_color"));
        // Builds the tabs from the adapter's page titles, so it has to come after setupViewPager.
        tabLayout.setupWithViewPager(viewPager);


        // Child 0 of the TabLayout is the tab strip and its children are the tab views; this sizes
        // the first tab to its content with WRAP_CONTENT.
        LinearLayout ll = (LinearLayout) ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(0);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll.getLayoutParams();
        lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        ll.setLayoutParams(lp);

        LinearLayout ll1 = (LinearLayout) ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(1);
        // A second tab exists only when two pages were added; with one page getChildAt(1) is null
        // and the resize is skipped.
        if (ll1 != null) {
            LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) ll1.getLayoutParams();
            lp1.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            ll1.setLayoutParams(lp1);
        }

        // Created last; transferAll reads its Server and Folder fields to build its URL.
        net = new NetworkCommunication(this);
    }

    private void setupViewPager(final ViewPager viewPager) {
        adapter = new CartViewPagerAdapter(getSupportFragmentManager());


        // A "shortlist_label" setting of "Wishlist" swaps the page title to the wishlist string.
        String shortListName = getString(R.string.SHOARTLIST);
        if (SingletonClass.getinstance().settings.get("shortlist_label").equalsIgnoreCase("Wishlist")) {
            shortListName = getString(R.string.WISHLIST);
        }
        // Single mode adds one page and sets the menus and isCartOpen right here, because
        // ViewPager does not call onPageSelected for the page shown first.
        if (singleMode && mode != null) {
            if (mode.equalsIgnoreCase("CART")) {
                isCartOpen = true;
                menu.setVisibility(View.VISIBLE);
                menu_shortlist.setVisibility(View.GONE);
                adapter.addFragment(new CartFragment(), getString(R.string.CART));
            } else {
                isCartOpen = false;
                menu.setVisibility(View.GONE);
                menu_shortlist.setVisibility(View.VISIBLE);
                adapter.addFragment(new ShortListFragment(), shortListName);
            }
        } else {
            // If "enable_shortlist" is "no", only the cart exists. Otherwise the cart is position
            // 0 and the shortlist position 1, which onPageSelected depends on.
            if (SingletonClass.getinstance().settings.get("enable_shortlist").equalsIgnoreCase("no")) {
                adapter.addFragment(new CartFragment(), getString(R.string.CART));
            } else {
                adapter.addFragment(new CartFragment(), getString(R.string.CART));
                adapter.addFragment(new ShortListFragment(), shortListName);
            }
        }
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Gets the fragment at the selected position from the adapter and tells it to
                // reload, so a page refreshes each time it is switched to. The cast needs every
                // page fragment to implement OnReloadListener.
                OnReloadListener Old = (OnReloadListener) adapter.instantiateItem(viewPager, i);
                if (Old != null) {
                    Old.onReload();
                }

                // Position 0 is taken as the cart and any other position as the shortlist.
                if (i == 0) {
                    menu.setVisibility(View.VISIBLE);
                    menu_shortlist.setVisibility(View.GONE);
                    isCartOpen = true;
                } else {
                    menu.setVisibility(View.GONE);
                    menu_shortlist.setVisibility(View.VISIBLE);
                    isCartOpen = false;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    //region JSON form Data transfer
    public void transferAll(final String table_from, final String tableTo) {
        // Asks the server to move every item from table_from to tableTo for the current user and
        // company code.
        String url = net.Server + net.Folder + "Cart/TransferAllProducts";
        HashMap<String, String> param = new HashMap<>();
        param.put("table_from", table_from);
        param.put("table_to", tableTo);
        param.put("user_id", SingletonClass.getinstance().userId);
        param.put("company_code", Constants.getCompanyCode());

        JfServer.request(this, url, param, "ProductCartActivity", "Cart/TransferAllProducts", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {
            }

            @Override
            public void onSuccess(String response) {

                try {

                    JSONObject json = new JSONObject(response);
                    String ack = json.getString("ack");
                    // Only ack "1" changes local state. Other acks and parse failures are
                    // ignored without any message.
                    if (ack.equals("1")) {
                        String msg = json.getString("msg");
                        JfToast.makeText(getApplicationContext(), msg, 1);
                        // Reloads only the page on screen; the other page refreshes when it is
                        // next selected.
                        OnReloadListener Old = (OnReloadListener) adapter.instantiateItem(viewPager, viewPager.getCurrentItem());
                        if (Old != null) {
                            Old.onReload();
                        }

                        if (table_from.equalsIgnoreCase("temp_cart")) {
                            // Adds the cart count to the shortlist count and zeroes the cart
                            // totals. For example, cartCount 3 and shortlistCount 2 give a
                            // shortlist badge of 5 and a cart of "0" / "0.00". This runs only
                            // after onResume has created bottomBar.
                            if (bottomBar != null) {
                                SingletonClass.getinstance().shortlistCount += SingletonClass.getinstance().cartCount;
                                CartTotalUtil.setCartTotalData("0", "0.00");
                                bottomBar.setCartCountAndTotalWt("0", "0.00");
                                bottomBar.setShortListCount("" + SingletonClass.getinstance().shortlistCount);
                            }
                        }

                        if (table_from.equalsIgnoreCase("temp_cart")) {
                            // Each list must be copied before it is cleared, or the moved ids
                            // would be lost; afterwards the target lists hold both sets and the
                            // source lists are empty.
                            SingletonClass.getinstance().in_wishList_id_list_design.addAll(SingletonClass.getinstance().in_cart_id_list_design);
                            SingletonClass.getinstance().in_wishList_id_list_inventory.addAll(SingletonClass.getinstance().in_cart_id_list_inventory);
                            SingletonClass.getinstance().in_cart_id_list_design.clear();
                            SingletonClass.getinstance().in_cart_id_list_inventory.clear();
                        } else {
                            // Any table_from other than "temp_cart" is treated as a
                            // shortlist-to-cart move; this path leaves the counts and the bottom
                            // bar unchanged.
                            SingletonClass.getinstance().in_cart_id_list_design.addAll(SingletonClass.getinstance().in_wishList_id_list_design);
                            SingletonClass.getinstance().in_cart_id_list_inventory.addAll(SingletonClass.getinstance().in_wishList_id_list_inventory);
                            SingletonClass.getinstance().in_wishList_id_list_design.clear();
                            SingletonClass.getinstance().in_wishList_id_list_inventory.clear();
                        }

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(VolleyError volleyError) {
                // Network or server failures show a generic toast and leave the local lists and
                // counts as they were.
                JfToast.makeText(getApplicationContext(), getString(R.string.someting_went_wrong), 1);
            }
        });

    }
    //endregion

    @Override
    protected void onResume() {
        super.onResume();
        // Built with the cart tab selected and the tab-bar colours; transferAll updates this
        // instance.
        bottomBar = new JfBottomBar(this);
        bottomBar.setupBottomBar("cart", JfColors.get("tab_bar_bg_color"), JfColors.get("tab_bar_foreground_color"), false);
        // Clears default_pref_updated if it is set; this screen does nothing else with the flag.
        if (SingletonClass.getinstance().default_pref_updated) {
            SingletonClass.getinstance().default_pref_updated = false;
        }
    }

    @Override
    public void onBackPressed() {
        // Uses only the default back handling.
        super.onBackPressed();
    }
}
