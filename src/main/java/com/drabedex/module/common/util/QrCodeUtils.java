/*
 * Encodes text as a QR code into a Bitmap through ZXing, with an optional logo stamped in the
 * centre. The Builder collects the content, size and logo, and build() does all the work. It
 * encodes the text into a bit matrix, paints each module black or white into a pixel array, turns
 * that into a mutable bitmap and draws the logo over it. The result is wrapped in a QrCodeUtils
 * whose bitmap is null on failure.
 */
package com.drabedex.module.common.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws a QR code, with an optional logo in its middle.
 */
public class QrCodeUtils {
    private final Bitmap bitmap;

    private QrCodeUtils(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * null when the content was empty or could not be encoded.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    public static class Builder {
        private String content;
        /**
         * The output is 400 by 400 pixels when setSize is not called.
         */
        private int width = 400;
        private int height = 400;
        private Bitmap logo;

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setLogo(Bitmap logo) {
            this.logo = logo;
            return this;
        }

        public QrCodeUtils build() {
            if (StringUtil.isEmpty(content)) return new QrCodeUtils(null);
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // High correction keeps the code readable under the logo.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // Leaves a quiet zone of one module around the symbol.
            hints.put(EncodeHintType.MARGIN, 1);
            try {
                BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
                // Pixels are stored row by row, so pixel (x, y) sits at y * width + x; at 400
                // wide, (3, 2) is index 803.
                int[] pixels = new int[width * height];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                    }
                }
                // A bitmap made from a pixel array is immutable, so it is copied to a mutable one
                // that a Canvas can draw the logo onto.
                Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
                        .copy(Bitmap.Config.ARGB_8888, true);
                if (logo != null) {
                    // The logo gets a fifth of the shorter side and is centred: at 400 by 400 it
                    // is 80 pixels, fills (160,160) to (240,240) and is scaled to fit.
                    int size = Math.min(width, height) / 5;
                    Rect dst = new Rect((width - size) / 2, (height - size) / 2, (width + size) / 2, (height + size) / 2);
                    new Canvas(bitmap).drawBitmap(logo, null, dst, null);
                }
                return new QrCodeUtils(bitmap);
            } catch (WriterException e) {
                return new QrCodeUtils(null);
            }
        }
    }
}
