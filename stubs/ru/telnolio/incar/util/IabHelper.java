/*
 * Stand-in for the in-app billing helper (a billing service that is not rebuilt here). It answers
 * unpaid: setup succeeds, the inventory lists the asked products whose price a test has set
 * (none by default), and a purchase fails unless a test's own call has marked its product paid.
 */
package ru.telnolio.incar.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IabHelper {

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	static final int RESULT_OK = 0;
	static final int RESULT_NOT_PAID = 1;

	private final SharedPreferences store;
	private boolean debugLogging;
	private String purchaseSku;
	private int purchaseRequestCode;
	private OnIabPurchaseFinishedListener purchaseListener;

	/**
	 * The key is ignored; the real helper keeps it to verify purchase signatures.
	 */
	public IabHelper(Context context, String base64PublicKey) {
		store = store(context);
	}

	/** The stand-in store's answers, kept on the device. */
	static SharedPreferences store(Context context) {
		return context.getSharedPreferences("iab_stand_in", Context.MODE_PRIVATE);
	}

	/** For tests: the store lists this product at this price. */
	public static void setPrice(Context context, String sku, String price) {
		store(context).edit().putString("price_" + sku, price).commit();
	}

	/** For tests: the store answers paid for this product. */
	public static void markPaid(Context context, String sku) {
		store(context).edit().putBoolean("paid_" + sku, true).commit();
	}

	public void enableDebugLogging(boolean enable) {
		debugLogging = enable;
	}

	/**
	 * Reports success at once, on the caller's thread; the real helper first binds to the billing
	 * service and can fail.
	 */
	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(RESULT_OK, "Setup done"));
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener) {
		Map<String, SkuDetails> skuDetails = new HashMap<String, SkuDetails>();
		Set<String> ownedSkus = new HashSet<String>();
		for (String sku : moreSkus) {
			String price = store.getString("price_" + sku, null);
			if (querySkuDetails && price != null) {
				skuDetails.put(sku, new SkuDetails(price));
			}
			if (store.getBoolean("paid_" + sku, false)) {
				ownedSkus.add(sku);
			}
		}
		listener.onQueryInventoryFinished(new IabResult(RESULT_OK, "Inventory listed"), new Inventory(skuDetails, ownedSkus));
	}

	/**
	 * Only records the request; the real helper starts the store's purchase screen.
	 */
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
		log("purchase of " + sku + " started");
		purchaseSku = sku;
		purchaseRequestCode = requestCode;
		purchaseListener = listener;
	}

	/** Answers the purchase started with this request code; another request code is not ours. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode and data are ignored; the real helper reports a failure for null data or a
		// cancelled purchase.
		if (purchaseListener == null || requestCode != purchaseRequestCode) {
			return false;
		}
		if (store.getBoolean("paid_" + purchaseSku, false)) {
			log("purchase of " + purchaseSku + " paid");
			purchaseListener.onIabPurchaseFinished(new IabResult(RESULT_OK, "Paid"), new Purchase(purchaseSku));
		} else {
			log("purchase of " + purchaseSku + " not paid");
			purchaseListener.onIabPurchaseFinished(new IabResult(RESULT_NOT_PAID, "Not paid: " + purchaseSku), null);
		}
		return true;
	}

	private void log(String message) {
		if (debugLogging) {
			Log.d("IabHelper", message);
		}
	}
}
