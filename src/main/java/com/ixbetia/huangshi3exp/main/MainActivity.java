/*
 * Hosts the app's five main tabs as fragments already declared in the layout, switching between
 * them by hiding all five and showing one. Tab clicks, the search dialog's result and a
 * "SquareFragmentActivity" broadcast all end in showFragment or a screen launch, the last two by
 * way of mHandler. onCreate also stores the window size and an image-download setting in
 * ApplicationConfig for use elsewhere, starts ShareSDK and the weather view, and registers the
 * receiver that onDestroy unregisters. A back press finishes the activity only when it follows
 * another within one second.
 */
package com.ixbetia.huangshi3exp.main;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.obvinix.xhjyM.act_new.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.ixbetia.huangshi3exp.base.BaseFragmentActivity;
import com.ixbetia.huangshi3exp.base.BaseWebViewActivity;
import com.ixbetia.huangshi3exp.main.content.SearchActivity;
import com.ixbetia.huangshi3exp.util.ApplicationConfig;
import com.ixbetia.huangshi3exp.util.DialogUtil;
import com.ixbetia.huangshi3exp.util.SystemUtils;
import com.ixbetia.huangshi3exp.util.UserUtil;
import com.ixbetia.huangshi3exp.util.WethearUtil;
import com.ixbetia.huangshi3exp.util.ContentValue;

@SuppressLint("NewApi")
public class MainActivity extends BaseFragmentActivity{

    @ViewInject(R.id.iv_shade_top_bottom)
    private ImageView iv_shade_top_bottom;
    @ViewInject(R.id.rb_main_tab_home)
    private RadioButton rb_main_tab_home;
    @ViewInject(R.id.rb_main_tab_info)
    private RadioButton rb_main_tab_info;
    @ViewInject(R.id.rb_main_tab_service)
    private RadioButton rb_main_tab_service;
    @ViewInject(R.id.rb_main_tab_gallery)
    private RadioButton rb_main_tab_gallery;// 明生活
    @ViewInject(R.id.rb_main_tab_me)
    private RadioButton rb_main_tab_me;
    @ViewInject(R.id.tv_switch_city)
    private TextView tv_switch_city;
    @ViewInject(R.id.ll_weather)
    private LinearLayout ll_weather;
    @ViewInject(R.id.ly_city_weather_bottom)
    private LinearLayout ly_city_weather_bottom;
    @ViewInject(R.id.im_user)
    private ImageView iv_user;
    @ViewInject(R.id.main_fl)
    private FrameLayout main_fl;
    @ViewInject(R.id.ll_main_bottom)
    private View ll_main_bottom;
    @ViewInject(R.id.bt_search)
    private Button bt_search;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two must stay paired, since
     * unregisterReceiver throws for a receiver that was never registered.
     */
    private MainBroadcast mainBroadcast;
    private boolean flag = true;
    private static final int GET_ALL_AREA = 0;
    private int index = 0;
    /**
     * Index i holds the fragment for tab i, matching the radio buttons: 0 home, 1 info, 2 gallery,
     * 3 service, 4 me; showFragment and the click switch both rely on this order.
     */
    private Fragment[] fts;
    private FragmentManager fm;
    /**
     * Holds the transaction built by the most recent showFragment call; it is replaced on every
     * call.
     */
    private FragmentTransaction ftt;

    /**
     * One handler serves every listed view; an id with no case below produces no action.
     */
    @OnClick({R.id.ll_weather, R.id.bt_search, R.id.im_user, R.id.rb_main_tab_home, R.id.rb_main_tab_info, R.id.rb_main_tab_gallery, R.id.rb_main_tab_service, R.id.rb_main_tab_me, R.id.tv_switch_city})
    public void onclick(View v) {
        switch (v.getId()) {
            case R.id.rb_main_tab_home:
                showFragment(0);
                break;
            case R.id.rb_main_tab_info:
                showFragment(1);
                break;

            case R.id.rb_main_tab_gallery:
                showFragment(2);
                break;

            case R.id.rb_main_tab_service:
                showFragment(3);
                break;
            case R.id.rb_main_tab_me:
                showFragment(4);
                break;
            // The weather area opens the shared web view with a fixed title and the weather detail
            // URL.
            case R.id.ll_weather:
                Intent intent = new Intent(this, BaseWebViewActivity.class);
                intent.putExtra("title", "天气");
                intent.putExtra("url", ContentValue.WEATHER_DETAIL_WEB);
                startActivity(intent);
                break;
            case R.id.bt_search:
              DialogUtil.showSearchDialog(this,mHandler);
                break;
        }

    }


    /**
     * Created with the activity on the main thread; what 1 expects msg.obj to be the keyword
     * String and opens SearchActivity with it, what 2 switches to tab 2, and any other value is
     * ignored.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:// 进入搜索
                    String keyword = (String) msg.obj;
                    Intent intent_search = new Intent(MainActivity.this, SearchActivity.class);
                    intent_search.putExtra("keyword", keyword);
                    MainActivity.this.startActivity(intent_search);
                    break;
                case 2:// 跳到明生活
                    showFragment(2);
                    // showFragment does not touch the radio group, so the gallery button is
                    // checked here to keep the bottom bar in step.
                    rb_main_tab_gallery.setChecked(true);
                    break;
                default:
                    break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // Injection must come before WethearUtil, initFragment and any click handling, all of
        // which use the annotated views.
        ViewUtils.inject(this);
        ShareSDK.initSDK(this);
        UserUtil.isStartPush(this);
        new WethearUtil(ll_weather, this);
        initSet();
        initFragment();
        mainBroadcast = new MainBroadcast();
        // The action string matches the check in MainBroadcast.onReceive; any sender using it
        // moves the user to tab 2.
        registerReceiver(mainBroadcast, new IntentFilter("SquareFragmentActivity"));
        SystemUtils.setStatusBarTint(this);
    }

    /**
     * The fragments come from the layout, so they already exist here; this only collects them and
     * shows tab 0 with its button checked.
     */
    private void initFragment() {
        fts = new Fragment[5];
        fm = getSupportFragmentManager();
        fts[0] = fm.findFragmentById(R.id.fragement_home);
        fts[1] = fm.findFragmentById(R.id.fragement_info);
        fts[2] = fm.findFragmentById(R.id.fragement_minshenghot);
        fts[3] = fm.findFragmentById(R.id.fragement_service);
        fts[4] = fm.findFragmentById(R.id.fragement_me);
        showFragment(0);
        rb_main_tab_home.setChecked(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void showFragment(int i) {
        // Covers a call before initialisation; initFragment itself calls showFragment(0), which
        // then finds both fields set, so the recursion stops after one level.
        if (fm == null || fts == null) {
            initFragment();
        }
        // Every tab is hidden first so exactly one stays visible; the transaction is committed
        // only inside a case, so an index outside 0 to 4 leaves the screen as it was.
        ftt = fm.beginTransaction().hide(fts[0]).hide(fts[1]).hide(fts[2]).hide(fts[3]).hide(fts[4]);
        switch (i) {
            case 0:
                ftt.show(fts[0]).commit();
                // The top shade image is shown only for tabs 1 and 4.
                showShade(false);
                break;
            case 1:// 媒体
                ftt.show(fts[1]).commit();
                showShade(true);
                break;
            case 2:// 明生活
                ftt.show(fts[2]).commit();
                showShade(false);
                break;
            case 3:// 服务
                ftt.show(fts[3]).commit();
                showShade(false);
                break;
            case 4:// 我
                ftt.show(fts[4]).commit();
                showShade(true);
                break;
        }
    }

    /**
     * 得到屏幕高度
     */
    private void initSet() {
        // Other screens read these pixel sizes, for example the banner dots are WIDTH_WIN / 50
        // pixels wide.
        Display d = this.getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
        ApplicationConfig.HEIGHT_WIN = d.getHeight();
        ApplicationConfig.WIDTH_WIN = d.getWidth();
        // Read once from the "personal_set" preferences, defaulting to false when never saved; a
        // later change to the preference is not picked up until this runs again.
        ApplicationConfig.isWifiDownloadImage = getApplicationContext().getSharedPreferences("personal_set", MODE_PRIVATE)
                .getBoolean("isWifiDownloadImage", false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("MainActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("MainActivity");
    }

    private long mExitTime = 0;

    /**
     * 重写
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // mExitTime starts at 0, so the first back press always shows the toast. A press at
            // time t shows it and records t; a second press at t + 600 ms is within 1000 ms and
            // finishes; one at t + 1500 ms shows the toast again and restarts the window.
            if ((System.currentTimeMillis() - mExitTime) > 1000) {
                Toast.makeText(this, R.string.app_exit, Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                finish();

            }
            // Returning true consumes every back press, so the default back handling never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mainBroadcast);
        ShareSDK.stopSDK(this);
    }

    private class MainBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "SquareFragmentActivity")) {
                // The tab change is done by mHandler as message 2, 100 ms after the broadcast
                // arrives.
                mHandler.sendEmptyMessageDelayed(2, 100);
            }

        }

    }

    /**
     * 显示底部下面的主页按钮
     */
    public void showBottom(boolean isShow) {
        // GONE, unlike INVISIBLE, also frees the bar's space for the content.
        if (isShow) {
            ll_main_bottom.setVisibility(View.VISIBLE);
        } else {
            ll_main_bottom.setVisibility(View.GONE);
        }
    }

    public void showShade(boolean isShow) {
        if (isShow) {
            iv_shade_top_bottom.setVisibility(View.VISIBLE);
        } else {
            iv_shade_top_bottom.setVisibility(View.GONE);
        }
    }

}
