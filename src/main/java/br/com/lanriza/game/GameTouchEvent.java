/*
 * Hands Android touch events to a listener on the engine's update thread instead of the thread
 * that posted them. Each posting method stores a copy of the event in a shared concurrent queue
 * and queues a runnable on the engine. The runnable's kind picks the listener method, while the
 * event it gets is whichever copy is oldest in the queue.
 */
package br.com.lanriza.game;

import android.view.MotionEvent;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.anddev.andengine.engine.Engine;

public class GameTouchEvent {

    // ===========================================================
    // Listeners
    // ===========================================================

    public interface TouchListener {

        /**
         * Called on the update thread for events posted through firstLaunchTouchEvent;
         * onRegularTouch pairs with regularTouchEvent.
         */
        public void onFirstLaunchTouch(MotionEvent pMotionEvent);

        public void onRegularTouch(MotionEvent pMotionEvent);
    }

    // ===========================================================
    // Fields
    // ===========================================================

    private final TouchListener mTouchListener;
    private final Engine mEngine;
    /**
     * Copies of the posted events, in posting order. Each runnable run takes the oldest, so every
     * event reaches the listener once, in order.
     */
    private final Queue<MotionEvent> mMotionEvents = new ConcurrentLinkedQueue<MotionEvent>();

    /**
     * One runnable per kind is reused; only the event is copied per touch.
     */
    private final Runnable mRegularTouchEventRunnable = new Runnable() {
        @Override
        public void run() {
            mTouchListener.onRegularTouch(mMotionEvents.poll());
        }
    };

    private final Runnable mFirstLaunchTouchEventRunnable = new Runnable() {
        @Override
        public void run() {
            mTouchListener.onFirstLaunchTouch(mMotionEvents.poll());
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
        // MotionEvent.obtain makes a copy because Android may recycle the original once dispatch
        // returns, before the update thread runs; adding it before posting the runnable means the
        // copy is already queued when the runnable polls.
        mMotionEvents.add(MotionEvent.obtain(ev));
        mEngine.runOnUpdateThread(mRegularTouchEventRunnable);
    }

    public void firstLaunchTouchEvent(MotionEvent ev) {
        mMotionEvents.add(MotionEvent.obtain(ev));
        mEngine.runOnUpdateThread(mFirstLaunchTouchEventRunnable);
    }

}
