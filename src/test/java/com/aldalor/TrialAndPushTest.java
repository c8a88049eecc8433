/*
 * Robolectric tests for InstallServicel's trial watch and for PushDemoReceiver's push handling.
 * The trial test starts the service with the same extras the download dialog sends, then fakes a
 * running process through ActivityManager's shadow. Once the app is seen running for timesNum
 * checks, the service pays, and the test follows the effects through the server requests,
 * FinishDialog, the balance labels, a new launch of the app and a reloaded list. The push tests
 * send broadcasts with an action code and optional extras, and run the main looper after each one.
 * That way only a payload that parses as JSON opens a dialog, and the tag result codes turn into
 * log lines.
 */
package com.aldalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import appserver.AppServer;

import com.aldalor.entity.Soft;
import com.aldalor.tool.InstallServicel;
import com.aldalor.widget.FinishDialog;
import com.aldalor.widget.PushDialog;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Job 13, the trial watch of InstallServicel, and job 18, push messages to PushDemoReceiver. */
public class TrialAndPushTest extends AppTestBase {

    @Test
    public void trialWatchPaysOnceThePackageRanForTimesNumChecks() {
        MainActivity main = loggedIn();
        ListView offers = (ListView) main.findViewById(R.id.lv_listview);
        // These are the extras the download dialog uses to start the watch: package, adid, a count
        // of "1" and type "1", plus the name and fee shown when the trial is paid.
        Intent watch = new Intent(app, InstallServicel.class).putExtra("packageName", "com.example.puzzle")
                .putExtra("adid", "1").putExtra("timesNum", "1").putExtra("type", "1")
                .putExtra("softName", "拼图乐园 Puzzle Park").putExtra("fee", "免费");
        assertEquals(Service.START_REDELIVER_INTENT, // a restart after a kill gets the extras again
                Robolectric.buildService(InstallServicel.class, watch).create().get().onStartCommand(watch, 0, 1));

        // First check (after 10 s): the app is not running, so the count stays 0 and nothing is paid.
        waitFor("a check with the app not running", () -> !ShadowLog.getLogsForTag("rongtimes").isEmpty());
        // With the app not running at the first check, no topoint request has been sent.
        assertFalse(AppServer.requests.stream().anyMatch(r -> r.contains("\"topoint\"")));
        // Putting the package among the running processes makes the next check see the app as
        // running.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = "com.example.puzzle";
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));

        // Second check: running, 1 of timesNum 1 -> the server pays and the app comes back.
        Dialog finish = showing(FinishDialog.class, null);
        // FinishDialog names the offer and shows the 1.50 paid for it.
        assertTrue(texts(finish.getWindow().getDecorView()).containsAll(List.of("完成任务 《拼图乐园 Puzzle Park》", "1.50")));
        assertTrue(AppServer.requests.stream().anyMatch(r -> r.contains("\"topoint\"") && r.contains("\"adid\":\"1\"")));
        // 100.00 + 1.50 gives 101.50 for both totals, and today shows 1.50.
        assertEquals("101.50", text(main, R.id.tv_point));
        assertEquals("101.50", text(main, R.id.tv_allpoint));
        assertEquals("1.50", text(main, R.id.tv_today));
        // LoginActivity is started with the launcher category, which brings the app back to the
        // front after the trial.
        assertTrue(started(LoginActivity.class).hasCategory(Intent.CATEGORY_LAUNCHER));
        // The reloaded list has four offers, and none of them is the puzzle.
        waitFor("offers reloaded without the paid one", () -> offers.getAdapter().getCount() == 4);
        for (int i = 0; i < 4; i++) {
            assertFalse(((Soft) offers.getAdapter().getItem(i)).getPack().equals("com.example.puzzle"));
        }
    }

    private void push(int action, String key, Object value) {
        // A byte[] value goes in as a byte-array extra, any other value as a String, and a null
        // key adds no extra. Running the main looper afterwards lets the receiver finish before
        // the call returns.
        Intent intent = new Intent("com.igexin.sdk.action.YOUR_GETUI_APP_ID").putExtra("action", action);
        if (value instanceof byte[]) {
            intent.putExtra(key, (byte[]) value);
        } else if (key != null) {
            intent.putExtra(key, (String) value);
        }
        app.sendBroadcast(intent);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void pushMessageShowsPushDialogAndOtherActionsAreHandled() {
        MainActivity main = loggedIn();
        Dialog notice = ShadowDialog.getLatestDialog();

        // Without a payload, with a payload that is no JSON, and the other actions: no dialog, no crash.
        push(10001, null, null);
        push(10001, "payload", "not json".getBytes(StandardCharsets.UTF_8));
        push(10002, "clientid", "cid-1");
        push(10007, null, null);
        push(10400, null, null);
        push(10009, "code", "0");
        push(10009, "code", "20003");
        push(10009, "code", "12345");
        // The latest dialog is still the login notice, so none of these broadcasts opened a dialog
        // or crashed the receiver.
        assertEquals(notice, ShadowDialog.getLatestDialog());
        // Codes 0 and 20003 each map to their own log message, and any other code, such as 12345,
        // gets a third one. Filtering on the prefix leaves out other log lines under the tag.
        assertEquals(List.of("settag result sn = 设置标签成功", "settag result sn = 设置标签失败, 标签重复",
                "settag result sn = 设置标签失败, 未知异常"), ShadowLog.getLogsForTag("GetuiSdkDemo").stream()
                .map(l -> l.msg).filter(m -> m.startsWith("settag result sn = 设")).toList());

        // A JSON payload with gname and point is the only kind that opens PushDialog.
        push(10001, "payload", "{\"gname\":\"拼图乐园\",\"point\":\"2.00\"}".getBytes(StandardCharsets.UTF_8));
        Dialog dialog = showing(PushDialog.class, null);
        assertTrue(texts(dialog.getWindow().getDecorView()).containsAll(List.of("完成任务《拼图乐园》", "2.00", "元")));
        // MainActivity is brought forward with REORDER_TO_FRONT instead of being started again.
        assertTrue((started(MainActivity.class).getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        // The push also asks the server for the balance again, seen as an Inqujf request.
        waitFor("balance refreshed", () -> AppServer.requests.stream().anyMatch(r -> r.contains("\"Inqujf\"")));
    }
}
