/*
 * Builds Parcels by hand in the layout SafeParcelReader reads, and checks that EventParcelCreator
 * rebuilds a ConditionalUserPropertyEvent from them. Each field starts with an int whose low 16
 * bits hold the field id. When the high 16 bits are 0xffff, the size follows in its own int;
 * otherwise the high bits hold the size inline. begin and end write and patch that long-form
 * header, and event assembles a whole object from these helpers. The tests check that fields are
 * read in any order, that an unknown id is passed over, that the later of two same-id fields wins,
 * and that sizes which are cut short or overrun are refused.
 */
package app.upload.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.parcel.SafeParcelReader;

@RunWith(RobolectricTestRunner.class)
public class EventParcelCreatorTest {

    /** Writes a header with the size in the following int, and returns where that size goes. */
    private static int begin(Parcel p, int id) {
        // 0xffff in the high half marks the long form. The size is not known yet, so a zero is
        // written here and patched later by end.
        p.writeInt(0xffff0000 | id);
        int sizeAt = p.dataPosition();
        p.writeInt(0);
        return sizeAt;
    }

    private static void end(Parcel p, int sizeAt, int sizeAdjust) {
        int end = p.dataPosition();
        p.setDataPosition(sizeAt);
        // The size counts the bytes after the size int itself, hence the minus 4. For example, a
        // field with sizeAt 4 that ends at 24 is given size 16. sizeAdjust lets a test record a
        // size that disagrees with the data.
        p.writeInt(end - sizeAt - 4 + sizeAdjust);
        p.setDataPosition(end);
    }

    private static void string(Parcel p, int id, String value) {
        int at = begin(p, id);
        p.writeString(value);
        end(p, at, 0);
    }

    private static void record(Parcel p, int id, String name, String key) {
        int at = begin(p, id);
        p.writeString(name);
        p.writeBundle(bundle(key));
        end(p, at, 0);
    }

    private static void shortLong(Parcel p, int id, long value) {
        // Short form: size 8 in the high half and the id in the low half, with no separate size
        // int.
        p.writeInt(8 << 16 | id);
        p.writeLong(value);
    }

    private static Bundle bundle(String key) {
        Bundle b = new Bundle();
        b.putString(key, key + "-value");
        return b;
    }

    /** The object with every field, out of order, with an unknown field and id 2 twice. */
    private static Parcel event(int objectSizeAdjust) {
        Parcel p = Parcel.obtain();
        int object = begin(p, SafeParcelReader.OBJECT_ID);
        string(p, 2, "old-id");
        record(p, 12, "expired", "c");
        shortLong(p, 11, 3000L);
        string(p, 99, "unknown field");
        string(p, 3, "app");
        int params = begin(p, 4);
        p.writeBundle(bundle("user"));
        end(p, params, 0);
        shortLong(p, 5, 1000L);
        // Field 6 in short form, holding the 4-byte int 1, which the reader takes as the boolean
        // active.
        p.writeInt(4 << 16 | 6);
        p.writeInt(1);
        string(p, 7, "trigger");
        record(p, 8, "timedOut", "a");
        shortLong(p, 9, 2000L);
        record(p, 10, "triggered", "b");
        // A second id 2 after the first one; the assertions expect the reader to keep this later
        // value.
        string(p, 2, "new-id");
        // The object header's size covers every field written since begin; the adjustment shrinks
        // or grows it.
        end(p, object, objectSizeAdjust);
        // Rewinds so that createFromParcel reads from the start.
        p.setDataPosition(0);
        return p;
    }

    @Test
    public void readsBackTheFieldsWritten() {
        Parcel p = event(0);
        ConditionalUserPropertyEvent e =
                (ConditionalUserPropertyEvent) new EventParcelCreator().createFromParcel(p);

        assertEquals("new-id", e.id);
        assertEquals("app", e.origin);
        assertEquals("user-value", e.params.bundle.getString("user"));
        assertEquals(1000L, e.timestamp);
        assertTrue(e.active);
        assertEquals("trigger", e.eventName);
        assertEquals("timedOut", e.firstEvent.name);
        assertEquals("a-value", e.firstEvent.params.bundle.getString("a"));
        assertEquals(2000L, e.firstTimeout);
        assertEquals("triggered", e.secondEvent.name);
        assertEquals(3000L, e.secondTimeout);
        assertEquals("expired", e.thirdEvent.name);
        assertEquals("c-value", e.thirdEvent.params.bundle.getString("c"));
        // The reader must consume exactly the object's declared size, leaving the position at the
        // end of the data.
        assertEquals(p.dataSize(), p.dataPosition());
        p.recycle();
    }

    @Test
    public void refusesAParcelCutShort() {
        // The data ends before the size the object header gives.
        Parcel cut = event(0);
        // Dropping 8 bytes removes the tail of the last field while the header still claims the
        // full length.
        cut.setDataSize(cut.dataSize() - 8);
        assertThrows(BadParcelableException.class, () -> new EventParcelCreator().createFromParcel(cut));

        // The object's size ends inside its last field.
        Parcel overrun = event(-4);
        assertThrows(BadParcelableException.class, () -> new EventParcelCreator().createFromParcel(overrun));
    }
}
