/*
 * Shows the personal page, with the logged-in or logged-out layout, and routes taps to profile,
 * collection, comment, report, feedback, order, settings, share and login screens. Login state is
 * read only from ApplicationConfig.USERID being non-empty. Name, points and avatar come from the
 * user JSON stored under "userInfoBean" in the "personal_info" preferences. onCreateView inflates
 * the layout, registers a receiver for the "RegisterActivity" broadcast and wires the click
 * listeners. onStart then rebuilds the UI from preferences each time the fragment becomes visible,
 * so returning from login or registration refreshes it. Logging out clears USERID and reruns the
 * same refresh, and onDestroyView unregisters the receiver registered in onCreateView.
 */
package com.ixbetia.huangshi3exp.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.R;
import com.lidroid.xutils.ViewUtils;
import com.umeng.analytics.MobclickAgent;
import com.ixbetia.huangshi3exp.domain.UserInfoBean;
import com.ixbetia.huangshi3exp.minshenginfo.pager.CategoryOrderActivity;
import com.ixbetia.huangshi3exp.set.PersonalSetActivity;
import com.ixbetia.huangshi3exp.util.ApplicationConfig;
import com.ixbetia.huangshi3exp.util.DialogUtil;
import com.ixbetia.huangshi3exp.util.DownloadImageTask;
import com.ixbetia.huangshi3exp.util.GloableParams;
import com.ixbetia.huangshi3exp.util.GsonUtil;
import com.ixbetia.huangshi3exp.util.MoblieInfo;
import com.ixbetia.huangshi3exp.util.SharePop;
import com.ixbetia.huangshi3exp.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class PersonalFragment extends Fragment implements View.OnClickListener {
    private ImageView iv_person_image;
    private TextView tv_username;
    private Button bt_login;
    private Context context;
    private View view;
    private Button bt_score;
    private Button bt_login_out;
    private LinearLayout ll_username;
    private SharedPreferences sp_personal_info;
    /**
     * A new instance is created and registered in every onCreateView and unregistered in
     * onDestroyView, so each view lifetime has exactly one registration.
     */
    private MyBroadcastReceiver myReceiver_register;

    /* ---------------获取数据----------------- */
    private String userName;
    /**
     * Avatar path from the stored user JSON; when empty, the default unlogin_icon1 drawable is
     * shown instead.
     */
    private String url;
    /**
     * Points from the stored user JSON, shown as the text of bt_score.
     */
    private Double gold;
    List<String> url2 = new ArrayList<String>();

    /**
     * 启动登录界面时使用的 extra 键
     */
    private String from = "from";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        Utils.changeTheme(context, GloableParams.NIGHT_THEME);
        view = inflater.inflate(R.layout.nsdk_layout_rg_ui_layout, container,
                false);
        ViewUtils.inject(this, view);
        myReceiver_register = new MyBroadcastReceiver();
        // Listens for the action that RegisterActivity.processRegisterData broadcasts after a
        // successful sign-up; MyBroadcastReceiver then shows DialogUtil.showChangeInfo.
        context.registerReceiver(myReceiver_register, new IntentFilter(
                "RegisterActivity"));
        initView();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rebuilt here rather than once in onCreateView, so coming back from LoginActivity,
        // RegisterActivity or a logout re-reads USERID and the saved JSON.
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 与onCreateView中的注册成对，视图重建时不重复注册
        context.unregisterReceiver(myReceiver_register);
    }

    private void initView() {
        view.findViewById(com.obvinix.xhjyM.act_new.R.id.btn_back).setOnClickListener(this);
        view.findViewById(com.obvinix.xhjyM.act_new.R.id.ll_person_detail).setOnClickListener(this);
        view.findViewById(com.obvinix.xhjyM.act_new.R.id.ll_collection).setOnClickListener(this);
        view.findViewById(com.obvinix.xhjyM.act_new.R.id.ll_comment).setOnClickListener(this);
        view.findViewById(com.obvinix.xhjyM.act_new.R.id.ll_report).setOnClickListener(this);
        view.findViewById(com.obvinix.xhjyM.act_new.R.id.ll_order).setOnClickListener(this);
        view.findViewById(com.obvinix.xhjyM.act_new.R.id.ll_set).setOnClickListener(this);
        view.findViewById(com.obvinix.xhjyM.act_new.R.id.ll_feedback).setOnClickListener(this);
        view.findViewById(com.obvinix.xhjyM.act_new.R.id.ll_share).setOnClickListener(this);
        ll_username = (LinearLayout) view.findViewById(com.obvinix.xhjyM.act_new.R.id.ll_username);
        iv_person_image = (ImageView) view
                .findViewById(com.obvinix.xhjyM.act_new.R.id.iv_person_image);
        // The avatar doubles as a login button; initData makes it clickable only while logged out.
        iv_person_image.setOnClickListener(this);
        tv_username = (TextView) view.findViewById(com.obvinix.xhjyM.act_new.R.id.tv_username);
        bt_score = (Button) view.findViewById(com.obvinix.xhjyM.act_new.R.id.bt_score);
        bt_login = (Button) view.findViewById(com.obvinix.xhjyM.act_new.R.id.bt_login);
        bt_login_out = (Button) view.findViewById(com.obvinix.xhjyM.act_new.R.id.bt_login_out);
        bt_score.setOnClickListener(this);
        bt_login.setOnClickListener(this);
        bt_login_out.setOnClickListener(this);

    }

    /**
     * Picks one of two layouts. Logged in means a non-empty USERID, which shows the name, points,
     * avatar and logout button. Otherwise the login button and default avatar are shown and the
     * username row is hidden.
     */
    private void initData() {
        sp_personal_info = context.getSharedPreferences("personal_info",
                Context.MODE_PRIVATE);
        // Defaults to an empty string when nothing has been saved yet.
        String userInfo = sp_personal_info.getString("userInfoBean", "");
        UserInfoBean userInfoBean = GsonUtil.jsonToBean(userInfo,
                UserInfoBean.class);
        if (!TextUtils.isEmpty(ApplicationConfig.USERID)) {
            // 检测是否登录
            userName = userInfoBean.userName;
            gold = userInfoBean.userPoint;
            url = userInfoBean.userHeadUrl;
            tv_username.setText(userName);
            // gold is a Double, so string concatenation prints a decimal, e.g. 12 points is shown
            // as "积分  : 12.0".
            bt_score.setText("积分  : " + gold);
            if (!TextUtils.isEmpty(url)) {
                // The URL is passed through Utils.matchImgUrl, and the image is loaded into the
                // avatar view by DownloadImageTask's execute.
                new DownloadImageTask(iv_person_image, context)
                        .execute(Utils.matchImgUrl(url));
            } else {
                iv_person_image
                        .setImageResource(com.obvinix.xhjyM.act_new.R.drawable.unlogin_icon1);
            }

            bt_login.setVisibility(View.GONE);
            ll_username.setVisibility(View.VISIBLE);
            bt_login_out.setVisibility(View.VISIBLE);
            // Tapping the avatar opens login only when logged out, so it is disabled here.
            iv_person_image.setClickable(false);
        } else {
            // 没有登陆
            tv_username.setText("");
            bt_login.setVisibility(View.VISIBLE);
            ll_username.setVisibility(View.GONE);
            bt_login_out.setVisibility(View.GONE);
            iv_person_image
                    .setImageResource(com.obvinix.xhjyM.act_new.R.drawable.unlogin_icon1);
            iv_person_image.setClickable(true);

        }
        // TextUtils.equals returns false when the bind status is null, so the verify dialog
        // appears only for an explicit "0". Because initData runs on every onStart, it reappears
        // each time until the status changes.
        if (!TextUtils.isEmpty(ApplicationConfig.USERID)
                && TextUtils.equals("0",
                userInfoBean.usernameMobileBindStatus)) {
            // 有登陆但未绑定手机
            DialogUtil.showVerifyDialog(context);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case com.obvinix.xhjyM.act_new.R.id.bt_login:
            // Falls through: the login button and the avatar both open LoginActivity.
            case com.obvinix.xhjyM.act_new.R.id.iv_person_image:
                intent = new Intent(context, LoginActivity.class);
                // The "from" extra tells LoginActivity which entry point opened it: "login" here,
                // and "personDetail", "personCollection", "personComment", "personReport" or
                // "feedback" in the gated branches below.
                intent.putExtra(from, "login");
                startActivity(intent);
                break;
            case com.obvinix.xhjyM.act_new.R.id.ll_person_detail:
                // Gated entries follow one pattern: open the screen when USERID is set, otherwise
                // toast "请先登录" and open LoginActivity tagged with this entry's "from" value.
                if (!TextUtils.isEmpty(ApplicationConfig.USERID)) {
                    intent = new Intent(context,
                            PersonDetailActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
                    intent = new Intent(context, LoginActivity.class);
                    intent.putExtra(from, "personDetail");
                    startActivity(intent);
                }
                break;
            case com.obvinix.xhjyM.act_new.R.id.ll_order:
                // Opens without a login check; the bundle carries a fixed area_id of "27" and the
                // device id from MoblieInfo.
                intent = new Intent(context, CategoryOrderActivity.class);
                MoblieInfo moblie = new MoblieInfo();
                String deviceId = moblie.getDeviceId(context);
                Bundle bundle = new Bundle();
                bundle.putString("area_id", "27");
                bundle.putString("deviceId", deviceId);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case com.obvinix.xhjyM.act_new.R.id.ll_collection:
                if (!TextUtils.isEmpty(ApplicationConfig.USERID)) {
                    intent = new Intent(context, PersonCollectionActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
                    intent = new Intent(context, LoginActivity.class);
                    intent.putExtra(from, "personCollection");
                    startActivity(intent);
                }
                break;
            case com.obvinix.xhjyM.act_new.R.id.ll_comment:
                if (!TextUtils.isEmpty(ApplicationConfig.USERID)) {
                    intent = new Intent(context, PersonCommentActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
                    intent = new Intent(context, LoginActivity.class);
                    intent.putExtra(from, "personComment");
                    startActivity(intent);
                }
                break;
            case com.obvinix.xhjyM.act_new.R.id.ll_report:
                if (!TextUtils.isEmpty(ApplicationConfig.USERID)) {
                    intent = new Intent(context, PersonReportActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
                    intent = new Intent(context, LoginActivity.class);
                    intent.putExtra(from, "personReport");
                    startActivity(intent);
                }
                break;

            // Settings and share open regardless of login state.
            case com.obvinix.xhjyM.act_new.R.id.ll_set:
                intent = new Intent(context, PersonalSetActivity.class);
                startActivity(intent);
                break;
            case com.obvinix.xhjyM.act_new.R.id.ll_feedback:
                if (!TextUtils.isEmpty(ApplicationConfig.USERID)) {
                    intent = new Intent(context, FeedbackActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
                    intent = new Intent(context, LoginActivity.class);
                    intent.putExtra(from, "feedback");
                    startActivity(intent);
                }
                break;
            case com.obvinix.xhjyM.act_new.R.id.ll_share:
                SharePop.shareSDK(context);
                break;
            case com.obvinix.xhjyM.act_new.R.id.bt_login_out:
                loginOut();
                break;
            default:
                break;
        }
    }

    /**
     * Only USERID is cleared; the saved user JSON stays in preferences, but initData treats the
     * empty USERID as logged out.
     */
    private void loginOut() {
        ApplicationConfig.USERID = "";
        Toast.makeText(context, "登出成功", Toast.LENGTH_SHORT).show();
        initData();
    }

    /**
     * 广播接收者，跳转完善资料页面
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, final Intent intent) {
            // Compares the action again, so any other intent delivered here is ignored.
            if (TextUtils.equals(intent.getAction(), "RegisterActivity")) {
                DialogUtil.showChangeInfo(context);

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking under the name "PersonalActivity", paired with onPageEnd in onPause.
        MobclickAgent.onPageStart("PersonalActivity"); //统计页面
        MobclickAgent.onResume(context);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PersonalActivity"); // 保证 onPageEnd 在 onPause 之前调用
        MobclickAgent.onPause(context);
    }
}
