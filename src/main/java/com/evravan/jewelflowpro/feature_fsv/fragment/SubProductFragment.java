package com.evravan.jewelflowpro.feature_fsv.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.interfaces.OnProductVariantChanged;
import com.evravan.jewelflowpro.common.models.Cart;
import com.evravan.jewelflowpro.common.models.Products;
import com.evravan.jewelflowpro.utils.ViewUtil;
import com.evravan.jewelflowpro.utils.jfview.JfTBG;
import java.util.ArrayList;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.Constants;
import com.evravan.jewelflowpro.common.common_adapter.ItemOptionsAdapter;
import com.evravan.jewelflowpro.common.interfaces.OnQuantityChangeListerer;
import com.evravan.jewelflowpro.feature_account.LoginActivity;
import com.evravan.jewelflowpro.feature_fsv.FullScreenActivity;
import com.evravan.jewelflowpro.feature_matrix.ProductViewActivity;
import com.evravan.jewelflowpro.utils.CartTotalUtil;
import com.evravan.jewelflowpro.utils.CartUtil;
import com.evravan.jewelflowpro.utils.Common;
import com.evravan.jewelflowpro.utils.DateUtil;
import com.evravan.jewelflowpro.utils.DrawableUtil;
import com.evravan.jewelflowpro.utils.JfLogger;
import com.evravan.jewelflowpro.utils.JfNumberFormatter;
import com.evravan.jewelflowpro.utils.LoginUtil;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.TextUtil;
import com.evravan.jewelflowpro.utils.helper_classes.DiamondDataBaseHelper;
import com.evravan.jewelflowpro.utils.helper_classes.ProductQtyInputFilter;
import com.evravan.jewelflowpro.utils.jflib.JfColors;
import com.evravan.jewelflowpro.utils.jflib.JfInputBottomSheet;
import com.evravan.jewelflowpro.utils.jflib.JfServer;
import com.evravan.jewelflowpro.utils.jflib.JfToast;
import com.evravan.jewelflowpro.utils.net.ConnectionDetector;
import com.evravan.jewelflowpro.utils.net.NetworkCommunication;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubProductFragment extends Fragment {
    private Activity activity;
    public int page;
    public int totalSubProduct;
    public Products product;
    /**
     * The value "UpdateCart" switches setData to restoring choices from cartProductList; any other
     * value, or null, uses product defaults.
     */
    public String mode;
    public LinearLayout labourDetails;
    public boolean hasVariantSelection = false;
    public LinearLayout llKarat, llPiece, llSize, llDiamond, llTone, llVariant, llCerti,
            llGrossWt, llKaratButtons, llSizeButton, llPieceButtons, llDiamondColorButtons, llDiamondClarityButton, llToneButton, llHallmarkButton,
            llDiamondButtons, llCertiButton, llVariantButton, llGrossWtButtons, llShowVideo, llDiamondColor,llDiamondClarity,
            llHallmark;
    public boolean hasDiamondColorSelection = false, hasDiamondClaritySelection = false;
    /**
     * While false, the product's default certification and hallmark ids overwrite the selection
     * during the total calculation.
     */
    public boolean hasHallmarkingSelection = false;
    public boolean hasKaratSelection = false, hasDiamondSelection = false, hasSizeSelection = false, hasPiecesSelection = false,hasToneSelection = false, hasCertificationSelection = false;
    public boolean hasGrossWtSelection = false;
    public RelativeLayout rlKaratDropDown, rlGrossWtDropdown, rlSizeDropDown, rlDiamondDropDown,
            rlToneDropDown, rlDiamondColorDropDown, rvDiamondClarityDropDown, rlHallmarkDropDown, rlCertiDropDown, rlPieceDropDown, rlVariantDropDown;
    public JfTBG tbgKarat, tbgGrossWt, tbgSize, colorTbg, clarityTbg, toneTbg, varientTbg;
    // tv_piece: Pieces value view
    public TextView tvKaratLabel, tvGrossLabel, tvSizeLabel, tvDiamondLabel, tvDiamondColorLabel, tvDiamondClarityLabel,
            tvHallmarkLabel, tvToneLabel, tvCretiLabel, tvPieceLabel, tvVariantLabel, tv_piece;
    public ImageView iv_karat, iv_gross, iv_size, iv_diamond,iv_diamond_color,iv_clarity, iv_tone, iv_hallmark, iv_certification, iv_piece, iv_variant;
    /**
     * These record the currently selected position in each option list. Each picker receives its
     * value as the position to open at.
     */
    public int indexKaratPosi, indexGrossPosi, indexSizePosi, indexDiamondPosi,indexDiamondColorPosi, indexDiamondClarityPosi,indexCertificationPosi;
    public int indexTonePosi, indexHallmarkPosi, indexPiecePosi, indexVariantPosi;
    public LinearLayout quantity_rmk_view, subProduct_btns, subProduct_btnUpdate;
    public TextView subProduct_tvBtnUpdate;
    /**
     * Defaults to the string "0" like the other selection values.
     */
    public String selectedDiamond = "0";
    public TextView totalAmount;

    public View bsMaterialInfo;
    public ArrayList<Cart.Product> cartProductList;
    /**
     * These are the keys tried against the stored cart JSON when cart_style is not "1".
     */
    public ArrayList<String> catalogue_keys;
    public double changedGrossWt;
    /**
     * Filled only when the karat changes. They record the gross, net and labour values shown
     * before the product detail is reloaded for the new karat.
     */
    public double changedLabourCharges;
    /**
     * Holds the last whole-number quantity typed. It is only updated when change_wt_based_on_qty
     * is "Yes".
     */
    public int current_qty;
    /**
     * setData rebuilds this list; it holds one entry per custom catalogue key found in the product
     * JSON, in selectionPosiList order.
     */
    public ArrayList<Products.CustomCatalogue> customCatalogueList;
    public EditText etSelectedGrossWt;
    public String from_where;
    private FullScreenFragment fullScreenFragment;
    public ImageButton grossWtInfo;
    public TextView headerLabourDetails, headerMaterialDetails, headerProductDetails, headerTaxDetails;
    public double incDescValue;
    public ImageView iv_material_info;
    public LinearLayout layout_main, line_grand_total, line_total_weight, llLabour, llMaterial, llMaterialBottomSheet,
            llSelectionCatalogues, llSubProductCheckBox, llTax, llTotal, llTotal_weight, ll_fullSelection,
            ll_subProduct_quantity, ll_subProduct_remark;
    public BottomSheetBehavior<View> mBehavior;
    public View mBottomSheet;
    public BottomSheetDialog mBottomSheetDialog;
    public BottomSheetBehavior<View> mDialogBehavior;
    public LinearLayout matDetails;
    public BottomSheetLayout materialBottomSheetHolder;
    public LinearLayout productDetails;
    private OnProductVariantChanged productVariantChangedCallback;
    /**
     * Holds one entry per sub-product checkbox, with index 0 for the main product. It is null
     * unless fsv_checkbox_visible is "Yes" on the inside_subproduct path.
     */
    public ArrayList<Boolean> subProductCheckedList;
    public LinearLayout subProduct_btnCart, subProduct_btnWishList;
    /**
     * Sets the lower bound for the minus button and the starting quantity; 0 when the product has
     * no minimum.
     */
    public int subProduct_default_min_quantity;
    public TextView subProduct_etQuantity;
    public EditText subProduct_etremark;
    public ImageView subProduct_img_dec, subProduct_img_inc;
    public LinearLayout subproduct_Checkbox;
    public LinearLayout taxDetails;
    public TextView totalWeight;
    public TextView tvNotes, tvNotesDesc;
    public TextView tvSelectedCerti, tvSelectedDiamond, tvSelectedDiamondClarity, tvSelectedDiamondColor, tvSelectedGrossWt,
            tvSelectedHallmark, tvSelectedKarat, tvSelectedPiece, tvSelectedSize, tvSelectedTone, tvSelectedVariant;
    // tvgrosswt_arihanth, tvgrosswt_oro: Gross weight value views
    // tv_netwt_oro: Net weight value view
    public TextView tvTotalAmount, tv_avl_qty, tv_netwt_oro, tvgrosswt_arihanth, tvgrosswt_oro, tvquantity_name;
    public Button view_details_btn;
    /**
     * This must be non-null when setData runs, because equalsIgnoreCase is called on it directly.
     * "inventory_master" enables the inventory-specific quantity, remarks and availability rules.
     */
    public String whichMaster;
    /**
     * Starts at 1.
     */
    public int ids = 1;
    /**
     * cart_* hold values copied from the matching cart row in UpdateCart mode. They are compared
     * by text against the product's option lists to restore the earlier choice.
     */
    /**
     * productId only tags the log line, so that reloads for different products can be told apart.
     */
    public String productId = "";
    public String cart_productId = "";
    public String cart_gross_wt = "";
    public String cart_net_wt = "";
    public String cart_karat = "";
    public String cart_diamond = "";
    public String cart_size = "";
    public String cart_piece = "";
    public String cart_quantity = "";
    public String cart_remarks = "";
    public String cart_tone = "";
    public String cart_certification = "";
    public String cart_hallmark = "";
    public String random = "";
    public boolean isFromCart = false;
    /**
     * Selection values default to the string "0". selectedNetWt and selectedVariant default to ""
     * instead.
     */
    /**
     * These start as "0" or "" but are overwritten with the product's defaults at the top of
     * setData before anything reads them.
     */
    /**
     * "0" means nothing has been picked yet. The gross-weight branch relies on this for size and
     * falls back to the product's default size.
     */
    /**
     * A value of "0" means no gross has been chosen yet, and the default net is used.
     */
    public String selectedGross = "0";
    public String selectedNetWt = "";
    /**
     * Selections default to "0"; the Pieces and tone rows display selectedPiece and selectedTone
     * in place of the product's own values.
     */
    public String selectedSize = "0";
    public String selectedPiece = "0";
    /**
     * Compared case-insensitively with each karat in karatFinePercentList. The default "0" matches
     * only a karat entry of "0".
     */
    public String selectedKarat = "0";
    public String selectedDiamondColor = "0";
    public String selectedDiamondClarity = "0";
    public String selectedTone = "0";
    public String selectedCertification = "0";
    public String selectedHallmark = "0";
    public String selectedWeightVariant = "0";
    public String selectedVariant = "";
    /**
     * The previous* values start at "0", the same default as the selection values.
     */
    public String previousSize = "0";
    public String previousKarat = "0";
    public String previousGross = "0";
    public String previousNet = "0";
    public String previousDiamond = "0";
    public String calculatedGrossWt = "";
    public String calculatedNetWt = "";
    /**
     * Total as last computed, kept as a numeric string; an MRP discount replaces it with the
     * discounted float.
     */
    public String changedAmount = "";
    public boolean isKaratChange = false;
    public int width = 0;
    /**
     * Starts at 1.
     */
    public int subProduct_quantity = 1;
    public int matrix_position = 0;
    /**
     * Zero means unset: the net-weight fallback then uses the product's default_net_wt.
     */
    public double defaultNetWt = 0.0;

    /**
     * Builds the fragment with all inputs in its arguments Bundle. onCreate reads them back with
     * getArguments(), so a fragment made any other way has no Bundle to read.
     */
    public static SubProductFragment newInstance(String mode, String from_where,String whichMaster,
                                                 int matrix_position,
                                                 Products products,
                                                 int pageNo, int totalSubProduct, String product_id,
                                                 String gross_wt, String net_wt, String karat,
                                                 String diamond, String size, String piece,
                                                 String quantity, String remarks, String tone,
                                                 String certi,String hallmark, ArrayList<Boolean> product_checklist,
                                                 ArrayList<Cart.Product> cartProductList,
                                                 ArrayList<String> catalogue_keys,
                                                 OnProductVariantChanged productVariantChangedCallback) {
        SubProductFragment fragment = new SubProductFragment();
        Bundle args = new Bundle();
        args.putInt("page", pageNo);
        args.putInt("totalSubProduct", totalSubProduct);
        args.putParcelable("product", products);
        args.putString("mode", mode);
        args.putString("from_where",from_where);
        args.putString("whichMaster",whichMaster);
        args.putInt("matrix_position", matrix_position);
        // Only "UpdateCart" stores the cart values and lists. Any other mode leaves them out, and
        // mode must not be null because equals is called on it.
        if(mode.equals("UpdateCart")){
            args.putString("product_id", product_id);
            args.putString("gross_wt", gross_wt);
            args.putString("net_wt", net_wt);
            args.putString("karat", karat);
            args.putString("diamond", diamond);
            args.putString("size", size);
            args.putString("piece", piece);
            args.putString("tone", tone);
            // The key is "quantityy", matching the read in onCreate. Both sides must change
            // together or the cart quantity reads back as null.
            args.putString("quantityy", quantity);
            args.putString("remarks", remarks);
            args.putString("certi", certi);
            args.putString("hallmark", hallmark);
            // The checked list and cart product list go in as Serializable and are cast back to
            // ArrayList in onCreate.
            args.putSerializable("productcheckedlist",product_checklist);
            args.putSerializable("cartProductList", cartProductList);
            args.putStringArrayList("catalogue_keys", catalogue_keys);
        }
        fragment.setArguments(args);

        // The callback is held only in this field, not in the Bundle. It is set only when the
        // fragment is built through newInstance.
        fragment.productVariantChangedCallback = productVariantChangedCallback;
        return fragment;

    }

    public ArrayList<Double> materialTotals;


    public double changedNetWt = 0.0;

    /**
     * Filled only from the arguments in "UpdateCart" mode, and null otherwise. It is a separate
     * field from subProductCheckedList.
     */
    public ArrayList<Boolean> ProductCheckedList = null;

    /**
     * Only the product is saved here. Every other field is rebuilt from the arguments in onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("product", product);
    }

    /**
     * Runs after onCreate. A saved product replaces the copy just read from the arguments.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Null on first creation, and then the argument copy is kept.
        if (savedInstanceState != null) {
            product = savedInstanceState.getParcelable("product");
        }
    }

      /**
       * Font scaling is adjusted before any view is inflated.
       */
      @Override
      public void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          ViewUtil.init().adjustFontScale(getActivity());
          activity = getActivity();


          // The width is in raw pixels, not dp.
          width = this.activity.getResources().getDisplayMetrics().widthPixels;

          // getArguments() must not be null here, so the fragment must come from newInstance.
          page = getArguments().getInt("page");
          totalSubProduct = getArguments().getInt("totalSubProduct");
          product = getArguments().getParcelable("product");
          mode = getArguments().getString("mode");
          from_where = getArguments().getString("from_where");
          whichMaster = getArguments().getString("whichMaster");
          matrix_position = getArguments().getInt("matrix_position");
          // The mode is null-checked here, unlike in newInstance. Outside "UpdateCart" the cart_
          // strings stay "", and ProductCheckedList, cartProductList and catalogue_keys stay null.
          if(mode != null && mode.equals("UpdateCart")){
              isFromCart = true;
              cart_productId = getArguments().getString("product_id");
              cart_gross_wt = getArguments().getString("gross_wt");
              cart_net_wt = getArguments().getString("net_wt");
              cart_karat = getArguments().getString("karat");
              cart_diamond = getArguments().getString("diamond");
              cart_size = getArguments().getString("size");
              cart_piece = getArguments().getString("piece");
              cart_tone = getArguments().getString("tone");
              cart_certification = getArguments().getString("certi");
              cart_hallmark = getArguments().getString("hallmark");
              cart_quantity = getArguments().getString("quantityy");
              cart_remarks = getArguments().getString("remarks");
              ProductCheckedList =   (ArrayList<Boolean>)getArguments().getSerializable("productcheckedlist");
              cartProductList = (ArrayList<Cart.Product>) getArguments().getSerializable("cartProductList");
              catalogue_keys = getArguments().getStringArrayList("catalogue_keys");

          } else {
              // This also resets the flag when a reused instance gets a different mode.
              isFromCart = false;
          }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_product_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // Called before setData so the view fields are bound when data is applied.
        initialize(view);


        // An exception from setData is caught and printed, so the fragment still shows its
        // inflated layout instead of crashing.
        try {
            setData(product, page);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows one product's options, sub-product checkboxes and quantity and remark controls. It is
     * hosted as a child of a FullScreenFragment, and its views and state sit in public fields.
     */

    /**
     * Binds and colours the views found in v and wires the sub-product controls. product,
     * activity, mode, from_where and cartProductList must be set before this runs. Each settings
     * key compared with equalsIgnoreCase here must be present, since a null value throws
     * NullPointerException.
     */
    private void initialize(View v) {

        // The parent must be a FullScreenFragment. Any other parent throws ClassCastException, and
        // with no parent the later read of main_holder throws NullPointerException.
        fullScreenFragment = (FullScreenFragment) getParentFragment();

        headerProductDetails = v.findViewById(R.id.header_productdetails);
        LinearLayout ll_product_details_shadow = v.findViewById(R.id.ll_product_details_shadow);
        // Only "No", in any case, hides the details bar; any other value leaves it as laid out.
        if (SingletonClass.getinstance().settings.get("show_productdetails_bar_fsv").equalsIgnoreCase("No")) {
            headerProductDetails.setVisibility(View.GONE);
            ll_product_details_shadow.setVisibility(View.GONE);
        }

        CoordinatorLayout cl_sub_product = v.findViewById(R.id.cl_sub_product);
        cl_sub_product.setBackgroundColor(JfColors.get("fullscreen_bg_color"));


        layout_main = v.findViewById(R.id.layout_main);

        productDetails = v.findViewById(R.id.prodetails);
        headerLabourDetails = v.findViewById(R.id.header_labourdetails);
        headerMaterialDetails = v.findViewById(R.id.header_materialdetails);
        headerTaxDetails = v.findViewById(R.id.header_taxdetails);

        labourDetails = v.findViewById(R.id.labourdetails);
        matDetails = v.findViewById(R.id.matdetails);
        taxDetails = v.findViewById(R.id.taxdetails);

        llShowVideo = v.findViewById(R.id.llShowVideo);
        llSelectionCatalogues = v.findViewById(R.id.llSelectionCatalogues);
        ll_fullSelection = v.findViewById(R.id.ll_fullSelection);
        llGrossWt = v.findViewById(R.id.llGrossWt);
        llKarat = v.findViewById(R.id.llKarat);
        llDiamond = v.findViewById(R.id.llDiamond);
        llDiamondColor = v.findViewById(R.id.llDiamondColor);
        llDiamondClarity = v.findViewById(R.id.llDiamondClarity);
        llSize = v.findViewById(R.id.llSize);
        llPiece = v.findViewById(R.id.llPiece);
        llTone = v.findViewById(R.id.llTone);
        llVariant = v.findViewById(R.id.llVariant);
        llCerti = v.findViewById(R.id.llCerti);
        llHallmark = v.findViewById(R.id.llHallmark);
        llLabour = v.findViewById(R.id.llLabour);
        llMaterial = v.findViewById(R.id.llMaterial);
        llTax = v.findViewById(R.id.llTax);
        llTotal_weight = v.findViewById(R.id.llTotal_weight);
        line_grand_total = v.findViewById(R.id.line_grand_total);
        line_total_weight = v.findViewById(R.id.line_total_weight);
        totalWeight = v.findViewById(R.id.totalWeight);
        tvNotes = v.findViewById(R.id.tvNotesLabel);
        tvNotesDesc = v.findViewById(R.id.tvNotesDecs);
        LinearLayout ll_material_detail_header = v.findViewById(R.id.ll_material_detail_header);
        tv_avl_qty = v.findViewById(R.id.tv_avl_qty);

        headerProductDetails.getBackground().setColorFilter(JfColors.get("fullscreen_tab_color"), PorterDuff.Mode.SRC_IN);
        ll_material_detail_header.getBackground().setColorFilter(JfColors.get("fullscreen_tab_color"), PorterDuff.Mode.SRC_IN);
        headerLabourDetails.getBackground().setColorFilter(JfColors.get("fullscreen_tab_color"), PorterDuff.Mode.SRC_IN);
        headerTaxDetails.getBackground().setColorFilter(JfColors.get("fullscreen_tab_color"), PorterDuff.Mode.SRC_IN);

        headerProductDetails.setTextColor(JfColors.get("fullscreen_title_color"));
        headerMaterialDetails.setTextColor(JfColors.get("fullscreen_title_color"));
        headerLabourDetails.setTextColor(JfColors.get("fullscreen_title_color"));
        headerTaxDetails.setTextColor(JfColors.get("fullscreen_title_color"));

        headerProductDetails.setText(SingletonClass.getinstance().settings.get("fsv_product_details_title"));
        headerTaxDetails.setText(SingletonClass.getinstance().settings.get("fsv_other_charges_details_title"));


        quantity_rmk_view = v.findViewById(R.id.quantity_rmk_view);

        subProduct_btnWishList = v.findViewById(R.id.subProduct_btnWishList);
        subProduct_btns = v.findViewById(R.id.subProduct_btns);
        subProduct_btnCart = v.findViewById(R.id.subProduct_btnCart);
        subProduct_btnUpdate = v.findViewById(R.id.subProduct_btnUpdate);
        subProduct_tvBtnUpdate = v.findViewById(R.id.subProduct_tvBtnUpdate);
        subProduct_img_dec = v.findViewById(R.id.subProduct_img_dec);
        subProduct_img_inc = v.findViewById(R.id.subProduct_img_inc);
        subProduct_etQuantity = v.findViewById(R.id.subProduct_etQuantity);
        subProduct_etremark = v.findViewById(R.id.subProduct_etremark);
        subproduct_Checkbox = v.findViewById(R.id.subproduct_Checkbox);
        llSubProductCheckBox = v.findViewById(R.id.llSubProductCheckBox);
        ll_subProduct_quantity = v.findViewById(R.id.subProduct_quantity);
        ll_subProduct_remark = v.findViewById(R.id.subProduct_remark);

        tvquantity_name = v.findViewById(R.id.tvquantity_name);

        tvGrossLabel = v.findViewById(R.id.tvGrossLabel);
        tvPieceLabel = v.findViewById(R.id.tvPieceLabel);
        tvKaratLabel = v.findViewById(R.id.tvKaratLabel);
        tvDiamondLabel = v.findViewById(R.id.tvDiamondLabel);
        tvDiamondColorLabel = v.findViewById(R.id.tvDiamondColorLabel);
        tvDiamondClarityLabel = v.findViewById(R.id.tvDiamondClarityLabel);
        tvSizeLabel = v.findViewById(R.id.tvSizeLabel);
        tvToneLabel = v.findViewById(R.id.tvToneLabel);
        tvVariantLabel = v.findViewById(R.id.tvVariantLabel);
        tvCretiLabel = v.findViewById(R.id.tvCretiLabel);
        tvHallmarkLabel = v.findViewById(R.id.tvHallmarkLabel);

        {
            tvGrossLabel.setTextColor(JfColors.get("fullscreen_label_color"));
            tvPieceLabel.setTextColor(JfColors.get("fullscreen_label_color"));
            tvKaratLabel.setTextColor(JfColors.get("fullscreen_label_color"));
            tvDiamondLabel.setTextColor(JfColors.get("fullscreen_label_color"));
            tvDiamondColorLabel.setTextColor(JfColors.get("fullscreen_label_color"));
            tvDiamondClarityLabel.setTextColor(JfColors.get("fullscreen_label_color"));
            tvSizeLabel.setTextColor(JfColors.get("fullscreen_label_color"));
            tvToneLabel.setTextColor(JfColors.get("fullscreen_label_color"));
            tvVariantLabel.setTextColor(JfColors.get("fullscreen_label_color"));
            tvCretiLabel.setTextColor(JfColors.get("fullscreen_label_color"));
            tvHallmarkLabel.setTextColor(JfColors.get("fullscreen_label_color"));
        }

        rlGrossWtDropdown = v.findViewById(R.id.rlGrossWtDropdown);
        rlPieceDropDown = v.findViewById(R.id.rlPieceDropDown);
        rlKaratDropDown = v.findViewById(R.id.rlKaratDropDown);
        rlDiamondDropDown = v.findViewById(R.id.rlDiamondDropDown);
        rlDiamondColorDropDown = v.findViewById(R.id.rlDiamondColorDropDown);
        rvDiamondClarityDropDown = v.findViewById(R.id.rvDiamondClarityDropDown);
        rlSizeDropDown = v.findViewById(R.id.rlSizeDropDown);
        rlToneDropDown = v.findViewById(R.id.rlToneDropDown);
        rlVariantDropDown = v.findViewById(R.id.rlVariantDropDown);
        rlCertiDropDown = v.findViewById(R.id.rlCertiDropDown);
        rlHallmarkDropDown = v.findViewById(R.id.rlHallmarkDropDown);

        grossWtInfo = v.findViewById(R.id.grossWtInfo);

        llGrossWtButtons = v.findViewById(R.id.llGrossWtButtons);
        llPieceButtons = v.findViewById(R.id.llPieceButtons);
        llKaratButtons = v.findViewById(R.id.llKaratButton);
        llDiamondButtons = v.findViewById(R.id.llDiamondButtons);
        llDiamondColorButtons = v.findViewById(R.id.llDiamondColorButtons);
        llDiamondClarityButton = v.findViewById(R.id.llDiamondClarityButton);
        llSizeButton = v.findViewById(R.id.llSizeButton);
        llToneButton = v.findViewById(R.id.llToneButton);
        llVariantButton = v.findViewById(R.id.llVariantButton);
        llCertiButton = v.findViewById(R.id.llCertiButton);
        llHallmarkButton = v.findViewById(R.id.llHallmarkButton);
        llTotal = v.findViewById(R.id.llTotal);
        tvTotalAmount = v.findViewById(R.id.tvTotalAmount);
        totalAmount = v.findViewById(R.id.totalAmount);

        // The note views are only touched when custom_product_note is "Yes"; otherwise both keep
        // their layout visibility. A null or empty product_note hides both.
        if (SingletonClass.getinstance().settings.get("custom_product_note").equalsIgnoreCase("Yes")) {
            if (SingletonClass.getinstance().settings.get("product_note") == null) {
                tvNotes.setVisibility(View.GONE);
                tvNotesDesc.setVisibility(View.GONE);
            } else if (SingletonClass.getinstance().settings.get("product_note").equalsIgnoreCase("") || SingletonClass.getinstance().settings.get("product_note").isEmpty()) {
                tvNotes.setVisibility(View.GONE);
                tvNotesDesc.setVisibility(View.GONE);
            } else {
                tvNotes.setVisibility(View.VISIBLE);
                tvNotesDesc.setVisibility(View.VISIBLE);
                tvNotesDesc.setText(SingletonClass.getinstance().settings.get("product_note"));
                tvNotes.setTextColor(JfColors.get("fullscreen_label_color"));
                tvNotesDesc.setTextColor(JfColors.get("fullscreen_label_color"));
            }
        }


        tvSelectedGrossWt = v.findViewById(R.id.selectedGrossWt);
        etSelectedGrossWt = v.findViewById(R.id.selectedgrosswtedit);
        tvSelectedPiece = v.findViewById(R.id.selectedPiece);
        tvSelectedKarat = v.findViewById(R.id.selectedKarat);
        tvSelectedDiamond = v.findViewById(R.id.selectedDiamond);
        tvSelectedDiamondColor = v.findViewById(R.id.selectedDiamondColor);
        tvSelectedDiamondClarity = v.findViewById(R.id.selectedDiamondClarity);
        tvSelectedSize = v.findViewById(R.id.selectedSize);
        tvSelectedTone = v.findViewById(R.id.selectedTone);
        tvSelectedVariant = v.findViewById(R.id.selectedVariant);
        tvSelectedCerti = v.findViewById(R.id.selectedCerti);
        tvSelectedHallmark = v.findViewById(R.id.selectedHallmark);
        iv_gross = v.findViewById(R.id.iv_gross);
        iv_piece = v.findViewById(R.id.iv_piece);
        iv_karat = v.findViewById(R.id.iv_karat);
        iv_diamond = v.findViewById(R.id.iv_diamond);
        iv_diamond_color = v.findViewById(R.id.iv_dcolor);
        iv_clarity = v.findViewById(R.id.iv_clarity);
        iv_size = v.findViewById(R.id.iv_size);
        iv_tone = v.findViewById(R.id.iv_tone);
        iv_variant = v.findViewById(R.id.iv_variant);
        iv_certification = v.findViewById(R.id.iv_certification);
        iv_hallmark = v.findViewById(R.id.iv_hallmark);
        iv_material_info = v.findViewById(R.id.iv_material_info);

        view_details_btn = v.findViewById(R.id.view_details_btn);

        view_details_btn.getBackground().setColorFilter(Color.parseColor("#707070"), PorterDuff.Mode.SRC_IN);
        view_details_btn.setTextColor(Color.parseColor("#707070"));


        // tint the material icons
        iv_gross.setColorFilter(Color.DKGRAY);
        iv_piece.setColorFilter(Color.DKGRAY);
        iv_karat.setColorFilter(Color.DKGRAY);
        iv_diamond.setColorFilter(Color.DKGRAY);
        iv_diamond_color.setColorFilter(Color.DKGRAY);
        iv_clarity.setColorFilter(Color.DKGRAY);
        iv_size.setColorFilter(Color.DKGRAY);
        iv_tone.setColorFilter(Color.DKGRAY);
        iv_variant.setColorFilter(Color.DKGRAY);
        iv_certification.setColorFilter(Color.DKGRAY);
        iv_hallmark.setColorFilter(Color.DKGRAY);

        // The button row is always hidden here. Everything inside the following if runs only for
        // "inside_subproduct". For other values the quantity, remark and checkbox controls get no
        // listeners and subProductCheckedList stays null.
        subProduct_btns.setVisibility(View.GONE);
        if (SingletonClass.getinstance().settings.get("qty_remarks_position_in_fsv").equalsIgnoreCase("inside_subproduct")) {
            if (SingletonClass.getinstance().settings.get("enable_shortlist").equalsIgnoreCase("no")) {
                subProduct_btnWishList.setVisibility(View.GONE);
            }

            if (SingletonClass.getinstance().settings.get("fsv_checkbox_visible").equalsIgnoreCase("Yes")) {

                // Created only on this path; elsewhere the list stays null.
                subProductCheckedList = new ArrayList<>();

                subproduct_Checkbox.setVisibility(View.VISIBLE);

                // Cleared first so that a repeat run does not add a second set of boxes.
                llSubProductCheckBox.removeAllViews();

                ColorStateList colorStateList = new ColorStateList(
                        new int[][]{
                                new int[]{android.R.attr.state_enabled} // enabled
                        },
                        new int[]{

                                JfColors.get("highlight_color") // enabled
                        }
                );
                llSubProductCheckBox.setVisibility(View.VISIBLE);

                // One checkbox per product. Index 0 is the main product, and index i (1 to
                // subProductCount) is subProductList[i - 1]. With subProductCount 2 this builds
                // three boxes tagged "0", "1" and "2", so subProductList must hold at least
                // subProductCount entries.
                for (int i = 0; i < product.subProductCount + 1; i++) {

                    CheckBox checkBox = new CheckBox(activity);
                    // Ids come out as 1, 1001, 2001 and so on, one per index.
                    checkBox.setId((i * 1000) + 1);
                    // The tag is the box's position in subProductCheckedList, and the listener
                    // parses it back to an index. Tag, loop index and list order must stay in
                    // step.
                    checkBox.setTag("" + i);
                    checkBox.setAllCaps(true);
                    checkBox.setChecked(true);
                    checkBox.setButtonTintList(colorStateList);

                    // Every box starts checked, so the list gets one true per box, in the same
                    // order as the tags.
                    subProductCheckedList.add(checkBox.isChecked());

                    if (i != 0) {

                        String catalogue_name;

                        if (SingletonClass.getinstance().settings.get("show_short_code_in_category").equalsIgnoreCase("no")) {
                            catalogue_name = product.subProductList.get(i - 1).cat_alias;
                        } else {

                            if (product.subProductList.get(i - 1).cat_alias.contains("(")) {
                                // Cuts at the first "(" and also drops the character before it,
                                // taken to be a space: "Rings (RG)" becomes "Rings". An alias that
                                // starts with "(" gives an end index of -1 and makes substring
                                // throw.
                                catalogue_name = product.subProductList.get(i - 1).cat_alias.substring(0, product.subProductList.get(i - 1).cat_alias.indexOf('(') - 1);
                            } else {
                                catalogue_name = product.subProductList.get(i - 1).cat_alias;
                            }
                        }

                        // The label is one of four forms: alias with search item code, product
                        // name with mfg code, alias alone, or by default alias with mfg code.
                        if (SingletonClass.getinstance().settings.get("sub_product_naming_format").equalsIgnoreCase("subcat_search_item_code")) {
                            checkBox.setText(catalogue_name + " (" + product.subProductList.get(i - 1).search_item_code + ")");
                        } else if (SingletonClass.getinstance().settings.get("sub_product_naming_format").equalsIgnoreCase("productname_mfg_code")) {
                            String p_name = product.subProductList.get(i - 1).Product_name;
                            if (!product.subProductList.get(i - 1).mfg_code.isEmpty()) {
                                p_name = p_name + " (" + product.subProductList.get(i - 1).mfg_code + ")";
                            }
                            checkBox.setText(p_name);
                        } else if (SingletonClass.getinstance().settings.get("sub_product_naming_format").equalsIgnoreCase("subcat")) {
                            if (catalogue_name.isEmpty()) {
                                catalogue_name = "";
                            }
                            checkBox.setText(catalogue_name);
                        } else {
                            if (!product.mfg_code.isEmpty()) {
                                catalogue_name = catalogue_name + " (" + product.subProductList.get(i - 1).mfg_code + ")";
                            }
                            checkBox.setText(catalogue_name);
                        }


                    } else {

                        String catalogue_name;

                        if (SingletonClass.getinstance().settings.get("show_short_code_in_category").equalsIgnoreCase("no")) {
                            catalogue_name = product.cat_alias;
                        } else {
                            if (product.cat_alias.contains("(")) {
                                // Same cut as for sub-products: "Rings (RG)" becomes "Rings", and
                                // an alias starting with "(" makes substring throw.
                                catalogue_name = product.cat_alias.substring(0, product.cat_alias.indexOf('(') - 1);
                            } else {
                                catalogue_name = product.cat_alias;
                            }
                        }

                        if (SingletonClass.getinstance().settings.get("sub_product_naming_format").equalsIgnoreCase("subcat_search_item_code")) {
                            checkBox.setText(catalogue_name + " (" + product.search_item_code + ")");
                        } else if (SingletonClass.getinstance().settings.get("sub_product_naming_format").equalsIgnoreCase("productname_mfg_code")) {
                            String p_name = product.Product_name;
                            if (!product.mfg_code.isEmpty()) {
                                p_name = p_name + " (" + product.mfg_code + ")";
                            }
                            checkBox.setText(p_name);
                        } else if (SingletonClass.getinstance().settings.get("sub_product_naming_format").equalsIgnoreCase("subcat")) {

                            if (catalogue_name.isEmpty()) {
                                catalogue_name = "";
                            }

                            checkBox.setText(catalogue_name);
                        } else {
                            if (!product.mfg_code.isEmpty()) {
                                catalogue_name = catalogue_name + " (" + product.mfg_code + ")";
                            }
                            checkBox.setText(catalogue_name);
                        }
                    }

                    // keep at least one sub-product checked
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                int index = Integer.parseInt(buttonView.getTag().toString());
                                subProductCheckedList.set(index, isChecked);
                            } else {

                                // The count is taken before this box's entry is cleared, so it
                                // still includes the box being unchecked. With two boxes checked
                                // the count is 2 and the uncheck goes through. With one checked
                                // the count is 1 and the box is forced back on.
                                int count = 0;

                                for (int i = 0; i < subProductCheckedList.size(); i++) {

                                    if (subProductCheckedList.get(i)) {
                                        count++;
                                    }
                                }

                                if (count > 1) {
                                    int index = Integer.parseInt(buttonView.getTag().toString());
                                    subProductCheckedList.set(index, isChecked);
                                } else {
                                    // Re-checking fires this listener again with isChecked true,
                                    // which only writes true into an entry that is already true.
                                    buttonView.setChecked(true);
                                }
                            }
                        }
                    });

                    llSubProductCheckBox.addView(checkBox);
                }
            }

            subProduct_img_dec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!subProduct_etQuantity.getText().toString().isEmpty()) {
                        subProduct_quantity = Integer.parseInt(subProduct_etQuantity.getText().toString());
                    } else {
                        subProduct_quantity = subProduct_default_min_quantity;
                    }
                    // The quantity never drops below the minimum: with minimum 3, "5" becomes 4
                    // while "3" stays 3. An empty field counts as the minimum. Non-numeric text
                    // makes parseInt throw here, uncaught.
                    if (subProduct_quantity >= subProduct_default_min_quantity + 1) {
                        subProduct_quantity = subProduct_quantity - 1;
                    }
                    subProduct_etQuantity.setText("" + subProduct_quantity);
                }
            });

            subProduct_img_inc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!subProduct_etQuantity.getText().toString().isEmpty()) {
                        subProduct_quantity = Integer.parseInt(subProduct_etQuantity.getText().toString());
                    } else {
                        subProduct_quantity = subProduct_default_min_quantity;
                    }
                    subProduct_quantity = subProduct_quantity + 1;

                    // The cap applies only when the available count is positive; 0 or less leaves
                    // the increment unbounded. With 4 available, 4 goes to 5 and is pulled back to
                    // 4.
                    int avl = getAvlCount(selectedGross, selectedKarat, selectedSize);
                    if (avl > 0 && subProduct_quantity > avl) {
                        subProduct_quantity = avl;
                    }

                    subProduct_etQuantity.setText("" + subProduct_quantity);
                }
            });

            subProduct_etQuantity.setClickable(true);
            subProduct_etQuantity.setFocusable(true);
            // A tap opens an input sheet with a number keyboard. The submitted text is written as
            // given, with no check against the minimum or the available count.
            subProduct_etQuantity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JfInputBottomSheet.with(activity)
                            .setInput(subProduct_etQuantity.getText().toString())
                            .setKeyboardType(JfInputBottomSheet.KeyboardType.NUMBER)
                            .setListener(new JfInputBottomSheet.OnInputSubmitListener() {
                                @Override
                                public void onInputSubmit(String input) {
                                    subProduct_etQuantity.setText("" + input);
                                }
                            }).openBs();
                }
            });

            if (SingletonClass.getinstance().settings.get("change_wt_based_on_qty").equalsIgnoreCase("Yes")) {

                // In this mode the quantity counts pieces, and the watcher below passes each
                // whole-number value on to the parent.
                tvquantity_name.setText("Pcs:");
                // The watcher is added before the starting quantity is written further down. That
                // first setText therefore also sets current_qty and reaches the parent's quantity
                // listener.
                subProduct_etQuantity.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Text that is not a whole number, such as an empty field, makes parseInt
                        // throw. The exception is caught, so current_qty keeps its last value and
                        // the parent is not told.
                        try {
                            current_qty = Integer.parseInt(s.toString());
                            if (fullScreenFragment.onQuantityChangeListerer_oro != null) {
                                fullScreenFragment.onQuantityChangeListerer_oro.OnQuantityChange(Integer.parseInt(s.toString()));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            }

            // The update button shows from_where as its label.
            subProduct_tvBtnUpdate.setText(from_where);

            // This must be set before the starting quantity below reads it. A non-numeric
            // min_order_quantity makes parseInt throw; a null one means no minimum.
            if (product.min_order_quantity != null) {
                subProduct_default_min_quantity = Integer.parseInt(product.min_order_quantity);
            } else {
                subProduct_default_min_quantity = 0;
                subProduct_default_min_quantity = 0;
            }

            // In UpdateCart mode the fields come from the first cart entry only, and a null
            // quantity shows as "1". With a null or empty cart list the quantity field keeps
            // whatever it already holds. The local product inside this block hides the product
            // field.
            if (mode != null && mode.equals("UpdateCart")) {
                if (cartProductList != null && cartProductList.size() > 0) {
                    Cart.Product product = cartProductList.get(0);
                    if (product.quantity == null) {
                        subProduct_etQuantity.setText("1");
                    } else {
                        subProduct_etQuantity.setText("" + product.quantity);
                    }
                    if (product.remarks == null) {
                        subProduct_etremark.setText("");
                    } else {
                        subProduct_etremark.setText("" + product.remarks);
                    }
                }
            } else {
                // A minimum of 0 or less starts the quantity at 1.
                if (subProduct_default_min_quantity > 0) {
                    subProduct_etQuantity.setText("" + subProduct_default_min_quantity);
                } else {
                    subProduct_etQuantity.setText("1");
                }
            }

            subProduct_btnCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    subProduct_addToCart();
                }
            });

            subProduct_btnWishList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    subProduct_addToWishlist();
                }
            });

            subProduct_btnUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    subProduct_updateCart();
                }
            });

        }

        materialBottomSheetHolder = fullScreenFragment.main_holder;

        // The listener reads materialBottomSheetHolder at tap time, not now, and does nothing
        // while it is null.
        llMaterial.setOnClickListener(view -> {
            if (materialBottomSheetHolder != null) {
                // Any sheet already showing is dismissed before bsMaterialInfo is shown.
                materialBottomSheetHolder.dismissSheet();
                materialBottomSheetHolder.showWithSheetView(bsMaterialInfo);
            }
        });

        mBottomSheet = v.findViewById(R.id.bottomSheet);
        // BottomSheetBehavior.from throws IllegalArgumentException unless mBottomSheet's layout
        // params belong to a CoordinatorLayout and carry a BottomSheetBehavior.
        mBehavior = BottomSheetBehavior.from(mBottomSheet);

    }


    private void updateCatalogueList() {

        // Only products from the inventory master are narrowed to their stock combinations, and
        // only when unique inventory designs are enabled.
        if (SingletonClass.getinstance().settings.get("show_unique_inventory_designs").equalsIgnoreCase("Yes")) {
            if (whichMaster.equalsIgnoreCase("inventory_master")) {
                try {
                    if (product.JSONData != null && product.JSONData.has("selection_multiple_inventory")) {
                        JSONObject grossJSONObject = product.JSONData.getJSONObject("selection_multiple_inventory");
                        // A non-empty object means the gross list has at least one key for the
                        // first-key fallback below.
                        if (grossJSONObject.length() > 0) {
                            // fall back to the product defaults when nothing is selected yet
                            if (selectedGross == null || selectedGross.equalsIgnoreCase("") || selectedGross.equalsIgnoreCase("0")) {
                                selectedGross = product.default_gross_wt;
                            }
                            if (selectedKarat == null || selectedKarat.equalsIgnoreCase("") || selectedKarat.equalsIgnoreCase("0")) {
                                selectedKarat = product.default_karat_id;
                            }
                            if (selectedSize == null || selectedSize.equalsIgnoreCase("") || selectedSize.equalsIgnoreCase("0")) {
                                selectedSize = product.default_size_id;
                            }

                            //Gross work
                            ArrayList<String> gross_list = getKeyList(grossJSONObject);
                            // The product's lists are cleared and refilled so they always mirror
                            // the options just shown.
                            product.multiGross.clear();
                            product.multiGross.addAll(gross_list);
                            if (tbgGrossWt != null) {
                                tbgGrossWt.updateItemList(gross_list);
                                if (gross_list.contains(selectedGross)) {
                                    tbgGrossWt.updateSelectedItemWithINFSupport(selectedGross);
                                } else {
                                    // The fallback to the first key runs only while the toggle
                                    // group exists; otherwise the stored selection is used as the
                                    // lookup key.
                                    selectedGross = gross_list.get(0);
                                    tbgGrossWt.updateSelectedItemWithINFSupport(selectedGross);
                                }
                            }


                            // karat work
                            JSONObject karatJSONObject = grossJSONObject.getJSONObject(selectedGross);
                            // Karats come from the chosen gross entry, so the gross selection must
                            // be settled before this step, and sizes likewise depend on the karat.
                            ArrayList<String> karats_list = getKeyList(karatJSONObject);
                            product.multiKarat.clear();
                            product.multiKarat.addAll(karats_list);
                            if (tbgKarat != null) {
                                tbgKarat.updateItemList(karats_list);
                                if (karats_list.contains(selectedKarat)) {
                                    tbgKarat.updateSelectedItemWithINFSupport(selectedKarat);
                                } else {
                                    selectedKarat = karats_list.get(0);
                                    tbgKarat.updateSelectedItemWithINFSupport(selectedKarat);
                                }
                            }


                            // size work
                            karatJSONObject = karatJSONObject.getJSONObject(selectedKarat);
                            ArrayList<String> sizes_list = getKeyList(karatJSONObject);
                            product.multiSize.clear();
                            product.multiSize.addAll(sizes_list);
                            if (tbgSize != null) {
                                tbgSize.updateItemList(sizes_list);
                                if (sizes_list.contains(selectedSize)) {
                                    tbgSize.updateSelectedItemWithINFSupport(selectedSize);
                                } else {
                                    selectedSize = sizes_list.get(0);
                                    tbgSize.updateSelectedItemWithINFSupport(selectedSize);
                                }
                            }

                            // The product's default karat is passed alongside the current karat
                            // selection.
                            Onchange_product_detail(product, selectedGross, selectedSize, selectedKarat, product.default_karat_id, selectedDiamond, selectedCertification, selectedHallmark);
                        }
                    }
                } catch (Exception e) {
                    // Any missing key or empty nested level lands here and stops the cascade, so
                    // lists and toggles updated before the failure keep their new values.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Keys come in the JSONObject's iteration order, so the first entry is the default pick. An
     * empty object gives an empty list.
     */
    private ArrayList<String> getKeyList(JSONObject js) {
        ArrayList<String> list = new ArrayList<>();
        Iterator iterator = js.keys();
        while (iterator.hasNext()) {
            String x = (String) iterator.next();
            list.add(TextUtil.getNumericString(x));
        }
        return list;
    }


    /**
     * Walks gross, then karat, then size to the available_quantity string, e.g. "12" gives 12. It
     * returns 0 when the data, the master type or any key along the path is missing.
     */
    private int getAvlCount(String g, String k, String s) {
        int avl_qty = 0;
        if (product.JSONData != null && product.JSONData.has("selection_multiple_inventory")) {
            if (whichMaster.equalsIgnoreCase("inventory_master")) {
                try {
                    JSONObject js = product.JSONData.getJSONObject("selection_multiple_inventory");
                    js = js.getJSONObject(g);
                    js = js.getJSONObject(k);
                    js = js.getJSONObject(s);
                    avl_qty = Integer.parseInt(js.getString("available_quantity"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return avl_qty;
    }

    /**
     * Fragment showing one product's selectable options (gross weight, karat, size, piece, tone,
     * variant, diamond, certificate, hallmark and custom catalogues) plus quantity and remarks. It
     * works either from product defaults or, in "UpdateCart" mode, from a stored cart row.
     */

    /**
     * This fills every section from product. The order matters: defaults, then cart overrides,
     * then row visibility, then row order in llSelectionCatalogues, then each section's selection,
     * then totals, then the quantity filter. page indexes cartProductList and ProductCheckedList.
     */
    private void setData(Products product, int page) {
        productId = product.designMasterId;
        JfLogger.logD("In FullScreenFragment", "search_item_code = " + product.search_item_code);

        // Defaults are set first so that a product with no matching cart row, or a screen not in
        // UpdateCart mode, still has a selection for every option.
        selectedGross = product.default_gross_wt;
        selectedNetWt = product.default_net_wt;
        selectedKarat = product.default_karat_id;
        selectedPiece = product.default_piece_id;
        selectedSize = product.default_size_id;
        selectedTone = product.default_tone_id;
        selectedDiamond = product.default_diamond_id;
        selectedDiamondClarity = product.default_diamond_clarity;
        selectedDiamondColor = product.default_diamond_color;
        selectedCertification = product.default_certi_id;
        selectedHallmark = product.default_hallmark_id;


        if (mode != null && mode.equals("UpdateCart")) {
            // random is read from the cart row at index page, while the loop below finds the row
            // by product_id. In UpdateCart mode, page must therefore be a valid index into
            // cartProductList.
            random = cartProductList.get(page).random;

            // No break: if several cart rows share this product id, the last one sets the cart_*
            // values. The loop does not touch cart_piece, cart_tone or cart_hallmark, so later
            // matches against them use whatever those fields already hold.
            for (int i = 0; i < cartProductList.size(); i++) {
                if (productId.equals(cartProductList.get(i).product_id)) {
                    // The cart gross weight is formatted with "gwt_decimal_count" so it is in the
                    // same string form as the multiGross entries. The matches at 576 and 604 use
                    // plain equals, under which "12.5" and "12.500" are different.
                    selectedGross = cart_gross_wt = JfNumberFormatter.decimalFormat(cartProductList.get(i).grossWt, SingletonClass.getinstance().settings.get("gwt_decimal_count"));
                    cart_net_wt = cartProductList.get(i).netWt;
                    selectedSize = cart_size = cartProductList.get(i).sizee;
                    selectedKarat = cart_karat = cartProductList.get(i).karat;
                    cart_diamond = cartProductList.get(i).diamond;
                    cart_certification = cartProductList.get(i).certi;
                }
            }
        }


        // The video row shows only for a non-null, non-empty URL, and the click opens that URL.
        if (product.video_url != null && !product.video_url.isEmpty()) {
            llShowVideo.setVisibility(View.VISIBLE);
            llShowVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showVideo(product.video_url);
                }
            });
        } else {
            llShowVideo.setVisibility(View.GONE);
        }


        updateCatalogueList();

        // Each option row is shown when its list is non-empty. The selection-catalogue pass below
        // may still remove it from llSelectionCatalogues.
        if ((product.multiGross != null && !product.multiGross.isEmpty())) {
            llGrossWt.setVisibility(View.VISIBLE);
            // A single choice leaves nothing to pick, so the selected text is disabled and the
            // arrow hidden.
            if (product.multiGross.size() == 1) {
                tvSelectedGrossWt.setEnabled(false);
                iv_gross.setVisibility(View.GONE);
            }

        } else {
            llGrossWt.setVisibility(View.GONE);
        }
        if ((product.multiDiamond != null && !product.multiDiamond.isEmpty())) {
            llDiamond.setVisibility(View.VISIBLE);
            if (product.multiDiamond.size() == 1) {
                tvSelectedDiamond.setEnabled(false);
                iv_diamond.setVisibility(View.GONE);
            }

        } else {
            llDiamond.setVisibility(View.GONE);
        }
        if ((product.multiKarat != null && !product.multiKarat.isEmpty())) {
            llKarat.setVisibility(View.VISIBLE);
            if (product.multiKarat.size() == 1) {
                tvSelectedKarat.setEnabled(false);
                iv_karat.setVisibility(View.GONE);
            }
        } else {
            llKarat.setVisibility(View.GONE);
        }
        if ((product.multiSize != null && !product.multiSize.isEmpty())) {
            llSize.setVisibility(View.VISIBLE);
            if (product.multiSize.size() == 1) {
                tvSelectedSize.setEnabled(false);
                iv_size.setVisibility(View.GONE);
            }
        } else {
            llSize.setVisibility(View.GONE);
        }
        if ((product.multiPiece != null && !product.multiPiece.isEmpty())) {
            llPiece.setVisibility(View.VISIBLE);
            if (product.multiPiece.size() == 1) {
                tvSelectedPiece.setEnabled(false);
                iv_piece.setVisibility(View.GONE);
            }
        } else {
            llPiece.setVisibility(View.GONE);
        }
        if ((product.multiTone != null && !product.multiTone.isEmpty())) {
            llTone.setVisibility(View.VISIBLE);
            if (product.multiTone.size() == 1) {
                tvSelectedTone.setEnabled(false);
                iv_tone.setVisibility(View.GONE);
            }
        } else {
            llTone.setVisibility(View.GONE);
        }
        if ((product.multiVariant != null && !product.multiVariant.isEmpty())) {
            llVariant.setVisibility(View.VISIBLE);
            if (product.multiVariant.size() == 1) {
                tvSelectedVariant.setEnabled(false);
                iv_variant.setVisibility(View.GONE);
            }
        } else {
            llVariant.setVisibility(View.GONE);
        }
        if ((product.multiCertifications != null && !product.multiCertifications.isEmpty())) {
            llCerti.setVisibility(View.VISIBLE);
            if (product.multiCertifications.size() == 1) {
                tvSelectedCerti.setEnabled(false);
                iv_certification.setVisibility(View.GONE);
            }
        } else {
            llCerti.setVisibility(View.GONE);
        }
        if ((product.multiHallmarks != null && !product.multiHallmarks.isEmpty())) {
            llHallmark.setVisibility(View.VISIBLE);
            if (product.multiHallmarks.size() == 1) {
                tvSelectedHallmark.setEnabled(false);
                iv_hallmark.setVisibility(View.GONE);
            }
        } else {
            llHallmark.setVisibility(View.GONE);
        }

        // selection catalogues
        if (product.selectionPosiList != null && product.selectionPosiList.size() > 0) {
            customCatalogueList = new ArrayList<>();
            for (int i = 0; i < product.selectionPosiList.size(); i++) {
                JSONArray jArray;
                // Keys not present in JSONData are skipped. Their row is never re-added, and their
                // has*Selection flag stays false, which removes the row later on.
                if (product.JSONData.has(product.selectionPosiList.get(i))) {
                    if (product.selectionPosiList.get(i).equalsIgnoreCase("selection_multiple_grosswt")) {
                        // Setting this flag keeps the gross row attached; if it stays false, the
                        // check at 653 removes the row.
                        hasGrossWtSelection = true;
                        llSelectionCatalogues.removeView(llGrossWt);
                        llSelectionCatalogues.addView(llGrossWt);
                        tvGrossLabel.setText(product.selectionPosiLabelList.get(i));


                    } else if (product.selectionPosiList.get(i).equalsIgnoreCase("selection_piece_catalogue")) {
                        hasPiecesSelection = true;
                        llSelectionCatalogues.removeView(llPiece);
                        llSelectionCatalogues.addView(llPiece);
                        tvPieceLabel.setText(product.selectionPosiLabelList.get(i));
                    } else if (product.selectionPosiList.get(i).equalsIgnoreCase("selection_karat_catalogue")) {
                        hasKaratSelection = true;
                        llSelectionCatalogues.removeView(llKarat);
                        llSelectionCatalogues.addView(llKarat);
                        tvKaratLabel.setText(product.selectionPosiLabelList.get(i));
                    } else if (product.selectionPosiList.get(i).equalsIgnoreCase("selection_size_catalogue")) {
                        hasSizeSelection = true;
                        llSelectionCatalogues.removeView(llSize);
                        llSelectionCatalogues.addView(llSize);
                        tvSizeLabel.setText(product.selectionPosiLabelList.get(i));
                    } else if (product.selectionPosiList.get(i).equalsIgnoreCase("selection_tone_catalogue")) {
                        hasToneSelection = true;
                        llSelectionCatalogues.removeView(llTone);
                        llSelectionCatalogues.addView(llTone);
                        tvToneLabel.setText(product.selectionPosiLabelList.get(i));

                    } else if (product.selectionPosiList.get(i).equalsIgnoreCase("selection_variant_catalogue")) {
                        hasVariantSelection = true;
                        llSelectionCatalogues.removeView(llVariant);
                        llSelectionCatalogues.addView(llVariant);
                        tvVariantLabel.setText(product.selectionPosiLabelList.get(i));

                    } else if (product.selectionPosiList.get(i).equalsIgnoreCase("selection_diamond_catalogue") && SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("diamond_group")) {

                        hasDiamondSelection = true;
                        llSelectionCatalogues.removeView(llDiamond);
                        llSelectionCatalogues.addView(llDiamond);
                        tvDiamondLabel.setText(product.selectionPosiLabelList.get(i));

                    } else if (product.selectionPosiList.get(i).equalsIgnoreCase("selection_diamond_color_catalogue") && SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("individual_color_clarity")) {
                        hasDiamondColorSelection = true;
                        llSelectionCatalogues.removeView(llDiamondColor);
                        llSelectionCatalogues.addView(llDiamondColor);
                        tvDiamondColorLabel.setText(product.selectionPosiLabelList.get(i));

                    } else if (product.selectionPosiList.get(i).equalsIgnoreCase("selection_diamond_clarity_catalogue") && SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("individual_color_clarity")) {
                        hasDiamondClaritySelection = true;
                        llSelectionCatalogues.removeView(llDiamondClarity);
                        llSelectionCatalogues.addView(llDiamondClarity);
                        tvDiamondClarityLabel.setText(product.selectionPosiLabelList.get(i));

                    } else if (product.selectionPosiList.get(i).equalsIgnoreCase("certification_selection_query")) {
                        hasCertificationSelection = true;
                        llSelectionCatalogues.removeView(llCerti);
                        llSelectionCatalogues.addView(llCerti);
                        tvCretiLabel.setText(product.selectionPosiLabelList.get(i));

                    } else if (product.selectionPosiList.get(i).equalsIgnoreCase("hallmarking_selection_query")) {
                        hasHallmarkingSelection = true;
                        llSelectionCatalogues.removeView(llHallmark);
                        llSelectionCatalogues.addView(llHallmark);
                        tvHallmarkLabel.setText(product.selectionPosiLabelList.get(i));
                    } else {
                        // Any other key becomes a custom catalogue, but only if its JSONData value
                        // is a non-empty array. optJSONArray gives null for a missing or non-array
                        // value, so such keys are skipped without error.
                        try {
                            jArray = product.JSONData.optJSONArray(product.selectionPosiList.get(i));
                            if (jArray != null && jArray.length() != 0) {
                                Products.CustomCatalogue customCatalogue = new Products.CustomCatalogue();
                                customCatalogue.catalgueList = new ArrayList<>();
                                customCatalogue.name = product.selectionPosiLabelList.get(i);
                                customCatalogue.shortCode = product.selectionPosiList.get(i);
                                for (int j = 0; j < jArray.length(); j++) {
                                    // getString turns numeric array items into text, so catalogue
                                    // entries are always strings.
                                    customCatalogue.catalgueList.add(jArray.getString(j));
                                }
                                // The "defaults" object must exist in JSONData, because
                                // getJSONObject throws JSONException when it is absent. That
                                // exception is caught at 515 before the add on the next line, so
                                // this whole catalogue, along with any later keys handled in the
                                // same pass, is left out of customCatalogueList.
                                customCatalogue.defaultValue = product.JSONData.getJSONObject("defaults").has(customCatalogue.shortCode) ? product.JSONData.getJSONObject("defaults").getString(customCatalogue.shortCode) : "";

                                customCatalogueList.add(customCatalogue);

                                LinearLayout linearLayout = null;
                                // Each new custom catalogue makes this loop walk every catalogue
                                // gathered so far. For each one it inflates a fresh view, builds a
                                // new button group and reruns the preselection. As a result,
                                // selectedCustomCatalgueValue of earlier entries is recomputed
                                // every time a later catalogue is added.
                                if (customCatalogueList != null && customCatalogueList.size() > 0) {
                                    for (int eachCata = 0; eachCata < customCatalogueList.size(); eachCata++) {
                                        // The listener needs a final copy of the index. eachCata
                                        // keeps changing, and the anonymous class below can only
                                        // capture effectively final locals.
                                        final int listIndex = eachCata;

                                        View inflate = getLayoutInflater().inflate(R.layout.extra_custom_field, null, false);
                                        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. The bottom
                                        // margin is 40 pixels, not dp.
                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                        params.bottomMargin = 40;
                                        linearLayout = (LinearLayout) inflate.findViewById(R.id.llextra);
                                        linearLayout.setLayoutParams(params);

                                        TextView textView = (TextView) inflate.findViewById(R.id.extra_lable);
                                        textView.setText(customCatalogueList.get(eachCata).name);
                                        textView.setTextColor(JfColors.get("fullscreen_label_color"));
                                        // Every get(0) fallback further down relies on this check
                                        // that the list is non-empty.
                                        if (customCatalogueList.get(eachCata).catalgueList.size() > 0) {

                                            // Button groups are used when
                                            // "catalogue_selection_based_on" is "button" or
                                            // "buttonflow", ignoring case. Any other value gives
                                            // the dropdown text plus bottom sheet. Each option
                                            // section repeats this same test.
                                            if (SingletonClass.getinstance().settings.get("catalogue_selection_based_on").equalsIgnoreCase("button") || SingletonClass.getinstance().settings.get("catalogue_selection_based_on").equalsIgnoreCase("buttonflow")) {
                                                inflate.findViewById(R.id.rlExtraDropDown).setVisibility(View.GONE);
                                                LinearLayout linearLayout1 = (LinearLayout) inflate.findViewById(R.id.llextraButton);
                                                linearLayout1.setVisibility(View.VISIBLE);
                                                JfTBG tbg;
                                                // A free-text field is added only when
                                                // "show_custom_input_for_<shortCode>" is "1",
                                                // ignoring case. The placeholder is read from
                                                // "custom_input_placeholder_for_<shortCode>", and a
                                                // missing key throws and is caught at 515.
                                                if (product.JSONData.has("show_custom_input_for_" + customCatalogueList.get(eachCata).shortCode) && product.JSONData.getString("show_custom_input_for_" + customCatalogueList.get(eachCata).shortCode).equalsIgnoreCase("1")) {

                                                    tbg = JfTBG.with(getActivity())
                                                            .setRecyclerViewHeight(48)
                                                            .setLayout_manager(JfTBG.LINEAR_LAYOUT_MANAGER)
                                                            .setOrientation(JfTBG.ORIENTATION_HORIZONTAL)
                                                            .setDataList(customCatalogueList.get(eachCata).catalgueList)
                                                            .setSelectedIndex(0)
                                                            .setColors(
                                                                    JfColors.get("button_unselected_bg_color"),
                                                                    JfColors.get("btn_primary_color"),
                                                                    JfColors.get("button_unselected_fg_color"),
                                                                    JfColors.get("btn_primary_foreground_color"),
                                                                    JfColors.get("button_unselected_border_color"),
                                                                    JfColors.get("btn_primary_color")
                                                            )
                                                            .setShowCustomField(true, product.JSONData.getString("custom_input_placeholder_for_" + customCatalogueList.get(eachCata).shortCode), 1)
                                                            .setSelectListener(new JfTBG.ItemListener() {
                                                                @Override
                                                                public void onItemClick(String customCatalgueValue, int position) {
                                                                    // Empty custom text leaves the previous stored value
                                                                    // in place, so clearing the field does not clear the
                                                                    // selection.
                                                                    if (!customCatalgueValue.isEmpty())
                                                                        customCatalogueList.get(listIndex).selectedCustomCatalgueValue = customCatalgueValue;

                                                                    // A catalogue with custom input reports under the
                                                                    // fixed key "cc", whereas plain button catalogues at
                                                                    // 334 report under their display name.
                                                                    OnCatalogueValueChange("cc", position, listIndex, customCatalogueList.get(listIndex).catalgueList, null);
                                                                }
                                                            });
                                                } else {
                                                    tbg = JfTBG.with(getActivity())
                                                            .setRecyclerViewHeight(48)
                                                            .setLayout_manager(JfTBG.LINEAR_LAYOUT_MANAGER)
                                                            .setOrientation(JfTBG.ORIENTATION_HORIZONTAL)
                                                            .setDataList(customCatalogueList.get(eachCata).catalgueList)
                                                            .setSelectedIndex(0)
                                                            .setColors(
                                                                    JfColors.get("button_unselected_bg_color"),
                                                                    JfColors.get("btn_primary_color"),
                                                                    JfColors.get("button_unselected_fg_color"),
                                                                    JfColors.get("btn_primary_foreground_color"),
                                                                    JfColors.get("button_unselected_border_color"),
                                                                    JfColors.get("btn_primary_color")
                                                            )
                                                            .setSelectListener(new JfTBG.ItemListener() {
                                                                @Override
                                                                public void onItemClick(String selectedValue, int position) {
                                                                    OnCatalogueValueChange(customCatalogueList.get(listIndex).name, position, listIndex, customCatalogueList.get(listIndex).catalgueList, null);
                                                                }
                                                            });
                                                }
                                                linearLayout1.addView(tbg.createView());

                                                if (mode != null && mode.equals("UpdateCart")) {
                                                    try {
                                                        // The cart row at page holds the stored selections
                                                        // as JSON text. A parse failure is caught at 407,
                                                        // leaving the group on index 0 with no stored value.
                                                        JSONObject cartProductJsonObject = new JSONObject(cartProductList.get(page).json);

                                                        boolean isCartUpdated = false;
                                                        // With cart_style other than "1", the stored cart
                                                        // JSON is searched under every key in
                                                        // catalogue_keys. Any value equal to an entry of
                                                        // this catalogue, ignoring case, selects it,
                                                        // whichever key it was stored under. With cart_style
                                                        // "1", the value is read directly under this
                                                        // catalogue's shortCode.
                                                        if (!SingletonClass.getinstance().settings.get("cart_style").equalsIgnoreCase("1")) {
                                                            if (catalogue_keys != null && catalogue_keys.size() > 0) {
                                                                for (int ck = 0; ck < catalogue_keys.size(); ck++) {
                                                                    if (cartProductJsonObject.has(catalogue_keys.get(ck))) {
                                                                        for (int cust = 0; cust < customCatalogueList.get(eachCata).catalgueList.size(); cust++) {
                                                                            if (cartProductJsonObject.getString(catalogue_keys.get(ck)) != null && !cartProductJsonObject.getString(catalogue_keys.get(ck)).isEmpty()) {
                                                                                if (product.JSONData.has("show_custom_input_for_" + customCatalogueList.get(eachCata).shortCode) && product.JSONData.getString("show_custom_input_for_" + customCatalogueList.get(eachCata).shortCode).equalsIgnoreCase("1")) {
                                                                                    if (customCatalogueList.get(eachCata).catalgueList.get(cust).equalsIgnoreCase(cartProductJsonObject.getString(catalogue_keys.get(ck)))) {
                                                                                        customCatalogueList.get(eachCata).selectedCustomCatalgueValue = customCatalogueList.get(eachCata).catalgueList.get(cust);
                                                                                        tbg.setCustomFieldTextValue(cartProductJsonObject.getString(catalogue_keys.get(ck)));
                                                                                        isCartUpdated = true;
                                                                                        // This break ends only the loop over entries. The
                                                                                        // loop over catalogue_keys goes on, so a later key
                                                                                        // whose value also matches sets the custom field
                                                                                        // again, and the last match wins.
                                                                                        break;
                                                                                    }
                                                                                } else {
                                                                                    // This branch has no break, so when several keys
                                                                                    // hold matching values the last one decides the
                                                                                    // selected index and the stored value.
                                                                                    if (customCatalogueList.get(eachCata).catalgueList.get(cust).equalsIgnoreCase(cartProductJsonObject.getString(catalogue_keys.get(ck)))) {
                                                                                        tbg.updateSelectedIndex(cust);
                                                                                        customCatalogueList.get(eachCata).selectedCustomCatalgueValue = customCatalogueList.get(eachCata).catalgueList.get(cust);
                                                                                        isCartUpdated = true;
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        } else {
                                                            if (cartProductJsonObject.has(customCatalogueList.get(eachCata).shortCode)) {
                                                                if (product.JSONData.has("show_custom_input_for_" + customCatalogueList.get(eachCata).shortCode) && product.JSONData.getString("show_custom_input_for_" + customCatalogueList.get(eachCata).shortCode).equalsIgnoreCase("1")) {
                                                                    // With custom input enabled, a stored value that
                                                                    // equals an entry selects that button; anything else
                                                                    // goes into the custom text field. For example, with
                                                                    // entries ["A","B"], a stored "B" selects index 1
                                                                    // and a stored "Z" fills the field with "Z".
                                                                    if (customCatalogueList.get(eachCata).catalgueList.contains(cartProductJsonObject.getString(customCatalogueList.get(eachCata).shortCode))) {
                                                                        tbg.updateSelectedIndex(customCatalogueList.get(eachCata).catalgueList.indexOf(cartProductJsonObject.getString(customCatalogueList.get(eachCata).shortCode)));
                                                                    } else {
                                                                        tbg.setCustomFieldTextValue(cartProductJsonObject.getString(customCatalogueList.get(eachCata).shortCode));
                                                                    }
                                                                } else {
                                                                    tbg.updateSelectedIndex(customCatalogueList.get(eachCata).catalgueList.indexOf(cartProductJsonObject.getString(customCatalogueList.get(eachCata).shortCode)));
                                                                }

                                                                // The stored text is kept even when it is not an
                                                                // entry, so a free-text value from the cart survives
                                                                // into selectedCustomCatalgueValue.
                                                                customCatalogueList.get(eachCata).selectedCustomCatalgueValue = cartProductJsonObject.getString(customCatalogueList.get(eachCata).shortCode);
                                                                isCartUpdated = true;
                                                            }
                                                        }

                                                        // This is the fallback when the cart JSON held no
                                                        // usable value for this catalogue. It selects the
                                                        // default entry, or the first entry if there is no
                                                        // default.
                                                        if (!isCartUpdated) {
                                                            // The default is matched ignoring case. For example,
                                                            // entries ["A","B","C"] with default "b" give
                                                            // catalguePosiList 1. If no entry matches,
                                                            // catalguePosiList keeps whatever value it already
                                                            // had.
                                                            for (int cust = 0; cust < customCatalogueList.get(eachCata).catalgueList.size(); cust++) {
                                                                if (customCatalogueList.get(eachCata).defaultValue != null && !customCatalogueList.get(eachCata).defaultValue.isEmpty()) {
                                                                    if (customCatalogueList.get(eachCata).catalgueList.get(cust).equalsIgnoreCase(customCatalogueList.get(eachCata).defaultValue)) {
                                                                        customCatalogueList.get(eachCata).catalguePosiList = cust;
                                                                    }
                                                                } else {
                                                                    customCatalogueList.get(eachCata).catalguePosiList = 0;

                                                                }
                                                            }

                                                            if (customCatalogueList.get(eachCata).defaultValue != null && !customCatalogueList.get(eachCata).defaultValue.isEmpty()) {
                                                                tbg.updateSelectedIndex(customCatalogueList.get(eachCata).catalguePosiList);
                                                                // The default text is stored exactly as written in
                                                                // "defaults" (for example "b", not "B"), even though
                                                                // the button shown is the matching list entry.
                                                                customCatalogueList.get(eachCata).selectedCustomCatalgueValue = customCatalogueList.get(eachCata).defaultValue;
                                                            } else {
                                                                tbg.updateSelectedIndex(0);
                                                                // get(0) is always in range here because this branch
                                                                // runs only after the size > 0 check at 283.
                                                                customCatalogueList.get(eachCata).selectedCustomCatalgueValue = customCatalogueList.get(eachCata).catalgueList.get(0);
                                                            }
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    for (int cust = 0; cust < customCatalogueList.get(eachCata).catalgueList.size(); cust++) {
                                                        if (customCatalogueList.get(eachCata).defaultValue != null && !customCatalogueList.get(eachCata).defaultValue.isEmpty()) {
                                                            if (customCatalogueList.get(eachCata).catalgueList.get(cust).equalsIgnoreCase(customCatalogueList.get(eachCata).defaultValue)) {
                                                                customCatalogueList.get(eachCata).catalguePosiList = cust;
                                                            }
                                                        } else {
                                                            customCatalogueList.get(eachCata).catalguePosiList = 0;

                                                        }
                                                    }

                                                    if (customCatalogueList.get(eachCata).defaultValue != null && !customCatalogueList.get(eachCata).defaultValue.isEmpty()) {
                                                        tbg.updateSelectedIndex(customCatalogueList.get(eachCata).catalguePosiList);
                                                        customCatalogueList.get(eachCata).selectedCustomCatalgueValue = customCatalogueList.get(eachCata).defaultValue;
                                                    } else {
                                                        tbg.updateSelectedIndex(0);
                                                        customCatalogueList.get(eachCata).selectedCustomCatalgueValue = customCatalogueList.get(eachCata).catalgueList.get(0);
                                                    }
                                                }
                                            } else {
                                                // In dropdown mode the catalogue shows as text with
                                                // a dark grey arrow, and its choice is set by text
                                                // rather than by button index.
                                                TextView selectedTextView = (TextView) inflate.findViewById(R.id.selected_extra);
                                                ImageView ivExtra = (ImageView) inflate.findViewById(R.id.iv_extra);
                                                ivExtra.setColorFilter(Color.DKGRAY);
                                                ivExtra.setVisibility(View.VISIBLE);
                                                boolean isCartUpdated = false;
                                                if (mode != null && mode.equals("UpdateCart")) {
                                                    try {
                                                        JSONObject cartProductJsonObject = new JSONObject(cartProductList.get(page).json);

                                                        if (catalogue_keys != null && catalogue_keys.size() > 0) {
                                                            for (int ck = 0; ck < catalogue_keys.size(); ck++) {
                                                                if (cartProductJsonObject.has(catalogue_keys.get(ck))) {
                                                                    // No break here either: among several matching keys,
                                                                    // the last sets both the text and the stored value.
                                                                    for (int cust = 0; cust < customCatalogueList.get(eachCata).catalgueList.size(); cust++) {
                                                                        if (cartProductJsonObject.getString(catalogue_keys.get(ck)) != null && !cartProductJsonObject.getString(catalogue_keys.get(ck)).isEmpty()) {
                                                                            if (customCatalogueList.get(eachCata).catalgueList.get(cust).equalsIgnoreCase(cartProductJsonObject.getString(catalogue_keys.get(ck)))) {
                                                                                selectedTextView.setText(customCatalogueList.get(eachCata).catalgueList.get(cust));
                                                                                customCatalogueList.get(eachCata).selectedCustomCatalgueValue = customCatalogueList.get(eachCata).catalgueList.get(cust);
                                                                                isCartUpdated = true;
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    if (!isCartUpdated) {
                                                        for (int cust = 0; cust < customCatalogueList.get(eachCata).catalgueList.size(); cust++) {
                                                            if (customCatalogueList.get(eachCata).defaultValue != null && !customCatalogueList.get(eachCata).defaultValue.isEmpty()) {
                                                                if (customCatalogueList.get(eachCata).catalgueList.get(cust).equalsIgnoreCase(customCatalogueList.get(eachCata).defaultValue)) {
                                                                    customCatalogueList.get(eachCata).catalguePosiList = cust;
                                                                }
                                                            } else {
                                                                customCatalogueList.get(eachCata).catalguePosiList = 0;

                                                            }
                                                        }

                                                        if (customCatalogueList.get(eachCata).defaultValue != null && !customCatalogueList.get(eachCata).defaultValue.isEmpty()) {
                                                            selectedTextView.setText(customCatalogueList.get(eachCata).defaultValue);
                                                            customCatalogueList.get(eachCata).selectedCustomCatalgueValue = customCatalogueList.get(eachCata).defaultValue;
                                                        } else {
                                                            selectedTextView.setText(customCatalogueList.get(eachCata).catalgueList.get(0));
                                                            customCatalogueList.get(eachCata).selectedCustomCatalgueValue = customCatalogueList.get(eachCata).catalgueList.get(0);
                                                        }
                                                    }
                                                } else {
                                                    for (int cust = 0; cust < customCatalogueList.get(eachCata).catalgueList.size(); cust++) {
                                                        if (customCatalogueList.get(eachCata).defaultValue != null && !customCatalogueList.get(eachCata).defaultValue.isEmpty()) {
                                                            if (customCatalogueList.get(eachCata).catalgueList.get(cust).equalsIgnoreCase(customCatalogueList.get(eachCata).defaultValue)) {
                                                                customCatalogueList.get(eachCata).catalguePosiList = cust;
                                                            }
                                                        } else {
                                                            customCatalogueList.get(eachCata).catalguePosiList = 0;

                                                        }
                                                    }

                                                    if (customCatalogueList.get(eachCata).defaultValue != null && !customCatalogueList.get(eachCata).defaultValue.isEmpty()) {
                                                        selectedTextView.setText(customCatalogueList.get(eachCata).defaultValue);
                                                        customCatalogueList.get(eachCata).selectedCustomCatalgueValue = customCatalogueList.get(eachCata).defaultValue;
                                                    } else {
                                                        selectedTextView.setText(customCatalogueList.get(eachCata).catalgueList.get(0));
                                                        customCatalogueList.get(eachCata).selectedCustomCatalgueValue = customCatalogueList.get(eachCata).catalgueList.get(0);
                                                    }
                                                }
                                                // The catalogue index is kept in the view's tag so
                                                // the click handler can find its catalogue again. It
                                                // is stored as a string and parsed back at 502.
                                                selectedTextView.setTag(eachCata + "");
                                                selectedTextView.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        int posi = Integer.parseInt(view.getTag().toString());
                                                        // The picker receives the catalogue's current
                                                        // position and the tapped TextView along with its
                                                        // index.
                                                        showBottomSheetDialog(customCatalogueList.get(posi).name, customCatalogueList.get(posi).catalgueList, customCatalogueList.get(posi).catalguePosiList, (TextView) view, posi);
                                                    }
                                                });

                                            }

                                        }
                                    }
                                    // only the layout inflated last is attached
                                    llSelectionCatalogues.addView(linearLayout);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
            // The container is shown whenever selectionPosiList has entries, even if none of its
            // keys matched.
            llSelectionCatalogues.setVisibility(View.VISIBLE);
        } else {
            llSelectionCatalogues.setVisibility(View.GONE);
        }

        // quantity and remarks

        if (SingletonClass.getinstance().settings.get("qty_remarks_position_in_fsv").equalsIgnoreCase("inside_subproduct")) {
            quantity_rmk_view.setVisibility(View.VISIBLE);
            if (whichMaster.equalsIgnoreCase("inventory_master")) {
                if (SingletonClass.getinstance().settings.get("show_qty_stepper_in_inventory").equalsIgnoreCase("Yes")) {
                    ll_subProduct_quantity.setVisibility(View.VISIBLE);
                } else {
                    ll_subProduct_quantity.setVisibility(View.GONE);
                }
                if (SingletonClass.getinstance().settings.get("show_remarks_in_inventory").equalsIgnoreCase("Yes")) {
                    ll_subProduct_remark.setVisibility(View.VISIBLE);
                } else {
                    ll_subProduct_remark.setVisibility(View.GONE);
                }
            }
        }

        //   gross
        if (product.multiGross != null) {
            if (SingletonClass.getinstance().settings.get("catalogue_selection_based_on").equalsIgnoreCase("button") || SingletonClass.getinstance().settings.get("catalogue_selection_based_on").equalsIgnoreCase("buttonflow")) {
                rlGrossWtDropdown.setVisibility(View.GONE);
                llGrossWtButtons.setVisibility(View.VISIBLE);
                // The group is built with index 0 selected. If no entry matches in the loop below,
                // the buttons stay on the first entry while selectedGross keeps the value set at
                // 56 or 74.
                tbgGrossWt = JfTBG.with(getActivity())
                        .setRecyclerViewHeight(48)
                        .setLayout_manager(JfTBG.LINEAR_LAYOUT_MANAGER)
                        .setOrientation(JfTBG.ORIENTATION_HORIZONTAL)
                        .setDataList(product.multiGross)
                        .setSelectedIndex(0)
                        .setColors(
                                JfColors.get("button_unselected_bg_color"),
                                JfColors.get("btn_primary_color"),
                                JfColors.get("button_unselected_fg_color"),
                                JfColors.get("btn_primary_foreground_color"),
                                JfColors.get("button_unselected_border_color"),
                                JfColors.get("btn_primary_color")
                        )
                        .setSelectListener(new JfTBG.ItemListener() {
                            @Override
                            public void onItemClick(String selectedValue, int position) {
                                OnCatalogueValueChange("grossWt", position, 0, product.multiGross, null);
                            }
                        });
                llGrossWtButtons.addView(tbgGrossWt.createView());

                for (int i = 0; i < product.multiGross.size(); i++) {
                    if (mode != null && mode.equals("UpdateCart")) {

                        // In UpdateCart mode, the flag at page in ProductCheckedList decides what
                        // is restored. When true, the cart value is used; when false, the product
                        // default is used even though the screen was opened from the cart.
                        if (ProductCheckedList.get(page)) {
                            if (product.multiGross.get(i).equals(cart_gross_wt)) {
                                indexGrossPosi = i;
                                selectedGross = product.multiGross.get(i);
                                tbgGrossWt.updateSelectedIndex(indexGrossPosi);
                            }
                        } else {
                            if (product.multiGross.get(i).equals(product.default_gross_wt)) {
                                indexGrossPosi = i;
                                selectedGross = product.multiGross.get(i);
                                tbgGrossWt.updateSelectedIndex(indexGrossPosi);
                            }
                        }

                    } else {
                        if (product.multiGross.get(i).equals(product.default_gross_wt)) {
                            indexGrossPosi = i;
                            selectedGross = product.multiGross.get(i);
                            tbgGrossWt.updateSelectedIndex(indexGrossPosi);
                        }

                    }
                }
                // The dropdown text is updated in button mode too, so it matches whichever gross
                // weight was restored.
                tvSelectedGrossWt.setText(selectedGross);
            } else {
                for (int i = 0; i < product.multiGross.size(); i++) {
                    if (mode != null && mode.equals("UpdateCart")) {

                        if (ProductCheckedList.get(page)) {
                            if (product.multiGross.get(i).equals(cart_gross_wt)) {
                                indexGrossPosi = i;
                                selectedGross = product.multiGross.get(i);
                                tvSelectedGrossWt.setText(selectedGross);
                                break;
                            } else {
                                // A cart gross weight that does not equal an entry is written to
                                // the editable field. This lets a weight outside the list still
                                // show, and indexGrossPosi ends up as the index of the entry being
                                // checked. The matching entry ends the loop, so later entries do
                                // not undo it.
                                indexGrossPosi = i;
                                selectedGross = cart_gross_wt;
                                etSelectedGrossWt.setText(selectedGross);
                            }
                        } else {

                            // In this branch the weights are compared as numbers, so "12.50" and
                            // "12.5" match where the plain equals at 582 would not. If an entry
                            // leaves no parsable number after getNumericString, parseDouble throws
                            // NumberFormatException, and nothing here catches it.
                            if (Double.parseDouble(TextUtil.getNumericString(product.multiGross.get(i))) == Double.parseDouble(TextUtil.getNumericString(product.default_gross_wt))) {
                                indexGrossPosi = i;
                                selectedGross = product.multiGross.get(i);
                                tvSelectedGrossWt.setText(selectedGross);
                                break;
                            } else {
                                indexGrossPosi = i;
                                selectedGross = cart_gross_wt;
                                etSelectedGrossWt.setText(selectedGross);
                            }

                        }

                    } else {

                        if (Double.parseDouble(TextUtil.getNumericString(product.multiGross.get(i))) == Double.parseDouble(TextUtil.getNumericString(product.default_gross_wt))) {
                            indexGrossPosi = i;
                            selectedGross = product.multiGross.get(i);
                            tvSelectedGrossWt.setText(selectedGross);
                            etSelectedGrossWt.setText(selectedGross);

                        }

                    }
                }

                tvSelectedGrossWt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // isFromCart is cleared before the gross, diamond, diamond colour and
                        // diamond clarity pickers open. The other pickers leave it unchanged.
                        isFromCart = false;
                        if (product.multiGross.size() > 0) {
                            showBottomSheetDialog("grossWt", product.multiGross, indexGrossPosi, tvSelectedGrossWt, 0);
                        }
                    }
                });
            }
        } else
            llSelectionCatalogues.removeView(llGrossWt);
        // The gross row stays only when its key was listed and found at 190. Having multiGross
        // data alone does not keep it.
        if (hasGrossWtSelection == false)
            llSelectionCatalogues.removeView(llGrossWt);
        //    karat
        if (product.multiKarat != null) {

            if (SingletonClass.getinstance().settings.get("catalogue_selection_based_on").equalsIgnoreCase("button") || SingletonClass.getinstance().settings.get("catalogue_selection_based_on").equalsIgnoreCase("buttonflow")) {

                rlKaratDropDown.setVisibility(View.GONE);
                llKaratButtons.setVisibility(View.VISIBLE);
                tbgKarat = JfTBG.with(getActivity())
                        .setRecyclerViewHeight(48)
                        .setLayout_manager(JfTBG.LINEAR_LAYOUT_MANAGER)
                        .setOrientation(JfTBG.ORIENTATION_HORIZONTAL)
                        .setDataList(product.multiKarat)
                        .setSelectedIndex(0)
                        .setColors(
                                JfColors.get("button_unselected_bg_color"),
                                JfColors.get("btn_primary_color"),
                                JfColors.get("button_unselected_fg_color"),
                                JfColors.get("btn_primary_foreground_color"),
                                JfColors.get("button_unselected_border_color"),
                                JfColors.get("btn_primary_color")
                        )
                        .setSelectListener(new JfTBG.ItemListener() {
                            @Override
                            public void onItemClick(String selectedValue, int position) {
                                Log.d("karat", selectedValue);
                                OnCatalogueValueChange("karat", position, 0, product.multiKarat, null);
                            }
                        });
                llKaratButtons.addView(tbgKarat.createView());

                for (int i = 0; i < product.multiKarat.size(); i++) {
                    if (mode != null && mode.equals("UpdateCart")) {
                        if (ProductCheckedList.get(page)) {
                            // Entries with the text "null" are skipped, so a null karat in the
                            // list is never preselected.
                            if (!product.multiKarat.get(i).equals("null")) {
                                if (product.multiKarat.get(i).equals(cart_karat)) {
                                    indexKaratPosi = i;
                                    selectedKarat = product.multiKarat.get(i);
                                    tbgKarat.updateSelectedIndex(indexKaratPosi);
                                }
                            }
                        } else {

                            if (!product.multiKarat.get(i).equals("null")) {
                                if (product.multiKarat.get(i).equals(product.default_karat_id)) {
                                    indexKaratPosi = i;
                                    selectedKarat = product.multiKarat.get(i);
                                    tbgKarat.updateSelectedIndex(indexKaratPosi);
                                }
                            }

                        }

                    } else {
                        if (!product.multiKarat.get(i).equals("null")) {
                            if (product.multiKarat.get(i).equals(product.default_karat_id)) {
                                indexKaratPosi = i;
                                selectedKarat = product.multiKarat.get(i);
                                tbgKarat.updateSelectedIndex(indexKaratPosi);
                            }
                        }
                    }
                }
            } else {
                for (int i = 0; i < product.multiKarat.size(); i++) {
                    if (mode != null && mode.equals("UpdateCart")) {
                        if (ProductCheckedList.get(page)) {
                            if (!product.multiKarat.get(i).equals("null")) {
                                if (product.multiKarat.get(i).equals(cart_karat)) {
                                    indexKaratPosi = i;
                                    selectedKarat = product.multiKarat.get(i);
                                    tvSelectedKarat.setText(selectedKarat);
                                }
                            }
                        } else {
                            if (!product.multiKarat.get(i).equals("null")) {
                                if (product.multiKarat.get(i).equals(product.default_karat_id)) {
                                    indexKaratPosi = i;
                                    selectedKarat = product.multiKarat.get(i);
                                    tvSelectedKarat.setText(selectedKarat);
                                    Log.wtf("!!!! selectedKarat", selectedKarat);

                                }
                            }
                        }

                    } else {

                        if (!product.multiKarat.get(i).equals("null")) {
                            if (product.multiKarat.get(i).equals(product.default_karat_id)) {
                                indexKaratPosi = i;
                                selectedKarat = product.multiKarat.get(i);
                                tvSelectedKarat.setText(selectedKarat);
                            }
                        }
                    }
                }
                tvSelectedKarat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (product.multiKarat.size() > 0) {
                            showBottomSheetDialog("karat", product.multiKarat, indexKaratPosi, tvSelectedKarat, 0);
                        }
                    }
                });
            }

        } else
            llSelectionCatalogues.removeView(llKarat);
        if (hasKaratSelection == false)
            llSelectionCatalogues.removeView(llKarat);

        //  size
        if (product.multiSize != null && product.multiSize.size() > 0) {
            if (SingletonClass.getinstance().settings.get("catalogue_selection_based_on").equalsIgnoreCase("button") || SingletonClass.getinstance().settings.get("catalogue_selection_based_on").equalsIgnoreCase("buttonflow")) {
                rlSizeDropDown.setVisibility(View.GONE);
                llSizeButton.setVisibility(View.VISIBLE);
                tbgSize = JfTBG.with(getActivity())
                        .setRecyclerViewHeight(48)
                        .setLayout_manager(JfTBG.LINEAR_LAYOUT_MANAGER)
                        .setOrientation(JfTBG.ORIENTATION_HORIZONTAL)
                        .setDataList(product.multiSize)
                        .setSelectedIndex(0)
                        .setColors(
                                JfColors.get("button_unselected_bg_color"),
                                JfColors.get("btn_primary_color"),
                                JfColors.get("button_unselected_fg_color"),
                                JfColors.get("btn_primary_foreground_color"),
                                JfColors.get("button_unselected_border_color"),
                                JfColors.get("btn_primary_color")

                        )
                        .setShowCustomField(product.show_custom_input_for_size.equalsIgnoreCase("1"), product.custom_input_placeholder_for_size, 2)
                        .setSelectListener(new JfTBG.ItemListener() {
                            @Override
                            public void onItemClick(String selectedSize_, int position) {
                                // A negative position comes from the custom size field. Its text
                                // becomes selectedSize directly, and empty text is ignored so the
                                // previous size stays. The negative position is still passed on to
                                // OnCatalogueValueChange.
                                if (position < 0) {
                                    if (!selectedSize_.isEmpty())
                                        selectedSize = selectedSize_;
                                }
                                OnCatalogueValueChange("selectedSize", position, 0, product.multiSize, null);
                            }
                        });
                llSizeButton.addView(tbgSize.createView());
                if (mode != null && mode.equals("UpdateCart")) {
                    // A cart size in the list selects its button. A cart size not in the list goes
                    // into the custom field with index -1, but only if custom size input is on;
                    // otherwise the first size is used. For example, sizes ["6","7","8"] with cart
                    // "7.5" and custom input on give index -1 and field "7.5".
                    if (ProductCheckedList.get(page)) {

                        if (product.multiSize.contains(cart_size)) {
                            indexSizePosi = product.multiSize.indexOf(cart_size);
                            selectedSize = cart_size;
                            tbgSize.updateSelectedIndex(indexSizePosi);
                        } else if (product.show_custom_input_for_size.equalsIgnoreCase("1")) {
                            indexSizePosi = -1;
                            selectedSize = cart_size;
                            tbgSize.setCustomFieldTextValue(cart_size);
                        } else {
                            // Without custom input, a cart size that is not in the list falls back
                            // to the first size.
                            indexSizePosi = 0;
                            selectedSize = product.multiSize.get(0);
                            tbgSize.updateSelectedIndex(indexSizePosi);

                        }
                    } else {
                        // When the product default size is not in the list, the first size is used
                        // so that a button is always selected.
                        if (product.multiSize.contains(product.default_size_id)) {
                            indexSizePosi = product.multiSize.indexOf(product.default_size_id);
                            selectedSize = product.default_size_id;
                        } else {
                            indexSizePosi = 0;
                            selectedSize = product.multiSize.get(0);

                        }
                        tbgSize.updateSelectedIndex(indexSizePosi);

                    }
                } else {


                    if (product.multiSize.contains(product.default_size_id)) {
                        indexSizePosi = product.multiSize.indexOf(product.default_size_id);
                        selectedSize = product.default_size_id;
                    } else {
                        indexSizePosi = 0;
                        selectedSize = product.multiSize.get(0);

                    }
                    // The default index is recorded on the group only outside UpdateCart. In the
                    // cart path, only the selected index is moved.
                    tbgSize.setDefaultIndex(indexSizePosi);
                    tbgSize.updateSelectedIndex(indexSizePosi);
                }

            } else {
                for (int i = 0; i < product.multiSize.size(); i++) {
                    if (mode != null && mode.equals("UpdateCart")) {

                        if (ProductCheckedList.get(page)) {
                            if (product.multiSize.get(i).equals(cart_size)) {
                                indexSizePosi = i;
                                selectedSize = product.multiSize.get(i);
                                tvSelectedSize.setText(selectedSize);
                                // Here the arrow depends on the size count, alongside the check at
                                // 131.
                                if (product.multiSize.size() <= 1) {
                                    iv_size.setVisibility(View.GONE);
                                }
                            }
                        } else {

                            if (product.multiSize.get(i).equals(product.default_size_id)) {
                                indexSizePosi = i;
                                selectedSize = product.multiSize.get(i);
                                tvSelectedSize.setText(selectedSize);
                                if (product.multiSize.size() <= 1) {
                                    iv_size.setVisibility(View.GONE);
                                }
                            }
                        }

                    } else {

                        if (product.multiSize.get(i).equals(product.default_size_id)) {
                            indexSizePosi = i;
                            selectedSize = product.multiSize.get(i);
                            tvSelectedSize.setText(selectedSize);
                            if (product.multiSize.size() <= 1) {
                                iv_size.setVisibility(View.GONE);
                            }
                        }
                    }
                }

                tvSelectedSize.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The size picker opens only when there is more than one size. This
                        // matches 851, which hides the arrow for a single entry.
                        if (product.multiSize.size() > 1) {
                            showBottomSheetDialog("selectedSize", product.multiSize, indexSizePosi, tvSelectedSize, 0);
                        }
                    }
                });
            }
        } else
            llSelectionCatalogues.removeView(llSize);

        if (hasSizeSelection == false)
            llSelectionCatalogues.removeView(llSize);

        //  diamond
        if (hasDiamondSelection) {
            if (product.materialList != null) {
                // The whole diamond setup, including creating a button group and putting it in
                // llDiamondButtons in place of the one before, runs once for each entry of
                // materialList. The results are written to that entry through j.
                for (int j = 0; j < product.materialList.size(); j++) {
                    if (product.multiDiamond != null) {
                        if (SingletonClass.getinstance().settings.get("catalogue_selection_based_on").equalsIgnoreCase("button") || SingletonClass.getinstance().settings.get("catalogue_selection_based_on").equalsIgnoreCase("buttonflow")) {
                            rlDiamondDropDown.setVisibility(View.GONE);
                            llDiamondButtons.setVisibility(View.VISIBLE);
                            JfTBG tbg = JfTBG.with(getActivity())
                                    .setRecyclerViewHeight(48)
                                    .setLayout_manager(JfTBG.LINEAR_LAYOUT_MANAGER)
                                    .setOrientation(JfTBG.ORIENTATION_HORIZONTAL)
                                    .setDataList(product.multiDiamond)
                                    .setSelectedIndex(0)
                                    .setColors(
                                            JfColors.get("button_unselected_bg_color"),
                                            JfColors.get("btn_primary_color"),
                                            JfColors.get("button_unselected_fg_color"),
                                            JfColors.get("btn_primary_foreground_color"),
                                            JfColors.get("button_unselected_border_color"),
                                            JfColors.get("btn_primary_color")
                                    )
                                    .setSelectListener(new JfTBG.ItemListener() {
                                        @Override
                                        public void onItemClick(String selectedValue, int position) {
                                            OnCatalogueValueChange("diamond", position, 0, product.multiDiamond, null);
                                        }
                                    });
                            llDiamondButtons.removeAllViews();
                            llDiamondButtons.addView(tbg.createView());

                            for (int i = 0; i < product.multiDiamond.size(); i++) {
                                if (mode != null && mode.equals("UpdateCart")) {
                                    if (ProductCheckedList.get(page)) {
                                        if (cartProductList.get(page).materialList != null) {
                                            for (int k = 0; k < cartProductList.get(page).materialList.size(); k++) {
                                                if (cartProductList.get(page).materialList.get(k).material_type.equalsIgnoreCase("Diamond")) {
                                                    // multiDiamondArr is read at the same index as
                                                    // multiDiamond, so the two lists must be parallel. A
                                                    // cart Diamond material selects entry i only when
                                                    // both its colorId and clarityId match that entry.
                                                    if (cartProductList.get(page).materialList.get(k).colorId.equalsIgnoreCase(product.multiDiamondArr.get(i).color_id)) {
                                                        if (cartProductList.get(page).materialList.get(k).clarityId.equalsIgnoreCase(product.multiDiamondArr.get(i).clarity_id)) {
                                                            indexDiamondPosi = i;
                                                            selectedDiamond = product.multiDiamond.get(i);
                                                            // If the matched group's label differs from the
                                                            // cart's stored diamond text, the cart text is kept
                                                            // as the selection while the button still shows
                                                            // index i.
                                                            if (!selectedDiamond.equalsIgnoreCase(cart_diamond)) {
                                                                selectedDiamond = cart_diamond;
                                                            }
                                                            tbg.updateSelectedIndex(indexDiamondPosi);
                                                            if (product.materialList != null) {
                                                                product.materialList.get(j).selectedDiamond = selectedDiamond;

                                                            }

                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            if (cartProductList.get(page).diamond != null && !cartProductList.get(page).diamond.isEmpty()) {
                                                // Without a cart material list, the whole stored
                                                // diamond text must equal the group name, ignoring
                                                // case.
                                                if (cartProductList.get(page).diamond.equalsIgnoreCase(product.multiDiamondArr.get(i).group_name)) {
                                                    indexDiamondPosi = i;
                                                    selectedDiamond = product.multiDiamond.get(i);
                                                    tbg.updateSelectedIndex(indexDiamondPosi);
                                                    product.materialList.get(j).selectedDiamond = selectedDiamond;
                                                }
                                            }
                                        }
                                    } else {
                                        if (product.multiDiamond.get(i).equals(product.default_diamond_id)) {
                                            indexDiamondPosi = i;
                                            selectedDiamond = product.multiDiamond.get(i);
                                            tbg.updateSelectedIndex(indexDiamondPosi);
                                            if (product.materialList != null && product.materialList.size() > 0) {
                                                for (int k = 0; k < product.materialList.size(); k++) {
                                                    if (product.materialList.get(k).type.equalsIgnoreCase("Diamond")) {
                                                        product.materialList.get(k).selectedDiamond = selectedDiamond;
                                                    }
                                                }
                                            }

                                        }

                                    }

                                } else {

                                    if (product.multiDiamond.get(i).equals(product.default_diamond_id)) {
                                        indexDiamondPosi = i;
                                        selectedDiamond = product.multiDiamond.get(i);
                                        tbg.updateSelectedIndex(indexDiamondPosi);
                                        if (product.materialList != null && product.materialList.size() > 0) {
                                            for (int k = 0; k < product.materialList.size(); k++) {
                                                if (product.materialList.get(k).type.equalsIgnoreCase("Diamond")) {
                                                    product.materialList.get(k).selectedDiamond = selectedDiamond;
                                                }
                                            }
                                        }
                                    }

                                }
                            }
                            // After the loop, every Diamond material in every group of
                            // groupedMaterialList gets the final selectedDiamond, whichever entry
                            // set it.
                            if (product.groupedMaterialList != null && product.groupedMaterialList.size() > 0) {
                                for (int k = 0; k < product.groupedMaterialList.size(); k++) {
                                    for (int l = 0; l < product.groupedMaterialList.get(k).size(); l++) {
                                        if (product.groupedMaterialList.get(k).get(l).type.equalsIgnoreCase("Diamond")) {
                                            product.groupedMaterialList.get(k).get(l).selectedDiamond = selectedDiamond;
                                        }
                                    }
                                }
                            }
                        } else {
                            for (int i = 0; i < product.multiDiamond.size(); i++) {
                                if (mode != null && mode.equals("UpdateCart")) {
                                    if (ProductCheckedList.get(page)) {
                                        if (cartProductList.get(page).materialList != null) {
                                            for (int k = 0; k < cartProductList.get(page).materialList.size(); k++) {
                                                if (cartProductList.get(page).materialList.get(k).material_type.equalsIgnoreCase("Diamond")) {
                                                    if (cartProductList.get(page).materialList.get(k).colorId.equalsIgnoreCase(product.multiDiamondArr.get(i).color_id)) {
                                                        if (cartProductList.get(page).materialList.get(k).clarityId.equalsIgnoreCase(product.multiDiamondArr.get(i).clarity_id)) {
                                                            indexDiamondPosi = i;
                                                            selectedDiamond = product.multiDiamond.get(i);

                                                            if (!selectedDiamond.equalsIgnoreCase(cart_diamond)) {
                                                                selectedDiamond = cart_diamond;
                                                            }
                                                            tvSelectedDiamond.setText(selectedDiamond);
                                                            if (product.materialList != null) {
                                                                product.materialList.get(j).selectedDiamond = selectedDiamond;

                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            if (cartProductList.get(page).diamond != null && !cartProductList.get(page).diamond.isEmpty()) {
                                                if (cartProductList.get(page).diamond.equalsIgnoreCase(product.multiDiamondArr.get(i).group_name)) {
                                                    indexDiamondPosi = i;
                                                    selectedDiamond = product.multiDiamond.get(i);
                                                    tvSelectedDiamond.setText(selectedDiamond);
                                                    product.materialList.get(j).selectedDiamond = selectedDiamond;
                                                }
                                            }
                                        }
                                    } else {
                                        if (product.multiDiamond.get(i).equals(product.default_diamond_id)) {
                                            indexDiamondPosi = i;
                                            selectedDiamond = product.multiDiamond.get(i);
                                            tvSelectedDiamond.setText(selectedDiamond);
                                            JfLogger.logD("!!!! selectedDiamond", selectedDiamond);

                                            if (product.materialList != null && product.materialList.size() > 0) {
                                                for (int k = 0; k < product.materialList.size(); k++) {
                                                    if (product.materialList.get(k).type.equalsIgnoreCase("Diamond")) {
                                                        product.materialList.get(k).selectedDiamond = selectedDiamond;
                                                    }
                                                }
                                            }

                                        }

                                    }

                                } else {

                                    if (product.multiDiamond.get(i).equals(product.default_diamond_id)) {
                                        indexDiamondPosi = i;
                                        selectedDiamond = product.multiDiamond.get(i);
                                        tvSelectedDiamond.setText(selectedDiamond);
                                        Log.wtf("!!!! selectedDiamond", selectedDiamond);
                                        if (product.materialList != null && product.materialList.size() > 0) {
                                            for (int k = 0; k < product.materialList.size(); k++) {
                                                if (product.materialList.get(k).type.equalsIgnoreCase("Diamond")) {
                                                    product.materialList.get(k).selectedDiamond = selectedDiamond;
                                                }
                                            }
                                        }
                                    }

                                }
                            }
                            if (product.groupedMaterialList != null && product.groupedMaterialList.size() > 0) {
                                for (int k = 0; k < product.groupedMaterialList.size(); k++) {
                                    for (int l = 0; l < product.groupedMaterialList.get(k).size(); l++) {
                                        if (product.groupedMaterialList.get(k).get(l).type.equalsIgnoreCase("Diamond")) {
                                            product.groupedMaterialList.get(k).get(l).selectedDiamond = selectedDiamond;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {

                // Without a material list, only the default diamond label is set; no per-material
                // field is touched.
                for (int i = 0; i < product.multiDiamond.size(); i++) {
                    if (product.multiDiamond.get(i).equals(product.default_diamond_id)) {
                        indexDiamondPosi = i;
                        selectedDiamond = product.multiDiamond.get(i);
                        tvSelectedDiamond.setText(selectedDiamond);
                        Log.wtf("!!!! selectedDiamond", selectedDiamond);
                    }

                }
            }
            tvSelectedDiamond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isFromCart = false;
                    if (product.multiDiamond.size() > 0) {
                        showBottomSheetDialog("diamond", product.multiDiamond, indexDiamondPosi, tvSelectedDiamond, 0);
                    }
                }
            });
        } else {
            // Even when diamond selection is not offered, the default diamond is still worked out
            // and copied to the Diamond materials, so the totals below see it. Only after that is
            // the row removed. A product without a diamond list has no default to apply.
            for (int i = 0; product.multiDiamond != null && i < product.multiDiamond.size(); i++) {
                if (product.multiDiamond.get(i).equals(product.default_diamond_id)) {
                    indexDiamondPosi = i;
                    selectedDiamond = product.multiDiamond.get(i);
                    tvSelectedDiamond.setText(selectedDiamond);
                    Log.wtf("!!!! selectedDiamond", selectedDiamond);
                    if (product.materialList != null && product.materialList.size() > 0) {
                        for (int k = 0; k < product.materialList.size(); k++) {
                            if (product.materialList.get(k).type.equalsIgnoreCase("Diamond")) {
                                product.materialList.get(k).selectedDiamond = selectedDiamond;
                            }
                        }
                    }
                }

            }
            // The diamond row is removed whenever diamond group selection is off, even though the
            // default was still applied above.
            llSelectionCatalogues.removeView(llDiamond);

        }


        //   diamond color
        if (hasDiamondColorSelection) {
            if (product.materialList != null) {
                for (int j = 0; j < product.materialList.size(); j++) {
                    if (product.multiDiamondColor != null) {
                        if (SingletonClass.getinstance().settings.get("catalogue_selection_based_on").equalsIgnoreCase("button") || SingletonClass.getinstance().settings.get("catalogue_selection_based_on").equalsIgnoreCase("buttonflow")) {
                            rlDiamondColorDropDown.setVisibility(View.GONE);
                            llDiamondColorButtons.setVisibility(View.VISIBLE);
                            colorTbg = JfTBG.with(getActivity())
                                    .setRecyclerViewHeight(48)
                                    .setLayout_manager(JfTBG.LINEAR_LAYOUT_MANAGER)
                                    .setOrientation(JfTBG.ORIENTATION_HORIZONTAL)
                                    .setDataList(product.multiDiamondColor)
                                    .setSelectedIndex(0)
                                    .setColors(
                                            JfColors.get("button_unselected_bg_color"),
                                            JfColors.get("btn_primary_color"),
                                            JfColors.get("button_unselected_fg_color"),
                                            JfColors.get("btn_primary_foreground_color"),
                                            JfColors.get("button_unselected_border_color"),
                                            JfColors.get("btn_primary_color")
                                    )
                                    .setSelectListener(new JfTBG.ItemListener() {
                                        @Override
                                        public void onItemClick(String selectedValue, int position) {
                                            OnCatalogueValueChange("diamond_color", position, 0, product.multiDiamondColor, null);
                                        }
                                    });
                            llDiamondColorButtons.removeAllViews();
                            llDiamondColorButtons.addView(colorTbg.createView());

                            for (int i = 0; i < product.multiDiamondColor.size(); i++) {
                                // flag records whether any Diamond material in the cart row
                                // matched this colour entry.
                                boolean flag = false;
                                if (mode != null && mode.equals("UpdateCart")) {
                                    if (cartProductList.get(page).materialList != null) {
                                        for (int k = 0; k < cartProductList.get(page).materialList.size(); k++) {
                                            if (cartProductList.get(page).materialList.get(k).material_type.equalsIgnoreCase("Diamond")) {
                                                if (cartProductList.get(page).materialList.get(k).colorId.equalsIgnoreCase(product.multiDiamondColorArr.get(i).color_id)) {
                                                    indexDiamondColorPosi = i;
                                                    selectedDiamondColor = product.multiDiamondColor.get(i);
                                                    colorTbg.updateSelectedIndex(indexDiamondColorPosi);
                                                    flag = true;
                                                    if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("individual_color_clarity") || SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("no_selection")) {
                                                        // The combined diamond label is built as colour, a
                                                        // space, then clarity. For example, colour "F" with
                                                        // clarity "VS1" gives "F VS1". Colour is handled
                                                        // before clarity, so at this point
                                                        // selectedDiamondClarity still holds the default
                                                        // from 63, and the clarity section rebuilds the
                                                        // label later.
                                                        selectedDiamond = selectedDiamondColor + " " + selectedDiamondClarity;
                                                        product.materialList.get(k).selectedDiamondColor = selectedDiamondColor;
                                                        product.materialList.get(k).selectedDiamondColorPosi = indexDiamondColorPosi;
                                                        product.materialList.get(k).selectedDiamond = product.materialList.get(k).selectedDiamondColor + " " + product.materialList.get(k).selectedDiamondClarity;
                                                    }
                                                }
                                            }
                                        }
                                        // If no cart Diamond material matched this entry, the
                                        // group returns to the first button. In that case only the
                                        // first material of materialList is updated. The first
                                        // entry that matched ends the colour loop, so later
                                        // entries do not undo it.
                                        if (!flag) {
                                            indexDiamondColorPosi = 0;
                                            selectedDiamondColor = product.multiDiamondColor.get(i);
                                            colorTbg.updateSelectedIndex(indexDiamondColorPosi);
                                            if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("individual_color_clarity") || SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("no_selection")) {
                                                selectedDiamond = selectedDiamondColor + " " + selectedDiamondClarity;
                                                product.materialList.get(0).selectedDiamondColor = selectedDiamondColor;
                                                product.materialList.get(0).selectedDiamondColorPosi = indexDiamondColorPosi;
                                                product.materialList.get(0).selectedDiamond = product.materialList.get(0).selectedDiamondColor + " " + product.materialList.get(0).selectedDiamondClarity;
                                            }
                                        } else {
                                            break;
                                        }
                                    } else {
                                        if (!cartProductList.get(page).diamond.isEmpty()) {
                                            // When the cart row has no material list, its diamond
                                            // text is split on a space. The first token is matched
                                            // against colour names here, and the second against
                                            // clarity names at 1458. For example, "F VS1" gives
                                            // colour "F" and clarity "VS1".
                                            if (cartProductList.get(page).diamond.split(" ")[0].equalsIgnoreCase(product.multiDiamondColorArr.get(i).color_name)) {
                                                indexDiamondColorPosi = i;
                                                selectedDiamondColor = product.multiDiamondColor.get(i);
                                                colorTbg.updateSelectedIndex(indexDiamondColorPosi);
                                                if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("individual_color_clarity") || SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("no_selection")) {
                                                    selectedDiamond = selectedDiamondColor + " " + selectedDiamondClarity;
                                                }
                                                product.materialList.get(j).selectedDiamond = selectedDiamond;
                                            }
                                        }
                                    }
                                } else {

                                    if (product.multiDiamondColor.get(i).equals(product.default_diamond_color)) {
                                        indexDiamondColorPosi = i;
                                        selectedDiamondColor = product.multiDiamondColor.get(i);
                                        colorTbg.updateSelectedIndex(indexDiamondColorPosi);
                                        // Outside the cart path, the label is rebuilt only for
                                        // "individual_color_clarity". Under "no_selection",
                                        // selectedDiamond keeps its earlier value here.
                                        if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("individual_color_clarity")) {
                                            selectedDiamond = selectedDiamondColor + " " + selectedDiamondClarity;
                                        }
                                        if (product.materialList != null && product.materialList.size() > 0) {
                                            for (int k = 0; k < product.materialList.size(); k++) {
                                                if (product.materialList.get(k).type.equalsIgnoreCase("Diamond")) {
                                                    product.materialList.get(k).selectedDiamond = selectedDiamond;
                                                    product.materialList.get(k).selectedDiamondColor = selectedDiamondColor;
                                                    product.materialList.get(k).selectedDiamondColorPosi = indexDiamondColorPosi;
                                                }
                                            }
                                        }
                                    }

                                }
                            }
                        } else {
                            for (int i = 0; i < product.multiDiamondColor.size(); i++) {
                                if (mode != null && mode.equals("UpdateCart")) {
                                    if (cartProductList.get(page).materialList != null) {
                                        boolean flag = false;
                                        for (int k = 0; k < cartProductList.get(page).materialList.size(); k++) {
                                            if (cartProductList.get(page).materialList.get(k).material_type.equalsIgnoreCase("Diamond")) {
                                                if (cartProductList.get(page).materialList.get(k).colorId.equalsIgnoreCase(product.multiDiamondColorArr.get(i).color_id)) {

                                                    indexDiamondColorPosi = i;
                                                    selectedDiamondColor = product.multiDiamondColor.get(i);
                                                    tvSelectedDiamondColor.setText(selectedDiamondColor);
                                                    if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("individual_color_clarity") || SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("no_selection")) {
                                                        selectedDiamond = selectedDiamondColor + " " + selectedDiamondClarity;
                                                        product.materialList.get(k).selectedDiamondColor = selectedDiamondColor;
                                                        product.materialList.get(k).selectedDiamondColorPosi = indexDiamondColorPosi;
                                                        product.materialList.get(k).selectedDiamond = product.materialList.get(k).selectedDiamondColor + " " + product.materialList.get(k).selectedDiamondClarity;
                                                    }
                                                    flag = true;
                                                }
                                            }
                                        }
                                        // The first entry matched by a cart diamond material ends
                                        // the colour loop. Entries tried before it leave fallback
                                        // values (index 0) in the fields, and the matching entry
                                        // then overwrites them.
                                        if (flag) {
                                            break;
                                        }
                                        indexDiamondColorPosi = 0;
                                        selectedDiamondColor = product.multiDiamondColor.get(i);
                                        tvSelectedDiamondColor.setText(selectedDiamondColor);
                                        if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("individual_color_clarity") || SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("no_selection")) {
                                            selectedDiamond = selectedDiamondColor + " " + selectedDiamondClarity;
                                            product.materialList.get(0).selectedDiamondColor = selectedDiamondColor;
                                            product.materialList.get(0).selectedDiamondColorPosi = indexDiamondColorPosi;
                                            product.materialList.get(0).selectedDiamond = product.materialList.get(0).selectedDiamondColor + " " + product.materialList.get(0).selectedDiamondClarity;
                                        }
                                    } else if (cartProductList.get(page).diamond != null && !cartProductList.get(page).diamond.isEmpty()) {
                                        if (cartProductList.get(page).diamond.split(" ")[0].equalsIgnoreCase(product.multiDiamondColorArr.get(i).color_name)) {
                                            indexDiamondColorPosi = i;
                                            selectedDiamondColor = product.multiDiamondColor.get(i);
                                            tvSelectedDiamondColor.setText(selectedDiamondColor);
                                            if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("individual_color_clarity") || SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("no_selection")) {
                                                selectedDiamond = selectedDiamondColor + " " + selectedDiamondClarity;
                                            }
                                            product.materialList.get(j).selectedDiamond = selectedDiamond;
                                        }
                                    } else if (product.multiDiamondColor.get(i).equals(product.default_diamond_color)) {
                                        indexDiamondColorPosi = i;
                                        selectedDiamondColor = product.multiDiamondColor.get(i);
                                        tvSelectedDiamondColor.setText(selectedDiamondColor);
                                        if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("individual_color_clarity")) {
                                            selectedDiamond = selectedDiamondColor + " " + selectedDiamondClarity;
                                        }
                                        if (product.materialList != null && product.materialList.size() > 0) {
                                            for (int k = 0; k < product.materialList.size(); k++) {
                                                if (product.materialList.get(k).type.equalsIgnoreCase("Diamond")) {
                                                    product.materialList.get(k).selectedDiamond = selectedDiamond;
                                                    product.materialList.get(k).selectedDiamondColor = selectedDiamondColor;
                                                    product.materialList.get(k).selectedDiamondColorPosi = indexDiamondColorPosi;
                                                }
                                            }
                                        }
                                    }
                                } else {

                                    if (product.multiDiamondColor.get(i).equals(product.default_diamond_color)) {
                                        indexDiamondColorPosi = i;
                                        selectedDiamondColor = product.multiDiamondColor.get(i);
                                        tvSelectedDiamondColor.setText(selectedDiamondColor);
                                        if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("individual_color_clarity")) {
                                            selectedDiamond = selectedDiamondColor + " " + selectedDiamondClarity;
                                        }
                                        if (product.materialList != null && product.materialList.size() > 0) {
                                            for (int k = 0; k < product.materialList.size(); k++) {
                                                if (product.materialList.get(k).type.equalsIgnoreCase("Diamond")) {
                                                    product.materialList.get(k).selectedDiamond = selectedDiamond;
                                                    product.materialList.get(k).selectedDiamondColor = selectedDiamondColor;
                                                    product.materialList.get(k).selectedDiamondColorPosi = indexDiamondColorPosi;
                                                }
                                            }
                                        }
                                    }

                                }
                            }


                            tvSelectedDiamondColor.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    isFromCart = false;
                                    if (product.multiDiamondColor.size() > 0) {
                                        showBottomSheetDialog("diamond_color", product.multiDiamondColor, indexDiamondColorPosi, tvSelectedDiamondColor, 0);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        } else {
            // Even with colour selection off, colours restored from the cart or taken from the
            // default are still written to the Diamond materials. The row itself is then removed
            // at 1382.
            if (product.materialList != null) {
                for (int j = 0; j < product.materialList.size(); j++) {
                    if (product.multiDiamondColor != null) {
                        for (int i = 0; i < product.multiDiamondColor.size(); i++) {
                            if (mode != null && mode.equals("UpdateCart")) {
                                if (cartProductList.get(page).materialList != null) {
                                    for (int k = 0; k < cartProductList.get(page).materialList.size(); k++) {
                                        if (cartProductList.get(page).materialList.get(k).material_type.equalsIgnoreCase("Diamond")) {
                                            if (cartProductList.get(page).materialList.get(k).colorId.equalsIgnoreCase(product.multiDiamondColorArr.get(i).color_id)) {
                                                indexDiamondColorPosi = i;
                                                selectedDiamondColor = product.multiDiamondColor.get(i);
                                                tvSelectedDiamondColor.setText(selectedDiamondColor);
                                                if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("individual_color_clarity")) {
                                                    selectedDiamond = selectedDiamondColor + " " + selectedDiamondClarity;
                                                }
                                                if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("individual_color_clarity") || SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("no_selection")) {
                                                    product.materialList.get(k).selectedDiamondColor = selectedDiamondColor;
                                                    product.materialList.get(k).selectedDiamondColorPosi = indexDiamondColorPosi;
                                                    product.materialList.get(k).selectedDiamond = product.materialList.get(k).selectedDiamondColor + " " + product.materialList.get(k).selectedDiamondClarity;
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {

                                if (product.multiDiamondColor.get(i).equals(product.default_diamond_color)) {
                                    indexDiamondColorPosi = i;
                                    selectedDiamondColor = product.multiDiamondColor.get(i);
                                    tvSelectedDiamondColor.setText(selectedDiamondColor);
                                    Log.wtf("!!!! selectedDiamondColor", selectedDiamondColor);
                                    if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("individual_color_clarity")) {
                                        selectedDiamond = selectedDiamondColor + " " + selectedDiamondClarity;
                                    }
                                    if (product.materialList != null && product.materialList.size() > 0) {
                                        for (int k = 0; k < product.materialList.size(); k++) {
                                            if (product.materialList.get(k).type.equalsIgnoreCase("Diamond")) {
                                                // With "no_selection", each Diamond material keeps
                                                // its own individual_selected_color, and the
                                                // position recorded is that colour's index in
                                                // multiDiamondColor. The single shared colour is
                                                // written to materials only under the other
                                                // settings.
                                                if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("no_selection")) {
                                                    for (int p = 0; p < product.multiDiamondColor.size(); p++) {
                                                        if (product.multiDiamondColor.get(p).equals(product.materialList.get(k).individual_selected_color)) {
                                                            product.materialList.get(k).selectedDiamondColor = product.materialList.get(k).individual_selected_color;
                                                            product.materialList.get(k).selectedDiamondColorPosi = p;
                                                            product.materialList.get(k).selectedDiamond = product.materialList.get(k).selectedDiamondColor + " " + product.materialList.get(k).selectedDiamondClarity;
                                                        }
                                                    }
                                                } else {
                                                    product.materialList.get(k).selectedDiamond = selectedDiamond;
                                                    product.materialList.get(k).selectedDiamondColor = selectedDiamondColor;
                                                    product.materialList.get(k).selectedDiamondColorPosi = indexDiamondColorPosi;
                                                }
                                            }
                                        }
                                    }
                                }

                            }
                        }
                    }
                }
            }
            llSelectionCatalogues.removeView(llDiamondColor);

        }


        //  diamond clarity
        if (hasDiamondClaritySelection) {
            // The clarity section runs after colour, so the combined labels built here use the
            // colour already restored above.
            if (product.materialList != null) {
                for (int j = 0; j < product.materialList.size(); j++) {
                    if (product.multiDiamondClarity != null) {
                        if (SingletonClass.getinstance().settings.get("catalogue_selection_based_on").equalsIgnoreCase("button") || SingletonClass.getinstance().settings.get("catalogue_selection_based_on").equalsIgnoreCase("buttonflow")) {
                            rvDiamondClarityDropDown.setVisibility(View.GONE);
                            llDiamondClarityButton.setVisibility(View.VISIBLE);
                            clarityTbg = JfTBG.with(getActivity())
                                    .setRecyclerViewHeight(48)
                                    .setLayout_manager(JfTBG.LINEAR_LAYOUT_MANAGER)
                                    .setOrientation(JfTBG.ORIENTATION_HORIZONTAL)
                                    .setDataList(product.multiDiamondClarity)
                                    .setSelectedIndex(0)
                                    .setColors(
                                            JfColors.get("button_unselected_bg_color"),
                                            JfColors.get("btn_primary_color"),
                                            JfColors.get("button_unselected_fg_color"),
                                            JfColors.get("btn_primary_foreground_color"),
                                            JfColors.get("button_unselected_border_color"),
                                            JfColors.get("btn_primary_color")
                                    )
                                    .setSelectListener(new JfTBG.ItemListener() {
                                        @Override
                                        public void onItemClick(String selectedValue, int position) {
                                            OnCatalogueValueChange("diamond_clarity", position, 0, product.multiDiamondClarity, null);
                                        }
                                    });
                            llDiamondClarityButton.removeAllViews();
                            llDiamondClarityButton.addView(clarityTbg.createView());

                            for (int i = 0; i < product.multiDiamondClarity.size(); i++) {
                                if (mode != null && mode.equals("UpdateCart")) {
                                    if (cartProductList.get(page).materialList != null) {
                                        boolean flag = false;
                                        for (int k = 0; k < cartProductList.get(page).materialList.size(); k++) {

                                            if (cartProductList.get(page).materialList.get(k).material_type.equalsIgnoreCase("Diamond")) {
                                                if (cartProductList.get(page).materialList.get(k).clarityId.equalsIgnoreCase(product.multiDiamondClarityArr.get(i).clarity_id)) {
                                                    indexDiamondClarityPosi = i;
                                                    selectedDiamondClarity = product.multiDiamondClarity.get(i);
                                                    clarityTbg.updateSelectedIndex(indexDiamondClarityPosi);
                                                    flag = true;

                                                    if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("individual_color_clarity") || SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("no_selection")) {
                                                        selectedDiamond = selectedDiamondColor + " " + selectedDiamondClarity;
                                                    }
                                                    // In this cart branch, per-material clarity is
                                                    // written back only under "no_selection". Under
                                                    // "individual_color_clarity" only the shared
                                                    // selectedDiamond label changes.
                                                    if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("no_selection")) {
                                                        product.materialList.get(j).selectedDiamondClarity = selectedDiamondClarity;
                                                        product.materialList.get(j).selectedDiamondClarityPosi = indexDiamondClarityPosi;
                                                        product.materialList.get(k).selectedDiamond = product.materialList.get(k).selectedDiamondColor + " " + product.materialList.get(k).selectedDiamondClarity;
                                                    }
                                                }
                                            }
                                        }
                                        // If no cart Diamond material matches, the first clarity
                                        // is used, and only the first material's combined label is
                                        // rebuilt. The first entry that matched ends the clarity
                                        // loop, so later entries do not undo it.
                                        if (!flag) {
                                            indexDiamondClarityPosi = 0;
                                            selectedDiamondClarity = product.multiDiamondClarity.get(0);
                                            clarityTbg.updateSelectedIndex(indexDiamondClarityPosi);
                                            if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("individual_color_clarity") || SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("no_selection")) {
                                                selectedDiamond = selectedDiamondColor + " " + selectedDiamondClarity;
                                            }
                                            if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("no_selection")) {
                                                product.materialList.get(j).selectedDiamondClarity = selectedDiamondClarity;
                                                product.materialList.get(j).selectedDiamondClarityPosi = indexDiamondClarityPosi;
                                                product.materialList.get(0).selectedDiamond = product.materialList.get(0).selectedDiamondColor + " " + product.materialList.get(0).selectedDiamondClarity;
                                            }
                                        } else {
                                            break;
                                        }
                                    } else {
                                        if (!cartProductList.get(page).diamond.isEmpty()) {
                                            // Both tokens must be present. A diamond text with no
                                            // space yields a one-element array, and index [1] is
                                            // out of range.
                                            JfLogger.logD("UPDATE", "Diamond = " + cartProductList.get(page).diamond.split(" ")[1]);
                                            JfLogger.logD("UPDATE", "Diamond = " + cartProductList.get(page).diamond.split(" ")[0]);
                                            if (cartProductList.get(page).diamond.split(" ")[1].equalsIgnoreCase(product.multiDiamondClarityArr.get(i).clarity_name)) {
                                                indexDiamondClarityPosi = i;
                                                selectedDiamondClarity = product.multiDiamondClarity.get(i);
                                                clarityTbg.updateSelectedIndex(indexDiamondClarityPosi);
                                                if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("individual_color_clarity") || SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("no_selection")) {
                                                    selectedDiamond = selectedDiamondColor + " " + selectedDiamondClarity;
                                                }
                                            }
                                        }
                                    }
                                } else {

                                    if (product.multiDiamondClarity.get(i).equals(product.default_diamond_clarity)) {
                                        indexDiamondClarityPosi = i;
                                        selectedDiamondClarity = product.multiDiamondClarity.get(i);
                                        clarityTbg.updateSelectedIndex(indexDiamondClarityPosi);
                                        if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("individual_color_clarity") || SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("no_selection")) {
                                            selectedDiamond = selectedDiamondColor + " " + selectedDiamondClarity;
                                        }
                                        if (product.materialList != null && product.materialList.size() > 0) {
                                            for (int k = 0; k < product.materialList.size(); k++) {
                                                if (product.materialList.get(k).type.equalsIgnoreCase("Diamond")) {
                                                    if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("no_selection")) {
                                                        for (int l = 0; l < product.multiDiamondClarity.size(); l++) {
                                                            if (product.multiDiamondClarity.get(l).equals(product.materialList.get(k).individual_selected_clarity)) {
                                                                product.materialList.get(k).selectedDiamondClarity = product.materialList.get(k).individual_selected_clarity;
                                                                product.materialList.get(k).selectedDiamondClarityPosi = l;
                                                                product.materialList.get(k).selectedDiamond = product.materialList.get(k).selectedDiamondColor + " " + product.materialList.get(k).selectedDiamondClarity;
                                                            }
                                                        }
                                                    } else {
                                                        product.materialList.get(k).selectedDiamond = selectedDiamond;
                                                        product.materialList.get(k).selectedDiamondClarity = selectedDiamondClarity;
                                                        product.materialList.get(k).selectedDiamondClarityPosi = indexDiamondClarityPosi;
                                                    }
                                                }
                                            }
                                        }
                                    }

                                }
                            }
                        } else {

                            for (int i = 0; i < product.multiDiamondClarity.size(); i++) {
                                if (mode != null && mode.equals("UpdateCart")) {
                                    if (cartProductList.get(page).materialList != null) {
                                        boolean flag = false;
                                        for (int k = 0; k < cartProductList.get(page).materialList.size(); k++) {
                                            if (cartProductList.get(page).materialList.get(k).material_type.equalsIgnoreCase("Diamond")) {
                                                if (cartProductList.get(page).materialList.get(k).clarityId.equalsIgnoreCase(product.multiDiamondClarityArr.get(i).clarity_id)) {
                                                    indexDiamondClarityPosi = i;
                                                    selectedDiamondClarity = product.multiDiamondClarity.get(i);
                                                    tvSelectedDiamondClarity.setText(selectedDiamondClarity);
                                                    if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("individual_color_clarity") || SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("no_selection")) {
                                                        selectedDiamond = selectedDiamondColor + " " + selectedDiamondClarity;
                                                        product.materialList.get(k).selectedDiamondClarity = selectedDiamondClarity;
                                                        product.materialList.get(k).selectedDiamondClarityPosi = indexDiamondClarityPosi;
                                                        product.materialList.get(k).selectedDiamond = product.materialList.get(k).selectedDiamondColor + " " + product.materialList.get(k).selectedDiamondClarity;
                                                    }
                                                    flag = true;
                                                }
                                            }
                                        }
                                        if (flag) {
                                            break;
                                        }
                                        indexDiamondClarityPosi = 0;
                                        selectedDiamondClarity = product.multiDiamondClarity.get(0);
                                        tvSelectedDiamondClarity.setText(selectedDiamondClarity);
                                        if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("individual_color_clarity") || SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("no_selection")) {
                                            selectedDiamond = selectedDiamondColor + " " + selectedDiamondClarity;
                                        }
                                        if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("no_selection")) {
                                            product.materialList.get(j).selectedDiamondClarity = selectedDiamondClarity;
                                            product.materialList.get(j).selectedDiamondClarityPosi = indexDiamondClarityPosi;
                                            product.materialList.get(0).selectedDiamond = product.materialList.get(0).selectedDiamondColor + " " + product.materialList.get(0).selectedDiamondClarity;
                                        }
                                    } else if (cartProductList.get(page).diamond != null && !cartProductList.get(page).diamond.isEmpty()) {
                                        if (cartProductList.get(page).diamond.split(" ")[1].equalsIgnoreCase(product.multiDiamondClarityArr.get(i).clarity_name)) {
                                            indexDiamondClarityPosi = i;
                                            selectedDiamondClarity = product.multiDiamondClarity.get(i);
                                            tvSelectedDiamondClarity.setText(selectedDiamondClarity);
                                            if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("individual_color_clarity") || SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("no_selection")) {
                                                selectedDiamond = selectedDiamondColor + " " + selectedDiamondClarity;
                                            }
                                        }
                                    } else if (product.multiDiamondClarity.get(i).equals(product.default_diamond_clarity)) {
                                        indexDiamondClarityPosi = i;
                                        selectedDiamondClarity = product.multiDiamondClarity.get(i);
                                        tvSelectedDiamondClarity.setText(selectedDiamondClarity);
                                        Log.wtf("!!!! selectedDiamondClarity", selectedDiamondClarity);
                                        if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("individual_color_clarity") || SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("no_selection")) {
                                            selectedDiamond = selectedDiamondColor + " " + selectedDiamondClarity;
                                        }
                                        if (product.materialList != null && product.materialList.size() > 0) {
                                            for (int k = 0; k < product.materialList.size(); k++) {
                                                if (product.materialList.get(k).type.equalsIgnoreCase("Diamond")) {
                                                    if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("no_selection")) {
                                                        for (int l = 0; l < product.multiDiamondClarity.size(); l++) {
                                                            if (product.multiDiamondClarity.get(l).equals(product.materialList.get(k).individual_selected_clarity)) {
                                                                product.materialList.get(k).selectedDiamondClarity = product.materialList.get(k).individual_selected_clarity;
                                                                product.materialList.get(k).selectedDiamondClarityPosi = l;
                                                                product.materialList.get(k).selectedDiamond = product.materialList.get(k).selectedDiamondColor + " " + product.materialList.get(k).selectedDiamondClarity;
                                                            }
                                                        }
                                                    } else {
                                                        product.materialList.get(k).selectedDiamond = selectedDiamond;
                                                        product.materialList.get(k).selectedDiamondClarity = selectedDiamondClarity;
                                                        product.materialList.get(k).selectedDiamondClarityPosi = indexDiamondClarityPosi;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {

                                    if (product.multiDiamondClarity.get(i).equals(product.default_diamond_clarity)) {
                                        indexDiamondClarityPosi = i;
                                        selectedDiamondClarity = product.multiDiamondClarity.get(i);
                                        tvSelectedDiamondClarity.setText(selectedDiamondClarity);
                                        Log.wtf("!!!! selectedDiamondClarity", selectedDiamondClarity);
                                        if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("individual_color_clarity") || SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("no_selection")) {
                                            selectedDiamond = selectedDiamondColor + " " + selectedDiamondClarity;
                                        }
                                        if (product.materialList != null && product.materialList.size() > 0) {
                                            for (int k = 0; k < product.materialList.size(); k++) {
                                                if (product.materialList.get(k).type.equalsIgnoreCase("Diamond")) {
                                                    if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("no_selection")) {
                                                        for (int l = 0; l < product.multiDiamondClarity.size(); l++) {
                                                            if (product.multiDiamondClarity.get(l).equals(product.materialList.get(k).individual_selected_clarity)) {
                                                                product.materialList.get(k).selectedDiamondClarity = product.materialList.get(k).individual_selected_clarity;
                                                                product.materialList.get(k).selectedDiamondClarityPosi = l;
                                                                product.materialList.get(k).selectedDiamond = product.materialList.get(k).selectedDiamondColor + " " + product.materialList.get(k).selectedDiamondClarity;
                                                            }
                                                        }
                                                    } else {
                                                        product.materialList.get(k).selectedDiamond = selectedDiamond;
                                                        product.materialList.get(k).selectedDiamondClarity = selectedDiamondClarity;
                                                        product.materialList.get(k).selectedDiamondClarityPosi = indexDiamondClarityPosi;
                                                    }
                                                }
                                            }
                                        }
                                    }

                                }
                            }


                            tvSelectedDiamondClarity.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    isFromCart = false;
                                    if (product.multiDiamondColor.size() > 0) {
                                        showBottomSheetDialog("diamond_clarity", product.multiDiamondClarity, indexDiamondClarityPosi, tvSelectedDiamondClarity, 0);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        } else {
            // Even with clarity selection off, the cart or default clarity is still written to the
            // Diamond materials. The row is then removed at 1674.
            if (product.materialList != null) {
                for (int j = 0; j < product.materialList.size(); j++) {
                    if (product.multiDiamondClarity != null) {
                        for (int i = 0; i < product.multiDiamondClarity.size(); i++) {
                            if (mode != null && mode.equals("UpdateCart")) {

                                if (cartProductList.get(page).materialList != null) {
                                    for (int k = 0; k < cartProductList.get(page).materialList.size(); k++) {
                                        if (cartProductList.get(page).materialList.get(k).material_type.equalsIgnoreCase("Diamond")) {
                                            if (cartProductList.get(page).materialList.get(k).clarityId.equalsIgnoreCase(product.multiDiamondClarityArr.get(i).clarity_id)) {
                                                indexDiamondClarityPosi = i;
                                                selectedDiamondClarity = product.multiDiamondClarity.get(i);
                                                tvSelectedDiamondClarity.setText(selectedDiamondClarity);
                                                if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("individual_color_clarity") || SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("no_selection")) {
                                                    selectedDiamond = selectedDiamondColor + " " + selectedDiamondClarity;
                                                    product.materialList.get(k).selectedDiamondClarity = selectedDiamondClarity;
                                                    product.materialList.get(k).selectedDiamondClarityPosi = indexDiamondClarityPosi;
                                                    product.materialList.get(k).selectedDiamond = product.materialList.get(k).selectedDiamondColor + " " + product.materialList.get(k).selectedDiamondClarity;

                                                }
                                            }

                                        }
                                    }
                                }

                            } else {

                                if (product.multiDiamondClarity.get(i).equals(product.default_diamond_clarity)) {
                                    indexDiamondClarityPosi = i;
                                    selectedDiamondClarity = product.multiDiamondClarity.get(i);
                                    tvSelectedDiamondClarity.setText(selectedDiamondClarity);
                                    Log.wtf("!!!! selectedDiamondClarity", selectedDiamondClarity);
                                    if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("individual_color_clarity")) {
                                        selectedDiamond = selectedDiamondColor + " " + selectedDiamondClarity;
                                    }
                                    if (product.materialList != null && product.materialList.size() > 0) {
                                        for (int k = 0; k < product.materialList.size(); k++) {
                                            if (product.materialList.get(k).type.equalsIgnoreCase("Diamond")) {
                                                product.materialList.get(k).selectedDiamond = selectedDiamond;
                                                product.materialList.get(k).selectedDiamondClarity = selectedDiamondClarity;
                                                product.materialList.get(k).selectedDiamondClarityPosi = indexDiamondClarityPosi;
                                            }
                                        }
                                    }
                                }

                            }
                        }
                    }
                }
            }
            llSelectionCatalogues.removeView(llDiamondClarity);

        }

        //    piece
        if (product.multiPiece != null) {
            if (SingletonClass.getinstance().settings.get("catalogue_selection_based_on").equalsIgnoreCase("button") || SingletonClass.getinstance().settings.get("catalogue_selection_based_on").equalsIgnoreCase("buttonflow")) {
                rlPieceDropDown.setVisibility(View.GONE);
                llPieceButtons.setVisibility(View.VISIBLE);
                JfTBG tbg = JfTBG.with(getActivity())
                        .setRecyclerViewHeight(48)
                        .setLayout_manager(JfTBG.LINEAR_LAYOUT_MANAGER)
                        .setOrientation(JfTBG.ORIENTATION_HORIZONTAL)
                        .setDataList(product.multiPiece)
                        .setSelectedIndex(0)
                        .setColors(
                                JfColors.get("button_unselected_bg_color"),
                                JfColors.get("btn_primary_color"),
                                JfColors.get("button_unselected_fg_color"),
                                JfColors.get("btn_primary_foreground_color"),
                                JfColors.get("button_unselected_border_color"),
                                JfColors.get("btn_primary_color")
                        )
                        .setSelectListener(new JfTBG.ItemListener() {
                            @Override
                            public void onItemClick(String selectedValue, int position) {
                                OnCatalogueValueChange("piece", position, 0, product.multiPiece, null);
                            }
                        });
                llPieceButtons.addView(tbg.createView());

                // With no piece options and a cart piece present, the cart value is kept as the
                // selection even though it cannot be shown as a button.
                if (product.multiPiece.size() == 0 && !cart_piece.isEmpty()) {
                    selectedPiece = cart_piece;
                }

                for (int i = 0; i < product.multiPiece.size(); i++) {
                    if (mode != null && mode.equals("UpdateCart")) {
                        if (ProductCheckedList.get(page)) {
                            if (product.multiPiece.get(i).equals(cart_piece)) {
                                indexPiecePosi = i;
                                selectedPiece = product.multiPiece.get(i);
                                tbg.updateSelectedIndex(indexPiecePosi);
                            }
                        } else {

                            if (product.multiPiece.get(i).equals(product.default_piece_id)) {
                                indexPiecePosi = i;
                                selectedPiece = product.multiPiece.get(i);
                                tbg.updateSelectedIndex(indexPiecePosi);
                            }
                        }


                    } else {

                        if (product.multiPiece.get(i).equals(product.default_piece_id)) {
                            indexPiecePosi = i;
                            selectedPiece = product.multiPiece.get(i);
                            tbg.updateSelectedIndex(indexPiecePosi);
                        }

                    }
                }
            } else {


                for (int i = 0; i < product.multiPiece.size(); i++) {
                    if (mode != null && mode.equals("UpdateCart")) {
                        if (ProductCheckedList.get(page)) {
                            if (product.multiPiece.get(i).equals(cart_piece)) {
                                indexPiecePosi = i;
                                selectedPiece = product.multiPiece.get(i);
                                tvSelectedPiece.setText(selectedPiece);
                            }
                        } else {

                            if (product.multiPiece.get(i).equals(product.default_piece_id)) {
                                indexPiecePosi = i;
                                selectedPiece = product.multiPiece.get(i);
                                tvSelectedPiece.setText(selectedPiece);
                            }
                        }


                    } else {

                        if (product.multiPiece.get(i).equals(product.default_piece_id)) {
                            indexPiecePosi = i;
                            selectedPiece = product.multiPiece.get(i);
                            tvSelectedPiece.setText(selectedPiece);

                        }

                    }
                }
                tvSelectedPiece.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (product.multiPiece.size() > 0) {
                            showBottomSheetDialog("piece", product.multiPiece, indexPiecePosi, tvSelectedPiece, 0);
                        }
                    }
                });
            }
        } else
            llSelectionCatalogues.removeView(llPiece);
        if (hasPiecesSelection == false)
            llSelectionCatalogues.removeView(llPiece);
        //    tone
        if (product.multiTone != null) {
            if (SingletonClass.getinstance().settings.get("catalogue_selection_based_on").equalsIgnoreCase("button") || SingletonClass.getinstance().settings.get("catalogue_selection_based_on").equalsIgnoreCase("buttonflow")) {
                rlToneDropDown.setVisibility(View.GONE);
                llToneButton.setVisibility(View.VISIBLE);
                toneTbg = JfTBG.with(getActivity())
                        .setRecyclerViewHeight(48)
                        .setLayout_manager(JfTBG.LINEAR_LAYOUT_MANAGER)
                        .setOrientation(JfTBG.ORIENTATION_HORIZONTAL)
                        .setDataList(product.multiTone)
                        .setSelectedIndex(0)
                        .setColors(
                                JfColors.get("button_unselected_bg_color"),
                                JfColors.get("btn_primary_color"),
                                JfColors.get("button_unselected_fg_color"),
                                JfColors.get("btn_primary_foreground_color"),
                                JfColors.get("button_unselected_border_color"),
                                JfColors.get("btn_primary_color")
                        )
                        .setSelectListener(new JfTBG.ItemListener() {
                            @Override
                            public void onItemClick(String selectedValue, int position) {
                                OnCatalogueValueChange("tone", position, 0, product.multiTone, null);
                            }
                        });
                llToneButton.addView(toneTbg.createView());

                for (int i = 0; i < product.multiTone.size(); i++) {
                    if (mode != null && mode.equals("UpdateCart")) {
                        if (ProductCheckedList.get(page)) {
                            if (product.multiTone.get(i).equals(cart_tone)) {
                                indexTonePosi = i;
                                selectedTone = product.multiTone.get(i);
                                toneTbg.updateSelectedIndex(indexTonePosi);
                            }
                        } else {

                            if (product.multiTone.get(i).equals(product.default_tone_id)) {
                                indexTonePosi = i;
                                selectedTone = product.multiTone.get(i);
                                toneTbg.updateSelectedIndex(indexTonePosi);
                            }
                        }

                    } else {

                        if (product.multiTone.get(i).equals(product.default_tone_id)) {
                            indexTonePosi = i;
                            selectedTone = product.multiTone.get(i);
                            toneTbg.updateSelectedIndex(indexTonePosi);
                        }

                    }
                }
            } else {

                for (int i = 0; i < product.multiTone.size(); i++) {
                    if (mode != null && mode.equals("UpdateCart")) {

                        if (ProductCheckedList.get(page)) {
                            if (product.multiTone.get(i).equals(cart_tone)) {
                                indexTonePosi = i;
                                selectedTone = product.multiTone.get(i);
                                tvSelectedTone.setText(selectedTone);
                            }
                        } else {

                            if (product.multiTone.get(i).equals(product.default_tone_id)) {
                                indexTonePosi = i;
                                selectedTone = product.multiTone.get(i);
                                tvSelectedTone.setText(selectedTone);
                            }
                        }

                    } else {

                        if (product.multiTone.get(i).equals(product.default_tone_id)) {
                            indexTonePosi = i;
                            selectedTone = product.multiTone.get(i);
                            tvSelectedTone.setText(selectedTone);

                        }

                    }
                }
                tvSelectedTone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (product.multiTone.size() > 0) {
                            showBottomSheetDialog("tone", product.multiTone, indexTonePosi, tvSelectedTone, 0);
                        }
                    }
                });
            }
        } else
            llSelectionCatalogues.removeView(llTone);

        if (hasToneSelection == false)
            llSelectionCatalogues.removeView(llTone);
        //   variant
        if (product.multiVariant != null) {
            // The button group and the picker show variant names, while a selection is carried by
            // the variant's product_id.
            ArrayList<String> variantNameList = new ArrayList<>();
            for (Products.ProductVariant productVariant : product.multiVariant) {
                variantNameList.add(productVariant.variant_name);
            }
            if (SingletonClass.getinstance().settings.get("catalogue_selection_based_on").equalsIgnoreCase("button") || SingletonClass.getinstance().settings.get("catalogue_selection_based_on").equalsIgnoreCase("buttonflow")) {
                rlVariantDropDown.setVisibility(View.GONE);
                llVariantButton.setVisibility(View.VISIBLE);
                varientTbg = JfTBG.with(getActivity())
                        .setRecyclerViewHeight(48)
                        .setLayout_manager(JfTBG.LINEAR_LAYOUT_MANAGER)
                        .setOrientation(JfTBG.ORIENTATION_HORIZONTAL)
                        .setDataList(variantNameList)
                        .setSelectedIndex(0)
                        .setColors(
                                JfColors.get("button_unselected_bg_color"),
                                JfColors.get("btn_primary_color"),
                                JfColors.get("button_unselected_fg_color"),
                                JfColors.get("btn_primary_foreground_color"),
                                JfColors.get("button_unselected_border_color"),
                                JfColors.get("btn_primary_color")
                        )
                        .setSelectListener(new JfTBG.ItemListener() {
                            @Override
                            public void onItemClick(String selectedValue, int position) {
                                // position indexes product.multiVariant directly. This holds
                                // because variantNameList was built from it in the same order at
                                // 1884. The tap passes the variant's product_id, not only its
                                // name.
                                updateProductVariant(product.multiVariant.get(position).product_id, product.multiVariant.get(position).variant_name);

                            }
                        });
                llVariantButton.addView(varientTbg.createView());


                for (int i = 0; i < product.multiVariant.size(); i++) {
                    if (mode != null && mode.equals("UpdateCart")) {
                        if (ProductCheckedList.get(page)) {
                            String cartVariant = "";
                            // The variant restore checks that cartProductList reaches page and
                            // that the stored variant is non-null. A missing variant is treated as
                            // "", which matches no variant_name unless one is empty.
                            if (cartProductList != null && cartProductList.size() > page) {
                                if (cartProductList.get(page).variant != null) {
                                    cartVariant = cartProductList.get(page).variant;
                                }
                            }
                            if (product.multiVariant.get(i).variant_name.equals(cartVariant)) {
                                indexVariantPosi = i;
                                selectedVariant = product.multiVariant.get(i).variant_name;
                                varientTbg.updateSelectedIndex(indexVariantPosi);
                            }
                        } else {
                            // The default variant is matched by name against default_variant_id.
                            if (product.multiVariant.get(i).variant_name.equals(product.default_variant_id)) {
                                indexVariantPosi = i;
                                selectedVariant = product.multiVariant.get(i).variant_name;
                                varientTbg.updateSelectedIndex(indexVariantPosi);
                            }
                        }

                    } else {

                        if (product.multiVariant.get(i).variant_name.equals(product.default_variant_id)) {
                            indexVariantPosi = i;
                            selectedVariant = product.multiVariant.get(i).variant_name;
                            varientTbg.updateSelectedIndex(indexVariantPosi);

                        }

                    }
                }
            } else {
                for (int i = 0; i < product.multiVariant.size(); i++) {
                    if (mode != null && mode.equals("UpdateCart")) {
                        if (ProductCheckedList.get(page)) {
                            String cartVariant = "";
                            if (cartProductList != null && cartProductList.size() > page) {
                                if (cartProductList.get(page).variant != null) {
                                    cartVariant = cartProductList.get(page).variant;
                                }
                            }
                            if (product.multiVariant.get(i).variant_name.equals(cartVariant)) {
                                indexVariantPosi = i;
                                selectedVariant = product.multiVariant.get(i).variant_name;
                                tvSelectedVariant.setText(selectedVariant);
                            }
                        } else {
                            if (product.multiVariant.get(i).variant_name.equals(product.default_variant_id)) {
                                indexVariantPosi = i;
                                selectedVariant = product.multiVariant.get(i).variant_name;
                                tvSelectedVariant.setText(selectedVariant);
                            }
                        }
                    } else {
                        if (product.multiVariant.get(i).variant_name.equals(product.default_variant_id)) {
                            indexVariantPosi = i;
                            selectedVariant = product.multiVariant.get(i).variant_name;
                            tvSelectedVariant.setText(selectedVariant);
                        }
                    }
                }
                tvSelectedVariant.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (product.multiVariant.size() > 0) {
                            showBottomSheetDialog("Variant", variantNameList, indexVariantPosi, tvSelectedVariant, 0);

                        }

                    }
                });
            }
        } else
            llSelectionCatalogues.removeView(llVariant);
        if (hasVariantSelection == false)
            llSelectionCatalogues.removeView(llVariant);


        //   certification
        if (product.multiCertifications != null) {
            if (SingletonClass.getinstance().settings.get("catalogue_selection_based_on").equalsIgnoreCase("button") || SingletonClass.getinstance().settings.get("catalogue_selection_based_on").equalsIgnoreCase("buttonflow")) {
                rlCertiDropDown.setVisibility(View.GONE);
                llCertiButton.setVisibility(View.VISIBLE);
                JfTBG tbg = JfTBG.with(getActivity())
                        .setRecyclerViewHeight(48)
                        .setLayout_manager(JfTBG.LINEAR_LAYOUT_MANAGER)
                        .setOrientation(JfTBG.ORIENTATION_HORIZONTAL)
                        .setDataList(product.multiCertifications)
                        .setSelectedIndex(0)
                        .setColors(
                                JfColors.get("button_unselected_bg_color"),
                                JfColors.get("btn_primary_color"),
                                JfColors.get("button_unselected_fg_color"),
                                JfColors.get("btn_primary_foreground_color"),
                                JfColors.get("button_unselected_border_color"),
                                JfColors.get("btn_primary_color")
                        )
                        .setSelectListener(new JfTBG.ItemListener() {
                            @Override
                            public void onItemClick(String selectedValue, int position) {
                                OnCatalogueValueChange("certificate", position, 0, product.multiCertifications, null);
                            }
                        });
                llCertiButton.addView(tbg.createView());

                for (int i = 0; i < product.multiCertifications.size(); i++) {
                    if (mode != null && mode.equals("UpdateCart")) {
                        if (ProductCheckedList.get(page)) {
                            if (product.multiCertifications.get(i).equals(cart_certification)) {
                                indexCertificationPosi = i;
                                selectedCertification = product.multiCertifications.get(i);
                                tbg.updateSelectedIndex(indexCertificationPosi);
                            }
                        } else {

                            if (product.multiCertifications.get(i).equals(product.default_certi_id)) {
                                indexCertificationPosi = i;
                                selectedCertification = product.multiCertifications.get(i);
                                tbg.updateSelectedIndex(indexCertificationPosi);
                            }
                        }

                    } else {

                        if (product.multiCertifications.get(i).equals(product.default_certi_id)) {
                            indexCertificationPosi = i;
                            selectedCertification = product.multiCertifications.get(i);
                            tbg.updateSelectedIndex(indexCertificationPosi);
                        }

                    }
                }
            } else {
                for (int i = 0; i < product.multiCertifications.size(); i++) {
                    if (mode != null && mode.equals("UpdateCart")) {
                        if (ProductCheckedList.get(page)) {
                            if (product.multiCertifications.get(i).equals(cart_certification)) {
                                indexCertificationPosi = i;
                                selectedCertification = product.multiCertifications.get(i);
                                tvSelectedCerti.setText(selectedCertification);
                            }
                        } else {

                            if (product.multiCertifications.get(i).equals(product.default_certi_id)) {
                                indexCertificationPosi = i;
                                selectedCertification = product.multiCertifications.get(i);
                                tvSelectedCerti.setText(selectedCertification);
                            }
                        }

                    } else {

                        if (product.multiCertifications.get(i).equals(product.default_certi_id)) {
                            indexCertificationPosi = i;
                            selectedCertification = product.multiCertifications.get(i);
                            tvSelectedCerti.setText(selectedCertification);

                        }

                    }
                }
                tvSelectedCerti.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (product.multiCertifications.size() > 0) {
                            showBottomSheetDialog("certificate", product.multiCertifications, indexCertificationPosi, tvSelectedCerti, 0);
                        }
                    }
                });
            }
        } else
            llSelectionCatalogues.removeView(llCerti);

        // The certificate row stays only when "certification_selection_query" was listed and
        // found.
        if (!hasCertificationSelection)
            llSelectionCatalogues.removeView(llCerti);
        //  hallmark

        if (product.multiHallmarks != null) {
            if (SingletonClass.getinstance().settings.get("catalogue_selection_based_on").equalsIgnoreCase("button") || SingletonClass.getinstance().settings.get("catalogue_selection_based_on").equalsIgnoreCase("buttonflow")) {
                rlHallmarkDropDown.setVisibility(View.GONE);
                llHallmarkButton.setVisibility(View.VISIBLE);
                JfTBG tbg = JfTBG.with(getActivity())
                        .setRecyclerViewHeight(48)
                        .setLayout_manager(JfTBG.LINEAR_LAYOUT_MANAGER)
                        .setOrientation(JfTBG.ORIENTATION_HORIZONTAL)
                        .setDataList(product.multiHallmarks)
                        .setSelectedIndex(0)
                        .setColors(
                                JfColors.get("button_unselected_bg_color"),
                                JfColors.get("btn_primary_color"),
                                JfColors.get("button_unselected_fg_color"),
                                JfColors.get("btn_primary_foreground_color"),
                                JfColors.get("button_unselected_border_color"),
                                JfColors.get("btn_primary_color")
                        )
                        .setSelectListener(new JfTBG.ItemListener() {
                            @Override
                            public void onItemClick(String selectedValue, int position) {
                                OnCatalogueValueChange("hallmark", position, 0, product.multiHallmarks, null);
                            }
                        });
                llHallmarkButton.addView(tbg.createView());

                for (int i = 0; i < product.multiHallmarks.size(); i++) {
                    if (mode != null && mode.equals("UpdateCart")) {
                        if (ProductCheckedList.get(page)) {
                            if (product.multiHallmarks.get(i).equals(cart_hallmark)) {
                                indexHallmarkPosi = i;
                                selectedHallmark = product.multiHallmarks.get(i);
                                tbg.updateSelectedIndex(indexHallmarkPosi);
                            }
                        } else {

                            if (product.multiHallmarks.get(i).equals(product.default_hallmark_id)) {
                                indexHallmarkPosi = i;
                                selectedHallmark = product.multiHallmarks.get(i);
                                tbg.updateSelectedIndex(indexHallmarkPosi);
                            }
                        }

                    } else {

                        if (product.multiHallmarks.get(i).equals(product.default_hallmark_id)) {
                            indexHallmarkPosi = i;
                            selectedHallmark = product.multiHallmarks.get(i);
                            tbg.updateSelectedIndex(indexHallmarkPosi);
                        }

                    }
                }
            } else {
                for (int i = 0; i < product.multiHallmarks.size(); i++) {
                    if (mode != null && mode.equals("UpdateCart")) {
                        if (ProductCheckedList.get(page)) {
                            if (product.multiHallmarks.get(i).equals(cart_hallmark)) {
                                indexHallmarkPosi = i;
                                selectedHallmark = product.multiHallmarks.get(i);
                                tvSelectedHallmark.setText(selectedHallmark);
                            }
                        } else {

                            if (product.multiHallmarks.get(i).equals(product.default_hallmark_id)) {
                                indexHallmarkPosi = i;
                                selectedHallmark = product.multiHallmarks.get(i);
                                tvSelectedHallmark.setText(selectedHallmark);
                            }
                        }

                    } else {

                        if (product.multiHallmarks.get(i).equals(product.default_hallmark_id)) {
                            indexHallmarkPosi = i;
                            selectedHallmark = product.multiHallmarks.get(i);
                            tvSelectedHallmark.setText(selectedHallmark);
                        }

                    }
                }
                tvSelectedHallmark.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Like size, the hallmark picker needs more than one entry to open,
                        // whereas gross, karat, piece, tone, variant and certificate need only
                        // one.
                        if (product.multiHallmarks.size() > 1) {
                            showBottomSheetDialog("hallmark", product.multiHallmarks, indexHallmarkPosi, tvSelectedHallmark, 0);
                        }
                    }
                });
            }
        } else
            llSelectionCatalogues.removeView(llHallmark);

        // The hallmark row stays only when "hallmarking_selection_query" was listed and found.
        if (!hasHallmarkingSelection)
            llSelectionCatalogues.removeView(llHallmark);

        // These values come from product.values at positions stored as strings in the index*
        // fields. For example, indexNetWt "3" reads values.get(3), and an empty index field gives
        // "0". Gross weight here is default_gross_wt, not selectedGross. Labour charges skip
        // getNumericString, so that value must already be plain numeric text.
        showMaterialBottomSheet(product, "", null, null, "", "", Double.parseDouble(TextUtil.getNumericString(product.default_gross_wt.isEmpty() ? "0" : product.default_gross_wt)), Double.parseDouble(TextUtil.getNumericString(product.indexNetWt.isEmpty() ? "0" : (product.values.get(Integer.parseInt(product.indexNetWt))))), "" + (product.indexKaratRate.isEmpty() ? "0" : (product.values.get(Integer.parseInt(product.indexKaratRate)))), Double.parseDouble(TextUtil.getNumericString(product.indexGoldCharges.isEmpty() ? "0" : (product.values.get(Integer.parseInt(product.indexGoldCharges))))), 0.0, product.indexSize.isEmpty() ? "0" : (product.values.get(Integer.parseInt(product.indexSize))), Double.parseDouble((product.indexLabourCharges.isEmpty() ? "0" : (product.values.get(Integer.parseInt(product.indexLabourCharges))))), product.indexKarat.isEmpty() ? "0" : (product.values.get(Integer.parseInt(product.indexKarat))));
        // Here mode must be non-null, because equals is called on it directly. The material total
        // is skipped when updating a cart entry.
        if (!mode.equals("UpdateCart")) {
            showMaterialTotal(product, "");
        }

        showLabourTotal(product, "", "");

        showOtherChargesTotal(product, "", "", null);

        // Null mode and any mode other than "UpdateCart" both use the default label setup with
        // empty inputs.
        if (mode != null) {
            if (mode.equals("UpdateCart")) {

                // Only in UpdateCart, and only when the product has karat rates, are the details
                // recalculated from the restored selections. The product's default karat id is
                // passed alongside the selected karat. Every other case sets up label values with
                // empty inputs.
                if (product.multiKaratRates.size() > 0) {
                    Onchange_product_detail(product, selectedGross, selectedSize, selectedKarat, product.default_karat_id, selectedDiamond, selectedCertification, selectedHallmark);
                } else {
                    setupLabelValuesData(product, "", "", "", "", "", "", "", "", "");
                }
            } else {
                setupLabelValuesData(product, "", "", "", "", "", "", "", "", "");
            }
        } else {
            setupLabelValuesData(product, "", "", "", "", "", "", "", "", "");
        }

        // min_order_quantity must be integer text, or parseInt throws NumberFormatException. This
        // filter applies the minimum only; the block below replaces it with one that also has an
        // upper bound.
        ProductQtyInputFilter qtyMinMax = new ProductQtyInputFilter(Integer.parseInt(product.min_order_quantity));
        subProduct_etQuantity.setFilters(new InputFilter[]{qtyMinMax});
        if (SingletonClass.getinstance().settings.get("show_unique_inventory_designs").equalsIgnoreCase("Yes") && whichMaster.equalsIgnoreCase("inventory_master")) {
            // With unique inventory designs on for inventory_master, the available count for the
            // chosen gross, karat and size caps the quantity. A count of 0 or less keeps the
            // minimum-only filter and hides the label.
            int avlCount = getAvlCount(selectedGross, selectedKarat, selectedSize);
            if (avlCount > 0) {
                ProductQtyInputFilter qtyMinMax1 = new ProductQtyInputFilter(Integer.parseInt(product.min_order_quantity), avlCount, true);
                subProduct_etQuantity.setFilters(new InputFilter[]{qtyMinMax1});

                tv_avl_qty.setVisibility(View.VISIBLE);
                tv_avl_qty.setText(getString(R.string.available_qty) + avlCount);

                // If the quantity already typed exceeds the cap, it is clamped to the cap. For
                // example, a cap of 3 with "5" in the field sets both subProduct_quantity and the
                // text to 3. The field must hold integer text here.
                if (Integer.parseInt(subProduct_etQuantity.getText().toString()) > avlCount) {
                    subProduct_quantity = avlCount;
                    subProduct_etQuantity.setText("" + avlCount);
                }
            } else {
                tv_avl_qty.setVisibility(View.GONE);
            }
        } else {

            tv_avl_qty.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the labour table and the other-charges and tax tables in code, inside the labourDetails
     * and taxDetails containers. It shows or hides llLabour and llTax to match.
     */

    /**
     * The intent first tries the YouTube app scheme. If no activity handles it, the same video id
     * opens as a web URL.
     */
    private void showVideo(String videoId) {
        Log.d("RELOAD-" + productId, "reload showVideo");
        Intent videoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + videoId));
        try {
            startActivity(videoIntent);
        } catch (ActivityNotFoundException ex) {
            // No YouTube app installed, fall back to the browser
            startActivity(webIntent);
        }
    }

    /**
     * @param mProduct - Selected Product object
     * @param gross    - Product Gross weight
     * @param net      - Product Net weight
     * @return sum of the labour amounts
     */
    private double showLabourTotal(Products mProduct, String gross, String net) {
        Log.d("RELOAD-" + productId, "reload showLabourTotal");
        // Running sum of per-row labour amounts, returned to the caller.
        double intLabour = 0;

        // Clearing first lets this method run again without stacking a second table under the
        // first.
        labourDetails.removeAllViews();

        if (mProduct.multiLabour != null && mProduct.multiLabour.size() > 0) {
            llLabour.setVisibility(View.VISIBLE);
            headerLabourDetails.setText(SingletonClass.getinstance().settings.get("fsv_labour_details_title"));

            // Create a new table layout.
            TableLayout tableLayout = new TableLayout(getActivity());
            // Each generated view gets an id from findId, as do the rows and text views below.
            tableLayout.setId(findId());

            if (ViewUtil.init().isLandScapeMode(getActivity())) {
                tableLayout.setPadding(10, 5, 10, 5);

            } else {
                tableLayout.setPadding(10, 10, 10, 10);
            }
            TableRow taxHeader = new TableRow(activity);
            TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams
                    (TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);

            // Sets the bottom margin
            if (ViewUtil.init().isLandScapeMode(getActivity())) {
                tableRowParams.setMargins(0, 0, 0, 5);
            } else {
                tableRowParams.setMargins(0, 0, 0, 10);

            }
            taxHeader.setLayoutParams(tableRowParams);
            taxHeader.setBackgroundColor(Color.TRANSPARENT);
            if (ViewUtil.init().isLandScapeMode(getActivity())) {
                taxHeader.setPadding(0, 5, 0, 5);

            } else {
                taxHeader.setPadding(0, 10, 0, 10);

            }
            boolean isHideColumn = false;
            if (SingletonClass.getinstance().settings.get("show_labour_amount_column").equalsIgnoreCase("No")) {
                isHideColumn = true;
            }

            // The header weight sum must match its columns: each column has weight 3, so two
            // columns need 6 and three need 9.
            if (isHideColumn) {
                taxHeader.setWeightSum(6);
            } else {
                taxHeader.setWeightSum(9);
            }
            TextView labelLabour = new TextView(activity);
            labelLabour.setText(R.string.NAME);
            labelLabour.setId(findId());
            labelLabour.setGravity(Gravity.START);
            labelLabour.setPadding(5, 5, 5, 5);
            labelLabour.setTextAppearance(getActivity(), R.style.subtitle);
            TableRow.LayoutParams param = new TableRow.LayoutParams(0,
                    LayoutParams.WRAP_CONTENT, 3f);
            labelLabour.setLayoutParams(param);
            labelLabour.setTextSize(14);
            labelLabour.setTextColor(JfColors.get("fullscreen_label_color"));
            taxHeader.addView(labelLabour);

            TextView labelLabourRate = new TextView(activity);
            labelLabourRate.setText(getString(R.string.RATE));
            labelLabourRate.setId(findId());
            labelLabourRate.setGravity(Gravity.END);
            labelLabourRate.setPadding(5, 5, 5, 5);
            labelLabourRate.setTextAppearance(getActivity(), R.style.subtitle);
            TableRow.LayoutParams paramLabourRate = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 3f);
            labelLabourRate.setLayoutParams(paramLabourRate);
            labelLabourRate.setTextSize(14);
            labelLabourRate.setTextColor(JfColors.get("fullscreen_label_color"));
            taxHeader.addView(labelLabourRate);

            // The amount header and the amount cell in each row are both added only when the
            // column is shown, which keeps the column counts aligned.
            if (isHideColumn == false) {

                TextView labelLabourAmt = new TextView(activity);
                labelLabourAmt.setText(SingletonClass.getinstance().settings.get("labour_amount_column_title"));
                labelLabourAmt.setId(findId());
                labelLabourAmt.setGravity(Gravity.END);
                labelLabourAmt.setTextAppearance(getActivity(), R.style.subtitle);
                labelLabourAmt.setPadding(5, 5, 5, 5);
                TableRow.LayoutParams paramLabourAmt = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 3f);
                labelLabourAmt.setLayoutParams(paramLabourAmt);
                labelLabourAmt.setTextSize(14);
                labelLabourAmt.setTextColor(JfColors.get("fullscreen_label_color"));
                taxHeader.addView(labelLabourAmt);
            }
            tableLayout.removeAllViews();
            tableLayout.addView(taxHeader);


            for (int i = 0; i < mProduct.multiLabour.size(); i++) {

                TableRow tableRow = new TableRow(activity);
                tableRow.setId(findId());
                taxHeader.setLayoutParams(tableRowParams);
                tableRow.setBackgroundColor(Color.TRANSPARENT);
                if (ViewUtil.init().isLandScapeMode(getActivity())) {
                    tableRow.setPadding(0, 5, 0, 5);

                } else {
                    tableRow.setPadding(0, 10, 0, 10);

                }

                if (isHideColumn) {
                    taxHeader.setWeightSum(6);
                } else {
                    tableRow.setWeightSum(9);
                }

                TextView trLabour = new TextView(activity);
                trLabour.setId(findId());

                // An empty labour name still adds a cell, so the columns stay aligned.
                if (mProduct.multiLabour.get(i).labour_name.isEmpty()) {
                    trLabour.setText("");
                } else {
                    trLabour.setText(mProduct.multiLabour.get(i).labour_name);
                }
                trLabour.setGravity(Gravity.START);
                trLabour.setMaxLines(1);
                trLabour.setPadding(5, 5, 5, 5);
                TableRow.LayoutParams paramTrLabour = new TableRow.LayoutParams(0,
                        LayoutParams.WRAP_CONTENT, 3f);
                trLabour.setLayoutParams(paramTrLabour);
                trLabour.setTextColor(JfColors.get("fullscreen_value_color"));
                tableRow.addView(trLabour);


                TextView trLabourRate = new TextView(activity);
                trLabourRate.setId(findId());

                if (mProduct.multiLabour.get(i).rate.isEmpty()) {
                    trLabourRate.setText("");
                } else {
                    // The rate is parsed here without TextUtil.getNumericString, so it must
                    // already be a plain number. Any NumberFormatException escapes this method,
                    // because it has no try/catch.
                    double labourRate = Double.parseDouble(mProduct.multiLabour.get(i).rate);
                    // Type "1" rates are shown as the bare number with an optional percent sign.
                    // Other types are formatted as money.
                    if (mProduct.multiLabour.get(i).type.equals("1")) {
                        trLabourRate.setText("" + labourRate);
                        if (SingletonClass.getinstance().settings.get("labour_rate_column_show_percent_symbol").equalsIgnoreCase("Yes"))
                            trLabourRate.append(" %");

                    } else {
                        trLabourRate.setText(JfNumberFormatter.convertAndFormatMoneyNoRound(labourRate));

                    }

                }
                trLabourRate.setGravity(Gravity.END);
                trLabourRate.setMaxLines(1);
                trLabourRate.setPadding(5, 5, 5, 5);
                TableRow.LayoutParams paramTrLabourRate = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 3f);
                trLabourRate.setLayoutParams(paramTrLabourRate);
                trLabourRate.setTextColor(JfColors.get("fullscreen_value_color"));

                tableRow.addView(trLabourRate);

                if (isHideColumn == false) {
                    TextView trLabourAmt = new TextView(activity);
                    trLabourAmt.setId(findId());

                    if (mProduct.multiLabour.get(i).amount.isEmpty()) {
                        trLabourAmt.setText("");
                    } else if ((net != null && !net.isEmpty()) || (gross != null && !gross.isEmpty())) {
                        // Recalculate the amount from the given weights
                        Log.d("labour_amount_", "1st");
                        double labourAmount = 0.0;
                        if (mProduct.multiLabour.get(i).type.equalsIgnoreCase("1")) {
                            Log.d("labour_amount_", "2st");
                            if (SingletonClass.getinstance().settings.get("labour_amount_column_type").equalsIgnoreCase("fine")) {
                                Log.d("labour_amount_", "3st");

                                double percent = 0.0;
                                double labourHex = 0.0;
                                if (mProduct.karatFinePercentList != null && mProduct.karatFinePercentList.size() != 0) {
                                    // Fine mode with a karat table: the labour rate gets the
                                    // selectedKarat percentage added, using the first
                                    // case-insensitive match. With no match, the rate is used
                                    // alone. For example, rate 10 with karat percent 75 on 20 g
                                    // gives (10 + 75) * 20 / 100 = 17.
                                    labourHex = Double.parseDouble(mProduct.multiLabour.get(i).rate);
                                    for (Products.KaratFinePercent k : mProduct.karatFinePercentList) {
                                        if (k.karat.equalsIgnoreCase(selectedKarat)) {
                                            percent = Double.parseDouble(k.percent);
                                            labourHex = labourHex + percent;
                                            break;
                                        }
                                    }


                                    double grossPriceVal = 0;
                                    // calc_labour_per_gram_amt_on "1" selects the gross weight,
                                    // and anything else selects net. Only one of the two weights
                                    // has to be non-empty to enter this branch, so the selected
                                    // one may still be empty.
                                    if (SingletonClass.getinstance().settings.get("calc_labour_per_gram_amt_on").equalsIgnoreCase("1")) {
                                        grossPriceVal = ((labourHex) * Double.parseDouble(TextUtil.getNumericString(gross))) / 100;
                                    } else {
                                        grossPriceVal = ((labourHex) * Double.parseDouble(TextUtil.getNumericString(net))) / 100;
                                    }

                                    labourAmount = grossPriceVal;

                                } else {

                                    double grossPriceVal = 0;
                                    if (SingletonClass.getinstance().settings.get("calc_labour_per_gram_amt_on").equalsIgnoreCase("1")) {
                                        // Fine mode with no karat table: the rate is a percentage
                                        // of the weight priced at karat_type_rate. For example,
                                        // rate 10 on 20 g at 5000 gives 0.10 * 20 * 5000 = 10000.
                                        grossPriceVal = ((Double.parseDouble(mProduct.multiLabour.get(i).rate) / 100) * Double.parseDouble(TextUtil.getNumericString(gross)));
                                    } else {
                                        grossPriceVal = ((Double.parseDouble(mProduct.multiLabour.get(i).rate) / 100) * Double.parseDouble(TextUtil.getNumericString(net)));
                                    }
                                    double grossPrice = grossPriceVal * Double.parseDouble(TextUtil.getNumericString(mProduct.multiLabour.get(i).karat_type_rate));
                                    labourAmount = grossPrice;

                                }

                            } else if (SingletonClass.getinstance().settings.get("labour_amount_column_type").equalsIgnoreCase("amount")) {

                                // For type "1" with a labour_amount_column_type other than "fine"
                                // or "amount", labourAmount stays 0.
                                double grossPrice = 0;
                                if (mProduct.karatFinePercentList != null && mProduct.karatFinePercentList.size() != 0) {
                                    // Amount mode uses the same percentage-of-weight-times-rate
                                    // formula. Here karat_type_rate is parsed directly, so it must
                                    // be a plain number. In the branch below it goes through
                                    // TextUtil.getNumericString first.
                                    grossPrice = (((Double.parseDouble(mProduct.multiLabour.get(i).rate)) * Double.parseDouble(SingletonClass.getinstance().settings.get("calc_labour_per_gram_amt_on").equalsIgnoreCase("1") ? TextUtil.getNumericString(gross) : TextUtil.getNumericString(net))) / 100) * Double.parseDouble(mProduct.multiLabour.get(i).karat_type_rate);
                                } else {
                                    grossPrice = ((Double.parseDouble(mProduct.multiLabour.get(i).rate) / 100) * Double.parseDouble(SingletonClass.getinstance().settings.get("calc_labour_per_gram_amt_on").equalsIgnoreCase("1") ? TextUtil.getNumericString(gross) : TextUtil.getNumericString(net))) * Double.parseDouble(TextUtil.getNumericString(mProduct.multiLabour.get(i).karat_type_rate));
                                }

                                labourAmount = grossPrice;
                            }


                        } else if (mProduct.multiLabour.get(i).type.equalsIgnoreCase("2")) {
                            double grossPrice;
                            // Type "2" is a per-gram rate: rate times the chosen weight. For
                            // example, 250 * 12.5 g gives 3125.
                            grossPrice = (Double.parseDouble(TextUtil.getNumericString(mProduct.multiLabour.get(i).rate))) * Double.parseDouble(SingletonClass.getinstance().settings.get("calc_labour_per_gram_amt_on").equalsIgnoreCase("1") ? TextUtil.getNumericString(gross) : TextUtil.getNumericString(net));
                            labourAmount = grossPrice;
                        } else {
                            // Any other type treats the rate itself as a flat amount, without
                            // using either weight.
                            labourAmount = Double.parseDouble(TextUtil.getNumericString(mProduct.multiLabour.get(i).rate));
                        }


                        // The returned total adds the raw amount before the ceiling and decimal
                        // formatting below, so it can differ from the sum of the displayed cells.
                        // For example, 1234.2 adds 1234.2 but shows 1235 when rounding is on.
                        intLabour = intLabour + labourAmount;

                        double resultAmount = 0.0;

                        // The ceiling rounds up to the next whole unit before decimalFormat trims
                        // the value to labour_amount_decimal places.
                        if (SingletonClass.getinstance().settings.get("labour_amount_rounding").equalsIgnoreCase("Yes"))
                            labourAmount = Math.ceil(labourAmount);

                        resultAmount = Double.parseDouble(JfNumberFormatter.decimalFormat(labourAmount, SingletonClass.getinstance().settings.get("labour_amount_decimal")));

                        trLabourAmt.setText(JfNumberFormatter.convertAndFormatMoneyNoRS(resultAmount));

                        if (SingletonClass.getinstance().settings.get("labour_amount_column_show_rupee_symbol").equalsIgnoreCase("Yes"))
                            trLabourAmt.setText("₹" + trLabourAmt.getText().toString());


                    } else {

                        // When no weight is given, the stored amount is shown instead of being
                        // recalculated.
                        double labourAmount = (Double.parseDouble(TextUtil.getNumericString(mProduct.multiLabour.get(i).amount)));
                        // The total grows only in the two amount branches, so it stays 0 when the
                        // amount column is hidden, when there is no labour row, or when every
                        // amount is empty.
                        intLabour = intLabour + labourAmount;
                        double resultAmount = 0.0;

                        if (SingletonClass.getinstance().settings.get("labour_amount_rounding").equalsIgnoreCase("Yes"))
                            labourAmount = Math.ceil(labourAmount);

                        resultAmount = Double.parseDouble(JfNumberFormatter.decimalFormat(labourAmount, SingletonClass.getinstance().settings.get("labour_amount_decimal")));

                        trLabourAmt.setText(JfNumberFormatter.convertAndFormatMoneyNoRS(resultAmount));

                        if (SingletonClass.getinstance().settings.get("labour_amount_column_show_rupee_symbol").equalsIgnoreCase("Yes"))
                            trLabourAmt.setText("₹ " + trLabourAmt.getText().toString());

                    }

                    trLabourAmt.setGravity(Gravity.END);

                    trLabourAmt.setMaxLines(1);
                    trLabourAmt.setPadding(5, 5, 5, 5);
                    TableRow.LayoutParams paramTrLabourAmt = new TableRow.LayoutParams(0,
                            LayoutParams.WRAP_CONTENT, 3f);
                    trLabourAmt.setLayoutParams(paramTrLabourAmt);
                    trLabourAmt.setTextColor(JfColors.get("fullscreen_value_color"));
                    tableRow.addView(trLabourAmt);
                }
                tableLayout.addView(tableRow);

                View viewLine = new View(getActivity());
                LinearLayout.LayoutParams paramLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
                viewLine.setId(findId());
                viewLine.setLayoutParams(paramLayout);
                viewLine.setBackgroundColor(JfColors.get("fsv_hairline_color"));
                // A hairline goes only between rows. The size - 1 > i test leaves out a line after
                // the last row.
                if (mProduct.multiLabour.size() - 1 > i)
                    tableLayout.addView(viewLine);
            }

            labourDetails.addView(tableLayout);
        } else
        {
            llLabour.setVisibility(View.GONE);
        }
        // show_wastage "0" hides the section even after the table was built. The total is still
        // computed and returned.
        if (SingletonClass.getinstance().show_wastage.equalsIgnoreCase("0")) {
                    llLabour.setVisibility(View.GONE);

        }
        return intLabour;

    }


    private void showOtherChargesTotal(Products mProduct, String certificationCharges, String hallMarkingCharges, ArrayList<String> taxCost) {
        Log.d("RELOAD-" + productId, "reload showOtherChargesTotal");
        // Every parse error in this method is caught and only printed. A failure can leave a
        // partly filled table and llTax in its previous visibility.
        try {
            // Clearing first keeps repeated calls from stacking tables.
            taxDetails.removeAllViews();
            taxDetails.setBackgroundColor(JfColors.get("fullscreen_bg_color"));


            // The section appears when either list has entries. The other-charges table also needs
            // show_other_charges_details "1". If only otherLabel has entries and that flag is off,
            // llTax keeps its previous visibility.
            if ((mProduct.otherLabel != null && mProduct.otherLabel.size() > 0) || (mProduct.multiTaxes != null && mProduct.multiTaxes.size() > 0)) {


                if (SingletonClass.getinstance().show_other_charges_details.equalsIgnoreCase("1")) {
                    if (mProduct.otherLabel != null && mProduct.otherLabel.size() > 0) {

                        llTax.setVisibility(View.VISIBLE);

                        // Create a new table layout.
                        TableLayout tableLayout = new TableLayout(getActivity());
                        tableLayout.setId(findId());
                        TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams
                                (TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);

                        // Sets the margins
                        int leftMargin = 0;
                        int topMargin = 0;
                        int rightMargin = 0;
                        int bottomMargin = 0;
                        // The margins are all zero, so the row spacing comes only from the 10 or
                        // 15 added to the padding below.
                        tableRowParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
                        tableLayout.setBackgroundColor(JfColors.get("fullscreen_bg_color"));
                        tableLayout.removeAllViews();
                        for (int i = 0; i < mProduct.otherLabel.size(); i++) {

                            TableRow tableRow = new TableRow(activity);
                            tableRow.setId(findId());
                            tableRow.setLayoutParams(tableRowParams);

                            tableRow.setBackgroundColor(Color.TRANSPARENT);
                            if (ViewUtil.init().isLandScapeMode(getActivity())) {
                                tableRow.setPadding(leftMargin, (topMargin + 10), rightMargin, (bottomMargin + 10));
                            } else {
                                tableRow.setPadding(leftMargin, (topMargin + 15), rightMargin, (bottomMargin + 15));
                            }


                            // Two columns of weight 1 each fill the weight sum of 2.
                            tableRow.setWeightSum(2);


                            TextView trTaxLabel = new TextView(activity);
                            trTaxLabel.setId(findId());
                            trTaxLabel.setText(mProduct.otherLabel.get(i));
                            trTaxLabel.setGravity(Gravity.START);
                            trTaxLabel.setPadding(5, 5, 5, 5);
                            trTaxLabel.setTextAppearance(getActivity(), R.style.subtitle);
                            TableRow.LayoutParams param = new TableRow.LayoutParams(0,
                                    LayoutParams.WRAP_CONTENT, 1f);
                            trTaxLabel.setLayoutParams(param);
                            trTaxLabel.setTextSize(14);
                            trTaxLabel.setTextColor(JfColors.get("fullscreen_label_color"));
                            tableRow.addView(trTaxLabel);


                            TextView trTaxValue = new TextView(activity);
                            trTaxValue.setId(findId());


                            // With no certification charge, each row shows its own otherValues
                            // entry rounded to a whole number, so otherValues must be at least as
                            // long as otherLabel.
                            if (certificationCharges.isEmpty()) {
                                if (mProduct.otherValues.get(i).isEmpty()) {
                                    trTaxValue.setText("");
                                } else {
                                    double netVal = (mProduct.otherValues.get(i).isEmpty()) ? 0.00 : Math.round(Double.parseDouble(TextUtil.getNumericString(mProduct.otherValues.get(i))));
                                    trTaxValue.setText(JfNumberFormatter.convertAndFormatMoney(netVal));
                                }
                            } else {

                                // With a certification charge, only the rows at indexCertification
                                // and indexHallmarking get values, and every other row is blank.
                                // Both indexes must parse as integers; otherwise the catch ends
                                // the table early.
                                if (i == Integer.parseInt(mProduct.indexCertification)) {
                                    double netVal = (certificationCharges.isEmpty()) ? 0.00 : Math.round(Double.parseDouble(TextUtil.getNumericString(certificationCharges)));
                                    trTaxValue.setText(JfNumberFormatter.convertAndFormatMoney(netVal));
                                } else if (i == Integer.parseInt(mProduct.indexHallmarking)) {
                                    // An empty hallmarking charge shows as 0 rather than blank.
                                    double netVal = (hallMarkingCharges.isEmpty()) ? 0.00 : Math.round(Double.parseDouble(TextUtil.getNumericString(hallMarkingCharges)));
                                    trTaxValue.setText(JfNumberFormatter.convertAndFormatMoney(netVal));
                                } else {
                                    trTaxValue.setText("");
                                }
                            }

                            trTaxValue.setGravity(Gravity.END);
                            trTaxValue.setMaxLines(1);
                            trTaxValue.setPadding(5, 5, 5, 5);
                            TableRow.LayoutParams paramTaxVal = new TableRow.LayoutParams(0,
                                    LayoutParams.WRAP_CONTENT, 1f);
                            trTaxValue.setLayoutParams(paramTaxVal);
                            trTaxValue.setTextColor(JfColors.get("fullscreen_value_color"));
                            tableRow.addView(trTaxValue);


                            tableLayout.addView(tableRow);


                            View viewLine = new View(getActivity());

                            LinearLayout.LayoutParams paramLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
                            viewLine.setId(findId());
                            viewLine.setLayoutParams(paramLayout);
                            viewLine.setBackgroundColor(JfColors.get("fsv_hairline_color"));

                            if (mProduct.otherLabel.size() - 1 > i)
                                tableLayout.addView(viewLine);
                        }
                        taxDetails.addView(tableLayout);
                    }
                }

                if (mProduct.multiTaxes != null && mProduct.multiTaxes.size() > 0) {

                    llTax.setVisibility(View.VISIBLE);
                    // Create a new table layout.
                    TableLayout tableLayout = new TableLayout(getActivity());
                    tableLayout.setId(findId());

                    for (int i = 0; i < mProduct.multiTaxes.size(); i++) {

                        TableRow tableRow = new TableRow(activity);
                        tableRow.setId(findId());

                        tableRow.setBackgroundColor(Color.TRANSPARENT);
                        if (ViewUtil.init().isLandScapeMode(getActivity())) {
                            tableRow.setPadding(0, 10, 0, 10);
                        } else {
                            tableRow.setPadding(0, 15, 0, 15);

                        }
                        tableRow.setWeightSum(2);

                        TextView trTaxLabel = new TextView(activity);
                        trTaxLabel.setId(findId());
                        trTaxLabel.setText(mProduct.multiTaxes.get(i).tax_name);
                        trTaxLabel.setGravity(Gravity.START);
                        trTaxLabel.setPadding(5, 5, 5, 5);
                        trTaxLabel.setTextAppearance(getActivity(), R.style.subtitle);
                        TableRow.LayoutParams param = new TableRow.LayoutParams(0,
                                LayoutParams.WRAP_CONTENT, 1f);
                        trTaxLabel.setLayoutParams(param);
                        trTaxLabel.setTextSize(14);
                        trTaxLabel.setTextColor(JfColors.get("fullscreen_label_color"));
                        tableRow.addView(trTaxLabel);


                        TextView trTaxValue = new TextView(activity);
                        trTaxValue.setId(findId());
                        // With no precomputed costs, each tax is tax_percentage percent of
                        // getFinalProductTotal, kept to 2 decimals. For example, 3 percent of
                        // 50000 shows 1500. An empty final_cost shows 0, even though its value is
                        // not otherwise used.
                        if (taxCost == null) {
                            double netVal = (mProduct.multiTaxes.get(i).final_cost.isEmpty()) ? 0.00 : pd(JfNumberFormatter.decimalFormat(getFinalProductTotal(mProduct) * (Double.parseDouble(TextUtil.getNumericString(mProduct.multiTaxes.get(i).tax_percentage)) / 100), "2"));
                            trTaxValue.setText(JfNumberFormatter.convertAndFormatMoney(netVal));
                        } else {

                            // taxCost must have an entry for every tax, in the same order as
                            // multiTaxes, because it is read by the same index.
                            double netVal = pd(TextUtil.getNumericString(taxCost.get(i)));
                            netVal = pd(JfNumberFormatter.decimalFormat(netVal, "2"));
                            trTaxValue.setText(JfNumberFormatter.convertAndFormatMoney(netVal));


                        }
                        trTaxValue.setGravity(Gravity.END);
                        trTaxValue.setMaxLines(1);
                        trTaxValue.setPadding(5, 5, 5, 5);
                        TableRow.LayoutParams paramTaxVal = new TableRow.LayoutParams(0,
                                LayoutParams.WRAP_CONTENT, 1f);
                        trTaxValue.setLayoutParams(paramTaxVal);
                        trTaxValue.setTextColor(JfColors.get("fullscreen_value_color"));
                        tableRow.addView(trTaxValue);


                        tableLayout.addView(tableRow);

                        View viewLine = new View(getActivity());
                        LinearLayout.LayoutParams paramLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
                        viewLine.setId(findId());
                        viewLine.setLayoutParams(paramLayout);
                        viewLine.setBackgroundColor(JfColors.get("fsv_hairline_color"));

                        // As with the other tables, no hairline follows the last tax row.
                        if (mProduct.multiTaxes.size() - 1 > i)
                            tableLayout.addView(viewLine);

                    }
                    taxDetails.addView(tableLayout);
                }

            } else {
                llTax.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The view fields and mode are public and are not assigned in this class, so they must be set
     * before showMaterialTotal runs.
     */


    /**
     * Builds the material table inside matDetails. It has one header row of column labels, then
     * one row per totalList entry with a hairline between rows. total, when non-empty, changes how
     * the total column is derived.
     */
    private void showMaterialTotal(Products selectedProduct, String total) {
        Log.d("RELOAD-" + productId, "reload showMaterialTotal");
        // Old views are cleared before the show_material check, so turning the setting off leaves
        // an empty panel instead of a stale table.
        matDetails.removeAllViews();
        // Only "0" hides the material table. Any other value shows it.
        if (SingletonClass.getinstance().show_material.equalsIgnoreCase("0")) {
            return;
        }
        try {
            headerMaterialDetails.setText(SingletonClass.getinstance().settings.get("fsv_material_details_title"));

            view_details_btn.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the icon's layout space, so the surrounding views do not shift.
            iv_material_info.setVisibility(View.INVISIBLE);

            // A null or empty totalList hides the whole material section.
            if (selectedProduct.totalList != null && selectedProduct.totalList.size() > 0) {

                llMaterial.setVisibility(View.VISIBLE);
                TableLayout tl = new TableLayout(getActivity());
                tl.setPadding(10, 10, 10, 10);
                tl.setId(findId());
                TableRow tr = new TableRow(activity);
                ViewGroup.LayoutParams layoutParams =
                        new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ViewGroup.MarginLayoutParams lp = (TableLayout.LayoutParams) layoutParams;
                lp.setMargins(0, 0, 0, 10);
                tr.setLayoutParams(lp);
                tr.setBackgroundResource(R.drawable.row_border);
                tr.setPadding(0, 10, 0, 10);
                tr.setBackgroundColor(Color.TRANSPARENT);

                TextView m_name = new TextView(activity);
                m_name.setText(getString(R.string.TYPE));
                m_name.setGravity(Gravity.START);
                m_name.setPadding(5, 5, 5, 5);
                m_name.setTextAppearance(getActivity(), R.style.bold_label);
                // A width of 0 with weight 1 gives every column an equal share of the row width.
                TableRow.LayoutParams param2 = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                m_name.setLayoutParams(param2);
                m_name.setTextSize(14);
                m_name.setId(findId());
                m_name.setTextColor(JfColors.get("fullscreen_label_color"));
                // This style is applied after the size and color set above, so any size or color
                // it defines replaces them.
                TextViewCompat.setTextAppearance(m_name, R.style.subtitle);

                tr.addView(m_name);

                // Header columns follow materialPositionArrayList order, and each column appears
                // only when its mtvSetting flag is exactly "1" (case-insensitive). Short codes
                // other than these five add no column.
                for (int i = 0; i < selectedProduct.materialPositionArrayList.size(); i++) {
                    if (selectedProduct.materialPositionArrayList.get(i).short_code.equalsIgnoreCase("pieces")) {
                        if (selectedProduct.mtvSetting.pieces.equalsIgnoreCase("1")) {
                            TextView m_pieces = new TextView(activity);
                            m_pieces.setText(getString(R.string.PCS));
                            m_pieces.setGravity(Gravity.END);
                            m_pieces.setId(findId());

                            m_pieces.setTextAppearance(getActivity(), R.style.bold_label);
                            m_pieces.setPadding(5, 5, 5, 5);
                            TableRow.LayoutParams param3 = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                            m_pieces.setLayoutParams(param3);
                            m_pieces.setTextSize(14);
                            m_pieces.setTextColor(JfColors.get("fullscreen_label_color"));
                            TextViewCompat.setTextAppearance(m_pieces, R.style.subtitle);
                            tr.addView(m_pieces);
                        }
                    } else if (selectedProduct.materialPositionArrayList.get(i).short_code.equalsIgnoreCase("cts")) {
                        if (selectedProduct.mtvSetting.cts.equalsIgnoreCase("1")) {
                            TextView m_cts = new TextView(activity);
                            m_cts.setText(getString(R.string.CTS));
                            m_cts.setGravity(Gravity.END);
                            m_cts.setId(findId());
                            m_cts.setPadding(5, 5, 5, 5);
                            m_cts.setTextAppearance(getActivity(), R.style.bold_label);
                            TableRow.LayoutParams param4 = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                            m_cts.setLayoutParams(param4);
                            m_cts.setTextSize(14);
                            m_cts.setTextColor(JfColors.get("fullscreen_label_color"));
                            TextViewCompat.setTextAppearance(m_cts, R.style.subtitle);
                            tr.addView(m_cts);
                        }
                    } else if (selectedProduct.materialPositionArrayList.get(i).short_code.equalsIgnoreCase("weight")) {
                        if (selectedProduct.mtvSetting.weight.equalsIgnoreCase("1")) {
                            TextView m_wt = new TextView(activity);
                            m_wt.setText(getString(R.string.WT));
                            m_wt.setGravity(Gravity.END);
                            m_wt.setTextAppearance(getActivity(), R.style.bold_label);
                            m_wt.setId(findId());
                            m_wt.setPadding(5, 5, 5, 5);
                            TableRow.LayoutParams param5 = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                            m_wt.setLayoutParams(param5);
                            m_wt.setTextSize(14);
                            m_wt.setTextColor(JfColors.get("fullscreen_label_color"));
                            TextViewCompat.setTextAppearance(m_wt, R.style.subtitle);
                            tr.addView(m_wt);
                        }
                    } else if (selectedProduct.materialPositionArrayList.get(i).short_code.equalsIgnoreCase("other_charges")) {
                        if (selectedProduct.mtvSetting.other_charges.equalsIgnoreCase("1")) {
                            TextView m_oc = new TextView(activity);
                            m_oc.setText(getString(R.string.OC));
                            m_oc.setGravity(Gravity.END);
                            m_oc.setTextAppearance(getActivity(), R.style.bold_label);
                            m_oc.setId(findId());
                            m_oc.setPadding(5, 5, 5, 5);

                            TableRow.LayoutParams param6 = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                            m_oc.setLayoutParams(param6);
                            m_oc.setTextSize(14);
                            m_oc.setTextColor(JfColors.get("fullscreen_label_color"));
                            TextViewCompat.setTextAppearance(m_oc, R.style.subtitle);
                            tr.addView(m_oc);
                        }
                    } else if (selectedProduct.materialPositionArrayList.get(i).short_code.equalsIgnoreCase("total")) {
                        if (selectedProduct.mtvSetting.total.equalsIgnoreCase("1")) {
                            TextView m_total = new TextView(activity);
                            m_total.setText(getString(R.string.TOTAL));
                            m_total.setGravity(Gravity.END);
                            m_total.setTextAppearance(getActivity(), R.style.bold_label);
                            m_total.setId(findId());
                            m_total.setPadding(5, 5, 5, 5);

                            TableRow.LayoutParams param6 = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                            m_total.setLayoutParams(param6);
                            m_total.setTextSize(14);
                            m_total.setTextColor(JfColors.get("fullscreen_label_color"));
                            TextViewCompat.setTextAppearance(m_total, R.style.subtitle);
                            tr.addView(m_total);
                        }
                    }

                }
                TableLayout layout = (TableLayout) tl;
                layout.removeAllViews();

                layout.addView(tr);


                // The hairline height is in pixels, not dp, so its visible thickness depends on
                // screen density.
                int HEIGHT = 2;
                View line = new View(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        HEIGHT
                );
                line.setId(findId());
                line.setLayoutParams(params);
                line.setBackgroundColor(JfColors.get("fsv_hairline_color"));

                tl.addView(line);

                for (int i = 0; i < selectedProduct.totalList.size(); i++) {
                    TableRow trHeader = new TableRow(activity);
                    tr.setLayoutParams(lp);
                    trHeader.setPadding(0, 10, 0, 10);
                    trHeader.setId(findId());
                    // Falls back to the row index when no grouped list matches this material type
                    int mat_type_pos = i;
                    trHeader.setBackgroundColor(Color.TRANSPARENT);
                    TextView m_name_value = new TextView(activity);
                    // A null material_name throws here and is caught below. Only the empty string
                    // is shown as blank.
                    if (selectedProduct.totalList.get(i).material_name.isEmpty()) {
                        m_name_value.setText("");
                    } else {
                        m_name_value.setText(selectedProduct.totalList.get(i).material_name);
                    }
                    m_name_value.setGravity(Gravity.START);
                    m_name_value.setId(findId());
                    m_name_value.setPadding(5, 5, 5, 5);
                    TableRow.LayoutParams param12 = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                    m_name_value.setLayoutParams(param12);
                    m_name_value.setTextColor(JfColors.get("fullscreen_value_color"));
                    trHeader.addView(m_name_value);
                    // The row's group is the first grouped list whose first item has the same
                    // mat_type_id (case-insensitive). get(0) on an empty group throws and ends the
                    // build in the catch.
                    for (int j = 0; j < selectedProduct.groupedMaterialList.size(); j++) {
                        if (selectedProduct.groupedMaterialList.get(j).get(0) != null) {
                            if (selectedProduct.totalList.get(i).material_type_id.equalsIgnoreCase(selectedProduct.groupedMaterialList.get(j).get(0).mat_type_id)) {
                                mat_type_pos = j;
                                break;
                            }
                        }
                    }
                    // Value cells must follow the same materialPositionArrayList order and the
                    // same mtvSetting flags as the header loop above, or values would land under
                    // the wrong column labels.
                    for (int x = 0; x < selectedProduct.materialPositionArrayList.size(); x++) {
                        if (selectedProduct.materialPositionArrayList.get(x).short_code.equalsIgnoreCase("pieces")) {
                            if (selectedProduct.mtvSetting.pieces.equalsIgnoreCase("1")) {
                                TextView m_pieces_value = new TextView(activity);
                                m_pieces_value.setId(findId());
                                // A piece count of "0" shows as blank, the same as an empty one.
                                if (selectedProduct.totalList.get(i).pieces.isEmpty() || selectedProduct.totalList.get(i).pieces.equalsIgnoreCase("0")) {
                                    m_pieces_value.setText("");
                                } else {
                                    m_pieces_value.setText(selectedProduct.totalList.get(i).pieces);
                                }
                                m_pieces_value.setGravity(Gravity.END);
                                m_pieces_value.setMaxLines(1);
                                m_pieces_value.setPadding(5, 5, 5, 5);
                                TableRow.LayoutParams param13 = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                                m_pieces_value.setLayoutParams(param13);
                                m_pieces_value.setTextColor(JfColors.get("fullscreen_value_color"));
                                trHeader.addView(m_pieces_value);
                            }
                        } else if (selectedProduct.materialPositionArrayList.get(x).short_code.equalsIgnoreCase("cts")) {
                            if (selectedProduct.mtvSetting.cts.equalsIgnoreCase("1")) {
                                TextView m_cts_value = new TextView(activity);
                                m_cts_value.setId(findId());

                                if (!selectedProduct.totalList.get(i).cts.isEmpty()) {
                                    // Carats are always shown for rows named Diamond
                                    // (case-insensitive). Other materials show them only when
                                    // show_cts_for_other_material is "yes". The decimal places
                                    // come from diamond_cts_decimal_count.
                                    if (SingletonClass.getinstance().settings.get("show_cts_for_other_material").equalsIgnoreCase("yes") || selectedProduct.totalList.get(i).material_name.equalsIgnoreCase("Diamond")) {
                                        m_cts_value.setText(JfNumberFormatter.decimalFormat(selectedProduct.totalList.get(i).cts, SingletonClass.getinstance().settings.get("diamond_cts_decimal_count")));
                                    } else {
                                        m_cts_value.setText("");
                                    }
                                } else {
                                    m_cts_value.setText("");
                                }
                                m_cts_value.setGravity(Gravity.END);
                                m_cts_value.setMaxLines(1);
                                m_cts_value.setPadding(5, 5, 5, 5);
                                TableRow.LayoutParams param14 = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                                m_cts_value.setLayoutParams(param14);
                                m_cts_value.setTextColor(JfColors.get("fullscreen_value_color"));
                                trHeader.addView(m_cts_value);
                            }
                        } else if (selectedProduct.materialPositionArrayList.get(x).short_code.equalsIgnoreCase("weight")) {
                            if (selectedProduct.mtvSetting.weight.equalsIgnoreCase("1")) {
                                TextView m_wt_value = new TextView(activity);
                                m_wt_value.setId(findId());
                                // Weight is shown as received, without number formatting.
                                if (selectedProduct.totalList.get(i).weight.isEmpty()) {
                                    m_wt_value.setText("");
                                } else {
                                    m_wt_value.setText(selectedProduct.totalList.get(i).weight);
                                }

                                m_wt_value.setGravity(Gravity.END);
                                m_wt_value.setMaxLines(1);
                                m_wt_value.setPadding(5, 5, 5, 5);
                                TableRow.LayoutParams param15 = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                                m_wt_value.setLayoutParams(param15);
                                m_wt_value.setTextColor(JfColors.get("fullscreen_value_color"));
                                trHeader.addView(m_wt_value);
                            }
                        } else if (selectedProduct.materialPositionArrayList.get(x).short_code.equalsIgnoreCase("other_charges")) {
                            if (selectedProduct.mtvSetting.other_charges.equalsIgnoreCase("1")) {
                                TextView m_oc_value = new TextView(activity);
                                m_oc_value.setId(findId());
                                // Other charges are summed over every item in the row's group and
                                // rounded to a whole amount before formatting. For example, 120.4
                                // + 80.3 = 200.7 becomes 201.
                                double otherchage = 0;
                                // If no group matched and the row index is past the end of
                                // groupedMaterialList, this get throws and nothing is shown.
                                for (int g = 0; g < selectedProduct.groupedMaterialList.get(mat_type_pos).size(); g++) {
                                    otherchage += Double.parseDouble(TextUtil.getNumericString(selectedProduct.groupedMaterialList.get(mat_type_pos).get(g).other_charges));
                                }
                                m_oc_value.setText(JfNumberFormatter.convertAndFormatMoney(java.lang.Math.round(otherchage)));
                                m_oc_value.setGravity(Gravity.END);
                                m_oc_value.setMaxLines(1);
                                m_oc_value.setPadding(5, 5, 5, 5);
                                TableRow.LayoutParams param16 = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                                m_oc_value.setLayoutParams(param16);
                                m_oc_value.setTextColor(JfColors.get("fullscreen_value_color"));
                                trHeader.addView(m_oc_value);
                            }
                        } else if (selectedProduct.materialPositionArrayList.get(x).short_code.equalsIgnoreCase("total")) {
                            TextView m_total_value = new TextView(activity);
                            m_total_value.setId(findId());
                            double tot = 0;
                            // An empty total means every row's total is rebuilt from its grouped
                            // items. A non-empty total is only used as the fallback for diamond
                            // rows and is otherwise just a switch.
                            if (total.isEmpty()) {
                                for (int h = 0; h < selectedProduct.groupedMaterialList.get(mat_type_pos).size(); h++) {
                                    // In UpdateCart mode, any item with multi-rates is priced from
                                    // its selected rate, whatever the row's material. Outside that
                                    // mode, this happens only for rows named "diamond".
                                    if (mode != null && mode.equalsIgnoreCase("UpdateCart")) {
                                        if (selectedProduct.groupedMaterialList.get(mat_type_pos).get(h).multiDiamondRates != null && selectedProduct.groupedMaterialList.get(mat_type_pos).get(h).multiDiamondRates.size() > 0) {
                                            // An item adds cts × rate + other_charges for each
                                            // rate entry whose name matches selectedDiamond. For
                                            // example, 0.5 cts at 40000 plus 300 gives 20300. If
                                            // no entry matches, or selectedDiamond is null, the
                                            // item adds nothing.
                                            for (int z = 0; z < selectedProduct.groupedMaterialList.get(mat_type_pos).get(h).multiDiamondRates.size(); z++) {
                                                if (selectedProduct.groupedMaterialList.get(mat_type_pos).get(h).selectedDiamond != null && selectedProduct.groupedMaterialList.get(mat_type_pos).get(h).selectedDiamond.equalsIgnoreCase(selectedProduct.groupedMaterialList.get(mat_type_pos).get(h).multiDiamondRates.get(z).name)) {
                                                    double selected_rate = Double.parseDouble(TextUtil.getNumericString(selectedProduct.groupedMaterialList.get(mat_type_pos).get(h).multiDiamondRates.get(z).rate));
                                                    // cts is parsed directly, without getNumericString,
                                                    // so a cts value that is not a plain number throws
                                                    // and ends the whole build in the catch below.
                                                    double calculated_amt = (Double.parseDouble(selectedProduct.groupedMaterialList.get(mat_type_pos).get(h).cts) * selected_rate) + Double.parseDouble(TextUtil.getNumericString(selectedProduct.groupedMaterialList.get(mat_type_pos).get(h).other_charges));
                                                    tot += calculated_amt;
                                                }
                                            }
                                        } else {
                                            double amount = Double.parseDouble(TextUtil.getNumericString(selectedProduct.groupedMaterialList.get(mat_type_pos).get(h).amount));
                                            tot += amount;
                                        }
                                    } else {
                                        if (selectedProduct.totalList.get(i).material_name.equalsIgnoreCase("diamond")) {
                                            if (selectedProduct.groupedMaterialList.get(mat_type_pos).get(h).multiDiamondRates != null && selectedProduct.groupedMaterialList.get(mat_type_pos).get(h).multiDiamondRates.size() > 0) {
                                                for (int z = 0; z < selectedProduct.groupedMaterialList.get(mat_type_pos).get(h).multiDiamondRates.size(); z++) {
                                                    if (selectedProduct.groupedMaterialList.get(mat_type_pos).get(h).selectedDiamond != null && selectedProduct.groupedMaterialList.get(mat_type_pos).get(h).selectedDiamond.equalsIgnoreCase(selectedProduct.groupedMaterialList.get(mat_type_pos).get(h).multiDiamondRates.get(z).name)) {
                                                        double selected_rate = Double.parseDouble(TextUtil.getNumericString(selectedProduct.groupedMaterialList.get(mat_type_pos).get(h).multiDiamondRates.get(z).rate));
                                                        double calculated_amt = (Double.parseDouble(selectedProduct.groupedMaterialList.get(mat_type_pos).get(h).cts) * selected_rate) + Double.parseDouble(TextUtil.getNumericString(selectedProduct.groupedMaterialList.get(mat_type_pos).get(h).other_charges));
                                                        tot += calculated_amt;
                                                    }
                                                }
                                            } else {
                                                double amount = 0;
                                                if (!selectedProduct.groupedMaterialList.get(mat_type_pos).get(h).amount.isEmpty()) {
                                                    amount = Double.parseDouble(TextUtil.getNumericString(selectedProduct.groupedMaterialList.get(mat_type_pos).get(h).amount));
                                                }
                                                tot += amount;
                                            }
                                        } else {
                                            double amount = 0;
                                            if (!selectedProduct.groupedMaterialList.get(mat_type_pos).get(h).amount.isEmpty()) {
                                                amount = Double.parseDouble(TextUtil.getNumericString(selectedProduct.groupedMaterialList.get(mat_type_pos).get(h).amount));
                                            }
                                            tot += amount;
                                        }
                                    }
                                }
                                // The sum is rounded once, after all items are added, not item by
                                // item. For example, 100.4 + 100.4 = 200.8 rounds to 201, where
                                // rounding each item first would give 200.
                                tot = java.lang.Math.round(tot);
                                m_total_value.setText(JfNumberFormatter.convertAndFormatMoney(tot));
                            } else {
                                if (selectedProduct.totalList.get(i).material_name.equalsIgnoreCase("diamond")) {
                                    // The passed total is shown only when there are no grouped materials to sum
                                    double amount = java.lang.Math.round(Double.parseDouble(TextUtil.getNumericString(total)));
                                    for (int b = 0; b < selectedProduct.groupedMaterialList.get(mat_type_pos).size(); b++) {
                                        if (mode != null && mode.equalsIgnoreCase("UpdateCart")) {
                                            if (selectedProduct.groupedMaterialList.get(mat_type_pos).get(b).multiDiamondRates != null && selectedProduct.groupedMaterialList.get(mat_type_pos).get(b).multiDiamondRates.size() > 0) {
                                                for (int z = 0; z < selectedProduct.groupedMaterialList.get(mat_type_pos).get(b).multiDiamondRates.size(); z++) {
                                                    if (selectedProduct.groupedMaterialList.get(mat_type_pos).get(b).selectedDiamond != null && selectedProduct.groupedMaterialList.get(mat_type_pos).get(b).selectedDiamond.equalsIgnoreCase(selectedProduct.groupedMaterialList.get(mat_type_pos).get(b).multiDiamondRates.get(z).name)) {
                                                        double selected_rate = Double.parseDouble(TextUtil.getNumericString(selectedProduct.groupedMaterialList.get(mat_type_pos).get(b).multiDiamondRates.get(z).rate));
                                                        double calculated_amt = (Double.parseDouble(selectedProduct.groupedMaterialList.get(mat_type_pos).get(b).cts) * selected_rate) + Double.parseDouble(TextUtil.getNumericString(selectedProduct.groupedMaterialList.get(mat_type_pos).get(b).other_charges));
                                                        tot += calculated_amt;
                                                    }
                                                }
                                            } else {
                                                double amt = Double.parseDouble(TextUtil.getNumericString(selectedProduct.groupedMaterialList.get(mat_type_pos).get(b).amount));
                                                tot += amt;
                                            }
                                        } else {
                                            if (selectedProduct.groupedMaterialList.get(mat_type_pos).get(b).multiDiamondRates != null && selectedProduct.groupedMaterialList.get(mat_type_pos).get(b).multiDiamondRates.size() > 0) {
                                                for (int z = 0; z < selectedProduct.groupedMaterialList.get(mat_type_pos).get(b).multiDiamondRates.size(); z++) {
                                                    if (selectedProduct.groupedMaterialList.get(mat_type_pos).get(b).selectedDiamond != null && selectedProduct.groupedMaterialList.get(mat_type_pos).get(b).selectedDiamond.equalsIgnoreCase(selectedProduct.groupedMaterialList.get(mat_type_pos).get(b).multiDiamondRates.get(z).name)) {
                                                        double selected_rate = Double.parseDouble(TextUtil.getNumericString(selectedProduct.groupedMaterialList.get(mat_type_pos).get(b).multiDiamondRates.get(z).rate));
                                                        double calculated_amt = (Double.parseDouble(selectedProduct.groupedMaterialList.get(mat_type_pos).get(b).cts) * selected_rate) + Double.parseDouble(TextUtil.getNumericString(selectedProduct.groupedMaterialList.get(mat_type_pos).get(b).other_charges));
                                                        tot += calculated_amt;
                                                    }
                                                }
                                            } else {
                                                double amt = 0;
                                                if (!selectedProduct.groupedMaterialList.get(mat_type_pos).get(b).amount.isEmpty()) {
                                                    amt = Double.parseDouble(TextUtil.getNumericString(selectedProduct.groupedMaterialList.get(mat_type_pos).get(b).amount));
                                                }
                                                tot += amt;
                                            }
                                        }
                                        // amount is overwritten with the rounded running sum on
                                        // every pass, so after the loop it holds the rounded sum
                                        // of the whole group.
                                        amount = java.lang.Math.round(tot);
                                    }
                                    m_total_value.setText(JfNumberFormatter.convertAndFormatMoney(amount));
                                } else if (selectedProduct.totalList.get(i).total.isEmpty()) {
                                    double amount = 0;
                                    for (int b = 0; b < selectedProduct.groupedMaterialList.get(mat_type_pos).size(); b++) {
                                        amount += Double.parseDouble(TextUtil.getNumericString(selectedProduct.groupedMaterialList.get(mat_type_pos).get(b).amount));
                                    }
                                    m_total_value.setText(JfNumberFormatter.convertAndFormatMoney(java.lang.Math.round(amount)));
                                } else {
                                    // For non-diamond rows the passed total's value is never used,
                                    // only the row's own total.
                                    double amount = Double.parseDouble(TextUtil.getNumericString(selectedProduct.totalList.get(i).total));
                                    m_total_value.setText(JfNumberFormatter.convertAndFormatMoney(java.lang.Math.round(amount)));
                                }
                            }
                            m_total_value.setGravity(Gravity.END);
                            m_total_value.setMaxLines(1);
                            // A marquee only scrolls while the view is selected, so
                            // setSelected(true) is needed for long totals to scroll instead of
                            // being cut off.
                            m_total_value.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                            m_total_value.setSelected(true);
                            m_total_value.setSingleLine(true);
                            m_total_value.setPadding(5, 5, 5, 5);
                            TableRow.LayoutParams param17 = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                            m_total_value.setLayoutParams(param17);
                            m_total_value.setTextColor(JfColors.get("fullscreen_value_color"));
                            if (selectedProduct.mtvSetting.total.equalsIgnoreCase("1")) {
                                trHeader.addView(m_total_value);
                            }
                        }
                    }

                    layout.addView(trHeader);
                    View line1 = new View(getActivity());
                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            HEIGHT
                    );
                    line1.setId(findId());
                    line1.setLayoutParams(params2);
                    line1.setBackgroundColor(JfColors.get("fsv_hairline_color"));
                    // A separator goes only between rows, never after the last one.
                    if (selectedProduct.totalList.size() - 1 > i) {
                        tl.addView(line1);
                    }
                }

                // The table is attached only after every row is built, so an exception anywhere
                // above leaves matDetails empty, because it was cleared at the start.
                matDetails.addView(tl);
            } else {
                llMaterial.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();


        }
    }

    /**
     * Builds the material breakdown for the bottom sheet. It adds one header and one table per
     * group in product.groupedMaterialList, with a fixed name column on the left. It only fills
     * bsMaterialInfo and does not present it; the dialog handler below presents it after a
     * rebuild. Every call inflates a fresh view and replaces bsMaterialInfo, materialTotals and
     * product.changeMaterialList. addList is either empty, on the first build, or the decimal
     * index of a row whose rate and total come from selectedRate and selectedTotal. The same index
     * is applied in every group. When diamondRate and diamondTotal are given, they are read by the
     * row index inside a group. The weight, gold, labour and total arguments are only passed on to
     * the rebuild and to reCalculateTotalCost.
     */
    private void showMaterialBottomSheet(final Products product, final String addList,
                                         final ArrayList<String> diamondRate, final ArrayList<String> diamondTotal,
                                         final String selectedRate, final String selectedTotal, final double newgrossWt, final double newnetWt, final String totalGoldVal, final double newGoldAmount, final double newTotal,
                                         final String selectedSize, final double newLabourAmount, final String totalGoldKtr) {
        Log.d("RELOAD-" + productId, "reload showMaterialBottomSheet");

        try {

            bsMaterialInfo = LayoutInflater.from(getActivity()).inflate(R.layout.bottomsheet_material_info, materialBottomSheetHolder, false);

            NestedScrollView nsvMaterial = bsMaterialInfo.findViewById(R.id.nsv_material);
            nsvMaterial.setBackgroundColor(JfColors.get("fullscreen_bg_color"));
            ViewGroup.LayoutParams lp = nsvMaterial.getLayoutParams();

            // The scroll area is the screen height minus the pixel value for 225 dp. For a 2000 px
            // screen where that value is 619 px, the area is 1381 px tall.
            lp.height = activity.getResources().getDisplayMetrics().heightPixels - ViewUtil.init().getPixelsInDP(activity, 225);
            nsvMaterial.setLayoutParams(lp);

            llMaterialBottomSheet = bsMaterialInfo.findViewById(R.id.llMaterialBottomSheet);
            llMaterialBottomSheet.setBackgroundColor(JfColors.get("fullscreen_bg_color"));


            LinearLayout llHeading = bsMaterialInfo.findViewById(R.id.llHeading);
            llHeading.setBackgroundColor(JfColors.get("fullscreen_tab_color"));
            TextView tvHeading = bsMaterialInfo.findViewById(R.id.heading);
            tvHeading.setTextColor(JfColors.get("fullscreen_title_color"));


            ImageView ivClose = bsMaterialInfo.findViewById(R.id.ivClose);
            ivClose.setColorFilter(JfColors.get("fullscreen_title_color"));
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (materialBottomSheetHolder != null) {
                        materialBottomSheetHolder.dismissSheet();
                    }
                }
            });

            View headingLine = bsMaterialInfo.findViewById(R.id.headingLine);
            headingLine.setBackgroundColor(JfColors.get("fsv_hairline_color"));


            // Both lists are rebuilt from scratch on every call. materialTotals gets one rounded
            // total per row for which the total column produces a value, in row order.
            materialTotals = new ArrayList<>();
            product.changeMaterialList = new ArrayList<>();

            // Clearing and then re-adding the heading and its line keeps them on top; every group
            // is appended below them.
            llMaterialBottomSheet.removeAllViews();
            llMaterialBottomSheet.addView(llHeading);
            llMaterialBottomSheet.addView(headingLine);

            // Without groups the sheet shows only the heading, and both lists stay empty.
            if (product.groupedMaterialList == null) {
                return;
            }

            // Running material total, kept across all groups
            String matTotalText = "";
            // matTotal grows only in the total-column branches that add to it. matTotalText is its
            // text form and is what showMaterialTotal receives.
            double matTotal = 0.0;

            // One header and one table per group. Material_name_List is read at the same index, so
            // it needs at least as many entries as groupedMaterialList.
            for (int g = 0; g < product.groupedMaterialList.size(); g++) {

                View materialHeaderView = getLayoutInflater().inflate(R.layout.featrured_header, null, false);
                materialHeaderView.setPadding(0, 0, 0, 0);
                materialHeaderView.setBackgroundColor(JfColors.get("fullscreen_tab_color"));

                TextView tvHeaderText = materialHeaderView.findViewById(R.id.mycat_name);
                LinearLayout llheaddingHolder = materialHeaderView.findViewById(R.id.llheading);


                // These are RelativeLayout params, so the holder's parent in featrured_header
                // needs to be a RelativeLayout. The 32 left margin is in raw pixels.
                RelativeLayout.LayoutParams lprmHeading = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewUtil.init().getPixelsInDP(getActivity(), 40));
                lprmHeading.setMargins(32, 0, 0, 0);
                llheaddingHolder.setLayoutParams(lprmHeading);
                llheaddingHolder.setGravity(Gravity.START);

                tvHeaderText.setText(product.Material_name_List.get(g));
                tvHeaderText.setTextColor(JfColors.get("fullscreen_title_color"));
                tvHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                // setTextAppearance applies the style's text color and size where the style
                // defines them. It can therefore replace the color and 16 sp set just above.
                tvHeaderText.setTextAppearance(getActivity(), R.style.title);
                tvHeaderText.setAllCaps(true);
                tvHeaderText.setBackground(null);

                View rmHeadline = materialHeaderView.findViewById(R.id.line);
                rmHeadline.setBackgroundColor(JfColors.get("fsv_hairline_color"));
                // The cast requires the line's parent in featrured_header to be a RelativeLayout.
                RelativeLayout.LayoutParams lpHead = (RelativeLayout.LayoutParams) rmHeadline.getLayoutParams();
                lpHead.height = ViewUtil.init().getPixelsInDP(getActivity(), 1);
                rmHeadline.setLayoutParams(lpHead);

                llMaterialBottomSheet.addView(materialHeaderView);


                LinearLayout llm = new LinearLayout(getActivity());
                llm.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                // Left column holding the material names, aligned with the table rows
                LinearLayout llmtWrap = new LinearLayout(getActivity());
                llmtWrap.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                llmtWrap.setOrientation(LinearLayout.VERTICAL);

                if (!ViewUtil.init().isLandScapeMode(getActivity()))
                    llmtWrap.setPadding(32, 10, 16, 10);
                else
                    llmtWrap.setPadding(32, 0, 16, 0);

                LinearLayout llmtHolder = new LinearLayout(getActivity());
                // Weight 1 lets the table area take the width left over after the name column.
                llmtHolder.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

                TableLayout mtTabHeading1 = new TableLayout(getActivity());
                LinearLayout.LayoutParams lpll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lpll.setMargins(0, 0, 0, 20);
                mtTabHeading1.setLayoutParams(lpll);
                mtTabHeading1.setBackgroundColor(JfColors.get("fullscreen_bg_color"));

                // The header row is the table's first child, index 0 in the height matching.
                TableRow mtTR1 = new TableRow(activity);

                Drawable materialRowBorder = DrawableUtil.init().createBottomBorderDrawable(getActivity(), JfColors.get("fullscreen_bg_color"), JfColors.get("fsv_hairline_color"), 1);
                mtTR1.setBackground(materialRowBorder);

                if (!ViewUtil.init().isLandScapeMode(getActivity()))
                    mtTR1.setPadding(0, 10, 0, 10);
                else
                    mtTR1.setPadding(0, 5, 0, 5);

                // Column headings
                for (int h = 0; h < product.materialPositionArrayList.size(); h++) {
                    if (product.materialPositionArrayList.get(h).short_code.equalsIgnoreCase("material")) {
                        if (product.materialPositionArrayList.get(h).visible.equalsIgnoreCase("1")) {
                            TextView mtLabel = new TextView(activity);
                            mtLabel.setId(findId());
                            mtLabel.setText(product.materialPositionArrayList.get(h).custom_label);
                            mtLabel.setGravity(Gravity.START);
                            if (!ViewUtil.init().isLandScapeMode(getActivity()))
                                mtLabel.setPadding(15, 15, 15, 15);
                            else
                                mtLabel.setPadding(15, 10, 15, 10);
                            // The style is applied first, so the size and color set after it win.
                            mtLabel.setTextAppearance(getActivity(), R.style.subtitle);
                            // setTextSize without a unit is in sp.
                            mtLabel.setTextSize(14);
                            mtLabel.setMaxLines(1);
                            mtLabel.setEllipsize(TextUtils.TruncateAt.END);
                            mtLabel.setAllCaps(true);
                            mtLabel.setTextColor(JfColors.get("fullscreen_label_color"));
                            // This is the first child of llmtWrap, so it pairs with the header row
                            // mtTR1 when heights are matched.
                            llmtWrap.addView(mtLabel);
                        }
                    } else if (product.materialPositionArrayList.get(h).short_code.equalsIgnoreCase("shape")) {
                        if (product.materialPositionArrayList.get(h).visible.equalsIgnoreCase("1")) {
                            TextView mtLabel = new TextView(activity);
                            mtLabel.setId(findId());
                            mtLabel.setText(product.materialPositionArrayList.get(h).custom_label);
                            mtLabel.setGravity(Gravity.CENTER);
                            if (!ViewUtil.init().isLandScapeMode(getActivity()))
                                mtLabel.setPadding(15, 15, 15, 15);
                            else
                                mtLabel.setPadding(15, 10, 15, 10);
                            // Columns are width/5 pixels wide, and sieve size is width/4; with
                            // width 1080 that is 216 and 270. width has to be set before this
                            // runs: at its default of 0, every column is 0 px wide.
                            mtLabel.setLayoutParams(new TableRow.LayoutParams((width / 5), ViewGroup.LayoutParams.WRAP_CONTENT));
                            mtLabel.setTextAppearance(getActivity(), R.style.subtitle);
                            mtLabel.setTextSize(14);
                            mtLabel.setMaxLines(1);
                            mtLabel.setEllipsize(TextUtils.TruncateAt.END);
                            mtLabel.setAllCaps(true);
                            mtLabel.setTextColor(JfColors.get("fullscreen_label_color"));
                            mtTR1.addView(mtLabel);
                        }
                    } else if (product.materialPositionArrayList.get(h).short_code.equalsIgnoreCase("color")) {
                        // Color, clarity and setting headings appear only when the group's first
                        // material is a diamond or a precious CZ stone, the same test the row
                        // cells use. The group type comes from its first entry, so an empty group
                        // stops the build here.
                        if (product.materialPositionArrayList.get(h).visible.equalsIgnoreCase("1")
                                && (product.groupedMaterialList.get(g).get(0).type.equalsIgnoreCase("diamond") || Common.init().isRmPreciousCzStone(product.groupedMaterialList.get(g).get(0).type))) {
                            TextView mtLabel = new TextView(activity);
                            mtLabel.setId(findId());
                            mtLabel.setText(product.materialPositionArrayList.get(h).custom_label);
                            mtLabel.setGravity(Gravity.CENTER);
                            if (!ViewUtil.init().isLandScapeMode(getActivity()))
                                mtLabel.setPadding(15, 15, 15, 15);
                            else
                                mtLabel.setPadding(15, 10, 15, 10);
                            mtLabel.setLayoutParams(new TableRow.LayoutParams((width / 5), ViewGroup.LayoutParams.WRAP_CONTENT));
                            mtLabel.setTextAppearance(getActivity(), R.style.subtitle);
                            mtLabel.setTextSize(14);
                            mtLabel.setMaxLines(1);
                            mtLabel.setEllipsize(TextUtils.TruncateAt.END);
                            mtLabel.setAllCaps(true);
                            mtLabel.setTextColor(JfColors.get("fullscreen_label_color"));
                            mtTR1.addView(mtLabel);
                        }
                    } else if (product.materialPositionArrayList.get(h).short_code.equalsIgnoreCase("clarity")) {
                        if (product.materialPositionArrayList.get(h).visible.equalsIgnoreCase("1")
                                && (product.groupedMaterialList.get(g).get(0).type.equalsIgnoreCase("diamond") || Common.init().isRmPreciousCzStone(product.groupedMaterialList.get(g).get(0).type))) {
                            TextView mtLabel = new TextView(activity);
                            mtLabel.setId(findId());
                            mtLabel.setText(product.materialPositionArrayList.get(h).custom_label);
                            mtLabel.setGravity(Gravity.CENTER);
                            if (!ViewUtil.init().isLandScapeMode(getActivity()))
                                mtLabel.setPadding(15, 15, 15, 15);
                            else
                                mtLabel.setPadding(15, 10, 15, 10);
                            mtLabel.setLayoutParams(new TableRow.LayoutParams((width / 5), ViewGroup.LayoutParams.WRAP_CONTENT));
                            mtLabel.setTextAppearance(getActivity(), R.style.subtitle);
                            mtLabel.setTextSize(14);
                            mtLabel.setMaxLines(1);
                            mtLabel.setEllipsize(TextUtils.TruncateAt.END);
                            mtLabel.setAllCaps(true);
                            mtLabel.setTextColor(JfColors.get("fullscreen_label_color"));
                            mtTR1.addView(mtLabel);
                        }
                    } else if (product.materialPositionArrayList.get(h).short_code.equalsIgnoreCase("setting")) {
                        if (product.materialPositionArrayList.get(h).visible.equalsIgnoreCase("1")
                                && (product.groupedMaterialList.get(g).get(0).type.equalsIgnoreCase("diamond") || Common.init().isRmPreciousCzStone(product.groupedMaterialList.get(g).get(0).type))) {
                            TextView mtLabel = new TextView(activity);
                            mtLabel.setId(findId());
                            mtLabel.setText(product.materialPositionArrayList.get(h).custom_label);
                            mtLabel.setGravity(Gravity.CENTER);
                            if (!ViewUtil.init().isLandScapeMode(getActivity()))
                                mtLabel.setPadding(15, 15, 15, 15);
                            else
                                mtLabel.setPadding(15, 10, 15, 10);
                            mtLabel.setLayoutParams(new TableRow.LayoutParams((width / 5), ViewGroup.LayoutParams.WRAP_CONTENT));
                            mtLabel.setTextAppearance(getActivity(), R.style.subtitle);
                            mtLabel.setTextSize(14);
                            mtLabel.setMaxLines(1);
                            mtLabel.setEllipsize(TextUtils.TruncateAt.END);
                            mtLabel.setAllCaps(true);
                            mtLabel.setTextColor(JfColors.get("fullscreen_label_color"));
                            mtTR1.addView(mtLabel);
                        }
                    } else if (product.materialPositionArrayList.get(h).short_code.equalsIgnoreCase("cut")) {
                        if (product.materialPositionArrayList.get(h).visible.equalsIgnoreCase("1")) {
                            TextView mtLabel = new TextView(activity);
                            mtLabel.setId(findId());
                            mtLabel.setText(product.materialPositionArrayList.get(h).custom_label);
                            mtLabel.setGravity(Gravity.CENTER);
                            if (!ViewUtil.init().isLandScapeMode(getActivity()))
                                mtLabel.setPadding(15, 15, 15, 15);
                            else
                                mtLabel.setPadding(15, 10, 15, 10);
                            mtLabel.setLayoutParams(new TableRow.LayoutParams((width / 5), ViewGroup.LayoutParams.WRAP_CONTENT));
                            mtLabel.setTextAppearance(getActivity(), R.style.subtitle);
                            mtLabel.setTextSize(14);
                            mtLabel.setMaxLines(1);
                            mtLabel.setEllipsize(TextUtils.TruncateAt.END);
                            mtLabel.setAllCaps(true);
                            mtLabel.setTextColor(JfColors.get("fullscreen_label_color"));
                            mtTR1.addView(mtLabel);
                        }
                    } else if (product.materialPositionArrayList.get(h).short_code.equalsIgnoreCase("sieve_size")) {
                        if (product.materialPositionArrayList.get(h).visible.equalsIgnoreCase("1")) {
                            TextView mtLabel = new TextView(activity);
                            mtLabel.setId(findId());
                            mtLabel.setText(product.materialPositionArrayList.get(h).custom_label);
                            mtLabel.setGravity(Gravity.CENTER);
                            if (!ViewUtil.init().isLandScapeMode(getActivity()))
                                mtLabel.setPadding(15, 15, 15, 15);
                            else
                                mtLabel.setPadding(15, 10, 15, 10);
                            mtLabel.setLayoutParams(new TableRow.LayoutParams((width / 4), ViewGroup.LayoutParams.WRAP_CONTENT));
                            mtLabel.setTextAppearance(getActivity(), R.style.subtitle);
                            mtLabel.setTextSize(14);
                            mtLabel.setMaxLines(1);
                            mtLabel.setEllipsize(TextUtils.TruncateAt.END);
                            mtLabel.setAllCaps(true);
                            mtLabel.setTextColor(JfColors.get("fullscreen_label_color"));
                            mtTR1.addView(mtLabel);
                        }
                    } else if (product.materialPositionArrayList.get(h).short_code.equalsIgnoreCase("cts")) {
                        if (product.materialPositionArrayList.get(h).visible.equalsIgnoreCase("1")) {
                            ArrayList<String> matTypeList = new ArrayList<>();
                            for (Products.Material mType : product.groupedMaterialList.get(g)) {
                                if (!matTypeList.contains(mType.type)) {
                                    matTypeList.add(mType.type);
                                }
                            }

                            // The cts heading appears only when every material in the group has
                            // one type, and that type is Diamond or show_cts_for_other_material is
                            // yes. The row cells check each row's own type instead.
                            boolean showCTS = matTypeList.size() == 1 && (SingletonClass.getinstance().settings.get("show_cts_for_other_material").equalsIgnoreCase("yes") || matTypeList.get(0).equalsIgnoreCase("Diamond"));
                            if (showCTS) {
                                TextView mtLabel = new TextView(activity);
                                mtLabel.setId(findId());
                                mtLabel.setText(product.materialPositionArrayList.get(h).custom_label);
                                mtLabel.setGravity(Gravity.CENTER);
                                if (!ViewUtil.init().isLandScapeMode(getActivity()))
                                    mtLabel.setPadding(15, 15, 15, 15);
                                else
                                    mtLabel.setPadding(15, 10, 15, 10);
                                mtLabel.setLayoutParams(new TableRow.LayoutParams((width / 5), ViewGroup.LayoutParams.WRAP_CONTENT));
                                mtLabel.setTextAppearance(getActivity(), R.style.subtitle);
                                mtLabel.setTextSize(14);
                                mtLabel.setMaxLines(1);
                                mtLabel.setEllipsize(TextUtils.TruncateAt.END);
                                mtLabel.setAllCaps(true);
                                mtLabel.setTextColor(JfColors.get("fullscreen_label_color"));
                                mtTR1.addView(mtLabel);
                            }
                        }
                    } else if (product.materialPositionArrayList.get(h).short_code.equalsIgnoreCase("weight")) {
                        if (product.materialPositionArrayList.get(h).visible.equalsIgnoreCase("1")) {
                            TextView mtLabel = new TextView(activity);
                            mtLabel.setId(findId());
                            mtLabel.setText(product.materialPositionArrayList.get(h).custom_label);
                            mtLabel.setGravity(Gravity.CENTER);
                            if (!ViewUtil.init().isLandScapeMode(getActivity()))
                                mtLabel.setPadding(15, 15, 15, 15);
                            else
                                mtLabel.setPadding(15, 10, 15, 10);
                            mtLabel.setLayoutParams(new TableRow.LayoutParams((width / 5), ViewGroup.LayoutParams.WRAP_CONTENT));
                            mtLabel.setTextAppearance(getActivity(), R.style.subtitle);
                            mtLabel.setTextSize(14);
                            mtLabel.setMaxLines(1);
                            mtLabel.setEllipsize(TextUtils.TruncateAt.END);
                            mtLabel.setAllCaps(true);
                            mtLabel.setTextColor(JfColors.get("fullscreen_label_color"));
                            mtTR1.addView(mtLabel);
                        }
                    } else if (product.materialPositionArrayList.get(h).short_code.equalsIgnoreCase("pieces")) {
                        if (product.materialPositionArrayList.get(h).visible.equalsIgnoreCase("1")) {
                            TextView mtLabel = new TextView(activity);
                            mtLabel.setId(findId());
                            mtLabel.setText(product.materialPositionArrayList.get(h).custom_label);
                            mtLabel.setGravity(Gravity.CENTER);
                            if (!ViewUtil.init().isLandScapeMode(getActivity()))
                                mtLabel.setPadding(15, 15, 15, 15);
                            else
                                mtLabel.setPadding(15, 10, 15, 10);
                            mtLabel.setLayoutParams(new TableRow.LayoutParams((width / 5), ViewGroup.LayoutParams.WRAP_CONTENT));
                            mtLabel.setTextAppearance(getActivity(), R.style.subtitle);
                            mtLabel.setTextSize(14);
                            mtLabel.setMaxLines(1);
                            mtLabel.setEllipsize(TextUtils.TruncateAt.END);
                            mtLabel.setAllCaps(true);
                            mtLabel.setTextColor(JfColors.get("fullscreen_label_color"));
                            mtTR1.addView(mtLabel);
                        }
                    } else if (product.materialPositionArrayList.get(h).short_code.equalsIgnoreCase("rate")) {
                        if (product.materialPositionArrayList.get(h).visible.equalsIgnoreCase("1")) {
                            TextView mtLabel = new TextView(activity);
                            mtLabel.setId(findId());
                            mtLabel.setText(product.materialPositionArrayList.get(h).custom_label);
                            mtLabel.setGravity(Gravity.CENTER);
                            if (!ViewUtil.init().isLandScapeMode(getActivity()))
                                mtLabel.setPadding(15, 15, 15, 15);
                            else
                                mtLabel.setPadding(15, 10, 15, 10);
                            mtLabel.setLayoutParams(new TableRow.LayoutParams((width / 5), ViewGroup.LayoutParams.WRAP_CONTENT));
                            mtLabel.setTextAppearance(getActivity(), R.style.subtitle);
                            mtLabel.setTextSize(14);
                            mtLabel.setMaxLines(1);
                            mtLabel.setEllipsize(TextUtils.TruncateAt.END);
                            mtLabel.setAllCaps(true);
                            mtLabel.setTextColor(JfColors.get("fullscreen_label_color"));
                            mtTR1.addView(mtLabel);
                        }
                    } else if (product.materialPositionArrayList.get(h).short_code.equalsIgnoreCase("subtotal")) {
                        if (product.materialPositionArrayList.get(h).visible.equalsIgnoreCase("1")) {
                            TextView mtLabel = new TextView(activity);
                            mtLabel.setId(findId());
                            mtLabel.setText(product.materialPositionArrayList.get(h).custom_label);
                            mtLabel.setGravity(Gravity.CENTER);
                            if (!ViewUtil.init().isLandScapeMode(getActivity()))
                                mtLabel.setPadding(15, 15, 15, 15);
                            else
                                mtLabel.setPadding(15, 10, 15, 10);
                            mtLabel.setLayoutParams(new TableRow.LayoutParams((width / 5), ViewGroup.LayoutParams.WRAP_CONTENT));
                            mtLabel.setTextAppearance(getActivity(), R.style.subtitle);
                            mtLabel.setTextSize(14);
                            mtLabel.setMaxLines(1);
                            mtLabel.setEllipsize(TextUtils.TruncateAt.END);
                            mtLabel.setAllCaps(true);
                            mtLabel.setTextColor(JfColors.get("fullscreen_label_color"));
                            mtTR1.addView(mtLabel);
                        }
                    } else if (product.materialPositionArrayList.get(h).short_code.equalsIgnoreCase("other_charges")) {
                        if (product.materialPositionArrayList.get(h).visible.equalsIgnoreCase("1")) {
                            TextView mtLabel = new TextView(activity);
                            mtLabel.setId(findId());
                            mtLabel.setText(product.materialPositionArrayList.get(h).custom_label);
                            mtLabel.setGravity(Gravity.CENTER);
                            if (!ViewUtil.init().isLandScapeMode(getActivity()))
                                mtLabel.setPadding(15, 15, 15, 15);
                            else
                                mtLabel.setPadding(15, 10, 15, 10);
                            mtLabel.setLayoutParams(new TableRow.LayoutParams((width / 5), ViewGroup.LayoutParams.WRAP_CONTENT));
                            mtLabel.setTextAppearance(getActivity(), R.style.subtitle);
                            mtLabel.setTextSize(14);
                            mtLabel.setMaxLines(1);
                            mtLabel.setEllipsize(TextUtils.TruncateAt.END);
                            mtLabel.setAllCaps(true);
                            mtLabel.setTextColor(JfColors.get("fullscreen_label_color"));
                            mtTR1.addView(mtLabel);
                        }
                    } else if (product.materialPositionArrayList.get(h).short_code.equalsIgnoreCase("total")
                            && product.materialPositionArrayList.get(h).visible.equalsIgnoreCase("1")) {
                        TextView mtLabel = new TextView(activity);
                        mtLabel.setId(findId());
                        mtLabel.setText(product.materialPositionArrayList.get(h).custom_label);
                        mtLabel.setGravity(Gravity.CENTER);
                        if (!ViewUtil.init().isLandScapeMode(getActivity()))
                            mtLabel.setPadding(15, 15, 15, 15);
                        else
                            mtLabel.setPadding(15, 10, 15, 10);
                        mtLabel.setLayoutParams(new TableRow.LayoutParams((width / 5), ViewGroup.LayoutParams.WRAP_CONTENT));
                        mtLabel.setTextAppearance(getActivity(), R.style.subtitle);
                        mtLabel.setTextSize(14);
                        mtLabel.setMaxLines(1);
                        mtLabel.setEllipsize(TextUtils.TruncateAt.END);
                        mtLabel.setAllCaps(true);
                        mtLabel.setTextColor(JfColors.get("fullscreen_label_color"));
                        mtTR1.addView(mtLabel);
                    }
                }

                mtTabHeading1.addView(mtTR1);

                if (product.groupedMaterialList.get(g) != null) {
                    for (int m = 0; m < product.groupedMaterialList.get(g).size(); m++) {

                        // A per-row snapshot of the values shown or selected, appended to
                        // product.changeMaterialList in row order. Fields are set only by the
                        // branches that run for this row, so which ones are filled depends on the
                        // visible columns and the settings.
                        Products.Material dummyMatObj = new Products.Material();
                        dummyMatObj.other_charges = product.groupedMaterialList.get(g).get(m).other_charges;


                        final TableRow tr = new TableRow(activity);
                        tr.setId(findId());
                        tr.setBackground(materialRowBorder);

                        if (!ViewUtil.init().isLandScapeMode(getActivity()))
                            tr.setPadding(0, 10, 0, 10);
                        else
                            tr.setPadding(0, 5, 0, 5);

                        // Precious CZ stone groups start from the row's own color name. Diamond
                        // rows may replace it below.
                        String color = "";
                        if (Common.init().isRmPreciousCzStone(product.groupedMaterialList.get(g).get(0).type)) {
                            color = product.groupedMaterialList.get(g).get(m).color_name;
                        }
                        String clarity = "";

                        // Diamond color and clarity depend on
                        // diamond_group_or_individual_color_clarity. "diamond_group" uses the
                        // chosen group from multiDiamondArr. "individual_color_clarity" and
                        // "no_selection" resolve color and clarity separately. Any other value
                        // leaves color and clarity as set above. Each path also gives dummyMatObj
                        // the matching exColor_id and exClarity_id.
                        if (product.groupedMaterialList.get(g).get(m).type.equalsIgnoreCase("diamond")) {
                            if (!SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("individual_color_clarity")
                                    && !SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("no_selection")) {

                                if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("diamond_group")) {
                                    // The row's selectedDiamond is compared with each group_name,
                                    // and when several match, the last one wins. Without a
                                    // selection, or with an empty list, the row's own names and
                                    // ids are used.
                                    if (product.multiDiamondArr != null && product.multiDiamondArr.size() > 0 && hasDiamondSelection) {
                                        for (int s = 0; s < product.multiDiamondArr.size(); s++) {
                                            if (product.groupedMaterialList.get(g).get(m).selectedDiamond != null) {
                                                if (product.groupedMaterialList.get(g).get(m).selectedDiamond.equalsIgnoreCase(product.multiDiamondArr.get(s).group_name)) {
                                                    clarity = product.multiDiamondArr.get(s).clarity_name;
                                                    dummyMatObj.exClarity_id = product.multiDiamondArr.get(s).clarity_id;
                                                    dummyMatObj.exColor_id = product.multiDiamondArr.get(s).color_id;
                                                    color = product.multiDiamondArr.get(s).color_name;
                                                }
                                            }
                                        }
                                    } else {
                                        String clarityyy = product.groupedMaterialList.get(g).get(m).clarity_name;
                                        String colorr = product.groupedMaterialList.get(g).get(m).color_name;
                                        dummyMatObj.exClarity_id = product.groupedMaterialList.get(g).get(m).clarity_id;
                                        dummyMatObj.exColor_id = product.groupedMaterialList.get(g).get(m).color_id;

                                        // The literal text "null" is shown as an empty cell.
                                        clarity = (clarityyy.equalsIgnoreCase("null")) ? "" : clarityyy;
                                        color = (colorr.equalsIgnoreCase("null")) ? "" : colorr;
                                    }
                                }
                            } else {

                                // Color comes from the list only while hasDiamondColorSelection is
                                // set. The last entry whose color_name equals the row's
                                // selectedDiamondColor wins.
                                if (product.multiDiamondColorArr.size() > 0 && hasDiamondColorSelection) {
                                    for (int s = 0; s < product.multiDiamondColorArr.size(); s++) {
                                        if (product.groupedMaterialList.get(g).get(m).selectedDiamondColor != null) {
                                            if (product.groupedMaterialList.get(g).get(m).selectedDiamondColor.equalsIgnoreCase(product.multiDiamondColorArr.get(s).color_name)) {
                                                color = product.multiDiamondColorArr.get(s).color_name;
                                                dummyMatObj.exColor_id = product.multiDiamondColorArr.get(s).color_id;
                                            }
                                        }
                                    }
                                } else {
                                    if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("no_selection")) {
                                        color = product.groupedMaterialList.get(g).get(m).individual_selected_color;
                                        // This sets selectedDiamond to "<color> ", and the clarity
                                        // step below appends the clarity, giving "<color>
                                        // <clarity>". That is the form the dialog writes and that
                                        // multiDiamondRates names are matched against. Because
                                        // this line replaces the value, repeated rebuilds do not
                                        // keep lengthening it. It writes into the product itself,
                                        // so the value outlives this sheet.
                                        product.groupedMaterialList.get(g).get(m).selectedDiamond = color + " ";
                                    }
                                    dummyMatObj.exColor_id = product.groupedMaterialList.get(g).get(m).color_id;
                                }

                                // Clarity follows the same rule as color, using
                                // hasDiamondClaritySelection and selectedDiamondClarity.
                                if (product.multiDiamondClarityArr.size() > 0 && hasDiamondClaritySelection) {
                                    for (int s = 0; s < product.multiDiamondClarityArr.size(); s++) {
                                        if (product.groupedMaterialList.get(g).get(m).selectedDiamondClarity != null) {
                                            if (product.groupedMaterialList.get(g).get(m).selectedDiamondClarity.equalsIgnoreCase(product.multiDiamondClarityArr.get(s).clarity_name)) {
                                                clarity = product.multiDiamondClarityArr.get(s).clarity_name;
                                                dummyMatObj.exClarity_id = product.multiDiamondClarityArr.get(s).clarity_id;
                                            }
                                        }
                                    }
                                } else {
                                    if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("no_selection")) {
                                        String ccc = product.groupedMaterialList.get(g).get(m).individual_selected_clarity;
                                        // Appends to the text set above. If the color step took
                                        // the selection branch instead, it appends to whatever
                                        // selectedDiamond already held.
                                        product.groupedMaterialList.get(g).get(m).selectedDiamond += ccc;
                                        clarity = ccc;
                                    }
                                    dummyMatObj.exClarity_id = product.groupedMaterialList.get(g).get(m).clarity_id;
                                }
                            }
                        }


                        dummyMatObj.seive_size_name = product.groupedMaterialList.get(g).get(m).seive_size_name;
                        // Copied up front so the snapshot has a sieve size even when that column
                        // is hidden; the literal "null" is skipped.
                        if (product.groupedMaterialList.get(g).get(m).seive_size != null && !product.groupedMaterialList.get(g).get(m).seive_size.equals("null"))
                            dummyMatObj.seive_size = product.groupedMaterialList.get(g).get(m).seive_size;

                        // Row height; taken from the material text when details are shown vertically
                        int mykh = -2;
                        for (int p = 0; p < product.materialPositionArrayList.size(); p++) {
                            if (product.materialPositionArrayList.get(p).short_code.equalsIgnoreCase("material")) {
                                if (product.materialPositionArrayList.get(p).visible.equalsIgnoreCase("1")) {
                                    TextView mtTv = new TextView(activity);
                                    mtTv.setId(findId());

                                    dummyMatObj.id = product.groupedMaterialList.get(g).get(m).id;
                                    dummyMatObj.material_master_id = product.groupedMaterialList.get(g).get(m).material_master_id;


                                    if (product.groupedMaterialList.get(g).get(m).mat_name != null && !product.groupedMaterialList.get(g).get(m).mat_name.isEmpty()) {
                                        String matName = product.groupedMaterialList.get(g).get(m).mat_name;
                                        String shape = "", selColor = "", selClarity = "", cutName = "", pcs = "";
                                        // In vertical mode the name cell lists shape, selected
                                        // color, selected clarity, cut and pieces, each on its own
                                        // line after the name. Stone rows get only the pieces.
                                        // Each label comes from a string resource and is followed
                                        // by the value.
                                        if (SingletonClass.getinstance().settings.get("show_full_diamond_details_vertically").equalsIgnoreCase("Yes")) {
                                            matName += "\n";
                                            if (product.groupedMaterialList.get(g).get(m).shape_name != null && !product.groupedMaterialList.get(g).get(m).shape_name.isEmpty()) {
                                                shape = getString(R.string.shape_label) + product.groupedMaterialList.get(g).get(m).shape_name + "\n";
                                                // A shape of literal "null" is stored as empty in
                                                // the snapshot.
                                                if (!product.groupedMaterialList.get(g).get(m).shape_name.equalsIgnoreCase("null")) {
                                                    dummyMatObj.shape_name = product.groupedMaterialList.get(g).get(m).shape_name;
                                                    dummyMatObj.shape_id = product.groupedMaterialList.get(g).get(m).shape_id;
                                                } else {
                                                    dummyMatObj.shape_name = "";
                                                    dummyMatObj.shape_id = "";
                                                }

                                            }
                                            isMultiDiamondProduct();
                                            if (product.groupedMaterialList.get(g).get(m).selectedDiamondColor != null && !product.groupedMaterialList.get(g).get(m).selectedDiamondColor.isEmpty()) {
                                                selColor = getString(R.string.color_label) + product.groupedMaterialList.get(g).get(m).selectedDiamondColor + "\n";
                                            }
                                            if (product.groupedMaterialList.get(g).get(m).selectedDiamondClarity != null && !product.groupedMaterialList.get(g).get(m).selectedDiamondClarity.isEmpty()) {
                                                selClarity = getString(R.string.clarity_label) + product.groupedMaterialList.get(g).get(m).selectedDiamondClarity + "\n";

                                            }
                                            if (product.groupedMaterialList.get(g).get(m).cut_name != null && !product.groupedMaterialList.get(g).get(m).cut_name.isEmpty()) {
                                                cutName = getString(R.string.cut) + product.groupedMaterialList.get(g).get(m).cut_name + "\n";
                                                if (!product.groupedMaterialList.get(g).get(m).cut_name.equalsIgnoreCase("null")) {

                                                    dummyMatObj.cut_name = product.groupedMaterialList.get(g).get(m).cut_name;
                                                    dummyMatObj.cut_id = product.groupedMaterialList.get(g).get(m).cut_id;
                                                } else {
                                                    dummyMatObj.cut_name = "";
                                                    dummyMatObj.cut_id = "";
                                                }


                                            }

                                            if (product.groupedMaterialList.get(g).get(m).pieces != null && !product.groupedMaterialList.get(g).get(m).pieces.isEmpty()) {
                                                pcs = getString(R.string.pcs_label) + product.groupedMaterialList.get(g).get(m).pieces;

                                                dummyMatObj.pieces = product.groupedMaterialList.get(g).get(m).pieces;
                                            }

                                            if (product.groupedMaterialList.get(g).get(m).type.equalsIgnoreCase("Stone")) {
                                                matName += pcs;
                                            } else {
                                                matName += shape + selColor + selClarity + cutName + pcs;
                                            }
                                        }
                                        mtTv.setText(matName);
                                        dummyMatObj.mat_name = product.groupedMaterialList.get(g).get(m).mat_name;
                                    } else {
                                        mtTv.setText("");
                                    }
                                    mtTv.setGravity(Gravity.START);

                                    if (!ViewUtil.init().isLandScapeMode(getActivity()))
                                        mtTv.setPadding(15, 15, 15, 15);
                                    else
                                        mtTv.setPadding(15, 10, 15, 10);
                                    mtTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                    mtTv.setTextColor(JfColors.get("fullscreen_value_color"));
                                    // Names are added in the same order as rows go into
                                    // mtTabHeading1, which the height matching below depends on.
                                    llmtWrap.addView(mtTv);

                                    if (SingletonClass.getinstance().settings.get("show_full_diamond_details_vertically").equalsIgnoreCase("Yes")) {
                                        // The row height is the measured height of the name text
                                        // wrapped at the pixel value for 200 dp. This makes every
                                        // value cell in the row as tall as the multi-line name.
                                        mykh = ViewUtil.init().getTextHeight(activity, mtTv.getText().toString(), ViewUtil.init().getPixelsInDP(activity, 200));
                                    }
                                }
                            } else if (product.materialPositionArrayList.get(p).short_code.equalsIgnoreCase("shape")) {
                                if (product.materialPositionArrayList.get(p).visible.equalsIgnoreCase("1")) {
                                    TextView mtTv = new TextView(activity);
                                    mtTv.setId(findId());
                                    if (product.groupedMaterialList.get(g).get(m).shape_name != null && !product.groupedMaterialList.get(g).get(m).shape_name.isEmpty()) {
                                        // With an empty addList, each row shows its own shape.
                                        // Otherwise, in diamond and precious CZ groups every row
                                        // shows the shape of row addList. In other groups the cell
                                        // stays empty and dummyMatObj's shape is left untouched.
                                        // addList must then be a valid index into every such
                                        // group, or the build stops.
                                        if (addList.isEmpty()) {
                                            if (!product.groupedMaterialList.get(g).get(m).shape_name.equalsIgnoreCase("null")) {
                                                mtTv.setText(product.groupedMaterialList.get(g).get(m).shape_name);
                                                dummyMatObj.shape_name = product.groupedMaterialList.get(g).get(m).shape_name;
                                                dummyMatObj.shape_id = product.groupedMaterialList.get(g).get(m).shape_id;
                                            } else {
                                                mtTv.setText("");
                                                dummyMatObj.shape_name = "";
                                                dummyMatObj.shape_id = "";
                                            }
                                        } else {
                                            if (product.groupedMaterialList.get(g).get(0).type.equalsIgnoreCase("diamond") || Common.init().isRmPreciousCzStone(product.groupedMaterialList.get(g).get(0).type)) {
                                                if (!product.groupedMaterialList.get(g).get(Integer.parseInt(addList)).shape_name.equals("null")) {
                                                    mtTv.setText(product.groupedMaterialList.get(g).get(Integer.parseInt(addList)).shape_name);
                                                    dummyMatObj.shape_name = product.groupedMaterialList.get(g).get(Integer.parseInt(addList)).shape_name;
                                                    dummyMatObj.shape_id = product.groupedMaterialList.get(g).get(Integer.parseInt(addList)).shape_id;
                                                } else {
                                                    mtTv.setText("");
                                                    dummyMatObj.shape_name = "";
                                                    dummyMatObj.shape_id = "";
                                                }
                                            }
                                        }
                                    } else {
                                        mtTv.setText("");
                                        dummyMatObj.shape_name = "";
                                        dummyMatObj.shape_id = "";
                                    }
                                    mtTv.setGravity(Gravity.CENTER);
                                    if (!ViewUtil.init().isLandScapeMode(getActivity()))
                                        mtTv.setPadding(15, 15, 15, 15);
                                    else
                                        mtTv.setPadding(15, 10, 15, 10);
                                    mtTv.setLayoutParams(new TableRow.LayoutParams((width / 5), mykh));


                                    mtTv.setTextColor(JfColors.get("fullscreen_value_color"));
                                    mtTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                    tr.addView(mtTv);

                                } else {
                                    // A hidden shape column still copies the raw shape into the
                                    // snapshot, so changeMaterialList carries it either way.
                                    dummyMatObj.shape_name = product.groupedMaterialList.get(g).get(m).shape_name;
                                    dummyMatObj.shape_id = product.groupedMaterialList.get(g).get(m).shape_id;
                                }
                            } else if (product.materialPositionArrayList.get(p).short_code.equalsIgnoreCase("color")) {
                                if (product.materialPositionArrayList.get(p).visible.equalsIgnoreCase("1")) {
                                    if (product.groupedMaterialList.get(g).get(0).type.equalsIgnoreCase("diamond") || Common.init().isRmPreciousCzStone(product.groupedMaterialList.get(g).get(0).type)) {
                                        TextView mtTv = new TextView(activity);
                                        mtTv.setId(findId());
                                        if ((color != null && !color.isEmpty())) {
                                            mtTv.setText(color);

                                        } else {
                                            mtTv.setText("");
                                        }
                                        mtTv.setGravity(Gravity.CENTER);
                                        if (!ViewUtil.init().isLandScapeMode(getActivity()))
                                            mtTv.setPadding(15, 15, 15, 15);
                                        else
                                            mtTv.setPadding(15, 10, 15, 10);
                                        mtTv.setLayoutParams(new TableRow.LayoutParams((width / 5), mykh));

                                        mtTv.setTextColor(JfColors.get("fullscreen_value_color"));
                                        mtTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                        tr.addView(mtTv);
                                    }
                                }
                            } else if (product.materialPositionArrayList.get(p).short_code.equalsIgnoreCase("clarity")) {
                                if (product.materialPositionArrayList.get(p).visible.equalsIgnoreCase("1")) {
                                    if (product.groupedMaterialList.get(g).get(0).type.equalsIgnoreCase("diamond") || Common.init().isRmPreciousCzStone(product.groupedMaterialList.get(g).get(0).type)) {
                                        TextView mtTv = new TextView(activity);
                                        mtTv.setId(findId());
                                        if (clarity != null && !clarity.isEmpty()) {
                                            mtTv.setText(clarity);
                                        } else {
                                            mtTv.setText("");
                                        }
                                        mtTv.setGravity(Gravity.CENTER);
                                        if (!ViewUtil.init().isLandScapeMode(getActivity()))
                                            mtTv.setPadding(15, 15, 15, 15);
                                        else
                                            mtTv.setPadding(15, 10, 15, 10);
                                        mtTv.setLayoutParams(new TableRow.LayoutParams((width / 5), mykh));


                                        mtTv.setTextColor(JfColors.get("fullscreen_value_color"));
                                        mtTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                        tr.addView(mtTv);
                                    }
                                }
                            } else if (product.materialPositionArrayList.get(p).short_code.equalsIgnoreCase("setting")) {
                                if (product.materialPositionArrayList.get(p).visible.equalsIgnoreCase("1")) {
                                    if (product.groupedMaterialList.get(g).get(0).type.equalsIgnoreCase("diamond") || Common.init().isRmPreciousCzStone(product.groupedMaterialList.get(g).get(0).type)) {
                                        TextView mtTv = new TextView(activity);
                                        mtTv.setId(findId());
                                        // A setting of "0" shows as an empty cell, and
                                        // setting_name must not be null.
                                        if (!product.groupedMaterialList.get(g).get(m).setting_name.isEmpty() && !product.groupedMaterialList.get(g).get(m).setting_name.equalsIgnoreCase("0")) {
                                            mtTv.setText(product.groupedMaterialList.get(g).get(m).setting_name);
                                        } else {
                                            mtTv.setText("");
                                        }
                                        mtTv.setGravity(Gravity.CENTER);
                                        if (!ViewUtil.init().isLandScapeMode(getActivity()))
                                            mtTv.setPadding(15, 15, 15, 15);
                                        else
                                            mtTv.setPadding(15, 10, 15, 10);
                                        mtTv.setLayoutParams(new TableRow.LayoutParams((width / 5), mykh));

                                        mtTv.setTextColor(JfColors.get("fullscreen_value_color"));
                                        mtTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                        tr.addView(mtTv);
                                    }
                                }
                            } else if (product.materialPositionArrayList.get(p).short_code.equalsIgnoreCase("cut")) {
                                if (product.materialPositionArrayList.get(p).visible.equalsIgnoreCase("1")) {
                                    TextView mtTv = new TextView(activity);
                                    mtTv.setId(findId());
                                    if (product.groupedMaterialList.get(g).get(m).cut_name != null && !product.groupedMaterialList.get(g).get(m).cut_name.isEmpty()) {
                                        if (addList.isEmpty()) {
                                            if (!product.groupedMaterialList.get(g).get(m).cut_name.equalsIgnoreCase("null")) {
                                                mtTv.setText(product.groupedMaterialList.get(g).get(m).cut_name);

                                                dummyMatObj.cut_name = product.groupedMaterialList.get(g).get(m).cut_name;
                                                dummyMatObj.cut_id = product.groupedMaterialList.get(g).get(m).cut_id;
                                            } else {
                                                mtTv.setText("");
                                                dummyMatObj.cut_name = "";
                                                dummyMatObj.cut_id = "";
                                            }
                                        } else {
                                            // Unlike shape, cut takes row addList in every kind of
                                            // group.
                                            if (!product.groupedMaterialList.get(g).get(Integer.parseInt(addList)).cut_name.equalsIgnoreCase("null")) {
                                                mtTv.setText(product.groupedMaterialList.get(g).get(Integer.parseInt(addList)).cut_name);
                                                dummyMatObj.cut_name = product.groupedMaterialList.get(g).get(Integer.parseInt(addList)).cut_name;
                                                dummyMatObj.cut_id = product.groupedMaterialList.get(g).get(Integer.parseInt(addList)).cut_id;
                                            } else {
                                                mtTv.setText("");
                                                dummyMatObj.cut_name = "";
                                                dummyMatObj.cut_id = "";
                                            }
                                        }
                                    } else {
                                        mtTv.setText("");
                                        dummyMatObj.cut_name = "";
                                        dummyMatObj.cut_id = "";
                                    }
                                    mtTv.setGravity(Gravity.CENTER);
                                    if (!ViewUtil.init().isLandScapeMode(getActivity()))
                                        mtTv.setPadding(15, 15, 15, 15);
                                    else
                                        mtTv.setPadding(15, 10, 15, 10);
                                    mtTv.setLayoutParams(new TableRow.LayoutParams((width / 5), mykh));


                                    mtTv.setTextColor(JfColors.get("fullscreen_value_color"));
                                    mtTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                    tr.addView(mtTv);
                                } else {
                                    // A hidden cut column still copies the raw cut into the
                                    // snapshot.
                                    dummyMatObj.cut_name = product.groupedMaterialList.get(g).get(m).cut_name;
                                    dummyMatObj.cut_id = product.groupedMaterialList.get(g).get(m).cut_id;
                                }
                            } else if (product.materialPositionArrayList.get(p).short_code.equalsIgnoreCase("sieve_size")) {
                                if (product.materialPositionArrayList.get(p).visible.equalsIgnoreCase("1")) {
                                    TextView mtTv = new TextView(activity);
                                    mtTv.setId(findId());
                                    if (product.groupedMaterialList.get(g) != null) {
                                        // seive_size_name only decides whether a value exists; the
                                        // cell shows seive_size. Either one being the literal
                                        // "null" clears the cell and both snapshot fields.
                                        if ((product.groupedMaterialList.get(g).get(m).seive_size_name != null) && (!product.groupedMaterialList.get(g).get(m).seive_size_name.equalsIgnoreCase("null"))) {
                                            mtTv.setText(product.groupedMaterialList.get(g).get(m).seive_size);
                                            dummyMatObj.seive_size_name = product.groupedMaterialList.get(g).get(m).seive_size_name;
                                            if (!product.groupedMaterialList.get(g).get(m).seive_size.equals("null"))
                                                dummyMatObj.seive_size = product.groupedMaterialList.get(g).get(m).seive_size;
                                            else {
                                                dummyMatObj.seive_size_name = "";
                                                dummyMatObj.seive_size = "";
                                                mtTv.setText("");
                                            }
                                        } else {

                                            dummyMatObj.seive_size_name = "";
                                            dummyMatObj.seive_size = "";
                                            mtTv.setText("");
                                        }
                                    } else {

                                        dummyMatObj.seive_size_name = "";
                                        dummyMatObj.seive_size = "";
                                        mtTv.setText("");
                                    }


                                    mtTv.setGravity(Gravity.CENTER);
                                    if (!ViewUtil.init().isLandScapeMode(getActivity()))
                                        mtTv.setPadding(15, 15, 15, 15);
                                    else
                                        mtTv.setPadding(15, 10, 15, 10);
                                    mtTv.setLayoutParams(new TableRow.LayoutParams((width / 4), mykh));


                                    mtTv.setTextColor(JfColors.get("fullscreen_value_color"));
                                    mtTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                    tr.addView(mtTv);
                                } else {
                                    // A hidden sieve column copies the raw values, including a
                                    // literal "null".
                                    dummyMatObj.seive_size_name = product.groupedMaterialList.get(g).get(m).seive_size_name;
                                    dummyMatObj.seive_size = product.groupedMaterialList.get(g).get(m).seive_size;

                                }


                            } else if (product.materialPositionArrayList.get(p).short_code.equalsIgnoreCase("cts")) {
                                // Per row, cts is shown for diamond rows, or for every row when
                                // show_cts_for_other_material is yes.
                                if (product.materialPositionArrayList.get(p).visible.equalsIgnoreCase("1")
                                        && (SingletonClass.getinstance().settings.get("show_cts_for_other_material").equalsIgnoreCase("yes") || product.groupedMaterialList.get(g).get(m).type.equalsIgnoreCase("Diamond"))) {
                                    TextView mtTv = new TextView(activity);
                                    mtTv.setId(findId());
                                    // Carats use diamond_cts_decimal_count, while weight below
                                    // uses material_decimal_count.
                                    mtTv.setText(JfNumberFormatter.decimalFormat(product.groupedMaterialList.get(g).get(m).cts, SingletonClass.getinstance().settings.get("diamond_cts_decimal_count")));
                                    dummyMatObj.cts = product.groupedMaterialList.get(g).get(m).cts;
                                    mtTv.setGravity(Gravity.CENTER);
                                    if (!ViewUtil.init().isLandScapeMode(getActivity()))
                                        mtTv.setPadding(15, 15, 15, 15);
                                    else
                                        mtTv.setPadding(15, 10, 15, 10);
                                    mtTv.setLayoutParams(new TableRow.LayoutParams((width / 5), mykh));


                                    mtTv.setTextColor(JfColors.get("fullscreen_value_color"));
                                    mtTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                    tr.addView(mtTv);
                                }
                            } else if (product.materialPositionArrayList.get(p).short_code.equalsIgnoreCase("weight")) {
                                if (product.materialPositionArrayList.get(p).visible.equalsIgnoreCase("1")) {
                                    TextView mtTv = new TextView(activity);
                                    mtTv.setId(findId());
                                    mtTv.setText(JfNumberFormatter.decimalFormat(product.groupedMaterialList.get(g).get(m).weight, SingletonClass.getinstance().settings.get("material_decimal_count")));
                                    dummyMatObj.weight = product.groupedMaterialList.get(g).get(m).weight;
                                    dummyMatObj.weight = product.groupedMaterialList.get(g).get(m).weight;
                                    mtTv.setGravity(Gravity.CENTER);
                                    if (!ViewUtil.init().isLandScapeMode(getActivity()))
                                        mtTv.setPadding(15, 15, 15, 15);
                                    else
                                        mtTv.setPadding(15, 10, 15, 10);
                                    mtTv.setLayoutParams(new TableRow.LayoutParams((width / 5), mykh));

                                    mtTv.setTextColor(JfColors.get("fullscreen_value_color"));
                                    mtTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                    tr.addView(mtTv);
                                }

                            } else if (product.materialPositionArrayList.get(p).short_code.equalsIgnoreCase("pieces")) {
                                if (product.materialPositionArrayList.get(p).visible.equalsIgnoreCase("1")) {
                                    TextView mtTv = new TextView(activity);
                                    mtTv.setId(findId());
                                    // Pieces of "0" or empty show blank, but the snapshot keeps
                                    // the raw value.
                                    if (!product.groupedMaterialList.get(g).get(m).pieces.isEmpty() && !product.groupedMaterialList.get(g).get(m).pieces.equalsIgnoreCase("0")) {
                                        mtTv.setText(product.groupedMaterialList.get(g).get(m).pieces);
                                    } else {
                                        mtTv.setText("");
                                    }
                                    dummyMatObj.pieces = product.groupedMaterialList.get(g).get(m).pieces;
                                    mtTv.setGravity(Gravity.CENTER);
                                    if (!ViewUtil.init().isLandScapeMode(getActivity()))
                                        mtTv.setPadding(15, 15, 15, 15);
                                    else
                                        mtTv.setPadding(15, 10, 15, 10);
                                    mtTv.setLayoutParams(new TableRow.LayoutParams((width / 5), mykh));


                                    mtTv.setTextColor(JfColors.get("fullscreen_value_color"));
                                    mtTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                    tr.addView(mtTv);
                                }
                            } else if (product.materialPositionArrayList.get(p).short_code.equalsIgnoreCase("rate")) {
                                if (product.materialPositionArrayList.get(p).visible.equalsIgnoreCase("1")) {
                                    TextView mtTv = new TextView(activity);
                                    mtTv.setId(findId());

                                    // There are two paths. When diamondRate or addList is given,
                                    // on a rebuild after a selection, diamond rows take
                                    // selectedRate for row addList. Failing that they use
                                    // diamondRate at the row index, then the multiDiamondRates
                                    // entry matching selectedDiamond, then their own rate. Other
                                    // rows always show their own rate. On the first build, with no
                                    // list and no index, the rate is derived from the row as
                                    // below.
                                    if (!(diamondRate == null && addList.isEmpty())) {
                                        if (product.groupedMaterialList.get(g).get(m).type.equalsIgnoreCase("diamond")) {
                                            if ((!addList.isEmpty() && m == Integer.parseInt(addList))) {
                                                // Money cells are rounded with Math.round before
                                                // formatting: 1234.5 becomes 1235, and 1234.4
                                                // becomes 1234.
                                                mtTv.setText(JfNumberFormatter.convertAndFormatMoney(Math.round(Double.parseDouble(TextUtil.getNumericString(selectedRate)))));
                                            } else {
                                                if (diamondRate != null && diamondRate.size() > 0)
                                                    mtTv.setText(JfNumberFormatter.convertAndFormatMoney(Math.round(Double.parseDouble(TextUtil.getNumericString(diamondRate.get(m))))));
                                                else {
                                                    String showrate = "";
                                                    if (product.groupedMaterialList.get(g).get(m).multiDiamondRates != null && product.groupedMaterialList.get(g).get(m).multiDiamondRates.size() > 0) {
                                                        for (int r = 0; r < product.groupedMaterialList.get(g).get(m).multiDiamondRates.size(); r++) {
                                                            // This matches against the fragment-wide
                                                            // selectedDiamond, not the row's own. The last
                                                            // matching entry wins, and no match leaves showrate
                                                            // empty, shown as 0.
                                                            if (product.groupedMaterialList.get(g).get(m).multiDiamondRates.get(r).name.equalsIgnoreCase(selectedDiamond)) {
                                                                showrate = product.groupedMaterialList.get(g).get(m).multiDiamondRates.get(r).rate;
                                                            }
                                                        }
                                                    } else {
                                                        showrate = product.groupedMaterialList.get(g).get(m).rate;
                                                    }

                                                    String rateText = "0";
                                                    if (!showrate.isEmpty()) {
                                                        rateText = showrate;
                                                    }
                                                    mtTv.setText(JfNumberFormatter.convertAndFormatMoney(Math.round(Double.parseDouble(TextUtil.getNumericString(rateText)))));

                                                }
                                            }

                                        } else {
                                            mtTv.setText(JfNumberFormatter.convertAndFormatMoney(Math.round(Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(g).get(m).rate)))));
                                        }
                                    } else {
                                        double rateAmount = 0.0;
                                        // In UpdateCart mode the rate follows the row's saved
                                        // selectedDiamond. Without multi rates it falls back to
                                        // the row rate if that is non-zero and non-empty, then the
                                        // first multi rate, then 0. Other modes prefer a non-zero
                                        // row rate, then the first multi rate.
                                        if (mode != null && mode.equalsIgnoreCase("UpdateCart")) {
                                            if (product.groupedMaterialList.get(g).get(m).multiDiamondRates != null && product.groupedMaterialList.get(g).get(m).multiDiamondRates.size() > 0) {
                                                for (int m2 = 0; m2 < product.groupedMaterialList.get(g).get(m).multiDiamondRates.size(); m2++) {
                                                    if (product.groupedMaterialList.get(g).get(m).selectedDiamond != null) {
                                                        if (product.groupedMaterialList.get(g).get(m).selectedDiamond.equalsIgnoreCase(product.groupedMaterialList.get(g).get(m).multiDiamondRates.get(m2).name)) {
                                                            rateAmount = Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(g).get(m).multiDiamondRates.get(m2).rate));
                                                        }
                                                    }
                                                }
                                            } else rateAmount = (!product.groupedMaterialList.get(g).get(m).rate.equalsIgnoreCase("0") && !product.groupedMaterialList.get(g).get(m).rate.isEmpty()) ? Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(g).get(m).rate)) : (product.groupedMaterialList.get(g).get(m).multiDiamondRates != null && product.groupedMaterialList.get(g).get(m).multiDiamondRates.size() > 0) ? Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(g).get(m).multiDiamondRates.get(0).rate)) : 0.0;
                                            rateAmount = Math.round(rateAmount);
                                        } else if (!product.groupedMaterialList.get(g).get(m).rate.equalsIgnoreCase("0") && !product.groupedMaterialList.get(g).get(m).rate.isEmpty()) {
                                            rateAmount = Math.round(Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(g).get(m).rate)));
                                        } else if (product.groupedMaterialList.get(g).get(m).multiDiamondRates != null && product.groupedMaterialList.get(g).get(m).multiDiamondRates.size() > 0) {
                                            rateAmount = Math.round(Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(g).get(m).multiDiamondRates.get(0).rate)));
                                        } else {
                                            rateAmount = Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(g).get(m).rate));
                                        }

                                        mtTv.setText(JfNumberFormatter.convertAndFormatMoney(rateAmount));

                                    }
                                    mtTv.setGravity(Gravity.CENTER);
                                    if (!ViewUtil.init().isLandScapeMode(getActivity()))
                                        mtTv.setPadding(15, 15, 15, 15);
                                    else
                                        mtTv.setPadding(15, 10, 15, 10);
                                    mtTv.setLayoutParams(new TableRow.LayoutParams((width / 5), mykh));

                                    mtTv.setTextColor(JfColors.get("fullscreen_value_color"));
                                    mtTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                    tr.addView(mtTv);
                                }
                            } else if (product.materialPositionArrayList.get(p).short_code.equalsIgnoreCase("subtotal")) {
                                if (product.materialPositionArrayList.get(p).visible.equalsIgnoreCase("1")) {
                                    TextView mtTv = new TextView(activity);
                                    mtTv.setId(findId());

                                    // Same split as the rate column: a rebuild uses selectedTotal
                                    // for row addList when it is non-empty, then diamondTotal at
                                    // the row index, then the row subtotal.
                                    if (!(diamondTotal == null && addList.isEmpty())) {
                                        if (product.groupedMaterialList.get(g).get(m).type.equalsIgnoreCase("diamond")) {
                                            if ((!addList.isEmpty() && m == Integer.parseInt(addList)) && !selectedTotal.isEmpty()) {
                                                mtTv.setText(JfNumberFormatter.convertAndFormatMoney(Math.round(Double.parseDouble(TextUtil.getNumericString(selectedTotal)))));
                                            } else {
                                                if (diamondTotal != null && diamondTotal.size() > 0)
                                                    mtTv.setText(JfNumberFormatter.convertAndFormatMoney(Math.round(Double.parseDouble(TextUtil.getNumericString(diamondTotal.get(m))))));
                                                else
                                                    mtTv.setText(JfNumberFormatter.convertAndFormatMoney(Math.round(Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(g).get(m).subtotal)))));
                                            }
                                        } else {
                                            mtTv.setText(JfNumberFormatter.convertAndFormatMoney(Math.round(Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(g).get(m).subtotal)))));
                                        }


                                    } else {
                                        long amount;
                                        // In UpdateCart mode the subtotal is rate times carats for
                                        // the entry named by the row's selectedDiamond; 50000 ×
                                        // 0.25 gives 12500. cts is parsed as a plain number
                                        // without cleanup, so it must be one.
                                        if (mode != null && mode.equalsIgnoreCase("UpdateCart")) {
                                            double sumSubtotal = 0.0;
                                            if (product.groupedMaterialList.get(g).get(m).multiDiamondRates != null && product.groupedMaterialList.get(g).get(m).multiDiamondRates.size() > 0) {
                                                for (int m2 = 0; m2 < product.groupedMaterialList.get(g).get(m).multiDiamondRates.size(); m2++) {
                                                    if (product.groupedMaterialList.get(g).get(m).selectedDiamond != null) {
                                                        if (product.groupedMaterialList.get(g).get(m).selectedDiamond.equalsIgnoreCase(product.groupedMaterialList.get(g).get(m).multiDiamondRates.get(m2).name)) {
                                                            sumSubtotal = (Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(g).get(m).multiDiamondRates.get(m2).rate)) * Double.parseDouble(product.groupedMaterialList.get(g).get(m).cts));
                                                        }
                                                    }
                                                }
                                            } else sumSubtotal = Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(g).get(m).subtotal));
                                            amount = Math.round(sumSubtotal);
                                        } else {
                                            amount = Math.round(Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(g).get(m).subtotal)));
                                        }

                                        mtTv.setText(JfNumberFormatter.convertAndFormatMoney(amount));
                                    }
                                    mtTv.setGravity(Gravity.CENTER);
                                    if (!ViewUtil.init().isLandScapeMode(getActivity()))
                                        mtTv.setPadding(15, 15, 15, 15);
                                    else
                                        mtTv.setPadding(15, 10, 15, 10);
                                    mtTv.setLayoutParams(new TableRow.LayoutParams((width / 5), mykh));


                                    mtTv.setTextColor(JfColors.get("fullscreen_value_color"));
                                    mtTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                    tr.addView(mtTv);
                                }
                            } else if (product.materialPositionArrayList.get(p).short_code.equalsIgnoreCase("other_charges")) {
                                if (product.materialPositionArrayList.get(p).visible.equalsIgnoreCase("1")) {
                                    TextView mtTv = new TextView(activity);
                                    mtTv.setId(findId());
                                    // Other charges are rounded like the other money cells.
                                    mtTv.setText(JfNumberFormatter.convertAndFormatMoney(Math.round(Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(g).get(m).other_charges)))));

                                    mtTv.setGravity(Gravity.CENTER);
                                    if (!ViewUtil.init().isLandScapeMode(getActivity()))
                                        mtTv.setPadding(15, 15, 15, 15);
                                    else
                                        mtTv.setPadding(15, 10, 15, 10);
                                    mtTv.setLayoutParams(new TableRow.LayoutParams((width / 5), mykh));


                                    mtTv.setTextColor(JfColors.get("fullscreen_value_color"));
                                    mtTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                    tr.addView(mtTv);
                                }
                            } else if (product.materialPositionArrayList.get(p).short_code.equalsIgnoreCase("total")
                                    && product.materialPositionArrayList.get(p).visible.equalsIgnoreCase("1")) {
                                TextView mtTv = new TextView(activity);
                                mtTv.setId(findId());

                                String showTotal;
                                // First build. In UpdateCart mode the total uses the matching
                                // multi rate. Otherwise a diamond row with total "0" uses the
                                // first multi rate the same way, and all other rows show their
                                // amount. Each shown total is added to materialTotals.
                                if (diamondTotal == null && addList.isEmpty()) {
                                    if (mode != null && mode.equalsIgnoreCase("UpdateCart")) {
                                        double totalDiamond;
                                        if (product.groupedMaterialList.get(g).get(m).multiDiamondRates != null && product.groupedMaterialList.get(g).get(m).multiDiamondRates.size() > 0) {
                                            totalDiamond = 0.0;
                                            for (int m2 = 0; m2 < product.groupedMaterialList.get(g).get(m).multiDiamondRates.size(); m2++) {
                                                if (product.groupedMaterialList.get(g).get(m).selectedDiamond != null) {
                                                    if (product.groupedMaterialList.get(g).get(m).selectedDiamond.equalsIgnoreCase(product.groupedMaterialList.get(g).get(m).multiDiamondRates.get(m2).name)) {
                                                        double diamondRateValue = Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(g).get(m).multiDiamondRates.get(m2).rate));
                                                        // For a match, 0.25 cts × 50000 + 300 other charges
                                                        // = 12800, which is then rounded. The last matching
                                                        // entry wins, and no match gives 0.
                                                        totalDiamond = Double.parseDouble(product.groupedMaterialList.get(g).get(m).cts) * diamondRateValue
                                                                + Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(g).get(m).other_charges));
                                                    }
                                                }
                                            }
                                        } else if (product.groupedMaterialList.get(g).get(m).total.equalsIgnoreCase("0")) {
                                            if (product.groupedMaterialList.get(g).get(m).multiDiamondRates != null && product.groupedMaterialList.get(g).get(m).multiDiamondRates.size() > 0) {
                                                double diamondRateValue = Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(g).get(m).multiDiamondRates.get(0).rate));
                                                matTotal = Double.parseDouble(product.groupedMaterialList.get(g).get(m).cts) * diamondRateValue
                                                        + Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(g).get(m).other_charges));
                                                totalDiamond = matTotal;
                                            } else {
                                                totalDiamond = 0.0;
                                            }
                                        } else {
                                            // On the first build, only this branch adds to
                                            // matTotal and updates matTotalText.
                                            totalDiamond = Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(g).get(m).total));
                                            matTotal += totalDiamond;
                                            matTotalText = "" + matTotal;
                                        }
                                        double roundedTotal = Math.round(totalDiamond);
                                        mtTv.setText(JfNumberFormatter.convertAndFormatMoney(roundedTotal));
                                        materialTotals.add(roundedTotal);
                                    } else {
                                        if (product.groupedMaterialList.get(g).get(m).type.equalsIgnoreCase("diamond")) {
                                            // A diamond row with total "0" and no multi rates gets
                                            // neither text nor an entry in materialTotals.
                                            // materialTotals can therefore be shorter than the
                                            // number of rows.
                                            if (product.groupedMaterialList.get(g).get(m).total.equalsIgnoreCase("0")) {
                                                if (product.groupedMaterialList.get(g).get(m).multiDiamondRates != null && product.groupedMaterialList.get(g).get(m).multiDiamondRates.size() > 0) {
                                                    double diamondRateValue = Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(g).get(m).multiDiamondRates.get(0).rate));
                                                    double totalDiamond = Math.round(Double.parseDouble(product.groupedMaterialList.get(g).get(m).cts) * diamondRateValue
                                                            + Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(g).get(m).other_charges)));
                                                    mtTv.setText(JfNumberFormatter.convertAndFormatMoney(totalDiamond));
                                                    materialTotals.add(totalDiamond);
                                                }
                                            } else {
                                                double totalDiamond = Math.round(Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(g).get(m).amount)));
                                                mtTv.setText(JfNumberFormatter.convertAndFormatMoney(totalDiamond));
                                                materialTotals.add(totalDiamond);
                                            }
                                        } else {
                                            double totalDiamond = Math.round(Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(g).get(m).amount)));
                                            mtTv.setText(JfNumberFormatter.convertAndFormatMoney(totalDiamond));
                                            materialTotals.add(totalDiamond);
                                        }
                                    }
                                    showTotal = matTotalText;
                                } else {
                                    // After a selection, diamond rows add their rounded total to
                                    // matTotal. Other rows show and record their amount but leave
                                    // matTotal unchanged, so the running figure sums diamond rows
                                    // only.
                                    if (product.groupedMaterialList.get(g).get(m).type.equalsIgnoreCase("diamond")) {
                                        if ((!addList.isEmpty() && m == Integer.parseInt(addList)) && !selectedTotal.isEmpty()) {
                                            double totalDiamond = Math.round(Double.parseDouble(TextUtil.getNumericString(selectedTotal)));
                                            mtTv.setText(JfNumberFormatter.convertAndFormatMoney(totalDiamond));
                                            matTotal += totalDiamond;
                                            showTotal = "" + matTotal;
                                            materialTotals.add(totalDiamond);
                                        } else if (diamondTotal != null && diamondRate.size() > 0) {
                                            double totalDiamond = Math.round(Double.parseDouble(TextUtil.getNumericString(diamondTotal.get(m))));
                                            mtTv.setText(JfNumberFormatter.convertAndFormatMoney(totalDiamond));
                                            matTotal += totalDiamond;
                                            showTotal = "" + matTotal;
                                            materialTotals.add(totalDiamond);
                                        } else {
                                            // An empty amount counts as 0.
                                            String amountttl = "0";
                                            if (!product.groupedMaterialList.get(g).get(m).amount.isEmpty())
                                                amountttl = product.groupedMaterialList.get(g).get(m).amount;
                                            double totalDiamond = Math.round(Double.parseDouble(TextUtil.getNumericString(amountttl)));
                                            mtTv.setText(JfNumberFormatter.convertAndFormatMoney(totalDiamond));
                                            matTotal += totalDiamond;
                                            showTotal = "" + matTotal;
                                            materialTotals.add(totalDiamond);
                                        }
                                    } else {
                                        double thisAmount = Math.round(Double.parseDouble(TextUtil.getNumericString(product.groupedMaterialList.get(g).get(m).amount)));
                                        mtTv.setText(JfNumberFormatter.convertAndFormatMoney(thisAmount));
                                        materialTotals.add(thisAmount);
                                        showTotal = matTotalText;
                                    }
                                }


                                mtTv.setGravity(Gravity.CENTER);
                                if (!ViewUtil.init().isLandScapeMode(getActivity()))
                                    mtTv.setPadding(15, 15, 15, 15);
                                else
                                    mtTv.setPadding(15, 10, 15, 10);
                                mtTv.setLayoutParams(new TableRow.LayoutParams((width / 5), mykh));


                                mtTv.setTextColor(JfColors.get("fullscreen_value_color"));
                                mtTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                tr.addView(mtTv);
                                // Carries the running figure forward to the next row and to
                                // showMaterialTotal.
                                matTotalText = showTotal;
                            }

                            // When the cts column is hidden or skipped, cts is still copied from
                            // the row, so the snapshot always has it.
                            if (dummyMatObj.cts == null) {
                                dummyMatObj.cts = product.groupedMaterialList.get(g).get(m).cts;
                            }
                        }

                        // Pieces are copied whenever present, whatever columns are visible.
                        if (product.groupedMaterialList.get(g).get(m).pieces != null) {
                            dummyMatObj.pieces = product.groupedMaterialList.get(g).get(m).pieces;
                        }

                        // One entry per row, in the order rows are added across all groups.
                        product.changeMaterialList.add(dummyMatObj);

                        // Called after every row with the running total text. The last call holds
                        // the figure after the final row of the final group.
                        showMaterialTotal(product, "" + matTotalText);

                        // Tag holds "row group" so the click handler can find the material
                        tr.setTag(m + " " + g);
                        // Only diamond rows get a click handler; other rows in the same group stay
                        // inert.
                        if (product.groupedMaterialList.get(g) != null && product.groupedMaterialList.get(g).size() >= 1 && product.groupedMaterialList.get(g).get(m).type.equalsIgnoreCase("diamond")) {
                            View.OnClickListener myhandler1 = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    isMultiDiamondProduct();
                                    // The loop counters m and g change after the listener is
                                    // created, so the anonymous class cannot capture them. The row
                                    // and group come back from the tag instead: "2 0" gives row 2
                                    // of group 0.
                                    final int rowPosition = Integer.parseInt(v.getTag().toString().split(" ")[0]);
                                    final int groupPosition = Integer.parseInt(v.getTag().toString().split(" ")[1]);

                                    if (product.groupedMaterialList.get(groupPosition).get(rowPosition).type.equalsIgnoreCase("diamond")) {
                                        final ArrayList<String> diamondGroupList = product.multiDiamond;
                                        ArrayList<String> multiDiamondColor = product.multiDiamondColor;
                                        ArrayList<String> multiDiamondClarity = product.multiDiamondClarity;
                                        isMultiDiamondProduct();

                                        // The dialog opens only when the product offers at least
                                        // one diamond group, color or clarity to choose from.
                                        if ((diamondGroupList != null && diamondGroupList.size() > 0)
                                                || (multiDiamondColor != null && multiDiamondColor.size() > 0)
                                                || (multiDiamondClarity != null && multiDiamondClarity.size() > 0)) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                            View alertView = getActivity().getLayoutInflater().inflate(R.layout.alert_select_diamond, null);
                                            builder.setView(alertView);

                                            TextView tvTitle = alertView.findViewById(R.id.textView2);
                                            tvTitle.setTextColor(JfColors.get("btn_primary_foreground_color"));
                                            tvTitle.setBackgroundColor(JfColors.get("btn_primary_color"));

                                            Button btnOkay = alertView.findViewById(R.id.btnOkay);
                                            btnOkay.setBackgroundColor(JfColors.get("btn_primary_color"));
                                            btnOkay.setTextColor(JfColors.get("btn_primary_foreground_color"));

                                            LinearLayout llDiamondGroup = alertView.findViewById(R.id.llDiamond);
                                            LinearLayout llColor = alertView.findViewById(R.id.llDiamondColor);
                                            LinearLayout llClarity = alertView.findViewById(R.id.llDiamondClarity);
                                            Spinner layDiamond = alertView.findViewById(R.id.layDiamond);
                                            final Spinner layDiamondColor = alertView.findViewById(R.id.layDiamondColor);
                                            final Spinner layDiamondClarity = alertView.findViewById(R.id.layDiamondClarity);

                                            // "diamond_group" shows just the group spinner.
                                            // "individual_color_clarity" and "no_selection" show
                                            // the color and clarity spinners, preselected from
                                            // this row's saved positions. Other values set no
                                            // adapters and leave visibility as in the layout.
                                            if (!SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("individual_color_clarity")
                                                    && !SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("no_selection")) {
                                                if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("diamond_group")) {
                                                    llDiamondGroup.setVisibility(View.VISIBLE);
                                                    llColor.setVisibility(View.GONE);
                                                    llClarity.setVisibility(View.GONE);
                                                    ArrayAdapter<String> diamondAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, diamondGroupList);
                                                    diamondAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                                    layDiamond.setAdapter(diamondAdapter);
                                                    // The group position is one fragment-wide value,
                                                    // while color and clarity positions are kept per
                                                    // material.
                                                    layDiamond.setSelection(indexDiamondPosi);
                                                }
                                            } else {
                                                llDiamondGroup.setVisibility(View.GONE);
                                                llColor.setVisibility(View.VISIBLE);
                                                llClarity.setVisibility(View.VISIBLE);
                                                ArrayAdapter<String> colorAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, multiDiamondColor);
                                                colorAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                                layDiamondColor.setAdapter(colorAdapter);
                                                layDiamondColor.setSelection(product.groupedMaterialList.get(groupPosition).get(rowPosition).selectedDiamondColorPosi);

                                                ArrayAdapter<String> clarityAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, multiDiamondClarity);
                                                clarityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                                layDiamondClarity.setAdapter(clarityAdapter);
                                                layDiamondClarity.setSelection(product.groupedMaterialList.get(groupPosition).get(rowPosition).selectedDiamondClarityPosi);
                                            }

                                            final AlertDialog alertDialog = builder.create();
                                            alertDialog.show();

                                            // A Spinner reports its current selection once laid
                                            // out, so this can run right after the dialog shows,
                                            // without a tap. Each call rebuilds the sheet with
                                            // this row as addList.
                                            layDiamond.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                @Override
                                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                    indexDiamondPosi = position;
                                                    selectedDiamond = diamondGroupList.get(position);
                                                    Products.Material selectedMat = product.groupedMaterialList.get(groupPosition).get(rowPosition);
                                                    selectedMat.selectedDiamond = selectedDiamond;

                                                    double cts = Double.parseDouble(TextUtil.getNumericString(selectedMat.cts));
                                                    double rate = 0.0;
                                                    double subtotal = 0.0;
                                                    double total = 0.0;
                                                    String amountText = "";
                                                    if (selectedMat.multiDiamondRates != null) {
                                                        for (int r = 0; r < selectedMat.multiDiamondRates.size(); r++) {
                                                            if (selectedDiamond.equalsIgnoreCase(selectedMat.multiDiamondRates.get(r).name)) {
                                                                rate = Double.parseDouble(TextUtil.getNumericString(selectedMat.multiDiamondRates.get(r).rate));
                                                                subtotal = cts * rate;
                                                                // total is the change from the old amount. With
                                                                // amount 10000, subtotal 12500 and other charges
                                                                // 300, it is 0 − 10000 + 12500 + 300 = 2800. The
                                                                // last matching rate entry wins, and no match leaves
                                                                // rate, subtotal and total at 0 and amountText
                                                                // empty.
                                                                total = total - Double.parseDouble(TextUtil.getNumericString(selectedMat.amount)) + subtotal
                                                                        + Double.parseDouble(TextUtil.getNumericString(selectedMat.other_charges));
                                                                amountText = JfNumberFormatter.decimalFormat(String.valueOf(subtotal), SingletonClass.getinstance().settings.get("material_decimal_count"));
                                                            }
                                                        }
                                                    }

                                                    // ArrayList.add(index, value) inserts and shifts
                                                    // later entries, so the list grows by one. It throws
                                                    // when rowPosition is past the end. The sum below is
                                                    // taken before the rebuild resets materialTotals.
                                                    materialTotals.add(rowPosition, total);
                                                    double sum = 0.0;
                                                    for (int t = 0; t < materialTotals.size(); t++) {
                                                        sum += materialTotals.get(t);
                                                    }

                                                    selectedMat.rate = "" + rate;
                                                    selectedMat.subtotal = "" + subtotal;
                                                    // amount is overwritten with the formatted subtotal,
                                                    // which the next selection subtracts as the old
                                                    // amount.
                                                    selectedMat.amount = "" + amountText;

                                                    showMaterialTotal(product, JfNumberFormatter.decimalFormat(String.valueOf(sum), SingletonClass.getinstance().settings.get("material_decimal_count")));
                                                    // selectedTotal receives the formatted subtotal, so
                                                    // row addList shows it in the subtotal and total
                                                    // columns of the rebuilt sheet.
                                                    showMaterialBottomSheet(product, "" + rowPosition, diamondRate, diamondTotal, "" + rate, amountText,
                                                            newgrossWt, newnetWt, "" + totalGoldVal, newGoldAmount, newTotal, selectedSize, newLabourAmount, totalGoldKtr);
                                                }

                                                @Override
                                                public void onNothingSelected(AdapterView<?> parent) {
                                                }
                                            });

                                            if (SingletonClass.getinstance().settings.get("pick_diamond_rate_from_db_in_online").equalsIgnoreCase("yes")) {
                                                layDiamondColor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                    @Override
                                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                    }

                                                    @Override
                                                    public void onNothingSelected(AdapterView<?> parent) {
                                                    }
                                                });
                                            }

                                            // Spinner positions index
                                            // selection_diamond_color_list,
                                            // selection_diamond_color_catalogue and their clarity
                                            // counterparts. The spinners themselves were filled
                                            // from product.multiDiamondColor and
                                            // multiDiamondClarity, so these lists must share order
                                            // and length. A spinner without an adapter reports
                                            // position -1, which is not a valid index, so when the
                                            // color spinner was left unfilled ("diamond_group"),
                                            // OK only closes the dialog and shows the sheet that
                                            // the group spinner's listener rebuilt.
                                            btnOkay.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    if (layDiamondColor.getAdapter() == null) {
                                                        alertDialog.dismiss();
                                                        if (materialBottomSheetHolder != null) {
                                                            materialBottomSheetHolder.dismissSheet();
                                                            materialBottomSheetHolder.showWithSheetView(bsMaterialInfo);
                                                        }
                                                        return;
                                                    }
                                                    Products.Material selectedMat = product.groupedMaterialList.get(groupPosition).get(rowPosition);

                                                    indexDiamondColorPosi = layDiamondColor.getSelectedItemPosition();
                                                    selectedDiamondColor = selectedMat.selection_diamond_color_list.get(indexDiamondColorPosi);
                                                    indexDiamondClarityPosi = layDiamondClarity.getSelectedItemPosition();
                                                    selectedDiamondClarity = selectedMat.selection_diamond_clarity_list.get(indexDiamondClarityPosi);
                                                    // Uses the same "<color> <clarity>" form as the
                                                    // table build, and the rate entry is found by this
                                                    // name.
                                                    selectedDiamond = selectedDiamondColor + " " + selectedDiamondClarity;

                                                    selectedMat.selectedDiamond = selectedDiamond;
                                                    selectedMat.selectedDiamondColor = selectedDiamondColor;
                                                    selectedMat.selectedDiamondColorPosi = indexDiamondColorPosi;
                                                    // Ids come from the catalogue entry at the same
                                                    // position, so the id and name stay in step.
                                                    selectedMat.color_id = selectedMat.selection_diamond_color_catalogue.get(indexDiamondColorPosi).color_id;
                                                    selectedMat.color_name = selectedDiamondColor;
                                                    selectedMat.selectedDiamondClarity = selectedDiamondClarity;
                                                    selectedMat.selectedDiamondClarityPosi = indexDiamondClarityPosi;
                                                    selectedMat.clarity_id = selectedMat.selection_diamond_clarity_catalogue.get(indexDiamondClarityPosi).clarity_id;
                                                    selectedMat.clarity_name = selectedDiamondClarity;

                                                    double weight = Double.parseDouble(TextUtil.getNumericString(selectedMat.weight));
                                                    double cts = Double.parseDouble(TextUtil.getNumericString(selectedMat.cts));
                                                    double rate = 0.0;
                                                    double subtotal = 0.0;
                                                    double total = 0.0;
                                                    String amountText = "";
                                                    if (selectedMat.multiDiamondRates != null) {
                                                        for (int r = 0; r < selectedMat.multiDiamondRates.size(); r++) {
                                                            if (selectedDiamond.equalsIgnoreCase(selectedMat.multiDiamondRates.get(r).name)) {
                                                                rate = Double.parseDouble(TextUtil.getNumericString(selectedMat.multiDiamondRates.get(r).rate));
                                                                subtotal = cts * rate;
                                                                String otherCharges = "0";
                                                                // An empty amount or other_charges counts as 0. As
                                                                // in the group handler, total is the change from the
                                                                // old amount plus other charges.
                                                                double runningTotal = total
                                                                        - Double.parseDouble(TextUtil.getNumericString(selectedMat.amount.isEmpty() ? "0" : selectedMat.amount)) + subtotal;
                                                                if (!selectedMat.other_charges.isEmpty()) {
                                                                    otherCharges = selectedMat.other_charges;
                                                                }
                                                                total = runningTotal + Double.parseDouble(TextUtil.getNumericString(otherCharges));
                                                                amountText = JfNumberFormatter.decimalFormat(String.valueOf(subtotal), SingletonClass.getinstance().settings.get("material_decimal_count"));
                                                            }
                                                        }
                                                    }

                                                    materialTotals.add(rowPosition, total);
                                                    selectedMat.rate = "" + rate;
                                                    selectedMat.subtotal = "" + subtotal;
                                                    selectedMat.amount = "" + amountText;

                                                    showMaterialTotal(product, "");
                                                    // The rebuild receives this row's own weight in
                                                    // place of newnetWt, and the row's existing total as
                                                    // selectedTotal.
                                                    showMaterialBottomSheet(product, "" + rowPosition, diamondRate, diamondTotal, selectedMat.rate, selectedMat.total,
                                                            newgrossWt, weight, "" + totalGoldVal, newGoldAmount, newTotal, selectedSize, newLabourAmount, totalGoldKtr);
                                                    // Runs after the rebuild with newnetWt as passed in,
                                                    // not the row weight.
                                                    reCalculateTotalCost(product, newgrossWt, newnetWt, "" + totalGoldVal, newGoldAmount, newTotal, selectedSize, newLabourAmount, totalGoldKtr);
                                                    alertDialog.dismiss();
                                                    // The rebuild above replaced bsMaterialInfo, so the
                                                    // sheet is dismissed and shown again with the new
                                                    // view. Showing it before the rebuild would present
                                                    // the old one.
                                                    if (materialBottomSheetHolder != null) {
                                                        materialBottomSheetHolder.dismissSheet();
                                                        materialBottomSheetHolder.showWithSheetView(bsMaterialInfo);
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }
                            };
                            tr.setOnClickListener(myhandler1);
                        }

                        mtTabHeading1.addView(tr);
                    }
                }

                // Only the value columns scroll sideways; the name column stays fixed to their
                // left.
                HorizontalScrollView hsvMaterial = new HorizontalScrollView(getActivity());
                hsvMaterial.addView(mtTabHeading1);
                llmtHolder.addView(hsvMaterial);
                llm.addView(llmtWrap);
                llm.addView(llmtHolder);
                llMaterialBottomSheet.addView(llm);

                // Runs only when the setting is "No" in any case. Table rows and name labels live
                // in different parents, so once layout has run, each name label in llmtWrap takes
                // the height of the table row at the same index. Index 0 pairs the header row with
                // the material heading label, and index i+1 pairs row i with its name. With "Yes"
                // the heights come from mykh instead; any other value does neither.
                if (SingletonClass.getinstance().settings.get("show_full_diamond_details_vertically").equalsIgnoreCase("No")) {
                    // Match each name label's height to its table row once laid out
                    mtTabHeading1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            for (int ii = 0; ii < mtTabHeading1.getChildCount(); ii++) {
                                // When the material column is hidden, llmtWrap has no children,
                                // and this check skips every row instead of failing.
                                if (mtTabHeading1.getChildAt(ii) != null && llmtWrap.getChildAt(ii) != null) {
                                    int rowHeight = mtTabHeading1.getChildAt(ii).getHeight();
                                    JfLogger.logD("bs_gl", "c: " + ii + " height: " + rowHeight);
                                    LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) llmtWrap.getChildAt(ii).getLayoutParams();
                                    lp1.height = rowHeight;
                                    llmtWrap.getChildAt(ii).setLayoutParams(lp1);
                                }
                            }
                            // The listener removes itself after the first pass, so heights are
                            // matched once. Later changes in row height are not copied again.
                            mtTabHeading1.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Everything above runs inside this try. A parse failure, a missing list entry or a
            // null field stops the build at that point. The sheet keeps the groups and rows
            // already added, and materialTotals and changeMaterialList stay partly filled. The
            // click and spinner listeners attached above run later, outside this try.
            e.printStackTrace();
        }

    }

    /**
     * Product option picker. Each selected* string holds the value currently chosen for one attribute,
     * and each matching index* field holds its position in the product's multi* list.
     */

    /**
     * Opens a picker for one attribute. The tag chooses the title and which state the pick
     * updates. selectedIndex marks the preselected row. The catalogue text view and position
     * matter only for custom catalogue tags.
     */
    private void showBottomSheetDialog(String tag, final ArrayList<String> myDataset, final int selectedIndex, final TextView customCatalogueTextView, final int customCataloguePosition) {
        View catview = getActivity().getLayoutInflater().inflate(R.layout.selection_bottomsheet, null);
        TextView tvTitle = catview.findViewById(R.id.tvTitle);
        if (tag.equalsIgnoreCase("grosswt")) {
            tvTitle.setText(getString(R.string.select_gross_weigh));
        } else if (tag.equalsIgnoreCase("diamond")) {
            tvTitle.setText(getString(R.string.select_diamond_group));
        } else if (tag.equalsIgnoreCase("diamond_color")) {
            tvTitle.setText(getString(R.string.select_daimond_color));
        } else if (tag.equalsIgnoreCase("diamond_clarity")) {
            tvTitle.setText(getString(R.string.select_daimond_clarity));
        } else if (tag.equalsIgnoreCase("piece")) {
            tvTitle.setText(getString(R.string.select_piece));
        } else if (tag.equalsIgnoreCase("karat")) {
            tvTitle.setText(getString(R.string.select_karat));
        } else if (tag.equalsIgnoreCase("selectedSize")) {
            tvTitle.setText(getString(R.string.select_size));
        } else if (tag.equalsIgnoreCase("Tone")) {
            tvTitle.setText(getString(R.string.select_tone));
        } else if (tag.equalsIgnoreCase("Variant")) {
            tvTitle.setText("Variant");
        } else if (tag.equalsIgnoreCase("certificate")) {
            tvTitle.setText(getString(R.string.select_certificate));
        } else if (tag.equalsIgnoreCase("hallmark")) {
            tvTitle.setText(getString(R.string.select_hallmark));
        } else {
            // Unknown tags, such as custom catalogue names, show the tag itself as the title.
            tvTitle.setText(tag);
        }
        tvTitle.setTextColor(JfColors.get("highlight_color"));
        RecyclerView recyclerView = catview.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(new ItemOptionsAdapter(myDataset, selectedIndex, new ItemOptionsAdapter.ItemListener() {
            @Override
            public void onItemClick(String item, int position) {
                if (SingletonClass.getinstance().settings.get("pick_diamond_rate_from_db_in_online").equalsIgnoreCase("yes")) {
                    if (tag.equalsIgnoreCase("Variant")) {
                        // The tapped row position indexes product.multiVariant directly, so
                        // myDataset must list variants in the same order.
                        updateProductVariant(product.multiVariant.get(position).product_id, product.multiVariant.get(position).variant_name);
                    } else {
                        OnCatalogueValueChange(tag, position, customCataloguePosition, myDataset, customCatalogueTextView);
                    }
                } else {
                    if (tag.equalsIgnoreCase("Variant")) {
                        updateProductVariant(product.multiVariant.get(position).product_id, product.multiVariant.get(position).variant_name);
                    } else {
                        OnCatalogueValueChange(tag, position, customCataloguePosition, myDataset, customCatalogueTextView);
                    }
                }
                // Dismissing triggers the dismiss listener, which clears the field. Nothing after
                // this point may use mBottomSheetDialog.
                mBottomSheetDialog.dismiss();
            }
        }));
        ImageView ivClose = catview.findViewById(R.id.ivClose);
        ivClose.setVisibility(View.VISIBLE);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
            }
        });
        mBottomSheetDialog = new BottomSheetDialog(getActivity());
        mBottomSheetDialog.setContentView(catview);
        // The content view only has a parent after setContentView, so the behavior can only be
        // looked up after that call.
        mDialogBehavior = BottomSheetBehavior.from((View) catview.getParent());
        // The sheet cannot be swiped away. It closes through the close icon or a row tap.
        mDialogBehavior.setHideable(false);
        if (ViewUtil.init().isLandScapeMode(getActivity())) {
            // In landscape the sheet opens at a fixed 600 px peek height, so the list is partly
            // visible without dragging.
            mDialogBehavior.setPeekHeight(600);
        }
        ((View) catview.getParent()).setBackgroundColor(getResources().getColor(android.R.color.transparent));
        mBottomSheetDialog.show();
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // A null field marks that no picker is open. A new dialog is created on every
                // call.
                mBottomSheetDialog = null;
            }
        });
    }

    /**
     * Applies one pick from the picker. It updates the matching selection, index and label, then
     * reloads the product detail with the full current selection. It finishes by refreshing the
     * catalogue list and the available-quantity limit.
     */
    void OnCatalogueValueChange(String tag, int position, int customCataloguePosition, ArrayList<String> myDataset, TextView customCatalogueTextView) {
        // Any manual change means the current selection no longer reflects a cart entry.
        isFromCart = false;
        if (tag.equalsIgnoreCase("grosswt")) {
            indexGrossPosi = position;
            selectedGross = product.multiGross.get(position);
            tvSelectedGrossWt.setText(selectedGross);
            // The chevron is hidden when there is nothing else to choose. The same rule applies to
            // the other attributes, except hallmark.
            if (product.multiGross.size() <= 1) iv_gross.setVisibility(View.GONE);
            // Size still "0" means the user has not chosen one, so the product's default size id
            // is passed instead.
            if (selectedSize.equals("0"))
                Onchange_product_detail(product, selectedGross, product.default_size_id, selectedKarat, product.default_karat_id, selectedDiamond, selectedCertification, selectedHallmark);
            else Onchange_product_detail(product, selectedGross, selectedSize, selectedKarat, product.default_karat_id, selectedDiamond, selectedCertification, selectedHallmark);
        } else if (tag.equalsIgnoreCase("diamond")) {
            indexDiamondPosi = position;
            selectedDiamond = product.multiDiamond.get(position);
            if (product.materialList != null && product.materialList.size() > 0) {
                for (int i = 0; i < product.materialList.size(); i++) {
                    if (product.materialList.get(i).type.equalsIgnoreCase("Diamond")) {
                        // Every diamond-type material takes the new group. Other material types
                        // keep their own values.
                        product.materialList.get(i).selectedDiamond = selectedDiamond;
                    }
                }
            }
            tvSelectedDiamond.setText(selectedDiamond);
            if (product.multiDiamond.size() <= 1) iv_diamond.setVisibility(View.GONE);
            Onchange_product_detail(product, selectedGross, selectedSize, selectedKarat, product.default_karat_id, selectedDiamond, selectedCertification, selectedHallmark);
        } else if (tag.equalsIgnoreCase("diamond_color")) {
            indexDiamondColorPosi = position;
            selectedDiamondColor = product.multiDiamondColor.get(position);
            if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("individual_color_clarity")) {
                // In individual mode the diamond key is built as "color clarity". For example,
                // "EF" and "VVS" give "EF VVS". If clarity has not been picked yet, the result is
                // "EF 0".
                selectedDiamond = selectedDiamondColor + " " + selectedDiamondClarity;
            }
            if (product.materialList != null && product.materialList.size() > 0) {
                for (int i = 0; i < product.materialList.size(); i++) {
                    if (product.materialList.get(i).type.equalsIgnoreCase("Diamond")) {
                        product.materialList.get(i).selectedDiamond = selectedDiamond;
                        product.materialList.get(i).selectedDiamondColor = selectedDiamondColor;
                        product.materialList.get(i).selectedDiamondColorPosi = indexDiamondColorPosi;
                    }
                }
            }
            tvSelectedDiamondColor.setText(selectedDiamondColor);
            if (product.multiDiamondColor.size() <= 1) iv_diamond_color.setVisibility(View.GONE);
            Onchange_product_detail(product, selectedGross, selectedSize, selectedKarat, product.default_karat_id, selectedDiamond, selectedCertification, selectedHallmark);
        } else if (tag.equalsIgnoreCase("diamond_clarity")) {
            indexDiamondClarityPosi = position;
            selectedDiamondClarity = product.multiDiamondClarity.get(position);
            // Same composition as for color, so the key stays in step whichever of the two changes
            // last.
            if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("individual_color_clarity")) {
                selectedDiamond = selectedDiamondColor + " " + selectedDiamondClarity;
            }
            if (product.materialList != null && product.materialList.size() > 0) {
                for (int i = 0; i < product.materialList.size(); i++) {
                    if (product.materialList.get(i).type.equalsIgnoreCase("Diamond")) {
                        product.materialList.get(i).selectedDiamond = selectedDiamond;
                        product.materialList.get(i).selectedDiamondClarity = selectedDiamondClarity;
                        product.materialList.get(i).selectedDiamondClarityPosi = indexDiamondClarityPosi;
                    }
                }
            }
            tvSelectedDiamondClarity.setText(selectedDiamondClarity);
            if (product.multiDiamondClarity.size() <= 1) iv_clarity.setVisibility(View.GONE);
            Onchange_product_detail(product, selectedGross, selectedSize, selectedKarat, product.default_karat_id, selectedDiamond, selectedCertification, selectedHallmark);
        } else if (tag.equalsIgnoreCase("piece")) {
            indexPiecePosi = position;
            selectedPiece = product.multiPiece.get(position);
            tvSelectedPiece.setText(selectedPiece);
            if (product.multiPiece.size() <= 1) iv_piece.setVisibility(View.GONE);
            Onchange_product_detail(product, selectedGross, selectedSize, selectedKarat, product.default_karat_id, selectedDiamond, selectedCertification, selectedHallmark);
        } else if (tag.equalsIgnoreCase("karat")) {
            // Set before the reload so later code can tell that the weights and charges came from
            // a karat switch.
            isKaratChange = true;
            // The index* fields are strings holding positions in product.values. An empty index or
            // an empty value skips the capture, and the previous changed value stays.
            if (!product.indexGrossWt.isEmpty() && !product.values.get(Integer.parseInt(product.indexGrossWt)).isEmpty())
                changedGrossWt = Double.parseDouble(TextUtil.getNumericString(product.values.get(Integer.parseInt(product.indexGrossWt))));
            if (!product.indexNetWt.isEmpty() && !product.values.get(Integer.parseInt(product.indexNetWt)).isEmpty())
                changedNetWt = Double.parseDouble(TextUtil.getNumericString(product.values.get(Integer.parseInt(product.indexNetWt))));
            if (!product.indexLabourCharges.isEmpty() && !product.values.get(Integer.parseInt(product.indexLabourCharges)).isEmpty())
                changedLabourCharges = Double.parseDouble(TextUtil.getNumericString(product.values.get(Integer.parseInt(product.indexLabourCharges))));

            indexKaratPosi = position;
            selectedKarat = product.multiKarat.get(position);
            tvSelectedKarat.setText(selectedKarat);
            if (product.multiKarat.size() <= 1) iv_karat.setVisibility(View.GONE);
            Log.d("karat----", selectedKarat);
            // Passes the karat straight from the list. It equals selectedKarat, which was just
            // assigned.
            Onchange_product_detail(product, selectedGross, selectedSize, product.multiKarat.get(position), product.default_karat_id, selectedDiamond, selectedCertification, selectedHallmark);
        } else if (tag.equalsIgnoreCase("selectedSize")) {
            indexSizePosi = position;
            // A negative position keeps the previous size and label. The index still records the
            // negative value.
            if (position >= 0) {
                selectedSize = product.multiSize.get(position);
                tvSelectedSize.setText(selectedSize);
                if (product.multiSize.size() <= 1) iv_size.setVisibility(View.GONE);
            }
            Onchange_product_detail(product, selectedGross, selectedSize, selectedKarat, product.default_karat_id, selectedDiamond, selectedCertification, selectedHallmark);
        } else if (tag.equalsIgnoreCase("tone")) {
            indexTonePosi = position;
            selectedTone = product.multiTone.get(position);
            tvSelectedTone.setText(selectedTone);
            if (product.multiTone.size() <= 1) iv_tone.setVisibility(View.GONE);
            Onchange_product_detail(product, selectedGross, selectedSize, selectedKarat, product.default_karat_id, selectedDiamond, selectedCertification, selectedHallmark);
        } else if (tag.equalsIgnoreCase("certificate")) {
            indexCertificationPosi = position;
            selectedCertification = product.multiCertifications.get(position);
            tvSelectedCerti.setText(selectedCertification);
            if (product.multiCertifications.size() <= 1)
                iv_certification.setVisibility(View.GONE);
            Onchange_product_detail(product, selectedGross, selectedSize, selectedKarat, product.default_karat_id, selectedDiamond, selectedCertification, selectedHallmark);
        } else if (tag.equalsIgnoreCase("hallmark")) {
            indexHallmarkPosi = position;
            selectedHallmark = product.multiHallmarks.get(position);
            tvSelectedHallmark.setText(selectedHallmark);
            Onchange_product_detail(product, selectedGross, selectedSize, selectedKarat, product.default_karat_id, selectedDiamond, selectedCertification, selectedHallmark);
        } else if (tag.equalsIgnoreCase("cc")) {
            // The "cc" tag only updates the label. Unlike other catalogue tags,
            // customCatalogueList is not touched.
            if (customCatalogueTextView != null)
                customCatalogueTextView.setText("" + myDataset.get(position));
            Onchange_product_detail(product, selectedGross, selectedSize, selectedKarat, product.default_karat_id, selectedDiamond, selectedCertification, selectedHallmark);
        } else {
            // Any unmatched tag is treated as a custom catalogue entry. The position is stored on
            // that entry so the list can be rebuilt from it.
            customCatalogueList.get(customCataloguePosition).catalguePosiList = position;
            customCatalogueList.get(customCataloguePosition).selectedCustomCatalgueValue = myDataset.get(position);
            if (customCatalogueTextView != null)
                customCatalogueTextView.setText("" + myDataset.get(position));
            Onchange_product_detail(product, selectedGross, selectedSize, selectedKarat, product.default_karat_id, selectedDiamond, selectedCertification, selectedHallmark);
        }
        // Runs after all selection fields are updated, so the list reflects this pick.
        updateCatalogueList();
        // Stock limits apply only to unique inventory designs shown from the inventory master.
        if (SingletonClass.getinstance().settings.get("show_unique_inventory_designs").equalsIgnoreCase("Yes") && whichMaster.equalsIgnoreCase("inventory_master")) {
            // Availability depends only on gross weight, karat and size. Picks of other attributes
            // recompute the same count.
            int qty = getAvlCount(selectedGross, selectedKarat, selectedSize);
            if (qty > 0) {
                InputFilter[] filters = new InputFilter[1];
                // Input is restricted to the range from the product's minimum order quantity to
                // the available count.
                InputFilter filter = new ProductQtyInputFilter(Integer.parseInt(product.min_order_quantity), qty, true);
                filters[0] = filter;
                subProduct_etQuantity.setFilters(filters);
                tv_avl_qty.setVisibility(View.VISIBLE);
                tv_avl_qty.setText("Available Qty: " + qty);
                // A quantity already above the new stock is lowered to the stock. For example, 5
                // typed with 3 available becomes 3.
                if (Integer.parseInt(subProduct_etQuantity.getText().toString()) > qty) {
                    subProduct_quantity = qty;
                    subProduct_etQuantity.setText("" + qty);
                }
            } else {
                tv_avl_qty.setVisibility(View.GONE);
            }
        } else {
            tv_avl_qty.setVisibility(View.GONE);
        }
    }
    public void Onchange_product_detail(Products products, String changedGross,
                                        String changedSize,
                                        String changedKart,
                                        String changedNet,
                                        String changedDiamond, String changedCertificate, String changedHallmark) {
        String finalGross = changedGross;
        previousGross = products.default_gross_wt;
        previousNet = products.default_net_wt;
        previousKarat = products.default_karat_id;
        previousSize = products.default_size_id;
        previousDiamond = products.default_diamond_id;
        // This is the summed weight of the non-metal components. Gross weight is always this plus
        // the metal net.
        double totGrossWt= 0;
        if(products.totalList!=null) {
            for (int i = 0; i < products.totalList.size(); i++) {
                totGrossWt += Double.parseDouble(TextUtil.getNumericString(products.totalList.get(i).weight));
            }
        }
        double karatFrom = 0;
        // An empty previous size is normalised to "0" before it is compared or parsed as a number
        // further down.
        if(previousSize.isEmpty()){
            previousSize = "0";
        }
        double karatTo = 0;
        if(!changedKart.isEmpty()) {
            karatTo = Double.parseDouble(TextUtil.getNumericString(changedKart));
        }
        if(!previousKarat.isEmpty()) {
            karatFrom = Double.parseDouble(TextUtil.getNumericString(previousKarat));
        }
        double net = 0;
        if(!changedNet.isEmpty()){
            net = Double.parseDouble(TextUtil.getNumericString(changedNet));
        }
        double changedProductGross = 0;
        if(!changedGross.isEmpty()){
            changedProductGross = Double.parseDouble(TextUtil.getNumericString(changedGross));
        }

        double sizeChange =0;
        if(!changedSize.isEmpty())
            sizeChange = Double.parseDouble(TextUtil.getNumericString(changedSize));

        double previousNetWt = 0;
        // Once a gross has been selected, the net is that gross minus the other component weights:
        // 10.5 minus 1.2 gives 9.3. With the initial "0" the product's default net is used.
        if(Double.parseDouble(TextUtil.getNumericString(selectedGross))>0){
            previousNetWt = Double.parseDouble(TextUtil.getNumericString(selectedGross)) - totGrossWt;
        }else{
            previousNetWt = Double.parseDouble(TextUtil.getNumericString(previousNet));
        }
        // All comparisons are case-insensitive string matches, so "5" and "5.0" count as different
        // values.
        if (previousGross.equalsIgnoreCase(changedGross) && previousKarat.equalsIgnoreCase(changedKart) && previousSize.equalsIgnoreCase(changedSize) && previousDiamond.equalsIgnoreCase(changedDiamond) && products.default_certi_id.equalsIgnoreCase(changedCertificate) && products.default_hallmark_id.equalsIgnoreCase(changedHallmark)) {
            setupLabelValuesData(products,
                    "",
                    "",
                    "",
                    "",
                    "",
                    "","","","");
            // When opened from the cart, the unchanged case neither updates selectedKarat nor
            // recomputes weights.
            if(!isFromCart){
                selectedKarat = changedKart;
                changeGrossWt(products,previousNetWt,changedSize,changedKart,changedDiamond,""+changedProductGross);
            }

        } else {
            if (!changedKart.isEmpty()) {
                if (previousGross.equalsIgnoreCase(changedGross) && previousKarat.equalsIgnoreCase(changedKart) && changedSize.isEmpty() && changedDiamond.isEmpty()&& products.default_certi_id.equalsIgnoreCase(changedCertificate) && products.default_hallmark_id.equalsIgnoreCase(changedHallmark)) {
                    setupLabelValuesData(products,
                            "",
                            "",
                            "",
                            "",
                            "",
                            "","","","");
                } else {
                    // A diamond-only change keeps the net and only rewrites the gross in its
                    // parsed numeric form.
                    if (previousGross.equalsIgnoreCase(changedGross) && previousKarat.equalsIgnoreCase(changedKart) && !changedDiamond.isEmpty()) {
                        finalGross = "" + changedProductGross;
                    }
                    //Multikarat Change karat condition
                    else  if (karatFrom < karatTo && karatTo != net) {
                        Log.d("karat00011", changedNet);
                        for (int i = 0; i < products.multiKaratChangesRates.size(); i++) {
                            if (products.multiKaratChangesRates != null) {
                                if (products.multiKaratChangesRates.get(i).karat_from_name.equalsIgnoreCase(previousKarat) && products.multiKaratChangesRates.get(i).karat_name.equalsIgnoreCase(changedKart)) {
                                    previousNetWt = previousNetWt + ((Double.parseDouble(TextUtil.getNumericString(products.multiKaratChangesRates.get(i).rate)) / 100) * previousNetWt);
                                    previousNetWt = new BigDecimal(previousNetWt).doubleValue();
                                }
                            }
                        }
                    } else  if (previousGross.equalsIgnoreCase(changedGross) && karatTo == net) {
                        previousNetWt = new BigDecimal(previousNetWt).doubleValue();
                    } else if (mode.equals("UpdateCart")) {
                        for (int i = 0; i < products.multiKaratChangesRates.size(); i++) {
                            if (products.multiKaratChangesRates != null) {
                                if (products.multiKaratChangesRates.get(i).karat_from_name.equalsIgnoreCase(previousKarat) && products.multiKaratChangesRates.get(i).karat_name.equalsIgnoreCase(changedKart)) {
                                    previousNetWt =  previousNetWt - ((Double.parseDouble(TextUtil.getNumericString(products.multiKaratChangesRates.get(i).rate)) / 100) * previousNetWt);
                                    previousNetWt = new BigDecimal(previousNetWt).doubleValue();
                                }
                            }
                        }
                    } else if (isKaratChange) {
                        for (int i = 0; i < products.multiKaratChangesRates.size(); i++) {
                            if (products.multiKaratChangesRates != null) {
                                if (products.multiKaratChangesRates.get(i).karat_from_name.equalsIgnoreCase(previousKarat) && products.multiKaratChangesRates.get(i).karat_name.equalsIgnoreCase(changedKart)) {
                                    previousNetWt = previousNetWt - ((Double.parseDouble(TextUtil.getNumericString(products.multiKaratChangesRates.get(i).rate)) / 100) * previousNetWt);
                                    previousNetWt = new BigDecimal(previousNetWt).doubleValue();
                                }
                            }
                        }
                    }
                }
                // selectedKarat only changes for a non-empty karat. It is this field, not
                // changedKart, that is passed on below, so an empty karat keeps the last
                // selection.
                selectedKarat = changedKart;
            }

            //Multisize Change Size Condition
            if (SingletonClass.getinstance().settings.get("size_change_wt_on").equalsIgnoreCase("calculation")) {
                if (products.sizeCalculationType != null && products.sizeCalculationType.equalsIgnoreCase("proportionate")) {
                     if(SingletonClass.getinstance().settings.get("size_diameter_based_wt_change").equalsIgnoreCase("Yes")) {
                         // Diameter-based scaling: the net is multiplied by the ratio of the new
                         // diameter to the old. Net 8 going from diameter 16 to 18 gives 9. A size
                         // not found in the list keeps a diameter of 0.
                         if(products.diameterForSizesList!=null && products.diameterForSizesList.size()>0) {
                             double sizeDiameter = 0;
                             for (int i = 0; i < products.diameterForSizesList.size(); i++) {
                                 if(products.diameterForSizesList.get(i).size.equalsIgnoreCase(changedSize)){
                                     sizeDiameter =  pd(products.diameterForSizesList.get(i).diameter);
                                     break;
                                 }
                             }
                             double previousSizeDiameter = 0;
                             for (int i = 0; i < products.diameterForSizesList.size(); i++) {
                                 if(products.diameterForSizesList.get(i).size.equalsIgnoreCase(previousSize)){
                                     previousSizeDiameter = pd(products.diameterForSizesList.get(i).diameter);
                                     break;
                                 }
                             }
                             previousNetWt = previousNetWt * sizeDiameter;
                             previousNetWt = previousNetWt / previousSizeDiameter;
                             previousNetWt =  new BigDecimal(previousNetWt).doubleValue();
                         }
                     }else {
                         //Dynamic
                         if (!previousSize.isEmpty() && Double.parseDouble(TextUtil.getNumericString(previousSize)) != 0) {
                             double first = sizeChange * previousNetWt / Double.parseDouble(TextUtil.getNumericString(previousSize));
                             previousNetWt = new BigDecimal(first).doubleValue();
                         }
                     }
                }else if(!changedSize.isEmpty()) {   //Individual

                    double sizeIncTo = Double.parseDouble(TextUtil.getNumericString(changedSize));
                    double sizeIncFrom = Double.parseDouble(TextUtil.getNumericString(previousSize));
                    if (previousGross.equalsIgnoreCase(finalGross) && previousSize.equalsIgnoreCase(changedSize) && changedKart.isEmpty() && changedDiamond.isEmpty()) {
                        setupLabelValuesData(products,
                                "",
                                "",
                                "",
                                "",
                                "",
                                "","","","");
                    } else if (previousGross.equalsIgnoreCase(finalGross) && previousSize.equalsIgnoreCase(changedSize) && !changedDiamond.isEmpty()) {
                         finalGross = "" + changedProductGross;
                         previousNetWt = new BigDecimal(previousNetWt).doubleValue();
                    } else if (sizeIncFrom < sizeIncTo) {
                        // Size steps are the size difference times ten, rounded. A result ending
                        // in 0 is divided by ten, so whole sizes count as whole steps and other
                        // differences count in tenths: 12 to 14 gives 2 steps, 12 to 12.5 gives 5,
                        // and 12 to 14.5 gives 25.
                        String s = Long.toString(Math.round((sizeIncTo - sizeIncFrom) * 10));
                        double sizefinalInc = Double.parseDouble(s);
                        int sizeDecIncBy = (int) sizefinalInc;
                        String tempSize = "" + sizeDecIncBy;
                        if (tempSize != null && tempSize.charAt(tempSize.length() - 1) == '0') {
                            sizeDecIncBy = Integer.parseInt(Integer.toString(sizeDecIncBy / 10));
                        }
                        // The increase rate is the second entry of multiSizeRates, so the list
                        // needs at least two entries here.
                        if(products.multiSizeRates.get(1)!=null && !products.multiSizeRates.get(1).isEmpty()) {
                            incDescValue = Double.parseDouble( TextUtil.getNumericString(products.multiSizeRates.get(1)));
                            // The percentage is applied once per step, not compounded: net 10 at
                            // 1% over 2 steps gives 10 + 0.1 * 2 = 10.2.
                            double first = previousNetWt + (incDescValue * previousNetWt / 100) * sizeDecIncBy;
                            previousNetWt = new BigDecimal(first).doubleValue();
                        }
                    } else {
                        String s = Long.toString(Math.round((sizeIncFrom - sizeIncTo)*10));
                        double sizefinalDec = Double.parseDouble(s);
                        int sizeDecIncBy = (int) (sizefinalDec);
                        String tempSize = "" + sizeDecIncBy;
                        if (tempSize != null && tempSize.charAt(tempSize.length() - 1) == '0') {
                            sizeDecIncBy = Integer.parseInt(Integer.toString(sizeDecIncBy / 10));
                        }
                        if(products.multiSizeRates.get(0)!=null && !products.multiSizeRates.get(0).isEmpty()) {
                            incDescValue = Double.parseDouble(TextUtil.getNumericString(products.multiSizeRates.get(0)));
                            // The decrease uses the first rate in multiSizeRates: net 10 at 1.5%
                            // over 3 steps gives 10 - 0.15 * 3 = 9.55.
                            double first = previousNetWt - ((incDescValue) * previousNetWt / 100) * sizeDecIncBy;
                            previousNetWt = new BigDecimal(first).doubleValue();
                        }
                        selectedSize = changedSize;
                    }
                }
            }else if(SingletonClass.getinstance().settings.get("size_change_wt_on").equalsIgnoreCase("value")){
                //sizes weight list base
                if(products.sizeWeightList!=null){
                    for (int i = 0; i <products.sizeWeightList.size() ; i++) {
                        if(products.sizeWeightList.get(i).size_name.equalsIgnoreCase(changedSize)) {
                            finalGross =  products.sizeWeightList.get(i).weight;
                            previousNetWt = pd(finalGross);
                            break;
                        }
                    }
                }
            }
            changeGrossWt(products,
                    previousNetWt,
                    changedSize,
                    selectedKarat,
                    changedDiamond,
                    finalGross);
        }
    }

    /**
     * Gross is the net, formatted to gwt_decimal_count, plus the other component weights. When
     * karat weights are set by value, the listed karat weight becomes the gross and the net is
     * that weight minus the other weights.
     */
    public void changeGrossWt(Products products, double netWt,
                              String changedSize,
                              String changedKart,
                              String changedDiamond,String changedProductGross) {
        Double.parseDouble(TextUtil.getNumericString(changedProductGross));
        double totgrosswt=0.0;
        if(products.totalList!=null) {
            for (int i = 0; i < products.totalList.size(); i++) {
                totgrosswt += Double.parseDouble(TextUtil.getNumericString(products.totalList.get(i).weight));
            }
        }
        BigDecimal b = new BigDecimal(totgrosswt);
        BigDecimal bNew = new BigDecimal(JfNumberFormatter.decimalFormat(String.valueOf(netWt), SingletonClass.getinstance().settings.get("gwt_decimal_count")));
        bNew = bNew.add(b);
        double finalNetWt = netWt;
        double roundOff = new BigDecimal(bNew.doubleValue()).doubleValue();
        if(SingletonClass.getinstance().settings.get("karat_change_wt_on").equalsIgnoreCase("value")){
            if(products.karatWeightList!=null) {
                for (Products.WeightKaratVise wk : products.karatWeightList) {
                    if (wk.name.equalsIgnoreCase(changedKart)) {
                        double actualKaratWeight = Double.parseDouble(TextUtil.getNumericString(wk.weight));
                        // The karat weight is scaled by size: weight / default_size_divider * the
                        // diameter of the size, so 12 / 16 * 18 = 13.5. With no matching size the
                        // diameter stays equal to the divider and the weight is unchanged. The
                        // last match wins.
                        if(SingletonClass.getinstance().settings.get("size_diameter_based_wt_change").equalsIgnoreCase("Yes")){
                            double divider = Double.parseDouble(TextUtil.getNumericString(products.default_size_divider));
                            divider = actualKaratWeight/divider;
                            double sizeDiameter = Double.parseDouble(TextUtil.getNumericString(products.default_size_divider));
                            for (int i = 0; i <products.diameterForSizesList.size() ; i++) {
                                if(products.diameterForSizesList.get(i).size.equalsIgnoreCase(changedSize)){
                                    sizeDiameter =  Double.parseDouble(TextUtil.getNumericString(products.diameterForSizesList.get(i).diameter));
                                }
                            }
                            actualKaratWeight = divider * sizeDiameter;
                        }
                        finalNetWt = actualKaratWeight - totgrosswt;// minus with total other weights
                        finalNetWt = Double.parseDouble(JfNumberFormatter.decimalFormat(finalNetWt, SingletonClass.getinstance().settings.get("gwt_decimal_count")));
                        roundOff = Double.parseDouble(JfNumberFormatter.decimalFormat(actualKaratWeight, SingletonClass.getinstance().settings.get("gwt_decimal_count")));
                        break;
                    }
                }
            }
        }
        // The results are kept in fields so they stay available after the call chain ends.
        changedNetWt = finalNetWt;
        this.changedGrossWt = roundOff;
        changeLabourRate(products, finalNetWt, roundOff, changedSize, changedKart, changedDiamond);
    }

    public void changeLabourRate(final Products products, final double finalNetWt, final double roundOff,
                                 final String changedSize,
                                 final String changedKart,
                                 final String changedDiamond) {
        double labourCharge = 0.0;
        labourCharge = showLabourTotal(products, roundOff + "", finalNetWt + "");
        // Labour is rounded to whole units before any price uses it.
        double updateLabour = Math.round(labourCharge);
        changeGoldRate(products, finalNetWt, roundOff, changedSize,updateLabour, changedKart, changedDiamond);//pass changed labour rate
    }

    /**
     * With calc_karat_amt_on "1" gold is priced on the gross, otherwise on the net. Only the first
     * matching karat is used. With no match both the rate and the gold total stay 0.
     */
    public void changeGoldRate(final Products products, double finalNetWt, final double roundOff, final String changedSize, final double updateLabour, final String changedKart,
                               final String changedDiamond) {
        double karatRate = 0;
        double goldTotal = 0;
        if (products.multiKaratRates != null && products.multiKaratRates.size() > 0) {
            for (int i = 0; i < products.multiKaratRates.size(); i++) {
                if (changedKart.equalsIgnoreCase(products.multiKaratRates.get(i).karat_value)) {
                    karatRate = Double.parseDouble(TextUtil.getNumericString(products.multiKaratRates.get(i).rate));
                    if (SingletonClass.getinstance().settings.get("calc_karat_amt_on").equalsIgnoreCase("1"))
                        goldTotal = karatRate * roundOff;
                    else
                        goldTotal = karatRate * finalNetWt;
                    break;
                }
            }
        }
        makeDiamondRateTotalList(products, roundOff, finalNetWt, goldTotal, updateLabour,
                karatRate, changedSize, changedKart, changedDiamond);
    }

    /**
     * Builds parallel per-diamond lists of the rate, formatted to two decimals, and the amount
     * (rate times carats: 50000 at 0.25 cts gives 12500.0). Both lists stay null when the product
     * has no multiDiamond or grouped materials.
     */
    public void makeDiamondRateTotalList(Products products, double roundOff, double finalNetWt, double goldTotal, double labour, double karatRate,
                                         String changedSize,
                                         String changedKart,
                                         String changedDiamond) {
        ArrayList<String> diamondRate = null;
        ArrayList<String> diamondName = null;

        if (products.multiDiamond != null && products.multiDiamond.size() > 0) {
            if (products.groupedMaterialList != null && products.groupedMaterialList.size() > 0) {
                diamondRate = new ArrayList<>();
                diamondName = new ArrayList<>();
                for (int i = 0; i < products.groupedMaterialList.size(); i++) {
                    if (products.groupedMaterialList.get(i) != null) {
                        for (int j = 0; j < products.groupedMaterialList.get(i).size(); j++) {
                            if (products.groupedMaterialList.get(i).get(j).type.equalsIgnoreCase("diamond")) {
                                double diaCts = Double.parseDouble(TextUtil.getNumericString(products.groupedMaterialList.get(i).get(j).cts));
                                if (products.groupedMaterialList.get(i).get(j).multiDiamondRates != null && products.groupedMaterialList.get(i).get(j).multiDiamondRates.size() > 0) {
                                    for (int k = 0; k < products.groupedMaterialList.get(i).get(j).multiDiamondRates.size(); k++) {
                                        Log.wtf("!!!changedDiamond","changedDiamond= "+changedDiamond);
                                        // Only rates whose name matches changedDiamond are added.
                                        // A diamond with rates but no match adds nothing.
                                        if (changedDiamond != null && changedDiamond.equalsIgnoreCase(products.groupedMaterialList.get(i).get(j).multiDiamondRates.get(k).name)) {
                                            double changedDiaRate = Double.parseDouble(TextUtil.getNumericString(products.groupedMaterialList.get(i).get(j).multiDiamondRates.get(k).rate));
                                            diamondRate.add("" +JfNumberFormatter.decimalFormat(String.valueOf(changedDiaRate), "2"));
                                            diamondName.add("" + (changedDiaRate*diaCts));
                                        }
                                    }
                                }else{
                                    // A diamond without rate options adds "0.0" to both lists so
                                    // they stay the same length.
                                    diamondRate.add("0.0");
                                    diamondName.add("0.0");
                                }
                            }
                        }
                    }
                }
            }
        }

        String karatRt = "" + karatRate;
        double goldRt = goldTotal;
        String selected_size = changedSize;
        //0.0 For Material Total
        showMaterialBottomSheet(products, "", diamondRate,
                diamondName, "", "", roundOff, finalNetWt, karatRt, goldRt, 0.0, selected_size,
                labour, changedKart);

        //Finally Calculate Total
        reCalculateTotalCost(products, roundOff, finalNetWt, karatRate + "", goldTotal, 0.0, changedSize, labour, changedKart);
    }

    /**
     * The grand total is built in a fixed order: material, gold and labour first, then
     * certification and hallmark, then the MRP markup, then each tax on the running total.
     * Subtotal 1000 with a 10% markup is 1100; taxes of 3% and 1.5% then add 33 and 16.995, giving
     * 1149.995.
     */
    public void reCalculateTotalCost(Products products, double roundOff, double finalNetWt,
                                      String s, double goldTotal, double materialTotal,
                                      String changedSize,
                                      double updateLabour,
                                      String changedKart) {
        double grandTotal = 0;
        String certiPri = "";
        if (products.materialList != null) {
            for (int j = 0; j < products.materialList.size(); j++) {
                // Only the materialList totals count here, since callers pass 0.0 as the starting
                // material total.
                materialTotal += pd(products.materialList.get(j).total); //Material Total
            }
        }
        // A labour of 0 is recomputed from the product alone, with empty weights.
        if (updateLabour == 0)//condition to load updated labour on cart
            updateLabour = showLabourTotal(products, "", ""); // Labour Total
        updateLabour = Math.round(updateLabour);
        grandTotal += materialTotal + goldTotal + updateLabour; // final total
        //Certification Total


        String certiPrice = "";
        // With a user selection, the selected certificate is matched. Otherwise the default
        // certificate is priced and recorded as the selection. Every matching entry adds its
        // price.
        if (hasCertificationSelection) {
            if (products.multiCertificationRates != null && !products.multiCertificationRates.isEmpty()) {
                for (int i = 0; i < products.multiCertificationRates.size(); i++) {
                    if (selectedCertification.equalsIgnoreCase(products.multiCertificationRates.get(i).name)) {
                        double tempRate = 0;
                        String tempCerti = products.multiCertificationRates.get(i).rate;
                        // Calc type "1" prices per carat, so 500 at 2 cts gives 1000. Any other
                        // type is a flat rate.
                        if (products.multiCertificationRates.get(i).certification_calc_type.equalsIgnoreCase("1")) {
                            tempRate = Double.parseDouble(TextUtil.getNumericString(tempCerti)) * Double.parseDouble(TextUtil.getNumericString(products.multiCertificationRates.get(i).cts));
                        } else {
                            tempRate = Double.parseDouble(TextUtil.getNumericString(tempCerti));
                        }
                        certiPrice = "" + tempRate;
                        certiPri = certiPrice;
                        grandTotal += tempRate;
                    }
                }
            }
        } else {
            for (int i = 0; i < products.multiCertificationRates.size(); i++) {
                if (products.default_certi_id.equalsIgnoreCase(products.multiCertificationRates.get(i).name)) {
                    double tempRate = 0;
                    String tempCerti = products.multiCertificationRates.get(i).rate;
                    if (products.multiCertificationRates.get(i).certification_calc_type.equalsIgnoreCase("1")) {
                        tempRate = Double.parseDouble(TextUtil.getNumericString(tempCerti)) * Double.parseDouble(TextUtil.getNumericString(products.multiCertificationRates.get(i).cts));
                    } else {
                        tempRate = Double.parseDouble(TextUtil.getNumericString(tempCerti));
                    }
                    certiPrice = "" + tempRate;
                    certiPri = certiPrice;
                    grandTotal += tempRate;
                    selectedCertification = products.default_certi_id;
                }
            }
        }

        //Finally Calculate Total Hallmarking
        String hallmarkPri = "";
        if (hasHallmarkingSelection) {
            if (products.multiHallmarkingRates != null && !products.multiHallmarkingRates.isEmpty()) {
                for (int i = 0; i < products.multiHallmarkingRates.size(); i++) {
                    if (selectedHallmark.equalsIgnoreCase(products.multiHallmarkingRates.get(i).name)) {
                        String tempHallMark = products.multiHallmarkingRates.get(i).rate;
                        // The hallmark charge is the rate times the piece count. An empty piece
                        // count gives 0.
                        double priceHM = Double.parseDouble(TextUtil.getNumericString(tempHallMark)) * Double.parseDouble(TextUtil.getNumericString(products.default_piece_id.isEmpty() ? "0" : products.default_piece_id));
                        grandTotal += priceHM;
                        hallmarkPri = "" + priceHM;
                    }
                }
            }
        } else {
            for (int i = 0; i < products.multiHallmarkingRates.size(); i++) {
                if (products.default_hallmark_id.equalsIgnoreCase(products.multiHallmarkingRates.get(i).name)) {
                    String tempHallMark = products.multiHallmarkingRates.get(i).rate;
                    double priceHM = Double.parseDouble(TextUtil.getNumericString(tempHallMark)) * Double.parseDouble(TextUtil.getNumericString(products.default_piece_id.isEmpty() ? "0" : products.default_piece_id));
                    grandTotal += priceHM;
                    hallmarkPri = "" + priceHM;
                    selectedHallmark = products.default_hallmark_id;
                }
            }
        }

        //Mrp Tax
        if ((SingletonClass.getinstance().display_type.equalsIgnoreCase("mrp")) && (!SingletonClass.getinstance().mrp_mark_up_per.isEmpty() && !SingletonClass.getinstance().mrp_mark_up_per.equalsIgnoreCase("0"))) {
            double mrp_mark_rate = 0.0;
            mrp_mark_rate = pd(SingletonClass.getinstance().mrp_mark_up_per);
            double perValue = mrp_mark_rate * grandTotal / 100;
            grandTotal = grandTotal + perValue;
        }

        //Taxes Calculation
        ArrayList<String> taxRates = new ArrayList<>();
        if (products.multiTaxes != null) {
            if (!products.multiTaxes.isEmpty()) {
                for (int i = 0; i < products.multiTaxes.size(); i++) {
                    // Each tax is taken on the total that already includes the earlier taxes, so
                    // the order of multiTaxes changes the result.
                    double temptax = Double.parseDouble(TextUtil.getNumericString(products.multiTaxes.get(i).tax_percentage)) * grandTotal / 100;//add tax percentage
                    taxRates.add("" + temptax);
                    grandTotal += temptax;
                }
            }
        }

        // The tax amounts come from the loop above in multiTaxes order, one per tax.
        showOtherChargesTotal(products, certiPri, hallmarkPri, taxRates);
        setupLabelValuesData(products,
                "" + roundOff,
                "" + finalNetWt,
                "" + s,
                "" + goldTotal,
                "" + grandTotal,
                changedSize,
                "" + updateLabour,
                changedKart,
                certiPri);

    }

    /**
     * Shows one product's label/value detail rows, its total amount and, when the settings ask for it,
     * total and per-quantity weights; it also installs the quantity listeners on fullScreenFragment.
     */

    /**
     * Rebuilds the detail rows from the parallel lists labels and values; each index* string names
     * the position of one kind of row. The caller's values are used only when gross, net, gold
     * charges and total cost are all non-empty; otherwise the product's own values are used.
     * Inside this method the parameters calculatedGrossWt and calculatedNetWt shadow the fields of
     * the same name, so only "this." reaches the fields.
     */
    private void setupLabelValuesData(Products productDetail, String calculatedGrossWt, String calculatedNetWt, String goldRate, String goldCharges, String totalCost, String selectedSize, String labourCharges, String karatType, String wtVariantGrossWt) {

        try {
            Log.d("RELOAD-" + productId, "reload setupLabelValuesData");

            // Clearing first keeps repeated reloads from stacking duplicate rows.
            productDetails.removeAllViews();
            String pcs_no;
            try {
                for (int i = 0; i < productDetail.values.size(); i++) {
                    LinearLayout row = new LinearLayout(getActivity());
                    row.setId(findId());
                    row.setOrientation(LinearLayout.HORIZONTAL);
                    // With weightSum 1 and each child weighted 0.5 at width 0, label and value
                    // each get half the row. TableRow.LayoutParams extends
                    // LinearLayout.LayoutParams, so the weight applies here.
                    row.setWeightSum(1);
                    if (ViewUtil.init().isLandScapeMode(getActivity())) {
                        row.setPadding(5, 10, 5, 10);
                    } else {
                        row.setPadding(15, 15, 15, 15);
                    }

                    TextView labelText = new TextView(getActivity());
                    labelText.setId(findId());
                    labelText.setLayoutParams(new TableRow.LayoutParams((int) 0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f));
                    labelText.setPadding(5, 5, 5, 5);
                    labelText.setGravity(Gravity.START);
                    labelText.setTextAppearance(getActivity(), R.style.bold_label);
                    labelText.setId(i);
                    labelText.setTextColor(JfColors.get("fullscreen_label_color"));
                    // Every label of this product gets the same tag, so a tag lookup returns only
                    // the first one.
                    labelText.setTag("label" + productDetail.designMasterId);

                    // The total-cost label goes to tvTotalAmount above the list, not into the row,
                    // and only when show_total_amt is "1".
                    if (productDetail.indexTotalCost != null) {
                        if (!productDetail.indexTotalCost.isEmpty() && i == Integer.parseInt(productDetail.indexTotalCost)) {
                            if (SingletonClass.getinstance().show_total_amt.equalsIgnoreCase("1")) {
                                tvTotalAmount.setVisibility(View.VISIBLE);
                                totalAmount.setVisibility(View.VISIBLE);
                                line_grand_total.setVisibility(View.VISIBLE);
                                tvTotalAmount.setText(productDetail.labels.get(i));
                                tvTotalAmount.setTextColor(JfColors.get("fullscreen_value_color"));
                                totalAmount.setTextColor(JfColors.get("fullscreen_value_color"));
                            }
                        } else {
                            labelText.setText(productDetail.labels.get(i));
                            row.addView(labelText);
                        }
                    }


                    TextView valueText = new TextView(getActivity());
                    valueText.setLayoutParams(new TableRow.LayoutParams((int) 0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f));
                    valueText.setPadding(5, 5, 5, 5);
                    valueText.setGravity(Gravity.END);
                    valueText.setId(findId());
                    valueText.setTextColor(JfColors.get("fullscreen_value_color"));
                    valueText.setTag("value" + productDetail.designMasterId);
                    if (productDetail.values.get(i) == null || productDetail.values.get(i).equals("") || productDetail.values.get(i).isEmpty()) {
                        valueText.setText("");
                        row.addView(valueText);
                    } else {

                        boolean change_calc_price = false;
                        // "No" means the app does not compute the total: the value in the product
                        // is shown as it is.
                        if (SingletonClass.getinstance().settings.get("calc_total_cost_on_app").equalsIgnoreCase("No")) {
                            change_calc_price = true;
                        }

                        // Values handed in by the caller
                        if (calculatedGrossWt.length() > 0 && calculatedNetWt.length() > 0 && goldCharges.length() > 0 && totalCost.length() > 0) {
                            // In each branch test an empty index means the product has no row of
                            // that kind. A non-numeric index throws, which ends row building
                            // through the outer catch. When two index fields hold the same number,
                            // the first branch in this chain wins.
                            if (!productDetail.indexGrossWt.isEmpty() && i == Integer.parseInt(productDetail.indexGrossWt)) {//gross_weight
                                if (calculatedGrossWt.isEmpty()) {
                                    valueText.setText("");
                                } else {
                                    String converted_gwt = JfNumberFormatter.decimalFormat(calculatedGrossWt, SingletonClass.getinstance().settings.get("gwt_decimal_count"));
                                    // The formatted gross is kept so the weight blocks in finally
                                    // scale from it.
                                    this.calculatedGrossWt = converted_gwt;
                                    valueText.setText(converted_gwt);
                                }
                                // The listener receives the displayed, already formatted text, or
                                // "" when empty.
                                if (fullScreenFragment.onProductGrossNetWtChangeListener != null) {
                                    fullScreenFragment.onProductGrossNetWtChangeListener.onProductGrossNetWtChangeL("gross", valueText.getText().toString());
                                }
                                // Both fields point at the same view; the quantity listener
                                // rewrites it later.
                                tvgrosswt_arihanth = valueText;
                                tvgrosswt_oro = valueText;
                                row.addView(valueText);
                            } else if (!productDetail.indexNetWt.isEmpty() && i == Integer.parseInt(productDetail.indexNetWt)) {//net_weight
                                if (calculatedNetWt.isEmpty()) {
                                    valueText.setText("");
                                } else {
                                    String converted_nwt = JfNumberFormatter.decimalFormat(calculatedNetWt, SingletonClass.getinstance().settings.get("nwt_decimal_count"));
                                    this.calculatedNetWt = converted_nwt;
                                    valueText.setText(this.calculatedNetWt);
                                }
                                if (fullScreenFragment.onProductGrossNetWtChangeListener != null) {
                                    fullScreenFragment.onProductGrossNetWtChangeListener.onProductGrossNetWtChangeL("nwt", valueText.getText().toString());
                                }

                                tv_netwt_oro = valueText;
                                row.addView(valueText);
                            } else if (!productDetail.indexKaratRate.isEmpty() && i == Integer.parseInt(productDetail.indexKaratRate)) {//karat_rate
                                if (goldRate.isEmpty()) {
                                    valueText.setText("");
                                } else {
                                    // Rates are rounded to whole units before money formatting,
                                    // e.g. "5432.6" becomes 5433.
                                    long round_k = Math.round(Double.parseDouble(TextUtil.getNumericString(goldRate)));
                                    String rate = JfNumberFormatter.convertAndFormatMoney(round_k);
                                    valueText.setText(rate);
                                }
                                row.addView(valueText);
                            } else if (!productDetail.indexKarat.isEmpty() && i == Integer.parseInt(productDetail.indexKarat)) {
                                if (karatType.isEmpty()) {
                                    valueText.setText("");
                                } else {
                                    String updatedKarat = karatType;
                                    if (SingletonClass.getinstance().settings.get("append_kt_to_karat_in_app").equalsIgnoreCase("Yes")) {
                                        updatedKarat = updatedKarat + "KT";
                                    }
                                    valueText.setText("" + updatedKarat);
                                }
                                row.addView(valueText);
                            } else if (!productDetail.indexMaterialPercent.isEmpty() && i == Integer.parseInt(productDetail.indexMaterialPercent)) {

                                // Material percent = (gross − net) / gross × 100, rounded up.
                                // Example: gross 3, net 2 gives 33.33, and ceil makes 34. A zero
                                // gross does not throw with doubles: it gives NaN or Infinity.
                                if (calculatedGrossWt.isEmpty() || calculatedNetWt.isEmpty()) {
                                    valueText.setText("");
                                } else {
                                    Double gWt = Double.parseDouble(TextUtil.getNumericString(calculatedGrossWt));
                                    Double netwt = Double.parseDouble(TextUtil.getNumericString(calculatedNetWt));
                                    Double val = gWt - netwt;
                                    double d = (double) val / (double) gWt * 100;

                                    String materialPerc = JfNumberFormatter.decimalFormat(Math.ceil(d), "2");
                                    valueText.setText(materialPerc);

                                }

                                row.addView(valueText);
                            } else if (!productDetail.indexSize.isEmpty() && i == Integer.parseInt(productDetail.indexSize)) {
                                // With no size passed in, the product's own size is shown and
                                // remembered as the selection.
                                if (selectedSize.isEmpty()) {
                                    valueText.setText("" + productDetail.values.get(i));
                                    this.selectedSize = productDetail.values.get(i);
                                } else {
                                    this.selectedSize = selectedSize;
                                    valueText.setText("" + selectedSize);
                                }
                                row.addView(valueText);
                            } else if (!productDetail.indexWeightVariant.isEmpty() && i == Integer.parseInt(productDetail.indexWeightVariant)) {
                                // This row shows the caller's gross weight, not the product's
                                // value.
                                String converted_gwt = JfNumberFormatter.decimalFormat(calculatedGrossWt, SingletonClass.getinstance().settings.get("gwt_decimal_count"));
                                selectedWeightVariant = converted_gwt;
                                valueText.setText(selectedWeightVariant);
                                row.addView(valueText);
                            } else if (!productDetail.indexLength.isEmpty() && i == Integer.parseInt(productDetail.indexLength)) {
                                // Only the first catalogue entry with this short code is used.
                                // With no match, the value stays empty and the row is still added.
                                for (int j = 0; j < customCatalogueList.size(); j++) {
                                    if (customCatalogueList.get(j).shortCode.equalsIgnoreCase("length_(inches)")) {
                                        valueText.setText(customCatalogueList.get(j).selectedCustomCatalgueValue);
                                        break;
                                    }
                                }
                                row.addView(valueText);
                            } else if (!productDetail.indexLengthPreference.isEmpty() && i == Integer.parseInt(productDetail.indexLengthPreference)) {
                                for (int j = 0; j < customCatalogueList.size(); j++) {
                                    if (customCatalogueList.get(j).shortCode.equalsIgnoreCase("length_preference")) {
                                        valueText.setText(customCatalogueList.get(j).selectedCustomCatalgueValue);
                                        break;
                                    }
                                }
                                row.addView(valueText);
                            } else if (!productDetail.indexLabourCharges.isEmpty() && i == Integer.parseInt(productDetail.indexLabourCharges)) {
                                // These charges are blanked when karatType is empty, whatever
                                // labourCharges holds.
                                if (karatType.isEmpty()) {
                                    valueText.setText("");
                                } else {
                                    long round_lc = Math.round(Double.parseDouble(TextUtil.getNumericString(labourCharges)));
                                    String L_C = JfNumberFormatter.convertAndFormatMoney(round_lc);
                                    valueText.setText(L_C);
                                }
                                row.addView(valueText);
                            } else if (!productDetail.indexGoldCharges.isEmpty() && i == Integer.parseInt(productDetail.indexGoldCharges)) {
                                if (karatType.isEmpty()) {
                                    valueText.setText("");
                                } else {
                                    long round_gc = Math.round(Double.parseDouble(TextUtil.getNumericString(goldCharges)));
                                    String g_c = JfNumberFormatter.convertAndFormatMoney(round_gc);
                                    valueText.setText(g_c);
                                }
                                row.addView(valueText);
                            } else if (productDetail.indexTotalCost != null && !productDetail.indexTotalCost.isEmpty() && i == Integer.parseInt(productDetail.indexTotalCost)) {//total_cost
                                // The return still runs the finally block below, so the weight
                                // views and listeners are set up. It skips the remaining rows, the
                                // MRP/discount rows and the net-weight fallback after the try.
                                if (change_calc_price) {
                                    totalAmount.setText(JfNumberFormatter.convertAndFormatMoney(String.valueOf(TextUtil.getNumericString(productDetail.values.get(i)))));
                                    changedAmount = String.valueOf(TextUtil.getNumericString(productDetail.values.get(i)));
                                    // Total taken as given: stop building the remaining rows
                                    return;
                                }
                                // The caller's total is rounded to whole units before it is shown
                                // and stored.
                                double total_cost = Math.round(Double.parseDouble(TextUtil.getNumericString(totalCost)));
                                changedAmount = TextUtil.getNumericString("" + total_cost);
                                if (productDetail.productMRPDiscount != null) {
                                    if (productDetail.productMRPDiscount.isEmpty() || productDetail.productMRPDiscount.size() == 0) {
                                        totalAmount.setText(JfNumberFormatter.convertAndFormatMoney(total_cost));
                                    } else {
                                        // A float stores whole numbers exactly only up to
                                        // 16,777,216.
                                        float total = calculateMRPDiscountTotal(productDetail, (float) total_cost);
                                        changedAmount = String.valueOf(total);
                                        totalAmount.setText(JfNumberFormatter.convertAndFormatMoney(total));
                                    }
                                } else {
                                    totalAmount.setText(JfNumberFormatter.convertAndFormatMoney(total_cost));
                                }
                                if (changedAmount.isEmpty()) {
                                    llTotal.setVisibility(View.GONE);
                                } else {
                                    llTotal.setVisibility(View.VISIBLE);
                                }
                            } else {
                                if (productDetail.labels.get(i).equalsIgnoreCase("Weight Variant")) {
                                }
                                if (productDetail.values.get(i).isEmpty()) {
                                    valueText.setText("");
                                } else {
                                    if (productDetail.labels.get(i).equalsIgnoreCase("Pieces")) {
                                        tv_piece = valueText;
                                        valueText.setText(selectedPiece);
                                    } else if (productDetail.labels.get(i).equalsIgnoreCase("metal color") || productDetail.labels.get(i).equalsIgnoreCase("tone") || productDetail.labels.get(i).equalsIgnoreCase("tone color")) {
                                        valueText.setText(selectedTone);
                                    } else {
                                        valueText.setText(productDetail.values.get(i));
                                    }
                                }
                                row.addView(valueText);
                            }
                        } else {
                            // Values taken from the product itself
                            if (!productDetail.indexGrossWt.isEmpty() && i == Integer.parseInt(productDetail.indexGrossWt)) {
                                // Net weight is set to the raw gross here as well. A net-weight
                                // row later in the list replaces it; if the net row comes earlier,
                                // this line overwrites it.
                                tvgrosswt_arihanth = valueText;
                                tvgrosswt_oro = valueText;
                                if (String.valueOf(productDetail.values.get(i)).isEmpty()) {
                                    valueText.setText("");
                                } else {
                                    double grossWt = Double.parseDouble(TextUtil.getNumericString(productDetail.values.get(i)));
                                    String converted_gwt = JfNumberFormatter.decimalFormat(productDetail.values.get(i), SingletonClass.getinstance().settings.get("gwt_decimal_count"));
                                    valueText.setText(converted_gwt);
                                    // These fields get the unformatted value, e.g. 12.5, while the
                                    // row shows the value formatted with gwt_decimal_count.
                                    this.calculatedNetWt = String.valueOf(grossWt);
                                    this.calculatedGrossWt = String.valueOf(grossWt);
                                }
                                row.addView(valueText);
                                if (fullScreenFragment.onProductGrossNetWtChangeListener != null) {
                                    fullScreenFragment.onProductGrossNetWtChangeListener.onProductGrossNetWtChangeL("gross", valueText.getText().toString());
                                }
                            } else if (!productDetail.indexNetWt.isEmpty() && i == Integer.parseInt(productDetail.indexNetWt)) {
                                tv_netwt_oro = valueText;
                                if (String.valueOf(productDetail.values.get(i)).isEmpty()) {
                                    valueText.setText("");
                                } else {
                                    String converted_nwt = JfNumberFormatter.decimalFormat(productDetail.values.get(i), SingletonClass.getinstance().settings.get("nwt_decimal_count"));
                                    this.calculatedNetWt = converted_nwt;
                                    valueText.setText(this.calculatedNetWt);
                                }

                                row.addView(valueText);
                                if (fullScreenFragment.onProductGrossNetWtChangeListener != null) {
                                    fullScreenFragment.onProductGrossNetWtChangeListener.onProductGrossNetWtChangeL("net", valueText.getText().toString());
                                }

                            } else if (!productDetail.indexKaratRate.isEmpty() && i == Integer.parseInt(productDetail.indexKaratRate)) {
                                if (String.valueOf(productDetail.values.get(i)).isEmpty()) {
                                    valueText.setText("");
                                } else {
                                    long round_k = Math.round(Double.parseDouble(TextUtil.getNumericString(productDetail.values.get(i))));
                                    String rate = JfNumberFormatter.convertAndFormatMoney(round_k);
                                    valueText.setText(rate);
                                }

                                row.addView(valueText);
                            } else if (!productDetail.indexKarat.isEmpty() && i == Integer.parseInt(productDetail.indexKarat)) {
                                if (String.valueOf(productDetail.values.get(i)).isEmpty()) {
                                    valueText.setText("");
                                } else {
                                    String updatedKarat = productDetail.values.get(i);
                                    if (SingletonClass.getinstance().settings.get("append_kt_to_karat_in_app").equalsIgnoreCase("Yes")) {
                                        updatedKarat = productDetail.values.get(i) + "KT";
                                    }
                                    valueText.setText(updatedKarat);
                                }

                                row.addView(valueText);
                            } else if (!productDetail.indexSize.isEmpty() && i == Integer.parseInt(productDetail.indexSize)) {
                                if (String.valueOf(productDetail.values.get(i)).isEmpty()) {
                                    valueText.setText("");
                                } else {
                                    valueText.setText(productDetail.values.get(i));
                                    this.selectedSize = productDetail.values.get(i);
                                }

                                row.addView(valueText);
                            } else if (!productDetail.indexLength.isEmpty() && i == Integer.parseInt(productDetail.indexLength)) {
                                for (int j = 0; j < customCatalogueList.size(); j++) {
                                    if (customCatalogueList.get(j).shortCode.equalsIgnoreCase("length_(inches)")) {
                                        valueText.setText(customCatalogueList.get(j).selectedCustomCatalgueValue);
                                        break;
                                    }
                                }
                                row.addView(valueText);
                            } else if (!productDetail.indexLengthPreference.isEmpty() && i == Integer.parseInt(productDetail.indexLengthPreference)) {
                                for (int j = 0; j < customCatalogueList.size(); j++) {
                                    if (customCatalogueList.get(j).shortCode.equalsIgnoreCase("length_preference")) {
                                        valueText.setText(customCatalogueList.get(j).selectedCustomCatalgueValue);
                                        break;
                                    }
                                }
                                row.addView(valueText);
                            } else if (!productDetail.indexLabourCharges.isEmpty() && i == Integer.parseInt(productDetail.indexLabourCharges)) {
                                if (String.valueOf(productDetail.values.get(i)).isEmpty()) {
                                    valueText.setText("");
                                } else {
                                    long round_lc = Math.round(Double.parseDouble(TextUtil.getNumericString(productDetail.values.get(i))));
                                    String L_C = JfNumberFormatter.convertAndFormatMoney(round_lc);
                                    valueText.setText(L_C);
                                }

                                row.addView(valueText);
                            } else if (!productDetail.indexGoldCharges.isEmpty() && i == Integer.parseInt(productDetail.indexGoldCharges)) {
                                if (String.valueOf(productDetail.values.get(i)).isEmpty()) {
                                    valueText.setText("");
                                } else {
                                    long round_gc = Math.round(Double.parseDouble(TextUtil.getNumericString(productDetail.values.get(i))));
                                    String g_c = JfNumberFormatter.convertAndFormatMoney(round_gc);
                                    valueText.setText(g_c);
                                }
                                row.addView(valueText);
                            } else if (productDetail.indexTotalCost != null && !productDetail.indexTotalCost.isEmpty() && i == Integer.parseInt(productDetail.indexTotalCost)) {
                                if (change_calc_price) {
                                    totalAmount.setText(JfNumberFormatter.convertAndFormatMoney(String.valueOf(TextUtil.getNumericString(productDetail.values.get(i)))));
                                    changedAmount = String.valueOf(TextUtil.getNumericString(productDetail.values.get(i)));
                                    // Total taken as given: stop building the remaining rows
                                    return;
                                } else {
                                    double total_cost;
                                    // Total built in this order: materials, labour, karat rate,
                                    // other values, MRP markup, taxes, then rounding. Changing the
                                    // order changes the result, since the markup and taxes are
                                    // percentages of what has been added before them.
                                    if (productDetail.groupedMaterialList != null) {
                                        total_cost = 0;
                                        for (int x = 0; x < productDetail.groupedMaterialList.size(); x++) {
                                            for (int y = 0; y < productDetail.groupedMaterialList.get(x).size(); y++) {
                                                // A diamond with amount "0" is priced from its first
                                                // rate: rate × carats + other charges. Example: 0.5
                                                // ct at 40000 with 200 other gives 20200. When it
                                                // has no rates it adds nothing.
                                                if (productDetail.groupedMaterialList.get(x).get(y).type.equalsIgnoreCase("Diamond") && productDetail.groupedMaterialList.get(x).get(y).amount.equalsIgnoreCase("0")) {
                                                    if (productDetail.groupedMaterialList.get(x).get(y).multiDiamondRates.size() > 0) {
                                                        double diamond_wt = Double.parseDouble(TextUtil.getNumericString(productDetail.groupedMaterialList.get(x).get(y).cts));
                                                        double diamond_rate = Double.parseDouble(TextUtil.getNumericString(productDetail.groupedMaterialList.get(x).get(y).multiDiamondRates.get(0).rate));
                                                        double other_charges = Double.parseDouble(TextUtil.getNumericString(productDetail.groupedMaterialList.get(x).get(y).other_charges));
                                                        total_cost = total_cost + ((diamond_rate * diamond_wt) + other_charges);
                                                    }
                                                } else {
                                                    total_cost = total_cost + Double.parseDouble(TextUtil.getNumericString(productDetail.groupedMaterialList.get(x).get(y).amount));
                                                }
                                            }
                                        }
                                    } else {
                                        total_cost = 0;
                                    }
                                    // Each labour entry counts once. With a gross weight passed
                                    // in, the amount comes from rate/100; without one, the entry's
                                    // stored amount is added.
                                    for (int j = 0; j < productDetail.multiLabour.size(); j++) {
                                        // This reads the parameter, not the field set by the
                                        // gross-weight row.
                                        if (calculatedGrossWt != null && !calculatedGrossWt.isEmpty()) {

                                            // Type "1": rate/100 × weight × karat_type_rate. The
                                            // weight is gross when calc_labour_per_gram_amt_on is
                                            // "1", net otherwise.
                                            if (productDetail.multiLabour.get(j).type.equalsIgnoreCase("1")) {
                                                total_cost += ((Double.parseDouble(TextUtil.getNumericString(productDetail.multiLabour.get(j).rate)) / 100)
                                                        * Double.parseDouble(SingletonClass.getinstance().settings.get("calc_labour_per_gram_amt_on").equalsIgnoreCase("1") ? TextUtil.getNumericString(calculatedGrossWt) : TextUtil.getNumericString(calculatedNetWt)))
                                                        * Double.parseDouble(TextUtil.getNumericString(productDetail.multiLabour.get(j).karat_type_rate));

                                            } else if (productDetail.multiLabour.get(j).type.equalsIgnoreCase("2")) {
                                                // Type "2": rate/100 × weight. Example: rate 1500 on
                                                // 10 g adds 150.
                                                total_cost += (Double.parseDouble(TextUtil.getNumericString(productDetail.multiLabour.get(j).rate)) / 100)
                                                        * Double.parseDouble(SingletonClass.getinstance().settings.get("calc_labour_per_gram_amt_on").equalsIgnoreCase("1") ? TextUtil.getNumericString(calculatedGrossWt) : TextUtil.getNumericString(calculatedNetWt));
                                            } else {
                                                // Any other type adds rate/100 as a flat amount,
                                                // independent of weight.
                                                total_cost += Double.parseDouble(TextUtil.getNumericString(productDetail.multiLabour.get(j).rate)) / 100;
                                            }
                                        } else {
                                            total_cost += Double.parseDouble(TextUtil.getNumericString(productDetail.multiLabour.get(j).amount));
                                        }
                                    }
                                    // Only the first karat rate whose karat_value equals
                                    // selectedKarat is added. It is multiplied by the product's
                                    // default gross or net weight, chosen by calc_karat_amt_on,
                                    // not by the weights shown above.
                                    if (productDetail.multiKaratRates != null && productDetail.multiKaratRates.size() > 0) {
                                        for (int k = 0; k < productDetail.multiKaratRates.size(); k++) {
                                            if (selectedKarat.equalsIgnoreCase(productDetail.multiKaratRates.get(k).karat_value)) {
                                                total_cost += Double.parseDouble(TextUtil.getNumericString(productDetail.multiKaratRates.get(k).rate)) *
                                                        (SingletonClass.getinstance().settings.get("calc_karat_amt_on").equalsIgnoreCase("1") ?
                                                                pdn(productDetail.default_gross_wt) : pdn(productDetail.default_net_wt));
                                                break;
                                            }
                                        }
                                    }

                                    // These defaults are applied only on this path, where the
                                    // total is computed on the app from the product's own values.
                                    if (!hasCertificationSelection)
                                        selectedCertification = productDetail.default_certi_id;

                                    if (!hasHallmarkingSelection)
                                        selectedHallmark = productDetail.default_hallmark_id;

                                    if (productDetail.otherValues != null) {
                                        double sum = 0;
                                        for (int j = 0; j < productDetail.otherValues.size(); j++) {
                                            double n1 = pd(productDetail.otherValues.get(j));
                                            sum += n1;
                                        }
                                        total_cost = total_cost + sum;
                                    }
                                    // The markup applies only in "mrp" display with a non-empty,
                                    // non-"0" percent. Example: 10000 at 20 becomes 12000, and
                                    // taxes are then charged on 12000.
                                    if (SingletonClass.getinstance().display_type.equalsIgnoreCase("mrp") && !SingletonClass.getinstance().mrp_mark_up_per.isEmpty() && !SingletonClass.getinstance().mrp_mark_up_per.equalsIgnoreCase("0")) {
                                        double mrp = total_cost * pd(SingletonClass.getinstance().mrp_mark_up_per);
                                        total_cost = total_cost + mrp / 100;
                                    }
                                    // Taxes compound: each one is applied to the running total,
                                    // earlier taxes included. Example: 1000 with 3% and 5% gives
                                    // 1030, then 1081.5.
                                    if (productDetail.multiTaxes != null && !productDetail.multiTaxes.isEmpty()) {
                                        for (int j = 0; j < productDetail.multiTaxes.size(); j++) {
                                            total_cost += (Double.parseDouble(TextUtil.getNumericString(productDetail.multiTaxes.get(j).tax_percentage)) * total_cost) / 100;
                                        }
                                    }

                                    // Rounding happens before any MRP discount; Math.round takes
                                    // halves up, so 1081.5 becomes 1082.
                                    total_cost = Math.round(total_cost);
                                    changedAmount = TextUtil.getNumericString("" + total_cost);
                                    if (productDetail.productMRPDiscount != null) {
                                        if (productDetail.productMRPDiscount.isEmpty() || productDetail.productMRPDiscount.size() == 0) {
                                            totalAmount.setText(JfNumberFormatter.convertAndFormatMoney(total_cost));
                                        } else {
                                            float total = calculateMRPDiscountTotal(productDetail, (float) total_cost);
                                            changedAmount = String.valueOf(total);
                                            totalAmount.setText(JfNumberFormatter.convertAndFormatMoney(total));
                                        }
                                    } else {
                                        totalAmount.setText(JfNumberFormatter.convertAndFormatMoney(total_cost));
                                    }
                                    if (changedAmount.isEmpty()) {
                                        llTotal.setVisibility(View.GONE);
                                    } else {
                                        llTotal.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                // Any label containing "pieces", in any case, shows the selected
                                // piece count, and its view is kept for the quantity listener.
                                valueText.setText(productDetail.values.get(i));
                                if (productDetail.labels.get(i).equalsIgnoreCase("pieces") || productDetail.labels.get(i).toLowerCase().contains("pieces".toLowerCase())) {
                                    valueText.setText(selectedPiece);
                                    tv_piece = valueText;
                                }
                                row.addView(valueText);
                            }
                        }

                        // When the product has no net-weight row, net weight comes from
                        // defaultNetWt if it is set, else from the product's default_net_wt. This
                        // runs for every row with a value, so it also replaces the gross value
                        // seeded above.
                        if ((productDetail.indexNetWt != null || !productDetail.indexNetWt.equals("")) && productDetail.indexNetWt.isEmpty()) {
                            if (defaultNetWt != 0) {
                                this.calculatedNetWt = String.valueOf(defaultNetWt);
                            } else {
                                this.calculatedNetWt = JfNumberFormatter.decimalFormat(productDetail.default_net_wt, SingletonClass.getinstance().settings.get("nwt_decimal_count"));
                            }
                        }
                    }

                    // The total-cost row is never added to the list; its label and value live in
                    // the separate total views. A hairline follows each added row except the one
                    // at the last position.
                    if (productDetail.indexTotalCost == null || productDetail.indexTotalCost.isEmpty() || i != Integer.parseInt(productDetail.indexTotalCost)) {
                        View view = new View(getActivity());
                        LinearLayout.LayoutParams view_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
                        view.setId(findId());
                        view.setLayoutParams(view_param);
                        view.setBackgroundColor(JfColors.get("fsv_hairline_color"));
                        productDetails.addView(row);
                        if ((productDetail.values.size() - 1) > i) {
                            productDetails.addView(view);
                        }
                    }
                }

                // MRP and discount rows below the details
                if (productDetail.productMRPDiscount != null && !productDetail.productMRPDiscount.isEmpty() && productDetail.productMRPDiscount.size() > 0) {
                    // One separator goes above the MRP/discount block when either value is
                    // present.
                    if (productDetail.productMRPDiscount.get(0).mrp != null || productDetail.productMRPDiscount.get(0).discount != null) {
                        View view = new View(getActivity());
                        LinearLayout.LayoutParams view_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
                        view.setId(findId());
                        view.setLayoutParams(view_param);
                        view.setBackgroundColor(JfColors.get("fsv_hairline_color"));
                        productDetails.addView(view);
                    }
                    if (productDetail.productMRPDiscount.get(0).mrp != null) {
                        setProductMRPDiscount("MRP", productDetail.productMRPDiscount.get(0).mrp);
                        // The displayed total becomes the MRP, while changedAmount keeps the
                        // computed amount.
                        totalAmount.setText(JfNumberFormatter.convertAndFormatMoney(productDetail.productMRPDiscount.get(0).mrp));
                    }
                    if (productDetail.productMRPDiscount.get(0).discount != null) {
                        setProductMRPDiscount("Discount(%) ", productDetail.productMRPDiscount.get(0).discount);
                    }
                }

            } catch (Exception e) {
                // Any exception while building ends it here; the rows added so far stay, and
                // finally still runs.
                e.printStackTrace();
            } finally {
                // Runs after a normal finish, an early return or a caught exception, using
                // whatever this.calculatedGrossWt reached by then.
                if (SingletonClass.getinstance().settings.get("show_big_total_wt_in_fsv").equalsIgnoreCase("Yes")) {
                    llTotal_weight.setVisibility(View.VISIBLE);
                    line_total_weight.setVisibility(View.VISIBLE);

                    // Captured at build time, so the listener keeps scaling this value until the
                    // next rebuild. Example: 12.345 × quantity 3 = 37.035, formatted with
                    // gwt_decimal_count.
                    final String totalGrossWt = this.calculatedGrossWt;
                    if (this.mode != null && this.mode.equals("UpdateCart")) {
                        if (totalGrossWt.isEmpty()) {
                            totalWeight.setText("");
                        } else {
                            String gross_wt = JfNumberFormatter.decimalFormat(String.valueOf(fullScreenFragment.current_qty * Double.parseDouble(TextUtil.getNumericString(totalGrossWt))), SingletonClass.getinstance().settings.get("gwt_decimal_count"));
                            totalWeight.setText(gross_wt);
                        }
                    } else {
                        if (totalGrossWt.isEmpty()) {
                            totalWeight.setText("");
                        } else {
                            String gross_wt = JfNumberFormatter.decimalFormat(String.valueOf(fullScreenFragment.current_qty * Double.parseDouble(TextUtil.getNumericString(totalGrossWt))), SingletonClass.getinstance().settings.get("gwt_decimal_count"));
                            totalWeight.setText(gross_wt);
                        }
                    }

                    // Replaces any earlier listener, so only the most recent build responds to
                    // quantity changes.
                    fullScreenFragment.onQuantityChangeListerer = new OnQuantityChangeListerer() {
                        @Override
                        public void OnQuantityChange(int qty) {
                            if (totalGrossWt.isEmpty()) {
                                totalWeight.setText("");
                            } else {
                                String gross_wt = JfNumberFormatter.decimalFormat(String.valueOf(qty * Double.parseDouble(TextUtil.getNumericString(totalGrossWt))), SingletonClass.getinstance().settings.get("gwt_decimal_count"));
                                totalWeight.setText(gross_wt);
                            }
                        }
                    };
                }

                // Shown weights become the per-piece weight times the quantity. Example: gross 30
                // over 3 pieces at quantity 2 shows 20.000, always with 3 decimals.
                if (SingletonClass.getinstance().settings.get("change_wt_based_on_qty").equalsIgnoreCase("Yes")) {

                    final String oroGrossWt = this.calculatedGrossWt;
                    final String oroNetWt = this.calculatedNetWt;
                    pcs_no = productDetail.no_pcs;
                    // A missing piece count becomes "0". Double division by zero gives Infinity
                    // here rather than an exception.
                    if (pcs_no == null) {
                        pcs_no = "0";
                    }
                    if (oroGrossWt.isEmpty()) {
                        tvgrosswt_oro.setText("");
                        tv_netwt_oro.setText("");
                    } else {
                        try {
                            int current_qty = fullScreenFragment.current_qty;
                            // The quantity comes from the sub-product's own quantity field when
                            // quantity sits inside the sub-product; otherwise the full-screen
                            // quantity is used. Non-numeric text throws NumberFormatException,
                            // which is caught and leaves the weights as built.
                            if (SingletonClass.getinstance().settings.get("qty_remarks_position_in_fsv").equalsIgnoreCase("inside_subproduct")) {
                                current_qty = Integer.parseInt(subProduct_etQuantity.getText().toString());
                            }
                            // Recorded so the Pieces row shows this quantity on the next rebuild.
                            selectedPiece = "" + current_qty;
                            String gross_wt = JfNumberFormatter.decimalFormat(String.valueOf((Double.parseDouble(TextUtil.getNumericString(oroGrossWt)) / Integer.parseInt(pcs_no)) * current_qty), "3");
                            tvgrosswt_oro.setText(gross_wt);
                            if (fullScreenFragment.onProductGrossNetWtChangeListener != null) {
                                fullScreenFragment.onProductGrossNetWtChangeListener.onProductGrossNetWtChangeL("gross", gross_wt);
                            }

                            if (tv_netwt_oro != null) {
                                String net_wt = JfNumberFormatter.decimalFormat(String.valueOf(current_qty * (Double.parseDouble(TextUtil.getNumericString(oroNetWt)) / Integer.parseInt(pcs_no))), "3");
                                tv_netwt_oro.setText(net_wt);

                                if (fullScreenFragment.onProductGrossNetWtChangeListener != null) {
                                    fullScreenFragment.onProductGrossNetWtChangeListener.onProductGrossNetWtChangeL("net", net_wt);
                                }
                            }

                        } catch (NumberFormatException nfe) {
                            nfe.printStackTrace();
                        }
                    }

                    final String finalPcs_no = pcs_no;
                    // Kept separately from the total-weight listener, and both may be active. The
                    // weights and piece count are captured here, while the target views are the
                    // fields read at call time.
                    fullScreenFragment.onQuantityChangeListerer_oro = new OnQuantityChangeListerer() {
                        @Override
                        public void OnQuantityChange(int qty) {
                            // Set before the weight check, so the piece count is updated even when
                            // no gross weight exists.
                            selectedPiece = "" + qty;
                            if (oroGrossWt.isEmpty()) {
                                tvgrosswt_oro.setText("");
                                tv_netwt_oro.setText("");
                            } else {
                                try {

                                    String gross_wt = JfNumberFormatter.decimalFormat(String.valueOf((Double.parseDouble(TextUtil.getNumericString(oroGrossWt)) / Integer.parseInt(finalPcs_no)) * qty), "3");
                                    tvgrosswt_oro.setText(gross_wt);
                                    if (fullScreenFragment.onProductGrossNetWtChangeListener != null) {
                                        fullScreenFragment.onProductGrossNetWtChangeListener.onProductGrossNetWtChangeL("gross", gross_wt);
                                    }

                                    if (tv_netwt_oro != null) {
                                        String net_wt = JfNumberFormatter.decimalFormat(String.valueOf(qty * (Double.parseDouble(TextUtil.getNumericString(oroNetWt)) / Integer.parseInt(finalPcs_no))), "3");
                                        tv_netwt_oro.setText(net_wt);

                                        if (fullScreenFragment.onProductGrossNetWtChangeListener != null) {
                                            fullScreenFragment.onProductGrossNetWtChangeListener.onProductGrossNetWtChangeL("net", net_wt);
                                        }
                                    }

                                } catch (NumberFormatException nfe) {
                                    nfe.printStackTrace();
                                }
                            }

                            if (selectedPiece.isEmpty()) {
                                tv_piece.setText("");
                            } else {
                                tv_piece.setText(selectedPiece);
                            }
                        }
                    };
                }
            }

            // Reached only when no early return happened; it leaves calculatedNetWt non-empty for
            // later use by falling back to the product's default net weight.
            if (this.calculatedNetWt == null || this.calculatedNetWt.equalsIgnoreCase("")) {
                this.calculatedNetWt = JfNumberFormatter.decimalFormat(productDetail.default_net_wt, SingletonClass.getinstance().settings.get("nwt_decimal_count"));
            }
        } catch (Throwable undeclared$) {
            throw undeclared$;
        }
    }

    // Adds a label/value row followed by a hairline divider to the product details
    private void setProductMRPDiscount(String label, String value) {
        Log.d("RELOAD-" + productId, "reload setProductMRPDiscount");
        // Every view gets a fresh id from findId(). The label and value views share the
        // designMasterId suffix in their tags, so they can be matched back to the product.
        LinearLayout row = new LinearLayout(getActivity());
        row.setId(findId());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setWeightSum(1.0F);
        row.setPadding(15, 15, 15, 15);

        TextView labelView = new TextView(getActivity());
        labelView.setId(findId());
        labelView.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5F));
        labelView.setPadding(5, 5, 5, 5);
        labelView.setGravity(Gravity.START);
        labelView.setTextAppearance(getActivity(), R.style.bold_label);
        labelView.setId(findId());
        labelView.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
        labelView.setTag("label" + product.designMasterId);
        labelView.setText(label);
        row.addView(labelView);

        TextView valueView = new TextView(getActivity());
        valueView.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5F));
        valueView.setPadding(5, 5, 5, 5);
        valueView.setGravity(Gravity.END);
        valueView.setId(findId());
        valueView.setTextColor(JfColors.get("fullscreen_value_color"));
        valueView.setTag("value" + product.designMasterId);
        // Only a label equal to "Mrp" (any case) is formatted as money; every other value is shown
        // exactly as passed.
        if (label.equalsIgnoreCase("Mrp")) {
            valueView.setText(JfNumberFormatter.convertAndFormatMoney(value));
        } else {
            valueView.setText(value);
        }
        row.addView(valueView);

        View divider = new View(getActivity());
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
        divider.setId(findId());
        divider.setLayoutParams(dividerParams);
        divider.setBackgroundColor(JfColors.get("fsv_hairline_color"));
        // The row is added before its divider, so each row is followed by its own hairline.
        productDetails.addView(row);
        productDetails.addView(divider);
    }

    // MRP reduced by the discount percentage, added to the running total
    private Float calculateMRPDiscountTotal(Products products, Float total) {
        // Only the first productMRPDiscount entry is read, and discount is a percentage of that
        // MRP. For example, mrp "1000", discount "10" and total 50 give 1000 - 10*1000/100 + 50 =
        // 950. An empty list or a non-numeric string throws.
        float mrp = Float.parseFloat(products.productMRPDiscount.get(0).mrp);
        return mrp - Float.parseFloat(products.productMRPDiscount.get(0).discount) * mrp / 100.0F + total;
    }

    /**
     * A logged-out user (loginFlag "0") is sent to login and nothing is posted. Otherwise
     * parent_id is the productId of the first entry in fullScreenFragment.subProductFragmentList,
     * whichever sub-product this is.
     */
    public void subProduct_addToCart() {
        if (SingletonClass.getinstance().loginFlag.equals("0")) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            JSONArray arr = new JSONArray();
            JSONObject objJson = subProduct_generateJSONString(subProduct_etQuantity.getText().toString(), subProduct_etremark.getText().toString(),
                    this, SingletonClass.getinstance().userId, "temp_cart", productId, ((SubProductFragment) fullScreenFragment.subProductFragmentList.get(0)).productId, selectedGross, calculatedNetWt, calculatedGrossWt,
                    selectedSize, selectedPiece, selectedKarat, selectedTone, selectedDiamond, selectedDiamondClarity, selectedDiamondColor, selectedCertification, selectedHallmark, random, changedAmount,customCatalogueList);
            // JSONArray.put returns the same array, so outerarr is a one-element array. The server
            // receives a JSON array even for a single item.
            final JSONArray outerarr = arr.put(objJson);

            ConnectionDetector cd = new ConnectionDetector(getActivity());
            cd.isConnectingToInternet();
            // The duplicate prompt appears only when this product is already flagged in the cart
            // and the setting is "yes". Otherwise the item is posted straight away.
            if (product.inCart.equalsIgnoreCase("1") && SingletonClass.getinstance().settings.get("alert_duplicate_entry_cart").equalsIgnoreCase("yes")) {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialog = inflater.inflate(R.layout.alert_duplicate_entry, null);
                android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(getActivity());
                alert.setView(dialog);
                final android.app.AlertDialog alertDialog = alert.create();
                // The dialog cannot be dismissed by back or outside touch, so the user must pick
                // Continue or Cancel.
                alertDialog.setCancelable(false);
                alertDialog.show();

                TextView alertTitle = dialog.findViewById(R.id.alertTitle);
                alertTitle.setText(getString(R.string.Alert));
                alertTitle.setBackgroundColor(JfColors.get("nav_bar_bg_color"));
                alertTitle.setTextColor(JfColors.get("nav_bar_foreground_color"));

                TextView alertMsg = dialog.findViewById(R.id.alertMsg);
                alertMsg.setText(getProductName() + getString(R.string.already_in_cart_want_again_add));

                Button btnDialogContinue = dialog.findViewById(R.id.btnDialogContinue);
                Button btnDialogCancel = dialog.findViewById(R.id.btnDialogCancel);
                btnDialogCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });
                btnDialogContinue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Continue posts the payload built before the dialog opened. Selections
                        // changed while it is open are not included.
                        addToCart(outerarr.toString(), "temp_cart");
                        alertDialog.dismiss();
                    }
                });
            } else {
                addToCart(outerarr.toString(), "temp_cart");
            }
        }
    }


    /**
     * This mirrors subProduct_addToCart with table "temp_wishlist". The prompt depends on
     * inWishList but reads the same alert_duplicate_entry_cart setting and message string.
     */
    public void subProduct_addToWishlist() {
        if (SingletonClass.getinstance().loginFlag.equals("0")) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            JSONArray arr = new JSONArray();
            JSONObject objJson = subProduct_generateJSONString(subProduct_etQuantity.getText().toString(), subProduct_etremark.getText().toString(),
                    this, SingletonClass.getinstance().userId, "temp_wishlist", productId, ((SubProductFragment) fullScreenFragment.subProductFragmentList.get(0)).productId,
                    selectedGross, calculatedNetWt, calculatedGrossWt, selectedSize, selectedPiece, selectedKarat, selectedTone,
                    selectedDiamond, selectedDiamondClarity, selectedDiamondColor, selectedCertification, selectedHallmark, random, changedAmount,customCatalogueList);
            final JSONArray outerarr = arr.put(objJson);

            ConnectionDetector cd = new ConnectionDetector(getActivity());
            cd.isConnectingToInternet();
            if (product.inWishList.equalsIgnoreCase("1") && SingletonClass.getinstance().settings.get("alert_duplicate_entry_cart").equalsIgnoreCase("yes")) {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialog = inflater.inflate(R.layout.alert_duplicate_entry, null);
                android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(getActivity());
                alert.setView(dialog);
                final android.app.AlertDialog alertDialog = alert.create();
                alertDialog.setCancelable(false);
                alertDialog.show();

                TextView alertTitle = dialog.findViewById(R.id.alertTitle);
                alertTitle.setText(getString(R.string.Alert));
                alertTitle.setBackgroundColor(JfColors.get("nav_bar_bg_color"));
                alertTitle.setTextColor(JfColors.get("nav_bar_foreground_color"));

                TextView alertMsg = dialog.findViewById(R.id.alertMsg);
                alertMsg.setText(getProductName() + getString(R.string.already_in_cart_want_again_add));

                Button btnDialogContinue = dialog.findViewById(R.id.btnDialogContinue);
                Button btnDialogCancel = dialog.findViewById(R.id.btnDialogCancel);
                btnDialogCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });
                btnDialogContinue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        addToCart(outerarr.toString(), "temp_wishlist");
                        alertDialog.dismiss();
                    }
                });
            } else {
                addToCart(outerarr.toString(), "temp_wishlist");
            }
        }
    }


    /**
     * There is no login check here, unlike add. from_where must be non-null. Only "UPDATE
     * SHORTLIST" and "UPDATE FAVOURITE" target the wishlist table; any other value updates the
     * cart.
     */
    public void subProduct_updateCart() {
        String table;
        if (from_where.equalsIgnoreCase("UPDATE SHORTLIST") || from_where.equalsIgnoreCase("UPDATE FAVOURITE")) {
            table = "temp_wishlist";
        } else {
            table = "temp_cart";

        }
        JSONArray arr = new JSONArray();
        JSONObject objJson = subProduct_generateJSONString(subProduct_etQuantity.getText().toString(), subProduct_etremark.getText().toString(),
                this, SingletonClass.getinstance().userId, table, productId, ((SubProductFragment) fullScreenFragment.subProductFragmentList.get(0)).productId, selectedGross, calculatedNetWt, calculatedGrossWt,
                selectedSize, selectedPiece, selectedKarat, selectedTone, selectedDiamond, selectedDiamondClarity, selectedDiamondColor, selectedCertification, selectedHallmark,random, changedAmount,customCatalogueList);

        final JSONArray outerArry = arr.put(objJson);

        updateCart(outerArry.toString());
    }


    /**
     * "This" is used when sub_product_naming_format matches neither known value. The name prefixes
     * the duplicate-entry message.
     */
    private String getProductName() {
        String name = "This";
        if (SingletonClass.getinstance().settings.get("sub_product_naming_format").equalsIgnoreCase("subcat_search_item_code")) {
            name = product.search_item_code;
        } else if (SingletonClass.getinstance().settings.get("sub_product_naming_format").equalsIgnoreCase("productname_mfg_code")) {
            name = product.Product_name;
            // mfg_code is appended in brackets only when non-empty, e.g. "Ring (M12)".
            if (!product.mfg_code.isEmpty()) {
                name += " (" + product.mfg_code + ")";
            }
        }
        return name;
    }


    /**
     * The material rows come from getItemAt.product, while the weight fallback comes from this
     * fragment's product. A JSONException is caught, so a partly filled object can be returned.
     */
    private JSONObject subProduct_generateJSONString(String quantity, String remark, SubProductFragment getItemAt, String user_id, String table, String product_id,
                                                     String parent_id, String gross_wt, String net_wt, String calculatedGrossWt,
                                                     String size, String piece, String karat, String tone,
                                                     String diamond_id, String diamond_clarity_id, String diamond_color_id, String certification,
                                                     String hallmarking, String random, String totalAmount,ArrayList<Products.CustomCatalogue> customCatalogueList) {

        JSONObject obj = new JSONObject();

        try {
            obj.put("user_id", user_id);
            obj.put("type_of_user", "normal_user");
            // Only salesperson users send their session_id; everyone else sends an empty string,
            // and the key is always present.
            if (SingletonClass.getinstance().userType.equalsIgnoreCase("salesperson")) {
                obj.put("session_id", SingletonClass.getinstance().session_id);
            } else {
                obj.put("session_id", "");
            }
            obj.put("table", table);
            obj.put("product_id", product_id);
            obj.put("parent_id", parent_id);

            // mode is dereferenced here, so it must be non-null by this point. Only the order and
            // past-order modes force design_master. Every other mode, including unlisted ones,
            // follows whichMaster.
            if (this.mode.equals("filter")) {
                if (whichMaster.equalsIgnoreCase("design_master")) {
                    obj.put("design_inventory", "design_master");
                } else {
                    obj.put("design_inventory", "inventory_master");
                }
            } else if (this.mode.equals("my_catalogue") || this.mode.equals("catalogue_filter")) {
                if (whichMaster.equalsIgnoreCase("design_master")) {
                    obj.put("design_inventory", "design_master");
                } else {
                    obj.put("design_inventory", "inventory_master");
                }
            } else if (this.mode.equals("UpdateCart")) {
                if (whichMaster.equalsIgnoreCase("design_master")) {
                    obj.put("design_inventory", "design_master");
                } else {
                    obj.put("design_inventory", "inventory_master");
                }
            } else if (this.mode.equals("all") || this.mode.equals("all_filter")) {
                if (whichMaster.equalsIgnoreCase("design_master")) {
                    obj.put("design_inventory", "design_master");
                } else {
                    obj.put("design_inventory", "inventory_master");
                }
            } else if (this.mode.equals("order") || this.mode.equals("order_filter") || this.mode.equals("all_past_orders") || this.mode.equals("past_orders") || this.mode.equals("all_past_orders_filter")) {
                obj.put("design_inventory", "design_master");
            } else if (this.mode.equalsIgnoreCase("featuredBased") || this.mode.equalsIgnoreCase("featuredBased_filter")) {
                if (whichMaster.equalsIgnoreCase("design_master")) {
                    obj.put("design_inventory", "design_master");
                } else {
                    obj.put("design_inventory", "inventory_master");
                }
            } else {
                if (whichMaster.equalsIgnoreCase("design_master")) {
                    obj.put("design_inventory", "design_master");
                } else {
                    obj.put("design_inventory", "inventory_master");
                }
            }


            // The calculatedGrossWt parameter shadows the field of the same name. When it is
            // non-empty it replaces the selection in gross_wt, while selected_gross_wt always
            // carries the raw selection. For example, "5.2" selected and "5.45" calculated send
            // gross_wt 5.45 and selected_gross_wt 5.2.
            if (calculatedGrossWt.isEmpty())
                obj.put("gross_wt", gross_wt);
            else
                obj.put("gross_wt", calculatedGrossWt);
            obj.put("net_wt", net_wt);
            obj.put("selected_gross_wt", gross_wt);

            obj.put("size", size);
            obj.put("piece", piece);
            obj.put("karat", karat);
            obj.put("tone", tone);

            obj.put("certification", certification);
            obj.put("hallmarking", hallmarking);

            // Each custom catalogue adds a key named by its shortCode. A repeated shortCode keeps
            // the last value. A shortCode matching an earlier key such as "size" overwrites it,
            // while keys put later (price, remarks, random…) win over it.
            if (customCatalogueList!= null) {
               for (int position=0;position<customCatalogueList.size();position++){
                    obj.put((customCatalogueList.get(position).shortCode),customCatalogueList.get(position).selectedCustomCatalgueValue);
                 }
            }

            // All three diamond keys are always sent. Individual mode fills color and clarity,
            // group mode fills the catalogue id, and any other setting leaves all three empty.
            if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("individual_color_clarity")) {
                obj.put("diamond_catalogue_id", "");
                obj.put("diamond_clarity_id", diamond_clarity_id);
                obj.put("diamond_color_id", diamond_color_id);
            } else if (SingletonClass.getinstance().settings.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("diamond_group")) {
                obj.put("diamond_catalogue_id", diamond_id);
                obj.put("diamond_clarity_id", "");
                obj.put("diamond_color_id", "");
            } else {
                obj.put("diamond_catalogue_id", "");
                obj.put("diamond_clarity_id", "");
                obj.put("diamond_color_id", "");
            }

            obj.put("price", totalAmount);
            // An empty quantity field omits the key rather than sending "".
            if (!quantity.isEmpty())
                obj.put("quantity", quantity);

            obj.put("remarks", remark);
            // An UpdateCart keeps the existing random key, except from PAST_ORDER, where a fresh
            // timestamp replaces it. Every other mode gets a new "dd-MM-yyyy HH:mm:ss" timestamp.
            if (mode != null && mode.equalsIgnoreCase("UpdateCart")) {
                obj.put("random", random);
                if (from_where.equalsIgnoreCase("PAST_ORDER")) {
                    String strdate = DateUtil.getFormattedDate("dd-MM-yyyy HH:mm:ss", Calendar.getInstance());
                    obj.put("random", strdate);
                }
            } else {
                String strdate = DateUtil.getFormattedDate("dd-MM-yyyy HH:mm:ss", Calendar.getInstance());
                obj.put("random", strdate);
            }

            obj.put("device", "android-mobile");
            JSONArray materialArry = new JSONArray();
            if (getItemAt.product.changeMaterialList != null) {
                for (int i = 0; i < getItemAt.product.changeMaterialList.size(); i++) {
                    // A missing weight is backfilled from the same index of the first material
                    // group. This happens only when there are at least as many groups as changed
                    // materials and that first group has index i. The assignment mutates
                    // getItemAt's material in place, so the backfill persists. Otherwise "" + null
                    // sends the text "null".
                    if (getItemAt.product.changeMaterialList.get(i).weight == null) {
                        if (product.groupedMaterialList.size() >= getItemAt.product.changeMaterialList.size() &&
                                product.groupedMaterialList.get(0).size() >= i + 1) {
                            getItemAt.product.changeMaterialList.get(i).weight = product.groupedMaterialList.get(0).get(i).weight;
                        }
                    }
                    JSONObject Materialobj = new JSONObject();
                    // Id and measure fields are stringified with "" +. The optional ids fall back
                    // to "" when null.
                    Materialobj.put("material_table_id", "" + getItemAt.product.changeMaterialList.get(i).id);
                    Materialobj.put("material_id", "" + getItemAt.product.changeMaterialList.get(i).material_master_id);
                    Materialobj.put("weight", "" + getItemAt.product.changeMaterialList.get(i).weight);
                    Materialobj.put("cts", "" + getItemAt.product.changeMaterialList.get(i).cts);
                    Materialobj.put("pieces", "" + getItemAt.product.changeMaterialList.get(i).pieces);
                    Materialobj.put("shape_id", (getItemAt.product.changeMaterialList.get(i).shape_id == null) ? "" : getItemAt.product.changeMaterialList.get(i).shape_id);
                    Materialobj.put("cut_id", (getItemAt.product.changeMaterialList.get(i).cut_id == null) ? "" : getItemAt.product.changeMaterialList.get(i).cut_id);
                    Materialobj.put("color_id", (getItemAt.product.changeMaterialList.get(i).exColor_id == null) ? "" : getItemAt.product.changeMaterialList.get(i).exColor_id);
                    Materialobj.put("clarity_id", (getItemAt.product.changeMaterialList.get(i).exClarity_id == null) ? "" : getItemAt.product.changeMaterialList.get(i).exClarity_id);
                    Materialobj.put("sieve_size_id", (getItemAt.product.changeMaterialList.get(i).seive_size_name == null) ? "" : getItemAt.product.changeMaterialList.get(i).seive_size_name);
                    materialArry.put(Materialobj);
                }
            }
            obj.put("materials", materialArry);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj;
    }


    /**
     * Both cart and wishlist adds use this endpoint. table only decides which local flags, id
     * lists and listener calls are updated on success.
     */
    public void addToCart(final String obj, final String table) {
        NetworkCommunication nc = new NetworkCommunication(getActivity());
        String url = nc.Server + nc.Folder + "Cart/AddtoCart";

        // Post params to be sent to the server
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Add_Cart", obj);
        params.put("company_code", Constants.getCompanyCode());

        JfServer.request(getActivity(), url, params, "SubProductFragment", "AddtoCart", new JfServer.onJfSResponse() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jobj = new JSONObject(response);

                    // A response with "msg" must also carry "ack", or getString throws. The catch
                    // then skips everything below, including the user_expired check. The message
                    // toast shows whatever ack is.
                    if (jobj.has("msg")) {
                        String ack = jobj.getString("ack");
                        String msg = jobj.getString("msg");
                        JfToast.makeText(getActivity(), msg, Toast.LENGTH_LONG);
                        // Local state changes only when ack is "1". Any other ack leaves inCart,
                        // inWishList and the badges untouched.
                        if (ack.equalsIgnoreCase("1")) {
                            if (table.equalsIgnoreCase("temp_cart")) {
                                product.inCart = "1";
                                // The id list is chosen by the global whichMaster, not this
                                // fragment's whichMaster field.
                                if (SingletonClass.getinstance().whichMaster.equalsIgnoreCase("design_master")) {
                                    CartUtil.addItemInCartWishList(SingletonClass.getinstance().in_cart_id_list_design, product.designMasterId);
                                } else {
                                    CartUtil.addItemInCartWishList(SingletonClass.getinstance().in_cart_id_list_inventory, product.designMasterId);
                                }

                                if (ProductViewActivity.onProductAddToCartFromFullScreenListener != null) {
                                    // The cart listener receives the current remark text, while
                                    // the wishlist listener below receives "1" in that position.
                                    ProductViewActivity.onProductAddToCartFromFullScreenListener.onProductAddRemove("cart", 1, matrix_position,subProduct_etremark.getText().toString());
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
                            // fullScreenFragment must be set before any add or update. It also
                            // supplies parent_id when the payload is built.
                            fullScreenFragment.onAddToCartAndWishList.onAddToCartAndWishList(product);
                            // With cart_total in the response, both the cart and shortlist badges
                            // are refreshed from it. Without it, only the cart count is fetched
                            // again.
                            if (jobj.has("cart_total")) {
                                JSONObject jobjCartTotal = jobj.getJSONObject("cart_total");
                                CartTotalUtil.setCartTotalData(jobjCartTotal);
                                ViewUtil.init().setFsvCartBadgeCount(getActivity(), FullScreenActivity.cartIcon, SingletonClass.getinstance().cartCount + "", "fullScreen");
                                ViewUtil.init().setFsvCartBadgeCount(getActivity(), FullScreenActivity.shortListIcon, SingletonClass.getinstance().shortlistCount + "", "fullScreen");
                            } else {
                                fetchCartProductsCount("temp_cart", SingletonClass.getinstance().userId, FullScreenActivity.cartIcon);
                            }
                        }

                    } else if (jobj.has("error")) {
                        String error = jobj.getString("error");
                        JfToast.makeText(getActivity(), error, Toast.LENGTH_LONG);
                    } else {
                        JfToast.makeText(getActivity(), getString(R.string.servererror_tryaftersome), Toast.LENGTH_LONG);
                    }
                    // user_expired is checked after every branch, so it also runs on an error
                    // response.
                    if (jobj.has("user_expired")) {
                        LoginUtil.init().isUserNotExpiredWithAction(getActivity(), "main", jobj.getString("user_expired"), "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {

            }

            @Override
            public void onRequestStart() {

            }
        });


    }

    /**
     * Full-screen sub-product view for one product and its sub-products. It handles cart update and
     * count calls, diamond clarity and rate refreshes, and price totals. Position 0 always means the
     * main product, and position n means subProductList entry n-1.
     */


    public void updateCart(String cart_update) {
        NetworkCommunication nc = new NetworkCommunication(getActivity());
        String url = nc.Server + nc.Folder + "Cart/UpdateCart";
        HashMap<String, String> param = new HashMap<>();
        param.put("Update_Cart", cart_update);
        param.put("company_code", Constants.getCompanyCode());
        JfServer.request(getActivity(), url, param, "Style1CartShortListFragment", "UpdateCart", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject responseObject = new JSONObject(response);

                    // A "msg" key marks success; otherwise "error" is shown, or a generic
                    // server-error message when neither key is present.
                    if (responseObject.has("msg")) {
                        String message = responseObject.getString("msg");
                        JfToast.makeText(getActivity(), message, Toast.LENGTH_LONG);
                        if (responseObject.has("cart_total")) {
                            CartTotalUtil.setCartTotalData(responseObject.getJSONObject("cart_total"));
                            // The badges show whatever counts SingletonClass holds after
                            // setCartTotalData.
                            ViewUtil.init().setFsvCartBadgeCount(getActivity(), FullScreenActivity.cartIcon, SingletonClass.getinstance().cartCount + "", "fullScreen");
                            ViewUtil.init().setFsvCartBadgeCount(activity, FullScreenActivity.shortListIcon, "" + SingletonClass.getinstance().shortlistCount, "fullScreen");
                        } else {
                            // Without cart_total in the reply, the counts are fetched again so the
                            // badges still update.
                            fetchCartProductsCount("temp_cart", SingletonClass.getinstance().userId, FullScreenActivity.cartIcon);
                        }
                    } else {
                        if (responseObject.has("error")) {
                            String error = responseObject.getString("error");
                            JfToast.makeText(getActivity(), error, Toast.LENGTH_LONG);
                        } else {
                            JfToast.makeText(getActivity(), getString(R.string.servererror_tryaftersome), Toast.LENGTH_LONG);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    public void fetchCartProductsCount(String table, String user_id, LayerDrawable cartIcon) {
        NetworkCommunication networkCommunication = new NetworkCommunication(getActivity());
        String url = networkCommunication.Server + networkCommunication.Folder + "Cart/CartCount";

        HashMap<String, String> params = new HashMap<>();
        params.put("table", table);
        params.put("company_code", Constants.getCompanyCode());
        if (SingletonClass.getinstance().loginFlag.equals("0")) {
            params.put("user_id", user_id);

        } else {
            params.put("user_id", user_id);

        }
        // Only salesperson users send their session id. Everyone else sends an empty string.
        if (SingletonClass.getinstance().userType.equalsIgnoreCase("salesperson")) {
            params.put("session_id", SingletonClass.getinstance().session_id);
        } else {
            params.put("session_id", "");
        }
        JfServer.request(getActivity(), url, params, "SubProductFragment", "CartCount", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject cartCountObject = new JSONObject(response);
                    // "count" is required. A missing key throws JSONException and leaves the
                    // earlier counts and badges unchanged.
                    SingletonClass.getinstance().cartCount = Integer.parseInt(cartCountObject.getString("count"));
                    // Missing shortlist_count resets to 0, and missing total_weight resets to
                    // "0.00", so stale values never carry over.
                    if (cartCountObject.has("shortlist_count")) {
                        SingletonClass.getinstance().shortlistCount = Integer.parseInt(cartCountObject.getString("shortlist_count"));

                    } else {
                        SingletonClass.getinstance().shortlistCount = 0;
                    }
                    if (cartCountObject.has("total_weight")) {
                        SingletonClass.getinstance().totalWt = cartCountObject.getString("total_weight");
                    } else {
                        SingletonClass.getinstance().totalWt = "0.00";
                    }
                    ViewUtil.init().setFsvCartBadgeCount(getActivity(), cartIcon, SingletonClass.getinstance().cartCount + "", "fullScreen");
                    ViewUtil.init().setFsvCartBadgeCount(getActivity(), FullScreenActivity.shortListIcon, "" + SingletonClass.getinstance().shortlistCount, "fullScreen");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Counts are zeroed, but the badges are not redrawn here.
                SingletonClass.getinstance().cartCount = 0;
                SingletonClass.getinstance().shortlistCount = 0;
            }
        });
    }

    // returns the next id not yet used by a view in the activity
    private int findId() {
        // Pre-increment, so ids itself is never tested. Starting from ids = 1 with views 2 and 3
        // present, the loop tests 2, 3 and then 4, and stops at 4.
        while (getActivity().findViewById(++ids) != null) {
        }

        // Post-increment returns the free id (4 in the example) and moves ids past it, so the next
        // call never hands out the same id.
        return ids++;
    }

    public void updateToneSelection(String defaultToneId) {

        if (product != null && product.multiTone != null) {
            // An empty tone list changes nothing and fires no callback.
            if (product.multiTone.size() > 0) {
                int selectedIndex;
                if (product.multiTone.contains(defaultToneId)) {
                    selectedIndex = product.multiTone.indexOf(defaultToneId);
                } else {
                    // An unknown tone id falls back to the first tone.
                    selectedIndex = 0;
                }
                if (toneTbg != null) {
                    toneTbg.updateSelectedIndex(selectedIndex);
                }
                // Fired even when no tone button group exists, so listeners still see the change.
                OnCatalogueValueChange("tone", selectedIndex, 0, product.multiTone, null);
            }
        }
    }


    //check that the product has at least 2 diamond materials
    public boolean isMultiDiamondProduct() {
        boolean isMultiDiamond = false;
        ArrayList<Products.Material> materialArrayList = product.materialList;
        int noOfDiamond = 0;
        for (Products.Material material : materialArrayList) {
            if (material.type.equalsIgnoreCase("Diamond")) {
                noOfDiamond++;
            }
        }
        if (noOfDiamond >= 2) { //at least 2 diamond required
            isMultiDiamond = true;
        }
        return isMultiDiamond;
    }

    private void getClarityBasedOnColor(String getClarityType, int subProdPosi, String selectedDiaColor, String selectedDefaultClarity) {
        DiamondDataBaseHelper diamondDataBaseHelper = new DiamondDataBaseHelper(activity);
        Products productObject = subProdPosi == 0 ? product : product.subProductList.get(subProdPosi - 1);

        // Taken before the clarity list is rebuilt below. The dropdown text and the rate lookup
        // use this value even when the default clarity is replaced.
        String selectedDiaClarity = selectedDefaultClarity == null || selectedDefaultClarity.isEmpty() ? productObject.default_diamond_clarity : selectedDefaultClarity;
        ArrayList<ArrayList<Products.Material>> groupedMaterialList = productObject.groupedMaterialList;
        ArrayList<String> materialNameArrayList = productObject.Material_name_List;
        Products.Material mainDiaObj = null;

        for (int key = 0; key < materialNameArrayList.size(); key++) {
            ArrayList<Products.Material> groupedList = groupedMaterialList.get(key);
            int japMaterialArrayListSize = groupedList.size();
            for (int j = 0; j < japMaterialArrayListSize; j++) {
                mainDiaObj = groupedList.get(j);
                if (mainDiaObj.type.equalsIgnoreCase("Diamond")) {
                    break;
                }
            }
        }
        String shape, cut, colorId = "", clarityId = "";
        shape = mainDiaObj.shape_id;
        cut = mainDiaObj.cut_id;
        for (Products.Diamond diamond : productObject.multiDiamondColorArr) {
            if (diamond.color_name.equalsIgnoreCase(selectedDiaColor)) {
                colorId = diamond.color_id;
                break;
            }
        }
        // Carats per stone, used as both the lower and the upper bound of the lookup. For example,
        // 0.50 cts over 10 pieces gives 0.05. An empty or non-numeric cts or pieces throws
        // NumberFormatException from pd.
        double ctsPerPiece = pd(mainDiaObj.cts) / pd(mainDiaObj.pieces);
        // The clarity list is rebuilt only for a colour change. For any other type, the existing
        // multiDiamondClarityArr is searched as it stands.
        if (getClarityType.equalsIgnoreCase("color")) {
            //get clarity from database
            ArrayList<Products.Diamond> currentDiaClarity = diamondDataBaseHelper.getClarity(colorId, ctsPerPiece + "", ctsPerPiece + "");
            if (currentDiaClarity.size() > 0) {
                boolean isMatch = false;
                for (Products.Diamond diamond : currentDiaClarity) {
                    if (diamond.clarity_name.equalsIgnoreCase(productObject.default_diamond_clarity)) {
                        isMatch = true;
                        break;
                    }
                }
                // When the current default clarity is not offered for the new colour, the first
                // clarity from the database becomes the default.
                if (!isMatch) {
                    productObject.default_diamond_clarity = currentDiaClarity.get(0).clarity_name;
                }
                productObject.multiDiamondClarityArr.clear();
                productObject.multiDiamondClarityArr.addAll(currentDiaClarity);
                productObject.multiDiamondClarity.clear();
                for (Products.Diamond aCurrentDiaClarity : currentDiaClarity) {
                    productObject.multiDiamondClarity.add(aCurrentDiaClarity.clarity_name);
                }
                if (SingletonClass.getinstance().settings.get("catalogue_selection_based_on").equalsIgnoreCase("dropdown")) {
                    tvSelectedDiamondClarity.setText(selectedDiaClarity);
                } else if (clarityTbg != null) {
                    clarityTbg.updateItemList(productObject.multiDiamondClarity);
                    clarityTbg.updateSelectedItemWithINFSupport(productObject.default_diamond_clarity);
                }
            }
        }
        for (Products.Diamond diamond : productObject.multiDiamondClarityArr) {
            if (diamond.clarity_name.equalsIgnoreCase(selectedDiaClarity)) {
                clarityId = diamond.clarity_id;
                break;
            }
        }
        double diaRate = diamondDataBaseHelper.getRate(colorId, clarityId, shape, cut, SingletonClass.getinstance().user_slab_id, ctsPerPiece + "", ctsPerPiece + "");
        // With no rate found (0 or less), material values and totals keep their old figures.
        if (diaRate > 0) {
            if (productObject.materialList.size() > 0) {
                //set all totals to 0.0
                ArrayList<Products.Total> totalArrayList = productObject.totalList;
                // Totals must be zeroed first, because every material is added back into its
                // type's total below. Skipping this would count each material twice.
                for (Products.Total total : totalArrayList) {
                    total.total = "0.0";
                }
                for (int key = 0; key < materialNameArrayList.size(); key++) {
                    ArrayList<Products.Material> groupedList = productObject.groupedMaterialList.get(key);
                    int japMaterialArrayListSize = groupedList.size();
                    for (int j = 0; j < japMaterialArrayListSize; j++) {
                        Products.Material material = productObject.groupedMaterialList.get(key).get(j);
                        if (material.type.equalsIgnoreCase("Diamond")) {
                            //set rate
                            double diamondSubTotal = pd(material.cts) * diaRate;
                            double diamondTotal = diamondSubTotal + pd(material.other_charges);
                            material.clarity_id = clarityId;
                            material.clarity_name = selectedDiaClarity;
                            material.rate = JfNumberFormatter.decimalFormat(diaRate, "2");
                            material.subtotal = JfNumberFormatter.decimalFormat(diamondSubTotal, "2");
                            material.total = JfNumberFormatter.decimalFormat(diamondTotal, "2");
                            material.amount = JfNumberFormatter.decimalFormat(diamondTotal, "2");

                        }

                        // Runs for every material, not only diamonds, so each material-type total
                        // is the sum of all its materials' current totals.
                        for (Products.Total aTotalArrayList : totalArrayList) {
                            if (material.mat_type_id.equalsIgnoreCase(aTotalArrayList.material_type_id)) {
                                double mT = pd(aTotalArrayList.total);
                                double iT = pd(material.total);
                                aTotalArrayList.total = (mT + iT) + "";
                            }
                        }

                    }

                }


            }
        }
        // indexOf gives -1 when the name is not in the list.
        int colorIndex = productObject.multiDiamondColor.indexOf(selectedDiaColor);
        int clarityIndex = productObject.multiDiamondClarity.indexOf(selectedDiaClarity);
        OnCatalogueValueChange("diamond_color", colorIndex, 0, product.multiDiamondClarity, null);
        OnCatalogueValueChange("diamond_clarity", clarityIndex, 0, product.multiDiamondClarity, null);

    }

    /**
     * Rebuilds one material's clarity spinner for the given colour. With no clarities found, the
     * spinner and material are left untouched.
     */
    private void replaceClarity(Spinner spinner, int key, int index, int subProdPosi, String defaultColor, String defaultClarity) {
        DiamondDataBaseHelper diamondDataBaseHelper = new DiamondDataBaseHelper(activity);
        Products productObject = subProdPosi == 0 ? product : product.subProductList.get(subProdPosi - 1);
        Products.Material material = productObject.groupedMaterialList.get(key).get(index);
        String colorId = "";
        for (Products.Diamond diamond : material.selection_diamond_color_catalogue) {
            if (diamond.color_name.equalsIgnoreCase(defaultColor)) {
                colorId = diamond.color_id;
                break;
            }
        }
        String catsPerPiece = (pd(material.cts) / pd(material.pieces)) + "";
        ArrayList<Products.Diamond> currentDiaClarity = diamondDataBaseHelper.getClarity(colorId, catsPerPiece, catsPerPiece);
        if (currentDiaClarity.size() > 0) {
            // Falls back to the first clarity when defaultClarity is not in the new list.
            int selectedPosi = 0;
            for (int i = 0; i < currentDiaClarity.size(); i++) {
                if (currentDiaClarity.get(i).clarity_name.equalsIgnoreCase(defaultClarity)) {
                    selectedPosi = i;
                    break;
                }
            }

            material.selection_diamond_clarity_catalogue.clear();
            material.selection_diamond_clarity_catalogue.addAll(currentDiaClarity);
            material.selection_diamond_clarity_list.clear();
            for (Products.Diamond aCurrentDiaClarity : currentDiaClarity) {
                material.selection_diamond_clarity_list.add(aCurrentDiaClarity.clarity_name);
            }
            material.selectedDiamondClarityPosi = selectedPosi;
            material.selectedDiamondClarity = material.selection_diamond_clarity_list.get(selectedPosi);
            ArrayAdapter<String> clarityAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, material.selection_diamond_clarity_list);
            clarityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // The adapter must be set before setSelection, or the position would refer to the old
            // list.
            spinner.setAdapter(clarityAdapter);
            spinner.setSelection(selectedPosi);

        }
    }

    /**
     * Sum of metal value, material totals, rounded labour, certification and hallmark charges.
     * Weights and materials come from productObject, while labour, certification and hallmark
     * entries are read from product.
     */
    private double getFinalProductTotal(Products productObject) {
        double finalTotal = 0;
        if (productObject.multiKaratRates != null && productObject.multiKaratRates.size() > 0) {
            double karatRate = 0;
            for (int i = 0; i < productObject.multiKaratRates.size(); i++) {
                if (productObject.default_karat_id.equalsIgnoreCase(productObject.multiKaratRates.get(i).karat_value)) {
                    // Setting "1" prices metal on gross weight, otherwise on net weight. For
                    // example, a rate of 5000 on 2.5 g gives 12500. Every entry whose karat_value
                    // matches is added.
                    double metalAmount = pd(SingletonClass.getinstance().settings.get("calc_karat_amt_on").equalsIgnoreCase("1") ? productObject.default_gross_wt : productObject.default_net_wt);
                    karatRate += Double.parseDouble(TextUtil.getNumericString(productObject.multiKaratRates.get(i).rate)) * metalAmount;
                }

            }
            finalTotal += karatRate;
        }
        for (int i = 0; i < productObject.materialList.size(); i++) {
            finalTotal += pd(productObject.materialList.get(i).total);
        }

        double labourAmount = 0;
        String netwt = productObject.default_net_wt;
        String grosswt = productObject.default_gross_wt;
        if (productObject.multiLabour != null) {
            for (int i = 0; i < product.multiLabour.size(); i++) {
                // With neither weight given, each labour line's stored amount is used as is.
                if ((netwt == null || netwt.isEmpty()) && (grosswt == null || grosswt.isEmpty())) {
                    labourAmount += Double.parseDouble(TextUtil.getNumericString(product.multiLabour.get(i).amount));

                } else {
                    if (product.multiLabour.get(i).type.equalsIgnoreCase("1")) {
                        // Weight Basis
                        if (SingletonClass.getinstance().settings.get("labour_amount_column_type").equalsIgnoreCase("fine")) {
                            if (product.karatFinePercentList == null || product.karatFinePercentList.size() == 0) {
                                // Labour rate as a percentage of weight times the karat rate. For
                                // example, 12 becomes 0.12, then 0.12 × 10 g × 6000 = 7200.
                                double netwtt = Double.parseDouble(product.multiLabour.get(i).rate) / 100;
                                double netwttt = Double.parseDouble(SingletonClass.getinstance().settings.get("calc_labour_per_gram_amt_on").equalsIgnoreCase("1") ? TextUtil.getNumericString(grosswt) : TextUtil.getNumericString(netwt));
                                double netwtttt = Double.parseDouble(TextUtil.getNumericString(product.multiLabour.get(i).karat_type_rate));
                                labourAmount += netwtt * netwttt * netwtttt;
                            } else {
                                // labour rate plus the product's fine percent for the selected karat
                                double labourWithProductFineRate = Double.parseDouble(product.multiLabour.get(i).rate);
                                for (Products.KaratFinePercent karatFine : product.karatFinePercentList) {

                                    if (karatFine.karat.equalsIgnoreCase(selectedKarat)) {
                                        labourWithProductFineRate += Double.parseDouble(karatFine.percent);
                                        break;
                                    }
                                }

                                String labourPerGram = SingletonClass.getinstance().settings.get("calc_labour_per_gram_amt_on").equalsIgnoreCase("1") ? TextUtil.getNumericString(grosswt) : TextUtil.getNumericString(netwt);
                                double pNetWt = Double.parseDouble(labourPerGram);
                                labourAmount += (labourWithProductFineRate * pNetWt) / 100;
                            }
                        } else if (SingletonClass.getinstance().settings.get("labour_amount_column_type").equalsIgnoreCase("amount")) {  // Labour Per Gram

                            if (product.karatFinePercentList == null || product.karatFinePercentList.size() == 0) {
                                double netwtt = Double.parseDouble(product.multiLabour.get(i).rate) / 100;
                                double netwttt = Double.parseDouble(SingletonClass.getinstance().settings.get("calc_labour_per_gram_amt_on").equalsIgnoreCase("1") ? TextUtil.getNumericString(grosswt) : TextUtil.getNumericString(netwt));
                                double netwtttt = Double.parseDouble(TextUtil.getNumericString(product.multiLabour.get(i).karat_type_rate));
                                labourAmount += netwtt * netwttt * netwtttt;
                            } else {
                                double netwtt = Double.parseDouble(product.multiLabour.get(i).rate);
                                double netwttt = Double.parseDouble(SingletonClass.getinstance().settings.get("calc_labour_per_gram_amt_on").equalsIgnoreCase("1") ? TextUtil.getNumericString(grosswt) : TextUtil.getNumericString(netwt));
                                double netwtttt = Double.parseDouble(product.multiLabour.get(i).karat_type_rate);
                                // The same weight-percent formula, here without the numeric-string
                                // cleanup on rate and karat_type_rate.
                                labourAmount += (netwtt * netwttt) / 100 * netwtttt;
                            }
                        }
                    } else if (product.multiLabour.get(i).type.equalsIgnoreCase("2")) {

                        // Type "2" is rate per gram times the chosen weight. For example, 350 × 4
                        // g = 1400.
                        double netwt_ = Double.parseDouble(TextUtil.getNumericString(product.multiLabour.get(i).rate));
                        double netwttt = Double.parseDouble(SingletonClass.getinstance().settings.get("calc_labour_per_gram_amt_on").equalsIgnoreCase("1") ? TextUtil.getNumericString(grosswt) : TextUtil.getNumericString(netwt));
                        labourAmount += netwt_ * netwttt;

                    } else {   //Fixed
                        labourAmount += Double.parseDouble(TextUtil.getNumericString(product.multiLabour.get(i).rate));
                    }
                }
            }
            // Only labour is rounded to a whole number. Metal, materials, certification and
            // hallmark keep their fractions.
            finalTotal += Math.round(labourAmount);

        }
        if (hasCertificationSelection) {
            if (product.multiCertificationRates != null && !product.multiCertificationRates.isEmpty()) {
                for (int x = 0; x < product.multiCertificationRates.size(); x++) {
                    if (selectedCertification.equalsIgnoreCase(product.multiCertificationRates.get(x).name)) {
                        String rate = product.multiCertificationRates.get(x).rate;
                        // Calc type "1" charges the rate per carat, so 200 × 1.5 cts = 300. Any
                        // other type charges the rate once.
                        double certiAmount = product.multiCertificationRates.get(x).certification_calc_type.equalsIgnoreCase("1") ? Double.parseDouble(TextUtil.getNumericString(rate)) * Double.parseDouble(TextUtil.getNumericString(product.multiCertificationRates.get(x).cts)) : Double.parseDouble(TextUtil.getNumericString(rate));
                        finalTotal += certiAmount;

                    }
                }

            }
        } else {
            // Without a user selection, the default certificate is priced and also written into
            // selectedCertification, so later reads see it as chosen.
            for (int x = 0; x < product.multiCertificationRates.size(); x++) {
                if (product.default_certi_id.equalsIgnoreCase(product.multiCertificationRates.get(x).name)) {
                    String rate = product.multiCertificationRates.get(x).rate;
                    double certiAmount = product.multiCertificationRates.get(x).certification_calc_type.equalsIgnoreCase("1") ? Double.parseDouble(TextUtil.getNumericString(rate)) * Double.parseDouble(TextUtil.getNumericString(product.multiCertificationRates.get(x).cts)) : Double.parseDouble(TextUtil.getNumericString(rate));
                    selectedCertification = product.default_certi_id;
                    finalTotal += certiAmount;
                }
            }
        }
        if (hasHallmarkingSelection) {
            if (product.multiHallmarkingRates != null && !product.multiHallmarkingRates.isEmpty()) {
                for (int x = 0; x < product.multiHallmarkingRates.size(); x++) {
                    if (selectedHallmark.equalsIgnoreCase(product.multiHallmarkingRates.get(x).name)) {
                        String rate = product.multiHallmarkingRates.get(x).rate;
                        // Hallmark charge is rate × piece count, with an empty piece id counted as
                        // 0. For example, 45 × 3 = 135.
                        finalTotal += Double.parseDouble(TextUtil.getNumericString(rate)) * Double.parseDouble(TextUtil.getNumericString((product.default_piece_id.isEmpty() ? "0" : product.default_piece_id)));
                    }
                }

            }
        } else {
            for (int x = 0; x < product.multiHallmarkingRates.size(); x++) {
                if (product.default_hallmark_id.equalsIgnoreCase(product.multiHallmarkingRates.get(x).name)) {
                    String rate = product.multiHallmarkingRates.get(x).rate;
                    finalTotal += Double.parseDouble(TextUtil.getNumericString(rate)) * Double.parseDouble(TextUtil.getNumericString((product.default_piece_id.isEmpty() ? "0" : product.default_piece_id)));
                    // As with certification, the default hallmark becomes selectedHallmark as a
                    // side effect of pricing.
                    selectedHallmark = product.default_hallmark_id;
                }
            }
        }
        return finalTotal;
    }

    /**
     * Plain parse: empty or non-numeric text throws NumberFormatException, and null throws
     * NullPointerException.
     */
    private double pd(String string) {
        return Double.parseDouble(string);
    }

    /**
     * Same as pd, but the text goes through TextUtil.getNumericString first.
     */
    private double pdn(String string) {
        return Double.parseDouble(TextUtil.getNumericString(string));
    }

    /**
     * Does nothing when no listener is set.
     */
    private void updateProductVariant(String value, String type) {
        if (productVariantChangedCallback != null)
            productVariantChangedCallback.productVariantChanged(value, type);
    }

}
