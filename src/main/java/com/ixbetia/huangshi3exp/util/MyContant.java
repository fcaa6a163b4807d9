/*
 * Relative request paths for the news service: columns, lists, headlines, comment submission,
 * likes, the comment list, the top advert and a single item. They hold no scheme or host.
 */
package com.ixbetia.huangshi3exp.util;

/**
 *url的常量
 */
public class MyContant {

	public static String	CATEGORY_URL = "/xmd/mobile/catlist_News.do";// 获取新闻栏目
	public static String	NEWS_URL = "/xmd/mobile/newList_News.do";//获取新闻列表
	public static String	TOUTIAO_URL = "/xmd/mobile/getFocus_News.do";//获取头条列表
	public static String	SUBMIT_COMMENT_URL = "/xmd/mobile/saveComment_News.do";//提交新闻评论
	public static String	EVALUATECOMMENT_URL = "/xmd/mobile/evaluateComment_News.do";//提交评论点赞
	public static String	LIST_COMMENT_URL = "/xmd/mobile/pageComment_News.do";//获取评论列表
	public static String	ADS_URL = "/xmd/mobile/getOneAdvert_News.do";//获取顶部图片
	public static String	ONE_NEW_URL = "/xmd/mobile/getOneNews_News.do";//获取单条数据
}
