/*
 * Binds MsNewsItem records to list rows with the same six view types and three layouts as
 * NewsAdapter. Images load through one xUtils BitmapUtils instance, built in the constructor with
 * a disk cache and ARGB_4444 bitmaps. getView first inflates a row or takes back its holder by
 * type, then fills it. Type 0 gets the large image, type 2 up to three comma-separated images, and
 * types 1, 3, 4 and 5 a single shared holder whose badge, video icon and date visibility depend on
 * the type. Each bind also sets the row background.
 */
package com.ixbetia.huangshi3exp.minshenginfo.pager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvinix.xhjyM.act_new.R;
import com.lidroid.xutils.BitmapUtils;
import com.ixbetia.huangshi3exp.domain.MinShengNews;
import com.ixbetia.huangshi3exp.util.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Suppresses lint's suggestion to replace the Integer-keyed HashMap urlmap with a SparseArray.
 */
@SuppressLint("UseSparseArrays")
public class NewsHomeAdapter extends BaseAdapter {

    /**
     * Indexed directly by position, so it must be non-null and hold every position below getCount
     * when getView runs.
     */
    private List<MinShengNews.MsNewsItem> newsItems;//数据源
    private Context context;
    /**
     * One loader per adapter, shared by every row, so its cache and bitmap settings apply to every
     * image in this list.
     */
    private BitmapUtils bitmapUtils;
    public NewsHomeAdapter(Context context, List<MinShengNews.MsNewsItem> newsItems) {
        this.newsItems = newsItems;
        this.context = context;

        //sd卡上创建图片缓存目录
        bitmapUtils = new BitmapUtils(context, Environment.getExternalStorageDirectory()+ File.separator+"xhjy_new", 1024*1024*2);
        // ARGB_4444 stores 2 bytes per pixel instead of ARGB_8888's 4. A 200x200 image takes
        // 80,000 bytes instead of 160,000, so more images fit in the 2 MB cache at lower colour
        // depth.
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_4444);
        // Disk caching keeps loaded images in the xhjy_new folder, so they can be read back
        // without downloading them again.
        bitmapUtils.configDiskCacheEnabled(true);
    }

    /**
     * Position to split image URLs for three-image rows; each bind of that position overwrites its
     * entry and no entry is removed.
     */
    private Map<Integer, String[]> urlmap = new HashMap<Integer, String[]>();
    /**
     * Compared with position at the end of getView; -1 matches no row.
     */
    private int selectedPosition = -1;// 选中的位置

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    /**
     * Swaps the list reference without notifying observers, so the list keeps showing old rows
     * until notifyDataSetChanged is called.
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
        return position;
    }

    /**
     * Integer.parseInt throws NumberFormatException for a null, empty or non-numeric
     * newsListstyletype; getView handles results 0 to 5.
     */
    @Override
    public int getItemViewType(int position) {
        MinShengNews.MsNewsItem msNewsItem = newsItems.get(position);
        return Integer.parseInt(msNewsItem.newsListstyletype);
    }

    /**
     * Six recycle pools, one per type value, even though types 1, 3, 4 and 5 inflate the same
     * layout.
     */
    @Override
    public int getViewTypeCount() {
        return 6;// 定义布局的数量
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Computed once so the first pass and the binding step both use the same type.
        int type = getItemViewType(position);
        ViewHolder holder = null;
        ViewHolder1 holder1 = null;
        ViewHolder2 holder2 = null;
        if (convertView == null) {
            switch (type) {
                //大图新闻
                case 0:
                    holder1 = new ViewHolder1();
                    convertView = LayoutInflater.from(context).inflate(R.layout.page_home_news_item_ver, parent, false);
                    holder1.im_news_long = (ImageView) convertView.findViewById(R.id.im_news_long);
                    holder1.tv_title = (TextView) convertView.findViewById(R.id.tv_news_title);
                    holder1.tv_dianji = (TextView) convertView.findViewById(R.id.tv_click_number);
                    holder1.tv_data = (TextView) convertView.findViewById(R.id.tv_date);
                    convertView.setTag(holder1);
                    break;
                // These four types share one case and one holder class but still have separate
                // recycle pools, because getItemViewType returns distinct values.
                case 1:
                case 3://视频
                case 4://专题
                case 5://推广
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.pager_home_news_item, parent, false);
                    holder.im_news_square = (ImageView) convertView.findViewById(R.id.im_news_square);
                    holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title_news);
                    holder.tv_dianji = (TextView) convertView.findViewById(R.id.tv_click_number);
                    holder.tv_fabu_time = (TextView) convertView.findViewById(R.id.tv_date);
                    holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                    holder.iv_video = (ImageView) convertView.findViewById(R.id.iv_video);
                    convertView.setTag(holder);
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

            }
        } else {
            // A recycled row comes from this type's pool, so its tag is the holder class set by
            // the matching case above.
            switch (type) {
                case 0:
                    holder1 = (ViewHolder1) convertView.getTag();
                    break;
                case 1:
                case 3:
                case 4:
                case 5:
                    holder = (ViewHolder) convertView.getTag();
                    break;
                case 2:
                    holder2 = (ViewHolder2) convertView.getTag();
                    break;
            }
        }

        if(type == 0){
            //网络加载图片
            bitmapUtils.display(holder1.im_news_long, Utils.matchImgUrl(newsItems.get(position).newsListimgurl));
            holder1.tv_title.setText(newsItems.get(position).newsTitle);
            holder1.tv_dianji.setText(newsItems.get(position).newsClicknum);
            holder1.tv_data.setText(newsItems.get(position).newsCreatetime);
        }else if(type == 2){
            // Throws NullPointerException if newsListimgurl is null. Example: "u1" splits to [u1];
            // both extra views become INVISIBLE and only im_news is loaded.
            String[] img_urls_arr = newsItems.get(position).newsListimgurl.split(",");
            urlmap.put(position, img_urls_arr);

            // Trailing empty strings are dropped, so the length is 0 only for a field made of
            // commas alone. URLs past the third are ignored. The second and third image views are
            // hidden when they have no URL.
            holder2.im_news1.setVisibility(urlmap.get(position).length >= 2 ? View.VISIBLE : View.INVISIBLE);
            holder2.im_news2.setVisibility(urlmap.get(position).length >= 3 ? View.VISIBLE : View.INVISIBLE);
            // When the length is 0 nothing is loaded into im_news here, so it keeps whatever it
            // showed before this bind.
            if (urlmap.get(position).length != 0) {
                if (urlmap.get(position).length == 1) {
                    bitmapUtils.display(holder2.im_news, Utils.matchImgUrl(urlmap.get(position)[0]));
                } else if (urlmap.get(position).length == 2) {
                    bitmapUtils.display(holder2.im_news, Utils.matchImgUrl(urlmap.get(position)[0]));
                    bitmapUtils.display(holder2.im_news1, Utils.matchImgUrl(urlmap.get(position)[1]));
                } else if (urlmap.get(position).length >= 3) {
                    bitmapUtils.display(holder2.im_news, Utils.matchImgUrl(urlmap.get(position)[0]));
                    bitmapUtils.display(holder2.im_news1, Utils.matchImgUrl(urlmap.get(position)[1]));
                    bitmapUtils.display(holder2.im_news2, Utils.matchImgUrl(urlmap.get(position)[2]));
                }
            }

            holder2.tv_title.setText(newsItems.get(position).newsTitle);
            holder2.tv_dianji.setText(newsItems.get(position).newsClicknum);
        }else if(type == 1 || type == 3 || type == 4 || type == 5){
            //单图新闻、视频、专题、推广
            bitmapUtils.display(holder.im_news_square, Utils.matchImgUrl(newsItems.get(position).newsListimgurl));

            holder.tv_title.setText(newsItems.get(position).newsTitle);
            holder.tv_dianji.setText(newsItems.get(position).newsClicknum);
            holder.tv_fabu_time.setText(newsItems.get(position).newsCreatetime);

            // Each branch sets all three optional views explicitly, so the result does not depend
            // on the layout's defaults: type 1 plain, type 3 with the video icon, and types 4 and
            // 5 with a badge label and no date.
            if(type == 1){
                holder.tv_type.setVisibility(View.GONE);
                holder.iv_video.setVisibility(View.GONE);
                holder.tv_fabu_time.setVisibility(View.VISIBLE);
            }else if(type == 3){
                holder.tv_type.setVisibility(View.GONE);
                holder.iv_video.setVisibility(View.VISIBLE);
                holder.tv_fabu_time.setVisibility(View.VISIBLE);
            }else if(type == 4){
                holder.tv_type.setVisibility(View.VISIBLE);
                holder.tv_type.setText("专题");
                holder.iv_video.setVisibility(View.GONE);
                holder.tv_fabu_time.setVisibility(View.GONE);

            }else if(type == 5){
                holder.tv_type.setVisibility(View.VISIBLE);
                holder.tv_type.setText("推广");
                holder.iv_video.setVisibility(View.GONE);
                holder.tv_fabu_time.setVisibility(View.GONE);
            }
        }

        // Both outcomes set the same selector drawable, so every row gets the list-item background
        // on each bind.
        if(position == selectedPosition){
            convertView.setBackgroundResource(R.drawable.selector_lv_bg);
        }else{
            convertView.setBackgroundResource(R.drawable.selector_lv_bg);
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
     * Views of the large-image layout for type 0 only; tv_data receives newsCreatetime.
     */
    private class ViewHolder1 {//大图专用
        ImageView im_news_long;
        TextView tv_title;
        TextView tv_dianji;
        TextView tv_data;

    }

    /**
     * Views of the three-image layout for type 2, filled from URLs 0, 1 and 2 of the split list;
     * this layout gets no date.
     */
    private class ViewHolder2 {//三图专用
        ImageView im_news;
        ImageView im_news1;
        ImageView im_news2;
        TextView tv_title;
        TextView tv_dianji;
    }

}
