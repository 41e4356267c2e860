package com.lantatix.savebattery;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

/**
 * Speaks text through Android's TextToSpeech. Text given before the engine is ready is spoken once
 * it is; the callback gets what 0 when speaking has finished.
 */
public class TTSUtil implements TextToSpeech.OnInitListener {

	interface CallBack {
		void sendMessage(int what, String copy);
	}

	TextToSpeech tts;
	CallBack cb;
	/** true queues text behind what is being spoken, false replaces it. */
	boolean queue;
	/**
	 * Stays false when init fails, so text given later only waits in pending.
	 */
	boolean ready;
	String pending;
	Bundle pendingParams;

	public TTSUtil(Context ctx, CallBack cb, boolean queue) {
		this.cb = cb;
		this.queue = queue;
		tts = new TextToSpeech(ctx, this);
		tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
			@Override
			public void onStart(String utteranceId) {
			}

			@Override
			public void onDone(String utteranceId) {
				// An error also reports 0, so a caller waiting for speech to end is always
				// released.
				TTSUtil.this.cb.sendMessage(0, utteranceId);
			}

			@Override
			public void onError(String utteranceId) {
				TTSUtil.this.cb.sendMessage(0, utteranceId);
			}
		});
	}

	@Override
	public void onInit(int status) {
		ready = status == TextToSpeech.SUCCESS;
		if (ready && pending != null) {
			Speaking(pending, pendingParams);
		}
	}

	public void Speaking(String text, Bundle params) {
		if (!ready) {
			// Only the last text is kept; earlier text given before init is dropped.
			pending = text;
			pendingParams = params;
			return;
		}
		pending = null;
		// The text doubles as the utterance id, so the callback receives the spoken text.
		tts.speak(text, queue ? TextToSpeech.QUEUE_ADD : TextToSpeech.QUEUE_FLUSH, params, text);
	}

	public void stop() {
		pending = null;
		tts.stop();
	}

	public void destroy() {
		tts.shutdown();
	}
}
