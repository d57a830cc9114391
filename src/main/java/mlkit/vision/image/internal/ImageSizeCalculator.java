package mlkit.vision.image.internal;

import android.os.Build;

import com.google.android.gms.common.internal.GmsLogger;

import mlkit.vision.image.InputImage;

public class ImageSizeCalculator
{
    private static final GmsLogger LOGGER = new GmsLogger("MLKitImageUtils", "");

    /**
     * Shared instance. The class holds no state.
     */
    public static ImageSizeCalculator INSTANCE = new ImageSizeCalculator();

    /**
     * Calculates the estimated byte size for the given {@link InputImage}.
     *
     * <p>If the image format is not supported, the function returns 0.
     *
     * @return Byte size (estimated) of the given {@link InputImage}.
     */
    public int getByteSize(InputImage image)
    {
        int format = image.format;
        // Format -1 is the bitmap path, whose size comes straight from the bitmap.
        if (format == -1)
        {
            int count;
            // getAllocationByteCount exists from API 19 and counts the whole backing allocation,
            // which can exceed the pixel bytes of a reused bitmap. Older devices fall back to
            // getByteCount.
            if (Build.VERSION.SDK_INT >= 19)
            {
                count = image.bitmap.getAllocationByteCount();
            }
            else
            {
                count = image.bitmap.getByteCount();
            }
            return count;
        }
        else if (format == 17 || format == 842094169)
        {
            throw null;
        }
        else if (format == 35)
        {
            throw null;
        }
        else
        {
            return 0;
        }
    }
}
