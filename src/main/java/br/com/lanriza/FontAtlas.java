package br.com.lanriza;

import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

/**
 * Representa um atlas de textura para fonte, se adequando ao tamanho pedido.
 */
public class FontAtlas extends BitmapTextureAtlas {
	
	/**
	 * Atlas width and height both derive from fontSize through Util, so callers never size the
	 * texture directly.
	 */
	public FontAtlas(int fontSize, TextureOptions textureOptions) throws IllegalArgumentException {
		super(Util.getFontAtlasWidth(fontSize), Util.getFontAtlasHeight(fontSize), textureOptions);
	}

}
