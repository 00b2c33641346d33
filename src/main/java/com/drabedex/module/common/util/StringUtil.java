/*
 * Small text checks and conversions, plus the server protocol's encoding, which is Base64 over
 * UTF-8 bytes. encrypt and decrypt are each other's inverse, so decrypt(encrypt(s)) gives back s.
 * The parsing helpers turn every failure into zero, and decrypt turns failures into null.
 */
package com.drabedex.module.common.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Text helpers, and the encoding of the server protocol: the "data" parameter goes out as
 * encrypt(JSON) and replies come back in the same form.
 */
public class StringUtil {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isBlank(String text) {
        // Unlike isEmpty, whitespace-only text such as "  " counts as blank.
        return text == null || text.trim().length() == 0;
    }

    /**
     * 0 for null or text that is not a whole number.
     */
    public static int toInt(String text) {
        try {
            // Trimming lets " 42 " parse to 42, while "4.2", "" and null all land in the catch and
            // give 0.
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static double toDouble(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking stops sign extension, so byte -1 prints as "ff" rather than a negative
                // number; %02x pads 0x0a to "0a", giving 32 characters in all.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String encrypt(String text) {
        // NO_WRAP keeps the output on one line, so it can travel as a single parameter.
        return Base64.encodeToString(text.getBytes(UTF_8), Base64.NO_WRAP);
    }

    /**
     * null for null or text that is not in the protocol's encoding.
     */
    public static String decrypt(String text) {
        try {
            return new String(Base64.decode(text, Base64.DEFAULT), UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
