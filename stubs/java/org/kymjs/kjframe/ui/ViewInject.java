// Stand-in for KJFrame's ViewInject: only the short toast helpers. Written from this app's
// callers.
package org.kymjs.kjframe.ui;

import android.content.Context;
import android.widget.Toast;

import org.kymjs.kjframe.KJActivity;

public class ViewInject {

    private ViewInject() {
    }

    public static void toast(Context context, String msg) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /** Toasts with the application context; does nothing if none can be found. */
    public static void toast(String msg) {
        toast(applicationContext(), msg);
    }

    private static Context applicationContext() {
        Context context = KJActivity.getAppContext();
        if (context != null) {
            return context;
        }
        try {
            // The running Application, as android.app.ActivityThread knows it.
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
