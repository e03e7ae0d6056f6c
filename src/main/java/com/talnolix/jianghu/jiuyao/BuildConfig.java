package com.talnolix.jianghu.jiuyao;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
