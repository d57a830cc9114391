package d.a0;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.collection.ArrayMap;

import java.lang.reflect.Method;

/**
 * Each field is stored as a length int, an ID int and the value. The length counts from the header
 * start, so an int field with ID 3 written at offset 100 ends at 112 and its length is 12.
 */
public class b extends a {

    /**
     * The Parcel this instance is wrapping
     */
    public final Parcel e;

    /**
     * The position of the next field to read in the Parcel
     */
    public int nextRead;

    /**
     * The ID of the last field we read. We track the last one read so we can skip forward to a
     * specific ID and also return at once when called with an already read ID.
     */
    public int fieldId = -1;

    /**
     * Offsets of the length header of each written field, keyed by field ID, so the length
     * can be filled in once the field is complete.
     */
    public final SparseIntArray positionLookup = new SparseIntArray();

    /**
     * ID of the field being written
     */
    public int currentField = -1;

    /**
     * Position in the Parcel where this sub parcel starts.
     */
    public final int offset;

    /**
     * Position in the Parcel where this sub parcel ends.
     */
    public final int end;

    /**
     * Indentation prefix, extended by two spaces for every sub parcel.
     */
    public final String prefix;

    public b(Parcel p) {
        this(p, p.dataPosition(), p.dataSize(), "",
                new ArrayMap<String, Method>(), new ArrayMap<String, Method>(), new ArrayMap<String, Class>());
    }

    public b(Parcel p, int startAt, int endAt, String prefix,
             ArrayMap<String, Method> readCache, ArrayMap<String, Method> writeCache, ArrayMap<String, Class> classCache) {

        super(readCache, writeCache, classCache);

        e = p;
        offset = startAt;
        end = endAt;
        nextRead = startAt;
        this.prefix = prefix;
    }

    /**
     * Writes the length of the current field into its header.
     */
    @Override
    public void closeField() {
        // negative if no field was written yet
        if (currentField < 0) {
            return;
        }

        // store the end position of the field
        int endLength = e.dataPosition();

        // position of the length header of the field
        int startLength = positionLookup.get(currentField);

        // go back and write the length of the field
        e.setDataPosition(startLength);
        // The length includes the two header ints, so adding it to the header offset gives the
        // next field's header.
        e.writeInt(endLength - startLength);

        // continue at the end of the field
        e.setDataPosition(endLength);
    }

    /**
     * Creates a sub parcel on the same Parcel, starting at its current data position.
     *
     * @return the new sub parcel
     */
    @Override
    public a createSubParcel() {
        // The sub parcel shares this instance's caches. If nothing was read yet, it ends where
        // this one ends; otherwise it ends at the end of the last field located.
        return new b(this.e, this.e.dataPosition(), (this.nextRead == this.offset) ? this.end : this.nextRead,
                prefix + "  ", readCache, writeCache, parcelizerCache);
    }

    /**
     * Starts a new field with the given ID.
     */
    @Override
    public void setOutputField(int id) {
        // finish the previous field
        closeField();

        // store last id
        currentField = id;

        // store the writing position of the last ID.
        positionLookup.put(id, e.dataPosition());

        // placeholder for the field length, filled in by "closeField()"
        e.writeInt(0);

        // write the field id
        e.writeInt(id);
    }

    /**
     * @return true or false
     */
    @Override
    public boolean readBoolean() {
        int i = e.readInt();
        // Any nonzero value reads as true, matching writeBoolean(), which writes 1 or 0.
        return (0 == i) ? false : true;
    }

    @Override
    public byte[] readByteArray() {
        int len = e.readInt();

        // null value
        if (len < 0) {
            // Pairs with writeByteArray(), which writes -1 for a null array; an empty array comes
            // back as length 0, not null.
            return null;
        }

        byte[] data = new byte[len];
        e.readByteArray(data);
        return data;
    }

    /**
     * @return int from the next position from that parcel
     */
    @Override
    public int readInt() {
        return e.readInt();
    }

    @Override
    public CharSequence readCharSequence() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(e);
    }

    /**
     * @return a generic parceable value
     */
    @Override
    public <T extends Parcelable> T readParcelable() {
        // Parcelables are resolved with the class loader that loaded this class.
        return e.readParcelable(b.class.getClassLoader());
    }

    /**
     * @return String from the next position from that parcel
     */
    @Override
    public String readString() {
        return e.readString();
    }

    /**
     * Moves to the field with the given ID.
     *
     * @param fieldId the ID of the field
     * @return true if the field was found
     */
    @Override
    public boolean readField(int fieldId) {
        while (true) {

            // we are at the end of the package
            if (nextRead >= this.end) {
                // no more values to read
                return (this.fieldId == fieldId) ? true : false;
            }

            // fast path if already read this field
            if (this.fieldId == fieldId) {
                return true;
            }

            // IDs are compared as strings; once past the searched ID it is not there
            if (String.valueOf(this.fieldId).compareTo(String.valueOf(fieldId)) > 0) {
                return false;
            }

            // skip ahead
            e.setDataPosition(nextRead);

            // read the length of the field
            int len = e.readInt();

            // try reading the ID
            this.fieldId = e.readInt();

            // move to the next field
            nextRead += len;
        }
    }

    /**
     * Writes a boolean
     *
     * @param b boolean
     */
    @Override
    public void writeBoolean(boolean b) {
        e.writeInt((b) ? 1 : 0);
    }

    /**
     * Append some new Bytes to the out buffer
     *
     * @param bytes the bytes, may be null
     */
    @Override
    public void writeByteArray(byte[] bytes) {
        if (bytes != null) {
            e.writeInt(bytes.length);
            e.writeByteArray(bytes);
        } else {
            e.writeInt(-1);
        }
    }

    @Override
    public void writeCharSequence(CharSequence cs) {
        TextUtils.writeToParcel(cs, e, 0);
    }

    /**
     * Append some integer to the out buffer
     *
     * @param k integer
     */
    @Override
    public void writeInt(int k) {
        e.writeInt(k);
    }

    /**
     * Append a generic parceable to the out buffer
     *
     * @param k the parceable
     */
    @Override
    public void writeParcelable(Parcelable k) {
        e.writeParcelable(k, 0);
    }

    /**
     * Append some string to the out buffer
     *
     * @param s string
     */
    @Override
    public void writeString(String s) {
        e.writeString(s);
    }

}
