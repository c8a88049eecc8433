/*
 * Collects a QQ number for the gift with the given id and posts it to Config.POSTURL with type
 * "jf_post". The OK button needs a non-empty field before buy() runs. The JSON reply's "scode" is
 * shown in a NoticeDialog and its "point" is posted on EventBus inside a new MApplication. The
 * dialog closes on both success and failure.
 */
package com.aldalor.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.aldalor.MApplication;
import com.aldalor.R;
import com.aldalor.dao.CommentParams;
import com.aldalor.dao.Config;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;

public class GiftDialog extends Dialog
{
    private EditText et_qq;
    private Button btn_ok;
    private Button btn_cancel;
    private Context context;
    private int id;

    public GiftDialog(Context context, int theme, int id)
    {
        super(context, theme);
        this.context = context;
        this.id = id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.gift_dialog);
        et_qq = (EditText) findViewById(R.id.et_qq);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_ok.setOnClickListener(listener);
        btn_cancel.setOnClickListener(listener);
    }

    View.OnClickListener listener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.btn_ok:
                    // Length counts the raw text, so a field holding only spaces passes this check
                    // and is trimmed to an empty string in buy().
                    if (et_qq.getText().length() < 1)
                    {
                        Toast.makeText(context, "请先输入QQ账号！！", Toast.LENGTH_LONG).show();
                    } else
                    {
                        buy();
                    }
                    break;
                case R.id.btn_cancel:
                    GiftDialog.this.dismiss();
                    break;
                default:
                    break;
            }
        }
    };


    private void buy()
    {
        KJHttp kjHttp = new KJHttp();
        CommentParams commentParams = new CommentParams(context);
        commentParams.setTypes("jf_post");
        commentParams.setGid(id);
        commentParams.setQq(et_qq.getText().toString().trim());
        kjHttp.jsonPost(Config.POSTURL, commentParams.getGiftHttpParams(), false, new HttpCallBack()
        {
            @Override
            public void onSuccess(String t)
            {
                super.onSuccess(t);
                try
                {
                    // If the body is not JSON or "scode" is missing, nothing is shown or posted;
                    // if only "point" is missing, the notice is already shown but no points are
                    // posted. In every case dismiss() below still runs.
                    JSONObject jsonObject = new JSONObject(t);
                    NoticeDialog noticeDialog = new NoticeDialog(context, R.style.dialog,
                            jsonObject.getString("scode"));
                    noticeDialog.show();
                    // This MApplication instance serves only as an event carrying the new point
                    // value to subscribers of that type.
                    MApplication mApplication = new MApplication();
                    mApplication.setPoint(jsonObject.getString("point"));
                    EventBus.getDefault().post(mApplication);
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
                dismiss();

            }

            @Override
            public void onFailure(int errorNo, String strMsg)
            {
                // Any network or server failure closes the dialog and shows a toast asking the
                // user to retry.
                super.onFailure(errorNo, strMsg);
                Log.e("222", "222");
                dismiss();
                Toast.makeText(context, "网络连接不稳定，请重试！", Toast.LENGTH_LONG).show();

            }
        });
    }


}
