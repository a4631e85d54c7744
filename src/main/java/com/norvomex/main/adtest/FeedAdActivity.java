/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.norvomex.main.adtest;

public class FeedAdActivity {
}
