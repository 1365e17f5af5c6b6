/*
 * Carries a package between screens as a Parcelable. writeToParcel writes code, title and price in
 * that order, and CREATOR rebuilds an instance through the Parcel constructor.
 */
package app.remote.store.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A package the user can take (e.g. a sync package), travelling as the "package_type" extra.
 */
public class PackageModel implements Parcelable {
    public int code;
    public String title;
    public String price;

    public PackageModel() {
    }

    /**
     * Reads must use the same order and types as writeToParcel, so a new field has to be added at
     * the same position in both.
     */
    protected PackageModel(Parcel in) {
        code = in.readInt();
        title = in.readString();
        price = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(title);
        dest.writeString(price);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PackageModel> CREATOR = new Creator<PackageModel>() {
        @Override
        public PackageModel createFromParcel(Parcel in) {
            return new PackageModel(in);
        }

        @Override
        public PackageModel[] newArray(int size) {
            return new PackageModel[size];
        }
    };
}
