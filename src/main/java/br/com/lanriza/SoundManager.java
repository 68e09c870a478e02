/*
 * Plays a sound only when sound is globally enabled.
 */
package br.com.lanriza;

import org.anddev.andengine.audio.sound.Sound;

public class SoundManager {
	public static void play(Sound pSound) {
		if(Global.isSoundEnabled())
			pSound.play();
	}
}
