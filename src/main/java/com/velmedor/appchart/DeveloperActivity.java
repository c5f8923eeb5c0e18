/*
 * Shows a ranked list of developer names for the current country and store, and lets the user
 * search it, open a developer's details, or step back out of a search. Loads go through
 * HelperData.getCompanyList with this activity passed along, and addDeveloperList rebuilds the
 * static mListDeveloper from a list of InfoVO rows and binds it to the adapter. refreshDevList
 * reuses that cached list unless it is empty or the country or store has changed, while
 * searchDevList always asks for fresh data using mQuery. An empty mQuery means no search is
 * active; onPostCreate sets it before anything reads it. Successful non-empty searches are saved
 * in SuggestionsDatabaseCompany and offered again as suggestions while typing.
 */
package com.velmedor.appchart;

import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.velmedor.appchart.define.Constant;
import com.velmedor.appchart.util.HelperData;
import com.velmedor.appchart.vo.InfoVO;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

public class DeveloperActivity extends BaseActivity implements SearchView.OnQueryTextListener,
							      SearchView.OnSuggestionListener,
								  View.OnClickListener{

	/**
	 * The adapter's list stays null until setData runs, so every setAdapter call below comes after
	 * setData.
	 */
	DeveloperListAdapter mAdapter = new DeveloperListAdapter();
	/**
	 * Static, so the loaded names outlive this activity instance and serve as the cache that
	 * refreshDevList reuses.
	 */
	public static List<String> mListDeveloper = new ArrayList<String>();
	public static Context mContext = null;
	DeveloperActivity mActivity = this;
	ListView mListView;
	/**
	 * Country and store taken from the first row of the last result; refreshDevList compares them
	 * with Constant to decide whether to reload.
	 */
	String mCountry = null, mStore = null;
	DialogInterface.OnClickListener mDialogClickListenerStore;

	private SuggestionsDatabaseCompany database;
	public String mQuery = null;
	public String mOldTilte = null;
	SearchView mSearchView = null;
	MenuItem mSearchMenuItem = null;	

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_developer);
        

        //Get a Tracker (should auto-report)
        Tracker t = ((AppAnalytics) getApplication()).getTracker(AppAnalytics.TrackName.APP_TRACKER);
        
        // Set screen name.
        t.setScreenName("DeveloperActivity");

        // This call enables collection of Advertising ID when it is available.
        t.enableAdvertisingIdCollection(true);
        
        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());        
        
        mContext = this;
       
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true); 

        // Look up the AdView as a resource and load a request.
        AdView adView = (AdView)this.findViewById(R.id.adView);

		AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        
        database = new SuggestionsDatabaseCompany(this);    

        mListView = (ListView)super.findViewById(R.id.listview_developer);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					// The position indexes mListDeveloper directly, which is the same list object
					// the adapter displays.
					String query = mListDeveloper.get(position);
					
					// The detail screen gets the chosen name plus the country and store of the
					// list it came from.
					Intent intentActivity = new Intent(mContext, DevInfoActivity.class);
					intentActivity.putExtra("from", "developer_list");
					intentActivity.putExtra("query", query);
					intentActivity.putExtra("country", mCountry);
					intentActivity.putExtra("store", mStore);
					startActivity(intentActivity);
					
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			    }
        });
    }
    
    public void afterStoreChange(){
    	// With a search active, the search is rerun for the new store; otherwise the shared list
    	// is emptied so refreshDevList has to fetch.
    	if ( !mQuery.equals("")){    		
    		searchDevList();
    		
    	}else{
    		// mList holds the same object as mListDeveloper, so this clears the static cache and
    		// makes refreshDevList's size check reload.
    		mAdapter.mList.clear();
    		refreshDevList();
    	}
    }
    
    protected void onPostCreate (Bundle savedInstanceState){
    	super.onPostCreate(savedInstanceState);
    	
    	// mQuery is set here before any code calls equals on it, so it must never be null
    	// afterwards.
    	mQuery = "";
    	refreshDevList();
    	
    }
    
    @Override
    protected void onStart() {
      super.onStart();
      // Get an Analytics tracker to report app starts and uncaught exceptions etc.
      GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }
    
	public void searchDevList() {
		// Unlike refreshDevList this never uses the cache; it always fetches with Constant's
		// country and store and the current query.
		loadingProgressStart(getString(R.string.data_loading), mContext);

		final HelperData helper = HelperData.getInstance();
		helper.getCompanyList(Constant.mCountry, Constant.mStore, mQuery, this);

		getSupportActionBar().setTitle(getString(R.string.title_activity_developer));
		// Builds a "country - store" subtitle; this cast needs SummaryActivity.mContext to hold a
		// SummaryActivity.
		String mode = 
				((SummaryActivity)SummaryActivity.mContext).getCountryString(Constant.mCountry) + 
				" - " +
				((SummaryActivity)SummaryActivity.mContext).getStoreString(Constant.mStore);		    
		getSupportActionBar().setSubtitle(mode);
	}

    public void refreshDevList(){
		final String country = Constant.mCountry;
		final String store = Constant.mStore;
		
		Log.v("shin", "mListDeveloper.size() : " + mListDeveloper.size());
		
		// Example: 20 cached names from country A, but Constant.mCountry is now B, so the fetch
		// runs; on first entry mCountry is null, and equals(null) is false, so it also fetches.
		if (mListDeveloper.size() == 0 || 
				!country.equals(mCountry) || 
				!store.equals(mStore)){
			loadingProgressStart(getString(R.string.data_loading), mContext);

			final HelperData helper = HelperData.getInstance();
			helper.getCompanyList(country, store, mQuery, this);
			
		}else{
	    	// Cache hit: the stored names are rebound without a request and without a progress
	    	// dialog.
	    	mAdapter.setData(mListDeveloper);
	    	mListView.setAdapter(mAdapter);			
		}

		getSupportActionBar().setTitle(getString(R.string.title_activity_developer));
		String mode = 
				((SummaryActivity)SummaryActivity.mContext).getCountryString(country) + 
				" - " +
				((SummaryActivity)SummaryActivity.mContext).getStoreString(store);		    
		getSupportActionBar().setSubtitle(mode);
    }

	@Override
    protected void onStop() {
      super.onStop();
      // Stop the analytics tracking
      GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }	
	
	@Override
	public boolean onSupportNavigateUp() {
	    // Up navigation goes through onBackPressed, so it also just clears an active search
	    // instead of leaving.
	    onBackPressed();

		return super.onSupportNavigateUp();
	}    
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.developer, menu);
        
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		
        mSearchMenuItem = menu.findItem(R.id.search);
        mSearchView = (SearchView) mSearchMenuItem.getActionView();
        // The search view submits text through this activity's listeners below, with a text
        // keyboard and a search action key.
        mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        mSearchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mSearchView.setInputType(InputType.TYPE_CLASS_TEXT);
        mSearchView.setIconifiedByDefault(true);
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setOnSuggestionListener(this);
        
        // On expand, an active query is put back into the field without submitting it; returning
        // true allows both expand and collapse.
        MenuItemCompat.setOnActionExpandListener(mSearchMenuItem, new MenuItemCompat.OnActionExpandListener() {

				@Override
				public boolean onMenuItemActionCollapse(MenuItem item) {

					return true;
				}

				@Override
				public boolean onMenuItemActionExpand(MenuItem item) {
					Log.v("shin", "onMenuItemActionExpand");
					if ( !mQuery.equals("")){
						Log.v("shin", "mSearchView.setQuery : " + mQuery);
						SearchView view = (SearchView) item.getActionView();
						view.onActionViewExpanded();
						view.setQuery(mQuery, false);							
						
					}
					return true;
				}       	
			}
		);
        
        return true;
    }

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
    	// Menu items other than the store selector return false, so they are left unhandled.
    	boolean mReturn = false;
    	
        // Handle item selection
        switch (item.getItemId()) {
	    	case R.id.action_select_store:
	    			((SummaryActivity)SummaryActivity.mContext).DialogRadioStore(mContext);
	    		mReturn = super.onOptionsItemSelected(item);
	    		break;
        }

		return mReturn;
    }    

    @Override
    public void onBackPressed() {
    	// Ignore the back button while the loading dialog is shown
    	if ( mProgressDialog.isShowing() ) return;

    	Log.v("shin", "onBackPressed ... mQuery : " + mQuery);
    	// An active search is cleared and the full list reloaded, and the search view is
    	// collapsed; only with no search does back close the screen, using the reverse slide
    	// animation.
    	if ( !mQuery.equals("")){
    		mQuery = "";
    		searchDevList();
    		
    		MenuItemCompat.collapseActionView(mSearchMenuItem);
    		
    	}else{
    		super.onBackPressed();
    		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    	}
    }

	@Override
	public void onClick(View v) {
	}
	
	/**
	 * The list is replaced, not appended; names keep the order of listVO, and an empty result
	 * leaves mCountry and mStore at their previous values.
	 */
	public void addDeveloperList(List<InfoVO> listVO){
		Log.v("shin", "addDeveloperList...S");
		mListDeveloper.clear();

		String company;
		for (int i = 0; i < listVO.size(); i++){
			company = listVO.get(i).getDeveloper();
			mListDeveloper.add(company);
			
			// Only the first row sets country and store; the other rows are assumed to match it.
			if (i == 0){
				mCountry = listVO.get(i).getCountry();
				mStore = listVO.get(i).getOs();
			}
		}

		mAdapter.setData(mListDeveloper);
    	mListView.setAdapter(mAdapter);
		
		Log.v("shin", "addDeveloperList...E");
		
		// A query is saved as a suggestion only when it is non-empty and returned at least one
		// row.
		if (listVO.size() > 0){
			if (!mQuery.equals(""))
				database.insertSuggestion(mQuery);
		}

		// Ends the progress dialog that the fetch methods started.
		loadingProgressEnd();		
	}

	/**
	 * Displays a numbered list of strings; setData keeps a reference to the caller's list, so
	 * changes to mListDeveloper appear here.
	 */
	public class DeveloperListAdapter extends BaseAdapter{
		List<String> mList;
		
		public void setData(List<String> list){
			mList = list;
		}
		
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so callers should use the position rather than the id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows reuse the holder stored in their tag and skip inflating the layout and
			// looking up the view again.
			View view = convertView;
			ViewHolder holder = null;
			LayoutInflater inflater = mActivity.getLayoutInflater();

			if(view == null){
				view = inflater.inflate(R.layout.list_item_developer, null);
				holder = new ViewHolder();
				holder.developerView = (TextView)view.findViewById(R.id.developer);								
				view.setTag(holder);
			}else{
				holder = (ViewHolder)view.getTag();
			}

			// Numbering is one-based: position 0 holding "Foo" shows as "1. Foo".
			String title = (position + 1) + ". " + getItem(position);
			holder.developerView.setText(title);

			return view;
		}
		
		private class ViewHolder{
			TextView developerView;
		}


	}


    /**
     * Searches with mCountry and mStore from the last result instead of Constant, and sets a title
     * built from the query.
     */
    private void handleSearchQuery(String query) {
        mOldTilte = "검색 : " + query;
        getSupportActionBar().setTitle(mOldTilte);
		String mode = 
				((SummaryActivity)SummaryActivity.mContext).getCountryString(mCountry) + 
				" - " +
				((SummaryActivity)SummaryActivity.mContext).getStoreString(mStore);		    
		getSupportActionBar().setSubtitle(mode);
        
		HelperData helperData = HelperData.getInstance();
		loadingProgressStart("개발사를 검색중입니다.", mContext);
		helperData.getCompanyList(mCountry, mStore, query, this);
    }  

    /**
     * Submitting stores the query and fetches; returning false leaves the SearchView's default
     * handling in place.
     */
    public boolean onQueryTextSubmit(String query) {
    	Log.v("shin", "onQueryTextSubmit : " + query);
    	
    	mQuery = query;
    	Log.v("shin", String.format("mQuery: %s, mCountry: %s, mStore: %s", mQuery, mCountry, mStore));
    	
    	searchDevList();
        
        return false;
    }

    /**
     * Each text change opens a new suggestions cursor for the typed prefix and maps its
     * "suggestion" column to the single text row.
     */
    public boolean onQueryTextChange(String newText) {
    	Log.v("shin", "onQueryTextChange : " + newText);

    	Cursor cursor = database.getSuggestions(newText);
        String[] columns = new String[]{"suggestion"};
        int[] columnTextId = new int[]{android.R.id.text1};
        SuggestionSimpleCursorAdapter simple = new SuggestionSimpleCursorAdapter (
                getBaseContext(), android.R.layout.simple_list_item_1, 
                cursor, columns, columnTextId, 0);
        // The previous suggestions' cursor is closed before its adapter is replaced.
        if (mSearchView.getSuggestionsAdapter() != null)
            mSearchView.getSuggestionsAdapter().changeCursor(null);
        mSearchView.setSuggestionsAdapter(simple);

        return true;
    }    
    
    public boolean onSuggestionSelect(int i) {
    	Log.v("shin", "onSuggestionSelect : " + i);
		// Returning false keeps the default behaviour when a suggestion is highlighted.
		return false;
	}

    public boolean onSuggestionClick(int i) {
    	Log.v("shin", "onSuggestionClick : " + i);
		// The adapter item is the cursor already moved to row i, so the "suggestion" column is
		// read from that row.
		SQLiteCursor cursor = (SQLiteCursor) mSearchView.getSuggestionsAdapter().getItem(i);
		int indexColumnSuggestion = cursor.getColumnIndex("suggestion");
        
		// Passing true submits the text, which runs onQueryTextSubmit and therefore a search.
		mSearchView.setQuery(cursor.getString(indexColumnSuggestion), true);
		return false;
	}                
}
