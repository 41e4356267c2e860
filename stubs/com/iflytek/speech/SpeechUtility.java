/*
 * Stand-in for the iFlytek speech service's SpeechUtility, which can't be had: reports the
 * text-to-speech engines installed on the device, as Android's TextToSpeech finds them.
 */
package com.iflytek.speech;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.speech.tts.TextToSpeech;

import java.util.List;

public class SpeechUtility {
	private final Context ctx;

	private SpeechUtility(Context ctx) {
		this.ctx = ctx;
	}

	public static SpeechUtility getUtility(Context ctx) {
		return new SpeechUtility(ctx);
	}

	/** Package names of the speech engines. */
	public String[] queryAvailableEngines() {
		List<ResolveInfo> list = ctx.getPackageManager().queryIntentServices(
				new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE), 0);
		String[] engines = new String[list.size()];
		for (int i = 0; i < engines.length; i++) {
			engines[i] = list.get(i).serviceInfo.packageName;
		}
		return engines;
	}
}
