/*
 * Hashes the UTF-8 bytes of a string and writes each of the 16 digest bytes as two hex digits,
 * high nibble first.
 */
package com.norvomex.main.activityutil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 of a string (UTF-8 bytes) as 32 lower-case hex digits.
 */
public class MD5 {

    public static String md5(String text) {
        // Null is hashed as the empty string instead of throwing.
        if (text == null) {
            text = "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // Masking with 0xf after the shift drops the sign extension of negative bytes; b =
                // -1 (0xff) gives two nibbles of 15, written as ff.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
