package com.evravan.jewelflowpro.utils.jfview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scroll container of the full-screen product page in landscape.
 */
public class JfScrollView extends ScrollView {

    public JfScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
