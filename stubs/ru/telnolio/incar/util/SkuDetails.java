/*
 * Stand-in for the in-app billing helper (a billing service): a product and its store price.
 */
package ru.telnolio.incar.util;

public class SkuDetails {

	private final String price;

	SkuDetails(String price) {
		this.price = price;
	}

	public String getPrice() {
		return price;
	}
}
