/*
 * Runs one speech recognition per speak call: a fresh SpeechRecognizer listens for Chinese
 * free-form speech, and its listener hands the first result, or an empty string on error or no
 * match, to the caller before destroying the recognizer.
 */
package com.garravio.brinotra.xunfei;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;

/**
 * Voice input for the search box: listens once through the device's speech recognizer and hands
 * the best match to the listener ("" when nothing was recognised or no recognizer is present).
 */
public class XunFei {

	public interface SpeakResultListener {
		void onSpeakResult(String text);
	}

	private final Context context;

	public XunFei(Context context) {
		this.context = context;
	}

	public void speak(final SpeakResultListener listener) {
		// Without a recognition service the caller gets an empty string at once, inside this call.
		if (!SpeechRecognizer.isRecognitionAvailable(context)) {
			listener.onSpeakResult("");
			return;
		}
		// Each call creates its own recognizer and destroys it after its one result or error, so
		// calls share no state; the platform expects these calls on the main thread.
		final SpeechRecognizer recognizer = SpeechRecognizer.createSpeechRecognizer(context);
		recognizer.setRecognitionListener(new RecognitionListener() {
			@Override
			public void onResults(Bundle results) {
				ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
				// Results come best match first, so index 0 is the top match.
				listener.onSpeakResult(texts == null || texts.isEmpty() ? "" : texts.get(0));
				recognizer.destroy();
			}

			@Override
			public void onError(int error) {
				listener.onSpeakResult("");
				recognizer.destroy();
			}

			// The other events are not needed for a single final result.
			@Override
			public void onReadyForSpeech(Bundle params) {
			}

			@Override
			public void onBeginningOfSpeech() {
			}

			@Override
			public void onRmsChanged(float rmsdB) {
			}

			@Override
			public void onBufferReceived(byte[] buffer) {
			}

			@Override
			public void onEndOfSpeech() {
			}

			@Override
			public void onPartialResults(Bundle partialResults) {
			}

			@Override
			public void onEvent(int eventType, Bundle params) {
			}
		});
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
		recognizer.startListening(intent);
	}
}
