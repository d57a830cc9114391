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
    public final ArrayMap<String, Method> readCache;
    public final ArrayMap<String, Method> writeCache;
    public final ArrayMap<String, Class> parcelizerCache;

    public a(ArrayMap<String, Method> readCache, ArrayMap<String, Method> writeCache,
             ArrayMap<String, Class> parcelizerCache) {
        this.readCache = readCache;
        this.writeCache = writeCache;
        this.parcelizerCache = parcelizerCache;
    }

    /** Closes the field being written. */
    public abstract void closeField();

    /** Creates a sub parcel at the current position. */
    public abstract a createSubParcel();

    /** Starts writing the field with the given ID. */
    public abstract void setOutputField(int id);

    public abstract boolean readBoolean();

    public abstract byte[] readByteArray();

    public abstract int readInt();

    public abstract CharSequence readCharSequence();

    public abstract <T extends Parcelable> T readParcelable();

    public abstract String readString();

    /** Moves to the field with the given ID; false if it is not there. */
    public abstract boolean readField(int fieldId);

    public abstract void writeBoolean(boolean val);

    public abstract void writeByteArray(byte[] bytes);

    public abstract void writeCharSequence(CharSequence cs);

    public abstract void writeInt(int val);

    public abstract void writeParcelable(Parcelable p);

    public abstract void writeString(String val);
}
