/*
 * Tracks the battery level and charging state pushed in through charging() and levelChanged(),
 * shows full-width overlay prompts for low battery and for charge reminders, and switches device
 * settings into a fixed power-saving profile and back. Scheduled alarms arrive as broadcasts at
 * alarmReceiver, which turns them into messages on the class's own Handler. handleMessage then
 * wakes the screen, shows or dismisses a dialog, or enters or leaves the profile. Reminder
 * counters and the selected mode ("1", "2" or "3") are kept in private files, so the stored
 * values, not the in-memory fields, decide whether a prompt is due. Before entering the profile
 * automatically, the current settings are saved as a back mode, and tobackOpt restores it only if
 * the profile is still untouched. destroy() unregisters the receiver and call-state listener that
 * the constructor registers.
 */
package com.lantatix.savebattery;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.iflytek.speech.SpeechUtility;

import hz.dodo.Logger;

import java.io.File;
import java.util.Calendar;

/**
 * Implements Handler.Callback, so every message posted to its handler is run by handleMessage on
 * the looper of the thread that constructed the object. The dialogs, the wake lock and the
 * back-mode changes are driven from there.
 */
public class AutoOpt implements Handler.Callback {
	// 低电量提醒
	final int msg_low = 0;
	// 充电提醒
	final int msg_charg = 1;
	// 模式恢复
	final int msg_backmode = 2;
	// 取消低电量弹出框提醒
	final int msg_low_dismiss = 3;
	// 取消充电提醒
	final int msg_charg_dismiss = 4;
	// 进入超长待机
	final int msg_auto_savebattery = 5;
	// 用户自己确定进入超长待机
	final int msg_user_savebattery = 6;
	// 充电时，取消弹框
	final int msg_low_charge_dismiss = 8;
	//延迟显示充电提醒第一次
	final int msg_delay_show_first = 9;
	//延迟显示充电提醒第二次
	final int msg_delay_show_second = 10;
	//延迟显示低电量弹框
	final int msg_delay_show_low=11;
	// 充电提醒间隔时间，第一次提醒
	final int interval_time_first = 1 * 60 * 1000;
	// 充电提醒间隔时间，第二次提醒
	final int interval_time_second = 5 * 60 * 1000;
	/**
	 * Used for system services, receiver registration, private files and dialog creation for the
	 * whole life of the object.
	 */
	Context ctx;
	/**
	 * Read once in the constructor. Passed to each PromptView and used as the dialog window width,
	 * so a later rotation is not reflected.
	 */
	int screenHeight, screenWidth;
	// 当前电量剩余
	int level;
	// 是否正在充电
	boolean charging;
	// 低电提醒开关
	boolean low_opt;
	/**
	 * Built with this object as its callback. Delayed messages stay queued on it until they run or
	 * are removed.
	 */
	Handler handler;
	boolean auto_opt;
	// 选择的是么模式
	Mode selMode;
	Mode ultMode;
	Mode besMode;
	/**
	 * Supplies the saved back mode, the current system mode, the best mode and the two "HH:mm"
	 * timer strings that alarmReceiver parses.
	 */
	DataMng dataMng;
	/**
	 * Set to 22:00 and 07:00 in the constructor. alarmReceiver parses its own times and falls back
	 * to these same numbers when parsing fails.
	 */
	int auto_charg_hour;
	int auto_charg_min;
	int auto_toback_hour;
	int auto_toback_min;
	// 一次性唤醒屏幕
	PowerManager.WakeLock wakeLock;
	// From Android 8.0 on, a window over other apps has to take the overlay type.
	final int promptType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
			? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
			: WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
	// 提醒充电的次数
	int remind_charg;
	AlarmManager alarmManager;
	SharedPreferences prefs;
	// 剩余电量低的弹出框
	TDialog lowDialog;
	// 第一次充电提醒弹出框
	TDialog firstDialog;
	// 第二次充电提醒弹出框
	TDialog secondDialog;
	// 预计待机时间
	int sysTime;
	int phoneTime;
	// 存放数据的地方
	String dataPath;
	hz.dodo.FileUtil fileUtil, fu;
	//是否启动调试
	boolean isDebug=false;
	// 提示音开关
	boolean switchVoice = false;
	// 自动进入超长待机开关
	boolean switchUltralong = false;
	
	

	// 初始化
	public AutoOpt(final Context ctx) {
		this.ctx = ctx;
		// The screen size is taken from the default display once, at construction.
		WindowManager wm = (WindowManager) ctx
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;

		// PaintUtil keeps a static paint, so it is initialised only by the first instance that
		// finds it null.
		if (PaintUtil.paint == null) {
			PaintUtil.getInstance(wm);
		}

		// 102 is above any real percentage. Until the first levelChanged call, remindCharg (level
		// >= 80) and tobackOpt (level <= threshold) therefore treat the battery as full.
		level = 102;
		charging = false;
		// Low-battery prompts are allowed from the start. charging(true) turns them off and
		// charging(false) turns them back on.
		low_opt = true;
		handler = new Handler(this);
		auto_opt = true;
		dataMng = DataMng.getIst(ctx);
		auto_charg_hour = 22;
		auto_charg_min = 0;
		auto_toback_hour = 7;
		auto_toback_min = 0;

		// One receiver handles all five actions. onReceive compares the action strings to choose a
		// branch.
		IntentFilter filter = new IntentFilter();
		filter.addAction(DR.broad_alarm_start_service_runing);
		filter.addAction(DR.broad_alarm_end_service_runing);
		filter.addAction(DR.broad_alarm_delay_60); // 收到取消充电提醒弹框
		filter.addAction(DR.broad_alarm_delay_300); // 收到取消充电提醒弹框
		filter.addAction(DR.broad_alarm_low_delay_60);
		// On Android 13 and later the receiver is registered as not exported, so other apps cannot
		// deliver these actions to it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			ctx.registerReceiver(alarmReceiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			ctx.registerReceiver(alarmReceiver, filter);
		}

		// Call-state changes drive ifPhoneState, which gates prompt sounds and stops any playing
		// sound when a call rings or is answered.
		TelephonyManager telmng = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		telmng.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);

		prefs = ctx.getSharedPreferences("battery_info", Context.MODE_PRIVATE);
		alarmManager = (AlarmManager) ctx
				.getSystemService(Context.ALARM_SERVICE);
		// Ends with a slash, because getSelInfo appends a file name directly to it.
		dataPath = ctx.getFilesDir().getPath() + "/";
		// Both fields get the same new instance, so either name reads and writes the same private
		// files.
		fileUtil = fu = new hz.dodo.FileUtil();
		
		
		FileUtil.writeLog(ctx, "AutoOpt初始化",isDebug);
	}

	/**
	 * Reverses the constructor's registrations. Any exception, for example unregistering a
	 * receiver that is no longer registered, is logged instead of thrown.
	 */
	public void destroy(Context ctx) {
		try {
			ctx.unregisterReceiver(alarmReceiver);
			((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE))
					.listen(listener, PhoneStateListener.LISTEN_NONE);
			FileUtil.writeLog(ctx, "AutoOpt执行destory()方法",isDebug);
		} catch (Exception e) {
			Logger.e("AutoOpt 注销设置智能提醒时间=" + e.toString());
		}
	}

	/**
	 * On charging, low prompts are turned off, every dialog is closed, the counters are reset in
	 * memory and on disk, the three dismiss/repeat alarms are cancelled, and the saved back mode
	 * is restored. On discharge, only the low-prompt switch is turned back on.
	 */
	public void charging(boolean chg) {
		Logger.i("是否充电:" + chg);
		this.charging = chg;
		if (charging) {
			low_opt = false;
			// These are queued rather than run inline, so the dialogs close after this method
			// returns, on the handler's looper.
			handler.sendEmptyMessage(this.msg_low_charge_dismiss);
			handler.sendEmptyMessage(this.msg_charg_dismiss);
			remind_charg = 0;
			AlarmUtil.cancleAlarm(ctx, new Intent(DR.broad_alarm_low_delay_60));
			AlarmUtil.cancleAlarm(ctx, new Intent(DR.broad_alarm_delay_60));
			AlarmUtil.cancleAlarm(ctx, new Intent(DR.broad_alarm_delay_300));
			// The pending 60-second low dismiss is removed, because its handler enters the
			// power-saving profile when a low dialog is still open.
			handler.removeMessages(this.msg_low_dismiss);

			// Writing zeros lets the next discharge show the first charge reminder and both low
			// prompts again.
			fileUtil.writePrivate(ctx, FileUtil.remind_charg_count, "" + 0);
			fileUtil.writePrivate(ctx, FileUtil.lowPromptCount10_count, "" + 0);
			fileUtil.writePrivate(ctx, FileUtil.lowPromptCount20_count, "" + 0);
			// 充电时切回原来的模式
			Logger.i("因为正在充电,所以要切回原来的模式");
			// charging is already true here, so tobackOpt skips its low-level check and goes
			// straight to comparing modes.
			tobackOpt();
		} else {
			low_opt = true;
		}
	}


	int lowPromptCount10=0;
	int lowPromptCount20=0;
	// 提醒10或者20的情况
	public void levelChanged(int level) {
		Logger.i("当前电量:" + level);
		this.level = level;

		// A level of -1 is still stored in the field above, but it triggers no reminder logic.
		if(level != -1){

		// 如果系统在充电,那么判断是否放电提醒. 首先取消之前的放电提醒.
		if (charging) {
			Logger.i("充电中,无需提醒");
			low_opt = false;
			remind_charg = 0;
			// A msg_low that is still queued is dropped, so a prompt queued just before charging
			// began is not shown.
			handler.removeMessages(msg_low);

			fileUtil.writePrivate(ctx, FileUtil.remind_charg_count, "" + 0);
			fileUtil.writePrivate(ctx, FileUtil.lowPromptCount10_count, "" + 0);
		} else {
			Logger.i("未充电,需要提醒吗:" + low_opt);
			if (low_opt) {
					// The counters are reloaded from disk on each call. A missing or blank file
					// counts as 0, and non-numeric content throws NumberFormatException out of
					// this method.
					lowPromptCount10=0;
					lowPromptCount20=0;
					String lowPromptCount10_Str=fileUtil.readPrivate(ctx, FileUtil.lowPromptCount10_count);
					String lowPromptCount20_Str=fileUtil.readPrivate(ctx, FileUtil.lowPromptCount20_count);
					if(lowPromptCount10_Str!=null&&!"".equals(lowPromptCount10_Str)){
						lowPromptCount10=Integer.parseInt(lowPromptCount10_Str.trim());
					}
					if(lowPromptCount20_Str!=null&&!"".equals(lowPromptCount20_Str)){
						lowPromptCount20=Integer.parseInt(lowPromptCount20_Str.trim());
					}
					// With the default selection of 4, the upper threshold is 40%. At level 35 the
					// second branch fires and the 20-counter becomes 1. At level 9 the first
					// branch fires and raises both counters, so the upper branch stays silent
					// afterwards.
					if (level <= 10&&lowPromptCount10==0) {
						remindLow();
						lowPromptCount10++;
						lowPromptCount20++;
						fileUtil.writePrivate(ctx, FileUtil.lowPromptCount10_count, ""+lowPromptCount10);
						fileUtil.writePrivate(ctx, FileUtil.lowPromptCount20_count, ""+lowPromptCount20);
						// Zeroing the locals after the write is harmless, because the next call
						// rereads both counters from the files.
						lowPromptCount10=0;
						lowPromptCount20=0;
					} else if (level <= getSelInfo()*10&&lowPromptCount20==0) {
						remindLow();
						lowPromptCount20++;
						fileUtil.writePrivate(ctx, FileUtil.lowPromptCount20_count, ""+lowPromptCount20);
						lowPromptCount20=0;
					}

			}
		}
		}
	}

	/**
	 * Posts msg_low now and msg_low_dismiss 60 s later. The dialog itself appears 5 s after
	 * msg_low, so the timed dismiss leaves it on screen for about 55 s. msg_low also sets a 60 s
	 * alarm that sends the same dismiss again, which does nothing once the dialog is gone.
	 */
	private void remindLow() {
		try{
				Logger.i("低电量,发送弹框广播");
				handler.sendEmptyMessageDelayed(msg_low_dismiss, 60 * 1000);
				handler.sendEmptyMessage(msg_low);
		}catch (Exception e) {
			Logger.e("remindLow()" + e.toString());
		}
		

	}

	// 定时进入超长待机\手动进入超长待机
	private void toSaveBattery(boolean auto) {
		Logger.i("进行超长待机设置,auto=" + auto);
		FileUtil.writeLog(ctx, "进行超长待机设置,auto=" + auto,isDebug);
		// 自动情况,当前开关 -- 关
		if (auto && !switchUltralong) {
			FileUtil.writeLog(ctx, "自动进行超长待机开关--关闭",isDebug);
			return;
		}
			// 需要保存当前模式，再进入超长待机
			if (auto) {
				Logger.i("需要保存上一次的设置");
				FileUtil.writeLog(ctx, "自动进入超长待机模式,需要保存上一次的设置mode = "
						+ dataMng.querySystem(),isDebug);
				// The current settings are saved before anything changes, so the back mode holds
				// the state from before the profile was applied.
				dataMng.saveBackMode(dataMng.querySystem());
			}
			// 超长待机设置; .mode_select: 1-最佳性能; 2-超长待机; 3-用户自定义
			SetUtil su = new SetUtil(ctx);
			// Each setting has its own try, so a failure on one radio or setting still lets the
			// rest be applied.
			try {

				if (su.getWIFIState()) {
					su.setWIFI(false);
				}
			} catch (Exception e) {
				Logger.e("toSaveBattery()" + e.toString());
			}
			try {
				if (su.getMobileDataStatus()) {
					su.setMobileDataStatus(false);
				}
			} catch (Exception e) {
				Logger.e("toSaveBattery()" + e.toString());
			}
			try {
				// A Bluetooth state of 1 is switched to 0. tobackOpt treats blue == 1 as a sign
				// that the user changed it back.
				if (su.getBluetoothState() == 1) {
					su.setBluetooch(0);
				}
			} catch (Exception e) {
				Logger.e("toSaveBattery()" + e.toString());
			}
			try {
				if (su.getScreenBrightness() != 50) {
					su.saveScreenBrightnessConfig(ctx, 50);
				}
			} catch (Exception e) {
				Logger.e("toSaveBattery()" + e.toString());
			}
			try {
				if (su.getScreenOffTimerout2() != 15) {
					su.setScreenOffTimerout2(15);
				}
			} catch (Exception e) {
				Logger.e("toSaveBattery()" + e.toString());
			}
			try {
				if (su.getAutoSyncState()) {
					su.setAutoSyncState(false);
				}
			} catch (Exception e) {
				Logger.e("toSaveBattery()" + e.toString());
			}
			// "2" marks the power-saving profile. The dismiss handler and the prompts read it
			// back, and tobackMode replaces it with "1" or "3".
			fileUtil.writePrivate(ctx, FileUtil.mode_select_path, "2");
			// This broadcast is how the mode selection screen learns that the mode changed.
			ctx.sendBroadcast(new Intent("com.lantatix.savebattery.modechange"));
			Logger.i("设置超长待机完成.");
	}

	// 恢复模式 充电时，恢复模式，提醒充电，进入超长待机
	private void tobackOpt() {
		Logger.i("切回原来的模式");
		FileUtil.writeLog(ctx, "准备切回原来的模式",isDebug);
		if (!charging) {
			Logger.i("没充电");
			FileUtil.writeLog(ctx, "没充电",isDebug);
			// Example: with a threshold of 40, discharging at 30% returns here and keeps the back
			// mode, so a later call (on charging, or at the restore time) can still use it.
			if (level <= getSelInfo()*10) {
				Logger.i("电量低于20, 无需操作");
				FileUtil.writeLog(ctx, "电量低于20, 无需操作",isDebug);
				return;
			}
		}
		try {
			Mode mode_back = dataMng.getBackMode();
			Logger.i("获取上一次的模式:" + mode_back);
			FileUtil.writeLog(ctx, "获取上一次的模式:" + mode_back,isDebug);
			// There is no back mode after a manual entry into the profile, because
			// msg_user_savebattery and the low dialog's ok both delete it.
			if (mode_back == null) {
				return;
			}
			Mode mode_cur = dataMng.querySystem();
			Logger.i("获取当前系统的模式:" + mode_back);
			FileUtil.writeLog(ctx, "获取当前系统的模式:" + mode_back,isDebug);
			// The checks match the values toSaveBattery applies. The first one that differs
			// deletes the back mode, and that deletion prevents any later restore.
			if (mode_cur.wifi) {
				dataMng.deleteBackMode();
				return;
			} else if (mode_cur.net) {
				dataMng.deleteBackMode();
				return;
			} else if (mode_cur.blue==1) {
				dataMng.deleteBackMode();
				return;
			} else if (mode_cur.brightness != 50) {
				dataMng.deleteBackMode();
				return;
			} else if (mode_cur.timerout != 15) {
				dataMng.deleteBackMode();
				return;
			} else if (mode_cur.syn) {
				dataMng.deleteBackMode();
				return;
			} else {
				tobackMode();
			}
		} catch (Exception e) {
			Logger.e("tobackOpt()" + e.toString());
			FileUtil.writeLog(ctx, "tobackOpt()" + e.toString(),isDebug);
		}

		Logger.i("切回原来的模式 - 完成");
		FileUtil.writeLog(ctx, "切回原来的模式 - 完成",isDebug);
	}

	/**
	 * Reapplies each saved setting only where it differs from the current one. A saved Bluetooth
	 * value of -1 is never applied. The back mode is deleted once all settings are tried, and the
	 * mode file is then set to "1" if the restored mode equals the best mode, otherwise "3".
	 */
	private void tobackMode() {
		Mode mode = null;
		try {
			Logger.i("切回原来的模式 - 功能设置 开始");
			FileUtil.writeLog(ctx, "切回原来的模式 - 功能设置 开始",isDebug);
			mode = dataMng.getBackMode();
			if (mode == null) {
				// This return leaves the whole method, so neither the mode file nor the broadcast
				// is touched when nothing was saved.
				return;
			}
			SetUtil su = new SetUtil(ctx);
			try {

				if (su.getWIFIState() != mode.wifi) {
					su.setWIFI(mode.wifi);
				}
			} catch (Exception e) {
				Logger.e("tobackMode()" + e.toString());
			}
			try {

				if (su.getMobileDataStatus() != mode.net) {
					su.setMobileDataStatus(mode.net);
				}
			} catch (Exception e) {
				Logger.e("tobackMode()" + e.toString());
			}
			try {

				if (su.getBluetoothState() != mode.blue && mode.blue!=-1) {
					su.setBluetooch(mode.blue);
				}
			} catch (Exception e) {
				Logger.e("tobackMode()" + e.toString());
			}
			try {

				if (su.getScreenBrightness() != mode.brightness) {
					su.saveScreenBrightnessConfig(ctx, mode.brightness);
				}
			} catch (Exception e) {
				Logger.e("tobackMode()" + e.toString());
			}
			try {

				if (su.getScreenOffTimerout2() != mode.timerout) {
					su.setScreenOffTimerout2(mode.timerout);
				}
			} catch (Exception e) {
				Logger.e("tobackMode()" + e.toString());
			}
			try {

				if (su.getAutoSyncState() != mode.syn) {
					su.setAutoSyncState(mode.syn);
				}
			} catch (Exception e) {
				Logger.e("tobackMode()" + e.toString());
			}
			dataMng.deleteBackMode();
			Logger.i("切回原来的模式 - 功能设置 完成");
			FileUtil.writeLog(ctx, "切回原来的模式 - 功能设置 完成",isDebug);
		} catch (Exception e) {
			Logger.e("tobackMode()" + e.toString());
			FileUtil.writeLog(ctx, "tobackMode()" + e.toString(),isDebug);
		}

		try {
			// The comparison uses Mode's equals on the local copy, which is still available after
			// the stored back mode was deleted above.
			if (mode.equals(dataMng.getBestMode())) {
				fileUtil.writePrivate(ctx, FileUtil.mode_select_path, "1");
				FileUtil.writeLog(ctx, "更新当前模式为最佳性能模式",isDebug);
			} else {
				fileUtil.writePrivate(ctx, FileUtil.mode_select_path, "3");
				FileUtil.writeLog(ctx, "更新当前模式为用户自定义模式",isDebug);
			}
		} catch (Exception e) {
			Logger.e("tobackMode()" + e.toString());
		}
		// 更新模式选择界面
		ctx.sendBroadcast(new Intent("com.lantatix.savebattery.modechange"));
	}

	/**
	 * Runs through msg_charg, either at the configured reminder time or from the 300 s repeat
	 * alarm. The persisted count picks the step: 0 gives the first prompt, 1 the second, and 2 or
	 * more nothing. A level of 80 or more resets the count and shows no prompt.
	 */
	private void remindCharg() {
		Logger.i("进入充电提醒");
		FileUtil.writeLog(ctx, "进入充电提醒",isDebug);
		if (charging) {
			FileUtil.writeLog(ctx, "正在充电,不需要充电提醒",isDebug);
			return;
		}
		if (level >= 80) {
			FileUtil.writeLog(ctx, "电量过高,不需要充电提醒",isDebug);
			remind_charg = 0;
			fileUtil.writePrivate(ctx, FileUtil.remind_charg_count, "" + 0);
			return;
		}
		// A missing or unreadable count file yields 0, which restarts the sequence at the first
		// prompt.
		remind_charg = getRemindChargeCount();
		if (remind_charg == 0) {
			Logger.i("第一次充电提醒");
			FileUtil.writeLog(ctx, "第一次充电提醒",isDebug);
			remind_charg++;
			fileUtil.writePrivate(ctx, FileUtil.remind_charg_count, "" + remind_charg);
			// Trace from the configured time: the first prompt shows after 5 s. At 60 s, delay_60
			// sees count 1 and closes it without saving power. At 300 s, delay_300 sends
			// msg_charg, which shows the second prompt. Its own 60 s alarm then sees count 2 and
			// sends msg_low_dismiss.
			AlarmUtil.setAlarm(ctx, new Intent(DR.broad_alarm_delay_60),
					this.interval_time_first);
			AlarmUtil.setAlarm(ctx, new Intent(DR.broad_alarm_delay_300),
					this.interval_time_second);
			WakeScreen();
			//延迟5秒显示充电提醒
			handler.sendEmptyMessageDelayed(msg_delay_show_first, 5 * 1000);
		} else if (remind_charg == 1) {
			Logger.i("第二次充电提醒");
			FileUtil.writeLog(ctx, "第二次充电提醒",isDebug);
			remind_charg++;
			fileUtil.writePrivate(ctx, FileUtil.remind_charg_count, "" + remind_charg);
			AlarmUtil.setAlarm(ctx, new Intent(DR.broad_alarm_delay_60),
					this.interval_time_first);
			WakeScreen();
			handler.sendEmptyMessageDelayed(msg_delay_show_second, 5 * 1000);
		} else {
			Logger.i("又进了充电提醒,这次不用再弹了.");
			FileUtil.writeLog(ctx, "又进了充电提醒,这次不用再弹了.",isDebug);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		Logger.i("handleMessage() what:" + msg.what);
		FileUtil.writeLog(ctx, "接收到消息handleMessage() what:" + msg.what,isDebug);
		switch (msg.what) {
		// 显示低电量弹出框
		case msg_low:
			Logger.i("显示低电量弹出框");
			FileUtil.writeLog(ctx, "接收到消息msg_low,显示低电量弹出框",isDebug);
			// Charging may have started while the message was queued, so nothing is shown in that
			// case. Otherwise the screen is woken now, the dialog follows 5 s later, and an alarm
			// is set to close it a minute later.
			if (!charging) {
				WakeScreen();
				//延迟显示
				handler.sendEmptyMessageDelayed(msg_delay_show_low, 5 * 1000);
				AlarmUtil.setAlarm(ctx, new Intent(DR.broad_alarm_low_delay_60),1 * 60 * 1000);
			}
			break;
		// 显示充电提醒弹出框
		case msg_charg:
			Logger.i("该弹充电提醒的框了.");
			FileUtil.writeLog(ctx, "接收到消息msg_charg,该弹充电提醒的框了",isDebug);
			remindCharg();
			break;
		// 恢复原来的模式
		case msg_backmode:
			FileUtil.writeLog(ctx, "接收到消息msg_backmode,恢复模式",isDebug);
			tobackOpt();
			break;
		// 取消低电量弹出框提醒
		case msg_low_dismiss:
			Logger.i("取消低电量弹出框");
			FileUtil.writeLog(ctx, "接收到消息msg_low_dismiss,取消低电量弹出框",isDebug);
			// A low dialog still open when its time runs out means the user did not answer. Power
			// saving is then entered automatically unless the mode file already reads "2". A
			// failed read leaves the flag true.
			if (lowDialog != null && lowDialog.isShowing()) {
				Logger.i("--已取消低电量弹出框--");
				FileUtil.writeLog(ctx, "执行低电量弹框消失",isDebug);
				lowDialog.dismiss();
				releaseScreen();

			
				boolean flag = true;
				try {
					String read=fileUtil.readPrivate(ctx, FileUtil.mode_select_path);
					String trim=read.trim();
					if ("2".equals(trim)) {
						flag=false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(flag){
					toSaveBattery(true);
				}
	

			}
			// The second charge reminder gets the same treatment when it times out: it is closed
			// and the profile is applied unless it is already active.
			if (secondDialog != null && secondDialog.isShowing()) {
					FileUtil.writeLog(ctx, "执行充电提醒第二次弹框弹框消失",isDebug);
					secondDialog.dismiss();
					releaseScreen();
					
				
					boolean flag = true;
					try {
						String read=fileUtil.readPrivate(ctx, FileUtil.mode_select_path);
						String trim=read.trim();
						if ("2".equals(trim)) {
							flag=false;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(flag){
						toSaveBattery(true);
					}
			}
			break;
		// 取消充电提醒弹出框
		case msg_charg_dismiss:
			FileUtil.writeLog(ctx, "收到消息msg_charg_dismiss,取消充电提醒弹出框",isDebug);
			Logger.i("取消充电提醒弹出框");
			// Only the two charge-reminder dialogs are closed here. The low-battery dialog is left
			// open.
			if (firstDialog != null && firstDialog.isShowing()) {
				firstDialog.dismiss();
				Logger.i("--已取消充电提醒弹出框 - 第一次--");
				FileUtil.writeLog(ctx, "已取消充电提醒弹出框 - 第一次",isDebug);
			}

			if (secondDialog != null && secondDialog.isShowing()) {
				secondDialog.dismiss();
				Logger.i("--已取消充电提醒弹出框 - 第二次--");
				FileUtil.writeLog(ctx, "已取消充电提醒弹出框 - 第二次",isDebug);
			}
			releaseScreen();
			break;
		// 自动进入超长待机
		case msg_auto_savebattery:
			FileUtil.writeLog(ctx, "收到消息:msg_auto_savebattery,自动进入超长待机",isDebug);
			Logger.i("自动进入超长待机");
			toSaveBattery(true);
			break;
		// 用户进入超长待机
		case msg_user_savebattery:
			FileUtil.writeLog(ctx, "收到消息:msg_user_savebattery,用户进入超长待机",isDebug);
			Logger.i("手动进入超长待机");
			// A manual entry saves no back mode, and the delete also clears any back mode left by
			// an earlier automatic entry, so tobackOpt will not undo this choice.
			toSaveBattery(false);
			dataMng.deleteBackMode();
			break;
		// 取消所有弹框
		case msg_low_charge_dismiss:
			// Closes whichever of the three dialogs is open without changing settings. It is used
			// when charging starts and when the first charge reminder times out.
			if (lowDialog != null && lowDialog.isShowing()) {
				lowDialog.dismiss();
				FileUtil.writeLog(ctx, "执行低电量弹框消失",isDebug);
			}
			if (firstDialog != null && firstDialog.isShowing()) {
				firstDialog.dismiss();
				FileUtil.writeLog(ctx, "执行充电提醒第一次弹框弹框消失",isDebug);
			}
			if (secondDialog != null && secondDialog.isShowing()) {
				secondDialog.dismiss();
				FileUtil.writeLog(ctx, "执行充电提醒第二次弹框弹框消失",isDebug);
			}
			releaseScreen();
			break;
		case msg_delay_show_first:
			FileUtil.writeLog(ctx, "收到消息:msg_delay_show_first,显示第一次弹框",isDebug);
			showFirstPrompt();
			break;
		case msg_delay_show_second:
			FileUtil.writeLog(ctx, "收到消息:msg_delay_show_second,显示第二次弹框",isDebug);
			showSecondPrompt();
			break;
		case msg_delay_show_low:
			FileUtil.writeLog(ctx, "收到消息:msg_delay_show_low,显示低电量弹框",isDebug);
			showLowDialog();
			break;
		default:
			break;
		}

		return true;
	}

	/**
	 * Estimates the remaining time from a stored "time-level" pair as
	 * level*time/(level_in_file*1000). Example: "3600000-10" at 30% gives 30*3600000/10000 =
	 * 10800. A short, non-numeric or zero-level pair throws inside the try, and any result of 0
	 * falls back to level*864.
	 */
	private void showFirstPrompt() {
		if (!charging) {
			//读取其中差值和百分比进行换算，得到现在的剩余时间
			String everyInfo = fileUtil.readPrivate(ctx, FileUtil.every_remain_time_info);
			int ceveryTime=0;
			if (everyInfo != null) {
				try {
					String[] everyInfos = everyInfo.trim().split("-");
					long everyTime = Long.parseLong(everyInfos[0]);
					int everyLevel = Integer.parseInt(everyInfos[1]);
					ceveryTime=(int) (level*everyTime/(everyLevel*1000));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (ceveryTime==0) {
				//默认值：满电量按待机一天估算，即 level*864
				ceveryTime=level*864;
			}
			sysTime =ceveryTime;

			String sysTimeStr = TimeUtil.formatHour(sysTime) + "小时"
					+ TimeUtil.formatMin(sysTime) + "分钟";

			String[] content = { "充电提醒",
					"当前电量" + level + "%,请及时充电!", "预计：待机" + sysTimeStr };
			final PromptView pv1 = new PromptView(ctx, screenHeight,
					screenWidth, content, false, true,
					new PromptView.DCallback() {

						@Override
						public void ok() {
							// ok cancels both the 60 s dismiss and the 300 s repeat alarm, so no
							// second reminder follows.
							try {
								if (firstDialog != null) {
									firstDialog.dismiss();
								}
								AlarmUtil.cancleAlarm(ctx, new Intent(
										DR.broad_alarm_delay_60));
								AlarmUtil.cancleAlarm(ctx, new Intent(
										DR.broad_alarm_delay_300));
								releaseScreen();
							} catch (Exception e) {
								Logger.e("showFirstPrompt  ok "
										+ e.toString());
							}
						}

						@Override
						public void cancle() {
							// cancle cancels only the 60 s dismiss. The 300 s alarm still brings
							// the second reminder.
							try {
								if (firstDialog != null) {
									firstDialog.dismiss();
								}
								AlarmUtil.cancleAlarm(ctx, new Intent(
										DR.broad_alarm_delay_60));
								releaseScreen();
							} catch (Exception e) {
								Logger.e("showFirstPrompt  cancle "
										+ e.toString());
							}
						}
					});
			// The sound starts before the dialog is shown, and its completion can chain the charge
			// voice through completeListener.
			playPreSound();
			firstDialog = new TDialog(ctx, pv1);
			// The window type is set before show(), because it must be fixed before the window is
			// added. The width is changed afterwards through the live attributes.
			firstDialog.getWindow().setType(promptType);
			firstDialog.show();
			WindowManager.LayoutParams lp = firstDialog.getWindow()
					.getAttributes();
			lp.width = screenWidth;
			firstDialog.getWindow().setAttributes(lp);
			FileUtil.writeLog(ctx, "第一次弹框显示showFirstPrompt()",isDebug);
		}
	}

	private void showSecondPrompt() {
		if (!charging) {
			//读取其中差值和百分比进行换算，得到现在的剩余时间
			String everyInfo = fileUtil.readPrivate(ctx, FileUtil.every_remain_time_info);
			int ceveryTime=0;
			if (everyInfo != null) {
				try {
					String[] everyInfos = everyInfo.trim().split("-");
					long everyTime = Long.parseLong(everyInfos[0]);
					int everyLevel = Integer.parseInt(everyInfos[1]);
					ceveryTime=(int) (level*everyTime/(everyLevel*1000));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (ceveryTime==0) {
				//默认值：满电量按待机一天估算，即 level*864
				ceveryTime=level*864;
			}
			sysTime =ceveryTime;

			String sysTimeStr = TimeUtil.formatHour(sysTime) + "小时"
					+ TimeUtil.formatMin(sysTime) + "分钟";

			String[] content = { "充电提醒",
					"当前电量" + level + "%,请及时充电!", "预计：待机" + sysTimeStr };

			// The PromptView flag is true only when the stored mode is already "2".
			boolean flag = false;
			String read=fileUtil.readPrivate(ctx, FileUtil.mode_select_path);
			String trim=read.trim();
			if ("2".equals(trim)) {
				flag=true;
			}
			final PromptView pv1 = new PromptView(ctx, screenHeight,
					screenWidth, content, flag, false,
					new PromptView.DCallback() {

						@Override
						public void ok() {
							try {
								if (secondDialog != null) {
									secondDialog.dismiss();
								}
								AlarmUtil.cancleAlarm(ctx, new Intent(
										DR.broad_alarm_delay_60));
								// ok here enters power saving through the handler as a manual
								// choice, so the settings change after this callback returns.
								handler.sendEmptyMessage(msg_user_savebattery);
								releaseScreen();
							} catch (Exception e) {
								Logger.e("showSecondPrompt  ok "
										+ e.toString());
							}
						}

						@Override
						public void cancle() {
							try {
								if (secondDialog != null) {
									secondDialog.dismiss();
								}
								// Only the 60 s alarm is cancelled. With no open dialog, the later
								// delay_60 has nothing to close.
								AlarmUtil.cancleAlarm(ctx, new Intent(
										DR.broad_alarm_delay_60));
								releaseScreen();
							} catch (Exception e) {
								Logger.e("showSecondPrompt  cancle "
										+ e.toString());
							}
						}
					});
			playPreSound();
			secondDialog = new TDialog(ctx, pv1);
			secondDialog.getWindow().setType(promptType);
			secondDialog.show();
			WindowManager.LayoutParams lp = secondDialog.getWindow()
					.getAttributes();
			lp.width = screenWidth;
			secondDialog.getWindow().setAttributes(lp);
			FileUtil.writeLog(ctx, "第二次弹框显示showSecondPrompt()",isDebug);
		}
	}

	/**
	 * Built like the charge prompts, but ok applies the profile immediately as a manual choice and
	 * drops the back mode. Both buttons cancel the low dismiss alarm.
	 */
	private void showLowDialog() {
		if (!charging) {
			//读取其中差值和百分比进行换算，得到现在的剩余时间
			String everyInfo = fileUtil.readPrivate(ctx, FileUtil.every_remain_time_info);
			int ceveryTime=0;
			if (everyInfo != null) {
				try {
					String[] everyInfos = everyInfo.trim().split("-");
					long everyTime = Long.parseLong(everyInfos[0]);
					int everyLevel = Integer.parseInt(everyInfos[1]);
					ceveryTime=(int) (level*everyTime/(everyLevel*1000));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (ceveryTime==0) {
				//默认值：满电量按待机一天估算，即 level*864
				ceveryTime=level*864;
			}
			sysTime =ceveryTime;

			String sysTimeStr = TimeUtil.formatHour(sysTime) + "小时"
					+ TimeUtil.formatMin(sysTime) + "分钟";

			String[] content = { "低电量提醒",
					"手机剩余电量已不足" + level + "%", "预计：待机" + sysTimeStr };

			boolean flag = false;
			try {
				String read=fileUtil.readPrivate(ctx, FileUtil.mode_select_path);
				String trim=read.trim();
				if ("2".equals(trim)) {
					flag=true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			final PromptView pv1 = new PromptView(ctx, screenHeight,
					screenWidth, content, flag, false,
					new PromptView.DCallback() {

						@Override
						public void ok() {
							try {
								if (lowDialog != null) {
									lowDialog.dismiss();
								}
								// Calling it directly, rather than through the handler, applies
								// the settings before the back mode is deleted on the next line.
								toSaveBattery(false);
								dataMng.deleteBackMode();

								AlarmUtil.cancleAlarm(ctx, new Intent(
										DR.broad_alarm_low_delay_60));
								releaseScreen();
							} catch (Exception e) {
								Logger.e("showLowDialog  ok "
										+ e.toString());
							}
						}

						@Override
						public void cancle() {
							try {
								if (lowDialog != null) {
									lowDialog.dismiss();
								}
								AlarmUtil.cancleAlarm(ctx, new Intent(
										DR.broad_alarm_low_delay_60));
								// After a cancel the delayed msg_low_dismiss from remindLow can
								// still arrive. With the dialog closed, it does not enter power
								// saving.
								releaseScreen();
							} catch (Exception e) {
								Logger.e("showLowDialog cancle  "
										+ e.toString());
							}
						}
					});
			playPreSound();
			lowDialog = new TDialog(ctx, pv1);
			lowDialog.getWindow().setType(promptType);
			lowDialog.show();
			WindowManager.LayoutParams lp = lowDialog.getWindow()
					.getAttributes();
			lp.width = screenWidth;
			lowDialog.getWindow().setAttributes(lp);
			FileUtil.writeLog(ctx, "低电量提醒弹框显示showLowDialog()",isDebug);
		}
	}

	/**
	 * Plays only while ifPhoneState is true, meaning a CALL_STATE_IDLE report was seen last. Any
	 * previous player is released first, so at most one field-held MediaPlayer exists.
	 */
	private void playPreSound() {
		try {
			if (ifPhoneState) {
				Vibrator v = (Vibrator) ctx
						.getSystemService(Context.VIBRATOR_SERVICE);
				v.vibrate(200);
				if (player != null) {
					player.stop();
					player.release();
					player = null;
				}
				player = MediaPlayer.create(ctx, R.raw.prev);
				// When the short sound ends, completeListener may follow it with the spoken or
				// recorded charge reminder.
				player.setOnCompletionListener(completeListener);
				player.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 播放声音与震动
	 */
	private void playLowSoundVibrator() {
		new Thread() {
			public void run() {
				try {
					Logger.i("播放声音");
					Vibrator v = (Vibrator) ctx
							.getSystemService(Context.VIBRATOR_SERVICE);
					v.vibrate(200);
					ContentResolver cr = ctx.getContentResolver();
					Ringtone sfx = RingtoneManager.getRingtone(ctx, Uri
							.parse("file://"
									+ Settings.System.getString(cr,
											"low_battery_sound")));
					if (sfx != null) {
						sfx.setStreamType(AudioManager.STREAM_SYSTEM);
						sfx.play();
					}
				} catch (Exception e) {
					Logger.e("日,播放声音报错=" + e.toString());
					FileUtil.writeLog(ctx, "播放低电量声音异常:" + e.toString(),isDebug);
				}
			};
		}.start();
	}

	/**
	 * Runs on a new thread. It speaks the level when a speech engine is available, otherwise it
	 * plays the bundled charge sound, replacing any current player.
	 */
	private void playSound() {
		new Thread() {
			public void run() {
				try {
					if (isTtsEnable()) {
						if (ttsUtil == null) {
							ttsUtil = new TTSUtil(ctx, callback, false);
						}
						ttsUtil.Speaking("充电提醒,当前电量剩余百分之" + AutoOpt.this.level,
								null);
					} else {
						if (player != null) {
							player.stop();
							player.release();
							player = null;
						}
						player = MediaPlayer.create(ctx, R.raw.charge);
						player.start();
					}
				} catch (Exception e) {
					e.printStackTrace();
					FileUtil.writeLog(ctx, "播放充电声音异常:" + e.toString(),isDebug);
				}
			};
		}.start();
	}

	// 唤醒屏幕
	private void WakeScreen() {
		try {
			PowerManager pm = (PowerManager) ctx
					.getSystemService(Context.POWER_SERVICE);
			// A held earlier wake lock is released before a fresh one replaces the field.
			if (wakeLock != null && wakeLock.isHeld()) {
				wakeLock.release();
			}
			// The lock is acquired without a timeout and stays held until releaseScreen or the
			// next WakeScreen call releases it.
			wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
					| PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
			wakeLock.acquire();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closing a prompt also silences it: the wake lock is released, speech is stopped and the
	 * player is freed.
	 */
	private void releaseScreen() {
		try {
			if (wakeLock != null && wakeLock.isHeld()) {
				wakeLock.release();
			}
			if (isTtsEnable() && ttsUtil != null) {
				ttsUtil.stop();
			}
			if (player != null) {
				player.stop();
				player.release();
				player = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True only when SpeechUtility exists and reports at least one engine. Any exception leaves
	 * the result false.
	 */
	private boolean isTtsEnable() {
		boolean ifCanTTs = false;
		try {
			SpeechUtility su = SpeechUtility.getUtility(ctx);
			if (su == null) {
				return false;
			} else {
				ifCanTTs = su.queryAvailableEngines() != null && su
						.queryAvailableEngines().length > 0;
			}
		} catch (Exception e) {
			e.toString();
		}
		return ifCanTTs;
	}

	/**
	 * Set by stopVoice and read once by completeListener, which then clears it, so a screen-off
	 * suppresses only the next follow-up voice.
	 */
	boolean ifScreenOff = false;
	TTSUtil ttsUtil;
	/**
	 * A what of 0 destroys the speech helper and clears the field, so the next use builds a new
	 * one.
	 */
	TTSUtil.CallBack callback = new TTSUtil.CallBack() {

		@Override
		public void sendMessage(int what, String copy) {
			if (what == 0) {
				if (ttsUtil != null) {
					ttsUtil.destroy();
					ttsUtil = null;
				}
			}
		}
	};
	MediaPlayer player;
	/**
	 * Alarm actions are turned into handler messages. Timer strings are "HH:mm", and an unparsable
	 * or out-of-range part falls back: "abc" splits to one part and becomes 22:00, while "25:10"
	 * becomes 22:10.
	 */
	BroadcastReceiver alarmReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (DR.broad_alarm_start_service_runing.equals(action)) {
					FileUtil.writeLog(ctx, "AutoOpt接收到充电提醒广播",isDebug);
					int hour = -1, min = -1;
					try {
						String timeStart = dataMng.getAutoChargTimer();
						String[] strsS = timeStart.trim().split(":");
						if (strsS.length == 2) {
							try {
								hour = Integer.parseInt(strsS[0]);
								min = Integer.parseInt(strsS[1]);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						Logger.i("AutoOpt提醒充电的时间=" + hour + ":" + min);
						FileUtil.writeLog(ctx, "AutoOpt提醒充电的时间="+hour+":"+min,isDebug);
						// The reset and removal happen whenever the start alarm arrives, even if
						// the minute check below then suppresses the reminder.
						remind_charg = 0;
						fileUtil.writePrivate(context, FileUtil.remind_charg_count, ""
								+ remind_charg);
						handler.removeMessages(msg_charg_dismiss);
						if (hour < 0 || hour > 23) {
							hour = 22;
						}
						if (min < 0 || min > 59) {
							min = 0;
						}
						Calendar cal = Calendar.getInstance();
						int curHour = cal.get(Calendar.HOUR_OF_DAY);
						int curMinute = cal.get(Calendar.MINUTE);
						// The reminder is sent only when the alarm is delivered within the
						// configured minute. A late delivery is logged and ignored.
						if (hour == curHour && min == curMinute) {
							handler.sendEmptyMessage(msg_charg);
							FileUtil.writeLog(ctx, "AutoOpt发送提醒消息:msg_charg",isDebug);
						} else {
							Logger.i("Activity的时间=" + hour + ":" + min);
						}
					} catch (Exception e) {
						Logger.e("获取充电提醒时间=" + e.toString());
						FileUtil.writeLog(ctx, "接收广播异常broad_alarm_start:"+e.toString(),isDebug);
					}
				} else if (DR.broad_alarm_end_service_runing.equals(action)) {
					FileUtil.writeLog(ctx, "AutoOpt接收到恢复模式广播",isDebug);
					try {
						int hour = -1, min = -1;
						String timeEnd = dataMng.getToBackTimer();
						String[] strsE = timeEnd.trim().split(":");
						if (strsE.length == 2) {
							try {
								hour = Integer.parseInt(strsE[0]);
								min = Integer.parseInt(strsE[1]);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						Logger.i("AutoOpt恢复模式的时间=" + hour + ":" + min);
						FileUtil.writeLog(ctx, "AutoOpt恢复模式的时间="+hour+":"+min,isDebug);
						if (hour < 0 || hour > 23) {
							hour = 7;
						}
						if (min < 0 || min > 59) {
							min = 0;
						}
						Calendar cal = Calendar.getInstance();
						int curHour = cal.get(Calendar.HOUR_OF_DAY);
						int curMinute = cal.get(Calendar.MINUTE);
						// As with the reminder, the restore is attempted only when the current
						// hour and minute equal the configured restore time.
						if (hour == curHour && min == curMinute) {
							handler.sendEmptyMessage(msg_backmode);
							FileUtil.writeLog(ctx, "发送恢复消息msg_backmode",isDebug);
						} else {
							Logger.i("Activity恢复模式的时间=" + hour + ":" + min);
							FileUtil.writeLog(ctx, "接收到的时间错误="+hour+":"+min+", 未发送恢复消息",isDebug);
						}
					} catch (Exception e) {
						Logger.e("获取恢复模式时间=" + e.toString());
						FileUtil.writeLog(ctx, "接收广播异常broad_alarm_end:"+e.toString(),isDebug);
					}
				} else if (DR.broad_alarm_delay_60.equals(action)) {
					FileUtil.writeLog(ctx, "收到60秒后取消充电提醒弹框广播",isDebug);
					// The same alarm serves both charge prompts, so the persisted count decides
					// the outcome: 1 closes silently, 2 goes through the handler that applies
					// power saving.
					remind_charg = getRemindChargeCount();
					if (remind_charg == 1) {
						handler.sendEmptyMessage(msg_low_charge_dismiss);
						FileUtil.writeLog(ctx, "发送消息msg_low_charge_dismiss:",isDebug);
					} else if (remind_charg == 2) {
						handler.sendEmptyMessage(msg_low_dismiss);
						FileUtil.writeLog(ctx, "发送消息msg_low_dismiss:",isDebug);
					}
				}else if (DR.broad_alarm_low_delay_60.equals(action)) {
					FileUtil.writeLog(ctx, "收到60秒后取消低电量提醒弹框广播",isDebug);
					FileUtil.writeLog(ctx, "接收到广播broad_alarm_low_delay_60:",isDebug);
					handler.sendEmptyMessage(msg_low_dismiss);
					FileUtil.writeLog(ctx, "发送消息msg_low_dismiss:",isDebug);
				}else if (DR.broad_alarm_delay_300.equals(action)) {
					FileUtil.writeLog(ctx, "接收到广播broad_alarm_delay_300:",isDebug);
					// The 300 s alarm re-enters remindCharg, which shows the second reminder when
					// the count is 1.
					handler.sendEmptyMessage(msg_charg);
					FileUtil.writeLog(ctx, "发送消息msg_charg:",isDebug);
				}
		}

	};

	MediaPlayer.OnCompletionListener completeListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			// The follow-up voice needs switchVoice on, no active call, and no screen-off since
			// the short sound started.
			if (switchVoice && ifPhoneState && !ifScreenOff) {
				playSound();
			}
			ifScreenOff = false;
		}
	};
	// 电话状态监听,若有电话来,停止播放提示音
	boolean ifPhoneState = false;
	private PhoneStateListener listener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			try {
				switch (state) {
				case TelephonyManager.CALL_STATE_IDLE:
					ifPhoneState = true;
					break;
				case TelephonyManager.CALL_STATE_RINGING:
				case TelephonyManager.CALL_STATE_OFFHOOK:
					ifPhoneState = false;
					if (isTtsEnable()) {
						if (ttsUtil == null) {
							// The speech helper may be created here only to call stop on it.
							ttsUtil = new TTSUtil(ctx, AutoOpt.this.callback, false);
						}
						if (ttsUtil != null) {
							ttsUtil.stop();
						}
					}
					if (player != null) {
						player.stop();
						player.release();
						player = null;
					}
					break;

				default:
					Logger.d("listener 其他状态 - state :" + state + ", num:"
							+ incomingNumber);
					break;
				}
			} catch (Exception e) {
				Logger.e("call state changed error: " + e.toString());
			}
			super.onCallStateChanged(state, incomingNumber);
		}
	};

	/**
	 * A null or non-numeric file is caught and counts as 0.
	 */
	private int getRemindChargeCount() {
		int count = 0;
		try {
			String configInfo = fileUtil.readPrivate(ctx, FileUtil.remind_charg_count);
			count = Integer.parseInt(configInfo.trim());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}
	/**
	 * Returns a threshold in tens of percent, so the default 4 means 40%. The private file is read
	 * only when the file exists under dataPath, and blank content keeps the default.
	 */
	private int getSelInfo(){
		int selValue=4;
		try {
			File exists = FileUtil.isExists(dataPath+FileUtil.low_prompt_value);
			if(exists!=null){
				String mv=fileUtil.readPrivate(ctx, FileUtil.low_prompt_value);
				if (mv!=null&&!"".equals(mv.trim())) {
					selValue=Integer.parseInt(mv.trim());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return selValue;
	}
	
	public void stopVoice(){
		try {
			//灭屏广播接收到，当前信号灭屏，切换其状态为true。灭屏的优先级小于响铃的优先级。所以灭屏时，要进行停止提示音操作
			ifScreenOff=true;
			if (isTtsEnable()) {
				if (ttsUtil != null) {
					ttsUtil.stop();
				}
			}
			if (player != null) {
				player.stop();
				player.release();
				player = null;
			}
		} catch (Exception e) {
			Logger.e("AutoOpt stopVoice()  "+e.toString());
		}
	}

}
