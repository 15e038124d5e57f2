/*
 * Stand-in for the maker's library (com.norrolix.common), which no registry serves: reads the
 * texts from the "messages" bundle on the classpath.
 */
package com.norrolix.common.i18n;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

public class Messages {

	private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("messages");

	/**
	 * The bundle's text for the key, formatted with MessageFormat when arguments are given.
	 */
	public static String getMessage(String key, Object... args) {
		String text = BUNDLE.getString(key);
		return args.length == 0 ? text : MessageFormat.format(text, args);
	}

	public static Locale getDefaultLocale() {
		return Locale.getDefault();
	}
}
