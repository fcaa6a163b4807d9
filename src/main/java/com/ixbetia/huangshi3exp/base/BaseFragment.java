package com.ixbetia.huangshi3exp.base;

import android.support.v4.app.Fragment;

/**
 * support 包 Fragment 的基类
 */
public class BaseFragment extends Fragment {

}
