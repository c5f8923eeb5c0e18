/*
 * Plots daily ranking series as lines, with day 0 (the latest update date) at the right border and
 * rank 1 near the top. Callers add series through addSeries, which widens the X and Y limits and
 * records the latest date. Nothing is plotted, and no labels are drawn, until the number of stored
 * series equals mGroupCount. onSizeChanged sizes the margins and font, and adjustParam turns the
 * limits into pixel scales used by drawBack, getScrX and getScrY. A pinch in onTouchEvent changes
 * mLimitX, then runs makeLimitY, adjustParam and invalidate in that order. mRankingType and
 * mShowList together decide which ranking value each point uses.
 */
package com.velmedor.appchart.graph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.velmedor.appchart.define.Constant;
import com.velmedor.appchart.vo.InfoVO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class YGraphView extends View
{

	/**
	 * Holds one inner list per series, in the order addSeries received them. In modes other than
	 * RANKING_TYPE_ALL, mShowList and mLineColorList are indexed by the same position.
	 */
	ArrayList<ArrayList<InfoVO>> mGroupList = new ArrayList<ArrayList<InfoVO>>();  // 자식리스트의 목록
	/**
	 * Scratch reference that addSeries, makeLimitY and drawGraphAll reassign. Between calls it
	 * only points at whichever series was touched last.
	 */
	private ArrayList<InfoVO> mChildList = null;

	/**
	 * Epoch seconds (getDateString and getShiftDays multiply it by 1000). It is the largest
	 * first-entry update date of any series added, and it anchors day 0. resetData does not clear
	 * it.
	 */
	long mLastDate = 0;
	/**
	 * Set from outside. drawBack labels, drawGraphAll and drawGraph all wait until
	 * mGroupList.size() equals this count.
	 */
	public int mGroupCount = 0;

	private int mWidth = 0;
	private int mHeight = 0;
	/**
	 * Placeholders only; onSizeChanged replaces all four margins from the view height.
	 */
	private int mPaddingTop = 10;
	private int mPaddingBottom = 10;
	private int mPaddingLeft = 10;
	private int mPaddingRight = 10;

	/**
	 * mLimitX is the number of day steps shown, and mLimitY is the rank span. Both start at 1 so
	 * that adjustParam never divides by zero before any data arrives. The full-limit pair records
	 * the values after the latest addSeries, and zooming out is capped at mFullLimitX.
	 */
	private int mLimitX = 1;
	private int mLimitY = 1;
	private int mFullLimitX = 1;
	private int mFullLimitY = 1;
	/**
	 * Pixels per day and pixels per rank step, recomputed only by adjustParam.
	 */
	private float mUnitX = 0;
	private float mUnitY = 0;
	
	private int mFontSize;
	
	private int mTextColor;
	private int mBackColor;
	private int mAxisColor;
	private int mSubAxisColor;
	private int mGridColor;

	/**
	 * Thirty colours, so positions 0 to 29 are valid for getLineColor and drawing. The first three
	 * colours are also used for the three ranking lines in RANKING_TYPE_ALL mode.
	 */
	private ArrayList<Integer> mLineColorList = new ArrayList<Integer>();  // 시리즈별 선 색상

	/**
	 * Filled with 1000 false entries in init, so set and get by position work for 0 to 999 without
	 * growing the list. Every series starts hidden. In RANKING_TYPE_ALL mode, entries 0 to 2
	 * instead switch the three ranking kinds on or off.
	 */
	private ArrayList<Boolean> mShowList = new ArrayList<Boolean>();  // 자식보여주기여부
	
	/**
	 * Selects which ranking getRanking reads. drawGraphAll overwrites it temporarily while
	 * drawing.
	 */
	int mRankingType = Constant.RANKING_TYPE_ALL;
	

	public YGraphView(Context context)
	{
		super(context);

		init();
	}

	public YGraphView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		init();
	}

	public YGraphView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		init();
	}

	/**
	 * Creates the single Paint shared by every drawing method and fills the colour palette. It
	 * runs from all three constructors.
	 */
	protected void init()
	{
		// Initialize paint object
		mPaint = new Paint();

		// Dither plus round joins and caps keep thick polylines smooth where segments meet.
		mPaint.setDither(true);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);

		// Default value
		mTextColor = Color.argb(255, 100, 100, 100);

		mBackColor = Color.argb(255, 255, 255, 255);

		mAxisColor = Color.argb(255, 100, 100, 100);
		mSubAxisColor = Color.argb(255, 150, 150, 150);
		mGridColor = Color.argb(255, 200, 200, 200);
		
		mLineColorList.add(Color.argb(255, 255, 0, 0));
		mLineColorList.add(Color.argb(255, 0, 255, 0));
		mLineColorList.add(Color.argb(255, 0, 0, 255));
		mLineColorList.add(Color.argb(255, 255, 255, 0));
		mLineColorList.add(Color.argb(255, 255, 0, 255));
		mLineColorList.add(Color.argb(255, 0, 255, 255));
		mLineColorList.add(Color.argb(255, 255, 128, 0));
		mLineColorList.add(Color.argb(255, 128, 255, 0));
		mLineColorList.add(Color.argb(255, 255, 0, 128));
		mLineColorList.add(Color.argb(255, 128, 0, 255));
		mLineColorList.add(Color.argb(255, 0, 255, 128));
		mLineColorList.add(Color.argb(255, 0, 128, 255));
		mLineColorList.add(Color.argb(255, 255, 128, 128));
		mLineColorList.add(Color.argb(255, 128, 255, 128));
		mLineColorList.add(Color.argb(255, 255, 128, 128));
		mLineColorList.add(Color.argb(255, 128, 128, 255));
		mLineColorList.add(Color.argb(255, 128, 255, 128));
		mLineColorList.add(Color.argb(255, 128, 128, 255));
		mLineColorList.add(Color.argb(255, 128, 0, 0));
		mLineColorList.add(Color.argb(255, 0, 128, 0));
		mLineColorList.add(Color.argb(255, 0, 0, 128));
		mLineColorList.add(Color.argb(255, 128, 128, 0));
		mLineColorList.add(Color.argb(255, 0, 128, 128));
		mLineColorList.add(Color.argb(255, 128, 0, 128));
		mLineColorList.add(Color.argb(255, 128, 64, 0));
		mLineColorList.add(Color.argb(255, 64, 128, 0));
		mLineColorList.add(Color.argb(255, 0, 128, 64));
		mLineColorList.add(Color.argb(255, 0, 64, 128));
		mLineColorList.add(Color.argb(255, 128, 0, 64));
		mLineColorList.add(Color.argb(255, 64, 0, 128));


		// Pre-sizes the visibility flags so that setShowSeries can use List.set, which would throw
		// on a position the list does not yet have.
		for( int i = 0 ; i < 1000 ; i++ ){
		    
		    mShowList.add(false);
		}
		
	}
	
	/**
	 * Drops only the series list. The limits, mLastDate, visibility flags and mGroupCount keep
	 * their values.
	 */
	public void resetData() {
	    mGroupList = new ArrayList<ArrayList<InfoVO>>();  // 자식리스트의 목록
	}
	
    /**
     * Does not redraw. The caller must invalidate, and should call makeLimitY, for the change to
     * show and rescale.
     */
    public void setShowSeries (int position, boolean show) {
        mShowList.set(position, show);
    }

    public boolean getShowSeries (int position) {
        
        return mShowList.get(position);
    }


    public int getLineColor(int position) {
        
        return mLineColorList.get(position);
    }

    /**
     * These return the chart margins computed in onSizeChanged, not the padding set on the View
     * itself.
     */
    public int getPaddingTop() {
	    
	    return mPaddingTop;
	}

	public int getPaddingBottom() {
	    
	    return mPaddingBottom;
	}

	public int getPaddingLeft() {
	    
	    return mPaddingLeft;
	}

	public int getPaddingRight() {
	    
	    return mPaddingRight;
	}
	
    /**
     * Does not rescale. adjustParam and invalidate are needed afterwards for the new limit to take
     * effect on screen.
     */
    public void setLimitX(int limit_x) {
        
        mLimitX = limit_x;
    }
    public int getLimitX() {
        
        return mLimitX;
    }
    
    public void setLimitY(int limit_y) {
        
        mLimitY = limit_y;
    }
    public int getLimitY() {
        
        return mLimitY;
    }

    public float getUnitX() {
        
        return mUnitX;
    }
    public float getUnitY() {
        
        return mUnitY;
    }

    
	/*
	 * 시리즈 추가
	 */
	public int addSeries(List<InfoVO> listVO) {
	    
		// The list is copied, so later changes to the caller's list do not alter the stored
		// series. Each entry's ranking, under the current mRankingType, can raise mLimitY to that
		// ranking plus 2. For example, a best-worse rank of 48 gives a span of 50.
		mChildList = new ArrayList<InfoVO>();
		boolean graph_limit_changed = false;
		
		for (int j = 0; j < listVO.size(); j++) {
			mChildList.add(listVO.get(j));

			if (getRanking(listVO.get(j)) + 2 > mLimitY) {
				mLimitY = getRanking(listVO.get(j)) + 2;
				graph_limit_changed = true;
			}
		}
		
		mGroupList.add(mChildList);


		// The X span becomes size − 1, rounded up to a multiple of 14. For example, 30 entries
		// give 29, then ceil(29/14) × 14 = 42. A list whose size does not exceed the current
		// mLimitX leaves it unchanged.
		if (listVO.size() > mLimitX) {
		    mLimitX = listVO.size() - 1;
		    Log.v("shin", "mLimitX_before : " + mLimitX);
		    
		    // round up to a multiple of 14 days
		    mLimitX = (int)(Math.ceil((double)mLimitX/14.0) * 14.0);
            Log.v("shin", "mLimitX_after  : " + mLimitX);

            graph_limit_changed = true;
		}
		
		// 마지막날짜 구하기
		long update_date = Integer.parseInt(listVO.get(0).getUpdate_date());
		// Entry 0 of a series is taken as its newest day; drawGraph maps later entries further
		// left. Its update date is parsed as an int, so it must be a numeric epoch-seconds string.
		if (update_date > mLastDate) {
		    mLastDate = update_date;
		}
		
		// Records the zoom-out cap. Scales are recomputed only when a limit grew; otherwise the
		// existing mUnitX and mUnitY stay.
		mFullLimitX = mLimitX;
		mFullLimitY = mLimitY;
		if (graph_limit_changed) {
		    adjustParam();
		}
		
		// Returns the new series count, which is the added series' index plus one.
		return mGroupList.size();
	}

	/**
	 * Only stores the type. Limits are not recomputed until makeLimitY runs.
	 */
	public void setRankingType(int ranking) {
	    Log.v("shin", "setRankingType : " + ranking);
	    
	    mRankingType = ranking;
	}

	/**
	 * Recomputes mLimitY from just the days visible in the window 0..mLimitX. It considers every
	 * series in RANKING_TYPE_ALL mode, and otherwise only the shown ones.
	 */
	public void makeLimitY() {
	    
	    int limit_x = mLimitX;
	    
	    mLimitY = 0;
	    mChildList = new ArrayList<InfoVO>();
	    int groupsize = mGroupList.size();
	    // With no series, it returns with mLimitY left at 0.
	    if (groupsize == 0 ) {
	        
	        return;
	    }
	    
	                    for (int j = 0; j < groupsize; j++) {
	                        
	                        if (mRankingType == Constant.RANKING_TYPE_ALL || mShowList.get(j) == true ) {

    	                        mChildList = mGroupList.get(j);
    	                        
    	                        int size = mChildList.size();
    	                        
    	                        // Series whose newest day is older than mLastDate start shift_days
    	                        // positions to the left. Day i therefore reads entry i −
    	                        // shift_days.
    	                        int shift_days = getShiftDays(Integer.parseInt(mChildList.get(0).getUpdate_date()));
    	                        // For example, with shift_days 3 and 10 entries, i runs from 3 up
    	                        // to 12 (or up to limit_x if that is smaller), reading entries 0
    	                        // to 9.
    	                        for (int i = 0 ; i <= limit_x && i <= size - 1 + shift_days ; i++ ) {
    	                            if (i - shift_days >= 0 ) {

    	                                InfoVO vo = mChildList.get(i - shift_days);

    	                                // A ranking of 0, or one above the country and OS maximum,
    	                                // is ignored, so it cannot stretch the axis.
    	                                if (getRanking(vo) != 0 && getRanking(vo) <= Constant.getMaxRanking(vo.getCountry(), vo.getOs())) {
        	                                if (getRanking(vo) + 2 > mLimitY) {
        	                                    mLimitY = getRanking(vo) + 2;
        	                                    // Caps the span at the maximum ranking. For example,
        	                                    // rank 199 with a maximum of 200 gives 201, which is
        	                                    // cut back to 200.
        	                                    if (mLimitY > Constant.getMaxRanking(vo.getCountry(), vo.getOs())) {
        	                                        mLimitY = Constant.getMaxRanking(vo.getCountry(), vo.getOs());
    	                                        }
        	                                }
        	                            }
    	                            }
    	                        }
    	                    }
	                    }

	}

	/*
	 * 랭킹 타입 1~5는 해당 랭킹을 그대로 쓰고,
	 * 그 외에는 보이는 세 시리즈 중 유효한 최대 랭킹을 쓴다
	 */
	public int getRanking(InfoVO vo) {
	    
	    int res = 0;
	    
	    if (mRankingType == Constant.RANKING_TYPE_FREE || mRankingType == Constant.RANKING_TYPE_PAID
	            || mRankingType == Constant.RANKING_TYPE_GROSSING || mRankingType == Constant.RANKING_TYPE_NEWFREE
	            || mRankingType == Constant.RANKING_TYPE_NEWPAID) {
	        
	        res = Constant.getRanking(vo, mRankingType);
	        
	    }
	    else {
	        
	        // Slot order is the main chart, then grossing, then new apps. A price above 0 picks
	        // the paid variants, and otherwise the free ones. The slots line up with mShowList
	        // positions 0 to 2 and palette colours 0 to 2.
	        int[] val = new int[3];
	        
	        if (vo.getPrice() > 0) {
	            val[0] = Constant.getRanking(vo, Constant.RANKING_TYPE_PAID);
	        }
	        else {
	            val[0] = Constant.getRanking(vo, Constant.RANKING_TYPE_FREE);
	        }

            val[1] = Constant.getRanking(vo, Constant.RANKING_TYPE_GROSSING);

            if (vo.getPrice() > 0) {
                val[2] = Constant.getRanking(vo, Constant.RANKING_TYPE_NEWPAID);
            }
            else {
                val[2] = Constant.getRanking(vo, Constant.RANKING_TYPE_NEWFREE);
            }
            
            // Returns 0 when no kind is shown or every shown value exceeds the maximum ranking.
            for (int i=0 ; i<3 ; i++) {
                
                if (mShowList.get(i) == true) {
                    
                    if (val[i] <= Constant.getMaxRanking(vo.getCountry(), vo.getOs()) && val[i] > res) {
                        res = val[i];
                    }
                }
            }
	    }
	    
	    return res;
	}

	
	/**
	 * Set only in onDraw. drawBack, drawGraphAll and drawGraph draw on it, so they rely on onDraw
	 * having run first.
	 */
	Canvas mCanvas;
	Paint mPaint;
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);

		mWidth = getWidth();
		mHeight = getHeight();
		
		// Margins scale with height. For example, a height of 600 gives a unit of 20: top 40 (room
		// for date labels), bottom 20, left 20, and right 60 (room for rank labels).
		int padding = mHeight / 30;
		mPaddingTop = padding * 2;
		mPaddingBottom = padding;
		mPaddingLeft = padding;
		mPaddingRight = padding * 3;
		
		// For example, a width of 700 gives a font size of 20. Stroke widths and dot radius are
		// derived from this value later.
		mFontSize = mWidth / 35;
		
		adjustParam();
		
	}

	/**
	 * For example, a width of 700 with margins of 20 and 60 leaves 620 px. With mLimitX at 42,
	 * that is about 14.76 px per day. A height of 600 with margins of 40 and 20 leaves 540 px,
	 * divided by mLimitY.
	 */
	public void adjustParam(){
		
		mUnitX = (float)(mWidth - mPaddingRight - mPaddingLeft) / (float)mLimitX;
		mUnitY = (float)(mHeight - mPaddingTop - mPaddingBottom) / (float)mLimitY;

	}

	/**
	 * Narrows the window by distance days, clamped at Constant.mGraphMinLimitXForAnimate. It then
	 * refits Y to the visible days, rescales and redraws.
	 */
	public boolean reduceLimitX(int distance){
		
	    int limit = mLimitX-distance;
	    if (limit < Constant.mGraphMinLimitXForAnimate){
	        limit = Constant.mGraphMinLimitXForAnimate;
	    }
	    mLimitX = limit;
	    
	    
	    makeLimitY();

		adjustParam();
		invalidate();
		
		// Returns false once the minimum is reached, so a caller stepping repeatedly knows to
		// stop.
		return (mLimitX == Constant.mGraphMinLimitXForAnimate ? false : true);
	}

	/**
	 * The background and grid are painted first so that the series lines end up on top.
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		mCanvas = canvas;
		drawBack(); // Draw MainLine
		drawGraphAll();
	}

	
	/**
	 * Only negative group or index values are rejected. The group value is otherwise unused.
	 */
	public String getDateString(int group, int index)
	{
		if (group < 0)
			return "";
		
		if (index < 0)
			return "";

		// Index counts calendar days back from mLastDate. For example, index 7 gives the month and
		// day seven days earlier.
		Date date = new Date(mLastDate * 1000);
		
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		
		cal.add(Calendar.DATE, -(index));
		date = cal.getTime();

		// The "M" and "d" patterns give unpadded numbers in the default locale and time zone,
		// joined as month/day.
		SimpleDateFormat CurMonthFormat = new SimpleDateFormat("M");
		int month =  Integer.parseInt(CurMonthFormat.format(date));
		SimpleDateFormat CurDayFormat = new SimpleDateFormat("d");
		int day =  Integer.parseInt(CurDayFormat.format(date));

		return ""+month+"/"+day;
	}	
	
	/**
	 * Strict comparison keeps the first of equally long series. The result is −1 when there are no
	 * series or all are empty, which makes getDateString return blank labels.
	 */
	public int getMaxGroupIndex()
	{
		int max_group = -1;
		int max_count = 0;
		for (int i = 0;i < mGroupList.size(); i++)
		{
			int count = mGroupList.get(i).size();
			if (count > max_count)
			{
				max_count = count;
				max_group = i;
			}
		}
		
		return max_group;
	}
	
	/**
	 * Paints the white background, the border rectangle, the labelled grid lines and, once all
	 * series are loaded, the date and rank labels.
	 */
	public void drawBack(){

		ShapeDrawable mDrawableMain = new ShapeDrawable(new RectShape());
		mDrawableMain.getPaint().setColor(mBackColor);
		mDrawableMain.setBounds(0, 0, mWidth, mHeight);
		mDrawableMain.draw(mCanvas);
        
        // Anti-aliasing and text size set here stay on the shared Paint for the graph lines drawn
        // afterwards.
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(mFontSize);
	    
        mPaint.setStrokeWidth(1.0F);
        mPaint.setColor(mAxisColor);

        // 상단가로줄
        mCanvas.drawLine(mPaddingLeft, mPaddingTop, mWidth - mPaddingRight, mPaddingTop, mPaint);
        // 우측세로줄
        mCanvas.drawLine(mWidth - mPaddingRight, mPaddingTop, mWidth - mPaddingRight, mHeight - mPaddingBottom, mPaint);
        // 하단가로줄
        mCanvas.drawLine(mWidth - mPaddingRight, mHeight - mPaddingBottom, mPaddingLeft, mHeight - mPaddingBottom, mPaint);
        // 좌측세로줄
        mCanvas.drawLine(mPaddingLeft, mHeight - mPaddingBottom, mPaddingLeft, mPaddingTop, mPaint);
        
        int x, y, y1, y2, x1, x2;
        int label_unit;
        
        // Vertical lines are measured leftward from the right border. Running i from 1 to mLimitX
        // − 1 avoids redrawing the two side borders. Only every label_unit-th day gets a line.
        for (int i = 1; i < mLimitX ; i++) {
            
            x = mWidth - mPaddingRight - (int)((i * mUnitX ) + 0.5);
            y1 = mPaddingTop;
            y2 = mHeight - mPaddingBottom;

            label_unit = getLabelUnitX(mLimitX);

            if (i % label_unit == 0) {
                mPaint.setColor(mSubAxisColor);
                mCanvas.drawLine(x, y1, x, y2, mPaint);
            }
            else {
                mPaint.setColor(mGridColor);
            }
        }
        
        // Horizontal lines go down from the top border. Rank 1 always gets a line, and otherwise
        // only multiples of the label step do.
        for (int i = 1; i <= mLimitY ; i++) {
            
            y = mPaddingTop + (int)((i * mUnitY ) + 0.5);
            x1 = mPaddingLeft;
            x2 = mWidth - mPaddingRight;

            label_unit = getLabelUnitY(mLimitY);

            if (i == 1 || i % label_unit == 0) {
            
                mPaint.setColor(mSubAxisColor);
                mCanvas.drawLine(x1, y, x2, y, mPaint);
            }
            else {
                mPaint.setColor(mGridColor);
            }
        }

	    
        int fontSize = mFontSize;
        
        
        // 최다날짜 그룹구하기
		if (mGroupList.size() == mGroupCount)		// 모든항목을 다 읽었을경우만
		{
			int maxGroupIndex = getMaxGroupIndex();

			Log.v("shin", "mLimitX : " + mLimitX);
			Log.v("shin", "mLimitY : " + mLimitY);

	        // 그래프구분 텍스트 써주기
			mPaint.setTypeface(Typeface.create(Typeface.SERIF, Typeface.ITALIC));
			mPaint.setColor(mTextColor);

			String text = "";
			
			
			
			// Date labels sit at day 0 and every label_unit days after it, centred on their grid
			// line above the top border. For example, mLimitX 42 gives a step of 6, so labels fall
			// at days 0, 6, …, 42.
			for (int i = 0 ; i <= mLimitX ; i++ ) {
			    text = "";
                if (i % getLabelUnitX(mLimitX) == 0 ) {

                    text = getDateString(maxGroupIndex, i);
                }
                
                if (!text.isEmpty()) {

                    float str_width = mPaint.measureText(text, 0, text.length());
                    
                    // Subtracting half the measured text width centres the label horizontally on
                    // the day's x position.
                    x = (int)(mWidth - mPaddingRight - (i * mUnitX) - str_width/2 + 0.5);
                    y = mPaddingTop - fontSize / 2;
                    
                    mCanvas.drawText(text, x, y, mPaint);
                }
            }
			
			// Rank labels show 1 and each multiple of the Y step, placed just right of the right
			// border.
			for (int i = 1 ; i <= mLimitY ; i++ ) {
				
			    text = "";
                if (i == 1){
                    text = "1";
                }
                else if (i % getLabelUnitY(mLimitY) == 0 ) {

                    text = "" + i;
                }

                if (!text.isEmpty()) {

                    // Offsetting by fontSize/2.5 pushes the baseline down so the digits sit
                    // roughly centred on their grid line.
                    x = (int)(mWidth - mPaddingRight + fontSize/2.5);
                    y = (int)(mPaddingTop + (i * mUnitY) + fontSize/2.5);
                    
                    mCanvas.drawText(text, x, y, mPaint);
                }
			}
		}
	}

    
    /**
     * Aims for about seven label intervals across the window. For example, 42 gives 6, and
     * anything under 7 gives 1, so the modulo never divides by zero.
     */
    public int getLabelUnitX(int limit_x) {
        
        int label_unit = limit_x / 7;
        if (label_unit == 0) {
            label_unit = 1;
        }
        return label_unit;
    }

    /**
     * The step grows with the rank span. For example, 10 gives 2, 45 gives 10, and 250 gives 50. A
     * span of 45 therefore labels ranks 1, 10, 20, 30 and 40.
     */
    public int getLabelUnitY(int limit_y) {
        
        int label_unit;

        if ( limit_y <= 10 ) {
            label_unit = 2;
        }
        else if ( limit_y <= 20 ) {
            label_unit = 5;
        }
        else if ( limit_y <= 30 ) {
            label_unit = 5;
        }
        else if ( limit_y <= 40 ) {
            label_unit = 10;
        }
        else if ( limit_y <= 50 ) {
            label_unit = 10;
        }
        else if ( limit_y <= 60 ) {
            label_unit = 10;
        }
        else if ( limit_y <= 70 ) {
            label_unit = 15;
        }
        else if ( limit_y <= 80 ) {
            label_unit = 15;
        }
        else if ( limit_y <= 90 ) {
            label_unit = 20;
        }
        else if ( limit_y <= 100 ) {
            label_unit = 20;
        }
        else if ( limit_y <= 110 ) {
            label_unit = 20;
        }
        else if ( limit_y <= 120 ) {
            label_unit = 20;
        }
        else if ( limit_y <= 130 ) {
            label_unit = 25;
        }
        else if ( limit_y <= 140 ) {
            label_unit = 25;
        }
        else if ( limit_y <= 150 ) {
            label_unit = 30;
        }
        else if ( limit_y <= 160 ) {
            label_unit = 30;
        }
        else if ( limit_y <= 170 ) {
            label_unit = 30;
        }
        else if ( limit_y <= 180 ) {
            label_unit = 40;
        }
        else if ( limit_y <= 190 ) {
            label_unit = 40;
        }
        else if ( limit_y <= 200 ) {
            label_unit = 40;
        }
        else { 
            label_unit = 50;
        }
        
        return label_unit;
    }


    
// 그래프
	public void drawGraphAll()
	{
		
		// The same loaded check as drawBack, so partial data is never plotted.
		if (mGroupCount != mGroupList.size()) {
		    
		    Log.v("shin", "mGroupCount : " + mGroupCount + ", mGroupList.size() : " + mGroupList.size());
		    return;
		}
        
	    mPaint.setStrokeWidth(mFontSize / 6);
	    
		// 타입 0: 첫 그룹의 세 가지 랭킹을 함께 그린다
		if (mRankingType == Constant.RANKING_TYPE_ALL) {
		    
		    Log.v("shin", "drawGraphAll - mGroupList.size() : " + mGroupList.size());
		    
		    if (mGroupList.size() == 0 ){
		        
		        return;
		    }
		    
            // The first entry's price decides whether the paid or free chart variants are drawn
            // for the whole series.
            mPaint.setColor(mLineColorList.get(0));
            mChildList = mGroupList.get(0);
            float price = mChildList.get(0).getPrice();

            Log.v("shin", "drawGraphAll - price : " + price);

            // Each shown kind temporarily sets mRankingType to one concrete type, so getRanking
            // inside drawGraph returns just that ranking. Kind k is drawn in palette colour k.
            if (mShowList.get(0) == true) {
                
                if (price > 0){
                    mRankingType = Constant.RANKING_TYPE_PAID;
                }
                else {
                    mRankingType = Constant.RANKING_TYPE_FREE;
                }
                
                mPaint.setColor(mLineColorList.get(0));
                drawGraph(mChildList);
            }
            
            if (mShowList.get(1) == true) {
                
                mRankingType = Constant.RANKING_TYPE_GROSSING;
                mPaint.setColor(mLineColorList.get(1));
                drawGraph(mChildList);
            }

            if (mShowList.get(2) == true) {

                if (price > 0){
                    mRankingType = Constant.RANKING_TYPE_NEWPAID;
                }
                else {
                    mRankingType = Constant.RANKING_TYPE_NEWFREE;
                }
                
                mPaint.setColor(mLineColorList.get(2));
                drawGraph(mChildList);
            }
            
            // Restores the combined mode. Without this, later getRanking and makeLimitY calls
            // would keep using whichever variant was drawn last.
            mRankingType = Constant.RANKING_TYPE_ALL;
		}
		else {
		    
            // In the other modes, each shown series is drawn in the colour at its own index.
            for (int j = 0; j < mGroupList.size(); j++) {

                if (mShowList.get(j) == true) {
                    
                    mPaint.setColor(mLineColorList.get(j));
                    mChildList = mGroupList.get(j);
                    drawGraph(mChildList);
                }
            }
		}
	}
	
	
	/*
	 * 마지막날짜와의 날짜 차이 (1년을 365일로 계산)
	 */
	public int getShiftDays(long datetime) {
	    
	    // Equal timestamps skip the formatting work. Otherwise each date becomes year × 365 + day
	    // of year in the default time zone. For example, day 2 of year Y+1 against day 364 of year
	    // Y gives (Y+1) × 365 + 2 − (Y × 365 + 364) = 3.
	    int shift_days;

        if (mLastDate - datetime == 0) {
            shift_days = 0;
        }
        else {
            long unixTime = mLastDate* 1000;
            Date date = new Date(unixTime);
            SimpleDateFormat CurDayFormat = new SimpleDateFormat("y");
            int year1 = Integer.parseInt(CurDayFormat.format(date));
            CurDayFormat = new SimpleDateFormat("D");
            int days1 = Integer.parseInt(CurDayFormat.format(date));

            unixTime = datetime* 1000;
            date = new Date(unixTime);
            CurDayFormat = new SimpleDateFormat("y");
            int year2 = Integer.parseInt(CurDayFormat.format(date));
            CurDayFormat = new SimpleDateFormat("D");
            int days2 = Integer.parseInt(CurDayFormat.format(date));

            shift_days = year1 * 365 + days1 - (year2 * 365 + days2);
        }
        
        return shift_days;
	}

	/**
	 * X is the day index i, where 0 is mLastDate at the right border; day i reads entry i −
	 * shift_days. It joins consecutive valid points with segments, and puts a dot where a run
	 * begins.
	 */
	public void drawGraph(ArrayList<InfoVO> listVO) {
        
        long update_date;
        int shift_days;
        int max_ranking, ranking, ranking_old, day, x1, x2, y1, y2, size = 0;
	    
	    if (mGroupCount != mGroupList.size()) {
	        return;
	    }
	    
        // The first entry's date gives the series' offset from the newest day across all series.
        update_date = Integer.parseInt(listVO.get(0).getUpdate_date());

        shift_days = getShiftDays(update_date);
        size = listVO.size();

       // 그래프
        x2 = 0;
        y2 = 0;
        
        // Wider than the stroke set in drawGraphAll, and this is the width actually used for the
        // lines.
        mPaint.setStrokeWidth(mFontSize / 5);
               
        max_ranking = Constant.getMaxRanking(listVO.get(0).getCountry(), listVO.get(0).getOs());
        // max_ranking + 1 acts as a "no previous point" marker, so the first plotted point gets a
        // dot rather than a line.
        ranking_old = max_ranking + 1;
        
        // The loop stops at the window's left edge (mLimitX) or after the series' last entry,
        // whichever comes first.
        for (int i = 0 ; i <= mLimitX && i <= size - 1 + shift_days ; i++ ) {
            if (i - shift_days >= 0) {

                day = i;    
                InfoVO vo = listVO.get(day - shift_days);
                
                ranking = getRanking(vo);
                
                x1 = getScrX(day);
                y1 = getScrY(ranking);
                
                // A ranking of 0 draws nothing. It also becomes ranking_old, so the following
                // point gets neither a line nor a dot, and the line resumes only from the point
                // after that.
                if (ranking > 0 && ranking_old > 0 ) {

                    if (day > 0 && ranking != max_ranking+1 && ranking_old != max_ranking+1 ) {
                        mCanvas.drawLine(x1, y1, x2, y2, mPaint);
                    }
                    else if (ranking != max_ranking+1 && ranking_old == max_ranking+1) {
                        // 이전 점이 없을 때는 점만 찍는다
                        mCanvas.drawCircle(x1, y1, mFontSize / 3, mPaint);
                    }
                }
                
                // Remembers this point as the start of the next segment, even when nothing was
                // drawn for it.
                x2 = x1;
                y2 = y1;
                ranking_old = ranking;
            }
		}
	}

	/**
	 * Day 0 maps to the right border, and days grow leftward. For example, with 14.76 px per day,
	 * width 700 and right margin 60, day 10 lands at 700 − 60 − 147 = 493.
	 */
	private int getScrX(int x){
	 
	    return mWidth - mPaddingRight - (int)(mUnitX * x);
	}

	/**
	 * Rank 0 maps to the top border and rank mLimitY to the bottom, so rank 1 sits one unit below
	 * the top.
	 */
	private int getScrY(int y){
	    
	    return mPaddingTop + (int)(mUnitY * y);
	}
    
    
    /**
     * Strictly inside the border, so touches on the margins or labels do not start a drag.
     */
    public boolean InGraphArea(float x, float y) {
        
        return (x < mWidth - mPaddingRight && x > mPaddingLeft && y < mHeight - mPaddingBottom && y > mPaddingTop ? true : false);
    }
    


    /** Determine the space between the first two fingers */
    private float spacing(MotionEvent event) {
       // Straight-line distance between pointers 0 and 1. It needs at least two pointers down.
       float x = event.getX(0) - event.getX(1);
       float y = event.getY(0) - event.getY(1);
       return FloatMath.sqrt(x * x + y * y);
    }
        
    /**
     * posX1/posY1 anchor the current drag step and posX2/posY2 hold the latest move. X and Y are
     * computed from these with offsetX and offsetY.
     */
    int posX1 = 0, posX2 = 0;
    int posY1 = 0, posY2 = 0;
    int oldLimitX;
    private float offsetX ;
    private float offsetY ;
    private float X, Y;

    
    /**
     * oldDist moves only after a zoom step is applied, so small pinch movements build up until
     * they pass the threshold.
     */
    float oldDist = 1f, newDist = 1f;
    
    // We can be in one of these 3 states
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    /**
     * ACTION_DOWN inside the graph area sets DRAG, a second finger sets ZOOM, and any finger
     * lifting resets to NONE.
     */
    int mode = NONE;

    /**
     * Returning true keeps the gesture's later events coming. Returning false happens when a
     * finger lifts, or when a zoom step is refused at a limit.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        
        boolean res = true;
        // The threshold scales with width. For example, a width of 700 gives 14 px per day step.
        int drag_unit = mWidth / 50;
        float distance;
        int dx;
        
       int act = event.getAction();
        
        switch (act & MotionEvent.ACTION_MASK) {
        // Drag mode starts only when the first finger lands inside the plotting area.
        case MotionEvent.ACTION_DOWN:
            Log.v("shin", "ACTION_DOWN");
            if (InGraphArea(event.getX(), event.getY()) == true){
                posX1 = (int) event.getX();
                posY1 = (int) event.getY();
                
                offsetX = posX1 - X;
                offsetY = posY1 - Y;
                
                mode = DRAG;
                Log.v("shin", "mode=DRAG");
            }
            break;

            // Starting second finger
        case MotionEvent.ACTION_POINTER_DOWN:
            Log.v("shin", "ACTION_POINTER_DOWN");

            // Both distances start equal, so the first zoom needs a full threshold of finger
            // movement.
            mode = ZOOM;
            newDist = spacing(event);
            oldDist = spacing(event);
            
            Log.v("shin", "newDist=" + newDist);
            Log.v("shin", "oldDist=" + oldDist);
            Log.v("shin", "mode=ZOOM");
            oldLimitX = mLimitX;
            break;
        
        case MotionEvent.ACTION_UP:
            Log.v("shin", "ACTION_UP");
            
            mode = NONE;
            res = false;
                break;

        case MotionEvent.ACTION_POINTER_UP:
            Log.v("shin", "ACTION_POINTER_UP");
            
            mode = NONE;
            res = false;
            break;

        case MotionEvent.ACTION_MOVE:
                
            // Dragging only tracks positions. It changes no limits and triggers no redraw.
            if (mode == DRAG) {
                
                // X and Y are derived from the previous move's position, before posX2 and posY2
                // are refreshed just below.
                X = posX2 - offsetX;
                Y = posY2 - offsetY;
            
                posX2 = (int) event.getX();
                posY2 = (int) event.getY();

                // Once movement passes the threshold, the anchor jumps to the current point and
                // the next step is measured from there.
                if ( Math.abs(posX2 - posX1) > drag_unit || Math.abs(posY2 - posY1) > drag_unit) {
                    Log.v("shin", "posX1 : " + posX1 + ", posX2 : " + posX2 + ", shiftX : " + (posX2 - posX1));

                    posX1 = posX2;
                    posY1 = posY2;
                    
                    Log.v("shin", "dragging");
                    
                }
            }
            else {
                
                if (mode == ZOOM) {
                    
                    newDist = spacing(event);
                    
                    // Fingers spreading apart by more than the threshold narrows the window, which
                    // zooms in.
                    if (newDist - oldDist > drag_unit)                           // zoom in
                    {
                        // The check uses "<", so a window exactly at the minimum still gets
                        // through and is clamped there below.
                        if (mLimitX < Constant.mGraphMinLimitX) {

                            res = false;
                            break;
                        }

                        distance = Math.abs(newDist - oldDist);
                        // Rounds to whole days. For example, a 45 px spread with a 14 px unit
                        // gives 45/14 + 0.5 ≈ 3.7, which truncates to 3 days removed.
                        dx = (int) (distance / drag_unit + 0.5);
                        
                        mLimitX -= dx;
                        if (mLimitX < Constant.mGraphMinLimitX) {
                            mLimitX = Constant.mGraphMinLimitX;
                        }

                        Log.v("shin", "zoom in - " + distance + ", " + dx + ", " + mLimitX);

                        // Limits first, then scales, then redraw; each step reads the result of
                        // the one before.
                        makeLimitY();

                        adjustParam();
                        invalidate();

                        oldDist = newDist;
                    }
                    else if (oldDist - newDist > drag_unit)                      // zoom out
                    {
                        // Zooming out is refused once the window is already at its full width of
                        // mFullLimitX.
                        if (mLimitX > mFullLimitX -1 ) {

                            res = false;
                            break;
                        }

                        Log.v("shin", "zoom out");

                        distance = Math.abs(newDist - oldDist);
                        dx = (int) (distance / drag_unit + 0.5);
                        
                        // The window widens by the rounded day count and is capped at the span set
                        // by addSeries.
                        mLimitX += dx;
                        if (mLimitX > mFullLimitX) {
                            mLimitX = mFullLimitX;
                        }
                        Log.v("shin", "zoom out - " + distance + ", " + dx + ", " + mLimitX);

                        makeLimitY();

                        adjustParam();
                        invalidate();

                        oldDist = newDist;
                    }
                }
            }
            
            break;
        }
        
        return res;
    }
    
    
}

// End of Class
