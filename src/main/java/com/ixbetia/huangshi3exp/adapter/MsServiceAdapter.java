/*
 * Binds a list of service entries to grid cells, each showing an icon loaded through BitmapUtil
 * and a name label. A cell is inflated once and then reused through a ViewHolder kept in its tag,
 * so each bind only rewrites the image and the text. setData only swaps the list reference, so the
 * grid redraws only after notifyDataSetChanged is called.
 */
package com.ixbetia.huangshi3exp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvinix.xhjyM.act_new.R;
import com.ixbetia.huangshi3exp.domain.MinShengServiceDomain;
import com.ixbetia.huangshi3exp.util.BitmapUtil;
import com.ixbetia.huangshi3exp.util.Utils;

import java.util.List;

/**
 * 服务页的格子：图标和服务名。补齐一行用的空条目（字段都为 null）显示为空白格子
 */
public class MsServiceAdapter extends BaseAdapter {

	private Context context;
	private List<MinShengServiceDomain> list;

	public MsServiceAdapter(Context context, List<MinShengServiceDomain> list) {
		this.context = context;
		this.list = list;
	}

	public void setData(List<MinShengServiceDomain> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an id does not follow its entry when setData brings a
		// different list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null) {
			// A recycled cell was inflated by the branch below, so its tag holds the ViewHolder
			// set there.
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.main_grid_item, parent, false);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.iv_grid);
			holder.tv = (TextView) convertView.findViewById(R.id.tv_grid);
			convertView.setTag(holder);
		}
		MinShengServiceDomain service = list.get(position);
		// 空条目的地址为 null，matchImgUrl 给出 ""，图片被清空
		BitmapUtil.display(context, holder.iv, Utils.matchImgUrl(service.serviceImgurl));
		// The name is set on every bind so a reused cell drops the previous text, and a null name
		// shows an empty label.
		holder.tv.setText(service.serviceName);
		return convertView;
	}

	class ViewHolder {
		public ImageView iv;
		public TextView tv;
	}
}
