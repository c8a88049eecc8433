// Stand-in for KJFrame's KJActivity: an Activity base class whose onCreate runs setRootView(),
// a background data step and the initData/initWidget hooks. Written from this app's callers.
package org.kymjs.kjframe;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public abstract class KJActivity extends Activity implements View.OnClickListener {
    private static volatile Context appContext;

    /** The application context stored by the first KJActivity created, or null. */
    public static Context getAppContext() {
        return appContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        setRootView();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                initDataFromThread();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        threadDataInited();
                    }
                });
            }
        }, "KJActivity");
        thread.setDaemon(true);
        thread.start();
        initData();
        initWidget();
    }

    /** Sets the content view; called from onCreate. */
    public abstract void setRootView();

    /** Runs on a worker thread after setRootView(). */
    public void initDataFromThread() {
    }

    /** Runs on the main thread once initDataFromThread() has returned. */
    protected void threadDataInited() {
    }

    public void initData() {
    }

    public void initWidget() {
    }

    @Override
    public void onClick(View v) {
    }
}
