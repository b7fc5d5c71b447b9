/*
 * Inflates R.xml.prefs into the preference list; the framework activity saves each change itself,
 * so it needs no saving code.
 */
package com.solleVio.mollaNasiruddin;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen: the SOUNDS switch and the STORY_FONT_SIZE slider, stored in the default shared
 * preferences.
 */
public class PrefsActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.prefs);
	}
}
