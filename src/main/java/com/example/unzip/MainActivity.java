/*
 * Extracts the data.zip asset into a folder under external storage once, then starts the given
 * activity and finishes itself. A private preferences flag, isUnzip, marks a completed extraction,
 * and when it is set the next activity starts at once. Otherwise a progress dialog that cannot be
 * cancelled is shown while a background thread unzips, sets the flag, closes the dialog and starts
 * the activity.
 */
package com.example.unzip;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import java.io.IOException;

public class MainActivity extends Activity {

	public void StartToUnzip(String classname, String targetDirectory) {
		// targetDirectory is appended as is, so it needs a leading slash, as in the path onCreate
		// passes.
		final String OUTPUT_DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath() + targetDirectory;
		final SharedPreferences sp = this.getSharedPreferences("sp_demo", MODE_PRIVATE);
		final ProgressDialog dialog = new ProgressDialog(this);

		final Intent intent = new Intent();
		if (sp.getBoolean("isUnzip", false)) {
			Log.e("已经解压", "isUnzip");
			intent.setClassName(MainActivity.this, classname);
			MainActivity.this.startActivity(intent);
			MainActivity.this.finish();
		} else {
			dialog.setTitle("提示");
			dialog.setMessage("正在解压文件，请稍后！");
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);

			dialog.show();

			new Thread() {
				public void run() {
					try {
						// 执行解压操作，解压assets目录下的data.zip文件至OUTPUT_DIRECTORY目录下
						UnzipAssets.unZip(MainActivity.this, "data.zip", OUTPUT_DIRECTORY, false);

						// 修改标记位
						SharedPreferences.Editor editor = sp.edit();
						// The flag is set only after unZip returns normally, so an IOException
						// leaves it false and extraction runs again on the next launch.
						editor.putBoolean("isUnzip", true);
						editor.commit();
					} catch (IOException e) {
						e.printStackTrace();
					}

					dialog.cancel();
					Log.e("MainActivity", "当前线程" + Thread.currentThread().getName());

					intent.setClassName(MainActivity.this, classname);
					MainActivity.this.startActivity(intent);
					MainActivity.this.finish();
				}
			}.start();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		StartToUnzip("com.unity3d.player.UnityPlayerActivity", "/Android/data/com.example.game");
	}
}
