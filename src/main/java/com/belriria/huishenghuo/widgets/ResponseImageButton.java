/*
 * ImageButton with the same press feedback: only the background is dimmed to alpha 160 on press
 * and reset to 255 on release or cancel, and the image itself is left alone. The event then goes
 * to ImageButton as usual.
 */
package com.belriria.huishenghuo.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

public class ResponseImageButton extends ImageButton {

	public ResponseImageButton(Context context) {
		super(context);
	}

	public ResponseImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isEnabled()) {
			// mutate() keeps the alpha change off other views sharing this background; without a
			// background nothing is dimmed.
			Drawable d = getBackground() == null ? null : getBackground().mutate();
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					if (d != null) {
						d.setAlpha(160);
						d.invalidateSelf();
					}
	
					break;
				}
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP: {
					if (d != null) {
						d.setAlpha(255);
						d.invalidateSelf();
					}
	
					break;
				}
			}
		}

		return super.onTouchEvent(event);
	}
}
