/*
 * Builds and submits a self-registration form whose fields are defined by the server. On start the
 * activity downloads the field list and turns each entry into a view inside llRegister. While
 * doing so it records each widget in a per-type map keyed by the field's short code, and it loads
 * country, state and city choices into shared lists on SingletonClass. Tapping the create button
 * collects field keys, reads a location fix and runs validate to fill the matching values. It then
 * either requests verification codes and shows PIN dialogs, or goes straight to uploading any
 * picked images. Once every upload has reported back, registration posts keys, values, device data
 * and uploaded file names, and a success response opens the main screen.
 */
package com.evravan.jewelflowpro.feature_account;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.android.volley.VolleyError;
import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.hbb20.CountryCodePicker;
import com.onesignal.OneSignal;
import com.evravan.jewelflowpro.Constants;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.interfaces.AwsFileUploadCallBacks;
import com.evravan.jewelflowpro.common.interfaces.OnMultiFileUploadListener;
import com.evravan.jewelflowpro.common.models.FileToUploadModel;
import com.evravan.jewelflowpro.common.models.FormFields;
import com.evravan.jewelflowpro.common.models.ImageHelper;
import com.evravan.jewelflowpro.common.models.LocationHelper;
import com.evravan.jewelflowpro.common.models.VisitingCardHelper;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.utils.Common;
import com.evravan.jewelflowpro.utils.DateUtil;
import com.evravan.jewelflowpro.utils.DrawableUtil;
import com.evravan.jewelflowpro.utils.JfLogger;
import com.evravan.jewelflowpro.utils.LoginUtil;
import com.evravan.jewelflowpro.utils.PhoneUtil;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.ViewUtil;
import com.evravan.jewelflowpro.utils.helper_classes.OtpReceiver;
import com.evravan.jewelflowpro.utils.jflib.JfColors;
import com.evravan.jewelflowpro.utils.jflib.JfLoader;
import com.evravan.jewelflowpro.utils.jflib.JfServer;
import com.evravan.jewelflowpro.utils.jflib.JfToast;
import com.evravan.jewelflowpro.utils.jflib.JfToolbar;
import com.evravan.jewelflowpro.utils.jflib.aws.AwsFileUploader;
import com.evravan.jewelflowpro.utils.jfview.CustomSearchableSpinner;
import com.evravan.jewelflowpro.utils.jfview.JfPinView;
import com.evravan.jewelflowpro.utils.jfview.JfSegmentControl;
import com.evravan.jewelflowpro.utils.jfview.JfTBG;
import com.evravan.jewelflowpro.utils.jfview.widget.materialedittext.MaterialEditText;
import com.evravan.jewelflowpro.utils.net.NetworkCommunication;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form state lives in instance fields because it is filled by asynchronous callbacks: server
 * responses, spinner listeners, dialog buttons, image picker results and upload callbacks. Those
 * callbacks all run against the same activity instance, so the order in which they fire decides
 * what registration finally sends.
 */
public class RegistrationActivity extends AppCompatActivity {
    /**
     * Request code for the camera permission dialog, matched again in onRequestPermissionsResult
     * to tell camera results from location results.
     */
    private static final int MY_CAMERA_PERMISSION_CODE = 100;
    /**
     * Request code for the location permission dialog. The create button asks for these
     * permissions when they are missing, and onRequestPermissionsResult reads a location fix once
     * they are granted.
     */
    private static final int REQUEST_LOCATION = 10;
    private static final String[] PERMISSIONS_LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
    };
    /**
     * Server-defined field descriptions in display order. createForm, validate and the create
     * button's key loop all walk this list from index 0, and that shared order keeps keys and
     * values aligned.
     */
    private final ArrayList<FormFields> formFieldlist = new ArrayList<>();
    /**
     * Editors for Telephone and Textfield fields, keyed by short code, which validate reads back.
     * TextArea editors are built but never stored here.
     */
    private final HashMap<String, MaterialEditText> textFieldList = new HashMap<>();
    /**
     * Password and confirm-password editors keyed by short code, kept apart from text fields
     * because validate checks them with the PIN or password rules.
     */
    private final HashMap<String, MaterialEditText> passwordFieldList = new HashMap<>();
    /**
     * Plain Spinner widgets for Dropdown fields, used only when the catalogue selection setting is
     * neither button nor buttonflow.
     */
    private final HashMap<String, Spinner> dropDownList = new HashMap<>();
    /**
     * Profile picture slots keyed by short code. Each helper holds the image view, the cropped
     * file Uri, the remove link and, after upload, the stored file name.
     */
    private final HashMap<String, ImageHelper> imageViewList = new HashMap<>();
    /**
     * Visiting card slots keyed by short code. Each helper tracks a front side and a back side
     * separately, with their own Uri, view, remove link and uploaded name.
     */
    private final HashMap<String, VisitingCardHelper> visitingCardList = new HashMap<>();
    private final int textSize = 16, labelSize = 14;
    /**
     * CheckBox widgets keyed by short code, so that validate can check required boxes and tint an
     * unchecked one red.
     */
    private final HashMap<String, CheckBox> checkboxList = new HashMap<>();
    ScrollView main_scrollview;
    FullscreenRegister register;
    String message;
    /**
     * mobileVal and passVal are filled while validate runs. passVal is the reference that the
     * confirm field is compared against, and mobileVal is sent when verification codes are
     * requested.
     */
    String mobileVal = "", passVal = "";
    /**
     * emailVal, nameVal and refCode are captured during validate so that generateVerificationCode
     * can send them without reading the form again.
     */
    private String emailVal = "", nameVal = "", refCode = "";
    /**
     * Latitude and longitude as text, and empty strings when no fix was found. They go into
     * registration as the lat and long parameters.
     */
    private String strLat = "", strLon = "";
    String companyCode = "";
    String androidId = "";
    /**
     * A value of "0" is the id of the "Select" placeholder that fetchStates and fetchCities put
     * first in their lists, and validate rejects it for required fields. selectedStateId starts at
     * "0", so onCreate fetches cities for that id.
     */
    private String selectedCountryId = "", selectedStateId = "0", selectedCityId = "", selectedCurrencyId = "";
    private CountryCodePicker ccp;
    /**
     * Dial code with a leading plus, taken from the country picker, such as "+91". It is sent
     * as-is to registration but without the plus when codes are requested.
     */
    private String countryCode;
    /**
     * keys holds field short codes and values holds the validated inputs, as parallel lists.
     * registration pairs keys.get(i) with values.get(i), so both lists must grow in the same field
     * order.
     */
    private ArrayList<String> keys, controlValue;
    private ArrayList<String> values;
    private Button btn_verify;
    private JfPinView pinView;
    private CustomSearchableSpinner etShippingCountry, etCurrency,
            etShippingState, etShippingCity;
    private ArrayAdapter<String> dataAdapter;
    private ArrayList<String> spList;
    private LinearLayout llRegister, ll_btn;
    private BottomSheetDialog mBottomSheetDialog;
    /**
     * Built fresh by createForm. For text fields and dropdowns it maps "Textfield"+i or
     * "Dropdown"+i to the view's tag string. For image fields it maps "ProfilePic"+i or
     * "VisitingCard"+i+"_front" and "_back" to the slot helper, which onActivityResult finds
     * through activeImgTag.
     */
    private HashMap<String, Object> tags;
    private TextView tv_userType_label, tv_font_holder;
    /**
     * Date display views keyed by short code. Their text is either the pick prompt or the chosen
     * date, which validate reads.
     */
    private HashMap<String, TextView> textviewList = new HashMap<>();
    private HashMap<String, JfTBG> tbgList = new HashMap<>();
    /**
     * OneSignal user id passed to registration. It stays empty when the SDK reports none or
     * reports the string false.
     */
    private String pushNotificationPlayerId = "";
    private BottomSheetBehavior<View> mDialogBehavior;
    private LocationManager mLocationManager;
    private NetworkCommunication net;
    /**
     * localeCountry is the picker's two-letter country name code, used for phone parsing.
     * activeImgTag names the image slot waiting for a picker and crop result, and is reset to
     * empty once that result is handled.
     */
    private String localeCountry = "", activeImgTag = "";
    private JfSegmentControl sg_reg_type, sg_reg_type_zorba;
    /**
     * Floating label text size for the form editors: 37 by default, and lowered to 29 in onCreate
     * when the screen is in landscape.
     */
    private int floatingLabelSize = 37;
    /**
     * Code extracted from an incoming SMS by OtpReceiver. otpAutoFill copies it into the PIN view
     * only when it is exactly six characters long.
     */
    private String receivedOtp = "";
    private ImageView iv_login_logo;
    /**
     * HTML suffix appended to a required field's label before Html.fromHtml, so that the star
     * renders in red after the field name.
     */
    private String requiredStar = "<font color='#EE0000'>  *</font>";

    /**
     * Sets the enabled flag on the view and then recurses through every child of a ViewGroup, so
     * nested controls follow the parent. Called with true on the country picker when the phone row
     * is built.
     */
    public void enableDisableView(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int idx = 0; idx < group.getChildCount(); idx++) {
                enableDisableView(group.getChildAt(idx), enabled);
            }
        }
    }

    @SuppressLint("HardwareIds")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Font scaling is adjusted before setContentView, and the landscape check follows, so the
        // floating label size is settled before createForm builds any editor.
        super.onCreate(savedInstanceState);
        ViewUtil.init().adjustFontScale(this);
        setContentView(R.layout.activity_registration);
        if (ViewUtil.init().isLandScapeMode(this)){
            floatingLabelSize = 29;
        }
        JfToolbar toolbar = new JfToolbar();
        toolbar.setUp(this, null, getString(R.string.register));
        // The shared toolbar is set up with the register title, and its list button is hidden
        // because this screen has nothing to list.
        toolbar.List_btn.setVisibility(View.GONE);

        tv_font_holder = findViewById(R.id.tv_font_holder);
        main_scrollview = findViewById(R.id.main_scrollview);
        main_scrollview.setBackgroundColor(JfColors.get("login_register_bg_color"));

        ll_btn = findViewById(R.id.ll_btn);
        ll_btn.setBackgroundColor(JfColors.get("login_register_bg_color"));

        net = new NetworkCommunication(this);
        // The secure Android id is read once here and sent as device_id with the registration
        // request.
        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // getUserId is checked for null and for the literal "false" before use. In either case
        // pushNotificationPlayerId keeps its empty default.
        if (OneSignal.getDeviceState().getUserId() != null && !OneSignal.getDeviceState().getUserId().equalsIgnoreCase("false")) {
            pushNotificationPlayerId = OneSignal.getDeviceState().getUserId();
        }

        llRegister = findViewById(R.id.llRegister);

        iv_login_logo = findViewById(R.id.iv_login_logo);
        iv_login_logo.setVisibility(View.VISIBLE);

        // Both calls are asynchronous. getRegisterParams ends in createForm, and fetchCities("0")
        // fills the shared city list. If the city response arrives before a city spinner exists,
        // the null check in fetchCities skips setting the adapter.
        getRegisterParams();
        fetchCities(selectedStateId);
    }

    /**
     * Asks get_loc_data for rows of the states table belonging to the given country id. On a
     * non-empty reply it replaces SingletonClass states with a "Select" placeholder followed by
     * the server rows, then builds a name adapter in the same order and gives it to the state
     * spinner if one exists.
     */
    private void fetchStates(String countyId) {
        String get_loc_url = net.Server + net.Folder + "UserRegistration/get_loc_data";
        HashMap<String, String> param = new HashMap<>();
        param.put("table", "states");
        param.put("company_code", Constants.getCompanyCode());
        param.put("id", countyId);
        JfServer.request(this, get_loc_url, param, false, "RegistrationActivity", "fetchState", new JfServer.onJfSResponse() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONArray jsonArrayroot = new JSONArray(result);
                    if (jsonArrayroot.length() > 0) {
                        // A fresh list is assigned only when the reply has rows, so an empty array
                        // keeps the previous country's states and adapter. The list is assigned
                        // before parsing, so a JSONException part-way through leaves it partly
                        // filled while the spinner keeps its old adapter.
                        SingletonClass.getinstance().states = new ArrayList<>();
                        for (int i = 0; i < jsonArrayroot.length(); i++) {
                            // The first pass adds the placeholder with id "0" and then row 0;
                            // later passes add only their row. For rows A and B the list becomes
                            // Select(0), A, B, so spinner position p maps straight to
                            // states.get(p) in the selection listener.
                            if (i == 0) {
                                // Placeholder entry shown before the real states
                                LocationHelper.State s = new LocationHelper.State();
                                s.id = "0";
                                s.name = "Select";
                                SingletonClass.getinstance().states.add(s);
                                JSONObject object = jsonArrayroot.getJSONObject(i);
                                LocationHelper.State state = new LocationHelper.State();
                                state.id = object.getString("id");
                                state.name = object.getString("name");
                                SingletonClass.getinstance().states.add(state);
                            } else {
                                JSONObject object = jsonArrayroot.getJSONObject(i);
                                LocationHelper.State state = new LocationHelper.State();
                                state.id = object.getString("id");
                                state.name = object.getString("name");
                                SingletonClass.getinstance().states.add(state);
                            }
                        }
                        // Names are copied in list order, which is what lets the state listener
                        // turn an adapter position into an index in the shared states list.
                        spList = new ArrayList<>();
                        for (int j = 0; j < SingletonClass.getinstance().states.size(); j++) {
                            spList.add("" + SingletonClass.getinstance().states.get(j).name);
                        }
                        dataAdapter = new ArrayAdapter<String>(RegistrationActivity.this,
                                android.R.layout.simple_spinner_item, spList);
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // The state spinner exists only when the form has a State field and
                        // createForm has already run, so a reply arriving earlier updates only the
                        // shared list.
                        if (etShippingState != null) {
                            etShippingState.setAdapter(dataAdapter);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Any request error just shows a short toast. The lists and spinners keep whatever
                // they held before.
                JfToast.makeText(RegistrationActivity.this, "Sever Problem", Toast.LENGTH_SHORT);
            }

            @Override
            public void onRequestStart() {

            }
        });
    }

    /**
     * Same flow as fetchStates for the cities table, keyed by state id. Here the placeholder is
     * added before the loop, so rows X and Y give Select(0), X, Y, and the city listener indexes
     * the shared list by spinner position.
     */
    private void fetchCities(String stateId) {
        String get_loc_url = net.Server + net.Folder + "UserRegistration/get_loc_data";
        HashMap<String, String> param = new HashMap<>();
        param.put("table", "cities");
        param.put("company_code", Constants.getCompanyCode());
        param.put("id", stateId);
        JfServer.request(this, get_loc_url, param, false, "RegistrationActivity", "fetchCity", new JfServer.onJfSResponse() {
            @Override
            public void onSuccess(String p1) {

                try {
                    JSONArray jsonArrayroot = new JSONArray(p1);
                    if (jsonArrayroot.length() > 0) {
                        SingletonClass.getinstance().cities = new ArrayList<>();
                        LocationHelper.City cityProject = new LocationHelper.City();
                        cityProject.id = "0";
                        cityProject.name = "Select";
                        SingletonClass.getinstance().cities.add(cityProject);
                        for (int i = 0; i < jsonArrayroot.length(); i++) {
                            JSONObject object = jsonArrayroot.getJSONObject(i);
                            LocationHelper.City city = new LocationHelper.City();
                            city.id = object.getString("id");
                            city.name = object.getString("name");
                            SingletonClass.getinstance().cities.add(city);
                        }
                        spList = new ArrayList<>();
                        for (int j = 0; j < SingletonClass.getinstance().cities.size(); j++) {
                            spList.add("" + SingletonClass.getinstance().cities.get(j).name);
                        }
                        dataAdapter = new ArrayAdapter<String>(RegistrationActivity.this,
                                android.R.layout.simple_spinner_item, spList);
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // The city spinner is null until createForm builds a City field, which
                        // covers the startup call made from onCreate with state id "0".
                        if (etShippingCity != null) {
                            etShippingCity.setAdapter(dataAdapter);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError p1) {
                JfToast.makeText(RegistrationActivity.this, "Sever Problem", Toast.LENGTH_SHORT);
            }

            @Override
            public void onRequestStart() {

            }
        });
    }

    /**
     * Downloads the form definition. Unified projects use the UserRegistration endpoint and others
     * use Register/get_parameters, both keyed by company code. Each JSON object becomes a
     * FormFields entry, and createForm runs only after the whole array has parsed.
     */
    final void getRegisterParams() {
        String url1 = net.Server + net.Folder + "Register/get_parameters";
        if (Constants.is_unified_project) {
            url1 = net.Server + net.Folder + "UserRegistration/get_registration_form_params";
        }
        HashMap<String, String> param = new HashMap<>();
        param.put("company_code", Constants.getCompanyCode());
        JfServer.request(this, url1, param, "RegistrationActivity", "Register/get_parameters", new JfServer.onJfSResponse() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONArray jsonarray = new JSONArray(response);
                    // The list is cleared first so that a repeated response does not append a
                    // second copy of every field.
                    formFieldlist.clear();
                    for (int i = 0; i < jsonarray.length(); i++) {
                        // Each object must carry field_name, short_code, required, control_type,
                        // control_value and validation_options. A missing key throws
                        // JSONException, which abandons the whole parse, so createForm is never
                        // called.
                        JSONObject object = jsonarray.getJSONObject(i);
                        FormFields formFields = new FormFields();
                        formFields.fieldName = object.getString("field_name");
                        formFields.shortName = object.getString("short_code");
                        formFields.require = object.getString("required");
                        formFields.controlType = object.getString("control_type");
                        JSONArray jArray = object.getJSONArray("control_value");
                        // A new list is made for each field so that every FormFields keeps its own
                        // choices instead of sharing the last field's list.
                        controlValue = new ArrayList<>();
                        for (int j = 0; j < jArray.length(); j++) {
                            String controlVal = jArray.getString(j);
                            controlValue.add(controlVal);
                        }
                        formFields.controlValue = controlValue;
                        formFields.validationOptions = object.getString("validation_options");
                        formFieldlist.add(formFields);
                    }
                    Log.e("formFieldlist", String.valueOf(formFieldlist.size()));
                    // The form is built only after every field has parsed, so views are never made
                    // from a half-read definition.
                    createForm();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // On a network error the form is never built, and the screen keeps only the logo
                // and the create button from the layout.
                JfToast.makeText(RegistrationActivity.this, getString(R.string.some_error_tryafter_sometime), Toast.LENGTH_LONG);
            }

            @Override
            public void onRequestStart() {

            }
        });
    }

    /**
     * Walks formFieldlist in order. The first failure shows an error or toast, usually moves focus
     * to that field, and returns false. Each accepted field that produces data appends to values,
     * in the same order the create button added keys. For example, fields full_name, mobile, a
     * Label and password give keys full_name, mobile, password and values name, national number,
     * password. Requires values to be a fresh list, as the create button provides.
     */
    private boolean validate() {
        // Stays true unless a field fails validation
        boolean validated = true;
        for (int i = 0; i < formFieldlist.size(); i++) {
            // Telephone fields are always required. An empty entry fails with the field hint in
            // the message; otherwise the number is checked against the picker's current country.
            if (formFieldlist.get(i).controlType.equalsIgnoreCase("Telephone")) {
                String mobile = Objects.requireNonNull(textFieldList.get(formFieldlist.get(i).shortName)).getText().toString();
                if (mobile == null || mobile.equals("")) {
                    Objects.requireNonNull(textFieldList.get(formFieldlist.get(i).shortName)).setError(getString(R.string.please_enter) + Objects.requireNonNull(textFieldList.get(formFieldlist.get(i).shortName)).getHint().toString());
                    Objects.requireNonNull(textFieldList.get(formFieldlist.get(i).shortName)).requestFocus();
                    return false;
                } else {
                    // localeCountry comes from the country picker, so the same digits can pass or
                    // fail depending on the chosen country. The national form returned by
                    // PhoneUtil is both remembered for the verification request and appended as
                    // this field's value.
                    boolean valid = PhoneUtil.isValidTelephoneNumber(mobile,localeCountry);
                    if (valid) {
                        mobileVal = PhoneUtil.getValidNationalNumber(mobile,localeCountry);
                        values.add(PhoneUtil.getValidNationalNumber(mobile,localeCountry));
                    } else {
                        Objects.requireNonNull(textFieldList.get(formFieldlist.get(i).shortName)).setError(getString(R.string.enter_vaild_number));
                        Objects.requireNonNull(textFieldList.get(formFieldlist.get(i).shortName)).requestFocus();
                        return false;
                    }
                }
            } else if (formFieldlist.get(i).controlType.equalsIgnoreCase("Password")
                    && (formFieldlist.get(i).shortName.equalsIgnoreCase("password")
                    || formFieldlist.get(i).shortName.equalsIgnoreCase("confirm_password"))) {
                if (formFieldlist.get(i).shortName.equalsIgnoreCase("password")) {
                    // The register_password_style setting decides the rules. "mpin" means a
                    // four-digit numeric PIN checked by isValidMPin; any other value means a 6 to
                    // 20 character password checked by isValidPassword.
                    if (SingletonClass.getinstance().settings.get("register_password_style").equalsIgnoreCase("mpin")) {
                        String pass = Objects.requireNonNull(passwordFieldList.get(formFieldlist.get(i).shortName)).getText().toString();
                        if (pass == null || pass.equals("")) {
                            Objects.requireNonNull(passwordFieldList.get(formFieldlist.get(i).shortName)).setError(getString(R.string.enter_m_pin));
                            Objects.requireNonNull(passwordFieldList.get(formFieldlist.get(i).shortName)).requestFocus();
                            return false;
                        } else {
                            // isValidMPin sets the error text itself, so on failure this branch
                            // only moves focus and stops.
                            boolean validMpin = isValidMPin(pass, Objects.requireNonNull(passwordFieldList.get(formFieldlist.get(i).shortName)));
                            if (validMpin) {
                                // passVal is set here so that the confirm branch, which must come
                                // later in the form list, can compare against it.
                                passVal = pass;
                                values.add(pass);
                            } else {
                                Objects.requireNonNull(passwordFieldList.get(formFieldlist.get(i).shortName)).requestFocus();
                                return false;
                            }
                        }

                    } else {
                        String pass = Objects.requireNonNull(passwordFieldList.get(formFieldlist.get(i).shortName)).getText().toString();
                        if (pass == null || pass.equals("")) {
                            Objects.requireNonNull(passwordFieldList.get(formFieldlist.get(i).shortName)).setError(getString(R.string.please_enter) + Objects.requireNonNull(passwordFieldList.get(formFieldlist.get(i).shortName)).getHint().toString());
                            Objects.requireNonNull(passwordFieldList.get(formFieldlist.get(i).shortName)).requestFocus();
                            return false;
                        } else {

                            // isValidPassword shows its own length error, so this branch only
                            // moves focus and stops on failure.
                            boolean validPassword = isValidPassword(pass, Objects.requireNonNull(passwordFieldList.get(formFieldlist.get(i).shortName)));
                            if (validPassword) {
                                passVal = pass;
                                values.add(pass);
                            } else {
                                Objects.requireNonNull(passwordFieldList.get(formFieldlist.get(i).shortName)).requestFocus();
                                return false;
                            }
                        }
                    }
                } else if (formFieldlist.get(i).shortName.equalsIgnoreCase("confirm_password")) {
                    String passConfirm = Objects.requireNonNull(passwordFieldList.get(formFieldlist.get(i).shortName)).getText().toString();

                    if (SingletonClass.getinstance().settings.get("register_password_style").equalsIgnoreCase("mpin")) {
                        if (passConfirm == null || passConfirm.equals("")) {
                            Objects.requireNonNull(passwordFieldList.get(formFieldlist.get(i).shortName)).setError(getString(R.string.enter_confirm_m_pin));
                            Objects.requireNonNull(passwordFieldList.get(formFieldlist.get(i).shortName)).requestFocus();
                            return false;
                        } else {
                            // A true result means the two entries differ, so validation stops. On
                            // a match the confirmation text becomes passVal and is appended as
                            // this field's value.
                            boolean validConfPassword = isValidConfPassword(passConfirm, Objects.requireNonNull(passwordFieldList.get(formFieldlist.get(i).shortName)));
                            if (validConfPassword) {
                                Objects.requireNonNull(passwordFieldList.get(formFieldlist.get(i).shortName)).requestFocus();
                                return false;
                            } else {
                                passVal = passConfirm;
                                values.add(passConfirm);
                            }
                        }
                    } else {
                        if (passConfirm == null || passConfirm.equals("")) {
                            Objects.requireNonNull(passwordFieldList.get(formFieldlist.get(i).shortName)).setError(getString(R.string.please_enter) + Objects.requireNonNull(passwordFieldList.get(formFieldlist.get(i).shortName)).getHint().toString());
                            Objects.requireNonNull(passwordFieldList.get(formFieldlist.get(i).shortName)).requestFocus();
                            return false;
                        } else {
                            // Same comparison for the text password style. Only the empty-field
                            // message differs between the two password styles.
                            boolean validConfPassword = isValidConfPassword(passConfirm, Objects.requireNonNull(passwordFieldList.get(formFieldlist.get(i).shortName)));
                            if (validConfPassword) {
                                Objects.requireNonNull(passwordFieldList.get(formFieldlist.get(i).shortName)).requestFocus();
                                return false;
                            } else {
                                passVal = passConfirm;
                                values.add(passConfirm);
                            }
                        }
                    }
                }
            } else if (formFieldlist.get(i).controlType.equalsIgnoreCase("Textfield") && formFieldlist.get(i).require.equalsIgnoreCase("1")) {
                if (formFieldlist.get(i).validationOptions.equalsIgnoreCase("email")) {
                    String email = Objects.requireNonNull(textFieldList.get(formFieldlist.get(i).shortName)).getText().toString().trim();
                    if (email == null || email.equals("")) {
                        Objects.requireNonNull(textFieldList.get(formFieldlist.get(i).shortName)).setError(getString(R.string.please_enter) + Objects.requireNonNull(textFieldList.get(formFieldlist.get(i).shortName)).getHint().toString());
                        Objects.requireNonNull(textFieldList.get(formFieldlist.get(i).shortName)).requestFocus();
                        return false;
                    } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                        Objects.requireNonNull(textFieldList.get(formFieldlist.get(i).shortName)).setError(getString(R.string.invaild_email));
                        Objects.requireNonNull(textFieldList.get(formFieldlist.get(i).shortName)).requestFocus();
                        return false;
                    } else {
                        emailVal = email;
                        values.add(email);
                    }
                } else if (formFieldlist.get(i).validationOptions.equalsIgnoreCase("gst_and_aadhar")) {
                    // Input is trimmed and uppercased first, so lowercase entry can still match.
                    // It passes if it fits either pattern: 15 characters starting with two digits
                    // and with Z in the fourteenth position, or 12 digits whose first digit is 2
                    // to 9.
                    String gstAaadhar = Objects.requireNonNull(textFieldList.get(formFieldlist.get(i).shortName)).getText().toString().trim().toUpperCase();

                    if (gstAaadhar == null || gstAaadhar.equals("") || gstAaadhar.isEmpty()) {
                        Objects.requireNonNull(textFieldList.get(formFieldlist.get(i).shortName)).setError(getString(R.string.please_enter) + formFieldlist.get(i).fieldName);
                        Objects.requireNonNull(textFieldList.get(formFieldlist.get(i).shortName)).requestFocus();
                        return false;
                    } else if (!gstAaadhar.matches("\\d{2}[A-Z]{5}\\d{4}[A-Z]{1}[A-Z\\d]{1}[Z]{1}[A-Z\\d]{1}") && !gstAaadhar.matches("^[2-9]{1}[0-9]{3}[0-9]{4}[0-9]{4}$")) {
                        Objects.requireNonNull(textFieldList.get(formFieldlist.get(i).shortName)).setError(getString(R.string.invaild_gst_aadhar));
                        Objects.requireNonNull(textFieldList.get(formFieldlist.get(i).shortName)).requestFocus();
                        return false;
                    } else {
                        values.add(gstAaadhar);
                    }

                } else {
                    // A plain required field only has to be non-empty; the text is not trimmed for
                    // this check.
                    if (Objects.requireNonNull(textFieldList.get(formFieldlist.get(i).shortName)).getText().toString() == null || Objects.requireNonNull(textFieldList.get(formFieldlist.get(i).shortName)).getText().toString().isEmpty()) {
                        Objects.requireNonNull(textFieldList.get(formFieldlist.get(i).shortName)).setError(getString(R.string.please_enter) + Objects.requireNonNull(textFieldList.get(formFieldlist.get(i).shortName)).getHint().toString());
                        Objects.requireNonNull(textFieldList.get(formFieldlist.get(i).shortName)).requestFocus();
                        return false;
                    } else {
                        // The full_name value is kept in nameVal because generateVerificationCode
                        // sends it with the mobile number and email.
                        if (formFieldlist.get(i).shortName.equalsIgnoreCase("full_name")) {
                            nameVal = Objects.requireNonNull(textFieldList.get(formFieldlist.get(i).shortName)).getText().toString();
                        }
                        values.add(Objects.requireNonNull(textFieldList.get(formFieldlist.get(i).shortName)).getText().toString());
                        validated = true;
                    }
                }
            } else if (formFieldlist.get(i).controlType.equalsIgnoreCase("Textfield") && formFieldlist.get(i).require.equalsIgnoreCase("0")) {
                if (formFieldlist.get(i).validationOptions.equalsIgnoreCase("gst_and_aadhar")) {
                    String gstAadhar = Objects.requireNonNull(textFieldList.get(formFieldlist.get(i).shortName)).getText().toString().trim().toUpperCase();
                    // An empty optional GST or Aadhaar entry is accepted as an empty value. A
                    // non-empty one must still match one of the two patterns.
                    if (gstAadhar == null || gstAadhar.equals("") || gstAadhar.isEmpty()) {
                        values.add(gstAadhar);
                    } else if (!gstAadhar.matches("\\d{2}[A-Z]{5}\\d{4}[A-Z]{1}[A-Z\\d]{1}[Z]{1}[A-Z\\d]{1}") && !gstAadhar.matches("^[2-9]{1}[0-9]{3}[0-9]{4}[0-9]{4}$")) {
                        Objects.requireNonNull(textFieldList.get(formFieldlist.get(i).shortName)).setError(getString(R.string.invaild) + formFieldlist.get(i).fieldName);
                        Objects.requireNonNull(textFieldList.get(formFieldlist.get(i).shortName)).requestFocus();
                        return false;
                    } else {
                        values.add(gstAadhar);
                    }
                } else if (formFieldlist.get(i).shortName.equalsIgnoreCase("ref_code")) {
                    refCode = Objects.requireNonNull(textFieldList.get(formFieldlist.get(i).shortName)).getText().toString();
                    values.add(refCode);
                } else if (formFieldlist.get(i).shortName.equalsIgnoreCase("gen_referral_code")) {
                    refCode = Objects.requireNonNull(textFieldList.get(formFieldlist.get(i).shortName)).getText().toString();
                    values.add(refCode);
                } else if (Objects.requireNonNull(textFieldList.get(formFieldlist.get(i).shortName)).getText().toString() == null || Objects.requireNonNull(textFieldList.get(formFieldlist.get(i).shortName)).getText().toString().isEmpty()) {
                    values.add("");
                } else {
                    values.add(Objects.requireNonNull(textFieldList.get(formFieldlist.get(i).shortName)).getText().toString());
                }
                validated = true;

            } else if (formFieldlist.get(i).controlType.equalsIgnoreCase("Country")) {
                if (formFieldlist.get(i).require.equalsIgnoreCase("1")) {
                    if (selectedCountryId.equals("0")) {
                        JfToast.makeText(this, getString(R.string.please_select) + formFieldlist.get(i).fieldName, Toast.LENGTH_LONG);
                        return false;
                    }
                    values.add(selectedCountryId);
                } else {
                    values.add(selectedCountryId);
                }
                validated = true;
            } else if (formFieldlist.get(i).controlType.equalsIgnoreCase("State")) {
                if (formFieldlist.get(i).require.equalsIgnoreCase("1")) {
                    if (selectedStateId.equals("0")) {
                        JfToast.makeText(this, getString(R.string.please_select) + formFieldlist.get(i).fieldName, Toast.LENGTH_LONG);
                        return false;
                    }
                    values.add(selectedStateId);
                } else {
                    values.add(selectedStateId);
                }
                validated = true;
            } else if (formFieldlist.get(i).controlType.equalsIgnoreCase("City")) {
                if (formFieldlist.get(i).require.equalsIgnoreCase("1")) {
                    if (selectedCityId.equals("0")) {
                        JfToast.makeText(this, getString(R.string.please_select) + formFieldlist.get(i).fieldName, Toast.LENGTH_LONG);
                        return false;
                    }
                    values.add(selectedCityId);
                } else {
                    values.add(selectedCityId);
                }
                validated = true;
            } else if (formFieldlist.get(i).controlType.equalsIgnoreCase("Currency")) {
                values.add(selectedCurrencyId);
            } else if (formFieldlist.get(i).controlType.equalsIgnoreCase("Dropdown")) {
                if (SingletonClass.getinstance().settings.get("catalogue_selection_based_on").equalsIgnoreCase("button") || SingletonClass.getinstance().settings.get("catalogue_selection_based_on").equalsIgnoreCase("buttonflow")) {
                    if (!formFieldlist.get(i).require.equalsIgnoreCase("1")) {
                        String item = Objects.requireNonNull(tbgList.get(formFieldlist.get(i).shortName)).getSelectedItem();
                        values.add(item);
                    } else {
                        // A required button group fails only when it exists in tbgList and its
                        // selected item is empty.
                        if (tbgList.get(formFieldlist.get(i).shortName) != null && tbgList.containsKey(formFieldlist.get(i).shortName) && Objects.requireNonNull(tbgList.get(formFieldlist.get(i).shortName)).getSelectedItem().equalsIgnoreCase("")) {
                            JfToast.makeText(this, getString(R.string.please_select) + formFieldlist.get(i).fieldName, Toast.LENGTH_LONG);
                            return false;
                        }
                        values.add(Objects.requireNonNull(tbgList.get(formFieldlist.get(i).shortName)).getSelectedItem());
                        validated = true;
                    }
                } else {
                    String sp = Objects.requireNonNull(dropDownList.get(formFieldlist.get(i).shortName)).getSelectedItem().toString();
                    values.add(sp);
                }
            } else if (formFieldlist.get(i).controlType.equalsIgnoreCase("Datepicker")) {
                if (formFieldlist.get(i).require.equalsIgnoreCase("1")) {
                    if (textviewList.get(formFieldlist.get(i).shortName).getText().toString().equalsIgnoreCase("") || textviewList.get(formFieldlist.get(i).shortName).getText().toString().toLowerCase().contains("select")) {
                        JfToast.makeText(this, getString(R.string.please_select_your) + formFieldlist.get(i).fieldName, Toast.LENGTH_LONG);
                        return false;
                    } else {
                        values.add(textviewList.get(formFieldlist.get(i).shortName).getText().toString());
                    }
                } else {
                    if (textviewList.get(formFieldlist.get(i).shortName).getText().toString().equalsIgnoreCase("")|| textviewList.get(formFieldlist.get(i).shortName).getText().toString().toLowerCase().contains("select")) {
                        values.add("");
                    } else {
                        values.add(textviewList.get(formFieldlist.get(i).shortName).getText().toString());
                    }
                }
            } else if (formFieldlist.get(i).validationOptions.equalsIgnoreCase("gst_and_aadhar")) {
                String gstAadhar = Objects.requireNonNull(textFieldList.get(formFieldlist.get(i).shortName)).getText().toString().trim().toUpperCase();
                if (gstAadhar == null || gstAadhar.equals("") || gstAadhar.isEmpty()) {
                    Objects.requireNonNull(textFieldList.get(formFieldlist.get(i).shortName)).setError(getString(R.string.please_enter) + formFieldlist.get(i).fieldName);
                    Objects.requireNonNull(textFieldList.get(formFieldlist.get(i).shortName)).requestFocus();
                    return false;
                } else if (!gstAadhar.matches("\\d{2}[A-Z]{5}\\d{4}[A-Z]{1}[A-Z\\d]{1}[Z]{1}[A-Z\\d]{1}") && !gstAadhar.matches("^[2-9]{1}[0-9]{3}[0-9]{4}[0-9]{4}$")) {
                    Objects.requireNonNull(textFieldList.get(formFieldlist.get(i).shortName)).setError(getString(R.string.invaild_gst_aadhar));
                    Objects.requireNonNull(textFieldList.get(formFieldlist.get(i).shortName)).requestFocus();
                    return false;
                } else {
                    values.add(gstAadhar);
                }
            } else if (formFieldlist.get(i).controlType.equalsIgnoreCase("VisitingCard")) {
                VisitingCardHelper holder = visitingCardList.get(formFieldlist.get(i).shortName);
                if (formFieldlist.get(i).require.equalsIgnoreCase("1")) {
                    if (holder.img_path_front == null && holder.img_path_back == null) {
                        JfToast.makeText(this, getString(R.string.please_select) + formFieldlist.get(i).fieldName + " image", Toast.LENGTH_LONG);
                        return false;
                    }
                }
                validated = true;
            } else if (formFieldlist.get(i).controlType.equalsIgnoreCase("ProfilePic")) {
                ImageHelper holder = imageViewList.get(formFieldlist.get(i).shortName);
                if (formFieldlist.get(i).require.equalsIgnoreCase("1")) {
                    if (holder.img_path == null) {
                        JfToast.makeText(this, getString(R.string.please_select) + formFieldlist.get(i).fieldName, Toast.LENGTH_LONG);
                        return false;
                    }
                }
                validated = true;
            } else if (formFieldlist.get(i).controlType.equalsIgnoreCase("CheckBox")) {
                CheckBox cb = checkboxList.get(formFieldlist.get(i).shortName);
                if (formFieldlist.get(i).require.equalsIgnoreCase("1")) {
                    if (!cb.isChecked()) {
                        cb.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.red_400)));
                        JfToast.makeText(this, getString(R.string.please_check_this) + formFieldlist.get(i).fieldName, Toast.LENGTH_LONG);
                        return false;
                    }
                }
                validated = true;
            }
        }
        return validated;
    }

    /**
     * Shows the loader and gathers every picked image: profile pictures as mode 0, visiting card
     * fronts as mode 1 and backs as mode 2. It then uploads them and registers once all uploads
     * have reported. For example, one profile picture plus a card with only its front gives two
     * uploads.
     */
    private void uploadFileAndRegister() {
        JfLoader.getInstance().showLoader(this);
        ArrayList<FileToUploadModel> imagesToUpload = new ArrayList<>();
        for (Map.Entry<String, ImageHelper> entry : imageViewList.entrySet()) {
            if (entry.getValue().img_path != null) {
                imagesToUpload.add(new FileToUploadModel(entry.getValue().img_path, entry.getValue(), 0));
            }
        }
        for (Map.Entry<String, VisitingCardHelper> entry : visitingCardList.entrySet()) {
            if (entry.getValue().img_path_front != null) {
                imagesToUpload.add(new FileToUploadModel(entry.getValue().img_path_front, entry.getValue(), 1));
            }
            if (entry.getValue().img_path_back != null) {
                imagesToUpload.add(new FileToUploadModel(entry.getValue().img_path_back, entry.getValue(), 2));
            }
        }

        // With no images to upload, registration runs at once with the coordinates read when the
        // create button was tapped.
        if (imagesToUpload.size() > 0) {
            uploadImage(imagesToUpload, new OnMultiFileUploadListener() {
                @Override
                public void onAllFileUpload() {
                    registration(strLat,strLon, pushNotificationPlayerId);
                }

                @Override
                public void onFileUpload(int uploadedCount, int totalCount) {

                }
            });
        } else {
            registration(strLat, strLon, pushNotificationPlayerId);
        }
    }

    /**
     * Clears the form container and tags, then builds one view group per field in list order and
     * registers each widget in the map for its type. The loop index i goes into view tags and slot
     * keys, so two fields of the same control type still get distinct keys. Finally it wires the
     * create button.
     */
    private void createForm() {
        llRegister.removeAllViews();
        tags = new HashMap<>();
        for (int i = 0; i < formFieldlist.size(); i++) {
            FormFields fields = formFieldlist.get(i);
            // A phone field is one horizontal row: the country picker, a hidden dial-code label
            // and a numeric editor that takes the remaining width through weight 8.
            if (fields.controlType.equalsIgnoreCase("Telephone")) {
                final LinearLayout mobileTextViewLL = new LinearLayout(this);
                mobileTextViewLL.setGravity(Gravity.CENTER_VERTICAL);
                mobileTextViewLL.setOrientation(LinearLayout.HORIZONTAL);

                final TextView countyTextVew = new TextView(this);
                countyTextVew.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                ));
                countyTextVew.setTextColor(JfColors.get("login_register_fg_color"));
                countyTextVew.setPadding(0, 6, 0, 0);
                countyTextVew.setTextSize(18);
                countyTextVew.setVisibility(View.GONE);
                final View view = getLayoutInflater().inflate(R.layout.country_code_layout, null, false);

                 ccp = (CountryCodePicker) view.findViewById(R.id.ccp);
                 ccp.setPadding(0,6,0,0);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = ViewUtil.init().getPixelsInDP(this, 4);
                ccp.setLayoutParams(layoutParams);

                // India is set as the default, then auto-detection is allowed. localeCountry is
                // read only after both calls, so it reflects whichever country the picker settled
                // on.
                ccp.setDefaultCountryUsingNameCode("IN");
                ccp.setAutoDetectedCountry(true);
                ccp.setContentColor(JfColors.get("login_register_fg_color"));

                localeCountry = ccp.getSelectedCountryNameCode();
                enableDisableView(ccp, true);

                // When the user picks another country, countryCode and localeCountry are updated,
                // so the next validate parses the number for the new country.
                ccp.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
                    @Override
                    public void onCountrySelected() {
                        countryCode = "+" + ccp.getSelectedCountryCode();
                        localeCountry = ccp.getSelectedCountryNameCode();
                        for (int i = 0; i < formFieldlist.size(); i++) {
                            countyTextVew.setText(countryCode);
                        }

                    }
                });

                ccp.setFlagSize(40);
                countyTextVew.setText("+" + ccp.getSelectedCountryCode());
                // The dial code is stored with a plus, such as "+91". The verification request
                // later removes the plus with substring(1).
                countryCode = "+" + ccp.getSelectedCountryCode();

                MaterialEditText formfieldEd = new MaterialEditText(this);

                LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(
                        0,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        (float) 8
                );
                layParams.setMargins(10, 0, 0, 0);
                formfieldEd.setLayoutParams(layParams);
                formfieldEd.setTextSize(textSize);
                formfieldEd.setPaddings(10, 0, 0, 15);
                formfieldEd.setHint(fields.fieldName);
                formfieldEd.setTag(fields.shortName + i);
                formfieldEd.setFloatingLabelText(fields.fieldName);
                formfieldEd.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NORMAL);
                formfieldEd.setPrimaryColor(JfColors.get("login_register_fg_color"));
                formfieldEd.setBaseColor(JfColors.get("login_register_fg_color"));
                formfieldEd.setUnderlineColor(JfColors.get("login_register_fg_color"));
                formfieldEd.setFloatingLabelTextColor(JfColors.get("login_register_fg_color"), 0.8f);
                formfieldEd.setMetHintTextColor(JfColors.get("login_register_fg_color"), 0.8f);
                formfieldEd.setMetTextColor(JfColors.get("login_register_fg_color"));
                formfieldEd.setFloatingLabelTextSize(floatingLabelSize);
                // Numeric input only; the number's format is checked later in validate, not while
                // typing.
                formfieldEd.setInputType(InputType.TYPE_CLASS_NUMBER);
                formfieldEd.setTypeface(tv_font_holder.getTypeface());
                formfieldEd.setAccentTypeface(tv_font_holder.getTypeface());
                formfieldEd.setSingleLine();
                // Text-type fields are recorded in tags under "Textfield" plus the loop index,
                // pointing at the tag string set on the editor.
                tags.put("Textfield" + i, formfieldEd.getTag());

                textFieldList.put(fields.shortName, formfieldEd);

                mobileTextViewLL.addView(ccp);
                mobileTextViewLL.addView(countyTextVew);
                mobileTextViewLL.addView(formfieldEd);

                llRegister.addView(mobileTextViewLL);


            } else if (fields.controlType.equalsIgnoreCase("Password")) {
                LinearLayout llpassword = new LinearLayout(this);
                llpassword.setWeightSum(10f);
                llpassword.setGravity(Gravity.CENTER_VERTICAL);
                llpassword.setOrientation(LinearLayout.HORIZONTAL);

                MaterialEditText formfieldEd = new MaterialEditText(this);

                LinearLayout.LayoutParams passwordLayParams = new LinearLayout.LayoutParams(
                        0,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        (float) 8.5
                );

                formfieldEd.setLayoutParams(passwordLayParams);
                formfieldEd.setTextSize(textSize);
                formfieldEd.setPaddings(10, 0, 0, 15);
                formfieldEd.setTag(fields.shortName + i);
                formfieldEd.setFloatingLabelText(fields.fieldName);
                formfieldEd.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NORMAL);
                formfieldEd.setFloatingLabelTextSize(floatingLabelSize);
                formfieldEd.setTypeface(tv_font_holder.getTypeface());
                formfieldEd.setAccentTypeface(tv_font_holder.getTypeface());
                formfieldEd.setPrimaryColor(JfColors.get("login_register_fg_color"));
                formfieldEd.setBaseColor(JfColors.get("login_register_fg_color"));
                formfieldEd.setUnderlineColor(JfColors.get("login_register_fg_color"));
                formfieldEd.setFloatingLabelTextColor(JfColors.get("login_register_fg_color"), 0.8f);
                formfieldEd.setMetHintTextColor(JfColors.get("login_register_fg_color"), 0.8f);
                formfieldEd.setMetTextColor(JfColors.get("login_register_fg_color"));
                formfieldEd.setSingleLine();
                tags.put("Textfield" + i, formfieldEd.getTag());

                // In PIN mode the hint comes from the PIN strings (the confirm hint when the short
                // code contains "confirm"), input is capped at four characters and a numeric
                // password keyboard is used.
                if (SingletonClass.getinstance().settings.get("register_password_style").equalsIgnoreCase("mpin")) {
                    if (fields.shortName.contains("confirm")) {
                        formfieldEd.setHint(getString(R.string.confirm_m_pin));
                    } else {
                        formfieldEd.setHint(getString(R.string.m_pin));
                    }
                    formfieldEd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                    formfieldEd.setInputType(InputType.TYPE_NUMBER_VARIATION_PASSWORD | InputType.TYPE_CLASS_NUMBER);
                } else {
                    formfieldEd.setHint(fields.fieldName);
                    formfieldEd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                formfieldEd.setTypeface(tv_font_holder.getTypeface());
                // Password editors are kept apart from text fields so that validate applies the
                // PIN or password rules to them.
                passwordFieldList.put(fields.shortName, formfieldEd);

                TextView showTV = new TextView(this);
                LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
                        0,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        (float) 1.5
                );
                showTV.setLayoutParams(tvParams);
                showTV.setText(getString(R.string.show));
                showTV.setAllCaps(true);
                showTV.setTextAppearance(RegistrationActivity.this, R.style.bold_label);
                showTV.setGravity(Gravity.CENTER);
                showTV.setTextColor(ContextCompat.getColor(this, R.color.textColorPrimary));
                // When the label reads show, in any case, the editor switches to plain input of
                // the same class and the label flips to hide; otherwise the masked input type is
                // restored.
                showTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (showTV.getText().toString().equalsIgnoreCase("show")) {
                            showTV.setText(getString(R.string.hide));
                            if (SingletonClass.getinstance().settings.get("register_password_style").equalsIgnoreCase("mpin")) {
                                formfieldEd.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                formfieldEd.setInputType(InputType.TYPE_CLASS_TEXT);
                            }
                        } else {
                            showTV.setText(getString(R.string.show));
                            if (SingletonClass.getinstance().settings.get("register_password_style").equalsIgnoreCase("mpin")) {
                                formfieldEd.setInputType(InputType.TYPE_NUMBER_VARIATION_PASSWORD | InputType.TYPE_CLASS_NUMBER);
                            } else {
                                formfieldEd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            }
                        }
                        // The typeface is applied again because setInputType can replace it when a
                        // password variation is set or cleared.
                        formfieldEd.setTypeface(tv_font_holder.getTypeface());
                    }
                });

                llpassword.addView(formfieldEd);
                llpassword.addView(showTV);
                llRegister.addView(llpassword);

            } else if (fields.controlType.equalsIgnoreCase("Textfield")) {

                MaterialEditText formfieldEd = new MaterialEditText(this);
                formfieldEd.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                formfieldEd.setTextSize(textSize);
                formfieldEd.setPaddings(10, 0, 0, 15);
                formfieldEd.setHint(fields.fieldName);
                formfieldEd.setTag(fields.shortName + i);
                formfieldEd.setFloatingLabelText(fields.fieldName);
                formfieldEd.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NORMAL);
                formfieldEd.setFloatingLabelTextSize(floatingLabelSize);
                if (fields.validationOptions.equalsIgnoreCase("number")) {
                    formfieldEd.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else {
                    formfieldEd.setInputType(InputType.TYPE_CLASS_TEXT);
                }
                formfieldEd.setTypeface(tv_font_holder.getTypeface());
                formfieldEd.setAccentTypeface(tv_font_holder.getTypeface());
                formfieldEd.setPrimaryColor(JfColors.get("login_register_fg_color"));
                formfieldEd.setBaseColor(JfColors.get("login_register_fg_color"));
                formfieldEd.setUnderlineColor(JfColors.get("login_register_fg_color"));
                formfieldEd.setFloatingLabelTextColor(JfColors.get("login_register_fg_color"), 0.8f);
                formfieldEd.setMetHintTextColor(JfColors.get("login_register_fg_color"), 0.8f);
                formfieldEd.setMetTextColor(JfColors.get("login_register_fg_color"));
                formfieldEd.setSingleLine();
                tags.put("Textfield" + i, formfieldEd.getTag());

                textFieldList.put(fields.shortName, formfieldEd);
                llRegister.addView(formfieldEd);

            } else if (fields.controlType.equalsIgnoreCase("Country")) {
                if (SingletonClass.getinstance().countries == null || SingletonClass.getinstance().countries.size() == 0) {
                    continue;
                }

                final TextView tv = new TextView(this);
                LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (fields.require.equalsIgnoreCase("1")) {
                    // Required fields get the red star by parsing the label text as HTML.
                    tv.setText(Html.fromHtml(fields.fieldName + requiredStar));
                }else {
                    tv.setText(fields.fieldName);
                }

                lParam.setMargins(0, 20, 0, 0);
                tv.setTextSize(labelSize);
                tv.setTextAppearance(this, R.style.form_label);
                tv.setLayoutParams(lParam);
                tv.setTextColor(JfColors.get("login_register_fg_color"));
                tv.setAlpha(0.8f);
                llRegister.addView(tv);

                etShippingCountry = new CustomSearchableSpinner(this);
                spList = new ArrayList<>();
                if (SingletonClass.getinstance().countries != null) {
                    for (int j = 0; j < SingletonClass.getinstance().countries.size(); j++) {
                        spList.add("" + SingletonClass.getinstance().countries.get(j).name);
                    }
                }

                dataAdapter = new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_item, spList);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                LinearLayout.LayoutParams spParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewUtil.init().getPixelsInDP(this, 40));
                spParams.setMargins(0, 10, 0, 0);
                etShippingCountry.setTitle(getString(R.string.select_country));
                etShippingCountry.setLayoutParams(spParams);
                etShippingCountry.setBackground(DrawableUtil.init().createDropDownDrawable(this,
                        JfColors.get("login_register_bg_color"),
                        JfColors.get("login_register_fg_color"),
                        JfColors.get("login_register_fg_color")));
                etShippingCountry.setAdapter(dataAdapter);
                etShippingCountry.setTag(fields.shortName + i);
                tags.put("Dropdown" + i, etShippingCountry.getTag());
                // The spinner starts at the index kept in SingletonClass, and that country's id is
                // recorded and its states requested straight away, before the user touches the
                // spinner.
                etShippingCountry.setSelection(SingletonClass.getinstance().indiaIndexInCountryList);
                selectedCountryId = SingletonClass.getinstance().countries.get(SingletonClass.getinstance().indiaIndexInCountryList).id;
                fetchStates(selectedCountryId);
                // The spinner position indexes SingletonClass countries directly, because spList
                // was filled from that list in the same order.
                etShippingCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> prt, View v, int position, long id) {
                        if (((TextView) prt.getChildAt(0)) != null)
                            ((TextView) prt.getChildAt(0)).setTextColor(JfColors.get("login_register_fg_color"));
                        selectedCountryId = SingletonClass.getinstance().countries.get(position).id;
                        fetchStates(selectedCountryId);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                llRegister.addView(etShippingCountry);

            } else if (fields.controlType.equalsIgnoreCase("State")) {
                final TextView tv1 = new TextView(this);
                LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lParam.setMargins(0, 20, 0, 0);
                tv1.setTextSize(labelSize);
                tv1.setTextAppearance(this, R.style.form_label);
                if (fields.require.equalsIgnoreCase("1")) {
                    tv1.setText(Html.fromHtml(fields.fieldName + requiredStar));
                }else {
                    tv1.setText(fields.fieldName);
                }
                tv1.setLayoutParams(lParam);
                tv1.setTextColor(JfColors.get("login_register_fg_color"));
                tv1.setAlpha(0.8f);
                llRegister.addView(tv1);

                etShippingState = new CustomSearchableSpinner(this);
                ArrayAdapter<String> stateAdapter = new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_dropdown_item, fields.controlValue);
                LinearLayout.LayoutParams spParams1 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewUtil.init().getPixelsInDP(this, 40));
                spParams1.setMargins(0, 10, 0, 0);
               etShippingState.setTitle(getString(R.string.select_state));
                etShippingState.setLayoutParams(spParams1);
                etShippingState.setBackground(DrawableUtil.init().createDropDownDrawable(this,
                        JfColors.get("login_register_bg_color"),
                        JfColors.get("login_register_fg_color"),
                        JfColors.get("login_register_fg_color")));
                etShippingState.setAdapter(stateAdapter);
                etShippingState.setTag(fields.shortName + i);
                tags.put("Dropdown" + i, etShippingState.getTag());

                etShippingState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> prt, View v, int position, long id) {
                        if (((TextView) prt.getChildAt(0)) != null)
                            ((TextView) prt.getChildAt(0)).setTextColor(JfColors.get("login_register_fg_color"));
                        // The position is looked up in SingletonClass states. Choosing the
                        // placeholder, whose name is Select, records "0" and skips the city
                        // request.
                        selectedStateId = SingletonClass.getinstance().states.get(position).id;
                        if (!SingletonClass.getinstance().states.get(position).name.equalsIgnoreCase("select")) {
                            fetchCities(selectedStateId);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                llRegister.addView(etShippingState);
            } else if (fields.controlType.equalsIgnoreCase("City")) {
                final TextView tv1 = new TextView(this);
                LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lParam.setMargins(0, 20, 0, 0);
                tv1.setTextSize(labelSize);
                tv1.setTextAppearance(this, R.style.form_label);
                if (fields.require.equalsIgnoreCase("1")) {
                    tv1.setText(Html.fromHtml(fields.fieldName + requiredStar));
                }else {
                    tv1.setText(fields.fieldName);
                }

                tv1.setLayoutParams(lParam);
                tv1.setTextColor(JfColors.get("login_register_fg_color"));
                tv1.setAlpha(0.8f);
                llRegister.addView(tv1);

                etShippingCity = new CustomSearchableSpinner(this);
                ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_dropdown_item, new ArrayList<String>());
                LinearLayout.LayoutParams spParams1 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        ViewUtil.init().getPixelsInDP(this, 40));
                spParams1.setMargins(0, 10, 0, 0);
                etShippingCity.setTitle(getString(R.string.select_city));
                etShippingCity.setLayoutParams(spParams1);
                etShippingCity.setBackground(DrawableUtil.init().createDropDownDrawable(this,
                        JfColors.get("login_register_bg_color"),
                        JfColors.get("login_register_fg_color"),
                        JfColors.get("login_register_fg_color")));
                etShippingCity.setAdapter(cityAdapter);
                etShippingCity.setTag(fields.shortName + i);
                tags.put("Dropdown" + i, etShippingCity.getTag());

                etShippingCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> prt, View v, int position, long id) {
                        if (((TextView) prt.getChildAt(0)) != null) {
                            ((TextView) prt.getChildAt(0)).setTextColor(JfColors.get("login_register_fg_color"));
                        }
                        // The position is looked up in SingletonClass cities, which lines up with
                        // the adapter that fetchCities built from that list.
                        selectedCityId = SingletonClass.getinstance().cities.get(position).id;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                llRegister.addView(etShippingCity);

            } else if (fields.controlType.equalsIgnoreCase("Dropdown")) {
                if (SingletonClass.getinstance().settings.get("catalogue_selection_based_on").equalsIgnoreCase("button") || SingletonClass.getinstance().settings.get("catalogue_selection_based_on").equalsIgnoreCase("buttonflow")) {
                    TextView textView = new TextView(this);
                    textView.setText(fields.fieldName);
                    textView.setTextColor(JfColors.get("login_register_fg_color"));
                    textView.setAlpha(0.8f);
                    llRegister.addView(textView);

                    // The starting selection is the field's value if set, otherwise its
                    // default_select, otherwise its first control value. For choices Gold and
                    // Silver with default_select Silver and no value, Silver starts selected.
                    String selectedItem = "";
                    if (fields.controlValue != null && fields.controlValue.size() > 0) {
                        selectedItem = fields.controlValue.get(0);
                    }

                    if (fields.default_select != null && !fields.default_select.isEmpty()) {
                        selectedItem = fields.default_select;
                    }

                    if (fields.value != null && !fields.value.isEmpty()) {
                        selectedItem = fields.value;
                    }
                    JfTBG tbg = JfTBG.with(this)
                            .setRecyclerViewHeight(JfTBG.RECYCLER_VIEW_HEIGHT_WRAP_CONTENT)
                            .setLayout_manager(JfTBG.LINEAR_LAYOUT_MANAGER)
                            .setOrientation(JfTBG.ORIENTATION_HORIZONTAL)
                            .setDataList(fields.controlValue)
                            .setIsItemBase(true)
                            .setSelectedItem(selectedItem)
                            .setColors(JfColors.get("button_unselected_bg_color"),
                                    JfColors.get("btn_primary_color"),
                                    JfColors.get("button_unselected_fg_color"),
                                    JfColors.get("btn_primary_foreground_color"),
                                    JfColors.get("button_unselected_border_color"),
                                    JfColors.get("btn_primary_color"))
                            .setSelectListener(new JfTBG.ItemListener() {
                                @Override
                                public void onItemClick(String value, int position) {
                                }
                            });

                    llRegister.addView(tbg.createView());
                    tbgList.put(fields.shortName, tbg);
                } else {
                    final TextView tv3 = new TextView(this);
                    LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lParam.setMargins(0, 20, 0, 0);
                    tv3.setTextSize(labelSize);
                    tv3.setTextAppearance(this, R.style.form_label);
                    tv3.setText(fields.fieldName);
                    tv3.setLayoutParams(lParam);
                    tv3.setTextColor(JfColors.get("login_register_fg_color"));
                    tv3.setAlpha(0.8f);
                    llRegister.addView(tv3);

                    Spinner sp2 = new Spinner(this);
                    ArrayAdapter<String> dropdownAdapter = new ArrayAdapter<String>(this,
                            android.R.layout.simple_spinner_dropdown_item, fields.controlValue);
                    LinearLayout.LayoutParams spParams3 = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewUtil.init().getPixelsInDP(this, 40));
                    spParams3.setMargins(0, 10, 0, 0);
                    sp2.setLayoutParams(spParams3);
                    sp2.setBackground(DrawableUtil.init().createDropDownDrawable(this,
                            JfColors.get("login_register_bg_color"),
                            JfColors.get("login_register_fg_color"),
                            JfColors.get("login_register_fg_color")));
                    sp2.setAdapter(dropdownAdapter);
                    sp2.setTag(fields.shortName + i);
                    tags.put("Dropdown" + i, sp2.getTag());
                    dropDownList.put(fields.shortName, sp2);
                    llRegister.addView(sp2);
                }

            } else if (fields.controlType.equalsIgnoreCase("Currency")) {

                final TextView tv4 = new TextView(this);
                LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lParam.setMargins(0, 20, 0, 0);
                tv4.setTextSize(labelSize);
                tv4.setTextAppearance(this, R.style.form_label);
                if (fields.require.equalsIgnoreCase("1")) {
                    tv4.setText(Html.fromHtml(fields.fieldName + requiredStar));
                }else {
                    tv4.setText(fields.fieldName);
                }
                tv4.setLayoutParams(lParam);
                tv4.setTextColor(JfColors.get("login_register_fg_color"));
                tv4.setAlpha(0.8f);
                llRegister.addView(tv4);
                etCurrency = new CustomSearchableSpinner(this);
                spList = new ArrayList<>();
                for (int j = 0; j < SingletonClass.getinstance().currencies.size(); j++) {
                    spList.add("" + SingletonClass.getinstance().currencies.get(j).currency);
                }
                ArrayAdapter<String> currencyAdapter = new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_dropdown_item, spList);
                LinearLayout.LayoutParams spParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewUtil.init().getPixelsInDP(this, 40));
                spParams.setMargins(0, 10, 0, 0);
                etCurrency.setTitle(getString(R.string.select_currency));
                etCurrency.setLayoutParams(spParams);
                etCurrency.setBackground(DrawableUtil.init().createDropDownDrawable(this,
                        JfColors.get("login_register_bg_color"),
                        JfColors.get("login_register_fg_color"),
                        JfColors.get("login_register_fg_color")));
                etCurrency.setAdapter(currencyAdapter);
                etCurrency.setTag(fields.shortName + i);
                tags.put("Dropdown" + i, etCurrency.getTag());
                etCurrency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> prt, View v, int position, long id) {
                        if (((TextView) prt.getChildAt(0)) != null)
                            ((TextView) prt.getChildAt(0)).setTextColor(JfColors.get("login_register_fg_color"));
                        // The spinner position indexes the shared currencies list, which is in the
                        // same order as the adapter.
                        selectedCurrencyId = SingletonClass.getinstance().currencies.get(position).id;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                llRegister.addView(etCurrency);

            } else if (fields.controlType.equalsIgnoreCase("TextArea")) {
                MaterialEditText formfieldEd = new MaterialEditText(this);
                formfieldEd.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        200));
                formfieldEd.setTextSize(textSize);
                formfieldEd.setPaddings(10, 0, 0, 15);
                formfieldEd.setHint(fields.fieldName);
                formfieldEd.setTag(fields.shortName + i);
                formfieldEd.setFloatingLabelText(fields.fieldName);
                formfieldEd.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NORMAL);
                formfieldEd.setFloatingLabelTextSize(floatingLabelSize);

                formfieldEd.setMetHintTextColor(JfColors.get("login_register_fg_color"), 0.8f);
                formfieldEd.setMetTextColor(JfColors.get("login_register_fg_color"));

                formfieldEd.setHideUnderline(true);
                formfieldEd.setBackground(DrawableUtil.init().makeFullBorder(this,
                        JfColors.get("matrix_fsv_textfield_border_color"),
                        JfColors.get("matrix_fsv_textfield_bg_color"),
                        ViewUtil.init().getPixelsInDP(this, 2),
                        ViewUtil.init().getPixelsInDP(this, 1)));
                formfieldEd.setTypeface(tv_font_holder.getTypeface());
                formfieldEd.setAccentTypeface(tv_font_holder.getTypeface());
                formfieldEd.setSingleLine();
                tags.put("TextArea" + i, formfieldEd.getTag());
                llRegister.addView(formfieldEd);

            } else if (fields.controlType.equalsIgnoreCase("Label")) {
                TextView tv = new TextView(this);
                LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lParam.setMargins(0, 20, 0, 0);
                tv.setLayoutParams(lParam);
                // For field name Purity with control value 22K this shows "Purity: 22K".
                tv.setText(fields.fieldName + ": " + fields.controlValue.get(0));
                tv.setTextSize(16f);
                tv.setTextColor(JfColors.get("login_register_fg_color"));
                llRegister.addView(tv);
            } else if (fields.controlType.equalsIgnoreCase("VisitingCard")) {
                int blankSpace = ViewUtil.init().getPixelsInDP(this, 4);
                VisitingCardHelper holder = new VisitingCardHelper();
                TextView tv1 = new TextView(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, ViewUtil.init().getPixelsInDP(this, 8), 0, 0);
                tv1.setTextSize(labelSize);
                tv1.setTextAppearance(this, R.style.form_label);
                tv1.setText(fields.fieldName);
                tv1.setLayoutParams(layoutParams);
                tv1.setTextColor(JfColors.get("login_register_fg_color"));
                tv1.setAlpha(0.8f);
                llRegister.addView(tv1);

                LinearLayout llSide = new LinearLayout(this);
                llSide.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout front = new LinearLayout(this);
                front.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
                front.setLayoutParams(params);
                ImageView frontEdit = new ImageView(this);
                LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtil.init().getPixelsInDP(this, 100));
                imageParams.setMargins(0, 20, 8, 0);
                frontEdit.setLayoutParams(imageParams);
                frontEdit.setPadding(blankSpace, blankSpace, blankSpace, blankSpace);
                frontEdit.setScaleType(ImageView.ScaleType.CENTER_CROP);
                frontEdit.setBackgroundResource(R.drawable.upload_image_border);
                frontEdit.setImageResource(R.drawable.ic_visiting_card);
                // The loop index is copied to an effectively final local so the click listeners
                // can build their slot tags from it.
                final int finalPos = i;
                frontEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag "VisitingCard" plus index plus "_front" is handed to the picker
                        // sheet, and onActivityResult later uses the suffix to choose the side.
                        showImagePickerBsDialog(fields.fieldName + " Front", "VisitingCard" + finalPos + "_front");
                    }
                });
                front.addView(frontEdit);

                TextView remove1 = new TextView(this);
                LinearLayout.LayoutParams removeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                removeParams.setMargins(0, ViewUtil.init().getPixelsInDP(this, 6), 0, ViewUtil.init().getPixelsInDP(this, 4));
                remove1.setText(getString(R.string.remove));
                remove1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                remove1.setLayoutParams(removeParams);
                remove1.setTextColor(JfColors.get("login_register_fg_color"));
                remove1.setGravity(Gravity.CENTER);
                remove1.setVisibility(View.GONE);
                // Removing clears the front Uri and restores the placeholder, so neither the
                // upload step nor the required check sees that side any more.
                remove1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.img_path_front = null;
                        holder.img_front.setImageResource(R.drawable.ic_visiting_card);
                        remove1.setVisibility(View.GONE);
                    }
                });
                front.addView(remove1);
                llSide.addView(front);

                LinearLayout back = new LinearLayout(this);
                back.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams backParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
                back.setLayoutParams(backParams);
                ImageView backEdit = new ImageView(this);
                LinearLayout.LayoutParams imageParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtil.init().getPixelsInDP(this, 100), 1f);
                imageParams1.setMargins(8, 20, 0, 0);
                backEdit.setLayoutParams(imageParams1);
                backEdit.setScaleType(ImageView.ScaleType.CENTER_CROP);
                backEdit.setBackgroundResource(R.drawable.upload_image_border);
                backEdit.setImageResource(R.drawable.ic_visiting_card);
                backEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showImagePickerBsDialog(fields.fieldName + " Back", "VisitingCard" + finalPos + "_back");
                    }
                });
                back.addView(backEdit);

                TextView remove2 = new TextView(this);
                LinearLayout.LayoutParams removeParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                removeParams2.setMargins(0, ViewUtil.init().getPixelsInDP(this, 6), 0, ViewUtil.init().getPixelsInDP(this, 4));
                remove2.setText(getString(R.string.remove));
                remove2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                remove2.setLayoutParams(removeParams2);
                remove2.setTextColor(Color.RED);
                remove2.setGravity(Gravity.CENTER);
                remove2.setVisibility(View.GONE);
                remove2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.img_path_back = null;
                        holder.img_back.setImageResource(R.drawable.ic_visiting_card);
                        remove2.setVisibility(View.GONE);
                    }
                });
                back.addView(remove2);
                llSide.addView(back);
                llRegister.addView(llSide);

                // The helper's views and empty paths are filled in only after the layout is built,
                // because the listeners above read the helper only when clicked.
                holder.img_front = frontEdit;
                holder.img_path_front = null;
                holder.tv_remove_front = remove1;

                holder.img_back = backEdit;
                holder.img_path_back = null;
                holder.tv_remove_back = remove2;

                // Both side keys point to the same helper; onActivityResult tells front from back
                // by the suffix of activeImgTag.
                tags.put("VisitingCard" + i + "_front", holder);
                tags.put("VisitingCard" + i + "_back", holder);
                visitingCardList.put(fields.shortName, holder);

            } else if (fields.controlType.equalsIgnoreCase("ProfilePic")) {
                int blankSpace = ViewUtil.init().getPixelsInDP(this, 8);
                ImageHelper holder = new ImageHelper();
                TextView tv1 = new TextView(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, ViewUtil.init().getPixelsInDP(this, 8), 0, 0);
                tv1.setTextSize(labelSize);
                tv1.setTextAppearance(this, R.style.form_label);
                tv1.setText(fields.fieldName);
                tv1.setLayoutParams(layoutParams);
                tv1.setTextColor(JfColors.get("login_register_fg_color"));
                tv1.setAlpha(0.8f);
                llRegister.addView(tv1);

                LinearLayout front = new LinearLayout(this);
                front.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
                front.setLayoutParams(params);
                ImageView frontEdit = new ImageView(this);
                LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(ViewUtil.init().getPixelsInDP(this, 150), ViewUtil.init().getPixelsInDP(this, 150));
                imageParams.setMargins(0, 20, 8, 0);
                frontEdit.setLayoutParams(imageParams);
                frontEdit.setPadding(blankSpace, blankSpace, blankSpace, blankSpace);
                frontEdit.setScaleType(ImageView.ScaleType.CENTER_CROP);
                frontEdit.setBackgroundResource(R.drawable.upload_image_border);
                frontEdit.setImageResource(R.drawable.ic_profile_photo_placeholder);
                final int finalPos = i;
                frontEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showImagePickerBsDialog(fields.fieldName, "ProfilePic" + finalPos);
                    }
                });
                front.addView(frontEdit);

                TextView remove1 = new TextView(this);
                LinearLayout.LayoutParams removeParams = new LinearLayout.LayoutParams(ViewUtil.init().getPixelsInDP(this, 150), ViewGroup.LayoutParams.WRAP_CONTENT);
                removeParams.setMargins(0, ViewUtil.init().getPixelsInDP(this, 6), 0, ViewUtil.init().getPixelsInDP(this, 4));
                remove1.setText(getString(R.string.remove));
                remove1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                remove1.setLayoutParams(removeParams);
                remove1.setTextColor(JfColors.get("login_register_fg_color"));
                remove1.setGravity(Gravity.CENTER);
                remove1.setVisibility(View.GONE);
                remove1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removing clears the Uri and restores the placeholder, so the slot counts
                        // as empty for both validation and upload.
                        holder.img_path = null;
                        holder.img.setImageResource(R.drawable.ic_profile_photo_placeholder);
                        remove1.setVisibility(View.GONE);
                    }
                });
                front.addView(remove1);
                llRegister.addView(front);

                holder.img = frontEdit;
                holder.img_path = null;
                holder.tv_remove = remove1;

                tags.put("ProfilePic" + i, holder);
                imageViewList.put(fields.shortName, holder);

            } else if (fields.controlType.equalsIgnoreCase("Datepicker")) {
                final TextView tv2 = new TextView(this);
                LinearLayout.LayoutParams lParam1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lParam1.setMargins(0, 20, 0, 0);
                tv2.setText(fields.fieldName);
                tv2.setTextSize(labelSize);
                tv2.setLayoutParams(lParam1);
                tv2.setTextColor(JfColors.get("login_register_fg_color"));
                tv2.setAlpha(0.8f);
                llRegister.addView(tv2);

                final TextView myTextView = new TextView(this);
                LinearLayout.LayoutParams spParams2 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewUtil.init().getPixelsInDP(this, 40));
                spParams2.setMargins(0, 10, 0, 0);
                myTextView.setLayoutParams(spParams2);
                myTextView.setText(getString(R.string.select) + fields.fieldName);
                myTextView.setTextColor(JfColors.get("login_register_fg_color"));
                myTextView.setGravity(Gravity.CENTER_VERTICAL);
                myTextView.setTextSize(16f);
                myTextView.setTag(fields.shortName + i);
                myTextView.setSingleLine();
                myTextView.setBackground(DrawableUtil.init().makeFullBorder(this,
                        JfColors.get("login_register_fg_color"),
                        JfColors.get("login_register_bg_color"),
                        2, 2));
                myTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_date_range_24, 0);
                myTextView.setPadding(ViewUtil.init().getPixelsInDP(this, 8),
                        ViewUtil.init().getPixelsInDP(this, 8),
                        ViewUtil.init().getPixelsInDP(this, 8),
                        ViewUtil.init().getPixelsInDP(this, 8));
                tags.put("Textfield" + i, myTextView.getTag());
                myTextView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The picker opens on today's date taken from a new Calendar on every tap,
                        // not on the date chosen before.
                        final Calendar c = Calendar.getInstance();
                        int mYear = c.get(Calendar.YEAR);
                        int mMonth = c.get(Calendar.MONTH);
                        int mDay = c.get(Calendar.DAY_OF_MONTH);
                        DatePickerDialog datePickerDialog = new DatePickerDialog(RegistrationActivity.this,
                                new DatePickerDialog.OnDateSetListener() {

                                    @Override
                                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                        // Months from the picker are zero-based, so one is added.
                                        // Nothing is padded, so month 0 and day 7 give year-1-7.
                                        myTextView.setText(year + "-"
                                                + (monthOfYear + 1) + "-" + dayOfMonth);
                                        myTextView.setTextColor(getResources().getColor(R.color.black));

                                    }
                                }, mYear, mMonth, mDay);
                        datePickerDialog.show();

                    }
                });

                textviewList.put(fields.shortName, myTextView);

                llRegister.addView(myTextView);

            } else if (fields.controlType.equalsIgnoreCase("CheckBox")) {
                CheckBox cb = new CheckBox(this);
                cb.setText(fields.fieldName);
                cb.setChecked(false);
                cb.setGravity(Gravity.TOP);
                cb.setTextColor(JfColors.get("login_register_fg_color"));
                cb.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                cb.setPadding(20, 5, 5, 0);
                cb.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.textColorPrimary)));

                LinearLayout.LayoutParams sllayparamas = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);

                sllayparamas.setMargins(0, 30, 0, 20);
                cb.setLayoutParams(sllayparamas);
                checkboxList.put(fields.shortName, cb);
                llRegister.addView(cb);

                // Only checking restores the normal tint; unchecking leaves the tint as it is.
                cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            cb.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.textColorPrimary)));
                        }
                    }
                });
            }
        }
        // Styles the layout's create button with the primary colours and attaches the submit flow.
        Button create = findViewById(R.id.btn_create);
        create.setText(getString(R.string.create_account));
        create.setTextColor(JfColors.get("btn_primary_foreground_color"));
        create.setBackgroundResource(R.drawable.button_background);
        create.getBackground().setColorFilter(JfColors.get("btn_primary_color"), PorterDuff.Mode.SRC_IN);
        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // keys and values are rebuilt on every tap, so a failed attempt does not leave
                // extra entries behind for the next one.
                keys = new ArrayList<String>();
                values = new ArrayList<String>();
                for (int i = 0; i < formFieldlist.size(); i++) {
                    FormFields fields = formFieldlist.get(i);
                    // Label, VisitingCard, ProfilePic, CheckBox and TextArea fields get no key
                    // because validate appends no value for them. This is what keeps keys.get(i)
                    // paired with values.get(i).
                    if (!fields.controlType.equalsIgnoreCase("Label")&&!fields.controlType.equalsIgnoreCase("VisitingCard")&& !fields.controlType.equalsIgnoreCase("ProfilePic")
                            && !fields.controlType.equalsIgnoreCase("CheckBox") && !fields.controlType.equalsIgnoreCase("TextArea")) {
                        keys.add(fields.shortName);
                    }
                }
                // Both location permissions must already be granted. Otherwise the permission
                // dialog is shown and this tap ends, so the user has to tap again once permission
                // is given.
                if (ActivityCompat.checkSelfPermission(RegistrationActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(RegistrationActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // A missing fix leaves strLat and strLon as they were, which is empty on the
                    // first attempt.
                    Location location = getLastKnownLocation();
                    if (location!=null) {
                        strLat = "" + location.getLatitude();
                        strLon = "" + location.getLongitude();
                    }
                    if (validate()) {
                        // When app_otp_required is Yes, codes are requested first and the PIN
                        // dialogs later call uploadFileAndRegister. The dial code loses its plus,
                        // so "+91" is sent as "91".
                        if (SingletonClass.getinstance().settings.get("app_otp_required").equalsIgnoreCase("Yes")) {
                            generateVerificationCode(mobileVal, emailVal, nameVal, countryCode.substring(1));
                        } else {
                            uploadFileAndRegister();
                        }
                    }

                } else {
                    requestLocationPermission();
                }

            }
        });
    }


    /**
     * Hides the soft keyboard for the window that holds the given view. Any exception is
     * swallowed, so a failure here never interrupts the verify flow.
     */
    private void hideKeyboard(View view) {
            try {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                        RegistrationActivity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
            } catch (Exception e) {
            }
        }

    /**
     * Posts the registration. It pairs each key with the value at the same index, adds device,
     * location, push id and verification codes, then adds the uploaded image file names. A success
     * reply stores the login and opens the main screen; an error reply shows the server's message.
     */
    private void registration(String latitude, String longitude, String playerId) {
        String url = net.Server + net.Folder + "UserRegistration";

        HashMap<String, String> params = new HashMap<>();
        Log.wtf("Keys = ", keys + "");
        for (int i = 0; i < keys.size(); i++) {
            // values must hold at least as many entries as keys, which validate ensures when each
            // keyed field appends once. For keys full_name, mobile and values Asha, 98xxxxxx the
            // request gets full_name=Asha and mobile=98xxxxxx.
            params.put(keys.get(i), values.get(i));
        }
        params.put("device_model", SingletonClass.getinstance().deviceModel);
        String ip = LoginUtil.init().getIPAddress();
        params.put("device_ip", ip);
        params.put("login_from", "android_mobile");
        // Here the dial code keeps its plus, unlike the verification request.
        params.put("country_code", countryCode);
        params.put("one-signal-user-id", playerId);
        params.put("lat", latitude);
        params.put("long", longitude);
        params.put("company_code", Constants.getCompanyCode());
        params.put("device_id", androidId);
        // These hold the codes typed into the verification dialogs when that step ran.
        // generateVerificationCode empties them before it asks the server for new ones.
        params.put("mobile_key", SingletonClass.getinstance().mobile_key);
        params.put("email_key", SingletonClass.getinstance().email_key);

        // Each visiting card adds shortName_front and shortName_back. For short code card that is
        // card_front and card_back, carrying the uploaded names or an empty string when a side was
        // not uploaded.
        for (Map.Entry<String, VisitingCardHelper> holder : visitingCardList.entrySet()) {
            if (holder.getValue().front_image_name != null && !holder.getValue().front_image_name.isEmpty()) {
                params.put(holder.getKey() + "_front", holder.getValue().front_image_name);
            } else {
                params.put(holder.getKey() + "_front", "");
            }

            if (holder.getValue().back_image_name != null && !holder.getValue().back_image_name.isEmpty()) {
                params.put(holder.getKey() + "_back", holder.getValue().back_image_name);
            } else {
                params.put(holder.getKey() + "_back", "");
            }
        }

        // Each profile picture is sent under its own short code, with the uploaded name or an
        // empty string.
        for (Map.Entry<String, ImageHelper> holder : imageViewList.entrySet()) {
            if (holder.getValue().image_name != null && !holder.getValue().image_name.isEmpty()) {
                params.put(holder.getKey(), holder.getValue().image_name);
            } else {
                params.put(holder.getKey(), "");
            }
        }

        JfServer.request(this, url, params, true, "RegistrationActivity", "UserRegistration", new JfServer.onJfSResponse() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // A success reply must also carry user_id. If it is missing, getString throws,
                    // the catch only logs, and the screen stays open with no toast.
                    if (object.has("success")) {
                        String message = object.getString("message");
                        if (object.has("authuser")) {
                           String authUser = object.getString("authuser");
                            // authuser is saved both through LoginUtil and on SingletonClass
                            // before the user id, so the main screen finds the logged-in account.
                            LoginUtil.init().saveLoginAccount(RegistrationActivity.this, authUser);
                            SingletonClass.getinstance().loggedUser = authUser;
                        }
                        String userId = object.getString("user_id");
                        SingletonClass.getinstance().loggedUserId = userId;
                        JfToast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);

                        startMainActivity();
                    } else if (object.has("error")) {
                        String error = object.getString("error");
                        JfToast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG);
                    } else {

                        JfToast.makeText(getApplicationContext(), getString(R.string.some_error_tryafter_sometime), Toast.LENGTH_LONG);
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
     * Starts the SMS retriever, empties any earlier codes and asks the server to send verification
     * keys for the mobile, email and name. The reply decides which PIN dialog opens first.
     */
    private void generateVerificationCode(String mobile, String email, String name, String code) {
        // The retriever starts before the request, so an SMS arriving while the request is still
        // in flight can be caught.
        startOtpListener();
        SingletonClass.getinstance().mobile_key = "";
        SingletonClass.getinstance().email_key = "";
        String url = net.Server + net.Folder + "UserRegistration/generate_verification_keys";
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile_no", mobile);
        params.put("email_id", email);
        params.put("full_name", name);
        params.put("country_code", code);
        params.put("company_code", Constants.getCompanyCode());
        params.put("device", "android_mobile");
        params.put("gen_referral_code", refCode);
        JfServer.request(this, url, params, 200000, 1, "RegistrationActivity", "UserRegistration/generate_verification_keys", new JfServer.onJfSResponse() {
            @Override
            public void onSuccess(String p1) {
                try {
                    JSONObject object = new JSONObject(p1);
                    JfLogger.logD("xd", p1);
                    // Server-issued keys are stored first. The PIN dialogs later overwrite them
                    // with the codes the user types.
                    if (object.has("mobile_key")) {
                        SingletonClass.getinstance().mobile_key = object.getString("mobile_key");
                    }
                    if (object.has("email_key")) {
                        SingletonClass.getinstance().email_key = object.getString("email_key");
                    }
                    // An error entry takes priority even when keys were also returned, so no
                    // dialog opens in that case.
                    if (object.has("error")) {
                        String error = object.getString("error");
                        JfToast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG);
                    } else if (object.has("mobile_key") && object.has("email_key")) {
                        showVerifyMobile();
                    } else if (object.has("mobile_key")) {
                        showVerifyMobile();
                    } else if (object.has("email_key")) {
                        showVerifyEmail();
                    } else {
                        JfToast.makeText(RegistrationActivity.this,
                                RegistrationActivity.this.getString(R.string.some_problem_occurred),
                                Toast.LENGTH_LONG);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    JfToast.makeText(getApplicationContext(), getString(R.string.some_error_tryafter_sometime), Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onError(VolleyError p1) {

            }

            @Override
            public void onRequestStart() {

            }
        });
    }

    /**
     * Shows the non-cancellable mobile PIN dialog. Verify is enabled only at six digits. The typed
     * code replaces mobile_key, then the flow moves on to email verification if email_key is set,
     * or else to upload and registration. The dialog's PIN view and button are kept in fields so
     * otpAutoFill can reach them.
     */
    private void showVerifyMobile() {
        final View verifyMobEmail = LayoutInflater.from(this).inflate(R.layout.alert_verify_mobile_email, null);
        LinearLayout ll_reg_otp = verifyMobEmail.findViewById(R.id.ll_reg_otp);
        ll_reg_otp.setBackgroundColor(JfColors.get("login_register_bg_color"));
        final JfPinView pinView = verifyMobEmail.findViewById(R.id.pin_view);
        Button btn_verify = verifyMobEmail.findViewById(R.id.btn_verify);
        TextView messageTv = verifyMobEmail.findViewById(R.id.message);
        btn_verify.setTextColor(JfColors.get("btn_primary_foreground_color"));
        btn_verify.getBackground().setColorFilter(JfColors.get("btn_primary_color"), PorterDuff.Mode.SRC_IN);
        // These fields are the only route by which an SMS code arriving later reaches this dialog.
        this.pinView = pinView;
        this.btn_verify = btn_verify;

        String forCC = "";
        // For the +91 dial code the message names the mobile number; for any other code the email
        // address takes its place.
        if (countryCode.equalsIgnoreCase("+91")) {
            forCC = mobileVal;
        } else {
            forCC = emailVal;
        }

        messageTv.setText(getString(R.string.enter_6_digitcode) + "\n " + countryCode + "-" + forCC + " and on " + emailVal);
        messageTv.setTextColor(JfColors.get("login_register_fg_color"));
        final TextView resend_code = verifyMobEmail.findViewById(R.id.tvResend);
        final TextView no_Code = verifyMobEmail.findViewById(R.id.tvNoCode);

        resend_code.setTextColor(JfColors.get("btn_primary_color"));
        no_Code.setTextColor(JfColors.get("btn_primary_color"));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setView(verifyMobEmail);
        btn_verify.setAlpha(.6f);
        btn_verify.setEnabled(false);
        // The dialog cannot be cancelled, so it closes only through verify, the no-code link or
        // the resend link.
        builder.setCancelable(false);
        verifyMobEmail.findViewById(R.id.ll_title).setVisibility(View.VISIBLE);
        verifyMobEmail.findViewById(R.id.close_btn).setVisibility(View.GONE);
        ((TextView) verifyMobEmail.findViewById(R.id.tv_title)).setTextColor(JfColors.get("nav_bar_foreground_color"));
        pinView.setTextColor(JfColors.get("matrix_fsv_textfield_fg_color"));
        pinView.setPinBackgroundColor(JfColors.get("matrix_fsv_textfield_fg_color"));
        pinView.setJfPinViewEventListener(new JfPinView.JfPinViewEventListener() {
            @Override
            public void onDataEntered(JfPinView pinview, boolean fromUser) {
                // Verify stays dimmed and disabled until exactly six characters are entered;
                // deleting a digit disables it again.
                if (pinview.getValue().length() == 6) {
                    btn_verify.setAlpha(1f);
                    btn_verify.setEnabled(true);
                } else {
                    btn_verify.setAlpha(.6f);
                    btn_verify.setEnabled(false);
                }
            }
        });
        // Called before the dialog is shown in case the SMS code arrived before the dialog
        // existed.
        otpAutoFill();
        final AlertDialog dialog = builder.show();
        btn_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pin = pinView.getValue();
                hideKeyboard(v);
                if (!pin.isEmpty()) {
                    // The typed code replaces the server-issued mobile key, and that is what
                    // registration sends as mobile_key.
                    SingletonClass.getinstance().mobile_key = pin;
                    if (SingletonClass.getinstance().email_key != null && !SingletonClass.getinstance().email_key.isEmpty()) {
                        dialog.dismiss();
                        showVerifyEmail();
                    } else {
                        dialog.dismiss();
                        uploadFileAndRegister();
                    }
                }
            }
        });

        no_Code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openCallDialog();
            }
        });

        // Resend closes this dialog and repeats the whole request, which empties both keys and
        // starts a new SMS listener.
        resend_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                generateVerificationCode(mobileVal, emailVal, nameVal, countryCode.substring(1));
            }
        });
    }

    /**
     * Email PIN dialog with the same six-character gate. It does not update the pinView and
     * btn_verify fields, so SMS autofill still targets the mobile dialog's views. The typed code
     * becomes email_key and starts upload and registration.
     */
    private void showVerifyEmail() {
        final View verifyMobEmail = LayoutInflater.from(this).inflate(R.layout.alert_verify_mobile_email, null);

        final JfPinView pinView = verifyMobEmail.findViewById(R.id.pin_view);
        Button btn_verify = verifyMobEmail.findViewById(R.id.btn_verify);
        TextView ins_tv = verifyMobEmail.findViewById(R.id.message);
        ins_tv.setText("Please enter 6 digit code sent on \n " + emailVal);
        final TextView resend_code = verifyMobEmail.findViewById(R.id.tvResend);
        final TextView no_Code = verifyMobEmail.findViewById(R.id.tvNoCode);

        resend_code.setTextColor(JfColors.get("btn_primary_color"));
        no_Code.setTextColor(JfColors.get("btn_primary_color"));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Verify Email Number");
        builder.setView(verifyMobEmail);
        builder.setCancelable(false);


        btn_verify.setAlpha(.6f);
        btn_verify.setEnabled(false);
        pinView.setJfPinViewEventListener(new JfPinView.JfPinViewEventListener() {
            @Override
            public void onDataEntered(JfPinView pinview, boolean fromUser) {
                if (pinview.getValue().length() == 6) {
                    btn_verify.setAlpha(1f);
                    btn_verify.setEnabled(true);
                } else {
                    btn_verify.setAlpha(.6f);
                    btn_verify.setEnabled(false);
                }
            }
        });

        final AlertDialog dialog = builder.show();
        btn_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pin = pinView.getValue();

                if (!pin.isEmpty()) {
                    // The typed email code replaces the server-issued key, and the upload then
                    // runs with both codes in place.
                    SingletonClass.getinstance().email_key = pin;
                    dialog.dismiss();
                    uploadFileAndRegister();
                }
            }
        });

        no_Code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openCallDialog();
            }
        });

        resend_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                generateVerificationCode(mobileVal, emailVal, nameVal, countryCode.substring(1));
            }
        });

    }

    /**
     * Offers a phone call as another way to verify. Continue opens the dialer with the push_no
     * number from settings; ACTION_DIAL fills the number in the dialer without placing the call.
     */
    private void openCallDialog() {

        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);

        final View dialogView = getLayoutInflater().inflate(R.layout.call_dialog, null);
        builder.setView(dialogView);

        final android.app.AlertDialog dialog = builder.create();
        dialog.show();

        TextView alertTitle = dialogView.findViewById(R.id.alertTitle);
        alertTitle.setText(R.string.give_call);
        alertTitle.setBackgroundColor(JfColors.get("nav_bar_bg_color"));
        alertTitle.setTextColor(JfColors.get("nav_bar_foreground_color"));

        TextView alertMsg = dialogView.findViewById(R.id.alertMsg);
        alertMsg.setText(R.string.givecall_veriftynumber);
        Button btnDialogContinue = dialogView.findViewById(R.id.btnDialogContinue);
        Button btnDialogCancel = dialogView.findViewById(R.id.btnDialogCancel);

        btnDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnDialogContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + SingletonClass.getinstance().settings.get("push_no")));
                startActivity(intent);
            }
        });
    }

    /**
     * Starts the SMS Retriever. Only after it reports success is an OtpReceiver given a listener
     * that stores the code and tries to fill the open PIN dialog. A start failure is only logged,
     * so the user can still type the code by hand.
     */
    private void startOtpListener() {
        Task<Void> task = SmsRetriever.getClient(this).startSmsRetriever();

        // Listen for success/failure of the start Task
        task.addOnSuccessListener(this, new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {
                // The earlier code is cleared so a stale OTP from a previous request cannot be
                // auto-filled.
                receivedOtp = "";
                OtpReceiver otpMessageReceiver = new OtpReceiver();
                otpMessageReceiver.initOTPListener(new OtpReceiver.OTPReceiveListener() {
                    @Override
                    public void onOTPReceived(String otpCode) {
                        // The code is stored before otpAutoFill runs, so a dialog opened later can
                        // still use it.
                        receivedOtp = otpCode;
                        otpAutoFill();
                    }

                    @Override
                    public void onOTPTimeOut() {

                    }
                });
            }
        });

        task.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Failed to start retriever, inspect Exception for more details

                e.printStackTrace();
            }
        });
    }

    /**
     * The flags clear the task, so back from the main screen does not return to registration, and
     * finish() closes this activity.
     */
    final void startMainActivity() {
        Intent intent = new Intent(RegistrationActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
    }

    /**
     * Opens the login screen with the same task-clearing flags and finishes this activity.
     */
    final void startLoginActivity() {
        Intent intent = new Intent(RegistrationActivity.this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
    }

    /**
     * Requests both location permissions under REQUEST_LOCATION; the result is handled in
     * onRequestPermissionsResult.
     */
    private void requestLocationPermission() {
        ActivityCompat.requestPermissions(
                this, PERMISSIONS_LOCATION, REQUEST_LOCATION
        );
    }

    /**
     * Checks the last known fix of every enabled provider and returns the one with the smallest
     * accuracy radius, or null if none has a fix. For gps at 12 m and network at 40 m the gps fix
     * wins. The permission check is repeated inside the loop, as getLastKnownLocation needs it.
     */
    private Location getLastKnownLocation() {
        mLocationManager = (LocationManager) getApplicationContext().getSystemService(LOCATION_SERVICE);
        List<String> providers = mLocationManager.getProviders(true);
        Location bestLocation = null;

        for (String provider : providers) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
            Location l = mLocationManager.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
            // Keep the most accurate fix across all enabled providers
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }
        return bestLocation;
    }

    /**
     * Accepts 6 to 20 characters inclusive: 5 fails, 6 and 20 pass, 21 fails. On failure it sets
     * the length error and moves focus itself.
     */
    private boolean isValidPassword(String password, EditText password_editText) {
        if (password.length() > 5 && password.length() <= 20) {
            return true;
        } else {
            password_editText.setError(getString(R.string.mim6_max20_char));
            password_editText.requestFocus();
            return false;
        }
    }

    // Returns true when the confirmation does NOT match the password
    private boolean isValidConfPassword(String passConfirm, EditText confirmPassword) {
        // The comparison is against passVal, which validate set from the password field earlier in
        // the same pass. Only the error text is set here; focus is moved by the caller.
        if (passConfirm.equals(passVal)) {
            return false;
        } else {
            confirmPassword.setError(getString(R.string.password_not_match));
            return true;
        }

    }
    /**
     * Requires exactly four characters that isNumeric accepts, so "1234" passes while "123" and
     * "12a4" fail with the four-digit message.
     */
    private boolean isValidMPin(String mPin, EditText PIN) {
        if (mPin.length()!=4 || !isNumeric(mPin)) {
            PIN.setError(getString(R.string.m_pin_4digit));
            PIN.requestFocus();
            return false;
        }
        return true;

    }
    /**
     * Matches an optional leading minus, digits, and an optional dot followed by digits: "42" and
     * "-3.5" match, "4a" and "" do not, and null returns false. The pattern is compiled again on
     * every call.
     */
    public boolean isNumeric(String string) {
        if (string == null) {
            return false;
        }
        String numReg = "-?\\d+(\\.\\d+)?";
        Pattern pattern = Pattern.compile(numReg);
        Matcher matcher = pattern.matcher(string);
        return matcher.matches();
    }

    /**
     * Opens a bottom sheet offering camera or gallery for the image slot named by tag. Choosing a
     * source first stores tag in activeImgTag, so onActivityResult can route the cropped result to
     * that slot.
     */
    private void showImagePickerBsDialog(String title, String tag) {
        final View sheetView = getLayoutInflater().inflate(R.layout.choose_image_from_bottomsheet, null);
        ((TextView) sheetView.findViewById(R.id.tv_title)).setText(getString(R.string.select) + title);
        TextView camTv = sheetView.findViewById(R.id.tvCamera);
        TextView galTv = sheetView.findViewById(R.id.tvGallery);
        TextView cancelTv = sheetView.findViewById(R.id.tvCancel);

        galTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBottomSheetDialog != null) mBottomSheetDialog.dismiss();
                activeImgTag = tag;
                // Gallery picking allows one image, hides the camera tile and excludes videos.
                ImagePicker.create(RegistrationActivity.this)
                        .single()
                        .showCamera(false)
                        .includeVideo(false)
                        .start();
            }
        });

        camTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBottomSheetDialog != null) mBottomSheetDialog.dismiss();
                activeImgTag = tag;
                // Without camera permission only the request is made. Granting it does not open
                // the camera, so the user picks the camera option again.
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(RegistrationActivity.this, new String[]{Manifest.permission.CAMERA}, MY_CAMERA_PERMISSION_CODE);
                } else {
                    ImagePicker.cameraOnly().start(RegistrationActivity.this);
                }
            }
        });

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBottomSheetDialog != null) {
                    mBottomSheetDialog.dismiss();
                }
            }
        });

        // A new sheet is made on every call. The dismiss listener sets the field back to null, so
        // the buttons' null checks skip a sheet that is already gone.
        mBottomSheetDialog = new BottomSheetDialog(this);
        mBottomSheetDialog.setContentView(sheetView);
        mDialogBehavior = BottomSheetBehavior.from((View) sheetView.getParent());
        if (ViewUtil.init().isLandScapeMode(this)){
            // In landscape the sheet starts 600 pixels tall so both options remain reachable.
            mDialogBehavior.setPeekHeight(600);
        }
        ((View) sheetView.getParent()).setBackgroundColor(getResources().getColor(android.R.color.transparent));  // make background transparent
        mBottomSheetDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        mBottomSheetDialog.show();
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mBottomSheetDialog = null;
            }
        });
    }

    /**
     * Starts one AWS upload per file, all at once. Profile pictures go to the profile_picture
     * folder of the bucket and both card sides go to visiting_card, under a name built from a
     * timestamp and a random number. Each state change records the result on the file and on its
     * helper, then recounts; once the count reaches the list size, onAllFileUpload fires.
     */
    private void uploadImage(ArrayList<FileToUploadModel> fileToUploadList, OnMultiFileUploadListener listener) {
        for (FileToUploadModel fileToUpload : fileToUploadList) {
            String fileName;
            String filePath;
            // The random number is appended to the timestamp so that files started in the same
            // second, such as a card's two sides, get distinct names.
            String dateTime = DateUtil.getFormattedDate("yyyy-MM-dd-HH:mm:ss", Calendar.getInstance());
            if (fileToUpload.mode == 1) {
                fileName = "visiting_card_" + dateTime + "_" + Common.init().genRandomNumber() + ".jpeg";
                filePath = SingletonClass.getinstance().BUCKET_NAME + "/visiting_card";
            } else if (fileToUpload.mode == 2) {
                fileName = "visiting_card_" + dateTime + "_" + Common.init().genRandomNumber() + ".jpeg";
                filePath = SingletonClass.getinstance().BUCKET_NAME + "/visiting_card";
            } else {
                fileName = "profile_picture_" + dateTime + "_" + Common.init().genRandomNumber() + ".jpeg";
                filePath = SingletonClass.getinstance().BUCKET_NAME + "/profile_picture";
            }
            String finalFileName = fileName;
            AwsFileUploader fileUploader = new AwsFileUploader(RegistrationActivity.this, new AwsFileUploadCallBacks() {
                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                    // onError only marks the file; the recount happens in onUploadStateChange,
                    // which is what can end the wait.
                    fileToUpload.isUploaded = 0;
                }

                @Override
                public void onSuccess() {
                    fileToUpload.isUploaded = 1;
                }

                @Override
                public void onUploadStateChange(TransferState state) {
                    if (state == TransferState.FAILED || state == TransferState.CANCELED) {
                        fileToUpload.isUploaded = 0;
                    } else if (state == TransferState.COMPLETED) {
                        fileToUpload.isUploaded = 1;
                        // On completion the generated name is written to the helper: mode 1 to the
                        // card front, mode 2 to the card back, and profile helpers to image_name.
                        // registration later reads these names.
                        if (fileToUpload.modal instanceof VisitingCardHelper) {
                            if (fileToUpload.mode == 1) {
                                ((VisitingCardHelper) fileToUpload.modal).front_image_name = finalFileName;
                            } else if (fileToUpload.mode == 2) {
                                ((VisitingCardHelper) fileToUpload.modal).back_image_name = finalFileName;
                            }
                        }
                        if (fileToUpload.modal instanceof ImageHelper) {
                            ((ImageHelper) fileToUpload.modal).image_name = finalFileName;
                        }
                    }

                    // Files with isUploaded of zero or more are counted, so both completed (1) and
                    // failed or cancelled (0) uploads count as finished. With three files, a
                    // completed and a failed one give onFileUpload(2, 3); the third completion
                    // gives 3 and starts registration, where the failed file's name is sent empty.
                    int uploadCount = 0;
                    for (FileToUploadModel model : fileToUploadList) {
                        if (model.isUploaded >= 0) {
                            ++uploadCount;
                        }
                    }
                    if (listener != null) {
                        listener.onFileUpload(uploadCount, fileToUploadList.size());
                    }
                    if (uploadCount == fileToUploadList.size()) {
                        if (listener != null) {
                            JfLogger.logD("registration","All images uploaded");
                            listener.onAllFileUpload();
                        }
                    }
                }

                @Override
                public void onProgressChange(int progress, long current, long max) {

                }
            });
            // The image at the cropped Uri is compressed and uploaded to filePath under
            // finalFileName; the callbacks above report how it went.
            fileUploader.setFileToUploadWithCompress(filePath,finalFileName,fileToUpload.uri);
        }
    }

    /**
     * Fills the mobile PIN dialog only when a six-character code has arrived and that dialog's
     * views are stored. It is called both when the dialog opens and when the SMS arrives, so
     * whichever comes second completes the fill and enables verify.
     */
    private void otpAutoFill() {
        if (receivedOtp != null && receivedOtp.length() == 6) {
            if (pinView != null && btn_verify != null) {
                pinView.setValue(receivedOtp);
                btn_verify.setAlpha(1f);
                btn_verify.setEnabled(true);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_LOCATION) {
            // Only the first result is checked, which is fine location because it comes first in
            // PERMISSIONS_LOCATION. A grant only reads a fix; registration waits for the next tap
            // on the create button.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Location location = getLastKnownLocation();
                if (location!=null) {
                    strLat = "" + location.getLatitude();
                    strLon = "" + location.getLongitude();
                }
            }
        } else if (requestCode == MY_CAMERA_PERMISSION_CODE) {
            // A camera denial shows a toast; a grant starts nothing here.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                JfToast.makeText(this, getString(R.string.camera_pemision_denied), Toast.LENGTH_LONG);
            }
        }


    }

    /**
     * Handles a two-step pipeline. A picker result is sent on to uCrop, and a crop result is
     * stored in the slot named by activeImgTag. A crop error resets that slot to its placeholder.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            Image image = ImagePicker.getFirstImageOrNull(data);

            if (image != null) {
                // The crop output goes to the external cache dir under the slot tag plus epoch
                // seconds, such as ProfilePic3_ followed by the seconds and .jpg.
                Uri uri = Uri.fromFile(new File(image.getPath()));
                Uri destinationUri = Uri.fromFile(new File(getExternalCacheDir(), activeImgTag + "_" + System.currentTimeMillis() / 1000 + ".jpg"));
                UCrop.Options uCropOptions = new UCrop.Options();
                uCropOptions.setFreeStyleCropEnabled(true);
                uCropOptions.setStatusBarColor(JfColors.get("android_status_bar_color"));
                uCropOptions.setToolbarColor(JfColors.get("nav_bar_bg_color"));
                uCropOptions.setToolbarWidgetColor(JfColors.get("nav_bar_foreground_color"));
                uCropOptions.setActiveControlsWidgetColor(JfColors.get("btn_primary_color"));
                // The crop starts at a 1:1 ratio, but free-style cropping is enabled, so the user
                // can still change the shape.
                UCrop uCrop = UCrop.of(uri, destinationUri).withAspectRatio(1, 1).withOptions(uCropOptions);
                uCrop.start(this);
            }
        } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            final Uri resultUri = UCrop.getOutput(data);
            // tags maps the picker tag to the slot helper that createForm registered, so the
            // instanceof checks pick the profile or visiting card branch.
            if (tags.get(activeImgTag) instanceof ImageHelper) {
                ImageHelper holder = (ImageHelper) tags.get(activeImgTag);
                holder.img_path = resultUri;
                holder.img.setImageURI(resultUri);
                holder.tv_remove.setVisibility(View.VISIBLE);
            } else if (tags.get(activeImgTag) instanceof VisitingCardHelper) {
                VisitingCardHelper holder = (VisitingCardHelper) tags.get(activeImgTag);
                // Visiting card tags end in _front or _back, and that suffix decides which side
                // receives the cropped image and shows its remove link.
                if (activeImgTag.toLowerCase().contains("_front")) {
                    holder.img_path_front = resultUri;
                    holder.img_front.setImageURI(resultUri);
                    holder.tv_remove_front.setVisibility(View.VISIBLE);
                } else if (activeImgTag.toLowerCase().contains("_back")) {
                    holder.img_path_back = resultUri;
                    holder.img_back.setImageURI(resultUri);
                    holder.tv_remove_back.setVisibility(View.VISIBLE);
                }
            }
            // The tag is cleared so a later unrelated result cannot reach this slot.
            activeImgTag = "";
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // Clears the pending slot's Uri, puts back its placeholder image and hides its remove
            // link, so a failed crop leaves no image behind.
            final Throwable cropError = UCrop.getError(data);
            cropError.printStackTrace();

            if (tags.get(activeImgTag) instanceof ImageHelper) {
                ImageHelper holder = (ImageHelper) tags.get(activeImgTag);
                holder.img_path = null;
                holder.img.setImageResource(R.drawable.ic_profile_photo_placeholder);
                holder.tv_remove.setVisibility(View.GONE);
            } else if (tags.get(activeImgTag) instanceof VisitingCardHelper) {
                VisitingCardHelper holder = (VisitingCardHelper) tags.get(activeImgTag);
                if (activeImgTag.toLowerCase().contains("_front")) {
                    holder.img_path_front = null;
                    holder.img_front.setImageResource(R.drawable.ic_visiting_card);
                    holder.tv_remove_front.setVisibility(View.GONE);
                } else if (activeImgTag.toLowerCase().contains("_back")) {
                    holder.img_path_back = null;
                    holder.img_back.setImageResource(R.drawable.ic_visiting_card);
                    holder.tv_remove_back.setVisibility(View.GONE);
                }
            }
            // The tag is cleared here as well, so the next pick starts fresh.
            activeImgTag = "";
        }
    }
}
