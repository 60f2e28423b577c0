/*
 * Declares an empty public class with no fields or methods.
 */
package me.ele.qichat.ui.channel;

public class ChannelPlaceholder {
}
