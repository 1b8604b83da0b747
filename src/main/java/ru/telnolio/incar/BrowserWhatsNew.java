/*
 * Shows the what's-new layout and, only when opened with the isUpdated extra, records the
 * installed version through MainActivity.saveAppVersion.
 */
package ru.telnolio.incar;

import android.app.Activity;
import android.os.Bundle;

/**
 * What's-new screen, opened by the splash after an update with isUpdated. It saves the installed
 * version, so the next start opens the main screen.
 */
public class BrowserWhatsNew extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_whatsnew);
		// The extra defaults to false, so opening this screen without it writes nothing.
		if (getIntent().getBooleanExtra("isUpdated", false)) {
			MainActivity.saveAppVersion(this);
		}
	}
}
