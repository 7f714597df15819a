/*
 * Draws the page dots itself once a margin is set. It keeps its own copy of the pager, the current
 * page and the scroll offset, fed by the pager callbacks, and uses them for measuring and drawing.
 */
package com.solrania.servicehelper.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.viewpagerindicator.CirclePageIndicator;

/**
 * CirclePageIndicator whose gap between circles can be set. Until setMarginBetweenCircles is
 * called it draws as CirclePageIndicator does.
 */
public class CustomCirclePageIndicator extends CirclePageIndicator {

	/**
	 * A negative value means no margin has been set, so onMeasure and onDraw defer to
	 * CirclePageIndicator.
	 */
	private float mMargin = -1;
	private ViewPager mPager;
	private int mPage;
	private float mOffset;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CustomCirclePageIndicator(Context context) {
		super(context);
	}

	public CustomCirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMarginBetweenCircles(float margin) {
		mMargin = margin;
		requestLayout();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view) {
		super.setViewPager(view);
		mPager = view;
		mPage = view.getCurrentItem();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		mPage = position;
		mOffset = positionOffset;
		super.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		mPage = position;
		mOffset = 0;
		super.onPageSelected(position);
	}

	private int count() {
		return (mPager == null || mPager.getAdapter() == null) ? 0 : mPager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mMargin >= 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
			int count = count();
			float r = getRadius();
			// Example: no padding, 3 pages, radius 4 and margin 6 give 24 + 12 + 1 = 37 pixels.
			// Zero pages give just the padding plus 1.
			int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * r + Math.max(0, count - 1) * mMargin + 1);
			if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
				width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
			}
			// Only the width changes; the height measured by the superclass is kept.
			setMeasuredDimension(width, getMeasuredHeight());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mMargin < 0) {
			super.onDraw(canvas);
			return;
		}
		int count = count();
		if (count == 0) {
			return;
		}
		float r = getRadius();
		float step = 2 * r + mMargin;
		float total = count * 2 * r + (count - 1) * mMargin;
		// Centres the row within the padded width and points at the first circle's centre. With
		// width 100, no padding and a row total of 36, left is 32 + 4 = 36.
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2 + r;
		float cy = getHeight() / 2f;
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(getPageColor());
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * step, cy, r, mPaint);
		}
		mPaint.setColor(getFillColor());
		// The filled dot slides with the scroll. Page 1 at offset 0.5 draws it halfway between the
		// second and third dots.
		canvas.drawCircle(left + (mPage + mOffset) * step, cy, r, mPaint);
	}
}
