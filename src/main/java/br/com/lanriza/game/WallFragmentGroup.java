/*
 * Shatters a wall into ten WallFragment pieces and puts them back after a fixed delay. The static
 * init must run before any group is constructed, because the constructor reads the shared wall
 * height and both boom and recycleAll use the shared scene. boom first recycles any pieces still
 * out, then launches every fragment from the wall's position and registers a one-shot 6-second
 * timer on the scene. When that timer fires, or when recycleAll is called directly, the fragments
 * are recycled. mRecycled makes sure this happens only once per boom.
 */
package br.com.lanriza.game;

import br.com.lanriza.Global;
import br.com.lanriza.game.WallFragment.FragmentType;
import br.com.lanriza.physics.Wall;

import java.util.ArrayList;

import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.util.modifier.ease.EaseBackIn;
import org.anddev.andengine.util.modifier.ease.EaseCubicOut;

public class WallFragmentGroup {
    private final ArrayList<WallFragment> mWallFragments;
    private final float mWallHeight;
    private boolean mRecycled;

    private static float sWallCHeight;
    private static Scene sScene;

    /**
     * Fires once, 6 seconds after boom registers it, and recycles all fragments. boom resets it
     * before registering, so a reused group gets the full 6 seconds again.
     */
    private final TimerHandler mRecycleTimerHandler = new TimerHandler(6f, /*mAutoReset*/false, new ITimerCallback() {
            @Override
            public void onTimePassed(final TimerHandler pTimerHandler) {
                sScene.unregisterUpdateHandler(pTimerHandler);
                recycleAll();
            }
    });

    public static void init(float pWallCHeight, Scene pScene) {
        sWallCHeight = pWallCHeight;
        sScene = pScene;
    }

    public WallFragmentGroup() {
        final ArrayList<WallFragment> wallFragments = new ArrayList<WallFragment>();
        final EaseBackIn easeBackIn = EaseBackIn.getInstance();
        final EaseCubicOut easeCubicOut = EaseCubicOut.getInstance();
        // Starts as recycled, so a recycleAll before the first boom does nothing.
        mRecycled = true;
        // Copies the static wall height at construction time; a later init call does not change
        // groups that were already built.
        mWallHeight = sWallCHeight;
        // A third of the wall height, used as the unit for the fragments' offsets. With a wall
        // height of 300, cube is 99.9 and cube * 1.2 is about 119.9.
        final float cube = mWallHeight * 0.333f;
        final float displayHeight = Global.getInstance().DISPLAY_HEIGHT;
              // Ten fragments, each built from offsets in cube units plus values scaled by the
              // display height. Two of them use cubic-out easing for both eases, where the others
              // use back-in for the second.
              wallFragments.add(WallFragmentFactory.create(0.0f, 0.0f, -displayHeight * 0.20f, displayHeight * 0.9f, 1.0f, 1.2f, easeCubicOut, easeBackIn, FragmentType.B));
              wallFragments.add(WallFragmentFactory.create(cube * 1.2f, cube * 0.8f, -displayHeight * 0.20f, displayHeight * 0.9f, 1.0f, 1.2f, easeCubicOut, easeBackIn, FragmentType.C));
              wallFragments.add(WallFragmentFactory.create(0.0f, 0.0f, -displayHeight * 0.3f, displayHeight * 0.9f, 1.0f, 1.2f, easeCubicOut, easeBackIn, FragmentType.C));
              wallFragments.add(WallFragmentFactory.create(cube * 0.8f, cube, displayHeight * 0.3f, displayHeight * 0.9f, 1.5f, 1.2f, easeCubicOut, easeBackIn, FragmentType.B));
              wallFragments.add(WallFragmentFactory.create(cube * 1.8f, cube, displayHeight * 0.4f, displayHeight * 0.9f, 1.5f, 1.3f, easeCubicOut, easeBackIn, FragmentType.A));
              wallFragments.add(WallFragmentFactory.create(cube * 2.8f, cube * 0.6f, displayHeight * 0.35f, displayHeight * 1.1f, 2.0f, 2.7f, easeCubicOut, easeCubicOut, FragmentType.A));
              wallFragments.add(WallFragmentFactory.create(cube, cube * 2f, -displayHeight * 0.3f, displayHeight * 0.9f, 1.0f, 1.2f, easeCubicOut, easeBackIn, FragmentType.C));
              wallFragments.add(WallFragmentFactory.create(0.0f, cube * 2f, -displayHeight * 0.15f, displayHeight * 0.9f, 1.0f, 1.2f, easeCubicOut, easeBackIn, FragmentType.A));
              wallFragments.add(WallFragmentFactory.create(cube * 1.4f, cube * 2.4f, -displayHeight * 0.2f, displayHeight * 1.1f, 2.0f, 3.0f, easeCubicOut, easeCubicOut, FragmentType.B));
              wallFragments.add(WallFragmentFactory.create(cube*1.8f, cube, displayHeight * 0.1f, displayHeight * 1.0f, 1.1f, 1.3f, easeCubicOut, easeBackIn, FragmentType.C));

        mWallFragments = wallFragments;
    }

    public void boom(Wall pWall) {
        // Recycles the pieces from any earlier boom first, so a second wall breaking within 6
        // seconds restarts them from the new position.
        recycleAll();
        final IShape wallShape = pWall.getShape();
        final float x = wallShape.getX();
        // Centres the wall-height block vertically on the shape. A shape at y 100 with height 300
        // and a wall height of 200 gives y = 100 + (300 - 200) / 2 = 150.
        final float y = wallShape.getY() + (wallShape.getHeight() - mWallHeight) / 2f;
        final ArrayList<WallFragment> wallFragments = mWallFragments;
        for (int i = 0; i < wallFragments.size(); i++) {
            wallFragments.get(i).boom(x, y);
        }
        // Cleared only after the fragments are launched, so that the next recycleAll or the timer
        // recycles them. reset then restarts the 6-second count before the timer is registered
        // again.
        mRecycled = false;
        mRecycleTimerHandler.reset();
        sScene.registerUpdateHandler(mRecycleTimerHandler);
    }

    public void recycleAll() {
        // Skips the work when nothing is out, so the timer callback and a direct call cannot
        // recycle the same pieces twice.
        if (!mRecycled) {
            mRecycled = true;
            sScene.unregisterUpdateHandler(mRecycleTimerHandler);
            final ArrayList<WallFragment> wallFragments = mWallFragments;
            for (int i = 0; i < wallFragments.size(); i++) {
                wallFragments.get(i).recycle();
            }
        }
    }

}
