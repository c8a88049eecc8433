/*
 * Fetches the gift list from the server, keeps it in the gifts field and shows it through the
 * anonymous adapter; the rows, the row taps and the exchange buttons all read that one list by
 * position. onCreate wires the views, attaches the adapter and registers on the default EventBus
 * before getGifts sends its request, so the reply's notifyDataSetChanged reaches a list that is
 * already attached. A Boolean true posted on the bus finishes the screen, and onDestroy undoes the
 * registration.
 */
package com.aldalor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldalor.dao.CommentParams;
import com.aldalor.dao.Config;
import com.aldalor.entity.Gift;
import com.aldalor.widget.GiftDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * The gift shop: lists the gifts from "giftlist". A gift opens GiftDetailActivity, its exchange
 * button GiftDialog; the records control opens ExchangeRecordActivity.
 */
public class GiftActivity extends AppCompatActivity {
    private ListView gift_list;
    /**
     * Filled only by getGifts' success callback; getCount, getView and the item click index into
     * it, so a row's position is its gift's index.
     */
    private List<Gift> gifts = new ArrayList<>();
    /**
     * Used both ways: to parse each server entry into a Gift and to turn a tapped Gift back into
     * JSON for the detail screen.
     */
    private Gson gson = new Gson();
    private KJBitmap kjb = new KJBitmap();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift);
        // Registered for the whole life of the activity, so quit still fires while
        // GiftDetailActivity is on top of it.
        EventBus.getDefault().register(this);
        gift_list = (ListView) findViewById(R.id.gift_list);
        findViewById(R.id.iv_back).setOnClickListener(listener);
        findViewById(R.id.tv_record).setOnClickListener(listener);
        // Attached while gifts is empty, so the list shows no rows until the reply arrives.
        gift_list.setAdapter(adapter);
        gift_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GiftActivity.this, GiftDetailActivity.class);
                // The detail screen gets the whole gift as a JSON string under "giftJSONString",
                // so it needs no request of its own to show it.
                intent.putExtra("giftJSONString", gson.toJson(gifts.get(position)));
                startActivity(intent);
            }
        });
        // Runs last, after the adapter is attached.
        getGifts();
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.tv_record:
                    startActivity(new Intent(GiftActivity.this, ExchangeRecordActivity.class));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Posts {"types":"giftlist","uid":<stored uid>} to Config.POSTURL; the reply must be a JSON
     * array whose elements are gift objects.
     */
    private void getGifts() {
        CommentParams commentParams = new CommentParams(this);
        commentParams.setTypes("giftlist");
        new KJHttp().jsonPost(Config.POSTURL, commentParams.getUidHttpParams(), false, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                Log.e("礼品", t);
                try {
                    JSONArray jsonArray = new JSONArray(t);
                    // Cleared first so that a repeated fetch replaces the list instead of
                    // appending to it.
                    gifts.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each element is written back to a string and parsed by Gson, so the Gift
                        // fields follow the server's key names.
                        gifts.add(gson.fromJson(jsonArray.getJSONObject(i).toString(), Gift.class));
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                // On failure the list keeps whatever it held before and only a toast is shown.
                ViewInject.toast(GiftActivity.this, "获取数据失败，请重试！");
            }
        });
    }

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return gifts.size();
        }

        @Override
        public Object getItem(int position) {
            return gifts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so the row index doubles as the id in click callbacks.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled; every field below is set on each call so a reused row never shows
            // the previous gift.
            if (convertView == null) {
                convertView = LayoutInflater.from(GiftActivity.this).inflate(R.layout.gift_item, parent, false);
            }
            final Gift gift = gifts.get(position);
            kjb.displayCacheOrDefult((ImageView) convertView.findViewById(R.id.gift_item_image), gift.getPicon(), R.mipmap.no_pic);
            ((TextView) convertView.findViewById(R.id.gift_item_name)).setText(gift.getPname());
            ((TextView) convertView.findViewById(R.id.gift_item_needs)).setText(gift.getNeeds());
            ((TextView) convertView.findViewById(R.id.gift_item_unit)).setText(MApplication.unit);
            // A fresh listener is set on each bind, so a recycled row's button acts on its current
            // gift rather than the one it showed before.
            convertView.findViewById(R.id.gift_item_exchange).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The gift id is held as a string and parsed to the int that GiftDialog takes.
                    GiftDialog giftDialog = new GiftDialog(GiftActivity.this, R.style.dialog, Integer.parseInt(gift.getId()));
                    // The dialog closes only through its own buttons.
                    giftDialog.setCanceledOnTouchOutside(false);
                    giftDialog.show();
                }
            });
            return convertView;
        }
    };

    /** GiftDetailActivity posts true when the user goes back to earn points. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void quit(Boolean quit) {
        // A false value is ignored; only true closes the shop.
        if (quit) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering lets the bus drop its reference to the destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
