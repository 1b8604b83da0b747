/*
 * Helpers every test shares, all built on the current Robolectric application, so each sees that
 * test's fresh application, preferences and analytics instance. A test typically arranges state
 * such as preferences or a running service, then calls start to run the splash. It then reads the
 * outcome from the analytics hits and from Robolectric's queue of started activities, and each
 * read takes one activity off that queue.
 */
package ru.telnolio.incar;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.analytics.tracking.android.GoogleAnalytics;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the tests share: the app, its settings, its sent hits and its start. */
class Support {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static String string(int id) {
		return app().getResources().getString(id);
	}

	static SharedPreferences settings() {
		return app().getSharedPreferences(string(R.string.app_settings_file), Context.MODE_PRIVATE);
	}

	/** Whether a sent hit holds all these field, value pairs. */
	static boolean sent(String... fieldsAndValues) {
		// Called with this test's application, getInstance returns the instance that holds this
		// test's hits. A hit matches when every named field has exactly the given value; any other
		// fields in the hit are ignored.
		for (Map<String, String> hit : GoogleAnalytics.getInstance(app()).getSentHits()) {
			boolean all = true;
			// Arguments come in field, value pairs. For example, sent("&ec", "Купить", "&ea",
			// "Кнопка нажата") checks two fields of one hit.
			for (int i = 0; i < fieldsAndValues.length; i += 2) {
				// A field missing from the hit reads as null, which never equals the expected
				// value, so the match fails.
				all &= fieldsAndValues[i + 1].equals(hit.get(fieldsAndValues[i]));
			}
			if (all) {
				return true;
			}
		}
		return false;
	}

	static void markServiceRunning() {
		ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
		info.service = new ComponentName(app(), MainService.class);
		// Robolectric's ActivityManager shadow then lists MainService as the only running service,
		// which is what the splash and the boot path see.
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
	}

	/** Starts the app as its launcher does and runs the splash's delay. */
	static SplashActivity start() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Advances the paused main looper by 2.5 seconds, so the splash's delayed step runs before
		// the test reads what it opened.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		return splash;
	}

	static Intent nextActivity() {
		// Each call removes the returned intent from Robolectric's queue, so the next call sees
		// the following activity, or null.
		return shadowOf(app()).getNextStartedActivity();
	}

	static String nextActivityName() {
		Intent next = nextActivity();
		// Returns null when no activity was started, which lets tests assert that nothing opened.
		return next == null ? null : next.getComponent().getClassName();
	}
}
