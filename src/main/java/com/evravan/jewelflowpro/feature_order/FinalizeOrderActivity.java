/*
 * Builds an order-finalize form at runtime from a field list fetched from the server, then
 * gathers, checks and submits what the user entered. onCreate reads the launch extras and calls
 * getFormParams, whose response is parsed into FormFields and handed to createForm, which creates
 * one widget group per field and records each widget in a map keyed by the field's short code.
 * Spinners for states, cities, retailers and distributors start empty or partial and are refilled
 * by asynchronous fetches that write into lists on SingletonClass and into the selected*Id fields
 * that submission reads. The place-order button collects active short codes, runs validate and
 * then final_upload, which sends the values to a review screen, a signature screen, or straight to
 * the Finalize endpoint followed by the feedback screen. When launched with from set to orders,
 * the same form is drawn read-only from the saved order and the place-order controls are hidden.
 */
package com.evravan.jewelflowpro.feature_order;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.hbb20.CountryCodePicker;
import com.evravan.jewelflowpro.Constants;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.DistributorHelper;
import com.evravan.jewelflowpro.common.models.FinalizedMinMaxDropDownHolder;
import com.evravan.jewelflowpro.common.models.FinalizedMinMaxHolder;
import com.evravan.jewelflowpro.common.models.FormFields;
import com.evravan.jewelflowpro.common.models.LocationHelper;
import com.evravan.jewelflowpro.common.models.OrderHelper;
import com.evravan.jewelflowpro.common.models.RetailerHelper;
import com.evravan.jewelflowpro.feature_client.AddClient;
import com.evravan.jewelflowpro.feature_client.SearchSelectClientActivity;
import com.evravan.jewelflowpro.feature_feedback.FeedbackActivity;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.utils.DrawableUtil;
import com.evravan.jewelflowpro.utils.JfLogger;
import com.evravan.jewelflowpro.utils.PhoneUtil;
import com.evravan.jewelflowpro.utils.PrefManager;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.TextUtil;
import com.evravan.jewelflowpro.utils.ViewUtil;
import com.evravan.jewelflowpro.utils.jflib.JfAlerts;
import com.evravan.jewelflowpro.utils.jflib.JfColors;
import com.evravan.jewelflowpro.utils.jflib.JfServer;
import com.evravan.jewelflowpro.utils.jflib.JfToast;
import com.evravan.jewelflowpro.utils.jflib.JfToolbar;
import com.evravan.jewelflowpro.utils.jfview.CustomSearchableSpinner;
import com.evravan.jewelflowpro.utils.jfview.JfTBG;
import com.evravan.jewelflowpro.utils.jfview.widget.materialedittext.MaterialEditText;
import com.evravan.jewelflowpro.utils.net.NetworkCommunication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Per-field widgets are kept in separate maps by control kind, each keyed by the field's short
 * code. Submission and validation find a field's value by checking those maps in a fixed order, so
 * the map a widget is registered in decides how its value is read and sent. Address, retailer,
 * distributor and client selections are also mirrored into String id fields, and those ids are
 * what gets submitted for them.
 */
public class FinalizeOrderActivity extends AppCompatActivity {

    /**
     * Request code for picking an existing client; onActivityResult handles it exactly like the
     * add-client code, reading the same three extras.
     */
    private final int CLIENT_SELECTION_REQUEST_CODE = 3555;
    /**
     * Request code for a client created through AddClient from the client row's Add button; its
     * result fills the client label and selectedClientId the same way a search pick does.
     */
    private final int CLIENT_ADD_REQUEST_CODE = 3666;
    /**
     * Searchable spinners for the six address levels. Each is created only when createForm meets a
     * Dropdown field whose name contains the matching phrase, and stays null otherwise;
     * fetchStates and fetchCities set adapters on the state and city ones when their responses
     * arrive.
     */
    private CustomSearchableSpinner etBillingCountry, etBillingState, etBillingCity, etShippingCountry, etShippingState, etShippingCity;

    /**
     * Filled during final_upload from the text fields whose short codes are shipping_full_name,
     * shipping_email_id, shipping_mobile_no and productinfo, and left unchanged when those fields
     * are absent or inactive.
     */
    public String email;
    public String name;
    public String phone;
    public String productinfo;
    LinearLayout lay2;
    LinearLayout llFormHolder;
    /**
     * 1 when the screen was opened with from equal to orders, ignoring case; in that mode the form
     * shows a saved order read-only, retailer and distributor rows become fixed text, and
     * getFormParams sends the order id as voucher_id. 0 otherwise.
     */
    int info_mode = 0;
    LinearLayout ll_bottom_btns;
    private Button btn_place_order;
    /**
     * Launch source from the from extra; getStringExtra yields null when the extra is missing, so
     * every use checks for null before comparing.
     */
    private String from = "";
    /**
     * Starts as the orderId extra, or empty; a successful Finalize response that carries order_id
     * replaces it before it is saved for the feedback screen.
     */
    private String order_id = "";
    /**
     * Display names for the address spinners; the unsuffixed lists serve shipping and the lists
     * ending in 2 serve billing. Each is rebuilt from the matching SingletonClass list so a
     * spinner position equals an index into that list.
     */
    private ArrayList<String> spcountryList, spstateList, spcityList, spcountryList2, spstateList2, spcityList2;
    private ArrayAdapter<String> dataAdapter, statedataadapter, citydataadapter, statebillingAdapter, citybillingAdapter;
    private TextView tv_font_holder, clientTv;
    /**
     * Ids chosen in the id-backed pickers. An empty string means nothing chosen, which validate
     * relies on for distributor, retailer and client; the retailer and distributor ids are sent in
     * place of the spinner labels.
     */
    private String selectedCountryId = "", selectedStateId = "", selectedCityId = "", selectedBillingCountryId = "", selectedBillingStateId = "", selectedBillingCityId = "", selectedRetailerId = "", selectedDistributorId = "", selectedClientId = "";
    private String selectedStore = "";
    private String selectedHallMark = "";
    private String selectedHallMarkStamp = "";
    private String selectedDelivery = "";
    private String selectedPersonName = "";
    private String selectedPersonMobile = "";
    /**
     * Dial code and two-letter region code of the telephone country picker, refreshed on each
     * country change; validate passes countryNameCode to PhoneUtil for every Telephone field, so
     * all telephone fields share one region.
     */
    private String countryCode = "", countryNameCode = "";
    private AlertDialog alertDialog1;
    /**
     * Provides the Server and Folder prefixes that every endpoint URL in this screen is built
     * from.
     */
    private NetworkCommunication net;
    //    hallmarking edit text
    private MaterialEditText hallmarkingEditText_rohtak;
    /**
     * The most recently built single-select toggle group; each one is also registered in tbgList
     * under its short code, which is how later code reaches it.
     */
    private JfTBG tbg;
    private ScrollView sv_parent;
    /**
     * Form definition in server order. createForm walks it by index, and that same index is used
     * to read saved values by position from the selected order in several read-only branches.
     * After a successful Finalize call it is cleared and refilled with feedback fields for the
     * feedback screen.
     */
    private ArrayList<FormFields> formFieldlist = new ArrayList<>();
    /**
     * Fields of the feedback dialog, filled by getFeedbackParams and read by createFeedbackForm,
     * the confirm button and validateFeedbackForm.
     */
    private ArrayList<FormFields> feedbackFormlist = new ArrayList<>();
    /**
     * controlValue is a scratch list replaced for each parsed field; keys is rebuilt on every
     * submit click with the short codes to send; custom_list holds the current retailer or
     * distributor spinner labels.
     */
    private ArrayList<String> controlValue, keys, custom_list;
    /**
     * Single-line inputs keyed by short code, holding both Textfield and Telephone fields as well
     * as the feedback dialog's text fields, so validation and submission read telephone numbers
     * through this map too.
     */
    private HashMap<String, MaterialEditText> textFieldList = new HashMap<>();
    /**
     * From/to numeric input pairs of RangeTextfield fields; submission sends holder.getValue() and
     * validation asks hasValidRange().
     */
    private HashMap<String, FinalizedMinMaxHolder> textFieldRangList = new HashMap<>();
    /**
     * From/to spinner pairs of RangeDropdown fields, whose first items are the From and To
     * placeholder entries.
     */
    private HashMap<String, FinalizedMinMaxDropDownHolder> textFieldDropDownRangList = new HashMap<>();
    /**
     * Feedback star bars keyed by short code; feedback_upload sends their rating as a string.
     */
    private HashMap<String, RatingBar> ratingFieldList = new HashMap<>();
    /**
     * Spinners keyed by short code, covering the address, retailer, distributor, plain spinner and
     * feedback dropdown fields; the dependent-field and condition logic toggles visibility through
     * this map.
     */
    private HashMap<String, Spinner> dropDownList = new HashMap<>();
    /**
     * Toggle-button groups keyed by short code, both single-select and multi-select; submission
     * asks isMultiSelect() to choose how to read each one.
     */
    private HashMap<String, JfTBG> tbgList = new HashMap<>();
    /**
     * Caption views keyed by short code, so dependent-field logic can hide or show a caption
     * together with its control.
     */
    private HashMap<String, TextView> labelList = new HashMap<>();
    private HashMap<String, MaterialEditText> textAreaList = new HashMap<>();
    /**
     * Holds the client picker label under the client_master short code; its value is submitted
     * from selectedClientId, not from the label text.
     */
    private HashMap<String, TextView> clientList = new HashMap<>();
    /**
     * Retailer and distributor spinners; their adapters are replaced by
     * fetch_Retailer_or_distributor when the lists arrive, which is why they are kept as fields.
     */
    private CustomSearchableSpinner etRetailer, etDistributor;
    /**
     * Country picker of the most recently built Telephone field; the country-change listener reads
     * the picker through this field.
     */
    CountryCodePicker ccp;
    ArrayAdapter<String> spinnerArrayAdapter_Retailer, spinnerArrayAdapter_Distributor;
    /**
     * Company name and user name returned with a client pick, used only to build the client label
     * text.
     */
    private String compnay_name = "", username = "", client_user_id = "";
    /**
     * Rebuilt at the start of each form build; maps a control kind plus field index to the view's
     * tag. Range controls put two tags under the same key, so the later _max tag replaces the _min
     * one.
     */
    HashMap<String, Object> tags;
    /**
     * HTML fragment appended to a caption and rendered through Html.fromHtml to add a red asterisk
     * to required or conditional fields.
     */
    private String requiredStar = "<font color='#EE0000'>  *</font>";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Font scale is adjusted before the layout is inflated so the views created from it pick
        // up the scale.
        ViewUtil.init().adjustFontScale(FinalizeOrderActivity.this);
        setContentView(R.layout.activity_finalizeoreder);
        // Toolbar title defaults to a value from SingletonClass settings and is replaced by the
        // order-information string in read-only mode.
        String final_order_place = SingletonClass.getinstance().settings.get("confirm_order_button_text");
        if (getIntent() != null) {
            from = getIntent().getStringExtra("from");
            if (from != null) {
                if (from.equalsIgnoreCase("orders")) {
                    info_mode = 1;
                    final_order_place = getString(R.string.order_information);
                }
            }
            // hasExtra guards the read so order_id keeps its empty default when no id was passed.
            if (getIntent().hasExtra("orderId")) {
                order_id = getIntent().getStringExtra("orderId");

            }
        }
        // The toolbar is set up only after the title has been chosen above.
        new JfToolbar().setUp(this, null, final_order_place);
        net = new NetworkCommunication(FinalizeOrderActivity.this);
        tv_font_holder = findViewById(R.id.tv_font_holder);
        sv_parent = findViewById(R.id.sv_parent);
        // Colors come from the JfColors theme map rather than resources, matching the colors
        // applied to every generated widget.
        sv_parent.setBackgroundColor(JfColors.get("login_register_bg_color"));
        llFormHolder = findViewById(R.id.llFormHolder);
        ll_bottom_btns = findViewById(R.id.ll_bottom_btns);
        ll_bottom_btns.setBackgroundColor(JfColors.get("fsv_bottom_toolbar_bg_color"));
        // Starts the only chain that builds the form: the fields are drawn only after this request
        // succeeds and createForm runs from its callback, so none of the form maps are filled when
        // onCreate returns.
        getFormParams();

    }

    /**
     * Requests the form definition for this company, client type and user; in read-only mode the
     * saved order id goes along as voucher_id. Parsed fields are appended to formFieldlist before
     * createForm draws them.
     */
    private void getFormParams() {
        String url = net.Server + net.Folder + "Finalize/get_parameters";
        HashMap<String, String> params = new HashMap<>();
        params.put("company_code", Constants.getCompanyCode());
        params.put("client_type", PrefManager.getLoginData(FinalizeOrderActivity.this, "client_type"));
        params.put("user_id", SingletonClass.getinstance().userId);
        if (info_mode == 1) {
            // An empty order id is not sent, so a read-only launch without orderId requests the
            // plain definition.
            if (!order_id.isEmpty()) {
                params.put("voucher_id", order_id);
            }
        }
        JfServer.request(this, url, params, "Finalize", "get_parameters", new JfServer.onJfSResponse() {
            @Override
            public void onSuccess(String response) {
                try {
                    // The body must be a top-level JSON array of field objects; any JSONException
                    // aborts parsing and createForm is not called, leaving whatever fields were
                    // already appended in formFieldlist.
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        FormFields formFields = new FormFields();
                        // field_name, short_code, required, control_type and validation_options
                        // are mandatory: getString throws when one is missing, which aborts the
                        // whole response.
                        formFields.fieldName = (jsonObject.getString("field_name"));
                        formFields.shortName = (jsonObject.getString("short_code"));
                        formFields.require = (jsonObject.getString("required"));
                        formFields.controlType = (jsonObject.getString("control_type"));
                        formFields.validationOptions = (jsonObject.getString("validation_options"));
                        // The remaining keys are optional and leave the FormFields member at its
                        // default when absent.
                        if (jsonObject.has("value")) {
                            formFields.value = (jsonObject.getString("value"));
                        }
                        if (jsonObject.has("has_child_param")) {
                            formFields.has_child_param = (jsonObject.getString("has_child_param"));
                        }
                        if (jsonObject.has("condition_shortcode")) {
                            formFields.condition_shortcode = (jsonObject.getString("condition_shortcode"));
                        }
                        if (jsonObject.has("condition_option")) {
                            formFields.condition_option = (jsonObject.getString("condition_option"));
                        }
                        if (jsonObject.has("default_select")) {
                            formFields.default_select = (jsonObject.getString("default_select"));
                        }
                        // A new list for every field is needed because the field keeps a reference
                        // to it; reusing one list would make all fields share the same values.
                        controlValue = new ArrayList<>();
                        // control_value may be an array of options or a single string; any other
                        // JSON type leaves the list empty, and a missing key makes get throw,
                        // aborting the parse.
                        if (jsonObject.get("control_value") instanceof JSONArray) {
                            JSONArray controlValue_Json = jsonObject.getJSONArray("control_value");
                            for (int j = 0; j < controlValue_Json.length(); j++) {
                                String cv = controlValue_Json.getString(j);
                                controlValue.add(cv);
                            }
                        } else if (jsonObject.get("control_value") instanceof String) {
                            String cValue = jsonObject.getString("control_value");
                            // For Telephone fields a string holding a hyphen is split into a dial
                            // code and a number, e.g. 91-9876543210 gives the two entries 91 and
                            // getNumericString of 9876543210; only the first two pieces are kept,
                            // and a value without a hyphen stays one element.
                            if (formFields.controlType.equalsIgnoreCase("Telephone")) {
                                if (cValue.contains("-")) {
                                    String[] distributorVal = cValue.split("-");
                                    controlValue.add(distributorVal[0]);
                                    controlValue.add(TextUtil.getNumericString(distributorVal[1]));
                                } else {
                                    controlValue.add(cValue);
                                }
                            } else {
                                controlValue.add(cValue);
                            }
                        }
                        formFields.controlValue = (controlValue);
                        // Always set to a list, so the selection listeners can loop over it
                        // without a null check.
                        formFields.dependant_shortcodes = new ArrayList<>();
                        if (jsonObject.has("dependant_shortcodes")) {
                            JSONArray dependant_shortcodes = jsonObject.getJSONArray("dependant_shortcodes");
                            for (int j = 0; j < dependant_shortcodes.length(); j++) {
                                String dependant_shortcode = dependant_shortcodes.getString(j);
                                formFields.dependant_shortcodes.add(dependant_shortcode);
                            }
                        }
                        formFieldlist.add(formFields);
                    }
                    // Runs once, after all fields are parsed, so the form is drawn in server
                    // order.
                    createForm();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError e) {
                // A failed request only logs; no form is drawn and the place-order button gets no
                // click listener.
                e.printStackTrace();
            }

            @Override
            public void onRequestStart() {

            }
        });
    }



    /**
     * Loads the feedback dialog fields for an order and opens the dialog on success. Unlike the
     * form definition, the control type is read from the control key and validationOptions is
     * filled from the required key.
     */
    private void getFeedbackParams(String userId, String order_id) {
        String url = net.Server + net.Folder + "Feedback/get_parameters";
        HashMap<String, String> params = new HashMap<>();
        params.put("order_id", order_id);
        params.put("user_id", userId);
        params.put("company_code", Constants.getCompanyCode());
        JfServer.request(this, url, params, "Finalize", "get_parameters", new JfServer.onJfSResponse() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        FormFields formFields = new FormFields();
                        formFields.fieldName = (jsonObject.getString("field_name"));
                        formFields.shortName = (jsonObject.getString("short_code"));
                        formFields.require = (jsonObject.getString("required"));
                        formFields.controlType = (jsonObject.getString("control"));
                        formFields.controlValue = new ArrayList<>();
                        // optJSONArray gives null when control_value is absent or not an array,
                        // and the loop condition then leaves the option list empty.
                        JSONArray values = jsonObject.optJSONArray("control_value");
                        for (int j = 0; values != null && j < values.length(); j++) {
                            formFields.controlValue.add(values.getString(j));
                        }
                        formFields.validationOptions = (jsonObject.getString("required"));
                        feedbackFormlist.add(formFields);
                    }
                    // The dialog is built only after every feedback field has been parsed.
                    createDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError e) {
            }

            @Override
            public void onRequestStart() {
            }


        });


    }

    /**
     * Loads the states of a country into a SingletonClass list and installs a fresh adapter on the
     * matching state spinner. A mode containing 0 targets shipping, using states and
     * etShippingState; any other mode targets billing, using states2 and etBillingState.
     */
    private void fetchStates(String country_id, String mode) {
        String url = net.Server + net.Folder + "UserRegistration/get_loc_data";
        HashMap<String, String> params = new HashMap<>();
        params.put("table", "states");
        params.put("company_code", Constants.getCompanyCode());
        params.put("id", country_id);
        JfServer.request(this, url, params, false, "Finalize", "fetchState", new JfServer.onJfSResponse() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    // An empty array leaves both the list and the spinner as they were.
                    if (jsonArray.length() > 0) {
                        // Only the shipping list is replaced here; the billing list states2 is
                        // created empty in createForm and this method adds to it.
                        SingletonClass.getinstance().states = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Position 0 becomes a Select entry with id 1 and response element 0
                            // is not read, so spinner position p maps to list index p; e.g. a
                            // response of three rows yields Select followed by rows 1 and 2.
                            if (i == 0) {
                                LocationHelper.State state = new LocationHelper.State();
                                state.id = "1";
                                state.name = "Select";
                                if (mode.contains("0")) {
                                    SingletonClass.getinstance().states.add(state);
                                } else {
                                    SingletonClass.getinstance().states2.add(state);
                                }
                            } else {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                LocationHelper.State state = new LocationHelper.State();
                                state.id = jsonObject.getString("id");
                                state.name = jsonObject.getString("name");
                                if (mode.contains("0")) {
                                    SingletonClass.getinstance().states.add(state);
                                } else {
                                    SingletonClass.getinstance().states2.add(state);
                                }
                            }

                        }
                        // The adapter is rebuilt from the SingletonClass list so its positions
                        // match the indices the state spinner listeners look up.
                        if (mode.contains("0")) {
                            spstateList = new ArrayList<>();
                            for (int i = 0; i < SingletonClass.getinstance().states.size(); i++) {
                                spstateList.add("" + SingletonClass.getinstance().states.get(i).name);
                            }
                            statedataadapter = new ArrayAdapter<String>(FinalizeOrderActivity.this, android.R.layout.simple_spinner_item, spstateList);
                            statedataadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            etShippingState.setAdapter(statedataadapter);
                        } else {
                            spstateList2 = new ArrayList<>();
                            for (int i = 0; i < SingletonClass.getinstance().states2.size(); i++) {
                                spstateList2.add("" + SingletonClass.getinstance().states2.get(i).name);
                            }
                            statebillingAdapter = new ArrayAdapter<String>(FinalizeOrderActivity.this, android.R.layout.simple_spinner_item, spstateList2);
                            statebillingAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            etBillingState.setAdapter(statebillingAdapter);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onError(VolleyError e) {
                // Only a toast is shown on failure; the state spinner keeps its previous adapter.
                JfToast.makeText(FinalizeOrderActivity.this, getString(R.string.server_problem), 0);
            }

            @Override
            public void onRequestStart() {
            }


        });

    }

    /**
     * Loads the cities of a state and installs a new adapter on the shipping city spinner for mode
     * 0 or the billing one for any other mode. Position 0 of the resulting list is a Select entry
     * with id 0.
     */
    private void fetchCities(String stateId, String mode) {
        String url = net.Server + net.Folder + "UserRegistration/get_loc_data";
        HashMap<String, String> params = new HashMap<>();
        params.put("table", "cities");
        params.put("company_code", Constants.getCompanyCode());
        params.put("id", stateId);
        JfServer.request(this, url, params, false, "Finalize", "fetchCity", new JfServer.onJfSResponse() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    if (jsonArray.length() > 0) {
                        // Only the shipping list is replaced; cities2 is created empty by the
                        // billing city branch of createForm.
                        SingletonClass.getinstance().cities = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // A one-row response keeps that row: a single city X yields Select
                            // then X. In this case the Select entry goes to cities whatever the
                            // mode, while X goes to cities or cities2 by mode.
                            if (jsonArray.length() == 1) {
                                LocationHelper.City city = new LocationHelper.City();
                                city.id = "0";
                                city.name = "Select";
                                SingletonClass.getinstance().cities.add(city);
                                city = new LocationHelper.City();
                                city.id = jsonObject.getString("id");
                                city.name = jsonObject.getString("name");
                                if (mode.equals("0")) {
                                    SingletonClass.getinstance().cities.add(city);
                                } else {
                                    SingletonClass.getinstance().cities2.add(city);
                                }
                            } else {
                                // With two or more rows, element 0 is not read and its slot holds
                                // the Select entry, matching the layout used for states.
                                if (i == 0) {
                                    LocationHelper.City city = new LocationHelper.City();
                                    city.id = "0";
                                    city.name = "Select";
                                    if (mode.equals("0")) {
                                        SingletonClass.getinstance().cities.add(city);
                                    } else {
                                        SingletonClass.getinstance().cities2.add(city);
                                    }
                                } else {
                                    LocationHelper.City city = new LocationHelper.City();
                                    city.id = jsonObject.getString("id");
                                    city.name = jsonObject.getString("name");
                                    if (mode.equals("0")) {
                                        SingletonClass.getinstance().cities.add(city);
                                    } else {
                                        SingletonClass.getinstance().cities2.add(city);
                                    }
                                }
                            }
                        }
                        // The spinner's names are rebuilt from the chosen list so selection
                        // positions map to indices of cities or cities2.
                        if (mode.contains("0")) {
                            spcityList = new ArrayList<>();
                            for (int i = 0; i < SingletonClass.getinstance().cities.size(); i++) {
                                spcityList.add("" + SingletonClass.getinstance().cities.get(i).name);
                            }
                            citydataadapter = new ArrayAdapter<String>(FinalizeOrderActivity.this, android.R.layout.simple_spinner_item, spcityList);
                            citydataadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            etShippingCity.setAdapter(citydataadapter);
                        } else {
                            spcityList2 = new ArrayList<>();
                            for (int i = 0; i < SingletonClass.getinstance().cities2.size(); i++) {
                                spcityList2.add("" + SingletonClass.getinstance().cities2.get(i).name);
                            }
                            citybillingAdapter = new ArrayAdapter<String>(FinalizeOrderActivity.this, android.R.layout.simple_spinner_item, spcityList2);
                            citybillingAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            etBillingCity.setAdapter(citybillingAdapter);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError e) {
            }

            @Override
            public void onRequestStart() {
            }


        });

    }

    /**
     * Fetches retailers for mode R or distributors for mode D for the logged-in client type and
     * user, refills the matching spinner, and preselects the saved entry in read-only mode.
     */
    private void fetch_Retailer_or_distributor(String mode) {
        String url = net.Server + net.Folder;
        if (mode.equalsIgnoreCase("R")) {
            url = url + "Finalize/get_retailer";
            // The retailer list is emptied before the request, so a retailer spinner listener
            // firing while the request is pending finds an empty list and keeps the current id.
            SingletonClass.getinstance().Retailer.clear();
        } else if (mode.equalsIgnoreCase("D")) {
            url = url + "Finalize/get_distributor";
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("client_type", PrefManager.getLoginData(FinalizeOrderActivity.this, "client_type"));
        params.put("user_id", SingletonClass.getinstance().userId);
        // The current distributor id goes with both requests; it is empty until a distributor is
        // chosen, and choosing one for client type 4 calls this again with R.
        params.put("distributor_client_master_id", selectedDistributorId);
        JfServer.request(this, url, params, false, "Finalized", "Finalize/get-retailer-distributor", new JfServer.onJfSResponse() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject finalResponse = new JSONObject(response);
                    // The response must be an object with a final_result array; anything else
                    // raises JSONException and lands in the catch below.
                    JSONArray jsonArray = finalResponse.getJSONArray("final_result");
                    if (jsonArray.length() > 0) {
                        if (mode.equalsIgnoreCase("R")) {
                            SingletonClass.getinstance().Retailer.clear();
                            // Spinner position of the saved retailer. Entries sit one position
                            // after their response index because of the Select entry, e.g. ids a
                            // and b with saved b give the list Select, a, b and index 2. Stays 0
                            // when no id matches.
                            int selectedRetailerIndex = 0;
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(j);
                                if (j == 0) {
                                    RetailerHelper temp = new RetailerHelper();
                                    temp.setId("");
                                    temp.setName("Select");
                                    SingletonClass.getinstance().Retailer.add(temp);
                                }
                                RetailerHelper retailerHelper = new RetailerHelper();
                                retailerHelper.setId(jsonObject.getString("id"));
                                retailerHelper.setName(jsonObject.getString("name"));
                                SingletonClass.getinstance().Retailer.add(retailerHelper);
                                if (selectedRetailerId.equalsIgnoreCase(jsonObject.getString("id"))) {
                                    selectedRetailerIndex = j+1;
                                }
                            }
                            custom_list = new ArrayList<>();
                            for (int j = 0; j < SingletonClass.getinstance().Retailer.size(); j++) {
                                custom_list.add(SingletonClass.getinstance().Retailer.get(j).getName());
                            }
                            spinnerArrayAdapter_Retailer = new ArrayAdapter<String>(FinalizeOrderActivity.this,
                                    android.R.layout.simple_spinner_item, custom_list);
                            spinnerArrayAdapter_Retailer.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            // The selected id is reset to the Select entry's empty id, so validate
                            // reports the field as unchosen until a listener or the user picks a
                            // real entry.
                            selectedRetailerId = SingletonClass.getinstance().Retailer.get(0).getId();
                            // The spinner exists only when createForm built the editable retailer
                            // row.
                            if (etRetailer != null) {
                                etRetailer.setAdapter(spinnerArrayAdapter_Retailer);
                            }
                            // In read-only mode the spinner is locked and moved to the saved
                            // retailer's position.
                            if (info_mode == 1) {
                                etRetailer.setEnabled(false);
                                etRetailer.setSelection(selectedRetailerIndex);
                            }
                            // Client type 4 keeps the retailer spinner enabled, overriding the
                            // read-only lock above.
                            if (PrefManager.getLoginData(FinalizeOrderActivity.this, "client_type").equalsIgnoreCase("4")) {
                                if (etRetailer != null) {
                                    etRetailer.setEnabled(true);
                                }

                            }

                        } else if (mode.equalsIgnoreCase("D")) {
                            SingletonClass.getinstance().Distributor.clear();
                            // Same position rule as for retailers: a match at response index j
                            // sits at spinner position j + 1.
                            int selectedDistributorIndex = 0;
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(j);
                                if (j == 0) {
                                    DistributorHelper temp = new DistributorHelper();
                                    temp.setId("");
                                    temp.setName("Select");
                                    SingletonClass.getinstance().Distributor.add(temp);
                                }
                                DistributorHelper distributorHelper = new DistributorHelper();
                                distributorHelper.setId(jsonObject.getString("id"));
                                distributorHelper.setName(jsonObject.getString("name"));
                                SingletonClass.getinstance().Distributor.add(distributorHelper);
                                if (selectedDistributorId.equalsIgnoreCase(jsonObject.getString("id"))) {
                                    selectedDistributorIndex = j + 1;
                                }
                            }
                            custom_list = new ArrayList<>();
                            for (int j = 0; j < SingletonClass.getinstance().Distributor.size(); j++) {
                                custom_list.add(SingletonClass.getinstance().Distributor.get(j).getName());
                            }
                            spinnerArrayAdapter_Distributor = new ArrayAdapter<String>(FinalizeOrderActivity.this,
                                    android.R.layout.simple_spinner_item, custom_list);
                            spinnerArrayAdapter_Distributor.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            // Reset to the Select entry's empty id, as for retailers.
                            selectedDistributorId = SingletonClass.getinstance().Distributor.get(0).getId();
                            etDistributor.setAdapter(spinnerArrayAdapter_Distributor);
                            if (info_mode == 1) {
                                etDistributor.setEnabled(false);
                                etDistributor.setSelection(selectedDistributorIndex);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // For client type 4 a retailer response that cannot be parsed empties and
                    // disables the retailer spinner, so no earlier retailer stays selectable under
                    // the new distributor.
                    if (PrefManager.getLoginData(FinalizeOrderActivity.this, "client_type").equalsIgnoreCase("4")) {
                        if (mode.equalsIgnoreCase("R")) {
                            if (etRetailer != null) {
                                etRetailer.setAdapter(new ArrayAdapter(FinalizeOrderActivity.this, android.R.layout.simple_spinner_item, new ArrayList()));
                                etRetailer.setEnabled(false);
                            }

                        }
                    }
                }
            }

            @Override
            public void onError(VolleyError e) {
                // Network failures for either list only show a toast.
                JfToast.makeText(FinalizeOrderActivity.this, getString(R.string.someting_went_wrong), 0);

            }

            @Override
            public void onRequestStart() {
            }
        });


    }

    private void getCheckoutFavourite() {
        String url = net.Server + net.Folder + "Finalize/myaccount_get_user_checkout_favourites";
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", SingletonClass.getinstance().userId);
        params.put("company_code", Constants.getCompanyCode());
        JfServer.request(this, url, params, "Finalize", "myaccount_get_user_checkout_favourites", new JfServer.onJfSResponse() {
            @Override
            public void onSuccess(String response) {
                try {
                    getFormParams();
                    JSONObject jsonObject = new JSONObject(response);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(VolleyError e) {
            }

            @Override
            public void onRequestStart() {
            }


        });

    }

    /**
     * Gathers the values of all active fields into a flat string map and takes one of three
     * routes: the review screen when show_review_order_screen is Yes, the signature pad for
     * matching sales users, or a direct POST to the Finalize endpoint. keys must already hold the
     * active short codes, which the place-order click builds before calling validate.
     */
    private void final_upload() {
        // The review route builds the map and passes it on without any network call; placing the
        // order is left to ReviewOrderActivity.
        if (SingletonClass.getinstance().settings.get("show_review_order_screen").equalsIgnoreCase("Yes")) {
            HashMap<String, String> params = new HashMap<>();
            params.put("user_id", SingletonClass.getinstance().userId);
            // The logged-in user id is sent as both user_id and sales_person_id.
            params.put("sales_person_id", SingletonClass.getinstance().userId);
            // Only sales-person logins send their session id; every other user type sends an empty
            // session_id.
            if (SingletonClass.getinstance().userType.toLowerCase().equals("salesperson")) {
                params.put("session_id", SingletonClass.getinstance().session_id);
            } else {
                params.put("session_id", "");
            }
            params.put("device", "android_mobile");

            // For each active short code, the first map that holds it decides how its value is
            // read: text field, spinner, client picker, text area, toggle group, range text pair,
            // then range spinner pair. A key found in none of them, such as a Label, is not sent
            // by this loop.
            for (int i = 0; i < keys.size(); i++) {
                if (textFieldList.containsKey(keys.get(i))) {
                    switch (keys.get(i)) {
                        // These four short codes are also copied into the public name, email,
                        // phone and productinfo fields before the value is put into the map.
                        case "shipping_full_name":
                            name = textFieldList.get(keys.get(i)).getText().toString();
                            break;
                        case "shipping_email_id":
                            email = textFieldList.get(keys.get(i)).getText().toString();
                            break;
                        case "shipping_mobile_no":
                            phone = textFieldList.get(keys.get(i)).getText().toString();
                            break;

                        case "productinfo":
                            productinfo = textFieldList.get(keys.get(i)).getText().toString();
                            break;

                        default:
                            break;
                    }
                    params.put(keys.get(i), "" + textFieldList.get(keys.get(i)).getText().toString());

                } else if (dropDownList.containsKey(keys.get(i))) {
                    // Retailer and distributor send their ids from the selection fields rather
                    // than the spinner's visible label.
                    if (keys.get(i).equalsIgnoreCase("retailer")) {
                        params.put("retailer", selectedRetailerId);
                    } else if (keys.get(i).equalsIgnoreCase("distributor")) {
                        params.put("distributor", selectedDistributorId);
                    } else {
                        params.put(keys.get(i), dropDownList.get(keys.get(i)).getSelectedItem().toString());
                    }
                } else if (clientList.containsKey(keys.get(i))) {
                    // The client picker sends its id under client_user_id, not under its own short
                    // code.
                    if (keys.get(i).equalsIgnoreCase("client_master")) {
                        params.put("client_user_id", selectedClientId);
                    }
                } else if (textAreaList.containsKey(keys.get(i))) {
                    params.put(keys.get(i), textAreaList.get(keys.get(i)).getText().toString());
                } else if (tbgList.containsKey(keys.get(i))) {
                    // A multi-select group is sent as one comma-joined string, e.g. Gold and
                    // Silver become Gold,Silver; with nothing selected the key is left out of the
                    // map.
                    if (tbgList.get(keys.get(i)).isMultiSelect()) {

                        ArrayList<String> tempList = tbgList.get(keys.get(i)).getSelectedItemList();
                        if (tempList != null) {
                            if (tempList.size() > 0) {
                                String lookupValues = TextUtils.join(",", tempList);
                                params.put(keys.get(i), lookupValues);
                            }
                        }
                    } else {
                        params.put(keys.get(i), tbgList.get(keys.get(i)).getSelectedItem());
                    }
                } else if (textFieldRangList.containsKey(keys.get(i))) {
                    // Range pairs send the holder's combined value under the field's short code.
                    params.put(keys.get(i), textFieldRangList.get(keys.get(i)).getValue());
                } else if (textFieldDropDownRangList.containsKey(keys.get(i))) {
                    params.put(keys.get(i), textFieldDropDownRangList.get(keys.get(i)).getValue());
                }

            }
            params.put("client_type", PrefManager.getLoginData(FinalizeOrderActivity.this, "client_type"));
            params.put("company_code", Constants.getCompanyCode());
            // Label fields have no input widget, so their first control value is sent under the
            // short code; this relies on each Label carrying at least one control value.
            for (int i = 0; i < formFieldlist.size(); i++) {
                FormFields field = formFieldlist.get(i);
                if (field.controlType.equalsIgnoreCase("Label")) {
                    params.put(field.shortName, field.controlValue.get(0));
                }
            }
            Intent intent = new Intent(FinalizeOrderActivity.this, ReviewOrderActivity.class);
            // HashMap is Serializable, so the whole map travels as one extra.
            intent.putExtra("map", params);
            startActivity(intent);
        } else {
            // Direct route: the same map plus Label values is either handed to the signature
            // screen or posted to Finalize.
            String url = net.Server + net.Folder + "Finalize";
            HashMap<String, String> params = new HashMap<>();
            params.put("user_id", SingletonClass.getinstance().userId);
            params.put("sales_person_id", SingletonClass.getinstance().userId);
            if (SingletonClass.getinstance().userType.toLowerCase().equals("salesperson")) {
                params.put("session_id", SingletonClass.getinstance().session_id);
            } else {
                params.put("session_id", "");
            }
            params.put("device", "android_mobile");

            // Label values are put first here, before the widget values, whereas the review route
            // adds them last.
            for (int i = 0; i < formFieldlist.size(); i++) {
                FormFields field = formFieldlist.get(i);
                if (field.controlType.equalsIgnoreCase("Label")) {
                    params.put(field.shortName, field.controlValue.get(0));
                }
            }
            for (int i = 0; i < keys.size(); i++) {
                if (textFieldList.containsKey(keys.get(i))) {
                    switch (keys.get(i)) {
                        case "shipping_full_name":
                            name = textFieldList.get(keys.get(i)).getText().toString();
                            break;
                        case "shipping_email_id":
                            email = textFieldList.get(keys.get(i)).getText().toString();
                            break;
                        case "shipping_mobile_no":
                            phone = textFieldList.get(keys.get(i)).getText().toString();
                            break;

                        case "productinfo":
                            productinfo = textFieldList.get(keys.get(i)).getText().toString();
                            break;

                        default:
                            break;
                    }
                    if (keys.get(i).equalsIgnoreCase("contact_person_number")) {
                        params.put(keys.get(i), "" + textFieldList.get(keys.get(i)).getText().toString());
                    } else {
                        params.put(keys.get(i), "" + textFieldList.get(keys.get(i)).getText().toString());
                    }


                } else if (dropDownList.containsKey(keys.get(i))) {
                    if (keys.get(i).equalsIgnoreCase("retailer")) {
                        params.put("retailer", selectedRetailerId);
                    } else if (keys.get(i).equalsIgnoreCase("distributor")) {
                        params.put("distributor", selectedDistributorId);
                    } else {
                        params.put(keys.get(i), dropDownList.get(keys.get(i)).getSelectedItem().toString());
                    }
                } else if (clientList.containsKey(keys.get(i))) {
                    if (keys.get(i).equalsIgnoreCase("client_master")) {
                        params.put("client_user_id", selectedClientId);
                    }
                } else if (textAreaList.containsKey(keys.get(i))) {
                    params.put(keys.get(i), textAreaList.get(keys.get(i)).getText().toString());
                } else if (tbgList.containsKey(keys.get(i))) {
                    if (keys.get(i).equalsIgnoreCase("hallmarking") && tbgList.get(keys.get(i)).getSelectedItem().equalsIgnoreCase("Yes")) {
                        params.put("hallmarking_stamp", "" + hallmarkingEditText_rohtak.getText().toString());
                    } else {
                        params.put("hallmarking_stamp", "");
                    }
                    if (tbgList.get(keys.get(i)).isMultiSelect()) {
                        ArrayList<String> tempList = tbgList.get(keys.get(i)).getSelectedItemList();
                        if (tempList != null) {
                            if (tempList.size() > 0) {
                                String lookupValues = TextUtils.join(",", tempList);
                                params.put(keys.get(i), lookupValues);
                            }
                        }
                    } else {
                        params.put(keys.get(i), tbgList.get(keys.get(i)).getSelectedItem());
                    }
                } else if (textFieldRangList.containsKey(keys.get(i))) {
                    params.put(keys.get(i), textFieldRangList.get(keys.get(i)).getValue());
                } else if (textFieldDropDownRangList.containsKey(keys.get(i))) {
                    params.put(keys.get(i), textFieldDropDownRangList.get(keys.get(i)).getValue());
                }
            }
            params.put("client_type", PrefManager.getLoginData(FinalizeOrderActivity.this, "client_type"));
            params.put("company_code", Constants.getCompanyCode());
            // Users whose stored usertype is 18 sign first when the signature feature is on;
            // SignaturePadActivity receives the map instead of this screen posting it.
            if (SingletonClass.getinstance().has_signature_upload_feature && PrefManager.getLoginData(FinalizeOrderActivity.this, "usertype").equalsIgnoreCase("18")) {
                Intent intent = new Intent(FinalizeOrderActivity.this, SignaturePadActivity.class);
                intent.putExtra("map", params);
                startActivity(intent);
            } else {
                JfServer.request(FinalizeOrderActivity.this, url, params, 200000, 1, "Finalize", "Finalize", new JfServer.onJfSResponse() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JfLogger.logD("finalise_response", response);
                            // formFieldlist is emptied as soon as a response arrives and reused to
                            // carry the feedback fields to FeedbackActivity, so the order form's
                            // definition is gone after this point.
                            formFieldlist.clear();
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("ack")) {
                                // ack equal to 1 marks success: the placed flag is set and both
                                // cart id lists are cleared.
                                if (jsonObject.getString("ack").equals("1")) {
                                    SingletonClass.getinstance().isOrderPlaced = true;
                                    SingletonClass.getinstance().in_cart_id_list_design.clear();
                                    SingletonClass.getinstance().in_cart_id_list_inventory.clear();
                                    // With feedback on, the order id and voucher number from the
                                    // response are stored and FeedbackActivity opens only when
                                    // feedback_data is present and non-empty; with No it opens
                                    // with titles from settings and an empty field list. Any other
                                    // setting value opens nothing.
                                    if (SingletonClass.getinstance().settings.get("show_order_feedback").equalsIgnoreCase("Yes")) {
                                        if (jsonObject.has("order_id")) {
                                            order_id = jsonObject.getString("order_id");
                                        }
                                        if (jsonObject.has("voucher_no")) {
                                            PrefManager.saveFeedBackvoucherid(FinalizeOrderActivity.this, "kam_feedback_Voucher", jsonObject.getString("voucher_no"));
                                        }
                                        if (jsonObject.has("feedback_data")) {
                                            if (!jsonObject.getString("feedback_data").isEmpty()) {
                                                for (int i = 0; i < jsonObject.getJSONArray("feedback_data").length(); i++) {
                                                    JSONObject feedback = jsonObject.getJSONArray("feedback_data").getJSONObject(i);
                                                    FormFields formFields = new FormFields();
                                                    formFields.fieldName = (feedback.optString("field_name"));
                                                    formFields.shortName = (feedback.optString("short_code"));
                                                    formFields.require = (feedback.optString("required_field"));
                                                    formFields.controlType = (feedback.optString("control_type"));
                                                    // A feedback entry without a key reads it as empty.
                                                    JSONArray jsonArray = feedback.optJSONArray("control_value");
                                                    // A fresh scratch list per feedback field; the loop
                                                    // variable below shadows the field, so the field is
                                                    // reached through FinalizeOrderActivity.this.
                                                    controlValue = new ArrayList<>();
                                                    for (int j = 0; jsonArray != null && j < jsonArray.length(); j++) {
                                                        String controlValue = jsonArray.getString(j);
                                                        FinalizeOrderActivity.this.controlValue.add(controlValue);
                                                    }
                                                    formFields.controlValue = (controlValue);
                                                    formFields.validationOptions = (feedback.optString("validation_options"));
                                                    formFieldlist.add(formFields);
                                                }
                                                // The order id is saved under this preference key
                                                // before FeedbackActivity starts, so that screen can
                                                // submit against it.
                                                PrefManager.saveFeedBackorderid(FinalizeOrderActivity.this, "kam_feedback_order", order_id);
                                                Intent intent = new Intent(FinalizeOrderActivity.this, FeedbackActivity.class);
                                                intent.putExtra("fromcome", "order");
                                                // title and subtitle are read with getString, so a
                                                // success response lacking either raises
                                                // JSONException and FeedbackActivity is not started.
                                                intent.putExtra("title", jsonObject.getString("title"));
                                                intent.putExtra("subtitle", jsonObject.getString("subtitle"));
                                                intent.putExtra("FeedbackParam", formFieldlist);
                                                startActivity(intent);
                                            }
                                        }

                                    } else if (SingletonClass.getinstance().settings.get("show_order_feedback").equalsIgnoreCase("No")) {
                                            // Here the order id may still be the launch value,
                                            // since the response's order_id is read only in the
                                            // feedback branch.
                                            PrefManager.saveFeedBackorderid(FinalizeOrderActivity.this, "kam_feedback_order", order_id);
                                            Intent intent = new Intent(FinalizeOrderActivity.this, FeedbackActivity.class);
                                            intent.putExtra("fromcome", "order");
                                            intent.putExtra("title", SingletonClass.getinstance().settings.get("normal_order_confirmation_alert_title_without_feedback"));
                                            intent.putExtra("subtitle", SingletonClass.getinstance().settings.get("normal_order_confirmation_alert_subtitle_without_feedback"));
                                            intent.putExtra("FeedbackParam", formFieldlist);
                                            startActivity(intent);
                                        }
                                }
                            } else if (jsonObject.has("error")) {
                                // A response without ack shows the server's error text when
                                // present, otherwise a generic retry message.
                                String msg = jsonObject.getString("error");
                                JfToast.makeText(getApplicationContext(), msg, 1);
                            } else {
                                JfToast.makeText(getApplicationContext(), getString(R.string.servererror_tryaftersome), 1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(VolleyError e) {
                    }

                    @Override
                    public void onRequestStart() {
                    }
                });
            }

        }
    }

    /**
     * Posts the feedback dialog's answers for order_id and returns to MainActivity on success.
     * keys must hold every feedback short code; values are looked up in the text, spinner, text
     * area and rating maps in that order.
     */
    private void feedback_upload() {
        String url = net.Server + net.Folder + "Feedback";
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", SingletonClass.getinstance().userId);

        // Session id is sent only for sales-person logins, as in final_upload.
        if (SingletonClass.getinstance().userType.toLowerCase().equals("salesperson")) {
            params.put("session_id", SingletonClass.getinstance().session_id);
        } else {
            params.put("session_id", "");
        }
        params.put("order_id", order_id);

        for (int i = 0; i < keys.size(); i++) {
            if (textFieldList.containsKey(keys.get(i))) {
                params.put(keys.get(i), textFieldList.get(keys.get(i)).getText().toString());
            } else if (dropDownList.containsKey(keys.get(i))) {
                params.put(keys.get(i), dropDownList.get(keys.get(i)).getSelectedItem().toString());
            } else if (textAreaList.containsKey(keys.get(i))) {
                params.put(keys.get(i), textAreaList.get(keys.get(i)).getText().toString());
            } else if (ratingFieldList.containsKey(keys.get(i))) {
                // Ratings are sent as the float's string form, e.g. four stars gives 4.0.
                params.put(keys.get(i), String.valueOf(ratingFieldList.get(keys.get(i)).getRating()));
            }
        }
        params.put("company_code", Constants.getCompanyCode());
        JfServer.request(this, url, params, "Finalize", "Feedback", new JfServer.onJfSResponse() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The response must carry feedback_data; when it is absent getString throws
                    // and the ack handling below is skipped.
                    jsonObject.getString("feedback_data");
                    if (jsonObject.has("ack")) {
                        if (jsonObject.getString("ack").equals("1")) {
                            String msg = jsonObject.getString("msg");
                            JfToast.makeText(getApplicationContext(), msg, 1);
                            Intent intent = new Intent(FinalizeOrderActivity.this, MainActivity.class);
                            // These flags start MainActivity as the root of a fresh task, so Back
                            // does not return to the order screens.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    } else if (jsonObject.has("error")) {
                        String msg = jsonObject.getString("error");
                        JfToast.makeText(getApplicationContext(), msg, 1);
                    } else {
                        JfToast.makeText(getApplicationContext(), getString(R.string.servererror_tryaftersome), 1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError e) {
            }

            @Override
            public void onRequestStart() {
            }


        });


    }

    /**
     * Builds the feedback dialog from the inflated alert_feedback layout; createFeedbackForm fills
     * lay2 before the dialog is created so the controls are part of its view.
     */
    private void createDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.alert_feedback, null);
        lay2 = alertLayout.findViewById(R.id.lay_feedback);
        alertDialogBuilder.setView(alertLayout);
        TextView tvTitle = (TextView) alertLayout.findViewById(R.id.textView6);
        ImageView imgClose = (ImageView) alertLayout.findViewById(R.id.cancel_img);
        tvTitle.setText("Feedback");
        tvTitle.setTextColor(JfColors.get("btn_primary_color"));
        // lay2 must be set before this call, since createFeedbackForm adds its views to it.
        createFeedbackForm();

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // alertDialog1 is assigned after this listener is attached but before the dialog
                // is shown, so it is set by the time a click can happen.
                alertDialog1.dismiss();
            }
        });
        alertDialog1 = alertDialogBuilder.create();
        alertDialog1.show();

    }

    /**
     * Walks formFieldlist once and appends one widget group per field to llFormHolder, choosing
     * the widget by controlType and, for Dropdown, by field name or short code. Order matters:
     * conditional fields check a governing field that must already have been built, and shipping
     * state and city fetch with ids set by earlier country and state branches. Finishes by wiring
     * the place-order button.
     */
    private void createForm() {

        // Cleared for each build so tags describe only the current form.
        tags = new HashMap<>();
        for (int i = 0; i < formFieldlist.size(); i++) {

            FormFields field = formFieldlist.get(i);

            if (field.controlType.equalsIgnoreCase("Textfield")) {
                MaterialEditText et = new MaterialEditText(this);
                // Margins and sizes in this branch are raw pixels, not dp.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 20, 0, 0);
                et.setLayoutParams(layoutParams);
                et.setTextSize(16);
                et.setHint(field.fieldName);
                et.setFloatingLabelText(field.fieldName);
                et.setPaddings(10, 0, 0, 0);
                et.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NORMAL);
                et.setFloatingLabelTextSize(37);
                et.setAccentTypeface(tv_font_holder.getTypeface());
                et.setTypeface(tv_font_holder.getTypeface());
                et.setPrimaryColor(JfColors.get("login_register_fg_color"));
                et.setBaseColor(JfColors.get("login_register_fg_color"));
                et.setUnderlineColor(JfColors.get("login_register_fg_color"));
                et.setFloatingLabelTextColor(JfColors.get("login_register_fg_color"), 0.8f);
                et.setMetHintTextColor(JfColors.get("login_register_fg_color"), 0.8f);
                et.setMetTextColor(JfColors.get("login_register_fg_color"));
                et.setSingleLine();
                // A server-provided value fills the field first; outside read-only mode the first
                // control value, when there is one, replaces it below.
                if (field.value != null) {
                    if (!field.value.isEmpty()) {
                        et.setText(field.value);
                    }
                }
                // number and mobile_number get the numeric keyboard; any other or missing option
                // gets plain text input.
                if (field.validationOptions != null) {
                    if (field.validationOptions.equalsIgnoreCase("number") || field.validationOptions.equalsIgnoreCase("mobile_number")) {
                        et.setInputType(InputType.TYPE_CLASS_NUMBER);
                    } else {
                        et.setInputType(InputType.TYPE_CLASS_TEXT);
                    }
                } else {
                    et.setInputType(InputType.TYPE_CLASS_TEXT);
                }
                // Tag is short code plus field index, e.g. phone at index 3 gives phone3.
                et.setTag(field.shortName + i);

                // Read-only mode reads the saved value by the field's position in the saved
                // order's list; any exception, such as an index past its end, shows a dash. The
                // field is then locked.
                if (from != null) {
                    if (from.equalsIgnoreCase("orders")) {
                        try {
                            et.setText("" + SingletonClass.getinstance().selectedOrder.finalizeDataList.get(i).value);
                        } catch (Exception e) {
                            e.printStackTrace();
                            et.setText("-");
                        }
                        et.setFocusable(false);
                        et.setEnabled(false);
                    } else {
                        // Outside read-only mode the first control value becomes the text and the
                        // field stays editable.
                        if (field.controlValue.size() > 0) {
                            et.setText(field.controlValue.get(0));
                            et.setFocusable(true);
                            et.setEnabled(true);
                        }                    }
                } else {
                    if (field.controlValue.size() > 0) {
                        et.setText(field.controlValue.get(0));
                        et.setFocusable(true);
                        et.setEnabled(true);
                    }
                }
                // A field with a condition is hidden when the governing toggle group's current
                // choice differs from condition_option, ignoring case; it is marked inactive and
                // not required, so keys and validate skip it. The check only sees groups already
                // in tbgList, so the governing field must come earlier in the list.
                if (field.condition_shortcode != null && !field.condition_shortcode.isEmpty() && field.condition_option != null && !field.condition_option.isEmpty()) {
                    if (tbgList.containsKey(field.condition_shortcode)) {
                        if (!tbgList.get(field.condition_shortcode).getSelectedItem().equalsIgnoreCase(field.condition_option)) {
                            et.setVisibility(View.GONE);
                            field.isActive = false;
                            field.require = "0";
                        }
                    }
                }

                tags.put("Textfield" + i, et.getTag());
                // Registered under the bare short code, which is the key used by submission and
                // validation.
                textFieldList.put(field.shortName, et);
                llFormHolder.addView(et);
            } else if (field.controlType.equalsIgnoreCase("Telephone")) {
                // Telephone fields are a horizontal row of a country picker and a number input.
                LinearLayout horizontalLayout = new LinearLayout(this);
                horizontalLayout.setGravity(Gravity.CENTER_VERTICAL);
                horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
                View myView = getLayoutInflater().inflate(R.layout.country_code_layout, null, false);
                ccp = myView.findViewById(R.id.ccp);
                ccp.setPadding(0, 6, 0, 0);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = ViewUtil.init().getPixelsInDP(FinalizeOrderActivity.this, 4);
                ccp.setLayoutParams(layoutParams);
                ccp.showFlag(false);
                // On a country change the shared codes are refreshed and a number that PhoneUtil
                // rejects for the new region is cleared and flagged, so the user must enter it
                // again.
                ccp.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
                    @Override
                    public void onCountrySelected() {
                        countryCode = ccp.getSelectedCountryCode();
                        countryNameCode = ccp.getSelectedCountryNameCode();
                        if (textFieldList.containsKey(field.shortName) &&
                                !PhoneUtil.isValidTelephoneNumber(textFieldList.get(field.shortName).getText().toString(), countryNameCode)) {
                            textFieldList.get(field.shortName).setText("");
                            textFieldList.get(field.shortName).setError(getString(R.string.please_enter_vaildnumber));
                            textFieldList.get(field.shortName).requestFocus();
                        }
                    }
                });
                ccp.setFlagSize(40);
                // India is the default region, with auto-detection allowed to replace it.
                ccp.setDefaultCountryUsingNameCode("IN");
                ccp.setAutoDetectedCountry(true);
                ccp.setContentColor(JfColors.get("login_register_fg_color"));
                // Seeded from the picker now so validation has a region before any country change.
                countryNameCode = ccp.getSelectedCountryNameCode();
                countryCode = ccp.getSelectedCountryCode();
                MaterialEditText et = new MaterialEditText(this);
                // Zero width with weight 8 lets the number take the row space the picker leaves.
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, ActionBar.LayoutParams.WRAP_CONTENT, 8f);
                layoutParams2.setMargins(10, 0, 0, 0);
                et.setLayoutParams(layoutParams2);
                et.setHint(field.fieldName);
                et.setTag(field.shortName + i);
                et.setFloatingLabelText(field.fieldName);
                et.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NORMAL);
                et.setFloatingLabelTextSize(37);
                et.setInputType(InputType.TYPE_CLASS_NUMBER);
                et.setAccentTypeface(tv_font_holder.getTypeface());
                et.setTypeface(tv_font_holder.getTypeface());
                et.setSingleLine();
                et.setPrimaryColor(JfColors.get("login_register_fg_color"));
                et.setUnderlineColor(JfColors.get("login_register_fg_color"));
                et.setFloatingLabelTextColor(JfColors.get("login_register_fg_color"), 0.8f);
                et.setMetHintTextColor(JfColors.get("login_register_fg_color"), 0.8f);
                et.setMetTextColor(JfColors.get("login_register_fg_color"));
                // Stored with the plain text fields; submission sends only this number, while the
                // dial code stays in the picker.
                textFieldList.put(field.shortName, et);
                horizontalLayout.addView(ccp);
                horizontalLayout.addView(et);
                llFormHolder.addView(horizontalLayout);
                // In read-only mode, once the saved order has an entry named like this field, a
                // saved value with a hyphen is split into dial code and number, e.g. 91-9876543210
                // selects code 91 and shows the digits of 9876543210, while a value without one
                // uses code 91. Any exception shows a dash, and the row is then locked.
                if (from != null) {
                    if (from.equalsIgnoreCase("orders")) {
                        try {
                            for (OrderHelper.FinalizeData data : SingletonClass.getinstance().selectedOrder.finalizeDataList) {
                                if (data.key.equalsIgnoreCase(field.fieldName)) {
                                    if (SingletonClass.getinstance().selectedOrder.finalizeDataList.get(i).value.contains("-")) {
                                        String[] distributorVal = SingletonClass.getinstance().selectedOrder.finalizeDataList.get(i).value.split("-");
                                        ccp.setCountryForPhoneCode(Integer.parseInt(TextUtil.getNumericString(distributorVal[0])));
                                        et.setText(TextUtil.getNumericString(distributorVal[1]));
                                    } else {
                                        ccp.setCountryForPhoneCode(91);
                                        et.setText(SingletonClass.getinstance().selectedOrder.finalizeDataList.get(i).value);
                                    }
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            et.setText("-");
                        }
                        et.setFocusable(false);
                        et.setEnabled(false);
                        ccp.setEnabled(false);
                        ccp.setAlpha(0.6f);
                        ccp.setCcpClickable(false);
                    } else {
                        // Otherwise the parser's two-part value sets the picker from the dial code
                        // and the input from the number.
                        if (field.controlValue.size() > 0) {
                            ccp.setCountryForPhoneCode(Integer.parseInt(TextUtil.getNumericString(field.controlValue.get(0))));
                            et.setText(field.controlValue.get(1));
                        }                    }
                } else {
                    if (field.controlValue.size() > 0) {
                        ccp.setCountryForPhoneCode(Integer.parseInt(TextUtil.getNumericString(field.controlValue.get(0))));
                        et.setText(field.controlValue.get(1));
                    }
                }
            } else if (field.controlType.equalsIgnoreCase("Dropdown")) {

                // Dropdown fields are sorted by name phrases, checked in this order and ignoring
                // case: shipping country, state, city, billing country, state, city, retailer,
                // distributor; then the client_master short code; then all others become a spinner
                // or a toggle group depending on the catalogue_selection_based_on setting.
                if (field.fieldName.toLowerCase().contains("shipping country")) {
                    TextView tv = new TextView(this);
                    LinearLayout.LayoutParams params_f = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
                    params_f.setMargins(0, 20, 0, 0);
                    // Required and conditional fields get the red asterisk caption.
                    if (field.require.equalsIgnoreCase("1") || (field.condition_shortcode != null && !field.condition_shortcode.isEmpty())) {
                        tv.setText(Html.fromHtml(field.fieldName + requiredStar));
                    } else {
                        tv.setText(field.fieldName);
                    }
                    tv.setLayoutParams(params_f);
                    tv.setTextColor(JfColors.get("login_register_fg_color"));
                    tv.setAlpha(0.8f);
                    llFormHolder.addView(tv);
                    labelList.put(field.shortName, tv);
                    etShippingCountry = new CustomSearchableSpinner(FinalizeOrderActivity.this);
                    spcountryList = new ArrayList<>();
                    // Names come from the shared country list, so a spinner position is an index
                    // into SingletonClass countries.
                    for (int k = 0; k < SingletonClass.getinstance().countries.size(); k++) {
                        spcountryList.add("" + SingletonClass.getinstance().countries.get(k).name);
                    }
                    dataAdapter = new ArrayAdapter<String>(FinalizeOrderActivity.this, android.R.layout.simple_spinner_item, spcountryList);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    LinearLayout.LayoutParams spinnerCategoryParams = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
                    spinnerCategoryParams.setMargins(0, 10, 0, 0);
                    etShippingCountry.setLayoutParams(spinnerCategoryParams);
                    etShippingCountry.setBackground(DrawableUtil.init().createDropDownDrawable(FinalizeOrderActivity.this, JfColors.get("login_register_bg_color"), JfColors.get("login_register_fg_color"), JfColors.get("login_register_fg_color")));

                    etShippingCountry.setAdapter(dataAdapter);
                    etShippingCountry.setTag(field.shortName + i);
                    tags.put("Dropdown" + i, etShippingCountry.getTag());
                    // Preselects the country at indiaIndexInCountryList and records its id at
                    // once, so a shipping state fetch built after it has a country to ask for.
                    etShippingCountry.setSelection(SingletonClass.getinstance().indiaIndexInCountryList);
                    selectedCountryId = SingletonClass.getinstance().countries.get(SingletonClass.getinstance().indiaIndexInCountryList).id;
                    // Each selection, including one the spinner reports after layout, looks up the
                    // country id by position and reloads the shipping states.
                    etShippingCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            selectedCountryId = SingletonClass.getinstance().countries.get(i).id;
                            fetchStates(selectedCountryId, "0");
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                    dropDownList.put(field.shortName, etShippingCountry);
                    llFormHolder.addView(etShippingCountry);
                } else if (field.fieldName.toLowerCase().contains("shipping state")) {
                    TextView tv = new TextView(this);
                    LinearLayout.LayoutParams params_f = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
                    params_f.setMargins(0, 20, 0, 0);
                    if (field.require.equalsIgnoreCase("1") || (field.condition_shortcode != null && !field.condition_shortcode.isEmpty())) {
                        tv.setText(Html.fromHtml(field.fieldName + requiredStar));
                    } else {
                        tv.setText(field.fieldName);
                    }
                    tv.setLayoutParams(params_f);
                    tv.setTextColor(JfColors.get("login_register_fg_color"));
                    tv.setAlpha(0.8f);
                    llFormHolder.addView(tv);
                    labelList.put(field.shortName, tv);
                    etShippingState = new CustomSearchableSpinner(FinalizeOrderActivity.this);
                    // The adapter starts with the server's control values and is replaced once
                    // fetchStates returns.
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(FinalizeOrderActivity.this,
                            android.R.layout.simple_spinner_dropdown_item, field.controlValue);
                    LinearLayout.LayoutParams spinnerCategoryParams = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
                    spinnerCategoryParams.setMargins(0, 10, 0, 0);
                    etShippingState.setLayoutParams(spinnerCategoryParams);
                    etShippingState.setBackground(DrawableUtil.init().createDropDownDrawable(FinalizeOrderActivity.this, JfColors.get("login_register_bg_color"), JfColors.get("login_register_fg_color"), JfColors.get("login_register_fg_color")));
                    etShippingState.setAdapter(adapter);
                    etShippingState.setTag(field.shortName + i);
                    tags.put("Dropdown" + i, etShippingState.getTag());
                    // Position is looked up in the shared states list, which must match the
                    // installed adapter; selecting a state reloads the shipping cities.
                    etShippingState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            selectedStateId = SingletonClass.getinstance().states.get(i).id;
                            fetchCities(selectedStateId, "0");
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                    dropDownList.put(field.shortName, etShippingState);
                    llFormHolder.addView(etShippingState);
                    // Fetches with whatever country id is set now, which is empty when no shipping
                    // country field came earlier.
                    fetchStates(selectedCountryId, "0");

                } else if (field.fieldName.toLowerCase().contains("shipping city")) {
                    TextView tv = new TextView(this);
                    LinearLayout.LayoutParams params_f = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
                    params_f.setMargins(0, 20, 0, 0);
                    if (field.require.equalsIgnoreCase("1") || (field.condition_shortcode != null && !field.condition_shortcode.isEmpty())) {
                        tv.setText(Html.fromHtml(field.fieldName + requiredStar));
                    } else {
                        tv.setText(field.fieldName);
                    }
                    tv.setLayoutParams(params_f);
                    tv.setTextColor(JfColors.get("login_register_fg_color"));
                    tv.setAlpha(0.8f);
                    llFormHolder.addView(tv);
                    labelList.put(field.shortName, tv);
                    etShippingCity = new CustomSearchableSpinner(FinalizeOrderActivity.this);
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(FinalizeOrderActivity.this,
                            android.R.layout.simple_spinner_dropdown_item, field.controlValue);
                    LinearLayout.LayoutParams spinnerCategoryParams = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
                    spinnerCategoryParams.setMargins(0, 10, 0, 0);
                    etShippingCity.setLayoutParams(spinnerCategoryParams);
                    etShippingCity.setBackground(DrawableUtil.init().createDropDownDrawable(FinalizeOrderActivity.this, JfColors.get("login_register_bg_color"), JfColors.get("login_register_fg_color"), JfColors.get("login_register_fg_color")));

                    etShippingCity.setAdapter(adapter);
                    etShippingCity.setTag(field.shortName + i);
                    tags.put("Dropdown" + i, etShippingCity.getTag());
                    etShippingCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            // With no cities loaded, a selection triggers another fetch for the
                            // current state instead of reading an id.
                            if (!SingletonClass.getinstance().cities.isEmpty()) {
                                selectedCityId = SingletonClass.getinstance().cities.get(i).id;
                            } else {
                                fetchCities(selectedStateId, "0");
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                    dropDownList.put(field.shortName, etShippingCity);
                    llFormHolder.addView(etShippingCity);
                    // Uses the state id known at build time, which may still be empty.
                    fetchCities(selectedStateId, "0");
                } else if (field.fieldName.toLowerCase().contains("billing country")) {

                    TextView tv = new TextView(this);
                    LinearLayout.LayoutParams params_f = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
                    params_f.setMargins(0, 20, 0, 0);
                    if (field.require.equalsIgnoreCase("1") || (field.condition_shortcode != null && !field.condition_shortcode.isEmpty())) {
                        tv.setText(Html.fromHtml(field.fieldName + requiredStar));
                    } else {
                        tv.setText(field.fieldName);
                    }
                    tv.setLayoutParams(params_f);
                    tv.setTextColor(JfColors.get("login_register_fg_color"));
                    tv.setAlpha(0.8f);
                    llFormHolder.addView(tv);
                    labelList.put(field.shortName, tv);
                    etBillingCountry = new CustomSearchableSpinner(FinalizeOrderActivity.this);
                    spcountryList2 = new ArrayList<>();
                    for (int k = 0; k < SingletonClass.getinstance().countries.size(); k++) {
                        spcountryList2.add("" + SingletonClass.getinstance().countries.get(k).name);
                    }
                    dataAdapter = new ArrayAdapter<String>(FinalizeOrderActivity.this, android.R.layout.simple_spinner_item, spcountryList2);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    LinearLayout.LayoutParams spinnerCategoryParams = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
                    spinnerCategoryParams.setMargins(0, 10, 0, 0);
                    etBillingCountry.setLayoutParams(spinnerCategoryParams);
                    etBillingCountry.setBackground(DrawableUtil.init().createDropDownDrawable(FinalizeOrderActivity.this, JfColors.get("login_register_bg_color"), JfColors.get("login_register_fg_color"), JfColors.get("login_register_fg_color")));

                    etBillingCountry.setAdapter(dataAdapter);
                    etBillingCountry.setTag(field.shortName + i);
                    tags.put("Dropdown" + i, etBillingCountry.getTag());
                    // Preselects position 100 of the shared country list and takes that entry's
                    // id, so the list must hold at least 101 countries.
                    etBillingCountry.setSelection(100);
                    selectedBillingCountryId = SingletonClass.getinstance().countries.get(100).id;
                    etBillingCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            // Selecting a billing country reloads states into states2 through mode
                            // 1.
                            selectedBillingCountryId = SingletonClass.getinstance().countries.get(i).id;
                            fetchStates(selectedBillingCountryId, "1");
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                    dropDownList.put(field.shortName, etBillingCountry);
                    llFormHolder.addView(etBillingCountry);
                } else if (field.fieldName.toLowerCase().contains("billing state")) {
                    // Billing states are reset here, since fetchStates only resets the shipping
                    // list.
                    SingletonClass.getinstance().states2 = new ArrayList<>();
                    TextView tv = new TextView(this);
                    LinearLayout.LayoutParams params_f = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
                    params_f.setMargins(0, 20, 0, 0);
                    if (field.require.equalsIgnoreCase("1") || (field.condition_shortcode != null && !field.condition_shortcode.isEmpty())) {
                        tv.setText(Html.fromHtml(field.fieldName + requiredStar));
                    } else {
                        tv.setText(field.fieldName);
                    }
                    tv.setLayoutParams(params_f);
                    tv.setTextColor(JfColors.get("login_register_fg_color"));
                    tv.setAlpha(0.8f);
                    llFormHolder.addView(tv);
                    labelList.put(field.shortName, tv);
                    etBillingState = new CustomSearchableSpinner(FinalizeOrderActivity.this);
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(FinalizeOrderActivity.this,
                            android.R.layout.simple_spinner_dropdown_item, field.controlValue);
                    LinearLayout.LayoutParams spinnerCategoryParams = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
                    spinnerCategoryParams.setMargins(0, 10, 0, 0);
                    etBillingState.setLayoutParams(spinnerCategoryParams);
                    etBillingState.setBackground(DrawableUtil.init().createDropDownDrawable(FinalizeOrderActivity.this, JfColors.get("login_register_bg_color"), JfColors.get("login_register_fg_color"), JfColors.get("login_register_fg_color")));

                    etBillingState.setAdapter(adapter);
                    etBillingState.setTag(field.shortName + i);
                    tags.put("Dropdown" + i, etBillingState.getTag());
                    etBillingState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            // The empty check keeps a selection made before any state arrives from
                            // indexing an empty list.
                            if (!SingletonClass.getinstance().states2.isEmpty()) {
                                selectedBillingStateId = SingletonClass.getinstance().states2.get(i).id;
                                fetchCities(selectedBillingStateId, "1");
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                    dropDownList.put(field.shortName, etBillingState);
                    llFormHolder.addView(etBillingState);
                    // The billing state fetch uses the billing country id, which the billing
                    // country branch sets when it comes first.
                    fetchStates(selectedBillingCountryId, "1");
                } else if (field.fieldName.toLowerCase().contains("billing city")) {
                    // Billing cities are reset here for the same reason as the billing states.
                    SingletonClass.getinstance().cities2 = new ArrayList<>();

                    TextView tv = new TextView(this);
                    LinearLayout.LayoutParams params_f = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
                    params_f.setMargins(0, 20, 0, 0);
                    if (field.require.equalsIgnoreCase("1") || (field.condition_shortcode != null && !field.condition_shortcode.isEmpty())) {
                        tv.setText(Html.fromHtml(field.fieldName + requiredStar));
                    } else {
                        tv.setText(field.fieldName);
                    }
                    tv.setLayoutParams(params_f);
                    tv.setTextColor(JfColors.get("login_register_fg_color"));
                    tv.setAlpha(0.8f);
                    llFormHolder.addView(tv);
                    labelList.put(field.shortName, tv);
                    etBillingCity = new CustomSearchableSpinner(FinalizeOrderActivity.this);
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(FinalizeOrderActivity.this,
                            android.R.layout.simple_spinner_dropdown_item, field.controlValue);
                    LinearLayout.LayoutParams spinnerCategoryParams = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
                    spinnerCategoryParams.setMargins(0, 10, 0, 0);
                    etBillingCity.setLayoutParams(spinnerCategoryParams);
                    etBillingCity.setBackground(DrawableUtil.init().createDropDownDrawable(FinalizeOrderActivity.this, JfColors.get("login_register_bg_color"), JfColors.get("login_register_fg_color"), JfColors.get("login_register_fg_color")));

                    etBillingCity.setAdapter(adapter);
                    etBillingCity.setTag(field.shortName + i);
                    tags.put("Dropdown" + i, etBillingCity.getTag());
                    etBillingCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            // As with shipping, an empty list triggers a refetch instead of an id
                            // lookup.
                            if (!SingletonClass.getinstance().cities2.isEmpty()) {
                                selectedBillingCityId = SingletonClass.getinstance().cities2.get(i).id;
                            } else {
                                fetchCities(selectedBillingStateId, "1");
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                    dropDownList.put(field.shortName, etBillingCity);
                    llFormHolder.addView(etBillingCity);
                    fetchCities(selectedBillingStateId, "1");
                } else if (field.fieldName.toLowerCase().contains("retailer")) {
                    // Read-only mode shows the saved retailer as locked text found by field name;
                    // nothing is registered in dropDownList, and when no saved entry matches no
                    // widget is drawn at all.
                    if (info_mode == 1) {

                        for (OrderHelper.FinalizeData data : SingletonClass.getinstance().selectedOrder.finalizeDataList) {
                            if (data.key.equalsIgnoreCase(field.fieldName)) {
                                MaterialEditText et = new MaterialEditText(this);
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
                                layoutParams.setMargins(0, 20, 0, 0);
                                et.setLayoutParams(layoutParams);
                                et.setTextSize(16);
                                et.setHint(field.fieldName);
                                et.setFloatingLabelText(field.fieldName);
                                et.setPaddings(10, 0, 0, 0);
                                et.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NORMAL);
                                et.setPrimaryColor(JfColors.get("login_register_fg_color"));
                                et.setUnderlineColor(JfColors.get("login_register_fg_color"));
                                et.setFloatingLabelTextColor(JfColors.get("login_register_fg_color"), 0.8f);
                                et.setMetHintTextColor(JfColors.get("login_register_fg_color"), 0.8f);
                                et.setMetTextColor(JfColors.get("login_register_fg_color"));
                                et.setFloatingLabelTextSize(37);
                                et.setAccentTypeface(tv_font_holder.getTypeface());
                                et.setTypeface(tv_font_holder.getTypeface());
                                et.setSingleLine();

                                et.setText(data.value);
                                et.setInputType(InputType.TYPE_CLASS_TEXT);
                                et.setTag(field.shortName + i);
                                et.setFocusable(false);
                                et.setEnabled(false);
                                llFormHolder.addView(et);
                                break;
                            }
                        }

                    } else {
                        // The spinner is created before the fetch starts so the async response can
                        // install its adapter on it.
                        etRetailer = new CustomSearchableSpinner(FinalizeOrderActivity.this);
                        // A new empty list means the adapter built below starts empty; the real
                        // names arrive with the fetch response.
                        SingletonClass.getinstance().Retailer = new ArrayList<>();
                        fetch_Retailer_or_distributor("R");
                        TextView tv = new TextView(this);
                        LinearLayout.LayoutParams params_f = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
                        params_f.setMargins(0, 20, 0, 0);
                        if (field.require.equalsIgnoreCase("1") || (field.condition_shortcode != null && !field.condition_shortcode.isEmpty())) {
                            tv.setText(Html.fromHtml(field.fieldName + requiredStar));
                        } else {
                            tv.setText(field.fieldName);
                        }
                        tv.setLayoutParams(params_f);
                        tv.setTextColor(JfColors.get("order_placed_subtitle_fg_color"));
                        llFormHolder.addView(tv);
                        labelList.put(field.shortName, tv);
                        custom_list = new ArrayList<>();
                        for (int j = 0; j < SingletonClass.getinstance().Retailer.size(); j++) {
                            custom_list.add("" + SingletonClass.getinstance().Retailer.get(j).getName());
                        }
                        LinearLayout distributorLayout = new LinearLayout(this);
                        distributorLayout.setOrientation(LinearLayout.HORIZONTAL);
                        LinearLayout.LayoutParams clientLayoutParams = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
                        clientLayoutParams.setMargins(0, 10, 0, 15);
                        clientLayoutParams.gravity = Gravity.CENTER_VERTICAL;
                        distributorLayout.setGravity(Gravity.CENTER_VERTICAL);
                        distributorLayout.setLayoutParams(clientLayoutParams);
                        spinnerArrayAdapter_Retailer = new ArrayAdapter<String>(FinalizeOrderActivity.this,
                                android.R.layout.simple_spinner_item, custom_list);
                        spinnerArrayAdapter_Retailer.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // Weight 1 lets the spinner fill the row beside the fixed-width Add
                        // button.
                        LinearLayout.LayoutParams spinnerCategoryParams = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, 1.0f);
                        etRetailer.setLayoutParams(spinnerCategoryParams);
                        etRetailer.setTitle(getString(R.string.select) + field.fieldName);
                        etRetailer.setBackground(DrawableUtil.init().createDropDownDrawable(FinalizeOrderActivity.this, JfColors.get("login_register_bg_color"), JfColors.get("login_register_fg_color"), JfColors.get("login_register_fg_color")));

                        etRetailer.setAdapter(spinnerArrayAdapter_Retailer);
                        etRetailer.setTag(field.shortName + i);
                        // The selected text is recolored to the theme, and the position is mapped
                        // to a retailer id; position 0 yields the Select entry's empty id.
                        etRetailer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                // change the color of title when spinner is selected
                                if ((TextView) adapterView.getChildAt(0) != null) {
                                    ((TextView) adapterView.getChildAt(0)).setTextColor(JfColors.get("login_register_fg_color"));
                                }
                                if (!SingletonClass.getinstance().Retailer.isEmpty()) {
                                    selectedRetailerId = SingletonClass.getinstance().Retailer.get(i).getId();
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });


                        // Fixed 65 by 40 dp Add button with an 8 dp gap, sized through ViewUtil's
                        // dp conversion.
                        Button addButton = new Button(this);
                        LinearLayout.LayoutParams lpAddBtn = new LinearLayout.LayoutParams(ViewUtil.init().getPixelsInDP(FinalizeOrderActivity.this, 65), ViewUtil.init().getPixelsInDP(FinalizeOrderActivity.this, 40));
                        lpAddBtn.setMargins(ViewUtil.init().getPixelsInDP(FinalizeOrderActivity.this, 8), 0, 0, 0);
                        addButton.setLayoutParams(lpAddBtn);
                        addButton.setGravity(Gravity.CENTER);
                        addButton.setPadding(ViewUtil.init().getPixelsInDP(FinalizeOrderActivity.this, 4), 0, ViewUtil.init().getPixelsInDP(FinalizeOrderActivity.this, 4), 0);
                        addButton.setText(getString(R.string.add));
                        addButton.setBackground(DrawableUtil.init().makeFullBorder(FinalizeOrderActivity.this, JfColors.get("nav_secondary_bar_button_border"), JfColors.get("nav_secondary_bar_button_bg"), ViewUtil.init().getPixelsInDP(FinalizeOrderActivity.this, 2), 2));
                        addButton.setTextColor(JfColors.get("nav_secondary_bar_button_fg"));
                        addButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        // Outside read-only mode, client type 4 must pick a distributor before
                        // adding a retailer, and the distributor id is passed as client_id.
                        // AddClient is started without a result; onResume reloads retailers when
                        // the shared retailer_added flag is set.
                        addButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (info_mode == 1) {
                                    //Edit Mode
                                } else {
                                    if (PrefManager.getLoginData(FinalizeOrderActivity.this, "client_type").equalsIgnoreCase("4") && selectedDistributorId.isEmpty()) {
                                        JfToast.makeText(FinalizeOrderActivity.this, getString(R.string.please_select_distributor), 1);
                                    } else {
                                        Intent intent = new Intent(FinalizeOrderActivity.this, AddClient.class);
                                        if (PrefManager.getLoginData(FinalizeOrderActivity.this, "client_type").equalsIgnoreCase("4")) {
                                            intent.putExtra("client_id", selectedDistributorId);
                                        }
                                        intent.putExtra("mode", "Add Retailer");
                                        startActivity(intent);
                                    }

                                }
                            }
                        });
                        distributorLayout.addView(etRetailer);
                        distributorLayout.addView(addButton);
                        tags.put("Dropdown" + i, etRetailer.getTag());
                        dropDownList.put(field.shortName, etRetailer);
                        llFormHolder.addView(distributorLayout);
                    }

                } else if (field.fieldName.toLowerCase().contains("distributor")) {
                    // Read-only mode shows the saved distributor as locked text, in the same way
                    // as the retailer.
                    if (info_mode == 1) {
                        for (OrderHelper.FinalizeData data : SingletonClass.getinstance().selectedOrder.finalizeDataList) {
                            if (data.key.equalsIgnoreCase(field.fieldName)) {
                                MaterialEditText et = new MaterialEditText(this);
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
                                layoutParams.setMargins(0, 20, 0, 0);
                                et.setLayoutParams(layoutParams);
                                et.setTextSize(16);
                                et.setHint(field.fieldName);
                                et.setFloatingLabelText(field.fieldName);
                                et.setPaddings(10, 0, 0, 0);
                                et.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NORMAL);
                                et.setPrimaryColor(JfColors.get("login_register_fg_color"));
                                et.setUnderlineColor(JfColors.get("login_register_fg_color"));
                                et.setFloatingLabelTextColor(JfColors.get("login_register_fg_color"), 0.8f);
                                et.setMetHintTextColor(JfColors.get("login_register_fg_color"), 0.8f);
                                et.setMetTextColor(JfColors.get("login_register_fg_color"));
                                et.setFloatingLabelTextSize(37);
                                et.setAccentTypeface(tv_font_holder.getTypeface());
                                et.setTypeface(tv_font_holder.getTypeface());
                                et.setSingleLine();
                                et.setText(data.value);
                                et.setInputType(InputType.TYPE_CLASS_TEXT);
                                et.setTag(field.shortName + i);
                                et.setFocusable(false);
                                et.setEnabled(false);
                                llFormHolder.addView(et);
                                break;
                            }
                        }

                    } else {
                        // Starts with an empty list and fetches distributors; the response
                        // replaces the adapter.
                        SingletonClass.getinstance().Distributor = new ArrayList<>();
                        fetch_Retailer_or_distributor("D");
                        TextView tv = new TextView(this);
                        LinearLayout.LayoutParams params_f = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
                        params_f.setMargins(0, 20, 0, 0);
                        if (field.require.equalsIgnoreCase("1") || (field.condition_shortcode != null && !field.condition_shortcode.isEmpty())) {
                            tv.setText(Html.fromHtml(field.fieldName + requiredStar));
                        } else {
                            tv.setText(field.fieldName);
                        }
                        tv.setLayoutParams(params_f);
                        tv.setTextColor(JfColors.get("login_register_fg_color"));
                        tv.setAlpha(0.8f);
                        llFormHolder.addView(tv);
                        labelList.put(field.shortName, tv);
                        etDistributor = new CustomSearchableSpinner(FinalizeOrderActivity.this);
                        custom_list = new ArrayList<>();
                        for (int j = 0; j < SingletonClass.getinstance().Distributor.size(); j++) {
                            custom_list.add("" + SingletonClass.getinstance().Distributor.get(j).getName());
                        }
                        spinnerArrayAdapter_Distributor = new ArrayAdapter<String>(FinalizeOrderActivity.this,
                                android.R.layout.simple_spinner_item, custom_list);
                        spinnerArrayAdapter_Distributor.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        LinearLayout.LayoutParams spinnerCategoryParams = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
                        spinnerCategoryParams.setMargins(0, 10, 0, 15);
                        etDistributor.setLayoutParams(spinnerCategoryParams);
                        etDistributor.setTitle("Select " + field.fieldName);
                        etDistributor.setBackground(DrawableUtil.init().createDropDownDrawable(FinalizeOrderActivity.this, JfColors.get("login_register_bg_color"), JfColors.get("login_register_fg_color"), JfColors.get("login_register_fg_color")));

                        etDistributor.setAdapter(spinnerArrayAdapter_Distributor);
                        etDistributor.setTag(field.shortName + i);
                        tags.put("Dropdown" + i, etDistributor.getTag());
                        etDistributor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                // change the color of title when spinner is selected
                                if ((TextView) adapterView.getChildAt(0) != null) {
                                    ((TextView) adapterView.getChildAt(0)).setTextColor(JfColors.get("login_register_fg_color"));
                                }
                                // For client type 4, choosing a distributor refetches the retailer
                                // list with the new distributor id, and that response resets the
                                // chosen retailer id.
                                if (!SingletonClass.getinstance().Distributor.isEmpty()) {
                                    selectedDistributorId = SingletonClass.getinstance().Distributor.get(i).getId();
                                    if (PrefManager.getLoginData(FinalizeOrderActivity.this, "client_type").equalsIgnoreCase("4")) {
                                        fetch_Retailer_or_distributor("R");
                                    }
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });
                        dropDownList.put(field.shortName, etDistributor);
                        llFormHolder.addView(etDistributor);
                    }

                } else if (field.shortName.equalsIgnoreCase("client_master")) {
                    // The client row is a TextView used as a button plus an Add button; both open
                    // screens for a result that onActivityResult turns into the label text and
                    // selectedClientId.
                    TextView tv = new TextView(this);
                    LinearLayout.LayoutParams params_f = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
                    params_f.setMargins(0, 20, 0, 0);
                    tv.setText(R.string.client);
                    tv.setLayoutParams(params_f);
                    tv.setTextColor(JfColors.get("login_register_fg_color"));
                    tv.setAlpha(0.8f);
                    llFormHolder.addView(tv);
                    labelList.put(field.shortName, tv);
                    LinearLayout clientLayout = new LinearLayout(this);
                    clientLayout.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams clientLayoutParams = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
                    clientLayoutParams.setMargins(0, 10, 0, 15);
                    clientLayoutParams.gravity = Gravity.CENTER_VERTICAL;
                    clientLayout.setGravity(Gravity.CENTER_VERTICAL);
                    clientLayout.setLayoutParams(clientLayoutParams);
                    // Starts with the select-client prompt and is overwritten with the chosen
                    // company and user name.
                    clientTv = new TextView(FinalizeOrderActivity.this);
                    LinearLayout.LayoutParams spinnerCategoryParams = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, 1f);
                    clientTv.setLayoutParams(spinnerCategoryParams);
                    clientTv.setText(getString(R.string.select_client));
                    clientTv.setGravity(4);
                    clientTv.setPadding(15, 18, 0, 0);
                    clientTv.setTextColor(JfColors.get("login_register_fg_color"));
                    clientTv.setBackground(DrawableUtil.init().createDropDownDrawable(FinalizeOrderActivity.this, JfColors.get("login_register_bg_color"), JfColors.get("login_register_fg_color"), JfColors.get("login_register_fg_color")));
                    clientTv.setTag(field.shortName + i);
                    clientTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(FinalizeOrderActivity.this, SearchSelectClientActivity.class);
                            startActivityForResult(intent, CLIENT_SELECTION_REQUEST_CODE);
                        }
                    });
                    Button addButton = new Button(this);
                    LinearLayout.LayoutParams lpAddBtn = new LinearLayout.LayoutParams(ViewUtil.init().getPixelsInDP(FinalizeOrderActivity.this, 65), ViewUtil.init().getPixelsInDP(FinalizeOrderActivity.this, 40));
                    lpAddBtn.setMargins(ViewUtil.init().getPixelsInDP(FinalizeOrderActivity.this, 8), 0, 0, 0);
                    addButton.setLayoutParams(lpAddBtn);
                    addButton.setGravity(Gravity.CENTER);
                    addButton.setPadding(ViewUtil.init().getPixelsInDP(FinalizeOrderActivity.this, 4), 0, ViewUtil.init().getPixelsInDP(FinalizeOrderActivity.this, 4), 0);
                    addButton.setText("Add");
                    addButton.setBackground(DrawableUtil.init().makeFullBorder(FinalizeOrderActivity.this, JfColors.get("nav_secondary_bar_button_border"), JfColors.get("nav_secondary_bar_button_bg"), ViewUtil.init().getPixelsInDP(FinalizeOrderActivity.this, 2), 2));
                    addButton.setTextColor(JfColors.get("nav_secondary_bar_button_fg"));
                    addButton.setTypeface(addButton.getTypeface(), Typeface.BOLD);
                    addButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    addButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // In read-only mode the Add button does nothing.
                            if (info_mode == 1) {
                                //Edit Mode
                            } else {
                                Intent intent = new Intent(FinalizeOrderActivity.this, AddClient.class);
                                if (PrefManager.getLoginData(FinalizeOrderActivity.this, "client_type").equalsIgnoreCase("4")) {
                                    intent.putExtra("client_id", selectedDistributorId);
                                }
                                intent.putExtra("mode", "Add Client");
                                startActivityForResult(intent, CLIENT_ADD_REQUEST_CODE);
                            }
                        }
                    });

                    clientLayout.addView(clientTv);
                    clientLayout.addView(addButton);
                    tags.put("Textview" + i, clientTv.getTag());
                    // Registered in clientList, whose submission sends selectedClientId under
                    // client_user_id.
                    clientList.put(field.shortName, clientTv);
                    llFormHolder.addView(clientLayout);
                } else if (!SingletonClass.getinstance().settings.get("catalogue_selection_based_on").equalsIgnoreCase("button") &&
                        !SingletonClass.getinstance().settings.get("catalogue_selection_based_on").equalsIgnoreCase("buttonflow")) {
                    // Reached when the catalogue setting is neither button nor buttonflow: the
                    // remaining dropdowns become plain spinners here, otherwise toggle groups in
                    // the branch below.
                    TextView tv = new TextView(this);
                    LinearLayout.LayoutParams params_f = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
                    params_f.setMargins(0, 20, 0, 0);
                    if (field.require.equalsIgnoreCase("1") || (field.condition_shortcode != null && !field.condition_shortcode.isEmpty())) {
                        tv.setText(Html.fromHtml(field.fieldName + requiredStar));
                    } else {
                        tv.setText(field.fieldName);
                    }
                    tv.setLayoutParams(params_f);
                    tv.setTextColor(JfColors.get("login_register_fg_color"));
                    tv.setAlpha(0.8f);
                    llFormHolder.addView(tv);
                    labelList.put(field.shortName, tv);
                    // Starting position is resolved in steps, each later one replacing the
                    // earlier: default_select, the saved value in read-only mode, then the server
                    // value. A value not in the options gives -1 and is clamped to 0; e.g. options
                    // A, B, C with default B give 1, but a server value Z then gives 0.
                    int discountSelectedIndex = 0;
                    if (field.default_select != null) {
                        if (!field.default_select.isEmpty()) {
                            discountSelectedIndex = field.controlValue.indexOf(field.default_select);
                        }
                    }
                    if (info_mode == 1) {
                        if (SingletonClass.getinstance().selectedOrder.finalizeDataList != null) {
                            for (OrderHelper.FinalizeData data : SingletonClass.getinstance().selectedOrder.finalizeDataList) {
                                if (data.key.equalsIgnoreCase(field.fieldName)) {
                                    int savedValueIndex = field.controlValue.indexOf(data.value);
                                    discountSelectedIndex = savedValueIndex;
                                    break;
                                }
                            }
                        }

                    }
                    if (field.value != null) {
                        if (!field.value.isEmpty()) {
                            int savedValueIndex = field.controlValue.indexOf(field.value);
                            discountSelectedIndex = savedValueIndex;
                        }
                    }
                    if (discountSelectedIndex < 0) {
                        discountSelectedIndex = 0;
                    }
                    Spinner discount_spinner = new Spinner(FinalizeOrderActivity.this);
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(FinalizeOrderActivity.this,
                            android.R.layout.simple_spinner_dropdown_item, field.controlValue);
                    LinearLayout.LayoutParams spinnerCategoryParams = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ViewUtil.init().getPixelsInDP(FinalizeOrderActivity.this, 40));
                    spinnerCategoryParams.setMargins(0, 10, 0, 0);
                    discount_spinner.setLayoutParams(spinnerCategoryParams);
                    discount_spinner.setAdapter(adapter);
                    // The selection is applied after the adapter is set so the index refers to the
                    // options list.
                    discount_spinner.setSelection(discountSelectedIndex);
                    discount_spinner.setBackground(DrawableUtil.init().createDropDownDrawable(FinalizeOrderActivity.this, JfColors.get("login_register_bg_color"), JfColors.get("login_register_fg_color"), JfColors.get("login_register_fg_color")));
                    discount_spinner.setTag(field.shortName + i);
                    // When a choice has child fields, every field whose short code contains a
                    // dependant code is shown and made required if it equals that code plus
                    // underscore plus the choice, and hidden and not required otherwise; e.g. code
                    // metal with choice Gold shows metal_Gold and hides metal_Silver. Only fields
                    // registered as spinners are touched.
                    discount_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            String selected_sub_param = field.controlValue.get(i);
                            if (field.has_child_param.equals("1")) {
                                for (FormFields formField2 : formFieldlist) {
                                    for (String dependant_shortcode : field.dependant_shortcodes) {
                                        if (formField2.shortName.contains(dependant_shortcode)) {
                                            if ((dependant_shortcode + "_" + selected_sub_param).equalsIgnoreCase(formField2.shortName)) {
                                                if (dropDownList.containsKey(formField2.shortName)) {
                                                    if (labelList.containsKey(formField2.shortName)) {
                                                        labelList.get(formField2.shortName).setVisibility(View.VISIBLE);
                                                    }
                                                    dropDownList.get(formField2.shortName).setVisibility(View.VISIBLE);
                                                    formField2.isActive = true;
                                                    formField2.require = "1";
                                                }
                                            } else {
                                                if (dropDownList.containsKey(formField2.shortName)) {
                                                    if (labelList.containsKey(formField2.shortName)) {
                                                        labelList.get(formField2.shortName).setVisibility(View.GONE);
                                                    }
                                                    dropDownList.get(formField2.shortName).setVisibility(View.GONE);
                                                    formField2.isActive = false;
                                                    formField2.require = "0";
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                    tags.put("Dropdown" + i, discount_spinner.getTag());
                    // Conditional spinners hide at build time when the governing spinner's choice
                    // differs; this comparison is case-sensitive, unlike the toggle-group check.
                    if (field.condition_shortcode != null && !field.condition_shortcode.isEmpty() && field.condition_option != null && !field.condition_option.isEmpty()) {
                        if (dropDownList.containsKey(field.condition_shortcode)) {
                            if (!dropDownList.get(field.condition_shortcode).getSelectedItem().equals(field.condition_option)) {
                                tv.setVisibility(View.GONE);
                                discount_spinner.setVisibility(View.GONE);
                                field.isActive = false;
                                field.require = "0";
                            }
                        }
                    }
                    dropDownList.put(field.shortName, discount_spinner);
                    llFormHolder.addView(discount_spinner);
                } else {
                    // Button-style dropdowns are drawn as a JfTBG toggle group with the options as
                    // buttons.
                    TextView tv = new TextView(this);
                    if (field.require.equalsIgnoreCase("1") || (field.condition_shortcode != null && !field.condition_shortcode.isEmpty())) {
                        tv.setText(Html.fromHtml(field.fieldName + requiredStar));
                    } else {
                        tv.setText(field.fieldName);
                    }
                    tv.setTextColor(JfColors.get("login_register_fg_color"));
                    tv.setAlpha(0.8f);
                    tv.setPadding(0, 20, 0, 15);
                    llFormHolder.addView(tv);
                    labelList.put(field.shortName, tv);
                    String selected = "";
                    if (!controlValue.isEmpty()) {
                        if (field.controlValue != null) {
                            if (field.controlValue.size() >= 0) {
                                selected = field.controlValue.get(0);
                            }
                        }
                    }

                    // default_select, then the server value, then the saved value in read-only
                    // mode each replace the earlier initial choice when present.
                    if (field.default_select != null) {
                        if (!field.default_select.isEmpty()) {
                            selected = field.default_select;
                        }
                    }
                    if (field.value != null) {
                        if (!field.value.isEmpty()) {
                            selected = field.value;
                        }
                    }
                    if (info_mode == 1) {
                        if (SingletonClass.getinstance().selectedOrder.finalizeDataList != null) {
                            for (OrderHelper.FinalizeData data : SingletonClass.getinstance().selectedOrder.finalizeDataList) {
                                if (data.key.equalsIgnoreCase(field.fieldName)) {
                                    selected = data.value;
                                    break;
                                }
                            }
                        }

                    }
                    int columnCount = JfTBG.ORIENTATION_HORIZONTAL;
                    tbg = JfTBG.with(FinalizeOrderActivity.this)
                            .setRecyclerViewHeight(JfTBG.RECYCLER_VIEW_HEIGHT_WRAP_CONTENT)
                            .setLayout_manager(JfTBG.LINEAR_LAYOUT_MANAGER)
                            .setOrientation(columnCount)
                            .setDataList(field.controlValue)
                            .setIsItemBase(true)
                            .setSelectedItem(selected)
                            .setColors(JfColors.get("button_unselected_bg_color"), JfColors.get("btn_primary_color"),
                                    JfColors.get("button_unselected_fg_color"), JfColors.get("btn_primary_foreground_color"),
                                    JfColors.get("button_unselected_border_color"), JfColors.get("btn_primary_color"))
                            .setSelectListener(new JfTBG.ItemListener() {
                                // Same dependent-field rule as the spinner branch, but it shows or
                                // hides matching toggle groups and text fields; a toggle group is
                                // hidden through its RecyclerView instance.
                                @Override
                                public void onItemClick(String selected_parameter, int i) {

                                    if (field.has_child_param.equals("1")) {
                                        for (FormFields formField2 : formFieldlist) {
                                            for (String dependant_shortcode : field.dependant_shortcodes) {
                                                if (formField2.shortName.contains(dependant_shortcode)) {
                                                    if ((dependant_shortcode + "_" + selected_parameter).equalsIgnoreCase(formField2.shortName)) {
                                                        if (tbgList.containsKey(formField2.shortName)) {
                                                            if (labelList.containsKey(formField2.shortName)) {
                                                                labelList.get(formField2.shortName).setVisibility(View.VISIBLE);
                                                            }
                                                            tbgList.get(formField2.shortName).getRvInstance().setVisibility(View.VISIBLE);
                                                            formField2.isActive = true;
                                                            formField2.require = "1";
                                                        } else if (textFieldList.containsKey(formField2.shortName)) {
                                                            textFieldList.get(formField2.shortName).setVisibility(View.VISIBLE);
                                                            formField2.isActive = true;
                                                            formField2.require = "1";
                                                        }
                                                    } else {
                                                        if (tbgList.containsKey(formField2.shortName)) {
                                                            if (labelList.containsKey(formField2.shortName)) {
                                                                labelList.get(formField2.shortName).setVisibility(View.GONE);
                                                            }
                                                            tbgList.get(formField2.shortName).getRvInstance().setVisibility(View.GONE);
                                                            formField2.isActive = false;
                                                            formField2.require = "0";
                                                        } else if (textFieldList.containsKey(formField2.shortName)) {
                                                            textFieldList.get(formField2.shortName).setVisibility(View.GONE);
                                                            formField2.isActive = false;
                                                            formField2.require = "0";
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            });

                    // Registered before its view is added so later fields' condition checks can
                    // find it.
                    tbgList.put(field.shortName, tbg);
                    llFormHolder.addView(tbg.createView());
                    // Build-time condition check against an earlier toggle group, ignoring case; a
                    // hidden field becomes inactive and not required.
                    if (field.condition_shortcode != null && !field.condition_shortcode.isEmpty() && field.condition_option != null && !field.condition_option.isEmpty()) {
                        if (tbgList.containsKey(field.condition_shortcode)) {
                            if (!tbgList.get(field.condition_shortcode).getSelectedItem().equalsIgnoreCase(field.condition_option)) {
                                tv.setVisibility(View.GONE);
                                tbg.getRvInstance().setVisibility(View.GONE);
                                field.isActive = false;
                                field.require = "0";
                            }
                        }
                    }
                    // Read-only mode keeps the group visible but ignores taps.
                    if (info_mode == 1) {
                        tbg.setDisableClick(true);
                    }
                }
            } else if (field.controlType.equalsIgnoreCase("TextArea")) {

                // Text areas get a separate caption and a bordered 200-pixel-high input without a
                // floating label.
                TextView tv = new TextView(this);
                LinearLayout.LayoutParams params_f = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
                params_f.setMargins(0, 20, 0, 0);
                if (field.require.equalsIgnoreCase("1") || (field.condition_shortcode != null && !field.condition_shortcode.isEmpty())) {
                    tv.setText(Html.fromHtml(field.fieldName + requiredStar));
                } else {
                    tv.setText(field.fieldName);
                }
                tv.setLayoutParams(params_f);
                tv.setTextColor(JfColors.get("login_register_fg_color"));
                tv.setAlpha(0.8f);
                llFormHolder.addView(tv);
                labelList.put(field.shortName, tv);
                MaterialEditText et = new MaterialEditText(FinalizeOrderActivity.this);
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200);
                p.setMargins(0, 20, 0, 0);
                et.setLayoutParams(p);
                et.setTag(field.shortName + i);
                et.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NONE);
                et.setGravity(Gravity.START);
                et.setPaddings(ViewUtil.init().getPixelsInDP(FinalizeOrderActivity.this, 8), 0, ViewUtil.init().getPixelsInDP(FinalizeOrderActivity.this, 8), 0);
                et.setFloatingLabelTextSize(37);
                et.setAccentTypeface(tv_font_holder.getTypeface());
                et.setMetHintTextColor(JfColors.get("login_register_fg_color"), 0.8f);
                et.setMetTextColor(JfColors.get("login_register_fg_color"));
                et.setHideUnderline(true);
                et.setBackground(DrawableUtil.init().makeFullBorder(FinalizeOrderActivity.this, JfColors.get("matrix_fsv_textfield_border_color"), JfColors.get("matrix_fsv_textfield_bg_color"), ViewUtil.init().getPixelsInDP(FinalizeOrderActivity.this, 2), ViewUtil.init().getPixelsInDP(FinalizeOrderActivity.this, 1)));
                tags.put("TextArea" + i, et.getTag());
                // Read-only mode fills the saved value found by field name and locks the input;
                // with no matching entry the area stays empty and editable.
                if (info_mode == 1) {

                    if (SingletonClass.getinstance().selectedOrder.finalizeDataList != null) {
                        for (OrderHelper.FinalizeData data : SingletonClass.getinstance().selectedOrder.finalizeDataList) {
                            if (data.key.equalsIgnoreCase(field.fieldName)) {
                                et.setText(data.value);
                                et.setFocusable(false);
                                et.setEnabled(false);
                                break;
                            }
                        }
                    }
                }
                textAreaList.put(field.shortName, et);
                llFormHolder.addView(et);
            } else if (field.controlType.equalsIgnoreCase("Label")) {
                // Labels are plain text with no input; final_upload sends their first control
                // value under the short code.
                TextView tv = new TextView(FinalizeOrderActivity.this);
                tv.setLayoutParams((new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT)));
                tv.setText(controlValue.get(0));
                tv.setTextSize(14);
                tv.setTextColor(JfColors.get("login_register_fg_color"));
                llFormHolder.addView(tv);
            } else if (field.controlType.equalsIgnoreCase("MultiselectDropdown")) {
                // Multi-select groups draw every option as a toggle button and allow several
                // selections.
                TextView tv = new TextView(this);
                LinearLayout.LayoutParams params_f = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
                params_f.setMargins(0, 20, 0, 0);
                if (field.require.equalsIgnoreCase("1") || (field.condition_shortcode != null && !field.condition_shortcode.isEmpty())) {
                    tv.setText(Html.fromHtml(field.fieldName + requiredStar));
                } else {
                    tv.setText(field.fieldName);
                }
                tv.setLayoutParams(params_f);
                tv.setTextColor(JfColors.get("login_register_fg_color"));
                tv.setAlpha(0.8f);
                llFormHolder.addView(tv);
                ArrayList<String> selectedList = new ArrayList<>();
                // The saved value is comma-separated, e.g. Gold,Silver preselects Gold and Silver;
                // the split keeps any spaces around each piece.
                if (info_mode == 1) {
                    if (SingletonClass.getinstance().selectedOrder.finalizeDataList != null) {
                        for (OrderHelper.FinalizeData data : SingletonClass.getinstance().selectedOrder.finalizeDataList) {
                            if (data.key.equalsIgnoreCase(field.fieldName)) {
                                String[] temp = data.value.split(",");
                                selectedList.addAll(Arrays.asList(temp));
                                break;
                            }
                        }
                    }

                }
                JfTBG tbg = JfTBG.with(FinalizeOrderActivity.this)
                        .setRecyclerViewHeight(48)
                        .setLayout_manager(JfTBG.LINEAR_LAYOUT_MANAGER)
                        .setOrientation(JfTBG.ORIENTATION_HORIZONTAL)
                        .setDataList(field.controlValue)
                        .setSelectedItemList(selectedList)
                        .setColors(Color.WHITE, JfColors.get("btn_primary_color"),
                                JfColors.get("btn_primary_color"), JfColors.get("btn_primary_foreground_color"),
                                JfColors.get("btn_primary_color"), JfColors.get("btn_primary_color"))
                        .setMultiSelect(true);
                // Registered in tbgList; submission recognises it by isMultiSelect() and joins the
                // selections with commas.
                tbgList.put(field.shortName, tbg);
                llFormHolder.addView(tbg.createView());
                if (info_mode == 1) {
                    tbg.setDisableClick(true);
                }
            } else if (field.controlType.equalsIgnoreCase("RangeTextfield")) {
                // A range is two decimal-number inputs side by side with a dash between them.
                TextView tv = new TextView(this);
                LinearLayout.LayoutParams params_f = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
                params_f.setMargins(0, 20, 0, 0);
                if (field.require.equalsIgnoreCase("1") || (field.condition_shortcode != null && !field.condition_shortcode.isEmpty())) {
                    tv.setText(Html.fromHtml(field.fieldName + requiredStar));
                } else {
                    tv.setText(field.fieldName);
                }
                tv.setLayoutParams(params_f);
                tv.setTextColor(JfColors.get("login_register_fg_color"));
                tv.setAlpha(0.8f);
                llFormHolder.addView(tv);
                LinearLayout distributorLayout = new LinearLayout(this);
                distributorLayout.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams clientLayoutParams = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
                clientLayoutParams.setMargins(0, 10, 0, 15);
                clientLayoutParams.gravity = Gravity.CENTER_VERTICAL;
                distributorLayout.setGravity(Gravity.CENTER_VERTICAL);
                distributorLayout.setLayoutParams(clientLayoutParams);
                MaterialEditText fromEt = new MaterialEditText(FinalizeOrderActivity.this);
                LinearLayout.LayoutParams spinnerCategoryParams = new LinearLayout.LayoutParams(0, ActionBar.LayoutParams.WRAP_CONTENT, 1f);
                fromEt.setLayoutParams(spinnerCategoryParams);
                fromEt.setTextSize(16);
                fromEt.setHint(getString(R.string.from));
                fromEt.setFloatingLabelText(getString(R.string.from));
                fromEt.setPaddings(10, 0, 0, 0);
                fromEt.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NORMAL);
                fromEt.setPrimaryColor(JfColors.get("login_register_fg_color"));
                fromEt.setUnderlineColor(JfColors.get("login_register_fg_color"));
                fromEt.setFloatingLabelTextColor(JfColors.get("login_register_fg_color"), 0.8f);
                fromEt.setMetHintTextColor(JfColors.get("login_register_fg_color"), 0.8f);
                fromEt.setMetTextColor(JfColors.get("login_register_fg_color"));
                fromEt.setFloatingLabelTextSize(37);
                fromEt.setAccentTypeface(tv_font_holder.getTypeface());
                fromEt.setSingleLine();
                fromEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                fromEt.setTag(field.shortName + i + "_min");
                // Read-only mode fills both inputs with the value at the field's position in the
                // saved list, showing a dash on any exception, and locks them.
                if (from != null) {
                    if (from.equalsIgnoreCase("orders")) {
                        try {
                            fromEt.setText("" + SingletonClass.getinstance().selectedOrder.finalizeDataList.get(i).value);
                        } catch (Exception e) {
                            e.printStackTrace();
                            fromEt.setText("-");
                        }

                        fromEt.setFocusable(false);
                        fromEt.setEnabled(false);
                    }
                }
                tags.put("Textfield" + i, fromEt.getTag());
                distributorLayout.addView(fromEt);

                TextView dashTv = new TextView(this);
                LinearLayout.LayoutParams dashTvParams = new LinearLayout.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
                dashTvParams.setMargins(ViewUtil.init().getPixelsInDP(FinalizeOrderActivity.this, 8), 0, ViewUtil.init().getPixelsInDP(FinalizeOrderActivity.this, 8), 0);
                dashTv.setText("-");
                dashTv.setLayoutParams(dashTvParams);
                dashTv.setTextColor(getResources().getColor(R.color.grey_60));
                distributorLayout.addView(dashTv);

                MaterialEditText toEt = new MaterialEditText(FinalizeOrderActivity.this);
                LinearLayout.LayoutParams spinnerCategoryParamsTo = new LinearLayout.LayoutParams(0, ActionBar.LayoutParams.WRAP_CONTENT, 1f);
                toEt.setLayoutParams(spinnerCategoryParamsTo);
                toEt.setTextSize(16);
                toEt.setHint(getString(R.string.to));
                toEt.setFloatingLabelText(getString(R.string.to));
                toEt.setPaddings(10, 0, 0, 0);
                toEt.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NORMAL);
                toEt.setPrimaryColor(JfColors.get("login_register_fg_color"));
                toEt.setUnderlineColor(JfColors.get("login_register_fg_color"));
                toEt.setFloatingLabelTextColor(JfColors.get("login_register_fg_color"), 0.8f);
                toEt.setMetHintTextColor(JfColors.get("login_register_fg_color"), 0.8f);
                toEt.setMetTextColor(JfColors.get("login_register_fg_color"));
                toEt.setFloatingLabelTextSize(37);
                toEt.setAccentTypeface(tv_font_holder.getTypeface());
                toEt.setSingleLine();
                toEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                toEt.setTag(field.shortName + i + "_max");
                if (from != null) {
                    if (from.equalsIgnoreCase("orders")) {

                        try {
                            toEt.setText("" + SingletonClass.getinstance().selectedOrder.finalizeDataList.get(i).value);
                        } catch (Exception e) {
                            e.printStackTrace();
                            toEt.setText("-");
                        }

                        toEt.setFocusable(false);
                        toEt.setEnabled(false);
                    }
                }

                tags.put("Textfield" + i, toEt.getTag());
                distributorLayout.addView(toEt);

                llFormHolder.addView(distributorLayout);
                // The pair is registered under the short code; submission takes holder.getValue()
                // and validate asks hasValidRange().
                textFieldRangList.put(field.shortName, new FinalizedMinMaxHolder(fromEt, toEt));
            }  else if (field.controlType.equalsIgnoreCase("RangeDropdown")) {
                // A range of options is two spinners whose lists begin with From and To entries,
                // so option k sits at position k + 1.
                TextView tv = new TextView(this);
                LinearLayout.LayoutParams params_f = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
                params_f.setMargins(0, 20, 0, 0);
                if (field.require.equalsIgnoreCase("1") || (field.condition_shortcode != null && !field.condition_shortcode.isEmpty())) {
                    tv.setText(Html.fromHtml(field.fieldName + requiredStar));
                } else {
                    tv.setText(field.fieldName);
                }
                tv.setLayoutParams(params_f);
                tv.setTextColor(JfColors.get("login_register_fg_color"));
                tv.setAlpha(0.8f);
                llFormHolder.addView(tv);
                int fromIndex = 0;
                int toIndex = 0;
                // The saved value is split at to, e.g. options 1, 2, 5 with saved 2 to 5 give
                // positions 2 and 3; an option not found gives -1 + 1, the placeholder, and a
                // value lacking to throws and resets both to 0.
                if (info_mode == 1) {
                    if (SingletonClass.getinstance().selectedOrder.finalizeDataList != null) {
                        for (OrderHelper.FinalizeData data : SingletonClass.getinstance().selectedOrder.finalizeDataList) {
                            if (data.key.equalsIgnoreCase(field.fieldName)) {
                                try {
                                    String fromStr = data.value.split("to")[0].trim();
                                    fromIndex = field.controlValue.indexOf(fromStr) + 1;
                                    String toStr = data.value.split("to")[1].trim();
                                    toIndex = field.controlValue.indexOf(toStr) + 1;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    fromIndex = 0;
                                    toIndex = 0;
                                }
                                break;
                            }
                        }
                    }

                }
                LinearLayout distributorLayout = new LinearLayout(this);
                distributorLayout.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams clientLayoutParams = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
                clientLayoutParams.setMargins(0, 10, 0, 15);
                clientLayoutParams.gravity = Gravity.CENTER_VERTICAL;
                distributorLayout.setGravity(Gravity.CENTER_VERTICAL);
                distributorLayout.setLayoutParams(clientLayoutParams);
                Spinner discount_spinner = new Spinner(FinalizeOrderActivity.this);
                ArrayList<String> tempList = new ArrayList<>();
                tempList.add("From");
                // The options follow the placeholder, so this list is one longer than
                // controlValue.
                tempList.addAll(field.controlValue);
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(FinalizeOrderActivity.this,
                        android.R.layout.simple_spinner_dropdown_item, tempList);
                LinearLayout.LayoutParams spinnerCategoryParams = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ViewUtil.init().getPixelsInDP(FinalizeOrderActivity.this, 40), 1f);
                spinnerCategoryParams.setMargins(0, 10, 0, 4);
                discount_spinner.setLayoutParams(spinnerCategoryParams);
                discount_spinner.setAdapter(adapter);
                discount_spinner.setBackground(DrawableUtil.init().createDropDownDrawable(FinalizeOrderActivity.this, JfColors.get("login_register_bg_color"), JfColors.get("login_register_fg_color"), JfColors.get("login_register_fg_color")));
                discount_spinner.setTag(field.shortName + i + "_min");
                // Only read-only mode applies the saved positions and locks the spinners;
                // otherwise both start on their placeholder.
                if (from != null) {
                    if (from.equalsIgnoreCase("orders")) {
                        discount_spinner.setSelection(fromIndex);
                        discount_spinner.setFocusable(false);
                        discount_spinner.setEnabled(false);
                    }
                }
                tags.put("Dropdown" + i, discount_spinner.getTag());
                distributorLayout.addView(discount_spinner);
                TextView dashTv = new TextView(this);
                LinearLayout.LayoutParams dashTvParams = new LinearLayout.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
                dashTvParams.setMargins(ViewUtil.init().getPixelsInDP(FinalizeOrderActivity.this, 4), 0, ViewUtil.init().getPixelsInDP(FinalizeOrderActivity.this, 4), 0);
                dashTv.setText(" ");
                dashTv.setLayoutParams(dashTvParams);
                dashTv.setTextColor(JfColors.get("login_register_fg_color"));
                distributorLayout.addView(dashTv);
                Spinner discount_spinner2 = new Spinner(FinalizeOrderActivity.this);
                ArrayList<String> tempListTo = new ArrayList<>();
                tempListTo.add("To");
                tempListTo.addAll(field.controlValue);
                ArrayAdapter<String> adapterTo = new ArrayAdapter<String>(FinalizeOrderActivity.this,
                        android.R.layout.simple_spinner_dropdown_item, tempListTo);
                LinearLayout.LayoutParams spinnerCategoryParamsTo = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ViewUtil.init().getPixelsInDP(FinalizeOrderActivity.this, 40), 1f);
                spinnerCategoryParamsTo.setMargins(0, 10, 0, 4);
                discount_spinner2.setLayoutParams(spinnerCategoryParamsTo);
                discount_spinner2.setAdapter(adapterTo);
                discount_spinner2.setBackground(DrawableUtil.init().createDropDownDrawable(FinalizeOrderActivity.this, JfColors.get("login_register_bg_color"), JfColors.get("login_register_fg_color"), JfColors.get("login_register_fg_color")));
                discount_spinner2.setTag(field.shortName + i + "_max");
                if (from != null) {
                    if (from.equalsIgnoreCase("orders")) {
                        discount_spinner2.setSelection(toIndex);
                        discount_spinner2.setFocusable(false);
                        discount_spinner2.setEnabled(false);
                    }
                }
                tags.put("Dropdown" + i, discount_spinner2.getTag());
                distributorLayout.addView(discount_spinner2);

                llFormHolder.addView(distributorLayout);

                // Registered as a min/max holder whose getValue() submission reads.
                textFieldDropDownRangList.put(field.shortName, new FinalizedMinMaxDropDownHolder(discount_spinner, discount_spinner2));
            }
        }

        // The place-order button comes from the layout and is themed here once the form exists.
        btn_place_order = findViewById(R.id.btn_place_order);
        btn_place_order.setText("Place Order");
        btn_place_order.setAllCaps(true);
        btn_place_order.setBackgroundResource(R.drawable.button_background);
        // The drawable is tinted with SRC_IN so its shape takes the primary color.
        btn_place_order.getBackground().setColorFilter(JfColors.get("btn_primary_color"), PorterDuff.Mode.SRC_IN);
        btn_place_order.setTextColor(JfColors.get("btn_primary_foreground_color"));
        btn_place_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // keys is rebuilt on each tap from fields still active, so fields hidden by
                // conditions since the build are neither validated nor sent.
                keys = new ArrayList<>();
                for (int i = 0; i < formFieldlist.size(); i++) {
                    FormFields field = formFieldlist.get(i);
                    if (field.isActive) {
                        keys.add(field.shortName);
                    }
                }
                // final_upload runs only when validate returns true.
                if (validate()) {
                    final_upload();
                }
            }
        });
        // Read-only mode hides the bottom bar and the button, so nothing can be submitted.
        if (from != null) {
            if (from.equalsIgnoreCase("orders")) {
                ll_bottom_btns.setVisibility(View.GONE);
                btn_place_order.setVisibility(View.GONE);
            }
        }
        onActivityLoaded();
    }

    /**
     * Draws the feedback fields into the dialog's lay2 container, registering inputs in the same
     * maps the order form uses, and adds a confirm button that validates and posts them.
     */
    private void createFeedbackForm() {

        tags = new HashMap<>();
        for (int i = 0; i < feedbackFormlist.size(); i++) {

            FormFields field = feedbackFormlist.get(i);

            if (field.controlType.equalsIgnoreCase("Textfield")) {
                MaterialEditText et = new MaterialEditText(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
                et.setLayoutParams(layoutParams);
                et.setHint(field.fieldName);
                et.setTag(field.shortName + i);
                et.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NORMAL);
                et.setFloatingLabelTextSize(37);
                et.setAccentTypeface(tv_font_holder.getTypeface());
                if (field.validationOptions != null) {
                    if (field.validationOptions.equalsIgnoreCase("number") || field.validationOptions.equalsIgnoreCase("mobile_number")) {
                        et.setInputType(InputType.TYPE_CLASS_NUMBER);
                    } else {
                        et.setInputType(InputType.TYPE_CLASS_TEXT);
                    }
                } else {
                    et.setInputType(InputType.TYPE_CLASS_TEXT);
                }
                et.setSingleLine();
                et.setPrimaryColor(JfColors.get("login_register_fg_color"));
                et.setBaseColor(JfColors.get("login_register_fg_color"));
                et.setUnderlineColor(JfColors.get("login_register_fg_color"));
                et.setFloatingLabelTextColor(JfColors.get("login_register_fg_color"), 0.8f);
                et.setMetHintTextColor(JfColors.get("login_register_fg_color"), 0.8f);
                et.setMetTextColor(JfColors.get("login_register_fg_color"));
                // Read-only mode fills each text field from the saved list by position and locks
                // it.
                if (from != null) {
                    if (from.equalsIgnoreCase("orders")) {
                        et.setText("" + SingletonClass.getinstance().selectedOrder.finalizeDataList.get(i).value);
                        et.setFocusable(false);
                        et.setEnabled(false);
                    }
                }
                tags.put("Textfield" + i, et.getTag());
                textFieldList.put(field.shortName, et);
                lay2.addView(et);
            } else if (field.controlType.equalsIgnoreCase("Rating")) {
                TextView tv = new TextView(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        100);
                layoutParams.setMargins(0, 50, 0, 0);
                if (field.require.equalsIgnoreCase("1") || (field.condition_shortcode != null && !field.condition_shortcode.isEmpty())) {
                    tv.setText(Html.fromHtml(field.fieldName + requiredStar));
                } else {
                    tv.setText(field.fieldName);
                }
                lay2.addView(tv);
                // Five stars in steps of one, starting at zero.
                RatingBar rb = new RatingBar(FinalizeOrderActivity.this);
                rb.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                rb.setTag(field.shortName + i);
                rb.setStepSize(1);
                rb.setNumStars(5);
                rb.setRating(0);
                tags.put("Rating" + i, rb.getTag());
                ratingFieldList.put(field.shortName, rb);
                lay2.addView(rb);

            } else if (field.controlType.equalsIgnoreCase("Dropdown")) {
                TextView tv = new TextView(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        100);
                layoutParams.setMargins(0, 50, 0, 0);
                if (field.require.equalsIgnoreCase("1") || (field.condition_shortcode != null && !field.condition_shortcode.isEmpty())) {
                    tv.setText(Html.fromHtml(field.fieldName + requiredStar));
                } else {
                    tv.setText(field.fieldName);
                }
                lay2.addView(tv);
                // Feedback dropdowns list their control values as given, with no placeholder
                // entry.
                Spinner discount_spinner = new Spinner(FinalizeOrderActivity.this);
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(FinalizeOrderActivity.this,
                        android.R.layout.simple_spinner_dropdown_item, field.controlValue);
                discount_spinner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                discount_spinner.setAdapter(adapter);
                discount_spinner.setTag(field.shortName + i);
                tags.put("Dropdown" + i, discount_spinner.getTag());
                dropDownList.put(field.shortName, discount_spinner);
                lay2.addView(discount_spinner);

            } else if (field.controlType.equalsIgnoreCase("Text_Area")) {
                TextView tv = new TextView(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 20, 0, 0);
                if (field.require.equalsIgnoreCase("1") || (field.condition_shortcode != null && !field.condition_shortcode.isEmpty())) {
                    tv.setText(Html.fromHtml(field.fieldName + requiredStar));
                } else {
                    tv.setText(field.fieldName);
                }
                tv.setLayoutParams(layoutParams);
                tv.setTextColor(JfColors.get("login_register_fg_color"));
                tv.setAlpha(0.8f);
                llFormHolder.addView(tv);
                labelList.put(field.shortName, tv);
                MaterialEditText et = new MaterialEditText(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200);
                et.setLayoutParams(params);
                et.setTag(field.shortName + i);
                et.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NONE);
                et.setFloatingLabelTextSize(37);
                et.setGravity(Gravity.START);
                et.setAccentTypeface(tv_font_holder.getTypeface());
                et.setPrimaryColor(JfColors.get("login_register_fg_color"));
                et.setBaseColor(JfColors.get("login_register_fg_color"));
                et.setUnderlineColor(JfColors.get("login_register_fg_color"));
                et.setFloatingLabelTextColor(JfColors.get("login_register_fg_color"), 0.8f);
                et.setMetHintTextColor(JfColors.get("login_register_fg_color"), 0.8f);
                et.setMetTextColor(JfColors.get("login_register_fg_color"));
                tags.put("TextArea" + i, et.getTag());
                if (from != null) {
                    if (from.equalsIgnoreCase("orders")) {
                        et.setText("" + SingletonClass.getinstance().selectedOrder.finalizeDataList.get(i).value);
                        et.setFocusable(false);
                        et.setEnabled(false);
                    }
                }
                textAreaList.put(field.shortName, et);
                lay2.addView(et);
            }
            else if (field.controlType.equalsIgnoreCase("Label")) {
                TextView tv = new TextView(FinalizeOrderActivity.this);
                tv.setLayoutParams((new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT)));
                tv.setText(controlValue.get(0));
                tv.setTextSize(14);
                tv.setTextColor(JfColors.get("login_register_fg_color"));
                lay2.addView(tv);
            }
        }

        // The confirm button is added last so it sits below every feedback field.
        Button btn = new Button(this);
        LinearLayout.LayoutParams fbSubmitBtnParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        fbSubmitBtnParam.setMargins(0, 20, 0, 0);
        btn.setLayoutParams(fbSubmitBtnParam);
        btn.setText(getString(R.string.confirm));
        btn.setAllCaps(true);
        btn.setTextColor(JfColors.get("btn_primary_foreground_color"));
        btn.setBackgroundResource(R.drawable.button_background);
        ((GradientDrawable) btn.getBackground()).setColor(JfColors.get("btn_primary_color"));
        btn.setOnClickListener(new View.OnClickListener() {
                                   @Override
                                   public void onClick(View v) {
                                       // Every feedback field is collected, with no active-field
                                       // filter, before validation and upload.
                                       keys = new ArrayList<>();
                                       for (int i = 0; i < feedbackFormlist.size(); i++) {
                                           FormFields field = feedbackFormlist.get(i);
                                           keys.add(field.shortName);
                                       }
                                       if (validateFeedbackForm()) {
                                           feedback_upload();
                                       }
                                   }
                               }
        );
        // Read-only mode hides the confirm button.
        if (from != null) {
            if (from.equalsIgnoreCase("orders")) {
                btn.setVisibility(View.GONE);
            }
        }
        lay2.addView(btn);
    }


    /**
     * Returns false when the number is exactly ten ASCII digits and true otherwise, and callers
     * treat true as an invalid number; e.g. 9876543210 gives false and passes, while +919876543210
     * or 98765 give true and are rejected.
     */
    private boolean isValidTelephoneNumber(String number) {
        if (number.matches("[0-9]+") && number.length() == 10) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Checks active fields in form order and stops at the first failure, flagging the widget or
     * showing a toast. res holds the verdict of the last field that set it and starts false, so
     * the method returns false when no field sets it, as in an empty form.
     */
    private boolean validate() {
        boolean res = false;
        for (int i = 0; i < formFieldlist.size(); i++) {
            if (formFieldlist.get(i).isActive) {
                // Required text fields are checked by validation option: email_send_mail must be
                // non-empty and match the platform email pattern, mobile_number must be ten
                // digits, and anything else must be non-empty.
                if ((formFieldlist.get(i).controlType.equalsIgnoreCase("Textfield")) && (formFieldlist.get(i).require.equalsIgnoreCase("1"))) {
                    if (formFieldlist.get(i).validationOptions.equalsIgnoreCase("email_send_mail")) {
                        String f2 = textFieldList.get(formFieldlist.get(i).shortName).getText().toString();
                        if (f2 == null || f2.equals("")) {
                            // The error text is the please-enter prefix followed by the field's
                            // hint, which createForm set to its field name.
                            textFieldList.get(formFieldlist.get(i).shortName).setError(getString(R.string.please_enter) + textFieldList.get(formFieldlist.get(i).shortName).getHint().toString());
                            textFieldList.get(formFieldlist.get(i).shortName).requestFocus();
                            res = false;
                            break;
                        } else if (!Patterns.EMAIL_ADDRESS.matcher(f2).matches()) {
                            textFieldList.get(formFieldlist.get(i).shortName).setError(getString(R.string.invaild_email));
                            textFieldList.get(formFieldlist.get(i).shortName).requestFocus();
                            res = false;
                            break;
                        } else
                            res = true;
                    } else if (formFieldlist.get(i).validationOptions.equalsIgnoreCase("mobile_number")) {
                        String f3 = textFieldList.get(formFieldlist.get(i).shortName).getText().toString();
                        if (f3 == null || f3.equals("")) {
                            textFieldList.get(formFieldlist.get(i).shortName).setError(getString(R.string.please_enter) + textFieldList.get(formFieldlist.get(i).shortName).getHint().toString());
                            textFieldList.get(formFieldlist.get(i).shortName).requestFocus();
                            res = false;
                            break;
                        } else if (isValidTelephoneNumber(f3)) {
                            textFieldList.get(formFieldlist.get(i).shortName).setError(getString(R.string.invaild_mobileno));
                            textFieldList.get(formFieldlist.get(i).shortName).requestFocus();
                            res = false;
                            break;
                        } else {
                            res = true;
                        }
                    } else {

                        String f4 = textFieldList.get(formFieldlist.get(i).shortName).getText().toString();
                        if (f4.isEmpty()) {
                            textFieldList.get(formFieldlist.get(i).shortName).setError(getString(R.string.please_enter) + textFieldList.get(formFieldlist.get(i).shortName).getHint().toString());
                            textFieldList.get(formFieldlist.get(i).shortName).requestFocus();
                            res = false;
                            break;
                        } else {
                            res = true;
                        }
                    }
                } else if ((formFieldlist.get(i).controlType.equalsIgnoreCase("Telephone"))) {
                    // Telephone fields are checked whether required or not, using the single
                    // region code shared by all pickers; an invalid number is also cleared.
                    String number = textFieldList.get(formFieldlist.get(i).shortName).getText().toString();
                    if (number == null || number.equals("")) {
                        textFieldList.get(formFieldlist.get(i).shortName).setError(getString(R.string.please_enter) + textFieldList.get(formFieldlist.get(i).shortName).getHint().toString());
                        textFieldList.get(formFieldlist.get(i).shortName).requestFocus();
                        res = false;
                        break;
                    } else if (!PhoneUtil.isValidTelephoneNumber(number, countryNameCode)) {
                        textFieldList.get(formFieldlist.get(i).shortName).setText("");
                        textFieldList.get(formFieldlist.get(i).shortName).setError(getString(R.string.please_enter_vaildnumber));
                        textFieldList.get(formFieldlist.get(i).shortName).requestFocus();
                        res = false;
                        break;
                    } else
                        res = true;
                } else if ((formFieldlist.get(i).controlType.equalsIgnoreCase("Dropdown")) && (formFieldlist.get(i).require.equalsIgnoreCase("1"))) {
                    // Required dropdowns with id-backed pickers must have a non-empty id; a
                    // passing check here leaves res as it was.
                    if (formFieldlist.get(i).shortName.equalsIgnoreCase("distributor")) {
                        if (selectedDistributorId == null || selectedDistributorId.isEmpty()) {
                            JfToast.makeText(FinalizeOrderActivity.this, getString(R.string.please_select) + formFieldlist.get(i).fieldName, 1);
                            res = false;
                            break;
                        }
                    } else if (formFieldlist.get(i).shortName.equalsIgnoreCase("retailer")) {
                        if (selectedRetailerId == null || selectedRetailerId.isEmpty()) {
                            JfToast.makeText(FinalizeOrderActivity.this, getString(R.string.please_select) + formFieldlist.get(i).fieldName, 1);
                            res = false;
                            break;
                        }
                    } else if (formFieldlist.get(i).shortName.equalsIgnoreCase("client_master")) {
                        if (selectedClientId == null || selectedClientId.isEmpty()) {
                            JfToast.makeText(FinalizeOrderActivity.this, getString(R.string.please_select) + formFieldlist.get(i).fieldName, 1);
                            res = false;
                            break;
                        }
                    } else if (SingletonClass.getinstance().settings.get("catalogue_selection_based_on").equalsIgnoreCase("button") ||
                            SingletonClass.getinstance().settings.get("catalogue_selection_based_on").equalsIgnoreCase("buttonflow")) {
                        // In button mode the matching toggle group must have a non-empty
                        // selection; when no group is registered under the short code the field
                        // passes.
                        if (tbgList.get(formFieldlist.get(i).shortName) != null
                                && tbgList.containsKey(formFieldlist.get(i).shortName)
                                && tbgList.get(formFieldlist.get(i).shortName).getSelectedItem().equalsIgnoreCase("")) {
                            JfToast.makeText(FinalizeOrderActivity.this, getString(R.string.please_select) + formFieldlist.get(i).fieldName, 1);
                            res = false;
                            break;
                        } else {
                            res = true;
                        }
                    }
                } else if ((formFieldlist.get(i).controlType.equalsIgnoreCase("RangeTextfield")) && (formFieldlist.get(i).require.equalsIgnoreCase("1"))) {
                        // Required numeric ranges pass only when the holder reports a valid range.
                        FinalizedMinMaxHolder holder = textFieldRangList.get(formFieldlist.get(i).shortName);
                        if (holder.hasValidRange()) {
                            res = holder.hasValidRange();
                            if (holder.etFrom == null && holder.etFrom.getText().toString().trim().isEmpty()) {
                                holder.etFrom.setError(getString(R.string.cannot_empty));
                                holder.etFrom.requestFocus();
                            }
                            if (holder.etTo == null && holder.etTo.getText().toString().trim().isEmpty()) {
                                holder.etTo.setError(getString(R.string.cannot_empty));
                                holder.etTo.requestFocus();
                            }
                        } else {
                            res = false;
                            break;
                        }
                }else if ((formFieldlist.get(i).controlType.equalsIgnoreCase("RangeDropdown")) && (formFieldlist.get(i).require.equalsIgnoreCase("1"))) {
                        // Required option ranges pass when the holder reports a valid range;
                        // otherwise the toast names the missing end: a chosen From with To left on
                        // its placeholder asks for the to value, and From still on its placeholder
                        // asks for the from value.
                        FinalizedMinMaxDropDownHolder holder = textFieldDropDownRangList.get(formFieldlist.get(i).shortName);
                        if (holder.hasValidRange()) {
                            res = true;
                        } else {
                            if (holder.spMin != null && !holder.spMin.getSelectedItem().equals("From")) {
                                if (holder.spMax == null || holder.spMax.getSelectedItem().equals("To")) {
                                    JfToast.makeText(FinalizeOrderActivity.this, getString(R.string.please_select) + formFieldlist.get(i).fieldName + getString(R.string.to_value), 1);
                                }
                            } else {
                                JfToast.makeText(FinalizeOrderActivity.this, getString(R.string.please_select) + formFieldlist.get(i).fieldName + getString(R.string.from_value), 1);
                            }
                            res = false;
                            break;
                        }
                    }
                else if (formFieldlist.get(i).require.equalsIgnoreCase("0")) {
                    // Any field not caught above that is marked optional sets res true.
                    res = true;
                }
            }
        }

        return res;
    }

    /**
     * Same approach as validate, applied to every feedback field without an active filter and with
     * Text_Area and Rating cases; stops at the first failure and returns the last verdict set,
     * false when none is.
     */
    private boolean validateFeedbackForm() {
        boolean res = false;
        for (int i = 0; i < feedbackFormlist.size(); i++) {
            if ((feedbackFormlist.get(i).controlType.equalsIgnoreCase("Textfield")) && (feedbackFormlist.get(i).require.equalsIgnoreCase("1"))) {
                if (feedbackFormlist.get(i).validationOptions.equalsIgnoreCase("email_send_mail")) {
                    String f2 = textFieldList.get(feedbackFormlist.get(i).shortName).getText().toString();
                    if (f2 == null || f2.equals("")) {
                        textFieldList.get(feedbackFormlist.get(i).shortName).setError(getString(R.string.please_enter) + textFieldList.get(feedbackFormlist.get(i).shortName).getHint().toString());
                        textFieldList.get(feedbackFormlist.get(i).shortName).requestFocus();
                        res = false;
                        break;
                    } else if (!Patterns.EMAIL_ADDRESS.matcher(f2).matches()) {
                        textFieldList.get(feedbackFormlist.get(i).shortName).setError(getString(R.string.invaild_email));
                        textFieldList.get(feedbackFormlist.get(i).shortName).requestFocus();
                        res = false;
                        break;
                    } else
                        res = true;
                } else if (feedbackFormlist.get(i).validationOptions.equalsIgnoreCase("mobile_number")) {
                    String f3 = textFieldList.get(feedbackFormlist.get(i).shortName).getText().toString();
                    if (f3 == null || f3.equals("")) {
                        textFieldList.get(feedbackFormlist.get(i).shortName).setError(getString(R.string.please_enter) + textFieldList.get(feedbackFormlist.get(i).shortName).getHint().toString());
                        textFieldList.get(feedbackFormlist.get(i).shortName).requestFocus();
                        res = false;
                        break;
                    } else if (isValidTelephoneNumber(f3)) {
                        textFieldList.get(feedbackFormlist.get(i).shortName).setError(getString(R.string.invaild_mobileno));
                        textFieldList.get(feedbackFormlist.get(i).shortName).requestFocus();
                        res = false;
                        break;
                    } else {
                        res = true;
                    }
                } else {
                    if (feedbackFormlist.get(i).require.equalsIgnoreCase("0")) {
                        res = true;
                    } else {
                        String f4 = textFieldList.get(feedbackFormlist.get(i).shortName).getText().toString();
                        if (f4.isEmpty()) {
                            textFieldList.get(feedbackFormlist.get(i).shortName).setError(getString(R.string.please_enter) + textFieldList.get(feedbackFormlist.get(i).shortName).getHint().toString());
                            textFieldList.get(feedbackFormlist.get(i).shortName).requestFocus();
                            res = false;
                            break;
                        } else {
                            res = true;
                        }
                    }
                }
            } else if ((feedbackFormlist.get(i).controlType.equalsIgnoreCase("Text_Area")) && (feedbackFormlist.get(i).require.equalsIgnoreCase("1"))) {
                // A required text area must be non-empty.
                String f = textAreaList.get(feedbackFormlist.get(i).shortName).getText().toString();
                if (f.isEmpty()) {
                    textAreaList.get(feedbackFormlist.get(i).shortName).setError(getString(R.string.please_enter) + textAreaList.get(feedbackFormlist.get(i).shortName).getHint().toString());
                    textAreaList.get(feedbackFormlist.get(i).shortName).requestFocus();
                    res = false;
                    break;
                } else {
                    res = true;
                }
            } else if (((feedbackFormlist.get(i).controlType.equalsIgnoreCase("Dropdown")) && (feedbackFormlist.get(i).require.equalsIgnoreCase("1")))) {

            } else if (((feedbackFormlist.get(i).controlType.equalsIgnoreCase("Rating")) && (feedbackFormlist.get(i).require.equalsIgnoreCase("1")))) {
                // A required rating sets res true without reading the bar, so zero stars passes.
                res = true;
            } else if (feedbackFormlist.get(i).require.equalsIgnoreCase("0")) {
                res = true;
            }
        }
        return res;
    }


    private void order_placed_dialog(String order) {
        String titletext = getString(R.string.thankyou_order_cap);
        JfAlerts.with(FinalizeOrderActivity.this).setTitle(true, titletext).setMessage(true, order).setPrimaryButton(true, getString(R.string.ok)).setCancelable(false).setOnDismissListener(new JfAlerts.OnDismissListener() {
            @Override
            public void onDismiss() {
                Intent intent = new Intent(FinalizeOrderActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        }).show();
    }

    /**
     * When the shared retailer_added flag is set, the retailer list is reloaded and the flag
     * cleared so the reload happens once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (SingletonClass.getinstance().retailer_added) {
            fetch_Retailer_or_distributor("R");
            SingletonClass.getinstance().retailer_added = false;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void onActivityLoaded() {
    }

    /**
     * Handles both client request codes the same way: on RESULT_OK with extras it stores the
     * client id and shows the company and user name, e.g. company Shop A and user u1 give Shop A
     * (u1). clientTv exists here because only the client row starts these requests.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == CLIENT_SELECTION_REQUEST_CODE || requestCode == CLIENT_ADD_REQUEST_CODE) {
                if (data != null) {
                    if (data.getExtras() != null) {
                        compnay_name = data.getStringExtra("company_name");
                        // The user name is read from the extra key usernane.
                        username = data.getStringExtra("usernane");
                        selectedClientId = data.getStringExtra("client_user_id");
                        clientTv.setText(compnay_name + " (" + username + ")");
                        clientTv.setTextColor(JfColors.get("login_register_fg_color"));
                    }
                }
            }
        }
    }
}
