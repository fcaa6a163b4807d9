/*
 * Binds MSRDListBean rows to list items and reuses inflated rows through a ViewHolder kept in the
 * row tag. Text fields are copied straight from the bean, and the department gets a "部门:" prefix.
 * The avatar is either a fixed drawable or is fetched by DownloadImageTask. setData and
 * setSelectedPosition only replace state, so the list redraws only after notifyDataSetChanged.
 */
package com.ixbetia.huangshi3exp.me.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvinix.xhjyM.act_new.R;
import com.ixbetia.huangshi3exp.domain.MSRDListBean;
import com.ixbetia.huangshi3exp.util.DownloadImageTask;
import com.ixbetia.huangshi3exp.util.Utils;
import com.ixbetia.huangshi3exp.view.RoundImageView;

import java.util.List;

/**
 * Adapter over MSRDListBean rows showing title, department, date, click count, user name and
 * avatar.
 */
public class MSRDListAdapter extends BaseAdapter {
    /**
     * Used to inflate rows, to load the fallback drawable and to run the avatar download task.
     */
    Context context = null;
    private List<MSRDListBean> data;
    /**
     * A value of -1 means no row is selected.
     */
    private int selectedPosition = -1;// 选中的位置

    public MSRDListAdapter(Context context, List<MSRDListBean> msrdData) {
        this.context = context;
        // data is used without a null check, so a null list makes getCount throw.
        data = msrdData;

    }

    public void setData(List<MSRDListBean> msrdData) {
        data = msrdData;
    }

    /**
     * Any int is accepted, and a position outside the list matches no row.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the bean at the position; an out-of-range position throws from List.get.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is parsed from lhId. A null or non-numeric lhId throws NumberFormatException.
        return Long.parseLong(data.get(position).lhId);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row is reused only when it already holds a ViewHolder tag.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            // A new row is built only when nothing can be reused. Its child views are looked up
            // once here and kept in the holder, so later binds skip findViewById.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.msrd_lv_item1, null);
            TextView tv_title = (TextView) convertView
                    .findViewById(R.id.tv_title);
            TextView tv_department = (TextView) convertView
                    .findViewById(R.id.tv_department);
            TextView tv_date = (TextView) convertView
                    .findViewById(R.id.tv_date);
            TextView tv_comment = (TextView) convertView
                    .findViewById(R.id.tv_comment);
            TextView tv_user = (TextView) convertView
                    .findViewById(R.id.tv_user);
            RoundImageView riv_user = (RoundImageView) convertView
                    .findViewById(R.id.riv_user);

            holder = new ViewHolder();

            holder.tv_title = tv_title;
            holder.tv_department = tv_department;
            holder.tv_date = tv_date;
            holder.tv_comment = tv_comment;
            holder.tv_user = tv_user;
            holder.riv_user = riv_user;
            // Storing the holder in the tag is what lets the tag check above reuse this row later.
            convertView.setTag(holder);
        }

        // Every field is set on each bind because a reused row still shows the previous row's
        // values.
        holder.tv_title.setText(data.get(position).lhotTitle);
        holder.tv_department.setText("部门:" + data.get(position).deptName);
        holder.tv_date.setText(data.get(position).lhotLastupdatetime);
        holder.tv_comment.setText(data.get(position).lhotClickNum);
        holder.tv_user.setText(data.get(position).userName);

        String headUrl = data.get(position).userHeadUrl;
        // An empty or null avatar URL shows a fallback drawable. Otherwise the URL goes through
        // Utils.matchImgUrl and is loaded asynchronously.
        if (TextUtils.isEmpty(headUrl)) {
            holder.riv_user.setImageDrawable(context.getResources().getDrawable(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_satellite_gray));
        } else {
            String url = Utils.matchImgUrl(headUrl);
            // Each bind starts its own download task that loads the avatar into this row's image
            // view.
            new DownloadImageTask(holder.riv_user, context).execute(url);
        }

        // 给选中位置设置背景
        if (selectedPosition == position) {
            // The background is set on every bind so a recycled row never keeps another row's
            // background.
            convertView.setBackgroundResource(R.drawable.selector_lv_bg);
        } else {
            convertView.setBackgroundResource(R.drawable.selector_lv_bg);
        }
        return convertView;
    }

    /**
     * Holds the row's child views so getView looks them up only when a row is first inflated.
     */
    private class ViewHolder {
        RoundImageView riv_user;
        TextView tv_title;
        TextView tv_department;
        TextView tv_date;
        TextView tv_comment;
        TextView tv_user;
    }
}
