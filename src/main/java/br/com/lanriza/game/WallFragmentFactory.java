/*
 * Builds WallFragment instances of three kinds from the texture regions given to init, keeping one
 * vertex buffer per kind. The first fragment of a kind builds its own buffer through the
 * texture-only constructor. That buffer is stored and passed to every later fragment of the same
 * kind, so they share it. init must run before create, and WallFragment.init must also have
 * received a scene, because each new fragment attaches itself to it.
 */
package br.com.lanriza.game;

import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

public abstract class WallFragmentFactory
{

	// ===========================================================
	// Fields
	// ===========================================================

	private static TextureRegion sTextureRegionA;
	private static TextureRegion sTextureRegionB;
	private static TextureRegion sTextureRegionC;

	private static RectangleVertexBuffer sVertexBufferA;
	private static RectangleVertexBuffer sVertexBufferB;
	private static RectangleVertexBuffer sVertexBufferC;

	// ===========================================================
	// Methods
	// ===========================================================

	public static void init(final TextureRegion pTextureRegionA, final TextureRegion pTextureRegionB, final TextureRegion pTextureRegionC)
	{
		sTextureRegionA = pTextureRegionA;
		sTextureRegionB = pTextureRegionB;
		sTextureRegionC = pTextureRegionC;

		// Clearing the cached buffers makes the first fragment of each kind after a new init build
		// a fresh buffer from the new regions.
		sVertexBufferA = null;
		sVertexBufferB = null;
		sVertexBufferC = null;
	}

	/**
	 * These private helpers only choose between the two WallFragment constructors.
	 */
	private static WallFragment create(final float pBaseX, final float pBaseY, final float pToX, final float pToY, final float pDurationX, final float pDurationY,
		final IEaseFunction pEaseFunctionX, final IEaseFunction pEaseFunctionY, final TextureRegion pTextureRegion)
	{
		return new WallFragment(pBaseX, pBaseY, pToX, pToY, pDurationX, pDurationY, pEaseFunctionX, pEaseFunctionY, pTextureRegion);
	}

	private static WallFragment create(final float pBaseX, final float pBaseY, final float pToX, final float pToY, final float pDurationX, final float pDurationY,
		final IEaseFunction pEaseFunctionX, final IEaseFunction pEaseFunctionY, final TextureRegion pTextureRegion,
		final RectangleVertexBuffer pRectangleVertexBuffer)
	{
		return new WallFragment(pBaseX, pBaseY, pToX, pToY, pDurationX, pDurationY, pEaseFunctionX, pEaseFunctionY, pTextureRegion, pRectangleVertexBuffer);
	}

	public static WallFragment create(final float pBaseX, final float pBaseY, final float pToX, final float pToY, final float pDurationX, final float pDurationY,
		final IEaseFunction pEaseFunctionX, final IEaseFunction pEaseFunctionY, final WallFragment.FragmentType pFragmentType)
	{
		WallFragment wallFragment;

		// A and B follow the same pattern as the default branch; only the region and the cached
		// buffer differ.
		switch (pFragmentType)
		{
			case A:

				if (sVertexBufferA == null)
				{
					wallFragment = create(pBaseX, pBaseY, pToX, pToY, pDurationX, pDurationY, pEaseFunctionX, pEaseFunctionY, sTextureRegionA);
					// The buffer the first fragment built is cached for later fragments of type A.
					sVertexBufferA = wallFragment.getVertexBuffer();
				}
				else
				{
					wallFragment = create(pBaseX, pBaseY, pToX, pToY, pDurationX, pDurationY, pEaseFunctionX, pEaseFunctionY, sTextureRegionA, sVertexBufferA);
				}
				break;

			case B:

				if (sVertexBufferB == null)
				{
					wallFragment = create(pBaseX, pBaseY, pToX, pToY, pDurationX, pDurationY, pEaseFunctionX, pEaseFunctionY, sTextureRegionB);
					sVertexBufferB = wallFragment.getVertexBuffer();
				}
				else
				{
					wallFragment = create(pBaseX, pBaseY, pToX, pToY, pDurationX, pDurationY, pEaseFunctionX, pEaseFunctionY, sTextureRegionB, sVertexBufferB);
				}
				break;

			// Covers C and any other value; a null type throws NullPointerException at the switch.
			default:

				if (sVertexBufferC == null)
				{
					wallFragment = create(pBaseX, pBaseY, pToX, pToY, pDurationX, pDurationY, pEaseFunctionX, pEaseFunctionY, sTextureRegionC);
					sVertexBufferC = wallFragment.getVertexBuffer();
				}
				else
				{
					wallFragment = create(pBaseX, pBaseY, pToX, pToY, pDurationX, pDurationY, pEaseFunctionX, pEaseFunctionY, sTextureRegionC, sVertexBufferC);
				}
				break;
		}

		return wallFragment;
	}

}
