/*
 * Hashes strings into Base64-encoded MD5 digests wrapped in marker text, and compares two values
 * where either one may already be such a wrapped digest. The markers let equalsByMD5 tell a stored
 * digest from plain text by looking only at how the string starts and ends.
 */
package com.callaria.common.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import org.apache.commons.lang.StringUtils;

public class EncryptUtil {

	private static final Base64.Encoder base64en = Base64.getEncoder();
	public static final String DEFAULT_PREFIX = "[";
	public static final String DEFAULT_POSFIX = "]";

	private EncryptUtil() {
	}

	public static String toMD5(String rawString) {
		return toMD5(rawString, DEFAULT_PREFIX, DEFAULT_POSFIX);
	}

	/**
	 * The digest is taken over rawString's bytes in the platform default charset and then
	 * Base64-encoded. An MD5 digest is 16 bytes, so it encodes to 24 characters, and with the
	 * default markers the result is "[" plus 24 characters plus "]". A null or empty prefix or
	 * posfix adds nothing. A null rawString throws NullPointerException.
	 */
	public static String toMD5(String rawString, String prefix, String posfix) {
		byte[] bt = null;
		String rtnVal = null;
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException nsae) {
			throw new RuntimeException("字符串加密处理时出错!");
		}
		bt = rawString.getBytes();
		rtnVal = base64en.encodeToString(md5.digest(bt));
		if (StringUtils.isNotEmpty(prefix))
			rtnVal = prefix + rtnVal;
		if (StringUtils.isNotEmpty(posfix))
			rtnVal = rtnVal + posfix;
		return rtnVal;
	}

	public static boolean equalsByMD5(String pwd1, String pwd2) {
		return equalsByMD5(pwd1, pwd2, DEFAULT_PREFIX, DEFAULT_POSFIX);
	}

	/**
	 * Values already wrapped in prefix and posfix are taken as digests, others are hashed first.
	 */
	public static boolean equalsByMD5(String pwd1, String pwd2, String prefix, String posfix) {
		String md0 = "", md1 = "";
		if (prefix == null)
			prefix = "";
		if (posfix == null)
			posfix = "";
		// When prefix and posfix are both null or empty, every string matches this test, so both
		// values are compared exactly as given without hashing.
		if (pwd1.startsWith(prefix) && pwd1.endsWith(posfix))
			md0 = pwd1;
		else
			md0 = toMD5(pwd1, prefix, posfix);
		if (pwd2.startsWith(prefix) && pwd2.endsWith(posfix))
			md1 = pwd2;
		else
			md1 = toMD5(pwd2, prefix, posfix);
		return (md0.equals(md1));
	}
}
