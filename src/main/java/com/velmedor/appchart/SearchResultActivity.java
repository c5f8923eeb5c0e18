/*
 * Shows the results of an app or developer search for the country and store in use, and lets the
 * user check rows to compare apps or star them as interests. The launching intent's extras set the
 * query, country and store in onStart, and handleSearchQuery asks HelperData for results, which
 * come back through setData into the SearchListAdapter. The shared check flags in mChecked tie the
 * rows, the menu mode in changeMenu and the compare intent together. Past queries that returned
 * results are saved in SuggestionsDatabase and offered again as the SearchView text changes.
 */
package com.velmedor.appchart;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.velmedor.appchart.define.Constant;
import com.velmedor.appchart.util.HelperData;
import com.velmedor.appchart.vo.InfoVO;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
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

public class SearchResultActivity extends BaseActivity implements SearchView.OnQueryTextListener,
                                        SearchView.OnSuggestionListener, View.OnClickListener {

    /**
     * Static so that inner listeners and other screens can reach this activity; it is set in
     * onCreate and used as the context for intents, dialogs and the progress dialog.
     */
    public static Context mContext = null;

    DialogInterface.OnClickListener mDialogClickListenerBeforeDays;
    DialogInterface.OnClickListener mDialogClickListenerStore;
    ListView mListView;

    /**
     * Created with the activity but only attached to mListView in setData, so the list stays blank
     * until the first results arrive.
     */
    SearchListAdapter mAdapter = new SearchListAdapter();
    /**
     * Lets the inner adapter reach the activity's layout inflater, image loader and display
     * options.
     */
    SearchResultActivity mActivity = this;

    public String mFrom = null;
    public String mQuery = null;
    public String mCountry = null;
    public String mStore = null;

    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    int mSearchType = Constant.SEARCH_TYPE_APP; // 1: 검색어, 2: 개발사
    String mOldTilte;

    SearchView mSearchView = null;
    MenuItem mSearchMenuItem = null;

    boolean mSecondQuery = false;   // 검색 타입을 바꿔서 재검색할때 true 로 설정된다.
    boolean mChangeButtonSelectionForce = true;


    /**
     * Holds past queries that produced results; it feeds the suggestion list and is written in
     * setData.
     */
    private SuggestionsDatabase database;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);

        // Records one screen view each time the activity is created.
        Tracker t = ((AppAnalytics)getApplication()).getTracker(AppAnalytics.TrackName.APP_TRACKER);
        t.setScreenName("SearchResultActivity");
        t.enableAdvertisingIdCollection(true);
        t.send(new HitBuilders.AppViewBuilder().build());

        mContext = this;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mOldTilte = getString(R.string.title_activity_search_result);

        interstitial = new InterstitialAd(this);

        AdView adView = (AdView)this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        database = new SuggestionsDatabase(this);


        mListView = (ListView) findViewById(R.id.listview_searchresult);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        mListView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // getCount reports one row even when there are no results, so a tap on the "no
                // result" row arrives here; returning early keeps getItem(0) from being called on
                // an empty list.
                if (mAdapter.mListVO.size() == 0) return;

                Log.v("shin", "onItemClick - " + position);
                if (mAdapter == null) {Log.v("shin", "mAdapter == null");}

                Log.v("shin", ((InfoVO) mAdapter.getItem(position)).getApp_title());
                Intent intent = new Intent(mContext, AppInfoActivity.class);
                intent.putExtra("from", "search_result");
                // Only the row position is sent, not the InfoVO itself.
                intent.putExtra("index", position);
                startActivity(intent);
            }
        });

        mDialogClickListenerBeforeDays = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The checked position is zero-based, so it is shifted by one to get days:
                // choosing the third entry gives index 2, a "3 days" label and
                // adjustBeforeDays(3).
                int index = ((AlertDialog)dialog).getListView().getCheckedItemPosition();
                Tracker t = ((AppAnalytics)getApplication()).getTracker(AppAnalytics.TrackName.APP_TRACKER);
                t.enableAdvertisingIdCollection(true);
                String label = (index+1) + " days";
                t.send(new HitBuilders.EventBuilder().setCategory("SearchResultActivity").setAction("Select Before days").setLabel(label).build());
                ((SummaryActivity) SummaryActivity.mContext).adjustBeforeDays(index + 1);
                dialog.cancel();
                // The old results and all check marks are dropped, the menu goes back to search
                // mode, and selectButtonGroup runs the current query again with the new day range.
                mAdapter.mListVO.clear();
                mAdapter.notifyDataSetChanged();
                for (int i = 0; i < 500; i++) {
                    mChecked[i] = false;
                }
                changeMenu();
                selectButtonGroup();
            }
        };

    }


    /**
     * Takes the country and store from Constant, then clears results and checks and searches
     * again, the same reset the day-range dialog performs.
     */
    public void afterStoreChange() {
        mCountry = Constant.mCountry;
        mStore = Constant.mStore;
        mAdapter.mListVO.clear();
        mAdapter.notifyDataSetChanged();
        for (int i = 0; i < 500; i++) {
            mChecked[i] = false;
        }
        changeMenu();
        selectButtonGroup();
    }


    @Override
    public boolean onQueryTextSubmit(String s) {
        Log.v("shin", "onQueryTextSubmit : " + s);
        mQuery = s;

        String log = String.format("mQuery: %s, mCountry: %s, mStore: %s", mQuery, mCountry, mStore);
        Log.v("shin", log);

        // The search box is collapsed before the search starts; returning false still lets the
        // SearchView carry out its default submit handling.
        MenuItemCompat.collapseActionView(mSearchMenuItem);

        handleSearchQuery(mQuery);

        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        Log.v("shin", "onQueryTextChange : " + s);

        // A new suggestion cursor is built for every change of text, matching the typed prefix
        // against saved queries.
        Cursor cursor = database.getSuggestions(s);

        String[] from = new String[] { "suggestion" };
        int[] to = new int[] { android.R.id.text1 };

        SuggestionSimpleCursorAdapter simple = new SuggestionSimpleCursorAdapter(getBaseContext(),
                android.R.layout.simple_list_item_1, cursor, from, to, 0);

        // The previous suggestions' cursor is closed before its adapter is replaced.
        if (mSearchView.getSuggestionsAdapter() != null)
            mSearchView.getSuggestionsAdapter().changeCursor(null);
        mSearchView.setSuggestionsAdapter(simple);
        return true;
    }

    @Override
    public boolean onSuggestionSelect(int i) {
        Log.v("shin", "onSuggestionSelect : " + i);
        return false;
    }

    @Override
    public boolean onSuggestionClick(int i) {
        Log.v("shin", "onSuggestionClick : " + i);

        // The adapter item at a suggestion position is the cursor moved to that row, so the text
        // is read from its "suggestion" column.
        SQLiteCursor cursor = (SQLiteCursor) mSearchView.getSuggestionsAdapter().getItem(i);
        int indexColumnSuggestion = cursor.getColumnIndex("suggestion");

        // Passing true submits the text, which goes through onQueryTextSubmit and starts the
        // search.
        mSearchView.setQuery(cursor.getString(indexColumnSuggestion), true);
        return false;
    }


    /**
     * The counter lives in Constant, so it carries across screens; when the ad is loaded each call
     * adds one and every third call shows the ad and resets to 0 (calls 1 and 2 only count, call 3
     * shows). It returns true whenever the ad is loaded, even if nothing was shown, and leaves the
     * counter alone when it is not.
     */
    public boolean displayInterstitial() {
        Log.v("shin", "displayInterstitial");
        if (interstitial.isLoaded()) {
            Log.v("shin", "interstitial.isLoaded()");
            Constant.mDeveloperSearchResultCount++;
            if(Constant.mDeveloperSearchResultCount >= 3)
            {
                interstitial.show();
                Constant.mDeveloperSearchResultCount = 0;
            }

            return true;
        }
        else
        {

            return false;
        }
    }



    @Override
    protected void onStart() {

        super.onStart();

        GoogleAnalytics.getInstance(this).reportActivityStart(this);


        Log.v("shin", "SearchResultActivity - onStart");

        Intent intent = getIntent();
        mFrom = intent.getStringExtra("from");

        String query = intent.getStringExtra("query");


        // An empty query means the launching extras were already used.
        if (query.equals("") == false) {
            // The launching pair is taken once, so a store chosen here stays on coming back.
            mCountry = intent.getStringExtra("country");
            mStore = intent.getStringExtra("store");

            // "default" opens the screen with no query, so selectButtonGroup starts no search and
            // onCreateOptionsMenu expands the search box for typing.
            if (query.equals("default")) {
                mQuery = "";
            } else {
                mQuery = query;
            }
            // Clearing the extra on the same Intent object keeps later onStart calls, such as on
            // return from AppInfoActivity or CompareActivity, from wiping the check marks and
            // searching again.
            intent.putExtra("query", "");
            for (int i = 0; i < 500; i++) {
                mChecked[i] = false;
            }
            changeMenu();
            selectButtonGroup();
        }
    }

    public void onBackPressed() {

        // Back is ignored while a search is loading.
        if(mProgressDialog.isShowing() == true)
            return;

        int checked_index = 0;
        // The loop stops at the first checked row, so checked_index ends as 0 or 1 and only
        // records whether any row is checked.
        for (int i = 0; i < 500; i++) {
            if (mChecked[i]) {
                checked_index++;
                break;
            }
        }
        // With rows checked, Back clears the selection and keeps the screen open; only with
        // nothing checked does it leave with the slide-back animation.
        if (checked_index > 0) {
            for (int i = 0; i < 500; i++) {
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
        // Up goes through the same path as Back, so it also clears a selection first.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        Log.v("shin", "SearchResultActivity - onCreateOptionsMenu");

        // The menu is kept so changeMenu can clear it and inflate the selection menus later.
        mMenu = menu;

        getMenuInflater().inflate(R.menu.search_result, menu);

        SearchManager searchManager = (SearchManager)getSystemService(Context.SEARCH_SERVICE);
        mSearchMenuItem = menu.findItem(R.id.search);

        mSearchView = (SearchView) mSearchMenuItem.getActionView();
        mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        mSearchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mSearchView.setInputType(InputType.TYPE_CLASS_TEXT);
        mSearchView.setIconifiedByDefault(true);
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setOnSuggestionListener(this);


        MenuItemCompat.setOnActionExpandListener(mSearchMenuItem, new MenuItemCompat.OnActionExpandListener() {

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {


                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                Log.v("shin", "onMenuItemActionExpand");
                // On expand the box is filled with the current query without submitting it
                // (false), so the user can edit the last search.
                if (mQuery.equals("") == false) {
                    Log.v("shin", "mSearchView.setQuery : " + mQuery);
                    SearchView searchView = (SearchView) item.getActionView();
                    searchView.onActionViewExpanded();
                    searchView.setQuery(mQuery, false);
                }
                return true;
            }
        });

        // With no query yet, the search box opens at once for input.
        if (mQuery.equals("")) {
            MenuItemCompat.expandActionView(mSearchMenuItem);
        }

        return true;
    }


    @Override
    public void onClick(View v) {
    }



    /**
     * Runs the stored query again only when it is non-empty, so a screen opened with "default"
     * stays empty until the user types.
     */
    public void selectButtonGroup() {
        if(mQuery != null && !mQuery.equals(""))
        {
            handleSearchQuery(mQuery);
        }
    }


    public void changeButtonSelection() {
    }


    @Override
    protected void onNewIntent(Intent intent) {
        Log.v("shin", "SearchResultActivity - onNewIntent");
    }

    /**
     * The title is kept in mOldTilte so changeMenu can restore it when a selection is cleared; the
     * subtitle shows the country and store names from SummaryActivity.
     */
    private void handleSearchQuery(String query)
    {
        mOldTilte = "검색 : " + query;
        getSupportActionBar().setTitle(mOldTilte);
        String mode = ((SummaryActivity) SummaryActivity.mContext).getCountryString(mCountry) + " - "
                + ((SummaryActivity) SummaryActivity.mContext).getStoreString(mStore);
        getSupportActionBar().setSubtitle(mode);

        mSecondQuery = false;

        HelperData helperData = HelperData.getInstance();
        // The search type picks the kind sent to HelperData: "app" searches by app name and
        // "company" by developer. The progress dialog opened here is closed in setData.
        if(mSearchType == Constant.SEARCH_TYPE_APP)
        {
            loadingProgressStart(getString(R.string.data_searching_app), mContext);

            helperData.getSearchApp(mCountry, mStore, "app", query, Constant.SEARCH_CATEGORY_GAME, Constant.mBeforeDays, this);
        }
        else if(mSearchType == Constant.SEARCH_TYPE_DEVELOPER)
        {
            String msg = String.format(getString(R.string.data_searching_developer), query);
            loadingProgressStart(msg, mContext);
            helperData.getSearchApp(mCountry, mStore, "company", query, Constant.SEARCH_CATEGORY_GAME, Constant.mBeforeDays, this);
        }
    }

    /**
     * Searches with the opposite kind to mSearchType (developer for app searches, app for
     * developer searches) and marks the search as the second one.
     */
    private void handleSecondQuery(String query) {
        mSecondQuery = true;
        HelperData helperData = HelperData.getInstance();
        if (mSearchType == Constant.SEARCH_TYPE_APP) {
            String msg = String.format(getString(R.string.data_searching_developer), query);
            loadingProgressStart(msg, mContext);
            helperData.getSearchApp(mCountry, mStore, "company", query, Constant.SEARCH_CATEGORY_GAME, Constant.mBeforeDays, this);
        } else if (mSearchType == Constant.SEARCH_TYPE_DEVELOPER) {
            loadingProgressStart(getString(R.string.data_searching_app), mContext);
            helperData.getSearchApp(mCountry, mStore, "app", query, Constant.SEARCH_CATEGORY_GAME, Constant.mBeforeDays, this);
        }

    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId())
        {
            case R.id.action_select_store:
                ((SummaryActivity) SummaryActivity.mContext).DialogRadioStore(mContext);
                break;

            case R.id.action_before_change:
                ((SummaryActivity) SummaryActivity.mContext).DialogRadioBeforeDays(mContext, mDialogClickListenerBeforeDays);
                break;

            case R.id.action_compare:
                // Comparing needs at least two checked rows; otherwise the toast shows a sample
                // image instead of text, because setView replaces the toast's view.
                if(getCheckedCount() < 2)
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
                Log.v("shin", "action_compare");
                Intent intent = new Intent(this, CompareActivity.class);
                intent.putExtra("from", "search_result");

                // The intent carries the count and then index_0, index_1 and so on in ascending
                // list order: checks at positions 2, 5 and 9 give count 3, index_0=2, index_1=5,
                // index_2=9.
                intent.putExtra("count", getCheckedCount());
                int checked_index = 0;
                for (int i = 0; i < 500; i++) {
                    if (mChecked[i]) {
                        intent.putExtra("index_" + checked_index, i);
                        checked_index++;
                    }
                }
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.action_cancel:
                Log.v("shin", "action_cancel");
                for (int i = 0; i < 500; i++) {
                    mChecked[i] = false;
                }
                updateList();
                changeMenu();
                break;
            case android.R.id.home:
                return super.onOptionsItemSelected(item);
            case R.id.search:
                Log.v("shin", "action_search : " + mQuery);
                break;
            // Items not handled here return false without calling the superclass.
            default:
                return false;
        }
        return super.onOptionsItemSelected(item);
    }

    public void changeMenu() {

        // The menu has three modes: 0 is the search menu, 1 is the menu for one checked row and 2
        // the menu for several. It is rebuilt only when the mode changes, so repeated calls with
        // the same count leave it as it is.
        int check_count = getCheckedCount();

        if (check_count == 1) {
            if (mCurMenuMode != 1) {
                mMenu.clear();
                MenuInflater inflater = getMenuInflater();
                inflater.inflate(R.menu.search_check1, mMenu);
                mCurMenuMode = 1;
            }
        } else if (check_count > 1) {
            if (mCurMenuMode != 2) {
                mMenu.clear();
                MenuInflater inflater = getMenuInflater();
                inflater.inflate(R.menu.search_check2, mMenu);
                mCurMenuMode = 2;
            }
        } else    // check_count == 0 일때
        {
            if (mCurMenuMode != 0) {
                mMenu.clear();
                // The search item comes back with a new SearchView, which needs its listeners again.
                onCreateOptionsMenu(mMenu);
                mCurMenuMode = 0;
            }
        }

        // With rows checked the title shows the count, e.g. 3 checked rows format
        // title_app_selected with 3 and add a leading space; with none it returns to the saved
        // search title.
        if (check_count > 0) {
            String title = String.format(this.getString(R.string.title_app_selected), check_count);
            getSupportActionBar().setTitle(" " + title);
        } else {
            getSupportActionBar().setTitle(mOldTilte);
        }
    }

    public void updateList() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Reads from the adapter's current result list by position, as sent in the item and compare
     * intents.
     */
    public InfoVO getInfoVO(int index) {
        return mAdapter.mListVO.get(index);
    }

    /**
     * Returns the adapter's own list, so changes to it show up in the list view after
     * notifyDataSetChanged.
     */
    public List<InfoVO> getListVO() {
        return mAdapter.mListVO;
    }

    /**
     * The adapter keeps the given list itself; setting the adapter again makes the list view
     * rebuild its rows from it.
     */
    public void setData(List<InfoVO> newVO) {
        mAdapter.setData(newVO);
        mListView.setAdapter(mAdapter);
        loadingProgressEnd();

        // DB 에는 검색 결과가 있을때만 넣는다.
        if(newVO.size() > 0) {
            // The saved suggestion is mQuery, the last submitted query, not a value taken from the
            // results.
            database.insertSuggestion(mQuery);
        }
    }


    @Override
    protected void onStop() {
        super.onStop();

        GoogleAnalytics.getInstance(this).reportActivityStop(this);

        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Saves the action bar's selected navigation index under "search_type"; commit writes it
        // at once.
        editor.putInt("search_type", getSupportActionBar().getSelectedNavigationIndex());
        editor.commit();
    }

    /**
     * The set of shown URIs is static and shared by every instance, so an icon fades in over 500
     * ms only the first time its URI loads while the process lives; later loads of the same URI
     * appear without the fade.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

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
     * Binds search results to rows and shows one "no result" row when the list is empty; row check
     * state is read from and written to the activity's mChecked flags.
     */
    public class SearchListAdapter extends BaseAdapter {

        private List<InfoVO> mListVO = new ArrayList<InfoVO>();

        /**
         * Keeps the given list itself rather than a copy.
         */
        public void setData(List<InfoVO> listVO) {
            mListVO = listVO;
        }

        @Override
        public int getCount() {

            int res = mListVO.size();
            // An empty result list still reports one row so getView can show the "no result"
            // message.
            if (res == 0) res = 1;
            return res;
        }

        @Override
        public Object getItem(int position) {
            return mListVO.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final int index = position;

            LayoutInflater inflater = mActivity.getLayoutInflater();


            // The placeholder row is tagged with a plain string so it can be told apart from rows
            // that carry a ViewHolder.
            if (position == 0 && mListVO.size() == 0) {
                convertView = inflater.inflate(R.layout.no_result, null);
                TextView tv = (TextView)convertView.findViewById(R.id.text_no_result);
                tv.setText(getString(R.string.no_search_result));
                convertView.setTag("end_of_list");
            } else {

                // A recycled placeholder has no ViewHolder, so it is dropped and a normal row is
                // inflated instead.
                if (convertView != null && convertView.getTag().equals("end_of_list")) {
                    convertView = null;
                }

                final InfoVO infovo = (InfoVO) getItem(position);

                final ViewHolder holder;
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
                    // A reused row hides its old icon until this row's check state decides what to
                    // show.
                    holder.appIconView.setVisibility(View.INVISIBLE);
                }


                // Listeners are set again on every bind so they act on this position rather than
                // the row the view showed before. Tapping the icon checks the row and tapping the
                // check mark unchecks it; both refresh the rows and the menu mode.
                holder.appIconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mChecked[index] = true;
                        holder.appIconView.setVisibility(View.INVISIBLE);
                        holder.checkView.setVisibility(View.VISIBLE);
                        notifyDataSetChanged();
                        changeMenu();
                    }
                });

                holder.checkView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mChecked[index] = false;
                        holder.appIconView.setVisibility(View.VISIBLE);
                        holder.checkView.setVisibility(View.INVISIBLE);
                        notifyDataSetChanged();
                        changeMenu();
                    }
                });

                // The star starts from whether SummaryActivity already holds this app as an
                // interest.
                if(((SummaryActivity) SummaryActivity.mContext).isExistInterest(infovo))
                {
                    holder.addButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(android.R.drawable.btn_star_big_on), null, null, null);
                }
                else
                {
                    holder.addButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(android.R.drawable.btn_star_big_off), null, null, null);
                }

                holder.addButton.setVisibility(View.VISIBLE);


                holder.addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.v("shin", "Add button - " + index);

                        // toggleInterestApps returns the new state, and only the tapped button is
                        // redrawn to match it.
                        if (((SummaryActivity) SummaryActivity.mContext).toggleInterestApps(infovo)) {
                            ((Button)v).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(android.R.drawable.btn_star_big_on), null, null, null);
                        }
                        else
                        {
                            ((Button)v).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(android.R.drawable.btn_star_big_off), null, null, null);
                        }
                    }
                });



                holder.appNameView.setText(infovo.getApp_title());
                holder.companyView.setText(infovo.getDeveloper());

                // The three ranking layouts are filled by setRangkingInfo from this result.
                setRangkingInfo(infovo, holder.layout1, holder.layout2, holder.layout3);

                // Checked rows show the check mark and skip loading the icon; unchecked rows load
                // the icon with the first-display fade listener.
                if (mChecked[index]) {
                    holder.appIconView.setVisibility(View.INVISIBLE);
                    holder.checkView.setVisibility(View.VISIBLE);
                } else {

                    mActivity.imageLoader.displayImage(infovo.getIcon(), holder.appIconView, mActivity.options, animateFirstListener);

                    holder.appIconView.setVisibility(View.VISIBLE);
                    holder.checkView.setVisibility(View.INVISIBLE);
                }
            }

            return convertView;
        }

        /**
         * Caches the row's child views after inflation so reused rows skip the findViewById
         * lookups.
         */
        private class ViewHolder {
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
}
