/*
 * Static helpers for date text, numbers and strings. Dates are parsed as yyyy-MM-dd HH:mm:ss, and
 * formatRelativeTime, with TimeZoneUtil, turns a GMT+8 timestamp into a relative label: minutes or
 * hours ago, yesterday, the day before, N days ago, or a plain date. The rest are lenient parsers
 * that return defaults instead of throwing, plus blank, e-mail, stream and reverse helpers.
 */
package com.belbenex.yojagr.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class TextDateUtil {

	/**
	 * SimpleDateFormat keeps mutable state, so each thread gets its own instance rather than
	 * sharing one.
	 */
	private final static ThreadLocal<SimpleDateFormat> parseFormat = new ThreadLocal<SimpleDateFormat>() {

		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		}

	};

	private final static ThreadLocal<SimpleDateFormat> dayFormat = new ThreadLocal<SimpleDateFormat>() {

		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyy-MM-dd");
		}

	};

	public static Date parseDate(String dateStr) {
		Date date = null;
		try {
			// A string that does not fit the pattern yields null, which formatRelativeTime shows
			// as Unknown and isToday treats as false.
			date = parseFormat.get().parse(dateStr);
		} catch (ParseException e) {
		}
		return date;
	}

	public static String formatRelativeTime(String dateStr) {
		// The input is read as GMT+8 wall time. In any other default zone it is shifted first; for
		// example, it moves by -8 hours when the device is on GMT+0.
		Date date = TimeZoneUtil.isDefaultTimeZoneGmt8() ? parseDate(dateStr)
				: TimeZoneUtil
						.convertTimeZone(parseDate(dateStr), TimeZone.getTimeZone("GMT+08"),TimeZone.getDefault());

		String timeStr = "";

		if (date == null) {
			timeStr = "Unknown";
		} else {
			Calendar cal = Calendar.getInstance();
			long currentDay = cal.getTimeInMillis();
			String currentDayStr = dayFormat.get().format(cal.getTime());
			String dayStr = dayFormat.get().format(date);

			// On the same calendar day, anything under an hour shows minutes, with a floor of 1,
			// so 30 seconds ago reads as 1 minute. 90 minutes ago gives hours = 1.
			if (currentDayStr.equals(dayStr)) {
				int hours = (int) ((currentDay - date.getTime()) / (1000 * 60 * 60));
				if (hours == 0) {
					timeStr = Math
							.max((currentDay - date.getTime()) / (1000 * 60), 1)
							+ "分钟前";
				} else {
					timeStr = hours + "小时前";
				}
			} else {
				// Adding the local offset before dividing counts local days since the epoch, so
				// midnight, not 24 elapsed hours, separates yesterday from today. A future date
				// makes dayDiff negative and leaves timeStr empty.
				long day = (date.getTime() + TimeZone.getDefault().getOffset(date.getTime())) / (1000 * 60 * 60 * 24);
				long currentSinceEpoch = (currentDay + TimeZone.getDefault().getOffset(currentDay)) / (1000 * 60 * 60 * 24);
				int dayDiff = (int) (currentSinceEpoch - day);
				if (dayDiff == 0) {
					int hours = (int) ((currentDay - date.getTime()) / (1000 * 60 * 60));
					if (hours == 0) {
						timeStr = Math.max((currentDay - date.getTime())
								/ (1000 * 60), 1)
								+ "分钟前";
					} else {
						timeStr = hours + "小时前";
					}
				} else if (dayDiff == 1) {
					timeStr = "昨天";
				} else if (dayDiff == 2) {
					timeStr = "前天";
				} else if (dayDiff > 2 && dayDiff <= 10) {
					// 3 to 10 days show a day count; beyond 10 the bare yyyy-MM-dd date is shown.
					timeStr = dayDiff + "天前";
				} else if (dayDiff > 10) {
					timeStr = dayFormat.get().format(date);
				}
			}
		}
		return timeStr;
	}

	public static boolean isToday(String dateStr) {
		Date date = parseDate(dateStr);
		long currentDay = new Date().getTime();

		// Unlike formatRelativeTime, no time-zone shift is applied. Format.format accepts the long
		// as epoch milliseconds.
		return date != null
				&& dayFormat.get().format(currentDay)
						.equals(dayFormat.get().format(date));
	}

	public static long currentDateNumber() {
		Calendar cal = Calendar.getInstance();
		String currentDayStr = dayFormat.get().format(cal.getTime());
		String currentDayStrNoBar = currentDayStr.replace("-", "");
		// Dropping the dashes gives an 8-digit yyyyMMdd number, so later days compare as larger
		// numbers.
		return Long.parseLong(currentDayStrNoBar);
	}

	public static boolean isBlank(String str) {
		if (str == null || "".equals(str)) {
			return true;
		}
		for (int i = 0, l = str.length(); i < l; i++) {
			char c = str.charAt(i);
			// Only space, tab, CR and LF count as blank. True is returned only when the last
			// character is reached without a break.
			if (c != 32 && c != 9 && c != 13 && c != 10) {
				break;
			}
			if (i == l - 1) {
				return true;
			}
		}
		return false;
	}

	private final static Pattern EMAIL_PATTERN = Pattern
			.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");

	public static boolean isEmail(String email) {
		if (email == null || email.trim().length() == 0) {
			return false;
		}
		// matches() requires the whole string to fit, and the domain needs at least one dot.
		return EMAIL_PATTERN.matcher(email).matches();
	}

	public static int parseIntOrDefault(String intStr, int defaultInt) {
		try {
			return Integer.parseInt(intStr);
		} catch (Exception e) {
			return defaultInt;
		}
	}

	public static int toInt(Object obj) {
		// Uses the text form, so an Integer 5 gives 5, but a Double 5.0 gives "5.0", which fails
		// to parse and yields 0.
		return obj == null ? 0 : parseIntOrDefault(obj.toString(), 0);
	}

	public static long parseLongSafe(String str) {
		try {
			return Long.parseLong(str);
		} catch (Exception e) {
			return 0L;
		}
	}

	public static boolean parseBooleanSafe(String str) {
		try {
			return Boolean.parseBoolean(str);
		} catch (Exception e) {
			return false;
		}
	}

	public static String readStream(InputStream is) {
		StringBuffer sb = new StringBuffer();
		InputStreamReader isReader = new InputStreamReader(is);
		BufferedReader bufReader = new BufferedReader(isReader);
		try {
			String line = bufReader.readLine();
			while (line != null) {
				// Lines are joined without separators, so "a\nb" becomes "ab". On IOException the
				// text read so far is returned.
				sb.append(line);
				line = bufReader.readLine();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (isReader != null) {
					isReader.close();
					isReader.close();
				}
				if (bufReader != null) {
					bufReader.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
			}
		}
		return sb.toString();
	}

	public static String reverse(String source) {
		int end = source.length();
		String reverse = "";
		for (int i = 0; i < end; i++) {
			// Prepends each char, so "abc" becomes "cba".
			reverse = source.charAt(i) + reverse;
		}
		return reverse;
	}
}
