/*
 * Copies a zip archive from the app's assets into a folder on disk, entry by entry, through one
 * shared buffer. Directory entries become folders. File entries are written unless the file
 * already exists and overwriting is off.
 */
package com.example.unzip;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnzipAssets {

	/** 解压assets目录下的zip文件至outputDirectory目录下，isReWrite为true时覆盖已存在的文件 */
	public static void unZip(Context context, String assetName, String outputDirectory, boolean isReWrite)
			throws IOException {
		new File(outputDirectory).mkdirs();
		try (ZipInputStream zipInputStream = new ZipInputStream(context.getAssets().open(assetName))) {
			byte[] buffer = new byte[8192];
			ZipEntry entry;
			while ((entry = zipInputStream.getNextEntry()) != null) {
				File file = new File(outputDirectory, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
				} else if (isReWrite || !file.exists()) {
					// Each file makes its own parent folders because an archive need not list a
					// directory entry before the files inside it.
					file.getParentFile().mkdirs();
					try (FileOutputStream out = new FileOutputStream(file)) {
						int count;
						// read returns only the current entry's bytes, then -1, so a 20000-byte
						// entry is copied as 8192, 8192 and 3616.
						while ((count = zipInputStream.read(buffer)) > 0) {
							out.write(buffer, 0, count);
						}
					}
				}
			}
		}
	}
}
