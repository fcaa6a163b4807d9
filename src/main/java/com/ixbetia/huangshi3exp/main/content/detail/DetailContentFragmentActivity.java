/*
 * Shows one content item in a WebView that loads a URL built from the item's id and table type.
 * For table types 1 and 3 it also adds fragments below the page for related content, comments and
 * a bottom bar. onCreate reads intent extras and preferences, then switchService sets the heading,
 * sets up the WebView and adds any fragments. The WebView clients manage a loading dialog, report
 * the page height so the WebView is resized to fit inside the ScrollView, and hook image taps to
 * open a viewer. Full-screen video moves the page's custom view into fl_video_view and hides
 * everything else until back is pressed or the page ends it.
 */
package com.ixbetia.huangshi3exp.main.content.detail;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvinix.xhjyM.act_new.R;
import com.umeng.analytics.MobclickAgent;
import com.view.webviewimage.ShowWebImageActivity;
import com.ixbetia.huangshi3exp.main.MainActivity;
import com.ixbetia.huangshi3exp.util.BrightnessUtils;
import com.ixbetia.huangshi3exp.util.DialogUtil;
import com.ixbetia.huangshi3exp.util.ScreenUtil;
import com.ixbetia.huangshi3exp.util.SystemUtils;
import com.ixbetia.huangshi3exp.util.ToastUtil;
import com.ixbetia.huangshi3exp.util.ContentValue;

public class DetailContentFragmentActivity extends FragmentActivity implements
		RelatedContentAndADFragment.GetTitleListener {


	/**
	 * Public and static, so every instance writes the same slot and the most recent onCreate or
	 * onResume wins.
	 */
	public static String id;
	/**
	 * Parsed from the "tableType" string extra; it picks the heading text, whether fragments are
	 * added and whether the URL gets "&isfront=-1".
	 */
	public static int tableType;


	private AudioManager audioManager;

	/*查看详情necessary params*/
	private String title;
	private Boolean islandport = true;// 标识 横竖屏
	private FrameLayout news_web_fl;
	private WebView news_detail_wv;
	private RelativeLayout loading_view;
	private FrameLayout fl_video_view;
	/**
	 * Non-null exactly while a full-screen custom view from the WebView is shown, which is the
	 * state inCustomView reports.
	 */
	private View xCustomView;
	/**
	 * Saved with xCustomView so onHideCustomView can tell the WebView the custom view is gone.
	 */
	private WebChromeClient.CustomViewCallback xCustomViewCallback;
	private xWebChromeClient xwebchromeclient;
	private SharedPreferences sp_personal_set;
	private String imageUrl;

	/* 双击屏幕检测 */
	private onDoubleClick listClick;
	/**
	 * Number of touch-downs in the current pair, reset to 0 after the second.
	 */
	private int count = 0;
	private long firClick, secClick;

	private WebSettings ws;

	private TextView tv_title_news;

	private TextView tv_date;

	private TextView tv_newssource;

	private String date = "";

	public static ScrollView sv;
	private TextView tv_type;
	private FrameLayout fl_bottom_content;
	
	/**
	 * "NOT_MAIN" or "HAS_MAIN" tells back() whether MainActivity must be started; empty or absent
	 * means another route.
	 */
	private String HASH_MAIN="";

	private String column_id;
	private String keywords;
	private String data;
	
	/**是否来自欢迎界面的广告条*/
	private boolean fromWelcomeAD=false;
	private long lastClick;
	@SuppressWarnings("deprecation")
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// window flags must be set before addContentView
		if (SystemUtils.SystemUtil.getSystemVersion() >= 14) { // build 14 =
																	// icecream
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
			getWindow().setAttributes(lp);
		}

		setContentView(R.layout.activity_webnews_video);
		
		//取得数据
		fromWelcomeAD = getIntent().getBooleanExtra("fromWelcomeAD", false);
		// Supplies night_mode, no_image_mode and textsize.
		sp_personal_set = getApplicationContext().getSharedPreferences("personal_set", Context.MODE_PRIVATE);
		
		tv_type = (TextView) findViewById(R.id.tv_title);
		tv_type.setVisibility(View.VISIBLE);
		
		sv = (ScrollView) findViewById(R.id.sv);
		sv.smoothScrollTo(0, 0);
		final CheckBox cb = (CheckBox) findViewById(R.id.cb_right);
		// The "back to top" checkbox is hidden, but its click handler still scrolls sv to 0,0 if
		// it is ever shown.
		cb.setVisibility(View.GONE);
		cb.setText("回到顶部");
		
		cb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sv.smoothScrollTo(0, 0);
			}
		});
		
		fl_bottom_content = (FrameLayout) findViewById(R.id.fl_bottom_content);
		
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back();
			}
		});

		/* 根据保存记录，初始化调整亮度 */
		if (sp_personal_set.getBoolean("night_mode", false)) {
			// Night mode pins this window's brightness at 10; otherwise the window brightness is
			// set to the current system brightness value.
			BrightnessUtils.setCurWindowBrightness(DetailContentFragmentActivity.this, 10);
		} else {
			int NormalBrightnessValue = BrightnessUtils.getScreenBrightness(DetailContentFragmentActivity.this);
			BrightnessUtils.setCurWindowBrightness(DetailContentFragmentActivity.this, NormalBrightnessValue);
		}

		// Must be created before switchService, because initWebView attaches it to fl_video_view,
		// and a null listener would attach nothing.
		listClick = new onDoubleClick();
		
		switchService();
		
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		SystemUtils.setStatusBarTint(this);
	}


	private void switchService() {
		LinearLayout ll_webview_top = (LinearLayout) findViewById(R.id.ll_webview_top);
		ll_webview_top.setVisibility(View.GONE);
		
		// The caller must pass tableType as a decimal string; a missing or non-numeric extra makes
		// parseInt throw and onCreate fail.
		tableType = Integer.parseInt(getIntent().getStringExtra("tableType"));
		id = getIntent().getStringExtra("id");
		title = getIntent().getStringExtra("title");
		imageUrl = getIntent().getStringExtra("imageUrl");
		HASH_MAIN = getIntent().getStringExtra("HASH_MAIN");

		tv_title_news = (TextView) findViewById(R.id.tv_title_news);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_newssource = (TextView) findViewById(R.id.tv_newssource);
		// Runs before the switch because initFragment passes ws and news_detail_wv to
		// BottomContentFragment; the other order would hand it nulls.
		initWebView();
		// Only types 1 and 3 get fragments; 2, 4 and 5 show just the page, and any other value
		// leaves the heading as the layout set it.
		switch (tableType) {
		case 1:
			tv_type.setText("新闻");
			initFragment();
			break;
		case 2:
			tv_type.setText("");
			break;
		case 3:
			tv_type.setText("民生热点");
			initFragment();
			break;
		case 4:
			tv_type.setText("精彩活动");
			break;
		case 5:
			tv_type.setText("外链");
			break;
		default:
			break;
		}
	}

	/**
	 * 处理 v4 fragment
	 */
	private void initFragment() {
		// All three fragments go into one transaction and appear together on commit; replace swaps
		// out anything already in those containers.
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		RelatedContentAndADFragment rcaf = new RelatedContentAndADFragment(this,this);
		Bundle bundle_rcaf = new Bundle();
		bundle_rcaf.putString("tableType", tableType+"");
		bundle_rcaf.putString("id", id);
		rcaf.setArguments(bundle_rcaf);
		ft.replace(R.id.fl_relatet_content, rcaf);
		
		HotAndFreshCommentFragment hfcf = new HotAndFreshCommentFragment(this, true);
		Bundle bundle_hfcf = new Bundle();
		bundle_hfcf.putString("tableType", tableType+"");
		bundle_hfcf.putString("id", id);
		bundle_hfcf.putBoolean("isInDetail", true);
		hfcf.setArguments(bundle_hfcf);
		ft.replace(R.id.fl_hot_fresh_comment, hfcf);
		
		// Gets the same WebSettings, preferences and WebView this activity set up, so its changes
		// act on the page shown here.
		BottomContentFragment bcf = new BottomContentFragment(this, ws, sp_personal_set, news_detail_wv,false);
		Bundle bundle_bcf = new Bundle();
		bundle_bcf.putString("tableType", tableType+"");
		bundle_bcf.putString("id", id);
		bundle_bcf.putString("title",title);
		bundle_bcf.putString("imageUrl",imageUrl);
		bcf.setArguments(bundle_bcf);
		ft.replace(R.id.fl_bottom_content, bcf);
		
		ft.commit();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		
		// Dismissed again in onPageFinished or onReceivedError, whichever comes first.
		DialogUtil.showLoadingDialog(DetailContentFragmentActivity.this,true,"");
		news_web_fl = (FrameLayout) findViewById(R.id.news_web_fl);
		news_detail_wv = (WebView) findViewById(R.id.news_detail_wv);

		loading_view = (RelativeLayout) findViewById(R.id.loading_view);
		fl_video_view = (FrameLayout) findViewById(R.id.fl_video_view);

		// Double-tap detection applies only on the video container, not on the page itself.
		fl_video_view.setOnTouchListener(listClick);

		// 取得 webview 的设置项目，并设置属性
		ws = news_detail_wv.getSettings();
		ws.setBuiltInZoomControls(true);
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		ws.setUseWideViewPort(true);
		ws.setLoadWithOverviewMode(true);
		ws.setSavePassword(true);
		ws.setSaveFormData(true);
		ws.setJavaScriptEnabled(true);
		// 启用地理定位
		ws.setGeolocationEnabled(true);

		ws.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
		// 开启 DOM storage API 功能
		ws.setDomStorageEnabled(true);

		sp_personal_set.getBoolean("no_image_mode", false);
		// No-image mode blocks network images in the WebView.
		ws.setBlockNetworkImage(sp_personal_set.getBoolean("no_image_mode",
				false));
		// 取得设置的文字大小
		initTextSize();
		xwebchromeclient = new xWebChromeClient();
		news_detail_wv.setWebChromeClient(xwebchromeclient);
		news_detail_wv.setWebViewClient(new MyWebViewClient());
		// 交给页面脚本的是只有 resize、openImage 两个方法的桥对象，不是整个 Activity
		news_detail_wv.addJavascriptInterface(new JavascriptInterface(this), "MyApp");
		news_detail_wv.addJavascriptInterface(new JavascriptInterface(this),
				"imagelistner");
		
		// For example, id "42" with tableType 3 gives DETAIL_WEB +
		// "?infoId=42&tableType=3&isfront=-1".
		String url = ContentValue.DETAIL_WEB + "?infoId="+id+"&tableType="+tableType;
		if (tableType==1||tableType==3) {
			url += "&isfront=-1";
		}
		news_detail_wv.loadUrl(url);
	}

	// 注入js函数监听,点击事件是在html页面上添加的一段css或js
	private void addImageClickListner() {
		// 在每张页面里的img标签的地方，添加点击事件
		news_detail_wv
				.loadUrl("javascript:(function(){"
						+ "var objs = document.getElementsByTagName(\"img\"); "
						+ "for(var i=0;i<objs.length;i++)  " + "{"
						+ "    objs[i].onclick=function()" + "      {"
						+ "          window.imagelistner.openImage(this.src);"
						+ "      }  " + "}" + "})()");

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes full-screen video if it is showing; otherwise it unloads the page
		// before leaving, so page media stops.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (inCustomView()) {
				hideCustomView();
				return true;
			}
			news_detail_wv.loadUrl("about:blank");
			back();
			Log.i("testwebview", "===>>>2");
		}

		// Volume keys change the music stream with the system volume UI shown, and are consumed by
		// the final return true.
		if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
		}
		if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
		}
		// Only keys other than back and volume reach the default handling.
		if (keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_VOLUME_UP
				&& keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	public boolean inCustomView() {
		return (xCustomView != null);
	}

	public void hideCustomView() {
		xwebchromeclient.onHideCustomView();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.i("testwebview", "=====<<<  onConfigurationChanged  >>>=====");
		super.onConfigurationChanged(newConfig);
		// Only landscape and portrait change islandport; other orientation values leave it as it
		// was.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
			Log.i("webview", "   现在是横屏1");
			islandport = false;
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) { // 竖屏
			Log.i("webview", "   现在是竖屏1");
			islandport = true;
		}
	}

	public class xWebChromeClient extends WebChromeClient {

		private Bitmap xdefaltvideo;
		private View xprogressvideo;

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// 播放视频时全屏并保持横屏
			ScreenUtil
					.fullScreen(true, DetailContentFragmentActivity.this);
			// Full screen and landscape are applied before the duplicate check, so they take
			// effect even when a second view is rejected.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

			// if a view already exists then immediately terminate the new one
			if (xCustomView != null) {
				// A second custom view while one is shown is dismissed at once through its own
				// callback.
				callback.onCustomViewHidden();
				return;
			}

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			view.setLayoutParams(params);

			fl_video_view.addView(view);
			xCustomView = view;
			xCustomViewCallback = callback;

			// The page, scroll view and bottom bar are hidden so the video container fills the
			// screen.
			fl_video_view.setVisibility(View.VISIBLE);
			news_detail_wv.setVisibility(View.GONE);
			sv.setVisibility(View.GONE);
			fl_bottom_content.setVisibility(View.GONE);
		}

		@Override
		public void onHideCustomView() {

			// Makes extra calls, such as back after the video already closed, return without doing
			// anything.
			if (xCustomView == null) {
				return;
			}

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			xCustomView.setVisibility(View.GONE);
			fl_video_view.removeView(xCustomView);
			// Cleared before the callback runs, so a nested call into this method stops at the
			// guard above.
			xCustomView = null;
			fl_video_view.setVisibility(View.GONE);
			xCustomViewCallback.onCustomViewHidden();

			news_detail_wv.setVisibility(View.VISIBLE);
			sv.setVisibility(View.VISIBLE);
			fl_bottom_content.setVisibility(View.VISIBLE);
		}

		@Override
		public View getVideoLoadingProgressView() {

			if (xprogressvideo == null) {
				LayoutInflater
						.from(DetailContentFragmentActivity.this);
			}
			return xprogressvideo;
		}

		/**
		 * The page's title becomes the activity title.
		 */
		@Override
		public void onReceivedTitle(WebView view, String title) {
			(DetailContentFragmentActivity.this).setTitle(title);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The WebView is detached from news_web_fl and emptied of child views before destroy().
		if (news_detail_wv != null) {
			news_web_fl.removeView(news_detail_wv);
			news_detail_wv.removeAllViews();
			news_detail_wv.destroy();
		}
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// The false flag dismisses the loading dialog shown in initWebView.
			DialogUtil.showLoadingDialog(DetailContentFragmentActivity.this,false,"");
			ToastUtil.showShort(DetailContentFragmentActivity.this,"加载失败");
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 带桥对象的页面只打开本服务器的链接，其他站点的链接交给浏览器
			if (ContentValue.HOST.equals(Uri.parse(url).getHost())) {
				// A link whose host equals ContentValue.HOST loads in this WebView; any other host
				// opens with ACTION_VIEW.
				view.loadUrl(url);
			} else {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					// 没有能打开这个链接的应用，留在本页
				}
			}
			// Always true, because the link was either loaded here or passed to another app.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			
			DialogUtil.showLoadingDialog(DetailContentFragmentActivity.this,false,"");
			
			news_detail_wv.setVisibility(View.VISIBLE);
			
			// Sends the page body height to resize through the "MyApp" bridge. For example, 1200
			// at density 2.0 gives a 2400 px tall WebView.
			news_detail_wv
					.loadUrl("javascript:MyApp.resize(document.body.getBoundingClientRect().height)");

			// 页面加载完成添加 html 图片点击事件监听
			addImageClickListner();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

	}

	/**
	 * Built with this activity as its context, so startActivity in openImage runs from an
	 * activity.
	 */
	public class JavascriptInterface {
		private Context context;

		public JavascriptInterface(Context context) {
			this.context = context;
		}

		/**
		 * Called by the injected image click handler with the image's src, which goes to
		 * ShowWebImageActivity as the "image" extra.
		 */
		@android.webkit.JavascriptInterface
		public void openImage(String img) {
			System.out.println(img);
			Intent intent = new Intent();
			intent.putExtra("image", img);
			intent.setClass(context, ShowWebImageActivity.class);
			context.startActivity(intent);
			System.out.println(img);
		}

		@android.webkit.JavascriptInterface
		public void resize(float height) {
			// Forwards to the outer resize, which moves the work onto the UI thread.
			DetailContentFragmentActivity.this.resize(height);
		}
	}

	/**
	 * 处理设置中的文字大小
	 */
	private void initTextSize() {
		// 1 is largest and 5 smallest, with 3 (normal) as the default; values outside 1 to 5 leave
		// the WebView's text size unchanged.
		int textsize = sp_personal_set.getInt("textsize", 3);
		switch (textsize) {
		case 1:
			ws.setTextSize(WebSettings.TextSize.LARGEST);
			break;
		case 2:
			ws.setTextSize(WebSettings.TextSize.LARGER);
			break;
		case 3:
			ws.setTextSize(WebSettings.TextSize.NORMAL);
			break;
		case 4:
			ws.setTextSize(WebSettings.TextSize.SMALLER);
			break;
		case 5:
			ws.setTextSize(WebSettings.TextSize.SMALLEST);
			break;
		}
	}
	
	public void resize(final float height) {
		// Bridge calls arrive off the UI thread, so the layout change is posted to the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int render_width = getResources().getDisplayMetrics().widthPixels;
				// Width is the full screen width; height is the page's reported height times
				// screen density.
				news_detail_wv.setLayoutParams(new FrameLayout.LayoutParams(render_width,(int) (height * getResources().getDisplayMetrics().density)));
			}

		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// 底栏收藏和设置对话框读这些静态字段：回到此页时指回此页（打开相关内容会改写它们）
		id = getIntent().getStringExtra("id");
		tableType = Integer.parseInt(getIntent().getStringExtra("tableType"));
		// sv is static too, so another instance may have replaced it; it is looked up again in
		// this layout.
		sv = (ScrollView) findViewById(R.id.sv);
		// Paired with onPageEnd in onPause under the same page name for the analytics agent.
		MobclickAgent.onPageStart("MinShengHotDetailActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MinShengHotDetailActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * Empty, so the title, date and other values the related-content fragment reports are ignored.
	 */
	@Override
	public void getTitleAndDate(String title, String date, String newssource,
			String clickNumber, String ifCollected, String collectId) {
		
	}

	/**
	 * "NOT_MAIN" starts MainActivity and finishes; "HAS_MAIN" only finishes; any other non-empty
	 * value does nothing. With no value, arriving from the welcome ad starts MainActivity before
	 * finishing, and otherwise the activity just finishes.
	 */
	public void back() {
		
		// 判断是否由主页面进入, 若是，则启动之后关闭此Activity
		if (!TextUtils.isEmpty(HASH_MAIN)) {
			if (HASH_MAIN.equals("NOT_MAIN")) {
					Intent intent = new Intent(DetailContentFragmentActivity.this,
							MainActivity.class);
					startActivity(intent);
					finish();
			} else if (HASH_MAIN.equals("HAS_MAIN")) {
				finish();
			}
			
		} else {// 从其他页面进入这个界面
			
			if (fromWelcomeAD) {//从欢迎界面进入
				Intent intent = new Intent(DetailContentFragmentActivity.this,
						MainActivity.class);
				startActivity(intent);
				finish();
			}else {
				finish();
			}
			
		}

	}
	
	/** 用户双击屏幕时给出提示 */
	 class onDoubleClick implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Counts touch-downs in pairs. Downs at 1000 and 1300 ms are 300 ms apart and show the
			// toast; at 1000 and 1700 ms nothing shows. Either way the pair resets, and every
			// touch is consumed.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				count++;
				if (count == 1) {
					firClick = System.currentTimeMillis();
				}else if (count == 2) {
					secClick = System.currentTimeMillis();
					if (secClick - firClick < 500) {
						Toast.makeText(DetailContentFragmentActivity.this, "双击了屏幕", Toast.LENGTH_LONG).show();
					}
					count = 0;
					firClick = 0;
					secClick = 0;
				}
			}
			return true;
		}
	}

}
