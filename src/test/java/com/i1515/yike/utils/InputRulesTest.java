/*
 * Plain JUnit tests of the input checks, with no Robolectric runner. PhoneNumUtils checks mobile
 * numbers and passwords, and UserNameUtil checks nicknames. IDCardValidate returns an empty string
 * for a valid identity number and a message otherwise.
 */
package com.i1515.yike.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.text.ParseException;

import org.junit.Test;

/**
 * The input rules the login, register, password, nickname and identity screens rest on.
 */
public class InputRulesTest {

	@Test
	public void mobileNumberIsElevenDigitsStartingWith13To19() {
		assertTrue(PhoneNumUtils.isMobileNO("13800138000"));
		assertTrue(PhoneNumUtils.isMobileNO("19912345678"));
		// The second digit 2 is outside 3 to 9, so this eleven-digit number fails.
		assertFalse(PhoneNumUtils.isMobileNO("12345678901"));
		// Ten digits and twelve digits both fail, because the length must be exactly eleven.
		assertFalse(PhoneNumUtils.isMobileNO("1380013800"));
		assertFalse(PhoneNumUtils.isMobileNO("138001380001"));
		assertFalse(PhoneNumUtils.isMobileNO("1380013800a"));
		assertFalse(PhoneNumUtils.isMobileNO(""));
	}

	@Test
	public void passwordIsSixToTwentyDigitsLettersOrSymbols() {
		assertTrue(PhoneNumUtils.isPswNO("abc123"));
		// Twenty characters, the upper bound, mixing letters, digits and symbols.
		assertTrue(PhoneNumUtils.isPswNO("Ab1!@#$%^&*()_+-=[]{"));
		assertFalse(PhoneNumUtils.isPswNO("abc12"));
		// The same text plus one closing brace is 21 characters and fails.
		assertFalse(PhoneNumUtils.isPswNO("Ab1!@#$%^&*()_+-=[]{}"));
		assertFalse(PhoneNumUtils.isPswNO("abc 123"));
		// Chinese characters are refused in passwords, though nicknames allow them.
		assertFalse(PhoneNumUtils.isPswNO("密码123456"));
	}

	@Test
	public void nicknameIsOneToSixteenChineseLettersDigitsOrUnderscore() {
		assertTrue(UserNameUtil.checkUsername("张三"));
		assertTrue(UserNameUtil.checkUsername("a"));
		assertTrue(UserNameUtil.checkUsername("易客_user01"));
		// Sixteen letters pass, while the seventeen-letter name below fails.
		assertTrue(UserNameUtil.checkUsername("abcdefghijklmnop"));
		assertFalse(UserNameUtil.checkUsername(""));
		assertFalse(UserNameUtil.checkUsername("abcdefghijklmnopq"));
		assertFalse(UserNameUtil.checkUsername("a b"));
		assertFalse(UserNameUtil.checkUsername("name!"));
	}

	@Test
	public void idCardWithRightCheckDigitIsValid() throws ParseException {
		assertEquals("", IDCardValidate.iDCardValidate("110105199003071239"));
		// The check character X is accepted in upper or lower case.
		assertEquals("", IDCardValidate.iDCardValidate("11010519491231002X"));
		assertEquals("", IDCardValidate.iDCardValidate("11010519491231002x"));
		// A fifteen-digit number is accepted as well as the eighteen-digit form.
		assertEquals("", IDCardValidate.iDCardValidate("110105900307123"));
	}

	@Test
	public void idCardWithWrongCheckDigitOrFormatGivesMessage() throws ParseException {
		// This number differs from the first valid one only in its last digit.
		assertNotEquals("", IDCardValidate.iDCardValidate("110105199003071238"));
		assertNotEquals("", IDCardValidate.iDCardValidate("11010519900307123"));
		assertNotEquals("", IDCardValidate.iDCardValidate("1101051990030712A9"));
		// The birth date field here, 20990101, lies in the future, and a message is expected.
		assertNotEquals("", IDCardValidate.iDCardValidate("110105209901011236"));
	}

	@Test(expected = ParseException.class)
	public void idCardWithImpossibleBirthDateThrows() throws ParseException {
		// An impossible date, 30 February, surfaces as a ParseException rather than as a returned
		// message.
		IDCardValidate.iDCardValidate("110105199002301234");
	}
}
