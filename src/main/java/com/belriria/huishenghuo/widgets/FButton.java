/*
 * Both constructors end in the two-argument one, whose only change to Button is turning off
 * all-caps.
 */
package com.belriria.huishenghuo.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 扁平按钮: 无阴影、不抬升, 文字保持原样大小写
 */
public class FButton extends Button {

	public FButton(Context context) {
		this(context, null);
	}

	public FButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAllCaps(false);
	}
}
