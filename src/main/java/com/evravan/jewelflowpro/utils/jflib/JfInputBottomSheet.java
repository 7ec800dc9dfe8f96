/*
 * Builds and shows a Material bottom sheet in code: a padded vertical layout with a single-line
 * field prefilled with the stored text, and a submit button in the primary button colours. The
 * setters only store values on the instance and nothing is built until openBs reads them, so a
 * setter called after openBs does not change a sheet already on screen. Pressing submit closes the
 * sheet first and then hands the field's current text to the listener, if one was set.
 */
package com.evravan.jewelflowpro.utils.jflib;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.utils.ViewUtil;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * A bottom sheet with one field and a submit button: with(activity).setInput(text)
 * .setKeyboardType(..).setListener(..).openBs().
 */
public class JfInputBottomSheet {

    /**
     * NUMBER is the only value; while keyboardType stays null the field keeps the EditText's
     * default input type.
     */
    public enum KeyboardType {
        NUMBER
    }

    public interface OnInputSubmitListener {
        void onInputSubmit(String input);
    }

    private final Activity activity;
    /**
     * Starts as an empty string, so a sheet opened without setInput shows an empty field.
     */
    private String input = "";
    private KeyboardType keyboardType;
    private OnInputSubmitListener listener;

    /**
     * Instances come only from with(activity).
     */
    private JfInputBottomSheet(Activity activity) {
        this.activity = activity;
    }

    public static JfInputBottomSheet with(Activity activity) {
        return new JfInputBottomSheet(activity);
    }

    public JfInputBottomSheet setInput(String input) {
        this.input = input;
        return this;
    }

    public JfInputBottomSheet setKeyboardType(KeyboardType keyboardType) {
        this.keyboardType = keyboardType;
        return this;
    }

    public JfInputBottomSheet setListener(OnInputSubmitListener listener) {
        this.listener = listener;
        return this;
    }

    public void openBs() {
        final BottomSheetDialog dialog = new BottomSheetDialog(activity);
        int pad = ViewUtil.init().getPixelsInDP(activity, 16);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);

        final EditText editText = new EditText(activity);
        editText.setSingleLine();
        // TYPE_CLASS_NUMBER is set without the decimal or signed flags, so the field takes plain
        // digits only.
        if (keyboardType == KeyboardType.NUMBER) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        editText.setText(input);
        // Puts the cursor after the prefilled text so typing appends to it; for example, input
        // "125" places it at index 3.
        editText.setSelection(editText.getText().length());
        layout.addView(editText);

        Button submit = new Button(activity);
        submit.setText(R.string.submit);
        submit.setBackgroundColor(JfColors.get("btn_primary_color"));
        submit.setTextColor(JfColors.get("btn_primary_foreground_color"));
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is dismissed before the listener runs, so the listener sees the sheet
                // already closing and can open other UI.
                dialog.dismiss();
                if (listener != null) {
                    listener.onInputSubmit(editText.getText().toString());
                }
            }
        });
        layout.addView(submit);

        dialog.setContentView(layout);
        // SOFT_INPUT_STATE_VISIBLE asks for the keyboard when the window gets focus, and
        // requestFocus makes the field the one that receives the typing.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        editText.requestFocus();
        dialog.show();
    }
}
