package br.com.lanriza.activity;

import android.content.DialogInterface;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import br.com.lanriza.Difficulty;
import br.com.lanriza.Global;
import br.com.lanriza.InfoDialog;
import br.com.lanriza.InterstitialAdManager;
import br.com.lanriza.MyFrameLayout;
import br.com.lanriza.MyIntent;
import br.com.lanriza.ScoreText;
import br.com.lanriza.ScreenFade;
import br.com.lanriza.SoundManager;
import br.com.lanriza.Strings;
import br.com.lanriza.TrackList;
import br.com.lanriza.achievement.AchievementsNotificationCenter;
import br.com.lanriza.achievement.AchievementsNotificationTop;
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

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.ContactFilter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import javax.microedition.khronos.opengles.GL10;
import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.FadeInModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveXModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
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
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.region.BaseTextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.ease.EaseStrongInOut;

public class GameActivity extends BaseActivity implements ObjectContactManager.ObjectContactListener, Scene.IOnSceneTouchListener {

    private static boolean showTutorial = true;
    private WallFragmentGroup WallFragmentGroupA;
    private WallFragmentGroup WallFragmentGroupB;
    private AchievementsNotificationCenter mAchievementsNotificationCenter;
    private AchievementsNotificationTop mAchievementsNotificationTop;
    private ClickText mAchievementsText;
    private AdView mAdView;
    private FrameLayout.LayoutParams mAdViewLayoutParams;
    private float mAngularImpulse;
    private Sprite mArrowSprite;
    private TextureRegion mArrowTextureRegion;
    private MyAutoParallaxBackground mAutoParallaxBackground;
    private ClickText mBackText;
    private Ball mBall;
    private float mBallBodyX;
    private float mBallBodyY;
    private TimerHandler mBallImpulsesTimerHandler;
    private float mBallPosXMargin;
    private float mBallPosXMax;
    private float mBallShapeX;
    private float mBallShapeY;
    private BaseTextureRegion mBallShieldCollisionTextureRegion;
    private BaseTextureRegion mBallShieldTextureRegion;
    private BaseTextureRegion mBallTextureRegion;
    private MySprite mBaseSprite;
    private BaseTextureRegion mBaseTextureRegion;
    private StarPool mBlueStarPool;
    private BaseTextureRegion mBlueStarTextureRegion;
    private GroundPool mBottomGroundPool;
    private float mBottomGroundY;
    private ColorInitializer mBuffColorInitializer;
    private ColorModifier mBuffColorModifier;
    private BuffIcon mBuffIcon;
    private BaseTextureRegion mBuffIconBackgroundTextureRegion;
    private BaseTextureRegion mBuffIconTextureRegion;
    private BaseTextureRegion mBuffMiniatureTextureRegion;
    private Camera mCamera;
    private float mCameraInitialX;
    private TimerHandler mCameraTimerHandler;
    private float mCameraUnitsCounter;
    private float mCameraUnitsMultiplier;
    private boolean mCanMultiply;
    private boolean mCanPause;
    private MySprite mCannonBall;
    private MySprite mCannonSprite;
    private BaseTextureRegion mCannonTextureRegion;
    private CollisionExplosion mCollisionExplosion;
    private CollisionExplosion mCollisionExplosionBuff;
    private ClickText mContinueText;
    private Ground mCurrentBottomGround;
    private Ground mCurrentTopGround;
    private Custom mCustomBlueCube;
    private CustomManager mCustomManager;
    private Custom mCustomPlasmaTrail;
    private Custom mCustomScoreMultiplier;
    private Custom mCustomShield1;
    private Custom mCustomShield2;
    private Custom mCustomShield3;
    private Custom mCustomShield4;
    private DataBase mDataBase;
    private Font mDefaultBigFont;
    private Font mDefaultMediumFont;
    private Font mDefaultTinyFont;
    private ClickText mDifficultyText;
    private ClickText mEasyText;
    private Sound mExplosionSound;
    private TextureRegion mExplosionTextureRegion;
    private ColorInitializer mFireColorInitializer;
    private ColorModifier mFireColorModifier;
    private TextureRegion mFireParticleTextureRegion;
    private TextureRegion mFireSpriteTextureRegion;
    private Vector2 mFirstImpulse;
    private Vector2 mFirstOppositeImpulse;
    private Vector2 mForceX;
    private Vector2 mForceY;
    private MyFrameLayout mFrameLayout;
    private GameOverContainer mGameOverContainer;
    private Global mGlobal;
    private NotificationText mGo;
    private Font mGoFont;
    private TextureRegion mGroundTextureRegion;
    private MyHUD mHUD;
    private boolean mHasChangedMusic;
    private MyCollisionHandler mIconCollisionHandler;
    private TextureRegion mIconParticleTextureRegion;
    private Sound mIconSound;
    private ArrayList<GameIcon> mIconsArray;
    private InterstitialAd mInterstitialAd;
    private boolean mIsCameraChasingEnabled;
    private boolean mIsGameOver;
    private Vector2 mLastOppositeImpulses;
    private boolean mLoaded;
    private Font mLoadingFont;
    private Text mLoadingText;
    private ArrayList<IEntity> mMainPauseItems;
    private float mMaxChaseX;
    private MiniatureContainer mMiniatureContainer;
    private Font mMultiplierFont;
    private MultiplierText mMultiplierText;
    private CheckBox mMusicCheckBox;
    private BaseTextureRegion mMusicTextureRegion;
    private NewRecordText mNewRecordText;
    private Ground mNextBottomGround;
    private Ground mNextTopGround;
    private Vector2 mNoGravity;
    private ColorInitializer mNormalColorInitializer;
    private ColorModifier mNormalColorModifier;
    private ClickText mNormalText;
    private ObjectContactManager mObjectContactManager;
    private LinkedHashMap<GameIcon, IconCollisionHandler> mObstaclesAndIconsCollisionHandlerList;
    private MyParticleSystem mParticleSystem;
    private Font mPauseFont;
    private Sprite mPauseSprite;
    private boolean mPaused;
    private Scene mScene;
    private ScreenFade mScreenFade;

    @Override
    public Scene onLoadScene() {
        mHUD = new MyHUD();
        mCamera.setHUD(mHUD);
        mScreenFade = new ScreenFade(this, mEngine, mHUD, this, true);
        mScene = new Scene();
        mLoadingText = new Text(0,0,mLoadingFont, Strings.LOADING.getString());
        // The loading text is anchored bottom-right with a 2% margin.
        mLoadingText.setPosition(mGlobal.getDisplayWidth(98) - mLoadingText.getWidth(), mGlobal.getDisplayHeight(98) - mLoadingText.getHeight());
        mHUD.attachChild(mLoadingText);
        return mScene;
    }

    /**
     * Builds the whole game scene: physics world, HUD, pause and game-over menus, cannon, ball,
     * pools and camera logic. It ends by setting mLoaded.
     */
    private void loadScene() {
        /* caso a tela receba algum toque sera ativado o metodo onSceneTouchEvent*/
        mScene.setOnSceneTouchListener(this);
        /* Desabilitamos os sensores */
        mEngine.disableAccelerometerSensor(this);
        mEngine.disableOrientationSensor(this);
        mEngine.disableLocationSensor(this);
        // Wall textures and the fragment factory are set statically, so this has to happen before
        // any wall or fragment is created.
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
            // Decides each fixture pair. During a buff an object never collides with a wall: the
            // wall is removed, scored and exploded instead. Every other pair, and any pair where
            // either body has no PhysicsEntity user data yet, collides normally.
            @Override
            public boolean shouldCollide(Fixture fixtureA, Fixture fixtureB) {
                boolean collide = false;
                Body bodyA = fixtureA.getBody();
                Body bodyB = fixtureB.getBody();
                // A body whose user data is not a PhysicsEntity cannot be typed, so the pair falls
                // back to a normal collision.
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
                            // Either body of the pair may be the wall, so the cast takes whichever
                            // side holds the Wall.
                            if(bodyA.getUserData() instanceof Wall){
                                wall = (Wall)bodyA.getUserData();
                            }else{
                                wall = (Wall)bodyB.getUserData();
                            }
                            // Only a wall that has not yet exploded is destroyed and scored, so a
                            // second contact with the same wall does not add its 300 points again.
                            if(!wall.hasExplode()){
                                // The filter runs inside the physics step, while Box2D keeps the
                                // world locked, so the body is switched off later on the update
                                // thread rather than here.
                                mEngine.runOnUpdateThread(new Runnable() {
                                    public void run() {
                                        wall.getBody().setActive(false);
                                    }
                                });
                                Wall.recycle(wall,false);
                                mWallsArray.remove(wall);
                                destroyWall(wall);
                                IShape shape = wall.getShape();
                                Star.addPoints(300, shape, getScoreText(), false, true, true);
                                // The explosion is centred on the wall shape: x + width / 2, y +
                                // height / 2.
                                mCollisionExplosionBuff.explode(shape.getX() + shape.getWidth() / 2, shape.getY() + shape.getHeight() / 2);
                                SoundManager.play(mExplosionSound);
                            }
                        }else{
                            // Outside a buff, walls block objects as solid bodies.
                            collide = true;
                        }
                    }else{
                        collide = true;
                    }
                }
                return collide;
            }
        });
        mHUD.attachChild(mAchievementsNotificationTop.getSprite());
        mHUD.attachChild(mAchievementsNotificationCenter.getSpriteA());
        mHUD.attachChild(mAchievementsNotificationCenter.getSpriteB());
        mScoreText = new ScoreText(6,mScoreFont, mGlobal.getDisplayWidth(1),mGlobal.getDisplayHeight(3), 1F);
        // The multiplier text sits below the score at 1.25 × SCORE_TEXT_SIZE.
        mMultiplierText = new MultiplierText(mGlobal.getDisplayWidth(1), mScoreText.getY() + mGlobal.SCORE_TEXT_SIZE * 1.25F, mMultiplierFont);
        mHUD.attachChild(mScoreText);
        mHUD.attachChild(mMultiplierText);
        /*------------------Pause Items-------------------*/
        mSoundCheckBox = new CheckBox(mGlobal.getDisplayWidth(98) - mGlobal.PAUSE_CHECK_BOX_SIZE,
                mGlobal.SONG_BACKGROUND_SPRITE_HEIGHT,
                mGlobal.PAUSE_CHECK_BOX_SIZE,
                mGlobal.PAUSE_CHECK_BOX_SIZE,
                (TextureRegion) mSoundTextureRegion,
                (TextureRegion) mSoundDisbaledTextureRegion,
                mEngine, HorizontalAlign.AlignType.UNDEFINED);
        // A selected box means sound is off. Each toggle is saved to the database immediately.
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
        // The box state is the inverse of the stored flag.
        mSoundCheckBox.setSelected(!Global.isSoundEnabled());
        mSoundCheckBox.setVisible(false);
        mHUD.attachChild(mSoundCheckBox,true);

        mMusicCheckBox = new CheckBox(mGlobal.getDisplayWidth(98) - mGlobal.PAUSE_CHECK_BOX_SIZE,
                mSoundCheckBox.getY() + mSoundCheckBox.getHeight() + mGlobal.getDisplayHeight(1),
                mGlobal.PAUSE_CHECK_BOX_SIZE,
                mGlobal.PAUSE_CHECK_BOX_SIZE,
                (TextureRegion) mMusicTextureRegion,
                (TextureRegion) mSoundDisbaledTextureRegion,
                mEngine, HorizontalAlign.AlignType.UNDEFINED);
        // Selecting the box also pauses the track list. Picking it out only re-enables the flag
        // and does not resume playback here.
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

        // The prev button uses a flipped deep copy, so flipping it leaves the next button's region
        // untouched.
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
        // The banner starts right-aligned just above the top edge (y = -height) and slides down
        // into view.
        mSongBackgroundSprite.setPosition(mGlobal.DISPLAY_WIDTH - mSongBackgroundSprite.getWidth(), -mSongBackgroundSprite.getHeight());
        songSprite.setPosition(songSprite.getWidth()/2,(mSongBackgroundSprite.getHeight() - songSprite.getHeight()) / 2);
        mHUD.attachChild(mSongBackgroundSprite,0);
        mHUD.sort();
        Text songText = new Text((int)(songSprite.getWidth()*2), (int)mGlobal.getDisplayHeight(1),mDefaultTinyFont, Strings.PLAYING_NOW.getString());
        // The length of the placeholder sets the character capacity of this changeable text.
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
        // If the hold delay ends while the game is paused, all banner modifiers are cleared so it
        // stays down instead of sliding back up.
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
        // The first announcement holds for 7 s and later ones for 4 s. Both slide down by the
        // banner height in 0.5 s, wait, and then slide back.
        final SequenceEntityModifier firstSequence = new SequenceEntityModifier(showSong, new DelayModifier(7F,listener), hideSong);
        final SequenceEntityModifier sequence = new SequenceEntityModifier(showSong, new DelayModifier(4F, listener), hideSong);
        final FadeInModifier fadeIn = new FadeInModifier(0.5F);
        int i = 0;
        String name;
        // This runs through every track name until getSongName returns null. Each name is written
        // into the text in turn, and the call at the end replaces it with the current song.
        while(true){
            if((name = mTrackList.getSongName(i)) != null){
                songNameText.setText(name);
                i++;
            }else {
                break;
            }
        }
        // On every track change the banner is resized to fit the name plus 3% of display width,
        // parked above the screen, and the prev/next buttons are moved to its right end. It only
        // appears if music is on or the game is paused.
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
                        // While paused, the banner stays fully shown at the top and only the name
                        // fades in.
                        mSongBackgroundSprite.setPosition(mSongBackgroundSprite.getX(),0);
                        fadeIn.reset();
                        songNameText.setAlpha(0);
                        songNameText.registerEntityModifier(fadeIn);
                    }
                }
            }
        };
        mTrackList.setTrackListListener(trackListListener);
        // The listener is fired once for the current song so the banner is sized and shown at
        // load. Then the flag is reset so the next change again gets the longer first sequence.
        trackListListener.onMusicChanged(mTrackList.getSongName());
        mHasChangedMusic = false;

        mContinueText = new ClickText(mPauseFont,Strings.CONTINUE.getString()) {
            @Override
            public void onClick(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                unPause();
            }
        };
        mContinueText.setPosition((mGlobal.DISPLAY_WIDTH - mContinueText.getWidth()) / 2, mGlobal.getDisplayHeight(20));
        mUpgradesText = new ClickText(mPauseFont,Strings.UPGRADES.getString()) {
            @Override
            public void onClick(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                // Once Upgrades is opened, the hint arrow is turned off for good and stops
                // updating.
                mCustomManager.setNeedsShowArrow(false);
                startActivity(new MyIntent(GameActivity.this,CustomizeActivity.class));
                mArrowSprite.setVisible(false);
                mArrowSprite.setIgnoreUpdate(true);
            }
        };
        mUpgradesText.setPosition((mGlobal.DISPLAY_WIDTH - mUpgradesText.getWidth()) / 2, mContinueText.getY() + mContinueText.getHeight() + mGlobal.getDisplayHeight(6));
        mArrowSprite = new Sprite(0,0,mArrowTextureRegion);
        // The arrow sits two arrow widths left of the Upgrades text and is vertically centred on
        // it.
        mArrowSprite.setPosition(mUpgradesText.getX() - mArrowSprite.getWidth() * 2,mUpgradesText.getY() - (mArrowSprite.getHeight() - mUpgradesText.getHeight()) * 0.5F);
        final float fromX = mArrowSprite.getX();
        final float toX = mArrowSprite.getX() + mArrowSprite.getWidth();
        final EaseStrongInOut strongInOut = EaseStrongInOut.getInstance();
        // The arrow ping-pongs by one arrow width. Each 0.4 s move removes itself when done and
        // its listener resets and registers the opposite move, so the loop never stops.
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
        mScoreboardText = new ClickText(mPauseFont,Strings.SCOREBOARD.getString()) {
            @Override
            public void onClick(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                // Click callbacks arrive on the engine thread, and the leaderboard screen has to
                // be opened from the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onClickLeaderboards();
                    }
                });
            }
        };
        mScoreboardText.setPosition((mGlobal.DISPLAY_WIDTH - mScoreboardText.getWidth()) / 2, mAchievementsText.getY() + mAchievementsText.getHeight() + mGlobal.getDisplayHeight(6));
        mQuitText = new ClickText(mPauseFont,Strings.QUIT.getString()) {
            @Override
            public void onClick(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                // Quitting only starts the fade; the activity finishes in onFadeOutFinished.
                mScreenFade.fadeOut();
            }
        };
        mQuitText.setPosition((mGlobal.DISPLAY_WIDTH - mQuitText.getWidth()) / 2, mScoreboardText.getY() + mScoreboardText.getHeight() + mGlobal.getDisplayHeight(6));
        mEasyText = new ClickText(mPauseFont,Strings.EASY_X.getString()) {
            @Override
            public void onClick(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                // Picking a different difficulty restarts the run at once and leaves the pause.
                // Picking the current one just returns to the main pause menu.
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
        mBackText.setPosition((mGlobal.DISPLAY_WIDTH - mBackText.getWidth()) / 2, mGlobal.DISPLAY_HEIGHT - mBackText.getHeight() - mGlobal.getDisplayHeight(10));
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
        // These are the main pause menu entries. Easy, Normal and Back form the difficulty
        // sub-menu and are not in this list.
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
                mPauseSprite.setVisible(false);
                mMultiplierText.setVisible(false);
                mScoreText.setVisible(false);
                mMultiplierText.setVisible(false);
                mNewRecordText.detachSelf();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An Android view that already has a parent cannot be added again, so the
                        // ad is detached first and then re-added with the game-over layout params.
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
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Finish at once unless an interstitial is allowed for this case and
                        // already loaded. Otherwise finish only after the ad closes or fails.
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
                                    // Showing the ad is recorded so canShowAd can take it into
                                    // account next time.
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
                // showTutorial is static, so the how-to-play dialog appears at most once per
                // process, and only on first launch. Every path ends by starting the same 0.75 s
                // timer.
                if(showTutorial){
                    if(Global.isFirstLaunch()){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showTutorial = false;
                                // Pausing is blocked while the dialog is on screen.
                                mCanPause = false;
                                InfoDialog howToPlayDialog = new InfoDialog(GameActivity.this, mGlobal, 0);
                                howToPlayDialog.show().setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        // The game starts 0.75 s after the dialog closes. The
                                        // first-launch flag is cleared only after the dialog has
                                        // been seen, and music resumes at that point.
                                        mScene.registerUpdateHandler(new TimerHandler(0.75F, false, mFirstLaunchTimerCallBack));
                                        Global.setFirstLaunch(false);
                                        mTrackList.resume();
                                    }
                                });
                            }
                        });
                    }else{
                        mScene.registerUpdateHandler(new TimerHandler(0.75F,false,mFirstLaunchTimerCallBack));
                    }
                }else{
                    mScene.registerUpdateHandler(new TimerHandler(0.75F,false,mFirstLaunchTimerCallBack));
                }
            }
        });
        /*---------------------------------------------*/
        PhysicsEntity.setScene(mScene);
        // The scene and world are handed to PhysicsEntity before Wall.init and before any ball,
        // ground or wall body is built.
        PhysicsEntity.setPhysicsWorld(mPhysicsWorld);
        Wall.init();
        mTopGroundY = Global.getInstance().ROOF_HEIGHT + Global.getInstance().SHAPE_MARGIN;
        mBottomGroundY = Global.getInstance().DISPLAY_HEIGHT - Global.getInstance().FLOOR_HEIGHT - Global.getInstance().SHAPE_MARGIN;
        // The chase threshold is half the display width. The ball margin is one third of the width
        // and the start trigger one quarter.
        mMaxChaseX = Global.getInstance().getDisplayWidth(0.5f);
        mBallPosXMargin = Global.getInstance().DISPLAY_WIDTH / 3;
        mCameraUnitsMultiplier = 0.99f;
        mBallPosXMax = Global.getInstance().DISPLAY_WIDTH / 4;
        /*TOP GROUND*/
        TextureRegion roofTR = mGroundTextureRegion.deepCopy();
        // The roof is a vertically flipped deep copy of the floor region, so the floor texture
        // itself stays unflipped.
        roofTR.setFlippedVertical(true);
        // GroundPool reads these static fields, so they must be set before either pool is
        // constructed.
        GroundPool.sEngine = mEngine;
        GroundPool.sCamera = mCamera;
        GroundPool.sScene = mScene;
        mTopGroundPool = new GroundPool(0,0,mGlobal.FLOOR_WIDTH,mGlobal.FLOOR_HEIGHT,roofTR);
        // The bottom pool starts half a floor width in, at the floor line.
        mBottomGroundPool = new GroundPool(mGlobal.FLOOR_WIDTH/2,mGlobal.DISPLAY_HEIGHT - mGlobal.FLOOR_HEIGHT,mGlobal.FLOOR_WIDTH,mGlobal.FLOOR_HEIGHT,mGroundTextureRegion);
        
        /*Ball - Body - Shape*/
        mTrailBaseSprite = new Sprite(0,0,mFireSpriteTextureRegion);
        mFireColorInitializer = new ColorInitializer(1,0.5f,0);
        mFireColorModifier = new ColorModifier(1.0f, 1.0f, 0.5f, 0.0f, 0.0f, 0.0f,0.0f,0.8f);
        mPlasmaColorInitializer = new ColorInitializer(0.713f,0,0.58f);
        mPlasmaColorModifier = new ColorModifier(0.713f, 0, 0, 0.46f, 0.58f, 1.0f, 0, 0.8f);
        mBuffColorInitializer = new ColorInitializer(0.243f,0.709f,0.85f);
        mBuffColorModifier = new ColorModifier(0.243f, 0, 0.709f, 0.407f, 0.85f, 0.85f, 0, 0.8f);
        // The normal trail defaults to fire colours. Plasma and buff colours are alternatives
        // swapped in elsewhere.
        mNormalColorInitializer = mFireColorInitializer;
        mNormalColorModifier = mFireColorModifier;
        mPointParticleEmitter = new PointParticleEmitter(0,0);
        mParticleSystem = new MyParticleSystem(mPointParticleEmitter,40F, 40F, 25, mFireParticleTextureRegion);
        // SRC_ALPHA with ONE blends additively, so overlapping particles brighten.
        mParticleSystem.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
        mParticleSystem.addParticleInitializer(new VelocityInitializer(0, -mGlobal.FIRE_PARTICLE_MAX_VELOCITY / 3, 0, mGlobal.FIRE_PARTICLE_MAX_VELOCITY));
        // Particles shrink from 1.5 to 0.5 over 0–0.45 s, fade from 1 to 0.2 between 0.1 and 0.3
        // s, and expire at 0.4 s.
        mParticleSystem.addParticleModifier(new ScaleModifier(1.5f,0.5f,0,0.45f));
        mParticleSystem.addParticleModifier(new ScaleModifier(0.5f,0,0.45f,0.7f));
        mParticleSystem.addParticleModifier(new AlphaModifier(1,0.2f,0.1f,0.3f));
        mParticleSystem.addParticleModifier(new ExpireModifier(0.4f));
        // Spawning starts off; the trail is enabled later.
        mParticleSystem.setParticlesSpawnEnabled(false);
        debuffBallFire();
        mGo = new NotificationText(mGoFont,"Go!");
        mHUD.attachChild(mGo);

        mPauseSprite = new Sprite(0,0,(TextureRegion) mPauseTextureRegion){
            @Override
            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                // Pause triggers only on ACTION_DOWN, so the move and up events of the same touch
                // do not trigger it again.
                if(pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN){
                    pause();
                }
                return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
            }
        };
        mPauseSprite.setPosition(0, mGlobal.DISPLAY_HEIGHT - mPauseSprite.getHeight());
        mHUD.attachChild(mPauseSprite);
        mHUD.registerTouchArea(mPauseSprite);

        mNewRecordText = new NewRecordText(0,0,mScoreFont, Strings.NEW_RECORD.getString(),this);
        mNewRecordText.setMovePosition(mGlobal.getDisplayWidth(97) - mNewRecordText.getWidth(), mGlobal.getDisplayHeight(3));

        /* Canhao */
        mBaseSprite = new MySprite(0,0,(TextureRegion) mBaseTextureRegion);
        mBaseSprite.setPosition(mGlobal.CANNON_BASE_X,mGlobal.CANNON_BASE_Y);
        mCannonSprite = new MySprite(0,0,(TextureRegion) mCannonTextureRegion);
        // The barrel position and pivot are fixed fractions of the base and barrel sprite sizes,
        // so they scale with the textures.
        mCannonSprite.setPosition(mBaseSprite.getX() + mBaseSprite.getWidth() * 0.1626f - mCannonSprite.getWidth() * 0.146f,mBaseSprite.getY() + mBaseSprite.getHeight() * 0.345f);
        mCannonSprite.setRotationCenter(mCannonSprite.getWidth() * 0.125f, mCannonSprite.getHeight() * 0.54f);
        mCannonBall = new MySprite(0,0,(TextureRegion) mBallTextureRegion);
        mCannonBall.setPosition(mCannonSprite.getX() + mCannonSprite.getWidth() * 0.033f, mCannonSprite.getY() + mCannonSprite.getHeight() * 0.205f);
        mCannonBall.setVisible(false);
        // This black rectangle fills the cannon mouth behind the hidden cannon ball.
        final Rectangle cannonInterior = new Rectangle(mCannonBall.getX(),mCannonBall.getY(),mCannonBall.getWidth(),mCannonBall.getHeight());
        cannonInterior.setColor(0,0,0);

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
        mBall.getShape().attachChild(mTrailBaseSprite);
        mBall.getShape().setAlpha(0.6F);
        mTrailBaseSprite.setPosition((mBall.getShape().getWidth() - mTrailBaseSprite.getWidth())/2,(mBall.getShape().getHeight() - mTrailBaseSprite.getHeight()) /2 );
        /*---------------------------------------------*/
        /*Ordem de desenho*/
        mScene.attachChild(mParticleSystem);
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

        mCurrentBottomGround = new Ground(0,mGlobal.DISPLAY_HEIGHT - mGlobal.FLOOR_HEIGHT - mGlobal.SHAPE_MARGIN,mGlobal.SHAPE_WIDTH,0);
        mNextBottomGround = new Ground(mCurrentBottomGround.getShape().getX() + mCurrentBottomGround.getShape().getWidth(),mGlobal.DISPLAY_HEIGHT - mGlobal.FLOOR_HEIGHT - mGlobal.SHAPE_MARGIN,mGlobal.SHAPE_WIDTH,0);
        mCollisionExplosion = new CollisionExplosion(CollisionExplosion.ExplosionColor.FIRE,mExplosionTextureRegion,mScene);
        mCollisionExplosionBuff = new CollisionExplosion(CollisionExplosion.ExplosionColor.BLUE,mExplosionTextureRegion,mScene);
        mEngine.registerUpdateHandler(mTopGroundPool.getUpdateHandler());
        mEngine.registerUpdateHandler(mBottomGroundPool.getUpdateHandler());
        /*---------------------------------------------*/
        /* impulsos ou forcas para a bola */
        mObstaclesAndIconsCollisionHandlerList = new LinkedHashMap<GameIcon, IconCollisionHandler>();
        mFirstImpulse = new Vector2(0,0);
        mFirstOppositeImpulse = new Vector2(0,0);
        mLastOppositeImpulses = new Vector2(0,0);
        final float height = mGlobal.DISPLAY_HEIGHT;
        final float width = mGlobal.DISPLAY_WIDTH;
        // Impulses grow with the cube of the display height and keep the aspect ratio. For
        // example, h = 480 gives 480³ / 107500 ≈ 1028.8. With w = 800, impulseX ≈ 1028.8 × 800 /
        // 480 ≈ 1714.6. The y impulse is negated because screen y grows downward.
        final float impulseY = height * height * height / 107500F;
        final float impulseX = impulseY * (width / height);
        mFirstImpulse.x = impulseX;
        mFirstImpulse.y = -impulseY;
        // This brakes at 15% of the first impulse, pointing backwards. With the numbers above it
        // is about -257.2.
        mFirstOppositeImpulse.x = mFirstImpulse.x * 0.15F * -1;
        // This brakes at 6% of the first impulse, pointing backwards. With the numbers above it is
        // about -102.9.
        mLastOppositeImpulses.x = mFirstImpulse.x * 0.06F * -1;
        /*---------------------------------------------*/
        final MySprite shieldSprite = new MySprite(0,0,(TextureRegion) mBallShieldTextureRegion);
        // The stats manager gets scaled-down impulses. With the numbers above these are 1714.6 /
        // 85 ≈ 20.2 and -(1028.8 / 9) ≈ -114.3.
        mStatsManager = new StatsManager(this,shieldSprite,impulseX/85F, -(impulseY/9f),
                (TextureRegion) mShieldMiniatureTextureRegion,(TextureRegion) mBallShieldCollisionTextureRegion,
                (TextureRegion) mSpeedMiniatureTextureRegion,(TextureRegion) mBuffMiniatureTextureRegion,mDefaultBigFont);
        mMultiplierText.setStatsManager(mStatsManager);
        mRaiseHandler = new Vector2(0,0);
        mForceX = new Vector2(0,0);
        mForceY = new Vector2(0,0);
        mForceY.y = mStatsManager.getBallRiseSpeed();
        // The lift value scales with the square of the display height and is negative, meaning
        // upward. For h = 480 it is about -30.
        mRaiseHandlerY =  - ((mGlobal.DISPLAY_HEIGHT * mGlobal.DISPLAY_HEIGHT / 3850) * 0.5F);

        // Ball impulses are applied every 0.05 s, which is 20 times a second, repeating.
        mBallImpulsesTimerHandler = new TimerHandler(0.05F,true,mBallImpulsesTimerCallBack);


        mIconsArray = new ArrayList<GameIcon>();
        // The ball shape is checked against every icon in mIconsArray on each engine update.
        mIconCollisionHandler = new MyCollisionHandler(mIconCollisionCallback,mBall.getShape(),mIconsArray,mCamera);
        mEngine.registerUpdateHandler(mIconCollisionHandler);

        WallFragmentGroup.init(mWallCTextureRegion.getHeight(),mScene);
        WallFragmentGroupA = new WallFragmentGroup();
        WallFragmentGroupB = new WallFragmentGroup();
        // The text has room for 4 characters.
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
        mCustomBlueCube = mCustomManager.getCustom(6);
        mCustomScoreMultiplier = mCustomManager.getCustom(7);
        mCustomShield1 = mCustomManager.getCustom(2);
        mCustomShield2 = mCustomManager.getCustom(3);
        mCustomShield3 = mCustomManager.getCustom(4);
        mCustomShield4 = mCustomManager.getCustom(5);

        // Ground segments are ordered before start() uses them.
        sortGround();
        start();
        // This is the offset that centres the larger fire particle on the ball. For example,
        // particle size 40 and ball width 20 give 10.
        final float fireParticleSize = (mGlobal.FIRE_PARTICLE_SIZE - mBall.getShape().getWidth())/2;
        mScene.registerUpdateHandler(new IUpdateHandler() {
            @Override
            public void reset() {

            }

            @Override
            public void onUpdate(float pSecondsElapsed) {
                // The trail emitter follows the ball every frame, offset so the particles stay
                // centred on it.
                mPointParticleEmitter.setCenter(mBall.getShape().getX() - fireParticleSize, mBall.getShape().getY() - fireParticleSize);
                // After game over the camera only moves forward, and only when the ball crosses
                // mBallPosXMargin short of the right screen edge. Otherwise the parallax stops.
                if(mIsGameOver){ /* GAME OVER */
                    if(mBall.getShape().getX() > mCamera.getCenterX() + mGlobal.DISPLAY_WIDTH/2 - mBallPosXMargin){
                        mAutoParallaxBackground.setParallaxChangePerSecond(mBall.getBody().getLinearVelocity().x);
                        mCamera.setCenter(mBall.getShape().getX() - mGlobal.DISPLAY_WIDTH/2 + mBallPosXMargin,mCamera.getCenterY());
                    }else{
                        mAutoParallaxBackground.setParallaxChangePerSecond(0);
                    }
                }else{
                    // Before chasing is enabled, the camera trails the ball offset by
                    // mCameraUnitsCounter. Once that counter drops below mMaxChaseX, the camera
                    // locks to ball x + mBallPosXMargin.
                    if(mIsCameraChasingEnabled){
                        mCamera.setCenter(mBall.getShape().getX() + mBallPosXMargin, mCamera.getCenterY());
                    }else{
                        if(mCameraUnitsCounter < mMaxChaseX){
                            mIsCameraChasingEnabled = true;
                        }
                        // Until the ball is within mBallPosXMax of the camera's start x, the
                        // handler returns early, so neither the camera nor the parallax moves.
                        if(mBall.getShape().getX() + mBallPosXMax >= mCameraInitialX){
                            // mCanMultiply makes sure the camera timer is registered only once per
                            // run.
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
        // The physics world is registered after the handler above, so each frame the camera and
        // emitter code reads the ball position from the previous step.
        mScene.registerUpdateHandler(mPhysicsWorld);
        // Textures are reloaded once everything using them has been created.
        mEngine.getTextureManager().reloadTextures();
        mLoaded = true;
    }
}
