/*
 * Stand-in for Google Analytics v3 (no registry serves that SDK). Keeps the fields set on it and
 * merges them into each hit; a sent hit is logged and kept on the device, never sent anywhere.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.List;
import java.util.Map;

public class Tracker {

	private final MapBuilder fields = new MapBuilder();
	private final List<Map<String, String>> sentHits;

	Tracker(String trackingId, List<Map<String, String>> sentHits) {
		this.sentHits = sentHits;
		fields.set("&tid", trackingId);
	}

	public void set(String key, String value) {
		fields.set(key, value);
	}

	/**
	 * Only logs the hit and keeps it; the real tracker queues it for upload.
	 */
	public void send(Map<String, String> params) {
		Map<String, String> hit = new MapBuilder().setAll(fields.build()).setAll(params).build();
		Log.i("GAV3", "hit " + hit);
		sentHits.add(hit);
	}
}
