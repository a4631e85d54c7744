package com.norvomex.main.util;

/**
 * HTML texts for the gift-code result dialog (NoTitleDialog renders them with Html.fromHtml).
 */
public class HtmlUtil {

    private static final String COLOR_TEXT = "#707e8c";
    private static final String COLOR_MARK = "#ff6600";

    private static String font(String text, String color) {
        return "<font color=\"" + color + "\">" + text + "</font>";
    }

    public static String setTitleAndColor(String text, String color) {
        return font(text, color);
    }

    public static String rechargeSuccess(String buyMonth, String expireDate) {
        return font("兑换成功！您已获得", COLOR_TEXT) + font(buyMonth + "个月", COLOR_MARK)
                + font("会员，会员有效期至", COLOR_TEXT) + font(expireDate, COLOR_MARK);
    }

    public static String manyTimesError() {
        return font("今日输入错误次数太多，请明天再试", COLOR_TEXT);
    }

    public static String paymentCodeUseless(String buyMonth, String exTime, String reason) {
        return font("该支付码（" + buyMonth + "个月会员，有效期至" + exTime + "）", COLOR_TEXT)
                + font(reason, COLOR_MARK);
    }
}
