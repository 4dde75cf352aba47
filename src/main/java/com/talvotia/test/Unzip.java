/*
 * Extracts a zip from the app's assets into a folder named after the package under /data/data/, on
 * a background thread, unless the preferences flag oooo shows it was already done. The first unZip
 * checks the flag, opens the asset as a ZipInputStream and passes it to the second, which writes
 * each file entry out and then closes the streams. The flag is stored only after that call returns
 * normally.
 */
package com.talvotia.test;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Unzip {

	public static String SD_CARD_PATH = "/data/data/";

	/**
	 * 直接调用此方法解压
	 * 
	 * @param context
	 *            上下文，用于读取assets及保存解压标记
	 * @param filename
	 *            assets目录下的zip文件名，需要携带后缀名
	 */
	public static void unZip(final Context context, final String filename) {
		SharedPreferencesUtils.initSharedPreferences(context);
		// 如果有值则返回true 否则返回false
		if (!SharedPreferencesUtils.getBooleanData("oooo")) {// 判断是否已经解压过了

			// The flag is stored once extraction completes, so an interrupted or failed extraction
			// is retried on a later call.
			new Thread() {
				public void run() {// 线程

					// MORE is cleared after the asset stream closes or on any exception, so a
					// failure is not retried within this thread.
					boolean MORE = true;
					while (MORE) {
						try {
							// 通过assets资源管理器打开文件
							InputStream in = context.getAssets().open(filename);
							// 包装为zip输入流
							ZipInputStream zipFile = new ZipInputStream(in);
							// 执行自动解压
							Unzip.unZip(SD_CARD_PATH + context.getPackageName() + "/", zipFile);
							SharedPreferencesUtils.setBooleanData("oooo", true);// 存储标记
							if (in != null) {
								try {
									in.close();
									MORE = false;
								} catch (IOException e) {
									e.printStackTrace();
									throw e;
								}
							}

						} catch (Exception e) {
							MORE = false;
							e.printStackTrace();
						}
					}
				}
			}.start();

		}
	}

	/**
	 * 解压一个压缩文档 到指定位置
	 * 
	 * @param Parent
	 *            解压目标目录
	 * @param zipFile
	 *            zip压缩包输入流
	 */
	public static void unZip(String Parent, ZipInputStream zipFile) throws Exception {
		BufferedInputStream Bin = new BufferedInputStream(zipFile);

		try {

			File Fout = null;
			BufferedOutputStream Bout = null;
			ZipEntry entry;
			while ((entry = zipFile.getNextEntry()) != null) {
				// 跳过目录条目
				if (entry.isDirectory()) {
					continue;
				}
				// 单个条目出错时打印异常并停止解压
				try {
					// Entry names are resolved against Parent, so an entry a/b.txt is written to
					// Parent/a/b.txt, and missing parent folders are created first.
					Fout = new File(Parent, entry.getName());
					if (!Fout.exists()) {
						(new File(Fout.getParent())).mkdirs();
					}
					FileOutputStream out = new FileOutputStream(Fout);
					Bout = new BufferedOutputStream(out);
					byte[] b = new byte[8192];
					int len;
					long max = entry.getSize();
					long now = 8192;
					// Bin wraps the zip stream, whose reads end at the end of the current entry,
					// so this loop copies one entry before getNextEntry moves to the next.
					while ((len = Bin.read(b)) != -1) {
						if (max < now * 100) {
							now = 8192;
						} else {
							now = now + 8192;

						}
						Bout.write(b, 0, len);
					}
					if (Bout != null)
						Bout.close();
				} catch (Exception e) {
					e.printStackTrace();
					if (Bout != null)
						Bout.close();
					// A failing entry ends the whole extraction, and the exception reaches the
					// caller after the finally block below closes both streams.
					throw e;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (Bin != null) {
				try {
					Bin.close();
				} catch (IOException e) {

					e.printStackTrace();
					throw e;
				}
			}
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
					e.printStackTrace();
					throw e;
				}
			}

		}
	}

}
