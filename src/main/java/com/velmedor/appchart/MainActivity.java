/*
 * Shows the user's interest list (Data.mListInterest) as a selectable list and acts on the
 * selected rows through action-bar menu items: compare, share, copy, cancel and delete. The
 * selection lives in the inherited mChecked flag array, indexed by list position. The row adapter,
 * back handling, menu handlers, share text and drawer all read or clear that array, and each
 * selection change calls changeMenu to swap the menu resource and title. Loading, deleting and
 * label formatting are delegated to SummaryActivity through its static mContext, so that activity
 * must already exist when this one is created. A navigation drawer (NavAdapter plus
 * DrawerItemClickListener) switches to the app's other screens.
 */
package com.velmedor.appchart;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velmedor.appchart.define.Constant;
import com.velmedor.appchart.define.Data;
import com.velmedor.appchart.vo.InfoVO;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MainActivity extends BaseActivity {

	ListView mListView;
	/**
	 * Created at field initialization, so it already exists when onCreate attaches it and when
	 * onStart notifies it.
	 */
	MainListAdapter mAdapter = new MainListAdapter();
	MainActivity mActivity = this;
	/**
	 * One listener is shared by every row, so the fade-in runs once per icon URI even as row views
	 * are recycled.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * Built in onCreate and handed to SummaryActivity's radio dialog when the action_before_change
	 * item is chosen.
	 */
	DialogInterface.OnClickListener mDialogClickListenerBeforeDays;
	
	
	MenuItem mSearchMenuItem = null;
	
	/**
	 * Static reference to the most recently created MainActivity; it is used as the Context for
	 * intents and passed to SummaryActivity's loaders.
	 */
	public static Context mContext; // interest activity
	/**
	 * Cached cast of SummaryActivity's static context taken in onCreate; every later load, delete
	 * and label call goes through it, so SummaryActivity must have set that static first.
	 */
	public SummaryActivity mSummaryActivity;
	private NavAdapter mNavAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.v("shin", "MainActivity...onCreate...S");		
		setContentView(R.layout.activity_main);		
		Log.v("shin", "MainActivity...onCreate...1");

		// Get tracker.
		Tracker t = ((AppAnalytics) getApplication()).getTracker(AppAnalytics.TrackName.APP_TRACKER);
		t.setScreenName("MainActivity");
		t.enableAdvertisingIdCollection(true);
		// Send a screen view.
		t.send(new HitBuilders.AppViewBuilder().build());
	

		Log.v("shin", "MainActivity...onCreate...2");

		// Assigned before any listener below can run, since the item-click and dialog handlers use
		// MainActivity.mContext.
		mContext = this;
		mSummaryActivity = (SummaryActivity) SummaryActivity.mContext;
		
		Log.v("shin", "MainActivity...onCreate...3");

		// navigation drawer
		lvNavList = (ListView) findViewById(R.id.activity_main_nav_list);		
	    mNavAdapter = new NavAdapter(this);
	    lvNavList.setAdapter(mNavAdapter);
	    lvNavList.setOnItemClickListener(new DrawerItemClickListener());
	        
	    dlDrawer = (DrawerLayout) findViewById(R.id.dl_activity_main_drawer);
	    
		// The toggle subclass only adds logging to the open and close callbacks; the icon and
		// accessibility strings come from resources.
		dtToggle = new ActionBarDrawerToggle(
                this, dlDrawer, R.drawable.ic_drawer, R.string.open_drawer, R.string.close_drawer) {

            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                Log.v("shin", "onDrawerClosed");
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                Log.v("shin", "onDrawerOpened");
            }
        };
        
        // Set the drawer toggle as the DrawerListener      
        dlDrawer.setDrawerListener(dtToggle);
		

		Log.v("shin", "MainActivity...onCreate...4");
		
		// Show the Up button in the action bar.
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		Log.v("shin", "MainActivity...onCreate...5");

		AdView adView = (AdView)this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		mListView = (ListView) findViewById(R.id.listview_interestapps);

		// Row taps do not toggle a checked state here; they open AppInfoActivity with the row
		// position as the index into the interest list.
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View v, final int position, long id) {
				Intent intent = new Intent(MainActivity.mContext, AppInfoActivity.class);
				intent.putExtra("from", "main");
				intent.putExtra("type", Constant.LIST_TYPE_INTEREST);
				// The position equals the index in Data.mListInterest, because the adapter maps
				// positions one-to-one onto that list.
				intent.putExtra("index", position);
				startActivity(intent);
			}
		});
		mListView.setAdapter(mAdapter);
		// Clears flags 0 through 499 so that no row starts out selected.
		for(int i=0;i<500;i++) {
			mChecked[i] = false;
		}
		
		Log.v("shin", "MainActivity...onCreate...6");
		
		// Create Dialog listener(Before days)
		mDialogClickListenerBeforeDays = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				AlertDialog alert = (AlertDialog) dialog;
				ListView listview = alert.getListView();
				int index = listview.getCheckedItemPosition();	

				// Get tracker.
				Tracker t = ((AppAnalytics) getApplication()).getTracker(AppAnalytics.TrackName.APP_TRACKER);
				t.enableAdvertisingIdCollection(true);
				String label = (index+1) + " days";
				t.send(new HitBuilders.EventBuilder().setCategory("MainActivity").setAction("Select Before days").setLabel(label).build());
				
				((SummaryActivity)SummaryActivity.mContext).adjustBeforeDays(index + 1);
				
				// The dialog is dismissed before the reload starts.
				dialog.cancel();
				
				// re-load
				mSummaryActivity.LoadInterestList(mContext);
			}
		};	
		
	}

	@Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // syncState needs dtToggle, which onCreate has already built by the time this runs.
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        dtToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggls
        dtToggle.onConfigurationChanged(newConfig);
    }
	
	@Override
	public void onBackPressed() {	
		// While the progress dialog is showing, back presses are ignored entirely.
		if (!mProgressDialog.isShowing()) {
			if (!dlDrawer.isDrawerOpen(Gravity.START)) {
				// if multi-selection, cancel multi-selection mode.
				int checked_index=0;
				for(int i=0;i<500;i++) {
					if(mChecked[i]) {
						checked_index++;
						break;
					}
				}
				
				// With a selection, back clears it and restores the default menu. Only when
				// nothing is selected does back finish the activity with the leftward slide.
				if(checked_index>0) {
					for(int i=0;i<500;i++) {
						mChecked[i] = false;						
					}
					mAdapter.notifyDataSetChanged();
					changeMenu();
				}
				else {
					super.onBackPressed();
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				}
			}
			else {
				// If the drawer is open, back only closes it.
				dlDrawer.closeDrawer(lvNavList);
			}
		}
	}
	
	/**
	 * Rows map directly onto Data.mListInterest, and getItemId returns 0 for every row.
	 */
	public class MainListAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return Data.mListInterest.size();
		}

		@Override
		public Object getItem(int position) {
			return Data.mListInterest.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;			
			final InfoVO infovo = (InfoVO) getItem(position);			
			final int index = position;

			LayoutInflater inflater = mActivity.getLayoutInflater();

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_item_main, null);
				holder = new ViewHolder();
				holder.appIconView = (ImageView) convertView.findViewById(R.id.webview_icon);
				holder.checkView = (ImageView) convertView.findViewById(R.id.check_icon);
				holder.appNameView = (TextView) convertView.findViewById(R.id.appname);
				holder.companyView = (TextView) convertView.findViewById(R.id.company);
				holder.storeView = (TextView) convertView.findViewById(R.id.store);

				holder.layout1 = convertView.findViewById(R.id.ranking_info_1);
				holder.layout2 = convertView.findViewById(R.id.ranking_info_2);
				holder.layout3 = convertView.findViewById(R.id.ranking_info_3);		
				
				convertView.setTag(holder);							
			} else {
				holder = (ViewHolder) convertView.getTag();
				// The recycled icon is hidden at first; the mChecked branch at the end of getView
				// decides whether it is shown.
				holder.appIconView.setVisibility(View.INVISIBLE);
			}
			
			final ViewHolder holder1 = holder;
			
			// The listeners are re-attached on every call, so they capture this row's index rather
			// than the index the recycled view was built for.
			holder.appIconView.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					// Tapping the icon selects the row and shows the check mark; tapping the check
					// mark below reverses this. Both refresh the list and the menu.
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
			
			holder.appNameView.setText(infovo.getApp_title());
			holder.companyView.setText(infovo.getDeveloper());
			setRangkingInfo(infovo, holder.layout1, holder.layout2, holder.layout3);
				
			// Builds a "country - store" line using SummaryActivity's label helpers.
			String store = String.format("%s - %s", mSummaryActivity.getCountryString(infovo.getCountry()), mSummaryActivity.getStoreString(infovo.getOs()));
			holder.storeView.setText(store);
			
			// Only unselected rows load their icon through the inherited imageLoader; selected
			// rows show just the check mark.
			if (mChecked[index]) {
				holder.appIconView.setVisibility(View.INVISIBLE);
				holder.checkView.setVisibility(View.VISIBLE);
			} else {
				mActivity.imageLoader.displayImage(infovo.getIcon(), holder.appIconView, mActivity.options, animateFirstListener);				
				holder.appIconView.setVisibility(View.VISIBLE);
				holder.checkView.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}		

		private class ViewHolder {
			ImageView appIconView;
			ImageView checkView;
			TextView appNameView;
			TextView companyView;
			TextView storeView;
			View layout1;
			View layout2;
			View layout3;			
		}
	}	
	
	/**
	 * Fades an image in over 500 ms only the first time its URI completes loading. The URI list is
	 * synchronized, grows by one entry per distinct URI, and is not cleared anywhere in this
	 * class.
	 */
	private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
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

	/**
	 * Clears every selection flag and re-attaches the adapter before notifying it. The menu and
	 * title are left as they are.
	 */
	public void refreshList() {
		for(int i=0;i<500;i++) {
			mChecked[i] = false;
		}
		mListView.setAdapter(mAdapter);
		updateList();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		
		boolean res = false;
		
		// The hardware menu key toggles the drawer and consumes the event; other keys go to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// for nav drawer
			
			if(dlDrawer.isDrawerOpen(lvNavList)) {
				dlDrawer.closeDrawer(lvNavList);
			}
			else {
				dlDrawer.openDrawer(lvNavList);
			}
			
			res = true;
		}
		else
			res = super.onKeyUp(keyCode, event);
		
		return res;
	}	

	@Override
	protected void onStart() {
		
		super.onStart();
				
		GoogleAnalytics.getInstance(this).reportActivityStart(this);

		mAdapter.notifyDataSetChanged();
		
        // Marks drawer entry 1, the entry for this screen, as the current one.
        lvNavList.setItemChecked(1, true);
            
        // check if added app exists.
        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
        // The stored "interest_count" is compared with the in-memory list size. Any mismatch
        // triggers a reload through SummaryActivity.
        int count = pref.getInt("interest_count", 0);
        Log.v("shin", String.format("MainActivity - onStart : Data.mListInterest.size() : %d, count from ini: %d", Data.mListInterest.size(), count));
        // The reload goes through SummaryActivity using this activity's static context.
        if(count != Data.mListInterest.size()) mSummaryActivity.LoadInterestList(mContext);
	}

	@Override
	protected void onStop() {
		super.onStop();

		// 구글 애널리틱스 종료
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
		Log.v("Shin", "MainActivity - onStop()");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// The menu is kept so that changeMenu can later clear and re-inflate it.
		mMenu = menu;

		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main, mMenu);

		return true;
	}
	
	protected void onNewIntent(Intent intent) {
		// Only logs; the activity's stored intent is not replaced.
		Log.v("shin", "MainActivity - onNewIntent");
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		 
		// The drawer toggle consumes taps on the home icon first.
		if (dtToggle.onOptionsItemSelected(item)) {
	            return true;
        }
		
		// Get tracker.
		Tracker t = ((AppAnalytics) getApplication()).getTracker(AppAnalytics.TrackName.APP_TRACKER);
		t.enableAdvertisingIdCollection(true);

		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		switch (item.getItemId()) {
			case R.id.action_compare:
				// With fewer than two rows selected, a centered toast shows a sample image instead
				// of opening the comparison.
				if(getCheckedCount()<2) {					
			        Toast toastView = Toast.makeText(getApplicationContext(),getString(R.string.select_two_or_more), Toast.LENGTH_LONG);
					
			        ImageView img = new ImageView(getApplicationContext());
			        img.setImageResource(R.drawable.check_sample);

			        toastView.setView(img);
			        toastView.setDuration(Toast.LENGTH_LONG);
			        toastView.setGravity(Gravity.CENTER, 0, 0);
			        toastView.show();					
				}
				else {
					Log.v("shin", "action_compare");
					Intent intent = new Intent(this, CompareActivity.class);
					intent.putExtra("from", "main");				
					intent.putExtra("type", Constant.LIST_TYPE_INTEREST);
					intent.putExtra("count", getCheckedCount());					
					// Writes the selected positions in ascending order as index_0, index_1 and so
					// on. For example, if rows 2 and 5 are selected, count is 2, index_0 is 2 and
					// index_1 is 5.
					int checked_index=0;
					for(int i=0;i<500;i++) {
						if(mChecked[i] == true) {
							intent.putExtra("index_"+checked_index, i);
							checked_index++;
						}
					}					
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					
					t.send(new HitBuilders.EventBuilder().setCategory("MainActivity").setAction("Menu").setLabel("Compare").build());
				}
				return super.onOptionsItemSelected(item);
				
			case R.id.action_before_change:
				((SummaryActivity)SummaryActivity.mContext).DialogRadioBeforeDays(mContext, mDialogClickListenerBeforeDays);
				t.send(new HitBuilders.EventBuilder().setCategory("MainActivity").setAction("Menu").setLabel("BeforeDays").build());
				return super.onOptionsItemSelected(item);
				
			case R.id.action_share:
				// Sends the same text that getShareText builds through a chooser; action_copy
				// below puts that text on the clipboard instead.
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_TEXT, getShareText());
				sendIntent.setType("text/plain");
				startActivity(Intent.createChooser(sendIntent, getString(R.string.choose_share_app)));
				
				t.send(new HitBuilders.EventBuilder().setCategory("MainActivity").setAction("Menu").setLabel("Share").build());
				return super.onOptionsItemSelected(item);
				
			case R.id.action_copy:
	            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
	            ClipData clip = ClipData.newPlainText("gamechart", getShareText());
	            clipboard.setPrimaryClip(clip);
	            
	            Toast toast = Toast.makeText(getApplicationContext(), "클립보드에 복사", Toast.LENGTH_LONG); 
	            toast.setGravity(Gravity.CENTER, 0, 0);
	            toast.show();
	            
	            t.send(new HitBuilders.EventBuilder().setCategory("MainActivity").setAction("Menu").setLabel("Copy").build());
	            return super.onOptionsItemSelected(item);				
			
			case R.id.action_cancel:
				Log.v("shin", "action_cancel");
				
				// Clears every selection, then refreshes the rows and restores the default menu.
				for(int i=0;i<500;i++) {
					mChecked[i] = false;
				}
				
				updateList();
				changeMenu();
				
				return super.onOptionsItemSelected(item);							
							
			case R.id.action_delete:
				Log.v("shin", "action_delete");
								
				new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_menu_delete)
				.setMessage(getString(R.string.delete_selected_apps_from_interest))
				.setPositiveButton(getString(R.string.message_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {					
						// 관심리스트에서 데이타 삭제
						int i;
						// Walks backwards, so if a deletion removes an entry from
						// Data.mListInterest, the indices still to be visited keep matching their
						// mChecked flags.
						for(i=Data.mListInterest.size()-1; i>=0; i--) {
							if(mChecked[i]) {
								mSummaryActivity.deleteInterestApps(Data.mListInterest.get(i));
							}															
						}
						
						// checkbox reset.
						for(i=0;i<500;i++) {
							mChecked[i] = false;
						}
														
						updateList();
						changeMenu();
					}
				})			
				.setNegativeButton(getString(R.string.message_cancel), null)
				.show();
				
				return super.onOptionsItemSelected(item);
		
				
			case android.R.id.home:
				return super.onOptionsItemSelected(item);
		}
	        
		// Items not matched by the switch are reported as unhandled.
		return false;
	}

	/**
	 * With no selection every row is included; otherwise only the selected rows are. Each entry
	 * has title, developer, ranking info and "country - store" on separate lines, followed by a
	 * blank line. The text ends with the app name and a link line. For example, with 3 rows and
	 * only row 1 selected, just row 1's block comes before that footer.
	 */
	public String getShareText() {

		String res = "";

		int size = Data.mListInterest.size();
		int i;
		int checkcount = getCheckedCount();

		for (i = 0; i < size; i++) {
			
			if (checkcount > 0) {
				if (!mChecked[i]) continue;
			}
			
			InfoVO vo = Data.mListInterest.get(i);

			String temp = vo.getApp_title();
			temp += "\n";
			temp += vo.getDeveloper();
			temp += "\n";
			temp += getRangkingInfoOnly(vo);
			temp += "\n";
			temp += mSummaryActivity.getCountryString(vo.getCountry());
			temp += " - ";
			temp += mSummaryActivity.getStoreString(vo.getOs());
			temp += "\n";
			temp += "\n";
			res += temp;
		}

		res += getString(R.string.app_name);
		res += "\n";
		res += "http://goo.gl/oCti5l";

		return res;
	}
	
	/**
	 * mCurMenuMode records which menu is inflated: 0 for main, 1 for main_check1 and 2 for
	 * main_check2. The menu is re-inflated only when the mode changes. This relies on mMenu having
	 * been set by onCreateOptionsMenu.
	 */
	public void changeMenu() {
		final int check_count = getCheckedCount();

		if (check_count == 1) {
			if (mCurMenuMode != 1) {
				// update options menu
				mMenu.clear();
				MenuInflater inflater = getMenuInflater();
				inflater.inflate(R.menu.main_check1, mMenu);
				mCurMenuMode = 1;
			}
		}
		else if (check_count > 1) {
			if (mCurMenuMode != 2) {
				// update options menu
				mMenu.clear();
				MenuInflater inflater = getMenuInflater();
				inflater.inflate(R.menu.main_check2, mMenu);
				mCurMenuMode = 2;
			}
		}
		else {
			if (mCurMenuMode != 0) {
				// update options menu								
				mMenu.clear();
				MenuInflater inflater = getMenuInflater();
				inflater.inflate(R.menu.main, mMenu);
				mCurMenuMode = 0;
			}
		}
	
		if (check_count > 0) {
        	// With 3 rows selected, title_app_selected is formatted with 3 and shown with a
        	// leading space.
        	String title = String.format(getString(R.string.title_app_selected), check_count);
        	setTitle(" " + title);
        }
        else {
        	
        	setTitle(getString(R.string.title_activity_main));    
        }
	}
	
	/**
	 * Only notifies the adapter; the selection flags are left untouched.
	 */
	public void updateList() {
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Navigation 클릭 
	 */
	private class DrawerItemClickListener implements ListView.OnItemClickListener {
		
        @Override
        public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        	
        	Intent intent = null;        

            Tracker t = ((AppAnalytics) getApplication()).getTracker(AppAnalytics.TrackName.APP_TRACKER);
            t.enableAdvertisingIdCollection(true);
                	        
	        // The row title is read only for logging; the switch below acts on position alone.
	        TextView titleview = (TextView)view.findViewById(R.id.title);
	        String str_item = titleview.getText().toString();
	        
	        Log.v("shin", str_item);          
            
            // Positions follow the nav_titles order. Position 0 clears the selection and returns
            // to SummaryActivity directly. Position 1 is this screen and only closes the drawer.
            // Positions 2 to 5 build an intent. Position 6 closes the drawer and re-initializes
            // data through SummaryActivity.
            switch(position) {
            case 0:
            	for(int i=0;i<500;i++) {
            		mChecked[i] = false;
            	}
            	Intent intent1 = new Intent(MainActivity.mContext, SummaryActivity.class);
            	startActivity(intent1);
            	overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            	break;
            case 1:
            	// 화면 닫기
            	dlDrawer.closeDrawer(lvNavList);
            	break;
            case 2:
            	intent = new Intent(MainActivity.mContext, SearchResultActivity.class);
                intent.putExtra("from", "main");
                intent.putExtra("query", "default");
                intent.putExtra("country", Constant.mCountry);
                intent.putExtra("store", Constant.mStore);
                
                t.send(new HitBuilders.EventBuilder().setCategory("MainActivity").setAction("Navigation Drawer").setLabel("Search").build());
            	
            	break;
            case 3:
            	intent = new Intent(MainActivity.mContext, DeveloperActivity.class);
                intent.putExtra("country", Constant.mCountry);
                intent.putExtra("store", Constant.mStore);
                
                t.send(new HitBuilders.EventBuilder().setCategory("MainActivity").setAction("Navigation Drawer").setLabel("Developer List").build());
            	
            	break;
            case 4:
            	intent = new Intent(MainActivity.mContext, AddActivity.class);
				intent.putExtra("from", "main");
				intent.putExtra("type", -1);		
				
				t.send(new HitBuilders.EventBuilder().setCategory("MainActivity").setAction("Navigation Drawer").setLabel("Ranking").build());
            	
            	break;
            case 5:
            	intent = new Intent(MainActivity.mContext, RiseDropActivity.class);
				intent.putExtra("from", "main");
				intent.putExtra("type", Constant.RANKING_TYPE_GROSSING_RISE);			
				
				t.send(new HitBuilders.EventBuilder().setCategory("MainActivity").setAction("Navigation Drawer").setLabel("Ranking Up/Down").build());
            	
            	break;            	
            case 6:
            	// 화면 닫기
            	dlDrawer.closeDrawer(lvNavList);
            	
            	mSummaryActivity.dataInit();
            	t.send(new HitBuilders.EventBuilder().setCategory("MainActivity").setAction("Navigation Drawer").setLabel("Refresh").build());
            	
            	break;
            }
            
            // Only cases 2 to 5 set an intent; these close the drawer and open the new screen with
            // the rightward slide.
            if(intent != null) {
            	// 화면 닫기
            	dlDrawer.closeDrawer(lvNavList);
            	
            	startActivity(intent);
            	overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }

        }
    }

}
