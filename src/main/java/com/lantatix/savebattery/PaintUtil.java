/*
 * Builds shared drawing state once: the display density, one anti-aliased Paint, a draw filter,
 * density-scaled font sizes with their vertical offsets, and a fixed color palette, all held in
 * static fields that other code reads directly. The statics keep their defaults or zero until the
 * first getInstance call fills them. Font sizes are rescaled only once, because later calls return
 * the existing instance.
 */
package com.lantatix.savebattery;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class PaintUtil {

	/**
	 * Packed ARGB palette values set by initColor; they stay zero until the constructor runs.
	 */
	static int color_white,color_black, color_transparent_black, color_screen_bg,
			color_item_selected_bg, color_item_dark_bg, color_default_bg,
			color_tab_bg, color_tab_bg2, color_tab_line, color_tab_start, color_tab_end;
	static int color_bottom_bg, color_item_pro_bg, color_item_light_bg,color_text_yellow,
			color_text_black,color_text_gray, color_text_blue,color_text_white, color_text_bg,
			color_dialog_sure, color_dialog_sure_s, color_dialog_cancel, color_dialog_cancel_s,
			color_item_dark_line;
	
	/**
	 * Display density from DisplayMetrics, for example 2.0 on a 320 dpi screen.
	 */
	public static float density;

	/**
	 * One shared Paint; the constructor leaves its text size at fontS_e5, the last size set, and
	 * any state change by a caller affects every other user.
	 */
	public static Paint paint;
	private static PaintUtil pu;

	/**
	 * The WindowManager is used only on the first call.
	 */
	public static PaintUtil getInstance(WindowManager wm) {
		if (pu == null) {
			pu = new PaintUtil(wm);
		}
		return pu;
	}

	private PaintUtil(WindowManager wm) {
		pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		paint = new Paint();
		paint.setAntiAlias(true);
		density = dm.density;
		// Converts the default size to pixels in place, truncating; 24 becomes 36 at density 1.5
		// and 66 at 2.75. Because the static is overwritten, running this twice would scale twice.
		fontS_1 = (int) (fontS_1 * dm.density);
		paint.setTextSize(fontS_1);
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		// bottom is the font's extent below the baseline; if it truncates to 9 for size 36,
		// fontHH_1 is (36 - 9) / 2 = 13.
		int offset = (int) fontMetrics.bottom;
		fontHH_1 = (fontS_1 - offset) / 2;

		// The text size is set before each getFontMetrics call because the metrics reflect the
		// Paint's current size.
		fontS_2 = (int) (fontS_2 * dm.density);
		paint.setTextSize(fontS_2);
		offset = (int) paint.getFontMetrics().bottom;
		fontHH_2 = (fontS_2 - offset) / 2;

		fontS_3 = (int) (fontS_3 * dm.density);
		paint.setTextSize(fontS_3);
		offset = (int) paint.getFontMetrics().bottom;
		fontHH_3 = (fontS_3 - offset) / 2;
		fontS_4 = (int) (fontS_4 * dm.density);
		paint.setTextSize(fontS_4);
		offset = (int) paint.getFontMetrics().bottom;
		fontHH_4 = (fontS_4 - offset) / 2;
		fontS_5 = (int) (fontS_5 * dm.density);
		paint.setTextSize(fontS_5);
		offset = (int) paint.getFontMetrics().bottom;
		fontHH_5 = (fontS_5 - offset) / 2;

		fontS_6 = (int) (fontS_6 * dm.density);
		paint.setTextSize(fontS_6);
		offset = (int) paint.getFontMetrics().bottom;
		fontHH_6 = (fontS_6 - offset) / 2;
		fontS_7 = (int) (fontS_7 * dm.density);
		paint.setTextSize(fontS_7);
		offset = (int) paint.getFontMetrics().bottom;
		fontHH_7 = (fontS_7 - offset) / 2;

		fontS_e1 = (int) (fontS_e1 * dm.density);
		paint.setTextSize(fontS_e1);
		offset = (int) paint.getFontMetrics().bottom;
		fontHH_e1 = (fontS_e1 - offset) / 2;
		fontS_e2 = (int) (fontS_e2 * dm.density);
		paint.setTextSize(fontS_e2);
		offset = (int) paint.getFontMetrics().bottom;
		fontHH_e2 = (fontS_e2 - offset) / 2;
		fontS_e3 = (int) (fontS_e3 * dm.density);
		paint.setTextSize(fontS_e3);
		offset = (int) paint.getFontMetrics().bottom;
		fontHH_e3 = (fontS_e3 - offset) / 2;
		fontS_e4 = (int) (fontS_e4 * dm.density);
		paint.setTextSize(fontS_e4);
		offset = (int) paint.getFontMetrics().bottom;
		fontHH_e4 = (fontS_e4 - offset) / 2;
		fontS_e5 = (int) (fontS_e5 * dm.density);
		paint.setTextSize(fontS_e5);
		offset = (int) paint.getFontMetrics().bottom;
		fontHH_e5 = (fontS_e5 - offset) / 2;
		initColor();
	}
	
	/**
	 * 获取字符串的宽度
	 */
	public static float getTextWidth(String str,Paint paint){
		// Sums the per-character advances from getTextWidths; an empty string gives 0, and a null
		// string throws on length().
		float f = 0;
		float[] pts = new float[str.length()];
		paint.getTextWidths(str, pts);
		for(int i=0;i<pts.length;i++){
			f += pts[i];
		}
		return f;
	}

	/**
	 * Anti-aliasing and bitmap filtering flags for canvases that draw scaled bitmaps.
	 */
	public static PaintFlagsDrawFilter pfd;

	/**
	 * Unscaled defaults, replaced by pixel values in the constructor.
	 */
	public static int fontS_1 = 24;
	public static int fontS_2 = 20;
	public static int fontS_3 = 18;
	public static int fontS_4 = 16;
	public static int fontS_5 = 14;
	public static int fontS_6 = 12;
	public static int fontS_7 = 10;
	public static int fontS_e1 = 60;
	public static int fontS_e2 = 50;
	public static int fontS_e3 = 40;
	public static int fontS_e4 = 30;
	public static int fontS_e5 = 22;

	/**
	 * Half-height offsets, each derived from its matching fontS size; zero until the constructor
	 * runs.
	 */
	public static int fontHH_1;
	public static int fontHH_2;
	public static int fontHH_3;
	public static int fontHH_4;
	public static int fontHH_5;
	public static int fontHH_6;
	public static int fontHH_7;
	public static int fontHH_e1;
	public static int fontHH_e2;
	public static int fontHH_e3;
	public static int fontHH_e4;
	public static int fontHH_e5;

	private void initColor() {
		color_white = Color.WHITE;
		color_black = Color.BLACK;
		// An alpha of 127 is about half opacity over black.
		color_transparent_black = Color.argb(127, 0, 0, 0);
		color_screen_bg = Color.rgb(108, 108, 108);
		color_item_selected_bg = Color.argb(127, 83, 176, 255);
		color_item_dark_bg = Color.rgb(231, 231, 231);
		color_default_bg = Color.rgb(90, 90, 90);
		color_tab_bg = Color.rgb(17, 106, 62);
		color_tab_bg2 = Color.rgb(247, 247, 247);
		color_tab_line = Color.rgb(33, 33, 33);
		color_tab_start = Color.rgb(38, 38, 38);
		color_tab_end = Color.rgb(45, 45, 45);
		color_bottom_bg = Color.rgb(76, 76, 76);
		color_item_pro_bg = Color.rgb(204, 204, 204);
		color_item_light_bg = Color.rgb(229, 229, 229);
		color_text_yellow = Color.rgb(240, 208, 57);
		color_text_black = Color.rgb(55, 55, 55);
		color_text_gray = Color.rgb(122, 122, 122);
		color_text_blue = Color.rgb(62, 121, 209);
		color_text_white = Color.rgb(215, 215, 215);
		color_text_bg = Color.rgb(71, 71, 71);
		color_dialog_sure = Color.rgb(82, 186, 222);
		color_dialog_sure_s = Color.rgb(57, 130, 155);
		color_dialog_cancel = Color.rgb(222, 222, 222);
		color_dialog_cancel_s = Color.rgb(155, 155, 155);
		color_item_dark_line = Color.rgb(197, 197, 197);
	}
}
