/*
 * Unit checks for two helpers: DES encryption that round-trips or refuses, and relative-day
 * wording just after local midnight under a faked default time zone.
 */
package com.belbenex.yojagr.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;

public class CommonUtilsTest {

	@Test
	public void desGivesNothingBackWhenTheKeyIsRefused() {
		String cipherText = DesUtils.encrypt("12345678", "13800138000");
		assertEquals("13800138000", DesUtils.decrypt("12345678", cipherText));
		// 密钥不足 8 字节：加密失败，不能把明文当密文交回
		assertNull(DesUtils.encrypt("1234", "13800138000"));
		// A refused key also gives null on decrypt, not a garbled string.
		assertNull(DesUtils.decrypt("1234", cipherText));
	}

	@Test
	public void lateYesterdayIsYesterdayJustAfterLocalMidnight() {
		TimeZone saved = TimeZone.getDefault();
		try {
			long day = 24 * 60 * 60 * 1000L;
			long now = System.currentTimeMillis();
			// 设备时区取成此刻是本地 00:00:30，被比较的时间是本地昨天 23:59:30
			long offset = 30 * 1000L - now % day;
			// now % day is milliseconds past UTC midnight, so this offset puts local time at
			// 00:00:30, and offsets below minus twelve hours gain a day to stay in range. Example:
			// at 20:00 UTC the offset is 30,000 − 72,000,000 = −71,970,000, below −43,200,000, so
			// it becomes 14,430,000 (+4:00:30) and local time is again 00:00:30.
			if (offset < -day / 2) {
				offset += day;
			}
			TimeZone.setDefault(new SimpleTimeZone((int) offset, "local"));
			SimpleDateFormat gmt8 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			gmt8.setTimeZone(TimeZone.getTimeZone("GMT+08"));
			assertEquals("昨天", TextDateUtil.formatRelativeTime(gmt8.format(new Date(now - 60 * 1000L))));
		} finally {
			// The default zone is JVM-wide, so it is restored even when the assertion fails.
			TimeZone.setDefault(saved);
		}
	}
}
