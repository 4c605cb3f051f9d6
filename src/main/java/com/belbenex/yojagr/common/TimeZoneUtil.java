/*
 * Time-zone helpers for formatRelativeTime. Only raw offsets are compared, so any zone eight hours
 * ahead of GMT counts as GMT+8.
 */
package com.belbenex.yojagr.common;

import java.util.Date;
import java.util.TimeZone;

public class TimeZoneUtil {

	public static boolean isDefaultTimeZoneGmt8() {
		TimeZone defaultTimeZone = TimeZone.getDefault();
		TimeZone gmt8 = TimeZone.getTimeZone("GMT+08");
		return defaultTimeZone.getRawOffset() == gmt8.getRawOffset();
	}
	
	public static Date convertTimeZone(Date dateTime, TimeZone srcTimeZone, TimeZone destTimeZone) {
		
		Date convertedDt = null;
		if (dateTime != null) {
			int diffOffset = srcTimeZone.getOffset(dateTime.getTime())
					- destTimeZone.getOffset(dateTime.getTime());
			// Converting from GMT+8 to GMT+0 gives a diffOffset of 8 hours, so 8 hours are
			// subtracted.
			convertedDt = new Date(dateTime.getTime() - diffOffset);
		}
		return convertedDt;
	}
}
