/*
 * Fetches app chart data as XML from a remote search service and turns it into value objects for
 * the app's screens. Each public request method builds a query string and starts a new AsyncTask
 * with it. That task fetches and parses the response in doInBackground, then in onPostExecute, on
 * the UI thread, maps each Item element, and for most tasks each matching Before element, into
 * InfoVO or related objects and hands them to an activity. Most tasks go through loaddata, which
 * caches each response under a per-request tag plus the update date read through SummaryActivity.
 * Several results are delivered through static activity contexts rather than through the caller.
 */
package com.velmedor.appchart.util;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ListView;

import com.velmedor.appchart.AddActivity;
import com.velmedor.appchart.AppInfoActivity;
import com.velmedor.appchart.BaseActivity;
import com.velmedor.appchart.CompareActivity;
import com.velmedor.appchart.DevInfoActivity;
import com.velmedor.appchart.DeveloperActivity;
import com.velmedor.appchart.MainActivity;
import com.velmedor.appchart.RiseDropActivity;
import com.velmedor.appchart.SearchResultActivity;
import com.velmedor.appchart.StockActivity;
import com.velmedor.appchart.SummaryActivity;
import com.velmedor.appchart.define.Constant;
import com.velmedor.appchart.vo.DateVO;
import com.velmedor.appchart.vo.InfoVO;
import com.velmedor.appchart.vo.RelCompanyVO;
import com.velmedor.appchart.vo.RelDevVO;
import com.velmedor.appchart.vo.VersionVO;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Singleton entry point for every server request. Each call creates its own task object, so
 * requests do not share per-request state through this class; results reach the screens through
 * the activity references each task holds or reads statically.
 */
public class HelperData {

	/**
	 * Holds the one instance after the first getInstance call; later calls return this same
	 * object.
	 */
	private static HelperData instance = null;
	
	/**
	 * Private so that getInstance is the only way to obtain an instance.
	 */
	private HelperData() {
	}  
	
	/**
	 * Lazily creates the shared instance on the first call and returns the same reference on every
	 * later call.
	 */
	public static HelperData getInstance() {
        if(instance == null) {
            instance = new HelperData();
        }   
        return instance;
    }
	
	// The "appchart.server" setting (host:port), when set, points every request at that server.
	public static String serverUrl(String url) {
		// System.getProperty returns null when the key is unset, and the URL then passes through
		// unchanged.
		String server = System.getProperty("appchart.server");
		return server == null ? url : url.replaceFirst("//[^/]+", "//" + server);
	}
	
	// Uses the response cached for the current update date, otherwise downloads and caches it.
	public Document loaddata(String country, String store, String tag, String urlpath) {
		
		// Stays null unless parsing succeeds. Any exception in the try block returns null, so
		// callers use a null result to detect network, cache and parse failures alike.
		Document document = null;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			
			// The update date for this country and store becomes the second half of the cache key.
			// It is read through the static SummaryActivity context, so that activity must exist.
			// This runs on the AsyncTask worker thread.
			String updatedate = ((SummaryActivity)SummaryActivity.mContext).db_selectUpdateDate(country, store);
			String mContentTag = tag;
			
			Log.v("AppChart", mContentTag + ", " +  updatedate);
			
			// Looks up text cached under this tag and date. An empty string counts as a miss; a
			// null result would make the equals call below throw, which the catch turns into a
			// null return.
			String content = ((SummaryActivity)SummaryActivity.mContext).db_select(mContentTag, updatedate);
			
			InputStream inputStream = null;
			// Cache miss path: download the body, keep a text copy for the cache, and parse from
			// an in-memory stream.
			if(content.equals("")){
				// serverUrl lets the appchart.server setting replace the host before the
				// connection opens.
				URL url = new URL(serverUrl(urlpath));
				Log.v("AppChart", url.toString());
				inputStream = url.openStream();
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				
				// Reads in 1024-byte chunks until read returns -1. Only the first readSize bytes
				// of each chunk are copied, so a short final read does not append leftover bytes
				// from the previous read.
				byte[] b = new byte[1024];
		        int readSize = 0;
				try {
					while((readSize = inputStream.read(b)) != -1) {
						bytes.write(b, 0, readSize);
					}
				} finally {
					// Closing in finally releases the connection stream even when a read throws;
					// the exception still reaches the outer catch.
					inputStream.close();
				}
				// The whole body is decoded once as UTF-8 so it can be stored as text, then
				// re-encoded into a new stream because the network stream is already consumed and
				// closed. The text is then stored under the same tag and date, so the next
				// identical request takes the cached branch.
				String res = bytes.toString("UTF-8");
				inputStream = new ByteArrayInputStream(res.getBytes("UTF-8"));
				
				((SummaryActivity)SummaryActivity.mContext).db_insert(mContentTag, updatedate, res);
			}else{
				
				// Cache hit path: no network access; the stored text is re-encoded for the parser.
				Log.v("AppChart", "String to InputStream");
				// The stored text is converted back to UTF-8 bytes, matching how a downloaded body
				// is decoded, so both branches hand the parser the same bytes.
				inputStream = new ByteArrayInputStream(content.getBytes("UTF-8"));
			}
			
			InputSource is = new InputSource(inputStream);
			// Parsing happens here in the background, so callers receive a complete DOM and
			// onPostExecute only walks it.
			document = db.parse(is);
			
			inputStream.close();
			
		} catch (Exception e) {
			e.printStackTrace();
			// The exception is logged and swallowed; the null return is the only failure signal
			// callers get.
			Log.v("AppChart", "catch: " + e.getMessage());
			return null;
		}
	return document;
	}
		
	/**
	 * Starts a background request for one page of a ranking. type, group and page are always sent,
	 * while limit and past are added only when positive. For type 3, group 0, page 2, limit 0,
	 * past 5, store and, country jp the query is
	 * mode=listApp&type=3&group=0&page=2&past=5&os=and&country=jp.
	 */
	public void getRankList(String country, String store, int type, int group, int page, int limit, int past, Context context) {
		Log.v("AppChart", "getRankList... page: "+page);
		String params = "mode=listApp&type=" + type + "&group=" + group ;

		params+="&page="+page;
		if(limit>0)
			params += "&limit="+limit;
		if(past>0)
			params += "&past="+past;
		params += "&os="+store+"&country="+country;
		// The task copies every parameter because doInBackground builds the cache tag from them
		// and onPostExecute needs the type, page and context to decide where the parsed list goes.
		TaskForRankList task = new TaskForRankList();
		task.mContext = context;
		task.country = country;
		task.os = store;
		task.mType = type;
		task.mGroup = group;
		task.mPage = page;
		task.limit = limit;
		task.past = past;
		task.execute(params);
	}

	/**
	 * Fetches one ranking page, pairs each app with its Before entry and stores the list in
	 * SummaryActivity under the requested type. It then notifies AddActivity or AppInfoActivity
	 * when one of them started the request.
	 */
	private class TaskForRankList extends AsyncTask<String, Void, Document> {
		/**
		 * Decides the delivery path in onPostExecute by its runtime class.
		 */
		Context mContext = null;
		int mType;
		int mGroup;
		/**
		 * Set by getRankList, then overwritten by each parsed Item so that placeholder Before
		 * entries carry the store and country the server reported.
		 */
		public String os;
		public String country;
		int mPage;
        int limit;
        int past;
        
		@Override
		protected Document doInBackground(String... arg0) {
			Log.v("AppChart", "doInBackground");
			// The tag joins every request parameter, so each page and filter combination is cached
			// on its own. Country us, store and, type 1, group 0, page 2, no limit or past give
			// ranking_us_and_1_0_2_0_0.
			String mContentTag = "ranking_" + country + "_" + os + "_" + mType + "_" + mGroup + "_"+ mPage + "_"+ limit + "_"+ past;
			String urlpath = "";
			
			// Android store requests for us and jp each go to their own host, and every other
			// country or store uses the main host; serverUrl inside loaddata may still replace
			// whichever host is picked.
			if(os.equals("and") && country.equals("us"))
				urlpath = "http://api-us.example/api/store/search.php?"+arg0[0];
			else if(os.equals("and") && country.equals("jp"))
				urlpath = "http://203.0.113.10/api/store/search.php?"+arg0[0];
			else
				urlpath = "http://api-main.example/api/store/search.php?"+arg0[0];
			
			// A null return means the cache lookup, download or parse failed.
			return loaddata(country, os, mContentTag, urlpath);
		}

        @Override
		protected void onPostExecute(Document doc) {
			// On a null document this task delivers nothing and stops no progress indicator.
			if(doc!=null){
				// normalize merges adjacent text nodes, so item(0) of each field's child list
				// holds that field's whole text.
				doc.getDocumentElement().normalize();
				// Item elements are the entries to show; Before elements carry a second set of
				// entries that is matched to them by package further down. Both searches cover the
				// whole tree.
				NodeList nodeList = doc.getElementsByTagName("Item");
				NodeList nodeListBefore = doc.getElementsByTagName("Before");
				// getElementsByTagName returns a possibly empty list, so an empty response reaches
				// the loops, which then run zero times.
				if (nodeList == null)
					Log.v("AppChart", "nodeList==null");
				else {
					List<InfoVO> listVO = new ArrayList<InfoVO>();
					List<InfoVO> listBeforeVO = new ArrayList<InfoVO>();
					
					Log.v("AppChart", "nodeList.getLength() : " + nodeList.getLength());
					// Each field is the first child node of the first element with that tag inside
					// the Item. Every tag read here must be present and contain text, or the
					// lookup throws on the UI thread.
					for (int i = 0; i < nodeList.getLength(); i++) {
						InfoVO vo = new InfoVO();
						Node node = nodeList.item(i);
						
						// The cast holds because getElementsByTagName returns only Element nodes.
						Element el_Item = (Element)node;
						
						NodeList el = el_Item.getElementsByTagName("app_package");
						Element el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						vo.setApp_package(el.item(0).getNodeValue());
						
						el = el_Item.getElementsByTagName("app_title");
						el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						vo.setApp_title(el.item(0).getNodeValue());
						
						el = el_Item.getElementsByTagName("developer");
						el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						vo.setDeveloper(el.item(0).getNodeValue());
						
						el = el_Item.getElementsByTagName("icon");
						el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						vo.setIcon(el.item(0).getNodeValue());
						
						// A protocol-relative icon value is given an http scheme so that it
						// becomes an absolute address.
						if(vo.getIcon().startsWith("//"))
							vo.setIcon(vo.getIcon().replace("//", "http://"));
						
						el = el_Item.getElementsByTagName("rating");
						el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						// The rating is parsed with Float.parseFloat, so the text must be a plain
						// decimal number or a NumberFormatException is thrown.
						vo.setRating(Float.parseFloat(el.item(0).getNodeValue()));
						
						el = el_Item.getElementsByTagName("rank_topselling_free");
						el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						// Each of the ten rank fields is parsed with Integer.parseInt, so the XML
						// must hold plain integer text for every one of them.
						vo.setRank_topselling_free(Integer.parseInt(el.item(0).getNodeValue()));
						
						el = el_Item.getElementsByTagName("rank_topselling_paid");
						el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						vo.setRank_topselling_paid(Integer.parseInt(el.item(0).getNodeValue()));
						
						el = el_Item.getElementsByTagName("rank_topgrossing");
						el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						vo.setRank_topgrossing(Integer.parseInt(el.item(0).getNodeValue()));
						
						el = el_Item.getElementsByTagName("rank_game_topselling_free");
						el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						vo.setRank_game_topselling_free(Integer.parseInt(el.item(0).getNodeValue()));
						
						el = el_Item.getElementsByTagName("rank_game_topselling_paid");
						el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						vo.setRank_game_topselling_paid(Integer.parseInt(el.item(0).getNodeValue()));
						
						el = el_Item.getElementsByTagName("rank_game_topgrossing");
						el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						vo.setRank_game_topgrossing(Integer.parseInt(el.item(0).getNodeValue()));
						
						el = el_Item.getElementsByTagName("rank_topselling_new_free");
						el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						vo.setRank_topselling_new_free(Integer.parseInt(el.item(0).getNodeValue()));
						
						el = el_Item.getElementsByTagName("rank_topselling_new_paid");
						el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						vo.setRank_topselling_new_paid(Integer.parseInt(el.item(0).getNodeValue()));
						
						el = el_Item.getElementsByTagName("rank_game_topselling_new_free");
						el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						vo.setRank_game_topselling_new_free(Integer.parseInt(el.item(0).getNodeValue()));
						
						el = el_Item.getElementsByTagName("rank_game_topselling_new_paid");
						el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						vo.setRank_game_topselling_new_paid(Integer.parseInt(el.item(0).getNodeValue()));
						
						el = el_Item.getElementsByTagName("update_date");
						el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						vo.setUpdate_date(el.item(0).getNodeValue());
						
						el = el_Item.getElementsByTagName("price");
						el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						vo.setPrice(Float.parseFloat(el.item(0).getNodeValue()));
						
						el = el_Item.getElementsByTagName("isLast");
						el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						// isLast is read only for ranking items; the Before entries below and the
						// other tasks do not read it.
						vo.setIsLast(Integer.parseInt(el.item(0).getNodeValue()));
						
						el = el_Item.getElementsByTagName("os");
						el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						vo.setOs(el.item(0).getNodeValue());
						
						el = el_Item.getElementsByTagName("country");
						el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						vo.setCountry(el.item(0).getNodeValue());
						
						// Reassigned on every Item, so after the loop os and country hold the last
						// Item's values, and the placeholder Before entries below use them.
						os = vo.getOs();
						country = vo.getCountry();
						
						listVO.add(vo);
					}
					
					// Before entries are read with the same tags apart from isLast. Their icon
					// values are stored as received, without the scheme step applied to Items.
					for(int i=0; i<nodeListBefore.getLength(); i++){
						InfoVO vo = new InfoVO();
						Node node = nodeListBefore.item(i);
						Element el_Item = (Element)node;
						
						NodeList el = el_Item.getElementsByTagName("app_package");
						Element el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						vo.setApp_package(el.item(0).getNodeValue());
						
						el = el_Item.getElementsByTagName("app_title");
						el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						vo.setApp_title(el.item(0).getNodeValue());
						
						el = el_Item.getElementsByTagName("developer");
						el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						vo.setDeveloper(el.item(0).getNodeValue());
						
						el = el_Item.getElementsByTagName("icon");
						el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						vo.setIcon(el.item(0).getNodeValue());
						
						el = el_Item.getElementsByTagName("rating");
						el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						vo.setRating(Float.parseFloat(el.item(0).getNodeValue()));
						
						el = el_Item.getElementsByTagName("rank_topselling_free");
						el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						vo.setRank_topselling_free(Integer.parseInt(el.item(0).getNodeValue()));
						
						el = el_Item.getElementsByTagName("rank_topselling_paid");
						el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						vo.setRank_topselling_paid(Integer.parseInt(el.item(0).getNodeValue()));
						
						el = el_Item.getElementsByTagName("rank_topgrossing");
						el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						vo.setRank_topgrossing(Integer.parseInt(el.item(0).getNodeValue()));
						
						el = el_Item.getElementsByTagName("rank_game_topselling_free");
						el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						vo.setRank_game_topselling_free(Integer.parseInt(el.item(0).getNodeValue()));
						
						el = el_Item.getElementsByTagName("rank_game_topselling_paid");
						el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						vo.setRank_game_topselling_paid(Integer.parseInt(el.item(0).getNodeValue()));
						
						el = el_Item.getElementsByTagName("rank_game_topgrossing");
						el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						vo.setRank_game_topgrossing(Integer.parseInt(el.item(0).getNodeValue()));
						
						el = el_Item.getElementsByTagName("rank_topselling_new_free");
						el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						vo.setRank_topselling_new_free(Integer.parseInt(el.item(0).getNodeValue()));
						
						el = el_Item.getElementsByTagName("rank_topselling_new_paid");
						el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						vo.setRank_topselling_new_paid(Integer.parseInt(el.item(0).getNodeValue()));
						
						el = el_Item.getElementsByTagName("rank_game_topselling_new_free");
						el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						vo.setRank_game_topselling_new_free(Integer.parseInt(el.item(0).getNodeValue()));
						
						el = el_Item.getElementsByTagName("rank_game_topselling_new_paid");
						el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						vo.setRank_game_topselling_new_paid(Integer.parseInt(el.item(0).getNodeValue()));
						
						el = el_Item.getElementsByTagName("update_date");
						el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						vo.setUpdate_date(el.item(0).getNodeValue());
						
						el = el_Item.getElementsByTagName("price");
						el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						vo.setPrice(Float.parseFloat(el.item(0).getNodeValue()));
						
						el = el_Item.getElementsByTagName("os");
						el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						vo.setOs(el.item(0).getNodeValue());
						
						el = el_Item.getElementsByTagName("country");
						el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						vo.setCountry(el.item(0).getNodeValue());
						
						listBeforeVO.add(vo);
						
					}
					
					// attach each app's previous entry, matched by package
					for(int i=0; i<listVO.size(); i++){
						InfoVO vo = listVO.get(i);
						// Scans the Before entries not yet used. A match is removed from
						// listBeforeVO, so each Before entry attaches to at most one app, and
						// break stops at the first match for the current app.
						for(int k=0; k<listBeforeVO.size(); k++){
							InfoVO vo2 = listBeforeVO.get(k);
							if(vo.getApp_package().equals(vo2.getApp_package())){
								vo.setBefore(vo2);
								
								// Removing and reinserting the same object at index i leaves the
								// list's order and size unchanged.
								listVO.remove(i);
								listVO.add(i, vo);
								listBeforeVO.remove(k);
								break;
							}
						}
					}
					
					for(int i=0; i<listVO.size(); i++){
						InfoVO vo = listVO.get(i);
						// An app with no matching Before entry gets a placeholder that copies its
						// package, title, publish date, developer, icon, download count and price,
						// plus the os and country left by the parse loop. Rank fields are not
						// copied, so the placeholder keeps whatever InfoVO holds for them.
						if(vo.getBefore()==null){
							InfoVO voB = new InfoVO();
							voB.setApp_package(vo.getApp_package());
							voB.setApp_title(vo.getApp_title());
							voB.setDatePublished(vo.getDatePublished());
							voB.setDeveloper(vo.getDeveloper());
							voB.setIcon(vo.getIcon());
							voB.setNumDownloads(vo.getNumDownloads());
							voB.setPrice(vo.getPrice());
							voB.setOs(os);
							voB.setCountry(country);
							
							vo.setBefore(voB);
						}
					}
					
					
					
					// With a null context none of the instanceof branches below match, so the
					// parsed list is only logged.
					if(mContext==null)
						Log.v("AppChart", "TaskForRankList - instanceof AddActivity - mContext == null");
					if(mContext instanceof SummaryActivity){
						
						// Only the five RANKING_TYPE constants are routed; any other type is
						// parsed but stored nowhere.
						if(mType==Constant.RANKING_TYPE_PAID)
							((SummaryActivity)mContext).addAppsRankPaid(mPage, listVO);
						else if(mType==Constant.RANKING_TYPE_FREE)
							((SummaryActivity)mContext).addAppsRankFree(mPage, listVO);
						else if(mType==Constant.RANKING_TYPE_GROSSING)
							((SummaryActivity)mContext).addAppsRankGrossing(mPage, listVO);
						else if(mType==Constant.RANKING_TYPE_NEWPAID)
							((SummaryActivity)mContext).addAppsRankNewPaid(mPage, listVO);
						else if(mType==Constant.RANKING_TYPE_NEWFREE)
							((SummaryActivity)mContext).addAppsRankNewFree(mPage, listVO);
						
					}else if(mContext instanceof AddActivity){
						// AddActivity does not keep its own ranking lists: the page is added to
						// the SummaryActivity reached through its static context.
						Log.v("AppChart", "TaskForRankList - instanceof AddActivity - 1");
						
						if(SummaryActivity.mContext == null)
							Log.v("AppChart", "SummaryActivity.mContext == null");
						
						// Casting the static reference requires a live SummaryActivity; the null
						// check above only logs.
						SummaryActivity summaryActivity = (SummaryActivity)SummaryActivity.mContext;
						if(mType==Constant.RANKING_TYPE_PAID)
							summaryActivity.addAppsRankPaid(mPage, listVO);
						else if(mType==Constant.RANKING_TYPE_FREE)
							summaryActivity.addAppsRankFree(mPage, listVO);
						else if(mType==Constant.RANKING_TYPE_GROSSING)
							summaryActivity.addAppsRankGrossing(mPage, listVO);
						else if(mType==Constant.RANKING_TYPE_NEWPAID)
							summaryActivity.addAppsRankNewPaid(mPage, listVO);
						else if(mType==Constant.RANKING_TYPE_NEWFREE)
							summaryActivity.addAppsRankNewFree(mPage, listVO);
						
						// After the page is merged, AddActivity receives SummaryActivity's whole
						// list for this type, not just the new page, along with the page number.
						Log.v("AppChart", "TaskForRankList - instanceof AddActivity - mType : " + mType);
						((AddActivity)mContext).setDataFromThread(mPage, summaryActivity.getListRank(mType));
					}else if(mContext instanceof AppInfoActivity){
						// Same storage step as the AddActivity path; setNextAppInfo runs only
						// after the lists hold the new page.
						SummaryActivity summaryActivity = (SummaryActivity)SummaryActivity.mContext;
						if(mType==Constant.RANKING_TYPE_PAID)
							summaryActivity.addAppsRankPaid(mPage, listVO);
						else if(mType==Constant.RANKING_TYPE_FREE)
							summaryActivity.addAppsRankFree(mPage, listVO);
						else if(mType==Constant.RANKING_TYPE_GROSSING)
							summaryActivity.addAppsRankGrossing(mPage, listVO);
						else if(mType==Constant.RANKING_TYPE_NEWPAID)
							summaryActivity.addAppsRankNewPaid(mPage, listVO);
						else if(mType==Constant.RANKING_TYPE_NEWFREE)
							summaryActivity.addAppsRankNewFree(mPage, listVO);
						
						((AppInfoActivity)mContext).setNextAppInfo();
					}
				}
			}
		}
	}
	
	/**
	 * Requests the developers that match a keyword. The keyword is URL-encoded as UTF-8 and left
	 * out when null or empty. The task keeps the raw keyword for its cache tag.
	 */
	public void getCompanyList(String country, String store, String keyword, Context context) {
		String params = "mode=getCompanyList";
		if(keyword!=null && !keyword.equals("")){
			try {
				// UTF-8 is a charset every Java platform must support, so the catch below is not
				// reached in practice.
				params = params + "&keyword=" + URLEncoder.encode(keyword, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		params += "&os="+store+"&country="+country;
		TaskForCompanyList task = new TaskForCompanyList();
		task.mContext = context;
		task.os = store;
		task.country = country;
		task.keyword = keyword;
		task.execute(params);
	}
	
	/**
	 * Fetches the developer list and hands up to 200 developers to DeveloperActivity; the DOM is
	 * parsed in the background and only walked on the UI thread.
	 */
	private class TaskForCompanyList extends AsyncTask<String, Void, NodeList> {
		Context mContext = null;
		public String os;
		public String country;
		public String keyword;
        
		@Override
		protected NodeList doInBackground(String... arg0) {
			// String concatenation turns a null keyword into the text null, so a search without
			// keyword for us and store and uses the tag company_us_and_null.
			String mContentTag = "company_" + country + "_" + os + "_" + keyword;
			String urlpath = "";
			if(os.equals("and") && country.equals("us"))
				urlpath = "http://api-us.example/api/store/search.php?"+arg0[0];
			else if(os.equals("and") && country.equals("jp"))
				urlpath = "http://203.0.113.10/api/store/search.php?"+arg0[0];
			else
				urlpath = "http://api-main.example/api/store/search.php?"+arg0[0];
			
			// Any failure in loaddata becomes a null NodeList, which onPostExecute checks first.
			Document doc = loaddata(country, os, mContentTag, urlpath);
			if(doc==null)
				return null;
			
			doc.getDocumentElement().normalize();
			NodeList nodeList = doc.getElementsByTagName("Item");
			return nodeList;
		}

        @Override
		protected void onPostExecute(NodeList nodeList) {
			// On failure only DeveloperActivity gets a callback, which ends its loading indicator
			// so the screen does not keep waiting.
			if(nodeList==null){
				if(mContext instanceof DeveloperActivity)
					((DeveloperActivity)mContext).loadingProgressEnd();
				return;
			}
			List<InfoVO> listVO = new ArrayList<InfoVO>();
			
			int count = nodeList.getLength();
			// At most the first 200 Items are read: a response with 350 Items yields 200 entries,
			// one with 120 yields all 120.
			if(nodeList.getLength() > 200)
				count = 200;
			
			for (int i = 0; i < count; i++) {
				InfoVO vo = new InfoVO();
				Node node = nodeList.item(i);
				
				Element el_Item = (Element)node;
				
				NodeList el = el_Item.getElementsByTagName("developer");
				
				Element el_sub = (Element)el.item(0);
				// Only developer, os and country are read for company entries; the other InfoVO
				// fields stay unset.
				vo.setDeveloper(el_sub.getChildNodes().item(0).getNodeValue());
				
				el_sub = (Element)el_Item.getElementsByTagName("os").item(0);
				vo.setOs(el_sub.getChildNodes().item(0).getNodeValue());
				
				el_sub = (Element)el_Item.getElementsByTagName("country").item(0);
				vo.setCountry(el_sub.getChildNodes().item(0).getNodeValue());
				
				listVO.add(vo);
			}
			
			Log.v("AppChart" , "count : " + listVO.size());
			for(InfoVO vo : listVO){
				Log.v("AppChart", vo.getDeveloper());
			}
			
			// Any other context receives nothing.
			if(mContext instanceof DeveloperActivity)
				((DeveloperActivity)mContext).addDeveloperList(listVO);
		}
	}
	
	/**
	 * Requests every app of one developer. dev is URL-encoded and left out when null or empty. No
	 * context is passed to the task.
	 */
	public void getAppListByCompany(String country, String store, String dev) {
		String params = "mode=getAppListByCompany";
		if(dev!=null && !dev.equals("")){
			try {
				params += "&dev="+URLEncoder.encode(dev, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		params += "&os="+store+"&country="+country;
		TaskForAppListByCompany task = new TaskForAppListByCompany();
		task.os = store;
		task.country = country;
		task.dev = dev;
		task.execute(params);
	}

	/**
	 * Fetches and parses one developer's apps into InfoVO objects on the UI thread.
	 */
	private class TaskForAppListByCompany extends AsyncTask<String, Void, NodeList> {
		public String os;
		public String country;
		public String dev;

		@Override
		protected NodeList doInBackground(String... arg0) {
			// Tag built from country, store and developer; a null developer adds the text null.
			String mContentTag = "appinfo_" + country + "_" + os + "_" + dev;
			String urlpath = "";
			if(os.equals("and") && country.equals("us"))
				urlpath = "http://api-us.example/api/store/search.php?"+arg0[0];
			else if(os.equals("and") && country.equals("jp"))
				urlpath = "http://203.0.113.10/api/store/search.php?"+arg0[0];
			else
				urlpath = "http://api-main.example/api/store/search.php?"+arg0[0];
			
			
			Document doc = loaddata(country, os, mContentTag, urlpath);
			if(doc==null)
				return null;
			
			doc.getDocumentElement().normalize();
			NodeList nodeList = doc.getElementsByTagName("Item");
			return nodeList;
		}

        @Override
		protected void onPostExecute(NodeList nodeList) {
			if(nodeList==null)
				return;
			List<InfoVO> listVO = new ArrayList<InfoVO>();
			
			// Every Item must carry all the tags read below, including str_date and str_time, or
			// the lookup throws.
			for (int i = 0; i < nodeList.getLength(); i++) {
				InfoVO vo = new InfoVO();
				Node node = nodeList.item(i);
				
				Element el_Item = (Element)node;
				
				NodeList el = el_Item.getElementsByTagName("app_package");
				Element el_sub = (Element)el.item(0);
				vo.setApp_package(el_sub.getChildNodes().item(0).getNodeValue());
				
				el_sub = (Element)el_Item.getElementsByTagName("app_title").item(0);
				vo.setApp_title(el_sub.getChildNodes().item(0).getNodeValue());
				
				el_sub = (Element)el_Item.getElementsByTagName("developer").item(0);
				vo.setDeveloper(el_sub.getChildNodes().item(0).getNodeValue());
				
				el_sub = (Element)el_Item.getElementsByTagName("icon").item(0);
				vo.setIcon(el_sub.getChildNodes().item(0).getNodeValue());
				
				// Protocol-relative icon values become absolute http addresses before the size
				// replacement below.
				if(vo.getIcon().startsWith("//"))
					vo.setIcon(vo.getIcon().replace("//", "http://"));
				
				el_sub = (Element)el_Item.getElementsByTagName("rating").item(0);
				vo.setRating(Float.parseFloat(el_sub.getChildNodes().item(0).getNodeValue()));
				
				el_sub = (Element)el_Item.getElementsByTagName("rank_topselling_free").item(0);
				vo.setRank_topselling_free(Integer.parseInt(el_sub.getChildNodes().item(0).getNodeValue()));
				
				el_sub = (Element)el_Item.getElementsByTagName("rank_topselling_paid").item(0);
				vo.setRank_topselling_paid(Integer.parseInt(el_sub.getChildNodes().item(0).getNodeValue()));
				
				el_sub = (Element)el_Item.getElementsByTagName("rank_topgrossing").item(0);
				vo.setRank_topgrossing(Integer.parseInt(el_sub.getChildNodes().item(0).getNodeValue()));
				
				el_sub = (Element)el_Item.getElementsByTagName("rank_game_topselling_free").item(0);
				vo.setRank_game_topselling_free(Integer.parseInt(el_sub.getChildNodes().item(0).getNodeValue()));
				
				el_sub = (Element)el_Item.getElementsByTagName("rank_game_topselling_paid").item(0);
				vo.setRank_game_topselling_paid(Integer.parseInt(el_sub.getChildNodes().item(0).getNodeValue()));
				
				el_sub = (Element)el_Item.getElementsByTagName("rank_game_topgrossing").item(0);
				vo.setRank_game_topgrossing(Integer.parseInt(el_sub.getChildNodes().item(0).getNodeValue()));
				
				el_sub = (Element)el_Item.getElementsByTagName("rank_topselling_new_free").item(0);
				vo.setRank_topselling_new_free(Integer.parseInt(el_sub.getChildNodes().item(0).getNodeValue()));
				
				el_sub = (Element)el_Item.getElementsByTagName("rank_topselling_new_paid").item(0);
				vo.setRank_topselling_new_paid(Integer.parseInt(el_sub.getChildNodes().item(0).getNodeValue()));
				
				el_sub = (Element)el_Item.getElementsByTagName("rank_game_topselling_new_free").item(0);
				vo.setRank_game_topselling_new_free(Integer.parseInt(el_sub.getChildNodes().item(0).getNodeValue()));
				
				el_sub = (Element)el_Item.getElementsByTagName("rank_game_topselling_new_paid").item(0);
				vo.setRank_game_topselling_new_paid(Integer.parseInt(el_sub.getChildNodes().item(0).getNodeValue()));
				
				el_sub = (Element)el_Item.getElementsByTagName("update_date").item(0);
				vo.setUpdate_date(el_sub.getChildNodes().item(0).getNodeValue());
				
				// str_date and str_time supply separate date and time strings for the update; the
				// other list parsers in this class read only update_date.
				el_sub = (Element)el_Item.getElementsByTagName("str_date").item(0);
				vo.setStrDate_update_date(el_sub.getChildNodes().item(0).getNodeValue());
				
				el_sub = (Element)el_Item.getElementsByTagName("str_time").item(0);
				vo.setStrTime_update_date(el_sub.getChildNodes().item(0).getNodeValue());
				
				// Every occurrence of w170 in the icon address becomes w60. replaceAll treats the
				// first argument as a regular expression, and this one has no special characters.
				vo.setIcon(vo.getIcon().replaceAll("w170", "w60"));
				
				el_sub = (Element)el_Item.getElementsByTagName("os").item(0);
				vo.setOs(el_sub.getChildNodes().item(0).getNodeValue());
				
				el_sub = (Element)el_Item.getElementsByTagName("country").item(0);
				vo.setCountry(el_sub.getChildNodes().item(0).getNodeValue());
				
				listVO.add(vo);
			}
		}
	}
	
	/**
	 * Starts a keyword search. A null or empty type becomes app, category is always sent and past
	 * only when positive. Type app goes to the title search task and any other type to the company
	 * search task.
	 */
	public void getSearchApp(String country, String store, String type, String keyword, int category, int past, Context context) {
		String params = "mode=getSearchApp";
		// Defaulting type before it is appended keeps the query, the cache tag and the task choice
		// consistent.
		if(type==null || type.equals(""))
			type = "app";
		
		params += "&type="+type;
		params += "&category="+category;
		if(past>0)
			params += "&past="+past;
		
		try {
			// keyword must not be null, because URLEncoder.encode throws a NullPointerException
			// for null. An empty keyword is sent as an empty value.
			params += "&keyword=" + URLEncoder.encode(keyword, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		params += "&os="+store+"&country="+country;
		
		// Both tasks receive identical fields; they differ in ordering and in which activity
		// receives the result.
		if(type.equals("app")){
			TaskForSearchAppForTitle task = new TaskForSearchAppForTitle();
			task.mContext = context;
			task.os = store;
			task.country = country;
			task.type = type;
			task.keyword = keyword;
			task.category = category;
			task.past = past;
			task.execute(params);
		}else{
			TaskForSearchAppForCompany task = new TaskForSearchAppForCompany();
			task.mContext = context;
			task.os = store;
			task.country = country;
			task.type = type;
			task.keyword = keyword;
			task.category = category;
			task.past = past;
			task.execute(params);
		}
	}
	
	/**
	 * Runs a title search, pairs results with Before entries and delivers the list to
	 * SearchResultActivity through its static context.
	 */
	private class TaskForSearchAppForTitle extends AsyncTask<String, Void, Document> {
		Context mContext;
		public String os;
		public String country;
		public String type;
		public String keyword;
		public int category;
		public int past;

		@Override
		protected Document doInBackground(String... arg0) {
			// The tag shares the appinfo_ prefix with getAppInfo and the company search. Country
			// us, store and, type app, keyword foo, category 0 and past 0 give
			// appinfo_us_and_app_foo_0_0.
			String mContentTag = "appinfo_" + country + "_" + os + "_" + type + "_" + keyword + "_" + category + "_" + past;
			String urlpath = "";
			if(os.equals("and") && country.equals("us"))
				urlpath = "http://api-us.example/api/store/search.php?"+arg0[0];
			else if(os.equals("and") && country.equals("jp"))
				urlpath = "http://203.0.113.10/api/store/search.php?"+arg0[0];
			else
				urlpath = "http://api-main.example/api/store/search.php?"+arg0[0];
			Document doc = loaddata(country, os, mContentTag, urlpath);
			
			return doc;
		}

        @Override
		protected void onPostExecute(Document doc) {
			// On failure only SearchResultActivity's loading indicator is ended, through its
			// static context.
			if(doc==null){
				((SearchResultActivity)SearchResultActivity.mContext).loadingProgressEnd();
				return;
			}
			doc.getDocumentElement().normalize();
			NodeList nodeList = doc.getElementsByTagName("Item");
			NodeList nodeListBefore = doc.getElementsByTagName("Before");
			if (nodeList == null)
				Log.v("AppChart", "nodeList==null");
			else {
				List<InfoVO> listVO = new ArrayList<InfoVO>();
				List<InfoVO> listBeforeVO = new ArrayList<InfoVO>();
				
				// Item fields follow the ranking parser, with str_date and str_time added and
				// isLast left out.
				for (int i = 0; i < nodeList.getLength(); i++) {
					InfoVO vo = new InfoVO();
					Node node = nodeList.item(i);
					
					Element el_Item = (Element)node;
					
					NodeList el = el_Item.getElementsByTagName("app_package");
					Element el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setApp_package(el.item(0).getNodeValue());
					
					el = el_Item.getElementsByTagName("app_title");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setApp_title(el.item(0).getNodeValue());
					
					el = el_Item.getElementsByTagName("developer");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setDeveloper(el.item(0).getNodeValue());
					
					el = el_Item.getElementsByTagName("icon");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setIcon(el.item(0).getNodeValue());
					
					if(vo.getIcon().startsWith("//"))
						vo.setIcon(vo.getIcon().replace("//", "http://"));
					
					el = el_Item.getElementsByTagName("rating");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setRating(Float.parseFloat(el.item(0).getNodeValue()));
					
					el = el_Item.getElementsByTagName("rank_topselling_free");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setRank_topselling_free(Integer.parseInt(el.item(0).getNodeValue()));
					
					el = el_Item.getElementsByTagName("rank_topselling_paid");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setRank_topselling_paid(Integer.parseInt(el.item(0).getNodeValue()));
					
					el = el_Item.getElementsByTagName("rank_topgrossing");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setRank_topgrossing(Integer.parseInt(el.item(0).getNodeValue()));
					
					el = el_Item.getElementsByTagName("rank_game_topselling_free");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setRank_game_topselling_free(Integer.parseInt(el.item(0).getNodeValue()));
					
					el = el_Item.getElementsByTagName("rank_game_topselling_paid");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setRank_game_topselling_paid(Integer.parseInt(el.item(0).getNodeValue()));
					
					el = el_Item.getElementsByTagName("rank_game_topgrossing");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setRank_game_topgrossing(Integer.parseInt(el.item(0).getNodeValue()));
					
					el = el_Item.getElementsByTagName("rank_topselling_new_free");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setRank_topselling_new_free(Integer.parseInt(el.item(0).getNodeValue()));
					
					el = el_Item.getElementsByTagName("rank_topselling_new_paid");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setRank_topselling_new_paid(Integer.parseInt(el.item(0).getNodeValue()));
					
					el = el_Item.getElementsByTagName("rank_game_topselling_new_free");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setRank_game_topselling_new_free(Integer.parseInt(el.item(0).getNodeValue()));
					
					el = el_Item.getElementsByTagName("rank_game_topselling_new_paid");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setRank_game_topselling_new_paid(Integer.parseInt(el.item(0).getNodeValue()));
					
					el = el_Item.getElementsByTagName("update_date");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setUpdate_date(el.item(0).getNodeValue());
					
					el = el_Item.getElementsByTagName("str_date");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setStrDate_update_date(el.item(0).getNodeValue());
					
					el = el_Item.getElementsByTagName("str_time");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setStrTime_update_date(el.item(0).getNodeValue());
					
					el = el_Item.getElementsByTagName("price");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setPrice(Float.parseFloat(el.item(0).getNodeValue()));
					
					el = el_Item.getElementsByTagName("os");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setOs(el.item(0).getNodeValue());
					
					el = el_Item.getElementsByTagName("country");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setCountry(el.item(0).getNodeValue());
					
					// Reassigned per Item; the last Item's os and country go into the placeholder
					// Before entries.
					os = vo.getOs();
					country = vo.getCountry();
					
					listVO.add(vo);
				}
				
				// Before entries here are stored with the icon value as received; no scheme step
				// is applied.
				for(int i=0; i<nodeListBefore.getLength(); i++){
					InfoVO vo = new InfoVO();
					Node node = nodeListBefore.item(i);
					Element el_Item = (Element)node;
					
					NodeList el = el_Item.getElementsByTagName("app_package");
					Element el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setApp_package(el.item(0).getNodeValue());
					
					el = el_Item.getElementsByTagName("app_title");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setApp_title(el.item(0).getNodeValue());
					
					el = el_Item.getElementsByTagName("developer");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setDeveloper(el.item(0).getNodeValue());
					
					el = el_Item.getElementsByTagName("icon");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setIcon(el.item(0).getNodeValue());
					
					el = el_Item.getElementsByTagName("rating");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setRating(Float.parseFloat(el.item(0).getNodeValue()));
					
					el = el_Item.getElementsByTagName("rank_topselling_free");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setRank_topselling_free(Integer.parseInt(el.item(0).getNodeValue()));
					
					el = el_Item.getElementsByTagName("rank_topselling_paid");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setRank_topselling_paid(Integer.parseInt(el.item(0).getNodeValue()));
					
					el = el_Item.getElementsByTagName("rank_topgrossing");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setRank_topgrossing(Integer.parseInt(el.item(0).getNodeValue()));
					
					el = el_Item.getElementsByTagName("rank_game_topselling_free");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setRank_game_topselling_free(Integer.parseInt(el.item(0).getNodeValue()));
					
					el = el_Item.getElementsByTagName("rank_game_topselling_paid");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setRank_game_topselling_paid(Integer.parseInt(el.item(0).getNodeValue()));
					
					el = el_Item.getElementsByTagName("rank_game_topgrossing");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setRank_game_topgrossing(Integer.parseInt(el.item(0).getNodeValue()));
					
					el = el_Item.getElementsByTagName("rank_topselling_new_free");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setRank_topselling_new_free(Integer.parseInt(el.item(0).getNodeValue()));
					
					el = el_Item.getElementsByTagName("rank_topselling_new_paid");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setRank_topselling_new_paid(Integer.parseInt(el.item(0).getNodeValue()));
					
					el = el_Item.getElementsByTagName("rank_game_topselling_new_free");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setRank_game_topselling_new_free(Integer.parseInt(el.item(0).getNodeValue()));
					
					el = el_Item.getElementsByTagName("rank_game_topselling_new_paid");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setRank_game_topselling_new_paid(Integer.parseInt(el.item(0).getNodeValue()));
					
					el = el_Item.getElementsByTagName("update_date");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setUpdate_date(el.item(0).getNodeValue());
					
					el = el_Item.getElementsByTagName("price");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setPrice(Float.parseFloat(el.item(0).getNodeValue()));
					
					el = el_Item.getElementsByTagName("os");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setOs(el.item(0).getNodeValue());
					
					el = el_Item.getElementsByTagName("country");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setCountry(el.item(0).getNodeValue());
					
					listBeforeVO.add(vo);
				}
				
				// Pairs each result with the first unused Before entry of the same package and
				// removes it so it cannot match twice.
				for(int i=0; i<listVO.size(); i++){
					InfoVO vo = listVO.get(i);
					for(int k=0; k<listBeforeVO.size(); k++){
						InfoVO vo2 = listBeforeVO.get(k);
						if(vo.getApp_package().equals(vo2.getApp_package())){
							vo.setBefore(vo2);
							
							listVO.remove(i);
							listVO.add(i, vo);
							listBeforeVO.remove(k);
							break;
						}
					}
				}
				
				// Fills missing Before entries with placeholders, then sends the whole list to the
				// SearchResultActivity held in its static field, not to the task's own context.
				for(int i=0; i<listVO.size(); i++){
					InfoVO vo = listVO.get(i);
					if(vo.getBefore()==null){
						InfoVO voB = new InfoVO();
						voB.setApp_package(vo.getApp_package());
						voB.setApp_title(vo.getApp_title());
						voB.setDatePublished(vo.getDatePublished());
						voB.setDeveloper(vo.getDeveloper());
						voB.setIcon(vo.getIcon());
						voB.setNumDownloads(vo.getNumDownloads());
						voB.setPrice(vo.getPrice());
						voB.setOs(os);
						voB.setCountry(country);
						
						vo.setBefore(voB);
						
					}
				}
				
				((SearchResultActivity)SearchResultActivity.mContext).setData(listVO);
			}
		}
	}
	
	/**
	 * Runs a search for any type other than app, groups the results by developer and delivers them
	 * to DevInfoActivity through its static context.
	 */
	private class TaskForSearchAppForCompany extends AsyncTask<String, Void, Document> {
		Context mContext;
		public String os;
		public String country;
		public String type;
		public String keyword;
		public int category;
		public int past;

		@Override
		protected Document doInBackground(String... arg0) {
			// Same tag layout as the title search; because this task only runs for types other
			// than app, its tags never equal a title search tag.
			String mContentTag = "appinfo_" + country + "_" + os + "_" + type + "_" + keyword + "_" + category+ "_" + past;
			String urlpath = "";
			if(os.equals("and") && country.equals("us"))
				urlpath = "http://api-us.example/api/store/search.php?"+arg0[0];
			else if(os.equals("and") && country.equals("jp"))
				urlpath = "http://203.0.113.10/api/store/search.php?"+arg0[0];
			else
				urlpath = "http://api-main.example/api/store/search.php?"+arg0[0];
			
			Document doc = loaddata(country, os, mContentTag, urlpath);

			return doc;
		}

        @Override
		protected void onPostExecute(Document doc) {
			// On failure only DevInfoActivity's loading indicator is ended.
			if(doc==null){
				((DevInfoActivity)DevInfoActivity.mContext).loadingProgressEnd();
				return;
			}
			doc.getDocumentElement().normalize();
			NodeList nodeList = doc.getElementsByTagName("Item");
			NodeList nodeListBefore = doc.getElementsByTagName("Before");
			if (nodeList == null)
				Log.v("AppChart", "nodeList==null");
			else {
				List<InfoVO> listVO = new ArrayList<InfoVO>();
				List<InfoVO> listBeforeVO = new ArrayList<InfoVO>();
				
				// Item fields match the title search, including str_date and str_time.
				for (int i = 0; i < nodeList.getLength(); i++) {
					InfoVO vo = new InfoVO();
					Node node = nodeList.item(i);
					
					Element el_Item = (Element)node;
					
					NodeList el = el_Item.getElementsByTagName("app_package");
					Element el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setApp_package(el.item(0).getNodeValue());
					
					el = el_Item.getElementsByTagName("app_title");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setApp_title(el.item(0).getNodeValue());
					
					el = el_Item.getElementsByTagName("developer");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setDeveloper(el.item(0).getNodeValue());
					
					el = el_Item.getElementsByTagName("icon");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setIcon(el.item(0).getNodeValue());
					
					if(vo.getIcon().startsWith("//"))
						vo.setIcon(vo.getIcon().replace("//", "http://"));
					
					el = el_Item.getElementsByTagName("rating");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setRating(Float.parseFloat(el.item(0).getNodeValue()));
					
					el = el_Item.getElementsByTagName("rank_topselling_free");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setRank_topselling_free(Integer.parseInt(el.item(0).getNodeValue()));
					
					el = el_Item.getElementsByTagName("rank_topselling_paid");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setRank_topselling_paid(Integer.parseInt(el.item(0).getNodeValue()));
					
					el = el_Item.getElementsByTagName("rank_topgrossing");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setRank_topgrossing(Integer.parseInt(el.item(0).getNodeValue()));
					
					el = el_Item.getElementsByTagName("rank_game_topselling_free");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setRank_game_topselling_free(Integer.parseInt(el.item(0).getNodeValue()));
					
					el = el_Item.getElementsByTagName("rank_game_topselling_paid");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setRank_game_topselling_paid(Integer.parseInt(el.item(0).getNodeValue()));
					
					el = el_Item.getElementsByTagName("rank_game_topgrossing");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setRank_game_topgrossing(Integer.parseInt(el.item(0).getNodeValue()));
					
					el = el_Item.getElementsByTagName("rank_topselling_new_free");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setRank_topselling_new_free(Integer.parseInt(el.item(0).getNodeValue()));
					
					el = el_Item.getElementsByTagName("rank_topselling_new_paid");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setRank_topselling_new_paid(Integer.parseInt(el.item(0).getNodeValue()));
					
					el = el_Item.getElementsByTagName("rank_game_topselling_new_free");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setRank_game_topselling_new_free(Integer.parseInt(el.item(0).getNodeValue()));
					
					el = el_Item.getElementsByTagName("rank_game_topselling_new_paid");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setRank_game_topselling_new_paid(Integer.parseInt(el.item(0).getNodeValue()));
					
					el = el_Item.getElementsByTagName("update_date");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setUpdate_date(el.item(0).getNodeValue());
					
					el = el_Item.getElementsByTagName("str_date");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setStrDate_update_date(el.item(0).getNodeValue());
					
					el = el_Item.getElementsByTagName("str_time");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setStrTime_update_date(el.item(0).getNodeValue());
					
					el = el_Item.getElementsByTagName("price");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setPrice(Float.parseFloat(el.item(0).getNodeValue()));
					
					el = el_Item.getElementsByTagName("os");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setOs(el.item(0).getNodeValue());
					
					el = el_Item.getElementsByTagName("country");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setCountry(el.item(0).getNodeValue());
					
					os = vo.getOs();
					country = vo.getCountry();
					
					listVO.add(vo);
				}
				
				// Console output of each title and developer before regrouping; it does not affect
				// the result.
				System.out.println("-----8--company----");
				for(InfoVO infoVO : listVO){
					System.out.println(infoVO.getApp_title() + " -=- " + infoVO.getDeveloper());
				}
				
				System.out.println("convert----");
				// Grouping happens before pairing. Pairing matches by package, so the regrouping
				// only changes the order in which DevInfoActivity receives the apps.
				listVO = listOrderByCompany(listVO);
				
				// Before entries are parsed after the regrouping and are not themselves reordered;
				// their order does not matter, since they are found by package.
				for(int i=0; i<nodeListBefore.getLength(); i++){
					InfoVO vo = new InfoVO();
					Node node = nodeListBefore.item(i);
					Element el_Item = (Element)node;
					
					NodeList el = el_Item.getElementsByTagName("app_package");
					Element el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setApp_package(el.item(0).getNodeValue());
					
					el = el_Item.getElementsByTagName("app_title");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setApp_title(el.item(0).getNodeValue());
					
					el = el_Item.getElementsByTagName("developer");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setDeveloper(el.item(0).getNodeValue());
					
					el = el_Item.getElementsByTagName("icon");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setIcon(el.item(0).getNodeValue());
					
					el = el_Item.getElementsByTagName("rating");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setRating(Float.parseFloat(el.item(0).getNodeValue()));
					
					el = el_Item.getElementsByTagName("rank_topselling_free");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setRank_topselling_free(Integer.parseInt(el.item(0).getNodeValue()));
					
					el = el_Item.getElementsByTagName("rank_topselling_paid");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setRank_topselling_paid(Integer.parseInt(el.item(0).getNodeValue()));
					
					el = el_Item.getElementsByTagName("rank_topgrossing");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setRank_topgrossing(Integer.parseInt(el.item(0).getNodeValue()));
					
					el = el_Item.getElementsByTagName("rank_game_topselling_free");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setRank_game_topselling_free(Integer.parseInt(el.item(0).getNodeValue()));
					
					el = el_Item.getElementsByTagName("rank_game_topselling_paid");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setRank_game_topselling_paid(Integer.parseInt(el.item(0).getNodeValue()));
					
					el = el_Item.getElementsByTagName("rank_game_topgrossing");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setRank_game_topgrossing(Integer.parseInt(el.item(0).getNodeValue()));
					
					el = el_Item.getElementsByTagName("rank_topselling_new_free");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setRank_topselling_new_free(Integer.parseInt(el.item(0).getNodeValue()));
					
					el = el_Item.getElementsByTagName("rank_topselling_new_paid");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setRank_topselling_new_paid(Integer.parseInt(el.item(0).getNodeValue()));
					
					el = el_Item.getElementsByTagName("rank_game_topselling_new_free");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setRank_game_topselling_new_free(Integer.parseInt(el.item(0).getNodeValue()));
					
					el = el_Item.getElementsByTagName("rank_game_topselling_new_paid");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setRank_game_topselling_new_paid(Integer.parseInt(el.item(0).getNodeValue()));
					
					el = el_Item.getElementsByTagName("update_date");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setUpdate_date(el.item(0).getNodeValue());
					
					el = el_Item.getElementsByTagName("price");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setPrice(Float.parseFloat(el.item(0).getNodeValue()));
					
					el = el_Item.getElementsByTagName("os");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setOs(el.item(0).getNodeValue());
					
					el = el_Item.getElementsByTagName("country");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setCountry(el.item(0).getNodeValue());
					
					listBeforeVO.add(vo);
				}
				
				// Each app takes the first unused Before entry with its package; matched entries
				// leave listBeforeVO.
				for(int i=0; i<listVO.size(); i++){
					InfoVO vo = listVO.get(i);
					for(int k=0; k<listBeforeVO.size(); k++){
						InfoVO vo2 = listBeforeVO.get(k);
						if(vo.getApp_package().equals(vo2.getApp_package())){
							vo.setBefore(vo2);
							
							listVO.remove(i);
							listVO.add(i, vo);
							listBeforeVO.remove(k);
							break;
						}
					}
				}
				
				// Placeholder Before entries copy identity fields and take os and country from the
				// last parsed Item; the list then goes to DevInfoActivity's static context.
				for(int i=0; i<listVO.size(); i++){
					InfoVO vo = listVO.get(i);
					if(vo.getBefore()==null){
						InfoVO voB = new InfoVO();
						voB.setApp_package(vo.getApp_package());
						voB.setApp_title(vo.getApp_title());
						voB.setDatePublished(vo.getDatePublished());
						voB.setDeveloper(vo.getDeveloper());
						voB.setIcon(vo.getIcon());
						voB.setNumDownloads(vo.getNumDownloads());
						voB.setPrice(vo.getPrice());
						voB.setOs(os);
						voB.setCountry(country);
						
						vo.setBefore(voB);
						
					}
				}
				
				((DevInfoActivity)DevInfoActivity.mContext).setData(listVO);
			}
		}
	}
	
	/**
	 * Requests an app's history between date1 and date2 for a period. id, period and both dates
	 * are appended exactly as given, without URL encoding, so callers must pass text that needs no
	 * escaping.
	 */
	public void getAppInfo(String app_package, String country, String store, int period, String date1, String date2, int past, Activity activity, int tag) {
		String params = "mode=getAppInfo";
		params += "&id="+app_package;
		params += "&period="+period;
		params += "&date1="+date1;
		params += "&date2="+date2;
		if(past>0)
			params += "&past="+past;
		params += "&os="+store+"&country="+country;
		TaskForAppInfo task = new TaskForAppInfo();
		// m_tag selects the receiver in onPostExecute: 1 for CompareActivity, 2 for
		// AppInfoActivity.
		task.m_activity = activity;
		task.m_tag = tag;
		task.os = store;
		task.country = country;
		task.app_package = app_package;
		task.period = period;
		task.date1 = date1;
		task.date2 = date2;
		task.past = past;
		task.execute(params);
	}

	/**
	 * Fetches an app's history entries, pairs them with Before entries and hands the list to the
	 * activity chosen by m_tag.
	 */
	private class TaskForAppInfo extends AsyncTask<String, Void, Document> {
		Activity m_activity;
		int m_tag;
		String app_package;
		int period;
		String date1;
		String date2;
		public String os;
		public String country;
        int past;

		@Override
		protected Document doInBackground(String... arg0) {
			// Every parameter enters the tag, so each app, period, date range and past value is
			// cached separately.
			String mContentTag = "appinfo_" + country + "_" + os + "_" + app_package + "_" + period + "_" + date1 + "_"+ date2 + "_"+ past;
			String urlpath = "";
			if(os.equals("and") && country.equals("us"))
				urlpath = "http://api-us.example/api/store/search.php?"+arg0[0];
			else if(os.equals("and") && country.equals("jp"))
				urlpath = "http://203.0.113.10/api/store/search.php?"+arg0[0];
			else
				urlpath = "http://api-main.example/api/store/search.php?"+arg0[0];
			Document doc = loaddata(country, os, mContentTag, urlpath);
			
			return doc;
		}

        @Override
		protected void onPostExecute(Document doc) {
			// The failure callback casts m_activity to BaseActivity, so the activity passed to
			// getAppInfo must extend it.
			if(doc==null){
				((BaseActivity)m_activity).loadingProgressEnd();
				return;
			}
			doc.getDocumentElement().normalize();
			NodeList nodeList = doc.getElementsByTagName("Item");
			NodeList nodeListBefore = doc.getElementsByTagName("Before");
			if (nodeList == null)
				Log.v("AppChart", "nodeList==null");
			else {
				List<InfoVO> listVO = new ArrayList<InfoVO>();
				List<InfoVO> listBeforeVO = new ArrayList<InfoVO>();
				
				// Item fields match the search parsers, including str_date and str_time.
				for (int i = 0; i < nodeList.getLength(); i++) {
					InfoVO vo = new InfoVO();
					Node node = nodeList.item(i);
					
					Element el_Item = (Element)node;
					
					NodeList el = el_Item.getElementsByTagName("app_package");
					Element el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setApp_package(el.item(0).getNodeValue());
					
					el = el_Item.getElementsByTagName("app_title");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setApp_title(el.item(0).getNodeValue());
					
					el = el_Item.getElementsByTagName("developer");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setDeveloper(el.item(0).getNodeValue());
					
					el = el_Item.getElementsByTagName("icon");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setIcon(el.item(0).getNodeValue());
					
					if(vo.getIcon().startsWith("//"))
						vo.setIcon(vo.getIcon().replace("//", "http://"));
					
					el = el_Item.getElementsByTagName("rating");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setRating(Float.parseFloat(el.item(0).getNodeValue()));
					
					el = el_Item.getElementsByTagName("rank_topselling_free");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setRank_topselling_free(Integer.parseInt(el.item(0).getNodeValue()));
					
					el = el_Item.getElementsByTagName("rank_topselling_paid");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setRank_topselling_paid(Integer.parseInt(el.item(0).getNodeValue()));
					
					el = el_Item.getElementsByTagName("rank_topgrossing");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setRank_topgrossing(Integer.parseInt(el.item(0).getNodeValue()));
					
					el = el_Item.getElementsByTagName("rank_game_topselling_free");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setRank_game_topselling_free(Integer.parseInt(el.item(0).getNodeValue()));
					
					el = el_Item.getElementsByTagName("rank_game_topselling_paid");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setRank_game_topselling_paid(Integer.parseInt(el.item(0).getNodeValue()));
					
					el = el_Item.getElementsByTagName("rank_game_topgrossing");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setRank_game_topgrossing(Integer.parseInt(el.item(0).getNodeValue()));
					
					el = el_Item.getElementsByTagName("rank_topselling_new_free");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setRank_topselling_new_free(Integer.parseInt(el.item(0).getNodeValue()));
					
					el = el_Item.getElementsByTagName("rank_topselling_new_paid");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setRank_topselling_new_paid(Integer.parseInt(el.item(0).getNodeValue()));
					
					el = el_Item.getElementsByTagName("rank_game_topselling_new_free");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setRank_game_topselling_new_free(Integer.parseInt(el.item(0).getNodeValue()));
					
					el = el_Item.getElementsByTagName("rank_game_topselling_new_paid");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setRank_game_topselling_new_paid(Integer.parseInt(el.item(0).getNodeValue()));
					
					el = el_Item.getElementsByTagName("update_date");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setUpdate_date(el.item(0).getNodeValue());
					
					el = el_Item.getElementsByTagName("str_date");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setStrDate_update_date(el.item(0).getNodeValue());
					
					el = el_Item.getElementsByTagName("str_time");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setStrTime_update_date(el.item(0).getNodeValue());
					
					el = el_Item.getElementsByTagName("price");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setPrice(Float.parseFloat(el.item(0).getNodeValue()));
					
					el = el_Item.getElementsByTagName("os");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setOs(el.item(0).getNodeValue());
					
					el = el_Item.getElementsByTagName("country");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setCountry(el.item(0).getNodeValue());
					
					// Reassigned per Item; the last Item's os and country go into the placeholders
					// below.
					os = vo.getOs();
					country = vo.getCountry();
					
					listVO.add(vo);
				}
				
				// Unlike the ranking and search parsers, this one also reads str_date and str_time
				// for Before entries and applies the icon scheme step to them.
				for(int i=0; i<nodeListBefore.getLength(); i++){
					InfoVO vo = new InfoVO();
					Node node = nodeListBefore.item(i);
					Element el_Item = (Element)node;
					
					NodeList el = el_Item.getElementsByTagName("app_package");
					Element el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setApp_package(el.item(0).getNodeValue());
					
					el = el_Item.getElementsByTagName("app_title");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setApp_title(el.item(0).getNodeValue());
					
					el = el_Item.getElementsByTagName("developer");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setDeveloper(el.item(0).getNodeValue());
					
					el = el_Item.getElementsByTagName("icon");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setIcon(el.item(0).getNodeValue());
					
					if(vo.getIcon().startsWith("//"))
						vo.setIcon(vo.getIcon().replace("//", "http://"));
					
					el = el_Item.getElementsByTagName("rating");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setRating(Float.parseFloat(el.item(0).getNodeValue()));
					
					el = el_Item.getElementsByTagName("rank_topselling_free");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setRank_topselling_free(Integer.parseInt(el.item(0).getNodeValue()));
					
					el = el_Item.getElementsByTagName("rank_topselling_paid");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setRank_topselling_paid(Integer.parseInt(el.item(0).getNodeValue()));
					
					el = el_Item.getElementsByTagName("rank_topgrossing");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setRank_topgrossing(Integer.parseInt(el.item(0).getNodeValue()));
					
					el = el_Item.getElementsByTagName("rank_game_topselling_free");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setRank_game_topselling_free(Integer.parseInt(el.item(0).getNodeValue()));
					
					el = el_Item.getElementsByTagName("rank_game_topselling_paid");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setRank_game_topselling_paid(Integer.parseInt(el.item(0).getNodeValue()));
					
					el = el_Item.getElementsByTagName("rank_game_topgrossing");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setRank_game_topgrossing(Integer.parseInt(el.item(0).getNodeValue()));
					
					el = el_Item.getElementsByTagName("rank_topselling_new_free");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setRank_topselling_new_free(Integer.parseInt(el.item(0).getNodeValue()));
					
					el = el_Item.getElementsByTagName("rank_topselling_new_paid");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setRank_topselling_new_paid(Integer.parseInt(el.item(0).getNodeValue()));
					
					el = el_Item.getElementsByTagName("rank_game_topselling_new_free");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setRank_game_topselling_new_free(Integer.parseInt(el.item(0).getNodeValue()));
					
					el = el_Item.getElementsByTagName("rank_game_topselling_new_paid");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setRank_game_topselling_new_paid(Integer.parseInt(el.item(0).getNodeValue()));
					
					el = el_Item.getElementsByTagName("update_date");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setUpdate_date(el.item(0).getNodeValue());
					
					el = el_Item.getElementsByTagName("str_date");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setStrDate_update_date(el.item(0).getNodeValue());
					
					el = el_Item.getElementsByTagName("str_time");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setStrTime_update_date(el.item(0).getNodeValue());
					
					el = el_Item.getElementsByTagName("price");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setPrice(Float.parseFloat(el.item(0).getNodeValue()));
					
					el = el_Item.getElementsByTagName("os");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setOs(el.item(0).getNodeValue());
					
					el = el_Item.getElementsByTagName("country");
					el_sub = (Element)el.item(0);
					el = el_sub.getChildNodes();
					vo.setCountry(el.item(0).getNodeValue());
					
					listBeforeVO.add(vo);
				}
				
				// Matches each history entry with the first unused Before entry of the same
				// package.
				for(int i=0; i<listVO.size(); i++){
					InfoVO vo = listVO.get(i);
					for(int k=0; k<listBeforeVO.size(); k++){
						InfoVO vo2 = listBeforeVO.get(k);
						if(vo.getApp_package().equals(vo2.getApp_package())){
							vo.setBefore(vo2);
							
							listVO.remove(i);
							listVO.add(i, vo);
							listBeforeVO.remove(k);
							break;
						}
					}
				}

				// Entries without a Before match receive a placeholder built from their own
				// identity fields.
				for(int i=0; i<listVO.size(); i++){
					InfoVO vo = listVO.get(i);
					if(vo.getBefore()==null){
						InfoVO voB = new InfoVO();
						voB.setApp_package(vo.getApp_package());
						voB.setApp_title(vo.getApp_title());
						voB.setDatePublished(vo.getDatePublished());
						voB.setDeveloper(vo.getDeveloper());
						voB.setIcon(vo.getIcon());
						voB.setNumDownloads(vo.getNumDownloads());
						voB.setPrice(vo.getPrice());
						voB.setOs(os);
						voB.setCountry(country);
						vo.setBefore(voB);
					}
				}

				// Tag 1 goes to CompareActivity and 2 to AppInfoActivity. Any other value parses
				// the response but delivers nothing, and each cast must match the activity
				// actually passed.
				if(m_tag==1){ //for CompareActivity
					((CompareActivity)m_activity).setAppHistory(listVO);
				}else if(m_tag==2){ //for AppInfoActivity
					((AppInfoActivity)m_activity).setAppHistory(listVO);
				}
			}
		}
	}
	AddActivity.AddListAdapter m_adapter;
	SearchResultActivity.SearchListAdapter m_adapter_search;
	ListView m_listview;
	
	/**
	 * Requests the latest entry for one app. index enters only the cache tag, so the same app
	 * requested under two indexes is cached twice, and past is sent only when positive.
	 */
	public void getAppInfoLast(String app_package, String country, String store, int index, int past, Context context) {
		String params = "mode=getAppInfoLast";
		params += "&id="+app_package;
		if(past>0)
			params += "&past="+past;
		params += "&os="+store+"&country="+country;
		TaskForAppInfoLast task = new TaskForAppInfoLast();
		task.mContext = context;
		task.mIndex = index;
		task.os = store;
		task.country = country;
		task.app_package = app_package;
        task.past = past;
		task.execute(params);
	}

	/**
	 * Fetches an app's latest entry and adds it to SummaryActivity's interest list, also
	 * refreshing MainActivity when that activity started the request.
	 */
	private class TaskForAppInfoLast extends AsyncTask<String, Void, Document> {
		public Context mContext;
		public int mIndex;
		public String app_package;
		public String os;
		public String country;
        public int past;
		
		@Override
		protected Document doInBackground(String... arg0) {
			// Tag layout: appinfolast_, then country, store, package, index and past joined by
			// underscores.
			String mContentTag = "appinfolast_" + country + "_" + os + "_" + app_package + "_" + mIndex + "_"+ past;
			String urlpath = "";
			if(os.equals("and") && country.equals("us"))
				urlpath = "http://api-us.example/api/store/search.php?"+arg0[0];
			else if(os.equals("and") && country.equals("jp"))
				urlpath = "http://203.0.113.10/api/store/search.php?"+arg0[0];
			else
				urlpath = "http://api-main.example/api/store/search.php?"+arg0[0];
			Document doc = loaddata(country, os, mContentTag, urlpath);
			
			return doc;
		}
		
        @Override
		protected void onPostExecute(Document doc) {
			Log.v("AppChart", "TaskForAppInfoLast:onPostExecute... S");
			// A failed request ends here without any callback to the caller.
			if(doc==null)
				return;
			doc.getDocumentElement().normalize();
			NodeList nodeList = doc.getElementsByTagName("Item");
			NodeList nodeListBefore = doc.getElementsByTagName("Before");
			Log.v("AppChart", "TaskForAppInfoLast:onPostExecute... 1");
			if (nodeList == null)
				Log.v("AppChart", "nodeList==null");
			else {
				Log.v("AppChart", "TaskForAppInfoLast:onPostExecute... 2");
				List<InfoVO> listVO = new ArrayList<InfoVO>();
				List<InfoVO> listBeforeVO = new ArrayList<InfoVO>();
				
				Log.v("AppChart", "nodeList.getLength() : " + nodeList.getLength());
				// Zero Items skips every step, including listVO.get(listVO.size() - 1) below,
				// which would otherwise fail on an empty list.
				if (nodeList.getLength() != 0) {
					
					// Item fields match the ranking parser apart from isLast.
					for (int i = 0; i < nodeList.getLength(); i++) {
						Log.v("AppChart", "i : " + i);
						InfoVO vo = new InfoVO();
						Node node = nodeList.item(i);
						
						Element el_Item = (Element)node;
						
						NodeList el = el_Item.getElementsByTagName("app_package");
						Element el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						vo.setApp_package(el.item(0).getNodeValue());
						
						el = el_Item.getElementsByTagName("app_title");
						el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						vo.setApp_title(el.item(0).getNodeValue());
						
						el = el_Item.getElementsByTagName("developer");
						el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						vo.setDeveloper(el.item(0).getNodeValue());
						
						el = el_Item.getElementsByTagName("icon");
						el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						vo.setIcon(el.item(0).getNodeValue());
						
						if(vo.getIcon().startsWith("//"))
							vo.setIcon(vo.getIcon().replace("//", "http://"));
						
						Log.v("AppChart", "1");
						
						el = el_Item.getElementsByTagName("rating");
						el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						vo.setRating(Float.parseFloat(el.item(0).getNodeValue()));
						
						el = el_Item.getElementsByTagName("rank_topselling_free");
						el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						vo.setRank_topselling_free(Integer.parseInt(el.item(0).getNodeValue()));
						
						el = el_Item.getElementsByTagName("rank_topselling_paid");
						el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						vo.setRank_topselling_paid(Integer.parseInt(el.item(0).getNodeValue()));
						
						el = el_Item.getElementsByTagName("rank_topgrossing");
						el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						vo.setRank_topgrossing(Integer.parseInt(el.item(0).getNodeValue()));
						
						el = el_Item.getElementsByTagName("rank_game_topselling_free");
						el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						vo.setRank_game_topselling_free(Integer.parseInt(el.item(0).getNodeValue()));
						
						el = el_Item.getElementsByTagName("rank_game_topselling_paid");
						el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						vo.setRank_game_topselling_paid(Integer.parseInt(el.item(0).getNodeValue()));
						
						el = el_Item.getElementsByTagName("rank_game_topgrossing");
						el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						vo.setRank_game_topgrossing(Integer.parseInt(el.item(0).getNodeValue()));
						
						el = el_Item.getElementsByTagName("rank_topselling_new_free");
						el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						vo.setRank_topselling_new_free(Integer.parseInt(el.item(0).getNodeValue()));
						
						el = el_Item.getElementsByTagName("rank_topselling_new_paid");
						el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						vo.setRank_topselling_new_paid(Integer.parseInt(el.item(0).getNodeValue()));
						
						el = el_Item.getElementsByTagName("rank_game_topselling_new_free");
						el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						vo.setRank_game_topselling_new_free(Integer.parseInt(el.item(0).getNodeValue()));
						
						el = el_Item.getElementsByTagName("rank_game_topselling_new_paid");
						el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						Log.v("AppChart", "2");
						vo.setRank_game_topselling_new_paid(Integer.parseInt(el.item(0).getNodeValue()));
						
						el = el_Item.getElementsByTagName("update_date");
						el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						vo.setUpdate_date(el.item(0).getNodeValue());
						
						el = el_Item.getElementsByTagName("price");
						el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						vo.setPrice(Float.parseFloat(el.item(0).getNodeValue()));
						
						el = el_Item.getElementsByTagName("os");
						el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						vo.setOs(el.item(0).getNodeValue());
						
						el = el_Item.getElementsByTagName("country");
						el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						vo.setCountry(el.item(0).getNodeValue());
						
						// Reassigned per Item; the last values feed the placeholder Before
						// entries.
						os = vo.getOs();
						country = vo.getCountry();
						
						listVO.add(vo);
					}
					
					Log.v("AppChart", "TaskForAppInfoLast:onPostExecute... 3");
					
					
					// Before entries here get the icon scheme step, as the Items do.
					for(int i=0; i<nodeListBefore.getLength(); i++){
						InfoVO vo = new InfoVO();
						Node node = nodeListBefore.item(i);
						Element el_Item = (Element)node;
						
						NodeList el = el_Item.getElementsByTagName("app_package");
						Element el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						vo.setApp_package(el.item(0).getNodeValue());
						
						el = el_Item.getElementsByTagName("app_title");
						el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						vo.setApp_title(el.item(0).getNodeValue());
						
						el = el_Item.getElementsByTagName("developer");
						el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						vo.setDeveloper(el.item(0).getNodeValue());
						
						el = el_Item.getElementsByTagName("icon");
						el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						vo.setIcon(el.item(0).getNodeValue());
						
						if(vo.getIcon().startsWith("//"))
							vo.setIcon(vo.getIcon().replace("//", "http://"));
						
						el = el_Item.getElementsByTagName("rating");
						el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						vo.setRating(Float.parseFloat(el.item(0).getNodeValue()));
						
						el = el_Item.getElementsByTagName("rank_topselling_free");
						el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						vo.setRank_topselling_free(Integer.parseInt(el.item(0).getNodeValue()));
						
						el = el_Item.getElementsByTagName("rank_topselling_paid");
						el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						vo.setRank_topselling_paid(Integer.parseInt(el.item(0).getNodeValue()));
						
						el = el_Item.getElementsByTagName("rank_topgrossing");
						el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						vo.setRank_topgrossing(Integer.parseInt(el.item(0).getNodeValue()));
						
						el = el_Item.getElementsByTagName("rank_game_topselling_free");
						el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						vo.setRank_game_topselling_free(Integer.parseInt(el.item(0).getNodeValue()));
						
						el = el_Item.getElementsByTagName("rank_game_topselling_paid");
						el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						vo.setRank_game_topselling_paid(Integer.parseInt(el.item(0).getNodeValue()));
						
						el = el_Item.getElementsByTagName("rank_game_topgrossing");
						el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						vo.setRank_game_topgrossing(Integer.parseInt(el.item(0).getNodeValue()));
						
						el = el_Item.getElementsByTagName("rank_topselling_new_free");
						el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						vo.setRank_topselling_new_free(Integer.parseInt(el.item(0).getNodeValue()));
						
						el = el_Item.getElementsByTagName("rank_topselling_new_paid");
						el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						vo.setRank_topselling_new_paid(Integer.parseInt(el.item(0).getNodeValue()));
						
						el = el_Item.getElementsByTagName("rank_game_topselling_new_free");
						el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						vo.setRank_game_topselling_new_free(Integer.parseInt(el.item(0).getNodeValue()));
						
						el = el_Item.getElementsByTagName("rank_game_topselling_new_paid");
						el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						vo.setRank_game_topselling_new_paid(Integer.parseInt(el.item(0).getNodeValue()));
						
						el = el_Item.getElementsByTagName("update_date");
						el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						vo.setUpdate_date(el.item(0).getNodeValue());
						
						el = el_Item.getElementsByTagName("price");
						el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						vo.setPrice(Float.parseFloat(el.item(0).getNodeValue()));

						el = el_Item.getElementsByTagName("os");
						el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						vo.setOs(el.item(0).getNodeValue());
						
						el = el_Item.getElementsByTagName("country");
						el_sub = (Element)el.item(0);
						el = el_sub.getChildNodes();
						vo.setCountry(el.item(0).getNodeValue());
						
						listBeforeVO.add(vo);
					}
					Log.v("AppChart", "TaskForAppInfoLast:onPostExecute... 4");
					// Each Item takes the first unused Before entry with its package.
					for(int i=0; i<listVO.size(); i++){
						InfoVO vo = listVO.get(i);
						for(int k=0; k<listBeforeVO.size(); k++){
							InfoVO vo2 = listBeforeVO.get(k);
							if(vo.getApp_package().equals(vo2.getApp_package())){
								vo.setBefore(vo2);
								
								listVO.remove(i);
								listVO.add(i, vo);
								listBeforeVO.remove(k);
								break;
							}
						}
					}
					Log.v("AppChart", "TaskForAppInfoLast:onPostExecute... 5");
					// Items without a Before match get a placeholder with identity fields, os and
					// country.
					for(int i=0; i<listVO.size(); i++){
						InfoVO vo = listVO.get(i);
						if(vo.getBefore()==null){
							InfoVO voB = new InfoVO();
							voB.setApp_package(vo.getApp_package());
							voB.setApp_title(vo.getApp_title());
							voB.setDatePublished(vo.getDatePublished());
							voB.setDeveloper(vo.getDeveloper());
							voB.setIcon(vo.getIcon());
							voB.setNumDownloads(vo.getNumDownloads());
							voB.setPrice(vo.getPrice());
							voB.setOs(os);
							voB.setCountry(country);
							
							vo.setBefore(voB);
							
						}
					}
					Log.v("AppChart", "TaskForAppInfoLast:onPostExecute... 6");
					System.out.println("---10----");
					
					// The size log helps relate index to the number of entries returned.
					Log.v("AppChart", mIndex + " - get size : " + listVO.size());
					
					// Only the last parsed entry is delivered, through the static SummaryActivity
					// context in both branches. The MainActivity branch also refreshes
					// MainActivity's list after the add, and other contexts receive nothing.
					if(mContext instanceof SummaryActivity)
						((SummaryActivity)SummaryActivity.mContext).addInterestApps(listVO.get(listVO.size() - 1));
					else if(mContext instanceof MainActivity){
						((SummaryActivity)SummaryActivity.mContext).addInterestApps(listVO.get(listVO.size() - 1));
						((MainActivity)MainActivity.mContext).updateList();
					}
				}
			}
		}
	}
	
	/**
	 * Requests the full per-developer app listing. The task gets no os or country, and its fetch
	 * does not go through loaddata, so the response is never cached.
	 */
	public void getAppListByCompanyFull(String country, String store) {
		String params = "mode=getAppListByCompanyFull";
		params += "&os="+store+"&country="+country;
		TaskForAppListByCompanyFull task1 = new TaskForAppListByCompanyFull();
		task1.execute(params);
	}
	
	/**
	 * Downloads and parses the full listing directly, without the update-date cache.
	 */
	private class TaskForAppListByCompanyFull extends AsyncTask<String, Void, NodeList> {
		public String os;
		public String country;

		@Override
		protected NodeList doInBackground(String... arg0) {
			
			URL url;
			NodeList nodeList = null;
			try {
				// Always uses the main host; serverUrl can still replace it.
				url = new URL(serverUrl("http://api-main.example/api/store/search.php?"+arg0[0]));
				
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(new InputSource(url.openStream()));
				
				doc.getDocumentElement().normalize();
				nodeList = doc.getElementsByTagName("Item");
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Null after any exception, which onPostExecute treats as nothing to do.
			return nodeList;
		}

        @Override
		protected void onPostExecute(NodeList nodeList) {
			if(nodeList==null)
				return;
			List<InfoVO> listVO = new ArrayList<InfoVO>();
			
			// Item fields match getAppListByCompany's parser, without the icon size replacement.
			for (int i = 0; i < nodeList.getLength(); i++) {
				InfoVO vo = new InfoVO();
				Node node = nodeList.item(i);
				
				Element el_Item = (Element)node;
				
				NodeList el = el_Item.getElementsByTagName("app_package");
				Element el_sub = (Element)el.item(0);
				vo.setApp_package(el_sub.getChildNodes().item(0).getNodeValue());
				
				el_sub = (Element)el_Item.getElementsByTagName("app_title").item(0);
				vo.setApp_title(el_sub.getChildNodes().item(0).getNodeValue());
				
				el_sub = (Element)el_Item.getElementsByTagName("developer").item(0);
				vo.setDeveloper(el_sub.getChildNodes().item(0).getNodeValue());
				
				el_sub = (Element)el_Item.getElementsByTagName("icon").item(0);
				vo.setIcon(el_sub.getChildNodes().item(0).getNodeValue());
				
				if(vo.getIcon().startsWith("//"))
					vo.setIcon(vo.getIcon().replace("//", "http://"));
				
				el_sub = (Element)el_Item.getElementsByTagName("rating").item(0);
				vo.setRating(Float.parseFloat(el_sub.getChildNodes().item(0).getNodeValue()));
				
				el_sub = (Element)el_Item.getElementsByTagName("rank_topselling_free").item(0);
				vo.setRank_topselling_free(Integer.parseInt(el_sub.getChildNodes().item(0).getNodeValue()));
				
				el_sub = (Element)el_Item.getElementsByTagName("rank_topselling_paid").item(0);
				vo.setRank_topselling_paid(Integer.parseInt(el_sub.getChildNodes().item(0).getNodeValue()));
				
				el_sub = (Element)el_Item.getElementsByTagName("rank_topgrossing").item(0);
				vo.setRank_topgrossing(Integer.parseInt(el_sub.getChildNodes().item(0).getNodeValue()));
				
				el_sub = (Element)el_Item.getElementsByTagName("rank_game_topselling_free").item(0);
				vo.setRank_game_topselling_free(Integer.parseInt(el_sub.getChildNodes().item(0).getNodeValue()));
				
				el_sub = (Element)el_Item.getElementsByTagName("rank_game_topselling_paid").item(0);
				vo.setRank_game_topselling_paid(Integer.parseInt(el_sub.getChildNodes().item(0).getNodeValue()));
				
				el_sub = (Element)el_Item.getElementsByTagName("rank_game_topgrossing").item(0);
				vo.setRank_game_topgrossing(Integer.parseInt(el_sub.getChildNodes().item(0).getNodeValue()));
				
				el_sub = (Element)el_Item.getElementsByTagName("rank_topselling_new_free").item(0);
				vo.setRank_topselling_new_free(Integer.parseInt(el_sub.getChildNodes().item(0).getNodeValue()));
				
				el_sub = (Element)el_Item.getElementsByTagName("rank_topselling_new_paid").item(0);
				vo.setRank_topselling_new_paid(Integer.parseInt(el_sub.getChildNodes().item(0).getNodeValue()));
				
				el_sub = (Element)el_Item.getElementsByTagName("rank_game_topselling_new_free").item(0);
				vo.setRank_game_topselling_new_free(Integer.parseInt(el_sub.getChildNodes().item(0).getNodeValue()));
				
				el_sub = (Element)el_Item.getElementsByTagName("rank_game_topselling_new_paid").item(0);
				vo.setRank_game_topselling_new_paid(Integer.parseInt(el_sub.getChildNodes().item(0).getNodeValue()));
				
				el_sub = (Element)el_Item.getElementsByTagName("update_date").item(0);
				vo.setUpdate_date(el_sub.getChildNodes().item(0).getNodeValue());
				
				el_sub = (Element)el_Item.getElementsByTagName("str_date").item(0);
				vo.setStrDate_update_date(el_sub.getChildNodes().item(0).getNodeValue());
				
				el_sub = (Element)el_Item.getElementsByTagName("str_time").item(0);
				vo.setStrTime_update_date(el_sub.getChildNodes().item(0).getNodeValue());
				
				el_sub = (Element)el_Item.getElementsByTagName("os").item(0);
				vo.setOs(el_sub.getChildNodes().item(0).getNodeValue());
				
				el_sub = (Element)el_Item.getElementsByTagName("country").item(0);
				vo.setCountry(el_sub.getChildNodes().item(0).getNodeValue());
				
				// os and country start unset here and take each parsed Item's values.
				os = vo.getOs();
				country = vo.getCountry();
				
				listVO.add(vo);
			}
			
			listOrderByCompany(listVO);
			
		}
	}
	
	// Groups apps by developer, keeping the order in which developers first appear.
	private List<InfoVO> listOrderByCompany(List<InfoVO> list){
		// Builds a new list; the input list is not modified.
		List<InfoVO> re = new ArrayList<InfoVO>();
	
		// LinkedHashMap keeps keys in first-insertion order, and putting an existing key again
		// does not move it. For developers A, B, A, C the result is A's two apps, then B's, then
		// C's, each group in input order.
		LinkedHashMap<String, List> map = new LinkedHashMap<String, List>();
		
		for(InfoVO el : list){
			// Developer names are compared with equals as map keys; a null developer is also a
			// valid key and forms its own group.
			if(map.containsKey(el.getDeveloper())){
				List<InfoVO> tmp = map.get(el.getDeveloper());
				tmp.add(el);
				map.put(el.getDeveloper(), tmp);
			}else{
				List<InfoVO> tmp = new ArrayList<InfoVO>();
				tmp.add(el);
				map.put(el.getDeveloper(), tmp);
			}
		}
		
		// Walking the values in key order appends each group whole, so the output has the same
		// size as the input.
		Iterator<List> ite = map.values().iterator();
		while(ite.hasNext()){
			List<InfoVO> tmp = ite.next();
			re.addAll(tmp);
		}
			
		return re;
	}
	
	/**
	 * Maps a key from 1 to 10 onto one of the ten rank fields, so key 3 returns rank_topgrossing
	 * and key 8 rank_game_topgrossing. Any other key returns 0.
	 */
	private static int getRank(int key, InfoVO vo){
		int re = 0;
		switch(key){
			case 1:
				re = vo.getRank_topselling_free();
				break;
			case 2:
				re = vo.getRank_topselling_paid();
				break;
			case 3:
				re = vo.getRank_topgrossing();
				break;
			case 4:
				re = vo.getRank_topselling_new_free();
				break;
			case 5:
				re = vo.getRank_topselling_new_paid();
				break;
			case 6:
				re = vo.getRank_game_topselling_free();
				break;
			case 7:
				re = vo.getRank_game_topselling_paid();
				break;	
			case 8:
				re = vo.getRank_game_topgrossing();
				break;					
			case 9:
				re = vo.getRank_game_topselling_new_free();
				break;			
			case 10:
				re = vo.getRank_game_topselling_new_paid();
				break;	
				
		}
		return re;
	}

	/**
	 * Requests apps whose rank changed, with dir for direction and day for the span; past is sent
	 * only when positive.
	 */
	public void getChangeIssue(String country, String store, int direction, int day, int past, Context context) {
		String params = "mode=getChangeIssue";
		params += "&dir=" + direction;
		params += "&day=" + day;
		if(past>0)
			params += "&past="+past;
		params += "&os="+store+"&country="+country;
		TaskForChangeIssue task = new TaskForChangeIssue();
		task.mContext = context;
		task.direction = direction;
		task.os = store;
		task.country = country;
		task.day = day;
		task.past = past;
		task.execute(params);
	}

	/**
	 * Fetches rank-change items and delivers them to SummaryActivity's rise or drop list. Its
	 * parameter type is Object, so the query string is cast back to String.
	 */
	private class TaskForChangeIssue extends AsyncTask<Object, Void, Document> {
		public Context mContext;
		public int direction;
		public String os;
		public String country;
		public int day;
        public int past;
        
		@Override
		protected Document doInBackground(Object... args) {
			// Direction, day and past all enter the tag, so rises and drops are cached separately.
			String mContentTag = "issue_" + country + "_" + os + "_" + direction + "_" + day + "_"+ past;
			String urlpath = "";
			if(os.equals("and") && country.equals("us"))
				urlpath = "http://api-us.example/api/store/search.php?"+(String)args[0];
			else if(os.equals("and") && country.equals("jp"))
				urlpath = "http://203.0.113.10/api/store/search.php?"+(String)args[0];
			else
				urlpath = "http://api-main.example/api/store/search.php?"+(String)args[0];
			return loaddata(country, os, mContentTag, urlpath);
		}

        @Override
		protected void onPostExecute(Document doc) {
			// On failure only RiseDropActivity gets a callback, which ends its loading indicator.
			if(doc==null){
				if(mContext instanceof RiseDropActivity)
					((RiseDropActivity)mContext).loadingProgressEnd();
				return;
			}
			doc.getDocumentElement().normalize();
			NodeList nodeList = doc.getElementsByTagName("Item");
			NodeList nodeListBefore = doc.getElementsByTagName("Before");
			if (nodeList != null)
			{
				List<InfoVO> listVO = new ArrayList<InfoVO>();
				List<InfoVO> listBeforeVO = new ArrayList<InfoVO>();
				
				// Each Item must include issue_rank in addition to the usual fields.
				for (int i = 0; i < nodeList.getLength(); i++) {
					InfoVO vo = new InfoVO();
					Node node = nodeList.item(i);
					
					Element el_Item = (Element)node;
					Element el_sub = (Element)el_Item.getElementsByTagName("app_package").item(0);
					vo.setApp_package(el_sub.getChildNodes().item(0).getNodeValue());
					el_sub = (Element)el_Item.getElementsByTagName("app_title").item(0);
					vo.setApp_title(el_sub.getChildNodes().item(0).getNodeValue());
					el_sub = (Element)el_Item.getElementsByTagName("developer").item(0);
					vo.setDeveloper(el_sub.getChildNodes().item(0).getNodeValue());
					el_sub = (Element)el_Item.getElementsByTagName("icon").item(0);
					vo.setIcon(el_sub.getChildNodes().item(0).getNodeValue());
					
					if(vo.getIcon().startsWith("//"))
						vo.setIcon(vo.getIcon().replace("//", "http://"));
					
					el_sub = (Element)el_Item.getElementsByTagName("rating").item(0);
					vo.setRating(Float.parseFloat(el_sub.getChildNodes().item(0).getNodeValue()));
					el_sub = (Element)el_Item.getElementsByTagName("rank_topselling_free").item(0);
					vo.setRank_topselling_free(Integer.parseInt(el_sub.getChildNodes().item(0).getNodeValue()));
					el_sub = (Element)el_Item.getElementsByTagName("rank_topselling_paid").item(0);
					vo.setRank_topselling_paid(Integer.parseInt(el_sub.getChildNodes().item(0).getNodeValue()));
					el_sub = (Element)el_Item.getElementsByTagName("rank_topgrossing").item(0);
					vo.setRank_topgrossing(Integer.parseInt(el_sub.getChildNodes().item(0).getNodeValue()));
					el_sub = (Element)el_Item.getElementsByTagName("rank_game_topselling_free").item(0);
					vo.setRank_game_topselling_free(Integer.parseInt(el_sub.getChildNodes().item(0).getNodeValue()));
					el_sub = (Element)el_Item.getElementsByTagName("rank_game_topselling_paid").item(0);
					vo.setRank_game_topselling_paid(Integer.parseInt(el_sub.getChildNodes().item(0).getNodeValue()));
					el_sub = (Element)el_Item.getElementsByTagName("rank_game_topgrossing").item(0);
					vo.setRank_game_topgrossing(Integer.parseInt(el_sub.getChildNodes().item(0).getNodeValue()));
					el_sub = (Element)el_Item.getElementsByTagName("rank_topselling_new_free").item(0);
					vo.setRank_topselling_new_free(Integer.parseInt(el_sub.getChildNodes().item(0).getNodeValue()));
					el_sub = (Element)el_Item.getElementsByTagName("rank_topselling_new_paid").item(0);
					vo.setRank_topselling_new_paid(Integer.parseInt(el_sub.getChildNodes().item(0).getNodeValue()));
					el_sub = (Element)el_Item.getElementsByTagName("rank_game_topselling_new_free").item(0);
					vo.setRank_game_topselling_new_free(Integer.parseInt(el_sub.getChildNodes().item(0).getNodeValue()));
					el_sub = (Element)el_Item.getElementsByTagName("rank_game_topselling_new_paid").item(0);
					vo.setRank_game_topselling_new_paid(Integer.parseInt(el_sub.getChildNodes().item(0).getNodeValue()));
					el_sub = (Element)el_Item.getElementsByTagName("update_date").item(0);
					vo.setUpdate_date(el_sub.getChildNodes().item(0).getNodeValue());
					// issue_rank is parsed as an int into rankChange; no other parser in this
					// class reads it.
					el_sub = (Element)el_Item.getElementsByTagName("issue_rank").item(0);
					vo.setRankChange(Integer.parseInt(el_sub.getChildNodes().item(0).getNodeValue()));
					el_sub = (Element)el_Item.getElementsByTagName("os").item(0);
					vo.setOs(el_sub.getChildNodes().item(0).getNodeValue());
					el_sub = (Element)el_Item.getElementsByTagName("country").item(0);
					vo.setCountry(el_sub.getChildNodes().item(0).getNodeValue());
					
					// Reassigned per Item; the last values feed the placeholders below.
					os = vo.getOs();
					country = vo.getCountry();
					
					listVO.add(vo);
				}
				
				// Before entries here get the icon scheme step, as the Items do.
				for(int i=0; i<nodeListBefore.getLength(); i++){
					InfoVO vo = new InfoVO();
					Node node = nodeListBefore.item(i);
					Element el_Item = (Element)node;
					
					Element el_sub = (Element)el_Item.getElementsByTagName("app_package").item(0);
					vo.setApp_package(el_sub.getChildNodes().item(0).getNodeValue());
					
					el_sub = (Element)el_Item.getElementsByTagName("app_title").item(0);
					vo.setApp_title(el_sub.getChildNodes().item(0).getNodeValue());
					
					el_sub = (Element)el_Item.getElementsByTagName("developer").item(0);
					vo.setDeveloper(el_sub.getChildNodes().item(0).getNodeValue());
					
					el_sub = (Element)el_Item.getElementsByTagName("icon").item(0);
					vo.setIcon(el_sub.getChildNodes().item(0).getNodeValue());
					
					if(vo.getIcon().startsWith("//"))
						vo.setIcon(vo.getIcon().replace("//", "http://"));
					
					el_sub = (Element)el_Item.getElementsByTagName("rating").item(0);
					vo.setRating(Float.parseFloat(el_sub.getChildNodes().item(0).getNodeValue()));
					
					el_sub = (Element)el_Item.getElementsByTagName("rank_topselling_free").item(0);
					vo.setRank_topselling_free(Integer.parseInt(el_sub.getChildNodes().item(0).getNodeValue()));
					
					el_sub = (Element)el_Item.getElementsByTagName("rank_topselling_paid").item(0);
					vo.setRank_topselling_paid(Integer.parseInt(el_sub.getChildNodes().item(0).getNodeValue()));
					
					el_sub = (Element)el_Item.getElementsByTagName("rank_topgrossing").item(0);
					vo.setRank_topgrossing(Integer.parseInt(el_sub.getChildNodes().item(0).getNodeValue()));
					
					el_sub = (Element)el_Item.getElementsByTagName("rank_game_topselling_free").item(0);
					vo.setRank_game_topselling_free(Integer.parseInt(el_sub.getChildNodes().item(0).getNodeValue()));
					
					el_sub = (Element)el_Item.getElementsByTagName("rank_game_topselling_paid").item(0);
					vo.setRank_game_topselling_paid(Integer.parseInt(el_sub.getChildNodes().item(0).getNodeValue()));
					
					el_sub = (Element)el_Item.getElementsByTagName("rank_game_topgrossing").item(0);
					vo.setRank_game_topgrossing(Integer.parseInt(el_sub.getChildNodes().item(0).getNodeValue()));
					
					el_sub = (Element)el_Item.getElementsByTagName("rank_topselling_new_free").item(0);
					vo.setRank_topselling_new_free(Integer.parseInt(el_sub.getChildNodes().item(0).getNodeValue()));
					
					el_sub = (Element)el_Item.getElementsByTagName("rank_topselling_new_paid").item(0);
					vo.setRank_topselling_new_paid(Integer.parseInt(el_sub.getChildNodes().item(0).getNodeValue()));
					
					el_sub = (Element)el_Item.getElementsByTagName("rank_game_topselling_new_free").item(0);
					vo.setRank_game_topselling_new_free(Integer.parseInt(el_sub.getChildNodes().item(0).getNodeValue()));
					
					el_sub = (Element)el_Item.getElementsByTagName("rank_game_topselling_new_paid").item(0);
					vo.setRank_game_topselling_new_paid(Integer.parseInt(el_sub.getChildNodes().item(0).getNodeValue()));
					
					el_sub = (Element)el_Item.getElementsByTagName("update_date").item(0);
					vo.setUpdate_date(el_sub.getChildNodes().item(0).getNodeValue());
					
					el_sub = (Element)el_Item.getElementsByTagName("os").item(0);
					vo.setOs(el_sub.getChildNodes().item(0).getNodeValue());
					
					el_sub = (Element)el_Item.getElementsByTagName("country").item(0);
					vo.setCountry(el_sub.getChildNodes().item(0).getNodeValue());
					
					listBeforeVO.add(vo);
					
				}
				
				// Each Item takes the first unused Before entry with its package.
				for(int i=0; i<listVO.size(); i++){
					InfoVO vo = listVO.get(i);
					for(int k=0; k<listBeforeVO.size(); k++){
						InfoVO vo2 = listBeforeVO.get(k);
						if(vo.getApp_package().equals(vo2.getApp_package())){
							vo.setBefore(vo2);
							
							listVO.remove(i);
							listVO.add(i, vo);
							listBeforeVO.remove(k);
							break;
						}
					}
				}
				
				// Items without a Before match get a placeholder built from their identity fields.
				for(int i=0; i<listVO.size(); i++){
					InfoVO vo = listVO.get(i);
					if(vo.getBefore()==null){
						InfoVO voB = new InfoVO();
						voB.setApp_package(vo.getApp_package());
						voB.setApp_title(vo.getApp_title());
						voB.setDatePublished(vo.getDatePublished());
						voB.setDeveloper(vo.getDeveloper());
						voB.setIcon(vo.getIcon());
						voB.setNumDownloads(vo.getNumDownloads());
						voB.setPrice(vo.getPrice());
						voB.setOs(os);
						voB.setCountry(country);
						
						vo.setBefore(voB);
						
					}
				}
				Log.v("AppChart", "result size : " + listVO.size());
				// direction 1 fills the rise list and 2 the drop list; any other value is parsed
				// but stored nowhere.
				if(mContext instanceof SummaryActivity){
					if(direction==1){
						((SummaryActivity)mContext).addRiseApps(listVO);

					}else if(direction==2){
						((SummaryActivity)mContext).addDropApps(listVO);
					}
				}else if(mContext instanceof RiseDropActivity){
					// From RiseDropActivity the lists still live in SummaryActivity, reached
					// statically; refreshList runs after the add so the screen shows the new data.
					if(direction==1)
						((SummaryActivity)SummaryActivity.mContext).addRiseApps(listVO);
					else if(direction==2)
						((SummaryActivity)SummaryActivity.mContext).addDropApps(listVO);
					
					((RiseDropActivity)mContext).refreshList();
				}
			}
		}
	}
	
	/**
	 * Asks the server for the latest data update time of one country and store; the result goes to
	 * SummaryActivity through its static context.
	 */
	public void getLatestUpdateTime(String country, String store) {
		String params = "mode=getLatestData";
		params += "&os="+store+"&country="+country;
		TaskForLatestUpdateTime task = new TaskForLatestUpdateTime();
		task.os = store;
		task.country = country;
		task.execute(params);
	}

	/**
	 * Fetches the update time without caching and stores it through SummaryActivity.
	 */
	private class TaskForLatestUpdateTime extends AsyncTask<String, Void, Document> {
		public Context mContext;
		public String os;
		public String country;
		
		@Override
		protected Document doInBackground(String... arg0) {
			
			URL url;
			Document doc = null;
			try {
				// Uses the same host choice as the cached tasks but fetches directly instead of
				// through loaddata, whose cache key is built from the update date this request
				// fetches.
				if(os.equals("and") && country.equals("us"))
					url = new URL(serverUrl("http://api-us.example/api/store/search.php?"+arg0[0]));
				else if(os.equals("and") && country.equals("jp"))
					url = new URL(serverUrl("http://203.0.113.10/api/store/search.php?"+arg0[0]));
				else
					url = new URL(serverUrl("http://api-main.example/api/store/search.php?"+arg0[0]));
				
				Log.v("AppChart", url.toString());
				
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				doc = db.parse(new InputSource(url.openStream()));

			} catch (Exception e) {
				e.printStackTrace();
			}
			return doc;
		}
		
        @Override
		protected void onPostExecute(Document doc) {
			if(doc==null)
				return;
			doc.getDocumentElement().normalize();
			NodeList nodeList = doc.getElementsByTagName("Item");
			if (nodeList == null)
				Log.v("AppChart", "nodeList==null");
			else {
				// One DateVO is reused across Items, so with several Items the last one's values
				// win; with two Items, the second one's date is stored.
				DateVO vo = new DateVO();
				for (int i = 0; i < nodeList.getLength(); i++) {
					Node node = nodeList.item(i);
					Element el_Item = (Element)node;
					
					NodeList el = el_Item.getElementsByTagName("update_date");
					Element el_sub = (Element)el.item(0);
					vo.setUpdate_date(el_sub.getChildNodes().item(0).getNodeValue());
					
					el_sub = (Element)el_Item.getElementsByTagName("os").item(0);
					vo.setOs(el_sub.getChildNodes().item(0).getNodeValue());
					
					el_sub = (Element)el_Item.getElementsByTagName("country").item(0);
					vo.setCountry(el_sub.getChildNodes().item(0).getNodeValue());
					
				}
				
				// The full formatted date is what db_insertUpdateDate receives for this country
				// and store.
				Log.v("AppChart", "latest update : " + vo.getUpdateFormatFull());
				
				((SummaryActivity)SummaryActivity.mContext).db_insertUpdateDate(country, os, vo.getUpdateFormatFull());
				
				// country and os are the request's own values, not those parsed from the Items.
				// Only when they equal the selected Constant.mCountry and Constant.mStore does
				// SummaryActivity run dataInitAfterCheckVersion.
				if(country.equals(Constant.mCountry) && os.equals(Constant.mStore))
					((SummaryActivity)SummaryActivity.mContext).dataInitAfterCheckVersion();
				
				// Console output of each date form; it does not affect the stored value.
				System.out.println(vo.getUpdateYear());
				System.out.println(vo.getUpdateMonth());
				System.out.println(vo.getUpdate_date());
				System.out.println(vo.getUpdateFormatDate());
				System.out.println(vo.getUpdateFormatTime());
				System.out.println(vo.getUpdateFormatFull());
			}
		}
	}

	/**
	 * Asks the server for the newest app version; context must be a SummaryActivity, since
	 * onPostExecute casts it to one.
	 */
	public void getLatestAppVersion(Context context) {
		String params = "mode=getLatestVersion";
		TaskForLatestAppVersion task = new TaskForLatestAppVersion();
		task.mContext = context;
		task.execute(params);
	}

	/**
	 * Fetches the version record from version.php and hands it to SummaryActivity.
	 */
	private class TaskForLatestAppVersion extends AsyncTask<String, Void, Document> {
		public Context mContext;
		public int mIndex;
		
		@Override
		protected Document doInBackground(String... arg0) {
			
			URL url;
			Document doc = null;
			try {
				// Version requests always start from the main host, not the country-specific ones;
				// serverUrl may still replace it.
				url = new URL(serverUrl("http://api-main.example/api/store/version.php?"+arg0[0]));
				Log.v("AppChart", "http://api-main.example/api/store/version.php?"+arg0[0]);
				
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				doc = db.parse(new InputSource(url.openStream()));

			} catch (Exception e) {
				e.printStackTrace();
			}
			return doc;
		}
		
        @Override
		protected void onPostExecute(Document doc) {
			if(doc==null)
				return;
			doc.getDocumentElement().normalize();
			NodeList nodeList = doc.getElementsByTagName("Item");
			if (nodeList == null)
				Log.v("ums", "nodeList==null");
			else {
				// One VersionVO is reused, so the last Item's version and description win. version
				// must be integer text.
				VersionVO vo = new VersionVO();
				for (int i = 0; i < nodeList.getLength(); i++) {
					Node node = nodeList.item(i);
					Element el_Item = (Element)node;
					
					NodeList el = el_Item.getElementsByTagName("version");
					Element el_sub = (Element)el.item(0);
					vo.setAppVersion(Integer.parseInt(el_sub.getChildNodes().item(0).getNodeValue()));
					
					el_sub = (Element)el_Item.getElementsByTagName("description").item(0);
					vo.setAppVersionDesc(el_sub.getChildNodes().item(0).getNodeValue());
				}
				
				// The same line goes to two log tags.
				Log.v("ums", "latest version : " + vo.getAppVersion() + " / " + vo.getAppVersionDesc());
				Log.v("AppChart", "latest version : " + vo.getAppVersion() + " / " + vo.getAppVersionDesc());
				((SummaryActivity)mContext).setNewVersion(vo);
			}
		}
	}
	
	/**
	 * Lists companies, filtered by country only when a non-empty country is given.
	 */
	public void getList_AllCompany(String country) {
		String params = "mode=listCompanyForCountry";
		if(country!=null && !country.equals(""))
			params += "&country="+country;
		Log.v("AppChart", "params : " + params);
		new TaskForList_allCompany().execute(params);
	}
	
	/**
	 * Lists the companies related to a developer; dev is URL-encoded and left out when null or
	 * empty.
	 */
	public void getList_DevrelCompany(String dev) {
		String params = "mode=dnc_list_relCompany";
		if(dev!=null && !dev.equals("")){
			try {
				params += "&dev="+URLEncoder.encode(dev, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		Log.v("AppChart", "params : " + params);
		new TaskForList_DevRelCompany().execute(params);
	}
	
	/**
	 * Lists developers related to a company; an index of 0 is left out of the query.
	 */
	public void getList_CompanyRelDev(int company_idx) {
		String params = "mode=dnc_list_relDev";
		if(company_idx!=0)
			params += "&company_idx="+company_idx;
		Log.v("AppChart", "params : " + params);
		new TaskForList_CompanyRelDev().execute(params);
	}
	
	/**
	 * Fetches the developer relations for one company and parses idx, developer, reg_date and
	 * mod_date into RelDevVO objects.
	 */
	private class TaskForList_CompanyRelDev extends AsyncTask<String, Void, NodeList> {
		Context mContext = null;
		
		@Override
		protected NodeList doInBackground(String... arg0) {
			
			URL url;
			NodeList nodeList = null;
			try {
				// All three relation tasks use the same endpoint and differ only in the mode and
				// filter in the query.
				url = new URL(serverUrl("http://api-main.example/api/store/relDevCompany.php?"+arg0[0]));
				Log.v("AppChart", url.toString());
				
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(new InputSource(url.openStream()));
				
				doc.getDocumentElement().normalize();
				nodeList = doc.getElementsByTagName("Item");
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return nodeList;
		}
		
        @Override
		protected void onPostExecute(NodeList nodeList) {
			Log.v("AppChart", "onPostExecute : S");
			if(nodeList==null)
				return;
			List<RelDevVO> listVO = new ArrayList<RelDevVO>();
			
			for (int i = 0; i < nodeList.getLength(); i++) {
				RelDevVO vo = new RelDevVO();
				Node node = nodeList.item(i);
				
				Element el_Item = (Element)node;
				
				NodeList el = el_Item.getElementsByTagName("idx");
				Element el_sub = (Element)el.item(0);
				// idx, reg_date and mod_date are parsed as ints, so they must be plain integer
				// text.
				vo.setIdx(Integer.parseInt(el_sub.getChildNodes().item(0).getNodeValue()));
				Log.v("AppChart", "onPostExecute : 1");
				
				el_sub = (Element)el_Item.getElementsByTagName("developer").item(0);
				vo.setDeveloper(el_sub.getChildNodes().item(0).getNodeValue());
				Log.v("AppChart", "onPostExecute : 2");
				
				el_sub = (Element)el_Item.getElementsByTagName("reg_date").item(0);
				vo.setRegDate(Integer.parseInt(el_sub.getChildNodes().item(0).getNodeValue()));
				Log.v("AppChart", "onPostExecute : 6");
				
				el_sub = (Element)el_Item.getElementsByTagName("mod_date").item(0);
				vo.setModDate(Integer.parseInt(el_sub.getChildNodes().item(0).getNodeValue()));
				Log.v("AppChart", "onPostExecute : 7");
				
				listVO.add(vo);
			}
			
			for(RelDevVO rel : listVO){
				Log.v("AppChart", "relInfo >> " + rel.getDeveloper());
			}
			
			// When the response has no items, StockActivity receives null through its static
			// context.
			if(listVO.size() > 0)
				Log.v("AppChart", "((StockActivity)(StockActivity.mContext)).setStockItem(listVO.get(0))");
			else{
				Log.v("AppChart", "((StockActivity)(StockActivity.mContext)).setStockItem(null)");
				((StockActivity)StockActivity.mContext).setStockItem(null);
			}
		}
	}
	
	/**
	 * Fetches the companies related to a developer and passes the first one to StockActivity.
	 */
	private class TaskForList_DevRelCompany extends AsyncTask<String, Void, NodeList> {
		Context mContext = null;
		
		@Override
		protected NodeList doInBackground(String... arg0) {
			
			URL url;
			NodeList nodeList = null;
			try {
				url = new URL(serverUrl("http://api-main.example/api/store/relDevCompany.php?"+arg0[0]));
				Log.v("AppChart", url.toString());
				
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(new InputSource(url.openStream()));
				
				doc.getDocumentElement().normalize();
				nodeList = doc.getElementsByTagName("Item");
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return nodeList;
		}
		
        @Override
		protected void onPostExecute(NodeList nodeList) {
			Log.v("AppChart", "onPostExecute : S");
			if(nodeList==null)
				return;
			List<RelCompanyVO> listVO = new ArrayList<RelCompanyVO>();
			
			for (int i = 0; i < nodeList.getLength(); i++) {
				RelCompanyVO vo = new RelCompanyVO();
				Node node = nodeList.item(i);
				
				Element el_Item = (Element)node;
				
				NodeList el = el_Item.getElementsByTagName("company_idx");
				Element el_sub = (Element)el.item(0);
				// company_idx is parsed as an int; company_code, company_name, country and
				// market_name are kept as text.
				vo.setCompanyIdx(Integer.parseInt(el_sub.getChildNodes().item(0).getNodeValue()));
				Log.v("AppChart", "onPostExecute : 1");
				
				el_sub = (Element)el_Item.getElementsByTagName("company_code").item(0);
				vo.setCompanyCode(el_sub.getChildNodes().item(0).getNodeValue());
				Log.v("AppChart", "onPostExecute : 2");
				
				el_sub = (Element)el_Item.getElementsByTagName("company_name").item(0);
				vo.setCompanyName(el_sub.getChildNodes().item(0).getNodeValue());
				Log.v("AppChart", "onPostExecute : 3");
				
				el_sub = (Element)el_Item.getElementsByTagName("country").item(0);
				vo.setCountry(el_sub.getChildNodes().item(0).getNodeValue());
				Log.v("AppChart", "onPostExecute : 4");
				
				el_sub = (Element)el_Item.getElementsByTagName("market_name").item(0);
				vo.setMarketName(el_sub.getChildNodes().item(0).getNodeValue());
				
				listVO.add(vo);
			}
			
			for(RelCompanyVO rel : listVO){
				Log.v("AppChart", "relInfo >> " + rel.getCompanyName());
			}
			
			// Only the first company reaches StockActivity; any later ones are only logged. An
			// empty result sends null.
			if(listVO.size() > 0){
				Log.v("AppChart", "((StockActivity)(StockActivity.mContext)).setStockItem(listVO.get(0))");
				((StockActivity)StockActivity.mContext).setStockItem(listVO.get(0));
			}else{
				Log.v("AppChart", "((StockActivity)(StockActivity.mContext)).setStockItem(null)");
				((StockActivity)StockActivity.mContext).setStockItem(null);
			}
		}
	}
	
	/**
	 * Fetches the company list for a country and passes the first company to StockActivity; its
	 * parsing matches the developer-related company task.
	 */
	private class TaskForList_allCompany extends AsyncTask<String, Void, NodeList> {
		Context mContext = null;
		
		@Override
		protected NodeList doInBackground(String... arg0) {
			
			URL url;
			NodeList nodeList = null;
			try {
				url = new URL(serverUrl("http://api-main.example/api/store/relDevCompany.php?"+arg0[0]));
				Log.v("AppChart", url.toString());
				
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(new InputSource(url.openStream()));
				
				doc.getDocumentElement().normalize();
				nodeList = doc.getElementsByTagName("Item");
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return nodeList;
		}
		
        @Override
		protected void onPostExecute(NodeList nodeList) {
			Log.v("AppChart", "onPostExecute : S");
			if(nodeList==null)
				return;
			List<RelCompanyVO> listVO = new ArrayList<RelCompanyVO>();
			
			for (int i = 0; i < nodeList.getLength(); i++) {
				RelCompanyVO vo = new RelCompanyVO();
				Node node = nodeList.item(i);
				
				Element el_Item = (Element)node;
				
				NodeList el = el_Item.getElementsByTagName("company_idx");
				Element el_sub = (Element)el.item(0);
				// Every Item must carry company_idx as integer text, plus the four text fields
				// read below.
				vo.setCompanyIdx(Integer.parseInt(el_sub.getChildNodes().item(0).getNodeValue()));
				Log.v("AppChart", "onPostExecute : 1");
				
				el_sub = (Element)el_Item.getElementsByTagName("company_code").item(0);
				vo.setCompanyCode(el_sub.getChildNodes().item(0).getNodeValue());
				Log.v("AppChart", "onPostExecute : 2");
				
				el_sub = (Element)el_Item.getElementsByTagName("company_name").item(0);
				vo.setCompanyName(el_sub.getChildNodes().item(0).getNodeValue());
				Log.v("AppChart", "onPostExecute : 3");
				
				el_sub = (Element)el_Item.getElementsByTagName("country").item(0);
				vo.setCountry(el_sub.getChildNodes().item(0).getNodeValue());
				Log.v("AppChart", "onPostExecute : 4");
				
				el_sub = (Element)el_Item.getElementsByTagName("market_name").item(0);
				vo.setMarketName(el_sub.getChildNodes().item(0).getNodeValue());
				
				listVO.add(vo);
			}
			
			for(RelCompanyVO rel : listVO){
				Log.v("AppChart", "relInfo >> " + rel.getCompanyName());
			}
			
			// As in the developer-related task, only the first company is delivered and an empty
			// list sends null.
			if(listVO.size() > 0){
				Log.v("AppChart", "((StockActivity)(StockActivity.mContext)).setStockItem(listVO.get(0))");
				((StockActivity)StockActivity.mContext).setStockItem(listVO.get(0));
			}else{
				Log.v("AppChart", "((StockActivity)(StockActivity.mContext)).setStockItem(null)");
				((StockActivity)StockActivity.mContext).setStockItem(null);
			}
		}
	}
}
