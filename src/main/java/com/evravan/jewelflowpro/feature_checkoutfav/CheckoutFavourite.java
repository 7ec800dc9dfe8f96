/*
 * Builds an editable form of the checkout fields, prefilled with the user's saved favourites, and
 * posts the edited values back. The calls run as a chain: getCheckoutFavourite loads the saved
 * values into favourites, and only then does getFormParams fetch the field definitions. addField
 * builds a label plus a spinner or text box for each field and records the input in fieldViews
 * under its short_code. The client_master dropdown is filled later by getClients.
 * saveCheckoutFavourite reads every recorded view into the request and closes the screen when ack
 * is "1". The fields are built after the favourites arrive so their initial selection can use
 * them.
 */
package com.evravan.jewelflowpro.feature_checkoutfav;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.Constants;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.utils.PrefManager;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.TextUtil;
import com.evravan.jewelflowpro.utils.jflib.JfColors;
import com.evravan.jewelflowpro.utils.jflib.JfServer;
import com.evravan.jewelflowpro.utils.jflib.JfToast;
import com.evravan.jewelflowpro.utils.jflib.JfToolbar;
import com.evravan.jewelflowpro.utils.net.NetworkCommunication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's checkout preferences (My Account, user_preferences_title): the checkout form's
 * fields, filled with the saved favourites; what is saved here is what the checkout form opens
 * with. Dropdowns become spinners, every other field a text box.
 */
public class CheckoutFavourite extends AppCompatActivity {

    private NetworkCommunication net;
    private LinearLayout llFields;
    /**
     * Starts as an empty object, so every optString lookup falls back to its default when the
     * server sends no usable data.
     */
    private JSONObject favourites = new JSONObject();
    /**
     * The LinkedHashMap keeps insertion order, so the saved parameters follow the form order. A
     * repeated short_code replaces the earlier view in this map, although both views stay in the
     * layout.
     */
    private final Map<String, View> fieldViews = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout_favourite);
        new JfToolbar().setUp(this, null, TextUtil.toCamelCase(SingletonClass.getinstance().settings.get("user_preferences_title")));
        net = new NetworkCommunication(this);
        llFields = findViewById(R.id.ll_fields);

        Button btnSave = findViewById(R.id.btn_save);
        btnSave.setBackgroundResource(R.drawable.button_background);
        ((GradientDrawable) btnSave.getBackground()).setColor(JfColors.get("btn_primary_color"));
        btnSave.setTextColor(JfColors.get("btn_primary_foreground_color"));
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCheckoutFavourite();
            }
        });
        getCheckoutFavourite();
    }

    /**
     * Returns a new map on every call, so callers can add their own keys without affecting other
     * requests.
     */
    private HashMap<String, String> userParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", SingletonClass.getinstance().userId);
        params.put("company_code", Constants.getCompanyCode());
        return params;
    }

    private void getCheckoutFavourite() {
        String url = net.Server + net.Folder + "Finalize/myaccount_get_user_checkout_favourites";
        JfServer.request(this, url, userParams(), "CheckoutFavourite", "myaccount_get_user_checkout_favourites", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {
            }

            @Override
            public void onSuccess(String response) {
                try {
                    // optJSONObject gives null when data is missing or is not an object; in that
                    // case the empty favourites object is kept.
                    JSONObject data = new JSONObject(response).optJSONObject("data");
                    if (data != null) {
                        favourites = data;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even after a parse error, so the form still appears without prefilled
                // values. A network error goes to onError instead, and no fields are built.
                getFormParams();
            }

            @Override
            public void onError(VolleyError error) {
                JfToast.makeText(CheckoutFavourite.this, getString(R.string.servererror_tryaftersome), Toast.LENGTH_SHORT);
            }
        });
    }

    private void getFormParams() {
        String url = net.Server + net.Folder + "Finalize/get_parameters";
        HashMap<String, String> params = userParams();
        params.put("client_type", PrefManager.getLoginData(this, "client_type"));
        JfServer.request(this, url, params, "CheckoutFavourite", "get_parameters", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {
            }

            @Override
            public void onSuccess(String response) {
                try {
                    // Each array element describes one field. A JSONException stops the loop, but
                    // the fields already added stay on screen.
                    JSONArray fields = new JSONArray(response);
                    for (int i = 0; i < fields.length(); i++) {
                        addField(fields.getJSONObject(i));
                    }
                } catch (JSONException e) {
                    JfToast.makeText(CheckoutFavourite.this, getString(R.string.someting_went_wrong), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError(VolleyError error) {
                JfToast.makeText(CheckoutFavourite.this, getString(R.string.servererror_tryaftersome), Toast.LENGTH_SHORT);
            }
        });
    }

    private void addField(JSONObject field) throws JSONException {
        String code = field.getString("short_code");
        TextView label = new TextView(this);
        label.setText(field.getString("field_name"));
        label.setTextAppearance(this, R.style.form_label);
        label.setPadding(0, 24, 0, 0);
        llFields.addView(label);

        View input;
        JSONArray options = field.optJSONArray("control_value");
        // A field becomes a spinner only when it is a Dropdown and also has a control_value array;
        // a Dropdown without that array falls back to a text box.
        if (field.getString("control_type").equalsIgnoreCase("Dropdown") && options != null) {
            ArrayList<String> values = new ArrayList<>();
            for (int j = 0; j < options.length(); j++) {
                values.add(options.getString(j));
            }
            Spinner spinner = new Spinner(this);
            spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, values));
            // Preselects the saved favourite, or else default_select. indexOf returns -1 when that
            // value is not among the options, and Math.max turns it into 0. For example, options
            // ["A","B"] with a saved "C" select "A".
            spinner.setSelection(Math.max(0, values.indexOf(favourites.optString(code, field.optString("default_select")))));
            // The saved value is passed along because the clients are not in the list yet, so the
            // selection has to be redone once they arrive.
            if (code.equals("client_master")) getClients(spinner, values, favourites.optString(code)); // as at checkout, the clients come from get_client
            input = spinner;
        } else {
            EditText editText = new EditText(this);
            editText.setText(favourites.optString(code));
            input = editText;
        }
        llFields.addView(input);
        fieldViews.put(code, input);
    }

    private void getClients(final Spinner spinner, final ArrayList<String> values, final String saved) {
        String url = net.Server + net.Folder + "Finalize/get_client";
        JfServer.request(this, url, userParams(), "CheckoutFavourite", "Finalize/get_client", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {
            }

            @Override
            public void onSuccess(String response) {
                try {
                    // Appends to the same values list the spinner's ArrayAdapter was built on,
                    // which is why notifyDataSetChanged is enough to show the new entries.
                    JSONArray list = new JSONObject(response).getJSONArray("final_result");
                    for (int i = 0; i < list.length(); i++) {
                        // Uses the "company - user" label format, which is the same string the
                        // saved value is compared against.
                        values.add(list.getJSONObject(i).getString("company_name") + " - " + list.getJSONObject(i).getString("user_name"));
                    }
                    ((ArrayAdapter<?>) spinner.getAdapter()).notifyDataSetChanged();
                    // Reselects the saved client now that it can be found. If it is absent, the
                    // first option is selected.
                    spinner.setSelection(Math.max(0, values.indexOf(saved)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                JfToast.makeText(CheckoutFavourite.this, getString(R.string.servererror_tryaftersome), Toast.LENGTH_SHORT);
            }
        });
    }

    private void saveCheckoutFavourite() {
        HashMap<String, String> params = userParams();
        // Builds one parameter per recorded field, keyed by short_code and sent in form order.
        for (Map.Entry<String, View> field : fieldViews.entrySet()) {
            if (field.getValue() instanceof Spinner) {
                Object selected = ((Spinner) field.getValue()).getSelectedItem();
                // getSelectedItem is null for a spinner with no items; that case is sent as an
                // empty string.
                params.put(field.getKey(), selected == null ? "" : selected.toString());
            } else {
                // Every view that is not a spinner was created as an EditText in addField.
                params.put(field.getKey(), ((EditText) field.getValue()).getText().toString());
            }
        }
        String url = net.Server + net.Folder + "Finalize/myaccount_set_user_checkout_favourites";
        JfServer.request(this, url, params, "CheckoutFavourite", "myaccount_set_user_checkout_favourites", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only ack "1" closes the screen. Any other value shows the server's error and
                    // leaves the form open for another try.
                    if (jsonObject.getString("ack").equals("1")) {
                        JfToast.makeText(CheckoutFavourite.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT);
                        finish();
                    } else {
                        JfToast.makeText(CheckoutFavourite.this, jsonObject.getString("error"), Toast.LENGTH_LONG);
                    }
                } catch (JSONException e) {
                    // Reached when the response is not JSON or lacks ack, msg or error.
                    JfToast.makeText(CheckoutFavourite.this, getString(R.string.someting_went_wrong), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError(VolleyError error) {
                JfToast.makeText(CheckoutFavourite.this, getString(R.string.servererror_tryaftersome), Toast.LENGTH_SHORT);
            }
        });
    }
}
