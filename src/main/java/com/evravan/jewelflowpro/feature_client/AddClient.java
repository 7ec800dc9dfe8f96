/*
 * Collects the details of a new client or retailer, validates them, and posts them to add_client
 * or add_retailer. The "mode" extra both titles the screen and switches to retailer mode, in which
 * only the company name is shown, checked and sent. When ack is "1", a client is handed back to
 * the caller through setResult, while a retailer only raises the shared retailer_added flag; in
 * both cases the screen then closes.
 */
package com.evravan.jewelflowpro.feature_client;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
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
 * Adds a client ("Add Client", returned to FinalizeOrderActivity like a selected one, the name under
 * "usernane") or a retailer ("Add Retailer", by name only; retailer_added makes the order form
 * reload its retailers). client_id is the distributor they belong to, when one is chosen.
 */
public class AddClient extends AppCompatActivity {

    private EditText etCompanyName, etFullName, etMobileNo, etEmailId;
    /**
     * True only when mode is exactly "Add Retailer"; any other value, or no mode at all, gives the
     * client form.
     */
    private boolean isRetailer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtil.init().adjustFontScale(this);
        setContentView(R.layout.activity_add_client);
        String mode = getIntent().getStringExtra("mode");
        isRetailer = "Add Retailer".equals(mode);
        new JfToolbar().setUp(this, null, mode);
        etCompanyName = findViewById(R.id.et_company_name);
        etFullName = findViewById(R.id.et_full_name);
        etMobileNo = findViewById(R.id.et_mobile_no);
        etEmailId = findViewById(R.id.et_email_id);
        // The hidden fields are also skipped by submit, both in validation and in the request.
        if (isRetailer) {
            etFullName.setVisibility(View.GONE);
            etMobileNo.setVisibility(View.GONE);
            etEmailId.setVisibility(View.GONE);
        }
        findViewById(R.id.btn_submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        String company = etCompanyName.getText().toString().trim(), name = etFullName.getText().toString().trim();
        String mobile = etMobileNo.getText().toString().trim(), email = etEmailId.getText().toString().trim();
        String error = null;
        // The first failing check decides the message, in this order: company, name, a mobile
        // number of exactly ten characters, then email format only when an email was typed. For
        // example, mobile "98765" fails on length and the email is never checked.
        if (company.isEmpty()) error = getString(R.string.please_clinet_name);
        else if (!isRetailer && name.isEmpty()) error = getString(R.string.please_enter_name);
        else if (!isRetailer && mobile.length() != 10) error = getString(R.string.invaild_mobileno);
        else if (!isRetailer && !email.isEmpty() && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) error = getString(R.string.invaild_email);
        if (error != null) {
            JfToast.makeText(this, error, Toast.LENGTH_SHORT);
            return;
        }
        NetworkCommunication net = new NetworkCommunication(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", SingletonClass.getinstance().userId);
        params.put("company_code", Constants.getCompanyCode());
        params.put("company_name", company);
        // The distributor id is sent only when the caller passed client_id.
        if (getIntent().hasExtra("client_id")) params.put("distributor_client_master_id", getIntent().getStringExtra("client_id"));
        if (!isRetailer) {
            params.put("full_name", name);
            params.put("mobile_no", mobile);
            params.put("email_id", email);
        }
        // The endpoint path also serves as the request tag.
        String endpoint = isRetailer ? "Finalize/add_retailer" : "Finalize/add_client";
        JfServer.request(this, net.Server + net.Folder + endpoint, params, "AddClient", endpoint, new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // A missing ack reads as "" and counts as a failure. The server's error is
                    // shown, or the generic message when there is none.
                    if (!obj.optString("ack").equals("1")) {
                        JfToast.makeText(AddClient.this, obj.optString("error", getString(R.string.servererror_tryaftersome)), Toast.LENGTH_SHORT);
                        return;
                    }
                    JfToast.makeText(AddClient.this, obj.getString("msg"), Toast.LENGTH_SHORT);
                    if (isRetailer) {
                        // No result is set for a retailer, so the caller gets the default
                        // cancelled result and learns of the addition through this flag.
                        SingletonClass.getinstance().retailer_added = true;
                    } else {
                        Intent data = new Intent();
                        // getString throws if a key is missing. The success toast has already been
                        // shown by then, but setResult and finish are skipped.
                        data.putExtra("client_user_id", obj.getString("client_user_id"));
                        data.putExtra("company_name", obj.getString("company_name"));
                        data.putExtra("usernane", obj.getString("user_name"));
                        setResult(RESULT_OK, data);
                    }
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                JfToast.makeText(AddClient.this, getString(R.string.someting_went_wrong), Toast.LENGTH_SHORT);
            }
        });
    }
}
