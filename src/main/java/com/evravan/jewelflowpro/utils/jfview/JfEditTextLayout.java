package com.evravan.jewelflowpro.utils.jfview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A form field that holds one EditText, reached as edittext; android:hint in the layout is
 * passed on to it.
 */
public class JfEditTextLayout extends LinearLayout {

    public final EditText edittext;

    public JfEditTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        edittext = new EditText(context);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        edittext.setHint(a.getText(0));
        a.recycle();
        addView(edittext, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }
}
