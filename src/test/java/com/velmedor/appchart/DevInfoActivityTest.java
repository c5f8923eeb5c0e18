/*
 * Robolectric tests of the developer detail screen, which is reached through openDeveloper: it
 * starts the app, opens the developer list from the home button and clicks the row with the given
 * name. Helpers read the screen back as strings: ranks() joins a row's title with its three rank
 * lines, menu() lists the titles of the current options menu, and shared() returns the text given
 * to the share chooser. appStore() drives the store and country dialog and settles the reload, so
 * subtitles and ranks read after it belong to the new store.
 */
package com.velmedor.appchart;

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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DevInfoActivityTest {

	static DevInfoActivity openDeveloper(String developer) throws Exception {
		SummaryActivity home = AppTestSupport.startApp();
		home.findViewById(R.id.button_developer).performClick();
		DeveloperActivity list = AppTestSupport.open(home, DeveloperActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.listview_developer);
		// The row position comes from the list's static name list, so the name must be present in
		// the loaded list.
		int position = DeveloperActivity.mListDeveloper.indexOf(developer);
		// The click goes through the adapter's view at that position, as a tap on the row would.
		rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, 0);
		return AppTestSupport.open(list, DevInfoActivity.class);
	}

	private static View row(DevInfoActivity a, int position) {
		return AppTestSupport.row((ListView) a.findViewById(R.id.listview_applist), position);
	}


	/** Title, then the three rank rows (rank text and change) of the app in that row. */
	private static String ranks(DevInfoActivity a, int position) {
		View row = row(a, position);
		String res = text(row, R.id.appname);
		for (int id : new int[] { R.id.ranking_info_1, R.id.ranking_info_2, R.id.ranking_info_3 })
			res += "|" + text(row.findViewById(id), R.id.rank_text1) + text(row.findViewById(id), R.id.rank_text2);
		return res;
	}

	private static String menu(DevInfoActivity a) {
		String res = "";
		for (int i = 0; i < a.mMenu.size(); i++)
			res += a.mMenu.getItem(i).getTitle() + ",";
		return res;
	}

	private static String shared(DevInfoActivity a) {
		AppTestSupport.menu(a, R.id.action_share);
		// Sharing starts a chooser, and the text sits in the send intent carried as the chooser's
		// EXTRA_INTENT.
		Intent chooser = shadowOf(a).getNextStartedActivity();
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	/** Picks the App Store in the store dialog, with the country at that position unless it is -1. */
	private static void appStore(DevInfoActivity a, int country) {
		AppTestSupport.menu(a, R.id.action_select_store);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.findViewById(R.id.radio_apple).performClick();
		if (country >= 0)
			((ListView) dialog.findViewById(R.id.country_list)).performItemClick(null, country, country);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The store choice reloads the apps, so the test waits for them before returning.
		AppTestSupport.settle();
	}

	@Test
	public void developerRowListsItsAppsWithRankRowsAndARowOpensAppInfo() throws Exception {
		DevInfoActivity a = openDeveloper("Blue Moon Studio");
		assertEquals("Blue Moon Studio", a.getSupportActionBar().getTitle());
		assertEquals("한국 - 구글 플레이", a.getSupportActionBar().getSubtitle());
		assertEquals(4, a.getListVO().size());
		// kr/and game_free day 0 ranks Moon Knights 3rd (2nd the day before), grossing 4th (2 up), new free 2nd.
		assertEquals("Moon Knights|무료 3위 (1)|매출 4위 (2)|신규 무료 2위 (1)", ranks(a, 0));
		// An app with no rank in a chart shows the no-rank text and no change part.
		assertEquals("Moon Tactics|유료 7위|매출 24위 (1)|신규 유료 순위 없음", ranks(a, 3));

		ListView list = (ListView) a.findViewById(R.id.listview_applist);
		// A row click opens the app info screen for the app in that row.
		list.performItemClick(row(a, 1), 1, 0);
		AppInfoActivity info = AppTestSupport.open(a, AppInfoActivity.class);
		assertEquals("Moon Rush", text(info.getWindow().getDecorView(), R.id.appname));
	}

	@Test
	public void marksSwitchTheMenusAndChooseWhatIsSharedAndCompared() throws Exception {
		DevInfoActivity a = openDeveloper("Blue Moon Studio");
		// With nothing marked, every app is shared in list order; (?s) lets .* span the newlines
		// between entries.
		assertTrue(shared(a).matches("(?s).*Moon Knights\n.*Moon Rush\n.*Star Harbor\n.*Moon Tactics\n.*")); // none marked: all
		assertEquals("비교,공유,비교 날짜 변경,스토어/국가 선택,주식 게시판,", menu(a));

		row(a, 0).findViewById(R.id.webview_icon).performClick();
		assertEquals(View.VISIBLE, row(a, 0).findViewById(R.id.check_icon).getVisibility());
		// One mark swaps the menu for the three-item marked menu.
		assertEquals("비교,공유,선택 취소,", menu(a));
		assertEquals(" 1개 선택됨", a.getSupportActionBar().getTitle());
		// Compare needs two marked apps: with one, no activity starts and one toast is shown.
		AppTestSupport.menu(a, R.id.action_compare); // one is not enough
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals(1, ShadowToast.shownToastCount());

		row(a, 2).findViewById(R.id.webview_icon).performClick();
		assertEquals(" 2개 선택됨", a.getSupportActionBar().getTitle());
		assertEquals(2, a.mCurMenuMode);
		// With marks, only the marked apps are shared, each with its rank lines, after the
		// developer name and store subtitle.
		assertEquals("Blue Moon Studio\n한국 - 구글 플레이\n\nMoon Knights\n무료 3위, 매출 4위, 신규 무료 2위\n\n"
				+ "Star Harbor\n무료 20위, 매출 20위, 신규 무료 순위 없음\n\n게임차트\nhttp://link.example/app", shared(a));
		AppTestSupport.menu(a, R.id.action_compare);
		CompareActivity compare = AppTestSupport.open(a, CompareActivity.class);
		GridView grid = (GridView) compare.findViewById(R.id.gridview);
		// The comparison screen gets exactly the two marked apps, in list order.
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("Moon Knights", text(grid.getAdapter().getView(0, null, grid), R.id.appname));
		assertEquals("Star Harbor", text(grid.getAdapter().getView(1, null, grid), R.id.appname));

		// The comparison screen opened on top, so the developer screen is made the top activity
		// again before its menu is used.
		AppTestSupport.setTopActivity(a);
		// Cancel clears every mark and restores the title and the full menu.
		AppTestSupport.menu(a, R.id.action_cancel);
		assertEquals(0, a.getCheckedCount());
		assertEquals(View.INVISIBLE, row(a, 0).findViewById(R.id.check_icon).getVisibility());
		assertEquals("Blue Moon Studio", a.getSupportActionBar().getTitle());
		assertEquals("비교,공유,비교 날짜 변경,스토어/국가 선택,주식 게시판,", menu(a));
	}

	@Test
	public void starAddsTheAppToFavourites() throws Exception {
		DevInfoActivity a = openDeveloper("한빛게임즈");
		SummaryActivity home = (SummaryActivity) SummaryActivity.mContext;
		// The app is not a favourite before its star is clicked.
		assertFalse(home.isExistInterest(a.getInfoVO(1)));
		row(a, 1).findViewById(R.id.button_add).performClick();
		assertTrue(home.isExistInterest(a.getInfoVO(1)));
	}

	@Test
	public void textAcrossTheReadsOfAReplyStaysWhole() throws Exception {
		DevInfoActivity a = openDeveloper("龙门游戏");
		// Position 2 of the country list, with the App Store, gives the country named in the
		// subtitle below.
		appStore(a, 2);
		// jp/ios: byte 1024 of the reply falls inside the second app's developer name.
		assertEquals("일본 - 앱스토어", a.getSupportActionBar().getSubtitle());
		assertEquals("武侠世界", text(row(a, 1), R.id.appname));
		assertEquals("龙门游戏", text(row(a, 1), R.id.company));
	}

	@Test
	public void beforeDaysAndStoreChoicesReloadTheApps() throws Exception {
		DevInfoActivity a = openDeveloper("Blue Moon Studio");
		AppTestSupport.menu(a, R.id.action_before_change);
		// Item 2 of the days dialog is three days, so changes are measured against that day.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // 3 days
		// While the apps reload, the list knows its adapter changed.
		ListView list = (ListView) a.findViewById(R.id.listview_applist);
		// Equal counts show the list was told its adapter changed while the reload is still
		// running.
		assertEquals(list.getAdapter().getCount(), list.getCount());
		AppTestSupport.settle();
		// Three days before: Moon Knights was 1st in game_free and Star Harbor 15th.
		assertEquals("Moon Knights|무료 3위 (2)|매출 4위 (3)|신규 무료 2위 (2)", ranks(a, 0));
		assertEquals("Star Harbor|무료 20위 (5)|매출 20위 (1)|신규 무료 순위 없음", ranks(a, 2));

		// -1 keeps the country, so only the store changes.
		appStore(a, -1);
		assertEquals("한국 - 앱스토어", a.getSupportActionBar().getSubtitle());
		assertEquals("Moon Knights|무료 2위|매출 1위 (1)|신규 무료 2위", ranks(a, 0));
	}

	@Test
	public void aDeveloperWithNoAppsInThePairShowsTheNoResultRowAndSharesJustTheName() throws Exception {
		DevInfoActivity a = openDeveloper("Kumo Soft");
		// This developer has no apps for the chosen store and country.
		appStore(a, -1);

		assertEquals(a.getString(R.string.no_search_result), text(row(a, 0), R.id.text_no_result));
		ListView list = (ListView) a.findViewById(R.id.listview_applist);
		// The no-result row is not an app, so clicking it starts nothing.
		list.performItemClick(row(a, 0), 0, 0);
		assertNull(shadowOf(a).getNextStartedActivity());
		// With no apps, the shared text is just the developer name, the subtitle and the closing
		// lines.
		assertEquals("Kumo Soft\n한국 - 앱스토어\n\n게임차트\nhttp://link.example/app", shared(a));
	}
}
