package com.norvomex.main.util;

/**
 * A news item that can be shown while a progress runs (see IProgress.setNews).
 */
public class News {
}
