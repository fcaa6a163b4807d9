/*
 * Pairs a page tag with a stay count, both supplied through the constructor.
 */
package com.ixbetia.huangshi3exp.service;

public class HomePagesInfo {
	// 页面 标记
	public String pageTag = "";
	// 停留次数
	public int count = 0;

	public HomePagesInfo(String tag, int count) {
		this.pageTag = tag;
		this.count = count;
	}

}
