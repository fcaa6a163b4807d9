/*
 * Slides a view up from below its own height into place, or back down out of sight. The slide-out
 * ends by hiding the view, dismissing the given dialog and, unless cancelled, sending a message to
 * a handler. Both animations take a duration and a start delay in milliseconds.
 */
package com.ixbetia.huangshi3exp.util;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 对话框内容从底部滑入、滑出
 */
public class AnimationController {

	/** slideOutBottom 收到这段文字时只关闭对话框，不发消息 */
	private static final String CANCEL = "cancel_cancel_cancel";

	/**
	 * 从自身高度之下滑到原位。
	 */
	public static void slideInBottom(View view, int durationMillis, int delayMillis) {
		// Y runs from 1 to 0 in units of the view's own height, e.g. a 300px panel starts 300px
		// below its place.
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		animation.setDuration(durationMillis);
		animation.setStartOffset(delayMillis);
		// Made visible before starting, since a GONE view would not draw the animation.
		view.setVisibility(View.VISIBLE);
		view.startAnimation(animation);
	}

	/**
	 * 滑到底部之外后隐藏 view、关闭 dialog；handler 不为 null 且 text 不是
	 * "cancel_cancel_cancel" 时，再把 text 作为 what=1 的消息发给 handler。
	 */
	public static void slideOutBottom(final View view, int durationMillis, int delayMillis,
			final Handler handler, final String text, final Dialog dialog) {
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
		animation.setDuration(durationMillis);
		animation.setStartOffset(delayMillis);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The translation is not kept once the animation ends, so the view is hidden here;
				// otherwise it would jump back into place.
				view.setVisibility(View.GONE);
				// The isShowing check avoids dismissing a dialog that was already closed
				// elsewhere.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				if (handler != null && !CANCEL.equals(text)) {
					Message msg = Message.obtain(handler, 1, text);
					handler.sendMessage(msg);
				}
			}
		});
		view.startAnimation(animation);
	}
}
