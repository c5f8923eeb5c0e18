/*
 * Exercises the rise/drop chart screen reached from the home screen's more buttons. It covers the
 * list and the rise/drop toggle, the favourite star shared with home, marking rows to compare, and
 * the days-before and store dialogs. It also covers opening an app's detail, back handling, and
 * what holds after a pause, stop and restart. Each test starts the app through AppTestSupport,
 * clicks a home control and opens the activity the click started. Helpers read titles from the
 * adapter, or open the next started detail or compare screen and read what it shows.
 * AppTestSupport.settle follows each action that reloads the list, so the reload has finished
 * before assertions read it.
 */
package com.velmedor.appchart;

import static com.velmedor.appchart.AppTestSupport.icon;
import static com.velmedor.appchart.AppTestSupport.mark;
import static com.velmedor.appchart.AppTestSupport.row;
import static com.velmedor.appchart.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.velmedor.appchart.vo.InfoVO;

@RunWith(RobolectricTestRunner.class)
public class RiseDropActivityTest {

	@Test
	public void showsRisersOrFallersWithGrossingChangeAndButtonsSwitch() throws Exception {
		// The rise more button opens the screen in rise mode; tests starting from drop_btn_more
		// begin in drop mode.
		RiseDropActivity screen = open(R.id.rise_btn_more);
		ListView list = list(screen);

		assertEquals("급상승", screen.getTitle().toString());
		// Tanuki Run is 19th in game grossing and was not ranked the day before (501 on and).
		View row = row(list, 0);
		// The label is list position, then grossing rank in parentheses, then title; the change
		// 482 is 501 minus 19, with the unranked day counted as 501.
		assertEquals("1. (19) Tanuki Run", text(row, R.id.appname));
		assertEquals("Tanuki Works", text(row, R.id.company));
		assertEquals("482", text(row, R.id.text_updown));
		// ic_up marks a rise; after switching to drop, the first row carries ic_down instead.
		assertEquals(R.drawable.ic_up, icon(row));
		assertEquals("Tanuki Run,Fox Fables,Moon Knights,武侠世界", names(list));

		screen.findViewById(R.id.button_drop).performClick();
		AppTestSupport.settle();
		assertEquals("급하락", screen.getTitle().toString());
		assertEquals("1. (21) Zombie Escape", text(row(list, 0), R.id.appname));
		// The drop is shown as 4 with no sign; the icon gives the direction.
		assertEquals("4", text(row(list, 0), R.id.text_updown));
		assertEquals(R.drawable.ic_down, icon(row(list, 0)));
		assertEquals("Zombie Escape,雲の王国,Orbit Golf,별빛 농장", names(list));

		// Switching back must restore the same rise order, so the toggle reloads the list each
		// time.
		screen.findViewById(R.id.button_rise).performClick();
		AppTestSupport.settle();
		assertEquals("Tanuki Run,Fox Fables,Moon Knights,武侠世界", names(list));
	}

	@Test
	public void starAddsAndRemovesTheFavourite() throws Exception {
		// Started through home so the favourite slot on that same home instance can be checked
		// after the star is clicked.
		SummaryActivity home = AppTestSupport.startApp();
		home.findViewById(R.id.rise_btn_more).performClick();
		ListView list = list(AppTestSupport.open(home, RiseDropActivity.class));

		// Row 2 is Moon Knights; the star toggles, so a second click on the same row removes it
		// and interest_count returns to 0.
		row(list, 2).findViewById(R.id.button_add).performClick();
		assertEquals("Moon Knights", text(home.findViewById(R.id.interest_app_1), R.id.name));
		// The -1 default tells a missing key apart from a stored count of 0.
		assertEquals(1, home.getSharedPreferences("pref", 0).getInt("interest_count", -1));

		row(list, 2).findViewById(R.id.button_add).performClick();
		assertEquals("", text(home.findViewById(R.id.interest_app_1), R.id.name));
		assertEquals(0, home.getSharedPreferences("pref", 0).getInt("interest_count", -1));
	}

	@Test
	public void marksCompareAndCancel() throws Exception {
		RiseDropActivity screen = open(R.id.rise_btn_more);
		ListView list = list(screen);

		mark(list, 0);
		// While rows are marked, the title shows the number of marked rows.
		assertEquals(" 1개 선택됨", screen.getTitle().toString());
		// Compare with only one marked row starts nothing and shows a toast instead.
		AppTestSupport.menu(screen, R.id.action_compare);
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertEquals(1, ShadowToast.shownToastCount());

		mark(list, 2);
		assertEquals(" 2개 선택됨", screen.getTitle().toString());
		AppTestSupport.menu(screen, R.id.action_compare);
		// peek leaves the intent queued so compared() can open the compare screen from it; the
		// extras carry the source, a type, the count and each marked position as index_0, index_1.
		Intent intent = shadowOf(screen).peekNextStartedActivity();
		assertEquals("rise_drop", intent.getStringExtra("from"));
		assertEquals(6, intent.getIntExtra("type", -1));
		assertEquals(2, intent.getIntExtra("count", -1));
		assertEquals(0, intent.getIntExtra("index_0", -1));
		assertEquals(2, intent.getIntExtra("index_1", -1));
		assertEquals("Tanuki Run,Moon Knights", compared(screen));

		// Made top again after compared opened another activity, before the cancel menu is sent to
		// this screen.
		AppTestSupport.setTopActivity(screen);
		AppTestSupport.menu(screen, R.id.action_cancel);
		assertEquals(0, screen.getCheckedCount());
		assertEquals("급상승", screen.getTitle().toString());
		// Cancel ends marking: the count is 0, the rise title is back and the row icon shows
		// again.
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.webview_icon).getVisibility());
	}

	@Test
	public void beforeDaysAndStoreChoicesReloadTheList() throws Exception {
		RiseDropActivity screen = open(R.id.drop_btn_more);
		ListView list = list(screen);

		AppTestSupport.menu(screen, R.id.action_before_change);
		ListView days = ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView();
		// Item 2 of the days dialog compares with three days before; per the comment above, rank 3
		// then and 8 now gives the change of 5.
		days.performItemClick(days.getAdapter().getView(2, null, days), 2, 2);
		AppTestSupport.settle();
		// 한빛 장기 프로 was 3rd in game grossing three days before and is 8th now.
		assertEquals("1. (8) 한빛 장기 프로", text(row(list, 0), R.id.appname));
		assertEquals("5", text(row(list, 0), R.id.text_updown));

		AppTestSupport.menu(screen, R.id.action_select_store);
		AlertDialog store = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((RadioButton) store.findViewById(R.id.radio_apple)).performClick();
		// The radio choice takes effect only on the positive button; after that, the subtitle and
		// the list switch to the app store data, which has 5 rows.
		store.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.settle();
		assertEquals("한국 - 앱스토어", screen.getSupportActionBar().getSubtitle());
		assertEquals("1. (2) 드래곤 사가", text(row(list, 0), R.id.appname));
		assertEquals(5, list.getAdapter().getCount());
		// The progress dialog shown during the reload must be gone once the list has settled.
		assertFalse(screen.mProgressDialog.isShowing());
	}

	@Test
	public void rowOpensAppDetailWithTheRightTitle() throws Exception {
		RiseDropActivity screen = open(R.id.drop_btn_more);
		ListView list = list(screen);

		// Position 1 is passed on as index; the detail title pairs the drop mode with the row's
		// label.
		list.performItemClick(row(list, 1), 1, 0);
		Intent intent = shadowOf(screen).peekNextStartedActivity();
		assertEquals("rise_drop", intent.getStringExtra("from"));
		assertEquals(7, intent.getIntExtra("type", -1));
		assertEquals(1, intent.getIntExtra("index", -1));
		assertEquals("매출 급하락 / 2. 雲の王国", detail(screen));
	}

	@Test
	public void backClearsMarksFirstThenLeaves() throws Exception {
		SummaryActivity home = AppTestSupport.startApp();
		ListView nav = (ListView) home.findViewById(R.id.activity_summary_nav_list);
		// Nav drawer item 5 opens the screen straight from home, in rise mode as the names show.
		nav.performItemClick(nav.getAdapter().getView(5, null, nav), 5, 5);
		RiseDropActivity screen = AppTestSupport.open(home, RiseDropActivity.class);
		assertEquals("Tanuki Run,Fox Fables,Moon Knights,武侠世界", names(list(screen)));

		mark(list(screen), 1);
		// The first back only clears the marks and keeps the screen open; the second back finishes
		// it.
		screen.onBackPressed();
		assertEquals(0, screen.getCheckedCount());
		assertEquals("급상승", screen.getTitle().toString());
		assertFalse(screen.isFinishing());
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void afterSwitchingAndComingBackDetailAndCompareTakeTheListOnScreen() throws Exception {
		SummaryActivity home = AppTestSupport.startApp();
		home.findViewById(R.id.rise_btn_more).performClick();
		// The controller is kept so the lifecycle can be driven by hand; the activity is made top
		// before setup runs.
		ActivityController<RiseDropActivity> controller =
				Robolectric.buildActivity(RiseDropActivity.class, shadowOf(home).getNextStartedActivity());
		RiseDropActivity screen = controller.get();
		AppTestSupport.setTopActivity(screen);
		controller.setup();
		AppTestSupport.settle();
		ListView list = list(screen);
		screen.findViewById(R.id.button_drop).performClick();
		AppTestSupport.settle();

		list.performItemClick(row(list, 1), 1, 0);
		// After pause, stop, restart and resume, the list must still hold the drop data, and the
		// detail and compare launched afterwards must read positions from it, not from the rise
		// data.
		controller.pause();
		assertEquals("매출 급하락 / 2. 雲の王国", detail(screen));
		controller.stop();
		controller.restart().resume();
		AppTestSupport.setTopActivity(screen);
		AppTestSupport.settle();

		assertEquals("Zombie Escape,雲の王国,Orbit Golf,별빛 농장", names(list));
		// Position 2 after the restart must map to Orbit Golf in the drop list.
		list.performItemClick(row(list, 2), 2, 0);
		assertEquals("매출 급하락 / 3. Orbit Golf", detail(screen));
		AppTestSupport.setTopActivity(screen);
		mark(list, 0);
		mark(list, 2);
		AppTestSupport.menu(screen, R.id.action_compare);
		assertEquals("Zombie Escape,Orbit Golf", compared(screen));
	}

	/**
	 * Starts a fresh home, clicks the given more button and returns the RiseDropActivity that the
	 * click started.
	 */
	private static RiseDropActivity open(int moreButton) throws Exception {
		SummaryActivity home = AppTestSupport.startApp();
		home.findViewById(moreButton).performClick();
		return AppTestSupport.open(home, RiseDropActivity.class);
	}

	private static ListView list(RiseDropActivity screen) {
		return (ListView) screen.findViewById(R.id.listview_rise_drop);
	}





	/** The first four titles, without rank. */
	private static String names(ListView list) {
		StringBuilder names = new StringBuilder();
		// Reads titles from adapter items, not row views, so it relies on at least four items
		// being present.
		for (int i = 0; i < 4; i++) {
			names.append(i > 0 ? "," : "").append(((InfoVO) list.getAdapter().getItem(i)).getApp_title());
		}
		return names.toString();
	}

	/** Opens the app detail the screen started: "action bar title / app name". */
	private static String detail(RiseDropActivity screen) {
		// Opens the AppInfoActivity queued by the last start; callers only peek that intent, so it
		// is still there.
		AppInfoActivity info = AppTestSupport.open(screen, AppInfoActivity.class);
		return info.getSupportActionBar().getTitle() + " / " + text(info.getWindow().getDecorView(), R.id.appname);
	}

	/** Opens the compare screen the screen started and lists its apps. */
	private static String compared(RiseDropActivity screen) {
		GridView apps = (GridView) AppTestSupport.open(screen, CompareActivity.class).findViewById(R.id.gridview);
		StringBuilder names = new StringBuilder();
		// Loops over the grid adapter's full count, so every app passed to compare is listed in
		// order.
		for (int i = 0; i < apps.getAdapter().getCount(); i++) {
			names.append(i > 0 ? "," : "").append(((InfoVO) apps.getAdapter().getItem(i)).getApp_title());
		}
		return names.toString();
	}
}
