/*
 * Robolectric tests of the developer list: it lists the developers of the chosen store and
 * country, filters them with the action-bar search, keeps keywords that found something as
 * suggestions, and reloads when the store changes. rows() reads every adapter row, checks its "N.
 * " number against the position and returns the names comma-joined, so a whole list is compared in
 * order as one string. search() expands the search item, submits the keyword and settles before
 * rows are read.
 */
package com.velmedor.appchart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.AutoCompleteTextView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DeveloperActivityTest {

	/**
	 * Expected rows for the default store and country, in the order the screen shows them.
	 */
	private static final String KR_AND = "Blue Moon Studio,Cloud Nine Games,Daily Tools,Dragon Tail Games,Hexa Lab,Iron Bear,"
			+ "Kumo Soft,Lumen Labs,Nine Tails,Orbit Entertainment,Pixel Forge,Quiet Pine,Red Panda & Co,Sunrise Interactive,"
			+ "Tanuki Works,Trip Pal,Wizard Quill,龙门游戏,모바일하우스,한빛게임즈";

	private static DeveloperActivity openFromHomeButton() throws Exception {
		SummaryActivity home = AppTestSupport.startApp();
		home.findViewById(R.id.button_developer).performClick();
		return AppTestSupport.open(home, DeveloperActivity.class);
	}

	/** The rows as shown, without their "N. " numbers (checked to match the position). */
	private static String rows(DeveloperActivity dev) {
		ListView list = (ListView) dev.findViewById(R.id.listview_developer);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			String row = ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.developer)).getText().toString();
			// Position i must be numbered i + 1, so position 0 starts with "1. ".
			assertTrue(row, row.startsWith((i + 1) + ". "));
			// The name is what follows the first ". ".
			names.append(i > 0 ? "," : "").append(row.substring(row.indexOf(". ") + 2));
		}
		return names.toString();
	}

	private static void search(DeveloperActivity dev, String keyword) {
		dev.mSearchMenuItem.expandActionView();
		// true submits the query as the keyboard's search key would.
		dev.mSearchView.setQuery(keyword, true);
		AppTestSupport.settle();
	}

	@Test
	public void homeButtonListsDevelopersAndSearchFiltersUntilBack() throws Exception {
		DeveloperActivity dev = openFromHomeButton();
		assertEquals(KR_AND, rows(dev));
		assertEquals("한국 - 구글 플레이", dev.getSupportActionBar().getSubtitle());

		search(dev, "moon");
		assertEquals("Blue Moon Studio", rows(dev));

		// The first back press only collapses the search and brings back the full list; the second
		// finishes the screen.
		dev.onBackPressed(); // clears the query first
		AppTestSupport.settle();
		assertFalse(dev.isFinishing());
		assertFalse(dev.mSearchMenuItem.isActionViewExpanded());
		assertEquals(KR_AND, rows(dev));
		dev.onBackPressed();
		assertTrue(dev.isFinishing());
	}

	@Test
	public void keywordsThatFoundDevelopersAreSuggestedNewestFirst() throws Exception {
		DeveloperActivity dev = openFromHomeButton();
		search(dev, "moon");
		search(dev, "pix");
		// A keyword with no matches leaves an empty list and is not added to the suggestions.
		search(dev, "zzz"); // finds none, so it is not kept
		assertEquals("", rows(dev));

		// An empty query makes the suggestions adapter list the kept keywords.
		dev.mSearchView.setQuery("", false);
		CursorAdapter suggestions = dev.mSearchView.getSuggestionsAdapter();
		String shown = "";
		for (int i = 0; i < suggestions.getCount(); i++)
			shown += ((TextView) suggestions.getView(i, null, null).findViewById(android.R.id.text1)).getText() + ";";
		// Kept keywords come newest first.
		assertEquals("pix;moon;", shown);
		AutoCompleteTextView field = (AutoCompleteTextView) dev.mSearchView.findViewById(
				dev.getResources().getIdentifier("search_src_text", "id", "android"));
		// Clicking suggestion 1, the older keyword, runs its search again.
		field.getOnItemClickListener().onItemClick(null, null, 1, 1);
		AppTestSupport.settle();
		assertEquals("moon", dev.mQuery);
		assertEquals("Blue Moon Studio", rows(dev));
	}

	@Test
	public void listThatCannotLoadClosesTheLoadingDialogAndASearchLoadsLater() throws Exception {
		SummaryActivity home = AppTestSupport.startApp();
		String server = System.getProperty("appchart.server");
		// Nothing listens on port 1, so the first load fails; the finally block restores the
		// server for the rest of the run.
		System.setProperty("appchart.server", "127.0.0.1:1"); // nothing listens there
		DeveloperActivity dev;
		try {
			home.findViewById(R.id.button_developer).performClick();
			dev = AppTestSupport.open(home, DeveloperActivity.class);
		} finally {
			System.setProperty("appchart.server", server);
		}
		// A failed load still closes the loading dialog.
		assertFalse(dev.mProgressDialog.isShowing());
		// With the server back, a search loads the list and filters it.
		search(dev, "moon");
		assertEquals("Blue Moon Studio", rows(dev));
	}

	@Test
	public void drawerOpensTheListAndTheStoreChoiceReloadsIt() throws Exception {
		SummaryActivity home = AppTestSupport.startApp();
		ListView nav = (ListView) home.findViewById(R.id.activity_summary_nav_list);
		// Drawer item 3 opens the developer list.
		nav.performItemClick(nav.getAdapter().getView(3, null, nav), 3, 3);
		DeveloperActivity dev = AppTestSupport.open(home, DeveloperActivity.class);
		assertEquals(KR_AND, rows(dev));

		AppTestSupport.menu(dev, R.id.action_select_store);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.findViewById(R.id.radio_apple).performClick();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.settle();
		assertEquals("한국 - 앱스토어", dev.getSupportActionBar().getSubtitle());
		// The App Store list holds fewer developers than the default store.
		assertEquals("Blue Moon Studio,Cloud Nine Games,Dragon Tail Games,Hexa Lab,Iron Bear,Orbit Entertainment,Pixel Forge,"
				+ "Quiet Pine,Red Panda & Co,Sunrise Interactive,Tanuki Works,龙门游戏,모바일하우스,한빛게임즈", rows(dev));
	}
}
