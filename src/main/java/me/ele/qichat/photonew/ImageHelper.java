/*
 * Loads picture metadata from the Android media store into a cached list of buckets. init must run
 * first to supply a content resolver; without it a load yields an empty list. A load first maps
 * image ids to thumbnail paths, then reads every image row, groups items by album name in order of
 * first appearance and puts an all-pictures bucket at the front. The list is kept and returned
 * again until a refresh is asked for.
 */
package me.ele.qichat.photonew;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's pictures from the media store and groups them into buckets (albums). The
 * first bucket holds every picture; each bucket is sorted newest first.
 */
class ImageHelper {

    private static ImageHelper instance;

    private ContentResolver resolver;

    private List<PictureBucket> buckets;

    static ImageHelper getHelper() {
        if (instance == null) {
            instance = new ImageHelper();
        }
        return instance;
    }

    void init(Context context) {
        resolver = context.getApplicationContext().getContentResolver();
    }

    /**
     * @param refresh true reads the media store again; false reuses the last result if there is one
     */
    List<PictureBucket> getImagesBucketList(boolean refresh) {
        if (refresh || buckets == null) {
            buckets = loadBuckets();
        }
        return buckets;
    }

    private Map<String, String> loadThumbnails() {
        Map<String, String> thumbnails = new HashMap<>();
        Cursor cursor = null;
        try {
            cursor = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA},
                    null, null, null);
            // Later rows with the same image id overwrite earlier ones, so each image keeps one
            // thumbnail path.
            while (cursor != null && cursor.moveToNext()) {
                thumbnails.put(cursor.getString(0), cursor.getString(1));
            }
        } catch (Exception e) {
            // A failing query or read is only logged, and the map keeps the rows read before it.
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return thumbnails;
    }

    private List<PictureBucket> loadBuckets() {
        List<PictureBucket> result = new ArrayList<>();
        if (resolver == null) {
            return result;
        }
        Map<String, String> thumbnails = loadThumbnails();
        Map<String, List<PictureItem>> groups = new LinkedHashMap<>();
        List<PictureItem> all = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                            MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_MODIFIED},
                    null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(1);
                // Rows without a file path are skipped and appear in no bucket.
                if (TextUtils.isEmpty(path)) continue;
                PictureItem item = new PictureItem();
                item.imageId = cursor.getString(0);
                item.imagePath = path;
                // Null when the image has no thumbnail row.
                item.thumbnailPath = thumbnails.get(item.imageId);
                item.setDate_modified(cursor.getLong(3));
                String bucketName = cursor.getString(2);
                // Images with no album name share one fixed bucket.
                if (TextUtils.isEmpty(bucketName)) bucketName = "其他";
                List<PictureItem> group = groups.get(bucketName);
                if (group == null) {
                    group = new ArrayList<>();
                    groups.put(bucketName, group);
                }
                group.add(item);
                // The same item object sits in both its album list and the all-pictures list.
                all.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        // With no pictures the result is empty, not a lone empty all-pictures bucket; this also
        // keeps newBucket from reading index 0 of an empty list.
        if (!all.isEmpty()) {
            result.add(newBucket("所有图片", all));
            for (Map.Entry<String, List<PictureItem>> entry : groups.entrySet()) {
                result.add(newBucket(entry.getKey(), entry.getValue()));
            }
        }
        return result;
    }

    private static PictureBucket newBucket(String name, List<PictureItem> items) {
        // Sorts the caller's list in place by PictureItem's natural order, so firstImagePath is
        // the first item after sorting.
        Collections.sort(items);
        PictureBucket bucket = new PictureBucket();
        bucket.bucketName = name;
        bucket.imageList = items;
        bucket.count = items.size();
        bucket.firstImagePath = items.get(0).imagePath;
        return bucket;
    }
}
