/*
 * Stand-in for the maker's library (com.norrolix.common), which no registry serves.
 */
package com.norrolix.common.gui.common;

public class GUIConstant {

	public static final int BUTTON_VERTICAL_SPACING = 2;

	public static final int BUTTON_HORIZONTAL_SPACING = 2;

	public static final int BUTTON_MIN_WIDTH = 30;
}
