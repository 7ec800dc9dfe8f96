/*
 * Sets up an activity's app bar and window from app settings, the JfColors palette and the
 * activity's concrete class. setUp first finds the toolbar views. It then lets initToolBarUi pick
 * the per-activity flags and applies them: orientation, secure window, status bar, elevation,
 * colours, title or logo, and either a drawer toggle or a back arrow. Last, it tints the toolbar's
 * image buttons. The public view fields hold state shared with setTitleText, setTotalTitle and
 * showVersion, so setUp must run first or those fields are still null. initToolBarUi overwrites
 * all six display flags on every call, so a caller can only preset lockOrientation.
 */
package com.evravan.jewelflowpro.utils.jflib;

import android.animation.AnimatorInflater;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.evravan.jewelflowpro.Constants;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_account.LoginActivity;
import com.evravan.jewelflowpro.feature_account.MyAccountActivity;
import com.evravan.jewelflowpro.feature_account.RegistrationActivity;
import com.evravan.jewelflowpro.feature_cartold.ProductCartActivity;
import com.evravan.jewelflowpro.feature_catalogue.MyCatalogueActivity;
import com.evravan.jewelflowpro.feature_enquiries.AllEnquiries;
import com.evravan.jewelflowpro.feature_feedback.FeedbackActivity;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.feature_invite.InviteActivity;
import com.evravan.jewelflowpro.feature_kam.KamDashboardActivity;
import com.evravan.jewelflowpro.feature_matrix.ProductViewActivity;
import com.evravan.jewelflowpro.feature_order.AllOrders;
import com.evravan.jewelflowpro.feature_order.AllorderNewActivity;
import com.evravan.jewelflowpro.feature_other.VideoPlayerActivity;
import com.evravan.jewelflowpro.feature_other.WebViewActivity;
import com.evravan.jewelflowpro.feature_syod.SubmitYourOwnDesignListing;
import com.evravan.jewelflowpro.feature_video_calling.ScheduleVideoCall;
import com.evravan.jewelflowpro.feature_video_calling.VideoCalling;
import com.evravan.jewelflowpro.utils.Common;
import com.evravan.jewelflowpro.utils.DrawableUtil;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.ViewUtil;

public class JfToolbar {

    /**
     * Views below are looked up by setUp from the activity's layout and stay null until it runs.
     */
    public AppBarLayout appbar;
    public RelativeLayout rvToolbarBg;
    public ImageView toolbarImg;
    public Toolbar toolbar;
    public  TextView toolbar_title,textViewTotal,textViewVersion;
    public TextView matrix_cnt;
    public Button List_btn;
    public  RelativeLayout rlTotal;

    /**
     * Display flags read by setUp after initToolBarUi has assigned them for the current activity
     * class.
     */
    public  boolean show_content_in_navigation = false;
    public  boolean showBackButton;
    public  boolean implementNavigationOnClick;
    public  boolean showNavLogo = false;
    /**
     * The one flag initToolBarUi leaves alone, so a caller can set it to false before setUp to
     * keep the activity's orientation unlocked.
     */
    public boolean lockOrientation = true;

    public boolean showElevation;
    public boolean transparentToolbar;

    public Toolbar setUp(Activity activity, DrawerLayout drawer, String title) {
        // Uses the palette's default nav-bar foreground and background colours.
        return setUp(activity, drawer,title, JfColors.get("nav_bar_foreground_color"), JfColors.get("nav_bar_bg_color"));
    }

    public Toolbar setUp(Activity activity, DrawerLayout drawer, String title, int foregroundColor, int backgroundColor) {
        // Each lookup searches the activity's current content view, so setContentView must already
        // have run.
        appbar=activity.findViewById(R.id.appbar);
        rvToolbarBg=activity.findViewById(R.id.rvToolbarBg);
        toolbarImg=activity.findViewById(R.id.toolbarImg);
        toolbar = activity.findViewById(R.id.toolbar);
        toolbar_title = activity.findViewById(R.id.toolbar_title);
        matrix_cnt=activity.findViewById(R.id.matrix_cnt);
         List_btn=activity.findViewById(R.id.List_btn);
         rlTotal=activity.findViewById(R.id.rl_total);

        textViewVersion=activity.findViewById(R.id.text_view_version);

        textViewTotal=activity.findViewById(R.id.text_view_total);


        // The total counter always uses the palette's nav-bar foreground, not the foregroundColor
        // argument.
        textViewTotal.setTextColor(JfColors.get("nav_bar_foreground_color"));

        // Runs after the view lookups because the ProductViewActivity branch changes
        // toolbar_title, rlTotal and textViewTotal. It runs before every flag read below.
        initToolBarUi(activity);

        if(lockOrientation)
            ViewUtil.init().setActivityOrientation(activity);

        // FLAG_SECURE blocks screenshots and keeps the window off non-secure displays.
        if (Common.init().isScreenShortBlocked())
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        // The light-status-bar flag, available from API 23, makes status bar icons dark.
        // VideoPlayerActivity is excluded, and the style string is matched case-insensitively.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && !(activity instanceof VideoPlayerActivity) && Constants.status_bar_style.equalsIgnoreCase("light")){
            int flags = activity.getWindow().getDecorView().getSystemUiVisibility()|View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            activity.getWindow().getDecorView().setSystemUiVisibility(flags);
        }

        // The 42 passed to setContentInsetsAbsolute is raw pixels, not dp. It applies only when
        // only_kam is "1", login_on_startup_online is "yes" and the activity is
        // KamDashboardActivity.
        if(SingletonClass.getinstance().settings.containsKey("only_kam")) {
            if (SingletonClass.getinstance().settings.get("only_kam").equalsIgnoreCase("1") &&
                    SingletonClass.getinstance().settings.get("login_on_startup_online").equalsIgnoreCase("yes")){
                if(activity instanceof KamDashboardActivity){
                    toolbar.setContentInsetsAbsolute(42,0);
                }
            }
        }

        Window window = activity.getWindow();
        // setStatusBarColor has an effect only while the window draws the system bar backgrounds,
        // so this flag is added first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Below API 23 the light-status-bar flag above is never set, so the icons stay light, and
        // a black bar keeps them readable.
        if (android.os.Build.VERSION.SDK_INT  >= android.os.Build.VERSION_CODES.M) {
            window.setStatusBarColor(JfColors.get("android_status_bar_color"));
        } else {
            window.setStatusBarColor(Color.BLACK);
        }
        window.setNavigationBarColor(Color.BLACK);

        // Feedback and Invite screens get a centred title with 40dp of left padding.
        if(!(activity instanceof LoginActivity) && !(activity instanceof MyAccountActivity) &&!(activity instanceof KamDashboardActivity)) {
            if (activity instanceof FeedbackActivity){
                toolbar_title.setGravity(Gravity.CENTER);
                toolbar_title.setPadding(ViewUtil.init().getPixelsInDP(activity,40),0,0,0);
            }else if (activity instanceof InviteActivity){
                toolbar_title.setGravity(Gravity.CENTER);
                toolbar_title.setPadding(ViewUtil.init().getPixelsInDP(activity,40),0,0,0);
            }
        }

        // Loading a state list animator from a resource fixes the app bar's elevation in every
        // state, raised or flat.
        if(showElevation) {
            appbar.setStateListAnimator(AnimatorInflater.loadStateListAnimator(activity, R.drawable.appbar_always_elevated));
        }else{
            appbar.setStateListAnimator(AnimatorInflater.loadStateListAnimator(activity, R.drawable.appbar_always_unelevated));
        }

        // When the toolbar is transparent, the background set in the layout is left in place.
        if(!transparentToolbar){
            rvToolbarBg .setBackgroundColor(backgroundColor);
        }

        // The custom title takes the foreground colour. The next lines install the toolbar as the
        // support action bar, which needs an AppCompatActivity, and hide its built-in title so
        // only this TextView shows text.
        toolbar_title.setTextColor(foregroundColor);

        ((AppCompatActivity) activity).setSupportActionBar(toolbar);
        ((AppCompatActivity) activity).getSupportActionBar().setDisplayShowTitleEnabled(false);

        // There are three outcomes: logo only, text title only, or neither. For example,
        // MainActivity with show_navigation_title "No" makes the title INVISIBLE, which keeps its
        // layout space, and shows the logo. A ProductViewActivity instead shows the passed title.
        if (show_content_in_navigation) {
            if(showNavLogo  && SingletonClass.getinstance().settings.get("show_navigation_title").equalsIgnoreCase("No")){
                toolbar_title.setVisibility(View.INVISIBLE);
                toolbarImg.setVisibility(View.VISIBLE);

                // Left alignment narrows the logo to its own width and moves it 48dp from the left
                // edge.
                if(SingletonClass.getinstance().settings.get("app_nav_title_image_alignment").equalsIgnoreCase("left")) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) toolbarImg.getLayoutParams();
                    layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    layoutParams.leftMargin = ViewUtil.init().getPixelsInDP(activity,48);

                    toolbarImg.setLayoutParams(layoutParams);
                }
            }else {
                // The title text is set only on this path, so the passed title is ignored when the
                // logo is shown.
                toolbar_title.setText(title);
                toolbar_title.setVisibility(View.VISIBLE);
                toolbarImg.setVisibility(View.GONE);
            }
        } else {
            toolbar_title.setVisibility(View.GONE);
            toolbarImg.setVisibility(View.GONE);
        }

        // A drawer takes precedence. The back arrow is used only when no drawer is passed, even if
        // showBackButton is true.
        if (drawer != null) {

            //Set Layout Lock mode for Tablet only
            int screenSize = activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            if (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE || screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
            }

            // The toggle links the toolbar's navigation button to the drawer and supplies the
            // accessibility descriptions for its open and closed states.
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(activity, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

            // Replace the conventional hamburger icon with a tinted menu icon
            if(SingletonClass.getinstance().settings.get("menu_icon_style") !=null && SingletonClass.getinstance().settings.get("menu_icon_style").equalsIgnoreCase("text")) {
                Drawable drawable = DrawableCompat.wrap(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ic_menu, null));
                DrawableCompat.setTint(drawable, foregroundColor);

                toggle.setHomeAsUpIndicator(drawable);
                toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (drawer.isDrawerVisible(GravityCompat.START)) {
                            drawer.closeDrawer(GravityCompat.START);
                        } else {
                            drawer.openDrawer(GravityCompat.START);
                        }
                    }
                });
                toggle.setDrawerIndicatorEnabled(false);
            }
            // The listener keeps the toggle in step with drawer slides, and syncState matches the
            // icon to the drawer's current open or closed state.
            drawer.addDrawerListener(toggle);
            toggle.syncState();
        } else if (showBackButton) {
            // The back icon is tinted to the foreground colour with SRC_ATOP, so its shape keeps
            // the original alpha.
            Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.ic_back);
            drawable.setColorFilter(foregroundColor, PorterDuff.Mode.SRC_ATOP);
            toolbar.setNavigationIcon(drawable);
            // When this is false, as for MainActivity and ProductViewActivity, the arrow is shown
            // but no click listener is attached here.
            if (implementNavigationOnClick) {
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.onBackPressed();
                    }
                });
            }
        }

        // Runs last so it also catches the navigation ImageButton that the toggle or
        // setNavigationIcon just created. Action menu items are not ImageButtons and are not
        // tinted by this loop.
        for (int i = 0; i < toolbar.getChildCount(); ++i) {
            View nextChild = toolbar.getChildAt(i);
            if (nextChild instanceof ImageButton) {
                ImageButton imageButton = (ImageButton) nextChild;
                imageButton.setColorFilter(foregroundColor, PorterDuff.Mode.SRC_ATOP);
            }
        }

        return toolbar;
    }

    /**
     * Changes only the visible title text, and only after setUp has found toolbar_title.
     */
    public void setTitleText(String s){
        toolbar_title.setText(s);
    }

    /**
     * Does nothing unless matrix_scroll_style is "pagination". In that case it sets the total text
     * and gives it a border drawable in the nav-bar palette colours, sized 2dp and 1dp and
     * converted through toolbar_title's context.
     */
    public void setTotalTitle(String s){
        if(SingletonClass.getinstance().settings.get("matrix_scroll_style").equalsIgnoreCase("pagination")) {
            textViewTotal.setText(s);
            Drawable drawable = DrawableUtil.init().makeFullBorder(toolbar_title.getContext(), JfColors.get("nav_bar_foreground_color"),
                    JfColors.get("nav_bar_bg_color"),
                    ViewUtil.init().getPixelsInDP(toolbar_title.getContext(), 2),
                    ViewUtil.init().getPixelsInDP(toolbar_title.getContext(), 1));
            textViewTotal.setBackground(drawable);
        }
    }

    /**
     * Makes the version label visible before setting its text. Nothing here hides it again.
     */
    public void showVersion(String s){
        textViewVersion.setVisibility(View.VISIBLE);
        textViewVersion.setText(s);
    }

    /**
     * Checks the activity's class with instanceof, and the first match wins, so a subclass placed
     * after its parent in this chain would get the parent's branch. Every branch assigns all six
     * display flags.
     */
    private void initToolBarUi(Activity activity){
        if (activity instanceof MainActivity) {
            showBackButton = false;
            implementNavigationOnClick = false;
            show_content_in_navigation = true;
            showNavLogo = true;
            showElevation = true;
            transparentToolbar = false;
        }else if (activity instanceof ProductViewActivity) {
            showBackButton = true;
            implementNavigationOnClick = false;
            show_content_in_navigation = true;
            showNavLogo = false;
            showElevation = false;
            transparentToolbar = false;

            // In pagination style the total counter container and its text are made visible for
            // the product view.
            if(SingletonClass.getinstance().settings.get("matrix_scroll_style").equalsIgnoreCase("pagination")) {
                toolbar_title.setVisibility(View.GONE);
                rlTotal.setVisibility(View.VISIBLE);
                textViewTotal.setVisibility(View.VISIBLE);
            }

        } else if (activity instanceof ProductCartActivity || activity instanceof MyCatalogueActivity) {
            showBackButton = true;
            implementNavigationOnClick = true;
            show_content_in_navigation = true;
            showNavLogo = false;
            showElevation = true;
            transparentToolbar = false;
        }  else if (activity instanceof MyAccountActivity) {
            showBackButton = true;
            implementNavigationOnClick = true;
            show_content_in_navigation = true;
            showNavLogo = false;
            showElevation = true;
            transparentToolbar = false;
        }  else if (activity instanceof SubmitYourOwnDesignListing || activity instanceof AllEnquiries) {
            showBackButton = true;
            implementNavigationOnClick = true;
            show_content_in_navigation = true;
            showNavLogo = false;
            showElevation = false;
            transparentToolbar = false;
        }  else if (activity instanceof AllOrders) {
            showBackButton = true;
            implementNavigationOnClick = true;
            show_content_in_navigation = true;
            showNavLogo = false;
            showElevation = false;
            transparentToolbar = false;
        } else if (activity instanceof AllorderNewActivity) {
            showBackButton = true;
            implementNavigationOnClick = true;
            show_content_in_navigation = true;
            showNavLogo = false;
            showElevation = false;
            transparentToolbar = false;
        } else if (activity instanceof LoginActivity) {
            showBackButton = true;
            implementNavigationOnClick = true;
            implementNavigationOnClick = true;
            show_content_in_navigation = true;
            showNavLogo = false;
            showElevation = true;
            transparentToolbar = false;
        } else if (activity instanceof ScheduleVideoCall || activity instanceof VideoCalling) {
            showBackButton = true;
            implementNavigationOnClick = true;
            show_content_in_navigation = true;
            // Of these two screens, only VideoCalling shows the logo.
            showNavLogo = activity instanceof VideoCalling;
            showElevation = true;
            transparentToolbar = false;
        }else if (activity instanceof WebViewActivity) {
            showBackButton = true;
            implementNavigationOnClick = true;
            show_content_in_navigation = true;
            showNavLogo = true;
            showElevation = true;
            transparentToolbar = false;
        } else if (activity instanceof RegistrationActivity) {
            showBackButton = true;
            implementNavigationOnClick = true;
            show_content_in_navigation = true;
            showNavLogo = false;
            showElevation = true;
            transparentToolbar = false;
        }
        else if (activity instanceof KamDashboardActivity) {
            // No back arrow here, so without a drawer the navigation slot stays empty.
            showBackButton = false;
            implementNavigationOnClick = true;
            show_content_in_navigation = true;
            showNavLogo = true;
            showElevation = true;
            transparentToolbar = false;
        }
        else if (activity instanceof FeedbackActivity) {
            showBackButton = false;
            implementNavigationOnClick = true;
            show_content_in_navigation = true;
            showNavLogo = false;
            showElevation = true;
            transparentToolbar = false;
        }
        else if (activity instanceof InviteActivity) {
            showBackButton = false;
            implementNavigationOnClick = true;
            show_content_in_navigation = true;
            showNavLogo = false;
            showElevation = true;
            transparentToolbar = false;
        }
        else {
            // Any other activity gets an elevated bar, a text title and a back arrow that calls
            // onBackPressed.
            showBackButton = true;
            implementNavigationOnClick = true;
            show_content_in_navigation = true;
            showNavLogo = false;
            showElevation = true;
            transparentToolbar = false;
        }

    }

}
