/*
 * Shows a list of apps whose grossing rank rose or fell over a chosen number of days, with one tab
 * for each direction. onStart reads the requested type from the launching intent and calls
 * selectButtonGroup, which highlights a tab, shows a progress dialog and asks HelperData for the
 * change list; refreshList then binds Data.mListRise or Data.mListDrop to the adapter and ends the
 * dialog. The mChecked flags are shared by the adapter, the menu handlers and back handling, and
 * record which rows are ticked; changeMenu swaps the action-bar menu and title by how many are
 * ticked. Ticked rows go to CompareActivity, a tapped row goes to AppInfoActivity, and the days
 * and store choices use dialogs owned by SummaryActivity.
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
import com.velmedor.appchart.define.Data;
import com.velmedor.appchart.util.HelperData;
import com.velmedor.appchart.vo.InfoVO;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class RiseDropActivity extends BaseActivity {

	/**
	 * Set to the newest instance in onCreate; the click listeners and dialogs use it as their
	 * Context.
	 */
	public static Context mContext;

	ListView mListView;
	/**
	 * Either Constant.RANKING_TYPE_GROSSING_RISE or RANKING_TYPE_GROSSING_DROP, or -1 when the
	 * intent carries no "type" extra.
	 */
	int mType;

	/**
	 * Created once and reused across reloads; its mListVO stays null until refreshList calls
	 * setData, and only refreshList attaches it to the list view.
	 */
	RiseListAdapter mAdapter = new RiseListAdapter();

	/**
	 * Lets the inner adapter reach the activity's layout inflater, image loader and display
	 * options.
	 */
	RiseDropActivity mActivity = this;

	/**
	 * Filled in onCreate, but the rest of the code casts SummaryActivity.mContext directly instead
	 * of reading this field.
	 */
	public SummaryActivity mSummaryActivity;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rise_drop);

		// Google Analytics 설정
		// Obtain the shared Tracker instance.
		AppAnalytics application = (AppAnalytics)getApplication();
		// Sends one screen-view hit each time the activity is created, not on each return to it.
		Tracker t = application.getTracker(AppAnalytics.TrackName.APP_TRACKER);
		t.setScreenName("RiseDropActivity");
		t.enableAdvertisingIdCollection(true);
		t.send(new HitBuilders.AppViewBuilder().build());

		mContext = this;

		mSummaryActivity = (SummaryActivity)SummaryActivity.mContext;

		// 앱바 타이틀 설정(뒤로가기 화살표가 생성됨)
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		mListView = (ListView) findViewById(R.id.listview_rise_drop);
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// The row position is passed as "index" together with mType, so the receiver must read the
		// same list that is bound for that type.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				Intent intent = new Intent(mContext, AppInfoActivity.class);
				intent.putExtra("from", "rise_drop");
				intent.putExtra("type", mType);
				intent.putExtra("index", position);
				startActivity(intent);
			}
		});

		// The radio position is zero-based and a day count is one-based: picking the third item
		// gives index 2, the label "3 days" and adjustBeforeDays(3). Afterwards ticks are cleared,
		// the menu is reset and selectButtonGroup reloads with the new span.
		mDialogClickListenerBeforeDays = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {

				ListView listview = ((AlertDialog) dialog).getListView();
				int index = listview.getCheckedItemPosition();

				// Google Analytics 설정
				AppAnalytics application = (AppAnalytics)getApplication();
				Tracker t = application.getTracker(AppAnalytics.TrackName.APP_TRACKER);
				t.enableAdvertisingIdCollection(true);
				String label = (index+1) + " days";
				t.send(new HitBuilders.EventBuilder().setCategory("RiseDropActivity").setAction("Select Before days").setLabel(label).build());

				((SummaryActivity) SummaryActivity.mContext).adjustBeforeDays(index+1);

				dialog.cancel();

				for(int i=0; i<Constant.getMaxRanking(); i++) {
					mChecked[i] = false;
				}   
				changeMenu();
				selectButtonGroup();
			}
		};
	}

	DialogInterface.OnClickListener mDialogClickListenerBeforeDays;

	DialogInterface.OnClickListener mDialogClickListenerStore;

	/**
	 * setData keeps the list reference, so clear() also empties whichever of Data.mListRise or
	 * Data.mListDrop is bound. The screen is then blank until selectButtonGroup finishes reloading
	 * for the new store.
	 */
	public void afterStoreChange() {
		mAdapter.mListVO.clear();
		mAdapter.notifyDataSetChanged();
		for(int i=0; i<Constant.getMaxRanking(); i++) {
			mChecked[i] = false;
		}
		changeMenu();
		selectButtonGroup();
	}

	@Override
	protected void onStart() {
		super.onStart();

		Log.v("shin", "RiseDropActivity - onStart ... S");

		// Paired with reportActivityStop in onStop so the analytics session follows the visible
		// lifetime.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);

		Intent intent = getIntent();
		String from = intent.getStringExtra("from");

		// The extra is reset to "" so that later onStart calls, such as returning from
		// AppInfoActivity or CompareActivity, keep the list, type and selection and skip the
		// reload. The extra must be present.
		if(!from.equals("")) {
			intent.putExtra("from", "");
			mType = intent.getIntExtra("type", -1);
			// 선택 상태 초기화
			for(int i=0; i<500; i++) {
				mChecked[i] = false;
			}

			Log.v("shin", "RiseDropActivity - onStart ... 1");
			changeMenu();

			Log.v("shin", "RiseDropActivity - onStart ... 2");
			selectButtonGroup();

			Log.v("shin", "RiseDropActivity - onStart ... E");
		}  
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	public void onBackPressed() {

		// Back is ignored while the progress dialog is showing, so the screen cannot be left
		// during a load.
		if( mProgressDialog.isShowing() ) {
			return;
		}

		// Used only as a found flag: the loop stops at the first ticked row, so the value ends as
		// 0 or 1.
		int checked_index = 0;
		for(int i=0; i<500; i++) {
			if(mChecked[i] == true) {
				checked_index++;
				break;
			}
		}

		// When rows are ticked, back clears the ticks and returns to the plain menu instead of
		// leaving the screen.
		if(checked_index > 0) {
			for(int i=0; i<500; i++) {
				mChecked[i] = false;
			}

			mAdapter.notifyDataSetChanged();
			changeMenu();
		} else {
			super.onBackPressed();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
	}

	@Override
	public boolean onSupportNavigateUp() {
		// Sends the app-bar up arrow through the same rules as the back key.
		onBackPressed();
		return super.onSupportNavigateUp();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Kept so that changeMenu can later swap the items for the current tick count.
		mMenu = menu;
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.add, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Unknown ids return false without calling super; handled ids break out of the switch and
		// fall through to super.
		boolean result = false;

		switch (item.getItemId()) {

		// 뒤로가기버튼 터치 시 처리
		case android.R.id.home:
			// Nothing happens here; the up arrow is handled in onSupportNavigateUp.
			break;

		case R.id.action_before_change:

			((SummaryActivity) SummaryActivity.mContext).DialogRadioBeforeDays(mContext, mDialogClickListenerBeforeDays);
			break;

		case R.id.action_select_store:

			((SummaryActivity) SummaryActivity.mContext).DialogRadioStore(mContext);
			break;

		case R.id.action_compare:
		{
			Log.v("shin", "action_compare");

			// Comparison needs at least two selected rows. The toast shows the sample image
			// instead of text.
			if(getCheckedCount() < 2) {
				Toast toastView = Toast.makeText(getApplicationContext(), getString(R.string.select_two_or_more), Toast.LENGTH_LONG);
				ImageView toastImageView = new ImageView(getApplicationContext());

				toastImageView.setImageResource(R.drawable.check_sample);

				toastView.setView(toastImageView);
				toastView.setDuration(Toast.LENGTH_LONG);
				toastView.setGravity(Gravity.CENTER, 0, 0);
				toastView.show();
			} else {

				Intent intent = new Intent(this, CompareActivity.class);
				intent.putExtra("from", "rise_drop");
				intent.putExtra("type", mType);

				// The receiver gets "count" plus keys index_0 to index_{count-1} in ascending row
				// order: ticks at rows 2 and 7 give count 2, index_0=2 and index_1=7.
				intent.putExtra("count", getCheckedCount());

				int checked_index = 0;
				for(int i=0; i<500; i++) {
					if(mChecked[i] == true) {
						intent.putExtra("index_"+checked_index, i);
						checked_index++;
					}
				}

				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		}
		break;

		case R.id.action_cancel: {
			Log.v("shin", "action_cancel");

			for(int i=0; i<500; i++) {
				mChecked[i] = false;
			}
			// Redrawing turns every check mark back into an app icon.
			updateList();
			changeMenu();
		}
		break;

		default:
			return result;
		}

		result = super.onOptionsItemSelected(item);
		return result;
	}

	/**
	 * Tab handler. Any other view id leaves type equal to mType, and tapping the tab that is
	 * already active also does nothing, so no reload starts.
	 */
	public void onClick(View v) {

		int type = mType;

		if(v.getId() == R.id.button_rise) {
			type = Constant.RANKING_TYPE_GROSSING_RISE;
		} else if(v.getId() == R.id.button_drop) {
			type = Constant.RANKING_TYPE_GROSSING_DROP;
		}

		if(type != mType) {
			for(int i=0; i<Constant.getMaxRanking(); i++) {
				mChecked[i] = false;
			}
			mType = type;
			changeMenu();

			selectButtonGroup();
		}
	}


	/**
	 * Highlights the active tab and starts a reload. The service takes 1 for rise and 2 for
	 * anything else. The progress dialog stays up until refreshList calls loadingProgressEnd, or
	 * until the load fails.
	 */
	public void selectButtonGroup() {

		// Both tabs are reset to the plain style first, so with any other mType neither tab stays
		// highlighted.
		TextView riseButton = (TextView)findViewById(R.id.button_rise);
		TextView dropButton = (TextView)findViewById(R.id.button_drop);
		riseButton.setTextColor(getResources().getColor(R.color.button_group_text));
		dropButton.setTextColor(getResources().getColor(R.color.button_group_text));
		riseButton.setBackgroundResource(R.drawable.button_group);
		dropButton.setBackgroundResource(R.drawable.button_group);

		if(mType == Constant.RANKING_TYPE_GROSSING_RISE) {
			riseButton.setTextColor(getResources().getColor(R.color.button_group_text_click));
			riseButton.setBackgroundResource(R.drawable.button_group_click);
		} else if(mType == Constant.RANKING_TYPE_GROSSING_DROP) {
			dropButton.setTextColor(getResources().getColor(R.color.button_group_text_click));
			dropButton.setBackgroundResource(R.drawable.button_group_click);
		}
		loadingProgressStart(getString(R.string.data_loading), mContext);

		HelperData helperData = HelperData.getInstance();

		if(mType == Constant.RANKING_TYPE_GROSSING_RISE) {
			// Rise requests use 1 and all other types use 2; the day span is passed in both day
			// arguments.
			helperData.getChangeIssue(Constant.mCountry, Constant.mStore, 1 ,Constant.mBeforeDays ,Constant.mBeforeDays, this);
		} else {
			helperData.getChangeIssue(Constant.mCountry, Constant.mStore, 2 , Constant.mBeforeDays ,Constant.mBeforeDays, this);
		}
	}

	
	/**
	 * Clears the ticks and binds the list for mType. With any other type nothing is bound, but the
	 * progress dialog is still closed.
	 */
	public void refreshList() {

		for(int i=0; i<500; i++) {
			mChecked[i] = false;
		}


		if(mType == Constant.RANKING_TYPE_GROSSING_RISE) {
			mAdapter.setData(Data.mListRise);
			// Setting the adapter again on every reload makes the list view redraw from the top
			// with the new data.
			mListView.setAdapter(mAdapter);
			updateList();
		} else if(mType == Constant.RANKING_TYPE_GROSSING_DROP) {
			mAdapter.setData(Data.mListDrop);
			mListView.setAdapter(mAdapter);
			updateList();
		}
		loadingProgressEnd();
	}
	
	/**
	 * Mode 0 means nothing is ticked, 1 means one row and 2 means two or more. A menu is inflated
	 * only when the mode changes: ticking a second row moves 1 to 2 and inflates add_check2, while
	 * a third tick stays in mode 2 and leaves the menu as it is.
	 */
	public void changeMenu() {

		int check_count = getCheckedCount();

		if(check_count == 1) {
			if(mCurMenuMode != 1) {
				mMenu.clear();
				MenuInflater inflater = getMenuInflater();
				inflater.inflate(R.menu.add_check1, mMenu);
				mCurMenuMode = 1;
			}    
		} else if (check_count > 1) {
			if(mCurMenuMode != 2) {
				mMenu.clear();
				MenuInflater inflater = getMenuInflater();
				inflater.inflate(R.menu.add_check2, mMenu);
				mCurMenuMode = 2;
			}
		} else {
			if(mCurMenuMode != 0) {
				mMenu.clear();
				MenuInflater inflater = getMenuInflater();
				inflater.inflate(R.menu.add, mMenu);
				mCurMenuMode = 0;
			}
		}

		if(check_count > 0) {
			// The count fills the format in R.string.title_app_selected, and a leading space is
			// added before it.
			String title = String.format(getString(R.string.title_app_selected), check_count);
			setTitle(" " + title);
		} else {
			if(mType == Constant.RANKING_TYPE_GROSSING_RISE) {
				setTitle(getString(R.string.title_activity_rise));    
			} else if(mType == Constant.RANKING_TYPE_GROSSING_DROP) {
				setTitle(getString(R.string.title_activity_drop));
			}       
			// The subtitle is only refreshed when nothing is ticked; while rows are ticked it
			// keeps its last value.
			String mode = ((SummaryActivity)SummaryActivity.mContext).getCountryString() + " - " +
					((SummaryActivity)SummaryActivity.mContext).getStoreString();
			getSupportActionBar().setSubtitle(mode);
		}
	}
	

	
	public void updateList() {
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Returns the list the adapter currently holds, which is the same object as the bound Data
	 * list.
	 */
	public List<InfoVO> getListVO() {
		return mAdapter.mListVO;
	}

	
	public class RiseListAdapter extends BaseAdapter {
		public List<InfoVO> mListVO;

		public void setData(List<InfoVO> listVO) {
			mListVO = listVO;
		}

		@Override
		public int getCount() {
			return mListVO.size();
		}

		@Override
		public Object getItem(int position) {
			return mListVO.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so callers identify rows by position.
			return 0;
		}

		/**
		 * Reuses row views through ViewHolder and attaches new listeners on every bind, so each
		 * listener captures the current position and not the one a recycled view first had.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			InfoVO infovo = (InfoVO)getItem(position);
			final int index = position;

			final ViewHolder viewHolder;

			LayoutInflater inflater = mActivity.getLayoutInflater();
			if(convertView == null) {
				convertView = inflater.inflate(R.layout.list_item_rise_drop, null);
				viewHolder = new ViewHolder();

				viewHolder.appIconView = (ImageView)convertView.findViewById(R.id.webview_icon);
				viewHolder.checkView = (ImageView)convertView.findViewById(R.id.check_icon);
				viewHolder.appNameView = (TextView)convertView.findViewById(R.id.appname);
				viewHolder.companyView = (TextView)convertView.findViewById(R.id.company);
				viewHolder.addButton = (Button)convertView.findViewById(R.id.button_add);

				viewHolder.updownIcon = (ImageView)convertView.findViewById(R.id.image_updown);

				viewHolder.updownText = (TextView)convertView.findViewById(R.id.text_updown);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder)convertView.getTag();
				// A recycled row hides its old icon until the state at the end of this method
				// decides what to show.
				viewHolder.appIconView.setVisibility(View.INVISIBLE);
			}

			viewHolder.appIconView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					// Ticking marks the row, swaps its icon for the check mark, then redraws and
					// updates the menu and title for the new count.
					mChecked[index] = true;

					viewHolder.checkView.setVisibility(ImageView.VISIBLE);
					viewHolder.appIconView.setVisibility(ImageView.INVISIBLE);
					notifyDataSetChanged();
					changeMenu();
				}
			});

			viewHolder.checkView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					mChecked[index] = false;

					viewHolder.appIconView.setVisibility(ImageView.VISIBLE);
					viewHolder.checkView.setVisibility(ImageView.INVISIBLE);

					notifyDataSetChanged();

					changeMenu();
				}
			});

			// The star shows whether SummaryActivity currently lists this app as an interest.
			if(((SummaryActivity) SummaryActivity.mContext).isExistInterest(infovo) == true) {
				viewHolder.addButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(android.R.drawable.btn_star_big_on), null, null, null);
			} else {
				viewHolder.addButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(android.R.drawable.btn_star_big_off), null, null, null);
			}

			viewHolder.addButton.setVisibility(View.VISIBLE);
			viewHolder.addButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Log.v("shin", "Add button - " + index);

					// The return value of toggleInterestApps picks the new star: true shows it on,
					// false shows it off.
					if(((SummaryActivity)SummaryActivity.mContext).toggleInterestApps(infovo) == true) {
						((Button)v).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(android.R.drawable.btn_star_big_on), null, null, null);
					} else {
						((Button)v).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(android.R.drawable.btn_star_big_off), null, null, null);
					}

				}
			});

			// A smaller rank number is better. A rank of 5 now against 12 before gives change -7,
			// which shows the up icon with "7"; a change of 0 hides both the icon and the text.
			int rank = Constant.getRanking(infovo, Constant.RANKING_TYPE_GROSSING);
			int rank_before = Constant.getRanking(infovo.getBefore(), Constant.RANKING_TYPE_GROSSING);
			int change = rank - rank_before;

			if(change < 0) {
				viewHolder.updownIcon.setVisibility(View.VISIBLE);
				viewHolder.updownText.setVisibility(View.VISIBLE);
				viewHolder.updownIcon.setImageResource(R.drawable.ic_up);
				viewHolder.updownText.setText(change * -1 + "");
			} else if(change > 0) {
				viewHolder.updownIcon.setVisibility(View.VISIBLE);
				viewHolder.updownText.setVisibility(View.VISIBLE);
				viewHolder.updownIcon.setImageResource(R.drawable.ic_down);
				viewHolder.updownText.setText(change + "");
			} else {
				viewHolder.updownIcon.setVisibility(View.INVISIBLE);
				viewHolder.updownText.setVisibility(View.INVISIBLE);
			}

			Log.v("shin", (position+1) + " : " + infovo.getApp_title());
			// Produces text such as "3. (5) Title": the list position plus one, then the
			// top-grossing rank in parentheses.
			viewHolder.appNameView.setText((position+1) + ". (" + infovo.getRank_game_topgrossing() + ") " +infovo.getApp_title());
			viewHolder.companyView.setText(infovo.getDeveloper());

			// Ticked rows show the check mark and skip the image load. Other rows load their icon
			// through the shared fade-in listener.
			if(mChecked[index] == true) {
				viewHolder.appIconView.setVisibility(View.INVISIBLE);
				viewHolder.checkView.setVisibility(ImageView.VISIBLE);
			} else {
				mActivity.imageLoader.displayImage(infovo.getIcon(), viewHolder.appIconView, mActivity.options, animateFirstListener);
				
				viewHolder.appIconView.setVisibility(ImageView.VISIBLE);
				viewHolder.checkView.setVisibility(ImageView.INVISIBLE);
			}

			return convertView;
		}

		private class ViewHolder {
			ImageView appIconView;
			ImageView checkView;

			TextView appNameView;
			TextView companyView;
			Button     addButton;

			ImageView updownIcon;
			TextView  updownText;
		}
	}

	/**
	 * One listener serves every row, so its record of shown URIs lasts across getView calls.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	// 처음 표시되는 이미지에만 페이드인 효과 적용
	private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Wrapped in synchronizedList so that each contains and add call locks the list. It grows
		 * by one entry per distinct URI and is never cleared.
		 */
		final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// Fades in for 500 ms only the first time a URI loads; later loads of the same URI,
			// such as after scrolling back, appear without the fade.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
