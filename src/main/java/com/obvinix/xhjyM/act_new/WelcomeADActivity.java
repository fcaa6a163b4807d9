/*
 * Splash screen that shows a welcome image, asks the server for a launch ad and then opens
 * MainActivity. onCreate shows a saved image or a built-in drawable, then initData either moves on
 * at once when offline or posts the request. A good reply loads the ad image and starts a
 * one-second Timer whose ticks reach mHandler as message 1 until the countdown ends. Failures and
 * rejected replies send message 2. Tapping a loaded ad opens its detail screen instead.
 */
package com.obvinix.xhjyM.act_new;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ixbetia.huangshi3exp.app.AppConfig;
import com.ixbetia.huangshi3exp.base.BaseFragmentActivity;
import com.ixbetia.huangshi3exp.domain.ADBean;
import com.ixbetia.huangshi3exp.main.MainActivity;
import com.ixbetia.huangshi3exp.main.content.detail.DetailContentFragmentActivity;
import com.ixbetia.huangshi3exp.util.BitmapUtil;
import com.ixbetia.huangshi3exp.util.ConstantName;
import com.ixbetia.huangshi3exp.util.FileUtil;
import com.ixbetia.huangshi3exp.util.GsonUtil;
import com.ixbetia.huangshi3exp.util.MyHttpUtils;
import com.ixbetia.huangshi3exp.util.ServiceNetWorkState;
import com.ixbetia.huangshi3exp.util.Utils;
import com.ixbetia.huangshi3exp.util.ContentValue;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class WelcomeADActivity extends BaseFragmentActivity {

    private ImageView img;

    private TextView tv_time;
    private Timer timer;
    /**
     * Seconds left on the countdown, 3 by default and replaced by the ad's duration; TAG stays
     * true until the user leaves through the ad.
     */
    private long time;
    private boolean TAG;
    private ADBean adBean;
    private ADBean welcomeBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_advertisement);
        img = (ImageView) findViewById(R.id.img_ad);
        tv_time = (TextView) findViewById(R.id.tv_time);
        // A path stored under "welcomeimg" is decoded from disk; an empty value falls back to the
        // bundled drawable.
        String file=AppConfig.sp.getString("welcomeimg", "");
       if(!TextUtils.isEmpty(file)&&file.length()>0){
        Bitmap img_Start = BitmapFactory.decodeFile(file);
        img.setImageBitmap(img_Start);
       }else{
           img.setBackgroundResource(R.drawable.welcome_start);
       }
        // Once per screen: a return to it keeps the running countdown.
        initData();
    }

    protected void initData() {
        // Offline, no request, timer or click listener is set up: message 2 opens MainActivity
        // right away, and timer stays null, which the handler's null check covers.
        if (!ServiceNetWorkState.testNetWork(this)) {
            mHandler.sendEmptyMessage(2);
        } else {
            // The Timer thread is a daemon; its tasks only post messages, and the screen work
            // happens in mHandler.
            timer = new Timer(true);
            time = 3;
            TAG = true;

            MyHttpUtils.loadData(HttpRequest.HttpMethod.POST,
                    ContentValue.WELCOME_AND_AD, null,
                    new RequestCallBack<String>() {

                @Override
                public void onFailure(HttpException error, String msg) {
                    timer.cancel();
                    mHandler.sendEmptyMessage(2);
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    try {
                        processWelADData(result);
                    } catch (JSONException e) {
                        // A reply that cannot be read goes straight to MainActivity, as a failure does.
                        e.printStackTrace();
                        timer.cancel();
                        mHandler.sendEmptyMessage(2);
                    }
                }
            });
            // Leaves only when an ad with a non-empty lmRelationId has been loaded, so taps before
            // the reply do nothing. It finishes, clears TAG and cancels the timer before starting
            // the detail screen with id, tableType "2" and fromWelcomeAD.
            img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (adBean != null && !adBean.lmRelationId.isEmpty()) {
                        finish();
                        TAG = false;
                        timer.cancel();
                        Intent intent_ad = new Intent();
                        intent_ad.putExtra("id", adBean.lmRelationId);
                        intent_ad.putExtra("tableType", "2");
                        intent_ad.putExtra("fromWelcomeAD", true);
                        intent_ad.setClass(WelcomeADActivity.this,
                                DetailContentFragmentActivity.class);
                        startActivity(intent_ad);
                    }
                }
            });
        }
    }

    /**
     * Only rcode "1" counts as success. "data" is read as a string and parsed again, so a missing
     * field yields an empty string, new JSONObject throws, and onSuccess turns that into message
     * 2.
     */
    private void processWelADData(String json) throws JSONException {
        JSONObject jsonRoot = new JSONObject(json);
        String rcode = jsonRoot.optString("rcode");
        if (TextUtils.equals("1", rcode)) {
            JSONObject data = new JSONObject(jsonRoot.optString("data"));
            JSONObject adData = data.optJSONObject("advertLoadingMessage");
            // No ad means message 2 at once, but the background thread below still starts.
            if (adData == null) {
                mHandler.sendEmptyMessage(2);
            } else {
                adBean = GsonUtil.jsonToBean(
                        data.optString("advertLoadingMessage"), ADBean.class);
                // With a duration of 3, the ticks at 0, 1, 2 and 3 seconds show 3, 2, 1 and 0, and
                // the fourth tick drops time to -1 and leaves.
                time = adBean.lmDuration;
                BitmapUtil.display(WelcomeADActivity.this, img,
                        Utils.matchImgUrl(adBean.lmContent));
                // If the user already tapped the ad, TAG is false and the late reply only finishes
                // this screen without starting a countdown.
                if (TAG) {
                    TimerTask task = new TimerTask() {
                        public void run() {
                            mHandler.sendEmptyMessage(1);
                        }
                    };
                    timer.schedule(task, 0, 1000);
                } else {
                    finish();
                }
            }
            // Runs whether or not an ad was found: it reads defaultLoadingMessage, downloads that
            // image off the main thread, and copies new_icon1 to the SHARE_APK_LOGO location.
            new Thread(new Runnable() {
                public void run() {
                    JSONObject welcomeData = data
                            .optJSONObject("defaultLoadingMessage");
                    if (welcomeData != null) {
                        welcomeBean = GsonUtil.jsonToBean(
                                data.optString("defaultLoadingMessage"),
                                ADBean.class);
                        FileUtil.downLoadImg(Utils
                                .matchImgUrl(welcomeBean.lmContent));
                    }
                    FileUtil.copyDrawableToSD(WelcomeADActivity.this,
                            R.drawable.new_icon1, ConstantName.SHARE_APK_LOGO);
                }
            }).start();
        } else {
            // Any other rcode stops the timer and moves on to MainActivity.
            timer.cancel();
            mHandler.sendEmptyMessage(2);
        }
    }

    // 1: countdown tick while the ad is shown, 2: go straight to the main screen
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The handler is created with the activity on the main thread, so ticks posted from
            // the Timer thread touch tv_time only there.
            // Once the user has left with back (or the screen has moved on), the countdown stops
            // and nothing more opens.
            if (isFinishing()) {
                if (timer != null) {
                    timer.cancel();
                }
                return;
            }
            switch (msg.what) {
                case 1:
                    tv_time.setVisibility(View.VISIBLE);
                    tv_time.setText(String.valueOf(time));
                    // time drops after it is shown, so 0 stays on screen for a full second before
                    // the exit.
                    time--;
                    if (time < 0) {
                        finish();
                        timer.cancel();
                        startActivity(new Intent(WelcomeADActivity.this,
                                MainActivity.class));

                        overridePendingTransition(android.R.anim.fade_in,
                                android.R.anim.fade_out);
                    }
                    break;
                case 2:
                    // Offline, failed or ad-less launches take this path, with the default
                    // transition rather than the fade.
                    startActivity(new Intent(WelcomeADActivity.this,
                            MainActivity.class));
                    finish();
                    break;
                default:
                    break;
            }

        }
    };
}
