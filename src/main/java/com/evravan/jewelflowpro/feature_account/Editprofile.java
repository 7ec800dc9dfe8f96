/*
 * Prefills four fields from SingletonClass, validates only the name and e-mail on save, and posts
 * all four trimmed values with the user id and company code to UserRegistration/update_profile
 * through JfServer. The callback reuses the map that was sent, so an ack of "1" copies exactly the
 * posted values into the session, even if the fields changed while the request ran. Any other
 * reply, an unparsable reply or a network error leaves the session untouched and the screen open
 * with a toast.
 */
package com.evravan.jewelflowpro.feature_account;

import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.Constants;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.jflib.JfServer;
import com.evravan.jewelflowpro.utils.jflib.JfToast;
import com.evravan.jewelflowpro.utils.jflib.JfToolbar;
import com.evravan.jewelflowpro.utils.jfview.widget.materialedittext.MaterialEditText;
import com.evravan.jewelflowpro.utils.net.NetworkCommunication;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits the logged-in user's name, e-mail, company and city; My Account shows the new name and
 * company when it resumes.
 */
public class Editprofile extends AppCompatActivity {

    private MaterialEditText etName, etEmail, etCompany, etCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        new JfToolbar().setUp(this, null, getString(R.string.edit_profile));

        SingletonClass s = SingletonClass.getinstance();
        etName = findViewById(R.id.et_name);
        etEmail = findViewById(R.id.et_email);
        etCompany = findViewById(R.id.et_company);
        etCity = findViewById(R.id.et_city);
        // A null session value leaves the field empty, since setText(null) shows no text.
        etName.setText(s.userFullName);
        etEmail.setText(s.userEmail);
        etCompany.setText(s.company_name);
        etCity.setText(s.userCity);

        Button btnSave = findViewById(R.id.btn_save);
        ChangePassword.asPrimaryButton(btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = etEmail.getText().toString().trim();
                // Trimmed first, so a name of only spaces counts as empty.
                if (etName.getText().toString().trim().isEmpty()) {
                    etName.setError(getString(R.string.please_enter_name));
                    etName.requestFocus();
                } else if (!email.isEmpty() && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    etEmail.setError(getString(R.string.invaild_email));
                    etEmail.requestFocus();
                } else {
                    updateProfile();
                }
            }
        });
    }

    private void updateProfile() {
        // final so the callback can read it after the request; it is the single source for both
        // the posted values and the session update.
        final HashMap<String, String> params = new HashMap<>();
        params.put("user_id", SingletonClass.getinstance().userId);
        params.put("full_name", etName.getText().toString().trim());
        params.put("email_id", etEmail.getText().toString().trim());
        params.put("company_name", etCompany.getText().toString().trim());
        params.put("city", etCity.getText().toString().trim());
        params.put("company_code", Constants.getCompanyCode());
        NetworkCommunication net = new NetworkCommunication(this);
        JfServer.request(this, net.Server + net.Folder + "UserRegistration/update_profile", params, "Editprofile", "update_profile", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // As in ChangePassword, a missing ack or error key throws JSONException and
                    // ends in the generic message; a numeric 1 also passes through getString.
                    if (jsonObject.getString("ack").equals("1")) {
                        SingletonClass s = SingletonClass.getinstance();
                        s.userFullName = params.get("full_name");
                        s.userEmail = params.get("email_id");
                        s.company_name = params.get("company_name");
                        s.userCity = params.get("city");
                        JfToast.makeText(Editprofile.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT);
                        // Closes only on success; failures keep the screen and its entries so the
                        // user can retry.
                        finish();
                    } else {
                        JfToast.makeText(Editprofile.this, jsonObject.getString("error"), Toast.LENGTH_LONG);
                    }
                } catch (JSONException e) {
                    JfToast.makeText(Editprofile.this, getString(R.string.someting_went_wrong), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError(VolleyError error) {
                // A network failure shows a toast and leaves both the session and the fields
                // unchanged.
                JfToast.makeText(Editprofile.this, getString(R.string.servererror_tryaftersome), Toast.LENGTH_SHORT);
            }
        });
    }
}
