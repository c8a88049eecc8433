/*
 * Shows a dialog-style screen that offers an app update and, when confirmed, downloads the APK and
 * starts the system installer. Intent extras supply the URL, the remark text and qz; when qz is
 * "1", the cancel button exits the whole app instead of posting "cancelUpdate" over EventBus and
 * closing. Download progress is posted as a JSONObject on EventBus and received back by
 * updateProgress on the main thread. On success, message 0 goes to mHandler, which installs the
 * file from Config.APKPATH and exits through ExitApplication.
 */
package com.aldalor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.aldalor.dao.Config;
import com.aldalor.tool.ExitApplication;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;

public class UpdateActivity extends Activity {

    private Button cancel, commit;
    private String strMsg, qz;
    KJHttp kjHttp;
    private String strUrl;
    private TextView text_persent;
    private TextView updatemsg;
    private NumberProgressBar update_progress;
    /**
     * 'what' 0 launches the installer and then exits every registered activity; 'what' 1 finishes
     * only this one.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                installApk(Config.APKPATH + "手游君.apk");
                ExitApplication.getInstance().exit();
            }
            if (msg.what == 1) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.updata_activity);
        ExitApplication.getInstance().addActivity(this);
        // Registration lets updateProgress receive the progress events, and onDestroy unregisters.
        EventBus.getDefault().register(this);
        // Touches outside the window do not dismiss it.
        setFinishOnTouchOutside(false);
        text_persent = (TextView) findViewById(R.id.text_persent);
        update_progress = (NumberProgressBar) findViewById(R.id.update_progress);
        cancel = (Button) findViewById(R.id.button_cancel);
        commit = (Button) findViewById(R.id.button_commit);
        updatemsg = (TextView) findViewById(R.id.updatemsg);
        cancel.setOnClickListener(listener);
        commit.setOnClickListener(listener);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            strUrl = bundle.getString("url");
            updatemsg.setText(bundle.getString("remark"));
            // Callers must pass a qz extra, since both onCreate and the cancel handler call
            // qz.equals.
            qz = bundle.getString("qz");
            Log.e("qz", qz);
        }
        if (qz.equals("1")) {
            cancel.setText("退出");
        } else {
            cancel.setText("取消");
        }
        kjHttp = new KJHttp();
    }

    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.button_cancel) {
                if (qz.equals("1")) {
                    ExitApplication.getInstance().exit();
                } else {
                    EventBus.getDefault().post("cancelUpdate");
                    finish();
                }
            }
            if (v.getId() == R.id.button_commit) {
                update_progress.setVisibility(View.VISIBLE);
                down();
            }
        }

    };

    public void down() {
        Log.e("strUrl", "" + strUrl);
        // The file is always written to Config.APKPATH under the fixed name that mHandler later
        // passes to installApk; strUrl comes from the 'url' extra.
        kjHttp.download(Config.APKPATH + "手游君.apk", strUrl, new HttpCallBack() {
            @Override
            public void onSuccess(byte[] t) {
                super.onSuccess(t);
                // Completion is relayed through mHandler, which was created with the activity, so
                // install and exit run on that thread.
                mHandler.sendEmptyMessage(0);
            }

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
                Log.e(count + "", current + "");
                try {
                    // Progress travels through EventBus instead of direct view calls, and
                    // updateProgress receives it on the main thread.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("type", "progress");
                    jsonObject.put("count", count);
                    jsonObject.put("current", current);
                    EventBus.getDefault().post(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void installApk(String apkfileURL) {

        File apkfile = new File(apkfileURL);
        // A missing file ends silently, but the handler still exits the app afterwards.
        if (!apkfile.exists()) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
        startActivity(i);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateProgress(JSONObject jsonObject) {
        try {
            if ("progress".equals(jsonObject.getString("type"))) {

                // The byte total becomes the bar's maximum and the received bytes its progress:
                // count 5000000 with current 1250000 shows a quarter.
                update_progress.setMax(Integer.parseInt(jsonObject.getString("count")));
                update_progress.setProgress(Integer.parseInt(jsonObject.getString("current")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
