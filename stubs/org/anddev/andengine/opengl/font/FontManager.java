// Stand-in for AndEngine's FontManager: remembers which fonts were loaded; makes no glyphs.
package org.anddev.andengine.opengl.font;

import java.util.ArrayList;

public class FontManager {

	private final ArrayList<Font> mFontsLoaded = new ArrayList<Font>();
	private int mReloadCount;

	public FontManager() {
	}

	public void loadFont(final Font pFont) {
		if(!this.mFontsLoaded.contains(pFont)) {
			this.mFontsLoaded.add(pFont);
		}
	}

	public void loadFonts(final Font... pFonts) {
		for(final Font font : pFonts) {
			this.loadFont(font);
		}
	}

	public void reloadFonts() {
		this.mReloadCount++;
	}

	public boolean isFontLoaded(final Font pFont) {
		return this.mFontsLoaded.contains(pFont);
	}

	public int getReloadCount() {
		return this.mReloadCount;
	}
}
