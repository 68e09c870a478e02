// Stand-in for AndEngine's Music: keeps play/pause/position/volume/looping as state, plays no sound.
// While playing, a callback on the main looper fires at the track's end (length read from the .ogg),
// stops it and calls the completion listener, so the looper's clock drives a playlist.
package org.anddev.andengine.audio.music;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class Music {

	private final String mAssetPath;
	private final int mDurationMilliseconds;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mEndRunnable = new Runnable() {
		@Override
		public void run() {
			Music.this.onEnd();
		}
	};

	private MediaPlayer.OnCompletionListener mOnCompletionListener;
	private boolean mPlaying;
	private boolean mLooping;
	private float mVolume = 1f;
	/** Position at mStartUptime (while playing) or the kept position (while not). */
	private int mPositionMilliseconds;
	private long mStartUptime;
	private int mPlayCount;

	Music(final String pAssetPath, final int pDurationMilliseconds) {
		this.mAssetPath = pAssetPath;
		this.mDurationMilliseconds = pDurationMilliseconds;
	}

	public void play() {
		if(this.mPlaying) {
			return;
		}
		if(this.mPositionMilliseconds >= this.mDurationMilliseconds) {
			this.mPositionMilliseconds = 0;
		}
		this.mPlaying = true;
		this.mPlayCount++;
		this.mStartUptime = SystemClock.uptimeMillis();
		this.scheduleEnd();
	}

	public void resume() {
		this.play();
	}

	public void pause() {
		if(!this.mPlaying) {
			return;
		}
		this.mPositionMilliseconds = this.getCurrentPosition();
		this.mPlaying = false;
		this.mHandler.removeCallbacks(this.mEndRunnable);
	}

	public void seekTo(final int pMilliseconds) {
		this.mPositionMilliseconds = pMilliseconds;
		if(this.mPlaying) {
			this.mStartUptime = SystemClock.uptimeMillis();
			this.scheduleEnd();
		}
	}

	public boolean isPlaying() {
		return this.mPlaying;
	}

	public void setVolume(final float pVolume) {
		this.mVolume = pVolume;
	}

	public float getVolume() {
		return this.mVolume;
	}

	public void setLooping(final boolean pLooping) {
		this.mLooping = pLooping;
	}

	public boolean isLooping() {
		return this.mLooping;
	}

	public void setOnCompletionListener(final MediaPlayer.OnCompletionListener pOnCompletionListener) {
		this.mOnCompletionListener = pOnCompletionListener;
	}

	public int getCurrentPosition() {
		if(!this.mPlaying) {
			return this.mPositionMilliseconds;
		}
		return (int) Math.min(this.mDurationMilliseconds, this.mPositionMilliseconds + SystemClock.uptimeMillis() - this.mStartUptime);
	}

	public int getDuration() {
		return this.mDurationMilliseconds;
	}

	public String getAssetPath() {
		return this.mAssetPath;
	}

	/** How often play/resume started this track. */
	public int getPlayCount() {
		return this.mPlayCount;
	}

	private void scheduleEnd() {
		this.mHandler.removeCallbacks(this.mEndRunnable);
		// An unreadable length (0) never ends, rather than ending at once over and over.
		if(this.mDurationMilliseconds > 0) {
			this.mHandler.postDelayed(this.mEndRunnable, Math.max(0, this.mDurationMilliseconds - this.mPositionMilliseconds));
		}
	}

	private void onEnd() {
		if(this.mLooping) {
			this.mPositionMilliseconds = 0;
			this.mStartUptime = SystemClock.uptimeMillis();
			this.scheduleEnd();
			return;
		}
		this.mPlaying = false;
		this.mPositionMilliseconds = this.mDurationMilliseconds;
		if(this.mOnCompletionListener != null) {
			this.mOnCompletionListener.onCompletion(null);
		}
	}
}
