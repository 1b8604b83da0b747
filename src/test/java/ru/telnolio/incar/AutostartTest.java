/*
 * Checks under Robolectric that a BOOT_COMPLETED broadcast starts MainService and sends the
 * autostart event. It also checks that nothing is started or sent when MainService already shows
 * as running.
 */
package ru.telnolio.incar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.telnolio.incar.Support.*;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The autostart, through the manifest's receiver. */
@RunWith(RobolectricTestRunner.class)
public class AutostartTest {

	private void boot() {
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Receivers run on the main looper, so it must idle before the started service and the
		// sent hits can be checked.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void bootStartsServiceAndSendsEvent() {
		boot();
		assertEquals(MainService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
		assertTrue(sent("&t", "event", "&ec", "Сервис", "&ea", "Запуск", "&el", "Сервис автостарт"));
	}

	@Test
	public void bootWithServiceRunningDoesNothing() {
		// This must come before boot, because the running-service list is read while the broadcast
		// is handled.
		markServiceRunning();
		boot();
		assertNull(shadowOf(app()).getNextStartedService());
		assertFalse(sent("&el", "Сервис автостарт"));
	}
}
