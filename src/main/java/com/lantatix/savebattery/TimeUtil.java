package com.lantatix.savebattery;

/**
 * Splits a span of seconds for display.
 */
public class TimeUtil {

	/** Whole hours, e.g. 5400 gives 1. */
	public static int formatHour(int seconds) {
		return seconds / 3600;
	}

	/** Minutes left over after the whole hours, e.g. 5400 gives 30. */
	public static int formatMin(int seconds) {
		return seconds % 3600 / 60;
	}

	/** A screen timeout, e.g. 15 gives "15秒" and 600 gives "10分钟". */
	public static String formatTimer(int seconds) {
		// From 60 up only whole minutes show: 90 gives "1分钟".
		return seconds < 60 ? seconds + "秒" : seconds / 60 + "分钟";
	}
}
