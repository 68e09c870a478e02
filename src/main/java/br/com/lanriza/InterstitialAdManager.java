/*
 * Throttles interstitial ads with two stored timestamps: onCreateActivity records creation time
 * and resets the last-shown time to 0, onShowAd records each display, and canShowAd checks the
 * current time against them.
 */
package br.com.lanriza;

import android.app.Activity;

import java.util.Date;

public class InterstitialAdManager {
	
	private static final String PREFS_TIME_CREATE         = "TIME_CREATE";
	private static final String PREFS_TIME_SHOW           = "TIME_SHOW";
	private static final long   MIN_INTERVAL_CLOSE_ACTIVITY = (long) 200 * 1000;             // Intervalo mínimo entre exibições de anúncios ao fechar a Activity em milisegundos.
	private static final long   MIN_INTERVAL_CLOSE_GAME_OVER = (long) 300 * 1000;            // Intervalo mínimo entre exibições de anúncios ao fechar o Game Over em milisegundos.
	
	public enum Type {
		ON_CLOSE_GAME_OVER,
		ON_CLOSE_ACTIVITY
	}
	
	public static void onCreateActivity(Activity pActivity) {
		CommonPrefs.savePrefs(pActivity, PREFS_TIME_SHOW, 0L);
		CommonPrefs.savePrefs(pActivity, PREFS_TIME_CREATE, new Date().getTime());
	}
	
	public static void onShowAd(Activity pActivity) {
		CommonPrefs.savePrefs(pActivity, PREFS_TIME_SHOW, new Date().getTime());
	}
	
	/**
	 * Game over waits 300 s from the last ad, or from creation if none has shown yet (created at 0
	 * s, asked at 250 s gives false); closing an activity allows an ad when none has shown, else
	 * needs 200 s.
	 */
	public static boolean canShowAd(Activity pActivity, Type pType) {
		boolean result      = true;
		long    now         = new Date().getTime();
		long    timeShow    = CommonPrefs.getLong(pActivity, PREFS_TIME_SHOW,   0L);
		long    timeCreate  = CommonPrefs.getLong(pActivity, PREFS_TIME_CREATE, 0L);
		if (pType == Type.ON_CLOSE_GAME_OVER) {
			if (timeShow == 0) {
				if (now <= (timeCreate + MIN_INTERVAL_CLOSE_GAME_OVER)) {
					result = false;
				}
			}else if (now <= (timeShow + MIN_INTERVAL_CLOSE_GAME_OVER)) {
				result = false;
			}
		}else if (timeShow != 0 && now <= (timeShow + MIN_INTERVAL_CLOSE_ACTIVITY)) {
			result = false;
		}
		return result;
	}
}
