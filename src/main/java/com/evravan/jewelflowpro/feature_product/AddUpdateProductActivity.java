/*
 * Collects a product name, design number, gross and net weight, checks that none is blank, and
 * posts them with the "cat_id" extra to ManageProduct/addProduct. On an acknowledged reply it
 * shows any server message, sets reload_matrix_new_product in SingletonClass and closes; on a
 * refused, unreadable or failed request it stays open with the form still filled so the user can
 * resend.
 */
package com.evravan.jewelflowpro.feature_product;

import android.os.Bundle;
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
 * Adds a design to the category the product list shows (extra cat_id); reload_matrix_new_product
 * makes that list count its products again.
 */
public class AddUpdateProductActivity extends AppCompatActivity {

    private EditText etProductName, etDesignNo, etGrossWt, etNetWt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtil.init().adjustFontScale(this);
        setContentView(R.layout.activity_add_update_product);
        new JfToolbar().setUp(this, null, getString(R.string.add_product));
        etProductName = findViewById(R.id.et_product_name);
        etDesignNo = findViewById(R.id.et_design_no);
        etGrossWt = findViewById(R.id.et_gross_wt);
        etNetWt = findViewById(R.id.et_net_wt);
        findViewById(R.id.btn_submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        // labels and fields are paired by index, so their orders must match when a field is added.
        String[] labels = {"product name", "design no", "gross weight", "net weight"};
        EditText[] fields = {etProductName, etDesignNo, etGrossWt, etNetWt};
        // Only the first blank field is reported: with a blank design no and gross weight, the
        // toast is the please_enter text followed by "design no".
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].getText().toString().trim().isEmpty()) {
                JfToast.makeText(this, getString(R.string.please_enter) + labels[i], Toast.LENGTH_SHORT);
                return;
            }
        }
        NetworkCommunication net = new NetworkCommunication(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", SingletonClass.getinstance().userId);
        params.put("company_code", Constants.getCompanyCode());
        // Passed on as the caller gave it; this screen does not check it.
        params.put("cat_id", getIntent().getStringExtra("cat_id"));
        params.put("product_name", etProductName.getText().toString().trim());
        // The design number goes under the search_item_code key.
        params.put("search_item_code", etDesignNo.getText().toString().trim());
        params.put("gross_wt", etGrossWt.getText().toString().trim());
        params.put("net_wt", etNetWt.getText().toString().trim());
        JfServer.request(this, net.Server + net.Folder + "ManageProduct/addProduct", params, "AddUpdateProductActivity", "ManageProduct/addProduct", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // optString gives an empty string when ack is missing, so a reply without it
                    // counts as a refusal, like any value other than "1".
                    if (!obj.optString("ack").equals("1")) {
                        // The server's own error text is preferred; the generic message covers
                        // replies without one.
                        JfToast.makeText(AddUpdateProductActivity.this, obj.optString("error", getString(R.string.servererror_tryaftersome)), Toast.LENGTH_SHORT);
                        return;
                    }
                    String msg = obj.optString("msg");
                    if (!msg.isEmpty()) {
                        JfToast.makeText(AddUpdateProductActivity.this, msg, Toast.LENGTH_SHORT);
                    }
                    SingletonClass.getinstance().reload_matrix_new_product = true;
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An unreadable reply gets the same generic message as a server error, and the
                    // screen stays open.
                    JfToast.makeText(AddUpdateProductActivity.this, getString(R.string.servererror_tryaftersome), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError(VolleyError error) {
                JfToast.makeText(AddUpdateProductActivity.this, getString(R.string.someting_went_wrong), Toast.LENGTH_SHORT);
            }
        });
    }
}
