/*
 * Binds a list of JSONObject items into report rows showing the title, "来自：" followed by the
 * category name, the input time and the comment count. Rows are reused through a ViewHolder in the
 * view's default tag. Each row also keeps its JSONObject under a separate keyed tag.
 */
package com.ixbetia.huangshi3exp.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvinix.xhjyM.act_new.R;
import com.ixbetia.huangshi3exp.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ReportListAdapter extends BaseAdapter {
	Context pAct = null;
	String catid = "";
	/**
	 * A raw List, and getView casts each element to JSONObject, so every element must be one.
	 */
	public List list = new ArrayList<JSONObject>();
	MyListener myListener;

	public ReportListAdapter(Context act) {
		pAct = act;
		myListener = new MyListener();

	}

	public void setData(List list) {
		this.list = list;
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
		// The item is read before any view work, so a non-JSONObject element fails even when a
		// view is recycled.
		JSONObject jsonObject = (JSONObject) list.get(position);
		ViewHolder holder;

		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(pAct).inflate(
					R.layout.act_personal_report_item_new, null);
			TextView tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			TextView tv_from = (TextView) convertView
					.findViewById(R.id.tv_from);
			TextView tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			TextView bt_pinglun = (TextView) convertView
					.findViewById(R.id.bt_pinglun);

			holder = new ViewHolder();
			holder.tv_title = tv_title;
			holder.tv_from = tv_from;
			holder.tv_time = tv_time;
			holder.bt_pinglun = bt_pinglun;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_title.setText(jsonObject.optString("title"));
		holder.tv_from.setText("来自：" + jsonObject.optString("catName"));
		holder.tv_time.setText(jsonObject.optString("inputTime"));
		// The comment count is shown as text straight from the JSON, with no number formatting.
		holder.bt_pinglun.setText(jsonObject.optString("commentCount"));

		// Stores the item under a resource id used as the key, apart from the holder tag. Code
		// that holds the row view can read the item back with getTag using the same key.
		convertView
				.setTag(com.baidu.navisdk.R.color.nsdk_color_download_list_def,
						jsonObject);

		return convertView;
	}

	private class ViewHolder {
		TextView tv_title;
		TextView tv_from;
		TextView tv_time;
		TextView bt_pinglun;
	}

	/**
	 * Acts only on views with id bt_pinglun. It reads an Integer position from the view's default
	 * tag and logs it, so that tag must be an Integer or the cast throws.
	 */
	private class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.bt_pinglun) {
				int position = (Integer) v.getTag();

				LogUtil.logZjp("MyListener 点击bt_pinglun" + position);
			}
		}
	}

}
