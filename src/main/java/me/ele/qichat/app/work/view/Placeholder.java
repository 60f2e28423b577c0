/*
 * Empty class with no fields or methods, so it holds no state and has no behaviour.
 */
package me.ele.qichat.app.work.view;

class Placeholder {
}
