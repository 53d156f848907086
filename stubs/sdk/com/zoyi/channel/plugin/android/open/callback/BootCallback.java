// Stand-in for the Channel Talk SDK: the callback that ChannelIO.boot answers.
package com.zoyi.channel.plugin.android.open.callback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zoyi.channel.plugin.android.open.enumerate.BootStatus;
import com.zoyi.channel.plugin.android.open.model.User;

public interface BootCallback {
    void onComplete(@NonNull BootStatus bootStatus, @Nullable User user);
}
