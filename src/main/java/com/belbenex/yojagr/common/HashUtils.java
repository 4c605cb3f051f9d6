/*
 * Hashes a string's UTF-8 bytes with MD5 into 32 lowercase hex characters; checked failures, and
 * the NullPointerException from a null input, come back wrapped in RuntimeException.
 */
package com.belbenex.yojagr.common;

import java.security.MessageDigest;

/**
 * 摘要工具：MD5 的 16 进制小写串
 */
public class HashUtils {

	public static String hash(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// Masking undoes sign extension: byte 0xAB is -85, -85 >> 4 is -6, and & 0x0F
				// gives 10, printed as 'a'; the low nibble gives 'b'.
				sb.append(Character.forDigit((b >> 4) & 0x0F, 16)).append(Character.forDigit(b & 0x0F, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
