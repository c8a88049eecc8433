/*
 * Rotates one icon-and-text banner inside a LinearLayout that the caller supplies. The constructor
 * styles the container and opens preferences. setIntervalSeconds clamps the interval and then
 * calls startRotation unless a stored flag is false. startRotation resumes after the last saved
 * index, shows that ad and starts a RotationThread, which keeps calling showAdAt. showAdAt builds
 * the ad view, possibly on the rotation thread, sets showing, and posts refreshRunnable to the
 * Handler, which puts the view into the container and clears showing. rotationCount,
 * intervalSeconds and lastShowTime are static, so every instance shares them.
 */
package com.aldalor;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 滚动广告容器
 */
public class AdBannerView2{
	/**
	 * 广告内容
	 */
	private String adText;

	
	/**
	 * adView的的动画类型
	 */
	private AnimationType animation;

	/**
	 * 放置广告adView的容器
	 */
	LinearLayout container;
	
	/**
	 * 文本显示
	 */
	TextView adTextView;

	/**
	 * Index into AppConnect.adInfoList of the ad being built. The click listener is also given
	 * this index.
	 */
	private int currentIndex;

	
	/**
	 * Bound to the Looper of the thread that constructs this object. Every view change is posted
	 * here so it runs on that thread and not on the rotation thread.
	 */
	final Handler handler=new Handler();

	/**
	 * 显示的View
	 */
	View adView;

	/**
	 * 显示时间间隔
	 */
	static int intervalSeconds=5;

	/**
	 * 显示广告条数
	 */
	static int rotationCount = 0;

	/**
	 * 是否有待显示的广告
	 */
	boolean showing = false;
	
	/**
	 * Leaves context, container and the preferences unset. Only the two-argument constructor
	 * prepares them for the other methods.
	 */
	public AdBannerView2(){
		
	}

	/**
	 * 文本颜色
	 */
	int textColor = AppConnect.adTextColor;
	
	/**
	 * Used for preferences, and RotationThread casts it to Activity, so it has to be an Activity
	 * once rotation runs.
	 */
	Context context;
	
	/**
	 * 开始轮播的时间
	 */
	static long lastShowTime = 0L;
	
	/**
	 * 控制广告是否抓取并继续刷新广告
	 */
	boolean running = true;
	
	/**
	 * 当前位置
	 */
	int position = 0;

	/**
	 * 构造AdBannerView
	 * 
	 * @param _context
	 */
	public AdBannerView2(Context _context,LinearLayout _container) {
		this.context = _context;
		NetworkHelper.record(this.context, prefKey,StringDecoder.decodeString(""));
		this.container=_container;
		container.setBackgroundColor(AppConnect.adBackgroundColor);
		
		// prefsEditor comes from this preferences object, and showAdAt uses it to save the index
		// that startRotation reads back.
		prefs=_context.getSharedPreferences(ConfigArrays.prefsName, Context.MODE_PRIVATE);
		prefsEditor=prefs.edit();
		
		
		// Eight radii are an x and y radius for each of the four corners, 5 px each. This shape
		// replaces the plain colour set just above with a rounded one of the same colour.
		ShapeDrawable shape=new ShapeDrawable(new RoundRectShape(new float[]{5,5,5,5,5,5,5,5},null,null));
		shape.getPaint().setColor(AppConnect.adBackgroundColor);
		container.setBackgroundDrawable(shape);
	}
	
	/**
	 * 设置滚动间隔时间(单位为秒)
	 * 
	 * @param _intervalSeconds
	 */
	public void setIntervalSeconds(int _intervalSeconds) {
		// Static, so the new interval changes the sleep of every rotation thread.
		intervalSeconds = _intervalSeconds;
		// Values below 5 are raised to 5; for example 3 becomes 5 and 10 stays 10.
		if(intervalSeconds <5){
			intervalSeconds = 5;
		}
		SharedPreferences prefs = context
				.getSharedPreferences(ConfigArrays.headParts[19]+ConfigArrays.bodyParts[8]+ConfigArrays.bodyParts[15]+ConfigArrays.bodyParts[23]+ConfigArrays.headParts[1]+ConfigArrays.bodyParts[4]+ConfigArrays.headParts[6]+ConfigArrays.bodyParts[12]+ConfigArrays.bodyParts[1]+ConfigArrays.bodyParts[7],
						Context.MODE_PRIVATE);
		// The flag defaults to true when it is absent, so rotation starts unless false was stored.
		boolean isAutoStart = prefs.getBoolean(ConfigArrays.bodyParts[19]+ConfigArrays.bodyParts[8]+ConfigArrays.bodyParts[15]+ConfigArrays.bodyParts[23]+ConfigArrays.joinParts[1]+ConfigArrays.bodyParts[13]+ConfigArrays.bodyParts[9]+ConfigArrays.bodyParts[14]+ConfigArrays.bodyParts[9]+ConfigArrays.joinParts[1]+ConfigArrays.bodyParts[6]+ConfigArrays.bodyParts[12]+ConfigArrays.bodyParts[1]+ConfigArrays.bodyParts[7], true);
		if (isAutoStart) {
			startRotation();
		}
	}
	
	/**
	 * One Runnable instance is reused for every post to the handler.
	 */
	final Runnable refreshRunnable = new RefreshTask(this);
	
	final void refreshAdView(){
		try{
			
			// The container is emptied before anything else, so it stays empty when no new ad is
			// pending.
			container.removeView(container.getChildAt(0));
			container.removeAllViews();
			
			// showing is set by showAdAt and cleared below, so each showAdAt adds its view only
			// once; a repeated post leaves the container empty.
			if(adView == null || !showing){
				return;
			}
			// With no ads counted, the view is shrunk to 0x0 and is not added.
			if(rotationCount == 0){
				ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(0,0);
				adView.setLayoutParams(layout);
				return;
			}else{
				container.refreshDrawableState();
				container.setAlwaysDrawnWithCacheEnabled(true);
				container.clearFocus();
				container.clearDisappearingChildren();
				container.addView(adView);
				container.clearAnimation();
				adView.clearAnimation();
				animation = new AnimationType();
				animation.startMiniAdAnimation(-2, adView);
				showing = false;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 控制广告刷新
	 */
	private void startRotation() {
		lastShowTime = System.currentTimeMillis();
		prefs = context.getSharedPreferences(ConfigArrays.prefsName, Context.MODE_PRIVATE);
		// -1 means no index was saved. Otherwise the next ad is used: a saved 2 gives position 3,
		// and if rotationCount is 3 it wraps to 0. Before any thread has set the static count it
		// is 0, so position always resets to 0.
		int index = prefs.getInt(indexKey, -1);
		if(index != -1){
			index ++;
			position = index;
		}
		if(position >= rotationCount) {
			position = 0;
		}
		// With rotationCount still 0, showAdAt only posts a refresh; the thread fills in the count
		// on its first pass.
		showAdAt(position);
		RotationThread rotationThread = new RotationThread(this);
		rotationThread.start();
	}

	 private SharedPreferences prefs=null;
	 private SharedPreferences.Editor prefsEditor=null;
	 private AdInfo bannerAd=null;
	 
	 private String prefKey=StringDecoder.decodeString("");
	 
	final void showAdAt(int _position) {
		try{
			currentIndex = _position;
			// Count 0 shortcut: a refresh is posted without building a view.
			if (rotationCount == 0) {
				showing = true;
				handler.post(refreshRunnable);
				return;
			}
			
			// The shared preferences are opened lazily if AppConnect has not opened them yet.
			if (AppConnect.sharedPreferences == null)
			{
				AppConnect.sharedPreferences = context.getSharedPreferences(ConfigArrays.prefsName, Context.MODE_PRIVATE);
			}
			
			
			long currentDate = System.currentTimeMillis();
			long updateDate = AppConnect.sharedPreferences.getLong(StringDecoder.decodeString(""), 0);
			
		
			// The list is reloaded when it is empty or when the stored time is more than 3,600,000
			// ms (one hour) old.
			if ((AppConnect.adInfoList==null || AppConnect.adInfoList.isEmpty()) || (currentDate-updateDate) > 3600000){
				AppConnect.adInfoList = AppConnect.getInstance(context).getAdInfoList();
			}
			
			// An index past the end of the list throws, and the catch below only prints the
			// exception.
			bannerAd=AppConnect.adInfoList.get(currentIndex);
			if (bannerAd != null) {
				adText =bannerAd.getAdText();
				Bitmap icon = bannerAd.getAdIcon();

				SDKUtils sdkUtils = new SDKUtils(context);
				
				int width = sdkUtils.initAdWidth();
				
				adView=buildAdLayout(context, icon, adText, width);
				
				// The height keeps a fixed ratio to the width; for example a width of 480 gives a
				// height of 36.
				ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(width, (int)(width/13.333333334f));
				adView.setLayoutParams(layout);
				
				// The touch listener is attached later on the handler thread; it reads adView when
				// it runs.
				handler.post(new TouchSetupTask(this));
				
				adView.setOnClickListener(createClickListener(context,
						currentIndex));
				if (adView != null) {
					showing = true;
					handler.post(refreshRunnable);
				}
				
				//记录位置
				prefsEditor.putInt(indexKey, currentIndex);
				// commit writes synchronously, so the index has been saved before the next
				// startRotation reads it.
				prefsEditor.commit();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private String indexKey=StringDecoder.getEmptyH();

	public View.OnClickListener createClickListener(Context _context,
			int _position) {
		
		return new AdClickListener(this, _context, _position);
	}

	/**
	 * 生成实现广告效果的LinearLayout布局
	 * 
	 * @param context
	 * @param icon
	 * @param adText
	 * @return
	 */
	private LinearLayout buildAdLayout(Context context, Bitmap icon,
			String adText, int width) {

		// 设置整体布局的方向、对齐及背景色
		LinearLayout adLayout = new LinearLayout(context);
		adLayout.setOrientation(LinearLayout.HORIZONTAL);
		adLayout.setGravity(Gravity.CENTER);
		adLayout.setBackgroundColor(Color.argb(0, 0, 0, 0));
		adLayout.setPadding(5, 0, 0, 0);

		// 设置广告图标的布局
		int iconWH = (int) (width / 16f);

		// The icon is a square of width/16; for example a width of 480 gives 30 px.
		ImageView iconAd = new ImageView(context);
		iconAd.setLayoutParams(new ViewGroup.LayoutParams(iconWH,
				iconWH));
		if (icon != null) {
			// Bitmaps wider than the square use CENTER_INSIDE and are shrunk; smaller ones use
			// FIT_CENTER and are scaled to fit.
			if (icon.getWidth() > iconWH) {
				iconAd.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			} else {
				iconAd.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}
			iconAd.setImageBitmap(icon);
		} else {
			// 使用系统默认图标资源
			iconAd.setImageResource(android.R.drawable.btn_star_big_on);
		}

		// The field is replaced on every build, so TouchColorListener always changes the colour of
		// the newest text view.
		adTextView = new TextView(context);
		adTextView.setText(adText);
		adTextView.setTextSize(15);
		adTextView.setTextColor(textColor);
		adTextView.setPadding(5, 0, 0, 0);
		adLayout.addView(iconAd);
		adLayout.addView(adTextView);
		return adLayout;
	}
}
