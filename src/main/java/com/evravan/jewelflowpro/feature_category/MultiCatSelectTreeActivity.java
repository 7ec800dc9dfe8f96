/*
 * Shows the category tree as one flat list with a check box per row, then opens the product screen
 * for all checked categories at once. onCreate sets up the list and the Done button and requests
 * the Category endpoint. addLevel walks the returned JSON depth-first and fills three parallel
 * lists, so index i in each list and list position i all refer to the same category. openProducts
 * reads the checked positions back through those indices, joins the ids and names, and sets the
 * static isMultiCategory flag before starting ProductViewActivity.
 */
package com.evravan.jewelflowpro.feature_category;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.Constants;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_matrix.ProductViewActivity;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.ViewUtil;
import com.evravan.jewelflowpro.utils.jflib.JfServer;
import com.evravan.jewelflowpro.utils.jflib.JfToast;
import com.evravan.jewelflowpro.utils.jflib.JfToolbar;
import com.evravan.jewelflowpro.utils.net.NetworkCommunication;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The category tree with a check box per category. Done opens the products of all checked
 * categories together; isMultiCategory makes ProductViewActivity count them first.
 */
public class MultiCatSelectTreeActivity extends AppCompatActivity {

    /**
     * Static, so it is shared across the process and outlives this screen; openProducts sets it to
     * true and nothing here sets it back.
     */
    public static boolean isMultiCategory;
    /**
     * Parallel lists filled together by addLevel: catIds and catNames hold the raw values, and
     * rows holds the indented text the list displays, so one index addresses all three.
     */
    private final ArrayList<String> catIds = new ArrayList<>(), catNames = new ArrayList<>(), rows = new ArrayList<>();
    private ListView lvList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtil.init().adjustFontScale(this);
        setContentView(R.layout.activity_pick_list);
        new JfToolbar().setUp(this, null, getString(R.string.select_category));
        lvList = findViewById(R.id.lv_list);
        // Multiple-choice mode is what makes isItemChecked in openProducts report a separate
        // checked state for each row.
        lvList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        findViewById(R.id.btn_done).setOnClickListener(v -> openProducts());
        fetchCategories();
    }

    private void fetchCategories() {
        NetworkCommunication net = new NetworkCommunication(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("company_code", Constants.getCompanyCode());
        params.put("user_id", SingletonClass.getinstance().userId);
        params.put("which_master", SingletonClass.getinstance().whichMaster);
        JfServer.request(this, net.Server + net.Folder + "Category", params, "MultiCatSelectTreeActivity", "Category", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {
            }

            @Override
            public void onSuccess(String response) {
                try {
                    // Top-level categories start with no indent. A JSONException anywhere, such as
                    // a missing id or cat_name, skips setting the adapter and shows the no-data
                    // toast instead.
                    addLevel(new JSONArray(response), "");
                    lvList.setAdapter(new ArrayAdapter<>(MultiCatSelectTreeActivity.this, android.R.layout.simple_list_item_multiple_choice, rows));
                } catch (JSONException e) {
                    JfToast.makeText(MultiCatSelectTreeActivity.this, getString(R.string.no_data_found), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError(VolleyError error) {
                JfToast.makeText(MultiCatSelectTreeActivity.this, getString(R.string.someting_went_wrong), Toast.LENGTH_SHORT);
            }
        });
    }

    /** Adds each category, then its subcategories one indent deeper. */
    private void addLevel(JSONArray cats, String indent) throws JSONException {
        // Pre-order traversal: a category's row comes before all of its subtree, and the subtree
        // comes before the next sibling. For example, [A{sub:[B]}, C] gives the rows "A", "
        // B", "C".
        for (int i = 0; i < cats.length(); i++) {
            catIds.add(cats.getJSONObject(i).getString("id"));
            catNames.add(cats.getJSONObject(i).getString("cat_name"));
            rows.add(indent + cats.getJSONObject(i).getString("cat_name"));
            // Only objects that have a subcategory key recurse. Each level adds six spaces to the
            // indent.
            if (cats.getJSONObject(i).has("subcategory")) {
                addLevel(cats.getJSONObject(i).getJSONArray("subcategory"), indent + "      ");
            }
        }
    }

    private void openProducts() {
        ArrayList<String> ids = new ArrayList<>(), names = new ArrayList<>();
        // Positions line up with catIds because the adapter was built from rows, which is filled
        // in the same order.
        for (int i = 0; i < catIds.size(); i++) {
            if (lvList.isItemChecked(i)) {
                ids.add(catIds.get(i));
                names.add(catNames.get(i));
            }
        }
        // With nothing checked, only a toast is shown and no screen opens.
        if (ids.isEmpty()) {
            JfToast.makeText(this, getString(R.string.please_select) + "a category", Toast.LENGTH_SHORT);
            return;
        }
        isMultiCategory = true;
        Intent intent = new Intent(this, ProductViewActivity.class);
        // Ids are joined without spaces and names with ", ". For example, ids 12 and 15 become
        // "12,15" and their names become "Rings, Bangles".
        intent.putExtra("cat_id", TextUtils.join(",", ids));
        intent.putExtra("cat_name", TextUtils.join(", ", names));
        intent.putExtra("mode", "filter");
        intent.putExtra("matrix_count", "0");
        intent.putExtra("sort", SingletonClass.getinstance().defaultSort);
        intent.putExtra("image_type", SingletonClass.getinstance().settings.get("default_image_type_matrix"));
        intent.putExtra("which_master", SingletonClass.getinstance().whichMaster);
        startActivity(intent);
    }
}
