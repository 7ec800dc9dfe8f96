/*
 * Shows a list of code strings in a RecyclerView, numbering the rows in descending order and
 * colouring the rows and their delete controls. A tap on a code reports its row position and the
 * label "code_" plus that position to an OnCodeClickListener. removeItem deletes from the same
 * list the caller passed in, then refreshes the rows.
 */
package com.evravan.jewelflowpro.feature_cart.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.interfaces.OnCodeClickListener;
import com.evravan.jewelflowpro.utils.jflib.JfColors;

import java.util.ArrayList;

public class RvCodeListAdapter extends RecyclerView.Adapter<RvCodeListAdapter.ViewHolder> {

    private OnCodeClickListener listener;
    private ArrayList<String> code_list;


    /**
     * Applied on every bind, and the row background colour replaces the login_register_bg_color
     * that the ViewHolder sets when it is created.
     */
    private int navBg = 0;
    private int navFg = 0;


    public RvCodeListAdapter(ArrayList<String> code_list, OnCodeClickListener listener, int navBg, int navFg) {
        this.listener = listener;
        this.code_list = code_list;
        this.navBg = navBg;
        this.navFg = navFg;
    }

    @Override
    public int getItemCount() {
        return code_list.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_code_listing, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // entries are numbered in reverse order
        int positionValue = code_list.size() - position;
        holder.tv_code.setText(positionValue + ". " + code_list.get(position));

        holder.bg.setBackgroundColor(navBg);
        holder.delete_text.setTextColor(navFg);
        holder.delete_icon.setColorFilter(navFg);

    }

    /**
     * The list is the caller's own instance, so the caller sees this removal. The full refresh is
     * needed because the number shown on every remaining row changes: removing one of three rows
     * renumbers the others to 2 and 1.
     */
    public void removeItem(int adapterPosition) {

        this.code_list.remove(adapterPosition);

        notifyItemRemoved(adapterPosition);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_code;

        private LinearLayout bg;
        private TextView delete_text;
        private ImageButton delete_icon;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_code = itemView.findViewById(R.id.tv_code);
            tv_code.setTextColor(JfColors.get("login_register_fg_color"));

            bg = itemView.findViewById(R.id.bg);

            bg.setBackgroundColor(JfColors.get("login_register_bg_color"));




            delete_text = itemView.findViewById(R.id.delete_text);
            delete_icon = itemView.findViewById(R.id.delete_icon);



            tv_code.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // getBindingAdapterPosition returns NO_POSITION when the holder is no
                        // longer bound, and that value is passed on unchanged.
                        listener.OnCodeClicked(getBindingAdapterPosition(),
                                "code_" + getBindingAdapterPosition());
                    }
                }
            });

        }
    }
}
