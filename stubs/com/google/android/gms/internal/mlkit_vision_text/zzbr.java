/*
 * Stand-in for ML Kit's internal inference outcome (ML Kit isn't served), as the text
 * recognizer logs it.
 */
package com.google.android.gms.internal.mlkit_vision_text;

public enum zzbr {
    NO_ERROR,
    UNKNOWN_ERROR,
    MODEL_NOT_DOWNLOADED
}
