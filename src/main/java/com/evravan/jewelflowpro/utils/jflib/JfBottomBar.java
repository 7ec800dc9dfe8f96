/*
 * Builds and drives the shared bottom tab bar inside a host activity's layout: it looks up each
 * tab view by id, tints one tab as active, shows or hides tabs according to the server settings
 * held in SingletonClass, and attaches click handlers that start other screens or open dialogs.
 * setupBottomBar must run first, because every other method that touches the UI relies on the view
 * fields it fills. fetchCartProductsCount refreshes the cart and total figures asynchronously. It
 * stores them in SingletonClass, notifies CartFragment's static listeners and then redraws the
 * badge through setCartCountAndTotalWt. fetchWhatsAppNumber loads contact numbers and offers them
 * in a picker dialog, and ChatOptionDialog chooses between that picker and a live chat screen.
 */
package com.evravan.jewelflowpro.utils.jflib;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.balysv.materialripple.MaterialRippleLayout;
import com.freshchat.consumer.sdk.Freshchat;
import com.evravan.jewelflowpro.Constants;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.common_adapter.WhatsCallAdapter;
import com.evravan.jewelflowpro.common.interfaces.ItemClickedListener;
import com.evravan.jewelflowpro.feature_account.LoginActivity;
import com.evravan.jewelflowpro.feature_cart.ProductCartStyle1Activity;
import com.evravan.jewelflowpro.feature_cartold.ProductCartActivity;
import com.evravan.jewelflowpro.feature_cartold.fragment.CartFragment;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.feature_order.AllOrders;
import com.evravan.jewelflowpro.feature_order.AllorderNewActivity;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.ViewUtil;
import com.evravan.jewelflowpro.utils.dialogs.TotalDialog;
import com.evravan.jewelflowpro.utils.net.NetworkCommunication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the bottom bar's view references for one host activity, so each activity that shows the
 * bar needs its own instance.
 */
public class JfBottomBar{


    /**
     * Host activity: all view lookups, intents and network calls are made against it.
     */
    Activity act;


    LinearLayout llBottomToolbar;
    RelativeLayout rl_chat_tab;
    /**
     * Tab containers; home, cart and both total tabs take their click listeners here, while
     * WhatsApp and my-orders take them on their ripple wrappers.
     */
    LinearLayout ll_cart_tab, ll_customer_order_tab, ll_home_tab, ll_live_rate_tab,
            ll_shortlist_tab, ll_video_call_tab, ll_my_account_tab, ll_whats_app_tab,
            ll_search_tab, ll_my_order_tab,ll_defaultPref, ll_total_tab, ll_total_text_tab;

    /**
     * Ripple wrappers around each tab; their visibility decides whether a tab appears at all.
     */
    MaterialRippleLayout mr_chat, mr_home, mr_cart, mr_search, mr_my_orders,
            mr_customer_order, mr_shortlist, mr_live_gold_rate, mr_video_call,
            mr_total, mr_whats_app, mr_my_account, mr_total_text,mr_defaultPref;

    /**
     * Tab labels plus the cart badge and the total-weight value text.
     */
    TextView tvTabHome, tvTabCart, tvTabShortList, tvTabLiveRate, tvTabCustomerOrder,
            tvTabTotal, tvTabTotalTxt, tvTabVideoCall, tvTabWhatsApp, tvTabChat, tvTabAccount,
            tvTabSearch, tvTabMyOrders, tv_cart_badge, tv_shortlist_badge,
            tv_total_wt_value, tvTabDefaultPref;

    /**
     * Tab icons, tinted with the active or inactive colour in setupBottomBar.
     */
    ImageView iv_home, iv_cart, iv_shortlist, iv_live_rate, iv_customer_order, iv_total,
            iv_video_call, iv_whats_app, iv_chat, iv_account, iv_search, iv_my_orders,
            iv_defaultPref;


    /**
     * Only stores the activity; no view is looked up until setupBottomBar runs.
     */
    public JfBottomBar(Activity act){
        this.act = act;
    }

    /**
     * activityType picks the active tab ("home" or "matrix" for home, "cart" for cart),
     * navigationbarBg fills the toolbar and navigationbarfg tints the active tab. Every id below
     * must exist in the host layout: findViewById returns null for an absent id, and the
     * unconditional setters that follow would then throw NullPointerException.
     */
    public void setupBottomBar(String activityType,int navigationbarBg , int navigationbarfg,boolean showBar) {

        llBottomToolbar = act.findViewById(R.id.llBottomToolbar);
        // showBar only ever makes the bar visible; false leaves whatever visibility the layout
        // already gives it.
        if (showBar){
            llBottomToolbar.setVisibility(View.VISIBLE);
        }
        mr_home = act.findViewById(R.id.mr_home);
        mr_cart = act.findViewById(R.id.mr_cart);
        mr_shortlist = act.findViewById(R.id.mr_shortlist);
        mr_live_gold_rate = act.findViewById(R.id.mr_live_gold_rate);
        mr_video_call = act.findViewById(R.id.mr_video_call);
        mr_customer_order = act.findViewById(R.id.mr_customer_order);
        mr_total = act.findViewById(R.id.mr_total);
        mr_total_text = act.findViewById(R.id.mr_total_text);
        mr_my_account = act.findViewById(R.id.mr_my_account);
        mr_whats_app = act.findViewById(R.id.mr_whats_app);
        mr_chat = act.findViewById(R.id.mr_chat);
        mr_my_orders = act.findViewById(R.id.mr_my_orders);
        mr_search = act.findViewById(R.id.mr_search);
        mr_defaultPref = act.findViewById(R.id.mr_defaultPref);

        ll_home_tab = act.findViewById(R.id.ll_home_tab);
        ll_cart_tab = act.findViewById(R.id.ll_cart_tab);
        ll_shortlist_tab = act.findViewById(R.id.ll_shortlist_tab);
        ll_live_rate_tab = act.findViewById(R.id.ll_live_rate_tab);
        ll_video_call_tab = act.findViewById(R.id.ll_video_call_tab);
        ll_customer_order_tab = act.findViewById(R.id.ll_customer_order_tab);
        ll_total_tab = act.findViewById(R.id.ll_total_tab);
        ll_total_text_tab = act.findViewById(R.id.ll_total_text_tab);
        ll_my_account_tab = act.findViewById(R.id.ll_my_account_tab);
        ll_whats_app_tab = act.findViewById(R.id.ll_whats_app_tab);
        rl_chat_tab = act.findViewById(R.id.rl_chat_tab);
        ll_my_order_tab = act.findViewById(R.id.ll_my_order_tab);
        ll_search_tab = act.findViewById(R.id.ll_search_tab);
        ll_defaultPref=act.findViewById(R.id.ll_defaultPref);

        iv_home = act.findViewById(R.id.iv_home);
        iv_cart = act.findViewById(R.id.iv_cart);
        iv_shortlist = act.findViewById(R.id.iv_shortlist);
        iv_live_rate = act.findViewById(R.id.iv_live_rate);
        iv_video_call = act.findViewById(R.id.iv_video_call);
        iv_customer_order = act.findViewById(R.id.iv_customer_order);
        iv_total = act.findViewById(R.id.iv_total);
        iv_account = act.findViewById(R.id.iv_account);
        iv_whats_app = act.findViewById(R.id.iv_whats_app);
        iv_chat = act.findViewById(R.id.iv_chat);
        iv_my_orders = act.findViewById(R.id.iv_my_orders);
        iv_search = act.findViewById(R.id.iv_search);
        iv_defaultPref=act.findViewById(R.id.iv_defaultPref);

        tvTabHome = act.findViewById(R.id.tvTabHome);
        tvTabCart = act.findViewById(R.id.tvTabCart);
        tvTabShortList = act.findViewById(R.id.tvTabShortList);
        tvTabLiveRate = act.findViewById(R.id.tvTabLiveRate);
        tvTabCustomerOrder = act.findViewById(R.id.tvTabCustomerOrder);
        tvTabTotal = act.findViewById(R.id.tvTabTotal);
        tv_total_wt_value = act.findViewById(R.id.tv_total_wt_value);
        tvTabTotalTxt = act.findViewById(R.id.tvTabTotalTxt);
        tvTabVideoCall = act.findViewById(R.id.tvTabVideoCall);
        tvTabChat = act.findViewById(R.id.tvTabChat);
        tvTabAccount = act.findViewById(R.id.tvTabAccount);
        tvTabWhatsApp = act.findViewById(R.id.tvTabWhatsApp);
        tvTabSearch = act.findViewById(R.id.tvTabSearch);
        tvTabMyOrders = act.findViewById(R.id.tvTabMyOrders);
        tv_cart_badge = act.findViewById(R.id.tv_cart_badge);
        tv_shortlist_badge = act.findViewById(R.id.tv_shortlist_badge);
        tvTabDefaultPref=act.findViewById(R.id.tvTabDefaultPref);

        // Labels are hidden only when show_tab_bar_title equals "NO" in any case; an absent key or
        // any other value keeps them.
        if (SingletonClass.getinstance() != null && SingletonClass.getinstance().settings.get("show_tab_bar_title") != null && SingletonClass.getinstance().settings.get("show_tab_bar_title").equalsIgnoreCase("NO")){
            tvTabHome .setVisibility(View.GONE);
            tvTabCart .setVisibility(View.GONE);
            tvTabShortList .setVisibility(View.GONE);
            tvTabLiveRate .setVisibility(View.GONE);
            tvTabVideoCall .setVisibility(View.GONE);
            tvTabCustomerOrder .setVisibility(View.GONE);
            tvTabTotal .setVisibility(View.GONE);
            tvTabTotalTxt .setVisibility(View.GONE);
            tvTabWhatsApp .setVisibility(View.GONE);
            tvTabAccount .setVisibility(View.GONE);
            tvTabChat .setVisibility(View.GONE);
            tvTabMyOrders .setVisibility(View.GONE);
            tvTabSearch .setVisibility(View.GONE);
            tvTabDefaultPref .setVisibility(View.GONE);
        }

        // For a logged-in user the cached count is shown at once, and the server reply then
        // overwrites the badge whenever it arrives.
        if (SingletonClass.getinstance().loginFlag.equals("1")) {
            ViewUtil.init().setBottomBarCartBadgeCount(tv_cart_badge, "" + SingletonClass.getinstance().cartCount);
            SingletonClass.getinstance().settings.get("enable_shortlist").equalsIgnoreCase("Yes");
            fetchCartProductsCount(SingletonClass.getinstance().userId, act);
        }

        // Every label starts in the inactive colour, and the active tab is recoloured afterwards,
        // so this block has to stay before the activityType checks.
        tvTabHome.setTextColor(ContextCompat.getColor(act,R.color.colorStatusBar));
        tvTabCart.setTextColor(ContextCompat.getColor(act,R.color.colorStatusBar));
        tvTabShortList.setTextColor(ContextCompat.getColor(act,R.color.colorStatusBar));
        tvTabLiveRate.setTextColor(ContextCompat.getColor(act,R.color.colorStatusBar));
        tvTabVideoCall.setTextColor(ContextCompat.getColor(act,R.color.colorStatusBar));
        tvTabCustomerOrder.setTextColor(ContextCompat.getColor(act,R.color.colorStatusBar));
        tvTabTotal.setTextColor(ContextCompat.getColor(act,R.color.colorStatusBar));
        tvTabTotalTxt.setTextColor(ContextCompat.getColor(act,R.color.colorStatusBar));
        tvTabAccount.setTextColor(ContextCompat.getColor(act,R.color.colorStatusBar));
        tvTabWhatsApp.setTextColor(ContextCompat.getColor(act,R.color.colorStatusBar));
        tvTabChat.setTextColor(ContextCompat.getColor(act,R.color.colorStatusBar));
        tvTabMyOrders.setTextColor(ContextCompat.getColor(act,R.color.colorStatusBar));
        tvTabDefaultPref.setTextColor(ContextCompat.getColor(act,R.color.colorStatusBar));
        tvTabSearch.setTextColor(ContextCompat.getColor(act,R.color.colorStatusBar));

        llBottomToolbar.setBackgroundColor(navigationbarBg);

        Drawable bx = ContextCompat.getDrawable(act, R.drawable.ic_action_home);
        iv_home.setImageDrawable(bx);
        // The active home tab gets no listener here, so on the "home" screen tapping it does
        // nothing; "matrix" gets its own listener from the block below.
        if (activityType.equalsIgnoreCase("home") || activityType.equalsIgnoreCase("matrix")) {
            tvTabHome.setTextColor(navigationbarfg);
            iv_home.setColorFilter(navigationbarfg, PorterDuff.Mode.SRC_ATOP);

        } else {
            iv_home.setColorFilter(ContextCompat.getColor(act,R.color.colorStatusBar), PorterDuff.Mode.SRC_ATOP);
            ll_home_tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(act, MainActivity.class);
                    // NEW_TASK with CLEAR_TASK empties the task's back stack so MainActivity
                    // becomes its only screen, and NO_ANIMATION suppresses the transition.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    act.startActivity(i);
                }
            });
        }

        // Replaces the listener set above: on "matrix" the home tab sets the shared
        // should_close_subCat_fragment flag and finishes, returning to the previous screen instead
        // of starting a new MainActivity.
        if (activityType.equalsIgnoreCase("matrix")) {
            ll_home_tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SingletonClass.getinstance().should_close_subCat_fragment = true;
                    act.finish();
                }
            });
        }

        if (activityType.equalsIgnoreCase("cart")) {
            tvTabCart.setTextColor(navigationbarfg);
            iv_cart.setColorFilter(navigationbarfg, PorterDuff.Mode.SRC_ATOP);
        } else {
            iv_cart.setColorFilter(ContextCompat.getColor(act,R.color.colorStatusBar), PorterDuff.Mode.SRC_ATOP);
            ll_cart_tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Only a loginFlag of exactly "0" diverts to login; any other value opens a
                    // cart. cart_style "1" chooses ProductCartStyle1Activity, and every other
                    // value chooses ProductCartActivity.
                    if (SingletonClass.getinstance().loginFlag.equals("0")) {
                        Intent i = new Intent(act, LoginActivity.class);
                        act.startActivity(i);
                    } else {
                        Intent i = null;
                        if (SingletonClass.getinstance().settings.get("cart_style").equalsIgnoreCase("1")) {
                            i = new Intent(act, ProductCartStyle1Activity.class);
                        } else {
                            i = new Intent(act, ProductCartActivity.class);
                        }
                        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        act.startActivity(i);
                    }

                }
            });
        }
        SingletonClass.getinstance().settings.get("enable_shortlist").equalsIgnoreCase("Yes");

        // With show_total_in_bottombar "Yes", exactly one of the two total tabs is shown: the icon
        // tab when info_total_in_bottombar is "icon", otherwise the text tab with the weight
        // value. With any other value both are hidden.
        if (SingletonClass.getinstance().settings.get("show_total_in_bottombar").equalsIgnoreCase("Yes")) {
            // The tab title comes from the total_bottombar_title setting, upper-cased before
            // display.
            tvTabTotalTxt.setText(SingletonClass.getinstance().settings.get("total_bottombar_title").toUpperCase());
            if (SingletonClass.getinstance().settings.get("info_total_in_bottombar").equalsIgnoreCase("icon")) {
                mr_total.setVisibility(View.VISIBLE);
                mr_total_text.setVisibility(View.GONE);
                Drawable bx2 = ContextCompat.getDrawable(act, R.drawable.ic_action_total);
                // Tints both the drawable and the ImageView with the inactive colour.
                bx2.setColorFilter(ContextCompat.getColor(act,R.color.colorStatusBar), PorterDuff.Mode.SRC_ATOP);
                iv_total.setImageDrawable(bx2);
                iv_total.setColorFilter(ContextCompat.getColor(act,R.color.colorStatusBar));
                ll_total_tab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (SingletonClass.getinstance().loginFlag.equals("0")) {
                            Intent i = new Intent(act, LoginActivity.class);
                            act.startActivity(i);
                        } else {
                            // Both total tabs respond the same way for a logged-in user: they
                            // construct a TotalDialog on the host activity.
                            new TotalDialog(act);

                        }
                    }
                });
            } else {
                mr_total.setVisibility(View.GONE);
                mr_total_text.setVisibility(View.VISIBLE);
                // The value colour comes from the tabbar_total_fg_color theme key rather than the
                // tab colours.
                tv_total_wt_value.setTextColor(JfColors.get("tabbar_total_fg_color"));
                // A null totalWt leaves the layout's text untouched, an empty one shows "0.00",
                // and a value such as "12.50" is shown as is.
                if (SingletonClass.getinstance().totalWt != null) {
                    if (SingletonClass.getinstance().totalWt.isEmpty()) {
                        tv_total_wt_value.setText("0.00");
                    } else {
                        tv_total_wt_value.setText(SingletonClass.getinstance().totalWt);
                    }
                }

                ll_total_text_tab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (SingletonClass.getinstance().loginFlag.equals("0")) {
                            Intent i = new Intent(act, LoginActivity.class);
                            act.startActivity(i);
                        } else {
                            new TotalDialog(act);
                        }
                    }
                });
            }

        } else {
            mr_total.setVisibility(View.GONE);
            mr_total_text.setVisibility(View.GONE);
        }

        // Whatever the settings say, the account and chat tabs are always hidden, WhatsApp is
        // always shown, and the default-preference tab is hidden at the end.
        mr_my_account.setVisibility(View.GONE);

        mr_whats_app.setVisibility(View.VISIBLE);
        mr_chat.setVisibility(View.GONE);
        Drawable bx3 = ContextCompat.getDrawable(act, R.drawable.ic_whatsapp);
        // The "bw" style swaps in the monochrome icon and forces the WhatsApp label visible, even
        // when show_tab_bar_title has hidden all labels. Any other style keeps the colour icon.
        if (SingletonClass.getinstance().settings.get("whatsapp_icon_style").equalsIgnoreCase("bw")) {
            bx3 = ContextCompat.getDrawable(act, R.drawable.ic_whatsapp_bw);
            tvTabWhatsApp.setVisibility(View.VISIBLE);
        }
        iv_whats_app.setImageDrawable(bx3);
        // Each tap makes a fresh network request; the numbers are not cached between taps.
        mr_whats_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchWhatsAppNumber(act);

            }
        });

        // The tab appears only when show_allorder_in_tabbar is present and equals "yes" in any
        // case; an absent key or any other value hides it.
        if (SingletonClass.getinstance().settings.containsKey("show_allorder_in_tabbar")) {
            if (SingletonClass.getinstance().settings.get("show_allorder_in_tabbar").equalsIgnoreCase("yes")) {
                mr_my_orders.setVisibility(View.VISIBLE);
                Drawable bx4 = ContextCompat.getDrawable(act, R.drawable.ic_action_my_orders);
                iv_my_orders.setImageDrawable(bx4);
                iv_my_orders.setColorFilter(ContextCompat.getColor(act,R.color.colorStatusBar), PorterDuff.Mode.SRC_ATOP);
                mr_my_orders.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // Unlike the cart tab, this checks for "1", so any loginFlag other than
                        // "1" goes to login. all_order_listing_style "new" opens
                        // AllorderNewActivity, and any other value opens AllOrders.
                        if (SingletonClass.getinstance().loginFlag.equals("1")) {
                            Intent i = new Intent(act, AllOrders.class);
                            if (SingletonClass.getinstance().settings.get("all_order_listing_style").equalsIgnoreCase("new")) {
                                i = new Intent(act, AllorderNewActivity.class);
                            } else {
                                i = new Intent(act, AllOrders.class);
                            }
                            i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            act.startActivity(i);
                        } else {
                            Intent i = new Intent(act, LoginActivity.class);
                            act.startActivity(i);
                        }
                    }

                });


            } else {
                mr_my_orders.setVisibility(View.GONE);
            }
        } else {
            mr_my_orders.setVisibility(View.GONE);
        }

        mr_defaultPref.setVisibility(View.GONE);
    }




    /**
     * Sends the request to the Cart/CartCount endpoint through JfServer.request and applies the
     * reply asynchronously. The act parameter shadows the field, so the request is tied to the
     * activity passed in.
     */
    public void fetchCartProductsCount(final String userId, final Activity act) {


        NetworkCommunication nwComm = new NetworkCommunication(act);
        // The endpoint URL is the server base plus the folder plus the fixed path.
        String url = nwComm.Server + nwComm.Folder + "Cart/CartCount";
        HashMap<String, String> param = new HashMap<>();
        param.put("table", "temp_cart");
        if (SingletonClass.getinstance().loginFlag.equals("0")) {
            param.put("user_id", userId);
        } else {
            param.put("user_id", userId);
        }
        param.put("company_code", Constants.getCompanyCode());

        // A session id is sent only when userType lower-cased is "salesperson"; every other user
        // type sends an empty session_id.
        if (SingletonClass.getinstance().userType.toLowerCase().equals("salesperson")){
            param.put("session_id", SingletonClass.getinstance().session_id);
        } else {
            param.put("session_id", "");
        }



        JfServer.request(act, url, param, false, "Bottom bar", "CartCount", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // "count" is required: without it getString throws JSONException, which is
                    // caught below, and nothing further is stored or redrawn. The other fields
                    // fall back to defaults when absent.
                    SingletonClass.getinstance().cartCount = Integer.parseInt(object.getString("count"));
                    SingletonClass.getinstance().shortlistCount = Integer.parseInt(object.has("shortlist_count") ? object.getString("shortlist_count") : "0");
                    SingletonClass.getinstance().totalWt = object.has("total_weight") ? object.getString("total_weight") : "0.00";
                    SingletonClass.getinstance().totalWt = object.has("total_weight") ? object.getString("total_weight") : "0.00";


                    // onchangeInCartListener is told only when both total_nwt and total_pcs are
                    // present. onCartCountChange can be called twice for one reply, first with the
                    // top-level total_net_weight and then with the one nested in cart_total.
                    if (object.has("total_nwt") && object.has("total_pcs")) {
                        if (CartFragment.onchangeInCartListener != null) {
                            CartFragment.onchangeInCartListener.OnchangeInCart(object.getString("total_nwt"), object.getString("total_pcs"));
                        }
                    }
                    if (CartFragment.onCartCountChange != null) {
                        if (object.has("total_net_weight")) {
                            CartFragment.onCartCountChange.OnchangeInCart(object.getString("total_net_weight"), SingletonClass.getinstance().cartCount + "");
                        }
                    }

                    if (object.has("cart_total")) {
                        JSONObject objgroup = object.getJSONObject("cart_total");
                        if (CartFragment.onCartCountChange != null) {
                            if (objgroup.has("total_net_weight")) {
                                CartFragment.onCartCountChange.OnchangeInCart(objgroup.getString("total_net_weight"), SingletonClass.getinstance().cartCount + "");
                            }
                        }
                    }

                    // Example: a reply of {"count":"3","total_weight":"12.50"} stores cartCount 3,
                    // shortlistCount 0 and totalWt "12.50", then sets the badge to "3" and the
                    // total text to "12.50".
                    setCartCountAndTotalWt(SingletonClass.getinstance().cartCount + "", SingletonClass.getinstance().totalWt);
                    setShortListCount(SingletonClass.getinstance().shortlistCount + "");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {

                // On failure only the stored counts drop to 0; the badge and totalWt stay as they
                // were until the next successful reply.
                SingletonClass.getinstance().cartCount = 0;
                SingletonClass.getinstance().shortlistCount = 0;
            }
        });
    }


    /**
     * Turns each element of the reply's JSON array into a map of "location" (person_name) and
     * "contact" (country code followed directly by the number). For example, "91" and "12345" give
     * "9112345".
     */
    final void fetchWhatsAppNumber(final Activity act) {

        NetworkCommunication nwComm = new NetworkCommunication(act);
        String url = nwComm.Server + nwComm.Folder + "Whatsapp";
        HashMap<String, String> param = new HashMap<>();
        param.put("company_code", Constants.getCompanyCode());
        param.put("user_id", SingletonClass.getinstance().userId);

        JfServer.request(act, url, param, "bottomBar", "Whatsapp", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onSuccess(String response) {
                try {
                    List<Map<String, String>> list_whatsapp = new ArrayList<>();

                    JSONArray arr = new JSONArray(response);
                    for (int i = 0; i < arr.length(); i++) {
                        Map<String, String> wtsapp = new HashMap<>(2);
                        JSONObject obj = arr.getJSONObject(i);
                        wtsapp.put("location", obj.getString("person_name"));
                        wtsapp.put("contact", obj.getString("whatsapp_mobile_number_country_code") +obj.getString("whatsapp_mobile_number") );
                        list_whatsapp.add(wtsapp);
                    }

                    // This opens the dialog class from the utils.dialogs package, not the nested
                    // class of the same name below. An empty array shows a "No data found" toast
                    // instead, and request errors are ignored.
                    if (list_whatsapp.size() > 0) {
                            new com.evravan.jewelflowpro.utils.dialogs.WhatAppNumberListDialog(act, list_whatsapp, "");
                    } else {
                        JfToast.makeText(act, "No data found", Toast.LENGTH_SHORT);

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
     * tv_total_wt_value stays null until setupBottomBar runs, hence the guard. tv_cart_badge is
     * passed without a check, and totalWt must be non-null because isEmpty is called on it; an
     * empty string shows "0.00".
     */
    public void setCartCountAndTotalWt(String cartCount, String totalWt) {
        ViewUtil.init().setBottomBarCartBadgeCount(tv_cart_badge, cartCount);
        if (tv_total_wt_value != null) {
            if (totalWt.isEmpty()) {
                tv_total_wt_value.setText("0.00");
            } else {
                tv_total_wt_value.setText(totalWt);
            }
        }
    }

    public void setShortListCount(String shortlistCount) {
        SingletonClass.getinstance().settings.get("enable_shortlist").equalsIgnoreCase("Yes");
    }

    /**
     * GONE removes the bar from layout so other content can use its space. llBottomToolbar is set
     * only in setupBottomBar, which must therefore run first.
     */
    public void showHidebottombar(boolean show) {
        if (show) {
            llBottomToolbar.setVisibility(View.VISIBLE);
        } else {
            llBottomToolbar.setVisibility(View.GONE);
        }
    }

    /**
     * Builds an AlertDialog from companylistlayout and lists the contacts in a RecyclerView. The
     * visible window is alertDialog1; the Dialog superclass supplies only the layout inflater
     * here.
     */
    static class WhatAppNumberListDialog extends Dialog {

        View divider;

        int navigationbarfg ;
        int navigationbarBg ;

        TextView title;
        RecyclerView list;
        WhatsCallAdapter adapter;
        AlertDialog alertDialog1;


        WhatAppNumberListDialog(final Context context, final List<Map<String, String>> list_whatappNumber) {
            super(context);

            LayoutInflater layoutInflater = this.getLayoutInflater();
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            View dialogView = layoutInflater.inflate(R.layout.companylistlayout, null);
            builder.setView(dialogView);
            setTitle("Select Company");
            EditText editBox = dialogView.findViewById(R.id.editBox);
            editBox.setVisibility(View.GONE);
            title = (TextView) dialogView.findViewById(R.id.listtitle);

            title.setTextColor(JfColors.get("call_whatsapp_title_fg_color"));
            title.setBackgroundColor(JfColors.get("call_whatsapp_bg_color"));
            // The header text comes from the whatsappus_section_title_text setting, and its
            // colours come from JfColors keys.
            title.setText(SingletonClass.getinstance().settings.get("whatsappus_section_title_text"));

            divider = dialogView.findViewById(R.id.divider);
            divider.setBackgroundColor(JfColors.get("menu_separator_color"));

            list = (RecyclerView) dialogView.findViewById(R.id.List);
            list.setBackgroundColor(JfColors.get("call_whatsapp_cell_bg_color"));
            Log.d("wahtapp", list_whatappNumber.toString());
            list.setHasFixedSize(true);

            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
            list.setLayoutManager(mLayoutManager);
            // The listener refers to alertDialog1, which is assigned further down; that is safe
            // because no item can be tapped before the dialog is created and shown.
            adapter = new WhatsCallAdapter(context, list_whatappNumber, new ItemClickedListener() {

                @Override
                public void ItemClicked(int position) {
                    try {
                        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                        // The chosen contact is placed in the phone parameter with an empty text
                        // parameter. If no app can handle the view intent, startActivity throws,
                        // and the catch shows the not-installed toast. Either way the dialog is
                        // then cancelled.
                        sendIntent.setData(Uri.parse("http://api.whatsapp.com/send?phone=" + list_whatappNumber.get(position).get("contact") + "&text="));
                        context.startActivity(sendIntent);
                    } catch (Exception e) {
                        JfToast.makeText(context, context.getString(R.string.whtaspp_not_installed), Toast.LENGTH_LONG);
                    }
                    alertDialog1.cancel();
                }
            });
            list.setAdapter(adapter);


            // The dialog is created after the adapter is attached and shown straight from the
            // constructor, so constructing the object is enough to display it.
            alertDialog1 = builder.create();
            alertDialog1.show();
        }
    }


    /**
     * Inner rather than static because the WhatsApp option calls the enclosing instance's
     * fetchWhatsAppNumber. It offers two fixed options in an AlertDialog.
     */
    class ChatOptionDialog extends Dialog {

        View divider;

        /**
         * Read from the theme colours when the dialog object is created.
         */
        int navigationbarfg = JfColors.get("nav_bar_foreground_color");
        int navigationbarBg ;

        TextView title;
        private ListView list;
        ArrayAdapter adapter;
        AlertDialog alertDialog1;


        ChatOptionDialog(final Activity context) {
            super(context);

            LayoutInflater layoutInflater = this.getLayoutInflater();
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            View dialogView = layoutInflater.inflate(R.layout.chat_option_list_layout, null);
            builder.setView(dialogView);
            setTitle(R.string.select_chat_option);
            EditText editBox = dialogView.findViewById(R.id.editBox);
            editBox.setVisibility(View.GONE);
            title = (TextView) dialogView.findViewById(R.id.listtitle);

            title.setTextColor(JfColors.get("call_whatsapp_title_fg_color"));
            title.setBackgroundColor(JfColors.get("call_whatsapp_bg_color"));
            title.setText(R.string.chat_option);

            divider = dialogView.findViewById(R.id.divider);
            divider.setBackgroundColor(JfColors.get("fsv_hairline_color"));

            list = (ListView) dialogView.findViewById(R.id.List);

            final ArrayList<String> list1 = new ArrayList<>();
            list1.add("Whats App");
            list1.add("Live Chat");

            adapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, list1);
            // Draws a one-pixel grey line between the rows.
            list.setDivider(new ColorDrawable(context.getResources().getColor(R.color.grey_20)));
            list.setDividerHeight(1);
            list.setAdapter(adapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {


                    // Matches the "Whats App" entry case-insensitively; any other entry, meaning
                    // "Live Chat", opens the Freshchat conversation list. The dialog closes after
                    // either choice.
                    if (list1.get(position).equalsIgnoreCase("Whats app")) {
                        fetchWhatsAppNumber(context);
                    } else {
                        Freshchat.showConversations(context);
                    }
                    alertDialog1.cancel();
                }
            });


            alertDialog1 = builder.create();
            alertDialog1.show();
        }
    }
}
