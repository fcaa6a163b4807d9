/*
 * Shows each JSONObject in list as a row holding a single image. The item's relative "url" gets
 * "/xmd" in front of it, then ContentValueUrl.URL2 in front of that, and the result is downloaded
 * asynchronously. For example, "/img/a.png" becomes URL2 + "/xmd/img/a.png". Each row also carries
 * its JSON under a keyed tag for row-click handling.
 */
package com.ixbetia.huangshi3exp.me.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obvinix.xhjyM.act_new.R;
import com.ixbetia.huangshi3exp.util.DownloadImageTask;
import com.ixbetia.huangshi3exp.util.ContentValueUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ExchangeListAdapter extends BaseAdapter{
	Context pAct=null;
	String catid="";
	public List list=new ArrayList();
	MyListener myListener;
	public ExchangeListAdapter(Context act){
		pAct = act;
		myListener = new MyListener();
	}
	
	public void setData(List datas){
		this.list=datas;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		JSONObject jsObj = (JSONObject) list.get(position);

		ViewHolder holder;
		// A view is reused only when it already has the holder tag. Otherwise the layout is
		// inflated and its image view is cached.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {

			convertView = LayoutInflater.from(pAct).inflate(R.layout.act_personal_exchange_item, null);
			ImageView iv = (ImageView) convertView.findViewById(R.id.iv_image);
			holder = new ViewHolder();
			holder.iv_image = iv;

			convertView.setTag(holder);
		}
		

		/**
		 * 图片
		 */

		String url=jsObj.optString("url");
		if(!TextUtils.isEmpty(url)){
			url = "/xmd"+url;
			new DownloadImageTask(holder.iv_image,  pAct).execute(ContentValueUrl.URL2+url);
		}else {
			// Clearing the bitmap when the item has no url keeps a recycled row from showing an
			// earlier item's image.
			holder.iv_image.setImageBitmap(null);
			
		}
		
		//item的点击事件
		
		convertView.setTag(com.baidu.navisdk.R.color.nsdk_color_download_list_def, jsObj);
		
		return convertView;
	}
	
	private class MyListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			v.getId();
			
		}
	}
	
	private class ViewHolder{
		ImageView iv_image;
	}
}
