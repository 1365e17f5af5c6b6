/*
 * Carries one notification's fields and can be written to and rebuilt from a Parcel, so it can
 * travel in intents.
 */
package com.pelvatro.dataModels;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of app_notifications; travels as the extra "notification_key".
 */
public class Notification implements Parcelable {
    public int id;
    public String title;
    public String description;
    public String timestamp;
    public String imageurl;
    public String appstoreurl;
    public String playstoreurl;
    public String buttontext;

    /**
     * The empty constructor lets rows be built one field at a time.
     */
    public Notification() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: the id, then the seven strings. Adding or
     * moving a field means changing both methods, or every later value lands in the wrong field.
     */
    protected Notification(Parcel in) {
        id = in.readInt();
        title = in.readString();
        description = in.readString();
        timestamp = in.readString();
        imageurl = in.readString();
        appstoreurl = in.readString();
        playstoreurl = in.readString();
        buttontext = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(timestamp);
        dest.writeString(imageurl);
        dest.writeString(appstoreurl);
        dest.writeString(playstoreurl);
        dest.writeString(buttontext);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild Notification objects from a
     * Parcel.
     */
    public static final Creator<Notification> CREATOR = new Creator<Notification>() {
        @Override
        public Notification createFromParcel(Parcel in) {
            return new Notification(in);
        }

        @Override
        public Notification[] newArray(int size) {
            return new Notification[size];
        }
    };
}
