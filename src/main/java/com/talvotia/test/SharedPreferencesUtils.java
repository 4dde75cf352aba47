/*
 * Keeps one static SharedPreferences, named after the package, for boolean flags.
 * initSharedPreferences must run before either accessor, because both use that field.
 */
package com.talvotia.test;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {

	private static SharedPreferences sharedPreferences;

	/** 打开应用私有的SharedPreferences，供之后的读写使用 */
	public static void initSharedPreferences(Context context) {
		sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
	}

	/** 没有存储过时返回false */
	public static boolean getBooleanData(String key) {
		return sharedPreferences.getBoolean(key, false);
	}

	public static void setBooleanData(String key, boolean value) {
		// commit writes synchronously, so the flag is stored by the time this returns.
		sharedPreferences.edit().putBoolean(key, value).commit();
	}
}
