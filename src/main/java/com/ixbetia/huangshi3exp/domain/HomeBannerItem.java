/*
 * Home banner entry holding the table type and id of the linked item, its title, its publish time
 * and its click count, all as strings.
 */
package com.ixbetia.huangshi3exp.domain;

/*
 * 首页banner 条目对应bean
 */
public class HomeBannerItem {
	public String tableType;//必须
	public String relationId;//必须
	public String relationtitle;//必须,标题
	public String infoCreatetime;//必须,资讯发布时间
	public String clicknum;// 必须 点击量

	@Override
	public String toString() {
		return "HomeBannerItem [relationId=" + relationId + ", relationtitle="
				+ relationtitle + ", infoCreatetime=" + infoCreatetime
				+ ", clicknum=" + clicknum + ", tableType=" + tableType + "]";
	}
	
	

}
