/*
 * Round-trips one Parcel. Values tagged with ids 1 to 5 go in through one b, the position is
 * reset, and a second b over the same Parcel reads ids 1, 3, 4 and 5. The test expects id 2 to be
 * passed over, a null byte array to come back null and the absent id 6 to report false.
 */
package d.a0;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Fields written to a versioned parcel are read back by their ids. */
@RunWith(RobolectricTestRunner.class)
public class VersionedParcelTest {

    @Test
    public void fieldsAreReadBackByIdSkippingTheOthers() {
        Parcel parcel = Parcel.obtain();
        b out = new b(parcel);
        out.setOutputField(1);
        out.writeInt(42);
        out.setOutputField(2);
        out.writeString("skipped");
        out.setOutputField(3);
        out.writeByteArray(new byte[] {7, 8});
        out.setOutputField(4);
        out.writeByteArray(null);
        out.setOutputField(5);
        out.writeBoolean(true);
        out.closeField();

        // The writes left the Parcel's position at the end of the data, so reading starts again
        // from zero.
        parcel.setDataPosition(0);
        b in = new b(parcel);
        assertTrue(in.readField(1));
        assertEquals(42, in.readInt());
        assertTrue(in.readField(3));
        assertArrayEquals(new byte[] {7, 8}, in.readByteArray());
        assertTrue(in.readField(4));
        assertNull(in.readByteArray());
        assertTrue(in.readField(5));
        assertTrue(in.readBoolean());
        assertFalse(in.readField(6));
        // Returns the Parcel to its pool after the test.
        parcel.recycle();
    }
}
