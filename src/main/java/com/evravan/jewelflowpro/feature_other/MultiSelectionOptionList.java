/*
 * Lets the user tick several pieces or widths, chosen by the "from" extra, and writes the ticked
 * ones straight into lists held by SingletonClass. onCreate points selectedIds and selectedValues
 * at the quick-search or category-search lists of that singleton. It then either shows the cached
 * options or calls fetchOptions, which fetches, caches and calls showOptions. showOptions ticks
 * rows already present in those lists, and Done clears the lists and refills them from the ticked
 * rows, so the caller sees the new choice without a result intent.
 */
package com.evravan.jewelflowpro.feature_other;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.Constants;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.OptionHelper;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.ViewUtil;
import com.evravan.jewelflowpro.utils.jflib.JfServer;
import com.evravan.jewelflowpro.utils.jflib.JfToast;
import com.evravan.jewelflowpro.utils.jflib.JfToolbar;
import com.evravan.jewelflowpro.utils.net.NetworkCommunication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Piece or width picker ("from" Piece / Width) of the search panel in ProductViewActivity. The
 * options are loaded once into SingletonClass; the checked ones go into the panel's lists: pieces
 * as id ("piece") and value ("piece_value") pairs, widths by value ("width_value").
 */
public class MultiSelectionOptionList extends AppCompatActivity {

    private ListView lvList;
    private ArrayList<OptionHelper> options;
    /**
     * Both point at SingletonClass lists, not copies, so changes made here are what the search
     * panel sees; for widths selectedIds is a fresh list that nothing else reads.
     */
    private ArrayList<String> selectedIds, selectedValues;
    private boolean isPiece;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtil.init().adjustFontScale(this);
        setContentView(R.layout.activity_pick_list);
        isPiece = "Piece".equalsIgnoreCase(getIntent().getStringExtra("from"));
        new JfToolbar().setUp(this, null, getString(isPiece ? R.string.select_piece : R.string.select_width));
        String mode = getIntent().getStringExtra("mode");
        // Any mode containing "quick_search" picks the quick-search lists; a null or other mode
        // picks the category-search lists.
        boolean quick = mode != null && mode.contains("quick_search");
        SingletonClass sc = SingletonClass.getinstance();
        if (isPiece) {
            selectedIds = quick ? sc.quickSearchSelectedPieces : sc.catSearchSelectedPieces;
            selectedValues = quick ? sc.quickSearchSelectedPiecesValues : sc.catSearchSelectedPiecesValues;
        } else {
            selectedIds = new ArrayList<>();
            selectedValues = quick ? sc.quickSearchSelectedWidth : sc.catSearchSelectedWidth;
        }
        lvList = findViewById(R.id.lv_list);
        lvList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        findViewById(R.id.btn_done).setOnClickListener(v -> {
            // Clearing first replaces the earlier selection instead of adding to it. While options
            // is still null, before a fetch has succeeded, the loop runs zero times and both lists
            // end up empty.
            selectedIds.clear();
            selectedValues.clear();
            for (int i = 0; options != null && i < options.size(); i++) {
                if (lvList.isItemChecked(i)) {
                    // Pieces keep ids and values in step by index; widths keep only values.
                    if (isPiece) selectedIds.add(options.get(i).id);
                    selectedValues.add(options.get(i).value);
                }
            }
            finish();
        });
        // Quick and category search read the same option cache, quickSearchPieces or
        // quickSearchWidth.
        options = isPiece ? sc.quickSearchPieces : sc.quickSearchWidth;
        if (options == null) {
            fetchOptions();
        } else {
            showOptions();
        }
    }

    private void showOptions() {
        ArrayList<String> values = new ArrayList<>();
        for (OptionHelper o : options) values.add(o.value);
        lvList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, values));
        for (int i = 0; i < options.size(); i++) {
            // Pieces are matched by id and widths by value: if the saved width values are ["2.5"],
            // only the row whose value is "2.5" starts ticked.
            lvList.setItemChecked(i, isPiece ? selectedIds.contains(options.get(i).id) : selectedValues.contains(options.get(i).value));
        }
    }

    private void fetchOptions() {
        NetworkCommunication net = new NetworkCommunication(this);
        HashMap<String, String> params = new HashMap<>();
        // Both lists come from one endpoint; only the type parameter tells them apart.
        params.put("type", isPiece ? "piece" : "width");
        params.put("user_id", SingletonClass.getinstance().userId);
        params.put("company_code", Constants.getCompanyCode());
        JfServer.request(this, net.Server + net.Folder + "QuickSearch/get_options", params, "MultiSelectionOptionList", "QuickSearch/get_options", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // On an error reply options stays null, so no list is shown and the next
                    // opening fetches again.
                    if (obj.has("error")) {
                        JfToast.makeText(MultiSelectionOptionList.this, obj.getString("error"), Toast.LENGTH_SHORT);
                        return;
                    }
                    JSONArray data = obj.getJSONArray("data");
                    options = new ArrayList<>();
                    for (int i = 0; i < data.length(); i++) {
                        OptionHelper o = new OptionHelper();
                        o.id = data.getJSONObject(i).getString("id");
                        o.value = data.getJSONObject(i).getString("value");
                        options.add(o);
                    }
                    if (isPiece) {
                        // Once cached, later openings in either mode skip the request and go
                        // straight to showOptions.
                        SingletonClass.getinstance().quickSearchPieces = options;
                    } else {
                        SingletonClass.getinstance().quickSearchWidth = options;
                    }
                    showOptions();
                } catch (JSONException e) {
                    // A malformed reply is only logged: nothing is cached or shown, though options
                    // may already hold the rows parsed before the failure.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                JfToast.makeText(MultiSelectionOptionList.this, getString(R.string.someting_went_wrong), Toast.LENGTH_SHORT);
            }
        });
    }
}
