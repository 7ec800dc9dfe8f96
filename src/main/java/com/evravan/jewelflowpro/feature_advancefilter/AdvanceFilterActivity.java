/*
 * Builds the advance filter form and turns it into the request map for the product listing.
 * onCreate refills the plain fields from the last applied map. It then draws the option groups
 * cached in SingletonClass, or fetches them first when that list is empty. showParams draws each
 * group, writing checkbox changes straight into the shared params and keeping the range EditTexts
 * in rangeFields. apply reads those fields, builds the map, stores it back in SingletonClass and
 * opens the listing.
 */
package com.evravan.jewelflowpro.feature_advancefilter;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.Constants;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.AdvanceFilterParams;
import com.evravan.jewelflowpro.feature_matrix.ProductViewActivity;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.ViewUtil;
import com.evravan.jewelflowpro.utils.jflib.JfServer;
import com.evravan.jewelflowpro.utils.jflib.JfToast;
import com.evravan.jewelflowpro.utils.jflib.JfToolbar;
import com.evravan.jewelflowpro.utils.net.NetworkCommunication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Filter over the whole catalogue: design no (exact or part of it), price code, weight range and
 * the option groups FetchParams gives. Apply opens ProductViewActivity in advance_filter mode with
 * all of it in advanceFilterSendMap. Groups and choices stay in SingletonClass, so reopening from
 * that screen shows them again; leaving that screen clears them.
 */
public class AdvanceFilterActivity extends AppCompatActivity {

    /**
     * The plain search keys; apply also sends each one as its own intent extra alongside the full
     * map.
     */
    private static final String[] SEARCH_KEYS = {"item_code", "state", "price_code", "min_weight", "max_weight"};
    private EditText etDesignNo, etPriceCode, etMinWeight, etMaxWeight;
    private CheckBox cbExact;
    private LinearLayout llParams;
    /**
     * Maps each drawn range group to its min and max fields. apply reads range values only from
     * here, so this map must match the current drawing.
     */
    private final HashMap<AdvanceFilterParams, EditText[]> rangeFields = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtil.init().adjustFontScale(this);
        setContentView(R.layout.activity_advance_filter);
        new JfToolbar().setUp(this, null, getString(R.string.advance_filter));
        etDesignNo = findViewById(R.id.et_design_no);
        cbExact = findViewById(R.id.cb_exact);
        etPriceCode = findViewById(R.id.et_price_code);
        etMinWeight = findViewById(R.id.et_min_weight);
        etMaxWeight = findViewById(R.id.et_max_weight);
        llParams = findViewById(R.id.ll_params);
        // The map saved by the last apply; a state of "1" brings back the exact-match tick.
        HashMap<String, String> last = SingletonClass.getinstance().advanceFilterSendMap;
        if (last != null) {
            etDesignNo.setText(last.get("item_code"));
            cbExact.setChecked("1".equals(last.get("state")));
            etPriceCode.setText(last.get("price_code"));
            etMinWeight.setText(last.get("min_weight"));
            etMaxWeight.setText(last.get("max_weight"));
        }
        findViewById(R.id.btn_apply).setOnClickListener(v -> apply());
        // Clear empties the form and every group's choices in the shared list, then redraws. The
        // stored map keeps its old values until the next apply.
        findViewById(R.id.btn_clear).setOnClickListener(v -> {
            for (EditText et : new EditText[]{etDesignNo, etPriceCode, etMinWeight, etMaxWeight}) et.setText("");
            cbExact.setChecked(false);
            for (AdvanceFilterParams p : SingletonClass.getinstance().advanceFilterParamList) {
                p.selectedIds.clear();
                p.selectedMin = p.selectedMax = "";
            }
            showParams();
        });
        // The group list is fetched once and reused by later openings. A failed parse clears it,
        // so the next opening fetches again.
        if (SingletonClass.getinstance().advanceFilterParamList.isEmpty()) {
            fetchParams();
        } else {
            showParams();
        }
    }

    private void fetchParams() {
        NetworkCommunication net = new NetworkCommunication(this);
        // whichMaster picks the table and which status setting is sent: design status for
        // design_master in any case, inventory status otherwise.
        String whichMaster = SingletonClass.getinstance().whichMaster;
        HashMap<String, String> params = new HashMap<>();
        params.put("table", whichMaster);
        params.put("cat_id", "0");
        params.put("mode", "all");
        params.put("user_id", SingletonClass.getinstance().userId);
        params.put("company_code", Constants.getCompanyCode());
        if (whichMaster.equalsIgnoreCase("design_master")) {
            params.put("design_status", SingletonClass.getinstance().settings.get("selected_design_status_master"));
        } else {
            params.put("inventory_status", SingletonClass.getinstance().settings.get("selected_inventory_status_master"));
        }
        JfServer.request(this, net.Server + net.Folder + "FetchParams", params, "AdvanceFilterActivity", "FetchParams", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {
            }

            @Override
            public void onSuccess(String response) {
                try {
                    // nextValue lets the reply be either a JSON object or a JSON array without
                    // failing on the wrong kind.
                    Object json = new JSONTokener(response).nextValue();
                    if (json instanceof JSONObject) {
                        // An object reply is taken as an error; optString shows an empty toast if
                        // it has no error key.
                        JfToast.makeText(AdvanceFilterActivity.this, ((JSONObject) json).optString("error"), Toast.LENGTH_SHORT);
                        return;
                    }
                    if (!(json instanceof JSONArray)) {
                        JfToast.makeText(AdvanceFilterActivity.this, getString(R.string.someting_went_wrong), Toast.LENGTH_SHORT);
                        return;
                    }
                    // Only the first element of the array is read; an empty array throws and ends
                    // in the catch.
                    readParams(((JSONArray) json).getJSONObject(0));
                    showParams();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // readParams may have added some groups before failing, so the list is cleared
                    // to keep a partial set from being reused.
                    SingletonClass.getinstance().advanceFilterParamList.clear();
                    JfToast.makeText(AdvanceFilterActivity.this, getString(R.string.someting_went_wrong), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError(VolleyError error) {
                JfToast.makeText(AdvanceFilterActivity.this, getString(R.string.someting_went_wrong), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Reads FetchParams as FilterActivity does: a row with "min_" + key or a mat_type_id is a range,
     * rows with an id are options ("0" means the option's value is its id).
     */
    private void readParams(JSONObject first) throws JSONException {
        JSONObject data = first.getJSONObject("data");
        JSONArray labels = first.getJSONArray("sort");
        for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            AdvanceFilterParams p = new AdvanceFilterParams();
            p.key = keys.next();
            // The label defaults to the key. It is replaced by the custom_label of any sort entry
            // whose field matches the key ignoring case, and the last match wins.
            p.name = p.key;
            for (int i = 0; i < labels.length(); i++) {
                if (labels.getJSONObject(i).getString("field").equalsIgnoreCase(p.key)) p.name = labels.getJSONObject(i).getString("custom_label");
            }
            JSONArray rows = data.getJSONArray(p.key);
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                // Each row can set or overwrite the group's type, so a group's kind and bounds
                // come from its last matching row. For example, a row
                // {"min_size":"2","max_size":"8"} under key size gives a range group that apply
                // sends as min_size and max_size.
                if (row.has("min_" + p.key)) {
                    p.type = "range";
                    p.rangeKey = p.key;
                    p.min = row.getString("min_" + p.key);
                    p.max = row.getString("max_" + p.key);
                } else if (row.has("mat_type_id")) {
                    // Material rows name their own columns. A mat_calc_type of "Carat" with
                    // mat_type_id "5" reads min_carat and max_carat, and apply then sends min_5
                    // and max_5.
                    String calc = row.getString("mat_calc_type").toLowerCase();
                    p.type = "range";
                    p.rangeKey = row.getString("mat_type_id");
                    p.min = row.optString("min_" + calc);
                    p.max = row.optString("max_" + calc);
                } else if (row.has("id")) {
                    p.type = "checkbox";
                    String value = row.optString(p.key + "_value");
                    // With id "0" and size_value "12", the sent id is "12"; with id "7", the sent
                    // id is "7". In both cases the value is the shown text.
                    p.ids.add(row.getString("id").equals("0") ? value : row.getString("id"));
                    p.values.add(value);
                }
            }
            // Keys whose rows match none of the three forms keep a null type and are left out, so
            // showParams can read type without a null check.
            if (p.type != null) SingletonClass.getinstance().advanceFilterParamList.add(p);
        }
    }

    private void showParams() {
        // The whole block is rebuilt, so rangeFields is cleared to hold only the fields drawn now.
        llParams.removeAllViews();
        rangeFields.clear();
        for (final AdvanceFilterParams p : SingletonClass.getinstance().advanceFilterParamList) {
            TextView tvName = new TextView(this);
            tvName.setText(p.name);
            tvName.setPadding(0, ViewUtil.init().getPixelsInDP(this, 16), 0, 0);
            llParams.addView(tvName);
            if (p.type.equals("range")) {
                LinearLayout row = new LinearLayout(this);
                EditText[] fields = {new EditText(this), new EditText(this)};
                // Hints show the server's bounds while the text shows the user's last entry, which
                // is empty until an apply or after Clear.
                String[] hints = {"Min " + p.min, "Max " + p.max}, values = {p.selectedMin, p.selectedMax};
                for (int i = 0; i < 2; i++) {
                    fields[i].setHint(hints[i]);
                    fields[i].setText(values[i]);
                    fields[i].setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    row.addView(fields[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                }
                rangeFields.put(p, fields);
                llParams.addView(row);
            } else {
                for (int i = 0; i < p.ids.size(); i++) {
                    final String id = p.ids.get(i);
                    CheckBox cb = new CheckBox(this);
                    cb.setText(p.values.get(i));
                    cb.setChecked(p.selectedIds.contains(id));
                    // Ticks change the shared group at once, so choices are kept in SingletonClass
                    // even without Apply.
                    cb.setOnCheckedChangeListener((button, checked) -> {
                        if (checked) p.selectedIds.add(id);
                        else p.selectedIds.remove(id);
                    });
                    llParams.addView(cb);
                }
            }
        }
    }

    private void apply() {
        HashMap<String, String> map = new HashMap<>();
        String designNo = etDesignNo.getText().toString().trim();
        // As in the quick search, item_code goes with state: "1" asks for the exact design no.
        if (!designNo.isEmpty()) {
            map.put("item_code", designNo);
            map.put("state", cbExact.isChecked() ? "1" : "0");
        }
        // Blank fields leave their key out of the map rather than sending an empty value.
        putIfTyped(map, "price_code", etPriceCode);
        putIfTyped(map, "min_weight", etMinWeight);
        putIfTyped(map, "max_weight", etMaxWeight);
        for (AdvanceFilterParams p : SingletonClass.getinstance().advanceFilterParamList) {
            // Range groups read their two fields and save the values back on the group for the
            // next drawing; only non-empty ends are sent.
            if (rangeFields.containsKey(p)) {
                p.selectedMin = rangeFields.get(p)[0].getText().toString().trim();
                p.selectedMax = rangeFields.get(p)[1].getText().toString().trim();
                if (!p.selectedMin.isEmpty()) map.put("min_" + p.rangeKey, p.selectedMin);
                if (!p.selectedMax.isEmpty()) map.put("max_" + p.rangeKey, p.selectedMax);
            } else if (!p.selectedIds.isEmpty()) {
                // Ticked options go as one comma-joined value, so ids "3" and "9" become "3,9".
                map.put(p.key, TextUtils.join(",", p.selectedIds));
            }
        }
        // The map is kept in SingletonClass as well as sent, and onCreate refills the form from
        // it.
        SingletonClass.getinstance().advanceFilterSendMap = map;
        SingletonClass.getinstance().hasFilterParams = true;
        Intent intent = new Intent(this, ProductViewActivity.class);
        intent.putExtra("mode", "advance_filter");
        intent.putExtra("cat_id", "0");
        intent.putExtra("cat_name", getString(R.string.advance_filter));
        intent.putExtra("matrix_count", "0");
        intent.putExtra("sort", SingletonClass.getinstance().defaultSort);
        intent.putExtra("image_type", SingletonClass.getinstance().settings.get("default_image_type_matrix"));
        intent.putExtra("which_master", SingletonClass.getinstance().whichMaster);
        // The intent gets its own copy, so later edits to the stored map do not reach it.
        intent.putExtra("advanceFilterSendMap", new HashMap<>(map));
        // A key missing from the map is sent as a null extra.
        for (String key : SEARCH_KEYS) intent.putExtra(key, map.get(key));
        // Any listing already open for an earlier filter is replaced.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Finishing leaves the listing in place of this form.
        finish();
    }

    /**
     * Trims the text and adds it only when something is left, so a field holding only spaces
     * counts as empty.
     */
    private static void putIfTyped(HashMap<String, String> map, String key, EditText et) {
        String value = et.getText().toString().trim();
        if (!value.isEmpty()) map.put(key, value);
    }
}
