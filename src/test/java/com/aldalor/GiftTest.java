/*
 * Each test logs in through loggedIn, opens the gift shop by tapping tv_game_back on MainActivity,
 * and waits until the shop's list has bound its two rows. It then acts on those rows as a user
 * would. Started activities are taken from the shadow application's queue and built by hand, and
 * dialogs are found as the latest one shown. Outcomes are checked through visible texts, toasts,
 * log entries and the requests that AppServer recorded.
 */
package com.aldalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import appserver.AppServer;

import com.aldalor.widget.GiftDialog;
import com.aldalor.widget.NoticeDialog;
import com.aldalor.widget.PNDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 14-17: the gift shop, a gift's detail and buy, the exchange by QQ number, the records. */
public class GiftTest extends AppTestBase {
    /**
     * Kept so that tests can read the point balance it shows after an exchange.
     */
    private MainActivity main;
    private GiftActivity shop;

    /** Logs in and opens the gift shop from MainActivity, with the gifts listed. */
    private ListView openShop() {
        main = loggedIn();
        main.findViewById(R.id.tv_game_back).performClick();
        shop = Robolectric.buildActivity(GiftActivity.class, started(GiftActivity.class)).setup().get();
        ListView gifts = (ListView) shop.findViewById(R.id.gift_list);
        // getChildCount counts bound rows, so 2 means both gifts of the reply are on screen.
        waitFor("gifts", () -> gifts.getChildCount() == 2);
        return gifts;
    }

    /** Taps the gift row and opens the GiftDetailActivity it asks for. */
    private GiftDetailActivity detail(ListView gifts, int row) {
        // The row is passed as both position and id because the adapter's ids are positions.
        gifts.performItemClick(gifts.getChildAt(row), row, row);
        return Robolectric.buildActivity(GiftDetailActivity.class, started(GiftDetailActivity.class)).setup().get();
    }

    /**
     * Taps the row's exchange button, enters the QQ text and confirms; it returns the dialog so
     * callers can check whether it closed.
     */
    private GiftDialog exchange(ListView gifts, int row, String qq) {
        gifts.getChildAt(row).findViewById(R.id.gift_item_exchange).performClick();
        GiftDialog dialog = (GiftDialog) latestDialog();
        ((EditText) dialog.findViewById(R.id.et_qq)).setText(qq);
        dialog.findViewById(R.id.btn_ok).performClick();
        return dialog;
    }

    @Test
    public void giftShopListsGiftsAndLeadsToDetailDialogAndRecords() throws Exception {
        ListView gifts = openShop();
        // The first row shows the gift name, its needs of 50 and the unit text.
        assertTrue(texts(gifts.getChildAt(0)).containsAll(List.of("10元话费卡 Phone Credit", "50", "元")));
        assertTrue(texts(gifts.getChildAt(1)).contains("星空音箱 Star Speaker"));

        gifts.performItemClick(gifts.getChildAt(1), 1, 1);
        // The extra holds the whole gift as JSON, so its fields are checked without opening the
        // detail screen.
        JSONObject gift = new JSONObject(started(GiftDetailActivity.class).getStringExtra("giftJSONString"));
        assertEquals("2", gift.getString("id"));
        assertEquals("5000", gift.getString("needs"));

        gifts.getChildAt(0).findViewById(R.id.gift_item_exchange).performClick();
        assertTrue(latestDialog() instanceof GiftDialog);

        shop.findViewById(R.id.tv_record).performClick();
        started(ExchangeRecordActivity.class);

        // A bare true on the default bus is exactly what GiftActivity.quit finishes on.
        EventBus.getDefault().post(true);
        waitFor("shop finished", shop::isFinishing);
    }

    @Test
    public void giftDetailPromptsWhenPointsAreShort() {
        GiftDetailActivity detail = detail(openShop(), 1);
        assertTrue(AppServer.requests.stream().anyMatch(r -> r.contains("\"Inqujf\"")));
        // The second gift needs 5000 points against a balance of 100, so the detail screen prompts
        // instead of buying.
        PNDialog prompt = (PNDialog) showing(PNDialog.class, "余额不足，马上去赚取？");
        prompt.findViewById(R.id.cancel).performClick();
        assertFalse(prompt.isShowing());
        // Cancel only closes the prompt and leaves the detail screen open.
        assertFalse(detail.isFinishing());

        detail.findViewById(R.id.btn_buy).performClick();
        prompt = (PNDialog) showing(PNDialog.class, "余额不足，马上去赚取？");
        // Quit finishes the detail screen, and through the bus event the shop as well.
        prompt.findViewById(R.id.quit).performClick();
        assertTrue(detail.isFinishing());
        waitFor("shop finished", shop::isFinishing);
    }

    @Test
    public void giftDetailBuysWithEnoughPoints() {
        GiftDetailActivity detail = detail(openShop(), 0);
        assertEquals("10元话费卡 Phone Credit", text(detail, R.id.tv_name));
        assertEquals("50元", text(detail, R.id.tv_price));
        // The balance arrives asynchronously; the first "point" log entry holds it.
        waitFor("balance fetched", () -> !ShadowLog.getLogsForTag("point").isEmpty());
        assertEquals("100", ShadowLog.getLogsForTag("point").get(0).msg);

        detail.findViewById(R.id.btn_buy).performClick();
        showing(NoticeDialog.class, "兑换成功，请等待审核");
        // The purchase is a jf_post request with the tapped gift's id.
        assertTrue(AppServer.requests.stream().anyMatch(r -> r.contains("\"jf_post\"") && r.contains("\"gid\":1")));
        // After the 50-point gift, MainActivity's balance falls from 100.00 to 50.00.
        assertEquals("50.00", text(main, R.id.tv_point));

        detail.findViewById(R.id.btn_gift).performClick();
        assertEquals("暂未开放", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void giftByQqNumber() {
        ListView gifts = openShop();
        // An empty QQ number gives a toast and leaves the dialog open.
        GiftDialog dialog = exchange(gifts, 0, "");
        assertEquals("请先输入QQ账号！！", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_cancel).performClick();

        // With the server down, the dialog closes on the failure toast and the balance stays at
        // 100.00.
        AppServer.down = true;
        dialog = exchange(gifts, 0, "12345");
        waitFor("failure toast", () -> "网络连接不稳定，请重试！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
        assertEquals("100.00", text(main, R.id.tv_point));

        AppServer.down = false;
        // The spaces around the number are removed: the last request carries "12345".
        dialog = exchange(gifts, 0, " 12345 ");
        showing(NoticeDialog.class, "兑换成功，请等待审核");
        assertFalse(dialog.isShowing());
        assertTrue(AppServer.requests.get(AppServer.requests.size() - 1).contains("\"qq\":\"12345\""));
        assertEquals("50.00", text(main, R.id.tv_point));
    }

    @Test
    public void exchangeRecordsListTheExchanges() {
        ListView gifts = openShop();
        exchange(gifts, 0, "12345");
        showing(NoticeDialog.class, "兑换成功，请等待审核");
        shop.findViewById(R.id.tv_record).performClick();
        Activity records = Robolectric.buildActivity(ExchangeRecordActivity.class,
                started(ExchangeRecordActivity.class)).setup().get();
        ListView list = (ListView) records.findViewById(R.id.exchange_list);
        // One exchange gives exactly one record row.
        waitFor("records", () -> list.getChildCount() == 1);
        List<String> row = texts(list.getChildAt(0));
        assertEquals("10元话费卡 Phone Credit", row.get(0));
        // The time is shown as year-month-day hours:minutes.
        assertTrue(row.get(1), row.get(1).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
        assertEquals("审核中", row.get(2));
    }
}
