/*
 * Robolectric tests of favourites: starring apps in search results, the home screen's four
 * favourite slots, the favourites list in MainActivity with its mark, compare, share, copy, delete
 * and before-days actions, and the "pref" keys that keep favourites across a restart. startWith()
 * writes those keys before starting the app, so a test begins with a known list; each entry holds
 * package, country and store separated by spaces. row() populates the shadow list before reading a
 * child, so getChildAt returns a view for the position.
 */
package com.velmedor.appchart;

import static com.velmedor.appchart.AppTestSupport.text;
import static com.velmedor.appchart.AppTestSupport.frames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.velmedor.appchart.define.Data;


@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

	/**
	 * Each entry is "package country store", split on spaces by startWith().
	 */
	private static final String MK = "com.bluemoon.moonknights kr and", MR = "com.bluemoon.moonrush kr and",
			DT = "com.dragontail.dragontail kr and", TR = "com.dragontail.tailrunner kr and",
			CK = "jp.kumosoft.cloudkingdom jp ios";

	@Test
	public void starsAddAndRemoveTheHomeShowsFourAndAllSurviveARestart() throws Exception {
		SummaryActivity home = AppTestSupport.startApp();
		home.findViewById(R.id.interest_btn_more).performClick();
		// With no favourites, the home screen's more button starts nothing.
		assertNull(shadowOf(home).getNextStartedActivity());

		AppTestSupport.menu(home, R.id.search);
		SearchResultActivity search = AppTestSupport.open(home, SearchResultActivity.class);
		// Three search hits starred here, then one each from two other searches, makes five
		// favourites.
		star(search, "moon", 0, 1, 2);
		star(search, "dragon", 0);
		star(search, "runner", 0);
		// The home screen shows only the first four of the five favourites.
		assertEquals("Moon Knights,Moon Rush,Moon Tactics,Dragon Tail", SummaryActivityStartTest.slots(home, "interest_app_"));
		assertEquals(5, Data.mListInterest.size());
		// Starring a starred app removes it, so the next favourite moves into the fourth home
		// slot.
		star(search, "moon", 1);
		assertEquals("Moon Knights,Moon Tactics,Dragon Tail,Tail Runner", SummaryActivityStartTest.slots(home, "interest_app_"));
		star(search, "sushi", 0);

		// A new start reads the favourites back from the preferences, in the same order.
		home = AppTestSupport.startApp();
		assertEquals("Moon Knights,Moon Tactics,Dragon Tail,Tail Runner", SummaryActivityStartTest.slots(home, "interest_app_"));
		AppTestSupport.menu(home, R.id.search);
		star(AppTestSupport.open(home, SearchResultActivity.class), "galaxy", 0);
		SharedPreferences pref = home.getSharedPreferences("pref", 0);
		// 3 + 1 + 1 starred, minus 1 removed, plus 1 more before the restart and 1 after it, gives
		// 6; indexes start at 0, so the last two are keys 4 and 5.
		assertEquals(6, pref.getInt("interest_count", 0));
		assertEquals("jp.kumosoft.sushidash", pref.getString("interest_app_package_4", ""));
		assertEquals("com.orbitent.galaxywars", pref.getString("interest_app_package_5", ""));
	}

	@Test
	public void moreAndTheDrawerOpenTheListOfEveryFavouriteAndARowOpensItsApp() throws Exception {
		SummaryActivity home = startWith(MK, CK, MR, DT, TR);
		ListView nav = (ListView) home.findViewById(R.id.activity_summary_nav_list);
		shadowOf(nav).populateItems();
		nav.performItemClick(nav.getChildAt(1), 1, 1);
		// Drawer item 1 opens the favourites list.
		assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		home.findViewById(R.id.interest_btn_more).performClick();
		MainActivity main = AppTestSupport.open(home, MainActivity.class);
		// The list shows every favourite in saved order, across stores and countries.
		assertEquals("Moon Knights,雲の王国,Moon Rush,Dragon Tail,Tail Runner", names(main));
		View cloud = row(main, 1);
		assertEquals("일본 - 앱스토어", text(cloud, R.id.store));
		assertEquals("한국 - 구글 플레이", text(row(main, 0), R.id.store));
		// The three rank lines read rank text and change text joined.
		assertEquals("무료 3위 (1)", rank(row(main, 0), R.id.ranking_info_1));
		assertEquals("매출 4위 (2)", rank(row(main, 0), R.id.ranking_info_2));
		assertEquals("신규 무료 2위 (1)", rank(row(main, 0), R.id.ranking_info_3));

		list(main).performItemClick(cloud, 1, 0);
		Intent info = shadowOf(main).peekNextStartedActivity();
		// The info screen learns the list it came from and the row's index.
		assertEquals("main", info.getStringExtra("from"));
		assertEquals(1, info.getIntExtra("index", -1));
		AppInfoActivity app = AppTestSupport.open(main, AppInfoActivity.class);
		assertTrue(text(app.getWindow().getDecorView(), R.id.appname).endsWith("雲の王国"));
	}

	@Test
	public void marksSwitchTheMenusForCompareCancelAndAnAskedDelete() throws Exception {
		SummaryActivity home = startWith(MK, MR, DT);
		MainActivity main = openFavourites(home);
		// Delete is offered only while some row is marked.
		assertNull(main.mMenu.findItem(R.id.action_delete));
		row(main, 0).findViewById(R.id.webview_icon).performClick();
		assertEquals(" 1개 선택됨", main.getTitle().toString());
		assertNotNull(main.mMenu.findItem(R.id.action_delete));
		AppTestSupport.menu(main, R.id.action_compare);
		// A single mark is not enough to compare: nothing starts and a toast is shown.
		assertNull(shadowOf(main).getNextStartedActivity());
		assertNotNull(ShadowToast.getLatestToast());

		row(main, 2).findViewById(R.id.webview_icon).performClick();
		assertEquals(" 2개 선택됨", main.getTitle().toString());
		AppTestSupport.menu(main, R.id.action_compare);
		Intent compare = shadowOf(main).peekNextStartedActivity();
		assertEquals("main", compare.getStringExtra("from"));
		// The compare intent carries its source and the number of marked apps.
		assertEquals(2, compare.getIntExtra("count", 0));
		GridView grid = (GridView) AppTestSupport.open(main, CompareActivity.class).findViewById(R.id.gridview);
		assertEquals("Moon Knights", text(grid.getAdapter().getView(0, null, grid), R.id.appname));
		assertEquals("Dragon Tail", text(grid.getAdapter().getView(1, null, grid), R.id.appname));

		AppTestSupport.menu(main, R.id.action_cancel);
		// Cancel restores the list title, clears the marks and brings back the unmarked menu.
		assertEquals("관심 목록", main.getTitle().toString());
		assertEquals(0, main.getCheckedCount());
		assertNotNull(main.mMenu.findItem(R.id.action_before_change));

		row(main, 1).findViewById(R.id.webview_icon).performClick();
		AppTestSupport.menu(main, R.id.action_delete);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// Delete first asks for confirmation, and nothing is removed until the positive button is
		// clicked.
		assertEquals(main.getString(R.string.delete_selected_apps_from_interest), shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppTestSupport.settle();
		assertEquals("Moon Knights,Dragon Tail", names(main));
		SharedPreferences pref = main.getSharedPreferences("pref", 0);
		assertEquals(2, pref.getInt("interest_count", 0));
		// The remaining favourites are saved again from index 0, so the old third entry moves to
		// key 1.
		assertEquals("com.dragontail.dragontail", pref.getString("interest_app_package_1", ""));
		// With two favourites, the last two home slots are empty names.
		assertEquals("Moon Knights,Dragon Tail,,", SummaryActivityStartTest.slots(home, "interest_app_"));
	}

	@Test
	public void shareAndCopyGiveTheMarkedAppsOrAllOfThem() throws Exception {
		MainActivity main = openFavourites(startWith(MK, CK));
		AppTestSupport.menu(main, R.id.action_share);
		// With nothing marked, every favourite is shared, each starting with its title and
		// developer.
		String all = shared(main);
		assertTrue(all.startsWith("Moon Knights\nBlue Moon Studio\n"));
		assertTrue(all.contains("\n\n雲の王国\nKumo Soft\n"));

		row(main, 1).findViewById(R.id.webview_icon).performClick();
		AppTestSupport.menu(main, R.id.action_share);
		String one = shared(main);
		assertTrue(one.startsWith("雲の王国" + "\nKumo Soft\n"));
		// With a mark, only the marked app is shared, ending with its store subtitle and the
		// closing lines.
		assertTrue(one.endsWith("\n일본 - 앱스토어\n\n게임차트\nhttp://goo.gl/oCti5l"));
		assertFalse(one.contains("Moon Knights"));

		AppTestSupport.menu(main, R.id.action_copy);
		ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
		// Copy puts the same text as share on the clipboard.
		assertEquals(one, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void aNewBeforeDaysChoiceReloadsTheList() throws Exception {
		MainActivity main = openFavourites(startWith(MK, DT));
		AppTestSupport.menu(main, R.id.action_before_change);
		ListView days = ShadowAlertDialog.getLatestAlertDialog().getListView();
		shadowOf(days).populateItems();
		// Day item 2 reloads the ranks, so changes are measured against that day.
		days.performItemClick(days.getChildAt(2), 2, 2);
		AppTestSupport.settle();
		assertEquals("Moon Knights,Dragon Tail", names(main));
		assertEquals("무료 3위 (2)", rank(row(main, 0), R.id.ranking_info_1));
	}

	@Test
	public void backClosesTheDrawerThenClearsMarksThenLeavesAndTheDrawerOpensTheOtherScreens() throws Exception {
		MainActivity main = openFavourites(startWith(MK));
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.dl_activity_main_drawer);
		ListView nav = (ListView) main.findViewById(R.id.activity_main_nav_list);
		row(main, 0).findViewById(R.id.webview_icon).performClick();
		// The menu key opens the drawer, and frames() runs the main thread on so the drawer has
		// finished moving before it is checked.
		main.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		frames(main);
		assertTrue(drawer.isDrawerOpen(nav));
		// Back closes the drawer first and keeps the marks.
		main.onBackPressed();
		frames(main);
		assertFalse(drawer.isDrawerOpen(nav));
		assertEquals(1, main.getCheckedCount());
		// With the drawer closed, back clears the marks instead of finishing.
		main.onBackPressed();
		assertEquals(0, main.getCheckedCount());
		assertFalse(main.isFinishing());

		shadowOf(nav).populateItems();
		// Drawer positions map to screens; position 1 is this list itself, so it starts nothing.
		Class<?>[] screens = { SummaryActivity.class, null, SearchResultActivity.class, DeveloperActivity.class,
				AddActivity.class, RiseDropActivity.class };
		for (int i = 0; i < screens.length; i++) {
			nav.performItemClick(nav.getChildAt(i), i, i);
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i] == null ? null : screens[i].getName(), next == null ? null : next.getComponent().getClassName());
		}
		// With no open drawer and no marks, back finishes the screen.
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	/** Favourites saved by an earlier run, in the "pref" keys SummaryActivity writes; then the app starts. */
	private static SummaryActivity startWith(String... favourites) throws Exception {
		// The keys are written through the application before any activity exists.
		SharedPreferences.Editor edit = RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0).edit();
		edit.putInt("interest_count", favourites.length);
		for (int i = 0; i < favourites.length; i++) {
			String[] f = favourites[i].split(" ");
			edit.putString("interest_app_package_" + i, f[0]).putString("interest_country_" + i, f[1])
					.putString("interest_store_" + i, f[2]);
		}
		// commit() writes at once, so the app reads these favourites when it starts.
		edit.commit();
		return AppTestSupport.startApp();
	}

	private static MainActivity openFavourites(SummaryActivity home) {
		home.findViewById(R.id.interest_btn_more).performClick();
		return AppTestSupport.open(home, MainActivity.class);
	}

	private static void star(SearchResultActivity s, String keyword, int... rows) {
		// The search item must be expanded before its query can be submitted.
		MenuItemCompat.expandActionView(s.mMenu.findItem(R.id.search));
		((SearchView) s.mMenu.findItem(R.id.search).getActionView()).setQuery(keyword, true);
		AppTestSupport.settle();
		ListView list = (ListView) s.findViewById(R.id.listview_searchresult);
		shadowOf(list).populateItems();
		for (int i : rows) {
			// The star button toggles, so a starred row is removed from favourites.
			list.getChildAt(i).findViewById(R.id.button_add).performClick();
		}
	}


	private static String shared(MainActivity main) {
		// Sharing starts a chooser whose EXTRA_INTENT is the send intent holding the text.
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send.getStringExtra(Intent.EXTRA_TEXT);
	}

	private static ListView list(MainActivity main) {
		return (ListView) main.findViewById(R.id.listview_interestapps);
	}

	private static View row(MainActivity main, int position) {
		shadowOf(list(main)).populateItems();
		return list(main).getChildAt(position);
	}

	private static String names(MainActivity main) {
		StringBuilder names = new StringBuilder();
		// Rows are read up to the adapter count, each through row(), which populates the list
		// first.
		for (int i = 0; i < list(main).getAdapter().getCount(); i++) {
			names.append(i > 0 ? "," : "").append(text(row(main, i), R.id.appname));
		}
		return names.toString();
	}

	private static String rank(View row, int info) {
		View line = row.findViewById(info);
		return text(line, R.id.rank_text1) + text(line, R.id.rank_text2);
	}

}
