package com.lantatix.savebattery;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import hz.dodo.Logger;
import hz.dodo.SystemUtil;

/**
 * The app's start. Shows the home screen and the pages reached from it, starts BatteryService and
 * feeds the home screen from the battery broadcasts and the files that the service writes.
 */
public class BatteryActivity extends Activity implements PostLog.Callback {
	static float density;
	static AlarmManager am;
	/** State of the last battery broadcast. */
	static boolean isCharge, isFull;
	static int level;
	/** Estimates in seconds: expected use, limit standby and time until charged. */
	static int ceveryTime, cmaxTime, showChargeTime;
	static int fullCount, notFullCount;
	/** Set by the first back on the home screen; a second back closes the app. */
	static boolean isExit;
	static boolean isBalModeChange;

	/** Parent page of each page, for the back key: 1 settings, 2 about, 3 function intro, 4 feedback. */
	static final int[] parents = { 0, 0, 1, 2, 1 };

	String dataPath;
	int fw, fh;
	int h150, margin_60;
	/** Active mode: "1" best performance, "2" ultra standby, "3" user settings. */
	String modeSelect;
	DataMng dm;
	hz.dodo.FileUtil fu;
	Mode besMode, ultMode, selMode;
	PostLog postLog;

	int curView;
	VHome vHome;
	VAbout vAbout;
	VFeedback vFeedback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PaintUtil.getInstance(getWindowManager());
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		density = metrics.density;
		fw = metrics.widthPixels;
		fh = metrics.heightPixels;
		// Scales 150 px from a 1845 px high reference screen to this one; fh 1920 gives 156.
		h150 = 150 * fh / 1845;
		// Same scaling on width from a 1080 px reference; fw 720 gives 40.
		margin_60 = 60 * fw / 1080;
		isExit = false;
		am = (AlarmManager) getSystemService(ALARM_SERVICE);
		dataPath = getFilesDir().getPath() + "/";
		fu = new hz.dodo.FileUtil();
		dm = DataMng.getIst(getApplicationContext());
		postLog = new PostLog(getString(R.string.server_url), this);

		String sel = fu.readPrivate(this, FileUtil.mode_select_path);
		if (sel == null) {
			// With no mode chosen yet the phone runs on the user's own settings.
			sel = "3";
			fu.writePrivate(this, FileUtil.mode_select_path, sel);
		}
		// Trimmed because the stored file may end in whitespace, and the checks here compare
		// exactly.
		modeSelect = sel.trim();
		// In user-settings mode the current system settings are saved as that mode on every start.
		if ("3".equals(modeSelect)) {
			dm.saveSelMode(dm.querySystem());
		}
		besMode = dm.getBestMode();
		if (besMode == null) {
			// 开启所有常用功能
			besMode = new Mode();
			besMode.wifi = true;
			besMode.net = true;
			// Stays -1 on a device without Bluetooth, so the mode does not try to switch it.
			besMode.blue = new SetUtil(this).getBluetoothState() == -1 ? -1 : 1;
			besMode.syn = true;
			besMode.brightness = 255;
			besMode.timerout = 60;
			dm.saveBestMode(besMode);
		}
		// The settings AutoOpt applies for ultra standby.
		ultMode = new Mode();
		ultMode.brightness = 50;
		ultMode.timerout = 15;
		// Defaults are written only when no reminder time is stored, so user choices survive
		// restarts.
		if (dm.getAutoChargTimer() == null) {
			dm.saveAutoChargTimer("22:00");
		}
		if (dm.getToBackTimer() == null) {
			dm.saveToBackTimer("7:00");
		}

		// vHome must exist before changeView(0) shows it and before the battery receiver
		// invalidates it.
		vHome = new VHome(this, fh, fw);
		changeView(0);
		startService(new Intent(this, BatteryService.class));
		// ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current battery state right
		// away.
		registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		registerReceiver(modeReceiver, new IntentFilter("com.lantatix.savebattery.modechange"));
	}

	BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			// A missing level extra reads as 0, which also zeroes every estimate below.
			level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
			isCharge = status == BatteryManager.BATTERY_STATUS_CHARGING;
			isFull = status == BatteryManager.BATTERY_STATUS_FULL;
			ceveryTime = remainTime(FileUtil.every_remain_time_info);
			if (ceveryTime == 0) {
				// AutoOpt's default: a full battery lasts a day.
				ceveryTime = level * 864;
			}
			cmaxTime = remainTime(FileUtil.max_remain_time_info);
			// Any plug type other than AC, including unplugged, reads the USB records.
			showChargeTime = chargeTime(intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) == BatteryManager.BATTERY_PLUGGED_AC ? ".ac" : ".usb");
			fullCount = count(FileUtil.full_charge_count);
			notFullCount = count(FileUtil.not_full_charge_count);
			vHome.invalidate();
		}
	};

	BroadcastReceiver modeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			String sel = fu.readPrivate(BatteryActivity.this, FileUtil.mode_select_path);
			if (sel != null) {
				modeSelect = sel.trim();
			}
			vHome.invalidate();
		}
	};

	/**
	 * The current level times the time per level of a "millis-levels" record, in seconds; 0 when
	 * there is no record.
	 */
	private int remainTime(String name) {
		try {
			String[] rec = fu.readPrivate(this, name).trim().split("-");
			// For "3600000-1" at level 50: 50 * 3600000 / 1000 = 180000 s. A missing file or bad
			// record ends in the catch.
			return (int) (level * Long.parseLong(rec[0]) / (Integer.parseInt(rec[1]) * 1000));
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Seconds until charged at the pace of the last charge record of a plug type; 0 when there is
	 * none.
	 */
	private int chargeTime(String plug) {
		try {
			String[] start = fu.readPrivate(this, plug + "_start_charge").trim().split("-");
			String[] end = fu.readPrivate(this, plug + "_end_charge").trim().split("-");
			// Milliseconds per level; "0-20" to "4800000-100" gives 60000, and at level 40 the
			// result is 3600 s. Equal levels divide by zero and give 0.
			long perLevel = (Long.parseLong(end[0]) - Long.parseLong(start[0]))
					/ (Integer.parseInt(end[1]) - Integer.parseInt(start[1]));
			return (int) (perLevel * (100 - level) / 1000);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 0 when the file is missing or does not hold a whole number.
	 */
	private int count(String name) {
		try {
			return Integer.parseInt(fu.readPrivate(this, name).trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** 0 home, 1 settings, 2 about, 3 function intro, 4 feedback. */
	void changeView(int index) {
		View view;
		switch (index) {
		case 1:
			view = new VSet(this, fh, fw);
			break;
		case 2:
			vAbout = new VAbout(this, fw, fh, getString(R.string.app_name), getString(R.string.about_made),
					R.drawable.back_s, R.drawable.back_n, R.drawable.refresh11, new VAbout.Callback() {
						public void onClickItem() {
							changeView(3);
						}

						public void onClickBack() {
							changeView(1);
						}
					});
			view = vAbout;
			break;
		case 3:
			view = new VFunction(this, fw, fh);
			break;
		case 4:
			vFeedback = new VFeedback(this, fw, fh, R.drawable.back_n, R.drawable.back_s,
					R.drawable.send_n, R.drawable.send_s, new VFeedback.Callback() {
						public void onClickBack() {
							changeView(1);
						}

						public void sendTimeOut() {
							// VFeedback has told the user already.
						}
					});
			view = vFeedback;
			break;
		default:
			view = vHome;
			break;
		}
		// onKeyDown uses curView to look up the parent page, so it is set on every switch.
		curView = index;
		setContentView(view);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		if (curView != 0) {
			// Pages below home go back one level; only the home screen counts back presses.
			changeView(parents[curView]);
		} else if (isExit) {
			finish();
		} else {
			isExit = true;
			showToast("再按一次退出");
		}
		return true;
	}

	/** Callable from any thread. */
	void showToast(final String text) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(BatteryActivity.this, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** Asks the update server for the newest versionName; onResult tells the user. */
	void updateVersion(boolean auto) {
		// The answer comes back through onResult with what 1.
		postLog.post(1, "action=update&channel=" + DR.channel, "update");
	}

	/** what 0 is the feedback post, 1 the update check; answer is null when the post failed. */
	@Override
	public void onResult(int what, String answer) {
		// vFeedback is set when page 4 opens, which sends the only what-0 post.
		if (what == 0) {
			if (answer != null) {
				vFeedback.sendSuccess();
			} else {
				vFeedback.sendFail();
			}
			return;
		}
		String msg = "检查更新失败";
		try {
			if (answer != null) {
				// A version part that is not a number throws; the catch keeps the failure message.
				msg = isNewer(answer, SystemUtil.getVName(this, getPackageName())) ? "发现新版本 V" + answer : "已是最新版本";
			}
		} catch (Exception e) {
			Logger.e("updateVersion " + e.toString());
		}
		showToast(msg);
		// The spinner stops on both success and failure.
		vAbout.stopAnimate();
	}

	/** Whether a dotted version such as 1.2.10 is above another, part by part. */
	private static boolean isNewer(String remote, String local) {
		String[] r = remote.split("\\.");
		String[] l = local.split("\\.");
		// Missing parts count as 0: "1.0" equals "1.0.0", and "1.0.1" is above "1.0".
		for (int i = 0; i < Math.max(r.length, l.length); i++) {
			int a = i < r.length ? Integer.parseInt(r[i]) : 0;
			int b = i < l.length ? Integer.parseInt(l[i]) : 0;
			if (a != b) {
				return a > b;
			}
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(batteryReceiver);
		unregisterReceiver(modeReceiver);
		vHome.destory();
		super.onDestroy();
	}
}
