package mlkit.vision.image;

import android.graphics.Bitmap;

/**
 * An image to recognise text in: a bitmap (format -1) and the clockwise rotation, in degrees,
 * that makes it upright.
 */
public class InputImage
{
    // -1 bitmap; 17 NV21, 35 YUV_420_888 and 842094169 YV12 are the camera formats.
    public final int format;

    public final Bitmap bitmap;

    public final int rotation;

    public final int width;

    public final int height;

    public InputImage(Bitmap bitmap, int rotation)
    {
        this.format = -1;
        this.bitmap = bitmap;
        this.rotation = rotation;
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
    }
}
