/*
 * A background service whose only work is a receiver. It is registered in onCreate and removed in
 * onDestroy, and it turns any of the four purchase broadcasts into a ThankYouActivity start that
 * carries the heard action.
 */
package ru.telnolio.incar;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Background service kept running by the start and the autostart. While it runs, a purchased
 * broadcast opens ThankYouActivity with the heard action as its "purchased" extra.
 */
public class MainService extends Service {

	BroadcastReceiver purchasedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Intent intentThankYou = new Intent(context, ThankYouActivity.class);
			// A service has no task of its own, so Android requires this flag to start an activity
			// from it.
			intentThankYou.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intentThankYou.putExtra("purchased", intent.getAction());
			startActivity(intentThankYou);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter();
		filter.addAction(getResources().getString(R.string.app_setting_ACTION_PURCHASED_PRO));
		filter.addAction(getResources().getString(R.string.app_setting_ACTION_PURCHASED_SALE));
		filter.addAction(getResources().getString(R.string.app_setting_ACTION_PURCHASED_MONTHLY));
		filter.addAction(getResources().getString(R.string.app_setting_ACTION_PURCHASED_YEARLY));
		registerReceiver(purchasedReceiver, filter);
	}

	@Override
	public void onDestroy() {
		// This pairs with the registration in onCreate. PurchaseTest checks that after this point
		// a purchase broadcast opens nothing.
		unregisterReceiver(purchasedReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service is only ever started.
		return null;
	}
}
