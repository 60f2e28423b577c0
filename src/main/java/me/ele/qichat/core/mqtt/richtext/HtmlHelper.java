/*
 * Declares an empty package-private class with no fields or methods.
 */
package me.ele.qichat.core.mqtt.richtext;

class HtmlHelper {
}
