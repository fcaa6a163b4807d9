/*
 * Opens the activity list page by writing its title and address into the Intent before
 * super.onCreate reads them.
 */
package com.ixbetia.huangshi3exp.main.content;

import android.os.Bundle;

import com.ixbetia.huangshi3exp.base.BaseWebViewActivity;
import com.ixbetia.huangshi3exp.util.ContentValue;

/**
 * 精彩活动列表：本地区（27）的活动网页
 */
public class JingCaiHuoDongActivity extends BaseWebViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 活动列表地址以地区 id 结尾
		getIntent().putExtra("title", "精彩活动");
		getIntent().putExtra("url", ContentValue.JCHD_LIST + "27");
		super.onCreate(savedInstanceState);
	}
}
