/*
 * Turns bytes into uppercase hexadecimal text and uses that to give the MD5 digest of a string as
 * 32 hex characters.
 */
package com.image.video.compression.account;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Convert an array of bytes to a hex string.
 */

public class HexUtil {
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Each byte gives two characters, high nibble first. The mask after the shift drops sign
     * extension, so byte -1 (0xFF) gives "FF" instead of an index of -1.
     */
    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(HEX_DIGITS[(b >> 4) & 0x0f]);
            sb.append(HEX_DIGITS[b & 0x0f]);
        }
        return sb.toString();
    }

    /**
     * Hashes str in the platform default encoding. It returns an empty string if MD5 is
     * unavailable, and a null str throws NullPointerException.
     */
    public static String md5Hex(String str) {
        String hex = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(str.getBytes());
            byte[] hash = digest.digest();  // 128-bit digest
            hex = toHex(hash);           // 32 hex characters
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return hex;
    }
}
