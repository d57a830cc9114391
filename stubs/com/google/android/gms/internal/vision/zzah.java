/*
 * Stand-in for Mobile Vision's internal line data (the Mobile Vision SDK isn't served): a
 * recognised line, its box in bitmap pixels and its words.
 */
package com.google.android.gms.internal.vision;

import android.graphics.Rect;

public class zzah {
    public final String text;
    public final Rect box;
    public final zzao[] zzeo;

    public zzah(Rect box, zzao[] words) {
        String[] texts = new String[words.length];
        for (int i = 0; i < words.length; i++) {
            texts[i] = words[i].text;
        }
        this.text = String.join(" ", texts);
        this.box = box;
        this.zzeo = words;
    }
}
