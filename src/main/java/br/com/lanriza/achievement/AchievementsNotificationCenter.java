package br.com.lanriza.achievement;

import android.graphics.Color;
import android.graphics.Typeface;

import br.com.lanriza.FontAtlas;
import br.com.lanriza.Global;
import br.com.lanriza.SVGBitmapTextureAtlasFactory;
import br.com.lanriza.Strings;
import br.com.lanriza.TextureBuilder;
import br.com.lanriza.TextureRegionDefinition;
import br.com.lanriza.activity.GameActivity;

import java.util.ArrayList;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.MoveXModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.buildable.builder.ITextureBuilder;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * Panel in the middle of the screen that lists, after game over, the achievements unlocked during
 * the round, one per tap. addAchievement queues them, show displays the first, next slides the
 * current one out and the following one in. When the last one is dismissed, or when show finds
 * nothing queued, the listener's onDismiss is called. The two sprites take turns, so one can slide
 * out while the other slides in. loadResources must run before getSpriteA, getSpriteB and show.
 */
public class AchievementsNotificationCenter {
	/* VARIABLES ================================================================================================= */

	/**
	 * Seconds a panel takes to slide in or out.
	 */
	private static final float SLIDE_DURATION = 0.3f;

	private final GameActivity mGameActivity;
	private final AchievementsNotificationListener mListener;

	/**
	 * Achievements unlocked in the current round, in unlock order. clear empties it.
	 */
	private final ArrayList< Achievement > mAchievements = new ArrayList<>();
	/**
	 * Index in mAchievements of the achievement on screen. Only meaningful while mIsShowing.
	 */
	private int mIndex;
	private boolean mIsShowing;

	private Sprite mSpriteA;
	private Sprite mSpriteB;
	private ChangeableText mTitleTextA;
	private ChangeableText mTitleTextB;
	private ChangeableText mDescriptionTextA;
	private ChangeableText mDescriptionTextB;
	/**
	 * true while sprite A holds the achievement on screen, false while sprite B does.
	 */
	private boolean mIsCurrentA;

	/**
	 * Left x that centres a panel on the display.
	 */
	private float mCenterX;

	/* CONSTRUCTOR ================================================================================================= */

	public AchievementsNotificationCenter( GameActivity pGameActivity, AchievementsNotificationListener pListener ) {
		mGameActivity = pGameActivity;
		mListener = pListener;
	}

	/* PUBLIC ================================================================================================= */

	public void loadResources() {
		final Engine engine = mGameActivity.getEngine();
		final Global global = Global.getInstance();

		final ArrayList< TextureRegionDefinition > SVGList = new ArrayList<>();

		// The panel is 70% of the display wide and 0.3 of that tall. For example, a display width
		// of 800 gives 560 x 168, a title font of 33 and a description font of 25.
		final int width = (int) global.getDisplayWidth( 70.0f );
		final int height = (int) ( width * 0.3f );
		final int fontSizeTitle = (int) ( width * 0.06f );
		final int fontSizeDescription = (int) ( width * 0.045f );

		// Same banner art as the top notification, drawn larger.
		SVGList.add( new TextureRegionDefinition( "game/achievements_top.svg", width, height ) );
		BuildableBitmapTextureAtlas textureAtlas = SVGBitmapTextureAtlasFactory.createFromTextureRegionList(
				mGameActivity,
				SVGList,
				TextureOptions.BILINEAR
		);
		TextureRegion textureRegion = SVGList.get( 0 ).getTextureRegion();

		final FontAtlas fontAtlasTitle = new FontAtlas( fontSizeTitle, TextureOptions.BILINEAR_PREMULTIPLYALPHA );
		final FontAtlas fontAtlasDescription = new FontAtlas( fontSizeDescription, TextureOptions.BILINEAR_PREMULTIPLYALPHA );

		final Font fontTitle = new Font( fontAtlasTitle, Typeface.create( Typeface.DEFAULT, Typeface.BOLD ), fontSizeTitle, true, Color.WHITE );
		final Font fontDescription = new Font( fontAtlasDescription, Typeface.create( Typeface.DEFAULT, Typeface.NORMAL ), fontSizeDescription, true, Color.WHITE );

		try {
			textureAtlas.build( new TextureBuilder() );
		} catch ( ITextureBuilder.TextureAtlasSourcePackingException e ) {
			e.printStackTrace();
		}

		engine.getTextureManager().loadTexture( textureAtlas );
		engine.getTextureManager().loadTexture( fontAtlasTitle );
		engine.getTextureManager().loadTexture( fontAtlasDescription );
		engine.getFontManager().loadFont( fontTitle );
		engine.getFontManager().loadFont( fontDescription );

		mCenterX = ( global.DISPLAY_WIDTH - textureRegion.getWidth() ) / 2;
		final float centerY = ( global.DISPLAY_HEIGHT - textureRegion.getHeight() ) / 2;

		mSpriteA = new Sprite( mCenterX, centerY, textureRegion );
		mSpriteB = new Sprite( mCenterX, centerY, textureRegion );

		// Both texts start empty with fixed capacities: 40 characters for the title, as in the top
		// notification, and 80 for the description.
		mTitleTextA = new ChangeableText( (int) ( width * 0.05f ), (int) ( height * 0.36f ), fontTitle, "", 40 );
		mTitleTextB = new ChangeableText( (int) ( width * 0.05f ), (int) ( height * 0.36f ), fontTitle, "", 40 );
		mDescriptionTextA = new ChangeableText( (int) ( width * 0.05f ), (int) ( height * 0.66f ), fontDescription, "", 80 );
		mDescriptionTextB = new ChangeableText( (int) ( width * 0.05f ), (int) ( height * 0.66f ), fontDescription, "", 80 );

		mSpriteA.attachChild( new Text( (int) ( width * 0.05f ), (int) ( height * 0.08f ), fontTitle, Strings.ACHIEVEMENT_UNLOCKED.getString() ) );
		mSpriteA.attachChild( mTitleTextA );
		mSpriteA.attachChild( mDescriptionTextA );
		mSpriteB.attachChild( new Text( (int) ( width * 0.05f ), (int) ( height * 0.08f ), fontTitle, Strings.ACHIEVEMENT_UNLOCKED.getString() ) );
		mSpriteB.attachChild( mTitleTextB );
		mSpriteB.attachChild( mDescriptionTextB );

		// Runs the uncompleted titles and descriptions through the texts before the first display.
		AchievementsNotificationTop.preLoadText( mTitleTextA, AchievementsNotificationTop.PRE_LOAD_FIELD_TITLE );
		AchievementsNotificationTop.preLoadText( mDescriptionTextA, AchievementsNotificationTop.PRE_LOAD_FIELD_DESCRIPTION );

		clear();
	}

	/**
	 * Queues an achievement for the next show. Called for every unlock of the round.
	 */
	public void addAchievement( Achievement pAchievement ) {
		if( pAchievement != null ) {
			mAchievements.add( pAchievement );
		}
	}

	/**
	 * Forgets the queued achievements and hides both panels. Called when a round starts.
	 */
	public void clear() {
		mAchievements.clear();
		mIndex = 0;
		mIsShowing = false;
		mIsCurrentA = true;

		hide( mSpriteA );
		hide( mSpriteB );
	}

	/**
	 * Slides in the first queued achievement. With nothing queued the listener is told at once.
	 */
	public void show() {
		if( mAchievements.isEmpty() ) {
			mListener.onDismiss();
		} else {
			mIndex = 0;
			mIsShowing = true;
			mIsCurrentA = true;
			slideIn( mSpriteA, mTitleTextA, mDescriptionTextA, mAchievements.get( mIndex ) );
		}
	}

	/**
	 * Slides the achievement on screen out and the following one in. After the last one the
	 * listener is told. Does nothing while no achievement is shown.
	 */
	public void next() {
		if( mIsShowing ) {
			slideOut( mIsCurrentA ? mSpriteA : mSpriteB );

			mIndex++;
			if( mIndex < mAchievements.size() ) {
				mIsCurrentA = !mIsCurrentA;
				if( mIsCurrentA ) {
					slideIn( mSpriteA, mTitleTextA, mDescriptionTextA, mAchievements.get( mIndex ) );
				} else {
					slideIn( mSpriteB, mTitleTextB, mDescriptionTextB, mAchievements.get( mIndex ) );
				}
			} else {
				mIsShowing = false;
				mListener.onDismiss();
			}
		}
	}

	/* PRIVATE ================================================================================================= */

	/**
	 * Fills the panel and moves it from the right edge of the display to the centre.
	 */
	private void slideIn( Sprite pSprite, ChangeableText pTitleText, ChangeableText pDescriptionText, Achievement pAchievement ) {
		// Language index 0 shows the English texts, and any other index the Portuguese ones.
		if( Strings.getLanguageIndex() == 0 ) {
			pTitleText.setText( pAchievement.getEnT() );
			pDescriptionText.setText( pAchievement.getEnD() );
		} else {
			pTitleText.setText( pAchievement.getBrT() );
			pDescriptionText.setText( pAchievement.getBrD() );
		}

		pSprite.setIgnoreUpdate( false );
		pSprite.clearEntityModifiers();
		pSprite.setVisible( true );
		pSprite.setPosition( Global.getInstance().DISPLAY_WIDTH, pSprite.getY() );
		pSprite.registerEntityModifier( new MoveXModifier( SLIDE_DURATION, Global.getInstance().DISPLAY_WIDTH, mCenterX ) );
	}

	/**
	 * Moves the panel from the centre past the left edge of the display, then hides it.
	 */
	private void slideOut( final Sprite pSprite ) {
		pSprite.clearEntityModifiers();
		final MoveXModifier out = new MoveXModifier( SLIDE_DURATION, pSprite.getX(), -pSprite.getWidth() );
		out.addModifierListener( new IModifier.IModifierListener< IEntity >() {
			@Override
			public void onModifierStarted( IModifier< IEntity > pModifier, IEntity pItem ) {

			}

			@Override
			public void onModifierFinished( IModifier< IEntity > pModifier, IEntity pItem ) {
				hide( pSprite );
			}
		} );
		pSprite.registerEntityModifier( out );
	}

	private void hide( Sprite pSprite ) {
		// Ignoring updates also stops entity modifiers while hidden. slideIn drops them and turns
		// updates back on.
		pSprite.setIgnoreUpdate( true );
		pSprite.setVisible( false );
	}

	/* GETTER AND SETTER ================================================================================================= */

	public Sprite getSpriteA() {
		return mSpriteA;
	}

	public Sprite getSpriteB() {
		return mSpriteB;
	}
}
