/*
 * Main screen: shows the balances passed from login, lists offers fetched with "adlist", and
 * refreshes balances on pull-down. onCreate() obtains the push client id, registers with EventBus
 * and sets up the offer SDKs, then fetches the list and sends the cid to the server. EventBus
 * events drive the rest: download progress and status are stored in shared preferences under keys
 * built from the package name, a Soft event shows a finish dialog, a Push event refreshes and
 * shows a push dialog, an MApplication event updates the balance labels, and the String "list"
 * reloads the offers.
 */
package com.aldalor;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.aldalor.adapter.SoftAdapter;
import com.aldalor.dao.CommentParams;
import com.aldalor.dao.Config;
import com.aldalor.dao.PrograssMessage;
import com.aldalor.entity.DownLoadStatus;
import com.aldalor.entity.Push;
import com.aldalor.entity.Soft;
import com.aldalor.tool.MTools;
import com.aldalor.widget.DownLoadDialog;
import com.aldalor.widget.FinishDialog;
import com.aldalor.widget.NoticeDialog;
import com.aldalor.widget.PushDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.StringUtils;

import xz.ax.qr.AdManager;
import xz.ax.qr.os.OffersManager;

public class MainActivity extends AppCompatActivity{
    private ListView lv_listview;
    private TextView tv_to_change, tv_change, tv_game_back, tv_unit, tv_unit2, tv_unit3, tv_today, tv_point, tv_allpoint;

    private List<Soft> softs;
    private Gson gson;
    private KJHttp kjhPost;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    private SoftAdapter softAdapter;
    /**
     * Time of the last progress write, used to throttle type-1 progress messages in
     * UpdatePrograss().
     */
    private long oldDate;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        PushManager.getInstance().initialize(this.getApplicationContext());
        // Makes up to four attempts (i from 1 to 4) to get a non-empty client id, stopping at the
        // first success; after four misses MApplication.cid keeps the last value returned.
        for(int i=1;i<5;i++){
            PushManager.getInstance().initialize(this);
            MApplication.cid = PushManager.getInstance().getClientid(this);
            if(!StringUtils.isEmpty(MApplication.cid)){
                break;
            }
        }
        // Registered before refresh() can run, since refresh() delivers its results through the
        // bus.
        EventBus.getDefault().register(this);
        AppConnect.getInstance("YOUR_WAPS_APP_ID", "baidu", this);
        /**有米**/
        // 初始化接口，应用启动的时候调用
        AdManager.getInstance(this).init("YOUR_YOUMI_APP_ID", "YOUR_YOUMI_APP_SECRET", true, true);
        // 积分墙使用服务器回调
        OffersManager.getInstance(this).setUsingServerCallBack(true);
        CommentParams cp = new CommentParams(this);
        // The offer wall reports completions against the uid held by CommentParams.
        OffersManager.getInstance(this).setCustomUserId(cp.getUid());
        OffersManager.getInstance(this).onAppLaunch();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        sp = getSharedPreferences(Config.SP_INFO, MODE_PRIVATE);
        // One editor is shared by UpdatePrograss() and DownLoadStatus().
        editor = sp.edit();
        getView();
        initData();
        tv_game_back.setOnClickListener(listener);
        tv_to_change.setOnClickListener(listener);
        tv_change.setOnClickListener(listener);
        // softs, gson and kjhPost must exist before getSoft() runs, because it uses all three.
        softs = new ArrayList<>();
        gson = new Gson();
        kjhPost = new KJHttp();
        getSoft();
        // Starting the timer now means a type-1 progress message within 100 ms of creation is not
        // stored.
        oldDate = System.currentTimeMillis();
        // Sent after the retry loop so the cid that loop obtained is the one posted.
        postCid();
    }

    private void getView() {

        tv_game_back = (TextView) findViewById(R.id.tv_game_back);
        tv_change = (TextView) findViewById(R.id.tv_change);
        tv_to_change = (TextView) findViewById(R.id.tv_to_change);
        lv_listview = (ListView) findViewById(R.id.lv_listview);
        tv_unit = (TextView) findViewById(R.id.tv_unit);
        tv_unit2 = (TextView) findViewById(R.id.tv_unit2);
        tv_unit3 = (TextView) findViewById(R.id.tv_unit3);
        tv_today = (TextView) findViewById(R.id.tv_today);
        tv_point = (TextView) findViewById(R.id.tv_point);
        tv_allpoint = (TextView) findViewById(R.id.tv_allpoint);
        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.test_recycler_view_frame);


    }

    private void initData() {
        Intent intent = getIntent();
        // The login notice is shown on every creation of this activity.
        NoticeDialog noticeDialog = new NoticeDialog(MainActivity.this, R.style.dialog, intent.getStringExtra("notice"));
        noticeDialog.setCanceledOnTouchOutside(false);
        noticeDialog.show();
        // The today label and its unit are filled only when the extra is non-empty, while point
        // and allpoint are always set from the extras.
        if(!StringUtils.isEmpty(intent.getStringExtra("today"))){
            tv_today.setText(intent.getStringExtra("today"));
            tv_unit.setText(MApplication.unit);
        }
        tv_point.setText(intent.getStringExtra("point"));
        tv_allpoint.setText(intent.getStringExtra("allpoint"));
        tv_unit2.setText(MApplication.unit);
        tv_unit3.setText(MApplication.unit);

        // A pull-down calls refresh(); the labels change only when its MApplication event reaches
        // Refresh().
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
               refresh();
            }
        });
    }

    public void postCid(){
        KJHttp kjh = new KJHttp();
        CommentParams commentParams = new CommentParams(this);
        commentParams.setTypes("SetCid");
        commentParams.setCid(MApplication.cid);

        // Reply and failure are both ignored, so the cid is sent once per creation with no retry.
        kjh.jsonPost(Config.POSTURL, commentParams.postCidHttpParams(), false, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {

            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);

            }
        });
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_to_change:
                    Toast.makeText(MainActivity.this, "敬请期待！", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.tv_game_back:
                    startActivity(new Intent(MainActivity.this, GiftActivity.class));
                    break;
                // The notice shows softs.get(0)'s gdesc, so it only shows once an offer is listed.
                case R.id.tv_change:
                    CommentParams params = new CommentParams(MainActivity.this);
                    ClipboardManager myClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // The share link is copied before the empty check, so it is copied even when
                    // no offer is listed.
                    ClipData myClip = ClipData.newPlainText("text", Config.SHAREURL + params.getUid());
                    myClipboard.setPrimaryClip(myClip);
                    if (softs.isEmpty()) {
                        break;
                    }
                    NoticeDialog noticeDialog = new NoticeDialog(MainActivity.this, R.style.dialog, softs.get(0).getGdesc());
                    noticeDialog.setCanceledOnTouchOutside(false);
                    noticeDialog.show();
                    break;
                default:
                    break;
            }
        }
    };


    private void getSoft() {
        CommentParams commentParams = new CommentParams(this);
        commentParams.setTypes("adlist");
        // onSuccess rebuilds softs from the JSON array; onFinish then attaches a new SoftAdapter
        // and click listener built on softs as it stands, so a reply that fails to parse leaves
        // whatever softs already held.
        kjhPost.jsonPost(Config.POSTURL, commentParams.getUidHttpParams(), false, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Log.e("返回数据",t);
                try {
                    JSONArray jsonArray = new JSONArray(t);
                    // Clearing first lets a reload from RefreshList() replace the list instead of
                    // appending to it; if a later element fails to parse, the entries read before
                    // it stay.
                    softs.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Soft temp = gson.fromJson(jsonArray.getJSONObject(i).toString(), Soft.class);
                        // An offer whose package is installed and whose stype is "1" is reported
                        // with postToPoing() and left out of the list; for example, three entries
                        // with only the second installed and of stype "1" yield a list of two and
                        // one "topoint" request.
                        if (MTools.isInstalled(MainActivity.this, temp.getPack()) && "1".equals(temp.getStype())) {
                            postToPoing(temp.getId());
                        } else {
                            softs.add(temp);
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                softAdapter = new SoftAdapter(MainActivity.this, lv_listview, softs, R.layout.listview_item);
                lv_listview.setAdapter(softAdapter);
                lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Dispatch is by pack, checked in order: exactly "0000" copies the share
                        // link and shows the entry's gdesc, then "S-", then "#", else a download
                        // dialog; a pack containing both "S-" and "#" takes the "S-" branch.
                        Log.e("包名", softs.get(position).getPack());
                        if (softs.get(position).getPack().equals("0000")) {
                            CommentParams params = new CommentParams(MainActivity.this);
                            ClipboardManager myClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData myClip = ClipData.newPlainText("text", Config.SHAREURL + params.getUid());
                            myClipboard.setPrimaryClip(myClip);
                            NoticeDialog noticeDialog = new NoticeDialog(MainActivity.this, R.style.dialog, softs.get(position).getGdesc());
                            noticeDialog.setCanceledOnTouchOutside(false);
                            noticeDialog.show();
                        } else if(softs.get(position).getPack().contains("S-")){
                            if(softs.get(position).getPack().contains("S-waps")){
                                CommentParams params = new CommentParams(MainActivity.this);
                                AppConnect.getInstance(MainActivity.this).showOffers(MainActivity.this,params.getUid());
                            }else if(softs.get(position).getPack().contains("S-youmi")){
                                Log.e("111","111");
                                OffersManager.getInstance(MainActivity.this).showOffersWall();
                            }

                        }else if(softs.get(position).getPack().contains("#")){
                            // Entries marked with "#" open ImageDialogActivity with the entry's id
                            // and big image.
                            Intent intent = new Intent(MainActivity.this,ImageDialogActivity.class);
                            intent.putExtra("adid",softs.get(position).getId());
                            intent.putExtra("image", softs.get(position).getBigimage());
                            startActivity(intent);
                        }else{
                            DownLoadDialog downLoadDialog = new DownLoadDialog(MainActivity.this, R.style.dialog, softs.get(position));
                            downLoadDialog.setCanceledOnTouchOutside(false);
                            downLoadDialog.show();
                        }

                    }
                });
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                ViewInject.toast(MainActivity.this, "获取数据失败，请重试！");

            }
        });
    }

    /**
     * Fetches balances with "Inqujf", stores them on MApplication and posts it so Refresh()
     * updates the labels. The pull indicator is completed on success, on an unreadable reply and on
     * HTTP failure.
     */
    public void refresh() {
        SharedPreferences sp = getSharedPreferences(Config.SP_INFO, MODE_PRIVATE);
        KJHttp kjh = new KJHttp();
        CommentParams commentParams = new CommentParams(this);
        commentParams.setTypes("Inqujf");
        kjh.jsonPost(Config.POSTURL, commentParams.getUidHttpParams(), false, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                Log.e("刷新数据",t);
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    MApplication mApplication = (MApplication) getApplication();
                    // Keys are read in order; a missing one throws after the earlier setters ran,
                    // so MApplication may hold a partial update that no event announces.
                    mApplication.setPoint(jsonObject.getString("point"));
                    mApplication.setAllpoint(jsonObject.getString("allpoint"));
                    mApplication.setToday(jsonObject.getString("today"));
                    // The application object itself is the event; Refresh(MApplication) receives
                    // it on the main thread.
                    EventBus.getDefault().post(mApplication);
                    ptrClassicFrameLayout.refreshComplete();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    ptrClassicFrameLayout.refreshComplete();
                    Toast.makeText(MainActivity.this, "数据刷新失败！", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                ptrClassicFrameLayout.refreshComplete();
                Toast.makeText(MainActivity.this, "数据刷新失败！", Toast.LENGTH_LONG).show();

            }
        });
    }


    /**
     * Sends "topoint" with the offer id as adid and ignores the reply; getSoft() calls it for each
     * matching entry on every load, so a reload sends the request again.
     */
    public void postToPoing(String id) {
        KJHttp kjh = new KJHttp();
        CommentParams coment = new CommentParams(this);
        coment.setTypes("topoint");
        coment.setAdid(id);
        kjh.jsonPost(Config.POSTURL, coment.getExitHttpParams(), false, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
            }
        });
    }




    @Subscribe(threadMode = ThreadMode.MAIN)
    public void UpdatePrograss(PrograssMessage msg) {
        // Progress is stored under packName+"c" (current) and packName+"s" (sum); with oldDate at
        // 1000 ms, a type-1 message at 1080 ms is dropped and one at 1101 ms is written and moves
        // oldDate to 1101, while a gap of exactly 100 ms is dropped because the test is strict.
        if (msg.getType() == 1) {
            // 进度更新间隔至少 100 毫秒才写入
            if ((System.currentTimeMillis() - oldDate) > 100) {
                editor.putInt(msg.getPackName() + "c", msg.getCurrent());
                editor.putInt(msg.getPackName() + "s", msg.getSum());
                editor.commit();
                oldDate = System.currentTimeMillis();
            }
        }
        // Type 0 is always written and resets the timer, so that update never falls to throttling;
        // other types are ignored.
        if (msg.getType() == 0) {
            editor.putInt(msg.getPackName() + "c", msg.getCurrent());
            editor.putInt(msg.getPackName() + "s", msg.getSum());
            editor.commit();
            oldDate = System.currentTimeMillis();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void DownLoadStatus(DownLoadStatus downLoadStatus){
        // Status is stored under packName+"status", then rebroadcast as the String "star" (true)
        // or "stop" (false); RefreshList() ignores both.
        editor.putBoolean(downLoadStatus.getPackName() + "status", downLoadStatus.getStatus());
        editor.commit();
        if (downLoadStatus.getStatus()) {
            EventBus.getDefault().post("star");
        } else {
            EventBus.getDefault().post("stop");
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ShowFinishDialog(Soft soft) {
        // A Soft event shows a dialog with its name and point value that outside touches do not
        // close.
        FinishDialog finishDialog = new FinishDialog(MainActivity.this, R.style.dialog, soft.getGname(), soft.getPoint());
        finishDialog.setCanceledOnTouchOutside(false);
        finishDialog.show();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Push(Push push){
        // Balances are refreshed, an existing instance of this activity is reordered to the front
        // rather than recreated, and the push dialog is shown on this instance.
        refresh();
        Intent intent = new Intent(this,MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        PushDialog pushDialog = new PushDialog(this,R.style.dialog,push);
        pushDialog.setCanceledOnTouchOutside(false);
        pushDialog.show();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Refresh(MApplication application) {
        // An empty or "0.00" today leaves the label and its unit as they were, while point and
        // allpoint update whenever non-empty; with today "0.00" and point "5.00" only the point
        // label changes.
        if(!StringUtils.isEmpty(application.getToday())&&!application.getToday().equals("0.00")){
            tv_today.setText(application.getToday());
            tv_unit.setText(MApplication.unit);
        }
        if(!StringUtils.isEmpty(application.getPoint())){
            tv_point.setText(application.getPoint());

        }
        if(!StringUtils.isEmpty(application.getAllpoint())){
            tv_allpoint.setText(application.getAllpoint());

        }

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RefreshList(String string){
        // Only "list" reloads the offers; "star", "stop" and other strings are ignored.
        if(string.equals("list")){
         getSoft();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate() so the bus stops delivering events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
