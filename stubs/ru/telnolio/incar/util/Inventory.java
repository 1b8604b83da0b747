/*
 * Stand-in for the in-app billing helper (a billing service): the products and purchases that the
 * store listed.
 */
package ru.telnolio.incar.util;

import java.util.Map;
import java.util.Set;

public class Inventory {

	private final Map<String, SkuDetails> skuDetails;
	private final Set<String> ownedSkus;

	Inventory(Map<String, SkuDetails> skuDetails, Set<String> ownedSkus) {
		this.skuDetails = skuDetails;
		this.ownedSkus = ownedSkus;
	}

	public SkuDetails getSkuDetails(String sku) {
		return skuDetails.get(sku);
	}

	public boolean hasPurchase(String sku) {
		return ownedSkus.contains(sku);
	}
}
