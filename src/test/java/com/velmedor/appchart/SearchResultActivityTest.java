/*
 * Covers the search screen opened from the home menu. It checks results for a keyword from the
 * current store and suggestions built from past keywords. It also checks the favourite star, which
 * is shared with home and Data.mListInterest, marking rows to compare, the days-before and store
 * dialogs that rerun the search, and opening an app's detail. search() sets a query with submit on
 * the action bar SearchView and then settles; row() lays out the ListView first so getChildAt
 * returns real rows. Assertions read row views, the action bar, preferences and static fields such
 * as Constant.mBeforeDays.
 */
package com.velmedor.appchart;

import static com.velmedor.appchart.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.support.v4.view.MenuItemCompat;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.velmedor.appchart.define.Constant;
import com.velmedor.appchart.define.Data;
import com.velmedor.appchart.vo.InfoVO;

@RunWith(RobolectricTestRunner.class)
public class SearchResultActivityTest {

	@Test
	public void searchShowsTheMatchingAppsOfThePairOrTheNoResultRow() throws Exception {
		SearchResultActivity s = openSearch();
		// The search item starts expanded, so the box is ready for input as soon as the screen
		// opens.
		assertTrue(s.mMenu.findItem(R.id.search).isActionViewExpanded());

		search(s, "moon");
		assertEquals("Moon Knights,Moon Rush,Moon Tactics", names(s));
		assertEquals("검색 : moon", s.getSupportActionBar().getTitle());
		assertEquals("한국 - 구글 플레이", s.getSupportActionBar().getSubtitle());
		assertEquals("무료 3위 (1)", rank(row(s, 0), R.id.ranking_info_1));

		search(s, "zzz");
		// An empty result still yields one row, holding the no-result text.
		assertEquals(1, list(s).getAdapter().getCount());
		assertEquals(s.getString(R.string.no_search_result), text(row(s, 0), R.id.text_no_result));
	}

	@Test
	public void keywordsWithResultsAreSuggestedNewestFirstAndAPickedOneIsSearched() throws Exception {
		SearchResultActivity s = openSearch();
		search(s, "moon");
		// Four searches, one without results: for "mo" the suggestions are only the matching
		// keywords that found apps, newest first, so "zzz" never appears and "z" has none.
		search(s, "mo");
		search(s, "zzz");
		search(s, "rush");

		SearchView box = searchBox(s);
		box.setQuery("z", false);
		assertEquals(0, box.getSuggestionsAdapter().getCount());
		box.setQuery("mo", false);
		assertEquals("mo,moon", suggestions(box));

		AutoCompleteTextView field = (AutoCompleteTextView) box.findViewById(
				Resources.getSystem().getIdentifier("search_src_text", "id", "android"));
		// Calls the field's click listener directly with position and id 1, which must run a
		// search for "moon", the second suggestion.
		field.getOnItemClickListener().onItemClick(null, null, 1, 1);
		AppTestSupport.settle();
		assertEquals("검색 : moon", s.getSupportActionBar().getTitle());
		assertEquals("Moon Knights,Moon Rush,Moon Tactics", names(s));
	}

	@Test
	public void theStarAddsTheAppToTheFavouritesAndRemovesIt() throws Exception {
		SearchResultActivity s = openSearch();
		// The home instance is read from the static context so its favourite slots can be checked
		// after starring here.
		SummaryActivity home = (SummaryActivity) SummaryActivity.mContext;
		search(s, "moon");
		Button star = (Button) row(s, 1).findViewById(R.id.button_add);
		assertEquals(android.R.drawable.btn_star_big_off, starIcon(star));

		// Starring adds Moon Rush as the first interest, stores its package under index 0 and
		// fills the first home slot; a later search for the same app shows its star on.
		star.performClick();
		assertEquals(android.R.drawable.btn_star_big_on, starIcon(star));
		assertEquals("Moon Rush", Data.mListInterest.get(0).getApp_title());
		assertEquals("com.bluemoon.moonrush", s.getSharedPreferences("pref", 0).getString("interest_app_package_0", ""));
		assertEquals("Moon Rush,,,", SummaryActivityStartTest.slots(home, "interest_app_"));
		search(s, "rush");
		assertEquals(android.R.drawable.btn_star_big_on, starIcon((Button) row(s, 0).findViewById(R.id.button_add)));

		// Row 0 of the rush search is the same app, so clicking its star removes it from the list,
		// the preferences and the home slots.
		star = (Button) row(s, 0).findViewById(R.id.button_add);
		star.performClick();
		assertEquals(android.R.drawable.btn_star_big_off, starIcon(star));
		assertEquals(0, Data.mListInterest.size());
		assertEquals(0, s.getSharedPreferences("pref", 0).getInt("interest_count", -1));
		assertEquals(",,,", SummaryActivityStartTest.slots(home, "interest_app_"));
	}

	@Test
	public void marksSwitchTheMenusCompareNeedsTwoAndCancelKeepsTheSearchBoxWorking() throws Exception {
		SearchResultActivity s = openSearch();
		search(s, "moon");
		// Clicking the icon marks a row; while rows are marked, the search item is gone from the
		// menu.
		row(s, 0).findViewById(R.id.webview_icon).performClick();
		assertEquals(" 1개 선택됨", s.getSupportActionBar().getTitle());
		assertNull(s.mMenu.findItem(R.id.search));
		AppTestSupport.menu(s, R.id.action_compare);
		// One mark is not enough to compare: nothing starts and a toast is shown.
		assertNull(shadowOf(s).getNextStartedActivity());
		assertNotNull(ShadowToast.getLatestToast());

		row(s, 2).findViewById(R.id.webview_icon).performClick();
		assertEquals(" 2개 선택됨", s.getSupportActionBar().getTitle());
		AppTestSupport.menu(s, R.id.action_compare);
		Intent compare = shadowOf(s).peekNextStartedActivity();
		assertEquals("search_result", compare.getStringExtra("from"));
		assertEquals(2, compare.getIntExtra("count", 0));
		assertEquals(2, compare.getIntExtra("index_1", -1));
		// The compare screen gets positions 0 and 2, so its grid shows Moon Knights and Moon
		// Tactics.
		GridView grid = (GridView) AppTestSupport.open(s, CompareActivity.class).findViewById(R.id.gridview);
		assertEquals("Moon Knights", text(grid.getAdapter().getView(0, null, grid), R.id.appname));
		assertEquals("Moon Tactics", text(grid.getAdapter().getView(1, null, grid), R.id.appname));

		// Cancel restores the search title and the search item, and a later search must still run.
		AppTestSupport.menu(s, R.id.action_cancel);
		assertEquals("검색 : moon", s.getSupportActionBar().getTitle());
		assertEquals(0, s.getCheckedCount());
		search(s, "rush");
		assertEquals("Moon Rush", names(s));
	}

	@Test
	public void beforeDaysAndStoreChoicesRerunTheSearch() throws Exception {
		SearchResultActivity s = openSearch();
		search(s, "moon");

		AppTestSupport.menu(s, R.id.action_before_change);
		ListView days = ShadowAlertDialog.getLatestAlertDialog().getListView();
		// populateItems lays out the dialog's list so getChildAt(2) has a view to click.
		shadowOf(days).populateItems();
		days.performItemClick(days.getChildAt(2), 2, 2);
		// While the results reload, the list knows its adapter changed.
		assertEquals(list(s).getAdapter().getCount(), list(s).getCount());
		AppTestSupport.settle();
		// Item 2 sets three days before; the search reruns, so row 2's rank line is computed
		// against that day.
		assertEquals(3, Constant.mBeforeDays);
		assertEquals("유료 7위 (4)", rank(row(s, 2), R.id.ranking_info_1));

		AppTestSupport.menu(s, R.id.action_select_store);
		AlertDialog store = ShadowAlertDialog.getLatestAlertDialog();
		store.findViewById(R.id.radio_apple).performClick();
		store.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppTestSupport.settle();
		assertEquals("한국 - 앱스토어", s.getSupportActionBar().getSubtitle());
		assertEquals("Moon Knights,Moon Rush,Moon Tactics", names(s));
		// Only the first five characters are compared, because the line goes on after the rank.
		assertEquals("매출 1위", rank(row(s, 0), R.id.ranking_info_2).substring(0, 5));

		// Back from an app's detail, searches stay on the chosen store.
		list(s).performItemClick(row(s, 0), 0, 0);
		// Leaving for the detail and coming back through restart and start must keep the app store
		// choice for the next search, as the subtitle and the os of row 0 show.
		AppTestSupport.open(s, AppInfoActivity.class);
		AppTestSupport.setTopActivity(s);
		InstrumentationRegistry.getInstrumentation().callActivityOnRestart(s);
		InstrumentationRegistry.getInstrumentation().callActivityOnStart(s);
		search(s, "rush");
		assertEquals("한국 - 앱스토어", s.getSupportActionBar().getSubtitle());
		assertEquals("ios", ((InfoVO) list(s).getAdapter().getItem(0)).getOs());
	}

	@Test
	public void aResultOpensAppInfoForThatApp() throws Exception {
		SearchResultActivity s = openSearch();
		search(s, "moon");
		list(s).performItemClick(row(s, 2), 2, 0);
		Intent info = shadowOf(s).peekNextStartedActivity();
		assertEquals("search_result", info.getStringExtra("from"));
		assertEquals(2, info.getIntExtra("index", -1));
		AppInfoActivity app = AppTestSupport.open(s, AppInfoActivity.class);
		assertTrue(text(app.getWindow().getDecorView(), R.id.appname).endsWith("Moon Tactics"));
	}

	/**
	 * The home search menu item starts the screen; open builds it from that started intent.
	 */
	private static SearchResultActivity openSearch() throws Exception {
		SummaryActivity home = AppTestSupport.startApp();
		AppTestSupport.menu(home, R.id.search);
		return AppTestSupport.open(home, SearchResultActivity.class);
	}

	private static SearchView searchBox(SearchResultActivity s) {
		// Expands the item before reading its action view, so the SearchView is set up to take a
		// query.
		MenuItemCompat.expandActionView(s.mMenu.findItem(R.id.search));
		return (SearchView) s.mMenu.findItem(R.id.search).getActionView();
	}

	private static void search(SearchResultActivity s, String keyword) {
		// Submitting runs the search as if the user confirmed the query; settle then lets the
		// results load.
		searchBox(s).setQuery(keyword, true);
		AppTestSupport.settle();
	}

	private static ListView list(SearchResultActivity s) {
		return (ListView) s.findViewById(R.id.listview_searchresult);
	}

	private static View row(SearchResultActivity s, int position) {
		// Lays out the list on every lookup, because the adapter may have changed since the last
		// read.
		shadowOf(list(s)).populateItems();
		return list(s).getChildAt(position);
	}

	private static String names(SearchResultActivity s) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list(s).getAdapter().getCount(); i++) {
			// Reads the appname text of row views, not adapter items, so it checks what is
			// actually shown.
			names.append(i > 0 ? "," : "").append(text(row(s, i), R.id.appname));
		}
		return names.toString();
	}

	private static String suggestions(SearchView box) {
		Cursor cursor = ((CursorAdapter) box.getSuggestionsAdapter()).getCursor();
		StringBuilder words = new StringBuilder();
		while (cursor.moveToNext()) {
			// Reads the suggestion column of each cursor row, in cursor order.
			words.append(words.length() > 0 ? "," : "").append(cursor.getString(cursor.getColumnIndex("suggestion")));
		}
		return words.toString();
	}

	private static String rank(View row, int info) {
		View line = row.findViewById(info);
		return text(line, R.id.rank_text1) + text(line, R.id.rank_text2);
	}

	private static int starIcon(Button star) {
		// The resource id of the left compound drawable tells the on star from the off star.
		return shadowOf(star.getCompoundDrawables()[0]).getCreatedFromResId();
	}

}
