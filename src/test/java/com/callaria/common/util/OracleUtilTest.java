/*
 * Checks OracleUtil's text padding and trimming. Texts from 1001 to 2000 characters are lengthened
 * to 2001, while shorter and longer texts stay as they are. The trim helpers trim the named String
 * properties of beans.
 */
package com.callaria.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.apache.commons.lang.StringUtils;
import org.junit.Test;

public class OracleUtilTest {

	@Test
	public void padsMiddleLengthTexts() {
		assertEquals(1000, OracleUtil.padText(StringUtils.repeat("x", 1000)).length());
		// Lengths 1001 and 2000 both come out as 2001, while 1000 and 2002 are left unchanged.
		assertEquals(2001, OracleUtil.padText(StringUtils.repeat("x", 1001)).length());
		assertEquals(2001, OracleUtil.padText(StringUtils.repeat("x", 2000)).length());
		assertEquals(2002, OracleUtil.padText(StringUtils.repeat("x", 2002)).length());
		assertNull(OracleUtil.padText(null));
		// Only the String property text is padded; naming the int count does not fail.
		TestBean bean = OracleUtil.padObject(new TestBean(StringUtils.repeat("x", 1500), 1), "text", "count");
		assertEquals(2001, bean.getText().length());
	}

	@Test
	public void trimsNamedStringProperties() {
		TestBean first = new TestBean("  a ", 1);
		TestBean second = new TestBean(" b", 2);
		OracleUtil.trimList(Arrays.asList(first, second), "text", "count");
		assertEquals("a", first.getText());
		assertEquals("b", second.getText());
		assertEquals("c", OracleUtil.trimObject(new TestBean("c ", 3), "text").getText());
		try {
			// Naming a property the bean lacks throws a RuntimeException.
			OracleUtil.trimObject(first, "missing");
			fail();
		} catch (RuntimeException expected) {
		}
	}
}
