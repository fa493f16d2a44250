package com.dortanor.meitao;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
