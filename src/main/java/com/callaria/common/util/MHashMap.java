/*
 * Keeps keys in insertion order, each with a list of values addressed by position. An optional
 * list of header names lets a position be looked up by name. put replaces a key's whole list,
 * while set fills one slot and pads the list with nulls. Both get overloads return null for any
 * slot that is absent.
 */
package com.callaria.common.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * Map holding several indexed values per key; value slots may be named by value headers.
 */
public class MHashMap<K, V> {

	private LinkedHashMap<K, ArrayList<V>> map = new LinkedHashMap<K, ArrayList<V>>();
	private ArrayList<String> valueHeaders = null;

	public void put(K key, V... value) {
		// The key is recorded even when no values are given, so containsKey is true while every
		// get returns null. Any earlier list for the key is dropped.
		map.put(key, null);
		if (value == null || value.length == 0)
			return;
		ArrayList<V> v = new ArrayList<V>();
		for (V v1 : value)
			v.add(v1);
		map.put(key, v);
	}

	public void set(K key, int valueIdx, V value) {
		ArrayList<V> v = map.get(key);
		if (v == null) {
			// Setting null on a key that has no list does nothing, so no key is created.
			if (value == null)
				return;
			v = new ArrayList<V>();
			map.put(key, v);
		}
		// ensureCapcity keeps adding while i <= minCapcity, so the list grows to at least valueIdx
		// + 2. For example, setting index 2 on an empty list yields four slots, the last one null.
		ensureCapcity(v, valueIdx + 1);
		v.set(valueIdx, value);
	}

	public void setValueHeaders(String... valueHeaders) {
		// Clears the existing headers first, so a null or empty call removes all names.
		this.valueHeaders = null;
		if (valueHeaders == null || valueHeaders.length == 0)
			return;
		for (int i = 0; i < valueHeaders.length; i++)
			addValueHeader(i, valueHeaders[i]);
	}

	public void addValueHeader(int valueIdx, String valueHeader) {
		if (this.valueHeaders == null)
			this.valueHeaders = new ArrayList<String>();
		if (valueHeader == null)
			throw new RuntimeException("Value header can't be null.");
		if (this.valueHeaders.contains(valueHeader))
			throw new RuntimeException("Value header duplicates.");
		// valueIdx may not exceed the current header count, and the header is always appended.
		// With headers a and b, addValueHeader(0, "c") therefore puts c at index 2.
		if (this.valueHeaders.size() < valueIdx)
			throw new RuntimeException("Should set value headers successionally.");
		this.valueHeaders.add(valueHeader);
	}

	public V get(int valueIdx, K key) {
		ArrayList<V> v = map.get(key);
		if (v != null && v.size() > valueIdx)
			return v.get(valueIdx);
		return null;
	}

	public V get(String valueHeader, K key) {
		if (valueHeaders == null || !valueHeaders.contains(valueHeader))
			throw new RuntimeException("Value header not set.");
		return get(valueHeaders.indexOf(valueHeader), key);
	}

	public Set<K> keySet() {
		return map.keySet();
	}

	public boolean containsKey(Object key) {
		return map.containsKey(key);
	}

	public boolean containsValue(int valueIdx, Object value) {
		// A null value never matches, even where a slot holds null.
		if (value == null)
			return false;
		for (K key : map.keySet()) {
			ArrayList<V> v = map.get(key);
			if (v != null && v.size() > valueIdx && value.equals(v.get(valueIdx)))
				return true;
		}
		return false;
	}
	
	public int size() {
		return map.size();
	}
	
	public boolean isEmpty() {
		return map.isEmpty();
	}

	private void ensureCapcity(List<?> list, int minCapcity) {
		for (int i = list.size(); i <= minCapcity; i++)
			list.add(null);
	}
}
