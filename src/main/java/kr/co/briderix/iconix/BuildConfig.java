package kr.co.briderix.iconix;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
}
