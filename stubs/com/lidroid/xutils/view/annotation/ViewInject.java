// Stand-in for xUtils 2 (not served by any registry): the field annotation read by ViewUtils.inject.
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标在 View 字段上：ViewUtils.inject 时按此 id 在根 View 下查找并赋值。
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
	/**
	 * This stub has no parentId, unlike xUtils, whose ViewInject can also name a parent view.
	 */
	int value();
}
