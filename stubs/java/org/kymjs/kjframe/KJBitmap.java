// Stand-in for KJFrame's KJBitmap: loads an image from a URL on a worker thread, shows it in an
// ImageView and keeps it in a memory cache. Written from this app's callers.
package org.kymjs.kjframe;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

public class KJBitmap {
    private static final int TIMEOUT_MS = 15000;
    /** Loaded bitmaps by url, limited to an eighth of the heap. */
    private static final LruCache<String, Bitmap> CACHE =
            new LruCache<String, Bitmap>((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
    /** The url each view should show last; a view reused for another url ignores older loads. */
    private static final Map<ImageView, String> WANTED = new WeakHashMap<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public KJBitmap() {
    }

    /** Shows the image at url in view; on failure the view is left as it is. */
    public void display(ImageView view, String url) {
        load(view, url, 0);
    }

    /** Shows the cached image at once, or defaultResId while loading and if loading fails. */
    public void displayCacheOrDefult(ImageView view, String url, int defaultResId) {
        load(view, url, defaultResId);
    }

    private void load(final ImageView view, final String url, int defaultResId) {
        if (view == null) {
            return;
        }
        Bitmap cached = url == null ? null : CACHE.get(url);
        synchronized (WANTED) {
            WANTED.put(view, url);
        }
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        if (defaultResId != 0) {
            view.setImageResource(defaultResId);
        }
        if (url == null || url.isEmpty()) {
            return;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(url);
                if (bitmap == null) {
                    return;
                }
                CACHE.put(url, bitmap);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (WANTED) {
                            if (!url.equals(WANTED.get(view))) {
                                return;
                            }
                            WANTED.remove(view);
                        }
                        view.setImageBitmap(bitmap);
                    }
                });
            }
        }, "KJBitmap");
        thread.setDaemon(true);
        thread.start();
    }

    private static Bitmap fetch(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
