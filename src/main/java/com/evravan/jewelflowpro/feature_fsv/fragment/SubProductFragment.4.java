package com.evravan.jewelflowpro.feature_fsv.fragment;
import android.graphics.Color;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.Cart;
import com.evravan.jewelflowpro.common.models.Products;
import com.evravan.jewelflowpro.utils.JfLogger;
import com.evravan.jewelflowpro.utils.JfNumberFormatter;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.TextUtil;
import com.evravan.jewelflowpro.utils.helper_classes.ProductQtyInputFilter;
import com.evravan.jewelflowpro.utils.jflib.JfColors;
import com.evravan.jewelflowpro.utils.jfview.JfTBG;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment showing one product's selectable options (gross weight, karat, size, piece, tone,
 * variant, diamond, certificate, hallmark and custom catalogues) plus quantity and remarks. It
 * works either from product defaults or, in "UpdateCart" mode, from a stored cart row.
 */
public class SubProductFragment extends Fragment {

    public LinearLayout quantity_rmk_view, llDiamondClarityButton, llDiamondColorButtons, llPieceButtons, llSizeButton, llKaratButtons, llShowVideo, llVariantButton, llToneButton, llDiamondButtons, llHallmarkButton, llCertiButton, llGrossWtButtons, ll_subProduct_quantity, ll_subProduct_remark;
    public LinearLayout llSelectionCatalogues, llGrossWt, llKarat, llSize, llPiece, llTone, llVariant, llDiamond, llDiamondColor, llDiamondClarity, llCerti, llHallmark;
    public RelativeLayout rvDiamondClarityDropDown, rlDiamondColorDropDown, rlPieceDropDown, rlSizeDropDown, rlKaratDropDown, rlVariantDropDown, rlToneDropDown, rlHallmarkDropDown, rlCertiDropDown, rlDiamondDropDown, rlGrossWtDropdown;
    public TextView tvSelectedDiamondClarity, tvSelectedDiamondColor, tvSelectedPiece, tvSelectedSize, tvSelectedKarat, tvSelectedTone, tvSelectedVariant, tvSelectedDiamond, tvSelectedHallmark, tvSelectedCerti, tvSelectedGrossWt, subProduct_etQuantity, tvGrossLabel, tvKaratLabel, tvSizeLabel, tvPieceLabel, tvToneLabel, tvVariantLabel, tvDiamondLabel, tvDiamondColorLabel, tvDiamondClarityLabel, tvHallmarkLabel, tvCretiLabel;
    public ImageView iv_diamond, iv_tone, iv_variant, iv_piece, iv_size, iv_karat, iv_hallmark, iv_certification, iv_gross;
    public EditText etSelectedGrossWt;

    /**
     * cart_* hold values copied from the matching cart row in UpdateCart mode. They are compared
     * by text against the product's option lists to restore the earlier choice.
     */
    public String productId = "", cart_gross_wt = "", cart_net_wt = "", cart_karat = "", cart_diamond = "", cart_size = "", cart_piece = "", cart_tone = "", cart_certification = "", cart_hallmark = "";
    public String random = "";
    public boolean hasGrossWtSelection, hasKaratSelection, hasDiamondSelection, hasSizeSelection, hasPiecesSelection, hasToneSelection, hasVariantSelection, hasCertificationSelection, hasDiamondColorSelection, hasDiamondClaritySelection, hasHallmarkingSelection, isFromCart = false;
    /**
     * These start as "0" or "" but are overwritten with the product's defaults at the top of
     * setData before anything reads them.
     */
    public String selectedGross = "0", selectedNetWt = "", selectedSize = "0", selectedPiece = "0", selectedKarat = "0", selectedDiamond = "0", selectedDiamondColor = "0", selectedTone = "0";
    /**
     * These record the currently selected position in each option list. Each picker receives its
     * value as the position to open at.
     */
    public int indexGrossPosi, indexKaratPosi, indexPiecePosi, indexSizePosi, indexDiamondPosi, indexDiamondColorPosi, indexDiamondClarityPosi, indexTonePosi, indexVariantPosi, indexCertificationPosi, indexHallmarkPosi;
    public TextView tv_avl_qty;
    public JfTBG tbgSize, tbgKarat, tbgGrossWt, toneTbg, varientTbg, colorTbg, clarityTbg;

    /**
     * setData rebuilds this list; it holds one entry per custom catalogue key found in the product
     * JSON, in selectionPosiList order.
     */
    public ArrayList<Products.CustomCatalogue> customCatalogueList;
    /**
     * These are the keys tried against the stored cart JSON when cart_style is not "1".
     */
    public ArrayList<String> catalogue_keys;
    public ArrayList<Cart.Product> cartProductList;
    /**
     * The value "UpdateCart" switches setData to restoring choices from cartProductList; any other
     * value, or null, uses product defaults.
     */
    public String mode;
    /**
     * This must be non-null when setData runs, because equalsIgnoreCase is called on it directly.
     * "inventory_master" enables the inventory-specific quantity, remarks and availability rules.
     */
    public String whichMaster;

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
                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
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
                            } else {
                                // A cart gross weight that does not equal an entry is written to
                                // the editable field. This lets a weight outside the list still
                                // show, and indexGrossPosi ends up as the index of the entry being
                                // checked.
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
                // The whole diamond setup, including creating a button group and adding it to
                // llDiamondButtons, runs once for each entry of materialList. The results are
                // written to that entry through j.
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
            // the row removed.
            for (int i = 0; i < product.multiDiamond.size(); i++) {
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
                                        // first material of materialList is updated.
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
                                        // rebuilt.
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
                                                                product.materialList.get(k).selectedDiamondClarity = product.materialList.get(k).individual_selected_color;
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
                                                                product.materialList.get(k).selectedDiamondClarity = product.materialList.get(k).individual_selected_color;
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
                                                                product.materialList.get(k).selectedDiamondClarity = product.materialList.get(k).individual_selected_color;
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
                                                tvSelectedDiamondColor.setText(selectedDiamondClarity);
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
}
