package com.lantatix.savebattery;

import android.content.Context;
import android.os.Environment;

/**
 * Root of the external storage, under which the logs are written.
 */
public class SDCard {

	public static String getSDCardRootPath(Context ctx) {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * Same path as getSDCardRootPath; the context is not read.
	 */
	public static String getSDCardRootPath1(Context ctx) {
		return getSDCardRootPath(ctx);
	}
}
