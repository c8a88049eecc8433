// Stand-in for KJFrame's KJHttp: JSON POST requests and file downloads over HttpURLConnection on
// worker threads, with the callbacks run on the main thread. Written from this app's callers.
package org.kymjs.kjframe;

import android.os.Handler;
import android.os.Looper;

import org.kymjs.kjframe.http.DownloadController;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each call starts its own daemon thread and posts its outcome to the main thread: a 2xx reply
 * goes to onSuccess, and anything else goes to onFailure, with -1 and the exception message when
 * the connection fails; onFinish follows, and nothing is called when callBack is null. Downloads
 * also post onLoading after every chunk with the Content-Length (-1 when unknown) and the bytes so
 * far, and a paused download reports neither success nor failure.
 */
public class KJHttp {
    private static final int TIMEOUT_MS = 15000;
    /** Running and finished downloads by storePath + url, shared by all KJHttp instances. */
    private static final Map<String, DownloadController> DOWNLOADS = new ConcurrentHashMap<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public KJHttp() {
    }

    public void jsonPost(String url, HttpParams params, HttpCallBack callBack) {
        jsonPost(url, params, false, callBack);
    }

    /** POSTs params.getJsonParams() as a JSON body. useCache is ignored: replies are never cached. */
    public void jsonPost(final String url, HttpParams params, boolean useCache, final HttpCallBack callBack) {
        String json = params == null ? null : params.getJsonParams();
        final byte[] body = (json == null ? "" : json).getBytes(StandardCharsets.UTF_8);
        runInBackground(new Runnable() {
            @Override
            public void run() {
                int code;
                String text;
                HttpURLConnection conn = null;
                try {
                    conn = open(url);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    conn.setFixedLengthStreamingMode(body.length);
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body);
                    }
                    code = conn.getResponseCode();
                    InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
                    text = in == null ? "" : new String(readAll(in), StandardCharsets.UTF_8);
                    if (!isOk(code) && text.isEmpty()) {
                        text = conn.getResponseMessage();
                    }
                } catch (IOException | RuntimeException e) {
                    code = -1;
                    text = e.getMessage();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                final int resultCode = code;
                final String resultText = text;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack == null) {
                            return;
                        }
                        if (isOk(resultCode)) {
                            callBack.onSuccess(resultText);
                        } else {
                            callBack.onFailure(resultCode, resultText);
                        }
                        callBack.onFinish();
                    }
                });
            }
        });
    }

    /**
     * Downloads url to storePath (parent folders are created). The data goes to storePath + ".tmp"
     * first and is renamed when complete, so a paused or failed download leaves no file behind.
     */
    public void download(final String storePath, final String url, final HttpCallBack callBack) {
        final DownloadController controller = new DownloadController(DOWNLOADS, key(storePath, url));
        DOWNLOADS.put(key(storePath, url), controller);
        runInBackground(new Runnable() {
            @Override
            public void run() {
                int code = -1;
                String message = null;
                byte[] data = null;
                File file = new File(storePath);
                File temp = new File(storePath + ".tmp");
                HttpURLConnection conn = null;
                try {
                    File parent = file.getAbsoluteFile().getParentFile();
                    if (parent != null) {
                        parent.mkdirs();
                    }
                    conn = open(url);
                    code = conn.getResponseCode();
                    message = conn.getResponseMessage();
                    if (isOk(code) && !controller.isPaused()) {
                        final long count = conn.getContentLengthLong();
                        long current = 0;
                        try (InputStream in = conn.getInputStream();
                             OutputStream out = new FileOutputStream(temp)) {
                            byte[] buffer = new byte[8192];
                            int n;
                            while (!controller.isPaused() && (n = in.read(buffer)) != -1) {
                                out.write(buffer, 0, n);
                                current += n;
                                final long now = current;
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (callBack != null) {
                                            callBack.onLoading(count, now);
                                        }
                                    }
                                });
                            }
                        }
                        if (!controller.isPaused()) {
                            file.delete();
                            if (!temp.renameTo(file)) {
                                throw new IOException("cannot write " + storePath);
                            }
                            data = Files.readAllBytes(file.toPath());
                        }
                    }
                } catch (IOException | RuntimeException e) {
                    code = -1;
                    message = e.getMessage();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                    temp.delete();
                }
                final int resultCode = code;
                final String resultMessage = message;
                final byte[] resultData = data;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack == null) {
                            return;
                        }
                        if (resultData != null) {
                            callBack.onSuccess(resultData);
                        } else if (!controller.isPaused()) {
                            callBack.onFailure(resultCode, resultMessage);
                        }
                        callBack.onFinish();
                    }
                });
            }
        });
    }

    /** The controller of the download to storePath from url, or an idle one if none is known. */
    public DownloadController getDownloadController(String storePath, String url) {
        DownloadController controller = DOWNLOADS.get(key(storePath, url));
        return controller != null ? controller : new DownloadController(null, key(storePath, url));
    }

    private static String key(String storePath, String url) {
        return storePath + url;
    }

    private static boolean isOk(int code) {
        return code >= 200 && code < 300;
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        return conn;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static void runInBackground(Runnable task) {
        Thread thread = new Thread(task, "KJHttp");
        thread.setDaemon(true);
        thread.start();
    }
}
