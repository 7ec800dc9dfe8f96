/*
 * Shows one radio button per currency and keeps at most one checked. selectedIndex is the only
 * source of the checked state; a tap moves it and redraws all rows, and the listener is then told
 * of the new choice.
 */
package com.evravan.jewelflowpro.feature_account.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.interfaces.OnCurrencyItemClickListener;
import com.evravan.jewelflowpro.common.models.Currency;
import com.evravan.jewelflowpro.utils.jflib.JfColors;

import java.util.ArrayList;

/**
 * Radio list of the currencies; the row at selectedIndex starts checked.
 */
public class CurrencyAdapter extends RecyclerView.Adapter<CurrencyAdapter.ViewHolder> {
    private final Activity act;
    private final ArrayList<Currency> currencies;
    private final OnCurrencyItemClickListener listener;
    /**
     * Not final because taps change it. A value outside 0 to size - 1, such as -1, leaves no row
     * checked.
     */
    private int selectedIndex;

    public CurrencyAdapter(Activity act, ArrayList<Currency> currencies, int selectedIndex, OnCurrencyItemClickListener listener) {
        this.act = act;
        this.currencies = currencies;
        this.selectedIndex = selectedIndex;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(act).inflate(R.layout.item_option_view, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.rbValue.setText(currencies.get(position).currency);
        // The checked state comes only from selectedIndex, so recycled rows never keep a stale
        // check.
        holder.rbValue.setChecked(position == selectedIndex);
    }

    @Override
    public int getItemCount() {
        return currencies.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RadioButton rbValue;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            rbValue = itemView.findViewById(R.id.rbValue);
            rbValue.setButtonTintList(ColorStateList.valueOf(JfColors.get("highlight_color")));
            rbValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row being removed or not yet bound has no position; ignoring the tap
                    // avoids reading the wrong item.
                    if (getBindingAdapterPosition() == RecyclerView.NO_POSITION) return;
                    selectedIndex = getBindingAdapterPosition();
                    // Redrawing every row unchecks the old choice, since each bind recomputes
                    // setChecked.
                    notifyDataSetChanged();
                    Currency item = currencies.get(selectedIndex);
                    // Passes the item together with its index, currency and locale, so the
                    // listener needs no lookup of its own.
                    listener.onCurrencyItemClicked(item, selectedIndex, item.currency, item.locale);
                }
            });
        }
    }
}
