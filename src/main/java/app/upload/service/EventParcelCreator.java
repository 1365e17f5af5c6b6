/*
 * Rebuilds a ConditionalUserPropertyEvent from a parcel by reading the object's header, walking
 * its fields up to the recorded end position and keeping each value in a local. The field id
 * chooses which local a field fills. Fields that never appear keep their defaults of null, 0 or
 * false, and unknown ids are skipped rather than rejected. After the loop the end position is
 * checked, and the collected values go to the event's constructor. newArray supplies typed arrays
 * for the Parcelable framework.
 */
package app.upload.service;

import android.os.Parcel;
import android.os.Parcelable;

import support.parcel.SafeParcelReader;

/** Reads a ConditionalUserPropertyEvent from a parcel. */
public final class EventParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // end is the position where this object's data stops, and the loop below runs only while
        // the read position is before it.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String id = null;
        String origin = null;
        EventParams params = null;
        long timestamp = 0L;
        long firstTimeout = 0L;
        long secondTimeout = 0L;
        boolean active = false;
        String eventName = null;
        EventRecord firstEvent = null;
        EventRecord secondEvent = null;
        EventRecord thirdEvent = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of the header hold the field id.
            switch (0xffff & header) {
                // For example, a header of 0x00080005 masks to 5, so the next value is read as the
                // timestamp. Ids with no case of their own, including 1, go to the default branch.
                case 2:
                    id = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    origin = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    params = SafeParcelReader.createParcelable(parcel, header, EventParams.CREATOR);
                    break;
                case 5:
                    timestamp = SafeParcelReader.readLong(parcel, header);
                    break;
                case 6:
                    active = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 7:
                    eventName = SafeParcelReader.createString(parcel, header);
                    break;
                case 8:
                    firstEvent = SafeParcelReader.createParcelable(parcel, header, EventRecord.CREATOR);
                    break;
                case 9:
                    firstTimeout = SafeParcelReader.readLong(parcel, header);
                    break;
                case 10:
                    secondEvent = SafeParcelReader.createParcelable(parcel, header, EventRecord.CREATOR);
                    break;
                case 11:
                    secondTimeout = SafeParcelReader.readLong(parcel, header);
                    break;
                case 12:
                    thirdEvent = SafeParcelReader.createParcelable(parcel, header, EventRecord.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Arguments are passed in field-id order, 2 through 12. Swapping two of the same type,
        // such as the three EventRecords or the three longs, would still compile but would assign
        // the wrong values.
        return new ConditionalUserPropertyEvent(
                id,
                origin,
                params,
                timestamp,
                active,
                eventName,
                firstEvent,
                firstTimeout,
                secondEvent,
                secondTimeout,
                thirdEvent);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ConditionalUserPropertyEvent[size];
    }
}
