/*
 * Builds a parallax background from sea and string layers, plus a mountain layer only for the
 * default theme, and scrolls it at a rate kept in this class. Layers are attached in that order,
 * and the string layer has the largest factor, -17.5, so it shifts the most per unit of parallax
 * value.
 */
package br.com.lanriza.game;

import org.anddev.andengine.entity.scene.background.AutoParallaxBackground;
import org.anddev.andengine.entity.scene.background.ParallaxBackground;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class MyAutoParallaxBackground extends AutoParallaxBackground {
	private float mParallaxChangePerSecond = 0;

	public MyAutoParallaxBackground(final ThemeManager.Theme pTheme, final TextureRegion pTrString, final TextureRegion pTrSea,  final TextureRegion pTrMountain) {
		super(0, 0, 0, 0);
		if(pTheme == ThemeManager.THEME_DEFAULT) {
			final ParallaxBackground.ParallaxEntity parallaxMountainEntity = new ParallaxBackground.ParallaxEntity(-3.5f, new Sprite(0, 0, pTrMountain));
			this.attachParallaxEntity(parallaxMountainEntity);
		}
		final ParallaxBackground.ParallaxEntity parallaxSeaEntity = new ParallaxBackground.ParallaxEntity(-6.5f, new Sprite(0, 0, pTrSea));
		final ParallaxBackground.ParallaxEntity parallaxStringEntity = new ParallaxBackground.ParallaxEntity(-17.5f, new Sprite(0, 0, pTrString));

		this.attachParallaxEntity(parallaxSeaEntity);
		this.attachParallaxEntity(parallaxStringEntity);
	}

	@Override
	public void setParallaxChangePerSecond(final float pParallaxChangePerSecond) {
		// Keeps the rate in this class instead of passing it to the base setter, and onUpdate
		// applies it.
		this.mParallaxChangePerSecond = pParallaxChangePerSecond;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		super.onUpdate(pSecondsElapsed);
		// Advances the offset by rate × elapsed seconds; for example, 10 per second over 0.05 s
		// adds 0.5.
		this.mParallaxValue += this.mParallaxChangePerSecond * pSecondsElapsed;
	}
}
