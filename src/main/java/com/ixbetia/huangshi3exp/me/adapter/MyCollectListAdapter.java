/*
 * Binds a list of PersonCollectBean items to rows with a title, an image and a delete checkbox
 * that shows only in edit state. Ticking a box records the row's position and collectId in the
 * static id_collect map. Unticking removes the entry. The setData methods swap the data and the
 * edit mode, and the three-argument form also empties the selection. The one-argument constructor
 * leaves data and editState null, so a setData call must come before the adapter is shown.
 */
package com.ixbetia.huangshi3exp.me.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvinix.xhjyM.act_new.R;
import com.ixbetia.huangshi3exp.domain.PersonCollectBean;
import com.ixbetia.huangshi3exp.util.DownloadImageTask;
import com.ixbetia.huangshi3exp.util.Utils;

import java.util.HashMap;
import java.util.List;

/**我的收藏的适配器
 */
public class MyCollectListAdapter extends BaseAdapter {
    /**
     * Static, so all instances of this adapter share one map of checked positions to collectIds.
     * Entries are keyed by list position, and the two-argument setData keeps them.
     */
    public static HashMap<Integer, String> id_collect = new HashMap<Integer, String>();
    Context context = null;
    private List<PersonCollectBean> data;
    private int selectedPosition = -1;// 选中的位置
    /**
     * Unboxed in getView, so it must not be null when rows are bound.
     */
    private Boolean editState;

    public MyCollectListAdapter(Context context) {
        this.context = context;
    }

    public MyCollectListAdapter(Context context, List<PersonCollectBean> collectData, Boolean editState) {
        this.context = context;
        data = collectData;
        this.editState = editState;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public void setData(List<PersonCollectBean> collectData, Boolean editState) {
        data = collectData;
        this.editState = editState;
    }

    /**
     * Set by the three-argument setData, which also clears id_collect, so the rows bound after it
     * show unchecked.
     */
    private Boolean initCheckBox = false;

    public void setData(List<PersonCollectBean> collectData, Boolean editState, Boolean initCheckBox) {
        data = collectData;
        this.editState = editState;
        this.initCheckBox = initCheckBox;
        id_collect.clear();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // relationId must be a numeric string, or Integer.parseInt throws NumberFormatException.
        return Integer.parseInt(data.get(position).relationId);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.collect_person_lv_item, null);
            TextView tv_collect_title = (TextView) convertView
                    .findViewById(R.id.tv_collect_title);
            ImageView iv_collect = (ImageView) convertView
                    .findViewById(R.id.iv_collect);
            CheckBox cb_delete = (CheckBox) convertView
                    .findViewById(R.id.cb_delete);
            holder = new ViewHolder();
            holder.tv_collect_title = tv_collect_title;
            holder.iv_collect = iv_collect;
            holder.cb_delete = cb_delete;
            convertView.setTag(holder);
        }
        holder.tv_collect_title.setText(data.get(position).relationTitle);

        // A recycled row drops its previous position's listener first, so the box set below for this
        // position changes no other position's entry in id_collect.
        holder.cb_delete.setOnCheckedChangeListener(null);
        // A null editState would throw here when unboxed.
        if (editState) {
            // The box shows whether this position is in id_collect (none right after the
            // three-argument setData).
            holder.cb_delete.setChecked(id_collect.containsKey(position));
            holder.cb_delete.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the box's space, so the rest of the row keeps its
            // layout.
            holder.cb_delete.setVisibility(View.INVISIBLE);
        }
        // The listener captures this bind's position. Ticking row 3 stores (3, collectId of item
        // 3), and unticking removes key 3.
        holder.cb_delete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    id_collect.put(position,
                            data.get(position).collectId);

                } else {
                    id_collect.remove(position);
                }

            }
        });

        String relationImgUrl = data.get(position).relationImgUrl;
        // An empty relationImgUrl shows a fixed drawable instead of starting a download.
        if (TextUtils.isEmpty(relationImgUrl)) {
            holder.iv_collect.setImageDrawable(context.getResources().getDrawable(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_satellite_gray));
        } else {
            // The stored URL goes through Utils.matchImgUrl before the asynchronous download.
            String url = Utils.matchImgUrl(relationImgUrl);
            new DownloadImageTask(holder.iv_collect, context).execute(url);
        }

        // 给选中位置设置背景
        if (selectedPosition == position) {
            convertView.setBackgroundResource(R.drawable.selector_lv_bg);
        } else {
            convertView.setBackgroundResource(R.drawable.selector_lv_bg);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView tv_collect_title;
        ImageView iv_collect;
        CheckBox cb_delete;
    }
}
