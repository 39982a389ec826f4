package com.elvenex.casino;

/**
 * Application debugging flag
 */
public final class BuildConfig
{
    public final static boolean DEBUG = true;
}
