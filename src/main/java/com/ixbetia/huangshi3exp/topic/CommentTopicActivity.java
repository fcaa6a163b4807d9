/*
 * Lets a user either post a new comment on a topic, with attached photos, or reply to an existing
 * comment, choosing the mode from the boolean "from" extra at creation. onCreate fills the screen
 * for the chosen mode and enables the publish button only while the text box is non-empty. A
 * publish click opens login when no user id is set, and otherwise calls sendComment. Photos reach
 * the shared photoList from the camera, written to photoFile, or from ScanImageActivity; both come
 * back through onActivityResult, which refreshes the list's adapter. sendComment posts the form
 * and, when the server returns rcode "1", broadcasts a "Topic" action before closing.
 */
package com.ixbetia.huangshi3exp.topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.view.HorizontalListView;
import com.ixbetia.huangshi3exp.me.LoginActivity;
import com.ixbetia.huangshi3exp.util.ApplicationConfig;
import com.ixbetia.huangshi3exp.util.BitmapUtil;
import com.ixbetia.huangshi3exp.util.DialogUtil;
import com.ixbetia.huangshi3exp.util.MyHttpUtils;
import com.ixbetia.huangshi3exp.util.SystemUtils;
import com.ixbetia.huangshi3exp.util.ToastUtil;
import com.ixbetia.huangshi3exp.util.Utils;
import com.ixbetia.huangshi3exp.util.dp2pxUtil;
import com.ixbetia.huangshi3exp.util.ContentValue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话题发言和评论回复
 */
public class CommentTopicActivity extends Activity implements HorizontalListViewAdapter.PhotoOnClickListener{
	
	/**
	 * Sent as relation_id in both modes, so a reply still needs the topic id in its intent.
	 */
	private String topic_id; //获取话题详情的id
	/**
	 * True for a topic post; false, which is also the default when the extra is absent, means
	 * reply mode, and then data must be supplied.
	 */
	private boolean fromTopic; //判断是否从话题发言进来
	/**
	 * Read only in reply mode; in topic mode it stays null.
	 */
	private TopicCommentBean data; //评论回复传递过来的参数
	private Context context;
	/** 返回按钮 */
	@ViewInject(R.id.btn_back)
	private Button btn_back;
	/** 发布 */
	@ViewInject(R.id.bt_right)
	private Button bt_right;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	/** 评论内容 */
	@ViewInject(R.id.et_comment)
	private EditText et_comment;
	/** 评论话题 */
	@ViewInject(R.id.view_comment_topic)
	private View view_comment_topic;
	/** 评论回复 */
	@ViewInject(R.id.view_comment_comment)
	private View view_comment_comment;
	@ViewInject(R.id.iv)
	private ImageView iv;
	/** 被回复的用户名 */
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_content_first)
	private TextView tv_content_first;
	@ViewInject(R.id.tv_content_bottom)
	private TextView tv_content_bottom;
	/** 已添加图片的横向列表 */
	@ViewInject(R.id.hlv_photo)
	private HorizontalListView hlv_photo;
	
	/**
	 * Created on the first showSelectPopMenu call and reused afterwards; the camera, album and
	 * cancel branches of onclick dismiss it, so they assume the menu has already been built.
	 */
	private PopupWindow ppw_photo;
	/**
	 * Local file paths of the attached photos, passed to the adapter, so each change here is
	 * followed by notifyDataSetChanged.
	 */
	private List<String> photoList = new ArrayList<String>();
	private HorizontalListViewAdapter adapterPhoto;
	/**
	 * Request codes that onActivityResult uses to tell a camera result from an album result.
	 */
	private static final int CHOOSE_CAMERA = 1;
	private static final int CHOOSE_ALBUM = 2;
	/**
	 * Target of the current camera capture; each startCamera call replaces it, and it is read back
	 * when the camera result arrives.
	 */
	private File photoFile;
	
	/**
	 * One handler for the title buttons, the add-photo button and the popup's buttons; the popup
	 * buttons are bound only when showSelectPopMenu injects its inflated view.
	 */
	@OnClick({R.id.btn_back, R.id.btn_camera, R.id.btn_album, R.id.btn_cancel, R.id.bt_right, R.id.bt_add_photo })
	private void onclick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_camera:
			startCamera();
			ppw_photo.dismiss();
			break;
		case R.id.btn_album:
			Intent intent_choose = new Intent(getApplicationContext(), ScanImageActivity.class);
			startActivityForResult(intent_choose, CHOOSE_ALBUM);
			ppw_photo.dismiss();
			break;
		case R.id.btn_cancel:
			ppw_photo.dismiss();
			break;
		case R.id.bt_right:
			// Publishing requires a user id; without one the login screen opens and the typed text
			// stays in place.
			if(TextUtils.isEmpty(ApplicationConfig.USERID))
				startActivity(new Intent(context,LoginActivity.class));
			else
				sendComment();
			break;
		case R.id.bt_add_photo:
			showSelectPopMenu();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(com.baidu.navisdk.R.layout.nsdk_layout_newer_guide_dialog);
		// Injection must follow setContentView so that the @ViewInject fields find their views
		// before the code below uses them.
		ViewUtils.inject(this);
		topic_id = getIntent().getStringExtra("topic_id");
		fromTopic = getIntent().getBooleanExtra("from", false);
		//判断从什么地方进来
		if(fromTopic){
			tv_title.setText("话题发言");
			view_comment_topic.setVisibility(View.VISIBLE);
			initAddPhotoData();
		}else{
			tv_title.setText("回复");
			view_comment_comment.setVisibility(View.VISIBLE);
			// The cast assumes the caller passed a TopicCommentBean; initCommentCommentData
			// dereferences it straight away.
			data = (TopicCommentBean) getIntent().getSerializableExtra("data");
			initCommentCommentData();
		}
		//文本框有内容才可以点击提交
		bt_right.setEnabled(false);
		et_comment.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Counts raw characters, so a lone space enables the button; sendComment trims the
				// text and rejects that case with a toast.
				if(s.length()>0)
					bt_right.setEnabled(true);
				else
					bt_right.setEnabled(false);
			}
		});
		SystemUtils.setStatusBarTint(this);
	}
	/**
	 * 设置该控件的数据
	 */
	private void initCommentCommentData(){
		//如果二楼为空，显示底部评论
		if(data.FirstFloorCommentInfos == null){
			// With no first-floor comment, only the bottom comment's name, text and first image
			// are set, and tv_content_bottom is left as laid out.
			tv_name.setText(data.BottomComment.userName + ":");
			tv_content_first.setText(data.BottomComment.commentContent);
			//显示图片
			if(data.BottomComment.commentImgs.size()>=1)
				BitmapUtil.display(context, iv, Utils.matchImgUrl(data.BottomComment.commentImgs.get(0)));
			else
				iv.setVisibility(View.GONE);
		}else{
			tv_name.setText(data.FirstFloorCommentInfos.userName + ":");
			//截取冒号后面的内容
			if(data.FirstFloorCommentInfos.commentContent.contains(":")){
				// The ASCII colon is checked before the full-width one, so it wins when both
				// occur. The text shown is all that follows the first colon, e.g. "Li:hello:x"
				// shows "hello:x", and "Li:" shows nothing.
				String[] split = data.FirstFloorCommentInfos.commentContent.split(":", 2);
				tv_content_first.setText(split[1]);
			}else if(data.FirstFloorCommentInfos.commentContent.contains("：")){
				String[] split = data.FirstFloorCommentInfos.commentContent.split("：", 2);
				tv_content_first.setText(split[1]);
			}else{
				tv_content_first.setText(data.FirstFloorCommentInfos.commentContent);
			}
			// In this branch the first-floor text goes on top and the bottom comment's text below
			// it.
			tv_content_bottom.setText(data.BottomComment.commentContent);
			// Only the first image is shown; iv is hidden when the list is empty.
			if(data.FirstFloorCommentInfos.commentImgs.size()>=1)
				BitmapUtil.display(context, iv, Utils.matchImgUrl(data.FirstFloorCommentInfos.commentImgs.get(0)));
			else
				iv.setVisibility(View.GONE);
		}
	}
	/**
	 * 提交
	 */
	private void sendComment() {
		// Trimmed before both the emptiness check and the upload, so leading and trailing spaces
		// are never posted.
		String comment_content = et_comment.getText().toString().trim();
		if(TextUtils.isEmpty(comment_content))
			ToastUtil.showShort(context, "请输入评论内容");
		else{
			RequestParams params = new RequestParams();
			params.addBodyParameter("relation_id", topic_id);
			// comment_type and system_identification are fixed values sent with every submission
			// in both modes.
			params.addBodyParameter("comment_type", "5");
			params.addBodyParameter("user_id", ApplicationConfig.USERID);
			params.addBodyParameter("system_identification", "1");
			params.addBodyParameter("comment_content", comment_content); //评论内容
			//是否是对评论回复
			if(!fromTopic){
				// A reply targets the bottom comment's id and never carries photos, even if
				// photoList has entries.
				params.addBodyParameter("replycomment_id", data.BottomComment.commentId);
			}else{
				//判断是否有图片
				if(photoList.size()>=1){
					// More than three photos aborts before the loading dialog opens and leaves the
					// screen open so the user can delete some; for example, four photos give the
					// toast and nothing is sent.
					if(photoList.size()>3){
						ToastUtil.showShort(context, "最多上传三张图片");
						return;
					}
					for (int i = 0; i < photoList.size(); i++) {
						// Each photo becomes its own multipart file field named by its index:
						// file_name0, file_name1 and file_name2.
						params.addBodyParameter("file_name"+i,new File(photoList.get(i)));
					}
				}
			}
			// The dialog is closed in both callbacks below.
			DialogUtil.showLoadingDialog(context, true, "正在提交");
			MyHttpUtils.loadData(HttpRequest.HttpMethod.POST, ContentValue.COMMENT_DETAIL, params, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					DialogUtil.showLoadingDialog(context, false, "");
					try {
						JSONObject jsonObject = new JSONObject(responseInfo.result);
						ToastUtil.showShort(context, "评论" +jsonObject.optString("msg"));
						// The server's msg is shown for any rcode, but only rcode "1" broadcasts
						// the "Topic" action so listeners can refresh; once the JSON parses, the
						// screen closes either way.
						if(TextUtils.equals("1", jsonObject.optString("rcode"))){
							Intent intent = new Intent();
							intent.setAction("Topic");
							sendBroadcast(intent );//发送广播通知话题更新
						}
						finish();
					} catch (JSONException e) {
						// If the response is not JSON, the toast and finish are skipped, and the
						// screen stays open with its dialog already closed.
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					DialogUtil.showLoadingDialog(context, false, "");
					// A network failure also closes the screen, and the typed text is discarded.
					ToastUtil.showShort(context, R.string.no_net);
					finish();
				}
			});
			
		}
	}
	private void initAddPhotoData() {
		// Passes photoList, and this activity as the listener; delete and onActivityResult notify
		// this adapter after changing photoList.
		adapterPhoto = new HorizontalListViewAdapter(this,photoList,this);
		hlv_photo.setAdapter(adapterPhoto);
	}
	@Override
	public void onclick(int index) {  }
	/**
	 * 删除图片后刷新适配器
	 */
	@Override
	public void delete(int index) {
		// The index comes from the adapter and must lie within photoList.
		photoList.remove(index);
		adapterPhoto.notifyDataSetChanged();
	}
	/**
	 * 点击添加图片时，弹出一个popwindow
	 */
	private void showSelectPopMenu() {
		//将现实的View布局形成
		View view = View.inflate(this, R.layout.act_photo_bottom_window, null);
		// Binds the popup's camera, album and cancel buttons to onclick; this runs on every call
		// because a fresh view is inflated each time.
		ViewUtils.inject(this, view);
		//添加一个淡现淡出的效果
		Animation animation = AnimationUtils.loadAnimation(this, com.baidu.navisdk.R.anim.nsdk_anim_cycle_interpolator);
		view.startAnimation(animation);
		LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.pop_layout);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(this, com.baidu.navisdk.R.anim.nsdk_anim_fade_out));
		//有可能已经创建了popwindow
		if (ppw_photo == null) {
			ppw_photo = new PopupWindow(this);
			
			ppw_photo.setWidth(LayoutParams.MATCH_PARENT);
			ppw_photo.setHeight(dp2pxUtil.dip2px(this, 160)); //dp转换成px
			// Size, background and touch settings are applied only once, while the content view is
			// replaced on every call; the background drawable lets outside touches dismiss the
			// window.
			ppw_photo.setBackgroundDrawable(new BitmapDrawable());
			ppw_photo.setFocusable(true); //获取焦点
			ppw_photo.setOutsideTouchable(true); //点击popwindow外部可以让其消失
		}
		ppw_photo.setContentView(view);
		//让popwindow显示在窗口底部，x,y都是0
		ppw_photo.showAtLocation(hlv_photo, Gravity.BOTTOM, 0, 0);
		ppw_photo.update();
	}
	/**
	 * 开启相机进行拍摄
	 */
	private void startCamera() {
		// Captures go to a download folder on external storage, which is created on first use.
		File pathFile = new File(Environment.getExternalStorageDirectory() + File.separator + "download");
		if (!pathFile.exists()) {
			pathFile.mkdirs();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// photoFile is kept so that onActivityResult can add its path once the camera reports
		// success.
		photoFile = new File(pathFile, Utils.getStringDate("HH-mm-ss") + ".jpg");
		Uri u = Uri.fromFile(photoFile);

		intent.putExtra("orientation", 0);
		// EXTRA_OUTPUT makes the camera write the image to this file, so nothing from the result
		// intent is needed for a capture.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
		startActivityForResult(intent, CHOOSE_CAMERA);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Camera results count only on RESULT_OK, so a cancelled capture adds nothing.
		if (requestCode == CHOOSE_CAMERA && resultCode == RESULT_OK) {
			photoList.add(photoFile.getPath());
			adapterPhoto.notifyDataSetChanged();
		} else if (requestCode == CHOOSE_ALBUM && data != null) {
			photoList.addAll(data.getStringArrayListExtra("urls"));
			adapterPhoto.notifyDataSetChanged();
		}
	}
	
}
