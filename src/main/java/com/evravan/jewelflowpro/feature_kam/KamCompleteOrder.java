/*
 * Builds and submits an order-completion form whose fields come from the server. fetchFormData
 * parses the field list into formFieldlist, then createForm builds one view group per field and
 * files its input control in a per-type map keyed by the field's short code. Selection listeners
 * on dropdowns and button groups show or hide dependent fields and flip their isActive and require
 * flags, and validate and uploadKamDesign read only through those flags and maps. On submit the
 * picked images are uploaded first, and the completion request carrying their joined file names is
 * sent only after every upload finishes.
 */
package com.evravan.jewelflowpro.feature_kam;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.esafirm.imagepicker.model.Image;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.evravan.jewelflowpro.Constants;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.interfaces.OnImagePikedListener;
import com.evravan.jewelflowpro.common.interfaces.OnMultiFileUploadListener;
import com.evravan.jewelflowpro.common.models.FinalizedMinMaxDropDownHolder;
import com.evravan.jewelflowpro.common.models.FinalizedMinMaxHolder;
import com.evravan.jewelflowpro.common.models.FinalizedTextFieldWithDropDownHolder;
import com.evravan.jewelflowpro.common.models.FormFields;
import com.evravan.jewelflowpro.common.models.KamOrderDetail;
import com.evravan.jewelflowpro.common.models.MultiFileUploadHelper;
import com.evravan.jewelflowpro.feature_other.ZoomImage;
import com.evravan.jewelflowpro.utils.Common;
import com.evravan.jewelflowpro.utils.DateUtil;
import com.evravan.jewelflowpro.utils.DrawableUtil;
import com.evravan.jewelflowpro.utils.JfLogger;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.TextUtil;
import com.evravan.jewelflowpro.utils.ViewUtil;
import com.evravan.jewelflowpro.utils.helper_classes.EqualSpacingItemDecoration;
import com.evravan.jewelflowpro.utils.jflib.JfAlerts;
import com.evravan.jewelflowpro.utils.jflib.JfColors;
import com.evravan.jewelflowpro.utils.jflib.JfImagePicker;
import com.evravan.jewelflowpro.utils.jflib.JfLoader;
import com.evravan.jewelflowpro.utils.jflib.JfServer;
import com.evravan.jewelflowpro.utils.jflib.JfServer.onJfSResponse;
import com.evravan.jewelflowpro.utils.jflib.JfToast;
import com.evravan.jewelflowpro.utils.jflib.JfToolbar;
import com.evravan.jewelflowpro.utils.jflib.aws.AwsMultiFileUploader;
import com.evravan.jewelflowpro.utils.jfview.JfTBG;
import com.evravan.jewelflowpro.utils.jfview.widget.materialedittext.MaterialEditText;
import com.evravan.jewelflowpro.utils.net.NetworkCommunication;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that completes one order. It reads a KamOrderDetail from the intent extra "order": the
 * order number becomes the toolbar title, and the id and weight limits are read again on submit.
 */
public class KamCompleteOrder extends AppCompatActivity {
    private JfToolbar jfToolbar;
    private KamOrderDetail order;
    private LinearLayout llFormHolder;
    private NetworkCommunication net;
    /**
     * Fields in the order the server sent them. The list index is also appended to each view tag
     * and to the keys of tags.
     */
    private ArrayList<FormFields> formFieldlist = new ArrayList<>();
    /**
     * Single-line text inputs keyed by short code. The submit handler looks up the key "weight"
     * here to run the weight-range check.
     */
    private HashMap<String, MaterialEditText> textFieldList = new HashMap<>();
    /**
     * quantity_with_unit fields. Each holder pairs the number input with its unit spinner and the
     * unit list.
     */
    private HashMap<String, FinalizedTextFieldWithDropDownHolder> textFieldWithDropDownList = new HashMap<>();
    /**
     * RangeTextfield fields. Each holder has a From and a To input, sent as from_<code> and
     * to_<code>.
     */
    private HashMap<String, FinalizedMinMaxHolder> textFieldRangList = new HashMap<>();
    /**
     * RangeDropdown fields. Each holder pairs the min and max spinners, and both lists start with
     * a placeholder item.
     */
    private HashMap<String, FinalizedMinMaxDropDownHolder> dropDownRangList = new HashMap<>();
    /**
     * date_picker fields. The value is the visible text in dd-MM-yyyy form, sent as it is.
     */
    private HashMap<String, TextView> dateViewList = new HashMap<>();
    /**
     * Dropdown fields drawn as spinners, used when the catalogue_selection_based_on setting is
     * neither "button" nor "buttonflow".
     */
    private HashMap<String, Spinner> dropDownList = new HashMap<>();
    /**
     * Button groups. This holds both Dropdown fields drawn as single-select buttons and
     * MultiselectDropdown fields, and uploadKamDesign tells them apart with isMultiSelect().
     */
    private HashMap<String, JfTBG> tbgList = new HashMap<>();
    /**
     * Heading views that dependency listeners hide together with their controls. Only Textfield,
     * quantity_with_unit, Dropdown, TextArea and date_picker headings are stored here.
     */
    private HashMap<String, TextView> labelList = new HashMap<>();
    /**
     * Label controls. Their displayed text is sent as the field's value.
     */
    private HashMap<String, TextView> labelViewList = new HashMap<>();
    /**
     * Multi-line text areas. validate does not check their contents.
     */
    private HashMap<String, MaterialEditText> textAreaList = new HashMap<>();
    /**
     * Rebuilt by createForm, keyed by control-type name plus field index. Some entries hold the
     * view and others only its tag string. The MultiselectDropdown and Label entries share the
     * "Label" prefix, but their index suffix keeps the keys distinct.
     */
    private HashMap<String, Object> tags;
    private Button btn_submit;
    private final int textSize = 16;
    private final int labelSize = 14;
    private TextView tv_font_holder;
    /**
     * How many more images the picker may add. It is recomputed as maxImageLimit minus the current
     * count after every pick or removal, so with 2 images picked it is 3.
     */
    private int selectedImageCount = 5;
    /**
     * Image cap. When the list reaches it, the adapter hides the add tile.
     */
    private int maxImageLimit = 5;
    private JfImagePicker imagePicker;
    /**
     * Shared with ImageAdapter by reference. Removals edit this same list, so notifyDataSetChanged
     * alone refreshes the grid.
     */
    private ArrayList<Image> images = new ArrayList<>();
    /**
     * Short codes of the active fields, rebuilt on every submit before the parameters are filled
     * in.
     */
    private ArrayList<String> keys;
    private RecyclerView rvImages;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * HTML fragment appended to a required field's name. Html.fromHtml renders it as a coloured
     * star after the label.
     */
    private String requiredStar = "<font color='#EE0000'>  *</font>";
    /**
     * Floating-label size passed to every MaterialEditText. onCreate lowers it to 29 in landscape
     * before the form is requested.
     */
    private int floatingLabelSize = 37;

    /**
     * Sets up the toolbar, colours and image grid, starts the asynchronous form fetch and wires
     * the submit button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kam_complete_order);

        // The order supplies the title below and, later, the id and weight bounds used on submit.
        if (getIntent().hasExtra("order")) {
            this.order = getIntent().getParcelableExtra("order");
        }
        // The title is the localized order-number prefix followed by the order's number.
        String title = getString(R.string.ORDER_NO) + order.getOrder_no();

        jfToolbar = new JfToolbar();
        jfToolbar.setUp(this, null, title);

        net = new NetworkCommunication(this);
        ((LinearLayout) findViewById(R.id.ll_parent)).setBackgroundColor(JfColors.get("login_register_bg_color"));
        ((NestedScrollView) findViewById(R.id.nsv_main)).setBackgroundColor(JfColors.get("login_register_bg_color"));
        ((TextView) findViewById(R.id.tvimagetitle)).setTextColor(JfColors.get("login_register_fg_color"));
        // Grid of picked images plus an add tile. It is spaced by an item decoration of 5.
        rvImages = (RecyclerView) findViewById(R.id.rvImages);
        rvImages.setHasFixedSize(true);
        rvImages.addItemDecoration(new EqualSpacingItemDecoration(5));
        // Landscape gets 5 columns and portrait gets 3, so the add tile starts a new row at
        // different counts.
        if (ViewUtil.init().isLandScapeMode(this)) {
            layoutManager = new GridLayoutManager(this, 5);
        } else {
            layoutManager = new GridLayoutManager(this, 3);
        }
        rvImages.setLayoutManager(layoutManager);
        rvImages.setVisibility(View.VISIBLE);

        // The list is still empty here, so the grid shows only the add tile (item count is size +
        // 1).
        ImageAdapter adapter = new ImageAdapter(images);
        rvImages.setAdapter(adapter);
        tv_font_holder = findViewById(R.id.tv_font_holder);
        llFormHolder = (LinearLayout) findViewById(R.id.llFormHolder);
        // Set before fetchFormData so the form views built later in the callback use the landscape
        // size.
        if (ViewUtil.init().isLandScapeMode(this)) {
            floatingLabelSize = 29;
        }
        // The request is asynchronous and the form is built in its success callback. Until then
        // formFieldlist is empty and validate returns false, so tapping submit does nothing.
        fetchFormData();
        ((CardView) findViewById(R.id.cv_btn)).setBackgroundColor(JfColors.get("fsv_bottom_toolbar_bg_color"));
        ((LinearLayout) findViewById(R.id.ll_karigar_action_btn)).setBackgroundColor(JfColors.get("fsv_bottom_toolbar_bg_color"));
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setTextColor(JfColors.get("btn_primary_foreground_color"));
        // SRC_IN keeps the background shape and replaces its colour with the primary button
        // colour.
        btn_submit.getBackground().setColorFilter(JfColors.get("btn_primary_color"), PorterDuff.Mode.SRC_IN);

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is sent unless validate passes. validate itself puts the error on the
                // first failing field.
                if (validate()) {
                    // The weight tolerance check runs only when the form has a Textfield with
                    // short code "weight".
                    if (textFieldList.containsKey("weight")) {
                        String weight = textFieldList.get("weight").getText().toString();
                        // An empty weight skips the tolerance check and submits directly.
                        if (weight != null && !weight.equals("")) {
                            // The weight and the order's bounds and percentages are all passed
                            // through TextUtil.getNumericString before parsing as doubles.
                            double productWt = Double.parseDouble(TextUtil.getNumericString(weight));
                            // The lower bound is from_wt minus wt_variation_percent_lower percent
                            // of it. With from_wt 10 and 5 percent, the bound is 10 - 0.5 = 9.5.
                            double MinimumWt = Double.parseDouble(TextUtil.getNumericString(order.getFrom_wt()))
                                    - (Double.parseDouble(TextUtil.getNumericString(order.getFrom_wt())) * Double.parseDouble(TextUtil.getNumericString(order.getWt_variation_percent_lower())) / 100);

                            // A lower percentage above 100 would make the bound negative, so it is
                            // floored at 0.
                            if (MinimumWt<0){
                                MinimumWt = 0;
                            }

                            // The upper bound is to_wt plus wt_variation_percent_upper percent of
                            // it. With to_wt 12 and 10 percent, the bound is 12 + 1.2 = 13.2.
                            double MaximumWt = Double.parseDouble(TextUtil.getNumericString(order.getTo_wt()))
                                    + (Double.parseDouble(TextUtil.getNumericString(order.getTo_wt())) * Double.parseDouble(TextUtil.getNumericString(order.getWt_variation_percent_upper())) / 100);


                            // Below the lower bound, such as 9 against 9.5, a warning is shown. It
                            // does not block the submission, which still runs when the alert is
                            // dismissed.
                            if (MinimumWt>productWt){
                                JfAlerts.with(KamCompleteOrder.this)
                                        .setTitle(false, "")
                                        .setMessage(true,
                                                KamCompleteOrder.this.getString(R.string.productWt_lowerthanex_contactQC))
                                        .setPrimaryButton(true, "OK")
                                        .setCancelable(false)
                                        .setAlertType(4)
                                        .setOnDismissListener(new JfAlerts.OnDismissListener() {
                                            @Override
                                            public void onDismiss() {
                                                KamCompleteOrder.this.submitKamOrderCompletionDetail();
                                            }
                                        })
                                        .show();
                            }else if (productWt > MaximumWt){
                                // Above the upper bound, such as 14 against 13.2, the same kind of
                                // non-cancelable warning is shown, and submission again follows on
                                // dismissal.
                                JfAlerts.with(KamCompleteOrder.this)
                                        .setTitle(false, "")
                                        .setMessage(true,
                                                KamCompleteOrder.this.getString(R.string.productWt_higherthanexp_contectQC))
                                        .setPrimaryButton(true, "OK")
                                        .setCancelable(false)
                                        .setAlertType(4)
                                        .setOnDismissListener(new JfAlerts.OnDismissListener() {
                                            @Override
                                            public void onDismiss() {
                                                KamCompleteOrder.this.submitKamOrderCompletionDetail();
                                            }
                                        })
                                        .show();
                            }else{
                                // Inside the bounds, such as 11 within 9.5 to 13.2, the order is
                                // submitted with no alert.
                                KamCompleteOrder.this.submitKamOrderCompletionDetail();
                            }
                        }else{
                            // An empty weight text is not checked against the bounds.
                            KamCompleteOrder.this.submitKamOrderCompletionDetail();
                        }
                    }else{
                        // Forms without a "weight" field are submitted as soon as they validate.
                        KamCompleteOrder.this.submitKamOrderCompletionDetail();
                    }
                }
            }
        });
    }

    /**
     * Requests the completion field list and fills formFieldlist from the
     * "kam_order_completion_fields" array. createForm is called once after parsing, even when the
     * array is absent or empty. Any JSON exception stops parsing and skips createForm, so no form
     * is built.
     */
    private void fetchFormData() {

        // The URL is server, folder, the settings value append_kam_path_folder, and the fixed
        // endpoint. No parameters are sent.
        JfServer.request(this, this.net.Server + this.net.Folder + SingletonClass.getinstance().settings.get("append_kam_path_folder") + "/fetch_completion_fields_list", new HashMap(), "customOrder", "Kam/fetch_completion_fields_list", new onJfSResponse() {
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.has("kam_order_completion_fields")) {
                        if (object.getJSONArray("kam_order_completion_fields").length() > 0) {
                            // The array is fetched from the object again on every iteration. Each
                            // element becomes one FormFields entry.
                            for (int i = 0; i < object.getJSONArray("kam_order_completion_fields").length(); i++) {
                                JSONObject jsonObject = object.getJSONArray("kam_order_completion_fields").getJSONObject(i);
                                FormFields formFields = new FormFields();
                                // These four keys are read with getString, so a missing one throws
                                // and aborts the whole parse.
                                formFields.fieldName = jsonObject.getString("field_name");
                                formFields.shortName = jsonObject.getString("short_code");
                                formFields.controlType = jsonObject.getString("control_type");
                                formFields.validationOptions = jsonObject.getString("validation_options");
                                // Fields without required_field default to "0", which means
                                // optional.
                                if (jsonObject.has("required_field"))
                                    formFields.require = jsonObject.getString("required_field");
                                else
                                    formFields.require = "0";
                                // value is a stored answer that preselects or prefills the control
                                // in createForm.
                                if (jsonObject.has("value"))
                                    formFields.value = jsonObject.getString("value");
                                // has_child_param "1" makes this field's selection show or hide
                                // the fields named in dependant_shortcodes.
                                if (jsonObject.has("has_child_param"))
                                    formFields.has_child_param = jsonObject.getString("has_child_param");
                                // condition_shortcode and condition_option make this field visible
                                // only while the named control has that option selected when the
                                // form is built.
                                if (jsonObject.has("condition_shortcode"))
                                    formFields.condition_shortcode = jsonObject.getString("condition_shortcode");
                                if (jsonObject.has("condition_option"))
                                    formFields.condition_option = jsonObject.getString("condition_option");
                                // default_select is the preselected option of a dropdown or button
                                // group when no stored value is given.
                                if (jsonObject.has("default_select"))
                                    formFields.default_select = jsonObject.getString("default_select");
                                // control_value may be a JSON array or a single value. An array is
                                // copied element by element, and if getJSONArray fails, the raw
                                // value becomes the only element, so a value of "Gold" gives
                                // ["Gold"].
                                ArrayList<String> value = new ArrayList<>();
                                try {
                                    JSONArray control_val = jsonObject.getJSONArray("control_value");
                                    try {
                                        for (int j = 0; j < control_val.length(); j++) {
                                            value.add(control_val.getString(j));
                                        }
                                        formFields.controlValue = value;
                                    } catch (Exception e) {
                                        value.add(jsonObject.getString("control_value"));
                                        formFields.controlValue = value;
                                    }
                                } catch (Exception e) {
                                    value.add(jsonObject.getString("control_value"));
                                    formFields.controlValue = value;
                                }
                                // Always initialised, so the dependency listeners can iterate it
                                // without a null check even when the key is absent.
                                formFields.dependant_shortcodes = new ArrayList<>();
                                if (jsonObject.has("dependant_shortcodes")) {
                                    JSONArray depend_short_code = jsonObject.getJSONArray("dependant_shortcodes");
                                    for (int j = 0; j < depend_short_code.length(); j++) {
                                        String elem = depend_short_code.getString(j);
                                        formFields.dependant_shortcodes.add(elem);
                                    }
                                }
                                // Appended in server order, which becomes the on-screen order and
                                // the index used in view tags.
                                KamCompleteOrder.this.formFieldlist.add(formFields);
                            }
                        }
                    }
                    // Runs only after the whole array parses. A failure on any element leaves the
                    // earlier entries in the list but builds no views.
                    KamCompleteOrder.this.createForm();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }

            // No loader is shown for the field fetch.
            public void onRequestStart() {
            }

            // On failure the form stays empty, and validate then keeps submission disabled.
            public void onError(VolleyError error) {
            }
        });
    }

    /**
     * Builds the views in list order. Each field gets a heading (except Label) and a control,
     * registered in the map for its type under its short code. Visibility conditions are checked
     * once, against controls already built, so a controlling field must come earlier in the list.
     * A duplicate short code overwrites the earlier map entry, and unknown control types produce
     * no view.
     */
    private void createForm() {
        // Reset here so the keys always match the current field indexes.
        this.tags = new HashMap();
        for (int i = 0; i < this.formFieldlist.size(); i++) {
            FormFields field = (FormFields) this.formFieldlist.get(i);
            // Control types are matched case-insensitively.
            if (field.controlType.equalsIgnoreCase("Textfield")) {
                TextView textView2 = new TextView(this);
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 20, 0, 0);
                textView2.setLayoutParams(params);
                // Only a require of "1" adds the red star. A dependency listener can change
                // require later without updating this heading.
                if (field.require.equalsIgnoreCase("1"))
                    textView2.setText(Html.fromHtml(field.fieldName + requiredStar));
                else
                    textView2.setText(field.fieldName);
                textView2.setTextSize(14);
                textView2.setTextColor(JfColors.get("kam_cell_title_fg_color"));
                textView2.setAlpha(0.8f);
                llFormHolder.addView(textView2);
                labelList.put(field.shortName, textView2);
                // Single-line input styled with the login-screen foreground colour and the
                // typeface copied from tv_font_holder.
                MaterialEditText materialEditText2 = new MaterialEditText(this);
                materialEditText2.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                materialEditText2.setTextSize(16);
                materialEditText2.setFloatingLabelText(field.fieldName);
                materialEditText2.setPaddings(10, 0, 0, 0);
                materialEditText2.setFloatingLabel(0);
                materialEditText2.setFloatingLabelTextSize(floatingLabelSize);
                //set custom font typeface
                materialEditText2.setAccentTypeface(tv_font_holder.getTypeface());
                materialEditText2.setTypeface(tv_font_holder.getTypeface());

                materialEditText2.setPrimaryColor(JfColors.get("login_register_fg_color"));
                materialEditText2.setBaseColor(JfColors.get("login_register_fg_color"));
                materialEditText2.setUnderlineColor(JfColors.get("login_register_fg_color"));
                materialEditText2.setFloatingLabelTextColor(JfColors.get("login_register_fg_color"), 0.8f);
                materialEditText2.setMetHintTextColor(JfColors.get("login_register_fg_color"), 0.8f);
                materialEditText2.setMetTextColor(JfColors.get("login_register_fg_color"));

                materialEditText2.setSingleLine();
                //Set default value
                if (field.value != null && !field.value.isEmpty())
                    materialEditText2.setText(field.value);
                //Set input type based on validation_options
                if (field.validationOptions != null && (field.validationOptions.equalsIgnoreCase("number") ||
                        field.validationOptions.equalsIgnoreCase("mobile_number"))) {
                    // Fields validated as "number" or "mobile_number" get a numeric keyboard. All
                    // others, including "email_send_mail", get plain text.
                    materialEditText2.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else {
                    materialEditText2.setInputType(InputType.TYPE_CLASS_TEXT);
                }
                // The tag is the short code plus the list index, for example "weight3".
                materialEditText2.setTag(field.shortName + i);
                // Applied after value, so the first control value wins when both exist. A value of
                // "8" with control_value ["10"] shows "10".
                if (field.controlValue != null && field.controlValue.size() > 0) {
                    materialEditText2.setText(field.controlValue.get(0));
                }
                // If the controlling button group's current selection differs from
                // condition_option (compared case-insensitively), this input is hidden, made
                // inactive and made optional. For example, "stone" with option "Yes" while "No" is
                // selected hides the input. Only button groups are consulted here, not spinners.
                if (field.condition_shortcode != null && !field.condition_shortcode.isEmpty() &&
                        field.condition_option != null && !field.condition_option.isEmpty()) {
                    if (tbgList.containsKey(field.condition_shortcode)) {
                        if (!tbgList.get(field.condition_shortcode).getSelectedItem().equalsIgnoreCase(field.condition_option)) {
                            materialEditText2.setVisibility(View.GONE);
                            field.isActive = false;
                            field.require = "0";
                        }
                    }
                }
                // The view itself is stored under "Textfield" plus the index.
                tags.put("Textfield" + i, materialEditText2);
                textFieldList.put(field.shortName, materialEditText2);
                llFormHolder.addView(materialEditText2);

            } else if (field.controlType.equalsIgnoreCase("quantity_with_unit")) {
                // Heading for a quantity field that is entered together with a unit chosen from
                // control_value.
                TextView textView2 = new TextView(this);
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 20, 0, 0);
                textView2.setLayoutParams(params);
                if (field.require.equalsIgnoreCase("1"))
                    textView2.setText(Html.fromHtml(field.fieldName + requiredStar));
                else
                    textView2.setText(field.fieldName);
                textView2.setTextSize(14);
                textView2.setTextColor(JfColors.get("kam_cell_title_fg_color"));
                textView2.setAlpha(0.8f);
                llFormHolder.addView(textView2);
                labelList.put(field.shortName, textView2);
                // A RelativeLayout lets the unit spinner sit over the right end of the full-width
                // number input.
                RelativeLayout linearLayout3 = new RelativeLayout(this);
                linearLayout3.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                MaterialEditText editText2 = new MaterialEditText(this);
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the input spans the row.
                RelativeLayout.LayoutParams l1 = new RelativeLayout.LayoutParams(
                        -1, -2);
                editText2.setLayoutParams(l1);
                editText2.setTextSize(16);
                editText2.setFloatingLabelText(field.fieldName);
                editText2.setPaddings(10, 0, 0, 0);
                editText2.setFloatingLabel(0);
                editText2.setFloatingLabelTextSize(floatingLabelSize);
                editText2.setAccentTypeface(tv_font_holder.getTypeface());
                editText2.setTypeface(tv_font_holder.getTypeface());
                editText2.setSingleLine();
                //Set input type
                editText2.setInputType(InputType.TYPE_CLASS_NUMBER);

                // Same short-code-plus-index tag scheme as the other inputs.
                editText2.setTag(field.shortName + i);

                editText2.setPrimaryColor(JfColors.get("login_register_fg_color"));
                editText2.setBaseColor(JfColors.get("login_register_fg_color"));
                editText2.setUnderlineColor(JfColors.get("login_register_fg_color"));
                editText2.setFloatingLabelTextColor(JfColors.get("login_register_fg_color"), 0.8f);
                editText2.setMetHintTextColor(JfColors.get("login_register_fg_color"), 0.8f);
                editText2.setMetTextColor(JfColors.get("login_register_fg_color"));
                // A stored quantity prefills the input. Only value is used here, because
                // control_value holds the units.
                if (field.value != null && !field.value.isEmpty())
                    editText2.setText(field.value);
                linearLayout3.addView(editText2);
                // The spinner is always created and handed to the holder, but it is placed on
                // screen only when units exist.
                Spinner spinner = new Spinner(this);
                if (field.controlValue != null && field.controlValue.size() > 0) {
                    // The unit spinner is 80dp wide and 40dp tall, 3dp from the top, pinned to the
                    // parent's end edge over the input.
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, field.controlValue);
                    RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(
                            ViewUtil.init().getPixelsInDP(this, 80), ViewUtil.init().getPixelsInDP(this, 40));
                    l.setMargins(0, ViewUtil.init().getPixelsInDP(this ,3), 0, 0);
                    l.addRule(RelativeLayout.ALIGN_PARENT_END);
                    spinner.setLayoutParams(l);
                    spinner.setAdapter(adapter);
                    spinner.setBackground(ContextCompat.getDrawable(this, R.drawable.simple_spinner_bg));
                    // The first unit is preselected, so a unit is always present when units exist.
                    spinner.setSelection(0);
                    spinner.setTag(field.shortName + i);
                    linearLayout3.addView(spinner);
                }
                // uploadKamDesign reads this holder's getValueArray, using index 0 as the quantity
                // and index 1 as the unit.
                FinalizedTextFieldWithDropDownHolder textFieldWithDropDownHolder = new FinalizedTextFieldWithDropDownHolder(editText2, spinner, field.controlValue);
                textFieldWithDropDownList.put(field.shortName, textFieldWithDropDownHolder);
                tags.put("quantity_with_unit" + i, textFieldWithDropDownHolder);
                llFormHolder.addView(linearLayout3);
            } else if (field.controlType.equalsIgnoreCase("Dropdown")) {
                // The global catalogue_selection_based_on setting chooses the widget. "button" or
                // "buttonflow" (any case) gives a button group, and anything else gives a spinner.
                // validate repeats the same test to pick its rule.
                if (!SingletonClass.getinstance().settings.get("catalogue_selection_based_on").equalsIgnoreCase("button") && !SingletonClass.getinstance().settings.get("catalogue_selection_based_on").equalsIgnoreCase("buttonflow")) {
                    Spinner spinner2 = new Spinner(this);
                    TextView textView2 = new TextView(this);
                    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, 20, 0, 0);
                    textView2.setLayoutParams(params);
                    if (field.require.equalsIgnoreCase("1"))
                        textView2.setText(Html.fromHtml(field.fieldName + requiredStar));
                    else
                        textView2.setText(field.fieldName);
                    textView2.setTextSize(14);
                    textView2.setTextColor(JfColors.get("kam_cell_title_fg_color"));
                    textView2.setAlpha(0.8f);
                    llFormHolder.addView(textView2);
                    labelList.put(field.shortName, textView2);
                    // The preselected index starts at 0 and is replaced by default_select's index,
                    // then by value's index. With [S, M, L], a default of M gives 1 and a value of
                    // L gives 2.
                    int pos = 0;

                    // Preselect the default option when one is given
                    if (field.default_select != null && !field.default_select.isEmpty()) {
                        pos = field.controlValue.indexOf(field.default_select);
                    }

                    // A stored value takes precedence over the default option
                    if (field.value != null && !field.value.isEmpty()) {
                        pos = field.controlValue.indexOf(field.value);
                    }
                    // An option that is not in the list gives -1 from indexOf, so it falls back to
                    // the first item, not to the default. A value of XL gives 0.
                    if (pos < 0) {
                        pos = 0;
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, field.controlValue);
                    // Full width and a fixed 40dp height.
                    LayoutParams l = new LayoutParams(LayoutParams.MATCH_PARENT, ViewUtil.init().getPixelsInDP(this ,40));
                    l.setMargins(0, 10, 0, 0);
                    spinner2.setLayoutParams(l);
                    spinner2.setAdapter(adapter);
                    spinner2.setSelection(pos);
                    // The drop-down background is drawn from the login-screen background and
                    // foreground colours.
                    spinner2.setBackground(DrawableUtil.init().createDropDownDrawable(this, JfColors.get("login_register_bg_color"),
                            JfColors.get("login_register_fg_color"), JfColors.get("login_register_fg_color")));
                    spinner2.setTag(field.shortName + i);
                    // Spinners also report their initial selection once laid out, so dependents
                    // are shown or hidden from the preselected item as well as from user changes.
                    spinner2.setOnItemSelectedListener(new OnItemSelectedListener() {
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            // The selected option text is the suffix that picks which dependent
                            // field to show.
                            String select_item = (String) field.controlValue.get(i);
                            if (field.has_child_param.equals("1")){
                                // Every field whose short code contains a dependant code s is
                                // checked. Only the one named s + "_" + selection
                                // (case-insensitive) is shown. With dependants ["size"] and "Ring"
                                // selected, "size_ring" is shown and "size_bangle" is hidden.
                                for (FormFields f : KamCompleteOrder.this.formFieldlist){
                                    for (String s : field.dependant_shortcodes){
                                        if (f.shortName.contains(s)){
                                            String dpd_field_name = s + "_" + select_item;
                                            if (dpd_field_name.equalsIgnoreCase(f.shortName)){
                                                // This listener toggles only dependents drawn as
                                                // spinners. Dependents of other types are left
                                                // alone.
                                                if (KamCompleteOrder.this.dropDownList.containsKey(f.shortName)){
                                                    if (KamCompleteOrder.this.labelList.containsKey(f.shortName))
                                                        KamCompleteOrder.this.labelList.get(f.shortName).setVisibility(View.VISIBLE);
                                                    KamCompleteOrder.this.dropDownList.get(f.shortName).setVisibility(View.VISIBLE);
                                                    // A shown dependent becomes active and required,
                                                    // whatever the server set.
                                                    f.isActive = true;
                                                    f.require = "1";
                                                }
                                            }else{
                                                if (KamCompleteOrder.this.dropDownList.containsKey(f.shortName)){
                                                    if (KamCompleteOrder.this.labelList.containsKey(f.shortName))
                                                        KamCompleteOrder.this.labelList.get(f.shortName).setVisibility(View.GONE);
                                                    // A hidden dependent is made inactive and optional,
                                                    // so validate skips it and its value is not sent.
                                                    KamCompleteOrder.this.dropDownList.get(f.shortName).setVisibility(View.GONE);
                                                    f.isActive = false;
                                                    f.require = "0";
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // Spinners always hold a selection, so clearing needs no handling.
                        public void onNothingSelected(AdapterView<?> adapterView) {
                        }
                    });
                    // The spinner view is stored under "Dropdown" plus the index.
                    tags.put("Dropdown" + i, spinner2);
                    // Unlike the button-group check, this compares the controlling spinner's
                    // selected item case-sensitively. The heading is hidden along with the
                    // spinner.
                    if (field.condition_shortcode != null && !field.condition_shortcode.isEmpty() &&
                            field.condition_option != null && !field.condition_option.isEmpty()) {
                        if (dropDownList.containsKey(field.condition_shortcode)) {
                            if (!dropDownList.get(field.condition_shortcode).getSelectedItem().equals(field.condition_option)) {
                                textView2.setVisibility(View.GONE);
                                spinner2.setVisibility(View.GONE);
                                field.isActive = false;
                                field.require = "0";
                            }
                        }
                    }
                    // Registered after the condition check, so later fields can use this spinner
                    // as their controlling field.
                    dropDownList.put(field.shortName, spinner2);
                    llFormHolder.addView(spinner2);
                } else {
                    // Button-group form of Dropdown. Its heading goes into labelList so listeners
                    // can hide it.
                    TextView textView = new TextView(this);
                    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, 20, 0, 0);
                    textView.setLayoutParams(params);
                    if (field.require.equalsIgnoreCase("1"))
                        textView.setText(Html.fromHtml(field.fieldName + requiredStar));
                    else
                        textView.setText(field.fieldName);
                    textView.setTextSize(14);
                    textView.setTextColor(JfColors.get("kam_cell_title_fg_color"));
                    textView.setAlpha(0.8f);
                    llFormHolder.addView(textView);
                    labelList.put(field.shortName, textView);
                    // The selection starts at the first option and is then overridden by
                    // default_select and by value. With [S, M, L], default M and no value, M is
                    // selected. A value not in the list is still passed to the group as its
                    // selected item.
                    String select_item = "";
                    if (field.controlValue != null && field.controlValue.size() > 0)
                        select_item = (String) field.controlValue.get(0);
                    if (field.default_select != null && !field.default_select.isEmpty()) {
                        select_item = field.default_select;
                    }
                    if (field.value != null && !field.value.isEmpty()) {
                        select_item = field.value;
                    }
                    // Single-select horizontal buttons with wrap-content height. Unselected and
                    // selected states each get their own background, text and border colours.
                    JfTBG jtbg = JfTBG.with(this)
                            .setRecyclerViewHeight(JfTBG.RECYCLER_VIEW_HEIGHT_WRAP_CONTENT)
                            .setLayout_manager(JfTBG.LINEAR_LAYOUT_MANAGER)
                            .setOrientation(JfTBG.ORIENTATION_HORIZONTAL)
                            .setDataList(field.controlValue)
                            .setIsItemBase(true)
                            .setSelectedItem(select_item)
                            .setColors(JfColors.get("button_unselected_bg_color"),
                                    JfColors.get("btn_primary_color"),
                                    JfColors.get("button_unselected_fg_color"),
                                    JfColors.get("btn_primary_foreground_color"),
                                    JfColors.get("button_unselected_border_color"),
                                    JfColors.get("btn_primary_color"))
                            .setSelectListener(new JfTBG.ItemListener() {
                                // Same dependency rule as the spinner listener, but it acts on
                                // dependents drawn as button groups or single-line inputs. For an
                                // input only the input itself is toggled, not its heading.
                                @Override
                                public void onItemClick(String item, int pos) {
                                    String inside_filed = item;
                                    if (field.has_child_param.equals("1")){
                                        for (FormFields f : KamCompleteOrder.this.formFieldlist){
                                            for (String s : field.dependant_shortcodes){
                                                if (f.shortName.contains(s)){
                                                    // The dependent short code is s + "_" + the tapped
                                                    // option. "metal" with "Gold" gives "metal_gold",
                                                    // compared case-insensitively.
                                                    String bt_fd_s = s + "_" + inside_filed;
                                                    if (bt_fd_s.equalsIgnoreCase(f.shortName)){
                                                        // Button-group dependents are hidden through their
                                                        // RecyclerView. The heading is toggled too when one
                                                        // is stored.
                                                        if (KamCompleteOrder.this.tbgList.containsKey(f.shortName)){
                                                            if (KamCompleteOrder.this.labelList.containsKey(f.shortName))
                                                                KamCompleteOrder.this.labelList.get(f.shortName).setVisibility(View.VISIBLE);
                                                            KamCompleteOrder.this.tbgList.get(f.shortName).getRvInstance().setVisibility(View.VISIBLE);
                                                            // A shown dependent becomes active and required, and
                                                            // validate then demands a selection or text for it.
                                                            f.isActive = true;
                                                            f.require = "1";
                                                        }else if (KamCompleteOrder.this.textFieldList.containsKey(f.shortName)){
                                                            KamCompleteOrder.this.textFieldList.get(f.shortName).setVisibility(View.VISIBLE);
                                                            f.isActive = true;
                                                            f.require = "1";
                                                        }
                                                    }else{
                                                        if (KamCompleteOrder.this.tbgList.containsKey(f.shortName)){
                                                            if (KamCompleteOrder.this.labelList.containsKey(f.shortName))
                                                                KamCompleteOrder.this.labelList.get(f.shortName).setVisibility(View.GONE);
                                                            KamCompleteOrder.this.tbgList.get(f.shortName).getRvInstance().setVisibility(View.GONE);
                                                            // A hidden dependent is excluded from validation and
                                                            // from the submitted parameters.
                                                            f.isActive = false;
                                                            f.require = "0";
                                                        }else if (KamCompleteOrder.this.textFieldList.containsKey(f.shortName)){
                                                            KamCompleteOrder.this.textFieldList.get(f.shortName).setVisibility(View.GONE);
                                                            f.isActive = false;
                                                            f.require = "0";
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            });

                    // Registered before createView and before the condition check, so
                    // getRvInstance is available to hide it just below.
                    tbgList.put(field.shortName, jtbg);
                    llFormHolder.addView(jtbg.createView());
                    // When the controlling button group's selection differs from condition_option
                    // (case-insensitive), this group and its heading start hidden, inactive and
                    // optional.
                    if (field.condition_shortcode != null && !field.condition_shortcode.isEmpty() &&
                            field.condition_option != null && !field.condition_option.isEmpty()) {
                        if (tbgList.containsKey(field.condition_shortcode)) {
                            if (!tbgList.get(field.condition_shortcode).getSelectedItem().equalsIgnoreCase(field.condition_option)) {
                                textView.setVisibility(View.GONE);
                                jtbg.getRvInstance().setVisibility(View.GONE);
                                field.isActive = false;
                                field.require = "0";
                            }
                        }
                    }
                    // The builder object is stored under "Buttons" plus the index.
                    tags.put("Buttons" + i, jtbg);
                }
            } else if (field.controlType.equalsIgnoreCase("TextArea")) {
                // Heading for a multi-line free-text field.
                TextView textView2 = new TextView(this);
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 20, 0, 0);
                textView2.setLayoutParams(params);
                if (field.require.equalsIgnoreCase("1"))
                    textView2.setText(Html.fromHtml(field.fieldName + requiredStar));
                else
                    textView2.setText(field.fieldName);
                textView2.setTextSize(14);
                textView2.setTextColor(JfColors.get("kam_cell_title_fg_color"));
                textView2.setAlpha(0.8f);
                llFormHolder.addView(textView2);
                labelList.put(field.shortName, textView2);

                // At least 90dp tall, with text starting at the top-left corner, no underline, and
                // a full border drawn from the matrix text-field colours.
                MaterialEditText materialEditText = new MaterialEditText(this);
                materialEditText.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                materialEditText.setMinHeight(ViewUtil.init().getPixelsInDP(this ,90));
                materialEditText.setTextSize(16);
                materialEditText.setFloatingLabelText(field.fieldName);
                materialEditText.setTag(field.shortName + i);
                materialEditText.setFloatingLabel(0);
                materialEditText.setFloatingLabelTextSize(floatingLabelSize);
                materialEditText.setPaddings(10, 0, 0, 0);
                materialEditText.setMetHintTextColor(JfColors.get("kam_cell_title_fg_color"), 0.8f);
                materialEditText.setMetTextColor(JfColors.get("kam_cell_title_fg_color"));
                materialEditText.setHideUnderline(true);

                materialEditText.setBackground(DrawableUtil.init().makeFullBorder(this, JfColors.get("matrix_fsv_textfield_border_color"), JfColors.get("matrix_fsv_textfield_bg_color"), ViewUtil.init().getPixelsInDP(this ,2), ViewUtil.init().getPixelsInDP(this ,1)));
                //set custom font typeface
                materialEditText.setAccentTypeface(tv_font_holder.getTypeface());
                materialEditText.setTypeface(tv_font_holder.getTypeface());
                materialEditText.setGravity(Gravity.START);

                // Only the tag string is stored for text areas, not the view.
                tags.put("TextArea" + i, materialEditText.getTag());
                // Its text is sent as it is, and validate applies no emptiness rule to text areas.
                textAreaList.put(field.shortName, materialEditText);
                llFormHolder.addView(materialEditText);
            } else if (field.controlType.equalsIgnoreCase("Label")) {
                // Read-only text from the first control value. It has no separate heading.
                TextView tv = new TextView(this);
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 20, 0, 0);
                tv.setLayoutParams(params);

                if (field.controlValue != null && field.controlValue.size() > 0) {
                    tv.setText(field.controlValue.get(0));
                }
                tv.setTextSize(16);
                tv.setTextColor(ContextCompat.getColor(this, R.color.textColorPrimary));
                llFormHolder.addView(tv);
                // Registered so uploadKamDesign sends this text as the field's value while the
                // field is active.
                labelViewList.put(field.shortName, tv);
                tags.put("Label" + i, tv);
            } else if (field.controlType.equalsIgnoreCase("date_picker")) {
                // Heading for a date chosen with a picker dialog.
                TextView tvLayout = new TextView(this);
                LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                params1.setMargins(0, 20, 0, 0);
                tvLayout.setLayoutParams(params1);
                if (field.require.equalsIgnoreCase("1"))
                    tvLayout.setText(Html.fromHtml(field.fieldName + requiredStar));
                else
                    tvLayout.setText(field.fieldName);
                tvLayout.setTextSize(14);
                tvLayout.setTextColor(JfColors.get("kam_cell_title_fg_color"));
                tvLayout.setAlpha(0.8f);
                llFormHolder.addView(tvLayout);
                labelList.put(field.shortName, tvLayout);
                // The initial text is the first control value, which the click handler parses as
                // dd-MM-yyyy.
                TextView dateView = new TextView(KamCompleteOrder.this);
                dateView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                if (field.controlValue != null && field.controlValue.size() > 0) {
                    dateView.setText(field.controlValue.get(0));
                }
                dateView.setTextSize(16);
                dateView.setPadding(10, ViewUtil.init().getPixelsInDP(this ,8), 0, ViewUtil.init().getPixelsInDP(this ,8));
                dateView.setTextColor(ContextCompat.getColor(this, R.color.textColorPrimary));
                dateView.setBackgroundResource(R.drawable.bottom_line_grey);
                dateView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_date_range_24, 0);

                // The displayed date is parsed to seed the picker, so it opens on the date
                // currently shown.
                dateView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(DateUtil.strToDate("dd-MM-yyyy", dateView.getText().toString()));
                        // openDatePickerDialog also uses this calendar as the minimum date, so a
                        // date can only be moved forward from the one shown.
                        openDatePickerDialog(dateView, cal);
                    }
                });
                // The visible text is both the value validate checks and the value that is
                // submitted.
                dateViewList.put(field.shortName, dateView);
                llFormHolder.addView(dateView);
                tags.put("date_picker" + i, dateView);
            } else if (field.controlType.equalsIgnoreCase("MultiselectDropdown")) {
                // Its heading is not put in labelList, so dependency listeners cannot hide it.
                TextView tv = new TextView(this);
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 20, 0, 0);
                tv.setLayoutParams(params);
                if (field.require.equalsIgnoreCase("1")) {
                    tv.setText(Html.fromHtml(field.fieldName + requiredStar));
                } else {
                    tv.setText(field.fieldName);
                }
                tv.setTextColor(JfColors.get("kam_cell_title_fg_color"));
                tv.setAlpha(0.8f);
                tv.setTextSize(14);
                llFormHolder.addView(tv);
                // Starts empty, so nothing is preselected. uploadKamDesign reads the group's
                // selected list back when submitting.
                ArrayList<String> selectedItemList = new ArrayList<>();


                // Multi-select horizontal buttons with a recycler height of 48 and the same colour
                // scheme as the single-select groups.
                JfTBG jtbg = JfTBG.with(this)
                        .setRecyclerViewHeight(48)
                        .setLayout_manager(JfTBG.LINEAR_LAYOUT_MANAGER)
                        .setOrientation(JfTBG.ORIENTATION_HORIZONTAL)
                        .setDataList(field.controlValue)
                        .setSelectedItemList(selectedItemList)
                        .setColors(JfColors.get("button_unselected_bg_color"),
                                JfColors.get("btn_primary_color"),
                                JfColors.get("button_unselected_fg_color"),
                                JfColors.get("btn_primary_foreground_color"),
                                JfColors.get("button_unselected_border_color"),
                                JfColors.get("btn_primary_color"))
                        .setMultiSelect(true);

                // Shares tbgList with single-select groups. Its values are sent comma-joined and
                // are left out when nothing is picked.
                tbgList.put(field.shortName, jtbg);
                llFormHolder.addView(jtbg.createView());
                tags.put("Label" + i, jtbg);
            } else if (field.controlType.equalsIgnoreCase("RangeTextfield")) {
                // Heading for a numeric From/To pair.
                TextView tv = new TextView(this);
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 20, 0, 0);
                tv.setLayoutParams(params);
                if (field.require.equalsIgnoreCase("1")) {
                    tv.setText(Html.fromHtml(field.fieldName + requiredStar));
                } else {
                    tv.setText(field.fieldName);
                }
                tv.setTextColor(JfColors.get("kam_cell_title_fg_color"));
                tv.setAlpha(0.8f);
                tv.setTextSize(14);
                llFormHolder.addView(tv);
                LinearLayout linearLayout4 = new LinearLayout(this);
                linearLayout4.setOrientation(LinearLayout.HORIZONTAL);
                // Row for the From input, a dash and the To input, with a 15 px bottom margin.
                params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 15);
                params.gravity = Gravity.CENTER_VERTICAL;
                linearLayout4.setGravity(Gravity.CENTER_VERTICAL);
                linearLayout4.setLayoutParams(params);
                MaterialEditText materialEditText3 = new MaterialEditText(this);
                // Zero width with weight 1 makes the two inputs split the row equally around the
                // dash.
                materialEditText3.setLayoutParams(new LayoutParams(
                        0, -2, 1));
                materialEditText3.setTextSize(16);
                materialEditText3.setHint(getString(R.string.from));
                materialEditText3.setFloatingLabelText(getString(R.string.from));
                materialEditText3.setPaddings(10, 0, 0, 0);
                materialEditText3.setFloatingLabel(2);
                materialEditText3.setFloatingLabelTextSize(floatingLabelSize);
                materialEditText3.setAccentTypeface(tv_font_holder.getTypeface());
                materialEditText3.setSingleLine();
                // Decimal numbers are allowed, unlike the integer-only Textfield and quantity
                // inputs.
                materialEditText3.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                // The tag adds "_from" (the partner input below uses "_to") so the two inputs are
                // not confused.
                materialEditText3.setTag(field.shortName + i + "_from");
                materialEditText3.setPrimaryColor(JfColors.get("login_register_fg_color"));
                materialEditText3.setBaseColor(JfColors.get("login_register_fg_color"));
                materialEditText3.setUnderlineColor(JfColors.get("login_register_fg_color"));
                materialEditText3.setFloatingLabelTextColor(JfColors.get("login_register_fg_color"), 0.8f);
                materialEditText3.setMetHintTextColor(JfColors.get("login_register_fg_color"), 0.8f);
                materialEditText3.setMetTextColor(JfColors.get("login_register_fg_color"));
                linearLayout4.addView(materialEditText3);
                //Text view "-"
                tv = new TextView(this);
                // Wrap-content dash with 8dp margins on each side.
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.setMargins(ViewUtil.init().getPixelsInDP(this, 8), 0, ViewUtil.init().getPixelsInDP(this, 8), 0);
                tv.setText("-");
                tv.setLayoutParams(params);
                tv.setTextColor(this.getResources().getColor(R.color.grey_60));
                linearLayout4.addView(tv);

                MaterialEditText materialEditText4 = new MaterialEditText(this);
                materialEditText4.setLayoutParams(new LayoutParams(
                        0, -2, 1));
                materialEditText4.setTextSize(16);
                materialEditText4.setHint(getString(R.string.to));
                materialEditText4.setFloatingLabelText(getString(R.string.to));
                materialEditText4.setPaddings(10, 0, 0, 0);

                materialEditText4.setFloatingLabel(2);
                materialEditText4.setFloatingLabelTextSize(floatingLabelSize);
                materialEditText4.setAccentTypeface(tv_font_holder.getTypeface());
                materialEditText4.setSingleLine();
                materialEditText4.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                materialEditText4.setTag(field.shortName + i + "_to");
                materialEditText4.setPrimaryColor(JfColors.get("login_register_fg_color"));
                materialEditText4.setBaseColor(JfColors.get("login_register_fg_color"));
                materialEditText4.setUnderlineColor(JfColors.get("login_register_fg_color"));
                materialEditText4.setFloatingLabelTextColor(JfColors.get("login_register_fg_color"), 0.8f);
                materialEditText4.setMetHintTextColor(JfColors.get("login_register_fg_color"), 0.8f);
                materialEditText4.setMetTextColor(JfColors.get("login_register_fg_color"));

                linearLayout4.addView(materialEditText4);
                llFormHolder.addView(linearLayout4);
                // validate calls hasValidRange on this holder, and uploadKamDesign sends
                // getValueArray as from_<code> and to_<code>.
                FinalizedMinMaxHolder minMaxHolder = new FinalizedMinMaxHolder(materialEditText3, materialEditText4);
                // Only the From input's tag is stored here.
                tags.put("RangeTextfield" + i, materialEditText3.getTag());
                textFieldRangList.put(field.shortName, minMaxHolder);
            } else if (field.controlType.equalsIgnoreCase("RangeDropdown")) {
                // Heading for a pair of min/max spinners.
                TextView tvLayout = new TextView(this);
                LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                params1.setMargins(0, 20, 0, 0);
                tvLayout.setLayoutParams(params1);
                if (field.require.equalsIgnoreCase("1"))
                    tvLayout.setText(Html.fromHtml(field.fieldName + requiredStar));
                else
                    tvLayout.setText(field.fieldName);
                tvLayout.setTextSize(14);
                tvLayout.setTextColor(JfColors.get("kam_cell_title_fg_color"));
                tvLayout.setAlpha(0.8f);
                llFormHolder.addView(tvLayout);
                LinearLayout linearLayout5 = new LinearLayout(KamCompleteOrder.this);
                linearLayout5.setOrientation(LinearLayout.HORIZONTAL);
                // Row with a 10 px top margin and a 15 px bottom margin holding both spinners.
                LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                params2.setMargins(0, 10, 0, 15);
                params2.gravity = Gravity.CENTER_VERTICAL;
                linearLayout5.setGravity(Gravity.CENTER_VERTICAL);
                linearLayout5.setLayoutParams(params2);

                Spinner spinner = new Spinner(this);
                // A placeholder is put ahead of the real options. [1, 2, 3] becomes [From, 1, 2,
                // 3], and validate treats "From" as nothing chosen.
                ArrayList<String> arrayList1 = new ArrayList<>();
                arrayList1.add("From");
                arrayList1.addAll(field.controlValue);
                ArrayAdapter<String> adapter1 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, arrayList1);
                // Weight 1 and a 40dp height, so both spinners share the row width.
                LayoutParams l = new LayoutParams(LayoutParams.MATCH_PARENT, ViewUtil.init().getPixelsInDP(this ,40), 1);
                l.setMargins(0, 10, 0, 4);
                spinner.setLayoutParams(l);
                spinner.setAdapter(adapter1);
                spinner.setBackground(DrawableUtil.init().createDropDownDrawable(this, JfColors.get("login_register_bg_color"),
                        JfColors.get("login_register_fg_color"), JfColors.get("login_register_fg_color")));
                // Suffix "_min" here and "_max" on the second spinner identify the two ends.
                spinner.setTag(field.shortName + i + "_min");
                linearLayout5.addView(spinner);

                // A blank spacer with 4dp margins separates the two spinners.
                TextView tv = new TextView(this);
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.setMargins(ViewUtil.init().getPixelsInDP(this ,4), 0, ViewUtil.init().getPixelsInDP(this ,4), 0);
                tv.setText(" ");
                tv.setLayoutParams(params);
                tv.setTextColor(this.getResources().getColor(R.color.grey_60));
                linearLayout5.addView(tv);

                Spinner spinner2 = new Spinner(this);
                ArrayList<String> arrayList2 = new ArrayList<>();
                // The same options with a "To" placeholder first. validate checks for it when the
                // From side is set.
                arrayList2.add("To");
                arrayList2.addAll(field.controlValue);
                ArrayAdapter<String> adapter2 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, arrayList2);
                LayoutParams l2 = new LayoutParams(LayoutParams.MATCH_PARENT, ViewUtil.init().getPixelsInDP( this,40), 1);
                l2.setMargins(0, 10, 0, 4);
                spinner2.setLayoutParams(l2);
                spinner2.setAdapter(adapter2);
                spinner2.setBackground(DrawableUtil.init().createDropDownDrawable(this, JfColors.get("login_register_bg_color"),
                        JfColors.get("login_register_fg_color"), JfColors.get("login_register_fg_color")));
                spinner2.setTag(field.shortName + i + "_max");
                linearLayout5.addView(spinner2);
                llFormHolder.addView(linearLayout5);
                // uploadKamDesign sends holder.getValue() under the plain short code.
                FinalizedMinMaxDropDownHolder minMaxDropDownHolder = new FinalizedMinMaxDropDownHolder(spinner, spinner2);
                dropDownRangList.put(field.shortName, minMaxDropDownHolder);
                tags.put("RangeDropdown" + i, minMaxDropDownHolder);
            }

        }

    }

    /**
     * Shows a date picker that writes the chosen date into date_value as dd-MM-yyyy. A null
     * calendar falls back to today.
     */
    private void openDatePickerDialog(TextView date_value, Calendar cal) {
        if (cal == null) {
            cal = Calendar.getInstance();
        }
        DatePickerDialog.OnDateSetListener DateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                Date date = null;
                // monthOfYear is zero-based, so 1 is added. Day 5, monthOfYear 2 and year Y give
                // "5-3-Y".
                String str = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                try {
                    // The unpadded string is parsed and then reformatted, so "5-3-Y" is shown as
                    // "05-03-Y".
                    date = dateFormat.parse(str);//dd-MM-yyyy
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                SimpleDateFormat spf1 = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                date_value.setText(spf1.format(date));
            }
        };
        // The picker opens on the calendar's year, month and day.
        DatePickerDialog dpDialog = new DatePickerDialog(this, DateSetListener,
                cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH));
        // Dates before the starting calendar cannot be chosen.
        dpDialog.getDatePicker().setMinDate(cal.getTime().getTime());

        dpDialog.show();
    }

    /**
     * Checks the active fields in list order and stops at the first failure, marking it with an
     * error, a toast or nothing. A field sets the result to true only when it reaches the final
     * assignment. Required TextArea, Label and MultiselectDropdown fields and required spinner
     * Dropdowns leave by continue instead, and an empty list yields false.
     */
    private boolean validate() {
        boolean tmp = false;
        for (int i = 0; i < formFieldlist.size(); i++) {
            // Hidden dependents and conditionally hidden fields are inactive and are not checked.
            if (formFieldlist.get(i).isActive) {
                if (formFieldlist.get(i).controlType.equalsIgnoreCase("Textfield") && formFieldlist.get(i).require.equalsIgnoreCase("1")) {
                    // For "email_send_mail", an empty entry gets "please enter" and anything else
                    // must match Android's EMAIL_ADDRESS pattern.
                    if (formFieldlist.get(i).validationOptions.equalsIgnoreCase("email_send_mail")) {
                        String email = textFieldList.get(formFieldlist.get(i).shortName).getText().toString();
                        if (email == null || email.equals("")) {
                            textFieldList.get(formFieldlist.get(i).shortName).setError(getString(R.string.please_enter) + formFieldlist.get(i).fieldName);
                            textFieldList.get(formFieldlist.get(i).shortName).requestFocus();
                            tmp = false;
                            break;
                        } else {
                            Pattern pattern = Patterns.EMAIL_ADDRESS;
                            Matcher matcher = pattern.matcher(email);
                            boolean valid = matcher.matches();
                            if (!valid) {
                                textFieldList.get(formFieldlist.get(i).shortName).setError(getString(R.string.invaild_email));
                                textFieldList.get(formFieldlist.get(i).shortName).requestFocus();
                                tmp = false;
                                break;
                            }
                        }
                    } else if (textFieldList.get(formFieldlist.get(i).shortName).getText().toString().isEmpty()) {
                        // Other required text inputs only need to be non-empty. Numeric formats
                        // are not checked here.
                        textFieldList.get(formFieldlist.get(i).shortName).setError(getString(R.string.please_enter) + formFieldlist.get(i).fieldName);
                        textFieldList.get(formFieldlist.get(i).shortName).requestFocus();
                        tmp = false;
                        break;
                    }
                } else if (formFieldlist.get(i).controlType.equalsIgnoreCase("quantity_with_unit") && formFieldlist.get(i).require.equalsIgnoreCase("1")) {
                    // A missing holder fails validation without showing a message.
                    if (textFieldWithDropDownList.get(formFieldlist.get(i).shortName) == null) {
                        tmp = false;
                        break;
                    }
                    // Only the quantity text is required. The unit spinner already holds its first
                    // unit.
                    if (textFieldWithDropDownList.get(formFieldlist.get(i).shortName).editText.getText().toString().isEmpty()) {
                        textFieldWithDropDownList.get(formFieldlist.get(i).shortName).editText.setError(getString(R.string.please_enter) + formFieldlist.get(i).fieldName);
                        textFieldWithDropDownList.get(formFieldlist.get(i).shortName).editText.requestFocus();
                        tmp = false;
                        break;
                    }

                } else if (formFieldlist.get(i).controlType.equalsIgnoreCase("Dropdown") && formFieldlist.get(i).require.equalsIgnoreCase("1")) {
                    // Spinner dropdowns always have a selection, so a required spinner skips the
                    // check.
                    if (!SingletonClass.getinstance().settings.get("catalogue_selection_based_on").equalsIgnoreCase("button") && !SingletonClass.getinstance().settings.get("catalogue_selection_based_on").equalsIgnoreCase("buttonflow")) {
                        continue;
                    }
                    if (tbgList.get(formFieldlist.get(i).shortName) != null && tbgList.containsKey(formFieldlist.get(i).shortName)) {
                        // A button group with an empty selected item fails, with a long toast
                        // asking to select the field.
                        if (tbgList.get(formFieldlist.get(i).shortName).getSelectedItem().equalsIgnoreCase("")) {
                            JfToast.makeText(this, this.getString(R.string.please_select) + formFieldlist.get(i).fieldName, Toast.LENGTH_LONG);
                            tmp = false;
                            break;
                        }
                    }
                } else if (formFieldlist.get(i).controlType.equalsIgnoreCase("RangeTextfield") &&
                        formFieldlist.get(i).require.equalsIgnoreCase("1")) {
                    FinalizedMinMaxHolder holder = textFieldRangList.get(formFieldlist.get(i).shortName);
                    // Errors are set only on the sides left blank. When both are blank, focus ends
                    // on To because its requestFocus runs last.
                    if (!(holder.hasValidRange())) {
                        if (holder.etFrom == null || holder.etFrom.getText().toString().trim().equalsIgnoreCase("")) {
                            holder.etFrom.setError(getString(R.string.please_enter_from) + formFieldlist.get(i).fieldName);
                            holder.etFrom.requestFocus();
                        }
                        if (holder.etTo == null || holder.etTo.getText().toString().trim().equalsIgnoreCase("")) {
                            holder.etTo.setError(getString(R.string.please_enter_to) + formFieldlist.get(i).fieldName);
                            holder.etTo.requestFocus();
                        }
                        tmp = false;
                        break;
                    }
                } else if (formFieldlist.get(i).controlType.equalsIgnoreCase("RangeDropdown") &&
                        formFieldlist.get(i).require.equalsIgnoreCase("1")) {
                    FinalizedMinMaxDropDownHolder holder = dropDownRangList.get(formFieldlist.get(i).shortName);
                    if (!holder.hasValidRange()) {
                        // The From placeholder is reported first, and the To placeholder only when
                        // From is set.
                        if (holder.spMin == null || holder.spMin.getSelectedItem().equals("From")) {
                            JfToast.makeText(this, this.getString(R.string.please_select) + formFieldlist.get(i).fieldName +
                                    this.getString(R.string.from_value), Toast.LENGTH_LONG);
                        } else if (holder.spMax == null || holder.spMax.getSelectedItem().equals("To")) {
                            JfToast.makeText(this, this.getString(R.string.please_select) + formFieldlist.get(i).fieldName +
                                    this.getString(R.string.to_value), Toast.LENGTH_LONG);
                        }
                        tmp = false;
                        break;
                    }
                } else if (formFieldlist.get(i).controlType.equalsIgnoreCase("date_picker") &&
                        formFieldlist.get(i).require.equalsIgnoreCase("1")) {
                    TextView tv = dateViewList.get(formFieldlist.get(i).shortName);
                    // An empty or missing date fails without any message.
                    if (tv == null || tv.getText().toString().isEmpty()) {
                        tmp = false;
                        break;
                    }
                } else if (!formFieldlist.get(i).require.equalsIgnoreCase("0")) {
                    continue;
                }
                // Reached only by an active field that passed its check or is optional. A later
                // break resets the result to false.
                tmp = true;
            }
        }
        return tmp;
    }

    /**
     * Shows a loader and, when images are picked, uploads them before sending the form.
     * uploadKamDesign hides the loader once the request answers.
     */
    private void submitKamOrderCompletionDetail() {
        JfLoader.getInstance().showLoader(this, getString(R.string.wait_whilesubmitting_order));
        if (images == null || images.size() == 0) {
            // With no images, "@@" is sent as the image list.
            uploadKamDesign("@@");
        } else {
            // Each image gets a fresh name. Names are joined with "@@" separators, so two names a
            // and b first build "a@@b@@".
            String fileName = "";
            final ArrayList<String> file_names = new ArrayList<>();
            final ArrayList<File> org_files = new ArrayList<>();
            for (int i = 0; i < images.size(); i++) {
                String temp = KamCompleteOrder.this.getFileName();
                fileName += temp + "@@";
                file_names.add(temp);
                // The source file is taken from the path the picker returned.
                org_files.add(new File(images.get(i).getPath()));
            }
            final String finalFileNameList = fileName;
            setMultiFileUpload(file_names, org_files, new OnMultiFileUploadListener() {
                @Override
                public void onFileUpload(int i, int i1) {
                    // Reports progress as "done / total" to the debug log only.
                    JfLogger.logD("syod_file_upload", i + " / " + i1 + " Images Uploaded");
                }

                @Override
                public void onAllFileUpload() {
                    // The trailing "@@" is stripped, turning "a@@b@@" into "a@@b". The request is
                    // sent only once every upload has finished.
                    if (finalFileNameList != null && finalFileNameList.length() > 0)
                        uploadKamDesign(finalFileNameList.substring(0, finalFileNameList.length() - 2));
                    else
                        uploadKamDesign("");
                }
            });
        }
    }

    /**
     * Builds "android_" + user id + "-" + a random number + ".jpeg". Uniqueness rests on the
     * random number.
     */
    private String getFileName() {
        int randomNumber = Common.init()
                .genRandomNumber();
        String shortNameGenus = "android_" +
                SingletonClass.getinstance()
                        .userId +
                "-" + randomNumber + ".jpeg";
        return shortNameGenus;
    }

    /**
     * Pairs names[i] with files[i], so both lists must be the same length and in the same order,
     * as submitKamOrderCompletionDetail builds them.
     */
    private void setMultiFileUpload(ArrayList<String> names, ArrayList<File> files, OnMultiFileUploadListener onS3FileUpload) {
        ArrayList<MultiFileUploadHelper> fileToUpload = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            MultiFileUploadHelper fileHelper = new MultiFileUploadHelper();
            fileHelper.fileName = names.get(i);
            fileHelper.file = files.get(i);
            // Every image goes under the same completed-order folder in the configured bucket.
            fileHelper.awsPath = SingletonClass.getinstance().BUCKET_NAME + "/" + "uploads/kam_order_images/completed";
            fileToUpload.add(fileHelper);
        }
        // Uses the compressing upload variant and reports progress and completion to the listener.
        AwsMultiFileUploader.setMultiFileToUploadWithCompress(KamCompleteOrder.this, fileToUpload, onS3FileUpload);
    }

    /**
     * Sends the completion request with company code, order id, the image-name list and one entry
     * per active field. Each short code is looked up in the type maps in a fixed order, and the
     * first map that holds it supplies the value.
     */
    public void uploadKamDesign(String shortNameGenus) {
        String url = net.Server + net.Folder + SingletonClass.getinstance().settings.get("append_kam_path_folder") + "/complete_kam_order";
        HashMap<String, String> params = new HashMap<>();
        params.put("company_code", Constants.getCompanyCode());
        params.put("kam_order_id", order.getId());
        params.put("images", shortNameGenus);
        // Rebuilt from isActive on every call, so hidden dependents are left out of the request.
        keys = new ArrayList<>();
        for (int i = 0; i < formFieldlist.size(); i++) {
            FormFields field = formFieldlist.get(i);
            if (field.isActive) {
                keys.add(field.shortName);
            }
        }
        for (int i = 0; i < keys.size(); i++) {
            if (textFieldList.containsKey(keys.get(i))) {
                params.put(keys.get(i), textFieldList.get(keys.get(i)).getText().toString());
            } else if (textFieldWithDropDownList.containsKey(keys.get(i))) {
                // The quantity goes under the short code and its unit under the shared key
                // "unit_of_measurement". With several quantity fields, the last one's unit is
                // kept.
                String data[] = textFieldWithDropDownList.get(keys.get(i)).getValueArray();
                //quantity value
                params.put(keys.get(i), data[0]);
                //spinner String unit value
                params.put("unit_of_measurement", data[1]);
            } else if (dropDownList.containsKey(keys.get(i))) {
                params.put(keys.get(i), dropDownList.get(keys.get(i)).getSelectedItem().toString());
            } else if (tbgList.containsKey(keys.get(i))) {
                // Multi-select groups send their picks comma-joined, so Gold and Silver give
                // "Gold,Silver". An empty selection adds no parameter.
                if (tbgList.get(keys.get(i)).isMultiSelect()) {
                    ArrayList<String> selectedList = tbgList.get(keys.get(i)).getSelectedItemList();
                    if (selectedList != null && selectedList.size() > 0) {
                        String selected_values = TextUtils.join(",", selectedList);
                        params.put(keys.get(i), selected_values);
                    }
                } else {
                    // Single-select groups send the selected item text, which validate has already
                    // required to be non-empty when the field is required.
                    params.put(keys.get(i), tbgList.get(keys.get(i)).getSelectedItem());
                }
            } else if (textAreaList.containsKey(keys.get(i))) {
                params.put(keys.get(i), textAreaList.get(keys.get(i)).getText().toString());
            } else if (labelViewList.containsKey(keys.get(i))) {
                params.put(keys.get(i), labelViewList.get(keys.get(i)).getText().toString());
            } else if (textFieldRangList.containsKey(keys.get(i))) {
                // A range on short code "size" is sent as from_size and to_size, not under "size"
                // itself.
                String[] values = textFieldRangList.get(keys.get(i)).getValueArray();
                //"from" key
                params.put("from_" + keys.get(i), values[0]);
                //"to" key
                params.put("to_" + keys.get(i), values[1]);
            } else if (dropDownRangList.containsKey(keys.get(i))) {
                FinalizedMinMaxDropDownHolder holder = dropDownRangList.get(keys.get(i));
                // RangeDropdown sends a single value from the holder under the plain short code.
                params.put(keys.get(i), holder.getValue());
            } else if (dateViewList.containsKey(keys.get(i))) {
                params.put(keys.get(i), dateViewList.get(keys.get(i)).getText().toString());//dd-MM-yyyy
            }
        }
        // The loader started in submitKamOrderCompletionDetail is hidden on both success and
        // error.
        JfServer.request(this, url, params, false, "Custom Order", "complete_kam_order", new onJfSResponse() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onSuccess(String response) {
                JfLoader.getInstance().hideLoader(KamCompleteOrder.this);
                try {
                    JSONObject res = new JSONObject(response);
                    // The response must carry "ack" and "msg". An ack of "1" means the order was
                    // completed.
                    String ack = res.getString("ack");
                    String msg = res.getString("msg");
                    if (ack.equals("1")) {
                        // On dismissal the order list is flagged for reload and RESULT_OK with
                        // action=true is returned before the screen closes.
                        JfAlerts.with(KamCompleteOrder.this)
                                .setTitle(false, "")
                                .setMessage(true, msg)
                                .setPrimaryButton(true, "OK")
                                .setCancelable(false)
                                .setOnDismissListener(new JfAlerts.OnDismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        SingletonClass.getinstance().reload_kam_order_list = true;
                                        Intent returnIntent = new Intent();
                                        returnIntent.putExtra("action", true);
                                        KamCompleteOrder.this.setResult(Activity.RESULT_OK, returnIntent);
                                        KamCompleteOrder.this.finish();
                                    }
                                })
                                .show();
                    } else {
                        // Any other ack shows the response's "error" text, and the screen stays
                        // open for another attempt.
                        String err = res.getString("error");
                        JfToast.makeText(KamCompleteOrder.this, err, Toast.LENGTH_LONG);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // The loader is hidden but no message is shown, and the form keeps its entries.
                JfLoader.getInstance().hideLoader(KamCompleteOrder.this);
            }
        });
    }

    /**
     * Lists the picked images followed by one add tile, hence size + 1 items. Each image tile
     * opens the view/remove sheet.
     */
    class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {
        private ArrayList<Image> images;

        /**
         * Keeps the list reference it is given, so edits to the activity's list show up after a
         * notify.
         */
        ImageAdapter(ArrayList<Image> imgs) {
            this.images = imgs;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView ivImage, ivImageDelete;

            public ViewHolder(View v) {
                super(v);
                ivImage = (ImageView) v.findViewById(R.id.ivImage);
                ivImageDelete = (ImageView) v.findViewById(R.id.ivImageDelete);
            }
        }

        @Override
        public ImageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Each tile inflates custom_own_desgins, which holds the image and a delete icon.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_own_desgins, parent, false);
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(ImageAdapter.ViewHolder holder, int position) {
            // The extra last position is the add tile. It is hidden once the count reaches
            // maxImageLimit, so with 5 images no more can be added.
            if (images.size() == position) {
                if (images.size() == maxImageLimit) {
                    holder.ivImage.setVisibility(View.GONE);
                } else {
                    holder.ivImage.setVisibility(View.VISIBLE);
                }
                holder.ivImage.setImageResource(R.drawable.add_img_btn);
                holder.ivImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                holder.ivImageDelete.setVisibility(View.GONE);
                holder.ivImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The picker is limited to the remaining slots. With 2 images picked it
                        // allows 3 more.
                        imagePicker = JfImagePicker.with(KamCompleteOrder.this)
                                .setCameraEnabled(true)
                                .setGalleryEnabled(true)
                                .setTotalImages(selectedImageCount)
                                .setOnImagePickedListener(new OnImagePikedListener() {
                                    @Override
                                    public void onImagePicked(ArrayList<Image> imagesList) {
                                        if (images == null) {
                                            images = new ArrayList<>();
                                        }
                                        // New picks are appended and a new adapter replaces the
                                        // old one, so every tile is rebound with fresh position
                                        // tags.
                                        images.addAll(imagesList);
                                        ImageAdapter adapter = new ImageAdapter(images);
                                        rvImages.setAdapter(adapter);
                                        if (images.size() > 0) {
                                            // The remaining count drops by what was added. Adding
                                            // 3 to 2 leaves 0, and the add tile then hides.
                                            selectedImageCount = maxImageLimit - images.size();
                                        } else {
                                            selectedImageCount = maxImageLimit;
                                        }
                                    }
                                });
                        imagePicker.show();
                    }
                });
            } else {
                // The image is shown from its local path. The position is stored as a string tag
                // that the removal dialog parses back.
                holder.ivImage.setImageURI(Uri.parse(images.get(position).getPath()));
                holder.ivImage.setTag("" + position);
                holder.ivImageDelete.setTag("" + position);
                // The delete icon stays hidden, and removal goes through the bottom sheet instead.
                holder.ivImageDelete.setVisibility(View.GONE);
                holder.ivImageDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
                holder.ivImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        KamCompleteOrder.this.showImageActionBottomSheet(view);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // One more than the image count, for the add tile.
            int lengthImages = images.size() + 1;
            return lengthImages;
        }
    }

    /**
     * Reuses the image-source sheet layout, relabelling its camera and gallery rows as "View
     * Image" and "Remove Image". btn is the tapped tile, whose tag holds its position.
     */
    private void showImageActionBottomSheet(View btn) {
        final View dialogView = getLayoutInflater().inflate(R.layout.choose_image_from_bottomsheet, null);
        TextView tv_title = (TextView) dialogView.findViewById(R.id.tv_title);
        tv_title.setText("Select Action");
        TextView viewImageView = (TextView) dialogView.findViewById(R.id.tvCamera);
        viewImageView.setText("View Image");
        TextView removeView = (TextView) dialogView.findViewById(R.id.tvGallery);
        removeView.setText("Remove Image");
        TextView cancelView = (TextView) dialogView.findViewById(R.id.tvCancel);

        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(KamCompleteOrder.this);
        removeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mBottomSheetDialog != null) {
                    mBottomSheetDialog.dismiss();
                }
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(KamCompleteOrder.this);
                alertDialogBuilder.setMessage(KamCompleteOrder.this.getString(R.string.remove_image_msg));

                alertDialogBuilder.setPositiveButton(KamCompleteOrder.this.getString(R.string.YES),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // The tile's tag gives the index, and parseInt returns an int, so
                                // remove deletes by position rather than by value.
                                int pos = Integer.parseInt(btn.getTag().toString());
                                images.remove(pos);
                                // A full rebind renumbers the position tags, so later removals hit
                                // the right image.
                                rvImages.getAdapter().notifyDataSetChanged();

                                if (images != null && images.size() > 0) {
                                    // Removing frees a slot. Going from 5 images to 4 lets the
                                    // picker add 1.
                                    selectedImageCount = maxImageLimit - images.size();
                                } else {
                                    selectedImageCount = maxImageLimit;
                                }
                            }
                        });
                alertDialogBuilder.setNegativeButton(KamCompleteOrder.this.getString(R.string.NO),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();

            }
        });
        viewImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mBottomSheetDialog != null) {
                    mBottomSheetDialog.dismiss();
                }
                // Opens the zoom viewer over every picked image in URI mode, starting at the first
                // one rather than the tapped one.
                if (images != null && images.size() > 0) {
                    ArrayList<String> imagePathList = new ArrayList<>();
                    for (Image img : images) {
                        imagePathList.add(img.getPath());
                    }
                    Intent intent = new Intent(KamCompleteOrder.this, ZoomImage.class);
                    intent.putExtra("img_names", imagePathList);
                    intent.putExtra("mode", "uri");
                    intent.putExtra("position_vp", 0);
                    KamCompleteOrder.this.startActivity(intent);
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mBottomSheetDialog != null) {
                    mBottomSheetDialog.dismiss();
                }
            }
        });
        mBottomSheetDialog.setContentView(dialogView);
        // The behaviour is taken from the sheet's container, so it must run after setContentView.
        BottomSheetBehavior mBehavior = BottomSheetBehavior.from((View) dialogView.getParent());
        if (ViewUtil.init().isLandScapeMode(this)) {
            // In landscape the sheet peeks at 600 px so more of it is visible at first.
            int mPeekHeight = 600;
            mBehavior.setPeekHeight(mPeekHeight);
        }
        ((View) dialogView.getParent()).setBackgroundColor(getResources().getColor(android.R.color.transparent));
        mBottomSheetDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        mBottomSheetDialog.show();
    }


    /**
     * Camera and gallery results are passed on to the picker. It exists only after the add tile
     * was tapped, so earlier results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        JfLogger.logD("CUSTOM_ORDER", "Activity result in fragment");
        if (imagePicker != null) {
            imagePicker.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Permission results are passed on to the picker's camera handling when a picker has been
     * created.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (imagePicker != null) {
            imagePicker.onCameraPermissionResult(requestCode, grantResults);
        }
    }
}
