/*
 * Shows two comment lists, hot and fresh, for the item whose id and tableType come from the
 * fragment arguments, and pages through each list with POST requests. Each successful page is
 * appended to data_hot or data_fresh, and the matching list gets a new adapter over the whole
 * accumulated list. isInDetail picks between two layouts: a compact one that loads the hot list
 * and offers a button to open the full comment page, and a full one with both lists and a
 * load-more button for fresh comments. isInit marks the first load, which sends anchor "0", and if
 * that first load fails the whole view is hidden. Tapping a comment opens a reply dialog, or the
 * login screen when no user id is set.
 */
package com.ixbetia.huangshi3exp.main.content.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.ixbetia.huangshi3exp.adapter.DetailCommentAdapter;
import com.ixbetia.huangshi3exp.domain.DetailCommentBean;
import com.ixbetia.huangshi3exp.me.LoginActivity;
import com.ixbetia.huangshi3exp.util.ApplicationConfig;
import com.ixbetia.huangshi3exp.util.DialogUtil;
import com.ixbetia.huangshi3exp.util.GsonUtil;
import com.ixbetia.huangshi3exp.util.MyHttpUtils;
import com.ixbetia.huangshi3exp.util.ToastUtil;
import com.ixbetia.huangshi3exp.util.ContentValue;
import com.ixbetia.huangshi3exp.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 最新和最热评论的展示
 */
public class HotAndFreshCommentFragment extends Fragment {

    @ViewInject(R.id.tv_hot_comment)
    private TextView tv_hot_comment;
    @ViewInject(R.id.lvfsv_comment_hot)
    private ListViewForScrollView lvfsv_comment_hot;
    @ViewInject(R.id.tv_fresh_comment)
    private TextView tv_fresh_comment;
    @ViewInject(R.id.lvfsv_comment_latest)
    private ListViewForScrollView lvfsv_comment_latest;
    @ViewInject(R.id.bt_hot_more)
    private Button bt_hot_more;
    @ViewInject(R.id.bt_fresh_more)
    private Button bt_fresh_more;
    @ViewInject(R.id.bt_comment_more)
    private Button bt_comment_more;

    private View view;

    /**
     * Decides the request: "1" sends news_id to NEWS_COMMENT, "3" sends lhot_id to MSRD_COMMENT,
     * and any other value leaves the url null.
     */
    private String tableType;//1是文章 3是实事热点
    private String id;
    /**
     * Cleared only by the fresh load-more button and set back to true in onActivityCreated; the
     * hot load-more button leaves it unchanged.
     */
    private boolean isInit = true;
    /**
     * Both page counters start at 1, are raised before a load-more request and are lowered again
     * when that request fails or returns no data.
     */
    private int page_hot = 1;
    private int page_fresh = 1;
    /**
     * Pages are never cleared here, so each success adds to what earlier pages loaded.
     */
    private List<DetailCommentBean> data_hot = new ArrayList<>();
    private List<DetailCommentBean> data_fresh = new ArrayList<>();

    private Context context;

    private boolean isInDetail;

    public HotAndFreshCommentFragment(Context context) {
        this.context = context;
    }

    public HotAndFreshCommentFragment(Context context, boolean isInDetail) {
        this.context = context;
        this.isInDetail = isInDetail;
    }

    /**
     * The system uses this no-argument constructor when it recreates the fragment, so onCreateView
     * takes context and isInDetail from the activity and the arguments rather than from these
     * constructors.
     */
    public HotAndFreshCommentFragment() {

    }

    @OnClick({R.id.bt_hot_more, R.id.bt_comment_more, R.id.bt_fresh_more})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_hot_more://加载更多热门评论
                this.page_hot++;
                loadHotCommentData();
                break;
            case R.id.bt_comment_more://打开全部评论页面
                // Opens the full comment page for the same item, passing the same tableType and id
                // extras that this fragment received.
                Intent intent = new Intent(context, HotAndFreshCommentActivity.class);
                intent.putExtra("tableType", tableType);
                intent.putExtra("id", id);
                context.startActivity(intent);
                break;
            case R.id.bt_fresh_more:
                // Turning isInit off makes loadFreshCommentData send the last loaded fresh
                // comment's id as the anchor instead of "0".
                this.isInit = false;
                this.page_fresh++;
                loadFreshCommentData();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = View.inflate(getActivity(), R.layout.hot_fresh_comment_fragment, null);
        ViewUtils.inject(this, view);
        // The arguments bundle is required; tableType and id are read from it on every view
        // creation.
        tableType = getArguments().getString("tableType");
        id = getArguments().getString("id");
        // 由系统重建时只有无参构造：界面取自所在的 Activity，isInDetail 取自参数
        context = getActivity();
        // The constructor value is the default, so a fragment built with the two-argument
        // constructor keeps its mode even when the key is absent from the arguments.
        isInDetail = getArguments().getBoolean("isInDetail", isInDetail);

        lvfsv_comment_hot.setSelector(R.drawable.selector_lv_bg);
        lvfsv_comment_latest.setSelector(R.drawable.selector_lv_bg);
        lvfsv_comment_hot.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An empty USERID is treated as not logged in.
                if (!TextUtils.isEmpty(ApplicationConfig.USERID)) {
                    // The listener's own id parameter shadows the field, so the item id is read
                    // through HotAndFreshCommentFragment.this; position indexes data_hot directly
                    // because the list's adapter is built over that same list.
                    DialogUtil.showCommentNewsDialog(context, HotAndFreshCommentFragment.this.id, tableType, data_hot.get(position).commentId);
                } else {
                    Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
                    // The login screen receives the item and the tapped comment id together with
                    // tableType.
                    Intent i = new Intent(context, LoginActivity.class);
                    i.putExtra("tableType", tableType);
                    i.putExtra("id", HotAndFreshCommentFragment.this.id);
                    i.putExtra("commentId", data_hot.get(position).commentId);
                    startActivity(i);
                }
            }

        });

        lvfsv_comment_latest.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!TextUtils.isEmpty(ApplicationConfig.USERID)) {
                    DialogUtil.showCommentNewsDialog(context, HotAndFreshCommentFragment.this.id, tableType, data_fresh.get(position).commentId);
                } else {
                    Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
                    Intent i = new Intent(context, LoginActivity.class);
                    i.putExtra("tableType", tableType);
                    i.putExtra("id", HotAndFreshCommentFragment.this.id);
                    i.putExtra("commentId", data_fresh.get(position).commentId);
                    context.startActivity(i);
                }
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paging and isInit are reset whenever the activity is created, so the first request after
        // a recreation again uses page 1 and anchor "0".
        this.page_hot = 1;
        this.page_fresh = 1;
        this.isInit = true;
        // Detail mode hides the fresh-comment header and both load-more buttons and loads the hot
        // list alone; the fresh list is never requested in this mode.
        if(isInDetail){
            bt_comment_more.setVisibility(View.VISIBLE);
            bt_hot_more.setVisibility(View.GONE);
            bt_fresh_more.setVisibility(View.GONE);
            tv_fresh_comment.setVisibility(View.GONE);
            loadHotCommentData();
        }else{
            bt_comment_more.setVisibility(View.GONE);
            bt_hot_more.setVisibility(View.GONE);
            bt_fresh_more.setVisibility(View.VISIBLE);
            loadHotCommentData();
            loadFreshCommentData();
        }
    }

    /**
     * 加载热门评论的数据
     */
    private void loadHotCommentData() {
        String url = null;

        RequestParams params = new RequestParams();
        params.addBodyParameter("system_identification", "1");
        params.addBodyParameter("page", this.page_hot + "");
        params.addBodyParameter("order_Way", "hot");
        if (TextUtils.equals(tableType, "1")) {
            params.addBodyParameter("news_id", id);
            url = ContentValue.NEWS_COMMENT;
        } else if (TextUtils.equals(tableType, "3")) {
            params.addBodyParameter("lhot_id", id);
            url = ContentValue.MSRD_COMMENT;
        }
        // Example: after a first fresh page of 10 comments, tapping more sends page=2 with
        // appoint_comment_id set to the 10th comment's commentId. If isInit is false and the list
        // is empty, no anchor is sent at all.
        if (data_hot.size() >= 1 && !isInit)
            params.addBodyParameter("appoint_comment_id", data_hot.get(data_hot.size() - 1).commentId);
        else if (isInit)
            params.addBodyParameter("appoint_comment_id", "0");

        MyHttpUtils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    processHotCommentData(arg0.result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // A failed first load hides the whole fragment; a failed later load only rolls the
                // page back, and the guard keeps it at 1 or above.
                if (isInit) {
                    view.setVisibility(View.GONE);
                }else{
                    if(page_hot>1)
                        page_hot--;
                }
            }

        });
    }

    /**
     * 将评论列表的数据展示到界面上
     *
     * @param result
     * @throws JSONException
     */
    protected void processHotCommentData(String result) throws JSONException {
        JSONObject json_result = new JSONObject(result);
        // The request counts as successful only when rcode is the string "1"; any other value, or
        // a missing rcode, goes to the else branch.
        if (TextUtils.equals(json_result.optString("rcode"), "1")) {
            tv_hot_comment.setText(json_result.optString("hotCommentsNoteKey"));
            // The "data" field arrives as a JSON array string and is parsed separately; each
            // element is converted to a DetailCommentBean through Gson.
            JSONArray ja_data_hot = new JSONArray(json_result.optString("data"));
            for (int i = 0; i < ja_data_hot.length(); i++) {
                data_hot.add(GsonUtil.jsonToBean(ja_data_hot.get(i).toString(), DetailCommentBean.class));
            }
            // A new adapter over the whole accumulated list replaces the old one, so earlier pages
            // stay visible.
            DetailCommentAdapter adapter = new DetailCommentAdapter(context, data_hot);
            lvfsv_comment_hot.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // The view is shown again here because an earlier failed first load may have hidden
            // it.
            view.setVisibility(View.VISIBLE);
        } else {
            // A non-success reply is treated as the end of the hot list: the page is rolled back
            // and the hot load-more button is hidden. On the first load, the section header and
            // the full-page button are hidden as well.
            page_hot--;
            bt_hot_more.setVisibility(View.GONE);
            if (isInit) {
                view.setVisibility(View.GONE);
                bt_comment_more.setVisibility(View.GONE);
                tv_hot_comment.setVisibility(View.GONE);

            }
        }
    }

    /**
     * 加载最新评论的数据
     */
    private void loadFreshCommentData() {
        String url = null;
        RequestParams params = new RequestParams();
        params.addBodyParameter("system_identification", "1");
        params.addBodyParameter("page", this.page_fresh + "");
        params.addBodyParameter("order_Way", "fresh");
        if (TextUtils.equals(tableType, "1")) {
            params.addBodyParameter("news_id", id);
            url = ContentValue.NEWS_COMMENT;
        } else if (TextUtils.equals(tableType, "3")) {
            params.addBodyParameter("lhot_id", id);
            url = ContentValue.MSRD_COMMENT;
        }
        if (data_fresh.size() >= 1 && !isInit)
            params.addBodyParameter("appoint_comment_id", data_fresh.get(data_fresh.size() - 1).commentId);
        else if (isInit)
            params.addBodyParameter("appoint_comment_id", "0");

        MyHttpUtils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    processFreshCommentData(arg0.result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                if (isInit) {
                    view.setVisibility(View.GONE);
                }else{
                    if(page_fresh>1)
                        page_fresh--;
                }
            }

        });
    }

    /**
     * 将评论列表的数据展示到界面上
     *
     * @param result
     * @throws JSONException
     */
    protected void processFreshCommentData(String result) throws JSONException {
        // Same flow as the hot list, but the header text comes from freshCommentInfosNoteKey.
        JSONObject json_result = new JSONObject(result);
        if (TextUtils.equals(json_result.optString("rcode"), "1")) {
            tv_fresh_comment.setText(json_result.optString("freshCommentInfosNoteKey"));
            JSONArray ja_data_fresh = new JSONArray(json_result.optString("data"));
            for (int i = 0; i < ja_data_fresh.length(); i++) {
                data_fresh.add(GsonUtil.jsonToBean(ja_data_fresh.get(i).toString(), DetailCommentBean.class));
            }
            DetailCommentAdapter adapter = new DetailCommentAdapter(context, data_fresh);
            lvfsv_comment_latest.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            view.setVisibility(View.VISIBLE);
        } else {
            // On the first load, a non-success reply hides the whole fragment. On a later page it
            // rolls the counter back (never below 1) and hides the load-more button.
            if (isInit) {
                view.setVisibility(View.GONE);
                tv_fresh_comment.setVisibility(View.GONE);
            }else{
                if(page_fresh>1)
                    page_fresh--;
                bt_fresh_more.setVisibility(View.GONE);
            }
            // The server's msg is shown as a toast in the full layout, not in detail mode.
            if(!isInDetail)
                ToastUtil.showShort(context, json_result.optString("msg"));
        }
    }

}
