/*
 * Carries no data, so receivers can tell it apart only by its type.
 */
package me.ele.qichat.core.mqtt.event;

public class MarkSendingFailedEvent {
}
