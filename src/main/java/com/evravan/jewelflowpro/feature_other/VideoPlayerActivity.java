/*
 * Builds an ExoPlayer for the "url" extra, attaches it to the layout's PlayerView and starts
 * playing as soon as the media is ready. onDestroy releases it, since the player holds decoders
 * and network resources that outlive the activity otherwise.
 */
package com.evravan.jewelflowpro.feature_other;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.utils.jflib.JfToolbar;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

/**
 * Plays the video at the "url" extra under the "title" extra, with the player's own controls.
 */
public class VideoPlayerActivity extends AppCompatActivity {

    private SimpleExoPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        new JfToolbar().setUp(this, null, getIntent().getStringExtra("title"));
        player = new SimpleExoPlayer.Builder(this).build();
        ((PlayerView) findViewById(R.id.player_view)).setPlayer(player);
        player.setMediaItem(MediaItem.fromUri(getIntent().getStringExtra("url")));
        player.prepare();
        // Playback begins once preparation completes, without a tap.
        player.setPlayWhenReady(true);
    }

    @Override
    protected void onDestroy() {
        player.release();
        super.onDestroy();
    }
}
