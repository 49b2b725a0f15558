/*
 * Reflection helpers that turn a type name into a Class and walk a class's hierarchy.
 * getAllSuperClasses and getAllInterfaces recurse up through getSuperclass, and
 * getAllInterfacesAndSuperClasses joins their two results. getField, getMethod and the collecting
 * getFields and getMethods all go through visitClass, which runs a ClassVisitor on a class and
 * then on each superclass in turn. NoSuchFieldException and NoSuchMethodException mean "try the
 * parent", so the collecting visitors throw them on purpose to keep the walk going to the top.
 */
package com.callaria.common.util;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.iterators.UniqueFilterIterator;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

/**
 * 
 * 描述: 类相关工具方法
 *
 */
public final class ClzUtils {
	/**
	 * The nested types below form a small hierarchy in which LeafInterface reaches ChildInterface
	 * both directly and through ExtraInterface.
	 */
	interface RootInterface {
	}

	interface ChildInterface extends RootInterface {

	}

	interface ExtraInterface extends ChildInterface {

	}

	interface LeafInterface extends ChildInterface, ExtraInterface {

	}

	static class RootClass implements RootInterface {
	}

	static class ChildClass extends RootClass implements ChildInterface {

	}

	static class LeafClass extends ChildClass implements LeafInterface {

	}

	/**
	 * Lookup is by exact, case-sensitive key, so "Int" or "java.lang.String" fall through to
	 * Class.forName; both "String" and "string" resolve to String.class.
	 */
	private final static Map<String, Class> primitiveClassMap = new HashMap<String, Class>();

	static {
		primitiveClassMap.put("boolean", boolean.class);
		primitiveClassMap.put("byte", byte.class);
		primitiveClassMap.put("char", char.class);
		primitiveClassMap.put("short", short.class);
		primitiveClassMap.put("int", int.class);
		primitiveClassMap.put("long", long.class);
		primitiveClassMap.put("double", double.class);
		primitiveClassMap.put("float", float.class);
		primitiveClassMap.put("String", String.class);
		primitiveClassMap.put("string", String.class);
	}

	/**
	 * Serves as the empty result and as the toArray type hint, so the returned arrays are Class[]
	 * rather than Object[].
	 */
	private final static Class[] NULL_ARRAY = new Class[0];

	/**
	 * 
	 * 描述：获取Class类型所有父类集合
	 * @param clazz
	 * @return
	 */
	public static Class[] getAllSuperClasses(Class clazz) {
		List list = new ArrayList();
		if (clazz == null || clazz.isInterface())
			return NULL_ARRAY;
		// Object itself is never part of the result, because recursion stops here before adding
		// it.
		if (Object.class.equals(clazz))
			return NULL_ARRAY;
		Class superClass = clazz.getSuperclass();
		if (superClass != null) {
			Class[] supers = getAllSuperClasses(superClass);
			for (int i = 0; i < supers.length; i++)
				list.add(supers[i]);
		}
		// The class is appended after its ancestors, so the order is root first, e.g. LeafClass
		// gives [RootClass, ChildClass, LeafClass].
		list.add(clazz);
		return (Class[]) list.toArray(NULL_ARRAY);
	}

	/**
	 * 
	 * 描述：获取Class类型所有接口集合
	 * @param clazz
	 * @return
	 */
	public static Class[] getAllInterfaces(Class clazz) {
		if (clazz == null)
			return new Class[0];
		List list = new ArrayList();
		Class[] interfaces = clazz.getInterfaces();
		for (int i = 0; i < interfaces.length; i++) {
			list.add(interfaces[i]);
			// For an interface, getInterfaces returns the interfaces it extends, so this recursion
			// pulls in every super-interface and produces duplicates that are removed below.
			list.addAll(Arrays.asList(getAllInterfaces(interfaces[i])));
		}
		Class superClass = clazz.getSuperclass();
		if (superClass != null) {
			Class[] supers = getAllInterfaces(superClass);
			for (int i = 0; i < supers.length; i++) {
				list.add(supers[i]);
				list.addAll(Arrays.asList(getAllInterfaces(supers[i])));
			}
		}
		// UniqueFilterIterator keeps only the first occurrence of each interface, so for LeafClass
		// the result is [LeafInterface, ChildInterface, RootInterface, ExtraInterface].
		Iterator it = new UniqueFilterIterator(list.iterator());
		List classes = new ArrayList();
		while (it.hasNext())
			classes.add(it.next());
		return (Class[]) classes.toArray(NULL_ARRAY);
	}

	/**
	 * 
	 * 描述：获取Class类型所有接口和父类
	 * @param clazz
	 * @return
	 */
	public static Class[] getAllInterfacesAndSuperClasses(Class clazz) {
		if (clazz == null)
			return NULL_ARRAY;
		// Interfaces come first, followed by the superclasses in root-first order.
		return (Class[]) ArrayUtils.addAll(getAllInterfaces(clazz),
				getAllSuperClasses(clazz));
	}

	/**
	 * 
	 * 描述：根据类名获取类类型
	 * @param javaClassName
	 * @return
	 */
	public static Class getJavaClass(String javaClassName) {
		if (javaClassName == null)
			return null;
		int kind = 0;
		String className = javaClassName;
		int pos = javaClassName.indexOf("[]");
		// Text before the first "[]" is the element name and each "[]" adds one dimension, e.g.
		// "int[][]" gives className "int" and kind 2; a name that starts with "[]" is looked up
		// unchanged.
		if (pos > 0) {
			className = javaClassName.substring(0, pos);
			kind = StringUtils.countMatches(javaClassName, "[]");
		}
		Class clazz = primitiveClassMap.get(className);
		try {
			if (clazz == null)
				clazz = Class.forName(className);
			if (kind < 1)
				return clazz;
			Class arrClass = clazz;
			for (int i = 0; i < kind; i++)
				arrClass = Array.newInstance(arrClass, 0).getClass();
			return arrClass;
		} catch (Exception e) {
			// A class that cannot be found surfaces as an unchecked RuntimeException, not as a
			// null result.
			throw new RuntimeException(e);
		}
	}

	/**
	 * 
	 * 描述：获取类类型的属性集合
	 * @param clazz
	 * @return
	 * @throws NoSuchFieldException
	 */
	public static Map<String, Field> getFields(final Class clazz)
			throws NoSuchFieldException {
		final Map<String, Field> fields = new HashMap<String, Field>();
		// The visitor always throws, so visitClass visits every class from clazz up to Object and
		// returns null; the map is filled as a side effect.
		visitClass(clazz, null, new ClassVisitor() {
			public Object access(Class parent, Class[] paramTypes)
					throws Exception {
				Field[] superFields = parent.getDeclaredFields();
				for (int i = 0; i < superFields.length; i++) {
					if (!Modifier.isFinal(superFields[i].getModifiers()))
						fields.put(superFields[i].getName(), superFields[i]);
				}
				throw new NoSuchFieldException();
			}
		});
		return fields;
	}

	/**
	 * 
	 * 描述：获取类类型指定名称的属性
	 * @param clazz
	 * @param name
	 * @return
	 * @throws NoSuchFieldException
	 */
	public static Field getField(Class clazz, final String name)
			throws NoSuchFieldException {
		return (Field) visitClass(clazz, null, new ClassVisitor() {
			public Object access(Class parent, Class[] paramTypes)
					throws Exception {
				// getDeclaredField throws NoSuchFieldException when the class lacks the field,
				// which moves the search to the superclass; the nearest declaring class wins, and
				// null means none was found.
				return parent.getDeclaredField(name);
			}
		});
	}

	/**
	 * 
	 * 描述：获取类类型所有方法集合
	 * @param clazz
	 * @return
	 * @throws NoSuchMethodException
	 */
	public static List<Method> getMethods(final Class clazz)
			throws NoSuchMethodException {
		final List<Method> methods = new ArrayList<Method>();
		visitClass(clazz, null, new ClassVisitor() {
			public Object access(Class parent, Class[] paramTypes)
					throws Exception {
				// Collects declared methods from clazz and every superclass, subclass first, so an
				// overridden method appears once per declaring class.
				Method[] superMethods = parent.getDeclaredMethods();
				for (int i = 0; i < superMethods.length; i++)
					methods.add(superMethods[i]);
				throw new NoSuchMethodException();
			}
		});
		return methods;
	}

	/**
	 * 
	 * 描述：获取类类型指定名称的方法
	 * @param clazz
	 * @param name
	 * @param paramTypes
	 * @return
	 * @throws NoSuchMethodException
	 */
	public static Method getMethod(Class clazz, final String name,
			Class[] paramTypes) throws NoSuchMethodException {
		if (paramTypes == null)
			paramTypes = NULL_ARRAY;
		return (Method) visitClass(clazz, paramTypes, new ClassVisitor() {
			public Object access(Class parent, Class[] paramTypes)
					throws Exception {
				return parent.getDeclaredMethod(name, paramTypes);
			}
		});
	}

	public interface ClassVisitor {
		public Object access(Class parent, Class[] paramTypes) throws Exception;
	}

	public static Object visitClass(Class clazz, Class[] paramTypes,
			ClassVisitor visitor) {

		// The end of the recursion: it is reached after Object, whose superclass is null, or at
		// once when an interface's null superclass is visited.
		if (clazz == null)
			return null;
		try {
			return visitor.access(clazz, paramTypes);
		} catch (NoSuchFieldException e) {
		} catch (NoSuchMethodException e) {
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// Reached only after a "not found" exception; any other exception is wrapped and stops the
		// walk.
		return visitClass(clazz.getSuperclass(), paramTypes, visitor);
	}

	/**
	 * 
	 * 描述：主方法
	 * @param args
	 */
	public static void main(String[] args) {
		System.out.println(getJavaClass("int"));
		System.out.println(getJavaClass("string[]"));
		System.out.println(getJavaClass("int[][]"));
	}

}
