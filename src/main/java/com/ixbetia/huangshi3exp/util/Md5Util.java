/*
 * Computes an MD5 digest and formats it as hex text.
 */
package com.ixbetia.huangshi3exp.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要
 */
public class Md5Util {

	/**
	 * 字符串 UTF-8 编码后的 MD5，32 位小写十六进制，如 md5("123456") = "e10adc3949ba59abbe56e057f20f883e"。
	 */
	public static String md5(String string) {
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder(hash.length * 2);
			for (byte b : hash) {
				// Each byte gives two hex digits, high nibble first; masking with 0xf drops sign
				// bits, so byte -31 (0xE1) gives e then 1.
				hex.append(Character.forDigit((b >> 4) & 0xf, 16));
				hex.append(Character.forDigit(b & 0xf, 16));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
