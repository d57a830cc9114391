package mlkit.vision.text.result.internal;

import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.internal.mlkit_vision_text.zzbr;
import com.google.android.gms.vision.text.TextRecognizer;

import mlkit.common.tasks.ModelInitializer;
import mlkit.vision.image.InputImage;

/**
 * The text recognition model: creates the recognizer when first initialized and logs the outcome
 * of each inference.
 */
public class TextRecognizerHolder extends ModelInitializer
{
    // True until the first successful detection in this process.
    public static boolean firstRun = true;

    public TextRecognizer recognizer;

    @Override
    public void initialize()
    {
        recognizer = new TextRecognizer();
    }

    public void logInference(zzbr result, long startMillis, InputImage image)
    {
        Log.d("TextRecognizer", result + " after " + (SystemClock.elapsedRealtime() - startMillis)
            + " ms for " + image.width + "x" + image.height + (firstRun ? ", first run" : ""));
    }
}
