/*
 * Checks the reflection helpers of ClzUtils against the nested RootClass, ChildClass and LeafClass
 * hierarchy and the local Base and Sub pair. It covers listing superclasses and interfaces,
 * turning type names into Class objects, and finding fields and methods that are declared higher
 * up the hierarchy than the class that is asked.
 */
package com.callaria.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.callaria.common.util.ClzUtils.ChildClass;
import com.callaria.common.util.ClzUtils.ChildInterface;
import com.callaria.common.util.ClzUtils.ExtraInterface;
import com.callaria.common.util.ClzUtils.LeafClass;
import com.callaria.common.util.ClzUtils.LeafInterface;
import com.callaria.common.util.ClzUtils.RootClass;
import com.callaria.common.util.ClzUtils.RootInterface;

public class ClzUtilsTest {

	/**
	 * Base gives Sub one inherited field, one final field and one inherited method, so each lookup
	 * must climb a level to find them.
	 */
	static class Base {
		int baseField;
		/**
		 * Being final, this field is expected to stay out of the getFields result.
		 */
		final int constant = 1;

		void baseMethod() {
		}
	}

	static class Sub extends Base {
		String name;
	}

	@Test
	public void listsSuperClassesAndInterfaces() {
		// Superclasses are expected root first and end with the queried class itself; Object is
		// not in the list.
		assertArrayEquals(new Class[] { RootClass.class, ChildClass.class, LeafClass.class },
				ClzUtils.getAllSuperClasses(LeafClass.class));
		Class[] interfaces = ClzUtils.getAllInterfaces(LeafClass.class);
		// Interfaces come back in this exact order, so any change to the traversal order breaks
		// this assertion.
		assertArrayEquals(new Class[] { LeafInterface.class, ChildInterface.class, RootInterface.class,
				ExtraInterface.class }, interfaces);
		// Seven entries are the three classes plus the four interfaces asserted above.
		assertEquals(7, ClzUtils.getAllInterfacesAndSuperClasses(LeafClass.class).length);
		// An interface has no superclass chain, so the result is an empty array rather than null.
		assertEquals(0, ClzUtils.getAllSuperClasses(RootInterface.class).length);
	}

	@Test
	public void resolvesClassNames() {
		assertEquals(int.class, ClzUtils.getJavaClass("int"));
		// The lowercase short name string is expected to resolve to String, and each trailing []
		// pair adds one array dimension.
		assertEquals(String[].class, ClzUtils.getJavaClass("string[]"));
		assertEquals(int[][].class, ClzUtils.getJavaClass("int[][]"));
		assertEquals(ArrayList.class, ClzUtils.getJavaClass("java.util.ArrayList"));
		// An unknown name must throw a RuntimeException rather than return null.
		try {
			ClzUtils.getJavaClass("no.such.Clazz");
			fail();
		} catch (RuntimeException expected) {
		}
	}

	@Test
	public void findsFieldsAndMethodsUpTheHierarchy() throws Exception {
		assertEquals(Base.class, ClzUtils.getField(Sub.class, "baseField").getDeclaringClass());
		// A missing field yields null instead of an exception.
		assertNull(ClzUtils.getField(Sub.class, "noSuchField"));
		Map fields = ClzUtils.getFields(Sub.class);
		assertTrue(fields.containsKey("name") && fields.containsKey("baseField"));
		assertTrue(!fields.containsKey("constant"));
		// A null parameter-type array stands for a method with no arguments.
		assertEquals(Base.class, ClzUtils.getMethod(Sub.class, "baseMethod", null).getDeclaringClass());
		// The search continues up to Object, where equals(Object) is declared.
		assertEquals(Object.class, ClzUtils.getMethod(Sub.class, "equals", new Class[] { Object.class })
				.getDeclaringClass());
		List<String> names = new ArrayList<String>();
		// getMethods also includes inherited Object methods such as hashCode.
		for (Method method : ClzUtils.getMethods(Sub.class))
			names.add(method.getName());
		assertTrue(names.contains("baseMethod") && names.contains("hashCode"));
	}
}
