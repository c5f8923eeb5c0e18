/*
 * Shows a stock discussion board, inside a web view, for a company linked to the developer named
 * in the launching intent. onStart reads the "developer" extra and passes it to HelperData. The
 * company itself only arrives through setStockItem, which stores it and calls selectFragment.
 * selectFragment turns the current board index and the company code into a URL, scroll offset and
 * layout, then swaps in a fresh StockBoardFragment. The options menu changes the board index and
 * rebuilds the fragment, and the static mContext lets that fragment reach back into this activity.
 */
package com.velmedor.appchart;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.velmedor.appchart.util.HelperData;
import com.velmedor.appchart.vo.RelCompanyVO;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class StockActivity extends BaseActivity {

	/**
	 * Set in onCreate, so it points at the most recently created instance. StockBoardFragment
	 * casts it back to StockActivity to convert dp to pixels.
	 */
	public static Context mContext;

	StockActivity mActivity = this;
	/**
	 * Only 0, 1 and 2 pick a board (Naver, Daum, Paxnet); any other value makes selectFragment
	 * return without touching the screen.
	 */
	int mBoardIndex = 0;
	String mStockCode, mStockName;
	RelCompanyVO mRelCompanyVO;
	String mDeveloperName;

	/**
	 * Format templates filled with the company code by String.format; the Paxnet one has two
	 * placeholders.
	 */
	String mBoardNaver = "http://m.stock.naver.com/item/boardList.nhn?code=%s";
	String mBoardDaum = "http://m.finance.daum.net/m/item/bbs.daum?code=%s";
	String mBoardPaxnet = "http://board.moneta.co.kr/cgi-bin/mpax/bulList.cgi?code=%s&boardid=%s";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stock);

		mContext = this;

		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// receive data
		Log.v("shin", "StockActivity...onStart...S");
		// This runs on every onStart, not only on creation, so the lookup repeats each time the
		// activity becomes visible again.
		mDeveloperName = getIntent().getStringExtra("developer");
		Log.v("shin", "mDeveloperName : " + mDeveloperName);
		HelperData helper = HelperData.getInstance();
		// The value returned here is not kept; mRelCompanyVO is only assigned in setStockItem.
		helper.getList_DevrelCompany(mDeveloperName);
		Log.v("shin", "StockActivity...onStart...E");
	}

	/**
	 * A null item is ignored, which keeps the previous company and whatever board is already
	 * showing.
	 */
	public void setStockItem(RelCompanyVO item)
	{
		if(item != null)
		{
			mRelCompanyVO = item;

			this.selectFragment();
		}
	}

	// fragment 교체
	public void selectFragment() {

		// With no listed company for the developer there is no board, and the screen stays as it is.
		if(mRelCompanyVO == null)
			return;
		// For example, index 1 with code "123456" gives the Daum URL ending in code=123456, a 50
		// dp scroll and the Daum layout.
		String stockcode = mRelCompanyVO.getCompanyCode();
		StockBoardFragment fr = new StockBoardFragment();
		String sUrl = "";
		int scrollDp = 0;
		int layoutId = R.layout.fragment_stock_naver;

		if(mBoardIndex == 0)
		{
			scrollDp = 0;
			sUrl = String.format(mBoardNaver, stockcode);
			layoutId = R.layout.fragment_stock_naver;
		}
		else if(mBoardIndex == 1)
		{
			scrollDp = 50;
			sUrl = String.format(mBoardDaum, stockcode);
			layoutId = R.layout.fragment_stock_daum;
		}
		else if(mBoardIndex == 2)
		{
			scrollDp = 54;
			// The same code fills both the code and the boardid placeholders.
			sUrl = String.format(mBoardPaxnet, stockcode, stockcode);
			layoutId = R.layout.fragment_stock_paxnet;
		}
		else
		{
			return;
		}

		// This must happen before the transaction, because the fragment reads these fields when it
		// builds its view.
		fr.setBoard(sUrl, scrollDp, layoutId);

		FragmentManager fm = getFragmentManager();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		// replace removes the board fragment that was in fragment_place before, so only one board
		// is shown at a time.
		fragmentTransaction.replace(R.id.fragment_place, fr);
		fragmentTransaction.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_stock, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;

		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		// Each board item stores its index first; if no company has been set yet, selectFragment
		// returns early and the index only takes effect on a later call.
		if (id == R.id.action_board_naver) {
			mBoardIndex = 0;
			selectFragment();
			result = true;
		}
		else if (id == R.id.action_board_daum) {
			mBoardIndex = 1;
			selectFragment();
			result = true;
		}
		else if (id == R.id.action_board_paxnet) {
			mBoardIndex = 2;
			selectFragment();
			result = true;
		}
		else
		{
			// Other items, including home/up, fall through to the base handling.
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}
}
