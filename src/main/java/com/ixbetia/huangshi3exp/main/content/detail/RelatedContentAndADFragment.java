/*
 * Loads, with one POST request, the related items and the ad for the item named by the tableType
 * and id arguments, then fills the ad block and the related list. The item's title, date, source,
 * click count and collect state from the same reply are stored in public static fields and passed
 * to a GetTitleListener, which is usually the host activity. The raw JSON arrays are kept in
 * fields so that the click handlers can read them: an ad click opens the detail screen with
 * tableType "2", and a related item click opens it with this fragment's tableType. If the request
 * fails, or the reply code is not "1", the whole view is hidden.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obvinix.xhjyM.act_new.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ixbetia.huangshi3exp.adapter.RelatedContentListAdapter;
import com.ixbetia.huangshi3exp.util.ApplicationConfig;
import com.ixbetia.huangshi3exp.util.DownloadImageTask;
import com.ixbetia.huangshi3exp.util.MyHttpUtils;
import com.ixbetia.huangshi3exp.util.Utils;
import com.ixbetia.huangshi3exp.util.ContentValue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 相关内容及广告的列表展示
 */
public class RelatedContentAndADFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * These static fields are shared by every instance and overwritten by each successful load, so
     * other classes read whichever item was loaded most recently.
     */
    public static String title = "";
    public static String date = "";
    public static String newssource = "";
    public static String clickNumber = "";
    public static String ifCollected;
    public static String collectId;
    /**
     * Starts at "1" and is updated for tableType "1" only; a tableType "3" load keeps the previous
     * value.
     */
    public static String newsIsComment = "1";
    @ViewInject(R.id.ll_related)
    private LinearLayout ll_related;
    @ViewInject(R.id.iv_ad)
    private ImageView iv_ad;
    @ViewInject(R.id.tv_ad)
    private TextView tv_ad;
    @ViewInject(R.id.tv_related)
    private TextView tv_related;
    @ViewInject(R.id.lv_related)
    private ListView lv_related;
    @ViewInject(R.id.ll_ad)
    private LinearLayout ll_ad;
    private View view;
    /**
     * Both arrays stay null until a successful reply arrives; the click handlers read element 0
     * and the clicked position from them.
     */
    JSONArray ja_ad = null;
    JSONArray ja_related = null;
    private String tableType;//1是文章 3是实事热点
    private String id;
    private String keywords;//文章的关键字
    private String column_id;//文章的栏目号

    private Context context;
    private GetTitleListener getTitleListener;

    public RelatedContentAndADFragment() {
    }

    public RelatedContentAndADFragment(Context context) {
        this.context = context;
    }

    public RelatedContentAndADFragment(Context context,
                                       GetTitleListener getTitleListener) {
        this.context = context;
        this.getTitleListener = getTitleListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = View.inflate(getActivity(), R.layout.related_content_fragment,
                null);
        ViewUtils.inject(this, view);
        // 由系统重建时只有无参构造：界面和监听都取自所在的 Activity
        context = getActivity();
        // A listener passed to the constructor wins; otherwise the activity is used if it
        // implements GetTitleListener, which also covers recreation through the no-argument
        // constructor.
        if (getTitleListener == null && getActivity() instanceof GetTitleListener) {
            getTitleListener = (GetTitleListener) getActivity();
        }
        lv_related.setSelector(R.drawable.selector_lv_bg);
        lv_related.setOnItemClickListener(this);
        // tableType and id must be read before the request is built, because they choose the
        // endpoint and the id parameter.
        initData();
        loadRelatedContentData();
        return view;
    }

    private void initData() {
        tableType = getArguments().getString("tableType");
        id = getArguments().getString("id");
    }

    /**
     * 加载相关内容和广告的数据
     */
    private void loadRelatedContentData() {
        String url = null;

        RequestParams params = new RequestParams();
        params.addBodyParameter("system_identification", "1");
        // The current user id is sent with every request, whatever its value.
        params.addBodyParameter("user_id", ApplicationConfig.USERID);
        if (TextUtils.equals(tableType, "1")) {
            params.addBodyParameter("news_id", id);
            url = ContentValue.NEWS_RELATED;
        } else if (TextUtils.equals(tableType, "3")) {
            params.addBodyParameter("lhot_id", id);
            url = ContentValue.MSRD_RELATED;
        }
        MyHttpUtils.loadData(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        try {
                            processData(arg0.result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        view.setVisibility(View.GONE);
                    }

                });
    }

    /**
     * 将返回的数据展示给界面
     *
     * @param result
     * @throws JSONException
     */
    private void processData(String result) throws JSONException {
        JSONObject jb_result = new JSONObject(result);
        if (TextUtils.equals("1", jb_result.optString("rcode"))) {
            // Unlike the comment endpoints, "data" here is a JSON object string that holds both
            // arrays and the item fields.
            JSONObject jb_data = new JSONObject(jb_result.optString("data"));
            if (TextUtils.equals(tableType, "1")) {
                ja_ad = new JSONArray(
                        jb_data.optString("newsDetailAdvert"));
                ja_related = new JSONArray(
                        jb_data.optString("newsDetailRelateds"));
                title = jb_data.optString("newsTitle");
                date = jb_data.optString("newsDetailNewsLastUpdatetime");
                clickNumber = jb_data.optString("newsDetailNewsClick");
                newssource = jb_data.optString("newsDetailNewsSource");
                newsIsComment = jb_data.optString("newsIsComment");
            } else if (TextUtils.equals(tableType, "3")) {
                ja_ad = new JSONArray(
                        jb_data.optString("livelihoodHotDetailAdvert"));
                ja_related = new JSONArray(
                        jb_data.optString("livelihoodHotDetailRelateds"));
                title = jb_data.optString("livelihoodHotTitle");
                date = jb_data
                        .optString("livelihoodHotLastupdatetime");
                clickNumber = jb_data.optString("livelihoodHotClick");
                // Type 3 items have no source, so it is blanked to avoid showing a value left over
                // from an earlier news item.
                newssource = "";
            }
            collectId = jb_data.optString("collectId");
            ifCollected = jb_data.optString("ifCollected");
            // Requires a listener: this call runs on every successful reply, whether it came from
            // the constructor or from the activity fallback.
            getTitleListener.getTitleAndDate(title, date, newssource,
                    clickNumber, ifCollected, collectId);
            // Only the first ad is used. The block is shown only when that ad has a non-empty
            // image url, which is rewritten by Utils.matchImgUrl and then loaded asynchronously by
            // DownloadImageTask.
            if (ja_ad.length() != 0) {
                String ad_url = ((JSONObject) ja_ad.get(0))
                        .optString("advertDetailimgurl");
                if (!TextUtils.isEmpty(ad_url)) {
                    ad_url = Utils.matchImgUrl(ad_url);
                    new DownloadImageTask(iv_ad, context).execute(ad_url);
                    jb_data.optString("advertNote");
                    // The ad caption is read from the data object, not from the ad element.
                    tv_ad.setText(jb_data.optString("advertNote"));
                    ll_ad.setVisibility(View.VISIBLE);
                } else {
                    ll_ad.setVisibility(View.GONE);
                }
            } else {
                ll_ad.setVisibility(View.GONE);
            }
            if (ja_related.length() != 0) {
                // The adapter is given the raw JSONArray, so list positions map one to one onto
                // ja_related indexes in onItemClick.
                tv_related.setText(jb_data
                        .optString("relatedNote"));
                RelatedContentListAdapter adapter = new RelatedContentListAdapter(
                        context, ja_related);
                lv_related.setAdapter(adapter);
                ll_related.setVisibility(View.VISIBLE);
            } else {
                ll_related.setVisibility(View.GONE);
            }
        } else {
            view.setVisibility(View.GONE);
        }
    }

    // 广告部分点击事件
    @OnClick(R.id.ll_ad)
    private void onClick(View v) throws JSONException {
        // Does nothing until a reply has set ja_ad, or when the first ad has no advertId;
        // otherwise the ad opens in the detail screen as tableType "2".
        if (ja_ad != null)
            if (!TextUtils
                    .isEmpty(((JSONObject) ja_ad.get(0))
                            .optString("advertId"))) {
                Intent intent = new Intent(context,
                        DetailContentFragmentActivity.class);
                intent.putExtra("tableType", "2");
                intent.putExtra(
                        "id",
                        ((JSONObject) ja_ad.get(0))
                                .optString("advertId"));
                context.startActivity(intent);
            }
    }

    /**
     * 相关阅读点击事件，查看相关阅读的详情
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The related item keeps this fragment's tableType, and its id comes from rc_id at the
        // clicked position; if reading it throws, the activity starts without an id extra.
        Intent intent = new Intent(context, DetailContentFragmentActivity.class);
        intent.putExtra("tableType", tableType);
        try {
            intent.putExtra("id",
                    ((JSONObject) ja_related.get(position)).optString("rc_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Every related item is opened with this same fixed keywords string.
        intent.putExtra("keywords", "keywords-keywords-keywords-keywords-keywords");
        context.startActivity(intent);

    }

    // 获取文章标题和日期的接口
    public interface GetTitleListener {
        /**
         * Receives the header values in the order they are read in processData; ifCollected and
         * collectId are passed exactly as the server returned them.
         */
        void getTitleAndDate(String title, String date, String newssource,
                             String clickNumber, String ifCollected, String collectId);
    }
}
