/*
 * Builds sized image URLs through ChatApi2 from sizes derived from the screen width. Thumbnails
 * fit a cell one third of the screen wide with a 24:25 aspect, and are never narrower or shorter
 * than half that cell.
 */
package me.ele.qichat.core.mqtt.richtext;

import me.ele.qichat.app.AppConstants;
import me.ele.qichat.core.api.ChatApi2;

/**
 * Image URL provider. generate url base on param
 */
public class ImageUrlProvider {
    private static ImageUrlProvider instance;
    private static int itemWidth = 0, itemHeight = 0, halfWidth = 0, halfHeight = 0;

    /**
     * The sizes are static and computed once, from the screen width at the first getInstance call.
     * Example: width 1080 gives a 360x375 cell with halves of 180 and 187.
     */
    private ImageUrlProvider() {
        itemWidth = (int) ((float) AppConstants.ScreenWidth / 3);
        itemHeight = (int) (itemWidth * 25f / 24f);
        halfWidth = itemWidth / 2;
        halfHeight = itemHeight / 2;
    }

    public static synchronized ImageUrlProvider getInstance() {
        if (instance == null) {
            instance = new ImageUrlProvider();
        }
        return instance;
    }

    public String getBigImageUrl(String url) {
        return ChatApi2.getImageUrl(url, AppConstants.ScreenWidth, AppConstants.ScreenHeight);
    }

    /**
     * ratio is treated as width over height. With a 360x375 cell, ratio 2 gives 360x180, which is
     * raised to 360x187. Ratio 0.4 gives 150x375, which is raised to 180x375.
     */
    public String getSmallImageUrl(String url, float ratio) {
        int imgW, imgH = 0;

        if (ratio > 1) {
            imgW = itemWidth;
            imgH = (int) (itemWidth / ratio);
            if (imgH <= halfHeight) {
                imgH = halfHeight;
            }
        } else {
            imgW = (int) (itemHeight * ratio);
            imgH = itemHeight;
            if (imgW <= halfWidth) {
                imgW = halfWidth;
            }
        }
        return ChatApi2.getImageUrl(url, imgW, imgH);
    }
}
