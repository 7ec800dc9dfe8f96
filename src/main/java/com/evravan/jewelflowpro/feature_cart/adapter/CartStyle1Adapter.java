/*
 * Turns a flat list of CartStyle1Helper items into three row kinds: group headers, product rows
 * and a spinner row. A header tap collapses every header, flips the tapped one and tells the
 * listener. Product rows show a product's codes, weights, remarks, quantity and chosen params.
 * Quantity steps are checked against the product's limits here before the listener hears of them;
 * every other tap only reports its position and item. Colors come from JfColors, and some labels
 * and visibility come from the shared settings.
 */
package com.evravan.jewelflowpro.feature_cart.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.interfaces.AchListener;
import com.evravan.jewelflowpro.common.models.CartGroupHelper;
import com.evravan.jewelflowpro.common.models.CartStyle1Helper;
import com.evravan.jewelflowpro.feature_cartold.adapter.CartViewAdapter;
import com.evravan.jewelflowpro.utils.JfNumberFormatter;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.jflib.JfColors;

import java.util.ArrayList;

/**
 * Rows of the grouped cart: a header per group (tap opens or closes it), the products of the open
 * group and a loader row. Every action is handed to the AchListener; the fragment does the work.
 */
public class CartStyle1Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and branched on in onCreateViewHolder.
     */
    private static final int HEADER = 0, PRODUCT = 1, LOADER = 2;
    private final Activity act;
    private final String table;
    private final ArrayList<CartStyle1Helper> list;
    private final AchListener listener;

    public CartStyle1Adapter(Activity act, String table, ArrayList<CartStyle1Helper> list, AchListener listener) {
        this.act = act;
        this.table = table;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        CartStyle1Helper item = list.get(position);
        // Header is checked first. An item flagged as loader, or one without a product, gets the
        // spinner row, so ProductHolder never binds a null product.
        return item.isHeader() ? HEADER : item.isLoader() || item.getCartProduct() == null ? LOADER : PRODUCT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == HEADER) {
            return new HeaderHolder(LayoutInflater.from(act).inflate(R.layout.cart_style1_header, parent, false));
        } else if (viewType == PRODUCT) {
            return new ProductHolder(LayoutInflater.from(act).inflate(R.layout.cart_style1_item, parent, false));
        }
        // The spinner row is built in code: a full-width frame with a centered ProgressBar.
        FrameLayout frame = new FrameLayout(act);
        frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        frame.addView(new ProgressBar(act), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // ViewHolder is abstract, hence the empty anonymous subclass. It is neither HeaderHolder
        // nor ProductHolder, so onBindViewHolder binds nothing to it.
        return new RecyclerView.ViewHolder(frame) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderHolder) {
            ((HeaderHolder) holder).bind(list.get(position));
        } else if (holder instanceof ProductHolder) {
            ((ProductHolder) holder).bind(list.get(position).getCartProduct());
        }
    }

    @Override
    public int getItemCount() {
        // The count includes header and loader items, since all three kinds share this list.
        return list.size();
    }

    class HeaderHolder extends RecyclerView.ViewHolder {
        TextView title, details, count;
        ImageView arrow;

        HeaderHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_header_title);
            details = itemView.findViewById(R.id.tv_header_details);
            count = itemView.findViewById(R.id.tv_header_count);
            arrow = itemView.findViewById(R.id.iv_header_arrow);
            // Colors are set once per holder, not per bind, since they do not depend on the item.
            itemView.setBackgroundColor(JfColors.get("cart_group_by_bg_color"));
            title.setTextColor(JfColors.get("cart_cell_fg_color"));
            details.setTextColor(JfColors.get("cart_group_by_label_color"));
            count.setTextColor(JfColors.get("highlight_color"));
            arrow.setColorFilter(JfColors.get("cart_cell_fg_color"));
            // One group is open at a time: the fragment takes out every product row and puts back
            // those of the group opened here.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getBindingAdapterPosition() == RecyclerView.NO_POSITION) return;
                    CartStyle1Helper heading = list.get(getBindingAdapterPosition());
                    // Every header is collapsed first, then the tapped one gets the flipped state.
                    // Tapping an open header leaves all of them closed; tapping a closed one
                    // leaves only it open.
                    boolean expand = !heading.isExpanded();
                    for (CartStyle1Helper item : list) {
                        if (item.isHeader()) {
                            item.setExpanded(false);
                        }
                    }
                    heading.setExpanded(expand);
                    // The listener gets the new state and the header; this adapter does not notify
                    // any change itself.
                    listener.onHeadingClickListener(expand, heading);
                }
            });
        }

        void bind(CartStyle1Helper heading) {
            CartGroupHelper group = heading.getCartGroupHeading();
            title.setText(group.labour_type_name);
            // Totals are formatted with the decimal counts from the gwt_decimal_count and
            // nwt_decimal_count settings.
            details.setText(act.getString(R.string.pcs_label) + group.total_quantity
                    + "   " + act.getString(R.string.cart_gross_wt) + JfNumberFormatter.decimalFormat(group.total_gross_wt, SingletonClass.getinstance().settings.get("gwt_decimal_count"))
                    + "   " + act.getString(R.string.cart_net_wt) + JfNumberFormatter.decimalFormat(group.total_net_wt, SingletonClass.getinstance().settings.get("nwt_decimal_count")));
            // The badge counts the entries in the group's productList, while details shows
            // total_quantity.
            count.setText(String.valueOf(group.productList.size()));
            // The arrow turns 90 degrees for an open group.
            arrow.setRotation(heading.isExpanded() ? 90 : 0);
        }
    }

    class ProductHolder extends RecyclerView.ViewHolder {
        ImageView image, dec, inc;
        TextView title, subtitle, status, weights, remark, quantity, duplicate, transfer, remove;
        LinearLayout params;

        ProductHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_product);
            dec = itemView.findViewById(R.id.img_dec);
            inc = itemView.findViewById(R.id.img_inc);
            title = itemView.findViewById(R.id.tv_product_title);
            subtitle = itemView.findViewById(R.id.tv_product_subtitle);
            status = itemView.findViewById(R.id.tvStatus);
            weights = itemView.findViewById(R.id.tv_weights);
            remark = itemView.findViewById(R.id.tv_remark);
            quantity = itemView.findViewById(R.id.tv_quantity);
            duplicate = itemView.findViewById(R.id.tv_duplicate);
            transfer = itemView.findViewById(R.id.tv_transfer);
            remove = itemView.findViewById(R.id.tv_remove);
            params = itemView.findViewById(R.id.ll_params);

            itemView.setBackgroundColor(JfColors.get("cart_bg_color"));
            int fg = JfColors.get("cart_cell_fg_color");
            for (TextView tv : new TextView[]{title, subtitle, weights, remark, quantity}) {
                tv.setTextColor(fg);
            }
            for (TextView tv : new TextView[]{duplicate, transfer, remove}) {
                tv.setTextColor(JfColors.get("highlight_color"));
            }
            dec.setColorFilter(fg);
            inc.setColorFilter(fg);
            // The label reads move to shortlist when table is temp_cart in any case, and move to
            // cart for any other table.
            transfer.setText(table.equalsIgnoreCase("temp_cart") ? R.string.cart_move_to_shortlist : R.string.cart_move_to_cart);
            // Hidden only when enable_shortlist is "no" in any case; a missing setting keeps it
            // shown.
            transfer.setVisibility("no".equalsIgnoreCase(SingletonClass.getinstance().settings.get("enable_shortlist")) ? View.GONE : View.VISIBLE);

            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap resolves its position at click time, so a row that moved since
                    // binding still reports the right item; a row without a position ignores the
                    // tap.
                    if (getBindingAdapterPosition() == RecyclerView.NO_POSITION) return;
                    listener.onProductImageClicked(getBindingAdapterPosition(), list.get(getBindingAdapterPosition()));
                }
            });
            remark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getBindingAdapterPosition() == RecyclerView.NO_POSITION) return;
                    listener.onRemarkClickListener(getBindingAdapterPosition(), list.get(getBindingAdapterPosition()));
                }
            });
            duplicate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getBindingAdapterPosition() == RecyclerView.NO_POSITION) return;
                    listener.onDuplicateClicked(getBindingAdapterPosition(), list.get(getBindingAdapterPosition()));
                }
            });
            transfer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getBindingAdapterPosition() == RecyclerView.NO_POSITION) return;
                    listener.onTransferClicked(getBindingAdapterPosition(), list.get(getBindingAdapterPosition()));
                }
            });
            remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getBindingAdapterPosition() == RecyclerView.NO_POSITION) return;
                    listener.onRemoveClicked(getBindingAdapterPosition(), list.get(getBindingAdapterPosition()));
                }
            });
            dec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both buttons share changeQuantity, which does the bounds check.
                    changeQuantity(-1);
                }
            });
            inc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeQuantity(1);
                }
            });
        }

        // The quantity stays between the product's minimum order quantity (at least 1) and its
        // maximum, where a maximum of 0 means none.
        private void changeQuantity(int step) {
            int position = getBindingAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            CartGroupHelper.CartProduct product = list.get(position).getCartProduct();
            // A missing or unreadable quantity counts as 1, and a missing maximum as 0. With
            // quantity "2", minimum "2" and maximum "3": minus gives 1 and is refused, plus gives
            // 3 and is kept, and a second plus gives 4 and is refused.
            int qty = toInt(product.quantity, 1) + step;
            int max = toInt(product.max_order_quantity, 0);
            // The minimum is raised to 1, so a minimum of "0" still stops the quantity at 1.
            if (qty < Math.max(1, toInt(product.min_order_quantity, 1)) || (max > 0 && qty > max)) {
                return;
            }
            // The product is changed in place and the row updated directly, without a rebind,
            // before the listener is told the new value.
            product.quantity = "" + qty;
            quantity.setText(product.quantity);
            listener.onQtyChange(position, list.get(position), qty);
        }

        void bind(CartGroupHelper.CartProduct product) {
            // The title is the mfg code when cart_grouped_code_based_on is mfg_code in any case,
            // and the search item code otherwise.
            boolean byMfgCode = "mfg_code".equalsIgnoreCase(SingletonClass.getinstance().settings.get("cart_grouped_code_based_on"));
            title.setText(byMfgCode ? product.mfg_code : product.search_item_code);
            // A null or empty product name falls back to the category name.
            subtitle.setText(product.product_name != null && !product.product_name.isEmpty() ? product.product_name : product.cat_name);
            CartViewAdapter.showStatus(status, product.status, product.background_color, product.foreground_color);
            CartViewAdapter.loadImage(act, image, product.image_path, product.design_files);
            // The diamond part is added only when dia_wt reads as greater than 0. It shows the raw
            // string, unlike the formatted gross and net weights.
            weights.setText(act.getString(R.string.cart_gross_wt) + JfNumberFormatter.decimalFormat(product.gross_wt, SingletonClass.getinstance().settings.get("gwt_decimal_count"))
                    + "   " + act.getString(R.string.cart_net_wt) + JfNumberFormatter.decimalFormat(product.nwt_wt, SingletonClass.getinstance().settings.get("nwt_decimal_count"))
                    + (CartViewAdapter.toDouble(product.dia_wt) > 0 ? "   " + act.getString(R.string.cart_dia_wt) + product.dia_wt : ""));
            // A null remark shows the label alone.
            remark.setText(act.getString(R.string.cart_remarks) + (product.remarks == null ? "" : product.remarks));
            quantity.setText(product.quantity);

            // Holders are recycled, so old param lines are removed before the current product's
            // lines are added.
            params.removeAllViews();
            for (int i = 0; i < product.paramsList.size(); i++) {
                CartGroupHelper.Params param = product.paramsList.get(i);
                TextView tv = new TextView(act);
                tv.setPadding(0, 4, 0, 4);
                tv.setTextColor(JfColors.get("cart_cell_fg_color"));
                tv.setText(param.label + ": " + param.selected_value);
                // Each line keeps its own index in paramsList, which the listener gets together
                // with the row position.
                final int item = i;
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getBindingAdapterPosition() == RecyclerView.NO_POSITION) return;
                        listener.onDetailClickListener(getBindingAdapterPosition(), item, list.get(getBindingAdapterPosition()));
                    }
                });
                params.addView(tv);
            }
        }
    }

    /**
     * Catching RuntimeException covers both a null string and text that is not a whole number,
     * such as "2.5"; either gives the fallback.
     */
    private static int toInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
