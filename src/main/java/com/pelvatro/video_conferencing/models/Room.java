/*
 * A Parcelable data holder with five string fields. Gson fills them from JSON, and the Parcel
 * methods copy them one field at a time.
 */
package com.pelvatro.video_conferencing.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Bible study group as the server lists it; travels between the room screens as the "room" extra.
 */
public class Room implements Parcelable {
    public String groupName;
    public String groupDescription;
    public String createdDate;
    public String groupUID;
    public String groupJoinCode;

    public Room() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Adding or reordering a field needs both
     * methods changed together, or values land in the wrong fields.
     */
    protected Room(Parcel in) {
        groupName = in.readString();
        groupDescription = in.readString();
        createdDate = in.readString();
        groupUID = in.readString();
        groupJoinCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupName);
        dest.writeString(groupDescription);
        dest.writeString(createdDate);
        dest.writeString(groupUID);
        dest.writeString(groupJoinCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field to rebuild a Room from a Parcel, for example when reading
     * the "room" extra.
     */
    public static final Creator<Room> CREATOR = new Creator<Room>() {
        @Override
        public Room createFromParcel(Parcel in) {
            return new Room(in);
        }

        @Override
        public Room[] newArray(int size) {
            return new Room[size];
        }
    };
}
