/*
 * Stand-in for Mobile Vision's TextRecognizer (the Mobile Vision SDK isn't served). It does real
 * recognition with Tesseract (Tess4J's low-level API over the system's libtesseract and the
 * English model in /usr/share/tesseract-ocr/5/tessdata): Tesseract's blocks, lines and words,
 * with their boxes in bitmap pixels, become TextBlocks, Lines and Elements.
 */
package com.google.android.gms.vision.text;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.Log;
import android.util.SparseArray;

import com.google.android.gms.internal.vision.zzah;
import com.google.android.gms.internal.vision.zzao;
import com.google.android.gms.vision.Frame;
import com.sun.jna.Pointer;

import net.sourceforge.tess4j.ITessAPI.TessBaseAPI;
import net.sourceforge.tess4j.ITessAPI.TessPageIterator;
import net.sourceforge.tess4j.ITessAPI.TessPageIteratorLevel;
import net.sourceforge.tess4j.ITessAPI.TessPageSegMode;
import net.sourceforge.tess4j.ITessAPI.TessResultIterator;
import net.sourceforge.tess4j.TessAPI;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike Mobile Vision's TextRecognizer, which is obtained from TextRecognizer.Builder and reports
 * readiness through isOperational(), this stub is built with its default constructor and has
 * neither. An engine that failed to load shows only as zzel.zzr() returning null.
 */
public class TextRecognizer {
    static final String LANGUAGE = "eng";
    private static final String TESSDATA = "/usr/share/tesseract-ocr/5/tessdata";

    public final Engine zzel = new Engine();

    /**
     * Blocks in reading order, keyed 0, 1, 2, ...
     */
    public SparseArray<TextBlock> detect(Frame frame) {
        Bitmap bitmap = frame.zzar;
        if (frame.zzao.rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(90 * frame.zzao.rotation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        ByteBuffer rgb = ByteBuffer.allocateDirect(pixels.length * 3);
        for (int pixel : pixels) {
            rgb.put((byte) (pixel >> 16)).put((byte) (pixel >> 8)).put((byte) pixel);
        }
        rgb.flip();

        TessAPI api = zzel.api;
        TessBaseAPI handle = zzel.zzr();
        api.TessBaseAPISetImage(handle, rgb, width, height, 3, width * 3);
        api.TessBaseAPIRecognize(handle, null);
        TessResultIterator words = api.TessBaseAPIGetIterator(handle);
        TessPageIterator page = api.TessResultIteratorGetPageIterator(words);

        SparseArray<TextBlock> blocks = new SparseArray<>();
        // An empty page has no first word.
        boolean more = api.TessPageIteratorIsAtBeginningOf(page, TessPageIteratorLevel.RIL_BLOCK) != 0;
        while (more) {
            Rect blockBox = box(page, TessPageIteratorLevel.RIL_BLOCK);
            List<zzah> lines = new ArrayList<>();
            do {
                Rect lineBox = box(page, TessPageIteratorLevel.RIL_TEXTLINE);
                List<zzao> lineWords = new ArrayList<>();
                do {
                    Pointer text = api.TessResultIteratorGetUTF8Text(words, TessPageIteratorLevel.RIL_WORD);
                    lineWords.add(new zzao(text == null ? "" : text.getString(0, "UTF-8"), box(page, TessPageIteratorLevel.RIL_WORD)));
                    if (text != null) {
                        api.TessDeleteText(text);
                    }
                } while (!isLastWordOf(page, TessPageIteratorLevel.RIL_TEXTLINE) && api.TessPageIteratorNext(page, TessPageIteratorLevel.RIL_WORD) != 0);
                lines.add(new zzah(lineBox, lineWords.toArray(new zzao[0])));
            } while (!isLastWordOf(page, TessPageIteratorLevel.RIL_BLOCK) && api.TessPageIteratorNext(page, TessPageIteratorLevel.RIL_WORD) != 0);
            blocks.append(blocks.size(), new TextBlock(blockBox, lines.toArray(new zzah[0])));
            more = api.TessPageIteratorNext(page, TessPageIteratorLevel.RIL_WORD) != 0;
        }
        api.TessResultIteratorDelete(words);
        return blocks;
    }

    private boolean isLastWordOf(TessPageIterator page, int level) {
        return zzel.api.TessPageIteratorIsAtFinalElement(page, level, TessPageIteratorLevel.RIL_WORD) != 0;
    }

    private Rect box(TessPageIterator page, int level) {
        IntBuffer left = IntBuffer.allocate(1);
        IntBuffer top = IntBuffer.allocate(1);
        IntBuffer right = IntBuffer.allocate(1);
        IntBuffer bottom = IntBuffer.allocate(1);
        zzel.api.TessPageIteratorBoundingBox(page, level, left, top, right, bottom);
        return new Rect(left.get(0), top.get(0), right.get(0), bottom.get(0));
    }

    /**
     * The Tesseract engine with the English model loaded; zzr() is null when the library or the
     * model can't be loaded, that is while the recognizer isn't operational.
     */
    public static class Engine {
        private TessAPI api;
        private TessBaseAPI handle;

        Engine() {
            try {
                api = TessAPI.INSTANCE;
                handle = api.TessBaseAPICreate();
                if (api.TessBaseAPIInit3(handle, TESSDATA, LANGUAGE) != 0) {
                    api.TessBaseAPIDelete(handle);
                    handle = null;
                } else {
                    // A screen holds scattered text rather than a page of columns.
                    api.TessBaseAPISetPageSegMode(handle, TessPageSegMode.PSM_SPARSE_TEXT);
                }
            } catch (LinkageError e) {
                Log.e("TextRecognizer", "Tesseract is not available", e);
            }
        }

        public TessBaseAPI zzr() {
            return handle;
        }
    }
}
