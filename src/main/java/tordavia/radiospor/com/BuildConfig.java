package tordavia.radiospor.com;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
