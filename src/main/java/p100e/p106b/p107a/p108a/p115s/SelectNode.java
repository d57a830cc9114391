package p100e.p106b.p107a.p108a.p115s;

import android.os.Parcel;
import android.os.Parcelable;

import app.copy.overlay.CopyNode;

/**
 * Parcelable full-scan entry with its neighbours' text hashes. selected, isNew and copyNode are not
 * parceled; a node read back from a parcel always has isNew false and selected false.
 */
public class SelectNode implements Parcelable {

    public final String text;
    public final int top;
    public final int itemCount;
    public int position;
    public final int startIndex;
    public final int endIndex;
    public boolean isNew;
    public boolean selected;
    public CopyNode copyNode;
    public static int idCounter;
    public int prevNodeHash;
    public int nextNodeHash;
    /** Left edge of the node the entry was created from. */
    public int left;

    public static final Creator<SelectNode> CREATOR = new SelectNodeCreator();

    public SelectNode(String text, int startIndex, int endIndex, int prevNodeHash, int nextNodeHash, int top, int itemCount) {
        this.selected = false;
        this.text = text;
        // -1 means no position; hasPosition tests for it.
        this.position = -1;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.prevNodeHash = prevNodeHash;
        this.nextNodeHash = nextNodeHash;
        this.top = top;
        this.itemCount = itemCount;
        this.isNew = true;
    } // construct

    /**
     * Fields are read in exactly the order writeToParcel writes them: text, position, startIndex,
     * endIndex, prevNodeHash, nextNodeHash, top, itemCount, left. Both methods must change together.
     */
    public SelectNode(Parcel parcel, SelectNodeCreator creator) {
        this.selected = false;
        this.text = parcel.readString();
        this.position = parcel.readInt();
        this.startIndex = parcel.readInt();
        this.endIndex = parcel.readInt();
        this.prevNodeHash = parcel.readInt();
        this.nextNodeHash = parcel.readInt();
        this.top = parcel.readInt();
        this.itemCount = parcel.readInt();
        this.left = parcel.readInt();
        this.isNew = false;
    } // construct

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean hasPosition() {
        return this.position != -1;
    } // hasPosition

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.text);
        parcel.writeInt(this.position);
        parcel.writeInt(this.startIndex);
        parcel.writeInt(this.endIndex);
        parcel.writeInt(this.prevNodeHash);
        parcel.writeInt(this.nextNodeHash);
        parcel.writeInt(this.top);
        parcel.writeInt(this.itemCount);
        parcel.writeInt(this.left);
    } // writeToParcel

    public static class SelectNodeCreator implements Creator<SelectNode> {
        @Override
        public SelectNode createFromParcel(Parcel parcel) {
            // The creator argument is ignored by this constructor, so null is passed.
            return new SelectNode(parcel, null);
        }

        @Override
        public SelectNode[] newArray(int size) {
            return new SelectNode[size];
        }
    } // SelectNodeCreator

}
