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

public class SubProductFragment extends Fragment {
    private Activity activity;
    public int page;
    public int totalSubProduct;
    public Products product;
    public String mode;
    public LinearLayout labourDetails;
    public boolean hasVariantSelection = false;
    public LinearLayout llKarat, llPiece, llSize, llDiamond, llTone, llVariant, llCerti,
            llGrossWt, llKaratButtons, llSizeButton, llPieceButtons, llDiamondColorButtons, llDiamondClarityButton, llToneButton, llHallmarkButton,
            llDiamondButtons, llCertiButton, llVariantButton, llGrossWtButtons, llShowVideo, llDiamondColor,llDiamondClarity,
            llHallmark;
    public boolean hasDiamondColorSelection = false, hasDiamondClaritySelection = false;
    public boolean hasHallmarkingSelection = false;
    public boolean hasKaratSelection = false, hasDiamondSelection = false, hasSizeSelection = false, hasPiecesSelection = false,hasToneSelection = false, hasCertificationSelection = false;
    public boolean hasGrossWtSelection = false;
    public RelativeLayout rlKaratDropDown, rlGrossWtDropdown, rlSizeDropDown, rlDiamondDropDown,
            rlToneDropDown, rlDiamondColorDropDown, rvDiamondClarityDropDown, rlHallmarkDropDown, rlCertiDropDown, rlPieceDropDown, rlVariantDropDown;
    public JfTBG tbgKarat, tbgGrossWt, tbgSize, colorTbg, clarityTbg, toneTbg, varientTbg;
    public TextView tvKaratLabel, tvGrossLabel, tvSizeLabel, tvDiamondLabel, tvDiamondColorLabel, tvDiamondClarityLabel,
            tvHallmarkLabel, tvToneLabel, tvCretiLabel, tvPieceLabel, tvVariantLabel, tv_piece;
    public ImageView iv_karat, iv_gross, iv_size, iv_diamond,iv_diamond_color,iv_clarity, iv_tone, iv_hallmark, iv_certification, iv_piece, iv_variant;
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
    public ArrayList<String> catalogue_keys;
    public double changedGrossWt;
    public double changedLabourCharges;
    public int current_qty;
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
    public ArrayList<Boolean> subProductCheckedList;
    public LinearLayout subProduct_btnCart, subProduct_btnWishList;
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
    public TextView tvTotalAmount, tv_avl_qty, tv_netwt_oro, tvgrosswt_arihanth, tvgrosswt_oro, tvquantity_name;
    public Button view_details_btn;
    public String whichMaster;
    /**
     * Starts at 1.
     */
    public int ids = 1;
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
    public String selectedGross = "0";
    public String selectedNetWt = "";
    public String selectedSize = "0";
    public String selectedPiece = "0";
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
    public String changedAmount = "";
    public boolean isKaratChange = false;
    public int width = 0;
    /**
     * Starts at 1.
     */
    public int subProduct_quantity = 1;
    public int matrix_position = 0;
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


}
