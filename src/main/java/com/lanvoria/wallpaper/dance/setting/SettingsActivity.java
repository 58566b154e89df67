package com.lanvoria.wallpaper.dance.setting;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.lanvoria.wallpaper.dance.R;

/**
 * The wallpaper's settings screen, named in res/xml/wallpaper.xml: the related-app links.
 */
public class SettingsActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The whole screen comes from the settings XML resource; no preference is added in code.
		addPreferencesFromResource(R.xml.settings);
	}
}
