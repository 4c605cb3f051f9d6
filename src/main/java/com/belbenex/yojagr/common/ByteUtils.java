/*
 * Packs and unpacks little-endian integers, fixed-width zero-padded strings and hex text in byte
 * arrays. The readers mirror the writers: bytesToShort undoes shortToBytes, bytesToInt undoes
 * intToBytes and writeIntTo, and readString undoes writeString.
 */
package com.belbenex.yojagr.common;

public class ByteUtils {

	public static byte[] shortToBytes(int x) {
		// Low byte first, so 0x1234 gives {0x34, 0x12}. Bits above 16 are dropped.
		return new byte[] { (byte) (x & 0x00ff),
							(byte) ((x & 0xff00) >> 8)};
	}

	public static int bytesToShort(byte[] bytes) {
		// The mask after the shift strips sign extension from a negative high byte, so the result
		// stays within 0..65535.
		return ((bytes[0] & 0xff)) | ((bytes[1] << 8) & 0xff00);
	}
	
	public static String bytesToHex(byte[] bytes) {
		StringBuffer buf = new StringBuffer(bytes.length);
		for(int i=0; i<bytes.length; i++) {
			// Masking turns a negative byte such as -1 into 255 before formatting. One-digit
			// results get a leading zero, so {0x0A, 0xFF} becomes "0AFF".
			String x = Integer.toHexString(bytes[i]&0xff);
			if (x.length()<2)
				buf.append(0);
			buf.append(x.toUpperCase());
		}
		return buf.toString();
	}

	public static int bytesToInt(byte[] bytes) {
		// Each shifted byte is masked to its own lane so that sign extension cannot spill into
		// higher bytes. {0x78, 0x56, 0x34, 0x12} gives 0x12345678.
		return ((bytes[0] & 0x000000ff)) | ((bytes[1] << 8) & 0x0000ff00) |
			((bytes[2] << 16) & 0x00ff0000) | ((bytes[3] << 24) & 0xff000000);
	}

	/**
	 * Write the int value into the bytes in little endian order
	 * 
	 * @param x
	 *            The int number to be written
	 * @param bytes
	 *            [inout] The byte array into which the number is written,
	 * 			this should be at least of size as 4.
	 */
	public static void writeIntTo(int x, byte[] bytes) {
		bytes[0] = (byte) (x & 0x000000FF);
		bytes[1] = (byte) ((x & 0x0000FF00) >> 8);
		bytes[2] = (byte) ((x & 0x00FF0000) >> 16);
		bytes[3] = (byte) ((x & 0xFF000000) >> 24);
	}

	public static byte[] intToBytes(int x) {
		return new byte[] { (byte) (x & 0x000000FF),
							(byte) ((x & 0x0000FF00) >> 8),
							(byte) ((x & 0x00FF0000) >> 16),
							(byte) ((x & 0xFF000000) >> 24) };
	}
	
	/**
	 * Write the string into the byte array, the string
	 * will be padded with zeros to keep it to be of size <param>str_size</param>.
	 * Nothing is written if the array is too small.
	 * @param bytes Array of bytes to be written, should be of size at least <param>pos</param> plus <param>str_size</param>
	 * @param string The string to be packed.
	 * @param pos The position in the array to write the string.
	 * @param str_size The string size.
	 */
	public static void writeString(byte[] bytes, String string, int pos, int str_size) {
		// Returns without touching the array when pos + str_size exceeds bytes.length.
		if (bytes.length <= pos + str_size - 1) {
			return;
		}
		if (string.length() < str_size) {
			for(int i = 0; i<string.length(); ++i) {
				// The cast keeps only the low 8 bits of each char.
				bytes[pos + i] = (byte) string.charAt(i);
			}
			for(int i = string.length(); i<str_size; ++i) {
				bytes[pos + i] = 0;
			}
		} else {	// only the first str_size characters are written
			for(int i = 0; i<str_size; ++i) {
				bytes[pos + i] = (byte) string.charAt(i);
			}
		}
	}
	
	/**
	 * Read out a string from the byte array, stopping at the first zero byte.
	 * @param bytes The array to read from.
	 * @param pos The position in the array where the string starts.
	 * @param str_size The maximum string size.
	 * @return The string read, or null if the array is too small.
	 */
	public static String readString(byte[] bytes, int pos, int str_size) {
		if (bytes.length <= pos + str_size - 1) {
			return null;
		}
		String res = new String();
		// With no zero byte present, reading stops after str_size bytes, which matches a field
		// that writeString filled to full width.
		for(int i=0; i<str_size; ++i) {
			if (bytes[pos+i] == 0)
				break;
			res += (char)bytes[pos+i];
		}
		return res;
	}
}
