/*
 * Shows a multi-party video call whose room connection and media tracks live in
 * VideoCallingService; the activity never calls the room directly. Commands go to the service by
 * restarting it with one shared Intent whose action names the command, and room events come back
 * as local broadcasts that the inner receiver routes to the on… handlers. Video is drawn in one
 * large main view plus a horizontal tray of per-participant items, and viewMap records which view
 * currently shows each identity ("You" for the local user). Swapping moves tracks, map entries and
 * participant listeners between the main view and a tray item. A sensor-driven orientation
 * listener, debounced, rotates the controls instead of the layout and reports orientation to the
 * service.
 */
package com.evravan.jewelflowpro.feature_video_calling;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.VolleyError;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evravan.jewelflowpro.Constants;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.VideoCallRoomModel;
import com.evravan.jewelflowpro.utils.JfLogger;
import com.evravan.jewelflowpro.utils.PrefManager;
import com.evravan.jewelflowpro.utils.TextUtil;
import com.evravan.jewelflowpro.utils.ViewUtil;
import com.evravan.jewelflowpro.utils.jflib.JfColors;
import com.evravan.jewelflowpro.utils.jflib.JfLoader;
import com.evravan.jewelflowpro.utils.jflib.JfServer;
import com.evravan.jewelflowpro.utils.jflib.JfToast;
import com.evravan.jewelflowpro.utils.jfview.JfVcView;
import com.evravan.jewelflowpro.utils.net.NetworkCommunication;
import com.twilio.video.CameraCapturer;
import com.twilio.video.LocalAudioTrack;
import com.twilio.video.LocalAudioTrackPublication;
import com.twilio.video.LocalDataTrack;
import com.twilio.video.LocalDataTrackPublication;
import com.twilio.video.LocalParticipant;
import com.twilio.video.LocalVideoTrack;
import com.twilio.video.LocalVideoTrackPublication;
import com.twilio.video.NetworkQualityLevel;
import com.twilio.video.RemoteAudioTrack;
import com.twilio.video.RemoteAudioTrackPublication;
import com.twilio.video.RemoteDataTrack;
import com.twilio.video.RemoteDataTrackPublication;
import com.twilio.video.RemoteParticipant;
import com.twilio.video.RemoteVideoTrack;
import com.twilio.video.RemoteVideoTrackPublication;
import com.twilio.video.TwilioException;
import com.twilio.video.VideoTrack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads call state straight from static fields of VideoCallingService (localVideoTrack,
 * localParticipant, rpList, whichLocalCamera), so a broadcast only signals that something changed
 * and each handler re-reads those fields to get the current values.
 */
public class VideoCalling extends AppCompatActivity implements View.OnClickListener {
    /**
     * Matched in onRequestPermissionsResult to recognise the answer to the camera, microphone and
     * phone-state request made in onResume.
     */
    private static final int CAMERA_MIC_PERMISSION_REQUEST_CODE = 2453;
    /**
     * When true, onLocalTracksCreated also calls testAppend, which adds two extra tray items that
     * show the local track.
     */
    public static boolean testMode = false;
    /**
     * Kept as a field so the anonymous listeners below can pass the activity to Toast and JfToast
     * without naming VideoCalling.this.
     */
    private Context context = this;

    private NetworkCommunication net;

    private LocalBroadCastReceive broadCastReceive;

    /**
     * rv_nav_holder is re-laid out per orientation by rotateNavLogoAndInfoBox; rv_mainLayout is
     * the tap target that toggles the controls.
     */
    private RelativeLayout rv_mainLayout, rv_nav_holder;
    private FloatingActionButton speaker_action_fab, show_hide_video_try_fab, mute_action_fab, connect_action_fab, local_video_action_fab, switch_camera_action_fab;
    /**
     * The large view; whichever identity is mapped to it in viewMap is the one whose name, mute
     * icon and no-video placeholder the *_main widgets describe.
     */
    private JfVcView videoView_main;
    private LinearLayout ll_primary_buttons, ll_info_main, ll_no_video_View, ll_video_view_tray;
    private TextView tv_room_code, tv_name_main, tv_no_video_msg;
    private ImageView iv_mute_main, iv_network_quality_main, iv_nav_logo;
    private HorizontalScrollView hs_Video_view_tray;

    /**
     * True while the buttons and tray sit in their on-screen position; showHideWidget flips it
     * after starting its slide/fade animations.
     */
    private boolean actionBtnIsVisible = true;
    /**
     * isMute and isVideoOff hold the local state the user last chose with the FABs and are used to
     * redraw the local icons after a swap or removal. isOnCall turns true on connected_to_room and
     * gates the end-call button.
     */
    private boolean isMute = false, isVideoOff = false, isOnCall = false, isNoAudioOnStart = false, isNoVideoOnStart = false;
    /**
     * Read again when the hide animation ends, so a show tapped during the 150 ms fade keeps the
     * tray visible instead of setting it GONE.
     */
    private boolean isVideoTrayHidden = false;

    private Toast myToast;

    /**
     * Created in onResume, so it is null until the first resume and every command checks it. Each
     * command rewrites its action; extras added with putExtra (room_data, orientation) stay on it
     * and ride along with later commands.
     */
    private Intent serviceIntent;
    private VideoCallRoomModel room_data;
    /**
     * Orientation code sent to the service: "P" portrait (both portrait kinds), "L" landscape,
     * "RL" reversed landscape; starts as "P".
     */
    private String deviceOrientation = "P";

    /**
     * Pending debounced rotation; kept so the next orientation change or onDestroy can cancel it
     * on the main-looper handler.
     */
    private Runnable runnable;
    private Handler handler;
    private OrientationManager orientationManager;

    /**
     * Identity to the view that currently shows it: either videoView_main itself or the root view
     * of a tray item. Swaps rewrite two entries at once, and listener creation depends on an entry
     * being present.
     */
    private Map<String, View> viewMap = new HashMap<>();

    /**
     * Point at the mute icon, network icon and no-video widgets of wherever the local video is
     * shown; setLocalViews(...) redirects them after each swap so the local listener and the FAB
     * handlers update the right place.
     */
    private ImageView iv_mute_local, iv_network_local;
    private LinearLayout ll_no_video_View_local;
    private TextView tv_no_video_msg_local;
    /**
     * Created once by getLocalParticipantListener and reused, because it draws through the
     * iv_*_local pointers and so does not need rebuilding after a swap.
     */
    private LocalParticipant.Listener localListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtil.init().adjustFontScale(this);
        setContentView(R.layout.activity_video_calling);
        Window window = getWindow();
        // FLAG_SECURE stops screenshots and screen recording of the call and blanks the activity
        // in the recent-apps preview.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // Wakes and keeps the screen on and lets the call show above the lock screen, so an
        // incoming or ongoing call stays visible without unlocking.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.BLACK);

        // Lays content out behind the transparent status bar; rv_nav_holder gets a 26 dp top
        // margin in portrait in rotateNavLogoAndInfoBox to clear it.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        // Without a room_data extra nothing else in onCreate can work, so the activity finishes
        // and returns before any view or receiver is set up.
        if (getIntent() != null && getIntent().hasExtra("room_data")) {
            room_data = getIntent().getParcelableExtra("room_data");
        } else {
            finish();
            JfToast.makeText(context, "Room data not found", 0);
            return;
        }
        // onResume repeats this empty-name check and, when it fails, also tells the service to
        // stop before finishing.
        if (room_data.getRoom_name() == null || room_data.getRoom_name().equals("")) {
            finish();
        }

        // Used only for its Server and Folder strings when building the completeVideoCall URL.
        net = new NetworkCommunication(this);
        // Registered here and unregistered in onDestroy, so events that arrive while the activity
        // is paused still update its views.
        initBroadCast();

        rv_nav_holder = findViewById(R.id.rv_nav_holder);
        rv_mainLayout = findViewById(R.id.rv_mainLayout);
        // A tap on the background (any area not consumed by a child) shows or hides the controls.
        rv_mainLayout.setOnClickListener(this);

        iv_nav_logo = findViewById(R.id.iv_nav_logo);
        iv_nav_logo.setColorFilter(Color.WHITE);

        tv_room_code = findViewById(R.id.tv_room_code);
        videoView_main = findViewById(R.id.videoView_main);
        hs_Video_view_tray = findViewById(R.id.hs_Video_view_tray);
        ll_video_view_tray = findViewById(R.id.ll_video_view_tray);

        ll_primary_buttons = findViewById(R.id.ll_primary_buttons);
        ll_info_main = findViewById(R.id.ll_info_main);
        ll_no_video_View = findViewById(R.id.ll_no_video_View);
        iv_network_quality_main = findViewById(R.id.iv_network_quality_main);
        iv_mute_main = findViewById(R.id.iv_mute_main);

        tv_name_main = findViewById(R.id.tv_name_main);
        // The main view starts out meant for the local video, which onLocalTracksCreated attaches
        // once the service has built it.
        tv_name_main.setText("You");

        tv_no_video_msg = findViewById(R.id.tv_no_video_msg);
        // The "connecting" placeholder stays on the main view until connected_to_room hides it and
        // clears the text.
        tv_no_video_msg.setText(getString(R.string.connecting_to) + room_data.getRoom_name());

        speaker_action_fab = findViewById(R.id.speaker_action_fab);
        speaker_action_fab.setOnClickListener(this);
        // Kept hidden; it is still rotated with the other buttons on orientation change.
        speaker_action_fab.setVisibility(View.GONE);

        show_hide_video_try_fab = findViewById(R.id.show_hide_video_try_fab);
        show_hide_video_try_fab.setOnClickListener(this);

        mute_action_fab = findViewById(R.id.mute_action_fab);
        mute_action_fab.setOnClickListener(this);

        connect_action_fab = findViewById(R.id.connect_action_fab);
        connect_action_fab.setOnClickListener(this);

        local_video_action_fab = findViewById(R.id.local_video_action_fab);
        local_video_action_fab.setOnClickListener(this);

        switch_camera_action_fab = findViewById(R.id.switch_camera_action_fab);
        // Camera switching is offered only when both front and back cameras exist; otherwise no
        // click listener is attached at all.
        if (isBothCameraAvailable()) {
            switch_camera_action_fab.show();
            switch_camera_action_fab.setOnClickListener(this);
        }

        // Routes the hardware volume keys to the voice-call stream while this activity is in
        // front.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        // set the voice call stream volume to max
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Flags 0 means the volume change happens without showing the system volume UI.
        audioManager.setStreamVolume(
                AudioManager.STREAM_VOICE_CALL,
                audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
                0);

        // Each reported orientation goes through debounce, so only an orientation that holds for
        // 500 ms triggers onRotateDeviceScreen.
        orientationManager = new OrientationManager(this, SensorManager.SENSOR_DELAY_NORMAL, new OrientationManager.OrientationListener() {
            @Override
            public void onOrientationChange(ScreenOrientation screenOrientation) {
                debounce(screenOrientation);
            }
        });
        // Left running while paused; only onDestroy disables it.
        orientationManager.enable();

        // Local video starts in the main view, so the local widget pointers start at the main
        // view's widgets.
        setLocalViews();


    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Cancelling the previous toast keeps rapid taps from queueing one toast after another.
        if (myToast != null) {
            myToast.cancel();
        }
        if (viewId == R.id.rv_mainLayout) {
            showHideWidget();
        } else if (viewId == R.id.show_hide_video_try_fab) {
            // Showing the tray: made visible at alpha 0 and faded to 1 over 150 ms after a 50 ms
            // delay, ending 10 px below its rest position.
            if (isVideoTrayHidden) {
                isVideoTrayHidden = false;

                hs_Video_view_tray.setVisibility(View.VISIBLE);
                hs_Video_view_tray.setAlpha(0f);
                hs_Video_view_tray.animate().alpha(1f).translationY(10f).setStartDelay(50).setDuration(150).start();

                show_hide_video_try_fab.setColorFilter(getResources().getColor(R.color.grey_40));
            } else {
                isVideoTrayHidden = true;
                hs_Video_view_tray.setAlpha(1f);
                // The listener set on the view's ViewPropertyAnimator stays attached for later
                // animations too, so it also runs at the end of a show; the isVideoTrayHidden
                // check is what keeps that from hiding the tray.
                hs_Video_view_tray.animate().alpha(0f).translationY(80f).setStartDelay(50).setDuration(150).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (isVideoTrayHidden) {
                            hs_Video_view_tray.setVisibility(View.GONE);
                        }
                    }
                }).start();
                // The button colour marks the state: white while the tray is hidden, grey while it
                // is shown; the mute and video buttons use the same scheme.
                show_hide_video_try_fab.setColorFilter(Color.WHITE);
            }
        } else if (viewId == R.id.mute_action_fab) {
            // Flips isMute, tells the service to mute or unmute, and shows or hides the local mute
            // icon wherever the local video currently sits.
            if (isMute) { //was muted ? then unmute
                mute_action_fab.setColorFilter(getResources().getColor(R.color.grey_40));
                isMute = false;
                if (null != serviceIntent) {
                    serviceIntent.setAction("un_mute_video_call");
                    startService(serviceIntent);
                }
                if (iv_mute_local != null) {
                    iv_mute_local.setVisibility(View.GONE);
                }
            } else { // not muted ? then mute
                mute_action_fab.setColorFilter(Color.WHITE);
                isMute = true;
                if (null != serviceIntent) {
                    serviceIntent.setAction("mute_video_call");
                    startService(serviceIntent);
                }
                if (iv_mute_local != null) {
                    iv_mute_local.setVisibility(View.VISIBLE);
                }
            }
            // The toast wording follows the new value of isMute, so it describes the state after
            // this tap.
            String msg = isMute ? "Audio off" : "Audio on";
            myToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            // Bottom gravity with x offset 1 px and y offset 80 px, plus a 10 % vertical margin,
            // keeps the toast above the button row.
            myToast.setGravity(Gravity.BOTTOM, 1, 80);
            myToast.setMargin(0, .1f);
            myToast.show();
        } else if (viewId == R.id.connect_action_fab) {
            // Acts only once connected. An AUTHORITY participant gets a confirmation dialog that
            // sends completeVideoCall to the server and does not send stop_video_call itself; any
            // other participant type stops the service's call straight away.
            if (isOnCall) {
                if (room_data.getParticipant_type().equalsIgnoreCase("AUTHORITY")) {
                    onDisConnectWarning();
                } else {
                    if (null != serviceIntent) {
                        serviceIntent.setAction("stop_video_call");
                        startService(serviceIntent);
                    }
                }
            }
        } else if (viewId == R.id.local_video_action_fab) {
            // Flips isVideoOff, tells the service to show or hide the camera, and toggles the
            // "video paused" placeholder on the view that shows the local video via the *_local
            // pointers.
            if (isVideoOff) {
                local_video_action_fab.setColorFilter(getResources().getColor(R.color.grey_40));
                isVideoOff = false;
                if (null != serviceIntent) {
                    serviceIntent.setAction("show_video");
                    startService(serviceIntent);
                }
                tv_no_video_msg_local.setVisibility(View.GONE);
                tv_no_video_msg_local.setText("");
                ll_no_video_View_local.setVisibility(View.GONE);

                // The switch-camera button is hidden while video is off and comes back only when
                // both cameras exist, matching onCreate.
                if (isBothCameraAvailable()) {
                    switch_camera_action_fab.show();
                }
            } else {
                local_video_action_fab.setColorFilter(Color.WHITE);
                isVideoOff = true;
                if (null != serviceIntent) {
                    serviceIntent.setAction("hide_video");
                    startService(serviceIntent);
                }
                ll_no_video_View_local.setVisibility(View.VISIBLE);
                tv_no_video_msg_local.setText(R.string.video_paused);
                tv_no_video_msg_local.setVisibility(View.VISIBLE);

                // Hidden regardless of camera count; hide() on an already hidden button has no
                // visible effect.
                switch_camera_action_fab.hide();
            }
            String msg = isVideoOff ? "Video off" : "Video on";
            myToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            myToast.setGravity(Gravity.BOTTOM, 1, 80);
            myToast.setMargin(0, .1f);
            myToast.show();
        } else if (viewId == R.id.switch_camera_action_fab) {
            // The service flips the camera; the mirror update comes back later through the
            // local_camera_change broadcast.
            if (null != serviceIntent) {
                serviceIntent.setAction("switch_camera");
                startService(serviceIntent);
            }
            myToast = Toast.makeText(context, "Camera switched", Toast.LENGTH_SHORT);
            myToast.setGravity(Gravity.BOTTOM, 1, 80);
            myToast.setMargin(0, .1f);
            myToast.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh Intent on each resume drops any extras from earlier commands before
        // start_video_call re-adds room_data.
        serviceIntent = new Intent(this, VideoCallingService.class);

        // A missing or empty room name tells the service to stop before finishing, so no call is
        // left running for an unusable room.
        if (room_data.getRoom_name() == null || room_data.getRoom_name().equalsIgnoreCase("")) {
            if (null != serviceIntent) {
                serviceIntent.setAction("stop_video_call");
                startService(serviceIntent);
            }
            finish();
        } else {

            // The call is started only from an onResume in which all three permissions are already
            // granted; a resume that has to request them starts nothing.
            if (!checkPermissionForCameraAndMicrophone()) {
                ActivityCompat.requestPermissions(this,
                        new String[]{
                                Manifest.permission.CAMERA,
                                Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.READ_PHONE_STATE
                        }, CAMERA_MIC_PERMISSION_REQUEST_CODE);
            } else {
                if (null != serviceIntent) {
                    // Only start_video_call carries the room; later commands reuse this Intent and
                    // so keep carrying it.
                    serviceIntent.putExtra("room_data", room_data);
                    serviceIntent.setAction("start_video_call");
                    startService(serviceIntent);
                }
                // The room code label is filled only on the branch that actually starts the call.
                tv_room_code.setText(getString(R.string.room_code_label) + room_data.getRoom_code());
            }
        }
    }

    @Override
    protected void onPause() {
        // Sent before super.onPause so the service hears of every pause, including the one caused
        // by the permission dialog.
        if (null != serviceIntent) {
            serviceIntent.setAction("pause_call");
            startService(serviceIntent);
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_MIC_PERMISSION_REQUEST_CODE) {
            // An interrupted permission request comes back with empty arrays, so fewer than three
            // results is treated as refusal and ends the activity.
            if (grantResults.length < 3) {
                finish();
                JfToast.makeText(context, getString(R.string.all_permission_aarenot_granted), 1);
                return;
            }
            // Results are in the order requested in onResume: camera, record audio, read phone
            // state; any one denied ends the activity.
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                finish();
                JfToast.makeText(context, getString(R.string.all_permission_aarenot_granted), 1);
            }
            if (grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                finish();
                JfToast.makeText(context, getString(R.string.all_permission_aarenot_granted), 1);
            }
            if (grantResults[2] != PackageManager.PERMISSION_GRANTED) {
                finish();
                JfToast.makeText(context, getString(R.string.all_permission_aarenot_granted), 1);
            }

        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so Back alone never leaves; the activity closes only
        // if the user confirms in the dialog.
        onBackPressedWarning();
    }

    @Override
    protected void onDestroy() {
        // The sensor is stopped and any pending debounced rotation removed first, so no rotation
        // code runs against a destroyed activity.
        if (orientationManager != null) {
            orientationManager.disable();
        }
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
        // serviceIntent is null when onResume never ran, in which case no stop command is sent.
        if (null != serviceIntent) {
            serviceIntent.setAction("stop_video_call");
            startService(serviceIntent);
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadCastReceive);
        super.onDestroy();
    }

    @Override
    public void finish() {
        // The loader shown by completeVideoCall is hidden on every finish path so its dialog does
        // not outlive the activity.
        JfLoader.getInstance().hideLoader(this);
        super.finish();
    }


    /**
     * Handles local_tracks_created: maps "You" to the main view, attaches the local track there
     * and applies front-camera mirroring. Does nothing while the service has no local video track.
     */
    private void onLocalTracksCreated() {
        if (null != VideoCallingService.localVideoTrack) {
            addToViewMap("You", videoView_main);
            videoView_main.addSafeVideoTrack(VideoCallingService.localVideoTrack);
            resetLocalTrackMirror();

            if (testMode) {
                testAppend();
            }
        }

    }

    /**
     * Handles connected_to_room: enables the end button, toggles the controls (hides them on the
     * first call, since actionBtnIsVisible starts true), clears the placeholder, attaches the
     * local listener and builds the tray from the participants already in the room.
     */
    private void onConnectedToRoom() {

        isOnCall = true;
        showHideWidget();
        ll_info_main.setVisibility(View.VISIBLE);
        ll_no_video_View.setVisibility(View.GONE);
        tv_no_video_msg.setText("");
        if (null != VideoCallingService.localParticipant) {
            VideoCallingService.localParticipant.setListener(getLocalParticipantListener());
        }
        ConnectAllParticipant();
    }

    /**
     * Finishing leads to onDestroy, which tells the service to stop.
     */
    private void onDisConnectedToRoom() {
        finish();

    }

    private void onCanNotConnectToRoom() {
        finish();
    }

    /**
     * Reuses the main placeholder to show a reconnecting message; onReConnectedToRoom hides it
     * again.
     */
    private void onReConnectingToRoom() {
        tv_no_video_msg.setText(getString(R.string.reconnecting_to) + room_data.getRoom_name());
        ll_no_video_View.setVisibility(View.VISIBLE);
    }

    private void onReConnectedToRoom() {
        ll_no_video_View.setVisibility(View.GONE);
        tv_no_video_msg.setText("");
    }

    /**
     * Re-sends the current orientation to the service before adding a tray item for the newcomer.
     */
    private void onRemoteParticipantAdded(String newParticipant_identity) {
        sendCameraAndOrientation();
        updateVideoViews("ADD", newParticipant_identity);
    }

    private void onRemoteParticipantRemoved(String headOutParticipant_identity) {
        sendCameraAndOrientation();
        updateVideoViews("REMOVE", headOutParticipant_identity);
    }

    /**
     * Rebuilds the tray from scratch for every participant in rpList. Participant 0 gets
     * isSrcTrack = true, so when its video track is subscribed its listener swaps it into the main
     * view; all others stay in the tray.
     */
    private void ConnectAllParticipant() {
        if (VideoCallingService.rpList != null) {
            ll_video_view_tray.removeAllViews();
            for (int i = 0; i < VideoCallingService.rpList.size(); i++) {
                boolean isSrcTrack = false;
                if (i == 0) {
                    isSrcTrack = true;
                }
                RemoteParticipant participant = VideoCallingService.rpList.get(i);
                if (null != participant) {

                    // Inflated without a parent, so the 110 × 150 dp size and 6 dp right margin
                    // are set by hand before adding it to the row.
                    View v_item_row = getLayoutInflater().inflate(R.layout.video_call_tray_item, null, false);
                    int width = ViewUtil.init().getPixelsInDP(this, 110);
                    int height = ViewUtil.init().getPixelsInDP(this, 150);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
                    lp.setMargins(0, 0, ViewUtil.init().getPixelsInDP(this, 6), 0);
                    v_item_row.setLayoutParams(lp);

                    TextView tv_name = v_item_row.findViewById(R.id.tv_name);
                    tv_name.setText(getNameFromIdentity(participant.getIdentity()));

                    ll_video_view_tray.addView(v_item_row);

                    // The viewMap entry must exist before getRemoteParticipantListener runs,
                    // because that method finds the tray item's widgets through viewMap.
                    addToViewMap(participant.getIdentity(), v_item_row);
                    participant.setListener(getRemoteParticipantListener(participant.getIdentity(), isSrcTrack));

                    // Tapping a tray item swaps its video with whatever is in the main view.
                    v_item_row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            swapVideoTracks(view);
                        }
                    });
                }
            }
        }
    }

    /**
     * Applies one participant change to the tray. "ADD" builds a tray item for the new identity;
     * "REMOVE" takes one away, moving the local video back to the main view if the leaver was
     * there. When rpList is null or empty the layout is reset to the local video alone.
     */
    private void updateVideoViews(String actionType, String newParticipant_identity) {
        if (VideoCallingService.rpList != null && VideoCallingService.rpList.size() != 0) {
            JfLogger.logD("VideoCalling", "ui init : " + VideoCallingService.rpList.size());
            if (actionType.equals("ADD")) {
                boolean isSrcTrack = false;
                // Only the first remote participant in an otherwise empty room is promoted: with
                // rpList.size() == 1 the newcomer's video goes to the main view once subscribed;
                // with 2 or more it stays in the tray.
                if (VideoCallingService.rpList.size() == 1) {
                    isSrcTrack = true;
                }
                RemoteParticipant participant = getRemoteParticipantFromIdentity(newParticipant_identity);
                if (null != participant) {

                    View v_item_row = getLayoutInflater().inflate(R.layout.video_call_tray_item, null, false);
                    int width = ViewUtil.init().getPixelsInDP(this, 110);
                    int height = ViewUtil.init().getPixelsInDP(this, 150);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
                    lp.setMargins(0, 0, ViewUtil.init().getPixelsInDP(this, 6), 0);
                    v_item_row.setLayoutParams(lp);

                    TextView tv_name = v_item_row.findViewById(R.id.tv_name);
                    tv_name.setText(getNameFromIdentity(participant.getIdentity()));

                    ll_video_view_tray.addView(v_item_row);

                    addToViewMap(participant.getIdentity(), v_item_row);
                    participant.setListener(getRemoteParticipantListener(participant.getIdentity(), isSrcTrack));

                    v_item_row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            swapVideoTracks(view);
                        }
                    });
                    // JfToast duration 1 here, as for the other notices in this class.
                    JfToast.makeText(context, getNameFromIdentity(participant.getIdentity()) + " Connected", 1);
                }
            }

            if (actionType.equals("REMOVE")) {
                // The leaver's entry tells where it was shown: videoView_main means the main view
                // must be handed back to the local video.
                View v = viewMap.get(newParticipant_identity);
                if (v != null && v.equals(videoView_main)) {
                    // The local video was in a tray item; that item is removed (releasing its
                    // track) before the local track is attached to the main view again.
                    removeTrayItemFromIdentity("You");
                    if (null != VideoCallingService.localVideoTrack) {
                        videoView_main.addSafeVideoTrack(VideoCallingService.localVideoTrack);
                        addToViewMap("You", videoView_main);
                        resetLocalTrackMirror();
                        tv_name_main.setText("You");
                    }

                    // The main view's icons are redrawn from isMute and isVideoOff because they
                    // last described the departed remote participant.
                    iv_mute_main.setVisibility(isMute ? View.VISIBLE : View.GONE);
                    if (isVideoOff) {
                        tv_no_video_msg.setText(R.string.video_paused);
                        tv_no_video_msg.setVisibility(View.VISIBLE);
                        ll_no_video_View.setVisibility(View.VISIBLE);
                    } else {
                        tv_no_video_msg.setText("");
                        tv_no_video_msg.setVisibility(View.GONE);
                        ll_no_video_View.setVisibility(View.GONE);
                    }
                    ll_info_main.setVisibility(View.VISIBLE);
                    // The local widgets are back on the main view, so the local pointers are reset
                    // to them.
                    setLocalViews();
                } else {
                    // The leaver sat in the tray, so only its tray item goes; the main view is
                    // untouched.
                    removeTrayItemFromIdentity(newParticipant_identity);
                }

            }
        } else {
            JfLogger.logD("VideoCalling", "ui init : 0 or null");
            // No remote participants remain: the tray is emptied and, when a local track exists,
            // viewMap is reset to the single "You" → main view entry.
            ll_video_view_tray.removeAllViews();
            if (null != VideoCallingService.localVideoTrack) {
                viewMap.clear();
                addToViewMap("You", videoView_main);
                videoView_main.addSafeVideoTrack(VideoCallingService.localVideoTrack);
                resetLocalTrackMirror();
            }
            iv_mute_main.setVisibility(isMute ? View.VISIBLE : View.GONE);
            tv_no_video_msg.setText("");

            tv_no_video_msg.setVisibility(View.GONE);
            ll_no_video_View.setVisibility(View.GONE);
            tv_name_main.setText("You");

            ll_info_main.setVisibility(View.VISIBLE);
            setLocalViews();
        }
    }

    /**
     * Only network-quality changes are handled; every publication callback is empty. The icon is
     * drawn through iv_network_local, so it follows the local video between the main view and the
     * tray.
     */
    private LocalParticipant.Listener getLocalParticipantListener() {
        if (null == localListener) {
            localListener = new LocalParticipant.Listener() {
                @Override
                public void onAudioTrackPublished(LocalParticipant localParticipant, LocalAudioTrackPublication localAudioTrackPublication) {
                }

                @Override
                public void onAudioTrackPublicationFailed(LocalParticipant localParticipant, LocalAudioTrack localAudioTrack, TwilioException e) {

                }

                @Override
                public void onVideoTrackPublished(LocalParticipant localParticipant, LocalVideoTrackPublication localVideoTrackPublication) {

                }

                @Override
                public void onVideoTrackPublicationFailed(LocalParticipant localParticipant, LocalVideoTrack localVideoTrack, TwilioException e) {

                }

                @Override
                public void onDataTrackPublished(LocalParticipant localParticipant, LocalDataTrackPublication localDataTrackPublication) {

                }

                @Override
                public void onDataTrackPublicationFailed(LocalParticipant localParticipant, LocalDataTrack localDataTrack, TwilioException e) {

                }

                @Override
                public void onNetworkQualityLevelChanged(LocalParticipant localParticipant, NetworkQualityLevel networkQualityLevel) {
                    if (iv_network_local != null) {

                        // Restores full opacity first, since showHideWidget can fade tray network
                        // icons to 0.
                        iv_network_local.animate().alpha(1f).setDuration(150).start();

                        // UNKNOWN and ZERO share the level-0 icon; levels one to five map to their
                        // own drawables.
                        if (networkQualityLevel == NetworkQualityLevel.NETWORK_QUALITY_LEVEL_UNKNOWN ||
                                networkQualityLevel == NetworkQualityLevel.NETWORK_QUALITY_LEVEL_ZERO) {
                            iv_network_local.setImageResource(R.drawable.network_quality_level_0);
                        } else if (networkQualityLevel == NetworkQualityLevel.NETWORK_QUALITY_LEVEL_ONE) {
                            iv_network_local.setImageResource(R.drawable.network_quality_level_1);
                        } else if (networkQualityLevel == NetworkQualityLevel.NETWORK_QUALITY_LEVEL_TWO) {
                            iv_network_local.setImageResource(R.drawable.network_quality_level_2);
                        } else if (networkQualityLevel == NetworkQualityLevel.NETWORK_QUALITY_LEVEL_THREE) {
                            iv_network_local.setImageResource(R.drawable.network_quality_level_3);
                        } else if (networkQualityLevel == NetworkQualityLevel.NETWORK_QUALITY_LEVEL_FOUR) {
                            iv_network_local.setImageResource(R.drawable.network_quality_level_4);
                        } else if (networkQualityLevel == NetworkQualityLevel.NETWORK_QUALITY_LEVEL_FIVE) {
                            iv_network_local.setImageResource(R.drawable.network_quality_level_5);
                        }
                    }
                }
            };
        }

        return localListener;
    }

    /**
     * Resolves the target widgets once, at creation: the *_main widgets if the identity maps to
     * videoView_main, otherwise the children of its tray item. The identity must already be in
     * viewMap. Because the widgets are captured, the listener has to be replaced whenever the
     * participant changes view, which swapVideoTracks does.
     */
    private RemoteParticipant.Listener getRemoteParticipantListener(String participant_identity, boolean isSrcTrack) {
        ImageView iv_mute;
        ImageView iv_network_quality;
        TextView tv_no_video_msg;
        LinearLayout ll_no_video;
        JfVcView videoView;
        View trayItem;
        if (viewMap.get(participant_identity) != null && viewMap.get(participant_identity).equals(videoView_main)) {
            iv_mute = iv_mute_main;
            iv_network_quality = iv_network_quality_main;
            tv_no_video_msg = this.tv_no_video_msg;
            videoView = videoView_main;
            ll_no_video = ll_no_video_View;
            // trayItem stays null for the main view, which is what stops onVideoTrackSubscribed
            // from swapping a participant already shown there.
            trayItem = null;
        } else {
            trayItem = viewMap.get(participant_identity);
            iv_mute = trayItem.findViewById(R.id.iv_mute);
            iv_network_quality = trayItem.findViewById(R.id.iv_network_quality);
            tv_no_video_msg = trayItem.findViewById(R.id.tv_no_video_msg);
            videoView = trayItem.findViewById(R.id.videoView);
            ll_no_video = trayItem.findViewById(R.id.ll_no_video);
        }

        return new RemoteParticipant.Listener() {
            // Seeded from the participant's publications at creation: true when none of its audio
            // publications is enabled, false when the participant is not found.
            private boolean isNoAudioOnStart = isRemoteAudioOff(getRemoteParticipantFromIdentity(participant_identity));

            @Override
            public void onAudioTrackPublished(RemoteParticipant remoteParticipant, RemoteAudioTrackPublication remoteAudioTrackPublication) {
                JfLogger.logD("VideoCalling ", "onAudioTrackPublished");
                // A published audio track hides the mute icon; unpublishing shows it again.
                iv_mute.setVisibility(View.GONE);
            }

            @Override
            public void onAudioTrackUnpublished(RemoteParticipant remoteParticipant, RemoteAudioTrackPublication remoteAudioTrackPublication) {
                JfLogger.logD("VideoCalling ", "onAudioTrackUnpublished");
                iv_mute.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAudioTrackSubscribed(RemoteParticipant remoteParticipant, RemoteAudioTrackPublication remoteAudioTrackPublication, RemoteAudioTrack remoteAudioTrack) {
                JfLogger.logD("VideoCalling ", "onAudioTrackSubscribed");
                // A track that arrives disabled shows the mute icon at once.
                if (!remoteAudioTrack.isEnabled()) {
                    // isNoAudioOnStart is kept per listener; isNoVideoOnStart is an activity field
                    // shared by every remote listener, not kept per participant.
                    isNoAudioOnStart = true;
                    iv_mute.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAudioTrackSubscriptionFailed(RemoteParticipant remoteParticipant, RemoteAudioTrackPublication remoteAudioTrackPublication, TwilioException e) {
                JfLogger.logD("VideoCalling ", "onAudioTrackSubscriptionFailed");
            }

            @Override
            public void onAudioTrackUnsubscribed(RemoteParticipant remoteParticipant, RemoteAudioTrackPublication remoteAudioTrackPublication, RemoteAudioTrack remoteAudioTrack) {
                JfLogger.logD("VideoCalling ", "onAudioTrackUnsubscribed");
            }

            @Override
            public void onAudioTrackEnabled(RemoteParticipant remoteParticipant, RemoteAudioTrackPublication remoteAudioTrackPublication) {
                JfLogger.logD("VideoCalling ", "onAudioTrackEnabled");
                // Enabling clears the icon only when it was set for a track that arrived disabled;
                // onAudioTrackDisabled shows nothing, so a later mute is not drawn by this
                // listener.
                if (isNoAudioOnStart) {
                    iv_mute.setVisibility(View.GONE);
                    isNoAudioOnStart = false;
                }
            }

            @Override
            public void onAudioTrackDisabled(RemoteParticipant remoteParticipant, RemoteAudioTrackPublication remoteAudioTrackPublication) {
                JfLogger.logD("VideoCalling ", "onAudioTrackDisabled");
            }

            @Override
            public void onVideoTrackPublished(RemoteParticipant remoteParticipant, RemoteVideoTrackPublication remoteVideoTrackPublication) {
                JfLogger.logD("VideoCalling ", "onVideoTrackPublished");
                // A published video track hides the "Video paused" placeholder;
                // onVideoTrackUnpublished shows it again.
                tv_no_video_msg.setVisibility(View.GONE);
                tv_no_video_msg.setText("");
                ll_no_video.setVisibility(View.GONE);
            }

            @Override
            public void onVideoTrackUnpublished(RemoteParticipant remoteParticipant, RemoteVideoTrackPublication remoteVideoTrackPublication) {
                JfLogger.logD("VideoCalling ", "onVideoTrackUnpublished");
                tv_no_video_msg.setVisibility(View.VISIBLE);
                tv_no_video_msg.setText("Video paused");
                ll_no_video.setVisibility(View.VISIBLE);
            }

            @Override
            public void onVideoTrackSubscribed(RemoteParticipant remoteParticipant, RemoteVideoTrackPublication remoteVideoTrackPublication, RemoteVideoTrack remoteVideoTrack) {
                JfLogger.logD("VideoCalling ", "onVideoTrackSubscribed");

                // The track is attached even when disabled so the view already holds it when it is
                // enabled; the placeholder covers it meanwhile.
                if (!remoteVideoTrack.isEnabled()) {
                    tv_no_video_msg.setVisibility(View.VISIBLE);
                    tv_no_video_msg.setText("Video paused");
                    ll_no_video.setVisibility(View.VISIBLE);
                    isNoVideoOnStart = true;
                }
                videoView.addSafeVideoTrack(remoteVideoTrack);
                // Promotes the first participant into the main view as soon as its video exists;
                // swapVideoTracks then replaces this listener with one whose isSrcTrack is false.
                if (isSrcTrack && trayItem != null) {
                    swapVideoTracks(trayItem);
                }
            }

            @Override
            public void onVideoTrackSubscriptionFailed(RemoteParticipant remoteParticipant, RemoteVideoTrackPublication remoteVideoTrackPublication, TwilioException e) {
                JfLogger.logD("VideoCalling ", "onVideoTrackSubscriptionFailed");
            }

            @Override
            public void onVideoTrackUnsubscribed(RemoteParticipant remoteParticipant, RemoteVideoTrackPublication remoteVideoTrackPublication, RemoteVideoTrack remoteVideoTrack) {
                JfLogger.logD("VideoCalling ", "onVideoTrackUnsubscribed");
            }

            @Override
            public void onVideoTrackEnabled(RemoteParticipant remoteParticipant, RemoteVideoTrackPublication remoteVideoTrackPublication) {
                JfLogger.logD("VideoCalling ", "onVideoTrackEnabled");
                // Clears the placeholder only after a disabled-at-subscribe track; the flag is
                // reset so a later enable does nothing here.
                if (isNoVideoOnStart) {
                    tv_no_video_msg.setVisibility(View.GONE);
                    tv_no_video_msg.setText("");
                    ll_no_video.setVisibility(View.GONE);
                    isNoVideoOnStart = false;
                }
            }

            @Override
            public void onVideoTrackDisabled(RemoteParticipant remoteParticipant, RemoteVideoTrackPublication remoteVideoTrackPublication) {
                JfLogger.logD("VideoCalling ", "onVideoTrackDisabled");
            }

            @Override
            public void onDataTrackPublished(RemoteParticipant remoteParticipant, RemoteDataTrackPublication remoteDataTrackPublication) {

            }

            @Override
            public void onDataTrackSubscribed(RemoteParticipant remoteParticipant, RemoteDataTrackPublication remoteDataTrackPublication, RemoteDataTrack remoteDataTrack) {

            }

            @Override
            public void onDataTrackSubscriptionFailed(RemoteParticipant remoteParticipant, RemoteDataTrackPublication remoteDataTrackPublication, TwilioException e) {

            }

            @Override
            public void onDataTrackUnpublished(RemoteParticipant remoteParticipant, RemoteDataTrackPublication remoteDataTrackPublication) {

            }

            @Override
            public void onDataTrackUnsubscribed(RemoteParticipant remoteParticipant, RemoteDataTrackPublication remoteDataTrackPublication, RemoteDataTrack remoteDataTrack) {

            }

            @Override
            public void onNetworkQualityLevelChanged(RemoteParticipant remoteParticipant, NetworkQualityLevel networkQualityLevel) {
                // Same level-to-icon mapping as the local listener, drawn into the widget captured
                // for this participant.
                iv_network_quality.animate().alpha(1f).setDuration(150).start();
                if (networkQualityLevel == NetworkQualityLevel.NETWORK_QUALITY_LEVEL_UNKNOWN ||
                        networkQualityLevel == NetworkQualityLevel.NETWORK_QUALITY_LEVEL_ZERO) {
                    iv_network_quality.setImageResource(R.drawable.network_quality_level_0);
                } else if (networkQualityLevel == NetworkQualityLevel.NETWORK_QUALITY_LEVEL_ONE) {
                    iv_network_quality.setImageResource(R.drawable.network_quality_level_1);
                } else if (networkQualityLevel == NetworkQualityLevel.NETWORK_QUALITY_LEVEL_TWO) {
                    iv_network_quality.setImageResource(R.drawable.network_quality_level_2);
                } else if (networkQualityLevel == NetworkQualityLevel.NETWORK_QUALITY_LEVEL_THREE) {
                    iv_network_quality.setImageResource(R.drawable.network_quality_level_3);
                } else if (networkQualityLevel == NetworkQualityLevel.NETWORK_QUALITY_LEVEL_FOUR) {
                    iv_network_quality.setImageResource(R.drawable.network_quality_level_4);
                } else if (networkQualityLevel == NetworkQualityLevel.NETWORK_QUALITY_LEVEL_FIVE) {
                    iv_network_quality.setImageResource(R.drawable.network_quality_level_5);
                }
            }
        };
    }

    /**
     * Exchanges the video in a tray item and the main view. Needs both views to hold a track and
     * to carry different identities; otherwise nothing moves. After exchanging map entries and
     * tracks it redraws both sides, taking the local state from isMute and the local track, and
     * remote state from the track and its audio publications, and then re-registers the remote
     * listeners.
     */
    private void swapVideoTracks(View trayItem) {

        JfVcView trayItem_videoview = trayItem.findViewById(R.id.videoView);
        if (null != trayItem_videoview) {
            VideoTrack trayItem_videoTrack = trayItem_videoview.getVideoTrack();
            VideoTrack mainViewVideoTrack = videoView_main.getVideoTrack();
            if (null != trayItem_videoTrack && null != mainViewVideoTrack) {
                JfLogger.logD("vc_swap", "trayItem_identity :" + trayItem_videoview.getIdentity() + "  to  mainViewIdentity" + videoView_main.getIdentity());
                // Equal identities would make both addToViewMap calls below write the same key, so
                // the swap is refused with a toast.
                if (trayItem_videoview.getIdentity().equalsIgnoreCase(videoView_main.getIdentity())) {
                    JfToast.makeText(context, "identity clash , check again", 1);
                } else {
                    long startTime = System.currentTimeMillis();
                    JfLogger.logD("vc_time_change", "" + startTime);

                    String mainViewIdentity = videoView_main.getIdentity();
                    String trayIdentity = trayItem_videoview.getIdentity();

                    // Mirroring is cleared on both views first; resetLocalTrackMirror at the end
                    // turns it back on only for the view that now shows the local camera.
                    videoView_main.setMirror(false);
                    trayItem_videoview.setMirror(false);

                    // addToViewMap also stamps the key onto the video view. Example: main "You",
                    // tray "ann_3" → map You→tray item, ann_3→main; the main view's identity
                    // becomes ann_3 and the tray view's becomes You.
                    addToViewMap(trayIdentity, videoView_main);
                    addToViewMap(mainViewIdentity, trayItem);

                    videoView_main.addSafeVideoTrack(trayItem_videoTrack);
                    trayItem_videoview.addSafeVideoTrack(mainViewVideoTrack);

                    // The main view now shows the local user: its placeholder follows whether the
                    // local track is enabled, and the local pointers move back to the main view's
                    // widgets.
                    if (videoView_main.getIdentity().equalsIgnoreCase("You")) {
                        if (null != VideoCallingService.localVideoTrack) {
                            tv_name_main.setText("You");
                            if (VideoCallingService.localVideoTrack.isEnabled()) {
                                tv_no_video_msg.setText("");
                                tv_no_video_msg.setVisibility(View.GONE);
                                ll_no_video_View.setVisibility(View.GONE);
                            } else {
                                tv_no_video_msg.setText("Video paused");
                                tv_no_video_msg.setVisibility(View.VISIBLE);
                                ll_no_video_View.setVisibility(View.VISIBLE);
                            }
                        }

                        iv_mute_main.setVisibility(isMute ? View.VISIBLE : View.GONE);
                        setLocalViews();
                    } else {

                        if (videoView_main.getVideoTrack().isEnabled()) {
                            tv_no_video_msg.setText("");
                            tv_no_video_msg.setVisibility(View.GONE);
                            ll_no_video_View.setVisibility(View.GONE);
                        } else {
                            tv_no_video_msg.setText("Video paused");
                            tv_no_video_msg.setVisibility(View.VISIBLE);
                            ll_no_video_View.setVisibility(View.VISIBLE);
                        }

                        // For a remote participant the mute icon is computed from its audio
                        // publications, since the old listener's flags were tied to the other
                        // view.
                        iv_mute_main.setVisibility(isRemoteAudioOff(getRemoteParticipantFromIdentity(videoView_main.getIdentity())) ? View.VISIBLE : View.GONE);
                        tv_name_main.setText(getNameFromIdentity(videoView_main.getIdentity()));
                        RemoteParticipant participant = getRemoteParticipantFromIdentity(videoView_main.getIdentity());
                        if (null != participant) {
                            // isSrcTrack is false here so a later track subscription does not
                            // trigger a second swap.
                            participant.setListener(getRemoteParticipantListener(videoView_main.getIdentity(), false));
                        }
                    }

                    // The local video landed in the tray: the tray item's name, placeholder and
                    // mute icon are redrawn from local state.
                    if (trayItem_videoview.getIdentity().equalsIgnoreCase("You")) {
                        TextView tv_name = trayItem.findViewById(R.id.tv_name);
                        LinearLayout noVideo = trayItem.findViewById(R.id.ll_no_video);
                        TextView tv_no_video_msg = trayItem.findViewById(R.id.tv_no_video_msg);

                        if (null != VideoCallingService.localVideoTrack) {
                            tv_name.setText("You");

                            if (VideoCallingService.localVideoTrack.isEnabled()) {
                                tv_no_video_msg.setText("");
                                tv_no_video_msg.setVisibility(View.GONE);
                                noVideo.setVisibility(View.GONE);
                            } else {
                                tv_no_video_msg.setText("Video paused");
                                tv_no_video_msg.setVisibility(View.VISIBLE);
                                noVideo.setVisibility(View.VISIBLE);
                            }

                        }

                        ImageView iv_mute = trayItem.findViewById(R.id.iv_mute);
                        iv_mute.setVisibility(isMute ? View.VISIBLE : View.GONE);

                        // update local view
                        setLocalViews(trayItem);
                    } else {
                        // A remote participant landed in the tray: its placeholder, name and mute
                        // icon are recomputed, then its listener is rebuilt to target this tray
                        // item.
                        LinearLayout noVideo = trayItem.findViewById(R.id.ll_no_video);
                        TextView tv_no_video_msg = trayItem.findViewById(R.id.tv_no_video_msg);

                        if (trayItem_videoview.getVideoTrack().isEnabled()) {
                            tv_no_video_msg.setText("");
                            tv_no_video_msg.setVisibility(View.GONE);
                            noVideo.setVisibility(View.GONE);
                        } else {
                            tv_no_video_msg.setText("Video paused");
                            tv_no_video_msg.setVisibility(View.VISIBLE);
                            noVideo.setVisibility(View.VISIBLE);
                        }

                        TextView tv_name = trayItem.findViewById(R.id.tv_name);
                        tv_name.setText(getNameFromIdentity(trayItem_videoview.getIdentity()));

                        ImageView iv_mute = trayItem.findViewById(R.id.iv_mute);
                        iv_mute.setVisibility(isRemoteAudioOff(getRemoteParticipantFromIdentity(trayItem_videoview.getIdentity())) ? View.VISIBLE : View.GONE);

                        RemoteParticipant participant = getRemoteParticipantFromIdentity(trayItem_videoview.getIdentity());
                        if (null != participant) {
                            participant.setListener(getRemoteParticipantListener(participant.getIdentity(), false));
                        }
                    }

                    // The info box is shown whichever identity ends up in the main view.
                    ll_info_main.setVisibility(View.VISIBLE);
                    resetLocalTrackMirror();

                    long endTime = System.currentTimeMillis();
                    JfLogger.logD("vc_time_change", "" + endTime);
                    JfLogger.logD("vc_time_change", "sub_val : " + (endTime - startTime));
                }
            }
        }

        // Logs every identity-to-view entry after each swap attempt, including ones that moved
        // nothing.
        for (Map.Entry<String, View> entry : viewMap.entrySet()) {
            JfLogger.logD("vc_tag_change", "identity:" + entry.getKey() + " =>" + entry.getValue().getClass().getCanonicalName());
        }
    }

    /**
     * Mirrors the local video unless the back camera is in use, on whichever view "You" is mapped
     * to. Does nothing before the service reports a camera or before "You" is in viewMap.
     */
    private void resetLocalTrackMirror() {
        if (VideoCallingService.whichLocalCamera != null) {
            if (viewMap.get("You") != null) {
                JfVcView localVideoView;
                if (viewMap.get("You").equals(videoView_main)) {
                    localVideoView = videoView_main;
                } else {
                    View trayItem = viewMap.get("You");
                    localVideoView = trayItem.findViewById(R.id.videoView);
                }
                if (localVideoView != null) {
                    localVideoView.setMirror(VideoCallingService.whichLocalCamera != CameraCapturer.CameraSource.BACK_CAMERA);
                }
            }
        }
    }


    /**
     * Every action added here has a case in LocalBroadCastReceive; an action only added to one
     * place is either never delivered or silently ignored.
     */
    private void initBroadCast() {
        broadCastReceive = new LocalBroadCastReceive();
        IntentFilter filter = new IntentFilter();
        filter.addAction("volume_control");
        filter.addAction("connected_to_room");
        filter.addAction("disconnected_to_room");
        filter.addAction("cannot_connect_to_room");
        filter.addAction("reconnection_to_room");
        filter.addAction("reconnected_to_room");
        filter.addAction("local_tracks_created");
        filter.addAction("request_orientation");
        filter.addAction("remote_participant_added");
        filter.addAction("remote_participant_removed");
        filter.addAction("local_camera_change");
        LocalBroadcastManager.getInstance(this).registerReceiver(broadCastReceive, filter);
    }

    class LocalBroadCastReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Null or empty actions are dropped, and actions without a case fall through the
            // switch with no effect.
            if (null != intent && intent.getAction() != null && !intent.getAction().isEmpty()) {
                String broadCastAction = intent.getAction();
                switch (broadCastAction) {
                    case "volume_control":
                        boolean aBoolean = intent.getBooleanExtra("volumeControl", false);
                        enableVolumeControl(aBoolean);
                        break;
                    case "connected_to_room":
                        onConnectedToRoom();
                        break;
                    case "disconnected_to_room":
                        onDisConnectedToRoom();
                        break;
                    case "cannot_connect_to_room":
                        onCanNotConnectToRoom();
                        break;
                    case "reconnection_to_room":
                        onReConnectingToRoom();
                        break;
                    case "reconnected_to_room":
                        onReConnectedToRoom();
                        break;
                    case "local_tracks_created":
                        onLocalTracksCreated();
                        break;
                    case "request_orientation":
                        sendCameraAndOrientation();
                        break;
                    case "remote_participant_added":
                        // The participant identity travels in the "identity" extra; the
                        // participant objects themselves are read from the service's rpList.
                        String newParticipant_identity = intent.getStringExtra("identity");
                        onRemoteParticipantAdded(newParticipant_identity);
                        break;
                    case "remote_participant_removed":
                        String headOutParticipant_identity = intent.getStringExtra("identity");
                        onRemoteParticipantRemoved(headOutParticipant_identity);
                        break;
                    case "local_camera_change":
                        resetLocalTrackMirror();
                        break;
                }
            }
        }
    }

    /**
     * Hiding slides the buttons 110 dp and the tray 80 dp downward and fades the info box and
     * every tray item's network and mute icons to 0; showing moves them back to 0 and alpha 1.
     * Each tray child must contain iv_network_quality and iv_mute.
     */
    private void showHideWidget() {
        if (actionBtnIsVisible) {
            ll_primary_buttons.animate().translationY(ViewUtil.init().getPixelsInDP(this, 110)).setDuration(150).start();
            hs_Video_view_tray.animate().translationY(ViewUtil.init().getPixelsInDP(this, 80)).setDuration(150).start();
            ll_info_main.animate().alpha(0f).setDuration(150).start();

            for (int i = 0; i < ll_video_view_tray.getChildCount(); i++) {
                ((ImageView) ll_video_view_tray.getChildAt(i).findViewById(R.id.iv_network_quality)).animate().alpha(0f).setDuration(150).start();
                ((ImageView) ll_video_view_tray.getChildAt(i).findViewById(R.id.iv_mute)).animate().alpha(0f).setDuration(150).start();
            }
            actionBtnIsVisible = false;
        } else {
            hs_Video_view_tray.animate().translationY(0f).setDuration(150).start();
            ll_primary_buttons.animate().translationY(0f).setDuration(150).start();
            ll_info_main.animate().alpha(1f).setDuration(150).start();
            for (int i = 0; i < ll_video_view_tray.getChildCount(); i++) {
                ((ImageView) ll_video_view_tray.getChildAt(i).findViewById(R.id.iv_network_quality)).animate().alpha(1f).setDuration(150).start();
                ((ImageView) ll_video_view_tray.getChildAt(i).findViewById(R.id.iv_mute)).animate().alpha(1f).setDuration(150).start();
            }
            actionBtnIsVisible = true;
        }

    }

    /**
     * Both sources must be available; one camera alone returns false.
     */
    private boolean isBothCameraAvailable() {
        return CameraCapturer.isSourceAvailable(CameraCapturer.CameraSource.FRONT_CAMERA) &&
                CameraCapturer.isSourceAvailable(CameraCapturer.CameraSource.BACK_CAMERA);
    }

    /**
     * true routes the volume keys to the voice-call stream; false sets the stream the activity
     * already has, leaving it as it was.
     */
    private void enableVolumeControl(boolean b) {
        if (b) {
            setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        } else {
            setVolumeControlStream(getVolumeControlStream());
        }
    }

    /**
     * All three permissions must be granted; any single denial returns false.
     */
    private boolean checkPermissionForCameraAndMicrophone() {
        int resultCamera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int resultMic = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        int resultPhoneControl = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        return resultCamera == PackageManager.PERMISSION_GRANTED &&
                resultMic == PackageManager.PERMISSION_GRANTED &&
                resultPhoneControl == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Tells the server the call is complete for room_id, sending the company code and the stored
     * presenter flag. The reply is only logged, with an "error" key taking precedence over "msg";
     * the loader is hidden on success and on error. Nothing here ends the call locally.
     */
    private void completeVideoCall(String room_id) {
        String url = net.Server + net.Folder + "VideoCalling/completeVideoCall";
        HashMap<String, String> params = new HashMap<>();
        params.put("company_code", Constants.getCompanyCode());
        params.put("room_id", room_id);
        params.put("isPresentor", PrefManager.getLoginData(VideoCalling.this, "is_vc_presentor"));
        JfServer.request(this, url, params, false, "VideoCalling", "completeVideoCall", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {
                JfLoader jfLoader;
                jfLoader = JfLoader.getInstance();
                jfLoader.showLoader(VideoCalling.this, "Completing Video call");
            }

            @Override
            public void onSuccess(String response) {
                // A reply that is not valid JSON is caught and printed, and the loader is still
                // hidden after the try.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("error")) {
                        JfLogger.logD("VideoCalling ", jsonObject.getString("error"));
                    } else {
                        if (jsonObject.has("msg")) {
                            JfLogger.logD("VideoCalling ", jsonObject.getString("msg"));
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JfLoader.getInstance().hideLoader(VideoCalling.this);
            }

            @Override
            public void onError(VolleyError error) {
                JfLoader.getInstance().hideLoader(VideoCalling.this);
            }
        });
    }

    /**
     * Back confirmation; Yes finishes the activity, which leads onDestroy to stop the call in the
     * service. The view was inflated before show(), so its widgets can be set up after the dialog
     * appears.
     */
    private void onBackPressedWarning() {
        final android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(this);
        View mView = getLayoutInflater().inflate(R.layout.video_call_msg_dialog, null);
        alert.setView(mView);

        final android.app.AlertDialog alertDialog = alert.create();
        alertDialog.show();


        TextView tv_title = mView.findViewById(R.id.alertTitle);
        tv_title.setText("Alert");
        tv_title.setBackgroundColor(JfColors.get("nav_bar_bg_color"));
        tv_title.setTextColor(JfColors.get("nav_bar_foreground_color"));

        TextView tv_msg = mView.findViewById(R.id.alertMsg);
        tv_msg.setText("Are you sure you want to go back? \nYou will be disconnected from Video Call.");

        Button btnOK = mView.findViewById(R.id.btnDialogContinue);
        btnOK.setText("Yes");
        Button btnCancel = mView.findViewById(R.id.btnDialogCancel);
        btnCancel.setText("No");

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Confirmation before ending the room for everyone; Yes sends completeVideoCall for this room
     * and leaves the local call running.
     */
    private void onDisConnectWarning() {
        final android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(this);
        View mView = getLayoutInflater().inflate(R.layout.video_call_msg_dialog, null);
        alert.setView(mView);

        final android.app.AlertDialog alertDialog = alert.create();
        alertDialog.show();


        TextView tv_title = mView.findViewById(R.id.alertTitle);
        tv_title.setText("Alert");
        tv_title.setBackgroundColor(JfColors.get("nav_bar_bg_color"));
        tv_title.setTextColor(JfColors.get("nav_bar_foreground_color"));

        TextView tv_msg = mView.findViewById(R.id.alertMsg);
        tv_msg.setText("Are you sure you want to end this video call? \nall the participant will be disconnected automatically.");

        Button btnOK = mView.findViewById(R.id.btnDialogContinue);
        btnOK.setText("Yes");
        Button btnCancel = mView.findViewById(R.id.btnDialogCancel);
        btnCancel.setText("No");

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                completeVideoCall(room_data.getRoom_id());
            }
        });
    }

    /**
     * Sends orientation_change with the current deviceOrientation; before the first onResume
     * serviceIntent is null and nothing is sent.
     */
    private void sendCameraAndOrientation() {

        if (null != serviceIntent) {
            serviceIntent.setAction("orientation_change");
            serviceIntent.putExtra("orientation", deviceOrientation);
            startService(serviceIntent);
        }
    }

    /**
     * Linear search of the service's list, case-insensitive on identity; null when the list is
     * null or empty or no identity matches.
     */
    private RemoteParticipant getRemoteParticipantFromIdentity(String identity) {
        if (null != VideoCallingService.rpList && VideoCallingService.rpList.size() > 0) {
            for (RemoteParticipant participant : VideoCallingService.rpList) {
                if (participant.getIdentity().equalsIgnoreCase(identity)) {
                    return participant;
                }
            }
        }
        return null;
    }

    /**
     * Audio counts as off unless at least one audio publication is enabled, so a participant with
     * no audio publications returns true; a null participant returns false.
     */
    private boolean isRemoteAudioOff(RemoteParticipant participant) {
        if (participant == null) {
            return false;
        }
        for (RemoteAudioTrackPublication publication : participant.getRemoteAudioTracks()) {
            if (publication.isTrackEnabled()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Plain viewMap lookup; an empty map returns null the same as a missing key.
     */
    private View getViewFromIdentity(String identity) {
        if (null != viewMap && viewMap.size() > 0) {
            return viewMap.get(identity);
        }
        return null;
    }

    /**
     * The track is removed from the item's video view before the item is taken out of the tray.
     */
    private void removeTrayItemFromIdentity(String identity) {
        View trayItem = getViewFromIdentity(identity);
        if (null != trayItem) {
            JfVcView trayItem_videoview = trayItem.findViewById(R.id.videoView);
            if (null != trayItem_videoview) {
                trayItem_videoview.removeSafeVideoTrack();
            }
            ll_video_view_tray.removeView(trayItem);
        }
    }

    /**
     * Builds a display name from an identity by splitting on "_" and camel-casing each non-empty
     * part, each followed by a space. Example: "ann_lee_42" → toCamelCase("ann") + " " +
     * toCamelCase("lee") + " "; a single segment such as "You" is kept. An empty identity yields
     * "".
     */
    private String getNameFromIdentity(String identity) {
        StringBuilder result = new StringBuilder();

        if (!identity.isEmpty()) {
            String[] sp = identity.split("_");
            // the last "_" segment of the identity is not part of the name
            if (sp.length == 1) {
                result.append(TextUtil.toCamelCase(sp[0])).append(" ");
            } else {
                for (int i = 0; i < sp.length - 1; i++) {
                    if (!sp[i].isEmpty())
                        result.append(TextUtil.toCamelCase(sp[i])).append(" ");
                }
            }
        }

        return result.toString();
    }

    /**
     * Each new orientation cancels the pending one, so only one held for 500 ms is applied.
     * Example: P → L → P within 300 ms runs onRotateDeviceScreen once, with P.
     */
    private void debounce(final ScreenOrientation screenOrientation) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

        if (runnable != null)
            handler.removeCallbacks(runnable);

        runnable = new Runnable() {
            @Override
            public void run() {
                onRotateDeviceScreen(screenOrientation);
            }
        };

        handler.postDelayed(runnable, 500);
    }

    /**
     * Rotates the controls rather than the layout: 0° for either portrait, 90° for LANDSCAPE, −90°
     * for REVERSED_LANDSCAPE, each over 400 ms after a 200 ms delay. The info box is hidden and
     * rotated at once, then faded back in by rotateNavLogoAndInfoBox.
     */
    private void onRotateDeviceScreen(ScreenOrientation screenOrientation) {
        switch (screenOrientation) {
            case PORTRAIT:
            case REVERSED_PORTRAIT:
                // Both portrait kinds report "P", so the service never sees a reversed portrait.
                deviceOrientation = "P";
                sendCameraAndOrientation();
                speaker_action_fab.animate().rotation(0).setStartDelay(200).setDuration(400).start();
                show_hide_video_try_fab.animate().rotation(0).setStartDelay(200).setDuration(400).start();
                mute_action_fab.animate().rotation(0).setStartDelay(200).setDuration(400).start();
                connect_action_fab.animate().rotation(0).setStartDelay(200).setDuration(400).start();
                local_video_action_fab.animate().rotation(0).setStartDelay(200).setDuration(400).start();
                switch_camera_action_fab.animate().rotation(0).setStartDelay(200).setDuration(400).start();

                tv_no_video_msg.animate().rotation(0).setStartDelay(200).setDuration(400).start();

                ll_info_main.setAlpha(0f);
                ll_info_main.setRotation(0);

                for (int i = 0; i < ll_video_view_tray.getChildCount(); i++) {
                    ImageView networkQuality = ll_video_view_tray.getChildAt(i).findViewById(R.id.iv_network_quality);
                    ImageView mute = ll_video_view_tray.getChildAt(i).findViewById(R.id.iv_mute);
                    networkQuality.animate().rotation(0).setStartDelay(200).setDuration(400).start();
                    mute.animate().rotation(0).setStartDelay(200).setDuration(400).start();
                }
                rotateNavLogoAndInfoBox();
                break;

            case LANDSCAPE:
                deviceOrientation = "L";
                sendCameraAndOrientation();
                speaker_action_fab.animate().rotation(90).setStartDelay(200).setDuration(400).start();
                show_hide_video_try_fab.animate().rotation(90).setStartDelay(200).setDuration(400).start();
                mute_action_fab.animate().rotation(90).setStartDelay(200).setDuration(400).start();
                connect_action_fab.animate().rotation(90).setStartDelay(200).setDuration(400).start();
                local_video_action_fab.animate().rotation(90).setStartDelay(200).setDuration(400).start();
                switch_camera_action_fab.animate().rotation(90).setStartDelay(200).setDuration(400).start();

                tv_no_video_msg.animate().rotation(90).setStartDelay(200).setDuration(400).start();

                ll_info_main.setAlpha(0f);
                ll_info_main.setRotation(90);

                for (int i = 0; i < ll_video_view_tray.getChildCount(); i++) {
                    ImageView networkQuality = ll_video_view_tray.getChildAt(i).findViewById(R.id.iv_network_quality);
                    ImageView mute = ll_video_view_tray.getChildAt(i).findViewById(R.id.iv_mute);
                    networkQuality.animate().rotation(90).setStartDelay(200).setDuration(400).start();
                    mute.animate().rotation(90).setStartDelay(200).setDuration(400).start();
                }
                rotateNavLogoAndInfoBox();
                break;

            case REVERSED_LANDSCAPE:
                deviceOrientation = "RL";
                sendCameraAndOrientation();
                speaker_action_fab.animate().rotation(-90).setStartDelay(200).setDuration(400).start();
                show_hide_video_try_fab.animate().rotation(-90).setStartDelay(200).setDuration(400).start();
                mute_action_fab.animate().rotation(-90).setStartDelay(200).setDuration(400).start();
                connect_action_fab.animate().rotation(-90).setStartDelay(200).setDuration(400).start();
                local_video_action_fab.animate().rotation(-90).setStartDelay(200).setDuration(400).start();
                switch_camera_action_fab.animate().rotation(-90).setStartDelay(200).setDuration(400).start();

                tv_no_video_msg.animate().rotation(-90).setStartDelay(200).setDuration(400).start();

                ll_info_main.setAlpha(0f);
                ll_info_main.setRotation(-90);
                for (int i = 0; i < ll_video_view_tray.getChildCount(); i++) {
                    ImageView networkQuality = ll_video_view_tray.getChildAt(i).findViewById(R.id.iv_network_quality);
                    ImageView mute = ll_video_view_tray.getChildAt(i).findViewById(R.id.iv_mute);
                    networkQuality.animate().rotation(-90).setStartDelay(200).setDuration(400).start();
                    mute.animate().rotation(-90).setStartDelay(200).setDuration(400).start();
                }
                rotateNavLogoAndInfoBox();
                break;
        }

    }

    /**
     * Moves the nav bar and info box to suit deviceOrientation: portrait puts the bar across the
     * top and the box 8 dp from the left, 84 dp down. In landscape the bar becomes a full-height
     * strip on one side, and the rotated box is offset by half its unrotated width.
     */
    private void rotateNavLogoAndInfoBox() {
        iv_nav_logo.setAlpha(0f);
        if (deviceOrientation.equalsIgnoreCase("p")) {
            RelativeLayout.LayoutParams rt_nav_holder_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rt_nav_holder_lp.setMargins(0, ViewUtil.init().getPixelsInDP(this, 26), 0, 0);
            rt_nav_holder_lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            rv_nav_holder.setLayoutParams(rt_nav_holder_lp);

            iv_nav_logo.setImageBitmap(RotateBitmap(0));

            RelativeLayout.LayoutParams rt_info_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rt_info_lp.setMargins(ViewUtil.init().getPixelsInDP(this, 8), ViewUtil.init().getPixelsInDP(this, 84), 0, 0);
            rt_info_lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            ll_info_main.setLayoutParams(rt_info_lp);
        } else if (deviceOrientation.equalsIgnoreCase("RL")) {
            RelativeLayout.LayoutParams rt_nav_holder_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            rt_nav_holder_lp.setMargins(0, 0, 0, 0);
            rt_nav_holder_lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            rv_nav_holder.setLayoutParams(rt_nav_holder_lp);

            iv_nav_logo.setImageBitmap(RotateBitmap(-90));

            RelativeLayout.LayoutParams rt_info_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Example at density 2 with a 200 px wide box: h_div_2 = 100, toSub = 100 − 50 = 50,
            // so the right margin is −50 and the top margin is 100 + 168 + 16 = 284 px.
            int h_div_2 = ll_info_main.getWidth() / 2;
            int toSub = h_div_2 - ViewUtil.init().getPixelsInDP(this, 25);
            rt_info_lp.setMargins(0, h_div_2 + ViewUtil.init().getPixelsInDP(this, 84) + ViewUtil.init().getPixelsInDP(this, 8), -toSub, 0);
            rt_info_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            ll_info_main.setLayoutParams(rt_info_lp);
        } else if (deviceOrientation.equalsIgnoreCase("L")) {
            RelativeLayout.LayoutParams rt_nav_holder_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            rt_nav_holder_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rt_nav_holder_lp.setMargins(0, 0, 0, 0);
            rv_nav_holder.setLayoutParams(rt_nav_holder_lp);

            iv_nav_logo.setImageBitmap(RotateBitmap(90));

            RelativeLayout.LayoutParams rt_info_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            int h_div_2 = ll_info_main.getWidth() / 2;
            int toSub = h_div_2 - ViewUtil.init().getPixelsInDP(this, 25);
            rt_info_lp.setMargins(-toSub, h_div_2 + ViewUtil.init().getPixelsInDP(this, 84) + ViewUtil.init().getPixelsInDP(this, 8), 0, 0);
            rt_info_lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            ll_info_main.setLayoutParams(rt_info_lp);
        }
        // These animators are not start()ed; a ViewPropertyAnimator starts on its own at the next
        // frame.
        iv_nav_logo.animate().setStartDelay(100).alpha(1f).setDuration(250);
        ll_info_main.animate().setStartDelay(100).alpha(1f).setDuration(250);
    }

    /**
     * Decodes the logo resource afresh on each call and returns a rotated copy, with filtering on
     * to smooth the rotated pixels.
     */
    private Bitmap RotateBitmap(float angle) {
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.nav_logo);
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    enum ScreenOrientation {
        REVERSED_LANDSCAPE, LANDSCAPE, PORTRAIT, REVERSED_PORTRAIT
    }

    /**
     * Turns sensor degrees into one of four buckets and calls the listener only when the bucket
     * changes, so repeated readings within one bucket are ignored.
     */
    public static class OrientationManager extends OrientationEventListener {
        /**
         * Starts null, so the first valid reading always reports.
         */
        ScreenOrientation screenOrientation;
        private OrientationListener listener;

        OrientationManager(Context context, int rate, OrientationListener listener) {
            super(context, rate);
            setListener(listener);
        }

        @Override
        public void onOrientationChanged(int i) {
            // −1 is the value reported when the device lies flat and no orientation can be told,
            // so it changes nothing.
            if (i == -1)
                return;
            ScreenOrientation newOrientation;
            // 60–140 → REVERSED_LANDSCAPE, 141–220 → REVERSED_PORTRAIT, 221–300 → LANDSCAPE, the
            // rest → PORTRAIT; the shared limits 140 and 220 fall to the earlier branch. Example:
            // 90 → REVERSED_LANDSCAPE, 330 → PORTRAIT.
            if (i >= 60 && i <= 140) {
                newOrientation = ScreenOrientation.REVERSED_LANDSCAPE;
            } else if (i >= 140 && i <= 220) {
                newOrientation = ScreenOrientation.REVERSED_PORTRAIT;
            } else if (i >= 220 && i <= 300) {
                newOrientation = ScreenOrientation.LANDSCAPE;
            } else {
                newOrientation = ScreenOrientation.PORTRAIT;
            }

            if (newOrientation != screenOrientation) {
                screenOrientation = newOrientation;
                if (listener != null) {
                    listener.onOrientationChange(newOrientation);
                }
            }
        }

        public void setListener(OrientationListener listener) {
            this.listener = listener;
        }

        public interface OrientationListener {
            void onOrientationChange(ScreenOrientation screenOrientation);
        }
    }

    /**
     * Points the local widget pointers back at the main view, for when the local video is shown
     * there.
     */
    private void setLocalViews() {
        iv_network_local = iv_network_quality_main;
        iv_mute_local = iv_mute_main;
        ll_no_video_View_local = ll_no_video_View;
        tv_no_video_msg_local = tv_no_video_msg;
    }

    /**
     * Points the local widget pointers at a tray item's children, for when the local video has
     * moved into that item.
     */
    private void setLocalViews(View tray_item) {
        iv_mute_local = tray_item.findViewById(R.id.iv_mute);
        iv_network_local = tray_item.findViewById(R.id.iv_network_quality);
        tv_no_video_msg_local = tray_item.findViewById(R.id.tv_no_video_msg);
        ll_no_video_View_local = tray_item.findViewById(R.id.ll_no_video);
    }

    /**
     * Adds two tray items that show the local track; they get no viewMap entry and no click
     * listener, so they cannot be swapped.
     */
    private void testAppend() {
        for (int i = 0; i < 2; i++) {
            View v_item_row = getLayoutInflater().inflate(R.layout.video_call_tray_item, null, false);
            int width = ViewUtil.init().getPixelsInDP(this, 110);
            int height = ViewUtil.init().getPixelsInDP(this, 150);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
            lp.setMargins(0, 0, ViewUtil.init().getPixelsInDP(this, 6), 0);
            v_item_row.setLayoutParams(lp);

            TextView tv_name = v_item_row.findViewById(R.id.tv_name);
            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            tv_name.setLayoutParams(lp1);
            tv_name.setText(getNameFromIdentity("You"));

            ll_video_view_tray.addView(v_item_row);

            JfVcView videoview = v_item_row.findViewById(R.id.videoView);
            videoview.addSafeVideoTrack(VideoCallingService.localVideoTrack);
        }
    }

    /**
     * Replaces the key's entry, then stamps the key as identity on the matching video view: the
     * main view itself, or the videoView inside a tray item. swapVideoTracks and
     * getRemoteParticipantListener rely on that identity to tell the views apart.
     */
    private void addToViewMap(String key, View trayItem) {
        if (null != viewMap && null != key && null != trayItem) {
            viewMap.remove(key);
            viewMap.put(key, trayItem);
        }
        if (viewMap.get(key) != null && viewMap.get(key).equals(videoView_main)) {
            videoView_main.setIdentity(key);
        } else {
            // Tray items are root views, so their videoView child is looked up before the identity
            // is set.
            JfVcView trayItem_videoview = viewMap.get(key).findViewById(R.id.videoView);
            if (trayItem_videoview != null) {
                trayItem_videoview.setIdentity(key);
            }
        }
    }

}
