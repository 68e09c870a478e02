/*
 * Abstract game icon that carries a background sprite. The sprite is placed behind the icon and
 * centered on it whenever the icon is attached, and removed again when the icon is detached.
 */
package br.com.lanriza.game.icon;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.entity.particle.initializer.ColorInitializer;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;

public abstract class StatsIcon extends GameIcon {

	protected final Sprite mBackground;
	
	public StatsIcon(TextureRegion pTextureRegion, TextureRegion pBackgroundTextureRegion,
			GameIconParticle pParticleSystem, ColorInitializer pColorInitializer, 
			int pSafetyMinInterval, Sound pSound) {
		super(pTextureRegion, pParticleSystem, pColorInitializer, pSafetyMinInterval, pSound);
		
		mBackground = new Sprite(0, 0, pBackgroundTextureRegion);
		mBackground.setCullingEnabled(true);
	}
	
	public StatsIcon(TextureRegion pTextureRegion, TextureRegion pBackgroundTextureRegion,
			GameIconParticle pParticleSystem, ColorInitializer pColorInitializer, 
			int pSafetyMinInterval, Sound pSound, RectangleVertexBuffer pRectangleVertexBuffer) {
		super(pTextureRegion, pParticleSystem, pColorInitializer,
				pSafetyMinInterval, pSound, pRectangleVertexBuffer);
		
		mBackground = new Sprite(0, 0, pBackgroundTextureRegion);
		mBackground.setCullingEnabled(true);
	}
	
	@Override
	public void doAction() {
		super.doAction();
	}
	
	@Override
	public void onAttached() {
		if (!mBackground.hasParent()) {
			// Index 0 puts the background first among the parent's children, ahead of the icon.
			// The hasParent check keeps it from being attached twice.
			getParent().attachChild(mBackground, 0);
		}
		// Centers the background on the icon. With a 60-wide background and a 40-wide icon at
		// x=100, the background goes to 100 - (60 - 40)/2 = 90.
		mBackground.setPosition(getX() - ((mBackground.getWidth() - getWidth()) / 2f), 
				getY() - ((mBackground.getHeight() - getHeight()) / 2f));
		getParent().sortChildren();
		super.onAttached();
	}
	
	@Override
	public void onDetached() {
		if (mBackground.hasParent()) {
			mBackground.detachSelf();
		}
		super.onDetached();
	}

}
