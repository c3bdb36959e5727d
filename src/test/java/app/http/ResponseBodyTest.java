/*
 * Checks how ResponseBody.string chooses a charset, and that the factory methods keep the body
 * length and reject a null source.
 */
package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import okhttp3.MediaType;
import org.junit.Test;

public class ResponseBodyTest {
    private static final String LATIN1 = "text/plain; charset=ISO-8859-1";

    /**
     * Takes ints so that byte values above 127 can be written without casts. A null type passes a
     * null media type.
     */
    private static String read(String type, int... bytes) throws Exception {
        byte[] content = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) content[i] = (byte) bytes[i];
        return ResponseBody.createFromBytes(type == null ? null : MediaType.parse(type), content).string();
    }

    @Test
    public void stringPicksBomThenDeclaredCharsetThenUtf8() throws Exception {
        // The first two bodies open with a byte order mark, which overrides the declared Latin-1.
        // The third is decoded as Latin-1, and the last two, which declare no charset, fall back
        // to UTF-8.
        assertEquals("é", read(LATIN1, 0xEF, 0xBB, 0xBF, 0xC3, 0xA9));
        assertEquals("é", read(LATIN1, 0xFE, 0xFF, 0x00, 0xE9));
        assertEquals("é", read(LATIN1, 0xE9));
        assertEquals("é", read("text/plain", 0xC3, 0xA9));
        assertEquals("é", read(null, 0xC3, 0xA9));
        // The length is the byte count, even with no media type.
        assertEquals(2, ResponseBody.createFromBytes(null, new byte[2]).contentLength());
    }

    @Test
    public void createRejectsNullSource() {
        assertThrows(NullPointerException.class, () -> ResponseBody.create(null, 0, null));
    }
}
