/*
 * Holds one app's listing snapshot: its identity and listing text, price, star-rating counts,
 * positions on several overall and game charts, and an update timestamp stored as text of epoch
 * seconds. Year, month and day come from that timestamp the same way as in DateVO, in the default
 * time zone, with 0 when it is null. The display date and time strings, the rank change and the
 * linked InfoVO in before are not computed here; callers set them. Because the class is
 * Serializable, serializing an instance also writes the InfoVO held in before, and that object's
 * own before, down the chain.
 */
package com.velmedor.appchart.vo;

import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class InfoVO implements Serializable {
	private String app_package;
	private String app_title;
	private String developer;
	private String icon;
	/**
	 * Numeric fields that are never set keep Java's default of 0.
	 */
	private float rating;
	
	/**
	 * A float price stores values such as 0.99 in binary floating point, so they may not be exact.
	 */
	private float price;
	
	/**
	 * Kept as raw strings with no parsing, so the source's own formatting is preserved.
	 */
	private String datePublished;
	private String numDownloads;
	
	/**
	 * Per-star counts; rating_total is set separately and is never checked against their sum.
	 */
	private int rating_1;
	private int rating_2;
	private int rating_3;
	private int rating_4;
	private int rating_5;
	private int rating_total;
	
	/**
	 * A rank that is never set reads as 0.
	 */
	private int rank_topselling_free;
	private int rank_topselling_paid;
	private int rank_topgrossing;
	
	private int rank_topselling_new_free;
	private int rank_topselling_new_paid;
	
	private int rank_game_topselling_free;
	private int rank_game_topselling_paid;
	private int rank_game_topgrossing;

	private int rank_game_topselling_new_free;
	private int rank_game_topselling_new_paid;
	
	/**
	 * Parsed again on every call to the year, month and day getters, which throw
	 * NumberFormatException if it is not a whole number.
	 */
	private String update_date;
	
	/**
	 * These do not follow update_date: changing update_date leaves them as they were, and they
	 * stay null until set.
	 */
	private String strDate_update_date;
	private String strTime_update_date;
	
	/**
	 * Both are only stored here; nothing in this class derives them from its rank fields.
	 */
	private int rankChange;
	private InfoVO before;
	
	/**
	 * Passed through as an int; this class gives it no meaning.
	 */
	private int isLast;
	
	private String os;
	private String country;


	public void write(ObjectOutputStream oos){
	    
	}

	public void setOs(String os){
		this.os = os;
	}
	
	public String getOs(){
		return os;
	}
	
	public void setCountry(String country){
		this.country = country;
	}
	
	public String getCountry(){
		return country;
	}
	
	public void setIsLast(int isLast){
		this.isLast = isLast;
	}
	
	public int getIsLast(){
		return isLast;
	}
	
	/**
	 * For example "90" becomes 90000 ms before "y" prints the full year in the default time zone;
	 * a null timestamp returns 0.
	 */
	public int getUpdateYear(){
		int rtn = 0;

		if(update_date == null){
			rtn = 0;
		}else{
			long unixTime = Long.parseLong(update_date) * 1000L;
			Date date = new Date(unixTime);
			SimpleDateFormat CurYearFormat = new SimpleDateFormat("y");
			rtn = Integer.parseInt(CurYearFormat.format(date));
		}

		return rtn;
	}

	/**
	 * "M" prints an unpadded month, so the result is 1 to 12, or 0 when no timestamp is set.
	 */
	public int getUpdateMonth(){
		int rtn = 0;

		if(update_date == null){
			rtn = 0;
		}else{
			long unixTime = Long.parseLong(update_date) * 1000L;
			Date date = new Date(unixTime);
			SimpleDateFormat CurMonthFormat = new SimpleDateFormat("M");
			rtn = Integer.parseInt(CurMonthFormat.format(date));
		}

		return rtn;
	}

	/**
	 * "d" gives the day of month, 1 to 31, in the default time zone, so the result can differ from
	 * the UTC day near midnight.
	 */
	public int getUpdateDay(){
		int rtn = 0;

		if(update_date == null){
			rtn = 0;
		}else{
			long unixTime = Long.parseLong(update_date) * 1000L;
			Date date = new Date(unixTime);
			SimpleDateFormat CurDayFormat = new SimpleDateFormat("d");
			rtn = Integer.parseInt(CurDayFormat.format(date));
		}

		return rtn;
	}
	
	public void setRankChange(int rankChange){
		this.rankChange = rankChange;
	}
	
	public int getRankChange(){
		return rankChange;
	}
	
	/**
	 * The reference itself is stored, so later changes to that object show through getBefore.
	 */
	public void setBefore(InfoVO before){
		this.before = before;
	}
	
	public InfoVO getBefore(){
		return before;
	}
	
	public void setRating_total(int rating_total){
		this.rating_total = rating_total;
	}
	public void setPrice(float price){
		this.price = price;
	}
	public void setRating_1(int rating_1){
		this.rating_1 = rating_1;
	}
	public void setRating_2(int rating_2){
		this.rating_2 = rating_2;
	}
	public void setRating_3(int rating_3){
		this.rating_3 = rating_3;
	}
	public void setRating_4(int rating_4){
		this.rating_4 = rating_4;
	}
	public void setRating_5(int rating_5){
		this.rating_5 = rating_5;
	}
	public void setDatePublished(String datePublished){
		this.datePublished = datePublished;
	}
	public void setNumDownloads(String numDownloads){
		this.numDownloads = numDownloads;
	}
	public float getPrice(){
		return price;
	}
	public int getRating_1(){
		return rating_1;
	}
	public int getRating_2(){
		return rating_2;
	}
	public int getRating_3(){
		return rating_3;
	}
	public int getRating_4(){
		return rating_4;
	}
	public int getRating_5(){
		return rating_5;
	}
	public int getRating_total(){
		return rating_total;
	}
	public String getDatePublished(){
		return datePublished;
	}
	public String getNumDownloads(){
		return numDownloads;
	}
	
	public void setStrDate_update_date(String strDate_update_date){
		this.strDate_update_date = strDate_update_date;
	}
	public void setStrTime_update_date(String strTime_update_date){
		this.strTime_update_date = strTime_update_date;
	}
	public String getStrDate_update_date(){
		return strDate_update_date;
	}
	public String getStrTime_update_date(){
		return strTime_update_date;
	}
	
	
	public String getApp_package(){
		return app_package;
	}
	
	public void setApp_package(String app_package){			
		this.app_package = app_package;
	}
	
	public String getApp_title(){
		return app_title;
	}
	
	/**
	 * Surrounding whitespace is trimmed before storing, and a null title throws
	 * NullPointerException here, while the other setters store null as given.
	 */
	public void setApp_title(String app_title){	
		this.app_title = app_title.trim();
	}
	

	public String getDeveloper(){
		return developer;
	}
	
	public void setDeveloper(String developer){
		this.developer = developer;
	}
	
	public String getIcon(){
		return icon;
	}
	
	public void setIcon(String icon){
		this.icon = icon;
	}
	
	public float getRating(){
		return rating;
	}
	
	public void setRating(float rating){
		this.rating = rating;
	}
	
	
	public int getRank_topselling_free(){
		return rank_topselling_free;
	}
	
	public void setRank_topselling_free(int rank_topselling_free){
		this.rank_topselling_free = rank_topselling_free;
	}
	
	
	public int getRank_topselling_paid(){
		return rank_topselling_paid;
	}
	
	public void setRank_topselling_paid(int rank_topselling_paid){
		this.rank_topselling_paid = rank_topselling_paid;
	}
	
	
	public int getRank_topgrossing(){
		return rank_topgrossing;
	}
	
	public void setRank_topgrossing(int rank_topgrossing){
		this.rank_topgrossing = rank_topgrossing;
	}
	
	
	
	public int getRank_game_topselling_free(){
		return rank_game_topselling_free;
	}
	
	public void setRank_game_topselling_free(int rank_game_topselling_free){
		this.rank_game_topselling_free = rank_game_topselling_free;
	}
	
	
	public int getRank_game_topselling_paid(){
		return rank_game_topselling_paid;
	}
	
	public void setRank_game_topselling_paid(int rank_game_topselling_paid){
		this.rank_game_topselling_paid = rank_game_topselling_paid;
	}
	
	public int getRank_game_topgrossing(){
		return rank_game_topgrossing;
	}
	
	public void setRank_game_topgrossing(int rank_game_topgrossing){
		this.rank_game_topgrossing = rank_game_topgrossing;
	}
	
	/*new* */
	
	
	public int getRank_topselling_new_free(){
		return rank_topselling_new_free;
	}
	
	public void setRank_topselling_new_free(int rank_topselling_new_free){
		this.rank_topselling_new_free = rank_topselling_new_free;
	}
	
	
	public int getRank_topselling_new_paid(){
		return rank_topselling_new_paid;
	}
		
	public void setRank_topselling_new_paid(int rank_topselling_new_paid){
		this.rank_topselling_new_paid = rank_topselling_new_paid;
	}
	
	public int getRank_game_topselling_new_free(){
		return rank_game_topselling_new_free;
	}
	
	public void setRank_game_topselling_new_free(int rank_game_topselling_new_free){
		this.rank_game_topselling_new_free = rank_game_topselling_new_free;
	}
	
	
	public int getRank_game_topselling_new_paid(){
		return rank_game_topselling_new_paid;
	}
	
	public void setRank_game_topselling_new_paid(int rank_game_topselling_new_paid){
		this.rank_game_topselling_new_paid = rank_game_topselling_new_paid;
	}

	public String getUpdate_date() {
		return update_date;
	}

	public void setUpdate_date(String update_date) {
		this.update_date = update_date;
	}

}
