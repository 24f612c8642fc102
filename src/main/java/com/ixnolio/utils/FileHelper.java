package com.ixnolio.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files under the external storage folder, e.g. ibook/<bid>/<id>.txt.
 */
public class FileHelper {
	public static File GetFile(String dir, String name) {
		return new File(new File(Environment.getExternalStorageDirectory(), dir), name);
	}

	/** Writes in to dir/name, creating the folders; the file, or null on failure. */
	public File WriteFile(String dir, String name, InputStream in) {
		File file = GetFile(dir, name);
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return file;
		} catch (IOException e) {
			return null;
		}
	}

	/** The part after the last dot, "" when there is none. */
	public static String getExtensionName(String filename) {
		int dot = filename.lastIndexOf('.');
		return dot >= 0 ? filename.substring(dot + 1) : "";
	}
}
