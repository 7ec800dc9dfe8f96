package com.evravan.jewelflowpro.feature_fsv.fragment;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.Cart;
import com.evravan.jewelflowpro.common.models.Products;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.jflib.JfColors;
import com.evravan.jewelflowpro.utils.jflib.JfInputBottomSheet;
import java.util.ArrayList;

/**
 * Shows one product's options, sub-product checkboxes and quantity and remark controls. It is
 * hosted as a child of a FullScreenFragment, and its views and state sit in public fields.
 */
public class SubProductFragment extends Fragment {
    private FullScreenFragment fullScreenFragment;
    private Activity activity;
    public Products product;
    public String mode;
    public ArrayList<Cart.Product> cartProductList;
    public String from_where;
    public LinearLayout subProduct_btnWishList, subProduct_btns, subProduct_btnCart, subProduct_btnUpdate, llShowVideo;
    public LinearLayout llGrossWt, llKarat, llDiamond, llDiamondColor, llDiamondClarity, llSize, llPiece, llTone, llVariant, llCerti, llHallmark, llTotal;
    public LinearLayout llGrossWtButtons, llPieceButtons, llKaratButtons, llDiamondButtons, llDiamondColorButtons, llCertiButton;
    public LinearLayout llDiamondClarityButton, llSizeButton, llToneButton, llVariantButton, llHallmarkButton;
    public LinearLayout llSelectionCatalogues;
    public LinearLayout line_grand_total, line_total_weight, ll_subProduct_quantity, ll_subProduct_remark;
    public LinearLayout llTotal_weight, llMaterial, llLabour, llTax, ll_fullSelection;
    public LinearLayout llSubProductCheckBox;
    public LinearLayout subproduct_Checkbox;
    /**
     * Holds one entry per sub-product checkbox, with index 0 for the main product. It is null
     * unless fsv_checkbox_visible is "Yes" on the inside_subproduct path.
     */
    public ArrayList<Boolean> subProductCheckedList;
    public RelativeLayout rlGrossWtDropdown, rlPieceDropDown, rlKaratDropDown, rlDiamondDropDown, rlDiamondColorDropDown, rvDiamondClarityDropDown;
    public RelativeLayout rlSizeDropDown, rlToneDropDown, rlVariantDropDown, rlCertiDropDown, rlHallmarkDropDown;
    public TextView tvSelectedCerti, tvSelectedHallmark, totalAmount, tvTotalAmount, totalWeight;
    public TextView tvSelectedGrossWt, tvSelectedPiece, tvSelectedKarat, tvSelectedDiamond, tvSelectedDiamondColor, tvSelectedDiamondClarity, tvSelectedSize, tvSelectedTone, tvSelectedVariant;
    public TextView tvGrossLabel, tvPieceLabel, tvKaratLabel, tvDiamondLabel, tvDiamondColorLabel, tvDiamondClarityLabel, tvSizeLabel, tvToneLabel, tvVariantLabel, tvCretiLabel, tvHallmarkLabel;
    public TextView tvNotesDesc, tvNotes;
    public ImageView iv_gross, iv_piece, iv_karat, iv_diamond, iv_diamond_color, iv_clarity, iv_size, iv_tone, iv_variant, iv_certification, iv_hallmark, iv_material_info;
    public TextView tvquantity_name;
    public TextView subProduct_etQuantity, subProduct_tvBtnUpdate, tv_avl_qty;
    public ImageView subProduct_img_dec, subProduct_img_inc;
    public EditText subProduct_etremark, etSelectedGrossWt;
    /**
     * Sets the lower bound for the minus button and the starting quantity; 0 when the product has
     * no minimum.
     */
    public int subProduct_default_min_quantity;
    public ImageButton grossWtInfo;
    /**
     * Holds the last whole-number quantity typed. It is only updated when change_wt_based_on_qty
     * is "Yes".
     */
    public int current_qty;
    public BottomSheetBehavior<View> mBehavior;
    public LinearLayout matDetails, labourDetails, taxDetails, layout_main, productDetails, quantity_rmk_view;
    public View bsMaterialInfo, mBottomSheet;
    public TextView headerProductDetails, headerMaterialDetails, headerLabourDetails, headerTaxDetails;
    public BottomSheetLayout materialBottomSheetHolder;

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

        headerProductDetails = v.findViewById(R.id_2.header_productdetails);
        LinearLayout ll_product_details_shadow = v.findViewById(R.id_2.ll_product_details_shadow);
        // Only "No", in any case, hides the details bar; any other value leaves it as laid out.
        if (SingletonClass.getinstance().settings.get("show_productdetails_bar_fsv").equalsIgnoreCase("No")) {
            headerProductDetails.setVisibility(View.GONE);
            ll_product_details_shadow.setVisibility(View.GONE);
        }

        CoordinatorLayout cl_sub_product = v.findViewById(R.id_2.cl_sub_product);
        cl_sub_product.setBackgroundColor(JfColors.get("fullscreen_bg_color"));


        layout_main = v.findViewById(R.id_2.layout_main);

        productDetails = v.findViewById(R.id_2.prodetails);
        headerLabourDetails = v.findViewById(R.id_2.header_labourdetails);
        headerMaterialDetails = v.findViewById(R.id_2.header_materialdetails);
        headerTaxDetails = v.findViewById(R.id_2.header_taxdetails);

        labourDetails = v.findViewById(R.id_2.labourdetails);
        matDetails = v.findViewById(R.id_2.matdetails);
        taxDetails = v.findViewById(R.id_2.taxdetails);

        llShowVideo = v.findViewById(R.id_2.llShowVideo);
        llSelectionCatalogues = v.findViewById(R.id_2.llSelectionCatalogues);
        ll_fullSelection = v.findViewById(R.id_2.ll_fullSelection);
        llGrossWt = v.findViewById(R.id_2.llGrossWt);
        llKarat = v.findViewById(R.id_2.llKarat);
        llDiamond = v.findViewById(R.id_2.llDiamond);
        llDiamondColor = v.findViewById(R.id_2.llDiamondColor);
        llDiamondClarity = v.findViewById(R.id_2.llDiamondClarity);
        llSize = v.findViewById(R.id_2.llSize);
        llPiece = v.findViewById(R.id_2.llPiece);
        llTone = v.findViewById(R.id_2.llTone);
        llVariant = v.findViewById(R.id_2.llVariant);
        llCerti = v.findViewById(R.id_2.llCerti);
        llHallmark = v.findViewById(R.id_2.llHallmark);
        llLabour = v.findViewById(R.id_2.llLabour);
        llMaterial = v.findViewById(R.id_2.llMaterial);
        llTax = v.findViewById(R.id_2.llTax);
        llTotal_weight = v.findViewById(R.id_2.llTotal_weight);
        line_grand_total = v.findViewById(R.id_2.line_grand_total);
        line_total_weight = v.findViewById(R.id_2.line_total_weight);
        totalWeight = v.findViewById(R.id_2.totalWeight);
        tvNotes = v.findViewById(R.id_2.tvNotesLabel);
        tvNotesDesc = v.findViewById(R.id_2.tvNotesDecs);
        LinearLayout ll_material_detail_header = v.findViewById(R.id_2.ll_material_detail_header);
        tv_avl_qty = v.findViewById(R.id_2.tv_avl_qty);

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


        quantity_rmk_view = v.findViewById(R.id_2.quantity_rmk_view);

        subProduct_btnWishList = v.findViewById(R.id_2.subProduct_btnWishList);
        subProduct_btns = v.findViewById(R.id_2.subProduct_btns);
        subProduct_btnCart = v.findViewById(R.id_2.subProduct_btnCart);
        subProduct_btnUpdate = v.findViewById(R.id_2.subProduct_btnUpdate);
        subProduct_tvBtnUpdate = v.findViewById(R.id_2.subProduct_tvBtnUpdate);
        subProduct_img_dec = v.findViewById(R.id_2.subProduct_img_dec);
        subProduct_img_inc = v.findViewById(R.id_2.subProduct_img_inc);
        subProduct_etQuantity = v.findViewById(R.id_2.subProduct_etQuantity);
        subProduct_etremark = v.findViewById(R.id_2.subProduct_etremark);
        subproduct_Checkbox = v.findViewById(R.id_2.subproduct_Checkbox);
        llSubProductCheckBox = v.findViewById(R.id_2.llSubProductCheckBox);
        ll_subProduct_quantity = v.findViewById(R.id_2.subProduct_quantity);
        ll_subProduct_remark = v.findViewById(R.id_2.subProduct_remark);

        tvquantity_name = v.findViewById(R.id_2.tvquantity_name);

        tvGrossLabel = v.findViewById(R.id_2.tvGrossLabel);
        tvPieceLabel = v.findViewById(R.id_2.tvPieceLabel);
        tvKaratLabel = v.findViewById(R.id_2.tvKaratLabel);
        tvDiamondLabel = v.findViewById(R.id_2.tvDiamondLabel);
        tvDiamondColorLabel = v.findViewById(R.id_2.tvDiamondColorLabel);
        tvDiamondClarityLabel = v.findViewById(R.id_2.tvDiamondClarityLabel);
        tvSizeLabel = v.findViewById(R.id_2.tvSizeLabel);
        tvToneLabel = v.findViewById(R.id_2.tvToneLabel);
        tvVariantLabel = v.findViewById(R.id_2.tvVariantLabel);
        tvCretiLabel = v.findViewById(R.id_2.tvCretiLabel);
        tvHallmarkLabel = v.findViewById(R.id_2.tvHallmarkLabel);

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

        rlGrossWtDropdown = v.findViewById(R.id_2.rlGrossWtDropdown);
        rlPieceDropDown = v.findViewById(R.id_2.rlPieceDropDown);
        rlKaratDropDown = v.findViewById(R.id_2.rlKaratDropDown);
        rlDiamondDropDown = v.findViewById(R.id_2.rlDiamondDropDown);
        rlDiamondColorDropDown = v.findViewById(R.id_2.rlDiamondColorDropDown);
        rvDiamondClarityDropDown = v.findViewById(R.id_2.rvDiamondClarityDropDown);
        rlSizeDropDown = v.findViewById(R.id_2.rlSizeDropDown);
        rlToneDropDown = v.findViewById(R.id_2.rlToneDropDown);
        rlVariantDropDown = v.findViewById(R.id_2.rlVariantDropDown);
        rlCertiDropDown = v.findViewById(R.id_2.rlCertiDropDown);
        rlHallmarkDropDown = v.findViewById(R.id_2.rlHallmarkDropDown);

        grossWtInfo = v.findViewById(R.id_2.grossWtInfo);

        llGrossWtButtons = v.findViewById(R.id_2.llGrossWtButtons);
        llPieceButtons = v.findViewById(R.id_2.llPieceButtons);
        llKaratButtons = v.findViewById(R.id_2.llKaratButton);
        llDiamondButtons = v.findViewById(R.id_2.llDiamondButtons);
        llDiamondColorButtons = v.findViewById(R.id_2.llDiamondColorButtons);
        llDiamondClarityButton = v.findViewById(R.id_2.llDiamondClarityButton);
        llSizeButton = v.findViewById(R.id_2.llSizeButton);
        llToneButton = v.findViewById(R.id_2.llToneButton);
        llVariantButton = v.findViewById(R.id_2.llVariantButton);
        llCertiButton = v.findViewById(R.id_2.llCertiButton);
        llHallmarkButton = v.findViewById(R.id_2.llHallmarkButton);
        llTotal = v.findViewById(R.id_2.llTotal);
        tvTotalAmount = v.findViewById(R.id_2.tvTotalAmount);
        totalAmount = v.findViewById(R.id_2.totalAmount);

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


        tvSelectedGrossWt = v.findViewById(R.id_2.selectedGrossWt);
        etSelectedGrossWt = v.findViewById(R.id_2.selectedgrosswtedit);
        tvSelectedPiece = v.findViewById(R.id_2.selectedPiece);
        tvSelectedKarat = v.findViewById(R.id_2.selectedKarat);
        tvSelectedDiamond = v.findViewById(R.id_2.selectedDiamond);
        tvSelectedDiamondColor = v.findViewById(R.id_2.selectedDiamondColor);
        tvSelectedDiamondClarity = v.findViewById(R.id_2.selectedDiamondClarity);
        tvSelectedSize = v.findViewById(R.id_2.selectedSize);
        tvSelectedTone = v.findViewById(R.id_2.selectedTone);
        tvSelectedVariant = v.findViewById(R.id_2.selectedVariant);
        tvSelectedCerti = v.findViewById(R.id_2.selectedCerti);
        tvSelectedHallmark = v.findViewById(R.id_2.selectedHallmark);
        iv_gross = v.findViewById(R.id_2.iv_gross);
        iv_piece = v.findViewById(R.id_2.iv_piece);
        iv_karat = v.findViewById(R.id_2.iv_karat);
        iv_diamond = v.findViewById(R.id_2.iv_diamond);
        iv_diamond_color = v.findViewById(R.id_2.iv_dcolor);
        iv_clarity = v.findViewById(R.id_2.iv_clarity);
        iv_size = v.findViewById(R.id_2.iv_size);
        iv_tone = v.findViewById(R.id_2.iv_tone);
        iv_variant = v.findViewById(R.id_2.iv_variant);
        iv_certification = v.findViewById(R.id_2.iv_certification);
        iv_hallmark = v.findViewById(R.id_2.iv_hallmark);
        iv_material_info = v.findViewById(R.id_2.iv_material_info);

        view_details_btn = v.findViewById(R.id_2.view_details_btn);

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

        mBottomSheet = v.findViewById(R.id_2.bottomSheet);
        // BottomSheetBehavior.from throws IllegalArgumentException unless mBottomSheet's layout
        // params belong to a CoordinatorLayout and carry a BottomSheetBehavior.
        mBehavior = BottomSheetBehavior.from(mBottomSheet);

    }
}
