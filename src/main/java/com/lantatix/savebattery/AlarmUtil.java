/*
 * Schedules and cancels alarm-manager broadcasts for a given intent: a one-shot wake-up alarm
 * after a delay, a daily repeating wake-up alarm at an hour and minute, and cancellation. All
 * three build the PendingIntent with getBroadcast, request code 0 and flags 0. Cancelling
 * therefore matches an earlier alarm only when it is passed an intent the platform treats as equal
 * to the one used to set it.
 */
package com.lantatix.savebattery;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class AlarmUtil {

	/**
	 * 闹钟
	 * 
	 * @param context
	 *            上下文对象
	 * @param startIntent
	 *            包含启动意图的Intent对象
	 * @param cycleMillis
	 *            延迟毫秒数
	 */
	public static void setAlarm(Context context, Intent startIntent,
			long cycleMillis) {
		// Any exception is printed and swallowed, so the caller is not told when nothing was
		// scheduled.
		try {
			// 获取AlarmManager系统服务
			AlarmManager alarmManager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			// 包含了要启动意图的PendingIntent(延迟触发的Intent)
			// 因为AlarmManager在响应的时候是以广播的方式所以对应的intent是由广播加入
			PendingIntent sender = PendingIntent.getBroadcast(context, 0,
					startIntent, 0);
			/**
			 * set()方法需要3个参数。第一个参数指定作为定时器的AlarmManager类型，有RTC、RTC_WAKEUP、
			 * ELAPSED_REALTIME和ELAPSED_REALTIME_WAKEUP等。这里使用RTC_WAKEUP。
			 */
			alarmManager.set(AlarmManager.RTC_WAKEUP,
					System.currentTimeMillis() + cycleMillis, sender);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置每天闹铃
	 * 
	 * @param context
	 *            上下文对象
	 * @param startIntent
	 *            包含启动意图的Intent对象
	 * 
	 * @param hourOfDay
	 *            时
	 * @param minute
	 *            分
	 */
	public static void setRepeatAlarm(Context context, Intent startIntent,
			String hourOfDay, String minute) {
		// 获取AlarmManager系统服务
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// 包含了要启动意图的PendingIntent
		PendingIntent sender = PendingIntent.getBroadcast(context, 0,
				startIntent, 0);

		// Fields not set below keep the current date and time; if parsing fails, the later sets
		// are skipped and those fields keep their current values.
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourOfDay));
			calendar.set(Calendar.MINUTE, Integer.parseInt(minute));
			calendar.set(Calendar.SECOND, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 判断时间是否小于当前时间
		if (calendar.getTimeInMillis() > System.currentTimeMillis()) {
			// Example: at 09:00 with "7" and "30", today's 07:30:00 has passed, so the first alarm
			// is tomorrow at 07:30, then daily.
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
					calendar.getTimeInMillis(),
					AlarmManager.INTERVAL_DAY, sender);
		} else
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
					calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY,
					AlarmManager.INTERVAL_DAY, sender);

	}

	/**
	 * 取消闹钟
	 * 
	 * @param context
	 *            上下文对象
	 * @param intent
	 *            包含启动意图的Intent对象
	 */
	public static void cancleAlarm(Context context, Intent intent) {
		try {
			// 获取AlarmManager系统服务
			AlarmManager alarmManager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			// 包含了要启动意图的PendingIntent
			PendingIntent sender = PendingIntent.getBroadcast(context, 0,
					intent, 0);
			// 取消警报
			alarmManager.cancel(sender);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
