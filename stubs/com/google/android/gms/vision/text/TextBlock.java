/*
 * Stand-in for Mobile Vision's TextBlock (the Mobile Vision SDK isn't served): one recognised
 * block of lines; its value is its lines joined by newlines, zzei caches them as Lines.
 */
package com.google.android.gms.vision.text;

import android.graphics.Rect;

import com.google.android.gms.internal.vision.zzah;

import java.util.List;

public class TextBlock implements Text {
    public final zzah[] zzeh;
    public List<Line> zzei;
    private final Rect box;

    public TextBlock(Rect box, zzah[] lines) {
        this.box = box;
        this.zzeh = lines;
    }

    @Override
    public String getValue() {
        String[] texts = new String[zzeh.length];
        for (int i = 0; i < zzeh.length; i++) {
            texts[i] = zzeh[i].text;
        }
        return String.join("\n", texts);
    }

    @Override
    public Rect getBoundingBox() {
        return new Rect(box);
    }
}
