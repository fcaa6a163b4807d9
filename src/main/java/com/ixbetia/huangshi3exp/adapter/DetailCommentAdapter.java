/*
 * Binds a list of comment records to rows showing user name, like count, time, text and avatar,
 * and lets a logged-in user like a comment. getView reuses the ViewHolder kept in a row's tag,
 * fills the row from data, and attaches a click listener on the like count. That listener opens
 * LoginActivity when ApplicationConfig.USERID is empty and otherwise calls clickGood. clickGood
 * posts the like and, on a success code, bumps the local count and refreshes the list. The data
 * list must be set, through a constructor or setData, before the list asks for the count.
 */
package com.ixbetia.huangshi3exp.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.obvinix.xhjyM.act_new.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ixbetia.huangshi3exp.domain.DetailCommentBean;
import com.ixbetia.huangshi3exp.me.LoginActivity;
import com.ixbetia.huangshi3exp.util.ApplicationConfig;
import com.ixbetia.huangshi3exp.util.DownloadImageTask;
import com.ixbetia.huangshi3exp.util.MeUtil;
import com.ixbetia.huangshi3exp.util.MyHttpUtils;
import com.ixbetia.huangshi3exp.util.Utils;
import com.ixbetia.huangshi3exp.util.ContentValue;
import com.ixbetia.huangshi3exp.view.RoundImageView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailCommentAdapter extends BaseAdapter {
	Context context = null;
	private List<DetailCommentBean> data;

	/**
	 * Leaves data null, so setData must run before the adapter is attached to a list.
	 */
	public DetailCommentAdapter(Context act) {
		this.context = act;
	}

	public DetailCommentAdapter(Context act, List<DetailCommentBean> data) {
		this.context = act;
		this.data = data;
	}

	/**
	 * Only swaps the list reference; the caller must call notifyDataSetChanged for the rows to
	 * redraw.
	 */
	public void setData(List<DetailCommentBean> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		// A row without a ViewHolder tag is inflated fresh, so a convertView from elsewhere is
		// never cast to the wrong type.
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.detail_comment_lv_item, null);

			TextView tv_user = (TextView) convertView
					.findViewById(R.id.tv_user);
			TextView tv_zanNum = (TextView) convertView
					.findViewById(R.id.tv_zanNum);
			TextView tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			TextView tv_comment = (TextView) convertView
					.findViewById(R.id.tv_comment);
			RoundImageView riv_user = (RoundImageView) convertView
					.findViewById(R.id.riv_user);

			holder = new ViewHolder();
			holder.tv_user = tv_user;
			holder.tv_zanNum = tv_zanNum;
			holder.tv_time = tv_time;
			holder.tv_comment = tv_comment;
			holder.riv_user = riv_user;

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_user.setText(data.get(position).userName);
		// Appending an empty string turns the number into text, so setText takes a CharSequence
		// instead of treating the count as a resource id.
		holder.tv_zanNum.setText(data.get(position).commentZannum + "");
		holder.tv_time.setText(MeUtil.subDate(data.get(position).commentLastupdatetime));
		holder.tv_comment.setText(data.get(position).commentContent);

		// With no avatar URL a bundled drawable is set, which also replaces any picture left on a
		// recycled row.
		if (TextUtils.isEmpty(data.get(position).user_head_url)) {
			holder.riv_user.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_satellite_gray);
		} else {
			String url = Utils.matchImgUrl(data.get(position).user_head_url);
			new DownloadImageTask(holder.riv_user, context).execute(url);
		}

		// The listener is set on every bind so it captures this row's current position, not the
		// one the recycled view first had.
		holder.tv_zanNum.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty user id means nobody is logged in, so the login screen opens instead of
				// sending a like.
				if (TextUtils.isEmpty(ApplicationConfig.USERID)) {
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);
				} else {
					clickGood(position);
				}
			}

		});

		return convertView;
	}

	/**
	 * Sends the current user id and this comment's id, then reports the server result code through
	 * toasts.
	 */
	public void clickGood(final int position) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", ApplicationConfig.USERID);
		params.addBodyParameter("comment_id", data.get(position).commentId);

		MyHttpUtils.loadData(HttpRequest.HttpMethod.POST,
				ContentValue.COMMENT_CLICK_GOOD, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject jo_result = null;

						String rcode = null;
						try {
							jo_result = new JSONObject(responseInfo.result);
							rcode = jo_result.optString("rcode");
						} catch (JSONException e) {
							// A reply that is not JSON is a failed like.
							e.printStackTrace();
							Toast.makeText(context, "点赞失败", Toast.LENGTH_SHORT).show();
							return;
						}

						// Code "1" is a new like, "130" an earlier like by the same user, and "-1"
						// a failure; any other code shows the server's msg text.
						if (TextUtils.equals("1", rcode)) {
							// Only the local copy is incremented, and notifyDataSetChanged redraws
							// the row with the new number without reloading the comments.
							data.get(position).commentZannum++;
							DetailCommentAdapter.this.notifyDataSetChanged();
							Toast.makeText(context, "点赞成功", Toast.LENGTH_SHORT).show();
						} else if (TextUtils.equals("130", rcode)) {
							Toast.makeText(context, "已赞", Toast.LENGTH_SHORT).show();
						} else if (TextUtils.equals("-1", rcode)) {
							Toast.makeText(context, "点赞失败", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(context, jo_result.optString("msg"),
									Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Called when the request itself fails, so a generic no-network message is
						// shown.
						Toast.makeText(context, R.string.no_net, Toast.LENGTH_SHORT).show();
					}
				});

	}

	private class ViewHolder {
		TextView tv_user;
		TextView tv_zanNum;
		TextView tv_time;
		TextView tv_comment;
		RoundImageView riv_user;
	}
}
