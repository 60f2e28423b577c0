/*
 * Holds one image folder's name, image count, cover path and image list.
 */
package me.ele.qichat.photonew;

import java.util.List;

public class PictureBucket {
    public String bucketName;
    public int count = 0;
    public String firstImagePath;
    public List<PictureItem> imageList;
}
