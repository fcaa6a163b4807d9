/*
 * Shows a chat-style list of the user's questions and the replies to them, and lets the user send
 * text, photos and videos and rate replies. onStart reloads the login data and fetches page 1
 * through getData. processData merges each response into mstdRecodeLst, which MstdAdapter draws
 * with one of four row layouts. Text goes through sendAskQuestion; media picked or captured from
 * the popup comes back in onActivityResult, doPhoto resolves it to a file path and
 * sendFileToService uploads it, and dealResultData appends every successful post at the end. A
 * separate form panel (fram2) grows out of the start button and shrinks back into it, using
 * offsets that are measured once and kept in x and y.
 */
package com.ixbetia.huangshi3exp.main.content;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obvinix.xhjyM.act_new.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ixbetia.huangshi3exp.domain.MstdDomain;
import com.ixbetia.huangshi3exp.domain.MstdRecodeDomain;
import com.ixbetia.huangshi3exp.domain.MstdRecodeDomain.MstdRecodeItem;
import com.ixbetia.huangshi3exp.main.MainActivity;
import com.ixbetia.huangshi3exp.pullrefreshview.PullToRefreshBase;
import com.ixbetia.huangshi3exp.pullrefreshview.PullToRefreshListView;
import com.ixbetia.huangshi3exp.util.ApplicationConfig;
import com.ixbetia.huangshi3exp.util.DialogUtil;
import com.ixbetia.huangshi3exp.util.KeyBoardUtils;
import com.ixbetia.huangshi3exp.util.LogUtil;
import com.ixbetia.huangshi3exp.util.MyHttpUtils;
import com.ixbetia.huangshi3exp.util.SystemUtils;
import com.ixbetia.huangshi3exp.util.UploadUtil;
import com.ixbetia.huangshi3exp.util.Utils;
import com.ixbetia.huangshi3exp.util.dp2pxUtil;
import com.ixbetia.huangshi3exp.util.ContentValue;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the upload progress listener, the list item click handler, the editor
 * action handler and the checkbox listener, so all of these callbacks share the same fields.
 */
public class MinShengTongDaoActivity extends Activity implements UploadUtil.UploadSucessResultListener,
		AdapterView.OnItemClickListener, TextView.OnEditorActionListener, CompoundButton.OnCheckedChangeListener {

	@ViewInject(R.id.pslv)
	private PullToRefreshListView pslv;

	@ViewInject(R.id.et_ask_question)
	private EditText et_ask_question;

	@ViewInject(R.id.tv_send)
	private TextView tv_send;

	/**
	 * Request codes given to startActivityForResult and matched again in doPhoto.
	 */
	private static final int SELECT_PIC_BY_TAKE_VEDIO = 3;

	private static final int SELECT_PIC_BY_PICK_VIDEO = 4;

	private List<MstdDomain> mstds = new ArrayList<MstdDomain>();
	/**
	 * Last page parsed by processData; it is only kept until it has been merged into
	 * mstdRecodeLst.
	 */
	private List<MstdRecodeItem> mstdRecodeItems;
	/**
	 * Backing list of MstdAdapter. Pull-down pages are inserted at the front and newly posted
	 * records are appended at the end, so new posts end up last.
	 */
	private LinkedList<MstdRecodeItem> mstdRecodeLst = new LinkedList<MstdRecodeItem>();
	private MstdAdapter adapter;

	/**
	 * Set once a page-1 load has been started; next-page loads from pull-down are ignored until
	 * then.
	 */
	private boolean TAG;
	/**
	 * Number of the last page requested. It is raised before each next-page request and lowered
	 * again when that request fails or the server reports no data.
	 */
	private int index;

	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	@ViewInject(R.id.btn_back)
	private Button bt_back;

	@ViewInject(R.id.cb_open)
	private CheckBox cb_open;

	@ViewInject(R.id.ll_bottom)
	private LinearLayout ll_bottom;

	@ViewInject(R.id.new_content)
	private EditText new_content;

	private BitmapUtils bitmapUtils;
	private String userId;
	private String baiduUserId;
	private String baiduChannelId;

	@ViewInject(R.id.btn_camera)
	private Button btn_camera;
	@ViewInject(R.id.btn_album)
	private Button btn_album;
	@ViewInject(R.id.btn_cancel)
	private Button btn_cancel;
	@ViewInject(R.id.tv_picture)
	private TextView btn_picture;
	@ViewInject(R.id.tv_video)
	public TextView btn_video;
	private PopupWindow mpopupSelectWindow;

	/**
	 * Media kind the popup was last opened for; it decides how the camera and album buttons and
	 * the activity results are handled.
	 */
	private boolean isShowPicture = true;

	/**
	 * 选择照片的标志
	 */
	public static final int SELECT_PIC_BY_TACK_PHOTO = 1;
	public static final int SELECT_PIC_BY_PICK_PHOTO = 2;

	/**
	 * Target of the camera capture, or the picked image; doPhoto queries it for the file path.
	 */
	private Uri photoUri;
	private File photoFile;
	private String picPath;
	/**
	 * Start offsets of the panel animation, measured from the start button's centre on first use;
	 * see btnOnClickListener.
	 */
	private int x, y;
	/**
	 * Intent extra read in onCreate; back() uses it to decide whether to open MainActivity before
	 * finishing.
	 */
	private String HASH_MAIN = "";

	/**
	 * Never reset in this class, so across all next-page merges at most one record whose liveId is
	 * "-1" is inserted.
	 */
	private boolean isHaveFirst = false;
	/**
	 * Total size reported by setMaxProgress; setDialogProgress scales progress against it.
	 */
	private long fileSize;
	private ProgressDialog progressDialog;

	private Button start;
	private Button submit;
	private FrameLayout fram2;
	private RelativeLayout mRelative;
	private View middle;
	private LinearLayout top;
	private AnimationSet mAnimationSet;
	private AnimationSet set;
	/**
	 * Reused output buffer for getLocationOnScreen.
	 */
	private int[] location = new int[2];
	/**
	 * True until the animation offsets have been measured. It also stops the delayed auto-open in
	 * processWindowData once the user has used the panel, and on later onStart calls.
	 */
	private boolean first = true;

	/**
	 * True while the panel is expanded; playWithAfter only collapses the panel when this is set.
	 */
	private boolean isplay = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mstongdao);
		// Binds the @ViewInject fields and the @OnClick handler; this has to run after
		// setContentView, or the lookups find no views.
		ViewUtils.inject(this);
		findViewById(R.id.iv_shade_top_bottom).setVisibility(View.VISIBLE);
		bitmapUtils = new BitmapUtils(this);
		// ARGB_4444 takes 2 bytes per pixel instead of the 4 of ARGB_8888, which halves the memory
		// used by the avatars and thumbnails in the list.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_4444);
		HASH_MAIN = getIntent().getStringExtra("HASH_MAIN");

		tv_title.setText("民生通道");
		ly_loading.setVisibility(View.INVISIBLE);

		getIntent().getStringExtra("area_id");

		pslv.getRefreshableView().setSelector(android.R.color.transparent);
		// Pulling down loads the next older page and puts it above the existing rows, as in a chat
		// history; it does not reload page 1.
		pslv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getData(false);
				String label = Utils.getStringDate("HH:mm:ss");
				pslv.setLastUpdatedLabel(label);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pslv.setPullRefreshEnabled(false);
			}
		});

		pslv.getRefreshableView().setOnItemClickListener(this);
		et_ask_question.setOnEditorActionListener(this);

		// Tapping the input runs the login check, which shows the login dialog when no user id is
		// set.
		et_ask_question.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkLoginStatus();
			}
		});

		cb_open.setOnCheckedChangeListener(this);

		top = (LinearLayout) findViewById(R.id.topbar);
		mRelative = (RelativeLayout) findViewById(R.id.relative);
		mRelative.setOnClickListener(btnOnClickListener);
		start = (Button) top.findViewById(R.id.start);
		submit = (Button) findViewById(R.id.submit);
		fram2 = (FrameLayout) findViewById(R.id.fram2);
		start.setOnClickListener(btnOnClickListener);
		submit.setOnClickListener(btnOnClickListener);
		set = new AnimationSet(true);

		middle = findViewById(R.id.middle);
		middle.setOnClickListener(btnOnClickListener);
		// The form panel takes the full window width and half the window height, e.g. a window
		// 1920 pixels high gives a panel 960 pixels high.
		ViewGroup.LayoutParams params = fram2.getLayoutParams();
		params.height = (int) (ApplicationConfig.HEIGHT_WIN * 0.5);
		params.width = ApplicationConfig.WIDTH_WIN;
		fram2.setLayoutParams(params);

		SystemUtils.setStatusBarTint(this);
	}

	@Override
	protected void onStart() {
		// initData runs on every onStart, so coming back from another activity reloads the user id
		// and fetches page 1 again.
		initData();
		super.onStart();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The checkbox shows or hides the bottom input bar.
		if (isChecked) {
			ll_bottom.setVisibility(View.VISIBLE);
		} else {
			ll_bottom.setVisibility(View.GONE);
		}

	}

	@OnClick({ R.id.btn_back, 2131100026, 2131100027, R.id.tv_square, R.id.btn_camera,
			R.id.btn_album, R.id.btn_cancel, R.id.tv_send, R.id.tv_picture, R.id.tv_video,
			2131100028 })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			back();
			break;
		// The camera and album buttons live in the popup; isShowPicture, set by
		// showPicturePopWindow, decides whether they act on photos or on videos.
		case R.id.btn_camera:
			if (isShowPicture)
				startCamera();
			else
				startRecordVedio();
			break;
		case R.id.btn_album:
			if (isShowPicture)
				pickPhoto();
			else
				pickVedio();
			break;
		case R.id.btn_cancel:
			mpopupSelectWindow.dismiss();
			break;
		case R.id.tv_send:
			// Sending needs a logged-in user; sendAskQuestion(1) reads the bottom input and posts
			// it to SEND_ASK_QUESTION.
			if (checkLoginStatus()) {
				sendAskQuestion(1);
				KeyBoardUtils.closeKeybord(et_ask_question, this);
			}
			break;
		case R.id.tv_picture:
			if (checkLoginStatus()) {
				KeyBoardUtils.closeKeybord(et_ask_question,getApplicationContext());
				showPicturePopWindow(R.id.tv_picture);
			}
			break;
		case R.id.tv_video:
			if (checkLoginStatus()){
				KeyBoardUtils.closeKeybord(et_ask_question,getApplicationContext());
				// Passing R.id.btn_video switches the popup into video mode; the tv_picture id
				// leaves it in photo mode.
				showPicturePopWindow(R.id.btn_video);
			}
			break;
			//广场
		case R.id.tv_square:
			startActivity(new Intent(this,SquareFragmentActivity.class));
			break;
		
		}
	}

	@SuppressWarnings("deprecation")
	private void startRecordVedio() {
		String status = Environment.getExternalStorageState();
		// Without mounted external storage no request is made and nothing is shown to the user.
		if (status.equals(Environment.MEDIA_MOUNTED)) { // 判断是否有SD卡
			Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);// 1:高质量的视频 0：低质量的视频
			startActivityForResult(intent, SELECT_PIC_BY_TAKE_VEDIO);
		}
	}

	private void pickVedio() {

		// The result arrives in onActivityResult, with the picked item's content URI as the intent
		// data.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
		startActivityForResult(intent, SELECT_PIC_BY_PICK_VIDEO);
	}

	private void pickPhoto() {
		// Same flow as pickVedio, but for images and with the photo request code.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
	}

	// 照相功能
	private void startCamera() {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) { // 判断是否有SD卡
			// 用于保存调用相机拍照后所生成的文件
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			ContentValues values = new ContentValues();
			// Inserts an empty image row so the camera app writes into a MediaStore entry; doPhoto
			// later reads that row's DATA column to find the file path.
			photoUri = this.getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
		} else {
			Toast.makeText(this, "内存卡不存在", Toast.LENGTH_LONG).show();
		}
	}

	private void showPicturePopWindow(int tag) {
		// Reset to photo mode on every call; only the video tag turns it off.
		isShowPicture = true;
		View view = View.inflate(this, R.layout.act_photo_bottom_window, null);
		// Rebinds btn_camera, btn_album and btn_cancel to the newly inflated popup views, so the
		// labels set below and the dismiss in onClick act on this popup.
		ViewUtils.inject(this, view);
		if (R.id.btn_video == tag) {
			isShowPicture = false;
			btn_camera.setText("录制");
			btn_album.setText("视频库选择");
		}
		Animation animation = AnimationUtils.loadAnimation(this,
				com.baidu.navisdk.R.anim.nsdk_anim_cycle_interpolator);
		view.startAnimation(animation);
		final LinearLayout ll_popup = (LinearLayout) view
				.findViewById(R.id.pop_layout);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(this,
				com.baidu.navisdk.R.anim.nsdk_anim_fade_out));
		// The PopupWindow is built once and reused, and only its content view is replaced. A
		// non-null background is set so that focus and outside touches can dismiss it.
		if (mpopupSelectWindow == null) {
			mpopupSelectWindow = new PopupWindow(this);
			mpopupSelectWindow.setWidth(LayoutParams.MATCH_PARENT);
			// 160 dp converted to pixels, e.g. 480 pixels at a density of 3.0.
			mpopupSelectWindow.setHeight(dp2pxUtil.dip2px(this, 160));
			mpopupSelectWindow.setBackgroundDrawable(new BitmapDrawable());
			mpopupSelectWindow.setFocusable(true);
			mpopupSelectWindow.setOutsideTouchable(true);
		}
		mpopupSelectWindow.setContentView(view);
		// Shown at the bottom of the window that btn_picture belongs to.
		mpopupSelectWindow.showAtLocation(btn_picture, Gravity.BOTTOM, 0, 0);
		mpopupSelectWindow.update();
	}

	private void initData() {
		// Read fresh each time because login can happen while this screen is in the background;
		// the two push ids are sent with every post.
		userId = ApplicationConfig.USERID;
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		baiduUserId = sp.getString("baiduUserId", "");
		baiduChannelId = sp.getString("baiduChannelId", "");
		getWindowData();
		getData(true);
	}

	private void getWindowData() {
		RequestParams params = new RequestParams();
		// A logged-out user is sent as userId "0".
		if (TextUtils.isEmpty(userId)) {
			params.addBodyParameter("userId", "0");
		} else
			params.addBodyParameter("userId", userId);

		MyHttpUtils.loadData(
				HttpMethod.POST,
				ContentValue.SEND_CHECKHOT,
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						processWindowData(arg0.result);
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {

						// When the request fails, the form panel is hidden.
						formenDisplay();

						Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * If rcode is 1 and untreated is 0, the form panel opens itself with the grow animation. Any
	 * other rcode shows the panel at once without animation. A non-zero untreated leaves the panel
	 * as it is.
	 */
	private void processWindowData(String result) {

		try {
			Gson gson = new Gson();
			JSONObject jsonObject = new JSONObject(result);
			int rcode = jsonObject.optInt("rcode");
			if (rcode == 1) {
				JSONObject data = jsonObject.optJSONObject("data");
				int untreated = data.optInt("untreated");
				if (untreated == 0) {
					// The 300 ms delay lets layout finish, so getLocationOnScreen and getWidth
					// return real values; measuring earlier would give zero offsets.
					fram2.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							// Runs only while first is still true, so it does not repeat on later
							// onStart calls and does not overwrite offsets already measured by a
							// click.
							if (first) {
								start.getLocationOnScreen(location);
								startx = location[0] + start.getWidth() / 2;
								starty = location[1] + start.getHeight() / 2;

								fram2.getLocationOnScreen(location);
								fram2x = location[0] + fram2.getWidth() / 2;
								fram2y = location[1];

								x = startx;
								y = starty - fram2y;
								Log.d("daize", "start-" + fram2.getWidth());
								first = false;
								
								
								formDisplay();
								playWithbegin(fram2);
							}
							
						}
					}, 300);
					
					
				} 
			} else {
				formDisplay();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * With isRefresh true, the page number is reset and page 1 is requested. With false, the next
	 * page is requested, and only after a page-1 request has been started (TAG).
	 */
	private void getData(final boolean isRefresh) {
		if (isRefresh) {
			TAG = true;
			index = 1;
			RequestParams params = new RequestParams();
			params.addBodyParameter("systemIdentification", "1");
			if (TextUtils.isEmpty(userId)) {
				params.addBodyParameter("userId", "0");
			} else
				params.addBodyParameter("userId", userId);
			params.addBodyParameter("page", "1");

			MyHttpUtils.loadData(HttpMethod.POST,
					ContentValue.GET_MINSHENGTONGDAO_USER_RECODE,
					params, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							LogUtil.logZly("民生通道:" + arg0.result);
							processData(arg0.result, isRefresh);
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							LogUtil.logZly("minsheng:" + arg0.getMessage());
							Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT)
									.show();
							pslv.onPullUpRefreshComplete();
						}
					});
		} else {
			if (TAG) {
				RequestParams params = new RequestParams();
				params.addBodyParameter("systemIdentification", "1");
				if (TextUtils.isEmpty(userId)) {
					params.addBodyParameter("userId", "0");
				} else
					params.addBodyParameter("userId", userId);
				// Pre-increment: after page 1, the first pull-down asks for page 2 and the next
				// one for page 3; failures and empty replies lower index again.
				params.addBodyParameter("page", (++index) + "");

				MyHttpUtils.loadData(HttpMethod.POST,
						ContentValue.GET_MINSHENGTONGDAO_USER_RECODE,
						params, new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								LogUtil.logZly("民生通道:" + arg0.result);
								processData(arg0.result, isRefresh);
							}

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								// Rolls the page number back so the same page is requested again
								// next time.
								index--;
								Toast.makeText(getApplicationContext(), "网络请求失败",
										Toast.LENGTH_SHORT).show();
								pslv.onPullDownRefreshComplete();
							}
						});
			}
		}
	}

	/**
	 * rcode 1 merges the page into the list. rcode 120 and -1 mean no data and only roll back the
	 * page counter for next-page loads. Any other rcode changes nothing.
	 */
	protected void processData(String result, boolean isRefresh) {
		try {
			Gson gson = new Gson();
			JSONObject jsonObj = new JSONObject(result);
			int rcode = jsonObj.optInt("rcode");
			if (rcode == 1) {
				MstdRecodeDomain mstdRecodeDomain = gson.fromJson(result,
						MstdRecodeDomain.class);

				mstdRecodeItems = mstdRecodeDomain.data;
				if (mstdRecodeItems != null) {
					if (isRefresh) {
						// A page-1 load replaces the whole list, then moves the selection toward
						// the end of the list so the newest rows are in view.
						mstdRecodeLst.clear();
						for (int i = 0; i < mstdRecodeItems.size(); i++) {
							mstdRecodeLst.add(mstdRecodeItems.get(i));
						}
						pslv.getRefreshableView().setSelection(
								mstdRecodeItems.size());
					} else {
						// Walks the page from its last item to its first and inserts each one at
						// the front, so the page keeps its order above the older rows. For a page
						// [A, B, C], C goes in first, then B before it, then A, giving A, B, C
						// followed by the rows already there.
						for (int i = 0; i < mstdRecodeItems.size(); i++) {
							// Records whose liveId is "-1" are inserted only the first time one is
							// met; later ones are dropped.
							if (TextUtils.equals("-1",
									mstdRecodeItems.get(mstdRecodeItems.size()
											- i - 1).liveId)) {
								if (!isHaveFirst) {
									mstdRecodeLst
											.addFirst(mstdRecodeItems
													.get(mstdRecodeItems.size()
															- i - 1));
									isHaveFirst = true;
								}
							} else {
								mstdRecodeLst.addFirst(mstdRecodeItems
										.get(mstdRecodeItems.size() - i - 1));
							}
						}
					}
				}
				// The adapter is created on the first successful load; later loads only notify it.
				if (adapter == null) {
					adapter = new MstdAdapter();
					pslv.getRefreshableView().setAdapter(adapter);
					pslv.getRefreshableView().setSelection(
							pslv.getRefreshableView().getBottom());
				} else {
					adapter.notifyDataSetChanged();
				}
				// hasMoreData is turned off after every successful load, whatever the page size.
				pslv.setHasMoreData(false);
				pslv.onPullDownRefreshComplete();
				pslv.onPullUpRefreshComplete();
			} else if (rcode == 120) {
				// For a next-page request the page counter is rolled back; a page-1 request keeps
				// index at 1.
				if (!isRefresh)
					index--;
				pslv.setHasMoreData(false);
				pslv.onPullDownRefreshComplete();
				
			} else if (rcode == -1) {
				if (!isRefresh)
					index--;
				pslv.setHasMoreData(false);
				pslv.onPullDownRefreshComplete();
				pslv.onPullUpRefreshComplete();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * i picks the source: 0 posts the form panel's text to SEND_NEW_QUESTION, and 1 posts the
	 * bottom input to SEND_ASK_QUESTION. Any other value leaves the text empty, so only the "enter
	 * content" toast appears.
	 */
	private void sendAskQuestion(int i) {
		String url = "";
		String aks_question = "";
		if (i == 0) {
			url = ContentValue.SEND_NEW_QUESTION;
			aks_question = new_content.getText().toString().trim();
		} else if (i == 1) {
			url = ContentValue.SEND_ASK_QUESTION;
			aks_question = et_ask_question.getText().toString().trim();
		}

		// The text was trimmed, so input made only of whitespace is rejected without a request.
		if (TextUtils.isEmpty(aks_question))
			Toast.makeText(getApplicationContext(), "请输入内容", Toast.LENGTH_SHORT).show();
		else {

			RequestParams params = new RequestParams();
			params.addBodyParameter("pushType", "1");
			params.addBodyParameter("baiduUserid", baiduUserId);
			params.addBodyParameter("channelId", baiduChannelId);
			params.addBodyParameter("systemIdentification", "1");
			params.addBodyParameter("userId", userId);
			params.addBodyParameter("content", aks_question);
			// type 1 marks a text post; sendFileToService sends 2 for video and 3 for images, with
			// the same other fields.
			params.addBodyParameter("type", "1");

			MyHttpUtils.loadData(HttpMethod.POST, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							Toast.makeText(MinShengTongDaoActivity.this, "发送失败", Toast.LENGTH_SHORT)
									.show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							LogUtil.logZly("问题回复" + arg0.result);
							// Both inputs are cleared, whichever one was sent, and the record the
							// server returns is appended through dealResultData.
							et_ask_question.setText("");
							new_content.setText("");
							processAskQuestion(arg0.result);
						}
					});
		}
	}

	protected void processAskQuestion(String result) {
			dealResultData(result);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Cancelled picks are ignored; only RESULT_OK reaches doPhoto.
		if (resultCode == RESULT_OK) {
			doPhoto(requestCode, data);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Turns the chosen media into a file path through the MediaStore DATA column and uploads it.
	 * isShowPicture decides the branch first and the request code second, so in photo mode both
	 * camera and album results take the image path.
	 */
	private void doPhoto(int requestCode, Intent data) {
		if (isShowPicture) {
			if (requestCode == SELECT_PIC_BY_PICK_PHOTO) // 从相册取图片，有些手机有异常需对返回数据进行检验
			{
				// The camera case skips this check and queries the photoUri that startCamera
				// inserted.
				if (data == null) {
					Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
					photoUri = null;
					return;
				} else {

					photoUri = data.getData();
					if (photoUri == null) {
						Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG)
								.show();
						photoUri = null;
						return;
					}
				}
			}
			String[] pojo = { MediaStore.Images.Media.DATA };

			ContentResolver contentResolver = MinShengTongDaoActivity.this
					.getContentResolver();
			// Querying the DATA column gives the file's absolute path on storage.
			Cursor cursor = contentResolver.query(photoUri, pojo, null, null, null);
			picPath = null;// 查不到时不沿用上次选的文件
			if (cursor != null) {
				int columnIndex = cursor
						.getColumnIndexOrThrow(pojo[0]);
				cursor.moveToFirst();
				picPath = cursor.getString(columnIndex);
				// 如果不关闭，在Android 4.0之前的版本会引起CursorLeakage
				cursor.close();
			}
			LogUtil.logZly("imagePath = " + picPath);
			// Images are uploaded with type 3.
			sendPictureToService(picPath, 3);
		} else if (requestCode == SELECT_PIC_BY_PICK_VIDEO) {
			// Cleared first so a failed pick does not leave the previous video's URI behind.
			photoUri_vedio = null;
			if (data == null) {
				Toast.makeText(this, "选择视频文件出错", Toast.LENGTH_LONG).show();
				return;
			} else {
				photoUri_vedio = data.getData();
				if (photoUri_vedio == null) {
					Toast.makeText(this, "选择视频文件出错", Toast.LENGTH_LONG).show();
					return;
				}
			}
			String[] proj = { MediaStore.Video.Media.DATA };

			ContentResolver contentResolver = MinShengTongDaoActivity.this
					.getContentResolver();

			Cursor cursor = null;
			if (photoUri_vedio == null)
				cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, null, null, "title");
			else
				cursor = contentResolver.query(photoUri_vedio, proj, null,
						null, null);
			picPath = null;// 查不到时不沿用上次选的文件
			if (cursor != null) {
				cursor.moveToFirst();
				picPath = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
				cursor.close();
			}

			// Videos are uploaded with type 2.
			sendPictureToService(picPath, 2);
		} else if (requestCode == SELECT_PIC_BY_TAKE_VEDIO) {
			Uri take_uri = data.getData();
			// For a recorded video, the returned URI is read for its DATA column;
			// Images.ImageColumns.DATA is the same column name inherited from MediaColumns.
			Cursor cursor = managedQuery(take_uri, null, null, null, null);
			cursor.moveToFirst();
			cursor.getCount();
			String recordedVideoFilePath = cursor.getString(cursor
					.getColumnIndex(MediaStore.Images.ImageColumns.DATA));

			sendPictureToService(recordedVideoFilePath, 2);

		}
	}

	/**
	 * Registers this activity as the UploadUtil listener, so preDialog, setDialogProgress,
	 * uploadResult and closeDialog arrive here. It then passes the path and type to
	 * sendFileToService, which makes the request.
	 */
	private void sendPictureToService(final String picPath, int type) {
		UploadUtil uploadUtil = UploadUtil.getInstance();
		uploadUtil.setUploadSucessResultListener(this);
		Map<String, String> params = new HashMap<String, String>();
		params.put("pushType", "1");
		params.put("baiduUserid", baiduUserId);
		params.put("channelId", baiduChannelId);
		params.put("systemIdentification", "1");
		params.put("userId", userId);
		params.put("content", "");
		params.put("type", type + "");

		sendFileToService(picPath, type);
	}

	//显示上传进度条
	private void showUploadFileDialog() {
		// A new dialog is created for each upload, with progress from 0 to 100 percent; its cancel
		// button only dismisses the dialog.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMax(100);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setTitle("正在上传.....");
		progressDialog.setButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				progressDialog.dismiss();
			}
		});
		progressDialog.show();
		// Not cancelable, so the back key cannot close it and the cancel button is the only way
		// for the user to close it.
		progressDialog.setCancelable(false);
	}

	/**
	 * Closes the progress dialog and the picker popup, then appends the returned record in the
	 * same way as a text post.
	 */
	@Override
	public void uploadResult(String result) {
		LogUtil.logZly("返回结果: " + result);
		progressDialog.dismiss();
		mpopupSelectWindow.dismiss();
		dealResultData(result);
	}
	
	/**
	 * Expects rcode 1 with a data object holding one record; that record is appended at the end
	 * and the list is moved down. Empty input and other rcodes change nothing.
	 */
	public void dealResultData(String successResult) {
		if (!TextUtils.isEmpty(successResult)) {
			try {
				JSONObject jsonObject = new JSONObject(successResult);
				int rcode = jsonObject.optInt("rcode");
				if (rcode == 1) {
					Gson gson = new Gson();
					JSONObject jsondata = jsonObject.optJSONObject("data");
					MstdRecodeItem fromJson = gson.fromJson(jsondata.toString(), MstdRecodeItem.class);
					mstdRecodeLst.addLast(fromJson);
					if (adapter == null) {
						adapter = new MstdAdapter();
						pslv.getRefreshableView().setAdapter(adapter);
					} else
						adapter.notifyDataSetChanged();
					pslv.getRefreshableView().setSelection(
							pslv.getRefreshableView().getBottom());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}
	
	@Override
	public void preDialog() {
		showUploadFileDialog();
	}

	@Override
	public void setMaxProgress(long maxSize) {
		// Only the byte total is stored; the dialog's scale stays at 0 to 100.
		fileSize = maxSize;
		progressDialog.setMax(100);
	}

	@Override
	public void setDialogProgress(long progress) {
		// Progress becomes a percentage by dividing it by one hundredth of the total. With
		// fileSize 2,000,000, pre is 20,000, and 1,000,000 bytes sent shows 50.
		float pre = (float)(fileSize / 100);
		int curentProg = (int) (progress / pre);
		LogUtil.logZly("pre = " + pre + ",curenntProg= " + curentProg);
		progressDialog.setProgress(curentProg);
		// When 100 is reached, a separate thread closes the dialog after 1.5 seconds.
		if (curentProg == 100) {
			new Thread() {
				@Override
				public void run() {
					SystemClock.sleep(1500);
					progressDialog.dismiss();
				}
			}.start();
		}
	}

	@Override
	public void closeDialog() {
		// Called when the file is too large to upload; closes both the dialog and the popup.
		Toast.makeText(this, "文件过大,无法上传", Toast.LENGTH_SHORT).show();
		progressDialog.dismiss();
		mpopupSelectWindow.dismiss();
	}

	/**
	 * Draws mstdRecodeLst with one layout per view type. Type 1 is a reply on the left, type 2 a
	 * text question on the right, and types 3 and 4 are media questions on the right that share
	 * one layout.
	 */
	class MstdAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mstdRecodeLst.size();
		}

		@Override
		public Object getItem(int arg0) {
			return mstdRecodeLst.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public int getItemViewType(int position) {
			MstdRecodeDomain.MstdRecodeItem mstdRecodeItem = mstdRecodeLst
					.get(position);
			// recordType and askQuestionType are numeric strings, and a non-numeric value throws
			// NumberFormatException here. recordType 2 gives type 1. recordType 1 with
			// askQuestionType 1, 2 or 3 gives type 2, 3 or 4. Everything else gives 0.
			int recordType = Integer.parseInt(mstdRecodeItem.recordType);
			int type = 0;
			if (recordType == 1) {
				int askQuestionType = Integer
						.parseInt(mstdRecodeItem.askQuestionType);
				if (askQuestionType == 1)
					type = 2;
				else if (askQuestionType == 2)
					type = 3;
				else if (askQuestionType == 3)
					type = 4;
			} else if (recordType == 2) {
				type = 1;
			}
			return type;
		}

		@Override
		public int getViewTypeCount() {
			// Five types cover the values 0 to 4 that getItemViewType returns; ListView needs
			// every type to be below this count.
			return 5;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder1 vh1 = null;
			ViewHolder2 vh2 = null;
			ViewHolder3 vh3 = null;
			ViewHolder4 vh4 = null;
			int type = getItemViewType(position);
			// A row is inflated and its holder stored as the tag only when no recycled view is
			// offered. ListView recycles views by type, so a recycled view already carries the
			// holder for its type.
			if (convertView == null) {
				switch (type) {
				case 1:
					vh1 = new ViewHolder1();
					convertView = View.inflate(MinShengTongDaoActivity.this,
							R.layout.mstd_lv_left, null);
					vh1.ly_huifu = convertView.findViewById(R.id.ly_huifu);
					vh1.iv_left = (ImageView) convertView
							.findViewById(R.id.mstd_iv_left);
					vh1.tv_left_name = (TextView) convertView
							.findViewById(R.id.mstd_tv_left_name);
					vh1.tv_left_date = (TextView) convertView
							.findViewById(R.id.mstd_tv_date_left);
					vh1.tv_left_content = (TextView) convertView
							.findViewById(R.id.mstd_tv_content_left);
					vh1.tv_ask_left_pl = (TextView) convertView.findViewById(R.id.tv_ask_left_pl);
					vh1.tv_question_bianhao = (TextView) convertView.findViewById(R.id.tv_ask_left_id);
					convertView.setTag(vh1);
					break;
				case 2:
					vh2 = new ViewHolder2();
					convertView = View.inflate(MinShengTongDaoActivity.this,
							R.layout.mstd_lv_right, null);
					vh2.iv_right = (ImageView) convertView
							.findViewById(R.id.mstd_iv_right);
					vh2.tv_right_name = (TextView) convertView
							.findViewById(R.id.mstd_tv_name_right);
					vh2.tv_right_date = (TextView) convertView
							.findViewById(R.id.mstd_tv_date_right);
					vh2.tv_right_content = (TextView) convertView
							.findViewById(R.id.mstd_tv_content_right);
					vh2.tv_question_bianhao = (TextView) convertView.findViewById(R.id.tv_ask_right_id);
					convertView.setTag(vh2);
					break;
				case 3:
					vh3 = new ViewHolder3();
					convertView = View.inflate(MinShengTongDaoActivity.this,
							R.layout.mstd_lv_right_img, null);
					vh3.iv_right_icon = (ImageView) convertView.findViewById(R.id.mstd_iv_right);
					vh3.tv_right_name = (TextView) convertView.findViewById(R.id.mstd_tv_name_right);
					vh3.tv_right_date = (TextView) convertView.findViewById(R.id.mstd_tv_date_right);
					vh3.iv_content = (ImageView) convertView.findViewById(R.id.mstd_recode_img);
					vh3.tv_question_bianhao = (TextView) convertView.findViewById(R.id.tv_ask_right_id);
					convertView.setTag(vh3);
					break;
				case 4:
					vh4 = new ViewHolder4();
					convertView = View.inflate(MinShengTongDaoActivity.this,
							R.layout.mstd_lv_right_img, null);
					vh4.iv_right_icon = (ImageView) convertView
							.findViewById(R.id.mstd_iv_right);
					vh4.tv_right_name = (TextView) convertView
							.findViewById(R.id.mstd_tv_name_right);
					vh4.tv_right_date = (TextView) convertView
							.findViewById(R.id.mstd_tv_date_right);
					vh4.iv_vedio = (ImageView) convertView
							.findViewById(R.id.mstd_recode_img);
					vh4.tv_question_bianhao = (TextView) convertView.findViewById(R.id.tv_ask_right_id);
					convertView.setTag(vh4);
					break;
				default:
					break;
				}
			} else {
				switch (type) {
				case 1:
					vh1 = (ViewHolder1) convertView.getTag();
					break;
				case 2:
					vh2 = (ViewHolder2) convertView.getTag();
					break;
				case 3:
					vh3 = (ViewHolder3) convertView.getTag();
					break;
				case 4:
					vh4 = (ViewHolder4) convertView.getTag();
					break;
				default:
					break;
				}
			}

			MstdRecodeDomain.MstdRecodeItem mstdRecodeItem = mstdRecodeLst
					.get(position);
			switch (type) {
			case 1:

				// replyType 2 shows the rating area of a reply row.
				if (Integer.parseInt(mstdRecodeItem.replyType) == 2) {
					vh1.ly_huifu.setVisibility(View.VISIBLE);

				} else
					vh1.ly_huifu.setVisibility(View.GONE);

				vh1.tv_left_name.setText(mstdRecodeItem.recordName);
				// Only the first 16 characters of the time are shown, so recordTime must be at
				// least that long.
				vh1.tv_left_date.setText(mstdRecodeItem.recordTime.substring(0,
						16));
				vh1.tv_left_content
						.setText(mstdRecodeItem.livelihoodContent);
				
				// liveId "0" shows no question number; the text is still reset so a recycled row
				// does not keep an old number.
				if (!mstdRecodeItem.liveId.equals("0")){
					vh1.tv_question_bianhao.setText("问题编号 【"+mstdRecodeItem.liveId+"】");
				}else
					vh1.tv_question_bianhao.setText("");

				// satisfaction is parsed as a float and truncated, so "100.0" reads as 100
				// (satisfied). 0 means not satisfied, and -1 means not yet rated, which
				// onItemClick turns into the rating dialog.
				if((int)Float.parseFloat(mstdRecodeItem.satisfaction) == 100  ) {
					vh1.tv_ask_left_pl.setText("您对此回答的评分为：满意");
				}else if((int)Float.parseFloat(mstdRecodeItem.satisfaction) == 0 ){
					vh1.tv_ask_left_pl.setText("您对此回答的评分为:不满意");
				}else if((int)Float.parseFloat(mstdRecodeItem.satisfaction) == -1){
					vh1.tv_ask_left_pl.setText("请您对此回答评分 : 满意   不满意");
				}

				bitmapUtils.display(vh1.iv_left, Utils.matchImgUrl(mstdRecodeItem.iconUrl));
				break;
			case 2:
				vh2.tv_right_name.setText(mstdRecodeItem.recordName);
				vh2.tv_right_date.setText(mstdRecodeItem.recordTime.substring(0,
						16));
				vh2.tv_right_content.setText(mstdRecodeItem.livelihoodContent);

				if (!mstdRecodeItem.liveId.equals("0")){
					vh2.tv_question_bianhao.setText("问题编号 【"+mstdRecodeItem.liveId+"】");
				}else
					vh2.tv_question_bianhao.setText("");

				// Without an icon URL, a bundled grey drawable is set as the background.
				if (TextUtils.isEmpty(mstdRecodeItem.iconUrl))
					vh2.iv_right.setBackground(getResources().getDrawable(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_satellite_gray));
				else
					bitmapUtils.display(vh2.iv_right,Utils.matchImgUrl(mstdRecodeItem.iconUrl));
				break;
			case 3:
				vh3.tv_right_name.setText(mstdRecodeItem.recordName);
				vh3.tv_right_date.setText(mstdRecodeItem.recordTime
						.substring(0, 16));
				// For askQuestionType 2 the content is not loaded as an image. A fixed picture
				// marks the row as media, and tapping the row plays the video.
				if (!TextUtils.isEmpty(mstdRecodeItem.livelihoodContent)) {
					vh3.iv_content.setBackground(getResources().getDrawable(R.drawable.vedio_picture));
				}

				if (TextUtils.isEmpty(mstdRecodeItem.iconUrl))
					vh3.iv_right_icon.setBackground(getResources().getDrawable(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_satellite_gray));
				else
					bitmapUtils.display(vh3.iv_right_icon, Utils.matchImgUrl(mstdRecodeItem.iconUrl));

				if (!mstdRecodeItem.liveId.equals("0")){
					vh3.tv_question_bianhao.setText("问题编号 【"+mstdRecodeItem.liveId+"】");
				}else
					vh3.tv_question_bianhao.setText("");
				
				break;
			case 4:
				vh4.tv_right_name.setText(mstdRecodeItem.recordName);
				vh4.tv_right_date.setText(mstdRecodeItem.recordTime
						.substring(0, 16));
				// For askQuestionType 3 the content is an image path, which is loaded as the
				// thumbnail.
				bitmapUtils.display(vh4.iv_vedio,
						Utils.matchImgUrl(mstdRecodeItem.livelihoodContent));

				if (TextUtils.isEmpty(mstdRecodeItem.iconUrl))
					vh4.iv_right_icon.setBackground(getResources().getDrawable(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_satellite_gray));
				else
					bitmapUtils.display(vh4.iv_right_icon, Utils.matchImgUrl(mstdRecodeItem.iconUrl));

				if (!mstdRecodeItem.liveId.equals("0")){
					vh4.tv_question_bianhao.setText("问题编号 【"+mstdRecodeItem.liveId+"】");
				}else
					vh4.tv_question_bianhao.setText("");
				break;
			default:
				break;
			}

			return convertView;
		}

	}
	
	/**
	 * Handles the panel controls. start expands the panel, submit collapses it and posts its text,
	 * and a tap on the surrounding area (relative or middle) only collapses it.
	 */
	private View.OnClickListener btnOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (first) {
				// Measured on the first click, or earlier by the delayed task in
				// processWindowData. x is the screen x of the button's centre, and y is the
				// vertical distance from the panel's top to that centre. A button centred at (640,
				// 120) and a panel top at 300 give x = 640 and y = -180.
				start.getLocationOnScreen(location);
				startx = location[0] + start.getWidth() / 2;
				starty = location[1] + start.getHeight() / 2;

				fram2.getLocationOnScreen(location);
				fram2x = location[0] + fram2.getWidth() / 2;
				fram2y = location[1];

				x = startx;
				y = starty - fram2y;
				Log.d("daize", "start-" + fram2.getWidth());
				first = false;
			}

			if (v.getId() == R.id.start) { // start按钮被点击
				formDisplay();
				playWithbegin(fram2);
			} else if (v.getId() == R.id.submit) {
				// The panel collapses even when the user is not logged in; only the post depends
				// on the login check.
				playWithAfter(fram2);
				if (checkLoginStatus()) {
					sendAskQuestion(0);
					KeyBoardUtils.closeKeybord(et_ask_question, MinShengTongDaoActivity.this);
				}
			} else if (v.getId() == R.id.btn_back) {
				onBackPressed();
			} else if (v.getId() == R.id.relative) {
				playWithAfter(fram2);
			} else if (v.getId() == R.id.middle) {
				playWithAfter(fram2);
			}

		}
	};
	
	private int startx,starty;
	private int fram2x,fram2y;

	/**
	 * 底部的显示
	 */
	private void formDisplay() {
		fram2.setVisibility(View.VISIBLE);
		middle.setVisibility(View.VISIBLE);
	}
	
	private void formenDisplay(){
		fram2.setVisibility(View.GONE);
		middle.setVisibility(View.GONE);
	}

	// 从按钮位置平移并放大显示
	public void playWithbegin(View view) {
		// Grows the panel out of the start button. The pivot is the panel's top-left corner, which
		// starts at scale zero at offset (x, y) and moves to (0, 0) while growing to full size.
		ObjectAnimator scaleAnimX = ObjectAnimator.ofFloat(view, "scaleX", 0f, 1f);
		ObjectAnimator scaleAnimY = ObjectAnimator.ofFloat(view, "scaleY", 0f, 1f);
		view.setPivotX(0);
		view.setPivotY(0);

		ObjectAnimator translationAnim = ObjectAnimator.ofFloat(view, "translationX", x, 0);
		ObjectAnimator translationAnim1 = ObjectAnimator.ofFloat(view, "translationY", y, 0);

		AnimatorSet animSet = new AnimatorSet();
		// The chained play(...).with(...) calls make all four animators start together, so they
		// run in parallel for 250 ms.
		animSet.play(scaleAnimX).with(scaleAnimY);
		animSet.play(scaleAnimY).with(translationAnim);
		animSet.play(translationAnim).with(translationAnim1);
		animSet.setDuration(250);
		animSet.setInterpolator(new LinearInterpolator());
		animSet.start();
		// The start button is hidden while the panel is open and appears again when playWithAfter
		// finishes.
		start.setVisibility(View.INVISIBLE);
		isplay = true;
	}

	// 缩小并平移回按钮位置
	public void playWithAfter(View view) {
		// Only an expanded panel is collapsed, so repeated taps on the surrounding area do
		// nothing.
		if (isplay) {
			ObjectAnimator scaleAnimX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0f);
			ObjectAnimator scaleAnimY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0f);
			view.setPivotX(0);
			view.setPivotY(0);

			ObjectAnimator.ofFloat(view, "Rotation", 0, 360);

			ObjectAnimator translationAnim = ObjectAnimator.ofFloat(view, "translationX", 0, x);
			ObjectAnimator translationAnim1 = ObjectAnimator.ofFloat(view, "translationY", 0, y);

			AnimatorSet animSet = new AnimatorSet();
			animSet.play(scaleAnimX).with(scaleAnimY);
			animSet.play(scaleAnimY).with(translationAnim);
			animSet.play(translationAnim).with(translationAnim1);
			animSet.setDuration(250);
			animSet.setInterpolator(new LinearInterpolator());
			animSet.start();

			// The listener is added after start(), which still works because the animation ends
			// later. The panel is hidden only then, so it stays visible while it shrinks.
			scaleAnimX.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animator) {
					super.onAnimationEnd(animator);
					start.setVisibility(View.VISIBLE);
					formenDisplay();
				}
			});

			isplay = false;
		}
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the unspecified action (value 0) sends the bottom input; returning false lets the
		// editor's default handling continue.
		switch (actionId) {
		case EditorInfo.IME_ACTION_UNSPECIFIED:
			sendAskQuestion(1);
			KeyBoardUtils.closeKeybord(et_ask_question, this);
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * HASH_MAIN "NOT_MAIN" opens MainActivity before finishing; "HAS_MAIN" or a missing value only
	 * finishes. Any other value leaves the screen open.
	 */
	private void back() {
		if (!TextUtils.isEmpty(HASH_MAIN)) {
			if (HASH_MAIN.equals("NOT_MAIN")) {
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				finish();
			} else if (HASH_MAIN.equals("HAS_MAIN")) {
				finish();
			}
		} else
			finish();

	}

	/**
	 * Login is judged only by a non-empty ApplicationConfig.USERID. When it is missing, the login
	 * dialog is shown, the keyboard is closed, and false tells the caller to skip its action.
	 */
	private boolean checkLoginStatus() {
		boolean flag = true;
		if (TextUtils.isEmpty(ApplicationConfig.USERID)) {
			// 未登录
			DialogUtil.showLoginDialog(MinShengTongDaoActivity.this);
			KeyBoardUtils.closeKeybord(et_ask_question, getApplicationContext());
			flag = false;
		}
		return flag;
	}

	/**
	 * 把设备中的图片或者视频发送到服务器
	 */
	public void sendFileToService(String picPath , int type ){
		// Type 2 selects the video wording for the error toast; any other type uses the image
		// wording.
		if (TextUtils.isEmpty(picPath)) {// 媒体库里没有这个文件的路径
			Toast.makeText(getApplicationContext(), type == 2 ? "选择视频文件出错" : "选择图片文件出错", Toast.LENGTH_SHORT).show();
			return;
		}
		// 显示进度条
		showUploadFileDialog();
		File uploadFile = new File(picPath);
		long length = uploadFile.length();
		// Files above 100 MiB (104,857,600 bytes) are refused before any request, and the dialog
		// just shown is closed again.
		if( length > 100 * 1024 * 1024 ){
			progressDialog.dismiss();
			Toast.makeText(getApplicationContext(),"上传文件过大",Toast.LENGTH_SHORT).show();
			return;
		}
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("pushType", "1");
		params.addBodyParameter("baiduUserid", baiduUserId);
		params.addBodyParameter("channelId", baiduChannelId);
		params.addBodyParameter("systemIdentification", "1");
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("content", "");
		params.addBodyParameter("type", type+"");
		
		// The File is attached as a multipart part named fileName and sent to the same endpoint as
		// text questions.
		params.addBodyParameter("fileName", uploadFile);
				
		MyHttpUtils.loadData(
				HttpMethod.POST,
				ContentValue.SEND_ASK_QUESTION,
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(getApplicationContext(),"上传文件失败",Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// The dialog is closed here and again in uploadResult, which prcData calls
						// and which also appends the returned record.
						progressDialog.dismiss();
						LogUtil.logZly("resultStr = " + arg0.result);
						// 发送成功---
						prcData(arg0.result);
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						LogUtil.logZly("total = " + total + ",current = " + current);
						// The percentage is current divided by one hundredth of the total, so a
						// total of 5,000,000 and a current of 2,500,000 give 50.
						int pre = (int) (total / 100);
						if (current <=total)
						progressDialog.setProgress((int) (current / pre));
					}

					@Override
					public void onCancelled() {
						super.onCancelled();
					}
				});
		
	}

	protected void prcData(String result) {
		this.uploadResult(result);
	}

	// 接收tongdao中的图片或者视频
		private Uri photoUri_vedio;

	@ViewInject(R.id.ly_loading)
	private View ly_loading;

	/**
	 * The current rating dialog, kept in a field so the button handlers created in showMarkDialog
	 * can dismiss it.
	 */
	private Dialog pingfen_dialog;

	/**
	 * Holders cache each row's views by type. ViewHolder3 and ViewHolder4 use the same layout, but
	 * they use mstd_recode_img as a media placeholder or as an image thumbnail.
	 */
	class ViewHolder1 {
		// 外层
		public View ly_huifu;

		public ImageView iv_left;
		public TextView tv_left_name;
		public TextView tv_left_date;
		public TextView tv_left_content;
		public TextView tv_ask_left_pl;
		public TextView tv_question_bianhao;
	}

	class ViewHolder2 {
		public ImageView iv_right;
		public TextView tv_right_name;
		public TextView tv_right_date;
		public TextView tv_right_content;
		public TextView tv_question_bianhao;
	}

	class ViewHolder3 {
		public ImageView iv_content;

		public ImageView iv_right_icon;
		public TextView tv_right_name;
		public TextView tv_right_date;
		public TextView tv_question_bianhao;
	}

	class ViewHolder4 {
		public ImageView iv_vedio;

		public ImageView iv_right_icon;
		public TextView tv_right_name;
		public TextView tv_right_date;
		public TextView tv_question_bianhao;
	}

	/**
	 * A tap on a reply (replyType 2) that is not yet rated (satisfaction -1) opens the rating
	 * dialog. A tap on a question with askQuestionType 2 plays the video at BASE_URL plus the
	 * stored path, and type 3 shows the image full size in a dialog that closes when tapped.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		MstdRecodeItem mstdRecodeItem = mstdRecodeLst.get(position);
		int replyType = Integer.parseInt(mstdRecodeItem.replyType);
		int askQuestionType = Integer.parseInt(mstdRecodeItem.askQuestionType);
		if (replyType == 2) {
			int satisfaction = (int) Float.parseFloat(mstdRecodeItem.satisfaction);
			
			if (satisfaction == -1) {
				showMarkDialog(mstdRecodeItem);
				
			}
			
		} else {

			if (askQuestionType == 2) {
				String videoFile = ContentValue.BASE_URL
						+ mstdRecodeItem.livelihoodContent;
				Uri uri = Uri.parse(videoFile);
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				intent.setDataAndType(uri, "video/mp4");
				startActivity(intent);
			} else if (askQuestionType == 3) {
				String url = Utils.matchImgUrl(mstdRecodeItem.livelihoodContent);
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View dialogView = inflater.inflate(R.layout.scale_image, null);
				ImageView img = (ImageView) dialogView
						.findViewById(R.id.iv_scale_img);
				bitmapUtils.display(img, url);
				final Dialog dialog = new Dialog(this, R.style.dialog);
				dialog.setContentView(dialogView);
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);
				Window dialogWindow = dialog.getWindow();
				LayoutParams lp = dialogWindow.getAttributes();
				dialogWindow.setAttributes(lp);
				dialog.show();
				img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
		}

	}



	/**
	 * Offers satisfied (100) and not satisfied (0), the same values getView maps back to text;
	 * cancel only closes the dialog.
	 */
	private void showMarkDialog(final MstdRecodeItem mstdRecodeItem) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view_pf = inflater.inflate(R.layout.mstd_pingfen_dialog, null);
		TextView btn_pf_manyi = (TextView) view_pf.findViewById(R.id.btn_pf_manyi);
		TextView btn_pf_bumanyi = (TextView) view_pf.findViewById(R.id.btn_pf_bumanyi);
		TextView btn_pf_cancel = (TextView) view_pf.findViewById(R.id.btn_pf_cancel);
		pingfen_dialog = new Dialog(this, R.style.dialog);
		pingfen_dialog.setContentView(view_pf);
		pingfen_dialog.setCancelable(true);
		pingfen_dialog.setCanceledOnTouchOutside(true);
		Window dialogWindow = pingfen_dialog.getWindow();
		LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setAttributes(lp);
		pingfen_dialog.show();

		btn_pf_bumanyi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendPingFengData(mstdRecodeItem.rlhId, userId, 0);
				pingfen_dialog.dismiss();
			}
		});
		btn_pf_manyi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendPingFengData(mstdRecodeItem.rlhId, userId, 100);
				pingfen_dialog.dismiss();
			}
		});
		btn_pf_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pingfen_dialog.dismiss();
			}
		});
	}

	/**
	 * On any successful response the server's msg is shown and page 1 is reloaded, so the rated
	 * row shows its new rating text.
	 */
	protected void sendPingFengData(final String rlhId, String userId, int i) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("rlh_id", rlhId);
		params.addBodyParameter("user_id", userId);
		params.addBodyParameter("rlh_satisfaction", i + "");
		MyHttpUtils.loadData(HttpMethod.POST,
				ContentValue.SEND_PINGFEN_DATA,
				params, new RequestCallBack<String>(){
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							String msg = jsonObject.optString("msg");
							Toast.makeText(MinShengTongDaoActivity.this, "评分"+msg, Toast.LENGTH_SHORT).show();
							getData(true);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(MinShengTongDaoActivity.this, "评分失败", Toast.LENGTH_SHORT).show();
					}
				});
	}

}
