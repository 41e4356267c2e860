/*
 * Robolectric tests of the start and the home screen. They cover the estimates BatteryActivity
 * derives from battery broadcasts and from BatteryService's files, and the settings switches as
 * the service's AutoOpt hears them. They also cover the charging animation timer, image caching,
 * the power-usage link and back navigation. Some tests write the service's files before the start;
 * others create the service, so its receivers turn the broadcasts into those files. Results live
 * in BatteryActivity's static fields, so each test sends the battery state it then asserts.
 */
package com.lantatix.savebattery;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.view.KeyEvent;

import org.junit.Test;

/** The start, the home screen, the settings page and moving between the pages. */
public class HomeTest extends AppTestBase {

	@Test
	public void startShowsHomeFedByBatteryAndTheServiceFiles() {
		// Records are millis-levels. 3600000-1 is an hour per level, so at level 50 remainTime
		// gives 50 * 3600000 / (1 * 1000) = 180000 seconds.
		write(".every_remain_time_info", "3600000-1");
		write(".max_remain_time_info", "7200000-1");
		write(".full_charge_count", "3");
		write(".not_full_charge_count", "2");
		BatteryActivity a = start();
		// onCreate has already asked for BatteryService to start.
		assertEquals(BatteryService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		discharging(50);
		assertSame(a.vHome, shadowOf(a).getContentView());
		assertEquals(50, BatteryActivity.level);
		assertFalse(BatteryActivity.isCharge);
		assertEquals(50 * 3600, BatteryActivity.ceveryTime);
		assertEquals(50 * 7200, BatteryActivity.cmaxTime);
		assertEquals(3, BatteryActivity.fullCount);
		assertEquals(2, BatteryActivity.notFullCount);
		// no mode chosen yet: the user's own settings are the active mode and are remembered
		assertEquals("3", a.modeSelect);
		assertNotNull(a.dm.getSelMode());
		assertEquals("22:00", a.dm.getAutoChargTimer());
		assertEquals("7:00", a.dm.getToBackTimer());
	}

	@Test
	public void estimatesFallBackWithoutRecordsAndCountChargingFromThePlugTypesRecord() {
		start();
		discharging(50);
		// Without a record the fallback is 864 seconds per level, 43200 at level 50. The other
		// estimates and counts are 0 when their files are missing.
		assertEquals(50 * 864, BatteryActivity.ceveryTime);
		assertEquals(0, BatteryActivity.cmaxTime);
		assertEquals(0, BatteryActivity.fullCount);

		// the last AC charge took a minute per level
		write(".ac_start_charge", "0-20");
		// 80 levels in 4800000 ms is 60000 ms per level. At 40 the 60 levels left give 60 * 60000
		// / 1000 = 3600 seconds.
		write(".ac_end_charge", "4800000-100");
		battery(40, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
		assertTrue(BatteryActivity.isCharge);
		assertEquals(60 * 60, BatteryActivity.showChargeTime);
		battery(40, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB);
		// A USB plug reads the .usb records, absent here, so the estimate is 0.
		assertEquals(0, BatteryActivity.showChargeTime);
	}

	@Test
	public void serviceTurnsChargeCyclesAndDrainIntoRecordsTheHomeShows() {
		write(".usb_start_charge", "0-20");
		write(".usb_end_charge", "4800000-100");
		// The records checked below come from this created service reacting to the broadcasts.
		BatteryService s = service();
		BatteryActivity a = start();
		discharging(30);
		// started unplugged: no charge was seen, the last record stays
		assertEquals("0-20", read(".usb_start_charge"));
		assertEquals("4800000-100", read(".usb_end_charge"));
		// The AC charge from 30 to 100 ends full and records its end at 100. The USB charge from
		// 40 stops at 70, which the counts below show as one full and one not-full charge.
		battery(30, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
		battery(100, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
		assertTrue(read(".ac_end_charge").endsWith("-100"));
		discharging(100);
		discharging(40);
		battery(40, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB);
		battery(70, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB);
		discharging(70);
		assertEquals("1", read(".full_charge_count").trim());
		assertEquals("1", read(".not_full_charge_count").trim());
		assertTrue(read(".usb_end_charge").endsWith("-70"));
		// a sample taken five hours ago at 70 %: ten levels in five hours
		write(".remain_time_info_30", (System.currentTimeMillis() - 5 * 3600000L) + "=70");
		discharging(60);
		String[] every = read(".every_remain_time_info").split("-");
		assertEquals("10", every[1]);
		assertEquals(60 * 1800, BatteryActivity.ceveryTime, 60);
		assertEquals(1, BatteryActivity.fullCount);
		assertEquals(1, BatteryActivity.notFullCount);
		assertNotNull(s.autoOpt);
		assertSame(a.vHome, shadowOf(a).getContentView());
	}

	@Test
	public void settingsPageStoresTheThresholdAndSwitchesThatTheServiceHears() {
		BatteryService s = service();
		BatteryActivity a = start();
		// The voice and ultralong switches start on.
		assertTrue(s.autoOpt.switchVoice);
		assertTrue(s.autoOpt.switchUltralong);
		tap(a.vHome, a.fw - 10, a.vHome.tth / 2);
		assertEquals(1, a.curView);
		VSet set = (VSet) shadowOf(a).getContentView();
		// The threshold control sits in the top sixth of the first row block. Here a tap left of
		// centre stored 2, and then one right of centre stored 3.
		float thresholdY = set.titleHeight + set.itemHeight + set.row1Height / 6;
		tap(set, a.fw * 4 / 10, thresholdY);
		assertEquals("2", read(".low_prompt_value"));
		tap(set, a.fw * 6 / 10, thresholdY);
		assertEquals("3", read(".low_prompt_value"));
		tap(set, a.fw / 2, set.titleHeight + set.itemHeight + set.row1Height / 2);
		assertFalse(s.autoOpt.switchVoice);
		// Turning a switch off leaves a marker file in dataPath, and the service's AutoOpt sees
		// the change at once. A second tap turns ultralong on again.
		assertNotNull(hz.dodo.FileUtil.isExists(a.dataPath + ".voice_switch"));
		tap(set, a.fw / 2, set.titleHeight + set.itemHeight + set.row1Height * 5 / 6);
		assertFalse(s.autoOpt.switchUltralong);
		assertNotNull(hz.dodo.FileUtil.isExists(a.dataPath + ".Ultralong_switch"));
		tap(set, a.fw / 2, set.titleHeight + set.itemHeight + set.row1Height * 5 / 6);
		assertTrue(s.autoOpt.switchUltralong);

		float linkY = set.titleHeight + set.itemHeight * 2 + set.row1Height + set.row2Height / 2;
		tap(set, a.fw / 2, linkY);
		// The first link row leads to feedback, page 4, and the row below it to About, page 2. The
		// title's left edge goes back home.
		assertEquals(4, a.curView);
		a.changeView(1);
		set = (VSet) shadowOf(a).getContentView();
		tap(set, a.fw / 2, linkY + set.row2Height);
		assertEquals(2, a.curView);
		a.changeView(1);
		set = (VSet) shadowOf(a).getContentView();
		tap(set, 5, set.titleHeight / 2);
		assertEquals(0, a.curView);
	}

	@Test
	public void chargingAnimationRunsAgainAfterItsTimerIsStoppedAndStarted() throws InterruptedException {
		VHome home = start().vHome;
		// After a stop and a restart the timer must move the animation again. The loop allows it
		// about two seconds to leave index 0.
		home.stopTimer();
		Thread.sleep(100);
		home.animationIndex = 0;
		home.startTimer();
		for (int i = 0; i < 100 && home.animationIndex == 0; i++) {
			Thread.sleep(20);
		}
		assertNotEquals(0, home.animationIndex);
	}

	@Test
	public void imagesScaledToAWidthAreKeptPerWidth() {
		ImgMng im = ImgMng.getInstance(app);
		// One drawable asked for at two widths gives a bitmap of each width, so a bitmap cached
		// for one width is not handed out for another.
		assertEquals(40, im.getBmId(R.drawable.btn_dot, 40).getWidth());
		assertEquals(20, im.getBmId(R.drawable.btn_dot, 20).getWidth());
	}

	@Test
	public void tapOnTheBatteryOpensThePowerUsagePage() {
		BatteryActivity a = start();
		// A tap a quarter across and halfway down the first part below the title starts the system
		// power-usage settings screen.
		tap(a.vHome, a.fw / 4, a.vHome.tth + a.vHome.parth_1 / 2);
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals("com.android.settings.fuelgauge.PowerUsageSummary", it.getComponent().getClassName());
	}

	@Test
	public void backReturnsToEachParentAndTheSecondBackOnHomeCloses() {
		BatteryActivity a = start();
		// parents sends 4 to 1, 3 to 2, 2 to 1 and 1 to 0, and each back below checks one of these
		// steps.
		a.changeView(4);
		back(a);
		assertEquals(1, a.curView);
		a.changeView(3);
		back(a);
		assertEquals(2, a.curView);
		back(a);
		assertEquals(1, a.curView);
		back(a);
		assertEquals(0, a.curView);
		back(a);
		// The first back on home only warns and sets isExit.
		assertEquals("再按一次退出", toast());
		assertFalse(a.isFinishing());
		// a touch on the home screen starts over
		tap(a.vHome, a.fw / 2, a.fh - 5);
		// This back warns again instead of finishing, which needs isExit cleared by the touch;
		// only the back after it finishes.
		back(a);
		assertFalse(a.isFinishing());
		back(a);
		assertTrue(a.isFinishing());
	}

	private static void back(BatteryActivity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}
}
