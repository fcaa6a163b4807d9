/*
 * Turns a list of TopicCommentBean into list rows of two layouts: a bean with
 * FirstFloorCommentInfos gets the "more" layout showing two comments, and one without gets the
 * single-comment layout. getItemViewType picks the layout. getView inflates a row or reuses a
 * recycled one, keeps the matching ViewHolder in the row's tag, and binds the name, like count,
 * time, text, avatar and up to three images. Tapping the like count opens login when no user id is
 * set; otherwise clickGood posts the like and, on rcode "1", increments the stored count and
 * redraws. setData swaps the list without refreshing, so the caller must refresh the list itself.
 */
package com.ixbetia.huangshi3exp.topic;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvinix.xhjyM.act_new.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ixbetia.huangshi3exp.me.LoginActivity;
import com.ixbetia.huangshi3exp.util.ApplicationConfig;
import com.ixbetia.huangshi3exp.util.BitmapUtil;
import com.ixbetia.huangshi3exp.util.DownloadImageTask;
import com.ixbetia.huangshi3exp.util.MyHttpUtils;
import com.ixbetia.huangshi3exp.util.Utils;
import com.ixbetia.huangshi3exp.util.ContentValue;
import com.ixbetia.huangshi3exp.view.RoundImageView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All display state comes from data; after a successful like the count is changed in place in the
 * bean, not reloaded.
 */
public class TopicCommentAdapter extends BaseAdapter {

	/**
	 * setData replaces this without notifying; getCount and every callback index into whichever
	 * list is current.
	 */
	private List<TopicCommentBean> data;
	private Context context;
	/**
	 * 初始化评论需要评论的内容
	 * 
	 * @param context
	 * @param data
	 */
	public TopicCommentAdapter(Context context, List<TopicCommentBean> data) {
		this.data = data;
		this.context = context;
	}
	/**
	 * Does not call notifyDataSetChanged, so the caller must do so or the list keeps drawing from
	 * the old counts.
	 */
	public void setData(List<TopicCommentBean> data) {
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
		// Positions double as ids, so an id changes when the list is reordered or replaced.
		return position;
	}
	/**
	 * 根据不同的要求来加载适配器
	 */
	@Override
	public int getItemViewType(int position) {
		// Type 1 is the single-comment layout and type 0 the layout with a first-floor comment;
		// both values must stay below getViewTypeCount so recycled rows match their type.
		int type = 1;
		//判断不同的布局
		if (data.get(position).FirstFloorCommentInfos == null) 
			type = 1;
		else
			type = 0;
		return type;
	}
	@Override
	public int getViewTypeCount() {
		// Matches the two types returned above, so the list hands back only a convertView of the
		// same type for reuse.
		return 2;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ViewHolder0 vh0 = null;
		ViewHolder1 vh1 = null;
		// A recycled view without a tag is inflated afresh as well; otherwise its tag is cast to
		// the holder for the current type, which relies on the list passing back only views of
		// that type.
		if (convertView == null || convertView.getTag() == null) {
			switch (type) {
			case 0:
				vh0 = new ViewHolder0();
				convertView = View.inflate(context, R.layout.topic_comment_item_more, null);
				//用户的名字
				vh0.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				//点赞
				vh0.tv_zannum = (TextView) convertView.findViewById(R.id.tv_zannum);
				//发布的时间
				vh0.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				//——————二楼布局——————
				vh0.tv_content_first = (TextView) convertView.findViewById(R.id.tv_content_first);
				//——————底部布局——————
				vh0.tv_content_bottom = (TextView) convertView.findViewById(R.id.tv_content_bottom);
				//图标布局
				vh0.riv_icon = (RoundImageView) convertView.findViewById(R.id.riv_icon);
				//评论回复
				vh0.iv_comment = (ImageView) convertView.findViewById(R.id.iv_comment);
				//添加图片布局
				vh0.ll_imgs = (LinearLayout) convertView.findViewById(R.id.ll_imgs);
				vh0.iv_img1 = (ImageView) convertView.findViewById(R.id.iv_img1);
				vh0.iv_img2 = (ImageView) convertView.findViewById(R.id.iv_img2);
				vh0.iv_img3 = (ImageView) convertView.findViewById(R.id.iv_img3);
				convertView.setTag(vh0);
				break;
			case 1:
				vh1 = new ViewHolder1();
				convertView = View.inflate(context, R.layout.topic_comment_item_one, null);
				vh1.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				vh1.tv_zannum = (TextView) convertView.findViewById(R.id.tv_zannum);
				vh1.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				vh1.tv_content_first = (TextView) convertView.findViewById(R.id.tv_content_first);
				vh1.riv_icon = (RoundImageView) convertView.findViewById(R.id.riv_icon);
				vh1.iv_comment = (ImageView) convertView.findViewById(R.id.iv_comment);
				vh1.ll_imgs = (LinearLayout) convertView.findViewById(R.id.ll_imgs);
				vh1.iv_img1 = (ImageView) convertView.findViewById(R.id.iv_img1);
				vh1.iv_img2 = (ImageView) convertView.findViewById(R.id.iv_img2);
				vh1.iv_img3 = (ImageView) convertView.findViewById(R.id.iv_img3);
				convertView.setTag(vh1);
				break;
			default:
				break;
			}
		} else {
			switch (type) {
			case 0:
				vh0 = (ViewHolder0) convertView.getTag();
				break;
			case 1:
				vh1 = (ViewHolder1) convertView.getTag();
				break;
			default:
				break;
			}
		}
		//评论加载不同的布局，需调用不同的方法
		switch (type) {
		case 0:
			vh0.tv_name.setText(data.get(position).BottomComment.userName);
			vh0.tv_zannum.setText(data.get(position).BottomComment.commentZannum+"");
			// A new listener is set on every bind so that it captures the current position; a
			// recycled row never keeps its old position.
			vh0.tv_zannum.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//判断是否登录
					if(TextUtils.isEmpty(ApplicationConfig.USERID)){
						Intent intent = new Intent(context,LoginActivity.class);
						context.startActivity(intent);
					}else{
						// clickGood looks up data.get(position) at tap time, so it acts on
						// whichever bean sits at that index then.
						clickGood(position);
					}
				}
			});
			vh0.tv_time.setText(data.get(position).BottomComment.commentCreatetime);
			//加载文本
			vh0.tv_content_first.setText(data.get(position).BottomComment.commentContent);
			//加载头像
			new DownloadImageTask(vh0.riv_icon, context).execute(Utils.matchImgUrl(data.get(position).FirstFloorCommentInfos.userHeadUrl));
			vh0.tv_content_bottom.setText(data.get(position).FirstFloorCommentInfos.commentContent);
			//图片展示
			if(data.get(position).FirstFloorCommentInfos.commentImgs.size()>=1){
				vh0.ll_imgs.setVisibility(View.VISIBLE);
				// 重用的行可能留着上一条的第二、三张图
				vh0.iv_img2.setVisibility(data.get(position).FirstFloorCommentInfos.commentImgs.size() >= 2 ? View.VISIBLE : View.INVISIBLE);
				vh0.iv_img3.setVisibility(data.get(position).FirstFloorCommentInfos.commentImgs.size() >= 3 ? View.VISIBLE : View.INVISIBLE);
				// Unused slots are made INVISIBLE rather than GONE, so they keep their place; for
				// example, two images show img1 and img2 and leave img3 blank.
				if(data.get(position).FirstFloorCommentInfos.commentImgs.size()==1){
					//显示一张图片
					BitmapUtil.display(context, vh0.iv_img1, Utils.matchImgUrl(data.get(position).FirstFloorCommentInfos.commentImgs.get(0)));
				}else if (data.get(position).FirstFloorCommentInfos.commentImgs.size()==2) {
					//显示两张图片
					BitmapUtil.display(context, vh0.iv_img1, Utils.matchImgUrl(data.get(position).FirstFloorCommentInfos.commentImgs.get(0)));
					BitmapUtil.display(context, vh0.iv_img2, Utils.matchImgUrl(data.get(position).FirstFloorCommentInfos.commentImgs.get(1)));
				}else if(data.get(position).FirstFloorCommentInfos.commentImgs.size()>=3){
					//显示三张图片
					BitmapUtil.display(context, vh0.iv_img1, Utils.matchImgUrl(data.get(position).FirstFloorCommentInfos.commentImgs.get(0)));
					BitmapUtil.display(context, vh0.iv_img2, Utils.matchImgUrl(data.get(position).FirstFloorCommentInfos.commentImgs.get(1)));
					BitmapUtil.display(context, vh0.iv_img3, Utils.matchImgUrl(data.get(position).FirstFloorCommentInfos.commentImgs.get(2)));
				}
			}else{
				//  不显示图片
				vh0.ll_imgs.setVisibility(View.GONE);
			}
			
			break;
		case 1:
			vh1.tv_name.setText(data.get(position).BottomComment.userName);
			vh1.tv_zannum.setText(data.get(position).BottomComment.commentZannum+"");
			vh1.tv_zannum.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//判断是否登录
					if(TextUtils.isEmpty(ApplicationConfig.USERID)){
						Intent intent = new Intent(context,LoginActivity.class);
						context.startActivity(intent);
					}else{
						// As in type 0, the tap reads the bean at position only when it happens.
						clickGood(position);
					}
					
				}
			});
			vh1.tv_time.setText(data.get(position).BottomComment.commentCreatetime);
			vh1.tv_content_first.setText(data.get(position).BottomComment.commentContent);
			//图片的运用
			//加载头像
			new DownloadImageTask(vh1.riv_icon, context).execute(Utils.matchImgUrl(data.get(position).BottomComment.userHeadUrl));
			// Same image rule as type 0, applied to BottomComment's list; for example, a single
			// image shows img1 and hides img2 and img3.
			if(data.get(position).BottomComment.commentImgs.size()>=1){
				vh1.ll_imgs.setVisibility(View.VISIBLE);
				// 重用的行可能留着上一条的第二、三张图
				vh1.iv_img2.setVisibility(data.get(position).BottomComment.commentImgs.size() >= 2 ? View.VISIBLE : View.INVISIBLE);
				vh1.iv_img3.setVisibility(data.get(position).BottomComment.commentImgs.size() >= 3 ? View.VISIBLE : View.INVISIBLE);
				if(data.get(position).BottomComment.commentImgs.size()==1){
					//显示一张图片
					BitmapUtil.display(context, vh1.iv_img1, Utils.matchImgUrl(data.get(position).BottomComment.commentImgs.get(0)));
				}else if (data.get(position).BottomComment.commentImgs.size()==2) {
					//显示两张图片
					BitmapUtil.display(context, vh1.iv_img1, Utils.matchImgUrl(data.get(position).BottomComment.commentImgs.get(0)));
					BitmapUtil.display(context, vh1.iv_img2, Utils.matchImgUrl(data.get(position).BottomComment.commentImgs.get(1)));
				}else if(data.get(position).BottomComment.commentImgs.size()>=3){
					//显示三张图片
					BitmapUtil.display(context, vh1.iv_img1, Utils.matchImgUrl(data.get(position).BottomComment.commentImgs.get(0)));
					BitmapUtil.display(context, vh1.iv_img2, Utils.matchImgUrl(data.get(position).BottomComment.commentImgs.get(1)));
					BitmapUtil.display(context, vh1.iv_img3, Utils.matchImgUrl(data.get(position).BottomComment.commentImgs.get(2)));
				}
			}else{
				//  不显示图片
				vh1.ll_imgs.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
		return convertView;
	}
	/**
	 * 点赞
	 */
	public void clickGood(final int position) {
		// The like names the row's bottom comment; position was captured when the listener was
		// built.
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", ApplicationConfig.USERID);
		params.addBodyParameter("comment_id", data.get(position).BottomComment.commentId);
		MyHttpUtils.loadData(HttpRequest.HttpMethod.POST, ContentValue.COMMENT_CLICK_GOOD, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONObject jo_result = null;
				String rcode = null;
				try {
					jo_result = new JSONObject(responseInfo.result);
					rcode = jo_result.optString("rcode");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				//判断点赞的状态
				if(TextUtils.equals("1", rcode)){
					data.get(position).BottomComment.commentZannum++;
					notifyDataSetChanged();
					Toast.makeText(context, "点赞成功", Toast.LENGTH_SHORT).show();
				}else if(TextUtils.equals("130", rcode)){
					Toast.makeText(context, "已赞", Toast.LENGTH_SHORT).show();
				}else if(TextUtils.equals("-1", rcode)){
					Toast.makeText(context, "点赞失败", Toast.LENGTH_SHORT).show();
				}else if(jo_result != null){
					Toast.makeText(context, jo_result.optString("msg"), Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				// Nothing is retried, and the count stays unchanged.
				Toast.makeText(context, R.string.no_net, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Holder for type 0 rows, created with the inflated view and stored as its tag.
	 */
	class ViewHolder0 {
		/** 用户的名字 */
		public TextView tv_name;
		/** 点赞 */
		public TextView tv_zannum;
		/** 发布的时间 */
		public TextView tv_time;
		/** 用户的评论内容 */
		public TextView tv_content_first;
		/** 用户二楼的评论内容 */
		public TextView tv_content_bottom;
		/** 用户的头像 */
		public RoundImageView riv_icon;
		/** 评论回复的按钮 */
		public ImageView iv_comment;
		/** 添加图片的布局 */
		public LinearLayout ll_imgs;
		/**
		 * Three fixed image slots, filled in index order from the comment's image list.
		 */
		public ImageView iv_img1;
		public ImageView iv_img2;
		public ImageView iv_img3;
	}

	/**
	 * Holder for type 1 rows; it has no tv_content_bottom because that layout shows a single
	 * comment.
	 */
	class ViewHolder1 {
		/** 用户的名字 */
		public TextView tv_name;
		/** 点赞 */
		public TextView tv_zannum;
		/** 发布的时间 */
		public TextView tv_time;
		/** 用户的评论内容 */
		public TextView tv_content_first;
		/** 用户的头像 */
		public RoundImageView riv_icon;
		/** 评论回复的按钮 */
		public ImageView iv_comment;
		/** 添加图片的布局 */
		public LinearLayout ll_imgs;
		public ImageView iv_img1;
		public ImageView iv_img2;
		public ImageView iv_img3;
	}
}
