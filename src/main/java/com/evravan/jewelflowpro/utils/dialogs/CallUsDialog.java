/*
 * Builds and shows a list of contact numbers, all from the constructor, so creating the object is
 * enough to display it. It reuses the shared list layout, hides its edit box and colours the
 * divider and list from theme settings. WhatsCallAdapter draws the rows and reports the tapped
 * position. The listener reads that entry's "contact" value, opens the dialer with it and closes
 * the dialog.
 */
package com.evravan.jewelflowpro.utils.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.common_adapter.WhatsCallAdapter;
import com.evravan.jewelflowpro.common.interfaces.ItemClickedListener;
import com.evravan.jewelflowpro.utils.jflib.JfColors;

import java.util.List;
import java.util.Map;

/**
 * Shows itself: the phone numbers to call (each map holds "location" and "contact"), with a title
 * in titleFg on titleBg; a tap opens the dialer with that number.
 */
public class CallUsDialog {

    /**
     * Assigned at the end of the constructor; the click listener reads it only after a tap, by
     * which time it is set.
     */
    private AlertDialog alertDialog;

    public CallUsDialog(final Activity activity, final List<Map<String, String>> numbers, int titleFg, int titleBg) {
        // Inflated with no parent because the dialog's window takes the view through setView.
        View dialogView = activity.getLayoutInflater().inflate(R.layout.companylistlayout, null);
        dialogView.findViewById(R.id.editBox).setVisibility(View.GONE);
        TextView title = dialogView.findViewById(R.id.listtitle);
        title.setTextColor(titleFg);
        title.setBackgroundColor(titleBg);
        title.setText(R.string.call_us);
        dialogView.findViewById(R.id.divider).setBackgroundColor(JfColors.get("menu_separator_color"));

        RecyclerView list = dialogView.findViewById(R.id.List);
        list.setBackgroundColor(JfColors.get("call_whatsapp_cell_bg_color"));
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new WhatsCallAdapter(activity, numbers, new ItemClickedListener() {
            @Override
            public void ItemClicked(int position) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // position indexes the same list handed to the adapter, so the dialed number
                // matches the tapped row; ACTION_DIAL only fills in the dialer and places no call
                // itself.
                intent.setData(Uri.parse("tel:" + numbers.get(position).get("contact")));
                activity.startActivity(intent);
                alertDialog.cancel();
            }
        }));

        alertDialog = new AlertDialog.Builder(activity).setView(dialogView).create();
        alertDialog.show();
    }
}
