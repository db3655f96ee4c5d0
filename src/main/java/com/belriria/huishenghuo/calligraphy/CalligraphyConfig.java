/*
 * Keeps a single process-wide font setting, made with Builder and installed by initDefault, which
 * replaces any earlier one. get returns null until initDefault has run. Both fields are final, so
 * an installed config cannot change.
 */
package com.belriria.huishenghuo.calligraphy;

/**
 * 全局字体配置: 默认字体的assets路径,以及在布局中单独指定字体的属性
 */
public class CalligraphyConfig {
	private static CalligraphyConfig instance;
	private final String fontPath;
	private final int attrId;

	private CalligraphyConfig(Builder builder) {
		this.fontPath = builder.fontPath;
		this.attrId = builder.attrId;
	}

	public static void initDefault(CalligraphyConfig config) {
		instance = config;
	}

	static CalligraphyConfig get() {
		return instance;
	}

	String getFontPath() {
		return fontPath;
	}

	int getAttrId() {
		return attrId;
	}

	public static class Builder {
		private String fontPath;
		private int attrId;

		/**
		 * Path of a font file under assets, used for every TextView that does not set the font
		 * attribute.
		 */
		public Builder setDefaultFontPath(String fontPath) {
			this.fontPath = fontPath;
			return this;
		}

		/**
		 * Attribute resource id that a layout can set on a TextView to choose its own font path.
		 */
		public Builder setFontAttrId(int attrId) {
			this.attrId = attrId;
			return this;
		}

		public CalligraphyConfig build() {
			return new CalligraphyConfig(this);
		}
	}
}
