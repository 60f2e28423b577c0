package me.ele.qichat.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.io.IOException;
import java.io.InputStream;

/**
 * Looks up an image URL in Fresco's main disk cache and copies the cached bytes into the save
 * folder through ImageSaver.insertImage. It then shows a toast with the outcome on the main
 * thread. The URL serves as the cache key and as the media store title and description. The result
 * string is the "[hassaved]" marker, a content URI or null, and it selects the message.
 */
final class SaveImageTask extends AsyncTask<Void, Void, String> {
    final String imageUrl;
    final Context context;
    final String fileName;

    SaveImageTask(String imageUrl, Context context, String fileName) {
        this.imageUrl = imageUrl;
        this.context = context;
        this.fileName = fileName;
    }

    @Override
    protected String doInBackground(Void... voids) {
        return saveCachedImage(voids);
    }

    /**
     * Nothing is fetched from the network. An image missing from the disk cache, a null stream or
     * an IOException on opening all yield null, which is reported as a failure.
     */
    protected String saveCachedImage(Void... voids) {
        // The key is the raw URL string, so the lookup hits only when the cache stored the entry
        // under that exact string.
        SimpleCacheKey cacheKey = new SimpleCacheKey(imageUrl);
        BinaryResource resource = Fresco.getImagePipelineFactory()
                .getMainDiskStorageCache().getResource(cacheKey);
        String result = null;
        InputStream is = null;
        if (resource != null) {
            try {
                is = resource.openStream();
                if (is != null) {
                    // insertImage closes the stream itself, so it is not closed here.
                    result = ImageSaver.insertImage(context.getContentResolver(), is, imageUrl, fileName, imageUrl);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(String url) {
        showResult(url);
    }

    protected void showResult(String url) {
        // The marker is checked before the null test because it is non-null too.
        if ("[hassaved]".equals(url)) {
            Toast.makeText(context, "图片已保存!", Toast.LENGTH_SHORT).show();
        } else if (url != null) {
            ImageSaver.scanFile(context, url);
            Toast.makeText(context, "图片已保存于" + ImageSaver.savePath, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "图片保存失败" + ImageSaver.savePath, Toast.LENGTH_SHORT).show();
        }
    }

}
