/*
 * Holds an index, a time string and a text value, all set by the constructor into public,
 * reassignable fields.
 */
package com.norvomex.main.adtest;

public class FeedH5ContentInfo {

    public FeedH5ContentInfo(int index, String createTime, String something) {
        mIndex = index;
        mTime = createTime;
        mDoSomething = something;
    }

    public int mIndex;
    public String mTime;
    public String mDoSomething;
}
