// Stand-in for AndEngine's SVG extension region factory: opens the SVG asset (a missing one fails, as
// on a device) and returns a region of exactly the asked size that remembers the asset; nothing is
// parsed or rasterised.
package org.anddev.andengine.extension.svg.opengl.texture.atlas.bitmap;

import android.content.Context;

import java.io.IOException;

import org.anddev.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class SVGBitmapTextureAtlasTextureRegionFactory {

	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	public static TextureRegion createFromAsset(final BuildableBitmapTextureAtlas pBuildableBitmapTextureAtlas, final Context pContext, final String pAssetPath, final int pWidth,
			final int pHeight) {
		final String path = sAssetBasePath + pAssetPath;
		try {
			pContext.getAssets().open(path).close();
		} catch (final IOException e) {
			throw new IllegalArgumentException("Failed loading SVG asset: " + path, e);
		}
		return new TextureRegion(pBuildableBitmapTextureAtlas, 0, 0, pWidth, pHeight, path);
	}
}
