/*
 * Stand-in for the maker's library (com.norrolix.common), which no registry serves. Lines are
 * read and written in the platform charset; getFileEncode hands on to juniversalchardet.
 */
package com.norrolix.common.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.List;

import org.mozilla.universalchardet.UniversalDetector;

public class FileUtil {

	public static List<String> readLines(File file) throws IOException {
		return readText(file, Charset.defaultCharset().name()).lines().toList();
	}

	/**
	 * Creates the file or overwrites it.
	 */
	public static void writeText(File file, String text) throws IOException {
		Files.writeString(file.toPath(), text, Charset.defaultCharset());
	}

	public static String readText(File file, String charset) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), charset);
	}

	/**
	 * The charset detected from the file's bytes, or the platform charset when none is detected.
	 */
	public static String getFileEncode(File file) throws IOException {
		String charset = UniversalDetector.detectCharset(file);
		return charset != null ? charset : Charset.defaultCharset().name();
	}
}
