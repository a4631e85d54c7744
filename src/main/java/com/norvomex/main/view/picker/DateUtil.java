package com.norvomex.main.view.picker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Date helpers of the pickers. Dates are "yyyy-MM-dd" strings.
 */
public class DateUtil {

    /** Year, month (1-12) and day of a "yyyy-MM-dd" date; today's when it cannot be read. */
    public static List<Integer> getDateForString(String date) {
        List<Integer> list = new ArrayList<>();
        try {
            String[] parts = date.trim().split("-");
            list.add(Integer.parseInt(parts[0].trim()));
            list.add(Integer.parseInt(parts[1].trim()));
            list.add(Integer.parseInt(parts[2].trim().split(" ")[0]));
            return list;
        } catch (Exception e) {
            list.clear();
            Calendar c = Calendar.getInstance();
            list.add(c.get(Calendar.YEAR));
            list.add(c.get(Calendar.MONTH) + 1);
            list.add(c.get(Calendar.DAY_OF_MONTH));
            return list;
        }
    }

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** Today as "yyyy-MM-dd". */
    public static String getToday() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Calendar.getInstance().getTime());
    }

    /** Milliseconds of "yyyy-MM-dd HH:mm" (withTime) or "yyyy-MM-dd"; 0 when it cannot be read. */
    public static long str2Long(String dateStr, boolean withTime) {
        try {
            return new SimpleDateFormat(withTime ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd", Locale.getDefault()).parse(dateStr).getTime();
        } catch (Exception e) {
            return 0;
        }
    }
}
