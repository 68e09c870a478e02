// Stand-in for AndEngine's FontFactory: opens the font asset (a missing one fails, as on a device)
// and makes a Font of its typeface; renders nothing.
package org.anddev.andengine.opengl.font;

import android.content.Context;
import android.graphics.Typeface;

import java.io.IOException;

import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class FontFactory {

	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	public static Font createFromAsset(final BitmapTextureAtlas pBitmapTextureAtlas, final Context pContext, final String pAssetPath, final float pSize,
			final boolean pAntiAlias, final int pColor) {
		return new Font(pBitmapTextureAtlas, createTypeface(pContext, pAssetPath), pSize, pAntiAlias, pColor);
	}

	public static Font createStrokeFromAsset(final BitmapTextureAtlas pBitmapTextureAtlas, final Context pContext, final String pAssetPath, final float pSize,
			final boolean pAntiAlias, final int pColor, final float pStrokeWidth, final int pStrokeColor) {
		// The stroke is drawing only: the text measures as without it.
		return createFromAsset(pBitmapTextureAtlas, pContext, pAssetPath, pSize, pAntiAlias, pColor);
	}

	private static Typeface createTypeface(final Context pContext, final String pAssetPath) {
		final String path = sAssetBasePath + pAssetPath;
		try {
			pContext.getAssets().open(path).close();
		} catch (final IOException e) {
			throw new RuntimeException("Font asset not found " + path, e);
		}
		return Typeface.createFromAsset(pContext.getAssets(), path);
	}
}
