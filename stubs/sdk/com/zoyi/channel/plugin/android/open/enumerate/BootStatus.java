// Stand-in for the Channel Talk SDK: the outcome that ChannelIO.boot answers its callback with.
package com.zoyi.channel.plugin.android.open.enumerate;

public enum BootStatus {
    SUCCESS,
    NOT_INITIALIZED,
    INVALID_PLUGIN_KEY
}
