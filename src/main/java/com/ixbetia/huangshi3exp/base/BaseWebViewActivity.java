/*
 * Shows a title bar with a back button above a WebView. The title and page address come from the
 * launching Intent's "title" and "url" extras, so subclasses can fill those extras before calling
 * super.onCreate.
 */
package com.ixbetia.huangshi3exp.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.obvinix.xhjyM.act_new.R;

/**
 * 网页界面：在标题 "title" 下面用 WebView 打开 "url"
 */
public class BaseWebViewActivity extends Activity {

	private TextView tv_title;
	private Button btn_back;
	private WebView wv_base;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_webview);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_back = (Button) findViewById(R.id.btn_back);
		wv_base = (WebView) findViewById(R.id.wv_base);

		// 有的调用者不传标题，此时标题为空
		tv_title.setText(getIntent().getStringExtra("title"));
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// JavaScript is turned on for every page loaded here, including pages reached through
		// links.
		wv_base.getSettings().setJavaScriptEnabled(true);
		// 页面里的链接仍在本界面打开
		wv_base.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra("url");
		// Without a "url" extra the WebView stays blank.
		if (url != null) {
			wv_base.loadUrl(url);
		}
	}
}
