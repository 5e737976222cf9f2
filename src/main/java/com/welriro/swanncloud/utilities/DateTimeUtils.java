package com.welriro.swanncloud.utilities;

import com.welriro.videocloudsdk.logger.VCLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The static SimpleDateFormat fields keep mutable state, such as the time zone, which every static
 * method here shares and changes.
 */
public class DateTimeUtils {
    public static String EVENT_TIMESTAMP_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    public static String EVENT_FULL_DATE_FORMAT = "MM/dd/yyyy hh:mm aa";
    public static String ALERT_SYNC_TIMESTAMP_FORMAT = "EEE, MMM dd, yyyy hh:mm:ss aa";
    public static String ALERT_NOTIFICATION_TIMESTAMP_FORMAT = "dd-MM-yyyy hh:mm:ss aa";
    public static String LIVE_TIME_FORMAT_24HR = "HH:mm:ss";
    public static String STREAM_TIME_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

    private static SimpleDateFormat dateFormatter = new SimpleDateFormat(
            "MM/dd/yyyy", Locale.US);
    private static SimpleDateFormat timeFormatter12 = new SimpleDateFormat(
            "h:mm:ss aa", Locale.US);
    private static SimpleDateFormat timeFormatter24 = new SimpleDateFormat(
            "HH:mm:ss", Locale.US);
    /**
     * The 'Z' is a literal, so the formatter's zone decides how timestamps are read; each method
     * forces it to GMT before parsing.
     */
    private static SimpleDateFormat GMTTimeFormatter = new SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss'Z'");
    private static SimpleDateFormat ALERTS_DATE_FORMATTER = new SimpleDateFormat
            ("yyyy-MM-dd");

    /**
     * This runs only when an instance is created; the static methods set the GMT zone themselves.
     */
    public DateTimeUtils(){
        GMTTimeFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    /**
     * True only if the text parses and is exactly 20 characters, e.g. "2020-01-02T03:04:05Z".
     * parse ignores trailing text, so the length check is what rejects longer strings.
     */
    public static boolean isGMTTimeFormat(String timeStamp){
        boolean result = false;
        try{
            GMTTimeFormatter.parse(timeStamp);
            result = true;
        }catch(ParseException ex){}
        if (!(timeStamp.length() == 20 && result)) {
            result = false;
        }
        return result;
    }

    /**
     * Returns "" on a parse failure, whereas the sibling methods return null.
     */
    public static String getLocalDateString24Format(String timeStamp){
        String dateTime = "";
        try {
            GMTTimeFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date gmtDate = GMTTimeFormatter.parse(timeStamp);

            dateFormatter.setTimeZone(TimeZone.getDefault());
            dateTime = dateFormatter.format(gmtDate); // Local date
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateTime;
    }

    public static String getLocalTimeString24Format(String timeStamp){
        String time = null;
        try {
            GMTTimeFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date gmtDate = GMTTimeFormatter.parse(timeStamp);

            timeFormatter24.setTimeZone(TimeZone.getDefault());
            time = timeFormatter24.format(gmtDate); // Local date
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    public static String getLocalDateString24AlertsFormat(String timeStamp){
        String date = null;
        try {
            GMTTimeFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date gmtDate = GMTTimeFormatter.parse(timeStamp);

            ALERTS_DATE_FORMATTER.setTimeZone(TimeZone.getDefault());
            date = ALERTS_DATE_FORMATTER.format(gmtDate); // Local date
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Output is the same MM/dd/yyyy date as getLocalDateString24Format, but this one returns null
     * on failure.
     */
    public static String getLocalDateString12Format(String timeStamp){
        String dateTime = null;
        try {
            GMTTimeFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date gmtDate = GMTTimeFormatter.parse(timeStamp);

            dateFormatter.setTimeZone(TimeZone.getDefault());
            dateTime = dateFormatter.format(gmtDate); // Local date

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateTime;
    }

    /**
     * Offset utc date time in yyyy-MM-dd HH:mm:ss format.
     */
    public static String getUTCDateTimeString(String timeStamp){
        String dateTime = null;
        try {
            // Parses in the device zone, then formats in UTC. In GMT+05:30, "2020-01-01 10:00:00"
            // becomes "2020-01-01 04:30:00".
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date gmtDate = sdf.parse(timeStamp);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            dateTime = sdf.format(gmtDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateTime;
    }

    public static String getLocalTimeString12Format(String timeStamp){
        String time = null;
        try {
            GMTTimeFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date gmtDate = GMTTimeFormatter.parse(timeStamp);

            timeFormatter12.setTimeZone(TimeZone.getDefault());
            time = timeFormatter12.format(gmtDate); // Local date
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    public static String getFormattedTime(String dateFormat) {
        long timeStamp = System.currentTimeMillis();
        Date date = new Date(timeStamp);
        SimpleDateFormat dateFormatter = new SimpleDateFormat(dateFormat);
        return dateFormatter.format(date);
    }

    /**
     * True only if timeStamp is strictly later; any failure, including a parse error, gives false.
     */
    public static boolean compare(String timeStamp,String comparedTo){
        boolean result = false;
        try {
            GMTTimeFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date gmtDate = GMTTimeFormatter.parse(timeStamp);

            GMTTimeFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date comparedToDate = GMTTimeFormatter.parse(comparedTo);
            if (gmtDate.after(comparedToDate)){
                result = true;
            }
        }catch(Exception ex){

        }
        return result;
    }

    /**
     * Both dates use underscores, e.g. "2020_03_10". The difference is truncated toward zero:
     * 2020_03_10 minus 2020_03_08 gives 2. Dates are parsed in UTC, so a daylight-saving change
     * does not shorten a day. Returns 0 on failure.
     */
    public static int getNoOfDaysBetween(String date1,String date2){
        int noOfDays = 0;
        try {
            SimpleDateFormat myFormat = new SimpleDateFormat("yyyy_MM_dd", Locale.US);
            myFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

            Date date1_dt = myFormat.parse(date1);
            Date date2_dt = myFormat.parse(date2);
            long diff = date1_dt.getTime() - date2_dt.getTime();
            noOfDays = (int) (diff / (1000 * 60 * 60 * 24));

        } catch (Exception exception) {
            VCLog.error("GENERAL", "DateTimeUtils: getNoOfDaysBetween: Exception->"
                    + exception.getMessage());
        }
        return noOfDays;
    }

    /**
     * To get device time zone offset in string format
     *
     * @return time zone as String, e.g. GMT+08:00
     */
    public static String getTimeZone() {
        String timeZoneFormat = "GMT";
        // Date Object
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"),
                Locale.getDefault());
        Date currentLocalTime = calendar.getTime();
        // Date format Object
        SimpleDateFormat date = new SimpleDateFormat("Z");
        // Get Date time in Z format
        String localTime = date.format(currentLocalTime);

        // localTime looks like "+0800" and already includes any daylight saving, which the camera
        // adds itself from its DST flag. While daylight saving is in effect the hour goes back to
        // the standard one and the minutes are kept: "+0900" gives "GMT+08:00", "-0400" gives
        // "GMT-05:00".
        if (localTime != null) {
            // GMT +0800
            int hours = 00;
            if (isDayLightSavingEnabled()) {
                timeZoneFormat = "GMT" + localTime.substring(0, 1);
                // Get hours from +0800
                hours = Integer.parseInt(localTime.substring(1,
                        localTime.length() - 2));

                hours += localTime.startsWith("-") ? 1 : -1;
                // Pads single-digit hours, e.g. 9 becomes "09".
                if (hours < 10)
                    timeZoneFormat = timeZoneFormat + "0" + hours;
                else
                    timeZoneFormat = timeZoneFormat + hours;

            } else {
                timeZoneFormat = "GMT"
                        + localTime
                        .substring(0, localTime.length() - 2);
            }

            // Append
            timeZoneFormat = timeZoneFormat
                    + ":"
                    + localTime.substring(localTime.length() - 2,
                    localTime.length());
        }
        VCLog.debug("GUI", "DateTimeUtils: onCreate: timezone->" + timeZoneFormat);
        return timeZoneFormat;
    }

    /**
     * To check day light saving enabled
     *
     * @returns true if day light saving enabled
     */
    public static boolean isDayLightSavingEnabled() {
        // True when the device's default zone is in daylight time at this moment.
        boolean daylight = false;
        TimeZone timeZone = TimeZone.getTimeZone(TimeZone
                .getDefault().getID());
        Date now = new Date();
        if (timeZone != null) {
            daylight = timeZone.inDaylightTime(now);
        }
        return daylight;
    }

    /**
     * Method to retrieve formatted date time
     *
     * @param dateFormat format date to fetch
     * @return formatted date time
     */
    public static String getFormattedDateTimeForAlertVideo(String dateFormat,
                                                           String gmtTimeStamp) {
        String dateTime = "";
        try {

            GMTTimeFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date gmtDate = GMTTimeFormatter.parse(gmtTimeStamp);

            // dateFormat is a SimpleDateFormat pattern; the result is in the device zone, or "" if
            // parsing fails.
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
            sdf.setTimeZone(TimeZone.getDefault());
            dateTime = sdf.format(gmtDate); // Local

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateTime;
    }

    /**
     * Retrieve true if given date time stamp is within range
     *
     * @param startDate given start date time
     * @param endDate   given end date time
     * @param date      supplied date time
     * @param pattern   date time stamp pattern
     * @return true/false validation status
     */
    public static boolean isWithinRange(String startDate, String endDate, String date, String pattern) {
        // Both ends are inclusive. All three values are parsed in GMT with the same pattern; any
        // failure gives false.
        boolean result = false;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);

            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date startDateObj = sdf.parse(startDate);

            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date endDateObj = sdf.parse(endDate);

            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date dateObj = sdf.parse(date);

            if (dateObj.getTime() <= endDateObj.getTime() && dateObj.getTime() >= startDateObj.getTime()) {
                result = true;
            }
        } catch (Exception ex) {

        }
        return result;
    }

    /**
     * Supply date time stamp to fetch corresponding month number with year
     *
     * @param timeStamp gmt date time stamp
     * @return (month * 10000) + year, or the current zero-based month if parsing fails
     */
    public static int getMonth(String timeStamp) {
        // Example: "2021-03-15T10:00:00Z" gives 3*10000 + 2021 = 32021. The month is read in the
        // device zone, so near a month boundary it can differ from the GMT month.
        try {

            GMTTimeFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date date = GMTTimeFormatter.parse(timeStamp);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);

            return ((cal.get(Calendar.MONTH) + 1) * 10000) + cal.get(Calendar.YEAR);
        } catch (Exception ex) {

        }
        // The fallback is a zero-based month with no year (March gives 2), so it never matches the
        // encoded form above.
        return Calendar.getInstance().get(Calendar.MONTH);
    }

    /**
     * Same as compare above, with the caller's pattern: true only for strictly later; false on any
     * failure.
     */
    public static boolean compare(String timeStamp, String comparedTo, String pattern) {
        boolean result = false;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date gmtDate = sdf.parse(timeStamp);

            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date comparedToDate = sdf.parse(comparedTo);
            if (gmtDate.after(comparedToDate)) {
                result = true;
            }
        } catch (Exception ex) {

        }
        return result;
    }

    /**
     * To get Date and time in string format according to the format passed as input
     *
     * @return Device date and time as String
     */
    public static String getFormattedTime(String dateFormat, long timeStamp) {
        Date date = new Date(timeStamp);
        SimpleDateFormat dateFormatter = new SimpleDateFormat(dateFormat);
        return dateFormatter.format(date);
    }

    /**
     * To get converted milliSeconds value from the give date format
     *
     * @param dateFormat expectd date format
     * @param timeStamp {@link String} timestamp value
     */
    public static long getMilliSeconds(String dateFormat, String timeStamp){
        // Parses in the device's default zone and locale. Returns 0 on failure, which is
        // indistinguishable from the epoch.
        SimpleDateFormat format = new SimpleDateFormat(dateFormat);
        long millisec = 0;
        try {
            millisec = format.parse(timeStamp).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return millisec;
    }

    /**
     * To get milli seconds from GMT date time
     *
     * @param dateFormat expectd date format
     * @param gmtDateTime {@link String} gmt date time
     */
    public static long getMilliSecondsFromGMTDateTime(String dateFormat, String gmtDateTime){
        // Same as getMilliSeconds, but the text is read as GMT with the US locale.
        SimpleDateFormat format = new SimpleDateFormat(dateFormat, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        long millisec = 0;
        try {
            millisec = format.parse(gmtDateTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return millisec;
    }

}
