/*
 * Builds classpath resource paths for icons stored in this class's own package, turning the
 * package name into a slash path with leading and trailing slashes.
 */
package com.norrolix.nca.resource.image;

/**
 * 数据库客户端工具图片
 *
 */
public final class Images {
    /**
     * 图片包名
     */
    private static final String PACKAGE_NAME = Images.class.getPackage().getName();

    /**
     * 图片路径前缀
     */
    public static final String PREFIX = "/" + PACKAGE_NAME.replace(".", "/") + "/";

    /**
     * Unlike the other constants, this is not joined to PREFIX.
     */
    public static final String NCA_LOGO_PREFIX_NAME = "nca_logo_";

    /**
     * nca logo 图标
     */
    public static final String NCA_16 = PREFIX + "nca_16.png";

    /**
     * 帮助按钮图标
     */
    public static final String DLG_IMG_HELP = PREFIX + "help.png";
}
