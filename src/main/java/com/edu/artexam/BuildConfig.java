package com.edu.artexam;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
