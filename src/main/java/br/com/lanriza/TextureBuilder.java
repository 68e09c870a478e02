/*
 * Black-pawn packing builder for bitmap atlases that passes the SVG atlas factory's spacing
 * constant to its parent as the gap between packed sources.
 */
package br.com.lanriza;

import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.anddev.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureBuilder;

public class TextureBuilder extends BlackPawnTextureBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>{
	
	public TextureBuilder(){
		super(SVGBitmapTextureAtlasFactory.TEXTURE_ATLAS_SOURCE_SPACING);
	}
}
