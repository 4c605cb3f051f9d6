/*
 * Converts between byte arrays and base 64 text using the standard alphabet with '=' padding.
 * encode packs each three input bytes into a 24-bit int and emits four alphabet characters, then
 * pads the one or two leftover bytes. decode writes into a ByteArrayOutputStream through
 * decodeInto, which maps each character back with sixBitValue and stops at the first padding
 * character.
 */
package com.belbenex.yojagr.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64Codec {

    /** The characters, in order, that represent the low 6 bits */
    private static final char[] ALPHABET =
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
            .toCharArray();

    public static String encode(byte[] data) {
        final int length = data.length;

        // The capacity of one and a half times the input is only a starting size. An empty array
        // yields an empty string because neither the loop nor the tail branches run.
        StringBuffer dest = new StringBuffer((data.length * 3) / 2);
        int linecount = 0, datasize = 0;
        // The bound length - 3 keeps all three reads in range. For the bytes of "Man" (77, 97,
        // 110), bit24 is 0x4D616E and its four 6-bit slices give "TWFu".
        for (datasize = 0; datasize <= length - 3; datasize += 3) {
            final int bit24 = ((data[datasize] & 0xff) << 16)
                | ((data[datasize + 1] & 0xff) << 8) | ((data[datasize + 2] & 0xff));
            dest.append(ALPHABET[(bit24 >> 18) & 0x3f]);
            dest.append(ALPHABET[(bit24 >> 12) & 0x3f]);
            dest.append(ALPHABET[(bit24 >> 6) & 0x3f]);
            dest.append(ALPHABET[(bit24 & 0x3f)]);
            // a space after every 15 groups of four characters
            if (linecount++ >= 14) {
                linecount = 0;
                dest.append(" ");
            }
        }
        // Two leftover bytes fill 16 of the 24 bits, which is enough for three characters, so one
        // '=' completes the group: "Ma" encodes as "TWE=".
        if (datasize == 0 + length - 2) {
            final int bit24 = ((data[datasize++] & 0xff) << 16)
                | ((data[datasize] & 0xff) << 8);
            dest.append(ALPHABET[(bit24 >> 18) & 0x3f]);
            dest.append(ALPHABET[(bit24 >> 12) & 0x3f]);
            dest.append(ALPHABET[(bit24 >> 6) & 0x3f]);
            dest.append("=");
        } else if (datasize == 0 + length - 1) {
            // With a single leftover byte only two characters carry data, and "==" pads the group
            // to four.
            final int bit24 = ((data[datasize++] & 0xff) << 16);
            dest.append(ALPHABET[(bit24 >> 18) & 0x3f]);
            dest.append(ALPHABET[(bit24 >> 12) & 0x3f]);
            dest.append("==");
        }
        return dest.toString();
    }
    
    /**
     * Inverse of ALPHABET. '=' maps to 0 so that padded groups combine like full ones.
     */
    private static int sixBitValue(char c) {
        if (c >= 'A' && c <= 'Z')
            return c - 'A';
        if (c >= 'a' && c <= 'z')
            return c - 'a' + 26;
        if (c >= '0' && c <= '9')
            return c - '0' + 26 + 26;
        switch (c) {
        case '+':
            return 62;
        case '/':
            return 63;
        case '=':
            return 0;
        default:
            throw new RuntimeException("unexpected code: " + c);
        }
    }
    
    /**
     * Translates the specified string, which is encoded with base 64 
     * encoding scheme, into an array of bytes.
     * 
     * @param s the string to decode
     * @return an array containing the decoded data bytes
     * @throws RuntimeException if the input contains a character outside
     *          the base 64 alphabet
     */
    public static byte[] decode(String s) {
    	ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try {
            decodeInto(s, buf);
        } catch (IOException e) {
            throw new RuntimeException();
        }

        byte[] result = buf.toByteArray();
        try {
            buf.close();
        } catch (IOException e) {
        	System.err.println("Error while decoding BASE64: " + e.toString());
        }
        return result;
    }
    
    private static void decodeInto(String base64, OutputStream dest)
    	throws IOException
	{
		int len = base64.length();
		int i = 0;
		for (;;) {
			// Characters at or below the space, such as line breaks, are skipped only between
			// groups, not inside one.
			while (i < len && base64.charAt(i) <= ' ')
				i++;
			if (i == len)
				break;
			int tri = (sixBitValue(base64.charAt(i)) << 18)
				+ (sixBitValue(base64.charAt(i + 1)) << 12)
				+ (sixBitValue(base64.charAt(i + 2)) << 6)
				+ (sixBitValue(base64.charAt(i + 3)));
			// A '=' in the third position means the group held one byte, and in the fourth
			// position two bytes, so "TWE=" yields 77 and 97 and then stops.
			dest.write((tri >> 16) & 255);
			if (base64.charAt(i + 2) == '=')
				break;
			dest.write((tri >> 8) & 255);
			if (base64.charAt(i + 3) == '=')
				break;
			dest.write(tri & 255);
			i += 4;
		}
	}
}
