/*
 * Fills a RecyclerView with product rows fetched in batches from the server's Matrix endpoint.
 * onCreateView reads the launch arguments, initialize builds the views and the staggered layout,
 * and updateRecyclerView works out the next batch and calls fetchProducts, which parses the JSON
 * reply into Products appended to productList. The first accepted batch creates the adapter in
 * setAdapter; later batches report an inserted range and advance currentPage and
 * numberOFProductsFetched. Continuous mode loads more from a scroll listener, while pagination
 * mode swaps pages through updateItemsOnClick. Settings, filters, selections and the catalogue
 * edit state are shared through SingletonClass.
 */
package com.evravan.jewelflowpro.feature_matrix.fragment;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.VolleyError;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evravan.jewelflowpro.Constants;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.interfaces.MatrixItemClickListener;
import com.evravan.jewelflowpro.common.models.Products;
import com.evravan.jewelflowpro.feature_fsv.FullScreenActivity;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.feature_matrix.ProductViewActivity;
import com.evravan.jewelflowpro.feature_matrix.adapter.MatrixAdapter;
import com.evravan.jewelflowpro.utils.AlertUtil;
import com.evravan.jewelflowpro.utils.JfLogger;
import com.evravan.jewelflowpro.utils.LoginUtil;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.ViewUtil;
import com.evravan.jewelflowpro.utils.jflib.JfAlerts;
import com.evravan.jewelflowpro.utils.jflib.JfColors;
import com.evravan.jewelflowpro.utils.jflib.JfLoader;
import com.evravan.jewelflowpro.utils.jflib.JfServer;
import com.evravan.jewelflowpro.utils.jflib.JfToast;
import com.evravan.jewelflowpro.utils.net.ConnectionDetector;
import com.evravan.jewelflowpro.utils.net.NetworkCommunication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MatrixGridViewFragment extends Fragment {

    /**
     * Built once by setAdapter when the first non-empty batch is accepted, and null before that;
     * the cart and wishlist branches of updateRecyclerView and updateItemsOnClick dereference it
     * directly, so they must only run after a batch has loaded.
     */
    public MatrixAdapter gridAdapter;
    private View view;
    private NetworkCommunication net;
    public RecyclerView mRecyclerView;
    /**
     * Page number sent as the "page" parameter. It starts at 0, or at the "matrixPerPageCount"
     * argument in pagination mode, and rises by one after each accepted non-empty batch; a
     * non-array reply is only handled while it is still 0.
     */
    public int currentPage = 0;
    /**
     * Count of product rows already loaded, recomputed after each reply; updateRecyclerView uses
     * it as the start of the next batch and stops fetching once it reaches totalNumberOfProducts.
     */
    public int numberOFProductsFetched;
    /**
     * Parsed from the "matrix_count" argument and left at 0 when that is absent or empty; it seeds
     * totalNumberOfProducts and is the denominator of the "x / y Product(s)" counter.
     */
    private int matrix_count;
    private Button brawse_product;
    public ArrayList<Products> productList;
    private TextView tv_error_msg;
    private LinearLayout ll_catalogue_btn, llMultiSelect;
    LinearLayout llNoData;
    private Button btn_catalogue_action;
    private ImageView oops_img;
    private StaggeredGridLayoutManager sglmVertical;
    /**
     * Bounds of the batch last worked out by updateRecyclerView from numberOFProductsFetched and
     * numberOfItemsAtATime.
     */
    public int start = 0, end = 0;
    /**
     * Batch size sent as the "data" parameter: 96 rows per request unless pagination mode replaces
     * it with the page count setting.
     */
    int numberOfItemsAtATime = 96;
    /**
     * Whether the scroll-to-top bar is slid into view, so the show and hide animations start only
     * when that state flips rather than on every scroll callback.
     */
    boolean isScrollToTopVisible = false;
    private String mode, catId, sort = "", myCatalogueId = "", featured_id = "", collection_id = "";
    private LinearLayout lay_header;
    /**
     * Layout manager state captured on every scroll in continuous mode and restored after new rows
     * are inserted or selected rows are refilled, so the visible position does not jump.
     */
    private Parcelable recyclerViewState;
    private String searchkey;
    /**
     * Total expected rows, copied from matrix_count when the fragment is online; the fetch loop
     * stops when numberOFProductsFetched reaches it.
     */
    private int totalNumberOfProducts;
    /**
     * Gate for the load-more trigger: it starts true so the first reach of the end can load, is
     * cleared once a load is triggered, and is set again only when the user starts dragging,
     * giving at most one load per drag.
     */
    private boolean userScrolled = true;
    /**
     * Set just before updateRecyclerView calls fetchProducts and cleared in the success and error
     * callbacks, so scroll events during a request do not start a second one; updateItemsOnClick
     * calls fetchProducts without setting it.
     */
    private boolean loadingMatrixData = false;
    private String imageType = "";
    private String orderId = "";
    private String whichMaster = "";
    private HashMap<String, String> filterSendMap;
    private String qsItemCodeState = "", qsItemCode = "";
    private String show_atc_matrix = "No";
    private String cat_branding_image = "";
    LinearLayout llScrollToTop;
    private RelativeLayout bottomLayout;
    RelativeLayout matrixback;
    /**
     * Extra Products row flagged isCatStory that carries the branding image path; setAdapter puts
     * it at index 0, so when it exists adapter positions run one ahead of product positions.
     */
    private Products catStoryProduct = null;
    /**
     * Main-looper handler and the pending hide task used by debounceInputs; at most one task is
     * kept pending at a time.
     */
    private Handler handler;
    private Runnable runnable;
    private HashMap<String, String> searchDataMap = null;
    private HashMap<String, String> advanceFilterSendMap = null;
    /**
     * True when the matrix_scroll_style setting is "pagination"; it stops both scroll listeners
     * from being added and makes each reply scroll the list back to the top.
     */
    private boolean pagination = false;
    private TextView tvVisitedProductCount;
    private ImageView ivArrow;
    private FloatingActionButton btn_up;

    /**
     * Reads the launch arguments into fields, prepares the optional category story row, builds the
     * views through initialize and, when online with a positive product count, starts the first
     * batch. initialize has to run before updateRecyclerView because the fetch path uses
     * mRecyclerView, the layout manager and the activity header views it binds, and net must exist
     * before fetchProducts builds its URL.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_gridview, container, false);
        productList = new ArrayList<>();
        JfLogger.logD(this.getClass().getName(), "load pvfrag");

        String matrix_count_string = "";

        // Without arguments every field keeps its default, so matrix_count stays 0 and no fetch is
        // started.
        if (getArguments() != null) {
            mode = getArguments().getString("mode");
            catId = getArguments().getString("cat_id");
            collection_id = getArguments().getString("collection_id");
            matrix_count_string = getArguments().getString("matrix_count");

            // An absent or empty count leaves matrix_count at 0, which later hides the list and
            // skips the fetch; a value such as "250" becomes the total the batches count toward.
            if (matrix_count_string != null && !matrix_count_string.isEmpty()) {
                matrix_count = Integer.parseInt(matrix_count_string);
            }

            cat_branding_image = getArguments().getString("cat_branding_image");

            if (cat_branding_image == null) {
                cat_branding_image = "";
            }
            sort = getArguments().getString("sort");
            featured_id = getArguments().getString("featured_id");

            qsItemCodeState = getArguments().getString("state");
            qsItemCode = getArguments().getString("item_code");

            if (getArguments().containsKey("show_atc_matrix")) {
                show_atc_matrix = getArguments().getString("show_atc_matrix");
            }

            // mode is compared here without a null check, so it must be present whenever arguments
            // are given.
            if (mode.equals("product_search_online")) {
                searchkey = getArguments().getString("search_key");
            }

            myCatalogueId = getArguments().getString("catalogue");
            whichMaster = getArguments().getString("which_master");
            orderId = getArguments().getString("order_id");

            imageType = getArguments().getString("image_type");

            // filterSendMap stays null when the "filter_data" key is missing; fetchProducts checks
            // for null before merging it.
            filterSendMap = (HashMap<String, String>) getArguments().getSerializable("filter_data");

            if (getArguments().containsKey("searchDataMap")) {
                searchDataMap = (HashMap<String, String>) getArguments().getSerializable("searchDataMap");
            }
            if (getArguments().containsKey("advanceFilterSendMap")) {
                advanceFilterSendMap = (HashMap<String, String>) getArguments().getSerializable("advanceFilterSendMap");
            }
            // In pagination mode the starting page comes from the "matrixPerPageCount" argument, 0
            // when absent, and the batch size from the continuous scroll page count setting; a
            // setting of "24" makes each request ask for 24 rows. Both go through
            // Integer.parseInt, so a non-numeric string throws NumberFormatException here.
            if (SingletonClass.getinstance().settings.get("matrix_scroll_style").equalsIgnoreCase("pagination")) {
                if (getArguments().getString("matrixPerPageCount") == null) {
                    currentPage = 0;
                } else {
                    currentPage = Integer.parseInt(getArguments().getString("matrixPerPageCount"));
                }
                numberOfItemsAtATime = Integer.parseInt(SingletonClass.getinstance().settings.get("matrix_scroll_style_continuous_scroll_page_count"));
                pagination = true;
            }
        }

        // A category story row is prepared only for image type "0" with a non-empty branding
        // image. Its path is the cdn setting plus the collection image path when collection_id is
        // set and not "0", otherwise plus the category image path, followed by the image file
        // name.
        if (imageType.equals("0")) {
            if (cat_branding_image != null && !cat_branding_image.isEmpty()) {
                String story_image_path = "";
                if (collection_id != null && !collection_id.equalsIgnoreCase("") && !collection_id.equalsIgnoreCase("0")) {
                    story_image_path = (String) SingletonClass.getinstance().settings.get("cdn") + SingletonClass.getinstance().collection_image_path + cat_branding_image;
                } else {
                    story_image_path = ((String) SingletonClass.getinstance().settings.get("cdn") + SingletonClass.getinstance().category_image_path + cat_branding_image);
                }
                catStoryProduct = new Products();
                catStoryProduct.isCatStory = true;
                catStoryProduct.catStoryPath = story_image_path;
            }

        }

        initialize();

        net = new NetworkCommunication(getActivity());
        ConnectionDetector cd = new ConnectionDetector(getActivity());
        cd.isConnectingToInternet();
        // Offline, only an alert is shown on the UI thread; no request is made and the list keeps
        // the visibility it had.
        if (!cd.isConnectingToInternet()) {
            // Internet Connection is not present
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertUtil.init().showAlertDialog(getActivity(), getString(R.string.internet_connection),
                            getString(R.string.internetConn_message));
                }
            });

        } else {
            // With a positive total the first batch is requested and the list shown; with 0 the
            // list is made invisible and nothing is fetched. The load-more scroll listener is
            // added only in continuous mode.
            totalNumberOfProducts = matrix_count;
            if (totalNumberOfProducts > 0) {
                updateRecyclerView();
                if (!pagination) {
                    implementScrollListener();
                }
                mRecyclerView.setVisibility(View.VISIBLE);
            } else {
                mRecyclerView.setVisibility(View.INVISIBLE);
            }
        }

        brawse_product = (Button) view.findViewById(R.id.brawse_product);
        tv_error_msg = (TextView) view.findViewById(R.id.tv_error_msg);

        brawse_product.setBackground(make_browse_product_background(JfColors.get("nav_bar_bg_color")));
        brawse_product.setTextColor(JfColors.get("nav_bar_foreground_color"));
        brawse_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens MainActivity with "open_drawer" set to "true"; the new-task and clear-task
                // flags replace the current task, so this screen and everything under it leave the
                // back stack.
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra("open_drawer", "true");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK |
                        Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
            }
        });

        oops_img = (ImageView) view.findViewById(R.id.oops_img);

        // Syncs the catalogue action bar with any selection already held in SingletonClass when
        // the view is created.
        resetCatalogueProductSelection();

        return view;

    }

    /**
     * Resets the shared multi-select lists, binds views from both the fragment layout and the host
     * activity, picks the span count and orientation from imageType, and wires the scroll-to-top
     * bar and the catalogue action button. It runs before any fetch, and the layout manager it
     * creates is the one both scroll listeners and the reply handler read.
     */
    private void initialize() {
        if (SingletonClass.getinstance() != null) {
            // New empty lists replace any products, ids and minimum quantities selected on an
            // earlier matrix.
            SingletonClass.getinstance().multiSelectedProducts = new ArrayList<>();
            SingletonClass.getinstance().multiSelectedIds = new ArrayList<>();
            SingletonClass.getinstance().multiSelectedMinQty = new ArrayList<>();
        }

        llNoData = view.findViewById(R.id.llNoData);

        llScrollToTop = view.findViewById(R.id.llScrollToTop);
        tvVisitedProductCount = view.findViewById(R.id.tvVisitedProductCount);
        ivArrow = view.findViewById(R.id.ivArrow);
        bottomLayout = view.findViewById(R.id.loadItemsLayout_recyclerView);
        matrixback = view.findViewById(R.id.matrixback);

        matrixback.setBackgroundColor(JfColors.get("matrix_border_color"));
        View llMatrix = view.findViewById(R.id.llMatrix);
        llMatrix.setBackgroundColor(JfColors.get("matrix_border_color"));

        // lay_header and llMultiSelect are looked up in the host activity's layout, not the
        // fragment's, so they are only found when the activity provides those ids; the reply
        // handler toggles them for every row.
        lay_header = (LinearLayout) getActivity().findViewById(R.id.lay_header);
        llMultiSelect = (LinearLayout) getActivity().findViewById(R.id.llMultiSelect);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycle_gridview);
        mRecyclerView.setBackgroundColor(JfColors.get("matrix_border_color"));
        // Keeps up to 15 off-screen rows bound, so scrolling back a short way reuses them without
        // rebinding.
        mRecyclerView.setItemViewCacheSize(15);


        // The listener removes itself on the first global layout pass, so it fires at most once.
        ViewTreeObserver vto = mRecyclerView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            }
        });

        // Without change animations, item change notifications do not cross-fade the visible
        // cells.
        if(mRecyclerView.getItemAnimator() instanceof SimpleItemAnimator){
            ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        // Fixed size tells RecyclerView that adapter changes do not alter its own dimensions, so
        // inserting rows does not force the parent to relayout.
        mRecyclerView.setHasFixedSize(true);
        int orientation = StaggeredGridLayoutManager.VERTICAL;
        int visiblity_point = 5;
        // imageType picks the span count, the orientation and the scroll-to-top threshold
        // visiblity_point. For example "0" gives 4 columns in landscape and 2 in portrait, "2" one
        // column, "9" one column with a threshold of 3, and any unlisted value falls to the
        // default of 2 or 4 columns with a threshold of 10.
        switch (imageType) {
            case "0":
                if (ViewUtil.init().isLandScapeMode(getActivity())) {
                    sglmVertical = new StaggeredGridLayoutManager(4,
                            orientation);
                    visiblity_point = 10;
                } else {
                    sglmVertical = new StaggeredGridLayoutManager(2,
                            orientation);
                    visiblity_point = 10;
                }
                break;
            case "1":
                sglmVertical = new StaggeredGridLayoutManager(2,
                        orientation);
                visiblity_point = 10;
                break;
            case "2":
                sglmVertical = new StaggeredGridLayoutManager(1,
                        orientation);
                break;
            case "3":
            case "4":
            case "5":
                // Types "3", "4" and "5" switch to a single horizontal row; orientation keeps that
                // choice so the arrow can be rotated and the padding chosen to match.
                orientation = StaggeredGridLayoutManager.HORIZONTAL;
                sglmVertical = new StaggeredGridLayoutManager(1,
                        orientation);
                break;
            case "6":
            case "8":
            case "9":
                sglmVertical = new StaggeredGridLayoutManager(1,
                        orientation);
                visiblity_point = imageType.equalsIgnoreCase("9") ? 3 : 5;
                break;
            default:
                if (ViewUtil.init().isLandScapeMode(getActivity()))
                    sglmVertical = new StaggeredGridLayoutManager(4,
                            orientation);
                else
                    sglmVertical = new StaggeredGridLayoutManager(2,
                            orientation);
                visiblity_point = 10;
                break;
        }

        mRecyclerView.setLayoutManager(sglmVertical);

        // A PagerSnapHelper makes flings settle on one item at a time, for type "9" in any
        // orientation and for type "2" only in landscape.
        if (imageType.equalsIgnoreCase("9") || (ViewUtil.init().isLandScapeMode(getActivity()) && imageType.equalsIgnoreCase("2"))) {
            PagerSnapHelper snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(mRecyclerView);
        }

        // Card style adds a 4dp gap around the items; vertical lists get 16dp of bottom padding in
        // either style, horizontal ones nothing beyond the card gap.
        if (SingletonClass.getinstance().settings.get("matrix_display_style").equalsIgnoreCase("card")) {
            int gap = ViewUtil.init().getPixelsInDP(getActivity(), 4);
            if (sglmVertical.getOrientation() == StaggeredGridLayoutManager.VERTICAL) {
                mRecyclerView.setPadding(gap, gap, gap, ViewUtil.init().getPixelsInDP(getActivity(), 16));
            } else {
                mRecyclerView.setPadding(gap, gap, gap, gap);
            }
        } else {
            if (sglmVertical.getOrientation() == StaggeredGridLayoutManager.VERTICAL) {
                mRecyclerView.setPadding(0, 0, 0, ViewUtil.init().getPixelsInDP(getActivity(), 16));
            } else {
                mRecyclerView.setPadding(0, 0, 0, 0);
            }
        }

        // With clipping off, rows scroll through the padded area instead of being cut at its edge,
        // so the bottom padding only adds space after the last row.
        mRecyclerView.setClipToPadding(false);

        if (orientation != StaggeredGridLayoutManager.VERTICAL)
            ivArrow.setRotation(-90);

        // The bar starts visible but pushed 300 pixels down, so showing and hiding are only
        // translation animations between 300 and 0.
        llScrollToTop.setTranslationY(300f);
        llScrollToTop.setVisibility(View.VISIBLE);

        // The progress counter and the scroll-to-top bar are only driven in continuous mode;
        // finalVisiblity_point copies the threshold because the anonymous listener can only
        // capture an effectively final local.
        if (!pagination) {
            int finalVisiblity_point = visiblity_point;
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    int[] pos = sglmVertical.findLastVisibleItemPositions(null);
                    // Picks which span's last visible position counts as progress: the last span
                    // when matrix_count divides evenly by the span count, otherwise span
                    // (matrix_count mod spans) minus one. With 2 spans and 7 products the
                    // remainder is 1, so index 0 is used; with 8 products the remainder is 0 and
                    // index 1 is used; with 4 spans and 10 products index 1 is used.
                    int position = ((matrix_count % sglmVertical.getSpanCount()) == 0 ? pos.length : matrix_count % sglmVertical.getSpanCount()) - 1;
                    if (pos != null && pos.length >= position && position >= 0) {
                        // The counter is one-based, so a last visible position of 11 with 250
                        // products shows "12 / 250 Product(s)".
                        tvVisitedProductCount.setText((pos[position] + 1) + " / " + matrix_count + " Product(s)");
                        // Once that position reaches the threshold the bar slides in, and it
                        // slides out again when the user scrolls back above it.
                        if (pos[position] >= finalVisiblity_point) {
                            if (!isScrollToTopVisible) {
                                llScrollToTop.animate().translationY(0).setDuration(200).start();
                                isScrollToTopVisible = true;
                            }
                        } else {
                            if (isScrollToTopVisible) {
                                llScrollToTop.animate().translationY(300f).setDuration(200).start();
                                isScrollToTopVisible = false;
                            }
                        }
                        // Each scroll callback restarts a 200 ms timer that hides the bar, so the
                        // bar stays shown only while scrolling continues and for 200 ms after it
                        // stops.
                        debounceInputs(200L);
                    }
                }
            });
        }


        ll_catalogue_btn = (LinearLayout) view.findViewById(R.id.ll_catalogue_btn);
        ll_catalogue_btn.setBackgroundColor(JfColors.get("fsv_bottom_toolbar_bg_color"));

        btn_catalogue_action = (Button) view.findViewById(R.id.btn_catalogue_action);
        btn_catalogue_action.getBackground().setColorFilter(JfColors.get("btn_primary_color"), PorterDuff.Mode.SRC_IN);
        btn_catalogue_action.setTextColor(JfColors.get("btn_primary_foreground_color"));
        btn_catalogue_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shared manage mode decides the request: any value containing "remove"
                // deletes the selected ids from the catalogue, anything else adds them.
                if (SingletonClass.getinstance().MY_CATALOGUE_MANAGE_PRODUCT_MODE.contains("remove")) {
                    deleteProductFromCatalogue();
                } else {
                    addProductInCatalogue();
                }

            }
        });

        llScrollToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls to adapter position 0, which is the category story row when one exists.
                mRecyclerView.smoothScrollToPosition(0);
            }
        });

    }

    /**
     * Cancels the hide task posted by the previous call and posts a fresh one, so only the last
     * call within delayMillis takes effect. The handler is created lazily on the main looper, so
     * the task runs on the thread allowed to animate the view.
     */
    private void debounceInputs(Long delayMillis) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
        runnable = new Runnable() {
            @Override
            public void run() {
                llScrollToTop.animate().translationY(300f).setDuration(200).start();
                isScrollToTopVisible = false;
            }
        };
        // Schedule a callback to be executed after the specified delay
        handler.postDelayed(runnable, delayMillis);
    }

    /**
     * Builds the parameter map for one Matrix request from the mode, the fragment fields and the
     * shared filter state, sends it, and turns a JSON array reply into Products rows appended to
     * productList. The caller passes page and batch size as strings; updateRecyclerView sets
     * loadingMatrixData before calling, and both callbacks clear it.
     */
    public void fetchProducts(final String mode, String catId, String userId, String page, String data, String sort, String myCataId, HashMap<String, String> filterSendMap) {

        final String url = net.Server + net.Folder + "Matrix";
        final HashMap<String, String> params = new HashMap<>();

        JfLogger.logD(this.getClass().getName(), mode);
        params.put("company_code", Constants.getCompanyCode());
        // When the selected design status setting is "0" the mode is sent as given and no table is
        // chosen in this step. Otherwise the mode is mapped and a table picked: "my_catalogue"
        // becomes "catalogue_filter" on whichMaster, "all" becomes "all_filter", and any unlisted
        // mode is sent as "filter".
        if (SingletonClass.getinstance().settings.get("selected_design_status_master").equalsIgnoreCase("0")) {
            params.put("mode", mode);
        } else if (mode.equals("filter")) {
            if (whichMaster.equalsIgnoreCase("design_master"))
                params.put("table", "design_master");
            else
                params.put("table", "inventory_master");

            params.put("mode", "filter");
        } else if (mode.equals("my_catalogue") || mode.equals("catalogue_filter")) {
            params.put("table", whichMaster);
            params.put("mode", "catalogue_filter");
        } else if (mode.equals("all") || mode.equals("all_filter")) {
            if (whichMaster.equalsIgnoreCase("design_master"))
                params.put("table", "design_master");
            else
                params.put("table", "inventory_master");
            params.put("mode", "all_filter");

            // With the multi-select catalogue flag set, the request also carries select_all as
            // "1"; the ack "1" branch of the reply handler clears this same flag after reading
            // "all_ids".
            if (SingletonClass.getinstance().multiSelectProductMyCatalogue.equalsIgnoreCase("multi_select_mycat_product")) {
                params.put("select_all", "1");
            }

        } else if (mode.equals("order") || mode.equals("order_filter") || mode.equals("all_past_orders") || mode.equals("past_orders") || mode.equals("all_past_orders_filter")) {
            params.put("table", "design_master");
            params.put("mode", mode);
        } else if (mode.equals("quick_search")) {
            // Quick search takes its table from the shared whichMaster rather than the fragment's
            // argument, and its item code, price code and weights from SingletonClass.
            if (SingletonClass.getinstance().whichMaster.equalsIgnoreCase("design_master"))
                params.put("table", "design_master");
            else
                params.put("table", "inventory_master");
            params.put("mode", mode);
            if (qsItemCode != null && !qsItemCode.isEmpty()) {
                params.put("state", qsItemCodeState);
                params.put("item_code", qsItemCode);
            }

            String price_code = SingletonClass.getinstance().quickSearchPriceCode;
            if (price_code != null && !price_code.isEmpty())
                params.put("price_code", price_code);
            String min_weight = SingletonClass.getinstance().quickSearchWeightMin, max_weight = SingletonClass.getinstance().quickSearchWeightMax;
            // If either weight is non-empty both are sent, an empty one as "0": min "2.5" with max
            // "" sends min_weight 2.5 and max_weight 0. When both are empty only min_weight "0" is
            // sent, and max_weight "0" only when min_weight is null.
            if ((min_weight != null && !min_weight.isEmpty()) || (max_weight != null && !max_weight.isEmpty())) {
                if (min_weight.isEmpty()) {
                    params.put("min_weight", "0");
                } else {
                    params.put("min_weight", min_weight);
                }
                if (max_weight.isEmpty()) {
                    params.put("max_weight", "0");
                } else {
                    params.put("max_weight", max_weight);
                }
            } else if (min_weight != null) {
                params.put("min_weight", "0");
            } else if (max_weight != null) {
                params.put("max_weight", "0");
            }

        } else if (mode.equalsIgnoreCase("featuredBased") || mode.equalsIgnoreCase("featuredBased_filter")) {
            params.put("cat_id", "0");
            params.put("featured_id", featured_id);
            params.put("mode", mode);
            if (whichMaster.equalsIgnoreCase("design_master"))
                params.put("table", "design_master");
            else
                params.put("table", "inventory_master");
        } else if (mode.equals("product_search_online")) {
            params.put("mode", mode);
            if (whichMaster.equalsIgnoreCase("design_master"))
                params.put("table", "design_master");
            else
                params.put("table", "inventory_master");
        } else if (mode.equals("newest") || mode.equals("newest_filter")) {
            params.put("mode", mode);
            if (whichMaster.equalsIgnoreCase("design_master"))
                params.put("table", "design_master");
            else
                params.put("table", "inventory_master");
        } else if (mode.equals("client_past_order") || mode.equalsIgnoreCase("client_past_order_filter")) {
            params.put("mode", mode);
            if (whichMaster.equalsIgnoreCase("design_master"))
                params.put("table", "design_master");
            else
                params.put("table", "inventory_master");
        } else if (mode.equals("advance_filter")) {
            params.put("mode", mode);
            if (whichMaster.equalsIgnoreCase("design_master"))
                params.put("table", "design_master");
            else
                params.put("table", "inventory_master");
        } else {
            params.put("mode", "filter");
            if (whichMaster.equalsIgnoreCase("design_master"))
                params.put("table", "design_master");
            else
                params.put("table", "inventory_master");
        }
        // hasFilter tests the caller's mode before any mapping, and decides whether a
        // design_status from the shared filter can override the status setting below.
        boolean hasFilter = false;
        if (mode.equals("filter") || mode.equals("all_filter") || mode.equals("catalogue_filter") || mode.equals("product_search_online")) {
            hasFilter = true;
        }

        // For design_master rows design_status is sent unless the mode is "my_catalogue"; for
        // inventory rows inventory_status comes from its own setting, skipped for both catalogue
        // modes. The shared filter's design_status replaces the setting only when filter params
        // are active, the map holds that key and hasFilter is true, and in the inventory case it
        // is then sent as design_status.
        if (whichMaster.equalsIgnoreCase("design_master")) {
            if (!mode.equals("my_catalogue")) {

                if (SingletonClass.getinstance().hasFilterParams && SingletonClass.getinstance().filterSendMap != null && SingletonClass.getinstance().filterSendMap.containsKey("design_status") && hasFilter)
                    params.put("design_status", SingletonClass.getinstance().filterSendMap.get("design_status"));
                else
                    params.put("design_status", (String) SingletonClass.getinstance().settings.get("selected_design_status_master"));
            }
        } else {
            if (!mode.equals("my_catalogue") && !mode.equals("catalogue_filter")) {
                if (SingletonClass.getinstance().hasFilterParams && SingletonClass.getinstance().filterSendMap != null && SingletonClass.getinstance().filterSendMap.containsKey("design_status") && hasFilter)
                    params.put("design_status", SingletonClass.getinstance().filterSendMap.get("design_status"));
                else
                    params.put("inventory_status", (String) SingletonClass.getinstance().settings.get("selected_inventory_status_master"));
            }
        }

        // The search key goes under a field chosen by the search setting: search_item_code,
        // keyword, or mfg_code for any other value. searchDataMap is merged afterwards, so its
        // entries replace same-named parameters set earlier.
        if (mode.equals("product_search_online")) {
            if (SingletonClass.getinstance().settings.get("product_search_based_on").equals("item_code"))
                params.put("search_item_code", searchkey);
            else if (SingletonClass.getinstance().settings.get("product_search_based_on").equalsIgnoreCase("keyword"))
                params.put("keyword", searchkey);
            else params.put("mfg_code", searchkey);

            if (searchDataMap != null)
                params.putAll(searchDataMap);
        }

        // cat_id is set here for every mode, which replaces the "0" put in the featured branch
        // above; the lines after it put "0" back for featured and online search, so this order
        // must be kept.
        params.put("cat_id", catId);

        if (collection_id != null && !collection_id.isEmpty())
            params.put("collection_id", collection_id);

        if (mode.equalsIgnoreCase("featuredBased") || mode.equalsIgnoreCase("featuredBased_filter"))
            params.put("cat_id", "0");
        else if (mode.equals("product_search_online")) {
            params.put("cat_id", "0");
        }
        params.put("user_id", userId);
        params.put("page", page);
        params.put("data", data);
        // A missing sort or the literal string "null" is sent as "0".
        if (sort != null && !sort.equals("null")) {
            params.put("sort", sort);
        } else {
            params.put("sort", "0");
        }
        if (mode.equals("my_catalogue") || mode.equals("catalogue_filter")) {
            params.put("catalogue_id", myCataId);
        }
        if (mode.equals("order") || mode.equals("order_filter")) {
            params.put("order_id", orderId);
        }

        // Filter values are merged only while shared filter params are active, and only for the
        // listed modes; advance_filter takes its own map instead.
        if (SingletonClass.getinstance().hasFilterParams) {
            if (mode.equals("product_search_online") || mode.equals("filter") || mode.equals("catalogue_filter") || mode.equals("all_filter") || mode.equals("order_filter")
                    || mode.equals("all_past_orders") || mode.equals("past_orders") || mode.equals("all_past_orders_filter") || mode.equalsIgnoreCase("featuredBased") || mode.equalsIgnoreCase("featuredBased_filter")
                    || mode.equals("newest") || mode.equals("newest_filter") || mode.equals("client_past_order") || mode.equalsIgnoreCase("client_past_order_filter")) {
                if (filterSendMap != null) {
                    for (Map.Entry<String, String> entry : filterSendMap.entrySet()) {
                        // Entries from filterSendMap do not replace parameters already set, except
                        // the four weight bounds, which always overwrite. A filter cat_id is
                        // dropped in favour of the fragment's, while min_gross_wt from the filter
                        // is sent as given.
                        if (params.containsKey(entry.getKey()) && !entry.getKey().equals("min_gross_wt") && !entry.getKey().equals("max_gross_wt")
                                && !entry.getKey().equals("min_net_wt") && !entry.getKey().equals("max_net_wt"))
                            continue;
                        params.put(entry.getKey().toString(), entry.getValue().toString());
                    }
                }
                // Each list in the shared filterHashMap whose key is still unset is joined with
                // commas, so ["a","b","c"] becomes "a,b,c" and an empty list becomes "".
                for (Map.Entry<String, ArrayList<String>> stringArrayListEntry : SingletonClass.getinstance().filterHashMap.entrySet()) {
                    if (!params.containsKey(stringArrayListEntry.getKey())) {
                        ArrayList<String> selected_arrayList = stringArrayListEntry.getValue();
                        StringBuilder values = new StringBuilder();
                        for (int i = 0; i < selected_arrayList.size(); i++) {
                            if (i == 0) {
                                values = new StringBuilder(selected_arrayList.get(i));
                            } else {
                                values.append(",").append(selected_arrayList.get(i));
                            }
                        }
                        params.put(stringArrayListEntry.getKey().toString(), values.toString());
                    }

                }
            }
            // advance_filter merges its whole map, replacing any parameter with the same key.
            if (mode.equals("advance_filter")) {
                if (advanceFilterSendMap != null) {
                    params.putAll(advanceFilterSendMap);
                }
            }
        }

        // The loader shows when the request starts and is hidden in both the success and error
        // callbacks.
        JfServer.request(getActivity(), url, params, 200_000, 0, false, "MatrixFragment", "Matrix", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {
                JfLoader.getInstance().showLoader(getActivity());
            }

            @Override
            public void onSuccess(String response) {
                try {
                    // The first JSON value decides the path: an array is a batch of products,
                    // anything else is parsed as an object carrying ack, error or all_ids.
                    Object json = new JSONTokener(response).nextValue();
                    if (json instanceof JSONArray) {

                        JSONArray jsonArray = new JSONArray(response);
                        // The list size before this batch is the insert position later reported to
                        // the adapter.
                        int previousSize = productList.size();

                        for (int i = 0; i < jsonArray.length(); i++) {
                            // For every row the activity keeps either the header or the
                            // multi-select bar visible, chosen by the bar's current visibility.
                            if (llMultiSelect.getVisibility() == View.VISIBLE) {
                                lay_header.setVisibility(View.GONE);
                                llMultiSelect.setVisibility(View.VISIBLE);
                            } else {
                                lay_header.setVisibility(View.VISIBLE);
                                llMultiSelect.setVisibility(View.GONE);
                            }

                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Products objProductItem = new Products();

                            // The row id source depends on mode: catalogue modes read
                            // design_master_id or inventory_master_id by whichMaster, the order
                            // modes read design_master_id, and all others follow the row's own
                            // design_inventory field.
                            switch (mode) {
                                case "my_catalogue":
                                case "catalogue_filter":
                                    if (whichMaster.equalsIgnoreCase("design_master"))
                                        objProductItem.designMasterId = jsonObject.getString("design_master_id");
                                    else
                                        objProductItem.designMasterId = jsonObject.getString("inventory_master_id");
                                    break;
                                case "order":
                                case "order_filter":
                                case "all_past_orders":
                                case "past_orders":
                                case "all_past_orders_filter":
                                    objProductItem.designMasterId = jsonObject.getString("design_master_id");
                                    break;
                                default:
                                    if (jsonObject.getString("design_inventory").equalsIgnoreCase("design_master"))
                                        objProductItem.designMasterId = jsonObject.getString("design_master_id");
                                    else
                                        objProductItem.designMasterId = jsonObject.getString("inventory_master_id");
                                    break;
                            }
                            // design_inventory, design_files, user_expired, search_item_code,
                            // label and values are required: a missing one throws JSONException,
                            // which ends parsing of this reply in the catch below.
                            objProductItem.designType = jsonObject.getString("design_inventory");
                            if (jsonObject.has("product_name"))
                                objProductItem.Product_name = jsonObject.getString("product_name");
                            objProductItem.designFiles = jsonObject.getString("design_files");
                            if (jsonObject.has("image_path"))
                                objProductItem.image_path = jsonObject.getString("image_path");
                            objProductItem.user_expired = jsonObject.getString("user_expired");
                            objProductItem.user_expired_popup_txt = jsonObject.has("status_popup_text") ? jsonObject.getString("status_popup_text") : "";
                            objProductItem.search_item_code = jsonObject.getString("search_item_code");
                            objProductItem.mfg_code = (jsonObject.has("mfg_code") ? jsonObject.getString("mfg_code") : "");
                            // Quantities default to "1" when missing or empty, and the current
                            // quantity starts at the minimum order quantity.
                            objProductItem.min_order_quantity = (jsonObject.has("min_order_quantity") && !jsonObject.getString("min_order_quantity").isEmpty()) ? jsonObject.getString("min_order_quantity") : "1";
                            objProductItem.product_current_quantity = (jsonObject.has("min_order_quantity") && !jsonObject.getString("min_order_quantity").isEmpty()) ? jsonObject.getString("min_order_quantity") : "1";
                            objProductItem.max_order_quantity = (jsonObject.has("max_order_quantity") && !jsonObject.getString("max_order_quantity").isEmpty()) ? jsonObject.getString("max_order_quantity") : "1";
                            objProductItem.inCart = (jsonObject.has("in_cart") ? jsonObject.getString("in_cart") : "0");
                            objProductItem.inWishList = (jsonObject.has("in_wishlist") ? jsonObject.getString("in_wishlist") : "0");
                            objProductItem.default_product_bg_color = jsonObject.has("default_product_bg_color") ? jsonObject.getString("default_product_bg_color") : "";
                            objProductItem.image_height_type = jsonObject.has("image_height_type") ? jsonObject.getString("image_height_type") : "DEFAULT";
                            if (jsonObject.has("in_cart_qty")) {
                                objProductItem.in_cart_qty = jsonObject.getString("in_cart_qty");
                                // A row in the cart with a non-empty, non-zero cart quantity shows
                                // that quantity instead: min "2", in_cart "1" and in_cart_qty "5"
                                // give a current quantity of "5", while in_cart_qty "0" keeps "2".
                                if ((objProductItem.inCart).equalsIgnoreCase("1") && (objProductItem.in_cart_qty != null && !objProductItem.in_cart_qty.equalsIgnoreCase("")) && !objProductItem.in_cart_qty.equalsIgnoreCase("0")) {
                                    objProductItem.product_current_quantity = objProductItem.in_cart_qty;
                                }
                            }

                            // short_code stays unset when the key is absent, whereas labels and
                            // values are rebuilt for every parsed row.
                            if (jsonObject.has("short_code")) {
                                JSONArray jsShort = jsonObject.getJSONArray("short_code");
                                objProductItem.short_code = new ArrayList<>();
                                for (int index = 0; index < jsShort.length(); index++)
                                    objProductItem.short_code.add(jsShort.getString(index));
                            }

                            JSONArray jsLabel = jsonObject.getJSONArray("label");
                            objProductItem.labels = new ArrayList<>();
                            for (int index = 0; index < jsLabel.length(); index++)
                                objProductItem.labels.add(jsLabel.getString(index));

                            JSONArray jsValues = jsonObject.getJSONArray("values");
                            objProductItem.values = new ArrayList<>();
                            for (int index = 0; index < jsValues.length(); index++)
                                objProductItem.values.add(jsValues.getString(index));

                            // When default_indexes is present its eight cost and weight keys are
                            // required, while search_item_code and mfg_code inside it are
                            // optional.
                            if (jsonObject.has("default_indexes")) {
                                JSONObject jsIndex = jsonObject.getJSONObject("default_indexes");
                                objProductItem.indexGrossWt = jsIndex.getString("gross_wt");
                                objProductItem.indexNetWt = jsIndex.getString("net_wt");
                                objProductItem.indexSize = jsIndex.getString("size");
                                objProductItem.indexKarat = jsIndex.getString("karat");
                                objProductItem.indexKaratRate = jsIndex.getString("karat_rate");
                                objProductItem.indexLabourCharges = jsIndex.getString("labour_charges");
                                objProductItem.indexGoldCharges = jsIndex.getString("karat_cost");
                                objProductItem.indexTotalCost = jsIndex.getString("total_cost");
                                if (jsIndex.has("search_item_code"))
                                    objProductItem.indexSearchItemCode = jsIndex.getString("search_item_code");
                                if (jsIndex.has("mfg_code"))
                                    objProductItem.indexMFGCode = jsIndex.getString("mfg_code");
                            }

                            // The instanceof check skips the block when the value is present but
                            // not an object, such as a string or an array.
                            if (jsonObject.has("order_status_details") && jsonObject.get("order_status_details") instanceof JSONObject) {
                                JSONObject jsOrderStatus = jsonObject.getJSONObject("order_status_details");
                                if (jsOrderStatus != null) {
                                    objProductItem.order_status_name = jsOrderStatus.getString("status_name");
                                    objProductItem.order_status_bg = jsOrderStatus.getString("background_color");
                                    objProductItem.order_status_fg = jsOrderStatus.getString("foreground_color");
                                }
                            }

                            if (jsonObject.has("status_details") && jsonObject.get("status_details") instanceof JSONObject) {
                                JSONObject jsStatus = jsonObject.getJSONObject("status_details");
                                if (jsStatus != null) {
                                    objProductItem.status = jsStatus.getString("status_name");
                                    objProductItem.background_color = jsStatus.getString("background_color");
                                    objProductItem.foreground_color = jsStatus.getString("foreground_color");
                                }
                            }

                            // Each labour entry needs type, labour_name, rate and amount; badge
                            // colours and karat_type_rate are copied only when present.
                            if (jsonObject.has("labour_details")) {
                                JSONArray jsLabourDetails = jsonObject.getJSONArray("labour_details");
                                objProductItem.multiLabour = new ArrayList<>();
                                for (int jsLength = 0; jsLength < jsLabourDetails.length(); jsLength++) {
                                    JSONObject jsLabour = jsLabourDetails.getJSONObject(jsLength);
                                    Products.Labour labour = new Products.Labour();
                                    labour.type = jsLabour.getString("type");
                                    labour.labour_name = jsLabour.getString("labour_name");
                                    labour.rate = jsLabour.getString("rate");
                                    labour.amount = jsLabour.getString("amount");
                                    if (jsLabour.has("badge_bg_color"))
                                        labour.badgeBgColor = jsLabour.getString("badge_bg_color");
                                    if (jsLabour.has("badge_border_color"))
                                        labour.badgeBorderColor = jsLabour.getString("badge_border_color");
                                    if (jsLabour.has("karat_type_rate"))
                                        labour.karat_type_rate = jsLabour.getString("karat_type_rate");
                                    objProductItem.multiLabour.add(labour);
                                }
                            }

                            productList.add(objProductItem);
                        }

                        // The expiry check uses the last row's user_expired fields; only when
                        // LoginUtil returns true is the adapter created or told about the new rows
                        // and currentPage advanced.
                        if (productList.size() > 0) {
                            Products objProductItem = productList.get(productList.size() - 1);
                            if (LoginUtil.init().isUserNotExpiredWithAction(getActivity(), "main", objProductItem.user_expired, objProductItem.user_expired_popup_txt)) {

                                // On the first batch setAdapter adds the story row at index 0 and
                                // creates the adapter. Later, with a story row and 96 products
                                // loaded, previousSize is 97 and a second batch of 96 is reported
                                // as inserted at 97 with count 96.
                                if (gridAdapter == null) {
                                    setAdapter();
                                    currentPage++;
                                } else {
                                    // The existing adapter is kept and told the new rows were
                                    // inserted. The page counter still advances.
                                    gridAdapter.notifyItemRangeInserted(previousSize, productList.size() - previousSize);
                                    // Restores the scroll position captured by the scroll listener
                                    // so the inserted rows do not move the view.
                                    mRecyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
                                    currentPage++;
                                }

                            }
                        }
                    } else if (currentPage == 0) {
                        // A non-array reply is only acted on for the first page: the list and
                        // header are hidden, and the error text is shown only in catalogue modes.
                        mRecyclerView.setVisibility(View.INVISIBLE);
                        lay_header.setVisibility(View.GONE);
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("error") && (mode.equals("my_catalogue") || mode.equals("catalogue_filter"))) {
                            tv_error_msg.setText(jsonObject.getString("error"));
                        }
                        JSONObject ackObject = new JSONObject(response);
                        // ack "0" shows the error as a toast and sets the host title to "0". ack
                        // "1" with all_ids adds each id to the shared catalogue selection, hides
                        // the loader, clears the multi-select flag and goes back.
                        if (ackObject.has("ack")) {
                            if (ackObject.getString("ack").equals("0")) {
                                JfToast.makeText(getActivity(), ackObject.getString("error"), 1);
                                ((ProductViewActivity) getActivity()).setTitle("0");

                            } else if (ackObject.getString("ack").equals("1")) {
                                if (ackObject.has("all_ids")) {
                                    JSONArray jsonArray = ackObject.getJSONArray("all_ids");
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        SingletonClass.getinstance().myCatalogueSelectedProductIds.add(jsonArray.getString(j));
                                    }

                                    JfLoader.getInstance().hideLoader(getActivity());
                                    loadingMatrixData = false;
                                    SingletonClass.getinstance().multiSelectProductMyCatalogue = "";
                                    ((ProductViewActivity) getActivity()).onBackPressed();
                                }
                            }
                        }

                    }

                    // The host's options are enabled only when productList holds at least one row,
                    // the story row included; the cast requires the host to be a
                    // ProductViewActivity.
                    if (productList.size() > 0) {
                        if (getActivity() != null)
                            ((ProductViewActivity) getActivity()).enableDisableOptions(true);
                    } else {
                        if (getActivity() != null)
                            ((ProductViewActivity) getActivity()).enableDisableOptions(false);
                    }

                    // With a story row and 96 products the adapter reports 97, so
                    // numberOFProductsFetched becomes 96 and the next batch starts at 96.
                    if (mRecyclerView.getAdapter() != null) {
                        // This is the adapter's full item count, less the category story entry
                        // when one is present. It becomes the start offset for the next batch.
                        numberOFProductsFetched = mRecyclerView.getAdapter().getItemCount()
                                - (catStoryProduct != null && productList.contains(catStoryProduct) ? 1 : 0);
                    }
                } catch (JSONException e) {
                    if (getActivity() != null)
                        ((ProductViewActivity) getActivity()).enableDisableOptions(false);
                    e.printStackTrace();
                }
                // Runs after both a parsed reply and a JSONException, so the loader is hidden and
                // loadingMatrixData cleared either way; in pagination mode the list also returns
                // to the top for the new page.
                JfLoader.getInstance().hideLoader(getActivity());
                loadingMatrixData = false;
                if (pagination) {
                    mRecyclerView.smoothScrollToPosition(0);
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                // A network error shows no message; clearing the flag lets the next scroll to the
                // end request the same page again, since currentPage did not advance.
                JfLoader.getInstance().hideLoader(getActivity());
                loadingMatrixData = false;
            }
        });

    }


    /**
     * Adds the load-more listener used in continuous mode. Each scroll saves the layout state, and
     * once the first visible position in span 0 plus the number of attached children reaches the
     * adapter's item count, the next batch is requested. With 97 items, first visible 85 and 12
     * children, 85 + 12 = 97 triggers a load. userScrolled then blocks further triggers until the
     * next drag starts.
     */
    public void implementScrollListener() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    userScrolled = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                int visibleItemCount = sglmVertical.getChildCount();
                int totalItemCount = sglmVertical.getItemCount();
                int[] pastVisibleItems = sglmVertical.findFirstVisibleItemPositions(null);
                int pastVisiblesItems = 0;
                if (pastVisibleItems != null && pastVisibleItems.length > 0) {
                    pastVisiblesItems = pastVisibleItems[0];
                }

                recyclerViewState = mRecyclerView.getLayoutManager().onSaveInstanceState();

                if (userScrolled && (pastVisiblesItems + visibleItemCount >= totalItemCount)) {
                    updateRecyclerView();
                    userScrolled = false;
                }
            }
        });
    }

    /**
     * Decides what the next load does. While rows are still missing it either applies a pending
     * add-to-cart or wishlist result to the selected rows, or fetches the next batch unless one is
     * in flight. Once all rows are loaded it only clears the two pending flags. bottomLayout is
     * shown at the start and hidden at the end of this call.
     */
    public void updateRecyclerView() {

        bottomLayout.setVisibility(View.VISIBLE);

        JfLogger.logD("In Scroll", "numberOFProductsFetched = " + numberOFProductsFetched + " totalNumberOfProducts = " + totalNumberOfProducts);

        JfLogger.logD("Matrix_not_loaded", "cart => " + SingletonClass.getinstance().isAddToCartAction);
        JfLogger.logD("Matrix_not_loaded", "wishlist => " + SingletonClass.getinstance().isAddToShortListAction);

        if (numberOFProductsFetched < totalNumberOfProducts) {
            start = numberOFProductsFetched;
            JfLogger.logD("Start", ": " + start);
            // The batch end is capped at the total: with 250 products and 192 fetched, 58 remain
            // and end is 250; with 96 fetched, 154 remain and end is 192.
            end = (totalNumberOfProducts - numberOFProductsFetched < numberOfItemsAtATime) ? totalNumberOfProducts : (numberOFProductsFetched + numberOfItemsAtATime);
            JfLogger.logD("End", ": " + end);
            // A pending add-to-cart result replaces the fetch: each index in multiSelectedPos is
            // parsed as a productList position, marked in cart and refilled in the adapter, then
            // the scroll state is restored and the selection lists and flag cleared. The indexes
            // must be valid productList positions and gridAdapter must exist.
            if (SingletonClass.getinstance().isAddToCartAction) {
                for (int i = 0; i < SingletonClass.getinstance().multiSelectedPos.size(); i++) {
                    Products products = productList.get(Integer.parseInt(SingletonClass.getinstance().multiSelectedPos.get(i)));

                    products.setInCart("1");

                    gridAdapter.refill(products, Integer.parseInt(SingletonClass.getinstance().multiSelectedPos.get(i)));
                }

                mRecyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
                SingletonClass.getinstance().multiSelectedMinQty.clear();
                SingletonClass.getinstance().multiSelectedIds.clear();
                SingletonClass.getinstance().multiSelectedProducts.clear();
                SingletonClass.getinstance().multiSelectedPos.clear();
                SingletonClass.getinstance().isAddToCartAction = false;
            } else if (SingletonClass.getinstance().isAddToShortListAction) {
                // Same as the cart branch, but the selected rows are marked as wishlisted and the
                // wishlist flag is cleared.
                for (int i = 0; i < SingletonClass.getinstance().multiSelectedPos.size(); i++) {
                    Products products = productList.get(Integer.parseInt(SingletonClass.getinstance().multiSelectedPos.get(i)));
                    products.setInWishList("1");

                    gridAdapter.refill(products, Integer.parseInt(SingletonClass.getinstance().multiSelectedPos.get(i)));
                }
                mRecyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
                SingletonClass.getinstance().multiSelectedMinQty.clear();
                SingletonClass.getinstance().multiSelectedIds.clear();
                SingletonClass.getinstance().multiSelectedProducts.clear();
                SingletonClass.getinstance().multiSelectedPos.clear();
                SingletonClass.getinstance().isAddToShortListAction = false;
            } else if (!loadingMatrixData) {
                loadingMatrixData = true;
                fetchProducts(mode, catId, SingletonClass.getinstance().userId, "" + currentPage,

                        "" + numberOfItemsAtATime, sort, myCatalogueId, filterSendMap);
            }

        } else {
            // With every row already loaded, pending cart and wishlist flags are cleared without
            // updating any row.
            SingletonClass.getinstance().isAddToCartAction = false;
            SingletonClass.getinstance().isAddToShortListAction = false;
        }

        bottomLayout.setVisibility(View.GONE);
    }

    /**
     * Returns a fill in the given colour with 8 pixel rounded corners, used as the browse button
     * background.
     */
    private Drawable make_browse_product_background(int color) {

        GradientDrawable gd = new GradientDrawable();
        gd.setColor(color);
        gd.setCornerRadius(8.0f);

        return gd;
    }

    /**
     * Called on the first accepted batch, when gridAdapter is still null. It puts the story row at
     * index 0 of productList, builds the adapter over that list with the tap and selection
     * callbacks, and attaches it to the RecyclerView.
     */
    private void setAdapter() {
        try {
            if (catStoryProduct != null)
                productList.add(0, catStoryProduct);
            gridAdapter = new MatrixAdapter(getActivity(), productList, imageType, show_atc_matrix, new MatrixItemClickListener() {

                @Override
                public void onSingleClick(int position, String PID) {
                    // In catalogue edit mode a tap does nothing here; otherwise FullScreenActivity
                    // opens with the same mode, ids, sort and filters the matrix request used,
                    // plus the tapped product id and position.
                    if (!SingletonClass.getinstance().MY_CATALOGUE_MATRIX_EDIT_MODE_ENABLED) {

                        Intent myIntent = new Intent(getContext(), FullScreenActivity.class);
                        myIntent.putExtra("title_text", ((ProductViewActivity) getActivity()).catName);

                        myIntent.putExtra("mode", mode);
                        myIntent.putExtra("cat_id", catId);
                        myIntent.putExtra("collection_id", collection_id);

                        // Featured and online search matrices send cat_id "0", as the request did,
                        // replacing the value set just above.
                        if (mode.equalsIgnoreCase("featuredBased") || mode.equalsIgnoreCase("featuredBased_filter")) {
                            myIntent.putExtra("featured_id", featured_id);
                            myIntent.putExtra("cat_id", "0");
                        }

                        if (mode.equals("product_search_online")) {
                            myIntent.putExtra("search_key", searchkey);
                            myIntent.putExtra("cat_id", "0");
                        }
                        myIntent.putExtra("product_id", PID);
                        myIntent.putExtra("matrix_count", matrix_count);

                        // A missing or "null" sort falls back to the shared default sort rather
                        // than the "0" the request used.
                        if (sort == null || sort.equals("null")) {
                            myIntent.putExtra("sort", SingletonClass.getinstance().defaultSort);
                        } else {
                            myIntent.putExtra("sort", sort);
                        }
                        myIntent.putExtra("catalogue_id", myCatalogueId);
                        myIntent.putExtra("order_id", orderId);
                        // The category story item occupies the first adapter slot
                        if (catStoryProduct != null)
                            myIntent.putExtra("matrix_position", position - 1);
                        else
                            myIntent.putExtra("matrix_position", position);
                        myIntent.putExtra("filter_data", filterSendMap);
                        myIntent.putExtra("which_master", whichMaster);
                        if (searchDataMap != null)
                            myIntent.putExtra("searchDataMap", searchDataMap);
                        if (advanceFilterSendMap != null)
                            myIntent.putExtra("advanceFilterSendMap", advanceFilterSendMap);

                        startActivity(myIntent);
                    }
                }

                @Override
                public void onProductSelected(int position, String PID) {
                    // A selection change only refreshes the catalogue action button's label and
                    // visibility.
                    resetCatalogueProductSelection();
                }
            });

            // Stable ids must be enabled before setAdapter, because RecyclerView throws if this
            // setting changes while the adapter has registered observers.
            gridAdapter.setHasStableIds(true);

            mRecyclerView.setAdapter(gridAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only acts in catalogue edit mode: with at least one selected id the bar shows a button
     * labelled with the remove or add text, the count and the product suffix, for example the
     * remove text, "3" and the suffix for three ids; with none the bar is hidden. Outside edit
     * mode the bar is left unchanged.
     */
    private void resetCatalogueProductSelection() {
        if (SingletonClass.getinstance().MY_CATALOGUE_MATRIX_EDIT_MODE_ENABLED) {
            if (SingletonClass.getinstance().myCatalogueSelectedProductIds.size() >= 1) {
                if (SingletonClass.getinstance().MY_CATALOGUE_MANAGE_PRODUCT_MODE.contains("remove")) {
                    ll_catalogue_btn.setVisibility(View.VISIBLE);
                    btn_catalogue_action.setText(getString(R.string.remove) + SingletonClass.getinstance().myCatalogueSelectedProductIds.size() + getString(R.string.product_s));
                } else if (SingletonClass.getinstance().MY_CATALOGUE_MANAGE_PRODUCT_MODE.contains("add")) {
                    ll_catalogue_btn.setVisibility(View.VISIBLE);
                    btn_catalogue_action.setText(getString(R.string.add) + SingletonClass.getinstance().myCatalogueSelectedProductIds.size() + getString(R.string.product_s));
                }
            } else {
                ll_catalogue_btn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sends the selected catalogue ids to the delete endpoint. On ack "1" it clears the shared
     * selection and edit mode, flags the catalogue listing for reload and finishes the activity
     * once the message is closed; any other ack shows the server's "data" as a toast.
     */
    private void deleteProductFromCatalogue() {

        String url = net.Server + net.Folder + "My_Catalogue/delete_catalogue_product";
        HashMap<String, String> params = new HashMap<>();
        params.put("company_code", Constants.getCompanyCode());
        params.put("user_id", SingletonClass.getinstance().userId);
        params.put("catalogue_id", myCatalogueId);

        // String.valueOf on a list gives "[12, 15]", and removing the brackets leaves "12, 15", so
        // ids are sent separated by a comma and a space.
        String productStr = String.valueOf(SingletonClass.getinstance().myCatalogueSelectedProductIds).trim();
        productStr = productStr.replace("[", "").replace("]", "");

        params.put("product_id", productStr);
        JfServer.request(getActivity(), url, params, "MatrixFragment", "delete_catalogue_product", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("ack").equals("1")) {
                        // The matrix reload flag is set only when the mode is exactly
                        // "remove_matrix", and must be checked before the mode is cleared below.
                        if (SingletonClass.getinstance().MY_CATALOGUE_MANAGE_PRODUCT_MODE.equalsIgnoreCase("remove_matrix")) {
                            SingletonClass.getinstance().reload_matrix_new_product = true;
                        }
                        SingletonClass.getinstance().myCatalogueSelectedProductIds.clear();
                        SingletonClass.getinstance().MY_CATALOGUE_MATRIX_EDIT_MODE_ENABLED = false;
                        SingletonClass.getinstance().MY_CATALOGUE_MANAGE_PRODUCT_MODE = "";
                        SingletonClass.getinstance().RELOAD_MY_CATALOGUE_LISTING = true;

                        // The message cannot be cancelled, and closing it finishes the host
                        // activity.
                        JfAlerts.with(getActivity())
                                .setTitle(false, "")
                                .setMessage(true, jsonObject.getString("data"))
                                .setPrimaryButton(true, "OK")
                                .setCancelable(false)
                                .setOnDismissListener(new JfAlerts.OnDismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        getActivity().finish();
                                    }
                                }).show();
                    } else {
                        JfToast.makeText(getActivity(), jsonObject.getString("data"), 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    JfToast.makeText(getActivity(), getString(R.string.someting_went_wrong), 0);
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                JfToast.makeText(getActivity(), getString(R.string.someting_went_wrong), 0);
            }
        });
    }

    /**
     * Same flow as deleteProductFromCatalogue against the add endpoint, with whichMaster also sent
     * as the table parameter.
     */
    private void addProductInCatalogue() {

        String url = net.Server + net.Folder + "My_Catalogue/add_catalogue_product";
        HashMap<String, String> params = new HashMap<>();
        params.put("company_code", Constants.getCompanyCode());
        params.put("user_id", SingletonClass.getinstance().userId);
        params.put("catalogue_id", myCatalogueId);

        // The list text "[12, 15]" is sent as "12, 15" once the brackets are removed.
        String productStr = String.valueOf(SingletonClass.getinstance().myCatalogueSelectedProductIds).trim();
        productStr = productStr.replace("[", "").replace("]", "");

        params.put("product_id", productStr);
        params.put("table", whichMaster);
        JfServer.request(getActivity(), url, params, "MatrixFragment", "add_catalogue_product", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("ack").equals("1")) {
                        // The matrix reload flag is set only for the exact "add_matrix" mode,
                        // checked before the mode is reset.
                        if (SingletonClass.getinstance().MY_CATALOGUE_MANAGE_PRODUCT_MODE.equalsIgnoreCase("add_matrix")) {
                            SingletonClass.getinstance().reload_matrix_new_product = true;
                        }
                        SingletonClass.getinstance().myCatalogueSelectedProductIds.clear();
                        SingletonClass.getinstance().MY_CATALOGUE_MATRIX_EDIT_MODE_ENABLED = false;
                        SingletonClass.getinstance().MY_CATALOGUE_MANAGE_PRODUCT_MODE = "";
                        SingletonClass.getinstance().RELOAD_MY_CATALOGUE_LISTING = true;

                        JfAlerts.with(getActivity())
                                .setTitle(false, "")
                                .setMessage(true, jsonObject.getString("data"))
                                .setPrimaryButton(true, "OK")
                                .setCancelable(false)
                                .setOnDismissListener(new JfAlerts.OnDismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        getActivity().finish();
                                    }
                                }).show();
                    } else {
                        JfToast.makeText(getActivity(), jsonObject.getString("data"), 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    JfToast.makeText(getActivity(), getString(R.string.someting_went_wrong), 0);
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                JfToast.makeText(getActivity(), getString(R.string.someting_went_wrong), 0);
            }
        });
    }

    /**
     * When an adapter exists, every row is rebound and the catalogue bar refreshed on return, so
     * rows reflect the current shared state; before the first batch nothing happens.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (gridAdapter != null) {
            gridAdapter.notifyDataSetChanged();
            resetCatalogueProductSelection();
        }
    }

    /**
     * Pagination page change: removes every current row and fetches the given page as a fresh
     * batch. The removal is reported before clearing because the count comes from
     * productList.size(). gridAdapter stays set, so setAdapter does not run again, the reply
     * arrives through notifyItemRangeInserted from position 0, and the story row is not re-added.
     * gridAdapter must already exist.
     */
    public void updateItemsOnClick(String page) {

        gridAdapter.notifyItemRangeRemoved(0, productList.size());
        productList.clear();

        fetchProducts(mode, catId, SingletonClass.getinstance().userId, "" + page,
                "" + numberOfItemsAtATime, sort, myCatalogueId, filterSendMap);

    }

}
