/*
 * Builds two fonts of the same size from one asset, one in the requested color and one in black
 * for a shadow, each on its own bilinear-filtered atlas. Its load hands both atlases to the
 * engine's texture manager and both fonts to its font manager.
 */
package br.com.lanriza.menu;

import android.content.Context;
import android.graphics.Color;

import br.com.lanriza.FontAtlas;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.font.FontFactory;
import org.anddev.andengine.opengl.texture.TextureOptions;

public class ShadowFont {
    private final int mSize;

    private final FontAtlas mFontAtlasA;
    private final FontAtlas mFontAtlasB;

    private final Font mFontA;
    private final Font mFontB;

    public ShadowFont(final int pSize, final Context pContext, final String pAssetPath, final int pColor) {
        this.mSize = pSize;

        this.mFontAtlasA = new FontAtlas(mSize, TextureOptions.BILINEAR);
        this.mFontAtlasB = new FontAtlas(mSize, TextureOptions.BILINEAR);

        this.mFontA = FontFactory.createFromAsset(mFontAtlasA, pContext, pAssetPath, mSize, true, pColor);
        // The second font is black whatever pColor is, and ShadowText draws it under the first.
        this.mFontB = FontFactory.createFromAsset(mFontAtlasB, pContext, pAssetPath, mSize, true, Color.BLACK);
    }

    public void load(final Engine pEngine) {
        pEngine.getTextureManager().loadTextures(this.mFontAtlasA, this.mFontAtlasB);
        pEngine.getFontManager().loadFonts(this.mFontA, this.mFontB);
    }

    public Font getFontA() {
        return this.mFontA;
    }

    public Font getFontB() {
        return this.mFontB;
    }

    public int getSize() {
        return this.mSize;
    }
}
