/*
 * Gives the current time and formats a date as text with a caller-given SimpleDateFormat pattern
 * in the device's default locale.
 */
package com.welnoria.jmggly.ui.adapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting for the list rows.
 */
public final class DateUtils {

    private DateUtils() {
    }

    public static Date now() {
        return new Date();
    }

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
