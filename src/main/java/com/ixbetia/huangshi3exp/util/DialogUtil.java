/*
 * Builds and shows the app's dialogs, each from an inflated layout with the dialog style and a
 * window size derived from ApplicationConfig.WIDTH_WIN and HEIGHT_WIN. Every method except the
 * loading one creates a fresh Dialog per call. Each wires button listeners that either dismiss,
 * start another activity, or post a form through MyHttpUtils and react to the "rcode" field of the
 * JSON reply. Only the loading dialog lives in static fields, so repeated show and hide calls act
 * on one instance. The article, collect and settings handlers read static state from
 * DetailContentFragmentActivity (id, tableType, sv) and ApplicationConfig.USERID, so that state
 * must be filled before those dialogs are opened.
 */
package com.ixbetia.huangshi3exp.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.obvinix.xhjyM.act_new.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.ixbetia.huangshi3exp.main.content.detail.DetailContentFragmentActivity;
import com.ixbetia.huangshi3exp.me.ChangePasswordActivity;
import com.ixbetia.huangshi3exp.me.LoginActivity;
import com.ixbetia.huangshi3exp.me.PersonDetailActivity;
import com.ixbetia.huangshi3exp.topic.TopicDetailAndCommentActivity;
import com.ixbetia.huangshi3exp.topic.TopicListBean;
import com.ixbetia.huangshi3exp.view.wheelview.NumericWheelAdapter;
import com.ixbetia.huangshi3exp.view.wheelview.WheelView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogUtil {
	/**
	 * Single loading dialog shared by every showLoadingDialog call; it is built lazily and rebuilt
	 * only under the condition at the top of that method.
	 */
	private static Dialog loadingDialog;
	/**
	 * Context the current loadingDialog was built with, compared by reference to decide whether a
	 * different host needs its own dialog.
	 */
	private static Context loadingContext;
	/**
	 * Root of the loading layout, kept so later calls can replace the tv_loading text without
	 * inflating again.
	 */
	private static RelativeLayout view_dialog_loading;

	/* 加载提示框 */
	public static void showLoadingDialog(Context context, boolean isShow,
			String text) {
		// Rebuild when no dialog exists yet, or when showing for a different Context while the old
		// one is hidden. A dialog already on screen is reused even for another Context, and a hide
		// call never rebuilds once a dialog exists. The very first call builds one even with
		// isShow false, because loadingDialog is still null.
		if (loadingDialog == null || (isShow && loadingContext != context
				&& !loadingDialog.isShowing())) {
			// Remembering the host makes the next show call from the same Context skip this block
			// and reuse the dialog.
			loadingContext = context;
			LayoutInflater inflater_loading = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view_dialog_loading = (RelativeLayout) inflater_loading.inflate(
					R.layout.dialog_layout_loading, null);
			loadingDialog = new Dialog(context, R.style.dialog);
			loadingDialog.setContentView(view_dialog_loading);
			// Outside taps do not close it; it goes away only through a later call with isShow
			// false.
			loadingDialog.setCanceledOnTouchOutside(false);
			WindowManager.LayoutParams p = loadingDialog.getWindow()
					.getAttributes();
			// Both sides come from the window width: 40% high and 50% wide, e.g. WIDTH_WIN 1080
			// gives 432 px high by 540 px wide.
			p.height = (int) (ApplicationConfig.WIDTH_WIN * 0.4);
			p.width = (int) (ApplicationConfig.WIDTH_WIN * 0.5);
			Window window = loadingDialog.getWindow();
			// The window type is set to TYPE_SYSTEM_ALERT and then the size and centred gravity
			// are applied to the same window.
			window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			window.setAttributes(p);
			window.setGravity(Gravity.CENTER);
		}
		if (isShow) {
			// Null or empty text falls back to the default label, so a shown dialog never keeps
			// the text of an earlier call.
			if (!TextUtils.isEmpty(text)) {
				((TextView) view_dialog_loading.findViewById(R.id.tv_loading))
						.setText(text);
			} else {
				((TextView) view_dialog_loading.findViewById(R.id.tv_loading))
						.setText("正在加载中...");
			}
			loadingDialog.show();
		} else {
			// A hide call on a dialog that is not showing does nothing.
			if (loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
		}
	}

	/**
	 * 评论内容Dialog
	 * 
	 * @param id
	 * @param tableType
	 * @param commentId
	 */
	public static void showCommentNewsDialog(final Context context,
			final String id, final String tableType, final String commentId) {
		// 外层包装容器
		LayoutInflater inflater_dialog = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The root is final because the publish and back listeners, and the network callback
		// inside them, all slide it out later.
		final LinearLayout view_comment_news = (LinearLayout) inflater_dialog
				.inflate(R.layout.dialog_comment_news, null);
		final Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(view_comment_news);
		// An outside tap cancels the dialog directly, without the slide-out animation or the
		// keyboard close that both buttons perform.
		dialog.setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		// Full-width sheet 23% of the screen high, e.g. HEIGHT_WIN 1920 gives 441 px, pinned to
		// the bottom by the gravity below.
		p.height = (int) (ApplicationConfig.HEIGHT_WIN * 0.23);
		p.width = ApplicationConfig.WIDTH_WIN;
		Window window = dialog.getWindow();
		window.setAttributes(p);
		window.setGravity(Gravity.BOTTOM);
		// The dialog is shown first and only then is its content handed to AnimationController's
		// slide-in.
		dialog.show();
		AnimationController.slideInBottom(view_comment_news, 300, 0);

		final EditText et_comment_content = (EditText) view_comment_news
				.findViewById(R.id.et_comment_content);
		TextView tv_title = (TextView) view_comment_news
				.findViewById(R.id.tv_title);
		tv_title.setText("评论");

		// 打开软键盘
		KeyBoardUtils.openKeybord(et_comment_content, context);
		// 评论发布
		view_comment_news.findViewById(R.id.bt_right).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Trimming makes whitespace-only input count as empty, so it is rejected
						// with a toast and nothing is sent.
						String comment_content = et_comment_content.getText()
								.toString().trim();
						if (TextUtils.isEmpty(comment_content)) {
							ToastUtil.showShort(context, "评论内容不能为空");
						} else {
							sendComment(comment_content);
						}
					}

					/* 提交评论 */
					private void sendComment(String comment_content) {
						// Form body: relation_id and comment_type come from the caller, user_id
						// from ApplicationConfig.USERID, and system_identification is always "1".
						RequestParams params = new RequestParams();
						params.addBodyParameter("relation_id", id);
						params.addBodyParameter("comment_type", tableType);
						params.addBodyParameter("user_id", ApplicationConfig.USERID);
						params.addBodyParameter("system_identification", "1");
						// replycomment_id is added only when commentId is non-empty, so a null or
						// empty commentId posts a top-level comment instead of a reply.
						if (!TextUtils.isEmpty(commentId)) {// 有父评论内容
							params.addBodyParameter("replycomment_id", commentId);
						}
						params.addBodyParameter("comment_content", comment_content);
						MyHttpUtils.loadData(HttpMethod.POST,
								ContentValue.COMMENT_DETAIL, params,
								new RequestCallBack<String>() {

									@Override
									public void onSuccess(
											ResponseInfo<String> arg0) {
										JSONObject jsonObject;
										try {
											// A body that is not JSON throws JSONException, which
											// is only printed; then no toast appears and the sheet
											// stays open.
											jsonObject = new JSONObject(arg0.result);
											// Only rcode "1" slides the sheet out and closes the
											// keyboard; any other code leaves the typed text in
											// place for another try.
											if (TextUtils.equals("1",
													jsonObject.optString("rcode"))) {
												AnimationController.slideOutBottom(
														view_comment_news, 300, 0,
														null, "", dialog);
												KeyBoardUtils.closeKeybord(
														et_comment_content, context);
											}
											// Runs for every parsed reply, so the message after
											// the prefix always comes from the server's msg, on
											// success and on failure alike.
											ToastUtil.showShort(context, "评论"
													+ jsonObject.optString("msg"));
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}

									@Override
									public void onFailure(HttpException arg0,
											String arg1) {
										// A network failure leaves the sheet and keyboard open and
										// shows the no_net string.
										ToastUtil.showShort(context,
												R.string.no_net);
									}

								});
					}
				});
		// 返回键监听，滑下dialog
		view_comment_news.findViewById(R.id.btn_back).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Back uses the same slide-out as a successful post, with a null handler
						// and an empty keyword, unlike the search dialog which passes both.
						AnimationController.slideOutBottom(view_comment_news,
								300, 0, null, "", dialog);
						KeyBoardUtils.closeKeybord(et_comment_content, context);
					}
				});
	}
	

	/**
	 * 详情页设置Dialog
	 * 
	 * @param context
	 * @param sp_personal_set
	 */
	public static void showDetailSetDialog(final Context context,
			final WebSettings ws,
			final SharedPreferences sp_personal_set, final WebView wv) {
		// 从XML文件加载布局
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final LinearLayout view = (LinearLayout) inflater.inflate(
				R.layout.dialog_set_detail, null);
		final Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		// Only the width is forced to the full window; the height stays as the style and layout
		// make it.
		p.width = ApplicationConfig.WIDTH_WIN;
		dialog.getWindow().setAttributes(p);
		dialog.show();
		// RadioGroup内容切换
		// 调整字体大小
		RadioGroup rg_textsize = (RadioGroup) view
				.findViewById(R.id.rg_textsize);
		final RadioButton rbt_larger_textsize = (RadioButton) view
				.findViewById(R.id.rbt_larger_textsize);
		final RadioButton rbt_normer_textsize = (RadioButton) view
				.findViewById(R.id.rbt_normer_textsize);
		final RadioButton rbt_smaller_textsize = (RadioButton) view
				.findViewById(R.id.rbt_smaller_textsize);
		// 初始化
		int textsize = sp_personal_set.getInt("textsize", 3);
		// Stored size codes are 2 larger, 3 normal (also the default when unset) and 4 smaller;
		// any other value leaves no button checked.
		switch (textsize) {
		case 2:
			rbt_larger_textsize.setChecked(true);
			break;
		case 3:
			rbt_normer_textsize.setChecked(true);
			break;
		case 4:
			rbt_smaller_textsize.setChecked(true);
			break;

		default:
			break;
		}
		rg_textsize
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						// The saved button was checked above before this listener was attached, so
						// opening the dialog does not fire it. Each case applies the size, calls
						// the page's MyApp.resize through JavaScript with the new body height,
						// scrolls to the top, stores the matching code and closes the dialog.
						switch (checkedId) {
						case R.id.rbt_larger_textsize:
							ws.setTextSize(WebSettings.TextSize.LARGER);
							wv
									.loadUrl("javascript:MyApp.resize(document.body.getBoundingClientRect().height)");
							// Static scroll view of the detail screen; it must be set before this
							// dialog opens or this line throws.
							DetailContentFragmentActivity.sv.smoothScrollTo(0, 0);
							sp_personal_set.edit().putInt("textsize", 2)
									.commit();
							dialog.dismiss();
							break;
						case R.id.rbt_normer_textsize:
							ws.setTextSize(WebSettings.TextSize.NORMAL);
							wv
									.loadUrl("javascript:MyApp.resize(document.body.getBoundingClientRect().height)");
							DetailContentFragmentActivity.sv.smoothScrollTo(0, 0);
							sp_personal_set.edit().putInt("textsize", 3)
									.commit();
							dialog.dismiss();
							break;
						case R.id.rbt_smaller_textsize:
							ws.setTextSize(WebSettings.TextSize.SMALLER);
							wv
									.loadUrl("javascript:MyApp.resize(document.body.getBoundingClientRect().height)");
							DetailContentFragmentActivity.sv.smoothScrollTo(0, 0);
							sp_personal_set.edit().putInt("textsize", 4)
									.commit();
							dialog.dismiss();
							break;

						default:
							break;
						}
					}
				});

		// 夜间模式
		final CheckBox ckb_night_mode = (CheckBox) view
				.findViewById(R.id.ckb_night_mode);
		// The saved state is restored before the listener is added, so opening the dialog neither
		// changes brightness nor closes it.
		ckb_night_mode.setChecked(sp_personal_set.getBoolean("night_mode",
				false));
		ckb_night_mode
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checking forces the window brightness to 10; unchecking sets it back to
						// the value BrightnessUtils.getScreenBrightness returns.
						if (isChecked) {
							BrightnessUtils.setCurWindowBrightness(context, 10);
						} else {
							int screenBrightness = BrightnessUtils
									.getScreenBrightness(context);
							BrightnessUtils.setCurWindowBrightness(context,
									screenBrightness);
						}
						// commit writes synchronously, so the flag is stored before the dialog is
						// dismissed on the next line.
						sp_personal_set.edit()
								.putBoolean("night_mode", isChecked).commit();
						dialog.dismiss();
					}
				});

		// 无图模式
		final CheckBox no_image_mode = (CheckBox) view
				.findViewById(R.id.ckb_no_image_mode);
		no_image_mode.setChecked(sp_personal_set.getBoolean("no_image_mode",
				false));
		no_image_mode
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// While checked, the WebView does not load network images; the choice is
						// kept under no_image_mode and restored as the box's initial state next
						// time.
						if (isChecked) {
							ws.setBlockNetworkImage(true);
						} else {
							ws.setBlockNetworkImage(false);
						}
						sp_personal_set.edit()
								.putBoolean("no_image_mode", isChecked)
								.commit();
						dialog.dismiss();
					}
				});

		// 不感兴趣
		view.findViewById(R.id.bt_no_interest).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Empty USERID means not logged in: LoginActivity opens and this dialog
						// stays open behind it.
						if (TextUtils.isEmpty(ApplicationConfig.USERID)) {// 未登录
							Intent intent = new Intent(context,
									LoginActivity.class);
							context.startActivity(intent);
						} else {
							// 提交不感兴趣，然后隐藏dialog
							RequestParams params = new RequestParams();
							// The article comes from DetailContentFragmentActivity's static id and
							// tableType; tableType is concatenated with "" to turn it into a
							// string.
							params.addBodyParameter("userId",
									ApplicationConfig.USERID);
							params.addBodyParameter("relationId",
									DetailContentFragmentActivity.id);
							params.addBodyParameter("relationType",
									DetailContentFragmentActivity.tableType
											+ "");
							MyHttpUtils
									.loadData(HttpMethod.POST,
											ContentValue.NO_INTEREST, params,
											new RequestCallBack<String>() {
												@Override
												public void onSuccess(
														ResponseInfo<String> arg0) {
													try {
														String rcode = new JSONObject(
																arg0.result)
																.optString("rcode");
														// rcode "1", "130" and "-1" each map to their own
														// toast; any other code shows nothing but still
														// closes the dialog.
														if (TextUtils.equals(
																rcode, "1")) {
															Toast.makeText(
																	context,
																	"评论成功", Toast.LENGTH_SHORT)
																	.show();
														} else if (TextUtils
																.equals(rcode,
																		"130")) {
															Toast
																	.makeText(
																			context,
																			"已评过该信息",
																			Toast.LENGTH_SHORT)
																	.show();
														} else if (TextUtils
																.equals(rcode,
																		"-1")) {
															Toast
																	.makeText(
																			context,
																			"评论失败",
																			Toast.LENGTH_SHORT)
																	.show();
														}
													} catch (JSONException e) {
														e.printStackTrace();
													}
													// Reached after parsing and after a caught
													// JSONException alike, so any successful HTTP reply
													// closes the dialog.
													dialog.dismiss();
												}

												@Override
												public void onFailure(
														HttpException arg0,
														String arg1) {
													// A network failure closes the dialog as well, then
													// shows the no_net string.
													dialog.dismiss();
													Toast.makeText(context,
															R.string.no_net, Toast.LENGTH_SHORT)
															.show();
												}
											});
						}
					}
				});
		view.findViewById(R.id.bt_cancle).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

		// 亮度调节
		SeekBar mSeekBar_light = (SeekBar) view
				.findViewById(R.id.mySeekBar_light);
		final TextView mTextView_light = (TextView) view
				.findViewById(R.id.mTextView_light);

		// The seek bar and its label both start at the current screen brightness read from
		// BrightnessUtils.
		int mBrightness = BrightnessUtils.getScreenBrightness(context);
		mTextView_light.setText(mBrightness + "");
		mSeekBar_light.setProgress(mBrightness);

		mSeekBar_light.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		}

		);
	}

	/**
	 * 搜索对话框
	 */
	@SuppressWarnings("unused")
	public static void showSearchDialog(final Context context,
			final Handler mhandler) {
			List<String> list = new ArrayList<String>();
			LayoutInflater inflater_search = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final LinearLayout view_search = (LinearLayout) inflater_search
					.inflate(R.layout.dialog_search, null);

			ListView listview = (ListView) view_search
					.findViewById(R.id.lv_search_hot);
			// Full-screen dialog: height and width both match the window.
			final Dialog dialog = new Dialog(context, R.style.dialog);
			dialog.setContentView(view_search);
			dialog.setCanceledOnTouchOutside(true);
			WindowManager.LayoutParams p = dialog.getWindow()
					.getAttributes();
			p.height = ApplicationConfig.HEIGHT_WIN;
			p.width = ApplicationConfig.WIDTH_WIN;
			dialog.getWindow().setAttributes(p);
			dialog.show();
			AnimationController.slideInBottom(view_search, 300, 0);
			final EditText et_search = (EditText) view_search
					.findViewById(R.id.et_search);
			KeyBoardUtils.openKeybord(et_search, context);
			// 搜索确认
			view_search.findViewById(R.id.iv_search).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The keyword is trimmed but not checked for emptiness; it is handed
							// with mhandler and the dialog to AnimationController.slideOutBottom.
							String keyword = et_search.getText().toString()
									.trim();
							AnimationController.slideOutBottom(view_search,
									300, 0, mhandler, keyword, dialog);
							KeyBoardUtils.closeKeybord(et_search, context);
						}
					});
			// 取消
			view_search.findViewById(R.id.btn_back).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Cancel makes the same call as search but passes the literal
							// "cancel_cancel_cancel" where the keyword goes, so whatever reads the
							// keyword through mhandler receives that string on cancel.
							AnimationController.slideOutBottom(view_search,
									300, 0, mhandler, "cancel_cancel_cancel",
									dialog);
							KeyBoardUtils.closeKeybord(et_search, context);
						}
					});
	}

	/**
	 * 绑定用户
	 */
	public static void showVerifyDialog(final Context context) {
		// 从XML文件加载布局
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final LinearLayout view = (LinearLayout) inflater.inflate(
				R.layout.dialog_verify, null);
		// 创建Dialog并设置样式主题
		final Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		// Box 80% wide and 30% high, e.g. a 1080 x 1920 window gives 864 x 576 px.
		p.height = (int) (ApplicationConfig.HEIGHT_WIN * 0.3);
		p.width = (int) (ApplicationConfig.WIDTH_WIN * 0.8);
		dialog.getWindow().setAttributes(p);
		dialog.show();
		// 密码修改
		view.findViewById(R.id.bt_bound).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog is dismissed before ChangePasswordActivity starts with STATE
						// 2, so it is gone when the user comes back.
						dialog.dismiss();
						Intent intent = new Intent(context,
								ChangePasswordActivity.class);
						intent.putExtra("STATE", 2);
						context.startActivity(intent);
					}
				});
		// 取消
		view.findViewById(R.id.bt_cancel).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
	}

	/**
	 * 分享Dialog
	 */
	public static void showShareDialog(final Context context) {
			// 从XML文件加载布局
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final LinearLayout view = (LinearLayout) inflater.inflate(
					R.layout.dialog_share, null);
			// 创建Dialog并设置样式主题
			final Dialog dialog = new Dialog(context, R.style.dialog);
			dialog.setContentView(view);
			dialog.setCanceledOnTouchOutside(true);
			// No window size is set here, so this dialog keeps the size its style and layout give.
			dialog.show();
			// 滑入
			AnimationController.slideInBottom(view, 300, 0);
			// 收藏
			view.findViewById(R.id.bt_collect).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							// 收藏
							if (TextUtils.isEmpty(ApplicationConfig.USERID)) {// 未登录
								Intent intent = new Intent(context,
										LoginActivity.class);
								context.startActivity(intent);
							} else {
								// Posts user_id, the detail screen's static id as relation_id and
								// tableType as collecttype, plus system_identification "1", to
								// COLLECT_INFO.
								RequestParams params = new RequestParams();
								params.addBodyParameter("user_id",
										ApplicationConfig.USERID);
								params.addBodyParameter("relation_id",
										DetailContentFragmentActivity.id);
								params.addBodyParameter("collecttype",
										DetailContentFragmentActivity.tableType
												+ "");
								params.addBodyParameter("system_identification",
										"1");
								MyHttpUtils
										.loadData(HttpMethod.POST,
												ContentValue.COLLECT_INFO,
												params,
												new RequestCallBack<String>() {
													@Override
													public void onSuccess(
															ResponseInfo<String> arg0) {
														try {
															String rcode = new JSONObject(
																	arg0.result)
																	.optString("rcode");
															// rcode "1", "122" and "-1" each get their own
															// toast; any other code only closes the dialog.
															if (TextUtils
																	.equals(
																			rcode,
																			"1")) {
																Toast
																		.makeText(
																				context,
																				"收藏成功",
																				Toast.LENGTH_SHORT)
																		.show();
															} else if (TextUtils
																	.equals(
																			rcode,
																			"122")) {
																Toast
																		.makeText(
																				context,
																				"已收藏该信息",
																				Toast.LENGTH_SHORT)
																		.show();
															} else if (TextUtils
																	.equals(
																			rcode,
																			"-1")) {
																Toast
																		.makeText(
																				context,
																				"收藏失败",
																				Toast.LENGTH_SHORT)
																		.show();
															}
														} catch (JSONException e) {
															e.printStackTrace();
														}
														// Runs after parsing or a caught JSONException, so
														// any successful HTTP reply closes the dialog.
														dialog.dismiss();
													}

													@Override
													public void onFailure(
															HttpException arg0,
															String arg1) {
														// A network failure closes the dialog, then shows
														// the no_net string.
														dialog.dismiss();
														Toast.makeText(context,
																R.string.no_net,
																Toast.LENGTH_SHORT).show();
													}
												});
							}
						}
					});
		}

	/**
	 * 时间选择器
	 */
	public void showDateTimePicker(final Context context) {
		// Unlike the others this is an instance method, so a DialogUtil object is needed to call
		// it.
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);

		List<String> list_big = Arrays.asList(new String[] { "1", "3", "5",
				"7", "8", "10", "12" });
		List<String> list_little = Arrays.asList(new String[] { "4", "6", "9",
				"11" });

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view_dialog = inflater.inflate(R.layout.time_layout, null);
		final Dialog dialog = new Dialog(context, R.style.dialog);
		// 年
		WheelView wv_year = (WheelView) view_dialog.findViewById(R.id.year);
		// The year wheel spans 1900 to the current year, and index year - 1900 selects the current
		// year, the last entry.
		NumericWheelAdapter yearAdapter = new NumericWheelAdapter(1900,
				year);
		wv_year.setAdapter(yearAdapter);
		wv_year.setCyclic(true);
		wv_year.setLabel("年");
		wv_year.setCurrentItem(year - 1900);// 初始时间
		// 月
		WheelView wv_month = (WheelView) view_dialog.findViewById(R.id.month);
		// Calendar.MONTH is zero-based, so it is directly the index into this 1..12 adapter: index
		// 0 shows 1.
		NumericWheelAdapter monthAdapter = new NumericWheelAdapter(1,
				12);
		wv_month.setAdapter(monthAdapter);
		wv_month.setCyclic(true);
		wv_month.setLabel("月");
		wv_month.setCurrentItem(month);// 初始时间

		// 按屏幕宽度设置滚轮的字体大小
		int width = ApplicationConfig.WIDTH_WIN;
		int textSize = 0;
		// Wheel text size steps with screen width: under 600 px gives 20, under 900 gives 30,
		// otherwise 50; e.g. 720 gives 30.
		if (width < 600) {
			textSize = 20;
		} else if (width < 900) {
			textSize = 30;
		} else {
			textSize = 50;
		}
		// TEXT_SIZE is assigned directly on each wheel instance once its adapter is set.
		wv_month.TEXT_SIZE = textSize;
		wv_year.TEXT_SIZE = textSize;
		// 确认和取消
		Button btn_sure = (Button) view_dialog
				.findViewById(R.id.btn_datetime_sure);
		Button btn_cancel = (Button) view_dialog
				.findViewById(R.id.btn_datetime_cancel);
		// 点击事件处理
		btn_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String parten = "00";
				DecimalFormat decimal = new DecimalFormat(parten);
				dialog.dismiss();
			}
		});
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		// The content is attached last, after the listeners are wired; no window size or
		// outside-touch rule is set, so the style defaults apply.
		dialog.setContentView(view_dialog);
		dialog.show();
	}

	/**
	 * 修改用户信息
	 */
	public static void showChangeInfo(final Context context) {
		// 从XML文件加载布局
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final LinearLayout view_dialog_user_info = (LinearLayout) inflater
				.inflate(R.layout.dialog_user_info, null);
		// 创建Dialog并设置样式主题
		final Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(view_dialog_user_info);
		// Outside taps do not close it; only bt_sure or bt_cancel do.
		dialog.setCanceledOnTouchOutside(false);
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		p.height = (int) (ApplicationConfig.HEIGHT_WIN * 0.3);
		p.width = (int) (ApplicationConfig.WIDTH_WIN * 0.8);
		dialog.getWindow().setAttributes(p);
		dialog.show();

		// 去个人中心详情填写信息
		view_dialog_user_info.findViewById(R.id.bt_sure).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Dismissed before PersonDetailActivity starts, so the prompt is gone when
						// the user returns.
						dialog.dismiss();
						Intent intent = new Intent(context,
								PersonDetailActivity.class);
						context.startActivity(intent);

					}
				});
		view_dialog_user_info.findViewById(R.id.bt_cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
	}

	/**
	 * 跳转登录
	 */
	public static void showLoginDialog(final Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final LinearLayout view = (LinearLayout) inflater.inflate(
				R.layout.dialog_login_notice, null);
		final Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		// Box 60% wide and 30% high, e.g. a 1080 x 1920 window gives 648 x 576 px.
		p.height = (int) (ApplicationConfig.HEIGHT_WIN * 0.3);
		p.width = (int) (ApplicationConfig.WIDTH_WIN * 0.6);
		dialog.getWindow().setAttributes(p);
		dialog.show();
		// 去登录
		view.findViewById(R.id.tv_sure).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						context.startActivity(new Intent(context, LoginActivity.class));
					}
				});
		view.findViewById(R.id.tv_cancle).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
	}

	/* 跳转抢先看 */
	public static void showToTopic(final Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final LinearLayout view = (LinearLayout) inflater.inflate(
				R.layout.dialog_to_topic, null);
		final Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		// Height wraps the content; only the width is tied to the window, at 80%.
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		p.width = (int) (ApplicationConfig.WIDTH_WIN * 0.8);
		dialog.getWindow().setAttributes(p);
		dialog.show();
		// 去抢先看
		view.findViewById(R.id.tv_sure).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// The dialog closes first; the target screen opens only later, and only if
						// getTopicList's request succeeds.
						getTopicList(context);
					}
				});
		view.findViewById(R.id.tv_cancle).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
	}

	/* 获取抢先看ID */
	private static void getTopicList(final Context context) {
		RequestParams params = new RequestParams();
		// Only page 1 is requested, because just the first entry of the result is used.
		params.addBodyParameter("page", "1");
		MyHttpUtils.loadData(HttpMethod.POST, ContentValue.TOPIC_LIST,
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONObject json_result = new JSONObject(arg0.result);
							if (TextUtils
									.equals("1", json_result.optString("rcode"))) {
								// Takes element 0 of the data array. A missing data field or an
								// empty array throws JSONException, which is caught and printed,
								// so nothing opens.
								TopicListBean topicListBean = GsonUtil
										.jsonToBean(new JSONArray(
												json_result.optString("data")).get(
												0).toString(), TopicListBean.class);
								// TopicDetailAndCommentActivity opens only when the bean parsed
								// and has a non-empty topicId, which is passed as topic_id.
								if (topicListBean != null
										&& !TextUtils.isEmpty(topicListBean.topicId)) {
									// 跳转到对应的抢先看详情页
									Intent i = new Intent(context,
											TopicDetailAndCommentActivity.class);
									i.putExtra("topic_id", topicListBean.topicId);
									context.startActivity(i);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// A failed request is ignored: no toast and no navigation.
					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}
				});
	}
}
