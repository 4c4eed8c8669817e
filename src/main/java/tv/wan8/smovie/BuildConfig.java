package tv.wan8.smovie;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
