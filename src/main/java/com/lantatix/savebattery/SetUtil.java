/*
 * Wraps Android calls that read and switch Wi-Fi, mobile data, Bluetooth, airplane mode,
 * brightness, screen timeout and master auto-sync. Each call reads or writes the live system
 * state. Beyond the context and its ContentResolver, it keeps nothing. Writes to Settings.System
 * need the app to hold permission to change system settings.
 */
package com.lantatix.savebattery;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Reads and switches the phone settings that the modes change.
 */
public class SetUtil {
	Context ctx;
	ContentResolver cr;

	public SetUtil(Context ctx) {
		this.ctx = ctx;
		this.cr = ctx.getContentResolver();
	}

	private WifiManager wifi() {
		// Uses the application context, as Android lint warns that a Wi-Fi manager taken from an
		// activity context can leak that activity.
		return (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public boolean getWIFIState() {
		return wifi().isWifiEnabled();
	}

	public void setWIFI(boolean on) {
		wifi().setWifiEnabled(on);
	}

	private TelephonyManager telephony() {
		return (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public boolean getMobileDataStatus() {
		return telephony().isDataEnabled();
	}

	public void setMobileDataStatus(boolean on) {
		telephony().setDataEnabled(on);
	}

	/** 1 on, 0 off, -1 where the device has no Bluetooth. */
	public int getBluetoothState() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			return -1;
		}
		return adapter.isEnabled() ? 1 : 0;
	}

	/** 1 turns Bluetooth on, anything else off; nothing happens without Bluetooth. */
	public void setBluetooch(int state) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			return;
		}
		if (state == 1) {
			adapter.enable();
		} else {
			adapter.disable();
		}
	}

	public boolean getAirMode() {
		// Reads 0 when the setting is absent, so a missing value counts as airplane mode off.
		return Settings.Global.getInt(cr, Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
	}

	/** 0 to 255. */
	public int getScreenBrightness() {
		return Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS, 0);
	}

	/**
	 * Writes through the context passed in, not through the stored cr. saveScreenBrightnessConfig
	 * only forwards here.
	 */
	public void saveScreenBrightness(Context ctx, int brightness) {
		Settings.System.putInt(ctx.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
	}

	public void saveScreenBrightnessConfig(Context ctx, int brightness) {
		saveScreenBrightness(ctx, brightness);
	}

	/** 0 manual brightness, 1 automatic. */
	public void setScreenMode(int mode) {
		Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
	}

	/** The screen timeout in seconds. */
	public int getScreenOffTimerout2() {
		// The system keeps the timeout in milliseconds, so 15000 reads as 15. The setter
		// multiplies back, turning 60 into 60000.
		return Settings.System.getInt(cr, Settings.System.SCREEN_OFF_TIMEOUT, 0) / 1000;
	}

	public void setScreenOffTimerout2(int seconds) {
		Settings.System.putInt(cr, Settings.System.SCREEN_OFF_TIMEOUT, seconds * 1000);
	}

	public boolean getAutoSyncState() {
		return ContentResolver.getMasterSyncAutomatically();
	}

	public void setAutoSyncState(boolean on) {
		ContentResolver.setMasterSyncAutomatically(on);
	}
}
