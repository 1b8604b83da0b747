/*
 * Drives BuyActivity, ThankYouActivity and PollActivity with Robolectric. It seeds IabHelper's
 * answers through setPrice and markPaid, then checks analytics hits, purchase broadcasts and the
 * next started activity. OFFERS, SKUS, ACTIONS and LABELS are parallel: index i pairs an offer
 * view with its product, the broadcast a paid purchase of it sends, and its event label.
 * Robolectric gives each test a fresh application, so preferences written in one test do not reach
 * another.
 */
package ru.telnolio.incar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.telnolio.incar.Support.*;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.telnolio.incar.util.IabHelper;

/** Buy, Thank you and Poll, through the stand-in store. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

	private static final int[] OFFERS = { R.id.txtAdsFreeYes, R.id.txtSale, R.id.txtBuySubscriptionMonth, R.id.txtBuySubscriptionYear };
	private static final int[] SKUS = { R.string.sku_pro_version, R.string.sku_pro_sale_first, R.string.sku_sub_monthly, R.string.sku_sub_yearly };
	private static final int[] ACTIONS = { R.string.app_setting_ACTION_PURCHASED_PRO, R.string.app_setting_ACTION_PURCHASED_SALE,
			R.string.app_setting_ACTION_PURCHASED_MONTHLY, R.string.app_setting_ACTION_PURCHASED_YEARLY };
	private static final String[] LABELS = { "Навсегда", "Спеццена", "Ежемесячно", "Ежегодно" };

	private BuyActivity buy() {
		return Robolectric.buildActivity(BuyActivity.class).setup().get();
	}

	private String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void offersShowStorePricesAndUpCloses() {
		String[] words = { "Навсегда", "Спеццена", "Подписка на месяц", "Подписка на год" };
		for (int i = 0; i < SKUS.length; i++) {
			// Prices follow the index: SKU 0 costs "199 ₽" and SKU 3 costs "499 ₽".
			IabHelper.setPrice(app(), string(SKUS[i]), (i + 1) + "99 ₽");
		}
		BuyActivity buy = buy();
		for (int i = 0; i < OFFERS.length; i++) {
			// Each offer shows its own word, then " за ", then the price, so index 0 must read
			// "Навсегда за 199 ₽". The subscription words differ from LABELS.
			assertEquals(words[i] + " за " + (i + 1) + "99 ₽", text(buy, OFFERS[i]));
		}
		// The action bar's home item is the up button, and BuyActivity answers it by finishing.
		shadowOf(buy).clickMenuItem(android.R.id.home);
		assertTrue(buy.isFinishing());
	}

	@Test
	public void saleHiddenFrom50Sms() {
		// 49 and 50 sit on either side of the cut-off. Below 50 saved SMS the sale offer shows;
		// from 50 on, both sale views become INVISIBLE, not GONE.
		settings().edit().putInt(string(R.string.app_setting_sms_count), 49).commit();
		assertEquals(View.VISIBLE, buy().findViewById(R.id.txtSale).getVisibility());
		settings().edit().putInt(string(R.string.app_setting_sms_count), 50).commit();
		// The screen is built again after the write, because the first screen was set up with 49.
		BuyActivity buy = buy();
		assertEquals(View.INVISIBLE, buy.findViewById(R.id.txtSale).getVisibility());
		assertEquals(View.INVISIBLE, buy.findViewById(R.id.txtSaleText).getVisibility());
	}

	@Test
	public void eachPaidOfferBroadcastsItsProductAndOpensPoll() {
		for (int i = 0; i < OFFERS.length; i++) {
			// Broadcasts pile up across loop passes, so they are cleared here to make the size
			// check below count only this purchase.
			shadowOf(app()).clearBroadcastIntents();
			BuyActivity buy = buy();
			// Marking the product paid before the click makes IabHelper answer this purchase as
			// paid.
			IabHelper.markPaid(app(), string(SKUS[i]));
			buy.findViewById(OFFERS[i]).performClick();
			assertTrue(sent("&ec", "Купить", "&ea", "Кнопка нажата", "&el", LABELS[i]));
			// No purchase screen runs here, so the result is delivered by hand.
			// BuyActivity.REQUEST_CODE must match the code the purchase was launched with for
			// IabHelper to answer.
			buy.onActivityResult(BuyActivity.REQUEST_CODE, Activity.RESULT_OK, null);
			// Exactly one broadcast must be sent, and it must be this offer's purchase action.
			assertEquals(1, shadowOf(app()).getBroadcastIntents().size());
			assertEquals(string(ACTIONS[i]), shadowOf(app()).getBroadcastIntents().get(0).getAction());
			assertTrue(buy.isFinishing());
			// A paid purchase also finishes Buy and opens Poll, just as the unpaid case below
			// does.
			assertEquals(PollActivity.class.getName(), nextActivityName());
		}
	}

	@Test
	public void unpaidPurchaseSendsStoreErrorAndOpensPoll() {
		BuyActivity buy = buy();
		buy.findViewById(R.id.txtAdsFreeYes).performClick();
		buy.onActivityResult(BuyActivity.REQUEST_CODE, Activity.RESULT_OK, null);
		// Without markPaid, IabHelper reports the purchase as not paid. No purchase action is
		// broadcast, and a store error event is sent instead.
		assertTrue(shadowOf(app()).getBroadcastIntents().isEmpty());
		assertTrue(sent("&ec", "Магазин", "&ea", "Ошибка"));
		assertEquals(PollActivity.class.getName(), nextActivityName());

		BuyActivity other = buy();
		// No purchase was launched on this second screen and code 1 is not the purchase request,
		// so the result is ignored and no activity opens.
		other.onActivityResult(1, Activity.RESULT_OK, null);
		assertNull(nextActivityName());
	}

	@Test
	public void purchasedBroadcastOpensThankYouWhoseNextOpensMain() {
		String action = string(R.string.app_setting_ACTION_PURCHASED_MONTHLY);
		// Creating the service registers its purchase receiver; without it the broadcast below
		// would reach nothing.
		MainService service = Robolectric.buildService(MainService.class).create().get();
		app().sendBroadcast(new Intent(action));
		// Delivery happens on the main looper, which must idle before the started activity is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent thankYou = nextActivity();
		assertEquals(ThankYouActivity.class.getName(), thankYou.getComponent().getClassName());
		assertEquals(action, thankYou.getStringExtra("purchased"));

		// The screen is built from the very intent the service started, so it sees the purchased
		// extra.
		ThankYouActivity screen = Robolectric.buildActivity(ThankYouActivity.class, thankYou).setup().get();
		screen.findViewById(R.id.txtThankYouNext).performClick();
		Intent main = nextActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(main.getBooleanExtra("from_thankyou", false));
		assertTrue(screen.isFinishing());

		// Once onDestroy unregisters the receiver, the same broadcast must open nothing.
		service.onDestroy();
		app().sendBroadcast(new Intent(action));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(nextActivity());
	}

	@Test
	public void pollOptionSavesItsTextAndUpSavesNothing() {
		int[] options = { R.id.txtOption1, R.id.txtOption2, R.id.txtOption3, R.id.txtOption4, R.id.txtOption5 };
		int[] texts = { R.string.poll_option_1, R.string.poll_option_2, R.string.poll_option_3, R.string.poll_option_4, R.string.poll_option_5 };
		// Each pass builds a new Poll screen, because a click finishes it. Each option overwrites
		// the saved answer with its own text.
		for (int i = 0; i < options.length; i++) {
			PollActivity poll = Robolectric.buildActivity(PollActivity.class).setup().get();
			poll.findViewById(options[i]).performClick();
			assertEquals(string(texts[i]), settings().getString(string(R.string.app_setting_poll), null));
			assertTrue(sent("&ec", "Покупка прервана", "&el", string(texts[i])));
			assertTrue(poll.isFinishing());
		}

		// Clearing the settings makes the check below prove that up writes no answer, rather than
		// finding one left by the loop.
		settings().edit().clear().commit();
		PollActivity poll = Robolectric.buildActivity(PollActivity.class).setup().get();
		shadowOf(poll).clickMenuItem(android.R.id.home);
		// Leaving by up still sends an event, labelled with poll_option_0, though no answer is
		// saved.
		assertTrue(sent("&el", string(R.string.poll_option_0)));
		assertFalse(settings().contains(string(R.string.app_setting_poll)));
		assertTrue(poll.isFinishing());
	}
}
