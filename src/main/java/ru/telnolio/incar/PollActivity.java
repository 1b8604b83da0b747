/*
 * Shows a five-option poll and records the choice. Each option tap sends an analytics event
 * labelled with that option's string resource, stores the same string in the app's private
 * preferences and closes the screen. The home/up button sends an event with the separate option-0
 * label and closes without saving anything. One Tracker field is shared: the screen-view call in
 * onCreate fills it, and TrackEvent reuses it, fetching a tracker only if the field is still null.
 */
package ru.telnolio.incar;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

public class PollActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Assigned in onClick just before the preference write, not in onCreate.
	 */
	SharedPreferences appSettings;
	Tracker gaTracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poll);
		// Runs before any click can fire, so gaTracker is already set when TrackEvent is first
		// called.
		GAnalyticsTrackScreen(getResources().getString(R.string.ga_screen_poll));
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		TextView txtMessage = (TextView) findViewById(R.id.txtMessage);
		TextView txtOption1 = (TextView) findViewById(R.id.txtOption1);
		txtOption1.setOnClickListener(this);
		TextView txtOption2 = (TextView) findViewById(R.id.txtOption2);
		txtOption2.setOnClickListener(this);
		TextView txtOption3 = (TextView) findViewById(R.id.txtOption3);
		txtOption3.setOnClickListener(this);
		TextView txtOption4 = (TextView) findViewById(R.id.txtOption4);
		txtOption4.setOnClickListener(this);
		TextView txtOption5 = (TextView) findViewById(R.id.txtOption5);
		txtOption5.setOnClickListener(this);
		// The action bar and its up arrow exist from API 11 on, so older devices skip this call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public void onStart(){
		super.onStart();
	}

	@Override
	public void onStop(){
		super.onStop();
	}

	/**
	 * Every item returns true, so the menu event counts as handled. Only home logs an event, and
	 * neither path saves a poll answer.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			TrackEvent("Покупка прервана",
					"Кнопка нажата",
					getResources().getString(R.string.poll_option_0),
					null);
			finish();
			break;
		default:
			finish();
			break;
		}
		return true;
	}

	public void onClick(View v) {
		// Stays empty for an unmatched id, and that empty string is what gets stored below.
		String optionValue = "";
		switch (v.getId()) {
		case R.id.txtOption1:
			optionValue = getResources().getString(R.string.poll_option_1);
			TrackEvent("Покупка прервана",
					"Кнопка нажата",
					optionValue,
					null);
			break;
		case R.id.txtOption2:
			optionValue = getResources().getString(R.string.poll_option_2);
			TrackEvent("Покупка прервана",
					"Кнопка нажата",
					optionValue,
					null);
			break;
		case R.id.txtOption3:
			optionValue = getResources().getString(R.string.poll_option_3);
			TrackEvent("Покупка прервана",
					"Кнопка нажата",
					optionValue,
					null);
			break;
		case R.id.txtOption4:
			optionValue = getResources().getString(R.string.poll_option_4);
			TrackEvent("Покупка прервана",
					"Кнопка нажата",
					optionValue,
					null);
			break;
		case R.id.txtOption5:
			optionValue = getResources().getString(R.string.poll_option_5);
			TrackEvent("Покупка прервана",
					"Кнопка нажата",
					optionValue,
					null);
			break;
		default:
			finish();
			break;
		}
		appSettings = getSharedPreferences(getResources().getString(R.string.app_settings_file), Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = appSettings.edit();
		ed.putString(getResources().getString(R.string.app_setting_poll), optionValue);
		// commit writes synchronously, so the answer is saved before finish() closes the screen.
		ed.commit();
		finish();
	}

	public void GAnalyticsTrackScreen(String screenTitle) {
        gaTracker = GoogleAnalytics.getInstance(this).getTracker(                        
        		getResources().getString(R.string.ga_trackingId));
        gaTracker.set(Fields.SCREEN_NAME, screenTitle);
		gaTracker.send(MapBuilder.createAppView()
						 .build());
		gaTracker.set(Fields.SCREEN_NAME, null);
	}

	/**
	 * Tags the event with a fixed screen name, sends it, then clears the name so later hits on the
	 * same tracker don't inherit it. value may be null, and every caller here passes null.
	 */
	public void TrackEvent(String category, String action, String label, Long value){
		if (gaTracker==null){ gaTracker = GoogleAnalytics.getInstance(getApplicationContext()).getTracker(                        
        		getApplicationContext().getResources().getString(R.string.ga_trackingId)); }	        	
		gaTracker.set(Fields.SCREEN_NAME, "Раздел Почему");
		gaTracker.send(MapBuilder
			    .createEvent(category,     // Event category (required)
			                 action,  // Event action (required)
			                 label,   // Event label
			                 value)            // Event value
			    .build()
			);
		gaTracker.set(Fields.SCREEN_NAME, null);
	}
}
