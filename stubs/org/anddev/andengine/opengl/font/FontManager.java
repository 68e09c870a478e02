// Stand-in for AndEngine's FontManager: there are no glyphs to make or upload, so loading does nothing.
package org.anddev.andengine.opengl.font;

public class FontManager {

	public FontManager() {
	}

	public void loadFont(final Font pFont) {
	}

	public void loadFonts(final Font... pFonts) {
	}

	public void reloadFonts() {
	}
}
