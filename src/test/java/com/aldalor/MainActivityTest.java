/*
 * Robolectric tests for MainActivity: the offer list built from the server's reply,
 * pull-to-refresh of the three balance labels, the share link, the offer download dialog and what
 * it stores, image offers and the two offer walls. Most tests start from loggedIn() and find
 * offers in the ListView by package name, so helpers such as packs, tap and soft read the adapter
 * directly. Balances and list reloads arrive as EventBus events, which lets tests post them
 * straight away. Download progress is stored in SP_INFO under the package name plus the suffixes
 * status, c and s. Requests the app sends are checked through AppServer.requests.
 */
package com.aldalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import appserver.AppServer;

import com.aldalor.dao.Config;
import com.aldalor.dao.PrograssMessage;
import com.aldalor.entity.Soft;
import com.aldalor.tool.InstallServicel;
import com.aldalor.widget.DownLoadDialog;
import com.aldalor.widget.FinishDialog;
import com.aldalor.widget.NoticeDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** MainActivity's jobs: the offer list, balance refresh, share link, downloads, image offers, offer walls. */
public class MainActivityTest extends AppTestBase {
    /**
     * The puzzle offer is the one the download, install and run tests use. Its file is expected at
     * APKPATH followed by the package name and ".apk".
     */
    private static final String PUZZLE = "com.example.puzzle";
    private final File apk = new File(Config.APKPATH + PUZZLE + ".apk");

    @Test
    public void installedOfferIsPaidInsteadOfListed() {
        // The package is installed before login, so the list is built knowing it is present.
        install();
        MainActivity main = loggedIn();
        ListView list = (ListView) main.findViewById(R.id.lv_listview);
        // The puzzle offer is missing from the list, which shows that an installed package is left
        // out of the list.
        assertEquals(Arrays.asList("0000", "img#1", "S-waps", "S-youmi"), packs(main));
        assertEquals(Arrays.asList("分享赚积分", "把你的专属链接分享给好友，好友打开链接后你即可获得积分。", "+0.50", "元"),
                texts(list.getAdapter().getView(0, null, list)));
        // The installed offer's adid is 1. A topoint request for it shows the app claims the
        // points instead of listing the offer.
        waitFor("topoint for the installed offer", () -> paid("1"));
    }

    @Test
    public void pullRefreshesTheBalancesAndReportsFailure() throws Exception {
        MainActivity main = loggedIn();
        // The test posts topoint straight to the server, so the server's balance changes without
        // the app knowing. Only the pull refresh can then show 100.00 + 1.50 = 101.50 in total and
        // 1.50 today.
        HttpURLConnection c = (HttpURLConnection) new URL(Config.POSTURL).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("{\"types\":\"topoint\",\"adid\":\"1\",\"uid\":\"" + uid() + "\"}")
                .getBytes(StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode()); // the server paid 1.50 elsewhere
        View frame = main.findViewById(R.id.test_recycler_view_frame);
        // The pull is a 400 px drag down on the refresh frame.
        pull(frame);
        waitFor("the new balances", () -> labels(main).equals(Arrays.asList("101.50", "101.50", "1.50")));
        assertTrue(AppServer.requests.stream().anyMatch(r -> r.contains("\"Inqujf\"")));
        AppServer.down = true;
        pull(frame); // refreshes again only if the first refresh was completed
        waitFor("the failure toast", () -> "数据刷新失败！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void shareOfferAndShareButtonCopyTheLink() {
        MainActivity main = loggedIn();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(ClipboardManager.class);
        tap(main, "0000");
        // The copied link is SHAREURL followed by the stored uid.
        assertEquals(Config.SHAREURL + uid(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertNotice("把你的专属链接分享给好友，好友打开链接后你即可获得积分。");
        // Emptying the clipboard first proves that the tv_change click copies the link again,
        // instead of leaving the earlier copy.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", ""));
        main.findViewById(R.id.tv_change).performClick();
        assertEquals(Config.SHAREURL + uid(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertNotice(soft(main, 0).getGdesc()); // tv_change shows the first listed offer's gdesc
    }

    @Test
    public void shareButtonWithNoOfferListedStillCopiesTheLink() {
        Robolectric.buildActivity(LoginActivity.class, LAUNCHER).setup();
        Intent login = started(MainActivity.class);
        // Setting down after login but before MainActivity is built makes the offer list request
        // fail, so the list stays empty.
        AppServer.down = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class, login).setup().get();
        waitFor("the failure toast", () -> "获取数据失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
        main.findViewById(R.id.tv_change).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(ClipboardManager.class);
        assertEquals(Config.SHAREURL + uid(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void moreTasksIsComingSoon() {
        loggedIn().findViewById(R.id.tv_to_change).performClick();
        assertEquals("敬请期待！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offerDownloadsThenInstallsThenRuns() throws Exception {
        MainActivity main = loggedIn();
        apk.delete();
        SharedPreferences sp = main.getSharedPreferences(Config.SP_INFO, 0);
        // The dialog's button reads "下载" while no file exists. The first click switches it to "暂停"
        // and sets the status flag.
        Button button = openPuzzle(main, "下载");
        Dialog dialog = ShadowDialog.getLatestDialog();
        button.performClick();
        assertEquals("暂停", button.getText().toString());
        assertTrue(sp.getBoolean(PUZZLE + "status", false));
        Thread progressWatch = progressWatch(dialog);
        // The dialog closes itself when the download ends, so this waits on its visibility instead
        // of on the file.
        waitFor("the download", () -> !dialog.isShowing());
        assertTrue(apk.isFile());
        assertInstallAsked();
        assertWatchStarted();
        // When the download is done the status flag is cleared, the stored current count c is
        // above 0 and equals the stored sum s, meaning progress reached the end.
        assertFalse(sp.getBoolean(PUZZLE + "status", true));
        assertTrue(sp.getInt(PUZZLE + "c", 0) > 0);
        assertEquals(sp.getInt(PUZZLE + "s", 0), sp.getInt(PUZZLE + "c", 0));
        // issue 7 fault 2: the dismissed dialog's MyThread must end (onStop interrupts it)
        waitFor("the dialog's MyThread to end", () -> !progressWatch.isAlive());

        // Reopening the offer with the file present shows "安装". Clicking it asks for the install
        // again and starts the trial watch again, and the dialog closes.
        openPuzzle(main, "安装").performClick();
        assertInstallAsked();
        assertWatchStarted();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Once the package is installed the button reads "体验" and starts the package's launcher
        // activity.
        install();
        openPuzzle(main, "体验").performClick();
        assertEquals(PUZZLE, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        assertWatchStarted();
    }

    @Test
    public void pauseStopsTheDownloadAndOnlyPauseStopsItsProgress() throws Exception {
        MainActivity main = loggedIn();
        apk.delete();
        Button button = openPuzzle(main, "下载");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Both clicks and the "list" post happen while this test holds AppServer's class lock, so
        // the pause is recorded before the file is served.
        synchronized (AppServer.class) { // the stand-in serves no apk meanwhile: the pause comes first
            button.performClick();
            // The "list" post must not interrupt the dialog's progress thread. Only the pause
            // click may stop it.
            EventBus.getDefault().post("list"); // as when another offer's trial is paid
            Thread progressWatch = progressWatch(dialog);
            assertTrue(progressWatch.isAlive() && !progressWatch.isInterrupted());
            button.performClick();
        }
        assertEquals("下载", button.getText().toString());
        assertFalse(main.getSharedPreferences(Config.SP_INFO, 0).getBoolean(PUZZLE + "status", true));
        // The download runs on a thread named KJHttp, so when no such thread is left the download
        // has stopped.
        waitFor("the download to stop", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().equals("KJHttp")));
        // After a pause the dialog stays open and no file is written.
        assertTrue(dialog.isShowing());
        assertFalse(apk.exists());
    }

    @Test
    public void imageOfferPaysAndRefreshesTheBalancesAndList() {
        MainActivity main = loggedIn();
        tap(main, "img#1");
        Intent intent = started(ImageDialogActivity.class);
        // The image offer's adid is 3, passed to ImageDialogActivity as an extra.
        assertEquals("3", intent.getStringExtra("adid"));
        ImageView image = (ImageView) Robolectric.buildActivity(ImageDialogActivity.class, intent).setup().get()
                .findViewById(R.id.iv_image);
        waitFor("the image", () -> ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 96);
        waitFor("FinishDialog", () -> ShadowDialog.getLatestDialog() instanceof FinishDialog);
        assertTrue(texts(latestDialog().getWindow().getDecorView())
                .containsAll(Arrays.asList("完成任务 《海报任务 Poster Task》", "0.80")));
        assertTrue(paid("3"));
        // Paying 0.80 on a 100.00 balance gives 100.80 for both totals and 0.80 today.
        assertEquals(Arrays.asList("100.80", "100.80", "0.80"), labels(main));
        // After the reload the paid image offer is gone and the puzzle offer heads the list.
        waitFor("the list reloaded", () -> packs(main).equals(Arrays.asList(PUZZLE, "0000", "S-waps", "S-youmi")));
    }

    @Test
    public void offerWallOffersOpenTheirWalls() {
        MainActivity main = loggedIn();
        tap(main, "S-waps");
        assertTrue(ShadowLog.getLogsForTag("AppConnect").stream()
                .anyMatch(l -> l.msg.equals("showOffers uid=" + uid() + ": no offer wall in this stand-in")));
        tap(main, "S-youmi");
        assertTrue(ShadowLog.getLogsForTag("OffersManager").stream().anyMatch(l -> l.msg.equals("no offer wall here")));
    }

    @Test
    public void refreshKeepsLabelsForEmptyValuesAndZeroToday() {
        MainActivity main = loggedIn();
        balances("5.00", "6.00", "2.00");
        assertEquals(Arrays.asList("5.00", "6.00", "2.00"), labels(main));
        // Empty strings leave the point and total labels as they were, and a today value of "0.00"
        // leaves today at 2.00, so such values do not blank the labels.
        balances("", "", "0.00");
        assertEquals(Arrays.asList("5.00", "6.00", "2.00"), labels(main));
    }

    @Test
    public void failedReloadKeepsTheOffers() {
        MainActivity main = loggedIn();
        AppServer.down = true;
        EventBus.getDefault().post("list");
        waitFor("the failure toast", () -> "获取数据失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
        // When a reload fails, all five offers shown before the reload stay listed.
        assertEquals(5, packs(main).size());
    }

    @Test
    public void progressStepsAreThrottledButTheEndIsAlwaysStored() throws Exception {
        SharedPreferences sp = loggedIn().getSharedPreferences(Config.SP_INFO, 0);
        List<Integer> stored = new ArrayList<>();
        // Trace of what is stored: the type-0 message stores 1. The type-1 message sent straight
        // after is skipped, so 1 stays. The type-1 message sent 150 ms later stores 3. The final
        // type-0 message always stores 4. So type 1 is limited by time, and type 0 always writes.
        int[][] steps = {{0, 0}, {1, 0}, {1, 150}, {0, 0}}; // type, ms waited before (the app reads the real clock)
        for (int i = 0; i < steps.length; i++) {
            Thread.sleep(steps[i][1]);
            PrograssMessage msg = new PrograssMessage();
            msg.setType(steps[i][0]);
            msg.setCurrent(i + 1);
            msg.setSum(9);
            msg.setPackName(PUZZLE);
            EventBus.getDefault().post(msg);
            stored.add(sp.getInt(PUZZLE + "c", -1));
        }
        assertEquals(Arrays.asList(1, 1, 3, 4), stored);
    }

    /**
     * The launcher activity and its MAIN/LAUNCHER filter are registered so that a launch intent
     * for the package resolves, not just its package info.
     */
    private void install() {
        PackageInfo info = new PackageInfo();
        info.packageName = PUZZLE;
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.installPackage(info);
        ComponentName launcher = new ComponentName(PUZZLE, PUZZLE + ".Main");
        pm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(launcher, filter);
    }

    private String uid() {
        // An empty string comes back if login has not stored a uid.
        return app.getSharedPreferences(Config.SP_INFO, 0).getString("uid", "");
    }

    private static boolean paid(String adid) {
        // The list is copied first, because other threads may add requests while the stream reads
        // it.
        return new ArrayList<>(AppServer.requests).stream()
                .anyMatch(r -> r.contains("\"topoint\"") && r.contains("\"adid\":\"" + adid + "\""));
    }

    private static Soft soft(MainActivity main, int position) {
        return (Soft) ((ListView) main.findViewById(R.id.lv_listview)).getAdapter().getItem(position);
    }

    private static List<String> packs(MainActivity main) {
        List<String> packs = new ArrayList<>();
        for (int i = 0; i < ((ListView) main.findViewById(R.id.lv_listview)).getAdapter().getCount(); i++) {
            packs.add(soft(main, i).getPack());
        }
        return packs;
    }

    /**
     * A missing package fails the test, instead of tapping position -1.
     */
    private static void tap(MainActivity main, String pack) {
        ListView list = (ListView) main.findViewById(R.id.lv_listview);
        int position = packs(main).indexOf(pack);
        if (position < 0) {
            fail(pack + " not listed");
        }
        // The row view is made fresh from the adapter, and the position is used as the id too.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static Button openPuzzle(MainActivity main, String expected) {
        tap(main, PUZZLE);
        Button button = (Button) latestDialog().findViewById(R.id.btn_download);
        assertEquals(expected, button.getText().toString());
        return button;
    }

    private static List<String> labels(MainActivity main) {
        List<String> labels = new ArrayList<>();
        for (int id : new int[] {R.id.tv_point, R.id.tv_allpoint, R.id.tv_today}) {
            labels.add(text(main, id));
        }
        return labels;
    }

    /**
     * The app object is set and then posted itself on EventBus, which is how MainActivity is sent
     * new balances.
     */
    private void balances(String point, String allpoint, String today) {
        app.setPoint(point);
        app.setAllpoint(allpoint);
        app.setToday(today);
        EventBus.getDefault().post(app);
    }

    private static void assertNotice(String text) {
        Dialog dialog = latestDialog();
        assertTrue(dialog instanceof NoticeDialog);
        assertEquals(text, ((TextView) dialog.findViewById(R.id.text)).getText().toString());
    }

    private void assertInstallAsked() {
        // Each call takes the next started activity off the queue, so calls must match the order
        // the app started them in.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(apk.getPath(), intent.getData().getPath());
        assertEquals("application/vnd.android.package-archive", intent.getType());
    }

    private void assertWatchStarted() {
        // The trial watch is started as InstallServicel, and its four string extras name the
        // package, adid 1, one check and type 1.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(InstallServicel.class.getName(), intent.getComponent().getClassName());
        assertEquals(Arrays.asList(PUZZLE, "1", "1", "1"), Arrays.asList(intent.getStringExtra("packageName"),
                intent.getStringExtra("adid"), intent.getStringExtra("timesNum"), intent.getStringExtra("type")));
    }

    private static Thread progressWatch(Dialog dialog) throws Exception {
        // myThread is a private field of DownLoadDialog, so reflection is needed to reach the
        // dialog's progress thread.
        Field field = DownLoadDialog.class.getDeclaredField("myThread");
        field.setAccessible(true);
        return (Thread) field.get(dialog);
    }

    /**
     * The touch events go down at y 10, move to y 410 after 50 ms and lift at 100 ms, all at x 50.
     */
    private static void pull(View frame) {
        long t = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 410, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 410, 0));
    }
}
