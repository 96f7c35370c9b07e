package com.calberia.huangshan.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The checks the screens rest on: empty answers and phone numbers. */
public class CommonUtilsTest {

	@Test
	public void isNullTakesTheTextNullAsEmpty() {
		assertTrue(CommonUtils.isNull(String.valueOf((Object) null)));
		assertTrue(CommonUtils.isNull(" "));
		assertFalse(CommonUtils.isNull("http://start.example/a.png"));
	}

	@Test
	public void isMobileNOWantsElevenDigitsFromOneThree() {
		assertTrue(CommonUtils.isMobileNO("13800000001"));
		assertFalse(CommonUtils.isMobileNO("1380000000"));
		assertFalse(CommonUtils.isMobileNO("23800000001"));
	}
}
