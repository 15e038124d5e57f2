/*
 * Stand-in for the maker's library (com.norrolix.tool), which no registry serves: the base of a
 * tool's start, with nothing of its own to start or stop.
 */
package com.norrolix.tool;

public class ToolStartup {

	public void start() {
	}

	public void stop() {
	}
}
