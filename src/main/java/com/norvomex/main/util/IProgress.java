package com.norvomex.main.util;

/**
 * Progress of an unzip in percent, plus an optional news item to show meanwhile. It is handed to
 * ExtractZipUtils.ectract, whose (total, done) callback is turned into a percentage here.
 */
public interface IProgress extends ExtractZipUtils.UnzipProgressCallBack {

    void setProgress(int progress);

    void setNews(News news);

    @Override
    default void setProgress(int max, int progress) {
        setProgress(max > 0 ? (int) (progress * 100L / max) : 0);
    }
}
