/*
 * Pool that creates and recycles Star icons that share one texture region, point value, particle
 * system, sound and one hidden score label built here. Each star returns itself to the pool when
 * detached. Recycling freezes a star's updates and obtaining it resumes them.
 */
package br.com.lanriza.game.icon;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.entity.particle.initializer.ColorInitializer;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;
import org.anddev.andengine.util.pool.GenericPool;

public class StarPool extends GenericPool<GameIcon> {
	
	private final TextureRegion mTextureRegion;
	private final ChangeableText mText;
	private final int mPoints;
	private RectangleVertexBuffer mSharedVertexBuffer;
	private final int mMinInterval;
	private boolean mIsFirst = true;
	private final GameIconParticle mGameIconParticle;
	private final ColorInitializer mColorInitializer;
	private final Sound mSound;
	
	public StarPool(TextureRegion pTextureRegion, Font pFont, int pPoints, GameIconParticle pGameIconParticle,
			ColorInitializer pColorInitializer, int pMinInterval, Sound pSound) {
		
		mTextureRegion = pTextureRegion;
		mMinInterval = pMinInterval;
		mPoints = pPoints;
		mGameIconParticle = pGameIconParticle;
		mColorInitializer = pColorInitializer;
		// The label holds at most 4 characters and starts hidden. Star.addPoints reads the label's
		// parent, so the label from getText must be attached to the scene before any star acts.
		mText = new ChangeableText(0, 0, pFont, "" + pPoints, 4);
		mText.setVisible(false);
		mSound = pSound;
		
		// Cycle through the multiples of the points, ending at the largest one.
		for (int i = 1; i <= 20; i++) {
            mText.setText("" + mPoints * i);
        }
	}
	
	
	@Override
	protected Star onAllocatePoolItem() {
		// On the first allocation a star is built only to take its vertex buffer. Every star
		// returned, the first one included, is then built on that shared buffer.
		if (mIsFirst) {
			mIsFirst = false;
			Star firstStar = new Star(mTextureRegion, mPoints, mText, mGameIconParticle, 
					mColorInitializer, mMinInterval, mSound) {
				@Override
				public void onDetached() {
					// Recycling on detach is what puts a finished star back into the pool for
					// reuse.
					recyclePoolItem(this);
					super.onDetached();
				}
			};
			mSharedVertexBuffer = firstStar.getVertexBuffer();
		}
		
		return new Star(mTextureRegion, mPoints, mText, mGameIconParticle, 
				mColorInitializer, mMinInterval, mSound, mSharedVertexBuffer) {
			@Override
			public void onDetached() {
				recyclePoolItem(this);
				super.onDetached();
			}
		};
	}
	
	@Override
	protected void onHandleRecycleItem(GameIcon pStar) {
		pStar.setIgnoreUpdate(true);
	}
	
	@Override
	protected void onHandleObtainItem(GameIcon pStar) {
		pStar.setIgnoreUpdate(false);
	}
	
	public ChangeableText getText() {
		return mText;
	}

}
