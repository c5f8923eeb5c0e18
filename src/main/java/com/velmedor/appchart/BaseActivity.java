/*
 * Shared base for the app's chart screens: it sets up the global image loader and display options,
 * keeps one progress dialog, fills the navigation titles and turns an InfoVO's chart positions
 * into views or text. onCreate must run before loadingProgressStart or loadingProgressEnd, because
 * both read mProgressDialog, which onCreate creates. setRangkingInfo, getRangkingInfo and
 * getRangkingInfoOnly read the same three charts in the same order: free or paid (chosen by
 * price), grossing, then new free or new paid. They compare positions from Constant.getRanking
 * against Constant.getMaxRanking + 1, which marks an app that is not on the chart.
 */
package com.velmedor.appchart;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.velmedor.appchart.define.Constant;
import com.velmedor.appchart.vo.InfoVO;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * Abstract, so each concrete screen extends it and inherits the loader setup, dialog handling and
 * ranking formatters below.
 */
public abstract class BaseActivity extends ActionBarActivity {
	protected DrawerLayout dlDrawer;
	protected ActionBarDrawerToggle dtToggle;
	protected ListView lvNavList;
	protected InterstitialAd interstitial;
	/**
	 * Taken from the library singleton when the object is built; onCreate later initializes that
	 * same instance, so this field is ready to use once onCreate has run.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Built in onCreate; null until then, so display calls that pass it must come after onCreate.
	 */
	protected DisplayImageOptions options;

	/**
	 * Six slots, filled in onStart in a fixed order: home, main, search result, add, rise, drop.
	 */
	protected String[] navItems = new String[6];
	/**
	 * Fixed-size flag array of 500 entries; getCheckedCount scans all of them, so an index of 500
	 * or more cannot be marked here.
	 */
	boolean[] mChecked = new boolean[500];
	int mCurMenuMode = 0;

	Menu mMenu;

	/**
	 * Cursor adapter whose rows show grey text and whose chosen row is converted to the value of
	 * its "suggestion" column.
	 */
	public class SuggestionSimpleCursorAdapter extends SimpleCursorAdapter {
		private LayoutInflater inflater = null;
		private Context mContext;
		private Cursor cr;
		private int layout;
		private Context appContext;

		/**
		 * Arguments go straight to SimpleCursorAdapter; the loop only logs each from/to pair and
		 * reads to[i] for every index of from.
		 */
		public SuggestionSimpleCursorAdapter(final Context context,
				final int layout, final Cursor c, final String[] from,
				final int[] to, final int flags) {
			super(context, layout, c, from, to, flags);

			for (int i = 0; i < from.length; i++) {
				Log.v("shin", "from " + i + " : " + from[i]);
				Log.v("shin", "to " + i + " : " + to[i]);
			}
			Log.v("shin", "frag  : " + flags);
		}

		@Override
		public CharSequence convertToString(final Cursor cursor) {
			final int indexColumnSuggestion = cursor
					.getColumnIndex("suggestion");
			return cursor.getString(indexColumnSuggestion);
		}

		@Override
		public View newView(final Context context, final Cursor cursor,
				final ViewGroup parent) {
			return super.newView(context, cursor, parent);

		}

		@Override
		public void bindView(final View view, final Context context,
				final Cursor cursor) {

			super.bindView(view, context, cursor);
		}

		@Override
		public View getView(final int position, final View convertView,
				final ViewGroup parent) {

			final View view = getLayoutInflater().inflate(
					android.R.layout.simple_list_item_1, null);
			final TextView text = (TextView) view.findViewById(android.R.id.text1);
			text.setTextColor(Color.parseColor("#999999"));

			// The inflated row is passed as convertView, so CursorAdapter binds the cursor row
			// into it instead of creating its own, and the grey colour set above is kept.
			return super.getView(position, view, parent);
		}
	}

	/**
	 * Builds the image loader configuration and the display options, then creates the placeholder
	 * dialog that the progress methods test with isShowing.
	 */
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lowered thread priority, one cached size per image in memory, MD5-named disk files and
		// last-in-first-out loading, so the most recently requested images load first.
		final ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs().build();

		// Init applies to the process-wide singleton, so every screen that extends this class
		// shares this configuration.
		ImageLoader.getInstance().init(config);

		// The same transparent drawable is shown while loading, for an empty URI and on failure,
		// so a missing image leaves a blank space instead of an error icon.
		this.options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.blank_transparent)
				.showImageForEmptyUri(R.drawable.blank_transparent)
				.showImageOnFail(R.drawable.blank_transparent)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.build();

		// Created here so isShowing() in the progress methods has a dialog to test before any real
		// dialog is shown.
		mProgressDialog = new ProgressDialog(this);
	}

	@Override
	protected void onStart() {
		// Sets the action bar background before super.onStart(); getSupportActionBar() must return
		// a bar here or this call fails.
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.actionbar_shape));
		super.onStart();

		// Titles are reloaded from resources on each start, replacing any earlier values in the
		// same slots.
		this.navItems[0] = getString(R.string.title_home);
		this.navItems[1] = getString(R.string.title_activity_main);
		this.navItems[2] = getString(R.string.title_activity_search_result);
		this.navItems[3] = getString(R.string.title_activity_add);
		this.navItems[4] = getString(R.string.title_activity_rise);
		this.navItems[5] = getString(R.string.title_activity_drop);

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	public void onWindowFocusChanged(final boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Converts density-independent pixels to whole pixels with the display density, rounded to
	 * nearest: 13 dp at density 2.0 gives 26 px, and at 1.5 gives 19.5, rounded to 20.
	 */
	public int dpToPx(final int dp) {
		final float density = getApplicationContext().getResources()
				.getDisplayMetrics().density;
		return Math.round(dp * density);
	}

	/**
	 * The dialog currently owned by this screen; loadingProgressStart replaces it with a new one
	 * each time it shows a dialog.
	 */
	ProgressDialog mProgressDialog;

	/**
	 * Shows an indeterminate dialog with the given message only when none is already showing; a
	 * second call while one is up is ignored, so its message is not shown.
	 */
	public void loadingProgressStart(final String message, final Context ctx) {
		Context context;

		Log.v("shin","loadingProgressStart...S");
		if (!mProgressDialog.isShowing()) {
			final ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			// Reads the top activity of the first running task; cn is only used by the name
			// comparisons below.
			final ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
			Log.v("shin","loadingProgressStart...1");
			if (this != null) {
				// The dialog is attached to the caller-supplied ctx, since this is never null in
				// an instance method.
				context = ctx;
			} else if (cn.getShortClassName().substring(1)
					.equals("MainActivity")) {
				context = MainActivity.mContext;
			} else if (cn.getShortClassName().substring(1)
					.equals("AddActivity")) {
				context = AddActivity.mContext;
			} else if (cn.getShortClassName().substring(1)
					.equals("RiseDropActivity")) {
				context = RiseDropActivity.mContext;
			} else if (cn.getShortClassName().substring(1)
					.equals("AppInfoActivity")) {
				context = AppInfoActivity.mContext;
			} else if (cn.getShortClassName().substring(1)
					.equals("DeveloperActivity")) {
				context = DeveloperActivity.mContext;
			} else if (cn.getShortClassName().substring(1)
					.equals("DevInfoActivity")) {
				context = DevInfoActivity.mContext;
			} else if (cn.getShortClassName().substring(1)
					.equals("SearchResultActivity")) {
				context = SearchResultActivity.mContext;
			} else {
				context = SummaryActivity.mContext;
			}
			Log.v("shin","loadingProgressStart...2");
			// A new dialog is made each time rather than reusing the one from onCreate, so it
			// belongs to the chosen context.
			mProgressDialog = new ProgressDialog(context);
			mProgressDialog.setMessage(message);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.show();

			Log.v("shin","loadingProgressStart...3");
			// Time limit: after 60000 ms (one minute) this thread dismisses the dialog it was
			// started for, unless its screen is closing; a later dialog keeps its own limit.
			final ProgressDialog dialog = mProgressDialog;
			new Thread(new Runnable() {
				public void run() {

					try {
						Thread.sleep(60000);
					} catch (final Throwable ex) {
						ex.printStackTrace();
					}

					if (!isFinishing())
						dialog.dismiss();
				}
			}).start();

			Log.v("shin","loadingProgressStart...E");
		}
	}

	/**
	 * Dismisses only the latest dialog and only if it is showing, so a call with nothing on screen
	 * does nothing.
	 */
	public void loadingProgressEnd() {
		if (mProgressDialog.isShowing())
			mProgressDialog.dismiss();
		

	}

	/**
	 * Fills three rows, lv1 for free or paid, lv2 for grossing and lv3 for new free or new paid;
	 * each row must contain rank_text1, rank_text2 and image_updown.
	 */
	public void setRangkingInfo(InfoVO vo, View lv1, View lv2, View lv3){
		
		TextView text1 			;
		TextView text2 			;
		ImageView image 		;
		// The image's layout params are cast to LinearLayout.LayoutParams, so each image_updown
		// must sit directly inside a LinearLayout or the cast throws.
		LinearLayout.LayoutParams imgParam;


		text1 = (TextView) lv1.findViewById(R.id.rank_text1);
		text2 = (TextView) lv1.findViewById(R.id.rank_text2);
		image = (ImageView) lv1.findViewById(R.id.image_updown);

		String res1 = "";
		String res2 = "";
		int rank	;
		int rank_before;
		int change;
		float price = vo.getPrice();
		
		// An exact price of 0 selects the free charts for lv1 and lv3; any other price, including
		// a negative one, selects the paid charts.
		if (price == 0f) {
			rank = Constant.getRanking(vo, Constant.RANKING_TYPE_FREE);
			
			/* 최근 정보가 없을경우에는 비교시 현재 랭킹과 차이가 없기떄문에 */
			if(vo.getBefore() == null){
				rank_before = rank;
			}else{
				
				rank_before = Constant.getRanking(vo.getBefore(),Constant.RANKING_TYPE_FREE);
			}
			// A smaller number is a higher position, so a negative change means the app rose; rank
			// 5 with a previous rank of 12 gives -7, shown as an up arrow and 7.
			change = rank - rank_before;
			if (change < 0) {
				change = change * -1;
				text1.setVisibility(View.VISIBLE);
				text2.setVisibility(View.VISIBLE);
				image.setVisibility(View.VISIBLE);
				
				imgParam = (LayoutParams) image.getLayoutParams();
				// Restores the 13 dp arrow width, because the no-change branch shrinks the same
				// image to 0 width.
				imgParam.width = dpToPx(13);
                image.setLayoutParams(imgParam);
                
				image.setImageResource(R.drawable.ic_up);

				res1 = String.format(
						getString(R.string.info_text_free_ranking_change_1),
						rank);
				// When the previous rank equals max + 1 the app was off the chart, so the rise is
				// only a lower bound and gets a "+": with a maximum of 200, a previous 201 and a
				// current 150, the text is "51+)".
				if(rank_before == Constant.getMaxRanking(vo.getCountry(), vo.getOs())+1){
					
					res2 = change + "+)";
				}else{
					
					res2 = change + ")";
				}
				
				text1.setText(res1);
				text2.setText(res2);
				
			} else if (change > 0) {
				text1.setVisibility(View.VISIBLE);
				text2.setVisibility(View.VISIBLE);
				image.setVisibility(View.VISIBLE);

				imgParam = (LayoutParams) image.getLayoutParams();
				imgParam.width = dpToPx(13);
                image.setLayoutParams(imgParam);
				image.setImageResource(R.drawable.ic_down);

				// A rise in number that lands on max + 1 means the app left the chart, so the
				// no-ranking text is shown with an empty change text.
				if(rank == Constant.getMaxRanking(vo.getCountry(), vo.getOs())+1){
					res1 = getString(R.string.info_text_free_no_ranking);
					res2 = "";
				}else{
					res1 = String.format(
							getString(R.string.info_text_free_ranking_change_1),
							rank);
					res2 =  change + ")";
				}
				
				text1.setText(res1);
				text2.setText(res2);
			} else {
				text1.setVisibility(View.VISIBLE);
				// With no change, the change text and arrow are made invisible, and the arrow's
				// width is set to 0 below so it takes no room in the row.
				text2.setVisibility(View.INVISIBLE);
				image.setVisibility(View.INVISIBLE);
				
				if(rank == Constant.getMaxRanking(vo.getCountry(), vo.getOs())+1){
					res1 = getString(R.string.info_text_free_no_ranking);
				}else{

					res1 = String.format(
							getString(R.string.info_text_free_ranking),
							rank);
					
				}
				text1.setText(res1);

				imgParam = (LayoutParams) image.getLayoutParams();
				imgParam.width = dpToPx(0);				
				image.setLayoutParams(imgParam);
				text2.setText("");
			}

		} else { // 유료앱
			// Paid apps read the paid chart for both the current and the previous data; unlike the
			// free branch there is no null check on getBefore, so Constant.getRanking receives
			// whatever getBefore returns.
			rank = Constant.getRanking(vo, Constant.RANKING_TYPE_PAID);
			int rank_before_paid = Constant.getRanking(vo.getBefore(), Constant.RANKING_TYPE_PAID);
			int change_m = rank - rank_before_paid;
			if (change_m < 0) {
				change_m = change_m * -1;

				text1.setVisibility(View.VISIBLE);
				text2.setVisibility(View.VISIBLE);
				image.setVisibility(View.VISIBLE);

				imgParam = (LayoutParams) image.getLayoutParams();
				imgParam.width = dpToPx(13);
                image.setLayoutParams(imgParam);
                
				image.setImageResource(R.drawable.ic_up);
				
				res1 = String.format(
						getString(R.string.info_text_paid_ranking_change_1),
						rank);
				// The same off-chart test as for free apps, against the paid previous rank.
				if (rank_before_paid == Constant.getMaxRanking(vo.getCountry(),
						vo.getOs()) + 1) {

					res2 = change_m + "+)";
				} else {

					res2 = change_m + ")";
				}

				text1.setText(res1);
				text2.setText(res2);

			} else if (change_m > 0) {
				text1.setVisibility(View.VISIBLE);
				text2.setVisibility(View.VISIBLE);
				image.setVisibility(View.VISIBLE);

				imgParam = (LayoutParams) image.getLayoutParams();
				imgParam.width = dpToPx(13);
				image.setLayoutParams(imgParam);

				image.setImageResource(R.drawable.ic_down);

				if (rank == Constant.getMaxRanking(vo.getCountry(), vo.getOs()) + 1) {
					res1 = getString(R.string.info_text_paid_no_ranking);
					res2 = "";
				} else {
					res1 = String
							.format(getString(R.string.info_text_paid_ranking_change_1),
									rank);
					res2 = change_m + ")";
				}
				
				text1.setText(res1);
				text2.setText(res2);
			} else {
				text1.setVisibility(View.VISIBLE);
				text2.setVisibility(View.INVISIBLE);
				image.setVisibility(View.INVISIBLE);

				if (rank == Constant.getMaxRanking(vo.getCountry(), vo.getOs()) + 1) {
					res1 = getString(R.string.info_text_paid_no_ranking);

				} else {

					res1 = String.format(
							getString(R.string.info_text_paid_ranking),
							rank);

				}
				
				text1.setText(res1);

				imgParam = (LayoutParams) image.getLayoutParams();
				imgParam.width = dpToPx(0);
				image.setLayoutParams(imgParam);

				text2.setText("");
			}

		} // 유료/무료

		// The grossing row is filled the same way for free and paid apps, with no price check.
		text1 = (TextView) lv2.findViewById(R.id.rank_text1);
		text2 = (TextView) lv2.findViewById(R.id.rank_text2);
		image = (ImageView) lv2.findViewById(R.id.image_updown);

		rank = Constant.getRanking(vo, Constant.RANKING_TYPE_GROSSING);

		// The previous grossing rank is read without the null check used for the free chart above.
		rank_before = Constant.getRanking(vo.getBefore(), Constant.RANKING_TYPE_GROSSING);
		change = rank - rank_before;
		if (change < 0) {
			change = change * -1;

			text1.setVisibility(View.VISIBLE);
			text2.setVisibility(View.VISIBLE);
			image.setVisibility(View.VISIBLE);

			imgParam = (LayoutParams) image.getLayoutParams();
			imgParam.width = dpToPx(13);
            image.setLayoutParams(imgParam);
            
			image.setImageResource(R.drawable.ic_up);
			

			res1 = String.format(
					getString(R.string.info_text_grossing_ranking_change_1),
					rank);

			// A rise from off the chart (previous rank max + 1) shows the change with a "+" as a
			// lower bound.
			if (rank_before == Constant.getMaxRanking(vo.getCountry(), vo.getOs()) + 1) {

				res2 = change + "+)";
			} else {

				res2 = change + ")";
			}
			
			text1.setText(res1);
			text2.setText(res2);
			
		} else if (change > 0) {
			text1.setVisibility(View.VISIBLE);
			text2.setVisibility(View.VISIBLE);
			image.setVisibility(View.VISIBLE);

			imgParam = (LayoutParams) image.getLayoutParams();
			imgParam.width = dpToPx(13);
            image.setLayoutParams(imgParam);
			image.setImageResource(R.drawable.ic_down);

			// Falling to max + 1 shows the grossing no-ranking text and leaves the change text
			// empty.
			if (rank == Constant.getMaxRanking(vo.getCountry(), vo.getOs()) + 1) {
				res1 = getString(R.string.info_text_grossing_no_ranking);
				res2 = "";
			} else {
				res1 = String
						.format(getString(R.string.info_text_grossing_ranking_change_1),
								rank);
				res2 = change + ")";
			}
			
			text1.setText(res1);
			text2.setText(res2);
		} else {
			text1.setVisibility(View.VISIBLE);
			text2.setVisibility(View.INVISIBLE);
			image.setVisibility(View.INVISIBLE);

			if (rank == Constant.getMaxRanking(vo.getCountry(), vo.getOs()) + 1) {
				res1 = getString(R.string.info_text_grossing_no_ranking);
			} else {
				res1 = String.format(
						getString(R.string.info_text_grossing_ranking), rank);
			}
			
			text1.setText(res1);
			imgParam = (LayoutParams) image.getLayoutParams();
			imgParam.width = dpToPx(0);
			image.setLayoutParams(imgParam);
			text2.setText("");
		}

		text1 = (TextView) lv3.findViewById(R.id.rank_text1);
		text2 = (TextView) lv3.findViewById(R.id.rank_text2);
		image = (ImageView) lv3.findViewById(R.id.image_updown);

		// The third row uses the new-free or new-paid chart, chosen by the same price test as the
		// first row.
		if (price == 0f) { // 무료
			rank = Constant.getRanking(vo, Constant.RANKING_TYPE_NEWFREE);
			
			
			rank_before = Constant.getRanking(vo.getBefore(), Constant.RANKING_TYPE_NEWFREE);
			change = rank - rank_before;
			if (change < 0) {
				change = change * -1;

				text1.setVisibility(View.VISIBLE);
				text2.setVisibility(View.VISIBLE);
				image.setVisibility(View.VISIBLE);

				imgParam = (LayoutParams) image.getLayoutParams();
				imgParam.width = dpToPx(13);
                image.setLayoutParams(imgParam);
                
				image.setImageResource(R.drawable.ic_up);
				

				res1 = String
						.format(getString(R.string.info_text_newfree_ranking_change_1),
								rank);
				if (rank_before == Constant.getMaxRanking(vo.getCountry(),
						vo.getOs()) + 1) {

					res2 = change + "+)";
				} else {

					res2 = change + ")";
				}
				
				text1.setText(res1);
				text2.setText(res2);
				
			} else if (change > 0) {
				text1.setVisibility(View.VISIBLE);
				text2.setVisibility(View.VISIBLE);
				
				// Here, unlike the other rows, a fall off the chart hides the arrow; the arrow's
				// width is not changed in that case.
				if (rank == Constant.getMaxRanking(vo.getCountry(), vo.getOs()) + 1) {
					res1 = getString(R.string.info_text_newfree_no_ranking);
					res2 = "";
					image.setVisibility(View.INVISIBLE);
				} else {
					res1 = String
							.format(getString(R.string.info_text_newfree_ranking_change_1),
									rank);
					res2 = change + ")";
					// Only a real, still-charted fall shows the down arrow, at the 13 dp width.
					image.setVisibility(View.VISIBLE);
					imgParam = (LayoutParams) image.getLayoutParams();
					imgParam.width = dpToPx(13);
	                image.setLayoutParams(imgParam);
					image.setImageResource(R.drawable.ic_down);
				}
				
				text1.setText(res1);
				text2.setText(res2);
			} else {
				text1.setVisibility(View.VISIBLE);
				text2.setVisibility(View.INVISIBLE);
				image.setVisibility(View.INVISIBLE);
				if (rank == Constant.getMaxRanking(vo.getCountry(), vo.getOs()) + 1) {
					res1 = getString(R.string.info_text_newfree_no_ranking);
				} else {
					res1 = String
							.format(getString(R.string.info_text_newfree_ranking),
									rank);
				}
				
				text1.setText(res1);
				imgParam = (LayoutParams) image.getLayoutParams();
				imgParam.width = dpToPx(0);
				image.setLayoutParams(imgParam);
				text2.setText("");
			}
		} else { // 유료앱
			// New-paid chart, with the previous rank read from getBefore without a null check.
			rank = Constant.getRanking(vo, Constant.RANKING_TYPE_NEWPAID);
			int rank_before_paid = Constant.getRanking(vo.getBefore(), Constant.RANKING_TYPE_NEWPAID);
			int change_m = rank - rank_before_paid;
			if (change_m < 0) {
				change_m = change_m * -1;

				text1.setVisibility(View.VISIBLE);
				text2.setVisibility(View.VISIBLE);
				image.setVisibility(View.VISIBLE);

				imgParam = (LayoutParams) image.getLayoutParams();
				imgParam.width = dpToPx(13);
                image.setLayoutParams(imgParam);
                
				image.setImageResource(R.drawable.ic_up);

				res1 = String
						.format(getString(R.string.info_text_newpaid_ranking_change_1),
								rank);
				if (rank_before_paid == Constant.getMaxRanking(vo.getCountry(),
						vo.getOs()) + 1) {

					res2 = change_m + "+)";
				} else {

					res2 = change_m + ")";
				}

				text1.setText(res1);
				text2.setText(res2);
				
				
			} else if (change_m > 0) {
				text1.setVisibility(View.VISIBLE);
				text2.setVisibility(View.VISIBLE);
				// Same as the new-free case: leaving the chart hides the arrow and shows only the
				// no-ranking text.
				if (rank == Constant.getMaxRanking(vo.getCountry(), vo.getOs()) + 1) {
					res1 = getString(R.string.info_text_newpaid_no_ranking);
					res2 = "";
					image.setVisibility(View.INVISIBLE);
				} else {
					res1 = String
							.format(getString(R.string.info_text_newpaid_ranking_change_1),
									rank);
					res2 = change_m + ")";
					image.setVisibility(View.VISIBLE);
					imgParam = (LayoutParams) image.getLayoutParams();
					imgParam.width = dpToPx(13);
	                image.setLayoutParams(imgParam);
					image.setImageResource(R.drawable.ic_down);
				}
				
				text1.setText(res1);
				text2.setText(res2);
			} else {
				text1.setVisibility(View.VISIBLE);
				text2.setVisibility(View.INVISIBLE);
				image.setVisibility(View.INVISIBLE);
				if (rank == Constant.getMaxRanking(vo.getCountry(), vo.getOs()) + 1) {
					res1 = getString(R.string.info_text_newpaid_no_ranking);
				} else {
					res1 = String
							.format(getString(R.string.info_text_newpaid_ranking),
									rank);
				}
				
				text1.setText(res1);
				imgParam = (LayoutParams) image.getLayoutParams();
				imgParam.width = dpToPx(0);
				image.setLayoutParams(imgParam);
				text2.setText("");
			}
		} // 유료/무료

	}
	
	/**
	 * Builds a one-line summary of the same three charts as setRangkingInfo, joined by ", " and
	 * with no trailing separator.
	 */
	public String getRangkingInfo(InfoVO vo) {
		String res = "";

		int rank;
		int rank_before;
		int rank_before_paid;
		int change;
		String result1 = "";
		String result2 = "";
		float price = vo.getPrice();
		if (price == 0f) { // 무료
			rank = Constant.getRanking(vo, Constant.RANKING_TYPE_FREE);
			
			// With no previous data the previous rank is set to the current one, so the change is
			// 0 and no change text is added.
			if (vo.getBefore() == null)
				rank_before = rank;
			else
				rank_before = Constant.getRanking(vo.getBefore(),Constant.RANKING_TYPE_FREE);
			
			change = rank - rank_before;
			if (change < 0) {
				change = change * -1;
				result1 = String.format(
						getString(R.string.info_text_free_ranking_change_1),
						rank);
				if(rank_before == Constant.getMaxRanking(vo.getCountry(), vo.getOs())+1){
					
					// Rises are written with a leading "+" and falls with "-"; a rise from off the
					// chart gets "+ >" instead, so a climb from 201 to 150 with a maximum of 200
					// reads "+ >51)".
					result2 = "+ >" + change + ")";
				}else{
					
					result2 = "+" + change + ")";
				}
				
			} else if (change > 0) {
				if(rank == Constant.getMaxRanking(vo.getCountry(), vo.getOs())+1){
					result1 = getString(R.string.info_text_free_no_ranking);
					result2 = "";
				}else{
					result1 = String.format(
							getString(R.string.info_text_free_ranking_change_1),
							rank);
					result2 = "-" + change + ")";
				}
			} else {
				if(rank == Constant.getMaxRanking(vo.getCountry(), vo.getOs())+1){
					result1 = getString(R.string.info_text_free_no_ranking);
				}else{
					result1 = String.format(
							getString(R.string.info_text_free_ranking),
							rank);
				}
				// With no change only the formatted rank or the no-ranking text is kept.
				result2 = "";
			}

		} else { // 유료앱
			rank = Constant.getRanking(vo, Constant.RANKING_TYPE_PAID);
			// The paid branch passes getBefore straight to getRanking, with no null check.
			rank_before_paid = Constant.getRanking(vo.getBefore(), Constant.RANKING_TYPE_PAID);
			change = rank - rank_before_paid;
			if (change < 0) {
				change = change * -1;

				result1 = String.format(
						getString(R.string.info_text_paid_ranking_change_1),
						rank);
				if(rank_before_paid == Constant.getMaxRanking(vo.getCountry(), vo.getOs())+1){
					
					result2 = "+ >" + change + ")";
				}else{
					
					result2 = "+" + change + ")";
				}
			} else if (change > 0) {
				// A fall that ends at max + 1 is reported only as the no-ranking text, with no
				// change part.
				if (rank == Constant.getMaxRanking(vo.getCountry(), vo.getOs()) + 1) {
					result1 = getString(R.string.info_text_paid_no_ranking);
					result2 = "";
				} else {

					result1 = String.format(
							getString(R.string.info_text_paid_ranking_change_1),
							rank);
					result2 = "-" + change + ")";
				}
			} else {
				if (rank == Constant.getMaxRanking(vo.getCountry(), vo.getOs()) + 1) {
					result1 = getString(R.string.info_text_paid_no_ranking);
				} else {

					result1 = String.format(
							getString(R.string.info_text_paid_ranking), rank);
				}
				result2 = "";
			}

		} // 유료/무료
		// The first part is appended with a ", " separator before the grossing part.
		res += result1;
		res += result2;
		res += ", ";

		rank = Constant.getRanking(vo, Constant.RANKING_TYPE_GROSSING);
		// Grossing is read for both free and paid apps, and getBefore is passed without a null
		// check.
		rank_before = Constant.getRanking(vo.getBefore(), Constant.RANKING_TYPE_GROSSING);
		change = rank - rank_before;
		if (change < 0) {
			change = change * -1;

			result1 = String.format(
					getString(R.string.info_text_grossing_ranking_change_1),
					rank);
			
			if(rank_before == Constant.getMaxRanking(vo.getCountry(), vo.getOs())+1){
				
				result2 = "+ >" + change + ")";
			}else{
				
				result2 = "+" + change + ")";
			}
		} else if (change > 0) {
			if (rank == Constant.getMaxRanking(vo.getCountry(), vo.getOs()) + 1) {
				result1 = getString(R.string.info_text_grossing_no_ranking);
				result2 = "";
			} else {
				result1 = String.format(
						getString(R.string.info_text_grossing_ranking_change_1),
						rank);
				result2 = "-" + change + ")";
			}
		} else {
			if (rank == Constant.getMaxRanking(vo.getCountry(), vo.getOs()) + 1) {
				result1 = getString(R.string.info_text_grossing_no_ranking);
			} else {
				result1 = String.format(
						getString(R.string.info_text_grossing_ranking), rank);
			}
			result2 = "";
		}
		res += result1;
		res += result2;
		// The separator before the third part, the new-free or new-paid chart.
		res += ", "; // New

		// The price test again chooses which new chart is read.
		if (price == 0f) { // 무료
			rank = Constant.getRanking(vo, Constant.RANKING_TYPE_NEWFREE);
			rank_before = Constant.getRanking(vo.getBefore(), Constant.RANKING_TYPE_NEWFREE);
			change = rank - rank_before;
			if (change < 0) {
				change = change * -1;

				result1 = String
						.format(getString(R.string.info_text_newfree_ranking_change_1),
								rank);
				if (rank_before == Constant.getMaxRanking(vo.getCountry(),
						vo.getOs()) + 1) {
					
					result2 = "+ >" + change + ")";
				} else {
					
					result2 = "+" + change + ")";
				}
				
			} else if (change > 0) {
				if (rank == Constant.getMaxRanking(vo.getCountry(), vo.getOs()) + 1) {
					result1 = getString(R.string.info_text_newfree_no_ranking);
					result2 = "";
				} else {
					
					result1 = String
							.format(getString(R.string.info_text_newfree_ranking_change_1),
									rank);
					result2 = "-" + change + ")";
				}
			} else {
				
				if (rank == Constant.getMaxRanking(vo.getCountry(), vo.getOs()) + 1) {
					result1 = getString(R.string.info_text_newfree_no_ranking);
				} else {
					result1 = String
							.format(getString(R.string.info_text_newfree_ranking),
									rank);
				}
				result2 = "";
			}
		} else { // 유료앱
			rank = Constant.getRanking(vo, Constant.RANKING_TYPE_NEWPAID);
			
			rank_before_paid = Constant.getRanking(vo.getBefore(), Constant.RANKING_TYPE_NEWPAID);
			change = rank - rank_before_paid;
			if (change < 0) {
				change = change * -1;

				result1 = String
						.format(getString(R.string.info_text_newpaid_ranking_change_1),
								rank);
				
				
				// The off-chart test for the new-paid chart uses its own previous rank.
				if (rank_before_paid == Constant.getMaxRanking(vo.getCountry(),
						vo.getOs()) + 1) {
					
					result2 = "+ >" + change + ")";
					
				} else {
					
					result2 = "+" + change + ")";
				}
			} else if (change > 0) {
				if (rank == Constant.getMaxRanking(vo.getCountry(), vo.getOs()) + 1) {
					result1 = getString(R.string.info_text_newpaid_no_ranking);
					result2 = "";
				} else {
					result1 = String
							.format(getString(R.string.info_text_newpaid_ranking_change_1),
									rank);
					result2 = "-" + change + ")";
				}
			} else {
				if (rank == Constant.getMaxRanking(vo.getCountry(), vo.getOs()) + 1) {
					result1 = getString(R.string.info_text_newpaid_no_ranking);
				} else {
					result1 = String
							.format(getString(R.string.info_text_newpaid_ranking),
									rank);
				}
				result2 = "";
			}
		} // 유료/무료

		// No separator is added after the last part, so the string ends with the third chart's
		// text.
		res += result1;
		res += result2;

		return res;
	}

	/**
	 * Same three-part layout as getRangkingInfo but with current positions only; previous data is
	 * never read, so no change text appears.
	 */
	public String getRangkingInfoOnly(InfoVO vo) {
		String res = "";

		int rank;
		String result1 = "";
		String result2 = "";

		float price = vo.getPrice();
		if (price == 0f) { // 무료
			rank = Constant.getRanking(vo, Constant.RANKING_TYPE_FREE);
			// Max + 1 means not on the chart, so the no-ranking text replaces the position.
			if(rank == Constant.getMaxRanking(vo.getCountry(), vo.getOs())+1){
				result1 = getString(R.string.info_text_free_no_ranking);
			}else{
				
				result1 = String.format(getString(R.string.info_text_free_ranking),
						rank);
			}
			result2 = "";
		} else { // 유료앱
			rank = Constant.getRanking(vo, Constant.RANKING_TYPE_PAID);
			if (rank == Constant.getMaxRanking(vo.getCountry(), vo.getOs()) + 1) {
				result1 = getString(R.string.info_text_paid_no_ranking);
			} else {
				result1 = String.format(
						getString(R.string.info_text_paid_ranking), rank);
			}
			result2 = "";
		} // 유료/무료
		res += result1;
		res += result2;
		res += ", ";

		// The grossing part is read regardless of price, as in the other formatters.
		rank = Constant.getRanking(vo, Constant.RANKING_TYPE_GROSSING);
		if (rank == Constant.getMaxRanking(vo.getCountry(), vo.getOs()) + 1) {
			result1 = getString(R.string.info_text_grossing_no_ranking);
		} else {
			result1 = String.format(
					getString(R.string.info_text_grossing_ranking), rank);
		}

		result2 = "";
		res += result1;
		res += result2;
		res += ", "; // New

		// The price test again chooses between the new-free and new-paid charts.
		if (price == 0f) { // 무료
			rank = Constant.getRanking(vo, Constant.RANKING_TYPE_NEWFREE);
			if (rank == Constant.getMaxRanking(vo.getCountry(), vo.getOs()) + 1) {
				result1 = getString(R.string.info_text_newfree_no_ranking);
			} else {
				result1 = String
						.format(getString(R.string.info_text_newfree_ranking),
								rank);
			}

			result2 = "";
		} else { // 유료앱
			rank = Constant.getRanking(vo, Constant.RANKING_TYPE_NEWPAID);
			if (rank == Constant.getMaxRanking(vo.getCountry(), vo.getOs()) + 1) {
				result1 = getString(R.string.info_text_newpaid_no_ranking);
			} else {
				result1 = String
						.format(getString(R.string.info_text_newpaid_ranking),
								rank);
			}
			result2 = "";
		} // 유료/무료

		res += result1;
		res += result2;

		return res;
	}
	/**
	 * Counts the true entries among all 500 flags in mChecked; with no flags set it returns 0.
	 */
	public int getCheckedCount(){
		int check_count = 0;
		for(int i=0;i<500;i++){

			if(mChecked[i]){
				check_count ++;
			}
		}
		
		return check_count;
	}

}/* Base Class*/
