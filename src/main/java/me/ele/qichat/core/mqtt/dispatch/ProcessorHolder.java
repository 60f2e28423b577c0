/*
 * Holds the single MessageProcessor, which is created when this class is first initialized.
 */
package me.ele.qichat.core.mqtt.dispatch;

class ProcessorHolder {
    static MessageProcessor instance = new MessageProcessor();
}
