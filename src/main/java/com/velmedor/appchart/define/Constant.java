/*
 * Holds app-wide constants together with mutable static settings: the chosen country, store,
 * ranking group and several counters. These settings drive the ranking helpers. getRanking picks
 * the rank field of an InfoVO that matches the ranking type and the current mRankingGroup. A null
 * item, or a rank of 0, becomes one past the store's maximum rank, so unranked apps sort after
 * ranked ones. getRankingTypeFromIndex and getIndexFromRankingType translate between list
 * positions and ranking types.
 */
package com.velmedor.appchart.define;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Environment;

import com.velmedor.appchart.vo.InfoVO;

public class Constant {

	public static int mGraphMinLimitX = 4;
	/**
	 * Four plus two extra points.
	 */
	public static int mGraphMinLimitXForAnimate = 4+2;

	public static final int LIST_TYPE_INTEREST = 8;
	public static final int LIST_PAGE_SIZE = 20;

	// 왼쪽 메뉴 상태
	public static final int RANKING_TYPE_ALL = 0;
	public static final int RANKING_TYPE_FREE = 1;
	public static final int RANKING_TYPE_PAID = 2;
	public static final int RANKING_TYPE_GROSSING = 3;
	public static final int RANKING_TYPE_NEWFREE = 4;
	public static final int RANKING_TYPE_NEWPAID = 5;
	public static final int RANKING_TYPE_GROSSING_RISE = 6;
	public static final int RANKING_TYPE_GROSSING_DROP = 7;

	// 랭킹 분류
	public static final int RANKING_GROUP_ALL = 0;
	public static final int RANKING_GROUP_GAME = 1;

	/**
	 * Evaluated once, when the class loads.
	 */
	public static String mShareImagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/GameChart";

	// Play Store에서 검색 결과
	public static int mDeveloperSearchResultCount = 0;
	public static final int SEARCH_CATEGORY_ALL = 0;
	public static final int SEARCH_CATEGORY_GAME = 1;
	public static final int SEARCH_CATEGORY_APP_ONLY = 2;
	public static final int SEARCH_TYPE_APP = 1;
	public static final int SEARCH_TYPE_DEVELOPER = 2;

	// 전면광고
	public static int mOpenPlayStoreCount = 0;
	public static boolean mIsLoadedPopupAd = false;
	public static int mPopupAdRand = 0;

	// 어플 정보를 불러온 횟수.
	public static int mAppInfoCount = 0;

	public static int mBeforeDays = 1;

	// 저장소 있는 곳 선언
	public static String mCountry = "jp";
	/**
	 * getMaxRanking compares against "and"; every other value is treated as 200-rank.
	 */
	public static String mStore = "ios"; // ios, and
	public static int mRankingGroup = RANKING_GROUP_GAME; // 0 : 전체, 1 : 게임

	/**
	 * The types ALL, GROSSING_RISE, GROSSING_DROP and any unknown type match no branch, so result
	 * stays 0 and becomes max + 1.
	 */
	public static int getRanking(InfoVO item, int type) {
		int result = 0;

		if(item == null)
		{
			// A null item has no country or store of its own, so the global settings decide: with
			// "ios" this yields 201.
			result = Constant.getMaxRanking() + 1;
		}
		else
		{
			if(type == RANKING_TYPE_FREE)
			{
				if(mRankingGroup == RANKING_GROUP_ALL)
					result = item.getRank_topselling_free();
				else
					result = item.getRank_game_topselling_free();
			}
			else if(type == RANKING_TYPE_PAID)
			{
				if(mRankingGroup == RANKING_GROUP_ALL)
					result = item.getRank_topselling_paid();
				else
					result = item.getRank_game_topselling_paid();
			}
			else if(type == RANKING_TYPE_GROSSING)
			{
				if(mRankingGroup == RANKING_GROUP_ALL)
					result = item.getRank_topgrossing();
				else
					result = item.getRank_game_topgrossing();
			}
			else if(type == RANKING_TYPE_NEWFREE)
			{
				if(mRankingGroup == RANKING_GROUP_ALL)
					result = item.getRank_topselling_new_free();
				else
					result = item.getRank_game_topselling_new_free();
			}
			else if(type == RANKING_TYPE_NEWPAID)
			{
				if(mRankingGroup == RANKING_GROUP_ALL)
					result = item.getRank_topselling_new_paid();
				else
					result = item.getRank_game_topselling_new_paid();
			}

			if(result == 0)
			{
				// Uses the item's own country and OS, not the global ones; e.g. an item with OS
				// "and" and no free rank gets 501.
				result = Constant.getMaxRanking(item.getCountry(), item.getOs()) + 1;
			}
		}

		return result;
	}


	public static int getMaxRanking()
	{
		return getMaxRanking(mCountry, mStore);
	}


	// 스토어(ios, and)별 맥스 랭킹
	public static int getMaxRanking(String country, String store)
	{
		// The country argument does not change the result; only store "and" raises the limit from
		// 200 to 500.
		int result = 200;

		if(store.equals("and"))
		{
			result = 500;
		}

		return result;
	}

	public static int getRankingTypeFromIndex(int itemPosition) {

		int result = 0;

		// Positions 0 to 4 map to paid, free, grossing, new paid and new free; any other position
		// returns 0, which equals RANKING_TYPE_ALL.
		switch (itemPosition) {
		case 0 :
			result = Constant.RANKING_TYPE_PAID;
			break;
		case 1 :
			result = Constant.RANKING_TYPE_FREE;
			break;
		case 2 :
			result = Constant.RANKING_TYPE_GROSSING;
			break;
		case 3 :
			result = Constant.RANKING_TYPE_NEWPAID;
			break;
		case 4 :
			result = Constant.RANKING_TYPE_NEWFREE;
			break;
		}

		return result;
	}

	/**
	 * Inverse of getRankingTypeFromIndex. Unknown types fall back to index 2, the grossing
	 * position.
	 */
	public static int getIndexFromRankingType(int rankingType) {

		// Example: position 3 maps to NEWPAID (5) and back to 3, while RANKING_TYPE_ALL (0) maps
		// to 2.
		int result = 2;

		switch (rankingType) {
		case RANKING_TYPE_PAID :
			result = 0;
			break;
		case RANKING_TYPE_FREE :
			result = 1;
			break;
		case RANKING_TYPE_GROSSING :
			result = 2;
			break;
		case RANKING_TYPE_NEWPAID :
			result = 3;
			break;
		case RANKING_TYPE_NEWFREE :
			result = 4;
			break;
		}

		return result;
	}

	public static int getBuildMode(Context context) {

		int result = 0;

		// This is the FLAG_DEBUGGABLE bit value itself when set and 0 otherwise, so callers should
		// test for non-zero rather than 1.
		result = context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE;

		return result;
	}

}
