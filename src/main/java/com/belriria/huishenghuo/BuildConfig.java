package com.belriria.huishenghuo;

/**
 * 公用配置类
 *
 */
public final class BuildConfig {
    /** 是否是调试版本 */
    public static final boolean DEBUG = false;
}
