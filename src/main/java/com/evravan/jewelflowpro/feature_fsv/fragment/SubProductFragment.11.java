package com.evravan.jewelflowpro.feature_fsv.fragment;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.Constants;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.Products;
import com.evravan.jewelflowpro.feature_account.LoginActivity;
import com.evravan.jewelflowpro.feature_fsv.FullScreenActivity;
import com.evravan.jewelflowpro.feature_matrix.ProductViewActivity;
import com.evravan.jewelflowpro.utils.CartTotalUtil;
import com.evravan.jewelflowpro.utils.CartUtil;
import com.evravan.jewelflowpro.utils.DateUtil;
import com.evravan.jewelflowpro.utils.JfNumberFormatter;
import com.evravan.jewelflowpro.utils.LoginUtil;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.ViewUtil;
import com.evravan.jewelflowpro.utils.jflib.JfColors;
import com.evravan.jewelflowpro.utils.jflib.JfServer;
import com.evravan.jewelflowpro.utils.jflib.JfToast;
import com.evravan.jewelflowpro.utils.net.ConnectionDetector;
import com.evravan.jewelflowpro.utils.net.NetworkCommunication;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubProductFragment extends Fragment {

    // data
    public Products product;
    public ArrayList<Products.CustomCatalogue> customCatalogueList;
    public String mode;
    public String whichMaster;
    public String productId = "", random = "";

    // vars
    public String from_where;
    public String selectedGross = "0", selectedSize = "0", selectedPiece = "0", selectedKarat = "0";
    public String selectedDiamond = "0", selectedDiamondColor = "0", selectedDiamondClarity = "0", selectedTone = "0";
    public String selectedCertification = "0", selectedHallmark = "0";

    public String calculatedGrossWt = "";
    public String calculatedNetWt = "";
    public String changedAmount = "";
    public int matrix_position = 0;
    private FullScreenFragment fullScreenFragment;

    // views
    public LinearLayout productDetails;
    public TextView subProduct_etQuantity;
    public EditText subProduct_etremark;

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
                    this, SingletonClass.getinstance().userId, "temp_cart", productId, fullScreenFragment.subProductFragmentList.get(0).productId, selectedGross, calculatedNetWt, calculatedGrossWt,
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
                    this, SingletonClass.getinstance().userId, "temp_wishlist", productId, fullScreenFragment.subProductFragmentList.get(0).productId,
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
                this, SingletonClass.getinstance().userId, table, productId, fullScreenFragment.subProductFragmentList.get(0).productId, selectedGross, calculatedNetWt, calculatedGrossWt,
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

}
