package it.teltarex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be held. While held, touches are not taken by the pager, so only
 * setCurrentItem (the tab bar) changes pages.
 */
public class HoldableViewPager extends ViewPager {
    private boolean mSwipeHold = false;

    public HoldableViewPager(@NonNull Context context) {
        super(context);
    }

    public HoldableViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeHold(boolean swipeHold) {
        mSwipeHold = swipeHold;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mSwipeHold) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mSwipeHold) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }
}
