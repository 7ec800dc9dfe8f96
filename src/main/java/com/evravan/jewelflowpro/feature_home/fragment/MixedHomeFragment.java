/*
 * Builds the mixed home screen. onCreateView inflates the layout and calls initialize(), which
 * binds views, moves sections and turns features on or off from string flags in SingletonClass
 * settings; when a connection is detected it then requests the Homescreen and SortParams
 * endpoints. The Homescreen reply copies server flags into the shared settings map and then passes
 * the raw response to a HomescreenReply built with this fragment. Package-private helpers build
 * sections from fields and singleton lists: thmFeaturedProduct, testimonialList, uspList,
 * brandingList and the category lists. State is shared through SingletonClass and through three
 * static listener fields that other code can call to push live rates or a design/inventory switch.
 * A pull-to-refresh reruns the Homescreen request and asks MainActivity to refetch categories;
 * reloadCategory or reloadCategoryError stop the spinner.
 */
package com.evravan.jewelflowpro.feature_home.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.android.volley.VolleyError;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Picasso;
import com.evravan.jewelflowpro.Constants;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.interfaces.HspLifeCycleEvent;
import com.evravan.jewelflowpro.common.interfaces.OnCategoryClickListener;
import com.evravan.jewelflowpro.common.interfaces.OnCollectionCategoryFetchedListener;
import com.evravan.jewelflowpro.common.interfaces.OnInventoryDesignChangeListener;
import com.evravan.jewelflowpro.common.interfaces.OnLiveRateListUpdateListener;
import com.evravan.jewelflowpro.common.interfaces.OnLiveRateListUpdateListener2;
import com.evravan.jewelflowpro.common.models.Branding;
import com.evravan.jewelflowpro.common.models.Category;
import com.evravan.jewelflowpro.common.models.FeaturedProducts;
import com.evravan.jewelflowpro.common.models.GoldRateHelper;
import com.evravan.jewelflowpro.common.models.GoldRateHelper2;
import com.evravan.jewelflowpro.common.models.Products;
import com.evravan.jewelflowpro.common.models.SortSettings;
import com.evravan.jewelflowpro.common.models.TestimonialHelper;
import com.evravan.jewelflowpro.feature_account.LoginActivity;
import com.evravan.jewelflowpro.feature_advancefilter.AdvanceFilterActivity;
import com.evravan.jewelflowpro.feature_category.fragment.SubCatFragment;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.feature_home.adapter.BannerViewPagerAdapter;
import com.evravan.jewelflowpro.feature_home.adapter.HomeScreenCategoryTabAdapter;
import com.evravan.jewelflowpro.feature_home.adapter.HotProductAdapter;
import com.evravan.jewelflowpro.feature_home.adapter.TestimonialAdapter;
import com.evravan.jewelflowpro.feature_liverate.GoldRateNewActivity;
import com.evravan.jewelflowpro.feature_matrix.ProductViewActivity;
import com.evravan.jewelflowpro.feature_necklacebuilder.NecklaceBuilder;
import com.evravan.jewelflowpro.utils.AlertUtil;
import com.evravan.jewelflowpro.utils.DateUtil;
import com.evravan.jewelflowpro.utils.JfLogger;
import com.evravan.jewelflowpro.utils.PrefManager;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.TextUtil;
import com.evravan.jewelflowpro.utils.ViewUtil;
import com.evravan.jewelflowpro.utils.dialogs.CallUsDialog;
import com.evravan.jewelflowpro.utils.dialogs.WhatAppNumberListDialog;
import com.evravan.jewelflowpro.utils.helper_classes.EqualSpacingItemDecoration;
import com.evravan.jewelflowpro.utils.helper_classes.GlideApp;
import com.evravan.jewelflowpro.utils.jflib.JfColors;
import com.evravan.jewelflowpro.utils.jflib.JfLiveRates;
import com.evravan.jewelflowpro.utils.jflib.JfServer;
import com.evravan.jewelflowpro.utils.jflib.JfToast;
import com.evravan.jewelflowpro.utils.jfview.InkPageIndicator;
import com.evravan.jewelflowpro.utils.jfview.InkPageIndicatorForViewPager2;
import com.evravan.jewelflowpro.utils.jfview.JfVideoView;
import com.evravan.jewelflowpro.utils.net.ConnectionDetector;
import com.evravan.jewelflowpro.utils.net.NetworkCommunication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SwipeRefreshLayout.OnRefreshListener, so the pull gesture on sr_layout registered in
 * initialize calls onRefresh.
 */
public class MixedHomeFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private LinearLayout ll_more_product_req, ll_gold_info, ll_gold_rates;
    LinearLayout ll_limit;
    private JfVideoView vv_necklace_builder;
    public ImageButton ib_reload_rates;
    public TextView tv_rate_time, tv_rate_text;
    public CardView banner_card;

    public LinearLayout homeLinear;
    public Boolean status = false;
    ArrayList<TestimonialHelper> testimonialList = new ArrayList();
    /**
     * Holds one RecyclerView per parent category rendered by create_homeStyle1_view, in the order
     * they were added to homeStyle1_bottom_holder. Index n matches the heading tagged "n".
     */
    ArrayList<RecyclerView> categoryList = new ArrayList();
    ArrayList<FeaturedProducts> thmFeaturedProduct;
    public GoldRateHelper fineGhr;
    /**
     * Holds the expand/collapse icons, one per rendered category heading, indexed the same way as
     * categoryList.
     */
    ArrayList<ImageView> exp_col_list = new ArrayList();
    public ArrayList<Branding> brandingList;
    int expend_status = 0;
    /**
     * Baseline from the previous setGoldRates call. Its first two entries are compared with the
     * new ones to decide which rate texts flash.
     */
    ArrayList<GoldRateHelper> oldRateList = new ArrayList();
    SharedPreferences.Editor editor;
    /**
     * These listeners are static so code without a reference to this fragment can push updates.
     * InventoryDesignChangeListener_mix is reassigned on every initialize, and rateListListener2
     * only when the rate bar is enabled.
     */
    public static OnLiveRateListUpdateListener rateListListener;
    public static OnLiveRateListUpdateListener2 rateListListener2;
    public static OnInventoryDesignChangeListener InventoryDesignChangeListener_mix;
    BannerViewPagerAdapter adapter;
    InkPageIndicator banner_indicator;
    ViewPager banner_pager;
    LinearLayout llCurrentRate, llWhyBuyFromUs, llFeaturedView;
    LinearLayout llLiveRateHomescreenSection;
    private TextView tvMetalName1, tvMetalMcxRate1, tvMetalRtgsRate1, tvMetalCashRate1, tvRefreshDate;
    private TextView tvMetalName2, tvMetalMcxRate2, tvMetalRtgsRate2, tvMetalCashRate2;
    /**
     * When non-null, it receives this fragment's onResume and onPause calls.
     */
    HspLifeCycleEvent hspLifeCycleEvent = null;
    /**
     * Screen width in pixels, read in initialize. It is reused to size the banner card, the
     * necklace-builder card and the featured branding blocks.
     */
    int width;
    ImageView iv_gold_rate_reload;
    RelativeLayout relative_limitedAppAccess;
    TextView limitedAppaccess_label, tv_simmerView;
    ShimmerFrameLayout shimmer_view_container;
    public LinearLayout llFollowUsOn, llTestimonial;
    private ImageView iv_saving_scheme, iv_book_your_gold, iv_recently_selected, iv_recommended, iv_running_style;
    /**
     * Index of the banner slide chosen by the last auto-advance. scheduleNextSlide pulls it back
     * into range before using it to look up a pause duration.
     */
    int brandingCurrentPosition = 0;
    /**
     * Together with bannerSlideRunnable, this is the pending banner auto-advance.
     * scheduleNextSlide cancels it before rescheduling, and onDestroy cancels it for good.
     */
    private Handler bannerSlideHandler;
    private Runnable bannerSlideRunnable;
    private NetworkCommunication net;
    TextView limitedAppaccess_subtext;
    SharedPreferences pref;
    Button btnRequestAccess;
    private CardView cv_saving_scheme, cv_book_your_gold, cv_recently_selected, cv_recommended, cv_running_style,cv_nb;
    private LinearLayout homeStyle1_bottom_holder;
    private HomeScreenCategoryTabAdapter customRecycleAdapter;
    private SwipeRefreshLayout sr_layout;
    /**
     * Taken from MainActivity only when the home-screen rate bar is enabled; otherwise it stays
     * null.
     */
    private JfLiveRates liveRates = null;
    View main_view;
    /**
     * Counts categories flagged showonHomescreen "1". It is a field that create_homeStyle1_view
     * increments and nothing in this class resets, so the total builds up across calls.
     */
    int homeScreenCatCount = 0;
    private FloatingActionButton fab_call_us;
    private LinearLayout ll_register, ll_advance_filter;
    private TextView tv_browse_by_title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        main_view = inflater.inflate(R.layout.fragment_mixed_home, container, false);

        // initialize must follow the inflate, because it finds every widget through main_view.
        initialize();
        pref = PrefManager.getSp(getActivity());

        net = new NetworkCommunication(getActivity());
        ConnectionDetector cd = new ConnectionDetector(getActivity());
        cd.isConnectingToInternet();
        // Offline, only an alert is shown and neither request is sent. onRefresh is then the path
        // that later sends the Homescreen request.
        if (!cd.isConnectingToInternet()) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    AlertUtil.init().showAlertDialog(getActivity(), getString(R.string.internet_connection), getString(R.string.internetConn_message));
                }
            });
        } else {
            // userId is passed as it is and may be null or empty for a guest. fetchSortParams
            // leaves user_id out in that case, but fetchHomesScreen puts it in regardless.
            fetchHomesScreen(SingletonClass.getinstance().userId);
            fetchSortParams();
        }
        return this.main_view;
    }


    private void initialize() {
        sr_layout = (SwipeRefreshLayout) main_view.findViewById(R.id.sr_layout);
        sr_layout.setEnabled(true);
        // Registering the fragment here is what makes a pull gesture reach onRefresh.
        sr_layout.setOnRefreshListener(this);
        ll_gold_rates = main_view.findViewById(R.id.ll_gold_rates);
        banner_card = (CardView) this.main_view.findViewById(R.id.banner_card);
        banner_pager = this.main_view.findViewById(R.id.banner_pager);
        banner_indicator = (InkPageIndicator) this.main_view.findViewById(R.id.banner_indicator);
        shimmer_view_container = this.main_view.findViewById(R.id.shimmer_view_container);
        relative_limitedAppAccess = this.main_view.findViewById(R.id.relative_limitedAppaccess);
        ll_limit = this.main_view.findViewById(R.id.ll_limit);
        tv_simmerView = this.main_view.findViewById(R.id.tv_simmerView);
        limitedAppaccess_label = (TextView) this.main_view.findViewById(R.id.tv_appacess_label);
        limitedAppaccess_subtext = (TextView) this.main_view.findViewById(R.id.tv_appacess_subtext);
        btnRequestAccess = (Button) this.main_view.findViewById(R.id.btn_requestacess);
        homeLinear = this.main_view.findViewById(R.id.home_scroll);
        homeLinear.setBackgroundColor(JfColors.get("body_background"));

        tv_browse_by_title = this.main_view.findViewById(R.id.tv_browse_by_title);
        homeStyle1_bottom_holder = this.main_view.findViewById(R.id.homestyle1_bottom_holder);

        llFeaturedView = this.main_view.findViewById(R.id.llFeaturedView);

        llFollowUsOn = this.main_view.findViewById(R.id.llFollowUsOn);
        llLiveRateHomescreenSection = this.main_view.findViewById(R.id.llLiveRateHomescreenSection);
        llCurrentRate = this.main_view.findViewById(R.id.llCurrentRate);
        llWhyBuyFromUs = this.main_view.findViewById(R.id.llWhyBuyFromUs);
        ll_advance_filter = this.main_view.findViewById(R.id.ll_advance_filter);
        llTestimonial = this.main_view.findViewById(R.id.llTestimonial);
        // Every settings key read in this method must be present, since each value is dereferenced
        // directly. The view is removed before being re-added below ll_gold_rates because a view
        // can have only one parent, and addView throws for a view that is already attached.
        if (SingletonClass.getinstance().settings.get("featured_list_position_homescreen").equalsIgnoreCase("before_category")) {
            homeLinear.removeView(llFeaturedView);
            homeLinear.addView(llFeaturedView, homeLinear.indexOfChild(ll_gold_rates) + 1);
        }
        // If both flags are before_category, the featured block goes in at ll_gold_rates+1 first.
        // Inserting the rate card at the same index then pushes the featured block down, giving
        // the order ll_gold_rates, llCurrentRate, llFeaturedView.
        if (SingletonClass.getinstance().settings.get("gold_rate_static_position_homescreen").equalsIgnoreCase("before_category")) {
            homeLinear.removeView(llCurrentRate);
            homeLinear.addView(llCurrentRate, homeLinear.indexOfChild(ll_gold_rates) + 1);
        }
        // Shown only to logged-in users (loginFlag "1") when show_advance_filter is Yes. SRC_IN
        // recolours the existing background shape with the primary button colour.
        if (SingletonClass.getinstance().loginFlag.equalsIgnoreCase("1") && SingletonClass.getinstance().settings.get("show_advance_filter").equalsIgnoreCase("Yes")) {
            ll_advance_filter.getBackground().setColorFilter(JfColors.get("btn_primary_color"), PorterDuff.Mode.SRC_IN);
            ll_advance_filter.setVisibility(View.VISIBLE);
            ll_advance_filter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), AdvanceFilterActivity.class));
                }
            });
        }

        ll_register = this.main_view.findViewById(R.id.ll_register);
        // Guests (loginFlag "0") see the login entry only when shimmer_view_login_action is no.
        // For logged-in users, ll_register keeps whatever visibility the layout gives it.
        if (SingletonClass.getinstance().loginFlag.equalsIgnoreCase("0")) {
            if (SingletonClass.getinstance().settings.get("shimmer_view_login_action").equalsIgnoreCase("no")) {
                ll_register.getBackground().setColorFilter(JfColors.get("btn_primary_color"), PorterDuff.Mode.SRC_IN);
                ll_register.setVisibility(View.VISIBLE);
                ll_register.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                });
            } else {
                ll_register.setVisibility(View.GONE);
            }

        }

        width = getActivity().getResources().getDisplayMetrics().widthPixels;

        // Width-to-height divisor for the banner. With a 1080 px width it gives a height of 1080 /
        // 1.538 = 702 px.
        float h_to_w = 1.538f;

        // parseFloat throws on null or non-numeric text, and the catch keeps the default. A parsed
        // value of zero or less is also replaced below, so the division never uses a non-positive
        // ratio.
        try {
            h_to_w = Float.parseFloat(SingletonClass.getinstance().settings.get("branding_height_ratio_android"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (h_to_w <= 0) {
            h_to_w = 1.538f;
        }

        LinearLayout.LayoutParams bannerParams = null;
        // In landscape, 150dp is subtracted before dividing, while the card stays full width. For
        // example, at 2400 px and density 2.75, 150dp is 412 px, so the height is (2400 - 412) /
        // 1.538, about 1292 px.
        if (ViewUtil.init().isLandScapeMode(getActivity())) {
            double height = (double) (width - getPixelsInDP(150)) / h_to_w;
            bannerParams = new LinearLayout.LayoutParams(width, (int) height);
        } else {
            bannerParams = new LinearLayout.LayoutParams(width, (int) ((float) width / h_to_w));
        }
        banner_card.setLayoutParams(bannerParams);

        // Rebuilds the category section only when homescreen_style is "1". Unlike
        // loadCategoryTabs, a whichMaster value other than design_master or inventory_master
        // changes nothing here apart from the fade.
        InventoryDesignChangeListener_mix = new OnInventoryDesignChangeListener() {
            @Override
            public void OnInventoryDesignChange() {
                if (SingletonClass.getinstance().settings.get("homescreen_style").equals("1")) {
                    fadeOutIn(homeStyle1_bottom_holder);
                    if (SingletonClass.getinstance().whichMaster.equalsIgnoreCase("design_master")) {
                        if (SingletonClass.getinstance().settings.get("parent_category_from").equalsIgnoreCase("static")) {
                            String cat_name = SingletonClass.getinstance().settings.get("parent_category_text");
                            create_homeStyle1_view(SingletonClass.getinstance().designMasterCategoryList, true, cat_name);
                        } else {
                            create_homeStyle1_view(SingletonClass.getinstance().designMasterCategoryList, false, "");
                        }
                    } else if (SingletonClass.getinstance().whichMaster.equalsIgnoreCase("inventory_master")) {
                        if (SingletonClass.getinstance().settings.get("parent_category_from").equalsIgnoreCase("static")) {
                            String cat_name = SingletonClass.getinstance().settings.get("parent_category_text");
                            create_homeStyle1_view(SingletonClass.getinstance().inventoryMasterCategoryList, true, cat_name);
                        } else {
                            create_homeStyle1_view(SingletonClass.getinstance().inventoryMasterCategoryList, false, "");
                        }
                    }
                }
            }
        };

        cv_running_style = (CardView) this.main_view.findViewById(R.id.cv_running_style);
        cv_recently_selected = (CardView) this.main_view.findViewById(R.id.cv_recently_selected);
        cv_recommended = (CardView) this.main_view.findViewById(R.id.cv_recommended);
        cv_nb = (CardView) this.main_view.findViewById(R.id.cv_nb);
        // Card height is (width - 16dp) / 3.257. For example, at 1080 px and density 3 this is
        // (1080 - 48) / 3.257, or 316 px, with 8dp side margins and a 25dp top margin.
        LinearLayout.LayoutParams nbCardParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (((width - ViewUtil.init().getPixelsInDP(getContext(), 16)) / 3.257)));
        nbCardParams.setMargins(ViewUtil.init().getPixelsInDP(getContext(), 8), ViewUtil.init().getPixelsInDP(getContext(), 25), ViewUtil.init().getPixelsInDP(getContext(), 8), 0);
        cv_nb.setLayoutParams(nbCardParams);
        cv_nb.setVisibility(View.GONE);
        // getIdentifier returns 0 when no raw resource named nb_video exists, so both the video
        // and the card click are set up only when it does.
        if (getResources().getIdentifier("nb_video", "raw", getContext().getPackageName()) != 0) {
            // The android.resource scheme with the package name and a raw id points the player at
            // media bundled in the APK.
            String uriPath = "android.resource://" + getContext().getPackageName() + "/" + R.raw.nb_video;
            if (!uriPath.isEmpty() && Uri.parse(uriPath) != null) {
                vv_necklace_builder = main_view.findViewById(R.id.vv_necklace_builder);
                vv_necklace_builder.setVideoURI(Uri.parse(uriPath));
                vv_necklace_builder.setZOrderOnTop(false);
                vv_necklace_builder.requestFocus();
                vv_necklace_builder.start();
                // Loop the necklace builder preview video
                vv_necklace_builder.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        vv_necklace_builder.start();
                    }
                });
                // Returning true tells MediaPlayer the error is handled. MediaPlayer then does not
                // call the completion listener, which would otherwise restart the loop.
                vv_necklace_builder.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        return true;
                    }
                });
            }
            cv_nb.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent;
                    // Guests are sent to LoginActivity instead of the builder.
                    if (SingletonClass.getinstance().loginFlag.equals("0")) {
                        intent = new Intent(getActivity(), LoginActivity.class);
                    } else {
                        intent = new Intent(getActivity(), NecklaceBuilder.class);
                    }
                    startActivity(intent);
                }
            });
        }


        // The maintenance notice appears only in maintenance mode, and only for logged-in users
        // whose userType is "14" or "15" (any case).
        if (SingletonClass.getinstance().settings.get("maintance_mode").equalsIgnoreCase("Yes")) {
            if (SingletonClass.getinstance().loginFlag.equals("1")) {
                if (SingletonClass.getinstance().userType.equalsIgnoreCase("14") || SingletonClass.getinstance().userType.equalsIgnoreCase("15")) {
                    TextView tvApproved = (TextView) this.main_view.findViewById(R.id.tv_distributor);
                    tvApproved.setVisibility(View.VISIBLE);
                    tvApproved.setText("Application is in maintenance mode.");
                }
            }
        }
        if (SingletonClass.getinstance().settings.get("show_gold_rate_homescreen_bar").equalsIgnoreCase("Yes")) {
            liveRates = ((MainActivity) getActivity()).liveRates;
            String rateString = getString(R.string.rate);
            ll_gold_info = (LinearLayout) this.main_view.findViewById(R.id.ll_gold_info);
            ib_reload_rates = this.main_view.findViewById(R.id.ib_reload_rates);
            tv_rate_text = (TextView) this.main_view.findViewById(R.id.tv_rate_text);
            tv_rate_text.setText(rateString);
            tv_rate_time = (TextView) this.main_view.findViewById(R.id.tv_rate_time);
            ArrayList<GoldRateHelper2> liveRateList = new ArrayList<>();
            // When liveRates is null the list stays empty, and the bar keeps the plain rate label
            // with no value or time.
            if (liveRates != null) {
                liveRateList.addAll(liveRates.getLiveRateList());
            }
            if (liveRateList.size() > 0) {
                GoldRateHelper2 goldRateHelper2 = null;
                // Uses the first rate whose short code matches
                // live_rate_homescreen_default_shortcode, ignoring case. With no match, the label
                // stays as set above.
                for (GoldRateHelper2 goldRateHelper22 : liveRateList) {
                    if (goldRateHelper22.getShort_code().equalsIgnoreCase(SingletonClass.getinstance().settings.get("live_rate_homescreen_default_shortcode"))) {
                        goldRateHelper2 = goldRateHelper22;
                        break;
                    }
                }
                if (goldRateHelper2!=null) {
                    String rate = goldRateHelper2.getDisplay_name()+ " "+getString(R.string.rate);
                    tv_rate_text.setText(rate + goldRateHelper2.getAsk_rate());
                    // Converts the month-first timestamp to day-first, then uppercases it so the
                    // AM/PM marker is always in capitals.
                    String lastUpdated = DateUtil.getFormattedDate("MM/dd/yyyy hh:mm:ss a", "dd/MM/yyyy hh:mm:ss a", goldRateHelper2.getTime_stamp());
                    tv_rate_time.setText(lastUpdated.toUpperCase());

                }

            }
            // Handles later rate pushes for the bar. The label changes only when the matched rate
            // has a non-empty timestamp, and it uses the literal " RATE: " text rather than the
            // string resource used for the first render. The reload button, hidden by a tap, is
            // shown again unless rates come over a socket.
            rateListListener2 = new OnLiveRateListUpdateListener2() {
                @Override
                public void onLiveRateListUpdate(ArrayList<GoldRateHelper2> liveRateList) {
                    GoldRateHelper2 goldRateHelper2 = null;
                    for (GoldRateHelper2 goldRateHelper22 : liveRateList) {
                        if (goldRateHelper22.getShort_code().equalsIgnoreCase(SingletonClass.getinstance().settings.get("live_rate_homescreen_default_shortcode"))) {
                            goldRateHelper2 = goldRateHelper22;
                            break;
                        }
                    }
                    if (goldRateHelper2!=null) {
                        if (ib_reload_rates != null) {
                            if (SingletonClass.getinstance().settings.get("live_rate_based_on").equalsIgnoreCase("socket")) {
                                ib_reload_rates.setVisibility(View.GONE);
                            } else {
                                ib_reload_rates.setVisibility(View.VISIBLE);
                            }
                        }
                        if (tv_rate_text != null && tv_rate_time != null) {
                            if (goldRateHelper2.getTime_stamp() != null && !goldRateHelper2.getTime_stamp().equalsIgnoreCase("")) {
                                String rate = goldRateHelper2.getDisplay_name() + " RATE: ";
                                tv_rate_text.setText(rate + goldRateHelper2.getAsk_rate());
                                String lastUpdated = DateUtil.getFormattedDate("MM/dd/yyyy hh:mm:ss a", "dd/MM/yyyy hh:mm:ss a", goldRateHelper2.getTime_stamp());
                                tv_rate_time.setText(lastUpdated.toUpperCase());

                            }
                        }
                    }

                }
            };
            ll_gold_info.setVisibility(View.VISIBLE);
            ll_gold_info.setBackgroundColor(JfColors.get("live_rate_bg_color"));
            tv_rate_text.setTextColor(JfColors.get("live_rate_fg_color"));
            tv_rate_time.setTextColor(JfColors.get("live_rate_secondary_fg_color"));
            ib_reload_rates.setColorFilter(JfColors.get("live_rate_fg_color"));

            // Opens the full rate screen with the current list. liveRates is read here without a
            // null check, so it must be set when the bar is tapped.
            ll_gold_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), GoldRateNewActivity.class);
                    intent.putParcelableArrayListExtra("LiveRateList", liveRates.getLiveRateList());
                    startActivity(intent);
                }
            });


            // When live_rate_based_on is socket, the reload button is hidden and the time text
            // gets 16dp of right padding in its place.
            if (SingletonClass.getinstance().settings.get("live_rate_based_on").equalsIgnoreCase("socket")) {
                ib_reload_rates.setVisibility(View.GONE);
                tv_rate_time.setPadding(0, 0, ViewUtil.init().getPixelsInDP(getContext(), 16), 0);
            } else {
                ib_reload_rates.setVisibility(View.VISIBLE);
                // A tap hides the button (INVISIBLE keeps its space), cuts the label down to the
                // name, clears the time and asks liveRates to reload once. rateListListener2 above
                // shows the button and fills the label again when new rates arrive.
                ib_reload_rates.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ib_reload_rates.setVisibility(View.INVISIBLE);
                        GoldRateHelper2 goldRateHelper2 = null;
                        for (GoldRateHelper2 goldRateHelper22 : liveRates.getLiveRateList()) {
                            if (goldRateHelper22.getShort_code().equalsIgnoreCase(SingletonClass.getinstance().settings.get("live_rate_homescreen_default_shortcode"))) {
                                goldRateHelper2 = goldRateHelper22;
                                break;
                            }
                        }
                        if (goldRateHelper2 != null) {
                            String rateStr = goldRateHelper2.getDisplay_name() + " RATE: ";
                            tv_rate_text.setText(rateStr);
                        }
                        tv_rate_time.setText("");
                        if (liveRates != null) {
                            liveRates.reloadOnceWs();
                        }
                    }
                });
            }


        }

    }


    /**
     * Replaces SingletonClass.sortSettingList with the server's SortParams array. user_id is sent
     * only when it is non-null and non-empty.
     */
    public void fetchSortParams() {

        String url = net.Server + net.Folder + "SortParams";
        HashMap<String, String> map = new HashMap<>();
        map.put("company_code", Constants.getCompanyCode());
        if (SingletonClass.getinstance().userId != null && !SingletonClass.getinstance().userId.isEmpty())
            map.put("user_id", SingletonClass.getinstance().userId);
        JfServer.request(getActivity(), url, map, false, "mixedHomeFragment", "SortParams", new JfServer.onJfSResponse() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    // The list is replaced before parsing, so a JSONException partway through
                    // leaves only the entries read so far. getString throws if any of the five
                    // keys is absent from a row.
                    SingletonClass.getinstance().sortSettingList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        SortSettings sortSetting = new SortSettings();
                        sortSetting.sort = jsonObject.getString("sort");
                        sortSetting.short_code = jsonObject.getString("short_code");
                        sortSetting.label = jsonObject.getString("label");
                        sortSetting.type = jsonObject.getString("type");
                        sortSetting.value = jsonObject.getString("value");
                        SingletonClass.getinstance().sortSettingList.add(sortSetting);
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }

            }

            @Override
            public void onRequestStart() {


            }

            // On a network error nothing changes, and the earlier sortSettingList stays in place.
            @Override
            public void onError(VolleyError error) {


            }
        });
    }

    /**
     * Fills the two fixed metal rows and flashes any rate that changed since the last call, then
     * stores rateList as the new baseline. Null or empty input leaves the rows and baseline as
     * they were. The tvMetal* views, tvRefreshDate and iv_gold_rate_reload must be bound before
     * this runs.
     */
    final void setGoldRates(ArrayList<GoldRateHelper> rateList) {
        if (rateList != null && rateList.size() > 0) {
            // Only indexes 0 and 1 are read, so extra entries are ignored. A one-item list fills
            // row 1 only, and row 2 keeps its old text.
            for (int i = 0; i <= 1; i++) {
                if (rateList.size() > i) {
                    GoldRateHelper item = rateList.get(i);
                    if (i == 0) {
                        tvMetalName1.setText(replaceEmptyStringToDash(item.getDisplay_name()));
                        tvMetalMcxRate1.setText(replaceEmptyStringToDash(item.getMcx_rate()));
                        tvMetalRtgsRate1.setText(replaceEmptyStringToDash(item.getRtgs_rate()));
                        tvMetalCashRate1.setText(replaceEmptyStringToDash(item.getCash_rate()));
                        // The refresh time shown comes from the first entry alone.
                        tvRefreshDate.setText(DateUtil.getFormattedDate("MM/dd/yyyy hh:mm:ss a", "dd/MM/yyyy hh:mm:ss a", item.getTime()));
                        iv_gold_rate_reload.setVisibility(View.VISIBLE);
                        // No flash happens on the first call, because oldRateList stays empty
                        // until the end of this method.
                        if (oldRateList != null && oldRateList.size() > i) {
                            blinkGoldRate(tvMetalMcxRate1, oldRateList.get(i).getMcx_rate(), item.getMcx_rate());
                            blinkGoldRate(tvMetalRtgsRate1, oldRateList.get(i).getRtgs_rate(), item.getRtgs_rate());
                            blinkGoldRate(tvMetalCashRate1, oldRateList.get(i).getCash_rate(), item.getCash_rate());
                        }
                    }
                    if (i == 1) {
                        tvMetalName2.setText(replaceEmptyStringToDash(item.getDisplay_name()));
                        tvMetalMcxRate2.setText(replaceEmptyStringToDash(item.getMcx_rate()));
                        tvMetalRtgsRate2.setText(replaceEmptyStringToDash(item.getRtgs_rate()));
                        tvMetalCashRate2.setText(replaceEmptyStringToDash(item.getCash_rate()));
                        if (oldRateList != null && oldRateList.size() > i) {
                            blinkGoldRate(tvMetalMcxRate2, oldRateList.get(i).getMcx_rate(), item.getMcx_rate());
                            blinkGoldRate(tvMetalRtgsRate2, oldRateList.get(i).getRtgs_rate(), item.getRtgs_rate());
                            blinkGoldRate(tvMetalCashRate2, oldRateList.get(i).getCash_rate(), item.getCash_rate());
                        }
                    }
                }
            }
            // Copies the entries into this fragment's own list, so later changes to the caller's
            // list object do not change the baseline.
            oldRateList.clear();
            oldRateList.addAll(rateList);
        }
    }

    /**
     * Compares the numeric parts of the old and new text. A rise turns the text green (#309E48)
     * and a fall turns it red; either way it returns to grey_30 after 2000 ms, and equal values
     * reset at once. For example, old 5900 and new 5925 go green. If either numeric string is null
     * or empty, the colour is left alone.
     */
    private void blinkGoldRate(final TextView tv_amount, String oldAmt, String editedAmt) {
        String oldRate = TextUtil.getNumericString(oldAmt);
        String newRate = TextUtil.getNumericString(editedAmt);
        if (oldRate != null && newRate != null && !oldRate.isEmpty() && !newRate.isEmpty()) {
            if (Double.parseDouble(oldRate) < Double.parseDouble(newRate)) {
                tv_amount.setTextColor(Color.parseColor("#309E48"));
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // getActivity() is null once the fragment is detached. In that case the
                        // delayed reset is skipped, and the text keeps its flash colour.
                        if (getActivity() != null)
                            tv_amount.setTextColor(getActivity().getResources().getColor(R.color.grey_30));
                    }
                }, 2000);

            } else if (Double.parseDouble(oldRate) > Double.parseDouble(newRate)) {
                tv_amount.setTextColor(Color.RED);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null)
                            tv_amount.setTextColor(getActivity().getResources().getColor(R.color.grey_30));

                    }
                }, 2000);
            } else {
                if (getActivity() != null)
                    tv_amount.setTextColor(getActivity().getResources().getColor(R.color.grey_30));
            }
        }
    }

    /**
     * Null, empty or the text "null" in any case becomes "-". For example, "NULL" gives "-", while
     * "0" stays "0".
     */
    private String replaceEmptyStringToDash(String str) {
        if (str == null || str.isEmpty() || str.equalsIgnoreCase("null")) {
            str = "-";
        }
        return str;
    }

    /**
     * design_master uses designMasterCategoryList, and any other whichMaster uses
     * inventoryMasterCategoryList. A static parent_category_from wraps the list under
     * parent_category_text.
     */
    final void loadCategoryTabs() {
        if (SingletonClass.getinstance().whichMaster.equalsIgnoreCase("design_master")) {
            if (SingletonClass.getinstance().settings.get("parent_category_from").equalsIgnoreCase("static")) {
                String cat_name = SingletonClass.getinstance().settings.get("parent_category_text");
                create_homeStyle1_view(SingletonClass.getinstance().designMasterCategoryList, true, cat_name);
            } else {
                create_homeStyle1_view(SingletonClass.getinstance().designMasterCategoryList, false, "");
            }
        } else {
            if (SingletonClass.getinstance().settings.get("parent_category_from").equalsIgnoreCase("static")) {
                String cat_name = SingletonClass.getinstance().settings.get("parent_category_text");
                create_homeStyle1_view(SingletonClass.getinstance().inventoryMasterCategoryList, true, cat_name);
            } else {
                create_homeStyle1_view(SingletonClass.getinstance().inventoryMasterCategoryList, false, "");
            }
        }


    }

    /**
     * is_cat_allocated becomes "0" whenever the design master list is null or empty, whatever
     * whichMaster is. The category section is then rebuilt and the refresh spinner stopped.
     */
    public void reloadCategory() {
        if (SingletonClass.getinstance().designMasterCategoryList == null || SingletonClass.getinstance().designMasterCategoryList.size() == 0) {
            SingletonClass.getinstance().is_cat_allocated = "0";
        }
        if (ll_more_product_req != null) {
            ll_more_product_req.setVisibility(View.GONE);
        }
        loadCategoryTabs();
        sr_layout.setRefreshing(false);
    }

    /**
     * Does the same bookkeeping as reloadCategory but without rebuilding, so the category views
     * already on screen remain.
     */
    public void reloadCategoryError() {
        if (SingletonClass.getinstance().designMasterCategoryList == null || SingletonClass.getinstance().designMasterCategoryList.size() == 0) {
            SingletonClass.getinstance().is_cat_allocated = "0";
        }
        if (ll_more_product_req != null) {
            ll_more_product_req.setVisibility(View.GONE);
        }
        sr_layout.setRefreshing(false);
    }


    /**
     * Posts the user, company code, device and default karat to the Homescreen endpoint. On
     * success it hides the shimmer, copies server flags into settings and karat_name, then hands
     * the full response to homescreenReply. onRequestStart and onError are forwarded unchanged.
     */
    public void fetchHomesScreen(String user_id) {

        String url = net.Server + net.Folder + "Homescreen";

        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", user_id);
        map.put("company_code", Constants.getCompanyCode());
        map.put("device", "Android");
        // A null or empty karat_name is sent as an empty value rather than left out.
        if (SingletonClass.getinstance().karat_name == null || SingletonClass.getinstance().karat_name.equals("")) {
            map.put("default_karat_value", "");
        } else {
            map.put("default_karat_value", SingletonClass.getinstance().karat_name);

        }
        // A new reply object is built for each request and given this fragment.
        final HomescreenReply homescreenReply = new HomescreenReply(this);
        JfServer.request(getActivity(), url, map, 2 * 100000, 1, false, "mixedHomeFragment", "Homescreen", new JfServer.onJfSResponse() {
            @Override
            public void onSuccess(String response) {


                SingletonClass.getinstance().markUserActivity();
                try {

                    // The shimmer is hidden before parsing, so it disappears even when the
                    // response is not valid JSON.
                    shimmer_view_container.setVisibility(View.GONE);
                    if (shimmer_view_container.isShimmerStarted()) {
                        shimmer_view_container.stopShimmer();
                    }
                    JSONObject jsonObject = new JSONObject(response);
                    SingletonClass.getinstance().markUserActivity();

                    // For an absent key, getString throws JSONException, which skips every copy
                    // after it. The catch then falls through, so homescreenReply still gets the
                    // response.
                    if (jsonObject.getString("showWhatsAppIcon") != null) {
                        SingletonClass.getinstance().settings.put("show_whatsapp_icons_homescreen", jsonObject.getString("showWhatsAppIcon"));
                    }
                    if (jsonObject.getString("enableNetWight") != null) {
                        SingletonClass.getinstance().settings.put("enableNetWight", jsonObject.getString("enableNetWight"));
                    }
                    if (jsonObject.getString("enableGrossWight") != null) {
                        SingletonClass.getinstance().settings.put("enableGrossWight", jsonObject.getString("enableGrossWight"));
                    }
                    if (jsonObject.getString("enableOrderHistory") != null) {
                        SingletonClass.getinstance().settings.put("enableOrderHistory", jsonObject.getString("enableOrderHistory"));
                    }
                    if (jsonObject.getString("show_max_discount") != null) {
                        SingletonClass.getinstance().settings.put("show_max_discount", jsonObject.getString("show_max_discount"));

                    }
                    if (jsonObject.getString("is_account_approved") != null) {
                        SingletonClass.getinstance().settings.put("is_account_approved", jsonObject.getString("is_account_approved"));

                    }
                    if (jsonObject.getString("force_offline_display_web_products") != null) {
                        SingletonClass.getinstance().settings.put("force_offline_display_web_products", jsonObject.getString("force_offline_display_web_products"));

                    }
                    // The server key is_request_more_allow is stored under the settings key
                    // request_more_product.
                    if (jsonObject.getString("is_request_more_allow") != null) {
                        SingletonClass.getinstance().settings.put("request_more_product", jsonObject.getString("is_request_more_allow"));

                    }
                    if (jsonObject.getString("show_styles_filter") != null) {
                        SingletonClass.getinstance().settings.put("show_styles_filter", jsonObject.getString("show_styles_filter"));
                    }
                    // Stored in karat_name rather than settings. It is sent back as
                    // default_karat_value on the next Homescreen request.
                    if (jsonObject.getString("default_karat_value") != null) {
                        SingletonClass.getinstance().karat_name = jsonObject.getString("default_karat_value");

                    }
                    if (jsonObject.getString("NoPriceText") != null) {
                        SingletonClass.getinstance().settings.put("NoPriceText", jsonObject.getString("NoPriceText"));

                    }
                    if (jsonObject.getString("sku_number_label") != null) {

                        SingletonClass.getinstance().settings.put("sku_number_label", jsonObject.getString("sku_number_label"));
                    }

                    // The server key cart_label is stored under the settings key cartLabel.
                    if (jsonObject.getString("cart_label") != null) {

                        SingletonClass.getinstance().settings.put("cartLabel", jsonObject.getString("cart_label"));
                    }
                    if (jsonObject.getString("disclaimerMobile") != null)
                        SingletonClass.getinstance().settings.put("disclaimerMobile", jsonObject.getString("disclaimerMobile"));
                    if (jsonObject.getString("disclaimer") != null)
                        SingletonClass.getinstance().settings.put("disclaimer", jsonObject.getString("disclaimer"));

                    if (jsonObject.getString("is_two_step_login") != null) {
                        SingletonClass.getinstance().settings.put("is_two_step_login", jsonObject.getString("is_two_step_login"));
                    }

                    if (jsonObject.getString("is_add_order_qty") != null) {
                        SingletonClass.getinstance().settings.put("is_add_order_qty", jsonObject.getString("is_add_order_qty"));

                    }
                    // Normalised to "0" or "1": any value other than "0" becomes "1", and an
                    // absent key gives "0". For example, "yes" gives "1".
                    if(jsonObject.has("is_remove_tag_screw")){
                        if(!jsonObject.getString("is_remove_tag_screw").equalsIgnoreCase("0")){
                            SingletonClass.getinstance().settings.put("is_remove_tag_screw","1");
                        }
                        else{
                            SingletonClass.getinstance().settings.put("is_remove_tag_screw","0");
                        }
                    }else{
                        SingletonClass.getinstance().settings.put("is_remove_tag_screw","0");
                    }
                    // Same normalisation, except that an absent key leaves the previous setting
                    // untouched.
                    if(jsonObject.has("is_gold_digit")){
                        if(!jsonObject.getString("is_gold_digit").equalsIgnoreCase("0")){
                            SingletonClass.getinstance().settings.put("is_gold_digit", "1");
                        }else{
                            SingletonClass.getinstance().settings.put("is_gold_digit", "0");
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Called after the try block, so the reply handler gets the response even when
                // copying the flags failed.
                homescreenReply.onSuccess(response);
            }

            @Override
            public void onRequestStart() {
                homescreenReply.onRequestStart();

            }

            @Override
            public void onError(VolleyError error) {
                homescreenReply.onError(error);
            }
        });

    }




    /**
     * Shows a SubCatFragment in subcatFragmentContiner with the list, selectedCatName, mode
     * "home_screen" and catMode. It is pushed on the back stack as "subcat1", so Back returns to
     * the home screen.
     */
    private void addFragWithArray(final Category cat, ArrayList<Category> list, String catName, String page) {

        FragmentManager fm = getActivity().getSupportFragmentManager();
        SubCatFragment SubCatFragmentOne = new SubCatFragment();
        FragmentTransaction ft = fm.beginTransaction();
        Bundle args = new Bundle();
        args.putParcelableArrayList("subcat", list);
        args.putString("selectedCatName", catName);
        args.putString("mode", "home_screen");
        args.putString("catMode", page);
        SubCatFragmentOne.setArguments(args);

        ft.setCustomAnimations(R.anim.slide_in_down, R.anim.slid_out_up, R.anim.slid_in_up, R.anim.slid_out_down);
        ft.replace(R.id.subcatFragmentContiner, SubCatFragmentOne);
        ft.addToBackStack("subcat1");
        ft.commit();
        // Runs the commit at once instead of on a later main-loop pass, so the fragment is in
        // place when this method returns.
        getActivity().getSupportFragmentManager().executePendingTransactions();


    }

    /**
     * Renders parent categories into homeStyle1_bottom_holder. Each parent shown on the home
     * screen gets a header and a RecyclerView of its visible subcategories, which fades in.
     * Parents without subcategories are skipped.
     */
    final void create_homeStyle1_view(ArrayList<Category> arr1, boolean is_static, String static_cat_name) {
        int i;
        // Works on a copy, so removing and wrapping categories never changes the caller's list.
        ArrayList<Category> temparr1 = new ArrayList<>(arr1);
        for (Category cat : temparr1) {
            if (cat.showonHomescreen.equalsIgnoreCase("1")) {
                homeScreenCatCount++;
            }
        }
        // Wrap all categories under a single static parent category
        if (is_static && homeScreenCatCount > 0) {
            ArrayList<Category> temparray = new ArrayList<>(temparr1);
            temparr1.clear();
            // The synthetic parent has id "0" and showonHomescreen "1". Every original category
            // becomes its subcategory, whether shown or not.
            Category cat = new Category();
            cat.id = "0";
            cat.cat_name = static_cat_name;
            cat.short_code = static_cat_name;
            cat.position = "1";
            cat.count = "0";
            cat.image_type = "0";
            cat.cat_image = "";
            cat.default_sort = "0";
            cat.showonHomescreen = "1";
            cat.show_atc_matrix = "0";
            cat.cat_story_img = "";
            cat.subcategories = temparray;
            temparr1.add(cat);
        }

        // Loops over a copy, because removing from the list being iterated would throw
        // ConcurrentModificationException.
        ArrayList<Category> three_level_non_sub_cat = new ArrayList<>(temparr1);
        for (Category cat : three_level_non_sub_cat) {
            if (cat.subcategories == null || cat.subcategories.size() == 0) {
                temparr1.remove(cat);
            }
        }
        three_level_non_sub_cat.clear();
        temparr1.trimToSize();

        // Clearing the holder and both index lists restarts the heading tags at 0 and keeps them
        // aligned with categoryList.
        homeStyle1_bottom_holder.removeAllViews();
        categoryList.clear();
        exp_col_list.clear();

        int cat_count = 0;
        for (i = 0; i < temparr1.size(); i++) {

            if (temparr1.get(i).showonHomescreen.equalsIgnoreCase("1")) {
                View newView = null;
                newView = getLayoutInflater().inflate(R.layout.cat_header, null, false);
                newView.setBackgroundColor(JfColors.get("body_background"));
                LinearLayout heading = (LinearLayout) newView.findViewById(R.id.llheading);
                // The tag is this heading's index in categoryList and exp_col_list, stored as text
                // and parsed back below.
                heading.setTag("" + cat_count);


                if (SingletonClass.getinstance().settings.get("parent_category_text_alignment").equalsIgnoreCase("Center")) {
                    newView.findViewById(R.id.space).setVisibility(View.GONE);
                    heading.setGravity(Gravity.CENTER);
                }

                TextView mycat_name = (TextView) newView.findViewById(R.id.mycat_name);
                mycat_name.setTextColor(JfColors.get("highlight_color"));
                mycat_name.setText(temparr1.get(i).cat_name);
                mycat_name.setBackground(make_border(JfColors.get("highlight_color"), JfColors.get("body_background")));

                ImageView col_exp = (ImageView) newView.findViewById(R.id.col_exp_btn);
                col_exp.setImageResource(R.drawable.add);
                col_exp.setColorFilter(JfColors.get("highlight_color"));

                if (SingletonClass.getinstance().settings.get("show_category_title_homescreen").equalsIgnoreCase("Yes")) {
                    newView.setVisibility(View.VISIBLE);
                } else {
                    newView.setVisibility(View.GONE);
                }
                // The expand icon is always hidden, but it is still added so the indexes match.
                col_exp.setVisibility(View.GONE);
                exp_col_list.add(col_exp);


                if (SingletonClass.getinstance().settings.get("homescreen_category_display_style").equalsIgnoreCase("minibgimg_nllefttitle_nlleftcount_horizontalscroll")) {
                    ImageView scroll_indicator = (ImageView) newView.findViewById(R.id.iv_scroll_indicator);
                    scroll_indicator.setColorFilter(JfColors.get("highlight_color"));
                    scroll_indicator.setVisibility(View.VISIBLE);
                }


                heading.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                    }
                });

                // Always true at this point, because parents with no subcategories were removed
                // above.
                if (temparr1.get(i).subcategories.size() > 0) {
                    homeStyle1_bottom_holder.setVisibility(View.VISIBLE);
                    RecyclerView subcatList = new RecyclerView(getActivity());
                    subcatList.setVisibility(View.GONE);
                    // One column by default and two for the two minibgimg grid styles. On large or
                    // xlarge screens this becomes 2 in portrait or 3 in landscape, whatever the
                    // style.
                    int col_count = 1;

                    if (SingletonClass.getinstance().settings.get("homescreen_category_display_style").equalsIgnoreCase("minibgimg_nllefttitle_nlleftcount") || SingletonClass.getinstance().settings.get("homescreen_category_display_style").equalsIgnoreCase("minibgimg_centertitle_centercount"))
                        col_count = 2;

                    if ((getActivity().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE
                            || (getActivity().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                        if (ViewUtil.init().isLandScapeMode(getActivity())) col_count = 3;
                        else col_count = 2;
                    }

                    // Vertical scrolling is switched off, so the page scrolls rather than this
                    // grid.
                    RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), col_count, LinearLayoutManager.VERTICAL, false) {
                        @Override
                        public boolean canScrollVertically() {
                            return false;
                        }
                    };

                    // The horizontal-scroll style replaces the grid with a horizontal list, but
                    // col_count is still passed to the adapter.
                    if (SingletonClass.getinstance().settings.get("homescreen_category_display_style").equalsIgnoreCase("minibgimg_nllefttitle_nlleftcount_horizontalscroll")) {
                        layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
                    }

                    subcatList.setLayoutManager(layoutManager);

                    LinearLayout.LayoutParams subcatParamsettings = new LinearLayout.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                    subcatParamsettings.setMargins(ViewUtil.init().getPixelsInDP(getActivity(), 4), 0, ViewUtil.init().getPixelsInDP(getActivity(), 4), 0);
                    subcatList.setLayoutParams(subcatParamsettings);
                    subcatList.setHasFixedSize(true);
                    subcatList.setNestedScrollingEnabled(false);

                    ArrayList<Category> list = new ArrayList<>(temparr1.get(i).subcategories);
                    // When show_all_on_home is No, a first subcategory named "all" (any case) is
                    // dropped. list.get(0) has an element here because every remaining parent has
                    // subcategories.
                    if (SingletonClass.getinstance().settings.get("show_all_on_home").equalsIgnoreCase("No") && list.get(0).cat_name.equalsIgnoreCase("all")) {
                        list.remove(0);
                    }
                    // Subcategories flagged showonHomescreen "0" are collected first and then
                    // removed in one removeAll.
                    ArrayList<Category> temparray = new ArrayList<>();
                    for (Category item : list) {
                        if (item.showonHomescreen.equalsIgnoreCase("0")) {
                            temparray.add(item);
                        }
                    }
                    list.removeAll(temparray);
                    // A click on a single-item "collection" list first asks MainActivity for that
                    // collection's categories and opens them from the callback. Any other click
                    // opens the list straight away, passing page as the title argument.
                    customRecycleAdapter = new HomeScreenCategoryTabAdapter(getActivity(), col_count, list, new OnCategoryClickListener() {
                        @Override
                        public void OnCategoryClick(final Category cat, final ArrayList<Category> list, final String page) {
                            if (list.size() == 1 && page.equalsIgnoreCase("collection")) {
                                ((MainActivity) getActivity()).fetchCatOfCollection(list.get(0), list.get(0).id, list.get(0).cat_name, "homeScreen", new OnCollectionCategoryFetchedListener() {
                                    @Override
                                    public void onCollectionCategoryFetched(ArrayList<Category> list, String name) {
                                        addFragWithArray(null, list, name, "collection");
                                    }
                                });
                            } else {

                                addFragWithArray(cat, list, page, "category");
                            }
                        }
                    });
                    subcatList.setAdapter(customRecycleAdapter);
                    subcatList.setNestedScrollingEnabled(false);
                    // The header and its list are added as a pair, so holder children alternate
                    // header, list, header, list.
                    homeStyle1_bottom_holder.addView(newView);
                    homeStyle1_bottom_holder.addView(subcatList);
                    categoryList.add(subcatList);
                }


                // Expand the category list with a fade-in if it is still hidden
                if (categoryList.size() > 0 && categoryList.get(Integer.parseInt(heading.getTag().toString())).getVisibility() == View.GONE) {
                    expend_status = 0;
                    categoryList.get(Integer.parseInt(heading.getTag().toString())).setVisibility(View.VISIBLE);
                    categoryList.get(Integer.parseInt(heading.getTag().toString())).setAlpha(0.0f);
                    categoryList.get(Integer.parseInt(heading.getTag().toString())).animate().alpha(1.0f)
                            .setStartDelay(100)
                            .setDuration(500)
                            .start();
                    // Loads the minus drawable into the matching expand icon to mark the category
                    // as open.
                    Picasso.get().load(R.drawable.minus).into(exp_col_list.get(Integer.parseInt(heading.getTag().toString())));
                }
                // cat_count grows only for shown categories, in step with the lists added.
                cat_count++;
            }
        }

    }




    /**
     * Adds one card per uspList entry to llWhyBuyFromUs, tagged card_0, card_1 and so on, and
     * shows the section when there is at least one. Tapping a card passes its tag to
     * changeUspCardState.
     */
    final void createUsp() {
        Log.d("usp", String.valueOf(SingletonClass.getinstance().uspList.size()));
        if (SingletonClass.getinstance().uspList != null && SingletonClass.getinstance().uspList.size() > 0) {
            for (int i = 0; i < SingletonClass.getinstance().uspList.size(); i++) {
                View newView = null;
                newView = getLayoutInflater().inflate(R.layout.usp_card_item, null, false);
                CardView cv_usp_item = (CardView) newView.findViewById(R.id.cv_usp_item);

                cv_usp_item.setBackgroundColor(JfColors.get("usp_bg_color"));
                newView.setTag("card_" + i);
                ImageView iv_usp_image = (ImageView) newView.findViewById(R.id.iv_usp_image);
                // The image URL is the cdn setting, then uploads/usp_uploads/, then the entry's
                // image name.
                GlideApp.with(getActivity()).load(SingletonClass.getinstance().settings.get("cdn") + "uploads/usp_uploads/" + SingletonClass.getinstance().uspList.get(i).getUsp_img()).into(iv_usp_image);
                TextView tv_usp_heading = newView.findViewById(R.id.tv_usp_heading);
                tv_usp_heading.setText(SingletonClass.getinstance().uspList.get(i).getTitle());
                tv_usp_heading.setTextColor(JfColors.get("usp_fg_color"));
                TextView tv_desc = newView.findViewById(R.id.tv_desc);
                tv_desc.setTextColor(JfColors.get("usp_fg_color"));

                tv_desc.setText(SingletonClass.getinstance().uspList.get(i).getDescription());
                ImageView iv_tic = newView.findViewById(R.id.iv_tic);
                iv_tic.setColorFilter(JfColors.get("usp_fg_color"));
                iv_usp_image.setBackgroundColor(JfColors.get("usp_bg_color"));
                newView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeUspCardState(v.getTag().toString());
                    }
                });
                llWhyBuyFromUs.addView(newView);
            }
            llWhyBuyFromUs.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When testimonialList has entries, appends a header, a ViewPager2 driven by
     * TestimonialAdapter and an ink page indicator bound to that pager.
     */
    final void createTestimonialView() {
        if (testimonialList != null && testimonialList.size() > 0) {
            View newView1;

            newView1 = getLayoutInflater().inflate(R.layout.featrured_header, null, false);
            newView1.setBackgroundColor(JfColors.get("body_background"));
            TextView catName1 = (TextView) newView1.findViewById(R.id.mycat_name);
            LinearLayout heading1 = (LinearLayout) newView1.findViewById(R.id.llheading);
            catName1.setText(R.string.customer_testimonial);
            catName1.setTextColor(JfColors.get("highlight_color"));
            catName1.setBackground(make_border(JfColors.get("highlight_color"), JfColors.get("body_background")));
            heading1.setGravity(Gravity.START);
            llTestimonial.addView(newView1);
            ViewPager2 testimonial_pager = new ViewPager2(getActivity());
            LinearLayout.LayoutParams lnpagerparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            testimonial_pager.setLayoutParams(lnpagerparams);
            TestimonialAdapter testimonialAdapter = new TestimonialAdapter(getActivity(), testimonialList);
            testimonial_pager.setAdapter(testimonialAdapter);
            llTestimonial.addView(testimonial_pager);

            InkPageIndicatorForViewPager2 inkPageIndicator2 = new InkPageIndicatorForViewPager2(getActivity());
            LinearLayout.LayoutParams lnParamsIndicator = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            inkPageIndicator2.setLayoutParams(lnParamsIndicator);
            inkPageIndicator2.setViewPager2(testimonial_pager);
            llTestimonial.addView(inkPageIndicator2);
        }
    }

    /**
     * Goes through thmFeaturedProduct in order. A product_based entry becomes a header and a
     * horizontal product strip. Any other display type becomes a branding block with an image and
     * a view-all action, laid out differently in landscape and portrait.
     */
    final void create_featured_list() {

        if (thmFeaturedProduct != null && !(thmFeaturedProduct.isEmpty())) {
            for (int i = 0; i < thmFeaturedProduct.size(); i++) {
                if (thmFeaturedProduct.get(i).featured_display_type.equalsIgnoreCase("product_based")) {
                    View newView = getLayoutInflater().inflate(R.layout.featrured_header, null, false);
                    LinearLayout.LayoutParams lnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lnParams.setMargins(0, ViewUtil.init().getPixelsInDP(getActivity(), 8), 0, ViewUtil.init().getPixelsInDP(getActivity(), 8));
                    newView.setLayoutParams(lnParams);
                    newView.setBackgroundColor(JfColors.get("body_background"));
                    TextView catName = (TextView) newView.findViewById(R.id.mycat_name);
                    LinearLayout heading = (LinearLayout) newView.findViewById(R.id.llheading);
                    String finalString = thmFeaturedProduct.get(i).name.toUpperCase();
                    catName.setText(finalString);
                    catName.setTextColor(JfColors.get("highlight_color"));

                    catName.setBackground(make_border(JfColors.get("highlight_color"), JfColors.get("body_background")));

                    // An align value of "2" centres the header; any other value aligns it to the
                    // start.
                    if (thmFeaturedProduct.get(i).align.equalsIgnoreCase("2")) {
                        heading.setGravity(Gravity.CENTER);
                    } else {
                        heading.setGravity(Gravity.START);
                    }
                    newView.findViewById(R.id.space).setVisibility(View.VISIBLE);

                    // View-all appears only when show_view_all is yes and the user is logged in.
                    // Otherwise the header shows a scroll hint.
                    if (thmFeaturedProduct.get(i).show_view_all.equalsIgnoreCase("yes") && SingletonClass.getinstance().loginFlag.equalsIgnoreCase("1")) {
                        Button view_all_btn = newView.findViewById(R.id.view_all_btn);
                        view_all_btn.setVisibility(View.VISIBLE);
                        view_all_btn.setBackgroundResource(R.drawable.round_border_button_background);
                        view_all_btn.setStateListAnimator(null);
                        view_all_btn.getBackground().setColorFilter(JfColors.get("highlight_color"), PorterDuff.Mode.SRC_IN);
                        view_all_btn.setTextColor(JfColors.get("highlight_color"));
                        view_all_btn.setPadding(ViewUtil.init().getPixelsInDP(getActivity(), 6), 0, ViewUtil.init().getPixelsInDP(getActivity(), 6), 0);
                        view_all_btn.setText(R.string.viewdesign);
                        // The loop counter is copied into a local because an anonymous class can
                        // capture only effectively final locals.
                        int position = i;
                        view_all_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getActivity(), ProductViewActivity.class);

                                // If view_all_based is "featured", the product view opens by
                                // featured_id in featuredBased mode; any other value opens it by
                                // view_all_cat_id in filter mode. Both pass defaultSort and
                                // design_inventory.
                                if (thmFeaturedProduct.get(position).view_all_based.equalsIgnoreCase("featured")) {
                                    intent.putExtra("featured_id", thmFeaturedProduct.get(position).id);
                                    intent.putExtra("cat_name", thmFeaturedProduct.get(position).name);
                                    intent.putExtra("matrix_count", thmFeaturedProduct.get(position).product_count);
                                    intent.putExtra("mode", "featuredBased");
                                } else {
                                    intent.putExtra("cat_id", thmFeaturedProduct.get(position).view_all_cat_id);
                                    intent.putExtra("cat_name", thmFeaturedProduct.get(position).name);
                                    intent.putExtra("matrix_count", thmFeaturedProduct.get(position).product_count);
                                    intent.putExtra("mode", "filter");
                                }
                                intent.putExtra("image_type", thmFeaturedProduct.get(position).imageType);
                                intent.putExtra("sort", SingletonClass.getinstance().defaultSort);
                                intent.putExtra("which_master", thmFeaturedProduct.get(position).design_inventory);
                                startActivity(intent);

                            }
                        });
                    } else {

                        ImageView scroll_indicator = (ImageView) newView.findViewById(R.id.iv_scroll_indicator);
                        scroll_indicator.setColorFilter(JfColors.get("highlight_color"));

                        scroll_indicator.setVisibility(View.VISIBLE);

                    }

                    // An entry with an empty product list adds nothing, not even its header.
                    if (thmFeaturedProduct.get(i).productList.size() != 0) {
                        LinearLayout.LayoutParams lnImageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        LinearLayout lnLayout = new LinearLayout(getActivity());
                        lnLayout.setLayoutParams(lnImageParams);
                        lnLayout.setOrientation(LinearLayout.HORIZONTAL);
                        lnLayout.setPadding(getPixelsInDP (5),0,0,0);
                        // For imageType "7" with a branding image, landscape places the image
                        // beside the strip, and portrait puts it first in the product list.
                        if (thmFeaturedProduct.get(i).imageType.equalsIgnoreCase("7")) {
                            if (thmFeaturedProduct.get(i).branding_img != null && !thmFeaturedProduct.get(i).branding_img.isEmpty()) {
                                if (ViewUtil.init().isLandScapeMode(getActivity())) {
                                    ImageView iv_branding = new ImageView(getActivity());
                                    // A quarter of the screen width in pixels, for example 2400 px
                                    // gives 600 px; the height is 288dp.
                                    int weight_in_dp = (getResources().getDisplayMetrics().widthPixels / 4);
                                    int height_in_dp = ViewUtil.init().getPixelsInDP(getActivity(), 288);
                                    iv_branding.setLayoutParams(new LinearLayout.LayoutParams(weight_in_dp, height_in_dp));
                                    lnLayout.addView(iv_branding);
                                    String branding_image_url = SingletonClass.getinstance().settings.get("cdn") + "uploads/branding_image/featured/" + thmFeaturedProduct.get(i).branding_img;
                                    Picasso.get().load(branding_image_url).placeholder(R.drawable.default_img).error(R.drawable.default_img).into(iv_branding);
                                    iv_branding.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                } else {
                                    // Show the branding image as the first item of the product list
                                    Products products = new Products();
                                    products.design_files = thmFeaturedProduct.get(i).branding_img;
                                    products.designType = thmFeaturedProduct.get(i).productList.get(0).designType;
                                    products.isBrandingTypeProduct = true;
                                    products.labels = thmFeaturedProduct.get(i).productList.get(0).labels;
                                    products.values = thmFeaturedProduct.get(i).productList.get(0).values;
                                    // The insert changes thmFeaturedProduct's own product list,
                                    // and the adapter below then shows it. The new item takes
                                    // designType, labels and values from the first real product
                                    // and is marked isBrandingTypeProduct.
                                    thmFeaturedProduct.get(i).productList.add(0, products);
                                }

                            }
                        }
                        RecyclerView hotSellerView = new RecyclerView(getActivity());
                        hotSellerView.addItemDecoration(new EqualSpacingItemDecoration(8, 0));
                        LinearLayoutManager mlayoutmanager = new LinearLayoutManager(getActivity());
                        mlayoutmanager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        hotSellerView.setLayoutManager(mlayoutmanager);
                        llFeaturedView.setPadding(3, 3, 3, 3);
                        hotSellerView.setLayoutParams(new LinearLayout.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT, 1f));
                        hotSellerView.setClipToPadding(false);
                        hotSellerView.setHasFixedSize(true);
                        hotSellerView.setNestedScrollingEnabled(false);
                        hotSellerView.setAdapter(new HotProductAdapter(getActivity(), thmFeaturedProduct.get(i).productList, thmFeaturedProduct.get(i).imageType));
                        ViewCompat.setNestedScrollingEnabled(hotSellerView, false);
                        // The header is added only when show_title is Yes. The strip is added
                        // either way.
                        if (thmFeaturedProduct.get(i).show_title.equalsIgnoreCase("Yes")) {
                            llFeaturedView.addView(newView);
                        }
                        lnLayout.addView(hotSellerView);
                        llFeaturedView.addView(lnLayout);
                    }

                } else {
                    View newView;
                    if (ViewUtil.init().isLandScapeMode(getActivity())) {
                        newView = getLayoutInflater().inflate(R.layout.branding_view_tab_layout, null, false);
                    } else {
                        newView = getLayoutInflater().inflate(R.layout.branding_view_layout, null, false);
                    }
                    LinearLayout.LayoutParams lnparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lnparams.setMargins(0, 0, 0, ViewUtil.init().getPixelsInDP(getActivity(), 8));
                    newView.setLayoutParams(lnparams);
                    // Height is (width - 16dp) / featured_branding_height_ratio. For example, at
                    // 1080 px, density 3 and ratio 2, this is (1080 - 48) / 2 = 516 px. parseFloat
                    // throws if the setting is absent or not numeric, in either orientation.
                    int height = (int) ((float) (width - getPixelsInDP(16)) / Float.parseFloat(SingletonClass.getinstance().settings.get("featured_branding_height_ratio")));
                    LinearLayout main_content = newView.findViewById(R.id.main_content);
                    ImageView branding_img = (ImageView) newView.findViewById(R.id.branding_image);
                    TextView tv_branding_name = (TextView) newView.findViewById(R.id.branding_name);

                    if (tv_branding_name != null)
                        tv_branding_name.setTextColor(JfColors.get("highlight_color"));
                    Button btn_view_all = newView.findViewById(R.id.viewAll_btn);
                    // Landscape gets its own header with a view-all button that is always visible.
                    // The branding image takes half the width, and the products go into
                    // llFeaturedShortList.
                    if (ViewUtil.init().isLandScapeMode(getActivity())) {
                        View newView1;
                        newView1 = getLayoutInflater().inflate(R.layout.featrured_header, null, false);
                        newView1.setBackgroundColor(JfColors.get("body_background"));
                        TextView catName1 = (TextView) newView1.findViewById(R.id.mycat_name);
                        catName1.setText(thmFeaturedProduct.get(i).name.toUpperCase());
                        catName1.setTextColor(JfColors.get("highlight_color"));
                        catName1.setBackground(make_border(JfColors.get("highlight_color"), JfColors.get("body_background")));
                        View space = newView1.findViewById(R.id.space);
                        Button itemViewAll = newView1.findViewById(R.id.view_all_btn);
                        LinearLayout.LayoutParams mlbtnFeaturedViewAll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, getPixelsInDP(35));
                        mlbtnFeaturedViewAll.setMargins(getPixelsInDP(2), getPixelsInDP(2), getPixelsInDP(2), getPixelsInDP(2));
                        itemViewAll.setLayoutParams(mlbtnFeaturedViewAll);
                        itemViewAll.setPadding(getPixelsInDP(8), 0, getPixelsInDP(8), 0);
                        space.setVisibility(View.VISIBLE);
                        itemViewAll.setVisibility(View.VISIBLE);
                        itemViewAll.setBackgroundResource(R.drawable.rohtak_home_view_all_btn);
                        itemViewAll.setTextColor(getResources().getColor(R.color.grey_60));
                        itemViewAll.setText(getString(R.string.view_deisgns));
                        int position1 = i;
                        itemViewAll.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getActivity(), ProductViewActivity.class);
                                if (thmFeaturedProduct.get(position1).view_all_based.equalsIgnoreCase("featured")) {
                                    intent.putExtra("featured_id", thmFeaturedProduct.get(position1).id);
                                    intent.putExtra("cat_name", thmFeaturedProduct.get(position1).name);
                                    intent.putExtra("matrix_count", thmFeaturedProduct.get(position1).product_count);
                                    intent.putExtra("mode", "featuredBased");
                                } else {
                                    intent.putExtra("cat_id", thmFeaturedProduct.get(position1).view_all_cat_id);
                                    intent.putExtra("cat_name", thmFeaturedProduct.get(position1).name);
                                    intent.putExtra("matrix_count", thmFeaturedProduct.get(position1).product_count);
                                    intent.putExtra("mode", "filter");
                                }
                                intent.putExtra("image_type", thmFeaturedProduct.get(position1).imageType);
                                intent.putExtra("sort", SingletonClass.getinstance().defaultSort);
                                intent.putExtra("which_master", thmFeaturedProduct.get(position1).design_inventory);
                                startActivity(intent);
                            }
                        });
                        llFeaturedView.addView(newView1);
                        // Half the width minus 16dp, divided by 1.538. For example, at 2400 px and
                        // density 2 this is (1200 - 32) / 1.538, about 759 px; the image itself is
                        // width/2 wide.
                        int brandingImgHeight = (int) ((width / 2 - getPixelsInDP(16)) / 1.538f);
                        LinearLayout.LayoutParams lnParamsBrandingImg = new LinearLayout.LayoutParams((width / 2), brandingImgHeight);
                        lnParamsBrandingImg.setMargins(0, getPixelsInDP(4), 0, getPixelsInDP(4));
                        branding_img.setLayoutParams(lnParamsBrandingImg);
                        LinearLayout shortLinearLayout = (LinearLayout) newView.findViewById(R.id.llFeaturedShortList);
                        // The strip is a quarter of the screen width per product plus 60 px. For
                        // example, 2400 px and 5 products give 600 × 5 + 60 = 3060 px.
                        LinearLayout.LayoutParams mlList = new LinearLayout.LayoutParams((width / 4) * thmFeaturedProduct.get(i).productList.size() + 60, LinearLayout.LayoutParams.WRAP_CONTENT);
                        shortLinearLayout.setLayoutParams(mlList);
                        if (thmFeaturedProduct.get(i).productList.size() != 0) {
                            RecyclerView hotSellerView = new RecyclerView(getActivity());
                            hotSellerView.addItemDecoration(new EqualSpacingItemDecoration(8, 0));
                            LinearLayoutManager mlayoutmanager = new LinearLayoutManager(getActivity());
                            mlayoutmanager.setOrientation(LinearLayoutManager.HORIZONTAL);
                            hotSellerView.setLayoutManager(mlayoutmanager);
                            hotSellerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            hotSellerView.setPadding(getPixelsInDP(2), 0, 0, 0);
                            hotSellerView.setClipToPadding(false);
                            hotSellerView.setHasFixedSize(true);
                            hotSellerView.setNestedScrollingEnabled(false);
                            hotSellerView.setAdapter(new HotProductAdapter(getActivity(), thmFeaturedProduct.get(i).productList, thmFeaturedProduct.get(i).imageType));
                            ViewCompat.setNestedScrollingEnabled(hotSellerView, false);
                            shortLinearLayout.addView(hotSellerView);
                            JfLogger.logD("data", "" + hotSellerView.getAdapter().getItemCount());
                        }


                    } else {

                        // Portrait uses the full-width image at the computed height, with the name
                        // and view-all button from the inflated layout.
                        LinearLayout.LayoutParams lnparamsImage = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                        branding_img.setLayoutParams(lnparamsImage);
                        tv_branding_name.setText(thmFeaturedProduct.get(i).name);
                        int position1 = i;
                        btn_view_all.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), ProductViewActivity.class);
                                if (thmFeaturedProduct.get(position1).view_all_based.equalsIgnoreCase("featured")) {
                                    intent.putExtra("featured_id", thmFeaturedProduct.get(position1).id);
                                    intent.putExtra("cat_name", thmFeaturedProduct.get(position1).name);
                                    intent.putExtra("matrix_count", thmFeaturedProduct.get(position1).product_count);
                                    intent.putExtra("mode", "featuredBased");
                                } else {
                                    intent.putExtra("cat_id", thmFeaturedProduct.get(position1).view_all_cat_id);
                                    intent.putExtra("cat_name", thmFeaturedProduct.get(position1).name);
                                    intent.putExtra("matrix_count", thmFeaturedProduct.get(position1).product_count);
                                    intent.putExtra("mode", "filter");
                                }
                                intent.putExtra("image_type", thmFeaturedProduct.get(position1).imageType);
                                intent.putExtra("sort", SingletonClass.getinstance().defaultSort);
                                intent.putExtra("which_master", thmFeaturedProduct.get(position1).design_inventory);
                                startActivity(intent);
                            }
                        });

                    }
                    main_content.setBackgroundColor(Color.TRANSPARENT);
                    String branding_image_url = SingletonClass.getinstance().settings.get("cdn") + "uploads/branding_image/featured/" + thmFeaturedProduct.get(i).branding_img;
                    // Glide shows default_img both while loading and if the load fails.
                    GlideApp.with(getActivity()).load(branding_image_url).apply(new RequestOptions().error(R.drawable.default_img).placeholder(R.drawable.default_img)).into(branding_img);

                    llFeaturedView.addView(newView);
                }

            }
        }

    }


    /**
     * Builds two solid layers. The highlight colour fills the whole box, and the background colour
     * sits on top, inset 1.5dp from the bottom, which leaves a 1.5dp underline.
     */
    final Drawable make_border(int color, int bgcolor) {


        ColorDrawable[] color1 = {new ColorDrawable(color), new ColorDrawable(bgcolor)};
        LayerDrawable LayerL = new LayerDrawable(color1);
        LayerL.setLayerInset(0, 0, 0, 0, 0);
        // At density 3, 1.5dp is 4.5 px, which getPixelsInDP truncates to 4.
        LayerL.setLayerInset(1, 0, 0, 0, getPixelsInDP(1.5f));

        return LayerL;
    }

    /**
     * Converts dp to pixels with this fragment's display metrics and truncates the result. For
     * example, 16dp at density 2.75 is 44 px. getResources() throws when the fragment is not
     * attached.
     */
    final int getPixelsInDP(float pDPVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pDPVal, getResources().getDisplayMetrics());
    }

    /**
     * Rounded rectangle with a 15 px radius and a zero-width stroke, filled with the colour at
     * alpha 25 of 255, about 10% opacity.
     */
    public Drawable makeFullBackground(int color) {
        int strokeWidth = 0;
        int roundRadius = 15;
        int strokeColor = color;
        int fillColor = ColorUtils.setAlphaComponent(color, 25);
        GradientDrawable gD = new GradientDrawable();

        gD.setStroke(strokeWidth, strokeColor);
        gD.setCornerRadius(roundRadius);
        gD.setColor(fillColor);
        return gD;
    }

    /**
     * Solid fill in the given colour with a 15 px corner radius.
     */
    public Drawable make_tab_background(int color) {
        GradientDrawable gD = new GradientDrawable();
        gD.setColor(color);
        gD.setCornerRadius(15);


        return gD;
    }


    /**
     * Returns true for any non-null text other than "" or "#". For example, " " counts as valid.
     */
    final boolean isValidLink(String link) {
        if (link != null && !link.equalsIgnoreCase("") && !link.equalsIgnoreCase("#"))
            return true;
        return false;
    }

    /**
     * Works like an accordion. The card whose tag matches toggles its description and rotates its
     * arrow to -90 when open or 90 when closed, and every other card is closed. The loop starts at
     * 1, so child 0 is never changed, and each later child must carry a tag.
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
     * Sets the view fully transparent, then fades it back to full opacity through 0.5 over 500 ms.
     * The single-value animator targets alpha 0, where the view already is.
     */
    private void fadeOutIn(LinearLayout fadeOut) {
        fadeOut.setAlpha(0f);
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator alphaOut = ObjectAnimator.ofFloat(fadeOut, "alpha", 0.0f, 0.5f, 1.0f);
        ObjectAnimator alphaIn1 = ObjectAnimator.ofFloat(fadeOut, "alpha", 0.0f);
        alphaIn1.start();
        alphaOut.setDuration(500);
        animatorSet.play(alphaOut);
        animatorSet.start();
    }

    // Advances the banner pager to the next slide after the current slide's pause duration
    final void scheduleNextSlide() {
        // Cancels any queued advance first, so at most one runnable is pending.
        if (bannerSlideHandler != null && bannerSlideRunnable != null) {
            bannerSlideHandler.removeCallbacks(bannerSlideRunnable);
            bannerSlideHandler = null;
            bannerSlideRunnable = null;
        }
        bannerSlideHandler = new Handler(Looper.getMainLooper());
        bannerSlideRunnable = new Runnable() {
            @Override
            public void run() {
                // Wraps to 0 after the last slide. For example, with 3 banners, current 2 goes to
                // 0 and current 1 goes to 2.
                brandingCurrentPosition = banner_pager.getCurrentItem();
                if (brandingCurrentPosition + 1 >= brandingList.size()) {
                    brandingCurrentPosition = 0;
                } else {
                    brandingCurrentPosition = banner_pager.getCurrentItem() + 1;
                }
                banner_pager.setCurrentItem(brandingCurrentPosition, true);
            }
        };
        // Pulls an out-of-range index back to 0. brandingList must be non-empty, because index 0
        // is then read.
        if (brandingCurrentPosition >= brandingList.size() || brandingCurrentPosition < 0) {
            brandingCurrentPosition = 0;
        }
        // The delay is the current slide's pause_duration, which postDelayed takes as
        // milliseconds.
        bannerSlideHandler.postDelayed(bannerSlideRunnable, brandingList.get(brandingCurrentPosition).pause_duration);
    }

    /**
     * Requests the WhatsApp contacts and shows WhatAppNumberListDialog with msg. Each row maps
     * person_name to "location", and "contact" holds the country code followed directly by the
     * number. An empty array shows a no-data toast instead.
     */
    final void fetchWhatsAppNumber(final String msg) {
        NetworkCommunication Nwcomm = new NetworkCommunication(getActivity());
        String url = Nwcomm.Server + Nwcomm.Folder + "Whatsapp";
        HashMap<String, String> map = new HashMap<>();
        map.put("company_code", Constants.getCompanyCode());
        map.put("user_id", SingletonClass.getinstance().userId);
        JfServer.request(getActivity(), url, map, "bottomBar", "Whatsapp", new JfServer.onJfSResponse() {
            @Override
            public void onSuccess(String response) {
                try {
                    List<Map<String, String>> numList = new ArrayList<>();
                    Map<String, String> contactNumHMap = null;
                    JSONArray jsonArray = new JSONArray(response);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        contactNumHMap = new HashMap<>(2);
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        contactNumHMap.put("location", jsonObject.getString("person_name"));

                        contactNumHMap.put("contact", jsonObject.getString("whatsapp_mobile_number_country_code") + jsonObject.getString("whatsapp_mobile_number"));

                        numList.add(contactNumHMap);
                    }
                    if (numList.size() > 0) {
                        new WhatAppNumberListDialog(getActivity(), numList, msg);

                    } else {
                        JfToast.makeText(getActivity(), getString(R.string.no_data_found), 0);
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {

                // Network errors only print a stack trace, so no dialog or toast appears.
                error.printStackTrace();
            }

            @Override
            public void onRequestStart() {
            }
        });
    }



    /**
     * Requests the CallUs contacts, mapping location and contact_no per row. It opens CallUsDialog
     * in the nav bar colours, even when the array is empty.
     */
    final void fetchCallUs() {
        String url = net.Server + net.Folder + "CallUs";
        HashMap<String, String> map = new HashMap<>();
        map.put("company_code", Constants.getCompanyCode());
        map.put("user_id", SingletonClass.getinstance().userId);
        JfServer.request(getActivity(), url, map, "ProductViewActivity", "CallUs", new JfServer.onJfSResponse() {
            @Override
            public void onSuccess(String response) {
                try {
                    List<Map<String, String>> numList = new ArrayList<>();
                    Map<String, String> contactNumHMap = null;
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        contactNumHMap = new HashMap<>(2);
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        contactNumHMap.put("location", jsonObject.getString("location"));
                        contactNumHMap.put("contact", jsonObject.getString("contact_no"));
                        numList.add(contactNumHMap);
                    }
                    new CallUsDialog(getActivity(), numList, JfColors.get("nav_bar_foreground_color"), JfColors.get("nav_bar_bg_color"));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
            }

            @Override
            public void onRequestStart() {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // banner_pager is bound in initialize, so this relies on onCreateView having run. The
        // adapter updates video playback for the current page.
        if (banner_pager.getAdapter() != null)
            ((BannerViewPagerAdapter) banner_pager.getAdapter()).changeVideoState(banner_pager.getCurrentItem());
        if (hspLifeCycleEvent != null) {
            hspLifeCycleEvent.onResume();
        }
        if (SingletonClass.getinstance().reload_category_new_product) {
            // Each flag is cleared before acting, so the category refetch and the sub-category
            // removal each happen once per setting.
            SingletonClass.getinstance().reload_category_new_product = false;
            ((MainActivity) getActivity()).fetchCat(SingletonClass.getinstance().userId, SingletonClass.getinstance().whichMaster, 1, true, "0");
        }
        if (vv_necklace_builder != null) {
            vv_necklace_builder.start();
        }
        if (SingletonClass.getinstance().should_close_subCat_fragment) {
            SingletonClass.getinstance().should_close_subCat_fragment = false;
            // Removes the sub-category fragment shown by addFragWithArray, if one is in the
            // container.
            Fragment fragSubCat = getActivity().getSupportFragmentManager().findFragmentById(R.id.subcatFragmentContiner);
            if (fragSubCat != null)
                getActivity().getSupportFragmentManager().beginTransaction().remove(fragSubCat).commit();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (hspLifeCycleEvent != null) {
            hspLifeCycleEvent.onPause();
        }
    }

    @Override
    public void onDestroy() {

        // Cancels the queued banner advance, so it cannot run after the fragment is destroyed.
        if (bannerSlideHandler != null && bannerSlideRunnable != null) {
            bannerSlideHandler.removeCallbacks(bannerSlideRunnable);
            bannerSlideHandler = null;
            bannerSlideRunnable = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Reruns the Homescreen request and asks MainActivity to refetch categories with the same
        // arguments as onResume. The spinner is stopped by reloadCategory or reloadCategoryError,
        // not here.
        fetchHomesScreen(SingletonClass.getinstance().userId);

        ((MainActivity) getActivity()).fetchCat(SingletonClass.getinstance().userId, SingletonClass.getinstance().whichMaster, 1, true, "0");

    }
}
