/*
 * Checks the stock board screen reached from a developer's detail menu. It covers which board URL
 * the WebView loads, switching boards from the menu, a developer name containing an ampersand, and
 * a developer with no listed company. openBoard goes through DevInfoActivityTest.openDeveloper and
 * the stock menu item. board settles, then reads the single fragment in fragment_place and returns
 * the last URL its WebView loaded, or an empty string when nothing is placed.
 */
package com.velmedor.appchart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StockActivityTest {

	/** Home, the developer list, the developer's row, then the stock board item of its menu. */
	private static StockActivity openBoard(String developer) throws Exception {
		DevInfoActivity info = DevInfoActivityTest.openDeveloper(developer);
		AppTestSupport.menu(info, R.id.action_stock);
		return AppTestSupport.open(info, StockActivity.class);
	}

	/** The URL the board's WebView loaded, or "" when no board is shown. */
	private static String board(StockActivity a) {
		AppTestSupport.settle();
		ViewGroup place = (ViewGroup) a.findViewById(R.id.fragment_place);
		if (place.getChildCount() == 0)
			return "";
		// A board switch must replace the fragment, never add a second one.
		assertEquals(1, place.getChildCount());
		return shadowOf((WebView) place.getChildAt(0).findViewById(R.id.webview)).getLastLoadedUrl();
	}

	@Test
	public void developerScreenOpensTheBoardOfItsListedCompany() throws Exception {
		StockActivity a = openBoard("Blue Moon Studio");
		assertEquals("Blue Moon Studio", a.getIntent().getStringExtra("developer"));
		assertEquals("http://m.stock.naver.com/item/boardList.nhn?code=999101", board(a));
	}

	@Test
	public void menuSwitchesBetweenTheThreeBoards() throws Exception {
		StockActivity a = openBoard("한빛게임즈");
		// Each menu item loads the same company code on a different board; choosing the first
		// board again reloads its URL.
		AppTestSupport.menu(a, R.id.action_board_daum);
		assertEquals("http://m.finance.daum.net/m/item/bbs.daum?code=999102", board(a));
		AppTestSupport.menu(a, R.id.action_board_paxnet);
		assertEquals("http://board.moneta.co.kr/cgi-bin/mpax/bulList.cgi?code=999102&boardid=999102", board(a));
		AppTestSupport.menu(a, R.id.action_board_naver);
		assertEquals("http://m.stock.naver.com/item/boardList.nhn?code=999102", board(a));
	}

	@Test
	public void developerNameWithAnAmpersandReachesTheServerWhole() throws Exception {
		// The expected board loads only if the name is looked up with its ampersand intact.
		assertEquals("http://m.stock.naver.com/item/boardList.nhn?code=999104", board(openBoard("Red Panda & Co")));
	}

	@Test
	public void developerWithoutAListedCompanyShowsNoBoard() throws Exception {
		StockActivity a = openBoard("Kumo Soft");
		assertEquals("", board(a));
		// Switching boards when there is no company still places nothing.
		AppTestSupport.menu(a, R.id.action_board_daum);
		assertEquals("", board(a));
	}
}
