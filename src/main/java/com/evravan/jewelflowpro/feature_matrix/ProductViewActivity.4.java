package com.evravan.jewelflowpro.feature_matrix;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.Constants;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_matrix.fragment.MatrixGridViewFragment;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.jflib.JfServer;
import com.evravan.jewelflowpro.utils.net.NetworkCommunication;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductViewActivity extends AppCompatActivity {
    private String image_type;
    private String show_atc_matrix = "-1";
    TextView matrix_cnt;
    EditText etDesignNo, etPriceCode, etWeightMin, etWeightMax;
    CheckBox cbDesignNo;
    //    variable declaration
    private String featured_id = "", sortPosition = "", catId = "",
            collection_id = "", searchkey = "", matrix_count = "", mode = "",
            catalogueid = "", orderId = "", whichMaster = "", cat_branding_image = "";
    Fragment fragment;

    FragmentManager frgManager;
    FragmentTransaction frgTransaction;

    private NetworkCommunication net;

    //advance search
    private HashMap<String, String> searchDataMap = null;
    private HashMap<String, String> advanceFilterSendMap = null;

    FrameLayout content_frame;
    private LinearLayout lay_header;

    /**
     * Builds the Product_Matrix_Count request for the current mode from screen fields and shared
     * filter state. On a parsed reply it updates matrix_count and loads the grid; on any failure
     * it only disables options.
     */
    public void fetchProductMatrixCount(String userId, String categoryId, String mode) {
        String url = net.Server + net.Folder + "Product_Matrix_Count";
        HashMap<String, String> params = new HashMap<>();
        params.put("company_code", Constants.getCompanyCode());
        // With a design status setting of "0", only mode is sent and no table key is added. Any
        // other value maps each mode to a server mode and table: my_catalogue becomes
        // catalogue_filter, all becomes all_filter, and unknown modes fall back to filter.
        if (SingletonClass.getinstance().settings.get("selected_design_status_master").equalsIgnoreCase("0")) {
            params.put("mode", mode);
        } else {
            if (mode.equals("filter")) {
                if (SingletonClass.getinstance().whichMaster.equalsIgnoreCase("design_master")) {
                    params.put("table", "design_master");
                } else {
                    params.put("table", "inventory_master");
                }
                params.put("mode", "filter");
            } else if (mode.equals("my_catalogue") || mode.equals("catalogue_filter")) {
                // This uses the activity's whichMaster field, whereas the other branches read the
                // shared instance's value.
                params.put("table", whichMaster);
                params.put("mode", "catalogue_filter");
            } else if (mode.equals("all") || mode.equals("all_filter")) {
                if (SingletonClass.getinstance().whichMaster.equalsIgnoreCase("design_master")) {
                    params.put("table", "design_master");
                } else {
                    params.put("table", "inventory_master");
                }
                params.put("mode", "all_filter");
            } else if (mode.equals("order") || mode.equals("order_filter")) {
                params.put("table", "design_master");
                params.put("mode", mode);
            } else if (mode.equals("all_past_orders") || mode.equals("past_orders") || mode.equals("all_past_orders_filter")) {
                params.put("table", "design_master");
                params.put("mode", mode);
            } else if (mode.equalsIgnoreCase("featuredBased") || mode.equalsIgnoreCase("featuredBased_filter")) {
                params.put("mode", mode);
                // String concatenation turns a null whichMaster into the text "null" rather than
                // failing.
                params.put("table", "" + whichMaster);
                params.put("featured_id", featured_id);
            } else {
                if (mode.equals("product_search_online")) {
                    params.put("mode", mode);
                } else if (mode.equals("newest") || mode.equals("newest_filter")) {
                    params.put("mode", mode);
                } else if (mode.equals("client_past_order") || mode.equalsIgnoreCase("client_past_order_filter")) {
                    params.put("mode", mode);
                } else if (mode.equals("advance_filter")) {
                    params.put("mode", mode);
                } else {
                    params.put("mode", "filter");
                }
                if (SingletonClass.getinstance().whichMaster.equalsIgnoreCase("design_master")) {
                    params.put("table", "design_master");
                } else {
                    params.put("table", "inventory_master");
                }
            }
        }
        // Only these modes let a design_status from filterSendMap replace the settings default
        // below. order_filter and featuredBased_filter are merged at the later filter step but are
        // not counted here.
        boolean filtering = false;
        if (mode.equals("filter")
                || mode.equals("all_filter")
                || mode.equals("catalogue_filter")
                || mode.equals("product_search_online")
                || mode.equals("newest")
                || mode.equals("newest_filter")
                || mode.equals("client_past_order")
                || mode.equalsIgnoreCase("client_past_order_filter")) {
            filtering = true;
        }
        // For design_master, my_catalogue sends no design_status. Otherwise the filter's
        // design_status is used only when filtering is true and the map holds that key; in all
        // other cases the settings default is used.
        if (SingletonClass.getinstance().whichMaster.equalsIgnoreCase("design_master")) {
            if (!mode.equals("my_catalogue")) {
                if (SingletonClass.getinstance().hasFilterParams) {
                    if (SingletonClass.getinstance().hasFilterParams && SingletonClass.getinstance().filterSendMap != null && SingletonClass.getinstance().filterSendMap.containsKey("design_status") && filtering) {
                        params.put("design_status", SingletonClass.getinstance().filterSendMap.get("design_status"));
                    } else {
                        params.put("design_status", SingletonClass.getinstance().settings.get("selected_design_status_master"));
                    }
                } else {
                    params.put("design_status", SingletonClass.getinstance().settings.get("selected_design_status_master"));
                }
            }
        } else {
            // Catalogue modes send no status at all. When the filter supplies design_status, that
            // key is sent instead of inventory_status, not alongside it.
            if (!mode.equals("my_catalogue") && !mode.equals("catalogue_filter")) {
                if (SingletonClass.getinstance().hasFilterParams && SingletonClass.getinstance().filterSendMap != null && SingletonClass.getinstance().filterSendMap.containsKey("design_status") && filtering) {
                    params.put("design_status", SingletonClass.getinstance().filterSendMap.get("design_status"));
                } else {
                    params.put("inventory_status", SingletonClass.getinstance().settings.get("selected_inventory_status_master"));
                }
            }
        }
        // The search key goes into exactly one parameter. Any setting other than item_code or
        // keyword sends it as mfg_code.
        if (mode.equals("product_search_online")) {
            if (SingletonClass.getinstance().settings.get("product_search_based_on").equalsIgnoreCase("item_code")) {
                params.put("search_item_code", searchkey);
            } else if (SingletonClass.getinstance().settings.get("product_search_based_on").equalsIgnoreCase("keyword")) {
                params.put("keyword", searchkey);
            } else {
                params.put("mfg_code", searchkey);
            }
        }
        params.put("cat_id", categoryId);
        if (collection_id != null && !collection_id.isEmpty()) {
            params.put("collection_id", this.collection_id);
        }
        params.put("user_id", userId);
        // Only salesperson users send their session id, matched case-insensitively. Everyone else
        // sends an empty session_id.
        if (SingletonClass.getinstance().userType.toLowerCase().equals("salesperson")) {
            params.put("session_id", SingletonClass.getinstance().session_id);
        } else {
            params.put("session_id", "");
        }
        // The literal string "null" is treated like a missing sort and sent as "0".
        if (sortPosition != null && !sortPosition.equals("null")) {
            params.put("sort", sortPosition);
        } else {
            params.put("sort", "0");
        }
        if (mode.equals("my_catalogue") || mode.equals("catalogue_filter")) {
            params.put("catalogue_id", catalogueid);
        }
        if (mode.equals("order") || mode.equals("order_filter")) {
            params.put("order_id", orderId);
        }
        // putAll overwrites any key set above, including mode, table and cat_id, and
        // advanceFilterSendMap is applied after searchDataMap, so its values win on shared keys.
        if (searchDataMap != null)
            params.putAll(searchDataMap);

        if (advanceFilterSendMap != null)
            params.putAll(advanceFilterSendMap);


        // The filter maps are merged only for these modes. Plain order, all, my_catalogue and
        // featuredBased never carry filter values.
        if (SingletonClass.getinstance().hasFilterParams) {
            if (mode.equals("product_search_online")
                    || mode.equals("filter")
                    || mode.equals("catalogue_filter")
                    || mode.equals("all_filter")
                    || mode.equals("order_filter")
                    || mode.equals("all_past_orders")
                    || mode.equals("past_orders")
                    || mode.equals("all_past_orders_filter")
                    || mode.equalsIgnoreCase("featuredBased_filter")
                    || mode.equals("newest")
                    || mode.equals("newest_filter")
                    || mode.equals("client_past_order")
                    || mode.equalsIgnoreCase("client_past_order_filter")) {
                if (SingletonClass.getinstance().filterSendMap != null) {
                    // A filter key already in params is kept, except the four weight bounds, which
                    // always win. Example: advanceFilterSendMap gave min_gross_wt "2" and the
                    // filter map has "5", so "5" is sent.
                    for (Map.Entry<String, String> s : SingletonClass.getinstance().filterSendMap.entrySet()) {
                        // weight bounds from the filter always override, other keys only fill gaps
                        if (params.containsKey(s.getKey()) && !s.getKey().equals("min_gross_wt") && !s.getKey().equals("max_gross_wt") && !s.getKey().equals("min_net_wt") && !s.getKey().equals("max_net_wt")) {
                            continue;
                        } else {
                            params.put(s.getKey().toString(), s.getValue().toString());
                        }
                    }
                }
                // Only keys still absent are added, so filterSendMap entries and the earlier maps
                // take precedence over filterHashMap. Each list is comma-joined, e.g.
                // ["12","15","20"] gives "12,15,20"; an empty list is sent as "".
                for (Map.Entry<String, ArrayList<String>> filters : SingletonClass.getinstance().filterHashMap.entrySet()) {
                    if (!params.containsKey(filters.getKey())) {
                        ArrayList<String> filterValue = filters.getValue();
                        StringBuilder filterTxt = new StringBuilder();
                        for (int i = 0; i < filterValue.size(); i++) {
                            if (i == 0) {
                                filterTxt = new StringBuilder(filterValue.get(i));
                            } else {
                                filterTxt.append(",").append(filterValue.get(i));
                            }
                        }
                        params.put(filters.getKey().toString(), filterTxt.toString());
                    }
                }
            }
        }
        JfServer.request(this, url, params, 200000, 1, "ProductViewActivity", "Product_Matrix_Count", new JfServer.onJfSResponse() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // A response with an "error" key or an empty count counts as 0. The grid still
                    // loads on 0 and only the options are disabled. A missing count makes
                    // getString throw, so the catch disables options and no fragment is loaded.
                    if (obj.has("error")) {
                        matrix_count = "0";
                    } else {
                        matrix_count = obj.getString("count");
                        if (matrix_count != null && matrix_count.isEmpty()) {
                            matrix_count = "0";
                        }
                    }
                    enableDisableOptions(!matrix_count.equals("0"));
                    loadMatrixFragment();
                } catch (JSONException e) {
                    enableDisableOptions(false);
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                enableDisableOptions(false);
            }

            @Override
            public void onRequestStart() {

            }
        });
    }

    /**
     * Requests the count for the quick or category search form, saves the form back to the shared
     * instance, and always opens the grid fragment, even on error.
     */
    public void DamaraMatrixFilterCount() {
        String url = net.Server + net.Folder + "Product_Matrix_Count";
        HashMap<String, String> params = new HashMap<>();
        // Every mode other than all_past_orders and my_catalogue is sent to the server as
        // quick_search. The mode field itself is unchanged, so later checks for "quick_search"
        // still pick the quick or category field set.
        if (mode.equals("all_past_orders")) {
            params.put("mode", "all_past_orders");
        } else if (mode.equals("my_catalogue")) {
            params.put("mode", "my_catalogue");
            params.put("catalogue_id", catalogueid);
        } else {
            params.put("mode", "quick_search");
        }

        params.put("company_code", Constants.getCompanyCode());
        params.put("user_id", SingletonClass.getinstance().userId);
        params.put("sort", "0");
        // In quick_search mode cat_id is set here even when the selection is empty. In other modes
        // catId is sent unless catSearchSelectedCategories is non-empty, in which case that
        // selection replaces it below.
        if (mode.equals("quick_search")) {
            params.put("cat_id", SingletonClass.getinstance().quickSearchSelectedCategories);
        } else {
            params.put("cat_id", catId);
        }
        if (collection_id != null && !collection_id.isEmpty()) {
            params.put("collection_id", this.collection_id);
        }
        if (SingletonClass.getinstance().whichMaster.equalsIgnoreCase("design_master")) {
            params.put("table", "design_master");
            params.put("design_status", SingletonClass.getinstance().settings.get("selected_design_status_master"));
        } else {
            params.put("table", "inventory_master");
            params.put("inventory_status", SingletonClass.getinstance().settings.get("selected_inventory_status_master"));
        }
        String designNo = etDesignNo.getText().toString();
        boolean designState = cbDesignNo.isChecked();
        // state and item_code are sent only together, when a design number is typed; state is "1"
        // when the box is checked.
        if (!designNo.isEmpty()) {
            params.put("state", designState ? "1" : "0");
            params.put("item_code", designNo);
        }
        String priceCode = etPriceCode.getText().toString();
        if (!priceCode.isEmpty()) {
            params.put("price_code", priceCode);
        }
        String wtMin = etWeightMin.getText().toString();
        String wtMax = etWeightMax.getText().toString();
        // If either weight bound is typed, both are sent and the blank side becomes "0". For
        // example, min "2.5" with max blank gives min_weight 2.5 and max_weight 0.
        if (!wtMin.isEmpty() || !wtMax.isEmpty()) {
            if (wtMin.isEmpty()) params.put("min_weight", "0");
            else params.put("min_weight", wtMin);
            if (wtMax.isEmpty()) params.put("max_weight", "0");
            else params.put("max_weight", wtMax);
        }
        if (mode.equals("quick_search")) {
            if (!SingletonClass.getinstance().quickSearchSelectedCategories.isEmpty()) {
                params.put("cat_id", SingletonClass.getinstance().quickSearchSelectedCategories);
            }
            if (!SingletonClass.getinstance().quickSearchSelectedPieces.isEmpty()) {
                // piece_value is sent whenever pieces are non-empty, joined in list order next to
                // piece, so entry i of each string belongs to the same pair.
                params.put("piece", TextUtils.join(",", SingletonClass.getinstance().quickSearchSelectedPieces));
                params.put("piece_value", TextUtils.join(",", SingletonClass.getinstance().quickSearchSelectedPiecesValues));
            }
            if (!SingletonClass.getinstance().quickSearchSelectedWidth.isEmpty()) {
                params.put("width_value", TextUtils.join(",", SingletonClass.getinstance().quickSearchSelectedWidth));
            }
            if (!SingletonClass.getinstance().quickSearchSelectedKeywords.isEmpty()) {
                params.put("keywords", TextUtils.join(",", SingletonClass.getinstance().quickSearchSelectedKeywords));
            }
        } else {
            if (!SingletonClass.getinstance().catSearchSelectedCategories.isEmpty()) {
                params.put("cat_id", SingletonClass.getinstance().catSearchSelectedCategories);
            }
            if (!SingletonClass.getinstance().catSearchSelectedPieces.isEmpty()) {
                params.put("piece", TextUtils.join(",", SingletonClass.getinstance().catSearchSelectedPieces));
                params.put("piece_value", TextUtils.join(",", SingletonClass.getinstance().catSearchSelectedPiecesValues));
            }
            if (!SingletonClass.getinstance().catSearchSelectedWidth.isEmpty()) {
                params.put("width_value", TextUtils.join(",", SingletonClass.getinstance().catSearchSelectedWidth));
            }
            if (!SingletonClass.getinstance().catSearchSelectedKeywords.isEmpty()) {
                params.put("keywords", TextUtils.join(",", SingletonClass.getinstance().catSearchSelectedKeywords));
            }
        }

        JfServer.request(this, url, params, 200000, 1, "ProductViewActivity", "Product_Matrix_Count", new JfServer.onJfSResponse() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject obj = new JSONObject(response);

                    // Form values are read from the views when the response arrives, not when the
                    // request was built, and are stored on both the success and error paths.
                    if (mode.equals("quick_search")) {
                        SingletonClass.getinstance().quickSearchDesigNo = etDesignNo.getText().toString();
                        SingletonClass.getinstance().quickSearchDesigNoState = cbDesignNo.isChecked() ? "1" : "0";
                        SingletonClass.getinstance().quickSearchPriceCode = etPriceCode.getText().toString();
                        SingletonClass.getinstance().quickSearchWeightMin = etWeightMin.getText().toString();
                        SingletonClass.getinstance().quickSearchWeightMax = etWeightMax.getText().toString();
                    } else {
                        SingletonClass.getinstance().catSearchDesigNo = etDesignNo.getText().toString();
                        SingletonClass.getinstance().catSearchDesigNoState = cbDesignNo.isChecked() ? "1" : "0";
                        SingletonClass.getinstance().catSearchPriceCode = etPriceCode.getText().toString();
                        SingletonClass.getinstance().catSearchWeightMin = etWeightMin.getText().toString();
                        SingletonClass.getinstance().catSearchWeightMax = etWeightMax.getText().toString();
                    }

                    // getInt throws when count is not numeric, skipping the fragment. optInt below
                    // gives 0 when count is absent.
                    if (obj.has("count")) {
                        matrix_cnt.setText(String.valueOf(obj.getInt("count")));
                    } else {
                        matrix_cnt.setText("0");
                    }

                    matrix_count = String.valueOf(obj.optInt("count"));

                    Bundle args = new Bundle();
                    args.putString("cat_id", catId);
                    args.putString("collection_id", collection_id);

                    args.putString("mode", mode);
                    args.putString("matrix_count", String.valueOf(matrix_count));
                    args.putString("cat_branding_image", cat_branding_image);
                    args.putString("sort", sortPosition);
                    args.putString("search_key", searchkey);
                    args.putString("image_type", image_type);
                    args.putString("show_atc_matrix", show_atc_matrix);
                    // The catalogue id is also passed whenever the shared catalogue edit flag is
                    // on, whatever the mode.
                    if (mode.equals("my_catalogue") || mode.equals("catalogue_filter") || SingletonClass.getinstance().MY_CATALOGUE_MATRIX_EDIT_MODE_ENABLED) {
                        args.putString("catalogue", "" + catalogueid);
                    }
                    args.putString("which_master", "" + whichMaster);
                    if (mode.equals("order") || mode.equals("order_filter")) {
                        args.putString("order_id", "" + orderId);
                    }

                    // The shared filter map is passed to the fragment as it stands and may be
                    // null.
                    args.putSerializable("filter_data", SingletonClass.getinstance().filterSendMap);

                    frgManager = getSupportFragmentManager();

                    // The header is hidden before the grid fragment replaces whatever is in
                    // content_frame.
                    lay_header.setVisibility(View.GONE);
                    fragment = new MatrixGridViewFragment();
                    frgTransaction = frgManager.beginTransaction();
                    fragment.setArguments(args);
                    frgTransaction.replace(R.id_2.content_frame, fragment);
                    frgTransaction.commit();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (mode.equals("quick_search")) {
                    SingletonClass.getinstance().quickSearchDesigNo = etDesignNo.getText().toString();
                    SingletonClass.getinstance().quickSearchDesigNoState = cbDesignNo.isChecked() ? "1" : "0";
                    SingletonClass.getinstance().quickSearchPriceCode = etPriceCode.getText().toString();
                    SingletonClass.getinstance().quickSearchWeightMin = etWeightMin.getText().toString();
                    SingletonClass.getinstance().quickSearchWeightMax = etWeightMax.getText().toString();
                } else {
                    SingletonClass.getinstance().catSearchDesigNo = etDesignNo.getText().toString();
                    SingletonClass.getinstance().catSearchDesigNoState = cbDesignNo.isChecked() ? "1" : "0";
                    SingletonClass.getinstance().catSearchPriceCode = etPriceCode.getText().toString();
                    SingletonClass.getinstance().catSearchWeightMin = etWeightMin.getText().toString();
                    SingletonClass.getinstance().catSearchWeightMax = etWeightMax.getText().toString();
                }

                // A failed request still opens the grid, with matrix_count fixed at "0".
                Bundle args = new Bundle();
                args.putString("cat_id", catId);
                args.putString("collection_id", collection_id);

                args.putString("mode", mode);
                args.putString("matrix_count", "0");
                args.putString("cat_branding_image", cat_branding_image);
                args.putString("sort", sortPosition);
                args.putString("search_key", searchkey);
                args.putString("image_type", image_type);
                args.putString("show_atc_matrix", show_atc_matrix);
                if (mode.equals("my_catalogue") || mode.equals("catalogue_filter") || SingletonClass.getinstance().MY_CATALOGUE_MATRIX_EDIT_MODE_ENABLED) {
                    args.putString("catalogue", "" + catalogueid);
                }
                args.putString("which_master", "" + whichMaster);
                if (mode.equals("order") || mode.equals("order_filter")) {
                    args.putString("order_id", "" + orderId);
                }

                args.putSerializable("filter_data", SingletonClass.getinstance().filterSendMap);

                frgManager = getSupportFragmentManager();

                lay_header.setVisibility(View.GONE);
                fragment = new MatrixGridViewFragment();
                frgTransaction = frgManager.beginTransaction();
                fragment.setArguments(args);
                frgTransaction.replace(R.id_2.content_frame, fragment);
                frgTransaction.commit();
            }

            @Override
            public void onRequestStart() {

            }
        });
    }

}
