// Stand-in for AndEngine's Engine: runs the update loop on the main looper (one frame every 1/fps s
// of the looper clock) and turns surface touches into scene touches; draws nothing.
package org.anddev.andengine.engine;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.anddev.andengine.audio.music.MusicManager;
import org.anddev.andengine.audio.sound.SoundManager;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.FontManager;
import org.anddev.andengine.opengl.texture.TextureManager;

/**
 * Frames run on the main looper through a Handler here, unlike AndEngine's Engine, which runs them
 * on its own update thread, so runOnUpdateThread work and touches queued for the update thread run
 * on the main thread.
 */
public class Engine implements View.OnTouchListener, GLSurfaceView.Renderer {
	private static final int DEFAULT_FRAMES_PER_SECOND = 60;

	private final EngineOptions mEngineOptions;
	private final Camera mCamera;
	private Scene mScene;

	private final TextureManager mTextureManager = new TextureManager();
	private final FontManager mFontManager = new FontManager();
	/**
	 * Always created in this stub; AndEngine's Engine makes the sound and music managers only when
	 * EngineOptions asks for them, and its getters throw otherwise.
	 */
	private final SoundManager mSoundManager = new SoundManager();
	private final MusicManager mMusicManager = new MusicManager();

	private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
	private final ArrayList<Runnable> mUpdateThreadRunnables = new ArrayList<Runnable>();

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final float mFrameMilliseconds;
	private boolean mRunning = false;
	private long mLastTick;
	private double mNextFrameTime;

	private final Runnable mFrame = new Runnable() {
		@Override
		public void run() {
			Engine.this.onFrame();
		}
	};

	public Engine(final EngineOptions pEngineOptions) {
		this(pEngineOptions, DEFAULT_FRAMES_PER_SECOND);
	}

	Engine(final EngineOptions pEngineOptions, final int pFramesPerSecond) {
		this.mEngineOptions = pEngineOptions;
		this.mCamera = pEngineOptions.getCamera();
		this.mFrameMilliseconds = 1000f / pFramesPerSecond;
	}

	// ===========================================================
	// Getters
	// ===========================================================

	public EngineOptions getEngineOptions() {
		return this.mEngineOptions;
	}

	public Camera getCamera() {
		return this.mCamera;
	}

	public Scene getScene() {
		return this.mScene;
	}

	public void setScene(final Scene pScene) {
		this.mScene = pScene;
	}

	public TextureManager getTextureManager() {
		return this.mTextureManager;
	}

	public FontManager getFontManager() {
		return this.mFontManager;
	}

	public SoundManager getSoundManager() {
		return this.mSoundManager;
	}

	public MusicManager getMusicManager() {
		return this.mMusicManager;
	}

	/**
	 * These disable calls do nothing here; AndEngine's stop the sensor or location updates the
	 * engine listens to.
	 */
	public void disableAccelerometerSensor(final Context pContext) {
	}

	public void disableOrientationSensor(final Context pContext) {
	}

	public void disableLocationSensor(final Context pContext) {
	}

	// ===========================================================
	// Loop
	// ===========================================================

	public void start() {
		if(this.mRunning) {
			return;
		}
		this.mRunning = true;
		this.mLastTick = SystemClock.uptimeMillis();
		this.mNextFrameTime = this.mLastTick + this.mFrameMilliseconds;
		this.mHandler.postAtTime(this.mFrame, (long) Math.ceil(this.mNextFrameTime));
	}

	public void stop() {
		this.mRunning = false;
		this.mHandler.removeCallbacks(this.mFrame);
	}

	private void onFrame() {
		if(!this.mRunning) {
			return;
		}
		final long now = SystemClock.uptimeMillis();
		final float secondsElapsed = (now - this.mLastTick) / 1000f;
		this.mLastTick = now;
		this.onUpdate(secondsElapsed);
		if(this.mRunning) {
			this.mNextFrameTime += this.mFrameMilliseconds;
			if(this.mNextFrameTime < now) {
				this.mNextFrameTime = now + this.mFrameMilliseconds;
			}
			this.mHandler.postAtTime(this.mFrame, (long) Math.ceil(this.mNextFrameTime));
		}
	}

	/** One frame: queued runnables, engine handlers, the scene, then the camera's HUD. */
	protected void onUpdate(final float pSecondsElapsed) {
		final Runnable[] runnables;
		synchronized(this.mUpdateThreadRunnables) {
			runnables = this.mUpdateThreadRunnables.toArray(new Runnable[0]);
			this.mUpdateThreadRunnables.clear();
		}
		for(final Runnable runnable : runnables) {
			runnable.run();
		}
		if(!this.mUpdateHandlers.isEmpty()) {
			for(final IUpdateHandler handler : this.mUpdateHandlers.toArray(new IUpdateHandler[0])) {
				if(this.mUpdateHandlers.contains(handler)) {
					handler.onUpdate(pSecondsElapsed);
				}
			}
		}
		if(this.mScene != null) {
			this.mScene.onUpdate(pSecondsElapsed);
		}
		this.mCamera.onUpdate(pSecondsElapsed);
	}

	public void runOnUpdateThread(final Runnable pRunnable) {
		synchronized(this.mUpdateThreadRunnables) {
			this.mUpdateThreadRunnables.add(pRunnable);
		}
	}

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		this.mUpdateHandlers.add(pUpdateHandler);
	}

	public void unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) {
		this.mUpdateHandlers.remove(pUpdateHandler);
	}

	// ===========================================================
	// Touch
	// ===========================================================

	/** Surface touches: converted to camera coordinates, then handled on the update thread if so set. */
	@Override
	public boolean onTouch(final View pView, final MotionEvent pEvent) {
		if(!this.mRunning) {
			return false;
		}
		final int action = pEvent.getActionMasked();
		float x = pEvent.getX();
		float y = pEvent.getY();
		if(pView.getWidth() > 0 && pView.getHeight() > 0) {
			x = x * this.mCamera.getWidth() / pView.getWidth();
			y = y * this.mCamera.getHeight() / pView.getHeight();
		}
		final float cameraX = x;
		final float cameraY = y;
		final Runnable touch = new Runnable() {
			@Override
			public void run() {
				Engine.this.onTouchEvent(action, cameraX, cameraY);
			}
		};
		if(this.mEngineOptions.getTouchOptions().isRunOnUpdateThread()) {
			this.runOnUpdateThread(touch);
		} else {
			touch.run();
		}
		return true;
	}

	/** The HUD gets the event in camera coordinates first; if unhandled, the scene in world coordinates. */
	private boolean onTouchEvent(final int pAction, final float pCameraX, final float pCameraY) {
		final Camera camera = this.mCamera;
		if(camera.hasHUD() && camera.getHUD().onSceneTouchEvent(new TouchEvent(pAction, pCameraX, pCameraY))) {
			return true;
		}
		if(this.mScene != null) {
			return this.mScene.onSceneTouchEvent(new TouchEvent(pAction, pCameraX + camera.getMinX(), pCameraY + camera.getMinY()));
		}
		return false;
	}

	// ===========================================================
	// Renderer (nothing is drawn)
	// ===========================================================

	@Override
	public void onSurfaceCreated(final GL10 pGL, final EGLConfig pConfig) {
	}

	@Override
	public void onSurfaceChanged(final GL10 pGL, final int pWidth, final int pHeight) {
	}

	/**
	 * Draws nothing here; AndEngine's draws the scene and the camera's HUD in this call.
	 */
	@Override
	public void onDrawFrame(final GL10 pGL) {
	}
}
