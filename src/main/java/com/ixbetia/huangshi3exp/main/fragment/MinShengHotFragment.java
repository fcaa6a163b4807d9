/*
 * Shows a pull-to-refreshable list of hot topics for one area, requested from
 * ContentValue.MSRD_LIST with a fixed sort order. onActivityCreated sets area_id and wires the
 * list, then loads page 1. Pull-down resets to page 1 in refresh mode, and reaching the bottom
 * advances page in append mode. Every reply ends in processData or the failure callback. Both of
 * those settle page, the has-more flag and the refresh indicators. Ask buttons send logged-out
 * users to LoginActivity first. onResume and onPause report page visibility to MobclickAgent in
 * matching pairs.
 */
package com.ixbetia.huangshi3exp.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.obvinix.xhjyM.act_new.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.ixbetia.huangshi3exp.base.BaseFragment;
import com.ixbetia.huangshi3exp.domain.MSRDListBean;
import com.ixbetia.huangshi3exp.main.content.MinShengTongDaoActivity;
import com.ixbetia.huangshi3exp.main.content.SquareFragmentActivity;
import com.ixbetia.huangshi3exp.main.content.detail.DetailContentFragmentActivity;
import com.ixbetia.huangshi3exp.me.LoginActivity;
import com.ixbetia.huangshi3exp.me.adapter.MSRDListAdapter;
import com.ixbetia.huangshi3exp.pullrefreshview.PullToRefreshBase;
import com.ixbetia.huangshi3exp.pullrefreshview.PullToRefreshListView;
import com.ixbetia.huangshi3exp.topic.TopicListBean;
import com.ixbetia.huangshi3exp.util.ApplicationConfig;
import com.ixbetia.huangshi3exp.util.FitSizeUtil;
import com.ixbetia.huangshi3exp.util.GsonUtil;
import com.ixbetia.huangshi3exp.util.MyHttpUtils;
import com.ixbetia.huangshi3exp.util.Utils;
import com.ixbetia.huangshi3exp.util.ContentValue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 民生热点界面
 */

public class MinShengHotFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private Context context;
    private View view;
    /**
     * Inflated and injected separately from the main layout and hidden right away.
     */
    private View topic_square;
    @ViewInject(R.id.rb_all)
    private RadioButton rb_all;
    @ViewInject(R.id.iv_to_square)
    private ImageView iv_to_square;
    @ViewInject(R.id.iv_topic)
    private ImageView iv_topic;
    @ViewInject(R.id.lv_msrd_ptrlv)
    private PullToRefreshListView lv_msrd_ptrlv;
    private MSRDListAdapter adapter;
    /**
     * Sent as the order_Way request parameter; nothing in this class changes it from "fresh".
     */
    private String order_Way = "fresh";
    private String area_id;
    private int page = 1;
    /**
     * Shared with MSRDListAdapter and indexed by onItemClick; refresh clears it and scroll-loading
     * appends to it.
     */
    private List<MSRDListBean> data = new ArrayList<MSRDListBean>();
    private boolean isRefresh = true;
    private TopicListBean topicListBean;

    /**
     * The switch handles only the ask, gallery and square views; any other id in this list reaches
     * no case and does nothing.
     */
    @OnClick(value = {R.id.btn_back, R.id.bt_ask, R.id.iv_ask_gallery, R.id.iv_to_square, 2131099794, 2131100145, 2131099818, 2131099819,
            2131100002, 2131100001})
    public void onclick(View v) {
        switch (v.getId()) {
            case R.id.bt_ask:
            case R.id.iv_ask_gallery:
                // 判断用户登陆没有
                String user_id = ApplicationConfig.USERID;// 获取用户ID
                if (TextUtils.isEmpty(user_id)) {
                    Intent i=new Intent(context, LoginActivity.class);
                    i.putExtra("from", "MinShengTongDao");
                    context.startActivity(i);
                } else {
                    context.startActivity(new Intent(context, MinShengTongDaoActivity.class));
                }
                break;
            case R.id.iv_to_square:
                Intent intent = new Intent(context, SquareFragmentActivity.class);
                context.startActivity(intent);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.msrd_fragment, container, false);
        ViewUtils.inject(this, view);
        topic_square = inflater.inflate(R.layout.topic_square, container, false);
        // A second injection pass lets fields whose ids live in topic_square bind to views there.
        ViewUtils.inject(this, topic_square);
        topic_square.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        // Must be set before loadData, which sends it as the area_id parameter.
        area_id = "27";
        initView();
        loadData();
    }

    private void initView() {
        FitSizeUtil.setHeight_gallerytop(context, iv_to_square);
        rb_all.setChecked(true);
        // 设置是否允许开启上拉刷新功能
        lv_msrd_ptrlv.setPullLoadEnabled(false);
        // 设置滚动到底部时自动加载更多
        lv_msrd_ptrlv.setScrollLoadEnabled(true);
        // Pull-up loading is disabled, so onPullUpToRefresh is reached through scroll-to-bottom
        // loading.
        lv_msrd_ptrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Refresh mode makes processData clear the list before adding page 1.
                isRefresh = true;
                page = 1;
                loadData();
                String time = Utils.getStringDate("HH:mm:ss");
                lv_msrd_ptrlv.setLastUpdatedLabel(time);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // For example, page 3 becomes 4; failure paths step it back to 3 so the next
                // scroll retries.
                isRefresh = false;
                page++;
                loadData();

                String time = Utils.getStringDate("HH:mm:ss");
                lv_msrd_ptrlv.setLastUpdatedLabel(time);
            }
        });
        // A transparent selector hides the default pressed highlight on rows.
        lv_msrd_ptrlv.getRefreshableView().setSelector(android.R.color.transparent);
        // 点击条目进入详情
        lv_msrd_ptrlv.getRefreshableView().setOnItemClickListener(this);
    }

    /**
     * 加载民生热点数据
     */
    private void loadData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("system_identification", "1");
        params.addBodyParameter("order_Way", order_Way);// 排序方式
        params.addBodyParameter("area_id", area_id);// 地区id
        params.addBodyParameter("page", page + "");
        // 提交请求
        MyHttpUtils.loadData(HttpRequest.HttpMethod.POST, ContentValue.MSRD_LIST, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    processData(responseInfo.result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed reply throws before processData reaches its own page and
                    // indicator handling, so both are done here.
                    if (!isRefresh) {
                        page--;
                    }
                    lv_msrd_ptrlv.onPullDownRefreshComplete();
                    lv_msrd_ptrlv.onPullUpRefreshComplete();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (!isRefresh) {
                    page--;
                }
                lv_msrd_ptrlv.onPullDownRefreshComplete();
                lv_msrd_ptrlv.onPullUpRefreshComplete();
                // The no-network toast appears for both refresh and append failures.
                Toast.makeText(context,R.string.no_net,Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void processData(String responseInfo) throws JSONException {
        JSONObject json_result = new JSONObject(responseInfo);
        // optString makes a numeric 1 and a string "1" both count as success.
        if (TextUtils.equals("1", json_result.optString("rcode"))) {// 成功
            // The data array is re-parsed from its string form, then each element is converted to
            // MSRDListBean one by one.
            JSONArray jsonArray = new JSONArray(json_result.optString("data"));
            if (isRefresh) {
                data.clear();
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                data.add(GsonUtil.jsonToBean(jsonArray.get(i).toString(), MSRDListBean.class));
            }
            // The first successful reply creates the adapter and shows the list; later replies
            // update and notify the existing adapter.
            if (adapter == null) {
                adapter = new MSRDListAdapter(context, data);
                lv_msrd_ptrlv.getRefreshableView().setAdapter(adapter);
                adapter.notifyDataSetChanged();
                // 加载listview数据
                lv_msrd_ptrlv.setVisibility(View.VISIBLE);
            } else {
                // 加载
                adapter.setData(data);
                adapter.notifyDataSetChanged();
            }
        } else {
            // On any other rcode, the page step is undone, further scroll-loading is stopped, and
            // the server's msg is shown.
            if (!isRefresh) {
                page--;
            }
            lv_msrd_ptrlv.setHasMoreData(false);
            Toast.makeText(context, json_result.optString("msg"), Toast.LENGTH_SHORT).show();
        }
        // This call overrides the one above: has-more stays true after every success, even an
        // empty page, until a non-1 reply turns it off.
        lv_msrd_ptrlv.setHasMoreData(TextUtils.equals("1", json_result.optString("rcode")));
        // Both completions are called because either pull-down or scroll-loading may be the one in
        // progress.
        lv_msrd_ptrlv.onPullDownRefreshComplete();
        lv_msrd_ptrlv.onPullUpRefreshComplete();
    }


    //点击条目进入详情
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        adapter.notifyDataSetChanged();
        Intent intent = new Intent(context, DetailContentFragmentActivity.class);
        // The position indexes data directly, matching the order in which processData added items.
        intent.putExtra("tableType", data.get(position).tableType);
        intent.putExtra("id", data.get(position).lhotId);
        intent.putExtra("title", data.get(position).lhotTitle);
        startActivity(intent);
    }

    //umeng统计
    @Override
    public void onResume() {
        super.onResume();
        // The page name must match onPageEnd in onPause so MobclickAgent pairs the two calls.
        MobclickAgent.onPageStart("MinShengHotActivity");
        MobclickAgent.onResume(context);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MinShengHotActivity");
        MobclickAgent.onPause(context);
    }

}
