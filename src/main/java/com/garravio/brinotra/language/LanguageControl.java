/*
 * Keeps the app's language choice in shared preferences under one key, and applies it by changing
 * the locale in the context's Resources configuration. getLanguage is what every other method
 * reads: the stored choice when one is set, else the phone's default locale. An instance holds
 * nothing but its context, so getInstance makes a new one on each call.
 */
package com.garravio.brinotra.language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.garravio.brinotra.data.SharedPreferencesData;

import org.json.JSONObject;

import java.util.Locale;

/**
 * 语言设置: the app's language (the one chosen in the settings, else the phone's) and the texts
 * that the server sends in Chinese and English.
 */
public class LanguageControl {
	public static final String CHINESE = "zh";
	public static final String ENGLISH = "en";
	private static final String KEY = "LanguageControl_language";
	private final Context context;

	public LanguageControl(Context context) {
		this.context = context;
	}

	public static LanguageControl getInstance(Context context) {
		return new LanguageControl(context);
	}

	/** "zh" or "en". */
	public String getLanguage() {
		// An empty or missing stored value counts as no choice.
		String chosen = SharedPreferencesData.getInstance(context).getSharedPreferences(KEY);
		if (!TextUtils.isEmpty(chosen)) {
			return chosen;
		}
		// Any phone language other than English, for example French, falls back to Chinese.
		return Locale.getDefault().getLanguage().equals(ENGLISH) ? ENGLISH : CHINESE;
	}

	public void setLanguage(String language) {
		SharedPreferencesData.getInstance(context).setSharedPreferences(KEY, language);
		// Stored first, so getLanguage returns the new value at once. Any value other than "en"
		// applies Simplified Chinese but is stored exactly as given.
		apply(ENGLISH.equals(language) ? Locale.ENGLISH : Locale.SIMPLIFIED_CHINESE);
	}

	/** At start: the chosen language, else the phone's. */
	public void setBootLanguage() {
		apply(ENGLISH.equals(getLanguage()) ? Locale.ENGLISH : Locale.SIMPLIFIED_CHINESE);
	}

	/**
	 * Changes only the running configuration and stores nothing, so the next setBootLanguage
	 * brings back the chosen language.
	 */
	public void setChineseLanguage() {
		apply(Locale.SIMPLIFIED_CHINESE);
	}

	private void apply(Locale locale) {
		Resources res = context.getResources();
		Configuration config = res.getConfiguration();
		// Changes the live Configuration, and updateConfiguration makes resources loaded
		// afterwards use the new locale. Texts already set on views stay as they are.
		config.locale = locale;
		res.updateConfiguration(config, res.getDisplayMetrics());
	}

	/** The English text (enKey) in English when there is one, else the Chinese (key). */
	public String getStringInJSON(JSONObject json, String key, String enKey) {
		if (json == null) {
			return "";
		}
		String en = json.optString(enKey);
		// An English reader with an empty enKey value gets the Chinese text, and a missing key
		// gives "".
		return ENGLISH.equals(getLanguage()) && !TextUtils.isEmpty(en) ? en : json.optString(key);
	}

	/** The language parameter of the app's web pages. */
	public String getLappString() {
		return "language=" + getLanguage();
	}
}
