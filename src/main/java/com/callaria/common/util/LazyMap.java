/*
 * Combines the inherited table with maps adopted through putAll. mapKey2OrigMap routes each
 * adopted key to the map that owns it, and origMaps lists every adopted map. A key lives either in
 * the inherited table or in the routing map, never in both. Lookups, puts and removes of adopted
 * keys therefore act on the owning map, while all other keys use the inherited table.
 */
package com.callaria.common.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Map that keeps references to the maps passed to putAll instead of copying their entries;
 * reads and writes of those keys go to the original maps.
 */
public class LazyMap extends HashMap {
	/**
	 * Each adopted key maps to the map that owns it; a later putAll that shares the key takes
	 * ownership of it.
	 */
	private HashMap mapKey2OrigMap = new HashMap();
	/**
	 * Holds every map passed to putAll, in order. values, entrySet and containsValue scan all of
	 * them, including a key's earlier owner.
	 */
	private ArrayList origMaps = new ArrayList();

	public LazyMap() {
	}

	/**
	 * Adopts map by reference; its entries are not copied.
	 */
	public LazyMap(Map map) {
		putAll(map);
	}

	public boolean containsKey(Object key) {
		if (super.containsKey(key))
			return true;
		return mapKey2OrigMap.containsKey(key);
	}

	public boolean containsValue(Object value) {
		if (super.containsValue(value))
			return true;
		for (int i = 0, size = origMaps.size(); i < size; i++) {
			Map map = (Map) origMaps.get(i);
			if (map.containsValue(value))
				return true;
		}
		return false;
	}

	public Set entrySet() {
		// Returns a new set, so adding to or removing from it does not change this map or the
		// adopted maps.
		Set result = new HashSet(super.entrySet());
		for (int i = 0, size = origMaps.size(); i < size; i++) {
			Map map = (Map) origMaps.get(i);
			result.addAll(map.entrySet());
		}
		return result;
	}

	public Object get(Object key) {
		if (mapKey2OrigMap.containsKey(key)) {
			Map map = (Map) mapKey2OrigMap.get(key);
			if (map != null)
				return map.get(key);
			return null;
		}
		return super.get(key);
	}

	public boolean isEmpty() {
		if (!super.isEmpty())
			return false;
		return mapKey2OrigMap.isEmpty();
	}

	public Set keySet() {
		Set result = new HashSet(super.keySet());
		result.addAll(mapKey2OrigMap.keySet());
		return result;
	}

	public Object put(Object key, Object value) {
		Object result = null;
		// Writing to an adopted key changes the map that was passed to putAll.
		if (mapKey2OrigMap.containsKey(key)) {
			Map map = (Map) mapKey2OrigMap.get(key);
			result = map.put(key, value);
		} else {
			result = super.put(key, value);
		}
		return result;
	}

	public void putAll(Map map) {
		origMaps.add(map);
		for (Iterator itr = map.keySet().iterator(); itr.hasNext();) {
			Object key = itr.next();
			// the given map's entry takes the place of one put here before, so it is counted once
			super.remove(key);
			mapKey2OrigMap.put(key, map);
		}
	}

	public Object remove(Object key) {
		if (super.containsKey(key))
			return super.remove(key);
		// An adopted key is removed from its owning map, and its routing entry is dropped.
		Map map = (Map) mapKey2OrigMap.remove(key);
		if (map != null)
			return map.remove(key);
		return null;
	}

	public int size() {
		// No key is counted twice here, because putAll takes each adopted key out of the inherited
		// table. For example, put("a") followed by putAll of a map holding a and b gives 2.
		return super.size() + mapKey2OrigMap.size();
	}

	public Collection values() {
		Collection result = new ArrayList(super.values());
		for (int i = 0, size = origMaps.size(); i < size; i++) {
			Map map = (Map) origMaps.get(i);
			result.addAll(map.values());
		}
		return result;
	}

	/**
	 * Inherited entries are copied, but the routing map and the list are shallow copies, so the
	 * clone writes through to the same adopted maps as this one.
	 */
	public Object clone() {
		LazyMap newMap = new LazyMap();
		for (Iterator itr = super.entrySet().iterator(); itr.hasNext();) {
			Map.Entry ent = (Map.Entry) itr.next();
			newMap.put(ent.getKey(), ent.getValue());
		}
		newMap.mapKey2OrigMap = (HashMap) mapKey2OrigMap.clone();
		newMap.origMaps = (ArrayList) origMaps.clone();
		return newMap;
	}
}
