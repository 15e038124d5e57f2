/*
 * Stand-in for the maker's library (com.norrolix.common), which no registry serves.
 */
package com.norrolix.common.log;

import java.util.logging.Logger;

public class LogFactory {

	public static Log getLog(Class<?> clazz) {
		return new Log(Logger.getLogger(clazz.getName()));
	}
}
