/*
 * Static helpers over the Fresco image pipeline. init sets Fresco up with the config from
 * ImagePipelineConfigFactory and must run before any method that reaches Fresco. The other methods
 * clear or evict memory and disk caches, query them by URL, and read a bitmap from the memory
 * cache. saveAs and copyFile copy a downloaded image out of the disk cache to a chosen path.
 */
package me.ele.qichat.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ImageCacheHelper {

    /**
     * Set by init and null until init runs.
     */
    static Context context;

    /**
     * clearCaches empties both the memory and disk tiers; the next two methods each clear one tier
     * only.
     */
    public static void clearCaches() {
        Fresco.getImagePipeline().clearCaches();
    }

    public static void clearDiskCaches() {
        Fresco.getImagePipeline().clearDiskCaches();
    }

    public static void clearMemeryCaches() {
        Fresco.getImagePipeline().clearMemoryCaches();
    }


    /**
     * Copies oldPath to newPath byte for byte and never overwrites. An existing destination throws
     * a plain Exception, and a missing source throws FileNotFoundException. Both streams are
     * closed in finally blocks even when a read or write fails.
     */
    public static void copyFile(String oldPath, String newPath) throws Exception {

        File oldFile = new File(oldPath);
        File newFile = new File(newPath);

        if (newFile.exists()) {
            throw new Exception("dest file exist");
        }

        if (oldFile.exists()) { //文件存在时
            InputStream inStream = new FileInputStream(oldPath); //读入原文件
            try {
                FileOutputStream fs = new FileOutputStream(newPath);
                try {
                    // The buffer size only sets how many bytes each read takes; bytesum is the
                    // running total printed after every chunk.
                    byte[] buffer = new byte[1444];
                    int length;
                    int bytesum = 0;
                    while ((length = inStream.read(buffer)) != -1) {
                        bytesum += length; //字节数 文件大小
                        System.out.println(bytesum);
                        fs.write(buffer, 0, length);
                    }
                } finally {
                    fs.close();
                }
            } finally {
                inStream.close();
            }
        } else {
            throw new FileNotFoundException();
        }

    }


    /**
     * Checks only the bitmap memory cache, synchronously on the caller thread. It returns null
     * when the image is not there. The caller gets a copy, since the cache may recycle its own
     * bitmap once the reference closed here is evicted.
     */
    public static Bitmap getBitmapFromCache(String url) {
        Uri uri = Uri.parse(url);
        ImageRequest imageRequest = ImageRequest.fromUri(uri);
        DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchImageFromBitmapCache(imageRequest, CallerThreadExecutor.getInstance());
        try {
            CloseableReference<CloseableImage> imageReference = dataSource.getResult();
            if (imageReference != null) {
                try {
                    CloseableImage image = imageReference.get();
                    // The cast requires every cached image to be a CloseableBitmap; any other
                    // CloseableImage type throws ClassCastException here.
                    Bitmap bitmap = ((CloseableBitmap) image).getUnderlyingBitmap();
                    if (bitmap != null) {
                        return bitmap.copy(bitmap.getConfig(), false);
                    }
                    return null;
                } finally {
                    CloseableReference.closeSafely(imageReference);
                }
            }
            return null;
        } finally {
            // The data source is closed on every path, including when getResult or the copy
            // throws.
            dataSource.close();
        }
    }

    /**
     * Looks the URL up in the main disk cache with a SimpleCacheKey built from the raw string, so
     * the string must match the key the entry was stored under. It returns null for a null URL or
     * a miss, and a hit is cast to FileBinaryResource.
     */
    public static File getDiskCachedFile(String url) {
        File file = null;
        if (url != null) {
            FileBinaryResource resource = (FileBinaryResource) Fresco.getImagePipelineFactory().getMainDiskStorageCache().getResource(new SimpleCacheKey(url));
            if (resource != null) {
                file = resource.getFile();
            }
        }
        return file;
    }

    /**
     * Must be called before any Fresco-backed method here; it also keeps the context in the static
     * field.
     */
    public static void init(Context context) {
        Fresco.initialize(context, ImagePipelineConfigFactory.createPipelineConfig(context));
        ImageCacheHelper.context = context;
    }

    /**
     * Asks the disk cache synchronously, using the same key form as getDiskCachedFile; the name
     * asks callers to run it on a worker thread.
     */
    public static boolean isInDiskCacheShouldInWorkThread(String url) {
        return Fresco.getImagePipelineFactory().getMainDiskStorageCache().hasKey(new SimpleCacheKey(url));
    }

    /**
     * Both overloads check only the bitmap memory cache, never disk.
     */
    public static boolean isInMemoryCache(ImageRequest imageRequest) {
        return Fresco.getImagePipeline().isInBitmapMemoryCache(imageRequest);
    }

    public static boolean isInMemoryCache(String url) {
        Uri uri = Uri.parse(url);
        return Fresco.getImagePipeline().isInBitmapMemoryCache(uri);
    }

    /**
     * removeCaches evicts the URI from every tier; the two methods below evict from disk only or
     * from memory only.
     */
    public static void removeCaches(String url) {
        Uri uri = Uri.parse(url);
        Fresco.getImagePipeline().evictFromCache(uri);
    }

    public static void removeDiskCache(String url) {
        Uri uri = Uri.parse(url);
        Fresco.getImagePipeline().evictFromDiskCache(uri);
    }

    public static void removeMemeryCache(String url) {
        Uri uri = Uri.parse(url);
        Fresco.getImagePipeline().evictFromMemoryCache(uri);
    }


    /**
     * Only http and https are handled, and the image must already be in the disk cache or
     * FileNotFoundException is thrown. content, asset and res throw UnsupportedOperationException,
     * and any other scheme returns without copying. A URI with no scheme throws
     * NullPointerException at the first equals.
     */
    public static void saveAs(Uri sourceUri, String destPath) throws Exception {

        if (sourceUri == null || destPath == null) {
            throw new NullPointerException("param sourceUri or destPath null");
        }

        if (sourceUri.getScheme().equals("http") || sourceUri.getScheme().equals("https")) {

            File diskCachedFile = getDiskCachedFile(sourceUri.toString());
            if (diskCachedFile == null) {
                throw new FileNotFoundException("not file in diskcache yet");
            }
            // copyFile throws if destPath already exists, so saveAs never replaces a file.
            copyFile(diskCachedFile.getAbsolutePath(), destPath);

        } else if (sourceUri.getScheme().equals("content")) {
            throw new UnsupportedOperationException();
        } else if (sourceUri.getScheme().equals("asset")) {
            throw new UnsupportedOperationException();
        } else if (sourceUri.getScheme().equals("res")) {
            throw new UnsupportedOperationException();
        }

    }
}
