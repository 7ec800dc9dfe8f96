/*
 * Runs the new custom order in two steps on one screen. A category list is filled from the server,
 * and a tap pushes the order form fragment for that category onto the back stack over the hidden
 * list. The back stack listener brings the list back once the form is popped. catIds and catNames
 * are appended in pairs by fetchCategories, so one list position indexes both, and the list
 * adapter reads catNames directly. Activity and permission results are passed on to whichever
 * fragment is in the form holder.
 */
package com.evravan.jewelflowpro.feature_kam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.Constants;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.kamCategory;
import com.evravan.jewelflowpro.feature_kam.fragment.KamDetailsFragment;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.jflib.JfColors;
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
 * New KAM custom order: the user picks a category, then fills the order form of KamDetailsFragment
 * for it. Back from the form returns to the categories.
 */
public class kamOrder extends AppCompatActivity {
    private final ArrayList<String> catIds = new ArrayList<>();
    private final ArrayList<String> catNames = new ArrayList<>();
    /**
     * The category panel; it is hidden while a form is showing and made visible again when the
     * back stack empties.
     */
    private View llCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kam_order);
        new JfToolbar().setUp(this, null, "New Order");
        findViewById(R.id.ll_kam_order_main).setBackgroundColor(JfColors.get("kam_bg_color"));
        llCategory = findViewById(R.id.ll_kam_category);
        // After a re-creation the fragment manager restores the form and its back stack entry. The
        // list must start hidden here, because no back stack change will fire to hide it.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) llCategory.setVisibility(View.GONE);

        ListView lvCategory = findViewById(R.id.lv_kam_category);
        // The adapter uses catNames itself as its data, so it starts empty and shows the names
        // appended after the fetch once it is notified.
        lvCategory.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, catNames));
        lvCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the id is set on the category passed to the form.
                kamCategory cat = new kamCategory();
                cat.setId(catIds.get(position));
                llCategory.setVisibility(View.GONE);
                // replace together with addToBackStack lets Back pop the form, which fires the
                // listener below and shows the categories again.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.kam_order_frag_holder, KamDetailsFragment.newInstance(cat))
                        .addToBackStack(null)
                        .commit();
            }
        });
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Showing happens only when the stack is empty; hiding happens at tap time,
                // because pushing a form never empties the stack.
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    llCategory.setVisibility(View.VISIBLE);
                }
            }
        });
        // Runs on every onCreate, so a re-created activity fetches the categories again into its
        // new, empty lists.
        fetchCategories(lvCategory);
    }

    /** The form's image picker starts from this activity: its results go on to the form. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null while the category list is showing, because the popped form has left the holder;
        // the result then goes no further than super.
        Fragment form = getSupportFragmentManager().findFragmentById(R.id.kam_order_frag_holder);
        if (form != null) form.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The same forwarding for permission answers, so the form gets the answer to a request
        // made through this activity.
        Fragment form = getSupportFragmentManager().findFragmentById(R.id.kam_order_frag_holder);
        if (form != null) form.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void fetchCategories(final ListView lvCategory) {
        NetworkCommunication net = new NetworkCommunication(this);
        HashMap<String, String> params = new HashMap<>();
        // The request is fixed to design_master with parent_id "0"; only the company code and the
        // user id vary.
        params.put("company_code", Constants.getCompanyCode());
        params.put("user_id", SingletonClass.getinstance().userId);
        params.put("which_master", "design_master");
        params.put("parent_id", "0");
        JfServer.request(this, net.Server + net.Folder + "Category", params, "kamOrder", "Category", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {
            }

            @Override
            public void onSuccess(String response) {
                try {
                    // The response is a JSON array of objects with "id" and "cat_name", and the
                    // adapter is notified once after the loop. A missing key throws partway
                    // through, which skips the refresh and shows the no-data toast instead.
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        catIds.add(obj.getString("id"));
                        catNames.add(obj.getString("cat_name"));
                    }
                    ((ArrayAdapter<?>) lvCategory.getAdapter()).notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    JfToast.makeText(kamOrder.this, getString(R.string.no_data_found), 0);
                }
            }

            @Override
            public void onError(VolleyError error) {
                // A failed request only shows a toast; the list stays empty and nothing retries.
                JfToast.makeText(kamOrder.this, getString(R.string.servererror_tryaftersome), 0);
            }
        });
    }
}
