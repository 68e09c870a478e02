package br.com.lanriza.activity;

import br.com.lanriza.Global;
import br.com.lanriza.achievement.AchievementsNotificationCenter;
import br.com.lanriza.achievement.AchievementsStats;
import br.com.lanriza.custom.CustomManager;
import br.com.lanriza.database.DataBase;
import br.com.lanriza.game.IconCollisionHandler;
import br.com.lanriza.game.MyParticleSystem;
import br.com.lanriza.game.NotificationText;
import br.com.lanriza.game.StatsManager;
import br.com.lanriza.game.WallFragmentGroup;
import br.com.lanriza.game.icon.GameIcon;
import br.com.lanriza.game.icon.ShinyStar;
import br.com.lanriza.game.icon.Star;
import br.com.lanriza.physics.Ball;
import br.com.lanriza.physics.Ground;
import br.com.lanriza.physics.ObjectContactManager;
import br.com.lanriza.physics.Wall;

import com.badlogic.gdx.math.Vector2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.handler.collision.ICollisionCallback;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.particle.modifier.ColorModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.IShape;

public class GameActivity extends BaseActivity implements ObjectContactManager.ObjectContactListener,
		Scene.IOnSceneTouchListener {
	private NotificationText mGo;

	private Global mGlobal;
	private Camera mCamera;
	private Scene mScene;
	private Ball mBall;

	private ArrayList<Wall> mWallsArray;
	private ArrayList<GameIcon> mIconsArray;

	private Ground mCurrentBottomGround;
	private Ground mCurrentTopGround;
	private Ground mNextBottomGround;
	private Ground mNextTopGround;
	private float mBottomGroundY;
	private float mTopGroundY;

	private Vector2 mForceY;
	private Vector2 mForceX;
	private IShape mTargetShape;

	private WallFragmentGroup WallFragmentGroupA;
	private WallFragmentGroup WallFragmentGroupB;

	private Vector2 mFirstOppositeImpulse;
	private Vector2 mLastOppositeImpulses;

	private Ground mAuxBottomGround;
	private Ground mAuxTopGround;

	private boolean mRaise;
	private float mPlayTime;
	private int mScore;
	private int mScoreTicks;
	private int mStarsCounter;
	private int mInitialUpgradesCounter;

	private float mCameraUnitsCounter;
	private float mCameraUnitsMultiplier;
	private float mOppositeImpulsesCounter;
	private CustomManager mCustomManager;
	private boolean mIsFirstLaunch;
	private DataBase mDataBase;
	private StatsManager mStatsManager;	
	private boolean mIsDownLastAction;
	private boolean mIsCameraChasingEnabled;
	private boolean mCanHandle;
	private boolean mCanPause;

	private AchievementsNotificationCenter mAchievementsNotificationCenter;
	private AchievementsStats mAchievementsStats;

	private MyParticleSystem mParticleSystem;
	private ColorModifier mBuffColorModifier;
	private ColorModifier mNormalColorModifier;

	private TimerHandler mBallImpulsesTimerHandler;
	private TimerHandler mScoreTimerHandler;
	private TimerHandler mAchievementsTimerHandler;
	private TimerHandler mIconsRemoverTimerHandler;
	private TimerHandler mObstaclesTimerHandler;
	private TimerHandler mCameraTimerHandler;
	private TimerHandler mFirstOppositeImpulseTimerHandler;
	private TimerHandler mGoTimerHandler;
	private TimerHandler mOppositeImpulsesTimerHandler;

	private LinkedHashMap<GameIcon, IconCollisionHandler> mObstaclesAndIconsCollisionHandlerList;

	private final int TOUCH_STATE_DISABLED = 0;
	private final int TOUCH_STATE_NOMRAL = 1;
	private final int TOUCH_STATE_FIRST_LAUNCH = 2;
	private final int TOUCH_STATE_ACHIEVEMENTS = 3;
	private boolean mIsActivityRunning = false;
	/**
	 * Starts at 0, TOUCH_STATE_DISABLED, so touches are ignored until a timer enables them.
	 */
	private int mTouchState = 0;

	public GameActivity() {
	}
	
	/**
	 * Runs every tick while the ball is live. The vertical force is applied only while mRaise is
	 * set, but the horizontal run force is always applied, with its x re-read from the stats
	 * manager each tick so speed changes take effect on the next tick.
	 */
	private final ITimerCallback mBallImpulsesTimerCallBack = new ITimerCallback() {
		@Override
		public void onTimePassed(final TimerHandler pTimerHandler) {
			if (mRaise) {
				mBall.getBody().applyForce(mForceY,
						mBall.getBody().getPosition(), true);
			}
			mForceX.x = mStatsManager.getBallRunSpeed();
			mBall.getBody().applyForce(mForceX,
					mBall.getBody().getPosition(), true);
		}
	};
	
	private final ITimerCallback mFirstLaunchTimerCallBack = new ITimerCallback() {
		@Override
		public void onTimePassed(final TimerHandler pTimerHandler) {
			mTouchState = TOUCH_STATE_FIRST_LAUNCH;
			mCanPause = true;
			mScene.unregisterUpdateHandler(pTimerHandler);
		}
	};

	private final ITimerCallback mTouchListenerTimerCallback = new ITimerCallback() {
		@Override
		public void onTimePassed(final TimerHandler pTimerHandler) {
			if(!mIsFirstLaunch){
				mTouchState = TOUCH_STATE_NOMRAL;
			}else{
				mTouchState = TOUCH_STATE_FIRST_LAUNCH;
			}				
			// This timer is registered on the engine, so it must be removed from the engine and
			// not from the scene.
			mEngine.unregisterUpdateHandler(pTimerHandler);
		}
	};
	
	private final ITimerCallback mScoreTimerCallBack = new ITimerCallback() {
		@Override
		public void onTimePassed(final TimerHandler pTimerHandler) {
			// Fires every 0.1 s, so play time grows 1.0 per second and score ticks grow by 80 per
			// second.
			mPlayTime += 0.1F;
			mScoreTicks = mScoreTicks + 8;
			updateScore();
		}
	};

	private final ITimerCallback mIconsRemoverTimerCallback = new ITimerCallback() {
		// Icons are only detached and unhooked on the update thread; the list entry is dropped
		// here at once so later ticks no longer see the icon.
		@Override
		public void onTimePassed(final TimerHandler pTimerHandler) {
			final ArrayList<GameIcon> iconsArray = mIconsArray;
			// Check which icon is out of camera view
			for (int i = 0; i < iconsArray.size(); i++) {
				final GameIcon gameIcon = iconsArray.get(i);
				if (gameIcon.getX() + gameIcon.getWidth()
						< mCamera.getCenterX() - mGlobal.DISPLAY_WIDTH / 2) {
					iconsArray.remove(i);
					mEngine.runOnUpdateThread(new Runnable() {
						@Override
						public void run() {
							gameIcon.detachSelf(false);
							// The icon's collision handler must be unregistered and its map entry
							// removed together, or the handler keeps checking a detached icon.
							mScene.unregisterUpdateHandler((IUpdateHandler) mObstaclesAndIconsCollisionHandlerList
									.get(gameIcon));
							mObstaclesAndIconsCollisionHandlerList
									.remove(gameIcon);
						}
					});
				}
			}
		}
	};

	private final ITimerCallback mObstaclesTimerCallback = new ITimerCallback() {
		@Override
		public void onTimePassed(final TimerHandler pTimerHandler) {
			final float ballX = mBall.getShape().getX();
			checkWall(mCamera.getCenterX());
			final ArrayList<Wall> wallsArray = mWallsArray;
			final float cameraMinusDisplayWidth = mCamera.getCenterX() - mGlobal.DISPLAY_WIDTH / 2;
			Wall wall;
			IShape shape;
			// Walls are kept in left-to-right order, so the scan stops at the first wall still on
			// screen.
			for (int i = 0; i < wallsArray.size(); i++) {
				wall = wallsArray.get(i);
				shape = wall.getShape();
				if (shape.getWidth() + shape.getX() < cameraMinusDisplayWidth) {				
					wallsArray.remove(wall);
					Wall.recycle(wall);
				}else{
					break;
				}
			}
			// The ground pair is rotated only once the ball is a full display width past the right
			// edge of the current bottom ground.
			if (mCurrentBottomGround.getShape().getWidth()
					+ mCurrentBottomGround.getShape().getX()
					+ mGlobal.DISPLAY_WIDTH < ballX) {
				updateShapes();
			}
		}
	};
	
	private final ITimerCallback mGameOverTimerCallBack = new ITimerCallback() {
		@Override
		public void onTimePassed(final TimerHandler pTimerHandler) {
			// The score is stored and achievements saved before the upgrade check and the
			// achievements display.
			addScoreToSubmit();
			saveNoNameScore();
			refreshAchievementsStats(0);
			saveAchievements();
			// Check if new upgrades became available during this run
			if (mCustomManager.getAvailableUpgradesCount() > mInitialUpgradesCounter) {
				mCustomManager.setNeedsShowArrow(true);
			}
			mAchievementsStats.onGameOver(mScore, mGlobal.getDifficulty());
			mAchievementsNotificationCenter.show();
			mTouchState = TOUCH_STATE_ACHIEVEMENTS;
		}
	};
	
	private final ITimerCallback mCameraTimerCallback = new ITimerCallback() {
		@Override
		public void onTimePassed(final TimerHandler pTimerHandler) {
			if (!mIsCameraChasingEnabled) {
				// The counter compounds by the multiplier on every tick until camera chasing is
				// enabled, then the timer removes itself.
				mCameraUnitsCounter = mCameraUnitsCounter
						* mCameraUnitsMultiplier;
			} else {
				pTimerHandler.setAutoReset(false);
				mScene.unregisterUpdateHandler(pTimerHandler);
			}
		}
	};
	
	private final ITimerCallback mFirstOppositeImpulseTimerCallback = new ITimerCallback() {
		@Override
		public void onTimePassed(final TimerHandler pTimerHandler) {
			// One-shot start of play. The score timer starts here, and the counter is reset before
			// the repeating impulse timer is registered.
			mScoreTimerHandler = new TimerHandler(
					0.1F, true, mScoreTimerCallBack);
			mScene.registerUpdateHandler(mScoreTimerHandler);

			mOppositeImpulsesCounter = 0;
			mBall.getBody()
					.applyForce(mFirstOppositeImpulse,
							mBall.getBody().getPosition(), true);
			mOppositeImpulsesTimerHandler = new TimerHandler(
					0.1225F, true,
					mOppositeImpulsesTimerCallback);
			mScene.registerUpdateHandler(mOppositeImpulsesTimerHandler);
			mCanHandle = true;
			mCanPause = true;
			// If the player was already holding down before control was enabled, flying starts now
			// instead of waiting for a new touch.
			if (mIsDownLastAction) {
				fly();
			}
			mScene.unregisterUpdateHandler(pTimerHandler);
		}
	};
	
	private final ITimerCallback mGoTimerCallback = new ITimerCallback() {
		@Override
		public void onTimePassed(final TimerHandler pTimerHandler) {
			mGo.setVisible(true);
			mEngine.unregisterUpdateHandler(pTimerHandler);
		}
	};
	
	private final ITimerCallback mAchievementsTimerCallback = new ITimerCallback() {
		@Override
		public void onTimePassed(final TimerHandler pTimerHandler) {
			refreshAchievementsStats(1);
		}
	};
	
	private final ITimerCallback mOppositeImpulsesTimerCallback = new ITimerCallback() {
		@Override
		public void onTimePassed(final TimerHandler pTimerHandler) {
			// With the counter reset to 0 before this timer starts, the impulse is applied four
			// times, about 0.49 s at 0.1225 s per tick, and the timer removes itself on the fifth
			// tick.
			if (mOppositeImpulsesCounter < 4.0F) {
				mBall.getBody().applyForce(mLastOppositeImpulses,
						mBall.getBody().getPosition(), true);
				mOppositeImpulsesCounter++;
			} else {
				pTimerHandler.setAutoReset(false);
				mScene.unregisterUpdateHandler(pTimerHandler);
			}
		}
	};

	private final ICollisionCallback mIconCollisionCallback = new ICollisionCallback() {
		@Override
		public boolean onCollision(final IShape pCheckShape,
				final IShape pTargetShape) {
			if (pTargetShape instanceof Star || pTargetShape instanceof ShinyStar) {
				mStarsCounter++;
			}
			// The runnable reads this shared field when it runs on the update thread, not when the
			// collision happens. Returning false leaves the physics untouched.
			mTargetShape = pTargetShape;
			mEngine.runOnUpdateThread(mIconCollisionRunnable);
			return false;
		}
	};

	private final ICollisionCallback mObstaclesAndIconsCollisionCallback = new ICollisionCallback() {
		@Override
		public boolean onCollision(final IShape pCheckShape,
				final IShape pTargetShape) {
			// Only visible pairs count, so hidden shapes never remove icons.
			if (pCheckShape.isVisible() && pTargetShape.isVisible()) {
				mEngine.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						mIconsArray.remove(pTargetShape);
						pTargetShape.detachSelf();
					}
				});
			}
			return false;
		}
	};

	private final Runnable mIconCollisionRunnable = new Runnable() {
		@Override
		public void run() {
			final GameIcon icon = (GameIcon) mTargetShape;
			icon.doAction(); // Apply the icon's effect first
			mIconsArray.remove(mTargetShape); // Then remove it
			mTargetShape.detachSelf();
			mScene.unregisterUpdateHandler((IUpdateHandler) mObstaclesAndIconsCollisionHandlerList
					.get(icon));
			mObstaclesAndIconsCollisionHandlerList.remove(icon);
		}
	};
	
	private final ITimerCallback mRestartTimerCallback = new ITimerCallback() {
		@Override
		public void onTimePassed(final TimerHandler pTimerHandler) {
			runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					WallFragmentGroupA.recycleAll();
					WallFragmentGroupB.recycleAll();					
				}
			});
			final ArrayList<Wall> wallsArray = mWallsArray;
			// Walls are removed from the end so removals do not shift the entries still to be
			// visited.
			for(int i = wallsArray.size() - 1; i >= 0; i--){
				Wall wall = wallsArray.get(i);
				wallsArray.remove(wall);
				Wall.recycle(wall);
			}		
			unregisterObstaclesAndIconsCollisionHandler();
			removeIcons();
			start();			
			// Touch input comes back 0.75 s after the restart, through a timer registered on the
			// engine.
			mEngine.registerUpdateHandler(new TimerHandler(
					0.75F, false,
					mTouchListenerTimerCallback));			
		}
	};
	
	private final Runnable mUpdateShapesRunnable = new Runnable() {
		@Override
		public void run() {
			mAuxBottomGround = mCurrentBottomGround;
			mAuxTopGround = mCurrentTopGround;
			mCurrentBottomGround = mNextBottomGround;
			mCurrentTopGround = mNextTopGround;

			// The old current grounds are reused and placed at the right edge of the next grounds.
			// For example, a next ground at x 800 with width 800 moves the reused one to x 1600.
			mNextBottomGround = updateGround(mAuxBottomGround,
					mNextBottomGround.getShape().getWidth()
							+ mNextBottomGround.getShape().getX(),
							mBottomGroundY);
			mNextTopGround = updateGround(mAuxTopGround,
					mNextTopGround.getShape().getWidth()
							+ mNextTopGround.getShape().getX(),
							mTopGroundY);
		}
	};
	
	private final Runnable mAddScoreToSubmit = new Runnable() {
		@Override
		public void run() {
			if(mDataBase != null && mGlobal != null){
				// Difficulty is stored by ordinal, so reordering that enum changes how stored
				// scores are read.
				mDataBase.addScoreToSubmit(mScore, mGlobal.getDifficulty()
						.ordinal());
			}
		}
	};
	
	private final Runnable mStopRunnable = new Runnable() {
		@Override
		public void run() {
			mScene.unregisterUpdateHandler(mAchievementsTimerHandler);
			mScene.unregisterUpdateHandler(mBallImpulsesTimerHandler);
			mScene.unregisterUpdateHandler(mStatsManager.getTimerHandler());
			mScene.unregisterUpdateHandler(mCameraTimerHandler);
			mScene.unregisterUpdateHandler(mFirstOppositeImpulseTimerHandler);
			mScene.unregisterUpdateHandler(mOppositeImpulsesTimerHandler);
			mScene.unregisterUpdateHandler(mGoTimerHandler);
			mScene.unregisterUpdateHandler(mScoreTimerHandler);
			// The icons remover lives on the engine while the other timers live on the scene. Each
			// must be unregistered where it was registered.
			mEngine.unregisterUpdateHandler(mIconsRemoverTimerHandler);
			mScene.unregisterUpdateHandler(mObstaclesTimerHandler);
		}
	};
		
	/**
	 * One-shot 1 s engine timers that switch the particle color to the buff or normal modifier.
	 */
	final TimerHandler mBuffFireTimerHandler = new TimerHandler(1, false,
			new ITimerCallback() {
				@Override
				public void onTimePassed(final TimerHandler pTimerHandler) {
					mEngine.unregisterUpdateHandler(pTimerHandler);
					mParticleSystem.setColorModifier(mBuffColorModifier);
				}
			});
	final TimerHandler mDebuffFireTimerHandler = new TimerHandler(1, false,
			new ITimerCallback() {
				@Override
				public void onTimePassed(final TimerHandler pTimerHandler) {
					mEngine.unregisterUpdateHandler(pTimerHandler);
					mParticleSystem.setColorModifier(mNormalColorModifier);
				}
			});
}
