package com.selrador.game.union.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 Calc Util Class
 *
 */
public class Md5Util {
    /**
     * Calc md5 hash String
     * @param source input source
     * @return md5 hex
     */
    public static String md5(String source) {
        return digest(source, "md5");
    }

    /**
     * Calc digest hash String
     * @param source input source
     * @param algorithm digest type
     * @return hash string
     */
    private static String digest(String source, String algorithm) {
        String result = null;
        // Null or whitespace-only input returns null without hashing.
        if (source != null && source.trim().length() != 0) {
            if (algorithm == null || algorithm.trim().length() == 0) {
                algorithm = "MD5";
            }

            try {
                MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
                messageDigest.reset();
                messageDigest.update(source.getBytes(StandardCharsets.UTF_8));
                result = toHex(messageDigest.digest());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * byte[] to Hex(Byte) String
     * @param input  input array
     * @return hex string
     */
    private static String toHex(byte[] input) {
        StringBuilder builder = new StringBuilder();

        for(int i = 0; i < input.length; ++i) {
            // OR-ing in 256 always gives three hex digits, so a leading zero survives. For
            // example, byte 0x0A becomes 266, "10a", and is appended as "0a". MD5 output is 32
            // lowercase characters.
            builder.append(Integer.toHexString(255 & input[i] | 256), 1, 3);
        }

        return builder.toString();
    }
}
