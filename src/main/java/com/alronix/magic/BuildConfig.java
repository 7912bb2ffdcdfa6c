package com.alronix.magic;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
