/*
 * Binds a list of PersonCommentBean records into comment rows, each showing the user's own comment
 * and, unless the list is in "my comments" mode, the other user's comment block beneath it. Rows
 * are reused through a ViewHolder stored as the view's tag. In edit state every row shows a delete
 * checkbox, and toggling it adds or removes that position's commentId in the static id_comments
 * map, which the four-argument setData clears. clickGood posts a like for one position's comment
 * and reports the server's rcode through a toast.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvinix.xhjyM.act_new.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ixbetia.huangshi3exp.domain.PersonCommentBean;
import com.ixbetia.huangshi3exp.util.ApplicationConfig;
import com.ixbetia.huangshi3exp.util.DownloadImageTask;
import com.ixbetia.huangshi3exp.util.MeUtil;
import com.ixbetia.huangshi3exp.util.MyHttpUtils;
import com.ixbetia.huangshi3exp.util.Utils;
import com.ixbetia.huangshi3exp.util.ContentValue;
import com.ixbetia.huangshi3exp.view.RoundImageView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCommentListAdapter extends BaseAdapter {
	
	/**
	 * Held by reference and read directly by getCount and getView, so it must not be null once the
	 * list is shown.
	 */
	private List<PersonCommentBean> data;
	private boolean editState;
	private boolean initCheckBox = false;

	/**
	 * Maps a row position to that row's commentId for every checked delete box. It is static, so
	 * every instance of this adapter shares the same map. Keys are positions, not ids, so an entry
	 * stands for whatever item sits at that index in the current data.
	 */
	public static HashMap<Integer, String> id_comments = new HashMap<>();
	Context context = null;
	/**
	 * Starts at -1, which matches no row position.
	 */
	private int selectedPosition = -1;
	/**
	 * When true, getView hides ll_comment_other for every row.
	 */
	private boolean iSMYCOMMENT;// 是否是我评论的消息列表
	
	/**
	 * Leaves iSMYCOMMENT false, so rows from this adapter show the other user's comment block.
	 */
	public MyCommentListAdapter(Context context, List<PersonCommentBean> data,
			boolean editState) {
		this.context = context;
		this.data = data;
		this.editState = editState;
	}

	public MyCommentListAdapter(Context context, List<PersonCommentBean> data,
			boolean editState, boolean iSMYCOMMENT) {
		this.context = context;
		this.data = data;
		this.editState = editState;
		this.iSMYCOMMENT = iSMYCOMMENT;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	/**
	 * Starts a new list by clearing all checked ids, so every row bound after it while editing is
	 * unchecked.
	 */
	public void setData(List<PersonCommentBean> data, boolean editState,
			boolean initCheckBox, boolean iSMYCOMMENT) {
		this.data = data;
		this.editState = editState;
		this.initCheckBox = initCheckBox;
		this.iSMYCOMMENT = iSMYCOMMENT;
		id_comments.clear();
	}

	/**
	 * Unlike the four-argument form, this keeps id_comments and iSMYCOMMENT as they are, so
	 * positions checked before stay checked against the new list while in edit state.
	 */
	public void setData(List<PersonCommentBean> data, boolean editState) {
		this.data = data;
		this.editState = editState;
	}

	@Override
	public int getCount() {
		// Throws if data is null, since there is no null check here.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.comment_person_lv_item, null);
			TextView tv_user = (TextView) convertView
					.findViewById(R.id.tv_user);
			final TextView tv_zanNum = (TextView) convertView
					.findViewById(R.id.tv_zanNum);
			TextView tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			TextView tv_comment = (TextView) convertView
					.findViewById(R.id.tv_comment);
			RoundImageView riv_user = (RoundImageView) convertView
					.findViewById(R.id.riv_user);
			CheckBox cb_delete = (CheckBox) convertView
					.findViewById(R.id.cb_delete);
			LinearLayout ll_comment_other = (LinearLayout) convertView
					.findViewById(R.id.ll_comment_other);

			RoundImageView riv_user_other = (RoundImageView) convertView
					.findViewById(R.id.riv_user_other);
			TextView tv_comment_other = (TextView) convertView
					.findViewById(R.id.tv_comment_other);
			TextView tv_comment_title = (TextView) convertView
					.findViewById(R.id.tv_comment_title);
			TextView tv_user_other = (TextView) convertView
					.findViewById(R.id.tv_user_other);
			TextView tv_date_other = (TextView) convertView
					.findViewById(R.id.tv_date_other);

			holder = new ViewHolder();
			holder.tv_user = tv_user;
			holder.tv_zanNum = tv_zanNum;
			holder.tv_time = tv_time;
			holder.tv_comment = tv_comment;
			holder.riv_user = riv_user;
			holder.cb_delete = cb_delete;
			// 评论显示布局的别人的评论信息
			holder.ll_comment_other = ll_comment_other;
			holder.riv_user_other = riv_user_other;
			holder.tv_comment_other = tv_comment_other;
			holder.tv_comment_title = tv_comment_title;
			holder.tv_user_other = tv_user_other;
			holder.tv_date_other = tv_date_other;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every text field is set on each call, so a recycled row keeps no text from the item it
		// showed before.
		holder.tv_user.setText(data.get(position).myUserName);

		holder.tv_zanNum.setText(data.get(position).myCommentZannum);
		holder.tv_time.setText(MeUtil
				.subDate(data.get(position).myCommentCreatetime));
		holder.tv_comment.setText(data.get(position).myCommentContent);
		holder.tv_comment_title.setText(data.get(position).title);
		holder.tv_user_other.setText(data.get(position).otherUserName);
		holder.tv_date_other.setText(MeUtil
				.subDate(data.get(position).otherCommentCreatetime));

		// A null or empty head URL shows a fixed placeholder drawable. Otherwise the image is
		// fetched asynchronously into the view, after passing the URL through Utils.matchImgUrl.
		if (TextUtils.isEmpty(data.get(position).myUserHeadUrl)) {
			holder.riv_user.setImageDrawable(context.getResources()
					.getDrawable(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_satellite_gray));
		} else {
			String url = Utils.matchImgUrl((data.get(position).myUserHeadUrl));
			new DownloadImageTask(holder.riv_user, context).execute(url);
		}

		holder.tv_comment_other.setText(data.get(position).otherCommentContent);
		if (TextUtils.isEmpty(data.get(position).otherUserHeadUrl)) {
			holder.riv_user_other.setImageDrawable(context.getResources()
					.getDrawable(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_satellite_gray));
		} else {
			// The other user's head path is appended straight to ContentValue.BASE_URL, so a path
			// "upload/a.png" becomes BASE_URL + "upload/a.png". It must therefore be relative to
			// that base.
			String url = ContentValue.BASE_URL
					+ data.get(position).otherUserHeadUrl;
			new DownloadImageTask(holder.riv_user_other, context).execute(url);
		}

		// GONE rather than INVISIBLE, so in "my comments" mode the other user's block takes no
		// space in the row.
		if (iSMYCOMMENT) {
			holder.ll_comment_other.setVisibility(View.GONE);
		} else {
			holder.ll_comment_other.setVisibility(View.VISIBLE);
		}

		// A recycled row drops the earlier row's listener first, so the box set below for this
		// position changes no other position's entry in id_comments.
		holder.cb_delete.setOnCheckedChangeListener(null);
		if (editState) {
			// The box shows whether this position is in id_comments (none is right after the
			// four-argument setData).
			holder.cb_delete.setChecked(id_comments.containsKey(position));
			holder.cb_delete.setVisibility(View.VISIBLE);
		} else {
			// Outside edit state the box is only hidden. Its checked state is left as it was.
			holder.cb_delete.setVisibility(View.GONE);
		}

		// The listener captures this call's position, so a toggle updates the entry for the row
		// now bound. For example, checking row 3 puts 3 -> data.get(3).commentId.
		holder.cb_delete
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							id_comments.put(position, data.get(position).commentId);
						} else {
							id_comments.remove(position);
						}
					}
				});

		holder.tv_zanNum.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		if (selectedPosition == position) {
			convertView.setBackgroundResource(R.drawable.selector_lv_bg);
		} else {
			convertView.setBackgroundResource(R.drawable.selector_lv_bg);
		}
		return convertView;
	}

	/**
	 * Posts the current USERID and this position's commentId to COMMENT_CLICK_GOOD. The position
	 * must be a valid index into data.
	 */
	public void clickGood(int position) {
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
						// If the body is not JSON, jo_result and rcode stay null, no branch below
						// matches and no toast is shown.
						try {
							jo_result = new JSONObject(responseInfo.result);
							rcode = jo_result.optString("rcode");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Each known rcode has its own toast: "1" for success, "130" for already
						// liked and "-1" for failure.
						if (TextUtils.equals("1", rcode)) {
							Toast.makeText(context, "点赞成功", Toast.LENGTH_SHORT)
									.show();
						} else if (TextUtils.equals("130", rcode)) {
							Toast.makeText(context, "已赞", Toast.LENGTH_SHORT)
									.show();
						} else if (TextUtils.equals("-1", rcode)) {
							Toast.makeText(context, "点赞失败", Toast.LENGTH_SHORT)
									.show();
						} else if (jo_result != null) {
							Toast.makeText(context, jo_result.optString("msg"),
									Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Network or HTTP errors show the no_net string instead of a server
						// message.
						Toast.makeText(context, R.string.no_net,
								Toast.LENGTH_SHORT).show();

					}
				});

	}

	/**
	 * Keeps the row's views so that recycled rows skip findViewById.
	 */
	private class ViewHolder {
		TextView tv_user;
		TextView tv_zanNum;
		TextView tv_time;
		TextView tv_comment;
		RoundImageView riv_user;
		CheckBox cb_delete;
		// 别人的评论信息
		LinearLayout ll_comment_other;
		RoundImageView riv_user_other;
		TextView tv_comment_other;
		TextView tv_comment_title;
		TextView tv_user_other;
		TextView tv_date_other;
	}

}
