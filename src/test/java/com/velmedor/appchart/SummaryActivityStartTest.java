package com.velmedor.appchart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.DrawerLayout;
import android.widget.ListView;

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
		assertEquals(7, ((ListView) activity.findViewById(R.id.activity_summary_nav_list)).getAdapter().getCount());
		int[] sections = { R.id.interest_app_1, R.id.ranking_paid_app_4, R.id.ranking_free_app_4,
				R.id.ranking_grossing_app_4, R.id.rise_app_4, R.id.drop_app_4, R.id.ranking_paid_btn_more,
				R.id.rise_btn_compare, R.id.btn_country, R.id.btn_change_before_days };
		for (int id : sections) {
			assertNotNull(activity.findViewById(id));
		}
	}
}
