/*
 * Builds a shop home screen from three POST requests sent when the view is created and the device
 * is online: featured product rows with banner images, sort options stored in SingletonClass, and
 * custom tiles of which the first four are shown. The first reply fills thmFeaturedProduct and
 * brandingList, then setFeatures adds the rows to layFeaturelist, and a Timer posts to a
 * main-thread Handler so the banner ViewPager advances every transition_seconds milliseconds. Each
 * resume rebuilds a horizontal strip whose list doubles itself and restarts a 1200 ms self-posting
 * scroll loop. onDestroyView cancels the timer and removes both posted runnables so none of them
 * touches a destroyed view.
 */
package com.evravan.jewelflowpro.feature_home.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.request.RequestOptions;
import com.squareup.picasso.Picasso;
import com.evravan.jewelflowpro.Constants;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.Branding;
import com.evravan.jewelflowpro.common.models.FeaturedProducts;
import com.evravan.jewelflowpro.common.models.Products;
import com.evravan.jewelflowpro.common.models.RankaCustomHome;
import com.evravan.jewelflowpro.common.models.SortSettings;
import com.evravan.jewelflowpro.feature_home.adapter.HotProductAdapter2;
import com.evravan.jewelflowpro.feature_home.adapter.ViewPagerAdapter;
import com.evravan.jewelflowpro.feature_matrix.ProductViewActivity;
import com.evravan.jewelflowpro.utils.AlertUtil;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.ViewUtil;
import com.evravan.jewelflowpro.utils.helper_classes.GlideApp;
import com.evravan.jewelflowpro.utils.jflib.JfColors;
import com.evravan.jewelflowpro.utils.jfview.InkPageIndicator;
import com.evravan.jewelflowpro.utils.jfview.SquareImageView;
import com.evravan.jewelflowpro.utils.jfview.widget.autoscroll.ScrollCustomAdapter;
import com.evravan.jewelflowpro.utils.jfview.widget.autoscroll.StockListModel;
import com.evravan.jewelflowpro.utils.net.ConnectionDetector;
import com.evravan.jewelflowpro.utils.net.NetworkCommunication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.security.SecureRandom;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each request method builds its own Volley queue. Volley delivers replies on the main thread, so
 * the handlers can touch views directly, and the handlers that touch views or the activity first
 * return if the fragment is no longer added.
 */
public class RankaHomeFragment extends Fragment {
    public String Server = "http://api.vendor.example/", Folder = "online_api/v3/";

    private ViewPager viewPager;
    private ViewPagerAdapter adapter;
    /**
     * Static, so it outlives this fragment and is shared by every instance. Each home reply
     * replaces it with a new map keyed by the entry's loop index as text ("0", "1", ...). The
     * banner adapter and the auto-advance runnable both read it.
     */
    public static HashMap<String, Branding> brandingList;
    View view;
    /**
     * Filled only when the home reply arrives. The fetch methods return this field straight after
     * queuing their request, so the caller gets the previous reply's list, or null before the
     * first reply.
     */
    private ArrayList<FeaturedProducts> thmFeaturedProduct;

    private CardView banner;
    /**
     * Next adapter position the stock strip scrolls to. autoScrollAnother resets it to 0, and each
     * tick increments it.
     */
    int scrollCount = 0;
    LinearLayout layFeaturelist;
    RecyclerView rec_scroll_stock;
    /**
     * Backing list of the stock strip. It is seeded with three references to the one shared model
     * below, and it grows each time the adapter's load() appends the list to itself.
     */
    List<StockListModel> stockListModels = new ArrayList<>();
    List<StockListModel> stockListModels2 = new ArrayList<>();
    StockListModel model = new StockListModel();
    private ScrollCustomAdapter scrollStockAdapter;
    private NetworkCommunication net;
    private HotProductAdapter2 hotadapter;
    private InkPageIndicator indicator;
    /**
     * The banner runnable and its handler are kept in fields so onDestroyView can remove a pending
     * advance.
     */
    private Runnable runnable;
    private Handler handler;
    /**
     * Handler and runnable of the stock strip loop, kept so the next autoScrollAnother call and
     * onDestroyView can stop it.
     */
    private Runnable scrollRunnable;
    private Handler scrollHandler;

    SharedPreferences pref;
    SharedPreferences.Editor editor;

    /*ui section*/
    CardView card1, card2, card3, card4;
    SquareImageView image1, image2, image3, image4;
    /**
     * Null until the Custom_Home reply is parsed. After that it holds every entry in reply order,
     * and setCustomHome reads only indexes 0 to 3.
     */
    List<RankaCustomHome> customeHomelist;
    /**
     * Background timer that drives the banner. It is kept in a field so a later reply or
     * onDestroyView can cancel it before a new one is started.
     */
    private Timer timer;
    float transit_sec;
    /**
     * Holds milliseconds, not seconds. For example, a setting of "2.5" gives transit_sec 2500f and
     * transition_seconds 2500.
     */
    Integer transition_seconds;
    private static final SecureRandom RANDOM_SOURCE = new SecureRandom();

    /**
     * Returns the decimal text of a value from 0 to Integer.MAX_VALUE - 1, so it has 1 to 10
     * digits and no sign. checkRandomKey sends it to the server as a candidate session key.
     */
    public static String getRandom() {
        int i1 = RANDOM_SOURCE.nextInt(Integer.MAX_VALUE);

        String random = String.valueOf(i1);
        random = random.replace("-", "");
        return random;
    }

    /**
     * Base that setCustomHome puts in front of each tile's branding_android file name before
     * loading the image with Glide.
     */
    String feature_path = "http://cdn.store.example/uploads/branding_image/featured/";
    /**
     * Passed to getSharedPreferences. It has the same value, 0, as Context.MODE_PRIVATE, so the
     * preferences file is private to the app.
     */
    int PRIVATE_MODE = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate, which comes before onCreateView inflates the layout.
        ViewUtil.init().adjustFontScale(getActivity());
    }

    /**
     * The pager and strip go away with the view. A timer or a posted runnable left alive would
     * keep calling into those stale views. The timer is set to null so a later reply starts a
     * fresh one.
     */
    @Override
    public void onDestroyView() {
        if (timer != null) {
            // Cancel drops every future tick. A tick that is already running still finishes and
            // may post once more, and the removeCallbacks call below clears that post.
            timer.cancel();
            timer = null;
        }
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
        if (scrollHandler != null && scrollRunnable != null) {
            // The strip runnable reposts itself on every run, so removing it here is the only
            // thing that ends its loop.
            scrollHandler.removeCallbacks(scrollRunnable);
        }
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_ranka_home, container, false);
        // Provides the Server and Folder parts of every endpoint URL in this fragment.
        net = new NetworkCommunication(getActivity());

        /*ui ids*/
        banner = (CardView) view.findViewById(R.id.banner_imagesview);
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        indicator = (InkPageIndicator) view.findViewById(R.id.indicator);

        rec_scroll_stock = (RecyclerView) view.findViewById(R.id.rec_scroll_stock);
        layFeaturelist = (LinearLayout) view.findViewById(R.id.lay_hotproduct);
        card1 = view.findViewById(R.id.cart1);
        card2 = view.findViewById(R.id.cart2);
        card3 = view.findViewById(R.id.cart3);
        card4 = view.findViewById(R.id.cart4);
        image1 = view.findViewById(R.id.image1);
        image2 = view.findViewById(R.id.image2);
        image3 = view.findViewById(R.id.image3);
        image4 = view.findViewById(R.id.image4);
        /*end*/

        /*image banner height*/
        DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        // Banner height. In landscape it is width / 2.8; for example, 2240 px gives 800. In
        // portrait it is height/2 - height/5 with integer division; for example, 2000 px gives
        // 1000 - 400 = 600, about 30% of the screen.
        LinearLayout.LayoutParams lp;
        if (ViewUtil.init().isLandScapeMode(getActivity())) {
            lp = new LinearLayout.LayoutParams(width, (int) (width / 2.8));
        } else {
            lp = new LinearLayout.LayoutParams(width, (height / 2) - (height / 5));
        }
        banner.setLayoutParams(lp);
        /*end*/
        /*image transition time*/
        String transitT = SingletonClass.getinstance().settings.get("transit_secs");

        // transit_secs holds seconds as text and is turned into milliseconds here. A missing key
        // makes the map return null, and Float.valueOf then throws NullPointerException.
        // Non-numeric text throws NumberFormatException. Neither is caught in onCreateView.
        transit_sec = Float.valueOf(transitT) * 1000;
        // Math.round(float) returns an int, which is boxed here; for example, 1500.4f becomes
        // 1500. The Timer below uses this value as both its delay and its period.
        transition_seconds = Math.round(transit_sec);


        ConnectionDetector cd = new ConnectionDetector(getActivity());
        cd.isConnectingToInternet();
        // When offline, only the alert is shown and no request is sent, so the banner, rows and
        // tiles stay empty. onResume still builds the stock strip.
        if (!cd.isConnectingToInternet()) {
            // onCreateView already runs on the main thread, so runOnUiThread runs this dialog at
            // once instead of queuing it.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertUtil.init().showAlertDialog(getActivity(), getString(R.string.internet_connection), getString(R.string.internetConn_message));
                }
            });
        } else {
            /*fetch Home feature list item*/
            fetchHomescreen(SingletonClass.getinstance().userId, "Android");
            // The three requests are queued independently and their replies can arrive in any
            // order. Each reply handler fills only its own part of the screen or of
            // SingletonClass.
            fetchSortParams();
            fetchCustomeFeature();
        }
        return view;
    }
    /**
     * Posts the user id, company code and device name to Homescreen. The reply handler parses
     * featured rows and banners, builds the rows, sets up the session key if none exists yet, and
     * starts the banner slider. The returned list is read before the reply arrives, so it is the
     * earlier value.
     */
    public ArrayList<FeaturedProducts> fetchHomescreen(final String user_id, final String dev) {
        String url = net.Server + net.Folder + "Homescreen";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                // A reply that comes after the user has left the screen has nowhere to go.
                if (!isAdded()) {
                    return;
                }

                try {
                    // The whole reply must be one JSON object. A JSONException anywhere is caught
                    // below, and the code after the catch still runs with whatever was parsed up
                    // to that point.
                    JSONObject jsonRootObject = new JSONObject(response);
                    // homescreen_style picks the sections: "1" skips the featured rows, "2" skips
                    // the banners, and any other value parses both.
                    if (!SingletonClass.getinstance().settings.get("homescreen_style").equals("1")) {
                        // featured_list is optional. When it is absent, thmFeaturedProduct keeps
                        // the value from the previous reply.
                        if (jsonRootObject.has("featured_list")) {
                            JSONArray jsonArray = jsonRootObject.getJSONArray("featured_list");
                            // A fresh list on each reply, so rows from an earlier reply are not
                            // carried over in the data.
                            thmFeaturedProduct = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject tempObject = jsonArray.getJSONObject(i);
                                FeaturedProducts fp = new FeaturedProducts();
                                // getString throws JSONException when a key is missing. That stops
                                // the whole parse here, and only the rows already added to
                                // thmFeaturedProduct are kept.
                                fp.id = tempObject.getString("id");
                                fp.name = tempObject.getString("name");
                                fp.align = tempObject.getString("align");
                                fp.show_title = tempObject.getString("show_title");
                                fp.imageType = tempObject.getString("image_type");
                                fp.branding_img = tempObject.getString("branding_img");
                                fp.position = tempObject.getString("position");
                                JSONArray productlist = tempObject.getJSONArray("dataArray");
                                fp.productList = new ArrayList<>();
                                /*start product list */
                                for (int j = 0; j < productlist.length(); j++) {
                                    JSONObject productView = productlist.getJSONObject(j);
                                    Products product = new Products();
                                    // design_inventory picks the id field. "inventory_master"
                                    // reads inventory_master_id, and any other value reads
                                    // design_master_id. The type text is stored in both cases.
                                    if (productView.getString("design_inventory").equals("inventory_master")) {
                                        product.designType = productView.getString("design_inventory");
                                        product.designMasterId = productView.getString("inventory_master_id");
                                    } else {
                                        product.designType = productView.getString("design_inventory");
                                        product.designMasterId = productView.getString("design_master_id");
                                    }
                                    // getString throws instead of returning null, so in practice
                                    // this tests for a non-empty value. An empty design_files gets
                                    // the fixed placeholder assigned in the else branch.
                                    if (productView.getString("design_files") != null && productView.getString("design_files").length() > 0)
                                        product.design_files = productView.getString("design_files");
                                    else
                                        product.design_files = "asd";
                                    // label and values are copied as two separate string lists,
                                    // each in its own array order.
                                    JSONArray productLabels = productView.getJSONArray("label");
                                    product.labels = new ArrayList<>();
                                    for (int k = 0; k < productLabels.length(); k++) {
                                        product.labels.add(productLabels.getString(k));
                                    }

                                    JSONArray labelValue = productView.getJSONArray("values");
                                    product.values = new ArrayList<>();
                                    for (int l = 0; l < labelValue.length(); l++) {
                                        product.values.add(labelValue.getString(l));
                                    }
                                    // default_indexes is optional. When it is present, all eight
                                    // keys read first are required, while search_item_code and
                                    // mfg_code are read only if present.
                                    if (productView.has("default_indexes")) {
                                        JSONObject indexes = productView.getJSONObject("default_indexes");
                                        product.indexGrossWt = indexes.getString("gross_wt");
                                        product.indexNetWt = indexes.getString("net_wt");
                                        product.indexSize = indexes.getString("size");
                                        product.indexKarat = indexes.getString("karat");
                                        product.indexKaratRate = indexes.getString("karat_rate");
                                        product.indexLabourCharges = indexes.getString("labour_charges");
                                        product.indexGoldCharges = indexes.getString("karat_cost");
                                        product.indexTotalCost = indexes.getString("total_cost");
                                        if (indexes.has("search_item_code")) {
                                            product.indexSearchItemCode = indexes.getString("search_item_code");
                                        }

                                        if (indexes.has("mfg_code")) {
                                            product.indexMFGCode = indexes.getString("mfg_code");
                                        }
                                    }

                                    if (productView.has("status_details")) {
                                        // status_details is read only when it is a JSON object.
                                        // Any other type, such as an array or a string, leaves the
                                        // status and colour fields unset.
                                        if (productView.get("status_details") instanceof JSONObject) {
                                            JSONObject status_obj = productView.getJSONObject("status_details");
                                            if (status_obj != null) {
                                                product.status = status_obj.getString("status_name");
                                                product.background_color = status_obj.getString("background_color");
                                                product.foreground_color = status_obj.getString("foreground_color");
                                            }
                                        }

                                    }

                                    fp.productList.add(product);
                                }
                                /*end product list*/
                                thmFeaturedProduct.add(fp);
                            }
                        }
                    }
                    /*Banner Section*/
                    if (!SingletonClass.getinstance().settings.get("homescreen_style").equals("2")) {
                        // When banners are parsed, branding is required. If it is missing, a
                        // JSONException ends the parse and brandingList keeps its previous map.
                        JSONArray jsonArray = jsonRootObject.getJSONArray("branding");
                        brandingList = new HashMap<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject tempObject = jsonArray.getJSONObject(i);
                            Branding branding = new Branding();
                            branding.img = tempObject.getString("branding_img");
                            Integer.parseInt(tempObject.getString("position"));
                            branding.position = tempObject.getString("position");
                            // Keys are loop indexes, so two entries with the same position never
                            // overwrite each other.
                            brandingList.put(i + "", branding);
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs even after a parse error. It appends the parsed rows to layFeaturelist.
                setFeatures();
                // A session key is generated and checked only when none is held yet.
                // checkRandomKey keeps retrying until the server accepts one.
                if (SingletonClass.getinstance().randomId.isEmpty()) {
                    checkRandomKey(getRandom());
                }

                banner.setBackgroundColor(JfColors.get("body_background"));
                banner.setVisibility(View.VISIBLE);

                // The slider and its timer are set up only when at least one banner was parsed.
                if (brandingList != null) {
                    if (!brandingList.isEmpty()) {
                        adapter = new ViewPagerAdapter(getActivity(), brandingList);
                        viewPager.setAdapter(adapter);
                        indicator.setViewPager(viewPager);
                        // With a single banner there is nothing to page between, so the dots are
                        // hidden.
                        if (brandingList.size() == 1) {
                            indicator.setVisibility(View.GONE);
                        }

                        // The Timer runs its task on a background thread, which must not touch
                        // views. The task therefore only posts this runnable to the main looper.
                        handler = new Handler(Looper.getMainLooper());
                        runnable = new Runnable() {
                            private int position = 0;

                            public void run() {
                                // With 3 banners and the pager on page 0, the runs ask for pages
                                // 1, 2 and 3. On the fourth run position is 3, which is at least
                                // the size, so it wraps to 0.
                                position = position >= brandingList.size() ? 0 : viewPager.getCurrentItem() + 1;
                                viewPager.setCurrentItem(position, true);
                            }
                        };
                        // A second home reply would otherwise leave two timers ticking, and the
                        // pager would advance twice per interval.
                        if (timer != null) {
                            timer.cancel();
                        }
                        // schedule(task, delay, period) first fires after one interval and then
                        // repeats. A transit_secs of "0" gives a period of 0, and schedule throws
                        // IllegalArgumentException.
                        timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                handler.post(runnable);
                            }
                        }, transition_seconds, transition_seconds);
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only printed. The screen stays as it was and nothing is retried
                // beyond Volley's own policy.
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", user_id);
                params.put("company_code", Constants.getCompanyCode());
                params.put("device", dev);
                return params;
            }
        };
        // Each attempt waits up to 200000 ms, which is 200 seconds, before Volley's default retry
        // count and backoff apply.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                200000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Creating Volley newRequestQueue .
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());

        // Adding StringRequest to Request queue
        requestQueue.add(stringRequest);

        // Returned straight after queuing, before the reply is parsed.
        return thmFeaturedProduct;

    }


    /*Custome Home Screen*/
    public void setCustomHome() {
        // Fills the four fixed tiles from customeHomelist in order: entry 0 goes to image1, up to
        // entry 3 to image4. Each slot that has an entry loads feature_path plus branding_android
        // through Glide, with default_img as both placeholder and error image, and gets a click
        // handler. A slot with no entry hides only its image; for example, two entries leave
        // image3 and image4 gone.
        if (customeHomelist.size() >= 1) {
            GlideApp.with(getActivity())
                    .load(feature_path + customeHomelist.get(0).getBrandingAndroid()).
                    apply(new RequestOptions().placeholder(R.drawable.default_img).error(R.drawable.default_img))
                    .into(image1);
            // The handler reads customeHomelist when the tile is tapped, not when the handler is
            // set. A later reply that replaces the list therefore changes what the tap opens.
            image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // image_link_to "1" opens the product matrix for the tile's category in
                    // "simple" mode. Any other value opens "my_catalogue" mode with cat_id "0" and
                    // the tile's catalogue id.
                    if (customeHomelist.get(0).getImageLinkTo().equals("1")) {
                        Intent cat = new Intent(getActivity(), ProductViewActivity.class);
                        cat.putExtra("cat_id", customeHomelist.get(0).getCatId());
                        cat.putExtra("cat_name", customeHomelist.get(0).getBlockName());
                        cat.putExtra("matrix_count", customeHomelist.get(0).getProduct_count());
                        cat.putExtra("mode", "simple");
                        cat.putExtra("image_type", SingletonClass.getinstance().settings.get("default_image_type_matrix"));
                        cat.putExtra("sort", SingletonClass.getinstance().defaultSort);
                        cat.putExtra("which_master", customeHomelist.get(0).getWhich_master());
                        startActivity(cat);
                    } else {
                        Intent catelogue = new Intent(getActivity(), ProductViewActivity.class);
                        catelogue.putExtra("cat_id", "0");
                        catelogue.putExtra("cat_name", customeHomelist.get(0).getBlockName());
                        catelogue.putExtra("matrix_count", customeHomelist.get(0).getProduct_count());
                        catelogue.putExtra("mode", "my_catalogue");
                        catelogue.putExtra("catalogueId", customeHomelist.get(0).getMyCatalogueId());
                        catelogue.putExtra("sort", SingletonClass.getinstance().defaultSort);
                        catelogue.putExtra("image_type", SingletonClass.getinstance().settings.get("default_image_type_matrix"));
                        catelogue.putExtra("which_master", customeHomelist.get(0).getWhich_master());
                        getActivity().startActivity(catelogue);
                    }
                }
            });

        } else
            image1.setVisibility(View.GONE);
        // Same handling as the first tile, for entry 1 and image2.
        if (customeHomelist.size() >= 2) {
            GlideApp.with(getActivity())
                    .load(feature_path + customeHomelist.get(1).getBrandingAndroid()).
                    apply(new RequestOptions().placeholder(R.drawable.default_img).error(R.drawable.default_img))
                    .into(image2);
            image2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (customeHomelist.get(1).getImageLinkTo().equals("1")) {
                        Intent cat = new Intent(getActivity(), ProductViewActivity.class);
                        cat.putExtra("cat_id", customeHomelist.get(1).getCatId());
                        cat.putExtra("cat_name", customeHomelist.get(1).getBlockName());
                        cat.putExtra("matrix_count", customeHomelist.get(1).getProduct_count());
                        cat.putExtra("mode", "simple");
                        cat.putExtra("image_type", SingletonClass.getinstance().settings.get("default_image_type_matrix"));
                        cat.putExtra("sort", SingletonClass.getinstance().defaultSort);
                        cat.putExtra("which_master", customeHomelist.get(1).getWhich_master());
                        startActivity(cat);
                    } else {
                        Intent catelogue = new Intent(getActivity(), ProductViewActivity.class);
                        catelogue.putExtra("cat_id", "0");
                        catelogue.putExtra("cat_name", customeHomelist.get(1).getBlockName());
                        catelogue.putExtra("matrix_count", customeHomelist.get(1).getProduct_count());
                        catelogue.putExtra("mode", "my_catalogue");
                        catelogue.putExtra("catalogueId", customeHomelist.get(1).getMyCatalogueId());
                        catelogue.putExtra("sort", SingletonClass.getinstance().defaultSort);
                        catelogue.putExtra("image_type", SingletonClass.getinstance().settings.get("default_image_type_matrix"));
                        catelogue.putExtra("which_master", customeHomelist.get(1).getWhich_master());
                        getActivity().startActivity(catelogue);
                    }
                }
            });

        } else
            image2.setVisibility(View.GONE);
        // Same handling as the first tile, for entry 2 and image3.
        if (customeHomelist.size() >= 3) {

            GlideApp.with(getActivity())
                    .load(feature_path + customeHomelist.get(2).getBrandingAndroid()).
                    apply(new RequestOptions().placeholder(R.drawable.default_img).error(R.drawable.default_img))
                    .into(image3);
            image3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (customeHomelist.get(2).getImageLinkTo().equals("1")) {
                        Intent cat = new Intent(getActivity(), ProductViewActivity.class);
                        cat.putExtra("cat_id", customeHomelist.get(2).getCatId());
                        cat.putExtra("cat_name", customeHomelist.get(2).getBlockName());
                        cat.putExtra("matrix_count", customeHomelist.get(2).getProduct_count());
                        cat.putExtra("mode", "simple");
                        cat.putExtra("image_type", SingletonClass.getinstance().settings.get("default_image_type_matrix"));
                        cat.putExtra("sort", SingletonClass.getinstance().defaultSort);
                        cat.putExtra("which_master", customeHomelist.get(2).getWhich_master());
                        startActivity(cat);
                    } else {
                        Intent catelogue = new Intent(getActivity(), ProductViewActivity.class);
                        catelogue.putExtra("cat_id", "0");
                        catelogue.putExtra("cat_name", customeHomelist.get(2).getBlockName());
                        catelogue.putExtra("matrix_count", customeHomelist.get(2).getProduct_count());
                        catelogue.putExtra("mode", "my_catalogue");
                        catelogue.putExtra("catalogueId", customeHomelist.get(2).getMyCatalogueId());
                        catelogue.putExtra("sort", SingletonClass.getinstance().defaultSort);
                        catelogue.putExtra("image_type", SingletonClass.getinstance().settings.get("default_image_type_matrix"));
                        catelogue.putExtra("which_master", customeHomelist.get(2).getWhich_master());
                        getActivity().startActivity(catelogue);
                    }
                }
            });

        } else
            image3.setVisibility(View.GONE);
        // Same handling as the first tile, for entry 3 and image4.
        if (customeHomelist.size() >= 4) {

            GlideApp.with(getActivity())
                    .load(feature_path + customeHomelist.get(3).getBrandingAndroid()).
                    apply(new RequestOptions().placeholder(R.drawable.default_img).error(R.drawable.default_img))
                    .into(image4);
            image4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (customeHomelist.get(3).getImageLinkTo().equals("1")) {
                        Intent cat = new Intent(getActivity(), ProductViewActivity.class);
                        cat.putExtra("cat_id", customeHomelist.get(3).getCatId());
                        cat.putExtra("cat_name", customeHomelist.get(3).getBlockName());
                        cat.putExtra("matrix_count", customeHomelist.get(3).getProduct_count());
                        cat.putExtra("mode", "simple");
                        cat.putExtra("image_type", SingletonClass.getinstance().settings.get("default_image_type_matrix"));
                        cat.putExtra("sort", SingletonClass.getinstance().defaultSort);
                        cat.putExtra("which_master", customeHomelist.get(3).getWhich_master());
                        startActivity(cat);
                    } else {
                        Intent catelogue = new Intent(getActivity(), ProductViewActivity.class);
                        catelogue.putExtra("cat_id", "0");
                        catelogue.putExtra("cat_name", customeHomelist.get(3).getBlockName());
                        catelogue.putExtra("matrix_count", customeHomelist.get(3).getProduct_count());
                        catelogue.putExtra("mode", "my_catalogue");
                        catelogue.putExtra("catalogueId", customeHomelist.get(3).getMyCatalogueId());
                        catelogue.putExtra("sort", SingletonClass.getinstance().defaultSort);
                        catelogue.putExtra("image_type", SingletonClass.getinstance().settings.get("default_image_type_matrix"));
                        catelogue.putExtra("which_master", customeHomelist.get(3).getWhich_master());
                        getActivity().startActivity(catelogue);
                    }
                }
            });
        } else
            image4.setVisibility(View.GONE);

    }
    /*end*/
    public void autoScrollAnother() {
        // Each tick smooth-scrolls the strip to scrollCount and then increments it. When
        // scrollCount reaches the adapter's item count, load() doubles the list first. With 3
        // items, ticks go to positions 0, 1 and 2; at 3 the list grows to 6, and at 6 it grows to
        // 12. The list keeps growing as long as the loop runs.
        scrollCount = 0;
        // Only one loop runs: the one of an earlier resume is stopped first.
        if (scrollHandler != null && scrollRunnable != null) {
            scrollHandler.removeCallbacks(scrollRunnable);
        }
        // The runnable captures this local handler and reposts through it. The fields set below
        // let onDestroyView and the next call remove that same pair.
        final Handler handler = new Handler(Looper.getMainLooper());
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {

                if (scrollCount == scrollStockAdapter.getItemCount()) {
                    scrollStockAdapter.load();
                    scrollStockAdapter.notifyDataSetChanged();

                }
                rec_scroll_stock.smoothScrollToPosition(scrollCount++);
                // Reposting itself keeps the loop alive until removeCallbacks is called on
                // scrollHandler.
                handler.postDelayed(this, 1200);
            }
        };
        scrollHandler = handler;
        scrollRunnable = runnable;
        handler.postDelayed(runnable, 1200);
    }

    /**
     * Each resume builds a new adapter and layout manager and restarts the loop. The list keeps
     * its grown contents, because it is seeded only when empty.
     */
    public void onResume() {
        super.onResume();
        setRecycleview();
    }

    public void setRecycleview() {
        // Seeds the strip with three entries, all the same model object. This happens on the first
        // resume only.
        if (stockListModels.isEmpty()) {
            model.setShareQuantity(R.drawable.product);
            stockListModels.add(model);
            stockListModels.add(model);
            stockListModels.add(model);
        }

        // load() appends the list to itself. ArrayList.addAll copies its argument to an array
        // first, so the size exactly doubles: 3, then 6, then 12.
        scrollStockAdapter = new ScrollCustomAdapter(getActivity(), stockListModels, 0) {
            @Override
            public void load() {
                RankaHomeFragment.this.stockListModels.addAll(RankaHomeFragment.this.stockListModels);
            }
        };

        // Overridden only so smooth scrolls use the slower scroller below instead of the default
        // speed.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                               int position) {

                LinearSmoothScroller smoothScroller = new LinearSmoothScroller(getActivity()) {
                    private static final float SPEED = 2000f;

                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // Milliseconds per pixel. At 480 dpi, 2000 / 480 gives about 4.17 ms per
                        // pixel, which is 80 times slower than LinearSmoothScroller's default of
                        // 25 ms per inch.
                        return SPEED / displayMetrics.densityDpi;
                    }
                };
                smoothScroller.setTargetPosition(position);
                startSmoothScroll(smoothScroller);
            }


        };
        // Starts the loop before the adapter is attached. The first tick comes 1200 ms later on
        // this same thread, after setAdapter below has run.
        autoScrollAnother();
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rec_scroll_stock.setLayoutManager(layoutManager);
        rec_scroll_stock.setHasFixedSize(true);
        rec_scroll_stock.setItemViewCacheSize(10);
        rec_scroll_stock.setDrawingCacheEnabled(true);
        rec_scroll_stock.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
        rec_scroll_stock.setAdapter(scrollStockAdapter);

    }



    /**
     * For each featured row with at least one product, adds an optional title, an optional
     * branding image, and a horizontal product list to layFeaturelist. A row whose productList is
     * empty adds nothing, not even its title. Views are only appended; nothing already in
     * layFeaturelist is removed.
     */
    public void setFeatures() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        if (thmFeaturedProduct != null) {
            if (!thmFeaturedProduct.isEmpty()) {
                for (int i = 0; i < thmFeaturedProduct.size(); i++) {
                    TextView txTitle = new TextView(getActivity());
                    // Without a unit, setTextSize takes scaled pixels (sp).
                    txTitle.setTextSize(17);

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                    // Margins are in raw pixels, not dp.
                    layoutParams.setMargins(10, 15, 10, 15);
                    txTitle.setLayoutParams(layoutParams);
                    txTitle.setTypeface(Typeface.DEFAULT_BOLD);
                    // align "2" centres the title. Any other value keeps the TextView's default
                    // gravity.
                    if (thmFeaturedProduct.get(i).align.equalsIgnoreCase("2"))
                        txTitle.setGravity(Gravity.CENTER);

                    txTitle.setTextColor(JfColors.get("highlight_color"));
                    // toUpperCase uses the device's default locale.
                    txTitle.setText("" + thmFeaturedProduct.get(i).name.toUpperCase());

                    HorizontalScrollView horizontalScrollView = new HorizontalScrollView(getActivity());
                    horizontalScrollView.setHorizontalScrollBarEnabled(false);
                    LinearLayout horl = new LinearLayout(getActivity());
                    horl.setOrientation(LinearLayout.HORIZONTAL);

                    // Image type "7" puts the row's branding image in front of the products. It is
                    // width/2 - 10 px wide and height/2 - height/10 tall; for example, 1080 × 2000
                    // gives 530 × 800.
                    if (thmFeaturedProduct.get(i).imageType.equalsIgnoreCase("7")) {
                        ImageView productImageInfo = new ImageView(getActivity());
                        productImageInfo.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        productImageInfo.setPadding(0, 10, 0, 10);
                        LinearLayout.LayoutParams layoutParamInfo = new LinearLayout.LayoutParams(width / 2 - 10, (height / 2) - (height / 10));
                        productImageInfo.setLayoutParams(layoutParamInfo);
                        Picasso
                                .get()
                                .load(SingletonClass.getinstance().IMG_FEATURED_BRANDING_FOLDER + thmFeaturedProduct.get(i).branding_img)
                                .placeholder(R.drawable.default_img)
                                .error(R.drawable.default_img)
                                .into(productImageInfo);
                        horl.addView(productImageInfo);
                    }
                    // The title, image and list are added only inside this check. A row with no
                    // products therefore leaves layFeaturelist unchanged.
                    if (thmFeaturedProduct.get(i).productList.size() != 0) {
                        RecyclerView recyclerView = new RecyclerView(getActivity());
                        LinearLayoutManager horizontalLayoutManager
                                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                        recyclerView.setLayoutManager(horizontalLayoutManager);

                        // Sets the same padding on every pass, so the value is the same however
                        // many rows there are.
                        layFeaturelist.setPadding(3, 3, 3, 3);
                        recyclerView.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT));

                        recyclerView.setHasFixedSize(true);
                        // The row does not take part in nested scrolling with the layout that
                        // encloses it.
                        recyclerView.setNestedScrollingEnabled(false);

                        // The field is overwritten for each row, so afterwards it refers only to
                        // the last row's adapter.
                        hotadapter = new HotProductAdapter2(getActivity(), thmFeaturedProduct.get(i).productList, thmFeaturedProduct.get(i).imageType);
                        recyclerView.setAdapter(hotadapter);

                        // show_title is compared without regard to case. The title goes in above
                        // its list.
                        if (thmFeaturedProduct.get(i).show_title.equalsIgnoreCase("Yes"))
                            layFeaturelist.addView(txTitle);

                        // Type "7" wraps the image and the list in one horizontal scroller so they
                        // scroll together. Other types add the list on its own.
                        if (thmFeaturedProduct.get(i).imageType.equalsIgnoreCase("7")) {
                            horl.addView(recyclerView);
                            horizontalScrollView.addView(horl);
                            layFeaturelist.addView(horizontalScrollView);

                        } else {
                            layFeaturelist.addView(recyclerView);
                        }
                    }
                }
            }
        }
    }

    /**
     * Posts the company code, plus the user id when one is set, to SortParams. The reply is a JSON
     * array that replaces SingletonClass.sortSettingList. It touches no views, so it has no
     * isAdded check. The returned value is the featured list, read before this request completes.
     */
    public ArrayList<FeaturedProducts> fetchSortParams() {
        String url = net.Server + net.Folder + "SortParams";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    // The list is replaced before parsing. A malformed entry leaves it holding
                    // only the entries before that one.
                    SingletonClass.getinstance().sortSettingList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject tempObject = jsonArray.getJSONObject(i);
                        SortSettings sortSettings = new SortSettings();

                        sortSettings.sort = tempObject.getString("sort");
                        sortSettings.short_code = tempObject.getString("short_code");
                        sortSettings.label = tempObject.getString("label");
                        sortSettings.type = tempObject.getString("type");
                        sortSettings.value = tempObject.getString("value");
                        SingletonClass.getinstance().sortSettingList.add(sortSettings);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("company_code", Constants.getCompanyCode());
                // The user id is sent only when it is non-null and non-empty. Custom_Home always
                // sends it.
                if (SingletonClass.getinstance().userId != null && !SingletonClass.getinstance().userId.isEmpty())
                    params.put("user_id", SingletonClass.getinstance().userId);

                return params;
            }
        };

        // Creating Volley newRequestQueue .
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());

        // Adding StringRequest to Request queue
        requestQueue.add(stringRequest);

        return thmFeaturedProduct;
    }

    /**
     * Posts the user id and company code to Custom_Home. The reply is a JSON array of tile
     * entries, and setCustomHome runs only after every entry has parsed. The returned value is the
     * featured list, read before this request completes.
     */
    public ArrayList<FeaturedProducts> fetchCustomeFeature() {
        String url = net.Server + net.Folder + "Custom_Home";
        Log.wtf("Link", net.Server + net.Folder + "Custom_Home");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!isAdded()) {
                    return;
                }


                try {
                    // The list is replaced before parsing. A JSONException skips setCustomHome, so
                    // the tiles keep the state they had, and customeHomelist may hold only some of
                    // the entries.
                    customeHomelist = new ArrayList<>();
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject tempObject = jsonArray.getJSONObject(i);
                        RankaCustomHome fp = new RankaCustomHome();
                        fp.setBlockName(tempObject.getString("block_name"));
                        fp.setId(tempObject.getString("id"));
                        fp.setBrandingImg(tempObject.getString("branding_img"));
                        fp.setBrandingAndroid(tempObject.getString("branding_android"));
                        fp.setCatId(tempObject.getString("cat_id"));
                        fp.setMyCatalogueId(tempObject.getString("my_catalogue_id"));
                        fp.setImageLinkTo(tempObject.getString("image_link_to"));
                        fp.setProduct_count(tempObject.getString("product_count"));
                        fp.setWhich_master(tempObject.getString("which_master"));
                        customeHomelist.add(fp);
                    }
                    setCustomHome();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", SingletonClass.getinstance().userId);
                params.put("company_code", Constants.getCompanyCode());

                return params;
            }
        };

        // Creating Volley newRequestQueue .
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());

        // Adding StringRequest to Request queue
        requestQueue.add(stringRequest);

        return thmFeaturedProduct;
    }
    /**
     * Posts a candidate key as random_user_id. An ack of "1" stores it in SingletonClass.randomId
     * and in the "randomid" preference. Any other ack retries with a new candidate, with no limit,
     * until one is accepted, a request fails, or the fragment is detached.
     */
    public void checkRandomKey(final String randomkey){
        String url = net.Server + net.Folder + "Check_Session";
        Log.wtf("Link", net.Server + net.Folder + "Custom_Home");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!isAdded()) {
                    return;
                }


                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A reply without an ack key throws JSONException. The exception is only
                    // printed, and no key is stored.
                    String ack = jsonObject.getString("ack");

                    if(ack.equals("1")){
                        SingletonClass.getinstance().randomId = randomkey;
                        // The preference file is named "jewelflow". Writing the key there makes it
                        // available beyond this fragment's singleton state.
                        pref = getActivity().getSharedPreferences("jewelflow", PRIVATE_MODE);
                        editor = pref.edit();
                        if (editor != null) {
                            editor.putString("randomid", randomkey);
                            // commit writes synchronously on the main thread and returns only once
                            // the write has finished.
                            editor.commit();
                        }
                    }
                    else{
                        // Each retry is a new request with a freshly drawn value, not a resend of
                        // the rejected one.
                        checkRandomKey(getRandom());
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("random_user_id", randomkey);

                return params;
            }
        };

        // Creating Volley newRequestQueue .
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());

        // Adding StringRequest to Request queue
        requestQueue.add(stringRequest);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
