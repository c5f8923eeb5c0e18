/*
 * Tests for the app detail screen: its rank rows, its history graph with one check box per chart
 * line, the favourite star, and the developer, install and share actions, plus the next and
 * previous menu items that walk a ranking list. Each test reaches the screen by tapping through
 * from the home screen or the ranking list, then opens the started intent with its own open
 * helper. That helper keeps the ActivityController, so a test can later take the screen through
 * pause and restart. The graph is checked through the colours it paints, using
 * AppTestSupport.paints. The rank rows are checked as "text1|text2|arrow" strings built by row.
 */
package com.velmedor.appchart;

import static com.velmedor.appchart.AppTestSupport.lastRect;
import static com.velmedor.appchart.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import com.velmedor.appchart.define.Data;
import com.velmedor.appchart.vo.InfoVO;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AppInfoActivityTest {

	@Test
	public void detailShowsRankedTitleAndRankRowsAgainstTheDayBefore() throws Exception {
		SummaryActivity home = AppTestSupport.startApp();
		// Taps the second app of the home screen's grossing section.
		home.findViewById(R.id.ranking_grossing_app_2).performClick();
		AppInfoActivity info = open(home).get();

		// store-data.txt, kr/and games: 별빛 농장 is free #2 (was #4), grossing #2 (was #1), new free #4 (was #1).
		assertEquals("2. 별빛 농장", text(info, R.id.appname));
		// Rank 4 to rank 2 gives a change of 2, upward. Grossing went from 1 to 2, a change of 1,
		// downward. New free went from 1 to 4, a change of 3, downward.
		assertEquals("무료 2위 (|2)|up", row(info, R.id.ranking_info_1));
		assertEquals("매출 2위 (|1)|down", row(info, R.id.ranking_info_2));
		assertEquals("신규 무료 4위 (|3)|down", row(info, R.id.ranking_info_3));
		assertEquals("한국 - 구글 플레이", info.getSupportActionBar().getSubtitle());
		// The developer text ends in a space.
		assertEquals("한빛게임즈 ", text(info, R.id.company));
	}

	@Test
	public void historyGraphDrawsThreeRankLinesThatTheBoxesHideAndShow() throws Exception {
		SummaryActivity home = AppTestSupport.startApp();
		home.findViewById(R.id.ranking_grossing_app_1).performClick();
		AppInfoActivity info = open(home).get();

		// The last 14 days up to today; rows are the app's own, newest first.
		assertEquals(15, info.mSeriesVO.size());
		for (InfoVO vo : info.mSeriesVO) {
			assertEquals("kr.hanbit.dragonsaga", vo.getApp_package());
		}
		// Dates are compared as strings, so the first row's date sorts after the last row's date.
		assertTrue(info.mSeriesVO.get(0).getStrDate_update_date().compareTo(info.mSeriesVO.get(14).getStrDate_update_date()) > 0);
		// lines(info) returns the colours drawn among the first four series. All three rank lines
		// are drawn.
		assertEquals(lines(info, 0, 1, 2), lines(info));
		// The grid holds one check box per rank line.
		assertEquals(3, info.mGridView.getChildCount());

		View box = info.mGridView.getChildAt(1).findViewById(R.id.button_check);
		// Unchecking the second box hides series 1 and its line. Checking it again brings the line
		// back.
		box.performClick();
		assertFalse(info.mGraphView.getShowSeries(1));
		assertEquals(lines(info, 0, 2), lines(info));
		box.performClick();
		assertEquals(lines(info, 0, 1, 2), lines(info));
	}

	@Test
	public void moreLoadsTheDaysBeforeTheOldestShownAndExtendsTheGraph() throws Exception {
		SummaryActivity home = AppTestSupport.startApp();
		home.findViewById(R.id.ranking_paid_app_1).performClick();
		AppInfoActivity info = open(home).get();
		assertEquals("1. 한빛 장기 프로", text(info, R.id.appname));
		// Records the oldest date shown, so the test can check below where the older days are
		// placed.
		String oldest = info.mSeriesVO.get(14).getStrDate_update_date();

		// kr/and holds 22 days, so the 14 days before the oldest shown bring the 7 that are left.
		// 한빛 장기 프로 is in the new paid chart on the 9 newest days only; its line stays.
		info.findViewById(R.id.btn_more).performClick();
		AppTestSupport.settle();
		// 15 rows plus the 7 remaining days gives 22.
		assertEquals(22, info.mSeriesVO.size());
		// The older rows are appended after the rows already shown, so index 14 keeps its date and
		// index 15 is older still.
		assertEquals(oldest, info.mSeriesVO.get(14).getStrDate_update_date());
		assertTrue(oldest.compareTo(info.mSeriesVO.get(15).getStrDate_update_date()) > 0);
		// This box stays enabled because the app has ranks in that chart.
		assertTrue(info.mGridView.getChildAt(2).findViewById(R.id.button_check).isEnabled());
		assertEquals(lines(info, 0, 1, 2), lines(info));
		assertFalse(info.mProgressDialog.isShowing());

		// Nothing older is left: the answer is empty and the graph stays.
		info.findViewById(R.id.btn_more).performClick();
		AppTestSupport.settle();
		// The empty answer leaves the rows as they were and still closes the progress dialog.
		assertEquals(22, info.mSeriesVO.size());
		assertFalse(info.mProgressDialog.isShowing());
	}

	@Test
	public void aChartTheAppWasNeverRankedInHasAGreyDisabledBoxAndNoLine() throws Exception {
		SummaryActivity home = AppTestSupport.startApp();
		// The second app of the home screen's drop section.
		home.findViewById(R.id.drop_app_2).performClick();
		AppInfoActivity info = open(home).get();

		// 雲の王国 is in no new free chart of the data.
		assertEquals("2. 雲の王国", text(info, R.id.appname));
		// The third box, for the new free chart.
		View box = info.mGridView.getChildAt(2).findViewById(R.id.button_check);
		assertFalse(box.isEnabled());
		// A disabled colorCheck draws a grey outline. The checked, enabled box beside it draws a
		// filled square in its line colour.
		assertEquals(Color.LTGRAY + " STROKE", lastRect(box));
		assertEquals(info.mGraphView.getLineColor(1) + " FILL", lastRect(info.mGridView.getChildAt(1).findViewById(R.id.button_check)));
		// Only series 0 and 1 are drawn.
		assertEquals(lines(info, 0, 1), lines(info));
	}

	@Test
	public void starAddsTheAppToTheFavouritesAndRemovesIt() throws Exception {
		SummaryActivity home = AppTestSupport.startApp();
		home.findViewById(R.id.ranking_grossing_app_1).performClick();
		AppInfoActivity info = open(home).get();
		Button star = (Button) info.findViewById(R.id.button_add);

		star.performClick();
		// Favourites live in the static Data.mListInterest, which AppTestSupport empties at each
		// start.
		assertEquals(1, Data.mListInterest.size());
		assertEquals(android.R.drawable.btn_star_big_on, starIcon(star));
		// The home screen's first favourite slot shows the new favourite.
		assertEquals("드래곤 사가", text(home.findViewById(R.id.interest_app_1), R.id.name));

		// A favourite has no rank, so it is shown without the "N." prefix.
		home.findViewById(R.id.interest_app_1).performClick();
		AppInfoActivity favourite = open(home).get();
		assertEquals("드래곤 사가", text(favourite, R.id.appname));
		Button star2 = (Button) favourite.findViewById(R.id.button_add);
		// Opened from the favourites, the star is already on. Tapping it empties the list and
		// turns the star off.
		assertEquals(android.R.drawable.btn_star_big_on, starIcon(star2));
		star2.performClick();
		assertEquals(0, Data.mListInterest.size());
		assertEquals(android.R.drawable.btn_star_big_off, starIcon(star2));
	}

	@Test
	public void developerButtonOpensTheDevelopersAppsAndTheGraphIsBackOnReturn() throws Exception {
		SummaryActivity home = AppTestSupport.startApp();
		home.findViewById(R.id.ranking_grossing_app_1).performClick();
		ActivityController<AppInfoActivity> controller = open(home);
		AppInfoActivity info = controller.get();
		// Loading one more page widens the graph's x range from 14 to 28 days.
		info.findViewById(R.id.btn_more).performClick();
		AppTestSupport.settle();
		assertEquals(28, info.mGraphView.getLimitX());

		// Tapping the developer's name opens that developer's apps. Here there are five, and each
		// one carries that developer.
		info.findViewById(R.id.company).performClick();
		DevInfoActivity dev = AppTestSupport.open(info, DevInfoActivity.class);
		assertEquals("한빛게임즈", dev.mDevName);
		assertEquals(5, dev.getListVO().size());
		for (InfoVO vo : dev.getListVO()) {
			assertEquals("한빛게임즈", vo.getDeveloper());
		}

		// Leaves the screen and returns to it through its own controller. The detail screen is
		// made the top task again before it restarts.
		controller.pause().stop();
		AppTestSupport.setTopActivity(info);
		controller.restart().start().resume();
		AppTestSupport.settle();
		// On return the graph is back to 15 rows and a 14-day range, and the extra page is
		// dropped.
		assertEquals(15, info.mSeriesVO.size());
		assertEquals(14, info.mGraphView.getLimitX());
		assertEquals(lines(info, 0, 1, 2), lines(info));
	}

	@Test
	public void installOpensTheStorePageOrTheInstalledApp() throws Exception {
		SummaryActivity home = AppTestSupport.startApp();
		home.findViewById(R.id.ranking_grossing_app_1).performClick();
		AppInfoActivity info = open(home).get();
		// The button label has a space appended, and reads as install while the package is not on
		// the device.
		assertEquals(info.getString(R.string.appinfo_button_install) + " ", text(info, R.id.install));
		// Not installed: the tap opens a market details URI for the package.
		info.findViewById(R.id.install).performClick();
		Intent store = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=kr.hanbit.dragonsaga", store.getDataString());

		// Registers the package with a launcher activity, so the package manager can resolve a
		// launch intent for it.
		String pkg = "kr.hanbit.dragonsaga";
		PackageInfo installed = new PackageInfo();
		installed.packageName = pkg;
		shadowOf(info.getPackageManager()).installPackage(installed);
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		shadowOf(info.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(info.getPackageManager()).addIntentFilterForActivity(main, launcher);

		// A new detail screen now labels the button as open, and the tap starts the package's
		// launcher activity.
		home.findViewById(R.id.ranking_grossing_app_1).performClick();
		AppInfoActivity again = open(home).get();
		assertEquals(again.getString(R.string.appinfo_button_open) + " ", text(again, R.id.install));
		again.findViewById(R.id.install).performClick();
		assertEquals(main, shadowOf(again).getNextStartedActivity().getComponent());
	}

	@Test
	public void shareSendsTheAppsDatedRanks() throws Exception {
		SummaryActivity home = AppTestSupport.startApp();
		home.findViewById(R.id.ranking_grossing_app_1).performClick();
		AppInfoActivity info = open(home).get();
		// Loads one more page first, so more days are shown than are shared.
		info.findViewById(R.id.btn_more).performClick();
		AppTestSupport.settle();

		AppTestSupport.menu(info, R.id.action_share);
		Intent chooser = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text is the title, the developer, the country and store, and a blank line.
		// Then come 15 lines, each "date : ranks", in the order of mSeriesVO, and then a blank
		// line at index 19.
		String[] lines = send.getStringExtra(Intent.EXTRA_TEXT).split("\n");
		assertEquals(Arrays.asList("드래곤 사가", "한빛게임즈", "한국 - 구글 플레이", ""), Arrays.asList(lines).subList(0, 4));
		// 22 days are shown; the newest 15 are shared.
		for (int i = 0; i < 15; i++) {
			assertTrue(lines[4 + i], lines[4 + i].startsWith(info.mSeriesVO.get(i).getStrDate_update_date() + " : "));
		}
		assertEquals(info.mSeriesVO.get(0).getStrDate_update_date() + " : 무료 1위, 매출 1위, 신규 무료 1위", lines[4]);
		assertEquals("", lines[19]);
	}

	@Test
	public void nextAtTheEndOfARankingListLoadsTheNextPageAndPrevGoesBack() throws Exception {
		SummaryActivity home = AppTestSupport.startApp();
		home.findViewById(R.id.ranking_grossing_btn_more).performClick();
		AddActivity add = AppTestSupport.open(home, AddActivity.class);
		ListView list = (ListView) add.findViewById(R.id.listview_applist);
		// Picks position 19, the last app of the first 20-app page.
		list.performItemClick(null, 19, 19);
		AppInfoActivity info = open(add).get();
		assertEquals("20. Star Harbor", text(info, R.id.appname));
		// The detail screen holds the list's page in mListVO.
		assertEquals(20, info.mListVO.size());

		// Next on the last loaded app fetches the following page, growing the list from 20 to 28
		// and moving to rank 21.
		AppTestSupport.menu(info, R.id.action_next);
		AppTestSupport.settle();
		assertEquals(28, info.mListVO.size());
		assertShows(info, "21. Zombie Escape", "com.cloudnine.zombieescape");

		AppTestSupport.menu(info, R.id.action_next);
		AppTestSupport.settle();
		assertShows(info, "22. Sky Castle", "com.cloudnine.skycastle");

		// Previous steps back one app without fetching anything.
		AppTestSupport.menu(info, R.id.action_prev);
		AppTestSupport.settle();
		assertShows(info, "21. Zombie Escape", "com.cloudnine.zombieescape");
	}

	@Test
	public void nextAndPrevWalkAWholeChartAndStayAtItsEnds() throws Exception {
		SummaryActivity home = AppTestSupport.startApp();
		home.findViewById(R.id.ranking_paid_btn_more).performClick();
		AddActivity add = AppTestSupport.open(home, AddActivity.class);
		// Item 2 of the day dialog compares against three days before. The detail rows then use
		// the same day.
		AppTestSupport.menu(add, R.id.action_before_change);
		ListView days = ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView();
		days.performItemClick(days.getAdapter().getView(2, null, days), 2, 2);
		AppTestSupport.settle();
		ListView list = (ListView) add.findViewById(R.id.listview_applist);
		// Position 4 of the paid chart.
		list.performItemClick(null, 4, 4);
		AppInfoActivity info = open(add).get();
		// Against three days before: Rogue Dungeon is new paid #2 (was #4); Block Craft (was #1) is out.
		assertEquals("신규 유료 2위 (|2)|up", row(info, R.id.ranking_info_3));

		AppTestSupport.menu(info, R.id.action_next);
		AppTestSupport.settle();
		assertShows(info, "6. Block Craft", "com.pixelforge.blockcraft");
		// With no rank in that chart, the row shows only the no-rank text, with no second text and
		// no arrow.
		assertEquals("신규 유료 순위 없음||", row(info, R.id.ranking_info_3));

		// The chart has 8 apps, all loaded: next on the 8th stays there.
		AppTestSupport.menu(info, R.id.action_next);
		// Two nexts step from the sixth app to the eighth. A third next leaves the screen on the
		// eighth.
		AppTestSupport.settle();
		AppTestSupport.menu(info, R.id.action_next);
		AppTestSupport.settle();
		assertShows(info, "8. Bear Brawl", "com.ironbear.bearbrawl");
		AppTestSupport.menu(info, R.id.action_next);
		AppTestSupport.settle();
		assertShows(info, "8. Bear Brawl", "com.ironbear.bearbrawl");

		// Previous on the first app stays on it.
		list.performItemClick(null, 0, 0);
		AppInfoActivity first = open(add).get();
		AppTestSupport.menu(first, R.id.action_prev);
		AppTestSupport.settle();
		assertShows(first, "1. 한빛 장기 프로", "kr.hanbit.chess");
	}

	/** Opens the AppInfoActivity that {@code from} started, as AppTestSupport.open does, keeping its controller. */
	private static ActivityController<AppInfoActivity> open(Activity from) {
		// The started intent is taken, so it cannot be opened a second time.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(AppInfoActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<AppInfoActivity> controller = Robolectric.buildActivity(AppInfoActivity.class, intent);
		// The screen is made the top task before setup runs its create, start and resume.
		AppTestSupport.setTopActivity(controller.get());
		controller.setup();
		AppTestSupport.settle();
		return controller;
	}

	/** The title on screen, and the graph drawing that app's last 14 days. */
	private static void assertShows(AppInfoActivity info, String title, String pkg) {
		assertEquals(title, text(info, R.id.appname));
		// 15 rows and a 14-day range mean that the graph was rebuilt for this app alone.
		assertEquals(15, info.mSeriesVO.size());
		for (InfoVO vo : info.mSeriesVO) {
			assertEquals(pkg, vo.getApp_package());
		}
		assertEquals(14, info.mGraphView.getLimitX());
		assertFalse(lines(info).isEmpty());
	}



	/** The graph's line colours among its series colours. */
	private static Set<Integer> lines(AppInfoActivity info) {
		// Four series colours are checked, one more than the three rank lines.
		return AppTestSupport.drawnLines(info.mGraphView, 4);
	}

	/**
	 * The expected colours: those of the given series indexes, as a set.
	 */
	private static Set<Integer> lines(AppInfoActivity info, int... series) {
		Set<Integer> colours = new HashSet<Integer>();
		for (int i : series) {
			colours.add(info.mGraphView.getLineColor(i));
		}
		return colours;
	}

	private static String row(Activity a, int id) {
		View row = a.findViewById(id);
		ImageView arrow = (ImageView) row.findViewById(R.id.image_updown);
		String dir = "";
		// The arrow is only read when it is visible. Its drawable is named by the resource it was
		// created from.
		if (arrow.getVisibility() == View.VISIBLE) {
			dir = shadowOf(arrow.getDrawable()).getCreatedFromResId() == R.drawable.ic_up ? "up" : "down";
		}
		return text(row, R.id.rank_text1) + "|" + text(row, R.id.rank_text2) + "|" + dir;
	}

	private static int starIcon(Button star) {
		// The star's icon is its left compound drawable.
		return shadowOf(star.getCompoundDrawables()[0]).getCreatedFromResId();
	}


}
