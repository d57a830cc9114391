/*
 * Stand-in for ML Kit's TextRecognizerOptions (ML Kit isn't served; shrunk name e.c.h.b.b.b):
 * the default options, which hold nothing.
 */
package e.c.h.b.b;

public class b {
}
