package com.nortetix.tribalrush.r2;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
