package com.evravan.jewelflowpro.feature_fsv.fragment;

import android.app.Activity;
import android.graphics.drawable.LayerDrawable;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.Constants;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.interfaces.OnProductVariantChanged;
import com.evravan.jewelflowpro.common.models.Products;
import com.evravan.jewelflowpro.feature_fsv.FullScreenActivity;
import com.evravan.jewelflowpro.utils.CartTotalUtil;
import com.evravan.jewelflowpro.utils.JfNumberFormatter;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.TextUtil;
import com.evravan.jewelflowpro.utils.ViewUtil;
import com.evravan.jewelflowpro.utils.helper_classes.DiamondDataBaseHelper;
import com.evravan.jewelflowpro.utils.jflib.JfServer;
import com.evravan.jewelflowpro.utils.jflib.JfToast;
import com.evravan.jewelflowpro.utils.jfview.JfTBG;
import com.evravan.jewelflowpro.utils.net.NetworkCommunication;
import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Full-screen sub-product view for one product and its sub-products. It handles cart update and
 * count calls, diamond clarity and rate refreshes, and price totals. Position 0 always means the
 * main product, and position n means subProductList entry n-1.
 */
public class SubProductFragment extends Fragment {


    public String selectedKarat = "0";
    public Products product;
    public String selectedCertification = "0";
    public TextView tvSelectedDiamondClarity;
    public int ids = 1;
    public boolean hasCertificationSelection;
    public String selectedHallmark = "0";
    public boolean hasHallmarkingSelection;
    public JfTBG clarityTbg, toneTbg;
    private Activity activity;
    private OnProductVariantChanged productVariantChangedCallback;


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
