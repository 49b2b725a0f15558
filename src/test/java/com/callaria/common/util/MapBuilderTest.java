/*
 * Checks that MapBuilder pairs keys with values by position and keeps the key order.
 */
package com.callaria.common.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

public class MapBuilderTest {

	@Test
	public void buildsAnOrderedMap() {
		Map<String, Integer> map = MapBuilder.keys("one", "two", "three").map(1, 2, 3);
		assertEquals(Arrays.asList("one", "two", "three"), new ArrayList<String>(map.keySet()));
		assertEquals(Integer.valueOf(2), map.get("two"));
	}
}
