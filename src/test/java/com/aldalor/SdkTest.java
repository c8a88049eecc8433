/*
 * Robolectric tests for the ad SDK code inside the app: MainActivity's startup init, the WebView
 * banner and the text banner that rotates ads. Ads come only from AppConnect.adInfoList, so a test
 * fills that list itself. AdBannerView2 shows ads only after the host window has focus and an
 * interval is set. Results are read from log tags and from AppConnect's static fields.
 */
package com.aldalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowViewRootImpl;

/** The embedded offer-wall SDK, as the app and a host activity use it. */
public class SdkTest extends AppTestBase {

    @Test
    public void mainActivityInitialisesTheSdk() {
        loggedIn();
        // The init task reports its end only as an "AppConnect" log line starting with "init
        // done", so the test polls the log for it.
        waitFor("the SDK's InitTask to end", () -> ShadowLog.getLogsForTag("AppConnect").stream()
                .anyMatch(log -> log.msg.startsWith("init done")));
    }

    @Test
    public void webBannerIsAddedToTheLayout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout layout = new LinearLayout(activity);
        new AdBannerView(activity, "banner", layout, new AppListener()).showAd();
        // showAd adds exactly one container to the layout, and a WebView is that container's first
        // child.
        assertEquals(1, layout.getChildCount());
        assertTrue(((ViewGroup) layout.getChildAt(0)).getChildAt(0) instanceof WebView);
    }

    @Test
    public void miniAdsRotateSlideInAndPassClicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout layout = new LinearLayout(activity);
        // A one-ad list means the rotation always shows this ad, which makes its text and id
        // predictable.
        AppConnect.adInfoList = new ArrayList<>(Arrays.asList(new AdInfo("ad-7", "每日签到送积分", null)));
        AdBannerView2 banner = new AdBannerView2(activity, layout);
        // The host's part: the activity on screen has the window focus.
        ((ShadowViewRootImpl) Shadow.extract(activity.getWindow().getDecorView().getViewRootImpl()))
                .callWindowFocusChanged(true);
        // Setting the interval starts the rotation. The wait below lasts until an ad view is
        // added.
        banner.setIntervalSeconds(5);
        waitFor("an ad shown", () -> layout.getChildCount() == 1);
        View ad = layout.getChildAt(0);
        assertEquals("[每日签到送积分]", texts(ad).toString());
        // The ad view's first animation is a TranslateAnimation, which is the slide in.
        assertTrue(shadowOf(ad).getAnimations().get(0) instanceof TranslateAnimation);

        TextView text = banner.adTextView;
        ad.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        // While pressed, the text turns opaque grey 180/180/180, and on release it goes back to
        // AppConnect.adTextColor.
        assertEquals(Color.argb(255, 180, 180, 180), text.getCurrentTextColor());
        ad.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(AppConnect.adTextColor, text.getCurrentTextColor());
        ad.performClick();
        // A click records the ad's id in AppConnect.clickedAdId.
        assertEquals("ad-7", AppConnect.clickedAdId);
        activity.finish();
    }
}
