/*
 * Handles broadcasts from the push SDK by switching on the integer action in the intent extras.
 * For a payload message it first sends a feedback receipt. It then decodes the bytes, appends them
 * to the shared payloadData log and, when the text is valid JSON, maps it with Gson into a Push
 * posted on the default EventBus. The other branches only read or log values: the online state,
 * and a tag-setting result code turned into a readable message.
 */
package com.aldalor.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.aldalor.entity.Push;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收个推消息, 处理透传消息、CID等
 */
public class PushDemoReceiver extends BroadcastReceiver {

	private static final String TAG = "GetuiSdkDemo";

	/**
	 * 保存收到的透传消息
	 */
	public static StringBuilder payloadData = new StringBuilder();

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.e(TAG, "onReceive() action=" + bundle);

		// The action value picks the branch; any action not listed falls to default and is
		// ignored.
		switch (bundle.getInt("action")) {
		case 10001:
			// 获取透传数据
			byte[] payload = bundle.getByteArray("payload");
			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");

			// smartPush第三方回执调用接口
			boolean result = PushManager.getInstance().sendFeedbackMessage(
					context, taskid, messageid, 90001);
			System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));

			Log.e(TAG, "receiver payload : " + payload);
			if (payload != null) {

				// The String constructor decodes the bytes with the platform default charset.
				String data = new String(payload);
				Log.e(TAG, "receiver payload : " + data);

				// Each payload is added with a trailing newline, so this static builder gains one
				// line per message for as long as the class stays loaded.
				payloadData.append(data);
				payloadData.append("\n");

				JSONObject jsonobject;
				try {
					// Parsing with JSONObject first means malformed text throws JSONException and
					// is only printed, so no Push is posted; valid text goes through Gson, which
					// fills gname and point by key.
					jsonobject = new JSONObject(data);

					Gson gson = new Gson();
					Push push = gson.fromJson(jsonobject.toString(),
							Push.class);
					EventBus.getDefault().post(push);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;

		case 10002:
			// 获取ClientID(CID)
			bundle.getString("clientid");
			break;

		case 10007:
			boolean online = bundle
					.getBoolean("onlineState");
			Log.d(TAG, "online = " + online);
			break;

		case 10009:

			String sn = bundle.getString("sn");
			String code = bundle.getString("code");
			String text = "设置标签失败, 未知异常";
			// The code arrives as a string and is parsed to pick a message; any code not listed
			// keeps the unknown-error text set above.
			switch (Integer.valueOf(code)) {
			case 0:
				text = "设置标签成功";
				break;
			case 20001:
				text = "设置标签失败, tag数量过大, 最大不能超过200个";
				break;
			case 20002:
				text = "设置标签失败, 频率过快, 两次间隔应大于1s";
				break;
			case 20003:
				text = "设置标签失败, 标签重复";
				break;
			case 20004:
				text = "设置标签失败, 服务未初始化成功";
				break;
			case 20005:
				text = "设置标签失败, 未知异常";
				break;
			case 20006:
				text = "设置标签失败, tag 为空";
				break;
			case 20008:
				text = "还未登陆成功";
				break;
			case 20009:
				text = "该应用已经在黑名单中,请联系售后支持!";
				break;
			case 20010:
				text = "已存 tag 超过限制";
				break;
			default:
				break;
			}

			Log.d(TAG, "settag result sn = " + sn + ", code = " + code);
			Log.d(TAG, "settag result sn = " + text);
			break;
		default:
			break;
		}
	}
}
