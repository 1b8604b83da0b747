/*
 * Main screen: it sends taps on txtBuy to BuyActivity. When it is reached from the welcome screen,
 * it writes the welcome flag and the installed version, which WelcomeTest shows steer the next
 * start here. saveAppVersion is shared with BrowserWhatsNew, so both screens write the same appver
 * key in the same preferences file.
 */
package ru.telnolio.incar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Main screen; its button opens BuyActivity. Opened from the welcome screen, it saves that the
 * welcome was shown and the installed version, so the next start opens this screen.
 */
public class MainActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		TextView txtBuy = (TextView) findViewById(R.id.txtBuy);
		txtBuy.setOnClickListener(this);
		// Only the welcome screen's Next intent carries this extra. Other openings, such as the
		// one from ThankYouActivity with from_thankyou, write nothing.
		if (getIntent().getBooleanExtra("from_welcome_activity", false)) {
			SharedPreferences appSettings = getSharedPreferences(getResources().getString(R.string.app_settings_file), Context.MODE_PRIVATE);
			// The flag is kept as the string "false", not a boolean. StartTest shows that any
			// saved value other than "true" keeps the splash from reopening Welcome.
			appSettings.edit().putString(getResources().getString(R.string.app_setting_iswelcome), "false").commit();
			saveAppVersion(this);
		}
	}

	@Override
	public void onClick(View v) {
		// The switch is on the view id, so a new clickable view needs both
		// setOnClickListener(this) and its own case here.
		switch (v.getId()) {
		case R.id.txtBuy:
			startActivity(new Intent(this, BuyActivity.class));
			break;
		}
	}

	/**
	 * Saves the installed versionCode as app_setting_appver, so What's new waits for the next
	 * update.
	 */
	static void saveAppVersion(Context context) {
		try {
			// The versionCode is read for this app's own package. If the lookup throws, the catch
			// leaves any earlier saved version in place.
			int appver = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			SharedPreferences appSettings = context.getSharedPreferences(context.getResources().getString(R.string.app_settings_file), Context.MODE_PRIVATE);
			// commit writes synchronously, so a start that follows at once already reads the new
			// version.
			appSettings.edit().putInt(context.getResources().getString(R.string.app_setting_appver), appver).commit();
		} catch (PackageManager.NameNotFoundException e) {
			// nothing is saved
		}
	}
}
