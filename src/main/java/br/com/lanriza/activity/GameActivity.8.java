package br.com.lanriza.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;

import br.com.lanriza.CommonPrefs;
import br.com.lanriza.Global;
import br.com.lanriza.QustomDialogBuilder;
import br.com.lanriza.ScoreText;
import br.com.lanriza.Strings;
import br.com.lanriza.TrackList;
import br.com.lanriza.achievement.AchievementsManager;
import br.com.lanriza.achievement.AchievementsNotificationCenter;
import br.com.lanriza.achievement.AchievementsStats;
import br.com.lanriza.custom.CustomManager;
import br.com.lanriza.database.DataBase;
import br.com.lanriza.game.ClickText;
import br.com.lanriza.game.GroundPool;
import br.com.lanriza.game.MultiplierText;
import br.com.lanriza.game.MyHUD;
import br.com.lanriza.game.MyParticleSystem;
import br.com.lanriza.game.MySprite;
import br.com.lanriza.game.NewRecordText;
import br.com.lanriza.game.NotificationText;
import br.com.lanriza.game.StatsManager;
import br.com.lanriza.game.WallFragmentGroup;
import br.com.lanriza.game.icon.MiniatureContainer;
import br.com.lanriza.menu.CheckBox;
import br.com.lanriza.menu.ClickSprite;
import br.com.lanriza.physics.Ball;
import br.com.lanriza.physics.ObjectContactManager;
import br.com.lanriza.physics.Wall;

import com.badlogic.gdx.math.Vector2;
import java.util.ArrayList;
import java.util.Date;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.RotationModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.particle.initializer.ColorInitializer;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.extension.physics.box2d.FixedStepPhysicsWorld;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.modifier.IModifier;

public class GameActivity extends BaseActivity implements ObjectContactManager.ObjectContactListener,Scene.IOnSceneTouchListener {

    // Values of mTouchState
    private static final int TOUCH_STATE_REGULAR = 1;
    private static final int TOUCH_STATE_FIRST_LAUNCH = 2;
    private static final int TOUCH_STATE_ACHIEVEMENT = 3;

    private boolean mIsFirstLaunch;
    private boolean mIsDownLastAction;

    private int mScoreTicks;
    private int mIconScoreCounter;

    private Scene mScene;
    private ChangeableText mScoreTextA;
    private ChangeableText mScoreTextB;
    private ChangeableText mScoreTextCurrent;

    private WallFragmentGroup WallFragmentGroupA;
    private WallFragmentGroup WallFragmentGroupB;
    private WallFragmentGroup WallFragmentGroupCurrent;

    private int mScore;

    private boolean mCanHandle;
    private Vector2 mRaiseHandler;
    private float mRaiseHandlerY;
    private MySprite mCannonSprite;

    private MultiplierText mMultiplierText;

    private MyParticleSystem mParticleSystem;
    private NewRecordText mNewRecordText;
    private int mBestScore;

    private ScoreText mScoreText;

    private boolean mIsBallRunning;
    private boolean mIsGameOver;

    private boolean mPaused;
    private Sprite mTrailBaseSprite;
    private float mTrailBaseColorR;
    private float mTrailBaseColorG;
    private float mTrailBaseColorB;

    private MiniatureContainer mMiniatureContainer;

    private boolean mLoaded;

    private GroundPool mBottomGroundPool;
    private GroundPool mTopGroundPool;

    private ArrayList<IEntity> mMainPauseItems;

    private Text mShinyStarText;

    private Vibrator mVibrator;

    private Ball mBall;

    private Sprite mPauseSprite;

    private ClickText mEasyText;
    private ClickText mNormalText;
    private ClickText mBackText;
    private Sprite mArrowSprite;
    private Sprite mSongBackgroundSprite;

    private Camera mCamera;

    private Global mGlobal;

    private ClickSprite mSongPrev;

    private ClickSprite mSongNext;

    private CheckBox mSoundCheckBox;
    private CheckBox mMusicCheckBox;

    private DataBase mDataBase;

    private MyHUD mHUD;

    private int mTouchState;

    private boolean mLaunch;
    private boolean mCanPause;

    private StatsManager mStatsManager;

    private AchievementsStats mAchievementsStats;
    private AchievementsManager mAchievementsManager;

    private CustomManager mCustomManager;

    private AchievementsNotificationCenter mAchievementsNotificationCenter;

    private FixedStepPhysicsWorld mPhysicsWorld;

    private int mStarsCounter;
    private int mDestroyedWallsCounter;

    private TrackList mTrackList;

    private ObjectContactManager mObjectContactManager;

    private ColorInitializer mNormalColorInitializer;
    private ColorInitializer mBuffColorInitializer;

    private int mLoseCounter;

    private NotificationText mGo;

    private void pause(){

        // This runs only after loading and while pausing is allowed. mPaused makes a repeated call
        // do nothing.
        if ((mCanPause) && (mLoaded)) {
            if (!mPaused) {
                // While paused, touches go to the engine's own listener.
                mRenderSurfaceView.setOnTouchListener(this.mEngine);
                mPaused = true;

                mTrackList.pause();

                mGo.clearEntityModifiers();
                mGo.setVisible(false);

                mSongBackgroundSprite.clearEntityModifiers();
                // Y 0 brings the song panel into view. unPause moves it back above the screen at
                // minus its height.
                mSongBackgroundSprite.setPosition(mSongBackgroundSprite.getX(),0f);
                mSongPrev.setVisible(true);
                mHUD.registerTouchArea(mSongPrev);
                mSongNext.setVisible(true);
                mHUD.registerTouchArea(mSongNext);
                mHUD.unregisterTouchArea(mPauseSprite);
                mHUD.sort();



                mHUD.showBackground();

                mScene.setIgnoreUpdate(true);
                mHUD.unregisterTouchArea(mPauseSprite);
                mSoundCheckBox.setVisible(true);
                mHUD.registerTouchArea(mSoundCheckBox);
                mMusicCheckBox.setVisible(true);
                mHUD.registerTouchArea(mMusicCheckBox);
                showMainPauseItems();
                // Airborne time is passed as 0 here. The stats are refreshed before they are
                // saved.
                refreshAchievementsStats(0);
                saveAchievements();
            }
        }
    }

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
        // The scene gets no touches while paused, so a ball still running is set to falling rather
        // than kept in the state of the last down.
        if(mIsBallRunning)
            fall();
    }

    private void updateArrowSprite()
    {
        // A hidden arrow also stops updating, which halts its modifiers.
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

            // Only ClickText items are touch areas. Other entities are only shown.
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

    private void sortGround()
    {
        // Both ground containers move to the end of the child list, top after bottom, before the
        // children are sorted.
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

    private void destroyWall(Wall pWall)
    {
        mDestroyedWallsCounter++;
        // The two fragment groups take turns, so a call never reuses the group the previous call
        // used.
        if (WallFragmentGroupA == WallFragmentGroupCurrent)
        {
            WallFragmentGroupA.boom(pWall);
            WallFragmentGroupCurrent = WallFragmentGroupB;
        }
        else
        {
            WallFragmentGroupB.boom(pWall);
            WallFragmentGroupCurrent = WallFragmentGroupA;
        }
    }

    /**
     * The two score texts take turns in the same way. Each call returns the one the previous call
     * did not.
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
     * The multiplier stays locked while the buff is active. The timer is reset before it is
     * registered so it counts from zero.
     */
    public void buffBallFire()
    {
        mMultiplierText.lock();
        mParticleSystem.setColorInitializer(mBuffColorInitializer);
        mParticleSystem.clearColorModifier();
        mBuffFireTimerHandler.reset();
        mEngine.registerUpdateHandler(mBuffFireTimerHandler);

        mTrailBaseSprite.setColor(0.243f,0.709f,0.850f);
    }

    public void debuffBallFire()
    {
        mMultiplierText.unlock();
        mParticleSystem.setColorInitializer(mNormalColorInitializer);
        mParticleSystem.clearColorModifier();
        mDebuffFireTimerHandler.reset();
        mEngine.registerUpdateHandler(mDebuffFireTimerHandler);

        // The trail goes back to the stored base color instead of the buff blue.
        mTrailBaseSprite.setColor(mTrailBaseColorR,mTrailBaseColorG,mTrailBaseColorB);
    }

    private void saveAchievements()
    {
        // Saving runs on the UI thread.
        runOnUiThread(new Runnable() {
            public void run() {
                mAchievementsManager.saveToFile();
            }
        });
    }

    private void refreshAchievementsStats(final int pAirborneTime)
    {
        // The star and wall counters are cleared after each refresh, so every call reports only
        // what was counted since the previous one.
        mAchievementsStats.refresh(mGlobal.getDifficulty(), mScore, pAirborneTime, mStarsCounter, mDestroyedWallsCounter);
        mStarsCounter = 0;
        mDestroyedWallsCounter = 0;
    }

    private void updateScore()
    {
        mScore = mScoreTicks + mIconScoreCounter;

        mScoreText.setScore(mScore);

        // The record banner appears only when a previous best above zero exists and the score
        // reaches 1000 and beats it. Zeroing mBestScore keeps the banner from being attached
        // again.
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

    private void beforeShowRanking() {
        if (canShowRateDialog())
        {
            // Saving this score before showing the dialog means a later prompt needs a score at
            // least this high.
            CommonPrefs.savePrefs(this,"ASK_RATE_SCORE",mScore);
            final String vTitle = Strings.ASK_RATE_TITLE.getString();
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
            // On API level 8 and below the stock builder is used. Newer levels get
            // QustomDialogBuilder.
            if (Build.VERSION.SDK_INT <= 8)
            {
                vBuilder = new AlertDialog.Builder(this);
            }
            else
            {
                vBuilder = new QustomDialogBuilder(this);
            }


            // Button slots and listeners are crossed: the positive slot shows LATER, the neutral
            // slot shows NO_THANKS and the negative slot shows RATE_NOW. Each listener is named
            // for what it does, not for its slot. Every path, cancel included, ends in
            // openGameOverContainer.
            vBuilder.setIcon(br.com.lanriza.R.drawable.icon)
                    .setTitle(vTitle)
                    .setMessage(vMessage)
                    .setPositiveButton(Strings.LATER.getString(), vOnNeutralClickListener)
                    .setNeutralButton(Strings.NO_THANKS.getString(), vOnNegativeClickListener)
                    .setNegativeButton(Strings.RATE_NOW.getString(), vOnPositiveClickListener)
                    .setOnCancelListener(vOnCancelListener);
            AlertDialog vAlertDialog = vBuilder.create();
            vAlertDialog.setCanceledOnTouchOutside(false);
            vBuilder.show();
        }
        else
        {
            openGameOverContainer();
        }
    }

    private boolean canShowRateDialog()
    {
        // The rate prompt needs a score of at least 10000, at least three losses, "ASK_RATE" still
        // true, at least one hour (3600000 ms) since the last "later" or cancel, and a score no
        // lower than the one saved when the prompt was last shown.
        return (mScore>=10000) && (mLoseCounter>=3) && CommonPrefs.getBoolean(this,"ASK_RATE",true) && (new Date().getTime()>=(CommonPrefs.getLong(this,"ASK_RATE_TIME",0L)+3600000L)) && (mScore>=CommonPrefs.getInt(this,"ASK_RATE_SCORE",0));
    }

    /**
     * Integer division runs before Math.ceil, so the score is rounded down, not up: 123456 gives
     * 100000 and 45678 gives 40000. Scores of 100000 and more round to a multiple of 100000, lower
     * scores to a multiple of 10000.
     */
    private int solveScore(final int pScore)
    {
        return (pScore>=100000)? (int) (Math.ceil(pScore/100000)*100000.0) : (int) (Math.ceil(pScore/10000)*10000.0);
    }

    private void openPlayStore()
    {
        // The market scheme is tried first. If no activity handles it, the web store link is
        // opened instead, and that second start is not guarded.
        Intent vIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
        vIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        try {
            startActivity(vIntent);
        } catch (ActivityNotFoundException anfe) {
            Intent vIntentLater = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
            vIntentLater.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            startActivity(vIntentLater);
        }
    }

    private void addScoreToSubmit()
    {
        runOnUiThread(mAddScoreToSubmit);
    }

    private void saveNoNameScore()
    {
        // Nothing is saved without a database, a Global or a difficulty.
        if((mDataBase!=null) && mGlobal!=null && (mGlobal.getDifficulty()!=null))
            mDataBase.saveNoNameScore(mScore, mGlobal.getDifficulty());
    }

    private void regularTouchEvent(final TouchEvent pTouchEvent)
    {
        final boolean vIsActionDown = pTouchEvent.getAction()==TouchEvent.ACTION_DOWN;
        final boolean vIsActionUp = pTouchEvent.getAction() == TouchEvent.ACTION_UP;

        if(mCanHandle && (vIsActionDown || vIsActionUp)){
            // The vertical force is the ball's current vertical velocity times mRaiseHandlerY. It
            // is applied once on each down and each up while handling is enabled.
            mRaiseHandler.y = mBall.getBody().getLinearVelocity().y*mRaiseHandlerY;
            mBall.getBody().applyForce(mRaiseHandler,mBall.getBody().getPosition(),true);
        }
        if(vIsActionDown)
            mIsDownLastAction = true;
        if(vIsActionUp)
            mIsDownLastAction = false;
        // While the ball runs, down means fly and up means fall. Before launch, any touch event
        // outside the pause sprite launches.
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

    private boolean isPauseTouched(final TouchEvent pTouchEvent)
    {
        // Scene coordinates are turned into camera-relative coordinates to match the HUD pause
        // sprite. With a camera center x of 600 and width 800, the left edge is 200, so a touch at
        // x 250 becomes 50. All four edges count as inside.
        final float vCameraTouchX = pTouchEvent.getX() - (mCamera.getCenterX() - (mCamera.getWidth() / 2f));
        final float vCameraTouchY = pTouchEvent.getY() - (mCamera.getCenterY() - (mCamera.getHeight() / 2f));
        final float vPauseSpriteX = mPauseSprite.getX();
        final float vPauseSpriteY = mPauseSprite.getY();
        final float vPauseSpriteW = mPauseSprite.getWidth();
        final float vPauseSpriteH = mPauseSprite.getHeight();
        return (vCameraTouchX >= vPauseSpriteX) && (vCameraTouchX <= (vPauseSpriteX+vPauseSpriteW)) && (vCameraTouchY >= vPauseSpriteY) && (vCameraTouchY <= (vPauseSpriteY+vPauseSpriteH));
    }

    private void firstLaunchTouchEvent(final TouchEvent pTouchEvent)
    {
        if(!isPauseTouched(pTouchEvent)) {
            if(pTouchEvent.getAction()==TouchEvent.ACTION_DOWN)
                mIsDownLastAction = true;

            if(pTouchEvent.getAction()==TouchEvent.ACTION_UP)
                mIsDownLastAction = false;

            // Only the first down runs this. mLaunch blocks a second trigger, and pausing stays
            // off while the cannon turns from 0 to -38 degrees over 1 s, then waits 1 s before
            // launching.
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
                        // From here on, touches go to regularTouchEvent.
                        mTouchState = TOUCH_STATE_REGULAR;
                    }
                });
                final SequenceEntityModifier vSequenceModifier = new SequenceEntityModifier(
                        new RotationModifier(1f, 0f, -38f),
                        vDelay);

                mCannonSprite.registerEntityModifier(vSequenceModifier);
            }
        }
    }

    public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pSceneTouchEvent) {
        // While paused, the event is not consumed.
        if(!mPaused) {
            if (mTouchState == TOUCH_STATE_REGULAR)
                regularTouchEvent(pSceneTouchEvent);
            else if(mTouchState == TOUCH_STATE_FIRST_LAUNCH)
                firstLaunchTouchEvent(pSceneTouchEvent);
            else if(mTouchState == TOUCH_STATE_ACHIEVEMENT)
            {
                // In the achievement state each down advances to the next notification.
                if ((mAchievementsNotificationCenter!=null) && (pSceneTouchEvent.isActionDown()))
                    mAchievementsNotificationCenter.next();
            }
            return true;
        }else
            return false;
    }

    private final Runnable mAddScoreToSubmit;

    final TimerHandler mBuffFireTimerHandler;

    final TimerHandler mDebuffFireTimerHandler;
}
