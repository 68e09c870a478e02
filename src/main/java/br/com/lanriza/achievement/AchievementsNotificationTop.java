/*
 * Builds a banner that drops in from the top of the screen when an achievement is unlocked.
 * loadResources sizes an SVG background and two fonts from the display width and loads them into
 * the engine's managers. It then builds a sprite holding a fixed header text and a changeable text
 * line. loadResources must run before show or getSprite, because both use the sprite it creates.
 * show writes the achievement's title into the changeable line, slides the sprite down, holds it,
 * slides it back up and hides it. preLoadText is a static helper that writes the texts of
 * incomplete achievements into a ChangeableText one after another.
 */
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
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.buildable.builder.ITextureBuilder;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

public class AchievementsNotificationTop {
	/* VARIABLES ================================================================================================= */

	public static final int PRE_LOAD_FIELD_TITLE = 0;
	/**
	 * Field selectors for preLoadText. Any value other than PRE_LOAD_FIELD_TITLE picks the
	 * description text.
	 */
	public static final int PRE_LOAD_FIELD_DESCRIPTION = 1;

	private final GameActivity mGameActivity;
	private Sprite mSprite;
	/**
	 * Second text line under the fixed header. show replaces its text, and it was created with
	 * room for 40 characters.
	 */
	private ChangeableText mChangeableText;

	/* CONSTRUCTOR ================================================================================================= */

	public AchievementsNotificationTop( GameActivity pGameActivity ) {
		mGameActivity = pGameActivity;
	}

	/* PUBLIC ================================================================================================= */

	public void loadResources() {
		final Engine engine = mGameActivity.getEngine();

		final ArrayList< TextureRegionDefinition > SVGList = new ArrayList<>();

		// Wider displays shrink the notification a little
		int extraWidth = Global.getInstance().DISPLAY_WIDTH - 320;
		// Only the width beyond 320 counts, and narrower displays clamp to 0. For example, a width
		// of 480 gives 160 extra, which becomes (int)(160 * 0.32) = 51 pixels taken off the banner
		// width.
		if( extraWidth < 0 ) {
			extraWidth = 0;
		}
		extraWidth = (int) ( extraWidth * 0.32f );

		// Everything else scales from width: the height is 17% of it and the title and description
		// fonts are 6% and 5%. For example, a width of 285 gives a height of 48 and font sizes of
		// 17 and 14.
		final int width = (int) Global.getInstance().getDisplayWidth( 70.0f ) - extraWidth;
		final int height = (int) ( width * 0.17f );
		final int fontSizeTitle = (int) ( width * 0.06f );
		final int fontSizeDescription = (int) ( width * 0.05f );

		SVGList.add( new TextureRegionDefinition( "game/achievements_top.svg", width, height ) );
		BuildableBitmapTextureAtlas textureAtlas = SVGBitmapTextureAtlasFactory.createFromTextureRegionList(
				mGameActivity,
				SVGList,
				TextureOptions.BILINEAR
		);
		// The region is read from the list entry after the atlas factory has processed the list.
		TextureRegion textureRegion = SVGList.get( 0 ).getTextureRegion();

		final FontAtlas fontAtlasTitle = new FontAtlas( fontSizeTitle, TextureOptions.BILINEAR_PREMULTIPLYALPHA );
		final FontAtlas fontAtlasDescription = new FontAtlas( fontSizeDescription, TextureOptions.BILINEAR_PREMULTIPLYALPHA );

		final Font fontTitle = new Font( fontAtlasTitle, Typeface.create( Typeface.DEFAULT, Typeface.BOLD ), fontSizeTitle, true, Color.WHITE );
		final Font fontDescription = new Font( fontAtlasDescription, Typeface.create( Typeface.DEFAULT, Typeface.NORMAL ), fontSizeDescription, true, Color.WHITE );

		// A packing failure only prints its stack trace. Execution continues and the atlas is
		// still loaded below.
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

		// Both texts sit at 20% of the banner width. The header is at 9% of the height and the
		// changeable line at 50%.
		Text text = new Text( (int) ( width * 0.2f ), (int) ( height * 0.09f ), fontTitle, Strings.ACHIEVEMENT_UNLOCKED.getString() );
		mChangeableText = new ChangeableText( (int) ( width * 0.2f ), (int) ( height * 0.5f ), fontDescription, "", 40 );

		// Centred horizontally at y 0. show moves it above the screen before each animation.
		mSprite = new Sprite( ( Global.getInstance().DISPLAY_WIDTH - textureRegion.getWidth() ) / 2, 0, textureRegion );

		mSprite.attachChild( text );
		mSprite.attachChild( mChangeableText );

		// Writes the title of each incomplete achievement into the line in turn. The last one
		// written stays until show replaces it, and if every achievement is complete the text
		// stays empty.
		preLoadText( mChangeableText, PRE_LOAD_FIELD_TITLE );

		// Starts invisible and frozen until the first show.
		hide();
	}

	public void show( Achievement pAchievement ) {
		// A null achievement does nothing, leaving any running animation untouched.
		if( pAchievement != null ) {
			// Language index 0 picks getEnT. Any other index picks getBrT.
			mChangeableText.setText( ( Strings.getLanguageIndex() == 0 ) ? pAchievement.getEnT() : pAchievement.getBrT() );

			mSprite.setIgnoreUpdate( false );
			// Cancels a banner still animating, so a new show restarts from the top instead of
			// stacking two sequences.
			mSprite.clearEntityModifiers();
			mSprite.setVisible( true );
			// Places the banner just above the screen at y = -height. The modifiers below read
			// this y back.
			mSprite.setPosition( mSprite.getX(), -mSprite.getHeight() );

			// With y at -height, down moves from -height to 0 in 0.5 s. After a 2 s delay, up
			// returns from 0 to -height in 1 s, so one notification lasts 3.5 s.
			final MoveYModifier down = new MoveYModifier( 0.5f, mSprite.getY(), mSprite.getY() + mSprite.getHeight() );
			final MoveYModifier up = new MoveYModifier( 1.0f, mSprite.getY() + mSprite.getHeight(), mSprite.getY() );
			SequenceEntityModifier sequence = new SequenceEntityModifier( down, new DelayModifier( 2.0f ), up );
			sequence.addModifierListener( new IModifier.IModifierListener< IEntity >() {
				@Override
				public void onModifierStarted( IModifier< IEntity > pModifier, IEntity pItem ) {

				}

				@Override
				public void onModifierFinished( IModifier< IEntity > pModifier, IEntity pItem ) {
					// Runs when the whole sequence ends, freezing and hiding the banner off
					// screen.
					hide();
				}
			} );

			mSprite.registerEntityModifier( sequence );
		}
	}

	/* PRIVATE ================================================================================================= */

	private void hide() {
		// Ignoring updates stops entity modifiers from advancing while the banner is hidden. show
		// turns updates back on.
		mSprite.setIgnoreUpdate( true );
		mSprite.setVisible( false );
	}

	/* GETTER AND SETTER ================================================================================================= */

	public Sprite getSprite() {
		return mSprite;
	}

	/* STATIC ================================================================================================= */

	public static void preLoadText( ChangeableText pText, int pField ) {
		// Visits every achievement in list order and skips completed ones. Language index 0 uses
		// getEnT/getEnD and any other index uses getBrT/getBrD. Each setText overwrites the
		// previous one, so only the last incomplete achievement's text remains.
		final int languageIndex = Strings.getLanguageIndex();

		final ArrayList< Achievement > achievements = AchievementsManager.getInstance().getAchievements();
		for( int i = 0; i < achievements.size(); i++ ) {
			final Achievement achievement = achievements.get( i );
			if( achievement.isCompleted() == false ) {
				String temp = "";
				if( languageIndex == 0 ) {
					if( pField == PRE_LOAD_FIELD_TITLE ) {
						temp = achievement.getEnT();
					} else {
						temp = achievement.getEnD();
					}
				} else {
					if( pField == PRE_LOAD_FIELD_TITLE ) {
						temp = achievement.getBrT();
					} else {
						temp = achievement.getBrD();
					}
				}

				pText.setText( temp );
			}
		}
	}
}
