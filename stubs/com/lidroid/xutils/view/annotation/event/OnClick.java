// Stand-in for xUtils 2 (not served by any registry): the click annotation read by ViewUtils.inject.
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标在参数为 View 的方法上（可为 private）：点击其中任一 id 的 View 时调用该方法。
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
	/**
	 * This stub has no parentId, unlike xUtils, whose OnClick can also name parent views.
	 */
	int[] value();
}
