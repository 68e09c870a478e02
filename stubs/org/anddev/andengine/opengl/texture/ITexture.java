// Stand-in for AndEngine's ITexture: a texture's size; nothing is uploaded to a GPU.
package org.anddev.andengine.opengl.texture;

public interface ITexture {

	public int getWidth();

	public int getHeight();
}
