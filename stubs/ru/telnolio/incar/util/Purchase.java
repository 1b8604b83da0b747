/*
 * Stand-in for the in-app billing helper (a billing service): one paid product.
 */
package ru.telnolio.incar.util;

public class Purchase {

	private final String sku;

	Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
