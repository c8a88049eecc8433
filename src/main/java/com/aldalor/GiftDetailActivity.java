/*
 * Shows one gift and lets the user redeem it with points. onCreate decodes a Gift from the
 * "giftJSONString" extra with Gson, fills the views, and calls getData. getData posts an "Inqujf"
 * request, stores the returned balance in point, and opens a PNDialog offering to go earn when the
 * gift needs more than that. btn_buy repeats the comparison: on a shortfall it shows the same
 * dialog, otherwise buy() posts "jf_post", shows the returned scode in a NoticeDialog, and posts
 * the new point value on EventBus. Because point starts at 0, tapping buy before getData answers
 * shows the dialog unless the gift needs 0 or less.
 */
package com.aldalor;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.aldalor.dao.CommentParams;
import com.aldalor.dao.Config;
import com.aldalor.entity.Gift;
import com.aldalor.widget.NoticeDialog;
import com.aldalor.widget.PNDialog;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.ViewInject;

public class GiftDetailActivity extends AppCompatActivity {
    private Gift gift;
    private Gson gson;
    private ImageView iv_back, iv_image;
    private TextView tv_name, tv_price, tv_need_price, tv_unit, tv_desc, tv_times;
    private Button btn_buy, btn_gift;
    private PNDialog pnDialog;
    /**
     * Balance from the latest getData reply; it stays at 0 until that reply is parsed.
     */
    private int point = 0;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_detail);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        gson = new Gson();
        String giftJSONString = getIntent().getStringExtra("giftJSONString");
        // The launching intent must carry giftJSONString. Gson returns null for a null string, and
        // every later gift access depends on a decoded Gift.
        gift = gson.fromJson(giftJSONString, Gift.class);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_image = (ImageView) findViewById(R.id.iv_image);

        btn_buy = (Button) findViewById(R.id.btn_buy);
        btn_gift = (Button) findViewById(R.id.btn_gift);

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_need_price = (TextView) findViewById(R.id.tv_need_price);
        tv_unit = (TextView) findViewById(R.id.tv_unit);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        tv_times = (TextView) findViewById(R.id.tv_times);

        KJBitmap kjb = new KJBitmap();
        // KJBitmap loads the image at the getPiconbig URL into iv_image.
        kjb.display(iv_image, gift.getPiconbig());

        tv_name.setText(gift.getPname());
        // The price text is the needs string followed by MApplication.unit, for example "500" plus
        // the unit.
        tv_price.setText(gift.getNeeds() + MApplication.unit);
        tv_need_price.setText(gift.getNeeds());
        tv_unit.setText(MApplication.unit);
        tv_desc.setText(gift.getMarks());
        tv_times.setText(gift.getTimes());

        iv_back.setOnClickListener(listener);
        btn_buy.setOnClickListener(listener);
        btn_gift.setOnClickListener(listener);
        getData();


    }

    /**
     * One listener serves the screen buttons and is also handed to PNDialog, so clicks on the
     * dialog's quit and cancel views arrive here by id.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.btn_buy:
                    // parseInt throws NumberFormatException unless needs is a plain integer
                    // string. For example, needs "500" with point 300 opens the dialog, while
                    // point 500 calls buy().
                    if (Integer.parseInt(gift.getNeeds()) > point) {
                        // 积分不足，提示去赚取
                        pnDialog = new PNDialog(GiftDetailActivity.this,
                                R.style.dialog, "余额不足，马上去赚取？", listener);
                        pnDialog.show();
                    } else {
                        buy();
                    }
                    break;
                case R.id.btn_gift:
                    Toast.makeText(GiftDetailActivity.this, "暂未开放", Toast.LENGTH_SHORT).show();
                    break;
                // Finishes this screen, then posts Boolean true to any EventBus subscriber of
                // Boolean events.
                case R.id.quit:
                    finish();
                    EventBus.getDefault().post(true);
                    break;
                case R.id.cancel:
                    // Dismisses whichever PNDialog was created last, whether by getData or by the
                    // buy button.
                    pnDialog.dismiss();
                    break;
            }

        }
    };


    public void getData() {
        KJHttp kjh = new KJHttp();
        CommentParams coment = new CommentParams(this);

        coment.setTypes("Inqujf");
        // The gift id must be numeric; Integer.valueOf throws NumberFormatException otherwise.
        coment.setGid(Integer.valueOf(gift.getId()));
        // Appending the current time in milliseconds gives every balance request a distinct URL.
        kjh.jsonPost(Config.POSTURL_JIFNE + System.currentTimeMillis(), coment.getUidHttpParams(), new HttpCallBack() {

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    Log.e("返回数据", t);
                    JSONObject jsonObject = new JSONObject(t);
                    // getInt throws if "point" is missing or not numeric. The catch then shows a
                    // toast and point keeps its previous value.
                    point = jsonObject.getInt("point");

                    Log.e("point", point + "");
                    Log.e("need", gift.getNeeds() + "");
                    // The same shortfall check as the buy button, run automatically once the
                    // balance arrives.
                    if (Integer.parseInt(gift.getNeeds()) > point) {
                        // 积分不足，提示去赚取
                        pnDialog = new PNDialog(GiftDetailActivity.this,
                                R.style.dialog, "余额不足，马上去赚取？", listener);
                        pnDialog.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ViewInject.toast("获取数据失败，请重试！");
                }

            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                ViewInject.toast("获取数据失败，请重试！");
            }
        });

    }

    private void buy() {
        KJHttp kjh = new KJHttp();
        CommentParams coment = new CommentParams(this);

        coment.setTypes("jf_post");
        // The gift id goes through getGiftHttpParams, not the uid params used by getData.
        coment.setGid(Integer.parseInt(gift.getId()));
        kjh.jsonPost(Config.POSTURL, coment.getGiftHttpParams(), false, new HttpCallBack() {

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Log.e("兑换返回数据", t);
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    NoticeDialog noticeDialog = new NoticeDialog(GiftDetailActivity.this, R.style.dialog, jsonObject.getString("scode"));
                    noticeDialog.show();
                    // A new MApplication object, not the running application, carries the returned
                    // point string to EventBus subscribers.
                    MApplication mApplication = new MApplication();
                    mApplication.setPoint(jsonObject.getString("point"));
                    EventBus.getDefault().post(mApplication);


                } catch (JSONException e) {
                    // If "scode" is missing, no dialog appears and no event is posted. If only
                    // "point" is missing, the dialog is already shown but no event follows.
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                Toast.makeText(GiftDetailActivity.this, "数据提交失败，请重试！", Toast.LENGTH_LONG).show();
            }

        });
    }
}
