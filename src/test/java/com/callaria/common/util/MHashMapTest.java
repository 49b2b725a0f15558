/*
 * Checks MHashMap, which keeps an indexed row of values per key and names those indexes with
 * headers. Values can be read by index or by header, and keys keep their insertion order.
 */
package com.callaria.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class MHashMapTest {

	@Test
	public void keepsIndexedValuesNamedByHeaders() {
		MHashMap<String, String> map = new MHashMap<String, String>();
		assertTrue(map.isEmpty());
		map.setValueHeaders("name", "age");
		// put fills indexes 0 and 1 in order.
		map.put("k1", "Ann", "30");
		// set writes only index 2, leaving lower indexes empty.
		map.set("k2", 2, "Paris");
		// A header may be added after values already sit at its index.
		map.addValueHeader(2, "city");
		assertEquals("Ann", map.get(0, "k1"));
		assertEquals("30", map.get("age", "k1"));
		assertEquals("Paris", map.get("city", "k2"));
		// k2 has nothing at index 0, so the read gives null.
		assertNull(map.get("name", "k2"));
		// An index beyond the row gives null rather than throwing.
		assertNull(map.get(5, "k1"));
		assertTrue(map.containsKey("k2"));
		assertTrue(map.containsValue(1, "30"));
		assertFalse(map.containsValue(0, "30"));
		assertEquals(Arrays.asList("k1", "k2"), new ArrayList<String>(map.keySet()));
		assertEquals(2, map.size());
		try {
			// A header name that is already in use is refused.
			map.addValueHeader(3, "age");
			fail();
		} catch (RuntimeException expected) {
		}
		try {
			// An unknown header throws, whereas an out-of-range index returns null.
			map.get("zip", "k1");
			fail();
		} catch (RuntimeException expected) {
		}
	}
}
