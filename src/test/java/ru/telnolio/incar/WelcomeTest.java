/*
 * Follows the first-run screens. It covers Welcome's broadcasts and service start, and its Next
 * button leading to Main with from_welcome_activity. Main then persists that state, so a later
 * start skips Welcome. It also checks that What's new appears once after an update and that Main's
 * buy button opens Buy.
 */
package ru.telnolio.incar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.telnolio.incar.Support.*;

import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Welcome, What's new and Main. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

	/**
	 * Collects the action of every broadcast sent so far in this test, in order, so membership can
	 * be checked without depending on position.
	 */
	private List<String> broadcastActions() {
		List<String> actions = new ArrayList<String>();
		for (Intent intent : shadowOf(app()).getBroadcastIntents()) {
			actions.add(intent.getAction());
		}
		return actions;
	}

	@Test
	public void welcomeSwitchesServiceOnAndDemoStays() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Idling lets anything WelcomeActivity posted to the main looper run before its broadcast
		// and service start are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(broadcastActions().contains(string(R.string.app_setting_ACTION_SERVICE_SWITCH_ON)));
		assertEquals(MainService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());

		// The demo button sends the SMS demo broadcast and leaves the welcome screen open.
		welcome.findViewById(R.id.txtDemo).performClick();
		assertTrue(broadcastActions().contains(string(R.string.app_setting_ACTION_SMS_DEMO)));
		assertFalse(welcome.isFinishing());
	}

	@Test
	public void startWelcomeNextMainThenStartOpensMain() {
		start();
		assertEquals(WelcomeActivity.class.getName(), nextActivityName());
		// The splash only starts Welcome, so the screen is built here by hand to continue the
		// flow.
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		welcome.findViewById(R.id.txtWelcomeNext).performClick();
		Intent main = nextActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(main.getBooleanExtra("from_welcome_activity", false));
		assertTrue(welcome.isFinishing());
		// Setting up Main from the Next intent is what saves the welcome flag and version. Without
		// this step, the second start would open Welcome again.
		Robolectric.buildActivity(MainActivity.class, main).setup();

		start();
		assertEquals(MainActivity.class.getName(), nextActivityName());
	}

	@Test
	public void whatsNewShowsOnceAfterUpdate() {
		// A welcome already seen plus a saved version of 0 stand for an app updated since its last
		// start.
		settings().edit().putString(string(R.string.app_setting_iswelcome), "false")
				.putInt(string(R.string.app_setting_appver), 0).commit();
		start();
		Intent whatsNew = nextActivity();
		assertEquals(BrowserWhatsNew.class.getName(), whatsNew.getComponent().getClassName());
		// Creating What's new from the splash's intent, with its isUpdated extra, saves the
		// current version, so the next start opens Main.
		Robolectric.buildActivity(BrowserWhatsNew.class, whatsNew).setup();

		start();
		assertEquals(MainActivity.class.getName(), nextActivityName());
	}

	@Test
	public void mainOpensBuy() {
		// Main is built without the welcome extra, so it writes no settings here.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.txtBuy).performClick();
		assertEquals(BuyActivity.class.getName(), nextActivityName());
	}
}
