/*
 * Stand-in for Mobile Vision's internal word data (the Mobile Vision SDK isn't served): a
 * recognised word and its box in bitmap pixels.
 */
package com.google.android.gms.internal.vision;

import android.graphics.Rect;

public class zzao {
    public final String text;
    public final Rect box;

    public zzao(String text, Rect box) {
        this.text = text;
        this.box = box;
    }
}
