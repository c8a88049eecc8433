/*
 * Runs the start-up sequence that ends in MainActivity. Once the layout is set and the device is
 * online, it posts an "Update" request whose JSON reply travels over EventBus to update(), which
 * either opens UpdateActivity or calls login(); a "cancelUpdate" String event also leads to
 * login(). login() posts a "Login" request, keeps the reply values in fields and sends message 0
 * to handler, which saves the uid, passes the values to MainActivity as extras and finishes this
 * screen. Without a network only a dialog appears and nothing further runs.
 */
package com.aldalor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.sharesdk.framework.ShareSDK;

import com.igexin.sdk.PushManager;
import com.aldalor.dao.CommentParams;
import com.aldalor.dao.Config;
import com.aldalor.tool.ExitApplication;
import com.aldalor.widget.ExitDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.utils.SystemTool;

public class LoginActivity extends KJActivity implements View.OnClickListener {
    private String uid;

    /**
     * Filled from the login reply inside the HTTP callback and read later by handler when it
     * builds the MainActivity intent.
     */
    private String notice,today,point,allpoint;
    /**
     * The first four hold the update reply's fields; a field keeps its previous value when the
     * reply lacks that key.
     */
    private String state, foce, url, upmsg,msgg;
     // 注册“个推”服务
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushManager.getInstance().initialize(this.getApplicationContext());
        // A second instance started from the launcher while the app's task already exists closes
        // itself, so the running task comes forward instead of a stacked copy of the login flow.
        if (!isTaskRoot()) {
            Intent mainIntent = getIntent();
            String action = mainIntent.getAction();
            if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                finish();
            }
        } else {
            ShareSDK.initSDK(this);
            ExitApplication.getInstance().addActivity(this);
        }

    }

    @Override
    public void setRootView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);
        // Registration must come before checkUpdate(), because the update reply arrives as an
        // EventBus event; onDestroy() undoes it.
        EventBus.getDefault().register(this);
        if (!SystemTool.checkNet(this)) {
            // No update check or login follows in this branch; the dialog ends the flow.
            ExitDialog netDialog = new ExitDialog(this, R.style.dialog, "非常抱歉！检测到当前设备已失去网络连接,请检查网络后再重新打开本应用。");
            netDialog.setCanceledOnTouchOutside(false);
            netDialog.show();
        }else{
            checkUpdate();
        }



    }

    public void login() {
        SharedPreferences sp = getSharedPreferences(Config.SP_INFO, MODE_PRIVATE);
        KJHttp kjh = new KJHttp();
        CommentParams commentParams = new CommentParams(this);
        commentParams.setTypes("Login");
        commentParams.setCid(MApplication.cid);
        // The token sent is the value of getIemi(), and the cid is whatever MApplication.cid holds
        // at this moment.
        commentParams.setToken(commentParams.getIemi());
        kjh.jsonPost(Config.POSTURL, commentParams.getLoginHttpParams(), false, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                Log.e("login",t);
                try {
                    // A missing key throws at its getString and skips handler.sendEmptyMessage(0),
                    // so the screen stays put; fields assigned before the missing key keep their
                    // new values.
                    JSONObject jsonObject = new JSONObject(t);
                        MApplication mApplication = (MApplication) getApplication();
                        mApplication.setPoint(jsonObject.getString("point"));
                        uid = jsonObject.getString("uid");
                        notice = jsonObject.getString("notice");
                        today = jsonObject.getString("today");
                        point = jsonObject.getString("point");
                        allpoint=jsonObject.getString("allpoint");
                        MApplication.unit = jsonObject.getString("unit");
                        // The Handler was created with the default constructor while the activity
                        // was built on the main thread, so the prefs write and startActivity run
                        // on that thread.
                        handler.sendEmptyMessage(0);

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);

            }
        });
    }
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                SharedPreferences sharedPreferences = getSharedPreferences(Config.SP_INFO, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("uid", uid);
                // commit() writes synchronously, so the uid is on disk before MainActivity starts.
                editor.commit();
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                intent.putExtra("notice", notice);
                intent.putExtra("today",today);
                intent.putExtra("point",point);
                intent.putExtra("allpoint",allpoint);
                startActivity(intent);
                finish();

            }
            if(msg.what==1){
                ExitDialog netDialog = new ExitDialog(LoginActivity.this, R.style.dialog, msgg);
                netDialog.setCanceledOnTouchOutside(false);
                netDialog.show();
            }
        }
    };

    public void checkUpdate(){

        KJHttp kjh = new KJHttp();
        CommentParams commentParams = new CommentParams(this);
        commentParams.setTypes("Update");
        kjh.jsonPost(Config.POSTURL, commentParams.getHttpParams(), false, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                try {
                    Log.e("Update",t);
                    JSONObject jsonObject = new JSONObject(t);
                    // Posting hands the reply to update() on the main thread; if the body is not a
                    // JSON object nothing is posted and neither the update page nor login follows.
                    EventBus.getDefault().post(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);

            }
        });
    }


    @Override
    public void initData() {
        super.initData();

    }


    @Override
    public void initDataFromThread() {
        super.initDataFromThread();

    }


    /**
     * Any String event on the bus reaches this method; only "cancelUpdate" starts login, and
     * others such as "list", "star" or "stop" are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cancelUpdate(String string) {
        if ("cancelUpdate".equals(string)) {
            login();
        }
    }



    /**
     * 处理检查更新的结果，有新版本时打开更新页面，否则登录
     * @param jsonObject
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(JSONObject jsonObject) {
        // UpdateActivity posts its download progress as JSONObjects too; those are no update reply.
        if ("progress".equals(jsonObject.optString("type"))) {
            return;
        }
        // Keys are read in order and the first missing one throws, leaving the rest unread; a
        // reply of {"state":"0"} sets state to "0", throws at "foce", and the code falls through
        // to login().
        try {
            state = jsonObject.getString("state");
            foce = jsonObject.getString("foce");
            url = jsonObject.getString("url");
            upmsg = jsonObject.getString("upmsg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only state "1" opens UpdateActivity, with foce passed as "qz", and this screen stays
        // open beneath it; any other value, or null, logs in at once.
        if ("1".equals(state)) {
            Intent intent = new Intent(LoginActivity.this, UpdateActivity.class);
            intent.putExtra("qz", foce);
            intent.putExtra("url", url);
            intent.putExtra("remark", upmsg);
            startActivity(intent);
        } else {
            login();
        }
    }

    @Override
    public void initWidget() {
        super.initWidget();

    }


    @Override
    protected void threadDataInited() {
        super.threadDataInited();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
