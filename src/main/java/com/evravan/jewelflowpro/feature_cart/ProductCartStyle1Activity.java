/*
 * Shows the cart and the shortlist as tabbed pages of a ViewPager2 that cannot be swiped, with
 * colours taken from JfColors. When the intent carries "openWhat", only the page it names is
 * shown; otherwise the cart page is shown, plus a shortlist page unless the "enable_shortlist"
 * setting is "no". The two public static reload flags are checked on resume and whenever a page is
 * selected, and each one triggers onReload on its page's fragment. The menu and menu_shortlist
 * bars are switched so that only the bar for the current page is visible.
 */
package com.evravan.jewelflowpro.feature_cart;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.ColorUtils;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.evravan.jewelflowpro.Constants;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.interfaces.OnReloadListener;
import com.evravan.jewelflowpro.feature_cart.adapter.CartViewPager2Adapter;
import com.evravan.jewelflowpro.feature_cart.fragment.Style1CartShortlistFragment;
import com.evravan.jewelflowpro.utils.Common;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.ViewUtil;
import com.evravan.jewelflowpro.utils.jflib.JfAlerts;
import com.evravan.jewelflowpro.utils.jflib.JfBottomBar;
import com.evravan.jewelflowpro.utils.jflib.JfColors;

public class ProductCartStyle1Activity extends AppCompatActivity {
    private ImageView iv_back_btn;
    /**
     * Becomes true only when the intent has an "openWhat" extra, and mode then holds that extra's
     * value.
     */
    private boolean singleMode = false;
    private String mode;
    private CartViewPager2Adapter cartViewPagerAdapter;
    private ViewPager2 cartPager;
    public JfBottomBar bottomBar;
    /**
     * Static, so any code can ask for a refresh before or while this screen exists; each flag is
     * cleared as soon as it triggers a reload and is reset when the pager is built.
     */
    public static boolean reloadAdvanceCart = false;
    public static boolean reloadAdvanceShortList = false;
    public TabLayout tabLayout;
    public LinearLayout customToolbar;

    public LinearLayout menu_shortlist, menu;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtil.init().adjustFontScale(this);

        setContentView(R.layout.activity_product_cart_style1);
        ViewUtil.init().setActivityOrientation(this);



        // FLAG_SECURE blocks screenshots and screen recording of this window while the setting is
        // on.
        if (SingletonClass.getinstance() != null && Common.init().isScreenShortBlocked()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }


        // Light status-bar icons can only be requested from API 23, so the flag is added there and
        // only when the configured style is "light".
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Constants.status_bar_style.equalsIgnoreCase("light")) {
            int flags = getWindow().getDecorView().getSystemUiVisibility();   // get current flag
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;   // add LIGHT_STATUS_BAR to flag
            getWindow().getDecorView().setSystemUiVisibility(flags);
        }

        Window window = this.getWindow();

// let the window draw the system bar backgrounds:
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

// update the status bar color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Below API 23 the icon colour cannot be changed, so a black bar is used in place of
            // the configured colour.
            window.setStatusBarColor(JfColors.get("android_status_bar_color"));
        } else {
            window.setStatusBarColor(Color.BLACK);
        }

// update the navigation bar color
        window.setNavigationBarColor(Color.BLACK);

        // If the extra is present but its value is null, mode stays null and setupViewPager falls
        // back to the normal cart and shortlist layout, although singleMode is true.
        if (getIntent() != null && getIntent().hasExtra("openWhat")) {
            singleMode = true;
            mode = getIntent().getStringExtra("openWhat");
        }

        iv_back_btn = findViewById(R.id.iv_back_btn);
        iv_back_btn.setColorFilter(JfColors.get("nav_bar_foreground_color"), PorterDuff.Mode.SRC_ATOP);

        iv_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        customToolbar = findViewById(R.id.customToolbar);
        customToolbar.setBackgroundColor(JfColors.get("nav_bar_bg_color"));


        menu = findViewById(R.id.menu);

        menu_shortlist = findViewById(R.id.menu_shortlist);

        tabLayout = findViewById(R.id.tabs);
        tabLayout.setBackgroundColor(JfColors.get("nav_bar_bg_color"));
        tabLayout.setSelectedTabIndicatorColor(JfColors.get("nav_bar_foreground_color"));

        // Unselected tabs use the foreground colour at alpha 130 of 255, about half opacity; the
        // selected tab uses it fully opaque.
        tabLayout.setTabTextColors(
                ColorUtils.setAlphaComponent(JfColors.get("nav_bar_foreground_color"), 130),
                JfColors.get("nav_bar_foreground_color")
        );

        cartPager = findViewById(R.id.cartPager);
        // Swiping is turned off, so the page changes only through the tabs.
        cartPager.setUserInputEnabled(false);
        // This has to run after menu, menu_shortlist and tabLayout are found, because
        // setupViewPager uses all three.
        setupViewPager(cartPager);
        openCartMsgPopUp();
    }

    public void openCartMsgPopUp() {
        // Nothing is shown when the "cart_popup_msg" setting is missing or empty.
        if (SingletonClass.getinstance().settings.get("cart_popup_msg") == null || SingletonClass.getinstance().settings.get("cart_popup_msg").equalsIgnoreCase(""))
            return;
        JfAlerts.with(this)
                .setTitle(true, getString(R.string.alert_simple))
                .setMessage(true, SingletonClass.getinstance().settings.get("cart_popup_msg"))
                .setPrimaryButton(true, getString(R.string.dismiss))
                .setShowCancelBtn(false)
                .setAlertType(4)
                .show();
    }

    private void setupViewPager(ViewPager2 cartPager) {
        cartViewPagerAdapter = new CartViewPager2Adapter(ProductCartStyle1Activity.this);
        String shortListTitle = getString(R.string.SHOARTLIST);

        // The shortlist tab is titled "Wishlist" when the "shortlist_label" setting equals
        // "Wishlist", ignoring case.
        if (SingletonClass.getinstance().settings.get("shortlist_label").equalsIgnoreCase("Wishlist"))
            shortListTitle = getString(R.string.WISHLIST);

        // Single mode builds one page, so its bar visibility is set here: a mode of "CART" gives
        // the cart page, and any other value gives the shortlist page.
        if (singleMode && mode != null) {
            if (mode.equalsIgnoreCase("CART")) {
                menu.setVisibility(View.VISIBLE);
                menu_shortlist.setVisibility(View.GONE);
                cartViewPagerAdapter.addFragment(Style1CartShortlistFragment.newInstance("CART"), getString(R.string.CART));
            } else {
                menu.setVisibility(View.GONE);
                menu_shortlist.setVisibility(View.VISIBLE);
                cartViewPagerAdapter.addFragment(Style1CartShortlistFragment.newInstance("SHORTLIST"), shortListTitle);
            }
        } else {
            if (SingletonClass.getinstance().settings.get("enable_shortlist").equalsIgnoreCase("no")) {
                cartViewPagerAdapter.addFragment(Style1CartShortlistFragment.newInstance("CART"), getString(R.string.CART));
            } else {
                cartViewPagerAdapter.addFragment(Style1CartShortlistFragment.newInstance("CART"), getString(R.string.CART));
                cartViewPagerAdapter.addFragment(Style1CartShortlistFragment.newInstance("SHORTLIST"), shortListTitle);
                // Keeps the other page's fragment alive, so switching tabs does not recreate it.
                cartPager.setOffscreenPageLimit(2);
            }
        }
        cartPager.setAdapter(cartViewPagerAdapter);

        // The fragments were just created, so any pending reload request is dropped here.
        reloadAdvanceCart = false;
        reloadAdvanceShortList = false;


        new TabLayoutMediator(tabLayout, cartPager,
                new TabLayoutMediator.TabConfigurationStrategy() {
                    @Override
                    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                        tab.setText(cartViewPagerAdapter.getTitleByPosition(position));

                        // The tab strip is the first child of the TabLayout, and tab number
                        // position is the child at that index; this cast depends on that layout.
                        final LinearLayout tabLinearLayout = (LinearLayout) ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(position);

                        // let each tab take only the width of its content
                        if (tabLinearLayout != null) {
                            final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabLinearLayout.getLayoutParams();

                            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            tabLinearLayout.setLayoutParams(layoutParams);
                        }


                    }
                }
        ).attach();


        cartPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                // Every page fragment is cast to OnReloadListener, so each one must implement it.
                OnReloadListener fragment = (OnReloadListener) cartViewPagerAdapter.getFragmentByPosition(position);

                // Position 0 holds the cart in the normal layout, or the only page in single mode;
                // position 1 exists only as the shortlist.
                if (position == 0) {
                    if (singleMode && mode != null) {
                        if (mode.equalsIgnoreCase("CART")) {
                            menu.setVisibility(View.VISIBLE);
                            menu_shortlist.setVisibility(View.GONE);
                            if (fragment != null && reloadAdvanceCart) {
                                reloadAdvanceCart = false;
                                fragment.onReload();
                            }

                        } else {
                            menu.setVisibility(View.GONE);
                            menu_shortlist.setVisibility(View.VISIBLE);

                            if (fragment != null && reloadAdvanceShortList) {
                                reloadAdvanceShortList = false;
                                fragment.onReload();
                            }
                        }
                    } else {
                        menu.setVisibility(View.VISIBLE);
                        menu_shortlist.setVisibility(View.GONE);
                        if (fragment != null && reloadAdvanceCart) {
                            reloadAdvanceCart = false;
                            fragment.onReload();
                        }
                    }

                } else {
                    menu.setVisibility(View.GONE);
                    menu_shortlist.setVisibility(View.VISIBLE);
                    if (fragment != null && reloadAdvanceShortList) {
                        reloadAdvanceShortList = false;
                        fragment.onReload();
                    }
                }


            }
        });

    }

    /**
     * mode is a page index, 0 for cart and 1 for shortlist. In single mode it is forced to 0, so
     * reloadFragment(1) on a shortlist-only screen reloads that one shortlist page.
     */
    public void reloadFragment(int mode) {

        if (cartViewPagerAdapter != null) {

            // in single mode only one page exists
            if (singleMode) {
                mode = 0;
            }
            OnReloadListener fragment = (OnReloadListener) cartViewPagerAdapter.getFragmentByPosition(mode);
            if (fragment != null) {
                fragment.onReload();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The bottom bar is rebuilt on every resume, with "cart" as the selected entry.
        bottomBar = new JfBottomBar(this);
        bottomBar.setupBottomBar("cart", JfColors.get("tab_bar_bg_color"), JfColors.get("tab_bar_foreground_color"), false);

        // A request that was raised while this screen was in the background is handled here; the
        // flag is cleared before the reload.
        if (reloadAdvanceCart) {
            reloadAdvanceCart = false;
            reloadFragment(0);
        }

        if (reloadAdvanceShortList) {
            reloadAdvanceShortList = false;
            reloadFragment(1);
        }


        if (SingletonClass.getinstance().default_pref_updated) {
            SingletonClass.getinstance().default_pref_updated = false;


        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
