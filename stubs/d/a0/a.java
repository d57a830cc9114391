/*
 * Stand-in for the shrunk copy of AndroidX's VersionedParcel that d.a0.b extends (the library's
 * real class no longer fits it): only the caches and the abstract members that d.a0.b uses.
 */
package d.a0;

import android.os.Parcelable;

import androidx.collection.ArrayMap;

import java.lang.reflect.Method;

public abstract class a {

    /**
     * Caches shared with every sub parcel: read methods, write methods and parcelizer classes.
     */
    public final ArrayMap<String, Method> a;
    public final ArrayMap<String, Method> b;
    public final ArrayMap<String, Class> c;

    public a(ArrayMap<String, Method> readCache, ArrayMap<String, Method> writeCache,
             ArrayMap<String, Class> parcelizerCache) {
        a = readCache;
        b = writeCache;
        c = parcelizerCache;
    }

    /** Closes the field being written. */
    public abstract void a();

    /** Creates a sub parcel at the current position. */
    public abstract a b();

    /** Starts writing the field with the given ID. */
    public abstract void p(int id);

    public abstract boolean f();

    public abstract byte[] g();

    public abstract int j();

    public abstract CharSequence h();

    public abstract <T extends Parcelable> T l();

    public abstract String n();

    /** Moves to the field with the given ID; false if it is not there. */
    public abstract boolean i(int fieldId);

    public abstract void q(boolean val);

    public abstract void r(byte[] bytes);

    public abstract void s(CharSequence cs);

    public abstract void t(int val);

    public abstract void u(Parcelable p);

    public abstract void v(String val);
}
