/*
 * Shows one graph of ranking history for several selected apps, with a grid cell per app holding a
 * colored toggle, an icon and a title. onStart reads the caller's "from" tag, the count and the
 * index_i extras, and looks up each InfoVO in the list that caller used. It then sends one history
 * request per app through HelperData. Each reply goes to setAppHistory; once every series is in,
 * the Y range is fixed and the dialog closes. GraphThread then posts ticks to SendMassgeHandler,
 * which narrows the X range step by step on the UI thread.
 */
package com.velmedor.appchart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmedor.appchart.colorcheck.colorCheck;
import com.velmedor.appchart.define.Constant;
import com.velmedor.appchart.define.Data;
import com.velmedor.appchart.graph.YGraphView;
import com.velmedor.appchart.util.HelperData;
import com.velmedor.appchart.vo.InfoVO;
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

public class CompareActivity extends BaseActivity {

    Context mContext = null;
    String mStrFrom = null;

    /**
     * One instance is shared by every grid cell, so an icon fades in only the first time its URI
     * is shown while this activity lives.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    /**
     * Lets gridAdapter reach the inflater service and BaseActivity's image loader and options.
     */
    Activity act = this;

    YGraphView mGraphView = null;
    GridView mGridView = null;
    // 비교할 list
    ArrayList<InfoVO> mListVO = new ArrayList<InfoVO>();
    // 어플 타입
    int mType = 0;
    /**
     * Created in onCreate on the UI thread, so messages posted to it from GraphThread are handled
     * on the UI thread.
     */
    private SendMassgeHandler mMainHandler = null;
    /**
     * Stays null until setAppHistory has received every series; SendMassgeHandler calls stopThread
     * on it.
     */
    private GraphThread mThread = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compare);

        mContext = this;
        // Each creation of this activity sends one screen view, with advertising ID collection
        // turned on, through the shared app tracker.
        Tracker t = ((AppAnalytics)getApplication()).getTracker(AppAnalytics.TrackName.APP_TRACKER);
        t.setScreenName("CompareActivity");
        t.enableAdvertisingIdCollection(true);
        t.send(new HitBuilders.AppViewBuilder().build());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        mGraphView = (YGraphView)findViewById(R.id.graphview);
        mGridView = (GridView)findViewById(R.id.gridview);

        // The adapter reads mListVO directly rather than a copy, so the grid shows whatever the
        // list holds when it next lays out or is notified.
        mGridView.setAdapter(new gridAdapter());

        mMainHandler = new SendMassgeHandler();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow goes through onBackPressed, so it obeys the same progress-dialog check and
        // slide animation.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    protected void onStart()
    {
        Log.v("appchart","Compare Activity - onStart...S");
        super.onStart();

        // Paired with reportActivityStop in onStop, so Analytics records the time this screen is
        // visible.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);

        DisplayMetrics dispInfo = getResources().getDisplayMetrics();
        Log.v("appchart","화면정보 dispInfo : "+dispInfo.toString());

        Intent intent = getIntent();
        String str_from = intent.getStringExtra("from");
        // "from" is cleared after the first pass so the data is only loaded once
        if(str_from != null && !str_from.equals(""))
        {
            mStrFrom = str_from;
            intent.putExtra("from", "");

            // count is how many index_i extras to read. Each holds a position in the caller's
            // list, and a missing one reads as -1 and is skipped. Example: count 3 with index_0=4,
            // index_1=7 and no index_2 selects two apps.
            int count = intent.getIntExtra("count", 0);
            int i = 0;

            int type = intent.getIntExtra("type", 0);

            Log.v("appchart","mStrFrom : "+mStrFrom);
            Log.v("appchart","count : "+count);

            // The graph is sized for count groups and every group is switched on before any data
            // arrives, so every series starts visible.
            mGraphView.mGroupCount = count;
            mGraphView.resetData();

            for (i = 0; i < count; i++) {
                mGraphView.setShowSeries(i, true);
            }


            Log.v("appchart","Compare Activity - onStart...1");

            // Cleared first, so a new pass with a fresh "from" value replaces the earlier
            // selection instead of adding to it.
            mListVO.clear();

            // Indices map into the list the calling screen held. For main that is the interest
            // list. For search_result and devinfo it is the live list of the open activity,
            // reached through its static mContext. These sources, and rise_drop, fix the type to
            // grossing.
            if(mStrFrom.equals("main"))
            {
                mType = Constant.RANKING_TYPE_GROSSING;
                Log.v("appchart","mType : "+mType);

                for(i=0;i<count;i++)
                {
                    int checked_index = intent.getIntExtra("index_"+i, -1);
                    if(checked_index != -1)
                    {
                        InfoVO vo = Data.mListInterest.get(checked_index);
                        mListVO.add(vo);
                    }
                }
            }
            else if(mStrFrom.equals("search_result"))
            {
                mType = Constant.RANKING_TYPE_GROSSING;
                Log.v("appchart","mType : "+mType);

                for(i=0;i<count;i++)
                {
                    int checked_index = intent.getIntExtra("index_"+i, -1);
                    if(checked_index != -1)
                    {
                        InfoVO vo = ((SearchResultActivity)SearchResultActivity.mContext).getListVO().get(checked_index);
                        mListVO.add(vo);
                    }
                }
            }
            else if(mStrFrom.equals("devinfo"))
            {
                mType = Constant.RANKING_TYPE_GROSSING;
                Log.v("appchart","mType : "+mType);

                for(i=0;i<count;i++)
                {
                    int checked_index = intent.getIntExtra("index_"+i, -1);
                    if(checked_index != -1)
                    {
                        InfoVO vo = ((DevInfoActivity)DevInfoActivity.mContext).getListVO().get(checked_index);
                        mListVO.add(vo);
                    }
                }
            }
            else if(mStrFrom.equals("rise_drop"))
            {
                Log.v("appchart","mType : "+mType);
                mType = Constant.RANKING_TYPE_GROSSING;

                // The incoming type only chooses between the rise list and the drop list. mType
                // stays grossing either way.
                if(type == Constant.RANKING_TYPE_GROSSING_RISE)
                {
                    for(i=0;i<count;i++)
                    {
                        int checked_index = intent.getIntExtra("index_"+i, -1);
                        if(checked_index != -1) {
                            InfoVO vo = Data.mListRise.get(checked_index);
                            mListVO.add(vo);
                        }
                    }
                }
                else if(type == Constant.RANKING_TYPE_GROSSING_DROP)
                {
                    for(i=0;i<count;i++)
                    {
                        int checked_index = intent.getIntExtra("index_"+i, -1);
                        if(checked_index != -1) {
                            InfoVO vo = Data.mListDrop.get(checked_index);
                            mListVO.add(vo);
                        }
                    }
                }
            }
            else if(mStrFrom.equals("add"))
            {
                // For add, the intent's type becomes the starting ranking type and also picks
                // which ranking list the indices point into. A type outside the five leaves listVO
                // null, and no app is added.
                mType = type;
                Log.v("appchart","mType : "+mType);

                List<InfoVO> listVO = null;
                if(mType == Constant.RANKING_TYPE_PAID)
                {
                    listVO = Data.mListRankPaid;
                }
                else if(mType == Constant.RANKING_TYPE_FREE)
                {
                    listVO = Data.mListRankFree;
                }
                else if(mType == Constant.RANKING_TYPE_GROSSING)
                {
                    listVO = Data.mListRankGrossing;
                }
                else if(mType == Constant.RANKING_TYPE_NEWPAID)
                {
                    listVO = Data.mListRankNewPaid;
                }
                else if(mType == Constant.RANKING_TYPE_NEWFREE)
                {
                    listVO = Data.mListRankNewFree;
                }

                if(listVO != null) {
                    for (i = 0; i < count; i++) {
                        int checked_index = intent.getIntExtra("index_" + i, -1);
                        if (checked_index != -1) {
                            InfoVO vo = listVO.get(checked_index);
                            mListVO.add(vo);
                        }
                    }
                }
            }

            Log.v("appchart","Compare Activity - onStart...2");

            // While this dialog shows, onBackPressed ignores the back key.
            loadingProgressStart(getString(R.string.data_loading), mContext);


            // Issues one history request per selected app. The progress dialog started above stays
            // up until setAppHistory has received a series for every app, or a request fails.
            for(i=0;i< mListVO.size();i++)
            {
                InfoVO vo = mListVO.get(i);

                HelperData helperData = HelperData.getInstance();
                // Requests Constant.mBeforeDays of history for one app, keyed by package, country
                // and os, and passes this activity along.
                helperData.getAppInfo(vo.getApp_package(), vo.getCountry(), vo.getOs(), 0, "", "", Constant.mBeforeDays, this, 1);
            }


            Log.v("appchart","Compare Activity - onStart...3");

            // Highlights the button for the starting mType before any series has arrived.
            selectButtonGroup();

            // Every source except main gets a subtitle. It uses the first selected app's country
            // and store, formatted by the open SummaryActivity.
            if(!mStrFrom.equals("main")) {


                String mode = ((SummaryActivity) SummaryActivity.mContext).getCountryString(mListVO.get(0).getCountry()) + " - "
                        + ((SummaryActivity) SummaryActivity.mContext).getStoreString(mListVO.get(0).getOs());

                getSupportActionBar().setSubtitle(mode);
            }

            Log.v("appchart","Compare Activity - onStart...E");
        }


    }

    @Override
    public void onBackPressed()
    {
        // Back does nothing while the loading dialog shows. Otherwise the activity finishes with a
        // slide-right transition.
        if(!mProgressDialog.isShowing()) {
            super.onBackPressed();

            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * Maps each of the five type buttons to a ranking type. Any other view keeps the current type
     * and so changes nothing.
     */
    public void onClick(View v)
    {
        int type = mType;
        if(v.getId() == R.id.button_group1)
        {
            type = Constant.RANKING_TYPE_PAID;
        }
        else if(v.getId() == R.id.button_group2)
        {
            type = Constant.RANKING_TYPE_FREE;
        }
        else if(v.getId() == R.id.button_group3)
        {
            type = Constant.RANKING_TYPE_GROSSING;
        }
        else if(v.getId() == R.id.button_group4)
        {
            type = Constant.RANKING_TYPE_NEWPAID;
        }
        else if(v.getId() == R.id.button_group5)
        {
            type = Constant.RANKING_TYPE_NEWFREE;
        }

        // Redraws only on a real change. The graph gets the new type and recomputes its limits,
        // and the grid is notified so each cell rebinds.
        if(type != mType)
        {
            mType = type;

            selectButtonGroup();

            mGraphView.setRankingType(mType);

            mGraphView.makeLimitY();
            mGraphView.adjustParam();
            mGraphView.invalidate();

            ((gridAdapter)mGridView.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Resets all five buttons to the plain style, then marks only the one matching mType. A type
     * outside the five leaves none marked.
     */
    public void selectButtonGroup()
    {
        TextView v1 = (TextView)findViewById(R.id.button_group1);
        TextView v2 = (TextView)findViewById(R.id.button_group2);
        TextView v3 = (TextView)findViewById(R.id.button_group3);
        TextView v4 = (TextView)findViewById(R.id.button_group4);
        TextView v5 = (TextView)findViewById(R.id.button_group5);

        v1.setTextColor(getResources().getColor(R.color.button_group_text));
        v2.setTextColor(getResources().getColor(R.color.button_group_text));
        v3.setTextColor(getResources().getColor(R.color.button_group_text));
        v4.setTextColor(getResources().getColor(R.color.button_group_text));
        v5.setTextColor(getResources().getColor(R.color.button_group_text));

        v1.setBackgroundResource(R.drawable.button_group);
        v2.setBackgroundResource(R.drawable.button_group);
        v3.setBackgroundResource(R.drawable.button_group);
        v4.setBackgroundResource(R.drawable.button_group);
        v5.setBackgroundResource(R.drawable.button_group);

        if(mType == Constant.RANKING_TYPE_PAID)
        {
            v1.setTextColor(getResources().getColor(R.color.button_group_text_click));
            v1.setBackgroundResource(R.drawable.button_group_click);
        }
        else if(mType == Constant.RANKING_TYPE_FREE)
        {
            v2.setTextColor(getResources().getColor(R.color.button_group_text_click));
            v2.setBackgroundResource(R.drawable.button_group_click);
        }
        else if(mType == Constant.RANKING_TYPE_GROSSING)
        {
            v3.setTextColor(getResources().getColor(R.color.button_group_text_click));
            v3.setBackgroundResource(R.drawable.button_group_click);
        }
        else if(mType == Constant.RANKING_TYPE_NEWPAID)
        {
            v4.setTextColor(getResources().getColor(R.color.button_group_text_click));
            v4.setBackgroundResource(R.drawable.button_group_click);
        }
        else if(mType == Constant.RANKING_TYPE_NEWFREE)
        {
            v5.setTextColor(getResources().getColor(R.color.button_group_text_click));
            v5.setBackgroundResource(R.drawable.button_group_click);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Linear search by package name. It returns the first matching position, so two entries with
     * the same package both resolve to the first, and it returns -1 when none match.
     */
    int getIndex(InfoVO vo)
    {
        int res = -1;
        for(int i=0;i< mListVO.size();i++)
        {
            if(vo.getApp_package().equals(mListVO.get(i).getApp_package()))
            {
                res = i;
                break;
            }
        }
        return res;
    }

    public void setAppHistory(List<InfoVO> listVO)
    {
        Log.v("appchart","CompareActivity...setAppHistory...S");
        // addSeries reports how many series the graph now holds. With three selected apps, only
        // the reply after which it reports 3 runs the block below; earlier replies just store
        // their series.
        int graph_count = mGraphView.addSeries(listVO);
        if(graph_count == mListVO.size())
        {
            Log.v("appchart","CompareActivity...setAppHistory...1");
            // The ranking type is set before makeLimitY, and makeLimitY runs before adjustParam
            // and invalidate. onClick and the grid toggles use the same order.
            mGraphView.setRankingType(mType);
            Log.v("appchart","CompareActivity...setAppHistory...2");

            mGraphView.makeLimitY();
            Log.v("appchart","CompareActivity...setAppHistory...3");
            mGraphView.adjustParam();
            Log.v("appchart","CompareActivity...setAppHistory...4");
            mGraphView.invalidate();
            Log.v("appchart","CompareActivity...setAppHistory...5");
            loadingProgressEnd();

            Log.v("appchart","CompareActivity...setAppHistory...6");
            // Started as a daemon so it cannot keep the process alive. From here on it drives the
            // narrowing of the X range.
            mThread = new GraphThread();
            mThread.setDaemon(true);
            mThread.start();
        }
        Log.v("appchart","CompareActivity...setAppHistory...E");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.compare, menu);
        return true;
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fades an icon in only the first time its URI finishes loading. Later loads of the same URI,
     * such as when a recycled cell rebinds, skip the animation.
     */
    private class AnimateFirstDisplayListener extends SimpleImageLoadingListener
    {

        /**
         * Grows by one URI per first display. Nothing removes entries while the listener lives.
         */
        final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
        {
            if (loadedImage != null)
            {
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
     * Backs the grid with mListVO directly. Position i serves as both the list index and the graph
     * series index, so each cell's toggle color and visibility match its app's line.
     */
    public class gridAdapter extends BaseAdapter
    {

        LayoutInflater inflater = (LayoutInflater)act.getSystemService(act.LAYOUT_INFLATER_SERVICE);

        public int getCount() {
            return mListVO.size();
        }

        public Object getItem(int position)
        {
            return mListVO.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        private class ViewHolder {
            colorCheck checkView;
            ImageView appIconView;
            TextView appNameView;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // The listener identifies its series by the checkbox tag set below, not by this value.
            final int index = position;

            // A new cell gets its views and its checked-change listener once. A recycled cell gets
            // them back from the ViewHolder stored as its tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.grid_item_compare, parent, false);

                holder = new ViewHolder();

                holder.checkView = (colorCheck)convertView.findViewById(R.id.button_check);
                holder.appIconView = (ImageView)convertView.findViewById(R.id.webview_icon);
                holder.appNameView = (TextView)convertView.findViewById(R.id.appname);

                holder.checkView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                    {
                        // Toggling a cell shows or hides that series and recomputes the limits, so
                        // the Y range fits only the visible series. The tag holds the position the
                        // cell is bound to now, as a recycled cell moves to another series.
                        mGraphView.setShowSeries((Integer) buttonView.getTag(), isChecked);
                        mGraphView.setRankingType(mType);
                        mGraphView.makeLimitY();
                        mGraphView.adjustParam();
                        mGraphView.invalidate();
                    }
                });


                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Color and visibility come from the graph for this position. setTag runs before
            // setChecked, so if setChecked fires the listener, the listener already reads the new
            // position.
            holder.checkView.setColor(mGraphView.getLineColor(position));
            holder.checkView.setTag(index);
            holder.checkView.setChecked(mGraphView.getShowSeries(index));

            InfoVO vo = (InfoVO)getItem(position);

            holder.appNameView.setText(vo.getApp_title());

            BaseActivity base = (BaseActivity)act;
            // The icon loads through the image loader set up in BaseActivity, with the shared
            // fade-in listener.
            base.imageLoader.displayImage(vo.getIcon(), holder.appIconView, base.options, animateFirstListener);

            return convertView;
        }
    }

    /**
     * Sends a what=1 message every 100 ms until getLimitX returns 5 or isPlay turns false. The
     * handler does the graph work, so the view itself is only changed on the UI thread.
     */
    class GraphThread extends Thread implements Runnable {
        private boolean isPlay = false;

        public GraphThread() {
            isPlay = true;
        }

        /**
         * Sets the loop flag to the given value, unlike stopThread, which flips it.
         */
        public void isThreadState(boolean isPlay)
        {
            this.isPlay = isPlay;
        }

        public void stopThread()
        {
            // Flips isPlay, so one call on a running thread ends the loop at its next check.
            isPlay = !isPlay;
        }

        @Override
        public void run()
        {
            super.run();

            while(isPlay)
            {
                // 5 is the limit at which the loop ends without sending a message.
                if(mGraphView.getLimitX() != 5)
                {
                    Message msg = mMainHandler.obtainMessage();
                    msg.what = 1;
                    mMainHandler.sendMessage(msg);

                    try
                    {
                        // The sleep paces the ticks. On interrupt the stack trace is printed and
                        // the loop goes on.
                        Thread.sleep(100);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                {
                    break;
                }
            }
        }
    }

    class SendMassgeHandler extends Handler
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 1:
                    // Each tick asks the graph to narrow the X range by 7. When it reports false,
                    // the thread is told to stop; ticks already queued still reach this case and
                    // call reduceLimitX again.
                    boolean res = mGraphView.reduceLimitX(7);
                    if(res == false)
                    {
                        mThread.stopThread();
                    }
                    break;
            }

        }
    }
}
