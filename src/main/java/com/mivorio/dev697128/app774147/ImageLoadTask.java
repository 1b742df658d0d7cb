package com.mivorio.dev697128.app774147;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Decodes an asset off the main thread, caches it, and shows it on the view while the view's tag
 * still names that asset.
 */
final class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
    /** Held weakly so a pending load does not keep a recycled view alive. */
    private final WeakReference<ImageView> viewRef;
    private final String assetPath;
    private final AdHelper2 loader;

    ImageLoadTask(ImageView view, String assetPath) {
        this.viewRef = new WeakReference<ImageView>(view);
        this.assetPath = assetPath;
        this.loader = AdHelper2.getInstance(view.getContext());
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        try {
            InputStream in = loader.context.getAssets().open(assetPath);
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                return bitmap == null ? null : new BitmapDrawable(loader.context.getResources(), bitmap);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Log.w("ImageLoadTask", "Unable to load " + assetPath, e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        if (drawable == null) {
            return;
        }
        loader.put(assetPath, drawable);
        ImageView view = viewRef.get();
        // A recycled view carries another path by now; it is left alone.
        if (view != null && assetPath.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            view.setTag(null);
        }
    }
}
