package app.html.links;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats a date at day granularity; both forms give the same pattern, so a stored day can be
 * compared with today's.
 */
public class TimeFormatter {

    public static String formatDate(Date date) {
        // A new formatter per call, because SimpleDateFormat is not thread-safe; the day is taken
        // in the device's time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }

    public static String formatDate(long millis) {
        return formatDate(new Date(millis));
    }
}
