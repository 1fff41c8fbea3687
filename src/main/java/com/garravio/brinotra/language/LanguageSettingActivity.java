/*
 * Shows the two choices with the current one selected. A tap on either stores that language,
 * applies it, sets the result and closes the screen. The current language comes from getLanguage,
 * so the phone's language shows as selected when nothing has been chosen yet.
 */
package com.garravio.brinotra.language;

import android.os.Bundle;
import android.view.View;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.widget.header.Header;

/**
 * 语言设置: choose Chinese or English; the choice is kept (LanguageControl) and the screen
 * returns LANGUAGE_SETTING so the main screen rebuilds its tabs in the new language.
 */
public class LanguageSettingActivity extends BaseActivity implements View.OnClickListener {
	public static final int LANGUAGE_SETTING = 1206;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.language_setting);
		Header header = (Header) findViewById(R.id.header);
		header.setHeaderText(getString(R.string.language_setting_title));
		header.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.language_chinese).setOnClickListener(this);
		findViewById(R.id.language_english).setOnClickListener(this);
		// Exactly one option is selected. A non-English phone with no stored choice shows Chinese.
		boolean english = LanguageControl.ENGLISH.equals(new LanguageControl(this).getLanguage());
		findViewById(R.id.language_chinese).setSelected(!english);
		findViewById(R.id.language_english).setSelected(english);
	}

	@Override
	public void onClick(View v) {
		// Tapping the option that is already selected still stores it and returns
		// LANGUAGE_SETTING.
		new LanguageControl(this).setLanguage(v.getId() == R.id.language_english
				? LanguageControl.ENGLISH : LanguageControl.CHINESE);
		setResult(LANGUAGE_SETTING);
		finish();
	}
}
