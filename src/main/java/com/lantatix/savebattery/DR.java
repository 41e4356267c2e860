/*
 * Shared constants: ARGB colours, message codes, durations and broadcast action strings.
 * BootReceiver uses the broad_alarm_start and broad_alarm_end action names to build its alarm
 * intents.
 */
package com.lantatix.savebattery;

public class DR {

	/**
	 * The sum sets alpha over opaque-white RGB: 0x7D000000 + 0x00FFFFFF = 0x7DFFFFFF, with alpha
	 * 125 of 255. The other white_ values follow the same pattern.
	 */
	static final int white_50 = 0x7D000000 + 0x00FFFFFF;

	static final int white_30 = 0x4B000000 + 0x00FFFFFF;

	static final int white_20 = 0x32000000 + 0x00FFFFFF;

	static final int white_10 = 0x19000000 + 0x00FFFFFF;

	/**
	 * Black with only the alpha byte set, for example 0x7D is 125 of 255.
	 */
	static final int black_50 = 0x7D000000;

	static final int black_40 = 0x66000000;

	static final int black_20 = 0x32000000;

	static final int black_10 = 0x19000000;

	static final int black_70 = 0xB3030000;

	static final int clr_white = 0xFFFFFFFF;

	static final int clr_blue = 0xFF0000FF;

	static final int clr_gray = 0xFF888888;

	static final int clr_red = 0xFFFF0000;

	static final int clr_black = 0xFF000000;

	static final int clr_home_title = 0xFF000000;

	static final int clr_home_item_text1 = 0xFF3D3D3D;

	static final int clr_item_str_gray = 0xFF959595;

	static final int clr_common_text_blue = 0xFF5EDEDF;

	static final int clr_set_title = 0xFF666666;

	static final int clr_about_text_blue = 0xFF1A70EA;

	static final int clr_home_item_str_gray = 0xFF565656;

	static final int clr_home_item_str_blue = 0xFF47B0ED;

	static final int clr_title_bg = 0xFFF7F7F7;

	static final int clr_title_bg1 = 0xFFFEFEFE;

	static final int clr_bottom_top = 0xFF66FFCC;

	static final int clr_bottom_btm = 0xFF66CCFF;

	static final int clr_black_33 = 0xFF333333;

	static final int clr_home_bg_gray = 0xFFEAEAEA;

	static final int clr_text_blue = 0xFF007AFF;

	static final int clr_item_bgs = 0xFFebebeb;

	static final int clr_item_bg_gray = 0xFFeeeeee;

	static final int clr_item_bg_gray1 = 0xFFF0EFF4;

	static final int clr_item_bg_gray2 = 0xFFa8a8a8;

	static final int clr_item_divide_gray = 0xFFc8c8c8;

	static final int clr_dialog_line = 0xFFb9b9b9;

	static final int clr_text_blue1 = 0xFF5EDFDF;

	static final int clr_text_1 = 0xFF999999;

	static final int clr_text_gray = 0xFF656D78;

	static final int clr_home_st_gray = 0xFFF0EFF4;

	/**
	 * Five distinct message codes, 1 to 5; any handler that switches on them depends on them
	 * staying distinct.
	 */
	static final int msg_hour_plus = 1;
	static final int msg_hour_reduce = 2;
	static final int msg_minute_plus = 3;
	static final int msg_minute_reduce = 4;
	static final int msg_time_cycle = 5;

	/**
	 * 1 * 60 * 60 * 1000 = 3,600,000 ms, which is one hour. The min value is a tenth of that,
	 * 360,000 ms.
	 */
	static final long lastMaxConsRate = 1 * 60 * 60 * 1000;
	static final long lastMinConsRate = lastMaxConsRate / 10;

	/**
	 * Same values as the last* pair: 3,600,000 ms and 360,000 ms.
	 */
	static final long maxConsRate = 60 * 60 * 1000;
	static final long minConsRate = maxConsRate / 10;

	/**
	 * Plain strings used as Intent actions, so a sender and a receiver must use exactly the same
	 * text.
	 */
	static final String broad_alarm_start = "broad_alarm_start";
	static final String broad_alarm_end = "broad_alarm_end";
	static final String broad_cancel_tobackmode = "broad_cancel_tobackmode";
	static final String broad_alarm_delay_60 = "broad_alarm_delay_60";
	static final String broad_alarm_delay_300 = "broad_alarm_delay_300";
	
	static final String broad_alarm_start_service_runing = "broad_alarm_start_service_runing";
	static final String broad_alarm_end_service_runing = "broad_alarm_end_service_runing";
	static final String broad_alarm_low_delay_60 = "broad_alarm_low_delay_60";
	
	/**
	 * The only field here that is not final, so it can be reassigned at runtime.
	 */
	static String channel = "C00";
}
