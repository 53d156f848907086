/*
 * Builds a row of round dots matching a ViewPager's page count and colours the one for the current
 * page. setViewPager must run before the dots can be built, because both helpers read mViewPager.
 * It hooks page selection to updateDots and adapter swaps to makeDots, then builds once at once.
 * makeDots always ends by calling updateDots, so a rebuilt row is coloured right away.
 */
package it.teltarex;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Page dots under a ViewPager: one dot a page, the current page's dot selected and coloured
 * pageControlSelected.
 */
public class PageControlView extends LinearLayout {
    private static final String TAG = "_PageControlView";
    /**
     * Sizes are in dp and become pixels in makeDots using the screen density.
     */
    private static final int DOT_SIZE_DP = 7;
    private static final int DOT_MARGIN_DP = 4;

    private ViewPager mViewPager;

    public PageControlView(Context context) {
        super(context);
        init();
    }

    public PageControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Dots sit side by side, centred in the view.
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots();
            }
        });
        mViewPager.addOnAdapterChangeListener(new ViewPager.OnAdapterChangeListener() {
            @Override
            public void onAdapterChanged(@NonNull ViewPager viewPager, @Nullable PagerAdapter oldAdapter, @Nullable PagerAdapter newAdapter) {
                // A new adapter can have a different page count, so the whole row is rebuilt
                // rather than recoloured.
                makeDots();
            }
        });
        makeDots();
    }

    private void makeDots() {
        // Clearing first means a rebuild never leaves extra dots, and a null adapter leaves the
        // row empty.
        removeAllViews();
        if (mViewPager.getAdapter() == null) {
            return;
        }
        Log.d(TAG, "page count = " + mViewPager.getAdapter().getCount());
        float density = getResources().getDisplayMetrics().density;
        // Example: at density 2.0 a dot is round(7 × 2.0) = 14 px square and each margin is
        // round(4 × 2.0) = 8 px. Neighbouring dots are therefore 8 + 8 = 16 px apart.
        int size = Math.round(DOT_SIZE_DP * density);
        int margin = Math.round(DOT_MARGIN_DP * density);
        for (int i = 0; i < mViewPager.getAdapter().getCount(); i++) {
            LayoutParams layoutParams = new LayoutParams(size, size);
            layoutParams.setMargins(margin, margin, margin, margin);
            addView(new View(getContext()), layoutParams);
        }
        updateDots();
    }

    private void updateDots() {
        // Child index i stands for page i. If the current item has no matching child, for example
        // with no dots, none is selected.
        int current = mViewPager.getCurrentItem();
        for (int i = 0; i < getChildCount(); i++) {
            View dot = getChildAt(i);
            dot.setSelected(i == current);
            // Each dot gets a new oval drawable on every update, and its colour is set directly
            // from the two colour resources.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(ContextCompat.getColor(getContext(), i == current ? R.color.pageControlSelected : R.color.pageControlNormal));
            dot.setBackground(drawable);
        }
    }
}
