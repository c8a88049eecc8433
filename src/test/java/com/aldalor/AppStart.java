/*
 * Drives the app from its launcher entry to the offer list under Robolectric. Each activity that
 * the current one asks to start is built from that same intent and set up, until a MainActivity
 * appears. For every screen reached, the visible texts are printed, and the window, plus the
 * latest dialog if it is showing, is drawn to a PNG. The server, the reset device state and
 * waitFor come from AppTestBase; waitFor pumps the main looper so replies from worker threads are
 * delivered.
 */
package com.aldalor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start (not a test): the app as Android starts it, with Robolectric as its host and the server
 * stand-in up. The launcher intent starts LoginActivity; each activity that the app asks to start
 * is started in turn until MainActivity shows the offers. Each screen's texts are printed and its
 * picture saved under target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        // setup() runs the activity through create, start and resume, so its onCreate requests
        // have already been sent.
        Activity activity = Robolectric.buildActivity(LoginActivity.class, LAUNCHER).setup().get();
        show(activity);
        // Ends only on a MainActivity; if the chain stops earlier, waitFor fails after its
        // 20-second limit.
        while (!(activity instanceof MainActivity)) {
            waitFor("the next screen", () -> shadowOf(app).peekNextStartedActivity() != null);
            // getNextStartedActivity consumes the intent that peek saw, so the next round waits
            // for a later start.
            Intent next = shadowOf(app).getNextStartedActivity();
            // The class to build is read from the intent's component, so the extras the app put in
            // the intent reach the new activity.
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            if (activity instanceof MainActivity) {
                ListView offers = (ListView) activity.findViewById(R.id.lv_listview);
                // Waits for at least one offer so the saved picture shows rows.
                waitFor("the offers", () -> offers.getAdapter() != null && offers.getAdapter().getCount() > 0);
            }
            show(activity);
        }
    }

    private void show(Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        View decor = activity.getWindow().getDecorView();
        System.out.println("== " + name + ": " + texts(decor));
        save(decor, name);
        // The latest dialog may belong to an earlier screen; it is saved only while it is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogView = dialog.getWindow().getDecorView();
            System.out.println("== " + name + " dialog: " + texts(dialogView));
            save(dialogView, name + "-dialog");
        }
    }

    private static void save(View view, String name) throws Exception {
        // A view that was never laid out has zero width; it is then measured at exactly 480 wide
        // and at most 800 high.
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // The bitmap takes the view's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens/ on first use.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + file.getPath());
    }
}
