package com.sylerex.livewallpaper.dragon;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.RadioGroup;

/** The settings screen that the wallpaper picker opens: the choice of theme, saved when checked. */
public class SettingActivity extends Activity {

	static final String PREFS = "setting";
	/** 0 for LiveThemeDefault (themes_0), 1 for LiveThemeDragonOnly (themes_1). */
	static final String KEY_THEME = "theme";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);

		SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
		RadioGroup group = findViewById(R.id.theme_group);
		group.check(prefs.getInt(KEY_THEME, 0) == 1 ? R.id.themes_1 : R.id.themes_0);
		group.setOnCheckedChangeListener((radioGroup, checkedId) -> prefs.edit()
				.putInt(KEY_THEME, checkedId == R.id.themes_1 ? 1 : 0).apply());
	}
}
