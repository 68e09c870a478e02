/*
 * Holds an asset path and pixel size for a texture region, along with the TextureRegion that is
 * set later. getTextureRegion returns null until setTextureRegion has been called. Path, width and
 * height are fixed at construction.
 */
package br.com.lanriza;

import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class TextureRegionDefinition {
	private TextureRegion mBaseTextureRegion;
	private String mAssetPath;
	private int mWidth;
	private int mHeight;
	
    public TextureRegionDefinition(String pAssetPath, int pWidth, int pHeight) {
        this.mAssetPath = pAssetPath;
        this.mWidth = pWidth;
        this.mHeight = pHeight;
    }

    /**
     * Square shorthand: pSize becomes both the width and the height.
     */
    public TextureRegionDefinition(String pAssetPath, int pSize) {
        this.mAssetPath = pAssetPath;
        this.mWidth = pSize;
        this.mHeight = pSize;
    }
 
    public int getWidth() {
        return this.mWidth;
    }
 
    public int getHeight() {
        return this.mHeight;
    }
 
    public String getAssetPath() {
        return this.mAssetPath;
    }

    public void setTextureRegion(TextureRegion pBaseTextureRegion) {
        this.mBaseTextureRegion = pBaseTextureRegion;
    }

    public TextureRegion getTextureRegion() {
        return this.mBaseTextureRegion;
    }
}
