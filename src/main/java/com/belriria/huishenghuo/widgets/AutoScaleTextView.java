/*
 * Shrinks the text size one pixel at a time, starting from the size set at construction, until the
 * text fits the width inside the padding or reaches about 6sp. The fit is recomputed on every text
 * change and every size change.
 */
package com.belriria.huishenghuo.widgets;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 文字超出宽度时自动缩小字号(用于数量显示)
 */
public class AutoScaleTextView extends TextView {
	private float maxTextSize;
	private final float minTextSize;

	public AutoScaleTextView(Context context) {
		this(context, null);
	}

	public AutoScaleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Captured once at construction; refitText's own setTextSize calls never change it, so
		// shorter text can grow back up to this size.
		maxTextSize = getTextSize();
		minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6, getResources().getDisplayMetrics());
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// getWidth is 0 before the first layout, so refitText returns early until onSizeChanged
		// supplies a width.
		refitText(getWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		refitText(w);
	}

	private void refitText(int width) {
		int available = width - getPaddingLeft() - getPaddingRight();
		if (available <= 0 || maxTextSize == 0) {
			return;
		}
		// Measures with a copy, so trial sizes never touch the view's own paint.
		Paint paint = new Paint(getPaint());
		float size = maxTextSize;
		paint.setTextSize(size);
		// For example, with a 30px maximum, text 120px wide and 100px available, the size drops to
		// 29, 28 and so on until the text fits or the size is no longer above the minimum.
		while (size > minTextSize && paint.measureText(getText().toString()) > available) {
			size -= 1;
			paint.setTextSize(size);
		}
		setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
}
