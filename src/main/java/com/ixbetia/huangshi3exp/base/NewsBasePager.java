/*
 * Abstract base for pager pages. The constructors store the context, and optionally a department
 * id, then immediately call the subclass's initView and keep the result for getRootView. Because
 * initView runs inside the base constructor, subclass fields are not yet initialised when it runs.
 * loadData sends a request through a new HttpUtils with a 10-second timeout.
 */
package com.ixbetia.huangshi3exp.base;

import android.content.Context;
import android.view.View;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public abstract class NewsBasePager {
	public View view;
	public Context context;
	public String deptid;
	public static DisplayImageOptions options;
	public NewsBasePager(Context context) {
		this.context = context;
		this.view = initView();
	}
	
    public NewsBasePager(Context context,String deptid) {
		this.context = context;
		// deptid is assigned before initView so the subclass's initView can already read it.
		this.deptid = deptid;
		this.view = initView();
	}
	
	//初始化界面(子类需要实现)
	public abstract View initView();
	//初始化子类的控件（子类需要实现)
	public abstract void initData();
	
	public void startRollView() {
		
	}
	
	public void loadData(HttpRequest.HttpMethod httpMethod,String url,RequestParams params,RequestCallBack<String> requestCallBack) {
		HttpUtils httpUtils = new HttpUtils();
		// 10000 ms, so a request that takes more than 10 seconds fails through the callback's
		// failure path.
		httpUtils.configTimeout(10000);
		
		httpUtils.send(httpMethod, url, params, requestCallBack);
	}
	
	public View getRootView() {
		return view;
	}
}
