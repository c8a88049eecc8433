/*
 * Posts and cancels status-bar notifications for file downloads. Three show methods each build a
 * Notification, fill its text with setLatestEventInfo and post it under the caller's id through
 * the system service named in notificationService. The download-done variant also attaches a VIEW
 * intent for the file and can swap in a bitmap icon. The language map is loaded lazily on the
 * first show. cancelAndDeleteLater depends on notificationManager having been set by an earlier
 * show call, and when external storage is absent it schedules a FileDeleter on the helper's
 * one-thread scheduler.
 */
package com.aldalor;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 下载相关的通知栏工具类
 * 
 */
public class NotificationHelper {
	/**
	 * Decoded once when the class loads; every manager lookup in this class uses this name.
	 */
	private static String notificationService = StringDecoder.decodeString("");
	protected static boolean debugMode = false;
	public static boolean enabled = true;
	private NotificationManager notificationManager;
	public Notification notification;
	private String title = "";
	
	public static String savePath = "";
	/**
	 * Static and reset by every constructor, so all instances share the time of the latest
	 * construction as the 'when' value of their in-progress notifications.
	 */
	static long startTime;
	private Context context;
	private Map languageMap;
	// 创建一个基于定时器的调度器实例，调度器可以安排在一个给定的延时或定期执行的任务的执行
	private final ScheduledExecutorService scheduler = Executors
			.newScheduledThreadPool(1);

	public NotificationHelper(Context ctx) {
		context = ctx;
		startTime = System.currentTimeMillis();
	}
	
	/**
	 * 通知栏显示
	 * @param title 标题
	 * @param contentId index
	 * @param content	内容
	 */
	public void showNotification(String title, int contentId, String content) {
		if (languageMap == null || languageMap.size() == 0) {
			languageMap = AppConnect.getLanguageMap(context);
		}
		
		
		// 创建一个Notification
		notification = new Notification();
		notification.icon = android.R.drawable.stat_sys_download;
		notification.tickerText = (CharSequence) languageMap.get(ConfigKeys.downloadTicker);// 设置在Notification被触发是在状态栏要显示的文字内容
		notification.when = startTime;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		Intent appPromoteIntent = new Intent();

		// An empty Intent with request code 100 serves only as the required content intent.
		PendingIntent contentItent = PendingIntent.getActivity(context, 100,
				appPromoteIntent, 0);

		notification.setLatestEventInfo(context, title, "" + content,
				contentItent);

		notificationManager = (NotificationManager) context
				.getSystemService(notificationService);
		// Posting again with the same contentId replaces the earlier notification that has that
		// id.
		notificationManager.notify(contentId, notification);
	}
	
	/**
	 * 通知栏显示下载完成
	 * @param title 标题
	 * @param contentId index
	 * @param icon	图标资源id与Resources
	 * @param content	内容
	 * @param bRing	是否提示
	 */
	public void showDownloadNotification(String title, int contentId, Object[] icon, String content, boolean bRing) {
		try {
			if (languageMap == null || languageMap.size() == 0) {
				languageMap = AppConnect.getLanguageMap(context);
			}
			String filePath;
			// The suffix is appended unless the title already ends with it, so the title both
			// labels the notification and names the file.
			if (!title.endsWith(SdkStrings.fileSuffix))
				filePath = title + SdkStrings.fileSuffix;
			else
				filePath = title;
			// 创建一个Notification
			notification = new Notification();
			notification.icon = android.R.drawable.stat_sys_download_done;
			notification.tickerText = "";
			notification.when = System.currentTimeMillis();
			// With bRing set, the notification plays the default sound and shows lights but is not
			// auto-cancelled; otherwise it is only auto-cancelled.
			if (bRing){
				// 设置默认提示音
				notification.defaults = Notification.DEFAULT_SOUND;
				notification.flags = Notification.FLAG_SHOW_LIGHTS;
			}
			else
			{
				notification.flags = Notification.FLAG_AUTO_CANCEL;
			}

			Intent viewIntent = new Intent();
			viewIntent.setAction(Intent.ACTION_VIEW);// 该Action处理文件open
			viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			// With external storage mounted, the file is looked up under the storage root plus a
			// decoded path part; otherwise it is in the private files directory, which is where
			// FileDeleter removes it from.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
				viewIntent.setDataAndType(
						Uri.fromFile(new File(Environment.getExternalStorageDirectory()
								.toString() + StringDecoder.decodeString("") + filePath)),
						SdkStrings.mimeType);
			else
				viewIntent.setDataAndType(
						Uri.fromFile(context.getFileStreamPath(filePath)),
						SdkStrings.mimeType);
			
			PendingIntent contentItent = PendingIntent.getActivity(context, 100,
					viewIntent, 0);

			notification.setLatestEventInfo(context, title, content,
					contentItent);
			// icon must hold an Integer resource id and then a Resources object; fewer elements or
			// a failed cast skips the icon, and because errors are only logged the notification is
			// still posted.
			if (icon != null) {
				try {
					if (icon.length > 1) {
						Integer iconId = (Integer) icon[0];
						Resources res = (Resources) icon[1];

						Bitmap iconBitmap = BitmapFactory
								.decodeResource(res, iconId);
						if (iconBitmap != null) {
							LayoutInflater layoutInflater = (LayoutInflater) context
									.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							// The notification's own content layout is inflated only to find an
							// ImageView id, whose bitmap is then set on the RemoteViews.
							int mContentViewId = notification.contentView
									.getLayoutId();
							View localView = layoutInflater.inflate(mContentViewId, null);

							ImageView imageView = findImageView(localView);

							notification.contentView.setImageViewBitmap(
									imageView.getId(), iconBitmap);

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			notificationManager = (NotificationManager) context
					.getSystemService(notificationService);
			notificationManager.notify(contentId, notification);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Searches depth-first from the last child to the first, so the first ImageView found under
	 * the last child wins; a view is returned as itself only when it is an ImageView, and null
	 * means none was found.
	 */
	private ImageView findImageView(View view) {
		try{
			if (view instanceof ViewGroup) {
				for (int i = ((ViewGroup) view).getChildCount(); i > 0; --i) {

					ImageView localView = findImageView(((ViewGroup) view)
							.getChildAt(i - 1));
					if (localView != null) {
						return localView;
					}
				}
			}
			if (view instanceof ImageView) {
				return (ImageView) view;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 显示下载中的通知
	 * 
	 * @param title 标题
	 * @param contentId index
	 * @param content	内容
	 */
	protected void showProgressNotification(String title, int contentId,
			String content) {

		if (languageMap == null || languageMap.size() == 0) {
			languageMap = AppConnect.getLanguageMap(context);
		}
		
		// 创建一个Notification
		notification = new Notification();
		notification.icon = android.R.drawable.stat_sys_download;
		notification.tickerText = (CharSequence) languageMap.get(ConfigKeys.downloadTicker);// 设置在Notification被触发是在状态栏要显示的文字内容
		// Uses the shared startTime, so repeated progress updates keep one timestamp instead of
		// moving.
		notification.when = startTime;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		Intent appPromoteIntent = new Intent();

		PendingIntent contentItent = PendingIntent.getActivity(context, 100,
				appPromoteIntent, 0);

		notification.setLatestEventInfo(context, title, "" + content,
				contentItent);

		notificationManager = (NotificationManager) context
				.getSystemService(notificationService);
		notificationManager.notify(contentId, notification);
	}

	/**
	 * 取消该提示
	 * @param nId contentId	index
	 * @param fileName	文件名
	 */
	public void cancelAndDeleteLater(int nId, String fileName) {
		// notificationManager is set only by the show methods and cancelNotification, so calling
		// this first on a fresh helper throws a NullPointerException.
		notificationManager.cancel(nId);
		// Deletion is scheduled only when external storage is not mounted, that is, when the file
		// sits in private storage; FileDeleter removes it 600 seconds later.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			scheduler.schedule(
					new FileDeleter(this, context, fileName),
					600L, TimeUnit.SECONDS);// 10分钟
		}
	}

	public void cancelNotification(int nId) {
		// Looks the manager up afresh, so unlike cancelAndDeleteLater it works before any show
		// call.
		notificationManager = (NotificationManager) context
				.getSystemService(notificationService);
		notificationManager.cancel(nId);
	}
}
