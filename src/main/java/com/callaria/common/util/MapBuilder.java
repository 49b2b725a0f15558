/*
 * Pairs a fixed array of keys with values by position into an insertion-ordered map.
 */
package com.callaria.common.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class MapBuilder<K> {
	
	private K[] keys;

	private MapBuilder() {
	}

	public static <K> MapBuilder<K> keys(K... keys) {
		MapBuilder<K> builder = new MapBuilder<K>();
		builder.keys = keys;
		return builder;
	}

	/**
	 * values must be at least as long as keys, or ArrayIndexOutOfBoundsException is thrown; extra
	 * values are ignored, and a repeated key keeps its last value.
	 */
	public <V> Map<K, V> map(V... values) {
		Map<K, V> map = new LinkedHashMap<K, V>();
		for(int i = 0; i < keys.length; i++)
			map.put(keys[i], values[i]);
		return map;
	}
	
	public static void main(String[] args) {
		Map<String, Integer> map1 = MapBuilder.keys("one", "two").map(1, 2);
		System.out.println(map1.get("one"));
	}
}
