/*
 * A custom view that draws five grid-size choices, 3x3 through 7x7, across a stretched background
 * bitmap and lets a touch pick one. currentValue holds the selected slot index and startValue
 * offsets it to a size. onDraw paints the selected label white with a dot bitmap under it and the
 * other labels yellow. onTouchEvent maps the touch x to a slot, stores it, redraws and reports the
 * size to the listener.
 */
package com.bratefen.SubmachineGun;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class DiffSelectView extends View {

	private Paint mPaint;
	private Bitmap mBackground;
	private Bitmap mDotNo;
	private Bitmap mDotYes;
	private Context mContext;
	private Rect mSrcBg;
	private Rect mSrcDotNoRect;
	private Rect mSrcDotYesRect;

	// 难度
	// 默认0,3X3
	private int currentValue = 0;
	/**
	 * Size shown in slot 0, so slot i stands for (i+3)x(i+3).
	 */
	private int startValue = 3;
	private OnValueChange mOnValueChange;

	public DiffSelectView(Context context) {
		this(context, null);

	}

	public DiffSelectView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DiffSelectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		init();
	}

	private void init() {
		mBackground = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.df_bg);
		mDotNo = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ad_close);
		mDotYes = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.df_dot);

		mSrcBg = new Rect(0, 0, mBackground.getWidth(), mBackground.getHeight());
		mSrcDotYesRect = new Rect(0, 0, mDotYes.getWidth(), mDotYes.getHeight());
		mSrcDotNoRect = new Rect(0, 0, mDotNo.getWidth(), mDotNo.getHeight());

		this.setFocusable(true);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 绘制背景
		canvas.drawBitmap(mBackground, mSrcBg, new Rect(0, 0, getWidth(), getHeight()), null);

		// 计算出点的最左边
		// 先计算出每格距离
		int sp = getWidth() / 5;
		// With width 500, sp is 100 and start is 50, so slot 2's dot begins at x 250.
		int start = sp / 2;

		// 画点
		int dotTop = (int)(32 * getHeight() / 58.0f);
		// Dot position and size scale from a 58-unit-high layout; at height 116, dotTop is 64 and
		// dotW is 32.
		int dotW = (int)(16 * getHeight() / 58.0f);
		for (int i = 0; i < 5; i++) {
			Rect tarDotRect = new Rect(i * sp + start, dotTop, i * sp + start + dotW, dotTop + dotW);
			int value = i + startValue; 
			
			//绘制文字
			String text = value + "x" + value;
			int textSize = (int)mPaint.measureText(text);
			
			if (currentValue == i) {
				mPaint.setColor(Color.WHITE);
				// Centres the label on the dot's left edge, with its baseline fixed at y 10.
				canvas.drawText( text, i * sp + start - (textSize / 2), 10, mPaint);
				canvas.drawBitmap(mDotYes, mSrcDotYesRect, tarDotRect, null);
			} else {							
				
				mPaint.setColor(Color.YELLOW);
				canvas.drawText(text, i * sp + start - (textSize / 2), 10, mPaint);
			}
		}

	}

	public void setCurrentValue(int value) {
		// Turns a size into a slot index, e.g. 5 becomes 2; it shows on the next draw.
		currentValue = value - startValue;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int sp = getWidth() / 5;

		// 计算位置
		int v = (int) event.getX() / sp;
		// Integer division picks the slot: at width 500, x 260 gives slot 2, reported as size 5.
		currentValue = v;
		invalidate();

		if (mOnValueChange != null) {
			mOnValueChange.ValueChange(startValue + v);
		}

		return super.onTouchEvent(event);
	}

	public void setOnValueChange(OnValueChange mOnValueChange) {
		this.mOnValueChange = mOnValueChange;
	}

	/**
	 * Receives the grid size, not the slot index.
	 */
	public interface OnValueChange {
		public void ValueChange(int value);
	}
}
