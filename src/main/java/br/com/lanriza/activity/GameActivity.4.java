package br.com.lanriza.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import br.com.lanriza.FontAtlas;
import br.com.lanriza.Global;
import br.com.lanriza.SVGBitmapTextureAtlasFactory;
import br.com.lanriza.TextureBuilder;
import br.com.lanriza.TextureRegionDefinition;
import br.com.lanriza.TrackList;
import br.com.lanriza.achievement.AchievementsNotificationCenter;
import br.com.lanriza.achievement.AchievementsNotificationTop;
import br.com.lanriza.game.GameOverContainer;
import br.com.lanriza.game.ThemeManager;
import br.com.lanriza.physics.ObjectContactManager;

import java.io.IOException;
import java.util.ArrayList;
import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.font.FontFactory;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.buildable.builder.ITextureBuilder;
import org.anddev.andengine.opengl.texture.region.BaseTextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.Debug;

/**
 * Game screen activity that also receives physics contacts and scene touches. The texture, font
 * and sound fields below are assigned by loadResources.
 */
@SuppressWarnings("deprecation")
public class GameActivity extends BaseActivity implements ObjectContactManager.ObjectContactListener,Scene.IOnSceneTouchListener  {
	
    // ===========================================================
    // Fields
    // ===========================================================

    private Global mGlobal;
    /**
     * The theme's name picks the folders for walls, wall fragments, ground and backgrounds in
     * loadResources, so mTheme must be set before that method runs.
     */
    private ThemeManager.Theme mTheme;
    
    // Textures: Generic 
    private TextureRegion mBackgroundTextureRegionA;
    private TextureRegion mBackgroundTextureRegionB;
    private TextureRegion mBackgroundTextureRegionC;
    private TextureRegion mArrowTextureRegion;
    private TextureRegion mFireParticleTextureRegion;
    private TextureRegion mFireSpriteTextureRegion;
    private TextureRegion mIconParticleTextureRegion;
    private TextureRegion mExplosionTextureRegion;
    private BaseTextureRegion mBallShieldTextureRegion;
    private BaseTextureRegion mBallShieldCollisionTextureRegion;
    private BaseTextureRegion mBallTextureRegion;
    private BaseTextureRegion mCannonTextureRegion;
    private BaseTextureRegion mBaseTextureRegion;
    
    private TextureRegion mWallATextureRegion;
    private TextureRegion mWallBTextureRegion;
    private TextureRegion mWallCTextureRegion;
    
    private TextureRegion mWallFragmentTextureRegionA;
    private TextureRegion mWallFragmentTextureRegionB;
    private TextureRegion mWallFragmentTextureRegionC;
    
    private TextureRegion mGroundTextureRegion;
    
    private BaseTextureRegion mBlueStarTextureRegion;
    private BaseTextureRegion mYellowStarTextureRegion;
    private BaseTextureRegion mShinyStarTextureRegion;
    private BaseTextureRegion mMusicTextureRegion;
    private BaseTextureRegion mSoundTextureRegion;
    private BaseTextureRegion mSoundDisbaledTextureRegion;
    private BaseTextureRegion mPauseTextureRegion;
    
    private BaseTextureRegion mSongTextureRegion;
    private BaseTextureRegion mSongBackgroundTextureRegion;
    private BaseTextureRegion mSongNextTextureRegion;

    private BaseTextureRegion mSpeedIconTextureRegion;
    private BaseTextureRegion mShieldIconTextureRegion;
    private BaseTextureRegion mBuffIconTextureRegion;
    private BaseTextureRegion mSpeedMiniatureTextureRegion;
    private BaseTextureRegion mShieldMiniatureTextureRegion;
    private BaseTextureRegion mBuffMiniatureTextureRegion;
    private BaseTextureRegion mSpeedIconBackgroundTextureRegion;
    private BaseTextureRegion mShieldIconBackgroundTextureRegion;
    private BaseTextureRegion mBuffIconBackgroundTextureRegion;
    private BaseTextureRegion mShinyStarBackgroundTextureRegion;
    
    
    // Atlases
    private BitmapTextureAtlas mScoreFontTextureAtlas;
    private BitmapTextureAtlas mPauseFontTextureAtlas;
    private BitmapTextureAtlas mMultiplierFontTextureAtlas;
    private BitmapTextureAtlas mGoFontTextureAtlas;
    private BitmapTextureAtlas mPlusFiftyScoreFontTextureAtlas;
    private BitmapTextureAtlas mDefaultMediumFontTextureAtlas;

    // Font 
    private Font mScoreFont;
    private Font mPauseFont;
    private Font mMultiplierFont;
    private Font mGoFont;
    private Font mPlusScoreFont;
    private Font mShinyStarScoreFont;
    private Font mDefaultTinyFont;
    private Font mDefaultMediumFont;
    private Font mDefaultBigFont;

	// Musics and Sounds

    private TrackList mTrackList;

    private Sound mLaunchSound;
    private Sound mExplosionSound;
    private Sound mIconSound;
    private Sound mStarSound;
    private Sound mShinyStarSound;
    
    // Achievement Notification
    private AchievementsNotificationTop mAchievementsNotificationTop;
    private AchievementsNotificationCenter mAchievementsNotificationCenter;
    private GameOverContainer mGameOverContainer;


    // ===========================================================
    // Methods
    // ===========================================================

    private void loadResources() {
    	
    	// Common Textures
        
    	ArrayList<TextureRegionDefinition> noAlphaSVGList = new ArrayList<TextureRegionDefinition>();

        // The regions are read back by position, 0 to 13, right after the atlas is created, so any
        // entry added, removed or moved here must be matched there. Speed, shield and buff each
        // appear twice, at icon size and at miniature size, and each entry yields its own region.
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
       
        // The atlas is only created here. It is built and handed to the texture manager at the end
        // of the method, together with all the other atlases.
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
        
        // Fragment, wall, ground and background paths all depend on mTheme.getName(), so every
        // theme needs its own copy of these files.
        String fragmentPath = "game/obstacles/"+ mTheme.getName()+"/wall/fragment/";
        
        // Files 1, 2 and 3 map to fragments A, B and C in that order. Walls and backgrounds follow
        // the same 1/2/3 to A/B/C mapping.
        wallFragmentSVGList.add(new TextureRegionDefinition(fragmentPath + "1.svg",mGlobal.WALL_FRAGMENT_A_WIDTH,mGlobal.WALL_FRAGMENT_A_HEIGHT));
        wallFragmentSVGList.add(new TextureRegionDefinition(fragmentPath + "2.svg",mGlobal.WALL_FRAGMENT_B_WIDTH,mGlobal.WALL_FRAGMENT_B_HEIGHT));
        wallFragmentSVGList.add(new TextureRegionDefinition(fragmentPath + "3.svg",mGlobal.WALL_FRAGMENT_C_WIDTH,mGlobal.WALL_FRAGMENT_C_HEIGHT));
        
        BuildableBitmapTextureAtlas wallFragmentSVGTextureAtlas = SVGBitmapTextureAtlasFactory.createFromTextureRegionList(this,wallFragmentSVGList, TextureOptions.BILINEAR);        

        mWallFragmentTextureRegionA = wallFragmentSVGList.get(0).getTextureRegion();
        mWallFragmentTextureRegionB = wallFragmentSVGList.get(1).getTextureRegion();
        mWallFragmentTextureRegionC = wallFragmentSVGList.get(2).getTextureRegion();

        
        // Read back by index in the same way: 0 is the fire particle, 1 the fire sprite, 2 the
        // icon particle, 3 the explosion, 4 the shield, 5 the shield collision and 6 the ball.
        ArrayList<TextureRegionDefinition> alphaSVGList = new ArrayList<TextureRegionDefinition>();

        alphaSVGList.add(new TextureRegionDefinition("game/particle_fire.svg", mGlobal.FIRE_PARTICLE_SIZE, mGlobal.FIRE_PARTICLE_SIZE));
        // The same fire image is listed again at sprite size. Each entry is rasterized at its own
        // size into its own region, so the particle and the sprite never share pixels.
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
        
        BuildableBitmapTextureAtlas canonSVGTextureAtlas = SVGBitmapTextureAtlasFactory.createFromTextureRegionList(this,cannonSVGList, TextureOptions.BILINEAR);        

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
        
        ArrayList<TextureRegionDefinition> gorundSVGList = new ArrayList<TextureRegionDefinition>();
     
        String groundPath = "game/ground/"+ mTheme.getName()+"/";
        
        gorundSVGList.add(new TextureRegionDefinition(groundPath + "1.svg", mGlobal.FLOOR_WIDTH, mGlobal.FLOOR_HEIGHT));

        
        // Ground, HUD and backgrounds use nearest filtering with premultiplied alpha. All the
        // other SVG atlases use bilinear filtering.
        BuildableBitmapTextureAtlas groundSVGTextureAtlas = SVGBitmapTextureAtlasFactory.createFromTextureRegionList(this,gorundSVGList, TextureOptions.NEAREST_PREMULTIPLYALPHA);        
        
        mGroundTextureRegion = gorundSVGList.get(0).getTextureRegion();
        
        // Load HUD textures
        
        ArrayList<TextureRegionDefinition> hudSVGList = new ArrayList<TextureRegionDefinition>();

        // Sound, sound-off, music and pause share PAUSE_CHECK_BOX_SIZE. The read-back below takes
        // index 1 as the disabled-sound region.
        hudSVGList.add(new TextureRegionDefinition("menu/sound.svg", mGlobal.PAUSE_CHECK_BOX_SIZE, mGlobal.PAUSE_CHECK_BOX_SIZE));
        hudSVGList.add(new TextureRegionDefinition("menu/audio_off.svg", mGlobal.PAUSE_CHECK_BOX_SIZE, mGlobal.PAUSE_CHECK_BOX_SIZE));
        hudSVGList.add(new TextureRegionDefinition("menu/music.svg", mGlobal.PAUSE_CHECK_BOX_SIZE, mGlobal.PAUSE_CHECK_BOX_SIZE));
        hudSVGList.add(new TextureRegionDefinition("game/pause.svg", mGlobal.PAUSE_CHECK_BOX_SIZE, mGlobal.PAUSE_CHECK_BOX_SIZE));
        hudSVGList.add(new TextureRegionDefinition("game/song.svg", mGlobal.SONG_SPRITE_WIDTH, mGlobal.SONG_SPRITE_HEIGHT));
        hudSVGList.add(new TextureRegionDefinition("game/song_background.svg", mGlobal.SONG_BACKGROUND_SPRITE_WIDTH, mGlobal.SONG_BACKGROUND_SPRITE_HEIGHT));
        hudSVGList.add(new TextureRegionDefinition("game/song_next.svg", mGlobal.SONG_NEXT_SPRITE_WIDTH, mGlobal.SONG_NEXT_SPRITE_HEIGHT));
       
        BuildableBitmapTextureAtlas hudSVGTextureAtlas = SVGBitmapTextureAtlasFactory.createFromTextureRegionList(this,hudSVGList, TextureOptions.NEAREST_PREMULTIPLYALPHA);        

        mSoundTextureRegion = hudSVGList.get(0).getTextureRegion();
        mSoundDisbaledTextureRegion = hudSVGList.get(1).getTextureRegion();
        mMusicTextureRegion = hudSVGList.get(2).getTextureRegion();
        mPauseTextureRegion = hudSVGList.get(3).getTextureRegion();
        mSongTextureRegion = hudSVGList.get(4).getTextureRegion();
        mSongBackgroundTextureRegion = hudSVGList.get(5).getTextureRegion();
        mSongNextTextureRegion = hudSVGList.get(6).getTextureRegion();
        
        
        // Load Background textures
        
        String backgroundPath = "game/background/"+ mTheme.getName()+"/";

        // Each background fills DISPLAY_WIDTH by DISPLAY_HEIGHT and gets an atlas of its own. Each
        // of the three has its own build and load call below.
        ArrayList<TextureRegionDefinition> backgroundSVGListA = new ArrayList<TextureRegionDefinition>();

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
        // This atlas, like the local medium one further down, uses plain BILINEAR. The other font
        // atlases use premultiplied alpha.
        this.mGoFontTextureAtlas= new FontAtlas(mGlobal.NOTIFICATION_TEXT_SIZE, TextureOptions.BILINEAR);
        this.mPlusFiftyScoreFontTextureAtlas= new FontAtlas(mGlobal.PLUS_SCORE_TEXT_SIZE, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        // Although named medium, this field's atlas is sized with DEFAULT_BIG_TEXT_SIZE and backs
        // mDefaultBigFont. The medium font uses the local defaultMediumFontTextureAtlas.
        this.mDefaultMediumFontTextureAtlas= new FontAtlas(mGlobal.DEFAULT_BIG_TEXT_SIZE, TextureOptions.BILINEAR_PREMULTIPLYALPHA);

        // These three atlases are locals. No field keeps them, but they are still loaded with the
        // others at the end.
        BitmapTextureAtlas shinyStarScoreFontTextureAtlas = new FontAtlas(mGlobal.SHINY_STAR_TEXT_SIZE, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        BitmapTextureAtlas defaultTinyFontTextureAtlas = new FontAtlas(mGlobal.DEFAULT_TINY_TEXT_SIZE, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        BitmapTextureAtlas defaultMediumFontTextureAtlas = new FontAtlas(mGlobal.DEFAULT_MEDIUM_TEXT_SIZE, TextureOptions.BILINEAR);

        
        // Fonts
        
		this.mScoreFont = FontFactory.createFromAsset(this.mScoreFontTextureAtlas, this, "font3.ttf", this.mGlobal.SCORE_TEXT_SIZE, true, Color.WHITE);
        this.mPauseFont = FontFactory.createFromAsset(this.mPauseFontTextureAtlas, this, "font3.ttf", this.mGlobal.PAUSE_TEXT_SIZE, true, Color.WHITE);
        this.mMultiplierFont = FontFactory.createFromAsset(this.mMultiplierFontTextureAtlas, this, "font3.ttf", this.mGlobal.MULTIPLIER_TEXT_SIZE, true, Color.WHITE);
        this.mGoFont = FontFactory.createFromAsset(this.mGoFontTextureAtlas, this, "font3.ttf", this.mGlobal.NOTIFICATION_TEXT_SIZE, true, Color.WHITE);
        this.mPlusScoreFont = FontFactory.createFromAsset(this.mPlusFiftyScoreFontTextureAtlas, this, "font2.ttf", this.mGlobal.PLUS_SCORE_TEXT_SIZE, true, Color.WHITE);
        // The stroke width is 8% of SHINY_STAR_TEXT_SIZE, truncated to int. A size of 50 gives 4,
        // 40 gives 3 (from 3.2), and any size below 13 gives 0. The stroke color is orange (255,
        // 150, 0).
        this.mShinyStarScoreFont = FontFactory.createStrokeFromAsset(shinyStarScoreFontTextureAtlas, this, "font2.ttf", this.mGlobal.SHINY_STAR_TEXT_SIZE, true, Color.WHITE,(int) (this.mGlobal.SHINY_STAR_TEXT_SIZE * 0.08f),Color.rgb(255, 150, 0));
        // The three default fonts use the platform default typeface instead of a font asset.
        this.mDefaultTinyFont = new Font(defaultTinyFontTextureAtlas, Typeface.create(Typeface.DEFAULT,Typeface.NORMAL), this.mGlobal.DEFAULT_TINY_TEXT_SIZE, true, Color.WHITE);
        this.mDefaultMediumFont = new Font(defaultMediumFontTextureAtlas, Typeface.create(Typeface.DEFAULT,Typeface.NORMAL), this.mGlobal.DEFAULT_MEDIUM_TEXT_SIZE, true, Color.WHITE);
        this.mDefaultBigFont = new Font(mDefaultMediumFontTextureAtlas, Typeface.create(Typeface.DEFAULT,Typeface.NORMAL), this.mGlobal.DEFAULT_BIG_TEXT_SIZE, true, Color.WHITE);
        
        
        // SoundFactory
        
		try {
			// All five sounds share one try block. If one asset throws IOException, the sounds
			// after it are never created and remain null. The failure is only logged, so later
			// code must cope with a null sound.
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
        
        
		// All builds share one try block. A packing failure in one atlas skips the build of every
		// atlas after it, and the error is only logged. The loadTexture calls below still run for
		// every atlas either way.
		try {
			// Build order follows creation order, and each atlas gets a fresh TextureBuilder.
			noAlphaSVGTextureAtlas.build(new TextureBuilder());
			wallFragmentSVGTextureAtlas.build(new TextureBuilder());
			alphaSVGTextureAtlas.build(new TextureBuilder());
			canonSVGTextureAtlas.build(new TextureBuilder());
			wallsSVGTextureAtlas.build(new TextureBuilder());
			groundSVGTextureAtlas.build(new TextureBuilder());
			hudSVGTextureAtlas.build(new TextureBuilder());
			backgroundAtlasA.build(new TextureBuilder());
			backgroundAtlasB.build(new TextureBuilder());
			backgroundAtlasC.build(new TextureBuilder());
			
		} catch (ITextureBuilder.TextureAtlasSourcePackingException e) {
			Debug.e(e);
		}

		// These three members are not created here, so they must be non-null before loadResources
		// runs. Each loads only its own resources.
		mAchievementsNotificationTop.loadResources();
		mAchievementsNotificationCenter.loadResources();
		mGameOverContainer.loadResources();

        // Atlases reach the texture manager only after the build block above. All nineteen atlases
        // created in this method are loaded here, SVG atlases first and font atlases after.
        this.mEngine.getTextureManager().loadTexture(noAlphaSVGTextureAtlas);
        this.mEngine.getTextureManager().loadTexture(wallFragmentSVGTextureAtlas);
        this.mEngine.getTextureManager().loadTexture(alphaSVGTextureAtlas);
        this.mEngine.getTextureManager().loadTexture(canonSVGTextureAtlas);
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
        this.mEngine.getTextureManager().loadTexture(this.mPlusFiftyScoreFontTextureAtlas);
        this.mEngine.getTextureManager().loadTexture(this.mDefaultMediumFontTextureAtlas);
        this.mEngine.getTextureManager().loadTexture(shinyStarScoreFontTextureAtlas);
        this.mEngine.getTextureManager().loadTexture(defaultTinyFontTextureAtlas);
        this.mEngine.getTextureManager().loadTexture(defaultMediumFontTextureAtlas);                
        // Each of the nine fonts created above is registered once, after every font atlas has been
        // loaded. A newly added font needs both its atlas loaded above and its own call here.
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
    

}
