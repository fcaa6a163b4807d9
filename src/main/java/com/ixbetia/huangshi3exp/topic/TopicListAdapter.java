/*
 * Shows a list of topics, one row per TopicListBean, with picture, title, start time and click
 * count. getView reuses recycled rows through a ViewHolder kept in the row's tag, and rewrites
 * every field on each call so no value from an earlier topic is left behind. setData only swaps
 * the list reference, so the caller must call notifyDataSetChanged afterwards.
 */
package com.ixbetia.huangshi3exp.topic;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvinix.xhjyM.act_new.R;
import com.ixbetia.huangshi3exp.util.BitmapUtil;
import com.ixbetia.huangshi3exp.util.Utils;

import java.util.List;

/**
 * 话题列表的适配器：每行显示话题图、标题、发起时间和点击数
 */
public class TopicListAdapter extends BaseAdapter {

	private Context context;
	private List<TopicListBean> data;

	/**
	 * Keeps the caller's list reference, not a copy, so later changes to that list appear after
	 * notifyDataSetChanged.
	 */
	public TopicListAdapter(Context context, List<TopicListBean> data) {
		this.context = context;
		this.data = data;
	}

	/**
	 * 换成新的列表，调用方随后调用 notifyDataSetChanged
	 */
	public void setData(List<TopicListBean> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so an id does not follow a topic when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// With no recycled row, the layout is inflated and its four child views are cached in a
		// ViewHolder stored as the tag, so recycled rows skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.topic_list_item, parent, false);
			holder = new ViewHolder();
			holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_topic_list_img);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_topic_list_title);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_topic_list_time);
			holder.tv_clicknum = (TextView) convertView.findViewById(R.id.tv_topic_list_clicknum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TopicListBean bean = data.get(position);
		holder.tv_title.setText(bean.topicTitle);
		// An empty time or click count blanks the text instead of showing the bare prefix, which
		// also clears text left over from a recycled row.
		holder.tv_time.setText(TextUtils.isEmpty(bean.topicCreatetime) ? "" : "发起时间：" + bean.topicCreatetime);
		holder.tv_clicknum.setText(TextUtils.isEmpty(bean.topicClicknum) ? "" : "点击 " + bean.topicClicknum);
		//图片为空时清掉，免得重用的行留着别的话题的图
		if (TextUtils.isEmpty(bean.topicListImg)) {
			holder.iv_img.setImageDrawable(null);
		} else {
			// matchImgUrl turns a relative server path into a full address before loading.
			BitmapUtil.display(context, holder.iv_img, Utils.matchImgUrl(bean.topicListImg));
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView iv_img;
		TextView tv_title;
		TextView tv_time;
		TextView tv_clicknum;
	}
}
