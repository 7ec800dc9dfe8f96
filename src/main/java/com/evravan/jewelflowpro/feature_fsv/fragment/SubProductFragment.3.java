package com.evravan.jewelflowpro.feature_fsv.fragment;

import androidx.fragment.app.Fragment;
import com.evravan.jewelflowpro.common.models.Products;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.TextUtil;
import com.evravan.jewelflowpro.utils.jfview.JfTBG;
import java.util.ArrayList;
import java.util.Iterator;
import org.json.JSONException;
import org.json.JSONObject;

public class SubProductFragment extends Fragment {

    public Products product;
    public JfTBG tbgGrossWt, tbgKarat, tbgSize;
    public String whichMaster;
    public String selectedGross = "0", selectedSize = "0", selectedKarat = "0";
    public String selectedDiamond = "0", selectedCertification = "0", selectedHallmark = "0";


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

}
