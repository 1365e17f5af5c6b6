/*
 * Decodes a size-prefixed object format from a Parcel through static helpers. A caller first calls
 * validateObjectHeader to get the end position, then repeatedly reads a field header int itself.
 * It picks a reader by the id in that int's low 16 bits, using skipUnknownField for ids it does
 * not know, and passes the header on. It finally calls ensureAtEnd with that end. Every reader
 * resolves the size through readSize, so a long-form field consumes one more int before its data.
 */
package support.parcel;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads an object written field by field into a Parcel.
 * Every field, and the object itself, starts with a header int: the id in the low 16 bits and the
 * size in bytes of the data that follows in the high 16 bits, or 0xffff there and the size in the
 * next int. The object header has the id OBJECT_ID. A field of size 0 holds null.
 */
public final class SafeParcelReader {
    public static final int OBJECT_ID = 0x0B1E;

    private SafeParcelReader() {
    }

    /** Reads the object header and returns the position just past the object's data. */
    public static int validateObjectHeader(Parcel parcel) {
        int header = parcel.readInt();
        int size = readSize(parcel, header);
        // Taken after readSize, so for a long-form header the extra size int is not counted as
        // part of the object's data.
        int start = parcel.dataPosition();
        if ((header & 0xffff) != OBJECT_ID) {
            throw new BadParcelableException("Object header expected, got 0x" + Integer.toHexString(header));
        }
        int end = start + size;
        if (size < 0 || end > parcel.dataSize()) {
            throw new BadParcelableException("Object size " + size + " past the parcel's end");
        }
        return end;
    }

    public static String createString(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        if (size == 0) {
            return null;
        }
        int start = parcel.dataPosition();
        String value = parcel.readString();
        // Jumping to start + size rather than trusting where readString stopped skips any padding
        // or trailing bytes inside the field.
        parcel.setDataPosition(start + size);
        return value;
    }

    public static <T> T createParcelable(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        int size = readSize(parcel, header);
        if (size == 0) {
            return null;
        }
        int start = parcel.dataPosition();
        T value = creator.createFromParcel(parcel);
        parcel.setDataPosition(start + size);
        return value;
    }

    public static long readLong(Parcel parcel, int header) {
        checkSize(parcel, header, 8);
        return parcel.readLong();
    }

    public static boolean readBoolean(Parcel parcel, int header) {
        checkSize(parcel, header, 4);
        // Any non-zero int reads as true.
        return parcel.readInt() != 0;
    }

    public static void skipUnknownField(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        parcel.setDataPosition(parcel.dataPosition() + size);
    }

    /** Refuses an object whose fields did not end exactly at end. */
    public static void ensureAtEnd(Parcel parcel, int end) {
        if (parcel.dataPosition() != end) {
            throw new BadParcelableException("Read to " + parcel.dataPosition() + ", object ends at " + end);
        }
    }

    private static int readSize(Parcel parcel, int header) {
        // Only an all-ones high half selects the long form: 0x00080B1E gives size 8, while
        // 0xFFFF0B1E takes the size from the next int.
        return (header & 0xffff0000) != 0xffff0000 ? header >>> 16 : parcel.readInt();
    }

    private static void checkSize(Parcel parcel, int header, int expected) {
        int size = readSize(parcel, header);
        if (size != expected) {
            throw new BadParcelableException("Field " + (header & 0xffff) + " has size " + size + ", expected " + expected);
        }
    }
}
