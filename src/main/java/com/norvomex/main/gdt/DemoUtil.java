package com.norvomex.main.gdt;

/**
 * Switch for the GDT bidding result report of a loaded ad: a loss, a win, or (as set here) no
 * report, since these ads are not won in a bidding.
 */
public class DemoUtil {
    public static final int REPORT_BIDDING_DISABLE = -1;
    public static final int REPORT_BIDDING_LOSS = 1;
    public static final int REPORT_BIDDING_WIN = 2;

    public static int isReportBiddingLoss() {
        return REPORT_BIDDING_DISABLE;
    }
}
