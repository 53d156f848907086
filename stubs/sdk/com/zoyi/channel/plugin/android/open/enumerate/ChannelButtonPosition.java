// Stand-in for the Channel Talk SDK: the side of the screen that the chat button sits on.
package com.zoyi.channel.plugin.android.open.enumerate;

public enum ChannelButtonPosition {
    LEFT,
    RIGHT
}
