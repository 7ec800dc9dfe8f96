/*
 * Builds and shows a themed custom alert dialog through a chain of setters started by with(). The
 * setters only store options in fields. Nothing is inflated until show(), which applies the stored
 * options to the views and wires the button and dismiss callbacks, so setters called after show()
 * do not change that dialog. Two listener styles are offered: one with plain primary and secondary
 * callbacks, and one that also passes the text in the input field. Whichever way the dialog
 * closes, it ends in the same dismiss callback.
 */
package com.evravan.jewelflowpro.utils.jflib;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.utils.DrawableUtil;

public class JfAlerts {

    public static final int SUCCESS = 1;
    public static final int FAILED = 2;
    public static final int WARNING = 3;
    public static final int NOTICE = 4;
    public static final int INPUT = 5;

    private AlertDialog alertDialog;
    private Context ctx;
    /**
     * Primary (bg, fg) and secondary (sbg, sfg) button colours. The constructor takes them from
     * JfColors, and setTheme replaces all four at once.
     */
    private int bg, fg, sbg, sfg;
    /**
     * The defaults show a title, a message and one primary button. With cancelable false, back
     * presses and outside touches do not close the dialog.
     */
    private Boolean showTitle = true, showMsg = true, showBtn = true, showBtnSecondary = false, cancelable = false, showCancelBtn = false, showEditText = false;
    private String txtTitle = "", txtMsg = "", txtBtn = "", txtBtnSecondary = "", edittextHint = "", edittextValue = "";
    private int alertType = SUCCESS;

    private OnDismissListener dismissListener;
    private OnButtonClickListener primaryButtonClickListener;
    private OnButtonClickForValueListener onButtonClickForValueListener;

    private JfAlerts(Context ctx) {
        this.ctx = ctx;
        this.bg = JfColors.get("btn_primary_color");
        this.fg = JfColors.get("btn_primary_foreground_color");
        this.sbg = JfColors.get("btn_secondary_color");
        this.sfg = JfColors.get("btn_secondary_foreground_color");
    }

    public static JfAlerts with(Context ctx) {
        return new JfAlerts(ctx);
    }

    public JfAlerts setTheme(int bg, int fg, int sbg, int sfg) {
        this.bg = bg;
        this.fg = fg;
        this.sbg = sbg;
        this.sfg = sfg;
        return this;
    }

    public JfAlerts setTitle(boolean showTitle, String txtTitle) {
        this.showTitle = showTitle;
        this.txtTitle = txtTitle;
        return this;
    }

    public JfAlerts setAlertType(int alertType) {
        this.alertType = alertType;
        return this;
    }

    public JfAlerts setMessage(boolean showMsg, String txtMsg) {
        this.showMsg = showMsg;
        this.txtMsg = txtMsg;
        return this;
    }

    public JfAlerts setPrimaryButton(boolean showBtn, String txtBtn) {
        this.showBtn = showBtn;
        this.txtBtn = txtBtn;
        return this;
    }

    public JfAlerts setSecondaryButton(boolean showBtnSecondary, String txtBtnSecondary) {
        this.showBtnSecondary = showBtnSecondary;
        this.txtBtnSecondary = txtBtnSecondary;
        return this;
    }

    public JfAlerts setEdittext(boolean showEditText, String edittextHint, String value) {
        this.showEditText = showEditText;
        this.edittextHint = edittextHint;
        // A value of "0.0" in any letter case is cleared so the hint shows instead of a zero. The
        // value must not be null, since equalsIgnoreCase is called on it.
        if (value.equalsIgnoreCase("0.0"))
            this.edittextValue = "";
        else
            this.edittextValue = value;
        return this;
    }

    public JfAlerts setShowCancelBtn(boolean showCancelBtn) {
        this.showCancelBtn = showCancelBtn;
        return this;
    }

    public JfAlerts setCancelable(Boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public JfAlerts setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

    public JfAlerts setOnButtonClickListener(OnButtonClickListener listener) {
        this.primaryButtonClickListener = listener;
        return this;
    }

    public JfAlerts setOnButtonClickForValueListener(OnButtonClickForValueListener listener) {
        this.onButtonClickForValueListener = listener;
        return this;
    }

    public AlertDialog show() {
        // Each call inflates a fresh view and builds a new dialog from the options held at that
        // moment.
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        View v = LayoutInflater.from(ctx).inflate(R.layout.jfalert_basic_dialog, null);
        builder.setView(v);
        builder.setCancelable(cancelable);
        alertDialog = builder.create();
        // A transparent window background hides the default dialog frame, leaving only the
        // inflated layout visible.
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        ImageView alertIcon = v.findViewById(R.id.iv_icon);
        TextView tvTitle = v.findViewById(R.id.tv_title);
        TextView tvMessage = v.findViewById(R.id.tv_msg);
        EditText etValue = v.findViewById(R.id.etValue);
        Button button = v.findViewById(R.id.btn_ok);
        Button button_secondary = v.findViewById(R.id.btn_secondary);
        TextView tvCancel = v.findViewById(R.id.tvCancel);

        // Any alertType outside the five constants falls back to the success icon.
        if (alertType == SUCCESS) {
            alertIcon.setImageResource(R.drawable.alert_check_icon);
        } else if (alertType == FAILED) {
            alertIcon.setImageResource(R.drawable.alert_close_icon);
        } else if (alertType == WARNING) {
            alertIcon.setImageResource(R.drawable.alert_warning_icon);
        } else if (alertType == NOTICE) {
            alertIcon.setImageResource(R.drawable.alert_notice_icon);
        }else if (alertType == INPUT) {
            alertIcon.setImageResource(R.drawable.alert_edit_icon);
        } else {
            alertIcon.setImageResource(R.drawable.alert_check_icon);
        }

        if (showTitle) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(txtTitle);
        } else {
            tvTitle.setVisibility(View.GONE);
        }

        if (showMsg) {
            tvMessage.setVisibility(View.VISIBLE);
            tvMessage.setText(txtMsg);
        } else {
            tvMessage.setVisibility(View.GONE);
        }

        if (showEditText) {
            etValue.setVisibility(View.VISIBLE);
            // The input background is built from the primary colour and white, so it follows the
            // current theme.
            etValue.setBackground(DrawableUtil.init().makeFullBorder(ctx, bg, Color.WHITE, 4, 2));
            etValue.setTextColor(Color.BLACK);
            etValue.setHintTextColor(ContextCompat.getColor(ctx, R.color.grey_80));
            etValue.setHint(edittextHint);
            etValue.setText(edittextValue);
        } else {
            etValue.setVisibility(View.GONE);
        }

        if (showBtn) {
            button.setVisibility(View.VISIBLE);
            button.setText(txtBtn);
            button.setTextColor(fg);
            // SRC_IN tints the button's existing background drawable with bg while keeping its
            // shape.
            button.getBackground().setColorFilter(bg, PorterDuff.Mode.SRC_IN);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both listener kinds may be set. The plain one fires first, then the value
                    // one with the field's text, and the dialog is dismissed only after both
                    // return. The text is read even when the field is hidden.
                    if (primaryButtonClickListener != null)
                        primaryButtonClickListener.onPrimaryButtonClick();
                    if (onButtonClickForValueListener != null)
                        onButtonClickForValueListener.onPrimaryButtonClick(etValue.getText().toString());
                    alertDialog.dismiss();
                }
            });
        } else {
            button.setVisibility(View.GONE);
        }

        if (showBtnSecondary) {
            button_secondary.setVisibility(View.VISIBLE);
            button_secondary.setText(txtBtnSecondary);
            button_secondary.setTextColor(sfg);
            button_secondary.getBackground().setColorFilter(sbg, PorterDuff.Mode.SRC_IN);
            button_secondary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The secondary button uses the same two listeners, calling their secondary
                    // methods in the same order.
                    if (primaryButtonClickListener != null)
                        primaryButtonClickListener.onSecondaryButtonClick();
                    if (onButtonClickForValueListener != null)
                        onButtonClickForValueListener.onSecondaryButtonClick(etValue.getText().toString());
                    alertDialog.dismiss();
                }
            });
        } else {
            button_secondary.setVisibility(View.GONE);
        }

        if (showCancelBtn) {
            tvCancel.setVisibility(View.VISIBLE);
            // The cancel text calls no button listener and only dismisses, so the dismiss listener
            // still runs.
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });
        } else {
            tvCancel.setVisibility(View.GONE);
        }

        // Set on every dialog, so the caller's dismiss listener runs however the dialog closes,
        // after any button callback has returned.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dismissListener != null)
                    dismissListener.onDismiss();
            }
        });

        alertDialog.show();
        return alertDialog;
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    public interface OnButtonClickListener {
        void onPrimaryButtonClick();

        void onSecondaryButtonClick();
    }

    /**
     * Used for input alerts: each callback receives the field's text as typed, which may be empty.
     */
    public interface OnButtonClickForValueListener {
        void onPrimaryButtonClick(String value);

        void onSecondaryButtonClick(String value);
    }
}
