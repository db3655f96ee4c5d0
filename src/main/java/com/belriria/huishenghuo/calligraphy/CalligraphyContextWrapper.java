/*
 * Wraps a Context so that inflating layouts through it uses a cloned LayoutInflater with
 * FontFactory as its Factory2. FontFactory creates each view itself and then sets a typeface on
 * any TextView, taking the path from the view's font attribute or else the default in
 * CalligraphyConfig. Typefaces live in a static map keyed by path, so each font asset is loaded
 * once per process and shared by all wrappers.
 */
package com.belriria.huishenghuo.calligraphy;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * 包装Activity的Context,使其填充的文字控件使用配置的字体(布局中fontPath属性优先)
 */
public class CalligraphyContextWrapper extends ContextWrapper {
	private static final String[] PREFIXES = { "android.widget.", "android.webkit.", "android.view." };
	private static final Map<String, Typeface> TYPEFACES = new HashMap<String, Typeface>();
	private LayoutInflater inflater;

	private CalligraphyContextWrapper(Context base) {
		super(base);
	}

	public static ContextWrapper wrap(Context base) {
		return new CalligraphyContextWrapper(base);
	}

	@Override
	public Object getSystemService(String name) {
		// Only the layout inflater service is replaced; every other service comes from the base
		// context.
		if (LAYOUT_INFLATER_SERVICE.equals(name)) {
			if (inflater == null) {
				// cloneInContext makes inflated views receive this wrapper as their context. The
				// factory is attached once, because an inflater accepts setFactory2 only one time.
				inflater = LayoutInflater.from(getBaseContext()).cloneInContext(this);
				inflater.setFactory2(new FontFactory(inflater));
			}
			return inflater;
		}
		return super.getSystemService(name);
	}

	private static class FontFactory implements LayoutInflater.Factory2, CalligraphyActivityFactory {
		private final LayoutInflater inflater;

		FontFactory(LayoutInflater inflater) {
			this.inflater = inflater;
		}

		@Override
		public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
			View view = null;
			// A bare tag such as TextView is tried with each framework prefix until one loads. A
			// dotted name gets a single try with a null prefix. If nothing loads, view stays null,
			// no font is applied, and the inflater creates the view its own way.
			for (String prefix : name.indexOf('.') < 0 ? PREFIXES : new String[] { null }) {
				try {
					view = inflater.createView(name, prefix, attrs);
					break;
				} catch (ClassNotFoundException e) {
					// 尝试下一个包名
				}
			}
			return onActivityCreateView(parent, view, name, context, attrs);
		}

		@Override
		public View onCreateView(String name, Context context, AttributeSet attrs) {
			return onCreateView(null, name, context, attrs);
		}

		@Override
		public View onActivityCreateView(View parent, View view, String name, Context context, AttributeSet attrs) {
			CalligraphyConfig config = CalligraphyConfig.get();
			// Subclasses of TextView such as Button and EditText also get the font. Without an
			// installed config, views pass through unchanged.
			if (view instanceof TextView && config != null) {
				String fontPath = config.getFontPath();
				TypedArray a = context.obtainStyledAttributes(attrs, new int[] { config.getAttrId() });
				// The layout's font attribute wins over the default path. If both are null, the
				// view keeps its typeface.
				if (a.getString(0) != null) {
					fontPath = a.getString(0);
				}
				// The TypedArray is recycled before the typeface lookup, once its only value has
				// been read.
				a.recycle();
				if (fontPath != null) {
					((TextView) view).setTypeface(typeface(context, fontPath));
				}
			}
			return view;
		}

		private static Typeface typeface(Context context, String fontPath) {
			// The map is static and shared by every wrapper, so lookup and insert happen under one
			// lock. createFromAsset throws for a missing asset, and nothing is cached in that
			// case.
			synchronized (TYPEFACES) {
				Typeface typeface = TYPEFACES.get(fontPath);
				if (typeface == null) {
					typeface = Typeface.createFromAsset(context.getAssets(), fontPath);
					TYPEFACES.put(fontPath, typeface);
				}
				return typeface;
			}
		}
	}
}
