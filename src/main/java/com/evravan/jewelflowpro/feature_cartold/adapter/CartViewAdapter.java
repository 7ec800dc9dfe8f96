/*
 * Binds rows of the cart or shortlist from a shared list of Cart objects. Each row's per-piece
 * gross and net weights are summed over its products flagged in_cart, and the plus and minus
 * buttons scale those weights locally. The size, karat and diamond pickers write their choice into
 * the Cart object, and nothing reaches the server until Update sends one JSON line per in-cart
 * product to Cart/UpdateCart. Remove asks for confirmation and then calls Cart/DeleteFromCart. A
 * reply with ack "1" passes its cart_total to the singleton, the bottom bar and CartFragment's
 * static listeners, and updateCart needs the RecyclerView captured on attach.
 */
package com.evravan.jewelflowpro.feature_cartold.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.evravan.jewelflowpro.Constants;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.common_adapter.ItemOptionsAdapter;
import com.evravan.jewelflowpro.common.interfaces.Oncart_shortlist_empty_listener;
import com.evravan.jewelflowpro.common.models.Cart;
import com.evravan.jewelflowpro.feature_cartold.fragment.CartFragment;
import com.evravan.jewelflowpro.feature_fsv.FullScreenActivity;
import com.evravan.jewelflowpro.utils.CartTotalUtil;
import com.evravan.jewelflowpro.utils.CartUtil;
import com.evravan.jewelflowpro.utils.JfNumberFormatter;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.helper_classes.GlideApp;
import com.evravan.jewelflowpro.utils.jflib.JfAlerts;
import com.evravan.jewelflowpro.utils.jflib.JfBottomBar;
import com.evravan.jewelflowpro.utils.jflib.JfColors;
import com.evravan.jewelflowpro.utils.jflib.JfServer;
import com.evravan.jewelflowpro.utils.jflib.JfToast;
import com.evravan.jewelflowpro.utils.net.NetworkCommunication;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows of the old cart and shortlist (CartFragment / ShortListFragment): quantity with the row's
 * total weight, size / karat / diamond pickers, update and remove. The image opens the product in
 * FullScreenActivity to change it there.
 */
public class CartViewAdapter extends RecyclerView.Adapter<CartViewAdapter.ViewHolder> {
    private final Activity act;
    private final ArrayList<Cart> cartList;
    /**
     * "temp_cart" marks the cart, and any other value is treated as the shortlist in messages,
     * extras and the singleton id lists. The value is also sent as the table of every request.
     */
    private final String table;
    private final JfBottomBar bottomBar;
    private final Oncart_shortlist_empty_listener emptyListener;
    /**
     * Supplies the server base and folder that prefix each endpoint used here; it is created once
     * per adapter.
     */
    private final NetworkCommunication net;
    /**
     * Set only in onAttachedToRecyclerView; updateCart reads the on-screen quantity field through
     * it, so it stays null until the adapter is attached.
     */
    private RecyclerView recyclerView;

    public CartViewAdapter(Activity act, ArrayList<Cart> cartList, String table, JfBottomBar bottomBar, Oncart_shortlist_empty_listener emptyListener) {
        this.act = act;
        this.cartList = cartList;
        this.table = table;
        this.bottomBar = bottomBar;
        this.emptyListener = emptyListener;
        this.net = new NetworkCommunication(act);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Settings are read once per holder here, so each holder keeps the gross or net layout and
        // its button listeners for its whole life. A later change to the settings reaches only
        // holders created after it.
        ViewHolder holder = new ViewHolder(LayoutInflater.from(act).inflate(R.layout.cart_view_item, parent, false));
        // The row totals follow the gross weight unless the server has switched gross weight off;
        // then the net weight is shown, when it is switched on.
        if ("0".equals(SingletonClass.getinstance().settings.get("enableGrossWight"))) {
            holder.llGross.setVisibility(View.GONE);
            if (!"1".equals(SingletonClass.getinstance().settings.get("enableNetWight"))) {
                holder.llNet.setVisibility(View.GONE);
                // Nulling the field is what makes onBindViewHolder and both net-weight listeners
                // skip the net total for this holder.
                holder.total_net_weight_holder = null;
            }
            // In this branch the buttons scale the net weight; the gross total is still written by
            // onBindViewHolder.
            holder.dec.setOnClickListener(new NetWtMinusClickListener(this, holder));
            holder.inc.setOnClickListener(new NetWtPlusClickListener(this, holder));
        } else {
            holder.llNet.setVisibility(View.GONE);
            holder.dec.setOnClickListener(new GrossWtMinusClickListener(this, holder));
            holder.inc.setOnClickListener(new GrossWtPlusClickListener(this, holder));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Cart cart = cartList.get(position);
        holder.title.setText(cart.search_item_code);
        holder.subtitle.setText(cart.category);
        showStatus(holder.status, cart.status, cart.background_color, cart.foreground_color);
        // A null image path always takes the small image folder.
        loadImage(act, holder.image, null, cart.designFiles);

        // Recycled holders still carry the label views of the row they showed before. Without this
        // call the labels would pile up on each bind.
        holder.labels.removeAllViews();
        if (cart.labels != null && cart.values != null) {
            // Labels and values are paired by index and the loop stops at the shorter list. For
            // example, 3 labels and 2 values show at most 2 lines.
            for (int i = 0; i < cart.labels.size() && i < cart.values.size(); i++) {
                // An empty label hides its pair, and the value at that index is dropped with it.
                if (!cart.labels.get(i).isEmpty()) {
                    TextView tv = new TextView(act);
                    tv.setTextColor(JfColors.get("cart_cell_fg_color"));
                    tv.setText(cart.labels.get(i) + ": " + cart.values.get(i));
                    holder.labels.addView(tv);
                }
            }
        }

        // Weights of one piece of the row: the sum over its products that are in the cart.
        double gross = 0, netWt = 0;
        // Stays "1" when no in-cart product has a quantity. Otherwise the last non-empty quantity
        // wins: with "2", "" and "3" the row shows "3".
        String qty = "1";
        for (Cart.Product product : inCart(cart)) {
            gross += toDouble(product.grossWt);
            netWt += toDouble(product.netWt);
            if (product.quantity != null && !product.quantity.isEmpty()) {
                qty = product.quantity;
            }
        }
        // The plus and minus listeners read these two sums, so both must be set on every bind
        // before a button is pressed.
        holder.gw_for_one = gross;
        holder.netWt_for_one = netWt;
        holder.etQuantity.setText(qty);
        // The row total is the per-piece sum times the quantity. Gross weights 2.5 and 1.5 with
        // quantity "3" give 4.0 × 3 = 12.0, formatted with gwt_decimal_count. A quantity that does
        // not parse counts as 0.
        holder.total_weight_holder.setText(JfNumberFormatter.decimalFormat(String.valueOf(gross * toDouble(qty)), SingletonClass.getinstance().settings.get("gwt_decimal_count")));
        if (holder.total_net_weight_holder != null) {
            holder.total_net_weight_holder.setText(JfNumberFormatter.decimalFormat(String.valueOf(netWt * toDouble(qty)), SingletonClass.getinstance().settings.get("nwt_decimal_count")));
        }

        // Each picker row shows only when it has options. The selected text is written either way.
        showSelection(holder.llSize, holder.tvSelectedSize, cart.sizeArr, cart.selectedSize);
        showSelection(holder.llKarat, holder.tvSelectedKarat, cart.karatArr, cart.selectedKarat);
        showSelection(holder.llDiamond, holder.tvSelectedDiamond, cart.diamondArr, cart.selectedDiamond);
    }

    @Override
    public int getItemCount() {
        return cartList.size();
    }

    private static void showSelection(View row, TextView value, ArrayList<String> options, String selected) {
        // A null list and an empty list both hide the row.
        row.setVisibility(options != null && !options.isEmpty() ? View.VISIBLE : View.GONE);
        value.setText(selected);
    }

    /**
     * Only products whose in_cart is exactly "1" count. A null productList gives an empty list, so
     * the row's weights are 0 and updateCart builds no lines.
     */
    private static ArrayList<Cart.Product> inCart(Cart cart) {
        ArrayList<Cart.Product> list = new ArrayList<>();
        if (cart.productList != null) {
            for (Cart.Product product : cart.productList) {
                if ("1".equals(product.in_cart)) {
                    list.add(product);
                }
            }
        }
        return list;
    }

    /**
     * Surrounding spaces are trimmed, so " 2.50 " gives 2.5. A null string or text such as "abc"
     * throws a RuntimeException that is turned into 0.
     */
    public static double toDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * The status badge of a cart row, in the colours the server gives; hidden without a status.
     */
    public static void showStatus(TextView tv, String status, String bgColor, String fgColor) {
        // Null and empty both hide the badge, and the colours are then left untouched.
        if (status == null || status.isEmpty()) {
            tv.setVisibility(View.GONE);
            return;
        }
        tv.setVisibility(View.VISIBLE);
        tv.setText(status);
        tv.setTextColor(JfColors.getColorFromRgbStr(fgColor));
        // The background is set first so that the tint below has a drawable to colour. SRC_IN
        // paints bgColor only where the drawable is opaque, which keeps the button shape.
        tv.setBackgroundResource(R.drawable.button_background);
        tv.getBackground().setColorFilter(JfColors.getColorFromRgbStr(bgColor), PorterDuff.Mode.SRC_IN);
    }

    /**
     * A cart image: "cdn" + imagePath when the row names its path, else the small image folder.
     */
    public static void loadImage(Activity act, ImageView image, String imagePath, String file) {
        // The folder and the file name are joined directly, with no separator added here.
        String folder = imagePath != null && !imagePath.isEmpty() ? SingletonClass.getinstance().settings.get("cdn") + imagePath : SingletonClass.getinstance().IMG_SMALL_FOLDER;
        // default_img is shown while loading and again if the load fails.
        GlideApp.with(act).load(folder + file).apply(new RequestOptions()
                .placeholder(R.drawable.default_img)
                .error(R.drawable.default_img))
                .into(image);
    }

    /**
     * Sends the row's quantity and chosen size, karat and diamond for each of its products in the
     * cart; stonePriceJson goes as the products' materials.
     */
    public void updateCart(int position, String stonePriceJson) {
        final Cart cart = cartList.get(position);
        // The holder for the position must be laid out on screen, because the quantity is read
        // from its field and not from the Cart.
        ViewHolder holder = (ViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
        // The field text is sent as typed, and only an empty field falls back to "1".
        final String qty = holder.etQuantity.getText().toString().isEmpty() ? "1" : holder.etQuantity.getText().toString();
        // One JSON object per in-cart product goes into this array, and all of them are sent
        // together in a single request.
        JSONArray lines = new JSONArray();
        try {
            for (Cart.Product product : inCart(cart)) {
                JSONObject data = new JSONObject();
                // user_id and type_of_user are added only when loginFlag is not "0".
                if (!SingletonClass.getinstance().loginFlag.equals("0")) {
                    data.put("user_id", SingletonClass.getinstance().userId);
                    data.put("type_of_user", "normal_user");
                }
                // Only a salesperson sends a session id; any other user sends an empty string.
                data.put("session_id", SingletonClass.getinstance().userType.equalsIgnoreCase("salesperson") ? SingletonClass.getinstance().session_id : "");
                data.put("table", table);
                data.put("product_id", product.product_id);
                data.put("parent_id", cart.parentId);
                // Any which_master other than inventory_master, ignoring case and including null,
                // is sent as design_master.
                data.put("design_inventory", "inventory_master".equalsIgnoreCase(cart.which_master) ? "inventory_master" : "design_master");
                data.put("gross_wt", product.grossWt);
                data.put("net_wt", product.netWt);
                data.put("selected_gross_wt", product.grossWt);
                // A choice from the picker replaces the product's own size whenever it is
                // non-null. Karat and diamond below follow the same rule.
                data.put("size", cart.selectedSize != null ? cart.selectedSize : product.sizee);
                data.put("piece", product.piece);
                data.put("karat", cart.selectedKarat != null ? cart.selectedKarat : product.karat);
                data.put("tone", product.tone);
                data.put("certification", product.certi);
                data.put("hallmarking", product.hallmark);
                data.put("diamond_catalogue_id", cart.selectedDiamond != null ? cart.selectedDiamond : product.diamond);
                data.put("price", product.price);
                data.put("quantity", qty);
                data.put("remarks", product.remarks);
                data.put("random", product.random);
                data.put("device", "android-mobile");
                // The JSON string is parsed once per product, so each line gets its own array. If
                // a put or this parse throws, the loop stops and the lines built so far are still
                // sent.
                data.put("materials", new JSONArray(stonePriceJson));
                lines.put(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> params = new HashMap<>();
        // The whole array travels as one string value under Update_Cart, next to company_code.
        params.put("Update_Cart", lines.toString());
        params.put("company_code", Constants.getCompanyCode());
        JfServer.request(act, net.Server + net.Folder + "Cart/UpdateCart", params, true, "CartViewAdapter", "UpdateCart", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jo = new JSONObject(response);
                    // Only ack "1" counts as success. Any other ack leaves the local Cart
                    // untouched.
                    if ("1".equals(jo.optString("ack"))) {
                        // The quantity is written to the products only after the server accepts
                        // it, so a later rebind shows the value that was sent.
                        for (Cart.Product product : inCart(cart)) {
                            product.quantity = qty;
                        }
                        // A reply without msg makes getString throw, and refreshTotals is then
                        // skipped.
                        JfToast.makeText(act, jo.getString("msg"), 1);
                        refreshTotals(jo);
                    } else {
                        // Falls back to the app's generic server error text when the reply has no
                        // error field.
                        JfToast.makeText(act, jo.optString("error", act.getString(R.string.servererror_tryaftersome)), 1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request changes nothing locally, and the quantity field keeps its edited
            // value.
            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    private void removeItem(final Cart cart) {
        // The message names the row's item code and then either the cart or the server's shortlist
        // label.
        String msg = act.getString(R.string.areyousure_wanttoremove) + cart.search_item_code + act.getString(R.string.from)
                + (table.equalsIgnoreCase("temp_cart") ? act.getString(R.string.cart_question) : " " + SingletonClass.getinstance().settings.get("shortlist_label") + "?");
        JfAlerts.with(act)
                .setTitle(true, act.getString(R.string.Alert))
                .setMessage(true, msg)
                .setPrimaryButton(true, act.getString(R.string.YES))
                .setSecondaryButton(true, act.getString(R.string.NO))
                .setTheme(JfColors.get("btn_primary_color"), JfColors.get("btn_primary_foreground_color"), JfColors.get("btn_primary_color"), JfColors.get("btn_primary_foreground_color"))
                .setAlertType(4)
                .setOnButtonClickListener(new JfAlerts.OnButtonClickListener() {
                    @Override
                    public void onPrimaryButtonClick() {
                        // The row is deleted only after YES; NO does nothing here.
                        deleteRow(cart);
                    }

                    @Override
                    public void onSecondaryButtonClick() {
                    }
                })
                .show();
    }

    private void deleteRow(final Cart cart) {
        HashMap<String, String> params = new HashMap<>();
        params.put("table", table);
        // The row is identified by the Cart's id, not by its position.
        params.put("id", cart.id);
        // Unlike updateCart, user_id is sent whatever loginFlag says.
        params.put("user_id", SingletonClass.getinstance().userId);
        params.put("company_code", Constants.getCompanyCode());
        params.put("session_id", SingletonClass.getinstance().userType.equalsIgnoreCase("salesperson") ? SingletonClass.getinstance().session_id : "");
        JfServer.request(act, net.Server + net.Folder + "Cart/DeleteFromCart", params, true, "CartViewAdapter", "DeleteFromCart", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jo = new JSONObject(response);
                    if ("1".equals(jo.optString("ack"))) {
                        // Any which_master other than inventory_master is treated as a design for
                        // the id lists.
                        boolean design = !"inventory_master".equalsIgnoreCase(cart.which_master);
                        SingletonClass s = SingletonClass.getinstance();
                        if (table.equalsIgnoreCase("temp_cart")) {
                            // The id lists are chosen by table and by master: cart or shortlist,
                            // design or inventory. The row's designMasterId is removed from the
                            // matching one.
                            CartUtil.removeItemFromInCartWishList(design ? s.in_cart_id_list_design : s.in_cart_id_list_inventory, cart.designMasterId);
                        } else {
                            CartUtil.removeItemFromInCartWishList(design ? s.in_wishList_id_list_design : s.in_wishList_id_list_inventory, cart.designMasterId);
                        }
                        JfToast.makeText(act, jo.getString("msg"), 1);
                        // The row is looked up again when the reply arrives, because other rows
                        // may have moved or gone while the request ran. An index of -1 means it is
                        // no longer in the list, and nothing is removed.
                        int index = cartList.indexOf(cart);
                        if (index >= 0) {
                            cartList.remove(index);
                            // notifyItemRemoved lets the later rows shift without rebinding the
                            // whole list.
                            notifyItemRemoved(index);
                        }
                        refreshTotals(jo);
                        // The empty listener fires only after the last row is gone, and after the
                        // totals have been refreshed.
                        if (cartList.isEmpty()) {
                            emptyListener.Oncart_shortlist_empty();
                        }
                    } else {
                        JfToast.makeText(act, jo.optString("error", act.getString(R.string.servererror_tryaftersome)), 1);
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

    // The cart totals of a reply go to the bottom bar and to CartFragment's totals, as the cart
    // count request does.
    private void refreshTotals(JSONObject reply) throws JSONException {
        // A reply without cart_total leaves every total as it was.
        if (!reply.has("cart_total")) {
            return;
        }
        JSONObject total = reply.getJSONObject("cart_total");
        // This runs before the bottom bar is filled, because the bar reads its counts from the
        // singleton.
        CartTotalUtil.setCartTotalData(total);
        // There is no bottom bar when null was passed in; the totals are still stored.
        if (bottomBar != null) {
            bottomBar.setCartCountAndTotalWt(SingletonClass.getinstance().cartCount + "", SingletonClass.getinstance().totalWt);
            bottomBar.setShortListCount(SingletonClass.getinstance().shortlistCount + "");
        }
        // Each static listener fires only when it is set and its reply keys are present.
        if (CartFragment.onchangeInCartListener != null && total.has("total_nwt") && total.has("total_pcs")) {
            CartFragment.onchangeInCartListener.OnchangeInCart(total.getString("total_nwt"), total.getString("total_pcs"));
        }
        if (CartFragment.onCartCountChange != null && total.has("total_net_weight")) {
            CartFragment.onCartCountChange.OnchangeInCart(total.getString("total_net_weight"), SingletonClass.getinstance().cartCount + "");
        }
    }

    private void openFullScreen(Cart cart) {
        Intent intent = new Intent(act, FullScreenActivity.class);
        // The mode and cartItemId extras open FullScreenActivity to edit this entry rather than
        // add a new one.
        intent.putExtra("cartItemId", cart.id);
        intent.putExtra("mode", "UpdateCart");
        // The "from" label follows table, in the same way as the remove message.
        intent.putExtra("from", table.equalsIgnoreCase("temp_cart") ? "UPDATE CART" : "UPDATE SHORTLIST");
        intent.putExtra("sort", SingletonClass.getinstance().defaultSort);
        intent.putExtra("cat_id", "0");
        intent.putExtra("product_id", cart.designMasterId);
        intent.putExtra("product_list", cart.productList);
        intent.putExtra("checkboxes", cart.checkboxes);
        intent.putExtra("catalogue_keys", cart.catalogueKeys);
        intent.putExtra("which_master", cart.which_master);
        // A position of 0 with a count of 1 passes a single product rather than a browsable list.
        intent.putExtra("matrix_position", 0);
        intent.putExtra("matrix_count", 1);
        act.startActivity(intent);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public EditText etQuantity;
        public TextView total_weight_holder, total_net_weight_holder;
        /**
         * Set on every bind and read by the plus and minus listeners; the 0.0 start is what they
         * use before the first bind.
         */
        public Double gw_for_one = 0.0, netWt_for_one = 0.0;
        public TextView tvSelectedSize, tvSelectedDiamond, tvSelectedKarat;
        ImageView image, dec, inc;
        TextView title, subtitle, status;
        LinearLayout labels;
        /**
         * llGross and llNet are hidden in onCreateViewHolder according to the weight settings.
         */
        View llSize, llKarat, llDiamond, llGross, llNet;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_product);
            dec = itemView.findViewById(R.id.img_dec);
            inc = itemView.findViewById(R.id.img_inc);
            title = itemView.findViewById(R.id.tv_product_title);
            subtitle = itemView.findViewById(R.id.tv_product_subtitle);
            status = itemView.findViewById(R.id.tvStatus);
            labels = itemView.findViewById(R.id.llLabels);
            etQuantity = itemView.findViewById(R.id.etQuantity);
            total_weight_holder = itemView.findViewById(R.id.total_weight_holder);
            total_net_weight_holder = itemView.findViewById(R.id.total_net_weight_holder);
            tvSelectedSize = itemView.findViewById(R.id.tvSelectedSize);
            tvSelectedKarat = itemView.findViewById(R.id.tvSelectedKarat);
            tvSelectedDiamond = itemView.findViewById(R.id.tvSelectedDiamond);
            llSize = itemView.findViewById(R.id.ll_sel_size);
            llKarat = itemView.findViewById(R.id.ll_sel_karat);
            llDiamond = itemView.findViewById(R.id.ll_sel_diamond);
            llGross = itemView.findViewById(R.id.ll_row_gross_wt);
            llNet = itemView.findViewById(R.id.ll_row_net_wt);
            TextView update = itemView.findViewById(R.id.tv_update);
            TextView remove = itemView.findViewById(R.id.tv_remove);

            // Colours are applied once per holder, at creation, not on each bind.
            itemView.setBackgroundColor(JfColors.get("cart_bg_color"));
            int fg = JfColors.get("cart_cell_fg_color");
            // This loop runs in the constructor, before onCreateViewHolder can null
            // total_net_weight_holder.
            for (TextView tv : new TextView[]{title, subtitle, etQuantity, total_weight_holder, total_net_weight_holder, tvSelectedSize, tvSelectedKarat, tvSelectedDiamond}) {
                tv.setTextColor(fg);
            }
            update.setTextColor(JfColors.get("highlight_color"));
            remove.setTextColor(JfColors.get("highlight_color"));
            dec.setColorFilter(fg);
            inc.setColorFilter(fg);

            // These listeners are attached once per holder and find their Cart on each click, so
            // recycled holders need no new listeners.
            tvSelectedSize.setOnClickListener(new SizePickerClickListener(this, CartViewAdapter.this, cartList));
            tvSelectedDiamond.setOnClickListener(new DiamondPickerClickListener(this, CartViewAdapter.this, cartList));
            tvSelectedKarat.setOnClickListener(new KaratPickerClickListener(this, CartViewAdapter.this, cartList));
            update.setOnClickListener(new UpdateClickListener(this, CartViewAdapter.this, cartList));
            remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION means the row is being removed or has not been laid out yet. The
                    // click is then ignored rather than indexing cartList with -1.
                    if (getBindingAdapterPosition() == RecyclerView.NO_POSITION) return;
                    removeItem(cartList.get(getBindingAdapterPosition()));
                }
            });
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getBindingAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // The Cart is taken at click time, so the extras belong to the row that was
                    // tapped.
                    openFullScreen(cartList.get(getBindingAdapterPosition()));
                }
            });
        }

        /**
         * Picker for one of the row's size, diamond or karat (key names the Cart field); the
         * choice is kept in the Cart and shown in target until the row is updated.
         */
        public void showBottomSheetDialog(final String key, ArrayList<String> options, String selected, final TextView target) {
            View view = LayoutInflater.from(act).inflate(R.layout.selection_bottomsheet, null);
            TextView tvTitle = view.findViewById(R.id.tvTitle);
            // Any key other than selectedSize or selectedKarat gets the diamond title.
            tvTitle.setText(key.equals("selectedSize") ? R.string.select_size : key.equals("selectedKarat") ? R.string.select_karat : R.string.select_diamond);
            tvTitle.setTextColor(JfColors.get("highlight_color"));
            final BottomSheetDialog dialog = new BottomSheetDialog(act);
            RecyclerView rv = view.findViewById(R.id.recyclerView);
            rv.setLayoutManager(new LinearLayoutManager(act));
            // The adapter receives the current selection so that it can mark it.
            rv.setAdapter(new ItemOptionsAdapter(options, selected, new ItemOptionsAdapter.ItemListener() {
                @Override
                public void onItemClick(String item, int position) {
                    // The position is read again when an option is picked, in case the row moved
                    // while the sheet was open.
                    if (getBindingAdapterPosition() == RecyclerView.NO_POSITION) return;
                    Cart cart = cartList.get(getBindingAdapterPosition());
                    if (key.equals("selectedSize")) {
                        cart.selectedSize = item;
                    } else if (key.equals("selectedKarat")) {
                        cart.selectedKarat = item;
                    } else {
                        cart.selectedDiamond = item;
                    }
                    // The label is set directly, without notifying the adapter, so the row is not
                    // rebound.
                    target.setText(item);
                    dialog.dismiss();
                }
            }));
            ImageView ivClose = view.findViewById(R.id.ivClose);
            // The close icon is shown here so that the sheet can be dismissed without making a
            // choice.
            ivClose.setVisibility(View.VISIBLE);
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // The content is set before show, after the list and the close button have been wired.
            dialog.setContentView(view);
            dialog.show();
        }
    }

    /**
     * Minus button for the gross-weight layout. It lowers the row quantity by one and recomputes the
     * row's total gross weight.
     */
    static class GrossWtMinusClickListener implements View.OnClickListener {
        final CartViewAdapter adapter;
        final CartViewAdapter.ViewHolder holder;

        GrossWtMinusClickListener(CartViewAdapter adapter, CartViewAdapter.ViewHolder viewHolder) {
            this.adapter = adapter;
            this.holder = viewHolder;
        }

        /**
         * The field must hold integer text here, or parseInt throws.
         */
        public void onClick(View view) {
            // An empty quantity field is read as 1.
            int i = !this.holder.etQuantity.getText().toString().isEmpty() ? Integer.parseInt(this.holder.etQuantity.getText().toString()) : 1;
            // Quantity never drops below 1
            if (i >= 2) {
                // For example, 3 becomes 2, and 1 stays 1.
                i--;
            }
            // Only the field and the total change. The server sees the new quantity only when
            // Update is pressed.
            this.holder.etQuantity.setText(i + "");
            // Row weight is the per-piece weight times the quantity, e.g. 2.5 × 3 = 7.5, formatted
            // with gwt_decimal_count.
            this.holder.total_weight_holder.setText(JfNumberFormatter.decimalFormat(String.valueOf(this.holder.gw_for_one.doubleValue() * i), SingletonClass.getinstance().settings.get("gwt_decimal_count")));
        }
    }

    /**
     * Plus button for the gross-weight layout. It raises the row quantity by one.
     */
    static class GrossWtPlusClickListener implements View.OnClickListener {
       final CartViewAdapter adapter;
       final CartViewAdapter.ViewHolder holder;

        GrossWtPlusClickListener(CartViewAdapter adapter, CartViewAdapter.ViewHolder viewHolder) {
           this.adapter = adapter;
           this.holder = viewHolder;
        }

        /**
         * As with the minus button, the field must hold integer text.
         */
        public void onClick(View view) {
            // An empty field is read as 1, so the first press shows 2. This handler has no upper
            // bound.
            int i = (!this.holder.etQuantity.getText().toString().isEmpty() ? Integer.parseInt(this.holder.etQuantity.getText().toString()) : 1) + 1;
            // Nothing is sent here; updateCart later reads this field.
            this.holder.etQuantity.setText(i + "");
            // Same per-piece product as the minus button, e.g. 1.2 × 2 = 2.4.
            this.holder.total_weight_holder.setText(JfNumberFormatter.decimalFormat(String.valueOf(this.holder.gw_for_one.doubleValue() * i), SingletonClass.getinstance().settings.get("gwt_decimal_count")));
        }
    }

    /**
     * Minus button for the net-weight layout. It keeps the same floor of 1 as the gross-weight
     * version.
     */
    static class NetWtMinusClickListener implements View.OnClickListener {
       final CartViewAdapter adapter;
       final CartViewAdapter.ViewHolder holder;

        NetWtMinusClickListener(CartViewAdapter adapter, CartViewAdapter.ViewHolder viewHolder) {
           this.adapter = adapter;
           this.holder = viewHolder;
        }

        /**
         * An empty field counts as 1 here too, so pressing minus on it rewrites the field as 1.
         */
        public void onClick(View view) {
            int i = !this.holder.etQuantity.getText().toString().isEmpty() ? Integer.parseInt(this.holder.etQuantity.getText().toString()) : 1;
            // Quantity never drops below 1
            if (i >= 2) {
                i--;
            }
            // The new count replaces the field text; the next line then moves the cursor.
            this.holder.etQuantity.setText(i + "");
            // Puts the cursor after the new text, e.g. at position 2 for "10".
            this.holder.etQuantity.setSelection((i + "").length());
            // The net-weight total view can be null in this layout. The quantity still changes without
            // it.
            if (this.holder.total_net_weight_holder != null) {
                // Net total is per-piece net weight times the quantity, formatted with
                // nwt_decimal_count.
                this.holder.total_net_weight_holder.setText(JfNumberFormatter.decimalFormat(String.valueOf(this.holder.netWt_for_one.doubleValue() * i), SingletonClass.getinstance().settings.get("nwt_decimal_count")));
            }
        }
    }

    /**
     * Plus button for the net-weight layout.
     */
    static class NetWtPlusClickListener implements View.OnClickListener {
       final CartViewAdapter adapter;
       final CartViewAdapter.ViewHolder holder;

        NetWtPlusClickListener(CartViewAdapter adapter, CartViewAdapter.ViewHolder viewHolder) {
           this.adapter = adapter;
           this.holder = viewHolder;
        }

        /**
         * The new count is one more than the parsed value, e.g. "4" becomes 5.
         */
        public void onClick(View view) {
            // An empty field counts as 1, so the first press gives 2.
            int i = (!this.holder.etQuantity.getText().toString().isEmpty() ? Integer.parseInt(this.holder.etQuantity.getText().toString()) : 1) + 1;
            this.holder.etQuantity.setText(i + "");
            // Keeps the cursor at the end after the text is replaced.
            this.holder.etQuantity.setSelection((i + "").length());
            // The total view can be null. The quantity still rises without it.
            if (this.holder.total_net_weight_holder != null) {
                // For example, a per-piece net weight of 0.85 with quantity 4 gives 3.4, formatted
                // with nwt_decimal_count.
                this.holder.total_net_weight_holder.setText(JfNumberFormatter.decimalFormat(String.valueOf(this.holder.netWt_for_one.doubleValue() * i), SingletonClass.getinstance().settings.get("nwt_decimal_count")));
            }
        }
    }

    /**
     * Opens the size picker for the item this holder currently shows.
     */
    static class SizePickerClickListener implements View.OnClickListener {
       final CartViewAdapter adapter;
       /**
        * A raw list, so each element is cast to Cart below. It is the adapter's own cartList, so
        * removals show up here.
        */
       final ArrayList cartList;
        final CartViewAdapter.ViewHolder viewHolder;

        /**
         * Takes the holder first, unlike the weight listeners.
         */
        SizePickerClickListener(CartViewAdapter.ViewHolder viewHolder, CartViewAdapter adapter, ArrayList arrayList) {
            this.viewHolder = viewHolder;
           this.adapter = adapter;
           this.cartList = arrayList;
        }

        public void onClick(View view) {
            // The position is read at click time, so a row that has moved opens its own item's sizes.
            // No sheet opens for a null or empty size list.
            if (this.viewHolder.getBindingAdapterPosition() == RecyclerView.NO_POSITION) return;
            // Each getBindingAdapterPosition call returns the holder's current position, so every
            // lookup in this click reaches the same Cart.
            if (((Cart) this.cartList.get(this.viewHolder.getBindingAdapterPosition())).sizeArr != null && ((Cart) this.cartList.get(this.viewHolder.getBindingAdapterPosition())).sizeArr.size() > 0) {
                // Passes the options, the current selectedSize and tvSelectedSize, the label tied to
                // this choice.
                this.viewHolder.showBottomSheetDialog("selectedSize", ((Cart) this.cartList.get(this.viewHolder.getBindingAdapterPosition())).sizeArr, ((Cart) this.cartList.get(this.viewHolder.getBindingAdapterPosition())).selectedSize, this.viewHolder.tvSelectedSize);
            }
        }
    }

    /**
     * Opens the diamond picker for the item this holder currently shows.
     */
    static class DiamondPickerClickListener implements View.OnClickListener {
       final CartViewAdapter adapter;
       final ArrayList cartList;
        final CartViewAdapter.ViewHolder viewHolder;

        DiamondPickerClickListener(CartViewAdapter.ViewHolder viewHolder, CartViewAdapter adapter, ArrayList arrayList) {
            this.viewHolder = viewHolder;
           this.adapter = adapter;
           this.cartList = arrayList;
        }

        public void onClick(View view) {
            // The position is read at click time, not at bind time. Nothing opens when diamondArr is
            // null or has no entries.
            if (this.viewHolder.getBindingAdapterPosition() == RecyclerView.NO_POSITION) return;
            // Same check as the size picker, applied to diamondArr.
            if (((Cart) this.cartList.get(this.viewHolder.getBindingAdapterPosition())).diamondArr != null && ((Cart) this.cartList.get(this.viewHolder.getBindingAdapterPosition())).diamondArr.size() > 0) {
                // Passes the options, the current selectedDiamond and tvSelectedDiamond, the label
                // tied to this choice.
                this.viewHolder.showBottomSheetDialog("selectedDiamond", ((Cart) this.cartList.get(this.viewHolder.getBindingAdapterPosition())).diamondArr, ((Cart) this.cartList.get(this.viewHolder.getBindingAdapterPosition())).selectedDiamond, this.viewHolder.tvSelectedDiamond);
            }
        }
    }

    /**
     * Opens the karat picker for the item this holder currently shows.
     */
    static class KaratPickerClickListener implements View.OnClickListener {
       final CartViewAdapter adapter;
       final ArrayList cartList;
        final CartViewAdapter.ViewHolder viewHolder;

        KaratPickerClickListener(CartViewAdapter.ViewHolder viewHolder, CartViewAdapter adapter, ArrayList arrayList) {
            this.viewHolder = viewHolder;
           this.adapter = adapter;
           this.cartList = arrayList;
        }

        public void onClick(View view) {
            // The position is read when clicked, so recycled rows use their current item. Nothing
            // opens when karatArr is null or empty.
            if (this.viewHolder.getBindingAdapterPosition() == RecyclerView.NO_POSITION) return;
            // Same check as the size picker, applied to karatArr.
            if (((Cart) this.cartList.get(this.viewHolder.getBindingAdapterPosition())).karatArr != null && ((Cart) this.cartList.get(this.viewHolder.getBindingAdapterPosition())).karatArr.size() > 0) {
                // Passes the options, the current selectedKarat and tvSelectedKarat, the label tied to
                // this choice.
                this.viewHolder.showBottomSheetDialog("selectedKarat", ((Cart) this.cartList.get(this.viewHolder.getBindingAdapterPosition())).karatArr, ((Cart) this.cartList.get(this.viewHolder.getBindingAdapterPosition())).selectedKarat, this.viewHolder.tvSelectedKarat);
            }
        }
    }

    /**
     * Asks the adapter to update this row's cart entry.
     */
    static class UpdateClickListener implements View.OnClickListener {
       final CartViewAdapter adapter;
       final ArrayList cartList;
        final CartViewAdapter.ViewHolder viewHolder;

        UpdateClickListener(CartViewAdapter.ViewHolder viewHolder, CartViewAdapter adapter, ArrayList arrayList) {
            this.viewHolder = viewHolder;
           this.adapter = adapter;
           this.cartList = arrayList;
        }

        public void onClick(View view) {
            // The stone prices are sent as an empty JSON array, whose string form is "[]".
            if (this.viewHolder.getBindingAdapterPosition() == RecyclerView.NO_POSITION) return;
            // updateCart parses this string for every product line, so each line is sent with an
            // empty materials array.
            JSONArray stonePriceArray = new JSONArray();
            // The quantity and picker choices are not passed here; updateCart reads them from the
            // holder's field and from the Cart.
            this.adapter.updateCart(this.viewHolder.getBindingAdapterPosition(), stonePriceArray.toString());
        }
    }
}
