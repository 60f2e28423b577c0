/*
 * Declares an empty package-private class with no members.
 */
package me.ele.qichat.core.mqtt.dispatch;

class DatabaseConstants {
}
