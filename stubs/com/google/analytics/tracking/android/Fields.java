/*
 * Stand-in for Google Analytics v3 (no registry serves that SDK). Hit fields go under the
 * measurement protocol's names; nothing is sent anywhere.
 */
package com.google.analytics.tracking.android;

public class Fields {

	public static final String SCREEN_NAME = "&cd";
}
