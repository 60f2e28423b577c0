/*
 * Empty marker class that records where a mobile element started during HTML conversion.
 */
package me.ele.qichat.core.mqtt.richtext;

class MobileSpan {
}
