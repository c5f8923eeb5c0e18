/*
 * Static lists shared by the whole app: an interest list, rise and drop lists, and one list per
 * ranking type. Every reader gets the same list instances.
 */
package com.velmedor.appchart.define;

import com.velmedor.appchart.vo.InfoVO;

import java.util.ArrayList;
import java.util.List;

public class Data {
	public static List<InfoVO> mListInterest = new ArrayList<InfoVO>();
	public static List<InfoVO> mListRise = new ArrayList<InfoVO>();
	public static List<InfoVO> mListDrop = new ArrayList<InfoVO>();

	/**
	 * Each list matches one ranking type: grossing, paid, free, new paid and new free.
	 */
	public static List<InfoVO> mListRankGrossing = new ArrayList<InfoVO>();
	public static List<InfoVO> mListRankPaid = new ArrayList<InfoVO>();
	public static List<InfoVO> mListRankFree = new ArrayList<InfoVO>();
	public static List<InfoVO> mListRankNewPaid = new ArrayList<InfoVO>();
	public static List<InfoVO> mListRankNewFree = new ArrayList<InfoVO>();
}
