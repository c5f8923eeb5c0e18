/*
 * Pairs a numeric app version with its text description; it only stores and returns them, with no
 * checks.
 */
package com.velmedor.appchart.vo;

public class VersionVO {
	private int appVersion;
	private String appVersionDesc;

	public void setAppVersion(int appVersion){
		this.appVersion = appVersion;
	}
	
	public int getAppVersion(){
		return appVersion;
	}
	
	public void setAppVersionDesc(String appVersionDesc){
		this.appVersionDesc = appVersionDesc;
	}
	
	public String getAppVersionDesc(){
		return appVersionDesc;
	}
}
