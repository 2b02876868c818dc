package net.cynefen.caldav.helpers;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Day codes ("yyyyMMdd") and the date-times they stand for.
 */
public class Formatter {

    private static final DateTimeFormatter DAY_CODE = DateTimeFormat.forPattern("yyyyMMdd");

    /** The start of the day of a day code. */
    public static DateTime getDateTimeFromCode(String dayCode) {
        return DAY_CODE.parseDateTime(dayCode);
    }

    public static String getDayCodeFromDateTime(DateTime dateTime) {
        return DAY_CODE.print(dateTime);
    }
}
