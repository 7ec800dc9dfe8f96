/*
 * Loads top and bottom parts from the NecklaceBuilder endpoint into two lists kept in
 * SingletonClass. It fills one spinner per list with part names and loads the chosen part's image
 * beside it. addToCart reads the same singleton lists by spinner position, which works because
 * show builds the names in list order. The cart request sends both ids joined by a comma as one
 * product_id and shows the server's message.
 */
package com.evravan.jewelflowpro.feature_necklacebuilder;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.Constants;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.NecklaceBuilderHelper;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.ViewUtil;
import com.evravan.jewelflowpro.utils.helper_classes.GlideApp;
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
 * Builds a layered necklace: one top and one bottom piece are chosen and shown one above the other,
 * and both go to the cart together.
 */
public class NecklaceBuilder extends AppCompatActivity {

    /**
     * They are filled by show once the response arrives; until then they have no adapter and
     * report no selection.
     */
    private Spinner spTop, spBottom;
    private NetworkCommunication net;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtil.init().adjustFontScale(this);
        setContentView(R.layout.activity_necklace_builder);
        new JfToolbar().setUp(this, null, getString(R.string.necklace_builder));
        // Supplies the server and folder parts of both request URLs.
        net = new NetworkCommunication(this);
        spTop = findViewById(R.id.sp_top);
        spBottom = findViewById(R.id.sp_bottom);
        findViewById(R.id.btn_add_to_cart).setOnClickListener(v -> addToCart());
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", SingletonClass.getinstance().userId);
        params.put("company_code", Constants.getCompanyCode());
        JfServer.request(this, net.Server + net.Folder + "NecklaceBuilder", params, "NecklaceBuilder", "NecklaceBuilder", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // The response is an object with "top" and "bottom" arrays, and each is read
                    // into its singleton list before it is shown. A failure in the top array jumps
                    // to the catch, so the bottom array is never read.
                    show(spTop, (ImageView) findViewById(R.id.iv_top), read(obj.getJSONArray("top"), SingletonClass.getinstance().NecklaceBuilderTopList));
                    show(spBottom, (ImageView) findViewById(R.id.iv_bottom), read(obj.getJSONArray("bottom"), SingletonClass.getinstance().NecklaceBuilderBottomList));
                } catch (JSONException e) {
                    JfToast.makeText(NecklaceBuilder.this, getString(R.string.no_data_found), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError(VolleyError error) {
                JfToast.makeText(NecklaceBuilder.this, getString(R.string.someting_went_wrong), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * into is cleared before it is filled, so a second load replaces the list rather than
     * extending it. Each element needs "id", "name" and "image"; otherwise the JSONException ends
     * the read, leaving the entries added so far.
     */
    private static ArrayList<NecklaceBuilderHelper> read(JSONArray parts, ArrayList<NecklaceBuilderHelper> into) throws JSONException {
        into.clear();
        for (int i = 0; i < parts.length(); i++) {
            NecklaceBuilderHelper part = new NecklaceBuilderHelper();
            part.id = parts.getJSONObject(i).getString("id");
            part.name = parts.getJSONObject(i).getString("name");
            part.image = parts.getJSONObject(i).getString("image");
            into.add(part);
        }
        return into;
    }

    /**
     * Spinner row i is part i of parts, so the selected position indexes the list directly.
     */
    private void show(Spinner sp, final ImageView iv, final ArrayList<NecklaceBuilderHelper> parts) {
        ArrayList<String> names = new ArrayList<>();
        for (NecklaceBuilderHelper part : parts) names.add(part.name);
        sp.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A Spinner reports its first item as selected once it is filled, so the first
                // image loads without a tap. The URL is IMG_SMALL_FOLDER followed by the part's
                // image name, and default_img shows while loading and on failure.
                GlideApp.with(NecklaceBuilder.this).load(SingletonClass.getinstance().IMG_SMALL_FOLDER + parts.get(position).image)
                        .placeholder(R.drawable.default_img).error(R.drawable.default_img).into(iv);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void addToCart() {
        ArrayList<NecklaceBuilderHelper> top = SingletonClass.getinstance().NecklaceBuilderTopList, bottom = SingletonClass.getinstance().NecklaceBuilderBottomList;
        // getSelectedItemPosition returns -1 (INVALID_POSITION) while a spinner has no items, so
        // this stops a tap made before the parts have loaded, even if the singleton lists still
        // hold an earlier load.
        if (top.isEmpty() || bottom.isEmpty() || spTop.getSelectedItemPosition() < 0 || spBottom.getSelectedItemPosition() < 0) {
            JfToast.makeText(this, getString(R.string.no_data_found), Toast.LENGTH_SHORT);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("company_code", Constants.getCompanyCode());
        params.put("design_inventory", "design_master");
        params.put("table", "temp_cart");
        params.put("mode", "necklace_builder");
        params.put("user_id", SingletonClass.getinstance().userId);
        params.put("type_of_user", "normal_user");
        // Only a salesperson, compared ignoring case, sends the stored session id; every other
        // user type sends an empty string.
        params.put("session_id", SingletonClass.getinstance().userType.equalsIgnoreCase("salesperson") ? SingletonClass.getinstance().session_id : "");
        // For example, top id "12" and bottom id "40" are sent as the single value "12,40" with a
        // quantity of 1.
        params.put("product_id", top.get(spTop.getSelectedItemPosition()).id + "," + bottom.get(spBottom.getSelectedItemPosition()).id);
        params.put("quantity", "1");
        JfServer.request(this, net.Server + net.Folder + "Cart/AddToCartMatrix", params, "NecklaceBuilder", "Cart/AddToCartMatrix", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // The "error" text is shown when present, otherwise "msg". A response with
                    // neither throws, and is only logged with no toast.
                    JfToast.makeText(NecklaceBuilder.this, obj.has("error") ? obj.getString("error") : obj.getString("msg"), Toast.LENGTH_SHORT);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Nothing is retried, and the spinners keep their choice, so a later tap sends the
                // same pair again.
                JfToast.makeText(NecklaceBuilder.this, getString(R.string.someting_went_wrong), Toast.LENGTH_SHORT);
            }
        });
    }
}
