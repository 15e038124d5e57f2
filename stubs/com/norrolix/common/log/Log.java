/*
 * Stand-in for the maker's library (com.norrolix.common), which no registry serves; hands on to
 * java.util.logging.
 */
package com.norrolix.common.log;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Log {

	private final Logger logger;

	Log(Logger logger) {
		this.logger = logger;
	}

	public void error(String message, Throwable t) {
		logger.log(Level.SEVERE, message, t);
	}
}
