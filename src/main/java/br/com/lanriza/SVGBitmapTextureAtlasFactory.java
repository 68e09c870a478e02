package br.com.lanriza;

import android.content.Context;

import java.util.ArrayList;

import org.anddev.andengine.extension.svg.opengl.texture.atlas.bitmap.SVGBitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;

/**
 * Packs SVG assets into one atlas, placed side by side with fixed spacing.
 */
public class SVGBitmapTextureAtlasFactory {
	/** Texture atlas source spacing.*/
	public static final int TEXTURE_ATLAS_SOURCE_SPACING = 35;
	
	/**
	 * Create a BuildableBitmapTextureAtlas from a texture region list.
	 * SVG files need to be on asset folder.
	 * @param pContext context.
	 * @param pTextures array of texture regions that will compose the texture atlas.
	 * @param pTextureOptions texture options.
	 * @return buildable bitmap texture atlas.
	 */
	public static BuildableBitmapTextureAtlas createFromTextureRegionList(Context pContext, ArrayList<TextureRegionDefinition> pTextures, TextureOptions pTextureOptions) {
		// The atlas size is fixed from the definitions before any region is added.
		final BuildableBitmapTextureAtlas textureAtlas = new BuildableBitmapTextureAtlas(getWidth(pTextures), getHeight(pTextures), pTextureOptions);
		
		try {
			TextureRegionDefinition texture;
			for(int i = 0; i < pTextures.size(); i++) {
				texture = pTextures.get(i);
				texture.setTextureRegion(SVGBitmapTextureAtlasTextureRegionFactory.createFromAsset(textureAtlas, pContext, texture.getAssetPath(), texture.getWidth(), texture.getHeight()));
			}
			
			return textureAtlas;
		} catch (Exception e) {
			// A region that failed to load is reported here, not found empty later.
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 * Returns the height for a buildable bitmap texture atlas.
	 * @param pTextures array of texture regions that will compose the texture atlas.
	 * @return height.
	 */
	public static int getHeight(ArrayList<TextureRegionDefinition> pTextures) {
		// Starts from the first entry, so an empty list throws IndexOutOfBoundsException.
		int height = pTextures.get(0).getHeight();
		TextureRegionDefinition texture;
		int i;
		for(i = 0; i < pTextures.size(); i++) {
			texture = pTextures.get(i);
			if(texture.getHeight() > height)
				height = texture.getHeight();
		}
		
		// Tallest region plus one spacing per region. E.g. tallest 100 with 3 regions gives 100 +
		// 105 = 205, which is then passed to Util.getPowerOfTwo.
		height += i * TEXTURE_ATLAS_SOURCE_SPACING;
		
		return Util.getPowerOfTwo(height);
	}
	
	/**
	 * Returns the width for a buildable bitmap texture atlas.
	 * @param pTextures array of texture regions that will compose the texture atlas.
	 * @return width.
	 */
	public static int getWidth(ArrayList<TextureRegionDefinition> pTextures) {
		int width = 0;
		for(int i = 0; i < pTextures.size(); i++)
			width += pTextures.get(i).getWidth() + TEXTURE_ATLAS_SOURCE_SPACING;
		
		return Util.getPowerOfTwo(width);
	}
}
