/*
 * Runs the game's main menu on an AndEngine scene. A splash image fades in first, and the
 * remaining menu textures and entities are built once that fade-in ends. A screen fade then
 * reveals an icon group. Icons open other activities, the Play Games leaderboards, a help dialog,
 * or the difficulty or credits view drawn in the same scene. Only one view is current at a time,
 * tracked in mCurrentView; while it is open the icon group is disabled, the logo and check boxes
 * are detached, and a banner ad is layered over the GL surface. Sound and music choices are saved
 * through Global, and stored scores are submitted through PlayServiceManager while a progress
 * dialog covers the wait.
 */
package br.com.lanriza.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import br.com.lanriza.Difficulty;
import br.com.lanriza.FontAtlas;
import br.com.lanriza.Global;
import br.com.lanriza.InfoDialog;
import br.com.lanriza.MenuEngine;
import br.com.lanriza.MyFrameLayout;
import br.com.lanriza.MyIntent;
import br.com.lanriza.SVGBitmapTextureAtlasFactory;
import br.com.lanriza.ScreenFade;
import br.com.lanriza.Strings;
import br.com.lanriza.TextureBuilder;
import br.com.lanriza.TextureRegionDefinition;
import br.com.lanriza.achievement.AchievementsSync;
import br.com.lanriza.database.DataBase;
import br.com.lanriza.menu.ActionListener;
import br.com.lanriza.menu.BackButtonListener;
import br.com.lanriza.menu.CheckBox;
import br.com.lanriza.menu.ClickSprite;
import br.com.lanriza.menu.Credits;
import br.com.lanriza.menu.HorizontalAlign;
import br.com.lanriza.menu.MenuSprite;
import br.com.lanriza.menu.TitleFont;
import br.com.lanriza.menu.TitleText;
import br.com.lanriza.menu.View;
import br.com.lanriza.menu.icon.Icon;
import br.com.lanriza.menu.icon.IconGroup;
import br.com.lanriza.share.playservice.PlayServiceStrings;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.example.games.basegameutils.PlayServiceManager;
import com.google.example.games.basegameutils.ScoreSender;

import java.util.ArrayList;
import java.util.Date;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.FadeInModifier;
import org.anddev.andengine.entity.modifier.FadeOutModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.SpriteBackground;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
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
import org.anddev.andengine.opengl.util.GLHelper;
import org.anddev.andengine.util.Debug;
import org.anddev.andengine.util.modifier.IModifier;

public class MainMenuActivity extends BaseActivity implements BackButtonListener, Scene.IOnSceneTouchListener {
	/**
	 * Holds only the splash image, which is built and loaded in onLoadResources so the splash can
	 * show before any other menu art exists.
	 */
	private BuildableBitmapTextureAtlas mSplashBuildableBitmapTextureAtlas;
	/**
	 * FontAtlas instances sized from Global text sizes; both are loaded in loadResources, and the
	 * content atlas backs mMenuContentFont.
	 */
	private BitmapTextureAtlas mMenuSubTitleTextureAtlas, mMenuContentTextureAtlas;
	private BuildableBitmapTextureAtlas mMenuTextureAtlas, mSVGTextureAtlas;
	private BaseTextureRegion mSplashTextureRegion;
	// menu scene
	private BaseTextureRegion mPlayTextureRegion, mAchievementsTextureRegion, mHelpTextureRegion, mCreditsTextureRegion;
	private BaseTextureRegion mBackIconTextureRegion, mSoundTextureRegion, mSoundDisabledTextureRegion;
	private BaseTextureRegion mScoreboardTextureRegion, mUpgradesTextureRegion, mMusicTextureRegion;
	private BaseTextureRegion mEasyTextureRegion, mNormalTextureRegion;
	private TextureRegion mLogoTextureRegion;
	private TextureRegion mTitleBackgroundTextureRegion;
	private BaseTextureRegion mBackgroundTextureRegion;
	//
	private MyFrameLayout mFrameLayout;
	private Camera mCamera;
	private Scene mScene;
	private TitleFont mTitleFont, mSubTitleFont, mViewFont;
	private Sprite mSplashSprite, mBackgroundSprite;
	private Sprite mLogoSprite;
	/**
	 * Besides laying out the six main icons, its enabled state tells whether the main menu is
	 * showing or a view is open; setView, onBack and the leaderboard callbacks all branch on it.
	 */
	private IconGroup mIconGroup;
	private ClickSprite mNormalSprite, mEasySprite;
	private Icon mAchievementsIcon, mScoreboardIcon, mPlayIcon, mUpgradesIcon, mHowToPlayIcon, mCreditsIcon;
	private View mScoreBoardView, mDifficultyView, mCreditsView;
	private CheckBox mSoundCheckBox, mMusicCheckBox;
	/**
	 * Entities that are detached while a view is open and re-attached by onBack: the sound box,
	 * the music box and the logo, in that order. The icon group and title background sprite are
	 * not in it.
	 */
	private ArrayList<Entity> mMainList;
	//
	private Global mGlobal;
	private DataBase mDataBase;
	/**
	 * The view now on screen, or null on the main menu. setView sets it and onBack clears it; the
	 * back icon and the Back key read it to decide whether Back closes a view or leaves the
	 * activity.
	 */
	private View mCurrentView;
	private Font mMenuContentFont;
	private PlayServiceManager mPlayServiceManager;
	//
	private InfoDialog mHowToPlayDialog;
	private ProgressDialog mProgressDialog;
	private SequenceEntityModifier mSplashSequenceEntityModifier;
	//
	private AdView mAdView;
	private FrameLayout.LayoutParams mAdViewLayoutParams;
	//
	private final Runnable mAddAdViewRunnable = new Runnable() {
		@Override
		public void run() {
			// Removing first keeps addView from throwing when the banner already has a parent,
			// since Android rejects adding a child that is attached elsewhere. addAdView posts
			// this to the UI thread, the only thread allowed to change views.
			mFrameLayout.removeView(mAdView);
			mFrameLayout.addView(mAdView, mAdViewLayoutParams);
		}
	};
	//
	private final Runnable mRemoveAdViewRunnable = new Runnable() {
		@Override
		public void run() {
			// Removing a view that is not a child does nothing, so onBack can post this without
			// checking whether the banner is shown.
			mFrameLayout.removeView(mAdView);
		}
	};
	//
	private ScreenFade mScreenFade;
	//

	@Override protected void onSetContentView() {
		// Wraps the engine's render surface in MyFrameLayout so the banner can be added over the
		// GL view, and stores that surface in the inherited mRenderSurfaceView field.
		mFrameLayout = new MyFrameLayout(this, mEngine, super.createSurfaceViewLayoutParams());
		mRenderSurfaceView = mFrameLayout.getRenderSurfaceView();
		//
		mAdView = new AdView(this);
		// getAdSize reads mGlobal, which onLoadEngine assigns, so this method depends on the
		// engine having been loaded first.
		mAdView.setAdSize(getAdSize());
		mAdView.setAdUnitId("YOUR_AD_UNIT_ID");
		mAdView.refreshDrawableState();
		mAdView.setVisibility(android.view.View.VISIBLE);
		//
		mAdViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.LEFT);
		// The banner starts loading now but stays out of the layout until addAdView inserts it
		// when a view opens.
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		setContentView(mFrameLayout, mFrameLayout.getFrameLayoutLayoutParams());
	}

	@Override public Engine onLoadEngine() {
		mGlobal = Global.getInstance();
		mDataBase = DataBase.getInstance();
		// The camera covers exactly the display size Global reports, so every position set later
		// in this class is in those units.
		mCamera = new Camera(0, 0, mGlobal.DISPLAY_WIDTH, mGlobal.DISPLAY_HEIGHT);
		return new MenuEngine(mCamera);
	}

	@Override public void onLoadResources() {
		SVGBitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		FontFactory.setAssetBasePath("font/");
		//
		ArrayList<TextureRegionDefinition> splashSVGList = new ArrayList<>();
		// Only the splash is loaded here so it can appear at once; every other menu texture waits
		// for loadResources, which the end of the splash fade-in triggers.
		splashSVGList.add(new TextureRegionDefinition("splash.svg", mGlobal.SPLASH_WIDTH, mGlobal.SPLASH_HEIGHT));
		mSplashBuildableBitmapTextureAtlas = SVGBitmapTextureAtlasFactory.createFromTextureRegionList(this, splashSVGList,
				TextureOptions.BILINEAR);
		mSplashTextureRegion = splashSVGList.get(0).getTextureRegion();
		//
		try {
			// A packing failure is only logged, and the atlas is still handed to the texture
			// manager below.
			mSplashBuildableBitmapTextureAtlas.build(new TextureBuilder());
		} catch (ITextureBuilder.TextureAtlasSourcePackingException e) {
			Debug.e(e);
		}
		mEngine.getTextureManager().loadTexture(mSplashBuildableBitmapTextureAtlas);
	}

	/**
	 * Builds every menu texture and font once the splash is fully visible. Each
	 * TextureRegionDefinition list is packed into one atlas and its regions are read back by list
	 * index. The order of the add calls must therefore match the get indices; inserting an entry
	 * shifts every later index.
	 */
	private void loadResources() {
		ArrayList<TextureRegionDefinition> SVGTextureList = new ArrayList<>();
		SVGTextureList.add(new TextureRegionDefinition("menu/icons/achievements.svg", mGlobal.ICON_SIZE, mGlobal.ICON_SIZE));
		SVGTextureList.add(new TextureRegionDefinition("menu/icons/scoreboard.svg", mGlobal.ICON_SIZE, mGlobal.ICON_SIZE));
		SVGTextureList.add(new TextureRegionDefinition("menu/icons/play.svg", mGlobal.ICON_SIZE, mGlobal.ICON_SIZE));
		SVGTextureList.add(new TextureRegionDefinition("menu/icons/upgrades.svg", mGlobal.ICON_SIZE, mGlobal.ICON_SIZE));
		SVGTextureList.add(new TextureRegionDefinition("menu/icons/help.svg", mGlobal.ICON_SIZE, mGlobal.ICON_SIZE));
		SVGTextureList.add(new TextureRegionDefinition("menu/icons/credits.svg", mGlobal.ICON_SIZE, mGlobal.ICON_SIZE));
		SVGTextureList.add(new TextureRegionDefinition("menu/icons/back.svg", mGlobal.ICON_SIZE, mGlobal.ICON_SIZE));
		mSVGTextureAtlas = SVGBitmapTextureAtlasFactory.createFromTextureRegionList(this, SVGTextureList, TextureOptions.BILINEAR);
		mAchievementsTextureRegion = SVGTextureList.get(0).getTextureRegion();
		mScoreboardTextureRegion = SVGTextureList.get(1).getTextureRegion();
		mPlayTextureRegion = SVGTextureList.get(2).getTextureRegion();
		mUpgradesTextureRegion = SVGTextureList.get(3).getTextureRegion();
		mHelpTextureRegion = SVGTextureList.get(4).getTextureRegion();
		mCreditsTextureRegion = SVGTextureList.get(5).getTextureRegion();
		mBackIconTextureRegion = SVGTextureList.get(6).getTextureRegion();
		//
		ArrayList<TextureRegionDefinition> viewTextureList = new ArrayList<>();
		// The difficulty images are square at MENU_VIEW_SPRITE_SIZE and use NEAREST filtering,
		// while the icon atlas above uses BILINEAR.
		viewTextureList.add(new TextureRegionDefinition("menu/difficulty_easy.svg", mGlobal.MENU_VIEW_SPRITE_SIZE,
				mGlobal.MENU_VIEW_SPRITE_SIZE));
		viewTextureList.add(new TextureRegionDefinition("menu/difficulty_normal.svg", mGlobal.MENU_VIEW_SPRITE_SIZE,
				mGlobal.MENU_VIEW_SPRITE_SIZE));
		BuildableBitmapTextureAtlas viewTextureAtlas = SVGBitmapTextureAtlasFactory.createFromTextureRegionList(this, viewTextureList,
				TextureOptions.NEAREST);
		mEasyTextureRegion = viewTextureList.get(0).getTextureRegion();
		mNormalTextureRegion = viewTextureList.get(1).getTextureRegion();
		//
		mMenuSubTitleTextureAtlas = new FontAtlas(mGlobal.MENU_SUB_TITLE_TEXT_SIZE, TextureOptions.BILINEAR);
		mMenuContentTextureAtlas = new FontAtlas(mGlobal.MENU_CONTENT_TEXT_SIZE, TextureOptions.BILINEAR);
		//
		ArrayList<TextureRegionDefinition> mainSVGList = new ArrayList<>();
		mainSVGList.add(new TextureRegionDefinition("menu/background_title.svg", mGlobal.DISPLAY_WIDTH, (int) mGlobal.getDisplayHeight(80)));
		mainSVGList.add(new TextureRegionDefinition("menu/background.svg", mGlobal.DISPLAY_WIDTH, mGlobal.DISPLAY_HEIGHT));
		mainSVGList.add(new TextureRegionDefinition("menu/logo.svg", mGlobal.LOGO_WIDTH, mGlobal.LOGO_HEIGHT));
		mainSVGList.add(new TextureRegionDefinition("menu/sound.svg", mGlobal.CHECK_BOX_SIZE, mGlobal.CHECK_BOX_SIZE));
		mainSVGList.add(new TextureRegionDefinition("menu/audio_off.svg", mGlobal.CHECK_BOX_SIZE, mGlobal.CHECK_BOX_SIZE));
		mainSVGList.add(new TextureRegionDefinition("menu/music.svg", mGlobal.CHECK_BOX_SIZE, mGlobal.CHECK_BOX_SIZE));
		mMenuTextureAtlas = SVGBitmapTextureAtlasFactory.createFromTextureRegionList(this, mainSVGList, TextureOptions.NEAREST);
		mTitleBackgroundTextureRegion = mainSVGList.get(0).getTextureRegion();
		mBackgroundTextureRegion = mainSVGList.get(1).getTextureRegion();
		mLogoTextureRegion = mainSVGList.get(2).getTextureRegion();
		mSoundTextureRegion = mainSVGList.get(3).getTextureRegion();
		// The sound and music check boxes share audio_off as their disabled image, so it is packed
		// once.
		mSoundDisabledTextureRegion = mainSVGList.get(4).getTextureRegion();
		mMusicTextureRegion = mainSVGList.get(5).getTextureRegion();
		// font
		mTitleFont = new TitleFont(mGlobal.MENU_TITLE_TEXT_SIZE, this, "font1.ttf", Color.rgb(240, 240, 240));
		mSubTitleFont = new TitleFont(mGlobal.MENU_SUB_TITLE_TEXT_SIZE, this, "font1.ttf", Color.rgb(220, 220, 220));
		mViewFont = new TitleFont(mGlobal.MENU_VIEW_TEXT_SIZE, this, "font1.ttf", Color.rgb(220, 220, 220));
		mMenuContentFont = new Font(mMenuContentTextureAtlas, Typeface.create(Typeface.DEFAULT, Typeface.BOLD),
				mGlobal.MENU_CONTENT_TEXT_SIZE, true, Color.BLACK);
		// load textures and fonts
		try {
			// Each atlas must be built before it is loaded. A packing failure in one is logged and
			// skips the builds after it in this block, but every atlas is still handed to the
			// texture manager.
			mSVGTextureAtlas.build(new TextureBuilder());
			mMenuTextureAtlas.build(new TextureBuilder());
			viewTextureAtlas.build(new TextureBuilder());
		} catch (ITextureBuilder.TextureAtlasSourcePackingException e) {
			Debug.e(e);
		}
		mEngine.getTextureManager().loadTexture(mSVGTextureAtlas);
		mEngine.getTextureManager().loadTexture(mMenuTextureAtlas);
		mEngine.getTextureManager().loadTexture(mMenuSubTitleTextureAtlas);
		mEngine.getTextureManager().loadTexture(mMenuContentTextureAtlas);
		mEngine.getTextureManager().loadTexture(viewTextureAtlas);
		// The content font's texture was queued above, and the font itself is registered
		// afterwards; the three TitleFonts load through their own load method.
		mEngine.getFontManager().loadFont(mMenuContentFont);
		mTitleFont.load(mEngine);
		mSubTitleFont.load(mEngine);
		mViewFont.load(mEngine);
	}

	/**
	 * Builds only the splash stage; the menu is created later inside the splash modifier's finish
	 * callback. The timeline runs as follows: wait SPLASH_DELAY_FIRST, then fade the splash in
	 * over SPLASH_DELAY_FADE_IN, then load resources and the menu. After that it waits
	 * SPLASH_DELAY_MID, fades out over SPLASH_DELAY_FADE_OUT, waits SPLASH_DELAY_LAST, hides the
	 * splash and fades the screen in.
	 */
	@Override public Scene onLoadScene() {
		mScene = new Scene();
		// splash scene
		mSplashSprite = new Sprite(0, 0, (TextureRegion) mSplashTextureRegion);
		// Centres the splash: with a display 800 wide and a sprite 400 wide, x is (800 - 400) / 2
		// = 200; y is found the same way from the heights.
		mSplashSprite.setPosition((mGlobal.DISPLAY_WIDTH - mSplashSprite.getWidth()) / 2, (mGlobal.DISPLAY_HEIGHT - mSplashSprite.getHeight()) / 2);
		//
		mScreenFade = new ScreenFade(this, mEngine, mScene, this, true);
		// This first listener fires only when the menu is revealed. It registers the icon group's
		// touch area and then removes itself, so the icons ignore taps during the splash and later
		// fades do not register them again.
		mScreenFade.setFadeListener(new ScreenFade.FadeListener() {
			@Override public void onFadeOutFinished() {}

			@Override public void onFadeInFinished() {
				mIconGroup.registerTouchArea();
				mScreenFade.setFadeListener(null);
			}
		});
		mScene.attachChild(mSplashSprite);
		// Places the fade rectangle at child index 0 and the splash at index 1, so the splash
		// follows the fade cover in drawing order.
		mScene.setChildIndex(mScreenFade.getRectangle(), 0);
		mScene.setChildIndex(mSplashSprite, 1);
		mScene.sortChildren();
		// Starts fully transparent so the FadeInModifier fades it up from nothing.
		mSplashSprite.setAlpha(0.0f);
		IEntityModifier.IEntityModifierListener splashListener = new IEntityModifier.IEntityModifierListener() {
			@Override public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}

			@Override public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				// Loading happens inside this callback, after the splash is fully shown, so the
				// pause while atlases build stays behind the splash image.
				double timeA = (double) (new Date().getTime()) * 0.001;
				// load scene
				loadResources();
				loadScene();
				double timeB = (double) (new Date().getTime()) * 0.001;
				final float time = (float) (timeB - timeA);
				final float delay = mGlobal.SPLASH_DELAY_MID - time;
				// After SPLASH_DELAY_MID the splash fades out and a last delay runs before the
				// menu is revealed; nesting each step in the previous one's finish listener keeps
				// them in order.
				mSplashSprite.registerEntityModifier(new DelayModifier(mGlobal.SPLASH_DELAY_MID, new IEntityModifier.IEntityModifierListener() {
					@Override public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}

					@Override public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						DelayModifier delayModifier = new DelayModifier(mGlobal.SPLASH_DELAY_LAST);
						delayModifier.addModifierListener(new IEntityModifier.IEntityModifierListener() {
							@Override public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}

							@Override public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
								mSplashSprite.setVisible(false);
								mSplashSprite.setAlpha(0.0f);
								// fadeIn ends by calling the listener set in onLoadScene, which is
								// what finally enables icon touches.
								mScreenFade.fadeIn();
							}
						});
						SequenceEntityModifier sequence = new SequenceEntityModifier(new FadeOutModifier(mGlobal.SPLASH_DELAY_FADE_OUT),
								delayModifier);
						mSplashSprite.registerEntityModifier(sequence);
					}
				}));
			}
		};
		// First step of the splash timeline; splashListener fires once the splash is fully opaque.
		FadeInModifier fadeInModifier = new FadeInModifier(mGlobal.SPLASH_DELAY_FADE_IN, splashListener);
		mSplashSequenceEntityModifier = new SequenceEntityModifier(new DelayModifier(mGlobal.SPLASH_DELAY_FIRST), fadeInModifier);
		mSplashSprite.registerEntityModifier(mSplashSequenceEntityModifier);
		return mScene;
	}

	/**
	 * Creates every menu entity and wires its actions. The splash callback calls it once, right
	 * after loadResources, because it reads the texture regions and fonts that method sets. The
	 * default back action and the back icon are set on View statically, so every View built here
	 * shares them.
	 */
	private void loadScene() {
		mScene.setOnSceneTouchListener(this);
		mMainList = new ArrayList<>();
		// logo
		mLogoSprite = new MenuSprite(mGlobal.LOGO_X, mGlobal.LOGO_Y, mGlobal.LOGO_WIDTH, mGlobal.LOGO_HEIGHT, mLogoTextureRegion);
		//
		mBackgroundSprite = new Sprite(0, 0, mTitleBackgroundTextureRegion) {
			@Override protected void onInitDraw(GL10 pGL) {
				super.onInitDraw(pGL);
				GLHelper.enableDither(pGL);
			}
		};
		//
		final ScreenFade.FadeListener playFadeListener = new ScreenFade.FadeListener() {
			// Installed only when Play is tapped, so this fade-out comes from choosing a
			// difficulty. It starts the game, clears the difficulty view's entities and back icon,
			// then calls onBack so the main menu is back in place when the player returns.
			@Override public void onFadeOutFinished() {
				startActivity(new MyIntent(getBaseContext(), GameActivity.class));
				mDifficultyView.removeEntities();
				mDifficultyView.removeBackIcon();
				onBack();
			}

			@Override public void onFadeInFinished() {}
		};
		// views
		View.setDefaultBackAction(this);
		// view back icon
		ClickSprite backIcon = new ClickSprite(0, 0, mGlobal.BACK_ICON_SIZE, mGlobal.BACK_ICON_SIZE, (TextureRegion) mBackIconTextureRegion) {
			@Override public void onClick(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (mCurrentView != null) {
					mCurrentView.performBackAction();
				}
			}
		};
		// Sits 1.15 icon heights in from the right and bottom edges. With an 800 by 480 display
		// and a 64-pixel icon the offset is 73.6, giving x 726.4 and y 406.4. Height stands in for
		// width because the icon is square.
		backIcon.setPosition(mGlobal.DISPLAY_WIDTH - (backIcon.getHeight() * 1.15f), mGlobal.DISPLAY_HEIGHT - (backIcon.getHeight() * 1.15f));
		View.setBackIcon(backIcon);
		// difficulty view
		mDifficultyView = new View(mScene, new TitleText(mTitleFont, Strings.DIFFICULTY.getString()));
		// easy / normal sprites
		{
			final int size = mGlobal.MENU_VIEW_SPRITE_SIZE;
			final int posY = (int) mGlobal.getDisplayHeight(27.5f);
			final int firstPosX = mGlobal.DIFFICULTY_VIEW_SPRITE_FIRST_POS_X;
			final int distance = mGlobal.DIFFICULTY_VIEW_SPRITE_DISTANCE_BETWEEN;
			mEasySprite = new ClickSprite(firstPosX, posY, size, size, (TextureRegion) mEasyTextureRegion) {
				@Override public void onClick(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
					mGlobal.setDifficulty(Difficulty.EASY, MainMenuActivity.this);
					mScreenFade.fadeOut();
				}
			};
			// The normal sprite starts one gap to the right of the easy sprite. With firstPosX
			// 100, size 200 and distance 50, easy spans 100 to 300 and normal starts at 350.
			mNormalSprite = new ClickSprite(distance + (mEasySprite.getX() + mEasySprite.getWidth()), posY, size, size,
					(TextureRegion) mNormalTextureRegion) {
				@Override public void onClick(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
					mGlobal.setDifficulty(Difficulty.NORMAL, MainMenuActivity.this);
					mScreenFade.fadeOut();
				}
			};
		}
		//
		TitleText easyText = new TitleText(mViewFont, Strings.EASY_X.getString());
		TitleText normalText = new TitleText(mViewFont, Strings.NORMAL.getString());
		// Each label is centred under its sprite. A 120-wide label under a 200-wide sprite at x
		// 100 starts at 100 + (200 - 120) / 2 = 140, with its top at the sprite's bottom edge.
		easyText.setPosition(mEasySprite.getX() + ((mEasySprite.getWidth() - easyText.getWidth()) / 2),
				mEasySprite.getY() + mEasySprite.getHeight());
		normalText.setPosition(mNormalSprite.getX() + ((mNormalSprite.getWidth() - normalText.getWidth()) / 2),
				mNormalSprite.getY() + mNormalSprite.getHeight());
		mDifficultyView.addEntity(mEasySprite);
		mDifficultyView.addEntity(mNormalSprite);
		mDifficultyView.addEntity(easyText);
		mDifficultyView.addEntity(normalText);
		// scoreboard view
		mScoreBoardView = new View(mScene, new TitleText(mTitleFont, Strings.SCOREBOARD.getString()));
		TitleText localText = new TitleText(mViewFont, Strings.SCOREBOARD_LOCAL.getString());
		TitleText globalText = new TitleText(mViewFont, Strings.SCOREBOARD_GLOBAL.getString());
		mScoreBoardView.addEntity(localText);
		mScoreBoardView.addEntity(globalText);
		// credits view
		mCreditsView = new View(mScene, new TitleText(mTitleFont, Strings.CREDITS_MENU.getString()));
		mCreditsView.addEntity(new Credits(mMenuContentFont, Strings.CREDITS_TEXT.getString(), mGlobal.getDisplayHeight(22),
				mGlobal.DISPLAY_WIDTH, mGlobal.getDisplayHeight(48), mGlobal.CREDITS_VIEW_FIRST_TEXT_Y));
		// credits version
		{
			// version stays empty when the package lookup throws, and then no version text is
			// added to the credits.
			String version = "";
			try {
				version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {}
			if (!version.equals("")) {
				version = "v" + version;
				Text text = new Text(0, 0, mMenuContentFont, version);
				// Right-aligned at the getDisplayWidth(98) mark; the y offset is also taken from
				// getDisplayWidth.
				text.setPosition((int) (mGlobal.getDisplayWidth(98) - text.getWidth()), (int) mGlobal.getDisplayWidth(1));
				mCreditsView.addEntity(text);
			}
		}
		// sound check box
		float checkX = mGlobal.getDisplayWidth(98) - mGlobal.CHECK_BOX_SIZE;
		// A check box is selected when its setting is off. Selecting it turns that setting off and
		// saves, and clearing it turns the setting on and saves.
		float checkY = mGlobal.getDisplayHeight(3);
		mSoundCheckBox = new CheckBox(checkX, checkY, mGlobal.CHECK_BOX_SIZE, mGlobal.CHECK_BOX_SIZE, (TextureRegion) mSoundTextureRegion,
				(TextureRegion) mSoundDisabledTextureRegion, mEngine, HorizontalAlign.AlignType.UNDEFINED) {
			// Syncs the box with the stored setting on each attach, since onBack re-attaches it
			// after every view closes.
			@Override public void onAttached() {
				setSelected(!Global.isSoundEnabled());
				super.onAttached();
			}
		};
		mSoundCheckBox.setActionListener(new ActionListener() {
			@Override public void onSelect() {
				Global.enableSound(false);
				Global.save(mDataBase);
			}

			@Override public void onPickOut() {
				Global.enableSound(true);
				Global.save(mDataBase);
			}
		});
		// music check box
		checkX = mGlobal.getDisplayWidth(98) - mGlobal.CHECK_BOX_SIZE;
		// The music box sits below the sound box, separated from its bottom edge by
		// getDisplayHeight(1).
		checkY = mGlobal.getDisplayHeight(1) + (mSoundCheckBox.getY() + mSoundCheckBox.getHeight());
		mMusicCheckBox = new CheckBox(checkX, checkY, mGlobal.CHECK_BOX_SIZE, mGlobal.CHECK_BOX_SIZE, (TextureRegion) mMusicTextureRegion,
				(TextureRegion) mSoundDisabledTextureRegion, mEngine, HorizontalAlign.AlignType.UNDEFINED) {
			@Override public void onAttached() {
				setSelected(!Global.isMusicEnabled());
				super.onAttached();
			}
		};
		mMusicCheckBox.setActionListener(new ActionListener() {
			@Override public void onSelect() {
				Global.enableMusic(false);
				Global.save(mDataBase);
			}

			@Override public void onPickOut() {
				Global.enableMusic(true);
				Global.save(mDataBase);
			}
		});
		mMainList.add(mSoundCheckBox);
		mMainList.add(mMusicCheckBox);
		// Both boxes are registered here; setView unregisters them while a view is open and onBack
		// registers them again.
		mScene.registerTouchArea(mSoundCheckBox);
		mScene.registerTouchArea(mMusicCheckBox);
		// background
		Sprite backgroundSprite = new Sprite(0, 0, (TextureRegion) mBackgroundTextureRegion) {
			// The full-screen background is set as the scene background rather than a child, so it
			// stays in place while the main entities are detached.
			@Override protected void onInitDraw(GL10 pGL) {
				super.onInitDraw(pGL);
				GLHelper.enableDither(pGL);
			}
		};
		mScene.setBackground(new SpriteBackground(backgroundSprite));
		// main icons
		mMainList.add(mLogoSprite);
		mAchievementsIcon = new Icon(mSubTitleFont, Strings.ACHIEVEMENTS, (TextureRegion) mAchievementsTextureRegion);
		mAchievementsIcon.setOnClickListener(new Icon.IconOnClickListener() {
			@Override public void onClick() {
				startActivity(new MyIntent(getBaseContext(), AchievementsActivity.class));
			}
		});
		mScene.registerTouchArea(mAchievementsIcon);
		mScoreboardIcon = new Icon(mSubTitleFont, Strings.SCOREBOARD, (TextureRegion) mScoreboardTextureRegion);
		mScoreboardIcon.setOnClickListener(new Icon.IconOnClickListener() {
			@Override public void onClick() {
				onClickLeaderboards();
			}
		});
		mScene.registerTouchArea(mScoreboardIcon);
		mPlayIcon = new Icon(mSubTitleFont, Strings.PLAY, (TextureRegion) mPlayTextureRegion);
		mPlayIcon.setOnClickListener(new Icon.IconOnClickListener() {
			@Override public void onClick() {
				// Replaces whatever fade listener was set just before the difficulty view opens,
				// so the next fade-out launches the game.
				mScreenFade.setFadeListener(playFadeListener);
				setView(mDifficultyView);
			}
		});
		mScene.registerTouchArea(mPlayIcon);
		// loadScene runs in a modifier callback on the engine's update thread, so the dialog is
		// built on the UI thread instead. Until that post runs the field is null, which is why the
		// help click checks it.
		runOnUiThread(new Runnable() {
			@Override public void run() {
				mHowToPlayDialog = new InfoDialog(MainMenuActivity.this, mGlobal, InfoDialog.MESSAGE_HOW_TO_PLAY);
			}
		});
		mUpgradesIcon = new Icon(mSubTitleFont, Strings.UPGRADES, (TextureRegion) mUpgradesTextureRegion);
		mUpgradesIcon.setOnClickListener(new Icon.IconOnClickListener() {
			@Override public void onClick() {
				startActivity(new MyIntent(getBaseContext(), CustomizeActivity.class));
			}
		});
		mScene.registerTouchArea(mUpgradesIcon);
		mHowToPlayIcon = new Icon(mSubTitleFont, Strings.HELP, (TextureRegion) mHelpTextureRegion);
		mHowToPlayIcon.setOnClickListener(new Icon.IconOnClickListener() {
			@Override public void onClick() {
				runOnUiThread(new Runnable() {
					@Override public void run() {
						if (mHowToPlayDialog != null) {
							mHowToPlayDialog.show();
						}
					}
				});
			}
		});
		mScene.registerTouchArea(mHowToPlayIcon);
		// creditsIcon
		mCreditsIcon = new Icon(mSubTitleFont, Strings.CREDITS_MENU, (TextureRegion) mCreditsTextureRegion);
		mCreditsIcon.setOnClickListener(new Icon.IconOnClickListener() {
			@Override public void onClick() {
				setView(mCreditsView);
			}
		});
		mScene.registerTouchArea(mCreditsIcon);
		//
		mIconGroup = new IconGroup(mGlobal.ICON_SIZE, mGlobal.ICON_SIZE, mScene);
		mIconGroup.addIcon(mAchievementsIcon);
		mIconGroup.addIcon(mScoreboardIcon);
		mIconGroup.addIcon(mPlayIcon);
		mIconGroup.addIcon(mUpgradesIcon);
		mIconGroup.addIcon(mHowToPlayIcon);
		mIconGroup.addIcon(mCreditsIcon);
		//
		mScene.attachChild(mSoundCheckBox, 0);
		// Each child is inserted at index 0, so later calls land in front. Before the sort the
		// order starts with background sprite, icon group, logo, music box and sound box, followed
		// by the fade rectangle and splash attached earlier.
		mScene.attachChild(mMusicCheckBox, 0);
		mScene.attachChild(mLogoSprite, 0);
		mScene.attachChild(mIconGroup, 0);
		mScene.attachChild(mBackgroundSprite, 0);
		mScene.sortChildren();
		// Touch area binding keeps delivering move and up events to the area where a touch began,
		// even after the finger leaves it.
		mScene.setTouchAreaBindingEnabled(true);
	}

	@Override public void onLoadComplete() {}

	private void setView(View pView) {
		setView(pView, true);
	}

	/**
	 * Switches from the main menu to pView only while the icon group is enabled. If pView still
	 * reports enabled, one retry is scheduled 2 seconds later with pTryAgain false. That second
	 * call opens the view if it has become idle, and otherwise does nothing. Opening a view makes
	 * it current, disables the icons, detaches the main entities, drops the check box touches and
	 * shows the banner.
	 */
	private void setView(final View pView, boolean pTryAgain) {
		if (mIconGroup.isEnabled()) {
			if (pView.isEnabled() && pTryAgain) {
				TimerHandler timerHandler = new TimerHandler(2, false, new ITimerCallback() {
					@Override public void onTimePassed(TimerHandler pTimerHandler) {
						// Removes the spent handler from the engine so it does not linger after
						// firing.
						mEngine.unregisterUpdateHandler(pTimerHandler);
						setView(pView, false);
					}
				});
				mEngine.registerUpdateHandler(timerHandler);
			} else if (!pView.isEnabled()) {
				mCurrentView = pView;
				mCurrentView.enable();
				mIconGroup.disable();
				detachMainEntities();
				mScene.unregisterTouchArea(mSoundCheckBox);
				mScene.unregisterTouchArea(mMusicCheckBox);
				addAdView();
			}
		}
	}

	@Override public void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		// The dialog is created once and cancelled straight away so it is hidden at start;
		// showProgressDialog and hideProgressDialog reuse this single instance.
		mProgressDialog = ProgressDialog.show(this, "", Strings.LOADING.getString());
		mProgressDialog.setCancelable(true);
		mProgressDialog.cancel();
		//
		mPlayServiceManager = new PlayServiceManager(this, PlayServiceStrings.get(), new PlayServiceManager.PlayServiceListener() {
			// Errors are shown only while the progress dialog is up, as during a score submit the
			// user started; otherwise they are dropped.
			@Override public void onError(String pMessage) {
				if (MainMenuActivity.this.isProgressDialogShowing()) {
					MainMenuActivity.this.hideProgressDialog();
					new AlertDialog.Builder(MainMenuActivity.this).setMessage(pMessage).setPositiveButton("Ok", null).show();
				}
			}

			@Override public void onUpdateState(PlayServiceManager.PlayServiceState pPlayServiceState) {
				if (pPlayServiceState == PlayServiceManager.PlayServiceState.SIGNED_IN) {
					// Each transition to signed in pushes achievements through the current API
					// client.
					AchievementsSync.getInstance().syncAchievements(mPlayServiceManager.getGameHelper().getApiClient());
				}
			}

			@Override public void onSubmitScore(int pId) {
				mDataBase.updateScoreState(pId);
			}

			@Override public ArrayList<ScoreSender.ScoreDef> onGetScores() {
				// The progress dialog is shown as the pending scores are fetched, covering the
				// submit that uses them.
				showProgressDialog();
				return mDataBase.getScoresToSubmit();
			}
		});
	}

	/**
	 * Returns to the main menu, acting only while a view is open, so repeated calls are ignored.
	 * It undoes setView step by step: it clears the current view, re-enables the icons, hides the
	 * banner, re-attaches the main entities and re-registers the check boxes.
	 */
	@Override public void onBack() {
		if (!mIconGroup.isEnabled()) {
			mCurrentView = null;
			mIconGroup.enable();
			removeAdView();
			attachMainEntities();
			mScene.registerTouchArea(mSoundCheckBox);
			mScene.registerTouchArea(mMusicCheckBox);
		}
	}

	@Override protected void onStart() {
		super.onStart();
		// Forwards the lifecycle call to the manager before asking it for automatic sign-in.
		mPlayServiceManager.onStart();
		mPlayServiceManager.autoSignIn();
	}

	@Override protected void onStop() {
		super.onStop();
		mPlayServiceManager.onStop();
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		// Ends the banner's loading and refreshing with the menu.
		mAdView.destroy();
	}

	@Override protected void onActivityResult(int pRequest, int pResponse, Intent pData) {
		super.onActivityResult(pRequest, pResponse, pData);
		mPlayServiceManager.onActivityResult(pRequest, pResponse, pData);
		// A result with null data hides the progress dialog here; results carrying data leave it
		// for the manager's callbacks to close.
		if (pData == null) {
			hideProgressDialog();
		}
	}

	private void showProgressDialog() {
		// Checking null and the current state means repeated calls neither show the dialog twice
		// nor dismiss one already closed.
		if (mProgressDialog != null && !mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	private void hideProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	private boolean isProgressDialogShowing() {
		return mProgressDialog == null ? false : mProgressDialog.isShowing();
	}

	/**
	 * Posted to the UI thread because it shows dialogs. The progress dialog stays up until the
	 * submit callback either opens the leaderboards, hides it, or reports a failure.
	 */
	private void onClickLeaderboards() {
		runOnUiThread(new Runnable() {
			@Override public void run() {
				showProgressDialog();
				mPlayServiceManager.submitScore(new ScoreSender.ScoreSenderResultCallback() {
					@Override public void onSuccess() {
						AchievementsSync.getInstance().syncAchievements(mPlayServiceManager.getGameHelper().getApiClient());
						//
						if (mIconGroup.isEnabled()) {
							// The leaderboards open only if the main menu is still showing; if a
							// view opened meanwhile, the dialog is just hidden.
							mPlayServiceManager.openLeaderboards();
						} else {
							hideProgressDialog();
						}
					}

					@Override public void onFailed() {
						// Stays quiet when the dialog was already closed, and shows no alert if
						// the player has moved into a view.
						if (MainMenuActivity.this.isProgressDialogShowing()) {
							hideProgressDialog();
							if (mIconGroup.isEnabled()) {
								new AlertDialog.Builder(MainMenuActivity.this).setMessage(Strings.PLAY_SERVICE_SCORE_FAILED.getString())
										.setPositiveButton("Ok", null).show();
							}
						}
					}
				});
			}
		});
	}

	private void attachMainEntities() {
		ArrayList<Entity> mainList = mMainList;
		final int size = mainList.size();
		for (int i = 0; i < size; ++i) {
			// Each entity is inserted before the last two children so those two stay last in
			// drawing order. The child count grows with each insert, so the index is recomputed
			// every pass.
			mScene.attachChild(mainList.get(i), mScene.getChildCount() - 2);
		}
	}

	private void detachMainEntities() {
		ArrayList<Entity> mainList = mMainList;
		final int size = mainList.size();
		for (int i = 0; i < size; ++i) {
			// detachSelf only unhooks the entity; the list keeps it so attachMainEntities can put
			// it back.
			mainList.get(i).detachSelf();
		}
	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		// On the main menu, Back saves the first-launch flag as false and lets the activity handle
		// the key. Inside a view the key is consumed and the view's back action runs on the
		// engine's update thread, where scene changes are made.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mCurrentView == null) {
				Global.setFirstLaunch(false);
				Global.save(mDataBase);
				handled = super.onKeyDown(keyCode, event);
			} else {
				mEngine.runOnUpdateThread(new Runnable() {
					@Override public void run() {
						// Checked again because mCurrentView may be cleared between posting and
						// running.
						if (mCurrentView != null) {
							mCurrentView.performBackAction();
						}
					}
				});
				handled = true;
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	private void addAdView() {
		runOnUiThread(mAddAdViewRunnable);
	}

	private void removeAdView() {
		runOnUiThread(mRemoveAdViewRunnable);
	}

	@Override public void onResumeGame() {
		super.onResumeGame();
		// Settings can change while another activity is in front, so the boxes are re-synced here.
		// Both are null until the splash has finished and loadScene has run.
		if (mSoundCheckBox != null) {
			mSoundCheckBox.setSelected(!Global.isSoundEnabled());
		}
		if (mMusicCheckBox != null) {
			mMusicCheckBox.setSelected(!Global.isMusicEnabled());
		}
	}

	@Override public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		final float x = pSceneTouchEvent.getX();
		final float y = pSceneTouchEvent.getY();
		// mIconGroup is null until loadScene runs, so touches during the splash skip this check.
		if (mIconGroup != null) {
			// A touch outside the icon group's touch area resets the icons; returning false leaves
			// the event unhandled by this listener.
			IShape shape = mIconGroup.getTouchArea();
			if (shape != null
					&& (x < shape.getX() || x > shape.getX() + shape.getWidth() || y < shape.getY() ||
					y > shape.getY() + shape.getHeight())) {
				mIconGroup.resetIcons();
			}
		}
		return false;
	}

	private AdSize getAdSize() {
		int width = mGlobal.DISPLAY_WIDTH;
		// The screen width in dp. For example, 1080 px at density 3.0
		// gives 360 dp, which falls through to BANNER. LEADERBOARD needs 728 dp and FULL_BANNER
		// needs 468 dp; both also need the engine display width to pass its own threshold.
		float widthDp = getResources().getDisplayMetrics().widthPixels / getResources().getDisplayMetrics().density;
		// Sizes are tried from largest down. With engine width 800 and 600 dp, LEADERBOARD fails
		// on 600 < 728, but FULL_BANNER passes both of its checks.
		if (width >= 800 && widthDp >= 728) {
			return AdSize.LEADERBOARD;
		} else if (width >= 550 && widthDp >= 468) {
			return AdSize.FULL_BANNER;
		}
		return AdSize.BANNER;
	}
}
