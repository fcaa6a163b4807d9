/*
 * Shows and edits the signed-in user's profile, which is kept as one UserInfoBean JSON string
 * under "userInfoBean" in the "personal_info" SharedPreferences. onCreate binds the views, and
 * then initData copies the stored bean into them. The save button runs verifyInfo, which copies
 * the form into member strings, and only then submitUserInfo, which posts those strings. A new
 * avatar passes through a chain of activity results: the camera result (request 1) or the gallery
 * result (request 2) is sent to a crop (request 3), whose bitmap is saved to a cache file and
 * uploaded by submitHeadIcon. Both server replies rewrite the stored bean, so a later initData
 * shows the current values.
 */
package com.ixbetia.huangshi3exp.me;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.obvinix.xhjyM.act_new.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.ixbetia.huangshi3exp.domain.UserInfoBean;
import com.ixbetia.huangshi3exp.main.MainActivity;
import com.ixbetia.huangshi3exp.util.ApplicationConfig;
import com.ixbetia.huangshi3exp.util.ConstantName;
import com.ixbetia.huangshi3exp.util.DownloadImageTask;
import com.ixbetia.huangshi3exp.util.GsonUtil;
import com.ixbetia.huangshi3exp.util.Md5Util;
import com.ixbetia.huangshi3exp.util.MeUtil;
import com.ixbetia.huangshi3exp.util.SystemUtils;
import com.ixbetia.huangshi3exp.util.UserUtil;
import com.ixbetia.huangshi3exp.util.MyHttpUtils;
import com.ixbetia.huangshi3exp.util.Utils;
import com.ixbetia.huangshi3exp.util.ContentValue;
import com.ixbetia.huangshi3exp.view.wheelview.NumericWheelAdapter;
import com.ixbetia.huangshi3exp.view.wheelview.OnWheelChangedListener;
import com.ixbetia.huangshi3exp.view.wheelview.WheelView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonDetailActivity extends Activity implements View.OnClickListener{

	private String userName,userId;
	private EditText et_username;//用户名
	private EditText et_email;//邮箱
	private EditText et_address;//地址
	private EditText et_birthday;//生日
	private TextView et_telephone;//手机号
	private String description;
	private Dialog dialog;
	private EditText et_nickname;
	private Button bt_score;
	private Bitmap user_pic;
	private ImageView iv_person_image;
	/**
	 * Kept when the camera is launched because the photo is written to this file, and request 1
	 * crops from this URI rather than from the returned intent.
	 */
	private Uri photo_uri;
	/**
	 * Set by setPicToView to the cache file that submitHeadIcon uploads.
	 */
	private String image_path = "";
	private RadioButton rbt_male,rbt_female;
	/**
	 * Sent as newUserSex. onClick sets "1" for male and "2" for female, while initData also shows
	 * "0" as male.
	 */
	private String userSex = "0";
	private Button bt_open;
	/**
	 * Filled from the form by verifyInfo just before submitUserInfo reads them, so verifyInfo must
	 * run first.
	 */
	private String telephone,userNickname,address,birthday,email;
	private TextView tv_username;
	//是否正在提交
	private boolean isSubmit = false;
	/**
	 * Compared with "NOT_MAIN" on back: when it matches, MainActivity is started before this
	 * screen finishes.
	 */
	private String hasMain;
	private TextView tv_validate_phone;
	private String userHeadUrl;
	private SharedPreferences sp_personal_info;
	private UserInfoBean userInfoBean;
	private String from;
	private boolean isThreeLogin = false;
	/**
	 * Passed as the "STATE" extra to ChangePasswordActivity: 3 for a password change, 2 for phone
	 * binding.
	 */
	private int STATE;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_personal_detail);
		// initView must run first, because initData writes into the views it looks up and relies
		// on the dialog it builds.
		initView();
		initData();
        SystemUtils.setStatusBarTint(this);
	}

	private void initView() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.person_info);
		findViewById(R.id.ll_username).setVisibility(View.VISIBLE);
		iv_person_image = (ImageView) findViewById(R.id.iv_person_image);
		tv_username = (TextView) findViewById(R.id.tv_username);
		bt_score = (Button) findViewById(R.id.bt_score);
		et_username = (EditText)findViewById(R.id.et_username);
		et_nickname = (EditText)findViewById(R.id.et_nickname);
		et_telephone = (TextView)findViewById(R.id.et_telephone);
		et_birthday = (EditText)findViewById(R.id.et_birthday);
		et_address = (EditText)findViewById(R.id.et_address);
		rbt_female = (RadioButton)findViewById(R.id.rbt_female);
		rbt_male = (RadioButton)findViewById(R.id.rbt_male);
		rbt_female.setOnClickListener(this);
		rbt_male.setOnClickListener(this);
		bt_score.setOnClickListener(this);
		findViewById(R.id.ll_open).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.bt_send).setOnClickListener(this);
		findViewById(R.id.iv_person_image).setOnClickListener(this);
		findViewById(R.id.ll_validate_phone).setOnClickListener(this);
		findViewById(R.id.ll_upload_headicon).setOnClickListener(this);
		et_birthday.setOnClickListener(this);
		tv_validate_phone = (TextView) findViewById(R.id.tv_validate_phone);
		// The avatar source dialog is built once and reused. Its camera, gallery and cancel
		// buttons are handled by this activity's onClick.
		dialog = getDialog();
	}

	private void initData() {
		//获取sharedpreferences
		sp_personal_info = getSharedPreferences("personal_info", Context.MODE_PRIVATE);
		// The whole profile is a single JSON string, and both server callbacks overwrite it. That
		// is why this method can be called again after a save to refresh every field from storage.
		String userInfoJson = sp_personal_info.getString("userInfoBean", "");
		userInfoBean = GsonUtil.jsonToBean(userInfoJson, UserInfoBean.class);
		
		tv_username.setText(userInfoBean.userName);
		et_username.setText(userInfoBean.userName);
		bt_score.setText("积分 : "+userInfoBean.userPoint);
		et_telephone.setText(userInfoBean.userMobile);
		// A bind status of "0" offers binding and "1" offers changing it. Any other value leaves
		// the label's text as it is.
		if(TextUtils.equals("0", userInfoBean.usernameMobileBindStatus)){
			tv_validate_phone.setText("点击绑定");
		}else if(TextUtils.equals("1", userInfoBean.usernameMobileBindStatus)){
			tv_validate_phone.setText("更换绑定");
		}
		et_nickname.setText(userInfoBean.userNickname);
		et_address.setText(userInfoBean.userAddress);
		et_birthday.setText(userInfoBean.userBirthday);
		userHeadUrl = userInfoBean.userHeadUrl;
		// The avatar is fetched in the background only when a URL is stored, after
		// Utils.matchImgUrl has been applied to it.
		if(!TextUtils.isEmpty(userHeadUrl)){
			new DownloadImageTask(iv_person_image, this).execute(Utils.matchImgUrl(userHeadUrl));
		}
		
		userSex = userInfoBean.userSex;
		// "0" or "1" checks male and "2" checks female. Any other value leaves both radio buttons
		// unchanged.
		if(TextUtils.equals(userSex, "0")|| TextUtils.equals(userSex, "1")){
			rbt_male.setChecked(true);
			rbt_female.setChecked(false);
		}else if(TextUtils.equals(userSex, "2")){
			rbt_male.setChecked(false);
			rbt_female.setChecked(true);
		}
	}

	@Override
	public void onClick(View v) {
		// One handler serves both the activity's views and the buttons inside the avatar dialog,
		// since getDialog registers this activity on them too.
		switch (v.getId()) {
		case R.id.btn_back:
			if ("NOT_MAIN".equals(hasMain)) {
				Intent intent = new Intent(PersonDetailActivity.this,
						MainActivity.class);
				startActivity(intent);
				finish();
			} else {
				finish();
			}
			break;
		case R.id.ll_open://修改密码
			Intent intent2 = new Intent(this,ChangePasswordActivity.class);
			STATE = 3;
			intent2.putExtra("STATE", STATE);
			startActivity(intent2);
			break;
		case R.id.et_birthday:
			showDateTimePicker();
			break;
		case R.id.rbt_male://选择男
			rbt_male.setSelected(true);
			// submitUserInfo sends this field, not the radio button's checked state.
			userSex = "1";
			break;
		case R.id.rbt_female://选择女
			rbt_female.setSelected(true);
			userSex = "2";
			break;
		case R.id.ll_validate_phone://验证手机
			// This screen finishes before ChangePasswordActivity is opened with STATE 2.
			finish();
			Intent intent = new Intent(PersonDetailActivity.this,ChangePasswordActivity.class);
			STATE = 2;
			intent.putExtra("STATE", STATE);
			startActivity(intent);
			break;
		case R.id.ll_upload_headicon:
		case R.id.iv_person_image:
			dialog.show();
			break;
		case R.id.bt_send:
			//提交修改的信息
       	 if(!isSubmit){
       		 // isSubmit blocks a second post while one is running. onLoading sets it, and both
       		 // onSuccess and onFailure clear it.
       		 if(verifyInfo()){
       			 submitUserInfo();
       		 }
       	 }else{
       		 Toast.makeText(this, R.string.on_submit, Toast.LENGTH_SHORT)
					.show();
       	 }
			break;
		case R.id.bt_cancel:
			dialog.dismiss();
			break;
		case R.id.bt_photo:
			dialog.dismiss();
			setUserPic();
			break;
		case R.id.bt_camera:
			takePicture();
			dialog.dismiss();
			break;

		default:
			break;
		}
		
	}

	/**提交用户信息*/
	private void submitUserInfo() {
		RequestParams params = new RequestParams();
		// The id comes from ApplicationConfig.USERID, not from the stored bean.
		params.addBodyParameter("userId", ApplicationConfig.USERID);
		// The stored "passwordMd5" is sent when present; otherwise the MD5 of the stored
		// "password" is used.
		params.addBodyParameter("oldUserPassword", sp_personal_info.getString("passwordMd5", Md5Util.md5(sp_personal_info.getString("password", ""))));
		params.addBodyParameter("newUserNickname", userNickname);
		params.addBodyParameter("newUserAddress", address);
		params.addBodyParameter("newUserSex",userSex);
		params.addBodyParameter("newUserBirthday", birthday);
		
		MyHttpUtils.loadData(HttpRequest.HttpMethod.POST, ContentValue.USER_INFO_CHANGE,params , new RequestCallBack<String>(){

			@Override
			public void onFailure(HttpException error, String msg) {
				// The flag is cleared on failure as well, so the save button works again.
				isSubmit = false;
				Toast.makeText(PersonDetailActivity.this, R.string.no_net, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				MeUtil.closeProgressDialog();
				isSubmit = false;
				JSONObject jo_result = null;
				String rcode = null;
				// If the body is not JSON, both jo_result and rcode stay null, none of the
				// branches below match, and nothing is shown.
				try {
					jo_result = new JSONObject(arg0.result);
					 rcode = jo_result.optString("rcode");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// On rcode "1", "data" holds the full updated user JSON. It is stored verbatim,
				// USERID is refreshed from it, and initData reloads the form from storage.
				if(TextUtils.equals("1",rcode)){//重新保存用户信息
					String data = jo_result.optString("data");
					UserInfoBean userInfoBean = GsonUtil.jsonToBean(data, UserInfoBean.class);
					ApplicationConfig.USERID = userInfoBean.userId;
					sp_personal_info.edit().putString("userInfoBean", data).commit();
					Toast.makeText(PersonDetailActivity.this, "修改个人信息成功", Toast.LENGTH_SHORT).show();
					//刷新控件数据
					initData();
				}else if(TextUtils.equals("-1",rcode)){
					Toast.makeText(PersonDetailActivity.this, "修改个人信息失败", Toast.LENGTH_SHORT).show();
				}else if(jo_result != null){
					Toast.makeText(PersonDetailActivity.this, jo_result.optString("msg"), Toast.LENGTH_SHORT).show();
				}
			}
			@Override  
	        public void onLoading(long total, long current, boolean isUploading) {
				// Marks a submission as running while the upload reports progress.
				isSubmit = true;
			}
		});
	}

	/**
	 * 验证信息的合法性
	 * @return
	 */
	private boolean verifyInfo() {//验证各项信息合法性
		// Only the phone number is checked. An empty number passes, and a non-empty one must pass
		// UserUtil.checkMobileNO. The field values are copied into members either way.
		boolean isVerify = false;
		userName = et_username.getText().toString().trim();
		userNickname = et_nickname.getText().toString().trim();
		birthday = et_birthday.getText().toString().trim();
		telephone = et_telephone.getText().toString().trim();
		address = et_address.getText().toString().trim();
			if(!TextUtils.isEmpty(telephone)){
				if(!UserUtil.checkMobileNO(telephone)){
					Toast.makeText(getApplicationContext(), "手机号格式不正确", Toast.LENGTH_SHORT).show();
				}else{
					isVerify = true;
				}
			}else{
				isVerify = true;
			}
		return isVerify ;
	}

	private Dialog getDialog(){
		// The dialog is 80% of ApplicationConfig.WIDTH_WIN wide, for example 1080 * 0.8 = 864
		// pixels.
		LinearLayout view = (LinearLayout)((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_camera, null);
		Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(view);
	    dialog.setCanceledOnTouchOutside(true);
	    WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); 
	    p.width = (int) (ApplicationConfig.WIDTH_WIN/1*0.8);
	    dialog.getWindow().setAttributes(p);
	    
	    view.findViewById(R.id.bt_camera).setOnClickListener(this);
	    view.findViewById(R.id.bt_photo).setOnClickListener(this);
	    view.findViewById(R.id.bt_cancel).setOnClickListener(this);
		return dialog;
	}
	/**
	 * 拍摄图像
	 */
	private void takePicture() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        
        // The camera writes to download/temp.jpg on external storage. The directory is created if
        // it is missing, and each shot overwrites the same file.
        String path = Environment.getExternalStorageDirectory()+File.separator+"download";
        File dir = new File(path);
        if(!dir.exists()){
        	dir.mkdirs();
        }
        File file = new File(path,"temp.jpg");
        photo_uri = Uri.fromFile(file);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(file));
		// Request 1 comes back to onActivityResult, which crops photo_uri.
		startActivityForResult(intent, 1);
	}

	/**
	 * 选择手机图像
	 */
	private void setUserPic() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		// Request 2 returns the picked image's URI in the result intent.
		startActivityForResult(intent, 2);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 needs RESULT_OK because the photo is read from photo_uri. Request 2 only needs
		// a non-null intent carrying the URI. Request 3 carries the cropped bitmap.
		switch (requestCode) {
		case 1://再次裁剪相机拍摄的图片
			if(resultCode == RESULT_OK){
				startPhotoZoom(photo_uri);
			}
			break;
		case 2://裁剪手机选择的图片
			if(data != null){
				startPhotoZoom(data.getData());
			}
			break;
		case 3:
			if (data != null) {  
	            setPicToView(data);  
	        }  
			break;
			

		default:
			break;
		}
		// The superclass is still called for every request code after the switch.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** 
     * 裁剪图片方法实现 
     *  
     * @param uri 
     */  
    public void startPhotoZoom(Uri uri) {  
        // The system crop action is asked for a square 150x150 image. "return-data" makes it put
        // the bitmap in the result extras, which setPicToView reads.
        Intent intent = new Intent("com.android.camera.action.CROP");  
        intent.setDataAndType(uri, "image/*");   
        // crop为true是设置在开启的Intent中设置显示的VIEW可裁剪  
        intent.putExtra("crop", "true");  
        // aspectX aspectY 是宽高的比例  
        intent.putExtra("aspectX", 1);  
        intent.putExtra("aspectY", 1);  
        // outputX,outputY 是剪裁图片的宽高  
        intent.putExtra("outputX", 150);  
        intent.putExtra("outputY", 150);  
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);  
    }
    
    /** 
     * 保存裁剪之后的图片数据 
     *  
     * @param picdata 
     */  
    private void setPicToView(Intent picdata) {  
        Bundle extras = picdata.getExtras();  
        if (extras != null) {  
            // 取得裁剪后的图片并显示  
            user_pic = (Bitmap) extras.getParcelable("data");
            iv_person_image.setImageBitmap(user_pic);
            //保存图片到本地
            MeUtil.saveCompressPic(user_pic,ConstantName.CACHE_IMAGE_PATH,"user_pic.jpg");
            image_path = new StringBuilder()
					.append(ConstantName.CACHE_IMAGE_PATH)
					.append(File.separator).append("user_pic.jpg").toString();
            submitHeadIcon();
        }  
    }

    /**提交头像*/
	private void submitHeadIcon() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", ApplicationConfig.USERID);
		// The image is sent as a file part named "fileName".
		params.addBodyParameter("fileName", new File(image_path));
		MyHttpUtils.loadData(HttpRequest.HttpMethod.POST, ContentValue.USER_HEADICON,params , new RequestCallBack<String>(){

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					processHeadIconData(arg0.result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

			@Override
			public void onFailure(HttpException error, String arg1) {
				Toast.makeText(PersonDetailActivity.this, R.string.no_net, Toast.LENGTH_SHORT).show();
			}
			
		});
		
	}

	/**
	 * Parses the avatar upload reply and throws JSONException if the body or "data" is not JSON,
	 * which the upload callback catches. On "1", only userHeadUrl changes in the in-memory bean
	 * before the whole bean is re-serialized into preferences. The image view already shows the
	 * cropped bitmap.
	 */
	protected void processHeadIconData(String result) throws JSONException {
		JSONObject jo_result = new JSONObject(result);
		String rcode = jo_result.optString("rcode");
		String msg = jo_result.optString("msg");
		if(TextUtils.equals("1",rcode)){
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			String data = jo_result.optString("data");
			JSONObject jo_data = new JSONObject(data);
			userInfoBean.userHeadUrl = jo_data.optString("userHeadUrl");
			//保存到SharedPreferences中
			sp_personal_info.edit().putString("userInfoBean", GsonUtil.bean2json(userInfoBean)).commit();
		}else if(TextUtils.equals("-1",rcode)){
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/** 日期控件picker 包括 年\月\日*/
	public void showDateTimePicker() {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);  	
		
		// Months are held as 1-based strings, while Calendar.MONTH and the wheel indexes are
		// 0-based, so every lookup adds 1 first.
		String[] months_big = {"1","3","5","7","8","10","12"};
		String[] months_little = {"4","6","9","11"};
		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);
		
		final WheelView wv_year;
		final WheelView wv_month;
		final WheelView wv_day;
		
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view_dialog = inflater.inflate(R.layout.time_layout,null);
		// A local dialog that hides the avatar dialog field inside this method.
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView( view_dialog );
		
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); 
		p.height = (int) (ApplicationConfig.HEIGHT_WIN*0.35);
		p.width = (int) (ApplicationConfig.WIDTH_WIN/1*0.8);
		dialog.getWindow().setAttributes(p);
	
		dialog.show();
		//===================================以下是滚轮的视图
		wv_year = (WheelView) view_dialog.findViewById(R.id.year);
		// Year index i means year 1900 + i, and the range ends at the current year.
		wv_year.setAdapter(new NumericWheelAdapter(1900, year));
		wv_year.setCyclic(true);
		wv_year.setLabel("年");
		wv_year.setCurrentItem(year-1900);
		
		wv_month = (WheelView) view_dialog.findViewById(R.id.month);
		wv_month.setAdapter(new NumericWheelAdapter(1, 12));
		wv_month.setCyclic(true);
		wv_month.setLabel("月");
		// The month wheel spans 1 to 12, so its index matches the 0-based Calendar month.
		wv_month.setCurrentItem(month);
			
		wv_day = (WheelView) view_dialog.findViewById(R.id.day);
		wv_day.setCyclic(true);
		if(list_big.contains(String.valueOf(month+1))){
            wv_day.setAdapter(new NumericWheelAdapter(1, 31));
        }else if(list_little.contains(String.valueOf(month+1))){
            wv_day.setAdapter(new NumericWheelAdapter(1, 30));
        }else{
        	// The leap year rule is: divisible by 4 and not by 100, or divisible by 400. For
        	// example, 1900 is divisible by 100 but not by 400, so February has 28 days.
        	if((year%4 == 0)&&(year%100)!=0 ||(year%400 == 0) ){
        		wv_day.setAdapter(new NumericWheelAdapter(1, 29));
        	}else{
        		wv_day.setAdapter(new NumericWheelAdapter(1, 28));
        	}
        }
		wv_day.setLabel("日");
		// Day indexes are 0-based, so day d sits at index d - 1.
		wv_day.setCurrentItem(day-1);
		
		//===============================确定选择是哪年，那月的监听器=========会改变"天"
		final OnWheelChangedListener wheelListener_year = new OnWheelChangedListener(){
			public void onChanged(WheelView wheel,int oldValue,int newValue){
				// newValue is the wheel index, so index 0 gives 1900. The month is read from its
				// wheel because only the year changed.
				int year_num = newValue +1900;
				if (list_big.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 30));
				} else {
					// 闰年
					if ((year_num % 4 == 0) && (year_num % 100 != 0) || (year_num % 400 == 0)) {
						wv_day.setAdapter(new NumericWheelAdapter(1, 29));
					} else {
						wv_day.setAdapter(new NumericWheelAdapter(1, 28));
					}
				}
			}
		};
		final OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// newValue is the month index plus 0, so index 1 gives month 2, which falls
				// through to the February leap year check against the year wheel.
				int month_num = newValue + 1;
				//处理闰年和平年2月份天数
				if (list_big.contains(String.valueOf(month_num))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(month_num))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 30));
				} else {
					// 闰年
					if (((wv_year.getCurrentItem()+1900) % 4 == 0) && ((wv_year.getCurrentItem()+1900) % 100 != 0) || ((wv_year.getCurrentItem()+1900) % 400 == 0)) {
						wv_day.setAdapter(new NumericWheelAdapter(1, 29));
					} else {
						wv_day.setAdapter(new NumericWheelAdapter(1, 28));
					}
				}
			}
		};
		// Both listeners swap the day wheel's adapter, so the length of the day list follows the
		// selected month and year.
		wv_year.addChangingListener(wheelListener_year);
		wv_month.addChangingListener(wheelListener_month);
		
		//根据屏幕宽度来指定选择器字体的大小
		int textSize = 0;
		// Font size follows ApplicationConfig.WIDTH_WIN: below 600 gives 20, 600 to 899 gives 30,
		// and 900 or more gives 50.
		if(ApplicationConfig.WIDTH_WIN<600){
			textSize = 20;
		}else if(ApplicationConfig.WIDTH_WIN < 900){
			textSize = 30;
		}else{
			textSize = 50;
		}
		wv_day.TEXT_SIZE = textSize;
		wv_month.TEXT_SIZE = textSize;
		wv_year.TEXT_SIZE = textSize;
		Button btn_sure = (Button) view_dialog.findViewById(R.id.btn_datetime_sure);
		Button btn_cancel = (Button) view_dialog.findViewById(R.id.btn_datetime_cancel);
		
		// 确定
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override  
			public void onClick(View arg0) {
				String parten ="00";
				DecimalFormat decimal = new DecimalFormat(parten);
				// The birthday is written as yyyyMMdd with a two-digit month and day. For example,
				// year index 90, month index 2 and day index 4 give "19900305".
				et_birthday.setText(new StringBuilder()
				.append(wv_year.getCurrentItem()+1900).append(decimal.format(wv_month.getCurrentItem()+1)).append(decimal.format(wv_day.getCurrentItem()+1))
				.toString());
				dialog.dismiss();
			}
		});
		// 取消
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
	}
	
	

	@Override
	public void onResume() {
		super.onResume();
		// Each MobclickAgent page start and resume here is paired with the page end and pause in
		// onPause.
		MobclickAgent.onPageStart("PersonDetailActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PersonDetailActivity");
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Message 1 reloads the form from storage, and message 2 shows the description field as a long
	 * toast.
	 */
	public Handler handler = new Handler(){
    	@Override
    	public void handleMessage(Message msg){
    		switch(msg.what){
    		case 1:
    			initData();
    			break;
    		case 2:
    			Toast.makeText(PersonDetailActivity.this, description, Toast.LENGTH_LONG).show();
    			break;
    		}
    	}
     };
}
