package com.evravan.jewelflowpro.utils.jfview;

import android.content.Context;
import android.util.AttributeSet;

import com.twilio.video.VideoTrack;
import com.twilio.video.VideoView;

/**
 * A Twilio VideoView that renders one video track at a time and carries the identity of the
 * participant it shows. Adding a track first detaches the view from the track it showed before.
 */
public class JfVcView extends VideoView {

    private VideoTrack videoTrack;
    private String identity = "";

    public JfVcView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addSafeVideoTrack(VideoTrack track) {
        removeSafeVideoTrack();
        videoTrack = track;
        if (track != null) {
            track.addRenderer(this);
        }
    }

    public void removeSafeVideoTrack() {
        if (videoTrack != null) {
            videoTrack.removeRenderer(this);
            videoTrack = null;
        }
    }

    public VideoTrack getVideoTrack() {
        return videoTrack;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }
}
