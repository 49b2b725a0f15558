/*
 * Walks a throwable's cause chain and returns the first link whose exact class matches, or else
 * the deepest cause.
 */
package com.callaria.common.util;

public class ExceptionUtil {

	public static Throwable getRootCause(Throwable t, Class<? extends Throwable> classThrowable) {
		Throwable cause = t;
		while (cause.getCause() != null) {
			if (cause.getClass().equals(classThrowable))
				return cause;
			cause = cause.getCause();
		}
		return cause;
	}
}
