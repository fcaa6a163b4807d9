/*
 * Opens a full-screen activity with no title and a black background that shows the image whose
 * address arrives in the "image" extra, scaled to fit and centred; loading and display are left to
 * BitmapUtil.display.
 */
package com.view.webviewimage;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ixbetia.huangshi3exp.util.BitmapUtil;

/**
 * 全屏显示网页中点击的图片，图片地址由extra "image"传入
 */
public class ShowWebImageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView, and the order of the calls
		// here keeps that.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		ImageView imageView = new ImageView(this);
		imageView.setBackgroundColor(Color.BLACK);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		setContentView(imageView);

		BitmapUtil.display(this, imageView, getIntent().getStringExtra("image"));
	}
}
