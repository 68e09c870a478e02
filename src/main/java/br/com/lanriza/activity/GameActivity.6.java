package br.com.lanriza.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import br.com.lanriza.Difficulty;
import br.com.lanriza.Global;
import br.com.lanriza.InterstitialAdManager;
import br.com.lanriza.MyFrameLayout;
import br.com.lanriza.ScreenFade;
import br.com.lanriza.SoundManager;
import br.com.lanriza.Strings;
import br.com.lanriza.TrackList;
import br.com.lanriza.achievement.AchievementsSync;
import br.com.lanriza.custom.CustomManager;
import br.com.lanriza.game.CollisionExplosion;
import br.com.lanriza.game.GameOverContainer;
import br.com.lanriza.game.IconCollisionHandler;
import br.com.lanriza.game.MyParticleSystem;
import br.com.lanriza.game.StatsManager;
import br.com.lanriza.game.ThemeManager;
import br.com.lanriza.game.icon.BuffIcon;
import br.com.lanriza.game.icon.GameIcon;
import br.com.lanriza.game.icon.ShieldIcon;
import br.com.lanriza.game.icon.ShinyStar;
import br.com.lanriza.game.icon.SpeedIcon;
import br.com.lanriza.game.icon.StarPool;
import br.com.lanriza.physics.Ball;
import br.com.lanriza.physics.Ground;
import br.com.lanriza.physics.ObjectContactManager;
import br.com.lanriza.physics.PhysicsEntity;
import br.com.lanriza.physics.Wall;
import br.com.lanriza.share.facebook.FacebookApp;
import br.com.lanriza.share.twitter.TwitterApp;
import com.badlogic.gdx.physics.box2d.Contact;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.example.games.basegameutils.PlayServiceManager;
import com.google.example.games.basegameutils.ScoreSender;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.collision.ICollisionCallback;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.util.MathUtils;

// Game screen: lifecycle callbacks, contact handling, wall and icon placement,
// and the restart flow around interstitial ads.
public class GameActivity extends BaseActivity
		implements ObjectContactManager.ObjectContactListener, Scene.IOnSceneTouchListener
{
	private MyFrameLayout mFrameLayout;

    private FacebookApp mFacebookApp;
    private TwitterApp mTwitterApp;

	private Sound mExplosionSound;

	private Camera mCamera;
	private Scene mScene;

	private Ball mBall;

	private ScreenFade mScreenFade;

	private Text mLoadingText;

	private AdView mAdView;
	private InterstitialAd mInterstitialAd;

	private CustomManager mCustomManager;
	private CollisionExplosion mCollisionExplosion;

	private PlayServiceManager mPlayServiceManager;
	private GameOverContainer mGameOverContainer;

	private LinkedHashMap<GameIcon, IconCollisionHandler> mObstaclesAndIconsCollisionHandlerList;

	private boolean mRaise;

	private Global mGlobal;

	private int mScore;
	private float mPlayTime;
	private int mEasyWallXCounter;

	private boolean mIsGameOver;
	private boolean mPaused;
	private boolean mIsBallRunning;

	private boolean mIsActivityRunning;

	private ThemeManager.Theme mTheme;

	private MyParticleSystem mParticleSystem;

	private ArrayList<Wall> mWallsArray;
	private ArrayList<GameIcon> mIconsArray;

	private StatsManager mStatsManager;

	private StarPool mYellowStarPool;
	private StarPool mBlueStarPool;

	private ShinyStar mShinyStar;
	private SpeedIcon mSpeedIcon;
	private BuffIcon mBuffIcon;
	private ShieldIcon mShieldIcon;

	private TrackList mTrackList;

	private final ICollisionCallback mObstaclesAndIconsCollisionCallback;

	private final Runnable mUpdateShapesRunnable;

	public boolean isActivityRunning()
	{
		return mIsActivityRunning;
	}

	@Override
	public void onContact(final Contact pContact, final Wall pWall,
			final boolean pExplosion)
	{
		// Contacts are ignored after game over and while a buff is active.
		if (!mIsGameOver
				&& !mStatsManager.isOnBuff())
		{
			// Invulnerable or shielded: the wall is broken instead of the ball. The hasExplode
			// check stops a second contact with the same wall from consuming another shield.
			if ((mStatsManager.isInvulnerable()
					|| mStatsManager.hasShield())
					&& pWall != null)
			{
				if (!pWall.hasExplode())
				{
					Wall.recycle(pWall, false);

					mStatsManager.removeShield();

					destroyWall(pWall);

					// Box2D bodies can't be changed while the world is stepping, which is when
					// contacts arrive. So the body is deactivated later, on the update thread, and
					// the wall stays in mWallsArray until then.
					mEngine.registerUpdateHandler(new TimerHandler(0.1f, false,
							new ITimerCallback()
					{
						@Override
						public void onTimePassed(final TimerHandler pTimerHandler)
						{
							mEngine.runOnUpdateThread(new Runnable()
							{
								@Override
								public void run()
								{
									pWall.getBody().setActive(false);
								}
							});

							mWallsArray.remove(pWall);
						}
					}));
				}
			} else if (!mStatsManager.isInvulnerable())
			{
				if (mStatsManager.hasShield())
				{
					mStatsManager.removeShield();
				} else
				{
					if (pExplosion
							&& !mIsGameOver)
					{
						SoundManager.play(mExplosionSound);
						mCollisionExplosion.explode(mBall.getShape().getX(),
								mBall.getShape().getY());
						mBall.getShape().setVisible(false);
						mParticleSystem.setParticlesSpawnEnabled(false);
						// The ball is hidden at once, but its body stays active for another half
						// second.
						mScene.registerUpdateHandler(new TimerHandler(0.5f,
								new ITimerCallback()
						{
							@Override
							public void onTimePassed(final TimerHandler pTimerHandler)
							{
								mBall.getBody().setActive(false);
							}
						}));
					}

					gameOver();
				}
			}
		}
	}

	private void fly()
	{
		mRaise = true;
	}

	private void fall()
	{
		mRaise = false;
	}

	private void updateShapes()
	{
		mEngine.runOnUpdateThread(mUpdateShapesRunnable);
	}

	/**
	 * Recurses until the newest wall lies at least DISPLAY_WIDTH + pX to the right. mWallsArray
	 * must not be empty, and each new wall must land right of prevX, or this never ends.
	 */
	private void checkWall(final float pX)
	{
		final float wallX = mWallsArray.get(mWallsArray.size() - 1).getShape().getX();

		if (wallX < mGlobal.DISPLAY_WIDTH + pX)
		{
			updateWall(wallX);

			checkWall(pX);
		}
	}

	private void updateWall(final float prevX)
	{
		final ArrayList<Wall> wallsArray = mWallsArray;
		final Wall wall = Wall.getWall();

		wallsArray.add(wall);

		// The new wall is moved to the end of the scene's children before the final sort.
		mScene.setChildIndex(wall.getShape(),
				mScene.getChildCount() - 1);

		float distanceX;

		if (mGlobal.getDifficulty() == Difficulty.EASY)
		{
			// On EASY, while the counter is at most 2, walls get an extra gap of
			// getDisplayWidth(30). That is three walls when the counter starts at 0.
			if (mEasyWallXCounter <= 2)
			{
				mEasyWallXCounter++;

				distanceX = Wall.getWallDistanceX(wall)
						+ mGlobal.getDisplayWidth(30.0f);
			} else
			{
				distanceX = Wall.getWallDistanceX(wall);
			}
		} else
		{
			distanceX = Wall.getWallDistanceX(wall);
		}

		final float x = PhysicsEntity.getPosByShape(prevX + distanceX,
				wall.getShape().getBaseWidth());
		// The y range is ROOF_HEIGHT plus up to DISPLAY_HEIGHT less twice FLOOR_HEIGHT and the
		// wall height.
		final float y = PhysicsEntity.getPosByShape(mGlobal.ROOF_HEIGHT
				+ (MathUtils.RANDOM.nextFloat() * (mGlobal.DISPLAY_HEIGHT
						- (mGlobal.FLOOR_HEIGHT + mGlobal.FLOOR_HEIGHT
						+ wall.getShape().getHeight()))),
				wall.getShape().getBaseHeight());

		// The position is moved into body space, then the shape is set back from that value, so
		// body and shape agree.
		wall.getBody().setTransform(x, y, 0);
		wall.getShape().setPosition(PhysicsEntity.getPosByBody(x,
				wall.getShape().getBaseWidth()),
				PhysicsEntity.getPosByBody(y,
						wall.getShape().getBaseHeight()));

		if (wallsArray.size() > 0)
		{
			if (MathUtils.RANDOM.nextFloat() < 0.4f)
			{
				// The last element is the wall just added. The icon is placed in the gap after
				// prevX, one icon size clear on each side. For example, prevX 100, icon 20, width
				// 40 and distanceX 200 give 160 + 120 * r, so 160 to 280.
				final float iconX = prevX + mGlobal.GAME_ICON_SIZE
						+ wallsArray.get(wallsArray.size() - 1).getShape().getWidth()
						+ ((distanceX - (mGlobal.GAME_ICON_SIZE * 2)
						- wallsArray.get(wallsArray.size() - 1).getShape().getWidth())
						* (float) MathUtils.RANDOM.nextFloat());

				// An icon that would overlap the new wall is dropped.
				if (iconX + mGlobal.GAME_ICON_SIZE
						< wallsArray.get(wallsArray.size() - 1).getShape().getX())
				{
					final float iconY = mGlobal.FLOOR_HEIGHT
							+ (((mGlobal.DISPLAY_HEIGHT - (mGlobal.FLOOR_HEIGHT * 2))
									/ 2) * MathUtils.RANDOM.nextFloat());

					float buff;

					// The wall's centre is compared with mid-screen, and the icon is pushed into
					// the other half of the band, away from the wall. Otherwise it only gets one
					// icon size of offset.
					if (wall.getShape().getY() + (wall.getShape().getHeight() / 2)
							< mGlobal.DISPLAY_HEIGHT / 2)
					{
						buff = iconY
								+ (float) (((mGlobal.DISPLAY_HEIGHT - (mGlobal.FLOOR_HEIGHT * 2))
								/ 2) - (mGlobal.GAME_ICON_SIZE * 2));
					} else
					{
						buff = iconY + mGlobal.GAME_ICON_SIZE;
					}

					GameIcon icon;

					// One roll with shared bounds. A special icon that is unavailable, or whose
					// score or time gate is unmet, falls through to the next branch. A roll under
					// 0.25 with nothing available ends as a yellow star, since the shield needs
					// 0.25 or more.
					final float rn = MathUtils.RANDOM.nextFloat();

					if (rn < 0.075f
							&& mShinyStar.isAvailable()
							&& mStatsManager.canCreateShinyStar()
							&& mScore >= 35000)
					{
						icon = mShinyStar;
					} else if (rn < 0.18f
							&& mBuffIcon.isAvailable()
							&& mScore >= 2000)
					{
						icon = mBuffIcon;
					} else if (rn < 0.25f
							&& mSpeedIcon.isAvailable()
							&& mPlayTime >= 15)
					{
						icon = mSpeedIcon;
					} else if (rn >= 0.25f && rn < 0.5f
							&& mShieldIcon.isAvailable())
					{
						icon = mShieldIcon;
					} else if (rn >= 0.5f && rn < 0.65f)
					{
						icon = mBlueStarPool.obtainPoolItem();
					} else
					{
						icon = mYellowStarPool.obtainPoolItem();
					}

					icon.setPosition(iconX, buff);

					final IconCollisionHandler iconCollisionHandler =
							new IconCollisionHandler(mObstaclesAndIconsCollisionCallback,
									icon, wallsArray, mCamera);
					mObstaclesAndIconsCollisionHandlerList.put(icon, iconCollisionHandler);
					mScene.registerUpdateHandler(iconCollisionHandler);

					mIconsArray.add(icon);

					mScene.attachChild(icon);
				} else
				{
					// no room for an icon before the new wall: leave without re-sorting
					return;
				}
			}
		}

		mScene.sortChildren();
	}

	private Ground updateGround(final Ground pGround, final float pX,
			final float pY)
	{
		final IShape ground = pGround.getShape();
		final float x = PhysicsEntity.getPosByShape(pX, ground.getBaseWidth());
		final float y = PhysicsEntity.getPosByShape(pY, ground.getBaseHeight());

		pGround.getBody().setTransform(x, y, 0);
		ground.setPosition(PhysicsEntity.getPosByBody(x, ground.getBaseWidth()),
				PhysicsEntity.getPosByBody(y, ground.getBaseHeight()));

		return pGround;
	}

	private void removeIcons()
	{
		if (mIconsArray != null)
		{
			runOnUpdateThread(new Runnable()
			{
				@Override
				public void run()
				{
					// Each icon's handler is looked up before its map entry is removed. Otherwise
					// the handler could not be unregistered and would keep running.
					final ArrayList<GameIcon> ia = mIconsArray;

					for (int i = 0; i < ia.size(); i++)
					{
						final GameIcon icon = ia.get(i);

						icon.detachSelf(false);
						mScene.unregisterUpdateHandler(mObstaclesAndIconsCollisionHandlerList
								.get(icon));
						mObstaclesAndIconsCollisionHandlerList.remove(icon);
					}

					ia.clear();
				}
			});
		}
	}

	private void openGameOverContainer()
	{
		// Music is turned down while the game-over panel is open.
		mTrackList.setVolume(0.35f);

		mGameOverContainer.setScore(mScore);
		mGameOverContainer.setTime(Math.round(mPlayTime));
		mGameOverContainer.open();
	}

	private void onClickTwitter()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				mTwitterApp.share(mScore);
			}
		});
	}

	private void onClickFacebook()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				showProgressDialog();

				mFacebookApp.publish(mScore);
			}
		});
	}

	private void onClickLeaderboards()
	{
		runOnUiThread(new Runnable()
		{
			@SuppressWarnings("ConstantConditions")
			@Override
			public void run()
			{
				showProgressDialog();

				mPlayServiceManager.submitScore(new ScoreSender.ScoreSenderResultCallback()
				{
					@Override
					public void onSuccess()
					{
						AchievementsSync.getInstance().syncAchievements(
								mPlayServiceManager.getGameHelper().getApiClient());

						// The leaderboard only opens if the player is still on the game-over or
						// pause screen. Otherwise the dialog is just dismissed.
						if (mGameOverContainer.isOpened()
								|| mPaused)
						{
							mPlayServiceManager.openLeaderboards();
						} else
						{
							hideProgressDialog();
						}
					}

					@Override
					public void onFailed()
					{
						// The alert only appears if the progress dialog is still up.
						if (isProgressDialogShowing())
						{
							hideProgressDialog();

							new AlertDialog.Builder(GameActivity.this)
									.setMessage(Strings.PLAY_SERVICE_SCORE_FAILED.getString())
									.setPositiveButton("Ok", null).show();
						}
					}
				});
			}
		});
	}

	private void onClickPlay()
	{
		beforeRestart();
	}

	private void beforeRestart()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				mFrameLayout.removeView(mAdView);

				/*ADS*/
				if (InterstitialAdManager.canShowAd(GameActivity.this,
						InterstitialAdManager.Type.ON_CLOSE_GAME_OVER)
						&& mInterstitialAd.isLoaded())
				{
					// The listener is set before show(), so that closing the ad and failing to
					// load it both restart the game. Restarts run on the update thread.
					mInterstitialAd.setAdListener(new AdListener()
					{
						@Override
						public void onAdClosed()
						{
							runOnUpdateThread(new Runnable()
							{
								@Override
								public void run()
								{
									mScreenFade.flash(true);

									restart();
								}
							});

							// The next interstitial is requested as soon as this one closes.
							final AdRequest adRequest = new AdRequest.Builder().build();

							mInterstitialAd.loadAd(adRequest);
						}

						@Override
						public void onAdFailedToLoad(final int i)
						{
							runOnUpdateThread(new Runnable()
							{
								@Override
								public void run()
								{
									mScreenFade.flash(true);

									restart();
								}
							});
						}

						@Override
						public void onAdOpened()
						{
							InterstitialAdManager.onShowAd(GameActivity.this);
						}
					});

					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							mInterstitialAd.show();
						}
					});
				} else
				{
					runOnUpdateThread(new Runnable()
					{
						@Override
						public void run()
						{
							mScreenFade.flash(true);

							restart();
						}
					});
				}
			}
		});
	}

	@Override
	public void onLoadComplete()
	{
		// Each timer unregisters itself, so it fires once. Loading starts a frame later, and the
		// loading text stays visible for one more second behind the fade.
		mEngine.registerUpdateHandler(new TimerHandler(0.01f, new ITimerCallback()
		{
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler)
			{
				mEngine.unregisterUpdateHandler(pTimerHandler);

				loadResources();
				loadScene();

				mEngine.registerUpdateHandler(new TimerHandler(1f, new ITimerCallback()
				{
					@Override
					public void onTimePassed(final TimerHandler pTimerHandler)
					{
						mEngine.unregisterUpdateHandler(pTimerHandler);

						mScreenFade.fadeIn();

						mLoadingText.setVisible(false);
					}
				}));
			}
		}));
	}

	@Override
	public void onResumeGame()
	{
		// Music stays paused while the game is paused or the game-over panel is open. The null
		// check on mTrackList is needed because it can still be null here.
		if (!mPaused
				&& mTrackList != null
				&& !mGameOverContainer.isOpened())
		{
			mTrackList.resume();
		}

		super.onResumeGame();
	}

	@Override
	public void onPauseGame()
	{
		if (mTrackList != null
				&& !mGameOverContainer.isOpened())
		{
			mTrackList.pause();
		}

		pause();

		super.onPauseGame();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		mFacebookApp.onResume();

		if (mTrackList != null
				&& !mPaused)
		{
			mTrackList.resume();
		}

		mIsActivityRunning = true;

		// The theme is only rechecked while the ball is not running.
		if (mCustomManager != null
				&& mTheme != null
				&& !mIsBallRunning)
		{
			checkTheme();
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();

		mFacebookApp.onPause();

		if (mTrackList != null)
		{
			mTrackList.pause();
		}

		mIsActivityRunning = false;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		mFacebookApp.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		mFacebookApp.onDestroy();
	}

}
