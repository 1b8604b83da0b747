/*
 * A runnable start rather than an assertion test. It takes the launcher activity from the
 * manifest's launch intent and runs it to resumed. It then lets 2.5 seconds of main-looper time
 * pass and prints which activity was opened, or "nothing".
 */
package ru.telnolio.incar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: launches the manifest's launcher activity under Robolectric, runs the splash delay
 * and prints the screen it opened. Run alone: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class is loaded by name, so the run follows whatever the manifest declares.
		// asSubclass throws at once if that class is not an Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Robolectric.buildActivity(launcher, launch).setup();
		// idleFor advances the paused main looper's clock, running every post due within 2500 ms,
		// such as the splash's delayed step.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		Intent opened = shadowOf(app).getNextStartedActivity();
		System.out.println("Started " + launcher.getSimpleName() + "; it opened "
				+ (opened == null ? "nothing" : opened.getComponent().getShortClassName()));
	}
}
