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

    /** Toasts with the application context that KJActivity keeps. */
    public static void toast(String msg) {
        toast(KJActivity.getAppContext(), msg);
    }
}
