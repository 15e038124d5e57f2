/*
 * Stand-in for the maker's library (com.norrolix.tool), which no registry serves.
 */
package com.norrolix.tool.action;

import org.eclipse.jface.action.Action;

public class ActionBase extends Action {

	public ActionBase(String text) {
		super(text);
	}
}
