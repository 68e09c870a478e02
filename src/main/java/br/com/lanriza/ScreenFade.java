package br.com.lanriza;

import android.app.Activity;

import br.com.lanriza.activity.BaseActivity;
import br.com.lanriza.activity.GameActivity;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.FadeInModifier;
import org.anddev.andengine.entity.modifier.FadeOutModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * Screen transition.
 */
public class ScreenFade {
	/** Current activity.*/
	private BaseActivity mGame;
	/** Current engine.*/
	private Engine mEngine;
	/** Current scene.*/
	private Scene mScene;
	/** Rectangle that is used to fade in/out.*/
	private Rectangle mRectangle;
	/** Fade in timer handler.*/
	private TimerHandler mFadeInTimerHandler;
	/** Indicates if we want to fade in.*/
	private boolean mFadeIn;
	/** Fade listener.*/
	private FadeListener mFadeListener;
	
	/**
	 * Constructor.
	 * @param pGame current activity.
	 * @param pEngine current engine.
	 * @param pScene current scene.
	 * @param pActivity current activity.
	 * @param pFadeIn whether the screen starts covered, ready to fade in.
	 */
	public ScreenFade(final BaseActivity pGame, final Engine pEngine, final Scene pScene, final Activity pActivity, final boolean pFadeIn) {
		// Zero delay without auto-reset fires once on the next engine update after fadeIn registers it.
		mFadeInTimerHandler = new TimerHandler(Global.getInstance().ACTIVITY_DELAY_BEFORE_FADE_IN, false, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				mEngine.unregisterUpdateHandler(pTimerHandler);
				// Finished animation listener.
				IEntityModifier.IEntityModifierListener finishedModifierListener = new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
					
					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						mGame.runOnUpdateThread(new Runnable() {
							@Override
							public void run() {
								// Detaching runs on the update thread, where scene changes are
								// made.
								mRectangle.detachSelf();
							}
						});
						
						if(mFadeListener != null) mFadeListener.onFadeInFinished();
					}
				};

				// Fade In animation.
				FadeOutModifier fadeOutModifier = new FadeOutModifier(Global.getInstance().ACTIVITY_FADE_IN_DURATION);
				fadeOutModifier.addModifierListener(finishedModifierListener);
				// The screen is revealed by fading the black rectangle out over 0.3 s.
				mRectangle.registerEntityModifier(fadeOutModifier);
			}
		});
		
		mGame = pGame;
		mEngine = pEngine;
		mScene = pScene;
		mFadeIn = pFadeIn;
		
		final float width = Global.getInstance().DISPLAY_WIDTH;
		final float height = Global.getInstance().DISPLAY_HEIGHT;
		mRectangle = new Rectangle(0, 0, width, height);
		mScene.attachChild(mRectangle);
		mRectangle.setColor(0.0f, 0.0f, 0.0f);
		
		// Fully opaque means the scene stays covered until fadeIn is called.
		if(pFadeIn)
			mRectangle.setAlpha(1.0f);
		else
			mRectangle.setAlpha(0.0f);
	}
	
	/**
	 * Constructor.
	 * @param pGame current activity.
	 * @param pEngine current engine.
	 * @param pScene current scene.
	 * @param pActivity current activity.
	 */
	public ScreenFade(final BaseActivity pGame, final Engine pEngine, final Scene pScene, final Activity pActivity) {
		this(pGame, pEngine, pScene, pActivity, false);
	}
		
	/**
	 * Fade in.
	 */
	public void fadeIn() {
		// Acts only while the screen is covered. A second fadeIn, or one without a covered start
		// or a prior fadeOut, does nothing.
		if(mFadeIn == true)
			mFadeIn = false;
		else
			return;
		
		// An earlier fade may already have detached the cover.
		if(mRectangle.hasParent() == false)
			mScene.attachChild(mRectangle);
		
		// Start fading the rectangle out on the next update; the one-shot timer is re-armed for
		// each fade-in.
		mFadeInTimerHandler.reset();
		mEngine.registerUpdateHandler(mFadeInTimerHandler);
	}
	
	/**
	 * Fade out.
	 */
	public void fadeOut() {
		if(mRectangle.hasParent() == false)
			mScene.attachChild(mRectangle);
		
		// The highest z-index plus a re-sort draws the cover above every other child.
		mRectangle.setZIndex(mScene.getChildCount());
		mScene.sortChildren();
		
		// Finished animation listener.
		IEntityModifier.IEntityModifierListener finishedModifierListener = new IEntityModifier.IEntityModifierListener() {
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				if(mFadeListener != null) mFadeListener.onFadeOutFinished();
				
				// The cover stays black for one more second after the listener runs, then is
				// cleared and detached.
				mEngine.registerUpdateHandler(new TimerHandler(1.0f, false, new ITimerCallback() {
					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
						mEngine.unregisterUpdateHandler(pTimerHandler);
						mRectangle.setAlpha(0.0f);
						mRectangle.detachSelf();
					}
				}));
			}
		};
		
		// Fade Out animation.
		FadeInModifier fadeInModifier = new FadeInModifier(Global.getInstance().ACTIVITY_FADE_OUT_DURATION);
		fadeInModifier.addModifierListener(finishedModifierListener);
		mRectangle.registerEntityModifier(fadeInModifier);
		
		// Marks the screen as covered so the next fadeIn can reveal it.
		mFadeIn = true;
	}
	
	/**
	 * Set fade listener.
	 */
	public void setFadeListener(FadeListener pFadeListener) {
		mFadeListener = pFadeListener;
	}

	/**
	 * Flash effect.
	 * @param pInSlowMo whether to hold the flash longer.
	 */
	public void flash(final boolean pInSlowMo) {
		// Only valid when mGame is a GameActivity; otherwise the cast throws.
		final GameActivity game = (GameActivity)mGame;
		// Pausing stays blocked until the flash ends and the rectangle is detached.
		game.canPause(false);
		
		if(mRectangle.hasParent() == false)
			mScene.attachChild(mRectangle);
		
		// Finished animation listener.
		IEntityModifier.IEntityModifierListener finishedModifierListener = new IEntityModifier.IEntityModifierListener() {
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				mGame.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						mRectangle.detachSelf();
						game.canPause(true);
					}
				});
			}
		};
		
		// Calculate delay.
		float delay = Global.getInstance().FLASH_MAIN_DURATION;
		// Holds 0.7 s, or 1.05 s in slow motion, so the whole flash lasts 1.3 s or 1.65 s.
		if(pInSlowMo) delay *= 1.5f;
		
		// Modifiers
		IEntityModifier[] modifiers = new IEntityModifier[] {
			new FadeInModifier(Global.getInstance().FLASH_FADE_IN_DURATION), new DelayModifier(delay), new FadeOutModifier(Global.getInstance().FLASH_FADE_OUT_DURATION)
		};
		final SequenceEntityModifier sequenceModifier = new SequenceEntityModifier(modifiers);
		final IEntityModifier lastModifier = modifiers[modifiers.length - 1];
		// The listener sits on the last step, so it fires only when the whole sequence ends.
		lastModifier.addModifierListener(finishedModifierListener);
		mRectangle.registerEntityModifier(sequenceModifier);
	}
	
	/**
	 * Return the rectangle that is used to fade in/out.
	 * @return rectangle.
	 */
	public Rectangle getRectangle() {
		return mRectangle;
	}
	
	/**
	 * Fade listener.
	 */
	public interface FadeListener {
		public void onFadeInFinished();
		public void onFadeOutFinished();
	}
}
