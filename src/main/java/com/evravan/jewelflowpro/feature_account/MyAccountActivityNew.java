/*
 * Runs the account screen. onCreate inflates the view binding, styles the window and status bar,
 * and attaches click handlers to the account and option rows. onResume calls initView, which
 * colours the rows and shows or hides them from the login flag and the server settings map held in
 * the shared singleton. Most rows open other screens, but session listing, session creation and
 * customer mode talk to the server through JfServer. The salesperson session flow runs
 * fetchSessionMaster, then ClientListDialog, optionally CreateClientDialog and fetchCreateMaster,
 * then fetchSessionMaster again, and the two inner dialog classes share the alertDialog1 field.
 */
package com.evravan.jewelflowpro.feature_account;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.evravan.jewelflowpro.Constants;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.common_adapter.ItemOptionsAdapter;
import com.evravan.jewelflowpro.common.interfaces.OnCurrencyItemClickListener;
import com.evravan.jewelflowpro.common.models.Currency;
import com.evravan.jewelflowpro.databinding.ActivityMyAccountNewBinding;
import com.evravan.jewelflowpro.feature_account.adapter.CurrencyAdapter;
import com.evravan.jewelflowpro.feature_bulkorder.PastBulkOrder;
import com.evravan.jewelflowpro.feature_checkoutfav.CheckoutFavourite;
import com.evravan.jewelflowpro.feature_feedback.FeedbackActivity;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.feature_kam.KamOrderListing;
import com.evravan.jewelflowpro.feature_matrix.ProductViewActivity;
import com.evravan.jewelflowpro.feature_order.AllOrders;
import com.evravan.jewelflowpro.feature_order.AllorderNewActivity;
import com.evravan.jewelflowpro.feature_other.WebViewActivity;
import com.evravan.jewelflowpro.feature_syod.SubmitYourOwnDesignListing;
import com.evravan.jewelflowpro.utils.CartTotalUtil;
import com.evravan.jewelflowpro.utils.Common;
import com.evravan.jewelflowpro.utils.PrefManager;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.TextUtil;
import com.evravan.jewelflowpro.utils.ViewUtil;
import com.evravan.jewelflowpro.utils.WsLogUtil;
import com.evravan.jewelflowpro.utils.jflib.JfColors;
import com.evravan.jewelflowpro.utils.jflib.JfServer;
import com.evravan.jewelflowpro.utils.jflib.JfToast;
import com.evravan.jewelflowpro.utils.net.NetworkCommunication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MyAccountActivityNew extends AppCompatActivity {

    /**
     * View binding for the screen layout. All view access in this class goes through it, including
     * the session picker's update of the session label.
     */
    ActivityMyAccountNewBinding binding;
    /**
     * Labels for the order-type bottom sheet. It is cleared and rebuilt on each All Orders tap,
     * starting with "App Order", and showOrderBottomSheet routes a tap by comparing the tapped
     * label's text against the same setting titles.
     */
    ArrayList<String> orderTypeList = new ArrayList<>();
    boolean kamModule = false;
    /**
     * Preferences from PrefManager.getSp, also read by the customer-mode switch. It is reassigned
     * in two places: the language row reloads it, and the session picker replaces it with a
     * preferences file it opens by name.
     */
    private SharedPreferences pref;
    /**
     * Editor for pref, used only inside the language dialog; the other writers in this class
     * create their own local editors.
     */
    private SharedPreferences.Editor editor;
    /**
     * Supplies the Server and Folder strings that each endpoint URL in this class is built from.
     */
    private NetworkCommunication net;
    /**
     * The AlertDialog currently shown by ClientListDialog or CreateClientDialog. Each constructor
     * overwrites it, and their handlers cancel through it, so a cancel acts on whichever of the
     * two was built last.
     */
    private AlertDialog alertDialog1;
    /**
     * Read only by initView: false hides the icon of each option row, true shows them.
     */
    private boolean hasOptionRowIcon = false;
    /**
     * The open order-type bottom sheet. Its dismiss listener sets it back to null, so code outside
     * showOrderBottomSheet must null-check it.
     */
    private BottomSheetDialog mBottomSheetDialog;
    /**
     * Behaviour of the bottom sheet's parent view. It is used to make the sheet non-hideable and
     * to set the landscape peek height.
     */
    private BottomSheetBehavior<View> mDialogBehavior;

    /**
     * Message chosen when the share dialog opens. It is read later, when the share button is
     * tapped, to start the shared text.
     */
    private String msg1;
    /**
     * Starts empty. openShareAppDialog sets it to a "Use Referral Code: " line only when the
     * singleton holds a non-empty code.
     */
    private String referralcode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must be inflated and set as content before any binding field is used below.
        binding = ActivityMyAccountNewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        net = new NetworkCommunication(this);
        // This pref also holds the status_stcm flag that drives the customer-mode switch further
        // down.
        pref = PrefManager.getSp(this);
        ViewUtil.init().setActivityOrientation(this);
        binding.mainLayout.setBackgroundColor(JfColors.get("myaccount_bg_color"));
        // When the settings ask for screenshots to be blocked, FLAG_SECURE keeps the window's
        // content out of screenshots and non-secure displays.
        if (Common.init().isScreenShortBlocked()) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23. Adding it to the current flags,
        // rather than replacing them, draws dark status-bar icons and keeps any other visibility
        // flags already set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Constants.status_bar_style.equalsIgnoreCase("light")) {
                int flags = this.getWindow().getDecorView().getSystemUiVisibility(); // get current flag
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR; // add SYSTEM_UI_FLAG_LIGHT_STATUS_BAR to flag
                this.getWindow().getDecorView().setSystemUiVisibility(flags);
            }
        }
        Window window = this.getWindow();
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window paint the status and navigation bars
        // itself, which the two colour calls below need in order to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.setStatusBarColor(JfColors.get("myaccount_bg_color")); // set status bar color
        } else {
            window.setStatusBarColor(JfColors.get("myaccount_bg_color"));
        }
        window.setNavigationBarColor(Color.BLACK);

        // This second check is driven by the server settings map rather than the global constant.
        // A value of "Light" in any case adds the same dark-icon flag, so either source alone can
        // turn it on.
        if (SingletonClass.getinstance().settings.get("myaccount_app_statusbar_color_mode").equalsIgnoreCase("Light"))
        {
            int flags = this.getWindow().getDecorView().getSystemUiVisibility(); // get current flag
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR; // add SYSTEM_UI_FLAG_LIGHT_STATUS_BAR to flag
            this.getWindow().getDecorView().setSystemUiVisibility(flags);
        }

        // Closing goes through onBackPressed, which finishes this screen and then starts
        // MainActivity in a fresh task.
        binding.ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        binding.llBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(MyAccountActivityNew.this, LoginActivity.class);
                startActivity(it);
            }
        });
        binding.llBtnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(MyAccountActivityNew.this, RegistrationActivity.class);
                startActivity(it);
            }
        });

        // kamModule is true only when the module is enabled and the user is logged in. If
        // user-wise gating is "yes", the login data kam_basedon_user must also be "Yes". It is
        // computed in onCreate and recomputed on every onResume.
        if (SingletonClass.getinstance().settings.get("online_show_kam_module").equalsIgnoreCase("yes")) {
            // The KAM order type is offered only to a logged-in user, meaning loginFlag is "1".
            if (SingletonClass.getinstance().loginFlag.equalsIgnoreCase("1")) {
                kamModule = true;
                if (SingletonClass.getinstance().settings.get("show_kam_module_userwise").equalsIgnoreCase("yes")) {
                    if (PrefManager.getLoginData(this, "kam_basedon_user").equalsIgnoreCase("Yes")) {
                        kamModule = true;
                    } else {
                        kamModule = false;
                    }
                }
            } else {
                kamModule = false;
            }
        } else {
            kamModule = false;
        }
        // Builds the order types this user can reach. With more than one entry the user picks from
        // a bottom sheet; with only "App Order", a listing opens directly.
        binding.llBtnAllOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is a field that survives between taps, so it is cleared first to avoid
                // duplicate entries.
                orderTypeList.clear();
                orderTypeList.add("App Order");
                // The SYOD title needs both show_past_order "1" and show_syod_pastorder "Yes".
                // Titles go through TextUtil.toCamelCase so they equal the values compared in
                // showOrderBottomSheet, which applies the same conversion.
                if (SingletonClass.getinstance().show_past_order.equalsIgnoreCase("1") && SingletonClass.getinstance().settings.get("show_syod_pastorder").equalsIgnoreCase("Yes")) {

                    orderTypeList.add(TextUtil.toCamelCase(SingletonClass.getinstance().settings.get("syod_pastorder_title")));
                }

                if (kamModule) {
                    orderTypeList.add(TextUtil.toCamelCase(SingletonClass.getinstance().settings.get("kam_module_title")));
                }
                if (SingletonClass.getinstance().settings.get("online_show_bulk_order_module").equalsIgnoreCase("Yes")) {
                    orderTypeList.add(TextUtil.toCamelCase(SingletonClass.getinstance().settings.get("bulk_order_module_title")));
                }



                    // Example: SYOD, KAM and bulk all enabled give four entries and the sheet.
                    // With only "App Order", show_syod_pastorder "Yes" still opens the SYOD
                    // listing; otherwise all_order_listing_style "new" picks AllorderNewActivity
                    // and any other value picks AllOrders.
                    if (orderTypeList.size() > 1) {
                        showOrderBottomSheet();
                    } else {
                        if (SingletonClass.getinstance().settings.get("show_syod_pastorder").equalsIgnoreCase("Yes")) {

                            startActivity(new Intent(MyAccountActivityNew.this, SubmitYourOwnDesignListing.class));
                        } else {
                            if (SingletonClass.getinstance().settings.get("all_order_listing_style").equalsIgnoreCase("new")) {
                                startActivity(new Intent(MyAccountActivityNew.this, AllorderNewActivity.class));

                            } else {
                                startActivity(new Intent(MyAccountActivityNew.this, AllOrders.class));
                            }
                        }
                    }

            }
        });
        // Opens the product view in the "all_past_orders" mode, with category "0", the design
        // master, and the image type and sort taken from the singleton.
        binding.llBtnRunningStyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (SingletonClass.getinstance() != null) {

                    Intent it = new Intent(MyAccountActivityNew.this, ProductViewActivity.class);
                    it.putExtra("cat_id", "0");
                    it.putExtra("cat_name", "Running Style");
                    it.putExtra("matrix_count", "0");
                    it.putExtra("mode", "all_past_orders");
                    it.putExtra("image_type", SingletonClass.getinstance().settings.get("default_image_type_matrix"));
                    it.putExtra("which_master", "design_master");
                    it.putExtra("sort", SingletonClass.getinstance().defaultSort);
                    if (SingletonClass.getinstance() != null) {

                        // The catalogue search texts and selection lists stored in the singleton
                        // are reset before the product view starts.
                        SingletonClass.getinstance().catSearchDesigNo = "";
                        SingletonClass.getinstance().catSearchDesigNoState = "";
                        SingletonClass.getinstance().catSearchPriceCode = "";
                        SingletonClass.getinstance().catSearchWeightMin = "";
                        SingletonClass.getinstance().catSearchWeightMax = "";
                        SingletonClass.getinstance().catSearchSelectedCategories = "";
                        SingletonClass.getinstance().catSearchSelectedPieces.clear();
                        SingletonClass.getinstance().catSearchSelectedWidth.clear();
                        SingletonClass.getinstance().catSearchSelectedKeywords.clear();
                    }
                    startActivity(it);
                }
            }
        });

        binding.llBtnEditProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(MyAccountActivityNew.this, Editprofile.class);
                startActivity(it);
            }
        });
        binding.llBtnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLogoutProcess();
            }
        });

        // Requests the current user's session list; the server reply, not this click, opens the
        // session picker.
        binding.llOpSpSession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchSessionMaster(SingletonClass.getinstance().userId);
            }
        });
        binding.llOpDefaultPref.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyAccountActivityNew.this, CheckoutFavourite.class));
            }
        });
        binding.llOpChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyAccountActivityNew.this, ChangePassword.class));
            }
        });

        binding.llOpChangeCurrency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCurrencyChangeDialog();
            }
        });

        // The switch starts checked when status_stcm is 1. It is set before the listener is
        // attached, so restoring the state sends no server update.
        binding.switchStcw.setChecked(pref.getInt("status_stcm", 0) == 1);
        binding.switchStcw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // The stored flag is compared first, so a request goes out only when the switch
                // differs from it. The flag is written at once, before the server answers.
                // Example: stored 0 and the switch turned on sends status 1 and stores 1.
                int stcm = pref.getInt("status_stcm", 0);
                if (isChecked) {
                    if (stcm == 0) {
                        update_stcm(SingletonClass.getinstance().userId, 1);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putInt("status_stcm", 1);
                        editor.apply();
                    }
                } else {
                    if (stcm == 1) {
                        update_stcm(SingletonClass.getinstance().userId, 0);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putInt("status_stcm", 0);
                        editor.apply();
                    }
                }
            }
        });

        binding.llOpShareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShareAppDialog();
            }
        });
        binding.llOpGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PrefManager turns the in-app guide back on; the toast only confirms it.
                PrefManager.enableGuideAgain(MyAccountActivityNew.this);
                JfToast.makeText(MyAccountActivityNew.this, getString(R.string.user_guide_enebled), Toast.LENGTH_SHORT);
            }
        });
        binding.llOpTerm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Terms and privacy both open WebViewActivity with a fixed title and a URL taken
                // from the settings map.
                Intent intent = new Intent(MyAccountActivityNew.this, WebViewActivity.class);
                intent.putExtra("title", "Terms & Conditions");
                intent.putExtra("url", SingletonClass.getinstance().settings.get("terms_and_conditions"));
                startActivity(intent);
            }
        });
        binding.llOpPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyAccountActivityNew.this, WebViewActivity.class);
                intent.putExtra("title", "Privacy Policy");
                intent.putExtra("url", SingletonClass.getinstance().settings.get("privacy_policy"));
                startActivity(intent);
            }
        });

        binding.llOpChangeServer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openServerChangeDialog();
            }
        });
        // Starts the floating web-service log view. The row sits in the developer section, which
        // initView shows only when Common reports a debug app.
        binding.llOpLogView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                WsLogUtil.init().startFloatingWSLogView(MyAccountActivityNew.this);
            }
        });

        binding.llOpFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyAccountActivityNew.this, FeedbackActivity.class);
                intent.putExtra("msg", "");
                // The title and subtitle come from the settings map, and the message starts empty
                // for a general feedback entry.
                intent.putExtra("title", SingletonClass.getinstance().settings.get("general_feedback_alert_title_text"));
                intent.putExtra("subtitle", SingletonClass.getinstance().settings.get("general_feedback_alert_subtitle_text"));
                intent.putExtra("fromcome", "myaccount");
                intent.putExtra("feedbackType", "general");
                startActivity(intent);
            }
        });
        binding.llLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pref is reloaded from PrefManager before the dialog uses it, because the session
                // picker may have replaced it with another preferences file.
                pref = PrefManager.getSp(MyAccountActivityNew.this);
                openSelectLanguageDialog();
            }
        });
    }

    /**
     * Applies theme colours and row visibility from the login flag and the settings map. It runs
     * on every resume and after logout, so it only sets colours, texts and visibility and adds no
     * listeners.
     */
    private void initView() {

        // SRC_IN recolours each button's background drawable within its existing shape. The icon
        // is tinted separately with the primary foreground colour.
        binding.ivLogin.getBackground().setColorFilter(JfColors.get("btn_primary_color"), PorterDuff.Mode.SRC_IN);
        binding.ivLogin.setColorFilter(JfColors.get("btn_primary_foreground_color"));
        binding.ivRegister.getBackground().setColorFilter(JfColors.get("btn_primary_color"), PorterDuff.Mode.SRC_IN);
        binding.ivRegister.setColorFilter(JfColors.get("btn_primary_foreground_color"));
        binding.ivAllOrder.getBackground().setColorFilter(JfColors.get("btn_primary_color"), PorterDuff.Mode.SRC_IN);
        binding.ivAllOrder.setColorFilter(JfColors.get("btn_primary_foreground_color"));
        binding.ivRunningStyle.getBackground().setColorFilter(JfColors.get("btn_primary_color"), PorterDuff.Mode.SRC_IN);
        binding.ivRunningStyle.setColorFilter(JfColors.get("btn_primary_foreground_color"));
        binding.ivEditProfile.getBackground().setColorFilter(JfColors.get("btn_primary_color"), PorterDuff.Mode.SRC_IN);
        binding.ivEditProfile.setColorFilter(JfColors.get("btn_primary_foreground_color"));
        binding.ivLogout.getBackground().setColorFilter(JfColors.get("btn_primary_color"), PorterDuff.Mode.SRC_IN);
        binding.ivLogout.setColorFilter(JfColors.get("btn_primary_foreground_color"));

        // The dozen option-row icons are shown or hidden together.
        if (hasOptionRowIcon) {
            binding.ivIconCurrency.setVisibility(View.VISIBLE);
            binding.ivIconDefPref.setVisibility(View.VISIBLE);
            binding.ivIconPassword.setVisibility(View.VISIBLE);
            binding.ivIconSpSession.setVisibility(View.VISIBLE);
            binding.ivIconStwc.setVisibility(View.VISIBLE);
            binding.ivIconShareApp.setVisibility(View.VISIBLE);
            binding.ivIconGuide.setVisibility(View.VISIBLE);
            binding.ivIconTerm.setVisibility(View.VISIBLE);
            binding.ivIconPolicy.setVisibility(View.VISIBLE);
            binding.ivIconServer.setVisibility(View.VISIBLE);
            binding.ivIconLogView.setVisibility(View.VISIBLE);
            binding.ivIconFeedback.setVisibility(View.VISIBLE);
        } else {
            binding.ivIconCurrency.setVisibility(View.GONE);
            binding.ivIconDefPref.setVisibility(View.GONE);
            binding.ivIconPassword.setVisibility(View.GONE);
            binding.ivIconSpSession.setVisibility(View.GONE);
            binding.ivIconStwc.setVisibility(View.GONE);
            binding.ivIconShareApp.setVisibility(View.GONE);
            binding.ivIconGuide.setVisibility(View.GONE);
            binding.ivIconTerm.setVisibility(View.GONE);
            binding.ivIconPolicy.setVisibility(View.GONE);
            binding.ivIconServer.setVisibility(View.GONE);
            binding.ivIconLogView.setVisibility(View.GONE);
            binding.ivIconFeedback.setVisibility(View.GONE);
        }

        binding.tvToolbarTitle.setTextColor(JfColors.get("myaccount_welcome_title_fg_color"));
        binding.tvToolbarSubtitle.setTextColor(JfColors.get("myaccount_section_title_text_fg_color"));
        binding.ivClose.setColorFilter(JfColors.get("myaccount_welcome_title_fg_color"));
        binding.shareText.setTextColor(JfColors.get("myaccount_section_title_text_fg_color"));
        binding.shareText.setBackgroundColor(JfColors.get("myaccount_bg_color"));
        binding.moreText.setTextColor(JfColors.get("myaccount_section_title_text_fg_color"));
        binding.moreText.setBackgroundColor(JfColors.get("myaccount_bg_color"));

        binding.myaccountText.setTextColor(JfColors.get("myaccount_section_title_text_fg_color"));
        binding.myaccountText.setBackgroundColor(JfColors.get("myaccount_bg_color"));

        binding.tvHeadingDeveloperOption.setTextColor(JfColors.get("myaccount_section_title_text_fg_color"));
        binding.tvHeadingDeveloperOption.setBackgroundColor(JfColors.get("myaccount_bg_color"));

        // Cell backgrounds use myaccount_cell_bg_color. Section headings sit on
        // myaccount_bg_color, so they blend with the screen rather than the cards.
        binding.firstLayout.setBackgroundColor(JfColors.get("myaccount_cell_bg_color"));
        binding.secondLayout.setBackgroundColor(JfColors.get("myaccount_bg_color"));

        binding.logoutText.setTextColor(JfColors.get("myaccount_cell_fg_color"));
        binding.editprofileText.setTextColor(JfColors.get("myaccount_cell_fg_color"));
        binding.signText.setTextColor(JfColors.get("myaccount_cell_fg_color"));
        binding.tvAllOrderLabel.setTextColor(JfColors.get("myaccount_cell_fg_color"));
        binding.tvRunningStyle.setTextColor(JfColors.get("myaccount_cell_fg_color"));
        binding.regiText.setTextColor(JfColors.get("myaccount_cell_fg_color"));

        binding.myaccoutCardlayout.setBackgroundColor(JfColors.get("myaccount_cell_bg_color"));
        binding.shareCardlayout.setBackgroundColor(JfColors.get("myaccount_cell_bg_color"));
        binding.devoptionCardlayout.setBackgroundColor(JfColors.get("myaccount_cell_bg_color"));
        binding.moreCardlayout.setBackgroundColor(JfColors.get("myaccount_cell_bg_color"));
        binding.tvSession.setTextColor(JfColors.get("myaccount_cell_fg_color"));
        binding.tvDefaultPref.setTextColor(JfColors.get("myaccount_cell_fg_color"));
        binding.tvChangePassword.setTextColor(JfColors.get("myaccount_cell_fg_color"));
        binding.tvCurrency.setTextColor(JfColors.get("myaccount_cell_fg_color"));
        binding.tvShareapp.setTextColor(JfColors.get("myaccount_cell_fg_color"));
        binding.tvFeedbackNew.setTextColor(JfColors.get("myaccount_cell_fg_color"));
        binding.tvEneableguide.setTextColor(JfColors.get("myaccount_cell_fg_color"));
        binding.tvTermcondition.setTextColor(JfColors.get("myaccount_cell_fg_color"));
        binding.tvPrivacy.setTextColor(JfColors.get("myaccount_cell_fg_color"));
        binding.tvChnageserver.setTextColor(JfColors.get("myaccount_cell_fg_color"));
        binding.tvLogview.setTextColor(JfColors.get("myaccount_cell_fg_color"));


        binding.llOpSpSession.setBackgroundColor(JfColors.get("myaccount_cell_bg_color"));
        binding.llOpDefaultPref.setBackgroundColor(JfColors.get("myaccount_cell_bg_color"));
        binding.llOpChangePassword.setBackgroundColor(JfColors.get("myaccount_cell_bg_color"));
        binding.llOpChangeCurrency.setBackgroundColor(JfColors.get("myaccount_cell_bg_color"));
        binding.llOpCustomerMode.setBackgroundColor(JfColors.get("myaccount_cell_bg_color"));
        binding.llOpShareApp.setBackgroundColor(JfColors.get("myaccount_cell_bg_color"));
        binding.llOpFeedback.setBackgroundColor(JfColors.get("myaccount_cell_bg_color"));
        binding.llOpGuide.setBackgroundColor(JfColors.get("myaccount_cell_bg_color"));
        binding.llOpTerm.setBackgroundColor(JfColors.get("myaccount_cell_bg_color"));
        binding.llOpPolicy.setBackgroundColor(JfColors.get("myaccount_cell_bg_color"));
        binding.llOpChangeServer.setBackgroundColor(JfColors.get("myaccount_cell_bg_color"));
        binding.llOpLogView.setBackgroundColor(JfColors.get("myaccount_cell_bg_color"));


        // A loginFlag of "1" means logged in. Login and register are hidden, the order buttons
        // follow show_past_order, where "0" hides them, and profile and logout are shown.
        if (SingletonClass.getinstance().loginFlag.equalsIgnoreCase("1")) {
            binding.llBtnLogin.setVisibility(View.GONE);
            binding.llBtnRegister.setVisibility(View.GONE);

            if (SingletonClass.getinstance().show_past_order.equalsIgnoreCase("0")) {
                binding.llBtnAllOrder.setVisibility(View.GONE);
                binding.llBtnRunningStyle.setVisibility(View.GONE);
            } else {
                binding.llBtnAllOrder.setVisibility(View.VISIBLE);
                binding.llBtnRunningStyle.setVisibility(View.VISIBLE);
            }
            binding.llBtnEditProfile.setVisibility(View.VISIBLE);
            binding.llBtnLogout.setVisibility(View.VISIBLE);
            // The welcome string and the full name are joined with no separator added, and the
            // company name becomes the subtitle.
            binding.tvToolbarTitle.setText(getString(R.string.welcome_withsign) + SingletonClass.getinstance().userFullName);
            binding.tvToolbarSubtitle.setVisibility(View.VISIBLE);
            binding.tvToolbarSubtitle.setText(SingletonClass.getinstance().company_name);

            binding.tvToolbarTitle.setTextColor(JfColors.get("myaccount_welcome_title_fg_color"));
            binding.tvToolbarSubtitle.setTextColor(JfColors.get("myaccount_section_title_text_fg_color"));

            // Feedback, change password and default preferences are each switched on by their own
            // setting. The last two also reveal the My Account section that contains them.
            if (SingletonClass.getinstance().settings.get("show_general_feedback").equalsIgnoreCase("Yes")) {
                binding.llOpFeedback.setVisibility(View.VISIBLE);
                binding.tvFeedbackNew.setText(SingletonClass.getinstance().settings.get("general_feedback_title_text"));
            }
            if (SingletonClass.getinstance().settings.get("show_change_password_button").equalsIgnoreCase("Yes")) {
                binding.llSectionMyAccount.setVisibility(View.VISIBLE);
                binding.llOpChangePassword.setVisibility(View.VISIBLE);
            }
                // has_user_preferences must be exactly "1", ignoring case, for the
                // default-preferences row to show; any other value hides it.
                if (SingletonClass.getinstance().settings.get("has_user_preferences").equalsIgnoreCase("1")) {
                    binding.llSectionMyAccount.setVisibility(View.VISIBLE);
                    binding.llOpDefaultPref.setVisibility(View.VISIBLE);
                } else {
                    binding.llOpDefaultPref.setVisibility(View.GONE);
                }

        } else {
            binding.llBtnLogin.setVisibility(View.VISIBLE);
            if (SingletonClass.getinstance().settings.get("show_register_button").equalsIgnoreCase("Yes")) {
                binding.llBtnRegister.setVisibility(View.VISIBLE);
            }
            binding.llBtnAllOrder.setVisibility(View.GONE);
            binding.llBtnRunningStyle.setVisibility(View.GONE);
            binding.llBtnEditProfile.setVisibility(View.GONE);
            binding.llBtnLogout.setVisibility(View.GONE);
            binding.llSectionMyAccount.setVisibility(View.GONE);
            binding.tvToolbarTitle.setText(getString(R.string.welcome_nicetomeet));
            binding.tvToolbarSubtitle.setVisibility(View.VISIBLE);
            binding.llOpChangePassword.setVisibility(View.GONE);
            binding.llOpFeedback.setVisibility(View.GONE);
            binding.llOpDefaultPref.setVisibility(View.GONE);
        }

        if (SingletonClass.getinstance().settings.get("show_terms_and_conditions_in_app").equalsIgnoreCase("No")) {
            binding.llOpTerm.setVisibility(View.GONE);
        }
        if (SingletonClass.getinstance().settings.get("show_privacy_policy_in_app").equalsIgnoreCase("No")) {
            binding.llOpPolicy.setVisibility(View.GONE);
        }
        // The More heading is hidden only when terms, privacy and the app guide settings are all
        // "No".
        if (SingletonClass.getinstance().settings.get("show_terms_and_conditions_in_app").equalsIgnoreCase("No") &&
                SingletonClass.getinstance().settings.get("show_privacy_policy_in_app").equalsIgnoreCase("No") &&
                SingletonClass.getinstance().settings.get("show_app_guide").equalsIgnoreCase("No")
        ) {
            binding.moreText.setVisibility(View.GONE);
        }

        // show_currency is lower-cased before the comparison, so "No" and "NO" both hide the row.
        // Any other value shows the row and its section.
        if (SingletonClass.getinstance().settings.get("show_currency").toLowerCase().equals("no")) {
            binding.llOpChangeCurrency.setVisibility(View.GONE);
        } else {
            binding.llSectionMyAccount.setVisibility(View.VISIBLE);
            binding.llOpChangeCurrency.setVisibility(View.VISIBLE);
        }

        if (Common.init().isJewelflowDebugApp()) {
            binding.llSectionDeveloperOption.setVisibility(View.VISIBLE);
        } else {
            binding.llSectionDeveloperOption.setVisibility(View.GONE);
        }

        binding.llOpGuide.setVisibility(View.GONE);
        // A userType of "salesperson", in any case, shows the session row with the current session
        // name appended to its label.
        if (SingletonClass.getinstance().userType.toLowerCase().equals("salesperson")) {
            binding.llOpSpSession.setVisibility(View.VISIBLE);
            binding.tvSession.setText(getString(R.string.session_label) + SingletonClass.getinstance().session_name);
        }

        binding.tvDefaultPref.setText(TextUtil.toCamelCase(SingletonClass.getinstance().settings.get("user_preferences_title")));
        // The mpin password style relabels the change-password row; the row still opens the same
        // ChangePassword screen.
        if (SingletonClass.getinstance().settings.get("register_password_style").equalsIgnoreCase("mpin")) {
            binding.tvChangePassword.setText(getString(R.string.change_m_pin));
        }

        binding.tvVersion.setText(getString(R.string.version_no) + "2022.8.0 (" + getString(R.string.build_no) + "12)");

    }


    /*Start Logout Process*/
    private void startLogoutProcess() {
        // PrefManager clears the stored login first. Then the account-only rows are hidden, the
        // cart and shortlist counts and referral code in the singleton are reset, the cart total
        // is set to zero, and initView redraws the screen.
        PrefManager.logoutUser(this);
        binding.llBtnAllOrder.setVisibility(View.GONE);
        binding.llBtnRunningStyle.setVisibility(View.GONE);
        binding.llBtnEditProfile.setVisibility(View.GONE);
        binding.llBtnLogout.setVisibility(View.GONE);
        binding.llBtnLogin.setVisibility(View.VISIBLE);
        if (SingletonClass.getinstance().settings.get("show_register_button").equalsIgnoreCase("Yes")) {
            binding.llBtnRegister.setVisibility(View.VISIBLE);
        }
        binding.switchStcw.setVisibility(View.GONE);
        binding.llOpChangePassword.setVisibility(View.GONE);
        binding.llOpDefaultPref.setVisibility(View.GONE);
        binding.llOpSpSession.setVisibility(View.GONE);

        SingletonClass.getinstance().cartCount = 0;
        SingletonClass.getinstance().shortlistCount = 0;
        SingletonClass.getinstance().referralCode = "";

        // The count goes in as text, so after the reset above this passes "0" items and a "0.00"
        // total.
        CartTotalUtil.setCartTotalData("" + SingletonClass.getinstance().cartCount, "0.00");

        initView();
    }

    /**
     * Builds the share dialog from the settings map. The title and heading are upper-cased with
     * Locale.ROOT, so their letters do not change with the device language. The shared text is
     * assembled only when the share button is tapped.
     */
    @SuppressLint("SetTextI18n")
    private void openShareAppDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.share_app_code, null);
        builder.setView(view);
        AlertDialog dialog = builder.create();

        TextView tvTitle = view.findViewById(R.id.tvTitle);
        TextView tvMsgLabel = view.findViewById(R.id.tv_msg_label);
        TextView tvMsgSubtext = view.findViewById(R.id.tv_msg_subtext);
        TextView tvCode = view.findViewById(R.id.tvCode);
        ImageView ivClose = view.findViewById(R.id.ivClose);
        LinearLayout codeLayout = view.findViewById(R.id.code_layout);

        tvTitle.setText(SingletonClass.getinstance().settings.get("menu_shareapp_title").toUpperCase(Locale.ROOT));
        tvMsgLabel.setText(SingletonClass.getinstance().settings.get("menu_shareapp_title_content").toUpperCase(Locale.ROOT));
        tvMsgLabel.setTextColor(JfColors.get("order_placed_title_fg_color"));
        tvMsgSubtext.setText(SingletonClass.getinstance().settings.get("menu_shareapp_subtitle_content"));
        tvMsgSubtext.setTextColor(JfColors.get("order_placed_title_fg_color"));
        tvMsgLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        tvMsgSubtext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tvMsgLabel.setPadding(ViewUtil.init().getPixelsInDP(MyAccountActivityNew.this, 20), 0, ViewUtil.init().getPixelsInDP(MyAccountActivityNew.this, 20), 0);

        tvMsgSubtext.setPadding(ViewUtil.init().getPixelsInDP(MyAccountActivityNew.this, 20), 0, ViewUtil.init().getPixelsInDP(MyAccountActivityNew.this, 20), 0);

        // In landscape only the subtitle's side padding grows, from 20 to 60 dp; the heading keeps
        // 20 dp.
        if (ViewUtil.init().isLandScapeMode(MyAccountActivityNew.this)) {
            tvMsgLabel.setPadding(ViewUtil.init().getPixelsInDP(MyAccountActivityNew.this, 20), 0, ViewUtil.init().getPixelsInDP(MyAccountActivityNew.this, 20), 0);
            tvMsgSubtext.setPadding(ViewUtil.init().getPixelsInDP(MyAccountActivityNew.this, 60), 0, ViewUtil.init().getPixelsInDP(MyAccountActivityNew.this, 60), 0);
        }

        // The code block is hidden when the singleton's referral code is empty, and shown for any
        // non-empty code.
        if (SingletonClass.getinstance().referralCode.equals("")) {
            codeLayout.setVisibility(View.GONE);
        } else {
            codeLayout.setVisibility(View.VISIBLE);
        }
        tvCode.setText(SingletonClass.getinstance().referralCode);
        tvCode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);

        // An empty user_invite_share_text falls back to share_app_text.
        if (SingletonClass.getinstance().settings.get("user_invite_share_text").equals("")) {
            msg1 = SingletonClass.getinstance().settings.get("share_app_text");
        } else {
            msg1 = SingletonClass.getinstance().settings.get("user_invite_share_text");
        }

        if (!SingletonClass.getinstance().referralCode.equals("")) {
            referralcode = "Use Referral Code: " + SingletonClass.getinstance().referralCode;
        }

        Button btnShare = view.findViewById(R.id.btnShare);
        btnShare.setText(SingletonClass.getinstance().settings.get("menu_shareapp_button_title"));
        btnShare.setTextColor(JfColors.get("btn_primary_foreground_color"));
        btnShare.setBackgroundResource(R.drawable.button_background);
        btnShare.getBackground().setColorFilter(JfColors.get("btn_primary_color"), PorterDuff.Mode.SRC_IN);


        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                /*share app promotion msg when press btn*/
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");

                // Example: message M, link setting L and code AB12 give three lines: "M",
                // "Download App: L" and "Use Referral Code: AB12". While referralcode is empty the
                // text ends after the link line and its newline.
                String shareBody = msg1 + "\n";
                shareBody += "Download App: " + SingletonClass.getinstance().settings.get("app_download_tinyurl") + "\n";
                shareBody += referralcode;
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                // A chooser lets the user pick the target app on every share; the dialog closes
                // right after it is launched.
                startActivity(Intent.createChooser(shareIntent, "Share via"));

                dialog.dismiss();
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }


    /**
     * Uses the framework AlertDialog rather than the AppCompat one used elsewhere. The language
     * from login data preselects a radio button and re-applies that locale before the dialog
     * appears.
     */
    private void openSelectLanguageDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.alert_select_language, null);
        builder.setView(view);
        android.app.AlertDialog dialog = builder.create();

        RadioButton rbEnglish = view.findViewById(R.id.rb_english);
        RadioButton rbHindi = view.findViewById(R.id.rb_hindi);
        RadioGroup radiogroup = view.findViewById(R.id.groupradio);
        editor = pref.edit();
        String LANGUAGE = String.valueOf(PrefManager.getLoginData(this, "language"));
        Log.d("language", LANGUAGE);
        // Only "hi", in any case, counts as Hindi; any other value, including an empty one,
        // selects English. The buttons are checked before the listener is attached, so
        // preselecting does not trigger a restart.
        if (LANGUAGE.equalsIgnoreCase("hi")) {
            Common.init().setLanguageLocal(this, "hi");
            rbHindi.setChecked(true);
        } else {
            Common.init().setLanguageLocal(this, "en");
            rbEnglish.setChecked(true);
        }
        // The checked button is matched by its visible text against the localized language names,
        // not by its id.
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton g = group.findViewById(checkedId);
                String english = getString(R.string.english_language);
                String hindi = getString(R.string.hindi_language);
                Log.d("english=", english);
                Log.d("hindi=", hindi);
                Log.d("language=", String.valueOf(g.getText().toString().equalsIgnoreCase(english)));

                if (g.getText().toString().equalsIgnoreCase(english)) {
                    Common.init().setLanguageLocal(MyAccountActivityNew.this, "en");
                    // finish() only schedules the teardown, so the toast, the preference write of
                    // "en" and the dismiss below still run. The activity restarts with its own
                    // intent to pick up the new locale.
                    finish();
                    startActivity(getIntent());
                    JfToast.makeText(MyAccountActivityNew.this, "english", Toast.LENGTH_LONG);
                    editor = pref.edit();
                    editor.putString("language", "en");
                    editor.apply();
                    dialog.dismiss();
                } else if (g.getText().toString().equalsIgnoreCase(hindi)) {

                    Common.init().setLanguageLocal(MyAccountActivityNew.this, "hi");
                    finish();
                    startActivity(getIntent());
                    JfToast.makeText(MyAccountActivityNew.this, "Hindi", Toast.LENGTH_LONG);
                    editor = pref.edit();
                    editor.putString("language", "hi");
                    editor.apply();
                    dialog.dismiss();

                }
            }
        });

        dialog.show();

    }


    /**
     * Edits the server, folder and company code kept in PrefManager's global data. Reset clears
     * them, and Continue validates and saves them. Either path first logs out a logged-in user,
     * then closes the dialog and shows a toast.
     */
    private void openServerChangeDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.server_change_dialog, null);
        builder.setView(view);
        android.app.AlertDialog alert = builder.create();
        TextView tv_reset_btn = (TextView) view.findViewById(R.id.tv_reset_btn);
        tv_reset_btn.setOnClickListener(new TextView.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefManager.resetGlobalData(MyAccountActivityNew.this);
                if (SingletonClass.getinstance().loginFlag.equalsIgnoreCase("1")) {
                    startLogoutProcess();
                }
                alert.dismiss();
                JfToast.makeText(MyAccountActivityNew.this, getString(R.string.please_result_prpoer_result), Toast.LENGTH_LONG);
            }
        });
        EditText et_company_code = (EditText) view.findViewById(R.id.et_company_code);
        EditText et_server = (EditText) view.findViewById(R.id.et_server);
        EditText et_folder = (EditText) view.findViewById(R.id.et_folder);

        // The fields are prefilled with the saved values, so Continue without edits saves the same
        // values again.
        et_company_code.setText(PrefManager.getGlobalData(MyAccountActivityNew.this, "key_company_code"));
        et_server.setText(PrefManager.getGlobalData(MyAccountActivityNew.this, "key_server"));
        et_folder.setText(PrefManager.getGlobalData(MyAccountActivityNew.this, "key_folder"));

        Button btnDialogCancel = (Button) view.findViewById(R.id.btnDialogCancel);
        btnDialogCancel.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });

        Button btnDialogContinue = (Button) view.findViewById(R.id.btnDialogContinue);
        btnDialogContinue.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in order, and only the first empty one gets the error and
                // focus. Server and folder count whitespace-only text as empty.
                if (et_company_code.getText().toString().isEmpty()) {
                    et_company_code.setError(getString(R.string.please_enetr_comapny_code));
                    et_company_code.requestFocus();
                } else if (et_server.getText().toString().trim().isEmpty()) {
                    et_server.setError(getString(R.string.please_enter_server));
                    et_server.requestFocus();
                } else if (et_folder.getText().toString().trim().isEmpty()) {
                    et_folder.setError(getString(R.string.please_enter_webserice_folder));
                    et_folder.requestFocus();
                } else {
                    // The company code is upper-cased with the default locale before it is saved.
                    String company_code = et_company_code.getText().toString().toUpperCase();
                    String server = et_server.getText().toString();
                    String folder = et_folder.getText().toString();
                    PrefManager.saveGlobalData(MyAccountActivityNew.this, server, folder, company_code);
                    if (SingletonClass.getinstance().loginFlag.equalsIgnoreCase("1")) {
                        startLogoutProcess();
                    }
                    alert.dismiss();
                    JfToast.makeText(MyAccountActivityNew.this, getString(R.string.please_result_prpoer_result), Toast.LENGTH_LONG);
                }

            }
        });
        alert.show();
    }

    private void fetchSessionMaster(String userId) {
        String urlTail = "Session_Master";

        // Server, Folder and the endpoint name are concatenated with no separator added. Example:
        // Server S and Folder F give S + F + "Session_Master".
        String url = net.Server + net.Folder + urlTail;

        final HashMap<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("company_code", Constants.getCompanyCode());

        JfServer.request(this, url, params, "MyAccountActivity", "Session_Master", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onSuccess(String results) {
                try {
                    // The reply may be an object or an array, so JSONTokener reads the first value
                    // to decide how to parse it. An object without "error" leads to no action.
                    Object json = new JSONTokener(results).nextValue();
                    if (json instanceof JSONObject) {
                        JSONObject jsonObject = new JSONObject(results);
                        if (jsonObject.has("error")) {
                            JfToast.makeText(MyAccountActivityNew.this, jsonObject.getString("error"), Toast.LENGTH_LONG);

                            // An error reply still opens the picker, with null data, so the user
                            // sees the empty-list text and can create a session from it.
                            new ClientListDialog(MyAccountActivityNew.this, null);
                        }
                    } else if (json instanceof JSONArray) {
                        // Each element becomes a map with session_id, time_stamp and session_name.
                        // A missing key throws JSONException, which is caught and printed, so no
                        // picker appears.
                        JSONArray jArray = new JSONArray(results);
                        List<Map<String, String>> data = new ArrayList<>();
                        for (int i = 0; i < jArray.length(); i++) {
                            Map<String, String> datum = new HashMap<>();
                            JSONObject jasonObject = jArray.getJSONObject(i);
                            datum.put("session_id", jasonObject.getString("id"));
                            datum.put("time_stamp", jasonObject.getString("time_stamp"));
                            datum.put("session_name", jasonObject.getString("session_name"));
                            data.add(datum);
                        }
                        new ClientListDialog(MyAccountActivityNew.this, data);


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
     * Creates a session named clientName for the user. On ack "1" it shows a toast and calls
     * fetchSessionMaster, which builds and shows a new session picker.
     */
    private void fetchCreateMaster(String userId, String clientName) {
        String urlTail = "Session_Master/addToSession";
        String url = net.Server + net.Folder + urlTail;
        final HashMap<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("session_name", clientName);
        params.put("company_code", Constants.getCompanyCode());

        JfServer.request(this, url, params, "MyAccountActivity", "addToSession", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onSuccess(String results) {
                try {
                    JSONObject jsonObject = new JSONObject(results);
                    // A reply without "ack" throws JSONException, which is caught and printed, so
                    // no toast and no refresh happen.
                    if (jsonObject.getString("ack").equals("1")) {
                        JfToast.makeText(MyAccountActivityNew.this, getString(R.string.new_session_added_sucessfully), Toast.LENGTH_LONG);
                        fetchSessionMaster(userId);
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

    /* Update Customer Mode*/
    private void update_stcm(String userId, int stcm) {
        // Sends the new customer-mode status, 0 or 1, to the ConsumerMode endpoint. On ack "1" it
        // starts MainActivity in a cleared task and finishes this screen. The toast uses the
        // application context, which stays valid after this activity finishes.
        String urlTail = "ConsumerMode";
        String url = net.Server + net.Folder + urlTail;
        final HashMap<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("status", "" + stcm);
        params.put("company_code", Constants.getCompanyCode());

        JfServer.request(this, url, params, "MyAccountActivity", "ConsumerMode", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {
            }

            @Override
            public void onSuccess(String results) {
                try {
                    JSONObject jsonObject = new JSONObject(results);
                    if (jsonObject.getString("ack").equalsIgnoreCase("1")) {
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                        JfToast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_LONG);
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


    private void openCurrencyChangeDialog() {
        if (SingletonClass.getinstance().currencies != null) {
            // requestWindowFeature must run before setContentView; NO_TITLE drops the default
            // title bar, and the layout supplies its own title.
            Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The starting index is the first currency with isDefault "1", or 0 if there is none,
            // replaced by any index stored under "currency". Example: default at index 2 and a
            // stored "1" give 1; nothing stored gives 2. The stored value must parse as an int.
            int curr = 0;
            final SharedPreferences sp = getSharedPreferences("jewelflow_currency_data", Context.MODE_PRIVATE);
            if (SingletonClass.getinstance().currencies != null) {
                for (int i = 0; i < SingletonClass.getinstance().currencies.size(); i++) {
                    if (SingletonClass.getinstance().currencies.get(i).isDefault.equalsIgnoreCase("1")) {
                        curr = i;
                        break;
                    }
                }
                curr = Integer.parseInt(sp.getString("currency", curr + ""));
                SingletonClass.getinstance().currencyIndexPosition = curr;
            }

            dialog.setContentView(R.layout.alert_currency);
            TextView tvTitle = dialog.findViewById(R.id.alertTitle);
            tvTitle.setText("Select base currency");
            tvTitle.setBackgroundColor(JfColors.get("nav_bar_bg_color"));
            tvTitle.setTextColor(JfColors.get("nav_bar_foreground_color"));
            RecyclerView recyclerView = dialog.findViewById(R.id.alertRecyclerView);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            // CurrencyAdapter receives the starting index. A pick writes the chosen index and
            // locale to the singleton and the currency preferences, then closes the dialog.
            recyclerView.setAdapter(new CurrencyAdapter(MyAccountActivityNew.this, SingletonClass.getinstance().currencies, curr, new OnCurrencyItemClickListener() {
                @Override
                public void onCurrencyItemClicked(Currency item, int curr, String currency, String locale) {
                    SingletonClass.getinstance().currencyIndexPosition = curr;
                    SharedPreferences.Editor editor = sp.edit();
                    if (editor != null) {
                        editor.putString("currency", "" + curr);
                        editor.putString("locale", locale);
                        editor.apply();
                    }
                    dialog.dismiss();
                }
            }));
            dialog.show();
        } else {
            JfToast.makeText(this, "Currency data not found", Toast.LENGTH_LONG);
        }
    }

    /**
     * Shows orderTypeList in a bottom sheet. Each tapped label is compared with the SYOD, bulk and
     * KAM titles in that order, then with the literal "App Order", so if two settings produce the
     * same title the first check wins.
     */
    private void showOrderBottomSheet() {

        @SuppressLint("InflateParams")
        View view = getLayoutInflater().inflate(R.layout.selection_bottomsheet, null);

        TextView tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setTextColor(JfColors.get("highlight_color"));
        tvTitle.setText("All Order");
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(MyAccountActivityNew.this);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        ItemOptionsAdapter adapter = new ItemOptionsAdapter(orderTypeList, -1, new ItemOptionsAdapter.ItemListener() {
            @Override
            public void onItemClick(String item, int position) {
                Log.d("size", item);
                Log.d("size", String.valueOf(position));
                if (orderTypeList.get(position).equals(TextUtil.toCamelCase(SingletonClass.getinstance().settings.get("syod_pastorder_title")))) {
                    startActivity(new Intent(MyAccountActivityNew.this, SubmitYourOwnDesignListing.class));
                } else if (orderTypeList.get(position).equals(TextUtil.toCamelCase(SingletonClass.getinstance().settings.get("bulk_order_module_title")))) {
                    Intent i = new Intent(MyAccountActivityNew.this, PastBulkOrder.class);
                    startActivity(i);
                } else if (orderTypeList.get(position).equals(TextUtil.toCamelCase(SingletonClass.getinstance().settings.get("kam_module_title")))) {
                    Intent intent = new Intent(MyAccountActivityNew.this, KamOrderListing.class);
                    startActivity(intent);
                } else if (item.equals("App Order")) {
                    if (SingletonClass.getinstance().settings.get("all_order_listing_style").equalsIgnoreCase("new")) {
                        startActivity(new Intent(MyAccountActivityNew.this, AllorderNewActivity.class));
                    } else {
                        startActivity(new Intent(MyAccountActivityNew.this, AllOrders.class));
                    }
                }
                // The dismiss listener may already have set the field to null, so it is checked
                // before dismissing.
                if (mBottomSheetDialog != null) {
                    mBottomSheetDialog.dismiss();
                }
            }
        });

        recyclerView.setAdapter(adapter);

        ImageView ivClose = view.findViewById(R.id.ivClose);
        ivClose.setVisibility(View.VISIBLE);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
            }
        });

        mBottomSheetDialog = new BottomSheetDialog(MyAccountActivityNew.this);
        mBottomSheetDialog.setContentView(view);
        // The behaviour comes from the parent view that setContentView creates, so it must follow
        // that call. Non-hideable means dragging cannot hide the sheet. In landscape the peek
        // height is 600 pixels.
        mDialogBehavior = BottomSheetBehavior.from((View) view.getParent());
        mDialogBehavior.setHideable(false);
        if (ViewUtil.init().isLandScapeMode(MyAccountActivityNew.this))
            mDialogBehavior.setPeekHeight(600);
        ((View) view.getParent()).setBackgroundColor(getResources().getColor(
                android.R.color.transparent));

        mBottomSheetDialog.show();
        // The listener drops the reference once the sheet closes, whether through a tap, the close
        // icon or an outside touch.
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mBottomSheetDialog = null;
            }
        });
    }


    /**
     * super.onBackPressed finishes this screen. MainActivity then starts in a new, cleared task
     * without animation, so leaving this screen this way always lands on a fresh main screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(MyAccountActivityNew.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the rows on every resume, so changes made on screens opened from here, such as
        // login or registration, show on return. kamModule is recomputed with the same rule as in
        // onCreate, in a single expression.
        initView();
        kamModule = SingletonClass.getinstance().settings.get("online_show_kam_module").equalsIgnoreCase("yes") && SingletonClass.getinstance().loginFlag.equalsIgnoreCase("1") && (!SingletonClass.getinstance().settings.get("show_kam_module_userwise").equalsIgnoreCase("yes") || PrefManager.getLoginData(this, "kam_basedon_user").equalsIgnoreCase("Yes"));
    }

    /**
     * Session-creation form. Its constructor builds and shows a separate AppCompat AlertDialog,
     * stored in alertDialog1; the Dialog superclass is not shown here. A tap with an empty name
     * shows a toast, otherwise fetchCreateMaster runs, and the alert is cancelled in both cases.
     */
    public class CreateClientDialog extends Dialog implements View.OnClickListener {

        private EditText filterText = null;
        TextView title, createnew;

        public CreateClientDialog(Context ctx) {
            super(ctx);
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            View view = getLayoutInflater().inflate(R.layout.createmasterlayout, null);
            builder.setView(view);
            setTitle(getString(R.string.create_client));

            filterText = (EditText) view.findViewById(R.id.editBox);

            title = (TextView) view.findViewById(R.id.listtitle);
            createnew = (TextView) view.findViewById(R.id.submitclient);
            title.setTextColor(JfColors.get("nav_bar_foreground_color"));
            createnew.setTextColor(JfColors.get("nav_bar_bg_color"));
            title.setBackgroundColor(JfColors.get("nav_bar_bg_color"));
            title.setText(getString(R.string.create_client));
            createnew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (filterText.getText().toString().isEmpty()) {
                        JfToast.makeText(ctx, getString(R.string.please_clinet_name), Toast.LENGTH_SHORT);

                    } else {
                        fetchCreateMaster(SingletonClass.getinstance().userId, filterText.getText().toString());
                    }
                    alertDialog1.cancel();

                }
            });

            alertDialog1 = builder.create();
            alertDialog1.show();
        }

        @Override
        public void onClick(View v) {

        }
    }


    /**
     * Session picker built the same way, as a separate AlertDialog held in alertDialog1. Null data
     * shows the no-sessions text; otherwise a SimpleAdapter puts session_name and time_stamp on
     * the two lines of each row, and typing in the box filters them.
     */
    public class ClientListDialog extends Dialog implements android.view.View.OnClickListener {

        private EditText filterText;
        private ListView list;

        private SimpleAdapter adapter = null;
        TextView title, createnew, notext;


        public ClientListDialog(Context ctx, List<Map<String, String>> data) {
            super(ctx);
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            View view = getLayoutInflater().inflate(R.layout.clientlistlayout, null);
            builder.setView(view);
            setTitle(getString(R.string.select_client));

            filterText = (EditText) view.findViewById(R.id.editBox);
            title = (TextView) view.findViewById(R.id.listtitle);
            createnew = (TextView) view.findViewById(R.id.createnew);
            notext = (TextView) view.findViewById(R.id.notext);
            title.setTextColor(JfColors.get("nav_bar_foreground_color"));
            createnew.setTextColor(JfColors.get("nav_bar_bg_color"));
            title.setBackgroundColor(JfColors.get("nav_bar_bg_color"));
            title.setText(getString(R.string.select_client));

            filterText.addTextChangedListener(filterTextWatcher);
            list = (ListView) view.findViewById(R.id.List);
            // Null data means no adapter is created and no item listener is attached, so only the
            // empty text and the create link are usable.
            if (data == null) {
                list.setVisibility(View.GONE);
                notext.setVisibility(View.VISIBLE);
            } else {
                list.setVisibility(View.VISIBLE);
                notext.setVisibility(View.GONE);
                adapter = new SimpleAdapter(ctx, data,
                        android.R.layout.simple_list_item_2,
                        new String[]{
                                "session_name",
                                "time_stamp"}, new int[]{android.R.id.text1, android.R.id.text2});
                list.setAdapter(adapter);
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    // Choosing a session clears MainActivity's cached category list. It then
                    // replaces the stored session id and name in both preferences and the
                    // singleton, updates the session label and closes the picker.
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        @SuppressWarnings("unchecked")
                        Map<String, String> map = (Map<String, String>) list.getItemAtPosition(position);
                        String id1 = map.get("session_id");
                        String name = map.get("session_name");
                        if (MainActivity.catMainList != null)
                            MainActivity.catMainList.clear();

                        // pref is reassigned to this named file, which is why the language row
                        // reloads it from PrefManager before use.
                        pref = getSharedPreferences("jewelflow", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        SingletonClass.getinstance().session_id = "";
                        SingletonClass.getinstance().session_name = "";
                        // The old values are removed and applied first. The new id and name are
                        // then written with commit, which saves synchronously before the singleton
                        // is updated.
                        editor.remove("session");
                        editor.remove("sessionname");
                        editor.apply();
                        if (editor != null) {
                            editor.putString("session", id1);
                            editor.putString("sessionname", name);
                            editor.commit();
                            SingletonClass.getinstance().session_id = id1;
                            SingletonClass.getinstance().session_name = name;
                        }

                        binding.tvSession.setText(getString(R.string.session_label) + SingletonClass.getinstance().session_name);
                        alertDialog1.cancel();


                    }
                });
            }
            createnew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Create closes the picker, and the new form then becomes the dialog that
                    // alertDialog1 refers to.
                    alertDialog1.cancel();
                    new CreateClientDialog(MyAccountActivityNew.this);

                }
            });

            alertDialog1 = builder.create();
            alertDialog1.show();

        }

        @Override
        public void onStop() {
            // Detaches the filter watcher from the search box.
            filterText.removeTextChangedListener(filterTextWatcher);
        }

        private TextWatcher filterTextWatcher = new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // notext is GONE only when data was non-null, which is also when the adapter was
                // created, so this check keeps typing from reaching a null adapter.
                if (notext.getVisibility() == View.GONE)
                    adapter.getFilter().filter(s);
            }

        };

        @Override
        public void onClick(View v) {

        }
    }
}
