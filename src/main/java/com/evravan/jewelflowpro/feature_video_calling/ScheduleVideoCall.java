/*
 * Shows the video-call booking screen: it paints the shared submit button in the theme's primary
 * colours and, on a fresh start only, puts the first booking step (the form fragment) into
 * frag_holder.
 */
package com.evravan.jewelflowpro.feature_video_calling;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_video_calling.fragment.ScheduleVideoCallFromFragment;
import com.evravan.jewelflowpro.utils.ViewUtil;
import com.evravan.jewelflowpro.utils.jflib.JfColors;
import com.evravan.jewelflowpro.utils.jflib.JfToolbar;

/**
 * Host of the video-call booking steps (form, price ranges, success) in frag_holder. The steps
 * share the submit button below it, each setting its own text and click action.
 */
public class ScheduleVideoCall extends AppCompatActivity {
    public Button schedule_submit_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtil.init().adjustFontScale(this);
        setContentView(R.layout.activity_schedule_video_call);
        new JfToolbar().setUp(this, null, "Schedule Video Call");

        schedule_submit_btn = findViewById(R.id.schedule_submit_btn);
        schedule_submit_btn.setTextColor(JfColors.get("btn_primary_foreground_color"));
        // SRC_IN paints the button's existing background shape in the primary colour, so its
        // outline and corners stay as the layout drew them.
        schedule_submit_btn.getBackground().setColorFilter(JfColors.get("btn_primary_color"), PorterDuff.Mode.SRC_IN);

        // After a recreation the fragment manager restores the current step by itself; adding the
        // form again would stack a second fragment in frag_holder.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frag_holder, new ScheduleVideoCallFromFragment())
                    .commit();
        }
    }
}
