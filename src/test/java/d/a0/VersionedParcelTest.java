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

/** L2: fields written to a versioned parcel are read back by their ids. */
@RunWith(RobolectricTestRunner.class)
public class VersionedParcelTest {

    @Test
    public void fieldsAreReadBackByIdSkippingTheOthers() {
        Parcel parcel = Parcel.obtain();
        b out = new b(parcel);
        out.p(1);
        out.t(42);
        out.p(2);
        out.v("skipped");
        out.p(3);
        out.r(new byte[] {7, 8});
        out.p(4);
        out.r(null);
        out.p(5);
        out.q(true);
        out.a();

        parcel.setDataPosition(0);
        b in = new b(parcel);
        assertTrue(in.i(1));
        assertEquals(42, in.j());
        assertTrue(in.i(3));
        assertArrayEquals(new byte[] {7, 8}, in.g());
        assertTrue(in.i(4));
        assertNull(in.g());
        assertTrue(in.i(5));
        assertTrue(in.f());
        assertFalse(in.i(6));
        parcel.recycle();
    }
}
