/*
 * Holds the shared GroupTaskProcessor, created during class initialization.
 */
package me.ele.qichat.core.mqtt.dispatch;

class GroupTaskProcessorHolder {
    static GroupTaskProcessor instance = new GroupTaskProcessor();
}
