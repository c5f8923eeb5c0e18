/*
 * Runs the summary screen of an app-ranking viewer. Saved country, store and day settings are
 * loaded into the shared Constant fields. dataInit and dataInitAfterCheckVersion then ask
 * HelperData for the latest version, update times, favourites, three ranking lists and the rise
 * and drop lists. Public methods such as addAppsRankPaid, addRiseApps and addInterestApps take the
 * result lists and fill four display slots per section. Six loading flags, cleared by those
 * methods, decide when checkInitLoading closes the progress dialog and refreshes a list screen on
 * top of the task. SQLite keeps update times and named payloads; SharedPreferences keep settings,
 * favourites, run counts and a push registration ID requested on a background thread.
 */
package com.velmedor.appchart;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velmedor.appchart.define.Constant;
import com.velmedor.appchart.define.Data;
import com.velmedor.appchart.util.HelperData;
import com.velmedor.appchart.vo.InfoVO;
import com.velmedor.appchart.vo.VersionVO;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Activity that owns the summary layout and is the click listener for every slot and button in it;
 * it also serves as the target object that HelperData is given for its requests.
 */
public class SummaryActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Static handle to the running instance, set in onCreate; DialogRadioStore compares its caller
	 * against this and the other screens' static contexts to decide which screen to reload.
	 */
	public static Context mContext;
	
	/**
	 * Number of rows each section shows; slot loops, compare intents and the requested ranking
	 * count all use it, so the layout must have exactly this many items per section.
	 */
	public static final int SUMMARY_APP_COUNT = 4;
	
	/**
	 * Preference key holding the app versionCode that the stored registration ID was obtained
	 * under.
	 */
	private static final String PROPERTY_APP_VERSION = "com.velmedor.appchart_version";
	String SENDER_ID = "YOUR_GCM_SENDER_ID";
	GoogleCloudMessaging gcm;
	/**
	 * Current registration ID; empty until read from preferences or filled by registerInBackground
	 * on its worker thread.
	 */
	String regid;
	AtomicInteger msgId = new AtomicInteger();
	public static final String EXTRA_MESSAGE = "message";
	/**
	 * Preference key for the registration ID, stored in the preferences file named after this
	 * class.
	 */
	public static final String PROPERTY_REG_ID = "com.velmedor.appchart_registration_id";
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	
	/**
	 * Last database handle opened; each db_ method reassigns it from dbhelper before use rather
	 * than keeping one open handle.
	 */
	SQLiteDatabase db; 
	/**
	 * Created in onCreate and recreated after the drawer's refresh item deletes the database file,
	 * so every db_ method reads through the current helper.
	 */
	TempSQLiteHelper dbhelper;
	
	/**
	 * Shared listener for the comparison-days dialog, built once in onCreate and handed to
	 * DialogRadioBeforeDays on each button press.
	 */
	DialogInterface.OnClickListener mDialogClickListenerBeforeDays;
	DialogInterface.OnClickListener mDialogClickListenerStore;
	
	/**
	 * Latest version reported by the server through setNewVersion; stays null until then, which
	 * makes DialogNewVersion show nothing.
	 */
	VersionVO mNewVersion;
	/**
	 * Installed versionCode, refreshed by DialogNewVersion and DialogWhatsNew before each
	 * comparison.
	 */
	int mVersionCode = 0;
	/**
	 * Country, store and day count that the last dataInit loaded with; onStart compares them with
	 * Constant to decide whether another screen changed the settings.
	 */
	String mLastInitCountry;
	String mLastInitStore;
	int mLastInitBeforeDays;
	
	// 이미지 로딩 리스너 
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	MenuItem mSearchMenuItem = null;
	private NavAdapter mNavAdapter;
	
	// 로딩 
	boolean[] mLoading = new boolean[6];
	
	boolean mCheckSettingValue = false;
	
	// 팝업 광고 표출 횟수 
	int mAdPopupCount = 0;
	
	/**
	 * Sets up analytics, push registration, the ad, the drawer and every click target; the data
	 * load itself starts later in onPostCreate, after the drawer toggle is synced.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_summary);

		Log.v("appchart", "SummaryActivity - onCreate");
		Log.v("lifecycle", "SummaryActivity - onCreate");
		
		// Google Analytics 
		Tracker t = ((AppAnalytics) getApplication()).getTracker(AppAnalytics.TrackName.APP_TRACKER);
		t.setScreenName("SummaryActivity");
		t.enableAdvertisingIdCollection(true);
		t.send(new HitBuilders.AppViewBuilder().build());
		
		Log.v("appchart", "SummaryActivity - onCreate..1");

		// Published before anything else that may compare against SummaryActivity.mContext, such
		// as the store dialog.
		mContext = this;
		// Empty country marks "never loaded"; onStart, which runs before onPostCreate, skips its
		// reload check while this is empty, so the first load comes only from onPostCreate.
		mLastInitCountry = "";
		mLastInitStore = "";
		mLastInitBeforeDays = 0;
		
		// GCM 등록 - 이 버전으로 저장된 등록 아이디가 없으면 백그라운드에서 등록 
		regid = getRegistrationId(mContext);
		// An empty ID means either nothing was stored or the app version changed since it was
		// stored (see getRegistrationId), so registration runs again.
		if (regid.isEmpty()) {
			registerInBackground();
		}
		
		Log.v("appchart", "SummaryActivity - onCreate..2");

		// 새로운 메세지가 존재하면 
		String msg = getIntent().getStringExtra("msg");
		if(!TextUtils.isEmpty(msg)) {
		}
		
		Log.v("appchart", "SummaryActivity - onCreate..3");
		
		
		// Starts the first interstitial load; its listener shows the ad as soon as it arrives if
		// none has been shown yet in this activity.
		loadPopupAd(); 		

		// 좌측 메뉴 설정 
		lvNavList = (ListView) findViewById(R.id.activity_summary_nav_list);

		// The drawer list drives navigation through DrawerItemClickListener, whose positions 0 to
		// 6 must match the adapter's item order.
		mNavAdapter = new NavAdapter(SummaryActivity.this);
		lvNavList.setAdapter(mNavAdapter);
		lvNavList.setOnItemClickListener(new DrawerItemClickListener());
		
		// 좌측 메뉴 설정2
		dlDrawer = (DrawerLayout) findViewById(R.id.dl_activity_summary_drawer);
		// The toggle binds the action bar home icon to the drawer; onPostCreate and
		// onConfigurationChanged keep its state in step.
		dtToggle = new ActionBarDrawerToggle(this, dlDrawer,
				R.drawable.ic_drawer, R.string.open_drawer, R.string.close_drawer) {
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
				Log.v("appchart", "onDrawerClosed");
			}

			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				Log.v("appchart", "onDrawerOpened");
			}
		};

		// Registering the toggle as drawer listener lets it animate the home icon as the drawer
		// slides.
		dlDrawer.setDrawerListener(dtToggle);

		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// 관심목록 
		View layout_interest_item_1 = findViewById(R.id.interest_app_1);
		// The twenty slot views all route to onClick, which tells them apart by view ID; the
		// interest slots open nothing while the favourites list is shorter than the slot number.
		layout_interest_item_1.setOnClickListener(this);
		
		View layout_interest_item_2 = findViewById(R.id.interest_app_2);
		layout_interest_item_2.setOnClickListener(this);
		
		View layout_interest_item_3 = findViewById(R.id.interest_app_3);
		layout_interest_item_3.setOnClickListener(this);
		
		View layout_interest_item_4 = findViewById(R.id.interest_app_4);
		layout_interest_item_4.setOnClickListener(this);
		
		// 매출 순 
		View layout_ranking_paid_item_1 = findViewById(R.id.ranking_paid_app_1);
		layout_ranking_paid_item_1.setOnClickListener(this);
		
		View layout_ranking_paid_item_2 = findViewById(R.id.ranking_paid_app_2);
		layout_ranking_paid_item_2.setOnClickListener(this);
		
		View layout_ranking_paid_item_3 = findViewById(R.id.ranking_paid_app_3);
		layout_ranking_paid_item_3.setOnClickListener(this);
		
		View layout_ranking_paid_item_4 = findViewById(R.id.ranking_paid_app_4);
		layout_ranking_paid_item_4.setOnClickListener(this);
		
		// 수익 순 
		View layout_ranking_free_item_1 = findViewById(R.id.ranking_free_app_1);
		layout_ranking_free_item_1.setOnClickListener(this);
		
		View layout_ranking_free_item_2 = findViewById(R.id.ranking_free_app_2);
		layout_ranking_free_item_2.setOnClickListener(this);
		
		View layout_ranking_free_item_3 = findViewById(R.id.ranking_free_app_3);
		layout_ranking_free_item_3.setOnClickListener(this);
		
		View layout_ranking_free_item_4 = findViewById(R.id.ranking_free_app_4);
		layout_ranking_free_item_4.setOnClickListener(this);
		
		// 다운로드 순 
		View layout_ranking_grossing_item_1 = findViewById(R.id.ranking_grossing_app_1);
		layout_ranking_grossing_item_1.setOnClickListener(this);
		
		View layout_ranking_grossing_item_2 = findViewById(R.id.ranking_grossing_app_2);
		layout_ranking_grossing_item_2.setOnClickListener(this);
		
		View layout_ranking_grossing_item_3 = findViewById(R.id.ranking_grossing_app_3);
		layout_ranking_grossing_item_3.setOnClickListener(this);
		
		View layout_ranking_grossing_item_4 = findViewById(R.id.ranking_grossing_app_4);
		layout_ranking_grossing_item_4.setOnClickListener(this);
		
		// 매출 급상승 
		View layout_rise_item_1 = findViewById(R.id.rise_app_1);
		layout_rise_item_1.setOnClickListener(this);
		
		View layout_rise_item_2 = findViewById(R.id.rise_app_2);
		layout_rise_item_2.setOnClickListener(this);
		
		View layout_rise_item_3 = findViewById(R.id.rise_app_3);
		layout_rise_item_3.setOnClickListener(this);
		
		View layout_rise_item_4 = findViewById(R.id.rise_app_4);
		layout_rise_item_4.setOnClickListener(this);
		
		// 매출 급하락 
		View layout_drop_item_1 = findViewById(R.id.drop_app_1);
		layout_drop_item_1.setOnClickListener(this);
		
		View layout_drop_item_2 = findViewById(R.id.drop_app_2);
		layout_drop_item_2.setOnClickListener(this);
		
		View layout_drop_item_3 = findViewById(R.id.drop_app_3);
		layout_drop_item_3.setOnClickListener(this);
		
		View layout_drop_item_4 = findViewById(R.id.drop_app_4);
		layout_drop_item_4.setOnClickListener(this);

		// 이전날짜 선택 - 이벤트 리스너 
		mDialogClickListenerBeforeDays = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int item) {
				// The checked position is 0-based while the dialog lists 1 to 7 days, so index 0
				// means 1 day; e.g. the third row gives index 2 and 3 days.
				int index = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
				
				// Google Analytics 
				Tracker t = ((AppAnalytics) getApplication()).getTracker(AppAnalytics.TrackName.APP_TRACKER);
				t.enableAdvertisingIdCollection(true);
				// Label follows the stored day count, e.g. index 2 produces "3 days".
				String label = (index+1) + " days";
				t.send(new HitBuilders.EventBuilder()
					.setCategory("SummaryActivity")
					.setAction("Select Before days")
					.setLabel(label)
					.build());
				
				// 초기화  
				adjustBeforeDays(index + 1);
				
				// 다시 읽어오기 
				dataInit();
				
				// 다이얼로그 닫기 
				dialog.cancel();
				
				// 버튼 변경 상태 해제 
				View button = findViewById(R.id.btn_change_before_days);
				// The button was switched to its pressed background when the dialog opened;
				// choosing an item closes the dialog without firing its cancel listener, so the
				// background is reset here too.
				button.setBackgroundResource(R.drawable.round_button_change);
			}
		};
		
		// start count 
		SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		// Counts activity creations; onBackPressed uses this count to decide when to show the
		// rating prompt instead of the exit prompt.
		edit.putInt("run_count", pref.getInt("run_count", 0) + 1);
		edit.apply();
		
		// SQLite 장치 초기화 
		dbhelper = new TempSQLiteHelper(SummaryActivity.this);
	}
	
	/**
	 * 국가/스토어별 최종 업데이트 시간 저장(있으면 update, 없으면 insert) 
	 * @param country
	 * @param store
	 * @param updatedate
	 */
	public void db_insertUpdateDate(String country, String store, String updatedate) {
		Log.v("appchart", "db_insertUpdateDate : " + country + ", " + store + ", " + updatedate);
		// Rows are keyed by country and store joined with an underscore, e.g. "kr" and "ios" give
		// "kr_ios", so each pair has at most one row when written through this method.
		String country_store = country + "_" + store;
		Log.v("appchart", country_store);
		// Opening a writable handle each time means the update-or-insert below sees any row
		// written by an earlier call.
		db = dbhelper.getWritableDatabase();
		Log.v("appchart", db.toString());
		
		String querystring = "SELECT * FROM updatedate WHERE country_store = ?";
		Log.v("appchart", querystring);
		Cursor c = db.rawQuery(querystring, new String[] { country_store });
		Log.v("appchart", "select count : " + c.getCount());
		
		// Existing key gets its date overwritten; a new key gets a fresh row, so repeated calls
		// for the same pair never add duplicates.
		if (c.getCount() > 0) {
			ContentValues values = new ContentValues();
			values.put("updatedate", updatedate);
			db.update("updatedate", values, "country_store=?", new String[] { country_store });
			Log.v("appchart", "db.update ok");
		} else {
			ContentValues values = new ContentValues();
			values.put("country_store", country_store);
			values.put("updatedate", updatedate);
			db.insert("updatedate", null, values);
			Log.v("appchart", "db.insert ok");
		}
		// The cursor is closed before touching the view; the label update needs the UI thread
		// because it changes a TextView.
		c.close();
		
		// 텍스트에 표출 
		TextView infoText = (TextView) findViewById(R.id.text_update_date);
		// Shows the date just stored, prefixed by the localized "last update" text, e.g. "<label>
		// : <updatedate>".
		String message = String.format("%s : %s", getString(R.string.last_update), updatedate);
		infoText.setText("" + message);
	}
	
	/**
	 * 국가/스토어별 최종 업데이트 시간 읽기 
	 * @param country
	 * @param store
	 * @return 최종 업데이트 시간, 없으면 빈 문자열 
	 */
	public String db_selectUpdateDate(String country, String store) {
		Log.v("appchart", "db_selectUpdateDate : " + country + ", " + store);
		db = dbhelper.getReadableDatabase();
		// Same key format as db_insertUpdateDate, so a pair written there is found here.
		String country_store = country + "_" + store;
		String querystring = "SELECT * FROM updatedate WHERE country_store = ?";
		Log.v("appchart", querystring);
		Cursor c = db.rawQuery(querystring, new String[] { country_store });
		Log.v("appchart", "select count : " + c.getCount());
		
		String value = "";
		// Only the first row is read; an absent key returns an empty string rather than null, so
		// callers can compare without a null check.
		if (c.getCount() > 0) {
			c.moveToFirst();
			value = c.getString(c.getColumnIndex("updatedate"));
			Log.v("appchart", "date from db table : " + value);
			c.close();
			return value;
		} else {
			c.close();
			return "";
		}
	}
	
	/**
	 * XML인 경우 덮어씌우기 위해 삭제 후 db_insert
	 * @param name
	 * @param updatedate
	 * @param content
	 */
	public void db_insertXml(String name, String updatedate, String content) {
		// Deleting by name first keeps at most one outxml row per name, so a later write replaces
		// the earlier content.
		db_deleteXml(name);
		
		Log.v("appchart", "db_insertXml : " + name + ", " + updatedate);
		db = dbhelper.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("updatedate", updatedate);
		values.put("content", content);
		// No return value is checked, so a failed insert leaves the name with no row at all after
		// the delete above.
		db.insert("outxml", null, values);
		Log.v("appchart", "db_insertXml... ok");
	}
	
	public void db_deleteXml(String name) {
		Log.v("appchart", "db_deleteXml : " + name);
		db = dbhelper.getWritableDatabase();
		// Removes every outxml row with this name regardless of its date.
		db.delete("outxml", "name=?", new String[] { name });
		Log.v("appchart", "db_deleteXml... ok");
	}
	
	/**
	 * 데이터 저장 - 같은 이름의 데이터는 삭제 후 저장 
	 * @param name
	 * @param updatedate
	 * @param content
	 */
	public void db_insert(String name, String updatedate, String content) {
		// Same replace pattern as db_insertXml, applied to the xmldata table.
		db_delete(name);
		
		Log.v("appchart", "db_insert : " + name + ", " + updatedate);
		db = dbhelper.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("updatedate", updatedate);
		values.put("content", content);
		db.insert("xmldata", null, values);
		Log.v("appchart", "db_insert... ok");
	}
	
	public void db_delete(String name) {
		Log.v("appchart", "db_delete : " + name);
		db = dbhelper.getWritableDatabase();
		db.delete("xmldata", "name=?", new String[] { name });
		Log.v("appchart", "db_delete... ok");
	}
	
	/**
	 * 데이터 읽기 
	 * @param name
	 * @param updatedate
	 * 
	 * @return	저장된 내용, 없으면 빈 문자열 
	 */
	public String db_select(String name, String updatedate) {
		Log.v("appchart", "db_select : " + name);
		db = dbhelper.getReadableDatabase();
		// Both name and date must match, so content stored under an older date is treated as
		// absent and the method returns an empty string.
		String querystring = "SELECT * FROM xmldata WHERE name = ? AND updatedate = ?";
		Log.v("appchart", querystring);
		Cursor c = db.rawQuery(querystring, new String[] { name, updatedate });
		Log.v("appchart", "query count : " + c.getCount());
		
		String value = "";
		// Returns the content column of the first matching row; no match gives an empty string.
		if (c.getCount() > 0) {
			c.moveToFirst();
			value = c.getString(c.getColumnIndex("content"));
			c.close();
			return value;
		} else {
			c.close();
			return "";
		}
	}
	
	// 백그라운드 - 레지스트 아이디 얻기 
	private void registerInBackground() {
        // The registration call blocks on the network, so it runs in doInBackground and only the
        // result message reaches the UI thread.
        new AsyncTask<Void, Void, String>() {
        	
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    // The client is fetched lazily and kept in the field, so a retry in the same
                    // activity reuses it.
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(mContext);
                    }
                    
                    // Writes the field from the worker thread; the send and store steps below read
                    // that same value.
                    regid = gcm.register(SENDER_ID); 
                                        
                    // After a successful register the ID is first sent to the push server and then
                    // saved with the current versionCode, so the next launch finds it and skips
                    // registration.
                    msg = "device registered";
                    
                    // You should send the registration ID to your server over HTTP, so it
                    // can use GCM/HTTP or CCS to send messages to your app.
                    sendRegistrationIdToBackend();

                    // Save the regid - no need to register again.
                    storeRegistrationId(mContext, regid);
                    
                } catch (IOException ex) {
                    // On IOException neither the send nor the save runs, so getRegistrationId
                    // still returns empty and the next onCreate tries again.
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
    			// Runs on the UI thread with either the success text or the error text built in
    			// doInBackground.
    			Log.v("appchart", msg);
            }
        }.execute(null, null, null);
    }
    
    /**
     * Stores the registration ID and the app versionCode in the application's
     * {@code SharedPreferences}.
     *
     * @param context application's context.
     * @param regId registration ID
     */
    private void storeRegistrationId(Context context, String regId) {
        // Uses the same preferences file that getRegistrationId reads.
        final SharedPreferences prefs = getGcmPreferences(context);
        int appVersion = getAppVersion(context);
        Log.v("appchart", "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        // Storing the versionCode beside the ID lets getRegistrationId discard the ID after an app
        // update.
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        // commit writes synchronously, which is acceptable here because this runs on the
        // background thread.
        editor.commit();
    }
    
    /**
     * Gets the current registration ID for application on GCM service, if there is one.
     * <p>
     * If result is empty, the app needs to register.
     *
     * @return registration ID, or empty string if there is no existing
     *         registration ID.
     */
    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGcmPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            Log.v("appchart", "Registration not found.");
            return "";
        }
        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        // The default of Integer.MIN_VALUE can never equal a real versionCode, so an ID stored
        // without a version counts as stale.
        int currentVersion = getAppVersion(context);
        // Any difference, upward or downward, returns empty and forces a new registration.
        if (registeredVersion != currentVersion) {
            Log.v("appchart", "App version changed.");
            return "";
        }
        return registrationId;
    }
    
    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // versionCode of the installed package, compared against the stored one and the
            // server's latest version.
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // The running app can always find its own package, so this failure path is converted
            // to an unchecked exception instead of being handled.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }
    
    /**
     * @return Application's {@code SharedPreferences}.
     */
    private SharedPreferences getGcmPreferences(Context context) {
        // A private file named after this class's simple name holds the push ID and version,
        // separate from the "pref" and "pref_mode" files.
        return getSharedPreferences(SummaryActivity.class.getSimpleName(),
                Context.MODE_PRIVATE);
    }
    
    /**
     * Sends the registration ID with the device country and language to the push server over HTTP.
     */
    private void sendRegistrationIdToBackend() {
		// The device locale supplies country and language codes, e.g. a Korean locale gives
		// country "KR" and language "ko".
		Locale systemLocale = getResources().getConfiguration().locale;
		String strDisplayCountry = systemLocale.getDisplayCountry();
		String strCountry = systemLocale.getCountry();
		String strLanguage = systemLocale.getLanguage();
		Log.v("appchart", "strDisplayCountry : " + strDisplayCountry);
		Log.v("appchart", "strCountry : " + strCountry);
		Log.v("appchart", "strLanguage : " + strLanguage);
		
	    try {
	    	// The ID, country code and language code travel as query parameters of a POST whose
	    	// URL is passed through HelperData.serverUrl.
	    	HttpPost request = new HttpPost(HelperData.serverUrl("http://push.example/api/store/push.php?mode=addRegId&regid="+regid+"&country="+strCountry+"&language="+strLanguage));
			HttpClient client = new DefaultHttpClient();
			// The response is not read; a failure only prints a stack trace, and
			// storeRegistrationId still runs afterwards in the caller.
			client.execute(request);
			Log.v("appchart", request.getURI().getPath());
		} catch (Exception e) {
			e.printStackTrace();
		}    
    }
    
	// 팝업 광고 로딩 
	public void loadPopupAd() {
		// A new InterstitialAd is created on every call, including the reload from onAdClosed, so
		// the inherited interstitial field always refers to the newest request.
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

		AdRequest adRequestPupup = new AdRequest.Builder().build();
		// The listener is attached just after the load is started; the loaded and closed callbacks
		// arrive on the main thread.
		interstitial.loadAd(adRequestPupup);
		
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				Log.v("appchart", "SummaryActivity - onAdLoaded ");		
				// mAdPopupCount counts ads actually shown, so the automatic display happens only
				// until the first successful show; later loads just wait for displayInterstitial.
				if (mAdPopupCount==0) {
					displayInterstitial();
				}
				// Publishes readiness for other screens and picks a random value from 1 to 3
				// (nextInt(3) gives 0 to 2, plus 1), resetting the shared counter that is paired
				// with it.
				Constant.mIsLoadedPopupAd = true;
				Constant.mPopupAdRand = (new Random()).nextInt(3) + 1;
				Constant.mAppInfoCount = 0;
			}
			
			@Override
			public void onAdClosed() {
				Log.v("appchart", "SummaryActivity - onAdClosed ");
				// After the ad closes the new-version dialog gets its chance, then a fresh ad is
				// requested so one is ready for the exit prompt.
				super.onAdClosed();
				
				// 새 버전 업데이트 관련 안내 다이얼로그 표출 
				DialogNewVersion();
				
				// 팝업 광고 다시 로딩 
				loadPopupAd();
			}
		});
	}
	
	public boolean displayInterstitial() {
		Log.v("appchart", "displayInterstitial");
		// Shows the ad only if loading has finished; otherwise nothing is shown and false tells
		// the caller.
		if (interstitial.isLoaded()) {
			Log.v("appchart", "interstitial.isLoaded()");
			interstitial.show();
			// Counting here stops onAdLoaded from auto-showing any later ad.
			mAdPopupCount++;
			return true;
		} else {
			Log.v("appchart", "interstitial.isLoaded() : false");
			return false;
		}
	}
	
	/**
	 * When using the ActionBarDrawerToggle, you must call it during
	 * onPostCreate() and onConfigurationChanged()...
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// Runs after onStart on first creation, so the first data load happens here and not in
		// onStart.
		Log.v("appchart", "onPostCreate");
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		dtToggle.syncState();
		
		// Settings must be loaded into Constant before setBtnText and dataInit read them.
		LoadMode();		
		setBtnText();
		
		// Starts the network load with the just-loaded settings and snapshots them for onStart's
		// comparison.
		dataInit();
	}
	
	/**
	 * 데이터 불러오기 - 최신 버전과 국가/스토어별 업데이트 시간 조회 
	 */
	public void dataInit() {
		Log.v("appchart", "dataInit...S");
		
		// Snapshot taken before any request, so onStart reloads only when Constant differs from
		// what this load used.
		mLastInitCountry = Constant.mCountry;
		mLastInitStore = Constant.mStore;
		mLastInitBeforeDays = Constant.mBeforeDays;
		
		// 로딩창 - 로딩중 
		loadingProgressStart(getString(R.string.data_loading), mContext);
		
		// 리스트 
		for(int i=0;i<6;i++) {
			// Six flags, one per section: 0 favourites, 1 paid, 2 free, 3 grossing, 4 rise, 5
			// drop; each result method clears its own flag and checkInitLoading closes the dialog
			// only when all six are false.
			mLoading[i] = true;
		}
		
		// 네트워크 관련 
		HelperData helper = HelperData.getInstance();
		
		// 최신 버전 가져오기 
		helper.getLatestAppVersion(SummaryActivity.this);
		

		// Five fixed pairs are requested, each skipped when it equals the current pair, and the
		// current pair is always requested last; e.g. for kr/and the calls go kr/ios, us/ios,
		// jp/ios, cn/ios, then kr/and.
		if (!Constant.mCountry.equals("kr") || !Constant.mStore.equals("and")) {
			helper.getLatestUpdateTime("kr", "and");
		}
		if (!Constant.mCountry.equals("kr") || !Constant.mStore.equals("ios")) {
			helper.getLatestUpdateTime("kr", "ios");
		}
		
		// 최신 업데이트 시간 가져오기 - 기본 
		if (!Constant.mCountry.equals("us") || !Constant.mStore.equals("ios")) {
			helper.getLatestUpdateTime("us", "ios");
		}
		if (!Constant.mCountry.equals("jp") || !Constant.mStore.equals("ios")) {
			helper.getLatestUpdateTime("jp", "ios");
		}
		if (!Constant.mCountry.equals("cn") || !Constant.mStore.equals("ios")) {
			helper.getLatestUpdateTime("cn", "ios");
		}
		
		// 현재 국가/스토어의 업데이트 시간 
		helper.getLatestUpdateTime(Constant.mCountry, Constant.mStore);
		
		Log.v("appchart", "dataInit...E");
	}
	
	// 버전 업데이트 이후 리스트 얻어오기 
	public void dataInitAfterCheckVersion() {
		Log.v("appchart", "dataInitAfterCheckVersion...S");
		
		// 1. 관심목록 - 항상 새로 읽어옴 
		LoadInterestList(SummaryActivity.this);
		
		Log.v("appchart", "Constant.mCountry : " + Constant.mCountry);
		Log.v("appchart", "Constant.mStore : " + Constant.mStore);
		Log.v("appchart", "Constant.mRankingGroup : " + Constant.mRankingGroup);
		Log.v("appchart", "Constant.mBeforeDays : " + Constant.mBeforeDays);
		
		// 3. 매출순 
		HelperData helperData = HelperData.getInstance();
		// Each ranking request asks for page 1 with SUMMARY_APP_COUNT items for the current
		// country, store, group and day count.
		helperData.getRankList(Constant.mCountry, Constant.mStore, Constant.RANKING_TYPE_PAID, Constant.mRankingGroup, 1, SUMMARY_APP_COUNT, Constant.mBeforeDays, SummaryActivity.this);
		
		// 4. 수익순 
		helperData.getRankList(Constant.mCountry, Constant.mStore, Constant.RANKING_TYPE_FREE, Constant.mRankingGroup, 1, SUMMARY_APP_COUNT, Constant.mBeforeDays, SummaryActivity.this);
		
		// 5. 다운로드순 
		helperData.getRankList(Constant.mCountry, Constant.mStore, Constant.RANKING_TYPE_GROSSING, Constant.mRankingGroup, 1, SUMMARY_APP_COUNT, Constant.mBeforeDays, SummaryActivity.this);
		
		// 6. 매출급상승
		// Change type 1 feeds addRiseApps and type 2 feeds addDropApps. The day count is passed
		// for both parameters.
		helperData.getChangeIssue(Constant.mCountry, Constant.mStore, 1, Constant.mBeforeDays, Constant.mBeforeDays, SummaryActivity.this);
		
		// 7. 매출급하락
		helperData.getChangeIssue(Constant.mCountry, Constant.mStore, 2, Constant.mBeforeDays, Constant.mBeforeDays, SummaryActivity.this);
		
		Log.v("appchart", "dataInitAfterCheckVersion...E");
	}
	
	@Override
	protected void onDestroy() {
		// Saves the current settings to "pref_mode" before the activity goes away so LoadMode
		// restores them next time.
		Log.v("appchart", "SummaryActivity - onDestroy");
		
		// 설정 저장 	
		SaveMode();
		
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
        super.onResume();
	}
	
	@Override
	protected void onPause() {
		Log.v("appchart", "SummaryActivity - onPause");
		
		super.onPause();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		Log.v("appchart", "SummaryActivity - onRestart");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.v("appchart", "SummaryActivity - onConfigurationChanged");
		// Pass any configuration change to the drawer toggle
		dtToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Defaults to false, so items this method does not recognize report as unhandled.
		boolean result = false;
		
		// Pass the event to ActionBarDrawerToggle, if it returns
		// true, then it has handled the app icon touch event
		if (dtToggle.onOptionsItemSelected(item)) {
			result = true;

		} else {

			// Handle your other action bar items...
			switch (item.getItemId()) {
			case R.id.search:
				// 검색 페이지 보이게 
				Intent intent = new Intent(mContext, SearchResultActivity.class);
				intent.putExtra("from", "summary");
				intent.putExtra("query", "default");
				intent.putExtra("country", Constant.mCountry);
				intent.putExtra("store", Constant.mStore);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

				// The result of the superclass call is returned for the search item after the
				// search screen is started.
				result = super.onOptionsItemSelected(item);

				break;
			}

		}

		return result;
	}
	
	/**
	 * 스토어 고르는 다이얼로그 
	 * @param context
	 */
	public void DialogRadioStore(final Context context) {
		
		// Inflate the main layout
		LayoutInflater inflater = getLayoutInflater();
		// The dialog body holds the store radio group and the country list; country names come
		// from separate arrays per store.
		final View innerView = inflater.inflate(R.layout.store_dialog, null);
		
		final RadioGroup group = (RadioGroup) innerView.findViewById(R.id.store_group);
		final RadioButton btnGoogle = (RadioButton) innerView.findViewById(R.id.radio_google);
		final RadioButton btnApple = (RadioButton) innerView.findViewById(R.id.radio_apple);
		final ListView lv = (ListView)innerView.findViewById(R.id.country_list);
		
		// country resource 
		final String[] country_google = mContext.getResources().getStringArray(R.array.country_google);
		final String[] country_apple = mContext.getResources().getStringArray(R.array.country_apple);
		
		// 스토어 - 현재 사용중인 스토어 
		ArrayAdapter<String> adapter;
		// Any store value other than "and" selects Apple and its country array.
		if (Constant.mStore.equals("and")) {
			btnGoogle.setChecked(true);
			adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_checked, country_google);
		}
		else {
			btnApple.setChecked(true);
			adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_checked, country_apple);
		}
		// Country position order kr, us, jp, cn below must match the positive button's index
		// mapping.
		lv.setAdapter(adapter);
		
		// 국가 - 현재 사용중인 국가 
		if (Constant.mCountry.equals("kr")) {
			// A country code outside the four known ones leaves nothing checked, which makes the
			// OK button do nothing.
			lv.setItemChecked(0, true);
		}
		else if (Constant.mCountry.equals("us")) {
			lv.setItemChecked(1, true);
		} 
		else if(Constant.mCountry.equals("jp")) {
			lv.setItemChecked(2, true);
		}
		else if (Constant.mCountry.equals("cn")) {
			lv.setItemChecked(3, true);
		} 
		
		// 스토어 버튼 클릭 이벤트 - 구글 
		btnGoogle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switching store swaps the adapter but keeps the same position checked, so the
				// country choice carries over to the other store's list.
				int checked = lv.getCheckedItemPosition();
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_checked, country_google);
				lv.setAdapter(adapter);
				lv.setItemChecked(checked, true);
			}
		});
		
		// 스토어 버튼 클릭 이벤트 - 애플
		btnApple.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int checked = lv.getCheckedItemPosition();
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_checked, country_apple);
				lv.setAdapter(adapter);
				lv.setItemChecked(checked, true);
			}
		});

		// Kept so the OK handler can tell which screen opened the dialog and reload that one.
		final Context parentContext = context;
		// Creating dialog
		AlertDialog.Builder ab = new AlertDialog.Builder(context);
		ab.setTitle("Select Store & Country");
		ab.setView(innerView);
		// Cancel by back key or outside tap resets the country button to its unpressed background.
		ab.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				
				Log.v("appchart", "DialogRadioStore... setOnCancelListener... onCancel");
				
				// 버튼 변경 상태 해제 
				View button = findViewById(R.id.btn_country);
				button.setBackgroundResource(R.drawable.round_button_change);
			}
		});

		// Buttons on click listener
		ab.setPositiveButton(getString(R.string.message_ok), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				// 스토어 결과    0-구글, 1-애플, -1-없음 
				int store_checked = -1;
				// Store 0 is Google, 1 is Apple and -1 none; if either store or country is
				// unselected the handler returns without closing the dialog or saving anything.
				if (btnGoogle.isChecked())
					store_checked = 0;
				else if(btnApple.isChecked()) 
					store_checked = 1;

				// 국가 결과     -1-없음 
				int country_checked = lv.getCheckedItemPosition();
				
				// 하나라도 선택하지 않았으면 동작 안함 
				if (store_checked==-1||country_checked==-1) return;
				
				// Google Analytics 
				Tracker t = ((AppAnalytics) getApplication()).getTracker(AppAnalytics.TrackName.APP_TRACKER);
				t.enableAdvertisingIdCollection(true);
				String label = "";
				if (store_checked==0)
				{
					label = btnGoogle.getText() + " - ";
					// The country index doubles as an index into the active store's name array for
					// the analytics label.
					label += country_google[country_checked];
				}
				else if(store_checked==1) 
				{
					label = btnApple.getText() + " - ";
					label += country_apple[country_checked];
				}
				t.send(new HitBuilders.EventBuilder()
					.setCategory("SummaryActivity")
					.setAction("Select Store & Country")
					.setLabel(label)
					.build());
				
				// 답변 처리 
				String str_country = "";
				// Store index maps to "and" or "ios", the codes stored in Constant.mStore.
				String str_store = "";
				if (store_checked==0)
					str_store = "and";
				else if (store_checked==1)
					str_store = "ios";
				
				// Country index 0 to 3 maps to "kr", "us", "jp", "cn", matching the check order
				// set when the dialog opened.
				if (country_checked==0)
					str_country = "kr";
				else if (country_checked==1)
					str_country = "us";
				else if (country_checked==2)
					str_country = "jp";
				else if (country_checked==3)
					str_country = "cn";
				
				// 기존 값과 다르면 변경 
				if (!Constant.mCountry.equals(str_country)||!Constant.mStore.equals(str_store))
				{
					// 전역 변수 변경 - 국가, 스토어 
					Constant.mCountry = str_country;
					// Settings change only when country or store differs from the current values;
					// picking the same pair skips saving but still reloads below.
					Constant.mStore = str_store;
					
					// The us/and pair is never kept: the country falls back to "kr", the same rule
					// LoadMode applies.
					if (Constant.mCountry.equals("us")&&Constant.mStore.equals("and")) {
						Constant.mCountry = "kr";
					}
					
					// 변경된 모드 저장 
					SaveMode();
							
							
					// 버튼 문구 변경 
					setBtnText();
					
					// 버튼 변경 상태 해제 
					View button = findViewById(R.id.btn_country);
					// Background reset happens only inside the change branch; the dismiss call
					// below closes the dialog without firing the cancel listener.
					button.setBackgroundResource(R.drawable.round_button_change);
					
				}
				
				// 메인액티비티로부터 불려지면 메인 데이터 불러오기 
				if (parentContext.equals(SummaryActivity.mContext)) {
					// 데이터 다시 읽어오기 (관심목록, 랭킹 - 스토어 적용) 
					dataInit();
					
				}
				// 둘러보기로부터 불려지면 둘러보기 데이터 불러오기 
				else if (parentContext.equals(AddActivity.mContext)) {
					// 데이터 다시 읽어오기 
					((AddActivity)AddActivity.mContext).afterStoreChange();
					
				}
				// 순위변화로부터 불려지면 순위변화 데이터 불러오기 
				else if (parentContext.equals(RiseDropActivity.mContext)) {
					// 데이터 다시 읽어오기 
					((RiseDropActivity)RiseDropActivity.mContext).afterStoreChange();
					
					
				}
				// 개발자 리스트로부터 불려지면 개발자 리스트 데이터 불러오기 
				else if (parentContext.equals(DeveloperActivity.mContext)) {
					// 데이터 다시 읽어오기 
					((DeveloperActivity)DeveloperActivity.mContext).afterStoreChange();
					
					
				}
				// 개발자 정보로부터 불려지면 개발자 정보 데이터 불러오기 
				else if (parentContext.equals(DevInfoActivity.mContext)) {
					// 데이터 다시 읽어오기 
					((DevInfoActivity)DevInfoActivity.mContext).afterStoreChange();
					
					
				}
				// 검색결과로부터 불려지면 검색 데이터 불러오기 
				else if (parentContext.equals(SearchResultActivity.mContext)) {
					// 데이터 다시 읽어오기 
					((SearchResultActivity)SearchResultActivity.mContext).afterStoreChange();
					
				}
				
				// 다이얼로그 종료 
				dialog.dismiss();
			}
		});
		
		// Explicit cancel also fires the cancel listener, and the button background is reset here
		// as well.
		ab.setNegativeButton(getString(R.string.message_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int arg1) {

				dialog.cancel();
				
				// 버튼 변경 상태 해제 
				View button = findViewById(R.id.btn_country);
				button.setBackgroundResource(R.drawable.round_button_change);
			}
		});
		
		AlertDialog alert = ab.create();
		alert.show();
	}
	
	// 이전날짜 바꾸기 버튼 클릭시 다이얼로그 
	public void DialogRadioBeforeDays(Context context, android.content.DialogInterface.OnClickListener listener) {

		// Seven choices, 1 to 7 days, matching the range LoadMode accepts.
		final String[] items = new String[7];
		for(int i=0;i<items.length;i++) {
			// Each label is the localized format filled with the day number, e.g. index 0 shows
			// the text for 1.
			items[i] =  String.format(getString(R.string.select_item_days), (i+1));
		}
		
		AlertDialog.Builder ab = new AlertDialog.Builder(context);
		ab.setTitle(getString(R.string.select_before_days_title));
		// Pre-checks the current day count; Constant.mBeforeDays is kept within 1 to 7 by
		// LoadMode, so the index stays within 0 to 6.
		ab.setSingleChoiceItems(items, Constant.mBeforeDays-1, listener);
		ab.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				
				Log.v("appchart", "setOnCancelListener... onCancel");
				
				// 버튼 변경 상태 해제 
				View button = findViewById(R.id.btn_change_before_days);
				button.setBackgroundResource(R.drawable.round_button_change);
			}
		});
		AlertDialog alert = ab.create();
		alert.show();
	}
	
	// 그룹 선택 다이얼로그 
	public void DialogRadioGroup() {

		// Item positions match the group constants checked in getGroupString and LoadMode,
		// position 0 for all and 1 for games.
		final String[] items = new String[] { 
			getString(R.string.ranking_group_all), 
			getString(R.string.ranking_group_game) };
		
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setTitle(getString(R.string.select_chart));
		// The checked index is stored directly as the group, saved, reloaded and shown on the
		// buttons; LoadMode still resets the group to games on the next start.
		ab.setSingleChoiceItems(items, Constant.mRankingGroup, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				int index = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
				Constant.mRankingGroup = index;
				
				// 설정 저장  
				SaveMode();
				
				// 다시 읽어오기 
				dataInit();
				
				// 버튼 문구 변경 
				setBtnText();

				dialog.cancel();
			}
		});
		ab.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
            }
		});
		
		AlertDialog alert = ab.create();
		alert.show();
	}
	
	
	// 새 버전 안내 다이얼로그 
	public void DialogNewVersion() {
		// 현재 설치한 버전과 자동 결과 비교 
		try {
			// The installed versionCode is read fresh each time; if the package lookup fails the
			// method returns silently.
			PackageInfo i = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			mVersionCode = i.versionCode;
		} catch (PackageManager.NameNotFoundException e) { return; }
		// mNewVersion is set through setNewVersion; until the server has answered there is nothing
		// to compare. The dialog appears only when the server's version code is higher than the
		// installed one.
		String message = getString(R.string.newversion_message);

		// 서버와 버전 비교 
		if(mNewVersion != null && mNewVersion.getAppVersion() > mVersionCode) {
			// Shown only when the server version is strictly greater, e.g. server 16 against
			// installed 15 shows it, while 15 against 15 does not.
			AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
			alt_bld.setMessage(message)
			       .setCancelable(true)
			       .setPositiveButton(getString(R.string.newversion_ok_button), new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog,int id) {
			               // Action for 'Yes' Button
			        	   dialog.cancel();
			        	   
						// 마켓으로 이동 
			        	Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
						// The OK button opens the platform market page for this package name.
						marketLaunch.setData(Uri.parse("market://details?id=" + getPackageName()));
						startActivity(marketLaunch);
			        	   
			           }
			       }).setNegativeButton(getString(R.string.newversion_cancel_button), new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   dialog.cancel();
			           }
			       });
			AlertDialog alert = alt_bld.create();
			alert.setTitle(getString(R.string.newversion_title));
			alert.show();
		} 
	}
	
	
	// 새 버전 기능 안내 다이얼로그 
	public void DialogWhatsNew() {
		// 현재 설치한 버전 확인 
		try {
			PackageInfo i = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			mVersionCode = i.versionCode;
		} catch (PackageManager.NameNotFoundException e) { return; }

		// 버전 15 업데이트  
		if(mVersionCode==15) {
			// Only versionCode 15 has a message; every other installed version skips the dialog
			// entirely.
			String message = getString(R.string.whatsnew_15);

			// 10회까지 팝업
			SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
			// Per-version counter, key "whatsnew_" plus the code, e.g. "whatsnew_15".
			int pupup_count = pref.getInt("whatsnew_" + mVersionCode, 0);
			
			// The count is raised before showing, so the dialog appears at most ten times, on
			// counts 0 through 9.
			if(pupup_count < 10) {
				// Count 증가 
				SharedPreferences.Editor edit = pref.edit();
				edit.putInt("whatsnew_" + mVersionCode, pupup_count + 1);
				edit.apply();
			
				// 다이얼로그 생성 
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
				alt_bld.setMessage(message)
				       .setCancelable(false)
				       .setPositiveButton(getString(R.string.message_ok), new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog,int id) {
				               
				        	   // 다이얼로그 닫기 
				        	   dialog.cancel();
				           }
				       })
				       .setNegativeButton(getString(R.string.whatsnew_ignore_button), new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				        	   dialog.cancel();
				        	   
				        	   // Count 10으로 
				        	   SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
				        	   SharedPreferences.Editor edit = pref.edit();
				        	   // Choosing ignore sets the counter to the limit, so no further
				        	   // showings happen.
				        	   edit.putInt("whatsnew_" + mVersionCode, 10);
				        	   edit.apply();
				           }
				       });
	
				// 관심목록이 있으면 관심목록으로 이동 버튼 
				if(Data.mListInterest.size() > 0) {
					// The shortcut to the favourites screen is offered only when the favourites
					// list has at least one entry.
					alt_bld.setNeutralButton(getString(R.string.whatsnew_go_favorites), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Action for neutral Button
							dialog.cancel();
							Intent intent = new Intent(mContext, MainActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						}
					});
				}
				
				// 다이얼로그 표시 
				AlertDialog alert = alt_bld.create();
				alert.setTitle(getString(R.string.whatsnew_title));
				alert.show();
		
			}
		}  
	}
	
	// 다시 안물어보기, 사용자 의견 증가 : 10회 실행 후부터, 5번째 실행마다 팝업 
	public void DialogRate() {
		String message = getString(R.string.rate_dialog_message);

		// 다이얼로그 생성 
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);

		// The positive button closes the activity; the negative button opens the market page and
		// records is_rate so onBackPressed stops offering this dialog.
		alt_bld.setMessage(message)
			.setCancelable(true)
			.setPositiveButton(getString(R.string.rate_dialog_cancel_button), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
		       
					// 다이얼로그 닫기 
					dialog.cancel();
					
					// 어플 종료 
					finish();
				}
			}).setNegativeButton(getString(R.string.rate_dialog_ok_button), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
					
					// 마켓 이동 
					Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
					marketLaunch.setData(Uri.parse("market://details?id=" + getPackageName()));
					startActivity(marketLaunch);
				   
					// 의견 등록을 했으므로 다시 묻지 않음 
					SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
					SharedPreferences.Editor edit = pref.edit();
					// Any value other than 0 disables the rating prompt in onBackPressed.
					edit.putInt("is_rate", 1);
					edit.apply();
				}
			});
		
		// 다이얼로그 표시 
		AlertDialog alert = alt_bld.create();
		alert.setTitle(getString(R.string.rate_dialog_title));
		alert.show();
	}
	
	// 종료 확인 팝업 
	public void DialogExit() {
		String message = getString(R.string.exit_dialog_message);

		// 다이얼로그 생성 
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
		// The positive button finishes straight away; the negative one first tries to show the
		// interstitial and then finishes.
		alt_bld.setMessage(message)
			.setCancelable(true)
			.setPositiveButton(getString(R.string.exit_dialog_cancel_button), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
		       
					// 다이얼로그 닫기 
					dialog.cancel();
					
					// 어플 종료 
					finish();
				}
			}).setNegativeButton(getString(R.string.exit_dialog_ok_button), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
					
					// Ignores whether an ad was actually ready; finish runs either way.
					displayInterstitial();	
					   
					// 어플 종료 
					finish();
				}
			});
		
		// 다이얼로그 표시 
		AlertDialog alert = alt_bld.create();
		alert.setTitle(getString(R.string.exit_dialog_title));
		alert.show();
	}
	
	// 이메일 버튼 클릭 
	public void DialogEmail() {
		String message = getString(R.string.email_dialog_message);

		// 다이얼로그 표시 
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
		// Both buttons and cancel reset the email button background, since it was set to pressed
		// when the dialog opened.
		alt_bld.setMessage(message)
			.setCancelable(true)
			.setNegativeButton(getString(R.string.email_dialog_cancel_button), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					
					View button = findViewById(R.id.button_email);
					button.setBackgroundResource(R.drawable.round_button_developer);
					
					dialog.cancel();
					}
			}).setPositiveButton(getString(R.string.email_dialog_ok_button), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					View button = findViewById(R.id.button_email);
					button.setBackgroundResource(R.drawable.round_button_developer);
					
					dialog.cancel();
					
					// 이메일 날리기 
					Intent email = new Intent(Intent.ACTION_SEND);
					// The "message/rfc822" type limits the chooser to mail-capable apps.
					email.setType("message/rfc822");
					email.putExtra(Intent.EXTRA_EMAIL,  new String[]{ "contact@mail.example"});
					email.putExtra(Intent.EXTRA_SUBJECT, "게임차트");
					email.putExtra(Intent.EXTRA_TEXT, "");
					startActivity(email);
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						
						Log.v("appchart", "DialogEmail... setOnCancelListener... onCancel");
						
						// 버튼 변경 상태 해제 
						View button = findViewById(R.id.button_email);
						button.setBackgroundResource(R.drawable.round_button_developer);
					}
				});
		
		// 다이얼로그 표시 
		AlertDialog alert = alt_bld.create();
		alert.setTitle(getString(R.string.email_dialog_title));
		alert.show();
	}
	
	/**
	 * Stores a new day count; the caller triggers the reload.
	 */
	public void adjustBeforeDays(int days) {
		Log.v("appchart", "adjustBeforeDays : " + days);
		
		// An unchanged value returns early without touching preferences.
		if (days==Constant.mBeforeDays) {
			return;
		}
		
		// before days 변경 
		Constant.mBeforeDays = days;
		
		// 설정 저장 - 키와 값 
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor edit = sharedPref.edit();
		// Written as a string under "before_days" in the default preferences, a different store
		// from the int in "pref_mode" that LoadMode reads and SaveMode writes.
		edit.putString("before_days", "" + Constant.mBeforeDays);
		edit.apply();
	}
	
	// 메뉴 버튼을 누르면 메뉴 팝업을 처리하지 않고 좌측 메뉴를 표출함
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
	  // The hardware menu key toggles the drawer and returns true, so no options menu opens.
	  if (keyCode == KeyEvent.KEYCODE_MENU) {
		if (dlDrawer.isDrawerOpen(lvNavList)) 
		{
			dlDrawer.closeDrawer(lvNavList);
		}
		else 
		{
			dlDrawer.openDrawer(lvNavList);
		}
		return true;
	  }
	  return super.onKeyUp(keyCode, event);
	}
	
	
	@Override
	protected void onStart() {
		
		// Resets every button's background and reloads data if another screen changed country,
		// store or days while this one was hidden.
		Log.v("lifecycle", "SummaryActivity - onStart ... S");
		
		// 좌측 메뉴 초기화 
		lvNavList.setItemChecked(0, true);
		
		// 버튼 초기화 
		View button = findViewById(R.id.interest_btn_more);
		// Buttons set to pressed when they launched another screen are restored here when the user
		// comes back.
		button.setBackgroundResource(R.drawable.round_button);
		
		button = findViewById(R.id.ranking_paid_btn_more);
		button.setBackgroundResource(R.drawable.round_button);
		
		button = findViewById(R.id.ranking_free_btn_more);
		button.setBackgroundResource(R.drawable.round_button);
		
		button = findViewById(R.id.ranking_grossing_btn_more);
		button.setBackgroundResource(R.drawable.round_button);
		
		button = findViewById(R.id.rise_btn_more);
		button.setBackgroundResource(R.drawable.round_button);
		
		button = findViewById(R.id.drop_btn_more);
		button.setBackgroundResource(R.drawable.round_button);
		
		button = findViewById(R.id.ranking_paid_btn_compare);
		button.setBackgroundResource(R.drawable.round_button);
		
		button = findViewById(R.id.ranking_free_btn_compare);
		button.setBackgroundResource(R.drawable.round_button);
		
		button = findViewById(R.id.ranking_grossing_btn_compare);
		button.setBackgroundResource(R.drawable.round_button);
		
		button = findViewById(R.id.rise_btn_compare);
		button.setBackgroundResource(R.drawable.round_button);
		
		button = findViewById(R.id.drop_btn_compare);
		button.setBackgroundResource(R.drawable.round_button);
		
		button = findViewById(R.id.btn_change_before_days);
		button.setBackgroundResource(R.drawable.round_button_change);
		
		button = findViewById(R.id.btn_country);
		button.setBackgroundResource(R.drawable.round_button_change);
		
		button = findViewById(R.id.button_developer);
		button.setBackgroundResource(R.drawable.round_button_developer);
		
		button = findViewById(R.id.button_email);
		button.setBackgroundResource(R.drawable.round_button_developer);
		
		// Logs the snapshot and the current settings side by side for the reload decision below.
		Log.v("appchart", String.format("SummaryActivity - onStart : %s - %s - %d", mLastInitCountry, mLastInitStore, mLastInitBeforeDays));
		Log.v("appchart", String.format("SummaryActivity - onStart : %s - %s - %d", Constant.mCountry, Constant.mStore, Constant.mBeforeDays));

		// 다른 화면에서 국가/스토어/이전날짜가 바뀌었으면 다시 읽어옴 
		if((!mLastInitCountry.equals(Constant.mCountry) 
			|| !mLastInitStore.equals(Constant.mStore) 
			|| mLastInitBeforeDays != Constant.mBeforeDays)
			&& !mLastInitCountry.equals("") ) {
			
			// Runs when any of the three settings differs from the snapshot and a first load has
			// already happened; on first creation the snapshot country is empty, so onPostCreate
			// does the load instead.
			dataInit();		// 데이터 새로 읽어오기
		}
		
		// super.onStart is called after the reload check, and analytics activity reporting is
		// started after it.
		super.onStart();
		
		// Google Analytics 
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
		
		Log.v("lifecycle", "SummaryActivity - onStart ... E");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Log.v("lifecycle", "SummaryActivity - onStop");
		
		// Google Analytics 
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	
	/**
	 * 설정 저장 - pref_mode
	 */
	public void SaveMode() {
		// Saves the four settings to "pref_mode"; commit writes synchronously, so the values are
		// on disk before the method returns.
		SharedPreferences pref = getSharedPreferences("pref_mode", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("country", Constant.mCountry);
		editor.putString("store", Constant.mStore);
		editor.putInt("group", Constant.mRankingGroup);
		editor.putInt("before_days", Constant.mBeforeDays);
		editor.commit();
	}
	
	/**
	 * 설정 읽기 - pref_mode
	 */
	public void LoadMode() {
		SharedPreferences pref = getSharedPreferences("pref_mode", MODE_PRIVATE);
		
		// Defaults are kr and and when nothing is saved yet.
		Constant.mCountry = pref.getString("country", "kr");
		Constant.mStore = pref.getString("store", "and");
		
		// 데이터 맞춤법 
		if (Constant.mCountry.equals("us")&&Constant.mStore.equals("and")) {
			// The us/and pair is never allowed, so a saved us/and comes back as kr/and.
			Constant.mCountry = "kr";
		}
		
		// 그룹은 항상 게임(1)으로 고정 
		Constant.mRankingGroup = Constant.RANKING_GROUP_GAME;
		
		// Read as an int from "pref_mode", defaulting to 1.
		Constant.mBeforeDays = pref.getInt("before_days", 1);
		
		// 잘못된 파라미터 방어 로직 
		if (!Constant.mCountry.equals("kr")&&!Constant.mCountry.equals("us") 
			&&!Constant.mCountry.equals("jp")&&!Constant.mCountry.equals("cn")) {
			// Any unrecognized country resets to kr, and any unrecognized store resets to and, so
			// later code can assume one of the known codes.
			Constant.mCountry = "kr";
		}
		
		if (!Constant.mStore.equals("and")&&!Constant.mStore.equals("ios")) {
			Constant.mStore = "and";
		}
		
		// The group was just set to games, so this check never changes it in the current flow.
		if (Constant.mRankingGroup!=Constant.RANKING_GROUP_ALL&&Constant.mRankingGroup!=Constant.RANKING_GROUP_GAME) {
			Constant.mRankingGroup = Constant.RANKING_GROUP_GAME;
		}
		
		if (Constant.mBeforeDays<1||Constant.mBeforeDays>7) {
			// Days outside 1 to 7 fall back to 1, which keeps the day dialog's checked index
			// valid.
			Constant.mBeforeDays = 1;
		}
	}		
	
	/**
	 * 관심목록 읽기 - pref (SummaryActivity 의 관심목록 아이콘 얻기 때문에 mContext를 넘긴다.) 
	 */
	public void LoadInterestList(Context context) 
	{
		Log.v("appchart", "LoadInterestList");
		// The list is rebuilt from preferences each time, so entries added before this call are
		// dropped and then re-filled by the app info requests below.
		Data.mListInterest.clear();
		
		// 초기화 1(SummaryActivity 일때만) - 총 4개 아이콘과 4개 앱이름 초기화 
		if (context instanceof SummaryActivity) {
			for(int i=0;i<SUMMARY_APP_COUNT;i++) {
				// On the summary screen all four slots are blanked first, so removed favourites do
				// not linger while new data arrives.
				updateInterestItem(i, null);
			}
		}
		
		SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
		// Favourites are stored as a count plus indexed keys, e.g. interest_app_package_0,
		// interest_country_0, interest_store_0.
		int count = pref.getInt("interest_count", 0);
		Log.v("appchart", "interest_count : " + count);
		
		for(int i=0;i<count;i++) 
		{
			String app_package = pref.getString("interest_app_package_" + i, "");
			String country = pref.getString("interest_country_" + i, "");
			String store = pref.getString("interest_store_" + i, "");
			
			// Entries saved for us/and are skipped, matching the rule that excludes that pair
			// elsewhere.
			if (country.equals("us")&&store.equals("and"))
				continue;
			
			Log.v("appchart", "interest_app_package_" + i + " : " + app_package);
			Log.v("appchart", "interest_country_" + i + " : " + country);
			Log.v("appchart", "interest_store_" + i + " : " + store);
			
			// 네트워크 관련 
			HelperData helperData = HelperData.getInstance();
			// One request per stored entry, carrying its stored index and the current day count.
			helperData.getAppInfoLast(app_package, country, store, i, Constant.mBeforeDays, context);
		}
		
		// The favourites flag is cleared as soon as the requests are sent, not when the responses
		// arrive.
		mLoading[0] = false;
	}
	
	/**
	 * 관심목록 저장 - pref
	 */
	public void SaveInterestList() 
	{
		Log.v("appchart", "SaveInterestList");
		SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// Only the first count entries are read back, so keys left over from a longer earlier list
		// are ignored.
		editor.putInt("interest_count", Data.mListInterest.size());
		for(int i=0;i<Data.mListInterest.size();i++) {
			Log.v("appchart", "interest_app_package_" + i + " : " + Data.mListInterest.get(i).getApp_package());
			Log.v("appchart", "interest_country_" + i + " : " + Data.mListInterest.get(i).getCountry());
			Log.v("appchart", "interest_store_" + i + " : " + Data.mListInterest.get(i).getOs());
			editor.putString("interest_app_package_" + i, Data.mListInterest.get(i).getApp_package());
			editor.putString("interest_country_" + i, Data.mListInterest.get(i).getCountry());
			editor.putString("interest_store_" + i, Data.mListInterest.get(i).getOs());
		}
		// commit writes synchronously before returning.
		editor.commit();
	}
	
	// 관심목록에 이미 추가되어 있는지 여부 
	public boolean isExistInterest(InfoVO vo) 
	{
		for(int i=0;i<Data.mListInterest.size();i++) 
		{
			// Two entries are the same favourite only if package, country and store all match, so
			// one app can be saved separately per country and store.
			if (Data.mListInterest.get(i).getApp_package().equals(vo.getApp_package())
					&& Data.mListInterest.get(i).getCountry().equals(vo.getCountry())
					&& Data.mListInterest.get(i).getOs().equals(vo.getOs())) 
			{
				return true;
			}
		}
		
		return false;
	}
	
	// 지정한 앱을 관심목록에서 삭제 
	public boolean deleteInterestApps(InfoVO vo) 
	{
		for(int i=0;i<Data.mListInterest.size();i++) 
		{
			if (Data.mListInterest.get(i).getApp_package().equals(vo.getApp_package())
				&& Data.mListInterest.get(i).getCountry().equals(vo.getCountry())
				&& Data.mListInterest.get(i).getOs().equals(vo.getOs())) 
			{
				Log.v("appchart", "mListInterest.remove : " + i + ", " + vo.getApp_package());
				// Removing shifts every later entry down by one.
				Data.mListInterest.remove(i);
				
				// 리스트도 다시 원래대로 붙이기 
				for(int j=i;j<SUMMARY_APP_COUNT;j++) 
				{
					// Redraws slots from the removed index onward; e.g. with three favourites,
					// removing index 0 puts the old second item in slot 0, the old third in slot
					// 1, and blanks slots 2 and 3.
					if (j<Data.mListInterest.size()) 
						updateInterestItem(j, Data.mListInterest.get(j));
					else 
						updateInterestItem(j, null);
				}
				
				// 리스트 저장 
				SaveInterestList();
				
				// True means an entry was found and removed; false means nothing matched and
				// nothing was saved.
				return true;
			}
		}
		return false;
	}
	
	// 지정한 앱을 관심목록에서 토글(추가/삭제) 
	public boolean toggleInterestApps(InfoVO vo) 
	{
		// Returns true when the app was added and false when it was removed.
		Log.v("appchart", "toggleInterestApps - " + vo.getApp_title());
		// 이미 존재한다면 삭제한다. 
		for(int i=0;i<Data.mListInterest.size();i++) 
		{
			if (Data.mListInterest.get(i).getApp_package().equals(vo.getApp_package())
				&& Data.mListInterest.get(i).getCountry().equals(vo.getCountry())
				&& Data.mListInterest.get(i).getOs().equals(vo.getOs())) 
			{
				Log.v("appchart", "mListInterest.remove : " + i + ", " + vo.getApp_package());
				Data.mListInterest.remove(i);
				
				// 리스트도 다시 원래대로 붙이기 
				for(int j=i;j<SUMMARY_APP_COUNT;j++) 
				{
					if (j<Data.mListInterest.size()) 
						updateInterestItem(j, Data.mListInterest.get(j));
					else 
						updateInterestItem(j, null);
				}
				
				// 리스트 저장 
				SaveInterestList();
				// The removal path mirrors deleteInterestApps, including the redraw of shifted
				// slots and the save.
				return false;
			}
		}
		
		// 없으니까 추가 한다. 
		Data.mListInterest.add(vo);
		
		// 리스트 업데이트 - idx 위치에 추가 
		updateInterestItem(Data.mListInterest.size() - 1, vo);
		
		// 리스트 저장 
		SaveInterestList();
		
		// A new entry goes to the end and is drawn only if its index is below SUMMARY_APP_COUNT;
		// updateInterestItem ignores higher indices.
		return true;
	}

	// 지정한 앱을 관심목록에 추가 
	public void addInterestApps(InfoVO vo) 
	{
		// Adds without saving; the caller is responsible for SaveInterestList.
		Log.v("appchart", "addInterestApps - " + vo.getApp_title());
		Log.v("appchart", "addInterestApps - " + vo.getPrice());
		// 이미 존재한다면 스킵 
		for(int i=0;i<Data.mListInterest.size();i++) 
		{
			// A duplicate by package, country and store returns at once without drawing, counting
			// or clearing the flag.
			if (Data.mListInterest.get(i).getApp_package().equals(vo.getApp_package())
				&& Data.mListInterest.get(i).getCountry().equals(vo.getCountry())
				&& Data.mListInterest.get(i).getOs().equals(vo.getOs())) 
			{
				return;
			}
		}
		
		// 없으니까 추가 한다. 
		Data.mListInterest.add(vo);
		
		// 리스트 업데이트 - idx 위치에 추가 
		updateInterestItem(Data.mListInterest.size() - 1, vo);
		
		// 모든 데이터가 추가되었는지 카운트 비교를 통해 확인 
		SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
		// The stored count is the target number of entries for the current load.
		int count = pref.getInt("interest_count", 0);
		// The favourites flag is cleared again here once every stored entry has come back.
		if(Data.mListInterest.size() == count) {
			// When the in-memory list reaches the stored count the favourites flag is cleared
			// again and the overall loading check runs.
			mLoading[0] = false;
			checkInitLoading();
		}
		
		// 리스트 저장은 현 함수에서 하지 않고 호출한 곳에서 하도록 
	}
	
	// 리스트에서 동적으로 아이템을 업데이트 
	public boolean updateInterestItem(int idx, InfoVO vo) 
	{
		// 4개 이상이면 필요없음 
		if (idx>=SUMMARY_APP_COUNT) 
			return false;
		
		// 리스트 아이템 얻기 
		View layoutAppItem = null;
		// Index 0 to 3 picks one of the four interest slot views.
		if (idx == 0)
			layoutAppItem = findViewById(R.id.interest_app_1);
		else if (idx == 1)
			layoutAppItem = findViewById(R.id.interest_app_2);
		else if (idx == 2)
			layoutAppItem = findViewById(R.id.interest_app_3);
		else if (idx == 3)
			layoutAppItem = findViewById(R.id.interest_app_4);

		// 텍스트 값 넣어주기 
		if (layoutAppItem != null) {
			TextView textView = (TextView)layoutAppItem.findViewById(R.id.name);
			
			ImageView imageView = (ImageView)layoutAppItem.findViewById(R.id.webview_icon);

			// A null entry blanks the slot with empty text and a transparent drawable.
			if(vo == null) {
				textView.setText("");

				// 아이콘 빈값으로 채우기 
				BitmapDrawable img = (BitmapDrawable) getResources().getDrawable(R.drawable.blank_transparent);
				// A transparent drawable is used here where emptyAppItem uses null.
				imageView.setImageDrawable(img);
			}
			else
			{
				// The icon is loaded asynchronously by the inherited image loader, fading in the
				// first time each URL is shown.
				textView.setText(vo.getApp_title());
				
				// 아이콘 업데이트 
				imageLoader.displayImage(vo.getIcon(), imageView, options, animateFirstListener);		
			}
		}
		
		return true;
	}

	// 매출 급상승
	public void addRiseApps(List<InfoVO> listVO) 
	{
		
		// 4개 미만이면 기존 항목을 모두 비움 
		if (listVO.size() < SUMMARY_APP_COUNT) {
			// Fewer results than slots would leave stale rows in the unused slots, so all four are
			// blanked first; with four or more every slot is overwritten below.
			emptyAppItem(findViewById(R.id.rise_app_1));
			emptyAppItem(findViewById(R.id.rise_app_2));
			emptyAppItem(findViewById(R.id.rise_app_3));
			emptyAppItem(findViewById(R.id.rise_app_4));
		}
		
		// The shared list mirrors the full result, including items past the fourth, for screens
		// that show more.
		Data.mListRise.clear();
		
		for(int i=0;i<listVO.size();i++) 
		{
			Log.v("appchart", "addRiseApps - " + i + " - " + listVO.get(i).getApp_title());
			// Every item is stored, but only the first four are drawn.
			Data.mListRise.add(listVO.get(i));
			
			// 4개 이상이면 넘어감 
			if (i>=SUMMARY_APP_COUNT) continue;
			
			// 리스트 아이템 얻기 
			View layoutAppItem = null;
			if (i == 0)
				layoutAppItem = findViewById(R.id.rise_app_1);
			else if (i == 1)
				layoutAppItem = findViewById(R.id.rise_app_2);
			else if (i == 2)
				layoutAppItem = findViewById(R.id.rise_app_3);
			else if (i == 3)
				layoutAppItem = findViewById(R.id.rise_app_4);
			
			// 텍스트 값 넣어주기 
			InfoVO infovo = listVO.get(i);
			if (layoutAppItem != null) 
			{
				TextView textView = (TextView)layoutAppItem.findViewById(R.id.name);
				textView.setText(infovo.getApp_title());
				
				// 아이콘 업데이트 
				ImageView imageView = (ImageView)layoutAppItem.findViewById(R.id.webview_icon);
				imageLoader.displayImage(infovo.getIcon(), imageView, options, animateFirstListener);
				
				// 매출순위와 예전 매출순위의 비교 
				ImageView updownIcon = (ImageView)layoutAppItem.findViewById(R.id.image_updown);
				TextView updownText = (TextView)layoutAppItem.findViewById(R.id.text_updown);
				int rank = Constant.getRanking(infovo, Constant.RANKING_TYPE_GROSSING);
				int rank_before = Constant.getRanking(infovo.getBefore(), Constant.RANKING_TYPE_GROSSING);
				
				
				Log.v("appchart", String.format("rank(%d) - rank_before(%d) = %d", rank, rank_before, (rank - rank_before)));
				
				// Ranks are positions where a smaller number is better, so a negative change means
				// the app moved up; e.g. rank 3 now and 10 before gives -7, shown as an up icon
				// with 7.
				int change = rank - rank_before;
				if (change<0) 
				{
					updownIcon.setVisibility(View.VISIBLE);
					updownText.setVisibility(View.VISIBLE);
					
					updownIcon.setImageResource(R.drawable.ic_up);
					// Negating makes the shown number positive, e.g. -7 becomes 7.
					updownText.setText("" + (change * -1));
				}
				else if (change>0) 
				{
					updownIcon.setVisibility(View.VISIBLE);
					updownText.setVisibility(View.VISIBLE);
					
					updownIcon.setImageResource(R.drawable.ic_down);
					updownText.setText("" + change);
				}
				else 
				{
					// An unchanged rank hides both the icon and the number.
					updownIcon.setVisibility(View.INVISIBLE);
					updownText.setVisibility(View.INVISIBLE);
				}

			}
		}
		
		// Clears the rise flag; the loading dialog closes once all six flags are false.
		mLoading[4] = false;
		
		checkInitLoading();
		
		// 텍스트에 급상승 표출 
		TextView infoText = (TextView) findViewById(R.id.rise_info);
		// The text shows the current day count through the localized format.
		String message = String.format(getString(R.string.text_grossing_rise_summary_game), Constant.mBeforeDays);
		infoText.setText("" + message);
	}
	
	// 공백 앱 아이템 만들기
	public void emptyAppItem(View item) 
	{
		// 텍스트 값 넣어주기 
		TextView textView = (TextView)item.findViewById(R.id.name);
		// Each view is optional; missing ones are skipped rather than causing an error.
		if (textView!=null) {
			textView.setText("");
		}
		
		// 아이콘 업데이트 
		ImageView imageView = (ImageView)item.findViewById(R.id.webview_icon);
		if (imageView!=null) {
			// Clearing to null removes the old icon; visibility is left as it was.
			imageView.setImageDrawable(null);
		}
		
		// 매출순위와 예전 매출순위의 비교 
		ImageView updownIcon = (ImageView)item.findViewById(R.id.image_updown);
		if (updownIcon!=null) {
			updownIcon.setImageDrawable(null);
		}
		
		// 매출순위와 예전 매출순위의 비교  - 등락 값 
		TextView updownText = (TextView)item.findViewById(R.id.text_updown);
		if (updownText!=null) {
			updownText.setText("");
		}
	}

	// 매출 급하락
	public void addDropApps(List<InfoVO> listVO) 
	{
		// 4개 미만이면 기존 항목을 모두 비움 
		if (listVO.size() < SUMMARY_APP_COUNT) {
			// Same blanking rule as addRiseApps, applied to the drop slots.
			emptyAppItem(findViewById(R.id.drop_app_1));
			emptyAppItem(findViewById(R.id.drop_app_2));
			emptyAppItem(findViewById(R.id.drop_app_3));
			emptyAppItem(findViewById(R.id.drop_app_4));
		}
		
		Data.mListDrop.clear();
		
		for(int i=0;i<listVO.size();i++) 
		{
			Log.v("appchart", "addDropApps - " + i + " - " + listVO.get(i).getApp_title());
			// The shared drop list keeps every item while only four are drawn.
			Data.mListDrop.add(listVO.get(i));
			
			// 4개 이상이면 넘어감 
			if (i>=SUMMARY_APP_COUNT) continue;
			
			// 리스트 아이템 얻기 
			View layoutAppItem = null;
			if (i == 0)
				layoutAppItem = findViewById(R.id.drop_app_1);
			else if (i == 1)
				layoutAppItem = findViewById(R.id.drop_app_2);
			else if (i == 2)
				layoutAppItem = findViewById(R.id.drop_app_3);
			else if (i == 3)
				layoutAppItem = findViewById(R.id.drop_app_4);
			
			// 텍스트 값 넣어주기 
			InfoVO infovo = listVO.get(i);
			if (layoutAppItem != null) 
			{
				TextView textView = (TextView)layoutAppItem.findViewById(R.id.name);
				textView.setText(infovo.getApp_title());
				
				// 아이콘 업데이트 
				ImageView imageView = (ImageView)layoutAppItem.findViewById(R.id.webview_icon);
				imageLoader.displayImage(infovo.getIcon(), imageView, options, animateFirstListener);
				
				// 매출순위와 예전 매출순위의 비교 
				ImageView updownIcon = (ImageView)layoutAppItem.findViewById(R.id.image_updown);
				TextView updownText = (TextView)layoutAppItem.findViewById(R.id.text_updown);
				int rank = Constant.getRanking(infovo, Constant.RANKING_TYPE_GROSSING);
				int rank_before = Constant.getRanking(infovo.getBefore(), Constant.RANKING_TYPE_GROSSING);
				
				// Same sign rule as the rise list: negative means moved up, positive means moved
				// down; e.g. rank 12 now and 5 before gives 7, shown with the down icon.
				int change = rank - rank_before;
				if (change<0) 
				{
					updownIcon.setVisibility(View.VISIBLE);
					updownText.setVisibility(View.VISIBLE);
					
					updownIcon.setImageResource(R.drawable.ic_up);
					updownText.setText("" + (change * -1));
				}
				else if (change>0) 
				{
					updownIcon.setVisibility(View.VISIBLE);
					updownText.setVisibility(View.VISIBLE);
					
					updownIcon.setImageResource(R.drawable.ic_down);
					updownText.setText("" + change);
				}
				else 
				{
					updownIcon.setVisibility(View.INVISIBLE);
					updownText.setVisibility(View.INVISIBLE);
				}

			}
		}
		
		// Clears the drop flag before checking whether loading has finished.
		mLoading[5] = false;
		
		checkInitLoading();
		
		// 버튼에 이전날짜 표출 
		Button button = (Button) findViewById(R.id.btn_change_before_days);
		// The day button text is refreshed here as well as in setBtnText, after the drop list has
		// arrived.
		String message_button = String.format(getString(R.string.button_before_days), Constant.mBeforeDays);
		button.setText(message_button);
		
		// 텍스트에 급하락 표출 
		TextView infoText = (TextView) findViewById(R.id.drop_info);
		String message = String.format(getString(R.string.text_grossing_drop_summary_game), Constant.mBeforeDays);
		infoText.setText("" + message);
	}
	
	// 버튼에 문자열 갱신 
	public void setBtnText() 
	{
		// 버튼에 이전날짜 표출 
		Button button = (Button) findViewById(R.id.btn_change_before_days);
		// The day count goes into the localized button format.
		String message_button = String.format(getString(R.string.button_before_days), Constant.mBeforeDays);
		button.setText(message_button);
		
		// 서버 표출 
		String str_server = String.format("%s - %s", getCountryString(), getStoreString());
		// The country button shows the localized country and store names, e.g. the Korea and
		// Google strings joined by " - ".
		button = (Button) findViewById(R.id.btn_country);
		button.setText(str_server);
	}
	
	// 초기 모든 로딩이 끝났는지 체크 
	public void checkInitLoading()
	{
		// Loading counts as finished only when all six flags are false; any true flag stops the
		// check.
		boolean isInitEnd = true;
		for(int i=0;i<6;i++) {
			if(mLoading[i]) {
				isInitEnd = false;
				break;
			}
		}
		
		if(isInitEnd) 
		{
			// 1. 로딩 다이얼로그 종료 
			Log.v("appchart", "checkInitLoading - 1");
			// The progress dialog is closed before any list refresh.
			loadingProgressEnd();
			Log.v("appchart", "checkInitLoading - 2");
			
			// 2. 옵션에 따라 뷰를 리프레시 (관심 목록의 경우 원래의 위치로 선정하기 위함) 
			ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);  
			Log.v("appchart", "checkInitLoading - 3");
			// Asks for the top task's activity; only MainActivity or RiseDropActivity on top get
			// their lists refreshed.
			List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
			Log.v("appchart", "checkInitLoading - 4");
			ComponentName topActivity = runningTasks.get(0).topActivity;
			Log.v("appchart", "TopActivity : " + topActivity.getClassName());
			// Matched by fully qualified class name, so renaming or moving these classes requires
			// changing the strings.
			if(topActivity.getClassName().equals("com.velmedor.appchart.MainActivity"))
			{
				((MainActivity)MainActivity.mContext).refreshList();
			}
			else if(topActivity.getClassName().equals("com.velmedor.appchart.RiseDropActivity"))
			{
				((RiseDropActivity)RiseDropActivity.mContext).refreshList();
			}
			
		}
	}
	
	
	// 버전 
	public void setNewVersion(VersionVO vo)
	{
		// Stores the server version for DialogNewVersion, which runs after an ad is closed.
		mNewVersion = vo;
	}
	
	// 개별 랭킹 응답별 로직 처리 
	public int getListCountRanking(int ranktype) 
	{
		// Maps a ranking type to the size of its shared list; rise, drop and unknown types report
		// 0.
		if (ranktype==Constant.RANKING_TYPE_PAID)		// 매출 
			return Data.mListRankPaid.size();
		else if (ranktype==Constant.RANKING_TYPE_FREE)	// 수익
			return Data.mListRankFree.size();
		else if (ranktype==Constant.RANKING_TYPE_GROSSING)	// 다운로드 
			return Data.mListRankGrossing.size();
		else if (ranktype==Constant.RANKING_TYPE_NEWPAID)	// 신규매출 
			return Data.mListRankNewPaid.size();
		else if (ranktype==Constant.RANKING_TYPE_NEWFREE)	// 신규수익 
			return Data.mListRankNewFree.size();
		else if (ranktype==Constant.RANKING_TYPE_GROSSING_RISE)	// 매출 급상승 
			return 0;
		else if (ranktype==Constant.RANKING_TYPE_GROSSING_DROP)	// 매출 급하락 
			return 0;
		
		return 0;
	}
	
	public List<InfoVO> getListRank(int ranktype) 
	{
		// Returns the shared list itself, so callers see later changes; rise, drop and unknown
		// types give null.
		if (ranktype==Constant.RANKING_TYPE_PAID)		// 매출 
			return Data.mListRankPaid;
		else if (ranktype==Constant.RANKING_TYPE_FREE)	// 수익
			return Data.mListRankFree;
		else if (ranktype==Constant.RANKING_TYPE_GROSSING)	// 다운로드 
			return Data.mListRankGrossing;
		else if (ranktype==Constant.RANKING_TYPE_NEWPAID)	// 신규매출 
			return Data.mListRankNewPaid;
		else if (ranktype==Constant.RANKING_TYPE_NEWFREE)	// 신규수익 
			return Data.mListRankNewFree;
		else if (ranktype==Constant.RANKING_TYPE_GROSSING_RISE)	// 매출 급상승 
			return null;
		else if (ranktype==Constant.RANKING_TYPE_GROSSING_DROP)	// 매출 급하락 
			return null;
		
		return null;
	}
	
	public void addAppsRankGrossing(int page, List<InfoVO> listVO) 
	{
		// 1페이지 인 경우 전체 list를 삭제 
		if (page==1) 
			Data.mListRankGrossing.clear();
		
		// Page 1 clears the list first, so it restarts the list; later pages add after it.
		for(int i=0;i<listVO.size();i++) 
		{
			// 처음 추가되는 것만 추가 한다. 
			if ((page-1)*Constant.LIST_PAGE_SIZE + i > Data.mListRankGrossing.size() - 1)
			{
				// Target index is (page-1)*LIST_PAGE_SIZE + i, added only if the list is not
				// already that long; e.g. with a page size of 20, page 2 item 3 lands at index 23,
				// and a repeated page whose slots are already filled is skipped.
				Data.mListRankGrossing.add((page - 1) * Constant.LIST_PAGE_SIZE + i, listVO.get(i));
				
				// Only the first four items of page 1 are drawn on the summary.
				if (page==1&&i<SUMMARY_APP_COUNT) 
				{
					// 리스트 아이템 얻기 
					View layoutAppItem = null;
					if (i == 0)
						layoutAppItem = findViewById(R.id.ranking_grossing_app_1);
					else if (i == 1)
						layoutAppItem = findViewById(R.id.ranking_grossing_app_2);
					else if (i == 2)
						layoutAppItem = findViewById(R.id.ranking_grossing_app_3);
					else if (i == 3)
						layoutAppItem = findViewById(R.id.ranking_grossing_app_4);
					
					// 텍스트 값 넣어주기 
					InfoVO vo = listVO.get(i);
					if (layoutAppItem != null) {
						TextView textView = (TextView)layoutAppItem.findViewById(R.id.name);
						textView.setText(vo.getApp_title());
						
						// 아이콘 업데이트 
						ImageView imageView = (ImageView)layoutAppItem.findViewById(R.id.webview_icon);
						imageLoader.displayImage(vo.getIcon(), imageView, options, animateFirstListener);
					}
				}
			}
		}
		
		// Clears the grossing flag, and the loading dialog closes if all six flags are cleared.
		mLoading[3] = false;
		// Clears the grossing flag, index 3, before the loading check.
		checkInitLoading();
	}

	public void addAppsRankPaid(int page, List<InfoVO> listVO) 
	{
		// 1페이지 인 경우 전체 list를 삭제 
		if (page==1) 
			Data.mListRankPaid.clear();
		
		// Same paged append as the grossing list, for the paid list and its slots.
		for(int i=0;i<listVO.size();i++) 
		{
			// 처음 추가되는 것만 추가 한다. 
			if ((page-1)*Constant.LIST_PAGE_SIZE + i > Data.mListRankPaid.size() - 1)
			{
				Data.mListRankPaid.add((page - 1) * Constant.LIST_PAGE_SIZE + i, listVO.get(i));
				
				if (page==1&&i<SUMMARY_APP_COUNT) 
				{
					// 리스트 아이템 얻기 
					View layoutAppItem = null;
					if (i == 0)
						layoutAppItem = findViewById(R.id.ranking_paid_app_1);
					else if (i == 1)
						layoutAppItem = findViewById(R.id.ranking_paid_app_2);
					else if (i == 2)
						layoutAppItem = findViewById(R.id.ranking_paid_app_3);
					else if (i == 3)
						layoutAppItem = findViewById(R.id.ranking_paid_app_4);
					
					// 텍스트 값 넣어주기 
					InfoVO vo = listVO.get(i);
					if (layoutAppItem != null) {
						TextView textView = (TextView)layoutAppItem.findViewById(R.id.name);
						textView.setText(vo.getApp_title());
						
						// 아이콘 업데이트 
						ImageView imageView = (ImageView)layoutAppItem.findViewById(R.id.webview_icon);
						imageLoader.displayImage(vo.getIcon(), imageView, options, animateFirstListener);
					}
				}
			}
		}
		
		// Clears flag 1 for the paid list.
		mLoading[1] = false;
		
		// 정렬 후 다시 붙이기 
		checkInitLoading();
	}
	
	public void addAppsRankFree(int page, List<InfoVO> listVO) 
	{
		// 1페이지 인 경우 전체 list를 삭제 
		if (page==1) 
			Data.mListRankFree.clear();
		
		for(int i=0;i<listVO.size();i++) 
		{
			// 처음 추가되는 것만 추가 한다. 
			if ((page-1)*Constant.LIST_PAGE_SIZE + i > Data.mListRankFree.size() - 1)
			{
				Data.mListRankFree.add((page - 1) * Constant.LIST_PAGE_SIZE + i, listVO.get(i));
				
				if (page==1&&i<SUMMARY_APP_COUNT) 
				{
					// 리스트 아이템 얻기 
					View layoutAppItem = null;
					if (i == 0)
						layoutAppItem = findViewById(R.id.ranking_free_app_1);
					else if (i == 1)
						layoutAppItem = findViewById(R.id.ranking_free_app_2);
					else if (i == 2)
						layoutAppItem = findViewById(R.id.ranking_free_app_3);
					else if (i == 3)
						layoutAppItem = findViewById(R.id.ranking_free_app_4);
					
					// 텍스트 값 넣어주기 
					InfoVO vo = listVO.get(i);
					if (layoutAppItem != null) {
						TextView textView = (TextView)layoutAppItem.findViewById(R.id.name);
						textView.setText(vo.getApp_title());
						
						// 아이콘 업데이트 
						ImageView imageView = (ImageView)layoutAppItem.findViewById(R.id.webview_icon);
						imageLoader.displayImage(vo.getIcon(), imageView, options, animateFirstListener);
					}
				}
			}
		}
		
		// Clears flag 2 for the free list.
		mLoading[2] = false;
		
		// 정렬 후 다시 붙이기 
		checkInitLoading();
	}
	
	public void addAppsRankNewPaid(int page, List<InfoVO> listVO) 
	{
		// 1페이지 인 경우 전체 list를 삭제 
		if (page==1) 
			Data.mListRankNewPaid.clear();
		
		// Same paged append with no drawing; the new lists have no loading flag, so no loading
		// check is run.
		for(int i=0;i<listVO.size();i++) 
		{
			// 처음 추가되는 것만 추가 한다. 
			if ((page-1)*Constant.LIST_PAGE_SIZE + i > Data.mListRankNewPaid.size() - 1)
				Data.mListRankNewPaid.add((page - 1) * Constant.LIST_PAGE_SIZE + i, listVO.get(i));
		}
		
		// 신규 차트는 요약 화면에 넣지 않기 때문에 로딩 체크를 호출하지 않음 
	}
	
	public void addAppsRankNewFree(int page, List<InfoVO> listVO) 
	{
		// 1페이지 인 경우 전체 list를 삭제 
		if (page==1) 
			Data.mListRankNewFree.clear();
		
		// Mirrors addAppsRankNewPaid for the new free list.
		for(int i=0;i<listVO.size();i++) 
		{
			// 처음 추가되는 것만 추가 한다. 
			if ((page-1)*Constant.LIST_PAGE_SIZE + i > Data.mListRankNewFree.size() - 1)
				Data.mListRankNewFree.add((page - 1) * Constant.LIST_PAGE_SIZE + i, listVO.get(i));
		}
		
		// 신규 차트는 요약 화면에 넣지 않기 때문에 로딩 체크를 호출하지 않음 
	}

	@Override
	public void onBackPressed() {
		
        // An open drawer is closed first; otherwise the back key leads to the rating or exit
        // dialog.
        if (dlDrawer.isDrawerOpen(Gravity.START)) {
            dlDrawer.closeDrawer(lvNavList);
        }
		else 
		{
			
			SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
			// run_count is raised once per onCreate.
			int run_count = pref.getInt("run_count", 0);
							
			// 실행 회수가 10회 이상이면서 5번째 실행 마다 한번 씩 사용자 의견을 받아들이는 다이얼로그 호출 
			int isRate = pref.getInt("is_rate", 0);
			// The rating dialog appears from the tenth run on, on runs that are multiples of five,
			// until rated; e.g. run 15 shows it, while runs 12 and 5 show the exit dialog.
			if (run_count>=10&&run_count%5==0&&isRate==0) 
			{
				DialogRate();
			}
			else 
			{
				DialogExit();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		
		// Google Analytics 
		Tracker t = ((AppAnalytics) getApplication()).getTracker(AppAnalytics.TrackName.APP_TRACKER);
		// One tracker serves every branch of the switch below.
		t.enableAdvertisingIdCollection(true);
		
		switch(v.getId()) {
		// 관심목록 더보기 
		case R.id.interest_btn_more:
			Log.v("appchart", "SummaryActivity - R.id.interest_btn_more");
			
			// The more button does nothing while the favourites list is empty.
			if(Data.mListInterest.size() != 0) {
			
				// 버튼 변경 상태 
				v.setBackgroundResource(R.drawable.round_button_click);
				
				// 팝업 
				Intent intent = new Intent(mContext, MainActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				
				// 버튼 변경 상태 해제는 onStart에서 전체 버튼 해제로 처리 
				
				// Google Analytics 
				t.send(new HitBuilders.EventBuilder()
					.setCategory("SummaryActivity")
					.setAction("Press Button")
					.setLabel("Favorite More Button")
					.build());
			}
			
			break;
		case R.id.interest_app_1:
			{
				// Each interest slot opens only if the list has at least that many entries, e.g.
				// slot 2 needs two.
				if(Data.mListInterest.size() < 1) break;
				Log.v("appchart", "SummaryActivity - R.id.interest_app_1");
				// 앱정보 팝업 
				Intent intent = new Intent(mContext, AppInfoActivity.class);
	
				intent.putExtra("from", "summary");
				intent.putExtra("type", Constant.LIST_TYPE_INTEREST);
				intent.putExtra("index", 0);
				
				startActivity(intent);
			}
			
			break;
		case R.id.interest_app_2:
			{
				// Index passed matches the slot number minus one, here 1 for the second slot.
				if(Data.mListInterest.size() < 2) break;
				Log.v("appchart", "SummaryActivity - R.id.interest_app_2");
				// 앱정보 팝업 
				Intent intent = new Intent(mContext, AppInfoActivity.class);
	
				intent.putExtra("from", "summary");
				intent.putExtra("type", Constant.LIST_TYPE_INTEREST);
				intent.putExtra("index", 1);
				
				startActivity(intent);
			}
			
			break;
		case R.id.interest_app_3:
			
			{
				if(Data.mListInterest.size() < 3) break;
				Log.v("appchart", "SummaryActivity - R.id.interest_app_3");
				// 앱정보 팝업 
				Intent intent = new Intent(mContext, AppInfoActivity.class);
	
				intent.putExtra("from", "summary");
				intent.putExtra("type", Constant.LIST_TYPE_INTEREST);
				intent.putExtra("index", 2);
				
				startActivity(intent);
			}
			
			break;
		case R.id.interest_app_4:
			{
				if(Data.mListInterest.size() < 4) break;
				Log.v("appchart", "SummaryActivity - R.id.interest_app_4");
				// 앱정보 팝업 
				Intent intent = new Intent(mContext, AppInfoActivity.class);
	
				intent.putExtra("from", "summary");
				intent.putExtra("type", Constant.LIST_TYPE_INTEREST);
				intent.putExtra("index", 3);
				
				startActivity(intent);
			}
			
			break;
		case R.id.ranking_paid_btn_more:
			Log.v("appchart", "SummaryActivity - R.id.ranking_paid_btn_more");

			// 버튼 변경 상태 
			v.setBackgroundResource(R.drawable.round_button_click);
			
			// 팝업 
			Intent intentAdd = new Intent(mContext, AddActivity.class);

			intentAdd.putExtra("from", "summary");
			// The more buttons open AddActivity with the section's ranking type.
			intentAdd.putExtra("type", Constant.RANKING_TYPE_PAID);
			startActivity(intentAdd);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			
			Log.v("appchart", "SummaryActivity - R.id.ranking_paid_btn_more...1");
			// Google Analytics 
			t.send(new HitBuilders.EventBuilder()
				.setCategory("SummaryActivity")
				.setAction("Press Button")
				.setLabel("Paid more Button")
				.build());
			
			Log.v("appchart", "SummaryActivity - R.id.ranking_paid_btn_more...2");
			
			break;
		// 　비교 막대그래프 
		case R.id.ranking_paid_btn_compare:
			
			// 버튼 변경 상태 
			v.setBackgroundResource(R.drawable.round_button_click);
			
			// 팝업 
			Intent intentCompare = new Intent(this, CompareActivity.class);

			intentCompare.putExtra("from", "add");
			intentCompare.putExtra("type", Constant.RANKING_TYPE_PAID);
			// Compare screens get a count of four and index_0 to index_3 set to 0 to 3, meaning
			// the top four of that list.
			intentCompare.putExtra("count", SUMMARY_APP_COUNT);
			
			for(int i=0;i<SUMMARY_APP_COUNT;i++) 
			{
				// The extra names are built from the loop counter, e.g. "index_2" holds 2.
				intentCompare.putExtra("index_" + i, i);
			}
			
			startActivity(intentCompare);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			
			// Google Analytics 
			t.send(new HitBuilders.EventBuilder()
				.setCategory("SummaryActivity")
				.setAction("Press Button")
				.setLabel("Paid Compare Button")
				.build());
			
			break;
		case R.id.ranking_paid_app_1:
			Log.v("appchart", "SummaryActivity - R.id.ranking_paid_app_1");
			// 앱정보 팝업 
			Intent intent = new Intent(mContext, AppInfoActivity.class);

			intent.putExtra("from", "summary");
			intent.putExtra("type", Constant.RANKING_TYPE_PAID);
			intent.putExtra("index", 0);
			
			startActivity(intent);
			
			break;
		case R.id.ranking_paid_app_2:
			Log.v("appchart", "SummaryActivity - R.id.ranking_paid_app_2");
			// 앱정보 팝업 
			Intent intent2 = new Intent(mContext, AppInfoActivity.class);

			intent2.putExtra("from", "summary");
			intent2.putExtra("type", Constant.RANKING_TYPE_PAID);
			intent2.putExtra("index", 1);
			
			startActivity(intent2);
			
			break;
		case R.id.ranking_paid_app_3:
			
			Log.v("appchart", "SummaryActivity - R.id.ranking_paid_app_3");
			// 앱정보 팝업 
			Intent intent3 = new Intent(mContext, AppInfoActivity.class);

			intent3.putExtra("from", "summary");
			intent3.putExtra("type", Constant.RANKING_TYPE_PAID);
			intent3.putExtra("index", 2);
			
			startActivity(intent3);
			
			break;
		case R.id.ranking_paid_app_4:
			
			Log.v("appchart", "SummaryActivity - R.id.ranking_paid_app_4");
			// 앱정보 팝업 
			Intent intent4 = new Intent(mContext, AppInfoActivity.class);

			intent4.putExtra("from", "summary");
			intent4.putExtra("type", Constant.RANKING_TYPE_PAID);
			intent4.putExtra("index", 3);
			
			startActivity(intent4);
			
			break;
		case R.id.ranking_free_btn_more:
			Log.v("appchart", "SummaryActivity - R.id.ranking_free_btn_more");

			// 버튼 변경 상태 
			v.setBackgroundResource(R.drawable.round_button_click);
			
			// 팝업 
			Intent intent5 = new Intent(mContext, AddActivity.class);

			intent5.putExtra("from", "summary");
			intent5.putExtra("type", Constant.RANKING_TYPE_FREE);
			startActivity(intent5);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			
			// Google Analytics 
			t.send(new HitBuilders.EventBuilder()
				.setCategory("SummaryActivity")
				.setAction("Press Button")
				.setLabel("Free More Button")
				.build());
			
			break;
		// 　비교 막대그래프 
		case R.id.ranking_free_btn_compare:
			
			// 버튼 변경 상태 
			v.setBackgroundResource(R.drawable.round_button_click);
			
			// 팝업 
			Intent intentCompare2 = new Intent(this, CompareActivity.class);

			intentCompare2.putExtra("from", "add");
			intentCompare2.putExtra("type", Constant.RANKING_TYPE_FREE);
			intentCompare2.putExtra("count", SUMMARY_APP_COUNT);
			
			for(int i=0;i<SUMMARY_APP_COUNT;i++) 
			{
				intentCompare2.putExtra("index_" + i, i);
			}
			
			startActivity(intentCompare2);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			
			// Google Analytics 
			t.send(new HitBuilders.EventBuilder()
				.setCategory("SummaryActivity")
				.setAction("Press Button")
				.setLabel("Free Compare Button")
				.build());
			
			break;
		case R.id.ranking_free_app_1:
			Log.v("appchart", "SummaryActivity - R.id.ranking_free_app_1");
			// 앱정보 팝업 
			Intent intent6 = new Intent(mContext, AppInfoActivity.class);

			intent6.putExtra("from", "summary");
			intent6.putExtra("type", Constant.RANKING_TYPE_FREE);
			intent6.putExtra("index", 0);
			
			startActivity(intent6);
			
			break;
		case R.id.ranking_free_app_2:
			Log.v("appchart", "SummaryActivity - R.id.ranking_free_app_2");
			// 앱정보 팝업 
			Intent intent7 = new Intent(mContext, AppInfoActivity.class);

			intent7.putExtra("from", "summary");
			intent7.putExtra("type", Constant.RANKING_TYPE_FREE);
			intent7.putExtra("index", 1);
			
			startActivity(intent7);
			
			break;
		case R.id.ranking_free_app_3:
			
			Log.v("appchart", "SummaryActivity - R.id.ranking_free_app_3");
			// 앱정보 팝업 
			Intent intent8 = new Intent(mContext, AppInfoActivity.class);

			intent8.putExtra("from", "summary");
			intent8.putExtra("type", Constant.RANKING_TYPE_FREE);
			intent8.putExtra("index", 2);
			
			startActivity(intent8);
			
			break;
		case R.id.ranking_free_app_4:
			
			Log.v("appchart", "SummaryActivity - R.id.ranking_free_app_4");
			// 앱정보 팝업 
			Intent intent9 = new Intent(mContext, AppInfoActivity.class);

			intent9.putExtra("from", "summary");
			intent9.putExtra("type", Constant.RANKING_TYPE_FREE);
			intent9.putExtra("index", 3);
			
			startActivity(intent9);
			
			break;
		case R.id.ranking_grossing_btn_more:
			Log.v("appchart", "SummaryActivity - R.id.ranking_grossing_btn_more");
			
			// 버튼 변경 상태 
			v.setBackgroundResource(R.drawable.round_button_click);
			
			// 팝업 
			Intent intent10 = new Intent(mContext, AddActivity.class);

			intent10.putExtra("from", "summary");
			intent10.putExtra("type", Constant.RANKING_TYPE_GROSSING);
			startActivity(intent10);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			
			// Google Analytics 
			t.send(new HitBuilders.EventBuilder()
				.setCategory("SummaryActivity")
				.setAction("Press Button")
				.setLabel("Grossing More Button")
				.build());
			
			break;
		// 　비교 막대그래프 
		case R.id.ranking_grossing_btn_compare:
			
			// 버튼 변경 상태 
			v.setBackgroundResource(R.drawable.round_button_click);
			
			// 팝업 
			Intent intentCompare3 = new Intent(this, CompareActivity.class);

			intentCompare3.putExtra("from", "add");
			intentCompare3.putExtra("type", Constant.RANKING_TYPE_GROSSING);
			intentCompare3.putExtra("count", SUMMARY_APP_COUNT);
			
			for(int i=0;i<SUMMARY_APP_COUNT;i++) 
			{
				intentCompare3.putExtra("index_" + i, i);
			}
			
			startActivity(intentCompare3);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			
			// Google Analytics 
			t.send(new HitBuilders.EventBuilder()
				.setCategory("SummaryActivity")
				.setAction("Press Button")
				.setLabel("Grossing Compare Button")
				.build());
			
			break;
		case R.id.ranking_grossing_app_1:
			Log.v("appchart", "SummaryActivity - R.id.ranking_grossing_app_1");
			// 앱정보 팝업 
			Intent intent11 = new Intent(mContext, AppInfoActivity.class);

			intent11.putExtra("from", "summary");
			intent11.putExtra("type", Constant.RANKING_TYPE_GROSSING);
			intent11.putExtra("index", 0);
			
			startActivity(intent11);
			
			break;
		case R.id.ranking_grossing_app_2:
			Log.v("appchart", "SummaryActivity - R.id.ranking_grossing_app_2");
			// 앱정보 팝업 
			Intent intent12 = new Intent(mContext, AppInfoActivity.class);

			intent12.putExtra("from", "summary");
			intent12.putExtra("type", Constant.RANKING_TYPE_GROSSING);
			intent12.putExtra("index", 1);
			
			startActivity(intent12);
			
			break;
		case R.id.ranking_grossing_app_3:
			
			Log.v("appchart", "SummaryActivity - R.id.ranking_grossing_app_3");
			// 앱정보 팝업 
			Intent intent13 = new Intent(mContext, AppInfoActivity.class);

			intent13.putExtra("from", "summary");
			intent13.putExtra("type", Constant.RANKING_TYPE_GROSSING);
			intent13.putExtra("index", 2);
			
			startActivity(intent13);
			
			break;
		case R.id.ranking_grossing_app_4:
			
			Log.v("appchart", "SummaryActivity - R.id.ranking_grossing_app_4");
			// 앱정보 팝업 
			Intent intent14 = new Intent(mContext, AppInfoActivity.class);

			intent14.putExtra("from", "summary");
			intent14.putExtra("type", Constant.RANKING_TYPE_GROSSING);
			intent14.putExtra("index", 3);
			
			startActivity(intent14);
			
			break;
		case R.id.rise_btn_more:
			Log.v("appchart", "SummaryActivity - R.id.rise_btn_more");

			// 버튼 변경 상태 
			v.setBackgroundResource(R.drawable.round_button_click);
			
			// 팝업 
			Intent intentRiseDrop = new Intent(mContext, RiseDropActivity.class);

			intentRiseDrop.putExtra("from", "summary");
			// The rise and drop more buttons open RiseDropActivity with the matching type.
			intentRiseDrop.putExtra("type", Constant.RANKING_TYPE_GROSSING_RISE);
			startActivity(intentRiseDrop);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			
			// Google Analytics 
			t.send(new HitBuilders.EventBuilder()
				.setCategory("SummaryActivity")
				.setAction("Press Button")
				.setLabel("Rise More Button")
				.build());
			
			break;
		// 　비교 막대그래프 
		case R.id.rise_btn_compare:
			
			// 버튼 변경 상태 
			v.setBackgroundResource(R.drawable.round_button_click);
			
			// 팝업 
			Intent intentCompare4 = new Intent(this, CompareActivity.class);

			intentCompare4.putExtra("from", "rise_drop");
			intentCompare4.putExtra("type", Constant.RANKING_TYPE_GROSSING_RISE);
			// For rise, the count is capped by the list size, e.g. two rising apps give a count of
			// 2, while index extras are still set for all four positions.
			intentCompare4.putExtra("count", Math.min(SUMMARY_APP_COUNT, Data.mListRise.size()));
			
			for(int i=0;i<SUMMARY_APP_COUNT;i++) 
			{
				intentCompare4.putExtra("index_" + i, i);
			}
			
			startActivity(intentCompare4);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			
			// Google Analytics 
			t.send(new HitBuilders.EventBuilder()
				.setCategory("SummaryActivity")
				.setAction("Press Button")
				.setLabel("Rise Compare Button")
				.build());
			
			break;
		case R.id.rise_app_1:
			Log.v("appchart", "SummaryActivity - R.id.rise_app_1");
			
			// 앱정보 팝업 
			Intent intentRiseDrop2 = new Intent(mContext, AppInfoActivity.class);

			intentRiseDrop2.putExtra("from", "summary");
			intentRiseDrop2.putExtra("type", Constant.RANKING_TYPE_GROSSING_RISE);
			intentRiseDrop2.putExtra("index", 0);
			
			startActivity(intentRiseDrop2);
			
			break;
		case R.id.rise_app_2:
			Log.v("appchart", "SummaryActivity - R.id.rise_app_2");
			// 앱정보 팝업 
			Intent intentRiseDrop3 = new Intent(mContext, AppInfoActivity.class);

			intentRiseDrop3.putExtra("from", "summary");
			intentRiseDrop3.putExtra("type", Constant.RANKING_TYPE_GROSSING_RISE);
			intentRiseDrop3.putExtra("index", 1);
			
			startActivity(intentRiseDrop3);
			
			break;
		case R.id.rise_app_3:
			
			Log.v("appchart", "SummaryActivity - R.id.rise_app_3");
			// 앱정보 팝업 
			Intent intentRiseDrop4 = new Intent(mContext, AppInfoActivity.class);

			intentRiseDrop4.putExtra("from", "summary");
			intentRiseDrop4.putExtra("type", Constant.RANKING_TYPE_GROSSING_RISE);
			intentRiseDrop4.putExtra("index", 2);
			
			startActivity(intentRiseDrop4);
			
			break;
		case R.id.rise_app_4:
			
			Log.v("appchart", "SummaryActivity - R.id.rise_app_4");
			// 앱정보 팝업 
			Intent intentRiseDrop5 = new Intent(mContext, AppInfoActivity.class);

			intentRiseDrop5.putExtra("from", "summary");
			intentRiseDrop5.putExtra("type", Constant.RANKING_TYPE_GROSSING_RISE);
			intentRiseDrop5.putExtra("index", 3);
			
			startActivity(intentRiseDrop5);
			
			break;
		case R.id.drop_btn_more:
			Log.v("appchart", "SummaryActivity - R.id.drop_btn_more");

			// 버튼 변경 상태 
			v.setBackgroundResource(R.drawable.round_button_click);
			
			// 팝업 
			Intent intentRiseDrop6 = new Intent(mContext, RiseDropActivity.class);

			intentRiseDrop6.putExtra("from", "summary");
			intentRiseDrop6.putExtra("type", Constant.RANKING_TYPE_GROSSING_DROP);
			// Logs the drop list size before the detail screen that reads it is started.
			Log.v("appchart", "mListDrop.size() : " + Data.mListDrop.size());
			startActivity(intentRiseDrop6);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			
			// Google Analytics 
			t.send(new HitBuilders.EventBuilder()
				.setCategory("SummaryActivity")
				.setAction("Press Button")
				.setLabel("Drop More Button")
				.build());
			
			break;
		// 　비교 막대그래프 
		case R.id.drop_btn_compare:
			
			// 버튼 변경 상태 
			v.setBackgroundResource(R.drawable.round_button_click);
			
			// 팝업 
			Intent intentCompare5 = new Intent(this, CompareActivity.class);

			intentCompare5.putExtra("from", "rise_drop");
			intentCompare5.putExtra("type", Constant.RANKING_TYPE_GROSSING_DROP);
			intentCompare5.putExtra("count", Math.min(SUMMARY_APP_COUNT, Data.mListDrop.size()));
			
			for(int i=0;i<SUMMARY_APP_COUNT;i++) 
			{
				intentCompare5.putExtra("index_" + i, i);
			}
			
			startActivity(intentCompare5);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			
			// Google Analytics 
			t.send(new HitBuilders.EventBuilder()
				.setCategory("SummaryActivity")
				.setAction("Press Button")
				.setLabel("Drop Compare Button")
				.build());
			
			break;
		case R.id.drop_app_1:
			Log.v("appchart", "SummaryActivity - R.id.drop_app_1");
			// 앱정보 팝업 
			Intent intentRiseDrop7 = new Intent(mContext, AppInfoActivity.class);

			intentRiseDrop7.putExtra("from", "summary");
			intentRiseDrop7.putExtra("type", Constant.RANKING_TYPE_GROSSING_DROP);
			intentRiseDrop7.putExtra("index", 0);
			
			startActivity(intentRiseDrop7);
			
			break;
		case R.id.drop_app_2:
			Log.v("appchart", "SummaryActivity - R.id.drop_app_2");
			// 앱정보 팝업 
			Intent intentRiseDrop8 = new Intent(mContext, AppInfoActivity.class);

			intentRiseDrop8.putExtra("from", "summary");
			intentRiseDrop8.putExtra("type", Constant.RANKING_TYPE_GROSSING_DROP);
			intentRiseDrop8.putExtra("index", 1);
			
			startActivity(intentRiseDrop8);
			
			break;
		case R.id.drop_app_3:
			
			Log.v("appchart", "SummaryActivity - R.id.drop_app_3");
			// 앱정보 팝업 
			Intent intentRiseDrop9 = new Intent(mContext, AppInfoActivity.class);

			intentRiseDrop9.putExtra("from", "summary");
			intentRiseDrop9.putExtra("type", Constant.RANKING_TYPE_GROSSING_DROP);
			intentRiseDrop9.putExtra("index", 2);
			
			startActivity(intentRiseDrop9);
			
			break;
		case R.id.drop_app_4:
			
			Log.v("appchart", "SummaryActivity - R.id.drop_app_4");
			// 앱정보 팝업 
			Intent intentRiseDrop10 = new Intent(mContext, AppInfoActivity.class);

			intentRiseDrop10.putExtra("from", "summary");
			intentRiseDrop10.putExtra("type", Constant.RANKING_TYPE_GROSSING_DROP);
			intentRiseDrop10.putExtra("index", 3);
			
			startActivity(intentRiseDrop10);
			
			break;
		// 　이전날짜 바꾸기 
		case R.id.btn_change_before_days:
			// 버튼 변경 상태 
			v.setBackgroundResource(R.drawable.round_button_change_click);
			
			// 다이얼로그 팝업 
			DialogRadioBeforeDays(mContext, mDialogClickListenerBeforeDays);
			
			// Google Analytics 
			t.send(new HitBuilders.EventBuilder()
				.setCategory("SummaryActivity")
				.setAction("Press Button")
				.setLabel("BeforeDays Button")
				.build());
			
			break;
		// 　국가/스토어 바꾸기 
		case R.id.btn_country:
			// 버튼 변경 상태
			v.setBackgroundResource(R.drawable.round_button_change_click);

			// 다이얼로그 팝업 
			DialogRadioStore(mContext);
			
			// Google Analytics 
			t.send(new HitBuilders.EventBuilder()
					.setCategory("SummaryActivity")
					.setAction("Press Button")
					.setLabel("Change Store Button")
					.build());
			
			// The store dialog resets this button's background in every close path.
			break;
		// 　개발자 목록 
		case R.id.button_developer:
			// 버튼 변경 상태
			v.setBackgroundResource(R.drawable.round_button_developer_click);
			
			// Country and store are handed over as extras rather than left for the next screen to
			// read from Constant.
			Intent intentDeveloper = new Intent(mContext, DeveloperActivity.class);
			intentDeveloper.putExtra("country", Constant.mCountry);
			intentDeveloper.putExtra("store", Constant.mStore);
			startActivity(intentDeveloper);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

			// Google Analytics 
			t.send(new HitBuilders.EventBuilder()
					.setCategory("SummaryActivity")
					.setAction("Press Button")
					.setLabel("Developer List Button")
					.build());
			
			break;
		case R.id.button_email:
			// 버튼 변경 상태
			v.setBackgroundResource(R.drawable.round_button_developer_click);

			// The email dialog resets the button's background in each of its close paths.
			DialogEmail();
			
			break;
		default :
			break;
		}
	}
	
	// 이미지 설정 - 처음 표시되는 이미지만 페이드인 
	private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Remembers every URI already faded in, so each image animates only on its first display
		 * in this listener's lifetime.
		 */
		final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap means nothing was loaded, so no fade is applied.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// contains is a linear scan of the remembered list, which grows by one per
				// distinct URI.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// Fades the image in over 500 milliseconds.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	
	// MEMO : actionbar 런타임 변경  
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu is kept in the inherited mMenu field for later changes to the action bar.
		mMenu = menu;
	    // Inflate the menu; this adds items to the action bar if it is present.
	    getMenuInflater().inflate(R.menu.summary, menu);
	    return true;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		
		// The new intent is only logged, so the intent returned by getIntent still carries the
		// extras from creation.
		Log.v("appchart", "SummaryActivity - onNewIntent");
	}
	
	/**
	 * Maps drawer positions 0 to 6 to actions; positions 0 and 6 act in place, while 1 to 5 build
	 * an intent that is started after the switch.
	 */
	private class DrawerItemClickListener implements ListView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// Google Analytics 
			Tracker t = ((AppAnalytics) getApplication()).getTracker(AppAnalytics.TrackName.APP_TRACKER);
			t.enableAdvertisingIdCollection(true);

			// The item title is read only for the log.
			TextView titleview = (TextView)view.findViewById(R.id.title);
			String str_item = titleview.getText().toString();
			Log.v("appchart", str_item);

			Intent intent = null;
			
			switch (position) {
			// Position 0 is the current screen, so the drawer just closes.
			case 0:
				// 요약(현재 화면) 
				dlDrawer.closeDrawer(lvNavList);
				break;
						
			case 1:
				// 관심목록 
				intent = new Intent(mContext, MainActivity.class);

				// Google Analytics 
				t.send(new HitBuilders.EventBuilder()
					.setCategory("SummaryActivity")
					.setAction("Navigation Drawer")
					.setLabel("Favorite")
					.build());
				
				break;
			case 2:
				// 검색 
				intent = new Intent(mContext, SearchResultActivity.class);
				
				intent.putExtra("from", "summary");
				intent.putExtra("query", "default");
				intent.putExtra("country", Constant.mCountry);
				intent.putExtra("store", Constant.mStore);
				
				// Google Analytics 
				t.send(new HitBuilders.EventBuilder()
					.setCategory("SummaryActivity")
					.setAction("Navigation Drawer")
					.setLabel("Search")
					.build());
				
				break;
			case 3:
				// 개발자 
				intent = new Intent(mContext, DeveloperActivity.class);
				intent.putExtra("country", Constant.mCountry);
				intent.putExtra("store", Constant.mStore);
				
				// Google Analytics 
				t.send(new HitBuilders.EventBuilder()
					.setCategory("SummaryActivity")
					.setAction("Navigation Drawer")
					.setLabel("Developer List")
					.build());
				
				break;
			case 4:
				// 순위 
				intent = new Intent(mContext, AddActivity.class);

				intent.putExtra("from", "summary");
				// Type -1 opens the ranking screen without picking any of the ranking types used
				// elsewhere.
				intent.putExtra("type", -1);
				
				// Google Analytics 
				t.send(new HitBuilders.EventBuilder()
					.setCategory("SummaryActivity")
					.setAction("Navigation Drawer")
					.setLabel("Ranking")
					.build());
				
				break;
			case 5:
				// 순위변화 
				intent = new Intent(mContext, RiseDropActivity.class);

				intent.putExtra("from", "summary");
				intent.putExtra("type", Constant.RANKING_TYPE_GROSSING_RISE);
				
				// Google Analytics 
				t.send(new HitBuilders.EventBuilder()
					.setCategory("SummaryActivity")
					.setAction("Navigation Drawer")
					.setLabel("Ranking Up/Down")
					.build());
				
				break;
				
			case 6:
				// 새로고침 - 로컬 DB 삭제 후 데이터 다시 읽기 
				
				// 좌측 닫기 
				dlDrawer.closeDrawer(lvNavList);
				
				// DB 삭제 
				deleteDatabase("gamechart.db");
				// The helper is recreated after the database file is deleted, so the next db_ call
				// builds fresh tables through it.
				dbhelper = new TempSQLiteHelper(mContext);
				
				// 데이터 다시 읽어오기 
				dataInit();
				
				// Google Analytics 
				t.send(new HitBuilders.EventBuilder()
					.setCategory("SummaryActivity")
					.setAction("Navigation Drawer")
					.setLabel("Refresh")
					.build());
				
				break;
				
			}

			// A null intent, from position 0, position 6 or an unknown position, starts nothing.
			if (intent!=null) {
				// 좌측메뉴 닫기 
				dlDrawer.closeDrawer(lvNavList);
				
				// 실행 
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
			
		}
	}

	public String getCountryString() {
		return getCountryString(Constant.mCountry);
	}
	
	public String getCountryString(String country) {
		// Unknown codes give an empty string rather than an exception.
		return country.equals("kr")?getString(R.string.country_kr):
			country.equals("us")?getString(R.string.country_us):
			country.equals("jp")?getString(R.string.country_jp):
			country.equals("cn")?getString(R.string.country_cn):"";
	}
	
	public String getStoreString() {
		return getStoreString(Constant.mStore);
	}
	
	public String getStoreString(String store) {
		// Unknown store codes give an empty string.
		return store.equals("and")?getString(R.string.store_google):
			store.equals("ios")?getString(R.string.store_apple):"";
	}
	
	public String getGroupString() {
		// Group values other than all and games give an empty string.
		return (Constant.mRankingGroup==Constant.RANKING_GROUP_ALL)?getString(R.string.ranking_group_all):
			(Constant.mRankingGroup==Constant.RANKING_GROUP_GAME)?getString(R.string.ranking_group_game):"";
	}
	
}
