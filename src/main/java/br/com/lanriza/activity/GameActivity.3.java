package br.com.lanriza.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;
import br.com.lanriza.FontAtlas;
import br.com.lanriza.GameEngine;
import br.com.lanriza.Global;
import br.com.lanriza.InterstitialAdManager;
import br.com.lanriza.MyFrameLayout;
import br.com.lanriza.Player;
import br.com.lanriza.Strings;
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
import br.com.lanriza.game.GameOverContainer;
import br.com.lanriza.game.ThemeManager;
import br.com.lanriza.physics.ObjectContactManager;
import br.com.lanriza.share.facebook.FacebookApp;
import br.com.lanriza.share.playservice.PlayServiceStrings;
import br.com.lanriza.share.twitter.TwitterApp;

import com.badlogic.gdx.math.Vector2;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievements;
import com.google.example.games.basegameutils.PlayServiceManager;
import com.google.example.games.basegameutils.ScoreSender;
import java.util.ArrayList;

import org.anddev.andengine.audio.music.MusicFactory;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.extension.svg.opengl.texture.atlas.bitmap.SVGBitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.font.FontFactory;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

/**
 * Hosts the game scene, its ads, and the social and Play Services integration. It also listens for
 * physics contacts and scene touches.
 */
public class GameActivity extends BaseActivity implements ObjectContactManager.ObjectContactListener, Scene.IOnSceneTouchListener {

    private Player mPlayer;

    private int mLoseCounter;

    private int mScore;

    private ThemeManager.Theme mTheme;

    private boolean mIsBallRunning;

    private boolean mPaused;
    private boolean mIsFirstLaunch;
    private int mTouchState;
    private boolean mLoaded;

    // android
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    private FrameLayout.LayoutParams mAdViewLayoutParams;
    private MyFrameLayout mFrameLayout;
    private Vibrator mVibrator;
    private Dialog mProgressDialog;

    // andengine
    private Font mLoadingFont;
    private Camera mCamera;

    private ObjectContactManager mObjectContactManager;

    // box2d
    private Vector2 mWorldGravity;
    private Vector2 mNoGravity;

    private boolean mCanHandle;
    private boolean mCanPause;
    private boolean mCanSwitchToEasy;

    // game objects
    private Global mGlobal;
    private DataBase mDataBase;
    private boolean mIsGameOver;
    private int mNormalLoseCount;
    private GameOverContainer mGameOverContainer;
    private CustomManager mCustomManager;
    private Custom mCustomLavaTheme;

    private FacebookApp mFacebookApp;
    private TwitterApp mTwitterApp;

    private AchievementsManager mAchievementsManager;

    private AchievementsStats mAchievementsStats;

    private AchievementsNotificationTop mAchievementsNotificationTop;
    private AchievementsNotificationCenter mAchievementsNotificationCenter;

    private boolean mHasChangedMusic;

    private PlayServiceManager mPlayServiceManager;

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

                // Errors are only reported while a progress dialog is up, i.e. during a share the
                // player started. Otherwise they are dropped silently.
                if (isProgressDialogShowing()) {
                    hideProgressDialog();
                    // 7: the post was already sent
                    if (err == 7) {
                        Toast.makeText(GameActivity.this, Strings.FACEBOOK_SENT_ALREADY.getString(), Toast.LENGTH_LONG).show();
                    } else {
                        // The numeric error code is appended to the message and closed with ")".
                        Toast.makeText(GameActivity.this, Strings.FACEBOOK_CONNECTION_FAILED.getString() + err + ")", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // Needs the instance state so Facebook can restore its session.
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

                // As with Facebook, Play Services errors only surface while the progress dialog is
                // showing.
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
                // The dialog is shown before the pending scores are handed over. It is hidden
                // again by onError or by a result arriving with a null intent.
                showProgressDialog();
                return mDataBase.getScoresToSubmit();
            }
        });

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
        AdRequest adRequest2 = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest2);

        // progress dialog
        mProgressDialog = ProgressDialog.show(this, "", Strings.LOADING.getString());
        mProgressDialog.setCancelable(true);
        // show() builds and displays the dialog, and cancel() closes it at once, so the activity
        // starts with a ready dialog that is hidden.
        mProgressDialog.cancel();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The Play Services connection follows the activity's visible lifetime.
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

        // Every result goes to both Facebook and Play Services, whatever the request code.
        mFacebookApp.onActivityResult(requestCode, responseCode, intent);
        mPlayServiceManager.onActivityResult(requestCode, responseCode, intent);

        // A result with no intent ends the waiting state.
        if (intent == null) {
            hideProgressDialog();
        }
    }

    @Override
    protected void onSetContentView() {

        // instantiates a FrameLayout that contains an andengine SurfaceView
        mFrameLayout = new MyFrameLayout(this, mEngine, super.createSurfaceViewLayoutParams());
        // The engine renders into mRenderSurfaceView, so it must point at the surface held inside
        // the frame layout.
        mRenderSurfaceView = mFrameLayout.getRenderSurfaceView();

        // creates an ad view
        mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setAdUnitId("YOUR_AD_UNIT_ID");

        // refreshes the ad view's drawable state
        mAdView.refreshDrawableState();
        mAdView.setVisibility(View.VISIBLE);
        // Pins the banner to the bottom-left corner of the frame.
        mAdViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT);

        // sets the content view
        this.setContentView(mFrameLayout, mFrameLayout.getFrameLayoutLayoutParams());
    }

    @Override
    public Engine onLoadEngine() {

        // All game state is reset here because the engine is loaded before any resources or scene
        // exist.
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

        // Switching to easy mode is offered only on the very first launch.
        if (!Global.isFirstLaunch()) {
            mCanSwitchToEasy = false;
        }

        mDataBase = DataBase.getInstance();

        mAchievementsManager = AchievementsManager.getInstance();
        mAchievementsManager.setGameActivity(this);
        mAchievementsManager.setAchievementsListener(new AchievementsListener() {
            // Every completed achievement is flagged for sync and queued for the center
            // notification. The top banner is skipped once the game is over. Otherwise it appears
            // only when the player isn't signed in, or when the Play Games unlock throws or
            // reports failure.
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
        // The lava theme is used only while custom 8 is enabled; otherwise the default theme
        // applies.
        mTheme = mCustomLavaTheme.isEnabled() ? ThemeManager.THEME_LAVA : ThemeManager.THEME_DEFAULT;
        mAchievementsStats = new AchievementsStats(mAchievementsManager);

        mAchievementsNotificationTop = new AchievementsNotificationTop(this);
        mAchievementsNotificationCenter = new AchievementsNotificationCenter(this, new AchievementsNotificationListener() {
            @Override
            public void onDismiss() {
                // Clears the touch state before the ranking step. The ranking is posted to the UI
                // thread whatever thread dismissed the notification.
                mTouchState = 0;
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
        // Positive y points down the screen in AndEngine coordinates, so this gravity pulls bodies
        // toward the bottom.
        mWorldGravity = new Vector2(0, mGlobal.getDisplayHeight(4));

        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // The camera spans the full display, so world coordinates are in display pixels.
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
        BitmapTextureAtlas mLoadingBitmapTextureAtlas = new FontAtlas(mGlobal.DEFAULT_BIG_TEXT_SIZE, TextureOptions.BILINEAR);
        // Resolved against the "font/" base path set above. The atlas and the glyphs share
        // DEFAULT_BIG_TEXT_SIZE.
        mLoadingFont = FontFactory.createFromAsset(mLoadingBitmapTextureAtlas, this, "font2.ttf", mGlobal.DEFAULT_BIG_TEXT_SIZE, true, Color.WHITE);

        // Both the atlas and the font must be registered with the engine before the loading text
        // can render.
        mEngine.getTextureManager().loadTexture(mLoadingBitmapTextureAtlas);
        mEngine.getFontManager().loadFont(mLoadingFont);
    }

}
