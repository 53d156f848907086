// Stand-in for the Channel Talk SDK: where the chat button sits (side and margins).
package com.zoyi.channel.plugin.android.open.option;

import androidx.annotation.NonNull;

import com.zoyi.channel.plugin.android.open.enumerate.ChannelButtonPosition;

/**
 * Keeps the chat button's side and margins exactly as they are passed.
 */
public class ChannelButtonOption {
    private final ChannelButtonPosition mPosition;
    private final float mXMargin;
    private final float mYMargin;

    public ChannelButtonOption(@NonNull ChannelButtonPosition position, float xMargin, float yMargin) {
        mPosition = position;
        mXMargin = xMargin;
        mYMargin = yMargin;
    }

    public ChannelButtonPosition getPosition() {
        return mPosition;
    }

    public float getXMargin() {
        return mXMargin;
    }

    public float getYMargin() {
        return mYMargin;
    }
}
