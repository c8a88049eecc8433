/*
 * Shows an image in a dialog-style activity and reports the display to the server. onCreate reads
 * the "adid" and "image" extras, loads the image, makes the close icon finish the activity, then
 * calls topoint. topoint posts a "topoint" request with the adid. On a non-empty reply it writes
 * point, allpoint and today into the running MApplication, posts that object on EventBus, shows a
 * FinishDialog with gname and gpoint, and finally posts the string "list".
 */
package com.aldalor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.aldalor.dao.CommentParams;
import com.aldalor.dao.Config;
import com.aldalor.widget.FinishDialog;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;

public class ImageDialogActivity extends Activity {
    private ImageView iv_image, iv_close;
    private KJBitmap kjb;
    private String adid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_dialog);
        iv_image = (ImageView) findViewById(R.id.iv_image);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        Intent intent = getIntent();
        // adid must be read before topoint runs, because topoint copies it into the request
        // params.
        adid = intent.getStringExtra("adid");
        kjb = new KJBitmap();
        kjb.display(iv_image, intent.getStringExtra("image"));
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // topoint runs from each onCreate, so an activity that is recreated sends another report.
        topoint();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallow all key presses, including back, so only the close button dismisses the dialog.
        return false;
    }


    public void topoint() {
        KJHttp kjh = new KJHttp();
        CommentParams coment = new CommentParams(this);

        coment.setTypes("topoint");
        coment.setAdid(adid);
        kjh.jsonPost(Config.POSTURL, coment.getADIDHttpParams(), false, new HttpCallBack() {

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                // The reply is logged with "111" appended.
                Log.e("积分返回数据", t + "111");
                // An empty body skips parsing, so no points are updated and no dialog appears.
                if (t.length() > 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(t);
                        // The cast requires MApplication to be the application class declared for
                        // the app.
                        MApplication mApplication = ((MApplication) getApplication());
                        mApplication.setPoint(jsonObject.getString("point"));
                        mApplication.setAllpoint(jsonObject.getString("allpoint"));
                        mApplication.setToday(jsonObject.getString("today"));
                        // The fields are set before posting, so subscribers read the updated
                        // values from the posted object.
                        EventBus.getDefault().post(mApplication);
                        // A missing "gname" or "gpoint" throws here after the points were stored
                        // and posted. The dialog and the "list" event are then skipped.
                        FinishDialog finishDialog = new FinishDialog(ImageDialogActivity.this, R.style.dialog, jsonObject.getString("gname"), jsonObject.getString("gpoint"));
                        // Touches outside the dialog do not close it; it must be dismissed from
                        // its own controls.
                        finishDialog.setCanceledOnTouchOutside(false);
                        finishDialog.show();
                        EventBus.getDefault().post("list");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                // Failures only reach the base callback; nothing is shown to the user.
                super.onFailure(errorNo, strMsg);
            }

        });
    }
}
