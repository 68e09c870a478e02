/*
 * Resumes a music track only when sound is globally enabled.
 */
package br.com.lanriza;

import org.anddev.andengine.audio.music.Music;

public class MusicManager {
	public static void resume(Music pMusic) {
		if(Global.isSoundEnabled())
			pMusic.resume();
	}
}
