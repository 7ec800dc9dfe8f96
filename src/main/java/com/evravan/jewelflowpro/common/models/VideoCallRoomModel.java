/*
 * Carries one video-call room's id, name, code and participant type, all Strings, and lets Android
 * pass it between components as a Parcelable. writeToParcel flattens the four fields, and CREATOR
 * rebuilds an instance through the protected Parcel constructor, which reads them back in the same
 * order.
 */
package com.evravan.jewelflowpro.common.models;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoCallRoomModel implements Parcelable {
    public static final Parcelable.Creator<VideoCallRoomModel> CREATOR = new Parcelable.Creator<VideoCallRoomModel>() {
        @Override
        public VideoCallRoomModel createFromParcel(Parcel source) {
            return new VideoCallRoomModel(source);
        }

        @Override
        public VideoCallRoomModel[] newArray(int size) {
            return new VideoCallRoomModel[size];
        }
    };

    private String room_id;
    private String room_name;
    private String room_code;
    private String participant_type;

    public VideoCallRoomModel() {
    }

    /**
     * Must read in exactly the order writeToParcel writes; swapping two reads would put, say, the
     * room name into room_code after a round trip, with no error raised.
     */
    protected VideoCallRoomModel(Parcel in) {
        this.room_id = in.readString();
        this.room_name = in.readString();
        this.room_code = in.readString();
        this.participant_type = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.room_id);
        dest.writeString(this.room_name);
        dest.writeString(this.room_code);
        dest.writeString(this.participant_type);
    }

    public String getRoom_id() {
        return this.room_id;
    }

    public String getRoom_name() {
        return this.room_name;
    }

    public String getRoom_code() {
        return this.room_code;
    }

    public String getParticipant_type() {
        return this.participant_type;
    }
}
