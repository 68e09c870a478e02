package br.com.lanriza.game;

import android.view.MotionEvent;

import org.anddev.andengine.engine.Engine;

/**
 * Forwards touch events to the listener on the engine's update thread instead of the calling
 * thread.
 */
public class GameTouchEvent {

    // ===========================================================
    // Listeners
    // ===========================================================

    public interface TouchListener {

        public void onFirstLaunchTouch(MotionEvent pMotionEvent);

        public void onRegularTouch(MotionEvent pMotionEvent);
    }

    // ===========================================================
    // Fields
    // ===========================================================

    private final TouchListener mTouchListener;
    private final Engine mEngine;
    /**
     * Holds the latest event. A runnable reads it when it runs, not when it is posted, so it
     * passes whatever event was stored last.
     */
    private MotionEvent mMotionEvent;

    /**
     * One runnable per kind is reused, so no object is allocated per touch.
     */
    private final Runnable regularTouchEventRunnable = new Runnable() {
        @Override
        public void run() {
            mTouchListener.onRegularTouch(mMotionEvent);
        }
    };

    private final Runnable firstLaunchTouchEventRunnable = new Runnable() {
        @Override
        public void run() {
            mTouchListener.onFirstLaunchTouch(mMotionEvent);
        }
    };

    // ===========================================================
    // Constructors
    // ===========================================================

    public GameTouchEvent(Engine pEngine, TouchListener pTouchListener) {
        mEngine = pEngine;
        mTouchListener = pTouchListener;
    }

    // ===========================================================
    // Methods
    // ===========================================================

    public void regularTouchEvent(MotionEvent ev) {
        mMotionEvent = ev;
        mEngine.runOnUpdateThread(regularTouchEventRunnable);
    }

    public void firstLaunchTouchEvent(MotionEvent ev) {
        mMotionEvent = ev;
        mEngine.runOnUpdateThread(firstLaunchTouchEventRunnable);
    }

}
