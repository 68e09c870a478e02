// Stand-in for AndEngine's BaseGameActivity: drives the game's load steps and the engine from the
// activity lifecycle; draws nothing.
package org.anddev.andengine.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.opengl.view.RenderSurfaceView;

public abstract class BaseGameActivity extends Activity {
	protected Engine mEngine;
	protected RenderSurfaceView mRenderSurfaceView;

	private boolean mGameLoaded = false;
	private boolean mGamePaused = true;
	private boolean mActivityResumed = false;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final Runnable mResumeRunnable = new Runnable() {
		@Override
		public void run() {
			if(BaseGameActivity.this.mActivityResumed && BaseGameActivity.this.mGamePaused) {
				BaseGameActivity.this.doResume();
			}
		}
	};

	public BaseGameActivity() {
	}

	public abstract Engine onLoadEngine();

	public abstract void onLoadResources();

	public abstract Scene onLoadScene();

	public abstract void onLoadComplete();

	@Override
	protected void onCreate(final Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		this.mEngine = this.onLoadEngine();
		// Engine options such as fullscreen and orientation are not applied here, unlike
		// AndEngine's onCreate.
		this.onSetContentView();
	}

	/** Resuming is finished from the main looper once the activity is up (as on window focus). */
	@Override
	protected void onResume() {
		super.onResume();
		this.mActivityResumed = true;
		this.mHandler.removeCallbacks(this.mResumeRunnable);
		this.mHandler.post(this.mResumeRunnable);
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.mActivityResumed = false;
		this.mHandler.removeCallbacks(this.mResumeRunnable);
		if(!this.mGamePaused) {
			this.mGamePaused = true;
			this.onPauseGame();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.mEngine.stop();
	}

	/** The first time: resources, scene (handed to the engine), load complete; then the game resumes. */
	private void doResume() {
		if(!this.mGameLoaded) {
			this.onLoadResources();
			this.mEngine.setScene(this.onLoadScene());
			this.onLoadComplete();
			this.mGameLoaded = true;
		}
		// No render surface is resumed here, unlike AndEngine, which resumes its GL surface view
		// with the game.
		this.mGamePaused = false;
		this.onResumeGame();
	}

	public void onResumeGame() {
		this.mEngine.start();
	}

	public void onPauseGame() {
		this.mEngine.stop();
	}

	public Engine getEngine() {
		return this.mEngine;
	}

	public void runOnUpdateThread(final Runnable pRunnable) {
		this.mEngine.runOnUpdateThread(pRunnable);
	}

	protected void onSetContentView() {
		this.mRenderSurfaceView = new RenderSurfaceView(this);
		this.mRenderSurfaceView.setRenderer(this.mEngine);
		this.setContentView(this.mRenderSurfaceView, this.createSurfaceViewLayoutParams());
	}

	protected FrameLayout.LayoutParams createSurfaceViewLayoutParams() {
		final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.CENTER;
		return layoutParams;
	}
}
