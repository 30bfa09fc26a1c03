/*
 * Formats a count of seconds as a clock.
 */
package com.zalnelin.baicaogarden.utils;

import java.util.Locale;

public class TimeUtil {

    /**
     * 3725 gives "01:02:05".
     */
    public static String seconds2HH_mm_ss(long seconds) {
        // Hours don't wrap at 24: 90000 gives "25:00:00".
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
