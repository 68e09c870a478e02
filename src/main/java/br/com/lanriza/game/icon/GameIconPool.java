/*
 * Pool of GameIcons that lets icons share one vertex buffer. The first allocation passes null to
 * onCreate and keeps the vertex buffer of the icon it gets back. Every later allocation hands that
 * kept buffer to onCreate.
 */
package br.com.lanriza.game.icon;

import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;
import org.anddev.andengine.util.pool.GenericPool;

public class GameIconPool extends GenericPool<GameIcon> {

    private RectangleVertexBuffer mSharedVertexBuffer;
    private boolean mIsFirst = true;

    public GameIcon onCreate(RectangleVertexBuffer pVertexBuffer) {
        return null;
    }

    @Override
    protected GameIcon onAllocatePoolItem() {
        if (mIsFirst) {
            mIsFirst = false;
            final GameIcon gameIcon = onCreate(null);
            mSharedVertexBuffer = gameIcon.getVertexBuffer();
            return gameIcon;
        } else {
            return onCreate(mSharedVertexBuffer);
        }
    }
}
