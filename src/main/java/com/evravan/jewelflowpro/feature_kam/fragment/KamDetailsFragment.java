/*
 * Builds an order form whose fields come from the server for one category, collects up to five
 * images, and submits the order. When the view is created, fetchFormData requests the field
 * definitions and parses them into formFieldlist. For a repeat order it first downloads the
 * earlier images into the cache. createForm then turns each definition into views and registers
 * them in per-type maps keyed by short code. Selections on parent dropdowns or button groups
 * switch the visibility and the isActive and require flags of dependent fields, and both validate
 * and uploadKamDesign read those flags. Submitting runs validate, uploads the images under
 * generated names, and posts the field values only once the uploader reports that all files are
 * done; an accepted order opens FeedbackActivity.
 */
package com.evravan.jewelflowpro.feature_kam.fragment;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.net.Uri;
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
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.esafirm.imagepicker.model.Image;
import com.google.android.exoplayer2.util.Log;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.evravan.jewelflowpro.Constants;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.interfaces.OnImagePikedListener;
import com.evravan.jewelflowpro.common.interfaces.OnMultiFileUploadListener;
import com.evravan.jewelflowpro.common.models.ClientCompanyHelper;
import com.evravan.jewelflowpro.common.models.CompanyPersonHelper;
import com.evravan.jewelflowpro.common.models.FinalizedMinMaxDropDownHolder;
import com.evravan.jewelflowpro.common.models.FinalizedMinMaxHolder;
import com.evravan.jewelflowpro.common.models.FinalizedTextFieldWithDropDownHolder;
import com.evravan.jewelflowpro.common.models.FormFields;
import com.evravan.jewelflowpro.common.models.MultiFileUploadHelper;
import com.evravan.jewelflowpro.common.models.ShareImageModel;
import com.evravan.jewelflowpro.common.models.kamCategory;
import com.evravan.jewelflowpro.feature_feedback.FeedbackActivity;
import com.evravan.jewelflowpro.feature_other.ZoomImage;
import com.evravan.jewelflowpro.feature_vendor.AddClientVendorActivity;
import com.evravan.jewelflowpro.utils.Common;
import com.evravan.jewelflowpro.utils.DateUtil;
import com.evravan.jewelflowpro.utils.DrawableUtil;
import com.evravan.jewelflowpro.utils.JfLogger;
import com.evravan.jewelflowpro.utils.PrefManager;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.TextUtil;
import com.evravan.jewelflowpro.utils.ViewUtil;
import com.evravan.jewelflowpro.utils.helper_classes.EqualSpacingItemDecoration;
import com.evravan.jewelflowpro.utils.jflib.JfColors;
import com.evravan.jewelflowpro.utils.jflib.JfImagePicker;
import com.evravan.jewelflowpro.utils.jflib.JfLoader;
import com.evravan.jewelflowpro.utils.jflib.JfServer;
import com.evravan.jewelflowpro.utils.jflib.JfToast;
import com.evravan.jewelflowpro.utils.jflib.aws.AwsMultiFileUploader;
import com.evravan.jewelflowpro.utils.jfview.CustomSearchableSpinner;
import com.evravan.jewelflowpro.utils.jfview.JfTBG;
import com.evravan.jewelflowpro.utils.jfview.widget.materialedittext.MaterialEditText;
import com.evravan.jewelflowpro.utils.net.NetworkCommunication;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every control map below is keyed by the field's short code. If two fields share a short code,
 * each map keeps only the view built for the later one, while formFieldlist still holds both
 * entries and validate and uploadKamDesign both read that single view.
 */
public class KamDetailsFragment extends Fragment {
    private static final String ARG_SELECTED_CAT = "cat_selected_name";
    private static final String ARG_ORDER_ID = "order_id";
    /**
     * Only the two-argument newInstance writes this key, always with REPEAT_ORDER. Without it,
     * mode keeps its field default and images are uploaded through the compressing uploader.
     */
    private static final String ARG_MODE = "frag_mode";
    private final int CLIENT_ADD_REQUEST_CODE = 3666;
    /**
     * textSize and labelSize go to TextView.setTextSize(float), which reads them as scaled pixels,
     * so input text is 16sp and field titles are 14sp.
     */
    private final int textSize = 16;
    private final int labelSize = 14;
    private kamCategory selectedCat;
    private View rootView;
    private LinearLayout llBanner;
    private TextView tvTitle, tvStep;
    private RecyclerView.LayoutManager layoutManager;
    private CustomSearchableSpinner etClientCompany, etPersonName;
    private RecyclerView rvImages;
    private TextView tvimagetitle;
    /**
     * Holds the fields in the order the server sent them: default fields, then category fields,
     * then general fields. createForm lays out views in this order. The isActive and require flags
     * on these objects change at runtime when dependant fields are shown or hidden.
     */
    private ArrayList<FormFields> formFieldlist = new ArrayList<>();
    /**
     * Each map from here down links a short code to the view or holder built for that field.
     * uploadKamDesign checks the maps in a fixed order, and the first map holding the key decides
     * how the value is read.
     */
    private HashMap<String, MaterialEditText> textFieldList = new HashMap<>();
    private HashMap<String, FinalizedTextFieldWithDropDownHolder> textFieldWithDropDownList = new HashMap<>();
    private HashMap<String, FinalizedMinMaxHolder> textFieldRangList = new HashMap<>();
    private HashMap<String, FinalizedMinMaxDropDownHolder> dropDownRangList = new HashMap<>();
    private HashMap<String, TextView> dateViewList = new HashMap<>();
    private HashMap<String, Spinner> dropDownList = new HashMap<>();
    /**
     * Holds the searchable client and person spinners. Their submitted values come from
     * selectedclientCompnayId and selectedPersonId, which the selection listeners set, and are not
     * read from the spinners themselves.
     */
    private HashMap<String, Spinner> dropDownListNew = new HashMap<>();
    private HashMap<String, JfTBG> tbgList = new HashMap<>();
    /**
     * Title labels built above the inputs. They are used only to show or hide a title together
     * with its field when a parent selection changes.
     */
    private HashMap<String, TextView> labelList = new HashMap<>();
    /**
     * Views built for Label-type fields. Their displayed text, the first control value, is itself
     * sent as that field's value on submit.
     */
    private HashMap<String, TextView> labelViewList = new HashMap<>();
    private NestedScrollView scrollview_main;
    private HashMap<String, MaterialEditText> textAreaList = new HashMap<>();
    private TextView tv_font_holder;
    private LinearLayout llFormHolder;
    private Button btn_submit;
    private CardView btn_cardview;
    /**
     * Passed to setFloatingLabelTextSize on every MaterialEditText. onCreateView lowers it to 29
     * in landscape before the form is built, so every field gets the same value.
     */
    private int floatingLabelSize = 37;
    private int marginTopAboveLabelInDp = 6;
    /**
     * Number of images the picker may still add. It equals maxImageLimit minus the images held and
     * is recomputed after each download, pick and removal; holding three images leaves 5 - 3 = 2.
     */
    private int selectedImageCount = 5;
    private int maxImageLimit = 5;
    /**
     * HTML fragment appended to a field name and rendered through Html.fromHtml to mark a title as
     * required. It is also shown on fields that only have a condition_shortcode, even when
     * required_field is 0.
     */
    private String requiredStar = "<font color='#EE0000'>  *</font>";
    private ArrayList<Image> images = new ArrayList<>();
    /**
     * Rebuilt on each uploadKamDesign call from the short codes of the fields that are active at
     * that moment.
     */
    private ArrayList<String> keys;
    /**
     * Filled by createForm under the control type plus the list index, such as "Textfield3".
     * Depending on the branch, the value is a view, a holder or only the view's tag.
     */
    private HashMap<String, Object> tags;
    private NetworkCommunication net;
    private JfImagePicker imagePicker;
    /**
     * Stays "0" unless the repeat-order factory supplies an id. fetchFormData sends it as
     * is_repeat only in REPEAT_ORDER mode.
     */
    private String order_id = "0";
    private String mode = "normal";
    /**
     * Company names backing the client spinner's adapter. After a fetch, position i here matches
     * position i in SingletonClass ClientCompany, which the selection listener relies on.
     */
    private ArrayList<String> custom_list;
    private ArrayList<String> customName_list;
    ArrayAdapter<String> spinnerArrayAdapter_clientCompany;
    ArrayAdapter<String> spinnerArrayAdapter_personName;
    /**
     * An empty string means the SELECT placeholder or nothing is chosen. validate treats "" and
     * "0" as no selection for a required field of this control type.
     */
    private String selectedclientCompnayId = "";
    private String selectedPersonId = "";
    /**
     * Reused while parsing feedback fields after a successful order. A new list is created for
     * each field, so the FormFields objects never share one list.
     */
    private ArrayList<String> controlValue;

    public KamDetailsFragment() {
        // Required empty public constructor
    }


    /**
     * Creates the fragment in normal mode. order_id stays "0" and fetchFormData sends no is_repeat
     * parameter.
     */
    public static KamDetailsFragment newInstance(kamCategory cat) {
        KamDetailsFragment fragment = new KamDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_SELECTED_CAT, cat);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Creates the fragment for repeating an earlier order. fetchFormData sends the order id as
     * is_repeat, and the images it returns are downloaded and uploaded without the compressing
     * uploader.
     */
    public static KamDetailsFragment newInstance(kamCategory cat, String order_id) {
        KamDetailsFragment fragment = new KamDetailsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MODE, "REPEAT_ORDER");
        args.putString(ARG_ORDER_ID, order_id);
        args.putParcelable(ARG_SELECTED_CAT, cat);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, selectedCat stays null and onCreateView dereferences it when it calls
        // fetchFormData. The fragment must therefore be created through one of the newInstance
        // methods.
        if (getArguments() != null) {
            selectedCat = getArguments().getParcelable(ARG_SELECTED_CAT);
            if (getArguments().containsKey(ARG_ORDER_ID)) {
                order_id = getArguments().getString(ARG_ORDER_ID);
            }
            if (getArguments().containsKey(ARG_MODE)) {
                mode = getArguments().getString(ARG_MODE);
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the shell layout, colors the banner, scroll area and button bar from the
        // JfColors theme keys, and starts the form request. The fields themselves are added to
        // llFormHolder later, from the network callback.
        rootView = inflater.inflate(R.layout.fragment_custom_order_details, container, false);
        net = new NetworkCommunication(getActivity());
        llBanner = rootView.findViewById(R.id.llBanner);
        llBanner.setBackgroundColor(JfColors.get("nav_bar_bg_color"));
        tvTitle = rootView.findViewById(R.id.tvTitle);
        tvTitle.setTextColor(JfColors.get("nav_bar_foreground_color"));
        tvStep = rootView.findViewById(R.id.tvStep);
        tvimagetitle = rootView.findViewById(R.id.tvimagetitle);
        tvimagetitle.setTextColor(JfColors.get("kam_cell_title_fg_color"));
        scrollview_main = rootView.findViewById(R.id.scrollview_main);
        scrollview_main.setBackgroundColor(JfColors.get("kam_form_bg_color"));
        btn_cardview = rootView.findViewById(R.id.btn_cardview);
        btn_cardview.setBackgroundColor(JfColors.get("fsv_bottom_toolbar_bg_color"));
        tvStep.setTextColor(JfColors.get("nav_bar_foreground_color"));
        // Tints the step view's background drawable with the banner foreground color. SRC_IN keeps
        // the drawable's shape and replaces its colors.
        tvStep.getBackground().setColorFilter(JfColors.get("nav_bar_foreground_color"), PorterDuff.Mode.SRC_IN);
        rvImages = rootView.findViewById(R.id.rvImages);
        rvImages.setBackgroundColor(JfColors.get("kam_form_bg_color"));
        rvImages.setHasFixedSize(true);
        rvImages.addItemDecoration(new EqualSpacingItemDecoration(5));
        // The image grid shows five columns in landscape and three in portrait. The last cell is
        // always the add-image tile supplied by ImageAdapter.
        if (ViewUtil.init().isLandScapeMode(getActivity())) {
            layoutManager = new GridLayoutManager(getContext(), 5);
        } else {
            layoutManager = new GridLayoutManager(getContext(), 3);
        }
        rvImages.setLayoutManager(layoutManager);
        rvImages.setVisibility(View.VISIBLE);
        // The adapter stores a reference to the fragment's images list, not a copy, so removals
        // made through that list show up after notifyDataSetChanged.
        ImageAdapter imageAdapter = new ImageAdapter(images);
        rvImages.setAdapter(imageAdapter);
        tv_font_holder = rootView.findViewById(R.id.tv_font_holder);
        llFormHolder = rootView.findViewById(R.id.llFormHolder);
        // Must run before fetchFormData's callback calls createForm, because each MaterialEditText
        // reads floatingLabelSize when it is built.
        if (ViewUtil.init().isLandScapeMode(getActivity())) {
            floatingLabelSize = 29;
        }
        // The request is asynchronous. The form appears only when onSuccess or the image download
        // finishes, and until then the submit button works over an empty field list.
        fetchFormData(selectedCat.getId(), order_id);
        btn_submit = rootView.findViewById(R.id.btn_submit);
        btn_submit.setTextColor(JfColors.get("btn_primary_foreground_color"));
        btn_submit.getBackground().setColorFilter(JfColors.get("btn_primary_color"), PorterDuff.Mode.SRC_IN);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is disabled before validation so a second tap cannot start a second
                // upload. It is re-enabled on validation failure, on a network error, on a rejected
                // order and on a JSON parse failure.
                ViewUtil.init().enableDisableBtn(btn_submit, false);
                if (validate()) {
                    submitCustomOrder();
                } else {
                    ViewUtil.init().enableDisableBtn(btn_submit, true);
                }
            }
        });
        return rootView;
    }


    /**
     * Gives each picked image a generated upload name and builds matching name and file lists by
     * index. It also joins the names with "@@" for the order request. The order itself is posted
     * only from onAllFileUpload, once the uploader reports completion.
     */
    private void submitCustomOrder() {
        final ArrayList<String> nameList = new ArrayList<>();
        final ArrayList<File> fileList = new ArrayList<>();
        String finalFileNameList = "";
        for (int i = 0; i < images.size(); i++) {
            // The upload name is built by getFileName and has no link to the picked file's own
            // name. Only the index ties nameList and fileList together.
            String imageN = getFileName();
            finalFileNameList += imageN + "@@";
            nameList.add(imageN);
            fileList.add(new File(images.get(i).getPath()));
        }

        JfLoader.getInstance().showLoader(getActivity(), getString(R.string.wait_whilesubmitting_order));
        String finalFileNameList1 = finalFileNameList;
        setMultiFileUpload(nameList, fileList, new OnMultiFileUploadListener() {
            @Override
            public void onFileUpload(int done, int total) {
                JfLogger.logD("syod_file_upload", done + " / " + total + " Images Uploaded");
            }

            @Override
            public void onAllFileUpload() {
                // Removes the trailing "@@" left by the loop. Names a.jpeg and b.jpeg build
                // "a.jpeg@@b.jpeg@@", which is sent as "a.jpeg@@b.jpeg".
                if (finalFileNameList1 != null && finalFileNameList1.length() > 0) {
                    uploadKamDesign(finalFileNameList1.substring(0, finalFileNameList1.length() - 2));
                } else {
                    // With no images the joined string is empty, and the literal "@@" is sent as
                    // image_name.
                    uploadKamDesign("@@");
                }
            }
        });
    }


    /**
     * Posts the order. The request carries fixed identity params, the joined image names, and one
     * or more params for each active field, read from whichever control map holds the field's
     * short code. The response decides whether FeedbackActivity opens or the button is re-enabled
     * with the server message.
     */
    public void uploadKamDesign(String imageName) {
        keys = new ArrayList<>();
        // Only fields whose isActive flag is set contribute keys, so fields hidden by a parent
        // selection or a condition are left out of the request entirely.
        for (int i = 0; i < formFieldlist.size(); i++) {
            FormFields fields = formFieldlist.get(i);
            if (fields.isActive) {
                keys.add(fields.shortName);
            }
        }
        // The endpoint path is built from the server base, the folder, and the
        // append_kam_path_folder setting.
        String url = net.Server + net.Folder + SingletonClass.getinstance().settings.get("append_kam_path_folder") + "/order";
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", SingletonClass.getinstance().userId);
        params.put("company_code", Constants.getCompanyCode());
        params.put("cat_id", selectedCat.getId());
        params.put("device_type", "android");
        params.put("image_name", imageName);
        for (int k = 0; k < keys.size(); k++) {
            // The maps are checked in this order and the first one holding the key wins. A key
            // held by none of them adds no param.
            if (textFieldList.containsKey(keys.get(k))) {
                params.put(keys.get(k), textFieldList.get(keys.get(k)).getText().toString());

            } else if (textFieldWithDropDownList.containsKey(keys.get(k))) {
                // Index 0 is the typed quantity and index 1 the unit. Every quantity field writes
                // the same unit_of_measurement key, so with two such fields the later key in the
                // list overwrites the earlier unit.
                String[] arr = textFieldWithDropDownList.get(keys.get(k)).getValueArray();
                params.put(keys.get(k), arr[0]);
                params.put("unit_of_measurement", arr[1]);
            } else if (dropDownList.containsKey(keys.get(k))) {
                // Sends the selected item's string, which is the option text itself, not its
                // position.
                params.put(keys.get(k), dropDownList.get(keys.get(k)).getSelectedItem().toString());
            } else if (tbgList.containsKey(keys.get(k))) {
                // A multi-select group sends its choices joined with commas, such as "Gold,Rose".
                // With nothing selected, the key is left out instead of being sent empty.
                if (tbgList.get(keys.get(k)).isMultiSelect()) {
                    ArrayList<String> selectedItems = tbgList.get(keys.get(k)).getSelectedItemList();
                    if (selectedItems != null && selectedItems.size() > 0) {
                        String join = TextUtils.join(",", selectedItems);
                        params.put(keys.get(k), join);
                    }
                } else {
                    params.put(keys.get(k), tbgList.get(keys.get(k)).getSelectedItem());
                }
            } else if (textAreaList.containsKey(keys.get(k))) {
                params.put(keys.get(k), textAreaList.get(keys.get(k)).getText().toString());

            } else if (labelViewList.containsKey(keys.get(k))) {
                params.put(keys.get(k), labelViewList.get(keys.get(k)).getText().toString());

            } else if (textFieldRangList.containsKey(keys.get(k))) {
                // A range field sends two params instead of its own key. Short code size with
                // inputs 10 and 20 gives from_size=10 and to_size=20.
                String[] rangeValue = textFieldRangList.get(keys.get(k)).getValueArray();
                params.put("from_" + keys.get(k), rangeValue[0]);
                params.put("to_" + keys.get(k), rangeValue[1]);

            } else if (dropDownRangList.containsKey(keys.get(k))) {
                params.put(keys.get(k), dropDownRangList.get(keys.get(k)).getValue());

            } else if (dateViewList.containsKey(keys.get(k))) {
                params.put(keys.get(k), dateViewList.get(keys.get(k)).getText().toString());
            } else if (dropDownListNew.containsKey(keys.get(k))) {
                // The client and person spinners are not read here. The ids stored by their
                // selection listeners are sent, and they are "" while the SELECT placeholder is
                // chosen.
                if (keys.get(k).equalsIgnoreCase("behalf_client_id")) {
                    params.put("behalf_client_id", selectedclientCompnayId);
                } else if (keys.get(k).equalsIgnoreCase("behalf_user_id")) {
                    params.put("behalf_user_id", selectedPersonId);
                }
            }
        }
        // client_master_id comes from the stored login data, not from any form field.
        params.put("client_master_id", PrefManager.getLoginData(getActivity(), "client_id"));
        params.put("company_code", Constants.getCompanyCode());
        // The loader shown by submitCustomOrder stays on through the upload and this request, and
        // each of the callbacks below hides it.
        JfServer.request(getActivity(), url, params, false, "Custom Order", "CustomDesign", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onSuccess(String response) {
                JfLoader.getInstance().hideLoader(getActivity());
                try {
                    JSONObject obj = new JSONObject(response);
                    String ack = obj.getString("ack");
                    String kamOrderID = "";
                    // A missing order_id leaves kamOrderID as "", which is still saved as the
                    // feedback order id in the feedback-data branch.
                    if (obj.has("order_id")) {
                        kamOrderID = obj.getString("order_id");
                    }
                    // Once the order is accepted, formFieldlist holds only the feedback fields
                    // passed to FeedbackActivity. The form's own field definitions are gone, and a later
                    // uploadKamDesign call would send only the fixed params.
                    if (ack.equals("1")) {
                        formFieldlist.clear();
                        // When this setting is Yes but the response has no feedback_data key, none
                        // of the branches starts an activity and the submit button stays disabled.
                        if (SingletonClass.getinstance().settings.get("show_kam_feedback").equalsIgnoreCase("Yes")) {
                            if (obj.has("feedback_data")) {
                                // On Android, getString returns a non-string value as its JSON
                                // text, so an array, even an empty one, passes this check. Only an
                                // empty string value leads to the generic confirmation without
                                // feedback fields.
                                if (!obj.getString("feedback_data").isEmpty()) {
                                    for (int i = 0; i < obj.getJSONArray("feedback_data").length(); i++) {
                                        JSONObject feedbacklist = obj.getJSONArray("feedback_data").getJSONObject(i);
                                        FormFields fields = new FormFields();
                                        fields.fieldName = feedbacklist.optString("field_name");
                                        fields.shortName = feedbacklist.optString("short_code");
                                        fields.require = feedbacklist.optString("required_field");
                                        fields.controlType = feedbacklist.optString("control_type");
                                        JSONArray jsonarry = feedbacklist.optJSONArray("control_value");
                                        controlValue = new ArrayList<>();
                                        // A missing or non-array control_value leaves the field
                                        // with an empty option list instead of failing the parse.
                                        for (int k = 0; jsonarry != null && k < jsonarry.length(); k++) {
                                            String value = jsonarry.getString(k);
                                            controlValue.add(value);
                                        }
                                        fields.controlValue = controlValue;
                                        fields.validationOptions = feedbacklist.optString("validation_options");
                                        formFieldlist.add(fields);
                                    }
                                    // The order id is stored before FeedbackActivity starts, so it
                                    // is already available when that screen opens.
                                    PrefManager.saveFeedBackorderid(getActivity(), "kam_feedback_order", kamOrderID);
                                    Intent intent = new Intent(getActivity(), FeedbackActivity.class);
                                    intent.putExtra("fromcome", "KamOrder");
                                    intent.putExtra("title", obj.getString("title"));
                                    intent.putExtra("subtitle", obj.getString("subtitle"));
                                    intent.putExtra("FeedbackParam", formFieldlist);
                                    startActivity(intent);
                                } else {
                                    // reload_kam_order_list is set in this branch and in the
                                    // branch without feedback, but not in the branch that passes
                                    // feedback fields.
                                    SingletonClass.getinstance().reload_kam_order_list = true;
                                    Intent intent = new Intent(getActivity(), FeedbackActivity.class);
                                    intent.putExtra("fromcome", "KamOrder");
                                    intent.putExtra("title", SingletonClass.getinstance().settings.get("kam_confirmation_alert_title_without_feedback"));
                                    intent.putExtra("subtitle", SingletonClass.getinstance().settings.get("kam_confirmation_alert_subtitle_without_feedback"));
                                    intent.putExtra("FeedbackParam", formFieldlist);
                                    startActivity(intent);
                                }
                            }
                        } else {
                            SingletonClass.getinstance().reload_kam_order_list = true;
                            Intent intent = new Intent(getActivity(), FeedbackActivity.class);
                            intent.putExtra("fromcome", "KamOrder");
                            intent.putExtra("title", SingletonClass.getinstance().settings.get("kam_confirmation_alert_title_without_feedback"));
                            intent.putExtra("subtitle", SingletonClass.getinstance().settings.get("kam_confirmation_alert_subtitle_without_feedback"));
                            intent.putExtra("FeedbackParam", formFieldlist);
                            startActivity(intent);
                        }


                    } else {
                        // A rejected order shows the server's msg text and re-enables the button,
                        // so the user can correct the form and submit again, which uploads the
                        // images again.
                        JfToast.makeText(getActivity(), obj.optString("msg"), Toast.LENGTH_LONG);
                        ViewUtil.init().enableDisableBtn(btn_submit, true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ViewUtil.init().enableDisableBtn(btn_submit, true);
                }

            }

            @Override
            public void onError(VolleyError error) {
                // A transport failure hides the loader and re-enables the button without showing
                // any message.
                JfLoader.getInstance().hideLoader(getActivity());
                ViewUtil.init().enableDisableBtn(btn_submit, true);
            }
        });

    }


    /**
     * Builds names of the form android_<userId>-<random>.jpeg. The same generator names both
     * upload files and downloaded repeat-order images.
     */
    private String getFileName() {
        return "android_" + SingletonClass.getinstance().userId + "-" + Common.init().genRandomNumber() + ".jpeg";
    }

    /**
     * Pairs names and files by index into upload helpers, so fileList must be at least as long as
     * nameList. The upload path is taken from Common once for each file.
     */
    private void setMultiFileUpload(ArrayList<String> nameList, ArrayList<File> fileList, OnMultiFileUploadListener listener) {
        ArrayList<MultiFileUploadHelper> multipleFiles = new ArrayList<>();
        for (int i = 0; i < nameList.size(); i++) {
            MultiFileUploadHelper helper = new MultiFileUploadHelper();
            helper.fileName = nameList.get(i);
            helper.file = fileList.get(i);
            String awsPath = Common.init().getKamImageUploadPath();
            JfLogger.logD("AWS", awsPath);
            helper.awsPath = awsPath;
            multipleFiles.add(helper);
        }
        // In repeat-order mode the files are uploaded through setMultiFileToUpload. In every other
        // mode setMultiFileToUploadWithCompress is used. Both get the same helpers and listener.
        if (mode.equalsIgnoreCase("REPEAT_ORDER")) {
            AwsMultiFileUploader.setMultiFileToUpload(getActivity(), multipleFiles, listener);
        } else {
            AwsMultiFileUploader.setMultiFileToUploadWithCompress(getActivity(), multipleFiles, listener);
        }
    }

    /**
     * Requests the field definitions for a category and parses the three field groups into
     * formFieldlist in order. Any image names in the response are then downloaded before the form
     * is built; otherwise createForm runs at once. The loader spans the whole fetch.
     */
    private void fetchFormData(String catID, String orderID) {
        String url = net.Server + net.Folder + SingletonClass.getinstance().settings.get("append_kam_path_folder") + "/fetch_fields_list";
        HashMap<String, String> params = new HashMap<>();
        params.put("cat_id", catID);
        // Only a repeat order sends is_repeat, carrying the order id, so the server can return
        // that order's values and images.
        if (mode.equalsIgnoreCase("REPEAT_ORDER")) {
            params.put("is_repeat", orderID);
        }
        params.put("user_id", SingletonClass.getinstance().userId);
        JfServer.request(getActivity(), url, params, false, "customOrder", "Kam/fetch_fields_list", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {
                // Each exit path hides the loader: the direct createForm path, the image
                // download's onNext and onError, the parse failure and the request error.
                JfLoader.getInstance().showLoader(getActivity());
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // field_name, short_code, control_type and validation_options are read with
                    // getString and must be present. A missing one throws and aborts the whole
                    // parse through the outer catch.
                    if (obj.has("default_fields") && obj.getJSONArray("default_fields").length() > 0) {
                        for (int i = 0; i < obj.getJSONArray("default_fields").length(); i++) {
                            JSONObject data = obj.getJSONArray("default_fields").getJSONObject(i);
                            FormFields fields = new FormFields();
                            fields.fieldName = data.getString("field_name");
                            fields.shortName = data.getString("short_code");
                            fields.controlType = data.getString("control_type");
                            fields.validationOptions = data.getString("validation_options");
                            // A missing required_field counts as optional ("0"). Every other
                            // optional key is copied only when it is present and otherwise keeps
                            // FormFields' own default.
                            if (data.has("required_field")) {
                                fields.require = data.getString("required_field");
                            } else {
                                fields.require = "0";
                            }
                            if (data.has("value")) {
                                fields.value = data.getString("value");
                            }
                            if (data.has("has_child_param")) {
                                fields.has_child_param = data.getString("has_child_param");
                            }
                            if (data.has("condition_shortcode")) {
                                fields.condition_shortcode = data.getString("condition_shortcode");
                            }
                            if (data.has("condition_option")) {
                                fields.condition_option = data.getString("condition_option");
                            }
                            if (data.has("default_select")) {
                                fields.default_select = data.getString("default_select");
                            }
                            if (data.has("default_unit")) {
                                fields.default_unit = data.getString("default_unit");
                            }
                            ArrayList<String> ctrlValues = new ArrayList<>();
                            // control_value may arrive as an array of options or as a single
                            // value. In both cases fields.controlValue ends up as a list.
                            try {
                                JSONArray array = data.getJSONArray("control_value");
                                for (int j = 0; j < array.length(); j++) {
                                    ctrlValues.add(array.getString(j));
                                }
                                fields.controlValue = ctrlValues;
                            } catch (Exception e) {
                                // control_value is a single plain value, not an array
                                String value = data.getString("control_value");
                                ctrlValues.add(value);
                                fields.controlValue = ctrlValues;
                            }
                            // Always set to a list, possibly empty, so the dependant loops in
                            // createForm can iterate it without a null check.
                            fields.dependant_shortcodes = new ArrayList<>();
                            if (data.has("dependant_shortcodes")) {
                                JSONArray dependantArray = data.getJSONArray("dependant_shortcodes");
                                for (int j = 0; j < dependantArray.length(); j++) {
                                    String value = dependantArray.getString(j);
                                    fields.dependant_shortcodes.add(value);
                                }
                            }
                            formFieldlist.add(fields);
                        }

                    }
                    // Category fields are parsed exactly like default fields and appended after
                    // them, so they appear below the default fields in the form.
                    if (obj.has("category_fields") && obj.getJSONArray("category_fields").length() > 0) {
                        for (int i = 0; i < obj.getJSONArray("category_fields").length(); i++) {
                            JSONObject data = obj.getJSONArray("category_fields").getJSONObject(i);
                            FormFields fields = new FormFields();
                            fields.fieldName = data.getString("field_name");
                            fields.shortName = data.getString("short_code");
                            fields.controlType = data.getString("control_type");
                            fields.validationOptions = data.getString("validation_options");
                            if (data.has("required_field")) {
                                fields.require = data.getString("required_field");
                            } else {
                                fields.require = "0";
                            }
                            if (data.has("value")) {
                                fields.value = data.getString("value");
                            }
                            if (data.has("has_child_param")) {
                                fields.has_child_param = data.getString("has_child_param");
                            }
                            if (data.has("condition_shortcode")) {
                                fields.condition_shortcode = data.getString("condition_shortcode");
                            }
                            if (data.has("condition_option")) {
                                fields.condition_option = data.getString("condition_option");
                            }
                            if (data.has("default_select")) {
                                fields.default_select = data.getString("default_select");
                            }
                            if (data.has("default_unit")) {
                                fields.default_unit = data.getString("default_unit");
                            }
                            ArrayList<String> ctrlValues = new ArrayList<>();
                            try {
                                JSONArray array = data.getJSONArray("control_value");
                                for (int j = 0; j < array.length(); j++) {
                                    ctrlValues.add(array.getString(j));
                                }
                                fields.controlValue = ctrlValues;
                            } catch (Exception e) {
                                String value = data.getString("control_value");
                                ctrlValues.add(value);
                                fields.controlValue = ctrlValues;
                            }
                            fields.dependant_shortcodes = new ArrayList<>();
                            if (data.has("dependant_shortcodes")) {
                                JSONArray dependantArray = data.getJSONArray("dependant_shortcodes");
                                for (int j = 0; j < dependantArray.length(); j++) {
                                    String value = dependantArray.getString(j);
                                    fields.dependant_shortcodes.add(value);
                                }
                            }
                            formFieldlist.add(fields);
                        }

                    }
                    if (obj.has("general_fields") && obj.getJSONArray("general_fields").length() > 0) {
                        for (int i = 0; i < obj.getJSONArray("general_fields").length(); i++) {
                            JSONObject data = obj.getJSONArray("general_fields").getJSONObject(i);
                            FormFields fields = new FormFields();
                            // Only general fields have their display name passed through
                            // TextUtil.toCamelCase. The other two groups keep the server text as
                            // it is.
                            fields.fieldName = TextUtil.toCamelCase(data.getString("field_name"));
                            fields.shortName = data.getString("short_code");
                            fields.controlType = data.getString("control_type");
                            fields.validationOptions = data.getString("validation_options");
                            if (data.has("required_field")) {
                                fields.require = data.getString("required_field");
                            } else {
                                fields.require = "0";
                            }
                            if (data.has("value")) {
                                fields.value = data.getString("value");
                            }
                            if (data.has("has_child_param")) {
                                fields.has_child_param = data.getString("has_child_param");
                            }
                            if (data.has("condition_shortcode")) {
                                fields.condition_shortcode = data.getString("condition_shortcode");
                            }
                            if (data.has("condition_option")) {
                                fields.condition_option = data.getString("condition_option");
                            }
                            if (data.has("default_select")) {
                                fields.default_select = data.getString("default_select");
                            }
                            if (data.has("default_unit")) {
                                fields.default_unit = data.getString("default_unit");
                            }

                            ArrayList<String> ctrlValues = new ArrayList<>();
                            try {
                                JSONArray array = data.getJSONArray("control_value");
                                for (int j = 0; j < array.length(); j++) {
                                    ctrlValues.add(array.getString(j));
                                }
                                fields.controlValue = ctrlValues;
                            } catch (Exception e) {
                                String value = data.getString("control_value");
                                ctrlValues.add(value);
                                fields.controlValue = ctrlValues;
                            }

                            fields.dependant_shortcodes = new ArrayList<>();
                            if (data.has("dependant_shortcodes")) {
                                JSONArray dependantArray = data.getJSONArray("dependant_shortcodes");
                                for (int j = 0; j < dependantArray.length(); j++) {
                                    String value = dependantArray.getString(j);
                                    fields.dependant_shortcodes.add(value);
                                }
                            }
                            formFieldlist.add(fields);
                        }
                    }
                    // image_fields holds bare file names from an earlier order. They are turned
                    // into CDN URLs by downloadAndSetImage.
                    ArrayList<String> imagesList = new ArrayList<>();
                    if (obj.has("image_fields") && obj.getJSONArray("image_fields").length() > 0) {
                        for (int i = 0; i < obj.getJSONArray("image_fields").length(); i++) {
                            imagesList.add(obj.getJSONArray("image_fields").getString(i));
                        }
                    }
                    // With images, building the form waits for the download to finish. Without
                    // them, the form is built and the loader is hidden right away.
                    if (imagesList.size() > 0) {
                        downloadAndSetImage(imagesList);
                    } else {
                        createForm();
                        JfLoader.getInstance().hideLoader(getActivity());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    JfLoader.getInstance().hideLoader(getActivity());
                }

            }

            @Override
            public void onError(VolleyError error) {
                JfLoader.getInstance().hideLoader(getActivity());
            }
        });
    }


    private void downloadAndSetImage(ArrayList<String> image_list) {
        // Pairs each remote image name with a newly generated local file name. The local name
        // becomes the cache file name and the Image name.
        ArrayList<ShareImageModel> imageUrls = new ArrayList<>();
        for (String imageName : image_list) {
            ShareImageModel model = new ShareImageModel();
            model.setImageName(getFileName());
            // The URL is the cdn setting followed by uploads/kam_order_images/ and then the image
            // name from the response.
            String imageUrl = SingletonClass.getinstance().settings.get("cdn") + "uploads/kam_order_images/";
            model.setImageUrl(imageUrl + "" + imageName);
            imageUrls.add(model);
        }
        downloadImageBatchAndShare(imageUrls);
    }

    /**
     * Downloads every image on an I/O thread and writes each one as a JPEG into the app's external
     * cache under kam_reorder. The list of file URIs is then handed to the main thread, where it
     * replaces the images, and the form is built in either outcome.
     */
    private void downloadImageBatchAndShare(ArrayList<ShareImageModel> imageUrls) {
        Observable.create(new ObservableOnSubscribe<ArrayList<Uri>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<ArrayList<Uri>> emitter) throws Throwable {
                if (!emitter.isDisposed()) {
                    File cacheDir = new File(getActivity().getExternalCacheDir() + "/kam_reorder");
                    ArrayList<Uri> contentUris = new ArrayList<>();
                    // mkdir creates only the last directory level and its result is ignored. A
                    // failed create shows up later as a write error on the first file.
                    cacheDir.mkdir();
                    for (ShareImageModel model : imageUrls) {
                        String url = model.getImageUrl();
                        String imageName = model.getImageName();
                        try {
                            Bitmap image;
                            // BitmapFactory.decodeStream returns null for data it cannot decode.
                            // The compress call then throws, and that image ends the batch through
                            // onError.
                            try (InputStream in = new URL(url).openStream()) {
                                image = BitmapFactory.decodeStream(in);
                            }
                            File file = new File(getActivity().getExternalCacheDir() + "/kam_reorder", imageName);
                            try (FileOutputStream out = new FileOutputStream(file)) {
                                // Every image is re-encoded as JPEG at quality 90 regardless of
                                // its source format.
                                image.compress(Bitmap.CompressFormat.JPEG, 90, out);
                                out.flush();
                            }
                            Uri uri = Uri.fromFile(file);
                            contentUris.add(uri);
                        } catch (Exception e) {
                            // One failed image discards the whole batch, and the images already
                            // written are not used.
                            emitter.onError(e);
                            return;
                        }
                    }
                    // The full list is emitted once, after all images are written. onComplete is
                    // not signalled.
                    emitter.onNext(contentUris);
                }

            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<Uri>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull ArrayList<Uri> uriList) {
                        if (images == null) images = new ArrayList<>();
                        images.clear();
                        for (int i = 0; i < uriList.size(); i++) {
                            Uri uri = uriList.get(i);
                            // The Image path is the cache file path. It is later parsed as a URI
                            // for display and wrapped in a File for upload.
                            images.add(new Image(-2, imageUrls.get(i).getImageName(), uri.getPath()));
                        }
                        ImageAdapter imageAdapter = new ImageAdapter(images);
                        rvImages.setAdapter(imageAdapter);
                        if (images.size() > 0) {
                            // Two downloaded images leave 5 - 2 = 3 picks for the image picker.
                            selectedImageCount = maxImageLimit - (images.size());
                        } else {
                            selectedImageCount = maxImageLimit;
                        }
                        createForm();
                        JfLoader.getInstance().hideLoader(getActivity());
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        // A failed download still builds the form, but with no images, so a
                        // required-image setting will block submission until images are picked.
                        createForm();
                        JfLoader.getInstance().hideLoader(getActivity());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Walks formFieldlist in order and appends the views for each field to llFormHolder,
     * registering them in the per-type maps by short code. Conditions and dependant links are
     * resolved against the maps as they stand, so a parent field must come earlier in the list
     * than any field that refers to it.
     */
    private void createForm() {
        tags = new HashMap<>();
        for (int j = 0; j < formFieldlist.size(); j++) {
            FormFields field = formFieldlist.get(j);
            // The checks run in this order: Textfield, quantity_with_unit, the two behalf short
            // codes, Dropdown, TextArea, Label, date_picker and RangeTextfield. A field matching
            // none of them gets no view and sends no value.
            if (field.controlType.equalsIgnoreCase("Textfield")) {
                TextView textviewlabel = new TextView(getActivity());
                LinearLayout.LayoutParams layoutParamsForLabel = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParamsForLabel.setMargins(0, ViewUtil.init().getPixelsInDP(getContext(), marginTopAboveLabelInDp), 0, 0);
                textviewlabel.setLayoutParams(layoutParamsForLabel);
                // A title is starred when the field is required or carries a condition, even
                // though a conditional field whose parent option is not selected is later made
                // optional.
                if (field.require.equalsIgnoreCase("1") || (field.condition_shortcode != null && !field.condition_shortcode.isEmpty())) {
                    textviewlabel.setText(Html.fromHtml(field.fieldName + requiredStar));
                } else {
                    textviewlabel.setText(field.fieldName);
                }
                textviewlabel.setTextSize(labelSize);
                textviewlabel.setTextColor(JfColors.get("kam_cell_title_fg_color"));
                textviewlabel.setPadding(0, ViewUtil.init().getPixelsInDP(getContext(), marginTopAboveLabelInDp), 0, 10);
                textviewlabel.setAlpha(0.8f);
                llFormHolder.addView(textviewlabel);
                labelList.put(field.shortName, textviewlabel);

                MaterialEditText editText = new MaterialEditText(getActivity());
                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                editText.setLayoutParams(layoutParams1);
                editText.setTextSize(textSize);
                editText.setFloatingLabelText(field.fieldName);
                editText.setPaddings(10, 0, 0, 0);
                editText.setFloatingLabel(0);
                editText.setPrimaryColor(JfColors.get("kam_cell_title_fg_color"));
                editText.setBaseColor(JfColors.get("kam_cell_title_fg_color"));
                editText.setUnderlineColor(JfColors.get("kam_cell_title_fg_color"));
                editText.setFloatingLabelTextColor(JfColors.get("kam_cell_title_fg_color"), 0.8f);
                editText.setMetHintTextColor(JfColors.get("kam_cell_title_fg_color"), 0.8f);
                editText.setMetTextColor(JfColors.get("kam_cell_title_fg_color"));
                editText.setFloatingLabelTextSize(floatingLabelSize);
                editText.setAccentTypeface(tv_font_holder.getTypeface());
                editText.setTypeface(tv_font_holder.getTypeface());
                editText.setSingleLine();
                editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                // Later assignments overwrite earlier ones. default_select beats the first control
                // value, which beats value; for example, value "5" with control value "7" shows 7.
                if (field.value != null && !field.value.isEmpty()) {
                    editText.setText(field.value);
                }
                // Both number and mobile_number get a decimal number keyboard. Mobile validation
                // happens only in validate.
                if (field.validationOptions != null && (field.validationOptions.equalsIgnoreCase("number") || field.validationOptions.equalsIgnoreCase("mobile_number"))) {
                    editText.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
                } else {
                    editText.setInputType(InputType.TYPE_CLASS_TEXT);
                }
                // The tag combines the short code with the list index, such as "size2", so that
                // two fields sharing a short code still get different tags.
                editText.setTag(field.shortName + j);
                if (field.controlValue != null && field.controlValue.size() > 0) {
                    editText.setText("" + field.controlValue.get(0));
                }
                if (field.default_select != null && !field.default_select.isEmpty()) {
                    editText.setText(field.default_select);
                }
                // The field is hidden only when its parent is a button group that already exists
                // in tbgList and whose current selection differs from condition_option, compared
                // without case. Only the edit text is hidden here.
                if (field.condition_shortcode != null && !field.condition_shortcode.isEmpty() && field.condition_option != null && !field.condition_option.isEmpty()) {
                    if (tbgList.containsKey(field.condition_shortcode) && !tbgList.get(field.condition_shortcode).getSelectedItem().equalsIgnoreCase(field.condition_option)) {
                        editText.setVisibility(View.GONE);
                        field.isActive = false;
                        field.require = "0";

                    }
                }
                tags.put("Textfield" + j, editText);
                textFieldList.put(field.shortName, editText);
                llFormHolder.addView(editText);

            } else if (field.controlType.equalsIgnoreCase("quantity_with_unit")) {
                TextView textviewlabel = new TextView(getActivity());
                LinearLayout.LayoutParams layoutParamsForLabel = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParamsForLabel.setMargins(0, ViewUtil.init().getPixelsInDP(getContext(), marginTopAboveLabelInDp), 0, 0);
                textviewlabel.setLayoutParams(layoutParamsForLabel);
                if (field.require.equalsIgnoreCase("1") || (field.condition_shortcode != null && !field.condition_shortcode.isEmpty())) {
                    textviewlabel.setText(Html.fromHtml(field.fieldName + requiredStar));
                } else {
                    textviewlabel.setText(field.fieldName);
                }
                textviewlabel.setTextSize(labelSize);
                textviewlabel.setTextColor(JfColors.get("kam_cell_title_fg_color"));
                textviewlabel.setAlpha(0.8f);
                textviewlabel.setPadding(0, ViewUtil.init().getPixelsInDP(getContext(), marginTopAboveLabelInDp), 0, 10);
                llFormHolder.addView(textviewlabel);
                labelList.put(field.shortName, textviewlabel);

                RelativeLayout relativeLayoutQuantity = new RelativeLayout(getActivity());
                LinearLayout.LayoutParams layoutQuantityParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                relativeLayoutQuantity.setLayoutParams(layoutQuantityParams);

                MaterialEditText editText = new MaterialEditText(getActivity());
                RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                editText.setLayoutParams(layoutParams1);
                editText.setTextSize(textSize);
                editText.setFloatingLabelText(field.fieldName);
                editText.setPaddings(10, 0, 0, 0);
                editText.setFloatingLabel(0);
                editText.setPrimaryColor(JfColors.get("kam_cell_title_fg_color"));
                editText.setBaseColor(JfColors.get("kam_cell_title_fg_color"));
                editText.setUnderlineColor(JfColors.get("kam_cell_title_fg_color"));
                editText.setFloatingLabelTextColor(JfColors.get("kam_cell_title_fg_color"), 0.8f);
                editText.setMetHintTextColor(JfColors.get("kam_cell_title_fg_color"), 0.8f);
                editText.setMetTextColor(JfColors.get("kam_cell_title_fg_color"));
                editText.setFloatingLabelTextSize(floatingLabelSize);
                editText.setAccentTypeface(tv_font_holder.getTypeface());
                editText.setTypeface(tv_font_holder.getTypeface());
                editText.setSingleLine();
                // Only TYPE_CLASS_NUMBER is set here, without the decimal flag, so the keyboard
                // offers whole numbers.
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                editText.setTag(field.shortName + j);
                if (field.value != null && !field.value.isEmpty()) {
                    editText.setText(field.value);
                }

                if (field.default_select != null && !field.default_select.isEmpty()) {
                    editText.setText(field.default_select);
                }

                relativeLayoutQuantity.addView(editText);
                Spinner spinner = new Spinner(getActivity());
                // The spinner is added to the row only when there are unit options. Without
                // options, the holder still receives the empty spinner created above.
                if (field.controlValue != null && field.controlValue.size() > 0) {
                    ArrayAdapter dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, field.controlValue) {
                        @NonNull
                        @Override
                        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                            final View view = super.getView(position, convertView, parent);
                            ((TextView) view).setTextColor(JfColors.get("kam_cell_title_fg_color"));
                            return view;
                        }


                    };
                    // The spinner is 80 by 40 dp and aligned to the parent's end. Because the edit
                    // text matches the parent width, the spinner sits over the right side of the
                    // same row.
                    RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(ViewUtil.init().getPixelsInDP(getContext(), 80), ViewUtil.init().getPixelsInDP(getContext(), 40));
                    layoutParams2.setMargins(0, ViewUtil.init().getPixelsInDP(getContext(), 3), 0, 0);
                    layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_END);
                    spinner.setLayoutParams(layoutParams2);
                    spinner.setAdapter(dataAdapter);
                    // A single unit shows no dropdown background, so it reads like a fixed suffix.
                    if (field.controlValue.size() == 1) {
                        spinner.setBackground(null);
                    } else {
                        spinner.setBackground(DrawableUtil.init().createDropDownDrawable(getContext(), JfColors.get("kam_form_bg_color"), JfColors.get("kam_form_bg_color"), JfColors.get("kam_cell_title_fg_color")));
                    }
                    // The default unit is selected when it is one of the options; otherwise the
                    // first unit is. Options [g, kg] with default_unit kg select index 1.
                    spinner.setSelection((field.default_unit.isEmpty() || !field.controlValue.contains(field.default_unit)) ? 0 : field.controlValue.indexOf(field.default_unit));
                    spinner.setTag(field.shortName + j);
                    relativeLayoutQuantity.addView(spinner);
                }
                FinalizedTextFieldWithDropDownHolder comboHolder = new FinalizedTextFieldWithDropDownHolder(editText, spinner, field.controlValue);
                textFieldWithDropDownList.put(field.shortName, comboHolder);
                tags.put("quantity_with_unit" + j, comboHolder);

                llFormHolder.addView(relativeLayoutQuantity);

            } else if (field.shortName.toLowerCase().contains("behalf_client_id")) {
                etClientCompany = new CustomSearchableSpinner(getActivity());
                // Empties the shared company list and starts fetch_clientcompnay, which later
                // replaces this spinner's adapter with the fetched names.
                SingletonClass.getinstance().ClientCompany = new ArrayList<>();
                fetch_clientcompnay();
                TextView textviewlabel = new TextView(getActivity());
                LinearLayout.LayoutParams layoutParamsForLabel = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParamsForLabel.setMargins(0, 20, 0, 0);
                if (field.require.equalsIgnoreCase("1") || (field.condition_shortcode != null && !field.condition_shortcode.isEmpty())) {
                    textviewlabel.setText(Html.fromHtml(field.fieldName + requiredStar));
                } else {
                    textviewlabel.setText(field.fieldName);
                }
                textviewlabel.setLayoutParams(layoutParamsForLabel);
                textviewlabel.setTextColor(JfColors.get("order_placed_subtitle_fg_color"));
                llFormHolder.addView(textviewlabel);
                labelList.put(field.shortName, textviewlabel);
                custom_list = new ArrayList<>();
                // Until the fetch returns, the adapter shows names from the Retailer list.
                // Selections during that time cannot map to an id, because ClientCompany is empty.
                for (int i = 0; i < SingletonClass.getinstance().Retailer.size(); i++) {
                    custom_list.add(SingletonClass.getinstance().Retailer.get(i).getName() + "");
                }
                LinearLayout myll = new LinearLayout(getActivity());
                myll.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp2.setMargins(0, 10, 0, 15);
                lp2.gravity = Gravity.CENTER_VERTICAL;
                myll.setGravity(Gravity.CENTER_VERTICAL);
                myll.setLayoutParams(lp2);
                spinnerArrayAdapter_clientCompany = new ArrayAdapter<>(
                        getActivity(), android.R.layout.simple_spinner_item, custom_list);
                spinnerArrayAdapter_clientCompany.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                etClientCompany.setLayoutParams(lp);
                etClientCompany.setTitle(field.fieldName);
                etClientCompany.setBackground(DrawableUtil.init().createDropDownDrawable(getActivity(), JfColors.get("login_register_bg_color"), JfColors.get("login_register_fg_color"), JfColors.get("login_register_fg_color")));
                etClientCompany.setAdapter(spinnerArrayAdapter_clientCompany);
                etClientCompany.setTag(field.shortName + j);
                etClientCompany.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Recolors the displayed selection text, because the default spinner item
                        // layout does not use the theme's foreground color.
                        if ((TextView) parent.getChildAt(0) != null) {
                            ((TextView) parent.getChildAt(0)).setTextColor(JfColors.get("login_register_fg_color"));
                        }

                        // The position indexes ClientCompany directly. This works because the
                        // adapter is rebuilt from that list in the same order.
                        if (!SingletonClass.getinstance().ClientCompany.isEmpty()) {
                            selectedclientCompnayId = SingletonClass.getinstance().ClientCompany.get(position).getId();
                        }
                        if (SingletonClass.getinstance().ClientCompany.isEmpty()) return;
                        Log.d("vvvv", SingletonClass.getinstance().ClientCompany.get(position).getCompany_name());
                        // Choosing the SELECT placeholder, compared without case, does not trigger
                        // a person lookup. Any real company fetches its people.
                        if (!SingletonClass.getinstance().ClientCompany.get(position).getCompany_name().equalsIgnoreCase("select")) {
                            fetchPersonName(selectedclientCompnayId);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                Button addBtn = new Button(getActivity());
                LinearLayout.LayoutParams addBtnLayoutParams = new LinearLayout.LayoutParams(ViewUtil.init().getPixelsInDP(getActivity(), 65), ViewUtil.init().getPixelsInDP(getActivity(), 40));
                addBtnLayoutParams.setMargins(ViewUtil.init().getPixelsInDP(getActivity(), 8), 0, 0, 0);
                addBtn.setLayoutParams(addBtnLayoutParams);
                addBtn.setGravity(Gravity.CENTER);
                addBtn.setPadding(ViewUtil.init().getPixelsInDP(getActivity(), 4), 0, ViewUtil.init().getPixelsInDP(getActivity(), 4), 0);
                addBtn.setText("Add");
                addBtn.setBackground(DrawableUtil.init().makeFullBorder(getActivity(), JfColors.get("nav_secondary_bar_button_border"), JfColors.get("nav_secondary_bar_button_bg"), ViewUtil.init().getPixelsInDP(getActivity(), 2), 2));
                addBtn.setTextColor(JfColors.get("nav_secondary_bar_button_fg"));
                addBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                addBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the client creation screen. onResume refetches the companies when
                        // the added-or-updated flag is set on return.
                        Intent intent = new Intent(getActivity(), AddClientVendorActivity.class);
                        intent.putExtra("fromcome", "client");
                        intent.putExtra("mode", "new");
                        startActivity(intent);
                    }
                });
                myll.addView(etClientCompany);
                myll.addView(addBtn);
                tags.put("dropDownListNew" + j, etClientCompany.getTag());
                dropDownListNew.put(field.shortName, etClientCompany);

                llFormHolder.addView(myll);
            } else if (field.shortName.toLowerCase().contains("behalf_user_id")) {
                etPersonName = new CustomSearchableSpinner(getActivity());
                SingletonClass.getinstance().CompanyPersonName = new ArrayList<>();
                TextView textviewlabel = new TextView(getActivity());
                LinearLayout.LayoutParams layoutParamsForLabel = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParamsForLabel.setMargins(0, 20, 0, 0);
                if (field.require.equalsIgnoreCase("1") || (field.condition_shortcode != null && !field.condition_shortcode.isEmpty())) {
                    textviewlabel.setText(Html.fromHtml(field.fieldName + requiredStar));
                } else {
                    textviewlabel.setText(field.fieldName);
                }
                textviewlabel.setLayoutParams(layoutParamsForLabel);
                textviewlabel.setTextColor(JfColors.get("order_placed_subtitle_fg_color"));
                llFormHolder.addView(textviewlabel);
                labelList.put(field.shortName, textviewlabel);

                customName_list = new ArrayList<>();
                // The list was emptied just above, so this loop adds nothing and the spinner
                // starts with no entries.
                for (int i = 0; i < SingletonClass.getinstance().CompanyPersonName.size(); i++) {
                    customName_list.add(SingletonClass.getinstance().CompanyPersonName.get(i).getFull_name() + "");
                }
                LinearLayout myll = new LinearLayout(getActivity());
                myll.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp2.setMargins(0, 10, 0, 15);
                lp2.gravity = Gravity.CENTER_VERTICAL;
                myll.setGravity(Gravity.CENTER_VERTICAL);
                myll.setLayoutParams(lp2);
                spinnerArrayAdapter_personName = new ArrayAdapter<>(
                        getActivity(), android.R.layout.simple_spinner_item, customName_list);
                spinnerArrayAdapter_personName.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                etPersonName.setLayoutParams(lp);
                etPersonName.setTitle("Select " + field.fieldName);

                etPersonName.setBackground(DrawableUtil.init().createDropDownDrawable(getActivity(), JfColors.get("login_register_bg_color"), JfColors.get("login_register_fg_color"), JfColors.get("login_register_fg_color")));
                etPersonName.setAdapter(spinnerArrayAdapter_personName);
                etPersonName.setTag(field.shortName + j);
                etPersonName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        if ((TextView) parent.getChildAt(0) != null) {
                            ((TextView) parent.getChildAt(0)).setTextColor(JfColors.get("login_register_fg_color"));

                        }


                        // Stores the chosen person's id. Position 0 after a fetch is the SELECT
                        // placeholder, whose id is "".
                        if (!SingletonClass.getinstance().CompanyPersonName.isEmpty()) {
                            selectedPersonId = SingletonClass.getinstance().CompanyPersonName.get(position).getId();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                myll.addView(etPersonName);
                tags.put("dropDownListNew" + j, etPersonName.getTag());
                dropDownListNew.put(field.shortName, etPersonName);

                llFormHolder.addView(myll);
            } else if (field.controlType.equalsIgnoreCase("Dropdown")) {
                // The catalogue_selection_based_on setting decides how every Dropdown field
                // renders: a spinner, or a horizontal button group for the button and buttonflow
                // settings.
                if (!SingletonClass.getinstance().settings.get("catalogue_selection_based_on").equalsIgnoreCase("button") && !SingletonClass.getinstance().settings.get("catalogue_selection_based_on").equalsIgnoreCase("buttonflow")) {
                    TextView textviewlabel = new TextView(getActivity());
                    LinearLayout.LayoutParams layoutParamsForLabel = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParamsForLabel.setMargins(0, ViewUtil.init().getPixelsInDP(getContext(), marginTopAboveLabelInDp), 0, 0);
                    textviewlabel.setPadding(0, ViewUtil.init().getPixelsInDP(getContext(), marginTopAboveLabelInDp), 0, 10);
                    textviewlabel.setLayoutParams(layoutParamsForLabel);
                    if (field.require.equalsIgnoreCase("1") || (field.condition_shortcode != null && !field.condition_shortcode.isEmpty())) {
                        textviewlabel.setText(Html.fromHtml(field.fieldName + requiredStar));
                    } else {
                        textviewlabel.setText(field.fieldName);
                    }
                    textviewlabel.setTextSize(labelSize);
                    textviewlabel.setTextColor(JfColors.get("kam_cell_title_fg_color"));
                    textviewlabel.setAlpha(0.8f);
                    llFormHolder.addView(textviewlabel);
                    labelList.put(field.shortName, textviewlabel);

                    // value beats default_select. A missing option gives indexOf -1, which the
                    // next check turns into 0, so options [A, B] with value C select A.
                    int default_select = 0;
                    if (field.default_select != null && !field.default_select.isEmpty()) {
                        default_select = field.controlValue.indexOf(field.default_select);
                    }
                    if (field.value != null && !field.value.isEmpty()) {
                        default_select = field.controlValue.indexOf(field.value);
                    }
                    if (default_select < 0) default_select = 0;
                    Spinner spinner = new Spinner(getActivity());
                    ArrayAdapter dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, field.controlValue);
                    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtil.init().getPixelsInDP(getActivity(), 40));
                    layoutParams2.setMargins(0, 10, 0, 0);
                    spinner.setLayoutParams(layoutParams2);
                    spinner.setAdapter(dataAdapter);
                    spinner.setSelection(default_select);
                    spinner.setBackground(DrawableUtil.init().createDropDownDrawable(getContext(), JfColors.get("kam_form_bg_color"), JfColors.get("kam_cell_title_fg_color"), JfColors.get("kam_cell_title_fg_color")));
                    spinner.setTag(field.shortName + j);
                    // Android also reports the initial selection to this listener after layout, so
                    // dependant fields are switched once when the form first appears.
                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            String currentSelectedValue = field.controlValue.get(i);
                            if (field.has_child_param.equals("1")) {
                                for (FormFields formfield : formFieldlist) {
                                    for (String shortCode : field.dependant_shortcodes) {
                                        // A field is linked when its short code contains a
                                        // dependant code. Only an exact match with the code, an
                                        // underscore and the chosen value, compared without case,
                                        // is shown: with dependant metal and choice Gold,
                                        // metal_gold shows and metal_silver hides.
                                        if (formfield.shortName.contains(shortCode)) {
                                            if ((shortCode  + "_" + currentSelectedValue).equalsIgnoreCase(formfield.shortName)) {
                                                // In spinner mode only dependants that are
                                                // themselves spinners are toggled. A shown dependant
                                                // becomes required and a hidden one becomes optional
                                                // and inactive.
                                                if (dropDownList.containsKey(formfield.shortName)) {
                                                    if (labelList.containsKey(formfield.shortName)) {
                                                        labelList.get(formfield.shortName).setVisibility(View.VISIBLE);
                                                    }
                                                    dropDownList.get(formfield.shortName).setVisibility(View.VISIBLE);
                                                    formfield.isActive = true;
                                                    formfield.require = "1";
                                                }
                                            } else {
                                                if (dropDownList.containsKey(formfield.shortName)) {
                                                    if (labelList.containsKey(formfield.shortName)) {
                                                        labelList.get(formfield.shortName).setVisibility(View.GONE);
                                                    }
                                                    dropDownList.get(formfield.shortName).setVisibility(View.GONE);
                                                    formfield.isActive = false;
                                                    formfield.require = "0";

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
                    tags.put("Dropdown" + j, spinner);
                    // The parent must be an earlier spinner, and its selected item is compared
                    // with condition_option case-sensitively, unlike the button-group check.
                    if (field.condition_shortcode != null && !field.condition_shortcode.isEmpty() && field.condition_option != null && !field.condition_option.isEmpty()) {
                        if (dropDownList.containsKey(field.condition_shortcode) && !dropDownList.get(field.condition_shortcode).getSelectedItem().equals(field.condition_option)) {
                            textviewlabel.setVisibility(View.GONE);
                            spinner.setVisibility(View.GONE);
                            field.isActive = false;
                            field.require = "0";

                        }
                    }
                    // The listener reads dropDownList when a selection happens, so registering the
                    // spinner after setting the listener still makes dependants resolvable.
                    dropDownList.put(field.shortName, spinner);
                    llFormHolder.addView(spinner);
                } else {
                    TextView textviewlabel = new TextView(getActivity());
                    LinearLayout.LayoutParams layoutParamsForLabel = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParamsForLabel.setMargins(0, ViewUtil.init().getPixelsInDP(getContext(), marginTopAboveLabelInDp), 0, 0);
                    textviewlabel.setPadding(0, ViewUtil.init().getPixelsInDP(getContext(), marginTopAboveLabelInDp), 0, 10);
                    textviewlabel.setLayoutParams(layoutParamsForLabel);
                    if (field.require.equalsIgnoreCase("1") || (field.condition_shortcode != null && !field.condition_shortcode.isEmpty())) {
                        textviewlabel.setText(Html.fromHtml(field.fieldName + requiredStar));
                    } else {
                        textviewlabel.setText(field.fieldName);
                    }
                    textviewlabel.setTextSize(labelSize);
                    textviewlabel.setTextColor(JfColors.get("kam_cell_title_fg_color"));
                    textviewlabel.setAlpha(0.8f);
                    llFormHolder.addView(textviewlabel);
                    labelList.put(field.shortName, textviewlabel);
                    String currentSelectedValue = "";
                    if (field.controlValue != null && field.controlValue.size() > 0) {
                        currentSelectedValue = field.controlValue.get(0);
                    }

                    // For the button group, value beats default_select, which beats the first
                    // option.
                    if (field.default_select != null && !field.default_select.isEmpty()) {
                        currentSelectedValue = field.default_select;
                    }
                    if (field.value != null && !field.value.isEmpty()) {
                        currentSelectedValue = field.value;
                    }
                    // The group is built with the options and the chosen default, and with theme
                    // colors for the unselected and selected background, text and border.
                    JfTBG jfTBG = JfTBG.with(getActivity())
                            .setRecyclerViewHeight(JfTBG.RECYCLER_VIEW_HEIGHT_WRAP_CONTENT)
                            .setLayout_manager(JfTBG.LINEAR_LAYOUT_MANAGER)
                            .setOrientation(JfTBG.ORIENTATION_HORIZONTAL)
                            .setDataList(field.controlValue)
                            .setIsItemBase(true)
                            .setSelectedItem(currentSelectedValue)
                            .setColors(
                                    JfColors.get("button_unselected_bg_color"),
                                    JfColors.get("btn_primary_color")
                                    , JfColors.get("button_unselected_fg_color"),
                                    JfColors.get("btn_primary_foreground_color"),
                                    JfColors.get("button_unselected_border_color"),
                                    JfColors.get("btn_primary_color")
                            ).setSelectListener(new JfTBG.ItemListener() {
                                @Override
                                public void onItemClick(String item, int position) {
                                    // In button mode, dependants may be button groups or text
                                    // fields. For text fields only the input is toggled and its
                                    // title label stays visible.
                                    if (field.has_child_param.equals("1")) {
                                        for (FormFields formfield : formFieldlist) {
                                            for (String shortCode : field.dependant_shortcodes) {
                                                if (formfield.shortName.contains(shortCode)) {
                                                    if ((shortCode + "_" + item).equalsIgnoreCase(formfield.shortName)) {
                                                        if (tbgList.containsKey(formfield.shortName)) {
                                                            if (labelList.containsKey(formfield.shortName)) {
                                                                labelList.get(formfield.shortName).setVisibility(View.VISIBLE);
                                                            }
                                                            tbgList.get(formfield.shortName).getRvInstance().setVisibility(View.VISIBLE);
                                                            formfield.isActive = true;
                                                            formfield.require= "1";
                                                        } else if (textFieldList.containsKey(formfield.shortName)) {
                                                            textFieldList.get(formfield.shortName).setVisibility(View.VISIBLE);
                                                            formfield.isActive = true;
                                                            formfield.require= "1";
                                                        }
                                                    } else {
                                                        if (tbgList.containsKey(formfield.shortName)) {
                                                            if (labelList.containsKey(formfield.shortName)) {
                                                                labelList.get(formfield.shortName).setVisibility(View.GONE);
                                                            }
                                                            tbgList.get(formfield.shortName).getRvInstance().setVisibility(View.GONE);
                                                            formfield.isActive = false;
                                                            formfield.require = "0";
                                                        } else if (textFieldList.containsKey(formfield.shortName)) {
                                                            textFieldList.get(formfield.shortName).setVisibility(View.GONE);
                                                            formfield.isActive = false;
                                                            formfield.require= "0";
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            });

                    tbgList.put(field.shortName, jfTBG);
                    // createView must run before getRvInstance is used for padding or hiding,
                    // because the group's list view is built there.
                    llFormHolder.addView(jfTBG.createView());

                    jfTBG.getRvInstance().setPadding(0, 0, 0, ViewUtil.init().getPixelsInDP(getContext(), 3));
                    // The parent must be an earlier button group, compared without case. Both
                    // title and buttons are hidden and the field is made optional and inactive.
                    if (field.condition_shortcode != null && !field.condition_shortcode.isEmpty() && field.condition_option != null && !field.condition_option.isEmpty()) {
                        if (tbgList.containsKey(field.condition_shortcode) && !tbgList.get(field.condition_shortcode).getSelectedItem().equalsIgnoreCase(field.condition_option)) {
                            textviewlabel.setVisibility(View.GONE);
                            jfTBG.getRvInstance().setVisibility(View.GONE);
                            field.isActive = false;
                            field.require= "0";
                        }
                    }
                    tags.put("Buttons" + j, jfTBG);
                }
            } else if (field.controlType.equalsIgnoreCase("TextArea")) {
                // Text areas are never hidden by a condition or a parent selection in this method,
                // so once active they stay active.
                TextView textviewlabel = new TextView(getActivity());
                LinearLayout.LayoutParams layoutParamsForLabel = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParamsForLabel.setMargins(0, ViewUtil.init().getPixelsInDP(getContext(), marginTopAboveLabelInDp), 0, 0);
                textviewlabel.setLayoutParams(layoutParamsForLabel);

                if (field.require.equalsIgnoreCase("1") || (field.condition_shortcode != null && !field.condition_shortcode.isEmpty())) {
                    textviewlabel.setText(Html.fromHtml(field.fieldName + requiredStar));
                } else {
                    textviewlabel.setText(field.fieldName);
                }
                textviewlabel.setTextSize(labelSize);
                textviewlabel.setTextColor(JfColors.get("kam_cell_title_fg_color"));
                textviewlabel.setPadding(0, ViewUtil.init().getPixelsInDP(getContext(), marginTopAboveLabelInDp), 0, 10);
                textviewlabel.setAlpha(0.8f);
                llFormHolder.addView(textviewlabel);
                labelList.put(field.shortName, textviewlabel);

                MaterialEditText editText = new MaterialEditText(getActivity());
                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                editText.setLayoutParams(layoutParams1);
                // A 90 dp minimum height and a full border make this multi-line box differ from
                // the single-line text fields.
                editText.setMinHeight(ViewUtil.init().getPixelsInDP(getContext(), 90));
                editText.setTextSize(textSize);
                editText.setFloatingLabelText(field.fieldName);
                editText.setTag(field.shortName + j);
                editText.setFloatingLabel(0);
                editText.setFloatingLabelTextSize(floatingLabelSize);
                editText.setPaddings(10, 0, 0, 0);
                editText.setAccentTypeface(tv_font_holder.getTypeface());
                editText.setTypeface(tv_font_holder.getTypeface());
                editText.setGravity(Gravity.START);
                editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                editText.setMetHintTextColor(JfColors.get("kam_cell_title_fg_color"), 0.8f);
                editText.setMetTextColor(JfColors.get("kam_cell_title_fg_color"));
                editText.setHideUnderline(true);
                editText.setBackground(DrawableUtil.init().makeFullBorder(getActivity(), JfColors.get("matrix_fsv_textfield_border_color"), JfColors.get("matrix_fsv_textfield_bg_color"), ViewUtil.init().getPixelsInDP(getActivity(), 2), ViewUtil.init().getPixelsInDP(getActivity(), 1)));

                // Only default_select prefills a text area. value and control values are ignored
                // here.
                if (field.default_select != null && !field.default_select.isEmpty()) {
                    editText.setText(field.default_select);
                }
                tags.put("TextArea" + j, editText.getTag());
                textAreaList.put(field.shortName, editText);
                llFormHolder.addView(editText);
            } else if (field.controlType.equalsIgnoreCase("Label")) {
                // A Label field has no title of its own. Its first control value is shown as text
                // and submitted as the field's value.
                TextView textviewlabel = new TextView(getActivity());
                LinearLayout.LayoutParams layoutParamsForLabel = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParamsForLabel.setMargins(0, ViewUtil.init().getPixelsInDP(getContext(), marginTopAboveLabelInDp), 0, 10);
                textviewlabel.setPadding(0, ViewUtil.init().getPixelsInDP(getContext(), marginTopAboveLabelInDp), 0, 10);
                textviewlabel.setLayoutParams(layoutParamsForLabel);
                if (field.controlValue != null && field.controlValue.size() > 0) {
                    textviewlabel.setText("" + field.controlValue.get(0));
                }
                textviewlabel.setTextSize(textSize);
                textviewlabel.setTextColor(JfColors.get("kam_cell_title_fg_color"));
                llFormHolder.addView(textviewlabel);
                labelViewList.put(field.shortName, textviewlabel);
                tags.put("Label" + j, textviewlabel);
            } else if (field.controlType.equalsIgnoreCase("date_picker")) {
                TextView textviewlabel = new TextView(getActivity());
                LinearLayout.LayoutParams layoutParamsForLabel = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if (field.require.equalsIgnoreCase("1") || (field.condition_shortcode != null && !field.condition_shortcode.isEmpty())) {
                    textviewlabel.setText(Html.fromHtml(field.fieldName + requiredStar));
                } else {
                    textviewlabel.setText(field.fieldName);
                }
                layoutParamsForLabel.setMargins(0, ViewUtil.init().getPixelsInDP(getContext(), marginTopAboveLabelInDp), 0, 10);
                textviewlabel.setTextSize(labelSize);
                textviewlabel.setTextColor(JfColors.get("kam_cell_title_fg_color"));
                textviewlabel.setPadding(0, ViewUtil.init().getPixelsInDP(getContext(), marginTopAboveLabelInDp), 0, 10);
                textviewlabel.setAlpha(0.8f);
                llFormHolder.addView(textviewlabel);

                labelList.put(field.shortName, textviewlabel);

                final TextView dateView = new TextView(getActivity());
                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams1.setMargins(0, 0, 0, ViewUtil.init().getPixelsInDP(getContext(), 12));
                dateView.setLayoutParams(layoutParams1);
                // default_select overwrites the first control value. The text must be in
                // dd-MM-yyyy form, because a tap parses it with that pattern.
                if (field.controlValue != null && field.controlValue.size() > 0) {
                    dateView.setText("" + field.controlValue.get(0));
                }
                if (field.default_select != null && !field.default_select.isEmpty()) {
                    dateView.setText(field.default_select);
                }
                dateView.setTextSize(textSize);
                dateView.setPadding(ViewUtil.init().getPixelsInDP(getContext(), 8), ViewUtil.init().getPixelsInDP(getContext(), 8), ViewUtil.init().getPixelsInDP(getContext(), 8), ViewUtil.init().getPixelsInDP(getContext(), 8));
                dateView.setTextColor(ContextCompat.getColor(getActivity(), R.color.textColorPrimary));
                dateView.setBackgroundResource(R.drawable.bottom_line_grey);
                dateView.setBackground(DrawableUtil.init().makeFullBorder(getContext(), JfColors.get("kam_cell_title_fg_color"), JfColors.get("kam_form_bg_color"), 2, 2));
                dateView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_date_range_24, 0);
                dateView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The picker opens on the date currently shown. The dialog also uses that
                        // date as its minimum, so earlier dates cannot be chosen.
                        Calendar c = Calendar.getInstance();
                        c.setTime(DateUtil.strToDate("dd-MM-yyyy", dateView.getText().toString()));
                        openDatePickerDialog(dateView, c);
                    }
                });
                dateViewList.put(field.shortName, dateView);
                llFormHolder.addView(dateView);
                tags.put("date_picker" + j, dateView);
            } else if (field.controlType.equalsIgnoreCase("RangeTextfield")) {
                // The range title is not registered in labelList, so no dependant logic can hide
                // it.
                TextView textviewlabel = new TextView(getActivity());
                LinearLayout.LayoutParams layoutParamsForLabel = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParamsForLabel.setMargins(0, ViewUtil.init().getPixelsInDP(getContext(), marginTopAboveLabelInDp), 0, 0);
                textviewlabel.setLayoutParams(layoutParamsForLabel);
                if (field.require.equalsIgnoreCase("1") || (field.condition_shortcode != null && !field.condition_shortcode.isEmpty())) {
                    textviewlabel.setText(Html.fromHtml(field.fieldName + requiredStar));
                } else {
                    textviewlabel.setText(field.fieldName);
                }
                textviewlabel.setTextColor(JfColors.get("kam_cell_title_fg_color"));
                textviewlabel.setAlpha(0.8f);
                textviewlabel.setTextSize(labelSize);
                llFormHolder.addView(textviewlabel);

                LinearLayout myll = new LinearLayout(getActivity());
                myll.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp2.gravity = Gravity.CENTER_VERTICAL;
                myll.setGravity(Gravity.CENTER_VERTICAL);
                myll.setLayoutParams(lp2);

                MaterialEditText editText1 = new MaterialEditText(getActivity());
                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                editText1.setLayoutParams(layoutParams1);
                editText1.setTextSize(textSize);
                editText1.setHint(getString(R.string.from));
                editText1.setFloatingLabelText(getString(R.string.from));
                editText1.setPaddings(10, 0, 0, 0);
                editText1.setFloatingLabel(2);
                editText1.setFloatingLabelTextSize(floatingLabelSize);
                editText1.setAccentTypeface(tv_font_holder.getTypeface());
                editText1.setSingleLine();
                editText1.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
                editText1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                // The two inputs get the field tag with _from and _to appended, keeping them
                // distinct from each other.
                editText1.setTag(field.shortName + j + "_from");
                editText1.setPrimaryColor(JfColors.get("kam_cell_title_fg_color"));
                editText1.setFloatingLabelTextColor(JfColors.get("kam_cell_title_fg_color"), 0.8f);
                editText1.setMetHintTextColor(JfColors.get("kam_cell_title_fg_color"), 0.8f);
                editText1.setMetTextColor(JfColors.get("kam_cell_title_fg_color"));
                editText1.setBaseColor(JfColors.get("kam_cell_title_fg_color"));
                editText1.setUnderlineColor(JfColors.get("kam_cell_title_fg_color"));
                myll.addView(editText1);

                TextView separator = new TextView(getActivity());
                LinearLayout.LayoutParams separatorLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                separatorLayoutParams.setMargins(ViewUtil.init().getPixelsInDP(getActivity(), 8), 0, ViewUtil.init().getPixelsInDP(getActivity(), 8), 0);
                separator.setText("-");
                separator.setLayoutParams(separatorLayoutParams);
                separator.setTextColor(getResources().getColor(R.color.grey_60));
                myll.addView(separator);

                MaterialEditText editText2 = new MaterialEditText(getActivity());
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                editText2.setLayoutParams(layoutParams2);
                editText2.setTextSize(textSize);
                editText2.setHint(getString(R.string.to));
                editText2.setFloatingLabelText(getString(R.string.to));
                editText2.setPaddings(10, 0, 0, 0);
                editText2.setFloatingLabel(2);
                editText2.setFloatingLabelTextSize(floatingLabelSize);
                editText2.setAccentTypeface(tv_font_holder.getTypeface());

                editText2.setSingleLine();
                editText2.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
                editText2.setImeOptions(EditorInfo.IME_ACTION_DONE);
                editText2.setTag(field.shortName + j + "_to");
                editText2.setPrimaryColor(JfColors.get("kam_cell_title_fg_color"));
                editText2.setFloatingLabelTextColor(JfColors.get("kam_cell_title_fg_color"), 0.8f);
                editText2.setMetHintTextColor(JfColors.get("kam_cell_title_fg_color"), 0.8f);
                editText2.setMetTextColor(JfColors.get("kam_cell_title_fg_color"));
                editText2.setBaseColor(JfColors.get("kam_cell_title_fg_color"));
                editText2.setUnderlineColor(JfColors.get("kam_cell_title_fg_color"));
                myll.addView(editText2);

                // default_select is split at dashes: "10-20" fills From with 10 and To with 20,
                // "10" fills only From, and any parts after the second are ignored.
                if (field.default_select != null && !field.default_select.isEmpty()) {
                    String from_to[] = field.default_select.split("-");
                    if (from_to.length >= 1 && from_to[0] != null)
                        editText1.setText(from_to[0]);
                    if (from_to.length >= 2 && from_to[1] != null)
                        editText2.setText(from_to[1]);
                }

                llFormHolder.addView(myll);
                FinalizedMinMaxHolder minMaxHolder = new FinalizedMinMaxHolder(editText1, editText2);
                tags.put("RangeTextfield" + j, editText1.getTag());
                textFieldRangList.put(field.shortName, minMaxHolder);
            }
        }
    }


    /**
     * Checks the image requirement, then each active field according to its control type. It stops
     * at the first failure, marking the input or showing a toast. It returns true only if at least
     * one active field passed its check, so an empty or fully inactive form returns false.
     */
    private boolean validate() {
        // When the syod_image_required setting is Yes, at least one picked or downloaded image is
        // needed before any field is checked.
        if (SingletonClass.getinstance().settings.get("syod_image_required").equalsIgnoreCase("Yes")) {
            if (images == null || images.size() == 0) {
                JfToast.makeText(getContext(), getString(R.string.handling_atleat1image), 1);
                return false;
            }
        }
        // Set to true after each active field that passes its branch or is optional with an
        // unmatched type. Skipped fields leave it unchanged.
        boolean validation = false;
        for (int i = 0; i < formFieldlist.size(); i++) {
            if (formFieldlist.get(i).isActive) {
                if (formFieldlist.get(i).controlType.equalsIgnoreCase("Textfield") && formFieldlist.get(i).require.equalsIgnoreCase("1")) {
                    // Required email fields must be non-empty and match Android's
                    // Patterns.EMAIL_ADDRESS.
                    if (formFieldlist.get(i).validationOptions.equalsIgnoreCase("email_send_mail")) {
                        String emailId = textFieldList.get(formFieldlist.get(i).shortName).getText().toString();
                        if (emailId == null || emailId.equals("")) {
                            textFieldList.get(formFieldlist.get(i).shortName).setError(getString(R.string.please_enter) + formFieldlist.get(i).fieldName);
                            textFieldList.get(formFieldlist.get(i).shortName).requestFocus();
                            return false;
                        } else if (!Patterns.EMAIL_ADDRESS.matcher(emailId).matches()) {
                            textFieldList.get(formFieldlist.get(i).shortName).setError(getString(R.string.invaild_email));
                            textFieldList.get(formFieldlist.get(i).shortName).requestFocus();
                            return false;
                        }
                    } else if (formFieldlist.get(i).validationOptions.equalsIgnoreCase("mobile_number")) {
                        String mobile_number = textFieldList.get(formFieldlist.get(i).shortName).getText().toString();
                        if (mobile_number == null || mobile_number.equals("")) {
                            textFieldList.get(formFieldlist.get(i).shortName).setError(getString(R.string.please_enter) + formFieldlist.get(i).fieldName);
                            textFieldList.get(formFieldlist.get(i).shortName).requestFocus();
                            return false;
                        } else if (isValidTelephoneNumber(mobile_number)) {
                            textFieldList.get(formFieldlist.get(i).shortName).setError(getString(R.string.invaild_mobileno));
                            textFieldList.get(formFieldlist.get(i).shortName).requestFocus();
                            return false;
                        }
                    } else {
                        if (textFieldList.get(formFieldlist.get(i).shortName).getText().toString().isEmpty()) {
                            textFieldList.get(formFieldlist.get(i).shortName).setError(getString(R.string.please_enter) + formFieldlist.get(i).fieldName);
                            textFieldList.get(formFieldlist.get(i).shortName).requestFocus();
                            return false;
                        }
                    }
                } else if (formFieldlist.get(i).controlType.equalsIgnoreCase("quantity_with_unit") && formFieldlist.get(i).require.equalsIgnoreCase("1")) {
                    // A required quantity field without a registered holder fails silently, with
                    // no message or focus.
                    if (textFieldWithDropDownList.get(formFieldlist.get(i).shortName) == null) return false;
                    if (textFieldWithDropDownList.get(formFieldlist.get(i).shortName).editText.getText().toString().isEmpty()) {
                        textFieldWithDropDownList.get(formFieldlist.get(i).shortName).editText.setError(getString(R.string.please_enter) + formFieldlist.get(i).fieldName);
                        textFieldWithDropDownList.get(formFieldlist.get(i).shortName).editText.requestFocus();
                        return false;
                    }
                } else if (formFieldlist.get(i).controlType.equalsIgnoreCase("Dropdown")
                        && formFieldlist.get(i).require.equalsIgnoreCase("1")) {

                    // In spinner mode a required dropdown always has an item selected, so the
                    // check is skipped. continue also leaves validation unchanged for this field.
                    if (!SingletonClass.getinstance().settings.get("catalogue_selection_based_on").equalsIgnoreCase("button") && !SingletonClass.getinstance().settings.get("catalogue_selection_based_on").equalsIgnoreCase("buttonflow")) {
                        continue;
                    }
                    // In button mode a required group with an empty selection fails with a toast
                    // naming the field.
                    if (tbgList.get(formFieldlist.get(i).shortName) != null && tbgList.containsKey(formFieldlist.get(i).shortName) && tbgList.get(formFieldlist.get(i).shortName).getSelectedItem().equalsIgnoreCase("")) {
                        JfToast.makeText(getContext(), getString(R.string.please_select) + formFieldlist.get(i).fieldName, 1);
                        return false;
                    }
                } else if (formFieldlist.get(i).controlType.equalsIgnoreCase("RangeTextfield") && formFieldlist.get(i).require.equalsIgnoreCase("1")) {
                    FinalizedMinMaxHolder minMaxHolder = textFieldRangList.get(formFieldlist.get(i).shortName);
                    // When the range is not valid, every empty side is marked. When both are
                    // empty, focus ends on To, because it is requested last.
                    if (!minMaxHolder.hasValidRange()) {
                        if (minMaxHolder.etFrom == null || minMaxHolder.etFrom.getText().toString().trim().equalsIgnoreCase("")) {
                            minMaxHolder.etFrom.setError(getString(R.string.please_enter_from) + formFieldlist.get(i).fieldName);
                            minMaxHolder.etFrom.requestFocus();
                        }
                        if (minMaxHolder.etTo == null || minMaxHolder.etTo.getText().toString().trim().equalsIgnoreCase("")) {
                            minMaxHolder.etTo.setError(getString(R.string.please_enter_to) + formFieldlist.get(i).fieldName);
                            minMaxHolder.etTo.requestFocus();
                        }
                        return false;
                    }
                } else if (formFieldlist.get(i).controlType.equalsIgnoreCase("RangeDropdown") && formFieldlist.get(i).require.equalsIgnoreCase("1")) {
                    FinalizedMinMaxDropDownHolder minMaxholderHoledr = dropDownRangList.get(formFieldlist.get(i).shortName);
                    // The toast names the side still showing its From or To prompt. Only the first
                    // such side is reported.
                    if (!minMaxholderHoledr.hasValidRange()) {
                        if (minMaxholderHoledr.spMin == null || minMaxholderHoledr.spMin.getSelectedItem().equals("From")) {
                            JfToast.makeText(getContext(), getString(R.string.please_select) + formFieldlist.get(i).fieldName + getString(R.string.from_value), 1);
                        } else if (minMaxholderHoledr.spMax == null || minMaxholderHoledr.spMax.getSelectedItem().equals("To")) {
                            JfToast.makeText(getContext(), getString(R.string.please_select) + formFieldlist.get(i).fieldName + getString(R.string.to_value), 1);
                        }
                        return false;
                    }

                } else if (formFieldlist.get(i).controlType.equalsIgnoreCase("date_picker") && formFieldlist.get(i).require.equalsIgnoreCase("1")) {
                    TextView textView = dateViewList.get(formFieldlist.get(i).shortName);
                    // A required date with empty text fails without any message or focus.
                    if (textView == null || textView.getText().toString().isEmpty()) {
                        return false;
                    }
                } else if (formFieldlist.get(i).controlType.equalsIgnoreCase("behalf_client_id")) {
                    if (formFieldlist.get(i).require.equalsIgnoreCase("1")) {
                        if (selectedclientCompnayId.equals("0") || selectedclientCompnayId.equals("")) {
                            JfToast.makeText(getActivity(), "Please  select " + formFieldlist.get(i).fieldName, 1);
                            return false;
                        }
                    }
                } else if (formFieldlist.get(i).controlType.equalsIgnoreCase("behalf_user_id")) {
                    if (formFieldlist.get(i).require.equalsIgnoreCase("1")) {
                        if (selectedPersonId.equals("0") || selectedPersonId.equals("")) {
                            JfToast.makeText(getActivity(), "Please  select " + formFieldlist.get(i).fieldName, 1);
                            return false;
                        }
                    }
                } else if (!formFieldlist.get(i).require.equalsIgnoreCase("0")) {
                    continue;
                }
                validation = true;
            }
        }
        return validation;
    }

    /**
     * Returns true when the text is not made of exactly ten digits. "12345" returns true and is
     * rejected by validate, while any ten-digit string returns false.
     */
    private boolean isValidTelephoneNumber(String strNumber) {
        if (!strNumber.matches("[0-9]+") || strNumber.length() != 10) {
            return true;
        }
        return false;
    }

    /**
     * Shows a date picker starting on the given date and writes the chosen date back as
     * dd-MM-yyyy. The starting date is also the earliest date allowed.
     */
    private void openDatePickerDialog(TextView dateview, Calendar calendar) {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                Date date = null;
                SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                try {
                    // DatePicker months start at zero, so one is added. Day 5 in month index 0
                    // parses as "5-1-<year>" and is written back zero-padded as "05-01-<year>".
                    date = formatter.parse(day + "-" + (month + 1) + "-" + year);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                String strDate = sdf.format(date);
                dateview.setText(strDate);
            }
        };
        DatePickerDialog dpd = new DatePickerDialog(getActivity(), listener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // The minimum is the starting date's exact time, so dates before the date shown in the
        // field are disabled.
        dpd.getDatePicker().setMinDate(calendar.getTime().getTime());
        dpd.show();
    }

    /**
     * Offers View and Remove for a tapped thumbnail. The tapped view's tag holds the image's
     * position as text, set in onBindViewHolder.
     */
    private void showImageActionBottomSheet(View view) {
        View dialogView = getLayoutInflater().inflate(R.layout.choose_image_from_bottomsheet, null);
        TextView tvTitle = dialogView.findViewById(R.id.tv_title);
        tvTitle.setText("Select Action");
        TextView tvViewImage = dialogView.findViewById(R.id.tvCamera);
        tvViewImage.setText("View Image");
        TextView tvRemoveImage = dialogView.findViewById(R.id.tvGallery);
        tvRemoveImage.setText("Remove Image");
        TextView tvCancel = dialogView.findViewById(R.id.tvCancel);
        BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(getActivity());
        tvRemoveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBottomSheetDialog != null) {
                    mBottomSheetDialog.dismiss();
                }

                final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

                builder.setMessage(getString(R.string.remove_image_msg));
                builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The position comes from the tag of the tapped thumbnail. Rebinding after
                        // a removal refreshes the tags, so later removals use current positions.
                        int position = Integer.parseInt(view.getTag().toString());
                        images.remove(position);
                        rvImages.getAdapter().notifyDataSetChanged();
                        if (images != null && images.size() > 0) {
                            // Freeing a slot raises the remaining pick count. Removing one of five
                            // images gives 5 - 4 = 1.
                            selectedImageCount = maxImageLimit - (images.size());
                        } else {
                            selectedImageCount = maxImageLimit;
                        }
                    }
                });
                builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();

            }
        });
        tvViewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBottomSheetDialog != null) {
                    mBottomSheetDialog.dismiss();
                }
                // Opens the zoom screen with every held image path, always starting at the first
                // image, not at the tapped one.
                if (images != null && images.size() > 0) {
                    ArrayList<String> imageNames = new ArrayList<>();
                    for (Image i : images) {
                        imageNames.add(i.getPath());
                    }
                    Intent in = new Intent(getActivity(), ZoomImage.class);
                    in.putExtra("img_names", imageNames);
                    in.putExtra("mode", "uri");
                    in.putExtra("position_vp", 0);
                    startActivity(in);
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBottomSheetDialog != null) {
                    mBottomSheetDialog.dismiss();
                }
            }
        });
        mBottomSheetDialog.setContentView(dialogView);
        // The behavior is taken from the sheet container, the parent of the content view, so it
        // must run after setContentView.
        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from((View) dialogView.getParent());
        if (ViewUtil.init().isLandScapeMode(getActivity())) {
            // In landscape the peek height is set to 600 pixels, not dp, so the visible share of
            // the sheet depends on screen density.
            bottomSheetBehavior.setPeekHeight(600);
        }
        ((View) dialogView.getParent()).setBackgroundColor(getResources().getColor(android.R.color.transparent));
        mBottomSheetDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        mBottomSheetDialog.show();

    }

    /**
     * Forwards results to the last image picker created, so camera or gallery results reach its
     * onImagePicked callback.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        JfLogger.logD("CUSTOM_ORDER", "Activity result in fragment");
        if (imagePicker != null) {
            imagePicker.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Forwards permission results to the picker, which needs them to continue a camera request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (imagePicker != null) {
            imagePicker.onCameraPermissionResult(requestCode, grantResults);
        }
    }

    /**
     * Shows one thumbnail per image plus an add tile in the last slot. Tapping a thumbnail opens
     * the action sheet, and tapping the add tile opens the picker.
     */
    class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {

        private ArrayList<Image> images;

        /**
         * Keeps the list passed in by reference, which is the fragment's images list in every
         * caller here.
         */
        ImageAdapter(ArrayList<Image> imageUris) {
            this.images = imageUris;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_own_desgins, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // The extra slot at index images.size() is the add tile. The remaining slots show
            // images.
            if (images.size() == position) {
                // With five images, the list has six slots and the add tile in slot five is
                // hidden, so nothing more can be picked.
                if (images.size() == maxImageLimit) {
                    holder.ivImage.setVisibility(View.GONE);
                } else {
                    holder.ivImage.setVisibility(View.VISIBLE);
                }
                holder.ivImage.setImageResource(R.drawable.add_img_btn);
                holder.ivImage.setColorFilter(JfColors.get("kam_cell_title_fg_color"));
                holder.ivImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                holder.ivImageDelete.setVisibility(View.GONE);
                holder.ivImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The picker may return at most selectedImageCount images, so the total
                        // stays within maxImageLimit.
                        imagePicker = JfImagePicker.with(getActivity())
                                .setCameraEnabled(true)
                                .setGalleryEnabled(true)
                                .setHasCameraImageCropOption(true)
                                .setHasGalleryImageCropOption(false)
                                .setTotalImages(selectedImageCount)
                                .setOnImagePickedListener(new OnImagePikedListener() {
                                    @Override
                                    public void onImagePicked(ArrayList<Image> pickedImages) {
                                        Log.d("onImagePicked", String.valueOf(pickedImages));
                                        // Inside this adapter, images means the adapter's own
                                        // field. It is the same list object as the fragment's, so
                                        // addAll updates both.
                                        if (images == null) {
                                            images = new ArrayList<>();
                                        }
                                        images.addAll(pickedImages);
                                        ImageAdapter imageAdapter = new ImageAdapter(images);
                                        rvImages.setAdapter(imageAdapter);
                                        if (images.size() > 0) {
                                            selectedImageCount = maxImageLimit - (images.size());
                                        } else {
                                            selectedImageCount = maxImageLimit;
                                        }
                                    }
                                });
                        imagePicker.show();
                    }
                });
            } else {
                // The path is parsed as a URI for display. For downloaded images it is a plain
                // file path.
                holder.ivImage.setImageURI(Uri.parse(images.get(position).getPath()));
                holder.ivImage.setTag(position + "");
                holder.ivImageDelete.setTag(position + "");
                holder.ivImageDelete.setVisibility(View.GONE);
                holder.ivImageDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
                holder.ivImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showImageActionBottomSheet(view);
                    }
                });
            }

        }

        @Override
        public int getItemCount() {
            // One extra slot for the add tile. An empty list still shows one cell.
            return images.size() + 1;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView ivImage, ivImageDelete;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                ivImage = itemView.findViewById(R.id.ivImage);
                ivImageDelete = itemView.findViewById(R.id.ivImageDelete);

            }
        }
    }

    @Override
    public void onResume() {
        // Refetches the companies only when another screen has set the added-or-updated flag, then
        // clears the flag so the fetch runs once.
        super.onResume();
        if (SingletonClass.getinstance().kamClientAddedOrUpdated) {
            fetch_clientcompnay();
            SingletonClass.getinstance().kamClientAddedOrUpdated = false;
        }
    }

    /**
     * Loads the user's client companies into the shared ClientCompany list, with a SELECT
     * placeholder first, and rebuilds the client spinner's adapter from it. It can run before the
     * form exists, such as from onResume.
     */
    public void fetch_clientcompnay() {
        String url = net.Server + net.Folder + SingletonClass.getinstance().settings.get("append_kam_path_folder") + "/get_behalf_client_details";
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", SingletonClass.getinstance().userId);
        params.put("company_code", Constants.getCompanyCode());
        JfServer.request(getActivity(), url, params, false, "KamDetailsFragment", "Kam/get_behalf_client_details", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    JSONArray array = object.getJSONArray("behalf_client_details");
                    // An empty result leaves the previous list, adapter and selection as they
                    // were.
                    if (array.length() > 0) {
                        SingletonClass.getinstance().ClientCompany.clear();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject ob = array.getJSONObject(i);
                            // The placeholder is added once, before the first company. Two
                            // companies A and B give SELECT, A and B, so position 2 maps to B's
                            // id.
                            if (i == 0) {
                                ClientCompanyHelper clientcompanyHelper = new ClientCompanyHelper();
                                clientcompanyHelper.setId("");
                                clientcompanyHelper.setCompany_name("SELECT");
                                SingletonClass.getinstance().ClientCompany.add(clientcompanyHelper);
                            }
                            ClientCompanyHelper clientcompanyHelper = new ClientCompanyHelper();
                            clientcompanyHelper.setId(ob.getString("id"));
                            clientcompanyHelper.setCompany_name(ob.getString("company_name"));
                            SingletonClass.getinstance().ClientCompany.add(clientcompanyHelper);
                        }
                        custom_list = new ArrayList<>();
                        for (int i = 0; i < SingletonClass.getinstance().ClientCompany.size(); i++) {
                            custom_list.add(SingletonClass.getinstance().ClientCompany.get(i).getCompany_name());
                        }

                        spinnerArrayAdapter_clientCompany = new ArrayAdapter<>(
                                getActivity(), android.R.layout.simple_spinner_item, custom_list);
                        spinnerArrayAdapter_clientCompany.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                        // Resets the stored client id to the placeholder's "". The new adapter
                        // also shows the first entry, so selection and stored id agree.
                        selectedclientCompnayId = SingletonClass.getinstance().ClientCompany.get(0).getId();
                        // The spinner exists only after createForm has built a behalf client
                        // field. Otherwise only the shared list and the name list are refreshed.
                        if (etClientCompany != null) {
                            etClientCompany.setAdapter(spinnerArrayAdapter_clientCompany);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // The company list is left unchanged on a request error.
                JfToast.makeText(getContext(), "Something went wrong", 0);
            }
        });


    }

    /**
     * Loads the people of the chosen company into CompanyPersonName, with a SELECT placeholder
     * first, and rebuilds the person spinner's adapter.
     */
    private void fetchPersonName(String clientCompnayId) {
        String url = net.Server + net.Folder + SingletonClass.getinstance().settings.get("append_kam_path_folder") + "/get_behalf_users_details";
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", SingletonClass.getinstance().userId);
        params.put("behalf_client_id", clientCompnayId);
        params.put("company_code", Constants.getCompanyCode());
        JfServer.request(getActivity(), url, params, false, "KamDetailsFragment", "Kam/get_behalf_users_details", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    JSONArray array = object.getJSONArray("behalf_users_details");
                    // The shared list is emptied even when the response has no people, so an empty
                    // result leaves no person ids to map positions to.
                    SingletonClass.getinstance().CompanyPersonName.clear();
                    if (array.length() > 0) {
                        SingletonClass.getinstance().CompanyPersonName.clear();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject ob = array.getJSONObject(i);
                            if (i == 0) {
                                CompanyPersonHelper CompanyPersonHelper = new CompanyPersonHelper();
                                CompanyPersonHelper.setId("");
                                CompanyPersonHelper.setFull_name("SELECT");
                                SingletonClass.getinstance().CompanyPersonName.add(CompanyPersonHelper);
                            }
                            CompanyPersonHelper companyPersonHelper = new CompanyPersonHelper();
                            companyPersonHelper.setId(ob.getString("id"));
                            companyPersonHelper.setFull_name(ob.getString("full_name"));
                            SingletonClass.getinstance().CompanyPersonName.add(companyPersonHelper);
                        }
                        customName_list = new ArrayList<>();
                        for (int i = 0; i < SingletonClass.getinstance().CompanyPersonName.size(); i++) {
                            customName_list.add(SingletonClass.getinstance().CompanyPersonName.get(i).getFull_name());
                        }

                        spinnerArrayAdapter_personName = new ArrayAdapter<>(
                                getActivity(), android.R.layout.simple_spinner_item, customName_list);
                        spinnerArrayAdapter_personName.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // Resets the stored person id to the placeholder's "", so a required
                        // person must be chosen again after each company change.
                        selectedPersonId = SingletonClass.getinstance().CompanyPersonName.get(0).getId();
                        if (etPersonName != null) {
                            etPersonName.setAdapter(spinnerArrayAdapter_personName);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                JfToast.makeText(getContext(), "Something went wrong", 0);
            }
        });
    }
}
