package ru.al.exiftool;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
