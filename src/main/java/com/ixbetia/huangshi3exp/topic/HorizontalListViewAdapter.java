package com.ixbetia.huangshi3exp.topic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obvinix.xhjyM.act_new.R;
import com.ixbetia.huangshi3exp.util.BitmapUtil;

import java.util.List;

/**
 * 话题发言里已选图片（本机文件路径）的横向列表，每张图右上角有删除标记
 */
public class HorizontalListViewAdapter extends BaseAdapter {

	/**
	 * 点图片回调 onclick，点删除标记回调 delete，参数是图片在列表中的位置
	 */
	public interface PhotoOnClickListener {
		void onclick(int index);

		void delete(int index);
	}

	private Context context;
	private List<String> photoList;
	private PhotoOnClickListener listener;

	public HorizontalListViewAdapter(Context context, List<String> photoList, PhotoOnClickListener listener) {
		this.context = context;
		this.photoList = photoList;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return photoList.size();
	}

	@Override
	public Object getItem(int position) {
		return photoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.topic_photo_item, parent, false);
		}
		// Child views are looked up on every bind because no holder is kept.
		ImageView iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo_item);
		View tv_delete = convertView.findViewById(R.id.tv_photo_delete);
		BitmapUtil.display(context, iv_photo, "file://" + photoList.get(position));
		//每次绑定都重设监听，让位置对应这一格现在显示的图片
		iv_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onclick(position);
			}
		});
		tv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.delete(position);
			}
		});
		return convertView;
	}
}
