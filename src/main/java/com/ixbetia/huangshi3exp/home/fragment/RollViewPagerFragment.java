/*
 * Shows a rotating banner of news images with titles, a dot indicator and an "n/N" counter, first
 * from a cached server response and then from a fresh POST request. Both sources go through
 * processRollViewPagerData, which parses the JSON, rebuilds the item, title and image-URL lists,
 * rebuilds the dots and replaces the banner view, so whichever result arrives last is what is
 * shown. A non-empty successful response is written back to the cache under the same key that is
 * used as the request URL. Clicking a banner item opens a web page, a detail screen, or nothing,
 * depending on the item's relation type.
 */
package com.ixbetia.huangshi3exp.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvinix.xhjyM.act_new.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ixbetia.huangshi3exp.base.BaseFragment;
import com.ixbetia.huangshi3exp.base.BaseWebViewActivity;
import com.ixbetia.huangshi3exp.domain.HomeViewPagerBean;
import com.ixbetia.huangshi3exp.main.content.detail.DetailContentFragmentActivity;
import com.ixbetia.huangshi3exp.util.ApplicationConfig;
import com.ixbetia.huangshi3exp.util.CacheUtils;
import com.ixbetia.huangshi3exp.util.GsonUtil;
import com.ixbetia.huangshi3exp.util.LogUtil;
import com.ixbetia.huangshi3exp.util.MyHttpUtils;
import com.ixbetia.huangshi3exp.util.Utils;
import com.ixbetia.huangshi3exp.util.ContentValue;
import com.ixbetia.huangshi3exp.view.RollViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RollViewPagerFragment extends BaseFragment{
    @ViewInject(R.id.top_news_title)
    private TextView top_news_title;
    @ViewInject(R.id.top_news_viewpager)
    private LinearLayout top_news_viewpager;
    @ViewInject(R.id.dots_ll)
    private LinearLayout dots_ll;
    @ViewInject(R.id.tv_num)
    private TextView tv_num;

    /**
     * Set to the host activity in onActivityCreated; all cache, view and intent calls below use
     * it, so none of them may run before that point.
     */
    private Context context;
    private static final int LOAD_CACHE_DATA =0;
    /**
     * Rebuilt from homeViewPagerBeans on each successful parse; titleList, urlList and
     * homeViewPagerBeans stay index-aligned, so banner position p refers to the same item in all
     * three.
     */
    private List<String> titleList=new ArrayList<String>();
    private List<String> urlList=new ArrayList<String>();
    /**
     * Filled by initDot with one view per image URL and handed to the RollViewPager constructor.
     */
    private List<View> dotList=new ArrayList<View>();
    private List<HomeViewPagerBean> homeViewPagerBeans=new ArrayList<HomeViewPagerBean>();
    /**
     * Kept so onActivityCreated can inject the annotated fields into this inflated layout.
     */
    private View view;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view =inflater.inflate(R.layout.top_layout_viewpager,container,false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        context=getActivity();
        // Injection must happen before initData, since processing writes into the injected title,
        // counter, dot and container views.
        ViewUtils.inject(this,view);
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The cache key is the same constant used as the request URL, so the cache holds the last
        // raw response body from that endpoint; an empty result means nothing has been cached yet.
        String resultData = CacheUtils.getStringData(context,ContentValue.HOME_ROLLVIEWPAGER,"");
        if (!TextUtils.isEmpty(resultData)) {
            // The cached string is passed to the handler in a message, so parsing and view
            // building run on the handler's thread rather than on this worker thread, which does
            // nothing else.
            new Thread() {
                public void run() {
                    android.os.Message msg = android.os.Message.obtain();
                    msg.what = LOAD_CACHE_DATA;
                    msg.obj = resultData;
                    handler.sendMessage(msg);
                }
            }.start();
        }

        // The request is sent whether or not cached data exists; its result later replaces the
        // banner built from the cache.
        getRollViewPagerData();
    }

    /**
     * 轮播图数据
     */
    private void getRollViewPagerData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("system_identification", "1");

        MyHttpUtils.loadData(HttpRequest.HttpMethod.POST, ContentValue.HOME_ROLLVIEWPAGER, params, new RequestCallBack<String>() {
            // On failure nothing changes, so a banner already built from the cache stays on
            // screen.
            @Override
            public void onFailure(HttpException error, String msg) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                try {
                    // Parse errors are only printed; the banner keeps whatever it last showed.
                    processRollViewPagerData(responseInfo.result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }


    protected void processRollViewPagerData(String result) throws JSONException {
        JSONObject jo=new JSONObject(result);
        // Any rcode other than 1, including a missing one (optInt then gives 0), leaves the
        // current banner and the cache unchanged.
        int rcode=jo.optInt("rcode");
        if(rcode==1){
            String js_data=jo.optString("data");
            // The "data" field is read as text and parsed again as an array; text that is not a
            // JSON array throws JSONException to the caller.
            JSONArray ja_data=new JSONArray(js_data);
            int i=ja_data.length();
            LogUtil.logZly("长度:"+i);
            // An empty array is handled like a failure: nothing is cached and the old banner
            // stays, so an empty server list never blanks a banner built from the cache.
            if(i>=1){
                CacheUtils.cacheStringData(context,ContentValue.HOME_ROLLVIEWPAGER,result);
                homeViewPagerBeans.clear();
                // Each element is turned back into a string and mapped to HomeViewPagerBean
                // through GsonUtil.
                for(int j=0;j<ja_data.length();j++){
                    homeViewPagerBeans.add(GsonUtil.jsonToBean(ja_data.get(j).toString(),HomeViewPagerBean.class));
                }
                titleList.clear();
                urlList.clear();
                for(int j=0;j<homeViewPagerBeans.size();j++){
                    titleList.add(homeViewPagerBeans.get(j).cfTitle);
                    // Image URLs pass through Utils.matchImgUrl for display, while the click
                    // handler below gives the unconverted cfImgUrl to the detail screen.
                    urlList.add(Utils.matchImgUrl(homeViewPagerBeans.get(j).cfImgUrl));
                }
                // initDot reads urlList, so it must run after the lists are rebuilt; the dot count
                // then equals the item count.
                initDot();
                RollViewPager rollViewPager = new RollViewPager(context, dotList, new RollViewPager.ViewOnclickListener() {
                    @Override
                    public void viewOnclick(int position) {
                        // Routing by cfRelationType: "5" opens BaseWebViewActivity with the title
                        // and cfOutLink, "6" does nothing, and any other value, null included,
                        // opens DetailContentFragmentActivity with type, id and raw image URL; for
                        // example type "3" goes to the detail screen.
                        if(TextUtils.equals(homeViewPagerBeans.get(position).cfRelationType,"5")){
                            Intent i=new Intent();
                            i.putExtra("title",homeViewPagerBeans.get(position).cfTitle);
                            i.putExtra("url",homeViewPagerBeans.get(position).cfOutLink);
                            i.setClass(context, BaseWebViewActivity.class);
                            context.startActivity(i);
                        }else if(!TextUtils.equals(homeViewPagerBeans.get(position).cfRelationType,"6")){
                            Intent intent = new Intent(context, DetailContentFragmentActivity.class);
                            intent.putExtra("tableType", homeViewPagerBeans.get(position).cfRelationType);
                            intent.putExtra("id", homeViewPagerBeans.get(position).cfRelationId);
                            intent.putExtra("imageUrl", homeViewPagerBeans.get(position).cfImgUrl);
                            context.startActivity(intent);
                        }
                    }
                });
                rollViewPager.initTitleList(titleList, top_news_title);
                rollViewPager.initImgUrl(urlList);
                rollViewPager.initNum(tv_num);
                rollViewPager.startRoll();
                // The counter starts at the first item; with 4 items it reads "1/4".
                tv_num.setText("1/" + titleList.size());

                // Clearing the container first keeps a single banner when both the cached and the
                // network result arrive.
                top_news_viewpager.removeAllViews();
                top_news_viewpager.addView(rollViewPager);
            }
        }
    }

    /**
     * 添加新闻的圆点数目
     */
    private void initDot() {
        // Old dots are removed from both the layout and the list so repeated parses do not
        // accumulate them.
        dots_ll.removeAllViews();
        dotList.clear();
        for (int i = 0; i < urlList.size(); i++) {
            View view = new View(context);
            // Only the first dot gets the first drawable, matching the initial "1/N" position.
            if (i == 0) {
                view.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_bg_zoomout_prj_center_normal);
            } else {
                view.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_bg_zoomin_prj_left_selector_night);
            }
            // Dot size and left margin are one fiftieth of the window width stored by
            // MainActivity.initSet; a 1080-pixel-wide window gives 21-pixel square dots spaced 21
            // pixels apart.
            int dot_d = ApplicationConfig.WIDTH_WIN / 50;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dot_d, dot_d);
            layoutParams.setMargins(dot_d, 0, 0, 0);
            dots_ll.addView(view, layoutParams);
            dotList.add(view);
        }
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the fragment, and cached data is parsed and drawn there.
     */
    private Handler handler=new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case LOAD_CACHE_DATA:
                    String resultData=(String)msg.obj;
                    try {
                        processRollViewPagerData(resultData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
}
