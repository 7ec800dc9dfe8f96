/*
 * Shows totals for the current cart and submits it as an order. On create it posts user_id to the
 * Finalize/review_order endpoint and fills a list with up to two summary rows, design first and
 * then inventory. The submit button builds the finalize parameters and merges in the map passed by
 * the launching screen. For sales users of type 18, when signature upload is on, those parameters
 * go to SignaturePadActivity; otherwise they are posted to Finalize. An ack of "1" marks the order
 * placed, empties the in-memory cart id lists, collects the feedback form fields and opens
 * FeedbackActivity.
 */
package com.evravan.jewelflowpro.feature_order;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.Constants;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.FormFields;
import com.evravan.jewelflowpro.common.models.OrderSummeryHelper;
import com.evravan.jewelflowpro.feature_feedback.FeedbackActivity;
import com.evravan.jewelflowpro.feature_order.adapter.OrderSummeryAdapter;
import com.evravan.jewelflowpro.utils.PrefManager;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.jflib.JfColors;
import com.evravan.jewelflowpro.utils.jflib.JfServer;
import com.evravan.jewelflowpro.utils.jflib.JfToast;
import com.evravan.jewelflowpro.utils.jflib.JfToolbar;
import com.evravan.jewelflowpro.utils.net.NetworkCommunication;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewOrderActivity extends AppCompatActivity {


    private RecyclerView rv_order_details_list;
    /**
     * Rebuilt on each summary fetch: it is cleared when the request starts and then gets at most
     * one design row and one inventory row, in that order.
     */
    private ArrayList<OrderSummeryHelper> osList = new ArrayList<>();
    private NetworkCommunication net;
    /**
     * Extra parameters from the launching intent, or null if none were sent. They are merged after
     * the defaults in final_upload, so a key in this map replaces a default of the same name.
     */
    private HashMap<String, String> paramsMap;

    private LinearLayout main_layout, ll_btn;
    private TextView review_textview;
    private Button btn_submit;
    /**
     * Stays empty until a finalize response carries order_id. order_placed_dialog saves whatever
     * value it holds at that moment to preferences.
     */
    private String order_id = "";

    /**
     * Cleared and refilled on each successful finalize, then handed to FeedbackActivity as a
     * Serializable extra.
     */
    private ArrayList<FormFields> formFieldlist = new ArrayList<>();
    /**
     * Replaced with a new list for each feedback entry, so each FormFields keeps its own values.
     */
    private ArrayList<String> controlValue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_order);
        new JfToolbar().setUp(this, null, getString(R.string.review_order));

        // getSerializableExtra returns null when no "map" extra exists, which leaves paramsMap
        // null and skips the merge later.
        if (getIntent() != null)
            paramsMap = (HashMap<String, String>) getIntent().getSerializableExtra("map");
        net = new NetworkCommunication(this);

        main_layout = findViewById(R.id.main_layout);
        main_layout.setBackgroundColor(JfColors.get("review_order_bg_color"));

        ll_btn = findViewById(R.id.ll_btn);
        ll_btn.setBackgroundColor(JfColors.get("fsv_bottom_toolbar_bg_color"));

        review_textview = findViewById(R.id.review_textview);
        review_textview.setTextColor(JfColors.get("review_order_cell_title_fg_color"));


        rv_order_details_list = findViewById(R.id.rv_order_details_list);
        rv_order_details_list.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(ReviewOrderActivity.this);
        rv_order_details_list.setLayoutManager(layoutManager);

        btn_submit = findViewById(R.id.btn_submit);
        btn_submit.getBackground().setColorFilter(JfColors.get("btn_primary_color"), PorterDuff.Mode.SRC_IN);
        btn_submit.setTextColor(JfColors.get("btn_primary_foreground_color"));
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final_upload();
            }
        });

        // The list stays empty until the response arrives, because the adapter is set only after a
        // successful parse.
        fetchSummeryList();
    }

    /**
     * Either hands the assembled parameters to the signature screen or posts them to Finalize and
     * handles the reply. The server's reply decides whether the feedback screen opens.
     */
    public void final_upload() {
        String finalUpload = net.Server + net.Folder + "Finalize";

        HashMap<String, String> params = new HashMap<>();

        params.put("user_id", SingletonClass.getinstance().userId);
        params.put("client_type", PrefManager.getLoginData(ReviewOrderActivity.this, "client_type"));
        // The match ignores case, so a user type of "SalesPerson" sends the stored session id.
        // Every other user type sends an empty session_id.
        if (SingletonClass.getinstance().userType.toLowerCase().equals("salesperson")) {
            params.put("session_id", SingletonClass.getinstance().session_id);
        } else {
            params.put("session_id", "");
        }
        params.put("device", "android_mobile");
        params.put("company_code", Constants.getCompanyCode());

        // Because this runs after the defaults, a caller-supplied user_id or device overrides the
        // values set above.
        if (paramsMap != null)
            params.putAll(paramsMap);

        // Users of type 18 sign the order before it is finalized
        if (SingletonClass.getinstance().has_signature_upload_feature && PrefManager.getLoginData(ReviewOrderActivity.this, "usertype").equalsIgnoreCase("18")) {
            // On this path no request is sent from here. The complete map, defaults included, goes
            // to SignaturePadActivity, and the submit button stays enabled.
            Intent intent = new Intent(ReviewOrderActivity.this, SignaturePadActivity.class);
            intent.putExtra("map", params);
            startActivity(intent);
        } else {
            // Disabled while the request is in flight so repeated taps cannot send the order
            // twice. Both callbacks enable it again.
            btn_submit.setEnabled(false);
            JfServer.request(ReviewOrderActivity.this, finalUpload, params, "Review order", "Finalize", new JfServer.onJfSResponse() {
                @Override
                public void onRequestStart() {
                }

                @Override
                public void onSuccess(String response) {
                    // Enabled again before parsing, so a malformed reply still leaves the button
                    // usable.
                    btn_submit.setEnabled(true);
                    Log.d("revieworder", "param" + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("ack")) {
                            String ack = jsonObject.getString("ack");
                            // Only the string "1" continues. Any other ack value returns with no
                            // message and no change on screen.
                            if (ack.equals("1")) {

                                String msg = "", title = "", subtitle = "";

                                if (jsonObject.has("msg"))
                                    msg = jsonObject.getString("msg");

                                // A subtitle is read only when a title is present. Without a
                                // title, both stay empty.
                                if (jsonObject.has("title")) {
                                    title = jsonObject.getString("title");
                                    title = jsonObject.getString("title");
                                    if (jsonObject.has("subtitle")) {
                                        subtitle = jsonObject.getString("subtitle");
                                    }

                                }

                                if (jsonObject.has("order_id"))
                                    order_id = jsonObject.getString("order_id");


                                // The voucher number is kept under the feedback voucher key,
                                // alongside the order id saved in order_placed_dialog.
                                if (jsonObject.has("voucher_no")) {
                                    PrefManager.saveFeedBackvoucherid(ReviewOrderActivity.this, "kam_feedback_Voucher", jsonObject.getString("voucher_no"));

                                }

                                // The order is flagged as placed and both in-cart id lists (design
                                // and inventory) are emptied before the feedback screen opens.
                                SingletonClass.getinstance().isOrderPlaced = true;
                                SingletonClass.getinstance().in_cart_id_list_design.clear();
                                SingletonClass.getinstance().in_cart_id_list_inventory.clear();

                                // Cleared first so that a second successful submit does not append
                                // to the fields from the first.
                                formFieldlist.clear();
                                if (jsonObject.has("feedback_data")) {
                                    // An empty-string feedback_data skips parsing. An empty array
                                    // passes this check and simply yields no fields.
                                    if (!jsonObject.getString("feedback_data").isEmpty()) {

                                        // Each entry carries field_name, short_code,
                                        // required_field, control_type, control_value and
                                        // validation_options. A missing key reads as empty.
                                        for (int i = 0; i < jsonObject.getJSONArray("feedback_data").length(); i++) {
                                            JSONObject jsonObject1 = jsonObject.getJSONArray("feedback_data").getJSONObject(i);
                                            FormFields fields = new FormFields();
                                            fields.fieldName = jsonObject1.optString("field_name");
                                            fields.shortName = jsonObject1.optString("short_code");
                                            fields.require = jsonObject1.optString("required_field");
                                            fields.controlType = jsonObject1.optString("control_type");
                                            JSONArray jsonArray = jsonObject1.optJSONArray("control_value");
                                            controlValue = new ArrayList<>();
                                            // The null check turns a missing or non-array
                                            // control_value into an empty list instead of an
                                            // exception.
                                            for (int k = 0; jsonArray != null && k < jsonArray.length(); k++) {
                                                String value = jsonArray.getString(k);
                                                controlValue.add(value);
                                            }
                                            fields.controlValue = controlValue;

                                            fields.validationOptions = jsonObject1.optString("validation_options");
                                            formFieldlist.add(fields);
                                        }
                                    }
                                }
                                // Runs after every ack of "1", even when no feedback fields were
                                // parsed.
                                order_placed_dialog(title, subtitle);

                            }
                        } else if (jsonObject.has("error")) {
                            // The server's own error text is shown. A reply with neither ack nor
                            // error gets the generic server message below.
                            String error = jsonObject.getString("error");
                            JfToast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG);
                        } else {
                            JfToast.makeText(getApplicationContext(), getString(R.string.servererror_tryaftersome), Toast.LENGTH_LONG);
                        }
                    } catch (JSONException e) {
                        // A parse failure is only logged. No toast is shown, but the button is
                        // already enabled again.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(VolleyError e) {
                    btn_submit.setEnabled(true);
                    // Network or HTTP failures enable the button again and show the generic server
                    // error.
                    JfToast.makeText(getApplicationContext(), getString(R.string.servererror_tryaftersome), Toast.LENGTH_LONG);
                }
            });
        }

    }

    /**
     * Loads the design and inventory totals that the summary list shows. Only the first object of
     * each master array is read.
     */
    private void fetchSummeryList() {

        String reviewOrder = net.Server + net.Folder + "Finalize/review_order";
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", SingletonClass.getinstance().userId);

        JfServer.request(ReviewOrderActivity.this, reviewOrder, params, "Review-order", "Finalize/review_order", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {
                // Clearing at request start keeps a repeated fetch from duplicating rows.
                osList.clear();
            }

            @Override
            public void onSuccess(String response) {

                try {
                    JSONObject rs = new JSONObject(response);

                    // A missing or empty design_master array adds no row. A missing field such as
                    // total_pcs throws and is caught below, which shows a toast and sets no
                    // adapter.
                    if (rs.has("design_master") && rs.getJSONArray("design_master").length() > 0) {
                        OrderSummeryHelper dm = new OrderSummeryHelper();
                        JSONObject masterObj = rs.getJSONArray("design_master").getJSONObject(0);

                        dm.setTitle(masterObj.getString("title"));
                        dm.setPcs(masterObj.getString("total_pcs"));
                        dm.setGrossWt(masterObj.getString("total_gross_wt"));
                        dm.setNetWt(masterObj.getString("total_net_wt"));
                        dm.setStoneWt(masterObj.getString("total_stone_wt"));

                        osList.add(dm);
                    }

                    if (rs.has("inventory_master") && rs.getJSONArray("inventory_master").length() > 0) {
                        OrderSummeryHelper im = new OrderSummeryHelper();
                        JSONObject masterObj = rs.getJSONArray("inventory_master").getJSONObject(0);

                        im.setTitle(masterObj.getString("title"));
                        im.setPcs(masterObj.getString("total_pcs"));
                        im.setGrossWt(masterObj.getString("total_gross_wt"));
                        im.setNetWt(masterObj.getString("total_net_wt"));
                        im.setStoneWt(masterObj.getString("total_stone_wt"));
                        osList.add(im);
                    }
                    // Called even when neither array is present, which shows an empty list.
                    setAdapter();
                } catch (Exception e) {
                    e.printStackTrace();
                    JfToast.makeText(ReviewOrderActivity.this, getString(R.string.someting_went_wrong), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError(VolleyError e) {
                JfToast.makeText(ReviewOrderActivity.this, getString(R.string.someting_went_wrong), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * A new adapter is built over the same osList each time.
     */
    private void setAdapter() {
        OrderSummeryAdapter hpa = new OrderSummeryAdapter(osList);
        rv_order_details_list.setAdapter(hpa);
    }

    /**
     * Despite its name, no dialog is shown here. It saves order_id under the feedback order key
     * and opens FeedbackActivity with "fromcome" set to "order", the title and subtitle, and the
     * parsed form fields.
     */
    private void order_placed_dialog(String title, String subtitle) {
        PrefManager.saveFeedBackorderid(ReviewOrderActivity.this, "kam_feedback_order", order_id);
        Intent intent = new Intent(ReviewOrderActivity.this, FeedbackActivity.class);
        intent.putExtra("fromcome", "order");
        intent.putExtra("title", title);
        intent.putExtra("subtitle", subtitle);
        intent.putExtra("FeedbackParam", formFieldlist);
        startActivity(intent);
    }


}
