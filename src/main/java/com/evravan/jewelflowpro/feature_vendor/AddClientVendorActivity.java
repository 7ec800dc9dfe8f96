/*
 * Validates a client form of company name, contact name, mobile number and optional email, then
 * posts it to add_behalf_client under the folder named by the append_kam_path_folder setting. An
 * acknowledged reply shows any server message, sets kamClientAddedOrUpdated in SingletonClass and
 * closes the screen. A refused or unreadable reply shows an error and keeps the form so the user
 * can correct it and resend.
 */
package com.evravan.jewelflowpro.feature_vendor;

import android.os.Bundle;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.Constants;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.ViewUtil;
import com.evravan.jewelflowpro.utils.jflib.JfServer;
import com.evravan.jewelflowpro.utils.jflib.JfToast;
import com.evravan.jewelflowpro.utils.jflib.JfToolbar;
import com.evravan.jewelflowpro.utils.net.NetworkCommunication;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Adds a client company with its contact person for custom orders (the "Add" button of
 * KamDetailsFragment's client field); kamClientAddedOrUpdated makes that form reload its clients.
 */
public class AddClientVendorActivity extends AppCompatActivity {

    private EditText etCompanyName, etFullName, etMobileNo, etEmailId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtil.init().adjustFontScale(this);
        setContentView(R.layout.activity_add_client);
        new JfToolbar().setUp(this, null, getString(R.string.create_client));
        etCompanyName = findViewById(R.id.et_company_name);
        etFullName = findViewById(R.id.et_full_name);
        etMobileNo = findViewById(R.id.et_mobile_no);
        etEmailId = findViewById(R.id.et_email_id);
        findViewById(R.id.btn_submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        String company = etCompanyName.getText().toString().trim(), name = etFullName.getText().toString().trim();
        String mobile = etMobileNo.getText().toString().trim(), email = etEmailId.getText().toString().trim();
        // Checks run in order and only the first failure is reported. Company and contact name
        // must not be blank, the trimmed mobile must be exactly 10 characters, so 9 or 11 are
        // refused, and the email may be empty but otherwise must match Patterns.EMAIL_ADDRESS.
        String error = null;
        if (company.isEmpty()) error = getString(R.string.please_clinet_name);
        else if (name.isEmpty()) error = getString(R.string.please_enter_name);
        else if (mobile.length() != 10) error = getString(R.string.invaild_mobileno);
        else if (!email.isEmpty() && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) error = getString(R.string.invaild_email);
        if (error != null) {
            JfToast.makeText(this, error, Toast.LENGTH_SHORT);
            return;
        }
        NetworkCommunication net = new NetworkCommunication(this);
        // The folder part of the path comes from the settings map, while the tag passed to
        // JfServer.request below is fixed as Kam/add_behalf_client.
        String url = net.Server + net.Folder + SingletonClass.getinstance().settings.get("append_kam_path_folder") + "/add_behalf_client";
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", SingletonClass.getinstance().userId);
        params.put("company_code", Constants.getCompanyCode());
        params.put("company_name", company);
        params.put("full_name", name);
        params.put("mobile_no", mobile);
        // An empty email is still sent, as an empty string.
        params.put("email_id", email);
        JfServer.request(this, url, params, "AddClientVendorActivity", "Kam/add_behalf_client", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // A missing ack reads as an empty string and so counts as a refusal, as does
                    // any value other than "1".
                    if (!obj.optString("ack").equals("1")) {
                        JfToast.makeText(AddClientVendorActivity.this, obj.optString("error", getString(R.string.servererror_tryaftersome)), Toast.LENGTH_SHORT);
                        return;
                    }
                    String msg = obj.optString("msg");
                    if (!msg.isEmpty()) {
                        JfToast.makeText(AddClientVendorActivity.this, msg, Toast.LENGTH_SHORT);
                    }
                    SingletonClass.getinstance().kamClientAddedOrUpdated = true;
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An unreadable reply shows the generic server message and leaves the form
                    // open.
                    JfToast.makeText(AddClientVendorActivity.this, getString(R.string.servererror_tryaftersome), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError(VolleyError error) {
                JfToast.makeText(AddClientVendorActivity.this, getString(R.string.someting_went_wrong), Toast.LENGTH_SHORT);
            }
        });
    }
}
