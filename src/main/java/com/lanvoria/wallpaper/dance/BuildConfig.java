package com.lanvoria.wallpaper.dance;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
