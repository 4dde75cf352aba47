/*
 * Robolectric tests for the launcher activity and UnzipAssets. A first launch must start the
 * player, extract data.zip into the game folder, set isUnzip in sp_demo and close its dialog. A
 * launch with the flag already set must start the player without extracting. assertUnzipped is
 * public and static so that tests in other packages can reuse it.
 */
package com.example.unzip;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final File gameFolder = new File(Environment.getExternalStorageDirectory(), "Android/data/com.example.game");

	/** Starts the app as the launcher does, from the activity that its manifest names. */
	private Activity launch() throws Exception {
		// Using the launch intent makes the test follow the manifest instead of naming an activity
		// class.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<?> activity = Class.forName(intent.getComponent().getClassName());
		// setup runs create, start and resume, so work begun in those callbacks has already
		// started.
		return Robolectric.buildActivity(activity.asSubclass(Activity.class), intent).setup().get();
	}

	private void assertStartsPlayer(Intent started) {
		assertEquals("com.unity3d.player.UnityPlayerActivity", started.getComponent().getClassName());
		System.out.println("started " + started.getComponent().getClassName());
	}

	public static void assertUnzipped(Context context, File folder) throws IOException {
		try (ZipInputStream zip = new ZipInputStream(context.getAssets().open("data.zip"))) {
			for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
				File file = new File(folder, entry.getName());
				if (!entry.isDirectory()) {
					// readAllBytes on the zip stream reads only the current entry. The file path
					// serves as the failure message.
					assertArrayEquals(file.toString(), zip.readAllBytes(), Files.readAllBytes(file.toPath()));
					System.out.println("unzipped " + file);
				}
			}
		}
	}

	@Test
	public void firstLaunchUnzipsDataAndStartsPlayer() throws Exception {
		Activity activity = launch();
		Dialog dialog = ShadowDialog.getLatestDialog();
		Intent started = null;
		// Polls up to 200 times, 50 ms apart (about ten seconds), because the player may be
		// started from another thread after unzipping.
		for (int i = 0; started == null && i < 200; i++, Thread.sleep(50)) {
			started = shadowOf(app).getNextStartedActivity();
		}
		// Runs tasks still queued on the main looper so their effects are visible to the checks
		// below.
		shadowOf(Looper.getMainLooper()).idle();

		assertStartsPlayer(started);
		assertUnzipped(app, gameFolder);
		assertTrue(app.getSharedPreferences("sp_demo", 0).getBoolean("isUnzip", false));
		assertFalse(dialog.isShowing());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void laterLaunchStartsPlayerWithoutUnzipping() throws Exception {
		app.getSharedPreferences("sp_demo", 0).edit().putBoolean("isUnzip", true).commit();
		Activity activity = launch();

		assertStartsPlayer(shadowOf(app).getNextStartedActivity());
		assertNull(ShadowDialog.getLatestDialog());
		// With the flag set, the game folder must not even be created.
		assertFalse(gameFolder.exists());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void unZipOverwritesExistingFilesOnlyWhenAskedToAndThrowsOnMissingAsset() throws Exception {
		File folder = app.getCacheDir();
		File readme = new File(folder, "readme.txt");
		Files.writeString(readme.toPath(), "kept");

		// With overwrite off, an existing readme.txt keeps its text. The later call with overwrite
		// on must make every entry match the archive.
		UnzipAssets.unZip(app, "data.zip", folder.getPath(), false);
		assertEquals("kept", Files.readString(readme.toPath()));
		UnzipAssets.unZip(app, "data.zip", folder.getPath(), true);
		assertUnzipped(app, folder);
		// AssetManager.open throws for a missing asset, and unZip lets that IOException through.
		assertThrows(IOException.class, () -> UnzipAssets.unZip(app, "missing.zip", folder.getPath(), false));
	}
}
