/*
 * Immutable pair of a name and its EventParams. CREATOR reads a string first and then hands the
 * same parcel to EventParams.CREATOR for the bundle that follows.
 */
package app.upload.service;

import android.os.Parcel;
import android.os.Parcelable;

/** A named event with its parameters (written to a parcel as the name, then the params' bundle). */
public final class EventRecord {
    public static final Parcelable.Creator<EventRecord> CREATOR = new Parcelable.Creator<EventRecord>() {
        @Override
        public EventRecord createFromParcel(Parcel parcel) {
            // The two reads share one parcel, so their order must match the order the name and
            // bundle were written.
            return new EventRecord(parcel.readString(), EventParams.CREATOR.createFromParcel(parcel));
        }

        @Override
        public EventRecord[] newArray(int size) {
            return new EventRecord[size];
        }
    };

    public final String name;
    public final EventParams params;

    public EventRecord(String name, EventParams params) {
        this.name = name;
        this.params = params;
    }
}
