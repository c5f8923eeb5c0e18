// Stand-in for Google Analytics, which can't be had here: trackers log their hits.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {
	private static GoogleAnalytics sInstance;

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new GoogleAnalytics();
		}
		return sInstance;
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(trackingId);
	}

	/**
	 * Ignores the resource's contents, unlike the real SDK, which reads tracker settings from that
	 * XML.
	 */
	public Tracker newTracker(int configResId) {
		return new Tracker("config:" + configResId);
	}

	public void reportActivityStart(Activity activity) {
		Log.v("Analytics", "start " + activity.getClass().getSimpleName());
	}

	public void reportActivityStop(Activity activity) {
		Log.v("Analytics", "stop " + activity.getClass().getSimpleName());
	}
}
