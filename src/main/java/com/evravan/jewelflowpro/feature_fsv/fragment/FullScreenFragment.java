/*
 * Shows one product on a full-screen detail page and lets the user add it to the cart or wishlist,
 * update an existing cart or wishlist line, remove it from the cart, or open a try-on screen.
 * onCreateView reads the launch arguments and starts getFsvData, which fetches the product list on
 * a background thread and calls initialize on the main thread only when at least one product
 * arrives. initialize builds the image pager, thumbnails, tone swatches, one checkbox per product
 * or sub-product, and a tabbed pager of SubProductFragment pages that share subProductFragmentList
 * and subProductCheckedList with this class. Every cart action reads the selections held by those
 * fragments, turns each checked one into a JSON object with generateJSONString, and posts the
 * array through JfServer. On success it updates the in-cart and in-wishlist id lists and badge
 * counts kept in SingletonClass and on FullScreenActivity's static icons.
 */
package com.evravan.jewelflowpro.feature_fsv.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.android.volley.VolleyError;
import com.bumptech.glide.request.RequestOptions;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.evravan.jewelflowpro.Constants;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.interfaces.OnProductAddRemoveListener;
import com.evravan.jewelflowpro.common.interfaces.OnProductGrossNetWtChangeListener;
import com.evravan.jewelflowpro.common.interfaces.OnProductVariantChanged;
import com.evravan.jewelflowpro.common.interfaces.OnQuantityChangeListerer;
import com.evravan.jewelflowpro.common.models.Cart;
import com.evravan.jewelflowpro.common.models.Products;
import com.evravan.jewelflowpro.feature_account.LoginActivity;
import com.evravan.jewelflowpro.feature_cart.ProductCartStyle1Activity;
import com.evravan.jewelflowpro.feature_fsv.FullScreenActivity;
import com.evravan.jewelflowpro.feature_fsv.adapter.FullScreenViewPagerAdapter;
import com.evravan.jewelflowpro.feature_fsv.adapter.SubProductPagerAdapter;
import com.evravan.jewelflowpro.feature_home.adapter.HotProductAdapter;
import com.evravan.jewelflowpro.feature_matrix.ProductViewActivity;
import com.evravan.jewelflowpro.feature_mirrar.MirrarJewelleryTryOnActivity;
import com.evravan.jewelflowpro.utils.AlertUtil;
import com.evravan.jewelflowpro.utils.CartTotalUtil;
import com.evravan.jewelflowpro.utils.CartUtil;
import com.evravan.jewelflowpro.utils.DateUtil;
import com.evravan.jewelflowpro.utils.DrawableUtil;
import com.evravan.jewelflowpro.utils.FsvUtil;
import com.evravan.jewelflowpro.utils.JfLogger;
import com.evravan.jewelflowpro.utils.LoginUtil;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.ViewUtil;
import com.evravan.jewelflowpro.utils.helper_classes.EqualSpacingItemDecoration;
import com.evravan.jewelflowpro.utils.helper_classes.GlideApp;
import com.evravan.jewelflowpro.utils.helper_classes.KeyboardEventListener;
import com.evravan.jewelflowpro.utils.helper_classes.ProductQtyInputFilter;
import com.evravan.jewelflowpro.utils.jflib.JfAlerts;
import com.evravan.jewelflowpro.utils.jflib.JfColors;
import com.evravan.jewelflowpro.utils.jflib.JfInputBottomSheet;
import com.evravan.jewelflowpro.utils.jflib.JfServer;
import com.evravan.jewelflowpro.utils.jflib.JfToast;
import com.evravan.jewelflowpro.utils.jfview.InkPageIndicatorForViewPager2;
import com.evravan.jewelflowpro.utils.jfview.JfScrollView;
import com.evravan.jewelflowpro.utils.net.ConnectionDetector;
import com.evravan.jewelflowpro.utils.net.NetworkCommunication;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields are public so the host activity and the adapters can read or set them. The view
 * references below are looked up again each time initialize runs, so they stay unset until the
 * first fetch succeeds.
 */
public class FullScreenFragment extends Fragment {
    /**
     * The product on display: the first entry of productList, set inside initialize. It stays null
     * until the first successful fetch, and the button handlers, refreshInCartInWishList and
     * generateJSONString all read it.
     */
    public Products product;
    /**
     * Launch arguments copied from the bundle. product_id is also replaced when a sub-product
     * variant changes. table is overwritten by each add or update handler before the JSON is
     * built, and addToCart reads it again when the response arrives to decide whether the cart or
     * the wishlist state changes.
     */
    public String table, mode, product_id = "", cartId = "", featured_id, orderId = "", cartItemId = "", catalogueId, sort, searchkey = "", from_where;
    /**
     * The list most recently returned by FsvUtil.fetchFullScreen. Only its first element is shown.
     */
    public ArrayList<Products> productList;
    /**
     * Handed to SubProductPagerAdapter together with subProductCheckedList. The cart handlers cast
     * every entry to SubProductFragment and treat entry i as matching checkbox i, with entry 0 as
     * the main product.
     */
    public ArrayList<Fragment> subProductFragmentList = new ArrayList<>();
    /**
     * Acknowledgement string from the most recent add or update response. The value "1" marks
     * success in addToCart.
     */
    public String whichMaster = "", ack;
    /**
     * Host activity, captured in onCreateView only when arguments were supplied. Most helpers and
     * drawables here use it instead of calling getActivity again.
     */
    Activity activity;
    private ImageView ivInCart, ivInWishList, ivDot;
    private LinearLayout ll_tap_to_zoom;
    /**
     * current_qty is the last value parsed from the quantity field. height and width are the
     * screen size in pixels, filled by load_product_image and also read when the cart button is
     * laid out.
     */
    public int current_qty, height, width;
    public String collection_id;
    private NetworkCommunication net;
    private ArrayList<ImageView> thumbViewList = new ArrayList<>();
    /**
     * Holds the subscription to the product fetch so that onDestroy can dispose it.
     */
    private CompositeDisposable cd = new CompositeDisposable();
    public View view, Fullscreen;
    private RelativeLayout rl_product_image;
    private ViewPager productDetailsPager;
    private SubProductPagerAdapter mSubProductPagerAdapter;
    private LinearLayout llScrollToTop, loader, llUsp, llSubProductCheckBox, ll_tone_list, ll_image_tone, ll_product_details_main, ll_action_View, ll_recommended_products, ll_action_btn, btnCart, btnWishList, btnTryOn, btnRemove, btnUpdate, fslv_product_name, fslv_Checkbox, fslv_product_code, fslv_quantity, fslv_product_vendor_mfg_code, fslv_remark, fslv_ref_no, fslv_total_gross_wt, fslv_total_net_wt, fslv_total_diamond_cts;
    private ImageView iv_tap_to_zoom, fab_prev, fab_next, ivBtnCart, ivBtnWishList, ivBtnUpdate;
    /**
     * matrix_position is this product's index in the listing it was opened from, and matrix_count
     * is that listing's length; both drive the previous and next buttons. quantity is the
     * stepper's working value, default_min_quantity is the parsed minimum order quantity, and
     * selectedTone is the index of the highlighted tone swatch.
     */
    public int matrix_position, matrix_count, quantity = 1, default_min_quantity, selectedTone = 0;
    private TextView tv_tap_to_zoom, tvwishlist, tvBtnTryOn, tvBtnRemove, tvBtnUpdate, tv_fslv_total_gwt_label;
    /**
     * Public callbacks that are set from outside this class. The quantity TextWatcher calls each
     * one only when its matching setting is "Yes".
     */
    public OnQuantityChangeListerer onQuantityChangeListerer, onQuantityChangeListerer_oro;
    public OnProductGrossNetWtChangeListener onProductGrossNetWtChangeListener;
    private ProgressBar loader_progress;
    private TextView loader_text, tvcart;
    private HorizontalScrollView hs_thumb_view;
    private LinearLayout thumbnails;
    /**
     * Filter and search maps passed through unchanged to the fetch call.
     */
    private HashMap<String, String> filterSendMap, searchDataMap;
    private HashMap<String, String> advanceFilterSendMap;
    public String catId;
    private TextView tv_total_diamond_cts, tv_product_name, tv_product_code, tv_vendor_mfg_code, tvProductCode;
    private TextView tv_avl_qty, tv_select;
    private Button btn_addtocart_secoundry, btn_updatecart_secoundry;
    TextView tv_total_gross_wt, tv_total_net_wt;
    private EditText etRemark, etref_no;
    private TextView tvquantity_name;
    private TextView text_remarks;
    private TextView etQuantity;
    /**
     * References to the shared singleton id lists, not copies, so additions made through CartUtil
     * show up here at once. onCreateView chooses the design or inventory lists.
     */
    private ArrayList<String> inCartIds;
    private ArrayList<String> inWishListIds;
    private boolean checkremark = false;
    public int buttonPrimary, navigationFg, buttonForePrimary, navigationBg, buttonForeSecondary;
    private ImageView btnDec, btnInc;
    public ViewPager2 imageViewPager;
    public BottomSheetLayout main_holder;
    private InkPageIndicatorForViewPager2 indicator;
    private FullScreenViewPagerAdapter productImageViewPagerAdapter;
    public OnProductAddRemoveListener onAddToCartAndWishList;
    /**
     * Present only in UpdateCart mode. cartProductList supplies the quantity, remarks, reference
     * number and tone to restore, and cartCheckboxes decides which product checkboxes start
     * checked.
     */
    public ArrayList<Cart.Product> cartProductList, cartCheckboxes;
    /**
     * One flag per checkbox, in the same order: index 0 is the main product and index i is
     * sub-product i-1. The add and update handlers send only the fragments whose flag is true.
     */
    public ArrayList<Boolean> subProductCheckedList;
    private SmartTabLayout subProductTabLayout;
    /**
     * Passed through from UpdateCart arguments to the sub-product pager adapter.
     */
    public ArrayList<String> catalogue_keys;

    public FullScreenFragment() {
        // Required empty public constructor
    }

    /**
     * Applies the configured font scale before any view is inflated. setRetainInstance keeps this
     * object and its fields across configuration changes, while the view is still rebuilt through
     * onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //set font scale based on config
        ViewUtil.init().adjustFontScale(getActivity());
        setHasOptionsMenu(true);
        setRetainInstance(true);
    }

    /**
     * Inflates the layout, colours the loader, and copies the arguments into fields. It starts the
     * fetch only when arguments exist and the host activity is available; in every other case the
     * loader stays on screen with a message or with nothing changed.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_fullscreen, container, false);
        Bundle bundle = getArguments();
        net = new NetworkCommunication(getActivity());
        loader = view.findViewById(R.id.loader);

        main_holder = view.findViewById(R.id.main_holder);
        main_holder.setBackgroundColor(JfColors.get("fullscreen_bg_color"));
        loader.setBackgroundColor(JfColors.get("fullscreen_bg_color"));

        loader_text = view.findViewById(R.id.loader_text);
        loader_text.setTextColor(JfColors.get("fullscreen_title_color"));

        loader_progress = view.findViewById(R.id.loader_progress);
        loader_progress.getIndeterminateDrawable().setColorFilter(JfColors.get("fullscreen_title_color"), PorterDuff.Mode.SRC_IN);
        // Without arguments nothing is read and no fetch starts, so the page stays on the loader
        // indefinitely.
        if (null != bundle) {
            table = bundle.getString("table");
            mode = bundle.getString("mode");
            catId = bundle.getString("cat_id");
            collection_id = bundle.getString("collection_id");
            cartItemId = bundle.getString("cartItemId");
            product_id = bundle.getString("product_id");
            featured_id = bundle.getString("featured_id");
            orderId = bundle.getString("order_id");
            catalogueId = bundle.getString("catalogue_id");
            whichMaster = bundle.getString("which_master");
            from_where = bundle.getString("from");
            sort = bundle.getString("sort");
            searchkey = bundle.getString("search_key");
            matrix_position = bundle.getInt("matrix_position", 0);
            matrix_count = bundle.getInt("matrix_count", 0);
            filterSendMap = (HashMap<String, String>) bundle.getSerializable("filter_data");
            searchDataMap = (HashMap<String, String>) bundle.getSerializable("searchDataMap");
            advanceFilterSendMap = (HashMap<String, String>) bundle.getSerializable("advanceFilterSendMap");

            // In UpdateCart mode cartId is read from the same "cat_id" key that also fills catId,
            // and the cart line data comes from the parcelable lists.
            if (mode != null && mode.equals("UpdateCart")) {
                product_id = bundle.getString("product_id");
                cartId = bundle.getString("cat_id");
                cartProductList = bundle.getParcelableArrayList("product_list");
                cartCheckboxes = bundle.getParcelableArrayList("checkboxes");
                catalogue_keys = bundle.getStringArrayList("catalogue_keys");
            }

            activity = getActivity();
            // The choice between design and inventory id lists follows the singleton's
            // whichMaster, not the whichMaster argument read above. The two can differ.
            inCartIds = SingletonClass.getinstance().in_cart_id_list_design;
            inWishListIds = SingletonClass.getinstance().in_wishList_id_list_design;
            if (SingletonClass.getinstance().whichMaster.equalsIgnoreCase("inventory_master")) {
                inCartIds = SingletonClass.getinstance().in_cart_id_list_inventory;
                inWishListIds = SingletonClass.getinstance().in_wishList_id_list_inventory;
            }

            // A null activity would break every later step that needs a Context, so the loader
            // shows a message and hides its spinner instead of fetching.
            if (activity == null) {
                JfLogger.logD("fsv_log", "activity null he");
                loader_text.setText(R.string.activity_not_found);
                loader_progress.setVisibility(View.GONE);
            } else {
                loader_text.setText(getString(R.string.loading__));
                loader_progress.setVisibility(View.VISIBLE);
                JfLogger.logD("", "matrix_position => " + matrix_position + " matrix_count => " + matrix_count);
                getFsvData();
            }
        }

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Hides the content and shows the loader, then runs the blocking fetch on the io scheduler and
     * handles the result on the main thread. It is called from onCreateView and again whenever a
     * sub-product variant with a different product id is chosen, which rebuilds the page.
     */
    public void getFsvData() {
        main_holder.setVisibility(View.GONE);
        loader.setAlpha(1);
        loader_progress.setVisibility(View.VISIBLE);
        loader.setVisibility(View.VISIBLE);
        Observable.create(new ObservableOnSubscribe<ArrayList<Products>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<Products>> emitter) {
                // Emits exactly one list unless the subscription was already disposed. No
                // onComplete follows, so the subscription stays open until onDestroy disposes it.
                if (!emitter.isDisposed()) {
                    // matrix_position is sent as a string, so position 3 becomes "3".
                    // requireContext throws if the fragment has already been detached by the time
                    // this runs on the io thread.
                    emitter.onNext(FsvUtil.init().fetchFullScreen(requireContext(), SingletonClass.getinstance().userId, product_id, mode, catId, featured_id, sort, "" + matrix_position, catalogueId, orderId, filterSendMap, whichMaster, searchkey, collection_id, searchDataMap, advanceFilterSendMap));
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<Products>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the disposable lets onDestroy cancel delivery of the result
                        // after the fragment is gone.
                        cd.add(d);
                    }

                    @Override
                    public void onNext(ArrayList<Products> productList) {
                        JfLogger.logD("fsv_time", "onNext : " + System.currentTimeMillis());
                        // Results that arrive after the activity has been destroyed are dropped,
                        // so no views are touched on a dead screen.
                        if (activity != null && !activity.isDestroyed()) {
                            FullScreenFragment.this.productList = productList;
                            // An empty or null list leaves the loader up with the no-data text and
                            // skips initialize, so product and all views stay unset.
                            if (FullScreenFragment.this.productList != null && FullScreenFragment.this.productList.size() > 0) {
                                initialize();
                                main_holder.setVisibility(View.VISIBLE);
                                // The content fades in over 500 ms while the loader fades out over
                                // 200 ms. The loader is set to GONE only when its animation ends,
                                // so it stops covering the content and stops taking touches.
                                main_holder.setAlpha(0f);
                                main_holder.animate()
                                        .alpha(1f)
                                        .setDuration(500)
                                        .start();
                                loader.animate()
                                        .alpha(0f)
                                        .setDuration(200)
                                        .setListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                super.onAnimationEnd(animation);
                                                loader.setVisibility(View.GONE);
                                            }
                                        });
                            } else {
                                loader_text.setText(getString(R.string.no_data_found));
                                loader_progress.setVisibility(View.GONE);
                            }
                        }
                    }

                    // A failed fetch only shows the no-data message. Nothing retries, and the
                    // loader stays in place.
                    @Override
                    public void onError(Throwable e) {
                        loader_text.setText(getString(R.string.no_data_found));
                        loader_progress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void initialize() {
        ll_tap_to_zoom = view.findViewById(R.id.ll_tap_to_zoom);
        iv_tap_to_zoom = view.findViewById(R.id.iv_tap_to_zoom);
        tv_tap_to_zoom = view.findViewById(R.id.tv_tap_to_zoom);
        iv_tap_to_zoom.setColorFilter(JfColors.get("zoom_button_fg_color"));
        tv_tap_to_zoom.setTextColor(JfColors.get("zoom_button_fg_color"));
        // Gives the tap-to-zoom hint a pill-shaped background built from the configured fill and
        // border colours.
        ll_tap_to_zoom.setBackground(DrawableUtil.init().createPillBgDrawable(activity, JfColors.get("zoom_button_bg_color"), JfColors.get("zoom_button_border_color")));
        ll_tap_to_zoom.setVisibility(View.VISIBLE);

        fab_prev = view.findViewById(R.id.fab_prev);
        fab_next = view.findViewById(R.id.fab_next);

        fab_prev.setColorFilter(JfColors.get("next_previous_fg_color"));
        fab_next.setColorFilter(JfColors.get("next_previous_fg_color"));

        fab_prev.getBackground().setColorFilter(JfColors.get("next_previous_bg_color", 0.8f), PorterDuff.Mode.SRC_IN);
        fab_next.getBackground().setColorFilter(JfColors.get("next_previous_bg_color", 0.8f), PorterDuff.Mode.SRC_IN);

        // Moves the previous and next buttons to the top, centre or bottom of the image area. Each
        // branch removes the two other vertical rules before adding its own, so only one vertical
        // anchor remains. Any other setting value keeps the rules from the layout file.
        if (SingletonClass.getinstance().settings.get("next_previous_button_position_in_fsv").equalsIgnoreCase("top")) {
            RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) fab_prev.getLayoutParams();
            RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) fab_next.getLayoutParams();

            leftParams.removeRule(RelativeLayout.CENTER_VERTICAL);
            rightParams.removeRule(RelativeLayout.CENTER_VERTICAL);

            leftParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rightParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            leftParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            rightParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            fab_prev.setLayoutParams(leftParams);
            fab_next.setLayoutParams(rightParams);
        } else if (SingletonClass.getinstance().settings.get("next_previous_button_position_in_fsv").equalsIgnoreCase("center")) {
            RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) fab_prev.getLayoutParams();
            RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) fab_next.getLayoutParams();

            leftParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            rightParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);

            leftParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rightParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            leftParams.addRule(RelativeLayout.CENTER_VERTICAL);
            rightParams.addRule(RelativeLayout.CENTER_VERTICAL);

            fab_prev.setLayoutParams(leftParams);
            fab_next.setLayoutParams(rightParams);
        } else if (SingletonClass.getinstance().settings.get("next_previous_button_position_in_fsv").equalsIgnoreCase("bottom")) {
            RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) fab_prev.getLayoutParams();
            RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) fab_next.getLayoutParams();

            leftParams.removeRule(RelativeLayout.CENTER_VERTICAL);
            rightParams.removeRule(RelativeLayout.CENTER_VERTICAL);

            leftParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            rightParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);

            leftParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rightParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            fab_prev.setLayoutParams(leftParams);
            fab_next.setLayoutParams(rightParams);
        }

        // A "Yes" setting removes the circular background so only the icons show.
        if (SingletonClass.getinstance().settings.get("show_nextprev_transparent_in_fsv").equalsIgnoreCase("Yes")) {
            fab_prev.setBackgroundResource(0);
            fab_next.setBackgroundResource(0);
        }

        // With matrix_count 5, position 0 shows only next, position 4 shows only previous, and
        // positions 1 to 3 show both. A single-item listing, the home screen and cart editing hide
        // both buttons.
        if (matrix_count > 1 && !mode.equals("homescreen") && !mode.equals("UpdateCart")) {
            if (matrix_position == 0) {
                fab_prev.setVisibility(View.GONE);
                fab_next.setVisibility(View.VISIBLE);
            } else if (matrix_position == matrix_count - 1) {
                fab_prev.setVisibility(View.VISIBLE);
                fab_next.setVisibility(View.GONE);
            } else {
                fab_prev.setVisibility(View.VISIBLE);
                fab_next.setVisibility(View.VISIBLE);
            }
        } else {
            fab_prev.setVisibility(View.GONE);
            fab_next.setVisibility(View.GONE);
        }

        // Replaces the button images with plain chevrons when text on the buttons is turned off.
        if (SingletonClass.getinstance().settings.get("show_nextprevtext_in_fsvbutton").equalsIgnoreCase("No")) {
            fab_prev.setImageResource(R.drawable.ic_chevron_left_black_24dp);
            fab_next.setImageResource(R.drawable.ic_chevron_right_black_24dp);
        }

        // Paging is done by the host, so this cast requires the fragment to live inside
        // FullScreenActivity.
        fab_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FullScreenActivity) activity).previous_page();
            }
        });

        fab_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FullScreenActivity) activity).next_page();
            }
        });

        Fullscreen = view.findViewById(R.id.Fullscreen);
        Fullscreen.setBackgroundColor(JfColors.get("fullscreen_bg_color"));

        rl_product_image = view.findViewById(R.id.rl_product_image);
        rl_product_image.setBackgroundColor(JfColors.get("body_background"));

        ll_tone_list = view.findViewById(R.id.ll_tone_list);
        ll_image_tone = view.findViewById(R.id.ll_image_tone);

        ll_product_details_main = view.findViewById(R.id.ll_product_details_main);
        ll_product_details_main.setBackgroundColor(JfColors.get("fullscreen_bg_color"));

        ll_action_View = view.findViewById(R.id.ll_action_View);
        ll_action_View.setBackgroundColor(JfColors.get("fullscreen_bg_color"));

        ll_action_btn = view.findViewById(R.id.ll_action_btn);
        btnRemove = view.findViewById(R.id.btnRemove);

        btnCart = view.findViewById(R.id.btnCart);

        ivBtnCart = view.findViewById(R.id.ivBtnCart);
        // The cart icon is tinted white in place. The same Drawable object is set on the update
        // button below, so both views share one instance and one tint.
        Drawable unwrappedDrawable = ContextCompat.getDrawable(activity, R.drawable.ic_cart);
        unwrappedDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        ivBtnCart.setImageDrawable(unwrappedDrawable);

        btnWishList = view.findViewById(R.id.btnWishList);
        btnTryOn = view.findViewById(R.id.btnTryOn);

        ivBtnWishList = view.findViewById(R.id.ivBtnWishlist);
        Drawable unwrappedWishListDrawable = ContextCompat.getDrawable(activity, R.drawable.ic_heart);
        unwrappedWishListDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        ivBtnWishList.setImageDrawable(unwrappedWishListDrawable);

        btnUpdate = view.findViewById(R.id.btnUpdate);

        ivBtnUpdate = view.findViewById(R.id.ivBtnUpdate);
        ivBtnUpdate.setImageDrawable(unwrappedDrawable);

        JfScrollView frag_slv = view.findViewById(R.id.cs_tab_scroll);
        frag_slv.setBackgroundColor(JfColors.get("fullscreen_bg_color"));

        tvwishlist = view.findViewById(R.id.tvBtnWishlist);
        tvBtnTryOn = view.findViewById(R.id.tvBtnTryOn);
        tvBtnUpdate = view.findViewById(R.id.tvBtnUpdate);
        tvBtnRemove = view.findViewById(R.id.tvBtnRemove);
        tvcart = view.findViewById(R.id.tvBtnCart);

        btn_addtocart_secoundry = view.findViewById(R.id.btn_addtocart_secoundry);
        btn_updatecart_secoundry = view.findViewById(R.id.btn_updatecart_secoundry);

        // When the label setting is "Wishlist", the button text is swapped for the shortlist
        // string resource.
        if (SingletonClass.getinstance().settings.get("shortlist_label").equalsIgnoreCase("Wishlist")) {
            tvwishlist.setText(getString(R.string.ADD_TO_SHORTLIST_FRAG));
        }

        // Removes this product from the cart on the server. A response with "error" shows that
        // text. A response with "msg" shows the message, and if its ack is "1" it refreshes
        // totals, clears the local in-cart state and tells the listing. Any other shape shows the
        // generic server error.
        btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String deleteFromFsv = net.Server + net.Folder + "Cart/DeleteFromCartFullscreen";
                HashMap<String, String> map = new HashMap<>();
                map.put("user_id", SingletonClass.getinstance().userId);
                map.put("product_id", product.designMasterId);
                map.put("company_code", Constants.getCompanyCode());
                JfServer.request(getActivity(), deleteFromFsv, map, "Fullscreen", "DeleteFromCartFullscreen", new JfServer.onJfSResponse() {
                    @Override
                    public void onRequestStart() {

                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jo = new JSONObject(response);
                            if (jo.has("error")) {
                                String message = jo.getString("error");
                                JfToast.makeText(activity, message, Toast.LENGTH_LONG);
                            } else if (jo.has("msg")) {
                                String msg = jo.getString("ack");
                                String message = jo.getString("msg");
                                JfToast.makeText(activity, message, Toast.LENGTH_LONG);
                                // Only an ack of "1" changes local state. Any other ack still
                                // shows the message, but the in-cart flags stay as they were.
                                if (msg.equals("1")) {

                                    // When the response carries cart_total, CartTotalUtil stores
                                    // it and the badges are redrawn from the singleton counts.
                                    // Otherwise the count is fetched again from the server.
                                    if (jo.has("cart_total")) {
                                        CartTotalUtil.setCartTotalData(jo.getJSONObject("cart_total"));
                                        ViewUtil.init().setFsvCartBadgeCount(activity, FullScreenActivity.cartIcon, "" + SingletonClass.getinstance().cartCount, "fullScreen");
                                        ViewUtil.init().setFsvCartBadgeCount(activity, FullScreenActivity.shortListIcon, "" + SingletonClass.getinstance().shortlistCount, "fullScreen");
                                    } else {
                                        fetchCartProductsCount(SingletonClass.getinstance().userId, FullScreenActivity.cartIcon);
                                    }
                                    // Marks the product as out of the cart both on the model and
                                    // in the shared id list for the current master type, so later
                                    // duplicate checks and the in-cart badge agree.
                                    product.inCart = "0";

                                    if (SingletonClass.getinstance().whichMaster.equalsIgnoreCase("design_master")) {
                                        CartUtil.removeItemFromInCartWishList(SingletonClass.getinstance().in_cart_id_list_design, product.designMasterId);
                                    } else {
                                        CartUtil.removeItemFromInCartWishList(SingletonClass.getinstance().in_cart_id_list_inventory, product.designMasterId);
                                    }

                                    // Tells the matrix listing which row changed through its
                                    // static listener. Code 2 is used here, while addToCart sends
                                    // 1.
                                    if (ProductViewActivity.onProductAddToCartFromFullScreenListener != null) {
                                        ProductViewActivity.onProductAddToCartFromFullScreenListener.onProductAddRemove("cart", 2, matrix_position, "1");
                                    }

                                    // Redraws the badges and the in-cart and in-wishlist markers
                                    // from the lists that were just updated.
                                    refreshInCartInWishList(product);
                                }
                            } else {
                                JfToast.makeText(activity, getString(R.string.servererror_tryaftersome), Toast.LENGTH_LONG);
                            }
                        } catch (final JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Network failures are ignored here, so the user sees no feedback.
                    @Override
                    public void onError(VolleyError error) {

                    }
                });
            }
        });

        // Sends the current selections to the cart, or opens LoginActivity when the login flag is
        // "0". A product with sub-products sends one JSON object per checked checkbox. A plain
        // product sends the single object from fragment 0.
        btnCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SingletonClass.getinstance().loginFlag.equals("0")) {
                    Intent i1 = new Intent(activity, LoginActivity.class);
                    startActivity(i1);
                } else {
                    // Set before the JSON is built because generateJSONString writes it into every
                    // object and addToCart reads it again when the response arrives.
                    table = "temp_cart";
                    JSONArray outerarr = new JSONArray();
                    if (product.subProductCount > 0) {
                        Log.i("CheckBOX", "fragementList.selectedSize(): " + subProductFragmentList.size() + "subProductCheckedList: " + subProductCheckedList.size());
                        if (subProductCheckedList != null && subProductCheckedList.size() > 0) {
                            for (int i = 0; i < subProductFragmentList.size(); i++) {
                                SubProductFragment fragment1 = (SubProductFragment) subProductFragmentList.get(i);
                                if (subProductCheckedList != null && subProductCheckedList.get(i)) {
                                    // Each object uses fragment 0's product id as parent_id. With
                                    // a main product and two sub-products checked as [true, false,
                                    // true], fragments 0 and 2 are sent, and both carry fragment
                                    // 0's id as parent.
                                    JSONObject data = generateJSONString(fragment1, SingletonClass.getinstance().userId, table, fragment1.productId, ((SubProductFragment) subProductFragmentList.get(0)).productId, fragment1.tvSelectedGrossWt.getText().toString(), fragment1.calculatedNetWt, fragment1.calculatedGrossWt, fragment1.selectedSize, fragment1.selectedPiece, fragment1.selectedKarat, fragment1.selectedTone, fragment1.selectedDiamond, fragment1.selectedDiamondClarity, fragment1.selectedDiamondColor, fragment1.selectedCertification, fragment1.selectedHallmark, fragment1.random, fragment1.changedAmount, fragment1.customCatalogueList);
                                    outerarr.put(data);
                                }
                            }
                            // The connectivity check runs only after the JSON is built. When there
                            // is no connection it shows an alert and sends nothing.
                            ConnectionDetector cd = new ConnectionDetector(activity);
                            cd.isConnectingToInternet();
                            if (!cd.isConnectingToInternet()) {
                                // Internet Connection is not present
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AlertUtil.init().showAlertDialog(activity, getString(R.string.internet_connection), getString(R.string.internetConn_message));
                                    }
                                });
                            } else {
                                // Internet Connection is present
                                if (inCartIds != null && inCartIds.contains(product.designMasterId) && SingletonClass.getinstance().settings.get("alert_duplicate_entry_cart").equalsIgnoreCase("yes")) {
                                    String title = getString(R.string.Alert);
                                    String message = getProductName() + getString(R.string.already_in_cart_want_again_add);
                                    JfAlerts.with(FullScreenFragment.this.getActivity()).setTitle(true, title).setMessage(true, message).setPrimaryButton(true, "Continue").setShowCancelBtn(true).setCancelable(false).setOnButtonClickListener(new JfAlerts.OnButtonClickListener() {
                                        @Override
                                        public void onPrimaryButtonClick() {
                                            addToCart(outerarr.toString());
                                        }

                                        @Override
                                        public void onSecondaryButtonClick() {

                                        }
                                    }).show();
                                } else {
                                    addToCart(outerarr.toString());
                                }
                            }
                        } else {
                            CheckBox errorText = (CheckBox) llSubProductCheckBox.getChildAt(0); //Since subproduct checkboxes are along the 0th index
                            errorText.setError(getString(R.string.please_select_atleast_one_product));
                        }
                    } else {
                        // A plain product needs fragment 0 to exist. If the pager has not created
                        // it yet, the click does nothing.
                        if (subProductFragmentList != null && subProductFragmentList.size() > 0) {
                            JfLogger.logD("fsv", "" + subProductFragmentList);
                            SubProductFragment fragment = (SubProductFragment) subProductFragmentList.get(0);
                            JSONObject data = generateJSONString(fragment, SingletonClass.getinstance().userId, table, fragment.productId, ((SubProductFragment) subProductFragmentList.get(0)).productId, fragment.tvSelectedGrossWt.getText().toString(), fragment.calculatedNetWt, fragment.calculatedGrossWt, fragment.selectedSize, fragment.selectedPiece, fragment.selectedKarat, fragment.selectedTone, fragment.selectedDiamond, fragment.selectedDiamondClarity, fragment.selectedDiamondColor, fragment.selectedCertification, fragment.selectedHallmark, fragment.random, fragment.changedAmount, fragment.customCatalogueList);
                            outerarr.put(data);
                            ConnectionDetector cd = new ConnectionDetector(activity);
                            cd.isConnectingToInternet();
                            if (!cd.isConnectingToInternet()) {
                                // Internet Connection is not present
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AlertUtil.init().showAlertDialog(activity, getString(R.string.internet_connection), getString(R.string.internetConn_message));
                                    }
                                });
                            } else {
                                // Internet Connection is present
                                if (inCartIds != null && inCartIds.contains(product.designMasterId) && SingletonClass.getinstance().settings.get("alert_duplicate_entry_cart").equalsIgnoreCase("yes")) {
                                    String title = getString(R.string.Alert);
                                    String message = getProductName() + getString(R.string.already_in_cart_want_again_add);
                                    JfAlerts.with(FullScreenFragment.this.getActivity()).setTitle(true, title).setMessage(true, message).setPrimaryButton(true, getString(R.string.continue_text)).setShowCancelBtn(true).setCancelable(false).setOnButtonClickListener(new JfAlerts.OnButtonClickListener() {
                                        @Override
                                        public void onPrimaryButtonClick() {
                                            addToCart(outerarr.toString());
                                        }

                                        @Override
                                        public void onSecondaryButtonClick() {

                                        }
                                    }).show();
                                } else {
                                    addToCart(outerarr.toString());
                                }
                            }
                        }
                    }
                }
            }
        });

        // Secondary add-to-cart button. It builds the same payload as btnCart but skips the
        // duplicate alert. Its plain-product path reads fragment 0 without checking that the list
        // is non-empty.
        btn_addtocart_secoundry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SingletonClass.getinstance().loginFlag.equals("0")) {
                    Intent i1 = new Intent(activity, LoginActivity.class);
                    startActivity(i1);
                } else {
                    table = "temp_cart";
                    JSONArray outerarr = new JSONArray();
                    if (product.subProductCount > 0) {
                        if (subProductCheckedList != null && subProductCheckedList.size() > 0) {
                            for (int i = 0; i < subProductFragmentList.size(); i++) {
                                SubProductFragment fragment1 = (SubProductFragment) subProductFragmentList.get(i);
                                if (subProductCheckedList != null && subProductCheckedList.get(i)) {
                                    JSONObject data = generateJSONString(fragment1, SingletonClass.getinstance().userId, table, fragment1.productId, ((SubProductFragment) subProductFragmentList.get(0)).productId, fragment1.tvSelectedGrossWt.getText().toString(), fragment1.calculatedNetWt, fragment1.calculatedGrossWt, fragment1.selectedSize, fragment1.selectedPiece, fragment1.selectedKarat, fragment1.selectedTone, fragment1.selectedDiamond, fragment1.selectedDiamondClarity, fragment1.selectedDiamondColor, fragment1.selectedCertification, fragment1.selectedHallmark, fragment1.random, fragment1.changedAmount, fragment1.customCatalogueList);
                                    outerarr.put(data);
                                }
                            }
                            ConnectionDetector cd = new ConnectionDetector(activity);
                            cd.isConnectingToInternet();
                            if (!cd.isConnectingToInternet()) {
                                // Internet Connection is not present
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AlertUtil.init().showAlertDialog(activity, getString(R.string.internet_connection), getString(R.string.internetConn_message));
                                    }
                                });

                            } else {
                                // Internet Connection is present
                                addToCart(outerarr.toString());
                            }
                        } else {
                            CheckBox errorText = (CheckBox) llSubProductCheckBox.getChildAt(0); //Since subproduct checkboxes are along the 0th index
                            errorText.setError(getString(R.string.please_select_atleast_one_product));
                        }
                    } else {
                        SubProductFragment fragment = (SubProductFragment) subProductFragmentList.get(0);
                        JSONObject data = generateJSONString(fragment, SingletonClass.getinstance().userId, table, fragment.productId, ((SubProductFragment) subProductFragmentList.get(0)).productId, fragment.tvSelectedGrossWt.getText().toString(), fragment.calculatedNetWt, fragment.calculatedGrossWt, fragment.selectedSize, fragment.selectedPiece, fragment.selectedKarat, fragment.selectedTone, fragment.selectedDiamond, fragment.selectedDiamondClarity, fragment.selectedDiamondColor, fragment.selectedCertification, fragment.selectedHallmark, fragment.random, fragment.changedAmount, fragment.customCatalogueList);
                        outerarr.put(data);
                        ConnectionDetector cd = new ConnectionDetector(activity);
                        cd.isConnectingToInternet();
                        if (!cd.isConnectingToInternet()) {
                            // Internet Connection is not present
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AlertUtil.init().showAlertDialog(activity, getString(R.string.internet_connection), getString(R.string.internetConn_message));
                                }
                            });

                        } else {
                            // Internet Connection is present
                            addToCart(outerarr.toString());
                        }
                    }
                }
            }
        });

        // Secondary update button. It sends the selections to UpdateCart without a login check.
        btn_updatecart_secoundry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only "UPDATE CART", "UPDATE SHORTLIST" and "UPDATE FAVOURITE" change table. Any
                // other value keeps whatever table the last action set.
                if (from_where.equalsIgnoreCase("UPDATE CART")) {
                    table = "temp_cart";
                } else if (from_where.equalsIgnoreCase("UPDATE SHORTLIST") || from_where.equalsIgnoreCase("UPDATE FAVOURITE")) {
                    table = "temp_wishlist";
                }
                JSONArray outerarr = new JSONArray();
                if (product.subProductCount > 0) {
                    Log.i("CheckBOX", "fragementList.selectedSize(): " + subProductFragmentList.size() + "subProductCheckedList: " + subProductCheckedList.size());
                    if (subProductCheckedList != null && subProductCheckedList.size() > 0) {
                        for (int i = 0; i < subProductFragmentList.size(); i++) {
                            SubProductFragment fragment1 = (SubProductFragment) subProductFragmentList.get(i);
                            if (subProductCheckedList != null && subProductCheckedList.get(i)) {
                                JSONObject data = generateJSONString(fragment1, SingletonClass.getinstance().userId, table, fragment1.productId, ((SubProductFragment) subProductFragmentList.get(0)).productId, fragment1.tvSelectedGrossWt.getText().toString(), fragment1.calculatedNetWt, fragment1.calculatedGrossWt, fragment1.selectedSize, fragment1.selectedPiece, fragment1.selectedKarat, fragment1.selectedTone, fragment1.selectedDiamond, fragment1.selectedDiamondClarity, fragment1.selectedDiamondColor, fragment1.selectedCertification, fragment1.selectedHallmark, fragment1.random, fragment1.changedAmount, fragment1.customCatalogueList);
                                outerarr.put(data);
                            }
                        }
                        ConnectionDetector cd = new ConnectionDetector(activity);
                        cd.isConnectingToInternet();
                        if (!cd.isConnectingToInternet()) {
                            // Internet Connection is not present
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AlertUtil.init().showAlertDialog(activity, getString(R.string.internet_connection), getString(R.string.internetConn_message));
                                }
                            });
                        } else {
                            // Internet Connection is present
                            updateCart(outerarr.toString());
                        }
                    } else {
                        CheckBox errorText = (CheckBox) llSubProductCheckBox.getChildAt(0); //Since subproduct checkboxes are along the 0th index
                        errorText.setError(getString(R.string.please_select_atleast_one_product));
                    }
                } else {
                    SubProductFragment fragment = (SubProductFragment) subProductFragmentList.get(0);
                    JSONObject data = generateJSONString(fragment, SingletonClass.getinstance().userId, table, fragment.productId, ((SubProductFragment) subProductFragmentList.get(0)).productId, fragment.tvSelectedGrossWt.getText().toString(), fragment.calculatedNetWt, fragment.calculatedGrossWt, fragment.selectedSize, fragment.selectedPiece, fragment.selectedKarat, fragment.selectedTone, fragment.selectedDiamond, fragment.selectedDiamondClarity, fragment.selectedDiamondColor, fragment.selectedCertification, fragment.selectedHallmark, fragment.random, fragment.changedAmount, fragment.customCatalogueList);
                    outerarr.put(data);
                    ConnectionDetector cd = new ConnectionDetector(activity);
                    cd.isConnectingToInternet();
                    if (!cd.isConnectingToInternet()) {
                        // Internet Connection is not present
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AlertUtil.init().showAlertDialog(activity, getString(R.string.internet_connection), getString(R.string.internetConn_message));
                            }
                        });

                    } else {
                        // Internet Connection is present
                        updateCart(outerarr.toString());
                    }
                }
            }
        });

        // Main update button. It works like the secondary one and also sets the static reload flag
        // on ProductCartStyle1Activity, so the cart or shortlist screen reloads when it is shown
        // again.
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (from_where.equalsIgnoreCase("UPDATE CART")) {
                    table = "temp_cart";
                    // The reload flag is set before the request is sent, so it is raised whether
                    // or not the update succeeds.
                    ProductCartStyle1Activity.reloadAdvanceCart = true;
                } else if (from_where.equalsIgnoreCase("UPDATE SHORTLIST") || from_where.equalsIgnoreCase("UPDATE FAVOURITE")) {
                    table = "temp_wishlist";
                    ProductCartStyle1Activity.reloadAdvanceShortList = true;
                }
                JSONArray outerarr = new JSONArray();
                if (product.subProductCount > 0) {
                    Log.i("CheckBOX", "fragementList.selectedSize(): " + subProductFragmentList.size() + "subProductCheckedList: " + subProductCheckedList.size());
                    if (subProductCheckedList != null && subProductCheckedList.size() > 0) {
                        for (int i = 0; i < subProductFragmentList.size(); i++) {
                            SubProductFragment fragment1 = (SubProductFragment) subProductFragmentList.get(i);
                            if (subProductCheckedList != null && subProductCheckedList.get(i)) {
                                JSONObject data = generateJSONString(fragment1, SingletonClass.getinstance().userId, table, fragment1.productId, ((SubProductFragment) subProductFragmentList.get(0)).productId, fragment1.tvSelectedGrossWt.getText().toString(), fragment1.calculatedNetWt, fragment1.calculatedGrossWt, fragment1.selectedSize, fragment1.selectedPiece, fragment1.selectedKarat, fragment1.selectedTone, fragment1.selectedDiamond, fragment1.selectedDiamondClarity, fragment1.selectedDiamondColor, fragment1.selectedCertification, fragment1.selectedHallmark, fragment1.random, fragment1.changedAmount, fragment1.customCatalogueList);
                                outerarr.put(data);
                            }
                        }
                        ConnectionDetector cd = new ConnectionDetector(activity);
                        cd.isConnectingToInternet();
                        if (!cd.isConnectingToInternet()) {
                            // Internet Connection is not present
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AlertUtil.init().showAlertDialog(activity, getString(R.string.internet_connection), getString(R.string.internetConn_message));
                                }
                            });

                        } else {
                            // Internet Connection is present
                            updateCart(outerarr.toString());
                        }
                    } else {
                        CheckBox errorText = (CheckBox) llSubProductCheckBox.getChildAt(0); //Since subproduct checkboxes are along the 0th index
                        errorText.setError(getString(R.string.please_select_atleast_one_product));
                    }
                } else {
                    SubProductFragment fragment = (SubProductFragment) subProductFragmentList.get(0);
                    JSONObject data = generateJSONString(fragment, SingletonClass.getinstance().userId, table, fragment.productId, ((SubProductFragment) subProductFragmentList.get(0)).productId, fragment.tvSelectedGrossWt.getText().toString(), fragment.calculatedNetWt, fragment.calculatedGrossWt, fragment.selectedSize, fragment.selectedPiece, fragment.selectedKarat, fragment.selectedTone, fragment.selectedDiamond, fragment.selectedDiamondClarity, fragment.selectedDiamondColor, fragment.selectedCertification, fragment.selectedHallmark, fragment.random, fragment.changedAmount, fragment.customCatalogueList);
                    outerarr.put(data);
                    ConnectionDetector cd = new ConnectionDetector(activity);
                    cd.isConnectingToInternet();
                    if (!cd.isConnectingToInternet()) {
                        // Internet Connection is not present
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AlertUtil.init().showAlertDialog(activity, getString(R.string.internet_connection), getString(R.string.internetConn_message));
                            }
                        });

                    } else {
                        // Internet Connection is present
                        updateCart(outerarr.toString());
                    }
                }
            }
        });

        // Adds the selections to the wishlist. It uses the same AddtoCart endpoint as the cart
        // button. Only table differs, and addToCart checks table to update the wishlist state
        // instead of the cart state.
        btnWishList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SingletonClass.getinstance().loginFlag.equals("0")) {
                    Intent i1 = new Intent(activity, LoginActivity.class);
                    startActivity(i1);
                } else {
                    // This value makes addToCart's success branch mark inWishList and add the id
                    // to the wishlist list.
                    table = "temp_wishlist";
                    JSONArray outerarr = new JSONArray();
                    if (product.subProductCount > 0) {
                        Log.i("CheckBOX", "fragementList.selectedSize(): " + subProductFragmentList.size() + "subProductCheckedList: " + subProductCheckedList.size());
                        if (subProductCheckedList != null && subProductCheckedList.size() > 0) {
                            for (int i = 0; i < subProductFragmentList.size(); i++) {
                                SubProductFragment fragment1 = (SubProductFragment) subProductFragmentList.get(i);
                                if (subProductCheckedList != null && subProductCheckedList.get(i)) {
                                    JSONObject data = generateJSONString(fragment1, SingletonClass.getinstance().userId, table, fragment1.productId, ((SubProductFragment) subProductFragmentList.get(0)).productId, fragment1.tvSelectedGrossWt.getText().toString(), fragment1.calculatedNetWt, fragment1.calculatedGrossWt, fragment1.selectedSize, fragment1.selectedPiece, fragment1.selectedKarat, fragment1.selectedTone, fragment1.selectedDiamond, fragment1.selectedDiamondClarity, fragment1.selectedDiamondColor, fragment1.selectedCertification, fragment1.selectedHallmark, fragment1.random, fragment1.changedAmount, fragment1.customCatalogueList);
                                    outerarr.put(data);
                                }
                            }
                            ConnectionDetector cd = new ConnectionDetector(activity);
                            cd.isConnectingToInternet();
                            if (!cd.isConnectingToInternet()) {
                                // Internet Connection is not present
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AlertUtil.init().showAlertDialog(activity, getString(R.string.internet_connection), getString(R.string.internetConn_message));
                                    }
                                });
                            } else {
                                // Internet Connection is present
                                if (inWishListIds != null && inWishListIds.contains(product.designMasterId) && SingletonClass.getinstance().settings.get("alert_duplicate_entry_cart").equalsIgnoreCase("yes")) {
                                    String title = getString(R.string.Alert);
                                    String message = getProductName() + getString(R.string.already_in_cart_want_again_add);
                                    JfAlerts.with(FullScreenFragment.this.getActivity()).setTitle(true, title).setMessage(true, message).setPrimaryButton(true, getString(R.string.continue_text)).setShowCancelBtn(true).setCancelable(false).setOnButtonClickListener(new JfAlerts.OnButtonClickListener() {
                                        @Override
                                        public void onPrimaryButtonClick() {
                                            addToCart(outerarr.toString());
                                        }

                                        @Override
                                        public void onSecondaryButtonClick() {
                                        }
                                    }).show();
                                } else {
                                    addToCart(outerarr.toString());
                                }
                            }
                        } else {
                            CheckBox errorText = (CheckBox) llSubProductCheckBox.getChildAt(0); //Since subproduct checkboxes are along the 0th index
                            errorText.setError(getString(R.string.please_select_atleast_one_product));
                        }
                    } else {
                        SubProductFragment fragment = (SubProductFragment) subProductFragmentList.get(0);
                        JSONObject data = generateJSONString(fragment, SingletonClass.getinstance().userId, table, fragment.productId, ((SubProductFragment) subProductFragmentList.get(0)).productId, fragment.tvSelectedGrossWt.getText().toString(), fragment.calculatedNetWt, fragment.calculatedGrossWt, fragment.selectedSize, fragment.selectedPiece, fragment.selectedKarat, fragment.selectedTone, fragment.selectedDiamond, fragment.selectedDiamondClarity, fragment.selectedDiamondColor, fragment.selectedCertification, fragment.selectedHallmark, fragment.random, fragment.changedAmount, fragment.customCatalogueList);
                        outerarr.put(data);
                        ConnectionDetector cd = new ConnectionDetector(activity);
                        cd.isConnectingToInternet();
                        if (!cd.isConnectingToInternet()) {
                            // Internet Connection is not present
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AlertUtil.init().showAlertDialog(activity, getString(R.string.internet_connection), getString(R.string.internetConn_message));
                                }
                            });
                        } else {
                            // Internet Connection is present
                            if (inWishListIds != null && inWishListIds.contains(product.designMasterId) && SingletonClass.getinstance().settings.get("alert_duplicate_entry_cart").equalsIgnoreCase("yes")) {
                                String title = getString(R.string.Alert);
                                String message = getProductName() + getString(R.string.already_in_cart_want_again_add);
                                JfAlerts.with(FullScreenFragment.this.getActivity()).setTitle(true, title).setMessage(true, message).setPrimaryButton(true, getString(R.string.continue_text)).setShowCancelBtn(true).setCancelable(false).setOnButtonClickListener(new JfAlerts.OnButtonClickListener() {
                                    @Override
                                    public void onPrimaryButtonClick() {
                                        addToCart(outerarr.toString());
                                    }

                                    @Override
                                    public void onSecondaryButtonClick() {
                                    }
                                }).show();
                            } else {
                                addToCart(outerarr.toString());
                            }
                        }
                    }
                }
            }
        });

        // Opens the try-on activity with a JSON options string. The product's category name is
        // replaced by "Necklaces" for type "neck" and by "Earrings" for type "ear".
        btnTryOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String categoryName = product.category_name;
                if (product.mirrar_type.equalsIgnoreCase("neck")) {
                    categoryName = "Necklaces";
                } else if (product.mirrar_type.equalsIgnoreCase("ear")) {
                    categoryName = "Earrings";
                }
                // Built by concatenation. For type "ear" and mfg_code R12 the result is
                // {"options": {"productData": {"Earrings": {"items": ["R12"],"type": "ear"}}}}.
                String json = "{\"options\": {" +
                        "\"productData\": {" +
                        "\"" + categoryName + "\": {" +
                        "\"items\": [\"" + product.mfg_code + "\"]," +
                        "\"type\": \"" + product.mirrar_type + "\"" +
                        "}}}}";

                Intent intent = new Intent(getActivity(), MirrarJewelleryTryOnActivity.class);
                intent.putExtra("mirrar_data", json);
                startActivity(intent);
            }
        });


        // The displayed product is fixed here. Every view set up below reads it directly, so this
        // assignment must stay ahead of them.
        if (this.productList != null && this.productList.size() > 0) {
            this.product = this.productList.get(0);
        }

        tvquantity_name = view.findViewById(R.id.tvquantity_name);
        tvquantity_name.setTextColor(JfColors.get("fullscreen_label_color"));

        text_remarks = view.findViewById(R.id.text_remarks);
        text_remarks.setTextColor(JfColors.get("fullscreen_label_color"));

        tv_select = view.findViewById(R.id.tv_select);
        tv_select.setTextColor(JfColors.get("fullscreen_label_color"));

        etQuantity = view.findViewById(R.id.etQuantity);
        tv_avl_qty = view.findViewById(R.id.tv_avl_qty);

        // Limits what the quantity field accepts. Unique inventory designs with the quantity shown
        // above the sub-products are capped at the available stock from getAvlCount, for example
        // "Available Qty : 3". All other cases are bounded only by the minimum order quantity.
        ProductQtyInputFilter filter;
        if (SingletonClass.getinstance().settings.get("show_unique_inventory_designs").equalsIgnoreCase("Yes") && whichMaster.equalsIgnoreCase("inventory_master") && SingletonClass.getinstance().settings.get("qty_remarks_position_in_fsv").equalsIgnoreCase("above_subproduct")) {
            int avl_qty = getAvlCount(product.default_gross_wt, product.default_karat_id, product.default_size_id);
            tv_avl_qty.setText("Available Qty : " + avl_qty);
            filter = new ProductQtyInputFilter(Integer.parseInt(product.min_order_quantity), avl_qty, true);
            tv_avl_qty.setVisibility(View.VISIBLE);
        } else {
            filter = new ProductQtyInputFilter(Integer.parseInt(product.min_order_quantity));
            tv_avl_qty.setVisibility(View.GONE);
        }
        etQuantity.setFilters(new InputFilter[]{filter});
        etRemark = view.findViewById(R.id.etremark);
        etref_no = view.findViewById(R.id.etref_no);

        // The two border drawables are separate objects with the same settings, so the quantity
        // field does not share a Drawable instance with the remark and reference fields.
        Drawable textfield_bg_border = DrawableUtil.init().makeFullBorder(activity, JfColors.get("matrix_fsv_textfield_border_color"), JfColors.get("matrix_fsv_textfield_bg_color"), ViewUtil.init().getPixelsInDP(activity, 2), ViewUtil.init().getPixelsInDP(activity, 1));
        Drawable textfield_highlight_bg_border = DrawableUtil.init().makeFullBorder(activity, JfColors.get("matrix_fsv_textfield_border_color"), JfColors.get("matrix_fsv_textfield_bg_color"), ViewUtil.init().getPixelsInDP(activity, 2), ViewUtil.init().getPixelsInDP(activity, 1));
        etQuantity.setBackground(textfield_highlight_bg_border);
        etRemark.setBackground(textfield_bg_border);
        etref_no.setBackground(textfield_bg_border);
        etQuantity.setTextColor(JfColors.get("matrix_fsv_textfield_fg_color"));
        etRemark.setTextColor(JfColors.get("matrix_fsv_textfield_fg_color"));
        etref_no.setTextColor(JfColors.get("matrix_fsv_textfield_fg_color"));

        btnDec = view.findViewById(R.id.img_dec);
        btnInc = view.findViewById(R.id.img_inc);
        btnDec.setColorFilter(JfColors.get("stepper_fg_color"));
        btnInc.setColorFilter(JfColors.get("stepper_fg_color"));
        btnDec.getBackground().setColorFilter(JfColors.get("stepper_border_color"), PorterDuff.Mode.SRC_IN);
        btnInc.getBackground().setColorFilter(JfColors.get("stepper_border_color"), PorterDuff.Mode.SRC_IN);

        fslv_product_name = view.findViewById(R.id.fslv_product_name);
        fslv_product_vendor_mfg_code = view.findViewById(R.id.fslv_product_vendor_mfg_code);
        fslv_product_code = view.findViewById(R.id.fslv_product_code);
        tv_product_name = view.findViewById(R.id.tv_product_name);
        tv_product_code = view.findViewById(R.id.tv_product_code);
        tv_vendor_mfg_code = view.findViewById(R.id.tv_vendor_mfg_code);

        fslv_Checkbox = view.findViewById(R.id.fslv_Checkbox);
        llSubProductCheckBox = view.findViewById(R.id.llSubProductCheckBox);
        fslv_quantity = view.findViewById(R.id.fslv_quantity);
        fslv_remark = view.findViewById(R.id.fslv_remark);
        fslv_ref_no = view.findViewById(R.id.fslv_ref_no);

        fslv_total_gross_wt = view.findViewById(R.id.fslv_total_gross_wt);
        tv_total_gross_wt = view.findViewById(R.id.tv_total_gross_wt);

        fslv_total_net_wt = view.findViewById(R.id.fslv_total_net_wt);
        tv_total_net_wt = view.findViewById(R.id.tv_total_net_wt);
        onProductGrossNetWtChangeListener = new GrossNetWtChangeListener(this);

        fslv_total_diamond_cts = view.findViewById(R.id.fslv_total_diamond_cts);
        tv_total_diamond_cts = view.findViewById(R.id.tv_total_diamond_cts);

        // The quantity row shows only when quantity and remarks are enabled. In inventory mode it
        // also needs the inventory stepper setting to be "Yes"; in design mode it always shows.
        if (SingletonClass.getinstance().settings.get("show_qty_remarks_inventory").equalsIgnoreCase("Yes")) {
            if (SingletonClass.getinstance().whichMaster.equalsIgnoreCase("inventory_master")) {
                if (SingletonClass.getinstance().settings.get("show_qty_stepper_in_inventory").equalsIgnoreCase("Yes")) {
                    fslv_quantity.setVisibility(View.VISIBLE);
                } else {
                    fslv_quantity.setVisibility(View.GONE);
                }
            } else {
                fslv_quantity.setVisibility(View.VISIBLE);
            }
        } else {
            fslv_quantity.setVisibility(View.GONE);
        }

        // Same rule for the remarks row: the remarks setting must be on, and inventory mode also
        // needs its own remarks-in-inventory flag.
        if (SingletonClass.getinstance().settings.get("show_fsv_remarks").equalsIgnoreCase("Yes")) {
            if (SingletonClass.getinstance().whichMaster.equalsIgnoreCase("inventory_master")) {
                if (SingletonClass.getinstance().settings.get("show_remarks_in_inventory").equalsIgnoreCase("Yes")) {
                    fslv_remark.setVisibility(View.VISIBLE);
                } else {
                    fslv_remark.setVisibility(View.GONE);
                }
            } else {
                fslv_remark.setVisibility(View.VISIBLE);
            }
        } else {
            fslv_remark.setVisibility(View.GONE);
        }

        // When editing a cart line, a past order shows the add buttons so the item can be added
        // again. Every other source shows only the update button.
        if (mode != null && mode.equals("UpdateCart")) {
            if (from_where.equalsIgnoreCase("PAST_ORDER")) {
                btnWishList.setVisibility(View.VISIBLE);
                btnCart.setVisibility(View.VISIBLE);
                btnUpdate.setVisibility(View.GONE);
            } else {
                btnWishList.setVisibility(View.GONE);
                btnCart.setVisibility(View.GONE);
                btnUpdate.setVisibility(View.VISIBLE);
            }

            // Every tone is first cleared. The tone whose value matches the "tone" key in the
            // first cart entry's json is then selected, and its images replace imgArr. With tones
            // "Yellow" and "Rose" and json {"tone":"rose"}, index 1 is selected, because the match
            // ignores case.
            if (product.imageToneList != null) {
                for (int i = 0; i < product.imageToneList.size(); i++) {
                    product.imageToneList.get(i).is_selected = "0";
                    if (cartProductList != null && cartProductList.get(0).json != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(cartProductList.get(0).json);
                            if (jsonObject.has("tone") && product.imageToneList.get(i).value.equalsIgnoreCase(jsonObject.getString("tone"))) {
                                product.imageToneList.get(i).is_selected = "1";
                                product.imgArr = product.imageToneList.get(i).design_files;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        } else {
            // Lays out the bottom buttons by weight. A ratio of "1" gives the cart and wishlist
            // buttons equal shares. Otherwise remove, wishlist and cart get weights 2, 2 and 3, so
            // the cart button takes 3 of every 7 parts of the free width.
            if (SingletonClass.getinstance().settings.get("cart_shortlist_ratio").equalsIgnoreCase("1")) {
                LinearLayout.LayoutParams wishListParams, cartParams;

                if (SingletonClass.getinstance().settings.get("enable_shortlist").equalsIgnoreCase("no")) {
                    wishListParams = new LinearLayout.LayoutParams(0, ViewUtil.init().getPixelsInDP(activity, 48), 1);
                    wishListParams.leftMargin = ViewUtil.init().getPixelsInDP(activity, 0);
                    wishListParams.rightMargin = ViewUtil.init().getPixelsInDP(activity, 0);
                    btnWishList.setLayoutParams(wishListParams);

                    cartParams = new LinearLayout.LayoutParams(0, ViewUtil.init().getPixelsInDP(activity, 48), 1);
                    cartParams.leftMargin = ViewUtil.init().getPixelsInDP(activity, 8);
                } else {
                    wishListParams = new LinearLayout.LayoutParams(0, ViewUtil.init().getPixelsInDP(activity, 48), 1);
                    wishListParams.leftMargin = ViewUtil.init().getPixelsInDP(activity, 8);
                    wishListParams.rightMargin = ViewUtil.init().getPixelsInDP(activity, 4);
                    btnWishList.setLayoutParams(wishListParams);

                    cartParams = new LinearLayout.LayoutParams(0, ViewUtil.init().getPixelsInDP(activity, 48), 1);
                    cartParams.leftMargin = ViewUtil.init().getPixelsInDP(activity, 4);
                }
                cartParams.rightMargin = ViewUtil.init().getPixelsInDP(activity, 8);
                btnCart.setLayoutParams(cartParams);
            } else {
                // With the shortlist enabled, the cart button starts from 60% of the screen width
                // and its weight is added on top of that. width must already hold the screen width
                // for that base to apply.
                LinearLayout.LayoutParams wishListParams, cartParams, removeCartParams;

                if (SingletonClass.getinstance().settings.get("enable_shortlist").equalsIgnoreCase("no")) {
                    removeCartParams = new LinearLayout.LayoutParams(0, ViewUtil.init().getPixelsInDP(activity, 48), 2);
                    removeCartParams.leftMargin = ViewUtil.init().getPixelsInDP(activity, 8);
                    removeCartParams.rightMargin = ViewUtil.init().getPixelsInDP(activity, 4);

                    wishListParams = new LinearLayout.LayoutParams(0, ViewUtil.init().getPixelsInDP(activity, 48), 2);
                    wishListParams.leftMargin = ViewUtil.init().getPixelsInDP(activity, 8);
                    wishListParams.rightMargin = ViewUtil.init().getPixelsInDP(activity, 4);

                    cartParams = new LinearLayout.LayoutParams(0, ViewUtil.init().getPixelsInDP(activity, 48), 3);
                    cartParams.leftMargin = ViewUtil.init().getPixelsInDP(activity, 8);
                    cartParams.rightMargin = ViewUtil.init().getPixelsInDP(activity, 8);
                } else {
                    removeCartParams = new LinearLayout.LayoutParams(0, ViewUtil.init().getPixelsInDP(activity, 48), 2);
                    removeCartParams.leftMargin = ViewUtil.init().getPixelsInDP(activity, 0);
                    removeCartParams.rightMargin = ViewUtil.init().getPixelsInDP(activity, 0);


                    wishListParams = new LinearLayout.LayoutParams(0, ViewUtil.init().getPixelsInDP(activity, 48), 2);
                    wishListParams.leftMargin = ViewUtil.init().getPixelsInDP(activity, 8);
                    wishListParams.rightMargin = ViewUtil.init().getPixelsInDP(activity, 4);

                    cartParams = new LinearLayout.LayoutParams((int) (width * 0.6), ViewUtil.init().getPixelsInDP(activity, 48), 3);
                    cartParams.leftMargin = ViewUtil.init().getPixelsInDP(activity, 4);
                    cartParams.rightMargin = ViewUtil.init().getPixelsInDP(activity, 8);
                }

                btnWishList.setLayoutParams(wishListParams);
                btnCart.setLayoutParams(cartParams);
                btnRemove.setLayoutParams(removeCartParams);

            }
            // Outside cart editing both add buttons are shown. The shortlist setting below can
            // still hide the wishlist button.
            btnCart.setVisibility(View.VISIBLE);
            btnWishList.setVisibility(View.VISIBLE);
            btnUpdate.setVisibility(View.GONE);
        }

        // The try-on button appears only when mirrar_status is "1". While editing a cart line the
        // update button is given a matching weight of 1 with mirrored margins, so the two share
        // the row evenly.
        if (product.mirrar_status.equalsIgnoreCase("1")) {
            LinearLayout.LayoutParams tryOnParams = new LinearLayout.LayoutParams(0, ViewUtil.init().getPixelsInDP(activity, 48), 1);
            tryOnParams.leftMargin = ViewUtil.init().getPixelsInDP(activity, 8);
            tryOnParams.rightMargin = ViewUtil.init().getPixelsInDP(activity, 4);
            btnTryOn.setLayoutParams(tryOnParams);

            btnTryOn.setVisibility(View.VISIBLE);

            if (mode != null && mode.equals("UpdateCart")) {
                LinearLayout.LayoutParams tryOnParams1 = new LinearLayout.LayoutParams(0, ViewUtil.init().getPixelsInDP(activity, 48), 1);
                tryOnParams1.leftMargin = ViewUtil.init().getPixelsInDP(activity, 4);
                tryOnParams1.rightMargin = ViewUtil.init().getPixelsInDP(activity, 8);
                btnUpdate.setLayoutParams(tryOnParams1);
            }
        }

        // Runs after the visibility set above, so a disabled shortlist always hides the wishlist
        // button, whatever the mode.
        if (SingletonClass.getinstance().settings.get("enable_shortlist").equalsIgnoreCase("no")) {
            btnWishList.setVisibility(View.GONE);
        }

        // Decrements the quantity; an empty field counts as the minimum. When less than the
        // minimum is allowed the floor is 1, so 2 becomes 1 and 1 stays 1. Otherwise the floor is
        // the minimum, so with a minimum of 5, 6 becomes 5 and 5 stays 5.
        btnDec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!etQuantity.getText().toString().isEmpty()) {
                    quantity = Integer.parseInt(etQuantity.getText().toString());
                } else {
                    quantity = default_min_quantity;
                }
                if (SingletonClass.getinstance().settings.get("allow_lessthan_moq").equalsIgnoreCase("Yes")) {
                    if (quantity >= 2) {
                        quantity = quantity - 1;
                    }
                } else {
                    if (quantity >= default_min_quantity + 1) {
                        quantity = quantity - 1;
                    }
                }
                etQuantity.setText("" + quantity);
            }
        });

        // Increments with no upper bound here; an empty field counts as the minimum, so a minimum
        // of 5 becomes 6. Writing the text fires the TextWatcher below.
        btnInc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!etQuantity.getText().toString().isEmpty()) {
                    quantity = Integer.parseInt(etQuantity.getText().toString());
                } else {
                    quantity = default_min_quantity;
                }
                quantity = quantity + 1;
                etQuantity.setText("" + quantity);
            }
        });

        etQuantity.setEnabled(true);
        etQuantity.setFocusable(true);
        etQuantity.setFocusableInTouchMode(true);
        // Seeds current_qty with the minimum order quantity before the user changes anything. The
        // string must parse as an integer.
        current_qty = Integer.parseInt(product.min_order_quantity);

        // Tapping the field opens a numeric bottom sheet. The submitted text is written back, and
        // current_qty keeps its old value if the text does not parse.
        etQuantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JfInputBottomSheet.with(activity).setInput(etQuantity.getText().toString()).setKeyboardType(JfInputBottomSheet.KeyboardType.NUMBER).setListener(new JfInputBottomSheet.OnInputSubmitListener() {
                    @Override
                    public void onInputSubmit(String input) {
                        etQuantity.setText("" + input);
                        try {
                            current_qty = Integer.parseInt(etQuantity.getText().toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).openBs();
            }
        });

        // Parses every edit into current_qty and forwards it to the total-weight listener and the
        // weight-per-quantity listener, each gated by its own setting. Text that does not parse,
        // such as an empty field, is caught, and neither current_qty nor the listeners change.
        etQuantity.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    current_qty = Integer.parseInt(s.toString());
                    if (SingletonClass.getinstance().settings.get("show_big_total_wt_in_fsv").equalsIgnoreCase("Yes")) {
                        if (onQuantityChangeListerer != null) {
                            onQuantityChangeListerer.OnQuantityChange(current_qty);
                        }
                    }
                    if (SingletonClass.getinstance().settings.get("change_wt_based_on_qty").equalsIgnoreCase("Yes")) {
                        if (onQuantityChangeListerer_oro != null) {
                            onQuantityChangeListerer_oro.OnQuantityChange(current_qty);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The remove button gets the bordered rectangle from make_secBtn instead of a tinted
        // layout background.
        Drawable btnremove_secondary_bg = make_secBtn();
        btnRemove.setBackground(btnremove_secondary_bg);
        tvBtnRemove.setTextColor(JfColors.get("btn_primary_foreground_color"));

        // Tinting replaces the layout background's colour and keeps its shape.
        btnCart.getBackground().setColorFilter(JfColors.get("btn_primary_color"), PorterDuff.Mode.SRC_IN);
        tvcart.setTextColor(JfColors.get("btn_primary_foreground_color"));

        Drawable btnwishlist_secondary_bg = DrawableUtil.init().makeFullBorder(getActivity(), JfColors.get("btn_secondary_border_color"), JfColors.get("btn_secondary_color"), 4, ViewUtil.init().getPixelsInDP(getActivity(), 2));
        btnWishList.setBackground(btnwishlist_secondary_bg);
        btnTryOn.getBackground().setColorFilter(JfColors.get("btn_secondary_color"), PorterDuff.Mode.SRC_IN);

        tvwishlist.setTextColor(JfColors.get("btn_secondary_foreground_color"));
        tvBtnTryOn.setTextColor(JfColors.get("btn_secondary_foreground_color"));

        btn_addtocart_secoundry.setTextColor(JfColors.get("btn_primary_foreground_color"));
        btn_addtocart_secoundry.setBackgroundColor(JfColors.get("nav_bar_foreground_color"));

        btn_updatecart_secoundry.setTextColor(JfColors.get("btn_primary_foreground_color"));
        btn_updatecart_secoundry.setBackgroundColor(JfColors.get("nav_bar_foreground_color"));

        btnUpdate.getBackground().setColorFilter(JfColors.get("update_btn_bg_color"), PorterDuff.Mode.SRC_IN);
        tvBtnUpdate.setTextColor(JfColors.get("update_btn_fg_color"));
        // Shortlist and favourite edits read "UPDATE " plus the configured label, so a label of
        // "Wishlist" gives "UPDATE WISHLIST". Every other source shows from_where as it is.
        // Locale.ROOT keeps the upper-casing the same on every device language.
        if (from_where.equalsIgnoreCase("UPDATE SHORTLIST") || from_where.equalsIgnoreCase("UPDATE FAVOURITE")) {
            tvBtnUpdate.setText("UPDATE " + SingletonClass.getinstance().settings.get("shortlist_label").toUpperCase(Locale.ROOT));
        } else {
            tvBtnUpdate.setText(from_where);
        }

        // Holds one SubProductFragment page per product and sub-product. Their selections are read
        // back by the button handlers.
        productDetailsPager = (ViewPager) view.findViewById(R.id.pagerProductDetails);
        productDetailsPager.setBackgroundColor(JfColors.get("fullscreen_bg_color"));

        subProductTabLayout = view.findViewById(R.id.subProductTabLayout);
        subProductTabLayout.setSelectedIndicatorColors(JfColors.get("fullscreen_title_color"));
        subProductTabLayout.setBackgroundColor(JfColors.get("fullscreen_tab_color"));

        // A fresh list on each initialize. It is filled in checkbox order below and handed to the
        // pager adapter, so both work on the same object.
        subProductCheckedList = new ArrayList<>();

        if (this.product != null) {
            // Chooses the quantity label. The weight-per-quantity setting forces "Pcs:". Otherwise
            // an empty moq_type gives "Quantity:", "product_piece" gives "Pcs:", and any other
            // value gives "Weight:".
            if (SingletonClass.getinstance().settings.get("change_wt_based_on_qty").equalsIgnoreCase("Yes")) {
                tvquantity_name.setText("Pcs:");
            } else {
                if (this.product.moq_type.equalsIgnoreCase("")) {
                    tvquantity_name.setText("Quantity:");
                } else if (this.product.moq_type.equalsIgnoreCase("product_piece")) {
                    tvquantity_name.setText("Pcs:");
                } else {
                    tvquantity_name.setText("Weight:");
                }
            }

            // A missing minimum order quantity counts as 0, and the field then starts at 1 below.
            if (this.product.min_order_quantity != null) {
                default_min_quantity = Integer.parseInt(this.product.min_order_quantity);
            } else {
                default_min_quantity = 0;
            }

            // When editing, the quantity, remarks and reference number come from the first cart
            // entry whose in_cart is "1", or from entry 0 if none matches. A null quantity shows
            // "1", and null text fields show empty.
            if (mode != null && mode.equals("UpdateCart")) {
                int index = 0;
                if (cartProductList != null && cartProductList.size() > 0) {
                    for (int i = 0; i < cartProductList.size(); i++) {
                        if (cartProductList.get(i).in_cart.equalsIgnoreCase("1")) {
                            index = i;
                            break;
                        }
                    }
                    Cart.Product productObj = cartProductList.get(index);
                    if (productObj.quantity == null) {
                        etQuantity.setText("1");
                    } else {
                        etQuantity.setText("" + productObj.quantity);
                    }

                    if (productObj.remarks == null) {
                        etRemark.setText("");
                    } else {
                        etRemark.setText("" + productObj.remarks);
                    }

                    if (productObj.ref_no == null) {
                        etref_no.setText("");
                    } else {
                        etref_no.setText("" + productObj.ref_no);
                    }
                }

            } else {
                // New items start at the minimum order quantity, or at 1 when the minimum is 0 or
                // less.
                if (default_min_quantity > 0) {
                    etQuantity.setText("" + default_min_quantity);
                } else {
                    etQuantity.setText("1");
                }
            }

            // Lets LoginUtil act on the expiry flag and popup text that came with the product
            // data.
            LoginUtil.init().isUserNotExpiredWithAction(getActivity(), "main", this.product.user_expired, this.product.user_expired_popup_txt);

            // Images are loaded before the tone swatches. load_product_image also fills width,
            // height and ll_recommended_products, which later code reads.
            load_product_image(this.product);
            load_product_tone_options(this.product);

            // Moves the checkbox row to the front of the action area when the setting asks for it.
            // It is removed first, because a view with a parent cannot be added again.
            if (SingletonClass.getinstance().settings.get("fsv_checkbox_position").equalsIgnoreCase("first")) {
                if (ll_action_View != null) {
                    ll_action_View.removeView(fslv_Checkbox);
                    ll_action_View.addView(fslv_Checkbox, 0);
                    ll_action_View.setPadding(0, ViewUtil.init().getPixelsInDP(getContext(), 4), 0, ViewUtil.init().getPixelsInDP(getContext(), 8));
                }
            }
            if (SingletonClass.getinstance().settings.get("fsv_checkbox_visible").equalsIgnoreCase("Yes")) {
                fslv_Checkbox.setVisibility(View.VISIBLE);
            } else {
                fslv_Checkbox.setVisibility(View.GONE);
            }
            // Rebuilds one checkbox per product: index 0 for the main product and 1 to
            // subProductCount for the sub-products. The ids step by 1000 (1, 1001, 2001, ...) and
            // each tag holds its index as text for the change listener.
            llSubProductCheckBox.removeAllViews();
            int states[][] = {{android.R.attr.state_enabled}};
            int color[] = {JfColors.get("highlight_color")};
            ColorStateList colorStateList = new ColorStateList(states, color);
            llSubProductCheckBox.setVisibility(View.VISIBLE);
            for (int i = 0; i < this.product.subProductCount + 1; i++) {
                CheckBox cb = new CheckBox(activity);
                cb.setId(i * 1000 + 1);
                cb.setTag("" + i);
                cb.setAllCaps(true);
                cb.setTextColor(JfColors.get("fullscreen_value_color"));
                String valid_currentProductId = null;
                if (i != 0) {
                    valid_currentProductId = product.subProductList.get(i - 1).designMasterId;
                } else {
                    valid_currentProductId = product.designMasterId;
                }
                // When editing, a box is checked if any cart checkbox entry has the same product
                // id and an in_cart other than "0". The loop resets to unchecked on each miss and
                // stops at the first hit. An empty cartCheckboxes list leaves the box unchecked.
                if (mode.equals("UpdateCart")) {
                    for (int j = 0; j < cartCheckboxes.size(); j++) {
                        if (cartCheckboxes.get(j).product_id.equalsIgnoreCase(valid_currentProductId) && !(cartCheckboxes.get(j).in_cart.equalsIgnoreCase("0"))) {
                            cb.setChecked(true);
                            break;
                        } else {
                            cb.setChecked(false);
                        }
                    }
                } else {
                    cb.setChecked(true);
                }
                cb.setButtonTintList(colorStateList);
                // Records the starting state in the same position as the checkbox, which keeps the
                // two lists aligned for the handlers.
                subProductCheckedList.add(cb.isChecked());
                if (i != 0) {
                    String catalogueShortcode = "";
                    // Short codes keep the alias up to the character before "(", which drops the
                    // space in front of it: "Rings (RG)" has "(" at index 6, so substring(0, 5)
                    // gives "Rings".
                    if (!SingletonClass.getinstance().settings.get("show_short_code_in_category").equalsIgnoreCase("no")) {
                        if (product.subProductList.get(i - 1).cat_alias.contains("(")) {
                            catalogueShortcode = product.subProductList.get(i - 1).cat_alias.substring(0, product.subProductList.get(i - 1).cat_alias.indexOf('(') - 1);
                        } else {
                            catalogueShortcode = product.subProductList.get(i - 1).cat_alias;
                        }
                    } else {
                        catalogueShortcode = product.subProductList.get(i - 1).cat_alias;
                    }
                    // Four label formats: short code plus search item code, product name plus
                    // mfg_code when it is non-empty, short code alone, or by default short code
                    // plus mfg_code.
                    if (SingletonClass.getinstance().settings.get("sub_product_naming_format").equalsIgnoreCase("subcat_search_item_code")) {
                        cb.setText(catalogueShortcode + " (" + product.subProductList.get(i - 1).search_item_code + ")");
                    } else if (SingletonClass.getinstance().settings.get("sub_product_naming_format").equalsIgnoreCase("productname_mfg_code")) {
                        String subproductName = product.subProductList.get(i - 1).Product_name;
                        if (!product.subProductList.get(i - 1).mfg_code.isEmpty()) {
                            subproductName = subproductName + " (" + product.subProductList.get(i - 1).mfg_code + ")";
                        }
                        cb.setText(subproductName);
                    } else if (SingletonClass.getinstance().settings.get("sub_product_naming_format").equalsIgnoreCase("subcat")) {
                        if (catalogueShortcode.isEmpty()) {
                            catalogueShortcode = "";
                        }
                        cb.setText(catalogueShortcode);
                    } else {
                        // In this default branch the emptiness test reads the main product's
                        // mfg_code, while the text appended is the sub-product's own mfg_code.
                        if (!product.mfg_code.isEmpty()) {
                            catalogueShortcode += " (" + product.subProductList.get(i - 1).mfg_code + ")";
                        }
                        cb.setText(catalogueShortcode);
                    }
                } else {
                    // The main product's label follows the same four formats, built from its own
                    // fields.
                    String catalogueShortcode = "";
                    if (!SingletonClass.getinstance().settings.get("show_short_code_in_category").equalsIgnoreCase("no")) {
                        if (product.cat_alias.contains("(")) {
                            catalogueShortcode = product.cat_alias.substring(0, product.cat_alias.indexOf('(') - 1);
                        } else {
                            catalogueShortcode = product.cat_alias;
                        }
                    } else {
                        catalogueShortcode = product.cat_alias;
                    }

                    if (SingletonClass.getinstance().settings.get("sub_product_naming_format").equalsIgnoreCase("subcat_search_item_code")) {
                        cb.setText(catalogueShortcode + " (" + product.search_item_code + ")");
                    } else if (SingletonClass.getinstance().settings.get("sub_product_naming_format").equalsIgnoreCase("productname_mfg_code")) {
                        String productName = product.Product_name;
                        if (!product.mfg_code.isEmpty()) {
                            productName = productName + " (" + product.mfg_code + ")";
                        }
                        cb.setText(productName);
                    } else if (SingletonClass.getinstance().settings.get("sub_product_naming_format").equalsIgnoreCase("subcat")) {
                        if (catalogueShortcode.isEmpty()) {
                            catalogueShortcode = "";
                        }
                        cb.setText(catalogueShortcode);
                    } else {
                        if (!product.mfg_code.isEmpty()) {
                            catalogueShortcode += " (" + product.mfg_code + ")";
                        }
                        cb.setText(catalogueShortcode);
                    }
                }

                // Keeps at least one box checked. With flags [true, false, false], unchecking box
                // 0 counts one checked box and re-checks it. That re-check fires this listener
                // again with isChecked true, and the flag at index 0 is written back as true.
                cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            int index = Integer.parseInt(buttonView.getTag().toString());
                            subProductCheckedList.set(index, isChecked);
                        } else {
                            //keep at least one product checked
                            int count = 0;
                            for (int j = 0; j < subProductCheckedList.size(); j++) {
                                if (subProductCheckedList.get(j))
                                    count++;
                            }
                            if (count > 1) {
                                int index = Integer.parseInt(buttonView.getTag().toString());
                                subProductCheckedList.set(index, isChecked);
                            } else {
                                buttonView.setChecked(true);
                            }
                        }
                    }
                });

                llSubProductCheckBox.addView(cb);
            }

            // When quantity and remarks live inside each sub-product page, the shared rows and the
            // checkbox row are hidden, and generateJSONString reads those values from fragment 0
            // instead.
            if (SingletonClass.getinstance().settings.get("qty_remarks_position_in_fsv").equalsIgnoreCase("inside_subproduct")) {
                fslv_quantity.setVisibility(View.GONE);
                fslv_remark.setVisibility(View.GONE);
                fslv_ref_no.setVisibility(View.GONE);
                fslv_Checkbox.setVisibility(View.GONE);
            }

            fslv_product_name.setVisibility(View.GONE);
            fslv_product_code.setVisibility(View.GONE);
        }

        if (this.product != null) {
            // A variant with a different product id reloads the whole page through getFsvData with
            // the new id. Choosing the same id again does nothing.
            OnProductVariantChanged onProductVariantChanged = new OnProductVariantChanged() {
                @Override
                public void productVariantChanged(String productId, String variantKey) {
                    if (!product_id.equals(productId)) {
                        product_id = productId;
                        getFsvData();
                    }
                }
            };

            // The adapter receives the shared checked and fragment lists plus the variant
            // callback. The cart handlers depend on that sharing to read each page's selections.
            mSubProductPagerAdapter = new SubProductPagerAdapter(getChildFragmentManager(), this.product, mode, from_where, whichMaster, matrix_position, product_id, cartProductList, subProductCheckedList, subProductFragmentList, catalogue_keys, onProductVariantChanged);
            productDetailsPager.setAdapter(mSubProductPagerAdapter);
            subProductTabLayout.setViewPager(productDetailsPager);
            mSubProductPagerAdapter.notifyDataSetChanged();
            // A limit of subProductCount + 1 covers every page on both sides, so the ViewPager
            // keeps every SubProductFragment alive and none is destroyed while the handlers still
            // index into the fragment list.
            productDetailsPager.setOffscreenPageLimit(this.product.subProductCount + 1);
            productDetailsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageSelected(int i) {
                    productDetailsPager.setCurrentItem(i);
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });


            // Recommended product rows are built only when the product carries at least one group.
            if (product.recommended_products != null && product.recommended_products.size() > 0) {
                create_recommended_products_list();
            }
            // Colours each tab that exists. Text colour is set only when the tab view is a
            // TextView.
            for (int i = 0; i <= product.subProductCount; i++) {
                if (subProductTabLayout.getTabAt(i) != null) {
                    subProductTabLayout.getTabAt(i).setBackgroundColor(JfColors.get("fullscreen_tab_color"));
                    if (subProductTabLayout.getTabAt(i) instanceof TextView) {
                        TextView tv = (TextView) subProductTabLayout.getTabAt(i);
                        tv.setTextColor(JfColors.get("fullscreen_title_color"));
                    }
                }
            }
        } else {
            JfLogger.logD("product status : ", "Product is null");
        }

        // Moves the quantity and remarks block below the sub-product pager.
        if (SingletonClass.getinstance().settings.get("qty_remarks_position_in_fsv").equalsIgnoreCase("below_subproduct")) {
            //Logic to remove ll_action_View layout and add it after product layout
            setActionViewAfterSubProduct();
        }

        if (SingletonClass.getinstance().settings.get("show_subproduct_tab_fsv").equalsIgnoreCase("No")) {
            subProductTabLayout.setVisibility(View.GONE);
        }

        // The elevation is converted from 8 dp, so the toolbar shadow looks the same on every
        // screen density.
        ll_action_btn.setBackgroundColor(JfColors.get("fsv_bottom_toolbar_bg_color"));
        ll_action_btn.setElevation(ViewUtil.init().getPixelsInDP(activity, 8));

        llScrollToTop = view.findViewById(R.id.llScrollToTop);
        ImageView scroll_up_arrow = view.findViewById(R.id.scroll_up_arrow);
        scroll_up_arrow.setColorFilter(JfColors.get("fullscreen_label_color"));

        TextView scroll_up_text = view.findViewById(R.id.scroll_up_text);
        scroll_up_text.setTextColor(JfColors.get("fullscreen_label_color"));
        // Scrolls back to the top. Landscape and portrait use different scroll containers, and the
        // scroll is posted so it runs after any pending layout.
        llScrollToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ViewUtil.init().isLandScapeMode(getActivity())) {
                    JfScrollView fullscreen = view.findViewById(R.id.cs_tab_scroll);
                    fullscreen.post(new Runnable() {
                        @Override
                        public void run() {
                            fullscreen.smoothScrollTo(0, 0);  // smooth scrolling
                        }
                    });
                } else {
                    NestedScrollView fullscreen = view.findViewById(R.id.Fullscreen);
                    fullscreen.post(new Runnable() {
                        @Override
                        public void run() {
                            fullscreen.smoothScrollTo(0, 0);  // smooth scrolling
                        }
                    });
                }
            }
        });
    }


    /**
     * Re-inserts the action block at the index of the recommended products container, which puts
     * it just before that container. indexOfChild returns -1 when the container is not a child,
     * and addView then appends at the end. The negative 48 dp top margin pulls the block up over
     * the space above it.
     */
    private void setActionViewAfterSubProduct() {
        ll_product_details_main.removeView(ll_action_View);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_action_View.getLayoutParams();
        //left, top, right, bottom
        params.setMargins(0, -ViewUtil.init().getPixelsInDP(activity, 48), 0, 0);
        ll_action_View.setLayoutParams(params);


        int index = ll_product_details_main.indexOfChild(ll_recommended_products);
        // Only when recommendations exist does the block get bottom padding, and the
        // recommendations container get a 10 dp gap below.
        if (product != null && product.recommended_products != null && product.recommended_products.size() != 0) {
            ll_product_details_main.addView(ll_action_View, index);
            ll_action_View.setPadding(0, 0, 0, ViewUtil.init().getPixelsInDP(activity, 8));
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) ll_recommended_products.getLayoutParams();
            params1.setMargins(0, 0, 0, ViewUtil.init().getPixelsInDP(activity, 10));
            ll_recommended_products.setLayoutParams(params1);
        } else {
            ll_product_details_main.addView(ll_action_View, index);
        }
    }

    /**
     * Rectangle in the primary button colour with a 3-pixel stroke in the nav bar foreground
     * colour. The corner radius and stroke are raw pixels, not dp.
     */
    private Drawable make_secBtn() {
        GradientDrawable secondary_btn_border = new GradientDrawable();
        secondary_btn_border.setShape(GradientDrawable.RECTANGLE);
        secondary_btn_border.setCornerRadius(8);
        secondary_btn_border.setColor(JfColors.get("btn_primary_color"));
        secondary_btn_border.setStroke(3, JfColors.get("nav_bar_foreground_color"));
        return secondary_btn_border;
    }

    /**
     * Sets up the image pager, the status label, the in-cart and in-wishlist markers, and the
     * optional thumbnail strip for the given product. It also records the screen size in width and
     * height.
     */
    private void load_product_image(Products product) {
        if (product != null) {
            imageViewPager = view.findViewById(R.id.pager);
            indicator = view.findViewById(R.id.indicator);
            ivInCart = view.findViewById(R.id.ivInCart);
            ivInWishList = view.findViewById(R.id.ivInWishList);
            ivDot = view.findViewById(R.id.ivDot);

            if (activity != null) {
                ivInCart.setImageDrawable(DrawableUtil.init().createCartWishListBadge(activity, R.drawable.ic_in_cart2, JfColors.get("icon_highlight_color")));
                ivInWishList.setImageDrawable(DrawableUtil.init().createCartWishListBadge(activity, R.drawable.ic_in_wishlist2, JfColors.get("icon_highlight_color")));
            }

            TextView tvstatus = view.findViewById(R.id.tvStatus);
            // The inventory and design branches match except that inventory also sets explicit
            // padding on the status label. An empty or null status hides it.
            if (SingletonClass.getinstance().whichMaster.equalsIgnoreCase("inventory_master")) {
                if (product.status != null) {
                    if (product.status.isEmpty()) {
                        tvstatus.setVisibility(View.GONE);
                    } else {
                        tvstatus.setVisibility(View.VISIBLE);
                        tvstatus.setText(product.status);
                        // The status label colours come from RGB strings sent with the product.
                        int fg_color = JfColors.getColorFromRgbStr(product.foreground_color);
                        int bg_color = JfColors.getColorFromRgbStr(product.background_color);
                        tvstatus.setTextColor(fg_color);
                        tvstatus.setBackgroundResource(R.drawable.button_background);
                        tvstatus.getBackground().setColorFilter(bg_color, PorterDuff.Mode.SRC_IN);
                        tvstatus.setPadding(15, 10, 15, 10);
                        tvstatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                    }
                } else {
                    tvstatus.setVisibility(View.GONE);
                }
            } else {
                if (product.status != null) {
                    if (product.status.isEmpty()) {
                        tvstatus.setVisibility(View.GONE);
                    } else {
                        tvstatus.setVisibility(View.VISIBLE);
                        tvstatus.setText(product.status);
                        int fg_color = JfColors.getColorFromRgbStr(product.foreground_color);
                        int bg_color = JfColors.getColorFromRgbStr(product.background_color);
                        tvstatus.setTextColor(fg_color);
                        tvstatus.setBackgroundResource(R.drawable.button_background);
                        tvstatus.getBackground().setColorFilter(bg_color, PorterDuff.Mode.SRC_IN);
                        tvstatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                    }
                } else {
                    tvstatus.setVisibility(View.GONE);
                }
            }

            refreshInCartInWishList(product);
            // A public callback that other classes can use to refresh the markers after an add.
            // Only onAddToCartAndWishList does anything.
            onAddToCartAndWishList = new OnProductAddRemoveListener() {
                @Override
                public void onProductAddRemove(String from, int mode, int position, String qty) {

                }

                @Override
                public void onAddToCartAndWishList(Products product) {
                    FullScreenFragment.this.refreshInCartInWishList(product);
                }
            };
            // Measures the screen to size the pager. Landscape uses width by width/2, so 2340
            // pixels wide gives 1170 pixels high. Portrait uses height minus a third minus 30, so
            // 1920 gives 1250. A "horizontal" image type instead uses a quarter of the width plus
            // 100 dp.
            DisplayMetrics dimension = new DisplayMetrics();
            RelativeLayout.LayoutParams lParams;
            activity.getWindowManager().getDefaultDisplay().getMetrics(dimension);
            height = dimension.heightPixels; // Gives Height Of The Screen
            width = dimension.widthPixels; // Gives Width Of The Screen

            if (ViewUtil.init().isLandScapeMode(activity)) {
                lParams = new RelativeLayout.LayoutParams(this.width, this.width / 2);
                this.imageViewPager.setLayoutParams(lParams);
            } else {
                lParams = new RelativeLayout.LayoutParams(this.width, this.height - (this.height / 3) - 30);

                if (product.image_height_type.equalsIgnoreCase("horizontal")) {
                    lParams = new RelativeLayout.LayoutParams(this.width, (this.width / 4) + ViewUtil.init().getPixelsInDP(activity, 100));
                }
                this.imageViewPager.setLayoutParams(lParams);
            }

            // Copies the main images and then appends each sub-product's images, so the main
            // product's list itself is not changed.
            ArrayList<String> slider_image_url = new ArrayList<>(product.imgArr);
            if (product.subProductCount > 0) {
                for (int i = 0; i < product.subProductList.size(); i++) {
                    if (product.subProductList.get(i).imgArr != null) {
                        slider_image_url.addAll(product.subProductList.get(i).imgArr);
                    }
                }
            }


            // The list is never null here. An empty list switches the adapter to a single default
            // image.
            if (slider_image_url != null && slider_image_url.size() > 0) {
                productImageViewPagerAdapter = new FullScreenViewPagerAdapter(activity, slider_image_url);
            } else {
                productImageViewPagerAdapter = new FullScreenViewPagerAdapter(activity, R.drawable.default_img);
            }

            imageViewPager.setOffscreenPageLimit(1);

            // Either image-upload setting makes the adapter use the product's own zoom and small
            // image paths.
            if (SingletonClass.getinstance().settings.get("allow_image_upload_from_app_im").equalsIgnoreCase("Yes") || SingletonClass.getinstance().settings.get("allow_image_upload_from_app_dm").equalsIgnoreCase("Yes")) {
                productImageViewPagerAdapter.changePath(product.zoom_image_path, product.small_image_path);
            }

            imageViewPager.setAdapter(productImageViewPagerAdapter);
            indicator.setViewPager2(imageViewPager);


            // Each page change tells the adapter which page is active and highlights the matching
            // thumbnail.
            ViewPager2.OnPageChangeCallback onPageChangeCallback = new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    if (productImageViewPagerAdapter != null) {
                        productImageViewPagerAdapter.onPageChange(position);
                    }
                    selectThumb(position);
                }
            };

            imageViewPager.registerOnPageChangeCallback(onPageChangeCallback);

            hs_thumb_view = view.findViewById(R.id.hs_thumb_view);
            thumbnails = view.findViewById(R.id.thumbnails);
            ll_recommended_products = view.findViewById(R.id.ll_recommended_products);

            // The thumbnail strip is built only when the setting is on. reloadThumb also hides the
            // dot indicator.
            if (SingletonClass.getinstance().settings.get("thumbnail_in_fsv").equalsIgnoreCase("Yes")) {
                reloadThumb(slider_image_url);
            }
        }
    }

    /**
     * Highlights the thumbnail for a pager position and scrolls the strip 80 dp per position, so
     * position 3 scrolls to 240 dp. A position outside the list changes nothing.
     */
    private void selectThumb(int position) {
        if (thumbViewList != null && thumbViewList.size() > position) {
            for (int j = 0; j < thumbViewList.size(); j++) {
                thumbViewList.get(j).setBackground(ContextCompat.getDrawable(activity, R.drawable.zoom_thumb_deselect));
            }
            thumbViewList.get(position).setBackground(ContextCompat.getDrawable(activity, R.drawable.zoom_thumb_select));
            hs_thumb_view.scrollTo(ViewUtil.init().getPixelsInDP(getContext(), 80) * position, 0);
        }
    }

    /**
     * Hides the dot indicator and, when there are at least two images, rebuilds the thumbnail
     * strip, selecting the first one. One image or none hides the strip but still leaves the dots
     * hidden.
     */
    private void reloadThumb(ArrayList<String> slider_image_url) {
        indicator.setVisibility(View.GONE);
        if (slider_image_url != null && slider_image_url.size() > 1) {
            view.findViewById(R.id.row_thumb_top).setVisibility(View.VISIBLE);
            thumbnails.removeAllViews();
            thumbViewList.clear();
            hs_thumb_view.setVisibility(View.VISIBLE);
            hs_thumb_view.setBackgroundColor(JfColors.get("body_background"));
            thumbnails.setBackgroundColor(JfColors.get("body_background"));

            for (int i = 0; i < slider_image_url.size(); i++) {
                String image = slider_image_url.get(i);

                int size = ViewUtil.init().getPixelsInDP(getContext(), 80);
                LinearLayout.LayoutParams larams = new LinearLayout.LayoutParams(size, size);
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                larams.setMargins(0, 0, ViewUtil.init().getPixelsInDP(getContext(), 4), 0);
                imageView.setLayoutParams(larams);
                imageView.setPadding(8, 8, 8, 8);
                thumbViewList.add(imageView);
                if (i == 0) {
                    imageView.setBackground(ContextCompat.getDrawable(activity, R.drawable.zoom_thumb_select));
                }

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The index is looked up at click time, so a thumbnail that was removed
                        // from the list (index -1) is ignored.
                        int currentIndex = thumbViewList.indexOf(imageView);
                        if (currentIndex >= 0) {
                            imageViewPager.setCurrentItem(thumbViewList.indexOf(imageView));
                            for (int j = 0; j < thumbViewList.size(); j++) {
                                thumbViewList.get(j).setBackground(ContextCompat.getDrawable(activity, R.drawable.zoom_thumb_deselect));
                            }
                            imageView.setBackground(ContextCompat.getDrawable(activity, R.drawable.zoom_thumb_select));
                        }
                    }
                });

                thumbnails.addView(imageView);

                // Video files, recognised by extension anywhere in the lower-cased name, show a
                // play icon instead of a loaded frame.
                String x = image.toLowerCase();
                if (x.contains(".mp4") || x.contains(".avi") || x.contains(".mkv") || x.contains(".mov") || x.contains(".wmv")) {
                    GlideApp.with(FullScreenFragment.this)
                            .load(R.drawable.ic_play_icon)
                            .into(imageView);
                } else {
                    // Small images use the singleton's small_image_path when it is set, otherwise
                    // the IMG_SMALL_FOLDER prefix.
                    if (SingletonClass.getinstance().small_image_path != null && !SingletonClass.getinstance().small_image_path.isEmpty()) {
                        GlideApp.with(FullScreenFragment.this)
                                .load(SingletonClass.getinstance().small_image_path + image)
                                .apply(new RequestOptions()
                                        .placeholder(R.drawable.default_img)
                                        .error(R.drawable.default_img))
                                .into(imageView);
                    } else {
                        GlideApp.with(FullScreenFragment.this)
                                .load(SingletonClass.getinstance().IMG_SMALL_FOLDER + image)
                                .apply(new RequestOptions()
                                        .placeholder(R.drawable.default_img)
                                        .error(R.drawable.default_img))
                                .into(imageView);
                    }
                }

            }
        } else {
            hs_thumb_view.setVisibility(View.GONE);
        }
    }

    /**
     * Adds one 40 dp swatch per tone, only when there are at least two. The swatch marked
     * is_selected "1" is outlined and sets selectedTone. Each click handler captures its own index
     * through finalI.
     */
    private void load_product_tone_options(Products product) {
        if (product != null && product.imageToneList != null && product.imageToneList.size() > 1) {
            ll_tone_list.setVisibility(View.VISIBLE);
            for (int i = 0; i < product.imageToneList.size(); i++) {
                ImageView imageView = new ImageView(getContext());
                LinearLayout.LayoutParams larams = new LinearLayout.LayoutParams(ViewUtil.init().getPixelsInDP(getContext(), 40), ViewUtil.init().getPixelsInDP(getContext(), 40));
                int margin = ViewUtil.init().getPixelsInDP(getContext(), 4);
                larams.setMargins(margin, margin, 0, margin);
                imageView.setLayoutParams(larams);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                int finalI = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateProductSelectedTon(finalI);
                    }
                });
                imageView.setBackgroundResource(R.drawable.full_border_grey_10_20dp);
                if (product.imageToneList.get(i).is_selected.equalsIgnoreCase("1")) {
                    selectedTone = i;
                    imageView.getBackground().setColorFilter(JfColors.get("nav_bar_foreground_color"), PorterDuff.Mode.SRC_IN);
                } else {
                    imageView.getBackground().setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC_IN);
                }


                GlideApp.with(FullScreenFragment.this)
                        .load(product.imageToneList.get(i).tone_image)
                        .error(R.drawable.default_img)
                        .into(imageView);
                ll_image_tone.addView(imageView);
            }
        }
    }

    /**
     * Switches to the tone at the given index. The swatch outline and is_selected flags move, the
     * pager is rebuilt from that tone's images plus each sub-product's images for the same index,
     * every sub-product page is told the new tone value, and the thumbnails are rebuilt. Choosing
     * the current tone returns at once.
     */
    private void updateProductSelectedTon(int position) {
        if (position == selectedTone) {
            return;
        }
        if (product != null && product.imageToneList != null && product.imageToneList.size() > position) {
            for (int i = 0; i < ll_image_tone.getChildCount(); i++) {
                if (ll_image_tone.getChildAt(i) instanceof ImageView && ll_image_tone.getChildAt(i).getBackground() != null) {
                    if (position == i) {
                        selectedTone = i;
                        product.imageToneList.get(position).is_selected = "1";
                        ll_image_tone.getChildAt(i).getBackground().setColorFilter(JfColors.get("nav_bar_foreground_color"), PorterDuff.Mode.SRC_IN);

                        if (imageViewPager != null && productImageViewPagerAdapter != null) {
                            ArrayList<String> slider_image_url = new ArrayList<>(product.imageToneList.get(position).design_files);
                            if (product.subProductList != null) {
                                for (int j = 0; j < product.subProductList.size(); j++) {
                                    if (product.subProductList.get(j).imageToneList != null) {
                                        // Sub-product tone lists are indexed by the main product's
                                        // tone position, so they must list tones in the same
                                        // order.
                                        slider_image_url.addAll(product.subProductList.get(j).imageToneList.get(position).design_files);
                                    }
                                }
                            }
                            if (slider_image_url != null && slider_image_url.size() > 0) {
                                productImageViewPagerAdapter = new FullScreenViewPagerAdapter(activity, slider_image_url);
                            } else {
                                productImageViewPagerAdapter = new FullScreenViewPagerAdapter(activity, R.drawable.default_img);
                            }
                            if (SingletonClass.getinstance().settings.get("allow_image_upload_from_app_im").equalsIgnoreCase("Yes")
                                    || SingletonClass.getinstance().settings.get("allow_image_upload_from_app_dm").equalsIgnoreCase("Yes")) {
                                productImageViewPagerAdapter.changePath(product.zoom_image_path, product.small_image_path);
                            }

                            // A new adapter replaces the old one, and the indicator is attached
                            // again so its dots match the new image count.
                            imageViewPager.setAdapter(productImageViewPagerAdapter);
                            indicator.setViewPager2(imageViewPager);

                            // Lets every sub-product page record the chosen tone value, so the
                            // JSON sent to the cart carries it.
                            for (Fragment fragment : subProductFragmentList) {
                                if (fragment != null) {
                                    ((SubProductFragment) fragment).updateToneSelection(product.imageToneList.get(position).value);
                                }
                            }
                            reloadThumb(slider_image_url);
                        }
                    } else {
                        product.imageToneList.get(i).is_selected = "0";
                        ll_image_tone.getChildAt(i).getBackground().setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC_IN);
                    }

                }
            }
        }
    }

    /**
     * Public hook for replacing the product image with a single new file. imgArr is cleared and
     * holds only img, and the adapter is pointed at the configured CDN base plus the given paths
     * when either upload setting is on. The thumbnail strip is not rebuilt.
     */
    public void updateProductImage(String image_path, String small_path, String img) {
        if (product != null && product.imgArr != null) {
            product.imgArr.clear();
            product.imgArr.add(img);
            productImageViewPagerAdapter = new FullScreenViewPagerAdapter(activity, product.imgArr);
            if (SingletonClass.getinstance().settings.get("allow_image_upload_from_app_im").equalsIgnoreCase("Yes")) {
                productImageViewPagerAdapter.changePath((String) SingletonClass.getinstance().settings.get("cdn") + image_path, (String) SingletonClass.getinstance().settings.get("cdn") + small_path);
            } else if (SingletonClass.getinstance().settings.get("allow_image_upload_from_app_dm").equalsIgnoreCase("Yes")) {
                productImageViewPagerAdapter.changePath((String) SingletonClass.getinstance().settings.get("cdn") + image_path, (String) SingletonClass.getinstance().settings.get("cdn") + small_path);
            }
            imageViewPager.setAdapter(productImageViewPagerAdapter);
            indicator.setViewPager2(imageViewPager);
        }
    }

    /**
     * Builds one horizontal RecyclerView per recommendation group, with a heading when show_title
     * is "Yes". Groups with no products are skipped after their heading has been inflated.
     */
    private void create_recommended_products_list() {
        ll_recommended_products.removeAllViews();
        if (product.recommended_products == null || product.recommended_products.isEmpty()) {
            return;
        }
        ll_recommended_products.setVisibility(View.VISIBLE);

        for (int i = 0; i < product.recommended_products.size(); i++) {
            View heading_view = getLayoutInflater().inflate(R.layout.fsv_heading, null, false);
            TextView textView = heading_view.findViewById(R.id.title);
            textView.setText(product.recommended_products.get(i).name.toUpperCase());
            textView.setTextColor(JfColors.get("fullscreen_title_color"));

            if (product.recommended_products.get(i).productList.size() == 0) {
                continue;
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout ll = new LinearLayout(getActivity());
            ll.setLayoutParams(params);
            ll.setOrientation(LinearLayout.HORIZONTAL);

            RecyclerView recommended_products_items = new RecyclerView(getActivity());

            recommended_products_items.addItemDecoration(new EqualSpacingItemDecoration(8, 0));


            final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            recommended_products_items.setLayoutManager(layoutManager);
            LinearLayout.LayoutParams larams_rv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            recommended_products_items.setLayoutParams(larams_rv);
            recommended_products_items.setClipToPadding(false);
            // Nested scrolling is turned off so vertical drags pass to the page's own scroll view,
            // while the row still scrolls sideways.
            recommended_products_items.setHasFixedSize(true);
            recommended_products_items.setNestedScrollingEnabled(false);

            HotProductAdapter recommended_products_itemsAdapter = new HotProductAdapter(getActivity(), product.recommended_products.get(i).productList, product.recommended_products.get(i).imageType, "fsv");
            recommended_products_items.setAdapter(recommended_products_itemsAdapter);
            ViewCompat.setNestedScrollingEnabled(recommended_products_items, false);

            if (product.recommended_products.get(i).show_title.equalsIgnoreCase("Yes")) {
                ll_recommended_products.addView(heading_view);
            }
            ll.addView(recommended_products_items);
            ll_recommended_products.addView(ll);
        }
    }

    private void createUsp() {
        llUsp.removeAllViews();
        if (SingletonClass.getinstance().uspList != null && SingletonClass.getinstance().uspList.size() > 0) {
            View heading_view = getLayoutInflater().inflate(R.layout.fsv_heading, null, false);
            TextView textView = heading_view.findViewById(R.id.title);
            textView.setText(SingletonClass.getinstance().settings.get("USP_HEADING").toUpperCase());
            textView.setTextColor(JfColors.get("fullscreen_title_color"));

            llUsp.addView(textView);

            for (int i = 0; i < SingletonClass.getinstance().uspList.size(); i++) {
                View usp_card_item = getLayoutInflater().inflate(R.layout.usp_card_item, null, false);
                usp_card_item.setTag("card_" + i);

                ImageView ivimg = usp_card_item.findViewById(R.id.iv_usp_image);
                GlideApp.with(activity)
                        .load((String) SingletonClass.getinstance().settings.get("cdn") + "uploads/usp_uploads/" + SingletonClass.getinstance().uspList.get(i).getUsp_img())
                        .into(ivimg);

                TextView tvHeading = usp_card_item.findViewById(R.id.tv_usp_heading);
                tvHeading.setText(SingletonClass.getinstance().uspList.get(i).getTitle());
                tvHeading.setTextColor(activity.getResources().getColor(R.color.grey_90));

                TextView tvDescription = usp_card_item.findViewById(R.id.tv_desc);
                tvDescription.setText(SingletonClass.getinstance().uspList.get(i).getDescription());
                usp_card_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeUspCardState(v.getTag().toString());
                    }
                });
                llUsp.addView(usp_card_item);
            }

            llUsp.setVisibility(View.VISIBLE);
        }
    }

    private void changeUspCardState(String card_tag) {
        if (llUsp != null) {
            for (int i = 1; i < llUsp.getChildCount(); i++) {
                if (card_tag.equalsIgnoreCase(llUsp.getChildAt(i).getTag().toString()) && llUsp.getChildAt(i).findViewById(R.id.tv_desc).getVisibility() == View.GONE) {
                    TextView tvDesc = llUsp.getChildAt(i).findViewById(R.id.tv_desc);
                    ImageView ivTic = llUsp.getChildAt(i).findViewById(R.id.iv_tic);
                    tvDesc.setVisibility(View.VISIBLE);
                    ivTic.setRotation(-90);
                } else {
                    TextView tvDesc = llUsp.getChildAt(i).findViewById(R.id.tv_desc);
                    ImageView ivTic = llUsp.getChildAt(i).findViewById(R.id.iv_tic);
                    tvDesc.setVisibility(View.GONE);
                    ivTic.setRotation(90);
                }
            }
        }
    }

    /**
     * Fetches cart and shortlist counts from the server and redraws both badges. Missing
     * shortlist_count and total_weight fall back to "0" and "0.00". A network error zeroes the
     * counts without redrawing the badges.
     */
    private void fetchCartProductsCount(String user_id, LayerDrawable unwrappedDrawable1) {
        String cartCount = net.Server + net.Folder + "Cart/CartCount";
        HashMap<String, String> map = new HashMap<>();
        map.put("table", "temp_cart");
        map.put("company_code", Constants.getCompanyCode());
        // Both branches send the same user id. Only a salesperson sends a real session id.
        if (SingletonClass.getinstance().loginFlag.equals("0")) {
            map.put("user_id", user_id);
        } else {
            map.put("user_id", user_id);
        }

        if (SingletonClass.getinstance().userType.equalsIgnoreCase("salesperson")) {
            map.put("session_id", SingletonClass.getinstance().session_id);
        } else {
            map.put("session_id", "");
        }

        JfServer.request(getActivity(), cartCount, map, false, "Fullscreen", "CartCount", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    SingletonClass.getinstance().cartCount = Integer.parseInt(object.getString("count"));
                    SingletonClass.getinstance().shortlistCount = Integer.parseInt(object.has("shortlist_count") ? object.getString("shortlist_count") : "0");
                    SingletonClass.getinstance().totalWt = object.has("total_weight") ? object.getString("total_weight") : "0.00";
                    ViewUtil.init().setFsvCartBadgeCount(activity, unwrappedDrawable1, "" + SingletonClass.getinstance().cartCount, "fullScreen");
                    ViewUtil.init().setFsvCartBadgeCount(activity, FullScreenActivity.shortListIcon, "" + SingletonClass.getinstance().shortlistCount, "fullScreen");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                SingletonClass.getinstance().cartCount = 0;
                SingletonClass.getinstance().shortlistCount = 0;
            }
        });
    }

    /**
     * Posts the JSON array to AddtoCart. On ack "1" it marks the product in the cart or the
     * wishlist, depending on table, adds the id to the matching shared list, informs the listing,
     * and updates the badges. "error" and unknown responses only show a toast, and a user_expired
     * field is passed to LoginUtil in every case.
     */
    final void addToCart(String cartdata) {
        String addtocart_fsv = net.Server + net.Folder + "Cart/AddtoCart";

        HashMap<String, String> map = new HashMap<>();
        map.put("Add_Cart", cartdata);
        map.put("company_code", Constants.getCompanyCode());

        JfServer.request(getActivity(), addtocart_fsv, map, "Fullscreen", "AddtoCart", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jo = new JSONObject(response);
                    if (jo.has("msg")) {
                        ack = jo.getString("ack");
                        String message = jo.getString("msg");

                        JfToast.makeText(activity, message, Toast.LENGTH_LONG);

                        if (ack.equalsIgnoreCase("1")) {

                            // table still holds the value set by the button that started this
                            // request. If another action changes it before the response arrives,
                            // the other list is updated instead.
                            if (table.equalsIgnoreCase("temp_cart")) {
                                product.inCart = "1";

                                if (SingletonClass.getinstance().whichMaster.equalsIgnoreCase("design_master")) {
                                    CartUtil.addItemInCartWishList(SingletonClass.getinstance().in_cart_id_list_design, product.designMasterId);
                                } else {
                                    CartUtil.addItemInCartWishList(SingletonClass.getinstance().in_cart_id_list_inventory, product.designMasterId);
                                }


                                if (ProductViewActivity.onProductAddToCartFromFullScreenListener != null) {
                                    // The cart path reports the quantity currently in the field to
                                    // the listing. The wishlist path always reports "1".
                                    ProductViewActivity.onProductAddToCartFromFullScreenListener.onProductAddRemove("cart", 1, matrix_position, etQuantity.getText().toString());
                                }
                            } else {
                                product.inWishList = "1";

                                if (SingletonClass.getinstance().whichMaster.equalsIgnoreCase("design_master")) {
                                    CartUtil.addItemInCartWishList(SingletonClass.getinstance().in_wishList_id_list_design, product.designMasterId);
                                } else {
                                    CartUtil.addItemInCartWishList(SingletonClass.getinstance().in_wishList_id_list_inventory, product.designMasterId);
                                }


                                if (ProductViewActivity.onProductAddToCartFromFullScreenListener != null) {
                                    ProductViewActivity.onProductAddToCartFromFullScreenListener.onProductAddRemove("wishlist", 1, matrix_position, "1");
                                }
                            }
                            refreshInCartInWishList(product);

                            // Totals from the response are used when present. Otherwise a separate
                            // count request refreshes them.
                            if (jo.has("cart_total")) {
                                CartTotalUtil.setCartTotalData(jo.getJSONObject("cart_total"));
                                ViewUtil.init().setFsvCartBadgeCount(activity, FullScreenActivity.cartIcon, "" + SingletonClass.getinstance().cartCount, "fullScreen");
                                ViewUtil.init().setFsvCartBadgeCount(activity, FullScreenActivity.shortListIcon, "" + SingletonClass.getinstance().shortlistCount, "fullScreen");
                            } else {
                                fetchCartProductsCount(SingletonClass.getinstance().userId, FullScreenActivity.cartIcon);
                            }
                        }
                    } else if (jo.has("error")) {
                        String message = jo.getString("error");
                        JfToast.makeText(activity, message, Toast.LENGTH_LONG);
                    } else {
                        JfToast.makeText(activity, getString(R.string.servererror_tryaftersome), Toast.LENGTH_LONG);
                    }

                    if (jo.has("user_expired")) {
                        LoginUtil.init().isUserNotExpiredWithAction(getActivity(), "main", jo.getString("user_expired"), "");
                    }

                } catch (final JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });

    }


    /**
     * Posts the JSON array to UpdateCart and refreshes the badges. The ack is read before any
     * other check, so a response without it throws JSONException, which is caught and only logged,
     * and no toast appears. The in-cart and in-wishlist lists are not changed.
     */
    private void updateCart(String cartdata) {
        String updateCart = net.Server + net.Folder + "Cart/UpdateCart";

        HashMap<String, String> map = new HashMap<>();
        map.put("Update_Cart", cartdata);
        map.put("company_code", Constants.getCompanyCode());

        JfServer.request(getActivity(), updateCart, map, "Fullscreen", "UpdateCart", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jo = new JSONObject(response);
                    ack = jo.getString("ack");
                    if (jo.has("msg")) {

                        String message = jo.getString("msg");
                        JfToast.makeText(activity, message, Toast.LENGTH_LONG);

                        if (jo.has("cart_total")) {
                            CartTotalUtil.setCartTotalData(jo.getJSONObject("cart_total"));
                            ViewUtil.init().setFsvCartBadgeCount(activity, FullScreenActivity.cartIcon, "" + SingletonClass.getinstance().cartCount, "fullScreen");
                            ViewUtil.init().setFsvCartBadgeCount(activity, FullScreenActivity.shortListIcon, "" + SingletonClass.getinstance().shortlistCount, "fullScreen");
                        } else {
                            fetchCartProductsCount(SingletonClass.getinstance().userId, FullScreenActivity.cartIcon);
                        }
                    } else if (jo.has("error")) {
                        String message = jo.getString("error");
                        JfToast.makeText(activity, message, Toast.LENGTH_LONG);
                    } else {
                        JfToast.makeText(activity, getString(R.string.servererror_tryaftersome), Toast.LENGTH_LONG);
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    /**
     * Two stacked colour layers. The top layer stops 4 pixels short of the bottom, so the border
     * colour shows only as a 4-pixel strip along the bottom edge.
     */
    public Drawable make_border(int border_color, int bg_color) {
        Drawable[] layers = new Drawable[2];
        layers[0] = new ColorDrawable(border_color);
        layers[1] = new ColorDrawable(bg_color);
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        layerDrawable.setLayerInset(0, 0, 0, 0, 0);
        layerDrawable.setLayerInset(1, 0, 0, 0, 4);

        return layerDrawable;
    }

    /**
     * Redraws both badges, then shows the in-cart and in-wishlist markers according to whether the
     * product id is in the shared lists for the current master type. A null cart list also hides
     * the remove button.
     */
    private void refreshInCartInWishList(Products product) {
        resetBadgeCount();
        ArrayList<String> in_cart_id_list_design = SingletonClass.getinstance().in_cart_id_list_design;
        ArrayList<String> in_wishList_id_list_design = SingletonClass.getinstance().in_wishList_id_list_design;

        if (SingletonClass.getinstance().whichMaster.equalsIgnoreCase("inventory_master")) {
            in_cart_id_list_design = SingletonClass.getinstance().in_cart_id_list_inventory;
            in_wishList_id_list_design = SingletonClass.getinstance().in_wishList_id_list_inventory;
        }

        if (in_cart_id_list_design != null) {
            if (in_cart_id_list_design.contains(product.designMasterId)) {
                ivInCart.setVisibility(View.VISIBLE);
            } else {
                ivInCart.setVisibility(View.GONE);
            }
        } else {
            ivInCart.setVisibility(View.GONE);
            btnRemove.setVisibility(View.GONE);
        }

        if (in_wishList_id_list_design != null) {
            if (in_wishList_id_list_design.contains(product.designMasterId)) {
                ivInWishList.setVisibility(View.VISIBLE);
            } else {
                ivInWishList.setVisibility(View.GONE);
            }
        } else {
            ivInWishList.setVisibility(View.GONE);
        }


        if (SingletonClass.getinstance().show_wastage.equalsIgnoreCase("1")) {
            ivDot.setVisibility(View.GONE);
        } else {
            ivDot.setVisibility(View.GONE);
        }

    }

    /**
     * Writes the singleton cart and shortlist counts into the host's static badge icons.
     */
    private void resetBadgeCount() {
        ViewUtil.init().setFsvCartBadgeCount(activity, FullScreenActivity.cartIcon, "" + SingletonClass.getinstance().cartCount, "fullScreen");
        ViewUtil.init().setFsvCartBadgeCount(activity, FullScreenActivity.shortListIcon, "" + SingletonClass.getinstance().shortlistCount, "fullScreen");
    }

    /**
     * Returns the name used at the start of the duplicate alert: the search item code, the name
     * plus mfg_code, or "This" for every other format, so the message begins "This" followed by
     * the string resource.
     */
    private String getProductName() {
        if (SingletonClass.getinstance().settings.get("sub_product_naming_format").equalsIgnoreCase("subcat_search_item_code")) {
            return product.search_item_code;
        } else if (SingletonClass.getinstance().settings.get("sub_product_naming_format").equalsIgnoreCase("productname_mfg_code")) {
            String productName = product.Product_name;
            if (!product.mfg_code.isEmpty()) {
                productName = productName + " (" + product.mfg_code + ")";
            }
            return productName;
        } else {
            return "This";
        }
    }

    /**
     * Builds one line item from a sub-product page's selections. It holds user and session ids,
     * table, ids, weights, size, piece, karat, tone, certification, hallmark, custom catalogue
     * values, diamond ids, price, quantity, remarks, a random value, the device name and a
     * materials array. A JSONException stops filling, and the partial object is returned.
     */
    private JSONObject generateJSONString(SubProductFragment fragment, String user_id, String table, String product_id, String parent_id, String grossWt, String selectedNetWt, String selectedGrossWt, String selectedSize, String selectedPiece, String selectedKarat, String selectedTone, String selectedDiamond, String selectedDiamondClarity, String selectedDiamondColor, String selectedCertification, String selectedHallmark, String random, String changedAmount, ArrayList<Products.CustomCatalogue> customCatalogueList) {
        JSONObject data = new JSONObject();
        try {
            // The user id is included only for a logged-in user, whose flag is not "0".
            if (!SingletonClass.getinstance().loginFlag.equals("0")) {
                data.put("user_id", user_id);
                data.put("type_of_user", "normal_user");
            }


            if (SingletonClass.getinstance().userType.equalsIgnoreCase("salesperson")) {
                data.put("session_id", SingletonClass.getinstance().session_id);
            } else {
                data.put("session_id", "");
            }
            data.put("table", table);
            data.put("product_id", product_id);
            data.put("parent_id", parent_id);
            // Every mode maps design_master to "design_master" and anything else to
            // "inventory_master", except the order and past-order modes, which always send
            // "design_master". For example, mode "past_orders" with inventory_master still sends
            // "design_master".
            if (mode.equals("filter")) {
                if (whichMaster.equalsIgnoreCase("design_master")) {
                    data.put("design_inventory", "design_master");
                } else {
                    data.put("design_inventory", "inventory_master");
                }
            } else if (mode.equals("my_catalogue") || mode.equals("catalogue_filter")) {
                if (whichMaster.equalsIgnoreCase("design_master")) {
                    data.put("design_inventory", "design_master");
                } else {
                    data.put("design_inventory", "inventory_master");
                }
            } else if (mode.equals("UpdateCart")) {
                if (whichMaster.equalsIgnoreCase("design_master")) {
                    data.put("design_inventory", "design_master");
                } else {
                    data.put("design_inventory", "inventory_master");
                }
            } else if (mode.equals("all") || mode.equals("all_filter")) {
                if (whichMaster.equalsIgnoreCase("design_master")) {
                    data.put("design_inventory", "design_master");
                } else {
                    data.put("design_inventory", "inventory_master");
                }
            } else if (mode.equals("order") || mode.equals("order_filter") || mode.equals("all_past_orders") || mode.equals("past_orders") || mode.equals("all_past_orders_filter")) {
                data.put("design_inventory", "design_master");
            } else if (mode.equalsIgnoreCase("featuredBased") || mode.equalsIgnoreCase("featuredBased_filter")) {
                if (whichMaster.equalsIgnoreCase("design_master")) {
                    data.put("design_inventory", "design_master");
                } else {
                    data.put("design_inventory", "inventory_master");
                }
            } else {
                if (whichMaster.equalsIgnoreCase("design_master")) {
                    data.put("design_inventory", "design_master");
                } else {
                    data.put("design_inventory", "inventory_master");
                }
            }

            // With weight following quantity, gross_wt comes from the page's weight text view, or
            // from its selectedGross when that view is absent. Otherwise the calculated weight
            // wins, and the displayed text is the fallback: calculated "" and label "12.5" sends
            // "12.5".
            if (SingletonClass.getinstance().settings.get("change_wt_based_on_qty").equalsIgnoreCase("Yes")) {
                if (fragment.tvgrosswt_oro == null) {
                    data.put("gross_wt", fragment.selectedGross);
                } else {
                    data.put("gross_wt", fragment.tvgrosswt_oro.getText().toString());
                }
            } else {
                if (selectedGrossWt.isEmpty()) {
                    data.put("gross_wt", grossWt);
                } else {
                    data.put("gross_wt", selectedGrossWt);
                }
            }
            JfLogger.logD("fsv_gross", "grossWt: " + grossWt + ", selectedGrossWt: " + selectedGrossWt);

            if (SingletonClass.getinstance().settings.get("change_wt_based_on_qty").equalsIgnoreCase("Yes")) {
                if (fragment.tv_netwt_oro == null) {
                    data.put("net_wt", selectedNetWt);
                } else {
                    data.put("net_wt", fragment.tv_netwt_oro.getText().toString());
                }
            } else {
                data.put("net_wt", selectedNetWt);
            }

            // selected_gross_wt always carries the displayed gross weight text, whichever value
            // went into gross_wt.
            data.put("selected_gross_wt", grossWt);
            // Double quotes are stripped, so a size written as 7" is sent as 7.
            data.put("size", selectedSize.replaceAll("\"", ""));
            // Without a chosen piece, the main product's default piece id is sent.
            if (selectedPiece != null && !selectedPiece.isEmpty()) {
                data.put("piece", selectedPiece);
            } else {
                data.put("piece", product.default_piece_id);
            }


            // The page product's default karat is written first, and a non-empty selected karat
            // then overwrites it, so the selection wins.
            if (fragment.product != null && fragment.product.default_karat_id != null && !fragment.product.default_karat_id.isEmpty()) {
                data.put("karat", fragment.product.default_karat_id);
            }

            if (selectedKarat != null && !(selectedKarat.isEmpty())) {
                data.put("karat", selectedKarat);
            }

            data.put("tone", selectedTone);
            data.put("certification", selectedCertification);
            data.put("hallmarking", selectedHallmark);

            // Custom catalogue values are added under their short codes, so one with the same name
            // as an earlier key replaces that key.
            if (customCatalogueList != null) {
                for (int i = 0; i < customCatalogueList.size(); i++) {
                    data.put(customCatalogueList.get(i).shortCode, customCatalogueList.get(i).selectedCustomCatalgueValue);
                }
            }

            // Individual mode joins colour and clarity with a space, so colour X and clarity Y
            // give "X Y", and also sends each on its own. Group mode sends only the diamond group.
            // Any other setting sends all three empty.
            if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("individual_color_clarity")) {
                data.put("diamond_catalogue_id", selectedDiamondColor + " " + selectedDiamondClarity);
                data.put("diamond_clarity_id", selectedDiamondClarity);
                data.put("diamond_color_id", selectedDiamondColor);
            } else if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("diamond_group")) {
                data.put("diamond_catalogue_id", selectedDiamond);
                data.put("diamond_clarity_id", "");
                data.put("diamond_color_id", "");
            } else {
                data.put("diamond_catalogue_id", "");
                data.put("diamond_clarity_id", "");
                data.put("diamond_color_id", "");
            }


            data.put("price", changedAmount);

            //Quantity and remarks are taken from the first sub product when they are shown inside it
            if (SingletonClass.getinstance().settings.get("qty_remarks_position_in_fsv").equalsIgnoreCase("inside_subproduct")) {
                // The shared fields are written first as a fallback and are replaced by fragment
                // 0's own quantity and remarks when that page exists.
                data.put("quantity", etQuantity.getText().toString());
                data.put("remarks", etRemark.getText().toString());

                if (subProductFragmentList != null && subProductCheckedList.size() > 0 && subProductFragmentList.get(0) != null) {
                    SubProductFragment fragment1 = (SubProductFragment) subProductFragmentList.get(0);
                    data.put("quantity", fragment1.subProduct_etQuantity.getText().toString());
                    data.put("remarks", fragment1.subProduct_etremark.getText().toString());
                }

            } else {
                data.put("quantity", etQuantity.getText().toString());
                data.put("remarks", etRemark.getText().toString());
            }


            // Editing keeps the random value passed in, except for past orders. Every other case,
            // and past orders, gets the current time formatted as dd-MM-yyyy HH:mm:ss.
            if (mode != null && mode.equalsIgnoreCase("UpdateCart")) {
                data.put("random", random);

                if (from_where.equalsIgnoreCase("PAST_ORDER")) {
                    data.put("random", DateUtil.getFormattedDate("dd-MM-yyyy HH:mm:ss", Calendar.getInstance()));
                }
            } else {
                data.put("random", DateUtil.getFormattedDate("dd-MM-yyyy HH:mm:ss", Calendar.getInstance()));
            }


            data.put("device", "android-mobile");

            // One object per changed material on the page's product. A null weight is copied from
            // the same index in the main product's first material group, when there are at least
            // as many groups as materials and that first group is long enough. Null ids become ""
            // and null other_charges becomes "0.00".
            JSONArray materials = new JSONArray();
            if (fragment.product.changeMaterialList != null) {
                for (int i = 0; i < fragment.product.changeMaterialList.size(); i++) {
                    if (fragment.product.changeMaterialList.get(i).weight == null) {
                        if (product.groupedMaterialList.size() >= fragment.product.changeMaterialList.size() && product.groupedMaterialList.get(0).size() >= i + 1) {
                            fragment.product.changeMaterialList.get(i).weight = product.groupedMaterialList.get(0).get(i).weight;
                        }
                    }
                    if (i < 0) {
                        fragment.product.changeMaterialList.get(i).shape_id = product.groupedMaterialList.get(0).get(i).shape_id;
                    }

                    JSONObject object = new JSONObject();

                    object.put("material_table_id", "" + fragment.product.changeMaterialList.get(i).id);
                    object.put("material_id", "" + fragment.product.changeMaterialList.get(i).material_master_id);
                    // Values are joined onto "", so a weight that is still null is sent as the
                    // text "null".
                    object.put("weight", "" + fragment.product.changeMaterialList.get(i).weight);
                    object.put("cts", "" + fragment.product.changeMaterialList.get(i).cts);
                    object.put("pieces", "" + fragment.product.changeMaterialList.get(i).pieces);
                    object.put("shape_id", fragment.product.changeMaterialList.get(i).shape_id == null ? "" : fragment.product.changeMaterialList.get(i).shape_id);
                    object.put("cut_id", fragment.product.changeMaterialList.get(i).cut_id == null ? "" : fragment.product.changeMaterialList.get(i).cut_id);
                    object.put("color_id", fragment.product.changeMaterialList.get(i).exColor_id == null ? "" : fragment.product.changeMaterialList.get(i).exColor_id);
                    object.put("clarity_id", fragment.product.changeMaterialList.get(i).exClarity_id == null ? "" : fragment.product.changeMaterialList.get(i).exClarity_id);
                    object.put("sieve_size_id", fragment.product.changeMaterialList.get(i).seive_size_name == null ? "" : fragment.product.changeMaterialList.get(i).seive_size_name);
                    object.put("other_charges", fragment.product.changeMaterialList.get(i).other_charges == null ? "0.00" : fragment.product.changeMaterialList.get(i).other_charges);
                    Log.e("OtherCharges123", "" + fragment.product.changeMaterialList.get(i).other_charges);
                    materials.put(object);
                }
            }
            data.put("materials", materials);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JfLogger.logD("add_to_cat_params", data.toString());
        return data;
    }

    /**
     * On return to the page, redraws the markers, resumes the pager adapter at its current item,
     * and attaches a keyboard listener. A new listener is created on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (product != null) {
            try {
                refreshInCartInWishList(product);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (imageViewPager != null && productImageViewPagerAdapter != null) {
            productImageViewPagerAdapter.onResume(imageViewPager.getCurrentItem());
        }

        new KeyboardEventListener((AppCompatActivity) getActivity(), new KeyboardEventListener.OnKeyboardVisibilityChangeListener() {
            @Override
            public void onKeyboardVisibilityChange(boolean opened) {
                if (opened && view != null) {
                    //Scroll the page so the remarks field stays visible when the keyboard opens
                    View finalElement = fslv_remark;
                    if (subProductFragmentList != null && subProductCheckedList.size() > 0) {
                        subProductFragmentList.get(0);
                    }

                    // With the pager at window y 1500, a scroll area 1200 high and scrollY 300,
                    // the target is 300 + 300 = 600. Adding a field height of 100 and 20 gives
                    // scrollTo 720. At y 900 the target is 300 - 300 = 0, and the scroll goes to
                    // 120.
                    if (ViewUtil.init().isLandScapeMode(getActivity())) {
                        JfScrollView fullscreen = view.findViewById(R.id.cs_tab_scroll);
                        fullscreen.post(new Runnable() {
                            @Override
                            public void run() {
                                int[] childPosition = new int[2];
                                finalElement.getLocationInWindow(childPosition);
                                int childYInScrollArea = childPosition[1];
                                int scrollAreaHeight = fullscreen.getHeight();
                                int scrollViewAbsoluteY = fullscreen.getScrollY();
                                int scrollChildY = childYInScrollArea >= scrollAreaHeight ? (scrollViewAbsoluteY + Math.abs(childYInScrollArea - scrollAreaHeight)) : (scrollViewAbsoluteY - Math.abs(childYInScrollArea - scrollAreaHeight));
                                fullscreen.scrollTo(0, scrollChildY + finalElement.getHeight() + 20);
                            }
                        });
                    } else {
                        NestedScrollView fullscreen = view.findViewById(R.id.Fullscreen);
                        fullscreen.post(new Runnable() {
                            @Override
                            public void run() {
                                int[] childPosition = new int[2];
                                finalElement.getLocationInWindow(childPosition);
                                int childYInScrollArea = childPosition[1];
                                int scrollAreaHeight = fullscreen.getHeight();
                                int scrollViewAbsoluteY = fullscreen.getScrollY();
                                int scrollChildY = childYInScrollArea >= scrollAreaHeight ? (scrollViewAbsoluteY + Math.abs(childYInScrollArea - scrollAreaHeight)) : (scrollViewAbsoluteY - Math.abs(childYInScrollArea - scrollAreaHeight));
                                fullscreen.scrollTo(0, scrollChildY + finalElement.getHeight() + 20);
                            }
                        });
                    }
                }
            }
        });

    }

    /**
     * Lets the adapter pause its media while the page is not visible.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (imageViewPager != null && productImageViewPagerAdapter != null) {
            productImageViewPagerAdapter.onPause();
        }
    }

    /**
     * Releases every player held by the adapter and disposes the fetch subscription, so a late
     * result cannot reach a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        JfLogger.logD("fsv_time", "Distory : " + System.currentTimeMillis());
        if (imageViewPager != null && productImageViewPagerAdapter != null) {
            productImageViewPagerAdapter.releaseAllPlayer();
        }
        cd.dispose();
        super.onDestroy();
    }

    /**
     * Looks up available stock for a gross weight, karat id and size id, and returns 0 if anything
     * is missing. The data is read as
     * selection_multiple_inventory[gross][karatId][sizeId].available_quantity, so
     * {"5.2":{"k":{"s":{"available_quantity":"3"}}}} with those three keys gives 3. A missing key
     * throws JSONException, which is caught, and the result stays 0.
     */
    private int getAvlCount(String gross, String karatId, String sizeId) {
        int qty = 0;
        // Only inventory products that carry this table get a count. Design products always get 0.
        if (product.JSONData != null && product.JSONData.has("selection_multiple_inventory")) {
            if (whichMaster.equalsIgnoreCase("inventory_master")) {
                String avl_quantity = "0";
                try {
                    avl_quantity = product.JSONData.getJSONObject("selection_multiple_inventory").getJSONObject(gross).getJSONObject(karatId).getJSONObject(sizeId).getString("available_quantity");
                    qty = Integer.parseInt(avl_quantity);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return qty;
    }

}
