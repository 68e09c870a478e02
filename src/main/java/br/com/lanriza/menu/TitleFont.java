/*
 * Pairs two shadow fonts made from the same asset and color, the first 1.3 times the given size
 * and truncated, so 40 gives 52. It loads both together.
 */
package br.com.lanriza.menu;

import android.content.Context;

import org.anddev.andengine.engine.Engine;

public class TitleFont {
    private final ShadowFont mShadowFontA;
    private final ShadowFont mShadowFontB;

    public TitleFont(final int pSize, final Context pContext, final String pAssetPath, final int pColor) {
        this.mShadowFontA = new ShadowFont((int) (pSize * 1.3f), pContext, pAssetPath, pColor);
        this.mShadowFontB = new ShadowFont(pSize, pContext, pAssetPath, pColor);
    }

    public ShadowFont getFontA() {
        return this.mShadowFontA;
    }

    public ShadowFont getFontB() {
        return this.mShadowFontB;
    }

    public void load(final Engine pEngine) {
        this.mShadowFontA.load(pEngine);
        this.mShadowFontB.load(pEngine);
    }
}
