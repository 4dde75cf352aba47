/*
 * Tests Unzip. Its asset form is expected to extract, apparently in the background, under
 * SD_CARD_PATH plus the package name and set the oooo flag. Its stream form must rebuild nested
 * paths.
 */
package com.talvotia.test;

import static org.junit.Assert.*;

import android.app.Application;

import com.example.unzip.MainActivityTest;

import java.io.*;
import java.nio.file.Files;
import java.util.zip.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UnzipTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void unZipsAssetOnItsOwnThreadUntilItSucceeds() throws Exception {
		Unzip.SD_CARD_PATH = app.getCacheDir() + "/";
		// The call with a missing asset must neither throw nor stop the call that follows.
		Unzip.unZip(app, "missing.zip");
		Unzip.unZip(app, "data.zip");
		// Retries every 50 ms and rethrows the last failure once i reaches 200.
		for (int i = 0;; i++, Thread.sleep(50)) {
			try {
				MainActivityTest.assertUnzipped(app, new File(Unzip.SD_CARD_PATH + app.getPackageName()));
				assertTrue(SharedPreferencesUtils.getBooleanData("oooo"));
				break;
			} catch (AssertionError | IOException notYet) {
				if (i == 200) throw notYet;
			}
		}

		Unzip.SD_CARD_PATH = app.getCacheDir() + "/again/";
		// Once the flag is set, a further call must leave the new path uncreated. The sleep gives
		// background work time to run.
		Unzip.unZip(app, "data.zip");
		Thread.sleep(500);
		assertFalse(new File(Unzip.SD_CARD_PATH).exists());
	}

	@Test
	public void unZipsStreamWithNestedEntries() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("dir/"));
			zip.putNextEntry(new ZipEntry("dir/sub/a.txt"));
			zip.write("alpha".getBytes());
		}
		File folder = app.getCacheDir();

		Unzip.unZip(folder + "/", new ZipInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		assertEquals("alpha", Files.readString(new File(folder, "dir/sub/a.txt").toPath()));
	}
}
