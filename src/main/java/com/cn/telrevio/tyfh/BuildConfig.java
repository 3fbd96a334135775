package com.cn.telrevio.tyfh;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
}
