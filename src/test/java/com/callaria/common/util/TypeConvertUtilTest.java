/*
 * Checks TypeConvertUtil's conversions from strings to target types and from values to strings,
 * including what empty text, a null type and unparsable text produce.
 */
package com.callaria.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Date;

import org.junit.Test;

public class TypeConvertUtilTest {

	@Test
	public void convertsStringsToTypes() throws Exception {
		assertEquals("x", TypeConvertUtil.convertValueToObject("x", String.class));
		// With no target type, the string comes back unchanged.
		assertEquals("x", TypeConvertUtil.convertValueToObject("x", null));
		assertEquals(12, TypeConvertUtil.convertValueToObject("12", int.class));
		// Empty text gives zero for primitive numbers and null for a Date.
		assertEquals(0, TypeConvertUtil.convertValueToObject("", int.class));
		assertEquals(2.5, TypeConvertUtil.convertValueToObject("2.5", double.class));
		assertEquals(0.0, TypeConvertUtil.convertValueToObject("", double.class));
		// A date is parsed from the yyyy-MM-dd HH:mm form.
		assertEquals(DateUtil.parseDateTime("2024-03-01 08:30"),
				TypeConvertUtil.convertValueToObject("2024-03-01 08:30", Date.class));
		assertNull(TypeConvertUtil.convertValueToObject("", Date.class));
		try {
			// Non-numeric text for an int throws a RuntimeException.
			TypeConvertUtil.convertValueToObject("abc", int.class);
			fail();
		} catch (RuntimeException expected) {
		}
	}

	@Test
	public void convertsValuesToStrings() throws Exception {
		assertNull(TypeConvertUtil.convertValueToString(null));
		assertEquals("2024-03-01 08:30", TypeConvertUtil.convertValueToString(DateUtil.parseDateTime("2024-03-01 08:30")));
		// Doubles are rounded to five decimals without grouping: 1234567.123456789 gives
		// 1234567.12346.
		assertEquals("1234567.12346", TypeConvertUtil.convertValueToString(1234567.123456789));
		assertEquals("42", TypeConvertUtil.convertValueToString(42));
	}
}
