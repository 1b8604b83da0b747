/*
 * Greets a first-time user. It logs a screen view, broadcasts a service switch-on action, and
 * offers two buttons: one fires a demo broadcast, the other moves on to MainActivity.
 */
package ru.telnolio.incar;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

public class WelcomeActivity extends Activity implements View.OnClickListener {

	static final String TAG = "ru.example.incar";
	Tracker gaTracker;
	private MediaPlayer mediaPlayer;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
        gaTracker = GoogleAnalytics.getInstance(getApplicationContext()).getTracker(                        
        		getApplicationContext().getResources().getString(R.string.ga_trackingId));
        gaTracker.set(Fields.SCREEN_NAME, "Добро Пожаловать");
		gaTracker.send(MapBuilder.createAppView().build());
		TextView txtNext = (TextView) findViewById(R.id.txtWelcomeNext);
		txtNext.setOnClickListener(this);
		TextView txtDemo = (TextView) findViewById(R.id.txtDemo);
		txtDemo.setOnClickListener(this);
		// Implicit broadcast whose action string comes from resources. It reaches every receiver
		// registered for that action and is sent each time the activity is created, including
		// after a rotation.
		Intent intentServiceSwitch = new Intent(getApplicationContext().getResources().getString(R.string.app_setting_ACTION_SERVICE_SWITCH_ON));
		getApplicationContext().sendBroadcast(intentServiceSwitch);
	}
	
	@Override
	public void onStart(){
		super.onStart();
	}

	@Override
	public void onStop(){
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txtDemo:
			// Demo only broadcasts; the screen stays open, so it can be tapped again.
			Intent iDemo = new Intent(getApplicationContext().getResources().getString(R.string.app_setting_ACTION_SMS_DEMO));
			getApplicationContext().sendBroadcast(iDemo);
			break;
		case R.id.txtWelcomeNext:
			Intent intentMain = new Intent(this, MainActivity.class);
			// Flags the launch for MainActivity to read, and finish() then removes this screen
			// from the back stack.
			intentMain.putExtra("from_welcome_activity", true);
			startActivity(intentMain);
			finish();
			break;
		}
	}
}
