/*
 * Collects price-range choices for the product subcategories picked on an earlier step of
 * video-call scheduling, then sends the whole booking to the server. Booking details arrive
 * through the arguments bundle built by newInstance and are read back in onCreate. onCreateView
 * gathers the selected subcategory ids, wires the host activity's submit button and calls
 * fetchPriceRange. The reply fills catPriceRangeList, from which createView builds labelled
 * checkboxes that write their state straight into the shared PriceRangeHelper objects. Submit
 * reads those flags back, serialises them and passes them to uploadSchedule, which opens
 * ScheduleVideoCallSuccessFragment when the server acknowledges with "1".
 */
package com.evravan.jewelflowpro.feature_video_calling.fragment;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.evravan.jewelflowpro.Constants;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.CatPriceRangeHelper;
import com.evravan.jewelflowpro.common.models.DesiredProductHelper;
import com.evravan.jewelflowpro.common.models.FinalSelectedPriceRangHelper;
import com.evravan.jewelflowpro.common.models.PriceRangeHelper;
import com.evravan.jewelflowpro.feature_video_calling.ScheduleVideoCall;
import com.evravan.jewelflowpro.utils.JfLogger;
import com.evravan.jewelflowpro.utils.PrefManager;
import com.evravan.jewelflowpro.utils.ViewUtil;
import com.evravan.jewelflowpro.utils.jflib.JfColors;
import com.evravan.jewelflowpro.utils.jflib.JfLoader;
import com.evravan.jewelflowpro.utils.jflib.JfServer;
import com.evravan.jewelflowpro.utils.jflib.JfToast;
import com.evravan.jewelflowpro.utils.net.NetworkCommunication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleVideoCallPrizeSelectionFragment extends Fragment {

    /**
     * Bundle keys shared by newInstance and onCreate; a key changed in one place but not the other
     * makes that value read back as null or false.
     */
    private static final String ARG_DATE = "date";
    private static final String ARG_LOCATION_ID = "location_id";
    private static final String ARG_LANGUAGE_ID = "language_id";
    private static final String ARG_PREFERRED_ID = "preferred_id";
    private static final String ARG_TIME_SLOT_ID = "time_slot_id";
    private static final String ARG_DESIRED_PRODUCT = "desired_product";
    private static final String ARG_CALL_ME = "call_me";
    private static final String ARG_REMARK = "remark";
    private static final String ARG_USER_COUNTRY_CODE = "user_country_code";
    private static final String ARG_USER_MOBILE = "user_mobile";
    private static final String ARG_USER_NAME = "userName";
    private static final String ARG_USER_EMAIL = "userEmail";
    private static final String ARG_SELECTED_USER_ID = "selectedUserId";
    private String date;
    private String location_id;
    private String language_id;
    private String preferred_id;
    private String time_slot_id;
    private NetworkCommunication net;
    private View rootView;
    private ArrayList<DesiredProductHelper> desiredProductList;
    /**
     * Filled in onCreateView and sent to the server joined by commas; it is cleared before each
     * fill so a re-created view does not add the same ids twice.
     */
    private ArrayList<String> selectedSubCatIds = new ArrayList<>();
    private LinearLayout ll_range_with_cat;
    /**
     * Filled from the fetchPriceRange reply; the checkbox listeners change the selected flags of
     * its items, and the submit handler reads those flags back.
     */
    private ArrayList<CatPriceRangeHelper> catPriceRangeList = new ArrayList<>();
    /**
     * Belongs to the host activity's layout rather than this fragment's, so its text, listener and
     * visibility are set from here.
     */
    private Button btn_submit;
    private boolean call_me;
    private String remark,userCountryCode, userMobile, userName, userEmail, selectedUserId;
    /**
     * When true, uploadSchedule books for selectedUserId and sends the logged-in user as
     * presenter; onCreate resets it to false.
     */
    private boolean enableForSalesPerson = false;

    /**
     * Packs every booking value into the arguments bundle so the fragment can be rebuilt with
     * them; call_me must not be null because putBoolean unboxes it.
     */
    public static ScheduleVideoCallPrizeSelectionFragment newInstance(String date, String location_id, String language_id, String preferred_id, String time_slot_id, ArrayList<DesiredProductHelper> desiredProductList, Boolean call_me, String remark, String userCountryCode, String userMobile, String userName, String userEmail, String selectedUserId){
        ScheduleVideoCallPrizeSelectionFragment fragment = new ScheduleVideoCallPrizeSelectionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DATE,date);
        args.putString(ARG_LOCATION_ID,location_id);
        args.putString(ARG_LANGUAGE_ID,language_id);
        args.putString(ARG_PREFERRED_ID,preferred_id);
        args.putString(ARG_TIME_SLOT_ID,time_slot_id);
        args.putParcelableArrayList(ARG_DESIRED_PRODUCT,desiredProductList);
        args.putBoolean(ARG_CALL_ME,call_me);
        args.putString(ARG_REMARK,remark);
        args.putString(ARG_USER_COUNTRY_CODE,userCountryCode);
        args.putString(ARG_USER_MOBILE,userMobile);
        args.putString(ARG_USER_NAME,userName);
        args.putString(ARG_USER_EMAIL,userEmail);
        args.putString(ARG_SELECTED_USER_ID,selectedUserId);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field stays null or false, and desiredProductList stays null.
        if (getArguments() != null) {
            date = getArguments().getString(ARG_DATE);
            location_id = getArguments().getString(ARG_LOCATION_ID);
            language_id = getArguments().getString(ARG_LANGUAGE_ID);
            preferred_id = getArguments().getString(ARG_PREFERRED_ID);
            time_slot_id = getArguments().getString(ARG_TIME_SLOT_ID);
            remark = getArguments().getString(ARG_REMARK);
            desiredProductList = getArguments().getParcelableArrayList(ARG_DESIRED_PRODUCT);
            call_me = getArguments().getBoolean(ARG_CALL_ME);
            userCountryCode = getArguments().getString(ARG_USER_COUNTRY_CODE);
            userMobile = getArguments().getString(ARG_USER_MOBILE);
            userName = getArguments().getString(ARG_USER_NAME);
            userEmail = getArguments().getString(ARG_USER_EMAIL);
            selectedUserId = getArguments().getString(ARG_SELECTED_USER_ID);
        }
        enableForSalesPerson = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView =inflater.inflate(R.layout.fragment_schedule_video_call_prize_selection, container, false);
        net = new NetworkCommunication(getActivity());

        // Only a subcategory that is selected under a selected parent counts: parent A selected
        // with A1 ticked and A2 not, and parent B unselected with B1 ticked, gives [A1].
        selectedSubCatIds.clear();
        if (desiredProductList != null && desiredProductList.size() > 0) {
            for (DesiredProductHelper desiredItem : desiredProductList) {
                if (desiredItem.isSelected) {
                    for (DesiredProductHelper desiredSubItem : desiredItem.subCat) {
                        if (desiredSubItem.isSelected) {
                            selectedSubCatIds.add(desiredSubItem.id);
                        }
                    }
                }
            }
        }
        JfLogger.logD("schedule_vc_price_range", selectedSubCatIds.toString());
        ll_range_with_cat = rootView.findViewById(R.id.ll_range_with_cat);
        // The fragment must be hosted by ScheduleVideoCall, otherwise this cast throws
        // ClassCastException.
        btn_submit = ((ScheduleVideoCall)getActivity()).schedule_submit_btn;
        btn_submit.setText(getString(R.string.submit));
        
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A selected parent with no subcategories gets one entry whose parent id and
                // category id are both its own id and whose price range id is empty.
                ArrayList<FinalSelectedPriceRangHelper> selList = new ArrayList<>();
                for (DesiredProductHelper desiredItem : desiredProductList) {
                    if (desiredItem.isSelected && desiredItem.subCat.size() == 0) {
                        FinalSelectedPriceRangHelper finalSel = new FinalSelectedPriceRangHelper();
                        finalSel.setCat_parent_id(desiredItem.id);
                        finalSel.setCat_id(desiredItem.id);
                        finalSel.setPrice_rang_id("");
                        selList.add(finalSel);
                    }
                }
                // One entry per ticked range; a subcategory with nothing ticked adds nothing, so
                // parent P, subcategory S with ranges R1 and R2 both ticked yields two entries (P,
                // S, R1) and (P, S, R2).
                for (CatPriceRangeHelper catPriceRange : catPriceRangeList) {
                    for (PriceRangeHelper priceRange : catPriceRange.getPrice_range()) {
                        if (priceRange.getSelected()) {
                            FinalSelectedPriceRangHelper finalSel = new FinalSelectedPriceRangHelper();
                            finalSel.setCat_parent_id(catPriceRange.getCat_parent_id());
                            finalSel.setCat_id(catPriceRange.getCat_id());
                            finalSel.setPrice_rang_id(priceRange.getId());
                            selList.add(finalSel);
                        }
                    }
                }
                Gson gson = new Gson();
                // The TypeToken gives Gson the list's element type; when the tree is not an array
                // a toast is shown and nothing is uploaded.
                JsonElement json = gson.toJsonTree(selList, new TypeToken<List<FinalSelectedPriceRangHelper>>() {}.getType());
                if (json.isJsonArray()) {
                    JsonArray selectedPriceRangeAll = json.getAsJsonArray();
                    uploadSchedule(selectedPriceRangeAll);
                } else {
                    JfToast.makeText(getActivity(), getString(R.string.can_not_create_jsonArray),Toast.LENGTH_SHORT);
                }
            }
        });

        // Started after the submit listener is in place, so the button is already wired when the
        // reply shows it.
        fetchPriceRange();

        return rootView;
    }

    private void fetchPriceRange() {
        String url = net.Server+ net.Folder+"VideoCalling/fetchPriceRange";
        HashMap<String, String> params = new HashMap<>();
        params.put("company_code",Constants.getCompanyCode());
        // Ids ["12", "15"] are sent as "12,15"; an empty list is sent as an empty string.
        params.put("selected_sub_cats",TextUtils.join(",", selectedSubCatIds));
        // The presenter flag comes from the stored login data and goes with both requests.
        params.put("isPresentor",PrefManager.getLoginData(getContext(),"is_vc_presentor"));

        JfServer.request(getActivity(), url, params,false, "ScheduleVideoCallPriseRangeFrag", "fetchPriceRange", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {
                JfLoader.getInstance().showLoader(getActivity());
            }

            @Override
            public void onSuccess(String response) {
                try {
                    // Cleared first so a repeated reply does not append to earlier entries.
                    catPriceRangeList.clear();
                    JSONObject json = new JSONObject(response);
                    // A reply without "result" leaves the list empty, so createView adds nothing
                    // and the submit button keeps its visibility.
                    if(json.has("result")) {
                        JSONArray result = json.getJSONArray("result");
                        for (int i = 0; i < result.length(); i++){
                            JSONObject list = result.getJSONObject(i);
                            CatPriceRangeHelper catPriceRange = new CatPriceRangeHelper();
                            // Each getString or getJSONArray throws JSONException when its key is
                            // missing, which ends the loop, skips createView and leaves only the
                            // categories parsed so far in the list.
                            catPriceRange.setCat_parent_id(list.getString("cat_parent_id"));
                            catPriceRange.setCat_parent_name(list.getString("cat_parent_name"));
                            catPriceRange.setCat_id(list.getString("cat_id"));
                            catPriceRange.setCat_name(list.getString("cat_name"));
                            JSONArray price_rang = list.getJSONArray("price_range");
                            catPriceRange.setPrice_range(getPriceRangeArray(price_rang));
                            catPriceRangeList.add(catPriceRange);
                        }
                    }
                    createView();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the catch, so the loader is hidden whether or not parsing succeeded.
                JfLoader.getInstance().hideLoader(getActivity());
            }

            @Override
            public void onError(VolleyError error) {
                // On a network error the loader is hidden, no message is shown and no checkboxes
                // are built.
                JfLoader.getInstance().hideLoader(getActivity());
            }
        });
    }

    /**
     * Each entry has its own try, so a bad one is skipped and the rest are kept: three entries
     * with the second lacking "to_amt" return two helpers.
     */
    private ArrayList<PriceRangeHelper> getPriceRangeArray(JSONArray priceRangeArray) {
       ArrayList<PriceRangeHelper> priceRangeList= new ArrayList<>();
        for(int k=0;k<priceRangeArray.length();k++) {
            try {
                JSONObject priceRange_ = priceRangeArray.getJSONObject(k);
                PriceRangeHelper priceRange = new PriceRangeHelper();
                priceRange.setId(priceRange_.getString("id"));
                priceRange.setFrom_amt(priceRange_.getString("from_amt"));
                priceRange.setTo_amt(priceRange_.getString("to_amt"));
                priceRangeList.add(priceRange);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return priceRangeList;
    }

    private void createView() {
        // Adds one block per category in reply order to ll_range_with_cat.
        if(catPriceRangeList != null && catPriceRangeList.size() > 0){
            for(CatPriceRangeHelper catPriceRange : catPriceRangeList){
                createPriceRangeBlock(catPriceRange.getCat_parent_name(), catPriceRange.getCat_name(), catPriceRange.getPrice_range(), ll_range_with_cat);
            }
        }
    }

    /**
     * Adds a "Parent - Child" heading and one checkbox per price range to the container; a
     * category with no ranges adds nothing and does not change the submit button.
     */
    private void createPriceRangeBlock(String cat_parent_name, String cat_name, ArrayList<PriceRangeHelper> price_range, LinearLayout container) {
        if(price_range != null && price_range.size() > 0) {
            TextView label = new TextView(getContext());
            LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins and padding are given in dp and turned into pixels for the current screen
            // density.
            labelParams.setMargins(0, ViewUtil.init().getPixelsInDP(getContext(), 16),0,0);
            label.setLayoutParams(labelParams);
            label.setPadding(ViewUtil.init().getPixelsInDP(getContext(), 8),0,ViewUtil.init().getPixelsInDP(getContext(), 8),0);
            label.setTextColor(getActivity().getResources().getColor(R.color.grey_90));
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // Applied after the color and size calls, so any text color or size the style defines
            // replaces the two set above.
            label.setTextAppearance(getContext(), R.style.bold_label);
            label.setText(cat_parent_name+" - "+cat_name);
            container.addView(label);
            // The loop variable is final so the checkbox listener below can capture this exact
            // range object.
            for (final PriceRangeHelper priceRange: price_range){
                AppCompatCheckBox box = new AppCompatCheckBox(getContext());
                LinearLayout.LayoutParams checkboxParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtil.init().getPixelsInDP(getContext(), 40));
                checkboxParams.setMargins(ViewUtil.init().getPixelsInDP(getContext(), 10),0,ViewUtil.init().getPixelsInDP(getContext(), 10),0);
                box.setLayoutParams(checkboxParams);
                box.setPadding(ViewUtil.init().getPixelsInDP(getContext(), 10),0,ViewUtil.init().getPixelsInDP(getContext(), 10),0);
                // Shows the amounts as sent by the server, e.g. from "1000" and to "5000" gives
                // "1000 - 5000".
                box.setText(priceRange.getFrom_amt()+" - "+priceRange.getTo_amt());
                box.setTextColor(getActivity().getResources().getColor(R.color.grey_90));
                box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                // The tag carries the range id on the view.
                box.setTag(priceRange.getId());
                box.setSupportButtonTintList(new ColorStateList(new int[][]{{JfColors.get("btn_primary_color")}}, new int[]{JfColors.get("btn_primary_color")}));
                box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Writes the tick straight into the shared PriceRangeHelper, which the
                        // submit handler reads from catPriceRangeList.
                        priceRange.setSelected(isChecked);
                    }
                });
                container.addView(box);
            }
            // The button becomes visible only once at least one category block with ranges has
            // been built.
            btn_submit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds one JSON object with the booking and the selected ranges and sends it as the string
     * parameter "add", along with the presenter flag, in a POST with a 200000 timeout argument.
     */
    private void uploadSchedule(JsonArray selectedPriceRangeAll) {
        String url = net.Server+ net.Folder+"VideoCalling/addSchedule";
        HashMap<String, String> params = new HashMap<>();
        JsonObject add =  new JsonObject();
        try {
            add.addProperty("company_code",Constants.getCompanyCode());
            add.addProperty("date",date);
            add.addProperty("location_id",location_id);
            add.addProperty("language_id",language_id);
            add.addProperty("preferred_time_id",preferred_id);
            add.addProperty("time_slot_id",time_slot_id);
            add.add("selected_price_range",selectedPriceRangeAll);
            // Sent as the string "true" or "false".
            add.addProperty("call_me",call_me+"");
            add.addProperty("user_id", PrefManager.getUserId(getContext()));
            add.addProperty("remark",remark);
            // JsonObject keeps one value per key, so the second "user_id" below replaces the
            // logged-in user's id with selectedUserId.
            if(enableForSalesPerson){
                add.addProperty("user_id", selectedUserId);
                add.addProperty("countryCode", userCountryCode);
                add.addProperty("mobile", userMobile);
                add.addProperty("name", userName);
                add.addProperty("email", userEmail);
                add.addProperty("isPresentor", "1");
                add.addProperty("presentor_id", PrefManager.getUserId(getContext()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The whole object travels as one form value, so the server must parse this string as
        // JSON.
        params.put("add",add.toString());
        params.put("isPresentor",PrefManager.getLoginData(getContext(),"is_vc_presentor"));

        // onRequestStart is empty, so no loader is shown while the booking is being sent.
        JfServer.request(getActivity(), url, params, 200000, Request.Method.POST, "ScheduleVideoCallPriseRangeFrag", "addSchedule", new JfServer.onJfSResponse() {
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
                    JSONObject json = new JSONObject(response);
                    // A toast is shown in every branch: the server's "error" wins over "msg", and
                    // the generic server-error text is used when neither is present, whatever the
                    // ack says.
                    if (json.has("error")) {
                        String error = json.getString("error");
                        JfToast.makeText(getActivity(), error,Toast.LENGTH_LONG);
                    } else if (json.has("msg")) {
                        String msg = json.getString("msg");
                        JfToast.makeText(getActivity(), msg,Toast.LENGTH_LONG);
                    }else{
                        JfToast.makeText(getActivity(),
                                getString(R.string.servererror_tryaftersome),Toast.LENGTH_LONG);
                    }
                    // getString throws JSONException when "ack" is missing, which is caught below,
                    // so navigation only happens for an ack of "1" (any case).
                    if(json.getString("ack").equalsIgnoreCase("1")) {
                        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                        ScheduleVideoCallSuccessFragment fragment = new ScheduleVideoCallSuccessFragment();
                        ft.replace(R.id.frag_holder, fragment);
                        // commitAllowingStateLoss lets the replace run even after the activity has
                        // saved its state, at the cost of the change being lost if that state is
                        // later restored.
                        ft.commitAllowingStateLoss();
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
}
