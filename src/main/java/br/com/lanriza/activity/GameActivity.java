package br.com.lanriza.activity;

import android.app.Dialog;
import android.os.Vibrator;
import android.widget.FrameLayout;
import br.com.lanriza.Global;
import br.com.lanriza.MyFrameLayout;
import br.com.lanriza.Player;
import br.com.lanriza.ScoreText;
import br.com.lanriza.ScreenFade;
import br.com.lanriza.TrackList;
import br.com.lanriza.achievement.AchievementsManager;
import br.com.lanriza.achievement.AchievementsNotificationCenter;
import br.com.lanriza.achievement.AchievementsNotificationTop;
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
import br.com.lanriza.game.MyCollisionHandler;
import br.com.lanriza.game.MyHUD;
import br.com.lanriza.game.MyParticleSystem;
import br.com.lanriza.game.MySprite;
import br.com.lanriza.game.NewRecordText;
import br.com.lanriza.game.NotificationText;
import br.com.lanriza.game.StatsManager;
import br.com.lanriza.game.ThemeManager;
import br.com.lanriza.game.WallFragmentGroup;
import br.com.lanriza.game.icon.BuffIcon;
import br.com.lanriza.game.icon.GameIcon;
import br.com.lanriza.game.icon.MiniatureContainer;
import br.com.lanriza.game.icon.ShieldIcon;
import br.com.lanriza.game.icon.ShinyStar;
import br.com.lanriza.game.icon.SpeedIcon;
import br.com.lanriza.game.icon.StarPool;
import br.com.lanriza.menu.CheckBox;
import br.com.lanriza.menu.ClickSprite;
import br.com.lanriza.physics.Ball;
import br.com.lanriza.physics.Ground;
import br.com.lanriza.physics.ObjectContactManager;
import br.com.lanriza.physics.Wall;
import br.com.lanriza.share.facebook.FacebookApp;
import br.com.lanriza.share.twitter.TwitterApp;

import com.badlogic.gdx.math.Vector2;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.example.games.basegameutils.PlayServiceManager;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.collision.ICollisionCallback;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.particle.emitter.PointParticleEmitter;
import org.anddev.andengine.entity.particle.initializer.ColorInitializer;
import org.anddev.andengine.entity.particle.modifier.ColorModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.extension.physics.box2d.FixedStepPhysicsWorld;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.region.BaseTextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * This activity is both the physics contact listener and the scene touch listener, so contact
 * events and touch events arrive on this same object and read and write the same fields.
 */
public class GameActivity extends BaseActivity implements
		ObjectContactManager.ObjectContactListener, Scene.IOnSceneTouchListener {

	/**
	 * Static, so this flag is shared by every GameActivity instance in the process and keeps its
	 * value when the activity is recreated. It returns to true only when the class is loaded again
	 * in a new process.
	 */
	private static boolean showTutorial = true;

	private BitmapTextureAtlas mDefaultMediumFontTextureAtlas;
	private BitmapTextureAtlas mScoreFontTextureAtlas;
	private BitmapTextureAtlas mPauseFontTextureAtlas;
	private BitmapTextureAtlas mGoFontTextureAtlas;
	private BitmapTextureAtlas mMultiplierFontTextureAtlas;
	private BitmapTextureAtlas mPlusFiftyScoreFontTextureAtlas;
	private Font mDefaultBigFont;
	private Font mDefaultMediumFont;
	private Font mDefaultTinyFont;
	private Font mLoadingFont;
	private Font mPauseFont;
	private Font mGoFont;
	private Font mMultiplierFont;
	private Text mLoadingText;
	private Font mPlusScoreFont;
	private Font mScoreFont;
	private Font mShinyStarScoreFont;
	private Text mShinyStarText;

	private Global mGlobal;

	private Dialog mProgressDialog;

	private BaseTextureRegion mSoundTextureRegion;
	private BaseTextureRegion mSoundDisbaledTextureRegion;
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

	private WallFragmentGroup WallFragmentGroupA;
	private WallFragmentGroup WallFragmentGroupB;

	private TextureRegion mWallFragmentTextureRegionA;
	private TextureRegion mWallFragmentTextureRegionB;
	private TextureRegion mWallFragmentTextureRegionC;

	private FixedStepPhysicsWorld mPhysicsWorld;

	/**
	 * These four constants are final and have no initializer here. Java therefore requires every
	 * constructor to assign each of them exactly once, and they cannot change afterwards.
	 */
	private final int TOUCH_STATE_DISABLED;
	private final int TOUCH_STATE_NOMRAL;
	private final int TOUCH_STATE_FIRST_LAUNCH;
	private final int TOUCH_STATE_ACHIEVEMENTS;

	private IShape mTargetShape;
	private boolean mCanMultiply;
	private boolean mCanPause;

	private Sound mLaunchSound;
	private Sound mExplosionSound;
	private Sound mStarSound;
	private Sound mIconSound;
	private Sound mShinyStarSound;

	private Camera mCamera;

	/**
	 * Vector2 is a mutable libGDX type. Changing one of these vectors in place therefore affects
	 * every holder of a reference to that same instance.
	 */
	private Vector2 mNoGravity;
	private Vector2 mWorldGravity;
	private Vector2 mLastOppositeImpulses;
	private Vector2 mFirstImpulse;
	private Vector2 mFirstOppositeImpulse;
	private Vector2 mForceX;
	private Vector2 mForceY;
	private Vector2 mRaiseHandler;

	private boolean mRaise;
	private boolean mLaunch;
	private float mBallShapeX;
	private float mBallShapeY;

	private Ball mBall;
	private float mBallPosXMargin;

	private TrackList mTrackList;

	private boolean mIsBallRunning;
	private boolean mCanSwitchToEasy;
	private boolean mCanHandle;

	private float mOppositeImpulsesCounter = 0;
	private boolean mIsDownLastAction;

	private ScoreText mScoreText;

	private int mScoreTicks;
	private int mDestroyedWallsCounter;
	private int mEasyWallXCounter;
	private int mLoseCounter;
	private int mNormalLoseCount;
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
	 * These two handlers have no access modifier, unlike the fields around them. That makes them
	 * visible to every class in br.com.lanriza.activity. Being final, each must be assigned in
	 * every constructor.
	 */
	final TimerHandler mBuffFireTimerHandler;
	final TimerHandler mDebuffFireTimerHandler;

	private float mBallPosXMax;
	private boolean mIsCameraChasingEnabled;
	private float mCameraUnitsCounter;
	private float mCameraUnitsMultiplier;
	private float mCameraInitialX;


	private WallFragmentGroup WallFragmentGroupCurrent;
	private ChangeableText mScoreTextB;
	private ChangeableText mScoreTextA;
	private ChangeableText mScoreTextCurrent;
	private boolean mLoaded;

	private Scene mScene;
	private boolean mHasChangedMusic;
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
	 * Final with no initializer, so every constructor must set it, and the same callback instance
	 * stays for the object's whole lifetime.
	 */
	private final ICollisionCallback mObstaclesAndIconsCollisionCallback;

	private MyAutoParallaxBackground mAutoParallaxBackground;

	private ArrayList<IEntity> mMainPauseItems;

	private MyCollisionHandler mIconCollisionHandler;
	/**
	 * Final like the callback above: it is assigned once per instance and cannot be replaced
	 * later.
	 */
	private final ICollisionCallback mIconCollisionCallback;

	private MyFrameLayout mFrameLayout;

	private ClickText mNormalText;
	private ClickText mDifficultyText;

	private float mAngularImpulse;
	private int mIconScoreCounter;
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
	private int mInitialUpgradesCounter;

	private Sprite mPauseSprite;

	private Sprite mArrowSprite;
	private Sprite mSongBackgroundSprite;
	private float mBallBodyX;
	private float mBallBodyY;
	private float mMaxChaseX;
	private boolean mIsActivityRunning;
	private boolean mPaused;
	private int mTouchState;

	private float mRaiseHandlerY;

	private AchievementsStats mAchievementsStats;
	private NewRecordText mNewRecordText;

	private AchievementsManager mAchievementsManager;
	private AchievementsNotificationCenter mAchievementsNotificationCenter;
	private AchievementsNotificationTop mAchievementsNotificationTop;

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

	private ArrayList<GameIcon> mIconsArray;
	private ArrayList<Wall> mWallsArray;
	/**
	 * A LinkedHashMap iterates in the order icons were first inserted and keeps at most one
	 * handler per icon, judged by GameIcon's equals and hashCode. Putting an icon that is already
	 * present replaces its handler but keeps its original position in the iteration order.
	 */
	private LinkedHashMap<GameIcon, IconCollisionHandler> mObstaclesAndIconsCollisionHandlerList;

	private ObjectContactManager mObjectContactManager;
	private MyParticleSystem mParticleSystem;
	private PointParticleEmitter mPointParticleEmitter;

	private float mTrailBaseColorR;
	private float mTrailBaseColorG;
	private float mTrailBaseColorB;
	private Sprite mTrailBaseSprite;

	private GameOverContainer mGameOverContainer;
	private MyHUD mHUD;
	private StatsManager mStatsManager;
	private float mPlayTime;

	private FacebookApp mFacebookApp;
	private TwitterApp mTwitterApp;
	private PlayServiceManager mPlayServiceManager;

	private Vibrator mVibrator;

	/**
	 * Every callback and runnable from here on is final and uninitialized, so each must be
	 * assigned in every constructor. One instance of each is then reused for as long as the
	 * activity object lives.
	 */
	private final ITimerCallback mBallImpulsesTimerCallBack;
	private final ITimerCallback mFirstLaunchTimerCallBack;
	private final ITimerCallback mTouchListenerTimerCallback;
	private final ITimerCallback mScoreTimerCallBack;
	private final ITimerCallback mIconsRemoverTimerCallback;
	private final ITimerCallback mObstaclesTimerCallback;
	private final ITimerCallback mGameOverTimerCallBack;
	private final ITimerCallback mCameraTimerCallback;
	private final ITimerCallback mFirstOppositeImpulseTimerCallback;
	private final ITimerCallback mGoTimerCallback;
	private final ITimerCallback mAchievementsTimerCallback;
	private final ITimerCallback mOppositeImpulsesTimerCallback;
	private final Runnable mIconCollisionRunnable;
	private final ITimerCallback mRestartTimerCallback;
	private final Runnable mUpdateShapesRunnable;
	private final Runnable mAddScoreToSubmit;
	private final Runnable mStopRunnable;

}
