/*
 * Runs the sign-in screen. onCreate reads the settings map in SingletonClass to choose password,
 * four-digit MPIN or OTP entry and an optional admin login with a company code, applies colors and
 * a banner, and adds text watchers that enable the login and OTP buttons once the input passes
 * silent validation. A login tap runs startLoginProcess, which validates the fields into
 * strMobile, strPass and company_code, checks connectivity, then either requests an OTP or calls
 * LoginUtil, optionally after the first fused location fix. The login result picks the next
 * screen: users whose userType is salesperson choose or create a session through dialogs backed by
 * the Session_Master endpoints, notification launches open ProductViewActivity, and all others go
 * to MainActivity. Every path that calls login first checks and sets login_called, so each attempt
 * sends at most one login request.
 */
package com.evravan.jewelflowpro.feature_account;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.android.volley.VolleyError;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.hbb20.CountryCodePicker;
import com.onesignal.OneSignal;
import com.evravan.jewelflowpro.Constants;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.interfaces.OnLoginCompleteListener;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.feature_matrix.ProductViewActivity;
import com.evravan.jewelflowpro.utils.AlertUtil;
import com.evravan.jewelflowpro.utils.DrawableUtil;
import com.evravan.jewelflowpro.utils.JfLogger;
import com.evravan.jewelflowpro.utils.LoginUtil;
import com.evravan.jewelflowpro.utils.PhoneUtil;
import com.evravan.jewelflowpro.utils.PrefManager;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.ViewUtil;
import com.evravan.jewelflowpro.utils.dialogs.CallUsDialog;
import com.evravan.jewelflowpro.utils.dialogs.WhatAppNumberListDialog;
import com.evravan.jewelflowpro.utils.helper_classes.GlideApp;
import com.evravan.jewelflowpro.utils.jflib.JfAlerts;
import com.evravan.jewelflowpro.utils.jflib.JfColors;
import com.evravan.jewelflowpro.utils.jflib.JfLoader;
import com.evravan.jewelflowpro.utils.jflib.JfServer;
import com.evravan.jewelflowpro.utils.jflib.JfToast;
import com.evravan.jewelflowpro.utils.jflib.JfToolbar;
import com.evravan.jewelflowpro.utils.jfview.JfPinView;
import com.evravan.jewelflowpro.utils.jfview.JfSegmentControl;
import com.evravan.jewelflowpro.utils.jfview.widget.materialedittext.MaterialEditText;
import com.evravan.jewelflowpro.utils.net.ConnectionDetector;
import com.evravan.jewelflowpro.utils.net.NetworkCommunication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Implements OnRequestPermissionsResultCallback so that the location permission request made in
 * startLoginProcess is answered in onRequestPermissionsResult below.
 */
public class LoginActivity extends AppCompatActivity
        implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Intent extra key. When a launching intent carries it, onCreate shows the extra's text in a
     * single-button alert before the user signs in.
     */
    public static final String EXTRA_ERROR_MESSAGE = "com.evravan.jewelflowpro.feature_account.error.msg";
    /**
     * Request code passed to ActivityCompat.requestPermissions. onRequestPermissionsResult acts
     * only on results that carry this same code.
     */
    private static final int REQUEST_CODE_LOCATION = 10;
    /**
     * Both location permissions are requested together. onRequestPermissionsResult reads
     * grantResults[0], which is the result for ACCESS_FINE_LOCATION because it comes first in this
     * array.
     */
    private static String[] PERMISSIONS_LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * strMobile, strPass and company_code are written by the validation methods as a side effect
     * and then read by getOTP and login. strLat and strLon stay empty unless a location fix
     * arrives. The catalogue fields hold notification extras until a successful login uses them.
     */
    String strMobile, strPass = "", strLat = "", strLon = "", pushNotificationPlayerId = "", company_code = "", name = "", model = "", ipaddress = "", androidId = "", catId = "", mode = "", orderId = "", sortPosition = "", catName = "", matrix_count = "", localeCountry = "";
    Button login;
    Button btn_login_otp;
    int PRIVATE_MODE = 0;
    String countryCode = "";
    /**
     * login_called guards against sending a second login request in the same attempt; each new
     * attempt resets it to false. genral_admin switches validation to require a company code.
     */
    boolean login_called = false, genral_admin = false;
    private String usertype = "", mobileNo = "", userId;
    TextView hide, show;
    FusedLocationProviderClient fusedLocationClient;
    LocationCallback locationCallback;
    private LinearLayout ll_otpView;
    TextView resendOTP, btn_signup, forgot;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * Location update timing in milliseconds: a 5000 ms preferred interval and a 2000 ms fastest
     * interval. Both are applied to mLocationRequest in onResume and in
     * onRequestPermissionsResult.
     */
    private static final long INTERVAL = 1000 * 5;
    private static final long FASTEST_INTERVAL = 1000 * 2;
    /**
     * Stays null until onResume or onRequestPermissionsResult finds both permissions granted,
     * location prompts enabled and a location provider switched on. fusedLocationClient is created
     * under the same conditions.
     */
    LocationRequest mLocationRequest;
    Location mCurrentLocation;
    MaterialEditText mobile, password, companycode;
    /**
     * Holds whichever session dialog is currently showing. ClientListDialog and CreateClient each
     * overwrite it and later cancel it through this field.
     */
    private AlertDialog alertDialog1;
    private NetworkCommunication net;
    private LinearLayout ll_pinView;
    private JfPinView pv_mpin;
    ScrollView main_scrollview;
    private ImageView iv_login_branding;
    /**
     * catalogueid and whichMaster come from notification extras and are forwarded to
     * ProductViewActivity after a successful login.
     */
    private String catalogueid = "", whichMaster = "";
    private Handler handler;
    private Runnable runnable;
    private CountryCodePicker ccp;
    /**
     * Sent to LoginUtil as the login type: "general" by default, or "admin" when the admin tab is
     * active or the admin-login configuration applies.
     */
    private String kam_loginType = "general";
    private JfSegmentControl sg_user_type;
    private LinearLayout ll_password;
    private JfPinView pv_otp;
    /**
     * The OTP entry dialog currently on screen. showVerifyMobile dismisses it before showing a new
     * one, so a resend does not stack dialogs.
     */
    private AlertDialog otpDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The font scale is adjusted before setContentView, so the layout inflates with the
        // adjusted scale.
        ViewUtil.init().adjustFontScale(this);
        setContentView(R.layout.activity_login);

        JfToolbar basicToolbar = new JfToolbar();
        basicToolbar.setUp(this, null, getString(R.string.login));
        basicToolbar.showVersion("v" + "2022.8.0");

        ImageView iv_login_logo = findViewById(R.id.iv_login_logo);
        iv_login_logo.setVisibility(View.VISIBLE);

        main_scrollview = findViewById(R.id.main_scrollview);
        // Colors throughout come from JfColors by name, so the screen follows the theme values
        // loaded into it rather than fixed resources.
        main_scrollview.setBackgroundColor(JfColors.get("login_register_bg_color"));

        mobile = (MaterialEditText) findViewById(R.id.et_mobile);
        password = (MaterialEditText) findViewById(R.id.et_password);

        companycode = (MaterialEditText) findViewById(R.id.et_company_code);

        resendOTP = (TextView) findViewById(R.id.tv_resendOtp);
        ll_otpView = (LinearLayout) findViewById(R.id.ll_otpView);

        btn_signup = (TextView) findViewById(R.id.btn_signup);

        login = (Button) findViewById(R.id.btn_login);
        btn_login_otp = (Button) findViewById(R.id.btn_login_otp);
        login.setBackgroundResource(R.drawable.button_background);
        btn_login_otp.setBackgroundResource(R.drawable.button_background);
        forgot = (TextView) findViewById(R.id.tv_forgot);

        mobile.setFloatingLabelTextColor(JfColors.get("login_register_fg_color"), 0.8f);
        mobile.setTextColor(JfColors.get("login_register_fg_color"));

        password.setFloatingLabelTextColor(JfColors.get("login_register_fg_color"), 0.8f);
        password.setTextColor(JfColors.get("login_register_fg_color"));

        companycode.setFloatingLabelTextColor(JfColors.get("login_register_fg_color"), 0.8f);
        companycode.setTextColor(JfColors.get("login_register_fg_color"));

        show = findViewById(R.id.tv_show);
        hide = findViewById(R.id.tv_hide);
        hide.setTextColor(JfColors.get("login_register_secondary_fg_color"));
        show.setTextColor(JfColors.get("login_register_secondary_fg_color"));

        // OTP-based login needs no password, so the password field and its show toggle are hidden.
        if (SingletonClass.getinstance().settings.get("login_based_on").toLowerCase().equals("otp")) {
            password.setVisibility(View.GONE);
            show.setVisibility(View.GONE);
        }

        // Admin-login configuration: the only_kam setting is "1" and login_on_startup_online is
        // "yes". The segment control is hidden, the company code field is shown, admin mode is on
        // by default, and the login button stays enabled without silent validation.
        if (SingletonClass.getinstance().settings.containsKey("only_kam") && SingletonClass.getinstance().settings.get("only_kam").equalsIgnoreCase("1") && SingletonClass.getinstance().settings.get("login_on_startup_online").equalsIgnoreCase("yes")) {
            sg_user_type = findViewById(R.id.sg_user_type);

            sg_user_type.setVisibility(View.GONE);
            companycode.setVisibility(View.VISIBLE);

            forgot.setVisibility(View.GONE);
            btn_signup.setGravity(Gravity.CENTER);

            genral_admin = true;
            kam_loginType = "admin";

            ViewUtil.init().enableDisableBtn(login, true);

            sg_user_type.setTitle("General Login", "Admin Login");
            sg_user_type.setTheme(JfColors.get("btn_primary_color"), Color.WHITE, Color.parseColor("#cfcfcf"), Color.BLACK);
            sg_user_type.setTextSize(16);
            sg_user_type.setHasBgAlpha(false);
            // The tab listener keeps genral_admin, kam_loginType and the company code field
            // visibility in step. Index 1 is "Admin Login"; any other index falls back to general
            // login and hides the company code.
            sg_user_type.setOnTabChangeListener(new JfSegmentControl.OnTabChangeListener() {
                @Override
                public void onTabChanged(int index) {
                    if (index == 1) {
                        genral_admin = true;
                        kam_loginType = "admin";
                        companycode.setVisibility(View.VISIBLE);
                    } else {
                        genral_admin = false;
                        kam_loginType = "general";
                        companycode.setVisibility(View.GONE);
                    }
                }
            });

        }

        iv_login_branding = findViewById(R.id.iv_login_branding);
        // In the admin-login configuration, tapping the branding image opens RegistrationActivity,
        // in addition to the sign-up link.
        if (SingletonClass.getinstance().settings.containsKey("only_kam") && SingletonClass.getinstance().settings.get("only_kam").equalsIgnoreCase("1") && SingletonClass.getinstance().settings.get("login_on_startup_online").equalsIgnoreCase("yes")) {
            iv_login_branding.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(LoginActivity.this, RegistrationActivity.class);
                    startActivity(intent);
                }
            });
        }
        // MPIN style relabels the forgot link; it still opens ForgotPasswordActivity either way.
        if (SingletonClass.getinstance().settings.get("register_password_style").equalsIgnoreCase("mpin")) {
            forgot.setText(getString(R.string.forgot_mpin));
        }
        forgot.setTextColor(JfColors.get("btn_primary_color"));
        btn_signup.setTextColor(JfColors.get("btn_primary_color"));
        // The sign-up link is hidden by the layout unless the show_register_button setting is
        // "Yes", in any letter case.
        if (SingletonClass.getinstance().settings.get("show_register_button").equalsIgnoreCase("Yes")) {
            btn_signup.setVisibility(View.VISIBLE);
        }

        ((GradientDrawable) login.getBackground()).setColor(JfColors.get("btn_primary_color"));
        login.setTextColor(JfColors.get("btn_primary_foreground_color"));

        // The admin-login configuration gives the OTP button a bordered drawable from DrawableUtil
        // and primary-colored text. Otherwise the OTP button gets the same filled primary
        // background as the login button.
        if (SingletonClass.getinstance().settings.containsKey("only_kam") && SingletonClass.getinstance().settings.get("only_kam").equalsIgnoreCase("1") && SingletonClass.getinstance().settings.get("login_on_startup_online").equalsIgnoreCase("yes")) {
            Drawable shape = DrawableUtil
                    .init()
                    .makeFullBorder(this,
                            JfColors.get("btn_primary_color"),
                            JfColors.get("matrix_fsv_textfield_bg_color"),
                            ViewUtil.init().getPixelsInDP(this,2),
                            ViewUtil.init().getPixelsInDP(this,1));
            btn_login_otp.setBackground(shape);
            btn_login_otp.setTextColor(JfColors.get("btn_primary_color"));
        } else {
            ((GradientDrawable) btn_login_otp.getBackground()).setColor(JfColors.get("btn_primary_color"));
            btn_login_otp.setTextColor(JfColors.get("btn_primary_foreground_color"));
        }


        // Changing the country updates countryCode and localeCountry and rechecks the login
        // button. localeCountry is the region that PhoneUtil uses to validate and normalize the
        // typed mobile number.
        ccp = findViewById(R.id.ccp);
        ccp.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                // With India selected, the picker's code "91" becomes countryCode "+91" and
                // localeCountry becomes "IN".
                countryCode = "+" + ccp.getSelectedCountryCode();
                localeCountry = ccp.getSelectedCountryNameCode();
                if (
                        SingletonClass.getinstance().settings.containsKey("only_kam")
                                && SingletonClass.getinstance().settings.get("only_kam").equalsIgnoreCase("1")
                                && SingletonClass.getinstance().settings.get("login_on_startup_online").equalsIgnoreCase("yes"))
                {

                    ViewUtil.init().enableDisableBtn(login, true);
                } else {
                    ViewUtil.init().enableDisableBtn(login, validationMobileAndPassword(mobile, password, companycode, false));
                }
            }
        });
        ccp.setFlagSize(40);
        // India is the default, but automatic detection is turned on right after it, so the
        // starting selection can differ. The lines below read whichever country ends up selected.
        ccp.setDefaultCountryUsingNameCode("IN");
        ccp.setAutoDetectedCountry(true);
        ccp.setArrowColor(JfColors.get("login_register_fg_color"));
        ccp.setContentColor(JfColors.get("login_register_fg_color"));
        countryCode = "+" + ccp.getSelectedCountryCode();
        localeCountry = ccp.getSelectedCountryNameCode();

        model = Build.MODEL;
        // The device model is stored both here and in the shared singleton, and it is sent with
        // every login request.
        SingletonClass.getinstance().deviceModel = model;


        // The Android ID, IP address and push player id are collected once here and passed
        // unchanged to every login call.
        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // The OneSignal user id is used only when it is present and is not the literal text
        // "false"; otherwise pushNotificationPlayerId stays empty.
        if (OneSignal.getDeviceState().getUserId() != null && !OneSignal.getDeviceState().getUserId().equalsIgnoreCase("false")) {
            pushNotificationPlayerId = OneSignal.getDeviceState().getUserId();
        }
        LoginUtil loginUtil = LoginUtil.init();
        ipaddress = loginUtil.getIPAddress();

        // A launch from a notification brings catalogue details that are kept until login
        // succeeds. The later intent to ProductViewActivity uses catName, matrix_count,
        // catalogueid, sortPosition and whichMaster, but sets cat_id to "0" and mode to
        // "my_catalogue" itself.
        if (getIntent() != null && getIntent().getBooleanExtra("notification", false)) {
            catId = getIntent().getStringExtra("cat_id");
            catName = getIntent().getStringExtra("cat_name");
            matrix_count = getIntent().getStringExtra("matrix_count");
            mode = getIntent().getStringExtra("mode");
            catalogueid = getIntent().getStringExtra("catalogueId");
            orderId = getIntent().getStringExtra("order_id");
            sortPosition = getIntent().getStringExtra("sort");
            whichMaster = getIntent().getStringExtra("which_master");

        }

        if (getIntent() != null) {
            // Any launch with an intent resets the shared loginFlag to "0". The expired-account
            // WhatsApp message adds the mobile number only when this flag is "1".
            SingletonClass.getinstance().loginFlag = "0";

            // The alert's buttons do nothing beyond closing it; the message is only informational.
            if (getIntent().hasExtra(EXTRA_ERROR_MESSAGE)) {
                JfAlerts.with(this)
                        .setTitle(false, "")
                        .setMessage(true, getIntent().getStringExtra(EXTRA_ERROR_MESSAGE))
                        .setPrimaryButton(true, getString(R.string.ok))
                        .setShowCancelBtn(false)
                        .setTheme(
                                JfColors.get("btn_primary_color"),
                                JfColors.get("btn_primary_foreground_color"),
                                JfColors.get("btn_primary_color"),
                                JfColors.get("btn_primary_foreground_color"))
                        .setAlertType(4)
                        .setOnButtonClickListener(new JfAlerts.OnButtonClickListener() {

                            @Override
                            public void onPrimaryButtonClick() {

                            }

                            @Override
                            public void onSecondaryButtonClick() {

                            }

                        }).show();
            }
        }


        // A single NetworkCommunication instance supplies the server and folder prefix for the
        // OTP, call-us and session requests.
        net = new NetworkCommunication(this);
        forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
                // The "from" extra tells ForgotPasswordActivity that it was opened from this
                // screen.
                intent.putExtra("from", "login");
                startActivity(intent);
            }
        });

        btn_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, RegistrationActivity.class);
                startActivity(intent);
            }
        });

        show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Showing the password switches to plain text input. setInputType can change the
                // font, so the mobile field's typeface is reapplied to keep both fields looking
                // the same.
                password.setInputType(InputType.TYPE_CLASS_TEXT);
                password.setTypeface(mobile.getTypeface());
                show.setVisibility(View.GONE);
                hide.setVisibility(View.VISIBLE);
            }
        });

        // Hiding restores the password input variation, with the same typeface step, and swaps the
        // two toggles back.
        hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                password.setTypeface(mobile.getTypeface());
                hide.setVisibility(View.GONE);
                show.setVisibility(View.VISIBLE);
            }
        });

        ll_password = findViewById(R.id.ll_password);
        ll_pinView = findViewById(R.id.ll_pinView);
        // MPIN style replaces the password layout with a pin view. Login starts disabled, except
        // in the admin-login configuration, and is then governed by how many pin characters have
        // been entered.
        if (SingletonClass.getinstance().settings.get("register_password_style").equalsIgnoreCase("mpin")) {
            ll_password.setVisibility(View.GONE);
            ll_pinView.setVisibility(View.VISIBLE);

            if (SingletonClass.getinstance().settings.containsKey("only_kam") && SingletonClass.getinstance().settings.get("only_kam").equalsIgnoreCase("1") && SingletonClass.getinstance().settings.get("login_on_startup_online").equalsIgnoreCase("yes")) {
                ViewUtil.init().enableDisableBtn(login, true);
            } else {
                ViewUtil.init().enableDisableBtn(login, false);
            }

            pv_mpin = findViewById(R.id.pv_mpin);
            pv_mpin.setJfPinViewEventListener(new JfPinView.JfPinViewEventListener() {
                @Override
                public void onDataEntered(JfPinView jfPinView, boolean fromUser) {
                    // Exactly four characters enable login at full opacity; any other length
                    // disables it at 0.6 alpha. This applies even when the admin configuration
                    // first enabled the button.
                    if (jfPinView.getValue().length() == 4) {
                        login.setAlpha(1f);
                        login.setEnabled(true);
                    } else {
                        login.setAlpha(0.6f);
                        login.setEnabled(false);
                    }
                }
            });

        } else {
            ll_password.setVisibility(View.VISIBLE);
            ll_pinView.setVisibility(View.GONE);

        }
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                startLoginProcess();

            }
        });


        // The OTP button follows the same validate-then-connect steps as the OTP branch of
        // startLoginProcess. It also marks the session as an OTP login through login_via_otp
        // before requesting the code.
        btn_login_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new OTP attempt clears the guard so the Done button in the coming dialog can
                // send a login.
                login_called = false;

                // validationNew2 shows field errors itself and fills strMobile. In admin mode it
                // also fills company_code, and getOTP then uses strMobile.
                if (validationNew2(mobile, companycode)) {
                    ConnectionDetector cd = new ConnectionDetector(LoginActivity.this);
                    cd.isConnectingToInternet();
                    if (cd.isConnectingToInternet() == false) {
                        // Internet Connection is not present
                        runOnUiThread(new Runnable() {
                            public void run() {
                                AlertUtil.init().showAlertDialog(LoginActivity.this, "Internet Connection", "You dont have internet connection");
                            }
                        });
                    } else {

                        SingletonClass.getinstance().login_via_otp = true;
                        getOTP(strMobile);

                    }
                }
            }
        });

        // Watchers are skipped only when login is OTP-based and the password style is MPIN. For
        // example, "otp" with a password style still gets the watchers; "otp" with "mpin" does
        // not.
        if (!SingletonClass.getinstance().settings.get("login_based_on").equalsIgnoreCase("otp") || !SingletonClass.getinstance().settings.get("register_password_style").equalsIgnoreCase("mpin")) {

            // The login button's starting state matches the watchers below: always enabled in the
            // admin-login configuration, otherwise disabled until silent validation passes.
            if (SingletonClass.getinstance().settings.containsKey("only_kam") && SingletonClass.getinstance().settings.get("only_kam").equalsIgnoreCase("1") && SingletonClass.getinstance().settings.get("login_on_startup_online").equalsIgnoreCase("yes")) {
                ViewUtil.init().enableDisableBtn(login, true);
            } else {
                ViewUtil.init().enableDisableBtn(login, false);
            }


            // Each keystroke re-runs validationMobileAndPassword with err set to false, so no
            // errors are shown. The call still updates strMobile, strPass and company_code as side
            // effects.
            mobile.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (
                            SingletonClass.getinstance().settings.containsKey("only_kam")
                                    && SingletonClass.getinstance().settings.get("only_kam").equalsIgnoreCase("1")
                                    && SingletonClass.getinstance().settings.get("login_on_startup_online").equalsIgnoreCase("yes")
                    ) {
                        ViewUtil.init().enableDisableBtn(login, true);
                    } else {
                        ViewUtil.init().enableDisableBtn(login, validationMobileAndPassword(mobile, password, companycode, false));
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Same rule as the mobile watcher. Edits to the password also re-evaluate the login
            // button, because validity depends on both fields.
            password.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (
                            SingletonClass.getinstance().settings.containsKey("only_kam")
                                    && SingletonClass.getinstance().settings.get("only_kam").equalsIgnoreCase("1")
                                    && SingletonClass.getinstance().settings.get("login_on_startup_online").equalsIgnoreCase("yes")
                    ) {
                        ViewUtil.init().enableDisableBtn(login, true);
                    } else {
                        ViewUtil.init().enableDisableBtn(login, validationMobileAndPassword(mobile, password, companycode, false));
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });


            // In the admin-login configuration the company code affects OTP validity, so edits to
            // it refresh the OTP button.
            if (
                    SingletonClass.getinstance().settings.containsKey("only_kam")
                            && SingletonClass.getinstance().settings.get("only_kam").equalsIgnoreCase("1")
                            && SingletonClass.getinstance().settings.get("login_on_startup_online").equalsIgnoreCase("yes")
            ) {

                companycode.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        // The refresh runs only when a mobile number has been typed. With an empty
                        // mobile field the OTP button keeps its state, which is already disabled
                        // by the initial call below.
                        if (!TextUtils.isEmpty(mobile.getText().toString())) {
                            ViewUtil.init().enableDisableBtn(btn_login_otp, isOtpInputValid());
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                    }
                });

            }

        }

        // The OTP button starts disabled. This mobile watcher is attached in every configuration,
        // so the OTP button always tracks isOtpInputValid.
        ViewUtil.init().enableDisableBtn(btn_login_otp, false);
        mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                ViewUtil.init().enableDisableBtn(btn_login_otp, isOtpInputValid());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // The banner URL is the cdn setting, trimmed, followed by the Android banner path and the
        // configured file name.
        if (SingletonClass.getinstance().settings.containsKey("login_banner_android")) {
            String bannerImage = SingletonClass.getinstance().settings.get("cdn").trim() + "uploads/other_banner_image/android/"+SingletonClass.getinstance().settings.get("login_banner_android");
            DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
            int width = displaymetrics.widthPixels;

            // In landscape, 200 dp worth of pixels are removed from the screen width before the
            // height is derived, so the banner is not as tall as it would be at full width.
            if(ViewUtil.init().isLandScapeMode(this)) {
                width = width - ViewUtil.init().getPixelsInDP(this,200);
            }

            // The banner height is the width divided by 1.5. For example, a 1080 px portrait width
            // gives (int)(1080 / 1.5) = 720 px. FIT_XY then stretches the image to that box.
            LinearLayout.LayoutParams layoutParams = new LinearLayout
                    .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (width/1.5));

            layoutParams.setMargins(0, ViewUtil.init().getPixelsInDP(this,16),0,0);
            iv_login_branding.setLayoutParams(layoutParams);
            iv_login_branding.setScaleType(ImageView.ScaleType.FIT_XY);

            GlideApp.with(this).load(bannerImage).into(iv_login_branding);
            // Visibility changes only when show_login_banner_android exists. "No", in any letter
            // case, hides the banner; any other value shows it. Without the key, the layout's own
            // visibility is kept.
            if (SingletonClass.getinstance().settings.containsKey("show_login_banner_android")) {
                if (SingletonClass.getinstance().settings.get("show_login_banner_android").equalsIgnoreCase("No")) {
                    iv_login_branding.setVisibility(View.GONE);
                } else {
                    iv_login_branding.setVisibility(View.VISIBLE);
                }
            }
        }

        onActivityLoaded();
    }

    /**
     * Handles a login tap. OTP-based settings lead to getOTP, whose dialog later calls login.
     * Otherwise the password or MPIN is validated with errors shown, and login is called directly
     * or after the first location result when location prompts are enabled.
     */
    private void startLoginProcess() {
        // Clearing the guard allows this attempt to send exactly one login, whichever path reaches
        // login first.
        login_called = false;

        // The OTP branch only requests a code; the actual login happens later from the Done button
        // of showVerifyMobile.
        if (SingletonClass.getinstance().settings.get("login_based_on").equalsIgnoreCase("otp")) {

            if (validationNew2(mobile, companycode)) {
                ConnectionDetector cd = new ConnectionDetector(LoginActivity.this);
                cd.isConnectingToInternet();
                if (cd.isConnectingToInternet() == false) {
                    // Internet Connection is not present
                    runOnUiThread(new Runnable() {
                        public void run() {
                            AlertUtil.init().showAlertDialog(LoginActivity.this, getString(R.string.internet_connection), getString(R.string.internetConn_message));
                        }
                    });
                } else {
                    getOTP(strMobile);
                }

            }

        } else {
            // The password and MPIN path marks the session as a non-OTP login before validating.
            SingletonClass.getinstance().login_via_otp = false;
            if (validationMobileAndPassword(mobile, password, companycode, true)) {
                ConnectionDetector cd = new ConnectionDetector(LoginActivity.this);
                cd.isConnectingToInternet();
                if (cd.isConnectingToInternet() == false) {
                    // Internet Connection is not present
                    runOnUiThread(new Runnable() {
                        public void run() {
                            AlertUtil.init().showAlertDialog(LoginActivity.this, getString(R.string.internet_connection), getString(R.string.internetConn_message));
                        }
                    });
                } else {

                    // When location_prompt_enable is "Yes", login waits for a location fix. If
                    // location services are off, checkLocationOnAndTackAction shows the settings
                    // prompt and returns false, and nothing more happens on this tap.
                    if (SingletonClass.getinstance().settings.get("location_prompt_enable").equalsIgnoreCase("Yes")) {

                        if (checkLocationOnAndTackAction()) {
                            // Any callback from an earlier attempt is removed first, so only the
                            // new callback can deliver a result.
                            if (fusedLocationClient != null && locationCallback != null) {
                                fusedLocationClient.removeLocationUpdates(locationCallback);
                            }
                            // The request repeats every few seconds, so this callback may run many
                            // times. The login_called check lets only the first delivered result
                            // log in. Updates stop when a later attempt or onDestroy removes this
                            // callback.
                            locationCallback = new LocationCallback() {
                                @Override
                                public void onLocationResult(LocationResult locationResult) {

                                    // A null result carries no coordinates, so it is skipped and
                                    // the callback waits for the next update.
                                    if (locationResult == null) {
                                        return;
                                    }


                                    if (!login_called) {
                                        // Only the first location in the delivered batch is used.
                                        // Its latitude and longitude are turned into strings with
                                        // + "".
                                        mCurrentLocation = locationResult.getLocations().get(0);

                                        strLat = mCurrentLocation.getLatitude() + "";
                                        strLon = mCurrentLocation.getLongitude() + "";

                                        JfLogger.logD("let long data", strLat + " " + strLon);
                                        login_called = true;

                                        login(strMobile, strPass, strLat, strLon, pushNotificationPlayerId, model, ipaddress, androidId, kam_loginType, company_code);

                                    }

                                }
                            };

                            // Updates are requested only when both permissions are granted and
                            // onResume or a permission result has already created
                            // fusedLocationClient. Otherwise the tap ends here or asks for
                            // permission, and the user must tap login again after granting.
                            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                if (fusedLocationClient != null) {
                                    fusedLocationClient.requestLocationUpdates(mLocationRequest, locationCallback, null);
                                    JfLoader.getInstance().showLoader(this);
                                }
                            } else {
                                // The result arrives in onRequestPermissionsResult, which prepares
                                // the location client but does not resume this login attempt.
                                ActivityCompat.requestPermissions(this, PERMISSIONS_LOCATION, REQUEST_CODE_LOCATION);
                            }
                        }

                    } else {

                        // Without location prompts, login goes out at once with empty latitude and
                        // longitude strings.
                        if (!login_called) {
                            login_called = true;
                            JfLoader.getInstance().showLoader(this);
                            login(strMobile, strPass, "", "", pushNotificationPlayerId, model, ipaddress, androidId, kam_loginType, company_code);
                        }
                    }

                }
            }
        }
    }


    /**
     * Validates the mobile number, then the MPIN or password, and, in admin mode, first the
     * company code. It returns true only when all pass. When err is false it shows nothing, so the
     * watchers can call it on every keystroke. Valid values are still copied into company_code,
     * strMobile and strPass along the way.
     */
    private boolean validationMobileAndPassword(MaterialEditText mobile, MaterialEditText pass, MaterialEditText companycode, boolean err) {
        boolean flag = false;
        String localmobile = mobile.getText().toString();
        // In admin mode the company code is checked before the mobile number. An empty code
        // returns false at once, even if the mobile number is valid.
        if (genral_admin) {
            String localcompany_code = companycode.getText().toString();
            if (localcompany_code == null || localcompany_code.equals("")) {
                if (err == true) {
                    companycode.setError("Please enter Company code");
                    companycode.requestFocus();
                }
                return flag;
            } else
                company_code = localcompany_code;
        }

        // A non-empty number must be valid for localeCountry. strMobile then holds the national
        // form returned by PhoneUtil, not the raw text.
        if (localmobile != null && !localmobile.equals("")) {
            if (PhoneUtil.isValidTelephoneNumber(localmobile, localeCountry)) {
                strMobile = PhoneUtil.getValidNationalNumber(localmobile, localeCountry);
                // MPIN style reads pv_mpin, which exists only in this style because onCreate looks
                // it up only then. A pin is accepted only at exactly four characters; for example
                // "123" is rejected and "1234" is stored as strPass.
                if (SingletonClass.getinstance().settings.get("register_password_style").equalsIgnoreCase("mpin")) {
                    String pin = pv_mpin.getValue();
                    if (pin == null || pin.equals("")) {
                        if (err == true) {
                            JfToast.makeText(this, getString(R.string.enter_vaild_pin), 1);
                        }
                        return flag;
                    } else if (pin.length() != 4) {
                        if (err == true) {
                            JfToast.makeText(this, getString(R.string.enter_vaild_pin), 1);
                        }
                        return flag;
                    } else {
                        strPass = pin;
                        flag = true;
                    }

                } else {
                    // Password style goes through isValidPassword. A five-character password such
                    // as "abcde" fails, and a six-character one is stored in strPass.
                    String localPass = pass.getText().toString();
                    if (localPass == null || localPass.equals("")) {
                        if (err == true) {
                            pass.setError(getString(R.string.enter_password));
                            pass.requestFocus();
                        }
                    } else if (!isValidPassword(localPass)) {
                        if (err == true) {
                            pass.setError(getString(R.string.enter_vaild_password));
                            pass.requestFocus();
                        }
                    } else {
                        strPass = localPass;
                        flag = true;
                    }
                }

            } else {
                if (err == true) {
                    mobile.setError(getString(R.string.enter_vaild_number));
                    mobile.requestFocus();
                }
            }
        } else {
            if (err == true) {
                mobile.setError(getString(R.string.enter_mobilenumber));
                mobile.requestFocus();
            }

        }
        // flag becomes true only on the two success branches; every failure leaves it false.
        return flag;
    }


    /**
     * Validation for OTP requests. Errors are always shown. The mobile number is checked before
     * the company code, the reverse of validationMobileAndPassword. strMobile is set as soon as
     * the number is valid, even if the company code check then fails.
     */
    private boolean validationNew2(MaterialEditText mobile, MaterialEditText companycode) {
        boolean flag = false;
        String localmobile = mobile.getText().toString();

        if (localmobile != null && !localmobile.equals("")) {
            if (PhoneUtil.isValidTelephoneNumber(localmobile, localeCountry)) {
                flag = true;
                strMobile = PhoneUtil.getValidNationalNumber(localmobile, localeCountry);
            } else {
                mobile.setError(getString(R.string.enter_vaild_number));
                mobile.requestFocus();
                return flag;
            }
        } else {
            mobile.setError(getString(R.string.enter_mobilenumber));
            mobile.requestFocus();
            return flag;
        }

        // Outside admin mode no company code is needed, and the mobile result decides the outcome.
        if (genral_admin) {
            String localcompany_code = companycode.getText().toString();
            if (localcompany_code == null || localcompany_code.equals("")) {

                companycode.setError("Please enter Company code");
                companycode.requestFocus();
                return false;

            } else {
                company_code = localcompany_code;
                return flag = true;
            }
        }
        return flag;
    }


    /**
     * Silent check used to enable the OTP button. It changes no fields and shows no errors, unlike
     * the two validators above.
     */
    private boolean isOtpInputValid() {
        String localmobile = mobile.getText().toString();
        if (localmobile.isEmpty() || !PhoneUtil.isValidTelephoneNumber(localmobile, localeCountry)) {
            return false;
        }
        // The company code matters only in admin mode. For example, with genral_admin true and an
        // empty code the result is false, even for a valid number.
        return !genral_admin || !companycode.getText().toString().isEmpty();
    }

    //----validation----//
    private boolean isValidPassword(String password) {
        // Passwords need at least six characters (length greater than 5); no other rule is
        // applied.
        return password.length() > 5;
    }

    /**
     * Shows the OTP entry dialog after getOTP succeeds. Done logs in with the entered OTP as the
     * password, using the shared login_called guard. Resend calls getOTP again, and its success
     * shows a fresh dialog in place of this one.
     */
    private void showVerifyMobile() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.alert_verify_mobile_email, null);
        final EditText code = view.findViewById(R.id.et_code);
        TextView tvResend = view.findViewById(R.id.tvResend);
        TextView tv_message = view.findViewById(R.id.message);
        JfPinView pv_otp = view.findViewById(R.id.pin_view);
        Button btn_verify = view.findViewById(R.id.btn_verify);

        // The layout's own verify button is hidden; the dialog's Done and Cancel buttons take its
        // place.
        btn_verify.setVisibility(View.GONE);

        tvResend.setTextColor(JfColors.get("btn_primary_color"));

        // The dialog cannot be cancelled by back or an outside tap; it closes through its buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.enter_otp));
        builder.setView(view);
        builder.setCancelable(false);

        final AlertDialog alertDialog = builder.create();

        tv_message.setText(getString(R.string.enter_received_otp));

        // A resend sends the same strMobile that the first request used.
        tvResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getOTP(strMobile);
            }
        });

        // builder.show() at the end builds the dialog that is shown, so buttons added to the
        // builder after create() are part of it.
        builder.setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String codeTemp = pv_otp.getValue();

                // An empty entry only shows a toast; AlertDialog buttons close the dialog either
                // way, so the user must resend to get a new one.
                if (!codeTemp.isEmpty()) {

                    // The OTP is kept in the singleton and in preferences under "otp" before
                    // login. It is then passed to login in the password position.
                    if (!login_called) {
                        login_called = true;
                        SingletonClass.getinstance().login_otp = codeTemp;
                        PrefManager.getSp(LoginActivity.this).edit().putString("otp", codeTemp).apply();
                        JfLoader.getInstance().showLoader(LoginActivity.this);
                        login(strMobile, codeTemp, "", "", pushNotificationPlayerId, model, ipaddress, androidId, kam_loginType, company_code);
                    }

                } else {
                    JfToast.makeText(LoginActivity.this, getString(R.string.enter_code), 0);
                }
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });

        // Dismissing the previous OTP dialog keeps at most one on screen when a resend shows a new
        // one.
        if (otpDialog != null) {
            otpDialog.dismiss();
        }
        otpDialog = builder.show();
    }

    /**
     * Posts the mobile number to the login OTP endpoint. The company code sent is always
     * Constants.getCompanyCode(), not the company_code typed in admin mode.
     */
    private void getOTP(String mobile_no) {

        String url = net.Server + net.Folder + "Login/genetare_login_otp";
        HashMap<String, String> inputMap = new HashMap<>();
        inputMap.put("mobile_no", mobile_no);
        inputMap.put("company_code", Constants.getCompanyCode());

        JfServer.request(this, url, inputMap, "LoginActivity", "genetare_login_otp", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A response with an "error" key shows that text in a toast; any other JSON
                    // object opens the OTP dialog. A response that is not JSON is only logged, and
                    // request errors are ignored.
                    if (jsonObject.has("error")) {
                        JfToast.makeText(LoginActivity.this, jsonObject.getString("error"), 1);
                    } else {
                        showVerifyMobile();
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
     * Hands all collected values to LoginUtil, then routes on the reported status. The four status
     * checks are separate ifs, and the statuses compared are different strings, so a single status
     * triggers at most one branch. Any other status only hides the loader.
     */
    private void login(String mobile, String password, String latitude, String longitude, String pushNotificationPlayerId, String deviceModel, String ipaddress, String androidId, String kam_loginType, String company_code) {

        LoginUtil.init().login(LoginActivity.this, mobile, password, latitude, longitude, pushNotificationPlayerId, deviceModel, ipaddress, androidId, kam_loginType, company_code, new OnLoginCompleteListener() {
            @Override
            public void onComplete(String status, String response) {

                // The loader shown by each calling path is hidden first, whatever the status.
                JfLoader.getInstance().hideLoader(LoginActivity.this);

                if (status.equalsIgnoreCase("SUCCESS")) {
                    // When the configured distributor client type matches the stored client_type
                    // of the logged-in user, the big total weight in the full-screen view is
                    // turned off for this run by changing the shared settings map.
                    if (SingletonClass.getinstance().settings.get("distributor_client_type").equalsIgnoreCase(PrefManager.getLoginData(LoginActivity.this, "client_type"))) {
                        SingletonClass.getinstance().settings.put("show_big_total_wt_in_fsv", "No");
                    }
                    // Personal data stored by PrefManager is deleted on every successful login.
                    PrefManager.deletePersonalCData(LoginActivity.this);
                    // Users whose userType is salesperson (in any letter case) must pick a session
                    // before reaching the main screen. fetchSessionMaster starts that dialog flow.
                    if (SingletonClass.getinstance().userType.toLowerCase().equals("salesperson")) {
                        fetchSessionMaster(SingletonClass.getinstance().userId);
                    } else {
                        // A notification launch goes to ProductViewActivity with the saved
                        // catalogue extras instead of the main screen.
                        if (getIntent() != null && getIntent().getBooleanExtra("notification", false)) {
                            Intent intent;
                            intent = new Intent(LoginActivity.this, ProductViewActivity.class);
                            intent.putExtra("cat_id", "0");
                            intent.putExtra("cat_name", catName);
                            intent.putExtra("matrix_count", matrix_count);
                            intent.putExtra("mode", "my_catalogue");
                            intent.putExtra("catalogueId", catalogueid);
                            intent.putExtra("sort", sortPosition);
                            intent.putExtra("image_type", "0");
                            intent.putExtra("notification", true);
                            intent.putExtra("which_master", whichMaster);
                            // NEW_TASK with REORDER_TO_FRONT brings an existing
                            // ProductViewActivity forward if there is one. Unlike
                            // startMainActivity, this path does not finish the login screen.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(intent);

                        } else {

                            // The static category list in MainActivity is cleared so the new
                            // session loads its own categories.
                            if (MainActivity.catMainList != null)
                                MainActivity.catMainList.clear();

                            startMainActivity();

                        }
                    }
                }

                // An expired account gets an alert with two choices: call us, which loads contacts
                // through fetchCallUs, or WhatsApp, which opens a prefilled message through
                // fetchWhatsAppNumber.
                if (status.equalsIgnoreCase("ACTION_EXPIRED")) {
                    JfAlerts.with(LoginActivity.this)
                            .setTitle(false, "")
                            .setMessage(true, response)
                            .setPrimaryButton(true, getString(R.string.call_us))
                            .setSecondaryButton(true, getString(R.string.whtasapp_us))
                            .setShowCancelBtn(true)
                            .setTheme(
                                    JfColors.get("btn_primary_color"),
                                    JfColors.get("btn_primary_foreground_color"),
                                    JfColors.get("btn_primary_color"),
                                    JfColors.get("btn_primary_foreground_color"))
                            .setAlertType(4)
                            .setOnButtonClickListener(new JfAlerts.OnButtonClickListener() {

                                @Override
                                public void onPrimaryButtonClick() {
                                    fetchCallUs();
                                }

                                @Override
                                public void onSecondaryButtonClick() {
                                    String msg = getString(R.string.hi) + "\n" + getString(R.string.account_expried_upgrade);
                                    if (SingletonClass.getinstance().loginFlag.equalsIgnoreCase("1")) {
                                        msg = msg + "\n";
                                        // Here mobile is login's String parameter, which hides the
                                        // EditText field of the same name, so the appended text is
                                        // the number sent with this login.
                                        msg = msg + getString(R.string.mobile_no) + mobile;
                                    }

                                    fetchWhatsAppNumber(msg);

                                }

                            }).show();
                }

                // Server, crash and network failures all show the response text in a single-button
                // alert with no further action.
                if (status.equalsIgnoreCase("API_ERROR") || status.equalsIgnoreCase("API_CRASH") || status.equalsIgnoreCase("VOLLEY_ERROR")) {
                    JfAlerts.with(LoginActivity.this)
                            .setTitle(false, "")
                            .setMessage(true, response)
                            .setPrimaryButton(true, getString(R.string.ok))
                            .setShowCancelBtn(false)
                            .setTheme(
                                    JfColors.get("btn_primary_color"),
                                    JfColors.get("btn_primary_foreground_color"),
                                    JfColors.get("btn_primary_color"),
                                    JfColors.get("btn_primary_foreground_color"))
                            .setAlertType(4)
                            .setOnButtonClickListener(new JfAlerts.OnButtonClickListener() {

                                @Override
                                public void onPrimaryButtonClick() {
                                }

                                @Override
                                public void onSecondaryButtonClick() {
                                }

                            }).show();
                }
            }
        });

    }

    /**
     * Loads call-us contacts for the company and the user id from the singleton, and shows them in
     * CallUsDialog.
     */
    private void fetchCallUs() {
        String url = net.Server + net.Folder + "CallUs";
        HashMap<String, String> inputMap = new HashMap<String, String>();
        inputMap.put("company_code", Constants.getCompanyCode());
        inputMap.put("user_id", SingletonClass.getinstance().userId);

        JfServer.request(LoginActivity.this, url, inputMap, "ProductViewActivity", "CallUs", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onSuccess(String response) {
                try {
                    List<Map<String, String>> list = new ArrayList<>();

                    // Each array entry becomes a map with "location" and "contact" keys, taken
                    // from location and contact_no. A missing key or a non-array response throws
                    // JSONException, which is only logged, so no dialog appears.
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {

                        Map<String, String> map = new HashMap<>(2);
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        map.put("location", jsonObject.getString("location"));
                        map.put("contact", jsonObject.getString("contact_no"));
                        list.add(map);
                    }

                    // The dialog is created here and receives the nav bar colors; nothing in this
                    // method shows it or keeps a reference to it.
                    new CallUsDialog(LoginActivity.this, list, JfColors.get("nav_bar_foreground_color"), JfColors.get("nav_bar_bg_color"));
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
     * Loads WhatsApp contacts and passes them, with the prefilled message msg, to
     * WhatAppNumberListDialog.
     */
    private void fetchWhatsAppNumber(final String msg) {

        // A separate NetworkCommunication instance is made here; only its Server and Folder values
        // are used to build the URL.
        NetworkCommunication nw = new NetworkCommunication(LoginActivity.this);

        String url = nw.Server + nw.Folder + "Whatsapp";
        HashMap<String, String> inputMap = new HashMap<String, String>();
        inputMap.put("company_code", Constants.getCompanyCode());
        inputMap.put("user_id", SingletonClass.getinstance().userId);

        JfServer.request(LoginActivity.this, url, inputMap, "bottomBar", "Whatsapp", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onSuccess(String response) {
                try {
                    List<Map<String, String>> list = new ArrayList<>();

                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {

                        Map<String, String> map = new HashMap<>(2);
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // The list dialog expects "location" and "contact" keys, so the person's
                        // name fills "location" and contact is the country code joined to the
                        // number with no separator.
                        map.put("location", jsonObject.getString("person_name"));
                        map.put("contact", jsonObject.getString("whatsapp_mobile_number_country_code") + jsonObject.getString("whatsapp_mobile_number"));
                        list.add(map);
                    }
                    // An empty array shows a "no data" toast instead of an empty dialog.
                    if (list.size() > 0)
                        new WhatAppNumberListDialog(LoginActivity.this, list, msg);
                    else
                        JfToast.makeText(LoginActivity.this, getString(R.string.no_data_found), 0);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
            }

        });
    }

    /**
     * Loads the sessions of a salesperson. Fetching again after a new session is created shows an
     * updated ClientListDialog.
     */
    private void fetchSessionMaster(final String user_id) {
        String url = net.Server + net.Folder + "Session_Master";
        HashMap<String, String> inputMap = new HashMap<String, String>();
        inputMap.put("user_id", user_id);
        inputMap.put("company_code", Constants.getCompanyCode());

        JfServer.request(this, url, inputMap, "LoginActivity", "Session_Master", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onSuccess(String response) {
                try {
                    // JSONTokener looks at the first value to tell an error object from a session
                    // array before parsing it fully.
                    Object json = new JSONTokener(response).nextValue();
                    if (json instanceof JSONObject) {
                        JSONObject jsonObject = new JSONObject(response);
                        // An error object shows its message, then an empty ClientListDialog, so
                        // the user can still create a session. An object without "error" shows
                        // nothing.
                        if (jsonObject.has("error")) {
                            JfToast.makeText(LoginActivity.this, jsonObject.getString("error"), 1);
                            new ClientListDialog(LoginActivity.this, null);
                        }
                    } else if (json instanceof JSONArray) {
                        // Each session maps id to "session_id" alongside time_stamp and
                        // session_name. These are the keys that ClientListDialog's adapter and
                        // click handler read.
                        JSONArray jsonArray = new JSONArray(response);
                        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Map<String, String> map = new HashMap<String, String>();
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            map.put("session_id", jsonObject.getString("id"));
                            map.put("time_stamp", jsonObject.getString("time_stamp"));
                            map.put("session_name", jsonObject.getString("session_name"));
                            list.add(map);
                        }

                        new ClientListDialog(LoginActivity.this, list);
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
     * Builds, in its constructor, an AlertDialog that lists sessions with a filter box and a
     * create link, and stores it in the activity's alertDialog1. Choosing a session saves it and
     * opens MainActivity; create swaps to the CreateClient dialog.
     */
    public class ClientListDialog extends Dialog {
        SimpleAdapter adapter = null;
        private EditText filterText = null;
        TextView title, createnew, notext;
        private ListView list;


        /*
         * Constructor
         */
        public ClientListDialog(Context context, List<Map<String, String>> list) {
            // The content is inflated into an AlertDialog built here; this Dialog's own title is
            // set, but the AlertDialog is what gets shown.
            super(context);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            LayoutInflater inflater = getLayoutInflater();
            View convertView = inflater.inflate(R.layout.clientlistlayout, null);
            alertDialogBuilder.setView(convertView);
            setTitle(getString(R.string.select_client));
            filterText = (EditText) convertView.findViewById(R.id.editBox);
            title = (TextView) convertView.findViewById(R.id.listtitle);
            createnew = (TextView) convertView.findViewById(R.id.createnew);
            notext = (TextView) convertView.findViewById(R.id.notext);

            title.setTextColor(JfColors.get("nav_bar_foreground_color"));
            createnew.setTextColor(JfColors.get("nav_bar_bg_color"));
            title.setBackgroundColor(JfColors.get("nav_bar_bg_color"));
            title.setText(getString(R.string.select_client));
            // The filter watcher is attached before the list is known to exist; it checks whether
            // the list is in use before filtering.
            filterText.addTextChangedListener(filterTextWatcher);
            this.list = (ListView) convertView.findViewById(R.id.List);

            // A null list means there are no sessions, so the "no data" text replaces the list and
            // no adapter is created.
            if (list == null) {
                this.list.setVisibility(View.GONE);
                notext.setVisibility(View.VISIBLE);

            } else {
                this.list.setVisibility(View.VISIBLE);
                notext.setVisibility(View.GONE);

                // Each row shows session_name as the first line and time_stamp as the second line
                // of the platform's two-line list item.
                adapter = new SimpleAdapter(
                        context,
                        list,
                        android.R.layout.simple_list_item_2,
                        new String[]{"session_name", "time_stamp"},
                        new int[]{android.R.id.text1, android.R.id.text2});

                this.list.setAdapter(adapter);


                this.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // getItemAtPosition reads from the adapter, so after filtering the
                        // position refers to the filtered rows.
                        Map clientItem = (Map) ClientListDialog.this.list.getItemAtPosition(position);

                        String session = (String) clientItem.get("session_id");
                        String sessionname = (String) clientItem.get("session_name");

                        if (MainActivity.catMainList != null)
                            MainActivity.catMainList.clear();

                        // The chosen session goes into the singleton for this run and into the
                        // "jewelflow" preferences under "session" and "sessionname", so it is
                        // stored across restarts.
                        SingletonClass.getinstance().session_id = session;
                        SingletonClass.getinstance().session_name = sessionname;

                        pref = getSharedPreferences("jewelflow", PRIVATE_MODE);
                        editor = pref.edit();
                        if (editor != null) {
                            editor.putString("session", session);
                            editor.putString("sessionname", sessionname);
                            editor.apply();
                        }
                        // alertDialog1 refers to this dialog here, because it was assigned at the
                        // end of this constructor and nothing else replaces it while the dialog is
                        // showing.
                        alertDialog1.cancel();

                        startMainActivity();
                    }
                });
            }

            // Create new closes the list and opens the CreateClient form. Submitting that form
            // fetches sessions again, which reopens a list.
            createnew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog1.cancel();
                    new CreateClient(LoginActivity.this);

                }
            });


            // alertDialog1 is replaced with this list dialog; outside taps do not close it.
            alertDialog1 = alertDialogBuilder.create();
            alertDialog1.setCanceledOnTouchOutside(false);
            alertDialog1.show();
        }

        /*
         * Stop the callbacks/listeners when OnStop kicks in
         */
        @Override
        public void onStop() {
            // Detaches the filter watcher when this Dialog stops.
            filterText.removeTextChangedListener(filterTextWatcher);
        }

        /*
         * When user keys in a value, update the dialog filter to filter out
         * the result he wants
         */
        private TextWatcher filterTextWatcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Filtering runs only while the list is visible, since adapter stays null when
                // there are no sessions. SimpleAdapter's filter keeps rows whose session name or
                // time stamp starts with, or has a word starting with, the typed text, ignoring
                // case.
                if (notext.getVisibility() == View.GONE) {
                    adapter.getFilter().filter(s);
                }

            }
        };
    }

    /**
     * A form dialog for naming a new session. A non-empty name is posted by fetchCreateMaster and
     * the form closes; an empty name only shows a toast and the form stays open.
     */
    public class CreateClient extends Dialog {
        private EditText filterText = null;
        TextView title, createNew;

        public CreateClient(final Context context) {
            super(context);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            LayoutInflater inflater = getLayoutInflater();
            View convertView = inflater.inflate(R.layout.createmasterlayout, null);
            alertDialogBuilder.setView(convertView);
            setTitle(getString(R.string.create_client));
            filterText = (EditText) convertView.findViewById(R.id.editBox);
            title = (TextView) convertView.findViewById(R.id.listtitle);
            createNew = (TextView) convertView.findViewById(R.id.submitclient);

            title.setTextColor(JfColors.get("nav_bar_foreground_color"));
            createNew.setTextColor(JfColors.get("nav_bar_bg_color"));
            title.setBackgroundColor(JfColors.get("nav_bar_bg_color"));
            title.setText(getString(R.string.create_client));


            createNew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (filterText.getText().toString().isEmpty()) {
                        JfToast.makeText(context, getString(R.string.enter_client_name), 0);
                    } else {
                        // The request is sent first, then the form is cancelled through
                        // alertDialog1, which at this point is the form created in this
                        // constructor.
                        fetchCreateMaster(SingletonClass.getinstance().userId, filterText.getText().toString());
                        alertDialog1.cancel();
                    }
                }
            });

            // As in ClientListDialog, the shared alertDialog1 now points to this form.
            alertDialog1 = alertDialogBuilder.create();
            alertDialog1.setCanceledOnTouchOutside(false);
            alertDialog1.show();
        }

    }

    /**
     * Adds a named session for the user. When the server acknowledges it, the session list is
     * fetched again so the new session appears in a fresh ClientListDialog.
     */
    private void fetchCreateMaster(final String user_id, final String session_name) {
        String url = net.Server + net.Folder + "Session_Master/addToSession";
        HashMap<String, String> inputMap = new HashMap<String, String>();
        inputMap.put("user_id", user_id);
        inputMap.put("session_name", session_name);
        inputMap.put("company_code", Constants.getCompanyCode());

        JfServer.request(this, url, inputMap, "LoginActivity", "addToSession", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // Success means ack equal to "1"; any other ack leaves the user with no dialog
                    // open, because the form has already been cancelled.
                    if (json.getString("ack").equals("1")) {

                        JfToast.makeText(LoginActivity.this, getString(R.string.new_session_added), 1);
                        fetchSessionMaster(user_id);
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
     * Returns true when either the GPS or the network provider is enabled. Otherwise it shows a
     * non-cancelable prompt with the configured title and message and returns false. The prompt's
     * only button opens the system location settings.
     */
    private boolean checkLocationOnAndTackAction() {

        boolean gps_enabled = false;
        boolean network_enabled = false;

        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Each provider is checked separately, so a failure checking one still lets the other
        // decide the result.
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // exceptions will be thrown if provider is not permitted.
        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (gps_enabled || network_enabled) {
            return true;
        } else {

            String title = SingletonClass.getinstance().settings.get("location_prompt_title");
            String msg = SingletonClass.getinstance().settings.get("location_prompt_msg");

            new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setTitle(title)
                    .setMessage(msg)
                    .setPositiveButton(R.string.enable,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                }
                            })
                    .show();

            // false stops callers from setting up or using location. onResume runs again after the
            // settings screen closes and repeats the check there.
            return false;
        }
    }

    /**
     * Opens MainActivity as the root of a new task and finishes this screen, so back from the main
     * screen does not return to login.
     */
    private void startMainActivity() {
        Intent recreate = new Intent(LoginActivity.this, MainActivity.class);
        // CLEAR_TASK removes every activity in the task, and NO_ANIMATION skips the transition.
        recreate.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(recreate);
        finish();
    }


    /**
     * Prepares fused location each time the screen resumes, including after the settings screen or
     * a permission grant. It runs only when both permissions are held and location prompts are
     * enabled, and it may show the provider prompt.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            if (SingletonClass.getinstance().settings.get("location_prompt_enable").equalsIgnoreCase("Yes")) {

                if (checkLocationOnAndTackAction()) {

                    // High-accuracy updates at a 5000 ms interval, never faster than 2000 ms.
                    // startLoginProcess uses this request when it subscribes.
                    mLocationRequest = LocationRequest.create();
                    mLocationRequest.setInterval(INTERVAL);
                    mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
                    mLocationRequest.setPriority(mLocationRequest.PRIORITY_HIGH_ACCURACY);
                    fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

                }
            }
        }

    }

    /**
     * Removing the callback stops pending location updates from calling login after the screen is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Both the client and the callback must exist; either can be null if location was never
        // used on this screen.
        if (fusedLocationClient != null && locationCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * After the location permission request, a granted fine-location result prepares the same
     * request and client as onResume. The login tap that asked for permission is not resumed, so
     * login must be tapped again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only grantResults[0] is checked, which is the fine-location result. A denial, or an
        // empty result from a cancelled request, leaves location unset.
        if (requestCode == REQUEST_CODE_LOCATION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            if (SingletonClass.getinstance().settings.get("location_prompt_enable").equalsIgnoreCase("Yes")) {

                // Location services can still be off after permission is granted; the provider
                // prompt then appears and no client is created.
                if (checkLocationOnAndTackAction()) {

                    mLocationRequest = LocationRequest.create();
                    mLocationRequest.setInterval(INTERVAL);
                    mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
                    mLocationRequest.setPriority(mLocationRequest.PRIORITY_HIGH_ACCURACY);
                    fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
                }
            }

        }
    }

    /**
     * Called as the last step of onCreate, after every view and listener is set up.
     */
    private void onActivityLoaded() {

    }
}
