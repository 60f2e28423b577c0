/*
 * Holds the one shared AutoSignManager, built when this class is first accessed.
 */
package me.ele.qichat.signin.activity.autosign;

final class SingletonHolder {
    public static AutoSignManager INSTANCES = new AutoSignManager();
}
