/*
 * Fills a RecyclerView with live rate rows, using a divider row or a full rate row for each
 * GoldRateHelper2 in the list. A rate row shows the bid and ask rates and the low and high. A rate
 * is tinted green when it rose and red when it fell, judged by comparing it with the item's old
 * rate parsed as a double. The shared SingletonClass settings map decides socket mode and which
 * columns are shown, and JfColors supplies every color. The rate holders keep a main-looper
 * Handler for delayed color resets, and each bind clears it first so a recycled row is not reset
 * by a callback posted for its previous item.
 */
package com.evravan.jewelflowpro.feature_liverate.adapter;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.GoldRateHelper2;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.jflib.JfColors;

import java.util.ArrayList;

/**
 * getItemViewType returns the view type codes that onCreateViewHolder switches on. The holders
 * then read their own item back from rateList, so the codes in both methods must stay in step.
 */
public class GoldRateAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list is stored as given, so rows reflect changes to it only after the usual
     * notify calls on the adapter.
     */
    private ArrayList<GoldRateHelper2> rateList;
    /**
     * Each adapter holds its own flag, read from the setting when it is built. The constructors
     * only ever set it to true, so it stays false otherwise.
     */
    private boolean isSocketBased = false;
    /**
     * Stays null when the one-argument constructor is used, so clicks on a row then do nothing.
     */
    private OnLiveRateItemClickListener listener = null;

    /**
     * The socket setting is read once, here, so changing it later does not affect an adapter that
     * already exists.
     */
    public GoldRateAdapter2(ArrayList<GoldRateHelper2> rateList)
    {
        this.rateList = rateList;
        String liverate_type = SingletonClass.getinstance().settings.get("live_rate_based_on");

        if(liverate_type.equalsIgnoreCase("socket"))
        {
            this.isSocketBased = true;
        }
    }

    /**
     * Same setup as the one-argument constructor, plus the click callback used by full rate rows.
     */
    public GoldRateAdapter2(ArrayList<GoldRateHelper2> rateList, OnLiveRateItemClickListener listener)
    {
        this.rateList = rateList;
        String liverate_type = SingletonClass.getinstance().settings.get("live_rate_based_on");

        if(liverate_type.equalsIgnoreCase("socket"))
        {
            this.isSocketBased = true;
        }
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // Code 10 inflates the full rate row, 30 the compact row, and any other code, including
        // the 20 used for sections, inflates the divider row.
        if(viewType == 10)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gold_rate_item_new, parent, false);
            ViewMaker viewMaker = new ViewMaker(view);
            return viewMaker;
        }else if(viewType == 30)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gold_rate_item, parent, false);
            ViewMakerRohtak viewMaker = new ViewMakerRohtak(view);
            return viewMaker;
        }else
        {
            // The fallback branch, so any unrecognised view type is drawn as a plain section
            // divider.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gold_rate_section, parent, false);
            ViewMakerSection viewMaker = new ViewMakerSection(view);
            return viewMaker;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        // Position is not passed on; each holder reads its item through getBindingAdapterPosition
        // inside its own bind.
        if(holder instanceof ViewMaker)
        {
            ((ViewMaker) holder).bind();
        }else if(holder instanceof ViewMakerRohtak)
        {
            ((ViewMakerRohtak) holder).bind();
        }
        else
        {
            ((ViewMakerSection) holder).bind();
        }
    }

    @Override
    public int getItemCount()
    {
        // One row per list entry, and section markers count as rows too.
        return rateList.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // isSection on the item is the only thing that decides between a divider (20) and a full
        // rate row (10).
        if(rateList.get(position).isSection())
        {
            return 20;
        }else {
            return 10;
        }
    }

    /**
     * Compact row showing a short code, name, description and ask rate, with only the ask rate
     * tinted by direction.
     */
    class ViewMakerRohtak extends RecyclerView.ViewHolder
    {
        TextView  tv_display_name, tv_rate, tv_short_code, tv_desc;
        /**
         * Posted to the main looper so that delayed color resets run on the UI thread, where the
         * TextView may be changed.
         */
        private final Handler resetHandler = new Handler(Looper.getMainLooper());

        public ViewMakerRohtak(@NonNull View itemView)
        {
            super(itemView);

            tv_short_code   = itemView.findViewById(R.id.tv_short_code);
            tv_display_name = itemView.findViewById(R.id.tv_display_name);
            tv_desc         = itemView.findViewById(R.id.tv_desc);
            tv_rate         = itemView.findViewById(R.id.tv_rate);

            // The badge background is tinted once, when the holder is created, because the color
            // does not depend on the bound item.
            tv_short_code.getBackground().setColorFilter(JfColors.get("highlight_color"), PorterDuff.Mode.SRC_IN);
        }

        private void bind()
        {
            // Reads the item at the holder's current adapter position rather than a position
            // captured earlier, so a moved row still shows its own data.
            GoldRateHelper2 goldRateHelper2 = rateList.get(getBindingAdapterPosition());
            // Drops any reset still pending from the last bind; otherwise a reset posted for the
            // old item could fire within 2000 ms and recolor this one.
            resetHandler.removeCallbacksAndMessages(null);

            tv_short_code.setText(goldRateHelper2.getShort_code());
            tv_display_name.setText(goldRateHelper2.getDisplay_name());
            tv_desc.setText(goldRateHelper2.getDesc());
            tv_rate.setText(goldRateHelper2.getAsk_rate());

            // Skips parsing when the ask is "0" or is the very same string as the old ask. For
            // example, "101" against "101" goes straight to black, while "101.0" against "101"
            // reaches the numeric compare and ends in the black else branch.
            if(goldRateHelper2.getAsk_rate().equalsIgnoreCase("0") || goldRateHelper2.getAsk_rate().equalsIgnoreCase(goldRateHelper2.getOld_ask_rate()))
            {
                tv_rate.setTextColor(Color.BLACK);
            }
            else {
                int live_rate_green_color = JfColors.get("live_rate_green_color");
                int live_rate_red_color = JfColors.get("live_rate_red_color");
                try
                {
                    // Example: old "100.5" and new "101" parse to 100.5 < 101.0, so the rate turns
                    // green.
                    if (Double.parseDouble(goldRateHelper2.getOld_ask_rate()) < Double.parseDouble(goldRateHelper2.getAsk_rate()))
                    {
                        if (isSocketBased)
                        {
                            tv_rate.setTextColor(live_rate_green_color);
                        }
                        else
                        {
                            tv_rate.setTextColor(live_rate_green_color);
                            // When rates are not socket-based, the tint only flashes for 2000 ms
                            // before the color is reset. In socket mode the tint stays until the
                            // next bind. A rebind cancels a pending reset.
                            resetHandler.postDelayed(new Runnable()
                            {
                                @Override
                                public void run() {
                                    tv_rate.setTextColor(Color.BLACK);
                                }
                            }, 2000);
                        }
                    }
                    else if (Double.parseDouble(goldRateHelper2.getOld_ask_rate()) > Double.parseDouble(goldRateHelper2.getAsk_rate()))
                    {
                        if (isSocketBased)
                        {
                            tv_rate.setTextColor(live_rate_red_color);
                        }
                        else {
                            tv_rate.setTextColor(live_rate_red_color);
                            resetHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    tv_rate.setTextColor(Color.BLACK);
                                }
                            }, 2000);
                        }
                    }
                    else
                    {
                        // Rates that differ as strings but are equal as numbers are shown in
                        // black.
                        tv_rate.setTextColor(Color.BLACK);
                    }
                }
                catch (Exception e)
                {
                    // A rate that does not parse as a number, such as an empty ask, lands here and
                    // is shown in black instead of crashing the bind.
                    e.printStackTrace();

                    tv_rate.setTextColor(Color.BLACK);
                }
            }

        }
    }

    /**
     * Full rate row with buy and sell cells, low and high labels and an optional high/low column;
     * it is the only row type that forwards clicks.
     */
    class ViewMaker extends RecyclerView.ViewHolder
    {
        TextView tv_rate_name, tv_amount_buy, tv_low, tv_sell_low, tv_low_highlow, tv_high_highlow, tv_amount_sell, tv_high;
        View divider;
        LinearLayout ll_gold_rate_item;
        LinearLayout ll_buy_rate, ll_sell_rate, ll_high_low;
        /**
         * One handler serves both the buy and sell resets, so a single removeCallbacksAndMessages
         * in bind cancels both.
         */
        private final Handler resetHandler = new Handler(Looper.getMainLooper());

        public ViewMaker(@NonNull View itemView)
        {
            super(itemView);

            tv_rate_name        = itemView.findViewById(R.id.tv_rate_name);
            tv_amount_buy       = itemView.findViewById(R.id.tv_amount_buy);
            tv_low              = itemView.findViewById(R.id.tv_low);
            tv_sell_low = itemView.findViewById(R.id.tv_sell_low);
            tv_low_highlow      = itemView.findViewById(R.id.tv_low_highlow);
            tv_high_highlow     = itemView.findViewById(R.id.tv_high_highlow);
            tv_amount_sell      = itemView.findViewById(R.id.tv_amount_sell);
            tv_high             = itemView.findViewById(R.id.tv_high);
            divider             = itemView.findViewById(R.id.divider);
            ll_gold_rate_item   = itemView.findViewById(R.id.ll_gold_rate_item);
            ll_buy_rate         = itemView.findViewById(R.id.ll_buy_rate);
            ll_sell_rate        = itemView.findViewById(R.id.ll_sell_rate);
            ll_high_low         = itemView.findViewById(R.id.ll_high_low);

            // All colors and column visibility are applied once, when the holder is created,
            // because they depend on settings and not on the item; a setting change shows only in
            // holders created after it.
            tv_rate_name.getBackground().setColorFilter(JfColors.get("live_rate_full_icon_bg_color"), PorterDuff.Mode.SRC_IN);
            tv_rate_name.setTextColor(JfColors.get("live_rate_full_icon_fg_color"));
            divider.setBackgroundColor(JfColors.get("live_rate_hairline_color"));
            tv_amount_buy.setTextColor(JfColors.get("live_rate_full_cell_fg_color"));
            tv_amount_sell.setTextColor(JfColors.get("live_rate_full_cell_fg_color"));
            tv_low.setTextColor(JfColors.get("live_rate_full_cell_fg_color"));
            tv_high.setTextColor(JfColors.get("live_rate_full_cell_fg_color"));
            tv_sell_low.setTextColor(JfColors.get("live_rate_full_cell_fg_color"));

            ll_gold_rate_item.setBackgroundColor(JfColors.get("live_rate_full_cell_bg_color"));

            // Each setting is compared to "yes" ignoring case, and any other value hides the
            // column.
            if(SingletonClass.getinstance().settings.get("live_rate_show_buy_rate").equalsIgnoreCase("yes"))
            {
                ll_buy_rate.setVisibility(View.VISIBLE);
            }else
            {
                ll_buy_rate.setVisibility(View.GONE);
            }

            if(SingletonClass.getinstance().settings.get("live_rate_show_sell_rate").equalsIgnoreCase("yes"))
            {
                ll_sell_rate.setVisibility(View.VISIBLE);
            }else
            {
                ll_sell_rate.setVisibility(View.GONE);
            }

            if(SingletonClass.getinstance().settings.get("live_rate_show_low_rate").equalsIgnoreCase("yes"))
            {
                tv_low.setVisibility(View.VISIBLE);
            }else
            {
                tv_low.setVisibility(View.GONE);
            }

            if(SingletonClass.getinstance().settings.get("live_rate_show_high_rate").equalsIgnoreCase("yes"))
            {
                tv_high.setVisibility(View.VISIBLE);
            }else
            {
                tv_high.setVisibility(View.GONE);
            }

            // The separate high/low column is shown only for the "column" style, and the L:/H:
            // labels in the rate cells are filled either way.
            if(SingletonClass.getinstance().settings.get("high_low_rate_display_style").equalsIgnoreCase("column"))
            {
                ll_high_low.setVisibility(View.VISIBLE);
            }else
            {
                ll_high_low.setVisibility(View.GONE);
            }

            // The listener is attached once per holder and checked for null at click time, so the
            // same holder works with or without a callback.
            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if(listener != null)
                    {
                        listener.onLiveRateItemClicked();
                    }
                }
            });
        }

        private void bind()
        {
            // Looks up the item itself for the same reason as in the compact row's bind.
            GoldRateHelper2 goldRateHelper2 = rateList.get(getBindingAdapterPosition());
            // Cancels resets pending from the previous item before any new one is posted below.
            resetHandler.removeCallbacksAndMessages(null);

            tv_rate_name.setText(goldRateHelper2.getDisplay_name());

            tv_amount_buy.setText(goldRateHelper2.getBid_rate());
            tv_amount_sell.setText(goldRateHelper2.getAsk_rate());

            // Low and high are shown with "L:" and "H:" prefixes, e.g. a low of "61200" is
            // displayed as "L:61200".
            tv_low.setText("L:"+goldRateHelper2.getLow_rate());
            tv_high.setText("H:"+goldRateHelper2.getHigh_rate());

            // Compared ignoring case, so "Yes" and "yes" both show the low under the sell column.
            // Nothing in bind hides it again, so it keeps the visibility set in the layout or by
            // an earlier bind.
            if(SingletonClass.getinstance().settings.get("live_rate_show_low_high_rate_in_sell_column").equalsIgnoreCase("Yes")) {
                tv_sell_low.setVisibility(View.VISIBLE);
                tv_sell_low.setText("L:"+goldRateHelper2.getLow_rate());
            }

            // These fill the separate high/low column even when the creation step has hidden it.
            tv_low_highlow.setText("L:"+goldRateHelper2.getLow_rate());
            tv_high_highlow.setText("H:"+goldRateHelper2.getHigh_rate());

            // The empty check comes first, so a blank bid gets the default color without reaching
            // Double.parseDouble. A "0" bid or a bid equal to the old bid string is also treated
            // as unchanged.
            if(goldRateHelper2.getBid_rate().isEmpty() || goldRateHelper2.getBid_rate().equalsIgnoreCase("0") || goldRateHelper2.getBid_rate().equalsIgnoreCase(goldRateHelper2.getOld_bid_rate()))
            {
                tv_amount_buy.setTextColor(JfColors.get("live_rate_full_cell_fg_color"));
            }else
            {
                int live_rate_green_color = JfColors.get("live_rate_green_color");
                int live_rate_red_color = JfColors.get("live_rate_red_color");
                try
                {
                    // In socket mode the tint stays until the next bind. That bind resets it to
                    // the default color if the bid string then equals the old bid.
                    if (Double.parseDouble(goldRateHelper2.getOld_bid_rate()) < Double.parseDouble(goldRateHelper2.getBid_rate())) {
                        if (isSocketBased) {
                            tv_amount_buy.setTextColor(live_rate_green_color);
                        } else {
                            tv_amount_buy.setTextColor(live_rate_green_color);
                            resetHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    tv_amount_buy.setTextColor(JfColors.get("live_rate_full_cell_fg_color"));
                                }
                            }, 2000);
                        }
                    } else if (Double.parseDouble(goldRateHelper2.getOld_bid_rate()) > Double.parseDouble(goldRateHelper2.getBid_rate())) {
                        if (isSocketBased) {
                            tv_amount_buy.setTextColor(live_rate_red_color);
                        } else {
                            tv_amount_buy.setTextColor(live_rate_red_color);
                            resetHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    tv_amount_buy.setTextColor(JfColors.get("live_rate_full_cell_fg_color"));
                                }
                            }, 2000);
                        }
                    } else {
                        // Reached when the strings differ but the numbers are equal, e.g. "500"
                        // against "500.00".
                        tv_amount_buy.setTextColor(JfColors.get("live_rate_full_cell_fg_color"));
                    }
                }
                catch (Exception e)
                {
                    // Catches a NumberFormatException from an old or new bid that doesn't parse,
                    // falling back to the default cell color.
                    e.printStackTrace();

                    tv_amount_buy.setTextColor(JfColors.get("live_rate_full_cell_fg_color"));
                }
            }

            // The ask cell follows the same rules as the bid cell above but uses the ask fields,
            // so the two cells can show different tints on the same bind.
            if(goldRateHelper2.getAsk_rate().isEmpty() || goldRateHelper2.getAsk_rate().equalsIgnoreCase("0") || goldRateHelper2.getAsk_rate().equalsIgnoreCase(goldRateHelper2.getOld_ask_rate()))
            {
                tv_amount_sell.setTextColor(JfColors.get("live_rate_full_cell_fg_color"));
            }else
            {
                int live_rate_green_color = JfColors.get("live_rate_green_color");
                int live_rate_red_color = JfColors.get("live_rate_red_color");

                try
                {
                    // Example: old ask "62010" and new ask "61990" fail this test and pass the
                    // next one, so the sell cell turns red.
                    if (Double.parseDouble(goldRateHelper2.getOld_ask_rate()) < Double.parseDouble(goldRateHelper2.getAsk_rate()))
                    {
                        if (isSocketBased) {
                            tv_amount_sell.setTextColor(live_rate_green_color);
                        } else {
                            tv_amount_sell.setTextColor(live_rate_green_color);
                            resetHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    tv_amount_sell.setTextColor(JfColors.get("live_rate_full_cell_fg_color"));
                                }
                            }, 2000);
                        }
                    }
                    else if (Double.parseDouble(goldRateHelper2.getOld_ask_rate()) > Double.parseDouble(goldRateHelper2.getAsk_rate()))
                    {
                        if (isSocketBased) {
                            tv_amount_sell.setTextColor(live_rate_red_color);
                        } else {
                            tv_amount_sell.setTextColor(live_rate_red_color);
                            resetHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    tv_amount_sell.setTextColor(JfColors.get("live_rate_full_cell_fg_color"));
                                }
                            }, 2000);
                        }
                    }
                    else
                    {
                        tv_amount_sell.setTextColor(JfColors.get("live_rate_full_cell_fg_color"));
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();

                    tv_amount_sell.setTextColor(JfColors.get("live_rate_full_cell_fg_color"));
                }


            }
        }

    }


    /**
     * Static because it uses no adapter state. The divider color is its only setup.
     */
    static class ViewMakerSection extends RecyclerView.ViewHolder
    {
        View divider;

        public ViewMakerSection(@NonNull View itemView)
        {
            super(itemView);

            divider = itemView.findViewById(R.id.divider);

            // The color is set once, when the holder is created, since the row never shows item
            // data.
            divider.setBackgroundColor(JfColors.get("live_rate_hairline_color"));
        }

        /**
         * Left empty because a section row has nothing per item to draw; onBindViewHolder still
         * calls it for uniformity.
         */
        void bind()
        {

        }
    }

    /**
     * Raised with no arguments, so receivers learn only that a full rate row was tapped, not which
     * one.
     */
    public interface OnLiveRateItemClickListener
    {
        public void onLiveRateItemClicked();
    }
}
