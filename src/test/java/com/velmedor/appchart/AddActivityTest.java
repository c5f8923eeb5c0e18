/*
 * Tests for the ranking list screen, run against the replacement server's data. Each test starts
 * the app from scratch with AppTestSupport.startApp, taps a control on the home screen, and opens
 * the activity that tap started with AppTestSupport.open. Rows are read by asking the adapter to
 * draw them, not by reading views on screen. Any action that fetches data is followed by
 * AppTestSupport.settle, so the assertions see the reloaded list. The helpers names and click
 * compare charts by their first three titles.
 */
package com.velmedor.appchart;

import static com.velmedor.appchart.AppTestSupport.icon;
import static com.velmedor.appchart.AppTestSupport.mark;
import static com.velmedor.appchart.AppTestSupport.row;
import static com.velmedor.appchart.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.velmedor.appchart.vo.InfoVO;

@RunWith(RobolectricTestRunner.class)
public class AddActivityTest {

	@Test
	public void opensOnTheGivenChartWithRankChangeAndTypeButtonsSwitchCharts() throws Exception {
		// The paid chart's more button.
		AddActivity add = open(R.id.ranking_paid_btn_more);
		ListView list = list(add);

		// This is the plain title, shown while no row is marked.
		assertEquals("순위", add.getSupportActionBar().getTitle());
		View row = row(list, 0);
		// kr/and game_paid: 한빛 장기 프로 is 1st today and was 2nd the day before; Zombie Escape went 1st -> 2nd.
		assertEquals("1. 한빛 장기 프로", text(row, R.id.appname));
		assertEquals("한빛게임즈", text(row, R.id.company));
		// The change is the difference between the two ranks: 2 - 1 = 1, upward.
		assertEquals("1", text(row, R.id.text_updown));
		assertEquals(R.drawable.ic_up, icon(row));
		assertEquals(R.drawable.ic_down, icon(row(list, 1)));
		// The third row shows no change number at all.
		assertEquals(View.INVISIBLE, row(list, 2).findViewById(R.id.text_updown).getVisibility());
		// Eight rows. Compare this with the grossing chart below, whose 21 rows include a footer.
		assertEquals(8, list.getAdapter().getCount());

		// Each type button reloads the list with another chart. The last click goes back to the
		// first button and must bring the paid chart's titles back.
		assertEquals("드래곤 사가,별빛 농장,Moon Knights", click(add, R.id.button_group2));
		assertEquals("드래곤 사가,별빛 농장,소울 헌터", click(add, R.id.button_group3));
		assertEquals("Tanuki Run,Rogue Dungeon,한빛 장기 프로", click(add, R.id.button_group4));
		assertEquals("드래곤 사가,Moon Knights,소울 헌터", click(add, R.id.button_group5));
		assertEquals("한빛 장기 프로,Zombie Escape,Tanuki Run", click(add, R.id.button_group1));
	}

	@Test
	public void footerLoadsTheNextPageUntilTheLastItem() throws Exception {
		// The grossing chart loads 20 apps and adds a footer row.
		AddActivity add = open(R.id.ranking_grossing_btn_more);
		ListView list = list(add);
		assertEquals(21, list.getAdapter().getCount());
		View footer = row(list, 20);
		// The footer row is drawn without the app-name view.
		assertNull(footer.findViewById(R.id.appname));
		list.performItemClick(footer, 20, 0);
		// Tapping the footer opens no detail screen; it requests the next page instead.
		assertNull(shadowOf(add).getNextStartedActivity());

		// Runs the page request and the adapter update.
		AppTestSupport.settle();

		// 28 grossing apps: page 2 holds 8, and its last one has isLast=1, so no footer follows.
		assertEquals(28, list.getAdapter().getCount());
		// Ranks on the second page go on from 21, the position plus one.
		assertEquals("21. Zombie Escape", text(row(list, 20), R.id.appname));
		assertEquals("28. Chess Master Pro", text(row(list, 27), R.id.appname));
	}

	@Test
	public void starAddsAndRemovesTheFavourite() throws Exception {
		// The test keeps the home screen so it can check that the favourites slot changes there.
		SummaryActivity home = AppTestSupport.startApp();
		home.findViewById(R.id.ranking_grossing_btn_more).performClick();
		ListView list = list(AppTestSupport.open(home, AddActivity.class));

		// The star on the third row.
		row(list, 2).findViewById(R.id.button_add).performClick();
		// The home screen's first favourite slot already shows the app, without the home screen
		// being reopened.
		assertEquals("소울 헌터", text(home.findViewById(R.id.interest_app_1), R.id.name));
		// The favourite count is also stored in the "pref" preferences.
		assertEquals(1, home.getSharedPreferences("pref", 0).getInt("interest_count", -1));
		home.findViewById(R.id.interest_btn_more).performClick();
		// The favourites list opened from home holds that one app.
		ListView favourites = (ListView) AppTestSupport.open(home, MainActivity.class).findViewById(R.id.listview_interestapps);
		assertEquals(1, favourites.getAdapter().getCount());
		assertEquals("소울 헌터", ((InfoVO) favourites.getAdapter().getItem(0)).getApp_title());

		// A second tap on the same star removes the favourite: the slot goes blank and the stored
		// count drops to 0.
		row(list, 2).findViewById(R.id.button_add).performClick();
		assertEquals("", text(home.findViewById(R.id.interest_app_1), R.id.name));
		assertEquals(0, home.getSharedPreferences("pref", 0).getInt("interest_count", -1));
	}

	@Test
	public void marksSwitchMenuAndTitleAndCompareTakesTheMarkedApps() throws Exception {
		AddActivity add = open(R.id.ranking_grossing_btn_more);
		ListView list = list(add);

		// Marking is done by tapping a row's icon. The title then shows the number marked, and the
		// menu gains a cancel item.
		mark(list, 1);
		assertEquals("1개 선택됨", add.getSupportActionBar().getTitle());
		assertNotNull(add.mMenu.findItem(R.id.action_cancel));
		// With only one app marked, compare starts nothing and shows a toast.
		AppTestSupport.menu(add, R.id.action_compare);
		assertNull(shadowOf(add).getNextStartedActivity());
		assertEquals(1, ShadowToast.shownToastCount());

		mark(list, 3);
		assertEquals("2개 선택됨", add.getSupportActionBar().getTitle());
		AppTestSupport.menu(add, R.id.action_compare);
		// The intent is peeked, not taken, so that AppTestSupport.open can still take it below.
		Intent intent = shadowOf(add).peekNextStartedActivity();
		assertEquals("add", intent.getStringExtra("from"));
		// The grossing chart travels as type 3. The list positions of the marked rows go in
		// index_0, index_1 and so on.
		assertEquals(3, intent.getIntExtra("type", -1));
		assertEquals(2, intent.getIntExtra("count", -1));
		assertEquals(1, intent.getIntExtra("index_0", -1));
		assertEquals(3, intent.getIntExtra("index_1", -1));
		// The compare screen finds the apps at positions 1 and 3 of the list.
		GridView apps = (GridView) AppTestSupport.open(add, CompareActivity.class).findViewById(R.id.gridview);
		assertEquals(2, apps.getAdapter().getCount());
		assertEquals("별빛 농장", ((InfoVO) apps.getAdapter().getItem(0)).getApp_title());
		assertEquals("Moon Knights", ((InfoVO) apps.getAdapter().getItem(1)).getApp_title());

		// Opening the compare screen made it the top task, so the list screen is put back on top
		// before it is used again.
		AppTestSupport.setTopActivity(add);
		// Cancel clears every mark, brings back the plain title and the day menu item, and makes
		// the icons visible again.
		AppTestSupport.menu(add, R.id.action_cancel);
		assertEquals(0, add.getCheckedCount());
		assertEquals("순위", add.getSupportActionBar().getTitle());
		assertNotNull(add.mMenu.findItem(R.id.action_before_change));
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.webview_icon).getVisibility());
	}

	@Test
	public void beforeDaysAndStoreChoicesReloadTheList() throws Exception {
		AddActivity add = open(R.id.ranking_grossing_btn_more);
		ListView list = list(add);

		// The day menu opens a dialog list. Its item at index 2 means three days before.
		AppTestSupport.menu(add, R.id.action_before_change);
		ListView days = ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView();
		days.performItemClick(days.getAdapter().getView(2, null, days), 2, 2);
		// While the list reloads, it knows its adapter changed.
		assertEquals(list.getAdapter().getCount(), list.getCount());
		AppTestSupport.settle();
		// 드래곤 사가 was 4th three days before.
		assertEquals("3", text(row(list, 0), R.id.text_updown));
		// The progress dialog is closed once the reload has finished.
		assertFalse(add.mProgressDialog.isShowing());

		// Choosing the Apple radio button and confirming switches the store and reloads the list.
		AppTestSupport.menu(add, R.id.action_select_store);
		AlertDialog store = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((RadioButton) store.findViewById(R.id.radio_apple)).performClick();
		store.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.settle();
		assertEquals("한국 - 앱스토어", add.getSupportActionBar().getSubtitle());
		assertEquals("Moon Knights,드래곤 사가,소울 헌터", names(list));
		// This store's chart holds 10 apps, and the screen shows the group3 type button but
		// neither group4 nor group5.
		assertEquals(10, list.getAdapter().getCount());
		assertNotNull(add.findViewById(R.id.button_group3));
		assertNull(add.findViewById(R.id.button_group4));
		assertNull(add.findViewById(R.id.button_group5));
	}

	@Test
	public void rowOpensAppDetailForThatApp() throws Exception {
		AddActivity add = open(R.id.ranking_grossing_btn_more);
		ListView list = list(add);

		// Tapping row 4 starts the detail screen with the source, the chart type and the list
		// position.
		list.performItemClick(row(list, 4), 4, 0);
		Intent intent = shadowOf(add).peekNextStartedActivity();
		assertEquals("add", intent.getStringExtra("from"));
		assertEquals(3, intent.getIntExtra("type", -1));
		assertEquals(4, intent.getIntExtra("index", -1));
		AppInfoActivity info = AppTestSupport.open(add, AppInfoActivity.class);
		// The detail screen shows the rank as position plus one (4 + 1 = 5) and titles itself with
		// the chart's name.
		assertEquals("5. 카트 배틀", text(info.getWindow().getDecorView(), R.id.appname));
		assertEquals("매출 순위", info.getSupportActionBar().getTitle());
	}

	@Test
	public void backClearsMarksFirstThenLeaves() throws Exception {
		SummaryActivity home = AppTestSupport.startApp();
		ListView nav = (ListView) home.findViewById(R.id.activity_summary_nav_list);
		// The fifth item of the navigation drawer opens this screen.
		nav.performItemClick(nav.getAdapter().getView(4, null, nav), 4, 4);
		AddActivity add = AppTestSupport.open(home, AddActivity.class);
		ListView list = list(add);
		// The drawer gives no type, so the screen opens on grossing.
		assertEquals("드래곤 사가,별빛 농장,소울 헌터", names(list));

		mark(list, 0);
		// While a row is marked, the first back press only clears the marks. The second one
		// finishes the screen.
		add.onBackPressed();
		assertEquals(0, add.getCheckedCount());
		assertEquals("순위", add.getSupportActionBar().getTitle());
		assertFalse(add.isFinishing());
		add.onBackPressed();
		assertTrue(add.isFinishing());
	}

	/**
	 * Starts the app, taps the given more button on the home screen, and returns the list screen
	 * that tap opened, already loaded.
	 */
	private static AddActivity open(int moreButton) throws Exception {
		SummaryActivity home = AppTestSupport.startApp();
		home.findViewById(moreButton).performClick();
		return AppTestSupport.open(home, AddActivity.class);
	}

	private static ListView list(AddActivity add) {
		return (ListView) add.findViewById(R.id.listview_applist);
	}





	/** The first three titles, without their rank. */
	private static String names(ListView list) {
		// Reads the adapter's InfoVO items, not their drawn rows.
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < 3; i++) {
			names.append(i > 0 ? "," : "").append(((InfoVO) list.getAdapter().getItem(i)).getApp_title());
		}
		return names.toString();
	}

	/**
	 * Taps a chart button and settles, so the new chart has loaded before its first three titles
	 * are read.
	 */
	private static String click(AddActivity add, int button) {
		add.findViewById(button).performClick();
		AppTestSupport.settle();
		return names(list(add));
	}
}
