/*
 * Hosts one service page inside a plain activity with a title bar. onCreate takes the title and
 * serviceId from the launching intent, builds an MsInfoItemPager for that serviceId, initializes
 * it and adds its root view under the root layout. The back button goes through onBackPressed.
 */
package com.obvinix.xhjyM.act_new;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbetia.huangshi3exp.base.NewsBasePager;
import com.ixbetia.huangshi3exp.minshenginfo.pager.MsInfoItemPager;
import com.ixbetia.huangshi3exp.util.SystemUtils;

public class BaseServiceActivity extends Activity implements View.OnClickListener {

    private LinearLayout mRootView;
    private LinearLayout mTopLayout;
    private TextView mTitle;
    private Button mBack;
    private String title = "";
    private String serviceId = "";

    private NewsBasePager pagers = null;
    private LinearLayout.LayoutParams params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_service);

        title = getIntent().getStringExtra("title");
        serviceId = getIntent().getStringExtra("serviceId");

        mRootView = (LinearLayout) findViewById(R.id.rootview);
        mTopLayout = (LinearLayout) findViewById(R.id.topbar);
        mTitle = (TextView) mTopLayout.findViewById(R.id.tv_title);
        mBack = (Button) mTopLayout.findViewById(R.id.btn_back);
        mBack.setOnClickListener(this);
        mTitle.setText(title);

        // initData runs before getRootView, and the view returned is added filling the whole root
        // layout.
        pagers = new MsInfoItemPager(this, serviceId);

        pagers.initData();

        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        View view = pagers.getRootView();

        mRootView.addView(view, params);

        SystemUtils.setStatusBarTint(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back button id is handled; any other clicked view is ignored.
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
