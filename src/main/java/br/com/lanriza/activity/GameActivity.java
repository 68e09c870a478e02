/*
 * Runs the play screen of a side-scrolling game: a ball is fired from a cannon, pushed right by
 * repeating forces, raised while the screen is held, and the run ends when it strikes a wall with
 * no protection. Startup goes onLoadEngine, onLoadResources, onLoadScene, then onLoadComplete,
 * which calls loadResources and loadScene on a timer and fades in. Each run is start(), a touch,
 * launch() registering the run timers, gameOver() and stop() removing them, a delayed save, the
 * rate dialog or game-over panel, then restart() and start() again. Scene changes are queued with
 * runOnUpdateThread and dialogs with runOnUiThread.
 */
package br.com.lanriza.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;
import br.com.lanriza.CommonPrefs;
import br.com.lanriza.Difficulty;
import br.com.lanriza.FontAtlas;
import br.com.lanriza.GameEngine;
import br.com.lanriza.Global;
import br.com.lanriza.InfoDialog;
import br.com.lanriza.InterstitialAdManager;
import br.com.lanriza.MyFrameLayout;
import br.com.lanriza.MyIntent;
import br.com.lanriza.Player;
import br.com.lanriza.QustomDialogBuilder;
import br.com.lanriza.SVGBitmapTextureAtlasFactory;
import br.com.lanriza.ScoreText;
import br.com.lanriza.ScreenFade;
import br.com.lanriza.SoundManager;
import br.com.lanriza.Strings;
import br.com.lanriza.TextureBuilder;
import br.com.lanriza.TextureRegionDefinition;
import br.com.lanriza.TrackList;
import br.com.lanriza.achievement.Achievement;
import br.com.lanriza.achievement.AchievementsListener;
import br.com.lanriza.achievement.AchievementsManager;
import br.com.lanriza.achievement.AchievementsNotificationCenter;
import br.com.lanriza.achievement.AchievementsNotificationListener;
import br.com.lanriza.achievement.AchievementsNotificationTop;
import br.com.lanriza.achievement.AchievementsStats;
import br.com.lanriza.achievement.AchievementsSync;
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
import br.com.lanriza.game.MyCollisionHandler;
import br.com.lanriza.game.MyHUD;
import br.com.lanriza.game.MyParticleSystem;
import br.com.lanriza.game.MySprite;
import br.com.lanriza.game.NewRecordText;
import br.com.lanriza.game.NotificationText;
import br.com.lanriza.game.StatsManager;
import br.com.lanriza.game.ThemeManager;
import br.com.lanriza.game.WallFragment;
import br.com.lanriza.game.WallFragmentFactory;
import br.com.lanriza.game.WallFragmentGroup;
import br.com.lanriza.game.icon.BuffIcon;
import br.com.lanriza.game.icon.GameIcon;
import br.com.lanriza.game.icon.GameIconParticle;
import br.com.lanriza.game.icon.MiniatureContainer;
import br.com.lanriza.game.icon.ShieldIcon;
import br.com.lanriza.game.icon.ShinyStar;
import br.com.lanriza.game.icon.SpeedIcon;
import br.com.lanriza.game.icon.Star;
import br.com.lanriza.game.icon.StarPool;
import br.com.lanriza.menu.ActionListener;
import br.com.lanriza.menu.CheckBox;
import br.com.lanriza.menu.ClickSprite;
import br.com.lanriza.menu.HorizontalAlign;
import br.com.lanriza.physics.Ball;
import br.com.lanriza.physics.Ground;
import br.com.lanriza.physics.ObjectContactManager;
import br.com.lanriza.physics.PhysicsEntity;
import br.com.lanriza.physics.Wall;
import br.com.lanriza.share.facebook.FacebookApp;
import br.com.lanriza.share.playservice.PlayServiceStrings;
import br.com.lanriza.share.twitter.TwitterApp;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactFilter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievements;
import com.google.example.games.basegameutils.PlayServiceManager;
import com.google.example.games.basegameutils.ScoreSender;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import javax.microedition.khronos.opengles.GL10;
import org.anddev.andengine.audio.music.MusicFactory;
import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.handler.collision.ICollisionCallback;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.FadeInModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveXModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.modifier.RotationModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.particle.emitter.PointParticleEmitter;
import org.anddev.andengine.entity.particle.initializer.ColorInitializer;
import org.anddev.andengine.entity.particle.initializer.VelocityInitializer;
import org.anddev.andengine.entity.particle.modifier.AlphaModifier;
import org.anddev.andengine.entity.particle.modifier.ColorModifier;
import org.anddev.andengine.entity.particle.modifier.ExpireModifier;
import org.anddev.andengine.entity.particle.modifier.ScaleModifier;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.extension.physics.box2d.FixedStepPhysicsWorld;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;
import org.anddev.andengine.extension.svg.opengl.texture.atlas.bitmap.SVGBitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.font.FontFactory;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.buildable.builder.ITextureBuilder;
import org.anddev.andengine.opengl.texture.region.BaseTextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.Debug;
import org.anddev.andengine.util.MathUtils;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.ease.EaseStrongInOut;

/**
 * Serves as the physics contact listener, getting wall hits in onContact, and as the scene touch
 * listener, which routes each touch by mTouchState.
 */
@SuppressWarnings("deprecation")
public class GameActivity extends BaseActivity implements
		ObjectContactManager.ObjectContactListener, Scene.IOnSceneTouchListener {

	/**
	 * Static, so it outlives one activity instance; once onFadeInFinished clears it, the
	 * how-to-play dialog is not offered again while the process lives, even if the activity is
	 * recreated for a theme change.
	 */
	private static boolean showTutorial = true;

    // Atlases
	private BitmapTextureAtlas mDefaultBigFontTextureAtlas;
	/**
	 * These atlases are kept as fields and loaded in loadResources; the tiny, medium and
	 * shiny-star font atlases there are locals instead.
	 */
	private BitmapTextureAtlas mScoreFontTextureAtlas;
	private BitmapTextureAtlas mPauseFontTextureAtlas;
	private BitmapTextureAtlas mGoFontTextureAtlas;
	private BitmapTextureAtlas mMultiplierFontTextureAtlas;
	private BitmapTextureAtlas mPlusScoreFontTextureAtlas;
    // Font 
	private Font mDefaultBigFont;
	private Font mDefaultMediumFont;
	private Font mDefaultTinyFont;
	private Font mLoadingFont;
	private Font mPauseFont;
	private Font mGoFont;
	private Font mMultiplierFont;
	/**
	 * Shown on the HUD by onLoadScene while loadResources and loadScene run, and hidden one second
	 * after they finish, when the fade-in starts.
	 */
	private Text mLoadingText;
	private Font mPlusScoreFont;
	private Font mScoreFont;
	private Font mShinyStarScoreFont;
	/**
	 * A single text object built with the stroked shiny-star font, handed out by
	 * getShinyStarScoreText rather than pooled like the two plus-score texts.
	 */
	private Text mShinyStarText;

	private Global mGlobal;

	/**
	 * Created in onCreate and cancelled at once, so later calls only show and dismiss the same
	 * instance; the helper methods still guard against null.
	 */
	private Dialog mProgressDialog;

	/**
	 * All texture regions below are filled by loadResources from the definition lists, by list
	 * index, and must be loaded before loadScene builds sprites from them.
	 */
	private BaseTextureRegion mSoundTextureRegion;
	private BaseTextureRegion mSoundDisabledTextureRegion;
	private BaseTextureRegion mMusicTextureRegion;
	private BaseTextureRegion mSongTextureRegion;
	private BaseTextureRegion mSongBackgroundTextureRegion;
	private BaseTextureRegion mSongNextTextureRegion;

	private BaseTextureRegion mShinyStarTextureRegion;
	private BaseTextureRegion mShinyStarBackgroundTextureRegion;
	private BaseTextureRegion mYellowStarTextureRegion;
	private BaseTextureRegion mBlueStarTextureRegion;
	private BaseTextureRegion mPauseTextureRegion;
	private BaseTextureRegion mSpeedIconBackgroundTextureRegion;
	private BaseTextureRegion mSpeedIconTextureRegion;
	private BaseTextureRegion mSpeedMiniatureTextureRegion;
	private BaseTextureRegion mShieldIconBackgroundTextureRegion;
	private BaseTextureRegion mShieldIconTextureRegion;
	private BaseTextureRegion mShieldMiniatureTextureRegion;
	private BaseTextureRegion mBuffIconBackgroundTextureRegion;
	private BaseTextureRegion mBuffIconTextureRegion;
	private BaseTextureRegion mBuffMiniatureTextureRegion;

	private BaseTextureRegion mBallTextureRegion;
	private BaseTextureRegion mBallShieldTextureRegion;
	private BaseTextureRegion mBallShieldCollisionTextureRegion;

	private TextureRegion mWallATextureRegion;
	private TextureRegion mWallBTextureRegion;
	private TextureRegion mWallCTextureRegion;

	private TextureRegion mGroundTextureRegion;

    // Textures: Generic 
	private TextureRegion mBackgroundTextureRegionA;
	private TextureRegion mBackgroundTextureRegionB;
	private TextureRegion mBackgroundTextureRegionC;

	private BaseTextureRegion mBaseTextureRegion;
	private BaseTextureRegion mCannonTextureRegion;

	private TextureRegion mFireSpriteTextureRegion;
	private TextureRegion mFireParticleTextureRegion;
	private TextureRegion mIconParticleTextureRegion;
	private TextureRegion mArrowTextureRegion;

	private TextureRegion mExplosionTextureRegion;

	/**
	 * Two fragment groups alternate in destroyWall, so a new wall can break apart while the
	 * previous break-up is still animating.
	 */
	private WallFragmentGroup mWallFragmentGroupA;
	private WallFragmentGroup mWallFragmentGroupB;

	private TextureRegion mWallFragmentTextureRegionA;
	private TextureRegion mWallFragmentTextureRegionB;
	private TextureRegion mWallFragmentTextureRegionC;

	private FixedStepPhysicsWorld mPhysicsWorld;

	// Values of mTouchState
	private final int TOUCH_STATE_DISABLED = 0;
	private final int TOUCH_STATE_NORMAL = 1;
	private final int TOUCH_STATE_FIRST_LAUNCH = 2;
	private final int TOUCH_STATE_ACHIEVEMENTS = 3;

	/**
	 * Handoff from mIconCollisionCallback to mIconCollisionRunnable: the callback stores the icon
	 * here and the runnable reads it later on the update thread.
	 */
	private IShape mTargetShape;
	/**
	 * Set by start() and consumed the first time the camera begins following the ball, so
	 * mCameraTimerHandler is registered only once per run.
	 */
	private boolean mCanMultiply;
	/**
	 * Gate checked by pause(); cleared during launch, dialogs and game over, set again by the
	 * first-opposite-impulse timer and by start().
	 */
	private boolean mCanPause;

	private Sound mLaunchSound;
	private Sound mExplosionSound;
	private Sound mStarSound;
	private Sound mIconSound;
	private Sound mShinyStarSound;

	private Camera mCamera;

	/**
	 * Reused vectors passed to applyForce and setGravity, so the frequent timer callbacks allocate
	 * nothing; their values are set in loadScene.
	 */
	private Vector2 mNoGravity;
	private Vector2 mWorldGravity;
	private Vector2 mLastOppositeImpulses;
	private Vector2 mFirstImpulse;
	private Vector2 mFirstOppositeImpulse;
	private Vector2 mForceX;
	private Vector2 mForceY;
	private Vector2 mRaiseHandler;

	/**
	 * Read every 0.05 s by mBallImpulsesTimerCallBack; fly() sets it and fall() clears it, so
	 * touches only toggle a flag and the timer applies the force.
	 */
	private boolean mRaise;
	/**
	 * Blocks a second cannon sequence in firstLaunchTouchEvent while the first rotation runs;
	 * launch() clears it.
	 */
	private boolean mLaunch;
	/**
	 * Shape coordinates matching mBallBodyX and mBallBodyY, computed once in loadScene and
	 * restored by start() so shape and body agree before launch.
	 */
	private float mBallShapeX;
	private float mBallShapeY;

	private Ball mBall;
	/**
	 * A third of the display width; the camera keeps the ball this far to the left of the centre
	 * line it sets.
	 */
	private float mBallPosXMargin;

	private TrackList mTrackList;

	/**
	 * True from launch() until stop(); regularTouchEvent launches when it is false, and onResume
	 * only checks the theme while it is false.
	 */
	private boolean mIsBallRunning;
	/**
	 * One-time permission for the automatic switch to easy: cleared when it is not the first
	 * launch, when easy is already set, when a run reaches 3000 points, or once the switch
	 * happens.
	 */
	private boolean mCanSwitchToEasy;
	/**
	 * False until the first-opposite-impulse timer fires, so early touches neither steer nor damp
	 * the ball; stop() clears it again.
	 */
	private boolean mCanHandle;

	/**
	 * Counts how many times mOppositeImpulsesTimerCallback has pushed back, compared with
	 * OPPOSITE_IMPULSES_MAX; reset to 0 when that timer is created.
	 */
	private float mOppositeImpulsesCounter = 0;
	/**
	 * Remembers whether the finger is down, so when steering becomes allowed the ball starts
	 * rising at once if the screen is already held.
	 */
	private boolean mIsDownLastAction;

	private ScoreText mScoreText;

	/**
	 * Time part of the score, 8 per score tick; updateScore adds mIconScoreCounter to give mScore.
	 */
	private int mScoreTicks;
	/**
	 * Walls broken since the last achievements refresh; refreshAchievementsStats passes it on and
	 * zeroes it, so each wall is reported once.
	 */
	private int mDestroyedWallsCounter;
	/**
	 * On easy, updateWall adds extra spacing while this is 0, 1 or 2, so the first three walls
	 * placed after start() are further apart; start() resets it.
	 */
	private int mEasyWallXCounter;
	/**
	 * Game overs in this activity instance; canShowRateDialog needs at least 3.
	 */
	private int mLoseCounter;
	/**
	 * Runs that ended below 3000 points; once it reaches 3, start() calls switchToEasy.
	 */
	private int mNormalLoseCount;
	/**
	 * Best stored score, read in start(); updateScore sets it to 0 after showing the new-record
	 * text so the text is attached only once per run.
	 */
	private int mBestScore;

	private TimerHandler mObstaclesTimerHandler;
	private TimerHandler mBallImpulsesTimerHandler;
	private TimerHandler mOppositeImpulsesTimerHandler;
	private TimerHandler mIconsRemoverTimerHandler;
	private TimerHandler mScoreTimerHandler;
	private TimerHandler mGameOverTimerHandler;
	private TimerHandler mCameraTimerHandler;
	private TimerHandler mAchievementsTimerHandler;
	private TimerHandler mFirstOppositeImpulseTimerHandler;
	private TimerHandler mGoTimerHandler;
	/**
	 * One-shot handler, one second after buffBallFire, that gives the trail the buff color
	 * modifier; it is reset before each registration so the same instance can be reused.
	 */
	final TimerHandler mBuffFireTimerHandler = new TimerHandler(1, false,
			new ITimerCallback() {
				@Override
				public void onTimePassed(final TimerHandler pTimerHandler) {
					mEngine.unregisterUpdateHandler(pTimerHandler);
					mParticleSystem.setColorModifier(mBuffColorModifier);
				}
			});
	/**
	 * Counterpart of mBuffFireTimerHandler: one second after debuffBallFire it restores the normal
	 * color modifier.
	 */
	final TimerHandler mDebuffFireTimerHandler = new TimerHandler(1, false,
			new ITimerCallback() {
				@Override
				public void onTimePassed(final TimerHandler pTimerHandler) {
					mEngine.unregisterUpdateHandler(pTimerHandler);
					mParticleSystem.setColorModifier(mNormalColorModifier);
				}
			});

	/**
	 * A quarter of the display width; the camera starts following once the ball plus this value
	 * reaches mCameraInitialX.
	 */
	private float mBallPosXMax;
	/**
	 * Camera follow has two phases: first the centre trails the ball by mCameraUnitsCounter, which
	 * mCameraTimerCallback shrinks by mCameraUnitsMultiplier each tick; once the counter drops
	 * below mMaxChaseX this flag turns on and the centre locks to the ball.
	 */
	private boolean mIsCameraChasingEnabled;
	private float mCameraUnitsCounter;
	private float mCameraUnitsMultiplier;
	private float mCameraInitialX;


	/**
	 * Next fragment group destroyWall will use; start() points it at group A.
	 */
	private WallFragmentGroup mWallFragmentGroupCurrent;
	private ChangeableText mScoreTextB;
	private ChangeableText mScoreTextA;
	/**
	 * Tracks which of mScoreTextA and mScoreTextB getScoreText handed out last.
	 */
	private ChangeableText mScoreTextCurrent;
	/**
	 * Set at the very end of loadScene; pause() does nothing before that, because the HUD items it
	 * shows do not exist yet.
	 */
	private boolean mLoaded;

	private Scene mScene;
	/**
	 * Makes the first song banner of a session stay 7 seconds and later ones 4 seconds; loadScene
	 * resets it after its own initial call.
	 */
	private boolean mHasChangedMusic;
	/**
	 * True until the first cannon launch; afterwards mTouchListenerTimerCallback puts touches
	 * straight into NORMAL, so later runs launch on a tap without the cannon rotation.
	 */
	private boolean mIsFirstLaunch;
	private NotificationText mGo;

	private ScreenFade mScreenFade;
	private DataBase mDataBase;
	private int mScore;

	private MultiplierText mMultiplierText;
	private int mStarsCounter;
	private ThemeManager.Theme mTheme;
	private Player mPlayer;

	/**
	 * Callback for each icon's IconCollisionHandler, which checks the icon against the walls; when
	 * both are visible the icon is dropped from mIconsArray and detached on the update thread,
	 * while its handler stays in the map until unregisterObstaclesAndIconsCollisionHandler clears
	 * it on restart.
	 */
	private final ICollisionCallback mObstaclesAndIconsCollisionCallback = new ICollisionCallback() {
		@Override
		public boolean onCollision(final IShape pCheckShape,
				final IShape pTargetShape) {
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

	/**
	 * Rebuilt by every start() and given the ball's horizontal speed each frame, so the background
	 * scrolls with the run.
	 */
	private MyAutoParallaxBackground mAutoParallaxBackground;

	/**
	 * Entities shown and hidden together by showMainPauseItems and hideMainPauseItems; only the
	 * ClickText entries get touch areas, the arrow only changes visibility.
	 */
	private ArrayList<IEntity> mMainPauseItems;

	private MyCollisionHandler mIconCollisionHandler;
	/**
	 * Ball-versus-icon callback; stars and shiny stars increment mStarsCounter here, and the
	 * icon's effect and removal are deferred to mIconCollisionRunnable on the update thread.
	 */
	private final ICollisionCallback mIconCollisionCallback = new ICollisionCallback() {
		@Override
		public boolean onCollision(final IShape pCheckShape,
				final IShape pTargetShape) {
			if (pTargetShape instanceof Star || pTargetShape instanceof ShinyStar) {
				mStarsCounter++;
			}
			mTargetShape = pTargetShape;
			mEngine.runOnUpdateThread(mIconCollisionRunnable);
			return false;
		}
	};

	private MyFrameLayout mFrameLayout;

	private ClickText mNormalText;
	private ClickText mDifficultyText;

	/**
	 * Spin given to the ball at launch, computed in loadScene as mass squared times 140 over 30; a
	 * body of mass 3 gets 9 × 140 / 30 = 42.
	 */
	private float mAngularImpulse;
	/**
	 * Points from icons, added through increaseIconScoreCounter and reset by start().
	 */
	private int mIconScoreCounter;
	/**
	 * Y positions that updateGround uses for the roof and floor pieces, derived in loadScene from
	 * ROOF_HEIGHT, FLOOR_HEIGHT and SHAPE_MARGIN.
	 */
	private float mTopGroundY;
	private float mBottomGroundY;

	private MiniatureContainer mMiniatureContainer;

	private BuffIcon mBuffIcon;
	private SpeedIcon mSpeedIcon;
	private ShieldIcon mShieldIcon;

	private Custom mCustomBlueCube;
	private Custom mCustomPlasmaTrail;
	private Custom mCustomShield1;
	private Custom mCustomShield2;
	private Custom mCustomShield3;
	private Custom mCustomShield4;
	private Custom mCustomScoreMultiplier;
	private Custom mCustomLavaTheme;

	private CustomManager mCustomManager;

	private CollisionExplosion mCollisionExplosion;
	private CollisionExplosion mCollisionExplosionBuff;

	private ColorInitializer mNormalColorInitializer;
	private ColorModifier mNormalColorModifier;

	private ColorInitializer mPlasmaColorInitializer;
	private ColorModifier mPlasmaColorModifier;

	private ColorInitializer mBuffColorInitializer;
	private ColorModifier mBuffColorModifier;

	private ColorInitializer mFireColorInitializer;
	private ColorModifier mFireColorModifier;

	private boolean mIsGameOver;
	/**
	 * Count of available upgrades when the run started; mGameOverTimerCallBack compares it with
	 * the count at game over to decide whether the upgrades arrow should show.
	 */
	private int mInitialUpgradesCounter;

	private Sprite mPauseSprite;

	private Sprite mArrowSprite;
	private Sprite mSongBackgroundSprite;
	private float mBallBodyX;
	private float mBallBodyY;
	private float mMaxChaseX;
	/**
	 * Set true in onResume and false in onPause; exposed through isActivityRunning.
	 */
	private boolean mIsActivityRunning = false;
	private boolean mPaused;
	/**
	 * Starts at TOUCH_STATE_DISABLED, so touches are ignored until a timer enables them.
	 */
	private int mTouchState = TOUCH_STATE_DISABLED;

	/**
	 * Negative factor computed in loadScene; regularTouchEvent multiplies the ball's vertical
	 * speed by it to push against that speed whenever the finger goes down or up.
	 */
	private float mRaiseHandlerY;

	private AchievementsStats mAchievementsStats;
	private NewRecordText mNewRecordText;

	private AchievementsManager mAchievementsManager;
    // Achievement Notification
	private AchievementsNotificationCenter mAchievementsNotificationCenter;
	private AchievementsNotificationTop mAchievementsNotificationTop;

    // android
	private AdView mAdView;
	private FrameLayout.LayoutParams mAdViewLayoutParams;
	private InterstitialAd mInterstitialAd;

	private ClickText mAchievementsText;
	private ClickText mBackText;
	private ClickText mContinueText;
	private ClickText mEasyText;
	private ClickText mQuitText;
	private ClickText mScoreboardText;
	private ClickText mUpgradesText;

	private CheckBox mMusicCheckBox;
	private CheckBox mSoundCheckBox;
	private ClickSprite mSongNext;
	private ClickSprite mSongPrev;

	/**
	 * Ground pieces are leapfrogged: current and next sit side by side, and mUpdateShapesRunnable
	 * uses the aux fields to move the old current piece past the old next one.
	 */
	private Ground mAuxBottomGround;
	private Ground mAuxTopGround;
	private Ground mCurrentBottomGround;
	private Ground mCurrentTopGround;
	private Ground mNextBottomGround;
	private Ground mNextTopGround;
	private GroundPool mBottomGroundPool;
	private GroundPool mTopGroundPool;

	private MySprite mBaseSprite;
	private MySprite mCannonBall;
	private MySprite mCannonSprite;

	private StarPool mBlueStarPool;
	private StarPool mYellowStarPool;
	private ShinyStar mShinyStar;

	/**
	 * Icons currently in the scene, shared by the ball collision handler, the icons remover timer,
	 * removeIcons and the collision callbacks.
	 */
	private ArrayList<GameIcon> mIconsArray;
	/**
	 * Walls in the order they were placed, which is also left-to-right order;
	 * mObstaclesTimerCallback removes from the front and stops at the first one still on screen,
	 * and checkWall reads the last one, so the list must not be empty when that timer runs.
	 */
	private ArrayList<Wall> mWallsArray;
	/**
	 * Maps each icon to the handler that checks it against walls, so the handler can be
	 * unregistered when the icon leaves.
	 */
	private LinkedHashMap<GameIcon, IconCollisionHandler> mObstaclesAndIconsCollisionHandlerList;

	private ObjectContactManager mObjectContactManager;
	private MyParticleSystem mParticleSystem;
	private PointParticleEmitter mPointParticleEmitter;

	/**
	 * Trail sprite color chosen in launch(); debuffBallFire restores these values after a buff.
	 */
	private float mTrailBaseColorR;
	private float mTrailBaseColorG;
	private float mTrailBaseColorB;
	private Sprite mTrailBaseSprite;

	private GameOverContainer mGameOverContainer;
	private MyHUD mHUD;
	private StatsManager mStatsManager;
	/**
	 * Seconds of scored play, increased by 0.1 on each score tick; the speed icon needs 15 and the
	 * game-over panel shows it rounded.
	 */
	private float mPlayTime;

	private FacebookApp mFacebookApp;
	private TwitterApp mTwitterApp;
	private PlayServiceManager mPlayServiceManager;

	private Vibrator mVibrator;

	/**
	 * Runs every 0.05 s once launched: adds the upward force while mRaise is set, and each time
	 * re-reads the horizontal run speed from the stats manager so speed changes apply on the next
	 * tick.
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
	
	/**
	 * Fires START_DELAY after the fade-in (or after the tutorial dialog closes) and moves touches
	 * into the first-launch state.
	 */
	private final ITimerCallback mFirstLaunchTimerCallBack = new ITimerCallback() {
		@Override
		public void onTimePassed(final TimerHandler pTimerHandler) {
			mTouchState = TOUCH_STATE_FIRST_LAUNCH;
			mCanPause = true;
			mScene.unregisterUpdateHandler(pTimerHandler);
		}
	};

	/**
	 * Fires START_DELAY after a restart; stop() had disabled touches, and this re-enables them in
	 * NORMAL or FIRST_LAUNCH depending on whether the cannon has fired yet.
	 */
	private final ITimerCallback mTouchListenerTimerCallback = new ITimerCallback() {
		@Override
		public void onTimePassed(final TimerHandler pTimerHandler) {
			if(!mIsFirstLaunch){
				mTouchState = TOUCH_STATE_NORMAL;
			}else{
				mTouchState = TOUCH_STATE_FIRST_LAUNCH;
			}				
			mEngine.unregisterUpdateHandler(pTimerHandler);
		}
	};
	
	/**
	 * Example: ten ticks add 80 points to mScoreTicks and 1.0 to mPlayTime, then updateScore
	 * refreshes the total.
	 */
	private final ITimerCallback mScoreTimerCallBack = new ITimerCallback() {
		@Override
		public void onTimePassed(final TimerHandler pTimerHandler) {
			mPlayTime += 0.1F;
			mScoreTicks = mScoreTicks + 8;
			updateScore();
		}
	};

	/**
	 * Runs once a second. An icon is off screen when its right edge is left of the camera's left
	 * edge: with centre 2000 and width 1280 the edge is 1360, so an icon at x 1300 and 50 wide
	 * (right edge 1350) is removed.
	 */
	private final ITimerCallback mIconsRemoverTimerCallback = new ITimerCallback() {
		@Override
		public void onTimePassed(final TimerHandler pTimerHandler) {
			final ArrayList<GameIcon> iconsArray = mIconsArray;
			// Check which icon is out of camera view
			for (int i = 0; i < iconsArray.size(); i++) {
				final GameIcon gameIcon = iconsArray.get(i);
				if (gameIcon.getX() + gameIcon.getWidth()
						< mCamera.getCenterX() - mGlobal.DISPLAY_WIDTH / 2) {
					// The icon leaves the list now, and i-- keeps the index on the element that
					// slid into its slot; detaching and unregistering wait for the update thread.
					iconsArray.remove(i--);
					mEngine.runOnUpdateThread(new Runnable() {
						@Override
						public void run() {
							gameIcon.detachSelf(false);
							mScene.unregisterUpdateHandler(mObstaclesAndIconsCollisionHandlerList
									.get(gameIcon));
							mObstaclesAndIconsCollisionHandlerList
									.remove(gameIcon);
						}
					});
				}
			}
		}
	};

	/**
	 * Runs every 0.25 s: checkWall tops up walls ahead of the camera, walls that passed the left
	 * edge go back to the pool, and the grounds leapfrog once the ball is more than a display
	 * width beyond the current bottom piece.
	 */
	private final ITimerCallback mObstaclesTimerCallback = new ITimerCallback() {
		@Override
		public void onTimePassed(final TimerHandler pTimerHandler) {
			final float ballX = mBall.getShape().getX();
			checkWall(mCamera.getCenterX());
			final ArrayList<Wall> wallsArray = mWallsArray;
			final float cameraMinusDisplayWidth = mCamera.getCenterX() - mGlobal.DISPLAY_WIDTH / 2;
			Wall wall;
			IShape shape;
			for (int i = 0; i < wallsArray.size(); i++) {
				wall = wallsArray.get(i);
				shape = wall.getShape();
				// The loop stops at the first wall still on screen, relying on mWallsArray being
				// in left-to-right order.
				if (shape.getWidth() + shape.getX() < cameraMinusDisplayWidth) {				
					wallsArray.remove(i--);
					Wall.recycle(wall);
				}else{
					break;
				}
			}
			if (mCurrentBottomGround.getShape().getWidth()
					+ mCurrentBottomGround.getShape().getX()
					+ mGlobal.DISPLAY_WIDTH < ballX) {
				updateShapes();
			}
		}
	};
	
	/**
	 * Registered by gameOver and fires 2 s later; it queues and saves the score, flushes and saves
	 * achievements, then shows the notification center and switches touches to the achievements
	 * state, whose dismissal leads to beforeShowRanking.
	 */
	private final ITimerCallback mGameOverTimerCallBack = new ITimerCallback() {
		@Override
		public void onTimePassed(final TimerHandler pTimerHandler) {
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
	
	/**
	 * Ticks every 0.01 s shrinking the trail distance by 1%; with a start of 800 and a threshold
	 * of 8 it takes about 459 ticks, after which the update handler enables chasing and this timer
	 * unregisters itself.
	 */
	private final ITimerCallback mCameraTimerCallback = new ITimerCallback() {
		@Override
		public void onTimePassed(final TimerHandler pTimerHandler) {
			if (!mIsCameraChasingEnabled) {
				mCameraUnitsCounter = mCameraUnitsCounter
						* mCameraUnitsMultiplier;
			} else {
				// Turning off auto reset keeps it from firing again before the unregister takes
				// effect.
				pTimerHandler.setAutoReset(false);
				mScene.unregisterUpdateHandler(pTimerHandler);
			}
		}
	};
	
	/**
	 * Fires DELAY_AFTER_FIRST_IMPULSE after launch: scoring starts only now, the first backward
	 * push slows the launch, repeated backward pushes begin, and steering and pausing are allowed;
	 * a finger already down makes the ball rise at once.
	 */
	private final ITimerCallback mFirstOppositeImpulseTimerCallback = new ITimerCallback() {
		@Override
		public void onTimePassed(final TimerHandler pTimerHandler) {
			mScoreTimerHandler = new TimerHandler(
					mGlobal.SCORE_UPDATE_RATE, true, mScoreTimerCallBack);
			mScene.registerUpdateHandler(mScoreTimerHandler);

			mOppositeImpulsesCounter = 0;
			mBall.getBody()
					.applyForce(mFirstOppositeImpulse,
							mBall.getBody().getPosition(), true);
			mOppositeImpulsesTimerHandler = new TimerHandler(
					mGlobal.OPPOSITE_IMPULSES_INTERVAL, true,
					mOppositeImpulsesTimerCallback);
			mScene.registerUpdateHandler(mOppositeImpulsesTimerHandler);
			mCanHandle = true;
			mCanPause = true;
			if (mIsDownLastAction) {
				fly();
			}
			mScene.unregisterUpdateHandler(pTimerHandler);
		}
	};
	
	/**
	 * Shows the "Go!" text half a second after launch.
	 */
	private final ITimerCallback mGoTimerCallback = new ITimerCallback() {
		@Override
		public void onTimePassed(final TimerHandler pTimerHandler) {
			mGo.setVisible(true);
			mEngine.unregisterUpdateHandler(pTimerHandler);
		}
	};
	
	/**
	 * Runs once a second during a run and passes 1 as the airborne time, while pause and game over
	 * pass 0 to flush the counters without adding time.
	 */
	private final ITimerCallback mAchievementsTimerCallback = new ITimerCallback() {
		@Override
		public void onTimePassed(final TimerHandler pTimerHandler) {
			refreshAchievementsStats(1);
		}
	};
	
	/**
	 * Repeats the smaller backward push until OPPOSITE_IMPULSES_MAX pushes are done, then stops
	 * itself.
	 */
	private final ITimerCallback mOppositeImpulsesTimerCallback = new ITimerCallback() {
		@Override
		public void onTimePassed(final TimerHandler pTimerHandler) {
			if (mOppositeImpulsesCounter < mGlobal.OPPOSITE_IMPULSES_MAX) {
				mBall.getBody().applyForce(mLastOppositeImpulses,
						mBall.getBody().getPosition(), true);
				mOppositeImpulsesCounter++;
			} else {
				pTimerHandler.setAutoReset(false);
				mScene.unregisterUpdateHandler(pTimerHandler);
			}
		}
	};

	private final Runnable mIconCollisionRunnable = new Runnable() {
		@Override
		public void run() {
			// Runs on the update thread, outside the collision handler's pass, and reads whichever
			// icon mTargetShape holds at that moment.
			final GameIcon icon = (GameIcon) mTargetShape;
			icon.doAction(); // Apply the icon's effect first
			mIconsArray.remove(mTargetShape); // Then remove it
			mTargetShape.detachSelf();
			mScene.unregisterUpdateHandler(mObstaclesAndIconsCollisionHandlerList
					.get(icon));
			mObstaclesAndIconsCollisionHandlerList.remove(icon);
		}
	};
	
	/**
	 * Fires 0.3 s after restart(). Fragments are recycled on the update thread, walls are removed
	 * back to front so the indices stay valid, and icon handlers are unregistered before the icons
	 * are detached; start() then rebuilds the run, and touches come back START_DELAY later.
	 */
	private final ITimerCallback mRestartTimerCallback = new ITimerCallback() {
		@Override
		public void onTimePassed(final TimerHandler pTimerHandler) {
			runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					mWallFragmentGroupA.recycleAll();
					mWallFragmentGroupB.recycleAll();					
				}
			});
			final ArrayList<Wall> wallsArray = mWallsArray;
			for(int i = wallsArray.size() - 1; i >= 0; i--){
				Wall wall = wallsArray.get(i);
				wallsArray.remove(wall);
				Wall.recycle(wall);
			}		
			unregisterObstaclesAndIconsCollisionHandler();
			removeIcons();
			mNewRecordText.detachSelf();
			start();			
			mEngine.registerUpdateHandler(new TimerHandler(
					mGlobal.START_DELAY, false,
					mTouchListenerTimerCallback));			
		}
	};
	
	private final Runnable mUpdateShapesRunnable = new Runnable() {
		@Override
		public void run() {
			// Leapfrog example: current at 0 and next at 1000, each 1000 wide; after this runs the
			// old next (at 1000) is current and the old current is moved to 2000, right after it.
			mAuxBottomGround = mCurrentBottomGround;
			mAuxTopGround = mCurrentTopGround;
			mCurrentBottomGround = mNextBottomGround;
			mCurrentTopGround = mNextTopGround;

			// mNextBottomGround still refers to the old next piece here, so its right edge is
			// where the moved piece goes.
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
	
	/**
	 * Queues the score with the difficulty stored by its ordinal; runs on the UI thread through
	 * addScoreToSubmit, and the null checks cover a call made before the singletons are set.
	 */
	private final Runnable mAddScoreToSubmit = new Runnable() {
		@Override
		public void run() {
			if(mDataBase != null && mGlobal != null){
				mDataBase.addScoreToSubmit(mScore, mGlobal.getDifficulty()
						.ordinal());
			}
		}
	};
	
	/**
	 * Unregisters every run timer on the update thread, so the handler lists are not changed while
	 * the engine iterates them; mGameOverTimerHandler is not among them because gameOver registers
	 * it after stop().
	 */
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
			mEngine.unregisterUpdateHandler(mIconsRemoverTimerHandler);
			mScene.unregisterUpdateHandler(mObstaclesTimerHandler);
		}
	};

	public GameActivity() {
	}

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        InterstitialAdManager.onCreateActivity(this);

        // Facebook
        mFacebookApp = new FacebookApp(this, new FacebookApp.RequestCallback() {
            public void onSuccessful() {

                hideProgressDialog();
                Toast.makeText(GameActivity.this, Strings.FACEBOOK_SHARE_OK.getString(), Toast.LENGTH_LONG).show();
            }

            public void onError(int err) {

                // Errors are reported only while the progress dialog is up, which is when
                // onClickFacebook started a share.
                if (isProgressDialogShowing()) {
                    hideProgressDialog();
                    // 7: the post was already sent
                    if (err == 7) {
                        Toast.makeText(GameActivity.this, Strings.FACEBOOK_SENT_ALREADY.getString(), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(GameActivity.this, Strings.FACEBOOK_CONNECTION_FAILED.getString() + err + ")", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        mFacebookApp.onCreate(savedInstanceState);

        // Twitter
        mTwitterApp = new TwitterApp(this);

        // PlayService
        mPlayServiceManager = new PlayServiceManager(this, PlayServiceStrings.get(), new PlayServiceManager.PlayServiceListener() {
            @Override
            public void onUpdateState(PlayServiceManager.PlayServiceState state) {

            }

            @Override
            public void onError(String message) {

                if (isProgressDialogShowing()) {
                    hideProgressDialog();
                    AlertDialog dialog = new AlertDialog.Builder(GameActivity.this).setMessage(message).setPositiveButton("Ok", null).create();
                    dialog.show();
                }
            }

            @Override
            public void onSubmitScore(int id) {
                mDataBase.updateScoreState(id);
            }

            @Override
            public ArrayList<ScoreSender.ScoreDef> onGetScores() {
                showProgressDialog();
                return mDataBase.getScoresToSubmit();
            }
        });

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loaded here so the ad may already be ready when the player quits or replays; after each
        // shown replay ad, beforeRestart requests a new one.
        mInterstitialAd.loadAd(adRequest);

        // progress dialog
        mProgressDialog = ProgressDialog.show(this, "", Strings.LOADING.getString());
        mProgressDialog.setCancelable(true);
        mProgressDialog.cancel();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mPlayServiceManager.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mPlayServiceManager.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);

        mFacebookApp.onActivityResult(requestCode, responseCode, intent);
        mPlayServiceManager.onActivityResult(requestCode, responseCode, intent);

        if (intent == null) {
            hideProgressDialog();
        }
    }

    @Override
    protected void onSetContentView() {

        // instantiates a FrameLayout that contains an andengine SurfaceView
        mFrameLayout = new MyFrameLayout(this, mEngine, super.createSurfaceViewLayoutParams());
        mRenderSurfaceView = mFrameLayout.getRenderSurfaceView();

        // creates an ad view
        mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setAdUnitId("YOUR_AD_UNIT_ID");

        // refreshes the ad view's drawable state
        mAdView.refreshDrawableState();
        mAdView.setVisibility(View.VISIBLE);
        // Wrap-content size anchored bottom-left; used by the game-over listener when it adds the
        // ad view.
        mAdViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT);

        // sets the content view
        this.setContentView(mFrameLayout, mFrameLayout.getFrameLayoutLayoutParams());
    }

    @Override
    public Engine onLoadEngine() {

        mScore = 0;
        mNormalLoseCount = 0;
        mLoseCounter = 0;
        mLoaded = false;
        mIsBallRunning = false;
        mHasChangedMusic = false;
        mCanHandle = false;
        mPaused = false;
        mCanSwitchToEasy = true;
        mCanPause = true;
        mIsFirstLaunch = true;

        mGlobal = Global.getInstance();

        // Only a first launch may be switched to easy automatically.
        if (!Global.isFirstLaunch()) {
            mCanSwitchToEasy = false;
        }

        mDataBase = DataBase.getInstance();

        mAchievementsManager = AchievementsManager.getInstance();
        mAchievementsManager.setGameActivity(this);
        // Every completed achievement is marked for sync and queued for the end-of-run center;
        // during a run it is also unlocked on Play Games when signed in, and the top banner shows
        // only when that call fails, throws, or the player is not signed in.
        mAchievementsManager.setAchievementsListener(new AchievementsListener() {
            public void onCompleted(final Achievement achievement) {

                AchievementsSync.getInstance().setNeedsSync(true);
                mAchievementsNotificationCenter.addAchievement(achievement);

                if (!mIsGameOver) {

                    if (mPlayServiceManager.getState() == PlayServiceManager.PlayServiceState.SIGNED_IN) {
                        try {
                            Games.Achievements.unlockImmediate(mPlayServiceManager.getGameHelper().getApiClient(), achievement.getPsid()).setResultCallback(new ResultCallback<Achievements.UpdateAchievementResult>() {
                                @Override
                                public void onResult(Achievements.UpdateAchievementResult result) {
                                    if (!result.getStatus().isSuccess()) {
                                        mAchievementsNotificationTop.show(achievement);
                                    }
                                }
                            });
                        } catch (Exception ex) {
                            mAchievementsNotificationTop.show(achievement);
                        }
                    } else {
                        mAchievementsNotificationTop.show(achievement);
                    }
                }
            }
        });
        mCustomManager = CustomManager.getInstance();
        // custom 8 is the lava theme
        mCustomLavaTheme = mCustomManager.getCustom(8);
        // The theme chosen here sets the asset folders loadResources reads; checkTheme compares it
        // again on resume and restart.
        mTheme = mCustomLavaTheme.isEnabled() ? ThemeManager.THEME_LAVA : ThemeManager.THEME_DEFAULT;
        mAchievementsStats = new AchievementsStats(mAchievementsManager);

        mAchievementsNotificationTop = new AchievementsNotificationTop(this);
        // Dismissing the center disables touches and then shows the rate dialog or the game-over
        // panel on the UI thread.
        mAchievementsNotificationCenter = new AchievementsNotificationCenter(this, new AchievementsNotificationListener() {
            @Override
            public void onDismiss() {
                mTouchState = TOUCH_STATE_DISABLED;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        beforeShowRanking();
                    }
                });
            }
        });

        mObjectContactManager = new ObjectContactManager(this);
        mPlayer = new Player();

        mNoGravity = new Vector2(0, 0);
        // Downward gravity set on the world only at launch; until then the world uses mNoGravity
        // so the ball rests in the cannon.
        mWorldGravity = new Vector2(0, mGlobal.getDisplayHeight(4));

        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        mCamera = new Camera(0, 0, mGlobal.DISPLAY_WIDTH, mGlobal.DISPLAY_HEIGHT);

        Engine engine = new GameEngine(mCamera);

        mGameOverContainer = new GameOverContainer(this);
        return engine;
    }

    @Override
    public void onLoadResources() {

        // texture base path
        SVGBitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");

        // font base path
        FontFactory.setAssetBasePath("font/");

        // soundfx base path
        SoundFactory.setAssetBasePath("sfx/");

        // music base path
        MusicFactory.setAssetBasePath("mfx/");

        // loading font
        BitmapTextureAtlas loadingBitmapTextureAtlas = new FontAtlas(mGlobal.DEFAULT_BIG_TEXT_SIZE, TextureOptions.BILINEAR);
        mLoadingFont = FontFactory.createFromAsset(loadingBitmapTextureAtlas, this, "font2.ttf", mGlobal.DEFAULT_BIG_TEXT_SIZE, true, Color.WHITE);

        mEngine.getTextureManager().loadTexture(loadingBitmapTextureAtlas);
        mEngine.getFontManager().loadFont(mLoadingFont);
    }

    // ===========================================================
    // Methods
    // ===========================================================

    private void loadResources() {
    	
    	// Common Textures
        
    	ArrayList<TextureRegionDefinition> noAlphaSVGList = new ArrayList<TextureRegionDefinition>();

        // Add order fixes the get() indexes below; speed, shield and buff each appear twice, once
        // at icon size and once at miniature size.
        noAlphaSVGList.add(new TextureRegionDefinition("game/icon/star_blue.svg", mGlobal.GAME_ICON_SIZE, mGlobal.GAME_ICON_SIZE));
        noAlphaSVGList.add(new TextureRegionDefinition("game/icon/star_yellow.svg", mGlobal.GAME_ICON_SIZE, mGlobal.GAME_ICON_SIZE));
        noAlphaSVGList.add(new TextureRegionDefinition("game/icon/speed.svg", mGlobal.GAME_ICON_SIZE, mGlobal.GAME_ICON_SIZE));
        noAlphaSVGList.add(new TextureRegionDefinition("game/icon/shield.svg", mGlobal.GAME_ICON_SIZE, mGlobal.GAME_ICON_SIZE));
        noAlphaSVGList.add(new TextureRegionDefinition("game/icon/buff.svg", mGlobal.GAME_ICON_SIZE, mGlobal.GAME_ICON_SIZE));
        noAlphaSVGList.add(new TextureRegionDefinition("game/icon/star_shiny.svg", mGlobal.GAME_ICON_SIZE, mGlobal.GAME_ICON_SIZE));
        noAlphaSVGList.add(new TextureRegionDefinition("game/icon/speed.svg", mGlobal.GAME_ICON_MINIATURE_SIZE, mGlobal.GAME_ICON_MINIATURE_SIZE));
        noAlphaSVGList.add(new TextureRegionDefinition("game/icon/shield.svg", mGlobal.GAME_ICON_MINIATURE_SIZE, mGlobal.GAME_ICON_MINIATURE_SIZE));
        noAlphaSVGList.add(new TextureRegionDefinition("game/icon/buff.svg", mGlobal.GAME_ICON_MINIATURE_SIZE, mGlobal.GAME_ICON_MINIATURE_SIZE));
        noAlphaSVGList.add(new TextureRegionDefinition("game/icon/speed_background.svg", mGlobal.GAME_ICON_BACKGROUND_SIZE, mGlobal.GAME_ICON_BACKGROUND_SIZE));
        noAlphaSVGList.add(new TextureRegionDefinition("game/icon/shield_background.svg", mGlobal.GAME_ICON_BACKGROUND_SIZE, mGlobal.GAME_ICON_BACKGROUND_SIZE));
        noAlphaSVGList.add(new TextureRegionDefinition("game/icon/buff_background.svg", mGlobal.GAME_ICON_BACKGROUND_SIZE, mGlobal.GAME_ICON_BACKGROUND_SIZE));
        noAlphaSVGList.add(new TextureRegionDefinition("game/icon/star_shiny_background.svg", mGlobal.SHINY_STAR_BACKGROUND_SIZE, mGlobal.SHINY_STAR_BACKGROUND_SIZE));
        noAlphaSVGList.add(new TextureRegionDefinition("game/arrow.svg", mGlobal.ARROW_WIDTH, mGlobal.ARROW_HEIGHT));
       
        // The factory fills each definition's texture region, which is why the regions can be read
        // from the list right after this call.
        BuildableBitmapTextureAtlas noAlphaSVGTextureAtlas = SVGBitmapTextureAtlasFactory.createFromTextureRegionList(this,noAlphaSVGList, TextureOptions.BILINEAR);        
        // Store generated textures (these textures will be loaded to memory in the end)
        mBlueStarTextureRegion = noAlphaSVGList.get(0).getTextureRegion();
        mYellowStarTextureRegion = noAlphaSVGList.get(1).getTextureRegion();
        mSpeedIconTextureRegion = noAlphaSVGList.get(2).getTextureRegion();
        mShieldIconTextureRegion = noAlphaSVGList.get(3).getTextureRegion();
        mBuffIconTextureRegion = noAlphaSVGList.get(4).getTextureRegion();
        mShinyStarTextureRegion = noAlphaSVGList.get(5).getTextureRegion();
        mSpeedMiniatureTextureRegion = noAlphaSVGList.get(6).getTextureRegion();
        mShieldMiniatureTextureRegion = noAlphaSVGList.get(7).getTextureRegion();
        mBuffMiniatureTextureRegion = noAlphaSVGList.get(8).getTextureRegion();
        mSpeedIconBackgroundTextureRegion = noAlphaSVGList.get(9).getTextureRegion();
        mShieldIconBackgroundTextureRegion = noAlphaSVGList.get(10).getTextureRegion();
        mBuffIconBackgroundTextureRegion = noAlphaSVGList.get(11).getTextureRegion();
        mShinyStarBackgroundTextureRegion = noAlphaSVGList.get(12).getTextureRegion();
        mArrowTextureRegion = noAlphaSVGList.get(13).getTextureRegion();
        

        // Load Wall Fragment
        
        ArrayList<TextureRegionDefinition> wallFragmentSVGList = new ArrayList<TextureRegionDefinition>();
        
        // The theme name picks the asset folder, so a different theme needs the activity rebuilt,
        // which checkTheme does.
        String fragmentPath = "game/obstacles/"+ mTheme.getName()+"/wall/fragment/";
        
        wallFragmentSVGList.add(new TextureRegionDefinition(fragmentPath + "1.svg",mGlobal.WALL_FRAGMENT_A_WIDTH,mGlobal.WALL_FRAGMENT_A_HEIGHT));
        wallFragmentSVGList.add(new TextureRegionDefinition(fragmentPath + "2.svg",mGlobal.WALL_FRAGMENT_B_WIDTH,mGlobal.WALL_FRAGMENT_B_HEIGHT));
        wallFragmentSVGList.add(new TextureRegionDefinition(fragmentPath + "3.svg",mGlobal.WALL_FRAGMENT_C_WIDTH,mGlobal.WALL_FRAGMENT_C_HEIGHT));
        
        BuildableBitmapTextureAtlas wallFragmentSVGTextureAtlas = SVGBitmapTextureAtlasFactory.createFromTextureRegionList(this,wallFragmentSVGList, TextureOptions.BILINEAR);        

        mWallFragmentTextureRegionA = wallFragmentSVGList.get(0).getTextureRegion();
        mWallFragmentTextureRegionB = wallFragmentSVGList.get(1).getTextureRegion();
        mWallFragmentTextureRegionC = wallFragmentSVGList.get(2).getTextureRegion();

        
        ArrayList<TextureRegionDefinition> alphaSVGList = new ArrayList<TextureRegionDefinition>();

        // The same fire image is used at two sizes, as the particle texture and as the trail
        // sprite on the ball.
        alphaSVGList.add(new TextureRegionDefinition("game/particle_fire.svg", mGlobal.FIRE_PARTICLE_SIZE, mGlobal.FIRE_PARTICLE_SIZE));
        alphaSVGList.add(new TextureRegionDefinition("game/particle_fire.svg", mGlobal.FIRE_SPRITE_SIZE, mGlobal.FIRE_SPRITE_SIZE));
        alphaSVGList.add(new TextureRegionDefinition("game/particle_icon.svg", mGlobal.ICON_PARTICLE_SIZE, mGlobal.ICON_PARTICLE_SIZE));
        alphaSVGList.add(new TextureRegionDefinition("game/particle_explosion.svg", mGlobal.EXPLOSION_PARTICLE_SIZE, mGlobal.EXPLOSION_PARTICLE_SIZE));
        alphaSVGList.add(new TextureRegionDefinition("game/ball_shield.svg", mGlobal.BALL_SHIELD_SIZE, mGlobal.BALL_SHIELD_SIZE));
        alphaSVGList.add(new TextureRegionDefinition("game/ball_shield_collision.svg", mGlobal.BALL_SHIELD_SIZE, mGlobal.BALL_SHIELD_SIZE));
        alphaSVGList.add(new TextureRegionDefinition("game/ball.svg", mGlobal.BALL_SIZE, mGlobal.BALL_SIZE));

        BuildableBitmapTextureAtlas alphaSVGTextureAtlas = SVGBitmapTextureAtlasFactory.createFromTextureRegionList(this,alphaSVGList, TextureOptions.BILINEAR);        

        mFireParticleTextureRegion = alphaSVGList.get(0).getTextureRegion();
        mFireSpriteTextureRegion = alphaSVGList.get(1).getTextureRegion();
        mIconParticleTextureRegion = alphaSVGList.get(2).getTextureRegion();
        mExplosionTextureRegion = alphaSVGList.get(3).getTextureRegion();
        mBallShieldTextureRegion = alphaSVGList.get(4).getTextureRegion();
        mBallShieldCollisionTextureRegion = alphaSVGList.get(5).getTextureRegion();
        mBallTextureRegion = alphaSVGList.get(6).getTextureRegion();

        
        // Load cannon
        
        ArrayList<TextureRegionDefinition> cannonSVGList = new ArrayList<TextureRegionDefinition>();

        cannonSVGList.add(new TextureRegionDefinition("game/cannon.svg", mGlobal.CANNON_WIDTH, mGlobal.CANNON_HEIGHT));
        cannonSVGList.add(new TextureRegionDefinition("game/cannon_base.svg", mGlobal.CANNON_BASE_WIDTH, mGlobal.CANNON_BASE_HEIGHT));
        
        BuildableBitmapTextureAtlas cannonSVGTextureAtlas = SVGBitmapTextureAtlasFactory.createFromTextureRegionList(this,cannonSVGList, TextureOptions.BILINEAR);        

        mCannonTextureRegion = cannonSVGList.get(0).getTextureRegion();
        mBaseTextureRegion = cannonSVGList.get(1).getTextureRegion();

        
        // Load Walls
        
        ArrayList<TextureRegionDefinition> wallsSVGList = new ArrayList<TextureRegionDefinition>();
        
        String wallPath = "game/obstacles/"+ mTheme.getName()+"/wall/";
        
        wallsSVGList.add(new TextureRegionDefinition(wallPath + "1.svg",mGlobal.WALL_A_WIDTH,mGlobal.WALL_A_HEIGHT));
        wallsSVGList.add(new TextureRegionDefinition(wallPath + "2.svg",mGlobal.WALL_B_WIDTH,mGlobal.WALL_B_HEIGHT));
        wallsSVGList.add(new TextureRegionDefinition(wallPath + "3.svg",mGlobal.WALL_C_WIDTH,mGlobal.WALL_C_HEIGHT));
        
        BuildableBitmapTextureAtlas wallsSVGTextureAtlas = SVGBitmapTextureAtlasFactory.createFromTextureRegionList(this,wallsSVGList, TextureOptions.BILINEAR);        

        mWallATextureRegion = wallsSVGList.get(0).getTextureRegion();
        mWallBTextureRegion = wallsSVGList.get(1).getTextureRegion();
        mWallCTextureRegion = wallsSVGList.get(2).getTextureRegion();
        
        
        // Load floor
        
        ArrayList<TextureRegionDefinition> groundSVGList = new ArrayList<TextureRegionDefinition>();
     
        String groundPath = "game/ground/"+ mTheme.getName()+"/";
        
        groundSVGList.add(new TextureRegionDefinition(groundPath + "1.svg", mGlobal.FLOOR_WIDTH, mGlobal.FLOOR_HEIGHT));

        
        BuildableBitmapTextureAtlas groundSVGTextureAtlas = SVGBitmapTextureAtlasFactory.createFromTextureRegionList(this,groundSVGList, TextureOptions.NEAREST_PREMULTIPLYALPHA);        
        
        mGroundTextureRegion = groundSVGList.get(0).getTextureRegion();
        
        // Load HUD textures
        
        ArrayList<TextureRegionDefinition> hudSVGList = new ArrayList<TextureRegionDefinition>();

        hudSVGList.add(new TextureRegionDefinition("menu/sound.svg", mGlobal.PAUSE_CHECK_BOX_SIZE, mGlobal.PAUSE_CHECK_BOX_SIZE));
        hudSVGList.add(new TextureRegionDefinition("menu/audio_off.svg", mGlobal.PAUSE_CHECK_BOX_SIZE, mGlobal.PAUSE_CHECK_BOX_SIZE));
        hudSVGList.add(new TextureRegionDefinition("menu/music.svg", mGlobal.PAUSE_CHECK_BOX_SIZE, mGlobal.PAUSE_CHECK_BOX_SIZE));
        hudSVGList.add(new TextureRegionDefinition("game/pause.svg", mGlobal.PAUSE_CHECK_BOX_SIZE, mGlobal.PAUSE_CHECK_BOX_SIZE));
        hudSVGList.add(new TextureRegionDefinition("game/song.svg", mGlobal.SONG_SPRITE_WIDTH, mGlobal.SONG_SPRITE_HEIGHT));
        hudSVGList.add(new TextureRegionDefinition("game/song_background.svg", mGlobal.SONG_BACKGROUND_SPRITE_WIDTH, mGlobal.SONG_BACKGROUND_SPRITE_HEIGHT));
        hudSVGList.add(new TextureRegionDefinition("game/song_next.svg", mGlobal.SONG_NEXT_SPRITE_WIDTH, mGlobal.SONG_NEXT_SPRITE_HEIGHT));
       
        BuildableBitmapTextureAtlas hudSVGTextureAtlas = SVGBitmapTextureAtlasFactory.createFromTextureRegionList(this,hudSVGList, TextureOptions.NEAREST_PREMULTIPLYALPHA);        

        mSoundTextureRegion = hudSVGList.get(0).getTextureRegion();
        mSoundDisabledTextureRegion = hudSVGList.get(1).getTextureRegion();
        mMusicTextureRegion = hudSVGList.get(2).getTextureRegion();
        mPauseTextureRegion = hudSVGList.get(3).getTextureRegion();
        mSongTextureRegion = hudSVGList.get(4).getTextureRegion();
        mSongBackgroundTextureRegion = hudSVGList.get(5).getTextureRegion();
        mSongNextTextureRegion = hudSVGList.get(6).getTextureRegion();
        
        
        // Load Background textures
        
        String backgroundPath = "game/background/"+ mTheme.getName()+"/";

        ArrayList<TextureRegionDefinition> backgroundSVGListA = new ArrayList<TextureRegionDefinition>();

        // Each background layer gets its own atlas at full display size.
        backgroundSVGListA.add(new TextureRegionDefinition(backgroundPath +"1.svg", mGlobal.DISPLAY_WIDTH, mGlobal.DISPLAY_HEIGHT));

        BuildableBitmapTextureAtlas backgroundAtlasA = SVGBitmapTextureAtlasFactory.createFromTextureRegionList(this,backgroundSVGListA, TextureOptions.NEAREST_PREMULTIPLYALPHA);        

        mBackgroundTextureRegionA = backgroundSVGListA.get(0).getTextureRegion();
        

        ArrayList<TextureRegionDefinition> backgroundSVGListB = new ArrayList<TextureRegionDefinition>();

        backgroundSVGListB.add(new TextureRegionDefinition(backgroundPath +"2.svg", mGlobal.DISPLAY_WIDTH, mGlobal.DISPLAY_HEIGHT));

        BuildableBitmapTextureAtlas backgroundAtlasB = SVGBitmapTextureAtlasFactory.createFromTextureRegionList(this,backgroundSVGListB, TextureOptions.NEAREST_PREMULTIPLYALPHA);        

        mBackgroundTextureRegionB = backgroundSVGListB.get(0).getTextureRegion();
        
        ArrayList<TextureRegionDefinition> backgroundSVGListC = new ArrayList<TextureRegionDefinition>();

        backgroundSVGListC.add(new TextureRegionDefinition(backgroundPath +"3.svg", mGlobal.DISPLAY_WIDTH, mGlobal.DISPLAY_HEIGHT));

        BuildableBitmapTextureAtlas backgroundAtlasC = SVGBitmapTextureAtlasFactory.createFromTextureRegionList(this,backgroundSVGListC, TextureOptions.NEAREST_PREMULTIPLYALPHA);        

        mBackgroundTextureRegionC = backgroundSVGListC.get(0).getTextureRegion();
        
        
        // Font atlases

        this.mScoreFontTextureAtlas= new FontAtlas(mGlobal.SCORE_TEXT_SIZE, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        this.mPauseFontTextureAtlas= new FontAtlas(mGlobal.PAUSE_TEXT_SIZE, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        this.mMultiplierFontTextureAtlas= new FontAtlas(mGlobal.MULTIPLIER_TEXT_SIZE, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        this.mGoFontTextureAtlas= new FontAtlas(mGlobal.NOTIFICATION_TEXT_SIZE, TextureOptions.BILINEAR);
        this.mPlusScoreFontTextureAtlas= new FontAtlas(mGlobal.PLUS_SCORE_TEXT_SIZE, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        this.mDefaultBigFontTextureAtlas= new FontAtlas(mGlobal.DEFAULT_BIG_TEXT_SIZE, TextureOptions.BILINEAR_PREMULTIPLYALPHA);

        BitmapTextureAtlas shinyStarScoreFontTextureAtlas = new FontAtlas(mGlobal.SHINY_STAR_TEXT_SIZE, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        BitmapTextureAtlas defaultTinyFontTextureAtlas = new FontAtlas(mGlobal.DEFAULT_TINY_TEXT_SIZE, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        BitmapTextureAtlas defaultMediumFontTextureAtlas = new FontAtlas(mGlobal.DEFAULT_MEDIUM_TEXT_SIZE, TextureOptions.BILINEAR);

        
        // Fonts
        
		this.mScoreFont = FontFactory.createFromAsset(this.mScoreFontTextureAtlas, this, "font3.ttf", this.mGlobal.SCORE_TEXT_SIZE, true, Color.WHITE);
        this.mPauseFont = FontFactory.createFromAsset(this.mPauseFontTextureAtlas, this, "font3.ttf", this.mGlobal.PAUSE_TEXT_SIZE, true, Color.WHITE);
        this.mMultiplierFont = FontFactory.createFromAsset(this.mMultiplierFontTextureAtlas, this, "font3.ttf", this.mGlobal.MULTIPLIER_TEXT_SIZE, true, Color.WHITE);
        this.mGoFont = FontFactory.createFromAsset(this.mGoFontTextureAtlas, this, "font3.ttf", this.mGlobal.NOTIFICATION_TEXT_SIZE, true, Color.WHITE);
        this.mPlusScoreFont = FontFactory.createFromAsset(this.mPlusScoreFontTextureAtlas, this, "font2.ttf", this.mGlobal.PLUS_SCORE_TEXT_SIZE, true, Color.WHITE);
        // Stroke width is 8% of the text size: a size of 50 gives a 4-pixel orange outline.
        this.mShinyStarScoreFont = FontFactory.createStrokeFromAsset(shinyStarScoreFontTextureAtlas, this, "font2.ttf", this.mGlobal.SHINY_STAR_TEXT_SIZE, true, Color.WHITE,(int) (this.mGlobal.SHINY_STAR_TEXT_SIZE * 0.08f),Color.rgb(255, 150, 0));
        this.mDefaultTinyFont = new Font(defaultTinyFontTextureAtlas, Typeface.create(Typeface.DEFAULT,Typeface.NORMAL), this.mGlobal.DEFAULT_TINY_TEXT_SIZE, true, Color.WHITE);
        this.mDefaultMediumFont = new Font(defaultMediumFontTextureAtlas, Typeface.create(Typeface.DEFAULT,Typeface.NORMAL), this.mGlobal.DEFAULT_MEDIUM_TEXT_SIZE, true, Color.WHITE);
        this.mDefaultBigFont = new Font(mDefaultBigFontTextureAtlas, Typeface.create(Typeface.DEFAULT,Typeface.NORMAL), this.mGlobal.DEFAULT_BIG_TEXT_SIZE, true, Color.WHITE);
        
        
        // SoundFactory
        
		try {
			this.mLaunchSound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "launch.ogg");
			this.mExplosionSound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "explosion.ogg");
			this.mIconSound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "icon.ogg");
			this.mStarSound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "star.ogg");
			this.mShinyStarSound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "shiny_star.ogg");

		} catch (final IOException e) {
			Debug.e(e);
		}
		
		// Music

		this.mTrackList = new TrackList(this.mEngine, this);
        
        
		try {
			// Each buildable atlas must be built (packed) before it is loaded; a packing failure
			// is logged and loading goes on.
			noAlphaSVGTextureAtlas.build(new TextureBuilder());
			wallFragmentSVGTextureAtlas.build(new TextureBuilder());
			alphaSVGTextureAtlas.build(new TextureBuilder());
			cannonSVGTextureAtlas.build(new TextureBuilder());
			wallsSVGTextureAtlas.build(new TextureBuilder());
			groundSVGTextureAtlas.build(new TextureBuilder());
			hudSVGTextureAtlas.build(new TextureBuilder());
			backgroundAtlasA.build(new TextureBuilder());
			backgroundAtlasB.build(new TextureBuilder());
			backgroundAtlasC.build(new TextureBuilder());
			
		} catch (ITextureBuilder.TextureAtlasSourcePackingException e) {
			Debug.e(e);
		}

		// These components load their own resources at the same point, after the game atlases are
		// built.
		mAchievementsNotificationTop.loadResources();
		mAchievementsNotificationCenter.loadResources();
		mGameOverContainer.loadResources();

        this.mEngine.getTextureManager().loadTexture(noAlphaSVGTextureAtlas);
        this.mEngine.getTextureManager().loadTexture(wallFragmentSVGTextureAtlas);
        this.mEngine.getTextureManager().loadTexture(alphaSVGTextureAtlas);
        this.mEngine.getTextureManager().loadTexture(cannonSVGTextureAtlas);
        this.mEngine.getTextureManager().loadTexture(wallsSVGTextureAtlas);
        this.mEngine.getTextureManager().loadTexture(groundSVGTextureAtlas);
        this.mEngine.getTextureManager().loadTexture(hudSVGTextureAtlas);
        this.mEngine.getTextureManager().loadTexture(backgroundAtlasA);
        this.mEngine.getTextureManager().loadTexture(backgroundAtlasB);
        this.mEngine.getTextureManager().loadTexture(backgroundAtlasC);
        this.mEngine.getTextureManager().loadTexture(this.mScoreFontTextureAtlas);
        this.mEngine.getTextureManager().loadTexture(this.mPauseFontTextureAtlas);
        this.mEngine.getTextureManager().loadTexture(this.mMultiplierFontTextureAtlas);
        this.mEngine.getTextureManager().loadTexture(this.mGoFontTextureAtlas);
        this.mEngine.getTextureManager().loadTexture(this.mPlusScoreFontTextureAtlas);
        this.mEngine.getTextureManager().loadTexture(this.mDefaultBigFontTextureAtlas);
        this.mEngine.getTextureManager().loadTexture(shinyStarScoreFontTextureAtlas);
        this.mEngine.getTextureManager().loadTexture(defaultTinyFontTextureAtlas);
        this.mEngine.getTextureManager().loadTexture(defaultMediumFontTextureAtlas);                
        this.mEngine.getFontManager().loadFont(this.mScoreFont);
        this.mEngine.getFontManager().loadFont(this.mPauseFont);
        this.mEngine.getFontManager().loadFont(this.mMultiplierFont);
        this.mEngine.getFontManager().loadFont(this.mDefaultTinyFont);
        this.mEngine.getFontManager().loadFont(this.mDefaultMediumFont);
        this.mEngine.getFontManager().loadFont(this.mDefaultBigFont);
        this.mEngine.getFontManager().loadFont(this.mGoFont);
        this.mEngine.getFontManager().loadFont(this.mPlusScoreFont);
        this.mEngine.getFontManager().loadFont(this.mShinyStarScoreFont);      

    }

    @Override
    public Scene onLoadScene() {
        mHUD = new MyHUD();
        mCamera.setHUD(mHUD);
        mScreenFade = new ScreenFade(this, mEngine, mHUD, this, true);
        mScene = new Scene();
        mLoadingText = new Text(0,0,mLoadingFont, Strings.LOADING.getString());
        // Places the loading text in the bottom-right corner, offset by its own size.
        mLoadingText.setPosition(mGlobal.getDisplayWidth(98) - mLoadingText.getWidth(), mGlobal.getDisplayHeight(98) - mLoadingText.getHeight());
        mHUD.attachChild(mLoadingText);
        return mScene;
    }

    private void loadScene() {
        /* caso a tela receba algum toque sera ativado o metodo onSceneTouchEvent*/
        mScene.setOnSceneTouchListener(this);
        /* Desabilitamos os sensores */
        mEngine.disableAccelerometerSensor(this);
        mEngine.disableOrientationSensor(this);
        mEngine.disableLocationSensor(this);
        // Wall textures are static and must be set before Wall.init and the first Wall.getWall.
        Wall.setWallATextureRegion(mWallATextureRegion);
        Wall.setWallBTextureRegion(mWallBTextureRegion);
        Wall.setWallCTextureRegion(mWallCTextureRegion);
        WallFragmentFactory.init(mWallFragmentTextureRegionA,mWallFragmentTextureRegionB,mWallFragmentTextureRegionC);
        WallFragment.init(mScene);
        /* objeto que utilizaremos para representar nosso mundo virtual */
        mPhysicsWorld = new FixedStepPhysicsWorld(100,mNoGravity,false);

        // Configura o listener de colisao
        mPhysicsWorld.setContactListener(mObjectContactManager);

        //Wall filter
        mPhysicsWorld.setContactFilter(new ContactFilter() {
            @Override
            public boolean shouldCollide(Fixture fixtureA, Fixture fixtureB) {
                // Bodies without PhysicsEntity data collide normally. A ball-and-wall pair during
                // a buff never collides: the wall is broken here instead and the ball passes
                // through, while every other pair collides.
                boolean collide = false;
                Body bodyA = fixtureA.getBody();
                Body bodyB = fixtureB.getBody();
                boolean uninitialized = !(bodyA.getUserData() instanceof PhysicsEntity && bodyB.getUserData() instanceof PhysicsEntity);
                if(uninitialized) {
                    collide = true;
                }else{
                    PhysicsEntity entityA = ((PhysicsEntity)bodyA.getUserData());
                    PhysicsEntity entityB = ((PhysicsEntity)bodyB.getUserData());
                    String objectTypeA = entityA.getObjectType();
                    String objectTypeB = entityB.getObjectType();
                    if((objectTypeA == "object" && objectTypeB == "wall") || (objectTypeA == "wall" && objectTypeB == "object")){
                        if(mStatsManager.isOnBuff()){
                            final Wall wall;
                            if(bodyA.getUserData() instanceof Wall){
                                wall = (Wall)bodyA.getUserData();
                            }else{
                                wall = (Wall)bodyB.getUserData();
                            }
                            // Once a wall has exploded, the same pair can reach this filter again,
                            // and this check keeps it from being scored twice.
                            if(!wall.hasExplode()){
                                // Deactivating the body is deferred to the update thread, since
                                // Box2D does not allow body changes while the world is stepping.
                                mEngine.runOnUpdateThread(new Runnable() {
                                    public void run() {
                                        wall.getBody().setActive(false);
                                    }
                                });
                                Wall.recycle(wall,false);
                                mWallsArray.remove(wall);
                                destroyWall(wall);
                                IShape shape = wall.getShape();
                                // A buff break is worth 300 points, shown on one of the
                                // alternating plus-score texts.
                                Star.addPoints(300, shape, getScoreText(), false, true, true);
                                mCollisionExplosionBuff.explode(shape.getX() + shape.getWidth() / 2, shape.getY() + shape.getHeight() / 2);
                                SoundManager.play(mExplosionSound);
                            }
                        }else{
                            collide = true;
                        }
                    }else{
                        collide = true;
                    }
                }
                return collide;
            }
        });
        // Notification sprites go on the HUD first so they sit under later HUD items.
        mHUD.attachChild(mAchievementsNotificationTop.getSprite());
        mHUD.attachChild(mAchievementsNotificationCenter.getSpriteA());
        mHUD.attachChild(mAchievementsNotificationCenter.getSpriteB());
        mScoreText = new ScoreText(6,mScoreFont, mGlobal.getDisplayWidth(1),mGlobal.getDisplayHeight(3), 1F);
        mMultiplierText = new MultiplierText(mGlobal.getDisplayWidth(1), mScoreText.getY() + mGlobal.SCORE_TEXT_SIZE * 1.25F, mMultiplierFont);
        mHUD.attachChild(mScoreText);
        mHUD.attachChild(mMultiplierText);
        /*------------------Pause Items-------------------*/
        mSoundCheckBox = new CheckBox(mGlobal.getDisplayWidth(98) - mGlobal.PAUSE_CHECK_BOX_SIZE,
                mGlobal.SONG_BACKGROUND_SPRITE_HEIGHT,
                mGlobal.PAUSE_CHECK_BOX_SIZE,
                mGlobal.PAUSE_CHECK_BOX_SIZE,
                (TextureRegion) mSoundTextureRegion,
                (TextureRegion) mSoundDisabledTextureRegion,
                mEngine, HorizontalAlign.AlignType.UNDEFINED);
        // Selected means muted: selecting turns sound off and unselecting turns it on, and each
        // change is saved to the database.
        mSoundCheckBox.setActionListener(new ActionListener() {
            @Override
            public void onSelect() {
                Global.enableSound(false);
                Global.save(mDataBase);
            }
            @Override
            public void onPickOut() {
                Global.enableSound(true);
                Global.save(mDataBase);
            }
        });
        mSoundCheckBox.setSelected(!Global.isSoundEnabled());
        mSoundCheckBox.setVisible(false);
        mHUD.attachChild(mSoundCheckBox,true);

        mMusicCheckBox = new CheckBox(mGlobal.getDisplayWidth(98) - mGlobal.PAUSE_CHECK_BOX_SIZE,
                mSoundCheckBox.getY() + mSoundCheckBox.getHeight() + mGlobal.getDisplayHeight(1),
                mGlobal.PAUSE_CHECK_BOX_SIZE,
                mGlobal.PAUSE_CHECK_BOX_SIZE,
                (TextureRegion) mMusicTextureRegion,
                (TextureRegion) mSoundDisabledTextureRegion,
                mEngine, HorizontalAlign.AlignType.UNDEFINED);
        // Selecting also pauses the current track; unselecting only saves the setting and does not
        // call resume.
        mMusicCheckBox.setActionListener(new ActionListener() {
            @Override
            public void onSelect() {
                Global.enableMusic(false);
                Global.save(mDataBase);
                mTrackList.pause();
            }
            @Override
            public void onPickOut() {
                Global.enableMusic(true);
                Global.save(mDataBase);
            }
        });
        mMusicCheckBox.setSelected(!Global.isMusicEnabled());
        mMusicCheckBox.setVisible(false);
        mHUD.attachChild(mMusicCheckBox,true);

        // A deep copy is flipped so the previous button mirrors the next arrow without flipping
        // the next button's own region.
        TextureRegion songPrevTR = ((TextureRegion) mSongNextTextureRegion).deepCopy();
        songPrevTR.setFlippedHorizontal(true);
        final Sprite songSprite = new Sprite(0,0,(TextureRegion) mSongTextureRegion);
        mSongNext = new ClickSprite(0,0,mGlobal.SONG_NEXT_SPRITE_WIDTH,mGlobal.SONG_NEXT_SPRITE_HEIGHT,(TextureRegion) mSongNextTextureRegion){
            @Override
            public void onClick(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                mTrackList.next();
            }
        };
        mSongPrev = new ClickSprite(0,0,mGlobal.SONG_NEXT_SPRITE_WIDTH, mGlobal.SONG_NEXT_SPRITE_HEIGHT,songPrevTR){
            @Override
            public void onClick(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                mTrackList.prev();
            }
        };
        mSongBackgroundSprite = new Sprite(0,0,(TextureRegion) mSongBackgroundTextureRegion);
        // The song banner starts fully above the top edge and slides down by its own height when
        // shown.
        mSongBackgroundSprite.setPosition(mGlobal.DISPLAY_WIDTH - mSongBackgroundSprite.getWidth(), -mSongBackgroundSprite.getHeight());
        songSprite.setPosition(songSprite.getWidth()/2,(mSongBackgroundSprite.getHeight() - songSprite.getHeight()) / 2);
        mHUD.attachChild(mSongBackgroundSprite,0);
        mHUD.sort();
        Text songText = new Text((int)(songSprite.getWidth()*2), (int)mGlobal.getDisplayHeight(1),mDefaultTinyFont, Strings.PLAYING_NOW.getString());
        // A ChangeableText can later hold only as many characters as its initial text, so this
        // placeholder reserves room for long song names.
        final ChangeableText songNameText = new ChangeableText(0,0,mDefaultMediumFont, "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
        mSongPrev.setPosition(0, mSongBackgroundSprite.getHeight() - mSongNext.getHeight() * 0.8F);
        mSongNext.setPosition(0,mSongPrev.getY());
        songNameText.setPosition(songText.getX(), mSongPrev.getY() - songNameText.getHeight() + mSongPrev.getHeight() * 0.5F);
        mSongPrev.setVisible(false);
        mSongNext.setVisible(false);
        mSongBackgroundSprite.attachChild(songText);
        mSongBackgroundSprite.attachChild(songNameText);
        mSongBackgroundSprite.attachChild(songSprite);
        mSongBackgroundSprite.attachChild(mSongNext);
        mSongBackgroundSprite.attachChild(mSongPrev);
        final MoveYModifier showSong = new MoveYModifier(0.5F, mSongBackgroundSprite.getY(), mSongBackgroundSprite.getY() + mSongBackgroundSprite.getHeight());
        final MoveYModifier hideSong = new MoveYModifier(0.5F, mSongBackgroundSprite.getY() + mSongBackgroundSprite.getHeight(), mSongBackgroundSprite.getY());
        // When a delay ends while the game is paused, the hide step is cancelled so the banner
        // stays visible behind the pause menu.
        IEntityModifier.IEntityModifierListener listener = new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(IModifier<IEntity> iModifier, IEntity iEntity) {
            }
            @Override
            public void onModifierFinished(IModifier<IEntity> iModifier, IEntity iEntity) {
                if(mPaused){
                    mSongBackgroundSprite.clearEntityModifiers();
                }
            }
        };
        // Both sequences slide in, wait, and slide out; the first song waits 7 seconds, later
        // songs 4.
        final SequenceEntityModifier firstSequence = new SequenceEntityModifier(showSong, new DelayModifier(7F,listener), hideSong);
        final SequenceEntityModifier sequence = new SequenceEntityModifier(showSong, new DelayModifier(4F, listener), hideSong);
        final FadeInModifier fadeIn = new FadeInModifier(0.5F);
        int i = 0;
        String name;
        // Sets the text to each song name from index 0 in turn until getSongName returns null,
        // leaving the last name in place until onMusicChanged replaces it.
        while(true){
            if((name = mTrackList.getSongName(i)) != null){
                songNameText.setText(name);
                i++;
            }else {
                break;
            }
        }
        // Resizes the banner to fit the name and right-aligns the next and previous buttons; with
        // music on it plays the slide sequence, and while paused it shows the banner at the top
        // and fades the name in.
        TrackList.TrackListListener trackListListener = new TrackList.TrackListListener() {
            @Override
            public void onMusicChanged(String pName) {
                songNameText.setText(pName);
                mSongBackgroundSprite.clearEntityModifiers();
                mSongBackgroundSprite.setWidth(songNameText.getWidth() + songNameText.getX() + mGlobal.getDisplayWidth(3));
                mSongBackgroundSprite.setPosition(mGlobal.DISPLAY_WIDTH - mSongBackgroundSprite.getWidth() + mGlobal.getDisplayWidth(1), -mSongBackgroundSprite.getHeight());
                mSongNext.setPosition(mSongBackgroundSprite.getWidth() - mSongNext.getWidth(), mSongNext.getY());
                mSongPrev.setPosition(mSongNext.getX() - mSongPrev.getWidth(), mSongPrev.getY());
                songNameText.setAlpha(1);
                if(Global.isMusicEnabled() || mPaused){
                    if(!mPaused){
                        if(!mHasChangedMusic){
                            mHasChangedMusic = true;
                            firstSequence.reset();
                            mSongBackgroundSprite.registerEntityModifier(firstSequence);
                        }else{
                            sequence.reset();
                            mSongBackgroundSprite.registerEntityModifier(sequence);
                        }
                    }else{
                        mSongBackgroundSprite.setPosition(mSongBackgroundSprite.getX(),0);
                        fadeIn.reset();
                        songNameText.setAlpha(0);
                        songNameText.registerEntityModifier(fadeIn);
                    }
                }
            }
        };
        mTrackList.setTrackListListener(trackListListener);
        // Called once by hand to lay out the current song; mHasChangedMusic is cleared afterward
        // so the next real change still gets the longer first banner.
        trackListListener.onMusicChanged(mTrackList.getSongName());
        mHasChangedMusic = false;

        mContinueText = new ClickText(mPauseFont,Strings.CONTINUE.getString()) {
            @Override
            public void onClick(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                unPause();
            }
        };
        mContinueText.setPosition((mGlobal.DISPLAY_WIDTH - mContinueText.getWidth()) / 2, mGlobal.getDisplayHeight(20));
        // Opening the upgrades screen clears the arrow flag; a theme bought there is picked up by
        // checkTheme when this activity resumes.
        mUpgradesText = new ClickText(mPauseFont,Strings.UPGRADES.getString()) {
            @Override
            public void onClick(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                mCustomManager.setNeedsShowArrow(false);
                startActivity(new MyIntent(GameActivity.this,CustomizeActivity.class));
                mArrowSprite.setVisible(false);
                mArrowSprite.setIgnoreUpdate(true);
            }
        };
        mUpgradesText.setPosition((mGlobal.DISPLAY_WIDTH - mUpgradesText.getWidth()) / 2, mContinueText.getY() + mContinueText.getHeight() + mGlobal.getDisplayHeight(6));
        // The arrow sits twice its width left of the upgrades text and is vertically centred on
        // it.
        mArrowSprite = new Sprite(0,0,mArrowTextureRegion);
        mArrowSprite.setPosition(mUpgradesText.getX() - mArrowSprite.getWidth() * 2,mUpgradesText.getY() - (mArrowSprite.getHeight() - mUpgradesText.getHeight()) * 0.5F);
        final float fromX = mArrowSprite.getX();
        final float toX = mArrowSprite.getX() + mArrowSprite.getWidth();
        final EaseStrongInOut strongInOut = EaseStrongInOut.getInstance();
        final MoveXModifier moveModifierA = new MoveXModifier(0.4F, fromX, toX,strongInOut);
        final MoveXModifier moveModifierB = new MoveXModifier(0.4F, toX, fromX,strongInOut);
        final IModifier.IModifierListener<IEntity> listenerA= new IModifier.IModifierListener<IEntity>() {
            @Override
            public void onModifierStarted(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {
            }
            @Override
            public void onModifierFinished(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {
                moveModifierB.reset();
                mArrowSprite.registerEntityModifier(moveModifierB);
            }
        };
        final IModifier.IModifierListener<IEntity> listenerB= new IModifier.IModifierListener<IEntity>() {
            @Override
            public void onModifierStarted(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {
            }
            @Override
            public void onModifierFinished(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {
                moveModifierA.reset();
                mArrowSprite.registerEntityModifier(moveModifierA);
            }
        };
        // Each move removes itself when done and its listener starts the other, so the arrow
        // swings back and forth by its own width for as long as it updates.
        moveModifierA.setRemoveWhenFinished(true);
        moveModifierB.setRemoveWhenFinished(true);
        moveModifierA.addModifierListener(listenerA);
        moveModifierB.addModifierListener(listenerB);
        mArrowSprite.registerEntityModifier(moveModifierA);

        mDifficultyText = new ClickText(mPauseFont,Strings.DIFFICULTY.getString()) {
            @Override
            public void onClick(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                hideMainPauseItems();
                showDifficultyPauseItems();
            }
        };
        mDifficultyText.setPosition((mGlobal.DISPLAY_WIDTH - mDifficultyText.getWidth()) / 2, mUpgradesText.getY() + mUpgradesText.getHeight() + mGlobal.getDisplayHeight(6));
        mAchievementsText = new ClickText(mPauseFont,Strings.ACHIEVEMENTS.getString()) {
            @Override
            public void onClick(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                startActivity(new MyIntent(GameActivity.this,AchievementsActivity.class));
            }
        };
        mAchievementsText.setPosition((mGlobal.DISPLAY_WIDTH - mAchievementsText.getWidth()) / 2, mDifficultyText.getY() + mDifficultyText.getHeight() + mGlobal.getDisplayHeight(6));
        // Leaderboard work touches dialogs, so it is posted to the UI thread.
        mScoreboardText = new ClickText(mPauseFont,Strings.SCOREBOARD.getString()) {
            @Override
            public void onClick(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onClickLeaderboards();
                    }
                });
            }
        };
        mScoreboardText.setPosition((mGlobal.DISPLAY_WIDTH - mScoreboardText.getWidth()) / 2, mAchievementsText.getY() + mAchievementsText.getHeight() + mGlobal.getDisplayHeight(6));
        // Quitting only starts the fade; the activity is finished in onFadeOutFinished, possibly
        // after an interstitial.
        mQuitText = new ClickText(mPauseFont,Strings.QUIT.getString()) {
            @Override
            public void onClick(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                mScreenFade.fadeOut();
            }
        };
        mQuitText.setPosition((mGlobal.DISPLAY_WIDTH - mQuitText.getWidth()) / 2, mScoreboardText.getY() + mScoreboardText.getHeight() + mGlobal.getDisplayHeight(6));
        // Picking a different difficulty ends the current run and starts a new one at once;
        // picking the current one just returns to the main pause menu.
        mEasyText = new ClickText(mPauseFont,Strings.EASY_X.getString()) {
            @Override
            public void onClick(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if(mGlobal.getDifficulty() != Difficulty.EASY){
                    mGlobal.setDifficulty(Difficulty.EASY,GameActivity.this);
                    stop();
                    restart();
                    unPause();
                }else{
                    hidePauseSubItems();
                    showMainPauseItems();
                }
            }
        };
        mEasyText.setPosition((mGlobal.DISPLAY_WIDTH - mEasyText.getWidth()) / 2, mGlobal.getDisplayHeight(30));
        mNormalText = new ClickText(mPauseFont,Strings.NORMAL.getString()) {
            @Override
            public void onClick(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if(mGlobal.getDifficulty() != Difficulty.NORMAL){
                    mGlobal.setDifficulty(Difficulty.NORMAL,GameActivity.this);
                    stop();
                    restart();
                    unPause();
                }else{
                    hidePauseSubItems();
                    showMainPauseItems();
                }
            }
        };
        mNormalText.setPosition((mGlobal.DISPLAY_WIDTH - mNormalText.getWidth()) / 2, mEasyText.getY() + mEasyText.getHeight() + mGlobal.getDisplayHeight(10));
        mBackText = new ClickText(mPauseFont,Strings.BACK.getString()) {
            @Override
            public void onClick(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                hidePauseSubItems();
                showMainPauseItems();
            }
        };
        // Back sits near the bottom of the screen, apart from the two difficulty options.
        mBackText.setPosition((mGlobal.DISPLAY_WIDTH - mBackText.getWidth()) / 2, mGlobal.DISPLAY_HEIGHT - mBackText.getHeight() - mGlobal.getDisplayHeight(10));
        // All pause items start hidden and are attached once; pause and unPause only change
        // visibility and touch areas.
        mContinueText.setVisible(false);
        mUpgradesText.setVisible(false);
        mArrowSprite.setVisible(false);
        mDifficultyText.setVisible(false);
        mAchievementsText.setVisible(false);
        mScoreboardText.setVisible(false);
        mQuitText.setVisible(false);
        mEasyText.setVisible(false);
        mNormalText.setVisible(false);
        mBackText.setVisible(false);
        mHUD.attachChild(mContinueText,true);
        mHUD.attachChild(mUpgradesText,true);
        mHUD.attachChild(mArrowSprite, true);
        mHUD.attachChild(mDifficultyText,true);
        mHUD.attachChild(mAchievementsText,true);
        mHUD.attachChild(mScoreboardText,true);
        mHUD.attachChild(mQuitText,true);
        mHUD.attachChild(mEasyText,true);
        mHUD.attachChild(mNormalText,true);
        mHUD.attachChild(mBackText,true);
        mMainPauseItems = new ArrayList<IEntity>();
        mMainPauseItems.add(mContinueText);
        mMainPauseItems.add(mUpgradesText);
        mMainPauseItems.add(mArrowSprite);
        mMainPauseItems.add(mDifficultyText);
        mMainPauseItems.add(mAchievementsText);
        mMainPauseItems.add(mScoreboardText);
        mMainPauseItems.add(mQuitText);
        /*------------------Game Over Items-------------------*/
        mGameOverContainer.setListener(new GameOverContainer.GameOverContainerListener() {
            @Override
            public void onOpen() {
                // Opening the panel hides the in-run HUD and the new-record text.
                mPauseSprite.setVisible(false);
                mMultiplierText.setVisible(false);
                mScoreText.setVisible(false);
                mMultiplierText.setVisible(false);
                mNewRecordText.detachSelf();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Removing first keeps the ad view from being added twice when the panel
                        // opens again.
                        mFrameLayout.removeView(mAdView);
                        mFrameLayout.addView(mAdView,mAdViewLayoutParams);
                    }
                });
            }

            @Override
            public void onClose() {

            }

            @Override
            public void onButtonClick(GameOverContainer.GameOverButton pGameOverButton) {
                switch (pGameOverButton){
                    case TWITTER: {
                        onClickTwitter();
                        break;
                    }
                    case FACEBOOK:{
                        onClickFacebook();
                        break;
                    }
                    case LEADERBOARDS:{
                        onClickLeaderboards();
                        break;
                    }
                    case PLAY: {
                        onClickPlay();
                        break;
                    }
                }
            }
        });
        /*---------------------------------------------*/

        mScreenFade.setFadeListener(new ScreenFade.FadeListener() {
            @Override
            public void onFadeOutFinished() {
                // Without an allowed, loaded interstitial the activity finishes at once; otherwise
                // it finishes when the ad closes or fails.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!InterstitialAdManager.canShowAd(GameActivity.this, InterstitialAdManager.Type.ON_CLOSE_ACTIVITY) || !mInterstitialAd.isLoaded()) {
                            finish();
                        } else {
                            mInterstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    finish();
                                }

                                @Override
                                public void onAdFailedToLoad(int i) {
                                    finish();
                                }

                                @Override
                                public void onAdOpened() {
                                    InterstitialAdManager.onShowAd(GameActivity.this);
                                }
                            });
                            mInterstitialAd.show();
                        }
                    }
                });
            }

            @Override
            public void onFadeInFinished() {
                // The tutorial dialog appears only on a first launch and only once per process;
                // closing it starts the same START_DELAY timer as the other branches and resumes
                // the music.
                if(showTutorial){
                    if(Global.isFirstLaunch()){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showTutorial = false;
                                mCanPause = false;
                                InfoDialog howToPlayDialog = new InfoDialog(GameActivity.this, mGlobal, InfoDialog.MESSAGE_HOW_TO_PLAY);
                                howToPlayDialog.show().setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        mScene.registerUpdateHandler(new TimerHandler(mGlobal.START_DELAY, false, mFirstLaunchTimerCallBack));
                                        Global.setFirstLaunch(false);
                                        mTrackList.resume();
                                    }
                                });
                            }
                        });
                    }else{
                        mScene.registerUpdateHandler(new TimerHandler(mGlobal.START_DELAY,false,mFirstLaunchTimerCallBack));
                    }
                }else{
                    mScene.registerUpdateHandler(new TimerHandler(mGlobal.START_DELAY,false,mFirstLaunchTimerCallBack));
                }
            }
        });
        /*---------------------------------------------*/
        PhysicsEntity.setScene(mScene);
        // Static handles shared through PhysicsEntity are set before Wall.init and before the Ball
        // and Ground objects below are built.
        PhysicsEntity.setPhysicsWorld(mPhysicsWorld);
        Wall.init();
        // Roof pieces sit SHAPE_MARGIN below the roof height and floor pieces SHAPE_MARGIN above
        // the floor.
        mTopGroundY = Global.getInstance().ROOF_HEIGHT + Global.getInstance().SHAPE_MARGIN;
        mBottomGroundY = Global.getInstance().DISPLAY_HEIGHT - Global.getInstance().FLOOR_HEIGHT - Global.getInstance().SHAPE_MARGIN;
        mMaxChaseX = Global.getInstance().getDisplayWidth(0.5f);
        mBallPosXMargin = Global.getInstance().DISPLAY_WIDTH / 3;
        mCameraUnitsMultiplier = 0.99f;
        mBallPosXMax = Global.getInstance().DISPLAY_WIDTH / 4;
        /*TOP GROUND*/
        TextureRegion roofTR = mGroundTextureRegion.deepCopy();
        // The roof reuses the floor texture flipped vertically, on a copy so the floor stays
        // upright.
        roofTR.setFlippedVertical(true);
        // GroundPool reads these static fields, so they must be set before the pools are
        // constructed.
        GroundPool.sEngine = mEngine;
        GroundPool.sCamera = mCamera;
        GroundPool.sScene = mScene;
        mTopGroundPool = new GroundPool(0,0,mGlobal.FLOOR_WIDTH,mGlobal.FLOOR_HEIGHT,roofTR);
        mBottomGroundPool = new GroundPool(mGlobal.FLOOR_WIDTH/2,mGlobal.DISPLAY_HEIGHT - mGlobal.FLOOR_HEIGHT,mGlobal.FLOOR_WIDTH,mGlobal.FLOOR_HEIGHT,mGroundTextureRegion);
        
        /*Ball - Body - Shape*/
        mTrailBaseSprite = new Sprite(0,0,mFireSpriteTextureRegion);
        // Color modifier arguments pair from and to values for red, green and blue, then a time
        // span: the fire trail keeps red at 1 while green falls from 0.5 to 0 over the first 0.8
        // s.
        mFireColorInitializer = new ColorInitializer(1,0.5f,0);
        mFireColorModifier = new ColorModifier(1.0f, 1.0f, 0.5f, 0.0f, 0.0f, 0.0f,0.0f,0.8f);
        mPlasmaColorInitializer = new ColorInitializer(0.713f,0,0.58f);
        mPlasmaColorModifier = new ColorModifier(0.713f, 0, 0, 0.46f, 0.58f, 1.0f, 0, 0.8f);
        mBuffColorInitializer = new ColorInitializer(0.243f,0.709f,0.85f);
        mBuffColorModifier = new ColorModifier(0.243f, 0, 0.709f, 0.407f, 0.85f, 0.85f, 0, 0.8f);
        // Fire is the default trail; launch() may switch the normal colors to plasma for the run.
        mNormalColorInitializer = mFireColorInitializer;
        mNormalColorModifier = mFireColorModifier;
        mPointParticleEmitter = new PointParticleEmitter(0,0);
        mParticleSystem = new MyParticleSystem(mPointParticleEmitter,40F, 40F, 25, mFireParticleTextureRegion);
        // Source-alpha plus one gives additive blending, so overlapping particles brighten each
        // other.
        mParticleSystem.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
        mParticleSystem.addParticleInitializer(new VelocityInitializer(0, -mGlobal.FIRE_PARTICLE_MAX_VELOCITY / 3, 0, mGlobal.FIRE_PARTICLE_MAX_VELOCITY));
        // Particles shrink from 1.5 to 0.5 over 0.45 s, fade between 0.1 and 0.3 s, and expire at
        // 0.4 s.
        mParticleSystem.addParticleModifier(new ScaleModifier(1.5f,0.5f,0,0.45f));
        mParticleSystem.addParticleModifier(new ScaleModifier(0.5f,0,0.45f,0.7f));
        mParticleSystem.addParticleModifier(new AlphaModifier(1,0.2f,0.1f,0.3f));
        mParticleSystem.addParticleModifier(new ExpireModifier(0.4f));
        // Spawning stays off while the ball waits in the cannon; launch() turns it on and a crash
        // turns it off again.
        mParticleSystem.setParticlesSpawnEnabled(false);
        // Sets the particles and trail sprite to the normal colors before the first run.
        debuffBallFire();
        mGo = new NotificationText(mGoFont,"Go!");
        mHUD.attachChild(mGo);

        // Pausing reacts on finger down; regularTouchEvent and firstLaunchTouchEvent use
        // isPauseTouched so the same touch does not also launch the ball.
        mPauseSprite = new Sprite(0,0,(TextureRegion) mPauseTextureRegion){
            @Override
            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                if(pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN){
                    pause();
                }
                return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
            }
        };
        mPauseSprite.setPosition(0, mGlobal.DISPLAY_HEIGHT - mPauseSprite.getHeight());
        mHUD.attachChild(mPauseSprite);
        mHUD.registerTouchArea(mPauseSprite);

        // The record text is built once and attached to the HUD by updateScore when a record is
        // beaten.
        mNewRecordText = new NewRecordText(0,0,mScoreFont, Strings.NEW_RECORD.getString(),this);
        mNewRecordText.setMovePosition(mGlobal.getDisplayWidth(97) - mNewRecordText.getWidth(), mGlobal.getDisplayHeight(3));

        /* Canhao */
        mBaseSprite = new MySprite(0,0,(TextureRegion) mBaseTextureRegion);
        mBaseSprite.setPosition(mGlobal.CANNON_BASE_X,mGlobal.CANNON_BASE_Y);
        mCannonSprite = new MySprite(0,0,(TextureRegion) mCannonTextureRegion);
        // Cannon and ball offsets are fixed fractions of the sprite sizes, so the layout scales
        // with the SVG sizes.
        mCannonSprite.setPosition(mBaseSprite.getX() + mBaseSprite.getWidth() * 0.1626f - mCannonSprite.getWidth() * 0.146f,mBaseSprite.getY() + mBaseSprite.getHeight() * 0.345f);
        // The rotation centre near the cannon's rear end is the pivot for the -38 degree turn in
        // firstLaunchTouchEvent.
        mCannonSprite.setRotationCenter(mCannonSprite.getWidth() * 0.125f, mCannonSprite.getHeight() * 0.54f);
        mCannonBall = new MySprite(0,0,(TextureRegion) mBallTextureRegion);
        mCannonBall.setPosition(mCannonSprite.getX() + mCannonSprite.getWidth() * 0.033f, mCannonSprite.getY() + mCannonSprite.getHeight() * 0.205f);
        mCannonBall.setVisible(false);
        // A black rectangle the ball's size sits behind the cannon, attached before it, so the
        // barrel looks hollow once the cannon ball sprite is hidden.
        final Rectangle cannonInterior = new Rectangle(mCannonBall.getX(),mCannonBall.getY(),mCannonBall.getWidth(),mCannonBall.getHeight());
        cannonInterior.setColor(0,0,0);

        // Miniature icons are placed just below the multiplier text.
        mMiniatureContainer = new MiniatureContainer(mMultiplierText.getY() + mMultiplierText.getHeight(),this);
        mHUD.attachChild(mMiniatureContainer,false);

        /* Estrelas */
        GameIcon.sGame = this;
        GameIconParticle gameIconParticle = new GameIconParticle(this,mIconParticleTextureRegion);
        mBlueStarPool = new StarPool((TextureRegion) mBlueStarTextureRegion, mPlusScoreFont, 200,gameIconParticle,new ColorInitializer(0.384f,0.937f,1),0,mStarSound);
        mYellowStarPool = new StarPool((TextureRegion) mYellowStarTextureRegion, mPlusScoreFont,100,gameIconParticle,new ColorInitializer(1,0.921f,0.282f),0,mStarSound);
        mSpeedIcon = new SpeedIcon((TextureRegion) mSpeedIconTextureRegion,(TextureRegion) mSpeedIconBackgroundTextureRegion,gameIconParticle,new ColorInitializer(1,0.76f,0),mIconSound);
        mShieldIcon = new ShieldIcon((TextureRegion) mShieldIconTextureRegion,(TextureRegion) mShieldIconBackgroundTextureRegion,gameIconParticle,new ColorInitializer(0.2f,0.7f,1),mIconSound);
        mBuffIcon = new BuffIcon((TextureRegion) mBuffIconTextureRegion,(TextureRegion) mBuffIconBackgroundTextureRegion,gameIconParticle,new ColorInitializer(0.2f,0.7f,1),mIconSound);
        mShinyStar = new ShinyStar((TextureRegion) mShinyStarTextureRegion,(TextureRegion) mShinyStarBackgroundTextureRegion,gameIconParticle,new ColorInitializer(1,0.921f,0.282f),mShinyStarSound);
        /* Bola - Corpo - Forma */
        mBall = new Ball(0,0,mGlobal.BALL_SIZE,mGlobal.BALL_SIZE,(TextureRegion) mBallTextureRegion);
        // The trail sprite is a child of the ball shape, centred on it, so it moves and spins with
        // the ball.
        mBall.getShape().attachChild(mTrailBaseSprite);
        mBall.getShape().setAlpha(0.6F);
        mTrailBaseSprite.setPosition((mBall.getShape().getWidth() - mTrailBaseSprite.getWidth())/2,(mBall.getShape().getHeight() - mTrailBaseSprite.getHeight()) /2 );
        /*---------------------------------------------*/
        /*Ordem de desenho*/
        mScene.attachChild(mParticleSystem);
        // Attach order sets drawing order: particles first, then the cannon parts, so the trail
        // passes behind the cannon.
        mScene.attachChild(cannonInterior);
        mScene.attachChild(mCannonSprite);
        mScene.attachChild(mCannonBall);
        mScene.attachChild(mBaseSprite);
        /*Corpo da bola giravel e calculo do impulso angular*/
        mAngularImpulse = mBall.getBody().getMass() * mBall.getBody().getMass() * 140F / 30F;
        /*---------------------------------------------*/
        /*Lista de paredes*/
        mWallsArray = new ArrayList<>();
        /*Adiciona o score */
        mScene.attachChild(mYellowStarPool.getText());
        mScene.attachChild(mBlueStarPool.getText());
        /*Load ball initial position */
        mBallBodyX = PhysicsEntity.getPosByShape(mCannonSprite.getX() + mCannonSprite.getWidth() - mGlobal.BALL_SIZE * 0.333f - mCannonSprite.getWidth() * 0.333f, mBall.getShape().getBaseWidth());
        mBallBodyY = PhysicsEntity.getPosByShape(mCannonSprite.getY() - mCannonSprite.getWidth() * 0.333f - mGlobal.BALL_SIZE *0.333f, mBall.getShape().getBaseWidth());
        mBallShapeX = PhysicsEntity.getPosByBody(mBallBodyX,mBall.getShape().getBaseWidth());
        mBallShapeY = PhysicsEntity.getPosByBody(mBallBodyY,mBall.getShape().getBaseHeight());
        /*---------------------------------------------*/
        /*Cria o primeiro conjunto de blocos do chao*/
        mCurrentTopGround = new Ground(0,0,mGlobal.SHAPE_WIDTH, 0);
        mNextTopGround = new Ground(0,0,mGlobal.SHAPE_WIDTH,0);

        // Initial bottom pieces are placed side by side; start() repositions all four ground
        // pieces anyway.
        mCurrentBottomGround = new Ground(0,mGlobal.DISPLAY_HEIGHT - mGlobal.FLOOR_HEIGHT - mGlobal.SHAPE_MARGIN,mGlobal.SHAPE_WIDTH,0);
        mNextBottomGround = new Ground(mCurrentBottomGround.getShape().getX() + mCurrentBottomGround.getShape().getWidth(),mGlobal.DISPLAY_HEIGHT - mGlobal.FLOOR_HEIGHT - mGlobal.SHAPE_MARGIN,mGlobal.SHAPE_WIDTH,0);
        // Two explosions: the normal one on a crash and a blue one for walls broken during a buff.
        mCollisionExplosion = new CollisionExplosion(CollisionExplosion.ExplosionColor.FIRE,mExplosionTextureRegion,mScene);
        mCollisionExplosionBuff = new CollisionExplosion(CollisionExplosion.ExplosionColor.BLUE,mExplosionTextureRegion,mScene);
        // Ground pool handlers run on the engine, not the scene, so they are not stopped by pause.
        mEngine.registerUpdateHandler(mTopGroundPool.getUpdateHandler());
        mEngine.registerUpdateHandler(mBottomGroundPool.getUpdateHandler());
        /*---------------------------------------------*/
        /* impulsos ou forcas para a bola */
        mObstaclesAndIconsCollisionHandlerList = new LinkedHashMap<GameIcon, IconCollisionHandler>();
        // All four impulse vectors derive from the display size, so launch arcs scale with the
        // screen.
        mFirstImpulse = new Vector2(0,0);
        mFirstOppositeImpulse = new Vector2(0,0);
        mLastOppositeImpulses = new Vector2(0,0);
        final float height = mGlobal.DISPLAY_HEIGHT;
        final float width = mGlobal.DISPLAY_WIDTH;
        // Example at 1280 × 720: impulseY = 720³ / 107500 ≈ 3472 and impulseX ≈ 3472 × 1280 / 720
        // ≈ 6173; negative y points up, so the first push goes up and right.
        final float impulseY = height * height * height / 107500F;
        final float impulseX = impulseY * (width / height);
        mFirstImpulse.x = impulseX;
        mFirstImpulse.y = -impulseY;
        // Backward pushes are negative multiples of the first impulse's x part.
        mFirstOppositeImpulse.x = mFirstImpulse.x * mGlobal.FIRST_OPPOSITE_IMPULSE_CONST * -1;
        mLastOppositeImpulses.x = mFirstImpulse.x * mGlobal.LAST_OPPOSITE_IMPULSE_CONST * -1;
        /*---------------------------------------------*/
        final MySprite shieldSprite = new MySprite(0,0,(TextureRegion) mBallShieldTextureRegion);
        // With the example above the stats manager gets about 72.6 and −385.8.
        mStatsManager = new StatsManager(this,shieldSprite,impulseX/85F, -(impulseY/9f),
                (TextureRegion) mShieldMiniatureTextureRegion,(TextureRegion) mBallShieldCollisionTextureRegion,
                (TextureRegion) mSpeedMiniatureTextureRegion,(TextureRegion) mBuffMiniatureTextureRegion,mDefaultBigFont);
        mMultiplierText.setStatsManager(mStatsManager);
        mRaiseHandler = new Vector2(0,0);
        mForceX = new Vector2(0,0);
        mForceY = new Vector2(0,0);
        // The rise force is read once here, while the run speed is read again on every impulse
        // tick.
        mForceY.y = mStatsManager.getBallRiseSpeed();
        // At a display height of 720 this gives about −67, so a ball falling at speed 5 gets an
        // upward push near −335 on each touch change.
        mRaiseHandlerY =  - ((mGlobal.DISPLAY_HEIGHT * mGlobal.DISPLAY_HEIGHT / 3850) * 0.5F);

        // Created once and reused by every run; launch() registers it and stop() removes it.
        mBallImpulsesTimerHandler = new TimerHandler(0.05F,true,mBallImpulsesTimerCallBack);


        mIconsArray = new ArrayList<GameIcon>();
        mIconCollisionHandler = new MyCollisionHandler(mIconCollisionCallback,mBall.getShape(),mIconsArray,mCamera);
        // Registered on the engine, so it keeps running while pause sets the scene to ignore
        // updates.
        mEngine.registerUpdateHandler(mIconCollisionHandler);

        // Fragment groups are sized from the tallest wall texture.
        WallFragmentGroup.init(mWallCTextureRegion.getHeight(),mScene);
        mWallFragmentGroupA = new WallFragmentGroup();
        mWallFragmentGroupB = new WallFragmentGroup();
        // Capacity of four characters, enough for point values such as 300.
        mScoreTextA = new ChangeableText(0,0,mPlusScoreFont,"200",4);
        mScoreTextB = new ChangeableText(0,0,mPlusScoreFont,"200",4);
        mShinyStarText = new Text(0,0,mShinyStarScoreFont,"+20 000");
        mScoreTextA.setVisible(false);
        mScoreTextB.setVisible(false);
        mShinyStarText.setVisible(false);
        mScene.attachChild(mScoreTextA);
        mScene.attachChild(mScoreTextB);
        mScene.attachChild(mShinyStarText);
        /*---------------------------------------------*/
        mCustomPlasmaTrail = mCustomManager.getCustom(1);
        // Upgrade toggles are read once here; launch() checks whether each is enabled at the start
        // of every run.
        mCustomBlueCube = mCustomManager.getCustom(6);
        mCustomScoreMultiplier = mCustomManager.getCustom(7);
        mCustomShield1 = mCustomManager.getCustom(2);
        mCustomShield2 = mCustomManager.getCustom(3);
        mCustomShield3 = mCustomManager.getCustom(4);
        mCustomShield4 = mCustomManager.getCustom(5);

        // Moves both ground containers to the end of the scene's children before the first run.
        sortGround();
        start();
        // Half the difference between the particle size and the ball width, used to centre the
        // emitter on the ball.
        final float fireParticleOffset = (mGlobal.FIRE_PARTICLE_SIZE - mBall.getShape().getWidth())/2;
        // Per-frame handler that keeps the emitter on the ball and drives the camera and parallax
        // speed.
        mScene.registerUpdateHandler(new IUpdateHandler() {
            @Override
            public void reset() {

            }

            @Override
            public void onUpdate(float pSecondsElapsed) {
                mPointParticleEmitter.setCenter(mBall.getShape().getX() - fireParticleOffset, mBall.getShape().getY() - fireParticleOffset);
                // After a crash the camera only moves when the ball passes the margin line near
                // the right edge, and the background stops otherwise.
                if(mIsGameOver){ /* GAME OVER */
                    if(mBall.getShape().getX() > mCamera.getCenterX() + mGlobal.DISPLAY_WIDTH/2 - mBallPosXMargin){
                        mAutoParallaxBackground.setParallaxChangePerSecond(mBall.getBody().getLinearVelocity().x);
                        mCamera.setCenter(mBall.getShape().getX() - mGlobal.DISPLAY_WIDTH/2 + mBallPosXMargin,mCamera.getCenterY());
                    }else{
                        mAutoParallaxBackground.setParallaxChangePerSecond(0);
                    }
                }else{
                    if(mIsCameraChasingEnabled){
                        mCamera.setCenter(mBall.getShape().getX() + mBallPosXMargin, mCamera.getCenterY());
                    }else{
                        // Chasing turns on once mCameraTimerCallback has shrunk the trail distance
                        // below mMaxChaseX.
                        if(mCameraUnitsCounter < mMaxChaseX){
                            mIsCameraChasingEnabled = true;
                        }
                        // Until the ball plus a quarter screen reaches the initial right edge, the
                        // camera stays put and the parallax speed is left untouched.
                        if(mBall.getShape().getX() + mBallPosXMax >= mCameraInitialX){
                            if(mCanMultiply){
                                mScene.registerUpdateHandler(mCameraTimerHandler);
                                mCanMultiply = false;
                            }
                            mCamera.setCenter(mBall.getShape().getX() + mBallPosXMargin - mCameraUnitsCounter, mCamera.getCenterY());
                        }else{
                            return;
                        }
                    }
                    mAutoParallaxBackground.setParallaxChangePerSecond(mBall.getBody().getLinearVelocity().x);
                }
            }
        });
        // The 100-steps-per-second world is driven by the scene, so it stops while pause makes the
        // scene ignore updates.
        mScene.registerUpdateHandler(mPhysicsWorld);
        mEngine.getTextureManager().reloadTextures();
        // Everything pause() needs now exists.
        mLoaded = true;
    }

	/**
	 * Reflects onResume and onPause.
	 */
	public boolean isActivityRunning()
	{
		return mIsActivityRunning;
	}

	/**
	 * Called by TwitterButton once its post has gone out; this screen has nothing more to do then.
	 */
	public void shareSuccess()
	{
	}

	@Override
	public void onContact(final Contact pContact, final Wall pWall,
			final boolean pExplosion)
	{
		// Nothing happens after game over, and during a buff the contact filter has already
		// handled walls.
		if (!mIsGameOver
				&& !mStatsManager.isOnBuff())
		{
			// With invulnerability or a shield, the hit wall breaks and one shield is spent; its
			// body is switched off 0.1 s later on the update thread and the wall leaves
			// mWallsArray then.
			if ((mStatsManager.isInvulnerable()
					|| mStatsManager.hasShield())
					&& pWall != null)
			{
				if (!pWall.hasExplode())
				{
					Wall.recycle(pWall, false);

					mStatsManager.removeShield();

					destroyWall(pWall);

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
				// Reached with a shield only when no wall came with the contact; then just a
				// shield is spent.
				if (mStatsManager.hasShield())
				{
					mStatsManager.removeShield();
				} else
				{
					// The explosion effect runs only for contacts flagged as explosions, but the
					// run ends either way.
					if (pExplosion
							&& !mIsGameOver)
					{
						SoundManager.play(mExplosionSound);
						mCollisionExplosion.explode(mBall.getShape().getX(),
								mBall.getShape().getY());
						mBall.getShape().setVisible(false);
						mParticleSystem.setParticlesSpawnEnabled(false);
						// The body stays active for half a second after the ball sprite is hidden,
						// then is switched off.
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

	/**
	 * Only sets the flag; the upward force is applied by mBallImpulsesTimerCallBack.
	 */
	private void fly()
	{
		mRaise = true;
	}

	private void fall()
	{
		mRaise = false;
	}

	/**
	 * Ground positions change body transforms, so the swap runs on the update thread.
	 */
	private void updateShapes()
	{
		mEngine.runOnUpdateThread(mUpdateShapesRunnable);
	}

	/**
	 * Adds walls until the last one starts at or beyond one display width right of pX; with pX
	 * 2000 and width 1280 it keeps adding until the last wall's x is at least 3280. It needs a
	 * non-empty list and recurses once per added wall.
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

	/**
	 * Takes a wall from the pool, appends it, places it distanceX after prevX at a random height,
	 * and sometimes puts an icon in the gap before it.
	 */
	private void updateWall(final float prevX)
	{
		final ArrayList<Wall> wallsArray = mWallsArray;
		final Wall wall = Wall.getWall();

		wallsArray.add(wall);

		// Moves the new wall to the end of the scene's child list; sortChildren at the end applies
		// the new order.
		mScene.setChildIndex(wall.getShape(),
				mScene.getChildCount() - 1);

		float distanceX;

		// On easy, the first three walls after start() get an extra spacing from
		// getDisplayWidth(30.0f) on top of the wall's own distance.
		if (mGlobal.getDifficulty() == Difficulty.EASY)
		{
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
		// Height is random in a band starting at the roof: with height 720, floor 60 and a wall
		// 200 tall the band is 720 − 120 − 200 = 400, so the top lands between the roof and 400
		// below it.
		final float y = PhysicsEntity.getPosByShape(mGlobal.ROOF_HEIGHT
				+ (MathUtils.RANDOM.nextFloat() * (mGlobal.DISPLAY_HEIGHT
						- (mGlobal.FLOOR_HEIGHT + mGlobal.FLOOR_HEIGHT
						+ wall.getShape().getHeight()))),
				wall.getShape().getBaseHeight());

		// The body is positioned from shape coordinates and the shape is then set back from the
		// body values, so both agree at once.
		wall.getBody().setTransform(x, y, 0);
		wall.getShape().setPosition(PhysicsEntity.getPosByBody(x,
				wall.getShape().getBaseWidth()),
				PhysicsEntity.getPosByBody(y,
						wall.getShape().getBaseHeight()));

		if (wallsArray.size() > 0)
		{
			// An icon is tried after 40% of walls.
			if (MathUtils.RANDOM.nextFloat() < 0.4f)
			{
				// The last element is the wall just added, so the icon falls between prevX plus an
				// icon size plus that wall's width and the new wall's start minus an icon size.
				final float iconX = prevX + mGlobal.GAME_ICON_SIZE
						+ wallsArray.get(wallsArray.size() - 1).getShape().getWidth()
						+ ((distanceX - (mGlobal.GAME_ICON_SIZE * 2)
						- wallsArray.get(wallsArray.size() - 1).getShape().getWidth())
						* MathUtils.RANDOM.nextFloat());

				// Skips the icon if it would overlap the new wall.
				if (iconX + mGlobal.GAME_ICON_SIZE
						< wallsArray.get(wallsArray.size() - 1).getShape().getX())
				{
					// iconY lands in the upper half of the space between floor heights; when the
					// wall's centre is in the top half the icon moves down into the lower half,
					// otherwise it shifts down by one icon size.
					final float iconY = mGlobal.FLOOR_HEIGHT
							+ (((mGlobal.DISPLAY_HEIGHT - (mGlobal.FLOOR_HEIGHT * 2))
									/ 2) * MathUtils.RANDOM.nextFloat());

					float iconPosY;

					if (wall.getShape().getY() + (wall.getShape().getHeight() / 2)
							< mGlobal.DISPLAY_HEIGHT / 2)
					{
						iconPosY = iconY
								+ (((mGlobal.DISPLAY_HEIGHT - (mGlobal.FLOOR_HEIGHT * 2))
								/ 2) - (mGlobal.GAME_ICON_SIZE * 2));
					} else
					{
						iconPosY = iconY + mGlobal.GAME_ICON_SIZE;
					}

					GameIcon icon;

					final float rn = MathUtils.RANDOM.nextFloat();

					// Ranges are tried in order, and a range whose conditions fail falls through:
					// with rn 0.1, a score of 1500 and 10 s played, buff needs 2000 and speed
					// needs 15 s, shield needs rn ≥ 0.25 and blue stars need ≥ 0.5, so a yellow
					// star is used.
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

					icon.setPosition(iconX, iconPosY);

					// Each icon gets its own handler against the walls, stored in the map so it
					// can be unregistered when the icon goes.
					final IconCollisionHandler iconCollisionHandler =
							new IconCollisionHandler(mObstaclesAndIconsCollisionCallback,
									icon, wallsArray, mCamera);
					mObstaclesAndIconsCollisionHandlerList.put(icon, iconCollisionHandler);
					mScene.registerUpdateHandler(iconCollisionHandler);

					mIconsArray.add(icon);

					mScene.attachChild(icon);
				}
			}
		}

		mScene.sortChildren();
	}

	/**
	 * Places both body and shape from a shape position and returns the same ground, so callers can
	 * reassign it in one step.
	 */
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

	/**
	 * All detaching and unregistering is deferred to the update thread; the list is cleared only
	 * after every icon is handled.
	 */
	private void removeIcons()
	{
		if (mIconsArray != null)
		{
			runOnUpdateThread(new Runnable()
			{
				@Override
				public void run()
				{
					final ArrayList<GameIcon> iconsArray = mIconsArray;

					for (int i = 0; i < iconsArray.size(); i++)
					{
						final GameIcon icon = iconsArray.get(i);

						icon.detachSelf(false);
						mScene.unregisterUpdateHandler(mObstaclesAndIconsCollisionHandlerList
								.get(icon));
						mObstaclesAndIconsCollisionHandlerList.remove(icon);
					}

					iconsArray.clear();
				}
			});
		}
	}

	private void openGameOverContainer()
	{
		// Music drops to 0.35 behind the panel; start() sets it back to 1.
		mTrackList.setVolume(0.35f);

		mGameOverContainer.setScore(mScore);
		mGameOverContainer.setTime(Math.round(mPlayTime));
		mGameOverContainer.open();
	}

	/**
	 * Sharing starts UI work, so it is posted to the UI thread; only Facebook shows the progress
	 * dialog.
	 */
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

	/**
	 * Uploads queued scores first; on success it syncs achievements and opens leaderboards only if
	 * the panel is open or the game is paused, otherwise it just hides the dialog.
	 */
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
						// Failures are shown only while the dialog is still up.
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

	/**
	 * Removes the ad view, then replays either right away or after an interstitial closes or
	 * fails; restart work is pushed to the update thread.
	 */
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

							// A fresh request after each close keeps an ad ready for a later
							// replay.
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
		// The short timer lets the loading text render first; loading then runs on the update
		// thread, and the fade-in waits one more second.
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
		// Music resumes only outside the pause menu and the game-over panel.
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

		// Also opens the pause menu, but only when pause() is allowed at that moment.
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

		// The theme is checked only between runs, so returning from the upgrades screen with a
		// different theme rebuilds the activity.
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

		// Music is paused whenever the activity is, whatever the game state.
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

	/**
	 * Fires the ball: starts the stats and icon-removal timers, gives the first impulse and spin,
	 * turns on gravity, schedules the first-opposite-impulse, "Go!", ball-impulse and achievement
	 * timers, and applies the run's upgrades.
	 */
	private void launch() {
		GameIcon.resetIconsInterval();
		// A new icon-removal handler is built every launch; stop() unregisters the current one.
		mIconsRemoverTimerHandler = new TimerHandler(1F, true, mIconsRemoverTimerCallback);
		mScene.registerUpdateHandler(this.mStatsManager.getTimerHandler());
		mEngine.registerUpdateHandler(mIconsRemoverTimerHandler);

		mParticleSystem.setParticlesSpawnEnabled(true);
		mCannonBall.setVisible(false);
		SoundManager.play(mLaunchSound);
		// The first impulse and spin are applied once; gravity only starts after them.
		mBall.getBody().applyForce(mFirstImpulse, mBall.getBody().getPosition(), true);
		mBall.getBody().applyAngularImpulse(mAngularImpulse, true);
		mBall.getShape().setVisible(true);
		this.fall();
		this.mPhysicsWorld.setGravity(mWorldGravity);

		// Pausing stays off until the first-opposite-impulse timer fires.
		mCanPause = false;
		mIsBallRunning = true;
		mIsGameOver = false;
		mLaunch = false;

		// The camera timer is only created here; the update handler registers it once the camera
		// starts following.
		mCameraTimerHandler = new TimerHandler(0.01F, true, mCameraTimerCallback);

		mFirstOppositeImpulseTimerHandler = new TimerHandler(mGlobal.DELAY_AFTER_FIRST_IMPULSE, false, mFirstOppositeImpulseTimerCallback);
		mGoTimerHandler = new TimerHandler(1F / 2F, false, mGoTimerCallback);
		mAchievementsTimerHandler = new TimerHandler(1F, true, mAchievementsTimerCallback);

		mScene.registerUpdateHandler(mFirstOppositeImpulseTimerHandler);
		mScene.registerUpdateHandler(mGoTimerHandler);
		mScene.registerUpdateHandler(mBallImpulsesTimerHandler);
		mScene.registerUpdateHandler(mAchievementsTimerHandler);

		// Only the highest enabled shield upgrade counts: level 4 gives four shields, level 1
		// gives one.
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

		// Plasma swaps the trail colors and the explosion color for this run; debuffBallFire
		// returns to whichever normal set is chosen here.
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
		// The multiplier limit is 18 with the upgrade and 0 without it.
		mStatsManager.setScoreMultiplierLimit(mCustomScoreMultiplier.isEnabled() ? 18 : 0);
		mParticleSystem.setColorInitializer(mNormalColorInitializer);
		// The modifier is cleared before the normal one is set, so no buff modifier from the last
		// run stays.
		mParticleSystem.clearColorModifier();
		mParticleSystem.setColorModifier(mNormalColorModifier);

		mTrailBaseSprite.setColor(mTrailBaseColorR, mTrailBaseColorG, mTrailBaseColorB);

	}

	/**
	 * Resets one run: counters, background, the first wall, the four ground pieces, the ball back
	 * in the cannon, the camera, and the stats. It expects mWallsArray to be empty because
	 * updateWall appends to it.
	 */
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

		// Snapshot for the upgrades arrow check at game over.
		mInitialUpgradesCounter = mCustomManager.getAvailableUpgradesCount();

		mAchievementsStats.restart();
		mAchievementsNotificationCenter.clear();

		// Zero gravity keeps the reset ball in the cannon until launch().
		mPhysicsWorld.clearForces();
		mPhysicsWorld.setGravity(mNoGravity);

		this.mBestScore = 0;

		// The best score is reloaded every run; updateScore compares against it.
		if (mDataBase != null)
			this.mBestScore = mDataBase.getBestScore();

		mScoreText.setScore(0);

		if (mGlobal.getDifficulty() == Difficulty.EASY)
			mCanSwitchToEasy = false;

		// On a first launch the music waits for the tutorial dialog, whose dismissal resumes it.
		if (!Global.isFirstLaunch())
			mTrackList.resume();

		mTrackList.setVolume(1F);

		mMultiplierText.clearMultiplier();

		// A fresh background each run starts the parallax at its origin.
		mAutoParallaxBackground = new MyAutoParallaxBackground(mTheme, mBackgroundTextureRegionA, mBackgroundTextureRegionB,
				mBackgroundTextureRegionC);

		mScene.setBackground(mAutoParallaxBackground);
		mAutoParallaxBackground.setParallaxChangePerSecond(0F);

		mParticleSystem.setParticlesSpawnEnabled(false);

		mWallFragmentGroupCurrent = mWallFragmentGroupA;

		GameIcon.resetIconsInterval();
		// The game-over handler is only created here; gameOver registers it.
		mObstaclesTimerHandler = new TimerHandler(0.25F, true, mObstaclesTimerCallback);
		mGameOverTimerHandler = new TimerHandler(2.00F, false, mGameOverTimerCallBack);
		mScene.registerUpdateHandler(mObstaclesTimerHandler);

		// Easy and normal runs start their first wall at different distances.
		if (mGlobal.getDifficulty() == Difficulty.EASY)
			updateWall(mGlobal.FIRST_WALL_POS_X_EASY);
		else
			updateWall(mGlobal.FIRST_WALL_POS_X_NORMAL);

		// Each next piece is placed at its current piece's right edge.
		updateGround(mCurrentBottomGround, 0F, mBottomGroundY);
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

		// Centres the camera so the cannon base sits near the left edge.
		mCamera.setCenter((mBaseSprite.getX() - mBaseSprite.getWidth() / 2F) + mGlobal.DISPLAY_WIDTH / 2, mCamera.getCenterY());
		// Right edge of the camera at rest; the update handler waits until the ball approaches it.
		mCameraInitialX = mCamera.getCenterX() + mGlobal.DISPLAY_WIDTH / 2;

		mBottomGroundPool.reset();
		mTopGroundPool.reset();

		// Distance of the ball from the left edge of the camera, used to seed the camera chase counter
		float ballShapeXCameraOffset = mBallShapeX - (mCamera.getCenterX() - mGlobal.DISPLAY_WIDTH / 2);
		// Example at width 1280: a quarter is 320, and with the ball 200 from the left edge and 40
		// wide the counter starts at 1280 − 320 − 200 + 40 = 800.
		mCameraUnitsCounter = mGlobal.DISPLAY_WIDTH - mBallPosXMax - ballShapeXCameraOffset + mBall.getShape().getWidth();

		mStatsManager.resetStats();

		// Three weak runs trigger the switch; switchToEasy itself checks whether it is still
		// allowed.
		if (mNormalLoseCount >= 3) {
			switchToEasy();
		}

		requestAd();

		// Asks the Java runtime to collect garbage between runs.
		System.gc();
	}

	/**
	 * A new banner request each run, posted to the UI thread.
	 */
	private void requestAd() {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAdView.loadAd(new AdRequest.Builder().build());
			}
		});
	}

	/**
	 * Returns true when the lava custom and the current theme disagree; the activity is then
	 * rebuilt so loadResources reads the other theme's folders.
	 */
	private boolean checkTheme() {
		boolean restarted = false;

		if ((mTheme == ThemeManager.THEME_DEFAULT && mCustomLavaTheme.isEnabled())
				|| (mTheme == ThemeManager.THEME_LAVA && !mCustomLavaTheme.isEnabled())) {
			restartActivity();
			restarted = true;
		}

		return restarted;
	}

	/**
	 * recreate() exists from API 11; older systems finish and start the same intent.
	 */
	private void restartActivity() {
		if (Build.VERSION.SDK_INT >= 11) {
			recreate();
		} else {
			Intent intent = getIntent();
			finish();
			startActivity(intent);
		}
	}

	private void restart() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				checkTheme();
			}
		});

		// The 0.3 s delay gives the UI-thread theme check a chance to run before the run is
		// rebuilt.
		this.mEngine.registerUpdateHandler(new TimerHandler(0.30f, false, mRestartTimerCallback));
	}

	/**
	 * Runs only once per run because of mIsGameOver; stop() and the delayed game-over timer do the
	 * rest.
	 */
	private void gameOver() {
		if (!mIsGameOver) {

			mIsGameOver = true;
			mCanPause = false;

			mLoseCounter++;
			// A run under 3000 points counts toward the automatic switch to easy; a better run
			// rules the switch out.
			if (mScore < 3000)
				mNormalLoseCount++;
			else
				mCanSwitchToEasy = false;

			// Vibrates for 300 ms.
			mVibrator.vibrate(300L);
			mScoreText.setScore(mScore);
			mPlayer.setScore(mScore);
			stop();

			// Saving and the notification center come 2 s later through mGameOverTimerCallBack.
			mScene.registerUpdateHandler(mGameOverTimerHandler);
		}
	}

	/**
	 * Ends the current run without the game-over flow; also used when the difficulty changes from
	 * the pause menu.
	 */
	private void stop() {
		mIsBallRunning = false;
		mCanHandle = false;
		mIsDownLastAction = false;
		// Marking game over also makes onContact ignore later hits.
		mIsGameOver = true;

		// Shield bodies are removed, but stats are only reset by start().
		if (mStatsManager.hasShield()) {
			mStatsManager.removeShieldBody();
		}

		mTouchState = TOUCH_STATE_DISABLED;
		runOnUpdateThread(mStopRunnable);

	}

	/**
	 * Null-safe helpers; show and hide act only when the dialog state would actually change.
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

		// Only the first back event is handled, so holding the key does not repeat; before the
		// scene exists the default handling applies.
		if ((pKeyCode == KeyEvent.KEYCODE_BACK) && (pEvent.getRepeatCount() == 0) && (mScreenFade != null)) {
			if (!mPaused) {
				if (!mGameOverContainer.isOpened()) {
					pause();
					// Pausing during the achievements state also advances the notification center.
					if (mTouchState == TOUCH_STATE_ACHIEVEMENTS && mAchievementsNotificationCenter != null)
						mAchievementsNotificationCenter.next();
				} else {
					// With the panel open, back works like the play button.
					beforeRestart();
				}
			} else if (mBackText.isVisible()) {
				// From the difficulty submenu, back returns to the main pause menu instead of
				// resuming.
				hidePauseSubItems();
				showMainPauseItems();
			} else {
				unPause();
			}

			// Back is consumed even when pause() declined to pause.
			consumed = true;
		} else {
			consumed = super.onKeyDown(pKeyCode, pEvent);
		}
		return consumed;
	}

	/**
	 * Adds icon points and refreshes the total at once, without waiting for the next score tick.
	 */
	public void increaseIconScoreCounter(final int pScore) {
		mIconScoreCounter += pScore;
		updateScore();
	}

	/**
	 * Unregisters every icon-wall handler and empties the map.
	 */
	private void unregisterObstaclesAndIconsCollisionHandler() {
		LinkedHashMap<GameIcon, IconCollisionHandler> list = mObstaclesAndIconsCollisionHandlerList;
		for (IconCollisionHandler collisionHandler : list.values()) {
			mScene.unregisterUpdateHandler(collisionHandler);
		}
		list.clear();
	}

	/**
	 * Switches to easy at most once and tells the player with a dialog; pausing is blocked while
	 * it is shown and the music resumes when it closes.
	 */
	private void switchToEasy() {
		if (mCanSwitchToEasy) {
			mCanSwitchToEasy = false;
			mGlobal.setDifficulty(Difficulty.EASY, this);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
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

    /**
     * Does nothing unless pausing is allowed and the scene is loaded, or when already paused. It
     * freezes the scene, shows the song banner with its buttons, the audio boxes and the main
     * menu, and flushes achievements.
     */
    private void pause(){

        if ((mCanPause) && (mLoaded)) {
            if (!mPaused) {
                mRenderSurfaceView.setOnTouchListener(this.mEngine);
                mPaused = true;

                mTrackList.pause();

                mGo.clearEntityModifiers();
                mGo.setVisible(false);

                mSongBackgroundSprite.clearEntityModifiers();
                mSongBackgroundSprite.setPosition(mSongBackgroundSprite.getX(),0f);
                mSongPrev.setVisible(true);
                mHUD.registerTouchArea(mSongPrev);
                mSongNext.setVisible(true);
                mHUD.registerTouchArea(mSongNext);
                mHUD.unregisterTouchArea(mPauseSprite);
                mHUD.sort();



                mHUD.showBackground();

                // Scene handlers, the physics world and the run timers stop; engine handlers such
                // as the icon collision check keep running.
                mScene.setIgnoreUpdate(true);
                mHUD.unregisterTouchArea(mPauseSprite);
                mSoundCheckBox.setVisible(true);
                mHUD.registerTouchArea(mSoundCheckBox);
                mMusicCheckBox.setVisible(true);
                mHUD.registerTouchArea(mMusicCheckBox);
                showMainPauseItems();
                // Passes 0 so the counters are flushed without adding airborne time.
                refreshAchievementsStats(0);
                saveAchievements();
            }
        }
    }

    /**
     * Reverses pause(): resumes the scene and music, hides every menu and the banner, and moves
     * touch areas back to the pause button.
     */
    private void unPause(){
        mPaused = false;
        mScene.setIgnoreUpdate(false);
        mTrackList.resume();

        mHUD.hideBackground();
        hidePauseSubItems();
        hideMainPauseItems();

        mSongBackgroundSprite.clearEntityModifiers();
        mSongBackgroundSprite.setPosition(mSongBackgroundSprite.getX(),-mSongBackgroundSprite.getHeight());
        mSongPrev.setVisible(false);
        mSongNext.setVisible(false);
        mHUD.unregisterTouchArea(mSongPrev);
        mHUD.unregisterTouchArea(mSongNext);

        mHUD.registerTouchArea(mPauseSprite);
        mSoundCheckBox.setVisible(false);
        mHUD.unregisterTouchArea(mSoundCheckBox);
        mMusicCheckBox.setVisible(false);
        mHUD.unregisterTouchArea(mMusicCheckBox);
        // Drops the ball so a finger held when pausing does not keep it rising.
        if(mIsBallRunning)
            fall();
    }

    /**
     * The arrow is also frozen when hidden, so its swinging modifiers stop.
     */
    private void updateArrowSprite()
    {
        if (mCustomManager.needsShowArrow())
        {
            mArrowSprite.setVisible(true);
            mArrowSprite.setIgnoreUpdate(false);
        }
        else
        {
            mArrowSprite.setVisible(false);
            mArrowSprite.setIgnoreUpdate(true);
        }
    }

    private void showMainPauseItems()
    {
        final ArrayList<IEntity> vMainPauseItems = mMainPauseItems;
        final int vMainPauseItemsCount = vMainPauseItems.size();

        for(int i=0;i<vMainPauseItemsCount;i++)
        {
            final IEntity vEntity = vMainPauseItems.get(i);
            vEntity.setVisible(true);

            // Only ClickText entries receive touch areas; the arrow in this list is never
            // touchable.
            if(vEntity instanceof ClickText)
                mHUD.registerTouchArea(((ClickText)vEntity));
        }

        updateArrowSprite();
    }

    private void hideMainPauseItems()
    {
        final ArrayList<IEntity> vMainPauseItems = mMainPauseItems;
        final int vMainPauseItemsCount = vMainPauseItems.size();

        for(int i=0;i<vMainPauseItemsCount;i++)
        {
            final IEntity vEntity = vMainPauseItems.get(i);
            vEntity.setVisible(false);

            if(vEntity instanceof ClickText)
                mHUD.unregisterTouchArea(((ClickText)vEntity));
        }
    }

    /**
     * Shows the easy, normal and back options; the caller hides the main items first.
     */
    private void showDifficultyPauseItems()
    {
        mEasyText.setVisible(true);
        mNormalText.setVisible(true);
        mBackText.setVisible(true);

        mHUD.registerTouchArea(mEasyText);
        mHUD.registerTouchArea(mNormalText);
        mHUD.registerTouchArea(mBackText);
    }

    private void hidePauseSubItems()
    {
        mEasyText.setVisible(false);
        mNormalText.setVisible(false);
        mBackText.setVisible(false);

        mHUD.unregisterTouchArea(mEasyText);
        mHUD.unregisterTouchArea(mNormalText);
        mHUD.unregisterTouchArea(mBackText);
    }

    /**
     * Moves the bottom and then the top ground container to the end of the child list, then sorts.
     */
    private void sortGround()
    {
        mScene.setChildIndex(mBottomGroundPool.getContainer(), mScene.getChildCount() - 1);
        mScene.setChildIndex(mTopGroundPool.getContainer(), mScene.getChildCount() - 1);
        mScene.sortChildren();
    }

    public Scene getScene()
    {
        return mScene;
    }

    public MultiplierText getMultiplierText()
    {
        return mMultiplierText;
    }

    /**
     * Counts the wall for achievements and breaks it with whichever fragment group is free, then
     * swaps groups.
     */
    private void destroyWall(Wall pWall)
    {
        mDestroyedWallsCounter++;
        if (mWallFragmentGroupA == mWallFragmentGroupCurrent)
        {
            mWallFragmentGroupA.boom(pWall);
            mWallFragmentGroupCurrent = mWallFragmentGroupB;
        }
        else
        {
            mWallFragmentGroupB.boom(pWall);
            mWallFragmentGroupCurrent = mWallFragmentGroupA;
        }
    }

    /**
     * Alternates between the two plus-score texts; the first call finds neither current and
     * returns B, so the order is B, A, B, A.
     */
    public ChangeableText getScoreText() {
        final ChangeableText vScoreText;
        if(mScoreTextA == mScoreTextCurrent) {
            mScoreTextCurrent = mScoreTextB;
            vScoreText = mScoreTextA;
        }
        else
        {
            mScoreTextCurrent = mScoreTextA;
            vScoreText = mScoreTextB;
        }

        return vScoreText;
    }

    public Text getShinyStarScoreText() {
        return mShinyStarText;
    }

    /**
     * Locks the multiplier and turns the trail blue; the buff color modifier follows one second
     * later through mBuffFireTimerHandler.
     */
    public void buffBallFire()
    {
        mMultiplierText.lock();
        mParticleSystem.setColorInitializer(mBuffColorInitializer);
        mParticleSystem.clearColorModifier();
        // The reset lets the same handler instance be registered again after it has already fired.
        mBuffFireTimerHandler.reset();
        mEngine.registerUpdateHandler(mBuffFireTimerHandler);

        mTrailBaseSprite.setColor(0.243f,0.709f,0.850f);
    }

    /**
     * Unlocks the multiplier and returns to this run's normal trail colors, with the normal
     * modifier applied one second later.
     */
    public void debuffBallFire()
    {
        mMultiplierText.unlock();
        mParticleSystem.setColorInitializer(mNormalColorInitializer);
        mParticleSystem.clearColorModifier();
        mDebuffFireTimerHandler.reset();
        mEngine.registerUpdateHandler(mDebuffFireTimerHandler);

        mTrailBaseSprite.setColor(mTrailBaseColorR,mTrailBaseColorG,mTrailBaseColorB);
    }

    /**
     * Saving is posted to the UI thread.
     */
    private void saveAchievements()
    {
        runOnUiThread(new Runnable() {
            public void run() {
                mAchievementsManager.saveToFile();
            }
        });
    }

    /**
     * Sends the counters and zeroes the star and wall counts, so each is counted once.
     */
    private void refreshAchievementsStats(final int pAirborneTime)
    {
        mAchievementsStats.refresh(mGlobal.getDifficulty(), mScore, pAirborneTime, mStarsCounter, mDestroyedWallsCounter);
        mStarsCounter = 0;
        mDestroyedWallsCounter = 0;
    }

    /**
     * The total is time points plus icon points.
     */
    private void updateScore()
    {
        mScore = mScoreTicks + mIconScoreCounter;

        mScoreText.setScore(mScore);

        // Example: best 1500 and score 1508 shows the record text once; with no stored best it
        // never appears.
        if((mScore>=1000) && (mScore>mBestScore))
            if((mBestScore>0)) {
                mHUD.attachChild(mNewRecordText,0);
                mBestScore = 0;
            }
    }

    public StatsManager getStatsManager()
    {
        return mStatsManager;
    }

    /**
     * Lets other game objects block or allow pausing.
     */
    public void canPause(boolean pValue)
    {
        mCanPause = pValue;
    }

    public PhysicsWorld getPhysicsWorld() {
        return mPhysicsWorld;
    }

    public Ball getBall()
    {
        return mBall;
    }

    public Vibrator getVibrator(){
        return mVibrator;
    }

    public boolean isGameOver(){
        return mIsGameOver;
    }

    public boolean isPaused(){
        return mPaused;
    }

    public ObjectContactManager getObjectContactManager() {
        return mObjectContactManager;
    }

    public MiniatureContainer getMiniatureContainer() {
        return mMiniatureContainer;
    }

    /**
     * Shows the rate dialog when canShowRateDialog allows it, otherwise the game-over panel; every
     * dialog choice also opens the panel.
     */
    private void beforeShowRanking() {
        if (canShowRateDialog())
        {
            // Stores this score so the dialog can return only after a score at least as high.
            CommonPrefs.savePrefs(this,"ASK_RATE_SCORE",mScore);
            final String vTitle = Strings.ASK_RATE_TITLE.getString();
            // Example: 23456 puts 20000 in the message.
            final String vMessage = Strings.ASK_RATE_MESSAGE.getString().replace("<SCORE>",String.valueOf(solveScore(mScore)));
            DialogInterface.OnCancelListener vOnCancelListener = new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(final DialogInterface pDialog) {
                    CommonPrefs.savePrefs(GameActivity.this,"ASK_RATE_TIME",new Date().getTime());
                    openGameOverContainer();
                }
            };
            DialogInterface.OnClickListener vOnPositiveClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface pDialog, int pWhich) {
                    CommonPrefs.savePrefs(GameActivity.this,"ASK_RATE",false);
                    openPlayStore();
                    openGameOverContainer();
                }
            };
            DialogInterface.OnClickListener vOnNegativeClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface pDialog, int pWhich) {
                    CommonPrefs.savePrefs(GameActivity.this,"ASK_RATE",false);
                    openGameOverContainer();
                }
            };
            DialogInterface.OnClickListener vOnNeutralClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface pDialog, int pWhich) {
                    CommonPrefs.savePrefs(GameActivity.this, "ASK_RATE_TIME", new Date().getTime());
                    openGameOverContainer();
                }
            };

            AlertDialog.Builder vBuilder;
            // API 8 and below get the plain builder, later versions the custom one.
            if (Build.VERSION.SDK_INT <= 8)
            {
                vBuilder = new AlertDialog.Builder(this);
            }
            else
            {
                vBuilder = new QustomDialogBuilder(this);
            }


            // Labels and listeners are crossed: Later stores the time, No thanks turns asking off,
            // Rate now turns asking off and opens the store, and cancelling stores the time.
            vBuilder.setIcon(br.com.lanriza.R.drawable.icon)
                    .setTitle(vTitle)
                    .setMessage(vMessage)
                    .setPositiveButton(Strings.LATER.getString(), vOnNeutralClickListener)
                    .setNeutralButton(Strings.NO_THANKS.getString(), vOnNegativeClickListener)
                    .setNegativeButton(Strings.RATE_NOW.getString(), vOnPositiveClickListener)
                    .setOnCancelListener(vOnCancelListener);
            AlertDialog vAlertDialog = vBuilder.create();
            vAlertDialog.setCanceledOnTouchOutside(false);
            vAlertDialog.show();
        }
        else
        {
            openGameOverContainer();
        }
    }

    /**
     * Needs a score of at least 10000, at least 3 losses this session, asking not turned off, an
     * hour (3600000 ms) since the last Later, and a score no lower than the one stored at the last
     * prompt.
     */
    private boolean canShowRateDialog()
    {
        return (mScore>=10000) && (mLoseCounter>=3) && CommonPrefs.getBoolean(this,"ASK_RATE",true) && (new Date().getTime()>=(CommonPrefs.getLong(this,"ASK_RATE_TIME",0L)+3600000L)) && (mScore>=CommonPrefs.getInt(this,"ASK_RATE_SCORE",0));
    }

    /**
     * Integer division runs before ceil: 23456 / 10000 is 2, giving 20000, and 234567 / 100000 is
     * 2, giving 200000.
     */
    private int solveScore(final int pScore)
    {
        return (pScore>=100000)? (int) (Math.ceil(pScore/100000)*100000.0) : (int) (Math.ceil(pScore/10000)*10000.0);
    }

    /**
     * Tries the market URI first.
     */
    private void openPlayStore()
    {
        Intent vIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
        vIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        try {
            startActivity(vIntent);
        } catch (ActivityNotFoundException anfe) {
            // With no app for the market URI, falls back to the web store page.
            Intent vIntentLater = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
            vIntentLater.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            startActivity(vIntentLater);
        }
    }

    /**
     * Database writes are posted to the UI thread.
     */
    private void addScoreToSubmit()
    {
        runOnUiThread(mAddScoreToSubmit);
    }

    /**
     * Saves the score locally only when database, settings and difficulty all exist.
     */
    private void saveNoNameScore()
    {
        if((mDataBase!=null) && mGlobal!=null && (mGlobal.getDifficulty()!=null))
            mDataBase.saveNoNameScore(mScore, mGlobal.getDifficulty());
    }

    /**
     * Handles a touch in the NORMAL state: damps vertical speed on down and up, records the finger
     * state, then steers a running ball or launches a waiting one.
     */
    private void regularTouchEvent(final TouchEvent pTouchEvent)
    {
        final boolean vIsActionDown = pTouchEvent.getAction()==TouchEvent.ACTION_DOWN;
        final boolean vIsActionUp = pTouchEvent.getAction() == TouchEvent.ACTION_UP;

        // The damping push is the vertical speed times a negative factor, so it works against the
        // current vertical motion.
        if(mCanHandle && (vIsActionDown || vIsActionUp)){
            mRaiseHandler.y = mBall.getBody().getLinearVelocity().y*mRaiseHandlerY;
            mBall.getBody().applyForce(mRaiseHandler,mBall.getBody().getPosition(),true);
        }
        // The finger state is recorded even before steering is allowed, for the
        // first-opposite-impulse timer to read.
        if(vIsActionDown)
            mIsDownLastAction = true;
        if(vIsActionUp)
            mIsDownLastAction = false;
        // While waiting in the cannon, any touch event outside the pause button launches.
        if(mIsBallRunning){
            if(mCanHandle) {
                if (vIsActionDown)
                    fly();
                if (vIsActionUp)
                    fall();
            }
        }else
        {
            if(!isPauseTouched(pTouchEvent))
                launch();
        }
    }

    /**
     * Hit test of a scene touch against the HUD pause sprite in screen coordinates.
     */
    private boolean isPauseTouched(final TouchEvent pTouchEvent)
    {
        // Converts to camera-relative coordinates: with centre 2000 and width 1280 the left edge
        // is 1360, so a touch at scene x 1400 is at 40.
        final float vCameraTouchX = pTouchEvent.getX() - (mCamera.getCenterX() - (mCamera.getWidth() / 2f));
        final float vCameraTouchY = pTouchEvent.getY() - (mCamera.getCenterY() - (mCamera.getHeight() / 2f));
        final float vPauseSpriteX = mPauseSprite.getX();
        final float vPauseSpriteY = mPauseSprite.getY();
        final float vPauseSpriteW = mPauseSprite.getWidth();
        final float vPauseSpriteH = mPauseSprite.getHeight();
        return (vCameraTouchX >= vPauseSpriteX) && (vCameraTouchX <= (vPauseSpriteX+vPauseSpriteW)) && (vCameraTouchY >= vPauseSpriteY) && (vCameraTouchY <= (vPauseSpriteY+vPauseSpriteH));
    }

    /**
     * First-launch touch: a finger down away from the pause button turns the cannon, waits a
     * second and fires; later touches only update the finger state.
     */
    private void firstLaunchTouchEvent(final TouchEvent pTouchEvent)
    {
        if(!isPauseTouched(pTouchEvent)) {
            if(pTouchEvent.getAction()==TouchEvent.ACTION_DOWN)
                mIsDownLastAction = true;

            if(pTouchEvent.getAction()==TouchEvent.ACTION_UP)
                mIsDownLastAction = false;

            // mLaunch keeps a second finger down from starting another sequence.
            if((!mLaunch) && (pTouchEvent.getAction()==TouchEvent.ACTION_DOWN)) {
                mLaunch = true;
                mCanPause = false;
                mIsDownLastAction = true;

                final DelayModifier vDelay = new DelayModifier(1f);
                vDelay.addModifierListener(new IModifier.IModifierListener<IEntity>() {
                    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}

                    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                        launch();
                        mIsFirstLaunch = false;
                        mTouchState = TOUCH_STATE_NORMAL;
                    }
                });
                // The cannon turns to −38 degrees over one second before the delay and launch.
                final SequenceEntityModifier vSequenceModifier = new SequenceEntityModifier(
                        new RotationModifier(1f, 0f, -38f),
                        vDelay);

                mCannonSprite.registerEntityModifier(vSequenceModifier);
            }
        }
    }

    /**
     * Routes scene touches by mTouchState while the game is running; in the DISABLED state the
     * touch is consumed without any action.
     */
    public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pSceneTouchEvent) {
        if(!mPaused) {
            if (mTouchState == TOUCH_STATE_NORMAL)
                regularTouchEvent(pSceneTouchEvent);
            else if(mTouchState == TOUCH_STATE_FIRST_LAUNCH)
                firstLaunchTouchEvent(pSceneTouchEvent);
            else if(mTouchState == TOUCH_STATE_ACHIEVEMENTS)
            {
                if ((mAchievementsNotificationCenter!=null) && (pSceneTouchEvent.isActionDown()))
                    mAchievementsNotificationCenter.next();
            }
            // Returns true for every state while not paused, and false while paused.
            return true;
        }else
            return false;
    }
}
