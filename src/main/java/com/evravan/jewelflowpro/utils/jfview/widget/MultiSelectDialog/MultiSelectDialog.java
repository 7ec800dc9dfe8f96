/*
 * Turns a list of id and name models into a multi-choice alert dialog. The chained setters fill
 * fields before the dialog is shown, and onCreateDialog builds name and checked arrays parallel to
 * the list. The button handlers then map checked rows back to models by index. The checked array
 * is shared by the item listener and the positive handler, so it carries the user's toggles until
 * submit.
 */
package com.evravan.jewelflowpro.utils.jfview.widget.MultiSelectDialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

/**
 * Dialog with a checkbox per MultiSelectModel, built with chained setters and shown with
 * show(fm, tag). The positive button reports the checked ids and names, the negative button
 * reports onCancel and the close icon in the title onClose.
 */
public class MultiSelectDialog extends DialogFragment {

    /**
     * Only the two buttons and the close icon call these methods; Back or a tap outside dismisses
     * the dialog without any callback.
     */
    public interface SubmitCallbackListener {
        /**
         * Ids and names come in list order, aligned by index, and dataString joins the names with
         * a comma and space. For example, rows A and C checked give "A, C", and nothing checked
         * gives two empty lists and an empty string.
         */
        void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString);

        void onCancel();

        void onClose();
    }

    /**
     * The appcompat AlertDialog hides a button whose text is empty, so positiveText and
     * negativeText must be set for the buttons to appear.
     */
    private String title = "", positiveText = "", negativeText = "";
    /**
     * titleSize is in sp, the unit TextView.setTextSize(float) uses; a colour left at 0 keeps the
     * theme's button colour.
     */
    private int titleSize = 20, positiveTextColor, negativeTextColor;
    private ArrayList<Integer> preSelectIDsList = new ArrayList<>();
    private ArrayList<MultiSelectModel> multiSelectList = new ArrayList<>();
    private SubmitCallbackListener submitCallbackListener;

    public MultiSelectDialog title(String title) {
        this.title = title;
        return this;
    }

    public MultiSelectDialog titleSize(int titleSize) {
        this.titleSize = titleSize;
        return this;
    }

    public MultiSelectDialog positiveText(String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    public MultiSelectDialog positiveTextColor(int positiveTextColor) {
        this.positiveTextColor = positiveTextColor;
        return this;
    }

    public MultiSelectDialog negativeText(String negativeText) {
        this.negativeText = negativeText;
        return this;
    }

    public MultiSelectDialog negativeTextColor(int negativeTextColor) {
        this.negativeTextColor = negativeTextColor;
        return this;
    }

    public MultiSelectDialog preSelectIDsList(ArrayList<Integer> preSelectIDsList) {
        this.preSelectIDsList = preSelectIDsList;
        return this;
    }

    /**
     * Held by reference: the positive handler reads it by index at submit time, so changing it
     * while the dialog is open can pair checked rows with the wrong models.
     */
    public MultiSelectDialog multiSelectList(ArrayList<MultiSelectModel> multiSelectList) {
        this.multiSelectList = multiSelectList;
        return this;
    }

    public MultiSelectDialog onSubmit(SubmitCallbackListener submitCallbackListener) {
        this.submitCallbackListener = submitCallbackListener;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Restored by the system (rotation), the setters' list and callback are gone: close it,
        // and the host reopens it.
        if (savedInstanceState != null) dismiss();
        String[] names = new String[multiSelectList.size()];
        // Final so the lambdas below can share it; it starts as the preselection, and each toggle
        // overwrites one entry.
        final boolean[] checked = new boolean[multiSelectList.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = multiSelectList.get(i).getName();
            // Ids match through contains, that is Integer.equals. For example, preselected ids [2,
            // 5] over rows with ids 1, 2, 3 check only the second row, and 5 is ignored.
            checked[i] = preSelectIDsList.contains(multiSelectList.get(i).getId());
        }

        // 16 dp in pixels, e.g. 32 px at density 2; there is no bottom padding, so the list starts
        // right under the title.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout titleView = new LinearLayout(requireContext());
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setPadding(padding, padding, padding, 0);
        TextView tvTitle = new TextView(requireContext());
        tvTitle.setText(title);
        tvTitle.setTextSize(titleSize);
        // Width 0 with weight 1 gives the title all the space the close icon leaves, which keeps
        // the icon at the right edge.
        titleView.addView(tvTitle, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        ImageView ivClose = new ImageView(requireContext());
        ivClose.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        ivClose.setOnClickListener(v -> {
            dismiss();
            if (submitCallbackListener != null) submitCallbackListener.onClose();
        });
        titleView.addView(ivClose);

        final AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setCustomTitle(titleView)
                .setMultiChoiceItems(names, checked, (d, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(positiveText, (d, which) -> {
                    ArrayList<Integer> ids = new ArrayList<>();
                    ArrayList<String> selectedNames = new ArrayList<>();
                    for (int i = 0; i < checked.length; i++) {
                        if (checked[i]) {
                            ids.add(multiSelectList.get(i).getId());
                            selectedNames.add(multiSelectList.get(i).getName());
                        }
                    }
                    if (submitCallbackListener != null) submitCallbackListener.onSelected(ids, selectedNames, TextUtils.join(", ", selectedNames));
                })
                .setNegativeButton(negativeText, (d, which) -> {
                    if (submitCallbackListener != null) submitCallbackListener.onCancel();
                })
                .create();
        dialog.setOnShowListener(d -> {
            // The buttons exist only once the dialog has been shown, so the colours are applied in
            // the show listener rather than right after create().
            if (positiveTextColor != 0) dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(positiveTextColor);
            if (negativeTextColor != 0) dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(negativeTextColor);
        });
        return dialog;
    }
}
