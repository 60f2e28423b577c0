package me.ele.qichat.app;

import me.ele.qichat.Stands;

/** Robolectric runs this in place of App: the host settings are written before the app starts. */
public class TestApp extends App {
    @Override
    public void onCreate() {
        Stands.pointAppAt(this);
        super.onCreate();
    }
}
