/*
 * Stand-in for Google Analytics v3 (no registry serves that SDK). Builds one hit's fields under
 * the measurement protocol's names; a null value leaves a field out.
 */
package com.google.analytics.tracking.android;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

	private final Map<String, String> fields = new HashMap<String, String>();

	public static MapBuilder createAppView() {
		return new MapBuilder().set("&t", "appview");
	}

	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		return new MapBuilder().set("&t", "event").set("&ec", category).set("&ea", action)
				.set("&el", label).set("&ev", value == null ? null : value.toString());
	}

	public MapBuilder set(String name, String value) {
		if (value == null) {
			fields.remove(name);
		} else {
			fields.put(name, value);
		}
		return this;
	}

	public MapBuilder setAll(Map<String, String> params) {
		for (Map.Entry<String, String> param : params.entrySet()) {
			set(param.getKey(), param.getValue());
		}
		return this;
	}

	/** Takes the campaign fields from a URL's utm_ parameters. */
	public MapBuilder setCampaignParamsFromUrl(String url) {
		Uri uri = Uri.parse(url);
		set("&cs", uri.getQueryParameter("utm_source"));
		set("&cm", uri.getQueryParameter("utm_medium"));
		set("&cn", uri.getQueryParameter("utm_campaign"));
		set("&ck", uri.getQueryParameter("utm_term"));
		set("&cc", uri.getQueryParameter("utm_content"));
		return this;
	}

	public Map<String, String> build() {
		return new HashMap<String, String>(fields);
	}
}
