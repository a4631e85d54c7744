/*
 * Gives wall-clock milliseconds since the epoch through one shared instance that is created
 * eagerly.
 */
package com.norvomex.main.util;

/**
 * Clock access for the app.
 */
public class TimeUtil {

    private static final TimeUtil instance = new TimeUtil();

    public static TimeUtil getInstance() {
        return instance;
    }

    public long getCurMillis() {
        return System.currentTimeMillis();
    }
}
