package vn.com.welvorio.reader.pack014;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
