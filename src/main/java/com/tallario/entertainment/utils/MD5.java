/*
 * Hashes text with the platform MD5 digest and writes the 16 bytes as hex through a lookup table.
 */
package com.tallario.entertainment.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest as lowercase hex text.
 */
public class MD5 {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/**
	 * MD5 of the UTF-8 bytes of text, as 32 lowercase hex digits; null counts as "".
	 */
	public static String getMD5(String text) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest((text == null ? "" : text)
					.getBytes(StandardCharsets.UTF_8));
			// 16 digest bytes give 32 characters, two per byte.
			char[] out = new char[digest.length * 2];
			for (int i = 0; i < digest.length; i++) {
				// Masking with 0x0f removes the sign bits that >> copies from a negative byte.
				// Byte 0xA5 shifts to -6, masks to 10 and gives "a", and its low half 5 gives "5".
				out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
				out[i * 2 + 1] = HEX[digest[i] & 0x0f];
			}
			return new String(out);
		} catch (NoSuchAlgorithmException e) {
			// every Java runtime has MD5
			throw new IllegalStateException(e);
		}
	}
}
