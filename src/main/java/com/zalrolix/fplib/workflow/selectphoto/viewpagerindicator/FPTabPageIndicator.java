/*
 * Page indicator that reports when a touch-driven scroll has come to rest. Each scroll change
 * calls checkAgain, which restarts a 100 ms Timer. onTouchEvent stores a copy of the latest touch.
 * When a timer task finds that copy is an ACTION_UP, it releases the copy and tells the listener
 * the last scroll offset. After construction, the event and ntimer fields are shared with timer
 * threads and are accessed under mLock.
 */
package com.zalrolix.fplib.workflow.selectphoto.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.viewpagerindicator.IconTitlePageIndicator;

import java.util.Timer;
import java.util.TimerTask;

public class FPTabPageIndicator extends IconTitlePageIndicator {
    /**
     * Owned copy of the latest touch event, recycled before it is replaced or cleared; null again
     * once an end of scroll has been reported.
     */
    private MotionEvent event;
    private OnTabPageEndScrollListener mOnEndScrollListener;
    /**
     * The only timer whose task may act; a task from an older timer sees a different value here
     * and returns.
     */
    private Timer ntimer = new Timer();
    private final Object mLock = new Object();

    public FPTabPageIndicator(Context context) {
        super(context);
    }

    public FPTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnEndScrollListener(OnTabPageEndScrollListener listener) {
        mOnEndScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Each scroll step cancels the pending check and starts a new one with the new offset, so
        // a check only completes after steps pause for 100 ms.
        checkAgain(l, oldl);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * Left edge of a tab, as the sum of getImageViewWidth for every index before it; with widths
     * 100, 120 and 80, index 2 gives 220 and index 0 gives 0.
     */
    public int getCurrentLeftPos(int index) {
        int pos = 0;
        for (int i = 0; i < index; ++i) {
            pos += getImageViewWidth(i);
        }
        return pos;
    }

    /**
     * Returns the first index whose running right edge passes pos; with widths 100 and 120, pos
     * 150 skips 100 and stops at 220, giving 1. A pos beyond every counted width falls back to 0.
     */
    public int getIndexByPosition(int pos) {
        int right = 0;
        for (int i = 0; i < getChildCount(); ++i) {
            right += getImageViewWidth(i);
            if (right > pos) {
                return i;
            }
        }
        return 0;
    }

    public void checkAgain(final int x, final int oldX) {
        try {
            synchronized (mLock) {
            if (ntimer != null) {
                // Timer.cancel drops the old timer's pending task, so normally only the newest
                // check runs.
                ntimer.cancel();
            }
            ntimer = new Timer();
            final Timer timer = ntimer;
            ntimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    boolean ended = false;
                    synchronized (mLock) {
                        // A task already running when its timer was replaced still reaches this
                        // point, so it compares identities and quits.
                        if (ntimer != timer) {
                            return;
                        }
                        if (event != null && event.getAction() == android.view.MotionEvent.ACTION_UP) {
                            // 这里代表滚动停止
                            event.recycle();
                            event = null;
                            ended = true;
                        } else {
                            // Without a stored ACTION_UP (no touch yet, or the finger still down),
                            // the check repeats every 100 ms, except at offset 0, where polling
                            // stops with no report.
                            if (x == 0) {
                                return;
                            }
                            // Re-entering mLock here is allowed because Java monitors are
                            // reentrant.
                            checkAgain(x, oldX);
                        }
                    }
                    // The flag is set inside the lock and acted on after it, so the listener runs
                    // without holding mLock, on the timer's thread rather than the UI thread.
                    if (ended && mOnEndScrollListener != null) {
                        mOnEndScrollListener.onEndScroll(FPTabPageIndicator.this, x);
                    }
                }
            }, 100);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A copy is kept so the timer task can tell whether the finger has lifted.
        synchronized (mLock) {
            if (event != null) {
                event.recycle();
            }
            // The previous copy is recycled first, so at most one copy is held at a time.
            event = MotionEvent.obtain(ev);
        }
        Logger.d("test", "event = " + ev.getAction());
        if (ev.getAction() == android.view.MotionEvent.ACTION_UP) {
            Logger.d("test", "up");
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Runs after the base class rebuilds its views, so the descriptions land on the fresh tab
        // views; children of each IcsLinearLayout get PhotoSource_0, PhotoSource_1 and so on by
        // position.
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v instanceof IcsLinearLayout) {
                for (int j = 0; j < ((IcsLinearLayout) v).getChildCount(); ++j){
                    ((IcsLinearLayout) v).getChildAt(j).setContentDescription("PhotoSource_" + j);
                }
            }
        }
    }

    public interface OnTabPageEndScrollListener {
        /**
         * location is the horizontal scroll offset that was passed to checkAgain for the scroll
         * that ended.
         */
        void onEndScroll(FPTabPageIndicator v, int location);
    }
}
