/*
 * Declares a public class with no fields or methods.
 */
package me.ele.qichat.app.work.workbench2;

public class WorkBenchHolder {
}
