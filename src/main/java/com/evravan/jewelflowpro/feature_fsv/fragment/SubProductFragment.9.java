package com.evravan.jewelflowpro.feature_fsv.fragment;
import android.util.Log;
import androidx.fragment.app.Fragment;
import com.evravan.jewelflowpro.common.models.Products;
import com.evravan.jewelflowpro.utils.JfNumberFormatter;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.TextUtil;

import java.math.BigDecimal;
import java.util.ArrayList;

public class SubProductFragment extends Fragment {

    public boolean isFromCart = false;
    public String mode;
    public double changedGrossWt;
    /**
     * A value of "0" means no gross has been chosen yet, and the default net is used.
     */
    public String selectedGross = "0";
    public String selectedSize = "0";
    public String selectedKarat = "0";
    public String selectedCertification = "0";
    public String selectedHallmark = "0";
    public String previousSize="0";
    public String previousKarat="0";
    public String previousGross="0";
    public String previousNet="0";
    public double incDescValue;
    public String previousDiamond="0";
    public boolean isKaratChange = false;
    public double changedNetWt=0;

    public boolean hasCertificationSelection;
    public boolean hasHallmarkingSelection;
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

}
