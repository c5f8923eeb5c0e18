package com.velmedor.appchart.colorcheck;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * Check box drawn in the colour of a graph line: filled when checked, an outline when unchecked,
 * and a grey outline when disabled.
 */
public class colorCheck extends CompoundButton {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mColor = Color.BLACK;

	public colorCheck(Context context, AttributeSet attrs) {
		super(context, attrs);
		int size = (int)(24 * getResources().getDisplayMetrics().density);
		setMinimumWidth(size);
		setMinimumHeight(size);
		setClickable(true);
	}

	public void setColor(int color) {
		mColor = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = getHeight() / 8f;
		mPaint.setStrokeWidth(stroke);
		mPaint.setColor(isEnabled() ? mColor : Color.LTGRAY);
		mPaint.setStyle(isChecked() && isEnabled() ? Paint.Style.FILL : Paint.Style.STROKE);
		canvas.drawRect(stroke, stroke, getWidth() - stroke, getHeight() - stroke, mPaint);
	}
}
