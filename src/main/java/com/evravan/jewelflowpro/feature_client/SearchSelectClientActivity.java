/*
 * Loads the user's clients from get_client into a searchable list and returns the tapped client to
 * the caller. clients and labels are parallel lists in server order, while the adapter holds its
 * own copy of the labels, which the search filter can narrow. clientIndex maps a tapped position
 * in the possibly filtered list back to the original index, so the right JSON object is returned
 * even when labels repeat.
 */
package com.evravan.jewelflowpro.feature_client;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Picks the client an order is placed for. Returns client_user_id, company_name and the client's
 * name under "usernane", the key FinalizeOrderActivity reads.
 */
public class SearchSelectClientActivity extends AppCompatActivity {

    /**
     * Same order and length as labels; index i in both lists is one client.
     */
    private final ArrayList<JSONObject> clients = new ArrayList<>();
    private final ArrayList<String> labels = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtil.init().adjustFontScale(this);
        setContentView(R.layout.activity_search_select_client);
        new JfToolbar().setUp(this, null, getString(R.string.select_client));
        // The adapter gets its own empty list, so filtering never changes labels. addAll copies
        // the labels in once they are loaded.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        ListView lvList = findViewById(R.id.lv_list);
        lvList.setAdapter(adapter);
        lvList.setOnItemClickListener((parent, view, position, id) -> {
            // position refers to the filtered list, so it is translated back to an index in
            // clients before use.
            JSONObject client = clients.get(clientIndex(position));
            Intent data = new Intent();
            data.putExtra("client_user_id", client.optString("client_user_id"));
            data.putExtra("company_name", client.optString("company_name"));
            data.putExtra("usernane", client.optString("user_name"));
            setResult(RESULT_OK, data);
            finish();
        });
        ((EditText) findViewById(R.id.et_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // ArrayAdapter filters asynchronously; afterwards, item positions refer to the
                // narrowed list.
                adapter.getFilter().filter(s);
            }
        });
        fetchClients();
    }

    /**
     * Counts how many identical labels come before the tapped row, then returns the same-numbered
     * match in the full list. This relies on the filter keeping the original relative order. For
     * example, with labels ["A - x","B - y","A - x"] and the filtered list ["A - x","A - x"],
     * position 1 has one earlier match and maps to index 2.
     */
    private int clientIndex(int position) {
        String label = adapter.getItem(position);
        int occurrence = 0;
        for (int i = 0; i < position; i++) {
            if (label.equals(adapter.getItem(i))) occurrence++;
        }
        for (int i = 0; i < labels.size(); i++) {
            if (label.equals(labels.get(i)) && occurrence-- == 0) return i;
        }
        return -1;
    }

    private void fetchClients() {
        NetworkCommunication net = new NetworkCommunication(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", SingletonClass.getinstance().userId);
        params.put("company_code", Constants.getCompanyCode());
        JfServer.request(this, net.Server + net.Folder + "Finalize/get_client", params, "SearchSelectClientActivity", "Finalize/get_client", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // A response with an error key shows that message and loads no clients.
                    if (obj.has("error")) {
                        JfToast.makeText(SearchSelectClientActivity.this, obj.getString("error"), Toast.LENGTH_SHORT);
                        return;
                    }
                    JSONArray list = obj.getJSONArray("final_result");
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject client = list.getJSONObject(i);
                        clients.add(client);
                        labels.add(client.getString("company_name") + " - " + client.getString("user_name"));
                    }
                    // The rows appear only after the whole array has parsed; a JSONException
                    // partway leaves the adapter empty.
                    adapter.addAll(labels);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                JfToast.makeText(SearchSelectClientActivity.this, getString(R.string.someting_went_wrong), Toast.LENGTH_SHORT);
            }
        });
    }
}
