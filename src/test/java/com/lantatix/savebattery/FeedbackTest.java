/*
 * Robolectric tests of the feedback page, opened from the home screen through the settings page.
 * Before each test a local HTTP server from StandInServer starts on the port of server_url, and it
 * stops after. The tests check the toast sequence: one message at once on send, then success or
 * failure when the answer reaches the main looper. They also check what the server wrote to a temp
 * file.
 */
package com.lantatix.savebattery;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import server.StandInServer;

/** Feedback from the settings page to the server stand-in. */
public class FeedbackTest extends AppTestBase {
	BatteryActivity a;
	VFeedback feedback;
	File store;
	HttpServer server;

	@Before
	public void openFeedback() throws Exception {
		a = start();
		store = File.createTempFile("feedback", ".txt");
		server = StandInServer.start(android.net.Uri.parse(a.getString(R.string.server_url)).getPort(), "1.0", store);
		tap(a.vHome, a.fw - 10, a.vHome.tth / 2);
		VSet set = (VSet) shadowOf(a).getContentView();
		// The centre of the first link row below the switch block opens the feedback page.
		tap(set, a.fw / 2, set.titleHeight + set.itemHeight * 2 + set.row1Height + set.row2Height / 2);
		feedback = (VFeedback) shadowOf(a).getContentView();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private String send() throws Exception {
		String before = toast();
		tap(feedback, a.fw - 5, feedback.tth / 2);
		// Returns only a new toast text, or null when the tap showed nothing new.
		return toast() == null || toast().equals(before) ? null : toast();
	}

	@Test
	public void sentFeedbackReachesTheServer() throws Exception {
		// The & and = must arrive as content rather than split the form fields, and the stored
		// line checks they do.
		feedback.contentEdit.setText("待机时间太短&亮度=50%");
		feedback.telEdit.setText("qq 10001");
		assertEquals("正在发送", send());
		assertEquals("发送成功", awaitToast("正在发送"));
		assertEquals("待机时间太短&亮度=50%\tqq 10001\n", new String(Files.readAllBytes(store.toPath()), "UTF-8"));
	}

	@Test
	public void emptyTextNoNetworkAndNoServerEachGetTheirMessage() throws Exception {
		assertEquals("请填写您的宝贵意见", send());
		feedback.contentEdit.setText("建议");
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the page refuses before any post is made.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals("请检查网络", send());
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// The network check now passes, but the stopped server makes the post fail, so nothing
		// reaches the store.
		server.stop(0);
		assertEquals("正在发送", send());
		assertEquals("发送失败", awaitToast("正在发送"));
		assertEquals(0, store.length());
	}
}
