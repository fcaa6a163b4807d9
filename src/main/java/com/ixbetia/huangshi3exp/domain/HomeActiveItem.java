package com.ixbetia.huangshi3exp.domain;

public class HomeActiveItem {
	public String activeId;//必须
	public String activeIndeximgurl;//必须,图片地址
	public String activeIndeximgcontent;// 必须 介绍内容
	public String activeType;//必须  0 ，1 a  —》最新资讯 2—在线直播  注意 - - - 左右
	
	public String tableType;
	
	/**
	 * tableType is not printed, so logs of this bean never show it.
	 */
	@Override
	public String toString() {
		return "HomeActiveItem [activeId=" + activeId + ", activeIndeximgurl="
				+ activeIndeximgurl + ", activeIndeximgcontent="
				+ activeIndeximgcontent + ", activeType=" + activeType + "]";
	}
	
	
}
