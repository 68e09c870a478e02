/*
 * Builds, once, the localized text set that PlayServiceManager displays, mapping each of its items
 * to an app string. get creates the set on its first call and returns that same object afterwards,
 * so the texts read at that moment stay in use.
 */
package br.com.lanriza.share.playservice;

import br.com.lanriza.Strings;

import com.google.example.games.basegameutils.PlayServiceManager;

public class PlayServiceStrings {

	/**
	 * Null until the first call to get.
	 */
	private static PlayServiceManager.Strings sStrings = null;

	private static PlayServiceManager.Strings create() {
		PlayServiceManager.Strings strings = new PlayServiceManager.Strings();

		strings.set(PlayServiceManager.Strings.Item.NOT_AVAILABLE, Strings.PLAY_SERVICE_NOT_AVAILABLE.getString());
		strings.set(PlayServiceManager.Strings.Item.SCORE_FAILED, Strings.PLAY_SERVICE_SCORE_FAILED.getString());
		strings.set(PlayServiceManager.Strings.Item.CONFIRM, Strings.PLAY_SERVICE_CONFIRM_SIGNOUT.getString());
		strings.set(PlayServiceManager.Strings.Item.YES, Strings.YES.getString());
		strings.set(PlayServiceManager.Strings.Item.NO, Strings.NO.getString());

		return strings;
	}

	public static PlayServiceManager.Strings get() {
		if (sStrings == null) {
			sStrings = create();
		}

		return sStrings;
	}

}
