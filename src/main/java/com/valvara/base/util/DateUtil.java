/*
 * Turns epoch-millisecond times into display values: a short UTC date string, a whole number of
 * days until a time, and styled text showing the day with an ordinal suffix, month and year,
 * optionally followed by a days-left line. The styled text is built as HTML and then parsed into a
 * Spanned.
 */
package com.valvara.base.util;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import java.time.LocalDate;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {
    public static String getDateStringFromLongTime(long timeInMillis) {
        // Formats in UTC, so the day shown does not depend on the device time zone. This differs
        // from getDateAsElaborate, which uses the default zone.
        Calendar localTime = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        localTime.setTimeInMillis(timeInMillis);
        SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yy", Locale.ENGLISH);
        return format.format(localTime.getTime());
    }

    public static boolean isDateInPast(LocalDate date) {
        return date.isBefore(LocalDate.now());
    }

    public static long daysRemaining(long timeInMillis) {
        long ms = timeInMillis - System.currentTimeMillis();
        // Integer division truncates toward zero. 36 hours ahead gives 1, and 12 hours past gives
        // 0, not -1.
        long days = ms / (1000 * 60 * 60 * 24);
        return days;
    }

    public static Spanned getDateAsElaborateAndDaysRemaining(long timeInMillis) {
        Spanned date = getDateAsElaborate(timeInMillis);
        long days = daysRemaining(timeInMillis);
        String daysText ="<br>";
        // Because of truncation, "Exam date passed" appears only once at least a full day has gone
        // by. Until then it shows "0 days left".
        daysText += (days >= 0) ? (days + " days left") : "Exam date passed";
        daysText +="</br>";
        String combinedText = date.toString()+daysText;
        // The flags overload of fromHtml exists only from API 24 (N), so older devices use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(combinedText,Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(combinedText);
        }
    }
    public static Spanned getDateAsElaborate(long timeInMillis) {
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
        String dateText = sdf.format(new Date(timeInMillis)); // "July 2024"
        sdf = new SimpleDateFormat("d", Locale.getDefault());
        int day = Integer.parseInt(sdf.format(new Date(timeInMillis)));
        String text = day + "<sup><small>" + getOrdinalSuffix(day) + "</small></sup> " + dateText;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(text);
        }
    }

    private static String getOrdinalSuffix(int day) {
        // 11, 12 and 13 take "th" even though they end in 1, 2 and 3. Other days use the last
        // digit, so 21 gives "st", 22 gives "nd" and 23 gives "rd".
        if (day >= 11 && day <= 13) {
            return "th";
        }
        switch (day % 10) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:
                return "th";
        }
    }
}
