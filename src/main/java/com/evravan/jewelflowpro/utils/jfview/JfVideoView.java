package com.evravan.jewelflowpro.utils.jfview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The looping video on the home screen (necklace builder banner, category tiles).
 */
public class JfVideoView extends VideoView {

    public JfVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
