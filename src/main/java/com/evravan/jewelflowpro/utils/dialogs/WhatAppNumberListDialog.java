/*
 * Builds and shows a list of WhatsApp contacts from the constructor, using the same layout as the
 * call list. The title text and the colours come from the server settings. WhatsCallAdapter
 * reports the tapped position. The listener then builds a send link from that entry's "contact"
 * and the encoded message, starts it, and closes the dialog whether or not the start succeeded.
 */
package com.evravan.jewelflowpro.utils.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.common_adapter.WhatsCallAdapter;
import com.evravan.jewelflowpro.common.interfaces.ItemClickedListener;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.jflib.JfColors;
import com.evravan.jewelflowpro.utils.jflib.JfToast;

import java.util.List;
import java.util.Map;

/**
 * Shows itself: the WhatsApp numbers (each map holds "location" and "contact"); a tap opens a
 * WhatsApp chat with that number and msg typed in.
 */
public class WhatAppNumberListDialog {

    /**
     * Assigned at the end of the constructor; the click listener reads it only after a tap, by
     * which time it is set.
     */
    private AlertDialog alertDialog;

    public WhatAppNumberListDialog(final Activity activity, final List<Map<String, String>> numbers, final String msg) {
        View dialogView = activity.getLayoutInflater().inflate(R.layout.companylistlayout, null);
        dialogView.findViewById(R.id.editBox).setVisibility(View.GONE);
        TextView title = dialogView.findViewById(R.id.listtitle);
        title.setTextColor(JfColors.get("call_whatsapp_title_fg_color"));
        title.setBackgroundColor(JfColors.get("call_whatsapp_bg_color"));
        // A missing settings key gives null, and TextView shows null as empty text.
        title.setText(SingletonClass.getinstance().settings.get("whatsappus_section_title_text"));
        dialogView.findViewById(R.id.divider).setBackgroundColor(JfColors.get("menu_separator_color"));

        RecyclerView list = dialogView.findViewById(R.id.List);
        list.setBackgroundColor(JfColors.get("call_whatsapp_cell_bg_color"));
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new WhatsCallAdapter(activity, numbers, new ItemClickedListener() {
            @Override
            public void ItemClicked(int position) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("http://api.whatsapp.com/send?phone=" + numbers.get(position).get("contact")
                            + "&text=" + Uri.encode(msg == null ? "" : msg)));
                    activity.startActivity(intent);
                } catch (Exception e) {
                    JfToast.makeText(activity, activity.getString(R.string.whtaspp_not_installed), Toast.LENGTH_LONG);
                }
                // This is outside the try block, so the dialog also closes after a failed start.
                alertDialog.cancel();
            }
        }));

        alertDialog = new AlertDialog.Builder(activity).setView(dialogView).create();
        alertDialog.show();
    }
}
