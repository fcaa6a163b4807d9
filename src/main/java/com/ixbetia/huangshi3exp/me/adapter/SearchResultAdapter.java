/*
 * Shows search results held in a JSONArray, one row per element. Each row shows the title styled
 * against the search keywords, the last update time, a click count, and a list image loaded
 * asynchronously. setData swaps the array and the keywords together. A null array counts as zero
 * rows.
 */
package com.ixbetia.huangshi3exp.me.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvinix.xhjyM.act_new.R;
import com.ixbetia.huangshi3exp.util.DownloadImageTask;
import com.ixbetia.huangshi3exp.util.TextColorUtils;
import com.ixbetia.huangshi3exp.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultAdapter extends BaseAdapter {
	Context context = null;
	/**
	 * Read by index in getView, so its order is the row order.
	 */
	private JSONArray jsonArray;
	private String keywords;
	
	public SearchResultAdapter(Context act, JSONArray jsonArray, String keywords) {
		context = act;
		this.jsonArray = jsonArray;
		this.keywords = keywords;
	}
	
	public void setData(JSONArray jsonArray, String keywords) {
		this.jsonArray = jsonArray;
		this.keywords = keywords;
	}

	@Override
	public int getCount() {
		// A null array counts as empty rather than throwing.
		return jsonArray == null ? 0 : jsonArray.length();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		
		JSONObject jsObj = null;
		try {
			// With no rows this returns null before reading the array.
			if(getCount() == 0)  return null;
			// Each element is cast to JSONObject, so an element of another type fails here.
			jsObj = (JSONObject) jsonArray.get(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		ViewHolder holder;
		// A view is inflated only when there is nothing to reuse or the view has no holder tag.
		// Otherwise the stored holder is rebound.
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.search_result_lv_item, null);
			TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			TextView tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			TextView tv_clicknumber = (TextView) convertView.findViewById(R.id.tv_clicknumber);
			ImageView iv = (ImageView) convertView.findViewById(R.id.iv);
			
			holder = new ViewHolder();
			holder.tv_date = tv_date;
			holder.tv_title = tv_title;
			holder.tv_clicknumber = tv_clicknumber;
			holder.iv = iv;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The title and the current keywords, as last set by the constructor or setData, go to
		// TextColorUtils.HighBrightness. The SpannableString it returns is what the row shows.
		SpannableString sps_title = TextColorUtils.HighBrightness(jsObj.optString("src_title"), keywords);
		holder.tv_title.setText(sps_title);
		holder.tv_date.setText(jsObj.optString("src_lastupdatetime"));
		holder.tv_clicknumber.setText(jsObj.optString("src_clicknumber"));
		
		// A new image task starts on every bind, recycled rows included, so the image is requested
		// again each time a row is rebound.
		String url = Utils.matchImgUrl(jsObj.optString("src_listimgurl"));
		new DownloadImageTask(holder.iv, context).execute(url);
		jsObj.optString("src_id");
		
		return convertView;
	}
	
	/**
	 * Keeps the row's views so that recycled rows skip findViewById.
	 */
	private class ViewHolder{
		TextView tv_title;
		TextView tv_date;
		TextView tv_clicknumber;
		ImageView iv;
	}

}
