/*
 * Checks that ExceptionUtil.getRootCause walks the cause chain of an exception. It returns the
 * first cause of the requested class, or the deepest cause when no cause in the chain matches.
 */
package com.callaria.common.util;

import static org.junit.Assert.assertSame;

import java.io.IOException;
import java.sql.SQLException;

import org.junit.Test;

public class ExceptionUtilTest {

	@Test
	public void findsTheCauseOfAClassElseTheRoot() {
		IllegalStateException root = new IllegalStateException("root");
		IOException middle = new IOException(root);
		RuntimeException top = new RuntimeException(middle);
		assertSame(middle, ExceptionUtil.getRootCause(top, IOException.class));
		// No SQLException is in the chain top to middle to root, so the deepest cause is returned.
		assertSame(root, ExceptionUtil.getRootCause(top, SQLException.class));
	}
}
