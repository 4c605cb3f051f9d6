/*
 * Thin wrappers over java.io.File: a URL maps to its MD5 hex digest as a file name, and the
 * results of delete and mkdirs are discarded, so callers check with exists.
 */
package com.belbenex.yojagr.common;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

	/**
	 * 由 URL 得到缓存文件名
	 */
	public static String toFileName(String url) {
		return HashUtils.hash(url);
	}

	public static boolean exists(String path) {
		return new File(path).exists();
	}

	public static void delete(String path) {
		new File(path).delete();
	}

	public static void createDir(String path) {
		new File(path).mkdirs();
	}
}
