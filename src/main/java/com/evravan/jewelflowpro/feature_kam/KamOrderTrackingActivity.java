/*
 * Shows one KAM order passed as the Parcelable "order" extra. The toolbar carries its number and
 * one text view lists the labelled details and the order's selected values. One text row per
 * status-log entry is added to a layout. When the karigar completion date is empty, the complete
 * button appears and starts KamCompleteOrder for a result; RESULT_OK with action true closes this
 * screen.
 */
package com.evravan.jewelflowpro.feature_kam;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.KamOrderDetail;
import com.evravan.jewelflowpro.utils.jflib.JfColors;
import com.evravan.jewelflowpro.utils.jflib.JfToolbar;

/**
 * One KAM custom order: its details, chosen values and status history. An order the karigar has
 * not completed yet can be completed from here (KamCompleteOrder); the list then reloads.
 */
public class KamOrderTrackingActivity extends AppCompatActivity {
    /**
     * Request code that onActivityResult matches to recognise the KamCompleteOrder result.
     */
    private static final int COMPLETE_ORDER_REQUEST_CODE = 301;
    private KamOrderDetail order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kam_order_tracking);
        // The caller must put the order under "order"; every later line uses it without a null
        // check.
        order = getIntent().getParcelableExtra("order");
        new JfToolbar().setUp(this, null, getString(R.string.ORDER_NO) + order.getOrder_no());
        findViewById(R.id.ll_kam_tracking_main).setBackgroundColor(JfColors.get("kam_bg_color"));

        StringBuilder details = new StringBuilder();
        addLine(details, "Category", order.getCat_name());
        addLine(details, "Order date", order.getOrder_date());
        addLine(details, "Status", order.getOrder_status_name());
        addLine(details, "Client", order.getCompany_name());
        addLine(details, "Person", order.getUser_name());
        addLine(details, "Placed by", order.getPlace_by_whom());
        // Quantity and weight are joined before addLine, so they always give a line even when
        // their parts are empty or null; for example, two empty weights still show "Weight:  - ".
        addLine(details, "Quantity", order.getQuantity() + " " + order.getUnit_of_measurement());
        addLine(details, "Weight", order.getFrom_wt() + " - " + order.getTo_wt());
        addLine(details, "Karigar", order.getKarigarName());
        addLine(details, "Karigar status", order.getKarigar_status_name());
        addLine(details, "Karigar due date", order.getKarigar_due_date());
        addLine(details, "Karigar completion date", order.getKarigar_completion_date());
        // Custom fields follow the fixed ones, each labelled by its own field name.
        for (KamOrderDetail.selectedValues value : order.selectedValuesList) {
            addLine(details, value.getField_name(), value.getField_value());
        }
        TextView tvDetails = findViewById(R.id.tv_order_details);
        tvDetails.setTextColor(JfColors.get("kam_cell_title_fg_color"));
        // trim drops the newline left by the last addLine.
        tvDetails.setText(details.toString().trim());

        LinearLayout llStatusLog = findViewById(R.id.ll_status_log);
        for (KamOrderDetail.statusLog log : order.logList) {
            TextView tvLog = new TextView(this);
            // setPadding takes pixels, so this spacing does not scale with screen density.
            tvLog.setPadding(0, 8, 0, 8);
            tvLog.setTextColor(JfColors.get("kam_cell_subtitle_fg_color"));
            tvLog.setText(log.getCreated_date() + "  " + log.getOrder_status());
            llStatusLog.addView(tvLog);
        }

        Button btnComplete = findViewById(R.id.btn_complete_order);
        // A null or empty completion date means the karigar has not completed the order. Otherwise
        // the button keeps its layout visibility and gets no listener.
        if (order.getKarigar_completion_date() == null || order.getKarigar_completion_date().isEmpty()) {
            btnComplete.setVisibility(View.VISIBLE);
            btnComplete.setTextColor(JfColors.get("btn_primary_foreground_color"));
            // SRC_IN tints the button's existing background drawable with the primary colour while
            // keeping its shape.
            btnComplete.getBackground().setColorFilter(JfColors.get("btn_primary_color"), PorterDuff.Mode.SRC_IN);
            btnComplete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(KamOrderTrackingActivity.this, KamCompleteOrder.class);
                    intent.putExtra("order", order);
                    startActivityForResult(intent, COMPLETE_ORDER_REQUEST_CODE);
                }
            });
        }
    }

    /**
     * Skips null, empty or whitespace-only values, so an absent field adds no line; for example,
     * "Karigar" with value "  " adds nothing.
     */
    private void addLine(StringBuilder sb, String label, String value) {
        if (value != null && !value.trim().isEmpty()) {
            sb.append(label).append(": ").append(value).append('\n');
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, a cancelled result, a missing Intent or action false leaves the
        // screen open.
        if (requestCode == COMPLETE_ORDER_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null && data.getBooleanExtra("action", false)) {
            finish();
        }
    }
}
