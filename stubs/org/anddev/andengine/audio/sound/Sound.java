// Stand-in for AndEngine's Sound: play() is fire-and-forget and only counted; no sound is made.
package org.anddev.andengine.audio.sound;

public class Sound {

	private final String mAssetPath;
	private int mPlayCount;

	Sound(final String pAssetPath) {
		this.mAssetPath = pAssetPath;
	}

	public void play() {
		this.mPlayCount++;
	}

	/** How often play() was called. */
	public int getPlayCount() {
		return this.mPlayCount;
	}

	public String getAssetPath() {
		return this.mAssetPath;
	}
}
