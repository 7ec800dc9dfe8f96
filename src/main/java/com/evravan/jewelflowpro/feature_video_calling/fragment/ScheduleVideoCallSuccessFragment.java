/*
 * Last booking step: it turns the activity's shared submit button into a Done button that closes
 * the screen.
 */
package com.evravan.jewelflowpro.feature_video_calling.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_video_calling.ScheduleVideoCall;

/**
 * Last page of the booking: the call is scheduled, and the shared submit button closes the screen.
 */
public class ScheduleVideoCallSuccessFragment extends Fragment {

    public ScheduleVideoCallSuccessFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_schedule_video_call_success, container, false);
        // The cast requires ScheduleVideoCall as host; the button lives in the activity, outside
        // this fragment's view.
        Button btn_submit = ((ScheduleVideoCall) getActivity()).schedule_submit_btn;
        // The button is set visible and relabelled here because it is shared, and the new click
        // listener replaces whatever an earlier step set.
        btn_submit.setVisibility(View.VISIBLE);
        btn_submit.setText(getString(R.string.done));
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        return rootView;
    }
}
