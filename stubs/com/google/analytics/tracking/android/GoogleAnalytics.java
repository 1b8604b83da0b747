/*
 * Stand-in for Google Analytics v3 (no registry serves that SDK). One instance per application,
 * one tracker per tracking id; the hits its trackers send are kept in getSentHits().
 */
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleAnalytics {

	private static GoogleAnalytics instance;

	private final Context appContext;
	private final Map<String, Tracker> trackers = new HashMap<String, Tracker>();
	private final List<Map<String, String>> sentHits = new ArrayList<Map<String, String>>();

	private GoogleAnalytics(Context appContext) {
		this.appContext = appContext;
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		// A new application context replaces the instance and drops the earlier hits; the real SDK
		// keeps one instance for the process.
		if (instance == null || instance.appContext != context.getApplicationContext()) {
			instance = new GoogleAnalytics(context.getApplicationContext());
		}
		return instance;
	}

	public synchronized Tracker getTracker(String trackingId) {
		Tracker tracker = trackers.get(trackingId);
		if (tracker == null) {
			tracker = new Tracker(trackingId, sentHits);
			trackers.put(trackingId, tracker);
		}
		return tracker;
	}

	/**
	 * This is not in the real SDK. The real trackers dispatch hits, whereas here they only collect
	 * in this list.
	 */
	public List<Map<String, String>> getSentHits() {
		return sentHits;
	}
}
