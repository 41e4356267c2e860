/*
 * Runs each form post on a new thread with five-second connect and read timeouts, then reports
 * through Callback on the main looper. The answer is the trimmed body of a 200 reply. Any other
 * status, or any exception during the post, leaves the answer null, so a failed post still reaches
 * the callback. The caller's what is passed through unchanged.
 */
package com.lantatix.savebattery;

import android.os.Handler;
import android.os.Looper;

import hz.dodo.Logger;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends form posts to the server off the main thread and hands the answer, or null when there is
 * none, back on the main thread.
 */
public class PostLog {

	interface Callback {
		void onResult(int what, String answer);
	}

	String url;
	Callback cb;
	/**
	 * Bound to the main looper, so onResult can touch views whichever thread built this object.
	 */
	Handler handler = new Handler(Looper.getMainLooper());

	public PostLog(String url, Callback cb) {
		this.url = url;
		this.cb = cb;
	}

	public void post(final int what, final String params, final String tag) {
		new Thread() {
			public void run() {
				String answer = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(5000);
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream os = conn.getOutputStream();
					os.write(params.getBytes("UTF-8"));
					os.close();
					// A reply other than 200 gives no error, only a null answer.
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						answer = FileUtil.read(conn.getInputStream()).trim();
					}
					conn.disconnect();
				} catch (Exception e) {
					Logger.e("PostLog " + tag + " " + e.toString());
				}
				final String result = answer;
				handler.post(new Runnable() {
					public void run() {
						cb.onResult(what, result);
					}
				});
			}
		}.start();
	}
}
