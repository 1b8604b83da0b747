/*
 * Thanks the user after a purchase. It logs a screen view, reads the purchased product from the
 * intent, and on the Next tap opens MainActivity and closes itself.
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

public class ThankYouActivity extends Activity implements View.OnClickListener {

	Tracker gaTracker;
	private MediaPlayer mediaPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_thankyou);
		// Assigns gaTracker as a side effect; nothing else in this class fetches it.
		GAnalyticsTrackScreen(getResources().getString(R.string.ga_screen_thankyou));
		TextView txtThankYouTitle = (TextView) findViewById(R.id.txtThankYouTitle);
		TextView txtNext = (TextView) findViewById(R.id.txtThankYouNext);
		txtNext.setOnClickListener(this);
		// The caller must put a "purchased" string extra, since equals is called on it directly.
		// It is checked against four purchase action strings in order.
		String productPurchased = getIntent().getStringExtra("purchased");
		if (productPurchased.equals(getResources().getString(R.string.app_setting_ACTION_PURCHASED_PRO))) {
		}
		else if (productPurchased.equals(getResources().getString(R.string.app_setting_ACTION_PURCHASED_SALE))) {
		}
		else if (productPurchased.equals(getResources().getString(R.string.app_setting_ACTION_PURCHASED_MONTHLY))) {
		}
		else if (productPurchased.equals(getResources().getString(R.string.app_setting_ACTION_PURCHASED_YEARLY))) {
		}
	}

	@Override
	public void onStart(){
		super.onStart();
	}

	@Override
	public void onStop(){
		super.onStop();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txtThankYouNext:
			Intent intentMain = new Intent(this, MainActivity.class);
			intentMain.putExtra("from_thankyou", true);
			startActivity(intentMain);
			// finish() keeps this screen off the back stack, so Back from MainActivity doesn't
			// return here.
			finish();
			break;
		}
	}

	public void GAnalyticsTrackScreen(String screenTitle) {
        gaTracker = GoogleAnalytics.getInstance(this).getTracker(                        
        		getResources().getString(R.string.ga_trackingId));
        gaTracker.set(Fields.SCREEN_NAME, screenTitle);
		gaTracker.send(MapBuilder.createAppView()
						 .build());
		// Resets the screen name so hits sent later by this shared tracker don't carry it.
		gaTracker.set(Fields.SCREEN_NAME, null);
	}
}
