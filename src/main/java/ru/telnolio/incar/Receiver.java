/*
 * Starts MainService on any broadcast it receives, unless that service already appears in the
 * running-services list. It logs one analytics event for each start it makes.
 */
package ru.telnolio.incar;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

public class Receiver extends BroadcastReceiver {
	
	Tracker gaTracker;

	public void onReceive (Context context, Intent intent) {
		ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for the whole list, so no cap can hide a match. A match returns
		// early and skips both the event and the start.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (MainService.class.getName().equals(service.service.getClassName())) {
				return;
			}
		}
		// Built from the application context, not the receiver's, which is only valid during
		// onReceive.
		if (gaTracker==null){ gaTracker = GoogleAnalytics.getInstance(context.getApplicationContext()).getTracker(                        
				    context.getApplicationContext().getResources().getString(R.string.ga_trackingId)); }	        	
			gaTracker.set(Fields.SCREEN_NAME, "Сервис");
			gaTracker.send(MapBuilder
				    .createEvent("Сервис",     // Event category (required)
			                 "Запуск",  // Event action (required)
			                 "Сервис автостарт",   // Event label
			                 null)            // Event value
				    .build()
				);
			// Cleared so the fixed screen name is not carried by later hits from this tracker.
			gaTracker.set(Fields.SCREEN_NAME, null);
		Intent serviceIntent = new Intent(context, MainService.class);
		context.startService(serviceIntent);
	}

	public void TrackEvent(String category, String action, String label, Long value){}
}
