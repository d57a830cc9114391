/*
 * Stand-in for Mobile Vision's Text (the Mobile Vision SDK isn't served): a recognised block,
 * line or word.
 */
package com.google.android.gms.vision.text;

import android.graphics.Rect;

public interface Text {
    String getValue();

    Rect getBoundingBox();
}
