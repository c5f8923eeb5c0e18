package com.velmedor.appchart;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.velmedor.appchart.define.Constant;
import com.velmedor.appchart.define.Data;
import com.velmedor.appchart.vo.InfoVO;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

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
		server();
		newProcess();
		sBackground = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(sBackground);
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		ActivityController<SummaryActivity> controller = Robolectric.buildActivity(SummaryActivity.class, launch);
		setTopActivity(controller.get());
		controller.setup();
		settle();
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
}
