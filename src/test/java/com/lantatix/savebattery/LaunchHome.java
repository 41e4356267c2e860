package com.lantatix.savebattery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in Robolectric, the host here, and saves what the screen shows to
 * target/home.png. It does only the host's part: the battery state the system would broadcast,
 * the activity's start, the service the activity asks for, and drawing the window.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class LaunchHome {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Sticky and sent before the activity starts, so a battery receiver registered during
		// start-up gets level 76, discharging, at once.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 76)
				.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
		BatteryActivity activity = Robolectric.buildActivity(BatteryActivity.class).setup().get();
		// Robolectric records a started service but does not run it, so the service is built by
		// hand from the recorded intent.
		Intent service = shadowOf(app).getNextStartedService();
		Robolectric.buildService(BatteryService.class, service).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		// The qualifiers make the window 1080 × 1920 px: 360 and 640 dp times 3 at xxhdpi.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// A relative path, resolved against the working directory; a missing target folder throws
		// FileNotFoundException.
		FileOutputStream out = new FileOutputStream("target/home.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
