/*
 * Holds a record's country, OS and update timestamp, and derives calendar parts and formatted
 * strings from that timestamp. The timestamp is text holding whole seconds since the Unix epoch.
 * Every derived getter parses it, multiplies by 1000 to get milliseconds for java.util.Date, and
 * formats it with a new SimpleDateFormat in the JVM's default time zone and locale. A null
 * timestamp yields 0 or an empty string, and non-numeric text makes Long.parseLong throw
 * NumberFormatException.
 */
package com.velmedor.appchart.vo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateVO{
	private String country;
	private String os;
	/**
	 * Stored exactly as given with no check; for example "90" becomes 90000 ms in the getters
	 * below.
	 */
	private String update_date;
	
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

	/**
	 * Pattern "y" prints the full year, which parses back to an int; 0 means no timestamp was set.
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
	 * "M" and "d" print unpadded numbers, so these return 1 to 12 and 1 to 31.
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

	public String getUpdateFormatDate(){
		String rtn = "";

		if(update_date == null){
			rtn = "";
		}else{
			long unixTime = Long.parseLong(update_date) * 1000L;
			Date date = new Date(unixTime);
			SimpleDateFormat CurDayFormat = new SimpleDateFormat("yyyy-MM-dd");
			rtn = CurDayFormat.format(date);
		}

		return rtn;
	}

	public String getUpdateFormatTime(){
		String rtn = "";

		if(update_date == null){
			rtn = "";
		}else{
			long unixTime = Long.parseLong(update_date) * 1000L;
			Date date = new Date(unixTime);
			SimpleDateFormat CurDayFormat = new SimpleDateFormat("HH:mm:ss");
			rtn = CurDayFormat.format(date);
		}

		return rtn;
	}
	
	public String getUpdateFormatFull(){
		String rtn = "";

		if(update_date == null){
			rtn = "";
		}else{
			long unixTime = Long.parseLong(update_date) * 1000L;
			Date date = new Date(unixTime);
			SimpleDateFormat CurDayFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			rtn = CurDayFormat.format(date);
		}

		return rtn;
	}
	
	public String getUpdate_date() {
		return update_date;
	}

	public void setUpdate_date(String update_date) {
		this.update_date = update_date;
	}

}
