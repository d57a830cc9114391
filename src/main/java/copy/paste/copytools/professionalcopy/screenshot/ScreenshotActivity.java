/*
 * Captures the screen through MediaProjection, runs on-device text recognition on one frame, and
 * hands the recognized text blocks with their screen boxes to CopyActivity. onCreate starts a
 * background HandlerThread whose handler carries the reader, virtual display and projection
 * callbacks, shows an animated border, and asks for capture permission. onActivityResult then
 * mirrors the real display into an ImageReader. Once enough frames have arrived, stopCapture posts
 * projection.stop(), and the projection's stop callback tears down the display, turns the last
 * kept frame into a bitmap and calls recognizeText. Recognition listeners run on the main thread,
 * and handleOcrResult turns a result into CopyNodes, launches CopyActivity and finishes.
 */
package copy.paste.copytools.professionalcopy.screenshot;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Toast;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.internal.mlkit_vision_text.zzee;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.mlkit.common.sdkinternal.ExecutorSelector;
import com.google.mlkit.common.sdkinternal.MlKitContext;
import com.google.mlkit.vision.common.internal.MobileVisionBase;
import com.google.mlkit.vision.text.internal.TextRecognizerImpl;

import copy.paste.copytools.professionalcopy.CopyActivity;
import copy.paste.copytools.professionalcopy.R;

import androidx.appcompat.app.AppCompatActivity;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import app.copy.overlay.CopyNode;
import app.copy.overlay.Utils;
import app.screenshot.listeners.ScreenshotSuccessListener;
import app.screenshot.listeners.ScreenshotCanceledListener;
import app.screenshot.listeners.ScreenshotFailureListener;
import mlkit.common.MlKitException;
import mlkit.vision.image.InputImage;
import mlkit.vision.image.internal.TextRecognitionCallable;
import mlkit.vision.text.result.TextRecognitionResult;
import mlkit.vision.text.result.internal.TextRecognizerHolder;

public class ScreenshotActivity extends AppCompatActivity {

    /**
     * Static, so it is shared by all instances; StopProjectionTask and StopCaptureTask read it
     * when they run on the handler thread.
     */
    public static MediaProjection projection;
    public MediaProjectionManager projectionManager;
    /**
     * Stays null until OcrThread's looper is prepared, and is assigned on that thread; the reader,
     * virtual display and projection callbacks are all delivered on it.
     */
    public Handler handler;
    public boolean animate = true;
    /**
     * The width and height are the real display size in pixels, re-read by each
     * setupVirtualDisplay call, and capture() uses them to size the bitmap.
     */
    public int width;
    public int height;
    public ImageReader imageReader;
    public int densityDpi;
    /**
     * Holds the last display rotation acted on; it starts at 0, so the first non-zero rotation
     * rebuilds the display.
     */
    public int rotation;
    public Display display;
    public RotationListener orientationListener;
    public VirtualDisplay virtualDisplay;
    /**
     * Counts only non-null frames taken from the reader; ImageAvailableListener uses it to decide
     * when to stop.
     */
    public int frameCount = 0;
    public String sourcePackage = null;
    /**
     * Holds the frame kept for recognition; capture() closes it in its finally block.
     */
    public Image latestImage = null;
    public ValueAnimator colorAnimation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.ScreenshotTransparentTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screenshot_overlay);

        // TRIGGER_TYPE only decides whether an analytics event is logged.
        String notificationType = getIntent().getStringExtra("TRIGGER_TYPE");

        if ("UC_NOTIFICATION_BUTTON_OCR".equals(notificationType)) {
            Utils.logEventWithLabel(this.getApplication(), "APP_DATA", "UC_ACCESSIBILITY_LAUNCH", notificationType);
        }

        Intent intent = getIntent();
        sourcePackage = intent.getStringExtra("source_package");
        // The value read here is discarded.
        intent.getIntExtra("ocr_language", -1);

        try {
            projectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
            // The thread assigns handler itself once its looper is ready, so handler can still be
            // null right after this call.
            new OcrThread("UC OCR Thread").start();
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            if (animate) {
                // The stroke width swings between 1 and 12 dp and back, forever, every 500 ms, as
                // a "capturing" border, until the activity is destroyed.
                colorAnimation = ValueAnimator.ofInt(1, 12);
                colorAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                colorAnimation.setDuration(500);
                colorAnimation.setRepeatCount(ValueAnimator.INFINITE);
                colorAnimation.setRepeatMode(ValueAnimator.REVERSE);
                // The root view's background must be a GradientDrawable, or this cast throws.
                colorAnimation.addUpdateListener(new StrokeAnimationListener((GradientDrawable) findViewById(R.id.screenshot_root).getBackground()));
                colorAnimation.start();
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // stopCapture stops this service again under the same version check.
                startForegroundService(new Intent(this, ScreenshotService.class));
            }

            // The answer arrives in onActivityResult; its request code of 0 is not checked there.
            startActivityForResult(this.projectionManager.createScreenCaptureIntent(), 0);
        } catch (NoClassDefFoundError ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            Toast.makeText(this, R.string.system_too_old_lollipop_problem, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        Log.d("PROFESSIONAL_COPY", "Result code = " + resultCode);
        // A null projection means the user declined capture.
        projection = this.projectionManager.getMediaProjection(resultCode, resultData);

        if (projection != null) {
            densityDpi = getResources().getDisplayMetrics().densityDpi;
            WindowManager windowManager = getWindowManager();
            display = windowManager.getDefaultDisplay();
            setupVirtualDisplay();
            orientationListener = new RotationListener(this);
            if (orientationListener.canDetectOrientation()) {
                orientationListener.enable();
            }
            // The callback runs on the capture handler, and its onStop is where teardown and
            // recognition start.
            projection.registerCallback(new ProjectionCallback(), handler);
        } else {
            stopCapture();
            // With an empty list launchCopyActivity starts nothing, so the result is only the
            // toast and finish.
            launchCopyActivity(new ArrayList<>());
            Toast.makeText(this, R.string.screenshot_permission_error, Toast.LENGTH_LONG).show();
            finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != colorAnimation) colorAnimation.cancel();
        // Work already due on the OCR thread still runs before its looper ends.
        if (null != handler) handler.getLooper().quitSafely();
    }

    @Override
    public void onBackPressed() {
        // A null handler means the OCR thread is not ready yet, so there is nothing to post a stop
        // to.
        if (null != handler) {
            stopCapture();
        }
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    /**
     * Sizes the reader to the display's real size, including system bars. The reader keeps at most
     * 2 images so acquireLatestImage can drop an older one, and the mirror renders into its
     * surface with callbacks on handler.
     */
    public final void setupVirtualDisplay() {
        Point size = new Point();
        display.getRealSize(size);
        width = size.x;
        height = size.y;
        imageReader = ImageReader.newInstance(width, height, 1, 2);
        virtualDisplay = projection.createVirtualDisplay("screencap", width, height, densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY |
                DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC, imageReader.getSurface(), null, handler);
        imageReader.setOnImageAvailableListener(new ImageAvailableListener(), handler);
    }

    public final void stopCapture() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            stopService(new Intent(ScreenshotActivity.this, ScreenshotService.class));
        }

        // The stop goes through the handler, and ProjectionCallback.onStop then does the teardown
        // and the capture.
        handler.post(new StopProjectionTask());
    }

    /**
     * Builds a text recognizer from the components registered in MlKitContext and rejects a closed
     * detector or an image under 32 by 32 with a failed task. Otherwise it schedules a
     * TextRecognitionCallable after initialisation, and then attaches success, cancel and failure
     * listeners on the main thread, each given this activity and the bitmap.
     */
    public final void recognizeText(final Bitmap bitmap) {
        InputImage inputImage = new InputImage(bitmap, 0);


        TextRecognizerImpl.a factory = MlKitContext.getInstance().get(TextRecognizerImpl.a.class);

        TextRecognizerHolder recognizerTask = factory.a;
        ExecutorSelector executorSelector = factory.b;

        Executor executor = executorSelector.a.get();

        zzee logger = factory.c;
        MobileVisionBase textRecognizerImpl = new TextRecognizerImpl(recognizerTask, executor, logger);


        Task<TextRecognitionResult> process = null;

        synchronized (textRecognizerImpl) {
            Preconditions.checkNotNull(inputImage, "InputImage can not be null");
            if (textRecognizerImpl.a.get()) {
                process = Tasks.forException(new MlKitException("This detector is already closed!", 14));
            } else if (inputImage.width < 32 || inputImage.height < 32) {
                process = Tasks.forException(new MlKitException("InputImage width and height should be at least 32!", 3));
            } else {
                process = textRecognizerImpl.b.callAfterInit(textRecognizerImpl.d, new TextRecognitionCallable(textRecognizerImpl, inputImage), textRecognizerImpl.c.getToken());
            }
        }

        Executor mainThreadExecutor = TaskExecutors.MAIN_THREAD;
        process.addOnSuccessListener(mainThreadExecutor, new ScreenshotSuccessListener(this,bitmap));
        process.addOnCanceledListener(mainThreadExecutor, new ScreenshotCanceledListener(this,bitmap));
        process.addOnFailureListener(mainThreadExecutor, new ScreenshotFailureListener(this,bitmap));
    }


    /**
     * A null result yields an empty list. Otherwise each text block becomes a CopyNode whose box
     * is grown by 3 dp on every side and whose null text is replaced by an empty string.
     */
    public final void handleOcrResult(TextRecognitionResult visionText) {
        ArrayList<CopyNode> nodes;

        if (visionText != null) {
            List<TextRecognitionResult.BlockResult> textBlocks = Collections.unmodifiableList(visionText.textBlocks);

            nodes = new ArrayList<>(textBlocks.size());
            int padding = Utils.dpToPx(this, 3);
            for (TextRecognitionResult.BlockResult block : textBlocks) {
                Rect blockBox = block.boundingBox;
                // A negative inset grows the box, and it changes the block's own Rect. For
                // example, with 9 px padding, (100,200,300,250) becomes (91,191,309,259).
                blockBox.inset(-padding, -padding);
                String text = block.value;
                CopyNode node = new CopyNode(blockBox, text == null ? "" : text);
                nodes.add(node);

            }
        } else {
            nodes = new ArrayList<>(0);
        }

        launchCopyActivity(nodes);
        // An empty list means launchCopyActivity started nothing, so the user gets this message
        // instead.
        if (nodes.size() <= 0) {
            Toast.makeText(this, R.string.error_nothing_to_copy_ocr, Toast.LENGTH_LONG).show();
        }
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Starts CopyActivity only when there is at least one node. It carries every extra of the
     * launching intent, plus ocr_mode, the nodes and source_package.
     */
    public void launchCopyActivity(ArrayList<CopyNode> nodes) {
        if (nodes.size() > 0) {
            Intent intent = new Intent(getApplicationContext(), CopyActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(getIntent());
            intent.putExtra("ocr_mode", true);

            // The existing task is cleared unless the capture was started from the package named
            // here.
            if (!"copy.paste.copytools.professionalcopy".equals(sourcePackage)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }

            intent.putParcelableArrayListExtra("copy_nodes", nodes);
            intent.putExtra("source_package", sourcePackage);
            startActivity(intent);
        }
    }

    /**
     * Supplies the looper that capture work is posted to, and publishes it through the outer
     * handler field.
     */
    public class OcrThread extends HandlerThread {
        public OcrThread(String name) {
            super(name);
        }

        @Override
        public void onLooperPrepared() {
            super.onLooperPrepared();
            handler = new Handler(getLooper());
        }
    }

    public class StopProjectionTask implements Runnable {
        @Override
        public void run() {
            if (projection != null) {
                projection.stop();
            }
        }
    }

    /**
     * Receives the projection's stop, whether requested through stopCapture or ended by the
     * system.
     */
    public class ProjectionCallback extends MediaProjection.Callback {

        @Override
        public void onStop() {
            // Teardown is posted so that it runs on the capture thread, in order with the frame
            // callbacks.
            handler.post(new StopCaptureTask());
        }

        public class StopCaptureTask implements Runnable {
            @Override
            public void run() {
                // The listener is detached before capture() runs, so no new frame can replace or
                // close latestImage midway.
                if (null != virtualDisplay) virtualDisplay.release();
                if (null != imageReader) imageReader.setOnImageAvailableListener(null, null);
                if (null != orientationListener) orientationListener.disable();
                projection.unregisterCallback(ProjectionCallback.this);
                capture();
                // capture() has copied the frame, so the reader and its surface can go.
                if (null != imageReader) imageReader.close();
            }

            /**
             * Copies plane 0 of latestImage into an ARGB_8888 bitmap and passes it to
             * recognizeText. If there is no frame, nothing is recognized.
             */
            private void capture() {
                Bitmap bitmap;
                try {
                    if (latestImage != null) {
                        final Image.Plane[] planes = latestImage.getPlanes();
                        final ByteBuffer buffer = planes[0].getBuffer();
                        final int pixelStride = planes[0].getPixelStride();
                        final int rowStride = planes[0].getRowStride();
                        // Rows may be wider than the image. For example, width 1080, pixelStride 4
                        // and rowStride 4352 give 32 bytes of padding.
                        final int rowPadding = rowStride - pixelStride * width;
                        // Continuing that example, the bitmap is 1080 + 32/4 = 1088 pixels wide,
                        // so copyPixelsFromBuffer can take each padded row whole.
                        bitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
                        bitmap.copyPixelsFromBuffer(buffer);
                        recognizeText(bitmap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Reported like a failed recognition, so the activity still finishes.
                    Tasks.forException(e).addOnFailureListener(TaskExecutors.MAIN_THREAD, new ScreenshotFailureListener(ScreenshotActivity.this, null));
                } finally {
                    // Runs whether or not recognition started, and releases the frame back to the
                    // reader.
                    if (null != latestImage)
                        latestImage.close();
                }
            }
        }
    }

    /**
     * Lets the mirror run for a while before a frame is kept, and closes each earlier frame so the
     * two-image reader never runs dry.
     */
    public class ImageAvailableListener implements ImageReader.OnImageAvailableListener {
        @Override
        public void onImageAvailable(ImageReader reader) {
            // Frames are discarded until more than 15 have arrived; the last one is kept and capture stops
            if (frameCount <= 15) {
                try {
                    latestImage = reader.acquireLatestImage();
                    // A null acquire does not count toward the limit.
                    frameCount = (latestImage != null) ? (frameCount + 1) : frameCount;
                    if (!(frameCount > 15))
                        return;
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!(frameCount > 15))
                        return;
                } finally {
                    if (!(frameCount > 15)) {
                        if (null != latestImage)
                            latestImage.close();
                    } else {
                        // This branch is reached on the 16th counted frame. With frameCount going
                        // from 15 to 16, that frame stays open in latestImage and the stop is
                        // posted, and later callbacks do nothing because frameCount is now above
                        // 15.
                        stopCapture();
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the virtual display and reader when the screen rotation changes.
     */
    public class RotationListener extends OrientationEventListener {
        public RotationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // Compares the display's rotation rather than the sensor angle, so only a change to a
            // different rotation triggers a rebuild.
            int rotation = display.getRotation();
            if (rotation != ScreenshotActivity.this.rotation) {
                ScreenshotActivity.this.rotation = rotation;
                try {
                    if (null != virtualDisplay)
                        virtualDisplay.release();
                    if (null != imageReader)
                        imageReader.setOnImageAvailableListener(null, null);
                    // The new reader takes the new real size; for example, 1080x2340 in portrait
                    // becomes 2340x1080 in landscape.
                    setupVirtualDisplay();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Converts each animated dp value to pixels and redraws the border stroke in the primary
     * transparent color.
     */
    public class StrokeAnimationListener implements ValueAnimator.AnimatorUpdateListener {

        public final GradientDrawable drawable;

        public StrokeAnimationListener(GradientDrawable drawable) {
            this.drawable = drawable;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            drawable.setStroke(Utils.dpToPx(ScreenshotActivity.this, (Integer) animation.getAnimatedValue()), getResources().getColor(R.color.colorPrimaryDarkTransparent));
        }
    }
}
