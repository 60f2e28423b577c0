/*
 * Declares a final class with no declared members at all.
 */
package me.ele.qichat;

public final class EmptyHolder {
}
