/*
 * The intent's mode extra selects the screen title and the server endpoint, and an optional
 * catalogue_name extra fills the name field. Save trims and checks the name, then saveCatalogue
 * posts it with the company, user, master and, when set, the catalogue id. On an ack of "1",
 * RELOAD_MY_CATALOGUE_LISTING is raised before the activity finishes, so the listing screen
 * refetches when it resumes; any other outcome keeps this screen open with a toast.
 */
package com.evravan.jewelflowpro.feature_catalogue;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.Constants;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.jflib.JfColors;
import com.evravan.jewelflowpro.utils.jflib.JfServer;
import com.evravan.jewelflowpro.utils.jflib.JfToast;
import com.evravan.jewelflowpro.utils.jflib.JfToolbar;
import com.evravan.jewelflowpro.utils.net.NetworkCommunication;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Names a catalogue: creates a new one (no mode), renames catalogue_id ("update_catalogue_matrix")
 * or copies it under a new name ("copy_catalogue"). The catalogue list reloads afterwards.
 */
public class AddCatalogueActivity extends AppCompatActivity {
    /**
     * Starts as "" so the equals checks for the title and endpoint work when no mode is passed; an
     * empty mode means create.
     */
    private String mode = "";
    private String catalogueId = "";
    private EditText etCatalogueName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_catalogue);
        if (getIntent().hasExtra("mode")) {
            mode = getIntent().getStringExtra("mode");
            // The catalogue id is read only when a mode is passed, so in create mode it stays ""
            // and no catalogue_id parameter is sent.
            catalogueId = getIntent().getStringExtra("catalogue_id");
        }
        // Any mode other than the two named ones falls through to "Create Catalogue", the same
        // default the endpoint choice uses.
        String title = mode.equals("update_catalogue_matrix") ? "Edit Catalogue" : mode.equals("copy_catalogue") ? "Copy Catalogue" : "Create Catalogue";
        new JfToolbar().setUp(this, null, title);

        etCatalogueName = findViewById(R.id.et_catalogue_name);
        // Copy and edit callers pass the current name here, so the user starts from it rather than
        // from an empty field.
        if (getIntent().hasExtra("catalogue_name")) {
            etCatalogueName.setText(getIntent().getStringExtra("catalogue_name"));
        }
        Button btnSave = findViewById(R.id.btn_save_catalogue);
        btnSave.setTextColor(JfColors.get("btn_primary_foreground_color"));
        btnSave.getBackground().setColorFilter(JfColors.get("btn_primary_color"), PorterDuff.Mode.SRC_IN);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes a name of only spaces count as empty, so it shows the field error
                // instead of posting.
                String name = etCatalogueName.getText().toString().trim();
                if (name.isEmpty()) {
                    etCatalogueName.setError(getString(R.string.please_enter_name));
                } else {
                    saveCatalogue(name);
                }
            }
        });
    }

    private void saveCatalogue(String name) {
        // The same mode test as the title: "update_catalogue_matrix" posts to
        // My_Catalogue/update_catalogue, "copy_catalogue" to My_Catalogue/copy_catalogue, and
        // anything else to My_Catalogue/add_catalogue.
        String endpoint = mode.equals("update_catalogue_matrix") ? "My_Catalogue/update_catalogue"
                : mode.equals("copy_catalogue") ? "My_Catalogue/copy_catalogue" : "My_Catalogue/add_catalogue";
        NetworkCommunication net = new NetworkCommunication(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("company_code", Constants.getCompanyCode());
        params.put("user_id", SingletonClass.getinstance().userId);
        params.put("catalogue_name", name);
        params.put("which_master", SingletonClass.getinstance().whichMaster);
        if (!catalogueId.isEmpty()) {
            params.put("catalogue_id", catalogueId);
        }
        JfServer.request(this, net.Server + net.Folder + endpoint, params, "AddCatalogue", endpoint, new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // ack is compared as the string "1"; any other value shows the server's
                    // "error" text and leaves the screen open for another try.
                    if (jsonObject.getString("ack").equals("1")) {
                        JfToast.makeText(AddCatalogueActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT);
                        // The flag must be set before finish so MyCatalogueActivity.onResume finds
                        // it and reloads the list.
                        SingletonClass.getinstance().RELOAD_MY_CATALOGUE_LISTING = true;
                        finish();
                    } else {
                        JfToast.makeText(AddCatalogueActivity.this, jsonObject.getString("error"), Toast.LENGTH_LONG);
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON, or lacks ack, msg or error, ends here with a
                    // generic toast, and the screen stays open.
                    e.printStackTrace();
                    JfToast.makeText(AddCatalogueActivity.this, getString(R.string.someting_went_wrong), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError(VolleyError error) {
                // On a network error the entered name stays in the field, so the user can press
                // save again.
                JfToast.makeText(AddCatalogueActivity.this, getString(R.string.servererror_tryaftersome), Toast.LENGTH_SHORT);
            }
        });
    }
}
