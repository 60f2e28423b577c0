package me.ele.qichat.core.mqtt.dispatch;

/**
 * 占位
 */
class Placeholder {
}
