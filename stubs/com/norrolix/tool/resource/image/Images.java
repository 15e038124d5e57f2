/*
 * Stand-in for the maker's library (com.norrolix.tool), which no registry serves: the images are
 * blank placeholders beside this file.
 */
package com.norrolix.tool.resource.image;

public final class Images {

	private static final String PREFIX = "/com/norrolix/tool/resource/image/";

	public static final String ADD = PREFIX + "add.png";

	public static final String DELETE_ROW = PREFIX + "delete_row.png";

	public static final String UP = PREFIX + "up.png";

	public static final String DOWN = PREFIX + "down.png";
}
