/*
 * Checks the MD5 digest text of EncryptUtil and its comparison helper. The single-argument form
 * wraps the digest in square brackets, while the three-argument call is expected to give the same
 * digest without them.
 */
package com.callaria.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EncryptUtilTest {

	@Test
	public void digestsAndComparesByMD5() {
		String digest = EncryptUtil.toMD5("hello");
		assertEquals("[XUFAKrxLKna5cZ2REBfFkg==]", digest);
		assertEquals("XUFAKrxLKna5cZ2REBfFkg==", EncryptUtil.toMD5("hello", null, ""));
		// equalsByMD5 accepts either the stored digest or the same plain text, and rejects
		// different text.
		assertTrue(EncryptUtil.equalsByMD5("hello", digest));
		assertTrue(EncryptUtil.equalsByMD5("hello", "hello"));
		assertFalse(EncryptUtil.equalsByMD5("hello", "world"));
	}
}
