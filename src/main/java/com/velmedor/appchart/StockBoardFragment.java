/*
 * Hosts a single web view that shows the board page set by setBoard. onCreateView inflates the
 * chosen layout, enables JavaScript and installs a client that keeps followed links inside the
 * same view. After each page finishes, the client scrolls down by the configured dp, converted to
 * pixels through the activity found in StockActivity.mContext.
 */
package com.velmedor.appchart;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class StockBoardFragment extends Fragment {

	private WebView mWebView;
	View inflatedView = null;
	String mUrl = "";
	int mScrollYdp = 0;
	int layoutResource = R.layout.fragment_stock_naver;

	/**
	 * Call this before the fragment is attached. The values sit in plain fields, so an instance
	 * built by the no-argument constructor starts with an empty URL, no scroll and the Naver
	 * layout.
	 */
	public void setBoard(String sUrl, int scrollYdp, int layoutId)
	{
		mUrl = sUrl;
		mScrollYdp = scrollYdp;
		layoutResource = layoutId;
		Log.v("shin", mUrl);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		inflatedView = inflater.inflate(layoutResource, container, false);

		// Every layout passed in must contain a WebView with the id webview.
		mWebView = (WebView) inflatedView.findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);

		mWebView.setWebViewClient(new WebViewClientClass());

		Log.v("shin", "mUrl : " + mUrl);

		mWebView.loadUrl(mUrl);

		return inflatedView;
	}

	private class WebViewClientClass extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// With no board URL, taps are swallowed; otherwise the link is loaded in this same
			// view rather than handed to another app.
			if(mUrl.equals(""))
				return true;
			else
			{
				view.loadUrl(url);
				return true;
			}
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			StockActivity mActivity = (StockActivity) StockActivity.mContext;
			// Runs after every finished page, including followed links, so each page is pushed
			// down by the same offset, e.g. 54 dp for Paxnet.
			view.scrollTo(0, mActivity.dpToPx(mScrollYdp));
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
	}
}
