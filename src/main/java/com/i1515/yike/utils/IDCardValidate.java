/*
 * Runs checks in order and returns at the first failure: length, characters, birth date, then the
 * check digit for 18-digit numbers.
 */
package com.i1515.yike.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 居民身份证号校验（15 位或 18 位）：格式、出生日期和第 18 位校验码（ISO 7064 MOD 11-2）。
 * 有效时返回 ""，否则返回错误信息；出生日期不是有效日期时抛出 ParseException。
 */
public class IDCardValidate {
	private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final String CHECK_CODES = "10X98765432";

	public static String iDCardValidate(String idCard) throws ParseException {
		if (idCard.length() != 15 && idCard.length() != 18) {
			return "身份证号码长度应该为15位或18位";
		}
		// 15 digits, or 17 digits followed by a digit or X in either case.
		if (!idCard.matches("\\d{15}|\\d{17}[0-9Xx]")) {
			return "身份证号码15位应全为数字，18位除最后一位外应全为数字";
		}
		// A 15-digit number holds a two-digit year at positions 6-11, read as 19yy; an 18-digit
		// number holds yyyyMMdd at positions 6-13.
		String birth = idCard.length() == 15 ? "19" + idCard.substring(6, 12) : idCard.substring(6, 14);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Strict parsing makes 19990230 throw ParseException instead of rolling over into March.
		format.setLenient(false);
		Date date = format.parse(birth);
		if (date.after(new Date()) || Integer.parseInt(birth.substring(0, 4)) < 1900) {
			return "身份证出生日期不在有效范围";
		}
		if (idCard.length() == 18) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				// Weighted sum of the first 17 digits. sum % 11 indexes CHECK_CODES: remainder 0
				// needs '1' and remainder 2 needs 'X'.
				sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
			}
			// toUpperCase lets a lowercase x pass.
			if (Character.toUpperCase(idCard.charAt(17)) != CHECK_CODES.charAt(sum % 11)) {
				return "身份证校验码错误，不是合法的身份证号码";
			}
		}
		return "";
	}
}
