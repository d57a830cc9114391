/*
 * Stand-in for ML Kit's internal text recognizer logger (ML Kit isn't served): passed along
 * unused.
 */
package com.google.android.gms.internal.mlkit_vision_text;

public class zzee {
}
