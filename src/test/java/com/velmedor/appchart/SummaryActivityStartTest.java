/*
 * Checks the home screen right after launch. It covers the application class, a drawer with seven
 * nav entries, one view from each home section, and the names in every four-slot section from the
 * day-0 kr/and chart data. slots builds the four view ids from a prefix by resource name and joins
 * the name text of each view. Other test classes reuse slots and text.
 */
package com.velmedor.appchart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SummaryActivityStartTest {

	@Test
	public void launcherStartsUnderAppAnalyticsWithHomeLayout() throws Exception {
		SummaryActivity activity = AppTestSupport.startApp();

		assertTrue(RuntimeEnvironment.getApplication() instanceof AppAnalytics);
		assertTrue(activity.findViewById(R.id.dl_activity_summary_drawer) instanceof DrawerLayout);
		// Seven nav entries; other tests click entry 5 to reach the rise list.
		assertEquals(7, ((ListView) activity.findViewById(R.id.activity_summary_nav_list)).getAdapter().getCount());
		// One id from each section, including the last slot of the four-slot sections, so a
		// missing slot fails here.
		int[] sections = { R.id.interest_app_1, R.id.ranking_paid_app_4, R.id.ranking_free_app_4,
				R.id.ranking_grossing_app_4, R.id.rise_app_4, R.id.drop_app_4, R.id.ranking_paid_btn_more,
				R.id.rise_btn_compare, R.id.btn_country, R.id.btn_change_before_days };
		for (int id : sections) {
			assertNotNull(activity.findViewById(id));
		}
	}

	@Test
	public void homeShowsTheDataFilesKrAndChartsInRankOrder() throws Exception {
		SummaryActivity activity = AppTestSupport.startApp();

		// stubs/server/store-data.txt, day 0 of kr/and: game_paid, game_free, game_grossing and
		// the biggest grossing rise and drop against one day before.
		assertEquals("한빛 장기 프로,Zombie Escape,Tanuki Run,Chess Master Pro", slots(activity, "ranking_paid_app_"));
		assertEquals("드래곤 사가,별빛 농장,Moon Knights,소울 헌터", slots(activity, "ranking_free_app_"));
		assertEquals("드래곤 사가,별빛 농장,소울 헌터,Moon Knights", slots(activity, "ranking_grossing_app_"));
		assertEquals("Tanuki Run,Fox Fables,Moon Knights,武侠世界", slots(activity, "rise_app_"));
		assertEquals("Zombie Escape,雲の王国,Orbit Golf,별빛 농장", slots(activity, "drop_app_"));
		// No favourites on a fresh start: four empty names joined give three commas.
		assertEquals(",,,", slots(activity, "interest_app_"));
		// The update date follows a label and " : " in yyyy-MM-dd HH:mm:ss form.
		assertTrue(text(activity.findViewById(R.id.text_update_date)).matches(".* : \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertFalse(activity.mProgressDialog.isShowing());
	}

	static String slots(Activity activity, String prefix) {
		StringBuilder names = new StringBuilder();
		for (int i = 1; i <= 4; i++) {
			// Looks ids up by name, so the prefix rise_app_ gives rise_app_1 to rise_app_4;
			// getIdentifier returns 0 for a name that does not exist.
			int id = activity.getResources().getIdentifier(prefix + i, "id", activity.getPackageName());
			names.append(i > 1 ? "," : "").append(text(activity.findViewById(id).findViewById(R.id.name)));
		}
		return names.toString();
	}

	static String text(View view) {
		return ((TextView) view).getText().toString();
	}
}
