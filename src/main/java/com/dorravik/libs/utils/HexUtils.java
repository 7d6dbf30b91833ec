package com.dorravik.libs.utils;

public class HexUtils {
    /**
     * Bytes as upper-case hex pairs joined by ':', e.g. a Bluetooth address "BC:58:D4:4B:00:01".
     */
    public static String toColonHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 3);
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                sb.append(':');
            }
            // Masked to 0-255, so byte -68 prints as "BC". An empty array gives "".
            sb.append(String.format("%02X", bytes[i] & 0xFF));
        }
        return sb.toString();
    }
}
