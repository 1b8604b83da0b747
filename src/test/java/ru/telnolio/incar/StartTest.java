/*
 * Checks what SplashActivity does when started through Support.start. That covers the screen-view
 * hit, starting MainService unless it already runs, and choosing the next screen from the saved
 * welcome flag and version. It also checks how referrer URIs are parsed into campaign fields.
 */
package ru.telnolio.incar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.telnolio.incar.Support.*;

import android.content.Intent;
import android.net.Uri;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstStartSendsViewStartsServiceAndOpensWelcome() {
		SplashActivity splash = start();
		assertTrue(sent("&t", "appview", "&cd", "Заставка"));
		assertEquals(MainService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
		assertEquals(WelcomeActivity.class.getName(), nextActivityName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void savedFlagOtherThanTrueOpensWhatsNewAfterUpdateElseMain() {
		// "no" is neither "true" nor the absent default, and no version is saved yet, so the
		// splash opens Main rather than What's new.
		settings().edit().putString(string(R.string.app_setting_iswelcome), "no").commit();
		start();
		assertEquals(MainActivity.class.getName(), nextActivityName());

		// A saved version of 0 is below the installed versionCode, which the splash reads as an
		// update: What's new opens with isUpdated set.
		settings().edit().putInt(string(R.string.app_setting_appver), 0).commit();
		start();
		Intent whatsNew = nextActivity();
		assertEquals(BrowserWhatsNew.class.getName(), whatsNew.getComponent().getClassName());
		assertTrue(whatsNew.getBooleanExtra("isUpdated", false));
	}

	@Test
	public void runningServiceIsNotStartedAgain() {
		// With MainService listed as running, the splash must not start it a second time.
		markServiceRunning();
		start();
		assertNull(shadowOf(app()).getNextStartedService());
	}

	@Test
	public void referrerMapFromUri() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).get();
		// A null URI yields an empty map, not null.
		assertTrue(splash.getReferrerMapFromUri(null).isEmpty());

		// With utm_ parameters present, source, medium and campaign go to &cs, &cm and &cn.
		Map<String, String> campaign = splash.getReferrerMapFromUri(Uri.parse("http://site.ru/?utm_source=mail&utm_medium=email&utm_campaign=spring"));
		assertEquals("mail", campaign.get("&cs"));
		assertEquals("email", campaign.get("&cm"));
		assertEquals("spring", campaign.get("&cn"));

		// Without utm_ parameters, the host becomes the source, the medium is the fixed
		// "referral", and no campaign name is set.
		Map<String, String> referral = splash.getReferrerMapFromUri(Uri.parse("http://site.ru/page"));
		assertEquals("site.ru", referral.get("&cs"));
		assertEquals("referral", referral.get("&cm"));
		assertFalse(referral.containsKey("&cn"));
	}
}
