/*
 * Calls HttpUrl.percentDecode over whole strings and over index ranges. It checks that %XX escapes
 * become UTF-8 bytes, that plus turns into a space only when asked, and that malformed or cut-off
 * escapes pass through unchanged.
 */
package http;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Percent-decoding. */
public class HttpUrlTest {

    static String decode(String s, boolean plusIsSpace) {
        return HttpUrl.percentDecode(s, 0, s.length(), plusIsSpace);
    }

    @Test
    public void escapesBecomeBytesOfUtf8() {
        assertEquals("A", decode("%41", false));
        assertEquals("a/b\u00e9", decode("a%2Fb%C3%A9", false));
        assertEquals("bc", HttpUrl.percentDecode("abcd", 1, 3, false));
    }

    @Test
    public void plusIsASpaceOnlyWhenAsked() {
        assertEquals("a b", decode("a+b", true));
        assertEquals("a+b", decode("a+b", false));
    }

    @Test
    public void badOrCutEscapesStayAsTheyAre() {
        assertEquals("%zz%4", decode("%zz%4", false));
        // The range ends after "%4", so the escape is cut short and kept as text.
        assertEquals("x%4", HttpUrl.percentDecode("x%41", 0, 3, false));
    }
}
