/*
 * Formats and parses dates with SimpleDateFormat, falling back to "yyyy-MM-dd HH:mm:ss" when no
 * pattern is given, and builds relative-time labels. Null or unparsable input gives null rather
 * than an exception, and parse failures are printed. Every method creates its own
 * SimpleDateFormat, so no formatter instance is shared between calls or threads.
 */
package com.belbenex.yojagr.common;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class DateUtils {
	private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 格式化相对日期
	 * 
	 * @param createTime 毫秒时间
	 * @return 相对时间字符串
	 */
	public static String formatRelativeTime(long createTime) {
		String result = null;

		// 1. 将 long 转换成 Date
		String temp = format(createTime);
		// Formatting to the default pattern and parsing it back drops the milliseconds, so the age
		// is measured from the whole second.
		Date date = parse(temp);

		if (date != null) {
			// 2. 计算与当前时间相差的秒数

			long offset = (Calendar.getInstance().getTimeInMillis()
					- date.getTime()) / 1000;
			// The offset is in whole seconds, and the thresholds are tested from largest to
			// smallest. For example, 90000 seconds passes the day test and gives "1天前" (90000 /
			// 86400 = 1), while 3700 seconds gives "1小时前".
			if (offset > 7 * 24 * 60 * 60) {
				// 七天以上的用 xx月xx号来显示
				SimpleDateFormat df = new SimpleDateFormat("MM月dd日");
				Calendar c = Calendar.getInstance();
				// The label uses the original createTime and shows only the month and day, without
				// the year.
				c.setTimeInMillis(createTime);
				result = df.format(c.getTime());
			} else if (offset > 24 * 60 * 60) {
				result = ((int) (offset / (24 * 60 * 60))) + "天前";
			} else if (offset > 60 * 60) {
				result = ((int) (offset / (60 * 60))) + "小时前";
			} else if (offset > 60) {
				result = ((int) (offset / (60))) + "分前";
			} else if (offset > 1) {
				result = offset + "秒前";
			} else {
				// Offsets of one second or less, including negative offsets for future times, all
				// produce this label.
				result = "1秒前";
			}
		}

		return result;
	}

	/**
	 * 把 yyyy-MM-dd HH:mm:ss 格式的字符串解析成 Date
	 * 
	 * @param strDate 时间字符串
	 * @return Date对象；为空或解析失败时返回null
	 */
	public static Date parse(String strDate) {
		Date result = null;
		// A null string skips parsing and returns null. A ParseException is printed and also gives
		// null.
		if (strDate != null) {
			SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_PATTERN);
			try {
				result = sdf.parse(strDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static String format(long time) {
		Timestamp ts = new Timestamp(time);
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_PATTERN);
		return sdf.format(ts);
	}

	/**
	 * 把时间字符串按照一个格式转成时间对象。如果字符串为空或者字符串转换错误，返回null。
	 * 
	 * @param strDate
	 *            时间字符串。如果为空，返回null。
	 * @param formatString
	 *            日期格式。如果为空，默认用 yyyy-MM-dd HH:mm:ss 格式。
	 * @return 成功：返回Date对象；失败：返回null
	 */
	public static Date parse(String strDate, String formatString) {
		Date result = null;
		if (strDate != null && strDate.length() != 0) {
			if (formatString == null || formatString.length() == 0) {
				formatString = DATE_TIME_PATTERN;
			}

			try {
				// The formatter is built inside the try, so an invalid pattern that makes the
				// constructor throw is also caught and returns null.
				SimpleDateFormat sdf = new SimpleDateFormat(formatString);
				result = sdf.parse(strDate);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 把日期格式和日历参数对象格式化成字符串
	 * 
	 * @param calendar
	 *            日期参数。如果为空，返回null。
	 * @return 字符串对象
	 */
	public static String format(Calendar calendar) {
		// Passing null selects the default pattern in format(Date, String).
		return format(calendar, null);
	}

	/**
	 * 把日期格式和日历参数对象格式化成字符串
	 * 
	 * @param calendar
	 *            日期参数。如果为空，返回null。
	 * @param pattern
	 *            日期格式。如果为空，用 yyyy-MM-dd HH:mm:ss 格式
	 * @return 字符串对象
	 */
	public static String format(Calendar calendar, String pattern) {
		if (calendar == null) {
			return null;
		}

		return format(calendar.getTime(), pattern);
	}

	/**
	 * 把日期对象按照<yyyy-MM-dd HH:mm:ss>的格式转成字符串
	 * 
	 * @param date
	 *            日期参数。如果为空，返回null。
	 * @return 字符串对象
	 */
	public static String format(Date date) {
		return format(date, null);
	}

	/**
	 * 把日期对象转成字符串对象。
	 * 
	 * @param date
	 *            日期参数。如果为空，返回null。
	 * @param pattern
	 *            日期格式。如果为空，用 yyyy-MM-dd HH:mm:ss 格式
	 * @return 字符串对象
	 */
	public static String format(Date date, String pattern) {
		String result = null;
		if (date == null) {
		} else {
			if (pattern == null || pattern.length() == 0) {
				pattern = DATE_TIME_PATTERN;
			}
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
			result = simpleDateFormat.format(date);
		}

		return result;
	}

	/**
	 * 用默认格式 yyyy-M-d-H:m:s 把当前时间转换成 字符串。
	 * 
	 * @return 当前时间字符串
	 */
	public static String now() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		StringBuffer sbf = new StringBuffer();
		sbf.append(calendar.get(Calendar.YEAR));
		sbf.append("-");
		// Calendar.MONTH counts from 0, hence the + 1. No field is zero-padded, so minute 7
		// appears as "7" rather than "07".
		sbf.append(calendar.get(Calendar.MONTH) + 1);
		sbf.append("-");
		sbf.append(calendar.get(Calendar.DAY_OF_MONTH));
		sbf.append("-");
		sbf.append(calendar.get(Calendar.HOUR_OF_DAY));
		sbf.append(":");
		sbf.append(calendar.get(Calendar.MINUTE));
		sbf.append(":");
		sbf.append(calendar.get(Calendar.SECOND));
		return sbf.toString();
	}

	public static String nowFormatted(String pattern) {
		return format(Calendar.getInstance(), pattern);
	}

	/**
	 * 类似 yyyy-MM-dd-HH-mm-ss 这样的格式
	 * 
	 * @param millis 毫秒时间
	 * @return 格式化后的字符串
	 */
	public static String formatWithSeconds(long millis) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		// DateFormat.format(Object) accepts a Number as epoch milliseconds, so the boxed long is
		// formatted directly.
		return sdf.format(millis);
	}

	/**
	 * 返回 yyyy-MM-dd 这样的格式
	 * 
	 * @param millis 毫秒时间
	 * @return 格式化后的字符串
	 */
	public static String formatDate(long millis) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(millis);
	}

	/**
	 * 类似 yyyy-MM-dd-HH-mm-ss-SSS 这样格式的美化时间串
	 * 
	 * @param millis 毫秒时间
	 * @return 格式化后的字符串
	 */
	public static String formatMillis(long millis) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS");
		return sdf.format(millis);
	}

	public static String padZero(int num) {
		String str = "";
		// Only values under 10 get a leading zero: 5 becomes "05" and 12 stays "12".
		if (num >= 10) {
			str = "" + num;
		} else {
			str = "0" + num;
		}
		return str;
	}
}
