/*
 * Keeps one Google Analytics tracker per TrackName, built on the first getTracker call for that
 * name and reused from the map after that. Activities reach it by casting their Application, as
 * CompareActivity does in onCreate.
 */
package com.velmedor.appchart;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * Application에서 Tracker manager 를 생성
 */
public class AppAnalytics extends Application {

    public enum TrackName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER
    }

    /**
     * 구글 어낼리틱스 아이디.
     */
    private static final String PROPERTY_ID = "YOUR_GA_PROPERTY_ID";

    HashMap<TrackName, Tracker> mTracker = new HashMap<TrackName, Tracker>();

    /**
     * Synchronized because the map is a plain HashMap, and the containsKey check and the put must
     * act as one step; otherwise two callers could each build a tracker for the same name.
     */
    synchronized Tracker getTracker(final TrackName trackerId) {

        if(!mTracker.containsKey(trackerId)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker tracker = null;
            // APP_TRACKER is built from the property ID string and GLOBAL_TRACKER from its XML
            // config. Every other name, which here means ECOMMERCE_TRACKER, uses its own XML
            // config.
            if(trackerId == TrackName.APP_TRACKER) {
                tracker = analytics.newTracker(PROPERTY_ID);
            }
            else if(trackerId == TrackName.GLOBAL_TRACKER) {
                tracker = analytics.newTracker(R.xml.global_tracker);
            }
            else {
                tracker = analytics.newTracker(R.xml.ecommerce_tracker);
            }

            mTracker.put(trackerId, tracker);
        }

        return mTracker.get(trackerId);
    }
}
