/*
 * Runs one text recognition pass over an input image while holding the lock of the recognizer
 * holder kept by the vision base. It fails early, logging the failure, if the recognizer is absent
 * or its model is not ready. It then builds a vision Frame from the image, runs detection, logs
 * success, and wraps the detected blocks in a TextRecognitionResult.
 */
package mlkit.vision.image.internal;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.SystemClock;
import android.util.SparseArray;

import com.google.android.gms.internal.mlkit_vision_text.zzbr;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.text.TextBlock;
import com.google.mlkit.vision.common.internal.MobileVisionBase;

import java.util.concurrent.Callable;

import mlkit.common.MlKitException;
import mlkit.vision.image.InputImage;
import mlkit.vision.text.result.TextRecognitionResult;
import mlkit.vision.text.result.internal.TextRecognizerHolder;

/** {@link Callable} which runs a detection on a given {@link InputImage}. */
public final class TextRecognitionCallable implements Callable
{
    public final MobileVisionBase mobileVision;

    public final InputImage image;

    public TextRecognitionCallable(MobileVisionBase mobileVision, InputImage image)
    {
        this.mobileVision = mobileVision;
        this.image = image;
    }

    /**
     * Runs a single shot detection targeting a {@link InputImage}, converts and returns the ML
     * Kit-friendly detection result.
     *
     * @return Text detection result.
     */
    @Override
    public final Object call() throws MlKitException
    {
        // The holder is shared by every callable created for the same vision base, so all of them
        // lock on this object.
        TextRecognizerHolder holder = (TextRecognizerHolder) mobileVision.b;
        // Holding the lock makes the availability checks, the detection and the static flag update
        // one step with respect to other callables sharing the holder.
        synchronized (holder)
        {
            // The start time is taken before the checks, so the logged durations cover the failure
            // paths too.
            long startTime = SystemClock.elapsedRealtime();
            // A missing recognizer fails with code 13 after logging. A model that is not ready
            // fails with code 14 after logging. Callers can tell the two cases apart by that code.
            if (holder.recognizer == null)
            {
                holder.logInference(zzbr.UNKNOWN_ERROR, startTime, image);
                throw new MlKitException(
                    "Model source is unavailable. Please load the model resource first.",
                    13);
            }
            boolean modelIsReady = holder.recognizer.zzel.zzr() != null;
            if (!modelIsReady)
            {
                holder.logInference(zzbr.MODEL_NOT_DOWNLOADED, startTime, image);
                throw new MlKitException(
                    "Waiting for the text recognition model to be downloaded. Please wait.",
                    14);
            }

            Frame frame;
            // A format of -1 means the input is a bitmap: the bitmap is placed in the frame as is,
            // with its own dimensions, and rotation is recorded in the metadata instead of being
            // applied.
            if (image.format == -1)
            {
                frame = new Frame(null);
                Bitmap bitmap = image.bitmap;
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                frame.zzar = bitmap;
                Frame.Metadata metadata = frame.zzao;
                metadata.width = width;
                metadata.height = height;
                // Frame rotation is given in quarter turns.
                int rotation;
                // Degrees map to quarter turns; for example, 270 becomes 3. Any other value, such
                // as 45, throws IllegalArgumentException.
                switch (image.rotation)
                {
                    case 0:
                        rotation = 0;
                        break;
                    case 90:
                        rotation = 1;
                        break;
                    case 180:
                        rotation = 2;
                        break;
                    case 270:
                        rotation = 3;
                        break;
                    default:
                        throw new IllegalArgumentException("Invalid rotation: " + image.rotation);
                }
                metadata.rotation = rotation;
            } else
            {
                frame = new Frame(null);
                int format = image.format;
                // Non-bitmap inputs are sorted by format code. Any code not handled below fails
                // with an unsupported format exception carrying code 13.
                if (format != 17)
                {
                    if (format != 35)
                    {
                        if (format != 842094169)
                        {
                            if (format == -1)
                            {
                                Bitmap bitmap = BitmapUtils.rotateAndCrop(image.bitmap, image.rotation, image.width, image.height);
                                int width = bitmap.getWidth();
                                int height = bitmap.getHeight();
                                frame.zzar = bitmap;
                                Frame.Metadata metadata = frame.zzao;
                                metadata.width = width;
                                metadata.height = height;
                                metadata.rotation = 0;
                            } else
                            {
                                throw new MlKitException("Unsupported image format", 13);
                            }
                        } else
                        {
                            throw null;
                        }
                    } else if (Build.VERSION.SDK_INT >= 19)
                    {
                        // The buffer holds a full-size luma plane plus two quarter-size chroma
                        // planes. For a 640 by 480 image: ySize is 307200, a quarter of that is
                        // 76800, doubled is 153600, for 460800 bytes in total.
                        int ySize = (image.width * image.height);
                        byte[] yuv = new byte[(ySize / 4 * 2 + ySize)];
                        throw null;
                    } else
                    {
                        throw new MlKitException("Unsupported image format", 13);
                    }
                } else
                {
                    throw null;
                }
            }
            // Detection runs on the same recognizer instance that passed the readiness check
            // above, while the lock is still held.
            SparseArray<TextBlock> textBlocks = holder.recognizer.detect(frame);
            // Success is logged before the static flag is cleared, so this logging call still sees
            // the flag's earlier value.
            holder.logInference(zzbr.NO_ERROR, startTime, image);
            TextRecognizerHolder.firstRun = false;
            return new TextRecognitionResult(textBlocks);
        }
    }
}
