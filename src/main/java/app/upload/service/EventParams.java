/*
 * Wraps a Bundle. CREATOR rebuilds an instance by reading a bundle at the parcel's current
 * position, so the parcel must hold a bundle there.
 */
package app.upload.service;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/** Parameters of an event, kept in a Bundle (written to a parcel with writeBundle). */
public final class EventParams {
    public static final Parcelable.Creator<EventParams> CREATOR = new Parcelable.Creator<EventParams>() {
        @Override
        public EventParams createFromParcel(Parcel parcel) {
            // The class loader passed here is the one the bundle uses to unparcel any Parcelable
            // values it holds.
            return new EventParams(parcel.readBundle(EventParams.class.getClassLoader()));
        }

        @Override
        public EventParams[] newArray(int size) {
            return new EventParams[size];
        }
    };

    public final Bundle bundle;

    public EventParams(Bundle bundle) {
        this.bundle = bundle;
    }
}
