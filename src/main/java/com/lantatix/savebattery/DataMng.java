/*
 * A lazily created singleton that keeps power-setting snapshots (Mode) and several timer and
 * threshold strings in app-private files. querySystem reads the live settings through SetUtil.
 * saveMode writes a Mode as "key=value&..." text, and formatMode parses that text back. There are
 * three snapshot files, ".backmode", ".bestmode" and ".selmode". All methods use the static ctx
 * captured by the first getIst call.
 */
package com.lantatix.savebattery;

import android.content.Context;

import java.io.File;

public class DataMng {

	private static Context ctx;
	private static DataMng mThis;

	boolean isDebug = false;

	String dataPath;

	private hz.dodo.FileUtil fu;

	private DataMng(Context ctx) {
		fu = new hz.dodo.FileUtil();
		// Ends with "/" so that file names can be appended directly; deleteBackMode uses it for
		// its existence check.
		dataPath = ctx.getFilesDir().getPath() + "/";
	}

	/**
	 * Only the first caller's context is kept; contexts passed in later calls are ignored.
	 */
	public static DataMng getIst(Context ctx) {
		if (mThis == null) {
			DataMng.ctx = ctx;
			mThis = new DataMng(ctx);
		}
		return mThis;
	}

	public Mode querySystem() {
		SetUtil su = new SetUtil(ctx);
		Mode sMode = new Mode();
		sMode.wifi = su.getWIFIState();
		sMode.net = su.getMobileDataStatus();
		sMode.blue = su.getBluetoothState();
		sMode.airplane = su.getAirMode();
		sMode.brightness = su.getScreenBrightness();
		sMode.syn = su.getAutoSyncState();
		sMode.timerout = su.getScreenOffTimerout2();

		return sMode;
	}

	private void saveMode(Mode mode, String abspath) {
		// A null mode or an empty file name writes nothing.
		if (mode == null || abspath == null || abspath.length() <= 0) {
			return;
		}
		String wifi = "wifi=" + mode.wifi;
		String net = "&net=" + mode.net;
		String blue = "&blue=" + mode.blue;
		String airplane = "&airplane=" + mode.airplane;
		String src = "&brightness=" + mode.brightness;
		String timerout = "&timerout=" + mode.timerout;
		String syn = "&syn=" + mode.syn;
		// Fixed order of seven fields, for example
		// "wifi=true&net=false&blue=10&airplane=false&brightness=120&timerout=30000&syn=true".
		// formatMode needs exactly seven parts.
		src = wifi + net + blue + airplane + src + timerout + syn;
		fu.writePrivate(ctx, abspath, src);
	}

	public void saveBackMode(Mode mode) {
		FileUtil.writeLog(ctx, "保存saveBackMode()" + mode, isDebug);
		saveMode(mode, ".backmode");
	}

	public Mode getBackMode() {
		String backSrc = fu.readPrivate(ctx, ".backmode");
		Mode mode = formatMode(backSrc);
		return mode;
	}

	/**
	 * Deletes only when the file exists, and logs before deleting.
	 */
	public void deleteBackMode() {
		File file = FileUtil.isExists(dataPath + ".backmode");
		if (file != null) {
			FileUtil.writeLog(ctx, "删除deleteBackMode()", isDebug);
			FileUtil.delete(file);
		}
	}

	public void saveBestMode(Mode mode) {
		saveMode(mode, ".bestmode");
	}

	public Mode getBestMode() {
		String backSrc = fu.readPrivate(ctx, ".bestmode");
		Mode mode = formatMode(backSrc);
		return mode;
	}

	public void saveSelMode(Mode mode) {
		saveMode(mode, ".selmode");
	}

	public Mode getSelMode() {
		String selSrc = fu.readPrivate(ctx, ".selmode");
		Mode mode = formatMode(selSrc);
		return mode;
	}

	/**
	 * Returns null for empty input or any split that does not give seven parts. Each part is
	 * matched by its key prefix, so the order does not matter. A bad number such as "blue=x"
	 * throws, stops the loop and returns a partly filled Mode. Boolean.valueOf turns any text
	 * other than "true" (any case) into false without throwing.
	 */
	private Mode formatMode(String src) {
		Mode mode = null;
		if (src != null && src.length() > 0) {
			String[] arr = src.split("&");
			if (arr.length == 7) {
				mode = new Mode();
				for (int i = 0; i < 7; i++) {
					try {
						String tmp = arr[i].substring(arr[i].indexOf("=") + 1);
						tmp = tmp.trim();
						if (arr[i].startsWith("wifi")) {
							mode.wifi = Boolean.valueOf(tmp);
						} else if (arr[i].startsWith("net")) {
							mode.net = Boolean.valueOf(tmp);
						} else if (arr[i].startsWith("blue")) {
							mode.blue = Integer.valueOf(tmp);
						} else if (arr[i].startsWith("airplane")) {
							mode.airplane = Boolean.valueOf(tmp);
						} else if (arr[i].startsWith("brightness")) {
							mode.brightness = Integer.valueOf(tmp);
						} else if (arr[i].startsWith("timerout")) {
							mode.timerout = Integer.valueOf(tmp);
						} else if (arr[i].startsWith("syn")) {
							mode.syn = Boolean.valueOf(tmp);
						}
					} catch (Exception e) {
						e.printStackTrace();
						break;
					}
				}
			}
		}
		return mode;
	}

	public void saveAutoChargTimer(String timer) {
		// Appending "" makes a null argument stored as the text "null".
		fu.writePrivate(ctx, ".autocharg", timer + "");
	}

	public String getAutoChargTimer() {
		// The default survives only if readPrivate throws; if it returns null, null is returned.
		String timer = "22:00";
		try {
			timer = fu.readPrivate(ctx, ".autocharg");
		} catch (Exception e) {
		}
		return timer;
	}

	public void saveToBackTimer(String timer) {
		fu.writePrivate(ctx, ".toback", timer + "");
	}

	/**
	 * Returns the raw stored text, for example "7:00", or whatever readPrivate gives for a missing
	 * file. Callers do the parsing.
	 */
	public String getToBackTimer() {
		return fu.readPrivate(ctx, ".toback");
	}

	public void saveLowValue(int value) {
		fu.writePrivate(ctx, ".lowvalue", value + "");
	}

	/**
	 * The value was written as the decimal text of an int, so callers must parse it back.
	 */
	public String getLowValue() {
		return fu.readPrivate(ctx, ".lowvalue");
	}
}
