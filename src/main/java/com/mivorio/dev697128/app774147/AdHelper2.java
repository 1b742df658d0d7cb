package com.mivorio.dev697128.app774147;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;

/**
 * Loads the index thumbnails from the assets and keeps them in a memory cache.
 */
final class AdHelper2 {
    private static AdHelper2 instance;

    final Context context;

    /** Sized in kilobytes: an eighth of the memory the app may use. */
    private final LruCache<String, BitmapDrawable> cache =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                @Override
                protected int sizeOf(String key, BitmapDrawable value) {
                    return value.getBitmap().getByteCount() / 1024 + 1;
                }
            };

    private AdHelper2(Context context) {
        this.context = context.getApplicationContext();
    }

    static synchronized AdHelper2 getInstance(Context context) {
        if (instance == null) {
            instance = new AdHelper2(context);
        }
        return instance;
    }

    /** The cached drawable of the asset at once; else runs the task and returns null. */
    BitmapDrawable loadDrawable(String assetPath, ImageLoadTask task) {
        BitmapDrawable cached = cache.get(assetPath);
        if (cached == null) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return cached;
    }

    void put(String assetPath, BitmapDrawable drawable) {
        cache.put(assetPath, drawable);
    }
}
