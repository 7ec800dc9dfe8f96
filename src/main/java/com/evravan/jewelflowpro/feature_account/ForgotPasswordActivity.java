/*
 * Resets a forgotten password in two server calls. sendOtp posts the typed mobile number to
 * Login/genetare_login_otp; only when the reply is accepted does it remember that number in
 * mobileNo and reveal the ll_reset section. resetPassword then posts mobileNo, the OTP and the new
 * password to Login/reset_password, and closes the screen when ack is "1". Both requests carry the
 * company code and report every failure as a toast, so the screen stays open for another try.
 */
package com.evravan.jewelflowpro.feature_account;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.Constants;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.utils.jflib.JfServer;
import com.evravan.jewelflowpro.utils.jflib.JfToast;
import com.evravan.jewelflowpro.utils.jflib.JfToolbar;
import com.evravan.jewelflowpro.utils.jfview.widget.materialedittext.MaterialEditText;
import com.evravan.jewelflowpro.utils.net.NetworkCommunication;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets a new password (or MPIN) for a registered mobile number: the server sends an OTP to the
 * number, and the OTP typed back with the new password resets it. Back on the login screen the
 * user logs in with it.
 */
public class ForgotPasswordActivity extends AppCompatActivity {

    /**
     * Built once in onCreate; its Server and Folder fields form the base of both request URLs.
     */
    private NetworkCommunication net;
    private MaterialEditText etMobile, etOtp, etNew, etConfirm;
    /**
     * Holds the number the OTP was last sent to, and is set only when the server accepts it.
     * resetPassword sends this value rather than the current field, so editing the field after an
     * OTP was sent does not change which number is reset.
     */
    private String mobileNo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        // ChangePassword.isMpin() chooses between the forgot-MPIN and forgot-password titles.
        new JfToolbar().setUp(this, null, getString(ChangePassword.isMpin() ? R.string.forgot_mpin : R.string.forgot_password));
        net = new NetworkCommunication(this);

        etMobile = findViewById(R.id.et_mobile);
        etOtp = findViewById(R.id.et_otp);
        etNew = findViewById(R.id.et_new_password);
        etConfirm = findViewById(R.id.et_confirm_password);
        ChangePassword.asPasswordField(etNew, getString(R.string.new_m_pin));
        ChangePassword.asPasswordField(etConfirm, getString(R.string.confirm_m_pin));

        Button btnSendOtp = findViewById(R.id.btn_send_otp);
        Button btnReset = findViewById(R.id.btn_reset);
        ChangePassword.asPrimaryButton(btnSendOtp);
        ChangePassword.asPrimaryButton(btnReset);
        btnSendOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank or all-space number is stopped here with an inline error; the trimmed
                // text is what gets sent.
                if (etMobile.getText().toString().trim().isEmpty()) {
                    etMobile.setError(getString(R.string.enter_mobilenumber));
                    etMobile.requestFocus();
                } else {
                    sendOtp(etMobile.getText().toString().trim());
                }
            }
        });
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // passwordError returns null when the new and confirm values are acceptable. It is
                // worked out first but shown only after the OTP check passes, so an empty OTP is
                // reported before any password problem.
                String error = ChangePassword.passwordError(ForgotPasswordActivity.this, etNew.getText().toString(), etConfirm.getText().toString());
                if (etOtp.getText().toString().trim().isEmpty()) {
                    etOtp.setError(getString(R.string.enter_received_otp));
                    etOtp.requestFocus();
                } else if (error != null) {
                    etNew.setError(error);
                    etNew.requestFocus();
                } else {
                    // The OTP is trimmed but the new password goes as typed, so leading or
                    // trailing spaces become part of it.
                    resetPassword(etOtp.getText().toString().trim(), etNew.getText().toString());
                }
            }
        });
    }

    private void sendOtp(final String mobile) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile_no", mobile);
        params.put("company_code", Constants.getCompanyCode());
        JfServer.request(this, net.Server + net.Folder + "Login/genetare_login_otp", params, "ForgotPasswordActivity", "genetare_login_otp", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Any reply with an error key counts as refused and leaves mobileNo and the
                    // reset section as they were.
                    if (jsonObject.has("error")) {
                        JfToast.makeText(ForgotPasswordActivity.this, jsonObject.getString("error"), Toast.LENGTH_LONG);
                    } else {
                        mobileNo = mobile;
                        findViewById(R.id.ll_reset).setVisibility(View.VISIBLE);
                        // optString gives an empty toast text when the reply has no msg.
                        JfToast.makeText(ForgotPasswordActivity.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT);
                    }
                } catch (JSONException e) {
                    // A reply that is not a JSON object ends here with the generic toast.
                    JfToast.makeText(ForgotPasswordActivity.this, getString(R.string.someting_went_wrong), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError(VolleyError error) {
                JfToast.makeText(ForgotPasswordActivity.this, getString(R.string.servererror_tryaftersome), Toast.LENGTH_SHORT);
            }
        });
    }

    private void resetPassword(String otp, String newPass) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile_no", mobileNo);
        params.put("otp", otp);
        params.put("new_password", newPass);
        params.put("company_code", Constants.getCompanyCode());
        JfServer.request(this, net.Server + net.Folder + "Login/reset_password", params, "ForgotPasswordActivity", "reset_password", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws when ack is missing, which falls to the generic toast. Any
                    // ack other than "1" shows the server's error text, and that also throws if
                    // error is absent.
                    if (jsonObject.getString("ack").equals("1")) {
                        JfToast.makeText(ForgotPasswordActivity.this, jsonObject.getString("msg"), Toast.LENGTH_LONG);
                        // The screen closes only on success; on any failure the fields stay filled
                        // so the user can edit and retry.
                        finish();
                    } else {
                        JfToast.makeText(ForgotPasswordActivity.this, jsonObject.getString("error"), Toast.LENGTH_LONG);
                    }
                } catch (JSONException e) {
                    JfToast.makeText(ForgotPasswordActivity.this, getString(R.string.someting_went_wrong), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Network or HTTP failures from Volley end here without changing mobileNo or the
                // visible sections.
                JfToast.makeText(ForgotPasswordActivity.this, getString(R.string.servererror_tryaftersome), Toast.LENGTH_SHORT);
            }
        });
    }
}
