package br.com.lanriza.game.icon;

import br.com.lanriza.Global;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.particle.initializer.ColorInitializer;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * Star extends GameIcon and, when its action runs, adds its points to the score and sends a
 * floating label up from its position.
 */
public class Star extends GameIcon {
	
	private int mPoints;
	private ChangeableText mPlusScoreText;

	public Star(TextureRegion pTextureRegion, int pPoints, 
			ChangeableText pPlusScoreText, GameIconParticle pParticleSystem, 
			ColorInitializer pColorInitializer, int pSafetyMinInterval,
			Sound pSound) {
		super(pTextureRegion, pParticleSystem, pColorInitializer,
				pSafetyMinInterval, pSound);
		
		init(pPoints, pPlusScoreText);
	}
	
	public Star(TextureRegion pTextureRegion, int pPoints, 
			ChangeableText pPlusScoreText, GameIconParticle pParticleSystem, 
			ColorInitializer pColorInitializer, int pSafetyMinInterval,
			Sound pSound, RectangleVertexBuffer pRectangleVertexBuffer) {
		super(pTextureRegion, pParticleSystem, pColorInitializer,
				pSafetyMinInterval, pSound, pRectangleVertexBuffer);
		
		init(pPoints, pPlusScoreText);
	}
	
	private void init(int pPoints, ChangeableText pPlusScoreText) {
		mPoints = pPoints;
		mPlusScoreText = pPlusScoreText;
	}
	
	/**
	 * One shared listener serves every star because it only touches the entity it is given: when
	 * the fly-up finishes, the label is hidden.
	 */
	private static IEntityModifier.IEntityModifierListener sModifierListener = 
		new IEntityModifier.IEntityModifierListener() {
		
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
			}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				pItem.setVisible(false);
			}
		};
	
	// Convenience method.
	public static void addPoints(int pPoints, IShape pShape, Text pPlusScoreText) {
		addPoints(pPoints, pShape, pPlusScoreText, true, true, false);
	}
	
	/**
	 * Adds points and animates the label.
	 * 
	 * @param pPoints Points to add.
	 * @param pShape Shape, from which the position to start the animation will be read.
	 * @param pPlusScoreText The label used to display the points.
	 * @param pProcMultiplier Whether to apply the multiplier.
	 * @param pAddMultiplierTicks Whether to add multiplier ticks.
	 * @param pIsWall Whether it was a hit with the wall. If true, it'll compute 10% of points to the
	 * 				  multiplier bar.
	 */
	public static void addPoints(int pPoints, IShape pShape, Text pPlusScoreText, 
			boolean pProcMultiplier, boolean pAddMultiplierTicks, boolean pIsWall) {
        
		int points;
		
		if (pProcMultiplier) {
			// The multiplied value is both shown and scored, e.g. 10 points at multiplier 3 gives
			// 30.
			points = pPoints * sGame.getMultiplierText().getMultiplier();
		} else {
			points = pPoints;
		}

        // This clears a fly-up still running from an earlier hit, so its finish listener cannot
        // hide the label once it is reused for this hit.
        pPlusScoreText.clearEntityModifiers();
        
        // Only a ChangeableText can take the new value; a plain Text keeps the string it was built
        // with.
        if (pPlusScoreText instanceof ChangeableText) {
        	((ChangeableText) pPlusScoreText).setText(points+"");
        }
        
        pPlusScoreText.setVisible(true);
        
        // Position the text just above the shape and bring to front.
        pPlusScoreText.setPosition(pShape.getX() + ((pShape.getWidth() - pPlusScoreText.getWidth()) / 2f), pShape.getY() - pPlusScoreText.getHeight());
        // Moving the label to the last child index and re-sorting draws it above its siblings.
        pPlusScoreText.getParent().setChildIndex(pPlusScoreText, 
        		pPlusScoreText.getParent().getChildCount() - 1);
        pPlusScoreText.getParent().sortChildren();
        
        // Increase the score.
        sGame.increaseIconScoreCounter(points);
        
        if (pAddMultiplierTicks) {
        	// Ticks come from the base points, never the multiplied ones. A wall hit gives 10%,
        	// e.g. 50 points gives 5 ticks.
        	sGame.getMultiplierText().addMultiplierTicks((pIsWall ? pPoints * 0.1f : pPoints));
        }
        
        // Let the number fly up, hiding it when done.
        MoveYModifier moveModifier = new MoveYModifier(1, 
        		pPlusScoreText.getY(), pPlusScoreText.getY() 
        			- Global.getInstance().getDisplayHeight(20));
        
        moveModifier.addModifierListener(sModifierListener);
		
		pPlusScoreText.clearEntityModifiers();
		pPlusScoreText.registerEntityModifier(moveModifier);
	}
	
	@Override
	public void doAction() {
		// Points are added before the base action runs.
		addPoints(mPoints, this, mPlusScoreText);
		super.doAction();
	}
	
	public Text getText() {
		return mPlusScoreText;
	}

}
