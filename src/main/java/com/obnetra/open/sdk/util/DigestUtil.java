/*
 * Hashes strings or byte arrays with MessageDigest and renders the digest as uppercase
 * hexadecimal. The String overload encodes with the platform default charset.
 */
package com.obnetra.open.sdk.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class DigestUtil {
    private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    public static String hexDigest(String str) {
        byte[] bs = str.getBytes();
        return hexDigest(bs);
    }

    public static String hexDigest(byte[] bs) {
        byte[] digest = digest(bs);
        return toHex(digest);
    }

    private static byte[] digest(byte[] bs, String algorithm) {
        // Null or empty input returns null instead of a digest, as does an unavailable algorithm.
        // toHex passes that null straight through.
        if (null != bs && bs.length > 0) {
            try {
                MessageDigest digest = MessageDigest.getInstance(algorithm);
                digest.update(bs);
                return digest.digest();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public static byte[] digest(byte[] b) {
        return digest(b, "");
    }

    private static String toHex(byte[] bytes) {
        if (null == bytes) {
            return null;
        }
        int length = bytes.length;
        if (0 >= length) {
            return null;
        }

        // Each byte becomes two characters, high nibble first; 0x3C gives '3' then 'C'. Masking
        // with 0xF after the shift keeps negative bytes in 0–15, so 0xFA gives 'F','A'.
        char[] chars = new char[length << 1];
        int i = 0;
        for (int j = 0; i < length; i++) {
            chars[j++] = HEX_DIGITS[(bytes[i] >>> 4 & 0xF)];
            chars[j++] = HEX_DIGITS[(bytes[i] & 0xF)];
        }
        return new String(chars);
    }

}
