package br.com.lanriza.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Vibrator;
import android.view.KeyEvent;
import br.com.lanriza.Difficulty;
import br.com.lanriza.Global;
import br.com.lanriza.Player;
import br.com.lanriza.ScoreText;
import br.com.lanriza.ScreenFade;
import br.com.lanriza.SoundManager;
import br.com.lanriza.Strings;
import br.com.lanriza.TrackList;
import br.com.lanriza.achievement.AchievementsNotificationCenter;
import br.com.lanriza.achievement.AchievementsStats;
import br.com.lanriza.custom.Custom;
import br.com.lanriza.custom.CustomManager;
import br.com.lanriza.database.DataBase;
import br.com.lanriza.game.ClickText;
import br.com.lanriza.game.CollisionExplosion;
import br.com.lanriza.game.GameOverContainer;
import br.com.lanriza.game.GroundPool;
import br.com.lanriza.game.IconCollisionHandler;
import br.com.lanriza.game.MultiplierText;
import br.com.lanriza.game.MyAutoParallaxBackground;
import br.com.lanriza.game.MyParticleSystem;
import br.com.lanriza.game.MySprite;
import br.com.lanriza.game.StatsManager;
import br.com.lanriza.game.ThemeManager;
import br.com.lanriza.game.WallFragmentGroup;
import br.com.lanriza.game.icon.GameIcon;
import br.com.lanriza.physics.Ball;
import br.com.lanriza.physics.Ground;
import br.com.lanriza.physics.ObjectContactManager;

import com.badlogic.gdx.math.Vector2;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import java.util.LinkedHashMap;
import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.particle.initializer.ColorInitializer;
import org.anddev.andengine.entity.particle.modifier.ColorModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.extension.physics.box2d.FixedStepPhysicsWorld;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class GameActivity extends BaseActivity implements ObjectContactManager.ObjectContactListener,
		Scene.IOnSceneTouchListener {

	private Player mPlayer;

	private FixedStepPhysicsWorld mPhysicsWorld;

	private boolean mPaused;
	private boolean mLaunch;
	private boolean mRaise;
	private boolean mIsBallRunning;
	private boolean mIsCameraChasingEnabled;
	private boolean mIsGameOver;
	private boolean mIsDownLastAction;
	private boolean mCanPause;
	private boolean mCanHandle;
	/**
	 * Cleared on easy difficulty, after a 3000 point round, or once the switch has happened.
	 */
	private boolean mCanSwitchToEasy;
	private boolean mCanMultiply;

	private int mScore;
	private int mIconScoreCounter;
	private int mDestroyedWallsCounter;
	private int mEasyWallXCounter;
	private float mPlayTime;
	/**
	 * Counts every lost round, whatever the score.
	 */
	private int mLoseCounter;
	/**
	 * Counts lost rounds under 3000 points. Three of them trigger the switch to easy.
	 */
	private int mNormalLoseCount;
	private int mStarsCounter;
	private int mScoreTicks;
	private int mBestScore;
	private int mInitialUpgradesCounter;

	private Dialog mProgressDialog;

	private TimerHandler mObstaclesTimerHandler;
	private TimerHandler mFirstOppositeImpulseTimerHandler;
	private TimerHandler mGoTimerHandler;
	private TimerHandler mCameraTimerHandler;
	private TimerHandler mGameOverTimerHandler;
	private TimerHandler mIconsRemoverTimerHandler;
	private TimerHandler mBallImpulsesTimerHandler;
	private TimerHandler mAchievementsTimerHandler;

	private WallFragmentGroup WallFragmentGroupA;
	private WallFragmentGroup WallFragmentGroupCurrent;
	private AchievementsNotificationCenter mAchievementsNotificationCenter;
	private AchievementsStats mAchievementsStats;
	private AdView mAdView;
	private float mAngularImpulse;
	private MyAutoParallaxBackground mAutoParallaxBackground;
	private ClickText mBackText;
	private TextureRegion mBackgroundTextureRegionA;
	private TextureRegion mBackgroundTextureRegionB;
	private TextureRegion mBackgroundTextureRegionC;
	private Ball mBall;
	private float mBallBodyX;
	private float mBallBodyY;
	private float mBallPosXMax;
	private float mBallShapeX;
	private float mBallShapeY;
	private MySprite mBaseSprite;
	private GroundPool mBottomGroundPool;
	private float mBottomGroundY;
	private Camera mCamera;
	private float mCameraInitialX;
	private float mCameraUnitsCounter;
	private MySprite mCannonBall;
	private CollisionExplosion mCollisionExplosion;
	private Ground mCurrentBottomGround;
	private Ground mCurrentTopGround;
	private Custom mCustomBlueCube;
	private Custom mCustomLavaTheme;
	private CustomManager mCustomManager;
	private Custom mCustomPlasmaTrail;
	private Custom mCustomScoreMultiplier;
	private Custom mCustomShield1;
	private Custom mCustomShield2;
	private Custom mCustomShield3;
	private Custom mCustomShield4;
	private DataBase mDataBase;
	private ColorInitializer mFireColorInitializer;
	private ColorModifier mFireColorModifier;
	private Vector2 mFirstImpulse;
	private GameOverContainer mGameOverContainer;
	private Global mGlobal;
	private Sound mLaunchSound;
	private MultiplierText mMultiplierText;
	private Ground mNextBottomGround;
	private Ground mNextTopGround;
	private Vector2 mNoGravity;
	private ColorInitializer mNormalColorInitializer;
	private ColorModifier mNormalColorModifier;
	private LinkedHashMap<GameIcon, IconCollisionHandler> mObstaclesAndIconsCollisionHandlerList;
	private MyParticleSystem mParticleSystem;
	private Sprite mPauseSprite;
	private ColorInitializer mPlasmaColorInitializer;
	private ColorModifier mPlasmaColorModifier;
	private Scene mScene;
	private ScoreText mScoreText;
	private ScreenFade mScreenFade;
	private StatsManager mStatsManager;
	private ThemeManager.Theme mTheme;
	private GroundPool mTopGroundPool;
	private float mTopGroundY;
	private TrackList mTrackList;
	private float mTrailBaseColorB;
	private float mTrailBaseColorG;
	private float mTrailBaseColorR;
	private Sprite mTrailBaseSprite;
	private Vibrator mVibrator;
	private Vector2 mWorldGravity;
	private int mTouchState;

	private final ITimerCallback mIconsRemoverTimerCallback;
	private final ITimerCallback mObstaclesTimerCallback;
	private final ITimerCallback mGameOverTimerCallBack;
	private final ITimerCallback mCameraTimerCallback;
	private final ITimerCallback mFirstOppositeImpulseTimerCallback;
	private final ITimerCallback mGoTimerCallback;
	private final ITimerCallback mAchievementsTimerCallback;
	private final ITimerCallback mRestartTimerCallback;
	private final Runnable mStopRunnable;

	private void launch() {
		GameIcon.resetIconsInterval();
		mIconsRemoverTimerHandler = new TimerHandler(1F, true, mIconsRemoverTimerCallback);
		mScene.registerUpdateHandler(this.mStatsManager.getTimerHandler());
		mEngine.registerUpdateHandler(mIconsRemoverTimerHandler);

		mParticleSystem.setParticlesSpawnEnabled(true);
		mCannonBall.setVisible(false);
		SoundManager.play(mLaunchSound);
		// The launch force is applied while gravity is still off from start(). World gravity is
		// switched on only after the ball is moving.
		mBall.getBody().applyForce(mFirstImpulse, mBall.getBody().getPosition(), true);
		mBall.getBody().applyAngularImpulse(mAngularImpulse, true);
		mBall.getShape().setVisible(true);
		this.fall();
		this.mPhysicsWorld.setGravity(mWorldGravity);

		// Pausing is blocked for the launch itself. mLaunch is cleared so the launch runs once per
		// round.
		mCanPause = false;
		mIsBallRunning = true;
		mIsGameOver = false;
		mLaunch = false;

		mCameraTimerHandler = new TimerHandler(0.01F, true, mCameraTimerCallback);

		mFirstOppositeImpulseTimerHandler = new TimerHandler(1F, false, mFirstOppositeImpulseTimerCallback);
		mGoTimerHandler = new TimerHandler(1F / 2F, false, mGoTimerCallback);
		mAchievementsTimerHandler = new TimerHandler(1F, true, mAchievementsTimerCallback);

		mScene.registerUpdateHandler(mFirstOppositeImpulseTimerHandler);
		mScene.registerUpdateHandler(mGoTimerHandler);
		mScene.registerUpdateHandler(mBallImpulsesTimerHandler);
		mScene.registerUpdateHandler(mAchievementsTimerHandler);

		// Only the highest enabled shield tier applies, so tiers never add up. Tier 4 gives four
		// shields and tier 1 gives one.
		if (mCustomShield4.isEnabled()) {
			mStatsManager.addShield();
			mStatsManager.addShield();
			mStatsManager.addShield();
			mStatsManager.addShield();
		} else if (mCustomShield3.isEnabled()) {
			mStatsManager.addShield();
			mStatsManager.addShield();
			mStatsManager.addShield();
		} else if (mCustomShield2.isEnabled()) {
			mStatsManager.addShield();
			mStatsManager.addShield();
		} else if (mCustomShield1.isEnabled()) {
			mStatsManager.addShield();
		}

		// Plasma and fire set the same trail base color. They differ only in the particle
		// initializer, the particle modifier and the explosion color.
		if (mCustomPlasmaTrail.isEnabled()) {
			mNormalColorInitializer = mPlasmaColorInitializer;
			mNormalColorModifier = mPlasmaColorModifier;
			mTrailBaseColorR = 1.0F;
			mTrailBaseColorG = 0.5F;
			mTrailBaseColorB = 0.0F;
			mCollisionExplosion.setExplosionColor(CollisionExplosion.ExplosionColor.PLASMA);
		} else {
			mNormalColorInitializer = mFireColorInitializer;
			mNormalColorModifier = mFireColorModifier;
			mTrailBaseColorR = 1.0F;
			mTrailBaseColorG = 0.5F;
			mTrailBaseColorB = 0.0F;
			mCollisionExplosion.setExplosionColor(CollisionExplosion.ExplosionColor.FIRE);
		}

		mStatsManager.setBuffEnhanced(mCustomBlueCube.isEnabled());
		// A limit of 0 is used when the score multiplier upgrade is off.
		mStatsManager.setScoreMultiplierLimit(mCustomScoreMultiplier.isEnabled() ? 18 : 0);
		mParticleSystem.setColorInitializer(mNormalColorInitializer);
		// Cleared before setting so that only the chosen trail modifier stays on the particle
		// system.
		mParticleSystem.clearColorModifier();
		mParticleSystem.setColorModifier(mNormalColorModifier);

		mTrailBaseSprite.setColor(mTrailBaseColorR, mTrailBaseColorG, mTrailBaseColorB);

	}

	private void start() {
		mCanPause = true;
		mCanMultiply = true;
		mIsCameraChasingEnabled = false;
		mRaise = false;

		mScore = 0;
		mDestroyedWallsCounter = 0;
		mStarsCounter = 0;
		mEasyWallXCounter= 0;
		mScoreTicks = 0;
		mIconScoreCounter = 0;
		mPlayTime = 0F;

		mGameOverContainer.close();

		mInitialUpgradesCounter = mCustomManager.getAvailableUpgradesCount();

		mAchievementsStats.restart();
		mAchievementsNotificationCenter.clear();

		mPhysicsWorld.clearForces();
		mPhysicsWorld.setGravity(mNoGravity);

		// Stays 0 when there is no database.
		this.mBestScore = 0;

		if (mDataBase != null)
			this.mBestScore = mDataBase.getBestScore();

		mScoreText.setScore(0);

		// Players already on easy never get the automatic switch.
		if (mGlobal.getDifficulty() == Difficulty.EASY)
			mCanSwitchToEasy = false;

		// Music resumes here only after the first launch.
		if (!Global.isFirstLaunch())
			mTrackList.resume();

		mTrackList.setVolume(1F);

		mMultiplierText.clearMultiplier();

		mAutoParallaxBackground = new MyAutoParallaxBackground(mTheme, mBackgroundTextureRegionA, mBackgroundTextureRegionB,
				mBackgroundTextureRegionC);

		mScene.setBackground(mAutoParallaxBackground);
		mAutoParallaxBackground.setParallaxChangePerSecond(0F);

		mParticleSystem.setParticlesSpawnEnabled(false);

		WallFragmentGroupCurrent = WallFragmentGroupA;

		GameIcon.resetIconsInterval();
		mObstaclesTimerHandler = new TimerHandler(0.25F, true, mObstaclesTimerCallback);
		mGameOverTimerHandler = new TimerHandler(2.00F, false, mGameOverTimerCallBack);
		mScene.registerUpdateHandler(mObstaclesTimerHandler);

		if (mGlobal.getDifficulty() == Difficulty.EASY)
			updateWall(mGlobal.FIRST_WALL_POS_X_EASY);
		else
			updateWall(mGlobal.FIRST_WALL_POS_X_NORMAL);

		updateGround(mCurrentBottomGround, 0F, mBottomGroundY);
		// The next ground piece starts where the current one ends. A current piece at X 0 and 1024
		// wide puts the next one at X 1024.
		updateGround(mNextBottomGround, mCurrentBottomGround.getShape().getWidth() + mCurrentBottomGround.getShape().getX(), mBottomGroundY);
		updateGround(mCurrentTopGround, 0F, mTopGroundY);
		updateGround(mNextTopGround, mCurrentTopGround.getShape().getWidth() + mCurrentTopGround.getShape().getX(), mTopGroundY);

		mCannonBall.setVisible(true);
		mPauseSprite.setVisible(true);
		mMultiplierText.setVisible(true);
		mScoreText.setVisible(true);
		mMultiplierText.setVisible(true);

		mBall.getShape().setVisible(false);
		mBall.getBody().setLinearVelocity(0F, 0F);
		mBall.getBody().setAngularVelocity(0F);
		mBall.getBody().setTransform(mBallBodyX, mBallBodyY, 0F);
		mBall.getBody().setActive(true);
		mBall.getShape().setPosition(mBallShapeX, mBallShapeY);

		// Puts the camera's left edge at the base sprite's X minus half its width, keeping the
		// current vertical center.
		mCamera.setCenter((mBaseSprite.getX() - mBaseSprite.getWidth() / 2F) + mGlobal.DISPLAY_WIDTH / 2, mCamera.getCenterY());
		// This is the camera's right edge at the start of a run.
		mCameraInitialX = mCamera.getCenterX() + mGlobal.DISPLAY_WIDTH / 2;

		mBottomGroundPool.reset();
		mTopGroundPool.reset();

		// Distance of the ball from the left edge of the camera, used to seed the camera chase counter
		float ballShapeXCameraOffset = mBallShapeX - (mCamera.getCenterX() - mGlobal.DISPLAY_WIDTH / 2);
		// Seeds the camera chase counter from the room the ball has before it reaches
		// mBallPosXMax, plus one ball width. For example, a 800 wide display, mBallPosXMax 400,
		// offset 100 and a 32 wide ball give 800 - 400 - 100 + 32 = 332.
		mCameraUnitsCounter = mGlobal.DISPLAY_WIDTH - mBallPosXMax - ballShapeXCameraOffset + mBall.getShape().getWidth();

		mStatsManager.resetStats();

		// Three or more low-score losses offer easy mode. switchToEasy() does nothing once
		// mCanSwitchToEasy is false.
		if (mNormalLoseCount >= 3) {
			switchToEasy();
		}

		requestAd();

		System.gc();
	}

	private void requestAd() {

		// AdView is an Android view, so the ad request is posted to the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAdView.loadAd(new AdRequest.Builder().build());
			}
		});
	}

	private boolean checkTheme() {
		boolean restarted = false;

		// Restarts only when the loaded theme does not match the lava theme setting.
		if ((mTheme == ThemeManager.THEME_DEFAULT && mCustomLavaTheme.isEnabled())
				|| (mTheme == ThemeManager.THEME_LAVA && !mCustomLavaTheme.isEnabled())) {
			restartActivity();
			restarted = true;
		}

		return restarted;
	}

	private void restartActivity() {
		// recreate() exists from API level 11. Older devices finish the activity and start it
		// again with the same intent.
		if (Build.VERSION.SDK_INT >= 11) {
			recreate();
		} else {
			Intent intent = getIntent();
			finish();
			startActivity(intent);
		}
	}

	/**
	 * The theme check runs on the UI thread because it may recreate the activity. The 0.3 second
	 * restart timer is registered on the engine either way.
	 */
	private void restart() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				checkTheme();
			}
		});

		this.mEngine.registerUpdateHandler(new TimerHandler(0.30f, false, mRestartTimerCallback));
	}

	private void gameOver() {
		// The mIsGameOver guard makes the lose counters, vibration and score saving run once per
		// round.
		if (!mIsGameOver) {

			mIsGameOver = true;
			mCanPause = false;

			mLoseCounter++;
			// Only losses under 3000 points count toward the switch to easy. Reaching 3000 once
			// turns the automatic switch off.
			if (mScore < 3000)
				mNormalLoseCount++;
			else
				mCanSwitchToEasy = false;

			mVibrator.vibrate(300L);
			mScoreText.setScore(mScore);
			mPlayer.setScore(mScore);
			stop();

			// This one-shot 2 second handler is created in start(), so it must run after start()
			// for the round.
			mScene.registerUpdateHandler(mGameOverTimerHandler);
		}
	}

	private void stop() {
		mIsBallRunning = false;
		mCanHandle = false;
		mIsDownLastAction = false;
		// stop() also marks the game as over, so gameOver() cannot run again for this round.
		mIsGameOver = true;

		if (mStatsManager.hasShield()) {
			mStatsManager.removeShieldBody();
		}

		mTouchState = 0;
		// The rest of the teardown runs on the update thread through mStopRunnable.
		runOnUpdateThread(mStopRunnable);

	}

	/**
	 * Null-checked because the dialog may not be created. show() runs only when the dialog is
	 * hidden.
	 */
	private void showProgressDialog() {
		if (mProgressDialog != null && !mProgressDialog.isShowing())
			mProgressDialog.show();
	}

	private void hideProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
	}

	private boolean isProgressDialogShowing() {
		if (mProgressDialog == null)
			return false;

		return mProgressDialog.isShowing();
	}

	@Override
	public boolean onKeyDown(final int pKeyCode, final KeyEvent pEvent) {
		boolean consumed;

		// A repeat count of 0 lets a held back key act once. Back is only handled here once
		// mScreenFade exists.
		if ((pKeyCode == KeyEvent.KEYCODE_BACK) && (pEvent.getRepeatCount() == 0) && (mScreenFade != null)) {
			if (!mPaused) {
				if (!mGameOverContainer.isOpened()) {
					pause();
					if (mTouchState == 3 && mAchievementsNotificationCenter != null)
						mAchievementsNotificationCenter.next();
				} else {
					beforeRestart();
				}
			} else if (mBackText.isVisible()) {
				hidePauseSubItems();
				showMainPauseItems();
			} else {
				unPause();
			}

			consumed = true;
		} else {
			consumed = super.onKeyDown(pKeyCode, pEvent);
		}
		return consumed;
	}

	/**
	 * Icon points add up over the round, and the displayed score is refreshed on every call.
	 */
	public void increaseIconScoreCounter(final int pScore) {
		mIconScoreCounter += pScore;
		updateScore();
	}

	private void unregisterObstaclesAndIconsCollisionHandler() {
		LinkedHashMap<GameIcon, IconCollisionHandler> list = mObstaclesAndIconsCollisionHandlerList;
		// Each handler is removed from the scene before the map is cleared, so none keeps running
		// without an entry.
		for (IconCollisionHandler collisionHandler : list.values()) {
			mScene.unregisterUpdateHandler(collisionHandler);
		}
		list.clear();
	}

	private void switchToEasy() {
		// The flag is cleared first, so the switch and its dialog happen at most once.
		if (mCanSwitchToEasy) {
			mCanSwitchToEasy = false;
			mGlobal.setDifficulty(Difficulty.EASY, this);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Pausing is blocked while the dialog is up. Music resumes only when the
					// dialog is dismissed.
					mCanPause = false;
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(GameActivity.this);

					alertDialog.setTitle(Strings.DIFFICULTY.getString());
					alertDialog.setMessage(Strings.DIFFICULTY_SWITCH.getString());
					alertDialog.setPositiveButton("Ok", null);

					AlertDialog alert = alertDialog.create();
					alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							mTrackList.resume();
						}
					});
					alert.show();
				}
			});

		}
	}

}
