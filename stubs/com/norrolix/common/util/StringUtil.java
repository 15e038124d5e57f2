/*
 * Stand-in for the maker's library (com.norrolix.common), which no registry serves; hands on to
 * commons-lang3 and commons-validator.
 */
package com.norrolix.common.util;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.validator.routines.InetAddressValidator;

public class StringUtil {

	public static String trimToEmpty(String str) {
		return StringUtils.trimToEmpty(str);
	}

	public static boolean isEmpty(String str) {
		return StringUtils.isEmpty(str);
	}

	public static boolean isNotEmpty(String str) {
		return StringUtils.isNotEmpty(str);
	}

	public static boolean equals(String str1, String str2) {
		return StringUtils.equals(str1, str2);
	}

	/**
	 * True when the text is a whole number that fits an int.
	 */
	public static boolean isInteger(String str) {
		try {
			Integer.parseInt(str);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * An IPv4 literal, or an IPv6 literal in brackets such as [::1]. Names are not looked up.
	 */
	public static boolean isValidIP(String ip) {
		InetAddressValidator validator = InetAddressValidator.getInstance();
		if (ip.startsWith("[") && ip.endsWith("]")) {
			return validator.isValidInet6Address(ip.substring(1, ip.length() - 1));
		}
		return validator.isValidInet4Address(ip);
	}
}
