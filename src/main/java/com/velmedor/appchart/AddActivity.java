/*
 * Shows a paged ranking chart of apps for the current store, country and ranking type, and lets
 * the user mark rows to compare, star apps as interests, or save the first twenty rows as a PNG.
 * selectButtonGroup highlights the chosen type button, shows the loading dialog and asks
 * HelperData for page 1. Results come back through setDataFromThread, which attaches or refreshes
 * AddListAdapter; the adapter's footer row asks for each further page. The mChecked flags drive
 * changeMenu's three menu modes and the CompareActivity extras. Much of the work depends on
 * SummaryActivity.mContext being non-null, which onStart ensures by redirecting to SummaryActivity
 * when it is null.
 */
package com.velmedor.appchart;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velmedor.appchart.define.Constant;
import com.velmedor.appchart.util.HelperData;
import com.velmedor.appchart.vo.InfoVO;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.FutureTask;

/**
 * Keeps the ranking type and context in static fields, so a new instance starts from the type the
 * previous one left behind.
 */
public class AddActivity extends BaseActivity {

    /**
     * Lets the inner adapter reach the activity's inflater, imageLoader and options without a
     * qualified this.
     */
    AddActivity mActivity = this;
    AddListAdapter mAdapter = new AddListAdapter();
    ListView mListView;
    static List<InfoVO> mListVO = new ArrayList<InfoVO>(); // 현재 리스트
    /**
     * Set in onCreate and passed as the context to HelperData.getRankList, the SummaryActivity
     * dialogs and the item-click intent.
     */
    public static Context mContext;
    /**
     * -1 means no type chosen yet; onStart replaces it with the intent's type, or with
     * RANKING_TYPE_GROSSING when neither source gives one.
     */
    public static int mType = -1;
    /**
     * Opened by saveScreen and closed by firstHandler once the image file has been written.
     */
    private ProgressDialog progressDialog;
    @SuppressLint("HandlerLeak")
    private Handler firstHandler = new Handler() {
        public void handleMessage(Message msg) {
            progressDialog.dismiss();
        }
    };
    DialogInterface.OnClickListener mDialogClickListenerBeforeDays; // 전날 대비 선택창
    DialogInterface.OnClickListener mDialogClickListenerStore; // 스토어 선택창

    /**
     * One listener is shared by every row so the fade-in bookkeeping in
     * AnimateFirstDisplayListener covers the whole list.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add);

        // Get tracker.
        Tracker t = ((AppAnalytics) getApplication()).getTracker(AppAnalytics.TrackName.APP_TRACKER);
        // Set screen name.
        t.setScreenName("AddActivity");
        // Send a screen view.
        t.enableAdvertisingIdCollection(true);
        // Each creation of the activity is reported as one screen view under the name AddActivity.
        t.send(new HitBuilders.AppViewBuilder().build());

        LinearLayout inflatedLayout = (LinearLayout) findViewById(R.id.btnInflatedLayout);

        LayoutInflater inf = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The "and" layout is the one that supplies button_group4 and button_group5;
        // selectButtonGroup only looks those two up for that store.
        if(Constant.mStore.equals("and"))
            inf.inflate(R.layout.btn_inflated_layout, inflatedLayout);
        else
            inf.inflate(R.layout.btn_inflated_layout_apple, inflatedLayout);

        mContext = this;
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mListView = (ListView) findViewById(R.id.listview_applist);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The position is passed as "index" with the current type, so it points into the
            // adapter's list, which getInfoVO and getListVO expose.
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The footer row has no item behind it; drawing it already loads the next page.
                if (position >= mAdapter.mListVO.size()) return;

                Log.v("shin", "onItemClick - " + position);
                if (mAdapter == null)
                    Log.v("shin", "mAdapter == null");
                Log.v("shin", ((InfoVO) mAdapter.getItem(position)).getApp_title());
                Intent intent = new Intent(mContext, AppInfoActivity.class);
                intent.putExtra("from", "add");
                intent.putExtra("type", mType);
                intent.putExtra("index", position);
                startActivity(intent);
            }
        });

        mDialogClickListenerBeforeDays = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {

                // The checked radio position is zero-based, so one is added to get a day count:
                // picking the third option gives index 2, the label "3 days" and
                // adjustBeforeDays(3).
                int index = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                Tracker t = ((AppAnalytics) getApplication()).getTracker(AppAnalytics.TrackName.APP_TRACKER);
                t.enableAdvertisingIdCollection(true);
                String label = (index + 1) + " days";
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("AddActivity")
                        .setAction("Select Before days")
                        .setLabel(label).build());

                ((SummaryActivity) SummaryActivity.mContext).adjustBeforeDays(index + 1);
                // The dialog is closed before the reload so the loading dialog that
                // selectButtonGroup starts is not covered by it.
                dialog.cancel();
                AfterChangeBeforeDays();
            }
        };
    }

    /**
     * Clearing the adapter's list in place makes getCount return 0 through its isEmpty branch
     * until the new store's page 1 arrives.
     */
    public void afterStoreChange() {

        // 리스트 아이템 삭제
        mAdapter.mListVO.clear();
        mAdapter.notifyDataSetChanged();

        for(int i=0; i<Constant.getMaxRanking(); i++)
            mChecked[i] = false;

        changeMenu();

        // 버튼 레이아웃 삭제
        LinearLayout base = (LinearLayout) findViewById(R.id.btnInflatedLayout);
        // All old buttons are removed first so only the new store's button row stays in the
        // container.
        base.removeAllViews();


        View child;
        if(Constant.mStore.equals("and"))
            child = getLayoutInflater().inflate(R.layout.btn_inflated_layout, null);
        else
            child = getLayoutInflater().inflate(R.layout.btn_inflated_layout_apple, null);
        // A view inflated with a null parent carries no layout parameters, so width and height are
        // set here before it is added.
        child.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,                 // width
                LinearLayout.LayoutParams.WRAP_CONTENT));         // height
        base.addView(child);

        selectButtonGroup();

    }

    /**
     * While the progress dialog shows, back is ignored. Otherwise, if any row is checked, the
     * first press only clears the marks and menu, and only a press with nothing checked leaves the
     * screen with the reverse slide.
     */
    public void onBackPressed() {
        if(!mProgressDialog.isShowing()) {
            int checked_index = 0;
            int i;
            // Stops at the first checked row; checked_index only tells whether one exists, not how
            // many.
            for (i = 0; i < 500; i++) {
                if (mChecked[i]) {
                    checked_index++;
                    break;
                }
            }
            if (checked_index > 0) {
                for (i = 0; i < 500; i++) {
                    mChecked[i] = false;
                }
                mAdapter.notifyDataSetChanged();
                changeMenu();
            } else {
                super.onBackPressed();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow goes through the same logic, so it clears a selection before it can leave.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        mMenu = menu;
        // The menu is kept in mMenu so changeMenu can clear and re-inflate it as the number of
        // checked rows changes.
        getMenuInflater().inflate(R.menu.add, menu);

        return true;
    }

    /**
     * Same reset as afterStoreChange, but the type buttons stay because the store has not changed.
     */
    public void AfterChangeBeforeDays() {

        // 리스트 아이템 삭제
        mAdapter.mListVO.clear();
        mAdapter.notifyDataSetChanged();

        for(int i=0; i<Constant.getMaxRanking(); i++)
            mChecked[i] = false;

        changeMenu();

        selectButtonGroup();
    }

    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {

            // Nothing is done here; the item reaches super.onOptionsItemSelected at the end of the
            // method.
            case android.R.id.home:
                break;

            case R.id.action_before_change:
                ((SummaryActivity) SummaryActivity.mContext).DialogRadioBeforeDays(mContext, mDialogClickListenerBeforeDays);
                break;

            case R.id.action_select_store:

                ((SummaryActivity)SummaryActivity.mContext).DialogRadioStore(mContext);
                break;

            case R.id.action_compare:
                Log.v("shin", "action_compare");
                // A comparison needs at least two checked rows; with fewer, an image toast is
                // shown and no screen is opened.
                if (getCheckedCount() < 2) {
                    // 두개 선택 필요!
                    // 이미지로 대체
                    Toast toastView = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG);

                    ImageView img = new ImageView(getApplicationContext());
                    img.setImageResource(R.drawable.check_sample);
                    toastView.setView(img);
                    toastView.setDuration(Toast.LENGTH_LONG);
                    toastView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);
                    toastView.show();
                    break;

                }

                Intent intent = new Intent(this, CompareActivity.class);
                intent.putExtra("from", "add");
                Log.v("shin", "type : " + mType);
                intent.putExtra("type", mType);
                // The checked positions go out in ascending order as index_0, index_1 and so on:
                // with rows 3 and 7 checked, count is 2, index_0 is 3 and index_1 is 7.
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
                // Rows are redrawn so every row shows its icon again instead of the check mark.
                updateList();
                changeMenu();
                break;

            default:
                // Unhandled items return false; handled ones fall through to the superclass call
                // below.
                return false;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showErrorCompare() {
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    // 이미지 퍼가기
    ///////////////////////////////////////////////////////////////////////////////////////
    private void createFolder() {
        try {
            // The folder is only created when external storage is mounted; any exception is
            // swallowed and saveScreen goes on either way.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Log.d("shin", "sdcard mounted");
                File file = new File(Constant.mShareImagePath);
                if (file.exists() == false) {
                    // 디렉토리 생성
                    file.mkdirs();
                    Log.e("shin", Constant.mShareImagePath + " folder created");
                } else
                    Log.d("shin", Constant.mShareImagePath + " is exist");
            } else {
                Log.d("shin", "sdcard unmount, use default image.");
            }

        } catch (Exception e) {
        }
    }

    public void saveScreen() {
        createFolder();
        // The first visible child sets the row height, so at least one row must be on screen when
        // this is called.
        int itemHeight = mListView.getChildAt(0).getHeight();

        // Rows are stacked at the row height times their index: with 150-pixel rows, row 3 is
        // drawn at y = 450 and the 3000-pixel bitmap holds exactly twenty rows.
        final Bitmap bitmapOutput = Bitmap.createBitmap(1080, itemHeight * 20, Bitmap.Config.ARGB_8888);
        // Scrolls to the top so the capture starts with row 0.
        mListView.setSelection(0);
        progressDialog = ProgressDialog.show(this, null, getString(R.string.data_loading));

        new Thread(new Runnable() {
            // The last visible position is written only inside UI-thread steps; task.get() on each
            // step makes the new value visible to this worker thread before it compares i with
            // last.
            int last;

            // Only the UI thread may scroll and read the list, so each step runs there while this
            // thread waits for it.
            void onUiThread(Runnable step) throws Exception {
                FutureTask<Void> task = new FutureTask<Void>(step, null);
                runOnUiThread(task);
                // Blocks until the step has run and rethrows its failure wrapped in an exception,
                // which ends the capture at the outer catch.
                task.get();
            }

            @Override
            public void run() {
                try {
                    onUiThread(new Runnable() {
                        public void run() {
                            last = mListView.getLastVisiblePosition();
                        }
                    });

                    // A chart shorter than 20 rows stops at its last row.
                    for (int i = 0; i < 20 && i < mAdapter.mListVO.size(); i++) {
                        final int index = i;
                        // A row beyond the visible window is brought into view by putting the row
                        // after the last visible one at the top, then the worker pauses five
                        // seconds before the rows are read.
                        if (i > last) {
                            onUiThread(new Runnable() {
                                public void run() {
                                    mListView.setSelectionFromTop(last + 1, 0);
                                }
                            });
                            Thread.sleep(5000);
                        }

                        onUiThread(new Runnable() {
                            public void run() {
                                // Children are counted from the first visible row.
                                View view = mListView.getChildAt(index - mListView.getFirstVisiblePosition());
                                last = mListView.getLastVisiblePosition();
                                // The row's drawing cache is turned on only long enough to copy it
                                // into the shared bitmap, then turned off again.
                                view.setDrawingCacheEnabled(true);
                                Bitmap bitmapItem = view.getDrawingCache();
                                Canvas c = new Canvas(bitmapOutput);
                                c.drawBitmap(bitmapItem, 0, view.getHeight() * index, new Paint());

                                view.setDrawingCacheEnabled(false);
                            }
                        });
                        Thread.sleep(10);
                    }

                    // The image is written once every row is drawn.
                    try {
                        File f = new File(Constant.mShareImagePath, "screenshot.png");
                        f.createNewFile();
                        Log.v("shin", f.getPath());
                        OutputStream outStream = null;
                        // FileOutputStream truncates an existing screenshot.png, so each save
                        // replaces the previous image.
                        outStream = new FileOutputStream(f);
                        // PNG is lossless, so the quality value 100 has no effect on the output.
                        bitmapOutput.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                        outStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Write errors are caught just above, so the dialog is still dismissed when
                    // saving the file fails.
                    firstHandler.sendEmptyMessage(0);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Mode 0 means no rows are checked, 1 means one row and 2 means several; the menu is only
     * re-inflated when the mode changes, so mCurMenuMode must match the menu actually shown. mMenu
     * must already be set by onCreateOptionsMenu.
     */
    public void changeMenu() {
        int check_count = getCheckedCount();

        if (check_count == 1) {
            if (mCurMenuMode != 1) {
                mMenu.clear();

                MenuInflater inflater = getMenuInflater();
                inflater.inflate(R.menu.add_check1, mMenu);

                mCurMenuMode = 1;
            }
        } else if (check_count > 1) {
            if (mCurMenuMode != 2) {
                mMenu.clear();

                MenuInflater inflater = getMenuInflater();
                inflater.inflate(R.menu.add_check2, mMenu);

                mCurMenuMode = 2;
            }
        } else {
            if (mCurMenuMode != 0) {
                mMenu.clear();

                MenuInflater inflater = getMenuInflater();
                inflater.inflate(R.menu.add, mMenu);

                mCurMenuMode = 0;
            }
        }

        if (check_count > 0) {
            // With three rows checked the title is title_app_selected formatted with 3; with none
            // it returns to the screen title and a subtitle like "country - store" from
            // SummaryActivity.
            String title = String.format(getString(R.string.title_app_selected), check_count);
            getSupportActionBar().setTitle(title);
        } else {
            getSupportActionBar().setTitle(getString(R.string.title_activity_add));

            String mode =
                    ((SummaryActivity) SummaryActivity.mContext).getCountryString() + " - " + ((SummaryActivity) SummaryActivity.mContext).getStoreString();
            getSupportActionBar().setSubtitle(mode);
        }
    }

    public void updateList() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The index is an adapter position, the same value the item click passes on.
     */
    public InfoVO getInfoVO(int index) {
        return mAdapter.mListVO.get(index);
    }

    public List<InfoVO> getListVO() {
        return mAdapter.mListVO;
    }

    public AddListAdapter getListAdapter() {
        return mAdapter;
    }

    public ListView getListView() {
        return mListView;
    }

    /**
     * setData replaces the adapter's list rather than appending to it. Page 1 attaches the
     * adapter, which resets the list view, while later pages only refresh the rows already
     * attached.
     */
    public void setDataFromThread(int page, List<InfoVO> listVO) {

        mAdapter.setData(listVO);

        if(page == 1) {
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        loadingProgressEnd();
    }

    public class AddListAdapter extends BaseAdapter {
        /**
         * Set by setData and cleared in place by afterStoreChange and AfterChangeBeforeDays.
         */
        List<InfoVO> mListVO;


        private class ViewHolder {
            public ImageView appIconView;
            public ImageView checkView;
            public TextView appNameView;
            public TextView companyView;
            public Button addButton;
            public ImageView updownIcon;
            public TextView updownText;
        }

        public void setData(List<InfoVO> listVO) {
            mListVO = listVO;
        }

        @Override
        public int getCount() {
            // An empty list, cleared while a reload is on its way, has no rows. Otherwise, when the
            // last loaded item is not marked last (getIsLast() != 1), one extra row is counted for
            // the footer that loads the next page.
            if(mListVO.isEmpty() || mListVO.get(mListVO.size() -1).getIsLast() == 1)
                return mListVO.size();
            else
                return mListVO.size() + 1;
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
        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = mActivity.getLayoutInflater();
            final int index = position;
            Log.v("shin", "position: " +position);
            Log.v("shin", "getCount(): " +getCount());
            // This branch is the footer row: the last position while the count is one more than
            // the number of loaded items.
            if((position == getCount() -1) && ((mListVO.size()) < getCount())) {
                convertView = inflater.inflate(R.layout.end_of_list,null);

                // getCount() - 1 equals the number of loaded items, so with a page size of 20 and
                // 40 items loaded, next_page is 40 / 20 + 1 = 3.
                int next_page = ((getCount() -1) / Constant.LIST_PAGE_SIZE) + 1;
                Log.v("shin", "next_page : " + next_page);
                HelperData helperData = HelperData.getInstance();
                helperData.getRankList(Constant.mCountry, Constant.mStore, mType, Constant.mRankingGroup, next_page, Constant.LIST_PAGE_SIZE, Constant.mBeforeDays, mContext);

                // The string tag marks the footer so a recycled footer is never treated as a row
                // holding a ViewHolder.
                convertView.setTag("end_of_list");
            } else {
                if(convertView != null) {
                    // A recycled footer is dropped so a fresh item layout with a ViewHolder is
                    // inflated below.
                    if(convertView.getTag().equals("end_of_list"))
                        convertView = null;
                }

                final InfoVO infovo = (InfoVO)getItem(position);
                ViewHolder holder;

                if(convertView == null) {
                    Log.v("shin", "convertView == null");
                    convertView = inflater.inflate(R.layout.list_item_add,null);
                    holder = new ViewHolder();
                    holder.appIconView = (ImageView)convertView.findViewById(R.id.webview_icon);
                    holder.checkView = (ImageView)convertView.findViewById(R.id.check_icon);
                    holder.appNameView = (TextView)convertView.findViewById(R.id.appname);
                    holder.companyView = (TextView)convertView.findViewById(R.id.company);
                    holder.addButton = (Button)convertView.findViewById(R.id.button_add);
                    holder.updownIcon = (ImageView)convertView.findViewById(R.id.image_updown);
                    holder.updownText = (TextView)convertView.findViewById(R.id.text_updown);
                    convertView.setTag(holder);
                } else {
                    Log.v("shin", "convertView != null");
                    holder = (ViewHolder)convertView.getTag();
                    // A recycled row may still show another row's icon or check mark, so both are
                    // reset before binding.
                    holder.appIconView.setVisibility(View.VISIBLE);
                    holder.appIconView.setImageDrawable(null);
                    holder.checkView.setVisibility(View.INVISIBLE);
                }

                final ViewHolder finalHolder = holder;

                holder.appIconView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // mChecked is indexed by adapter position, so a mark stays with its row
                        // through scrolling and view recycling.
                        mChecked[index] = true;
                        finalHolder.appIconView.setVisibility(View.INVISIBLE);
                        finalHolder.checkView.setVisibility(View.VISIBLE);

                        // The list is refreshed and the menu updated so the action bar count
                        // matches the marks.
                        notifyDataSetChanged();
                        changeMenu();
                    }
                });

                holder.checkView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mChecked[index] = false;
                        finalHolder.appIconView.setVisibility(View.VISIBLE);
                        finalHolder.checkView.setVisibility(View.INVISIBLE);

                        notifyDataSetChanged();
                        changeMenu();
                    }
                });

                // The star shows whether SummaryActivity already holds this app as an interest.
                if(((SummaryActivity)SummaryActivity.mContext).isExistInterest(infovo)) {
                    holder.addButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(android.R.drawable.btn_star_big_on), null, null, null);
                } else {
                    holder.addButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(android.R.drawable.btn_star_big_off), null, null, null);
                }
                holder.addButton.setVisibility(View.VISIBLE);
                holder.addButton.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Log.v("shin", "Add button - " + index);

                                // toggleInterestApps' result picks the star drawn on the pressed
                                // button.
                                if(((SummaryActivity)SummaryActivity.mContext).toggleInterestApps(infovo)) {
                                    ((Button)v).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(android.R.drawable.btn_star_big_on), null, null, null);
                                } else {
                                    ((Button)v).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(android.R.drawable.btn_star_big_off), null, null, null);
                                }
                            }
                        });


                Log.v("shin", "mType : " + mType);
                int rank = Constant.getRanking(infovo, mType);
                int rank_before = Constant.getRanking(infovo.getBefore(), mType);
                // A lower rank number is a better place: rank 5 after rank 8 gives -3, shown as
                // the up icon with "3"; rank 9 after rank 4 gives 5, shown as the down icon with
                // "5"; no change hides both views.
                int change = rank - rank_before;
                if(change < 0) {
                    holder.updownIcon.setVisibility(View.VISIBLE);
                    holder.updownText.setVisibility(View.VISIBLE);
                    holder.updownIcon.setImageResource(R.drawable.ic_up);
                    holder.updownText.setText("" + change*-1);
                } else if(change > 0) {
                    holder.updownIcon.setVisibility(View.VISIBLE);
                    holder.updownText.setVisibility(View.VISIBLE);
                    holder.updownIcon.setImageResource(R.drawable.ic_down);
                    holder.updownText.setText(""+change);
                } else {
                    holder.updownIcon.setVisibility(View.INVISIBLE);
                    holder.updownText.setVisibility(View.INVISIBLE);
                }

                Log.v("shin", (position+1) + " : " + infovo.getApp_title());

                // The displayed number is the position plus one, so the list order sets the rank
                // shown.
                holder.appNameView.setText((position+1)+ ". " +infovo.getApp_title());
                holder.companyView.setText(infovo.getDeveloper());
                // Checked rows show the check mark and skip loading the icon image.
                if(mChecked[index]) {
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
    }

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static and synchronized, so every instance shares one set of already-shown image URIs
         * and a URI fades in only the first time it is displayed.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // The fade-in lasts 500 ms and only runs when the loader actually returned a
                    // bitmap.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * Maps each button id to a ranking type, and an unknown id keeps the current one. Only a real
     * change clears the marks, updates the menu and reloads page 1, so tapping the selected button
     * again does nothing.
     */
    public void onClick(View v) {

        int type = mType;
        if(v.getId() == R.id.button_group1) {
            type = Constant.RANKING_TYPE_PAID;
        } else if(v.getId() == R.id.button_group2) {
            type = Constant.RANKING_TYPE_FREE;
        } else if(v.getId() == R.id.button_group3) {
            type = Constant.RANKING_TYPE_GROSSING;
        } else if(v.getId() == R.id.button_group4) {
            type = Constant.RANKING_TYPE_NEWPAID;
        } else if(v.getId() == R.id.button_group5) {
            type = Constant.RANKING_TYPE_NEWFREE;
        }

        if(type != mType) {
            for (int i = 0; i < Constant.getMaxRanking(); i++) {
                mChecked[i] = false;
            }
            mType = type;
            changeMenu();

            selectButtonGroup();
        }

    }

    /**
     * Every button is first reset to the normal look so only one of them stays highlighted
     * afterwards.
     */
    public void selectButtonGroup() {
        TextView v1 = (TextView)findViewById(R.id.button_group1);
        TextView v2 = (TextView)findViewById(R.id.button_group2);
        TextView v3 = (TextView)findViewById(R.id.button_group3);
        TextView v4 = null;
        TextView v5 = null;
        if(Constant.mStore.equals("and")) {
            v4 = (TextView)findViewById(R.id.button_group4);
            v5 = (TextView)findViewById(R.id.button_group5);
        }

        v1.setTextColor(getResources().getColor(R.color.button_group_text));
        v2.setTextColor(getResources().getColor(R.color.button_group_text));
        v3.setTextColor(getResources().getColor(R.color.button_group_text));
        if(v4 != null)
            v4.setTextColor(getResources().getColor(R.color.button_group_text));
        if(v5 != null)
            v5.setTextColor(getResources().getColor(R.color.button_group_text));

        v1.setBackgroundResource(R.drawable.button_group);
        v2.setBackgroundResource(R.drawable.button_group);
        v3.setBackgroundResource(R.drawable.button_group);
        if(v4 != null)
            v4.setBackgroundResource(R.drawable.button_group);
        if(v5 != null)
            v5.setBackgroundResource(R.drawable.button_group);

        // For "ios", the two new-app types are turned into paid and free before the highlight and
        // the request, so the request only uses types that store has buttons for.
        if(Constant.mStore.equals("ios") && mType == Constant.RANKING_TYPE_NEWPAID)
            mType = Constant.RANKING_TYPE_PAID;
        else if(Constant.mStore.equals("ios") && mType == Constant.RANKING_TYPE_NEWFREE)
            mType = Constant.RANKING_TYPE_FREE;

        if(mType == Constant.RANKING_TYPE_PAID) {
            v1.setTextColor(getResources().getColor(R.color.button_group_text_click));
            v1.setBackgroundResource(R.drawable.button_group_click);
        } else if(mType == Constant.RANKING_TYPE_FREE) {
            v2.setTextColor(getResources().getColor(R.color.button_group_text_click));
            v2.setBackgroundResource(R.drawable.button_group_click);
        } else if(mType == Constant.RANKING_TYPE_GROSSING) {
            v3.setTextColor(getResources().getColor(R.color.button_group_text_click));
            v3.setBackgroundResource(R.drawable.button_group_click);
        } else if(mType == Constant.RANKING_TYPE_NEWPAID) {
            if(v4 != null) {
                v4.setTextColor(getResources().getColor(R.color.button_group_text_click));
                v4.setBackgroundResource(R.drawable.button_group_click);
            }
        } else if(mType == Constant.RANKING_TYPE_NEWFREE) {
            if(v5 != null) {
                v5.setTextColor(getResources().getColor(R.color.button_group_text_click));
                v5.setBackgroundResource(R.drawable.button_group_click);
            }
        }

        // The loading dialog opened here is closed by loadingProgressEnd in setDataFromThread when
        // page 1 comes back.
        loadingProgressStart(getString(R.string.data_loading), mContext);
        HelperData helperData = HelperData.getInstance();
        helperData.getRankList(Constant.mCountry, Constant.mStore, mType, Constant.mRankingGroup, 1, Constant.LIST_PAGE_SIZE, Constant.mBeforeDays, mContext);

    }
    @Override
    protected void onStart() {
        super.onStart();
        // GoogleAnalytics.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
        Log.v("lifecycle", "AddActivity - onStart");
        Log.v("shin", "AddActivity - onStart...S");
        // Without a live SummaryActivity this screen cannot draw stars, menus or dialogs, so
        // SummaryActivity is opened instead.
        if (SummaryActivity.mContext == null) {
            Intent intent = new Intent(mContext, SummaryActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } else {
            Intent intent = getIntent();
            int type = intent.getIntExtra("type", -1);
            String from = intent.getStringExtra("from");
            Log.v("shin", "from : " + from);
            // The intent is handled once: "from" is set to "" so a later onStart, such as one
            // after returning from AppInfoActivity, keeps the current type, marks and list.
            if (!from.equals("")) {
                intent.putExtra("from", "");
                Log.v("shin", "AddActivity - onStart..1");
                // A type of -1 from the intent keeps the current mType, and falls back to grossing
                // only when none has been chosen yet.
                if (type == -1) {
                    if (mType == -1)
                        mType = Constant.RANKING_TYPE_GROSSING;
                } else {
                    mType = type;
                }
                Log.v("shin", "AddActivity - onStart..2");
                Log.v("shin", "mType : " + mType);

                for (int i = 0; i < 500; i++) {
                    mChecked[i] = false;
                }

                Log.v("shin", "AddActivity - onStart..3");
                changeMenu();
                Log.v("shin", "AddActivity - onStart..4");
                selectButtonGroup();

                // Each handled visit increments the counter; when it reaches mPopupAdRand and no
                // popup ad is loaded, the counter resets to 0, while a loaded ad leaves it
                // unchanged here.
                Constant.mAppInfoCount++;
                Log.v("shin", "Constant.mAppInfoCount : " + Constant.mAppInfoCount);
                Log.v("shin", "Constant.mPopupAdRand : " + Constant.mPopupAdRand);
                if (Constant.mAppInfoCount == Constant.mPopupAdRand) {
                    if (Constant.mIsLoadedPopupAd) {

                    } else {
                        Constant.mAppInfoCount = 0;
                    }
                }
                Log.v("shin", "AddActivity - onStart..E");
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.v("lifecycle", "AddActivity - onStop");
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    protected void onDestroy() {
        Log.v("lifecycle", "AddActivity - onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v("lifecycle", "AddActivity - onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.v("lifecycle", "AddActivity - onPause");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.v("lifecycle", "AddActivity - onRestart");
    }
}
