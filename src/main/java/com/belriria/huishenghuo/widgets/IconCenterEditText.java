/*
 * Turns editor actions into a search callback. The IME search action, or an Enter key event, calls
 * the listener for the key-down only and is consumed whether or not a listener is set. All other
 * actions return false and keep their default handling.
 */
package com.belriria.huishenghuo.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 搜索输入框: 按键盘的搜索或回车键时通知监听器
 */
public class IconCenterEditText extends EditText {
	private OnSearchClickListener listener;

	public interface OnSearchClickListener {
		void onSearchClick(View view);
	}

	public IconCenterEditText(Context context) {
		this(context, null);
	}

	public IconCenterEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// IME action buttons arrive with a null event, so Enter is detected only when a
				// key event is present.
				boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
				if (actionId == EditorInfo.IME_ACTION_SEARCH || enter) {
					// Accepting only key-down or a null event keeps a hardware Enter, which sends
					// both down and up, from firing twice.
					if (listener != null && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
						listener.onSearchClick(IconCenterEditText.this);
					}
					return true;
				}
				return false;
			}
		});
	}

	public void setOnSearchClickListener(OnSearchClickListener listener) {
		this.listener = listener;
	}
}
