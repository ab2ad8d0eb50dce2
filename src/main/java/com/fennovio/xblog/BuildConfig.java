package com.fennovio.xblog;

/**
 * 构建常量  与 AndroidManifest.xml 的 versionName 保持一致
 */
public final class BuildConfig {
    public static final String VERSION_NAME = "1.0.0";

    private BuildConfig() {
    }
}
