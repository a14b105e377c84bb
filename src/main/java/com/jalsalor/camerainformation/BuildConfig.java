package com.jalsalor.camerainformation;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
