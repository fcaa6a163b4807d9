/*
 * Binds a list of MsNewsItem records to list rows, picking one of three row layouts from each
 * item's newsListstyletype string. getItemViewType parses that string to an int from 0 to 5.
 * ListView keeps a separate recycle pool for each type, and getView relies on that when it casts a
 * reused row's tag back to the holder class its own case created. Type 0 uses the large-image
 * layout and type 2 the three-image layout. Types 1, 3, 4 and 5 share the single-image layout and
 * differ only in which badge, video icon and date views are shown. Image URLs pass through
 * Utils.matchImgUrl and then BitmapUtil.display.
 */
package com.ixbetia.huangshi3exp.minshenginfo.pager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvinix.xhjyM.act_new.R;
import com.ixbetia.huangshi3exp.domain.MinShengNews;
import com.ixbetia.huangshi3exp.util.BitmapUtil;
import com.ixbetia.huangshi3exp.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Suppresses lint's suggestion to replace the Integer-keyed HashMap urlmap with a SparseArray.
 */
@SuppressLint("UseSparseArrays")
public class NewsAdapter extends BaseAdapter {

    /**
     * Every method indexes this directly by position, so it must be non-null and hold every
     * position below getCount when getView runs.
     */
    private List<MinShengNews.MsNewsItem> newsItems;//数据源
    /**
     * Used to get the LayoutInflater and passed to every BitmapUtil.display call.
     */
    private Context context;

    /**
     * Only stores both references; nothing is inflated or loaded until the list asks for views.
     */
    public NewsAdapter(Context context, List<MinShengNews.MsNewsItem> newsItems) {
        this.newsItems = newsItems;
        this.context = context;
    }

    /**
     * Maps a row position to its comma-split image URLs for three-image rows. Each bind of that
     * position replaces the entry and no entry is removed, so the map grows with the number of
     * distinct three-image positions shown.
     */
    private Map<Integer, String[]> urlmap = new HashMap<Integer, String[]>();
    /**
     * -1 matches no row, since positions start at 0.
     */
    private int selectedPosition = -1;// 选中的位置

    /**
     * Only stores the value; no redraw is triggered here.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    /**
     * Swaps the list reference without notifying observers, so the list keeps showing old rows
     * until notifyDataSetChanged is called on this adapter.
     */
    public void setNews(List<MinShengNews.MsNewsItem> newsItems) {
        this.newsItems = newsItems;
    }

    @Override
    public int getCount() {
        return newsItems.size();
    }

    @Override
    public Object getItem(int position) {
        return newsItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id names a different item after setNews or reordering.
        return position;
    }

    /**
     * Integer.parseInt throws NumberFormatException for a null, empty or non-numeric
     * newsListstyletype. ListView needs the result in 0 to getViewTypeCount()-1, that is 0 to 5,
     * and getView has a case for each.
     */
    @Override
    public int getItemViewType(int position) {
        MinShengNews.MsNewsItem msNewsItem = newsItems.get(position);
        return Integer.parseInt(msNewsItem.newsListstyletype);
    }

    /**
     * Six pools even though types 1, 3, 4 and 5 inflate the same layout, so a recycled row always
     * goes back to the type it was built for.
     */
    @Override
    public int getViewTypeCount() {
        return 6;// 定义布局的数量
    }

    /**
     * Runs in two passes. The first switch either inflates a new row and stores its looked-up
     * views in a holder set as the tag, or takes that holder back from a reused row. The second
     * switch fills the holder from newsItems.get(position). After the first pass only the holder
     * variable for the current type is non-null.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Computed once and used by every switch, so the holder filled is the one the first pass
        // produced.
        int type = getItemViewType(position);
        ViewHolder holder = null;
        ViewHolder1 holder1 = null;
        ViewHolder2 holder2 = null;
        ViewHolder holder3 = null;
        ViewHolder holder4 = null;
        ViewHolder holder5 = null;
        // convertView is null when the list has no recycled row of this type; findViewById runs
        // only in this branch, once per inflated row.
        if (convertView == null) {
            switch (type) {
                //一列新闻
                case 1:
                    holder = new ViewHolder();
                    // Passing parent with attachToRoot false applies the layout's own LayoutParams
                    // but leaves attaching the row to the ListView.
                    convertView = LayoutInflater.from(context).inflate(R.layout.pager_home_news_item, parent, false);
                    holder.im_news_square = (ImageView) convertView.findViewById(R.id.im_news_square);
                    holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title_news);
                    holder.tv_dianji = (TextView) convertView.findViewById(R.id.tv_click_number);
                    holder.tv_fabu_time = (TextView) convertView.findViewById(R.id.tv_date);
                    holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                    holder.iv_video = (ImageView) convertView.findViewById(R.id.iv_video);
                    convertView.setTag(holder);
                    break;
                case 0://大图新闻
                    holder1 = new ViewHolder1();
                    convertView = LayoutInflater.from(context).inflate(R.layout.page_home_news_item_ver, parent, false);
                    holder1.im_news_long = (ImageView) convertView.findViewById(R.id.im_news_long);
                    holder1.tv_title = (TextView) convertView.findViewById(R.id.tv_news_title);
                    holder1.tv_dianji = (TextView) convertView.findViewById(R.id.tv_click_number);
                    holder1.tv_data = (TextView) convertView.findViewById(R.id.tv_date);
                    convertView.setTag(holder1);
                    break;
                case 2://三图新闻
                    holder2 = new ViewHolder2();
                    convertView = LayoutInflater.from(context).inflate(R.layout.pager_home_news_item_3img, parent, false);
                    holder2.im_news = (ImageView) convertView.findViewById(R.id.im_news);
                    holder2.im_news1 = (ImageView) convertView.findViewById(R.id.im_news1);
                    holder2.im_news2 = (ImageView) convertView.findViewById(R.id.im_news2);
                    holder2.tv_title = (TextView) convertView.findViewById(R.id.tv_title_news);
                    holder2.tv_dianji = (TextView) convertView.findViewById(R.id.tv_click_number);
                    convertView.setTag(holder2);
                    break;
                // Types 3, 4 and 5 repeat case 1 with the same layout and ids; only the binding
                // switch below tells them apart.
                case 3://视频
                    holder3 = new ViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.pager_home_news_item, parent, false);
                    holder3.im_news_square = (ImageView) convertView.findViewById(R.id.im_news_square);
                    holder3.tv_title = (TextView) convertView.findViewById(R.id.tv_title_news);
                    holder3.tv_dianji = (TextView) convertView.findViewById(R.id.tv_click_number);
                    holder3.tv_fabu_time = (TextView) convertView.findViewById(R.id.tv_date);
                    holder3.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                    holder3.iv_video = (ImageView) convertView.findViewById(R.id.iv_video);
                    convertView.setTag(holder3);
                    break;
                case 4://专题
                    holder4 = new ViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.pager_home_news_item, parent, false);
                    holder4.im_news_square = (ImageView) convertView.findViewById(R.id.im_news_square);
                    holder4.tv_title = (TextView) convertView.findViewById(R.id.tv_title_news);
                    holder4.tv_dianji = (TextView) convertView.findViewById(R.id.tv_click_number);
                    holder4.tv_fabu_time = (TextView) convertView.findViewById(R.id.tv_date);
                    holder4.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                    holder4.iv_video = (ImageView) convertView.findViewById(R.id.iv_video);

                    convertView.setTag(holder4);
                    break;
                case 5://推广
                    holder5 = new ViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.pager_home_news_item, parent, false);
                    holder5.im_news_square = (ImageView) convertView.findViewById(R.id.im_news_square);
                    holder5.tv_title = (TextView) convertView.findViewById(R.id.tv_title_news);
                    holder5.tv_dianji = (TextView) convertView.findViewById(R.id.tv_click_number);
                    holder5.tv_fabu_time = (TextView) convertView.findViewById(R.id.tv_date);
                    holder5.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                    holder5.iv_video = (ImageView) convertView.findViewById(R.id.iv_video);

                    convertView.setTag(holder5);
                    break;
            }
        } else {
            // A non-null convertView comes from this type's recycle pool, so its tag is the holder
            // set by the matching case above.
            switch (type) {
                case 0:
                    holder1 = (ViewHolder1) convertView.getTag();
                    break;
                case 1:
                    holder = (ViewHolder) convertView.getTag();
                    break;
                case 2:
                    holder2 = (ViewHolder2) convertView.getTag();
                    break;
                case 3:
                    holder3 = (ViewHolder) convertView.getTag();
                    break;
                case 4:
                    holder4 = (ViewHolder) convertView.getTag();
                    break;
                case 5:
                    holder5 = (ViewHolder) convertView.getTag();
                    break;
            }
        }

        // Every single-image branch sets the visibility of tv_type, iv_video and tv_fabu_time on
        // each bind instead of relying on the inflated defaults.
        switch (type) {
            case 1:
                // Plain single-image row: no badge, no video icon, date shown.
                holder.tv_type.setVisibility(View.GONE);
                holder.iv_video.setVisibility(View.GONE);
                holder.tv_fabu_time.setVisibility(View.VISIBLE);
                //网络加载图片
                BitmapUtil.display(context, holder.im_news_square, Utils.matchImgUrl(newsItems.get(position).newsListimgurl));
                holder.tv_title.setText(newsItems.get(position).newsTitle);
                holder.tv_dianji.setText(newsItems.get(position).newsClicknum);
                holder.tv_fabu_time.setText(newsItems.get(position).newsCreatetime);
                break;

            case 0:
                // 网络加载图片
                BitmapUtil.display(context, holder1.im_news_long, Utils.matchImgUrl(newsItems.get(position).newsListimgurl));
                holder1.tv_title.setText(newsItems.get(position).newsTitle);
                holder1.tv_dianji.setText(newsItems.get(position).newsClicknum);
                holder1.tv_data.setText(newsItems.get(position).newsCreatetime);
                break;
            case 2:        //三图
                // 网络加载图片
                String[] img_urls_arr = newsItems.get(position).newsListimgurl.split(",");
                urlmap.put(position, img_urls_arr);

                // String.split drops trailing empty strings, so the length is 0 only when the
                // field holds nothing but commas, e.g. ",". An empty string still yields one empty
                // entry. URLs beyond the third are ignored. With fewer than three, the remaining
                // image views are hidden.
                holder2.im_news1.setVisibility(urlmap.get(position).length >= 2 ? View.VISIBLE : View.INVISIBLE);
                // INVISIBLE rather than GONE keeps each slot's space, so the images that remain
                // keep their positions.
                holder2.im_news2.setVisibility(urlmap.get(position).length >= 3 ? View.VISIBLE : View.INVISIBLE);
                // When the length is 0 nothing is loaded into im_news here, so it keeps whatever
                // it showed before this bind.
                if (urlmap.get(position).length != 0) {
                    if (urlmap.get(position).length == 1) {
                        BitmapUtil.display(context, holder2.im_news, Utils.matchImgUrl(urlmap.get(position)[0]));
                    } else if (urlmap.get(position).length == 2) {
                        BitmapUtil.display(context, holder2.im_news, Utils.matchImgUrl(urlmap.get(position)[0]));
                        BitmapUtil.display(context, holder2.im_news1, Utils.matchImgUrl(urlmap.get(position)[1]));
                    } else if (urlmap.get(position).length >= 3) {
                        BitmapUtil.display(context, holder2.im_news, Utils.matchImgUrl(urlmap.get(position)[0]));
                        BitmapUtil.display(context, holder2.im_news1, Utils.matchImgUrl(urlmap.get(position)[1]));
                        BitmapUtil.display(context, holder2.im_news2, Utils.matchImgUrl(urlmap.get(position)[2]));
                    }
                }

                holder2.tv_title.setText(newsItems.get(position).newsTitle);
                holder2.tv_dianji.setText(newsItems.get(position).newsClicknum);
                break;
            case 3://视频
                // Video row: the same single-image layout with the video icon made visible, no
                // badge and the date shown.
                holder3.tv_type.setVisibility(View.GONE);
                holder3.iv_video.setVisibility(View.VISIBLE);
                holder3.tv_fabu_time.setVisibility(View.VISIBLE);

                //图片
                BitmapUtil.display(context, holder3.im_news_square, Utils.matchImgUrl(newsItems.get(position).newsListimgurl));
                holder3.tv_title.setText(newsItems.get(position).newsTitle);
                holder3.tv_dianji.setText(newsItems.get(position).newsClicknum);
                holder3.tv_fabu_time.setText(newsItems.get(position).newsCreatetime);
                break;
            case 4://专题
                // Topic row: the tv_type badge shows a fixed label, and the video icon and date
                // are hidden; the date text is still set below although the view is GONE.
                holder4.tv_type.setVisibility(View.VISIBLE);
                holder4.tv_type.setText("专题");
                holder4.iv_video.setVisibility(View.GONE);
                holder4.tv_fabu_time.setVisibility(View.GONE);

                //图片
                BitmapUtil.display(context, holder4.im_news_square, Utils.matchImgUrl(newsItems.get(position).newsListimgurl));
                holder4.tv_title.setText(newsItems.get(position).newsTitle);
                holder4.tv_dianji.setText(newsItems.get(position).newsClicknum);
                holder4.tv_fabu_time.setText(newsItems.get(position).newsCreatetime);
                break;
            case 5://推广
                // Promotion row, laid out like type 4 but with the other fixed badge label.
                holder5.tv_type.setVisibility(View.VISIBLE);
                holder5.tv_type.setText("推广");
                holder5.iv_video.setVisibility(View.GONE);
                holder5.tv_fabu_time.setVisibility(View.GONE);

                //图片
                BitmapUtil.display(context, holder5.im_news_square, Utils.matchImgUrl(newsItems.get(position).newsListimgurl));
                holder5.tv_title.setText(newsItems.get(position).newsTitle);
                holder5.tv_dianji.setText(newsItems.get(position).newsClicknum);
                holder5.tv_fabu_time.setText(newsItems.get(position).newsCreatetime);
                break;
        }
        return convertView;
    }

    /**
     * Holds the single-image layout's views for types 1, 3, 4 and 5, so reused rows skip
     * findViewById.
     */
    private class ViewHolder {
        ImageView im_news_square;
        TextView tv_title;
        TextView tv_dianji;

        TextView tv_fabu_time;
        ImageView iv_video;

        TextView tv_pinglun;
        TextView tv_type;
    }

    /**
     * Views of the large-image layout, used only for type 0; tv_data receives newsCreatetime.
     */
    private class ViewHolder1 {//大图专用
        ImageView im_news_long;
        TextView tv_title;
        TextView tv_dianji;
        TextView tv_data;

    }

    /**
     * Views of the three-image layout for type 2. im_news, im_news1 and im_news2 take URLs 0, 1
     * and 2 of the split list, and this layout gets no date.
     */
    private class ViewHolder2 {//三图专用
        ImageView im_news;
        ImageView im_news1;
        ImageView im_news2;
        TextView tv_title;
        TextView tv_dianji;
    }

}
