/*
 * Covers the charge reminder from the home screen's switch through the service's prompts to the
 * restore path. The switch writes .prompt_switch and schedules the daily start and end alarms; the
 * time dialog moves the start alarm. remindNow starts the service, then the activity, switches the
 * reminder on, sets 50 % and fires the start alarm, whose broadcast is handed to the service a
 * second later. Prompts are overlay TDialogs holding a PromptView; unanswered, the delay alarms
 * lead into ultra standby, which keeps the user's settings as the back mode until the end alarm or
 * charging brings them back. Low-battery prompts, boot and the automatic-standby file are checked
 * too.
 */
package com.lantatix.savebattery;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.util.Calendar;
import java.util.concurrent.Future;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBroadcastPendingResult;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The charge-reminder switch and times, the scheduled reminder and restore, low battery, boot. */
public class ReminderTest extends AppTestBase {
	/**
	 * Built anew for each test on that test's application.
	 */
	SetUtil su;

	@Before
	public void userSettings() {
		// The settings the restore tests expect back: Wi-Fi on, brightness 120, timeout 30 s.
		su = new SetUtil(app);
		su.setWIFI(true);
		su.saveScreenBrightness(app, 120);
		su.setScreenOffTimerout2(30);
		// every sound plays for a tenth of a second
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
	}

	/**
	 * Centre of the h120 switch row below both parts; taps at fw - 10 hit the switch at the right
	 * edge.
	 */
	private static float switchY(VHome v) {
		return v.tth + v.parth_1 + v.parth_2 + v.h120 / 2;
	}

	/**
	 * Uses the default time zone, so an alarm is checked only by its hour of day.
	 */
	private static int hourOf(long millis) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(millis);
		return cal.get(Calendar.HOUR_OF_DAY);
	}

	@Test
	public void switchSchedulesBothDailyAlarmsAndOffCancelsThem() {
		BatteryActivity a = start();
		tap(a.vHome, a.fw - 10, switchY(a.vHome));
		// The file exists only while the switch is on; isExists gives null once it is gone.
		assertNotNull(hz.dodo.FileUtil.isExists(a.dataPath + ".prompt_switch"));
		// Defaults are 22 for the start and 7 for the end, repeating every 86400000 ms, one day.
		assertEquals(22, hourOf(alarm("broad_alarm_start").triggerAtTime));
		assertEquals(86400000, alarm("broad_alarm_start").interval);
		assertEquals(7, hourOf(alarm("broad_alarm_end").triggerAtTime));
		tap(a.vHome, a.fw - 10, switchY(a.vHome));
		assertNull(hz.dodo.FileUtil.isExists(a.dataPath + ".prompt_switch"));
		assertNull(alarm("broad_alarm_start"));
		assertNull(alarm("broad_alarm_end"));
	}

	@Test
	public void timeRowOpensOnlyWithTheSwitchOnAndStoresReschedulesAndShowsTheTime() {
		BatteryActivity a = start();
		// Half the switch row plus half an h150 row below the switch's centre is the centre of the
		// time row.
		float rowY = switchY(a.vHome) + a.vHome.h120 / 2 + a.vHome.h150 / 2;
		tap(a.vHome, a.fw / 2, rowY);
		// With the switch off, no time dialog is ever created.
		assertNull(a.vHome.setPop);
		tap(a.vHome, a.fw - 10, switchY(a.vHome));
		tap(a.vHome, a.fw / 2, rowY);
		VTimeSet ts = (VTimeSet) a.vHome.setPop.getContentView();
		// From the default 22:00, one tap on the hour column and one on the minute column give
		// 23:59, as the assertions expect.
		tap(ts, ts.frameWidth / 6, ts.frameHeight / 2 - ts.dialogmdh / 4);
		tap(ts, ts.frameWidth * 5 / 6, ts.frameHeight / 2 + ts.dialogmdh / 4);
		tap(ts, ts.frameWidth * 3 / 4, ts.frameHeight / 2 + ts.dialogmdh / 2 + ts.dialogbth / 2);
		assertFalse(a.vHome.setPop.isShowing());
		assertEquals("23:59", a.dm.getAutoChargTimer());
		assertEquals(23, hourOf(alarm("broad_alarm_start").triggerAtTime));
		// VHome takes the stored time into its private startTime only while drawing, so a draw is
		// needed before reading the field.
		a.vHome.draw(new Canvas(Bitmap.createBitmap(a.fw, a.fh, Bitmap.Config.ARGB_8888)));
		assertEquals("23:59", ReflectionHelpers.getField(a.vHome, "startTime"));
	}

	/** The started app with the reminder on, at 50 %, its reminder due now. */
	private BatteryService remindNow() throws Exception {
		// The service starts first so its receivers exist before the reminder fires; the reminder
		// time is set to now so the start alarm finds it due.
		BatteryService s = service();
		BatteryActivity a = start();
		tap(a.vHome, a.fw - 10, switchY(a.vHome));
		discharging(50);
		a.dm.saveAutoChargTimer(now());
		fire("broad_alarm_start");
		// the alarm's broadcast stays open until it is passed on to the service a second later
		BroadcastReceiver alarm = shadowOf(app).getReceiversForIntent(new Intent("broad_alarm_start")).get(0);
		// The Future of the receiver's pending result completes only when that result is finished.
		Future<?> passedOn = ((ShadowBroadcastPendingResult) Shadow.extract(shadowOf(alarm).getOriginalPendingResult())).getFuture();
		assertFalse(passedOn.isDone());
		idleFor(1);
		assertTrue(passedOn.isDone());
		return s;
	}

	private static PromptView prompt(TDialog dialog) {
		assertTrue(dialog.isShowing());
		// The overlay window type lets the prompt appear from the service over other apps.
		assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, dialog.getWindow().getAttributes().type);
		return (PromptView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Taps the left (0) or right (1) button of a prompt. */
	private static void press(PromptView pv, int button) {
		// Button centres are at a quarter and three quarters of the width, in the strip just below
		// the middle area.
		tap(pv, pv.fw / 4 + button * pv.fw / 2, pv.fh / 2 + pv.dialogmdh / 2 + pv.dialogbth / 2);
	}

	@Test
	public void reminderShowsTheFirstPromptAndSpeaksThenTheSecondTimesOutIntoUltraStandby() throws Exception {
		// Registering a speech engine service makes an engine show up in the query for
		// text-to-speech services; the test without one gets the charge sound.
		ResolveInfo engine = new ResolveInfo();
		engine.serviceInfo = new ServiceInfo();
		engine.serviceInfo.packageName = "com.example.tts";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE), engine);
		AutoOpt opt = remindNow().autoOpt;
		idleFor(5);
		PromptView pv = prompt(opt.firstDialog);
		assertEquals("当前电量50%,请及时充电!", pv.content[1]);
		assertEquals("预计：待机12小时0分钟", pv.content[2]);
		// Showing the first prompt schedules the alarm for the second one.
		assertNotNull(alarm("broad_alarm_delay_300"));
		// the prompt sound ends, then the text is spoken once the engine is ready
		idleFor(1);
		// playSound hands the text to Speaking on a thread of its own; it waits there until the engine is ready
		for (int i = 0; i < 100 && (opt.ttsUtil == null || opt.ttsUtil.pending == null); i++) {
			// Polls for up to 100 * 20 ms, two seconds.
			Thread.sleep(20);
		}
		// Calling onInit with SUCCESS by hand marks the engine ready, which releases the pending
		// text.
		shadowOf(opt.ttsUtil.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals("充电提醒,当前电量剩余百分之50", shadowOf(opt.ttsUtil.tts).getLastSpokenText());

		// The right button closes the prompt without scheduling the final alarm; the 300 alarm
		// still opens the second prompt.
		press(pv, 1);
		assertFalse(opt.firstDialog.isShowing());
		assertNull(alarm("broad_alarm_delay_60"));
		fire("broad_alarm_delay_300");
		idleFor(5);
		pv = prompt(opt.secondDialog);
		assertFalse(pv.flag);
		// No answer to the second prompt: ultra standby sets Wi-Fi off, brightness 50, timeout 15
		// and mode "2", and the back mode keeps Wi-Fi on.
		fire("broad_alarm_delay_60");
		assertFalse(opt.secondDialog.isShowing());
		assertFalse(su.getWIFIState());
		assertEquals(50, su.getScreenBrightness());
		assertEquals(15, su.getScreenOffTimerout2());
		assertEquals("2", read(".mode_select"));
		assertTrue(dataMng().getBackMode().wifi);
	}

	@Test
	public void withoutASpeechEngineTheReminderPlaysTheChargeSoundAndFirstPromptsOwnButtonEndsIt() throws Exception {
		AutoOpt opt = remindNow().autoOpt;
		idleFor(5);
		PromptView pv = prompt(opt.firstDialog);
		idleFor(1);
		// The URI of the raw charge sound, to compare with the player's data source.
		DataSource charge = DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.charge);
		for (int i = 0; i < 100 && (opt.player == null || !charge.equals(shadowOf(opt.player).getDataSource())); i++) {
			Thread.sleep(20);
		}
		assertEquals(charge, shadowOf(opt.player).getDataSource());
		assertNull(opt.ttsUtil);
		// The left button ends the reminder, so no second prompt is scheduled.
		press(pv, 0);
		assertFalse(opt.firstDialog.isShowing());
		assertNull(alarm("broad_alarm_delay_300"));
	}

	@Test
	public void secondPromptTimesOutWithoutChangesWhenTheAutomaticSwitchIsOff() throws Exception {
		AutoOpt opt = remindNow().autoOpt;
		// This broadcast turns automatic standby off in the running service, so the timeout
		// changes nothing and saves no back mode.
		app.sendBroadcast(new Intent("update_switch").putExtra("switchUltralong", "0"));
		fire("broad_alarm_delay_300");
		idleFor(5);
		prompt(opt.secondDialog);
		fire("broad_alarm_delay_60");
		assertFalse(opt.secondDialog.isShowing());
		assertTrue(su.getWIFIState());
		assertEquals(120, su.getScreenBrightness());
		assertNull(dataMng().getBackMode());
	}

	private DataMng dataMng() {
		return DataMng.getIst(app);
	}

	/** Reminder, second prompt, no answer: automatic ultra standby. */
	private BatteryService autoStandby() throws Exception {
		// Brightness 50 confirms ultra standby was applied.
		BatteryService s = remindNow();
		fire("broad_alarm_delay_300");
		idleFor(5);
		fire("broad_alarm_delay_60");
		assertEquals(50, su.getScreenBrightness());
		return s;
	}

	@Test
	public void restoreAlarmBringsTheSavedSettingsBack() throws Exception {
		autoStandby();
		// The restore time is set to now so the end alarm finds it due; restoring clears the back
		// mode and selects mode "3".
		dataMng().saveToBackTimer(now());
		fire("broad_alarm_end");
		idleFor(1);
		assertTrue(su.getWIFIState());
		assertEquals(120, su.getScreenBrightness());
		assertEquals(30, su.getScreenOffTimerout2());
		assertNull(dataMng().getBackMode());
		assertEquals("3", read(".mode_select"));
	}

	@Test
	public void pluggingInBringsTheSavedSettingsBackUnlessTheUserChangedOneMeanwhile() throws Exception {
		autoStandby();
		// Plugging into AC restores the saved settings at once.
		battery(50, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
		assertTrue(su.getWIFIState());
		assertEquals(120, su.getScreenBrightness());

		// A second reminder cycle; the user then turns Wi-Fi on by hand, so plugging in restores
		// nothing and drops the back mode.
		discharging(50);
		dataMng().saveAutoChargTimer(now());
		fire("broad_alarm_start");
		idleFor(1);
		fire("broad_alarm_delay_300");
		idleFor(5);
		fire("broad_alarm_delay_60");
		assertEquals(50, su.getScreenBrightness());
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
		battery(50, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
		assertEquals(50, su.getScreenBrightness());
		assertNull(dataMng().getBackMode());
	}

	@Test
	public void lowDialogAtTheChosenThresholdEntersUltraStandbyOnItsButton() {
		AutoOpt opt = service().autoOpt;
		// "3" selects the 30 % threshold; going from 50 to 30 crosses it.
		write(".low_prompt_value", "3");
		discharging(50);
		discharging(30);
		idleFor(5);
		PromptView pv = prompt(opt.lowDialog);
		assertEquals("手机剩余电量已不足30%", pv.content[1]);
		// The left button enters ultra standby directly, without saving a back mode.
		press(pv, 0);
		assertFalse(opt.lowDialog.isShowing());
		assertFalse(su.getWIFIState());
		assertEquals(50, su.getScreenBrightness());
		assertNull(DataMng.getIst(app).getBackMode());
	}

	@Test
	public void lowPromptsFireOncePerDischargeNotWhileChargingAndTimeOutIntoUltraStandby() {
		AutoOpt opt = service().autoOpt;
		// Going from 41 to 40 crosses the first threshold.
		discharging(41);
		discharging(40);
		idleFor(5);
		TDialog first = opt.lowDialog;
		prompt(first);
		// Sixty seconds without an answer close the prompt and enter ultra standby, saving the
		// back mode.
		idleFor(60);
		assertFalse(first.isShowing());
		assertEquals(50, su.getScreenBrightness());
		assertTrue(DataMng.getIst(app).getBackMode().wifi);

		// At 35 % no new prompt is built; at 10 % a second threshold gives a new dialog.
		discharging(35);
		idleFor(5);
		assertSame(first, opt.lowDialog);
		discharging(10);
		idleFor(5);
		TDialog ten = opt.lowDialog;
		assertNotSame(first, ten);
		prompt(ten);
		// Charging closes the open prompt and builds no new one.
		battery(9, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
		idleFor(5);
		assertFalse(ten.isShowing());
		assertSame(ten, opt.lowDialog);
		// After charging to 45 and discharging to 40 again, the 40 % prompt comes back: one per
		// discharge.
		battery(45, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
		discharging(45);
		discharging(40);
		idleFor(5);
		assertNotSame(ten, opt.lowDialog);
		assertTrue(opt.lowDialog.isShowing());
	}

	@Test
	public void aLowPromptDuringTheReminderTakesOverTheScreenWakeLock() throws Exception {
		remindNow();
		// The reminder holds a wake lock; the low prompt releases it and takes a new one.
		PowerManager.WakeLock reminder = ShadowPowerManager.getLatestWakeLock();
		assertTrue(reminder.isHeld());
		discharging(40);
		assertFalse(reminder.isHeld());
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void bootStartsTheServiceAndSetsBothAlarmsAgainWhenTheReminderIsOn() {
		// Boot starts the service, but without .prompt_switch no alarm is set.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		assertEquals(new ComponentName(app, BatteryService.class), shadowOf(app).getNextStartedService().getComponent());
		assertNull(alarm("broad_alarm_start"));

		// With the switch file and stored times 21:30 and 6:15, boot schedules both alarms at
		// those hours.
		FileUtil.createFile(app.getFilesDir().getPath() + "/.prompt_switch");
		write(".autocharg", "21:30");
		write(".toback", "6:15");
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		assertEquals(21, hourOf(alarm("broad_alarm_start").triggerAtTime));
		assertEquals(6, hourOf(alarm("broad_alarm_end").triggerAtTime));
	}

	@Test
	public void serviceTakesTheAutomaticStandbySwitchFromItsOwnFile() {
		// The file's presence turns automatic standby off while voice stays on.
		FileUtil.createFile(app.getFilesDir().getPath() + "/.Ultralong_switch");
		AutoOpt opt = service().autoOpt;
		assertFalse(opt.switchUltralong);
		assertTrue(opt.switchVoice);
	}
}
