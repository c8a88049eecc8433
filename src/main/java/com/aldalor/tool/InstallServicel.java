/*
 * Polls whether one package is running and, once it has run for a set number of consecutive
 * checks, reports it to the server. onStartCommand copies the package name, list type, adid and
 * target count from the intent, sets the shared flag and starts a MyThread that checks every ten
 * seconds. When the count is reached, the thread signals the handler. The handler removes the
 * package from the matching list in MApplication and calls topoint, which updates the stored
 * points and posts the results on EventBus. MyToast sends repeated toast messages through the same
 * handler.
 */
package com.aldalor.tool;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.aldalor.MApplication;
import com.aldalor.dao.CommentParams;
import com.aldalor.dao.Config;
import com.aldalor.entity.Soft;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;

public class InstallServicel extends Service {
	MyThread myThread;
	/**
	 * Static and shared by the service and every MyThread: while true the polling loop continues,
	 * and onDestroy or reaching the target count sets it false.
	 */
	public static boolean flag = false;
	private String packageName = "";
	private String type = "";
	/**
	 * All are copied from the start intent; timeNum must hold an integer string because MyThread
	 * parses it on every pass.
	 */
	private String adid, timeNum, softName, fee;
	//用来统计软件连续运行的检查次数
	private int times = 0;
	private String remarkString = "";
	/**
	 * Built with no Looper argument, so it runs on the thread that creates the service. what 0
	 * removes the entry and calls topoint, 2 shows remarkString and starts MyToast, and 3 shows
	 * msg.obj.
	 */
	public Handler mhHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// type "1" removes matching entries from softs and "2" from qbSofts; any other
				// type removes nothing, but topoint is still called.
				if ("1".equals(type)) {
					for (int i = 0; i < MApplication.softs.size(); i++) {
						Soft temp = MApplication.softs.get(i);
						if (packageName.equals(temp.getPack())) {
							MApplication.softs.remove(i);
						}
					}
				} else if ("2".equals(type)) {
					for (int i = 0; i < MApplication.qbSofts.size(); i++) {
						Soft temp = MApplication.qbSofts.get(i);
						if (packageName.equals(temp.getPack())) {
							MApplication.qbSofts.remove(i);
						}
					}
				}
				topoint();
			}
			if (msg.what == 2) {
				// Shows the text once now, then MyToast shows it six more times.
				Toast.makeText(InstallServicel.this, remarkString, Toast.LENGTH_LONG).show();
				MyToast myToast = new MyToast(remarkString);
				myToast.start();
			}
			if (msg.what == 3) {
				Toast toast = Toast.makeText(InstallServicel.this,
						(CharSequence) msg.obj, Toast.LENGTH_LONG);
				toast.show();
			}

		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		packageName = intent.getStringExtra("packageName");
		Log.e("packageName", packageName);
		type = intent.getStringExtra("type");
		adid = intent.getStringExtra("adid");
		timeNum = intent.getStringExtra("timesNum");
		softName = intent.getStringExtra("softName");
		fee = intent.getStringExtra("fee");
		Log.e("timeNum", timeNum);
		// Set before start(): the thread reads flag as its loop begins.
		flag = true;
		// Each start command creates another thread, and all of them share flag and times.
		myThread = new MyThread();
		myThread.start();
		// A restart after the process is killed hands this intent back, not null.
		return START_REDELIVER_INTENT;
	}

	/**
	 * Sends a topoint request with adid to Config.POSTURL. On a non-empty reply it stores point,
	 * allpoint and today on the application, then posts three things on EventBus in order: the
	 * application, a Soft holding gname and gpoint, and the string "list". Before the last post it
	 * opens this app's launch activity.
	 */
	public void topoint() {
		KJHttp kjh = new KJHttp();
		CommentParams coment = new CommentParams(InstallServicel.this);
		coment.setTypes("topoint");
		coment.setAdid(adid);

		kjh.jsonPost(Config.POSTURL, coment.getADIDHttpParams(), false,
				new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						Log.e("积分返回数据", t + "111");
						// An empty body skips every update. A missing key throws at that key, so
						// any setters and posts before it have already run.
						if (t.length() > 0) {
							try {
								JSONObject jsonObject = new JSONObject(t);
								MApplication mApplication = (MApplication) getApplication();
								mApplication.setPoint(jsonObject
										.getString("point"));
								mApplication.setAllpoint(jsonObject
										.getString("allpoint"));
								mApplication.setToday(jsonObject
										.getString("today"));
								EventBus.getDefault().post(mApplication);
								Soft soft = new Soft();
								soft.setGname(jsonObject.getString("gname"));
								soft.setPoint(jsonObject.getString("gpoint"));
								EventBus.getDefault().post(soft);
								Intent intent = getPackageManager()
										.getLaunchIntentForPackage(
												getPackageName());
								startActivity(intent);
								EventBus.getDefault().post("list");
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
					}
				});
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing flag lets each MyThread leave its loop once its current sleep and check finish.
		flag = false;
	}

	class MyThread extends Thread {
		@Override
		public void run() {
			// Every 10 seconds it checks whether packageName is running; each running check adds
			// one to times, and any miss resets it to 0. Example: with timesNum "3", three running
			// checks in a row, about 30 seconds, trigger message 0.
			while (flag) {

				try {
					Thread.sleep(10 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (MTools.isRunning(InstallServicel.this, packageName)) {
					times = times + 1;
					Log.e("yestimes", times + "");
				} else {
					Log.e("rongtimes", times + "");
					times = 0;
				}
				// Because a miss resets times to 0, a timesNum of "0" matches on the first check
				// that finds the app not running.
				if (times == Integer.valueOf(timeNum)) {
					mhHandler.sendEmptyMessage(0);
					flag = false;
				}

			}

			super.run();
		}
	}

	class MyToast extends Thread {
		private String marks;

		public MyToast(String marks) {
			this.marks = marks;
		}

		@Override
		public void run() {
			// Six messages go out two seconds apart, so the toast keeps reappearing for about
			// twelve seconds; an interrupt skips only that round's message.
			for (int i = 0; i < 6; i++) {
				try {
					Thread.sleep(2000);
					Message msg = new Message();
					msg.what = 3;
					msg.obj = marks;
					mhHandler.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		}
	}
}
