/*
 * Sizes ImageViews in LinearLayouts from the screen width in ApplicationConfig.WIDTH_WIN. Each
 * method sets MATCH_PARENT width and a height equal to that width divided by a fixed ratio, and
 * most add margins converted from dp by dp2pxUtil.
 */
package com.ixbetia.huangshi3exp.util;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 *适配各种分辨率的图片尺寸 
 */
	public class FitSizeUtil {
		
		/**
		 * 适应启动页图片，里面的imageview是主页面的最大的一张图 
		 */
		public static void setHeight(ImageView v, Double proportion) {
			// Height is screen width divided by proportion, and the width is MATCH_PARENT.
			// WIDTH_WIN must be set first, otherwise the height is 0.
			int height = (int) (ApplicationConfig.WIDTH_WIN / proportion);
			// Replaces the view's existing layout params, so margins or weights set earlier are
			// dropped.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,height);
			v.setLayoutParams(params);
		}
		
		/**
		 * 适应新闻列表页里面的图片尺寸 
		 */
		public static void setHeight_topiclist(Context mContext,ImageView v) {
			// On a 1080 px wide screen: 1080/4.2 = 257.14, cast to 257 px, with 12 dp margins left
			// and right.
			int img_h=(int) (ApplicationConfig.WIDTH_WIN/4.2);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,img_h);
			int t=dp2pxUtil.dip2px(mContext, 12.0f);
			params.setMargins(t, 0, t, 0);
			v.setLayoutParams(params);
		}

		/**
		 * 适应项目列表页里面的图片尺寸 适应新闻列表页里面的图片尺寸 
		 */
		public static void setHeight_squaretop(Context context, ImageView v) {
			// 1080/4.92 = 219.5, cast to 219 px, with a 5 dp bottom margin.
			int height=(int) (ApplicationConfig.WIDTH_WIN/4.92);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,height);
			int t=dp2pxUtil.dip2px(context, 5.0f);
			params.setMargins(0, 0, 0, t);
			v.setLayoutParams(params);
		}

		/**
		 * gallery目录表
		 */
		public static void setHeight_gallerytop(Context context, ImageView v) {
			// 1080/6.4 = 168.75, cast to 168 px, with a 4 dp bottom margin.
			int height=(int) (ApplicationConfig.WIDTH_WIN/6.4);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,height);
			int t=dp2pxUtil.dip2px(context, 4.0f);
			params.setMargins(0, 0, 0, t);
			v.setLayoutParams(params);
		}
		
}
