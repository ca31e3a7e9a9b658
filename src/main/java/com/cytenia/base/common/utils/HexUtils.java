package com.cytenia.base.common.utils;

import java.util.Locale;

/**
 * Hexadecimal utilities
 */
public final class HexUtils {

    /**
     * Convert the input byte array to hex string, the output hex string
     * all upper.
     * @param byteSources the byte array
     * @return the hex string
     */
    public static String byte2hex(byte[] byteSources) {
        String hex = "";
        for (int n = 0; n < byteSources.length; n++) {
            // The mask stops sign extension: byte -1 becomes 255, giving "ff" rather than
            // "ffffffff".
            String byteHex = Integer.toHexString(byteSources[n] & 0xFF);
            // Pads single digits, so 10 gives "0a" and every byte takes two characters.
            if (byteHex.length() == 1) {
                hex += ("0" + byteHex);
            } else {
                hex += byteHex;
            }
        }
        // Locale.ROOT keeps the uppercasing independent of the device locale.
        return  hex.toUpperCase(Locale.ROOT);
    }

    /**
     * Null-safe convert the input hex string to byte array,if input is null,return null
     * @param hex the hex string
     * @return the byte array
     */
    public static byte[] hex2byte(String hex) {
        if (hex == null) {
            return null;
        }

        int len = hex.length();
        // An odd length cannot map to whole bytes, so null is returned.
        if (len % 2 == 1) {
            return null;
        }

        byte[] result = new byte[len / 2];
        for (int i = 0; i != result.length; ++i) {
            // "FF" parses to 255 and the cast stores -1. Non-hex characters throw
            // NumberFormatException.
            result[i] = (byte) (Integer.parseInt(hex.substring(i * 2,
                    i * 2 + 2), 16));
        }
        return result;
    }
}
