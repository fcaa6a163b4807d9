/*
 * Shows the paged topic list with pull-down refresh and scroll load-more, and opens the detail
 * screen for a tapped topic. onCreate shows a loading dialog, wires the list in initView and calls
 * getTopicList; each pull sets page and isRefresh before calling it again. processData appends
 * rows to data or replaces them, the adapter is given that list, and onItemClick reads the same
 * list to pass topicId and topicTitle on.
 */
package com.ixbetia.huangshi3exp.topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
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
import com.ixbetia.huangshi3exp.pullrefreshview.PullToRefreshBase;
import com.ixbetia.huangshi3exp.pullrefreshview.PullToRefreshListView;
import com.ixbetia.huangshi3exp.util.DialogUtil;
import com.ixbetia.huangshi3exp.util.GsonUtil;
import com.ixbetia.huangshi3exp.util.MyHttpUtils;
import com.ixbetia.huangshi3exp.util.SystemUtils;
import com.ixbetia.huangshi3exp.util.Utils;
import com.ixbetia.huangshi3exp.util.ContentValue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicListActivity extends Activity implements AdapterView.OnItemClickListener {

    private Context context;

    @ViewInject(R.id.ptrlv_topic_list)
    private PullToRefreshListView ptrlv_topic_list;
    /**
     * page starts at 1 and only moves back on a non-"1" reply to a load-more or a failed load-more.
     */
    private int page = 1;
    /**
     * True for the first load and for pull-down, false for load-more; it decides whether data is
     * cleared and whether page is rolled back.
     */
    private boolean isRefresh = true;
    private TopicListAdapter adapter;
    /**
     * Rows in server order; the adapter and onItemClick both index into this list directly, since
     * no header row is added.
     */
    private List<TopicListBean> data = new ArrayList<TopicListBean>();
    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @OnClick({R.id.btn_back})
    private void onclick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_topic_list);
        ViewUtils.inject(this);
        context = this;

        DialogUtil.showLoadingDialog(context, true, "");
        tv_title.setText("话题列表");

        //初始化
        initView();
        //得到话题列表数据
        getTopicList();
        //设置状态栏颜色
        SystemUtils.setStatusBarTint(this);

    }

    private void initView() {
        ptrlv_topic_list.setPullLoadEnabled(false);
        ptrlv_topic_list.setScrollLoadEnabled(true);

        ptrlv_topic_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = true;
                // Back to the first page so the reply replaces the list.
                page = 1;
                //得到话题列表数据
                getTopicList();

                String time = Utils.getStringDate("HH:mm:ss");
                ptrlv_topic_list.setLastUpdatedLabel(time);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = false;
                // Advanced before the request; onFailure or processData undoes it when the page
                // brings nothing.
                page++;
                //得到话题列表数据
                getTopicList();

                String time = Utils.getStringDate("HH:mm:ss");
                ptrlv_topic_list.setLastUpdatedLabel(time);
            }
        });
        ptrlv_topic_list.getRefreshableView().setOnItemClickListener(this);
    }

    /**
     * Posts only the current page to TOPIC_LIST. A JSON parse error goes to onFailure, which
     * closes the dialog, rolls back page on load-more and stops both indicators without showing
     * any message.
     */
    private void getTopicList() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("page", page + "");//传入的是post方法

        MyHttpUtils.loadData(HttpRequest.HttpMethod.POST, ContentValue.TOPIC_LIST, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    processData(responseInfo.result);
                    DialogUtil.showLoadingDialog(context, false, "");
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailure(null, e.getMessage());
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                DialogUtil.showLoadingDialog(context, false, "");
                if (!isRefresh) {
                    page -= 1;
                }
                ptrlv_topic_list.onPullDownRefreshComplete();
                ptrlv_topic_list.onPullUpRefreshComplete();
            }
        });

    }

    /**
     * For rcode "1", a refresh clears data, then each array element is parsed into a TopicListBean
     * and appended; for example, a page-2 reply with 10 items grows 10 rows to 20. Any other code
     * rolls back a load-more page and shows the reply's msg.
     */
    protected void processData(String result) throws JSONException {

        JSONObject json_result = new JSONObject(result);
        if (TextUtils.equals("1", json_result.optString("rcode"))) {
            JSONArray jsonArray = new JSONArray(json_result.optString("data"));
            if (isRefresh) {
                data.clear();
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                data.add(GsonUtil.jsonToBean(jsonArray.get(i).toString(), TopicListBean.class));
            }
            if (adapter == null) {
                adapter = new TopicListAdapter(context, data);
                ptrlv_topic_list.getRefreshableView().setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                adapter.setData(data);
                adapter.notifyDataSetChanged();
            }
        } else {
            if (!isRefresh) {
                page -= 1;
            }
            ptrlv_topic_list.setHasMoreData(false);
            Toast.makeText(context, json_result.optString("msg"), Toast.LENGTH_SHORT).show();
        }
        // Load-more stays enabled only after a "1" reply, so the first non-"1" answer stops
        // further scroll loading.
        ptrlv_topic_list.setHasMoreData(TextUtils.equals("1", json_result.optString("rcode")));
        ptrlv_topic_list.onPullDownRefreshComplete();
        ptrlv_topic_list.onPullUpRefreshComplete();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i = new Intent(context, TopicDetailAndCommentActivity.class);//跳转到详情的Activity
        // position indexes data directly; these two extras are the ones
        // TopicDetailAndCommentActivity reads in onCreate.
        i.putExtra("topic_id", data.get(position).topicId);
        i.putExtra("topicTitle", data.get(position).topicTitle);
        startActivity(i);

    }

}
