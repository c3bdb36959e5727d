/*
 * Encodes text as a PDF417 symbol. encode applies the hints to a PDF417 encoder. generateCode
 * builds the module matrix with each row repeated four times, turns it a quarter when the
 * requested orientation differs, and scales it uniformly to fit. toBitMatrixWithMargin then copies
 * it into a bit matrix with a blank border.
 */
package com.google.zxing.pdf417;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.Writer;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.pdf417.encoder.Compaction;
import com.google.zxing.pdf417.encoder.Dimensions;
import com.google.zxing.pdf417.encoder.PDF417;

import java.nio.charset.Charset;
import java.util.Map;

public final class PDF417Writer implements Writer {
    /**
     * Adds margin blank modules on every side and writes input rows bottom-up. With margin 30 and
     * 10 input rows the height is 70, row 0 goes to y 39 and row 9 to y 30.
     */
    private static BitMatrix toBitMatrixWithMargin(byte[][] input, int margin) {
        BitMatrix bitMatrix = new BitMatrix((margin * 2) + input[0].length, (margin * 2) + input.length);
        bitMatrix.clear();
        int y = (bitMatrix.getHeight() - margin) - 1;
        int row = 0;
        while (row < input.length) {
            byte[] rowBits = input[row];
            for (int x = 0; x < input[0].length; x++) {
                if (rowBits[x] == 1) {
                    bitMatrix.set(x + margin, y);
                }
            }
            row++;
            y--;
        }
        return bitMatrix;
    }

    private static BitMatrix generateCode(PDF417 encoder, String str, int errorCorrectionLevel, int width, int height, int margin) throws WriterException {
        encoder.generateBarcodeLogic(str, errorCorrectionLevel);
        byte[][] scaledMatrix = encoder.getBarcodeMatrix().getScaledMatrix(1, 4);
        boolean rotated = true;
        // Rotates when exactly one side is portrait: the request is taller than wide, or the
        // symbol has fewer columns than rows. A square request counts as landscape.
        if ((height > width) != (scaledMatrix[0].length < scaledMatrix.length)) {
            scaledMatrix = rotate90(scaledMatrix);
        } else {
            rotated = false;
        }
        // Scale is the smaller whole ratio of request to symbol. For example, a 100x40 matrix with
        // a 300x200 request gives min(3, 5) = 3, and the rebuilt matrix is 300x120 before the
        // margin.
        int scale = width / scaledMatrix[0].length;
        int scaleY = height / scaledMatrix.length;
        if (scale >= scaleY) {
            scale = scaleY;
        }
        if (scale > 1) {
            // Rebuilding from the encoder keeps the 1:4 row ratio, so the rotation has to be
            // applied again afterwards.
            byte[][] scaledMatrix2 = encoder.getBarcodeMatrix().getScaledMatrix(scale, scale * 4);
            if (rotated) {
                scaledMatrix2 = rotate90(scaledMatrix2);
            }
            return toBitMatrixWithMargin(scaledMatrix2, margin);
        }
        return toBitMatrixWithMargin(scaledMatrix, margin);
    }

    private static byte[][] rotate90(byte[][] input) {
        // Turns the matrix clockwise: input row r becomes output column rows-1-r, so the top row
        // ends up on the right edge.
        byte[][] rotated = new byte[input[0].length][input.length];
        for (int row = 0; row < input.length; row++) {
            int inverseRow = (input.length - row) - 1;
            for (int col = 0; col < input[0].length; col++) {
                rotated[col][inverseRow] = input[row][col];
            }
        }
        return rotated;
    }

    @Override
    public BitMatrix encode(String str, BarcodeFormat barcodeFormat, int width, int height) throws WriterException {
        return encode(str, barcodeFormat, width, height, null);
    }

    @Override
    public BitMatrix encode(String str, BarcodeFormat barcodeFormat, int width, int height, Map<EncodeHintType, ?> map) throws WriterException {
        if (barcodeFormat != BarcodeFormat.PDF_417) {
            throw new IllegalArgumentException("Can only encode PDF_417, but got " + barcodeFormat);
        }
        PDF417 encoder = new PDF417();
        // Defaults used when no hint overrides them.
        int errorCorrectionLevel = 2;
        int margin = 30;
        if (map != null) {
            // Hint values are read through toString, so they may be strings or typed objects. A
            // compaction hint must name a Compaction constant.
            if (map.containsKey(EncodeHintType.PDF417_COMPACT)) {
                encoder.setCompact(Boolean.parseBoolean(map.get(EncodeHintType.PDF417_COMPACT).toString()));
            }
            if (map.containsKey(EncodeHintType.PDF417_COMPACTION)) {
                encoder.setCompaction(Compaction.valueOf(map.get(EncodeHintType.PDF417_COMPACTION).toString()));
            }
            if (map.containsKey(EncodeHintType.PDF417_DIMENSIONS)) {
                Dimensions dimensions = (Dimensions) map.get(EncodeHintType.PDF417_DIMENSIONS);
                encoder.setDimensions(dimensions.getMaxCols(), dimensions.getMinCols(), dimensions.getMaxRows(), dimensions.getMinRows());
            }
            if (map.containsKey(EncodeHintType.MARGIN)) {
                margin = Integer.parseInt(map.get(EncodeHintType.MARGIN).toString());
            }
            if (map.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                errorCorrectionLevel = Integer.parseInt(map.get(EncodeHintType.ERROR_CORRECTION).toString());
            }
            if (map.containsKey(EncodeHintType.CHARACTER_SET)) {
                encoder.setEncoding(Charset.forName(map.get(EncodeHintType.CHARACTER_SET).toString()));
            }
        }
        return generateCode(encoder, str, errorCorrectionLevel, width, height, margin);
    }
}
