/*
 * Robolectric tests for text wrapping, the About page reached through the settings page, the
 * function intro it leads to, and the update check. The update check runs against a local HTTP
 * server from StandInServer, listening on the port of the app's server_url and serving a given
 * version. The tests compare the toast that BatteryActivity.onResult picks with what isNewer
 * decides against the app's own 1.0.
 */
package com.lantatix.savebattery;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.sun.net.httpserver.HttpServer;

import java.io.File;

import org.junit.Test;

import server.StandInServer;

/** The About page, the function intro and the update check against the server stand-in. */
public class AboutTest extends AppTestBase {

	@Test
	public void wrappingSplitsALongTextAtTheWidthAndKeepsAShortOne() {
		Paint paint = new Paint();
		paint.setTextSize(20);
		String text = "该功能会根据所设定的时间或电量自动提醒充电";
		// A third of the whole width forces at least three lines, because no line may be wider
		// than the width.
		float width = paint.measureText(text) / 3;
		String[] lines = StrUtil.getDesArray(text, (int) width, paint);
		assertTrue(lines.length >= 3);
		assertEquals(text, String.join("", lines));
		for (String line : lines) {
			assertTrue(paint.measureText(line) <= width);
		}
		// A width far beyond the text keeps it whole on one line.
		assertArrayEquals(new String[] { "充电提醒" }, StrUtil.getDesArray("充电提醒", 1000, paint));
	}

	private VAbout about(BatteryActivity a) {
		tap(a.vHome, a.fw - 10, a.vHome.tth / 2);
		VSet set = (VSet) shadowOf(a).getContentView();
		// Below the title this passes two item heights, the first row block and one and a half
		// second-row heights, landing on the centre of the second link row.
		tap(set, a.fw / 2, set.titleHeight + set.itemHeight * 2 + set.row1Height + set.row2Height * 3 / 2);
		return (VAbout) shadowOf(a).getContentView();
	}

	@Test
	public void aboutShowsTheVersionLeadsToTheFunctionIntroAndBackAndOpensTheWebsite() {
		BatteryActivity a = start();
		VAbout about = about(a);
		assertEquals("省电 V1.0(C00)", about.versionName);
		// The centre of the second unit row opens the function intro as page 3. Its title's left
		// edge leads back to page 2.
		tap(about, a.fw / 2, about.tth + about.parth_a2 + about.unith * 3 / 2);
		VFunction function = (VFunction) shadowOf(a).getContentView();
		assertEquals(3, a.curView);
		tap(function, 5, function.titleHeight / 2);
		assertEquals(2, a.curView);
		about = (VAbout) shadowOf(a).getContentView();
		tap(about, a.fw / 2, a.fh - about.parth_a5 - about.parth_a4 / 8);
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.app.example", web.getDataString());
		tap(about, 5, about.tth / 2);
		assertEquals(1, a.curView);
	}

	private String check(BatteryActivity a, VAbout about) throws Exception {
		String before = toast();
		// The centre of the first unit row starts the update check.
		float y = about.tth + about.parth_a2 + about.unith / 2;
		about.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, a.fw / 2, y, 0));
		idle();
		about.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, a.fw / 2, y, 0));
		// the spinner turns from the release, before the main looper can run the answer
		assertNotNull(about.task);
		String answer = awaitToast(before);
		assertNull(about.task);
		return answer;
	}

	@Test
	public void updateCheckTellsNewestNewOrFailedAndStopsTheSpinner() throws Exception {
		BatteryActivity a = start();
		VAbout about = about(a);
		// The server must listen on the port named in server_url, since PostLog posts to that URL.
		int port = android.net.Uri.parse(a.getString(R.string.server_url)).getPort();
		File store = File.createTempFile("feedback", ".txt");
		// 1.0 equals the app's version, so isNewer is false and the up-to-date message shows.
		// 1.0.1 passes 1 and 0 and then wins 1 over 0 in its third part, so the new-version
		// message shows.
		HttpServer server = StandInServer.start(port, "1.0", store);
		assertEquals("已是最新版本", check(a, about));
		server.stop(0);
		server = StandInServer.start(port, "1.0.1", store);
		assertEquals("发现新版本 V1.0.1", check(a, about));
		server.stop(0);
		// With the server stopped the connection fails and PostLog hands back null, so the failure
		// message stays.
		assertEquals("检查更新失败", check(a, about));
	}
}
