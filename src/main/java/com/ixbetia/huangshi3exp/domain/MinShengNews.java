package com.ixbetia.huangshi3exp.domain;

import java.util.List;

public class MinShengNews {
	public String msg;
	/**
	 * rcode is an int here, while Area and MstdRecodeDomain keep it as a String.
	 */
	public int rcode;
	
	public List<MsNewsItem> data;
	
	public class MsNewsItem{
		/*
	    	news_createtime	衡事
	        news_id	
	        news_istop	否
	        news_lastupdatetime	刚刚
	        news_listimgurl	
	        news_liststyletype	1
	        news_title	衡事
	        news_topimgurl	 图片地址
	        news_type	否
	        table_type	新闻
	        news_clicknum	0 浏览次数
	     */
		//图片地址
		public String newsTopimgurl;
		/**
		 * Every item field is a String, even the style type and the click count.
		 */
		public String newsCreatetime;
		public String newsId;
		//否
		public String newsIstop;
		//刚刚
		public String newsLastupdatetime;
		public String newsListimgurl;
		public String newsListstyletype;
		public String newsTitle;
		public String newsType;
		//新闻类型
		public String tableType;
		//浏览次数
		public String newsClicknum;
		//跳转链接
		public String newsOutLink;
	}
	

}
