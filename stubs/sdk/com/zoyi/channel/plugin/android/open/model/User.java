// Stand-in for the Channel Talk SDK: the chat user that a successful boot hands its callback
// (MainActivity takes it and reads nothing from it).
package com.zoyi.channel.plugin.android.open.model;

public class User {
}
