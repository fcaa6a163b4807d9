/*
 * Shows one topic: a header with the topic's images, title, starter and description, a paged
 * pull-to-refresh list of comment entries, and a bottom fragment. onCreate reads topic_id and
 * topicTitle, then sends loadData for comments and getTopicDetailData for the header one after the
 * other, and their replies may arrive in either order. processData appends pages and
 * processTopicDetailData fills the views. When the first comment request answers code 120,
 * mHandler sets isNotComment so the detail is drawn in a separate no-comment layout with the list
 * hidden. A "Topic" broadcast resets paging and repeats both requests. page, isRefresh and isInit
 * are shared state that each request reads when it is built or answered.
 */
package com.ixbetia.huangshi3exp.topic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.ixbetia.huangshi3exp.base.BaseFragmentActivity;
import com.ixbetia.huangshi3exp.main.content.detail.BottomContentFragment;
import com.ixbetia.huangshi3exp.pullrefreshview.PullToRefreshBase;
import com.ixbetia.huangshi3exp.pullrefreshview.PullToRefreshListView;
import com.ixbetia.huangshi3exp.util.BitmapUtil;
import com.ixbetia.huangshi3exp.util.DialogUtil;
import com.ixbetia.huangshi3exp.util.GsonUtil;
import com.ixbetia.huangshi3exp.util.MyHttpUtils;
import com.ixbetia.huangshi3exp.util.SystemUtils;
import com.ixbetia.huangshi3exp.util.ToastUtil;
import com.ixbetia.huangshi3exp.util.Utils;
import com.ixbetia.huangshi3exp.util.ContentValue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicDetailAndCommentActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {

    private Context context;

    @ViewInject(R.id.ptrlv_topic_comment)
    private PullToRefreshListView ptrlv_topic_comment;

    /**
     * True when the next comment request replaces the list (first load, pull-down, broadcast) and
     * false for load-more; it decides clearing, which appoint_comment_id is sent and whether page
     * is rolled back.
     */
    protected boolean isRefresh = true;
    /**
     * One-based page sent to the server; load-more increments it before the request, and a
     * failure, a 120 reply or a -1 reply on load-more takes it back.
     */
    protected int page = 1;
    /**
     * One entry per element of the server's data array, in arrival order; the adapter is given
     * this list, and click positions index into it after the header offset.
     */
    private List<TopicCommentBean> data = new ArrayList<TopicCommentBean>();
    private String topic_id = "0";//话题ID
    private TopicCommentAdapter adapter;
    @ViewInject(R.id.iv_topic_background)
    private ImageView iv_topic_background;
    @ViewInject(R.id.iv_topic)
    private ImageView iv_topic;
    @ViewInject(R.id.tv_topic_title)
    private TextView tv_topic_title;
    @ViewInject(R.id.tv_topic_user)
    private TextView tv_topic_user;
    @ViewInject(R.id.tv_topic_description)
    private TextView tv_topic_description;
    /**
     * Header inflated from act_topic_detail and added as the list's first row, so list position 0
     * is this view.
     */
    private View view;
    @ViewInject(R.id.ll_topic_background)
    private LinearLayout ll_topic_background;
    private TopicDetailBean topicdetailbean;
    /**
     * True until the user pulls either way; only while it is true does a code 120 reply switch the
     * screen into the no-comment layout.
     */
    private Boolean isInit = true;

    @ViewInject(R.id.iv_topic_background2)
    private ImageView iv_topic_background2;
    @ViewInject(R.id.iv_topic2)
    private ImageView iv_topic2;
    @ViewInject(R.id.tv_topic_title2)
    private TextView tv_topic_title2;
    @ViewInject(R.id.tv_topic_user2)
    private TextView tv_topic_user2;
    @ViewInject(R.id.tv_topic_description2)
    private TextView tv_topic_description2;
    @ViewInject(R.id.fl_bottom_content2)
    private FrameLayout fl_bottom_content2;
    @ViewInject(R.id.view_topic_detail_two)
    private View view_topic_detail_two;
    /**
     * Read by processTopicDetailData on every render to choose the view set whose names end in 2
     * over the list header.
     */
    private Boolean isNotComment = false;//未评论状态话题详情效果
    /**
     * Raw detail JSON kept so mHandler can redraw the detail in the no-comment layout without
     * another request.
     */
    private String topicDetailData;
    private String topicTitle;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @OnClick({R.id.btn_back, R.id.btn_back_single})
    private void onclick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
            case R.id.btn_back_single:
                finish();
                break;
        }
    }

    private class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the "Topic" action is acted on; the intent's extras are not read.
            if (TextUtils.equals(intent.getAction(), "Topic")) {
                processCommentSucessData(intent);
            }
        }
    }//注册广播接收器

    private MyBroadcastReceiver myReceiver;

    /**
     * Puts the screen back into its first-load state: list mode, page 1, replacing refresh, and
     * isInit true so an empty reply can again switch to the no-comment layout.
     */
    private void processCommentSucessData(Intent intent) {
        isNotComment = false;//更新数据，调到有评论的界面

        page = 1;
        isRefresh = true;

        isInit = true;
        loadData();
        getTopicDetailData();//刷新Head头数据

        // Position 1 is the first comment row just below the header; this runs right after both
        // requests are sent, before their replies.
        ptrlv_topic_comment.getRefreshableView().setSelection(1);

    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        context = this;
        isInit = true;

        setContentView(R.layout.topic_comment);
        ViewUtils.inject(this);

        view = View.inflate(context, R.layout.act_topic_detail, null);
        // The first injection binds views in the activity layout; this second one binds the fields
        // whose views live in the inflated header.
        ViewUtils.inject(this, view);


        //设置转圈对话框
        DialogUtil.showLoadingDialog(context, true, "");

        tv_title.setText("话题");

        //得到点击的话题ID
        topic_id = (String) getIntent().getExtras().get("topic_id");//得到点击的话题ID

        topicTitle = (String) getIntent().getExtras().get("topicTitle");

        //初始化ListView
        initListView();
        //加载数据
        loadData();
        //得到话题详情数据
        getTopicDetailData();

        // The adapter is only set later in processData; this header takes position 0, which is why
        // onItemClick subtracts one.
        ptrlv_topic_comment.getRefreshableView().addHeaderView(view);

        //初始化下面的Fragment
        initFragment();


        //实例化广播接收器
        myReceiver = new MyBroadcastReceiver();
        // The action string matches the one MyBroadcastReceiver checks; onDestroy undoes this
        // registration.
        context.registerReceiver(myReceiver, new IntentFilter("Topic"));

        //设置状态栏颜色
        SystemUtils.setStatusBarTint(this);
    }

    //初始化下面的Fragment
    private void initFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();//开启事务
        //得到Fragment的实例对象
        BottomContentFragment bcf2 = new BottomContentFragment(this, topic_id, topicTitle, true);
        ft.replace(R.id.fl_bottom_content2, bcf2);
        ft.commit();
    }

    /**
     * Posts topic_id to TOPIC_DETAIL; a reply is cached in topicDetailData before rendering, and a
     * failed request is ignored, so the detail views stay empty.
     */
    private void getTopicDetailData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("topic_id", topic_id);//话题ID

        MyHttpUtils.loadData(HttpRequest.HttpMethod.POST, ContentValue.TOPIC_DETAIL, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                topicDetailData = responseInfo.result;
                try {
                    processTopicDetailData(responseInfo.result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * Only rcode "1" renders; any other code shows the reply's msg as a toast. isNotComment picks
     * which of the two view sets is filled and which container is visible.
     */
    protected void processTopicDetailData(String result) throws JSONException {
        JSONObject json_result = new JSONObject(result);
        if (TextUtils.equals("1", json_result.optString("rcode"))) {
            //使用GSON直接把内容转化成Bean
            topicdetailbean = GsonUtil.jsonToBean(json_result.optString("data"), TopicDetailBean.class);


            if (isNotComment) {//当没有评论数据的时候显示如下
                BitmapUtil.display(this, iv_topic_background2, Utils.matchImgUrl(topicdetailbean.topicImgBackground));//背景
                BitmapUtil.display(this, iv_topic2, Utils.matchImgUrl(topicdetailbean.topicImg));//头像
                tv_topic_title2.setText(topicdetailbean.topicTitle);//标题
                tv_topic_user2.setText("发起人：" + topicdetailbean.userNameOrNickname);
                tv_topic_description2.setText(topicdetailbean.topicDescription);
                view_topic_detail_two.setVisibility(View.VISIBLE);
                ptrlv_topic_comment.setVisibility(View.GONE);
            } else {
                BitmapUtil.display(this, iv_topic_background, Utils.matchImgUrl(topicdetailbean.topicImgBackground));//背景
                BitmapUtil.display(this, iv_topic, Utils.matchImgUrl(topicdetailbean.topicImg));//头像
                tv_topic_title.setText(topicdetailbean.topicTitle);//标题
                tv_topic_user.setText("发起人：" + topicdetailbean.userNameOrNickname);
                tv_topic_description.setText(topicdetailbean.topicDescription);
                view_topic_detail_two.setVisibility(View.GONE);
                ptrlv_topic_comment.setVisibility(View.VISIBLE);
            }

        } else {
            ToastUtil.showShort(context, json_result.optString("msg"));
        }
    }


    private void initListView() {
        ptrlv_topic_comment.setPullLoadEnabled(false);
        ptrlv_topic_comment.setScrollLoadEnabled(true);

        ptrlv_topic_comment.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Clearing isInit means a later 120 reply only toasts and never swaps to the
                // no-comment layout.
                isInit = false;//不是初次请求了
                isRefresh = true;
                page = 1;
                //下拉刷新
                loadData();

                String time = Utils.getStringDate("HH:mm:ss");
                ptrlv_topic_comment.setLastUpdatedLabel(time);

            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                isInit = false;//不是初次请求了
                isRefresh = false;
                // Incremented before the request; loadData's failure path or processData undoes it
                // when nothing new arrives.
                page++;
                //加载更多
                loadData();

                String time = Utils.getStringDate("HH:mm:ss");
                ptrlv_topic_comment.setLastUpdatedLabel(time);

            }
        });
        ptrlv_topic_comment.getRefreshableView().setOnItemClickListener(this);
    }

    /**
     * appoint_comment_id anchors paging: a refresh sends "0", a load-more sends the BottomComment
     * id of the last entry already held, and a load-more with an empty list sends none. For
     * example, page 3 with 20 entries sends entry 20's BottomComment.commentId.
     */
    protected void loadData() {
        RequestParams param = new RequestParams();
        param.addBodyParameter("topic_id", topic_id);
        param.addBodyParameter("page", page + "");
        //getAppointCommentid 从数组中去
        if (data.size() >= 1 && !isRefresh) {//如果不是刷新则取最下面的ID
            param.addBodyParameter("appoint_comment_id", data.get(data.size() - 1).BottomComment.commentId);
        } else if (isRefresh) {//如果是刷新
            param.addBodyParameter("appoint_comment_id", "0");
        }

        MyHttpUtils.loadData(HttpRequest.HttpMethod.POST, ContentValue.TOPIC_DETAIL_COMMENT, param, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    //进行数据处理
                    processData(responseInfo.result);
                    //取消对话框
                    DialogUtil.showLoadingDialog(context, false, "");

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed reply is handled as a network failure: dialog closed, page
                    // rolled back on load-more, both indicators stopped and the no-network toast
                    // shown.
                    onFailure(null, e.getMessage());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {

                DialogUtil.showLoadingDialog(context, false, "");//取消进度框
                // Only load-more advanced page, so only it is undone; a refresh already sits on
                // page 1.
                if (!isRefresh) {
                    page -= 1;
                }
                ptrlv_topic_comment.onPullDownRefreshComplete();
                ptrlv_topic_comment.onPullUpRefreshComplete();
                Toast.makeText(context, R.string.no_net, Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void processData(String result) throws JSONException {
        JSONObject json_result = new JSONObject(result);
        String rcode = json_result.optString("rcode");
        // On rcode "1" a refresh empties the list first, then each array element is parsed into a
        // bean and appended. The adapter is created once with this same list and is later handed
        // it again through setData.
        if (TextUtils.equals("1", rcode)) {
            JSONArray jsonArray = new JSONArray(json_result.optString("data"));
            if (isRefresh) {
                data.clear();
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                data.add(GsonUtil.jsonToBean(jsonArray.get(i).toString(), TopicCommentBean.class));
            }
            if (adapter == null) {
                adapter = new TopicCommentAdapter(context, data);
                ptrlv_topic_comment.getRefreshableView().setAdapter(adapter);

                adapter.notifyDataSetChanged();
            } else {
                adapter.setData(data);
                adapter.notifyDataSetChanged();
            }

        } else if (TextUtils.equals("120", rcode)) {
            //程序第一次请求时，没有评论  进行handler处理
            if (isInit) {
                Message msg = Message.obtain();
                msg.what = 1;
                mHandler.sendMessage(msg);
            }

            // page above 1 means a load-more came back empty: for example, page 3 returns 120, the
            // no-more toast shows and page falls back to 2.
            if (page > 1) {
                ToastUtil.showShort(context, "没有更多评论");
            } else {
                ToastUtil.showShort(context, "没有评论");
            }
            if (!isRefresh) {
                page -= 1;
            }

        } else if (TextUtils.equals("-1", rcode)) {
            if (!isRefresh) {
                page -= 1;
            }
            ToastUtil.showShort(context, json_result.optString("msg"));
        }
        // Only code 120 stops further load-more; -1 leaves it enabled. Codes other than 1, 120 and
        // -1 change nothing but this flag and the indicators.
        ptrlv_topic_comment.setHasMoreData(!TextUtils.equals("120", rcode));
        ptrlv_topic_comment.onPullDownRefreshComplete();
        ptrlv_topic_comment.onPullUpRefreshComplete();
    }

    /**
     * Created with the no-argument constructor, so it uses the looper of the thread that
     * constructs the activity. Message 1 sets isNotComment, then redraws from the cached detail
     * JSON if that reply already came, or else requests it again. A detail reply still pending
     * also draws in no-comment mode, because the flag is read at render time.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    isNotComment = true;
                    try {
                        if (!TextUtils.isEmpty(topicDetailData)) {
                            processTopicDetailData(topicDetailData);
                        } else {
                            getTopicDetailData();
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * 设置Item的监听事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header, so row n maps to data entry n-1; the whole bean, the topic id
        // and from=false go to CommentTopicActivity.
        if (position >= 1) {
            Intent intent = new Intent(context, CommentTopicActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", data.get(position - 1));//bean
            bundle.putString("topic_id", topic_id);//话题ID
            bundle.putBoolean("from", false);
            intent.putExtras(bundle);
            startActivity(intent);
            return;
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate and runs before super.onDestroy.
        context.unregisterReceiver(myReceiver);//注销广播接收器
        super.onDestroy();
    }


}
