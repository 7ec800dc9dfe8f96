/*
 * Shows one order. The header comes from the intent extras and the list row kept in
 * SingletonClass.selectedOrder. The status line and product rows are filled by the order_details
 * request made at the end of onCreate. The designs button opens ProductViewActivity in order mode
 * for this order id, and the PDF button opens the server's order PDF address in WebViewActivity.
 * The header needs no network call, so it is shown even when the details request fails.
 */
package com.evravan.jewelflowpro.feature_order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.Constants;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.OrderHelper;
import com.evravan.jewelflowpro.feature_matrix.ProductViewActivity;
import com.evravan.jewelflowpro.feature_other.WebViewActivity;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.jflib.JfColors;
import com.evravan.jewelflowpro.utils.jflib.JfServer;
import com.evravan.jewelflowpro.utils.jflib.JfToolbar;
import com.evravan.jewelflowpro.utils.net.NetworkCommunication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * One order (order_id, from an order row; its list entry is SingletonClass.selectedOrder): status,
 * checkout fields and ordered products, with the order's designs (ProductViewActivity in order
 * mode) and its PDF one tap away.
 */
public class OrderDetailedActivity extends AppCompatActivity {
    /**
     * Both come from the intent and are reused by the button handlers and the details request.
     */
    private String orderId;
    private String voucherNo;
    private NetworkCommunication net;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        orderId = getIntent().getStringExtra("order_id");
        voucherNo = getIntent().getStringExtra("voucher_no");
        String voucherType = getIntent().getStringExtra("voucher_type");
        // The title is the voucher type followed by the number, or just the number when no type
        // was passed.
        new JfToolbar().setUp(this, null, (voucherType == null ? "" : voucherType + " ") + voucherNo);
        findViewById(R.id.ll_order_detail_main).setBackgroundColor(JfColors.get("all_order_bg_color"));
        net = new NetworkCommunication(this);

        OrderHelper order = SingletonClass.getinstance().selectedOrder;
        StringBuilder header = new StringBuilder(getString(R.string.orderno_label) + voucherNo + "\n");
        // Without a selected order, the header holds only the order number line.
        if (order != null) {
            header.append(getString(R.string.date_label)).append(" ").append(order.order_date).append('\n');
            header.append(getString(R.string.client_label)).append(order.client_name).append('\n');
            if (order.finalizeDataList != null) {
                for (OrderHelper.FinalizeData data : order.finalizeDataList) {
                    // Checkout fields with an empty value are left out of the header.
                    if (!data.value.isEmpty()) {
                        header.append(data.key).append(": ").append(data.value).append('\n');
                    }
                }
            }
        }
        ((TextView) findViewById(R.id.tv_order_header)).setText(header.toString().trim());

        findViewById(R.id.btn_order_designs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderDetailedActivity.this, ProductViewActivity.class);
                intent.putExtra("cat_id", "0");
                intent.putExtra("cat_name", voucherNo);
                // The order's product count is passed as matrix_count, or 0 when no order row was
                // kept.
                intent.putExtra("matrix_count", order == null ? "0" : order.product_count);
                intent.putExtra("mode", "order");
                intent.putExtra("order_id", orderId);
                intent.putExtra("image_type", SingletonClass.getinstance().settings.get("default_image_type_matrix"));
                intent.putExtra("which_master", "design_master");
                intent.putExtra("sort", SingletonClass.getinstance().defaultSort);
                startActivity(intent);
            }
        });
        findViewById(R.id.btn_order_pdf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderDetailedActivity.this, WebViewActivity.class);
                intent.putExtra("title", voucherNo);
                // The order id and company code go as query parameters in the address the web view
                // loads.
                intent.putExtra("url", net.Server + net.Folder + "Orders/order_pdf?order_id=" + orderId + "&company_code=" + Constants.getCompanyCode());
                startActivity(intent);
            }
        });
        fetchOrderDetails();
    }

    private void fetchOrderDetails() {
        HashMap<String, String> params = new HashMap<>();
        params.put("order_id", orderId);
        params.put("user_id", SingletonClass.getinstance().userId);
        params.put("company_code", Constants.getCompanyCode());
        JfServer.request(this, net.Server + net.Folder + "Orders/order_details", params, "OrderDetail", "order_details", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // An error field in the reply replaces the status text, and the products are
                    // skipped.
                    if (jsonObject.has("error")) {
                        ((TextView) findViewById(R.id.tv_order_status)).setText(jsonObject.getString("error"));
                        return;
                    }
                    JSONObject status = jsonObject.optJSONObject("status_details");
                    if (status != null) {
                        ((TextView) findViewById(R.id.tv_order_status)).setText(getString(R.string.order_status) + ": " + status.optString("status_name"));
                    }
                    LinearLayout llProducts = findViewById(R.id.ll_order_products);
                    // Removes any rows already in the layout before adding this reply's products.
                    llProducts.removeAllViews();
                    // product_details is required; without it the JSONException is only logged,
                    // and the status text already set stays.
                    JSONArray products = jsonObject.getJSONArray("product_details");
                    for (int i = 0; i < products.length(); i++) {
                        JSONObject product = products.getJSONObject(i);
                        TextView tvProduct = new TextView(OrderDetailedActivity.this);
                        tvProduct.setPadding(0, 12, 0, 12);
                        tvProduct.setTextColor(JfColors.get("all_order_cell_title_fg_color"));
                        // Each product is one two-line TextView: item code and name, then pieces,
                        // gross weight with the grams label, and karat. Missing fields show as
                        // empty text.
                        tvProduct.setText(product.optString("search_item_code") + "  " + product.optString("product_name")
                                + "\n" + getString(R.string.pcs_label) + product.optString("quantity")
                                + "   " + product.optString("gross_wt") + getString(R.string.gms)
                                + "   " + product.optString("karat"));
                        llProducts.addView(tvProduct);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                ((TextView) findViewById(R.id.tv_order_status)).setText(getString(R.string.servererror_tryaftersome));
            }
        });
    }
}
