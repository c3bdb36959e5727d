/*
 * Encodes short texts with the Data Matrix and PDF417 writers, checks the size and placement of
 * the resulting bit matrices, and feeds each matrix back through the matching reader to prove it
 * decodes. The decode helper turns set bits into black pixels and unset bits into white ones. It
 * then asks for a pure-barcode decode, so the reader needs no finder search.
 */
package com.google.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.datamatrix.DataMatrixReader;
import com.google.zxing.datamatrix.DataMatrixWriter;
import com.google.zxing.pdf417.PDF417Reader;
import com.google.zxing.pdf417.PDF417Writer;
import java.util.Collections;
import org.junit.Test;

public class BarcodeWritersTest {
    private static String decode(Reader reader, BitMatrix m) throws Exception {
        int w = m.getWidth();
        int[] px = new int[w * m.getHeight()];
        // Index i walks the matrix row by row: x is i modulo the width and y is i divided by it,
        // so with width 35, i = 36 reads (1, 1).
        for (int i = 0; i < px.length; i++) px[i] = m.get(i % w, i / w) ? 0xFF000000 : 0xFFFFFFFF;
        LuminanceSource source = new RGBLuminanceSource(w, m.getHeight(), px);
        return reader.decode(new BinaryBitmap(new HybridBinarizer(source)),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText();
    }

    @Test
    public void dataMatrixScalesCentresAndDecodes() throws Exception {
        DataMatrixWriter writer = new DataMatrixWriter();
        BitMatrix m = writer.encode("Hi", BarcodeFormat.DATA_MATRIX, 35, 40);
        assertEquals(35, m.getWidth());
        assertEquals(40, m.getHeight());
        // The 35x40 request comes back exactly 35x40, with dark modules from column 2 and from
        // rows 5 to 34 and blank space left of, above and below them. The symbol is therefore
        // scaled and centred, not stretched.
        assertTrue(m.get(2, 5) && m.get(4, 34));
        assertFalse(m.get(1, 5) || m.get(2, 4) || m.get(2, 35));
        assertEquals("Hi", decode(new DataMatrixReader(), m));
        // A 5x50 request comes back 10x10, so the writer does not shrink the symbol to a size
        // below its own.
        BitMatrix small = writer.encode("Hi", BarcodeFormat.DATA_MATRIX, 5, 50);
        assertEquals(10, small.getWidth());
        assertEquals(10, small.getHeight());
    }

    @Test
    public void dataMatrixRejectsBadArguments() {
        DataMatrixWriter w = new DataMatrixWriter();
        assertThrows(IllegalArgumentException.class, () -> w.encode("", BarcodeFormat.DATA_MATRIX, 9, 9));
        assertThrows(IllegalArgumentException.class, () -> w.encode("Hi", BarcodeFormat.QR_CODE, 9, 9));
        assertThrows(IllegalArgumentException.class, () -> w.encode("Hi", BarcodeFormat.DATA_MATRIX, -1, 9));
    }

    @Test
    public void pdf417HonoursMargin() throws Exception {
        PDF417Writer writer = new PDF417Writer();
        BitMatrix wide = writer.encode("Hello", BarcodeFormat.PDF_417, 0, 0);
        BitMatrix m = writer.encode("Hello", BarcodeFormat.PDF_417, 0, 0,
                Collections.singletonMap(EncodeHintType.MARGIN, 5));
        // With MARGIN 5 the matrix is 50 smaller each way than the default, 25 per side, which
        // matches the default's first dark pixel at (30, 30).
        assertEquals(wide.getWidth() - 50, m.getWidth());
        assertEquals(wide.getHeight() - 50, m.getHeight());
        assertTrue(wide.get(30, 30));
        assertFalse(wide.get(29, 30) || wide.get(30, 29));
        assertEquals("Hello", decode(new PDF417Reader(), m));
        assertThrows(IllegalArgumentException.class, () -> writer.encode("x", BarcodeFormat.QR_CODE, 0, 0));
    }
}
