/*
 * Stand-in for the maker's library (com.norrolix.common), which no registry serves.
 */
package com.norrolix.common.gui.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class ImageFactory {

	private static final List<String> IMAGE_PACKAGES = new ArrayList<String>();

	private static final List<ClassLoader> CLASS_LOADERS = new ArrayList<ClassLoader>();

	private static final Map<String, Image> IMAGES = new HashMap<String, Image>();

	/**
	 * A path that is not found as it is, is looked for under each package added here.
	 */
	public static void addImagePackage(String imagePackage) {
		IMAGE_PACKAGES.add(imagePackage);
	}

	public static void addClassLoader(ClassLoader classLoader) {
		CLASS_LOADERS.add(classLoader);
	}

	/**
	 * The image at the path, loaded once through the class loaders added and cached; null when
	 * none of them has it.
	 */
	public static Image getImage(String path) {
		return IMAGES.computeIfAbsent(path, ImageFactory::loadImage);
	}

	private static Image loadImage(String path) {
		List<String> names = new ArrayList<String>();
		names.add(path);
		for (String imagePackage : IMAGE_PACKAGES) {
			names.add(imagePackage + "/" + path);
		}
		for (ClassLoader classLoader : CLASS_LOADERS) {
			for (String name : names) {
				URL url = classLoader.getResource(StringUtils.removeStart(name, "/"));
				if (url == null) {
					continue;
				}
				try (InputStream in = url.openStream()) {
					return new Image(Display.getDefault(), in);
				} catch (IOException e) {
					return null;
				}
			}
		}
		return null;
	}
}
