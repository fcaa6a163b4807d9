// Stand-in for the Baidu navigation SDK (a map renderer, not to be had): the SDK's resources,
// which here are the app's own.
package com.baidu.navisdk.util.jar;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class JarUtils {

	private static Resources resources;

	/** Inflates the layout; the app's resources are kept for getResources(). */
	public static View inflate(Activity activity, int layoutId, ViewGroup root) {
		resources = activity.getApplicationContext().getResources();
		return LayoutInflater.from(activity).inflate(layoutId, root);
	}

	/** The resources, known after the first inflate. */
	public static Resources getResources() {
		return resources;
	}
}
