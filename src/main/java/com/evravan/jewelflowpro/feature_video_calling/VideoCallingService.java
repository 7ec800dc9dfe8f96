/*
 * Runs one Twilio video call in a started service that the activity drives through intent actions
 * to onStartCommand. startCall builds the camera, audio, video and data tracks, fetches an access
 * token from the server and connects. The room listener then keeps the static participant fields
 * current and reports each state change as a local broadcast. The local audio track doubles as the
 * marker that a call is under way. releaseTracks undoes startCall on each way out: disconnect,
 * stop before a room exists, failed token or connect, and destroy.
 */
package com.evravan.jewelflowpro.feature_video_calling;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.Constants;
import com.evravan.jewelflowpro.common.models.VideoCallRoomModel;
import com.evravan.jewelflowpro.utils.JfLogger;
import com.evravan.jewelflowpro.utils.PrefManager;
import com.evravan.jewelflowpro.utils.jflib.JfServer;
import com.evravan.jewelflowpro.utils.net.NetworkCommunication;
import com.twilio.video.CameraCapturer;
import com.twilio.video.ConnectOptions;
import com.twilio.video.LocalAudioTrack;
import com.twilio.video.LocalDataTrack;
import com.twilio.video.LocalParticipant;
import com.twilio.video.LocalVideoTrack;
import com.twilio.video.RemoteParticipant;
import com.twilio.video.Room;
import com.twilio.video.TwilioException;
import com.twilio.video.Video;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the Twilio room of a video call for VideoCalling. The activity sends commands as intent
 * actions (start_video_call with room_data, pause_call, mute/un_mute, hide/show_video,
 * switch_camera, orientation_change, stop_video_call); the service answers with local broadcasts
 * and keeps the tracks and participants in the static fields the activity reads.
 */
public class VideoCallingService extends Service {
    public static LocalParticipant localParticipant;
    public static LocalVideoTrack localVideoTrack;
    public static List<RemoteParticipant> rpList = new ArrayList<>();
    public static CameraCapturer.CameraSource whichLocalCamera;

    private Room room;
    private LocalAudioTrack localAudioTrack;
    private LocalDataTrack localDataTrack;
    private CameraCapturer cameraCapturer;
    private boolean isVideoHidden = false;
    private String orientation = "P";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or one without an action, is ignored; START_NOT_STICKY means the system
        // does not recreate the service after killing it.
        String action = intent == null ? null : intent.getAction();
        if (action == null) {
            return START_NOT_STICKY;
        }
        switch (action) {
            case "start_video_call":
                startCall((VideoCallRoomModel) intent.getParcelableExtra("room_data"));
                break;
            case "pause_call":
                // pause_call only turns the camera off and leaves isVideoHidden alone, so the next
                // start_video_call turns it back on unless the user hid it.
                enableVideo(false);
                break;
            case "mute_video_call":
            case "un_mute_video_call":
                if (localAudioTrack != null) {
                    // The track is enabled only for un_mute_video_call, so mute_video_call
                    // disables it.
                    localAudioTrack.enable(action.equals("un_mute_video_call"));
                }
                break;
            case "hide_video":
            case "show_video":
                // isVideoHidden keeps the user's choice, so a later start_video_call restores that
                // choice rather than always showing video.
                isVideoHidden = action.equals("hide_video");
                enableVideo(!isVideoHidden);
                break;
            case "switch_camera":
                if (cameraCapturer != null) {
                    cameraCapturer.switchCamera();
                }
                break;
            case "orientation_change":
                orientation = intent.getStringExtra("orientation");
                // The new orientation goes to the room at once, together with the current camera.
                sendCameraAndOrientation();
                break;
            case "stop_video_call":
                // With a room, disconnect lets onDisconnected release the tracks and stop the
                // service; without one (token still pending or no call started) the cleanup is
                // done here.
                if (room != null) {
                    room.disconnect();
                } else {
                    releaseTracks();
                    stopSelf();
                }
                break;
        }
        return START_NOT_STICKY;
    }

    /**
     * A second start (the activity resumes) only turns the camera back on; the first creates the
     * local tracks, asks the server for the room's access token and connects.
     */
    private void startCall(final VideoCallRoomModel roomData) {
        if (localAudioTrack != null) {
            enableVideo(!isVideoHidden);
            return;
        }
        // The front camera is used when the device has one, otherwise the back camera.
        cameraCapturer = new CameraCapturer(this, CameraCapturer.isSourceAvailable(CameraCapturer.CameraSource.FRONT_CAMERA)
                ? CameraCapturer.CameraSource.FRONT_CAMERA : CameraCapturer.CameraSource.BACK_CAMERA, new CameraCapturer.Listener() {
            @Override
            public void onFirstFrameAvailable() {
            }

            @Override
            public void onCameraSwitched() {
                // The new source is stored first, so the local_camera_change receivers and the
                // data-track message both see it.
                whichLocalCamera = cameraCapturer.getCameraSource();
                broadcast(new Intent("local_camera_change"));
                sendCameraAndOrientation();
            }

            @Override
            public void onError(int errorCode) {
                JfLogger.logD("VideoCallingService", "camera error " + errorCode);
            }
        });
        // whichLocalCamera is set before the tracks exist, so it is already readable when
        // local_tracks_created arrives.
        whichLocalCamera = cameraCapturer.getCameraSource();
        localAudioTrack = LocalAudioTrack.create(this, true);
        localVideoTrack = LocalVideoTrack.create(this, true, cameraCapturer);
        localDataTrack = LocalDataTrack.create(this);
        // The tracks are announced before the token request, so the activity hears of them without
        // waiting for the server.
        broadcast(new Intent("local_tracks_created"));

        NetworkCommunication net = new NetworkCommunication(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("company_code", Constants.getCompanyCode());
        params.put("room_id", roomData.getRoom_id());
        params.put("room_name", roomData.getRoom_name());
        params.put("user_id", PrefManager.getUserId(this));
        // isPresentor is the stored login value is_vc_presentor, an empty string when it was never
        // saved.
        params.put("isPresentor", PrefManager.getLoginData(this, "is_vc_presentor"));
        JfServer.requestOnCtx(this, net.Server + net.Folder + "VideoCalling/getAccessToken", params, "VideoCallingService", "getAccessToken", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {
            }

            @Override
            public void onSuccess(String response) {
                // A stop_video_call or failed start during the request has already released the
                // tracks, so the late reply is dropped instead of connecting.
                if (localAudioTrack == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The reply must be JSON with a token field; anything else ends in
                    // onCannotConnect.
                    connect(jsonObject.getString("token"), roomData.getRoom_name());
                } catch (JSONException e) {
                    e.printStackTrace();
                    onCannotConnect();
                }
            }

            @Override
            public void onError(VolleyError error) {
                onCannotConnect();
            }
        });
    }

    private void connect(String token, String roomName) {
        // Publishes the three local tracks on join and turns on network-quality reporting; the
        // returned Room is kept at once, so stop_video_call can disconnect even before
        // onConnected.
        ConnectOptions options = new ConnectOptions.Builder(token)
                .roomName(roomName)
                .audioTracks(Collections.singletonList(localAudioTrack))
                .videoTracks(Collections.singletonList(localVideoTrack))
                .dataTracks(Collections.singletonList(localDataTrack))
                .enableNetworkQuality(true)
                .build();
        room = Video.connect(this, options, new Room.Listener() {
            @Override
            public void onConnected(Room room) {
                localParticipant = room.getLocalParticipant();
                // rpList starts as a copy of the participants already in the room; later joins and
                // leaves edit it in the listener below.
                rpList = new ArrayList<>(room.getRemoteParticipants());
                broadcast(new Intent("volume_control").putExtra("volumeControl", true));
                broadcast(new Intent("connected_to_room"));
                broadcast(new Intent("request_orientation"));
            }

            @Override
            public void onConnectFailure(Room room, TwilioException e) {
                // room is cleared first, so a later stop_video_call takes the direct cleanup path.
                VideoCallingService.this.room = null;
                onCannotConnect();
            }

            @Override
            public void onReconnecting(Room room, TwilioException e) {
                broadcast(new Intent("reconnection_to_room"));
            }

            @Override
            public void onReconnected(Room room) {
                broadcast(new Intent("reconnected_to_room"));
            }

            @Override
            public void onDisconnected(Room room, TwilioException e) {
                // A disconnect, requested or not, ends here: the tracks are freed, the activity is
                // told and the service stops.
                VideoCallingService.this.room = null;
                releaseTracks();
                broadcast(new Intent("volume_control").putExtra("volumeControl", false));
                broadcast(new Intent("disconnected_to_room"));
                stopSelf();
            }

            @Override
            public void onParticipantConnected(Room room, RemoteParticipant remoteParticipant) {
                rpList.add(remoteParticipant);
                broadcast(new Intent("remote_participant_added").putExtra("identity", remoteParticipant.getIdentity()));
            }

            @Override
            public void onParticipantDisconnected(Room room, RemoteParticipant remoteParticipant) {
                // Removal goes by equality against the entry added in onParticipantConnected or
                // copied in onConnected.
                rpList.remove(remoteParticipant);
                broadcast(new Intent("remote_participant_removed").putExtra("identity", remoteParticipant.getIdentity()));
            }

            @Override
            public void onRecordingStarted(Room room) {
            }

            @Override
            public void onRecordingStopped(Room room) {
            }
        });
    }

    private void onCannotConnect() {
        // Serves both a failed token request and a failed connect; the activity learns of either
        // only through cannot_connect_to_room.
        releaseTracks();
        broadcast(new Intent("cannot_connect_to_room"));
        stopSelf();
    }

    private void enableVideo(boolean enable) {
        // The track is null before startCall and after releaseTracks, and then the command has
        // nothing to act on.
        if (localVideoTrack != null) {
            localVideoTrack.enable(enable);
        }
    }

    /**
     * Tells the other participants how this device's picture is turned, over the room's data track.
     */
    private void sendCameraAndOrientation() {
        // Nothing is sent before a room exists; the message is JSON text such as
        // {"orientation":"P","camera":...}, with camera as String.valueOf of the current source.
        if (room != null && localDataTrack != null) {
            try {
                JSONObject message = new JSONObject();
                message.put("orientation", orientation);
                message.put("camera", String.valueOf(whichLocalCamera));
                localDataTrack.send(message.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Releases the native tracks, then drops every reference, including the static ones the
     * activity reads, so a new startCall starts from scratch; each step checks for null, so a
     * repeated call does nothing more.
     */
    private void releaseTracks() {
        if (localVideoTrack != null) {
            localVideoTrack.release();
        }
        if (localAudioTrack != null) {
            localAudioTrack.release();
        }
        if (localDataTrack != null) {
            localDataTrack.release();
        }
        localVideoTrack = null;
        localAudioTrack = null;
        localDataTrack = null;
        localParticipant = null;
        cameraCapturer = null;
        rpList = new ArrayList<>();
    }

    private void broadcast(Intent intent) {
        // Local broadcasts stay inside the app process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        // A service destroyed mid-call leaves the room and frees the tracks now, rather than
        // waiting for onDisconnected.
        if (room != null) {
            room.disconnect();
        }
        releaseTracks();
        super.onDestroy();
    }
}
