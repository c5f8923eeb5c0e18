/*
 * Robolectric tests of the comparison screen, opened from the home screen's compare buttons and
 * from the compare menu item of each list screen after rows are marked. Each test opens the screen
 * through AppTestSupport, then calls animate() to wait out the graph's animation thread, so later
 * assertions see its final state. Drawn lines are compared as sets of colours: colours() turns
 * series indexes into the graph's line colours and lines() collects the colours actually drawn, so
 * a hidden or unranked series shows up as a missing colour. shown() and box() read the legend
 * grid's app names and box paint.
 */
package com.velmedor.appchart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.velmedor.appchart.define.Constant;
import com.velmedor.appchart.vo.InfoVO;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class CompareActivityTest {

	@Test
	public void graphDrawsOneLinePerAppInItsColourAndZoomsInOnTheLastDays() throws Exception {
		SummaryActivity home = AppTestSupport.startApp();
		home.findViewById(R.id.ranking_grossing_btn_compare).performClick();
		// open() is given the activity the click started from, so it must come after the click
		// that launches the comparison screen.
		CompareActivity compare = AppTestSupport.open(home, CompareActivity.class);
		// The graph's values are set by messages the animation thread posts, so every assertion on
		// the graph has to wait until animate() returns.
		animate(compare);

		assertFalse(compare.mProgressDialog.isShowing());
		// The grossing section supplies four apps, so the graph holds four series.
		assertEquals(4, compare.mGraphView.mGroupCount);
		// Equal sets mean each of the four series is drawn, each in its own line colour.
		assertEquals(colours(compare, 0, 1, 2, 3), lines(compare));
		// The animation narrows the days on the axis to its floor.
		assertEquals(Constant.mGraphMinLimitXForAnimate, compare.mGraphView.getLimitX());
	}

	@Test
	public void legendBoxesInTheLineColoursHideAndShowEachAppsLine() throws Exception {
		SummaryActivity home = AppTestSupport.startApp();
		home.findViewById(R.id.ranking_paid_btn_compare).performClick();
		CompareActivity compare = AppTestSupport.open(home, CompareActivity.class);
		animate(compare);

		// The legend has one cell per compared app, in series order.
		assertEquals(4, compare.mGridView.getChildCount());
		for (int i = 0; i < 4; i++) {
			// box() gives the last rectangle drawn on a cell's check button as colour plus paint
			// style, so a shown series has a filled box in its line colour.
			assertEquals(compare.mGraphView.getLineColor(i) + " FILL", box(compare, i));
		}
		View box1 = compare.mGridView.getChildAt(1).findViewById(R.id.button_check);
		// One click hides series 1: its box drops to an outline and its colour leaves the set of
		// drawn lines.
		box1.performClick();
		assertFalse(compare.mGraphView.getShowSeries(1));
		assertEquals(compare.mGraphView.getLineColor(1) + " STROKE", box(compare, 1));
		assertEquals(colours(compare, 0, 2, 3), lines(compare));

		// A second click on the same box shows the line again.
		box1.performClick();
		assertTrue(compare.mGraphView.getShowSeries(1));
		assertEquals(colours(compare, 0, 1, 2, 3), lines(compare));

		// A cell the grid recycles for another app toggles that app's line.
		View cell = compare.mGridView.getAdapter().getView(2, compare.mGridView.getChildAt(0), compare.mGridView);
		cell.findViewById(R.id.button_check).performClick();
		assertTrue(compare.mGraphView.getShowSeries(0));
		assertFalse(compare.mGraphView.getShowSeries(2));
	}

	@Test
	public void theFiveButtonsSwitchTheGraphsChart() throws Exception {
		SummaryActivity home = AppTestSupport.startApp();
		home.findViewById(R.id.ranking_grossing_btn_compare).performClick();
		CompareActivity compare = AppTestSupport.open(home, CompareActivity.class);
		animate(compare);

		// The probe has a different rank in each of the five charts, 11 to 15, so
		// getRanking(probe) shows which chart is selected: after button_group3 it returns 13, the
		// grossing rank.
		InfoVO probe = new InfoVO();
		probe.setCountry("kr");
		probe.setOs("and");
		probe.setRank_game_topselling_paid(11);
		probe.setRank_game_topselling_free(12);
		probe.setRank_game_topgrossing(13);
		probe.setRank_game_topselling_new_paid(14);
		probe.setRank_game_topselling_new_free(15);
		// buttons, ranks and ranked are matched by index: button i selects the chart whose probe
		// rank is ranks[i].
		int[] buttons = { R.id.button_group1, R.id.button_group2, R.id.button_group3, R.id.button_group4, R.id.button_group5 };
		int[] ranks = { 11, 12, 13, 14, 15 };
		// The grossing top 4 are free apps: no paid or new paid ranks, so no lines there.
		boolean[] ranked = { false, true, true, false, true };
		// Only the clicked button should show the selected text colour; the inner loop checks all
		// five on every pass.
		int selected = compare.getResources().getColor(R.color.button_group_text_click);
		for (int i = 0; i < 5; i++) {
			compare.findViewById(buttons[i]).performClick();
			assertEquals(ranks[i], compare.mGraphView.getRanking(probe));
			for (int k = 0; k < 5; k++) {
				assertEquals(k == i, ((TextView) compare.findViewById(buttons[k])).getCurrentTextColor() == selected);
			}
			// Charts with no ranks for these apps draw nothing, so an empty colour set is expected
			// for them.
			assertEquals(ranked[i] ? colours(compare, 0, 1, 2, 3) : colours(compare), lines(compare));
		}
	}

	@Test
	public void homeCompareButtonsShowTheAppsOfTheirSections() throws Exception {
		SummaryActivity home = AppTestSupport.startApp();
		// buttons and slots are matched by index, so each button's screen is checked against the
		// names in its own home section.
		int[] buttons = { R.id.ranking_paid_btn_compare, R.id.ranking_free_btn_compare, R.id.ranking_grossing_btn_compare,
				R.id.rise_btn_compare, R.id.drop_btn_compare };
		String[] slots = { "ranking_paid_app_", "ranking_free_app_", "ranking_grossing_app_", "rise_app_", "drop_app_" };
		for (int i = 0; i < 5; i++) {
			home.findViewById(buttons[i]).performClick();
			CompareActivity compare = AppTestSupport.open(home, CompareActivity.class);
			animate(compare);
			// Both sides are comma-joined names, so order and count must match.
			assertEquals(SummaryActivityStartTest.slots(home, slots[i]), shown(compare));
		}

		// Korea / App Store has 3 risers and 3 fallers; the fourth slot stays empty.
		home.findViewById(R.id.btn_country).performClick();
		AlertDialog store = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(store).getView().findViewById(R.id.radio_apple).performClick();
		store.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.settle();
		// Only the rise and drop sections, indexes 3 and 4, are checked for this store.
		for (int i = 3; i < 5; i++) {
			home.findViewById(buttons[i]).performClick();
			CompareActivity compare = AppTestSupport.open(home, CompareActivity.class);
			animate(compare);
			String section = SummaryActivityStartTest.slots(home, slots[i]);
			// The empty fourth slot leaves a trailing comma, as in "A,B,C,", and removing it gives
			// the three names the comparison screen shows.
			assertTrue(section, section.endsWith(","));
			assertEquals(section.substring(0, section.length() - 1), shown(compare));
		}
	}

	@Test
	public void listsShowExactlyTheMarkedApps() throws Exception {
		SummaryActivity home = AppTestSupport.startApp();

		home.findViewById(R.id.ranking_grossing_btn_more).performClick();
		AddActivity add = AppTestSupport.open(home, AddActivity.class);
		// Rows 1, 5 and 18 of the full ranking list are marked and compared.
		compareMarked(add, R.id.listview_applist, 1, 5, 18);

		home.findViewById(R.id.drop_btn_more).performClick();
		RiseDropActivity drop = AppTestSupport.open(home, RiseDropActivity.class);
		compareMarked(drop, R.id.listview_rise_drop, 0, 2);

		home.findViewById(R.id.ranking_free_app_1).performClick();
		AppInfoActivity info = AppTestSupport.open(home, AppInfoActivity.class);
		// The developer screen is reached from an app's info screen, through its developer field.
		info.findViewById(R.id.company).performClick();
		DevInfoActivity dev = AppTestSupport.open(info, DevInfoActivity.class);
		compareMarked(dev, R.id.listview_applist, 1, 3, 4);

		AppTestSupport.menu(home, R.id.search);
		SearchResultActivity search = AppTestSupport.open(home, SearchResultActivity.class);
		search.onQueryTextSubmit("moon");
		AppTestSupport.settle();
		compareMarked(search, R.id.listview_searchresult, 0, 2);

		// Starring rows 0, 3 and 6 of the ranking list adds favourites, so the favourites list has
		// rows to mark.
		ListView ranking = (ListView) add.findViewById(R.id.listview_applist);
		for (int r : new int[] { 0, 3, 6 }) {
			ranking.getAdapter().getView(r, null, ranking).findViewById(R.id.button_add).performClick();
		}
		home.findViewById(R.id.interest_btn_more).performClick();
		MainActivity favourites = AppTestSupport.open(home, MainActivity.class);
		compareMarked(favourites, R.id.listview_interestapps, 0, 2);
	}

	/** Marks the rows by their icons, compares them from the menu, and checks the legend lists exactly those apps. */
	private static void compareMarked(Activity list, int listId, int... rows) throws Exception {
		ListView listView = (ListView) list.findViewById(listId);
		StringBuilder chosen = new StringBuilder();
		for (int r : rows) {
			// getView with a null convert view builds a new row for position r, and a click on its
			// icon marks that position in the list.
			listView.getAdapter().getView(r, null, listView).findViewById(R.id.webview_icon).performClick();
			// The titles are joined with commas in marking order, the same form shown() returns.
			chosen.append(chosen.length() > 0 ? "," : "").append(((InfoVO) listView.getAdapter().getItem(r)).getApp_title());
		}
		AppTestSupport.menu(list, R.id.action_compare);
		CompareActivity compare = AppTestSupport.open(list, CompareActivity.class);
		animate(compare);
		assertEquals(chosen.toString(), shown(compare));
		// One series per marked app.
		assertEquals(rows.length, compare.mGraphView.mGroupCount);
		// At least one line must be drawn, whatever chart is selected.
		assertFalse(lines(compare).isEmpty());
	}

	private static String shown(CompareActivity compare) {
		StringBuilder names = new StringBuilder();
		// Legend cells are read in child order, which follows the series order.
		for (int i = 0; i < compare.mGridView.getChildCount(); i++) {
			names.append(i > 0 ? "," : "").append(((TextView) compare.mGridView.getChildAt(i).findViewById(R.id.appname)).getText());
		}
		return names.toString();
	}

	/** Lets the graph's animation thread run to its end, handling its messages as the main thread would. */
	private static void animate(CompareActivity compare) throws Exception {
		// mThread is private, so it is read by reflection.
		Field field = CompareActivity.class.getDeclaredField("mThread");
		field.setAccessible(true);
		Thread thread = (Thread) field.get(compare);
		// A ten-second deadline ends the wait, so a thread that never stops fails the assertion
		// below instead of blocking the test.
		long end = System.currentTimeMillis() + 10000;
		while (thread.isAlive() && System.currentTimeMillis() < end) {
			// Each pass runs the messages the thread has posted to the main looper so far, then
			// sleeps to let the thread go on.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// One last idle handles messages posted just before the thread ended.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse("the graph animation did not end", thread.isAlive());
	}


	private static String box(CompareActivity compare, int i) {
		return AppTestSupport.lastRect(compare.mGridView.getChildAt(i).findViewById(R.id.button_check));
	}

	/** The graph's line colours among its series colours. */
	private static Set<Integer> lines(CompareActivity compare) {
		return AppTestSupport.drawnLines(compare.mGraphView, 10);
	}

	/**
	 * Duplicate colours merge in the set, and with no indexes the set is empty, which stands for a
	 * chart with no lines.
	 */
	private static Set<Integer> colours(CompareActivity compare, int... series) {
		Set<Integer> colours = new HashSet<Integer>();
		for (int i : series) {
			colours.add(compare.mGraphView.getLineColor(i));
		}
		return colours;
	}
}
