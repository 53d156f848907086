/*
 * Extends ViewPager so it flips through hero pages by itself. setup() records the page count and
 * starts a java.util.Timer, which fires on its own thread and posts each page change to the UI
 * thread through the main activity. The timer is cancelled by a repeated setup and when the view
 * leaves the window, so setup must be called again to resume after a reattach.
 */
package it.teltarex.home;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import it.teltarex.MainActivity;

import java.util.Timer;
import java.util.TimerTask;

public class HeroViewPager extends ViewPager {
    private HeroViewPager mViewPager;
    private Timer mTimer;
    private int mPageCount = 0;

    public HeroViewPager(@NonNull Context context) {
        super(context);
    }

    public HeroViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * interval is in seconds and is unboxed, so it must not be null when there are two or more
     * pages.
     */
    public void setup(Integer interval, int pageCount) {
        mPageCount = pageCount;
        mViewPager = this;
        // A pager set up again keeps one timer.
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (pageCount < 2) {
            return;
        }
        pageSwitcher(interval);
    }

    // A pager taken off the screen stops its timer.
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    // Advances one page every given number of seconds, wrapping back to the first page.
    private void pageSwitcher(int seconds) {
        mTimer = new Timer();
        // The first switch also waits a full interval: 5 seconds gives a 5000 ms delay and a 5000
        // ms period.
        mTimer.scheduleAtFixedRate(new ViewPagerTask(), seconds * 1000, seconds * 1000);
    }

    /**
     * Timer tasks run off the UI thread, so the page change is posted with runOnUiThread. Example:
     * with 3 pages, page 2 moves to index 3, which is out of range and becomes 0.
     */
    class ViewPagerTask extends TimerTask {
        @Override
        public void run() {
            MainActivity.getMainActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int nextPageIndex = mViewPager.getCurrentItem() + 1;
                    if (nextPageIndex >= mPageCount) {
                        nextPageIndex = 0;
                    }
                    mViewPager.setCurrentItem(nextPageIndex);
                }
            });
        }
    }
}
