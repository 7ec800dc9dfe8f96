/*
 * Turns the home-screen server reply into the home fragment's sections, acting as the JfServer
 * callback for one request: onRequestStart shows the loader, and onSuccess or onError hides it.
 * onSuccess parses the JSON once, top to bottom. For each section it checks flags in the shared
 * SingletonClass settings map, fills model lists held on MixedHomeFragment, and then calls that
 * fragment's builder methods. State is shared through the fragment's fields, the static rate
 * listeners on MixedHomeFragment, the singleton's uspList and hspData, and the login preferences.
 * Sections run in a fixed order, and any exception ends parsing at that point.
 */
package com.evravan.jewelflowpro.feature_home.fragment;

import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.Branding;
import com.evravan.jewelflowpro.common.models.FeaturedProducts;
import com.evravan.jewelflowpro.common.models.FollowUsHelper;
import com.evravan.jewelflowpro.common.models.GoldRateHelper;
import com.evravan.jewelflowpro.common.models.HspHelper;
import com.evravan.jewelflowpro.common.models.Products;
import com.evravan.jewelflowpro.common.models.TestimonialHelper;
import com.evravan.jewelflowpro.common.models.UspPointsHelper;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.feature_home.adapter.BannerViewPagerAdapter;
import com.evravan.jewelflowpro.feature_home.adapter.GoldRateAdapterHomeScreen;
import com.evravan.jewelflowpro.utils.DateUtil;
import com.evravan.jewelflowpro.utils.DrawableUtil;
import com.evravan.jewelflowpro.utils.PrefManager;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.ViewUtil;
import com.evravan.jewelflowpro.utils.dialogs.JfHomeScreenPopups;
import com.evravan.jewelflowpro.utils.jflib.JfColors;
import com.evravan.jewelflowpro.utils.jflib.JfLoader;
import com.evravan.jewelflowpro.utils.jflib.JfServer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only the fragment it fills, and every method works through that reference. The fragment's
 * views and fields must already exist when a response arrives, because onSuccess reads and
 * replaces them directly.
 */
class HomescreenReply implements JfServer.onJfSResponse {
    /**
     * The fragment that every method reads and fills; it is set once, in the constructor.
     */
    final MixedHomeFragment homeFragment;

    /**
     * Takes the fragment whose views and lists this reply will fill, and keeps it for the life of
     * this callback.
     */
    HomescreenReply(MixedHomeFragment mixedHomeFragment) {
        this.homeFragment = mixedHomeFragment;
    }

    /**
     * Everything in the try runs in order. A missing JSON key, an unparsable number or a null
     * setting throws; the exception is caught below and every later section is skipped, including
     * the order-flag reset and onActivityLoaded. The loader is hidden after the try in both
     * outcomes.
     */
    public void onSuccess(String response) {
        try {
            int i;
            // The whole response must be one JSON object; anything else throws here, and nothing
            // on screen changes apart from the loader being hidden.
            JSONObject jsonObject = new JSONObject(response);
            // The three block values are stored only when the status key is present; otherwise the
            // values saved by an earlier response stay in preferences and drive the limited-access
            // block further down. A missing title or description key is stored as an empty string.
            if (jsonObject.has("show_app_block_status")) {
                // A new editor is taken for each reply, and the block values are written only if
                // one is returned.
                this.homeFragment.editor = this.homeFragment.pref.edit();
                if (this.homeFragment.editor != null) {
                    this.homeFragment.editor.putString("app_block", jsonObject.has("show_app_block_status") ? jsonObject.getString("show_app_block_status") : "");
                    this.homeFragment.editor.putString("app_block_title", jsonObject.has("app_block_title") ? jsonObject.getString("app_block_title") : "");
                    this.homeFragment.editor.putString("app_block_subtitle", jsonObject.has("app_block_desc") ? jsonObject.getString("app_block_desc") : "");
                    // commit writes before returning, so the saved values are in place before the
                    // later steps of this method run.
                    this.homeFragment.editor.commit();
                }
            }
            // Logs the stored block value as read back through PrefManager after the save.
            Log.d("keyapplock", PrefManager.getLoginData(this.homeFragment.getActivity(), "app_block"));
            // Reused in turn for the branding, featured and usp arrays.
            JSONArray jsonArray;
            // When the setting is Yes, the reply must contain a branding array; without it
            // getJSONArray throws and all later sections are skipped. The banner list is rebuilt
            // from scratch on each response.
            if (SingletonClass.getinstance().settings.get("show_branding_homescreen").equalsIgnoreCase("Yes")) {
                jsonArray = jsonObject.getJSONArray("branding");
                this.homeFragment.brandingList = new ArrayList<>();
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject jsonObject2 = jsonArray.getJSONObject(j);
                    Branding branding = new Branding();
                    // Entries without img_for are marked for android.
                    if (jsonObject2.has("img_for")) {
                        branding.img_for = jsonObject2.getString("img_for");
                    } else {
                        branding.img_for = "android";
                    }
                    // Pause is kept in milliseconds. A per-banner pause_duration above one second
                    // wins: "2.5" gives 2500. A missing value, or one of 1 or less, falls back to
                    // the transit_secs setting, so "0.5" with transit_secs "3" gives 3000. Any
                    // fraction below a millisecond is dropped by the int cast.
                    if (!jsonObject2.has("pause_duration") || Float.parseFloat(jsonObject2.getString("pause_duration")) <= 1.0f) {
                        branding.pause_duration = (int) (Float.parseFloat(SingletonClass.getinstance().settings.get("transit_secs")) * 1000.0f);
                    } else {
                        branding.pause_duration = (int) (Float.parseFloat(jsonObject2.getString("pause_duration")) * 1000.0f);
                    }
                    // branding_img and position are required; a banner without them throws and
                    // stops the whole reply.
                    branding.img = jsonObject2.getString("branding_img");
                    branding.position = jsonObject2.getString("position");
                    this.homeFragment.brandingList.add(branding);
                }
                this.homeFragment.banner_pager.setOffscreenPageLimit(0);
                // The banner card is shown with the body background even when the list is empty;
                // only the adapter, the indicator and the slide scheduling depend on having at
                // least one banner.
                this.homeFragment.banner_card.setVisibility(View.VISIBLE);
                this.homeFragment.banner_card.setBackgroundColor(JfColors.get("body_background"));
                if (!(this.homeFragment.brandingList == null || this.homeFragment.brandingList.isEmpty())) {
                    this.homeFragment.adapter = new BannerViewPagerAdapter(this.homeFragment.getActivity(), this.homeFragment.brandingList);
                    this.homeFragment.banner_pager.setAdapter(this.homeFragment.adapter);
                    this.homeFragment.banner_indicator.setViewPager(this.homeFragment.banner_pager);
                    // A single banner needs no page indicator, so the indicator is hidden.
                    if (this.homeFragment.brandingList.size() == 1) {
                        this.homeFragment.banner_indicator.setVisibility(View.GONE);
                    }
                    // The page listener, which holds this reply, is registered before
                    // scheduleNextSlide is called on the fragment.
                    this.homeFragment.banner_pager.addOnPageChangeListener(new BannerPageChangeListener(this));
                    this.homeFragment.scheduleNextSlide();
                }
            } else {
                // With branding turned off, only the indicator is hidden here; the banner card
                // keeps whatever visibility it had.
                this.homeFragment.banner_indicator.setVisibility(View.GONE);
            }
            LinearLayout.LayoutParams lp;
            // The shimmer block is only for users whose loginFlag is "0". Its height comes from
            // shimmer_view_height in dp, so "60" becomes 60 dp converted to pixels. A non-integer
            // value throws NumberFormatException, which ends the reply.
            if (SingletonClass.getinstance().settings.get("show_shimmer_view").equalsIgnoreCase("yes") && SingletonClass.getinstance().loginFlag.equalsIgnoreCase("0")) {
                // The cast assumes the container sits in a LinearLayout; other parent params would
                // throw ClassCastException and end the reply.
                lp = (LinearLayout.LayoutParams) this.homeFragment.shimmer_view_container.getLayoutParams();
                lp.height = ViewUtil.init().getPixelsInDP(this.homeFragment.getActivity(), Integer.parseInt(SingletonClass.getinstance().settings.get("shimmer_view_height")));
                lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
                this.homeFragment.shimmer_view_container.setVisibility(View.VISIBLE);
                this.homeFragment.shimmer_view_container.setLayoutParams(lp);
                this.homeFragment.tv_simmerView.setText(SingletonClass.getinstance().settings.get("shimmer_view_title_text"));
                this.homeFragment.tv_simmerView.setBackgroundColor(JfColors.get("shimmer_view_bg_color"));
                this.homeFragment.tv_simmerView.setTextColor(JfColors.get("shimmer_view_fg_color"));
                // A click listener for the login action is set only when shimmer_view_login_action
                // is yes; otherwise this code sets none.
                if (SingletonClass.getinstance().settings.get("shimmer_view_login_action").equalsIgnoreCase("yes")) {
                    this.homeFragment.shimmer_view_container.setOnClickListener(new ShimmerLoginClickListener(this));
                }
            }
            // The limited-access block is considered only for logged-in users (loginFlag "1") when
            // the setting is "show". It reads the app_block value stored above or by an earlier
            // reply: "1" shows the block, "0" hides it, and any other value leaves it as it was.
            if (SingletonClass.getinstance().settings.get("show_limited_app_access_in_app").equalsIgnoreCase("show") && SingletonClass.getinstance().loginFlag.equalsIgnoreCase("1")) {
                if (PrefManager.getLoginData(this.homeFragment.getActivity(), "app_block").equalsIgnoreCase("1")) {
                    // When featured items are placed before categories, the block's bottom margin
                    // is set to zero.
                    if (SingletonClass.getinstance().settings.get("featured_list_position_homescreen").equalsIgnoreCase("before_category")) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.homeFragment.relative_limitedAppAccess.getLayoutParams();
                        params.bottomMargin = ViewUtil.init().getPixelsInDP(this.homeFragment.getContext(), 0);
                        this.homeFragment.relative_limitedAppAccess.setLayoutParams(params);
                    }
                    this.homeFragment.relative_limitedAppAccess.setVisibility(View.VISIBLE);
                    // The border colour comes from settings, and the title and subtitle come from
                    // preferences. The texts shown are therefore the ones saved at the top of this
                    // method when the reply carried them, or earlier ones otherwise.
                    this.homeFragment.ll_limit.setBackground(DrawableUtil.init().makeFullBorder(this.homeFragment.getActivity(), JfColors.get("limitedaccess_border_color"), 0, 4, 4));
                    this.homeFragment.limitedAppaccess_label.setText(PrefManager.getLoginData(this.homeFragment.getActivity(), "app_block_title"));
                    this.homeFragment.limitedAppaccess_subtext.setText(PrefManager.getLoginData(this.homeFragment.getActivity(), "app_block_subtitle"));
                    this.homeFragment.limitedAppaccess_label.setTextColor(JfColors.get("limitedaccess_text_fg_color"));
                    this.homeFragment.limitedAppaccess_subtext.setTextColor(JfColors.get("limitedaccess_text_fg_color"));
                    this.homeFragment.btnRequestAccess.setTextColor(JfColors.get("btn_primary_foreground_color"));
                    this.homeFragment.btnRequestAccess.setBackgroundResource(R.drawable.button_background);
                    // SRC_IN keeps the shape of the shared button drawable and replaces its colour
                    // with btn_primary_color.
                    this.homeFragment.btnRequestAccess.getBackground().setColorFilter(JfColors.get("btn_primary_color"), PorterDuff.Mode.SRC_IN);
                    this.homeFragment.btnRequestAccess.setOnClickListener(new RequestAccessClickListener(this));
                } else if (PrefManager.getLoginData(this.homeFragment.getActivity(), "app_block").equalsIgnoreCase("0")) {
                    this.homeFragment.relative_limitedAppAccess.setVisibility(View.GONE);
                }
            }
            // Reuses the featured header layout as a title row for the vertical rate list; the
            // reload icon is hidden here, unlike in the horizontal rate section below.
            if (SingletonClass.getinstance().settings.get("show_gold_rate_homescreen_section").equalsIgnoreCase("Yes")) {
                // Inflated without a parent, so the header gets its layout params from the
                // container when it is added at index 0.
                View view = this.homeFragment.getLayoutInflater().inflate(R.layout.featrured_header, null, false);
                view.setBackgroundColor(JfColors.get("body_background"));
                TextView catName = view.findViewById(R.id.mycat_name);
                LinearLayout llHeader = view.findViewById(R.id.llheading);
                catName.setText(SingletonClass.getinstance().settings.get("gold_rate_menu_title"));
                catName.setTextColor(JfColors.get("highlight_color"));
                catName.setBackground(this.homeFragment.make_border(JfColors.get("highlight_color"), JfColors.get("body_background")));
                llHeader.setGravity(Gravity.START);
                // This list lives in the fragment's main view, not in the inflated header. It is
                // only configured here; this method sets no adapter on it.
                RecyclerView rvLiveRateHomescreenSection = this.homeFragment.main_view.findViewById(R.id.rvLiveRateHomescreenSection);
                rvLiveRateHomescreenSection.setHasFixedSize(true);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this.homeFragment.getActivity());
                // The home-screen rate section lists rows top to bottom.
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                TextView tvLabel = view.findViewById(R.id.tv_label);
                View space = view.findViewById(R.id.space);
                ((ImageView) view.findViewById(R.id.ib_reload_rates)).setVisibility(View.GONE);
                // The timestamp label is 35 dp tall, with 2 dp margins and 8 dp side padding,
                // converted to pixels by the fragment.
                LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, this.homeFragment.getPixelsInDP(35.0f));
                lParams.setMargins(this.homeFragment.getPixelsInDP(2.0f), this.homeFragment.getPixelsInDP(2.0f), this.homeFragment.getPixelsInDP(2.0f), this.homeFragment.getPixelsInDP(2.0f));
                tvLabel.setLayoutParams(lParams);
                tvLabel.setPadding(this.homeFragment.getPixelsInDP(8.0f), 0, this.homeFragment.getPixelsInDP(8.0f), 0);
                space.setVisibility(View.VISIBLE);
                tvLabel.setVisibility(View.VISIBLE);
                tvLabel.setTextColor(this.homeFragment.getResources().getColor(R.color.grey_60));
                tvLabel.setAllCaps(false);
                rvLiveRateHomescreenSection.setLayoutManager(layoutManager);
                final TextView tvBuy = this.homeFragment.main_view.findViewById(R.id.tvBuyTitle);
                final TextView tvSell = this.homeFragment.main_view.findViewById(R.id.tvSellTitle);
                final TextView tvHighLow = this.homeFragment.main_view.findViewById(R.id.tv_high_llow_Title);
                tvBuy.setTextColor(JfColors.get("live_rate_full_cell_fg_color"));
                tvSell.setTextColor(JfColors.get("live_rate_full_cell_fg_color"));
                tvHighLow.setTextColor(JfColors.get("live_rate_full_cell_fg_color"));
                // Column titles follow the settings that decide which rate columns show. Buy and
                // sell appear only when their flags are yes, and the high/low title appears only
                // when high_low_rate_display_style is column.
                if (SingletonClass.getinstance().settings.get("live_rate_show_buy_rate").equalsIgnoreCase("yes")) {
                    tvBuy.setVisibility(View.VISIBLE);
                } else {
                    tvBuy.setVisibility(View.GONE);
                }
                if (SingletonClass.getinstance().settings.get("live_rate_show_sell_rate").equalsIgnoreCase("yes")) {
                    tvSell.setVisibility(View.VISIBLE);
                } else {
                    tvSell.setVisibility(View.GONE);
                }
                if (SingletonClass.getinstance().settings.get("high_low_rate_display_style").equalsIgnoreCase("column")) {
                    tvHighLow.setVisibility(View.VISIBLE);
                } else {
                    tvHighLow.setVisibility(View.GONE);
                }
                // The container is taken to hold two children of its own. A third child means a
                // header from an earlier reply sits at index 0, and it is removed before the new
                // one is inserted so repeated replies do not stack headers.
                if (this.homeFragment.llLiveRateHomescreenSection.getChildCount() == 3) {
                    this.homeFragment.llLiveRateHomescreenSection.removeViewAt(0);
                }
                // Inserted at index 0 so the header sits above the container's own children.
                this.homeFragment.llLiveRateHomescreenSection.addView(view, 0);
                this.homeFragment.llLiveRateHomescreenSection.setVisibility(View.VISIBLE);
                // The static listener is built with this section's label and list. Because the
                // field belongs to the class rather than to one fragment, it replaces any listener
                // stored by an earlier reply.
                MixedHomeFragment.rateListListener2 = new LiveRateSectionUpdateListener(this, tvLabel, rvLiveRateHomescreenSection);
                // The whole rate section is clickable, not just its list.
                this.homeFragment.llLiveRateHomescreenSection.setOnClickListener(new LiveRateSectionClickListener(this));
            }
            // Category tabs are loaded after the rate section and before the featured lists,
            // whatever the reply contains.
            this.homeFragment.loadCategoryTabs();
            // Featured data replaces the previous list and clears the old featured views before
            // parsing; create_featured_list builds the views once all groups are read. If parsing
            // fails part way, the views stay cleared and the list holds only the groups read so
            // far.
            if (jsonObject.has("featured_list")) {
                jsonArray = jsonObject.getJSONArray("featured_list");
                this.homeFragment.thmFeaturedProduct = new ArrayList<>();
                this.homeFragment.llFeaturedView.removeAllViewsInLayout();
                for (int i2 = 0; i2 < jsonArray.length(); i2++) {
                    JSONObject jsonObject3 = jsonArray.getJSONObject(i2);
                    FeaturedProducts featuredProducts = new FeaturedProducts();
                    // The keys from id through position are required for every group. The
                    // view-all, count and inventory keys are optional and stay unset when absent.
                    featuredProducts.id = jsonObject3.getString("id");
                    featuredProducts.name = jsonObject3.getString("name");
                    featuredProducts.featured_display_type = jsonObject3.getString("featured_display_type");
                    featuredProducts.align = jsonObject3.getString("align");
                    featuredProducts.show_title = jsonObject3.getString("show_title");
                    featuredProducts.imageType = jsonObject3.getString("image_type");
                    featuredProducts.branding_img = jsonObject3.getString("branding_img");
                    featuredProducts.position = jsonObject3.getString("position");
                    if (jsonObject3.has("show_view_all")) {
                        featuredProducts.show_view_all = jsonObject3.getString("show_view_all");
                    }
                    if (jsonObject3.has("view_all_based")) {
                        featuredProducts.view_all_based = jsonObject3.getString("view_all_based");
                    }
                    if (jsonObject3.has("view_all_cat_id")) {
                        featuredProducts.view_all_cat_id = jsonObject3.getString("view_all_cat_id");
                    }
                    if (jsonObject3.has("product_count")) {
                        featuredProducts.product_count = jsonObject3.getString("product_count");
                    }
                    if (jsonObject3.has("design_inventory")) {
                        featuredProducts.design_inventory = jsonObject3.getString("design_inventory");
                    }
                    // Each group must carry a dataArray of products, which may be empty.
                    JSONArray jsonArray2 = jsonObject3.getJSONArray("dataArray");
                    featuredProducts.productList = new ArrayList<>();
                    for (i = 0; i < jsonArray2.length(); i++) {
                        JSONObject jsonProductObject = jsonArray2.getJSONObject(i);
                        Products products = new Products();
                        if (jsonProductObject.has("mfg_code")) {
                            products.mfg_code = jsonProductObject.getString("mfg_code");
                        }
                        if (jsonProductObject.has("product_name")) {
                            products.Product_name = jsonProductObject.getString("product_name");
                        }
                        if (jsonProductObject.has("search_item_code")) {
                            products.search_item_code = jsonProductObject.getString("search_item_code");
                        }
                        // The master id depends on design_inventory: for inventory_master it is
                        // read from inventory_master_id, and for any other value from
                        // design_master_id. With no design_inventory key, the type defaults to
                        // design_master and design_master_id is read. For example,
                        // "inventory_master" with inventory_master_id "42" gives designType
                        // inventory_master and designMasterId "42".
                        if (jsonProductObject.has("design_inventory")) {
                            if (jsonProductObject.getString("design_inventory").equals("inventory_master")) {
                                products.designType = jsonProductObject.getString("design_inventory");
                                products.designMasterId = jsonProductObject.getString("inventory_master_id");
                            } else {
                                products.designType = jsonProductObject.getString("design_inventory");
                                products.designMasterId = jsonProductObject.getString("design_master_id");
                            }
                        } else {
                            products.designType = "design_master";
                            products.designMasterId = jsonProductObject.getString("design_master_id");
                        }
                        // design_files is required; an empty value is replaced by a fixed
                        // non-empty literal, so the field is never left empty.
                        if (jsonProductObject.getString("design_files") == null || jsonProductObject.getString("design_files").length() <= 0) {
                            products.design_files = "asd";
                        } else {
                            products.design_files = jsonProductObject.getString("design_files");
                        }
                        if (jsonProductObject.has("image_path")) {
                            products.image_path = jsonProductObject.getString("image_path");
                        }
                        if (jsonProductObject.has("in_cart")) {
                            products.inCart = jsonProductObject.getString("in_cart");
                        }
                        // short_code, label and values are required arrays, read in index order
                        // into three separate lists; the same local is reused for all three.
                        JSONArray short_code = jsonProductObject.getJSONArray("short_code");
                        products.short_code = new ArrayList<>();
                        for (int j2 = 0; j2 < short_code.length(); j2++) {
                            products.short_code.add(short_code.getString(j2));
                        }
                        short_code = jsonProductObject.getJSONArray("label");
                        products.labels = new ArrayList<>();
                        for (int k = 0; k < short_code.length(); k++) {
                            products.labels.add(short_code.getString(k));
                        }
                        short_code = jsonProductObject.getJSONArray("values");
                        products.values = new ArrayList<>();
                        for (int l = 0; l < short_code.length(); l++) {
                            products.values.add(short_code.getString(l));
                        }
                        // default_indexes is optional, but when present all eight of its cost,
                        // weight and size keys must exist; the search and mfg codes inside it are
                        // optional.
                        if (jsonProductObject.has("default_indexes")) {
                            JSONObject jsonObject4 = jsonProductObject.getJSONObject("default_indexes");
                            products.indexGrossWt = jsonObject4.getString("gross_wt");
                            products.indexNetWt = jsonObject4.getString("net_wt");
                            products.indexSize = jsonObject4.getString("size");
                            products.indexKarat = jsonObject4.getString("karat");
                            products.indexKaratRate = jsonObject4.getString("karat_rate");
                            products.indexLabourCharges = jsonObject4.getString("labour_charges");
                            products.indexGoldCharges = jsonObject4.getString("karat_cost");
                            products.indexTotalCost = jsonObject4.getString("total_cost");
                            if (jsonObject4.has("search_item_code")) {
                                products.indexSearchItemCode = jsonObject4.getString("search_item_code");
                            }
                            if (jsonObject4.has("mfg_code")) {
                                products.indexMFGCode = jsonObject4.getString("mfg_code");
                            }
                        }
                        // status_details is used only when it is a JSON object; a null, string or
                        // array value leaves the status and both colours unset.
                        if (jsonProductObject.has("status_details")) {
                            Object obj = jsonProductObject.get("status_details");
                            if (obj instanceof JSONObject) {
                                JSONObject jsonStatusDetails = jsonProductObject.getJSONObject("status_details");
                                if (jsonStatusDetails != null) {
                                    products.status = jsonStatusDetails.getString("status_name");
                                    products.background_color = jsonStatusDetails.getString("background_color");
                                    products.foreground_color = jsonStatusDetails.getString("foreground_color");
                                }
                            }
                        }
                        featuredProducts.productList.add(products);
                    }
                    this.homeFragment.thmFeaturedProduct.add(featuredProducts);
                }
                // Called once, after every group has been parsed, so the builder sees the full
                // list.
                this.homeFragment.create_featured_list();
            }
            // Testimonials are rebuilt from scratch: old views and entries are cleared before
            // parsing, and each entry needs all four keys. The section is made visible after
            // createTestimonialView runs, even when the array is empty.
            if (jsonObject.has("testimonial")) {
                this.homeFragment.llTestimonial.removeAllViews();
                this.homeFragment.testimonialList.clear();
                JSONArray jsonTestimonial = jsonObject.getJSONArray("testimonial");
                for (int k2 = 0; k2 < jsonTestimonial.length(); k2++) {
                    JSONObject jsonTestimonialObject = jsonTestimonial.getJSONObject(k2);
                    TestimonialHelper testimonialHelper = new TestimonialHelper();
                    testimonialHelper.setClient_name(jsonTestimonialObject.getString("client_name"));
                    testimonialHelper.setClient_image_name(jsonTestimonialObject.getString("client_image_name"));
                    testimonialHelper.setTestimonial_data(jsonTestimonialObject.getString("testimonial_data"));
                    testimonialHelper.setPosition(jsonTestimonialObject.getString("position"));
                    this.homeFragment.testimonialList.add(testimonialHelper);
                }
                this.homeFragment.createTestimonialView();
                this.homeFragment.llTestimonial.setVisibility(View.VISIBLE);
            }
            // This header is added at index 0, after removing a header left there by an earlier
            // response.
            if (SingletonClass.getinstance().settings.get("show_gold_rate_homescreen_collectionview").equalsIgnoreCase("Yes")) {
                View view = this.homeFragment.getLayoutInflater().inflate(R.layout.featrured_header, null, false);
                view.setBackgroundColor(JfColors.get("body_background"));
                TextView catName = view.findViewById(R.id.mycat_name);
                LinearLayout llHeader = view.findViewById(R.id.llheading);
                catName.setText(R.string.LIVE_RATES);
                catName.setTextColor(JfColors.get("highlight_color"));
                catName.setBackground(this.homeFragment.make_border(JfColors.get("highlight_color"), JfColors.get("body_background")));
                llHeader.setGravity(Gravity.START);
                // Unlike the vertical section, this list gets its adapter here, from the rates
                // MainActivity already holds.
                RecyclerView rvLiveRate = this.homeFragment.main_view.findViewById(R.id.rv_gold_Rate);
                rvLiveRate.setHasFixedSize(true);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this.homeFragment.getActivity());
                // Rates scroll sideways in this section.
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                TextView tvLabel = view.findViewById(R.id.tv_label);
                final View space = view.findViewById(R.id.space);
                // The reload icon is shown for this section, and its listener holds a reference to
                // the icon itself.
                final ImageView ibReloadRates = view.findViewById(R.id.ib_reload_rates);
                ibReloadRates.setVisibility(View.VISIBLE);
                ibReloadRates.setOnClickListener(new ReloadRatesClickListener(this, ibReloadRates));
                LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, this.homeFragment.getPixelsInDP(35.0f));
                lParams.setMargins(this.homeFragment.getPixelsInDP(2.0f), this.homeFragment.getPixelsInDP(2.0f), this.homeFragment.getPixelsInDP(2.0f), this.homeFragment.getPixelsInDP(2.0f));
                tvLabel.setLayoutParams(lParams);
                tvLabel.setPadding(this.homeFragment.getPixelsInDP(8.0f), 0, this.homeFragment.getPixelsInDP(8.0f), 0);
                space.setVisibility(View.VISIBLE);
                tvLabel.setVisibility(View.VISIBLE);
                tvLabel.setTextColor(this.homeFragment.getResources().getColor(R.color.grey_60));
                tvLabel.setAllCaps(false);
                rvLiveRate.setLayoutManager(layoutManager);
                // Rates come from the host activity, which must be MainActivity for the cast to
                // succeed. With at least one rate, the label shows the first rate's time converted
                // from a day/month/year 24-hour pattern to a day, short month, year, 12-hour AM/PM
                // pattern, and oldRateList is replaced by the current entries. With none, the list
                // keeps any adapter it had and oldRateList is left as is.
                ArrayList<GoldRateHelper> liveList = ((MainActivity) this.homeFragment.getActivity()).liveRateList;
                if (liveList != null && liveList.size() > 0) {
                    tvLabel.setText(DateUtil.getFormattedDate("dd/MM/yyyy HH:mm:ss", "dd MMM yyyy hh:mm:ss a", liveList.get(0).getTime()));
                    rvLiveRate.setAdapter(new GoldRateAdapterHomeScreen(null, liveList));
                    this.homeFragment.oldRateList.clear();
                    this.homeFragment.oldRateList.addAll(liveList);
                }
                // Here the earlier header is found by its tag rather than by a child count. Only a
                // first child tagged live_rate_header is removed, so the container's other
                // children stay in place.
                if (this.homeFragment.llCurrentRate.getChildCount() > 0 && "live_rate_header".equals(this.homeFragment.llCurrentRate.getChildAt(0).getTag())) {
                    this.homeFragment.llCurrentRate.removeViewAt(0);
                }
                // The tag is set before insertion so the next reply can recognise and remove this
                // header.
                view.setTag("live_rate_header");
                this.homeFragment.llCurrentRate.addView(view, 0);
                this.homeFragment.llCurrentRate.setVisibility(View.VISIBLE);
                // Replaces the static listener with one holding this section's list, label and
                // reload icon.
                MixedHomeFragment.rateListListener = new CurrentRateListUpdateListener(this, rvLiveRate, tvLabel, ibReloadRates);
            }
            // The link list is rebuilt for every reply. The old social views are removed even when
            // neither social setting is Yes, which leaves the section empty.
            ArrayList<FollowUsHelper> followUsList = new ArrayList<>();
            this.homeFragment.llFollowUsOn.removeAllViews();
            // Links are gathered when either the home section or the menu needs them. Each
            // candidate is added only when its link key exists in settings and isValidLink accepts
            // it. Its title comes from the matching title key, and the order of the checks below
            // sets the display order.
            if (SingletonClass.getinstance().settings.get("show_social_link").equalsIgnoreCase("Yes") || SingletonClass.getinstance().settings.get("show_social_link_in_menu").equalsIgnoreCase("Yes")) {
                if (SingletonClass.getinstance().settings.containsKey("social_fb_link")) {
                    if (this.homeFragment.isValidLink(SingletonClass.getinstance().settings.get("social_fb_link"))) {
                        followUsList.add(new FollowUsHelper(SingletonClass.getinstance().settings.get("social_fb_title"), SingletonClass.getinstance().settings.get("social_fb_link"), R.drawable.fb_icon));
                    }
                }
                if (SingletonClass.getinstance().settings.containsKey("social_fb_link2")) {
                    if (this.homeFragment.isValidLink(SingletonClass.getinstance().settings.get("social_fb_link2"))) {
                        followUsList.add(new FollowUsHelper(SingletonClass.getinstance().settings.get("social_fb_title2"), SingletonClass.getinstance().settings.get("social_fb_link2"), R.drawable.fb_icon));
                    }
                }
                if (SingletonClass.getinstance().settings.containsKey("social_insta_link")) {
                    if (this.homeFragment.isValidLink(SingletonClass.getinstance().settings.get("social_insta_link"))) {
                        followUsList.add(new FollowUsHelper(SingletonClass.getinstance().settings.get("social_insta_title"), SingletonClass.getinstance().settings.get("social_insta_link"), R.drawable.insta_icon));
                    }
                }
                if (SingletonClass.getinstance().settings.containsKey("social_insta_link2")) {
                    if (this.homeFragment.isValidLink(SingletonClass.getinstance().settings.get("social_insta_link2"))) {
                        followUsList.add(new FollowUsHelper(SingletonClass.getinstance().settings.get("social_insta_title2"), SingletonClass.getinstance().settings.get("social_insta_link2"), R.drawable.insta_icon));
                    }
                }
                if (SingletonClass.getinstance().settings.containsKey("social_twitter_link")) {
                    if (this.homeFragment.isValidLink(SingletonClass.getinstance().settings.get("social_twitter_link"))) {
                        followUsList.add(new FollowUsHelper(SingletonClass.getinstance().settings.get("social_twitter_title"), SingletonClass.getinstance().settings.get("social_twitter_link"), R.drawable.twitter_icon));
                    }
                }
                if (SingletonClass.getinstance().settings.containsKey("social_youtube_link")) {
                    if (this.homeFragment.isValidLink(SingletonClass.getinstance().settings.get("social_youtube_link"))) {
                        followUsList.add(new FollowUsHelper(SingletonClass.getinstance().settings.get("social_youtube_title"), SingletonClass.getinstance().settings.get("social_youtube_link"), R.drawable.youtube_icon));
                    }
                }
                if (SingletonClass.getinstance().settings.containsKey("social_pinterest_link")) {
                    if (this.homeFragment.isValidLink(SingletonClass.getinstance().settings.get("social_pinterest_link"))) {
                        followUsList.add(new FollowUsHelper(SingletonClass.getinstance().settings.get("social_pinterest_title"), SingletonClass.getinstance().settings.get("social_pinterest_link"), R.drawable.pinterest_icon));
                    }
                }
                if (SingletonClass.getinstance().settings.containsKey("social_linkedin_link")) {
                    if (this.homeFragment.isValidLink(SingletonClass.getinstance().settings.get("social_linkedin_link"))) {
                        followUsList.add(new FollowUsHelper(SingletonClass.getinstance().settings.get("social_linkedin_title"), SingletonClass.getinstance().settings.get("social_linkedin_link"), R.drawable.linkedin_icon));
                    }
                }
                if (SingletonClass.getinstance().settings.containsKey("social_google_map_link")) {
                    if (this.homeFragment.isValidLink(SingletonClass.getinstance().settings.get("social_google_map_link"))) {
                        followUsList.add(new FollowUsHelper(SingletonClass.getinstance().settings.get("social_goole_map_title"), SingletonClass.getinstance().settings.get("social_google_map_link"), R.drawable.google_map_icon));
                    }
                }
                if (SingletonClass.getinstance().settings.containsKey("social_google_link")) {
                    if (this.homeFragment.isValidLink(SingletonClass.getinstance().settings.get("social_google_link"))) {
                        followUsList.add(new FollowUsHelper(SingletonClass.getinstance().settings.get("social_google_title"), SingletonClass.getinstance().settings.get("social_google_link"), R.drawable.google_map_icon));
                    }
                }
                // The WhatsApp entry does not go through isValidLink; it is added whenever
                // show_whatsapp_in_social is yes.
                if (SingletonClass.getinstance().settings.get("show_whatsapp_in_social").equalsIgnoreCase("yes")) {
                    followUsList.add(new FollowUsHelper(SingletonClass.getinstance().settings.get("social_whatsapp_title"), SingletonClass.getinstance().settings.get("show_whatsapp_in_social"), R.drawable.whatsapp_icon));
                }
            }
            // The home-screen grid and the menu are driven separately: the grid needs
            // show_social_link, the menu needs show_social_link_in_menu, and both receive the same
            // list.
            if (followUsList.size() > 0) {
                if (SingletonClass.getinstance().settings.get("show_social_link").equalsIgnoreCase("Yes")) {
                    View view2 = this.homeFragment.getLayoutInflater().inflate(R.layout.featrured_header, null, false);
                    view2.setBackgroundColor(JfColors.get("body_background"));
                    TextView catName2 = view2.findViewById(R.id.mycat_name);
                    LinearLayout llHeader2 = view2.findViewById(R.id.llheading);
                    catName2.setText(SingletonClass.getinstance().settings.get("social_links_title_text"));
                    catName2.setTextColor(JfColors.get("highlight_color"));
                    catName2.setBackground(this.homeFragment.make_border(JfColors.get("highlight_color"), JfColors.get("body_background")));
                    llHeader2.setGravity(Gravity.START);
                    this.homeFragment.llFollowUsOn.addView(view2, 0);
                    this.homeFragment.llFollowUsOn.setVisibility(View.VISIBLE);
                    // Three columns in portrait, five in landscape. Item width is the fragment
                    // width minus 28 dp, divided by the column count with integer division: at
                    // 1080 px wide and 3 px per dp, (1080 - 84) / 3 = 332 px.
                    int j3 = 3;
                    if (ViewUtil.init().isLandScapeMode(this.homeFragment.getActivity())) {
                        j3 = 5;
                    }
                    int adsOneSize = (this.homeFragment.width - ViewUtil.init().getPixelsInDP(this.homeFragment.getActivity(), 28)) / j3;
                    boolean showllRow = true;
                    LinearLayout llRow = null;
                    // Items fill rows left to right. A new row is created whenever the flag is
                    // set, which happens before the first item and after every full row. With 7
                    // links and 3 columns this gives rows of 3, 3 and 1.
                    for (int j4 = 0; j4 < followUsList.size(); j4++) {
                        if (showllRow) {
                            llRow = new LinearLayout(this.homeFragment.getActivity());
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            int dp8 = ViewUtil.init().getPixelsInDP(this.homeFragment.getActivity(), 8);
                            int dp2 = ViewUtil.init().getPixelsInDP(this.homeFragment.getActivity(), 2);
                            // Each row has 8 dp side margins and 2 dp top and bottom margins, and
                            // it centres its items, so a short last row sits in the middle.
                            params.setMargins(dp8, dp2, dp8, dp2);
                            params.gravity = Gravity.CENTER_HORIZONTAL;
                            llRow.setLayoutParams(params);
                            llRow.setGravity(Gravity.CENTER);
                            // The weight sum matches the column count, while items use a fixed
                            // pixel width rather than weights.
                            llRow.setWeightSum(j3);
                            llRow.setOrientation(LinearLayout.HORIZONTAL);
                            this.homeFragment.llFollowUsOn.addView(llRow);
                            showllRow = false;
                        }
                        if (llRow != null) {
                            final FollowUsHelper plModel = followUsList.get(j4);
                            View view3 = this.homeFragment.getActivity().getLayoutInflater().inflate(R.layout.follow_us_item_small_flat, null);
                            LinearLayout.LayoutParams lParams_item = new LinearLayout.LayoutParams(adsOneSize, LinearLayout.LayoutParams.WRAP_CONTENT);
                            lParams_item.gravity = Gravity.CENTER_HORIZONTAL;
                            int dp2 = ViewUtil.init().getPixelsInDP(this.homeFragment.getActivity(), 2);
                            lParams_item.setMargins(dp2, dp2, dp2, dp2);
                            view3.setLayoutParams(lParams_item);
                            LinearLayout llItem = view3.findViewById(R.id.ll_item);
                            llItem.setBackgroundColor(JfColors.get("social_bg_color"));
                            ImageView ivIcon = view3.findViewById(R.id.iv_icon);
                            TextView tvName = view3.findViewById(R.id.tv_name);
                            // Only LARGE and XLARGE screens get the extra name margins.
                            if ((this.homeFragment.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE || (this.homeFragment.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                                LinearLayout.LayoutParams lParams_social_name = (LinearLayout.LayoutParams) tvName.getLayoutParams();
                                lParams_social_name.setMargins(0, ViewUtil.init().getPixelsInDP(this.homeFragment.getActivity(), 4), 0, ViewUtil.init().getPixelsInDP(this.homeFragment.getActivity(), 4));
                                tvName.setLayoutParams(lParams_social_name);
                            }
                            LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) ivIcon.getLayoutParams();
                            // The icon is square, with its side taken from social_icon_height in
                            // dp; a non-integer setting throws and ends the reply here.
                            iconParams.height = ViewUtil.init().getPixelsInDP(this.homeFragment.getActivity(), Integer.parseInt(SingletonClass.getinstance().settings.get("social_icon_height")));
                            iconParams.width = ViewUtil.init().getPixelsInDP(this.homeFragment.getActivity(), Integer.parseInt(SingletonClass.getinstance().settings.get("social_icon_height")));
                            iconParams.setMargins(0, ViewUtil.init().getPixelsInDP(this.homeFragment.getActivity(), 4), 0, ViewUtil.init().getPixelsInDP(this.homeFragment.getActivity(), 4));
                            ivIcon.setLayoutParams(iconParams);
                            tvName.setText(plModel.getName());
                            tvName.setTextColor(JfColors.get("social_fg_color"));
                            ivIcon.setImageResource(plModel.getImage());
                            // The click listener gets this item's model, so each tile acts on its
                            // own link.
                            llItem.setOnClickListener(new FollowUsItemClickListener(this, plModel));
                            llRow.addView(view3);
                        }
                        // start a new row after every full row of items
                        if ((j4 + 1) % j3 == 0) {
                            showllRow = true;
                        }
                    }
                }
                // The menu receives the same filtered list even when the home grid is not drawn;
                // the host must be MainActivity for this cast.
                if (SingletonClass.getinstance().settings.get("show_social_link_in_menu").equalsIgnoreCase("Yes")) {
                    ((MainActivity) this.homeFragment.getActivity()).setSocialLinkInMenu(followUsList);
                }
            }
            // The USP section header is rebuilt on every reply, and this method leaves the section
            // hidden whether or not usp data arrives.
            this.homeFragment.llWhyBuyFromUs.removeAllViews();
            View view4 = this.homeFragment.getLayoutInflater().inflate(R.layout.featrured_header, null, false);
            view4.setBackgroundColor(JfColors.get("body_background"));
            TextView catName3 = view4.findViewById(R.id.mycat_name);
            LinearLayout llHeader3 = view4.findViewById(R.id.llheading);
            catName3.setText(SingletonClass.getinstance().settings.get("USP_HEADING"));
            catName3.setTextColor(JfColors.get("highlight_color"));
            catName3.setBackground(this.homeFragment.make_border(JfColors.get("highlight_color"), JfColors.get("body_background")));
            llHeader3.setGravity(Gravity.START);
            this.homeFragment.llWhyBuyFromUs.addView(view4, 0);
            this.homeFragment.llWhyBuyFromUs.setVisibility(View.GONE);
            // The shared uspList is replaced only when the reply has a usp array; otherwise the
            // entries from an earlier reply stay in the singleton. createUsp runs after the whole
            // array is parsed.
            if (jsonObject.has("usp")) {
                SingletonClass.getinstance().uspList.clear();
                jsonArray = jsonObject.getJSONArray("usp");
                for (i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonUspObject = jsonArray.getJSONObject(i);
                    UspPointsHelper uspPointsHelper = new UspPointsHelper();
                    uspPointsHelper.setUsp_img(jsonUspObject.getString("usp_img"));
                    uspPointsHelper.setPosition(jsonUspObject.getString("position"));
                    uspPointsHelper.setTitle(jsonUspObject.getString("title"));
                    uspPointsHelper.setDescription(jsonUspObject.getString("description"));
                    SingletonClass.getinstance().uspList.add(uspPointsHelper);
                }
                this.homeFragment.createUsp();
            }
            // Only the first popup in the array is used; an empty array throws at getJSONObject(0)
            // and ends the reply. The seven keys up to default_status are required, and the rest
            // are optional.
            if (jsonObject.has("homescreen_popup")) {
                JSONArray jsonArrayPopUp = jsonObject.getJSONArray("homescreen_popup");
                JSONObject jsonObjectPopUp = jsonArrayPopUp.getJSONObject(0);
                HspHelper hspHelper = new HspHelper();
                hspHelper.setId(jsonObjectPopUp.getString("id"));
                hspHelper.setPopup_type(jsonObjectPopUp.getString("popup_type"));
                hspHelper.setPopup_code(jsonObjectPopUp.getString("popup_code"));
                hspHelper.setPopup_image(jsonObjectPopUp.getString("popup_image"));
                hspHelper.setImage_ratio(jsonObjectPopUp.getString("image_ratio"));
                hspHelper.setPopup_text(jsonObjectPopUp.getString("popup_text"));
                hspHelper.setDefault_status(jsonObjectPopUp.getString("default_status"));
                if (jsonObjectPopUp.has("popup_video")) {
                    hspHelper.setPopup_video(jsonObjectPopUp.getString("popup_video"));
                }
                if (jsonObjectPopUp.has("show_again_checkbox")) {
                    hspHelper.setShow_again_checkbox(jsonObjectPopUp.getString("show_again_checkbox"));
                }
                if (jsonObjectPopUp.has("link_my_catalogue")) {
                    hspHelper.setLink_my_catalogue(jsonObjectPopUp.getString("link_my_catalogue"));
                }
                if (jsonObjectPopUp.has("my_catalogue_id")) {
                    hspHelper.setMy_catalogue_id(jsonObjectPopUp.getString("my_catalogue_id"));
                }
                if (jsonObjectPopUp.has("catalogue_name")) {
                    hspHelper.setCatalogue_name(jsonObjectPopUp.getString("catalogue_name"));
                }
                if (jsonObjectPopUp.has("product_count")) {
                    hspHelper.setProduct_count(jsonObjectPopUp.getString("product_count"));
                }
                if (jsonObjectPopUp.has("which_master")) {
                    hspHelper.setWhich_master(jsonObjectPopUp.getString("which_master"));
                }
                // The popup data is stored on the singleton and the dialog's lifecycle events are
                // kept on the fragment; only then is the dialog shown.
                SingletonClass.getinstance().hspData = hspHelper;
                JfHomeScreenPopups jfHomeScreenPopups = new JfHomeScreenPopups(this.homeFragment.getActivity(), hspHelper);
                this.homeFragment.hspLifeCycleEvent = jfHomeScreenPopups.getEvents();
                jfHomeScreenPopups.showDialog();
            }
            // Reached only when every section above parsed without an exception. The order flag is
            // cleared, and the host activity is told the home screen has loaded.
            SingletonClass.getinstance().isOrderPlaced = false;
            ((MainActivity) this.homeFragment.getActivity()).onActivityLoaded();
        } catch (Exception e) {
            // Failures are only printed. Sections already built stay on screen, and sections after
            // the failing step are not touched.
            e.printStackTrace();
        }
        // Runs after both a success and a caught failure, pairing with the showLoader call in
        // onRequestStart.
        JfLoader.getInstance().hideLoader(this.homeFragment.getActivity());
    }

    /**
     * A failed request only hides the loader; the fragment keeps whatever it showed before.
     */
    public void onError(VolleyError error) {
        JfLoader.getInstance().hideLoader(this.homeFragment.getActivity());
    }

    /**
     * Called when the request begins; the loader it shows is hidden by onSuccess or onError.
     */
    public void onRequestStart() {
        JfLoader.getInstance().showLoader(this.homeFragment.getActivity());
    }
}
