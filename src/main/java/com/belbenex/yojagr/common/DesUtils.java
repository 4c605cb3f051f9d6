/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding, carrying the ciphertext
 * as uppercase hex. Both methods build the key from the first 8 bytes of the key string and use
 * the same fixed IV, so output from encrypt decrypts only with the same key string. Any failure,
 * such as a key shorter than 8 bytes or malformed hex, is printed and returns null.
 */
package com.belbenex.yojagr.common;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesUtils {
	/** Encrypt/decrypt algorithm */
	public static final String ALGORITHM = "DES/CBC/PKCS5Padding";

	/**
	 * Encrypt string with DES algorithm.
	 * @param keyString Security key
	 * @param text Text to be encrypted
	 * @return Encrypted text, or null if encryption fails.
	 */
	public static String encrypt(String keyString, String text) {
		String result = null;

		if (text == null) {
			return null;
		}

		try {
			// getBytes uses the platform default charset for both the key and the text, so both
			// ends must share that charset.
			DESKeySpec desKeySpec = new DESKeySpec(keyString.getBytes());
			SecretKeyFactory secretKeyFactory = SecretKeyFactory
					.getInstance("DES");
			SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);

			Cipher cipher = Cipher.getInstance(ALGORITHM);
			IvParameterSpec iv = new IvParameterSpec("12345678".getBytes());
			cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);

			// Padding makes the output a multiple of 8 bytes. A 5-byte text becomes 8 bytes, which
			// is 16 hex characters.
			byte[] encryption = cipher.doFinal(text.getBytes());
			result = toHexString(encryption);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;

	}

	/**
	 * Decrypt the string with DES algorithm.
	 * @param keyString Security key
	 * @param cipherText Text to be decrypted
	 * @return Decrypted text, or null if decryption fails.
	 */
	public static String decrypt(String keyString, String cipherText) {
		String result = null;

		if (cipherText == null) {
			return null;
		}

		try {
			DESKeySpec desKeySpec = new DESKeySpec(keyString.getBytes());
			SecretKeyFactory secretKeyFactory = SecretKeyFactory
					.getInstance("DES");
			SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);

			Cipher cipher = Cipher.getInstance(ALGORITHM);
			IvParameterSpec iv = new IvParameterSpec("12345678".getBytes());
			cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);

			byte[] encryption = cipher.doFinal(hexToBytes(cipherText.getBytes()));
			
			result = new String(encryption);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	private static String toHexString(byte[] b) {
		StringBuilder sb = new StringBuilder();
        // A null array yields an empty string because of the loop condition.
        for (int i = 0; b != null && i < b.length; i++) {
            String plainText = Integer.toHexString(0xff & b[i]);
            if (plainText.length() == 1)
                sb.append('0');
            sb.append(plainText);
        }

        return sb.toString().toUpperCase();
	}

	private static byte[] hexToBytes(byte[] bytes) {
		// An odd length throws here; decrypt catches it and returns null.
		if ((bytes.length % 2) != 0)
			throw new IllegalArgumentException();
		byte[] result = new byte[bytes.length / 2];
		for (int i = 0; i < bytes.length; i += 2) {
			// offset, length
			String temp = new String(bytes, i, 2);
			// Each character pair is parsed in base 16, so "FF" gives 255 and the cast stores -1.
			result[i / 2] = (byte) Integer.parseInt(temp, 16);
		}
		return result;
	}
}
