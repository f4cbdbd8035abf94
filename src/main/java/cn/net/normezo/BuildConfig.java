package cn.net.normezo;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
