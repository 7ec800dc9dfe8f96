package com.evravan.jewelflowpro.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static String getFormattedDate(String format, Calendar calendar) {
        return new SimpleDateFormat(format, Locale.ENGLISH).format(calendar.getTime());
    }

    /**
     * Re-formats a date string; a value that does not match inFormat is returned unchanged.
     */
    public static String getFormattedDate(String inFormat, String outFormat, String date) {
        try {
            Date parsed = new SimpleDateFormat(inFormat, Locale.ENGLISH).parse(date);
            return new SimpleDateFormat(outFormat, Locale.ENGLISH).format(parsed);
        } catch (ParseException | NullPointerException e) {
            return date;
        }
    }

    /**
     * An empty or unparsable text gives the current date, e.g. for a date picker not yet set.
     */
    public static Date strToDate(String format, String date) {
        try {
            return new SimpleDateFormat(format, Locale.ENGLISH).parse(date);
        } catch (ParseException e) {
            return new Date();
        }
    }

    /**
     * Live-rate socket time stamps (Unix seconds, or milliseconds) in the same
     * "MM/dd/yyyy hh:mm:ss a" form the HTTP live-rate reply carries.
     */
    public static String getDateFromTimeStamp(String timeStamp) {
        long time = Long.parseLong(timeStamp.trim());
        if (time < 100000000000L) {
            time *= 1000;
        }
        return new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH).format(new Date(time));
    }
}
