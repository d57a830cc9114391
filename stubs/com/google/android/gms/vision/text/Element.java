/*
 * Stand-in for Mobile Vision's Element (the Mobile Vision SDK isn't served): one recognised word.
 */
package com.google.android.gms.vision.text;

import android.graphics.Rect;

import com.google.android.gms.internal.vision.zzao;

public class Element implements Text {
    private final zzao word;

    public Element(zzao word) {
        this.word = word;
    }

    @Override
    public String getValue() {
        return word.text;
    }

    @Override
    public Rect getBoundingBox() {
        return new Rect(word.box);
    }
}
