/*
 * Drives the home screen's three mode rows and the edit dialog of the best-performance mode by
 * tapping at coordinates computed from the views' own size fields, then reads the phone's settings
 * back through SetUtil and Settings.System. The setup puts the phone into a known state, so each
 * test can tell whether a mode was applied or left alone. A row opens its DialogView, whose states
 * array lists what the mode will set; pressing OK applies the mode, closes the popup and records
 * the mode as modeSelect and in .mode_select. Edits change the stored best mode at once and reach
 * the phone only while that mode is active.
 */
package com.lantatix.savebattery;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowBluetoothAdapter;

/** The three mode rows, their dialogs and the edit dialog, down to the phone's settings. */
public class ModeTest extends AppTestBase {
	/**
	 * Built anew for each test in userSettings, so it works on that test's application.
	 */
	SetUtil su;

	/** The user's own settings before the app starts. */
	@Before
	public void userSettings() {
		// Baseline: Wi-Fi on, mobile data off, Bluetooth off, sync on, brightness 120, timeout
		// 30000 ms; the assertions below compare against these.
		su = new SetUtil(app);
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDataEnabled(false);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		ContentResolver.setMasterSyncAutomatically(true);
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 120);
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30000);
	}

	/**
	 * Centre of a mode row: below the title, the first part and an h120 header, each row is h150
	 * tall. With h150 = 150, row 2 lands 2 * 150 + 75 = 375 below the header.
	 */
	private static float rowY(VHome v, int row) {
		return v.tth + v.parth_1 + v.h120 + v.h150 * row + v.h150 / 2;
	}

	/** Taps a mode row: 0 best performance, 1 ultra standby, 2 user settings. */
	private static DialogView row(BatteryActivity a, int row) {
		// A tap at a quarter of the width opens the row's dialog; the edit button sits further
		// right (see edit at 7/8 of the width).
		tap(a.vHome, a.fw / 4, rowY(a.vHome, row));
		return row == 0 ? a.vHome.dv1 : row == 1 ? a.vHome.dv2 : a.vHome.dv3;
	}

	private static void ok(DialogView dv) {
		// OK is the right half of the h140 button strip at the dialog's bottom, so its centre is
		// three quarters across and half a strip up.
		tap(dv, dv.fw * 3 / 4, dv.rectf.bottom - dv.h140 / 2);
	}

	/**
	 * Bluetooth is an int because -1 stands for no adapter (see the last test); timeout is in
	 * seconds and is checked against the stored milliseconds.
	 */
	private void assertSettings(boolean wifi, boolean net, int blue, boolean syn, int brightness, int timeout) {
		assertEquals(wifi, su.getWIFIState());
		assertEquals(net, su.getMobileDataStatus());
		assertEquals(blue, su.getBluetoothState());
		assertEquals(syn, su.getAutoSyncState());
		assertEquals(brightness, su.getScreenBrightness());
		assertEquals(timeout * 1000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
	}

	@Test
	public void bestPerformanceRowAppliesItsModeAndMarksItActive() {
		BatteryActivity a = start();
		DialogView dv = row(a, 0);
		assertTrue(a.vHome.dayPop.isShowing());
		// Index 5 is the timeout text, as the other tests check it.
		assertArrayEquals(new String[] { "开启", "开启", "开启", "关闭", "100%", "1分钟", "开启" }, dv.states);
		ok(dv);
		assertFalse(a.vHome.dayPop.isShowing());
		// Best performance means radios and sync on, brightness 255 and 60 s; brightness mode 0 is
		// manual.
		assertSettings(true, true, 1, true, 255, 60);
		assertEquals(0, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
		// The stored code is the row index plus one: row 1 gives "2", row 2 gives "3".
		assertEquals("1", a.modeSelect);
		assertEquals("1", read(".mode_select"));
	}

	@Test
	public void editDialogSavesItsSwitchesAppliesThemOnlyInThatModeAndCancelDiscards() {
		BatteryActivity a = start();
		VBtnSwitch vb = edit(a);
		// The two switch rows sit a quarter of the middle area above and below the centre; the
		// button strip lies just below that area.
		float firstRow = vb.fh / 2 - vb.dialogmdh / 4;
		float secondRow = vb.fh / 2 + vb.dialogmdh / 4;
		float buttons = vb.fh / 2 + vb.dialogmdh / 2 + vb.dialogbth / 2;
		tap(vb, vb.fw / 5, firstRow);
		// The switch writes into besMode right away, and the left button then puts Wi-Fi back on.
		assertFalse(a.besMode.wifi);
		tap(vb, vb.fw / 4, buttons);
		assertFalse(a.vHome.btnPop.isShowing());
		assertTrue(a.besMode.wifi);

		vb = edit(a);
		tap(vb, vb.fw / 5, firstRow);
		tap(vb, vb.fw / 5, secondRow);
		// This time the right button keeps the Wi-Fi toggle and the brightness change, and the
		// stored mode shows 75.
		tap(vb, vb.fw * 3 / 4, buttons);
		assertFalse(a.vHome.btnPop.isShowing());
		Mode stored = a.dm.getBestMode();
		assertFalse(stored.wifi);
		assertEquals(75, stored.brightness);
		// best performance is not the active mode: the phone keeps its settings
		assertSettings(true, false, 0, true, 120, 30);

		// Applying the edited mode now turns Wi-Fi off and sets brightness 75.
		ok(row(a, 0));
		assertSettings(false, true, 1, true, 75, 60);
		vb = edit(a);
		// With best performance active, saving a new timeout of 30 s reaches the phone at once.
		tap(vb, vb.fw * 4 / 5, secondRow);
		tap(vb, vb.fw * 3 / 4, buttons);
		assertEquals(30, a.dm.getBestMode().timerout);
		assertSettings(false, true, 1, true, 75, 30);
	}

	private VBtnSwitch edit(BatteryActivity a) {
		tap(a.vHome, a.fw * 7 / 8, rowY(a.vHome, 0));
		assertTrue(a.vHome.btnPop.isShowing());
		return (VBtnSwitch) a.vHome.btnPop.getContentView();
	}

	@Test
	public void ultraStandbyRowTurnsRadiosAndSyncOffDimsAndShortensTheTimeout() {
		BatteryActivity a = start();
		DialogView dv = row(a, 1);
		assertEquals("将会关闭", dv.states[0]);
		assertEquals("15秒", dv.states[5]);
		ok(dv);
		assertSettings(false, false, 0, false, 50, 15);
		assertEquals("2", a.modeSelect);
	}

	@Test
	public void rememberedUserSettingsComeBackThroughTheThirdRow() {
		BatteryActivity a = start();
		ok(row(a, 1));
		DialogView dv = row(a, 2);
		assertEquals("开启", dv.states[0]);
		assertEquals("30秒", dv.states[5]);
		ok(dv);
		assertSettings(true, false, 0, true, 120, 30);
		assertEquals("3", a.modeSelect);
	}

	@Test
	public void withoutBluetoothTheBestModeLeavesItAlone() {
		// With no Bluetooth support the state reads -1, the switch only shows a toast, and
		// applying the mode leaves -1 while Wi-Fi still gets set.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		BatteryActivity a = start();
		assertEquals(-1, su.getBluetoothState());
		assertEquals(-1, a.besMode.blue);
		VBtnSwitch vb = edit(a);
		tap(vb, vb.fw * 4 / 5, vb.fh / 2 - vb.dialogmdh / 4);
		assertEquals("蓝牙不可用", toast());
		assertEquals(-1, a.besMode.blue);
		tap(vb, vb.fw * 3 / 4, vb.fh / 2 + vb.dialogmdh / 2 + vb.dialogbth / 2);
		ok(row(a, 0));
		assertEquals(-1, su.getBluetoothState());
		assertTrue(su.getWIFIState());
	}
}
