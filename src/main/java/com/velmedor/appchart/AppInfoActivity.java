/*
 * Shows the ranking history of one app as a graph, with three chart toggles and buttons to open or
 * install the app, look up its developer, share the history and step to the previous or next app
 * in the list the user came from. onCreate uses the "from" extra to choose the list: it either
 * copies the shared interest list or takes the list object of the calling screen. onStart resets
 * the graph and calls setAppInfo, which shows the app at mIndex and asks HelperData for 14 days of
 * history. setAppHistory takes that history, appends older days to mSeriesVO, redraws the graph
 * and refreshes the grid. The state is shared through mIndex, mListVO, mSeriesVO, the mExist flags
 * and static fields of Constant, Data and other activities' mContext.
 */
package com.velmedor.appchart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmedor.appchart.colorcheck.colorCheck;
import com.velmedor.appchart.define.Constant;
import com.velmedor.appchart.define.Data;
import com.velmedor.appchart.graph.YGraphView;
import com.velmedor.appchart.util.HelperData;
import com.velmedor.appchart.vo.InfoVO;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class AppInfoActivity extends BaseActivity {
	/**
	 * Set to this activity in onCreate. It is used as the context for intents and the loading
	 * dialog, and other code can reach this screen through it.
	 */
	public static Context mContext;
	/**
	 * The calling activity, read from that activity's own static mContext. The list getters and
	 * the title text are taken from it.
	 */
	Context mFromContext;
	
	/**
	 * The "from" extra. It decides where the list comes from, whether a rank number is shown
	 * before the title, and whether "next" may load another ranking page.
	 */
	String mStrFrom;
	/**
	 * Position of the shown app in mListVO. It is -1 when the "index" extra is missing.
	 */
	int mIndex;
	InfoVO mInfoVo;
	
	/**
	 * The list being browsed. For ranking, add, rise/drop, search and developer sources this is
	 * the very list object of Data or of the caller, so edits made here show up there too.
	 */
	List<InfoVO> mListVO = new ArrayList<InfoVO>();
	/**
	 * Daily history of the current app. The code treats the last element's date as the oldest day
	 * loaded, and new batches only ever append older days.
	 */
	List<InfoVO> mSeriesVO = new ArrayList<InfoVO>();
	
	/**
	 * Refreshed in each onStart. setButton scans it to decide whether the app is installed.
	 */
	List<PackageInfo> mInstallPacks; // All Installed applications
	
	YGraphView mGraphView = null;
	GridView mGridView = null;
	Activity act = this;
	/**
	 * List or ranking type constant taken from the intent, or set to the interest type. It stays
	 * -1 when not given.
	 */
	int mType = -1;
	/**
	 * These five flags are true when at least one loaded day has a rank above 0 in that chart.
	 * gridAdapter enables a toggle row only when its flag is set.
	 */
	boolean mExistPaid = false;
	boolean mExistFree = false;
	boolean mExistGrossing = false;
	boolean mExistNewPaid = false;
	boolean mExistNewFree = false;
	
	/**
	 * Set by setButton. onClick uses it to decide whether the install button launches the app or
	 * opens its store page.
	 */
	boolean mInstalled = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v("shin","AppInfoActivity - onCreate...S");
		Log.v("lifecycle", "AppInfoActivity - onCreate");
		
		setContentView(R.layout.activity_app_info);
		
		// Sends one screen-view hit each time the activity is created.
		Tracker t = ((AppAnalytics) getApplication()).getTracker(AppAnalytics.TrackName.APP_TRACKER);
        t.setScreenName("AppInfoActivity");
        t.enableAdvertisingIdCollection(true);
        t.send(new HitBuilders.AppViewBuilder().build());
		
		mContext = this;
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		interstitial = new InterstitialAd(this);
		
		//Admob
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
	    // Start loading the ad in the background.
	    adView.loadAd(adRequest);
		
		
		mInfoVo = new InfoVO();
		mGraphView = (YGraphView) findViewById(R.id.graphview);
		mGridView = (GridView)findViewById(R.id.gridview);
		// The adapter always reports three rows. Their contents depend on mIndex and the mExist
		// flags, so setAppHistory refreshes it after each load.
		mGridView.setAdapter(new gridAdapter());
		
		//Set add button
		Button btnAdd = (Button)findViewById(R.id.button_add);
		// The star toggles the current app in the interest set through SummaryActivity.mContext.
		// The returned boolean picks the on or off star, so this relies on that activity having
		// set its static context.
		btnAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(((SummaryActivity)SummaryActivity.mContext).toggleInterestApps(mInfoVo)){
					((Button)v).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(android.R.drawable.btn_star_big_on),null,null,null);
				}else{
					((Button)v).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(android.R.drawable.btn_star_big_off),null,null,null);
				}
			}
		});
		
		
		Intent intent = getIntent();
		mStrFrom = intent.getStringExtra("from");
		mIndex = intent.getIntExtra("index", -1);
		
		Log.v("shin","mStrFrom : "+mStrFrom);
		Log.v("shin","mIndex : "+mIndex);
		
		// Interest lists are copied item by item rather than shared. onBackPressed later clears
		// Data.mListInterest while it still loops over mListVO, which works only because they are
		// separate lists.
		if(mStrFrom.equals("summary")){
			mFromContext = SummaryActivity.mContext;
			mType = intent.getIntExtra("type", -1);
			Log.v("shin","mType : "+mType);
			
			if(mType == Constant.LIST_TYPE_INTEREST){
				mListVO.clear();
				for(int i=0;i<Data.mListInterest.size();i++){
					mListVO.add(Data.mListInterest.get(i));
				}
				getSupportActionBar().setTitle(getString(R.string.text_interest_apps));
			}else if(mType == Constant.RANKING_TYPE_PAID){
				mListVO = Data.mListRankPaid;
				getSupportActionBar().setTitle(getString(R.string.text_paid_ranking));	
			}else if(mType == Constant.RANKING_TYPE_FREE){
				mListVO = Data.mListRankFree;
				getSupportActionBar().setTitle(getString(R.string.text_free_ranking));
			}else if(mType == Constant.RANKING_TYPE_GROSSING){
				mListVO = Data.mListRankGrossing;
				getSupportActionBar().setTitle(getString(R.string.text_grossing_ranking));
			}else if(mType == Constant.RANKING_TYPE_GROSSING_RISE){
				mListVO = Data.mListRise;
				getSupportActionBar().setTitle(getString(R.string.text_grossing_rise));
			}else if(mType == Constant.RANKING_TYPE_GROSSING_DROP){
				mListVO = Data.mListDrop;
				getSupportActionBar().setTitle(getString(R.string.text_grossing_drop));
			}
			
		}else if(mStrFrom.equals("main")){
			mListVO.clear();
			mFromContext = MainActivity.mContext;
			mType = Constant.LIST_TYPE_INTEREST;
			for(int i=0;i<Data.mListInterest.size();i++){
				mListVO.add(Data.mListInterest.get(i));
			}
			getSupportActionBar().setTitle(getString(R.string.text_interest_apps));
			
		}else if(mStrFrom.equals("add")){
			mFromContext = AddActivity.mContext;
			mType = intent.getIntExtra("type", -1);
			mListVO = ((AddActivity)mFromContext).getListVO();
			
			String strTitle = "";
			int type = intent.getIntExtra("type", -1);
			if(type == Constant.RANKING_TYPE_PAID){
				strTitle = getString(R.string.text_paid_ranking);
			}else if(type == Constant.RANKING_TYPE_FREE){
				strTitle = getString(R.string.text_free_ranking);
			}else if(type == Constant.RANKING_TYPE_GROSSING){
				strTitle = getString(R.string.text_grossing_ranking);
			}else if(type == Constant.RANKING_TYPE_NEWPAID){
				strTitle = getString(R.string.text_new_paid_ranking);
			}else if(type == Constant.RANKING_TYPE_NEWFREE){
				strTitle = getString(R.string.text_new_free_ranking);
			}
			getSupportActionBar().setTitle(strTitle);
			
		}else if(mStrFrom.equals("rise_drop")){
			Log.v("shin", "from==rise_drop");
			mFromContext = RiseDropActivity.mContext;
			mType = intent.getIntExtra("type", -1);
			mListVO = ((RiseDropActivity)mFromContext).getListVO();
			if(mType == Constant.RANKING_TYPE_GROSSING_RISE){
				getSupportActionBar().setTitle(getString(R.string.text_grossing_rise));
			}else if(mType == Constant.RANKING_TYPE_GROSSING_DROP){
				getSupportActionBar().setTitle(getString(R.string.text_grossing_drop));
			}
			
		}else if(mStrFrom.equals("search_result")){
			Log.v("shin", "from==search");
			mFromContext = SearchResultActivity.mContext;		
			mListVO = ((SearchResultActivity)mFromContext).getListVO();
			getSupportActionBar().setTitle(((SearchResultActivity)mFromContext).getTitle()
					+" : "+((SearchResultActivity)mFromContext).mQuery);
			
		}else if(mStrFrom.equals("devinfo")){
			Log.v("shin", "from==devinfo");
			mFromContext = DevInfoActivity.mContext;		
			mListVO = ((DevInfoActivity)mFromContext).getListVO();
			getSupportActionBar().setTitle(((DevInfoActivity)mFromContext).mDevName);
			
		}else{
			Log.v("shin", "else");
			mFromContext = null;
			super.onStart();
			return;
		}
		
		// Puts the one-button layout in place as a default. setButton replaces it once the install
		// state is known.
		LinearLayout inflatedLayout = (LinearLayout)findViewById(R.id.btnInflatedLayout);
	    LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    inflater.inflate(R.layout.appinfo_1btn_inflated_layout, inflatedLayout);
		
		Log.v("shin","AppInfoActivity - onCreate...E");
	}//onCreate_E

	/**
	 * While an interstitial is loaded, each call adds one to the static
	 * Constant.mOpenPlayStoreCount, and the ad is shown only when the count reaches 3, after which
	 * it resets. For example, calls one and two just count to 1 and 2, and call three shows the ad
	 * and sets it back to 0. The return value is true whenever an ad is loaded, whether or not it
	 * was shown.
	 */
	public boolean displayInterstitial() {
		boolean res = false;
		Log.v("shin", "displayInterstitial");
		if (interstitial.isLoaded()) {
			Log.v("shin", "interstitial.isLoaded()");
			Constant.mOpenPlayStoreCount++;			
			if(Constant.mOpenPlayStoreCount>=3){
				interstitial.show();
				Constant.mOpenPlayStoreCount = 0;
			}
			res = true;
		}
		return res;
	}
	
	/**
	 * Dispatches by view id. Each handled button also sends an analytics event with its own label.
	 */
	public void onClick(View v){
		Tracker t = ((AppAnalytics) getApplication()).getTracker(AppAnalytics.TrackName.APP_TRACKER);
		t.enableAdvertisingIdCollection(true);
		
		if(v.getId()==R.id.webview_icon){
			//Icon Button: no action
			if(mInfoVo.getCountry().equals("kr") && mInfoVo.getOs().equals("and")){
			}//if_E
			
			
		}else if (v.getId()==R.id.company){
			
			//Setting developer name 
			TextView developer = (TextView)v;
			// The developer view holds the developer name plus a trailing space added by
			// setButton. trim removes that space before it is used as the query.
			String query = (String)developer.getText();
			
			Intent intentActivity = new Intent(mContext, DevInfoActivity.class);
			intentActivity.putExtra("from", "app_info");
			intentActivity.putExtra("query", query.trim());
			intentActivity.putExtra("country", mInfoVo.getCountry());
			intentActivity.putExtra("store", mInfoVo.getOs());
			Log.v("shin","R.id.company");
			Log.v("shin","from : app_info");
			Log.v("shin","query : "+query);
			Log.v("shin","mInfoVo.getCountry() : "+mInfoVo.getCountry());
			Log.v("shin","mInfoVo.getOs() : "+mInfoVo.getOs());
			startActivity(intentActivity);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			
			t.send(new HitBuilders.EventBuilder()
		     .setCategory("AppInfoActivity")
		     .setAction("Press Button")
		     .setLabel("Company")
		     .build());
			
	    }else if(v.getId()==R.id.install){
	    	//INSTALLED
	    	if(mInstalled){
	    		// mInstalled comes from the last setButton run, so this button opens the app only
	    		// when its package was in mInstallPacks.
	    		Intent intent = getPackageManager().getLaunchIntentForPackage(mInfoVo.getApp_package());
		    	startActivity(intent);
		    	t.send(new HitBuilders.EventBuilder()
			     .setCategory("AppInfoActivity")
			     .setAction("Press Button")
			     .setLabel("Open")
			     .build());
		    	
	    	//NOT INSTALLED -> open the play store
	    	}else{
	    		// Builds a market URI from the package name to open the app's store page.
	    		Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
        		marketLaunch.setData(Uri.parse("market://details?id=" + mInfoVo.getApp_package()));
        		Log.v("shin","market://details?id=" + mInfoVo.getApp_package());
        		startActivity(marketLaunch);
        		t.send(new HitBuilders.EventBuilder()
			     .setCategory("AppInfoActivity")
			     .setAction("Press Button")
			     .setLabel("Install")
			     .build());
	    	}
	    	
	    }else if(v.getId()==R.id.btn_more){
	    	Log.v("shin", "R.id.btn_more");
	    	// Needs at least one loaded day. The last element counts as the oldest day loaded.
	    	InfoVO infoVo = mSeriesVO.get(mSeriesVO.size()-1);
	    	Log.v("shin", "mSeriesVO.size(): "+mSeriesVO.size());
	    	String strDate = infoVo.getStrDate_update_date();
	    	Log.v("shin", strDate);
	    	// Expects "yyyy-MM-dd": the year is taken from characters 0 to 3, the month from 5 to
	    	// 6 and the day from 8 on.
	    	int d1_year = Integer.parseInt(strDate.substring(0,4));
	    	int d1_month = Integer.parseInt(strDate.substring(5,7));
	    	int d1_day = Integer.parseInt(strDate.substring(8));
	    	Log.v("shin", "d1: "+d1_year+","+d1_month+","+d1_day);
	    	
	    	  SimpleDateFormat formatter = new SimpleDateFormat ( "yyyy-MM-dd");
              
              // GregorianCalendar months start at 0, hence d1_month-1.
              Calendar d1 = new GregorianCalendar(d1_year, d1_month-1, d1_day);
              Calendar d2 = new GregorianCalendar(d1_year, d1_month-1, d1_day);
  		    
              Log.v("shin", "date1: "+formatter.format(d1.getTime()));
              Log.v("shin", "date2: "+formatter.format(d2.getTime()));
		      
  			//From 14 days before to 1 day before the last loaded date
  			d1.add(Calendar.DATE, -1);
  			// If the oldest loaded day is D, d1 becomes D-1 and d2 becomes D-14. That requests the
  			// 14 days just before D with no overlap, and setAppHistory appends them.
  			d2.add(Calendar.DATE, -14);
  			
  			Log.v("shin", "date1: "+formatter.format(d1.getTime()));
            Log.v("shin", "date2: "+formatter.format(d2.getTime()));
            
            String str_date1 = formatter.format(d1.getTime());
            String str_date2 = formatter.format(d2.getTime());
  		    
  		    //Start Progress Dialog
  			Log.v("shin",str_date1+", "+str_date2);
  			loadingProgressStart(getString(R.string.data_loading), mContext);
  		    
  	        HelperData helperData = HelperData.getInstance();
  	        // The window is passed oldest date first (str_date2), then newest (str_date1). The
  	        // loading dialog started above is ended in setAppHistory.
  	        helperData.getAppInfo(mInfoVo.getApp_package(), mInfoVo.getCountry(),
  	        		mInfoVo.getOs(), 3, str_date2, str_date1, Constant.mBeforeDays, this, 2);
	    }
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Get an Analytics tracker to report app starts & uncaught exceptions etc.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
		
		Log.v("shin","AppInfoActivity - onStart...S");
		Log.v("lifecycle", "AppInfoActivity - onStart");
		
		// An empty list (for example an interest list with nothing starred) sends the user to
		// SummaryActivity instead of showing an app.
		if(mListVO.size()==0){
			Intent intentAct = new Intent(mContext, SummaryActivity.class);
			startActivity(intentAct);
			
		}else{

			// onStart runs on every return to this screen, so the package list, the graph and the
			// history are all rebuilt each time it becomes visible.
			mInstallPacks = getPackageManager().getInstalledPackages(0);
			
			//Graph
			mGraphView.mGroupCount = 1;
			// Clears the graph and the history, resets both axis limits to 0 and turns all three
			// series back on before setAppInfo asks for fresh data.
			mGraphView.resetData();
			mSeriesVO.clear();
			mGraphView.setLimitX(0);
			mGraphView.setLimitY(0);
			for(int i=0;i<3;i++){
				mGraphView.setShowSeries(i, true);
			}
			
			setAppInfo();
			
		}
		
		
		// Counts screen starts in a static counter. When it reaches Constant.mPopupAdRand while
		// the popup ad has not loaded, the counter goes back to 0 so the count starts over.
		Constant.mAppInfoCount ++;
		Log.v("shin","Constant.mAppInfoCount : "+Constant.mAppInfoCount);
		Log.v("shin","Constant.mPopupAdRand : "+Constant.mPopupAdRand);
		if(Constant.mAppInfoCount==Constant.mPopupAdRand){
			//If popup ad is not loaded,
			if(Constant.mIsLoadedPopupAd==false){
				//Reset the counter
				Constant.mAppInfoCount = 0;
			}
		}
		
		Log.v("shin","AppInfoActivity...onStart...E");
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	      super.onWindowFocusChanged(hasFocus);
	      // Only logs the laid-out sizes of the root layout and the graph.
	      LinearLayout layout = (LinearLayout) findViewById(R.id.layout_activity_appinfo);
	      
	      Log.v("shin","layout.width : "+layout.getWidth());
	      Log.v("shin","layout.height : "+layout.getHeight());
	      
	      Log.v("shin","graphview.getWidth() : "+mGraphView.getWidth());
	      Log.v("shin","graphview.getHeight() : "+mGraphView.getHeight());
	}
	
	@Override
	protected void onStop() {
		Log.v("lifecycle", "AppInfoActivity - onStop");
		// Matches the reportActivityStart call in onStart.
		super.onStop();
		// Get an Analytics tracker to report app starts & uncaught exceptions etc.
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	
	@Override
	public boolean onSupportNavigateUp() {
		// The up arrow goes through onBackPressed, so it gets the same dialog check and interest
		// sync.
		onBackPressed();
		return super.onSupportNavigateUp();
	}
	
	@Override
	public void onBackPressed() {
		// Back is ignored while the loading dialog is showing.
		if(mProgressDialog.isShowing()){
			
		}else{
			super.onBackPressed();
			
			// The sync below runs only in interest mode. It brings the shared interest list in
			// line with stars the user may have changed on this screen.
			SummaryActivity summary = (SummaryActivity)SummaryActivity.mContext;
			if(mType == Constant.LIST_TYPE_INTEREST){
				
				//Update Like
				for(int i=mListVO.size()-1;i>=0;i--){
					
					// The loop runs backwards so that removing item i does not shift the items
					// still to be checked. For example, [A,B,C] with B unstarred becomes [A,C].
					if(summary.isExistInterest(mListVO.get(i))==false){
						mListVO.remove(i);
					}
				}
				// Data.mListInterest is rebuilt from the surviving items in browsing order through
				// addInterestApps.
				Data.mListInterest.clear();
				for(int i=0;i<mListVO.size();i++){
					summary.addInterestApps(mListVO.get(i));
				}
			
			}
			
			//Change Appbar
			getSupportActionBar().setBackgroundDrawable(getResources().
					getDrawable(R.drawable.actionbar_shape));
			
		}
	}
	
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.app_info, menu);
        return true;
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Tracker t = ((AppAnalytics) getApplication()).getTracker(AppAnalytics.TrackName.APP_TRACKER);
        t.enableAdvertisingIdCollection(true);
		switch (item.getItemId()) {
			case R.id.action_share:
				//Share apps
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_TEXT, getShareText());
				sendIntent.setType("text/plain");
				startActivity(Intent.createChooser(sendIntent,
				getString(R.string.choose_share_app)));
				
				t.send(new HitBuilders.EventBuilder()
			     .setCategory("AppInfoActivity")
			     .setAction("Menu")
			     .setLabel("Share")
			     .build());
				break;
			// At index 0 the menu call returns false and nothing changes. Otherwise the history is
			// cleared and setAppInfo loads the previous app.
			case R.id.action_prev:
				//previous app
				
				//No previous app
				if(mIndex==0){
					return false;
				}
				
				mSeriesVO.clear();
				
				//Set the current index
				mIndex--;
				
				//Reset
				mGraphView.setLimitX(0);
				mGraphView.setLimitY(0);
				
				setAppInfo();
				t.send(new HitBuilders.EventBuilder()
			     .setCategory("AppInfoActivity")
			     .setAction("Menu")
			     .setLabel("Prev")
			     .build());
				break;
			case R.id.action_next:
				//next app
				Log.v("shin","R.id.action_next");
				Log.v("shin","mIndex : "+mIndex);
				Log.v("shin","mListVO.size()-1 : "+(mListVO.size()-1));
				// At the last loaded item, another page is requested only for paid, free or
				// grossing lists from the summary screen, or for any typed list from the add
				// screen.
				if(mIndex==mListVO.size()-1){
					
					//Load the next page for ranking lists
					int type = -1;
					if(mStrFrom.equals("summary")){
						if(mType == Constant.RANKING_TYPE_PAID
								|| mType == Constant.RANKING_TYPE_FREE
								|| mType == Constant.RANKING_TYPE_GROSSING){
							type = mType;
						}						
					}else if(mStrFrom.equals("add")){
						type = mType;
					}
					
					// getIsLast() equal to 1 marks the item as the end of the chart, so no request
					// is made.
					if(type>0 && mListVO.get(mIndex).getIsLast() != 1){
						// The next page number is computed from how many items are loaded. For
						// example, with a page size of 20 and mIndex 19, (19+1)/20+1 gives page 2.
						int page = ((mIndex+1)/Constant.LIST_PAGE_SIZE)+1;
						Log.v("shin","page : "+page);
						
						//Start Progress Dialog
				        loadingProgressStart(getString(R.string.data_loading), mContext);
				        
				        HelperData helperData = HelperData.getInstance();
				        helperData.getRankList(Constant.mCountry, Constant.mStore, type,
				        		Constant.mRankingGroup, page, Constant.LIST_PAGE_SIZE,
				        		Constant.mBeforeDays, mContext);
					}
					// At the end of a non-ranking list or of a whole chart, or while a page is
					// loading, the index stays put.
					return false;
				}
				
				mSeriesVO.clear();
				
				//Set the current index
				mIndex++;
				
				//Reset
				mGraphView.setLimitX(0);
				mGraphView.setLimitY(0);
				
				setAppInfo();
				t.send(new HitBuilders.EventBuilder()
			     .setCategory("AppInfoActivity")
			     .setAction("Menu")
			     .setLabel("Next")
			     .build());
				break;
			default:
				return false;
		}
		return super.onOptionsItemSelected(item);
	}
	
    public void setInfoVo(InfoVO infoVo){
        mInfoVo = infoVo;
    }
    
    public InfoVO getInfoVo(){
        return mInfoVo;
    }
	
	public String getShareText(){
		String res = "";

		
		// The header is taken from the first loaded day, so at least one day must be loaded.
		InfoVO infoVo = mSeriesVO.get(0);
		res += infoVo.getApp_title();
		res += "\n";
		res += infoVo.getDeveloper();
		res += "\n";
		res += ((SummaryActivity)SummaryActivity.mContext).getCountryString(infoVo.getCountry());
		res += " - ";
		res += ((SummaryActivity)SummaryActivity.mContext).getStoreString(infoVo.getOs());
		
		res += "\n";
		res += "\n";
		
		// Writes one line per day as "yyyy-MM-dd : <ranking text from getRangkingInfoOnly>". The
		// break at i==14 stops after 15 lines.
		for(int i=0;i<mSeriesVO.size();i++){
			infoVo = mSeriesVO.get(i);	
			String temp = "";
			temp += String.format("%04d-%02d-%02d", infoVo.getUpdateYear(), 
					infoVo.getUpdateMonth(), infoVo.getUpdateDay());
			res += temp;
			res += " : ";
			res += getRangkingInfoOnly(infoVo);
			res += "\n";
			
			if(i==14){
				break;
			}
		}
		
		// The text ends with the app name and a fixed link.
		res += "\n";
		res += getString(R.string.app_name);
		res += "\n";
		res += "http://goo.gl/oCti5l";
		
		return res;	
		
	}
    
    public void setNextAppInfo(){
    	
    	Log.v("shin","setNextAppInfo...from thread");
    	
    	// Clears the history, moves mIndex forward by one and resets the graph limits. The caller
    	// must have made mIndex+1 a valid position in mListVO.
    	mSeriesVO.clear();
    	
    	//Set the current index
		mIndex ++;
		
		//Reset
		mGraphView.setLimitX(0);
		mGraphView.setLimitY(0);
		
		// The current loading dialog is closed first because setAppInfo starts its own.
		loadingProgressEnd();
		setAppInfo();
    }
	
	@SuppressWarnings("deprecation")
	public void setAppInfo(){
		Log.v("shin","setAppInfo...S");
		Log.v("shin","mIndex : "+mIndex);
		Log.v("shin","mListVO.size() : "+mListVO.size());
		
        // mIndex must be a valid position. mInfoVo is updated here, so the buttons and the share
        // text follow the shown app.
        InfoVO infoVo = mListVO.get(mIndex);
        mInfoVo = infoVo;
        
    	// An item whose country is "us" and whose store is "and" returns here, leaving the screen
    	// as it was.
    	if(infoVo.getCountry().equals("us")
    			&& infoVo.getOs().equals("and")){
    		return;
    	}
    	
    	Log.v("shin","mInfoVo.getApp_title() : "+mInfoVo.getApp_title());
        ImageView appIconView = (ImageView)findViewById(R.id.webview_icon);
        imageLoader.displayImage(infoVo.getIcon(), appIconView); 
        
        TextView appNameView = (TextView)findViewById(R.id.appname);
        
        // Ranking lists show the rank as mIndex+1, for example "1. Title" at index 0. Interest,
        // main and developer lists show only the title.
        if(mStrFrom.equals("main") || mType == Constant.LIST_TYPE_INTEREST
        		|| mStrFrom.equals("devinfo")){
        	appNameView.setText(infoVo.getApp_title());
        }else{
        	int rank_num = mIndex+1;
        	appNameView.setText(rank_num+". "+infoVo.getApp_title());
        }
        
        View ll1 = findViewById(R.id.ranking_info_1);
        View ll2 = findViewById(R.id.ranking_info_2);
        View ll3 = findViewById(R.id.ranking_info_3);
        
        setRangkingInfo(infoVo, ll1, ll2, ll3);
        
        //Set add button
		Button btnAdd = (Button)findViewById(R.id.button_add);
		// The star reflects whether SummaryActivity currently holds this app among the interest
		// apps.
		if(((SummaryActivity)SummaryActivity.mContext).isExistInterest(infoVo)){
			btnAdd.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(android.R.drawable.btn_star_big_on),null,null,null);
		}else{
			btnAdd.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(android.R.drawable.btn_star_big_off),null,null,null);
		}
        
        //SET ALL APP INFO (FOR GRAPH)
        loadingProgressStart(getString(R.string.data_loading), mContext);
        
	    // The first request covers the 14 days up to today. btn_more later extends it backwards.
	    long now = System.currentTimeMillis();
        
        Date dateToday = new Date(now);
        Calendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(now);
        calendar.add(Calendar.DATE, -14);
          
        SimpleDateFormat formatter = new SimpleDateFormat ( "yyyy-MM-dd");
        Log.v("shin", "dateToday: "+formatter.format(dateToday));
	    Log.v("shin", "2weeks before: "+formatter.format(calendar.getTime()));
	    
	    HelperData helperData = HelperData.getInstance();
        // The loading dialog started above stays open until setAppHistory ends it.
        helperData.getAppInfo(infoVo.getApp_package(), infoVo.getCountry(),
        		infoVo.getOs(), 3, formatter.format(calendar.getTime()),
        		formatter.format(dateToday), Constant.mBeforeDays, this, 2);
        
        //Set ActionBar
        String mode = ((SummaryActivity)SummaryActivity.mContext).getCountryString(mInfoVo.getCountry());
        mode += " - ";
        mode += ((SummaryActivity)SummaryActivity.mContext).getStoreString(mInfoVo.getOs());
        getSupportActionBar().setSubtitle(mode);
        
        // setButton reads mInstallPacks, so onStart must have filled it before setAppInfo runs.
        setButton();
        
        Log.v("shin","setAppInfo...E");
	}
	
	public void setButton(){
		LinearLayout inflatedLayout = (LinearLayout)findViewById(R.id.btnInflatedLayout);
	    LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // The old buttons are removed first so that repeated calls do not stack layouts.
	    inflatedLayout.removeAllViews();
	    
	    // A linear scan over the installed packages. It matches on the exact package name.
	    mInstalled = false;
    	for (PackageInfo pack : mInstallPacks){
    		
    		if (pack.packageName.equals(mInfoVo.getApp_package())){
    			mInstalled = true;
    			break;
    		}
    	}
    	
    	// Installed apps get the two-button layout with "open". Uninstalled apps get the
    	// two-button layout with "install" only when Constant.mStore is "and", and the one-button
    	// layout otherwise.
    	if(mInstalled){
    		inflater.inflate(R.layout.appinfo_2btn_inflated_layout, inflatedLayout);
    		TextView tv = (TextView)findViewById(R.id.install);
		    tv.setText(getString(R.string.appinfo_button_open)+" ");
		    
    	}else {		
    		Locale locale  = getResources().getConfiguration().locale;
		    String strCountry = locale.getCountry().toLowerCase();
		    
		    Log.v("shin", "strCountry : "+strCountry);
		    Log.v("shin", "Constant.mCountry : "+Constant.mCountry);
		    Log.v("shin", "Constant.mStore : "+Constant.mStore);
		    
		    if(Constant.mStore.equals("and")){
				inflater.inflate(R.layout.appinfo_2btn_inflated_layout, inflatedLayout);
				TextView tv = (TextView)findViewById(R.id.install);
			    tv.setText(getString(R.string.appinfo_button_install)+" ");
			}else{
				inflater.inflate(R.layout.appinfo_1btn_inflated_layout, inflatedLayout);
			}
    	}
    	
    	// A space is appended after the developer name. onClick trims it off again before it is
    	// used as the search query.
    	TextView companyView = (TextView)findViewById(R.id.company);
		companyView.setText(mInfoVo.getDeveloper() + " ");
	}

	
	public void setAppHistory(List<InfoVO> listVO){
		Log.v("shin","setAppHistory...from thread...S");
		
		// An empty reply only closes the loading dialog, and the stored history stays as it was.
		if(listVO.size()==0){
			Log.v("shin","listVO.size()==0 ... return");
			loadingProgressEnd();
			
		}else{
			
			// last_date is the oldest stored day and stays empty when nothing has been stored yet.
			String last_date = "";
			
			//Last date of Previous saving data.
			if(mSeriesVO.size()>0){
				last_date = mSeriesVO.get(mSeriesVO.size()-1).getStrDate_update_date();
				Log.v("shin","last_date : "+last_date);
			}
			
			//First date of this query.
			String new_date_first = "";
			String new_date_last = "";
			if(listVO.size()>0){
				new_date_first= listVO.get(0).getStrDate_update_date();
				Log.v("shin","new_date_first : "+new_date_first);
				new_date_last = listVO.get(listVO.size()-1).getStrDate_update_date();
				Log.v("shin","new_date_last : "+new_date_last);
			}
			
			// A fixed placeholder year is used when no date exists. It is only compared when
			// mSeriesVO has data, and in that case last_date has replaced it.
			int d1_year = 2000;
	    	int d1_month = 1;
	    	int d1_day = 1;
			 
			//If current data size !=0
			if(last_date.equals("")==false){
				d1_year = Integer.parseInt(last_date.substring(0,4));
		    	d1_month = Integer.parseInt(last_date.substring(5,7));
		    	d1_day = Integer.parseInt(last_date.substring(8));
			}
			
			Calendar calendar_last = new GregorianCalendar(d1_year, d1_month-1, d1_day);
			Log.v("shin","calendar_last: "+d1_year+","+d1_month+","+d1_day
					+" : "+calendar_last.getTime().getTime());
			
			
			d1_year = 2000;
	    	d1_month = 1;
	    	d1_day = 1;
			if(new_date_last.equals("")==false){
				d1_year = Integer.parseInt(new_date_last.substring(0,4));
		    	d1_month = Integer.parseInt(new_date_last.substring(5,7));
		    	d1_day = Integer.parseInt(new_date_last.substring(8));
			}
			
			// If data is already stored and the batch's last date is not earlier than the oldest
			// stored day, the whole batch is dropped. This happens, for example, when the same
			// window arrives twice.
			Calendar calendar_newlast = new GregorianCalendar(d1_year, d1_month-1, d1_day);
			Log.v("shin","calendar_newlast: "+d1_year+","+d1_month+","+d1_day
					+" : "+calendar_newlast.getTime().getTime());
			
			
			//Should be calendar_newlast < calendar_last
			if(mSeriesVO.size()>0 && calendar_newlast.getTime().getTime()>=calendar_last.getTime().getTime()){
				Log.v("shin","calendar_newlast >= calendar_last ... return");
				loadingProgressEnd();
				
			}else{
				
				// Only days strictly earlier than last_date are appended, or every day when
				// nothing was stored before. For example, with oldest day D, a batch covering D-14
				// to D-1 is appended in full, and any day of D or later is skipped.
				for(int i=0;i<listVO.size();i++){
					Log.v("shin","date : "+listVO.get(i).getStrDate_update_date()+" : last_date : "+last_date);
					
					String strDate = listVO.get(i).getStrDate_update_date();
					d1_year = Integer.parseInt(strDate.substring(0,4));
			    	d1_month = Integer.parseInt(strDate.substring(5,7));
			    	d1_day = Integer.parseInt(strDate.substring(8));
			    	Log.v("shin", "d1: "+d1_year+","+d1_month+","+d1_day);
					
					Calendar calendar_i = new GregorianCalendar(d1_year, d1_month-1, d1_day);
					Log.v("shin","calendar_i: "+calendar_i.getTime().getTime() + " - calendar_last: "+calendar_last.getTime().getTime());
					
					if(calendar_i.getTime().getTime() < calendar_last.getTime().getTime() || last_date.equals("")){
						mSeriesVO.add(listVO.get(i));
					}
	    			
	    		}
				
	    		// The graph is rebuilt from the whole of mSeriesVO each time, not only from the
	    		// new days.
	    		mGraphView.resetData();
	    		mGraphView.setRankingType(Constant.RANKING_TYPE_ALL);
	    		
	    		mGraphView.addSeries(mSeriesVO);					
    			
    			mGraphView.makeLimitY();
    			mGraphView.adjustParam();				
    			mGraphView.invalidate();
	    		
	    		// The flags are taken from every loaded day. A rank above 0 means the app was
	    		// ranked on that day in that chart.
	    		mExistPaid = false;
	    		// Reset before scanning, so a flag left over from a previous app cannot survive.
	    		mExistFree = false;
	    		mExistGrossing = false;
	    		mExistNewPaid = false;
	    		mExistNewFree = false;
	    		
	    		for(int i=0;i<mSeriesVO.size();i++){
	    			if(mSeriesVO.get(i).getRank_game_topselling_paid()>0){
	    				mExistPaid = true;
	    				break;
	    			}
	    		}			    		
	    		for(int i=0;i<mSeriesVO.size();i++){
	    			if(mSeriesVO.get(i).getRank_game_topselling_free()>0){
	    				mExistFree = true;
	    				break;
	    			}
	    		}			    		
	    		for(int i=0;i<mSeriesVO.size();i++){
	    			if(mSeriesVO.get(i).getRank_game_topgrossing()>0){
	    				mExistGrossing = true;
	    				break;
	    			}
	    		}
	    		for(int i=0;i<mSeriesVO.size();i++){
	    			if(mSeriesVO.get(i).getRank_game_topselling_new_paid()>0){
	    				mExistNewPaid = true;
	    				break;
	    			}
	    		}			    		
	    		for(int i=0;i<mSeriesVO.size();i++){
	    			if(mSeriesVO.get(i).getRank_game_topselling_new_free()>0){
	    				mExistNewFree = true;
	    				break;
	    			}
	    		}	    		
				
	    		((gridAdapter)mGridView.getAdapter()).notifyDataSetChanged();
	    		
	    		
				loadingProgressEnd();
				Log.v("shin","setAppHistory...from thread...E");
			}
			
		}//if_E
		
	}
	
	/**
	 * Row 0 is paid or free ranking depending on the app's price, row 1 is grossing, and row 2 is
	 * new paid or new free. Each row's check switches the graph series at the same position.
	 */
	public class gridAdapter extends BaseAdapter {
		LayoutInflater inflater = (LayoutInflater)act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	    /**
	     * Always three rows, one per series shown in the graph.
	     */
	    @Override
	    public final int getCount() { return 3; }

	    /**
	     * Ignores position and always returns the app currently shown.
	     */
	    @Override
	    public final Object getItem(int position) { return mListVO.get(mIndex); }

	    @Override
	    public final long getItemId(int position) { return position; }

	    @Override
	    public View getView(final int position, View convertView, ViewGroup parent) {
	        ViewHolder holder;
	        // ViewHolder / Data Binding
	        if (convertView == null) {
	        	convertView = inflater.inflate(R.layout.grid_item_appinfo, parent, false);
	        	
	        	holder = new ViewHolder();
	        	holder.checkView = (colorCheck)convertView.findViewById(R.id.button_check);
	        	holder.appNameView = (TextView)convertView.findViewById(R.id.appname);
	            // Toggling a row shows or hides that series and recomputes the Y limits so the
	            // visible lines fill the graph.
	            holder.checkView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						
						mGraphView.setShowSeries(position, isChecked);

			    		mGraphView.setRankingType(Constant.RANKING_TYPE_ALL);					

    					mGraphView.makeLimitY();
    					mGraphView.adjustParam();				
    					mGraphView.invalidate();
					}
				});
	        	
	            convertView.setTag(holder);
	        } else {
	            holder = (ViewHolder) convertView.getTag();
	        }
	        
	        // The colour matches the series line. The checked state starts from the graph's
	        // current visibility.
	        holder.checkView.setColor(mGraphView.getLineColor(position));
	        holder.checkView.setChecked(mGraphView.getShowSeries(position));
	        
	        InfoVO infoVO = (InfoVO)getItem(position);
	        
	        // Enabled rows are forced to checked and rows without data to unchecked. setChecked on
	        // a CompoundButton notifies the listener when the state changes, so rebinding also
	        // switches the matching series in the graph.
	        if(position==0){
	        	if(infoVO.getPrice()>0){
	        		holder.appNameView.setText(getString(R.string.check_text_paid_ranking));
	        		if(mExistPaid){
	        			holder.checkView.setEnabled(true);
	        			holder.checkView.setChecked(true);
	        		}else{
	        			holder.checkView.setEnabled(false);
	        			holder.checkView.setChecked(false);
	        		}
	        		
	        	}else{
	        		holder.appNameView.setText(getString(R.string.check_text_free_ranking));
	        		if(mExistFree){
	        			holder.checkView.setEnabled(true);
	        			holder.checkView.setChecked(true);
	        		}else{
	        			holder.checkView.setEnabled(false);
	        			holder.checkView.setChecked(false);
	        		}
	        	}
	        
	        }else if(position==1){
	        	holder.appNameView.setText(getString(R.string.check_text_grossing_ranking));
	        	if(mExistGrossing){
	        		holder.checkView.setEnabled(true);
	        		holder.checkView.setChecked(true);
        		}else{
        			holder.checkView.setEnabled(false);
        			holder.checkView.setChecked(false);
        		}
	        	
	        }else if(position==2){
	        	// As in row 0, a price above 0 selects the paid chart instead of the free one.
	        	if(infoVO.getPrice()>0){
	        		holder.appNameView.setText(getString(R.string.check_text_new_paid_ranking));
	        		if(mExistNewPaid){
	        			holder.checkView.setEnabled(true);
	        			holder.checkView.setChecked(true);
	        		}else{
	        			holder.checkView.setEnabled(false);
	        			holder.checkView.setChecked(false);
	        		}
	        		
	        	}else{
	        		holder.appNameView.setText(getString(R.string.check_text_new_free_ranking));
	        		if(mExistNewFree){
	        			holder.checkView.setEnabled(true);
	        			holder.checkView.setChecked(true);
	        		}else{
	        			holder.checkView.setEnabled(false);
	        			holder.checkView.setChecked(false);
	        		}
	        	}
	        }


	        return convertView;
	    }
	    
	    /**
	     * Caches the row's two views in the row tag so that recycled rows skip findViewById.
	     */
	    private class ViewHolder {
	        TextView appNameView;
	        colorCheck checkView;
	    }
	}
    
}
