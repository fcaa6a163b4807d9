/*
 * Mutable tally of how many times one item of one type was recorded.
 */
package com.ixbetia.huangshi3exp.service;

public class Details {
	// 新闻ID
	public String id = "";
	// 记录类型
	public String type = "";
	// 新闻停留次数
	public int count = 0;
}
