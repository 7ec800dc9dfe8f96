/*
 * Checks the old, new and confirm fields on the device, and only then posts the old and new
 * password with the user id and company code to Login/change_password through JfServer. An ack of
 * "1" writes the new password to SingletonClass and to the "pass" preference, shows the server's
 * msg and closes the screen. Any other outcome leaves the screen open with a toast. isMpin is read
 * on every call to set the title, the fields and the validation rules; Editprofile reuses the
 * static asPrimaryButton.
 */
package com.evravan.jewelflowpro.feature_account;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.Constants;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.utils.PrefManager;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.jflib.JfColors;
import com.evravan.jewelflowpro.utils.jflib.JfServer;
import com.evravan.jewelflowpro.utils.jflib.JfToast;
import com.evravan.jewelflowpro.utils.jflib.JfToolbar;
import com.evravan.jewelflowpro.utils.jfview.widget.materialedittext.MaterialEditText;
import com.evravan.jewelflowpro.utils.net.NetworkCommunication;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Changes the logged-in user's password, or MPIN when register_password_style is "mpin"; the
 * remembered login takes the new one.
 */
public class ChangePassword extends AppCompatActivity {

    /**
     * Assigned in onCreate before the button listener is set, so the listener always finds them
     * bound.
     */
    private MaterialEditText etOld, etNew, etConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        new JfToolbar().setUp(this, null, getString(isMpin() ? R.string.change_m_pin : R.string.change_password));

        etOld = findViewById(R.id.et_old_password);
        etNew = findViewById(R.id.et_new_password);
        etConfirm = findViewById(R.id.et_confirm_password);
        // The MPIN hints are passed on every call but only take effect in MPIN style; otherwise
        // the fields keep the hint and input type from the layout.
        asPasswordField(etOld, getString(R.string.current_m_pin));
        asPasswordField(etNew, getString(R.string.new_m_pin));
        asPasswordField(etConfirm, getString(R.string.confirm_m_pin));

        Button btnChange = findViewById(R.id.btn_change);
        asPrimaryButton(btnChange);
        btnChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldPass = etOld.getText().toString();
                String newPass = etNew.getText().toString();
                // Computed first, but the old field is tested first: with the old field empty and
                // the new one "12", only the old field shows an error.
                String error = passwordError(ChangePassword.this, newPass, etConfirm.getText().toString());
                // The old password only has to be non-empty; whether it is right is left to the
                // server.
                if (oldPass.isEmpty()) {
                    etOld.setError(getString(isMpin() ? R.string.enter_m_pin : R.string.enter_password));
                    etOld.requestFocus();
                } else if (error != null) {
                    etNew.setError(error);
                    etNew.requestFocus();
                } else {
                    changePassword(oldPass, newPass);
                }
            }
        });
    }

    private void changePassword(String oldPass, final String newPass) {
        NetworkCommunication net = new NetworkCommunication(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", SingletonClass.getinstance().userId);
        params.put("old_password", oldPass);
        params.put("new_password", newPass);
        params.put("company_code", Constants.getCompanyCode());
        JfServer.request(this, net.Server + net.Folder + "Login/change_password", params, "ChangePassword", "change_password", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws a JSONException when ack is absent, which lands in the
                    // catch; a numeric 1 also passes, as getString converts it to "1".
                    if (jsonObject.getString("ack").equals("1")) {
                        SingletonClass.getinstance().userPassword = newPass;
                        // Both copies change together; without this write the saved "pass" value
                        // would still hold the old password.
                        PrefManager.getSp(ChangePassword.this).edit().putString("pass", newPass).apply();
                        JfToast.makeText(ChangePassword.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT);
                        finish();
                    } else {
                        // A reply without "error" also makes getString throw, so the generic
                        // message shows instead.
                        JfToast.makeText(ChangePassword.this, jsonObject.getString("error"), Toast.LENGTH_LONG);
                    }
                } catch (JSONException e) {
                    JfToast.makeText(ChangePassword.this, getString(R.string.someting_went_wrong), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError(VolleyError error) {
                // The screen stays open with all three fields still filled, so the user can retry.
                JfToast.makeText(ChangePassword.this, getString(R.string.servererror_tryaftersome), Toast.LENGTH_SHORT);
            }
        });
    }

    static boolean isMpin() {
        // Compared case-insensitively, so "MPIN" also counts; a null setting compares false and
        // gives password style.
        return "mpin".equalsIgnoreCase(SingletonClass.getinstance().settings.get("register_password_style"));
    }

    /**
     * The same rules as registration: a 4-digit MPIN, or a password of 6 to 20 characters; the
     * confirmation must match. Null when the new password is fine.
     */
    static String passwordError(Context ctx, String pass, String confirm) {
        // The conditional operator binds looser than ||, so the password branch is the whole
        // length test. In MPIN style "0123" passes and "12a4" or "123" fails. In password style 5
        // characters fail, 6 to 20 pass, and 21 fail.
        if (isMpin() ? !pass.matches("\\d{4}") : pass.length() < 6 || pass.length() > 20) {
            return ctx.getString(isMpin() ? R.string.m_pin_4digit : R.string.mim6_max20_char);
        }
        // Reached only once the format passes; the match is exact with no trim, so "abc123"
        // against "abc123 " is an error.
        return pass.equals(confirm) ? null : ctx.getString(R.string.password_not_match);
    }

    /** In the MPIN style a password field takes 4 digits and is labelled for the MPIN. */
    static void asPasswordField(EditText et, String mpinHint) {
        if (isMpin()) {
            et.setHint(mpinHint);
            et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            // setFilters replaces any earlier filters, including one from android:maxLength,
            // leaving only this 4-character cap.
            et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        }
    }

    static void asPrimaryButton(Button btn) {
        btn.setBackgroundResource(R.drawable.button_background);
        // As a tint: the theme's button tint would cover a plain color or a color filter.
        btn.setBackgroundTintList(ColorStateList.valueOf(JfColors.get("btn_primary_color")));
        btn.setTextColor(JfColors.get("btn_primary_foreground_color"));
    }
}
