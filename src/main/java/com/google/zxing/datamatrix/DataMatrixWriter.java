/*
 * Encodes text as a Data Matrix symbol. encode checks its arguments, reads the shape and size
 * hints, compresses the text into codewords, and looks up a symbol size for that codeword count.
 * It then appends error correction and places the bits into the data area. buildMatrix wraps each
 * data region with its border modules, and scaleBitMatrix enlarges the result by a whole factor
 * and centers it in the requested size.
 */
package com.google.zxing.datamatrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Dimension;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.datamatrix.encoder.DefaultPlacement;
import com.google.zxing.datamatrix.encoder.ErrorCorrection;
import com.google.zxing.datamatrix.encoder.HighLevelEncoder;
import com.google.zxing.datamatrix.encoder.SymbolInfo;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;
import com.google.zxing.qrcode.encoder.ByteMatrix;

import java.util.Map;

public final class DataMatrixWriter implements Writer {
    /**
     * Scales by the largest whole multiple that fits both requested dimensions and centers the
     * symbol. For example, a 10x10 symbol with a 55x40 request gives multiple min(5, 4) = 4, so
     * the 40x40 symbol sits at left 7, top 0. A request of 0 in a dimension is raised to the
     * native size there.
     */
    private static BitMatrix scaleBitMatrix(ByteMatrix matrix, int requestedWidth, int requestedHeight) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int outputWidth = Math.max(requestedWidth, width);
        int outputHeight = Math.max(requestedHeight, height);
        int multiple = Math.min(outputWidth / width, outputHeight / height);
        int left = (outputWidth - (width * multiple)) / 2;
        int top = (outputHeight - (height * multiple)) / 2;
        BitMatrix bitMatrix;
        if (requestedHeight < height || requestedWidth < width) {
            // Requested size too small: output at native size without padding
            bitMatrix = new BitMatrix(width, height);
            // Multiple is already 1 here, because one output dimension equals the native size.
            left = 0;
            top = 0;
        } else {
            bitMatrix = new BitMatrix(requestedWidth, requestedHeight);
        }
        bitMatrix.clear();
        for (int y = 0; y < height; y++) {
            int outputX = left;
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y) == 1) {
                    bitMatrix.setRegion(outputX, top, multiple, multiple);
                }
                outputX += multiple;
            }
            top += multiple;
        }
        return bitMatrix;
    }

    /**
     * Expands the placed data bits into the full symbol by inserting two border modules around
     * each region of matrixWidth by matrixHeight data modules. These are an alternating row above,
     * a solid row below, a solid column on the left and an alternating column on the right. One
     * 8x8 data region thus becomes a 10x10 symbol.
     */
    private static BitMatrix buildMatrix(DefaultPlacement placement, SymbolInfo symbolInfo, int width, int height) {
        int symbolDataWidth = symbolInfo.getSymbolDataWidth();
        int symbolDataHeight = symbolInfo.getSymbolDataHeight();
        ByteMatrix matrix = new ByteMatrix(symbolInfo.getSymbolWidth(), symbolInfo.getSymbolHeight());
        // matrixY, and matrixX below, run ahead of y and x by the border rows and columns already
        // inserted.
        int matrixY = 0;
        for (int y = 0; y < symbolDataHeight; y++) {
            // Alternating pattern row at the top of each region
            if (y % symbolInfo.matrixHeight == 0) {
                for (int x = 0; x < symbolInfo.getSymbolWidth(); x++) {
                    matrix.set(x, matrixY, x % 2 == 0);
                }
                matrixY++;
            }
            int matrixX = 0;
            for (int x = 0; x < symbolDataWidth; x++) {
                if (x % symbolInfo.matrixWidth == 0) {
                    matrix.set(matrixX, matrixY, true);
                    matrixX++;
                }
                matrix.set(matrixX, matrixY, placement.getBit(x, y));
                matrixX++;
                if (x % symbolInfo.matrixWidth == symbolInfo.matrixWidth - 1) {
                    // The right-edge module alternates with the parity of the data row.
                    matrix.set(matrixX, matrixY, y % 2 == 0);
                    matrixX++;
                }
            }
            matrixY++;
            if (y % symbolInfo.matrixHeight == symbolInfo.matrixHeight - 1) {
                for (int x = 0; x < symbolInfo.getSymbolWidth(); x++) {
                    matrix.set(x, matrixY, true);
                }
                matrixY++;
            }
        }
        return scaleBitMatrix(matrix, width, height);
    }

    @Override
    public BitMatrix encode(String str, BarcodeFormat barcodeFormat, int width, int height) {
        return encode(str, barcodeFormat, width, height, null);
    }

    @Override
    public BitMatrix encode(String str, BarcodeFormat barcodeFormat, int width, int height, Map<EncodeHintType, ?> map) {
        Dimension minSize;
        Dimension maxSize;
        if (str.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        }
        if (barcodeFormat != BarcodeFormat.DATA_MATRIX) {
            throw new IllegalArgumentException("Can only encode DATA_MATRIX, but got " + barcodeFormat);
        }
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Requested dimensions can't be negative: " + width + "x" + height);
        }
        SymbolShapeHint shape = SymbolShapeHint.FORCE_NONE;
        if (map != null) {
            SymbolShapeHint requestedShape = (SymbolShapeHint) map.get(EncodeHintType.DATA_MATRIX_SHAPE);
            if (requestedShape != null) {
                shape = requestedShape;
            }
            minSize = (Dimension) map.get(EncodeHintType.MIN_SIZE);
            maxSize = (Dimension) map.get(EncodeHintType.MAX_SIZE);
        } else {
            minSize = null;
            maxSize = null;
        }
        String encodeHighLevel = HighLevelEncoder.encodeHighLevel(str, shape, minSize, maxSize);
        SymbolInfo symbolInfo = SymbolInfo.lookup(encodeHighLevel.length(), shape, minSize, maxSize, true);
        String encodeECC = ErrorCorrection.encodeECC200(encodeHighLevel, symbolInfo);
        DefaultPlacement placement = new DefaultPlacement(encodeECC, symbolInfo.getSymbolDataWidth(), symbolInfo.getSymbolDataHeight());
        placement.place();
        return buildMatrix(placement, symbolInfo, width, height);
    }
}
