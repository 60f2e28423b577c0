/*
 * Holds a width and height pair that is set once in the constructor; the class has no setters.
 */
package me.ele.qichat.app.view.scalablevideoview;

public class VideoSize {

    private int width;
    private int height;

    public VideoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }
}
