// Stand-in for xUtils 2 (not served by any registry): view and click injection by annotations.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 注入 handler 所属类中声明的 @ViewInject 字段与 @OnClick 方法。
 * 只给根 View 下找到的 id 赋值或设点击监听，找不到的字段保持原值（再次 inject 不会清掉先前的字段）。
 */
public class ViewUtils {

	/** 以 Activity 的窗口为根（在 setContentView 之后调用）。 */
	public static void inject(Activity activity) {
		// This stub reads no @ContentView, unlike xUtils, whose inject(Activity) can set the
		// layout from that annotation; here setContentView must already have run.
		inject(activity, activity.getWindow().getDecorView());
	}

	/** 以 root 为根，注入 handler（Fragment、pager 等）。 */
	public static void inject(Object handler, View root) {
		Class<?> handlerType = handler.getClass();
		for (Field field : handlerType.getDeclaredFields()) {
			ViewInject viewInject = field.getAnnotation(ViewInject.class);
			if (viewInject == null) {
				continue;
			}
			View view = root.findViewById(viewInject.value());
			if (view == null) {
				continue;
			}
			field.setAccessible(true);
			try {
				field.set(handler, view);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		for (Method method : handlerType.getDeclaredMethods()) {
			OnClick onClick = method.getAnnotation(OnClick.class);
			if (onClick == null) {
				continue;
			}
			method.setAccessible(true);
			for (int id : onClick.value()) {
				View view = root.findViewById(id);
				if (view != null) {
					view.setOnClickListener(new ClickHandler(handler, method));
				}
			}
		}
	}

	/** 点击时以被点的 View 调用 handler 的方法。 */
	private static class ClickHandler implements View.OnClickListener {
		private final Object handler;
		private final Method method;

		ClickHandler(Object handler, Method method) {
			this.handler = handler;
			this.method = method;
		}

		@Override
		public void onClick(View v) {
			try {
				method.invoke(handler, v);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			} catch (InvocationTargetException e) {
				Throwable cause = e.getCause();
				if (cause instanceof RuntimeException) {
					throw (RuntimeException) cause;
				}
				if (cause instanceof Error) {
					throw (Error) cause;
				}
				throw new RuntimeException(cause);
			}
		}
	}
}
