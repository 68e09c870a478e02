/*
 * Stacks miniatures in a vertical column, in the order they were added. add attaches a miniature
 * and appends it only once. remove drops it from the stack at once but detaches it later, on the
 * update thread. update lays out every stacked miniature again after each change.
 */
package br.com.lanriza.game.icon;

import br.com.lanriza.Global;
import br.com.lanriza.activity.GameActivity;

import java.util.Stack;

import org.anddev.andengine.entity.primitive.Rectangle;

public class MiniatureContainer extends Rectangle {
    private final Stack<Miniature> mMiniatureStack;
    private final float mMiniatureDistance;
    private final GameActivity mGame;

    public MiniatureContainer(final float pY, final GameActivity pGame) {
        // Zero-sized rectangle that serves as the parent, so its children are placed relative to
        // its position.
        super(Global.getInstance().getDisplayWidth(2.0f), pY, 0, 0);
        mGame = pGame;
        mMiniatureStack = new Stack<Miniature>();
        mMiniatureDistance = Global.getInstance().getDisplayWidth(2.0f);
    }

    public void add(final Miniature pMiniature) {
        // Adding a miniature that is already in the stack does nothing, so no miniature appears
        // twice.
        if (!mMiniatureStack.contains(pMiniature)) {
            // A miniature whose deferred removal has not run yet is still attached.
            if (!pMiniature.hasParent())
                this.attachChild(pMiniature);
            mMiniatureStack.add(pMiniature);
            update();
        }
    }

    public void remove(final Miniature pMiniature) {
        if (mMiniatureStack.remove(pMiniature)) {
            // Detaching is deferred to the update thread; a miniature added again before the
            // runnable runs stays attached.
            mGame.runOnUpdateThread(new Runnable() {
                @Override
                public void run() {
                    if (!mMiniatureStack.contains(pMiniature))
                        MiniatureContainer.this.detachChild(pMiniature);
                    // Lays out the remaining miniatures again, so they close the gap left by the
                    // removed one.
                    update();
                }
            });
        }
    }
    /**
     * Places miniatures from top to bottom with a gap before each one. With a distance of 10 and
     * heights of 40, they land at y 10, 60 and 110.
     */
    public void update(){
        float pos = 0;
        final Stack<Miniature> miniatures = mMiniatureStack;
        for(int i = 0; i < miniatures.size(); i++) {
            pos += mMiniatureDistance;
            miniatures.get(i).setPosition(0, pos);
            pos += miniatures.get(i).getHeight();
        }
    }
}
