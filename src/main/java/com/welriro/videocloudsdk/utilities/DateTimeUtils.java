package com.welriro.videocloudsdk.utilities;

import com.welriro.videocloudsdk.logger.VCLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeUtils
{

	//~ Static fields/initializers -----------------------------------------------------------------

	/**
	* Event Date Time format.
	*/
	public static final String EVENT_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	* Format used in events.
	*/
	public static final String EVENT_DATE_FORMAT = "yyyy-MM-dd";

	//~ Methods ------------------------------------------------------------------------------------

	/**
	 * This method is used to get formatted date accoring to application specification.
	 *
	 * @return Formatted date string
	 */
	public static String getFormattedDateForWebservices()
	{
		Date date = new Date();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(EVENT_DATE_TIME_FORMAT);
		String strCurrentDate = simpleDateFormat.format(date);
		// Turns the space into a "T", for example "2020-01-02 03:04:05" becomes
		// "2020-01-02T03:04:05", in the device's default time zone.
		return strCurrentDate.replace(" ", "T");
	}

	/**
	 * This method is used to get formatted time based on input format string.
	 *
	 * @param strFormat Time format string
	 *
	 * @return Formatted local time string
	 */
	public static String getFormattedTime(String strFormat)
	{
		long timestamp = System.currentTimeMillis();
		Date date = new Date(timestamp);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(strFormat);
		return simpleDateFormat.format(date);
	}

	/**
	 * This method is used to get number of days between two date
	 *
	 * @param strDateFormat Date format string
	 * @param strStartDate Start date string
	 * @param strEndDate End date string
	 *
	 * @return Number of days between strStartDate and strEndDate
	 */
	public static int getNoOfDaysBetween(String strDateFormat, String strStartDate, String strEndDate)
	{
		long diffInDays = 0;

		try
		{
			SimpleDateFormat dateFormat = new SimpleDateFormat(strDateFormat, Locale.US);
			dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			//Converting date from string
			Date dateStart = dateFormat.parse(strStartDate);
			Date dateEnd = dateFormat.parse(strEndDate);
			//Get mills seconds difference
			long diff = dateStart.getTime() - dateEnd.getTime();
			//Milliseconds in one day
			diffInDays = diff / (1000 * 60 * 60 * 24);
		}
		catch (Exception e)
		{
			// On a parse failure the method returns 0, which cannot be told apart from two dates
			// on the same day.
			VCLog.error("GENERAL", "DateTimeUtils: getNoOfDaysBetween: Exception->" + e.getMessage());
		}

		return (int)diffInDays;
	}

	/**
	 * Gets the utc date time string.
	 *
	 * @param time the time
	 * @param formatter the formatter
	 *
	 * @return the utc date time string
	 */
	public static String getUTCDateTimeString(String time, String formatter)
	{
		String timeToReturn = null;
		try
		{
			SimpleDateFormat formatter1 = new SimpleDateFormat(formatter);
			Date javaDate = null;
			// Parses in the default time zone, then switches the same formatter to UTC, so the
			// output is the input time converted to UTC. Returns null on a parse failure.
			javaDate = formatter1.parse(time);
			formatter1.setTimeZone(TimeZone.getTimeZone("UTC"));
			timeToReturn = formatter1.format(javaDate);
		}
		catch (ParseException e)
		{
			VCLog.error("GENERAL", "Exception->" + e.getMessage());
		}

		return timeToReturn;
	}

	/**
	 * This method is used to get current date-time in model format and convert that into GMT format.
	 *
	 * @param dateTimeFormat Input date-time format
	 * @param strUTCCurrentDate Input currnt date-time without any format
	 *
	 * @return Return GMT date-time in formatted string
	 */
	public static String getGMTDateFromUTC(String dateTimeFormat, String strUTCCurrentDate)
	{
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateTimeFormat);
		SimpleDateFormat gmtSimpleDateFormat = new SimpleDateFormat(dateTimeFormat);
		// Only the parser is set to UTC; the second formatter keeps the default zone, so the input
		// is read as UTC and written out as device local time. Returns "" on a parse failure.
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		String strGMTCurrentDate = "";
		try
		{
			Date localDate = simpleDateFormat.parse(strUTCCurrentDate);
			strGMTCurrentDate = gmtSimpleDateFormat.format(localDate);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		return strGMTCurrentDate;
	}
}
