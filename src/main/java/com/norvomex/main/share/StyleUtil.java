/*
 * Declares a public class with no fields or methods.
 */
package com.norvomex.main.share;

public class StyleUtil {
}
