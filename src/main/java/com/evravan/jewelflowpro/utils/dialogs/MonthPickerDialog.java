/*
 * Shows a single-choice list of English month names and passes the tapped name to a listener; the
 * static lookup turns a zero-based month index into the same names.
 */
package com.evravan.jewelflowpro.utils.dialogs;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Locale;

/**
 * A list of the twelve month names (English) with the current choice checked.
 */
public class MonthPickerDialog {

    public interface OnMonthItemSelectListener {
        void onMonthItemSelected(String month);
    }

    /**
     * DateFormatSymbols.getMonths() returns 13 entries to allow for calendars with a thirteenth
     * month; copyOf keeps the twelve Gregorian ones.
     */
    private static final String[] MONTHS = Arrays.copyOf(new DateFormatSymbols(Locale.ENGLISH).getMonths(), 12);

    private final Activity activity;

    public MonthPickerDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * index is 0 for January, as Calendar.MONTH counts.
     */
    public static String getMonthNameFromIndex(int index) {
        // An index outside 0 to 11 throws ArrayIndexOutOfBoundsException.
        return MONTHS[index];
    }

    public void openMonthPicker(String selectedMonth, final OnMonthItemSelectListener listener) {
        new AlertDialog.Builder(activity)
                .setSingleChoiceItems(MONTHS, Arrays.asList(MONTHS).indexOf(selectedMonth), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The first tap both closes the dialog and reports the choice; there is no
                        // confirm button.
                        dialog.dismiss();
                        listener.onMonthItemSelected(MONTHS[which]);
                    }
                })
                .show();
    }
}
