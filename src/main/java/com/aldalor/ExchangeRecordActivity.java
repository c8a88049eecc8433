/*
 * Shows a list of records fetched from the server. onCreate sets the layout, makes the status bar
 * translucent on API 19 and later, and wires the back button, then calls post(). post() sends a
 * "Gift_detail" request, parses the reply array into maps keyed gtitle, addtime and state, stores
 * them in listItem, and sends message 0 to mHandler. mHandler then binds a SimpleAdapter over
 * listItem. listItem is the state shared between the HTTP callback and the handler, and the list
 * stays unbound when the reply is empty or cannot be parsed.
 */
package com.aldalor;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.aldalor.dao.CommentParams;
import com.aldalor.dao.Config;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;

public class ExchangeRecordActivity extends AppCompatActivity {
    private ImageView iv_back;
    private ArrayList<HashMap<String, Object>> listItem;
    private ListView listView;
    /**
     * A Handler built without a Looper argument attaches to the thread that creates the activity,
     * so handleMessage runs there. Only what == 0 triggers adapter binding.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                InitListAdapter();
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_record);
        // FLAG_TRANSLUCENT_STATUS exists only from KITKAT (API 19), hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        listView = (ListView) findViewById(R.id.exchange_list);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(listener);
        post();
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Only the back image is registered with this listener; finishing the activity returns
            // to the previous screen.
            switch (v.getId()) {
                case R.id.iv_back:
                    finish();
                    break;
            }

        }
    };

    /**
     * 为ListView绑定适配器。
     */
    private void InitListAdapter() {
        // 生成适配器的Item项和动态数组对应的元素【一对多】
        SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem,    //listItem为数据源
                R.layout.exchange_record_item,  //ListItem的XML布局实现
                new String[]{"gtitle", "addtime", "state"},
                //动态数组与ListItem对应的子项
                new int[]{R.id.exchange_item_obj, R.id.exchange_item_date, R.id.exchange_item_state});
        // 添加并且显示
        listView.setAdapter(listItemAdapter);
    }

    //web
    private void post() {
        KJHttp kjh = new KJHttp();
        CommentParams coment = new CommentParams(this);

        // The request type is set on the params object before getUidHttpParams collects the
        // parameters for the post.
        coment.setTypes("Gift_detail");
        kjh.jsonPost(Config.POSTURL, coment.getUidHttpParams(), false, new HttpCallBack() {

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    Log.e("返回数据", t);
                    JSONArray jsonArray = new JSONArray(t);
                    // An empty array leaves listItem untouched and sends no message, so nothing is
                    // bound. Each non-empty reply replaces listItem with a new list.
                    if (jsonArray.length() >= 1) {
                        listItem = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jb = jsonArray.getJSONObject(i);
                            HashMap<String, Object> map = new HashMap<>();
                            // getString throws JSONException if any row lacks one of the three
                            // keys. The loop then stops, the partly filled list stays in listItem,
                            // and no message is sent, so it is never shown.
                            map.put("gtitle", jb.getString("gtitle"));
                            map.put("addtime", jb.getString("addtime"));
                            map.put("state", jb.getString("state"));
                            listItem.add(map);
                        }

                        // Binding goes through mHandler rather than a direct InitListAdapter call,
                        // so the adapter is created on the handler's thread.
                        mHandler.sendEmptyMessage(0);
                    }
                } catch (JSONException e) {
                    // Parse failures are only printed; the user sees no message and the list stays
                    // as it was.
                    e.printStackTrace();
                }
            }
        });

    }
}
