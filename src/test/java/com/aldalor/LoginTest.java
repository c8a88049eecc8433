/*
 * Robolectric tests for the launch flow: the offline exit dialog, the version check that can open
 * UpdateActivity, the apk download and install request, login, and the client id sent to the
 * server. Each test builds LoginActivity with the shared LAUNCHER intent. It then checks the
 * intent LoginActivity started, or rebuilds the next activity from that intent to follow the flow
 * one screen further. AppServer's static fields (latestVersion, forced, down) are set before the
 * activity is built, because the requests go out while it starts. AppServer.requests records
 * request bodies, so a test can check that a request was sent or was not.
 */
package com.aldalor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import appserver.AppServer;

import com.aldalor.dao.Config;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.igexin.sdk.PushManager;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Jobs 1-5: the network check, the update check and download, login and the push client id. */
public class LoginTest extends AppTestBase {
    /**
     * setup() runs create, start and resume, so the network check and the first request happen
     * inside this call. Each call builds a new activity.
     */
    private LoginActivity login() {
        return Robolectric.buildActivity(LoginActivity.class, LAUNCHER).setup().get();
    }

    /**
     * The server fields must be set before login(), because the update check is sent as
     * LoginActivity starts. Version 2 makes the app see a newer version. The forced flag comes
     * back unchanged in the "qz" extra, and UpdateActivity is built from that same intent.
     */
    private UpdateActivity updatePage(String forced) {
        AppServer.latestVersion = 2;
        AppServer.forced = forced;
        login();
        Intent intent = started(UpdateActivity.class);
        assertEquals(forced, intent.getStringExtra("qz"));
        return Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
    }

    /** Lets any request the app might still send reach the server, and its reply come back. */
    private static void settle() throws InterruptedException {
        // The sleep is a fixed wait, not a poll for a condition, so tests use it where they check
        // that something did not happen. The always-true waitFor then ends at once, after any
        // main-looper work it runs.
        Thread.sleep(500);
        waitFor("the main looper", () -> true);
    }

    @Test
    public void noNetworkShowsExitDialogWhoseButtonExits() throws Exception {
        // Setting a null active network makes the device look offline. It has to happen before
        // login() builds the activity, because the check runs during setup.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LoginActivity login = login();
        android.app.Dialog dialog = latestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).toString().contains("检测到当前设备已失去网络连接"));
        dialog.findViewById(R.id.button).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(login.isFinishing());
        // After the wait, an empty request list shows that the app sent nothing while offline, not
        // even the update check.
        settle();
        assertTrue(AppServer.requests.toString(), AppServer.requests.isEmpty());
    }

    @Test
    public void optionalUpdateCancelledLogsIn() {
        UpdateActivity update = updatePage("0");
        Intent intent = update.getIntent();
        // The download URL is Config.SERVER followed by the file path, so it follows whatever
        // server the config points to.
        assertEquals(Config.SERVER + "files/update.apk", intent.getStringExtra("url"));
        String remark = intent.getStringExtra("remark");
        assertTrue(remark, remark.startsWith("新版本"));
        assertTrue(texts(update.getWindow().getDecorView()).contains(remark));
        TextView cancel = (TextView) update.findViewById(R.id.button_cancel);
        assertEquals("取消", cancel.getText().toString());
        // With forced "0" the cancel button goes on to login: UpdateActivity finishes and
        // MainActivity is started.
        cancel.performClick();
        assertTrue(update.isFinishing());
        assertNotNull(started(MainActivity.class));
    }

    @Test
    public void forcedUpdateCancelOnlyExits() throws Exception {
        UpdateActivity update = updatePage("1");
        TextView cancel = (TextView) update.findViewById(R.id.button_cancel);
        assertEquals("退出", cancel.getText().toString());
        cancel.performClick();
        assertTrue(update.isFinishing());
        settle();
        // The test checks the requests' joined string form, so any body that contains "Login"
        // fails it. A forced update that is cancelled must end the app before it logs in.
        assertFalse(AppServer.requests.toString(), AppServer.requests.toString().contains("Login"));
    }

    @Test
    public void updateDownloadShowsProgressAndInstalls() {
        File apk = new File(Config.APKPATH + "手游君.apk");
        // Deleting the file first means the length checks below measure this download and not a
        // file left from an earlier run.
        apk.delete();
        UpdateActivity update = updatePage("0");
        NumberProgressBar bar = (NumberProgressBar) update.findViewById(R.id.update_progress);
        update.findViewById(R.id.button_commit).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        // A one-element array holds the result because the lambda can only capture effectively
        // final locals.
        Intent[] install = new Intent[1];
        waitFor("the install intent", () -> {
            Intent next;
            // Each poll drains every started activity. The first one whose action is ACTION_VIEW
            // is kept as the install request.
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                // LoginActivity, still open beneath, must not take a progress event for an update reply.
                assertNotEquals(UpdateActivity.class.getName(), String.valueOf(next.getComponent() == null
                        ? null : next.getComponent().getClassName()));
                if (Intent.ACTION_VIEW.equals(next.getAction())) {
                    install[0] = next;
                }
            }
            return install[0] != null;
        });
        assertTrue(apk.length() > 0);
        // The bar's maximum equals the file size in bytes, and its progress equals the maximum, so
        // the bar counts bytes and was filled to the end.
        assertEquals(apk.length(), bar.getMax());
        assertEquals(bar.getMax(), bar.getProgress());
        assertEquals(Uri.fromFile(apk.getAbsoluteFile()), install[0].getData());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertTrue(update.isFinishing());
    }

    @Test
    public void loginStoresUidAndOpensMainWithFigures() throws Exception {
        LoginActivity login = login();
        Intent intent = started(MainActivity.class);
        assertTrue(login.isFinishing());
        // The uid is read from the SP_INFO preferences, where login saves it for later requests.
        String uid = app.getSharedPreferences(Config.SP_INFO, Context.MODE_PRIVATE).getString("uid", null);
        assertEquals("1001", uid);
        assertEquals("元", MApplication.unit);
        assertEquals("100.00", intent.getStringExtra("point"));
        assertEquals("100.00", intent.getStringExtra("allpoint"));
        assertEquals("0.00", intent.getStringExtra("today"));
        String notice = intent.getStringExtra("notice");
        assertTrue(notice, notice.startsWith("欢迎使用"));
        // MainActivity is built from the exact intent login sent, so the labels below can only
        // come from its extras.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals("100.00", ((TextView) main.findViewById(R.id.tv_point)).getText().toString());
        assertEquals("100.00", ((TextView) main.findViewById(R.id.tv_allpoint)).getText().toString());
        assertEquals("0.00", ((TextView) main.findViewById(R.id.tv_today)).getText().toString());
        assertEquals("元", ((TextView) main.findViewById(R.id.tv_unit)).getText().toString());
        // The notice from the intent is shown in a dialog once MainActivity opens.
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains(notice));
    }

    @Test
    public void mainPostsCidWithStoredUid() throws Exception {
        loggedIn();
        // The SetCid request is sent in the background after MainActivity opens, so the test polls
        // until it shows up.
        waitFor("SetCid", () -> AppServer.requests.toString().contains("SetCid"));
        JSONObject setCid = null;
        // toArray takes a snapshot, because other threads may still add to requests. If several
        // SetCid bodies exist, the last one wins.
        for (String body : AppServer.requests.toArray(new String[0])) {
            if (body.contains("SetCid")) {
                setCid = new JSONObject(body);
            }
        }
        assertEquals("1001", setCid.optString("uid"));
        // The cid the server received must be the one PushManager reports for this app, and it
        // must not be empty.
        String cid = PushManager.getInstance().getClientid(app);
        assertFalse(cid.isEmpty());
        assertEquals(cid, setCid.optString("cid"));
    }

    @Test
    public void failedUpdateReplyStaysOnLoginAndLauncherAboveTaskFinishes() throws Exception {
        // With the server down, the update check still counts as a request, but its reply is a
        // failure.
        AppServer.down = true;
        LoginActivity login = login();
        waitFor("Update", () -> AppServer.requests.size() == 1);
        settle();
        // After the wait there is still only one request: a failed update reply does not go on to
        // send a login request.
        assertEquals(1, AppServer.requests.size());
        // No activity was started and login stays open, so the user stays on the login screen.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(login.isFinishing());

        // A launcher LoginActivity that is not the task root finishes in create, because the task
        // already has its screens.
        ActivityController<LoginActivity> above = Robolectric.buildActivity(LoginActivity.class, LAUNCHER);
        shadowOf(above.get()).setIsTaskRoot(false);
        assertTrue(above.create().get().isFinishing());
        // The same activity without the launcher intent is kept, so the LAUNCHER intent is part of
        // the condition.
        ActivityController<LoginActivity> other = Robolectric.buildActivity(LoginActivity.class, new Intent());
        shadowOf(other.get()).setIsTaskRoot(false);
        assertFalse(other.create().get().isFinishing());
    }
}
