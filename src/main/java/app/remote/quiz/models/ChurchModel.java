/*
 * A uid and name pair that Android can pass between screens through a Parcel.
 */
package app.remote.quiz.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A church the user can belong to, picked in ChurchPickerActivity.
 */
public class ChurchModel implements Parcelable {
    public String uid;
    public String name;

    public ChurchModel() {
    }

    /**
     * Reads uid and then name, the order writeToParcel uses.
     */
    protected ChurchModel(Parcel in) {
        uid = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return name;
    }

    public static final Creator<ChurchModel> CREATOR = new Creator<ChurchModel>() {
        @Override
        public ChurchModel createFromParcel(Parcel in) {
            return new ChurchModel(in);
        }

        @Override
        public ChurchModel[] newArray(int size) {
            return new ChurchModel[size];
        }
    };
}
