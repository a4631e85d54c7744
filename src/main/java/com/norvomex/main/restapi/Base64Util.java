package com.norvomex.main.restapi;

import android.util.Base64;

/**
 * Standard Base64 (no line breaks) of a byte array, as characters.
 */
public class Base64Util {

    public static char[] encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP).toCharArray();
    }
}
