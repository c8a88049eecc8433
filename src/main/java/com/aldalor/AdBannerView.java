/*
 * Builds a web-based ad banner inside a caller-supplied LinearLayout and routes the links its page
 * produces. The constructor stores the context, id, container and listener and fills the shared
 * language map. showAd then checks a preference flag (default true) and, if it is set, adds a
 * RelativeLayout holding a configured WebView to the container. Creating that WebView records
 * startTime and starts an AdLoadThread, and postJavascript queues WebViewTask work on mainHandler.
 * Links reach the private handleAdUrl through the static package-level overload: download links
 * start a FileDownloader and show a toast, and any other link is wrapped in an SdkConfig and
 * posted as an AdConfigTask.
 */
package com.aldalor;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.Map;

public class AdBannerView {
	Context context;
	private AppListener listener;
	RelativeLayout adLayout = null;
	int layoutState = 1;
	boolean loaded = false;
	final Handler handler = new Handler();
	protected boolean enabled = true;
	boolean autoRefresh = true;

	int retryCount = 0;

	private WebView webView;
	private float scaleFactor = 6.4f;
	
	private LinearLayout container;
	
	String adId = "";
	
	long startTime;
	private final Handler mainHandler = new Handler();
	/**
	 * Static, so it is shared by every banner: the first non-empty lookup serves all later
	 * instances, and handleAdUrl reads the toast text from it.
	 */
	private static Map languageMap;

	// 供同包的类调用 handleAdUrl
	static void handleAdUrl(AdBannerView banner, String adUrl) {
		banner.handleAdUrl(adUrl);
	}
	
	/**
	 * AdBannerView的构造函数
	 * @param context	App的主Activity
	 * @param id	广告ID的标识
	 * @param layout	放置AdBanerView的容器
	 * @param listener	对应的广告监听器
	 */
	public AdBannerView(Context context, String id,LinearLayout layout, AppListener listener) {
		initialize(context, id, layout, listener);
	}
	
	
	private void initialize(Context context, String id,LinearLayout layout, AppListener listener){
		this.context = context;
		this.adId = id;
		this.container = layout;
		// An empty or null map is looked up again on each construction until a lookup returns
		// entries.
		if (languageMap == null || languageMap.size() == 0) {
			languageMap = AppConnect.getLanguageMap(context);
		}
		// A null listener leaves the field null, and createWebView then hands that null to
		// SDKUtils.
		if (listener!=null){
			this.listener = listener;
		}
		
		//调用Looper.prepare()前，先判断当前线程是否有Looper
		if(Looper.myLooper() == null){
			Looper.prepare();
		}
	}

	/**
	 * 显示广告
	 */
	public void showAd() {
		addWebAdView(layoutState);
	}

	/**
	 * 加载网页广告
	 * @param state
	 */
	public void addWebAdView(int state) {
		// The preference file name and key are built from SdkStrings fragments, and the key
		// defaults to true, so a missing entry still shows the banner.
		String prefName = SdkStrings.parts[19] + SdkStrings.chars[8] +SdkStrings.chars[15] + SdkStrings.chars[23] + SdkStrings.parts[1] + SdkStrings.chars[4] + SdkStrings.parts[6] + SdkStrings.chars[12] + SdkStrings.chars[1] + SdkStrings.chars[7];
		SharedPreferences prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		boolean isValid = prefs.getBoolean(
				SdkStrings.chars[19] + SdkStrings.chars[8] +SdkStrings.chars[15] +SdkStrings.chars[23] + SdkStrings.marks[1] + SdkStrings.chars[1] + SdkStrings.chars[4] + SdkStrings.marks[1] + SdkStrings.chars[6] + SdkStrings.chars[12] + SdkStrings.chars[1] + SdkStrings.chars[7], true);
		// When the flag is false, nothing is added and no WebView or load thread is created.
		if(!isValid){
			return;
		}

		try {
			adLayout = new RelativeLayout(context);
			// The height starts at 0, so the layout takes no vertical space when it is first
			// added.
			adLayout.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, 0));
			// This must run after adLayout is assigned, because createWebView passes adLayout to
			// SDKUtils; swapping the two steps would hand SDKUtils null.
			webView = createWebView();
			adLayout.addView(webView);
			container.addView(adLayout);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private WebView createWebView() {
		WebView webView = new WebView(context);

		WebSettings settings = webView.getSettings();

		// The width comes from SDKUtils.initAdWidth and the height wraps the page content.
		webView.setLayoutParams(new ViewGroup.LayoutParams(
				new SDKUtils(context).initAdWidth(),
				ViewGroup.LayoutParams.WRAP_CONTENT));

		webView.setWebChromeClient(new WebChromeClient());

		webView.setWebViewClient( new AdWebViewClient(this));

		settings.setPluginState(WebSettings.PluginState.ON);

		// SDKUtils receives the banner's handler, the WebView and both layouts, and it is the
		// object exposed to page script below.
		SDKUtils sdkUtils = new SDKUtils(context, handler, webView,
				adLayout, container, listener);

		try {
			// Before API 17 the ad page's script could reach every public method of the bridge.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
				// Below API 17 no bridge is registered at all; where it is registered, its name is
				// the simple class name of SDKUtils.
				webView.addJavascriptInterface(sdkUtils,
						SDKUtils.class.getSimpleName());
			}

			// This sits in the same try as the registration, so an exception there also skips
			// enabling JavaScript.
			settings.setJavaScriptEnabled(true);
		} catch (Exception ex) {
		}

		// Each of the three reflective calls below looks up a WebView method by a name held in
		// SdkStrings and sits in its own try, so a method absent on the running platform skips
		// only that call; only the second call logs its failure.
		try {
			Method stringMethod = webView.getClass().getMethod(
					SdkStrings.stringMethodName,
					String.class);
			stringMethod.invoke(webView, SdkStrings.stringMethodArg);
		} catch (Exception e) {
		}

		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		try {
			Method noArgMethod = webView.getClass()
					.getMethod(SdkStrings.noArgMethodName);
			noArgMethod.invoke(webView);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			Method intPaintMethod = webView.getClass()
					.getMethod(
							SdkStrings.intPaintMethodName,
							int.class, Paint.class);
			intPaintMethod.invoke(webView,
					1,
					null);
		} catch (Exception e) {
		}

		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);// 滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在网页上
		webView.setHorizontalScrollBarEnabled(false);// 水平不显示小方块
		webView.setVerticalScrollBarEnabled(false); // 垂直不显示小方块
		webView.setBackgroundColor(Color.TRANSPARENT);
		

		// Taken just before the load thread starts, so it marks the start of this WebView's
		// loading.
		startTime = System.currentTimeMillis();
		// Each WebView gets a new thread, and the reference to any earlier thread is replaced, not
		// stopped.
		workerThread = new AdLoadThread(this, webView);
		workerThread.start();

		return webView;
	}
	
	protected Thread workerThread = null;
	
	final void postJavascript(WebView webView, final String js) {
		if (mainHandler != null) {
			// mainHandler is bound to the looper of the thread that constructed the banner, so the
			// script runs there, which is not necessarily the UI thread.
			mainHandler.post(new WebViewTask(this, js, webView));
		}
	}

	/**
	 * 处理WEB页面返回的广告包链接
	 *
	 * @param adUrl
	 */
	private void handleAdUrl(String adUrl) {
		// A URL containing this marker is treated as a file download; any other URL goes to
		// AdConfigTask.
		String downloadMarker = SdkStrings.chars[4] + SdkStrings.chars[15] + SdkStrings.chars[23] + SdkStrings.chars[14] + SdkStrings.marks[6];
		if(adUrl.contains(downloadMarker)){
			String keyPrefix = SdkStrings.marks[7] + SdkStrings.chars[14] + SdkStrings.chars[1] + SdkStrings.chars[13] + SdkStrings.chars[5] + SdkStrings.marks[0];
			String downloadName = "";
			// The name is the text after the key, up to the next '&': if a 6-character key starts
			// at index 10, the name begins at index 16 and stops before the first '&' after that.
			if(adUrl.contains(keyPrefix)){
				int index = adUrl.indexOf(keyPrefix);
				downloadName = adUrl.substring(index+keyPrefix.length());
				if(downloadName.contains("&")){
					downloadName = downloadName.substring(0,downloadName.indexOf("&"));
				}
			}else{
				// Without the key, the name is a fixed prefix plus the current time in
				// milliseconds, which keeps names distinct between calls.
				downloadName = SdkStrings.parts[1] + SdkStrings.chars[16] + SdkStrings.chars[16] + System.currentTimeMillis();
			}

			try {
				// When urlParamKey occurs, its value overrides the name found above; it is cut at
				// the next '&' and URL-decoded as UTF-8.
				if(adUrl.contains(SdkStrings.urlParamKey)){
					String n = SdkStrings.urlParamKey + "=";
					int index = adUrl.indexOf(n);
					downloadName = adUrl.substring(index+n.length());
					if(!NetworkHelper.isEmpty(downloadName)){
						if(downloadName.contains("&")){
							downloadName = downloadName.substring(0,downloadName.indexOf("&"));
						}
						downloadName = URLDecoder.decode(downloadName,"UTF8");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Directory parts are stripped, so 'a/../b.apk' becomes 'b.apk', while '..' becomes
			// empty and falls back to the timestamp name below.
			downloadName = fileNameOf(downloadName);
			if(NetworkHelper.isEmpty(downloadName)){
				downloadName = SdkStrings.parts[1] + SdkStrings.chars[16] + SdkStrings.chars[16] + System.currentTimeMillis();
			}
			FileDownloader download = new FileDownloader();
			download.start(context,adUrl,downloadName);
			Toast.makeText(context,(CharSequence) languageMap.get(ConfigKeys.downloadStarting), Toast.LENGTH_LONG).show();
		}else{
			// The config carries the URL and AppConnect.adSource and is processed by AdConfigTask
			// through handler.
			SdkConfig config = new SdkConfig();
			config.setUrl(adUrl);
			config.setSource(AppConnect.adSource);
			if(adUrl.contains(downloadMarker)){
				config.setFlag("true");
			}
			
			handler.post(new AdConfigTask(this, config));
		}
	}

	/**
	 * 取下载文件名的最后一段，去掉目录部分
	 */
	private static String fileNameOf(String name) {
		if (name == null) {
			return "";
		}
		String base = new File(name).getName();
		// '.' and '..' name no file, so they map to empty and the caller substitutes a timestamp
		// name; a null name also yields empty.
		if (".".equals(base) || "..".equals(base)) {
			return "";
		}
		return base;
	}
}
