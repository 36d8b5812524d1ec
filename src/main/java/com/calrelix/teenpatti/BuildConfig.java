package com.calrelix.teenpatti;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
