/*
 * Serializes Java values into JavaScript literal text that uses single-quoted strings, and
 * pretty-prints such text. toJson dispatches on the runtime type, and each helper calls back into
 * toJson for its elements, so arrays, collections, maps, entries, iterators and bean properties
 * nest to any depth. Results are StringBuilders so callers can keep appending to them. format then
 * works on the finished text.
 */
package com.callaria.common.util;

import java.beans.PropertyDescriptor;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;

public class JavaScriptUtil {

	/**
	 * Null and Class objects both become the empty literal ''. Map keys also pass through toJson,
	 * so the key 5 gives 5:… and the key "a" gives 'a':…. The object graph must have no cycles,
	 * since visited objects are not tracked.
	 */
	public static StringBuilder toJson(Object obj) {
		if (obj == null)
			return new StringBuilder("''");
		// Only the six boxed numeric types count as numbers, so a BigDecimal or an AtomicInteger
		// falls through to the bean serializer.
		if (isNumber(obj) || obj instanceof Boolean)
			return new StringBuilder(obj.toString());
		if (obj instanceof Character || obj instanceof String)
			// Backslashes, quotes and line breaks are escaped, and "</" so a page's script block stays closed.
			return concat("'", obj.toString().replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n")
					.replace("\r", "\\r").replace("</", "<\\/"), "'");
		// Only object arrays match here; a primitive array such as int[] is not an Object[] and is
		// serialized as a bean.
		if (obj instanceof Object[])
			return arrayToJson((Object[]) obj);
		if (obj instanceof Collection<?>)
			return collectionToJson((Collection<Object>) obj);
		if (obj instanceof Map<?, ?>)
			return mapToJson((Map<Object, Object>) obj);
		if (obj instanceof Map.Entry<?, ?>)
			return entryToJson((Map.Entry<Object, Object>) obj);
		if (obj instanceof Iterator<?>)
			return iteratorToJson((Iterator<Object>) obj);
		if (obj instanceof Class<?>)
			return new StringBuilder("''");
		return userObjectToJson(obj);
	}

	public static StringBuilder arrayToJson(Object[] objs) {
		StringBuilder result = new StringBuilder();
		result.append("[");
		for (int i = 0; i < objs.length; i++) {
			if (i != 0)
				result.append(",");
			result.append(toJson(objs[i]));
		}
		result.append("]");
		return result;
	}

	public static StringBuilder collectionToJson(Collection<Object> objs) {
		// iteratorToJson already places the commas, so only the brackets are added here; an empty
		// collection gives [].
		return concat("[", toJson(objs.iterator()), "]");
	}

	/**
	 * Consumes the iterator and puts a comma after every element but the last, so 1, 2, 3 gives
	 * 1,2,3.
	 */
	public static <I> StringBuilder iteratorToJson(Iterator<I> iter) {
		StringBuilder result = new StringBuilder();
		while (iter.hasNext()) {
			Object obj = iter.next();
			result.append(toJson(obj));
			if (iter.hasNext())
				result.append(",");
		}
		return result;
	}

	public static <K, V> StringBuilder entryToJson(Map.Entry<K, V> entry) {
		StringBuilder result = new StringBuilder();
		Object key = entry.getKey();
		Object value = entry.getValue();
		result.append(toJson(key));
		result.append(":");
		result.append(toJson(value));
		return result;
	}

	public static <K, V> StringBuilder mapToJson(Map<K, V> map) {
		// Each entry renders as key:value, so a map holding "a"=1 becomes {'a':1}.
		return concat("{", toJson(map.entrySet().iterator()), "}");
	}

	public static StringBuilder userObjectToJson(Object obj) {
		try {
			// The descriptors include the class property from getClass, which toJson renders as
			// '', so output begins like {'class':'',….
			PropertyDescriptor[] props = PropertyUtils.getPropertyDescriptors(obj);
			StringBuilder result = new StringBuilder();
			result.append("{");
			boolean first = true;
			for (int i = 0; i < props.length; i++) {
				String propName = props[i].getName();
				// Write-only properties are skipped, and the first flag keeps commas only between
				// the pairs actually written.
				if (!PropertyUtils.isReadable(obj, propName))
					continue;
				if (!first)
					result.append(",");
				first = false;
				result.append(toJson(propName));
				result.append(":");
				result.append(toJson(PropertyUtils.getProperty(obj, propName)));
			}
			result.append("}");
			return result;
		} catch (Exception e) {
			throw new RuntimeException("生成JSON数据时发生错误！", e);
		}
	}

	public static boolean isNumber(Object obj) {
		return (obj instanceof Byte) || (obj instanceof Short) || (obj instanceof Integer) || (obj instanceof Long)
				|| (obj instanceof Float) || (obj instanceof Double);
	}

	private static StringBuilder concat(CharSequence... args) {
		StringBuilder result = new StringBuilder();
		for (CharSequence arg : args) {
			result.append(arg);
		}
		return result;
	}
	
	/**
	 * Pretty-prints JSON text by breaking lines after brackets and commas and indenting nested levels.
	 */
	public static String format(CharSequence str) {
		// For example, {'a':1,'b':[2]} becomes six lines: { alone; then 'a':1, and 'b':[ at four
		// spaces; 2 at eight; ] at four; and } with no indent. A closing bracket without a
		// matching opener drives the level negative, and repeat then yields no indent.
		if(str != null) {
			StringBuilder result = new StringBuilder();
			int level = 0;
			for(int i = 0; i < str.length(); i++) {
				char c = str.charAt(i);
				if(c == '{' || c == '[') {
					result.append(c).append('\n');
					level++;
					result.append(indent(level));
				} else if(c == ',') {
					result.append(c).append('\n');
					result.append(indent(level));
				} else if(c == '}' || c == ']') {
					result.append('\n');
					level--;
					result.append(indent(level));
					result.append(c);
				} else
					result.append(c);
			}
			return result.toString();
		} else
			return "";
	}
	
	private static String indent(int level) {
		return StringUtils.repeat("    ", level);
	}
}
