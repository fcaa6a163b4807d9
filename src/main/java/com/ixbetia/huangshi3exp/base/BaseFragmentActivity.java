package com.ixbetia.huangshi3exp.base;

import android.support.v4.app.FragmentActivity;

/**
 * 使用 support 包 Fragment 的界面的基类
 */
public class BaseFragmentActivity extends FragmentActivity {

}
