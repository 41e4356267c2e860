/*
 * Shared constants: Chinese display text for the battery-saving screens, such as mode names, help
 * lines, alarm descriptions and settings labels, plus short plain keys. Every field in an
 * interface is implicitly public static final, so other classes read them directly without an
 * instance.
 */
package com.lantatix.savebattery;

public interface ConstantValue {

	static String CHARGE_STR = "大多数锂电池的寿命为500次充耗电过程"
			+ "（每次大于60%），随时充电可有效延长。";

	static String ABOUT_STR = "该功能会根据所设定的时间或电量自动提"
			+ "醒充电，并根据情况智能切换到超长待机模式，"
			+ "当充电或设定时间结束时自动恢复到原有模式。";

	static String HOUTR_STR = "小时";
	static String MINUTE_STR = "分钟";

	/**
	 * Lowercase tags for each consumer; the literal text, including "idel", is what any comparison
	 * sees.
	 */
	static String WIFI = "wifi";
	static String CELL = "cell";
	static String BLUETOOTH = "bluetooth";
	static String MEDIA = "media";
	static String PHONE = "phone";
	static String KERNEL = "kernel";
	static String IDEL = "idel";
	static String SCREEN = "screen";

	static String PHONE_TIME_STR = "预计电话剩余时间:";
	static String MEDIA_TIME_STR = "预计媒体剩余时间:";

	/**
	 * Plain keys with no display role, unlike the neighbouring text constants.
	 */
	static String PULL_LEVEL = "pull_level";
	static String PHONE_CONS_IN_TIME = "phone_cons_in_time";
	static String MEDIA_CONS_IN_TIME = "media_cons_in_time";
	static String SYS_CONS_IN_TIME = "sys_cons_in_time";

	static String REMAIN_TIME_STR = "预计正常使用待机时间:";
	static String SEL_MODE_DES_STR = "记忆上次用户设置";
	static String SEL_MODE_DES_STR_S = "当前用户设置";

	/**
	 * The trailing spaces are part of the value and appear wherever it is shown.
	 */
	static String BAL_MODE_DES_STR = "最佳性能  ";
	static String BAL_MODE_DES_STR_N = "开启所有常用功能";

	static String ULT_MODE_DES_STR = "超长待机  ";
	static String ULT_MODE_DES_STR_N = "仅保留通话、短信";

	static String CUR_SEL_MODE = "当前用户设置";
	static String SEL_MODE = "记忆模式";
	static String BAL_MODE = "最佳性能";
	static String ULT_MODE = "超长待机";

	static String REMAINTIME_HELP1 = "高强度耗电:看电影、玩游戏、"
			+ "常亮屏幕等行为会造成手机电量快速下降。";

	static String REMAINTIME_HELP2 = "极限待机:仅保留手机基本功能"
			+ "待机的情况，如夜间。";

	static String REMAINTIME_HELP3 = "正常使用:您大部分时间正常使用"
			+ "手机的耗电情况。";

	static String ALARM_START_DES = "设置提醒充电时间，80%电量以上不提醒 ";
	static String ALARM_END_DES = "结束智能省电时间，无操作情况自动返回用户上一模式";

	/**
	 * 充电提醒时间
	 */
	static String PROMPT_TIME = "充电提醒时间  ";

	/**
	 * 自动恢复原模式时间
	 */
	static String RECOVER_TIME = "自动恢复原有模式时间  ";

	static String SELECT_MODE_STR = "请选择以下省电模式";

	/**
	 * Each key ending in _SP is paired with the display label defined on the next line.
	 */
	static String LOW_VALUE_SET_SP = "low_value_set";
	static String LOW_VALUE_SET = "低电量提醒值设置";

	static String BATTERY_DETAIL = "耗电统计";

	static String ABOUT_US = "关于我们";
	static String ABOUT_US_STR = "示例团队制作。";

	static String CHECK_UPDATE = "检查更新";

	static String LOW_AUTO_ULT_SP = "low_auto_ult";
	static String LOW_AUTO_ULT = "低电量自动进入超长待机";

	static String BOOT_START = "开机自动启动";

	static String SET_BAL_MODE = "设置最佳性能模式";

	static String CUR_BAL_MODE = "最佳性能";
	static String CUR_ULT_MODE = "超长待机";

	/**
	 * Two plain keys; the literal strings are what gets stored or looked up.
	 */
	static String LAST_MODE = "last_mode";
	static String SYSTEM_SET = "system_set";

	/**
	 * Three distinct short codes: renaming a constant is harmless, but changing its text changes
	 * the stored value.
	 */
	static String LAST_MODE_BAL = "bal";
	static String LAST_MODE_ULT = "ult";
	static String LAST_MODE_SEL = "sel";
}
