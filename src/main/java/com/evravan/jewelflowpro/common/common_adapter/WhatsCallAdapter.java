/*
 * Binds a list of string maps to the platform's two-line list row and forwards each tap as an
 * index into that list. The caller owns the list, and the adapter reads it on each bind without
 * changing it.
 */
package com.evravan.jewelflowpro.common.common_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evravan.jewelflowpro.common.interfaces.ItemClickedListener;

import java.util.List;
import java.util.Map;

/**
 * Rows of the call-us and WhatsApp number lists: each map holds "location" (shown as the title)
 * and "contact" (the number under it). A tap reports the row's position.
 */
public class WhatsCallAdapter extends RecyclerView.Adapter<WhatsCallAdapter.ViewHolder> {

    private final Context context;
    private final List<Map<String, String>> numbers;
    private final ItemClickedListener listener;

    public WhatsCallAdapter(Context context, List<Map<String, String>> numbers, ItemClickedListener listener) {
        this.context = context;
        this.numbers = numbers;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // simple_list_item_2 provides text1 and text2, which the holder looks up; inflating with
        // the stored context, not the parent's, means that context's theme applies.
        return new ViewHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A map without the key gives null from get, so that line of the row gets no text.
        holder.location.setText(numbers.get(position).get("location"));
        holder.contact.setText(numbers.get(position).get("contact"));
    }

    @Override
    public int getItemCount() {
        return numbers.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView location, contact;

        ViewHolder(View itemView) {
            super(itemView);
            location = itemView.findViewById(android.R.id.text1);
            contact = itemView.findViewById(android.R.id.text2);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on a row being removed or not yet laid out are dropped; otherwise the
                    // listener gets the current adapter position, which can differ from the
                    // position the row was bound at once items are inserted or removed.
                    if (getBindingAdapterPosition() == RecyclerView.NO_POSITION) return;
                    listener.ItemClicked(getBindingAdapterPosition());
                }
            });
        }
    }
}
