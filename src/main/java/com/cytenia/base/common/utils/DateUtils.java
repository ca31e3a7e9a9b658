/*
 * Supplies the current time as milliseconds since the epoch, a value that is the same in every
 * time zone.
 */
package com.cytenia.base.common.utils;

import java.util.Calendar;
import java.util.TimeZone;

public class DateUtils {

    /**
     * Current time as UTC milliseconds.
     */
    public static long getStandardTime() {
        return Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis();
    }
}
