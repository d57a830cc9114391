package mlkit.vision.image.internal;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Bitmap related helper functions.
 */
public class BitmapUtils
{
    // Crop a bitmap to the given size without scaling, then rotate it by the given rotation
    // degrees.
    public static Bitmap rotateAndCrop(Bitmap bitmap, int rotationDegrees, int width, int height)
    {
        // A zero rotation needs no matrix, so the crop is returned unfiltered.
        if (rotationDegrees == 0)
        {
            return Bitmap.createBitmap(bitmap, 0, 0, width, height);
        }

        Matrix matrix = new Matrix();
        matrix.postRotate(rotationDegrees);

        // Filtering smooths rotations that are not right angles. A 640x480 crop rotated 90 degrees
        // comes out 480x640.
        return Bitmap.createBitmap(
            bitmap, 0, 0, width, height, matrix, true);
    }
}
