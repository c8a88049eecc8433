// Stand-in for KJFrame's DownloadController: lets a caller pause a KJHttp.download and forget it.
// Written from this app's callers.
package org.kymjs.kjframe.http;

import java.util.Map;

public class DownloadController {
    private final Map<String, DownloadController> tasks;
    private final String key;
    private volatile boolean paused;

    /** tasks is the table the controller is registered in under key (may be null). */
    public DownloadController(Map<String, DownloadController> tasks, String key) {
        this.tasks = tasks;
        this.key = key;
    }

    /** Stops the transfer before its next chunk; the download then reports no onSuccess. */
    public void pause() {
        paused = true;
    }

    public boolean isPaused() {
        return paused;
    }

    /** Forgets this download, so getDownloadController no longer finds it. */
    public void removeTask() {
        if (tasks != null && key != null) {
            tasks.remove(key, this);
        }
    }
}
