/*
 * Robolectric tests that drive the home screen, SummaryActivity, through its buttons, navigation
 * drawer, menu and dialogs, and then check what it shows, what it saves in preferences and which
 * screens it starts. Tests start the activity through AppTestSupport, act on views or on the
 * latest AlertDialog, and call settle or frames before they read the result. Started screens are
 * read from the shadow's queue of started intents. The extras helper joins an intent's extras into
 * one slash-separated string, so a whole set of extras is checked by one assertEquals. Ranking
 * rows are compared as comma-joined slot titles from slots.
 */
package com.velmedor.appchart;

import static com.velmedor.appchart.SummaryActivityStartTest.slots;
import static com.velmedor.appchart.SummaryActivityStartTest.text;
import static com.velmedor.appchart.AppTestSupport.frames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;


@RunWith(RobolectricTestRunner.class)
public class SummaryActivityTest {
	/**
	 * Expected paid-ranking titles for the kr/and pair, comma-joined as slots returns them;
	 * checked after any load that ends on that pair.
	 */
	private static final String KR_AND_PAID = "한빛 장기 프로,Zombie Escape,Tanuki Run,Chess Master Pro";
	/**
	 * The data URI carried by the store-page intents that the new-version and rating dialogs
	 * start.
	 */
	private static final String MARKET = "market://details?id=com.velmedor.appchart";

	@Test
	public void storeDialogSavesThePairAndReloadsAndUsWithGoogleBecomesKr() throws Exception {
		SummaryActivity a = AppTestSupport.startApp();

		// The country dialog's custom view holds the store radios and the country list; the apple
		// radio with list item 1 gives us/ios.
		a.findViewById(R.id.btn_country).performClick();
		View form = shadowOf(latest()).getView();
		form.findViewById(R.id.radio_apple).performClick();
		((ListView) form.findViewById(R.id.country_list)).performItemClick(null, 1, 1);
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("미국 - 앱스토어", text(a.findViewById(R.id.btn_country)));
		assertEquals("us/ios", mode(a));
		assertEquals("Chess Master Pro,Block Craft,Bear Brawl,Rogue Dungeon", slots(a, "ranking_paid_app_"));

		// Only the store radio changes here, yet the expected pair is kr/and, so us with google is
		// not kept and falls back to kr.
		a.findViewById(R.id.btn_country).performClick();
		shadowOf(latest()).getView().findViewById(R.id.radio_google).performClick();
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("한국 - 구글 플레이", text(a.findViewById(R.id.btn_country)));
		assertEquals("kr/and", mode(a));
		assertEquals(KR_AND_PAID, slots(a, "ranking_paid_app_"));
	}

	@Test
	public void homeStartedWithoutTheServerLoadsOnTheNextReload() throws Exception {
		// server() runs before the property is read, so the value saved here is the live address
		// that finally restores for later reloads.
		AppTestSupport.server();
		String server = System.getProperty("appchart.server");
		System.setProperty("appchart.server", "127.0.0.1:1"); // nothing listens there
		SummaryActivity a;
		try {
			a = AppTestSupport.startApp();
		} finally {
			System.setProperty("appchart.server", server);
		}
		// Four empty slots joined by commas: the failed first load leaves the paid row blank.
		assertEquals(",,,", slots(a, "ranking_paid_app_"));

		a.findViewById(R.id.btn_change_before_days).performClick();
		// Picking any day option triggers a reload, which now reaches the restored server.
		shadowOf(latest()).clickOnItem(0);
		AppTestSupport.settle();
		assertEquals(KR_AND_PAID, slots(a, "ranking_paid_app_"));
		assertFalse(a.mProgressDialog.isShowing());
	}

	@Test
	public void beforeDaysReloadsTheChangesAgainstThatDay() throws Exception {
		SummaryActivity a = AppTestSupport.startApp();

		a.findViewById(R.id.btn_change_before_days).performClick();
		// Seven day choices; item 2 is three days, as the button text below shows.
		assertEquals(7, shadowOf(latest()).getItems().length);
		shadowOf(latest()).clickOnItem(2);
		AppTestSupport.settle();

		assertEquals("3일 전 대비", text(a.findViewById(R.id.btn_change_before_days)));
		assertEquals("3일 전 대비 매출 급상승", text(a.findViewById(R.id.rise_info)));
		// kr/and games grossing, day 0 against day 3: Fox Fables went from 16th to 11th
		assertEquals("Tanuki Run,Orbit Golf,Fox Fables,三国英雄", slots(a, "rise_app_"));
		// The third riser's up/down text is its gain: 16th to 11th is 5.
		assertEquals("5", text(a.findViewById(R.id.rise_app_3).findViewById(R.id.text_updown)));
	}

	@Test
	public void sectionButtonsOpenTheirScreensForThatSectionAndApp() throws Exception {
		SummaryActivity a = AppTestSupport.startApp();
		// Section prefixes and their type codes, matched by index; ranking sections have types
		// below 6, while rise and drop use 6 and 7.
		String[] sections = { "ranking_paid", "ranking_free", "ranking_grossing", "rise", "drop" };
		int[] types = { 2, 1, 3, 6, 7 };
		for (int s = 0; s < sections.length; s++) {
			boolean rank = types[s] < 6;
			Intent more = clickFor(a, sections[s] + "_btn_more", rank ? AddActivity.class : RiseDropActivity.class);
			assertEquals("summary/" + types[s], extras(more, "from", "type"));
			Intent compare = clickFor(a, sections[s] + "_btn_compare", CompareActivity.class);
			// Compare gets the list screen as source and the four visible slots as indexes, e.g.
			// add/2/4/0/1/2/3 for ranking_paid.
			assertEquals((rank ? "add/" : "rise_drop/") + types[s] + "/4/0/1/2/3",
					extras(compare, "from", "type", "count", "index_0", "index_1", "index_2", "index_3"));
			for (int i = 0; i < 4; i++) {
				// Slot i+1 passes index i, e.g. ranking_free_app_2 gives summary/1/1.
				Intent app = clickFor(a, sections[s] + "_app_" + (i + 1), AppInfoActivity.class);
				assertEquals("summary/" + types[s] + "/" + i, extras(app, "from", "type", "index"));
			}
		}
		// without favourites their more button and slots open nothing
		a.findViewById(R.id.interest_btn_more).performClick();
		a.findViewById(R.id.interest_app_1).performClick();
		// getNextStartedActivity removes what it returns, so null means neither click started
		// anything since the last check.
		assertNull(shadowOf(a).getNextStartedActivity());

		// These clicks open the started screens and look for a visible text from that section's
		// data, so the extras really select the right list.
		a.findViewById(R.id.ranking_grossing_btn_more).performClick();
		assertTrue(shows(AppTestSupport.open(a, AddActivity.class), "1. 드래곤 사가"));
		a.findViewById(R.id.rise_btn_more).performClick();
		assertTrue(shows(AppTestSupport.open(a, RiseDropActivity.class), "Fox Fables"));
		a.findViewById(R.id.drop_btn_compare).performClick();
		assertTrue(shows(AppTestSupport.open(a, CompareActivity.class), "雲の王国"));
		a.findViewById(R.id.ranking_free_app_2).performClick();
		assertTrue(shows(AppTestSupport.open(a, AppInfoActivity.class), "2. 별빛 농장"));
	}

	@Test
	public void favouritesMoreAndSlotsOpenOnlyWhatIsThere() throws Exception {
		// One favourite stored under the keys the home screen reads, so only the first favourite
		// slot fills.
		RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0).edit().putInt("interest_count", 1)
				.putString("interest_app_package_0", "com.bluemoon.moonknights").putString("interest_country_0", "kr")
				.putString("interest_store_0", "and").commit();
		SummaryActivity a = AppTestSupport.startApp();
		assertEquals("Moon Knights,,,", slots(a, "interest_app_"));

		a.findViewById(R.id.interest_app_2).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		// Favourites use type 8; the first slot passes index 0.
		assertEquals("summary/8/0", extras(clickFor(a, "interest_app_1", AppInfoActivity.class), "from", "type", "index"));
		a.findViewById(R.id.interest_btn_more).performClick();
		assertTrue(shows(AppTestSupport.open(a, MainActivity.class), "Moon Knights"));
	}

	@Test
	public void searchDeveloperAndEmailOpenTheirScreens() throws Exception {
		SummaryActivity a = AppTestSupport.startApp();

		// The search item starts SearchResultActivity with query default and the current country
		// and store.
		AppTestSupport.menu(a, R.id.search);
		Intent search = shadowOf(a).getNextStartedActivity();
		assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("summary/default/kr/and", extras(search, "from", "query", "country", "store"));

		clickFor(a, "button_developer", DeveloperActivity.class);

		a.findViewById(R.id.button_email).performClick();
		// The email button only shows a confirmation dialog; nothing starts until its positive
		// button is clicked.
		assertEquals("이메일 문의", shadowOf(latest()).getTitle().toString());
		assertNull(shadowOf(a).getNextStartedActivity());
		click(DialogInterface.BUTTON_POSITIVE);
		Intent email = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("contact@mail.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void drawerOpensFromHomeAndMenuKeyAndItsRowsWork() throws Exception {
		SummaryActivity a = AppTestSupport.startApp();
		DrawerLayout drawer = (DrawerLayout) a.findViewById(R.id.dl_activity_summary_drawer);
		ListView nav = (ListView) a.findViewById(R.id.activity_summary_nav_list);

		menuKey(a);
		assertTrue(drawer.isDrawerOpen(nav));
		// Row 0 closes the open drawer.
		row(nav, 0);
		frames(a);
		assertFalse(drawer.isDrawerOpen(nav));
		shadowOf(a).clickMenuItem(android.R.id.home); // the home button sends this id
		frames(a);
		assertTrue(drawer.isDrawerOpen(nav));

		// Rows 1 to 5 start these screens in this order; row 6 clears the cache and reloads.
		Class<?>[] screens = { MainActivity.class, SearchResultActivity.class, DeveloperActivity.class, AddActivity.class, RiseDropActivity.class };
		for (int i = 0; i < screens.length; i++) {
			row(nav, i + 1);
			assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}

		// A cache row is planted so that row 6's clearing shows up as an empty select result.
		a.db_insert("cached", "now", "content");
		row(nav, 6);
		assertEquals("", a.db_select("cached", "now"));
		AppTestSupport.settle();
		assertEquals(KR_AND_PAID, slots(a, "ranking_paid_app_"));
		// The reload after clearing stores an update date for kr/and again.
		assertFalse(a.db_selectUpdateDate("kr", "and").isEmpty());
	}

	@Test
	public void closingTheInterstitialShowsTheNewVersionWhichOpensTheStorePage() throws Exception {
		SummaryActivity a = AppTestSupport.startApp();
		// Startup shows the interstitial, whose placeholder dialog has the message AD.
		assertEquals("AD", shadowOf(latest()).getMessage().toString());

		click(DialogInterface.BUTTON_POSITIVE);
		// Closing the ad shows the new-version dialog; its positive button opens the store page.
		assertEquals("새 버전", shadowOf(latest()).getTitle().toString());
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(MARKET, shadowOf(a).getNextStartedActivity().getDataString());
	}

	@Test
	public void closingTheInterstitialBeforeTheVersionAnswersLeavesTheHomeScreenLoading() throws Exception {
		SummaryActivity a = AppTestSupport.launch();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("AD", shadowOf(latest()).getMessage().toString());
		// The ad is closed with a plain performClick and a looper idle, without settle, so the
		// version reply need not have been handled yet; the rows must still load.
		latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AppTestSupport.settle();
		assertEquals(KR_AND_PAID, slots(a, "ranking_paid_app_"));
		assertFalse(a.mProgressDialog.isShowing());
	}

	@Test
	public void backClosesTheDrawerFirstThenAsksToExit() throws Exception {
		SummaryActivity a = AppTestSupport.startApp();
		click(DialogInterface.BUTTON_POSITIVE); // the interstitial; closing it loads the next one
		click(DialogInterface.BUTTON_NEGATIVE); // later, for the new version
		DrawerLayout drawer = (DrawerLayout) a.findViewById(R.id.dl_activity_summary_drawer);
		View nav = a.findViewById(R.id.activity_summary_nav_list);
		menuKey(a);
		assertTrue(drawer.isDrawerOpen(nav));
		// Kept so the test can show that the first back only closes the drawer and opens no
		// dialog.
		AlertDialog before = latest();

		a.onBackPressed();
		frames(a);
		assertFalse(drawer.isDrawerOpen(nav));
		assertSame(before, latest());

		a.onBackPressed();
		// The second back asks to exit; its negative button finishes the activity and shows the
		// next interstitial.
		assertEquals("종료", shadowOf(latest()).getTitle().toString());
		click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("AD", shadowOf(latest()).getMessage().toString());
		assertTrue(a.isFinishing());
	}

	@Test
	public void fromTheTenthRunEveryFifthAsksToRateUntilRated() throws Exception {
		// A stored run_count of 9 makes this start the tenth, so back shows the rating dialog
		// instead of the exit dialog; its positive button finishes.
		RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0).edit().putInt("run_count", 9).commit();
		SummaryActivity tenth = AppTestSupport.startApp();
		tenth.onBackPressed();
		assertEquals("앱 평가", shadowOf(latest()).getTitle().toString());
		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(tenth.isFinishing());

		SummaryActivity eleventh = AppTestSupport.startApp();
		eleventh.onBackPressed();
		assertEquals("종료", shadowOf(latest()).getTitle().toString());
		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(eleventh.isFinishing());

		// run_count 14 makes the next start the fifteenth, the next multiple of five after ten.
		RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0).edit().putInt("run_count", 14).commit();
		SummaryActivity fifteenth = AppTestSupport.startApp();
		fifteenth.onBackPressed();
		click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(MARKET, shadowOf(fifteenth).getNextStartedActivity().getDataString());
		// Rating opens the store without finishing, and the next back in the same run shows the
		// exit dialog.
		assertFalse(fifteenth.isFinishing());
		fifteenth.onBackPressed();
		assertEquals("종료", shadowOf(latest()).getTitle().toString());
	}

	@Test
	public void comingBackFromAScreenThatChangedTheDaysReloads() throws Exception {
		SummaryActivity a = AppTestSupport.startApp();
		Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
		a.findViewById(R.id.rise_btn_more).performClick();
		// The home activity is paused and stopped by hand, the intent it started is built into a
		// RiseDropActivity, and the home activity is later restarted and resumed, as when the user
		// returns.
		instrumentation.callActivityOnPause(a);
		instrumentation.callActivityOnStop(a);
		ActivityController<RiseDropActivity> screen = Robolectric.buildActivity(RiseDropActivity.class, shadowOf(a).getNextStartedActivity());
		AppTestSupport.setTopActivity(screen.get());
		screen.setup();
		AppTestSupport.settle();

		// Item 2 of the screen's day menu sets three days; the home screen must pick this up when
		// it resumes.
		shadowOf(screen.get()).clickMenuItem(R.id.action_before_change);
		shadowOf(latest()).clickOnItem(2);
		AppTestSupport.settle();
		screen.get().onBackPressed();
		screen.pause().stop().destroy();
		AppTestSupport.setTopActivity(a);
		instrumentation.callActivityOnRestart(a);
		instrumentation.callActivityOnStart(a);
		instrumentation.callActivityOnResume(a);
		AppTestSupport.settle();

		// the screen itself reloaded the risers; the fallers come from the home screen's own reload
		assertEquals("3일 전 대비", text(a.findViewById(R.id.btn_change_before_days)));
		assertEquals("한빛 장기 프로,雲の王国,武侠世界,Forge of Heroes", slots(a, "drop_app_"));
	}

	/**
	 * The most recent AlertDialog Robolectric recorded; callers need a dialog to have been shown
	 * already.
	 */
	private static AlertDialog latest() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Clicks a button of the latest dialog; its handler runs on the main thread. */
	private static void click(int which) {
		latest().getButton(which).performClick();
		// settle runs before returning, so the caller's assertions see what the handler did.
		AppTestSupport.settle();
	}

	private static Intent clickFor(Activity a, String id, Class<?> screen) {
		// The id is looked up by name at runtime, so sections can be looped over as strings.
		a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName())).performClick();
		Intent intent = shadowOf(a).getNextStartedActivity();
		// The id name is the failure message, so a failure names the button or slot.
		assertEquals(id, screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static String extras(Intent intent, String... keys) {
		StringBuilder values = new StringBuilder();
		for (String key : keys) {
			// A missing extra appends null; from=summary with type=2 gives summary/2.
			values.append(values.length() > 0 ? "/" : "").append(intent.getExtras().get(key));
		}
		return values.toString();
	}

	private static String mode(Activity a) {
		// country/store as saved in pref_mode, with empty parts when unset, e.g. us/ios.
		return a.getSharedPreferences("pref_mode", 0).getString("country", "") + "/"
				+ a.getSharedPreferences("pref_mode", 0).getString("store", "");
	}

	private static void row(ListView nav, int position) {
		// Clicks with a freshly built row view; the position is also passed as the row id.
		nav.performItemClick(nav.getAdapter().getView(position, null, nav), position, position);
	}

	private static void menuKey(Activity a) {
		// Only the key-up of the menu key is sent, because onKeyUp is called directly; frames runs
		// afterwards so the drawer state is read once it has moved.
		a.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		frames(a);
	}


	private static boolean shows(Activity a, String text) {
		// Searches the whole decor view, so any shown text in the window counts.
		return shows(a.getWindow().getDecorView(), text);
	}

	private static boolean shows(View v, String text) {
		// Only shown TextViews count, and a substring is enough, so "1. 드래곤 사가" matches a longer
		// row text.
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) {
			return true;
		}
		// Depth-first over the children; the search stops at the first match.
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (shows(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
