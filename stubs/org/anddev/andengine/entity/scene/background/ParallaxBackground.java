// Stand-in for AndEngine's ParallaxBackground: layers offset by a shared parallax value times their
// factor; keeps them, draws nothing.
package org.anddev.andengine.entity.scene.background;

import java.util.ArrayList;

import org.anddev.andengine.entity.shape.IShape;

public class ParallaxBackground extends ColorBackground {
	protected float mParallaxValue;
	private final ArrayList<ParallaxEntity> mParallaxEntities = new ArrayList<ParallaxEntity>();

	public ParallaxBackground(final float pRed, final float pGreen, final float pBlue) {
		super(pRed, pGreen, pBlue);
	}

	public void attachParallaxEntity(final ParallaxEntity pParallaxEntity) {
		this.mParallaxEntities.add(pParallaxEntity);
	}

	public static class ParallaxEntity {
		/**
		 * The factor is only stored here, while AndEngine multiplies it by the parallax value to
		 * offset this layer when drawing.
		 */
		private final float mParallaxFactor;
		private final IShape mShape;

		public ParallaxEntity(final float pParallaxFactor, final IShape pShape) {
			this.mParallaxFactor = pParallaxFactor;
			this.mShape = pShape;
		}

		public IShape getShape() {
			return this.mShape;
		}
	}
}
