/*
 * Builds a feedback form from a list of FormFields, taken from the intent or fetched from
 * Feedback/get_parameters, and posts the answers to Feedback. showForm creates a label and an
 * input for each field and keeps the inputs by short name. submit reads them back in field order,
 * stops at the first empty required field, adds the user, session and order identifiers, and
 * posts. leave decides where to go next from fromcome, both after a successful submit and on back
 * press.
 */
package com.evravan.jewelflowpro.feature_feedback;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.Constants;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.FormFields;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.feature_kam.KamOrderListing;
import com.evravan.jewelflowpro.utils.PrefManager;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.ViewUtil;
import com.evravan.jewelflowpro.utils.jflib.JfServer;
import com.evravan.jewelflowpro.utils.jflib.JfToast;
import com.evravan.jewelflowpro.utils.jflib.JfToolbar;
import com.evravan.jewelflowpro.utils.net.NetworkCommunication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The screen after an order ("order"), a custom order ("KamOrder") or from My Account
 * ("myaccount", general feedback): title and subtitle, then the feedback fields passed as
 * FeedbackParam (My Account loads them from Feedback/get_parameters). Submit sends them to Feedback,
 * for the order saved under "kam_feedback_order" unless the feedback is general. With no fields the
 * button only leaves: an order ends on the home screen, a custom order on its listing.
 */
public class FeedbackActivity extends AppCompatActivity {

    /**
     * leave checks this value for "order" and "KamOrder", and submit checks it for "myaccount";
     * any other value just closes the screen.
     */
    private String fromcome;
    /**
     * Starts empty, so a failed fetch leaves no fields and turns the button into a plain OK.
     */
    private ArrayList<FormFields> fields = new ArrayList<>();
    /**
     * Keyed by shortName, so if two fields share a short name, submit reads the last input for
     * both.
     */
    private final HashMap<String, View> inputs = new HashMap<>();
    private LinearLayout llForm;
    private Button btnSubmit;
    private NetworkCommunication net;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtil.init().adjustFontScale(this);
        setContentView(R.layout.activity_feedback);
        new JfToolbar().setUp(this, null, getString(R.string.feedback));
        net = new NetworkCommunication(this);
        fromcome = getIntent().getStringExtra("fromcome");
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.tv_subtitle)).setText(getIntent().getStringExtra("subtitle"));
        llForm = findViewById(R.id.ll_form);
        btnSubmit = findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(v -> submit());
        if (getIntent().hasExtra("FeedbackParam")) {
            // An unchecked cast that replaces the empty list with the caller's fields.
            fields = (ArrayList<FormFields>) getIntent().getSerializableExtra("FeedbackParam");
            showForm();
        } else {
            fetchParams();
        }
    }

    private void fetchParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", SingletonClass.getinstance().userId);
        params.put("company_code", Constants.getCompanyCode());
        JfServer.request(this, net.Server + net.Folder + "Feedback/get_parameters", params, "FeedbackActivity", "get_parameters", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        FormFields formFields = new FormFields();
                        formFields.fieldName = jsonObject.getString("field_name");
                        formFields.shortName = jsonObject.getString("short_code");
                        // The value "1" marks a field as required; showForm and submit both
                        // compare against it.
                        formFields.require = jsonObject.getString("required");
                        formFields.controlType = jsonObject.getString("control");
                        formFields.controlValue = new ArrayList<>();
                        JSONArray values = jsonObject.optJSONArray("control_value");
                        // A missing control_value array leaves an empty option list.
                        for (int j = 0; values != null && j < values.length(); j++) {
                            formFields.controlValue.add(values.getString(j));
                        }
                        fields.add(formFields);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Fields parsed before a JSONException are still shown.
                showForm();
            }

            @Override
            public void onError(VolleyError error) {
                // On a network error the form is built from whatever the list holds, normally
                // nothing.
                showForm();
            }
        });
    }

    /** One control per field: Rating as stars, Dropdown as a spinner, anything else as text. */
    private void showForm() {
        for (FormFields field : fields) {
            TextView label = new TextView(this);
            // Required fields get a trailing " *".
            label.setText(field.require.equals("1") ? field.fieldName + " *" : field.fieldName);
            // The 12 dp top padding is converted to pixels before it is applied.
            label.setPadding(0, ViewUtil.init().getPixelsInDP(this, 12), 0, 0);
            llForm.addView(label);
            View input;
            if (field.controlType.equalsIgnoreCase("Rating")) {
                RatingBar rb = new RatingBar(this);
                // Five stars in whole steps, so a rating is one of 0, 1, 2, 3, 4 or 5.
                rb.setNumStars(5);
                rb.setStepSize(1);
                input = rb;
            } else if (field.controlType.equalsIgnoreCase("Dropdown")) {
                Spinner sp = new Spinner(this);
                sp.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, field.controlValue));
                input = sp;
            } else {
                EditText et = new EditText(this);
                // TextArea gets a multi-line box of at least three lines; any other type gets a
                // default text box.
                if (field.controlType.equalsIgnoreCase("TextArea")) {
                    et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                    et.setMinLines(3);
                }
                input = et;
            }
            // The RatingBar wraps its content so its stars are not stretched; the other inputs
            // fill the width.
            llForm.addView(input, new LinearLayout.LayoutParams(input instanceof RatingBar ? LinearLayout.LayoutParams.WRAP_CONTENT : LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            inputs.put(field.shortName, input);
        }
        // With no fields the button reads OK, and submit then only leaves.
        btnSubmit.setText(fields.isEmpty() ? getString(R.string.ok) : getString(R.string.submit));
    }

    private void submit() {
        // Leaves without sending anything when there are no fields.
        if (fields.isEmpty()) {
            leave();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        for (FormFields field : fields) {
            View input = inputs.get(field.shortName);
            String value;
            if (input instanceof RatingBar) {
                // A rating of 0 counts as unanswered; four stars are sent as "4.0".
                value = ((RatingBar) input).getRating() > 0 ? String.valueOf(((RatingBar) input).getRating()) : "";
            } else if (input instanceof Spinner) {
                // A spinner with no options has no selected item, so it is sent as an empty
                // string.
                value = ((Spinner) input).getSelectedItem() == null ? "" : String.valueOf(((Spinner) input).getSelectedItem());
            } else {
                value = ((EditText) input).getText().toString().trim();
            }
            // Fields are checked in form order. The first empty required one produces "please
            // rate" or "please enter" followed by its name, and nothing is sent.
            if (field.require.equals("1") && value.isEmpty()) {
                JfToast.makeText(this, getString(input instanceof RatingBar ? R.string.please_rate : R.string.please_enter) + field.fieldName, Toast.LENGTH_SHORT);
                return;
            }
            params.put(field.shortName, value);
        }
        params.put("user_id", SingletonClass.getinstance().userId);
        // session_id is filled only for the user type "salesperson", compared case-insensitively;
        // all other users send an empty string.
        params.put("session_id", SingletonClass.getinstance().userType.equalsIgnoreCase("salesperson") ? SingletonClass.getinstance().session_id : "");
        // Anything other than "myaccount", including a missing fromcome, sends the order saved
        // under kam_feedback_order.
        if (!"myaccount".equals(fromcome)) {
            params.put("order_id", PrefManager.getLoginData(this, "kam_feedback_order"));
        }
        params.put("company_code", Constants.getCompanyCode());
        JfServer.request(this, net.Server + net.Folder + "Feedback", params, "FeedbackActivity", "Feedback", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.optString("ack").equals("1")) {
                        // The toast uses the application context because leave closes this
                        // activity immediately afterwards.
                        JfToast.makeText(getApplicationContext(), obj.getString("msg"), Toast.LENGTH_SHORT);
                        leave();
                    } else {
                        JfToast.makeText(FeedbackActivity.this, obj.optString("error", getString(R.string.servererror_tryaftersome)), Toast.LENGTH_SHORT);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                JfToast.makeText(FeedbackActivity.this, getString(R.string.someting_went_wrong), Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back goes through leave as well, so it ends on the same screen a successful submit does.
        leave();
    }

    private void leave() {
        if ("order".equals(fromcome)) {
            Intent intent = new Intent(this, MainActivity.class);
            // Clears the whole task so the home screen becomes the only activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else if ("KamOrder".equals(fromcome)) {
            // Tells the listing to reload its orders when it is shown again.
            SingletonClass.getinstance().reload_kam_order_list = true;
            Intent intent = new Intent(this, KamOrderListing.class);
            // CLEAR_TOP removes the activities above an existing listing, and SINGLE_TOP reuses
            // that listing instead of creating a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        // Always closes this screen; for "myaccount" or any other value this is the only thing
        // leave does.
        finish();
    }
}
