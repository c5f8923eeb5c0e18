/*
 * Holds one related company's record in five private fields, each with a setter that stores its
 * argument as given and a getter that returns it, with no checks or defaults.
 */
package com.velmedor.appchart.vo;

public class RelCompanyVO {
	/**
	 * This field is an int, so it reads 0 until it is set, while the four String fields read null.
	 */
	private int companyIdx;
	private String companyCode;
	private String companyName;
	private String country;
	private String marketName;
	
	public void setCompanyIdx(int companyIdx){
		this.companyIdx = companyIdx;
	}
	
	public int getCompanyIdx(){
		return companyIdx;
	}
	
	public void setCompanyCode(String companyCode){
		this.companyCode = companyCode;
	}
	
	public String getCompanyCode(){
		return companyCode;
	}
	
	public void setCompanyName(String companyName){
		this.companyName = companyName;
	}
	
	public String getCompanyName(){
		return companyName;
	}
	
	public void setCountry(String country){
		this.country = country;
	}
	
	public String getCountry(){
		return country;
	}
	
	public void setMarketName(String marketName){
		this.marketName = marketName;
	}
	
	public String getMarketName(){
		return marketName;
	}
	
}
