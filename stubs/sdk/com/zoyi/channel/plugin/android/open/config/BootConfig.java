// Stand-in for the Channel Talk SDK: what ChannelIO.boot boots with (plugin key, button option).
package com.zoyi.channel.plugin.android.open.config;

import com.zoyi.channel.plugin.android.open.option.ChannelButtonOption;

/**
 * Holds only the plugin key and the button option. The SDK's BootConfig takes more settings.
 */
public class BootConfig {
    private final String mPluginKey;
    private ChannelButtonOption mChannelButtonOption;

    private BootConfig(String pluginKey) {
        mPluginKey = pluginKey;
    }

    public static BootConfig create(String pluginKey) {
        return new BootConfig(pluginKey);
    }

    public BootConfig setChannelButtonOption(ChannelButtonOption channelButtonOption) {
        mChannelButtonOption = channelButtonOption;
        return this;
    }

    public String getPluginKey() {
        return mPluginKey;
    }

    public ChannelButtonOption getChannelButtonOption() {
        return mChannelButtonOption;
    }
}
