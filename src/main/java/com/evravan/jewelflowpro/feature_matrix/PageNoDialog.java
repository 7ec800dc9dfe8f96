/*
 * Builds a single-choice list of pages from two ints in its arguments and reports the tapped page
 * to a listener the caller sets. newInstance attaches an empty Bundle, and onCreateDialog reads
 * both values from the arguments. A key that is absent reads as 0.
 */
package com.evravan.jewelflowpro.feature_matrix;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * "Go to page": the pages 1..total (argument ".total") with the current one (".current")
 * checked; the tapped page goes to the listener.
 */
public class PageNoDialog extends DialogFragment {

    public interface PageNoDialogInterface {
        void clickedPageNo(int pageNo);
    }

    private static final String KEY_TOTAL = "com.evravan.jewelflowpro.feature_matrix.total";
    private static final String KEY_CURRENT = "com.evravan.jewelflowpro.feature_matrix.current";

    /**
     * A plain field, not kept in the arguments, so a dialog the system re-creates has no listener
     * until setListener is called again.
     */
    private PageNoDialogInterface listener;

    public static PageNoDialog newInstance() {
        PageNoDialog dialog = new PageNoDialog();
        dialog.setArguments(new Bundle());
        return dialog;
    }

    public void setListener(PageNoDialogInterface listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int total = requireArguments().getInt(KEY_TOTAL);
        int current = requireArguments().getInt(KEY_CURRENT);
        // For example, total 3 and current 2 give "Page 1", "Page 2", "Page 3" with index 1
        // checked. A total of 0 gives an empty list, and a current of 0 passes -1, which checks
        // nothing.
        String[] pages = new String[total];
        for (int i = 0; i < total; i++) {
            pages[i] = "Page " + (i + 1);
        }
        return new AlertDialog.Builder(requireContext())
                .setSingleChoiceItems(pages, current - 1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            // which is zero-based, so tapping "Page 3" sends 3; the dialog is not
                            // dismissed here.
                            listener.clickedPageNo(which + 1);
                        }
                    }
                })
                .create();
    }
}
