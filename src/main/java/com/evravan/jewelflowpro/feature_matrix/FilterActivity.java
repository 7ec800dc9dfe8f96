/*
 * Builds a filter screen for a product listing: it asks the server which filters apply to the
 * current context, shows them as a list, and sends the chosen values back to ProductViewActivity.
 * onCreate reads the listing context and any filters already applied from the Intent, then
 * initialize binds and colours the views. fetchFilterParams then posts that context to the
 * FetchParams endpoint and turns the JSON reply into one FilterParams per option, marking options
 * that were already chosen. setData flags which filters are active and builds the adapter, and
 * showFilterLayoutAtPosition fills the right-hand panel with either a range slider or a tag group.
 * Both panels write selections into the FilterParams objects and into the shared
 * SingletonClass.filterHashMap; applyFilter turns the active filters into a map and relaunches the
 * listing, while clearAllFilter resets them.
 */
package com.evravan.jewelflowpro.feature_matrix;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.evravan.jewelflowpro.Constants;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.interfaces.OnFilterItemClickListener;
import com.evravan.jewelflowpro.common.models.FilterParams;
import com.evravan.jewelflowpro.feature_matrix.adapter.FilterListAdapter;
import com.evravan.jewelflowpro.utils.AlertUtil;
import com.evravan.jewelflowpro.utils.DrawableUtil;
import com.evravan.jewelflowpro.utils.JfLogger;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.ViewUtil;
import com.evravan.jewelflowpro.utils.jflib.JfColors;
import com.evravan.jewelflowpro.utils.jflib.JfLoader;
import com.evravan.jewelflowpro.utils.jflib.JfServer;
import com.evravan.jewelflowpro.utils.jflib.JfToast;
import com.evravan.jewelflowpro.utils.jflib.JfToolbar;
import com.evravan.jewelflowpro.utils.jfview.JfTBG;
import com.evravan.jewelflowpro.utils.net.ConnectionDetector;
import com.evravan.jewelflowpro.utils.net.NetworkCommunication;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One screen instance shows one set of filters. The slider, the two text boxes and the tag holder
 * are single widgets that are rebound whenever a different filter row is shown.
 */
public class FilterActivity extends AppCompatActivity
{

    private RecyclerView rv_filter_list;
    private NetworkCommunication net;
    private TextView tv_header;
    /**
     * Holds one entry for each option key whose server array is not empty. Adapter positions,
     * seekbar tags and the tag-group callbacks all use indexes into this list.
     */
    private ArrayList<FilterParams> filterParams;
    /**
     * Created in setData once the server reply is parsed. The slider and tag listeners call
     * notifyDataSetChanged on it so each row's filtered mark follows the latest selection.
     */
    private FilterListAdapter filterAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ViewUtil.init().adjustFontScale(this);
        setContentView(R.layout.activity_filter);
        JfToolbar toolbar = new JfToolbar();
        toolbar.setUp(this, null, getString(R.string.filter_by));
        // The singleton map collects live selections while the user taps. Clearing it here means
        // it only reflects choices made on this screen, not ones left over from an earlier visit.
        SingletonClass.getinstance().filterHashMap.clear();

        if (getIntent() != null)
        {
            // Each of these extras describes the listing this screen was opened from; applyFilter
            // passes them back unchanged so the listing can rebuild the same context with the new
            // filters.
            catId = getIntent().getStringExtra("cat_id");
            collection_id = getIntent().getStringExtra("collection_id");
            featured_id = getIntent().getStringExtra("featured_id");
            mode = getIntent().getStringExtra("mode");
            catName = getIntent().getStringExtra("cat_name");
            matrix_count = getIntent().getStringExtra("matrix_count");
            image_type = getIntent().getStringExtra("image_type");
            sortPosition = getIntent().getStringExtra("sort");
            catalogue_id = getIntent().getStringExtra("catalogueId");
            orderId = getIntent().getStringExtra("order_id");
            cat_branding_image = getIntent().getStringExtra("cat_branding_image");
            whichMaster = getIntent().getStringExtra("which_master");
            // filter_data holds the filters currently applied to the listing. Keys follow the
            // format applyFilter writes: "min_<key>"/"max_<key>" for ranges and "<key>" mapped to
            // a comma-separated id list for choices. The parser uses it to preselect values.
            filterSendMap = (HashMap<String, String>) getIntent().getSerializableExtra("filter_data");
            // The search key is only read for online product search; fetchFilterParams and
            // applyFilter both forward it in that mode only.
            if (mode.equals("product_search_online"))
                searchkey = getIntent().getStringExtra("search_key");
            if (getIntent().hasExtra("searchDataMap"))
            {
                searchDataMap = (HashMap<String, String>) getIntent().getSerializableExtra("searchDataMap");
            }
            if (getIntent().hasExtra("show_atc_matrix")) {
                show_atc_matrix = getIntent().getStringExtra("show_atc_matrix");
            }
            if (getIntent().hasExtra("mutiSelect_mode")) {
                multiselectmycatlogue = getIntent().getStringExtra("mutiSelect_mode");
            }

        }

        // When no filter_data extra was sent, an empty map lets the parser's containsKey lookups,
        // the debug loop and clearAllFilter run without a null check.
        if (filterSendMap == null) {
            filterSendMap = new HashMap<>();
        }
        /*Print Received Data*/
        JfLogger.logD("filter_data_list: ", "\nprinting given Data start**********************");
        // Debug dump of every incoming filter pair, one log line per key.
        for (String key : filterSendMap.keySet()) {
            JfLogger.logD("filter_data_list: ", key + " => " + filterSendMap.get(key));
        }
        JfLogger.logD("filter_data_list: ", "printing given Data ends**********************\n");
        /*Print Data end*/

        initialize();

        // The request is only sent while a connection is reported. Otherwise only the alert is
        // shown, and the list stays empty because setData never runs.
        ConnectionDetector cd = new ConnectionDetector(this);
        cd.isConnectingToInternet();
        if (!cd.isConnectingToInternet())
        {
            runOnUiThread(new Runnable()
            {
                public void run()
                {
                    AlertUtil.init().showAlertDialog(FilterActivity.this, getString(R.string.internet_connection), getString(R.string.internetConn_message));
                }
            });
        }
        else
        {
            // whichMaster goes in as the "table" parameter and also decides, inside
            // fetchFilterParams, whether design or inventory status is sent.
            fetchFilterParams(SingletonClass.getinstance().userId, catId, whichMaster);
        }
    }

    /**
     * Must run before fetchFilterParams: that method reads net for the URL, and its success path
     * calls setData, which needs rv_filter_list, the panels and the text views bound here.
     */
    public void initialize()
    {
        net = new NetworkCommunication(FilterActivity.this);
        // set listing
        rv_filter_list = (RecyclerView) findViewById(R.id.rv_filter_list);
        tv_header = (TextView) findViewById(R.id.tv_header);
        tv_filterby = (TextView) findViewById(R.id.tv_filterby);
        tv_header.setTextColor(JfColors.get("filter_option_title_fg_color"));
        tv_filterby.setTextColor(JfColors.get("filter_option_title_fg_color"));

        ll_filter_multiSelect_holder = (LinearLayout) findViewById(R.id.ll_filter_multiSelect_holder);
        // Both the tag panel and the range panel start hidden; showFilterLayoutAtPosition makes
        // exactly one of them visible for the selected row.
        ll_filter_multiSelect_holder.setVisibility(View.GONE);
        filterbylayout = (LinearLayout) findViewById(R.id.filterbylayout);
        filterbylayout.setBackgroundColor(JfColors.get("filter_option_bg_color"));
        valuelayout = (LinearLayout) findViewById(R.id.valuelayout);
        valuelayout.setBackgroundColor(JfColors.get("filter_content_bg_color"));
        ll_bottom_btns = (LinearLayout) findViewById(R.id.ll_bottom_btns);
        ll_bottom_btns.setBackgroundColor(JfColors.get("fsv_bottom_toolbar_bg_color"));
        findViewById(R.id.divider_top).setBackgroundColor(JfColors.get("fsv_hairline_color"));
        findViewById(R.id.divider_bottom).setBackgroundColor(JfColors.get("fsv_hairline_color"));

        filter_range_view = (LinearLayout) findViewById(R.id.filter_range_view);
        filter_range_view.setVisibility(View.GONE);
         rangeFilter = (CrystalRangeSeekbar) findViewById(R.id.rangeFilter);
        tvMin = (TextView) findViewById(R.id.tvMin);
        tvMax = (TextView) findViewById(R.id.tvMax);
        etFrom = (EditText) findViewById(R.id.etFrom);
        etTo = (EditText) findViewById(R.id.etTo);
        tv_from = (TextView) findViewById(R.id.tv_from);
        tv_to = (TextView) findViewById(R.id.tv_to);

        etFrom.setTextColor(JfColors.get("filter_content_fg_color"));
        etFrom.setHintTextColor(JfColors.get("filter_content_fg_color"));
        etTo.setTextColor(JfColors.get("filter_content_fg_color"));
        etTo.setHintTextColor(JfColors.get("filter_content_fg_color"));
        tv_from.setTextColor(JfColors.get("filter_content_fg_color"));
        tv_to.setTextColor(JfColors.get("filter_content_fg_color"));
        tvMin.setTextColor(JfColors.get("filter_content_fg_color"));
        tvMax.setTextColor(JfColors.get("filter_content_fg_color"));

        TextView btnApplyFilter = (TextView) findViewById(R.id.btnApplyFilter);
        // SRC_IN keeps the shape of the button's background drawable and replaces its colour with
        // the primary button colour.
        btnApplyFilter.getBackground().setColorFilter(JfColors.get("btn_primary_color"), PorterDuff.Mode.SRC_IN);
        btnApplyFilter.setTextColor(JfColors.get("btn_primary_foreground_color"));
        btnApplyFilter.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Builds the outgoing filter map from the current FilterParams state and leaves
                // this screen.
                applyFilter();
            }
        });

        TextView btnClearFilter = (TextView) findViewById(R.id.btnClearFilter);
        btnClearFilter.setBackground(DrawableUtil.init().makeFullBorder(FilterActivity.this,JfColors.get("btn_secondary_border_color"), JfColors.get("btn_secondary_color"),4,2));
        btnClearFilter.setTextColor(JfColors.get("btn_secondary_foreground_color"));
        btnClearFilter.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Resets every filter in place and stays on the screen so the user can choose
                // again.
                clearAllFilter();
            }
        });

        // The filter names are shown as a plain vertical list; row clicks are wired later, when
        // setData creates the adapter.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rv_filter_list.setLayoutManager(linearLayoutManager);

    }

    /**
     * Posts the listing context to FetchParams and, on success, builds filterParams from the
     * reply. The JfServer callbacks show the loader when the request starts and hide it on both
     * success and error.
     */
    private void fetchFilterParams(String user_id, String cat_id, String table)
    {
        String url = net.Server + net.Folder + "FetchParams";

        HashMap<String, String> params = new HashMap<>();
        if (searchDataMap != null) {
            // Search fields are copied in first, so the fixed keys put below replace any search
            // entry with the same name.
            params.putAll(searchDataMap);
        }
        params.put("table", table);
        params.put("cat_id", cat_id);
        params.put("collection_id", collection_id);
        params.put("user_id", user_id);
        // Only these listing modes send "mode" here. Online search and featured modes set it in
        // their own blocks below, and any other mode sends no mode at all.
        if (mode.equals("all") || mode.equals("my_catalogue") || mode.equals("order") || mode.equals("order_filter")
                || mode.equals("past_orders") || mode.equals("all_past_orders") || mode.equals("all_past_orders_filter")
                || mode.equals("newest") || mode.equals("newest_filter") || mode.equals("client_past_order")) {
            params.put("mode", mode);
        }
        if (mode.equals("my_catalogue")) {
            params.put("catalogue_id", catalogue_id);
        }
        if (mode.equals("order") || mode.equals("order_filter")) {
            params.put("order_id", orderId);
        }

        // The settings value "product_search_based_on" decides which server field carries the
        // search text. "item_code" is matched exactly and "keyword" ignoring case; any other value
        // sends it as mfg_code.
        if (mode.equals("product_search_online")) {
            params.put("mode", mode);
            //item_code
            if (SingletonClass.getinstance().settings.get("product_search_based_on").equals("item_code"))
                params.put("search_item_code", searchkey);

            else if (SingletonClass.getinstance().settings.get("product_search_based_on").equalsIgnoreCase("keyword"))
                params.put("keyword", searchkey);
            else
                params.put("mfg_code", searchkey);
        }

        // Both the plain and the already-filtered featured modes query the server as
        // "featuredBased", so the same option set comes back either way.
        if (mode.equalsIgnoreCase("featuredBased") || mode.equalsIgnoreCase("featuredBased_filter")) {
            params.put("mode", "featuredBased");
            params.put("featured_id", featured_id);
        }
        params.put("company_code", Constants.getCompanyCode());
        // A design master request sends the selected design status; every other master sends the
        // selected inventory status instead.
        if(whichMaster.equalsIgnoreCase("design_master"))
        {
           params.put("design_status",SingletonClass.getinstance().settings.get("selected_design_status_master"));
        }
        else
        {
            params.put("inventory_status",SingletonClass.getinstance().settings.get("selected_inventory_status_master"));
        }
        JfServer.request(this, url, params, 200000, 1, false, "FilterActivity", "FetchParams", new JfServer.onJfSResponse()
        {
            @Override
            public void onRequestStart()
            {
                JfLoader.getInstance().showLoader(FilterActivity.this);
            }

            @Override
            public void onSuccess(String response)
            {
                try
                {
                    // The reply is expected to be an array whose first object holds "data",
                    // mapping each option key to an array of entries, and "sort", a list of
                    // {field, custom_label} used for display names.
                    JSONObject jsonObject = new JSONArray(response).getJSONObject(0).getJSONObject("data");
                    JSONArray jsonArray = new JSONArray(response).getJSONObject(0).getJSONArray("sort");
                    // An empty data object skips setData entirely, so the loader is hidden and the
                    // screen stays without rows.
                    if (jsonObject != null && jsonObject.length() > 0)
                    {
                        // Keys are stored in the order the JSON object yields them, and that order
                        // becomes the row order in the list.
                        Iterator<String> iterator = jsonObject.keys();
                        while (iterator.hasNext())
                        {
                            String key = (String) iterator.next();
                            filterOptionsKeys.add(key);

                        }
                        filterParams = new ArrayList<>();
                        for (int i = 0; i < filterOptionsKeys.size(); i++)
                        {
                            FilterParams filterParam = new FilterParams();
                            JSONArray jsonSubArray = jsonObject.getJSONArray(filterOptionsKeys.get(i));
                            // Keys whose array is empty produce no FilterParams. From that key on,
                            // an index into filterParams no longer equals the same index into
                            // filterOptionsKeys.
                            if (jsonSubArray.length() > 0)
                            {
                                for (int j = 0; j < jsonSubArray.length(); j++)
                                {
                                    JSONObject jsonSubObject = jsonSubArray.getJSONObject(j);

                                    // Name and key are written once for each array element but
                                    // come out the same each time. Bounds are also rewritten per
                                    // element, so if several elements carry bounds, the last one
                                    // read wins.
                                    filterParam.filterName = getFilterCustomLabel(jsonArray, filterOptionsKeys.get(i));
                                    filterParam.key = filterOptionsKeys.get(i);
                                    // Non-material range: the entry carries "min_<key>". A
                                    // previously applied minimum is reformatted to three decimals
                                    // and copied into changedMin so the slider starts from it.
                                    if (jsonSubObject.has("min_" + filterOptionsKeys.get(i))) {
                                        if (filterSendMap != null) {
                                            if (filterSendMap.containsKey("min_" + filterOptionsKeys.get(i))) {
                                                filterParam.selectedMin = rangeFormat().format(Float.parseFloat(filterSendMap.get("min_" + filterOptionsKeys.get(i))));
                                                filterParam.changedMin = filterParam.selectedMin;
                                            }
                                        }
                                        float min = Float.parseFloat(jsonSubObject.getString("min_" + filterOptionsKeys.get(i)));
                                        filterParam.min = rangeFormat().format(min);
                                    } else if (jsonSubObject.has("mat_type_id")) {
                                        //Diamond
                                        if (filterSendMap != null) {
                                            // Material range: a previous selection is stored under
                                            // the material type id. For id "7" the lookup is
                                            // "min_7", and then "min_7_pcs" for counts in pieces;
                                            // the pieces value overwrites the first when both are
                                            // present.
                                            if (filterSendMap.containsKey("min_" + jsonSubObject.getString("mat_type_id"))) {
                                                filterParam.selectedMin = rangeFormat().format(Float.parseFloat(filterSendMap.get("min_" + jsonSubObject.getString("mat_type_id"))));
                                                filterParam.changedMin = filterParam.selectedMin;
                                            }
                                        }
                                        //Diamond in pieces
                                        if (filterSendMap != null) {
                                            if (filterSendMap.containsKey("min_" + jsonSubObject.getString("mat_type_id") + "_pcs")) {
                                                filterParam.selectedMin = rangeFormat().format(Float.parseFloat(filterSendMap.get("min_" + jsonSubObject.getString("mat_type_id") + "_pcs")));
                                                filterParam.changedMin = filterParam.selectedMin;
                                            }
                                        }

                                        // Material bounds sit under a field named after the
                                        // lowercased calc type; for example, calc type "Weight"
                                        // reads "min_weight". The type id and calc type are stored
                                        // because applyFilter builds keys from the id and the
                                        // panel reads the calc type.
                                        if (jsonSubObject.has("mat_calc_type")) {
                                            String mat_calc_type = jsonSubObject.getString("mat_calc_type").toLowerCase();

                                            if (jsonSubObject.has("min_" + mat_calc_type)) {
                                                String[] minArray = jsonSubObject.getString("min_" + mat_calc_type).split(".");
                                                if (minArray.length > 0) {
                                                    filterParam.min = rangeFormat().format(Float.parseFloat(minArray[0]));
                                                } else if (jsonSubObject.getString("min_" + mat_calc_type) != null) {
                                                    filterParam.min = rangeFormat().format(Float.parseFloat(jsonSubObject.getString("min_" + mat_calc_type)));
                                                } else {
                                                    filterParam.min = rangeFormat().format(Float.parseFloat("0"));
                                                }

                                                filterParam.mat_type_id = jsonSubObject.getString("mat_type_id");
                                                filterParam.mat_calc_type = jsonSubObject.getString("mat_calc_type");
                                            }
                                        }
                                    }

                                    // The maximum is resolved like the minimum. In the
                                    // non-material case changedMax is copied from selectedMax even
                                    // when no previous maximum was found.
                                    if (jsonSubObject.has("max_" + filterOptionsKeys.get(i))) {
                                        //Non-material
                                        if (filterSendMap != null) {
                                            if (filterSendMap.containsKey("max_" + filterOptionsKeys.get(i))) {
                                                filterParam.selectedMax = rangeFormat().format(Float.parseFloat(filterSendMap.get("max_" + filterOptionsKeys.get(i))));
                                            }
                                        }
                                        filterParam.changedMax = filterParam.selectedMax;

                                        filterParam.max = rangeFormat().format(Float.parseFloat(jsonSubObject.getString("max_" + filterOptionsKeys.get(i))));
                                    } else if (jsonSubObject.has("mat_type_id")) {
                                        //Diamond
                                        if (filterSendMap != null) {
                                            if (filterSendMap.containsKey("max_" + jsonSubObject.getString("mat_type_id"))) {
                                                filterParam.selectedMax = rangeFormat().format(Float.parseFloat(filterSendMap.get("max_" + jsonSubObject.getString("mat_type_id"))));
                                                filterParam.changedMax = filterParam.selectedMax;
                                            }

                                            //Diamond in pieces
                                            if (filterSendMap.containsKey("max_" + jsonSubObject.getString("mat_type_id") + "_pcs")) {
                                                filterParam.selectedMax = rangeFormat().format(Float.parseFloat(filterSendMap.get("max_" + jsonSubObject.getString("mat_type_id") + "_pcs")));
                                                filterParam.changedMax = filterParam.selectedMax;
                                            }

                                        }

                                        if (jsonSubObject.has("mat_calc_type"))
                                        {
                                            String mat_calc_type = jsonSubObject.getString("mat_calc_type").toLowerCase();

                                            if (jsonSubObject.has("max_" + mat_calc_type))
                                            {
                                                String[] maxarray = jsonSubObject.getString("max_" + mat_calc_type).split(".");
                                                if (maxarray.length > 0) {
                                                    filterParam.max = rangeFormat().format(Float.parseFloat(maxarray[0]));
                                                } else {
                                                    filterParam.max = rangeFormat().format(Float.parseFloat(jsonSubObject.getString("max_" + mat_calc_type)));
                                                }
                                                filterParam.mat_type_id = jsonSubObject.getString("mat_type_id");
                                                filterParam.mat_calc_type = jsonSubObject.getString("mat_calc_type");
                                            }
                                        }
                                    }


                                    // A type of "range" sends the row to the slider panel; any
                                    // other value, including the empty default, shows the tag
                                    // panel.
                                    if (jsonSubObject.has("type")) {
                                        filterParam.type = jsonSubObject.getString("type");
                                    } else {
                                        filterParam.type = "";
                                    }
                                    // Choice options add one entry to id and to checked for each
                                    // element. The panel later reads id, checked and value at the
                                    // same index j, so these lists must stay the same length.
                                    if (jsonSubObject.has("id")) {
                                        // An id of "0" means the entry has no database id, so its
                                        // "<key>_value" text is used as the identifier and stored
                                        // in selectedCbId.
                                        if (jsonSubObject.getString("id").equals("0")) {
                                            filterParam.id.add(jsonSubObject.getString(filterOptionsKeys.get(i) + "_value"));
                                            if (filterSendMap != null) {
                                                if (filterSendMap.containsKey(filterOptionsKeys.get(i))) {
                                                    String[] items = filterSendMap.get(filterOptionsKeys.get(i)).split(",");

                                                    // The previous selection is a comma list. With
                                                    // "12,15" stored for this key, an entry whose
                                                    // identifier is "15" is checked and "3" is not. This
                                                    // exact list match takes precedence over the
                                                    // server's own "selected" flag.
                                                    Boolean isSelected = new ArrayList<>(Arrays.asList(items)).contains(jsonSubObject.getString(filterOptionsKeys.get(i) + "_value"));
                                                    if (isSelected) {
                                                        filterParam.checked.add(true);
                                                        filterParam.selectedCbId.add(jsonSubObject.getString(filterOptionsKeys.get(i) + "_value"));
                                                    } else {
                                                        filterParam.checked.add(false);
                                                    }
                                                } else if (jsonSubObject.has("selected") && jsonSubObject.getString("selected").equalsIgnoreCase("1")) {
                                                    filterParam.checked.add(true);
                                                    filterParam.selectedCbId.add(jsonSubObject.getString(filterOptionsKeys.get(i) + "_value"));
                                                } else {
                                                    filterParam.checked.add(false);
                                                }
                                            } else {
                                                if (jsonSubObject.has("selected") && jsonSubObject.getString("selected").equalsIgnoreCase("1")) {
                                                    filterParam.checked.add(true);
                                                    filterParam.selectedCbId.add(jsonSubObject.getString(filterOptionsKeys.get(i) + "_value"));
                                                } else {
                                                    filterParam.checked.add(false);
                                                }

                                            }

                                        } else {
                                            // Entries with a real id are matched against the
                                            // previous comma list by that id.
                                            filterParam.id.add(jsonSubObject.getString("id"));
                                            if (filterSendMap != null && filterSendMap.containsKey(filterOptionsKeys.get(i))) {
                                                String[] items = filterSendMap.get(filterOptionsKeys.get(i)).split(",");

                                                Boolean isSelected = new ArrayList<>(Arrays.asList(items)).contains(jsonSubObject.getString("id"));
                                                if (isSelected) {
                                                    filterParam.checked.add(true);
                                                    filterParam.selectedCbId.add(jsonSubObject.getString("id"));
                                                } else {
                                                    filterParam.checked.add(false);
                                                }
                                            } else {
                                                if (filterOptionsKeys.get(i).equalsIgnoreCase("width")) {
                                                    if (filterSendMap != null) {
                                                        if (filterSendMap.containsKey("width_value")) {

                                                        }
                                                    }
                                                }
                                                // Width is the exception: a server-preselected width
                                                // stores its value text instead of its id, which is
                                                // the same form the tag listeners add later.
                                                if (jsonSubObject.has("selected") && jsonSubObject.getString("selected").equalsIgnoreCase("1")) {
                                                    filterParam.checked.add(true);
                                                    if (filterParam.key.equalsIgnoreCase("width")) {
                                                        filterParam.selectedCbId.add(jsonSubObject.getString(filterOptionsKeys.get(i) + "_value"));
                                                    } else {
                                                        filterParam.selectedCbId.add(jsonSubObject.getString("id"));
                                                    }
                                                } else {
                                                    filterParam.checked.add(false);
                                                }

                                            }
                                        }

                                    }
                                    // Display text is added only when the entry has "<key>_value";
                                    // the tag group shows this list.
                                    if (jsonSubObject.has(filterOptionsKeys.get(i) + "_value")) {
                                        filterParam.value.add(jsonSubObject.getString(filterOptionsKeys.get(i) + "_value"));
                                    }
                                }
                                filterParams.add(filterParam);
                            }
                        }
                        // Runs only after every key has been parsed, so setData sees the full
                        // list.
                        setData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed reply shows the toast and closes the screen; the loader is still
                    // hidden on the next line because the catch does not return.
                    JfToast.makeText(FilterActivity.this,getString(R.string.filter_not_available),Toast.LENGTH_SHORT);
                    finish();
                }
                JfLoader.getInstance().hideLoader(FilterActivity.this);
            }

            @Override
            public void onError(VolleyError e) {
                // A failed request only hides the loader; no message is shown and the screen stays
                // open.
                JfLoader.getInstance().hideLoader(FilterActivity.this);
            }
        });

    }

    /**
     * Works out the initial filtered mark for each row, attaches the adapter and opens the first
     * filter. An empty or missing list closes the screen with a toast instead.
     */
    private void setData() {
        if(filterParams!=null&&!filterParams.isEmpty()) {
            for (int i = 0; i < filterParams.size(); i++) {
                if (filterParams.get(i).type.equals("range")) {
                    if (filterParams.get(i).selectedMin != null && filterParams.get(i).selectedMax != null) {
                        // This is a text comparison of three-decimal strings. selectedMin "2.000"
                        // against min "0.000" marks the row filtered, while "0.000" against
                        // "0.000" with equal maxima leaves it unfiltered.
                        filterParams.get(i).isFiltered = !filterParams.get(i).selectedMin.equals(filterParams.get(i).min)
                                || !filterParams.get(i).selectedMax.equals(filterParams.get(i).max);
                    } else {
                        // A range row with no previous bounds counts as filtered only if it
                        // somehow has selected ids. In practice it stays unfiltered until the
                        // slider moves.
                        filterParams.get(i).isFiltered = !(filterParams.get(i).selectedCbId == null) && filterParams.get(i).selectedCbId.size() > 0;
                    }
                } else {
                    filterParams.get(i).isFiltered = !(filterParams.get(i).selectedCbId == null) && filterParams.get(i).selectedCbId.size() > 0;
                }
            }
            // Row clicks in the adapter call back with the clicked position, which indexes
            // straight into filterParams.
            filterAdapter = new FilterListAdapter(FilterActivity.this, filterParams, guideMsgMap, new OnFilterItemClickListener() {
                @Override
                public void onFilterItemClicked(View v, int position) {
                    showFilterLayoutAtPosition(position);
                }
            });
            rv_filter_list.setAdapter(filterAdapter);
            // The first row's panel is shown immediately so the right-hand side is never blank
            // after loading.
            showFilterLayoutAtPosition(0);
        }else {
            JfToast.makeText(FilterActivity.this,getString(R.string.filter_not_available),Toast.LENGTH_SHORT);
            finish();
        }
    }

    /**
     * Binds the shared panel widgets to the filter at this position. Listeners are installed again
     * on every call, so each one reads the filterParam captured here; position also goes into the
     * tags the seekbar listener reads.
     */
    private void showFilterLayoutAtPosition(int position) {
        final FilterParams filterParam = filterParams.get(position);
        if(filterParam == null) {
            return;
        }
        // Fresh lists each time, holding the single shared slider and text boxes, so a
        // FilterParams only refers to the widgets while its panel is shown.
        filterParam.rangeList = new ArrayList<>();
        filterParam.etFromList = new ArrayList<>();
        filterParam.etToList = new ArrayList<>();
        tv_header.setText(filterParam.filterName);
        if (filterParam.type.equals("range")) {
            filter_range_view.setVisibility(View.VISIBLE);
            ll_filter_multiSelect_holder.setVisibility(View.GONE);

            // The tags hold the position as a string; the seekbar listener parses it back with
            // Integer.parseInt to find which filter to update.
            etFrom.setTag(""+position);
            etTo.setTag(""+position);
            /*from cristal seekbar*/
            rangeFilter.invalidate();
            rangeFilter.setTag(""+position);
            rangeFilter.setBarColor(JfColors.get("filter_content_fg_color"));
            rangeFilter.setLeftThumbColor(JfColors.get("highlight_color"));
            rangeFilter.setRightThumbColor(JfColors.get("highlight_color"));
            rangeFilter.setLeftThumbhighLightColor(JfColors.get("highlight_color"));
            rangeFilter.setRightThumbhighLightColor(JfColors.get("highlight_color"));
            rangeFilter.setBarhighLightColor(JfColors.get("highlight_color"));
            rangeFilter.setCornerRadius(5);

            // 2: integer values for pieces, 1: decimal values otherwise
            if(filterParam.mat_calc_type.equalsIgnoreCase("Pieces")) {
                rangeFilter.setDataType(2);
            }else{
                rangeFilter.setDataType(1);
            }
            filterParam.rangeList.add(rangeFilter);
            filterParam.etFromList.add(etFrom);
            filterParam.etToList.add(etTo);
            /*End from cristal seekbar*/
            if (filterParam.max!=null&&!filterParam.max.isEmpty()) {
                rangeFilter.setMaxValue(Float.parseFloat(filterParam.max));
                etTo.setText(filterParam.max);
                tvMax.setText(filterParam.max);

            }
            if (filterParam.min!=null&&!filterParam.min.isEmpty()) {
                rangeFilter.setMinValue(Float.parseFloat(filterParam.min));
                etFrom.setText(filterParam.min);
                tvMin.setText(filterParam.min);
            }
            // changedMin/changedMax hold the last values the slider produced for this filter, so
            // returning to the row restores them, unless the minimum is below the server bound, in
            // which case both thumbs go back to the full range.
            if (filterParam.changedMin != null && filterParam.changedMax != null) {
                if (Float.parseFloat(filterParam.changedMin) >= Float.parseFloat(filterParam.min)) {
                    rangeFilter.setMinStartValue(Float.parseFloat(filterParam.changedMin)).setMaxStartValue(Float.parseFloat(filterParam.changedMax)).apply();
                } else {
                    rangeFilter.setMinStartValue(Float.parseFloat(filterParam.min)).setMaxStartValue(Float.parseFloat(filterParam.max)).apply();
                }
            } else if (filterParam.selectedMin != null) {

                // First display of a previously applied range: the text boxes show the stored
                // values and the changed fields are seeded so the next visit takes the branch
                // above.
                etFrom.setText(filterParam.selectedMin);
                etTo.setText(filterParam.selectedMax);
                tvMin.setText(filterParam.selectedMin);
                tvMax.setText(filterParam.selectedMax);
                filterParam.changedMin = filterParam.selectedMin;
                filterParam.changedMax = filterParam.selectedMax;
                // Looks up the list's child view at this index and shows its check icon only when
                // the stored range differs from the server bounds as text.
                View child = rv_filter_list.getChildAt(position);
                if(child != null) {
                    ImageView iv_check = (ImageView) child.findViewById(R.id.filt_check);
                    if (filterParam.changedMin.equals(filterParam.min) && filterParam.changedMax.equals(filterParam.max))
                    {
                        iv_check.setVisibility(View.GONE);
                    } else
                    {
                        iv_check.setVisibility(View.VISIBLE);
                    }
                }
                if (filterParam.selectedMin != null || filterParam.selectedMax!=null) {
                    rangeFilter.setMinStartValue(Float.parseFloat(filterParam.selectedMin)).setMaxStartValue(Float.parseFloat(filterParam.selectedMax)).apply();
                }
            } else if (filterParam.min != null || filterParam.max != null) {
                // No stored selection: the thumbs cover the full server range.
                rangeFilter.setMinStartValue(Float.parseFloat(filterParam.min)).setMaxStartValue(Float.parseFloat(filterParam.max)).apply();
            }

            // A typed minimum is applied when the box loses focus. With bounds 0.000 to 10.000,
            // typing 4 moves the left thumb to 4 and keeps the right thumb where it is; typing 12
            // or text that is not a number sets an error and leaves the slider unchanged.
            etFrom.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        if(!etFrom.getText().toString().isEmpty()) {
                            float min;
                            try {
                                min = Float.parseFloat(etFrom.getText().toString());
                            } catch (NumberFormatException e) {
                                etFrom.setError(getString(R.string.please_enter_value_givenrange));
                                return;
                            }
                            if(min >= Float.parseFloat(filterParam.min) && min <= Float.parseFloat(filterParam.max)){
                                rangeFilter.setMinStartValue(min).setMaxStartValue(Float.parseFloat(rangeFilter.getSelectedMaxValue() + "")).apply();
                            }else{
                                etFrom.setError(getString(R.string.please_enter_value_givenrange));
                            }

                        }else{
                            // Clearing the box and leaving it resets only the left thumb to the
                            // server minimum.
                            rangeFilter.setMinStartValue(Float.parseFloat(filterParam.min)).setMaxStartValue(Float.parseFloat(rangeFilter.getSelectedMaxValue() + "")).apply();
                        }
                    }
                }
            });


            // Mirrors the minimum box for the right thumb: a value inside [min, max] moves the
            // right thumb, an empty box resets it to the server maximum, and anything else sets an
            // error.
            etTo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    if( !etTo.getText().toString().isEmpty()) {
                        float max;
                        try {
                            max = Float.parseFloat(etTo.getText().toString());
                        } catch (NumberFormatException e) {
                            etTo.setError(getString(R.string.please_enter_value_givenrange));
                            return;
                        }
                        if(max >= Float.parseFloat(filterParam.min) && max <= Float.parseFloat(filterParam.max)){
                            rangeFilter.setMinStartValue(Float.parseFloat(rangeFilter.getSelectedMinValue() + "")).setMaxStartValue(max).apply();
                        }else{
                            etTo.setError(getString(R.string.please_enter_value_givenrange));
                        }

                    }else{
                        rangeFilter.setMinStartValue(Float.parseFloat(rangeFilter.getSelectedMinValue() + "")).setMaxStartValue(Float.parseFloat(filterParam.max)).apply();
                    }
                    // When the box gains focus the cursor is placed after the existing text so the
                    // user can append or delete from the end.
                    if (hasFocus) {
                        // Set cursor to last
                        etTo.setSelection(etTo.getText().toString().length());
                    }
                }
            });


            // Pressing Done in the minimum box moves focus to the maximum box. Losing focus here
            // fires the listener above, so the typed minimum is applied first.
            etFrom.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId,
                                              KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        etFrom.clearFocus();
                        etTo.requestFocus();
                    }
                    // Returning false leaves the IME action to the framework as well.
                    return false;
                }
            });

            etTo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId,
                                              KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        etTo.clearFocus();

                    }
                    return false;
                }
            });

            rangeFilter.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
                // Slider values are written back to the filter whose index is carried in the
                // seekbar's tag. isFiltered is recomputed by comparing the values numerically against the
                // server bounds.
                @Override
                public void valueChanged(CrystalRangeSeekbar crystalRangeSeekbar, Number minValue, Number maxValue) {
                    int index = Integer.parseInt(crystalRangeSeekbar.getTag().toString());
                    String selectedMin = ""+rangeFormat().format(Float.parseFloat(minValue +""));
                    String selectedMax = ""+rangeFormat().format(Float.parseFloat(maxValue+""));

                    // Pieces are counted as whole numbers, so "#0" replaces the three-decimal
                    // format: a thumb at 3.6 is shown and stored as "4".
                    if(filterParam.mat_calc_type.equalsIgnoreCase("Pieces")) {
                        selectedMin = ""+new DecimalFormat("#0").format(Float.parseFloat(minValue+""));
                        selectedMax = ""+new DecimalFormat("#0").format(Float.parseFloat(maxValue+""));
                    }

                    if(filterParams  != null) {
                        if(filterParams.get(index) != null) {

                            // Dragging the slider rewrites both text boxes and both labels, so
                            // they always show the thumbs' current values.
                            etFrom.setText(selectedMin);
                            etTo.setText(selectedMax);
                            tvMin.setText(selectedMin);
                            tvMax.setText(selectedMax);


                        }
                        filterParams.get(index).changedMin = selectedMin;
                        filterParams.get(index).changedMax = selectedMax;

                        // For bounds 0.000 to 10.000, thumbs at 2.000 and 10.000 give true because
                        // the minimum moved; thumbs back at 0 and 10 give false.
                        filterParams.get(index).isFiltered = Float.parseFloat(filterParams.get(index).changedMin) != Float.parseFloat(filterParams.get(index).min) || Float.parseFloat(filterParams.get(index).changedMax) != Float.parseFloat(filterParams.get(index).max);
                        filterAdapter.notifyDataSetChanged();
                    }

                }
            });

        } else {
            // Tag panel: the holder is emptied first because each call adds a freshly built tag
            // view.
            filter_range_view.setVisibility(View.GONE);
            ll_filter_multiSelect_holder.setVisibility(View.VISIBLE);
            ll_filter_multiSelect_holder.removeAllViews();
            // selectedValues drives what the tag group highlights. selectedIds keeps the
            // identifiers: the value text for "0" ids, otherwise the real id.
            ArrayList<String> selectedIds = new ArrayList<>();
            ArrayList<String> selectedValues = new ArrayList<>();
            for (int j = 0; j < filterParam.id.size(); j++) {
                if (filterParam.checked.get(j)) {
                    selectedValues.add(filterParam.value.get(j));
                    if (filterParam.id.get(j).equals("0")) {
                        selectedIds.add(filterParam.value.get(j));
                    } else {
                        selectedIds.add(filterParam.id.get(j));
                    }
                }
            }
            JfTBG jfTagBG;
            // Size is single-select only when the master's setting says "No"; everything else is multi-select
            boolean multiSelect = true;
            if ((filterParam.key.equalsIgnoreCase("size") )) {
                if (whichMaster.equalsIgnoreCase("design_master"))
                    multiSelect = !SingletonClass.getinstance().settings.get("filter_size_multiselect").equalsIgnoreCase("No");
                else
                    multiSelect = !SingletonClass.getinstance().settings.get("filter_size_multiselect_im").equalsIgnoreCase("No");
            }
            // Multi-select: each tap toggles one tag and reports its index as position1, which
            // indexes id, value and checked for this filter.
            if (multiSelect) {
                jfTagBG = JfTBG.with(this)
                        .setRecyclerViewHeight(JfTBG.RECYCLER_VIEW_HEIGHT_MATCH_PARENT)
                        .setLayout_manager(JfTBG.FLAX_LAYOUT_MANAGER)
                        .setOrientation(JfTBG.ORIENTATION_VERTICAL)
                        .setDataList(filterParam.value)
                        .setSelectedItemList(selectedValues)
                        .setMultiSelect(true)
                        .setColors(JfColors.get("button_unselected_bg_color"), JfColors.get("btn_primary_color"),
                                JfColors.get("button_unselected_fg_color"), JfColors.get("btn_primary_foreground_color"),
                                JfColors.get("button_unselected_border_color"), JfColors.get("btn_primary_color"))
                        .setMultiSelectListener(new JfTBG.MultiSelectItemListener() {
                            @Override
                            public void onMultiSelectItemClick(ArrayList<String> data, int position1, boolean isSelected) {
                                if (isSelected) {
                                    filterParams.get(position).checked.set(position1, true);

                                    // Value text is stored for "0" ids and for width; only the
                                    // real-id branch checks for duplicates before adding.
                                    if (filterParams.get(position).id.get(position1).equals("0")) {
                                        filterParams.get(position).selectedCbId.add(filterParams.get(position).value.get(position1));
                                    } else if (filterParams.get(position).key.equalsIgnoreCase("width")) {
                                        filterParams.get(position).selectedCbId.add(filterParams.get(position).value.get(position1));
                                    } else {

                                        if (!filterParams.get(position).selectedCbId.contains(filterParams.get(position).id.get(position1))) {
                                            filterParams.get(position).selectedCbId.add(filterParams.get(position).id.get(position1));
                                        }
                                    }
                                    // Width selections go under the fixed key "width_value"; every
                                    // other filter uses its key in lower case.
                                    if(filterParams.get(position).key.equalsIgnoreCase("width")){
                                        SingletonClass.getinstance().filterHashMap.put("width_value", filterParams.get(position).selectedCbId);
                                    } else{
                                        SingletonClass.getinstance().filterHashMap.put(filterParams.get(position).key.toLowerCase(), filterParams.get(position).selectedCbId);
                                    }

                                } else {

                                    // remove(Object) drops the first matching identifier, undoing
                                    // the add above.
                                    filterParams.get(position).checked.set(position1, false);
                                    if (filterParams.get(position).id.get(position1).equals("0")) {
                                        filterParams.get(position).selectedCbId.remove(filterParams.get(position).value.get(position1));
                                    } else if (filterParams.get(position).key.equalsIgnoreCase("width")) {
                                        filterParams.get(position).selectedCbId.remove(filterParams.get(position).value.get(position1));
                                    } else {
                                        filterParams.get(position).selectedCbId.remove(filterParams.get(position).id.get(position1));
                                    }

                                    if(filterParams.get(position).key.equalsIgnoreCase("width")){
                                        SingletonClass.getinstance().filterHashMap.put("width_value", filterParams.get(position).selectedCbId);
                                    } else{
                                        SingletonClass.getinstance().filterHashMap.put(filterParams.get(position).key.toLowerCase(), filterParams.get(position).selectedCbId);
                                    }
                                }

                                // The row counts as filtered while at least one identifier remains
                                // selected.
                                filterParams.get(position).isFiltered = !(filterParams.get(position).selectedCbId == null) && filterParams.get(position).selectedCbId.size() > 0;
                                filterAdapter.notifyDataSetChanged();
                            }
                        });
            } else {
                // Single-select highlights only the first previously selected value, or nothing
                // when the string is empty.
                String selectedItem = "";
                if (selectedValues.size() > 0) {
                    selectedItem = selectedValues.get(0);
                }
                jfTagBG = JfTBG.with(this)
                        .setRecyclerViewHeight(JfTBG.RECYCLER_VIEW_HEIGHT_MATCH_PARENT)
                        .setLayout_manager(JfTBG.FLAX_LAYOUT_MANAGER)
                        .setOrientation(JfTBG.ORIENTATION_VERTICAL)
                        .setDataList(filterParam.value)
                        .setSelectedItem(selectedItem)
                        .setIsItemBase(true)
                        .setColors(JfColors.get("button_unselected_bg_color"), JfColors.get("btn_primary_color"),
                                JfColors.get("button_unselected_fg_color"), JfColors.get("btn_primary_foreground_color"),
                                JfColors.get("button_unselected_border_color"), JfColors.get("btn_primary_color"))
                        .setSelectListener(new JfTBG.ItemListener() {
                            @Override
                            public void onItemClick(String data, int position1) {
                                // Selecting one tag clears every checked flag and all stored
                                // identifiers first, so exactly one entry stays selected.
                                ArrayList<Boolean> checked = filterParams.get(position).checked;
                                Collections.fill(checked, false);
                                filterParams.get(position).selectedCbId.clear();
                                filterParams.get(position).checked.set(position1, true);

                                if (filterParams.get(position).id.get(position1).equals("0")) {
                                    filterParams.get(position).selectedCbId.add(filterParams.get(position).value.get(position1));
                                } else if (filterParams.get(position).key.equalsIgnoreCase("width")) {
                                    filterParams.get(position).selectedCbId.add(filterParams.get(position).value.get(position1));
                                } else {
                                    if (!filterParams.get(position).selectedCbId.contains(filterParams.get(position).id.get(position1))) {
                                        filterParams.get(position).selectedCbId.add(filterParams.get(position).id.get(position1));
                                    }
                                }

                                if(filterParams.get(position).key.equalsIgnoreCase("width")){
                                    SingletonClass.getinstance().filterHashMap.put("width_value", filterParams.get(position).selectedCbId);
                                } else{
                                    SingletonClass.getinstance().filterHashMap.put(filterParams.get(position).key.toLowerCase(), filterParams.get(position).selectedCbId);
                                }

                                filterParams.get(position).isFiltered = !(filterParams.get(position).selectedCbId == null) && filterParams.get(position).selectedCbId.size() > 0;
                                filterAdapter.notifyDataSetChanged();
                            }
                        });
            }


            // The built tag view is added to the holder emptied above.
            ll_filter_multiSelect_holder.addView(jfTagBG.createView());
            // Opening the panel writes the current selection to the shared map even before any
            // tap: width writes its selectedCbId, other filters the selectedIds built above.
            if(filterParams.get(position).key.equalsIgnoreCase("width")){
                SingletonClass.getinstance().filterHashMap.put("width_value", filterParams.get(position).selectedCbId);
            } else{
                SingletonClass.getinstance().filterHashMap.put(filterParam.key.toLowerCase(), selectedIds);
            }
        }



    }
    /**
     * Empties the singleton maps and the local filter map, then resets each FilterParams. Rows are
     * reset only when a list was loaded; the maps are cleared in every case.
     */
    private void clearAllFilter() {

        SingletonClass.getinstance().filterSendMap.clear();
        SingletonClass.getinstance().filterHashMap.clear();
        filterSendMap.clear();
        // hasFilterParams false records in the singleton that no filter set is active; applyFilter
        // sets it back to true.
        SingletonClass.getinstance().hasFilterParams = false;
        if (filterParams == null) {
            return;
        }
        for (FilterParams f :
                filterParams) {
              /*Set Design Status Available by Default Start here*/
            if(f.key.equalsIgnoreCase("design_status"))
            {
                f.isFiltered = true;
                f.selectedCbId.clear();
                f.checked.clear();
                // checked is rebuilt with one flag per value, in the same order as id and value.
                for (int j = 0; j < f.value.size(); j++)
                {
                    if (f.value.get(j).equalsIgnoreCase("Available"))
                    {
                        f.selectedCbId.add(f.id.get(j));
                        f.checked.add(true);
                    }
                    else
                    {
                        f.checked.add(false);
                    }
                }
                f.changedMax = null;
                f.changedMin = null;
                f.selectedMin = null;
                f.selectedMin = null;
            } /*Set Design Status Available by Default End here*/
            else {
                // Every other filter loses its selection and gets one false flag per id, keeping
                // checked the same length as id.
                f.isFiltered = false;
                f.selectedCbId.clear();
                f.checked.clear();
                for (int j = 0; j < f.id.size(); j++) {
                    f.checked.add(false);
                }
                f.changedMax = null;
                f.changedMin = null;
                f.selectedMin = null;
                f.selectedMin = null;
            }
        }
        // The adapter redraws the filtered marks, then the first row's panel is rebuilt from the
        // reset state.
        filterAdapter.notifyDataSetChanged();
        showFilterLayoutAtPosition(0);
    }

    /**
     * Collects every row flagged isFiltered into a new filterSendMap, maps the current mode to the
     * filtered listing mode and starts ProductViewActivity with the full listing context.
     */
    private void applyFilter() {
        SingletonClass.getinstance().hasFilterParams = true;
        // A new map is built, so earlier filters survive only if their row is still flagged. The
        // map held by the singleton is left as it is.
        filterSendMap = new HashMap<>();
        if (filterParams != null) {
            FilterParams f;
            for (int i = 0; i < filterParams.size(); i++) {
                f = filterParams.get(i);
                if (f != null && f.isFiltered) {

                    if (f.type.equals("range")) {
                        if (f.changedMin != null && f.changedMax != null && !f.changedMin.isEmpty() && !f.changedMax.isEmpty()) {
                            // Material ranges use the type id. For id "7", a row keyed
                            // "Diamond_pcs" (any case) writes "min_7_pcs"/"max_7_pcs"; any other
                            // key writes "min_7"/"max_7". This matches the keys the parser looks
                            // up.
                            if (f.mat_type_id != null && !f.mat_type_id.isEmpty()) {

                                String temp;
                                temp = "min_" + f.mat_type_id;
                                if(f.key.equalsIgnoreCase("Diamond_pcs")){
                                    temp = temp +"_pcs";
                                }
                                filterSendMap.put(temp, f.changedMin);
                                temp = "max_" + f.mat_type_id;
                                if(f.key.equalsIgnoreCase("Diamond_pcs")){
                                    temp = temp +"_pcs";
                                }
                                filterSendMap.put(temp, f.changedMax);
                            } else {
                                // Non-material ranges use the filter key, so a key "weight" writes
                                // "min_weight" and "max_weight".
                                String temp;
                                temp = "min_" + f.key;
                                filterSendMap.put(temp, f.changedMin);
                                temp = "max_" + f.key;
                                filterSendMap.put(temp, f.changedMax);
                            }
                        }
                    } else {
                        String temp;
                        temp = f.key;
                        // Ids are joined with commas; ["12","15"] becomes "12,15", the same form
                        // the parser splits on the next visit.
                        if (f.selectedCbId != null && !f.selectedCbId.isEmpty()) {
                            StringBuilder stringBuilder = new StringBuilder();
                            for (int j = 0; j < f.selectedCbId.size(); j++) {
                                stringBuilder.append(f.selectedCbId.get(j)).append(",");
                            }
                            // The loop leaves a trailing comma ("12,15,"), which this removes.
                            stringBuilder = stringBuilder.replace(stringBuilder.lastIndexOf(","), stringBuilder.lastIndexOf(",") + 1, "");
                            filterSendMap.put(temp, stringBuilder.toString());
                        } else {
                            // A flagged filter with no ids, such as design status with no
                            // "Available" value after a reset, is sent as an empty string.
                            filterSendMap.put(temp, "");
                        }

                    }
                }

            }
        }
        // An empty keywords entry is dropped so the listing receives no blank keyword filter.
        if (filterSendMap != null && filterSendMap.containsKey("keywords")) {
            if(filterSendMap.get("keywords").isEmpty()) {
                filterSendMap.remove("keywords");
            }
        }
        Intent intent = new Intent(FilterActivity.this, ProductViewActivity.class);
        // Each listing mode maps to its filtered form; modes not listed here, including featured
        // ones, fall to the generic "filter".
        switch (mode) {
            case "all":
                intent.putExtra("mode", "all_filter");
                // multiselectmycatlogue defaults to "", so the comparison only passes when the
                // extra was actually sent.
                if(multiselectmycatlogue.equalsIgnoreCase("my_catalogue_Multi_selection")) {
                    intent.putExtra("mutiSelect_mode", "my_catalogue_Multi_selection");
                }
                break;
            case "my_catalogue":
            case "catalogue_filter":
                intent.putExtra("mode", "catalogue_filter");
                break;
            case "all_past_orders":
            case "past_orders":
            case "all_past_orders_filter":
                intent.putExtra("mode", "all_past_orders_filter");
                break;
            case "order":
            case "order_filter":
                intent.putExtra("mode", "order_filter");
                break;
            case "client_past_order":
                intent.putExtra("mode", "client_past_order_filter");
                break;
            case "newest":
            case "newest_filter":
                intent.putExtra("mode", "newest_filter");
                break;
            case "product_search_online":
                intent.putExtra("mode", "product_search_online");
                break;
            default:
                intent.putExtra("mode", "filter");
                break;
        }

        if (mode.equals("product_search_online")) {
            intent.putExtra("search_key", searchkey);
        }

        // Featured modes overwrite the "filter" mode set by the switch default and pass the
        // featured id along.
        if (mode.equalsIgnoreCase("featuredBased") || mode.equalsIgnoreCase("featuredBased_filter")) {
            intent.putExtra("mode", "featuredBased_filter");
            intent.putExtra("featured_id", featured_id);
        }
        intent.putExtra("cat_id", catId);
        intent.putExtra("collection_id", collection_id);
        intent.putExtra("cat_name", catName);
        intent.putExtra("image_type", image_type);
        intent.putExtra("matrix_count", matrix_count);
        intent.putExtra("cat_branding_image", cat_branding_image);
        intent.putExtra("sort", sortPosition);
        // The newly built map replaces the filter_data extra that opened this screen.
        intent.putExtra("filter_data", filterSendMap);
        intent.putExtra("catalogueId", catalogue_id);
        intent.putExtra("which_master", whichMaster);
        intent.putExtra("order_id", orderId);
        intent.putExtra("show_atc_matrix", show_atc_matrix);
        if (searchDataMap != null) {
            intent.putExtra("searchDataMap", searchDataMap);
        }
        // With CLEAR_TOP, an existing ProductViewActivity in the task is brought forward and the
        // activities above it are removed, so repeated filtering does not stack listing screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // finish() does not stop the method, so the log lines below still run after the next
        // screen is started.
        finish();
          /*Print Sending Data Start here*/
        JfLogger.logD("filter_data_list : ", "\nprinting sending Data start**********************");
        for (String key : filterSendMap.keySet()) {
            JfLogger.logD("filter_data_list : ", key + " => " + filterSendMap.get(key));
        }
        JfLogger.logD("filter_data_list : ", "printing sending Data ends**********************\n");
          /*Print Sending Data End here*/
    }

    /**
     * Returns the display label for a field by scanning the "sort" entries and matching "field"
     * ignoring case. It returns "" when nothing matches and the text "null" when an entry cannot
     * be read.
     */
    private String getFilterCustomLabel(JSONArray jsonArray, String parameterName) {
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject.getString("field").equalsIgnoreCase(parameterName)) {
                    return jsonObject.getString("custom_label");
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
            return "null";
        }
        return "";
    }


    private LinearLayout filterbylayout, valuelayout, filter_range_view,ll_filter_multiSelect_holder;
    private TextView tv_filterby;
    private CrystalRangeSeekbar rangeFilter;
    private TextView tvMin, tvMax;
    private EditText etFrom, etTo;
    private TextView tv_from, tv_to;
    private LinearLayout ll_bottom_btns;
    /**
     * Filled in server key order and read by index while parsing; it is not cleared, since each
     * screen instance fetches only once.
     */
    ArrayList<String> filterOptionsKeys = new ArrayList<String>();
    /**
     * Defaults of "" let the string comparisons in applyFilter and the parser run when an extra
     * was not supplied in the Intent.
     */
    private String catId = "", featured_id = "", searchkey = "";
    private String mode = "", orderId;
    private String catName, matrix_count, image_type, sortPosition, catalogue_id = "", whichMaster = "", cat_branding_image = "";
    private String collection_id = "",multiselectmycatlogue = "";
    /**
     * searchDataMap stays null unless the Intent carried it; the request and the outgoing Intent
     * both include it only when present.
     */
    private HashMap<String,String> filterSendMap, guideMsgMap, searchDataMap = null;
    private String show_atc_matrix = "No";

    /**
     * Three fixed decimals: 1234.5 formats as "1234.500", always with a dot as decimal separator.
     */
    private String range_value_pattern = "#0.000";

    /**
     * A new formatter is built on each call. The strings it produces are parsed back with
     * Float.parseFloat in the panel and listeners, so they must keep the US formatting.
     */
    private DecimalFormat rangeFormat() {
        return new DecimalFormat(range_value_pattern, DecimalFormatSymbols.getInstance(Locale.US));
    }
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Leaving without applying drops any selections collected in the shared map on this
        // screen.
        SingletonClass.getinstance().filterHashMap.clear();
    }
}
