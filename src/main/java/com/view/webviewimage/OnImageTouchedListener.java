/*
 * Single no-argument callback, onImageTouched, that implementers use to be told an image was
 * touched.
 */
package com.view.webviewimage;

public interface OnImageTouchedListener {
	public void onImageTouched();
}
