/* Stand-in for dingmouren layoutmanagergroup's OnViewPagerListener: page events of ViewPagerLayoutManager. */
package com.dingmouren.layoutmanagergroup.viewpager;

public interface OnViewPagerListener {
    /** The first page has been laid out. */
    void onInitComplete();

    /** A page left the screen; isNext is true when paging forward. */
    void onPageRelease(boolean isNext, int position);

    /** A page settled on screen; isBottom is true for the last one. */
    void onPageSelected(int position, boolean isBottom);
}
