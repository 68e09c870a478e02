package br.com.lanriza;

public final class BuildConfig {

	public final static boolean DEBUG = true;

}
