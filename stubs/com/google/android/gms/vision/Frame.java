/*
 * Stand-in for Mobile Vision's Frame (the Mobile Vision SDK isn't served): the bitmap to detect
 * text in and its metadata, under the field names the app's mlkit/ code uses.
 */
package com.google.android.gms.vision;

import android.graphics.Bitmap;

public class Frame {
    public Bitmap zzar;
    public final Metadata zzao = new Metadata();

    // The argument is unused; the code passes null.
    public Frame(Object unused) {
    }

    public static class Metadata {
        public int width;
        public int height;
        // Clockwise quarter turns that make the bitmap upright.
        public int rotation;
    }
}
