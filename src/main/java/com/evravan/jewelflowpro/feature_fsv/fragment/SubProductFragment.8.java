package com.evravan.jewelflowpro.feature_fsv.fragment;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.common_adapter.ItemOptionsAdapter;
import com.evravan.jewelflowpro.common.models.Products;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.TextUtil;
import com.evravan.jewelflowpro.utils.ViewUtil;
import com.evravan.jewelflowpro.utils.helper_classes.ProductQtyInputFilter;
import com.evravan.jewelflowpro.utils.jflib.JfColors;
import java.util.ArrayList;

/**
 * Product option picker. Each selected* string holds the value currently chosen for one attribute,
 * and each matching index* field holds its position in the product's multi* list.
 */
public class SubProductFragment extends Fragment {
    public boolean isFromCart = false;
    // Custom view components
    public TextView tv_avl_qty;
    public TextView tvSelectedSize, tvSelectedPiece, tvSelectedKarat, tvSelectedDiamond, tvSelectedDiamondColor, tvSelectedDiamondClarity, tvSelectedGrossWt, tvSelectedTone, tvSelectedCerti, tvSelectedHallmark;

    public ImageView iv_size, iv_piece, iv_karat, iv_diamond, iv_diamond_color, iv_clarity, iv_gross, iv_tone, iv_certification;

    /**
     * "0" means nothing has been picked yet. The gross-weight branch relies on this for size and
     * falls back to the product's default size.
     */
    public String selectedGross = "0";
    public String selectedSize = "0";
    public String selectedPiece = "0";
    public String selectedKarat = "0";
    public String selectedDiamond = "0";
    public String selectedDiamondColor = "0";
    public String selectedDiamondClarity = "0";
    public String selectedTone = "0";
    public String selectedCertification = "0";
    public String selectedHallmark = "0";

    public int indexSizePosi, indexPiecePosi, indexKaratPosi, indexDiamondPosi, indexDiamondColorPosi, indexDiamondClarityPosi, indexGrossPosi, indexTonePosi, indexCertificationPosi, indexHallmarkPosi;
    public boolean isKaratChange = false;
    /**
     * Filled only when the karat changes. They record the gross, net and labour values shown
     * before the product detail is reloaded for the new karat.
     */
    public double changedLabourCharges, changedGrossWt;
    public double changedNetWt = 0.0;
    public BottomSheetDialog mBottomSheetDialog;
    public String whichMaster;
    public BottomSheetBehavior<View> mDialogBehavior;
    public TextView subProduct_etQuantity;
    public Products product;
    public ArrayList<Products.CustomCatalogue> customCatalogueList;
    public int subProduct_quantity = 1;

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
}
