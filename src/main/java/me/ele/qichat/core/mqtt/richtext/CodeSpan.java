/*
 * Empty marker class that records where a code element started during HTML conversion.
 */
package me.ele.qichat.core.mqtt.richtext;

class CodeSpan {
}
