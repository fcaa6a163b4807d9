/*
 * Splash screen that shows a saved or default welcome image and then decides where to go next. On
 * first launch it opens the guide after one second; on later launches with a network it asks the
 * server for version data and either shows an update dialog or moves on to the ad screen, and
 * without a network it opens the main screen after one second. Every transition is posted to
 * mHandler, which drops messages once the activity is finishing, and each target screen finishes
 * this one.
 */
package com.ixbetia.huangshi3exp.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obvinix.xhjyM.act_new.R;
import com.obvinix.xhjyM.act_new.WelcomeADActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.ixbetia.huangshi3exp.app.AppConfig;
import com.ixbetia.huangshi3exp.domain.VersionInfo;
import com.ixbetia.huangshi3exp.util.CacheUtils;
import com.ixbetia.huangshi3exp.util.ServiceNetWorkState;
import com.ixbetia.huangshi3exp.util.VersionUpdateUtil;
import com.ixbetia.huangshi3exp.util.ContentValue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 欢迎界面
 *
 *
 */
public class WelcomeUI extends Activity {

	private static final int LOAD_MAIN =0;
	private static final int GUIDE =1;
	private static final int SHOW_DIALOG =2;
	private static final int LOAD_AD =3;
	@ViewInject(R.id.img_welcome)
	private ImageView img_welcome;
	private VersionUpdateUtil updateUtil;
	private HttpUtils httpUtils;
	private boolean isNetWork=true;
	/**
	 * Delay in milliseconds used for most transitions.
	 */
	private int time=1000;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcom);
		ViewUtils.inject(this);
		AppConfig.initSet(this);
		initView();
		initData();
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("WelcomeUI");
    }
    
	@Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("WelcomeUI");
    }
	
	private void initView() {
		// In xUtils the argument is the connection timeout in milliseconds, so an unreachable
		// server reaches onFailure and the ad screen after about two seconds.
		httpUtils=new HttpUtils(2000);
		// A saved file path under "welcomeimg" is decoded into a bitmap; decodeFile returns null
		// for a missing or unreadable file, which leaves the image view empty.
		String file=AppConfig.sp.getString("welcomeimg", "");
		if(TextUtils.isEmpty(file)){
			img_welcome.setBackgroundResource(R.drawable.welcome_start);
		}else{
			Bitmap bitmap=BitmapFactory.decodeFile(file);
			img_welcome.setImageBitmap(bitmap);
		}
	}

	/**
	 * 检查是否第一次进入应用
	 */
	private void initData() {
		// is_first_in defaults to true, so a device with no saved value is treated as a first run.
		boolean isFlag =CacheUtils.getBooleanData(this, "is_first_in", true);
		// On first run there is no version check; the first start is counted when there is a
		// network, and the guide opens after 1 s.
		if(isFlag){
			if(ServiceNetWorkState.testNetWork(this)){
				isNetWork=true;
			}else{
				isNetWork=false;
			}
			isEnterMainUI();
		}else{
			if(ServiceNetWorkState.testNetWork(this)){
				isNetWork=true;
				new Thread(){
					public void run() {
						checkUp();
					};
				}.start();
			}else{
				isNetWork=false;
				// Later launches without a network skip both the version check and the ad screen
				// and go straight to the main screen.
				mHandler.sendEmptyMessageDelayed(LOAD_MAIN, time);
			}
		}
	}
	/**
	 *检查更新
	 */
	private void checkUp() {
		RequestParams params=new RequestParams();
		params.addBodyParameter("system_identification", "1");
		httpUtils.send(HttpRequest.HttpMethod.POST, ContentValue.GET_VERSION_CODE, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				// A failed request still continues to the ad screen after the usual delay, with a
				// short toast first.
				isNetWork=false;
				Toast.makeText(WelcomeUI.this, "请求网络失败", Toast.LENGTH_SHORT).show();
				mHandler.sendEmptyMessageDelayed(LOAD_AD, time);
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				processData(responseInfo.result);
			}
		});
	}

	protected void processData(String result) {
		try {
			JSONObject jo=new JSONObject(result);
			String rcode=jo.optString("rcode");
			// rcode is compared as a string; optString turns a numeric 1 into "1", so both forms
			// match.
			if(rcode.equals("1")){
				Gson gson=new Gson();
				VersionInfo versionInfo=gson.fromJson(result, VersionInfo.class);
				updateUtil=new VersionUpdateUtil(this,versionInfo);
				// Registered before the dialog can be shown, so when VersionUpdateUtil reports it
				// is finished the flow continues to the ad screen.
				updateUtil.setIsFinish(new VersionUpdateUtil.IsFinish() {
					@Override
					public void finish() {
						mHandler.sendEmptyMessageDelayed(LOAD_AD, time);
					}
				});
				// isCheckUp decides whether the dialog is needed; the dialog itself is shown from
				// the handler on the main thread.
				if(updateUtil.isCheckUp()){
					Message msg=Message.obtain();
					msg.what=SHOW_DIALOG;
					mHandler.sendMessage(msg);
				}else{
					mHandler.sendEmptyMessageDelayed(LOAD_AD, time);
				}
			}else{
				// Any rcode other than "1" skips the update check and continues to the ad screen.
				mHandler.sendEmptyMessageDelayed(LOAD_AD, time);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Malformed JSON goes straight to the main screen with no delay, skipping the ad
			// screen.
			mHandler.sendEmptyMessageDelayed(LOAD_MAIN, 0);
		}
	}
	private Handler mHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			// 用户已按返回离开欢迎页（或已跳转）：不再打开引导、主页面或广告
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case LOAD_MAIN://进入主页面
				loadMainUI();
				break;
			case GUIDE://进入引导页面
				loadGuide();
				break;
			case SHOW_DIALOG://显示检查更新的对话框
				updateUtil.showUpdateDialog();
				break;
			case LOAD_AD:
				loadAD();
				break;
			default:
				break;
			}
		};
	};
	/**
	 * isEnterMainUI:进入主界面. <br/>
	 */
	private void isEnterMainUI() {
		boolean isFlag =CacheUtils.getBooleanData(this, "is_first_in", true);
		if(isFlag){
			// With a network, the first run is reported through sendCountUserNumber before the
			// guide is scheduled.
			if(isNetWork){
				new VersionUpdateUtil(this).sendCountUserNumber();
				}
			Message msg=Message.obtain();
			msg.what=GUIDE;
			mHandler.sendMessageDelayed(msg, 1000);
		}else{
			Message msg=Message.obtain();
			msg.what=LOAD_MAIN;
			mHandler.sendMessageDelayed(msg, 1000);
		}
	}

	
	/**
	 * loadMainUI:主页面. <br/>
	 */
	private void loadMainUI() {
		Intent intent=new Intent();
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
		// Finishing here removes the splash from the back stack, so pressing back on the next
		// screen does not return to it; loadGuide and loadAD do the same.
		finish();
	}

	
	/**
	 * loadGuide:引导页面. <br/>
	 */
	protected void loadGuide() {
		Intent intent=new Intent();
		intent.setClass(this, GuideUI.class);
		startActivity(intent);
		finish();
	}
	/**
	 * loadAD:广告页面. <br/>
	 */
	private void loadAD() {
		Intent intent=new Intent(this,WelcomeADActivity.class);
		startActivity(intent);
		// Uses the platform fade animations for the switch to the ad screen.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		finish();
	}
}
