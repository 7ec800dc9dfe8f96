/*
 * Runs the app's start-up chain and then hands off to the home or login screen. When Remote Config
 * is on, the chain first resolves the API server and folder from Firebase. It then loads master
 * types and settings, may download and install a rate database, checks for an app update, and gets
 * location permission and optionally a location fix before logging in. Each step starts the next
 * from its network or task callback, so a failed or empty step stops the chain with the splash
 * still shown. Steps share state through SingletonClass, mainly its settings map, and through this
 * activity's fields; login_called keeps the login to a single call.
 */
package com.evravan.jewelflowpro.feature_splash;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.onesignal.OneSignal;
import com.evravan.jewelflowpro.Constants;
import com.evravan.jewelflowpro.GlobalApplication;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.interfaces.OnFileDownloadedListener;
import com.evravan.jewelflowpro.common.interfaces.OnLoginCompleteListener;
import com.evravan.jewelflowpro.common.models.Currency;
import com.evravan.jewelflowpro.common.models.LocationHelper;
import com.evravan.jewelflowpro.feature_account.LoginActivity;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.utils.AlertUtil;
import com.evravan.jewelflowpro.utils.Common;
import com.evravan.jewelflowpro.utils.JfLogger;
import com.evravan.jewelflowpro.utils.LoginUtil;
import com.evravan.jewelflowpro.utils.PrefManager;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.ViewUtil;
import com.evravan.jewelflowpro.utils.helper_classes.DiamondDataBaseHelper;
import com.evravan.jewelflowpro.utils.helper_classes.UnZipFile;
import com.evravan.jewelflowpro.utils.jflib.JfServer;
import com.evravan.jewelflowpro.utils.jflib.JfToast;
import com.evravan.jewelflowpro.utils.jflib.fileDownloader.FileDownloader;
import com.evravan.jewelflowpro.utils.net.NetworkCommunication;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no public API of its own: onCreate starts the chain, and the lifecycle and result callbacks
 * below carry it on.
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * All five permissions are asked for in one request, but onRequestPermissionsResult looks only
     * at grantResults[0], the entry for ACCESS_FINE_LOCATION because it is first here.
     */
    private final String[] PERMISSIONS_LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    private LinearLayout splashLayout;
    private ProgressBar progressbar;
    private ImageView ivSplashLogo;
    private VideoView videoView;

    private NetworkCommunication net;
    private SharedPreferences pref;

    /**
     * Remote Config key picked in loadUrlFromFireBase by demo mode; the fetch callback reads it
     * back to get the server URL.
     */
    String keyPassed = "";
    /**
     * Zero, so checkAppUpdate's post runs as soon as the main looper reaches it, after the current
     * callback returns.
     */
    private int SPLASH_DELAY = 0;
    /**
     * Set once login() has been called; callLogin, startLoginProcess and the location callback all
     * check it so that several location results or resumes give only one login.
     */
    private boolean login_called = false;
    private FusedLocationProviderClient fusedLocationClient;
    private LocationCallback locationCallback;
    /**
     * Holds the location fix that supplied strLat and strLon.
     */
    private Location mCurrentLocation;

    /**
     * Read from preferences in onCreate and again in callLogin in the only_kam case; passed to
     * login as the company code.
     */
    private String kam_companycode = "";
    private String mobileNo = "";
    private String password = "";
    /**
     * Read in callLogin from the preference key "0" (default "0"); login() treats only "1" as
     * having saved credentials. It stays null until callLogin runs.
     */
    private String loginFlag;
    private String model = "";
    private String ipAddress = "";
    private String androidId = "";
    private String pushNotificationPlayerId = "";
    private String kam_loginType = "";
    /**
     * Coordinates as text; they stay empty unless a location fix arrives before login, as happens
     * on the permission-result paths.
     */
    private String strLat = "";
    private String strLon = "";


    private static final int REQUEST_LOCATION = 10;
    /**
     * Location update interval in milliseconds (5 s); FASTEST_INTERVAL caps delivery at one per 2
     * s.
     */
    private static final long INTERVAL = 5000;
    private static final long FASTEST_INTERVAL = 2000;
    /**
     * True while the "enable location" dialog is up, so repeated checks don't stack dialogs;
     * cleared by its Enable button or when a provider is found enabled.
     */
    private boolean isLocationDialogOpen = false;
    /**
     * Set in onPause so that onResume re-asks for location only after the activity has been paused
     * once, for example on return from the system location settings or the permission dialog, and
     * not on the first resume after onCreate.
     */
    private boolean isOnPauseCalled = false;
    private static final int APP_UPDATE_REQUEST_CODE = 1640; // request code for the in-app update flow
    private AppUpdateManager appUpdateManager;
    private Task<AppUpdateInfo> appUpdateInfoTask;

    /**
     * Gets the API base URL from Firebase Remote Config, using a built-in default for the current
     * mode when the backend has none. It then stores it and starts the currency, country and
     * master-setting requests.
     */
    private void loadUrlFromFireBase() {
        Log.d("Splash_firebase", "Waiting for Config File");
        FirebaseApp.initializeApp(this);
        final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        mFirebaseRemoteConfig.setConfigSettingsAsync(new FirebaseRemoteConfigSettings.Builder().build());

        // A minimum fetch interval of 0 lets each fetchAndActivate go to the backend instead of
        // answering from the local cache.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(0)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        Map<String, Object> map = new HashMap<>();

        // Only one key gets a default, the one for the current mode, so getString(keyPassed) can
        // fall back to it.
        if (Constants.demoMode) {
            keyPassed = "online_api_master_url_android_dev";
            map.put("online_api_master_url_android_dev", "http://demo.api-host.example/@online_api/v3/");
        } else {
            keyPassed = "online_api_master_url_android_prod";
            map.put("online_api_master_url_android_prod", "http://prodone.api-host.example/@online_api/v3/");
        }

        mFirebaseRemoteConfig.setDefaultsAsync(map);

        // A plain Handler binds to the looper of the calling thread; onCreate runs on the main
        // thread, so the fetch starts on the main looper about 5 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mFirebaseRemoteConfig.fetchAndActivate()
                        .addOnCompleteListener(SplashActivity.this, new OnCompleteListener<Boolean>() {
                            @Override
                            public void onComplete(@NonNull com.google.android.gms.tasks.Task<Boolean> task) {
                                // If fetchAndActivate fails, the internet dialog is shown and
                                // nothing further in the chain runs.
                                if (task.isSuccessful()) {
                                    boolean updated = task.getResult();
                                    // fetch(7) asks for a fetch with a 7-second minimum interval;
                                    // the string read below comes from the config that
                                    // fetchAndActivate activated.
                                    mFirebaseRemoteConfig.fetch(7)
                                            .addOnCompleteListener(SplashActivity.this, new OnCompleteListener<Void>() {
                                                @Override
                                                public void onComplete(@NonNull com.google.android.gms.tasks.Task<Void> task) {
                                                    if (task.isSuccessful()) {
                                                        final String value = FirebaseRemoteConfig.getInstance().getString(keyPassed);
                                                        Log.d("URL_FB_REMOTE", value + "\n VersionNo: 2022.8.0"
                                                                + "\n DemoMode: " + Constants.demoMode
                                                                + "\n company: com.evravan.jewelflowpro.client");
                                                        // An empty value ends the chain here and the splash
                                                        // stays on screen.
                                                        if (value != null && !value.isEmpty()) {
                                                            // value has the form "<server>@<folder>"
                                                            String[] splitValue = value.split("@");
                                                            // The value must contain "@". The text before it
                                                            // becomes the server and the text after it the
                                                            // folder. For example, "S@F/" stores server "S" and
                                                            // folder "F/". Any text after a second "@" is
                                                            // dropped.
                                                            PrefManager.storeServerUrl(SplashActivity.this, splitValue[0], splitValue[1]);
                                                            // net is built only after storeServerUrl, and every
                                                            // request method below builds its URL from
                                                            // net.Server + net.Folder.
                                                            net = new NetworkCommunication(getApplicationContext());
                                                            // The three requests run in parallel. Currency and
                                                            // country data only fill SingletonClass, and only
                                                            // fetchMaster's success carries the chain on.
                                                            fetchCurrency();
                                                            fetchCountries();
                                                            fetchMaster();
                                                        }
                                                    } else {
                                                        Log.d("ERROR123", ": " + task.getException());
                                                        AlertUtil.init().showAlertDialog(SplashActivity.this, getString(R.string.internet_connection), getString(R.string.internetConn_message));
                                                    }
                                                }
                                            });
                                } else {
                                    Log.d("ERROR", ": " + task.getException());
                                    AlertUtil.init().showAlertDialog(SplashActivity.this, getString(R.string.internet_connection), getString(R.string.internetConn_message));
                                }
                            }
                        });
            }
        }, 5);
    }

    /**
     * Loads the currency list into SingletonClass and picks the selected index. A numeric
     * "currency" preference saved earlier wins over the server default. For example, if the third
     * item has default "1", the fallback is 2, but a stored "currency" of "0" still selects index
     * 0. Request errors are ignored.
     */
    private void fetchCurrency() {
        String url = net.Server + net.Folder + "Currency";
        HashMap<String, String> params = new HashMap<>();
        params.put("userid", "countries");
        params.put("company_code", Constants.getCompanyCode());
        JfServer.requestOnCtx(getApplicationContext(), url, params,
                "SplashActivity", "Currency", new JfServer.onJfSResponse() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray countryArray = new JSONArray(response);
                            if (countryArray.length() > 0) {
                                // The list is replaced only when the response has at least one
                                // entry; an empty array keeps the old list and index.
                                SingletonClass.getinstance().currencies = new ArrayList<>();

                                for (int i = 0; i < countryArray.length(); i++) {
                                    JSONObject jsonObject = countryArray.getJSONObject(i);
                                    Currency c = new Currency();
                                    c.id = jsonObject.getString("id");
                                    c.currency = jsonObject.getString("currency");
                                    c.locale = jsonObject.getString("ios_locale");
                                    c.rate = jsonObject.getString("rate");
                                    c.isDefault = jsonObject.getString("default");
                                    SingletonClass.getinstance().currencies.add(c);
                                }
                                // Stays 0 when no entry has default "1".
                                int defaultPostion = 0;
                                SharedPreferences preferences = getSharedPreferences("jewelflow_currency_data", MODE_PRIVATE);
                                if (SingletonClass.getinstance().currencies != null) {
                                    for (int i = 0; i < SingletonClass.getinstance().currencies.size(); i++) {
                                        if (SingletonClass.getinstance().currencies.get(i).isDefault.equalsIgnoreCase("1")) {
                                            defaultPostion = i;
                                            break;
                                        }
                                    }
                                }
                                SingletonClass.getinstance().currencyIndexPosition =
                                        Integer.parseInt(preferences.getString("currency", String.valueOf(defaultPostion)));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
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

    /**
     * Loads the country list into SingletonClass and records where "India" sits in it. That name
     * is matched without regard to case, and a later match overwrites an earlier one. If no entry
     * matches, indiaIndexInCountryList keeps its old value. Request errors are ignored, and a JSON
     * error can leave a partial list.
     */
    private void fetchCountries() {
        String url = net.Server + net.Folder + "UserRegistration/get_loc_data";
        HashMap<String, String> params = new HashMap<>();
        params.put("table", "countries");
        params.put("id", "");
        params.put("company_code", Constants.getCompanyCode());

        JfServer.requestOnCtx(getApplicationContext(), url, params,
                "SplashActivity", "get_countries", new JfServer.onJfSResponse() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray countryArray = new JSONArray(response);
                            if (countryArray.length() > 0) {
                                SingletonClass.getinstance().countries = new ArrayList<>();
                                for (int i = 0; i < countryArray.length(); i++) {
                                    JSONObject jsonObject = countryArray.getJSONObject(i);
                                    LocationHelper.Country c = new LocationHelper.Country();
                                    c.id = jsonObject.getString("id");
                                    c.name = jsonObject.getString("name");
                                    SingletonClass.getinstance().countries.add(c);
                                    if (c.name.equalsIgnoreCase("India")) {
                                        SingletonClass.getinstance().indiaIndexInCountryList = i;
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the app is already running and this activity is not the root of its task, it closes
        // instead of running the start-up chain again on top of the existing screens.
        if (GlobalApplication.isAppRunning) {
            if (!isTaskRoot()) {
                finish();
                return;
            }
        }
        ViewUtil.init().adjustFontScale(this);
        ViewUtil.init().setActivityOrientation(this);
        // FLAG_SECURE keeps the window out of screenshots and screen recordings when that setting
        // is on.
        if (Common.init().isScreenShortBlocked()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(R.layout.activity_splash);
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // On M and later the status bar takes the splash background colour; on older versions it
        // is black.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.setStatusBarColor(Constants.SPLASH_BG);
        } else {
            window.setStatusBarColor(Color.BLACK);
        }
        window.setNavigationBarColor(ContextCompat.getColor(this, android.R.color.black));

        androidId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // The OneSignal user id is kept only when it is non-null and not the text "false";
        // otherwise an empty id is sent at login.
        if (OneSignal.getDeviceState().getUserId() != null && !OneSignal.getDeviceState().getUserId().equalsIgnoreCase("false")) {
            pushNotificationPlayerId = OneSignal.getDeviceState().getUserId();
        }

        splashLayout = findViewById(R.id.splashlayout);
        splashLayout.setBackgroundColor(Constants.SPLASH_BG);
        progressbar = findViewById(R.id.progress);
        ivSplashLogo = findViewById(R.id.ivSplashLogo);
        videoView = findViewById(R.id.videoView);
        progressbar.setVisibility(View.VISIBLE);
        ivSplashLogo.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.GONE);
        progressbar.getIndeterminateDrawable().setColorFilter(Color.rgb(13, 13, 13), PorterDuff.Mode.SRC_IN);
        pref = PrefManager.getSp(this);

        kam_companycode = pref.getString("kam_companycode", "");
        // A stored company code overrides Constants.company_code unless it is empty or equals the
        // literal "kam_companycode".
        if (!kam_companycode.equals("") && !kam_companycode.equals("kam_companycode")) {
            Constants.company_code = kam_companycode;
        }

        // Without Remote Config, net uses whatever server is already configured and the chain
        // starts straight at fetchMaster; currency and countries are then not fetched here.
        if (Constants.isFireBaseConfigured) {
            loadUrlFromFireBase();
        } else {
            net = new NetworkCommunication(SplashActivity.this);
            fetchMaster();
        }


        // String.valueOf turns a missing value into "null", which falls through to English like
        // any code other than "hi".
        String languageCode = String.valueOf(PrefManager.getLoginData(this, "language"));
        Log.d("language", languageCode);
        if (languageCode.equalsIgnoreCase("hi")) {
            Common.init().setLanguageLocal(this, "hi");
        } else {
            Common.init().setLanguageLocal(this, "en");
        }
    }


    /**
     * Loads the list of master types and then starts fetchSetting. Four parallel lists are filled:
     * the short codes, their display labels, and a "Bk" copy of each. When custom_label is absent,
     * the label is "Inventory" for inventory_master_online and "Design" for anything else. For
     * example, [{short_code:"inventory_master_online"},{short_code:"x",custom_label:"Rings"}]
     * gives codes ["inventory_master_online","x"] and labels ["Inventory","Rings"].
     */
    private void fetchMaster() {
        String url = net.Server + net.Folder + "Setting/master_setting";
        HashMap<String, String> params = new HashMap<>();
        params.put("company_code", Constants.getCompanyCode());
        JfServer.request(this, url, params, false,
                "SplashActivity", "Setting/master_setting", new JfServer.onJfSResponse() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray settingArray = new JSONArray(response);
                            // An empty array, like a JSON error, stops the chain with the splash
                            // still shown.
                            if (settingArray.length() > 0) {
                                SingletonClass.getinstance().masterTypeArray = new ArrayList<>();
                                SingletonClass.getinstance().masterTypeArrayBk = new ArrayList<>();
                                SingletonClass.getinstance().masterTypeNameArray = new ArrayList<>();
                                SingletonClass.getinstance().masterTypeNameArrayBk = new ArrayList<>();

                                for (int i = 0; i < settingArray.length(); i++) {
                                    JSONObject jsonObject = settingArray.getJSONObject(i);
                                    String shortCode = jsonObject.getString("short_code");
                                    SingletonClass.getinstance().masterTypeArray.add(shortCode);
                                    SingletonClass.getinstance().masterTypeArrayBk.add(shortCode);
                                    if (jsonObject.has("custom_label")) {
                                        SingletonClass.getinstance().masterTypeNameArray.add(jsonObject.getString("custom_label"));
                                        SingletonClass.getinstance().masterTypeNameArrayBk.add(jsonObject.getString("custom_label"));
                                    } else {
                                        if (shortCode.equalsIgnoreCase("inventory_master_online")) {
                                            SingletonClass.getinstance().masterTypeNameArray.add("Inventory");
                                            SingletonClass.getinstance().masterTypeNameArrayBk.add("Inventory");
                                        } else {
                                            SingletonClass.getinstance().masterTypeNameArray.add("Design");
                                            SingletonClass.getinstance().masterTypeNameArrayBk.add("Design");
                                        }
                                    }
                                }

                                // Runs after all four lists are filled so that setUpWhichMaster
                                // sees the full set, and before fetchSetting continues the chain.
                                Common.init().setUpWhichMaster(SplashActivity.this);
                                fetchSetting();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // A failed request shows a server-error dialog and the chain stops there.
                        AlertUtil.init().showAlertDialog(SplashActivity.this, getString(R.string.someting_went_wrong), getString(R.string.servererror_tryaftersome));
                    }

                    @Override
                    public void onRequestStart() {

                    }
                });
    }

    /**
     * Copies every field of the first object in the Setting response into SingletonClass.settings
     * as text. It then derives bucket, pool, sort and CDN folder values and moves on to
     * checkAndDownLoadRateDb. Later steps read settings.get(...) for keys such as
     * location_prompt_enable and login_on_startup_online directly, so they rely on those keys
     * being present here.
     */
    private void fetchSetting() {
        String url = net.Server + net.Folder + "Setting";
        HashMap<String, String> params = new HashMap<>();
        params.put("company_code", Constants.getCompanyCode());
        JfServer.request(this, url, params, false,
                "SplashActivity", "Setting", new JfServer.onJfSResponse() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray settingArray = new JSONArray(response);
                            // Only the first element is read; an empty array throws JSONException,
                            // which is caught, and the chain stops.
                            JSONObject settingObject = settingArray.getJSONObject(0);

                            for (int i = 0; i < settingObject.length(); i++) {
                                String key = settingObject.names().getString(i);
                                // Concatenating with "" stores numbers and booleans as their text,
                                // and a JSON null as "null".
                                String value = "" + settingObject.get(settingObject.names().getString(i));
                                SingletonClass.getinstance().settings.put(key, value);
                            }
                            if (SingletonClass.getinstance().settings.containsKey("screenshot_bucket_name")) {
                                SingletonClass.getinstance().BUCKET_NAME = SingletonClass.getinstance().settings.get("screenshot_bucket_name");
                            }
                            if (SingletonClass.getinstance().settings.containsKey("identity_pool_id")) {
                                SingletonClass.getinstance().AMAZON_POOL_ID = SingletonClass.getinstance().settings.get("identity_pool_id");
                            }
                            // Forced to "Yes" after the copy, so any server value for
                            // is_new_account is replaced.
                            SingletonClass.getinstance().settings.put("is_new_account", "Yes");

                            // Every folder is the trimmed "cdn" value plus a fixed path, so "cdn"
                            // must be present; a cdn of "C/ " gives
                            // "C/uploads/branding_image/android/".
                            SingletonClass.getinstance().IMG_BRANDING_FOLDER = SingletonClass.getinstance().settings.get("cdn").trim() + "uploads/branding_image/android/";
                            SingletonClass.getinstance().VIDEO_BRANDING_FOLDER = SingletonClass.getinstance().settings.get("cdn").trim() + "uploads/branding_video/android/";
                            SingletonClass.getinstance().HOME_SCREEN_POPUP_FOLDER = SingletonClass.getinstance().settings.get("cdn").trim() + "uploads/home_screen_popups_uploads/";
                            SingletonClass.getinstance().IMG_FEATURED_BRANDING_FOLDER = SingletonClass.getinstance().settings.get("cdn").trim() + "uploads/branding_image/featured/";
                            SingletonClass.getinstance().IMG_SMALL_FOLDER = SingletonClass.getinstance().settings.get("cdn").trim() + "uploads/design_uploads/small_image/";
                            SingletonClass.getinstance().IMG_THUMB_FOLDER = SingletonClass.getinstance().settings.get("cdn").trim() + "uploads/design_uploads/thumb_image/";
                            SingletonClass.getinstance().IMG_LARGE_FOLDER = SingletonClass.getinstance().settings.get("cdn").trim() + "uploads/design_uploads/large_image/";
                            SingletonClass.getinstance().IMG_ZOOM_FOLDER = SingletonClass.getinstance().settings.get("cdn").trim() + "uploads/design_uploads/zoom_image/";

                            // Both values are null when the response lacks default_sort or
                            // app_statusbar_color_mode.
                            SingletonClass.getinstance().defaultSort = SingletonClass.getinstance().settings.get("default_sort");
                             Constants.status_bar_style = SingletonClass.getinstance()
                                                .settings.get("app_statusbar_color_mode");
                            Log.d("gencol_sett_one_api", "" + SingletonClass.getinstance().settings.get("general_setting_and_color_setting_one_api"));
                            if (SingletonClass.getinstance().settings.
                                    containsKey("general_setting_and_color_setting_one_api")) {
                                String apiCombine_General_Color_Setting = SingletonClass.getinstance().settings.
                                        get("general_setting_and_color_setting_one_api");
                                apiCombine_General_Color_Setting.
                                        equalsIgnoreCase("No");
                            }
                            // Reached only when the whole parse succeeded.
                            checkAndDownLoadRateDb();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        AlertUtil.init().showAlertDialog(SplashActivity.this, getString(R.string.someting_went_wrong), getString(R.string.servererror_tryaftersome));
                    }

                    @Override
                    public void onRequestStart() {

                    }
                });
    }

    /**
     * Merges the first object of the Color_setting response into SingletonClass.settings the same
     * way fetchSetting does, then continues with checkAndDownLoadRateDb. The company code sent
     * here is the Base64 form of a fixed string from getCompanyCode, not
     * Constants.getCompanyCode().
     */
    private void ColorSetting() {
        String url = net.Server + net.Folder + "Color_setting";
        HashMap<String, String> params = new HashMap<>();
        params.put("company_code", getCompanyCode("JEWELKAM"));
        JfServer.request(this, url, params, false,
                "SplashActivity", "Color_setting", new JfServer.onJfSResponse() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray settingArray = new JSONArray(response);
                            JSONObject settingObject = settingArray.getJSONObject(0);

                            for (int i = 0; i < settingObject.length(); i++) {
                                String key = settingObject.names().getString(i);
                                String value = "" + settingObject.get(settingObject.names().getString(i));
                                SingletonClass.getinstance().settings.put(key, value);
                            }
                            checkAndDownLoadRateDb();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        AlertUtil.init().showAlertDialog(SplashActivity.this, getString(R.string.someting_went_wrong), getString(R.string.servererror_tryaftersome));
                    }

                    @Override
                    public void onRequestStart() {

                    }
                });
    }

    /**
     * Picks the update check after SPLASH_DELAY on the main looper. version_specific_force_update
     * "Yes" asks the server whether this version must update; any other value goes straight to the
     * Play Store check. The key must exist in settings.
     */
    private void checkAppUpdate() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (SingletonClass.getinstance().settings.get("version_specific_force_update").equalsIgnoreCase("Yes")) {
                    checkVersionViseUpdate();
                } else {
                    updateApp();
                }
            }
        }, SPLASH_DELAY);
    }

    /**
     * Asks the server whether an update is forced for this app type and version. A force_update of
     * "1" runs the Play immediate update; any other value starts the login. A response without
     * force_update throws JSONException, which is caught, and the chain stops.
     */
    private void checkVersionViseUpdate() {
        String url = net.Server + net.Folder + "CheckAppVersionUpdate";
        HashMap<String, String> params = new HashMap<>();
        params.put("company_code", Constants.getCompanyCode());
        params.put("app_type", "android");
        params.put("version_no", "12");

        JfServer.request(this, url, params, false,
                "SplashActivity", "CheckAppVersionUpdate", new JfServer.onJfSResponse() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject settingObject = new JSONObject(response);
                            if (settingObject.getString("force_update").equalsIgnoreCase("1")) {
                                updateApp();
                            } else {
                                startLoginProcess();
                                Log.d("yslog", "startLoginProcess call1");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        AlertUtil.init().showAlertDialog(SplashActivity.this, getString(R.string.someting_went_wrong), getString(R.string.servererror_tryaftersome));
                    }

                    @Override
                    public void onRequestStart() {

                    }
                });
    }

    /**
     * Asks Google Play for update info. It starts an immediate, blocking update when one is
     * available or already in progress and an immediate update is allowed. Otherwise, and also
     * when the info request fails, it goes on to the login. The update result comes back through
     * onActivityResult with APP_UPDATE_REQUEST_CODE.
     */
    private void updateApp() {
        appUpdateManager = AppUpdateManagerFactory.create(SplashActivity.this);

        // Requests the update info from the Play Store.
        appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        // Checks that the platform will allow the specified type of update.
        appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {

                Log.d("force_app_update", "onSuccess : " + appUpdateInfo.updateAvailability());
                Log.d("force_app_update", "onSuccess : " + appUpdateInfo.availableVersionCode());
                Log.d("force_app_update", "onSuccess : " + appUpdateInfo.packageName());
                Log.d("force_app_update", "onSuccess : " + appUpdateInfo.updatePriority());

                // DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS resumes an immediate update that was
                // already started, so reopening the app returns to the update screen.
                if ((appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                        || appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS)
                        && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    Log.d("force_app_update", "UPDATE_AVAILABLE :" + appUpdateInfo.availableVersionCode());

                    try {
                        // Request the update.
                        appUpdateManager.startUpdateFlowForResult(
                                // Pass the info that is returned by 'getAppUpdateInfo()'.
                                appUpdateInfo,
                                AppUpdateType.IMMEDIATE,
                                // The current activity making the update request.
                                SplashActivity.this,
                                // Include a request code to later monitor this update request.
                                APP_UPDATE_REQUEST_CODE);
                    } catch (IntentSender.SendIntentException e) {
                        // When the update flow can't be started, the error is only logged; the
                        // login is not started on this path.
                        e.printStackTrace();
                        Log.d("force_app_update", e.getLocalizedMessage());
                    }
                } else {
                    Log.d("force_app_update", "APP_IS_UPTO_DATE : " + appUpdateInfo.availableVersionCode());
                    startLoginProcess();
                    Log.d("yslog", "startLoginProcess call2");
                }
            }
        });

        appUpdateInfoTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                Log.d("force_app_update", "onError : " + e.getLocalizedMessage());
                startLoginProcess();
                Log.d("yslog", "startLoginProcess call3");
            }
        });
    }

    /**
     * Gathers what the login needs, then calls login once. It takes the stored credentials, flag
     * and session values from preferences, and the device model, IP and ids from the device and
     * fields. Session name, id and random id are copied into SingletonClass before the login
     * request.
     */
    private void callLogin() {
        Log.d("yslog", "login called");
        pref = PrefManager.getSp(this);
        mobileNo = pref.getString("name", "");
        password = pref.getString("pass", "");
        loginFlag = pref.getString("0", "0");
        model = android.os.Build.MODEL;
        SingletonClass.getinstance().deviceModel = model;

        ipAddress = LoginUtil.init().getIPAddress();
        SingletonClass.getinstance().session_name = pref.getString("sessionname", "");
        SingletonClass.getinstance().session_id = pref.getString("session", "");
        SingletonClass.getinstance().randomId = pref.getString("randomid", "");

        // login_on_startup_online is read only when only_kam is "1", because && stops early. When
        // this test fails, kam_loginType stays as it was, "" unless set before, and
        // kam_companycode keeps the value from onCreate.
        if (SingletonClass.getinstance().settings.containsKey("only_kam") && SingletonClass.getinstance().settings.get("only_kam").equalsIgnoreCase("1") &&
                SingletonClass.getinstance().settings.get("login_on_startup_online").equalsIgnoreCase("yes")) {
            kam_loginType = pref.getString("kam_typelogin", "");
            kam_companycode = pref.getString("kam_companycode", "");
        }

        if (!login_called) {
            login(mobileNo, password, strLat, strLon, pushNotificationPlayerId, model, ipAddress, androidId, kam_loginType, kam_companycode);
            login_called = true;
        }
    }

    /**
     * When both location permissions are granted and location_prompt_enable is "Yes", login waits
     * for a location fix. When granted but the prompt is off, login runs at once with empty
     * coordinates. When either permission is missing, the permission request is made and
     * onRequestPermissionsResult carries on.
     */
    private void startLoginProcess() {
        Log.d("yslog", "startLoginProcess called");
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            if (SingletonClass.getinstance().settings.get("location_prompt_enable").equalsIgnoreCase("Yes")) {
                updateLocationApp();
            } else {
                if (!login_called) {
                    callLogin();
                }
            }
        } else {
            requestLocationPermission();
        }

        Log.d("yslog", "callLogin call1");
    }


    /**
     * Downloads the rate database named by rate_db_download_filename when that setting is
     * non-empty, unzips it and replaces the local database. Every path, including a skipped or
     * failed install, ends in checkAppUpdate. The remote file is fetched from net.Server +
     * net.Folder + "/public/mysqldump/<company_code>/<name>".
     */
    private void checkAndDownLoadRateDb() {

        if (SingletonClass.getinstance().settings.containsKey("rate_db_download_filename")) {
            if (!SingletonClass.getinstance().settings.get("rate_db_download_filename").isEmpty()) {

                final String remoteName = SingletonClass.getinstance().settings.get("rate_db_download_filename");
                final String url = net.Server + net.Folder + "/public/mysqldump/" + Constants.company_code + "/" + remoteName;
                // Only the last path segment is used as the local file name, after backslashes are
                // turned into slashes. For example, "a\b\rates.zip" becomes "rates.zip". A name
                // that reduces to "", "." or ".." skips the download.
                final String fileName = new File(remoteName.replace('\\', '/')).getName();
                if (fileName.isEmpty() || fileName.equals(".") || fileName.equals("..")) {
                    checkAppUpdate();
                    return;
                }

                new FileDownloader(SplashActivity.this, url, fileName, new OnFileDownloadedListener() {
                    @Override
                    public void onFileDownloaded(File downloadedFile) {

                        String fn = fileName;
                        // indexOf(".") > 0 leaves a leading-dot name whole and strips only the
                        // last extension, so "rates.db.zip" gives "rates.db".
                        if (fileName.indexOf(".") > 0) {
                            fn = fileName.substring(0, fileName.lastIndexOf("."));
                        }
                        // The timestamp gives each run its own extraction folder under the
                        // external cache directory, for example "ext_rates_<millis>".
                        File saveDir = new File(getExternalCacheDir() + "/ext_" + fn + "_" + System.currentTimeMillis());
                        if (!saveDir.exists()) {
                            saveDir.mkdir();
                        }
                        try {
                            File diamDbZip = UnZipFile.unzip(downloadedFile, saveDir);
                            new DiamondDataBaseHelper(SplashActivity.this);
                            DiamondDataBaseHelper.replaceDb(diamDbZip);
                            JfLogger.logD("FILE_DOWNLOAD", "unZip & replace Done");
                        } catch (IOException e) {
                            e.printStackTrace();
                            JfLogger.logD("FILE_DOWNLOAD_error", e.getLocalizedMessage());
                        }

                        checkAppUpdate();
                    }
                });
            } else {
                checkAppUpdate();
            }
        } else {
            checkAppUpdate();
        }
    }

    /**
     * Starts high-accuracy location updates when a location provider is enabled; otherwise
     * checkLocationOnAndTackAction shows the enable dialog and nothing is requested. The first
     * result that arrives before login fills strLat and strLon and calls callLogin. Later results
     * are ignored, while updates keep running until onDestroy or the next call here.
     */
    private void updateLocationApp() {

        if (checkLocationOnAndTackAction()) {
            LocationRequest request = LocationRequest.create();
            request.setInterval(INTERVAL);
            request.setFastestInterval(FASTEST_INTERVAL);
            request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // Asked again at the start and on each resume: the callback of the ask before is let go first.
            if (fusedLocationClient != null && locationCallback != null) {
                fusedLocationClient.removeLocationUpdates(locationCallback);
            }
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    // A null result is skipped, and the next update is awaited.
                    if (locationResult == null) {
                        return;
                    }

                    if (!login_called) {
                        // The first entry is taken when a result holds several locations.
                        mCurrentLocation = locationResult.getLocations().get(0);
                        strLat = mCurrentLocation.getLatitude() + "";
                        strLon = mCurrentLocation.getLongitude() + "";
                        callLogin();
                        Log.d("yslog", "callLogin call2");
                    }
                }
            };
            // Checked again because permissions can change between calls; without both, no updates
            // are requested and login waits for a later resume.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                fusedLocationClient.requestLocationUpdates(request, locationCallback, null);
            }
        }
    }

    /**
     * Returns true when the GPS or the network provider is enabled. When both are off, it returns
     * false and shows, at most one at a time, a non-cancelable dialog whose Enable button opens
     * the system location settings. On return, onResume sees isOnPauseCalled true and the flag
     * cleared, so updateLocationApp runs again.
     */
    private boolean checkLocationOnAndTackAction() {
        boolean gps_enabled = false;
        boolean network_enabled = false;

        LocationManager lm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // An exception from isProviderEnabled leaves that provider counted as disabled.
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        //don't start listeners if no provider is enabled
        if (!gps_enabled && !network_enabled) {
            if (!isLocationDialogOpen) {
                isLocationDialogOpen = true;
                // Title and message come from settings; absent keys give null, which the dialog
                // shows as no title or message.
                String title = SingletonClass.getinstance().settings.get("location_prompt_title");
                String msg = SingletonClass.getinstance().settings.get("location_prompt_msg");
                new androidx.appcompat.app.AlertDialog.Builder(this)
                        .setCancelable(false)
                        .setTitle(title)
                        .setMessage(msg)
                        .setPositiveButton("Enable", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                isLocationDialogOpen = false;
                            }
                        }).show();
            }
            return false;
        } else {
            isLocationDialogOpen = false;
            return true;
        }
    }

    /**
     * With saved credentials (loginFlag "1"), logs in through LoginUtil and routes on the action
     * code. SUCCESS or ACTION_EXPIRED opens MainActivity. API_ERROR opens MainActivity unless
     * login_on_startup_online is "yes", in which case it opens LoginActivity. API_CRASH and
     * VOLLEY_ERROR open LoginActivity only when that setting is "yes"; otherwise the splash stays.
     * Without saved credentials, the setting alone picks LoginActivity or MainActivity.
     */
    private void login(String mobileNo, String password, String strLat, String strLon, String pushNotificationPlayerId, String model, String ipAddress, String androidId, String kam_loginType, String kam_companycode) {
        if (loginFlag.equals("1")) {
            LoginUtil.init().login(this, mobileNo, password, strLat, strLon, pushNotificationPlayerId, model, ipAddress, androidId, kam_loginType, kam_companycode, new OnLoginCompleteListener() {
                @Override
                public void onComplete(String actionCode, String msg) {
                    if (actionCode.equalsIgnoreCase("SUCCESS") || actionCode.equalsIgnoreCase("ACTION_EXPIRED")
                            || actionCode.equalsIgnoreCase("API_ERROR")) {

                        // distributor_client_type must be present in settings. When it matches the
                        // stored client_type, show_big_total_wt_in_fsv is turned off for this
                        // session.
                        if (SingletonClass.getinstance().settings.get("distributor_client_type")
                                .equalsIgnoreCase((String) PrefManager.getLoginData(SplashActivity.this, "client_type"))) {
                            SingletonClass.getinstance().settings.put("show_big_total_wt_in_fsv", "No");
                        }

                        // This excludes API_ERROR in login-required mode, which the block below
                        // sends to LoginActivity instead.
                        if (!(actionCode.equalsIgnoreCase("API_ERROR") &&
                                SingletonClass.getinstance().settings.get("login_on_startup_online").equalsIgnoreCase("yes"))) {
                            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                            startActivity(intent);

                            // The toast is shown only for a non-empty message; msg must not be
                            // null.
                            if (!msg.isEmpty()) {
                                JfToast.makeText(SplashActivity.this, msg, Toast.LENGTH_LONG);
                            }
                            finish();
                        }
                    }
                    if (actionCode.equalsIgnoreCase("API_ERROR") || actionCode.equalsIgnoreCase("API_CRASH") || actionCode.equalsIgnoreCase("VOLLEY_ERROR")) {
                        if (SingletonClass.getinstance().settings.get("login_on_startup_online").equalsIgnoreCase("yes")) {
                            Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                            // CLEAR_TASK starts LoginActivity in a fresh task, so the back button
                            // can't return to the splash or to earlier screens.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    }
                }
            });
        } else {
            /**
             * check if AppSettings("login_on_startup_online") is set to "yes"
             * means If the App is controlled(has a key AppSettings("login_on_startup_online"))then move to LoginActivity
             */
            if (SingletonClass.getinstance().settings.get("login_on_startup_online").equalsIgnoreCase("yes")) {
                Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else
                /*kam_only*/
                if (SingletonClass.getinstance().settings.containsKey("only_kam") &&
                        SingletonClass.getinstance().settings.get("only_kam").equalsIgnoreCase("1")
                        && SingletonClass.getinstance().settings.get("login_on_startup_online").equalsIgnoreCase("yes")) {
                    Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
                /*kam_only*/
                else {
                    // Reached when login_on_startup_online is not "yes": the home screen opens
                    // without any stored login.
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
        }
    }

    /**
     * The result arrives in onRequestPermissionsResult with REQUEST_LOCATION.
     */
    private void requestLocationPermission() {
        ActivityCompat.requestPermissions(this,
                PERMISSIONS_LOCATION,
                REQUEST_LOCATION
        );
    }

    /**
     * When fine location is granted, login runs at once with empty coordinates. When it is denied
     * and location_prompt_enable is "Yes", the location dialog is shown and no login starts here.
     * After returning, onResume runs updateLocationApp, which requests updates only when both
     * location permissions are granted. When it is denied and the prompt is off, login runs
     * without location. The permission dialog also pauses the activity, so the following onResume
     * can start location updates too; login_called keeps the login to one call.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_LOCATION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callLogin();
                Log.d("yslog", "callLogin call3");
            } else {
                if (SingletonClass.getinstance().settings.get("location_prompt_enable").equalsIgnoreCase("Yes")) {
                    String title = SingletonClass.getinstance().settings.get("location_prompt_title");
                    String msg = SingletonClass.getinstance().settings.get("location_prompt_msg");
                    new androidx.appcompat.app.AlertDialog.Builder(this)
                            .setCancelable(false)
                            .setTitle(title)
                            .setMessage(msg)
                            .setPositiveButton("Enable", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                    isLocationDialogOpen = false;
                                }
                            }).show();
                } else {
                    callLogin();
                    Log.d("yslog", "callLogin call4");
                }
            }
        }
    }

    /**
     * Stops location updates so that the callback doesn't outlive the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (fusedLocationClient != null && locationCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled immediate update (RESULT_CANCELED) or a failed one (RESULT_FIRST_USER)
        // finishes the activity and ends the process, so the app closes instead of going on
        // without the update.
        if (requestCode == APP_UPDATE_REQUEST_CODE) {
            if (resultCode == RESULT_CANCELED || resultCode == RESULT_FIRST_USER) {
                finish();
                System.exit(1);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped while the enable dialog is still up, and on the first resume after onCreate.
        if (!isLocationDialogOpen && isOnPauseCalled) {
            updateLocationApp();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isOnPauseCalled = true;
    }

    /**
     * Returns the UTF-8 bytes of str encoded as Base64. Base64.DEFAULT ends the output with a
     * newline, which trim removes; for example, "ab" gives "YWI=".
     */
    private String getCompanyCode(String str) {
        byte[] data = new byte[0];
        data = str.getBytes(StandardCharsets.UTF_8);
        String base64 = Base64.encodeToString(data, Base64.DEFAULT);
        return base64.trim();
    }
}
