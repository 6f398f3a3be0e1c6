/*
 * Hashes the UTF-8 bytes and writes each of the 16 digest bytes as two hex characters.
 */
package com.i1515.yike.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要：把 UTF-8 文本转成 32 位小写十六进制串（密码以此形式发给服务器）。
 */
public class MD5Util {
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	public static String MD5(String s) {
		byte[] digest;
		try {
			digest = MessageDigest.getInstance("MD5").digest(s.getBytes(Charset.forName("UTF-8")));
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this is not expected to happen; wrapping it
			// keeps the method signature free of checked exceptions.
			throw new IllegalStateException(e);
		}
		char[] out = new char[digest.length * 2];
		for (int i = 0; i < digest.length; i++) {
			// Masking with 0x0f is needed because Java bytes are signed. Byte 0xAB (-85) >> 4
			// gives -6, which masks to 10, 'a'; the low nibble is 11, 'b'.
			out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
			out[i * 2 + 1] = HEX[digest[i] & 0x0f];
		}
		return new String(out);
	}
}
