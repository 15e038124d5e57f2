/*
 * Stand-in for the maker's library (com.norrolix.common), which no registry serves.
 */
package com.norrolix.common.gui.util;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

public class ColorFactory {

	private static final Map<RGB, Color> COLORS = new HashMap<RGB, Color>();

	/**
	 * One cached Color per colour.
	 */
	public static Color getColor(int red, int green, int blue) {
		return COLORS.computeIfAbsent(new RGB(red, green, blue), Color::new);
	}
}
