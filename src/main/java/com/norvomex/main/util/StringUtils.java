/*
 * Returns true for any non-null string of at least one character, including whitespace.
 */
package com.norvomex.main.util;

public class StringUtils {

    public static boolean isNotEmpty(String str) {
        return str != null && str.length() > 0;
    }
}
