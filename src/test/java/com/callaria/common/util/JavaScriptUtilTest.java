/*
 * Checks that JavaScriptUtil writes values as JavaScript object text with single-quoted strings,
 * and that format re-indents that text by its nesting depth.
 */
package com.callaria.common.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class JavaScriptUtilTest {

	@Test
	public void writesJavaScriptObjectText() {
		// null is written as an empty quoted string.
		assertEquals("''", JavaScriptUtil.toJson(null).toString());
		// Quotes, backslashes and newlines inside strings are escaped with a backslash.
		assertEquals("['it\\'s','a\\\\b','1\\n2']", JavaScriptUtil.toJson(new Object[] { "it's", "a\\b", "1\n2" }).toString());
		// Numbers and booleans are written bare, while a char is quoted like a string.
		assertEquals("[1,true,'c','text']", JavaScriptUtil.toJson(new Object[] { 1, true, 'c', "text" }).toString());
		assertEquals("[[1,2],[]]", JavaScriptUtil.toJson(Arrays.asList(Arrays.asList(1, 2), Arrays.asList())).toString());
		// Keys keep the insertion order of the map.
		assertEquals("{'a':1.5,'b':['x']}",
				JavaScriptUtil.toJson(MapBuilder.keys("a", "b").map(1.5, Arrays.asList("x"))).toString());
		// Bean properties become keys, here count before text.
		assertEquals("{'count':2,'text':'t'}", JavaScriptUtil.toJson(new TestBean("t", 2)).toString());
	}

	@Test
	public void formatsByNesting() {
		// Every element gets its own line, indented four spaces per level of nesting.
		assertEquals("{\n    'a':[\n        1,\n        2\n    ]\n}", JavaScriptUtil.format("{'a':[1,2]}"));
		assertEquals("", JavaScriptUtil.format(null));
	}
}
