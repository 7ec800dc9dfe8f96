/*
 * Server callback that refills the fragment's diamond_list from a JSON reply. It expects an object
 * whose "final_result" array holds the entries, and reads each entry as a string.
 */
package com.evravan.jewelflowpro.feature_cartold.fragment;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.utils.jflib.JfServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DiamondListReply implements JfServer.onJfSResponse {
    final CartFragment fragment;

    DiamondListReply(CartFragment cartFragment) {
        this.fragment = cartFragment;
    }

    public void onSuccess(String response) {
        try {
            // Clearing first replaces the old entries rather than appending to them. A parse
            // failure after this point leaves the list empty or partly filled.
            this.fragment.diamond_list.clear();
            JSONArray final_result = new JSONObject(response).getJSONArray("final_result");
            int i = 0;
            while (i < final_result.length()) {
                this.fragment.diamond_list.add(final_result.getString(i));
                i++;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed request leaves diamond_list with whatever it held before.
     */
    public void onError(VolleyError volleyError) {
    }

    public void onRequestStart() {
    }
}
