/*
 * Shows the full comment list for one item in a HotAndFreshCommentFragment and lets a logged-in
 * user post a comment. onCreate sets the layout, injects views and click handlers, keeps tableType
 * and id as strings, and adds the fragment. Either back button finishes the screen. Send opens the
 * comment dialog, or sends a user with no USERID to LoginActivity with the same extras.
 */
package com.ixbetia.huangshi3exp.main.content.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvinix.xhjyM.act_new.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ixbetia.huangshi3exp.base.BaseFragmentActivity;
import com.ixbetia.huangshi3exp.me.LoginActivity;
import com.ixbetia.huangshi3exp.util.ApplicationConfig;
import com.ixbetia.huangshi3exp.util.DialogUtil;
import com.ixbetia.huangshi3exp.util.SystemUtils;
import com.ixbetia.huangshi3exp.util.ToastUtil;

public class HotAndFreshCommentActivity extends BaseFragmentActivity {
	
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.fl_hot_fresh_comment)
	private FrameLayout fl_hot_fresh_comment;
	private String tableType;
	private String id;
	
	
	/**
	 * Connected by ViewUtils.inject, so it responds to clicks only after onCreate has set the
	 * layout and injected.
	 */
	@OnClick({R.id.btn_back,R.id.btn_back_bottom,R.id.tv_send})
	private void onClick(View v){
		switch (v.getId()) {
		case R.id.btn_back:
		case R.id.btn_back_bottom:
			finish();
			break;
		case R.id.tv_send:
			//发表评论
			if (!TextUtils.isEmpty(ApplicationConfig.USERID)) {
				if (TextUtils.isEmpty(id)) {
					ToastUtil.showShort(HotAndFreshCommentActivity.this,"无可评论新闻");
				}else {
					DialogUtil.showCommentNewsDialog(this,id, tableType,null);
				}
			}else {
				Toast.makeText(HotAndFreshCommentActivity.this,"请先登录",Toast.LENGTH_SHORT).show();
				Intent i = new Intent(HotAndFreshCommentActivity.this, LoginActivity.class);
				i.putExtra("tableType", tableType);
				i.putExtra("id", id);
				startActivity(i);
			}
			break;
		}
	}
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hot_fresh_comment_act);
		ViewUtils.inject(this);
		tv_title.setText("评论");
		// Kept as a string here and passed on unchanged, unlike the detail screen, which parses
		// it.
		tableType = getIntent().getStringExtra("tableType");
		id = getIntent().getStringExtra("id");
		initFragment();
		SystemUtils.setStatusBarTint(this);
	}
	
	private void initFragment() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// The false flag and the missing "isInDetail" argument mark this as the stand-alone list,
		// not the one placed inside the detail page.
		HotAndFreshCommentFragment hfcf2 = new HotAndFreshCommentFragment(this, false);
		Bundle bundle_hfcf = new Bundle();
		bundle_hfcf.putString("tableType", tableType);
		bundle_hfcf.putString("id", id);
		hfcf2.setArguments(bundle_hfcf);
		ft.replace(R.id.fl_hot_fresh_comment, hfcf2);
		ft.commit();
	}

}
