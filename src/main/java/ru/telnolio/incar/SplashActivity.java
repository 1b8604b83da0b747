/*
 * Shows a splash layout, makes sure MainService runs, then after 2500 ms opens one of three
 * screens and finishes itself. The welcome flag in preferences picks WelcomeActivity; otherwise
 * the installed versionCode against the stored one picks the what's-new browser or MainActivity.
 */
package ru.telnolio.incar;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.util.Map;

public class SplashActivity extends Activity {
	
	public String showedQuote = "";
	public int rndQuote = 1;
	Tracker gaTracker;
	
	private MediaPlayer mediaPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
        gaTracker = GoogleAnalytics.getInstance(getApplicationContext()).getTracker(                        
        		getApplicationContext().getResources().getString(R.string.ga_trackingId));
        gaTracker.set(Fields.SCREEN_NAME, "Заставка");
		gaTracker.send(MapBuilder.createAppView().build());
		if(!this.isMyServiceRunning()) {
			startService(new Intent(this, MainService.class));	
		}
		SharedPreferences appSettings = getSharedPreferences(getResources().getString(R.string.app_settings_file), Context.MODE_PRIVATE);
		// A missing key counts as "true", so a fresh install goes to WelcomeActivity.
		if ("true".equals(appSettings.getString(getResources().getString(R.string.app_setting_iswelcome), "true"))){
			Handler handler = new Handler();
			// The Handler binds to the UI thread's looper, so each runnable runs there after the
			// delay and can start activities and call finish().
			handler.postDelayed(new WelcomeActivityHandler(), 2500);
		}
		else {
			PackageInfo pInfo;
			Integer appver = 0;
			try {
				pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				appver = pInfo.versionCode;
			} catch (PackageManager.NameNotFoundException e1) {
				// version stays 0
			}
			// The stored version defaults to appver itself, so a missing key gives equality and
			// MainActivity. Example: installed 12 and stored 11 opens what's-new, while 12 and 12
			// opens main. If the package lookup fails, appver stays 0.
			if (appver > appSettings.getInt(getResources().getString(R.string.app_setting_appver), appver)) {
				Handler handler = new Handler();
				handler.postDelayed(new WhatsNewActivityHandler(), 2500);
			}
			else {
				Handler handler = new Handler();
				handler.postDelayed(new MainActivityHandler(), 2500);
			}
		}
	}

	class PlayerHandler implements Runnable {
		public void run() {
			mediaPlayer = new MediaPlayer();
			try {
				AssetFileDescriptor descriptor = getAssets().openFd(getResources().getString(R.string.mp3_load));
				mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
				mediaPlayer.prepare();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!mediaPlayer.isPlaying()) {
				mediaPlayer.start();
			}
		}
	}

	@Override
	public void onStart(){
		super.onStart();
		// Reuses the tracker from onCreate unless it is null, in which case one is fetched with
		// the same id.
		if (gaTracker==null){ gaTracker = GoogleAnalytics.getInstance(getApplicationContext()).getTracker(                        
        		getApplicationContext().getResources().getString(R.string.ga_trackingId)); }	        	
		gaTracker.set(Fields.SCREEN_NAME, "Экран заставки");
		MapBuilder
			.createAppView()
	        .setAll(getReferrerMapFromUri(getIntent().getData()));
	}

	@Override
	public void onStop(){
		super.onStop();
	}

	class WhatsNewActivityHandler implements Runnable {
		public void run() {
			Intent intentWhatsNew = new Intent(getApplication(), BrowserWhatsNew.class);
			// The isUpdated extra is set to true for the opened screen to read.
			intentWhatsNew.putExtra("isUpdated", true);
			startActivity(intentWhatsNew);
			// finish() drops the splash from the back stack, so Back from the next screen doesn't
			// return here. The other two runnables do the same.
			finish();
		}
	}
	
	class MainActivityHandler implements Runnable {
		public void run() {
			startActivity(new Intent(getApplication(), MainActivity.class));
			finish();
		}
	}

	class WelcomeActivityHandler implements Runnable {
		public void run() {
			startActivity(new Intent(getApplication(), WelcomeActivity.class));
			finish();
		}
	}
	
	private boolean isMyServiceRunning() {
	    ActivityManager manager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
	    // Matches on the full class name of MainService. It returns false when no entry matches,
	    // including when the list is empty.
	    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	        if (MainService.class.getName().equals(service.service.getClassName())) {
	            return true;
	        }
	    }
	    return false;
	}

	Map<String, String> getReferrerMapFromUri(Uri uri) {
		MapBuilder paramMap = new MapBuilder();
		// A null URI, as in a plain launcher start without data, yields an empty map.
		if (uri == null) {
			return paramMap.build();
		}
        // If no source parameter, set authority to source and medium to "referral"
		if (uri.getQueryParameter("utm_source") != null) {
			// With utm_source present, campaign fields are taken from the whole URI string, query
			// included.
			paramMap.setCampaignParamsFromUrl(uri.toString());
		} else 
		if (uri.getAuthority() != null) {
			paramMap.set("&cm", "referral");
			paramMap.set("&cs",  uri.getAuthority());
		}
		// A URI with neither utm_source nor an authority reaches here with nothing set, giving an
		// empty map.
		return paramMap.build();
	}
}
