/*
 * Shows a JSON array of related content items as rows with a title, an update time and an optional
 * image. Each bind reads fields by key from the array element at that position, and rows reuse the
 * ViewHolder kept in their tag. setData only swaps the array, so the caller must notify the
 * adapter afterwards.
 */
package com.ixbetia.huangshi3exp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvinix.xhjyM.act_new.R;
import com.ixbetia.huangshi3exp.util.DownloadImageTask;
import com.ixbetia.huangshi3exp.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RelatedContentListAdapter extends BaseAdapter {
	Context context = null;
	private JSONArray ja_related;

	public RelatedContentListAdapter(Context context, JSONArray ja_related) {
		this.context = context;
		this.ja_related = ja_related;
	}

	public void setData(JSONArray ja_related) {
		this.ja_related = ja_related;
	}

	@Override
	public int getCount() {
		// The row count is the current array length; a new array set through setData changes it
		// only after a notify.
		return ja_related.length();
	}

	@Override
	public Object getItem(int arg0) {
		return 0;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		JSONObject jo_related = null;
		try {
			// The element is read on every bind, so the row always reflects the array currently
			// held.
			jo_related = (JSONObject) ja_related.get(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ViewHolder holder;
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.related_content_lv_item, null);

			TextView tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			TextView tv_date = (TextView) convertView
					.findViewById(R.id.tv_date);
			ImageView iv_img = (ImageView) convertView
					.findViewById(R.id.iv_img);

			holder = new ViewHolder();
			holder.tv_title = tv_title;
			holder.tv_date = tv_date;
			holder.iv_img = iv_img;

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// optString returns an empty string for a missing key, so absent fields show blank text
		// instead of failing.
		holder.tv_title.setText(jo_related.optString("rc_title"));
		holder.tv_date.setText(jo_related.optString("rc_lastupdatetime"));
		String url = jo_related.optString("rc_listimgurl");

		// An empty image URL clears and hides the image, so a recycled row does not show an older
		// picture; a URL shows it again in a row recycled from one without.
		if (!TextUtils.isEmpty(url)) {
			holder.iv_img.setVisibility(View.VISIBLE);
			// The raw URL from the item is rewritten by Utils.matchImgUrl before the download
			// starts.
			url = Utils.matchImgUrl(jo_related.optString("rc_listimgurl"));
			new DownloadImageTask(holder.iv_img, context).execute(url);
		} else{
			holder.iv_img.setImageBitmap(null);
			holder.iv_img.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView tv_title;
		TextView tv_date;
		ImageView iv_img;
	}
}
