/*
 * Plays a slide-in entrance animation on an ad view. For MINI_RANDOM, startMiniAdAnimation asks
 * getAnimation for a map of candidate animations sized from the view's layout params. It then
 * picks the enter-from-right or enter-from-left translation at random and runs it for 2000 ms with
 * deceleration. Any other adType does nothing.
 */
package com.aldalor;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 此类为广告动画类型控制
 */
public class AnimationType {


    /**
     * 功能描述：广告类型列表
     */
    public static final int MINI_RANDOM = -2; //mini 随机动画

    /**
     * 功能描述：mini 信息流广告动画控制
     *
     * @param adType 广告类型
     * @param layout 广告元素
     */
    protected void startMiniAdAnimation(int adType, View layout) {
        switch (adType) {
            case AnimationType.MINI_RANDOM:
                // getAnimation reads layout.getLayoutParams(), so the view must already have
                // layout params, and it uses their width and height values rather than a measured
                // size.
                Map<String, Object> animMap = getAnimation(layout);

                List<Animation> adAnims = new ArrayList<Animation>();

                // 随机选择：左->右 或 右->左
                adAnims.add((Animation) animMap.get("6"));
                adAnims.add((Animation) animMap.get("7"));

                Random random = new Random();
                if (adAnims.size() != 0) {
                    // nextInt(2) returns 0 or 1: 0 picks key "6" (slide in from the right) and 1
                    // picks key "7" (slide in from the left).
                    Animation anim = adAnims.get(random.nextInt(adAnims.size()));


                    // Duration and interpolator are set only on the chosen instance. getAnimation
                    // builds fresh animations on each call, so these settings do not carry over to
                    // later calls.
                    anim.setDuration(2000);
                    anim.setInterpolator(new DecelerateInterpolator());
                    layout.startAnimation(anim);
                }
                break;
        }

    }


    private static Map<String, Object> getAnimation(View view) {
        float x = (float) view.getLayoutParams().width / 2;// 中心点x
        float y = (float) view.getLayoutParams().height / 2;// 中心点y
        Map<String, Object> animMap = new HashMap<String, Object>();
        // The pivot is in absolute pixels from the view's top-left corner. For example, width 200
        // and height 100 give a pivot of (100, 50), so the view grows out of its centre.
        Animation as = new ScaleAnimation(0f, 1f, 0f, 1f, x, y);
        animMap.put("1", as);// 大小

        Animation aa = new AlphaAnimation(0.0f, 1.0f);
        animMap.put("5", aa);// 透明度

        // The offsets are in pixels relative to the laid-out position. With width 300 the view
        // starts 300 px to the right and ends at offset 0; key "7" mirrors this from -300.
        Animation ta = new TranslateAnimation(view.getLayoutParams().width, 0f, 0f, 0f);
        animMap.put("6", ta);// 从右边入

        Animation ta2 = new TranslateAnimation(-view.getLayoutParams().width, 0f, 0f, 0f);
        animMap.put("7", ta2);// 从左边入

        return animMap;
    }
}
