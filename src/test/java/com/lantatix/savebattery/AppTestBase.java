/*
 * Base for the app's Robolectric tests. Each test starts with the DataMng and ImgMng singletons
 * cleared. The tests build the activity or service through Robolectric and drive them with
 * synthetic battery broadcasts, touches and alarm firings. After each step the main looper is
 * idled, so receivers, posted runnables and view updates run before the test asserts. Files are
 * read and written in the app's private storage with the same FileUtil the activity uses.
 */
package com.lantatix.savebattery;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** What the tests share: the app's start, the system's broadcasts and alarms, and taps. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	Application app;
	hz.dodo.FileUtil fu = new hz.dodo.FileUtil();

	@Before
	public void freshProcess() {
		app = RuntimeEnvironment.getApplication();
		// each test is a new process: the app's singletons start empty
		ReflectionHelpers.setStaticField(DataMng.class, "mThis", null);
		ReflectionHelpers.setStaticField(ImgMng.class, "im", null);
	}

	BatteryActivity start() {
		// setup() runs onCreate through onResume, so the receivers are registered and
		// BatteryService has been asked to start before the test goes on.
		return Robolectric.buildActivity(BatteryActivity.class).setup().get();
	}

	BatteryService service() {
		// Only create() runs; the service gets no start command and no binding.
		return Robolectric.buildService(BatteryService.class).create().get();
	}

	void battery(int level, int status, int plugged) {
		// Sent to the application, so any receiver registered for the battery action hears these
		// extras, whether it belongs to the activity or to a created service.
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, level)
				.putExtra(BatteryManager.EXTRA_STATUS, status)
				.putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
		idle();
	}

	void discharging(int level) {
		battery(level, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
	}

	static void idle() {
		// Runs every main-looper task due now without moving the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void idleFor(int seconds) {
		// Moves the main looper's clock forward and runs the tasks scheduled within that many
		// seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	static void tap(View view, float x, float y) {
		// Press and release are separate events with an idle between them, so work the view posts
		// on the press runs first.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		idle();
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	String read(String name) {
		return fu.readPrivate(app, name);
	}

	void write(String name, String text) {
		fu.writePrivate(app, name, text);
	}

	String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for a toast from an answer that comes from another thread. */
	String awaitToast(String before) throws InterruptedException {
		// Polls for up to about five seconds. Each of the 100 rounds idles the main looper, so the
		// handler post from PostLog's thread can run, then sleeps 50 ms.
		for (int i = 0; i < 100; i++) {
			idle();
			// A toast counts only when its text differs from before, so the same text twice in a
			// row looks like no new toast and is returned only after the wait runs out.
			if (toast() != null && !toast().equals(before)) {
				return toast();
			}
			Thread.sleep(50);
		}
		return toast();
	}

	ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	ShadowAlarmManager.ScheduledAlarm alarm(String action) {
		for (ShadowAlarmManager.ScheduledAlarm a : alarms().getScheduledAlarms()) {
			// Matches on the action of the intent saved in each PendingIntent. The first match is
			// returned, and null when there is none.
			if (action.equals(shadowOf(a.operation).getSavedIntent().getAction())) {
				return a;
			}
		}
		return null;
	}

	/** Fires a scheduled alarm as the alarm manager would. */
	void fire(String action) throws Exception {
		ShadowAlarmManager.ScheduledAlarm a = alarm(action);
		if (a == null) {
			fail("no alarm " + action);
		}
		// Sends the PendingIntent itself, so its receiver runs as it would when the alarm goes
		// off.
		a.operation.send();
		idle();
	}

	/** The current time as the app stores a reminder time, away from a minute's end. */
	static String now() throws InterruptedException {
		// Waits out a minute's last five seconds, so the hour and minute still hold while the test
		// runs. They are joined without padding, so 7:05 comes out as 7:5.
		while (Calendar.getInstance().get(Calendar.SECOND) >= 55) {
			Thread.sleep(500);
		}
		Calendar cal = Calendar.getInstance();
		return cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE);
	}
}
