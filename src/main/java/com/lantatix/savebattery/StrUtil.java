package com.lantatix.savebattery;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class StrUtil {

	/**
	 * Wraps text into lines no wider than width as measured by paint; each line holds at least one
	 * character.
	 */
	public static String[] getDesArray(String text, int width, Paint paint) {
		List<String> lines = new ArrayList<String>();
		int start = 0;
		while (start < text.length()) {
			// end starts one past start, so a character wider than width still takes its own line
			// and the loop always advances. Empty text gives an empty array.
			int end = start + 1;
			while (end < text.length() && paint.measureText(text, start, end + 1) <= width) {
				end++;
			}
			lines.add(text.substring(start, end));
			start = end;
		}
		return lines.toArray(new String[lines.size()]);
	}
}
