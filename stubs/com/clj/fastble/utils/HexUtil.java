/*
 * Stand-in for FastBle's HexUtil (the library is not served): hex text and bytes.
 */
package com.clj.fastble.utils;

import java.nio.charset.StandardCharsets;

public class HexUtil {

    /**
     * Upper-case hex of each byte, separated by spaces when addSpace is set: "01 6D".
     */
    public static String formatHexString(byte[] data, boolean addSpace) {
        if (data == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            if (addSpace && sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /**
     * The value of hex text: "016D" gives 365.
     */
    public static int hex16to10(String hex) {
        return Integer.parseInt(hex, 16);
    }

    /**
     * Hex text of the UTF-8 bytes of str.
     */
    public static String strTo16(String str) {
        return formatHexString(str.getBytes(StandardCharsets.UTF_8), false);
    }

    /**
     * The UTF-8 text whose bytes the hex text holds.
     */
    public static String hexStringToString(String hex) {
        return new String(hexStringToBytes(hex), StandardCharsets.UTF_8);
    }

    /**
     * The bytes of hex text, two digits a byte.
     */
    public static byte[] hexStringToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
