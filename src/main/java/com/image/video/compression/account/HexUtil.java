package com.image.video.compression.account;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Convert an array of bytes to a hex string.
 */

public class HexUtil {
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(HEX_DIGITS[(b >> 4) & 0x0f]);
            sb.append(HEX_DIGITS[b & 0x0f]);
        }
        return sb.toString();
    }

    public static String md5Hex(String str) {
        String rt = "";
        try {
            MessageDigest mdIns = MessageDigest.getInstance("MD5");
            mdIns.update(str.getBytes());
            byte[] bRet = mdIns.digest();  // 128-bit digest
            rt = toHex(bRet);           // 32 hex characters
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return rt;
    }
}
