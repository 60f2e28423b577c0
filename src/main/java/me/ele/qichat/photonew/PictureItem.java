/*
 * One image in the picker; it is serializable and sorts newest first by date_modified.
 */
package me.ele.qichat.photonew;

import java.io.Serializable;

public class PictureItem implements Serializable, Comparable<PictureItem> {
    public String imageId;
    public String imagePath;
    public String thumbnailPath;

    public boolean isSelected = false;

    public long date_modified;

    @Override
    public int compareTo(PictureItem another) {
        // Subtracts this item's time from the other's: other 200 and this 100 give 100, so this
        // item sorts later and larger timestamps come first.
        return (int) (another.getDate_modified() - getDate_modified());
    }

    public long getDate_modified() {
        return date_modified;
    }

    public void setDate_modified(long date_modified) {
        this.date_modified = date_modified;
    }

    @Override
    public String toString() {
        return imagePath;
    }
}
