/*
 * Stand-in for Mobile Vision's Line (the Mobile Vision SDK isn't served): one recognised line;
 * zzeg caches its words as Elements.
 */
package com.google.android.gms.vision.text;

import android.graphics.Rect;

import com.google.android.gms.internal.vision.zzah;

import java.util.List;

public class Line implements Text {
    public final zzah zzef;
    public List<Element> zzeg;

    public Line(zzah line) {
        this.zzef = line;
    }

    @Override
    public String getValue() {
        return zzef.text;
    }

    @Override
    public Rect getBoundingBox() {
        return new Rect(zzef.box);
    }
}
