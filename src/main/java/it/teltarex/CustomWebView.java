/*
 * Extends the platform WebView so that one listener hears every scroll offset change after the
 * superclass has handled it. Setting a new listener replaces the old one, and setting null turns
 * reporting off.
 */
package it.teltarex;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView that reports its scroll position changes to one callback.
 */
public class CustomWebView extends WebView {
    private static final String TAG = "_CustomWebView";

    private OnScrollChangedCallback mOnScrollChangedCallback;

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass runs first, so the view's own scroll handling is done before the listener
        // sees the offsets.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedCallback != null) {
            mOnScrollChangedCallback.onScroll(l, t, oldl, oldt);
        }
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback onScrollChangedCallback) {
        mOnScrollChangedCallback = onScrollChangedCallback;
    }

    public interface OnScrollChangedCallback {
        /**
         * l and t are the new horizontal and vertical scroll offsets in pixels, and oldl and oldt
         * are the previous ones, as View.onScrollChanged passes them.
         */
        void onScroll(int l, int t, int oldl, int oldt);
    }
}
