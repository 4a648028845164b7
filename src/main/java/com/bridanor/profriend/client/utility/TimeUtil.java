package com.bridanor.profriend.client.utility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Helpers for times and time zones, the zones given as offsets from GMT in
 * milliseconds.
 */
public class TimeUtil
{
	private static final String GMT_FORMAT = "yyyy-MM-dd HH:mm:ss 'GMT'";

	/**
	 * @return the time in GMT, such as "2009-03-01 13:05:00 GMT", or an empty
	 *         string for null
	 */
	public static String getGMTTimeString(Date time)
	{
		if (time == null)
		{
			return "";
		}
		SimpleDateFormat format = new SimpleDateFormat(GMT_FORMAT);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.format(time);
	}

	/**
	 * @return a zone without daylight saving at that offset
	 */
	public static TimeZone getTimeZoneByOffset(int offset)
	{
		return new SimpleTimeZone(offset, getTimezoneString(offset));
	}

	/**
	 * 19800000 gives "GMT+05:30", -10800000 gives "GMT-03:00".
	 */
	public static String getTimezoneString(int offset)
	{
		int minutes = Math.abs(offset) / 60000;
		return String.format("GMT%c%02d:%02d", offset < 0 ? '-' : '+', minutes / 60, minutes % 60);
	}

	/**
	 * @return the offset less the local zone's offset now, daylight saving included
	 */
	public static int getDeltaTimezoneOffset(int offset)
	{
		return offset - TimeZone.getDefault().getOffset(System.currentTimeMillis());
	}
}
