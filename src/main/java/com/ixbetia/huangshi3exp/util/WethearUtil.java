/*
 * Builds the weather block of a screen in code. The constructor inflates the weather layout into
 * the given LinearLayout, binds its text and image views by annotation, then posts a request for
 * the current temperature. When the reply arrives, the temperature goes into tv_weather and the
 * image at PictureUrl is loaded into iv_weather; on failure only a toast appears.
 */
package com.ixbetia.huangshi3exp.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvinix.xhjyM.act_new.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页的天气布局，用java代码填充
 */
public class WethearUtil {

	/**
	 * Filled by ViewUtils.inject in initView from the inflated layout, not from ly; both fields
	 * stay null until then.
	 */
	@ViewInject(R.id.tv_weather)
	private TextView tv_weather;
	@ViewInject(R.id.iv_weather)
	private ImageView iv_weather;
	/**
	 * 使用xutils 的bitmapUtils加载的图片
	 */
	private BitmapUtils bitmapUtils;

	
	private Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			}
		}
	};
	
	public LinearLayout ly;
	public Context context;
	private HttpUtils httpUtils;
	
/**
 * 	
 * @param ly  主要是填充天气信息布局的父布局
 * @param context  上下文环境
 */
	public WethearUtil(LinearLayout ly,Context context) {
		this.ly = ly;
		this.context = context;
		httpUtils = new HttpUtils(50000);
		// initView runs before initData, so both views exist before any reply is processed.
		initView();
		initData();
	}

	/**
	 * 初始化view 即作用是填充view布局和bitmapUtils 创建对象
	 */
	private void initView() {
		View view = View.inflate(context, R.layout.weather, null);
		// Injection must follow inflation, because the annotated ids are looked up in this view.
		ViewUtils.inject(this, view);
		bitmapUtils = new BitmapUtils(context);
		ly.addView(view);
	}

	/**
	 * 获取网络返回数据
	 */
	private void initData() {
		String url = ContentValue.BASE_URL1 + "/index.php/Home/Index/ajaxCurrentTemperature.html";
		// The POST is sent with no parameters.
		httpUtils.send(HttpRequest.HttpMethod.POST, url, null , new RequestCallBack<String>() {
			

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// A body that is not valid JSON throws here; the exception is printed and the
					// views keep their layout defaults.
					processData(responseInfo.result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	protected void processData(String result) throws JSONException {
		
		JSONObject jsonObject = new JSONObject(result);
		tv_weather.setText(jsonObject.optString("temperature"));
		// optString gives an empty string for a missing key, so a reply without a temperature
		// blanks the text instead of failing. BitmapUtils loads the image into the view
		// asynchronously.
		bitmapUtils.display(iv_weather, jsonObject.optString("PictureUrl"));
		
		
	}
	

}
