package com.velmedor.appchart;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.velmedor.appchart.define.Constant;
import com.velmedor.appchart.define.Data;
import com.velmedor.appchart.graph.YGraphView;
import com.velmedor.appchart.vo.InfoVO;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import storeserver.StoreServer;

/**
 * Starts the app as Android does, against the replacement store server on a free port, and lets
 * its background work and main-thread messages run until it settles.
 */
public final class AppTestSupport {
	private static StoreServer sServer;
	private static PausedExecutorService sBackground;

	private AppTestSupport() {
	}

	public static synchronized StoreServer server() throws Exception {
		if (sServer == null) {
			sServer = StoreServer.start(0, "stubs/server/store-data.txt");
			System.setProperty("appchart.server", "127.0.0.1:" + sServer.port());
		}
		return sServer;
	}

	/** Starts the launcher activity named in the manifest and waits until the home screen has loaded. */
	public static SummaryActivity startApp() throws Exception {
		SummaryActivity home = launch();
		settle();
		return home;
	}

	/** Starts the launcher activity as startApp does, leaving its requests unanswered. */
	public static SummaryActivity launch() throws Exception {
		server();
		newProcess();
		sBackground = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(sBackground);
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		ActivityController<SummaryActivity> controller = Robolectric.buildActivity(SummaryActivity.class, launch);
		setTopActivity(controller.get());
		controller.setup();
		return controller.get();
	}

	/** Robolectric keeps the app's classes between tests; a start is a new process, so their static state starts over. */
	private static void newProcess() {
		for (List<InfoVO> list : Arrays.asList(Data.mListInterest, Data.mListRise, Data.mListDrop, Data.mListRankGrossing,
				Data.mListRankPaid, Data.mListRankFree, Data.mListRankNewPaid, Data.mListRankNewFree, AddActivity.mListVO)) {
			list.clear();
		}
		DeveloperActivity.mListDeveloper.clear();
		AddActivity.mType = -1;
		SummaryActivity.mContext = MainActivity.mContext = AddActivity.mContext = RiseDropActivity.mContext = null;
		SearchResultActivity.mContext = DeveloperActivity.mContext = DevInfoActivity.mContext = null;
		AppInfoActivity.mContext = StockActivity.mContext = null;
		Constant.mOpenPlayStoreCount = Constant.mPopupAdRand = Constant.mAppInfoCount = Constant.mDeveloperSearchResultCount = 0;
		Constant.mIsLoadedPopupAd = false;
		Constant.mBeforeDays = 1;
		Constant.mCountry = "jp";
		Constant.mStore = "ios";
		Constant.mRankingGroup = Constant.RANKING_GROUP_GAME;
	}

	/**
	 * Opens the screen that {@code from} last started, as Android would, and waits until it has
	 * loaded. Fails when {@code from} started no activity or another one.
	 */
	public static <T extends Activity> T open(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !screen.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + screen.getSimpleName() + " to be started, got " + intent);
		}
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
		setTopActivity(controller.get());
		controller.setup();
		settle();
		return controller.get();
	}

	/** What a device always has: the running task, with this activity on top. */
	public static void setTopActivity(Activity activity) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(activity, activity.getClass());
		ActivityManager am = (ActivityManager) activity.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Collections.singletonList(task));
	}

	/** Picks an item of the menu that the screen inflated into its action bar, as a tap on it does. */
	public static void menu(Activity activity, int id) {
		Menu menu = ((Toolbar) activity.findViewById(R.id.action_bar)).getMenu();
		if (menu.findItem(id) == null) {
			throw new AssertionError("the menu on screen has no item " + activity.getResources().getResourceEntryName(id));
		}
		menu.performIdentifierAction(id, 0);
	}

	/** Runs background tasks and main-thread messages until neither has anything left. */
	public static void settle() {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (sBackground.runAll() == 0) {
				shadowOf(Looper.getMainLooper()).idle();
				if (sBackground.runAll() == 0) {
					return;
				}
			}
		}
		throw new AssertionError("the app did not settle");
	}

	/** The text of the TextView {@code id} inside {@code parent}. */
	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	public static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** A list's row as its adapter draws it. */
	public static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Marks a row by tapping its icon. */
	public static void mark(ListView list, int position) {
		row(list, position).findViewById(R.id.webview_icon).performClick();
	}

	/** The drawable a row's rank-change arrow shows. */
	public static int icon(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.image_updown)).getDrawable()).getCreatedFromResId();
	}

	/** Lets time pass frame by frame, drawing the window as the display does (the drawer slides in its draws). */
	public static void frames(Activity activity) {
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
		}
	}

	/** What a view paints: "line colour" for lines and dots, "rect colour STYLE" for rectangles. */
	public static List<String> paints(View view) {
		final List<String> drawn = new ArrayList<String>();
		Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawLine(float x1, float y1, float x2, float y2, Paint paint) {
				drawn.add("line " + paint.getColor());
			}

			@Override
			public void drawCircle(float x, float y, float r, Paint paint) {
				drawn.add("line " + paint.getColor());
			}

			@Override
			public void drawRect(float l, float t, float r, float b, Paint paint) {
				drawn.add("rect " + paint.getColor() + " " + paint.getStyle());
			}
		};
		view.draw(canvas);
		return drawn;
	}

	/** "colour STYLE" of the last rectangle a view paints, as a colorCheck draws its state. */
	public static String lastRect(View view) {
		List<String> drawn = paints(view);
		return drawn.get(drawn.size() - 1).substring("rect ".length());
	}

	/** The colours of the graph's first {@code series} series that it draws as lines or dots. */
	public static Set<Integer> drawnLines(YGraphView graph, int series) {
		Set<Integer> palette = new HashSet<Integer>();
		for (int i = 0; i < series; i++) {
			palette.add(graph.getLineColor(i));
		}
		Set<Integer> drawn = new HashSet<Integer>();
		for (String p : paints(graph)) {
			if (p.startsWith("line ") && palette.contains(Integer.parseInt(p.substring(5)))) {
				drawn.add(Integer.parseInt(p.substring(5)));
			}
		}
		return drawn;
	}
}
