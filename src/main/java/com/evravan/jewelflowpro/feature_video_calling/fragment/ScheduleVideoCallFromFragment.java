/*
 * Builds the form that schedules a video call and sends the chosen values to the server. fetchData
 * loads the master lists: dates, locations, preferred time groups and product categories.
 * fetchTimeSlot then loads time slots and languages for the chosen location and date, and reloads
 * them each time either one changes. Each picker listener turns a clicked index into an id kept in
 * a field, and the submit button reads those fields when it is pressed. That button belongs to the
 * host ScheduleVideoCall activity; it either hands the state to the price-range fragment or posts
 * the schedule and swaps in the success fragment. A separate section checks a customer's mobile
 * number through a server lookup or a one-time code dialog.
 */
package com.evravan.jewelflowpro.feature_video_calling.fragment;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.hbb20.CountryCodePicker;
import com.evravan.jewelflowpro.Constants;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.DesiredProductHelper;
import com.evravan.jewelflowpro.common.models.FinalSelectedPriceRangHelper;
import com.evravan.jewelflowpro.feature_video_calling.ScheduleVideoCall;
import com.evravan.jewelflowpro.utils.JfLogger;
import com.evravan.jewelflowpro.utils.PhoneUtil;
import com.evravan.jewelflowpro.utils.PrefManager;
import com.evravan.jewelflowpro.utils.ViewUtil;
import com.evravan.jewelflowpro.utils.jflib.JfColors;
import com.evravan.jewelflowpro.utils.jflib.JfLoader;
import com.evravan.jewelflowpro.utils.jflib.JfServer;
import com.evravan.jewelflowpro.utils.jflib.JfToast;
import com.evravan.jewelflowpro.utils.jfview.JfPinView;
import com.evravan.jewelflowpro.utils.jfview.JfTBG;
import com.evravan.jewelflowpro.utils.jfview.widget.MultiSelectDialog.MultiSelectDialog;
import com.evravan.jewelflowpro.utils.jfview.widget.MultiSelectDialog.MultiSelectModel;
import com.evravan.jewelflowpro.utils.jfview.widget.searchableSpinner.ItemSelectedListener;
import com.evravan.jewelflowpro.utils.jfview.widget.searchableSpinner.SearchableSpinner;
import com.evravan.jewelflowpro.utils.jfview.widget.searchableSpinner.SearchableSpinnerItem;
import com.evravan.jewelflowpro.utils.net.NetworkCommunication;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each single-choice picker keeps two lists filled in step, ids and display texts, so that index i
 * in one matches index i in the other. Each selected-id field starts as "0" and gets the first id
 * once its list arrives.
 */
public class ScheduleVideoCallFromFragment extends Fragment {
    /**
     * Not inflated here: onCreateView takes it from the host activity, so it stays on screen after
     * this fragment is replaced and has to be hidden or shown by hand.
     */
    private Button btn_submit;
    private EditText et_remark, et_name, et_number;

    private TextView select_location;
    private View rootView;
    /**
     * Filled from the "date_allowed" array of the masters reply, in the server's order; the first
     * entry becomes the default selectedDate.
     */
    private ArrayList<String> date_allowed;
    private SearchableSpinner sp_date;
    /**
     * "0" means no date has loaded yet, and fetchData holds back the first time-slot request while
     * it still has that value.
     */
    private String selectedDate = "0";

    private LinearLayout ll_location;
    private JfTBG tbg_location;
    /**
     * location_id and location_value are cleared and refilled together, so the index the location
     * row reports can be used directly on location_id.
     */
    private ArrayList<String> location_id;
    private ArrayList<String> location_value;
    private String location_selected_id = "0";

    private LinearLayout ll_language;
    private JfTBG tbg_language;
    private ArrayList<String> language_id;
    private ArrayList<String> language_value;
    private String language_selected_id = "0";

    private LinearLayout ll_preferred_time;
    private JfTBG tbg_preferred_time;
    private ArrayList<String> preferred_time_id;
    private ArrayList<String> preferred_time_value;
    private String preferred_time_selected_id = "0";

    private LinearLayout ll_products;
    private JfTBG tbg_product;
    /**
     * Stays null until a masters reply contains "desired_product". Its order matches the product
     * row's buttons, and the isSelected flags on each entry and on its subCat entries are the only
     * record of the product choice, read by the submit path and by the price step.
     */
    private ArrayList<DesiredProductHelper> DesiredProductList;

    private LinearLayout ll_purity;
    private JfTBG tbg_purity;
    private ArrayList<String> purity_value;
    String purity_selected = "";

    private LinearLayout ll_time_slot;
    private TextView tv_time_slot_error;
    private JfTBG tbg_time_slot;
    private ArrayList<String> time_slot_id;
    private ArrayList<String> time_slot_value;
    private String time_slot_selected_id = "0";

    /**
     * Sent as the text "true" or "false", built from isChecked() by string concatenation.
     */
    private AppCompatCheckBox cb_call_me;

    private int buttonPrimary;
    private NetworkCommunication net;
    private TextView tv_selectdate, tv_selectpref;
    private TextView tv_selecttime;
    private TextView tv_se_desired_product;

    private Button btn_verify;
    private EditText etMobileNo;
    private CountryCodePicker ccp;
    /**
     * countryNameCode is used to check and normalise the typed number, and countryCode is what the
     * schedule and the price step receive. Both are assigned only inside the mobile-number section
     * of onCreateView.
     */
    private String countryNameCode;
    private String countryCode;
    private TextView tv_label_mobile;
    private TextView tv_user_name;
    private EditText etUser_name;
    private TextView tv_user_email;
    private EditText etUser_email;
    private LinearLayout ll_number;
    private LinearLayout ll_user_name;
    private LinearLayout ll_user_email;

    private LinearLayout ll_main_view;
    private TextView tv_label_rmk;
    /**
     * Gates the mobile, name and email section in onCreateView and the extra customer fields in
     * uploadSchedule; onCreateView assigns it false before reading it.
     */
    private boolean enableForSalesPerson = false;
    /**
     * "0" until verifyUser matches a known customer, then that customer's id; the mobile branch of
     * uploadSchedule sends it as user_id.
     */
    private String selectedUserId = "0";
    /**
     * isVerified means the server knew the number, so every customer field is locked.
     * isOtpVerified means the number was confirmed with the code but the customer is new, so name
     * and email stay editable. onCreateView reads both to restore the field states when the view
     * is recreated.
     */
    private boolean isVerified = false;
    private boolean isOtpVerified = false;

    public ScheduleVideoCallFromFragment() {
        // Required empty public constructor
    }

    /**
     * Sets up all views and listeners and then starts the masters request. Everything past the
     * inflate depends on getActivity() being non-null; without an activity the method returns the
     * bare layout, with no listeners and no network call.
     */
    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_schedule_video_call_from, container, false);
        if (getActivity() != null) {

            net = new NetworkCommunication(getActivity());

            ll_main_view = rootView.findViewById(R.id.ll_main_view);
            tv_selectdate = rootView.findViewById(R.id.tv_selectdate);
            tv_selectpref = rootView.findViewById(R.id.tv_selectpref);
            tv_selecttime = rootView.findViewById(R.id.tv_selecttime);
            tv_se_desired_product = rootView.findViewById(R.id.tv_se_desired_product);
            ll_number = rootView.findViewById(R.id.ll_number);
            ccp = rootView.findViewById(R.id.ccp);
            tv_label_mobile = rootView.findViewById(R.id.tv_label_mobile);
            etMobileNo = rootView.findViewById(R.id.et_mobile);
            btn_verify = rootView.findViewById(R.id.btn_verify);
            ll_user_name = rootView.findViewById(R.id.ll_user_name);
            tv_user_name = rootView.findViewById(R.id.tv_user_name);
            etUser_name = rootView.findViewById(R.id.et_user_name);
            ll_user_email = rootView.findViewById(R.id.ll_user_email);
            tv_user_email = rootView.findViewById(R.id.tv_user_email);
            etUser_email = rootView.findViewById(R.id.et_user_email_id);
            enableForSalesPerson = false;
            // The cast requires the host to be ScheduleVideoCall; any other activity throws
            // ClassCastException here.
            btn_submit = ((ScheduleVideoCall) getActivity()).schedule_submit_btn;
            //Sales

            if (enableForSalesPerson) {
                // Runs only when enableForSalesPerson is true. It shows the customer section and
                // picks one of three field states: known customer (all locked), number confirmed
                // by code (number locked, name and email open), or unverified (only the number and
                // the verify button open).
                ll_number.setVisibility(View.VISIBLE);
                btn_verify.setTextColor(JfColors.get("btn_primary_color"));
                btn_verify.getBackground().setColorFilter(JfColors.get("btn_primary_color"), PorterDuff.Mode.SRC_IN);
                ll_user_name.setVisibility(View.VISIBLE);

                ll_user_email.setVisibility(View.VISIBLE);
                if (isVerified) {
                    ViewUtil.init().enableDisableTv(tv_label_mobile, false);
                    ViewUtil.init().enableDisableView(ccp, false);
                    ccp.setCcpClickable(false);
                    ViewUtil.init().enableDisableEt(etMobileNo, false);
                    ViewUtil.init().enableDisableBtn(btn_verify, false);
                    btn_verify.setText(getString(R.string.verified));

                    ViewUtil.init().enableDisableTv(tv_user_name, false);
                    ViewUtil.init().enableDisableEt(etUser_name, false);
                    ViewUtil.init().enableDisableTv(tv_user_email, false);
                    ViewUtil.init().enableDisableEt(etUser_email, false);
                } else if (isOtpVerified) {
                    ViewUtil.init().enableDisableTv(tv_label_mobile, false);
                    ViewUtil.init().enableDisableView(ccp, false);
                    ccp.setCcpClickable(false);
                    ViewUtil.init().enableDisableEt(etMobileNo, false);
                    ViewUtil.init().enableDisableBtn(btn_verify, false);
                    btn_verify.setText(getString(R.string.verified));

                    ViewUtil.init().enableDisableTv(tv_user_name, true);
                    ViewUtil.init().enableDisableEt(etUser_name, true);
                    ViewUtil.init().enableDisableTv(tv_user_email, true);
                    ViewUtil.init().enableDisableEt(etUser_email, true);
                } else {
                    ViewUtil.init().enableDisableTv(tv_label_mobile, true);
                    ViewUtil.init().enableDisableView(ccp, true);
                    ccp.setCcpClickable(true);
                    ViewUtil.init().enableDisableEt(etMobileNo, true);
                    ViewUtil.init().enableDisableBtn(btn_verify, true);
                    btn_verify.setText(getString(R.string.verify));

                    ViewUtil.init().enableDisableTv(tv_user_name, false);
                    ViewUtil.init().enableDisableEt(etUser_name, false);
                    ViewUtil.init().enableDisableTv(tv_user_email, false);
                    ViewUtil.init().enableDisableEt(etUser_email, false);
                }


                // Keeps both country fields in step with the picker, so later checks use the
                // country the user actually picked.
                ccp.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
                    @Override
                    public void onCountrySelected() {
                        countryCode = ccp.getSelectedCountryCode();
                        countryNameCode = ccp.getSelectedCountryNameCode();
                    }
                });
                ccp.setFlagSize(40);
                // The default is India and auto-detection may replace it, so the two codes are
                // read only after both calls to capture whichever country ended up selected.
                ccp.setDefaultCountryUsingNameCode("IN");
                ccp.setAutoDetectedCountry(true);
                countryNameCode = ccp.getSelectedCountryNameCode();
                countryCode = ccp.getSelectedCountryCode();

                btn_verify.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The checks run in order: an empty field gets one error, a number invalid
                        // for the selected country gets another, and only a valid number is
                        // normalised to its national form and passed to verifyUser.
                        if (etMobileNo.getText().toString().isEmpty()) {
                            etMobileNo.setError(getString(R.string.please_enter_mobile));
                            etMobileNo.requestFocus();
                        } else if (!PhoneUtil.isValidTelephoneNumber(etMobileNo.getText().toString(), countryNameCode)) {
                            etMobileNo.setError(getString(R.string.invaild_mobileno));
                            etMobileNo.requestFocus();
                        } else {
                            verifyUser(PhoneUtil.getValidNationalNumber(etMobileNo.getText().toString(), countryNameCode));
                        }
                    }
                });
            }

            // Starts empty, so selectedDate keeps "0" until the masters reply fills this list.
            date_allowed = new ArrayList<>();
            sp_date = rootView.findViewById(R.id.sp_date);

            select_location = rootView.findViewById(R.id.select_location);
            ll_location = rootView.findViewById(R.id.ll_location);
            location_id = new ArrayList<>();
            location_value = new ArrayList<>();
            // The location row starts with an empty list; fetchData refills location_value and
            // calls updateItemList to redraw it.
            tbg_location = JfTBG.with(getActivity())
                    .setRecyclerViewHeight(48)
                    .setLayout_manager(JfTBG.LINEAR_LAYOUT_MANAGER)
                    .setOrientation(JfTBG.ORIENTATION_HORIZONTAL)
                    .setDataList(location_value)
                    .setSelectedIndex(0)
                    .setSelectListener(new JfTBG.ItemListener() {
                        @Override
                        public void onItemClick(String value, int selected_index) {
                            // Maps the clicked index back to its id. The change then reloads time
                            // slots and languages in the background, because both depend on the
                            // location.
                            location_selected_id = location_id.get(selected_index);
                            onChangeLocationAndDate();
                        }
                    });
            ll_location.addView(tbg_location.createView());

            ll_language = rootView.findViewById(R.id.ll_language);
            language_id = new ArrayList<>();
            language_value = new ArrayList<>();
            tbg_language = JfTBG.with(getActivity())
                    .setRecyclerViewHeight(48)
                    .setLayout_manager(JfTBG.LINEAR_LAYOUT_MANAGER)
                    .setOrientation(JfTBG.ORIENTATION_HORIZONTAL)
                    .setDataList(language_value)
                    .setSelectedIndex(0)
                    .setSelectListener(new JfTBG.ItemListener() {
                        @Override
                        public void onItemClick(String value, int selected_index) {
                            // Language ids come from the time-slot reply rather than the masters
                            // reply, so this mapping is valid only for the most recent location
                            // and date.
                            language_selected_id = language_id.get(selected_index);
                        }
                    });
            ll_language.addView(tbg_language.createView());

            ll_preferred_time = rootView.findViewById(R.id.ll_preferred_time);
            preferred_time_id = new ArrayList<>();
            preferred_time_value = new ArrayList<>();
            tbg_preferred_time = JfTBG.with(getActivity())
                    .setRecyclerViewHeight(48)
                    .setLayout_manager(JfTBG.LINEAR_LAYOUT_MANAGER)
                    .setOrientation(JfTBG.ORIENTATION_HORIZONTAL)
                    .setDataList(preferred_time_value)
                    .setSelectedIndex(0)
                    .setSelectListener(new JfTBG.ItemListener() {
                        @Override
                        public void onItemClick(String value, int selected_index) {
                            preferred_time_selected_id = preferred_time_id.get(selected_index);
                        }
                    });
            ll_preferred_time.addView(tbg_preferred_time.createView());
            // The preferred-time row is hidden, but preferred_time_selected_id still goes to the
            // server and holds the first id from the masters reply.
            ll_preferred_time.setVisibility(View.GONE);

            ll_time_slot = rootView.findViewById(R.id.ll_time_slot);
            tv_time_slot_error = rootView.findViewById(R.id.tv_time_slot_error);
            time_slot_id = new ArrayList<>();
            time_slot_value = new ArrayList<>();
            tbg_time_slot = JfTBG.with(getActivity())
                    .setRecyclerViewHeight(48)
                    .setLayout_manager(JfTBG.LINEAR_LAYOUT_MANAGER)
                    .setOrientation(JfTBG.ORIENTATION_HORIZONTAL)
                    .setDataList(time_slot_value)
                    .setSelectedIndex(0)
                    .setSelectListener(new JfTBG.ItemListener() {
                        @Override
                        public void onItemClick(String value, int selected_index) {
                            // Like the location row, the index is valid only because fetchTimeSlot
                            // refills time_slot_id and time_slot_value together before redrawing.
                            time_slot_selected_id = time_slot_id.get(selected_index);
                        }
                    });
            ll_time_slot.addView(tbg_time_slot.createView());

            ll_products = rootView.findViewById(R.id.ll_products);
            // Multi-select in "MANUAL" mode: the listener below sets each button's count badge
            // itself through updateMultiSelectionCount rather than leaving it to the row.
            tbg_product = JfTBG.with(getActivity())
                    .setRecyclerViewHeight(48)
                    .setLayout_manager(JfTBG.LINEAR_LAYOUT_MANAGER)
                    .setOrientation(JfTBG.ORIENTATION_HORIZONTAL)
                    .setHasEffectOfButtonFlowStyle(false)
                    .setDataList(new ArrayList<String>())
                    .setSelectedIndex(0)
                    .setMultiSelect(true)
                    .setMultiSelectMode("MANUAL")
                    .setMultiSelectListener(new JfTBG.MultiSelectItemManualListener() {
                        @Override
                        public void onMultiSelectItemClick(ArrayList<Integer> selected_index, int clicked_btn_index, boolean isBtnClicked) {
                            JfLogger.logD("product_selected", "selected_index : " + selected_index.toString() + " clicked_btn_index : " + clicked_btn_index + " isSelected : " + isBtnClicked);
                            // The guard skips clicks that arrive before any categories have
                            // loaded. clicked_btn_index indexes DesiredProductList, which matches
                            // the order of the titles given to updateItemList.
                            if (DesiredProductList != null && DesiredProductList.size() > 0) {
                                // A category with no subcategories is toggled directly, and its
                                // badge shows 1 when selected and 0 when not.
                                if (DesiredProductList.get(clicked_btn_index).subCat.size() == 0) {
                                    DesiredProductList.get(clicked_btn_index).isSelected = isBtnClicked;
                                    if (isBtnClicked) {
                                        tbg_product.updateMultiSelectionCount(clicked_btn_index, 1);
                                    } else {
                                        tbg_product.updateMultiSelectionCount(clicked_btn_index, 0);
                                    }
                                    changeSubmitBtnText();
                                } else {
                                    // A category with subcategories opens a dialog instead. Its
                                    // subcategory ids are parsed as integers for MultiSelectModel,
                                    // and Integer.parseInt throws NumberFormatException on any id
                                    // that is not a whole number.
                                    ArrayList<MultiSelectModel> multiSelectModelArrayList = new ArrayList<>();
                                    ArrayList<Integer> preSelected = new ArrayList<>();
                                    for (DesiredProductHelper desiredProductHelper : DesiredProductList.get(clicked_btn_index).subCat) {
                                        multiSelectModelArrayList.add(new MultiSelectModel(Integer.parseInt(desiredProductHelper.id), desiredProductHelper.value));
                                        if (desiredProductHelper.isSelected) {
                                            preSelected.add(Integer.parseInt(desiredProductHelper.id));
                                        }
                                    }
                                    MultiSelectDialog multiSelectDialog = new MultiSelectDialog()
                                            .title(getString(R.string.select_product_subcategory))
                                            .titleSize(25)
                                            .positiveText(getString(R.string.OK))
                                            .positiveTextColor(JfColors.get("btn_primary_color"))
                                            .negativeText(getString(R.string.clear))
                                            .negativeTextColor(getResources().getColor(R.color.grey_60))
                                            .preSelectIDsList(preSelected)
                                            .multiSelectList(multiSelectModelArrayList)
                                            .onSubmit(new MultiSelectDialog.SubmitCallbackListener() {
                                                @Override
                                                public void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString) {
                                                    // A category counts as selected only when at least
                                                    // one subcategory is ticked. For example, ticking 2
                                                    // of 5 subcategories marks the category selected,
                                                    // sets those two flags, clears the other three and
                                                    // shows 2 on the badge.
                                                    DesiredProductList.get(clicked_btn_index).isSelected = selectedIds.size() > 0;
                                                    for (DesiredProductHelper desiredProductHelper : DesiredProductList.get(clicked_btn_index).subCat) {
                                                        desiredProductHelper.isSelected = selectedIds.contains(Integer.parseInt(desiredProductHelper.id));
                                                    }
                                                    tbg_product.updateMultiSelectionCount(clicked_btn_index, selectedIds.size());
                                                    changeSubmitBtnText();
                                                }

                                                @Override
                                                public void onCancel() {
                                                    // The negative button is labelled "clear", and
                                                    // pressing it wipes every subcategory of this
                                                    // category and resets the badge to 0.
                                                    DesiredProductList.get(clicked_btn_index).isSelected = false;
                                                    for (DesiredProductHelper desiredProductHelper : DesiredProductList.get(clicked_btn_index).subCat) {
                                                        desiredProductHelper.isSelected = false;
                                                    }
                                                    tbg_product.updateMultiSelectionCount(clicked_btn_index, 0);
                                                    changeSubmitBtnText();
                                                }

                                                @Override
                                                public void onClose() {
                                                    // Closing keeps the earlier selections and only
                                                    // refreshes the button label.
                                                    changeSubmitBtnText();
                                                }
                                            });
                                    // Not cancelable, so a touch outside cannot dismiss the dialog
                                    // without one of the callbacks above running.
                                    multiSelectDialog.setCancelable(false);
                                    multiSelectDialog.show(getActivity().getSupportFragmentManager(), "multiSelectDialog");
                                }
                            }
                        }
                    });
            ll_products.addView(tbg_product.createView());

            ll_purity = rootView.findViewById(R.id.ll_purity);
            ll_purity.setVisibility(View.GONE);

            cb_call_me = rootView.findViewById(R.id.cb_call_me);

            et_remark = rootView.findViewById(R.id.et_remark);
            tv_label_rmk = rootView.findViewById(R.id.tv_label_rmk);

            et_name = rootView.findViewById(R.id.et_name);
            et_number = rootView.findViewById(R.id.et_number);
            // The remark field is cut to a single-line height, and its keyboard action moves on to
            // the next field instead of inserting a line break.
            tv_label_rmk.setVisibility(View.GONE);
            et_remark.setMinHeight(ViewUtil.init().getPixelsInDP(getActivity(), 48));
            ViewGroup.LayoutParams params = et_remark.getLayoutParams();
            params.height = ViewUtil.init().getPixelsInDP(getActivity(), 48);
            et_remark.setLayoutParams(params);
            et_remark.setImeOptions(EditorInfo.IME_ACTION_NEXT);

            et_name.setVisibility(View.VISIBLE);
            et_number.setVisibility(View.VISIBLE);

            // Chooses the path at click time. Any ticked subcategory sends the user to the price
            // step, and otherwise the schedule is posted here with empty price range ids.
            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hasSelectedSubCat()) {
                        openPriceSelection();
                    } else {
                        uploadSchedule();
                    }
                }
            });
            // Sets the first label before any products load; with DesiredProductList still null,
            // hasSelectedSubCat returns false.
            changeSubmitBtnText();

            fetchData();
        }

        return rootView;
    }

    /**
     * Looks up the mobile number on the server. A known customer has all fields filled and locked.
     * An unknown number gets the code dialog, and the name, email and selectedUserId fields are
     * cleared.
     */
    private void verifyUser(final String number) {
        String url = net.Server + net.Folder + "VideoCalling/verifyUser";
        HashMap<String, String> mPostData = new HashMap<>();
        mPostData.put("mobile_no", number);
        mPostData.put("company_code", Constants.getCompanyCode());
        mPostData.put("isPresentor", PrefManager.getLoginData(getContext(),"is_vc_presentor"));
        JfServer.request(getActivity(), url, mPostData, "ScheduleVideoCallFrag", "VideoCalling/verifyUser", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onSuccess(String response) {
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    // ack "1" means a known customer: the name, email and id come from the reply
                    // and every customer field is locked.
                    if (jsonObject.getString("ack").equalsIgnoreCase("1")) {
                        ViewUtil.init().enableDisableTv(tv_label_mobile, false);
                        ViewUtil.init().enableDisableView(ccp, false);
                        ccp.setCcpClickable(false);
                        ViewUtil.init().enableDisableEt(etMobileNo, false);
                        ViewUtil.init().enableDisableBtn(btn_verify, false);
                        btn_verify.setText(getString(R.string.verified));

                        ViewUtil.init().enableDisableTv(tv_user_name, false);
                        ViewUtil.init().enableDisableEt(etUser_name, false);
                        ViewUtil.init().enableDisableTv(tv_user_email, false);
                        ViewUtil.init().enableDisableEt(etUser_email, false);

                        etUser_name.setText(jsonObject.getString("name"));
                        etUser_email.setText(jsonObject.getString("email_id"));
                        selectedUserId = jsonObject.getString("id");
                        isVerified = true;
                    } else {
                        // showVerifyMobile runs before the fields are cleared. If "otp" is
                        // missing, getString throws, so the fields, the id and the toast are all
                        // skipped and only the catch below runs.
                        isVerified = false;
                        btn_verify.setText(getString(R.string.verify));
                        showVerifyMobile(number, jsonObject.getString("otp"));
                        etUser_name.setText("");
                        etUser_email.setText("");
                        selectedUserId = "0";

                        JfToast.makeText(getActivity(), jsonObject.getString("error"), Toast.LENGTH_LONG);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that fails to parse or a network error leaves the number treated as
                    // unverified.
                    isVerified = false;
                }

            }

            @Override
            public void onError(VolleyError error) {
                isVerified = false;
            }
        });
    }

    /**
     * Requests the master lists. Each section of the reply is optional: a missing key leaves that
     * picker's earlier contents and selection as they were.
     */
    private void fetchData() {
        String url = net.Server + net.Folder + "VideoCalling/fetch_masters";
        HashMap<String, String> mPostData = new HashMap<>();
        mPostData.put("company_code", Constants.getCompanyCode());
        mPostData.put("isPresentor", PrefManager.getLoginData(getContext(),"is_vc_presentor"));
        JfServer.request(getActivity(), url, mPostData, "ScheduleVideoCallFrag", "fetch_masters", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onSuccess(String response) {
                try {
                        JSONObject jsonObject = new JSONObject(response);

                        if(jsonObject.has("date_allowed")) {
                            ArrayList<SearchableSpinnerItem> dateAllowedList = new ArrayList<>();

                            date_allowed.clear();
                            // The first date becomes the default. For example, a reply of ["A",
                            // "B"] makes selectedDate "A", and both dates go into the spinner.
                            for (int i = 0; i < jsonObject.getJSONArray("date_allowed").length(); i++) {
                                if (i == 0) {
                                    selectedDate = jsonObject.getJSONArray("date_allowed").getString(i);
                                }
                                date_allowed.add(jsonObject.getJSONArray("date_allowed").getString(i));
                            }
                            for (String date : date_allowed) {
                                dateAllowedList.add(new SearchableSpinnerItem(date, date));
                            }

                            // The spinner opens on selectedDate, and the search box is hidden.
                            sp_date.InitSpinnerDialog(dateAllowedList, "default_list", selectedDate);
                            sp_date.setTitle(getString(R.string.select_date));
                            sp_date.hideSearch(true);
                            sp_date.setOnItemSelectedListener(new ItemSelectedListener() {
                                @Override
                                public void OnItemSelected(String item, String dataString) {
                                    // The spinner's dataString is taken as the date to send; each
                                    // item was built with the date as both its label and its data.
                                    selectedDate = dataString;
                                    onChangeLocationAndDate();
                                }
                            });
                        }
                        if(jsonObject.has("location")) {
                            location_id.clear();
                            location_value.clear();

                            for (int i = 0; i < jsonObject.getJSONArray("location").length(); i++) {
                                JSONObject object = jsonObject.getJSONArray("location").getJSONObject(i);
                                location_id.add(object.getString("id"));
                                location_value.add(object.getString("name"));
                            }

                            tbg_location.updateItemList(location_value);

                            // An empty location array leaves location_selected_id as it was, which
                            // is "0" on first load.
                            if (location_id.size() > 0) {
                                location_selected_id = location_id.get(0);
                            }
                        }

                        if(jsonObject.has("preferred_time_slot")) {
                            preferred_time_id.clear();
                            preferred_time_value.clear();

                            for (int i = 0; i < jsonObject.getJSONArray("preferred_time_slot").length(); i++) {
                                JSONObject object = jsonObject.getJSONArray("preferred_time_slot").getJSONObject(i);
                                preferred_time_id.add(object.getString("id"));
                                preferred_time_value.add(object.getString("timeslot_group_name"));
                            }

                            tbg_preferred_time.updateItemList(preferred_time_value);

                            if (preferred_time_id.size() > 0) {
                                preferred_time_selected_id = preferred_time_id.get(0);
                            }
                        }

                        if (jsonObject.has("desired_product")) {
                            // Created on first use and cleared on every reload, so a second reply
                            // replaces the categories and drops every earlier product selection.
                            if (DesiredProductList == null)
                                DesiredProductList = new ArrayList<>();
                            DesiredProductList.clear();

                            final ArrayList<String> titleList = new ArrayList<>();
                            for (int i = 0; i < jsonObject.getJSONArray("desired_product").length(); i++){
                                JSONObject object = jsonObject.getJSONArray("desired_product").getJSONObject(i);
                                titleList.add(object.getString("cat_name"));
                                DesiredProductHelper desiredProductHelper = new DesiredProductHelper();
                                desiredProductHelper.id = object.getString("id");
                                desiredProductHelper.value = object.getString("cat_name");
                                // Categories without "sub_cat" get an empty list rather than null,
                                // because the click listener, hasSelectedSubCat and uploadSchedule
                                // all call size() on it or iterate it.
                                if(object.has("sub_cat")) {
                                    desiredProductHelper.subCat = getSubCatArrayList(object.getJSONArray("sub_cat"));
                                }else {
                                    desiredProductHelper.subCat = new ArrayList<>();
                                }
                                DesiredProductList.add(desiredProductHelper);
                            }

                            tbg_product.updateItemList(titleList);
                    }
                    // Time slots load only when both a location and a date exist.
                    // location_id.get(0) is the location just chosen by default, and passing false
                    // lets the reply handler hide the loader.
                    if (location_id.size() > 0) {
                        if (!selectedDate.equals("0")) {
                            fetchTimeSlot(location_id.get(0), selectedDate, false);
                        }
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
     * Builds one level of subcategories. An entry that fails to parse is skipped on its own
     * without stopping the loop, and subCat is null on every entry because nothing reads a
     * subcategory's own children.
     */
    private ArrayList<DesiredProductHelper> getSubCatArrayList(JSONArray jsonArray) {
        ArrayList<DesiredProductHelper> arrayList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject object = jsonArray.getJSONObject(i);
                DesiredProductHelper desiredProductHelper = new DesiredProductHelper();
                desiredProductHelper.id = object.getString("id");
                desiredProductHelper.value = object.getString("cat_name");
                desiredProductHelper.subCat = null;

                arrayList.add(desiredProductHelper);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return arrayList;
    }

    /**
     * Loads time slots and languages for one location and date. is_background goes to JfServer and
     * also decides whether the reply handler hides the loader.
     */
    private void fetchTimeSlot(final String locationNo, final String date, final boolean is_background) {
        String url = net.Server + net.Folder + "VideoCalling/fetch_time_slots";
        HashMap<String, String> mPostData = new HashMap<>();
        mPostData.put("company_code", Constants.getCompanyCode());
        mPostData.put("location_id", locationNo);
        mPostData.put("date", date);
        mPostData.put("isPresentor", PrefManager.getLoginData(getContext(),"is_vc_presentor"));
        JfServer.request(getActivity(), url, mPostData, is_background, "ScheduleVideoCallFrag", "fetch_time_slots", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onSuccess(String response) {
                try {


                    JSONObject jsonObject = new JSONObject(response);
                    // On each reload the slot selection returns to the first slot; an empty array
                    // leaves the previous selected id in place.
                    if(jsonObject.has("time_slot")) {
                        time_slot_id.clear();
                        time_slot_value.clear();

                        for (int i = 0; i < jsonObject.getJSONArray("time_slot").length(); i++) {
                            JSONObject object = jsonObject.getJSONArray("time_slot").getJSONObject(i);
                            time_slot_id.add(object.getString("id"));
                            time_slot_value.add(object.getString("time"));
                        }

                        tbg_time_slot.updateItemList(time_slot_value);

                        if (time_slot_id.size() > 0) {
                            time_slot_selected_id = time_slot_id.get(0);
                        }
                    }
                    if(jsonObject.has("language")){
                        language_id.clear();
                        language_value.clear();

                        for (int i = 0; i < jsonObject.getJSONArray("language").length(); i++) {
                            JSONObject object = jsonObject.getJSONArray("language").getJSONObject(i);
                            language_id.add(object.getString("id"));
                            language_value.add(object.getString("language_name"));
                        }

                        tbg_language.updateItemList(language_value);

                        if (language_id.size() > 0) {
                            language_selected_id = language_id.get(0);
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even after a parse error, using whatever the lists hold. Submit is enabled
                // only when both lists are non-empty. For example, 3 slots and 0 languages
                // disables submit while the slot row stays visible, because only an empty slot
                // list shows the error text.
                if (time_slot_id.size() == 0 || language_id.size() == 0) {
                    if (time_slot_id.size() == 0) {
                        tv_time_slot_error.setVisibility(View.VISIBLE);
                        if (tbg_time_slot.getRvInstance() != null) {
                            tbg_time_slot.getRvInstance().setVisibility(View.GONE);
                        }
                    }

                    ViewUtil.init().enableDisableBtn(btn_submit, false);
                } else {
                    ViewUtil.init().enableDisableBtn(btn_submit, true);
                    tv_time_slot_error.setVisibility(View.GONE);
                    if (tbg_time_slot.getRvInstance() != null) {
                        tbg_time_slot.getRvInstance().setVisibility(View.VISIBLE);
                    }
                }
                if (!is_background) {
                    JfLoader.getInstance().hideLoader(getActivity());
                }
            }

            @Override
            public void onError(VolleyError error) {
                // On a network failure the slot row is hidden, the error text is shown and submit
                // is disabled, but the old slot and language lists stay in memory.
                tv_time_slot_error.setVisibility(View.VISIBLE);
                if (tbg_time_slot.getRvInstance() != null) {
                    tbg_time_slot.getRvInstance().setVisibility(View.GONE);
                }
                ViewUtil.init().enableDisableBtn(btn_submit, false);
                error.printStackTrace();
                if (!is_background) {
                    JfLoader.getInstance().hideLoader(getActivity());
                }
            }
        });
    }

    /**
     * Reloads in the background for the current location and date ids; the reply handler does not
     * hide the loader when is_background is true.
     */
    private void onChangeLocationAndDate() {
        //get slots
        fetchTimeSlot(location_selected_id, selectedDate, true);
    }

    /**
     * With a subcategory chosen, the button leads to the price-range step instead of submitting.
     */
    private void changeSubmitBtnText() {
        btn_submit.setVisibility(View.VISIBLE);
        btn_submit.setText(hasSelectedSubCat() ? "Next" : getString(R.string.submit));
    }

    /**
     * Returns true only when a selected category has at least one selected subcategory. A category
     * with no subcategories never counts: picking only those keeps the direct-submit path.
     */
    private boolean hasSelectedSubCat() {
        if (DesiredProductList != null) {
            for (DesiredProductHelper DPH : DesiredProductList) {
                if (DPH.isSelected) {
                    for (DesiredProductHelper desiredProductHelper : DPH.subCat) {
                        if (desiredProductHelper.isSelected) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * The price-range step submits the schedule itself. Its button shows once its ranges are drawn.
     */
    private void openPriceSelection() {
        // The button belongs to the activity, so it would otherwise stay over the price-range
        // fragment.
        btn_submit.setVisibility(View.GONE);
        Fragment fragment = ScheduleVideoCallPrizeSelectionFragment.newInstance(selectedDate, location_selected_id, language_selected_id,
                preferred_time_selected_id, time_slot_selected_id, DesiredProductList, cb_call_me.isChecked(), et_remark.getText().toString(),
                countryCode, etMobileNo.getText().toString(), etUser_name.getText().toString(), etUser_email.getText().toString(), selectedUserId);
        // The transaction makes no addToBackStack call, so back navigation does not return to this
        // form through it.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frag_holder, fragment).commit();
    }

    /**
     * Posts the schedule straight from this form, used when no subcategory is ticked; each entry's
     * price range id is therefore empty.
     */
    private void uploadSchedule() {

        String url = net.Server + net.Folder + "VideoCalling/addSchedule";
        HashMap<String, String> mPostData = new HashMap<>();
        JsonObject obj = new JsonObject();
        ArrayList<FinalSelectedPriceRangHelper> list = new ArrayList<>();

        // Each entry pairs a selected category with one of its selected subcategories, and the
        // price range id is sent empty. A selected category with an empty subCat adds one entry
        // carrying its own id as both the parent and the category id.
        if (DesiredProductList != null && DesiredProductList.size() > 0) {
            for (DesiredProductHelper DPH : DesiredProductList) {
                if (DPH.isSelected) {
                    if (DPH.subCat.size() == 0) {
                        FinalSelectedPriceRangHelper finalSelectedPriceRangHelper = new FinalSelectedPriceRangHelper();
                        finalSelectedPriceRangHelper.setCat_parent_id(DPH.id);
                        finalSelectedPriceRangHelper.setCat_id(DPH.id);
                        finalSelectedPriceRangHelper.setPrice_rang_id("");
                        list.add(finalSelectedPriceRangHelper);
                    }
                    for (DesiredProductHelper desiredProductHelper : DPH.subCat) {
                        if (desiredProductHelper.isSelected) {
                            FinalSelectedPriceRangHelper finalSelectedPriceRangHelper = new FinalSelectedPriceRangHelper();
                            finalSelectedPriceRangHelper.setCat_parent_id(DPH.id);
                            finalSelectedPriceRangHelper.setCat_id(desiredProductHelper.id);
                            finalSelectedPriceRangHelper.setPrice_rang_id("");
                            list.add(finalSelectedPriceRangHelper);
                        }
                    }
                }
            }
        }

        // The TypeToken carries the element type of the generic list, so Gson can turn it into a
        // JSON array.
        Gson gson = new Gson();
        Type type = new TypeToken<List<FinalSelectedPriceRangHelper>>() {
        }.getType();
        JsonArray selected_price_range = gson.toJsonTree(list, type).getAsJsonArray();

        try {
            obj.addProperty("company_code", Constants.getCompanyCode());
            obj.addProperty("date", selectedDate);
            obj.addProperty("location_id", location_selected_id);
            obj.addProperty("language_id", language_selected_id);
            obj.addProperty("preferred_time_id", preferred_time_selected_id);
            obj.addProperty("time_slot_id", time_slot_selected_id);
            obj.add("selected_price_range", selected_price_range);
            obj.addProperty("call_me", cb_call_me.isChecked() + "");
            // In the mobile-number branch below, user_id is written again, and Gson's addProperty
            // replaces the earlier value with selectedUserId.
            obj.addProperty("user_id", PrefManager.getUserId(getContext()));
            obj.addProperty("remark", et_remark.getText().toString());
            obj.addProperty("contact_person_name", et_name.getText().toString());
            obj.addProperty("contact_person_number", et_number.getText().toString());

            //Sales
            if (enableForSalesPerson) {
                obj.addProperty("user_id", selectedUserId);
                obj.addProperty("countryCode", countryCode);
                obj.addProperty("mobile", etMobileNo.getText().toString());
                obj.addProperty("name", etUser_name.getText().toString());
                obj.addProperty("email", etUser_email.getText().toString());
                obj.addProperty("isPresentor", "1");
                obj.addProperty("presentor_id", PrefManager.getUserId(getContext()));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The whole schedule travels as one JSON string in the "add" field; company_code and
        // isPresentor are also sent as separate fields.
        mPostData.put("add", obj.toString());
        mPostData.put("company_code", Constants.getCompanyCode());
        mPostData.put("isPresentor", PrefManager.getLoginData(getContext(),"is_vc_presentor"));
        JfServer.request(getActivity(), url, mPostData, 200000, 1, "ScheduleVideoCallFrag", "addSchedule", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onSuccess(String response) {
                // A reply that comes after the user has left the screen has nowhere to go.
                if (!isAdded()) {
                    return;
                }
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    // Exactly one toast is shown, in the order "error", then "msg", then a generic
                    // server message, whatever the ack value.
                    if (jsonObject.has("error")){
                        String msg = jsonObject.getString("error");
                        JfToast.makeText(getActivity(), msg, Toast.LENGTH_LONG);
                    }else if (jsonObject.has("msg")){
                        String msg = jsonObject.getString("msg");
                        JfToast.makeText(getActivity(), msg, Toast.LENGTH_LONG);
                    }else{
                        JfToast.makeText(getActivity(), getString(R.string.servererror_tryaftersome), Toast.LENGTH_LONG);
                    }

                    // Only ack "1" moves on to the success screen. A missing "ack" throws and ends
                    // in the catch after the toast, so the form stays. commitAllowingStateLoss
                    // lets a late reply swap fragments even after the activity has saved its
                    // state.
                    if (jsonObject.getString("ack").equalsIgnoreCase("1")) {
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        Fragment fragment = new ScheduleVideoCallSuccessFragment();
                        fragmentTransaction.replace(R.id.frag_holder, fragment);
                        fragmentTransaction.commitAllowingStateLoss();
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
     * Shows a dialog that checks the entered code against the code from the verifyUser reply. A
     * match unlocks the name and email fields for a new customer and sets isOtpVerified.
     */
    private void showVerifyMobile(final String number, final String code) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.alert_verify_mobile_email, null);
        final JfPinView pinView = view.findViewById(R.id.pin_view);
        final Button btn_verify = view.findViewById(R.id.btn_verify);

        TextView message = view.findViewById(R.id.message);
        message.setText(getString(R.string.enter_6_digitcode) + " " + "\n" + " " + number);
        TextView tvResend = view.findViewById(R.id.tvResend);
        TextView tvNoCode = view.findViewById(R.id.tvNoCode);

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        // The dialog's verify button starts dimmed and disabled and stays that way until six
        // characters have been entered.
        btn_verify.setAlpha(0.6f);
        btn_verify.setEnabled(false);
        builder.setCancelable(false);
        view.findViewById(R.id.ll_title).setVisibility(View.VISIBLE);

        pinView.setJfPinViewEventListener(new JfPinView.JfPinViewEventListener() {
            @Override
            public void onDataEntered(JfPinView jfPinView, boolean fromUser) {
                // Reacts to every change. Entering a 6th digit enables the button, and deleting
                // one disables it again.
                if (jfPinView.getValue().length() == 6) {
                    btn_verify.setAlpha(1f);
                    btn_verify.setEnabled(true);

                } else {
                    btn_verify.setAlpha(0.6f);
                    btn_verify.setEnabled(false);
                }
            }
        });

        // show() returns the dialog, which the close and verify handlers need in order to dismiss
        // it.
        final AlertDialog alertDialog = builder.show();

        ImageButton close_btn = view.findViewById(R.id.close_btn);
        close_btn.setVisibility(View.VISIBLE);
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        btn_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String enteredOTP = pinView.getValue();
                if (!enteredOTP.isEmpty()) {
                    // Checks for an exact string match. A wrong code shows a toast and keeps the
                    // dialog open for another try.
                    if (enteredOTP.equals(code)) {
                        isOtpVerified = true;
                        ViewUtil.init().enableDisableView(ccp, false);
                        ccp.setCcpClickable(false);
                        ViewUtil.init().enableDisableTv(tv_label_mobile, false);
                        ViewUtil.init().enableDisableEt(etMobileNo, false);
                        // The form's verify button, not the dialog's
                        ViewUtil.init().enableDisableBtn(ScheduleVideoCallFromFragment.this.btn_verify, false);
                        ScheduleVideoCallFromFragment.this.btn_verify.setText(getString(R.string.verified));

                        ViewUtil.init().enableDisableTv(tv_user_name, true);
                        ViewUtil.init().enableDisableEt(etUser_name, true);
                        ViewUtil.init().enableDisableTv(tv_user_email, true);
                        ViewUtil.init().enableDisableEt(etUser_email, true);
                        alertDialog.dismiss();
                    } else {
                        JfToast.makeText(getActivity(), getString(R.string.invalid_code), Toast.LENGTH_SHORT);
                    }
                }
            }
        });
        // The resend and no-code links are hidden, so this dialog offers no way to request a new
        // code.
        tvNoCode.setVisibility(View.GONE);
        tvResend.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
