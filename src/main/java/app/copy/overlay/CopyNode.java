package app.copy.overlay;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import p100e.p106b.p107a.p108a.p115s.SelectNode;

/**
 * A Parcelable holder for the bounds and text of a node, with a link to its {@link SelectNode}.
 * Only the bounds and the text are written to the parcel.
 */
public class CopyNode implements Parcelable {
    /**
     * The bounds of the node on the screen.
     */
    public final Rect bounds;

    /**
     * Not written to the parcel, so a node read back from a parcel has selectNode null.
     */
    public SelectNode selectNode;

    /**
     * The text of the node.
     */
    public final CharSequence text;

    public CopyNode(Rect bounds, CharSequence text) {
        this.bounds = bounds;
        this.text = text;
    }

    public static Parcelable.Creator<CopyNode> CREATOR = new CopyNodeCreator();
    public CopyNode(Parcel parcel) {
        this.bounds = new Rect(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt());
        // Reads the text with the framework creator that matches TextUtils.writeToParcel in
        // writeToParcel.
        this.text = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
    }

    public static class CopyNodeCreator implements Parcelable.Creator<CopyNode> {
        @Override
        public CopyNode createFromParcel(Parcel parcel) {
            return new CopyNode(parcel);
        }

        @Override
        public CopyNode[] newArray(int size) {
            return new CopyNode[size];
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order must match the Parcel constructor: left, top, right, bottom, then the
        // text.
        parcel.writeInt(bounds.left);
        parcel.writeInt(bounds.top);
        parcel.writeInt(bounds.right);
        parcel.writeInt(bounds.bottom);
        TextUtils.writeToParcel(text, parcel, 0);
    }

    public static final String[] CLICKABLE_CLASS_NAMES = new String[] {
            "android.widget.ImageButton",
            "android.widget.Button",
            "android.widget.Switch",
            "android.widget.ImageView"
    };
}
