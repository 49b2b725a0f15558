/*
 * Checks LazyMap as a layer over an original map. Writes to keys the original already holds go
 * through to it, while new keys stay in the layer. Reads see later changes made to the original.
 * Both a clone and a remove act on the same original map.
 */
package com.callaria.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;

public class LazyMapTest {

	@Test
	public void readsAndWritesThroughToTheOriginalMap() {
		Map<String, Integer> orig = new HashMap<String, Integer>();
		orig.put("a", 1);
		LazyMap lazy = new LazyMap(orig);
		assertTrue(new LazyMap().isEmpty());
		assertFalse(lazy.isEmpty());
		lazy.put("b", 2);
		// Key a already exists in the original, so the write lands there; the new key b does not.
		lazy.put("a", 10);
		assertEquals(Integer.valueOf(10), orig.get("a"));
		assertFalse(orig.containsKey("b"));
		orig.put("a", 11);
		// A change made directly to the original is visible through the layer.
		assertEquals(11, lazy.get("a"));
		assertTrue(lazy.containsKey("a") && lazy.containsValue(11) && lazy.containsValue(2));
		assertEquals(new HashSet<String>(Arrays.asList("a", "b")), lazy.keySet());
		assertEquals(new HashSet<Object>(Arrays.asList(11, 2)), new HashSet<Object>(lazy.values()));
		// Both views merge the two sources: a from the original and b from the layer.
		assertEquals(2, lazy.entrySet().size());
		assertEquals(2, lazy.size());

		LazyMap copy = (LazyMap) lazy.clone();
		// The clone still writes through to the same original map and keeps the layer's own key b.
		copy.put("a", 12);
		assertEquals(Integer.valueOf(12), orig.get("a"));
		assertEquals(2, copy.get("b"));

		// remove deletes the key from the original and returns the old value.
		assertEquals(12, lazy.remove("a"));
		assertFalse(orig.containsKey("a"));
		assertNull(lazy.get("a"));
		assertEquals(1, lazy.size());
	}
}
