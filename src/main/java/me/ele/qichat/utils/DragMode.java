/*
 * Package-private enum holding three constants, None, Move and Grow, and nothing else.
 */
package me.ele.qichat.utils;

enum DragMode {

    None, Move, Grow
}
