/*
 * Searches for one developer's apps and lists them. Rows can be checked to compare or share them,
 * or starred as interest apps. onStart reads the query, country and store from the launching
 * intent, clears the selection flags, resets the menu and calls handleSearchQuery. That method
 * shows a progress dialog and asks HelperData for the apps; setData later installs the list in the
 * adapter and ends the dialog. Selection is kept in the mChecked flags, indexed by row position,
 * and changeMenu picks one of three menus from how many are set. Country and store labels, the two
 * option dialogs and starring all go through the SummaryActivity held in its static mContext.
 */
package com.velmedor.appchart;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velmedor.appchart.define.Constant;
import com.velmedor.appchart.util.HelperData;
import com.velmedor.appchart.vo.InfoVO;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DevInfoActivity extends BaseActivity {
	/**
	 * Static reference to this activity, set in onCreate. The anonymous listeners use it as the
	 * Context for intents and dialogs.
	 */
	public static Context mContext;

	/** Xml variable */
	ListView mListView;

	/** Other variable */
	SearchListAdapter mAdapter = new SearchListAdapter();
	/**
	 * Used inside SearchListAdapter for the layout inflater, the image loader and its display
	 * options.
	 */
	DevInfoActivity mActivity = this;
	public String mFrom = null;
	/**
	 * Empty when the intent query was "default". Every search path checks for empty or null and
	 * then skips the search.
	 */
	public String mDevName = null;
	public String mCountry = null;
	public String mStore = null;

	// General members
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.v("shin", "DevInfoActivity - onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dev_info);
		// Obtain the shared Tracker instance.
		AppAnalytics application = (AppAnalytics) getApplication();
		// Records one screen view each time the activity is created, with advertising-ID
		// collection turned on.
		Tracker mTracker = application.getTracker(AppAnalytics.TrackName.APP_TRACKER);
		mTracker.setScreenName("DevInfoActivity");
		mTracker.enableAdvertisingIdCollection(true);
		mTracker.send(new HitBuilders.AppViewBuilder().build());

		// Obtain instances
		mContext = this;

		// UI initialize
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		/** AdMob */
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
				.build();
		mAdView.loadAd(adRequest);

		mListView = (ListView)findViewById(R.id.listview_applist);
		// The ListView's own choice state is not the multi-selection. Checked rows are tracked
		// separately in mChecked.
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// With an empty list the only row is the no-result placeholder, so a click on it
				// opens nothing.
				if (mAdapter.mListVO.size() == 0) return;

				Log.v("shin", "onItemClick - " + position);
				if (mAdapter == null)
					Log.v("shin", "mAdapter == null");
				Log.v("shin", ((InfoVO)mAdapter.getItem(position)).getApp_title());
				// Only the row position goes into the intent, with "from" set to "devinfo", not
				// the item itself.
				Intent intent = new Intent(mContext, AppInfoActivity.class);
				intent.putExtra("from", "devinfo");
				intent.putExtra("index", position);
				startActivity(intent);
			}
		});

		// The checked radio position is zero-based, so the day count is index + 1. For example,
		// the third entry gives index 2, the label "3 days" and adjustBeforeDays(3). The search
		// then runs again with the new window.
		mDialogClickListenerBeforeDays = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				int index = ((AlertDialog)dialog).getListView().getCheckedItemPosition();

				// Obtain the shared Tracker instance.
				AppAnalytics application = (AppAnalytics)getApplication();
				Tracker t = application.getTracker(AppAnalytics.TrackName.APP_TRACKER);
				t.enableAdvertisingIdCollection(true);
				String label = ""+(index+1)+" days";
				t.send(new HitBuilders.EventBuilder()
						.setCategory("DevInfoActivity")
						.setAction("Select Before days")
						.setLabel(label)
						.build());

				((SummaryActivity)SummaryActivity.mContext).adjustBeforeDays(index + 1);
				dialog.cancel();
				// Old rows are cleared first so they are not shown while the new search loads.
				mAdapter.mListVO.clear();
				mAdapter.notifyDataSetChanged();
				// Flags are tied to positions, and a new result list can order apps differently,
				// so every flag is reset before searching again.
				for (int i=0; i<500;i++) {
					mChecked[i] = false;
				}
				changeMenu();

				if (mDevName != null && !mDevName.equals(""))
					handleSearchQuery(mDevName);
			}
		};
	}

	DialogInterface.OnClickListener mDialogClickListenerBeforeDays;
	DialogInterface.OnClickListener mDialogClickListenerStore;

	/**
	 * Takes the current country and store from Constant, then clears the results and selection and
	 * repeats the developer search under them.
	 */
	public void afterStoreChange()
	{
		mCountry = Constant.mCountry;
		mStore = Constant.mStore;
		mAdapter.mListVO.clear();
		mAdapter.notifyDataSetChanged();
		for (int i=0; i<500;i++) {
			mChecked[i] = false;
		}
		changeMenu();

		if (mDevName != null && !mDevName.equals(""))
			handleSearchQuery(mDevName);
	}

	@Override
	protected void onStart(){
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);

		Log.v("shin", "DevInfoActivity - onStart");

		// The intent is read on every onStart, not only on creation.
		Intent intent = getIntent();
		mFrom = intent.getStringExtra("from");
		String query = intent.getStringExtra("query");
		if (!query.equals("")) {
			// "default" means no developer name: the title becomes empty and no search runs.
			if (query.equals("default"))
				mDevName = "";
			else
				mDevName = query;
			// Consumes the query. A later onStart with the same intent, such as returning from
			// AppInfoActivity, finds "" and keeps the current list and checks instead of searching
			// again.
			intent.putExtra("query", "");
			mCountry = intent.getStringExtra("country");
			mStore = intent.getStringExtra("store");

			for (int i=0; i<500;i++) {
				mChecked[i] = false;
			}
			changeMenu();

			if (mDevName != null && !mDevName.equals(""))
				handleSearchQuery(mDevName);
		}
	}

	public void refreshDevInfo()
	{

	}

	@Override
	public void onBackPressed() {
		// Back does nothing while the progress dialog is showing, so the activity stays until the
		// search ends.
		if (!mProgressDialog.isShowing())
		{
			super.onBackPressed();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
	}

	@Override
	public boolean onSupportNavigateUp() {
		// Up navigation goes through onBackPressed, so it gets the same progress guard and slide
		// animation.
		onBackPressed();
		return super.onSupportNavigateUp();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Log.v("shin", "DevInfoActivity - onCreateOptionsMenu");
		// The menu is kept so changeMenu can clear it and inflate a different layout later.
		mMenu = menu;
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.devinfo, menu);
		return true;
	}

	public void onClick(View v) {

	}


	private void handleSearchQuery(String query) {
		Log.v("shin", "DevInfoActivity - handleSearchQuery : "+query);
		getSupportActionBar().setTitle(mDevName);
		// The subtitle reads "country - store", using SummaryActivity's display strings for the
		// current codes.
		String mode = ((SummaryActivity)SummaryActivity.mContext).getCountryString(mCountry)+" - "
				+((SummaryActivity)SummaryActivity.mContext).getStoreString(mStore);
		Log.v("shin", mode);
		getSupportActionBar().setSubtitle(mode);

		Log.v("shin", "1");

		HelperData helperData = HelperData.getInstance();
		Log.v("shin", "2");

		String msg = String.format(getString(R.string.data_searching_developer), mDevName);
		Log.v("shin", msg);
		// The progress dialog started here is closed in setData, once results are handed to the
		// adapter, or when the search fails.
		loadingProgressStart(msg, mContext);

		Log.v("shin", mCountry);
		Log.v("shin", mStore);
		// Searches the "company" field in the game category within the Constant.mBeforeDays
		// window, passing this activity along with the query.
		helperData.getSearchApp(mCountry, mStore, "company", query, Constant.SEARCH_CATEGORY_GAME, Constant.mBeforeDays, this);
		Log.v("shin", "DevInfoActivity - handleSearchQuery...E");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Obtain the shared Tracker instance.
		AppAnalytics application = (AppAnalytics) getApplication();
		Tracker t = application.getTracker(AppAnalytics.TrackName.APP_TRACKER);
		t.enableAdvertisingIdCollection(true);


		switch (item.getItemId()) {
			case android.R.id.home:
				break;
			case R.id.action_before_change:
				((SummaryActivity)SummaryActivity.mContext).DialogRadioBeforeDays(mContext, mDialogClickListenerBeforeDays);
				break;
			case R.id.action_select_store:
				((SummaryActivity)SummaryActivity.mContext).DialogRadioStore(mContext);
				break;
			case R.id.action_compare:
			{
				// Compare needs at least two checked rows. With fewer, a centered toast showing a
				// sample image appears instead.
				if (getCheckedCount() < 2)
				{
					Toast toastView = Toast.makeText(getApplicationContext(), getString(R.string.select_two_or_more), Toast.LENGTH_LONG);
					ImageView img = new ImageView(getApplicationContext());
					img.setImageResource(R.drawable.check_sample);
					toastView.setView(img);
					toastView.setDuration(Toast.LENGTH_LONG);
					toastView.setGravity(Gravity.CENTER, 0, 0);
					toastView.show();
					break;

				}
				else
				{
					Log.v("shin", "action_compare");
					Intent intent = new Intent(this, CompareActivity.class);
					intent.putExtra("from", "devinfo");
					intent.putExtra("count", getCheckedCount());

					// Checked positions are packed in ascending order into extras index_0 to
					// index_{count-1}. For example, rows 1, 4 and 7 checked give count 3,
					// index_0=1, index_1=4 and index_2=7.
					int checked_index = 0;
					for (int i=0; i<500;i++)
					{
						if (mChecked[i]) {
							intent.putExtra("index_"+checked_index, i);
							checked_index++;
						}
					}
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					break;
				}
			}
			// Clears every flag and redraws the rows so icons replace the checks. changeMenu then
			// falls back to the plain menu and the developer title.
			case R.id.action_cancel:
				Log.v("shin", "action_cancel");
				for (int i=0; i<500;i++)
				{
					mChecked[i] = false;
				}
				updateList();
				changeMenu();
				break;
			case R.id.action_share:
			{
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_TEXT, getShareText());
				sendIntent.setType("text/plain");
				startActivity(Intent.createChooser(sendIntent, getString(R.string.choose_share_app)));

				t.send(new HitBuilders.EventBuilder()
						.setCategory("DevInfoActivity")
						.setAction("Menu")
						.setLabel("Share")
						.build());
				break;
			}
			case R.id.action_stock:
				// StockActivity is given the developer name under "developer".
				startActivity(new Intent(this, StockActivity.class).putExtra("developer", mDevName));
				break;
			default:
				// Items not handled here return false without reaching the superclass.
				return false;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Builds a plain-text share message. It starts with the developer name and a "country - store"
	 * line, then a blank line. Each app follows as its title and ranking text plus a blank line,
	 * and the message ends with the app name and a fixed last line.
	 */
	public String getShareText(){
		String res = "";
		// The list itself, not getCount, which counts the "no result" placeholder row.
		int size = mAdapter.mListVO.size();
		res += mDevName;
		res += "\n";
		res += ((SummaryActivity)SummaryActivity.mContext).getCountryString(mCountry);
		res += " - ";
		res += ((SummaryActivity)SummaryActivity.mContext).getStoreString(mStore);
		res += "\n";
		res += "\n";
		int checkcount = getCheckedCount();
		for (int i=0; i<size; i++)
		{
			// With nothing checked, every result is shared; otherwise only the checked rows are.
			// For example, 5 results with rows 0 and 3 checked give two entries.
			if (checkcount <= 0 || mChecked[i]) {
				InfoVO vo = (InfoVO)mAdapter.getItem(i);
				String temp = vo.getApp_title();
				temp += "\n";
				temp += getRangkingInfoOnly(vo);
				temp += "\n";
				temp += "\n";

				res += temp;
			}
		}
		res += getString(R.string.app_name);
		res += "\n";
		res += "http://link.example/app";

		return res;
	}

	/**
	 * mCurMenuMode records which menu is inflated: 0 for none checked, 1 for exactly one, 2 for
	 * more. The menu is cleared and inflated only when that mode changes. The title shows the
	 * checked count, or the developer name when nothing is checked.
	 */
	public void changeMenu()
	{
		int check_count = getCheckedCount();

		if (check_count == 1)
		{
			// Menu - check 1
			if (mCurMenuMode != 1) {
				mMenu.clear();
				// Inflate the menu; this adds items to the action bar if it is present.
				MenuInflater inflater = getMenuInflater();
				inflater.inflate(R.menu.devinfo_check1, mMenu);
				mCurMenuMode = 1;
			}
		} else if (check_count > 1) {
			if (mCurMenuMode != 2) {
				mMenu.clear();
				// Inflate the menu; this adds items to the action bar if it is present.
				MenuInflater inflater = getMenuInflater();
				inflater.inflate(R.menu.devinfo_check2, mMenu);
				mCurMenuMode = 2;
			}
		} else {
			if (mCurMenuMode != 0) {
				mMenu.clear();
				// Inflate the menu; this adds items to the action bar if it is present.
				MenuInflater inflater = getMenuInflater();
				inflater.inflate(R.menu.devinfo, mMenu);
				mCurMenuMode = 0;
			}
		}

		if (check_count > 0) {
			String title = String.format(getString(R.string.title_app_selected), check_count);
			getSupportActionBar().setTitle(" " + title);
		} else {
			getSupportActionBar().setTitle(mDevName);
		}
	}


	public void updateList()
	{
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * index is a row position in the current result list. List.get throws if it is outside the
	 * list.
	 */
	public InfoVO getInfoVO(int index)
	{
		return mAdapter.mListVO.get(index);
	}

	/**
	 * Returns the adapter's list itself, so changes through it show up in the adapter.
	 */
	public List<InfoVO> getListVO()
	{
		return mAdapter.mListVO;
	}


	/**
	 * Reattaches the adapter after swapping its list so the rows redraw, then closes the progress
	 * dialog opened by handleSearchQuery.
	 */
	public void setData(List<InfoVO> listVO)
	{
		mAdapter.setData(listVO);
		mListView.setAdapter(mAdapter);
		loadingProgressEnd();
	}

	@Override
	protected void onStop(){
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	public class SearchListAdapter extends BaseAdapter{

		/**
		 * Starts empty, so before any search getCount reports the single placeholder row.
		 */
		private List<InfoVO> mListVO = new ArrayList<InfoVO>();

		public void setData(List<InfoVO> listVO)
		{
			// Keeps the caller's list reference rather than copying its items.
			mListVO = listVO;
		}


		@Override
		public int getCount() {
			int res = mListVO.size();
			// An empty list still reports one row so getView can show the no-result message.
			if (res == 0) res = 1;
			return res;
		}

		@Override
		public Object getItem(int position) {
			return mListVO.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every item id is 0, so clicks and selection work by position.
			return 0;
		}

		@Override
		public View getView(final int index, View convertView, ViewGroup parent) {
			LayoutInflater inflater = mActivity.getLayoutInflater();
			// The placeholder is tagged "end_of_list" so it can be recognised when it comes back
			// as convertView.
			if (index == 0 && mListVO.size() == 0)
			{
				convertView = inflater.inflate(R.layout.no_result, null);
				TextView textNoResult = (TextView) convertView.findViewById(R.id.text_no_result);
				textNoResult.setText(getString(R.string.no_search_result));

				convertView.setTag("end_of_list");
			}
			else
			{
				// A recycled placeholder is dropped and a result layout inflated. Result views
				// carry a ViewHolder tag, which does not equal the string, so they are reused.
				if (convertView != null && convertView.getTag().equals("end_of_list"))
				{
					convertView = null;
				}
				final InfoVO infovo = (InfoVO)getItem(index);
				ViewHolder holder;
				if (convertView == null) {
					Log.v("shin", "convertView == null");
					convertView = inflater.inflate(R.layout.list_item_search_result, null);
					holder = new ViewHolder();

					holder.appIconView = (ImageView) convertView.findViewById(R.id.webview_icon);
					holder.checkView = (ImageView) convertView.findViewById(R.id.check_icon);
					holder.appNameView = (TextView) convertView.findViewById(R.id.appname);
					holder.companyView = (TextView) convertView.findViewById(R.id.company);
					holder.layout1 = convertView.findViewById(R.id.ranking_info_1);
					holder.layout2 = convertView.findViewById(R.id.ranking_info_2);
					holder.layout3 = convertView.findViewById(R.id.ranking_info_3);
					holder.addButton = (Button)convertView.findViewById(R.id.button_add);

					convertView.setTag(holder);
				} else {
					Log.v("shin", "convertView != null");
					holder = (ViewHolder) convertView.getTag();
					// A reused row hides its icon until the checked state below decides what to
					// show, so the previous row's icon is not left visible.
					holder.appIconView.setVisibility(View.INVISIBLE);
				}

				final ViewHolder holder1 = holder;
				// Listeners are rebuilt on each bind to capture the current index, so a recycled
				// view acts on the row it now shows.
				holder.appIconView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Checking sets the flag and swaps the icon for the check mark. It then
						// redraws the list and updates the menu and title for the new count.
						mChecked[index] = true;
						holder1.appIconView.setVisibility(View.INVISIBLE);
						holder1.checkView.setVisibility(View.VISIBLE);
						notifyDataSetChanged();
						changeMenu();
					}
				});

				holder.checkView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mChecked[index] = false;
						holder1.appIconView.setVisibility(View.VISIBLE);
						holder1.checkView.setVisibility(View.INVISIBLE);
						notifyDataSetChanged();
						changeMenu();
					}
				});

				// The star shows whether SummaryActivity already holds this app among its interest
				// apps.
				if (((SummaryActivity)SummaryActivity.mContext).isExistInterest(infovo)) {
					holder.addButton.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(android.R.drawable.btn_star_big_on), null, null, null);
				} else {
					holder.addButton.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(android.R.drawable.btn_star_big_off), null, null, null);
				}

				holder.addButton.setVisibility(View.VISIBLE);
				holder.addButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Log.v("shin", "Add button - " + index);

						// toggleInterestApps' boolean result picks the star drawn on the tapped
						// button: on when true, off when false.
						if (((SummaryActivity)SummaryActivity.mContext).toggleInterestApps(infovo)) {
							((Button)v).setCompoundDrawablesWithIntrinsicBounds(
									getResources().getDrawable(android.R.drawable.btn_star_big_on), null, null, null);

						} else {
							((Button)v).setCompoundDrawablesWithIntrinsicBounds(
									getResources().getDrawable(android.R.drawable.btn_star_big_off), null, null, null);
						}

					}
				});


				holder.appNameView.setText(infovo.getApp_title());
				holder.companyView.setText(infovo.getDeveloper());


				// Set Ranking Info
				setRangkingInfo(infovo, holder.layout1, holder.layout2, holder.layout3);

				/** Icon image */
				if (mChecked[index]) {
					// Checked rows show the check mark, and no icon load is started for them.
					holder.appIconView.setVisibility(View.INVISIBLE);
					holder.checkView.setVisibility(View.VISIBLE);
				}
				else {
					// Loads the icon URL through the activity's image loader, with the shared
					// fade-in listener.
					mActivity.imageLoader.displayImage(infovo.getIcon(), holder.appIconView, mActivity.options, animateFirstListener);
					holder.appIconView.setVisibility(View.VISIBLE);
					holder.checkView.setVisibility(View.INVISIBLE);
				}
			}


			return convertView;
		}


		private class ViewHolder{
			ImageView appIconView;
			ImageView checkView;
			TextView appNameView;
			TextView companyView;
			View layout1;
			View layout2;
			View layout3;
			Button addButton;
		}

	}

	/** Fades in each image only the first time its URI is displayed. */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so it is shared by every instance of the listener. It remembers each URI whose
		 * image has completed loading and grows by one entry per new URI.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Only a URI's first completed load fades in, over 500 ms; later loads of the same
				// URI appear without animation.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
