/*
 * Holds a developer name with an integer index and registration and modification values kept as
 * ints; it only stores and returns them, with no checks.
 */
package com.velmedor.appchart.vo;

public class RelDevVO {
	private int idx;
	private String developer;
	private int regDate;
	private int modDate;
	
	public void setIdx(int idx){
		this.idx = idx;
	}
	
	public int getIdx(){
		return idx;
	}
	
	public void setDeveloper(String developer){
		this.developer = developer;
	}
	
	public String getDeveloper(){
		return developer;
	}
	
	public void setRegDate(int regDate){
		this.regDate = regDate;
	}
	
	public int getRegDate(){
		return regDate;
	}
	
	public void setModDate(int modDate){
		this.modDate = modDate;
	}
	
	public int getModDate(){
		return modDate;
	}
	
}
