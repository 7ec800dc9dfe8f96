/*
 * Edits the KAM order-list filter. onCreate fills the order number, reference number and two date
 * fields from SingletonClass, and each date field opens a DatePickerDialog that writes back in
 * dd-MM-yyyy. Apply stores the fields in SingletonClass, sets isKamOrderFilter and passes the same
 * four values as extras. Clear resets them and the selected client, vendor and category id lists.
 * Both paths end in openListing.
 */
package com.evravan.jewelflowpro.feature_kam;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.utils.DateUtil;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.jflib.JfColors;
import com.evravan.jewelflowpro.utils.jflib.JfToolbar;

import java.util.Calendar;

/**
 * Filter of the KAM order list. The chosen values stay in SingletonClass (kam_filter_*) so the
 * form shows them again; applying reopens KamOrderListing with them as extras, clearing reopens it
 * unfiltered.
 */
public class KamFilterActivity extends AppCompatActivity {
    private EditText etOrderNo, etRefNo;
    private TextView tvFromDate, tvToDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kam_filter);
        new JfToolbar().setUp(this, null, getString(R.string.filter_by));
        findViewById(R.id.ll_kam_filter_main).setBackgroundColor(JfColors.get("kam_bg_color"));

        etOrderNo = findViewById(R.id.et_order_no);
        etRefNo = findViewById(R.id.et_ref_no);
        tvFromDate = findViewById(R.id.tv_from_date);
        tvToDate = findViewById(R.id.tv_to_date);
        // Prefilling from SingletonClass shows what was last applied; after clearfilter these are
        // all empty.
        etOrderNo.setText(SingletonClass.getinstance().kam_filter_order_no);
        etRefNo.setText(SingletonClass.getinstance().kam_filter_ref_no);
        tvFromDate.setText(SingletonClass.getinstance().kam_filter_from_date);
        tvToDate.setText(SingletonClass.getinstance().kam_filter_to_date);
        setDatePicker(tvFromDate);
        setDatePicker(tvToDate);

        Button btnApply = findViewById(R.id.btn_apply_filter);
        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text fields are trimmed; the dates are copied exactly as shown, so a date
                // never picked is stored and sent as an empty string.
                SingletonClass.getinstance().kam_filter_order_no = etOrderNo.getText().toString().trim();
                SingletonClass.getinstance().kam_filter_ref_no = etRefNo.getText().toString().trim();
                SingletonClass.getinstance().kam_filter_from_date = tvFromDate.getText().toString();
                SingletonClass.getinstance().kam_filter_to_date = tvToDate.getText().toString();
                // Marks that a filter is in force; clearfilter sets it back to false.
                SingletonClass.getinstance().isKamOrderFilter = true;
                Intent intent = new Intent(KamFilterActivity.this, KamOrderListing.class);
                intent.putExtra("order_no", SingletonClass.getinstance().kam_filter_order_no);
                intent.putExtra("ref_no", SingletonClass.getinstance().kam_filter_ref_no);
                intent.putExtra("filter_order_from_date", SingletonClass.getinstance().kam_filter_from_date);
                intent.putExtra("filter_order_to_date", SingletonClass.getinstance().kam_filter_to_date);
                openListing(intent);
            }
        });
        findViewById(R.id.btn_clear_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearfilter();
                // The clear path puts no extras, so the listing opens without filter values.
                openListing(new Intent(KamFilterActivity.this, KamOrderListing.class));
            }
        });
    }

    /**
     * CLEAR_TOP closes the listing that opened this screen, so one listing remains, built anew
     * from the intent's extras.
     */
    private void openListing(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Needed when no KamOrderListing sits below this screen, because CLEAR_TOP then closes
        // nothing and the filter screen would stay behind the new listing.
        finish();
    }

    private void setDatePicker(final TextView tvDate) {
        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                // The dialog opens at the date already in the field, read with the same dd-MM-yyyy
                // pattern used to write it.
                c.setTime(DateUtil.strToDate("dd-MM-yyyy", tvDate.getText().toString()));
                new DatePickerDialog(KamFilterActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        Calendar picked = Calendar.getInstance();
                        // DatePicker reports months from 0, as Calendar expects, so month passes
                        // straight through. For example, day 5 of the third month arrives as month
                        // 2 and is shown as 05-03-yyyy.
                        picked.set(year, month, dayOfMonth);
                        tvDate.setText(DateUtil.getFormattedDate("dd-MM-yyyy", picked));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }

    /**
     * Resets every kam_filter_* field and empties the three selected-id lists. It starts no
     * screen; the clear button follows it with openListing.
     */
    public void clearfilter() {
        SingletonClass.getinstance().isKamOrderFilter = false;
        SingletonClass.getinstance().kam_filter_order_no = "";
        SingletonClass.getinstance().kam_filter_ref_no = "";
        SingletonClass.getinstance().kam_filter_from_date = "";
        SingletonClass.getinstance().kam_filter_to_date = "";
        SingletonClass.getinstance().kamSelectedClientsIds.clear();
        SingletonClass.getinstance().kamSelectedVendorsIds.clear();
        SingletonClass.getinstance().kamSelectedCategoryIds.clear();
    }
}
