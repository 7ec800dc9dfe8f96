package com.evravan.jewelflowpro.feature_fsv.fragment;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.interfaces.OnQuantityChangeListerer;
import com.evravan.jewelflowpro.common.models.Products;
import com.evravan.jewelflowpro.utils.JfNumberFormatter;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.TextUtil;
import com.evravan.jewelflowpro.utils.ViewUtil;
import com.evravan.jewelflowpro.utils.jflib.JfColors;
import java.util.ArrayList;

/**
 * Shows one product's label/value detail rows, its total amount and, when the settings ask for it,
 * total and per-quantity weights; it also installs the quantity listeners on fullScreenFragment.
 */
public class SubProductFragment extends Fragment {

    private FullScreenFragment fullScreenFragment;
    public ArrayList<Products.CustomCatalogue> customCatalogueList;
    public String productId = "";
    public TextView tvgrosswt_arihanth, tvgrosswt_oro; // Gross weight value views
    public TextView tv_netwt_oro; // Net weight value view
    public TextView tv_piece; // Pieces value view
    public TextView subProduct_etQuantity;
    public LinearLayout llTotal, llTotal_weight, line_total_weight, line_grand_total;
    public LinearLayout productDetails;
    public TextView tvTotalAmount, totalWeight, totalAmount;
    public String mode;
    /**
     * Selections default to "0"; the Pieces and tone rows display selectedPiece and selectedTone
     * in place of the product's own values.
     */
    public String selectedSize = "0";
    public String selectedPiece = "0";
    public String selectedKarat = "0";
    public String selectedTone = "0";
    public String selectedCertification = "0";
    public String selectedHallmark = "0";
    public String selectedWeightVariant = "0";
    public String calculatedGrossWt = "";
    public String calculatedNetWt = "";
    /**
     * Zero means unset: the net-weight fallback then uses the product's default_net_wt.
     */
    public double defaultNetWt = 0d;
    /**
     * Total as last computed, kept as a numeric string; an MRP discount replaces it with the
     * discounted float.
     */
    public String changedAmount = "";
    public int current_qty;
    /**
     * While false, the product's default certification and hallmark ids overwrite the selection
     * during the total calculation.
     */
    public boolean hasHallmarkingSelection;
    public boolean hasCertificationSelection;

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
                    if (productDetail.values.get(i).equals(null) || productDetail.values.get(i).equals("") || productDetail.values.get(i).isEmpty()) {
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
            throw rethrow$(undeclared$);
        }
    }

}
