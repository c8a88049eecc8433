/*
 * Shows a dialog for one Soft offer that downloads its APK to Config.APKPATH plus the package name
 * plus ".apk", then installs or launches it. onCreate rebuilds the button label and progress bar
 * from SharedPreferences keys built from the package name. The click listener picks an action by
 * reading the button's current label, so the label doubles as the dialog's state. down() runs the
 * KJHttp download and reports progress and completion to other screens through EventBus as
 * PrograssMessage and DownLoadStatus events. The static Config.ISDOWNLOADING flag lets only one
 * download run at a time across dialogs, and a polling thread started by a "star" event copies
 * saved progress into the bar until it is interrupted.
 */
package com.aldalor.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldalor.R;
import com.aldalor.dao.Config;
import com.aldalor.dao.PrograssMessage;
import com.aldalor.entity.DownLoadStatus;
import com.aldalor.entity.Soft;
import com.aldalor.tool.InstallServicel;
import com.aldalor.tool.MTools;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.DownloadController;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.KJLoger;

public class DownLoadDialog extends Dialog
{
    private ImageView iv_close,iv_image;
    private TextView tv_name,tv_desc,tv_text;
    private Button btn_download;
    private ProgressBar progressBar;
    private Context context;
    private Soft soft;
    private KJHttp http;
    /**
     * Opened on Config.SP_INFO in private mode. Its keys are the package name plus "c", "s" and
     * "status"; "c" becomes the bar progress and "s" its maximum. They are read both in onCreate
     * and by MyThread.
     */
    private SharedPreferences sharedPreferences;
    private KJBitmap kjb;

    /**
     * Keeps the context for services, toasts and the installer, and creates the KJHttp once, so
     * down() and the pause branch work through the same field.
     */
    public DownLoadDialog(Context context,int theme,Soft soft)
    {
        super(context,theme);
        this.soft=soft;
        this.context=context;
        http=new KJHttp();
        sharedPreferences = context.getSharedPreferences(Config.SP_INFO,Context.MODE_PRIVATE);
        kjb=new KJBitmap();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.download_dialog);
        // Registration comes before the "star" post below, so this dialog receives its own event;
        // onStop undoes it.
        EventBus.getDefault().register(this);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_image = (ImageView) findViewById(R.id.iv_image);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        tv_text = (TextView) findViewById(R.id.tv_text);
        btn_download = (Button) findViewById(R.id.btn_download);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        kjb.displayCacheOrDefult(iv_image,soft.getGicon(), R.mipmap.no_pic);
        tv_name.setText(soft.getGname());
        tv_desc.setText(soft.getTags());
        tv_text.setText(soft.getMarks());

        iv_close.setOnClickListener(listener);
        btn_download.setOnClickListener(listener);

        // A stored value above zero means a download of this package was begun earlier; a missing
        // key reads as 0 and is treated as never started.
        int current=sharedPreferences.getInt(soft.getPack()+"c",0);
        int sum=sharedPreferences.getInt(soft.getPack()+"s",0);
        Log.e("进度",current+"");
        Boolean status=sharedPreferences.getBoolean(soft.getPack()+"status",false);
        // A saved status of true makes starDownLoad start MyThread, which keeps the bar in step
        // with progress saved elsewhere.
        if (status){
            EventBus.getDefault().post("star");
        }

        if (current>0){
            btn_download.setBackgroundResource(R.drawable.btn_bg2);
            progressBar.setMax(sum);
            progressBar.setProgress(current);
            // Equal progress and maximum mean the file finished, and the label chooses the
            // listener's next action: launch if the package is installed, install if the APK is
            // still on disk, otherwise download again. When progress is above zero but below the
            // maximum, the text stays as the layout sets it.
            if (current==sum){
                btn_download.setBackgroundResource(R.drawable.btn_bg);

                if (MTools.isInstalled(context,soft.getPack()))
                {
                    btn_download.setText("体验");
                }else {
                    File file = new File(Config.APKPATH+soft.getPack()+".apk");
                    if (file.exists())
                    {
                        btn_download.setText("安装");
                    }else {
                        btn_download.setText("下载");
                    }
                }
            }
        }else
        {
            // Nothing saved, so the bar is reset to 0 of 100.
            btn_download.setBackgroundResource(R.drawable.btn_bg);
            btn_download.setText("下载");
            progressBar.setMax(100);
            progressBar.setProgress(0);
        }

    }

    View.OnClickListener listener=new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The download button's action is chosen by its current text, which onCreate, down()
            // and this listener keep updated, so every label set elsewhere must match one of the
            // strings compared here.
            switch (v.getId())
            {
                case R.id.iv_close:
                    DownLoadDialog.this.dismiss();
                    break;
                case R.id.btn_download:
                    // The installed label leads here: the package is launched, then
                    // InstallServicel gets the offer's name, fee, package, times, id and type "1",
                    // and the offer's marks are shown as a toast.
                    if ("体验".equals(btn_download.getText().toString()))
                    {
                        MTools.runPackge(context,soft.getPack());
                        Intent intent=new Intent(context, InstallServicel.class);
                        intent.putExtra("softName", soft.getGname());
                        intent.putExtra("fee", soft.getFee());
                        intent.putExtra("packageName", soft.getPack());
                        intent.putExtra("timesNum", soft.getTimes());
                        intent.putExtra("type", "1");
                        intent.putExtra("adid", soft.getId());
                        context.startService(intent);
                        ViewInject.toast(context, soft.getMarks());
                        DownLoadDialog.this.dismiss();
                    } else
                    {
                        // The file-present label sends the same extras to InstallServicel as the
                        // launch branch, then opens the installer on the saved APK path.
                        if ("安装".equals(btn_download.getText().toString()))
                        {
                            Intent intent=new Intent(context, InstallServicel.class);
                            intent.putExtra("softName", soft.getGname());
                            intent.putExtra("fee", soft.getFee());
                            intent.putExtra("packageName", soft.getPack());
                            intent.putExtra("type", "1");
                            intent.putExtra("adid", soft.getId());
                            intent.putExtra("timesNum", soft.getTimes());
                            context.startService(intent);
                            ViewInject.toast(context, soft.getMarks());
                            MTools.installApk(context, Config.APKPATH + soft.getPack() + ".apk");
                            DownLoadDialog.this.dismiss();
                        } else
                        {
                            if ("暂停".equals(btn_download.getText().toString())){
                                // The controller is looked up by the same file path and URL that
                                // down() used. Clearing the static flag lets any dialog start a
                                // download again, and the false DownLoadStatus tells other
                                // subscribers this package stopped.
                                DownloadController controller=http.getDownloadController(Config.APKPATH + soft.getPack() + ".apk",soft.getGurl());
                                controller.pause();
                                Config.ISDOWNLOADING=false;
                                btn_download.setText("下载");
                                DownLoadStatus downLoadStatus=new DownLoadStatus();
                                downLoadStatus.setPackName(soft.getPack());
                                downLoadStatus.setStatus(false);
                                EventBus.getDefault().post(downLoadStatus);
                            }else
                            {
                                // Config.ISDOWNLOADING is static, so while any download runs, this
                                // click only shows a toast.
                                if (Config.ISDOWNLOADING)
                                {
                                    ViewInject.toast(context,"请等待当前应用下载完成~");
                                } else
                                {
                                    // The label changes to the pause text before down() starts, so
                                    // the next click takes the pause branch.
                                    btn_download.setText("暂停");
                                    btn_download.setBackgroundResource(R.drawable.btn_bg2);
                                    down(http,soft,progressBar,btn_download);
                                    DownLoadStatus downLoadStatus=new DownLoadStatus();
                                    downLoadStatus.setPackName(soft.getPack());
                                    downLoadStatus.setStatus(true);
                                    EventBus.getDefault().post(downLoadStatus);
                                }
                            }
                        }
                    }
                    break;
            }
        }
    };


    /**
     * Sets the static busy flag before starting the download of the offer's URL to the APK path;
     * onSuccess later clears the flag and swaps the pause label for the install label.
     */
    public void down(final KJHttp http, final Soft item, final ProgressBar progressBar, final Button downBtn)
    {
        Config.ISDOWNLOADING=true;
        http.download(Config.APKPATH + item.getPack() + ".apk", item.getGurl(), new HttpCallBack()
        {
            @Override
            public void onSuccess(byte[] t)
            {
                super.onSuccess(t);
                // Drops the finished task from the controller found by the same path and URL.
                DownloadController controller=http.getDownloadController(Config.APKPATH + item.getPack() + ".apk",item.getGurl());
                controller.removeTask();
                progressBar.setProgress(progressBar.getMax());
                downBtn.setText("安装");
                // Type 0 marks completion: current and sum both equal the bar maximum, so a
                // receiver shows a full bar for this package.
                PrograssMessage msg = new PrograssMessage();
                msg.setType(0);
                msg.setProgressBar(progressBar);
                msg.setCurrent(progressBar.getMax());
                msg.setSum(progressBar.getMax());
                msg.setPackName(item.getPack());
                EventBus.getDefault().post(msg);

                Intent intent=new Intent(context, InstallServicel.class);
                intent.putExtra("softName", soft.getGname());
                intent.putExtra("fee", soft.getFee());
                intent.putExtra("packageName", item.getPack());
                intent.putExtra("type", "1");
                intent.putExtra("adid", item.getId());
                intent.putExtra("timesNum", item.getTimes());
                context.startService(intent);
                ViewInject.toast(context, item.getMarks());

                // The installer opens and the dialog closes before the flag is cleared and the
                // stopped status is posted.
                MTools.installApk(context, Config.APKPATH + item.getPack() + ".apk");
                DownLoadDialog.this.dismiss();

                btn_download.setBackgroundResource(R.drawable.btn_bg);
                Config.ISDOWNLOADING=false;

                DownLoadStatus downLoadStatus=new DownLoadStatus();
                downLoadStatus.setPackName(soft.getPack());
                downLoadStatus.setStatus(false);
                EventBus.getDefault().post(downLoadStatus);
            }

            @Override
            public void onLoading(long count, long current)
            {
                super.onLoading(count, current);
                KJLoger.debug(count + "------" + current);
                // scale large sizes down so they fit into the int progress values
                if (current > 20000000)
                {
                    // Both values shrink by the same factor, so the ratio holds: 30,000,000 of
                    // 45,000,000 becomes 3,000,000 of 4,500,000. Only current is tested, so count
                    // is sent unscaled until current passes 20,000,000.
                    count /= 10;
                    current /= 10;
                }
                // Type 1 marks a running update, sent with this dialog's bar and the package name.
                PrograssMessage msg = new PrograssMessage();
                msg.setType(1);
                msg.setProgressBar(progressBar);
                msg.setCurrent((int) current);
                msg.setSum((int) count);
                msg.setPackName(item.getPack());
                EventBus.getDefault().post(msg);
            }
        });
    }

    /**
     * Holds the latest poller so a "stop" event or onStop can interrupt it; it is null until the
     * first "star".
     */
    Thread myThread;
    /**
     * Runs on the main thread for every String posted on the default EventBus while this dialog is
     * registered; only "star" and "stop" act.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void starDownLoad(String string){
        if (string.equals("star")){
            myThread=new MyThread();
            myThread.start();
            Log.e("star","star");
        }else if (string.equals("stop") && myThread != null) {
            myThread.interrupt();
        }
    }

    class MyThread extends Thread
    {
        private int s=1,c=0;
        /**
         * The saved status is read once, when the thread object is created, so the loop ends by
         * interruption and not by later changes to the preference.
         */
        Boolean status=sharedPreferences.getBoolean(soft.getPack()+"status",false);
        public void run()
        {
            // Polls the saved progress and maximum with no delay and copies them into the bar on
            // each pass.
            while (status && !isInterrupted())
            {
               c=sharedPreferences.getInt(soft.getPack()+"c",0);
               s=sharedPreferences.getInt(soft.getPack()+"s",0);
               progressBar.setMax(s);
               progressBar.setProgress(c);
            }

        }
    }

    @Override
    protected void onStop() {
        // Unregistering stops further events from reaching this dialog, and the interrupt ends the
        // poller's loop.
        super.onStop();
        EventBus.getDefault().unregister(this);
        if (myThread != null) {
            myThread.interrupt();
        }
    }

}
