/*
 * Declares an empty final marker class for text recognition results.
 */
package mlkit.vision.text.result;

public final class ResultMarker
{
}
