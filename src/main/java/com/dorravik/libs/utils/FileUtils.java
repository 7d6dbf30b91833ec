/*
 * Helpers for file extensions, for copying one file through NIO channels and for emptying a
 * directory tree.
 */
package com.dorravik.libs.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileUtils {

	private static final String tag = FileUtils.class.getName();

	public static String getExtension(File f) {
		return getExtension(f.getName());
	}

	/**
	 * Returns the text after the last dot. If there is no dot, the dot is the last character, or
	 * the name is null or empty, it returns the name unchanged. Examples: "a.tar.gz" gives "gz",
	 * "README" gives "README", "file." gives "file.", ".bashrc" gives "bashrc".
	 */
	public static String getExtension(String name) {
		String ext = null;
		if (name != null && name.length() > 0) {
			int i = name.lastIndexOf('.');
			if (i > -1 && i < name.length() - 1) {
				ext = name.substring(i + 1);
			}
		} 
		if (ext == null) {
			return name;
		}
		return ext;
	}


	public static boolean copyFile(File file, String path, String name) {
		boolean flag = false;
		if (file == null || path == null) {
			return flag;
		}
		// The destination is built by joining the two strings directly, so path must end with a
		// separator: "/sdcard/" plus "a.txt".
		File temp = new File(path + name);
		if (temp != null && temp.exists()) {
			temp.delete();
		}
		try {
			temp.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			FileChannel src = new FileInputStream(file).getChannel();
			FileChannel out = new FileOutputStream(temp).getChannel();
			src.transferTo(0, src.size(), out);
			// The flag is set only after transferTo returns without throwing, so false means the
			// source was null, a stream failed to open, or the transfer threw.
			flag = true;
			src.close();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return flag;
	}

	/**
	 * Deletes everything inside directory but keeps the directory itself. Each subdirectory is
	 * emptied first, so its delete can succeed.
	 */
	public static void clearDirectory(File directory) {
		File[] files = directory.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				clearDirectory(f);
				try {
					f.delete();
				} catch (Exception ie) {
				}
			} else {
				if (f.exists()) {
					// For a plain file this call returns at once, because listFiles returns null
					// for a file.
					clearDirectory(f);
					try {
						f.delete();
					} catch (Exception ie) {
					}
				}
			}
		}
	}
}
