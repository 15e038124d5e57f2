/*
 * Stand-in for the maker's library (com.norrolix.common), which no registry serves.
 */
package com.norrolix.common.util;

import java.util.Locale;

import org.apache.commons.lang3.SystemUtils;

public class SystemUtil {

	public static final String LINE_SEPARATOR = System.lineSeparator();

	/**
	 * 1 for Windows, 2 for Linux, 3 for macOS, 0 for any other system.
	 */
	public static int getOS() {
		if (SystemUtils.IS_OS_WINDOWS) {
			return 1;
		}
		return SystemUtils.IS_OS_LINUX ? 2 : (SystemUtils.IS_OS_MAC ? 3 : 0);
	}

	public static String getLanguagePostfixName(Locale locale) {
		return locale.getLanguage();
	}

	/**
	 * The system property dm.svc.conf; without it, the system's own client file.
	 */
	public static String getDmSvcConfFilePath() {
		String path = System.getProperty("dm.svc.conf");
		if (path != null) {
			return path;
		}
		if (getOS() == 1) {
			return System.getenv().getOrDefault("SystemRoot", "C:\\Windows") + "\\system32\\dm_svc.conf";
		}
		return "/etc/dm_svc.conf";
	}
}
